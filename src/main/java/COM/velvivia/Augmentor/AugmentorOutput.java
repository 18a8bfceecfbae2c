package COM.velvivia.Augmentor;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashSet;

/**
 * Abstract superclass for the output to be written by the Augmentor.
 * Basically, the output can be to one of two different types: a directory
 * (specified by the directory name), or a JAR or ZIP file.  This class
 * defines the abstract methods that are called by the Augmentor to get
 * the output stream for writing the accelerated class file.
 */

public abstract class AugmentorOutput {
    /**
     * The set of names that have been written.
     */
    protected HashSet written = new HashSet();

    public abstract DataOutputStream getStream(String name) throws IOException;

    public abstract void close() throws IOException;

    /**
     * Determines if either the directory, JAR or ZIP file contains the given file.
     * @param name file to search for.
     */
    public abstract boolean contains(String name);

    /**
     * Determines if the accelerated version of class is newer than the loader version.
     * @param loader loader to check against.
     * @param name name of the class to check.
     */
    public abstract boolean isNewer(AugmentorLoader loader, String name);

    public boolean has(String name) throws IOException {
        // Only names recorded in written by subclasses count here; contains() covers what is
        // already on disk.
        return written.contains(name);
    }

    /**
     * A factory method: Creates either a directory, Jar, or Zip output stream
     * depending on the name argument.
     * @param name The name of the target, also called "output" or "output directory"
     */
    public static AugmentorOutput getOutput(String name) throws IOException {
        // The extension test ignores case, so "OUT.JAR" also selects zip output; any other name is
        // treated as a directory.
        if (name.toLowerCase().endsWith(".jar") || name.toLowerCase().endsWith(".zip")) {
            /* It's a jar file.
             * Check to see if it exists (which we disallow). If not, create it. */
            File f = new File(name);
            // An existing archive is refused rather than overwritten; an existing directory is
            // accepted.
            if (f.exists()) {
                String nl = System.getProperty("line.separator");
                String msg = "File " + name + " already exists.";
                msg += nl + " Please choose an alternate name or "
                    + "remove the existing file.";
                throw new IllegalArgumentException(msg);
            }
            return new AugmentorZipOutput(name);
        } else {
            return new AugmentorDirectoryOutput(name);
        }
    }
}

/*
 * Output target that writes each entry as a file under a base directory, resolved to a canonical
 * path once. getStream makes parent directories, records the entry in written in slash form and
 * opens the file. contains and isNewer let the driver skip classes whose file is at least as new
 * as the loader's time.
 */
package COM.velvivia.Augmentor;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class AugmentorDirectoryOutput extends AugmentorOutput {
    AugmentorDirectoryOutput(String s) 
	throws IOException {
	output_file_base = new File(s).getCanonicalPath();
    }

    public DataOutputStream getStream(String class_name)
	throws IOException  {
	File f = resolveInBase(class_name);
	new File(f.getParent()).mkdirs();
	// Recording a/B.class as a/B/class matches the key form used by has() and by the driver.
	written.add(class_name.replace(File.separatorChar, '/').
	     replace('.', '/'));

	return new DataOutputStream(new FileOutputStream(f));
    }

    public void close()
	throws IOException { }
    
    public boolean has(String class_name)
	throws IOException {
	// A name ending in / is a directory entry. It is created here and reported present, so archive
	// copying skips it.
	if (class_name.endsWith("/")) {
	    File f = resolveInBase(class_name);
	    
	    if (f.exists() || f.mkdirs())
		return true;
	    else 
		throw new IOException ("could not create directory '" +
					class_name + "' in output directory");
	}

	return super.has(class_name);
    }

    public boolean contains(String class_name) {
	return new File(output_file_base + File.separator + class_name +
			".class").exists();
    }

    public boolean isNewer(AugmentorLoader loader, String class_name) {
	return 
	    (new File(output_file_base + File.separator + 
		      class_name + ".class")).lastModified() >= 
	    loader.getTime(class_name);
    }

    private File resolveInBase(String name)
	throws IOException {
	File f = new File(output_file_base + File.separator + name);
	// The separator is added so that /outer does not pass as inside /out. A name like ../x under
	// /out resolves to /x and is rejected.
	String prefix = output_file_base.endsWith(File.separator) ?
	    output_file_base : output_file_base + File.separator;
	if (!f.getCanonicalPath().startsWith(prefix))
	    throw new IOException("'" + name + "' is outside the output directory");
	return f;
    }

    private String output_file_base;
};

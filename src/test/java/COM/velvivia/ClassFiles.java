package COM.velvivia;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.ToolProvider;

/** Test input: class files of version 49.0, the newest that the tools read. */
public class ClassFiles {

    /**
     * Compiles the given sources (pairs of a class name such as "p.A" and its source
     * text) with --release 8 into dir, then sets every class file there to version 49.0.
     */
    public static File compile(File dir, String... nameAndSource) throws IOException {
        // Name and source come in pairs: an odd count makes nameAndSource[i + 1] run past the end
        // of the array.
        dir.mkdirs();
        List<JavaFileObject> units = new ArrayList<JavaFileObject>();
        for (int i = 0; i < nameAndSource.length; i += 2) {
            final String text = nameAndSource[i + 1];
            units.add(new SimpleJavaFileObject(URI.create("string:///" + nameAndSource[i].replace('.', '/') + ".java"),
                    JavaFileObject.Kind.SOURCE) {
                public CharSequence getCharContent(boolean ignoreErrors) {
                    return text;
                }
            });
        }
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        // --release 8 writes class files of version 52.0, and setVersion49 then lowers them to
        // 49.0.
        List<String> options = Arrays.asList("--release", "8", "-nowarn", "-d", dir.getPath());
        if (!javac.getTask(null, null, null, options, null, units).call())
            throw new IOException("test sources do not compile");
        setVersion49(dir);
        return dir;
    }

    /** Sets the version of every class file at or below f to 49.0. */
    public static void setVersion49(File f) throws IOException {
        // listFiles gives null for anything that is not a directory, so null here means a plain
        // file, or one that cannot be listed.
        File[] list = f.listFiles();
        if (list != null) {
            for (File child : list)
                setVersion49(child);
        } else if (f.getName().endsWith(".class")) {
            RandomAccessFile file = new RandomAccessFile(f, "rw");
            try {
                // The 4-byte magic comes first, then the 2-byte minor and 2-byte major version, so
                // one int at offset 4 sets minor 0 and major 49.
                file.seek(4);
                file.writeInt(49);
            } finally {
                file.close();
            }
        }
    }
}

/*
 * Runs ConvertProperty as a separate Java program in a temporary folder, compiles the Java source
 * it writes there, loads that class as a ResourceBundle and compares the values it returns. A
 * second test checks the exit status and output for an unknown option and for a properties file
 * that does not exist.
 */
package COM.velvivia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ResourceBundle;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import COM.velvivia.Programs;

public class ConvertPropertyTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** ConvertProperty reads Name.properties from its working directory and writes Name.java there. */
    @Test
    public void writesAResourceBundleThatGivesTheValuesBack() throws Exception {
        File dir = tmp.getRoot();
        // The input has a comment line, a value holding quotes, a backslash, a value continued
        // onto the next line by a trailing backslash, and a line with no '=' in it. The asserts
        // below expect exactly three keys, so neither the comment nor the "no separator" line may
        // produce an entry.
        Files.write(new File(dir, "Msgs.properties").toPath(), ("# a comment\n"
                + "greeting = Hello, \"world\"\n"
                + "path=C:\\dir\n"
                + "long = one \\\n    two\n"
                + "no separator\n").getBytes("ISO-8859-1"));
        Programs.Run run = Programs.java(dir, null, "COM.velvivia.util.ConvertProperty", "-p", "msgs", "Msgs");
        // Passing run.out as the assertion message means that a nonzero exit shows what the
        // program printed.
        assertEquals(run.out, 0, run.status);

        File classes = tmp.newFolder("classes");
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn", "-d", classes.getPath(),
                new File(dir, "Msgs.java").getPath()));
        // A fresh URLClassLoader over the compiler's output finds msgs.Msgs, whose package comes
        // from the -p argument. The class is instantiated directly and cast to ResourceBundle.
        ResourceBundle bundle = (ResourceBundle) new URLClassLoader(new URL[] {classes.toURI().toURL()})
                .loadClass("msgs.Msgs").newInstance();
        assertEquals("Hello, \"world\"", bundle.getString("greeting"));
        assertEquals("C:\\dir", bundle.getString("path"));
        assertEquals("one two", bundle.getString("long"));
        assertEquals(3, java.util.Collections.list(bundle.getKeys()).size());
    }

    @Test
    public void badArgumentsPrintUsageAndAMissingFileIsReported() throws Exception {
        File dir = tmp.getRoot();
        Files.write(new File(dir, "Msgs.properties").toPath(), "a=b\n".getBytes("ISO-8859-1"));
        Programs.Run run = Programs.java(dir, null, "COM.velvivia.util.ConvertProperty", "-x", "Msgs");
        assertEquals(1, run.status);
        assertTrue(run.out.startsWith("Usage: convprop [-p|-package <Package>] <PropertiesFile>"));

        run = Programs.java(dir, null, "COM.velvivia.util.ConvertProperty", "Other");
        assertEquals(1, run.status);
        // The output is trimmed so that the platform's line separator does not matter.
        assertEquals("java.io.FileNotFoundException: Other.properties", run.out.trim());
    }
}

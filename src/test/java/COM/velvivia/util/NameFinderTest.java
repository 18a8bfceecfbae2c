/*
 * Compiles small classes and checks how NameFinder takes a file's internal class name, written
 * with slashes. For a file that is not a class file it prints null. It must read past long and
 * double constants, and it must return null for a class file that is cut short.
 */
package COM.velvivia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import COM.velvivia.ClassFiles;

public class NameFinderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mainPrintsTheClassNameOfEachFile() throws Throwable {
        File dir = ClassFiles.compile(tmp.newFolder(), "p.A", "package p; public class A { }");
        File classFile = new File(dir, "p/A.class");
        File text = tmp.newFile("A.java");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            NameFinder.main(new String[] {classFile.getPath(), text.getPath()});
        } finally {
            System.setOut(stdout);
        }
        String sep = System.getProperty("line.separator");
        // Each argument gives one line: the path, a space, then the name. The empty A.java gives
        // "null".
        assertEquals(classFile.getPath() + " p/A" + sep + text.getPath() + " null" + sep, out.toString("ISO-8859-1"));
    }

    @Test
    public void readsPastTwoSlotConstantsAndRefusesATruncatedFile() throws Exception {
        File dir = ClassFiles.compile(tmp.newFolder(), "p.Big", "package p; public class Big {"
                + " static final long L = 1234567890123L; static final double D = 2.5; long l = L; double d = D; }");
        byte[] b = Files.readAllBytes(new File(dir, "p/Big.class").toPath());
        NameFinder finder = new NameFinder();
        assertEquals("p/Big", finder.getNameFromBytes(b));
        // Only the first 40 bytes are kept, so the file ends early, and the finder must return
        // null rather than a name or an exception.
        assertNull(finder.getNameFromBytes(Arrays.copyOf(b, 40)));
    }
}

/*
 * Checks the stub generator by running it as a separate Java process over compiled classes whose
 * referenced q classes were deleted afterwards. Each test calls stubTool with class names or a
 * list file, then inspects the stubs.jar written into the run folder. The member sets come from
 * this project's own ClassReader, and a URLClassLoader over the jar checks that the stubs load.
 * setUp runs before each test, so every test starts with fresh classes and an empty run folder.
 */
package COM.velvivia.StubTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import COM.velvivia.ClassFiles;
import COM.velvivia.Programs;
import COM.velvivia.PercClassLoader.NullToolkit;
import COM.velvivia.verifier.ClassReader;
import COM.velvivia.verifier.FieldData;
import COM.velvivia.verifier.MethodData;
import COM.velvivia.verifier.NonVerifier;

public class StubToolTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File classes;
    private File run;

    /** Compiles the users of q.Missing and q.Shape, then takes q away: StubTool writes into its working directory, run. */
    @Before
    public void setUp() throws Exception {
        // Minimal Object, Throwable and String are compiled alongside the test classes, so the
        // class folder needs nothing outside itself.
        classes = ClassFiles.compile(tmp.newFolder("classes"),
                "java.lang.Object", "package java.lang; public class Object {}",
                "java.lang.Throwable", "package java.lang; public class Throwable {}",
                "java.lang.String", "package java.lang; public final class String {}",
                "q.Missing", "package q; public class Missing { public static int count; public String label;"
                        + " public Missing(int n) {} public static long make(String s, int[] a) { return 0; }"
                        + " public double size(Missing other) { return 0; } }",
                "q.Shape", "package q; public interface Shape { double area(Missing m); }",
                "p.User", "package p; public class User { int use() { q.Missing m = new q.Missing(3); q.Missing.count++;"
                        + " String s = m.label; long l = q.Missing.make(s, null); return (int) (m.size(m) + l); } }",
                "p.Caller", "package p; public class Caller { static double go(q.Shape s) { return s.area(null); } }",
                "p.Sub", "package p; public class Sub extends q.Missing { Sub() { super(1); }"
                        + " static double go(Sub s) { return s.size(null); } }");
        // Removing the q class files after compiling leaves p.User, p.Caller and p.Sub with
        // references that cannot be resolved, which is what StubTool must fill in.
        for (String name : new String[] {"Missing", "Shape"})
            assertTrue(new File(classes, "q/" + name + ".class").delete());
        run = tmp.newFolder("run");
    }

    /**
     * Builds the argument list "-c <classes> name..." and runs StubTool with run as its working
     * directory, which is where stubs.jar is expected to appear.
     */
    private Programs.Run stubTool(String... classNames) throws Exception {
        String[] args = new String[classNames.length + 2];
        args[0] = "-c";
        args[1] = classes.getPath();
        System.arraycopy(classNames, 0, args, 2, classNames.length);
        return Programs.java(run, null, "COM.velvivia.StubTool.StubTool", args);
    }

    /** The fields and the methods (name and descriptor) of the stub q/name in stubs.jar, read by ClassReader. */
    private Set<String> members(String name) throws Exception {
        ZipFile jar = new ZipFile(new File(run, "stubs.jar"));
        try {
            InputStream in = jar.getInputStream(jar.getEntry("q/" + name + ".class"));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Copies the entry one byte at a time until read returns -1.
            for (int b; (b = in.read()) >= 0;)
                bytes.write(b);
            byte[] b = bytes.toByteArray();
            // NonVerifier and NullToolkit let ClassReader parse the stub without verifying or
            // loading anything else.
            ClassReader reader = new ClassReader(b, 0, b.length, new NonVerifier(), new NullToolkit());
            assertEquals("q/" + name, reader.getClassName());
            // A TreeSet sorts the entries, so toString gives a fixed order for the string
            // comparisons below.
            Set<String> members = new TreeSet<String>();
            for (FieldData f : reader.getFields())
                members.add(f.getFieldName() + " " + f.getDescriptor());
            for (MethodData m : reader.getMethods()) {
                // Each method is resolved against the constant pool before its name and descriptor
                // are read.
                m.resolve(reader.constant_pool_tmp, null, reader.getClassName());
                members.add(m.getMethodName() + m.getDescriptor());
            }
            return members;
        } finally {
            jar.close();
        }
    }

    @Test
    public void stubsJarHoldsTheMissingClassWithTheMembersUsedInMethodBodies() throws Exception {
        Programs.Run r = stubTool("p.User");
        assertEquals(0, r.status);
        assertEquals("Creating stubs for:\n  q/Missing.class\n", r.out);
        // The stub holds only the members that p.User actually uses, plus a static initializer,
        // <clinit>()V.
        assertEquals("[<clinit>()V, <init>(I)V, count I, label Ljava/lang/String;, make(Ljava/lang/String;[I)J,"
                + " size(Lq/Missing;)D]", members("Missing").toString());
    }

    @Test
    public void callsThroughAnInterfaceOrAFoundSubclassReachTheStubs() throws Exception {
        assertEquals(0, stubTool("p.Caller", "p.Sub").status);
        // Sub's super(1) yields <init>(I)V, and Sub's call to size is resolved to Missing. The set
        // has no count, label or make, because only User used those.
        assertEquals("[<clinit>()V, <init>(I)V, size(Lq/Missing;)D]", members("Missing").toString());
        assertEquals("[<clinit>()V, area(Lq/Missing;)D]", members("Shape").toString());

        URLClassLoader loader = new URLClassLoader(new URL[] {new File(run, "stubs.jar").toURI().toURL()});
        // loadClass does not initialise the class, so the interface stub can be loaded and
        // checked.
        assertTrue(loader.loadClass("q.Shape").isInterface());
        try {
            // Passing true forces initialisation, and the stub's static initializer must fail with
            // NoClassDefFoundError carrying the message checked below.
            Class.forName("q.Missing", true, loader);
            fail("stub initialised");
        } catch (NoClassDefFoundError expected) {
            assertEquals("Stub class for q/Missing is not usable", expected.getMessage());
        }
    }

    @Test
    public void aListFileWithSeveralNamesOnALineStubsForEachName() throws Exception {
        File list = tmp.newFile("names.lst");
        java.io.FileWriter w = new java.io.FileWriter(list);
        // Three names sit on one line, with a # comment after them. The result must be the union
        // of the members each class uses.
        w.write("p.User p.Caller p.Sub # one line\n");
        w.close();
        assertEquals(0, stubTool(list.getPath()).status);
        assertEquals("[<clinit>()V, area(Lq/Missing;)D]", members("Shape").toString());
        assertEquals("[<clinit>()V, <init>(I)V, count I, label Ljava/lang/String;, make(Ljava/lang/String;[I)J,"
                + " size(Lq/Missing;)D]", members("Missing").toString());
    }

    /** A long or a double parameter takes two local slots, which the stub's methods must hold. */
    @Test
    public void stubMethodsHoldLongAndDoubleParameters() throws Exception {
        // Compiles into the same class folder, so p.Put sees q.Wide, and then q.Wide is deleted
        // like the others.
        ClassFiles.compile(classes, "q.Wide", "package q; public class Wide { public static void put(long a, double b) {} }",
                "p.Put", "package p; public class Put { void go() { q.Wide.put(1, 2); } }");
        assertTrue(new File(classes, "q/Wide.class").delete());
        assertEquals(0, stubTool("p.Put").status);
        URLClassLoader loader = new URLClassLoader(new URL[] {new File(run, "stubs.jar").toURI().toURL()});
        // Reflection must be able to load the stub and list its method. getDeclaredMethods does
        // not report the static initializer, so put is the only entry.
        assertEquals("put", loader.loadClass("q.Wide").getDeclaredMethods()[0].getName());
    }

    @Test
    public void writesNoJarWhenNothingIsMissingAndRefusesAMissingNamedClass() throws Exception {
        // String is present in classes, so nothing is missing: the tool exits with 0, prints
        // nothing and writes no jar.
        Programs.Run r = stubTool("java.lang.String");
        assertEquals(0, r.status);
        assertEquals("", r.out);
        assertFalse(new File(run, "stubs.jar").exists());

        // Naming a class that is itself missing ends with status 1, and still no jar is written.
        assertEquals(1, stubTool("q.Missing").status);
        assertFalse(new File(run, "stubs.jar").exists());
    }
}

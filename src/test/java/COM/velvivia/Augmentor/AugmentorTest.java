/*
 * Runs one Augmentor job for each kind of output and option through augment(), then reads the
 * results back with ClassReader. It checks the version attribute and the augment that each method
 * carries. The input is a jar built once with p/A, p/B and a text resource. Outputs are a
 * directory, a .jar or a .zip, chosen by the -o name. Printed output is caught by swapping
 * System.out. Two tests start a separate JVM through Programs.java: one for -create-stubs, which
 * writes where the process runs, and one for -help.
 */
package COM.velvivia.Augmentor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import COM.velvivia.ClassFiles;
import COM.velvivia.Programs;
import COM.velvivia.PercClassLoader.DynamicPercLinker;
import COM.velvivia.PercClassLoader.NullToolkit;
import COM.velvivia.PercClassLoader.PercClass;
import COM.velvivia.util.ClasspathItem;
import COM.velvivia.verifier.ClassReader;
import COM.velvivia.verifier.MethodData;
import COM.velvivia.verifier.NonVerifier;

/** One run of each Augmentor job, begun behind the licence check, its output read back. */
public class AugmentorTest {
    /**
     * Shared by every test of the class, so each test writes under its own name.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /** The class library the runs load java/lang/Object from. */
    static File lib;
    /** Input archive: p/A, p/B and the resource p/res.txt. */
    static File app;

    /**
     * A's methods include a static call and an array loop, and B's include a switch, so the
     * compiled code covers calls, loops and switches.
     */
    @BeforeClass
    public static void inputs() throws IOException {
        lib = classLibrary();
        File classes = ClassFiles.compile(tmp.newFolder("app"),
                "p.A", "package p; public class A { int x; static int count;"
                        + " public void run() { x = twice(x) + 1; count++; }"
                        + " static int twice(int v) { return 2 * v; }"
                        + " public int sum(int[] a) { int s = 0; for (int i = 0; i < a.length; i++) s += a[i]; return s; } }",
                "p.B", "package p; public class B extends A { long total;"
                        + " public void run() { super.run(); total += x; }"
                        + " public int pick(int k) { switch (k) { case 0: return 10; case 1: return 11; default: return -1; } } }");
        // Besides the two classes, the jar holds p/res.txt with "hello", which each test expects
        // to find unchanged in its output.
        app = new File(tmp.getRoot(), "app.jar");
        ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(app.toPath()));
        for (String name : new String[] {"p/A.class", "p/B.class", "p/res.txt"}) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(name.endsWith(".txt") ? "hello".getBytes("UTF-8")
                    : Files.readAllBytes(new File(classes, name).toPath()));
        }
        zip.close();
    }

    /** The class library of the runs: the stand-in target library that the build writes. */
    static File classLibrary() {
        // The classlib.dir system property, else a path relative to the working directory.
        return new File(System.getProperty("classlib.dir", "target/classlib"));
    }

    /** The steps of Augmentor.main before the licence check, then its entry behind the check. */
    static void augment(String... args) throws IOException {
        // The static loader choice is set before every run, because another test may have changed
        // it. The options are created and parsed, and the parsed result goes to Augmentor.run.
        DynamicPercLinker.setUseNewClassloader(false);
        AugmentorOptions.create(args);
        Augmentor.run(AugmentorOptions.parseOptions());
    }

    /** Reads a class file with the project's ClassReader, its attributes resolved. */
    static ClassReader read(byte[] b) {
        // Reads without verifying; resolve() with the class's own name makes the augment
        // attributes readable.
        ClassReader reader = new ClassReader(b, 0, b.length, new NonVerifier(), new NullToolkit());
        reader.resolve(null, reader.getClassName());
        return reader;
    }

    static byte[] bytes(File f) throws IOException {
        return Files.readAllBytes(f.toPath());
    }

    /**
     * Returns null for a missing entry, so callers can test for absence. The loop reads until
     * read() returns 0 or less, and the archive is closed even when reading fails.
     */
    static byte[] entry(File jar, String name) throws IOException {
        ZipFile zip = new ZipFile(jar);
        try {
            ZipEntry e = zip.getEntry(name);
            if (e == null)
                return null;
            InputStream in = zip.getInputStream(e);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0;)
                out.write(buf, 0, n);
            return out.toByteArray();
        } finally {
            zip.close();
        }
    }

    /** Asserts a version attribute and, on every method, an augment of the given byte order. */
    static MethodData[] assertAccelerated(byte[] b, boolean byteswapped) {
        // pxl_version must be present and version_match true; every method must carry the augment
        // of the given byte order, and the methods are returned for more checks.
        ClassReader reader = read(b);
        assertNotNull(reader.pxl_version);
        assertTrue(reader.version_match);
        MethodData[] methods = reader.getMethods();
        for (MethodData m : methods)
            assertNotNull(m.getMethodName(), m.getAugment(byteswapped));
        return methods;
    }

    /**
     * Gathers what a run prints. System.out comes back even when the run throws, and the flushing
     * PrintStream leaves nothing in a buffer.
     */
    static String capture(String... args) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        PrintStream old = System.out;
        System.setOut(new PrintStream(buf, true));
        try {
            augment(args);
        } finally {
            System.setOut(old);
        }
        return buf.toString();
    }

    @Test
    public void directoryOutput() throws IOException {
        // Without -aot every method is augmented but has no compiled x86 code; the resource is
        // copied as it is.
        File out = new File(tmp.getRoot(), "dir-out");
        augment("-target", "x86", "-os", "Linux", "-c", lib.getPath(), "-o", out.getPath(), app.getPath());
        for (String c : new String[] {"A", "B"})
            for (MethodData m : assertAccelerated(bytes(new File(out, "p/" + c + ".class")), true))
                assertNull(m.getCompiledAugment("x86", false, true));
        assertEquals("hello", new String(bytes(new File(out, "p/res.txt")), "UTF-8"));
    }

    @Test
    public void jarOutput() throws IOException {
        File out = new File(tmp.getRoot(), "out.jar");
        // A name ending in .jar gives archive output.
        augment("-target", "x86", "-os", "Linux", "-c", lib.getPath(), "-o", out.getPath(), app.getPath());
        assertAccelerated(entry(out, "p/A.class"), true);
        assertAccelerated(entry(out, "p/B.class"), true);
        assertEquals("hello", new String(entry(out, "p/res.txt"), "UTF-8"));
    }

    @Test
    public void aotForX86() throws IOException {
        File out = new File(tmp.getRoot(), "x86.jar");
        augment("-target", "x86", "-os", "Linux", "-aot", "-c", lib.getPath(), "-o", out.getPath(), app.getPath());
        // With -aot each method of B carries non-empty x86 code.
        for (MethodData m : assertAccelerated(entry(out, "p/B.class"), true))
            assertTrue(m.getCompiledAugment("x86", false, true).getJITArray().length > 0);
        assertEquals("hello", new String(entry(out, "p/res.txt"), "UTF-8"));
    }

    @Test
    public void aotForPpc() throws IOException {
        File out = new File(tmp.getRoot(), "ppc");
        // ppc is read back with byteswapped false, and its code is tagged ppc-swfp by default.
        augment("-target", "ppc", "-os", "Linux", "-aot", "-c", lib.getPath(), "-o", out.getPath(), app.getPath());
        for (MethodData m : assertAccelerated(bytes(new File(out, "p/A.class")), false))
            assertTrue(m.getCompiledAugment("ppc-swfp", false, true).getJITArray().length > 0);
        // plain ppc with -hardware-floating-point is tagged hard-float, as its code is
        File hw = new File(tmp.getRoot(), "ppc-hw");
        augment("-target", "ppc", "-hardware-floating-point", "-os", "Linux", "-aot", "-c", lib.getPath(), "-o", hw.getPath(), app.getPath());
        for (MethodData m : assertAccelerated(bytes(new File(hw, "p/A.class")), false)) {
            assertNull(m.getCompiledAugment("ppc-swfp", false, true));
            assertTrue(m.getCompiledAugment("ppc-hwfp", false, true).getJITArray().length > 0);
        }
    }

    @Test
    public void secondRunFromAJarKeepsTheAcceleratedClasses() throws IOException {
        File out = new File(tmp.getRoot(), "twice");
        // The second run writes into the directory that the first filled, and the classes and the
        // resource must still be there.
        for (int run = 0; run < 2; run++)
            augment("-target", "x86", "-os", "Linux", "-c", lib.getPath(), "-o", out.getPath(), app.getPath());
        assertAccelerated(bytes(new File(out, "p/A.class")), true);
        assertAccelerated(bytes(new File(out, "p/B.class")), true);
        assertEquals("hello", new String(bytes(new File(out, "p/res.txt")), "UTF-8"));
    }

    @Test
    public void forceLineNumbersChangesTheCompiledCode() throws IOException {
        File plain = new File(tmp.getRoot(), "lines-off.jar"), forced = new File(tmp.getRoot(), "lines-on.jar");
        // without inlining, so that run() keeps its calls
        augment("-target", "x86", "-os", "Linux", "-aot", "-is", "0", "-c", lib.getPath(), "-o", plain.getPath(), app.getPath());
        // -is 0 sets the inline size to zero, as in the plain run, so the only difference between
        // the two runs is -force-line-numbers.
        augment("-target", "x86", "-os", "Linux", "-aot", "-is", "0", "-force-line-numbers", "-c", lib.getPath(), "-o", forced.getPath(), app.getPath());
        assertFalse(Arrays.equals(entry(plain, "p/A.class"), entry(forced, "p/A.class")));
    }

    @Test
    public void aotForArm() throws IOException {
        File out = new File(tmp.getRoot(), "arm.zip");
        // The .zip name gives archive output; ARM is little endian but not byte swapped, hence
        // false.
        augment("-target", "arm-swfp", "-os", "Linux", "-aot", "-c", lib.getPath(), "-o", out.getPath(), app.getPath());
        for (MethodData m : assertAccelerated(entry(out, "p/B.class"), false))
            assertTrue(m.getCompiledAugment("arm-swfp", false, true).getJITArray().length > 0);
    }

    @Test
    public void infoListsTheCodeOfEachMethod() throws IOException {
        File out = new File(tmp.getRoot(), "info.jar");
        augment("-target", "x86", "-os", "Linux", "-aot", "-c", lib.getPath(), "-o", out.getPath(), app.getPath());
        // -info lists the accelerated jar. After each "contains:" header come the bytecode line,
        // the byte-order line and the X86 code line.
        String info = capture("-info", "-c", lib.getPath(), out.getPath());
        String[] lines = info.split("\\R");
        int listed = 0;
        for (int i = 0; i < lines.length; i++)
            if (lines[i].endsWith(" contains:")) {
                listed++;
                assertEquals("\t\tstandard bytecode", lines[i + 1]);
                assertTrue(lines[i + 2], lines[i + 2].contains("little endian"));
                assertTrue(lines[i + 3], lines[i + 3].startsWith("\t\tX86 "));
            }
        // A has four methods (constructor, run, twice, sum) and B has three (constructor, run,
        // pick).
        assertEquals(4 + 3, listed);
        assertTrue(info, info.contains("\tsum([I)I contains:"));
        // The unaccelerated input jar is reported as such.
        assertTrue(capture("-info", "-c", lib.getPath(), app.getPath()).contains("p/B not Accelerated."));
    }

    @Test
    public void stripByteCodeZeroesTheCodeAndKeepsTheAugment() throws IOException {
        File out = new File(tmp.getRoot(), "strip");
        // -strip-byte-code without -aot.
        augment("-target", "x86", "-os", "Linux", "-strip-byte-code", "-c", lib.getPath(), "-o", out.getPath(), app.getPath());
        for (MethodData m : assertAccelerated(bytes(new File(out, "p/A.class")), true)) {
            // The bytecode keeps its length but is all zero, while the augment still holds a
            // bytecode array.
            assertArrayEquals(new byte[m.getBytecode().length], m.getBytecode());
            assertTrue(m.getAugment(true).getBytecodeArray().length > 0);
        }
    }

    @Test
    public void verifyRefusesTheBrokenClassOnly() throws IOException {
        File in = ClassFiles.compile(tmp.newFolder("verify-in"),
                "q.Good", "package q; public class Good { static int twice(int v) { return 2 * v; } }",
                "q.Bad", "package q; public class Bad { static void k() { int a = 5; } }");
        // k falls off the end of its code: iconst_5 istore_0 return becomes iconst_5 istore_0 nop
        File bad = new File(in, "q/Bad.class");
        byte[] b = bytes(bad);
        // Each iconst_5, istore_0, return run (08 3b b1) gets its return set to 0; the bound keeps
        // i + 2 inside the array.
        for (int i = 0; i + 2 < b.length; i++)
            if (b[i] == 0x08 && b[i + 1] == 0x3b && b[i + 2] == (byte) 0xb1)
                b[i + 2] = 0;
        Files.write(bad.toPath(), b);
        File out = new File(tmp.getRoot(), "verified");
        // With -verify Good is written and Bad is left out.
        augment("-target", "x86", "-os", "Linux", "-verify", "-c", lib.getPath(), "-o", out.getPath(), in.getPath());
        assertAccelerated(bytes(new File(out, "q/Good.class")), true);
        assertFalse(new File(out, "q/Bad.class").exists());
        // without -verify the same class is accelerated
        File plain = new File(tmp.getRoot(), "unverified");
        augment("-target", "x86", "-os", "Linux", "-c", lib.getPath(), "-o", plain.getPath(), in.getPath());
        assertAccelerated(bytes(new File(plain, "q/Bad.class")), true);
    }

    @Test
    public void declaredClassesSkipAnotherClassesNestedTypeListedFirst() throws IOException {
        // Top declares In and uses Other.Nested, so its InnerClasses attribute names a type of
        // another class.
        File in = ClassFiles.compile(tmp.newFolder("inner-in"),
                "q.Top", "package q; public class Top { static class In { } int use() { return Other.Nested.v; } }",
                "q.Other", "package q; public class Other { public static class Nested { public static int v; } }");
        DynamicPercLinker.setUseNewClassloader(false);
        AugmentorOptions.create(new String[] {"-target", "x86", "-os", "Linux"});
        AugmentorOptions.parseOptions();
        ArrayList cp = new ArrayList();
        ClasspathItem.parseClassPath(in.getPath() + File.pathSeparator + lib.getPath(), cp);
        // The loader gets no compiler name and an inline size of 60; only loading is tested.
        AugmentorLoader loader = new AugmentorLoader(cp, false, null, 60, new AugmentorToolkit());
        loader.loadPercClass(null, "java/lang/Object", false);
        // javac lists q/Other$Nested before q/Top$In in Top's InnerClasses attribute
        PercClass[] declared = (PercClass[]) loader.loadPercClass(null, "q/Top", true).declared_classes;
        assertEquals(2, declared.length);
        assertEquals("q/Top$In", declared[1].name);
    }

    /** Augmentor behind the check in a JVM of its own, for -create-stubs, which writes stubs.jar where it runs. */
    public static class Behind {
        /**
         * Runs the job in the child JVM's working directory, where stubs.jar is written.
         */
        public static void main(String[] args) throws IOException {
            augment(args);
        }
    }

    @Test
    public void createStubsForAMissingClass() throws Exception {
        File in = ClassFiles.compile(tmp.newFolder("stubs-in"),
                "q.C", "package q; public class C { public int use() { return r.Gone.value() + new r.Gone().size(); } }",
                "r.Gone", "package r; public class Gone { public static int value() { return 7; } public int size() { return 1; } }");
        // Deleting r/Gone leaves C referring to a class that cannot be found.
        assertTrue(new File(in, "r/Gone.class").delete());
        File dir = tmp.newFolder("stubs-run");
        // The child runs in dir, so the relative "out" means dir/out.
        Programs.Run run = Programs.java(dir, null, Behind.class.getName(),
                "-target", "x86", "-os", "Linux", "-create-stubs", "-c", lib.getAbsolutePath(), "-o", "out", in.getAbsolutePath());
        // The child's output is the message, so a failure shows what it printed.
        assertEquals(run.out, 0, run.status);
        assertTrue(run.out, run.out.contains("r/Gone.class"));
        assertNotNull(entry(new File(dir, "stubs.jar"), "r/Gone.class"));
        // Every method of C reports that it uses stubs.
        for (MethodData m : assertAccelerated(bytes(new File(dir, "out/q/C.class")), true))
            assertTrue(m.getAugment(true).getStubsUsed());
    }

    @Test
    public void helpAndAnOptionErrorFromMain() throws Exception {
        // -help runs in its own JVM. It must end with status 0 and list -strip-byte-code.
        Programs.Run help = Programs.java(tmp.getRoot(), null, Augmentor.class.getName(), "-help");
        assertEquals(0, help.status);
        assertTrue(help.out, help.out.contains("-strip-byte-code"));
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        PrintStream old = System.out;
        System.setOut(new PrintStream(buf, true));
        // With exit_on_error off, main throws the option error instead of ending the JVM; the
        // finally block restores it and System.out.
        Augmentor.exit_on_error = false;
        try {
            Augmentor.main(new String[] {"-target", "x86", "-os", "Linux", "-bogus"});
            fail("an unknown option was taken");
        } catch (AugmentorError expected) {
            assertTrue(expected.toString(), expected.getMessage().contains("-bogus"));
        } finally {
            Augmentor.exit_on_error = true;
            System.setOut(old);
        }
        // The usage text, which includes -strip-byte-code, was still printed before the error.
        assertTrue(buf.toString().contains("-strip-byte-code"));
    }
}

/*
 * Checks the rules that an Augmentor run rests on, mostly through parse(), which only loads and
 * parses options, and through AugmentorTest.augment(), which runs a whole job. AugmentorOptions
 * holds its settings in static state, so each parse replaces the last one, and any setting that
 * sticks would carry into every later test in the same process. The class library and the two
 * classes p.A and p.B are made once and shared by all tests. Each output goes to its own name
 * under the one temporary folder.
 */
package COM.velvivia.Augmentor;

import static COM.velvivia.Augmentor.AugmentorTest.assertAccelerated;
import static COM.velvivia.Augmentor.AugmentorTest.augment;
import static COM.velvivia.Augmentor.AugmentorTest.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import COM.velvivia.ClassFiles;
import COM.velvivia.verifier.MethodData;

/** The rules the Augmentor's runs rest on: targets and systems, options, outputs, dependencies. */
public class AugmentorRulesTest {
    /**
     * One folder serves the whole class and is deleted after the last test, so each test writes
     * under a name no other test uses.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The class library passed with -c, from AugmentorTest.classLibrary().
     */
    static File lib;
    /** p/A and p/B extends A, whose run() calls A's. */
    static File classes;

    /**
     * Runs once, before any test.
     */
    @BeforeClass
    public static void inputs() throws IOException {
        lib = AugmentorTest.classLibrary();
        // B.run calls super.run(), so B needs A; the dependency test relies on this.
        classes = ClassFiles.compile(tmp.newFolder("classes"),
                "p.A", "package p; public class A { int x; static int count;"
                        + " public void run() { x = 2 * x + 1; count++; } public int get() { return x; } }",
                "p.B", "package p; public class B extends A { long total; public void run() { super.run(); total += x; } }");
    }

    /**
     * create() must come before parseOptions(); no class is loaded and no job runs.
     */
    static void parse(String... args) {
        AugmentorOptions.create(args);
        AugmentorOptions.parseOptions();
    }

    /**
     * Returns the message of the AugmentorError that parsing throws. An accepted set of options
     * ends in an AssertionError that names them, so a refusal test cannot pass when the options
     * are taken; refused("-os", "Linux") gives "No target specified".
     */
    static String refused(String... args) {
        try {
            parse(args);
        } catch (AugmentorError e) {
            return e.getMessage();
        }
        throw new AssertionError("taken: " + String.join(" ", args));
    }

    @Test
    public void targetAndSystemMustBeKnownAndFitTogether() {
        // Each of the two required options is reported when only the other one is given.
        assertEquals("No target specified", refused("-os", "Linux"));
        assertEquals("No OS specified", refused("-target", "x86"));
        assertEquals("'z80' is not a currently supported chip.", refused("-target", "z80", "-os", "Linux"));
        assertEquals("'Mars' is not a supported OS.", refused("-target", "x86", "-os", "Mars"));
        assertEquals("Bad OS/target combination", refused("-target", "ppc", "-os", "Windows"));
        assertEquals("Bad OS/target combination", refused("-target", "x86", "-os", "OSE"));
        // -hardware-floating-point is refused on x86, with a message that names PPC.
        assertTrue(refused("-target", "x86", "-os", "Linux", "-hardware-floating-point").contains("PPC"));
        // names are matched without case; some systems run without an MMU, and -no-mmu-support says so for any
        parse("-target", "X86", "-os", "linux");
        // A known system such as Linux keeps MMU support on unless -no-mmu-support is given.
        assertTrue(AugmentorOptions.mmu_support);
        parse("-target", "x86", "-os", "Linux", "-no-mmu-support");
        assertFalse(AugmentorOptions.mmu_support);
        // On OSE the MMU support is off even without -no-mmu-support.
        parse("-target", "ppc", "-os", "OSE");
        assertFalse(AugmentorOptions.mmu_support);
        parse("-target", "x86", "-os", "vxsimnt");
        assertFalse(AugmentorOptions.mmu_support);
        // Parsing also sets the system property target.os, which lasts for the whole process;
        // vxsimnt becomes vxsim.
        assertEquals("vxsim", System.getProperty("target.os"));
    }

    @Test
    public void eachTargetWritesTheCodeOfItsChipInItsByteOrder() {
        // Each row gives the target option, the name that MethodData.chip_names holds at the
        // chosen architecture index, and the package segment of the compiler class.
        String[][] cases = {
            // target, chip name read back, compiler (no hardware floating point target: AugmentorOptions
            // keeps that for the rest of the process, and the other tests run in this one)
            {"x86", "X86", "Intel"}, {"ppc", "PPC-swfp", "ppc"}, {"arm-swfp", "ARM-swfp", "arm"},
            {"xscale", "ARM-swfp", "arm"}, {"arm-be-swfp", "ARM-be-swfp", "arm"}, {"arm-eabi-swfp", "ARM-eabi-swfp", "arm"},
        };
        for (String[] c : cases) {
            parse("-target", c[0], "-os", "Linux");
            // c[0] is the assertion message, so a failure names the target.
            assertEquals(c[0], c[1], MethodData.chip_names[AugmentorOptions.getCompilerArchitecture()]);
            assertTrue(c[0], AugmentorOptions.getCompilerName().startsWith("COM.velvivia.JIT." + c[2] + "."));
        }
        parse("-target", "x86", "-os", "Linux");
        // x86 is byte swapped; arm-swfp is little endian but not byte swapped, so the two queries
        // are not the same; ppc is big endian.
        assertTrue(AugmentorOptions.isByteSwapped());
        parse("-target", "arm-swfp", "-os", "Linux");
        assertTrue(AugmentorOptions.isLittleEndian());
        assertFalse(AugmentorOptions.isByteSwapped());
        parse("-target", "ppc", "-os", "Linux");
        assertFalse(AugmentorOptions.isLittleEndian());
        // a chip without a back end has no compiled code
        parse("-target", "68k", "-os", "pSOS");
        // -1 has no entry in chip_names, and asking for the compiler name throws AugmentorError.
        assertEquals(-1, AugmentorOptions.getCompilerArchitecture());
        try {
            AugmentorOptions.getCompilerName();
            fail("68k has a compiler");
        } catch (AugmentorError expected) {
        }
    }

    @Test
    public void exclusiveOptionsAreRefusedBeforeAnyClassIsRead() throws IOException {
        // -debug-methods and -aot-methods each take a file name, so some rows hold three strings;
        // m.txt is never created.
        String[][] pairs = {{"-debug", "-strip-byte-code"}, {"-debug-methods", "m.txt", "-strip-byte-code"},
                            {"-debug", "-debug-methods", "m.txt"}, {"-aot", "-aot-methods", "m.txt"}};
        File out = new File(tmp.getRoot(), "never");
        try {
            for (String[] pair : pairs) {
                // The eight fixed options come first and the pair is copied after them, so args
                // has pair.length + 8 slots.
                String[] args = new String[pair.length + 8];
                System.arraycopy(new String[] {"-target", "x86", "-os", "Linux", "-o", out.getPath(), "-c", lib.getPath()}, 0, args, 0, 8);
                System.arraycopy(pair, 0, args, 8, pair.length);
                try {
                    augment(args);
                    fail(String.join(" ", pair));
                } catch (AugmentorError expected) {
                    assertTrue(expected.getMessage(), expected.getMessage().contains("mutually exclusive"));
                }
            }
        } finally {
            // A static flag that these runs can leave set; clearing it keeps later tests in this
            // process from running with it.
            AugmentorStruct.jit_jvmdi_all = false;
        }
        // Nothing was written, so the refusal came before the output was opened.
        assertFalse(out.exists());
    }

    @Test
    public void outputIsADirectoryOrANewArchive() throws IOException {
        // An existing archive is refused as an output; the upper-case .JAR shows that the
        // extension is matched without regard to case.
        File jar = tmp.newFile("old.JAR");
        try {
            AugmentorOutput.getOutput(jar.getPath());
            fail("an existing archive was taken");
        } catch (IllegalArgumentException expected) {
        }
        // A name ending in .Zip that does not exist yet gives an archive output.
        assertTrue(AugmentorOutput.getOutput(new File(tmp.getRoot(), "new.Zip").getPath()) instanceof AugmentorZipOutput);
        File dir = new File(tmp.getRoot(), "outdir");
        // Any other name gives a directory output.
        AugmentorOutput out = AugmentorOutput.getOutput(dir.getPath());
        assertTrue(out instanceof AugmentorDirectoryOutput);
        try {
            // A name that climbs out of the output directory with .. is refused by an IOException.
            out.getStream("../escaped.class");
            fail("a name outside the output directory was taken");
        } catch (IOException expected) {
        }
        // an archive's directory entry is made, and never copied as a file
        assertTrue(out.has("META-INF/"));
        assertTrue(new File(dir, "META-INF").isDirectory());
        // After p/A.class is opened and closed, has() reports it as "p/A/class"; "p/A/txt" was
        // never written and is not reported.
        out.getStream("p/A.class").close();
        assertTrue(out.has("p/A/class"));
        assertFalse(out.has("p/A/txt"));
    }

    @Test
    public void namedClassesBringTheirDependenciesUnlessNodepend() throws IOException {
        // Naming only p.B still writes and accelerates A, because B extends A.
        File out = new File(tmp.getRoot(), "deps");
        augment("-target", "x86", "-os", "Linux", "-c", lib.getPath() + File.pathSeparator + classes.getPath(),
                "-o", out.getPath(), "p.B");
        assertAccelerated(bytes(new File(out, "p/B.class")), true);
        assertAccelerated(bytes(new File(out, "p/A.class")), true);
        // With -nodepend only the named class is written.
        File alone = new File(tmp.getRoot(), "nodepend");
        augment("-target", "x86", "-os", "Linux", "-nodepend", "-c", lib.getPath() + File.pathSeparator + classes.getPath(),
                "-o", alone.getPath(), "p.B");
        assertTrue(new File(alone, "p/B.class").exists());
        assertFalse(new File(alone, "p/A.class").exists());
    }

    @Test
    public void upToDateOutputIsKeptAndAcceleratedInputIsAcceleratedAlike() throws IOException {
        // The input is the class directory itself, so both classes are accelerated with compiled
        // x86 code.
        File out = new File(tmp.getRoot(), "twice");
        augment("-target", "x86", "-os", "Linux", "-aot", "-c", lib.getPath(), "-o", out.getPath(), classes.getPath());
        File a = new File(out, "p/A.class");
        byte[] first = bytes(a);
        // an output not older than its input is not written again
        Files.write(a.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        // The output is made 1000 ms newer than its input, so the second run must leave "kept" in
        // place.
        a.setLastModified(new File(classes, "p/A.class").lastModified() + 1000);
        augment("-target", "x86", "-os", "Linux", "-aot", "-c", lib.getPath(), "-o", out.getPath(), classes.getPath());
        assertEquals("kept", new String(bytes(a), StandardCharsets.UTF_8));
        // accelerating the output again replaces the attributes and reuses their names
        Files.write(a.toPath(), first);
        File again = new File(tmp.getRoot(), "again");
        augment("-target", "x86", "-os", "Linux", "-aot", "-c", lib.getPath(), "-o", again.getPath(), out.getPath());
        // A byte-identical result shows that the old attributes were replaced and not added to.
        assertArrayEquals(first, bytes(new File(again, "p/A.class")));
        byte[] b = bytes(new File(again, "p/B.class"));
        // The attribute name occurs once in B's bytes, so its name was reused and no second entry
        // was added.
        assertEquals(1, count(b, "perc.pxl.Augment"));
        for (MethodData m : assertAccelerated(b, true))
            assertNotNull(m.getCompiledAugment("x86", false, true));
    }

    @Test
    public void aotMethodsCompilesTheListedMethodsOnly() throws IOException {
        File list = tmp.newFile("aot.txt");
        // A line names one method by class, name and descriptor, or every method of a class with
        // *.
        Files.write(list.toPath(), "p/A/run()V\np/B/*\n".getBytes(StandardCharsets.UTF_8));
        File out = new File(tmp.getRoot(), "some");
        augment("-target", "x86", "-os", "Linux", "-aot-methods", list.getPath(), "-c", lib.getPath(), "-o", out.getPath(),
                classes.getPath());
        for (MethodData m : assertAccelerated(bytes(new File(out, "p/A.class")), true))
            assertEquals(m.getMethodName(), m.getMethodName().equals("run"), m.getCompiledAugment("x86", false, true) != null);
        for (MethodData m : assertAccelerated(bytes(new File(out, "p/B.class")), true))
            assertNotNull(m.getCompiledAugment("x86", false, true));
    }

    @Test
    public void optionFilesAreReadInPlaceBeforeTheCheck() throws IOException {
        File inner = tmp.newFile("inner.txt");
        // An unknown option, hidden in the nested file.
        Files.write(inner.toPath(), "-bogus".getBytes(StandardCharsets.UTF_8));
        File outer = tmp.newFile("outer.txt");
        // The outer file gives the missing -os and then includes the inner file with -f.
        Files.write(outer.toPath(), ("-os Linux\n-f " + inner.getPath()).getBytes(StandardCharsets.UTF_8));
        // With exit_on_error off, main throws instead of ending the process; the finally block
        // restores it and the real System.out.
        Augmentor.exit_on_error = false;
        PrintStream old = System.out;
        System.setOut(new PrintStream(new ByteArrayOutputStream()));
        try {
            // -os comes only from the outer file, and the error must name -bogus, which only the
            // inner file holds.
            Augmentor.main(new String[] {"-target", "x86", "-f", outer.getPath()});
            fail("the option in the nested file was not read");
        } catch (AugmentorError expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("-bogus"));
        } finally {
            Augmentor.exit_on_error = true;
            System.setOut(old);
        }
    }

    /**
     * ISO_8859_1 turns each byte into exactly one char, so a text index is a byte offset. The
     * search starts again at i + 1, so overlapping matches count: "aa" occurs twice in "aaa".
     */
    static int count(byte[] b, String s) {
        String text = new String(b, StandardCharsets.ISO_8859_1);
        int n = 0;
        for (int i = text.indexOf(s); i >= 0; i = text.indexOf(s, i + 1))
            n++;
        return n;
    }
}

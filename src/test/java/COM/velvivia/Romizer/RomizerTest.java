/*
 * Runs the Romizer in separate JVMs on small compiled inputs and checks exit status, console text
 * and output files. startRuns compiles the inputs, patches some class files and submits every job
 * to a four-thread pool, keeping each Future under a job name. Each test waits, through run or ok,
 * only on the jobs it reads, so the JVMs run alongside the tests. Jobs behind the licence check
 * start RomizeRun with -target, -os linux and their own options; the others start Romizer's main.
 * tmp is deleted after all tests.
 */
package COM.velvivia.Romizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import COM.velvivia.ClassFiles;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Romizer's jobs, each a run of its own JVM (the Romizer keeps its state in statics), all
 * started at once (short runs, so with the quick compiler only): behind the licence check through
 * RomizeRun, and main up to the check.
 */
public class RomizerTest {

    static final String CLASSLIB = System.getProperty("classlib.dir", "target/classlib");
    static File tmp;
    static ExecutorService pool;
    /**
     * Maps a job name to the pending result of its JVM. It is filled in startRuns before any test
     * runs and is only read after that.
     */
    static final Map<String, Future<Run>> runs = new HashMap<String, Future<Run>>();

    static class Run {
        File dir;
        int status;
        String out; // standard output and error
    }

    @BeforeClass
    public static void startRuns() throws Exception {
        tmp = Files.createTempDirectory("romizer").toFile();
        // Helper's add passes through long and double: with base 3, add(4) gives 3 + (int) (4 *
        // 2.0) = 11.
        File app = ClassFiles.compile(new File(tmp, "app"),
                "p.Main", "package p; public class Main { public static void main(String[] a) {"
                        + " System.out.println(\"sum \" + new Helper(3).add(4)); } }",
                "p.Helper", "package p; public class Helper { private int base; public Helper(int b) { base = b; }"
                        + " public int add(int x) { long l = x; double d = l * 2.0; return base + (int) d; } }");
        // q.Bad.f loads its int from the slot of its Object (iload_0 made iload_1)
        File bad = ClassFiles.compile(new File(tmp, "bad"),
                "q.Bad", "package q; public class Bad { public static int f(int a, Object o) { return a; } }");
        // patch fails unless the byte pair occurs exactly once in the class file.
        patch(new File(bad, "q/Bad.class"), new byte[] {0x1a, (byte) 0xac}, new byte[] {0x1b, (byte) 0xac});
        // s.Uses calls a class that is gone and a method that Lib has lost
        File stubs = ClassFiles.compile(new File(tmp, "stubs"),
                "s.Uses", "package s; public class Uses { public static int go() { return Gone.twice(3) + new Lib().m(); } }",
                "s.Gone", "package s; public class Gone { public static int twice(int x) { return 2 * x; } }",
                "s.Lib", "package s; public class Lib { public int m() { return 1; } }");
        // Gone.class is deleted after compiling, so Uses refers to a class absent from the folder.
        new File(stubs, "s/Gone.class").delete();
        // Recompiling Lib without m into the same folder replaces its class file, while Uses still
        // calls m.
        ClassFiles.compile(stubs, "s.Lib", "package s; public class Lib { }");

        // javac lists Outer's own member A first: the pairs are swapped so that Map.Entry's comes first
        File inner = ClassFiles.compile(new File(tmp, "inner"), "p.Outer", "package p; public class Outer {"
                + " public static Object e(java.util.Map.Entry x) { return x; } public static class A { } }");
        byte[] outer = Files.readAllBytes(new File(inner, "p/Outer.class").toPath());
        // The last 16 bytes are treated as two 8-byte entries.
        byte[] pairs = Arrays.copyOfRange(outer, outer.length - 16, outer.length), swapped = new byte[16];
        // Copies the second entry to the front and the first to the back, which swaps them.
        System.arraycopy(pairs, 8, swapped, 0, 8);
        System.arraycopy(pairs, 0, swapped, 8, 8);
        patch(new File(inner, "p/Outer.class"), pairs, swapped);
        File list = new File(tmp, "classes.txt");
        // Two class names on a single line, for the list job.
        Files.write(list.toPath(), "p.Helper p.Main\n".getBytes("ISO-8859-1"));

        String cp = CLASSLIB + File.pathSeparator + app;
        // Four threads allow at most four JVMs at once; the remaining jobs wait in the pool's
        // queue.
        pool = Executors.newFixedThreadPool(4);
        // The first three jobs start Romizer's main itself instead of RomizeRun.
        start("licence", "Romizer", "-target", "x86", "-os", "linux", "-classpath", cp, "p.Main");
        start("help", "Romizer", "-help");
        start("option", "Romizer", "-target", "x86", "-os", "linux", "-bogus");
        // One job per output format, each named after its format, all on the same input.
        for (String format : new String[] {"c", "elf", "coff", "pe", "omf", "gcc", "cad-ul"})
            romize(format, "x86", "-fmt", format, "-classpath", cp, "p.Main", "p.Helper");
        // romize already passes -os linux; this job's -os vxworks comes after it on the command
        // line.
        romize("elf-vxworks", "x86", "-os", "vxworks", "-fmt", "elf", "-classpath", cp, "p.Main");
        romize("tftp-loader", "x86", "-useloader", "COM.velvivia.loaders.TFTPClassLoader", "-include-encoders",
                "-include-net", "-dump", "-classpath", cp, "p.Main");
        romize("dump", "x86", "-verify", "-dump", "-stats", "stats.txt", "-dependinfo", "deps.txt",
                "-classpath", cp, "p.Main", "p.Helper");
        romize("aot-x86", "x86", "-aot", "-classpath", cp, "p.Main", "p.Helper");
        romize("aot-ppc", "ppc", "-aot", "-classpath", cp, "p.Main", "p.Helper");
        romize("aot-arm", "arm-swfp", "-aot", "-classpath", cp, "p.Main", "p.Helper");
        romize("aot-c", "x86", "-aot", "-fmt", "c", "-classpath", cp, "p.Main");
        romize("jit", "x86", "-jit", "-stats", "stats.txt", "-classpath", cp, "p.Main", "p.Helper");
        // The stubs folder takes the application's place on this job's class path.
        romize("create-stubs", "x86", "-create-stubs", "-classpath", CLASSLIB + File.pathSeparator + stubs, "s.Uses");
        romize("r", "x86", "-r", "debug", "private", "-classpath", cp, "p.Main", "p.Helper");
        romize("lr", "x86", "-lr", "-classpath", cp, "p.Main", "p.Helper");
        // The same patched class is romized both with and without -verify.
        romize("verify-bad", "x86", "-verify", "-classpath", CLASSLIB + File.pathSeparator + bad, "q.Bad");
        romize("noverify-bad", "x86", "-classpath", CLASSLIB + File.pathSeparator + bad, "q.Bad");
        // Started through main with no class path; the test expects -timeout to be refused.
        start("timeout", "Romizer", "-target", "x86", "-os", "linux", "-timeout", "5", "p.Main");
        romize("omf-ppc", "ppc", "-fmt", "omf", "-classpath", cp, "p.Main");
        romize("noloader-jit", "x86", "-noloader", "-jit", "-classpath", cp, "p.Main");
        romize("r-public", "x86", "-r", "public", "-classpath", cp, "p.Main");
        romize("windows-ppc", "ppc", "-os", "windows", "-classpath", cp, "p.Main");
        romize("omf-aot-symbols", "x86", "-fmt", "omf", "-aot", "-aot-symbols", "-classpath", cp, "p.Main");
        romize("inner-classes", "x86", "-dump", "-classpath", CLASSLIB + File.pathSeparator + inner, "p.Outer", "p.Outer$A");
        // The list file's path goes where the other jobs pass class names.
        romize("list", "x86", "-stats", "stats.txt", "-classpath", cp, list.getPath());
        romize("cadul-aot-symbols", "x86", "-fmt", "cad-ul", "-aot", "-aot-symbols", "-classpath", cp, "p.Main");
    }

    @AfterClass
    public static void cleanUp() throws Exception {
        // shutdownNow interrupts any job still running before the temporary folder is deleted.
        pool.shutdownNow();
        delete(tmp);
    }

    @Test
    public void mainRunsTheOptionsThenStopsAtTheLicenceCheck() throws Exception {
        // Each run call blocks until that job's JVM has exited.
        Run licence = run("licence"), help = run("help"), option = run("option");
        assertEquals(1, licence.status);
        assertTrue(licence.out, licence.out.contains("license file could not be found"));
        // The licence job's folder stays empty, so nothing is written before the check fails.
        assertEquals(0, licence.dir.list().length);
        assertEquals(1, help.status);
        assertTrue(help.out.startsWith("usage: romize -target"));
        assertTrue(option.out.startsWith("illegal option: -bogus"));
    }

    @Test
    public void cImageCompilesWithTheStandInHeadersAndKeepsTheEvaluationTimeout() throws Exception {
        Run r = ok("c");
        // The image source must set the timeout variable to 60.
        assertTrue(read(r, "image.c").contains("\npvm_Byte4 _timeout_in_minutes = 60;"));
        // The i686 cross gcc compiles image.c with headers from stubs/include, resolved against
        // the test's working directory.
        Run gcc = exec(r.dir, "i686-linux-gnu-gcc", "-c", "-I" + new File("stubs/include").getAbsolutePath(), "image.c");
        assertEquals(gcc.out, 0, gcc.status);
        assertTrue(new File(r.dir, "image.o").length() > 0);
    }

    @Test
    public void elfRelocationsDecodeAgainstTheSymbolTable() throws Exception {
        Run readelf = exec(ok("elf").dir, "readelf", "-W", "-S", "-r", "image.o");
        // readelf's complaint about a relocation section that does not index a symbol table must
        // be absent, and R_386_32 entries must name _rom_region.
        assertFalse(readelf.out, readelf.out.contains("should index a symtab"));
        assertTrue(readelf.out.contains(".symtab"));
        assertTrue(readelf.out.contains("R_386_32") && readelf.out.contains("_rom_region + "));
    }

    @Test
    public void x86VxWorksElfRelocationsAreRelEntries() throws Exception {
        Run readelf = exec(ok("elf-vxworks").dir, "readelf", "-W", "-S", "-r", "image.o");
        assertFalse(readelf.out, readelf.out.contains("invalid sh_entsize"));
        assertTrue(readelf.out, readelf.out.contains(".rel.text         REL ") && readelf.out.contains("R_386_32"));
    }

    @Test
    public void tftpLoaderEncodersAndNetClassesComeFromTheClassLibrary() throws Exception {
        String map = read(ok("tftp-loader"), "image.map");
        assertTrue(map.contains("signature for instances of class COM/velvivia/loaders/TFTPClassLoader"));
        assertTrue(map.contains("signature for instances of class COM/velvivia/io/UTF16LEEncoder"));
    }

    @Test
    public void coffAndPeObjectsReadAsPeI386WithTheirRelocations() throws Exception {
        for (String format : new String[] {"coff", "pe"}) {
            Run objdump = exec(ok(format).dir, "i686-linux-gnu-objdump", "-r", "image.obj");
            // objdump must read both formats as pe-i386 and list dir32 relocations.
            assertTrue(objdump.out, objdump.out.contains("file format pe-i386") && objdump.out.contains("dir32"));
        }
    }

    @Test
    public void omfObjectCarriesItsLengthAndChecksum() throws Exception {
        byte[] b = Files.readAllBytes(new File(ok("omf").dir, "image.obj").toPath());
        // The file must start with 0xb0, then a little-endian 32-bit length that counts every byte
        // after the first; a 1001-byte file stores 1000.
        assertEquals(0xb0, b[0] & 0xFF);
        assertEquals(b.length - 1, (b[1] & 0xFF) | (b[2] & 0xFF) << 8 | (b[3] & 0xFF) << 16 | (b[4] & 0xFF) << 24);
        int sum = 0;
        // Every byte after the first must sum to zero modulo 256. b[i] is signed, but the low byte
        // of the sum is the same either way.
        for (int i = 1; i < b.length; i++)
            sum += b[i];
        assertEquals(0, sum & 0xFF);
    }

    @Test
    public void gccAndCadulAssemblerRelocateTheSameWords() throws Exception {
        String gcc = read(ok("gcc"), "image.s"), cadul = read(ok("cad-ul"), "image.asm");
        // The gcc assembly writes the region symbols with two leading underscores and the CAD-UL
        // assembly with one. The relocated ROM words must number over 1000 and match between the
        // two.
        int words = count(gcc, "\n\t.long __rom_region + ");
        assertTrue(words > 1000);
        assertEquals(words, count(cadul, "\n DD _rom_region+"));
        assertEquals(count(gcc, "\n\t.long __ram_region + "), count(cadul, "\n DD _ram_region+"));
    }

    @Test
    public void dumpStatsAndDependinfoListTheVerifiedClasses() throws Exception {
        Run r = ok("dump");
        assertTrue(read(r, "image.map").contains("signature for instances of class p/Main"));
        String stats = read(r, "stats.txt");
        assertTrue(stats.contains("\nClass p.Main extends java.lang.Object"));
        assertTrue(stats.contains("\nClass p.Helper extends java.lang.Object"));
        assertTrue(read(r, "deps.txt").contains("class p.Main->class p.Helper\n"));
    }

    @Test
    public void aotCompilesForX86PpcAndArm() throws Exception {
        String[][] targets = {{"x86", "Intel 80386"}, {"ppc", "PowerPC"}, {"arm", "ARM"}};
        for (String[] t : targets) {
            Run r = ok("aot-" + t[0]);
            // The console must report more than 1000 AOT-compiled methods, and readelf's Machine
            // field must name the target's architecture.
            assertTrue(r.out, number(r.out, "AOT compiled methods: ") > 1000);
            assertTrue(exec(r.dir, "readelf", "-h", "image.o").out.contains("Machine:                           " + t[1]));
        }
        // calls from the compiled code
        assertTrue(exec(run("aot-x86").dir, "readelf", "-W", "-r", "image.o").out.contains("R_386_PC32"));
        // Uses run, not ok, because this job must fail with a RomizerError.
        assertTrue(run("aot-c").out.contains("RomizerError: C output is incompatible with -aot."));
    }

    @Test
    public void omfAotSymbolsLeaveTheDataPublicsAtTheirRamCopies() throws Exception {
        // The file is read little-endian. Each position taken from its table gets 1 added before
        // use, and end is the public records' start plus the length stored 4 bytes after their
        // position.
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(new File(ok("omf-aot-symbols").dir, "image.obj").toPath()))
                .order(ByteOrder.LITTLE_ENDIAN);
        // the table of contents after the header: the segment definitions, then the publics at 24
        int segdef = b.getInt(164) + 1, pub = b.getInt(164 + 24) + 1, end = pub + b.getInt(164 + 28);
        List<Integer> ram = new ArrayList<Integer>();
        int n = 0;
        // Each record spans 10 bytes plus the count in its byte at offset 9, so a count of 8
        // advances p by 18. Records with 0x2002 at offset 4 and a non-zero first int give the RAM
        // addresses collected.
        for (int p = pub; p < end; p += 10 + (b.get(p + 9) & 0xFF), n++)
            if (b.getShort(p + 4) == 0x2002 && b.getInt(p) != 0)
                ram.add(b.getInt(p));
        // The number of records walked must equal the 16-bit value at offset 9 of the file.
        assertEquals(b.getShort(9), n);
        // the data symbols' copies are the last words of the RAM segment, in symbol order
        int ramLength = b.getInt(segdef + 26);
        // With three collected addresses and a RAM length of 100, they must be 88, 92 and 96, in
        // record order.
        for (int i = 0; i < ram.size(); i++)
            assertEquals(ramLength - 4 * (ram.size() - i), (int) ram.get(i));
    }

    @Test
    public void declaredClassesKeepAMemberListedAfterAnotherClassesPair() throws Exception {
        String map = read(ok("inner-classes"), "image.map");
        // p/Outer's declared classes follow its java.lang.Class: no outer class, then Outer$A
        int at = map.indexOf("indirect_ptr", map.indexOf("signature for instances of class p/Outer\n"));
        String declared = map.substring(at, map.indexOf("-----", at));
        assertEquals(declared, 1, count(declared, "null pointer"));
        assertEquals(declared, 1, count(declared, "PVMObject"));
    }

    @Test
    public void classListTakesEveryNameOnALine() throws Exception {
        String stats = read(ok("list"), "stats.txt");
        assertTrue(stats.contains("\nClass p.Helper extends java.lang.Object"));
        assertTrue(stats.contains("\nClass p.Main extends java.lang.Object"));
    }

    @Test
    public void cadulAssemblerTakesAotSymbols() throws Exception {
        assertTrue(read(ok("cadul-aot-symbols"), "image.asm").contains("\n PUBLIC java_lang_String_to_lower\n"));
    }

    @Test
    public void jitPutsTheBackEndIntoTheImage() throws Exception {
        assertTrue(read(ok("jit"), "stats.txt").contains("\nClass COM.velvivia.JIT.Intel.IntelJITCompiler extends"));
    }

    @Test
    public void createStubsStandsInForTheMissingClassAndMethod() throws Exception {
        Run r = ok("create-stubs");
        assertTrue(r.out, r.out.contains("Creating stubs for:\n  s/Gone.class"));
        assertTrue(r.out.contains("Stubbed methods: \n  s/Lib.m()I"));
        // stubs.jar must sit in the job's folder and hold a class for s/Gone.
        ZipFile jar = new ZipFile(new File(r.dir, "stubs.jar"));
        try {
            assertTrue(jar.getEntry("s/Gone.class") != null);
        } finally {
            jar.close();
        }
    }

    @Test
    public void removalAndLazyResolutionShrinkTheImage() throws Exception {
        // The plain x86 ELF job's ROM size is the baseline that -r and -lr must each come in
        // under.
        int rom = number(ok("elf").out, "ROM: ");
        assertTrue(number(ok("r").out, "ROM: ") < rom);
        Run lr = ok("lr");
        assertTrue(number(lr.out, "ROM: ") < rom);
        assertTrue(number(lr.out, "lazy-resolve methods: ") > 0);
    }

    @Test
    public void verifyRefusesTheBrokenClassThatTheDefaultTakes() throws Exception {
        // Without -verify the patched class romizes with status 0; with it, the run must exit 1
        // and name the class, method and descriptor.
        ok("noverify-bad");
        Run r = run("verify-bad");
        assertEquals(1, r.status);
        assertTrue(r.out, r.out.contains("VerifyError: (class: q/Bad, method: f signature: (ILjava/lang/Object;)I)"));
    }

    @Test
    public void refusesOptionsThatDoNotGoTogether() throws Exception {
        assertTrue(run("timeout").out.startsWith("RomizerError: Timeout may not be set on evaluation versions"));
        assertTrue(run("omf-ppc").out.contains("IllegalArgumentException: Invalid architecture/output format combination"));
        assertTrue(run("noloader-jit").out.contains("RomizerError: Can't exclude loader and include jit"));
        assertTrue(run("r-public").out.contains("RomizerError: -noloader is required when removing public"));
        assertTrue(run("windows-ppc").out.startsWith("Error: Bad OS/target combination"));
        // Every refused job must leave its folder empty.
        for (String name : new String[] {"timeout", "omf-ppc", "noloader-jit", "r-public", "windows-ppc"})
            assertEquals(name, 0, run(name).dir.list().length);
    }

    // ---

    static void romize(String name, String target, String... args) throws Exception {
        // Each romize job gets -target and -os linux first, then its own options, and is started
        // through RomizeRun.
        List<String> a = new ArrayList<String>(Arrays.asList("-target", target, "-os", "linux"));
        a.addAll(Arrays.asList(args));
        start(name, "RomizeRun", a.toArray(new String[0]));
    }

    /** Starts a JVM on COM.velvivia.Romizer.mainClass with args, in a folder of its own. */
    static void start(String name, final String mainClass, final String... args) throws Exception {
        // Each job's folder, run-<name>, is its working directory, so the output files of
        // different jobs do not collide.
        final File dir = new File(tmp, "run-" + name);
        dir.mkdirs();
        // Returns at once; the Future is stored under name long before the JVM finishes.
        runs.put(name, pool.submit(() -> {
            // TieredStopAtLevel=1 keeps to the quick C1 compiler and UseSerialGC to a
            // single-threaded collector, for many short JVMs at once; the child gets the test's
            // class path.
            List<String> command = new ArrayList<String>(Arrays.asList(
                    new File(System.getProperty("java.home"), "bin/java").getPath(),
                    "-XX:TieredStopAtLevel=1", "-XX:+UseSerialGC", "-cp", System.getProperty("java.class.path"), "COM.velvivia.Romizer." + mainClass));
            command.addAll(Arrays.asList(args));
            return exec(dir, command.toArray(new String[0]));
        }));
    }

    static Run run(String name) throws Exception {
        // get blocks until the job ends and rethrows a job's exception wrapped in
        // ExecutionException; a name never started makes get run on null.
        return runs.get(name).get();
    }

    static Run ok(String name) throws Exception {
        Run r = run(name);
        // A failed job reports its name and full console output.
        assertEquals(name + ": " + r.out, 0, r.status);
        return r;
    }

    static Run exec(File dir, String... command) throws IOException, InterruptedException {
        // Standard error is merged into the output, and the stream is read to its end before
        // waitFor, so a full pipe cannot stall the child.
        Process p = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = p.getInputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0;)
            out.write(buffer, 0, n);
        Run r = new Run();
        r.dir = dir;
        r.status = p.waitFor();
        r.out = out.toString("ISO-8859-1");
        return r;
    }

    static String read(Run r, String file) throws IOException {
        return new String(Files.readAllBytes(new File(r.dir, file).toPath()), "ISO-8859-1");
    }

    static int count(String text, String s) {
        int n = 0;
        // Searching again from i + 1 counts overlapping matches, so "aa" occurs twice in "aaa".
        for (int i = text.indexOf(s); i >= 0; i = text.indexOf(s, i + 1))
            n++;
        return n;
    }

    static int number(String text, String label) {
        // The label is quoted so it is matched literally, and only the first match counts: for the
        // label ROM:, text holding ROM: 123 gives 123.
        Matcher m = Pattern.compile(Pattern.quote(label) + "(\\d+)").matcher(text);
        assertTrue(label + " in " + text, m.find());
        return Integer.parseInt(m.group(1));
    }

    /** Replaces the one occurrence of from in a class file. */
    static void patch(File f, byte[] from, byte[] to) throws IOException {
        byte[] b = Files.readAllBytes(f.toPath());
        int at = -1;
        // Every offset is tried, and a second match fails the assertion.
        for (int i = 0; i + from.length <= b.length; i++)
            if (Arrays.equals(Arrays.copyOfRange(b, i, i + from.length), from)) {
                assertEquals(-1, at);
                at = i;
            }
        // Only to.length bytes are written at the match; every caller passes to with the same
        // length as from.
        System.arraycopy(to, 0, b, at, to.length);
        Files.write(f.toPath(), b);
    }

    static void delete(File f) {
        File[] list = f.listFiles();
        // listFiles returns null for a plain file, which ends the recursion there.
        if (list != null)
            for (File child : list)
                delete(child);
        f.delete();
    }
}

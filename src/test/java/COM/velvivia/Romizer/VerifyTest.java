/*
 * Compiles seven small classes, rewrites bytes in five of their class files so each breaks one
 * verifier rule, and changes a sixth into a subroutine with a wide ret. It then builds the
 * Romizer's ROMLoader with verification turned on. makeLoader must run before any test. It sets up
 * an x86 linux target, turns verification on only while the loader is constructed, and loads the
 * core classes before any v.* class is asked for. The tests then expect the sound classes to load
 * and each broken one to raise a VerifyError whose message names the class, the method f and the
 * rule broken.
 */
package COM.velvivia.Romizer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import COM.velvivia.ClassFiles;
import COM.velvivia.PercClassLoader.DynamicPercLinker;
import COM.velvivia.util.ClasspathItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** -verify: the rules of the BytecodeVerifier, as the Romizer's loader applies them to classes it loads. */
public class VerifyTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Shared by every test and also installed as Romizer.loader, so classes loaded in one test
     * stay loaded for the next.
     */
    static ROMLoader loader;

    @BeforeClass
    public static void makeLoader() throws Exception {
        // compile returns the output directory, where each class sits under v/ and can be patched
        // in place before anything loads it.
        File dir = ClassFiles.compile(tmp.newFolder(),
                "v.Good", "package v; public class Good {"
                        + " static long mix(int n, double d, Object o) { long acc = 0;"
                        + "  for (int i = 0; i < n; i++) { switch (i % 3) { case 0: acc += i; break; case 1: acc ^= (long) d; break;"
                        + "   default: acc *= 2; } long[] a = {acc}; a[0] += 1; }"
                        + "  try { acc += o.hashCode(); } catch (RuntimeException e) { acc = -1; } finally { acc++; }"
                        + "  String s = n > 0 ? \"p\" : null; return s == null ? acc : acc + s.length(); } }",
                "v.Slot", "package v; public class Slot { static int f(int a, Object o) { return a; } }",
                "v.Join", "package v; public class Join { static int f(boolean b) { return b ? 1 : 2; } }",
                "v.Merge", "package v; public class Merge { static Object f(boolean b, Object o) { if (b) o = null; return o; } }",
                "v.Ret", "package v; public class Ret { static int f() { return 0; } }",
                "v.End", "package v; public class End { static void f() { } }",
                "v.Wide", "package v; public class Wide { static void f() { int a = 1000; a = a * 2; a += 7; } }");
        // iload_0 made iload_1, the Object
        RomizerTest.patch(new File(dir, "v/Slot.class"), bytes(0x1a, 0xac), bytes(0x1b, 0xac));
        // the true branch pushes nothing (iconst_1 made nop) and meets the false one at ireturn
        RomizerTest.patch(new File(dir, "v/Join.class"), bytes(0x99, 0, 7, 4, 0xa7), bytes(0x99, 0, 7, 0, 0xa7));
        // o = null made an int store (iconst_0, istore_1): after the join, slot 1 is no Object
        RomizerTest.patch(new File(dir, "v/Merge.class"), bytes(0x01, 0x4c, 0x2b), bytes(0x03, 0x3c, 0x2b));
        // ireturn made return in an int method
        RomizerTest.patch(new File(dir, "v/Ret.class"), bytes(0x03, 0xac), bytes(0x03, 0xb1));
        // the only instruction, return, made nop (max_stack 0, max_locals 0, length 1)
        RomizerTest.patch(new File(dir, "v/End.class"), bytes(0, 0, 0, 0, 0, 0, 0, 1, 0xb1), bytes(0, 0, 0, 0, 0, 0, 0, 1, 0));
        // the body made a subroutine that returns through a wide ret: jsr 4, return, wide astore 0, wide ret 0
        RomizerTest.patch(new File(dir, "v/Wide.class"), bytes(0x11, 0x03, 0xe8, 0x3b, 0x1a, 0x05, 0x68, 0x3b, 0x84, 0, 7, 0xb1),
                bytes(0xa8, 0, 4, 0xb1, 0xc4, 0x3a, 0, 0, 0xc4, 0xa9, 0, 0));

        // The target and OS are set before the loader exists, since the loader reads
        // Romizer.config while it is built.
        new Target("x86").config(Romizer.config);
        Romizer.os_name = "linux";
        DynamicPercLinker.setUseNewClassloader(false);
        // parseClassPath fills this list with the class library and the directory of compiled and
        // patched classes.
        ArrayList path = new ArrayList();
        ClasspathItem.parseClassPath(RomizerTest.CLASSLIB + File.pathSeparator + dir, path);
        // Verification is on only while the constructor runs; the finally puts noverify back even
        // if construction throws.
        Romizer.config.noverify = false; // -verify
        try {
            // The same loader goes into the static field used by the tests and into
            // Romizer.loader.
            loader = Romizer.loader = new ROMLoader(path, false, false, new Vector(), 0);
        } finally {
            Romizer.config.noverify = true;
        }
        // as romize does before the classes of the list
        PVMJITCode.setExterns();
        // Each core class is loaded here, once, so later findClass calls for v.* classes start
        // from a loader that already holds them.
        for (int i = 0; i < AllClasses.core_classes.length; i++)
            loader.findClass(AllClasses.core_classes[i]);
    }

    @Test
    public void takesJavacCodeWithLoopsSwitchesHandlersAndLongLocals() {
        // A non-null class means every method of v.Good passed verification.
        assertTrue(loader.findClass("v.Good") != null);
    }

    @Test
    public void takesASubroutineThatReturnsThroughAWideRet() {
        assertTrue(loader.findClass("v.Wide") != null);
    }

    @Test
    public void refusesStackAndLocalTypesThatDoNotFit() {
        // Each call checks only the end of the message, so the prefix that names class and method
        // is tested in refuses.
        refuses("v.Slot", "Register pair 1/2 contains wrong type");
        refuses("v.Join", "Inconsistent stack height 1 != 0");
        refuses("v.Merge", "Accessing value from uninitialized register 1");
        refuses("v.Ret", "Wrong return type in function");
        refuses("v.End", "Falling off the end of the code");
    }

    static void refuses(String name, String message) {
        try {
            loader.findClass(name);
            // fail throws an AssertionError, which the VerifyError clause does not catch, so a
            // class that loads fails the test.
            fail(name + " taken");
        } catch (VerifyError e) {
            // For "v.Slot" the message must start with "(class: v/Slot, method: f " and end with
            // the expected rule text; the message itself is shown if the check fails.
            assertTrue(e.getMessage(), e.getMessage().startsWith("(class: " + name.replace('.', '/') + ", method: f ")
                    && e.getMessage().endsWith(message));
        }
    }

    static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < b.length; i++)
            b[i] = (byte) values[i];
        return b;
    }
}

package COM.velvivia.JIT.ppc;

import static COM.velvivia.Augmentor.AugmentorJIT.find;
import static COM.velvivia.Augmentor.AugmentorJIT.hex;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import COM.velvivia.Programs;
import COM.velvivia.Augmentor.AugmentorJIT;
import COM.velvivia.Augmentor.AugmentorTest;

/**
 * PowerPC code of a class loaded and linked by the Augmentor's loader and linker (-target ppc -aot,
 * with and without -hardware-floating-point). Arguments live below r15 (the first at -4, a long's
 * high word first), results come back in r3 (r3 low, r4 high for long); code is big-endian words.
 */
public class PPCJITCompilerTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    static Map<String, byte[]> hw, soft;

    @BeforeClass
    public static void compile() throws Exception {
        String cp = AugmentorJIT.classpath(tmp.getRoot(), "p.A", "package p; public class A {"
                + " static int add(int a, int b) { return a + b; }"
                + " static long addl(long a, long b) { return a + b; }"
                + " static double muld(double a, double b) { return a * b; }"
                + " static int call(int a) { return add(a, 1); }"
                + " static int elem(int[] a, int i) { return a[i]; }"
                + " static int div(int a, int b) { return a / b; }"
                + " static int rem(int a, int b) { return a % b; }"
                + " static int div8(int a) { return a / 8; }"
                + " static int cmpl(long a, long b) { return a < b ? 1 : 0; }"
                + " static int d2i(double a) { return (int) a; }"
                + " static int shl(int a, int b) { return a << b; }"
                + " static int ushr32(int a, int b, int c) { return (a * b) + (c >>> 32) * 3 + a; }"
                + " static int c1() { return 5; } static int c2() { return 0x50000; }"
                + " static int c3() { return -2; } static int c4() { return 0x12345678; }"
                + " static long lc() { return 0x123456789abcdefL; } }");
        hw = AugmentorJIT.compile("p/A", "-target", "ppc", "-hardware-floating-point", "-os", "linux", "-aot", "-is", "0",
                "-c", cp, "p.A");
        soft = AugmentorJIT.compile("p/A", "-target", "ppc", "-os", "linux", "-aot", "-is", "0", "-c", cp, "p.A");
    }

    static byte[] code(Map<String, byte[]> code, String method) {
        byte[] c = code.get(method);
        assertNotNull(method + " was not compiled", c);
        return c;
    }

    static void assertHas(Map<String, byte[]> code, String method, String pattern) {
        byte[] c = code(code, method);
        assertTrue(method + " lacks " + pattern + ": " + hex(c), find(c, pattern) >= 0);
    }

    @Test
    public void compilesWithHardwareAndSoftFloatingPoint() {
        for (Map<String, byte[]> c : new Map[] {hw, soft}) {
            // rlwinm r15,r15,0,0,30; lwz r3,-4(r15); lwz r7,-8(r15); add r3,r3,r7; blr; end word
            assertEquals("55 ef 00 3c 80 6f ff fc 80 ef ff f8 7c 63 3a 14 4e 80 00 20 00 00 00 00",
                    hex(code(c, "add(II)I")));
            // lwz r3,-4 (a low); lwz r7,-8 (a high); lwz r11,-12; lwz r4,-16; addc r3,r3,r11; adde r4,r7,r4
            assertEquals("55 ef 00 3c 80 6f ff fc 80 ef ff f8 81 6f ff f4 80 8f ff f0 7c 63 58 14 7c 87 21 14"
                    + " 4e 80 00 20 00 00 00 00", hex(code(c, "addl(JJ)J")));
            // li r7,1; stw r7,-8(r15); stw r3,-4(r15); lis r7,0; ori r3,r7,0 (the method, relocated);
            // lwz r0,16(r3); mtctr r0; bctrl
            assertHas(c, "call(I)I", "38 e0 00 01 90 ef ff f8 90 6f ff fc 3c e0 00 00 60 e3 00 00 80 03 00 10"
                    + " 7c 09 03 a6 4e 80 04 21");
            // lwz r11,-4(r3) (the array); lwz r4,-20(r11) (its length); cmplw r7,r4; bge bounds;
            // slwi r4,r7,2; lwzx r3,r11,r4
            byte[] e = code(c, "elem([II)I");
            int check = find(e, "81 63 ff fc 80 8b ff ec 7c 07 20 40 40 80 00 ?? 54 e4 10 3a 7c 6b 20 2e");
            assertTrue(hex(e), check >= 0);
            // bounds: mr r3,r7 (the index); lis r0,0; ori r0,r0,0x16 (the bounds stub); mtctr r0; bctrl
            assertEquals(check + 12 + e[check + 15], find(e, "7c e3 3b 78 3c 00 00 00 60 00 00 16 7c 09 03 a6 4e 80 04 21"));
        }
        // lfd f1,-8(r15); lfd f5,-16(r15); fmul f1,f1,f5; stfd f1,-8(r15); blr
        assertEquals("55 ef 00 3c c8 2f ff f8 c8 af ff f0 fc 21 01 72 d8 2f ff f8 4e 80 00 20 00 00 00 00",
                hex(code(hw, "muld(DD)D")));
        // soft: the words of a and b in r3..r6, li r7,2 (multiply); the double emulation stub 0x28
        byte[] m = code(soft, "muld(DD)D");
        int call = find(m, "38 e0 00 02 3c 00 00 00 60 00 00 28 7c 09 03 a6");
        assertTrue(hex(m), call >= 0 && find(m, "4e 80 04 21", call) > call);
        for (int i = 0; i < m.length; i += 4) {
            int op = (m[i] & 0xff) >> 2;
            assertTrue("floating point instruction at " + i, op < 48 || op > 55 && op != 59 && op != 63);
        }
    }

    @Test
    public void constantsTakeOneOrTwoInstructions() {
        // li r3,5; lis r3,5; li r3,-2; lis r3,0x1234 + ori r3,r3,0x5678
        assertEquals("38 60 00 05 4e 80 00 20 00 00 00 00", hex(code(hw, "c1()I")));
        assertEquals("3c 60 00 05 4e 80 00 20 00 00 00 00", hex(code(hw, "c2()I")));
        assertEquals("38 60 ff fe 4e 80 00 20 00 00 00 00", hex(code(hw, "c3()I")));
        assertEquals("3c 60 12 34 60 63 56 78 4e 80 00 20 00 00 00 00", hex(code(hw, "c4()I")));
        // low word in r3, high word in r4
        assertEquals("3c 60 89 ab 60 63 cd ef 3c 80 01 23 60 84 45 67 4e 80 00 20 00 00 00 00", hex(code(hw, "lc()J")));
    }

    @Test
    public void divisionChecksZeroAndMinusOneAndShiftsForPowersOfTwo() {
        // cmpwi r7,0; bne +20; lis r0,0; ori r0,r0,0x12 (zero-divide stub); mtctr; bctrl;
        // cmpwi r7,-1; bne +12; neg r11,r3; b +8; divw r11,r3,r7
        assertHas(hw, "div(II)I", "2c 07 00 00 40 82 00 14 3c 00 00 00 60 00 00 12 7c 09 03 a6 4e 80 04 21"
                + " 2c 07 ff ff 40 82 00 0c 7d 63 00 d0 48 00 00 08 7d 63 3b d6");
        // x % -1: li r11,0; else divw r11,r3,r7; mullw r11,r11,r7; subf r11,r11,r3
        assertHas(hw, "rem(II)I", "2c 07 ff ff 40 82 00 0c 39 60 00 00 48 00 00 10 7d 63 3b d6 7d 6b 39 d6 7d 6b 18 50");
        // srawi r7,r3,3; addze r7,r7: the carry of a negative dividend rounds toward zero
        assertEquals("55 ef 00 3c 80 6f ff fc 7c 67 1e 70 7c e7 01 94 7c e3 3b 78 4e 80 00 20 00 00 00 00",
                hex(code(hw, "div8(I)I")));
    }

    /**
     * Divisors of 2^30 or more in absolute value have no reciprocal that fits: they take divw.
     * x % 1 is 0, not a shift by 32.
     */
    @Test(timeout = 30000)
    public void largeConstantDivisorsTakeTheDivideAndRemainderByOneIsZero() throws Exception {
        String cp = AugmentorJIT.classpath(tmp.newFolder(), "p.B", "package p; public class B {"
                + " static int div(int a) { return a / 0x40000001; }"
                + " static int divmin(int a) { return a / Integer.MIN_VALUE; }"
                + " static int rem1(int a) { return a % 1; } }");
        Map<String, byte[]> b = AugmentorJIT.compile("p/B", "-target", "ppc", "-os", "linux", "-aot", "-is", "0", "-c", cp, "p.B");
        // lis r7,0x4000; ori r7,r7,1; divw r7,r3,r7; mr r3,r7
        assertHas(b, "div(I)I", "3c e0 40 00 60 e7 00 01 7c e3 3b d6 7c e3 3b 78");
        // lis r7,0x8000; divw r7,r3,r7
        assertHas(b, "divmin(I)I", "3c e0 80 00 7c e3 3b d6 7c e3 3b 78");
        // lwz r3,24(r15) (a); li r7,0; mr r3,r7
        assertHas(b, "rem1(I)I", "80 6f 00 18 38 e0 00 00 7c e3 3b 78");
    }

    /** Soft floating point negates a double into a new register, so the value itself stays. */
    @Test(timeout = 30000)
    public void softDoubleNegationLeavesItsOperandAlone() throws Exception {
        String cp = AugmentorJIT.classpath(tmp.newFolder(), "p.N", "package p; public class N {"
                + " static double negd(double a) { return a + -a; } }");
        Map<String, byte[]> n = AugmentorJIT.compile("p/N", "-target", "ppc", "-os", "linux", "-aot", "-is", "0", "-c", cp, "p.N");
        // lwz r3,24(r15) (a, high word); lwz r7,28(r15); xoris r11,r3,0x8000 (-a, high word): r3
        // still holds a for the first operand of the add; mr r5,r11 passes -a as the second
        assertHas(n, "negd(D)D", "80 6f 00 18 80 ef 00 1c 6c 6b 80 00");
        assertHas(n, "negd(D)D", "7d 65 5b 78 4e 80 04 21");
    }

    @Test
    public void comparesAndConversionsFollowJavaRules() {
        // cmpw r7,r4 (high words, signed); blt one; bgt zero; cmplw r3,r11 (low words, unsigned);
        // bge zero; one: li r3,1; b end; zero: li r3,0
        assertEquals("55 ef 00 3c 80 6f ff fc 80 ef ff f8 81 6f ff f4 80 8f ff f0 7c 07 20 00 41 80 00 10"
                + " 41 81 00 14 7c 03 58 40 40 80 00 0c 38 60 00 01 48 00 00 08 38 60 00 00 4e 80 00 20 00 00 00 00",
                hex(code(hw, "cmpl(JJ)I")));
        // fcmpu cr0,f1,f1; beq +12 (not NaN); li r3,0; b +16; fctiwz f1,f1 (saturates)
        assertHas(hw, "d2i(D)I", "fc 01 08 00 41 82 00 0c 38 60 00 00 48 00 00 10 fc 20 08 1e");
        // andi. r11,r7,31; slw r3,r3,r11: the shift count is taken modulo 32
        assertHas(hw, "shl(II)I", "70 eb 00 1f 7c 63 58 30");
        // c >>> 32 is c: rlwinm r8,r4,0,0,31 (a move into r8, not r9); mulli r8,r8,3
        assertHas(hw, "ushr32(III)I", "54 88 00 3e 1d 08 00 03");
    }

    /** The listing of -Djit.debug=true gives each tree the pc of its own bytecode, an iinc's too. */
    @Test(timeout = 60000)
    public void listingGivesAnIincItsOwnPc() throws Exception {
        String cp = AugmentorJIT.classpath(tmp.newFolder(), "p.I", "package p; public class I { static int up(int i) { i += 5; return i; } }");
        Programs.Run run = Programs.run(tmp.getRoot(), null, new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djit.debug=true", "-cp", System.getProperty("java.class.path"), AugmentorTest.Behind.class.getName(),
                "-target", "ppc", "-os", "linux", "-aot", "-c", cp, "-o", tmp.newFolder().getPath(), "p.I");
        assertEquals(0, run.status);
        // iinc 0, 5 is the first bytecode, at pc 0
        assertTrue(run.out, run.out.contains("(0:CONSTI  5 "));
    }
}

package COM.velvivia.JIT.arm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import COM.velvivia.Augmentor.AugmentorJIT;
import COM.velvivia.JIT.Instruction;

/**
 * ARM code of a class loaded and linked by the Augmentor's loader and linker (-target arm-swfp and
 * arm-be-swfp with -aot). Arguments live below r10 (the first at -4), results come back in r0
 * (r0:r1 for long, the high word first when big-endian); constants that no immediate holds go to
 * a pool after the code. The code is compared as instruction words read in the target byte order.
 */
public class armJITCompilerTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each map goes from method descriptor to code bytes, for the same class in each byte order.
     */
    static Map<String, byte[]> little, big;

    @BeforeClass
    public static void compile() throws Exception {
        String cp = AugmentorJIT.classpath(tmp.getRoot(), "p.A", "package p; public class A {"
                + " static int add(int a, int b) { return a + b; }"
                + " static long addl(long a, long b) { return a + b; }"
                + " static double muld(double a, double b) { return a * b; }"
                + " static int call(int a) { return add(a, 1); }"
                + " static int elem(int[] a, int i) { return a[i]; }"
                + " static int big() { return 0x12345678; }"
                + " static int div(int a, int b) { return a / b; }"
                + " static int div3(int a) { return a / 3; }"
                + " static int div8(int a) { return a / 8; } static int div1(int a) { return a / 1; }"
                + " static int cmpl(long a, long b) { return a < b ? 1 : 0; }"
                + " static int shl(int a, int b) { return a << b; }"
                + " static int ushr32(int a) { return a >>> 32; } static int shr32(int a) { return a >> 32; }"
                + " static int c1() { return 5; } static int c2() { return 0x50000; }"
                + " static int c3() { return 0xff000000; } static int c4() { return -2; }"
                + " static int c5(int a) { return a == 0x12345678 ? 0x12345678 : a + 0x12345678; }"
                + " static long lc() { return 0x123456789abcdefL; } }");
        little = AugmentorJIT.compile("p/A", "-target", "arm-swfp", "-os", "linux", "-aot", "-is", "0", "-c", cp, "p.A");
        big = AugmentorJIT.compile("p/A", "-target", "arm-be-swfp", "-os", "linux", "-aot", "-is", "0", "-c", cp, "p.A");
    }

    /** The code of the method as 32-bit words in hex, read in the byte order of the target. */
    static String words(Map<String, byte[]> code, String method) {
        byte[] c = code.get(method);
        assertNotNull(method + " was not compiled", c);
        // The code is made only of whole 32-bit instructions.
        assertEquals(0, c.length % 4);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < c.length; i += 4) {
            int w = 0;
            for (int k = 0; k < 4; k++)
                w |= (c[i + k] & 0xff) << (code == big ? 24 - 8 * k : 8 * k);
            sb.append(i == 0 ? "" : " ").append(String.format("%08x", w));
        }
        return sb.toString();
    }

    static void assertHas(Map<String, byte[]> code, String method, String pattern) {
        String w = words(code, method);
        // String.matches must match the whole text, hence the .* on each side; a . in a pattern
        // stands for any hex digit.
        assertTrue(method + " lacks " + pattern + ": " + w, w.matches(".*" + pattern + ".*"));
    }

    /** The word index of the first instruction matching pattern (a regex over whole words). */
    static int index(String words, String pattern) {
        String[] w = words.split(" ");
        for (int i = 0; i < w.length; i++)
            if (w[i].matches(pattern))
                return i;
        // Returns -1 when no word matches.
        return -1;
    }

    @Test
    public void compilesLittleAndBigEndian() {
        // The expected words are the same for both maps, since words reads each one in its own
        // target order.
        for (Map<String, byte[]> c : new Map[] {little, big}) {
            // bic r10,r10,#1; ldr r0,[r10,#-4]; ldr r1,[r10,#-8]; add r0,r0,r1; mov pc,lr; end word
            assertEquals("e3caa001 e51a0004 e51a1008 e0800001 e1a0f00e 00000000", words(c, "add(II)I"));
            // ldr r0,[r10,#24] (a); mov r1,#1; str r1,[r10,#-8]; str r0,[r10,#-4];
            // ldr r0,[pc,#20] (the method, from the pool); mov lr,pc; ldr pc,[r0,#16]
            assertHas(c, "call(I)I", "e59a0018 e3a01001 e50a1008 e50a0004 e59f0014 e1a0e00f e590f010 .*");
            String call = words(c, "call(I)I");
            // The pc reads two words ahead, so ldr r0,[pc,#20] at word i reads word i + 2 + 5;
            // that pool entry holds zero here.
            assertEquals("00000000", call.split(" ")[index(call, "e59f0014") + 2 + 5]);
            // ldr r2,[r0,#-4] (the array); ldr r3,[r2,#-20] (its length); cmp r1,r3; bcs bounds;
            // mov r3,r1,lsl #2; ldr r0,[r2,r3]
            String elem = words(c, "elem([II)I");
            int bcs = index(elem, "2a0000..") ;
            assertHas(c, "elem([II)I", "e5102004 e5123014 e1510003 2a0000.. e1a03101 e7920003 .*");
            // bounds: mov r0,r1 (the index); mov lr,pc; ldr pc,[r11,#108] (the bounds stub)
            int target = bcs + 2 + Integer.parseInt(elem.split(" ")[bcs].substring(2), 16);
            assertEquals(target, index(elem, "e1a00001"));
            assertHas(c, "elem([II)I", ".*e1a00001 e1a0e00f e59bf06c 00000000");
            // soft floating point: mov lr,pc; ldr pc,[r11,#220] (the double multiply)
            assertHas(c, "muld(DD)D", ".*e59a0020 e59a1024 e59a2018 e59a301c e1a0e00f e59bf0dc .*");
            // ldr r0,[pc,#0]; mov pc,lr; pool: 0x12345678
            assertEquals("e3caa001 e59f0000 e1a0f00e 12345678 00000000", words(c, "big()I"));
        }
        // hex writes three characters per byte, so 36 to 47 covers bytes 12 to 15: the pool word,
        // stored in the target byte order.
        assertEquals("78 56 34 12", AugmentorJIT.hex(little.get("big()I")).substring(36, 47));
        assertEquals("12 34 56 78", AugmentorJIT.hex(big.get("big()I")).substring(36, 47));
        // ldr r0,[r10,#-8] (low); ldr r1,[r10,#-4] (high); ...; adds r0,r0,r2; adc r1,r1,r3
        assertEquals("e3caa001 e51a0008 e51a1004 e51a2010 e51a300c e0900002 e0a11003 e1a0f00e 00000000",
                words(little, "addl(JJ)J"));
        // big-endian: the low words at -4 and -12; adds r4,r0,r2; adc r1,r1,r3; then high word to r0,
        // low word to r1
        assertEquals("e3caa001 e51a0004 e51a1008 e51a200c e51a3010 e0904002 e0a11003 e50a1014 e1a01004"
                + " e51a5014 e1a00005 e1a0f00e 00000000", words(big, "addl(JJ)J"));
    }

    @Test
    public void constantsTakeRotatedImmediatesElseThePool() {
        assertEquals("e3caa001 e3a00005 e1a0f00e 00000000", words(little, "c1()I"));   // mov r0,#5
        // 0x05 rotated right by 2 * 8 = 16 bits gives 0x50000.
        assertEquals("e3caa001 e3a00805 e1a0f00e 00000000", words(little, "c2()I"));   // mov r0,#0x50000
        // 0xff rotated right by 8 bits gives 0xff000000.
        assertEquals("e3caa001 e3a004ff e1a0f00e 00000000", words(little, "c3()I"));   // mov r0,#0xff000000
        // mvn of 1 gives -2.
        assertEquals("e3caa001 e3e00001 e1a0f00e 00000000", words(little, "c4()I"));   // mvn r0,#1
        // the compare loads 0x12345678 from the pool (once); the add takes four rotated immediates:
        // 0x12000000, 0x1400, 0x344000, 0x278
        String c5 = words(little, "c5(I)I");
        // 0x12000000 + 0x344000 + 0x1400 + 0x278 = 0x12345678, and the pool ends with a single
        // copy of it.
        assertTrue(c5, c5.matches("e3caa001 e51a0004 e59f1024 e1500001 .* e2800412 e2800d50 e28009d1 e2800f9e"
                + " e1a0f00e 12345678 00000000"));
        // a long constant: ldr r0,[pc,#4] (low); ldr r1,[pc,#4] (high); pool low, high
        assertEquals("e3caa001 e59f0004 e59f1004 e1a0f00e 89abcdef 01234567 00000000", words(little, "lc()J"));
        // Big-endian loads the high word into r0, while the pool order stays low then high.
        assertEquals("e3caa001 e59f1004 e59f0004 e1a0f00e 89abcdef 01234567 00000000", words(big, "lc()J"));
    }

    /**
     * In div3, 0x55555556 is (2^32 + 2) / 3. For a = -7 the high word of the product is -3, and
     * adding the sign bit 1 gives -2, which is Java's -7 / 3. In div1 the lookahead scans the
     * whole string, so any mov with such a shift field fails it.
     */
    @Test
    public void divisionChecksZeroAndMultipliesForConstants() {
        // cmp r1,#0; moveq lr,pc; ldreq pc,[r11,#92] (zero-divide stub); mov lr,pc; ldr pc,[r11,#272]
        assertHas(little, "div(II)I", ".*e3510000 01a0e00f 059bf05c e1a0e00f e59bf110 .*");
        // ldr r1,[pc] (0x55555556); smull r1,r2,r0,r1; add r2,r2,r0,lsr #31 (rounds toward zero)
        assertEquals("e3caa001 e51a0004 e59f100c e0c21190 e0822fa0 e1a00002 e1a0f00e 55555556 00000000",
                words(little, "div3(I)I"));
        // by 8: the absolute value shifted logically (lsr #3), so MIN_VALUE / 8 keeps its sign
        assertHas(little, "div8(I)I", ".*e1a0.1a. .*");
        // by 1: a plain move, not a shift by #0 (which ARM reads as a shift by 32)
        assertTrue(words(little, "div1(I)I").matches("(?!.*e1a0.0[24]..).*"));
    }

    @Test
    public void comparesAndShiftsFollowJavaRules() {
        // cmp r1,r3 (high words): blt one; bgt zero; cmp r0,r2 (low words): bcc one (unsigned); bhi
        // zero; b zero; one: mov r0,#1; b end; zero: mov r0,#0
        assertHas(little, "cmpl(JJ)I", ".*e1510003 ba000004 ca000005 e1500002 3a000001 8a000002 ea000001"
                + " e3a00001 ea000000 e3a00000 e1a0f00e 00000000");
        // and r2,r1,#31; mov r0,r0,lsl r2: the shift count is taken modulo 32
        assertHas(little, "shl(II)I", ".*e201201f e1a00210 .*");
        // a constant count of 32 is a plain move, not a shift by #0 (which ARM reads as a shift by 32)
        assertEquals("e3caa001 e51a0004 e1a0f00e 00000000", words(little, "ushr32(I)I"));
        // Java masks a constant shift count to five bits, so a count of 32 shifts by nothing and
        // both methods return a unchanged.
        assertEquals("e3caa001 e51a0004 e1a0f00e 00000000", words(little, "shr32(I)I"));
    }

    /** Runs loadTooFar on insn and returns the words of what it became, in order. */
    static String splitFar(armInstruction insn) {
        armInstruction head = new armInstruction(Instruction.LISTHEAD);
        // A self-linked head makes an empty circular list; loadTooFar may add instructions around
        // insn, so the walk starts at the head.
        head.seqnext = head.seqprior = head;
        insn.insertAfter(head);
        insn.loadTooFar();
        StringBuilder sb = new StringBuilder();
        for (Instruction i = head.seqnext; i != head; i = i.seqnext) {
            byte[] c = new byte[8];
            // Each instruction is assembled on its own into bytes 4 to 7 and printed in buffer
            // order.
            i.assemble(c, 4, new Vector(), null, false, false);
            sb.append(sb.length() == 0 ? "" : " ").append(String.format("%02x%02x%02x%02x", c[4], c[5], c[6], c[7]));
        }
        return sb.toString();
    }

    @Test
    public void farLoadsAndStoresAreSplit() {
        // 0x12345 = 0x344 + 0x12000 + 1, and each part is a rotated immediate. A load uses its
        // destination as scratch. A store cannot, because r1 holds the value, so it moves the base
        // and puts it back; 0x345 fits the 12-bit offset. ldrh and strh take at most 255, so 300
        // is split as 0x100 + 44.
        armOperandFactory of = new armOperandFactory();
        // ldr r0,[r2,#0x12345]: mov r0,#0x344; orr r0,r0,#0x12000; orr r0,r0,#1; ldr r0,[r2,r0]
        assertEquals("e3a00fd1 e3800b48 e3800340 e7920000",
                splitFar(new armInstruction(armConstants.LDR, of.reg32(0), of.baseOffset(of.reg32(2), 0x12345))));
        // str r1,[r2,#0x12345]: add r2,r2,#0x12000; str r1,[r2,#0x345]; sub r2,r2,#0x12000
        assertEquals("e2822a12 e5821345 e2422a12",
                splitFar(new armInstruction(armConstants.STR, of.reg32(1), of.baseOffset(of.reg32(2), 0x12345))));
        // ldrh takes an 8-bit offset: ldrh r0,[r2,#300] is mov r0,#300; ldrh r0,[r2,r0]
        assertEquals("e3a00f4b e19200b0",
                splitFar(new armInstruction(armConstants.LDRH, of.reg32(0), of.baseOffset(of.reg32(2), 300))));
        // and so does strh: add r2,r2,#0x100; strh r1,[r2,#44]; sub r2,r2,#0x100
        assertEquals("e2822c01 e1c212bc e2422c01",
                splitFar(new armInstruction(armConstants.STRH, of.reg32(1), of.baseOffset(of.reg32(2), 300))));
    }
}

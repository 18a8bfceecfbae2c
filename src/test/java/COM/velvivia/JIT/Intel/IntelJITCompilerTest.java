package COM.velvivia.JIT.Intel;

import static COM.velvivia.Augmentor.AugmentorJIT.find;
import static COM.velvivia.Augmentor.AugmentorJIT.hex;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import COM.velvivia.Augmentor.AugmentorJIT;

/**
 * IA-32 code of a class loaded and linked by the Augmentor's loader and linker (-target x86 -aot).
 * Arguments live below EDI (the first at -4), results come back in EAX (EDX:EAX for long, the
 * argument slot for double); every code ends with the end-of-code relocation 0x7c0000.
 */
public class IntelJITCompilerTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Keyed by method name and descriptor, such as "add(II)I".
     */
    static Map<String, byte[]> code;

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
                + " static int loop(int n) { int s = 0; for (int i = 0; i < n; i++) s += i; return s; }"
                + " static int bigloop(int n) { int s = 0; for (int i = 0; i < n; i++) { s += i * 3; s ^= s >> 3;"
                + "   s += s << 5; s -= i; s += i * 7; s ^= s >>> 9; s += s << 2; s -= i << 4; s += i * 11;"
                + "   s ^= s >> 13; s += i * 13; s ^= s << 3; s += s >> 5; s -= i * 17; s += s >>> 1; } return s; } }");
        // -is 0: no inlining, so that call keeps its call
        code = AugmentorJIT.compile("p/A", "-target", "x86", "-os", "linux", "-aot", "-is", "0", "-c", cp, "p.A");
    }

    static byte[] code(String method) {
        byte[] c = code.get(method);
        assertNotNull(method + " was not compiled", c);
        return c;
    }

    static void assertHas(String method, String pattern) {
        // In a pattern, ?? matches any byte, and find gives -1 when the pattern is absent.
        assertTrue(method + " lacks " + pattern + ": " + hex(code(method)), find(code(method), pattern) >= 0);
    }

    @Test
    public void compilesArithmeticCallsArrayAccessAndDivision() {
        // and edi,-2; mov eax,[edi-4]; add eax,[edi-8]; ret; end marker
        assertEquals("83 e7 fe 8b 47 fc 03 47 f8 c3 00 00 7c 00", hex(code("add(II)I")));
        // mov eax,[edi-8]; mov ecx,[edi-4]; add eax,[edi-16]; adc ecx,[edi-12]; mov edx,ecx; ret
        assertEquals("83 e7 fe 8b 47 f8 8b 4f fc 03 47 f0 13 4f f4 89 ca c3 00 00 7c 00", hex(code("addl(JJ)J")));
        // fld qword [edi-8]; fmul qword [edi-16]; fstp qword [edi-8]; ret
        assertEquals("83 e7 fe dd 47 f8 dc 4f f0 dd 5f f8 c3 00 00 7c 00", hex(code("muld(DD)D")));
        // mov [edi-8],ecx (the 1); mov [edi-4],eax (a); lea ebp,[method add]; call [ebp+16]
        assertHas("call(I)I", "c7 c1 01 00 00 00 89 4f f8 89 47 fc 8d 2d 00 00 00 00 ff 55 10");

        // mov edx,[eax-4] (the array); cmp ecx,[edx-20] (its length); jae bounds; mov eax,[edx+ecx*4]
        byte[] elem = code("elem([II)I");
        // The jae rel8 sits at check + 6 with its displacement at check + 7, so its target is
        // check + 8 + displacement.
        int check = find(elem, "8b 50 fc 3b 4a ec 73 ?? 8b 04 8a");
        assertTrue(hex(elem), check >= 0);
        // the unsigned jump goes to: mov eax,ecx (the index); call the bounds stub (relocation 0x58)
        assertEquals(check + 8 + elem[check + 7], find(elem, "89 c8 e8 ?? ?? 58 00"));

        // cdq; mov ecx,[edi+20]; test ecx,ecx; jne +5; call the zero-divide stub (relocation 0x48);
        // cmp ecx,-1; jne +4; neg eax; jmp +2; idiv ecx
        assertHas("div(II)I", "99 8b 4f 14 85 c9 75 05 e8 ?? ?? 48 00 83 f9 ff 75 04 f7 d8 eb 02 f7 f9");
    }

    /** Each relocated word holds its kind and the distance back to the one before (0 for the first). */
    @Test
    public void relocationsChainBackFromTheEndMarker() {
        for (String m : new String[] {"call(I)I", "elem([II)I", "div(II)I", "add(II)I"}) {
            byte[] c = code(m);
            // The last 4 bytes are the end marker; for add they read 00 00 7c 00, that is kind
            // 0x7c with distance 0.
            int at = c.length - 4;
            int word = word(c, at);
            assertEquals(m, 0x7c0000, word & 0xffff0000);
            int n = 0;
            // A distance of 0 marks the first relocation and ends the walk.
            while ((word & 0xffff) != 0) {
                at -= word & 0xffff;
                // A distance reaching back past the start of the code would break the chain.
                assertTrue(m, at >= 0);
                word = word(c, at);
                assertTrue(m + " at " + at, (word & 0xffff0000) != 0);
                n++;
            }
            // all but add: the stack check; call: + the preemption flag and stub; elem: + the bounds
            // stub; div: + the zero-divide stub
            assertEquals(m, m.startsWith("add") ? 0 : m.startsWith("call") ? 3 : 2, n);
        }
    }

    static int word(byte[] c, int at) {
        // Little-endian, as IA-32 stores words: 00 00 7c 00 reads as 0x7c0000.
        return (c[at] & 0xff) | (c[at + 1] & 0xff) << 8 | (c[at + 2] & 0xff) << 16 | (c[at + 3] & 0xff) << 24;
    }

    @Test
    public void divisionRoundsTowardZeroAndTakesMinusOneApart() {
        // cdq; and edx,7; add eax,edx; sar eax,3: negative dividends are biased by 7 first
        assertEquals("83 e7 fe 8b 47 fc 99 83 e2 07 01 d0 c1 f8 03 c3 00 00 7c 00", hex(code("div8(I)I")));
        // x % -1 is 0 without idiv (MIN_VALUE % -1 would trap): cmp ecx,-1; jne; xor edx,edx; jmp;
        // cdq; idiv ecx; mov eax,edx
        assertHas("rem(II)I", "85 c9 75 05 e8 ?? ?? 48 00 83 f9 ff 75 04 31 d2 eb 03 99 f7 f9 89 d0");
    }

    /** Divisors of 2^30 or more in absolute value have no reciprocal that fits: they take idiv. */
    @Test(timeout = 30000)
    public void largeConstantDivisorsTakeTheDivide() throws Exception {
        // 0x40000001 is just above 2^30, and MIN_VALUE is the largest in absolute value.
        String cp = AugmentorJIT.classpath(tmp.newFolder(), "p.B", "package p; public class B {"
                + " static int div(int a) { return a / 0x40000001; }"
                + " static int divmin(int a) { return a / Integer.MIN_VALUE; } }");
        Map<String, byte[]> b = AugmentorJIT.compile("p/B", "-target", "x86", "-os", "linux", "-aot", "-is", "0", "-c", cp, "p.B");
        // mov eax,[edi-4]; cdq; mov ecx,divisor; idiv ecx; ret
        assertEquals("83 e7 fe 8b 47 fc 99 c7 c1 01 00 00 40 f7 f9 c3 00 00 7c 00", hex(b.get("div(I)I")));
        // The immediates read little-endian: 01 00 00 40 is 0x40000001, and 00 00 00 80 is
        // MIN_VALUE.
        assertEquals("83 e7 fe 8b 47 fc 99 c7 c1 00 00 00 80 f7 f9 c3 00 00 7c 00", hex(b.get("divmin(I)I")));
    }

    /** Int operations on two constants fold to the int result of Java: overflow wraps to 32 bits. */
    @Test
    public void foldedIntConstantsWrapAround() throws Exception {
        // Expected results: 10^10 wraps to 0x540be400, and >> 16 gives 0x540b. MIN_VALUE - 1 wraps
        // to 0x7fffffff, and >> 16 gives 0x7fff. -8 >>> 1 is 0x7ffffffc.
        String cp = AugmentorJIT.classpath(tmp.newFolder(), "p.F", "package p; public class F {"
                + " static int mul() { int x = 100000; return (x * 100000) >> 16; }"
                + " static int sub() { int x = Integer.MIN_VALUE; return (x - 1) >> 16; }"
                + " static int ushr() { int x = -8; return x >>> 1; } }");
        // istore_0, iload_0 become nops, so that both operands are constants on the stack
        File f = new File(cp.split(File.pathSeparator)[0], "p/F.class");
        byte[] b = Files.readAllBytes(f.toPath());
        // 0x3b is istore_0 and 0x1a is iload_0; 0 is the nop opcode.
        for (int i = 0; i + 1 < b.length; i++)
            if (b[i] == 0x3b && b[i + 1] == 0x1a)
                b[i] = b[i + 1] = 0;
        Files.write(f.toPath(), b);
        Map<String, byte[]> c = AugmentorJIT.compile("p/F", "-target", "x86", "-os", "linux", "-aot", "-c", cp, "p.F");
        // mov eax,result; ret
        assertEquals("c7 c0 0b 54 00 00 c3 00 00 7c 00", hex(c.get("mul()I")));
        assertEquals("c7 c0 ff 7f 00 00 c3 00 00 7c 00", hex(c.get("sub()I")));
        assertEquals("c7 c0 fc ff ff 7f c3 00 00 7c 00", hex(c.get("ushr()I")));
    }

    @Test
    public void longCompareIsSignedOnHighWordsAndUnsignedOnLowWords() {
        byte[] c = code("cmpl(JJ)I");
        // mov eax,[edi-4]; cmp eax,[edi-12]; jg; jl; mov ecx,[edi-8]; cmp ecx,[edi-16]; ja; jae
        int at = find(c, "8b 47 fc 3b 47 f4 7f ?? 7c ?? 8b 4f f8 3b 4f f0 77 ?? 73 ??");
        assertTrue(hex(c), at >= 0);
        int one = find(c, "c7 c0 01 00 00 00"), zero = find(c, "c7 c0 00 00 00 00");
        // Each rel8 displacement is a signed Java byte, taken from the end of its 2-byte jump.
        assertEquals(zero, at + 8 + c[at + 7]);      // jg: a > b
        assertEquals(one, at + 10 + c[at + 9]);      // jl: a < b
        assertEquals(zero, at + 18 + c[at + 17]);    // ja
        assertEquals(zero, at + 20 + c[at + 19]);    // jae
        // Falling through the jae leads straight to mov eax,1.
        assertEquals(one, at + 20);                  // low word below: a < b
    }

    @Test
    public void doubleToIntTruncatesSaturatesAndMapsNaNToZero() {
        byte[] c = code("d2i(D)I");
        // control word 0xe7f (truncate) around the conversion, 0x27f (round to nearest) after
        int trunc = find(c, "68 7f 0e 00 00 d9 6c 24 00"), back = find(c, "68 7f 02 00 00 d9 6c 24 00");
        // fld qword; fist dword; cmp dword,0x80000000 (the invalid result); jne done
        int fist = find(c, "dd 47 ?? db 57 ?? 81 7f ?? 00 00 00 80 75 ??");
        // fldz; fcomp st1; fnstsw ax; sahf; jne (ordered); NaN: mov 0; jmp; jae (negative stays MIN);
        // mov 0x7fffffff
        int fix = find(c, "d9 ee d8 d9 df e0 9e 75 09 c7 47 ?? 00 00 00 00 eb 09 73 07 c7 47 ?? ff ff ff 7f");
        assertTrue(hex(c), trunc >= 0 && trunc < fist && fist < fix && fix < back);
        // The jne at fist + 13 skips the NaN and range handling and lands where round to nearest
        // is set back.
        assertEquals(back, fist + 15 + c[fist + 14]);
    }

    @Test
    public void branchesTakeTheLongFormOnlyWhenTheTargetIsFar() {
        // loop head: the preemption test (test byte [flag],255; jz; call the stub), then
        // mov eax,[edi+20] (i); cmp eax,[edi+28] (n)
        String head = "f6 05 ?? ?? 1c 00 ff 74 05 e8 ?? ?? 60 00 8b 47 14 3b 47 1c";
        byte[] c = code("loop(I)I");
        // jge exit (short); ...; jmp head (short, backward)
        int h = find(c, head + " 7d ??");
        assertTrue(hex(c), h >= 0);
        // jge rel8 sits at h + 20, so it is followed by h + 22. The exit is preceded by the 2-byte
        // backward jmp, whose target is the head.
        int exit = h + 22 + c[h + 21];
        assertEquals(0xeb, c[exit - 2] & 0xff);
        assertEquals(h, exit + c[exit - 1]);
        // the same loop with a body of more than 127 bytes: jge rel32; ...; jmp rel32
        c = code("bigloop(I)I");
        h = find(c, head + " 0f 8d");
        assertTrue(hex(c), h >= 0);
        // jge rel32 is 0f 8d at h + 20 with four displacement bytes, so it is followed by h + 26;
        // the backward jmp is e9 with its rel32.
        exit = h + 26 + word(c, h + 22);
        assertEquals(0xe9, c[exit - 5] & 0xff);
        assertEquals(h, exit + word(c, exit - 4));
    }
}

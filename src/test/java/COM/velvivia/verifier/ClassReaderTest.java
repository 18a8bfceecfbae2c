/*
 * Compiles small classes and reads them back with ClassReader. It checks the class, superclass and
 * interface names, the field and method counts, long and double annotation values, and the refusal
 * of class-file versions outside 45 to 49. It also checks how NonVerifier.findInstruction walks
 * over bytecode.
 */
package COM.velvivia.verifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import COM.velvivia.ClassFiles;
import COM.velvivia.PercClassLoader.NullToolkit;
import COM.velvivia.PercClassLoader.PercAnnotation;

public class ClassReaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Returns the bytes of one compiled class, found by turning its dotted name into a path under
     * the compiler's output.
     */
    private byte[] compile(String name, String source) throws Exception {
        File dir = ClassFiles.compile(tmp.newFolder(), name, source);
        return Files.readAllBytes(new File(dir, name.replace('.', '/') + ".class").toPath());
    }

    @Test
    public void readsAVersion49ClassWithNonVerifier() throws Exception {
        byte[] b = compile("p.Point", "package p; public class Point implements Runnable {"
                + " int x; static long count; public void run() { x++; } static int twice(int v) { return 2 * v; } }");
        ClassReader reader = new ClassReader(b, 0, b.length, new NonVerifier(), new NullToolkit());
        assertEquals("p/Point", reader.getClassName());
        assertEquals("java/lang/Object", reader.getSuperClassName());
        assertEquals("java/lang/Runnable", reader.getInterfaceNames()[0]);
        assertEquals(2, reader.getFields().length);
        // The three methods are run, twice and the implicit constructor.
        assertEquals(3, reader.getMethods().length);
    }

    @Test
    public void readsLongAndDoubleAnnotationValuesWhoseLowWordIsNegative() throws Exception {
        File dir = ClassFiles.compile(tmp.newFolder(), "p.Limits", "package p; @java.lang.annotation.Retention("
                + "java.lang.annotation.RetentionPolicy.RUNTIME) public @interface Limits { long l(); double d(); }",
                "p.Tagged", "package p; @Limits(l = 0x80000000L, d = 0.1) public class Tagged {}");
        byte[] b = Files.readAllBytes(new File(dir, "p/Tagged.class").toPath());
        ClassReader reader = new ClassReader(b, 0, b.length, new NonVerifier(), new NullToolkit());
        PercAnnotation.ElementValuePair[] pairs = reader.getClassAnnotations()[0].pairs;
        // The low 32-bit word of 0x80000000L has its top bit set, and so does the low word of
        // 0.1's bit pattern. If the reader sign-extended the low word when joining the two words,
        // both values would come out wrong.
        assertEquals(Long.valueOf(0x80000000L), pairs[0].value.getValue());
        assertEquals(Double.valueOf(0.1), pairs[1].value.getValue());
    }

    @Test
    public void refusesVersionsOutside45To49() throws Exception {
        byte[] b = compile("p.Q", "package p; class Q {}");
        for (int version : new int[] {44, 50}) {
            // Byte 7 is the low byte of the major version, which follows the 4-byte magic and the
            // 2-byte minor version. Writing 44 or 50 there puts the version just outside the
            // accepted range.
            b[7] = (byte) version;
            try {
                new ClassReader(b, 0, b.length, new NonVerifier(), new NullToolkit());
                fail("version " + version + " read");
            } catch (UnsupportedClassVersionError expected) {
            }
        }
    }

    @Test
    public void findInstructionStepsOverOperandsAndSwitchPadding() {
        // The byte 191 first appears as bipush's operand at offset 1. The tableswitch at offset 2
        // has one padding byte, so its operands start at offset 4. Its default, low and high
        // fields (12 bytes) plus one 4-byte offset end at offset 20, where the real athrow is.
        byte[] code = {
            0x10, (byte) 191,                       // 0: bipush 191 (an athrow byte as operand)
            (byte) 170, 0,                          // 2: tableswitch, padded to 4
            0, 0, 0, 20, 0, 0, 0, 0, 0, 0, 0, 0,    // default, low 0, high 0
            0, 0, 0, 20,                            // one offset
            (byte) 191                              // 20: athrow
        };
        NonVerifier v = new NonVerifier();
        assertEquals(20, v.findInstruction(code, 0, (short) 191));
        // The byte 171 appears nowhere in the code, so the result is -1.
        assertEquals(-1, v.findInstruction(code, 0, (short) 171));
    }
}

/*
 * Checks the native-code files that Perch writes for one compiled class, p.Native_Thing: JNI
 * headers and C stubs, C++ stubs, and PNI structs and stubs. setUp compiles the class into a
 * temporary classes folder, next to three bare java.lang classes, and points the static
 * Perch.classpath at that folder. Each test then runs PerchOneClass into the out folder and
 * searches the text that was written. Two tests pass the output to gcc against the running JDK's
 * jni.h, and one runs Perch's main in a JVM of its own.
 */
package COM.velvivia.Perch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import COM.velvivia.ClassFiles;
import COM.velvivia.Programs;
import COM.velvivia.util.Classpath;

public class PerchTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File classes;
    private File out;

    /**
     * Builds the source of p.Native_Thing with a constant, three instance fields, a static field
     * and four natives, two of them overloads of find. more is inserted before the closing brace,
     * so setUp's call gives five natives and natives("") gives four.
     */
    private static String natives(String more) {
        return "package p; public class Native_Thing {"
                + " public static final int LIMIT = 7; int count; long total; Object ref; static double scale;"
                + " public native int add(int a, long b);"
                + " public static native void log(String s, Throwable t, int[] data, String[][] grid);"
                + " public static native Object find(Object o);"
                + " public static native Object find(Object o, int i);" + more + " }";
    }

    private void compile(String source) throws Exception {
        ClassFiles.compile(classes, "java.lang.Object", "package java.lang; public class Object {}",
                "java.lang.Throwable", "package java.lang; public class Throwable {}",
                "java.lang.String", "package java.lang; public final class String {}",
                "p.Native_Thing", source);
    }

    @Before
    public void setUp() throws Exception {
        classes = tmp.newFolder("classes");
        out = tmp.newFolder("out");
        // The extra native scale takes one parameter of each remaining primitive type and shares
        // its name with the static field scale.
        compile(natives(" public native double scale(double d, float f, boolean z, char c, byte b, short s);"));
        Perch.classpath = new Classpath(classes.getPath());
    }

    /** Runs Perch on p.Native_Thing into out, as the options -stub, -cppstub and -pni ask. */
    private void perch(boolean stub, boolean cppstub, boolean pni) {
        new PerchOneClass("p.Native_Thing", stub, cppstub, null, out, false, pni, false, false, false);
    }

    private String read(String name) throws Exception {
        // ISO-8859-1 maps each byte to one char and back, so read and write round-trip the
        // generated files byte for byte.
        return new String(Files.readAllBytes(new File(out, name).toPath()), "ISO-8859-1");
    }

    private void write(String name, String text) throws Exception {
        Files.write(new File(out, name).toPath(), text.getBytes("ISO-8859-1"));
    }

    @Test
    public void jniHeaderAndStubCompileAgainstJniH() throws Exception {
        perch(true, false, false);
        String h = read("p_Native_Thing.h");
        String c = read("p_Native_Thing.c");
        assertTrue(h.contains(" Signature: (Ljava/lang/Object;I)Ljava/lang/Object;\n"));
        // Overloads get the JNI long name. The underscore in Native_Thing is escaped as _1, and
        // two underscores come before the argument descriptor, with / written as _ and ; written
        // as _2. For (Object, int) this gives find__Ljava_lang_Object_2I.
        assertTrue(h.contains("JNIEXPORT jobject JNICALL Java_p_Native_1Thing_find__Ljava_lang_Object_2I\n"
                + "(JNIEnv *, jclass, jobject, jint );"));
        // log has no overload and keeps the short name; String, Throwable, int[] and String[][]
        // map to jstring, jthrowable, jintArray and jobjectArray.
        assertTrue(h.contains("Java_p_Native_1Thing_log\n(JNIEnv *, jclass, jstring, jthrowable, jintArray, jobjectArray);"));
        assertTrue(c.contains("Java_p_Native_1Thing_add\n(JNIEnv * env, jobject thiz, jint var1, jlong var2)\n{"));
        // The five registered natives are add, log, both find overloads and scale.
        assertTrue(c.contains("(*env)->RegisterNatives(env, thisClass, nm, 5);"));

        String jdk = System.getProperty("java.home");
        // -fsyntax-only has gcc check the header and stub against the JDK's jni.h and Linux
        // jni_md.h without writing object files.
        Programs.Run gcc = Programs.run(out, null, "gcc", "-fsyntax-only", "-I" + jdk + "/include",
                "-I" + jdk + "/include/linux", "p_Native_Thing.h", "p_Native_Thing.c");
        assertEquals(gcc.out, 0, gcc.status);
    }

    @Test
    public void staticInitRegistersTheOverloadedFunctionsByTheirLongNames() throws Exception {
        // Unlike perch(true, false, false), this call sets the eighth constructor argument. The .c
        // file's function table must then name both find overloads by their long names, because
        // the short name cannot tell them apart.
        new PerchOneClass("p.Native_Thing", true, false, null, out, false, false, true, false, false);
        String c = read("p_Native_Thing.c");
        assertTrue(c.contains("(void (*)(void))Java_p_Native_1Thing_find__Ljava_lang_Object_2,\n"));
        assertTrue(c.contains("(void (*)(void))Java_p_Native_1Thing_find__Ljava_lang_Object_2I,\n"));
    }

    @Test
    public void jniStubOfAClassWithoutNativesCompilesAgainstJniH() throws Exception {
        compile("package p; public class Native_Thing { public static final int LIMIT = 7; }");
        // Perch.classpath is set again after the recompile, as setUp does.
        Perch.classpath = new Classpath(classes.getPath());
        perch(true, false, false);
        String jdk = System.getProperty("java.home");
        Programs.Run gcc = Programs.run(out, null, "gcc", "-fsyntax-only", "-I" + jdk + "/include",
                "-I" + jdk + "/include/linux", "p_Native_Thing.h", "p_Native_Thing.c");
        assertEquals(gcc.out, 0, gcc.status);
    }

    @Test
    public void rerunKeepsEditsAndSetsAsideTheCodeOfAVanishedMethod() throws Exception {
        perch(true, false, false);
        String endAdd = "  /* End edits before this line for Java_p_Native_1Thing_add*/";
        String endScale = "  /* End edits before this line for Java_p_Native_1Thing_scale*/";
        String endScope = "/* End File Scope Edits before this line */";
        // Adds an include at file scope, plus a return line in the bodies of add and scale, just
        // before their end markers.
        write("p_Native_Thing.c", read("p_Native_Thing.c").replace(endScope, "#include <stdio.h>\n" + endScope)
                .replace(endAdd, "  return var1 + 1;\n" + endAdd).replace(endScale, "  return var1 * 2;\n" + endScale));
        write("p_Native_Thing.h", read("p_Native_Thing.h").replace(endScope, "#define KEPT 1\n" + endScope));

        // Recompiles the class without the scale native, so the rerun finds add kept and scale
        // gone.
        compile(natives(""));
        Perch.classpath = new Classpath(classes.getPath());
        perch(true, false, false);
        String c = read("p_Native_Thing.c");
        assertTrue(c.contains("#include <stdio.h>\n" + endScope));
        assertTrue(c.contains("{\n  /* Begin edits after this line for Java_p_Native_1Thing_add*/\n  return var1 + 1;\n" + endAdd));
        assertFalse(c.contains(endScale));
        int lost = c.indexOf("#if 0 /* Lost code follows");
        // scale's edited line survives only after the lost-code marker, inside the #if 0 block
        // that the preprocessor leaves out.
        assertTrue(lost > 0 && c.indexOf("  return var1 * 2;\n") > lost);
        assertTrue(read("p_Native_Thing.h").contains("#define KEPT 1\n" + endScope));
    }

    @Test
    public void pniWritesStructsStubsAndRegistrationsAndKeepsEdits() throws Exception {
        perch(true, false, true);
        String h = read("p_Native_Thing.h");
        // Instance fields form a struct in declaration order. Four one-byte pads sit between the
        // int count and the long total, and the Object field becomes a pointer to Object's struct.
        assertTrue(h.contains("struct p_Native_Thing_object {\n  /* */JInt count;\n  pvm_Byte1 pad0;\n  pvm_Byte1 pad1;\n"
                + "  pvm_Byte1 pad2;\n  pvm_Byte1 pad3;\n  /* */JLong total;\n  /* */struct java_lang_Object_object * ref;\n"));
        assertTrue(h.contains("/*static */JDouble scale;"));
        String c = read("p_Native_Thing.c");
        // For add, the int and long parameters and a pad get non-pointer stack entries, while the
        // pointer stack holds only the receiver.
        assertTrue(c.contains("  enum npStack {npARG1JINT, npARG2JLONG, npARGPAD2};\n  enum pStack {pTHIS};\n"));
        assertTrue(c.contains("  enum pStack {pARG1STRING, pARG2THROWABLE, pARG3JARRAY, pARG4JARRAY};\n"));
        assertTrue(c.contains("  registerNativeMethod(\"p/Native_Thing\",\n                       \"add(IJ)I\",\n"));

        String end = "  /* End edits before this line for \n     add(IJ)I*/";
        write("p_Native_Thing.c", c.replace(end, "  kept();\n" + end));
        perch(true, false, true);
        assertTrue(read("p_Native_Thing.c").contains("     add(IJ)I*/\n  kept();\n" + end));
    }

    @Test
    public void cppstubWritesACppFileWithCppEnvCalls() throws Exception {
        perch(false, true, false);
        String cpp = read("p_Native_Thing.cpp");
        assertTrue(cpp.contains("#include \"p_Native_Thing.h\""));
        // The C++ stub calls through env-> instead of (*env)->, and it still registers five
        // natives.
        assertTrue(cpp.contains("   thisClass = env->FindClass(\"p/Native_Thing\");"));
        assertTrue(cpp.contains("   env->RegisterNatives(thisClass, nm, 5);"));
        assertFalse(new File(out, "p_Native_Thing.c").exists());
    }

    @Test
    public void mainStopsAtTheLicenceCheck() throws Exception {
        Programs.Run run = Programs.java(tmp.getRoot(), null, "COM.velvivia.Perch.Perch",
                "-c", classes.getPath(), "-stub", "-d", tmp.newFolder("main").getPath(), "p.Native_Thing");
        // Without a licence file, main exits with status 1 and writes nothing into the -d folder.
        assertEquals(1, run.status);
        assertEquals("The license file could not be found or is invalid", run.out.trim());
        assertEquals(0, new File(tmp.getRoot(), "main").list().length);
    }
}

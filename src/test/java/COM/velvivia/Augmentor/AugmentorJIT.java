package COM.velvivia.Augmentor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import COM.velvivia.ClassFiles;
import COM.velvivia.PercClassLoader.DynamicPercLinker;
import COM.velvivia.PercClassLoader.Method;
import COM.velvivia.PercClassLoader.PercClass;
import COM.velvivia.util.ClasspathItem;

/**
 * Test support of the JIT back ends: one class loaded, linked and compiled by the Augmentor's own
 * options, loader, linker and compiler, joined as Augmentor.run joins them behind the licence check.
 */
public class AugmentorJIT {

    /**
     * Compiles the sources (pairs of class name and text) to version 49 into dir and returns the
     * class path of a run: dir, then the stand-in class library when it is built, else a few
     * java/lang classes of our own (the root class needs finalize()V for its first slot).
     */
    public static String classpath(File dir, String... nameAndSource) throws IOException {
        ClassFiles.compile(dir, nameAndSource);
        File lib = new File(System.getProperty("classlib.dir", "target/classlib"));
        // A built class library is used as it is; otherwise minimal java/lang classes are compiled
        // into dir.
        if (new File(lib, "java/lang/Object.class").isFile())
            return dir.getPath() + File.pathSeparator + lib.getPath();
        // These go into dir itself, so the one returned path covers them and the sources.
        ClassFiles.compile(dir,
                "java.lang.Object", "package java.lang; public class Object { public Object() {}"
                        + " protected void finalize() throws Throwable {} public String toString() { return null; }"
                        + " public int hashCode() { return 0; } public boolean equals(Object o) { return this == o; } }",
                "java.lang.String", "package java.lang; public final class String { }",
                "java.lang.Throwable", "package java.lang; public class Throwable { }");
        return dir.getPath();
    }

    /**
     * Runs the Augmentor options (such as -target x86 -os linux -aot -c path), then its loader and
     * linker on className and AugmentorLinker.JITCompile; returns the installed code of each method
     * that compiled, by method name and descriptor ("add(II)I").
     */
    public static Map<String, byte[]> compile(String className, String... options) throws IOException {
        // Set before the options are read, as in AugmentorTest.augment.
        DynamicPercLinker.setUseNewClassloader(false);
        AugmentorOptions.create(options);
        AugmentorOptions.parseOptions();
        ArrayList cp = new ArrayList();
        ClasspathItem.parseClassPath(AugmentorOptions.getOptionValue("classpath"), cp);
        // 60 when -inline-size is not given.
        int inline_size = AugmentorOptions.optionIsSet("inline-size")
                ? AugmentorOptions.getNumericOptionValue("inline-size") : 60;
        AugmentorLoader loader = new AugmentorLoader(cp, false, AugmentorOptions.getCompilerName(),
                inline_size, new AugmentorToolkit());
        // Made the Augmentor's loader before any class is loaded.
        AugmentorStruct.loader = loader;
        // Object comes first, unlinked, and the compiler is set up on the linker before className
        // is loaded and compiled.
        loader.loadPercClass(null, "java/lang/Object", false);
        loader.compiler.initialize(loader.getLinker());
        PercClass pc = loader.loadPercClass(null, className, true);
        loader.linker.JITCompile(pc);
        Map<String, byte[]> code = new HashMap<String, byte[]>();
        // Methods whose jit_interface is not a byte array did not compile and are left out of the
        // map.
        for (Method m : pc.methods)
            if (m.jit_interface instanceof byte[])
                code.put(m.name, (byte[]) m.jit_interface);
        return code;
    }

    /** The bytes as two-digit hex numbers, separated by single spaces. */
    public static String hex(byte[] code) {
        StringBuilder sb = new StringBuilder();
        for (byte b : code)
            sb.append(sb.length() == 0 ? "" : " ").append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    /** Offset of the first match of pattern (hex bytes, "??" for any byte) in code, or -1. */
    public static int find(byte[] code, String pattern) {
        return find(code, pattern, 0);
    }

    /** Offset of the first match of pattern at or after from, or -1. */
    public static int find(byte[] code, String pattern, int from) {
        String[] p = pattern.trim().split("\\s+");
        outer:
        for (int i = from; i + p.length <= code.length; i++) {
            for (int k = 0; k < p.length; k++)
                if (!p[k].equals("??") && Integer.parseInt(p[k], 16) != (code[i + k] & 0xff))
                    continue outer;
            return i;
        }
        return -1;
    }
}

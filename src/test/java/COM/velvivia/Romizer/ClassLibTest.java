/*
 * Loads the whole built class library through the Romizer's ROMLoader, set up for an x86 Linux
 * target. It loads the core list, the minimum list and the loader classes, and expects every
 * reference to resolve without a stubbed method or field.
 */
package COM.velvivia.Romizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import COM.velvivia.PercClassLoader.DynamicPercLinker;
import COM.velvivia.PercClassLoader.PercClass;
import COM.velvivia.util.ClasspathItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

import org.junit.Test;

/** The class library that the build writes to classlib.dir, loaded by the Romizer's own loader. */
public class ClassLibTest {

    /**
     * Taken from the classlib.dir system property, or target/classlib when that is unset; parsed
     * below as the class path.
     */
    static final String CLASSLIB = System.getProperty("classlib.dir", "target/classlib");

    /** Loads as the Romizer's main does after its licence check: the core list, the loader classes, the loader and linker. */
    @Test
    public void romLoaderLoadsTheWholeCoreList() throws Exception {
        new Target("x86").config(Romizer.config);
        Romizer.os_name = "linux";
        DynamicPercLinker.setUseNewClassloader(false);
        ArrayList path = new ArrayList();
        ClasspathItem.parseClassPath(CLASSLIB, path);
        AllClasses.addClassList(new Vector(Arrays.asList(AllClasses.loader_classes)));
        ROMLoader loader = Romizer.loader = new ROMLoader(path, false, false, new Vector(), 0);

        PVMJITCode.setExterns();
        for (int i = 0; i < AllClasses.core_classes.length; i++)
            loader.findClass(AllClasses.core_classes[i]);
        for (Iterator it = AllClasses.minimum_classes.iterator(); it.hasNext();)
            loader.findClass((String) it.next());
        // After the lists, three classes are loaded by name; the verifier's name comes back in
        // slash form.
        loader.findClass("COM.velvivia.loaders.FileSystemClassLoader");
        loader.findClass("COM.velvivia.PercClassLoader.DynamicPercLinker");
        PercClass v = loader.findClass("COM.velvivia.verifier.NonVerifier");

        assertEquals("COM/velvivia/verifier/NonVerifier", v.name);
        // Both stub lists being empty means no loaded class referred to a method or field that had
        // to be stubbed.
        assertTrue(loader.stubbed_methods.isEmpty() && loader.stubbed_fields.isEmpty());
        assertTrue(new File(CLASSLIB, "java/lang/Object.class").isFile());
    }
}

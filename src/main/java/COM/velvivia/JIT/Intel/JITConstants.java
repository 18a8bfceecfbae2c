/*
 * Holds a compile-time switch for assertion code and a table that turns the integer code of a
 * runtime entry into a printable name, for example when listing calls made by generated code.
 */
package COM.velvivia.JIT.Intel;

/**
 * Constants for the JIT, along with the names of the runtime
 * entries it calls, indexed by their integer encoding.
 *
 */
public class JITConstants
{  

    /**
     * A static final boolean constant, so any block guarded by it is dropped by the Java compiler
     * while it stays false.
     */
    public static final boolean
        assertionsOn = false;

    /**
     * The array position is the entry's integer code, so the name for code n is immNames[n], and a
     * code beyond the array end throws ArrayIndexOutOfBoundsException. Entries are purely
     * positional: inserting or removing one shifts the name of every later code, so new names go
     * at the end.
     */
    public static final String[] immNames =
    { "Call Velvivia Support",
      "_psp",
      "_npsp",
      "_pfp",
      "_npfp",
      "_pap",
      "_npap",
      "_preemptionFlag",
      "",
      "_enterMonitor",
      "_exitMonitor",
      "_newObject",
      "_newArray",
      "_multiNewArray",
      "_throwException",
      "_instanceOf",
      "_newPrimitiveArray",
      "_interfaceMethodSearch",
      "_divByZero",
      "_classCast",
      "_initClass",
      "_arrayStore",
      "_arrayIndexOutOfBounds",
      "_tendPtr",
      "_preemptThread0",
      "unknown",
      "_AIOOBNoIndex",
      "_checkStackOverflow",
      "",
      "",
      "_checkStackOverflowRestoreThis",
      "_nullException",
      "_cnvtid",
      "_cnvtld",
      "_cnvtdl",
      "_cnvtfl",
      "runtime36",
      "sin",
      "cos",
      "runtime39",
      "runtime40",
      "_blockProfileHook",
      "scanPointerStackAnytime",
      "memmove",
      "indexOutOfBoundsStub",
      "__addsf3",
      "__mulsf3",
      "__subsf3",
      "__divsf3",
      "__adddf3",
      "__muldf3",
      "__subdf3",
      "__divdf3",
      "__floatsisf",
      "__fixsfsi",
      "__floatdisf",
      "__fixsfdi",
      "__negsf2",
      "__eqsf2",
      "__gtsf2",
      "__extendsfdf2",
      "__truncdfsf2",
      "fmodf",
      "__divsi3",
      "fabs",
      "__negdf2",
      "__fixdfsi",
      "__floatsidf",
      "__fixdfdi",
      "__floatdidf",
      "__eqdf2",
      "__gtdf2",
      "_jvmpiCompiledMethodExitHook",
      "_jvmpiCompiledPointerMethodExitHook",
      "_jvmpiCompiledMethodEnterHook",
      "_newObjectNoTemps",
      "_newArrayNoTemps",
      "_newPrimitiveArrayNoTemps",
      "_initClassNoTemps",
      "_enterMonitorNoTemps",
      "_exitMonitorNoTemps",
      "_arrayStoreNoTemps",
      "_instanceOfNoTemps",
      "_throwFieldErrorStub",
      "_throwMethodErrorStub"
    };

}

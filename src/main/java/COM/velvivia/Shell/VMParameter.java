package COM.velvivia.Shell;

import COM.velvivia.pvm.VM;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.TreeMap;

public class VMParameter implements Comparable<VMParameter> {
    protected String name;
    protected String shortHelp;
    protected String longHelp;
    protected Object accessor;
    protected Method getter;
    protected Method setter;
    protected Class type;
    protected boolean readOnly;
    
    /**
     * All parameters; maps names to VMParameters
     */
    private static TreeMap parameters;

    /**
     * Maps category names to a TreeMap that maps parameter names
     * to VMParameters for that category.
     */
    private static TreeMap categories;
    
    /**
     * The length of the longest parameter name
     */
    private static int maxWidth;
    
    //--------------------------------------
    // PRIVATE INITIALIZATION
    //--------------------------------------
    static {
        // The static block builds every table before any constructor registers a parameter,
        // because the constructor writes into parameters and maxWidth.
        parameters = new TreeMap();
        categories = new TreeMap();
        maxWidth = 0;

        // Set up the available categories; each one is a TreeMap so that its
        // parameters are ordered by name.
        TreeMap cpu = new TreeMap();
        categories.put("CPU", cpu);
        
        TreeMap gc = new TreeMap();
        categories.put("GC", gc);
        
        TreeMap io = new TreeMap();
        categories.put("IO", io);
        
        TreeMap threads = new TreeMap();
        categories.put("THREADS", threads);
        
        TreeMap loader = new TreeMap();
        categories.put("LOADER", loader);

        TreeMap jit = new TreeMap();
        categories.put("JIT", jit);

        TreeMap debug = new TreeMap();
        categories.put("DEBUG", debug);

        // Create the parameters
        final Class stringClass = "".getClass();
        
        try {
            // Each accessor class is loaded in its own try block, so a missing class drops only
            // its group of parameters and the rest are still registered.
            Class vmClass = Class.forName("COM.velvivia.pvm.VM");
            
/**
 * Controls the preemptive timeslice of the VM
 *
 * <p>This parameter specifies the time in ticks (see tick-period) that the 
 * VM allocates to a thread before preempting it.  If zero, FIFO scheduling 
 * is used.  The Garbage Collector has a separate time slice that is not affected by 
 * this (see gc-slice).   Also see the PVM command line -timeslice option.
 */
            VMParameter timeSlice = new TimeSliceParameter(
                "time-slice", "the time slice in ticks for all threads except GC",
                "The time in ticks (see tick-period) that the VM allocates to a thread " +
                "before preempting it.  If zero, FIFO scheduling is used.  " +
                "The Garbage Collector has a separate time slice that is not affected by " +
                "this (see gc-slice).  " +
                "Also see the PVM command line -timeslice option.", 
                vmClass,
                "getTimeSlice", "setTimeSlice", Integer.TYPE);
            cpu.put(timeSlice.name, timeSlice);

/**
 * Controls the length of a virtual machine 'tick'
 *
 * <p>This parameter indicates the period, in microseconds, of the virtual machine "tick".
 * Other parameters and statistics are expressed as multiples of this period.  The
 * tick period can be set with the PVM command line -tickperiod option.
 */
            VMParameter tickPeriod = new VMParameter(
                "tick-period", "the tick period in microseconds",
                "The length of a 'tick' in microseconds.  See the PVM command " +
                "line -tickperiod option.", 
                vmClass,
                "tickPeriod", null, Integer.TYPE);
            cpu.put(tickPeriod.name, tickPeriod);

/**
 * Controls the length of a virtual machine 'tick' (in nanoseconds)
 *
 * <p>This parameter indicates the period, in nanoseconds, of the virtual machine "tick".
 * Other parameters and statistics are expressed as multiples of this period.  The
 * tick period can be set with the PVM command line -tickperiod option.
 */
            VMParameter tickPeriodNs =  new VMParameter(
                "tick-period-ns", "the tick period in nanoseconds",
                "The length of a 'tick' in nanoseconds.  See the PVM command " +
                "line -tickperiod option.", 
                vmClass,
                "tickPeriodNanos", null, Long.TYPE);
            cpu.put(tickPeriodNs.name, tickPeriodNs);
                
/**
 * The number of threads, excluding system threads
 *
 * <p>This parameter indicates the current number of 'user' threads, which
 * excludes 'system' threads such as the GC, Finalizer and JNI Attacher.
 */
            VMParameter userThreadCount = new VMParameter(
                "user-thread-count", "the number of threads, excluding system threads",
                "The current number of 'user' threads, which excludes 'system' threads such as " +
                "the GC, Finalizer and JNI Attacher.", 
                vmClass,
                "userThreadCount", null, Integer.TYPE);
            threads.put(userThreadCount.name, userThreadCount);
        
/**
 * The total number of threads that have been started over the
 * life of the VM.
 *
 * <p>This parameter indicates the total number of threads that have been
 * started at this point in the life of the VM.
 */
            VMParameter startedThreadCount = new VMParameter(
                "started-thread-count", "the total number of threads that have been started",
                "The total number of threads that have been started in the life of the VM " +
                "(regardless of whether they have since exited).  " +
                "This includes system threads such as the GC, Finalizer, JNI Attacher and " +
                "RMI Runtime threads, as well as application threads.  It does not include " +
                "threads that have been created but never started.", 
                vmClass,
                "startedThreadCount", null, Integer.TYPE);
            threads.put(startedThreadCount.name, startedThreadCount);
            
/**
 * The initial size of the pointer stack size (in bytes) 
 *
 * <p>This parameter indicates the initial size of the Java thread pointer stack.
 * See the PVM command line -jssize option.
 */
            VMParameter initialPStackCapacity = new VMParameter(
                "initial-pstack-capacity",
                "the initial capacity of the Java pointer stack",
                "The initial size, in bytes, of the pointer stack.  See the PVM command " +
                "line -jssize option.", 
                vmClass, 
                "initialPStackCapacity", null, Integer.TYPE);
            threads.put(initialPStackCapacity.name, initialPStackCapacity);

/**
 * The initial size of the non-pointer stack size (in bytes)
 *
 * <p>This parameter indicates the initial size of the Java thread non-pointer stack.
 * See the PVM command line -jssize option.
 */
            VMParameter initialNPStackCapacity = new VMParameter(
                "initial-npstack-capacity",
                "the initial capacity of the Java non-pointer stack",
                "The initial size, in bytes, of the non-pointer stack.  See the PVM command " +
                "line -jssize option.", 
                vmClass, 
                "initialNPStackCapacity", null, Integer.TYPE);
            threads.put(initialNPStackCapacity.name, initialNPStackCapacity);

/**
 * The size of the Java thread C stack (in bytes)
 *
 * <p>This parameter specifies the size, in bytes, of the C stack for Java threads.
 * See the PVM command line -cssize option.
 */
            VMParameter javaCStackSize = new VMParameter(
                "java-c-stack-size",
                "the size of the Java thread C stack",
                "The size, in bytes, of the C stack.  See the PVM command " +
                "line -cssize option.", 
                vmClass, 
                "CStackSize", null, Integer.TYPE);
            threads.put(javaCStackSize.name, javaCStackSize);

/**
 * The priority of the VM timer thread in the base operating system 
 *
 * <p>This parameter indicates the priority in the base operating system of the 
 * PVM timer thread. See the PVM command line -tpri option.  (Not supported on all platforms)
 */
            VMParameter timerPriority = new VMParameter(
                "timer-priority",
                "the OS priority of the timer thread",
                "The priority in the base operating system of the PVM timer thread. " +
                "See the PVM command line -tpri option.  " +
                "(Not supported on all platforms).", 
                vmClass, 
                "timerPriority", null, Integer.TYPE);
            threads.put(timerPriority.name, timerPriority);

/**
 * Base operating system priorities for Java threads 
 *
 * <p>This parameter specifies the base operating system priorities corresponding to Java 
 * thread priorities. See the PVM command line -prio and -pri options.
 */
            VMParameter executionPriority = new VMParameter(
                "execution-priority",
                "the OS priorities of execution threads",
                "The base operating system priorities corresponding to Java thread priorities.  " +
                "See the PVM command " + "line -prio and -pri options.", vmClass, 
                "executionPriorities", null, Class.forName("[I")) {
                // Expects an int array with one entry per Java priority.
                protected String valueToString(Object value) {
                    // override the default toString() so printing doesn't look like a hex address
                    int[] prio = (int[])value;
                    StringBuffer out = new StringBuffer();
                    // Groups runs of equal adjacent priorities into ranges numbered from 1. For
                    // example, {5,5,5,7,8,8} prints "1-3: 5, 4: 7, 5-6: 8".
                    for(int i = 0; i < prio.length;) {
                        // see if several are the same value
                        int first = i++;
                        // After this loop, i is one past the last index equal to prio[first].
                        while(i < prio.length && prio[i] == prio[first])
                            i++;
                        // The separator is appended before the all-equal check, but that check can
                        // only succeed on the first run, when out is still empty.
                        if(out.length() != 0)
                            out.append(", ");
                        // If the first run covers the whole array, a single value is printed with
                        // no index ranges. An empty array yields an empty string.
                        if(first == 0 && i == prio.length) {
                            // they're all the same value!
                            return Integer.toString(prio[0]);
                        }
                        out.append(first + 1);
                        if(i > first + 1) {
                            out.append('-');
                            // Prints the last index of the run, i - 1, converted to 1-based
                            // numbering.
                            out.append(i - 1 + 1);
                        }
                        out.append(": ");
                        out.append(prio[first]);
                    }
                    return out.toString();
                }
            };
            threads.put(executionPriority.name, executionPriority);
                
/**
 * The priority of the VM watchdog thread in the base operating system 
 *
 * <p>This parameter indicates the priority in the base operating system of the 
 * PVM watchdog thread. See the PVM  command line -wpri option.  
 * (Not supported on all platforms).
 */
            VMParameter watchdogPriority = new VMParameter(
                "watchdog-priority",
                "the OS priority of the watchdog thread",
                "The priority in the base operating system of the PVM watchdog thread.  " +
                "See the PVM command line -wpri  option.  (Not supported on all platforms).", 
                vmClass, 
                "watchdogPriority", null, Integer.TYPE);
            threads.put(watchdogPriority.name, watchdogPriority);

/**
 * Indicates whether the VM is capable of dynamically loading classes 
 *
 * <p>This parameter indicates whether the executing VM is capable of dynamically loading classes.
 * See the ROMizer -noloader option.
 */
            VMParameter classloadingEnabled = new VMParameter(
                "classloading-enabled",
                "whether classloading is enabled",
                "Indicates whether the VM is capable of dynamically " +
                " loading classes. See the ROMizer -noloader option.", 
                vmClass, 
                "classloadingEnabled", null, Boolean.TYPE);
            loader.put(classloadingEnabled.name, classloadingEnabled);
            
/**
 * Controls whether a VM with a builtin JIT compiler will use it
 *
 * <p>This parameter controls whether JIT compilation is enabled.  The VM must have a JIT
 * compiler installed (see the ROMizer -jit option).  
 * See the PVM command line -nojit option.
 */
            VMParameter jitEnabled = new VMParameter(
                "jit-enabled",
                "whether JIT compiling is enabled",
                "Controls whether JIT compilation is enabled.  See the " +
                "PVM command line -nojit option.  " +
                "The VM must have a JIT compiler installed to enable JIT " +
                "(see the ROMizer -jit option).", 
                vmClass, 
                "JITEnabled", "enableJIT", Boolean.TYPE);
            jit.put(jitEnabled.name, jitEnabled);

/**
 * Controls whether the names of methods are printed as they are JIT compiled
 */
            VMParameter verboseJit = new VMParameter(
                "verbose-jit",
                "print method names are they are being compiled",
                "Controls whether the names of methods are printed as they are JIT compiled.  See the " +
                "PVM command line -verbose-jit option.", 
                vmClass, 
                "verboseJITEnabled", "enableVerboseJIT", Boolean.TYPE);
            jit.put(verboseJit.name, verboseJit);
            
/**
 * Controls whether the VM will verify the class files of dynamically loaded classes.
 *
 * <p>This parameter controls whether the bytecode of methods in dynamically loaded classes is 
 * verified before being executed.  See the PVM command line -verify option. 
 */
            VMParameter verifierEnabled = new VMParameter(
                "verifier-enabled",
                "whether class verification is enabled",
                "Controls whether the bytecode of methods in " +
                "dynamically loaded classes " +
                "is verified before being executed.  See the " +
                "PVM command line -verify option.", 
                vmClass, 
                "verifierEnabled", "enableVerifier", Boolean.TYPE);
            loader.put(verifierEnabled.name, verifierEnabled);

/**
 * The maximum size in bytecodes of inlined methods
 *
 * <p>The maximum size, in bytecodes, that a method may be in order for it to be inlined (other
 * factors may prevent small enough methods from being inlined).
 */
            VMParameter inlineSize = new VMParameter(
                "inline-size", "the maximum size of methods that will be inlined",
                "The maximum size, in bytecodes, that a method may be in order for it to be inlined " +
                "(other factors may prevent small enough methods from being inlined).", 
                vmClass,
                "getInlineSize", null, Integer.TYPE);
            // A single parameter object may be listed in several categories; every category shares
            // the same instance.
            loader.put(inlineSize.name, inlineSize);
            jit.put(inlineSize.name, inlineSize);
            VMParameter inlinerEnabled = new VMParameter(
                "inliner-enabled", "Whether or not the inliner is enabled",
                "Whether or not the inliner is enabled, which will always be false if -inline-size 0 " +
                "was used at ROMize time.", 
                vmClass,
                "getInlineEnabled", "setInlineEnabled", Boolean.TYPE);
            loader.put(inlinerEnabled.name, inlinerEnabled);
            jit.put(inlinerEnabled.name, inlinerEnabled);
            
/**
 * Whether or not AOT code is present
 *
 * <p>This parameter reports whether the VM contains AOT-compiled code.
 */
            VMParameter aotCodePresent = new VMParameter(
                "aot-code-present",
                "whether AOT code is present",
                "Indicates whether the VM contains AOT-compiled code.", 
                vmClass, 
                "AOTPresent", null, Boolean.TYPE);
            jit.put(aotCodePresent.name, aotCodePresent);

/**
 * The VM's running time in ticks 
 *
 * <p>This parameter indicates how long the VM has been up (in ticks),
 * see tick-period.
 */
            VMParameter upTime = new VMParameterInTicks(
                "up-time",
                "the time that the VM has been running, in ticks",
                "Indicates how long the VM has been running, in ticks (see " +
                "tick-period).", 
                vmClass, 
                "upTime", null, Long.TYPE);
            cpu.put(upTime.name, upTime);

/**
 * The amount of time that the VM has been idle 
 *
 * <p>This parameter indicates the amount of time that the VM has been idle,
 * that is, with no thread ready to run (in ticks), see tick-period.
 */
            VMParameter idleTime = new VMParameterInTicks(
                "idle-time",
                "the time that the VM has been idle, in ticks",
                "Indicates the total time that the VM has been idle (that is, " +
                "with no thread ready to run).  The value is in ticks (see " +
                "tick-period).", 
                vmClass, 
                "idleTime", null, Long.TYPE);
            cpu.put(idleTime.name, idleTime);

/**
 * Controls whether class names of dynamically loaded classes will be printed as they are
 * loaded.
 *
 * <p>This parameter controls whether the names of classes are printed as they are
 * dynamically loaded.  See the PVM command line -verbose option.
 */
            VMParameter verboseClassloading = new VMParameter(
                "verbose-classloading",
                "whether class names are printed as they are loaded",
                "Controls whether the names of classes are printed as they are " +
                "dynamically loaded.  See the " +
                "PVM command line -verbose option.", 
                vmClass, 
                "verboseClassloadingEnabled", "enableVerboseClassloading", Boolean.TYPE);
            loader.put(verboseClassloading.name, verboseClassloading);

/**
 * The total number of context switches performed by the VM
 *
 * <p>This parameter indicates the total number of context switches that the VM has performed.
 */
            VMParameter contextSwitchCount = new VMParameter(
                "context-switch-count",
                "the total number of context switches performed",
                "Indicates the total number of context switches that the VM has performed.", 
                vmClass, 
                "contextSwitchCount", null, Long.TYPE);
            threads.put(contextSwitchCount.name, contextSwitchCount);

/**
 * Controls whether the VM will 'eagerly' link dynamically loaded classes
 *
 * <p>This parameter controls whether 'eager' linking of dynamically loaded classes is enabled.
 * See the PVM command line -eager-link option. 
 */
            VMParameter eagerLinkingEnabled = new VMParameter(
                "eager-linking-enabled",
                "whether eager linking is enabled",
                "Controls whether 'eager' linking of " +
                "dynamically loaded classes is enabled.  See the " +
                "PVM command line -eager-link option.", 
                vmClass, 
                "eagerLinkingEnabled", "enableEagerLinking", Boolean.TYPE);
            loader.put(eagerLinkingEnabled.name, eagerLinkingEnabled);

/**
 * Whether or not AOT debugging information is present
 *
 * <p>This parameter reports whether the VM contains information to support
 * debugging of AOT-compiled code. See the ROMizer -debug option.
 */
            VMParameter aotDebugPresent = new VMParameter(
                "aot-debug-present",
                "whether AOT debugging information is present",
                "Indicates whether the VM contains information to support debugging of AOT-compiled " +
                "code.  See the ROMizer -debug option.", 
                vmClass, 
                "AOTDebugInfoPresent", null, Boolean.TYPE);
            debug.put(aotDebugPresent.name, aotDebugPresent);
            jit.put(aotDebugPresent.name, aotDebugPresent);

/**
 * Reports whether information was stripped from the ROM image 
 *
 * <p>This parameter reports whether any information was stripped from the image.
 * See the ROMizer -remove option.
 */
            VMParameter romImageStripped = new VMParameter(
                "rom-image-stripped",
                "whether information was stripped from the ROM image",
                "Indicates whether any information was stripped from the ROM image. " +
                "See the ROMizer -remove option.", 
                vmClass, 
                "ROMImageStripped", null, Boolean.TYPE);
            debug.put(romImageStripped.name, romImageStripped);

/**
 * Controls whether line number tables of dynamically loaded classes will be loaded.
 *
 * <p>This parameter controls whether the line number tables of methods in dynamically
 * loaded classes will be loaded by the VM.
 */
            VMParameter lineNumbersEnabled = new VMParameter(
                "line-numbers-enabled",
                "load line number tables along with classes",
                "Controls whether the line number tables of " +
                "methods in dynamically loaded classes will be loaded.", 
                vmClass, 
                "lineNumberTablesEnabled", "enableLineNumberTables", Boolean.TYPE);
            loader.put(lineNumbersEnabled.name, lineNumbersEnabled);

            debug.put(lineNumbersEnabled.name, lineNumbersEnabled);
            
/**
 * Controls whether local variable tables of loaded classes will be loaded.
 *
 * <p>This parameter controls whether the local variable tables of methods in dynamically
 * loaded classes will be loaded by the VM.
 */
            VMParameter localVariablesEnabled = new VMParameter(
                "local-variables-enabled",
                "load local variable tables along with classes",
                "Controls whether the local variable tables of " +
                "methods in dynamically loaded classes will be loaded.", 
                vmClass, 
                "localVariableTablesEnabled", "enableLocalVariableTables", Boolean.TYPE);
            loader.put(localVariablesEnabled.name, localVariablesEnabled);

            debug.put(localVariablesEnabled.name, localVariablesEnabled);

            VMParameter priorityWorkload = new VMParameter(
                "priority-workload", 
                "the number of ticks spent at each priority",
                "Indicates the time in ticks (see " +
                "tick-period) that the " +
                "VM has spent running threads at each priority level (1 - "+
                "10). " +
                "Priority levels with zero ticks are omitted.",
                vmClass, 
                "priorityWorkload", null, Class.forName("[J")) {
                protected String valueToString(Object val) {
                    // override the default toString() so printing doesn't look like a hex address
                    StringBuffer table = new StringBuffer();
                    long[] ticks = (long[])val;
                    for(int i = 0; i < ticks.length; i++) {
                        // Zero entries are skipped. If every entry is zero, the result is an empty
                        // string.
                        if(ticks[i] != 0) {
                            if(table.length() != 0)
                                table.append(", ");
                            // Array index 0 is priority level 1.
                            table.append(i + 1);
                            table.append(": ");
                            table.append(ticks[i]);
                        }
                    }
                    return table.toString();
                }
            };
            cpu.put(priorityWorkload.name, priorityWorkload);

            threads.put(priorityWorkload.name, priorityWorkload);
            
        }
        catch(ClassNotFoundException e) {
            System.err.println("Cannot find the VM api class");
        }

        
        try {
            Class gcClass = Class.forName("COM.velvivia.pvm.GC");

/**
 * The number of ticks between GC scheduling 
 *
 * <p>This parameter indicates the number of ticks (see tick-period) between running scheduled GC
 * runs. See the PVM command line -gcperiod option.
 */
            VMParameter gcPeriod = new VMParameterInTicks(
                "gc-period",
                "the number of ticks between GC scheduling",
                "Controls the number of ticks (see " + 
                "tick-period" +
                ") between scheduled runs of the GC thread, when " +
                "it is eligible to run (see " + 
                "gc-trigger" +
                "). See the PVM command line -gcperiod option.", 
                gcClass, 
                "getPeriod", "setPeriod", Integer.TYPE);
            gc.put(gcPeriod.name, gcPeriod);

/**
 * The number of regions that are added to the heap each time a heap-expansion is scheduled
 * by the Garbage Collector
 *
 * <p>This parameter controls how many regions are allocated to the heap each time the GC decides
 * to expand the heap.  See the PVM command line -expansion-rate option.
 */
            VMParameter expansionRate = new VMParameter(
                "expansion-rate",
                "the heap expansion rate in number of regions",
                "Controls the number of regions that will be allocated each time the " +
                "GC decides to expand the heap.  " +
                "See the PVM command line -expansion-rate option.", 
                gcClass, 
                "getExpansionRate", "setExpansionRate", Integer.TYPE);
            gc.put(expansionRate.name, expansionRate);
            
/**
 * Total number of times that a call to System.gc() was made
 *
 * <p>This parameter indicates the number of times that a call to
 * System.gc() has been made, either programatically
 * or through the shell's gc command.
 */
            VMParameter userGcCycles = new VMParameter(
                "user-gc-cycles",
                "total user calls for a full cycle of garbage collection",
                "The total number of times that a call to " +
                "System.gc() is made either programatically or through the Shell's " +
                "gc command.", 
                gcClass, 
                "getUserGCCycles", null, Long.TYPE);
            gc.put(userGcCycles.name, userGcCycles);

/**
 * The total number of ROUSs that have been allocated by the VM
 *
 * <p>This parameter indicates the total number of ROUSs that have been
 * allocated by the VM.
 */
            VMParameter rousAllocated = new VMParameter(
                "ROUSs-allocated",
                "total number of ROUSs allocated",
                "The total number of ROUSs that have been " +
                "allocated since the VM started running.", 
                gcClass, 
                "getROUSCount", null, Long.TYPE);
            gc.put(rousAllocated.name, rousAllocated);

/**
 * The size of the largest ROUS that the VM has ever allocated
 *
 * <p>This parameter indicates the size of the largest ROUS that the VM
 * has ever allocated.
 */
            VMParameter largestRous = new VMParameter(
                "largest-ROUS",
                "largest ROUS that has been allocated",
                "The size of the largest ROUS that " +
                "has been allocated since the VM started running.", 
                gcClass, 
                "getBiggestROUSSize", null, Long.TYPE);
            gc.put(largestRous.name, largestRous);

/**
 * The total number of objects that have been allocated by the VM
 *
 * <p>This parameter indicates the total number of objects that have been
 * allocated by the VM.
 */
            VMParameter objectsAllocated = new VMParameter(
                "objects-allocated",
                "total number of objects allocated",
                "The total number of objects that have been " +
                "allocated since the VM started running.", 
                gcClass, 
                "getAllocatedCount", null, Long.TYPE);
            gc.put(objectsAllocated.name, objectsAllocated);

/**
 * The total number of objects that have been collected by the VM
 *
 * <p>This parameter indicates the total number of objects that have been
 * collected by the VM.
 */
            VMParameter objectsCollected = new VMParameter(
                "objects-collected",
                "total number of objects collected",
                "The total number of objects that have been garbage collected since " +
                "the VM started running.", 
                gcClass, 
                "getCollectedCount", null, Long.TYPE);
            gc.put(objectsCollected.name, objectsCollected);

/**
 * The total amount of memory used by objects that are ready to be finalized by the VM
 *
 * <p>This parameter indicates the total amount of memory (in bytes) used by objects that are
 * ready to be finalized by the VM.
 */
            VMParameter memoryAwaitingFinalization = new VMParameter(
                "memory-awaiting-finalization",
                "total amount of memory used by objects awaiting finalization",
                "The total amount of memory, in bytes, used by objects that are " +
                "dead but are yet to be finalized.", 
                gcClass, 
                "memoryToBeFinalized", null, Long.TYPE);
            gc.put(memoryAwaitingFinalization.name, memoryAwaitingFinalization);
            
/**
 * The total number of full GC cycles executed by the VM
 *
 * <p>This parameter indicates the total number of full GC cycles that have been
 * executed by the VM since it started running.
 */
            VMParameter totalGcCycles = new VMParameter(
                "total-gc-cycles", "total GC cycles executed",
                "The total number of garbage collection cycles that have executed " +
                "in the life of the VM.", 
                gcClass, "totalGCCycles", null, Long.TYPE);
            gc.put(totalGcCycles.name, totalGcCycles);

/**
 * The total number of times that GC was run in an out-of-memory condition
 *
 * <p>This parameter indicates the total number of times that GC was run in
 * an out-of-memory condition since the VM started running.
 */
            VMParameter outOfMemoryGcCycles = new VMParameter(
                "out-of-memory-gc-cycles",
                "total gc cycles run in an out of memory condition",
                "The total number of times that GC is run because an object cannot be allocated",
                gcClass, "getOOMGCs", null, Long.TYPE);
            gc.put(outOfMemoryGcCycles.name, outOfMemoryGcCycles);
            
/**
 * The total number of times that the user called the GC.runIncrement() method
 *
 * <p>This parameter indicates the total number of times that a call to GC.runIncrement()
 * was made.
 */
            VMParameter userGcIncrements = new VMParameter(
                "user-gc-increments",
                "total user calls for an increment of garbage collection",
                "The total number of times that a call to " +
                "GC.runIncrement() is made.", 
                gcClass, "getUserGCIncrements", null, Long.TYPE);
            gc.put(userGcIncrements.name, userGcIncrements);

/**
 * The total number of increments that were run due to allocation failures
 *
 * <p>This parameter indicates the total number of times that a user thread has relinquished
 * to GC because it could not allocate an object.
 */
            VMParameter userOomIncrements = new VMParameter(
                "user-oom-increments",
                "total user increments due to allocation failure",
                "The total number of times that a user thread has relinquished to GC " + 
                "because an object cannot be allocated", 
                gcClass, "getUserOOMIncrements", null, Long.TYPE);
            gc.put(userOomIncrements.name, userOomIncrements);

/**
 * The maximum number of bytes that the heap will be allowed to expand to
 *
 * <p>This parameter controls the maximum number of bytes that the heap will be allowed to expand 
 * to.  See total-memory and the PVM command line -max-memory option.
 */
            VMParameter maximumMemory = new VMParameter(
                "maximum-memory", "maximum number of bytes the heap will expand to",
                "Controls the maximum number of bytes that the heap will be allowed " +
                "to expand to.  Cannot be set lower than the current number of bytes in " +
                "use (see total-memory).  " +
                "See the PVM command line -max-memory option.", 
                gcClass,
                "getMaximumMemory", "setMaximumMemory", Long.TYPE);
            gc.put(maximumMemory.name, maximumMemory);
            
/**
 * The minimum number of regions that the heap will be allowed to shrink to
 *
 * <p>This parameter controls the minimum number of regions that the heap will be allowed 
 * to shrink to. The default value is the same as the initial heap size.  See region-count, 
 * the PVM command line -num-regions option and absolute-min-regions.
 */
            VMParameter minimumRegions = new VMParameter(
                "minimum-regions",
                "minimum number of regions the heap will shrink to",
                "Controls the minimum number of regions that the heap " +
                "will be allowed to shrink to.  Cannot be set higher than the " + 
                "current number of regions (see region-count) or " +
                "lower than the 'hard' minimum (see absolute-min-regions).  The default value " +
                "is the same as the initial heap size (see the " +
                "PVM command line -num-regions option).", 
                gcClass,
                "getMinimumRegions", "setMinimumRegions", Integer.TYPE);
            gc.put(minimumRegions.name, minimumRegions);
            
/**
 * The initial number of regions in the heap
 *
 * <p>This parameter indicates the initial number of regions in the heap
 * (see the PVM command line -num-regions option).
 */
            VMParameter initialRegions = new VMParameter(
                "initial-regions", "the initial number of heap regions",
                "Indicates the initial number of regions in the heap at " +
                "VM startup. See the PVM command line -num-regions option.", 
                gcClass,
                "getInitialRegions", null, Integer.TYPE);
            gc.put(initialRegions.name, initialRegions);
            
/**
 * The greatest number of bytes that the heap has ever grown to 
 *
 * <p>This parameter indicates the greatest number of bytes that the heap has ever grown to
 * (it may have shrunk since then).  Use 'set peak-memory' to reset the value to the current
 * total-memory.
 */
            VMParameter peakMemory = new VMParameter(
                "peak-memory",
                "the most memory the heap has ever used", 
                "Indicates the greatest number of bytes that the heap has ever " +
                "grown to (it may have shrunk since then).  " +
                "Use 'set peak-memory' to reset the value to the current total-memory", 
                gcClass,
                "getPeakMemory", "resetPeakMemory", Void.TYPE);
            gc.put(peakMemory.name, peakMemory);
            
/**
 * The size in bytes of a single region in the heap
 *
 * <p>This parameter indicates the size, in bytes, of each region in the heap.
 * See the PVM command line -region-size option.
 */
            VMParameter regionSize = new VMParameter(
                "region-size", "the size of a single heap region",
                "Indicates the size, in bytes, of a single heap region. " +
                "See the PVM command line -region-size option.", 
                gcClass,
                "getRegionSize", null, Integer.TYPE);
            gc.put(regionSize.name, regionSize);

/**
 * The current number of regions in the heap
 *
 * <p>This parameter indicates the current number of regions in the heap, which may be dynamic.
 * See the PVM command line -num-regions option.
 */
            VMParameter regionCount = new VMParameter(
                "region-count", "the current number of heap regions",
                "Indicates the current number of regions in the heap. This number " +
                "may both increase and decrease over time.", 
                gcClass,
                "getRegionCount", null, Integer.TYPE);
            gc.put(regionCount.name, regionCount);

/**
 * Controls the percentage of allocation that will schedule GC.
 *
 * <p>This parameter controls the percentage of [current]
 * allocation that will schedule GC.  See the PVM command line -gc option.
 */
            VMParameter gcTrigger = new VMParameter(
                "gc-trigger", "percentage of heap allocated before scheduling GC",
                "Controls the percentage (expressed as an integer 0 - 100) of the " +
                "current heap that must be in use before GC is scheduled " +
                "to execute. GC may still occur regardless of this value if invoked " +
                "explicitly or if necessary to satisfy an allocation request.  " +
                "See the PVM command line -gc option.", 
                gcClass, 
                "getTrigger", "setTrigger", Integer.TYPE);
            gc.put(gcTrigger.name, gcTrigger);

/**
 * Controls the priority of the GC thread.
 *
 * <p>This parameter controls the priority of the background thread.
 * See the PVM command line -gcprio option.
 */
            VMParameter gcPriority = new VMParameter(
                "gc-priority", "the priority of the GC thread",
                "Controls the priority (an integer 1 - 10" + 
                ") of the GC thread.  " +
                "See the PVM command line -gcprio option.", 
                gcClass, 
                "getGCPriority", "setGCPriority", Integer.TYPE);
            gc.put(gcPriority.name, gcPriority);

            threads.put(gcPriority.name, gcPriority);
            
/**
 * Indicates whether the GC is enabled in the VM
 *
 * <p>This parameter indicates whether the GC is enabled.  See the PVM command
 * line -nogc option.
 */
            VMParameter gcEnabled = new VMParameter(
                "gc-enabled",
                "whether GC is enabled",
                "Indicates whether the GC is enabled.  " +
                "See the PVM command line -nogc option.", 
                gcClass, "isGCEnabled", null, Boolean.TYPE);
            gc.put(gcEnabled.name, gcEnabled);

/**
 * The absolute minimum number of regions in the heap
 *
 * <p>This parameter indicates the 'hard' minimum number of regions in the heap.
 * See minimum-regions.
 */
            VMParameter absoluteMinRegions = new VMParameter(
                "absolute-min-regions",
                "the absolute minimum number of heap regions",
                "Indicates the 'hard' minimum number of heap regions",
                gcClass,
                "getAbsoluteMinRegions", null, Integer.TYPE);
            gc.put(absoluteMinRegions.name, absoluteMinRegions);

/**
 * The absolute maximum number of regions to which the heap can expand
 *
 * <p>This parameter indicates the 'hard' maximum number of regions in the heap.
 * See maximum-memory.
 */
            VMParameter absoluteMaxRegions = new VMParameter(
                "absolute-max-regions",
                "the absolute maximum number of heap regions",
                "Indicates the 'hard' maximum number of heap regions.",
                gcClass,
                "getAbsoluteMaxRegions", null, Integer.TYPE);
            gc.put(absoluteMaxRegions.name, absoluteMaxRegions);

/**
 * Controls the minimum amount of live memory that must be available, or the GC will run.
 *
 * <p>This parameter controls the amount of memory (in bytes) that the system will try to
 * keep available to ensure fast allocation by higher-priority threads.  If free memory
 * drops below the reserved amount, any thread whose priority is less than or equal to the
 * GC priority automatically yields the remainder of its current timeslice to the GC when
 * it tries to allocate memory.
 */
            VMParameter reservedMemory = new VMParameter(
                "reserved-memory",
                "the amount of memory, in bytes, reserved for high-priority threads", 
                "The amount of memory (in bytes) that the system will try to " +
                "keep available to ensure fast allocation by higher-priority threads.  " +
                "If free memory " +
                "drops below the reserved amount, any thread whose priority is less than or " + 
                "equal to the GC " +
                "priority automatically yields the remainder of its current timeslice to the GC " +
                "when it tries to " +
                "allocate memory.", 
                gcClass,
                "getReservedAmount", "setReservedAmount", Integer.TYPE);
            gc.put(reservedMemory.name, reservedMemory);

/**
 * The total number of GC increments run because free memory had fallen below the reserved level 
 *
 * <p>This parameter indicates the total number of times that lower-priority threads have been forced
 * to yield to GC because memory had dropped below the reserved amount (see reserved-memory).
 */
            VMParameter reserveGcIncrements = new VMParameter(
                "reserve-gc-increments",
                "total GC increments run because of reserved memory",
                "The total number of times that lower-priority threads have been " +
                "forced to yield to GC because free memory had dropped below the reserved amount.",
                gcClass, "getReserveIncrementCount", null, Long.TYPE);
            gc.put(reserveGcIncrements.name, reserveGcIncrements);

/**
 * Controls the preemptive timeslice used by the background GC thread
 *
 * <p>This parameter specifies the time in ticks (see tick-period) that the VM allocates to
 * the background Garbage Collector thread before preempting it.  If zero, FIFO scheduling
 * is used for GC.  For regular threads, see time-slice.  Also see the PVM command line
 * -gcslice option.
 */
            VMParameter gcSlice = new TimeSliceParameter(
                "gc-slice",
                "the time slice in ticks for the GC thread",
                "The time in ticks (see " + 
                "tick-period" + 
                ") that the VM allocates to the Garbage Collector " +
                "before preempting it.  " +
                "If zero, FIFO scheduling is used for GC.  " +
                "Also see the PVM command line -gcslice option.", 
                gcClass, 
                "getGCSlice", "setGCSlice", Integer.TYPE);
            gc.put(gcSlice.name, gcSlice);

            // ...and to the cpu category
            cpu.put(gcSlice.name, gcSlice);
        }
        catch(ClassNotFoundException e) {
            System.err.println("Cannot find the GC api class");
        }

/**
 * Usage statistics related to I/O
 */
        try {
            Class ioStatisticsClass = Class.forName("COM.velvivia.pvm.IOStatistics");

/**
 * The total number of console I/O requests made by threads in the VM 
 *
 * <p>This parameter indicates the total number of console I/O requests made by threads
 * in the VM since it started running.
 */
            VMParameter consoleIoRequests = new VMParameter(
                "console-io-requests",
                "the total number of console I/O requests",
                "The total number of requests by all threads for console " +
                "I/O since the VM started.", 
                ioStatisticsClass,
                "consoleIORequests", null, Integer.TYPE);
            io.put(consoleIoRequests.name, consoleIoRequests);

/**
 * The total number of file I/O requests made by threads in the VM 
 *
 * <p>This parameter indicates the total number of file I/O requests made by threads
 * in the VM since it started running.
 */
            VMParameter fileIoRequests = new VMParameter(
                "file-io-requests",
                "the total number of file I/O requests",
                "The total number of requests by all threads for file " +
                "I/O since the VM started.", 
                ioStatisticsClass,
                "fileIORequests", null, Integer.TYPE);
            io.put(fileIoRequests.name, fileIoRequests);
            
/**
 * The total number of network I/O requests made by threads in the VM 
 *
 * <p>This parameter indicates the total number of network I/O requests made by threads
 * in the VM since it started running.
 */
            VMParameter netIoRequests = new VMParameter(
                "net-io-requests",
                "the total number of network I/O requests",
                "The total number of requests by all threads for network " +
                "I/O since the VM started.", 
                ioStatisticsClass,
                "netIORequests", null, Integer.TYPE);
            io.put(netIoRequests.name, netIoRequests);
            
/**
 * The number of files currently open in the VM
 *
 * <p>This parameter indicates the number of files currently open in the VM.
 */
            VMParameter openFiles = new VMParameter(
                "open-files",
                "the number of files currently open in the VM",
                "The number of files currently open in the VM (excluding " +
                "any opened directly by native code without the VM's knowledge).",
                ioStatisticsClass,
                "openFiles", null, Integer.TYPE);
            io.put(openFiles.name, openFiles);
            VMParameter openSockets = new VMParameter(
                "open-sockets",
                "the number of sockets currently open in the VM",
                "The number of sockets currently open in the VM (excluding " +
                "any opened directly by native code without the VM's knowledge).",
                ioStatisticsClass,
                "openSockets", null, Integer.TYPE);
            io.put(openSockets.name, openSockets);

/**
 * Enables checking whether files are closed when they are subject to GC 
 */
            VMParameter trackLostFiles = new VMParameter(
                "track-lost-files",
                "enables tracking of files not explicitly closed",
                "Enables or disables monitoring of files and sockets that are garbage collected without being explicitly closed.  " +
                "Whether a particular file will be monitored depends upon the value of this " +
                "switch at the time the file is opened.", 
                ioStatisticsClass, 
                "lostFileTrackingEnabled", "enableLostFileTracking", Boolean.TYPE);
            // The list parameters below are registered only by name, so they are reachable by name
            // or prefix but not through any category.
            io.put(trackLostFiles.name, trackLostFiles);
            // registered by name only, not in any category
            new VMParameter(
                "lost-files",
                "list of files never explicitly closed",
                "The list of files and sockets that have been garbage collected without being explicitly closed, along with stack " +
                "traces showing where they were opened.  " +
                "Files and sockets will only be included if " +
                "track-lost-files" +
                " was true " +
                "when they were opened, and will not appear in the list until they are actually " +
                "collected, so it may be useful to run GC before checking the list (see the " +
                "gc" + " command).  " +
                "Use 'set lost-files' to clear the list.",
                ioStatisticsClass,
                "lostFileList", "clearLostFileList", Void.TYPE);

/**
 * Enables tracking of the call stacks for opened files 
 */
            VMParameter openFileDetails = new VMParameter(
                "open-file-details",
                "enables recording stack traces when opening files",
                "Enables or disables recording of stack traces when files " +
                "are opened.  " +
                "The stack trace is then reported along with the file " +
                "name in the " + "open-file-list" +
                ".", 
                ioStatisticsClass, 
                "openFileDetailsEnabled", "enableOpenFileDetails", Boolean.TYPE);
            io.put(openFileDetails.name, openFileDetails);
            // registered by name only, not in any category
            new VMParameter(
                "open-file-list",
                "list of currently open files",
                "A list of all currently open files.  For those that were opened when " +
                "open-file-details" + " was " +
                "in effect, the list includes a stack trace that indicates " +
                "where it was opened.",
                ioStatisticsClass,
                "openFileList", null, stringClass);

/**
 * Enables tracking of the call stacks for opened sockets
 */
            VMParameter openSocketDetails = new VMParameter(
                "open-socket-details",
                "enables recording stack traces when opening sockets",
                "Enables or disables recording of stack traces when sockets " +
                "are opened.  " +
                "The stack trace is then reported along with the socket " +
                "address in the " + "open-socket-list" +
                ".", 
                ioStatisticsClass, 
                "openSocketDetailsEnabled", "enableOpenSocketDetails", Boolean.TYPE);
            io.put(openSocketDetails.name, openSocketDetails);
            // registered by name only, not in any category
            new VMParameter(
                "open-socket-list",
                "list of currently open sockets",
                "A list of all currently open sockets.  For those that were opened when " +
                "open-socket-details" + " was " +
                "in effect, the list includes a stack trace that indicates " +
                "where it was opened.",
                ioStatisticsClass,
                "openSocketList", null, stringClass);
        }
        catch(ClassNotFoundException e) {
            System.err.println("Cannot find the IOStatistics class");
        }
        
/**
 * Resource archives contained in the image
 */
        try {
            Class romizedFileClass = Class.forName("COM.velvivia.io.RomizedFile");
/**
 * The list of resource archives contained in the image
 *
 * <p>This parameter lists all the ZIP and/or JAR files contained within the image, in the order
 * in which they are searched.
 * 
 * See the ROMizer -resource-archive option.
 */
            VMParameter imageResourceArchives = new VMParameter(
                "image-resource-archives",
                "the list of resource archives contained in the image",
                "The list of resource archives (ZIP and/or JAR files) contained within the image, in the order " + 
                "in which they are searched.  See the ROMizer -resource-archive option.",
                romizedFileClass,
                "getAllFiles", null, stringClass)
            {
                /** Lists the archives separated by the platform path separator */
                public String valueToString(Object value) {
                    // The getter is expected to return an array; each element is printed with
                    // toString and the elements are joined with the platform path separator.
                    Object[] files = (Object[])value;
                    if(files.length == 0)
                        return "<none>";
                    StringBuffer list = new StringBuffer(files[0].toString());
                    for(int i = 1; i < files.length; i++) {
                        list.append(File.pathSeparator);
                        list.append(files[i].toString());
                    }
                    return list.toString();
                }
            };
            loader.put(imageResourceArchives.name, imageResourceArchives);
            
        }
        catch(ClassNotFoundException e) {
            System.err.println("Cannot find the RomizedFile class");
        }
        
/**
 * Other memory statistics
 */
        Runtime runtime = Runtime.getRuntime();

/**
 * Returns the total memory size in bytes 
 */
        VMParameter totalMemory = new VMParameter(
            "total-memory",
            "the total heap memory in the VM",
            "Indicates the current total size, in bytes, of the VM's heap.  " + 
            "This value may vary over time.",
            runtime,
            "totalMemory", null, Long.TYPE);
        gc.put(totalMemory.name, totalMemory);
        
/**
 * Returns the free memory in bytes 
 */
        VMParameter freeMemory = new VMParameter(
            "free-memory",
            "the amount of free heap memory in the VM",
            "Indicates the current free memory, in bytes, in the VM's heap.",
            runtime,
            "freeMemory", null, Long.TYPE);
        gc.put(freeMemory.name, freeMemory);
    }

    //--------------------------------------
    // CONSTRUCTOR
    //--------------------------------------

    /**
     * Create a VMParameter and register it in the parameter table
     */
    protected VMParameter(String name, String shortHelp, String longHelp, 
                          Object accessor, String getterName, String setterName, Class type) {
        // The caller must pass a non-null accessor and getter name; the code dereferences both
        // without checks.
        this.name = name;
        this.shortHelp = shortHelp;
        this.longHelp = longHelp;
        this.accessor = accessor;
        this.type = type;
        // Registration happens during construction, so an instance that is created but not stored
        // still appears in the name table. A duplicate name replaces the earlier entry.
        parameters.put(name, this);
        // maxWidth is the length of the longest registered name, for column alignment.
        if(name.length() > maxWidth)
            maxWidth = name.length();
        
        // A Class accessor means the getter and setter are static methods on that class; any other
        // object is used as the instance to invoke them on.
        Class accessorClass = (accessor instanceof Class)
                        ? (Class)accessor
                        : accessor.getClass();
        
        // Find and save the get/set methods for this parameter.
        // A method that cannot be found is left null.
        try {
            // A missing getter leaves getter null, which is only reported later when getValue is
            // called.
            getter = accessorClass.getMethod(getterName, new Class[0]);
        }
        catch(NoSuchMethodException e) {
        }
        catch(SecurityException e) {
        }
        // A null setter name marks the parameter read-only. A named setter that cannot be found
        // leaves it writable but with a null setter, so setValue fails with InternalError instead
        // of UnsupportedOperationException.
        if(setterName == null)
            readOnly = true;
        else {
            try {
                // A Void type marks an action parameter whose setter takes no arguments, such as
                // resetting peak memory or clearing the lost-files list.
                if(type == Void.TYPE)
                    setter = accessorClass.getMethod(setterName, new Class[0]);
                else
                    setter = accessorClass.getMethod(setterName, new Class[]{type});
            }
            catch(NoSuchMethodException e) {
            }
            catch(SecurityException e) {
            }
        }
    }
    
    //--------------------------------------
    // PUBLIC INSTANCE METHODS
    //--------------------------------------
    public String getName() {
        return name;
    }
    
    public String getType() {
        return type.getName();
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public String getValue() {
        if(getter == null)
            throw new InternalError("Unable to find the get method for " + name);
        try {
            return valueToString(getter.invoke(accessor, new Object[0]));
        }
        catch(IllegalAccessException e) {
            throw new InternalError("Can't access the get method for " + name);
        }
        catch(InvocationTargetException e) {
            // Unchecked exceptions from the accessor are rethrown as they are, so callers see the
            // accessor's own failure rather than a reflection wrapper.
            Throwable x = e.getTargetException();
            if(x instanceof RuntimeException)
                throw (RuntimeException)x;
            if(x instanceof Error)
                throw (Error)x;

            // a checked exception from the accessor
            throw new InternalError("Unexpected exception: " + x);
        }
    }

    public void setValue(String value) {
        if(readOnly)
            throw new UnsupportedOperationException(name + " is read-only");
        if(setter == null)
            throw new InternalError("Unable to find the set method for " + name);
        Object[] args;
        // Void-typed parameters must be set without a value, and all other types require one.
        if(type == Void.TYPE) {
            if(value != null)
                throw new IllegalArgumentException(name + " does not take a value (use 'set " +
                                                   name + "' to clear it)");
            args = new Object[0];
        }
        else {
            if(value == null)
                throw new IllegalArgumentException(name + " requires a value of type " +
                                                   getType());
            // Parse failures surface here: NumberFormatException for numbers,
            // IllegalArgumentException for booleans.
            args = new Object[]{valueFromString(value)};
        }
        try {
            setter.invoke(accessor, args);
        }
        catch(IllegalAccessException e) {
            throw new InternalError("Can't access the set method for " + name);
        }
        catch(InvocationTargetException e) {
            Throwable x = e.getTargetException();
            if(x instanceof RuntimeException)
                throw (RuntimeException)x;
            if(x instanceof Error)
                throw (Error)x;

            // a checked exception from the accessor
            throw new InternalError("Unexpected exception: " + x);
        }

    }

    public String synopsis() {
        return shortHelp;
    }

    public String details() {
        return longHelp;
    }
    
    // allows VMParameters to be ordered by name
    public int compareTo(VMParameter other) {
        // Names are compared case-sensitively, which matches the ordering TreeMap uses for its
        // keys.
        return this.name.compareTo(other.name);
    }

    //--------------------------------------
    // PUBLIC STATIC METHODS
    //--------------------------------------

    public static Iterator parameters() {
        return parameters.values().iterator();
    }
    
    /**
     * Returns parameter by name
     */
    public static VMParameter getParameter(String name) {
        // Returns null for an unknown name.
        return (VMParameter)parameters.get(name);
    }

    /**
     * Returns the parameters whose names start with the given prefix,
     * optionally only those that can be set
     */
    public static Iterator getMatchingParameters(String prefix, boolean writeParametersOnly) {
        // A fresh TreeMap keeps the matches sorted by name. An empty prefix matches every
        // parameter.
        TreeMap map = new TreeMap();
        for(Iterator parms = parameters.values().iterator(); parms.hasNext(); ) {
            VMParameter parm = (VMParameter)parms.next();
            // Read-only parameters are excluded only when writeParametersOnly is true.
            if(parm.name.startsWith(prefix) && 
                (!writeParametersOnly || !parm.isReadOnly()))
                map.put(parm.name, parm);
        }
        return map.values().iterator();
    }
 
    /**
     * Returns names of categories
     */
    public static Iterator categories() {
        return categories.keySet().iterator();
    }
    
    /**
     * Returns the parameters of the named category, or null if there is no such category
     */
    public static Iterator getCategory(String name) {
        TreeMap map = (TreeMap)categories.get(name);
        // Null here lets help fall through to prefix matching.
        return (map == null) ? null : map.values().iterator();
    }
    
    public static int maxWidth() {
        return maxWidth;
    }
    
    /**
     * Print help text.
     * Resolves each argument as
     * - a parameter name
     * - a category name
     * - a prefix
     * and prints a help text for all matching parameters
     */
    public static void help(String[] args) {
        for(int i = 0; i < args.length; i++) {
            VMParameter parm;
            Iterator moreParms;
            // A name is resolved first as an exact parameter, then as a category, and last as a
            // name prefix.
            parm = VMParameter.getParameter(args[i]);
            if(parm == null)
                moreParms = VMParameter.getCategory(args[i]);
            else
                moreParms = null;
            if(moreParms == null)
                moreParms = VMParameter.getMatchingParameters(args[i], false);
            // The first branch fires only when all three lookups found nothing.
            if(parm == null && (moreParms == null || !moreParms.hasNext()))
                System.err.println(args[i] + " is not a valid parameter " +
                                   "('help info' for a list).");
            else if(parm == null) {
                while(moreParms.hasNext()) {
                    parm = (VMParameter)moreParms.next();
                    System.out.println();
                    System.out.println(parm.getName() + ": " +
                                       (parm.isReadOnly() ? "read-only " : "") +
                                       parm.getType());
                    System.out.println(Utils.wrapText(parm.details(), 80));
                }
            }
            else {
                System.out.println(parm.getName() + ": " +
                                   (parm.isReadOnly() ? "read-only " : "") +
                                   parm.getType());
                System.out.println(Utils.wrapText(parm.details(), 80));
            }
        }
    }

    //--------------------------------------
    // PROTECTED INSTANCE METHODS
    //--------------------------------------
    
    protected String valueToString(Object val) {
        // This default is used for scalar results. Array-typed parameters override it so that
        // printing shows the contents.
        return val.toString();
    }

    protected Object valueFromString(String val) {
        // Object is represented by a String
        if(type == Integer.TYPE)
            return Integer.valueOf(val);
        if(type == Long.TYPE)
            return Long.valueOf(val);
        if(type == Boolean.TYPE) {
            // Booleans accept true or false in any letter case, and nothing else.
            val = val.toLowerCase();
            if("true".equals(val))
                return new Boolean(true);
            if("false".equals(val))
                return new Boolean(false);
            throw new IllegalArgumentException("value must be 'true' or 'false'");
        }
        // Used for String-typed parameters, where the text is passed through unchanged.
        if(type == val.getClass())
            return val;
        throw new InternalError("Don't know how to convert values of type '" +
                                type + "' for parameter '" + name + "'");
    }

    //--------------------------------------
    // INNER CLASSES
    //--------------------------------------
    
    // this class writes values in ticks and as a time in the largest fitting unit
    private static class VMParameterInTicks extends VMParameter {
        /**
         * Units are ordered from largest to smallest; the conversion loop starts at the smallest,
         * microseconds.
         */
        private static String[] units = new String[] {
            "days", "hours", "minutes", "seconds", "milliseconds", "microseconds"
            };
        
        /**
         * Each entry gives how many of units[i + 1] fit into one units[i], indexed in step with
         * units. Entry 0 exists only to keep the two arrays aligned.
         */
        private static int[] factor = new int[] {
            0 /* days (an arbitrary cutoff) */, 24 /* hours/day */, 60 /* minutes/hour */,
            60 /* seconds/minute */, 1000 /* milliseconds/second */, 1000 /* microseconds/millisecond */ };
               
        protected VMParameterInTicks(
                        String name, String shortHelp, String longHelp, 
                        Object accessor, String getterName, String setterName, Class type) {
            super(name, shortHelp, longHelp, accessor, getterName, setterName, type);
        }
        
        // return this as a String
        public String valueToString(Object val) {
            long ticks = ((Number)val).longValue();
            // A zero value returns early so subclasses can label it; TimeSliceParameter uses this
            // to mark FIFO scheduling.
            if(ticks == 0)
                return zero();
            StringBuffer buf = new StringBuffer();
            buf.append(ticks);
            buf.append(" ticks (");
            
            // find the longest unit that has a value
            ticks *= VM.tickPeriod();  // from ticks to microseconds
            long n = 0;
            int i = units.length - 1;
            // Walks from the smallest unit up while the value exceeds the unit's factor; i > 0
            // stops at days, whose factor 0 is never used as a divisor. With a 1000 microsecond
            // tick period, 1500 ticks is 1,500,000 us, so the steps are 1500 ms, 1 s with
            // remainder 500, and the output is "1500 ticks (1 seconds, 500 milliseconds)".
            while(i > 0 && ticks > factor[i]) {
                // remainder is treated as n<next unit>
                // eg 1500 ms = 1s + 500ms, not 1.5s
                // so we remember the previous remainder
                n = ticks % factor[i];
                ticks /= factor[i];
                i--;
            }
            buf.append(ticks);
            buf.append(' ');
            buf.append(units[i]);
            // When n is nonzero at least one division happened, so i + 1 is always a valid index
            // into units.
            if(n != 0) {
                // there is an additional unit
                buf.append(", ");
                buf.append(n);
                buf.append(' ');
                buf.append(units[i + 1]);
            }
            buf.append(")");
            return buf.toString();
        }
        
        protected String zero() {
            return "0 ticks";
        }
    }
    
    /**
     * Differs from its parent only in labelling zero, because a zero time slice means FIFO
     * scheduling.
     */
    private static class TimeSliceParameter extends VMParameterInTicks {
        protected TimeSliceParameter(
                        String name, String shortHelp, String longHelp, 
                        Object accessor, String getterName, String setterName, Class type) {
            super(name, shortHelp, longHelp, accessor, getterName, setterName, type);
        }
        
        protected String zero() {
            return "0 ticks (FIFO)";
        }
    }
}

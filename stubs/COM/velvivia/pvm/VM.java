/*
 * Host stand-in for the target VM's own parameters (COM.velvivia.pvm.VM), which only
 * exist inside the VM. Its clock ticks once a millisecond. Figures come from the host JVM (its beans
 * and options, /proc/self/task); the settings that it has no counterpart of are kept here (the time
 * slice from 0, the switches as the host behaves); the host runs no ROM image, AOT code, timer or
 * watchdog thread of the VM's.
 */
package COM.velvivia.pvm;

import com.sun.management.HotSpotDiagnosticMXBean;
import com.sun.management.OperatingSystemMXBean;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import javax.management.ObjectName;

public class VM {

    private static volatile int timeSlice;
    private static volatile boolean verboseJIT, verifier = true, inliner = true, eagerLinking,
        lineNumberTables = true, localVariableTables = true, jit = ManagementFactory.getCompilationMXBean() != null;

    public static long tickPeriodNanos() {
        return 1000000;
    }

    /** The tick period in microseconds. */
    public static int tickPeriod() {
        return (int) (tickPeriodNanos() / 1000);
    }

    /** Ticks since the host JVM started. */
    public static long upTime() {
        return ManagementFactory.getRuntimeMXBean().getUptime() * 1000000 / tickPeriodNanos();
    }

    /** Ticks of up time that the host process spent on no CPU (0 once it has spent more on several). */
    public static long idleTime() {
        long cpu = ((OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getProcessCpuTime();
        return Math.max(0, upTime() - cpu / tickPeriodNanos());
    }

    /** CPU ticks (PercThread.CPUTime) of the live threads; entry i is Java priority i+1. */
    public static long[] priorityWorkload() {
        long[] ticks = new long[Thread.MAX_PRIORITY];
        Thread[] all = PercThread.getAllThreads();
        for (int i = 0; i < all.length; i++)
            ticks[all[i].getPriority() - 1] += PercThread.CPUTime(all[i]);
        return ticks;
    }

    private static final Map<String, Long> switchesSeen = new HashMap<String, Long>();
    private static long switches;

    /** Of the host's threads, from /proc/self/task/<id>/status (dead threads keep their last count). */
    public static long contextSwitchCount() {
        File[] tasks = new File("/proc/self/task").listFiles();
        if (tasks == null)
            throw new UnsupportedOperationException("the host has no /proc/self/task");
        synchronized (switchesSeen) {
            for (int i = 0; i < tasks.length; i++) {
                List<String> status;
                try {
                    status = Files.readAllLines(new File(tasks[i], "status").toPath());
                } catch (IOException e) {
                    continue; // ended while listed
                }
                long n = 0;
                for (String l : status)
                    if (l.startsWith("voluntary_ctxt_switches:") || l.startsWith("nonvoluntary_ctxt_switches:"))
                        n += Long.parseLong(l.substring(l.indexOf(':') + 1).trim());
                Long last = switchesSeen.put(tasks[i].getName(), n);
                switches += n - (last == null ? 0 : last);
            }
            return switches;
        }
    }

    /** Zero: FIFO. */
    public static int getTimeSlice() {
        return timeSlice;
    }

    public static void setTimeSlice(int ticks) {
        timeSlice = ticks;
    }

    /** The host has no separate pointer and non-pointer stacks. */
    public static int initialPStackCapacity() {
        return 0;
    }

    public static int initialNPStackCapacity() {
        return 0;
    }

    /** The host's thread stack size. */
    public static int CStackSize() {
        return (int) hostOption("ThreadStackSize") * 1024;
    }

    public static int timerPriority() {
        return 0;
    }

    public static int watchdogPriority() {
        return 0;
    }

    /** A numeric option of the host JVM (HotSpot). */
    static long hostOption(String name) {
        return Long.parseLong(ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).getVMOption(name).getValue());
    }

    /** The host JVM maps no Java priority to an OS priority of its own: the native value is the Java one. */
    public static int executionPriority(int priority) {
        return priority;
    }

    public static int[] executionPriorities() {
        // entry i is Java priority i+1
        int[] table = new int[Thread.MAX_PRIORITY];
        for (int i = 0; i < table.length; i++)
            table[i] = executionPriority(i + 1);
        return table;
    }

    /** Live threads outside the JVM's own "system" group. */
    public static int userThreadCount() {
        int n = 0;
        Thread[] all = PercThread.getAllThreads();
        for (int i = 0; i < all.length; i++)
            if (all[i].getThreadGroup() != null && !"system".equals(all[i].getThreadGroup().getName()))
                n++;
        return n;
    }

    public static int startedThreadCount() {
        return (int) ManagementFactory.getThreadMXBean().getTotalStartedThreadCount();
    }

    public static boolean JITEnabled() {
        return jit;
    }

    public static void enableJIT(boolean on) {
        jit = on;
    }

    public static boolean verboseJITEnabled() {
        return verboseJIT;
    }

    public static void enableVerboseJIT(boolean on) {
        verboseJIT = on;
    }

    /** The largest method, in bytecodes, that the host inlines. */
    public static int getInlineSize() {
        return (int) hostOption("MaxInlineSize");
    }

    public static boolean getInlineEnabled() {
        return inliner;
    }

    public static void setInlineEnabled(boolean on) {
        inliner = on;
    }

    public static boolean AOTPresent() {
        return false;
    }

    public static boolean AOTDebugInfoPresent() {
        return false;
    }

    public static boolean ROMImageStripped() {
        return false;
    }

    /** The host loads classes. */
    public static boolean classloadingEnabled() {
        return true;
    }

    public static boolean verifierEnabled() {
        return verifier;
    }

    public static void enableVerifier(boolean on) {
        verifier = on;
    }

    public static boolean eagerLinkingEnabled() {
        return eagerLinking;
    }

    public static void enableEagerLinking(boolean on) {
        eagerLinking = on;
    }

    public static boolean lineNumberTablesEnabled() {
        return lineNumberTables;
    }

    public static void enableLineNumberTables(boolean on) {
        lineNumberTables = on;
    }

    public static boolean localVariableTablesEnabled() {
        return localVariableTables;
    }

    public static void enableLocalVariableTables(boolean on) {
        localVariableTables = on;
    }

    public static boolean verboseClassloadingEnabled() {
        return ManagementFactory.getClassLoadingMXBean().isVerbose();
    }

    public static void enableVerboseClassloading(boolean on) {
        ManagementFactory.getClassLoadingMXBean().setVerbose(on);
    }

    /** Names of the classes loaded in the VM, sorted; read from the host's class hierarchy dump. */
    public static String[] loadedClasses() {
        String dump;
        try {
            dump = (String) ManagementFactory.getPlatformMBeanServer().invoke(
                new ObjectName("com.sun.management:type=DiagnosticCommand"), "vmClassHierarchy",
                new Object[] { new String[0] }, new String[] { String[].class.getName() });
        } catch (Exception e) {
            throw new UnsupportedOperationException("cannot list the host's classes: " + e);
        }
        TreeSet names = new TreeSet();
        String[] lines = dump.split("\n");
        for (int i = 0; i < lines.length; i++) {
            // lines are "|  |--name/loader" with " (intf)" after interfaces
            String l = lines[i].replace(" (intf)", "");
            int start = l.lastIndexOf("--") + 1;
            int end = l.lastIndexOf('/');
            if (end > start)
                names.add(l.substring(start == 0 ? 0 : start + 1, end));
        }
        return (String[]) names.toArray(new String[names.size()]);
    }
}

/*
 * Host stand-in for the target VM's own parameters (COM.velvivia.pvm.VM), which only
 * exist inside the VM. Its clock ticks once a millisecond.
 */
package COM.velvivia.pvm;

import java.lang.management.ManagementFactory;
import java.util.TreeSet;
import javax.management.ObjectName;

public class VM {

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
        return ManagementFactory.getCompilationMXBean() != null;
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

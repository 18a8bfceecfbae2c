/*
 * Host stand-in for the target VM's thread intrinsics (COM.velvivia.pvm.PercThread),
 * which only exist inside the VM. Backed by the host JVM's java.lang.Thread.
 */
package COM.velvivia.pvm;

import COM.velvivia.Shell.Globber;
import COM.velvivia.util.Time;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.WeakHashMap;

public class PercThread {

    public static int getID(Thread t) {
        return (int) t.getId();
    }

    /** The host has no OS thread ids that Java can read: the JVM's thread id stands in. */
    public static int getOSID(Thread t) {
        return (int) t.getId();
    }

    public static Thread[] getAllThreads() {
        return getAllThreads(false);
    }

    /** The host JVM does not list threads that are not started yet, with or without the flag. */
    public static Thread[] getAllThreads(boolean include_unstarted) {
        ThreadGroup root = Thread.currentThread().getThreadGroup();
        while (root.getParent() != null)
            root = root.getParent();
        return enumerate(new ThreadGroup[] { root });
    }

    /** The threads of the groups and of their subgroups. */
    public static Thread[] enumerate(ThreadGroup[] groups) {
        LinkedHashSet all = new LinkedHashSet();
        for (int i = 0; i < groups.length; i++) {
            Thread[] list = new Thread[groups[i].activeCount() + 16];
            int n = groups[i].enumerate(list, true);
            for (int j = 0; j < n; j++)
                all.add(list[j]);
        }
        return (Thread[]) all.toArray(new Thread[all.size()]);
    }

    /** Threads whose name matches one of the glob patterns or, with ids, whose id is one of them. */
    public static Thread[] globThreads(String[] patterns, boolean ids) {
        Thread[] threads = getAllThreads();
        ArrayList found = new ArrayList();
        for (int i = 0; i < threads.length; i++)
            if (matches(patterns, threads[i].getName(), ids ? getOSID(threads[i]) : -1))
                found.add(threads[i]);
        return (Thread[]) found.toArray(new Thread[found.size()]);
    }

    public static ThreadGroup[] globThreadGroups(String[] patterns, boolean ids) {
        ThreadGroup root = Thread.currentThread().getThreadGroup();
        while (root.getParent() != null)
            root = root.getParent();
        ThreadGroup[] groups = new ThreadGroup[root.activeGroupCount() + 16];
        int n = root.enumerate(groups, true);
        ArrayList found = new ArrayList();
        if (matches(patterns, root.getName(), -1))
            found.add(root);
        for (int i = 0; i < n; i++)
            if (matches(patterns, groups[i].getName(), -1))
                found.add(groups[i]);
        return (ThreadGroup[]) found.toArray(new ThreadGroup[found.size()]);
    }

    private static boolean matches(String[] patterns, String name, long id) {
        for (int i = 0; i < patterns.length; i++) {
            if (new Globber(patterns[i]).accept(null, name))
                return true;
            if (id >= 0 && patterns[i].equals(Long.toString(id)))
                return true;
        }
        return false;
    }

    /** Java priorities are not raised by priority inheritance on the host JVM. */
    public static int getEffectivePriority(Thread t) {
        return t.getPriority();
    }

    /**
     * CPU time in ticks (VM.tickPeriodNanos()), 0 when the host does not measure it. The stand-in
     * GC thread's is the time the host's collectors have spent collecting.
     */
    public static long CPUTime(Thread t) {
        if (t == GC.getGCThread())
            return GC.collectionMillis() * 1000000 / VM.tickPeriodNanos();
        long ns = threadBean.isThreadCpuTimeSupported() ? threadBean.getThreadCpuTime(t.getId()) : -1;
        return ns < 0 ? 0 : ns / VM.tickPeriodNanos();
    }

    /** When this stand-in first saw the thread, in ticks of up time. */
    public static long startTime(Thread t) {
        return record(t)[0];
    }

    /** When this stand-in last saw the thread's state change, in ticks of up time. */
    public static long stateChange(Thread t) {
        return record(t)[1];
    }

    private static synchronized long[] record(Thread t) {
        long[] r = (long[]) seen.get(t);
        long now = VM.upTime();
        if (r == null) {
            r = new long[] { now, now, abbreviatedState(t) };
            seen.put(t, r);
        } else if (r[2] != abbreviatedState(t)) {
            r[1] = now;
            r[2] = abbreviatedState(t);
        }
        return r;
    }

    private static final Map seen = new WeakHashMap();
    private static final ThreadMXBean threadBean = ManagementFactory.getThreadMXBean();

    public static String state(Thread t) {
        switch (abbreviatedState(t)) {
            case 'N': return "not started";
            case 'R': return "runnable";
            case 'B': return "blocked on monitor";
            case 'W': return "waiting";
            case 'S': return "sleeping";
            case 'U': return "suspended";
            default:  return "terminated";
        }
    }

    public static char abbreviatedState(Thread t) {
        ThreadInfo info = threadBean.getThreadInfo(t.getId());
        if (info != null && info.isSuspended())
            return 'U';
        switch (t.getState()) {
            case NEW:           return 'N';
            case RUNNABLE:      return 'R';
            case BLOCKED:       return 'B';
            case WAITING:       return 'W';
            case TIMED_WAITING: return 'S';
            default:            return 'T';
        }
    }

    /** The pointer stack stands for the thread's Java frames: its size is their count. */
    public static int PStackSize(Thread t) {
        return t.getStackTrace().length;
    }

    /** The host JVM does not tell a thread's stack capacity, nor has it a separate non-pointer stack. */
    public static int PStackCapacity(Thread t) {
        return 0;
    }

    public static int NPStackSize(Thread t) {
        return 0;
    }

    public static int NPStackCapacity(Thread t) {
        return 0;
    }

    public static String[] stackTrace(Thread t) {
        StackTraceElement[] trace = t.getStackTrace();
        String[] lines = new String[trace.length];
        for (int i = 0; i < trace.length; i++)
            lines[i] = trace[i].toString();
        return lines;
    }

    /** Thread.setPriority on the host rejects priorities above 10. */
    public static final boolean USE_EXTENDED_PRIORITIES = false;

    /** Sleeps until Time.time() reaches abs_nanos. */
    public static void sleepUntil(long abs_nanos) throws InterruptedException {
        long left = abs_nanos - Time.time();
        if (left > 0)
            Thread.sleep(left / 1000000, (int) (left % 1000000));
    }

    /** Waits on lock, which the caller holds, until Time.time() reaches abs_nanos. */
    public static void waitUntil(Object lock, long abs_nanos) throws InterruptedException {
        long left = abs_nanos - Time.time();
        if (left > 0)
            lock.wait(left / 1000000, (int) (left % 1000000));
    }

    /** The host JVM has no unstoppable sections. */
    public static void becomeStoppable() {
    }

    public static void becomeUnstoppable() {
    }
}

/*
 * Host stand-in for the target VM's monitor intrinsics (COM.velvivia.pvm.Monitor), which only
 * exist inside the VM. Read from the host JVM's ThreadMXBean: it names a locked object by class
 * and identity hash only, so getObject() hands back one placeholder object per monitor.
 */
package COM.velvivia.pvm;

import java.lang.management.LockInfo;
import java.lang.management.ManagementFactory;
import java.lang.management.MonitorInfo;
import java.lang.management.ThreadInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Monitor {

    private final String className;
    private final int hash;

    private Monitor(LockInfo lock) {
        className = lock.getClassName();
        hash = lock.getIdentityHashCode();
    }

    /** The monitors that the thread holds. */
    public static Monitor[] getMonitors(Thread t) {
        ThreadInfo info = info(t);
        if (info == null)
            return new Monitor[0];
        ArrayList list = new ArrayList();
        MonitorInfo[] locked = info.getLockedMonitors();
        for (int i = 0; i < locked.length; i++) {
            Monitor m = new Monitor(locked[i]);
            if (!list.contains(m))
                list.add(m);
        }
        return (Monitor[]) list.toArray(new Monitor[list.size()]);
    }

    /** The monitor the thread is blocked on entering, or null. */
    public static Monitor contendedMonitor(Thread t) {
        ThreadInfo info = info(t);
        return info != null && contends(info) ? new Monitor(info.getLockInfo()) : null;
    }

    /** The monitor the thread waits on in Object.wait, or null. */
    public static Monitor waitedMonitor(Thread t) {
        ThreadInfo info = info(t);
        return info != null && waits(info) ? new Monitor(info.getLockInfo()) : null;
    }

    /** One placeholder per monitor, so the same monitor shows the same identity every time. */
    public Object getObject() {
        synchronized (placeholders) {
            Object o = placeholders.get(key());
            if (o == null) {
                o = new Placeholder(key());
                placeholders.put(key(), o);
            }
            return o;
        }
    }

    public Thread owner() {
        Thread[] all = PercThread.getAllThreads();
        for (int i = 0; i < all.length; i++)
            if (count(info(all[i])) > 0)
                return all[i];
        return null;
    }

    /** How many times the owner has entered the monitor (frames that lock it); 0 with no owner. */
    public int getOwnerEntryCount() {
        Thread owner = owner();
        return owner == null ? 0 : count(info(owner));
    }

    public Thread[] contendingThreads() {
        return threads(true);
    }

    public Thread[] waitingThreads() {
        return threads(false);
    }

    public boolean equals(Object o) {
        return o instanceof Monitor && ((Monitor) o).hash == hash && ((Monitor) o).className.equals(className);
    }

    public int hashCode() {
        return hash;
    }

    private String key() {
        return className + "@" + Integer.toHexString(hash);
    }

    private int count(ThreadInfo info) {
        int n = 0;
        MonitorInfo[] locked = info == null ? new MonitorInfo[0] : info.getLockedMonitors();
        for (int i = 0; i < locked.length; i++)
            if (equals(new Monitor(locked[i])))
                n++;
        return n;
    }

    private Thread[] threads(boolean contending) {
        ArrayList list = new ArrayList();
        Thread[] all = PercThread.getAllThreads();
        for (int i = 0; i < all.length; i++) {
            ThreadInfo info = info(all[i]);
            if (info != null && (contending ? contends(info) : waits(info))
                && equals(new Monitor(info.getLockInfo())))
                list.add(all[i]);
        }
        return (Thread[]) list.toArray(new Thread[list.size()]);
    }

    private static boolean contends(ThreadInfo info) {
        return info.getThreadState() == Thread.State.BLOCKED && info.getLockInfo() != null;
    }

    private static boolean waits(ThreadInfo info) {
        StackTraceElement[] trace = info.getStackTrace();
        return info.getLockInfo() != null && trace.length > 0
            && trace[0].getClassName().equals("java.lang.Object") && trace[0].getMethodName().equals("wait");
    }

    private static ThreadInfo info(Thread t) {
        ThreadInfo[] infos = ManagementFactory.getThreadMXBean().getThreadInfo(new long[] { t.getId() }, true, false);
        return infos[0];
    }

    private static final Map placeholders = new HashMap();

    /** Stands for a locked object that the host JVM does not hand out. */
    private static class Placeholder {
        private final String name;

        Placeholder(String name) {
            this.name = name;
        }

        public String toString() {
            return name;
        }
    }
}

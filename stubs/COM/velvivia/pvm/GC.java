/*
 * Host stand-in for the target VM's collector interface (COM.velvivia.pvm.GC), which only
 * exists inside the VM. Backed by the host JVM: System.gc/runFinalization do the work, the
 * garbage-collector, memory and thread beans give the counts, the collector's notifications
 * become heap events (and count the user's full cycles, by System.gc()), and HeapRegion keeps a
 * simulated table of 1 MiB regions. The settings that the host has no counterpart of (period,
 * slice, reserve) are kept here.
 * Times: heap event stamps are Time.time() nanoseconds, gcCPUTime() microseconds; the stand-in
 * GC thread's CPU time (PercThread.CPUTime) is the host collectors' accumulated collection time.
 */
package COM.velvivia.pvm;

import COM.velvivia.util.Time;

import com.sun.management.GarbageCollectionNotificationInfo;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.management.Notification;
import javax.management.NotificationEmitter;
import javax.management.NotificationListener;
import javax.management.openmbean.CompositeData;

public class GC {

    static final int REGION_SIZE = 1 << 20;
    private static final int EVENT_QUEUE_LENGTH = 256;

    static volatile int expansionRate = 1, minimumRegions;
    static volatile long maximumMemory = Long.MAX_VALUE;
    private static int trigger = 100, gcPriority = Thread.MAX_PRIORITY, period, gcSlice, reservedAmount;
    private static long userIncrements, overflowEvents, userCycles;
    private static final LinkedList<HeapEvent> events = new LinkedList<HeapEvent>();
    private static boolean logging, lostEvents;
    private static long heapSize = -1;

    private static final Thread gcThread = idleThread("GC");
    private static Thread finalizerThread;

    static {
        NotificationListener l = new NotificationListener() {
            public void handleNotification(Notification n, Object hb) {
                if (!n.getType().equals(GarbageCollectionNotificationInfo.GARBAGE_COLLECTION_NOTIFICATION))
                    return;
                GarbageCollectionNotificationInfo info = GarbageCollectionNotificationInfo.from((CompositeData) n.getUserData());
                boolean log;
                synchronized (GC.class) {
                    // one full collection per System.gc() (some collectors run a minor one first)
                    if (info.getGcCause().equals("System.gc()") && info.getGcAction().equals("end of major GC"))
                        userCycles++;
                    log = logging;
                }
                if (log)
                    collected(info);
            }
        };
        for (GarbageCollectorMXBean b : ManagementFactory.getGarbageCollectorMXBeans())
            if (b instanceof NotificationEmitter)
                ((NotificationEmitter) b).addNotificationListener(l, null, null);
    }

    /** An idle daemon thread standing for a native VM thread that the host has no Java thread for. */
    private static Thread idleThread(String name) {
        Thread t = new Thread(name) {
            public void run() {
                synchronized (this) {
                    while (true)
                        try { wait(); } catch (InterruptedException e) { }
                }
            }
        };
        t.setDaemon(true);
        t.start();
        return t;
    }

    public static Thread getGCThread() {
        return gcThread;
    }

    /** The host JVM's own "Finalizer" thread. */
    public static synchronized Thread getFinalizerThread() {
        if (finalizerThread == null) {
            for (Thread t : Thread.getAllStackTraces().keySet())
                if (t.getName().equals("Finalizer"))
                    finalizerThread = t;
            if (finalizerThread == null)
                finalizerThread = idleThread("Finalizer");
        }
        return finalizerThread;
    }

    /** Milliseconds the host's collectors have spent collecting. */
    static long collectionMillis() {
        long ms = 0;
        for (GarbageCollectorMXBean b : ManagementFactory.getGarbageCollectorMXBeans())
            ms += Math.max(0, b.getCollectionTime());
        return ms;
    }

    public static long totalGCCycles() {
        long n = 0;
        for (GarbageCollectorMXBean b : ManagementFactory.getGarbageCollectorMXBeans())
            n += Math.max(0, b.getCollectionCount());
        return n;
    }

    public static void runFullCycle() {
        System.gc();
        HeapRegion.compact();
    }

    /** The host collects a whole cycle at once. */
    public static void runIncrement() {
        synchronized (GC.class) {
            userIncrements++;
        }
        runFullCycle();
    }

    public static void runFinalizationIncrement() {
        System.runFinalization();
    }

    public static synchronized long getUserGCIncrements() {
        return userIncrements;
    }

    /** The host never makes a thread wait for memory, so no increment is ever run out of memory. */
    public static long getUserOOMIncrements() {
        return 0;
    }

    public static long getOOMGCs() {
        return 0;
    }

    /** Nor does it make one yield to the collector for the reserve. */
    public static long getReserveIncrementCount() {
        return 0;
    }

    /** Collections by System.gc() that the host's collectors have reported. */
    public static synchronized long getUserGCCycles() {
        return userCycles;
    }

    /** The host counts no objects collected, nor objects of unusual size. */
    public static long getCollectedCount() {
        return 0;
    }

    public static long getROUSCount() {
        return 0;
    }

    public static long getBiggestROUSSize() {
        return 0;
    }

    /** The host's objects pending finalization, at the heap's average object size (a region's bytes over its objects). */
    public static long memoryToBeFinalized() {
        return ManagementFactory.getMemoryMXBean().getObjectPendingFinalizationCount()
            * (long) REGION_SIZE / HeapRegion.objectsFor(REGION_SIZE);
    }

    public static synchronized long totalOverflowEvents() {
        return overflowEvents;
    }

    private static final Map<Long, Long> allocatedSeen = new HashMap<Long, Long>();
    private static long allocated;

    /** Bytes allocated by all threads: the sum of the host's per-thread counters (dead threads keep their last count). */
    public static long totalBytesAllocated() {
        com.sun.management.ThreadMXBean tb = (com.sun.management.ThreadMXBean) ManagementFactory.getThreadMXBean();
        long[] ids = tb.getAllThreadIds();
        long[] bytes = tb.getThreadAllocatedBytes(ids);
        synchronized (allocatedSeen) {
            for (int i = 0; i < ids.length; i++) {
                if (bytes[i] < 0)
                    continue;
                Long last = allocatedSeen.put(ids[i], bytes[i]);
                allocated += bytes[i] - (last == null ? 0 : last);
            }
            return allocated;
        }
    }

    private static final Object objectsCounted = new Object();
    private static long bytesCounted, objectsAllocated;

    /**
     * Estimated from the bytes allocated: what they grew by since the last call is counted at the
     * heap's average object size then, so the count never goes back when that size changes.
     */
    public static long totalObjectsAllocated() {
        synchronized (objectsCounted) {
            long bytes = totalBytesAllocated();
            objectsAllocated += HeapRegion.objectsFor(bytes - bytesCounted);
            bytesCounted = bytes;
            return objectsAllocated;
        }
    }

    public static int getRegionSize() {
        return REGION_SIZE;
    }

    public static int getRegionCount() {
        return HeapRegion.count();
    }

    /** The host's initial heap, in regions. */
    public static int getInitialRegions() {
        return (int) ((ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getInit() + REGION_SIZE - 1) / REGION_SIZE);
    }

    /** The host's smallest heap, in regions. */
    public static int getAbsoluteMinRegions() {
        return (int) ((VM.hostOption("MinHeapSize") + REGION_SIZE - 1) / REGION_SIZE);
    }

    /** The host's largest heap, in whole regions. */
    public static int getAbsoluteMaxRegions() {
        return (int) (Runtime.getRuntime().maxMemory() / REGION_SIZE);
    }

    public static synchronized void setTrigger(int percent) {
        trigger = percent;
    }

    /** Zero stops the simulated heap from growing. */
    public static synchronized void setExpansionRate(int rate) {
        expansionRate = rate;
    }

    public static synchronized void setGCPriority(int priority) {
        gcPriority = priority;
    }

    public static synchronized void setMinimumRegions(int regions) {
        minimumRegions = regions;
    }

    public static synchronized void setMaximumMemory(long bytes) {
        maximumMemory = bytes;
    }

    public static synchronized void setPeriod(int ticks) {
        period = ticks;
    }

    public static synchronized void setGCSlice(int ticks) {
        gcSlice = ticks;
    }

    public static synchronized void setReservedAmount(int bytes) {
        reservedAmount = bytes;
    }

    // read by the Shell's info and set commands (VMParameter, by reflection)

    public static synchronized int getTrigger() {
        return trigger;
    }

    public static int getExpansionRate() {
        return expansionRate;
    }

    public static synchronized int getGCPriority() {
        return gcPriority;
    }

    public static int getMinimumRegions() {
        return minimumRegions;
    }

    public static long getMaximumMemory() {
        return maximumMemory;
    }

    public static synchronized int getPeriod() {
        return period;
    }

    /** Zero: FIFO. */
    public static synchronized int getGCSlice() {
        return gcSlice;
    }

    public static synchronized int getReservedAmount() {
        return reservedAmount;
    }

    /** The host's collector cannot be turned off. */
    public static boolean isGCEnabled() {
        return true;
    }

    public static long getAllocatedCount() {
        return totalObjectsAllocated();
    }

    /** The sum of the peak use of the host's heap pools. */
    public static long getPeakMemory() {
        long peak = 0;
        for (java.lang.management.MemoryPoolMXBean p : ManagementFactory.getMemoryPoolMXBeans())
            if (p.getType() == java.lang.management.MemoryType.HEAP)
                peak += p.getPeakUsage().getUsed();
        return peak;
    }

    public static void resetPeakMemory() {
        for (java.lang.management.MemoryPoolMXBean p : ManagementFactory.getMemoryPoolMXBeans())
            if (p.getType() == java.lang.management.MemoryType.HEAP)
                p.resetPeakUsage();
    }

    public static void pinObject(Object o) {
        HeapRegion.pin(o);
    }

    public static FinalizationStatus getFinalizationStatus() {
        return FinalizationStatus.now();
    }

    // heap events

    /** Turns the host collectors' notifications into GC started/completed (and heap resized) events. */
    public static synchronized void enableEventLogging() {
        logging = true;
    }

    private static void collected(GarbageCollectionNotificationInfo info) {
        long end = Time.time();
        long start = end - info.getGcInfo().getDuration() * 1000000L;
        long cpuAfter = collectionMillis() * 1000;
        long cpuBefore = cpuAfter - info.getGcInfo().getDuration() * 1000;
        long[] before = sum(info.getGcInfo().getMemoryUsageBeforeGc());
        long[] after = sum(info.getGcInfo().getMemoryUsageAfterGc());
        long objects = totalObjectsAllocated(), allocated = totalBytesAllocated();
        long fragments = HeapRegion.getTotalFragments();
        post(new HeapEvent(2, start, allocated, objects, before[0], before[1], fragments, cpuBefore));
        post(new HeapEvent(3, end, allocated, objects, after[0], after[1], fragments, cpuAfter));
        synchronized (GC.class) {
            if (heapSize == after[1])
                return;
            heapSize = after[1];
        }
        post(new HeapEvent(1, end, allocated, objects, after[0], after[1], fragments, cpuAfter));
    }

    /** {used, committed} over all pools. */
    private static long[] sum(Map<String, MemoryUsage> pools) {
        long[] s = new long[2];
        for (MemoryUsage u : pools.values()) {
            s[0] += u.getUsed();
            s[1] += u.getCommitted();
        }
        return s;
    }

    private static synchronized void post(HeapEvent e) {
        if (!logging)
            return;
        if (events.size() >= EVENT_QUEUE_LENGTH) {
            overflowEvents++;
            lostEvents = true;
            return;
        }
        e.overflow = lostEvents;
        lostEvents = false;
        events.addLast(e);
        GC.class.notifyAll();
    }

    /** The next heap event, or null once timeout nanoseconds pass without one. */
    public static synchronized HeapEvent getNextEvent(long timeout) throws InterruptedException {
        long until = Time.time() + timeout;
        while (events.isEmpty()) {
            long left = until - Time.time();
            if (left <= 0)
                return null;
            GC.class.wait(left / 1000000, (int) (left % 1000000));
        }
        return events.removeFirst();
    }

    /** Events are ordinary objects here: nothing to hand back. */
    public static void releaseEvent(HeapEvent event) {
    }

    /** Posts a user event with the given stamp and the heap's current figures. */
    public static void triggerImmediateEvent(long stamp) {
        MemoryUsage heap = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
        long objects = totalObjectsAllocated();
        post(new HeapEvent(4, stamp, totalBytesAllocated(), objects, heap.getUsed(), heap.getCommitted(),
                           HeapRegion.getTotalFragments(), collectionMillis() * 1000));
    }
}

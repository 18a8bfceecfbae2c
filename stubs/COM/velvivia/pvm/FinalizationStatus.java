/*
 * Host stand-in for the target VM's finalization status record (COM.velvivia.pvm.FinalizationStatus),
 * which only exists inside the VM. Taken from the host JVM: its pending-finalization count and its
 * "Finalizer" thread's CPU time. The host counts no finalized objects, so the stand-in counts every
 * drop of the pending count as objects finalized; the queue length (to be finalized minus finalized)
 * is the host's pending count.
 */
package COM.velvivia.pvm;

import COM.velvivia.util.Time;

import java.lang.management.ManagementFactory;

public class FinalizationStatus {

    private static long finalized;
    private static int lastPending;

    private final long timeStamp, cpuTime, objectsFinalized, objectsToBeFinalized;

    private FinalizationStatus(long timeStamp, long cpuTime, long objectsFinalized, long pending) {
        this.timeStamp = timeStamp;
        this.cpuTime = cpuTime;
        this.objectsFinalized = objectsFinalized;
        this.objectsToBeFinalized = objectsFinalized + pending;
    }

    static FinalizationStatus now() {
        long cpu = ManagementFactory.getThreadMXBean().getThreadCpuTime(GC.getFinalizerThread().getId());
        int pending = ManagementFactory.getMemoryMXBean().getObjectPendingFinalizationCount();
        synchronized (FinalizationStatus.class) {
            if (pending < lastPending)
                finalized += lastPending - pending;
            lastPending = pending;
            return new FinalizationStatus(Time.time(), Math.max(0, cpu), finalized, pending);
        }
    }

    /** Time.time() nanoseconds. */
    public long timeStamp() {
        return timeStamp;
    }

    /** Nanoseconds. */
    public long finalizerCPUTime() {
        return cpuTime;
    }

    public long totalObjectsFinalized() {
        return objectsFinalized;
    }

    public long totalObjectsToBeFinalized() {
        return objectsToBeFinalized;
    }
}

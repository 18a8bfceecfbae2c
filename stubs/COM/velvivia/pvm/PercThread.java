/*
 * Host stand-in for the target VM's thread intrinsics (COM.velvivia.pvm.PercThread),
 * which only exist inside the VM. Backed by the host JVM's java.lang.Thread.
 */
package COM.velvivia.pvm;

import COM.velvivia.util.Time;

public class PercThread {

    public static int getID(Thread t) {
        return (int) t.getId();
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

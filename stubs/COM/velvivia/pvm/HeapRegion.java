/*
 * Host stand-in for the target VM's heap region table (COM.velvivia.pvm.HeapRegion), which only
 * exists inside the VM. The host JVM has no regions of its own, so this keeps a simulated table of
 * GC.getRegionSize() (1 MiB) regions, driven by the host: the bytes the host's threads allocate are
 * placed first-fit (an allocation no bigger than a region never spans two; the table grows while
 * GC's expansion rate is nonzero, up to its maximum memory), space the host's collectors free is
 * taken out of every region evenly, and a full cycle (GC.runFullCycle) compacts the host's used
 * bytes into as few regions as GC's minimum allows. Free space of a region is one fragment; each
 * live pinned object (GC.pinObject) leaves one more. Object counts come from the host's used bytes
 * at the average object size found by a walk of its heap (its class histogram, unreachable objects
 * included; at most one walk every 0.2 s), spread over regions by their bytes.
 */
package COM.velvivia.pvm;

import COM.velvivia.util.Time;

import java.lang.management.ManagementFactory;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import javax.management.ObjectName;

public class HeapRegion {

    private static final int SIZE = GC.REGION_SIZE;
    private static int[] used = new int[16];
    private static int count;
    private static long placed = -1, collections;
    private static double objectsPerByte = -1;
    private static long walked;
    private static final long WALK_INTERVAL = 200000000;
    private static final Set<Reference<Object>> pins = new HashSet<Reference<Object>>();
    private static final ReferenceQueue<Object> unpinned = new ReferenceQueue<Object>();

    private final int id, free, objects, pinned, fragments, largest;

    private HeapRegion(int id, int free, int objects, int pinned, int fragments, int largest) {
        this.id = id;
        this.free = free;
        this.objects = objects;
        this.pinned = pinned;
        this.fragments = fragments;
        this.largest = largest;
    }

    public static HeapRegion[] getAllHeapRegions() {
        long objects = getTotalObjects();
        long pinned = livePinned();
        synchronized (HeapRegion.class) {
            sync();
            long total = Math.max(1, usedBytes());
            HeapRegion[] r = new HeapRegion[count];
            for (int i = 0; i < count; i++) {
                int p = (int) (pinned * used[i] / total);
                int free = SIZE - used[i];
                int frags = (free > 0 ? 1 : 0) + p;
                r[i] = new HeapRegion(i, free, (int) (objects * used[i] / total), p, frags,
                                      frags == 0 ? 0 : free / frags);
            }
            return r;
        }
    }

    public static long getTotalFragments() {
        long pinned = livePinned();
        synchronized (HeapRegion.class) {
            sync();
            long n = 0;
            for (int i = 0; i < count; i++)
                if (used[i] < SIZE)
                    n++;
            return n + (count == 0 ? 0 : pinned);
        }
    }

    /**
     * The objects in the host's heap: its used bytes at the average object size of the last walk
     * of the heap, which is redone once WALK_INTERVAL nanoseconds have passed.
     */
    public static long getTotalObjects() {
        synchronized (HeapRegion.class) {
            if (objectsPerByte >= 0 && Time.time() - walked < WALK_INTERVAL)
                return (long) (hostUsed() * objectsPerByte);
        }
        return walk();
    }

    /** Counts the objects in the host's heap, unreachable ones included, from its class histogram. */
    private static long walk() {
        try {
            String out = (String) ManagementFactory.getPlatformMBeanServer().invoke(
                new ObjectName("com.sun.management:type=DiagnosticCommand"), "gcClassHistogram",
                new Object[] { new String[] { "-all" } }, new String[] { String[].class.getName() });
            String[] total = out.substring(out.lastIndexOf("Total")).trim().split("\\s+");
            long objects = Long.parseLong(total[1]), bytes = Long.parseLong(total[2]);
            synchronized (HeapRegion.class) {
                objectsPerByte = (double) objects / bytes;
                walked = Time.time();
            }
            return objects;
        } catch (Exception e) {
            throw new IllegalStateException("cannot count the host's objects: " + e);
        }
    }

    /** Objects that many bytes hold at the heap's average object size. */
    static long objectsFor(long bytes) {
        synchronized (HeapRegion.class) {
            if (objectsPerByte >= 0)
                return (long) (bytes * objectsPerByte);
        }
        walk();
        return objectsFor(bytes);
    }

    static synchronized int count() {
        sync();
        return count;
    }

    static void pin(Object o) {
        synchronized (pins) {
            pins.add(new WeakReference<Object>(o, unpinned));
        }
    }

    private static long livePinned() {
        synchronized (pins) {
            Reference<?> r;
            while ((r = unpinned.poll()) != null)
                pins.remove(r);
            return pins.size();
        }
    }

    private static long hostUsed() {
        return ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getUsed();
    }

    private static long usedBytes() {
        long u = 0;
        for (int i = 0; i < count; i++)
            u += used[i];
        return u;
    }

    /** Places what was allocated since the last look, then takes out what the host's collections since freed. */
    private static void sync() {
        long allocated = GC.totalBytesAllocated();
        if (placed < 0) {
            placed = allocated;
            collections = GC.totalGCCycles();
            // until the host's first collection, what its threads allocated is all in use
            pack(collections == 0 ? allocated : hostUsed(), 0);
        }
        place(allocated - placed);
        placed = allocated;
        long cycles = GC.totalGCCycles();
        if (cycles == collections)
            return;
        collections = cycles;
        long host = hostUsed(), u = usedBytes();
        if (host < u)
            for (int i = 0; i < count; i++)
                used[i] = (int) (used[i] * host / u);
    }

    /** After a full collection: the host's used bytes packed from the first region on. */
    static synchronized void compact() {
        sync();
        pack(hostUsed(), GC.minimumRegions);
    }

    private static void pack(long bytes, int min) {
        count = 0;
        do {
            grow(true);
            used[count - 1] = (int) Math.min(SIZE, bytes);
            bytes -= used[count - 1];
        } while (bytes > 0 || count < min);
    }

    private static boolean grow(boolean always) {
        if (!always && (count >= GC.maximumMemory / SIZE || GC.expansionRate == 0 && count >= GC.minimumRegions))
            return false;
        if (count == used.length) {
            int[] u = new int[2 * count];
            System.arraycopy(used, 0, u, 0, count);
            used = u;
        }
        used[count++] = 0;
        return true;
    }

    private static void place(long bytes) {
        if (bytes <= 0)
            return;
        if (bytes <= SIZE) {
            for (int i = 0; i < count; i++)
                if (SIZE - used[i] >= bytes) {
                    used[i] += bytes;
                    return;
                }
            if (grow(false)) {
                used[count - 1] = (int) bytes;
                return;
            }
        }
        // Bigger than a region, or no room left: spread over what space there is. Bytes that
        // find none are dropped: the table is full.
        for (int i = 0; i < count && bytes > 0; i++) {
            int take = (int) Math.min(SIZE - used[i], bytes);
            used[i] += take;
            bytes -= take;
        }
        while (bytes > 0 && grow(false)) {
            used[count - 1] = (int) Math.min(SIZE, bytes);
            bytes -= used[count - 1];
        }
    }

    public int getID() {
        return id;
    }

    public int getSize() {
        return SIZE;
    }

    public int getFreeSpace() {
        return free;
    }

    public int getNumObjects() {
        return objects;
    }

    /** The host has no static (ROM) objects. */
    public int getNumStaticObjects() {
        return 0;
    }

    public int getNumPinnedObjects() {
        return pinned;
    }

    public int getNumFragments() {
        return fragments;
    }

    public int getLargestFragment() {
        return largest;
    }

    public boolean isStaticRegion() {
        return false;
    }

    /** The simulated table has no semispaces. */
    public boolean isFromRegion() {
        return false;
    }

    public boolean isToRegion() {
        return false;
    }

    public boolean isSpecialRegion() {
        return false;
    }
}

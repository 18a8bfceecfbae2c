/*
 * Host stand-in for the target VM's heap event record (COM.velvivia.pvm.HeapEvent), which only
 * exists inside the VM. GC fills it from the host collectors' notifications (types 2 GC started,
 * 3 GC completed, 1 heap resized) and from triggerImmediateEvent (type 4, the caller's stamp).
 * Objects allocated is GC's count when the event was made; objects in memory are estimated from
 * bytes with the heap's average object size (HeapRegion).
 */
package COM.velvivia.pvm;

public class HeapEvent {

    private final int type;
    private final long timeStamp, bytesAllocated, objectsAllocated, bytesInMemory, heapSize, freeFragments, gcCPUTime;
    boolean overflow;

    HeapEvent(int type, long timeStamp, long bytesAllocated, long objectsAllocated, long bytesInMemory,
              long heapSize, long freeFragments, long gcCPUTime) {
        this.type = type;
        this.timeStamp = timeStamp;
        this.bytesAllocated = bytesAllocated;
        this.objectsAllocated = objectsAllocated;
        this.bytesInMemory = bytesInMemory;
        this.heapSize = heapSize;
        this.freeFragments = freeFragments;
        this.gcCPUTime = gcCPUTime;
    }

    public int eventType() {
        return type;
    }

    /** True when events were lost before this one because nobody took them. */
    public boolean overflow() {
        return overflow;
    }

    public long timeStamp() {
        return timeStamp;
    }

    public long bytesAllocated() {
        return bytesAllocated;
    }

    public long objectsAllocated() {
        return objectsAllocated;
    }

    public long bytesInMemory() {
        return bytesInMemory;
    }

    public long objectsInMemory() {
        return HeapRegion.objectsFor(bytesInMemory);
    }

    public long freeBytes() {
        return heapSize - bytesInMemory;
    }

    public long freeFragments() {
        return freeFragments;
    }

    public long heapSize() {
        return heapSize;
    }

    public long gcCPUTime() {
        return gcCPUTime;
    }
}

/*
 * Records snapshots of the collector thread's CPU time and heap state at the start and end of a
 * measured phase and prints them as tab-separated rows or readable text. The constructor fills
 * static fields shared by all instances (the GC thread, the tick length and the Runtime), which
 * start and stop read, so an instance must be constructed before start or stop is called. start
 * must precede stop for a row to pair matching snapshots.
 */
package COM.velvivia.GCPacingAgent;

import COM.velvivia.pvm.GC;
import COM.velvivia.pvm.HeapRegion;
import COM.velvivia.pvm.PercThread;
import COM.velvivia.pvm.VM;

class
GCProfile
{
    /**
     * Static and rewritten by each constructor call, so every instance reads the values set by the
     * most recent construction.
     */
    static Thread gc_thread;
    static long tick_period;
    static Runtime runtime;

    long start_time;
    long start_bytes;
    long start_objects;

    int start_region_size;
    int start_region_qty;
    long start_region_fragments;
    long start_region_freebytes;
    long start_total_memory;

    long stop_time;
    long stop_bytes;
    long stop_objects;

    int stop_region_size;
    int stop_region_qty;
    long stop_region_fragments;
    long stop_region_freebytes;
    long stop_total_memory;

    static void
    dumpLabels() {
	// Column order here must match the value order in dumpData; both put total memory before free
	// bytes and fragments.
	System.out.println("phase\tstart_time\tstart_bytes\tstart_objects\tstart_region_size\tstart_region_qty\tstart_total_memory\tstart_region_freebytes\tstart_region_fragments\tstop_time\tstop_bytes\tstop_objects\tstop_region_size\tstop_region_qty\tstop_total_memory\tstop_region_freebytes\tstop_region_fragments");
    }

    void
    dumpData(String phase) {
	System.out.println(phase + "\t" +
			   start_time + "\t" +
			   start_bytes + "\t" +
			   start_objects + "\t" + 
			   start_region_size + "\t" +
			   start_region_qty + "\t" + 
			   start_total_memory + "\t" +
			   start_region_freebytes + "\t" +
			   start_region_fragments + "\t" +


			   stop_time + "\t" +
			   stop_bytes + "\t" +
			   stop_objects + "\t" +
			   stop_region_size + "\t" +
			   stop_region_qty + "\t" +
			   stop_total_memory + "\t" +
			   stop_region_freebytes + "\t" +
			   stop_region_fragments);   
    }

    public String
    toString() {
	return " @ Start:\n" +
	    "  time: " + start_time + ", bytes: " + start_bytes + ", objects: " + start_objects + "\n" +
	    "   region size: " + start_region_size + ", num regions: " + start_region_qty + ", total memory: " + start_total_memory + "\n" + 
	    "   free bytes: " + start_region_freebytes + ", free fragments: " + start_region_fragments + "\n" +
	    " ending with:\n" +
	    "  time: " + stop_time + ", bytes: " + stop_bytes + ", objects: " + stop_objects + "\n" +
	    "   region size: " + stop_region_size + ", num regions: " + stop_region_qty + ", total memory: " + stop_total_memory + "\n" + 
	    "   free bytes: " + stop_region_freebytes + ", free fragments: " + stop_region_fragments;
    }

    GCProfile() {
	gc_thread = GC.getGCThread();
	tick_period = VM.tickPeriodNanos();
	runtime = Runtime.getRuntime();
    }
    
    
    void
    start() {
	// PercThread.CPUTime counts ticks, and multiplying by the tick period in nanoseconds gives
	// nanoseconds: 300 ticks at 1,000,000 ns per tick is 300,000,000 ns.
	start_time = tick_period * PercThread.CPUTime(gc_thread);
	start_bytes = GCCalibrate.bytesInMemory();
	start_objects = GCCalibrate.objectsInMemory();

	start_region_size = GC.getRegionSize();
	start_region_qty =  GC.getRegionCount();
	start_region_fragments = HeapRegion.getTotalFragments();
	start_region_freebytes = runtime.freeMemory();
	start_total_memory = runtime.totalMemory();
    
    }

    void
    stop() {
	stop_time = tick_period * PercThread.CPUTime(gc_thread);
	stop_bytes = GCCalibrate.bytesInMemory();
	stop_objects = GCCalibrate.objectsInMemory();
	stop_region_size =GC.getRegionSize();
	stop_region_qty = GC.getRegionCount();
	stop_region_fragments = HeapRegion.getTotalFragments();
	stop_region_freebytes = runtime.freeMemory();
	stop_total_memory = runtime.totalMemory();
    
    }

    /**
     * Prints one dumpData row per profile, walking groups in order and phases within each group;
     * every row gets the same label, and inner arrays may differ in length.
     */
    static void
    dumpStats(String label, GCProfile[][] data)
    {
	for (int group =0; group< data.length;group++) {
	    for (int phase=0; phase<data[group].length;phase++) {
		data[group][phase].dumpData(label);
	    }
	}
    }

}

/*
 * Immutable record of the measurements from one garbage collection: uptimes at its start and end,
 * objects and bytes in memory and reclaimed, free fragments and bytes, heap size and CPU time,
 * each set once by a constructor.
 */
package COM.velvivia.GCPacingAgent;

class
GCParameters
{
    public final long uptime_at_start_gc;
    public final long uptime_at_end_gc;
    public final long objects_in_memory;
    public final long bytes_in_memory;
    public final long objects_reclaimed;
    public final long bytes_reclaimed;
    public final long free_fragments;
    public final long free_bytes;
    public final long heap_size;
    public final long cpu_time;

    GCParameters(long uptime_at_start_gc,
		long uptime_at_end_gc,
		long objects_in_memory,
		long bytes_in_memory,
		long objects_reclaimed,
		long bytes_reclaimed,
		long free_fragments,
		long free_bytes,
		long heap_size,
		long cpu_time)
    {
	this.uptime_at_start_gc = uptime_at_start_gc;
	this.uptime_at_end_gc = uptime_at_end_gc;
	this.objects_in_memory = objects_in_memory;
	this.bytes_in_memory = bytes_in_memory;
	this.objects_reclaimed = objects_reclaimed;
	this.bytes_reclaimed = bytes_reclaimed;
	this.free_fragments = free_fragments;
	this.free_bytes = free_bytes;
	this.heap_size = heap_size;
	this.cpu_time = cpu_time;
    }

    /**
     * Sets every field to zero, so an unfilled record reads as zero time and zero memory.
     */
    GCParameters() {
	uptime_at_start_gc = 0;
	uptime_at_end_gc = 0;
	objects_in_memory = 0;
	bytes_in_memory  = 0;
	objects_reclaimed  = 0;
	bytes_reclaimed  = 0;
	free_fragments  = 0;
	free_bytes  = 0;
	heap_size  = 0;
	cpu_time  = 0;
    }
}

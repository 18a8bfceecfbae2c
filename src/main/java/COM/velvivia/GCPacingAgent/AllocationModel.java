package COM.velvivia.GCPacingAgent;

import COM.velvivia.pvm.GC;
import COM.velvivia.pvm.HeapEvent;
import COM.velvivia.pvm.HeapRegion;
import COM.velvivia.util.Time;

/*
 * A basic allocation model will assume that the allocation rate stays constant. The
 * allocation model must maintain memory such as current allocation rates, phase changes,
 * etc.
 */

public class AllocationModel
{
	/**
	 * All rates below are bytes or objects per unit of the Time.time/event timestamp clock, so
	 * both clocks must share units.
	 */
	protected long uptime_at_phase_change;
	protected long allocated_bytes_at_phase_change;
	protected long allocated_objects_at_phase_change;
	protected long allocated_bytes_at_last_event;
	protected long allocated_objects_at_last_event;
	protected long uptime_at_last_event;
	protected long uptime_at_complete_gc;
	protected long uptime_at_start_gc;
	protected float worst_byte_allocation_rate_seen;
	protected float worst_object_allocation_rate_seen;
	protected long cpu_at_start_gc;
	protected long heap_size_at_start_gc;
	protected long object_allocations_at_start_gc;
	protected long byte_allocations_at_start_gc;
	protected long objects_at_start_gc;
	protected long bytes_at_start_gc;
	protected long free_fragments_at_start_gc;
	protected long free_bytes_at_start_gc;
	protected float estimated_byte_allocation_rate = -1;
	protected float estimated_object_allocation_rate = -1;
	protected long events_since_phase_change;

	public AllocationModel()
	{
	}

	/**
	 * Starts a new phase: rates are measured afresh from the current allocation totals, and every
	 * estimate reverts to -1 ("unknown").
	 */
	protected void changePhase()
	{
		uptime_at_phase_change = Time.time();
		events_since_phase_change = 0;
		allocated_bytes_at_phase_change = GC.totalBytesAllocated();
		allocated_objects_at_phase_change = GC.totalObjectsAllocated();
		worst_byte_allocation_rate_seen = -1;
		worst_object_allocation_rate_seen = -1;
		estimated_byte_allocation_rate = -1;
		estimated_object_allocation_rate = -1;
	}

	/**
	 * Configured rates also seed the worst-case bounds, so a bound exists before any events
	 * arrive.
	 */
	protected void changePhase(AllocationConfiguration configuration)
	{
		changePhase();
		estimated_byte_allocation_rate = configuration.byte_allocation_rate;
		estimated_object_allocation_rate = configuration.object_allocation_rate;
		worst_byte_allocation_rate_seen = configuration.byte_allocation_rate;
		worst_object_allocation_rate_seen = configuration.object_allocation_rate;
	}

	/**
	 * Record the parameters of a GC cycle at point when starting.
	 * this is basically just an excuse to record fragmentation and
	 * compaction statistics since any " allocation rates" at this point
	 * in time would fall out of " updateStats" for any other event which
	 * is received
	 */

	protected void startGC(HeapEvent event)
	{
		updateStats(event);
		cpu_at_start_gc = event.gcCPUTime();
		heap_size_at_start_gc = event.heapSize();
		free_fragments_at_start_gc = event.freeFragments();
		free_bytes_at_start_gc = event.freeBytes();
		objects_at_start_gc = event.objectsInMemory();
		bytes_at_start_gc = event.bytesInMemory();
		object_allocations_at_start_gc = event.objectsAllocated();
		byte_allocations_at_start_gc = event.bytesAllocated();
		uptime_at_start_gc = event.timeStamp();
	}

	/**
	 * Record the parameters of a GC cycle at the point when finishing.
	 * @return a data structure containing the important information about this
	 * GC cycle.
	 */
	protected GCParameters finishGC(HeapEvent event)
	{
		// Must run first so the allocation totals and event count include this event before the
		// cycle figures are derived.
		updateStats(event);

		// Record # of objects/ bytes allocated during the collection cycle so
		// that the objects/ bytes freed by this cycle can be derived.
		long objects_allocated_during_gc =
			event.objectsAllocated() - object_allocations_at_start_gc;
		long bytes_allocated_during_gc =
			event.bytesAllocated() - byte_allocations_at_start_gc;

		// Freed = live at start + allocated during the cycle - live at end; e.g. 1000 + 200 - 700
		// = 500 bytes freed.
		GCParameters params =
			new GCParameters(
				uptime_at_start_gc,
 				event.timeStamp(),
				objects_at_start_gc,
				bytes_at_start_gc,
				objects_at_start_gc
					+ objects_allocated_during_gc
					- event.objectsInMemory(),
				bytes_at_start_gc
					+ bytes_allocated_during_gc
					- event.bytesInMemory(),
				free_fragments_at_start_gc,
				free_bytes_at_start_gc,
				heap_size_at_start_gc,
				event.gcCPUTime() - cpu_at_start_gc);
		uptime_at_complete_gc = event.timeStamp();
		return params;
	}

	protected void resizeHeap(HeapEvent event)
	{
		updateStats(event);
	}

	protected long predictLiveBytes(long uptime)
	{
		Runtime rt = Runtime.getRuntime();
		/* totalMemory() - freeMemory() is the memory currently in use;
		 * a subclass with a "live" prediction model will
		 * replace this measurement
		 */
		return rt.totalMemory() - rt.freeMemory();
	}

	protected long predictLiveObjects(long uptime)
	{
		/* the current number of objects in the heap;
		 * a subclass with a "live" prediction model will
		 * replace this measurement
		 */
		return HeapRegion.getTotalObjects();
	}

	protected long estimateLiveBytesBound(long uptime)
	{
		return predictLiveBytes(uptime);
	}

	protected long estimateLiveObjectsBound(long uptime)
	{
		return predictLiveObjects(uptime);
	}

	protected float predictByteAllocationRate()
	{
		float estimated_bytes_per_ms = -1;

		// A zero phase start means changePhase was never called, so there is no baseline to divide
		// against.
		if ((uptime_at_phase_change == 0)
			|| (uptime_at_last_event <= uptime_at_phase_change))
		{
			// This is probaby one of the first events that we recieved in this
			// phase. We cannot make a reasonable estimate of the allocation
			// rate yet, but the configuration may have given us useful information.
			if (estimated_byte_allocation_rate >= 0)
				return estimated_byte_allocation_rate;
			else
				return -1;	// Not known and not given.
		}

		estimated_bytes_per_ms =
			((float) (allocated_bytes_at_last_event - allocated_bytes_at_phase_change))
				/ (uptime_at_last_event - uptime_at_phase_change);
		// Totals going backwards would give a negative rate; it is clamped to zero.
		if (estimated_bytes_per_ms < 0.0f)
			estimated_bytes_per_ms = 0.0f;

		if (estimated_byte_allocation_rate >= 0)
		{
			// If we have an estimation from the configuration, weight
			// our predictions at first (at the start of a phase) with
			// that estimation and then fade out the information as we
			// gather more data.
			final long weighting_samples = 5;
			// Blend shifts from the configured rate to the measured one over the first five
			// events; at 2 events the result is 0.4 * measured + 0.6 * configured.
			if (events_since_phase_change < weighting_samples)
			{
				float weight1 =
					((float) events_since_phase_change)
						/ ((float) (weighting_samples));
				float weight2 = 1.0f - weight1;
				estimated_bytes_per_ms =
					(weight1 * estimated_bytes_per_ms)
						+ (weight2 * estimated_byte_allocation_rate);
			}
		}

		return estimated_bytes_per_ms;
	}

	protected float predictObjectAllocationRate()
	{
		float estimated_objects_per_ms = -1;

		if ((uptime_at_phase_change == 0)
			|| (uptime_at_last_event <= uptime_at_phase_change))
		{
			// This is probaby one of the first events that we recieved in this
			// phase. We cannot make a reasonable estimate of the allocation
			// rate yet, but the configuration may have given us useful information.
			if (estimated_object_allocation_rate >= 0)
				return estimated_object_allocation_rate;
			else
				return -1;	// Not known and not given.
		}

		// Same averaging as the byte rate: objects allocated since the phase start divided by the
		// time elapsed.
		estimated_objects_per_ms =
			((float) (allocated_objects_at_last_event - allocated_objects_at_phase_change))
				/ (uptime_at_last_event - uptime_at_phase_change);

		if (estimated_objects_per_ms < 0.0f)
			estimated_objects_per_ms = 0.0f;

		if (estimated_object_allocation_rate >= 0)
		{
			// If we have an estimation from the configuration, weight
			// our predictions at first (at the start of a phase) with
			// that estimation and then fade out the information as we
			// gather more data.
			final long weighting_samples = 5;
			// Same five-event blend as predictByteAllocationRate.
			if (events_since_phase_change < weighting_samples)
			{
				float weight1 =
					((float) events_since_phase_change)
						/ ((float) (weighting_samples));
				float weight2 = 1.0f - weight1;
				estimated_objects_per_ms =
					(weight1 * estimated_objects_per_ms)
						+ (weight2 * estimated_object_allocation_rate);
			}
		}

		return estimated_objects_per_ms;
	}

	/**
	 * Find a bound on allocation rate to use in those instances where we have
	 * no reasonable prediction.
	 */
	protected float estimateByteAllocationRateBound()
	{
		// Returns -1 until an event with a new timestamp has been seen and no configured rate was
		// given.
		return worst_byte_allocation_rate_seen;
	}

	protected float estimateObjectAllocationRateBound()
	{
		return worst_object_allocation_rate_seen;
	}

	private void updateStats(HeapEvent event)
	{
		float estimated_bytes_per_ms = 0;
		float estimated_objects_per_ms = 0;
		// The first event measures against zero baselines, so its rate covers everything allocated
		// since the totals began.
		long timestamp_delta = event.timeStamp() - uptime_at_last_event;

		if (timestamp_delta != 0)
		{
			// Two different events may carry the same timestamp;
			// don't update stats in this case because it would result in
			// division by zero.
			estimated_bytes_per_ms =
				((float) (event.bytesAllocated() - allocated_bytes_at_last_event))
					/ timestamp_delta;

			// Did we exceed our previous worst case for allocation rate ?
			if (estimated_bytes_per_ms > worst_byte_allocation_rate_seen)
				worst_byte_allocation_rate_seen = estimated_bytes_per_ms;

			estimated_objects_per_ms =
				(float) (event.objectsAllocated() - allocated_objects_at_last_event)
					/ (float) timestamp_delta;
			// Did we exceed our previous worst case for allocation rate ?
			if (estimated_objects_per_ms > worst_object_allocation_rate_seen)
				worst_object_allocation_rate_seen = estimated_objects_per_ms;
		}
		// Baselines and the event count advance even when the timestamp did not change, so the
		// allocations of a same-timestamp event are folded into the next rate.
		uptime_at_last_event = event.timeStamp();
		events_since_phase_change++;
		allocated_bytes_at_last_event = event.bytesAllocated();
		allocated_objects_at_last_event = event.objectsAllocated();
	}
}

/*
 * Records GC, finalizer, out-of-memory and configuration events into a fixed number of
 * HistoryEvent objects that are created up front and filled in order. Every method is synchronized
 * on the list and shares current_index, which is both the next slot to fill and the count of
 * records. Once all slots are used, further add calls are silently dropped; nothing is
 * overwritten. Readers use numberOfRecords and getEvent to read only the slots already filled.
 */
package COM.velvivia.GCPacingAgent;

import java.util.ArrayList;

class EventHistoryList
{
	ArrayList events;
	/**
	 * Ranges from 0 to size and only ever increases; slots below it hold recorded events.
	 */
	private int current_index;
	int size;

	public EventHistoryList(int size_)
	{
	  // Slots are filled by updating these existing objects, so an add call sets only the fields
	  // it names, and any other fields keep whatever that object already held.
	  events = new ArrayList(size_);
	  for (int i= 0; i < size_; i++) {
	    events.add(new HistoryEvent());
	  }
		size = size_;
	}

	public synchronized void addRTGCIncrement(
		long timestamp,
		float measured_utilization,
		float target_utilization,
		boolean is_idle,
		boolean is_collecting,
		long ooms,
		int gc_prio
	) {
		// A full history drops new events instead of wrapping around.
		if (current_index >= size)
		    return;
		HistoryEvent event = (HistoryEvent) events.get(current_index++);
    event.timestamp = timestamp;
    event.target_utilization = target_utilization;
    event.measured_utilization = measured_utilization;
		event.ooms = ooms;
		event.gc_prio = gc_prio;
   	// Idle wins over collecting when both flags are true.
   	if (is_idle) {
   		  event.type = "RTGC_IDLE";
		}
		else if (is_collecting) {
		  event.type = "RTGC_COLLECTING";
		} else {
		  event.type = "RTGC_NOT_COLLECTING";
		}
	}

	public synchronized void addNonRTGCIncrement(
		long timestamp,
		float measured_utilization,
		float target_utilization,
		boolean is_idle,
		boolean is_collecting,
		long ooms,
		int gc_prio
	)
	{
	    
		if (current_index >= size)
		    return;
		HistoryEvent event = (HistoryEvent) events.get(current_index++);
    event.timestamp = timestamp;
    event.target_utilization = target_utilization;
    event.measured_utilization = measured_utilization;
		event.ooms = ooms;
		event.gc_prio = gc_prio;
   	if (is_idle) {
   		  event.type = "NONRTGC_IDLE";
		}
		else if (is_collecting) {
		  event.type = "NONRTGC_COLLECTING";
		} else {
		  event.type = "NONRTGC_NOT_COLLECTING";
		}
	}

	public synchronized void addOOMEvent(
	  long timestamp,
	  int request_size,
	  long free_bytes,
	  long num_fragments,
	  String thread_name) {

	  if (current_index >= size)
		   return;
		// Only the allocation-failure fields and thread name are set here; utilization fields are
		// left untouched.
		HistoryEvent event = (HistoryEvent) events.get(current_index++);
    event.timestamp = timestamp;
    event.request_size = request_size;
    event.free_bytes = free_bytes;
    event.num_fragments = num_fragments;
		event.thread_name = thread_name;
    event.type = "OOM";
	}

	public synchronized void addConfigEvent(
		long timestamp,
		long target_duration,
		float target_utilization,
		long gc_start_time
	)
	{
		if (current_index >= size)
		    return;
		HistoryEvent event = (HistoryEvent) events.get(current_index++);
    event.timestamp = timestamp;
		event.gc_start_time = gc_start_time;
    event.target_duration = target_duration;
    event.target_utilization = target_utilization;
	   event.type ="CONFIG";
	}
	
	public synchronized void addFinalizerIncrement(
		long timestamp, float measured_utilization, float target_utilization, boolean is_idle, boolean is_working, long queue_size
	)
	{
	    
		if (current_index >= size)
		    return;
		HistoryEvent event = (HistoryEvent) events.get(current_index++);
		event.timestamp = timestamp;
    event.target_utilization = target_utilization;
    event.measured_utilization = measured_utilization;
		event.queue_size = queue_size;
		if (is_idle) {
   		  event.type = "FINALIZER_IDLE";
		}
		else if (is_working) {
		  event.type = "FINALIZER_WORKING";
		} else {
		  event.type = "FINALIZER_NOT_WORKING";
		}
	}

    /**
     * True once every preallocated slot has been used; later add calls do nothing.
     */
    public synchronized boolean isFull() {
        if (current_index >= size) 
                return true;
        return false;
    }
    
    public synchronized int numberOfRecords() {
        return current_index;
    }
    
    /**
     * Valid numbers run from 0 to numberOfRecords() minus 1; unfilled slots are rejected even
     * though their objects exist.
     */
    public synchronized HistoryEvent getEvent(int event_number) {
        if (event_number < 0 || event_number >= current_index) 
            throw new IllegalArgumentException();
    
        return (HistoryEvent) events.get(event_number);
    }
}

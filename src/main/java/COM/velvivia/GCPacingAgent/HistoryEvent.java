/*
 * Describes one entry in a record of collector, finalizer and memory events: a type string from
 * the constants below, a timestamp and numeric details. Fields are package-private so code in this
 * package fills them, while readers elsewhere use the public getters. A new event starts with an
 * empty type and thread name and every numeric field at INVALID_HISTORY_FIELD, so readers can tell
 * which values were never set.
 */
package COM.velvivia.GCPacingAgent;

public
class HistoryEvent {
    public static final String EMPTY = "";
    
    public static final String OOM = "OOM";

    public static final String RTGC_COLLECTING = "RTGC_COLLECTING";
    public static final String RTGC_IDLE = "RTGC_IDLE";
    public static final String RTGC_NOT_COLLECTING = "RTGC_NOT_COLLECTING";
    
    public static final String NONRTGC_COLLECTING = "NONRTGC_COLLECTING";
    public static final String NONRTGC_IDLE = "NONRTGC_IDLE";
    public static final String NONRTGC_NOT_COLLECTING = "NONRTGC_NOT_COLLECTING";

    public static final String FINALIZER_IDLE = "FINALIZER_IDLE";
    public static final String FINALIZER_WORKING = "FINALIZER_WORKING";
    public static final String FINALIZER_NOT_WORKING = "FINALIZER_NOT_WORKING";
    
    public static final String CONFIG = "CONFIG";
    
    /**
     * Marker for an unset value; in the float fields it reads as -999.0.
     */
    public static final int INVALID_HISTORY_FIELD = -999;
    
    long timestamp;
    String type;
    int request_size;
    long free_bytes;
    long num_fragments;
    long gc_start_time;

    long target_duration;
    float target_utilization;
    float measured_utilization;
    long ooms;
    int gc_prio;
    long queue_size;
    String thread_name;

    HistoryEvent() {
	// Fields the creator does not set keep these markers, so a reader should compare against
	// INVALID_HISTORY_FIELD before using a value; type and thread_name use EMPTY instead.
	type = EMPTY;
	timestamp = 0;
	request_size = INVALID_HISTORY_FIELD;
	free_bytes = INVALID_HISTORY_FIELD;
	num_fragments = INVALID_HISTORY_FIELD;
	gc_start_time = INVALID_HISTORY_FIELD;
	target_duration = INVALID_HISTORY_FIELD;
	target_utilization = INVALID_HISTORY_FIELD;
	measured_utilization = INVALID_HISTORY_FIELD;
	ooms = INVALID_HISTORY_FIELD;
	gc_prio = INVALID_HISTORY_FIELD;
	queue_size = INVALID_HISTORY_FIELD;
	thread_name = EMPTY;
    }
    
    public long getTimeStamp() {
	return timestamp;
    }
    
    public String getType() {
	return type;
    }
    
    public int getRequestSize() {
	return request_size;
    }
    
    public long getFreeBytes() {
	return free_bytes;
    }
    
    public long getNumFragments() {
	return num_fragments;
    }

    public long getGCStartTime() {
	return gc_start_time;
    }

    public long getTargetDuration() {
	return target_duration;
    }

    public float getTargetUtilization() {
	return target_utilization;
    }

    public float getMeasuredUtilization() {
	return measured_utilization;
    }

    public long getOOMs() {
	return ooms;
    }

    public int getGCPrio() {
	return gc_prio;
    }

    public long getQueueSize() {
	return queue_size;
    }

    public String getThreadName() {
	return thread_name;
    }

}

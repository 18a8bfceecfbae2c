package COM.velvivia.GCPacingAgent;

/**
 * GC time model: feed measured collections with addObservation, then ask for a predicted time or
 * an upper bound for the next collection from the same kind of inputs.
 */
public abstract
class GCModel {

    /* call these methods with corresponding GC parameters in this order  */
    protected abstract
    void
    addObservation(float garbage_in_heap, float n_reclaimed_obj, float intermediate_bytes, float intermediate_count,
		   float m_fragments, float n_uptime, float heap_size, float gc_time) throws
	GCModelException;
    
    /**
     * Takes the same inputs as addObservation minus the measured time.
     */
    protected abstract
    float
    predictGCTime(float garbage_in_heap, float n_reclaimed_obj, float intermediate_bytes, float intermediate_count,
		  float m_fragments, float n_uptime, float heap_size) throws GCModelException;
    
    /* estimated upper bound on the GC time */
    protected abstract
    float
    estimateGCTimeBound(float garbage_in_heap, float n_reclaimed_obj, float intermediate_bytes, float intermediate_count,
			float m_fragments, float n_uptime, float heap_size) throws GCModelException;

}

/*
 * Predicts collection time from past times alone: every input except gc_time is ignored, the
 * prediction is the running mean and the bound is the largest time seen.
 */
package COM.velvivia.GCPacingAgent;

public
class HistoricalGCModel extends GCModel {

    protected int count = 0;
    protected float average = 0;
    /**
     * Starts at 0, so the bound stays 0 until a positive time is observed.
     */
    protected float max = 0;

    protected void
    addObservation(float garbage_in_heap, 
		   float n_reclaimed_obj,
		   float intermediate_bytes,
		   float intermediate_count,
		   float m_fragments,
		   float n_uptime,
		   float heap_size,
		   float gc_time)
	throws GCModelException
    {
	// Updates the mean without storing history: count 2, average 3 and gc_time 6 give (6 + 6) / 3
	// = 4.
	average = (count * average + gc_time) /  (count + 1);
	count++;
	if (gc_time > max)
	    max = gc_time;
    }
    
    protected float
    predictGCTime(float garbage_in_heap, 
		  float n_reclaimed_obj,
		  float intermediate_bytes,
		  float intermediate_count,
		  float m_fragments,
		  float n_uptime,
		  float heap_size) throws GCModelException {
	return average;
    }

    protected float
    estimateGCTimeBound(float garbage_in_heap, 
			float n_reclaimed_obj,
			float intermediate_bytes,
			float intermediate_count,
			float m_fragments,
			float n_uptime,
			float heap_size) throws GCModelException
    {
	return max;
    }
}

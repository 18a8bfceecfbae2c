/*
 * Predicts collection time with an LMSPredictor over seven inputs: six measurements plus a
 * constant 1 that lets the fit learn an offset, while heap_size is accepted but not used. It also
 * keeps a running mean of observed times, which bounds each prediction.
 */
package COM.velvivia.GCPacingAgent;

public
class LMS_GCModel extends GCModel {

    protected LMSPredictor gcpredictor;
    protected int count;
    protected float average;
    
    public LMS_GCModel() {
	gcpredictor=new LMSPredictor(7); // 7 parameters
	count = 0;
	average = 0.0f;
    }
    
    public float[] getCoefficients() {
        return gcpredictor.getCoefficients();
    }

    protected void
    addObservation(float garbage_in_heap, 
		   float n_reclaimed_obj,
		   float intermediate_bytes,
		   float intermediate_count,
		   float m_fragments,
		   float n_uptime,
		   float heap_size,
		   float gc_time) throws GCModelException
    {
	float[] params = new float[7];
	params[0]=garbage_in_heap; 
	params[1]=n_reclaimed_obj; 
	params[2]=intermediate_bytes;
	params[3]=intermediate_count;
	params[4]=m_fragments; 
	params[5]=n_uptime;
	params[6]=1; 
    gcpredictor.addNextMeasurement(gc_time,params);
	average = (count * average + gc_time) /  (count + 1);
	count++;
    }

    protected float
    predictGCTime(float garbage_in_heap, 
		  float n_reclaimed_obj,
		  float intermediate_bytes,
		  float intermediate_count,
		  float m_fragments,
		  float n_uptime,
		  float heap_size) throws GCModelException {
	
	float[] params = new float[7];
	params[0]=garbage_in_heap; 
	params[1]=n_reclaimed_obj; 
	params[2]=intermediate_bytes;;
	params[3]=intermediate_count;
	params[4]=m_fragments; 
	params[5]=n_uptime;
	params[6]=1; 
    float ans=gcpredictor.getCurrentPrediction(params);
	// Clamps the fitted value to between half and ten times the mean time: mean 4 gives the range
	// 2 to 40, so a fit of 50 returns 40. Before any observation the mean is 0 and every
	// prediction becomes 0.
	if (ans < average/2.0f)
	    ans = average/2.0f;
	if (ans > average * 10.0f)
	    ans = average * 10.0f;
    return ans; 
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
	// The bound is the same clamped prediction.
	return predictGCTime(garbage_in_heap, 
			    n_reclaimed_obj,
			    intermediate_bytes,
			    intermediate_count,
			    m_fragments,
			    n_uptime,
			    heap_size);
    }
}

/*
 * Predicts live heap bytes and objects by fitting a straight line through the live counts recorded
 * at the end of each GC cycle, keeping only the latest samples in fixed-size ring buffers.
 * finishGC first compares the event's live counts with the current prediction and tracks the
 * largest excess. It then stores the sample and hands the event on to the base model. Until two
 * samples exist, predictions fall back to the base model's measurements. Both changePhase variants
 * empty the buffers and reset the excesses.
 */
package COM.velvivia.GCPacingAgent;

import COM.velvivia.pvm.HeapEvent;

/**
 * This allocation model uses a least squared fit on a set of linear samples
 * to predict live memory.
 */
public class AllocationModelWithLSLPredictions extends AllocationModel {

	/**
	 * Window size used by the no-argument constructor: at most 200 samples feed each fit.
	 */
	public static final int DEFAULT_NUMBER_OF_SAMPLES = 200;

	protected int max_linear_samples;
	protected long[] live_memory_samples;
	protected long[] live_object_samples;
	protected long[] sample_times;
	/**
	 * Ring buffer state: index_of_first_sample is the slot of the oldest sample, and
	 * number_of_samples counts filled slots up to max_linear_samples; all three arrays share these
	 * indexes.
	 */
	protected int index_of_first_sample;
	protected int number_of_samples;
	/**
	 * Only actual-above-prediction excesses raise these, and they start at 0 after a phase change,
	 * so they never go negative.
	 */
	protected long max_deviation_bytes;
	protected long max_deviation_objects;

	public AllocationModelWithLSLPredictions() {
		super();
		max_linear_samples = DEFAULT_NUMBER_OF_SAMPLES;
		live_memory_samples = new long[max_linear_samples];
		live_object_samples = new long[max_linear_samples];
		sample_times = new long[max_linear_samples];
	}

	public AllocationModelWithLSLPredictions(int window_size) {
		super();
		if (window_size <= 0)
			throw new IllegalArgumentException();
		max_linear_samples = window_size;
		live_memory_samples = new long[max_linear_samples];
		live_object_samples = new long[max_linear_samples];
		sample_times = new long[max_linear_samples];
	}

	protected void changePhase() {
		super.changePhase();
		index_of_first_sample = 0;
		number_of_samples = 0;
		max_deviation_bytes = 0;
		max_deviation_objects = 0;
	}

	protected void changePhase(AllocationConfiguration configuration) {
		super.changePhase(configuration);
		index_of_first_sample = 0;
		number_of_samples = 0;
		max_deviation_bytes = 0;
		max_deviation_objects = 0;
	}

	protected GCParameters finishGC(HeapEvent event) {
		// The deviation is measured before this event's sample is stored, so the prediction uses
		// only earlier cycles.
		long deviation_bytes =
			event.bytesInMemory() - predictLiveBytes(event.timeStamp());
		long deviation_objects =
			event.objectsInMemory() - predictLiveObjects(event.timeStamp());
		if (deviation_bytes > max_deviation_bytes)
			max_deviation_bytes = deviation_bytes;
		if (deviation_objects > max_deviation_objects)
			max_deviation_objects = deviation_objects;

		// Record the information from the gc cycle in the ring buffer
		int index = 0;
		// While filling, write after the last sample: window 200, first 0, count 5 gives slot 5
		// and count 6. Once full, overwrite the oldest slot and advance first; first 199 writes
		// slot 199 and wraps first to 0.
		if (number_of_samples < max_linear_samples) {
			index =
				(index_of_first_sample + number_of_samples)
					% max_linear_samples;
			number_of_samples++;
		} else {
			index = index_of_first_sample;
			index_of_first_sample = (index_of_first_sample + 1) % max_linear_samples;
		}
		live_memory_samples[index] = event.bytesInMemory();
		live_object_samples[index] = event.objectsInMemory();
		sample_times[index] = event.timeStamp();
		return super.finishGC(event);
	}

	protected long predictLiveBytes(long uptime) {
		// With zero or one sample no line can be fitted, so the base model's current heap usage is
		// used.
		if (number_of_samples <= 1)
			return super.predictLiveBytes(uptime);

		LineFit fit = new LineFit();
		fit.analyzeData(
			sample_times,
			live_memory_samples,
			index_of_first_sample,
			number_of_samples);

		float slope = fit.getSlope();
		// The cast truncates the fitted value toward zero.
		return (long) (fit.getYIntercept() + slope * uptime);
	}

	protected long predictLiveObjects(long uptime) {
		if (number_of_samples <= 1)
			return super.predictLiveObjects(uptime);

		LineFit fit = new LineFit();
		fit.analyzeData(
			sample_times,
			live_object_samples,
			index_of_first_sample,
			number_of_samples);
		float slope = fit.getSlope();
		return (long) (fit.getYIntercept() + slope * uptime);
	}

	/**
	 * Upper bound on live bytes: the prediction plus the largest
	 * deviation seen so far.
	 */
	protected long estimateLiveBytesBound(long uptime) {
		return predictLiveBytes(uptime) + max_deviation_bytes;
	}

	/**
	 * Upper bound on live objects: the prediction plus the largest
	 * deviation seen so far.
	 */
	protected long estimateLiveObjectsBound(long uptime) {
		return predictLiveObjects(uptime) + max_deviation_objects;
	}

}

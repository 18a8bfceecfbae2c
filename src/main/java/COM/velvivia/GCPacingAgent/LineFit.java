/*
 * Fits y = slope·x + intercept by least squares to a window of points read from two circular
 * buffers and computes the sample correlation of x and y; results are read through the getters
 * after analyzeData.
 */
package COM.velvivia.GCPacingAgent;

/* computes slope using a least squares linear regression */

public class
LineFit {
    private float[] x;
    private float[] y;

    private float slope;
    private float y_intercept;
    private float correlation;
    
    LineFit() {
    }

    void analyzeData(long[] input_x,
		    long[] input_y,
		    int start_index,
		    int length) {

	int buffer_length = input_y.length;
	
	// The scratch arrays are reused and only grow, so they may be longer than length; the loops
	// read just the first length entries.
	if ((x == null) || (x.length < length)) {
	    x = new float[length];
	    y = new float[length];
	}

	float x_total = 0.0f;
	float y_total = 0.0f;
	
	int i;
	for (i = 0; i < length; i++) {
	    // Indices wrap by the y buffer's length: start 8, length 4 and a buffer of 10 read entries
	    // 8, 9, 0 and 1, so input_x must be at least that long.
	    x[i] = (float) input_x[(start_index+i) % buffer_length];
	    x_total = x_total + x[i];
	    y[i] = (float) input_y[(start_index+i) % buffer_length];
	    y_total = y_total + y[i];
	}
	
	float x_mean = x_total / (float) length;
	float y_mean = y_total / (float) length;

	/* compute slope coefficient */
	float slope_numerator = 0.0f;
	float slope_denominator = 0.0f;
	
	for (i = 0; i < length; i++) {
	    slope_numerator = slope_numerator + ((x[i] - x_mean) * (y[i] - y_mean));
	}
	for (i = 0; i < length; i++) {
	    slope_denominator = slope_denominator + ((x[i] - x_mean) * (x[i] - x_mean));
	}
	slope = slope_numerator / slope_denominator;
	y_intercept = y_mean - slope * x_mean;

	// The length-1 divisor gives sample standard deviations; with fewer than two points, or all x
	// equal, these float divisions give no finite result.
	float x_std_dev = (float) Math.sqrt(slope_denominator/(float)(length-1));

	float y_sum2 = 0.0f;
	for (i = 0; i < length; i++) {
	    y_sum2 = y_sum2 + ((y[i] - y_mean) * (y[i] - y_mean));
	}

	float y_std_dev = (float) Math.sqrt(y_sum2/(float) (length-1));

	float z_sum = 0.0f;
	for (i = 0; i < length; i++) {
	    z_sum = z_sum + (((x[i] - x_mean)*(y[i] - y_mean)) / (x_std_dev*y_std_dev));
	}
	correlation = z_sum/((float) (length - 1));
    }

    float getSlope() {
	return slope;
    }

    float getYIntercept() {
	return y_intercept;
    }

    float getCorrelation() {
	return correlation;
    }
}

/*
 * Fits a linear model online: each measurement updates a weight vector W so that the dot product
 * of W with the inputs predicts the next one. The update is recursive least squares with
 * forgetting factor lambda, keeping an inverse correlation estimate in Rinverse, so older
 * measurements weigh less by lambda per step.
 */
package COM.velvivia.GCPacingAgent;

public class LMSPredictor {
  
    private float lambda;
    private float[][] Rinverse;
    private float[] W;
    private float[] U;
    private float[] K;
    private float[] T1;

    /**
     * Starts with zero weights and Rinverse at 10 times the identity; size fixes the input length
     * every later call must use.
     */
    public LMSPredictor(int size) {
  
        lambda = 0.95f;
  		
        Rinverse = new float[size][size];
        W = new float[size];
        U = new float[size];
        K = new float[size];
        T1 = new float[size];
        int j,i;
        
  		for(j=0;j<size;j++) {
            for(i=0;i<size;i++) {
                  Rinverse[j][i] = 0.0f;
                  if(j==i) {
                        Rinverse[j][i] = 10.0f;
                  }
            }
            W[j] = 0.0f;
		}
    }
  
    public float getCurrentPrediction(float[] vars) throws GCModelException {
		return dotProduct(vars,W);
    }
  
    public void addNextMeasurement(float measurement, float[] vars) throws GCModelException {
        
        int i,j;

        mvmultiply(Rinverse,vars,U);
        
        // Worked step with one input: Rinverse 10, lambda 0.95, input 1 and measurement 5 give U
        // 10, r 1/10.95, gain K about 0.913, error 5, W about 4.57 and Rinverse (10 - 9.13)/0.95,
        // about 0.92.
        float r = 1/(lambda + dotProduct(vars,U));
        
        for(j=0;j<U.length;j++) {
        	K[j] = U[j]*r;
        }
        
        // The error uses the weights from before this update, so it must be computed before W
        // changes.
        float e = measurement - dotProduct(vars,W);
        
        for (j=0;j<W.length;j++) {
        	W[j] = W[j]+K[j]*e;
        }
        
        for (j=0;j<vars.length;j++) {
            T1[j]=0.0f;
        	for(i=0;i<vars.length;i++) {
        		T1[j]+=vars[i]*Rinverse[i][j];
        	}
        }
        
        for (j=0;j<vars.length;j++) {
        	for(i=0;i<vars.length;i++) {
        		Rinverse[j][i]-=K[j]*T1[i];
        		Rinverse[j][i]=Rinverse[j][i]/lambda;
        	}
        }
    }
  
    public float getLambda() {
		return lambda;
    }

	float[] getCoefficients() {
		return W;
	}

    public void setLambda(float lamb) throws GCModelException {
        // Only the open interval is accepted; 0 and 1 themselves throw.
        if(lamb>0&&lamb<1)
    	    lambda=lamb;
		else
			throw new GCModelException("Lambda must be between 0 and 1");
    }
  
    private static float dotProduct(float[] mat1,float[] mat2) throws GCModelException {
  
        if(mat1.length!=mat2.length) {
              throw new GCModelException();
        }
  
        float sum = 0.0f;
  
        for(int i=0; i<mat1.length; i++) {
              sum += mat1[i]*mat2[i];
        }
  
        return sum;
    }

    private static void mvmultiply(float[][] mat1,float[] mat2, float[] res) {
        int i,j;
        for(j=0;j<mat2.length;j++) {
              res[j] = 0.0f;
              for(i=0;i<mat2.length;i++) {
                    res[j] += mat1[j][i]*mat2[i];
              }
        }
    }
}

package COM.velvivia.GCPacingAgent;

/**
 * Checked exception raised by the GC time models, for example when predictor vectors differ in
 * length.
 */
public class
GCModelException extends Exception
{
    /**
     * Fixed so serialized forms stay compatible across builds.
     */
    private static final long serialVersionUID = -3736777464134327089L;

    /**
     * Creates a new <code><b>GCModelException</b></code> with the specified
     * message.
     *
     * @param msg Message indicating the abnormal condition.
     */
    GCModelException(String msg) {
	super(msg);
    }

    /**
     * Creates a new <code><b>GCModelException</b></code> with no message.
     */
    GCModelException() {
    }

}

/*
 * Error thrown for bad options or runs; it prints with an "Error: " prefix.
 */
package COM.velvivia.Augmentor;

class AugmentorError extends Error {
    private static final long serialVersionUID = -2332367084994440490L;

    public AugmentorError(String msg) {
        super(msg);
    }
    public String toString() {
        return "Error: " + getMessage();
    }
}

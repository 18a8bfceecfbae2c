package COM.velvivia.Shell;

/**
 * ShellSyntaxException is thrown when command sequences do not meet the
 * syntax rules for free-format shell command execution.
 *
 **/
public class ShellSyntaxException extends Exception {
    /**
     * Fixed so that serialized forms stay compatible.
     */
    private static final long serialVersionUID = -6232571661604191551L;
    public ShellSyntaxException() {
        super();
    }

    public ShellSyntaxException(String msg) {
        super(msg);
    }
}

package COM.velvivia.Shell;

/**
 * InvokeMeError is thrown by ShellBuiltin.main indicating
 * a ShellBuiltin was invoked as a main() class.
 *
 **/
public class InvokeMeError extends Error {
    /**
     * Fixed so that serialized forms stay compatible.
     */
    private static final long serialVersionUID = -8009791740332930130L;
}

package COM.velvivia.Shell;

/**
 * ShellBuiltin is a marker class that tells COM.velvivia.Shell that
 * the main class is implementing one of the Shell builtin commands.
 *
 **/
public abstract class ShellBuiltin {
    public static void main(String argv[]) {
        // Reaching this means a builtin was run as a plain main class.
        throw new InvokeMeError();
    }
}

package COM.velvivia.Shell;

import java.io.PrintStream;

/**
 * The <code>atpriority</code> command. Runs a command line at another priority than the Shell's.
 */
public class atpriority extends ShellBuiltin {

    public static final String synopsis = "Run a command at a given priority";

    public static void help() {
        help(System.out);
    }

    public static void work(Shell shell, String[] args) throws ShellSyntaxException {
        int p;
        try {
            // With no arguments, args[0] throws, which is caught below and leads to the help text.
            p = Integer.parseInt(args[0]);
            // The priority must be 1 to MAX_PRIORITY, and a command must follow it.
            if (p < 1 || p > Shell.MAX_PRIORITY || args.length < 2)
                throw new IllegalArgumentException();
        } catch (Exception e) {
            help(System.err);
            return;
        }
        String[] cmd = new String[args.length - 1];
        System.arraycopy(args, 1, cmd, 0, cmd.length);
        // a Shell of its own, so that the caller keeps its priority
        Shell sh = new Shell(cmd, shell.loader_manager, shell);
        sh.setShellPriority(p);
        // The words have already been expanded; joined they are parsed again and run in this
        // thread, which waits for a foreground command.
        sh.runCommand(Shell.join(cmd, 0));
    }

    private static void help(PrintStream out) {
        out.println("syntax:");
        out.println("atpriority <priority> command [args ...]");
        out.println();
        out.println("Priority must be an integer between 1 and " + Shell.MAX_PRIORITY + ".");
    }
}

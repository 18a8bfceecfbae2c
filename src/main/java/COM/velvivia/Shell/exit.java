package COM.velvivia.Shell;

/**
 * The <code>exit</code> command. Leaves the Shell; a nested Shell returns to its parent.
 */
public class exit extends ShellBuiltin {

    public static final String synopsis = "Leave the Shell";

    public static void help() {
        System.out.println("syntax:");
        System.out.println("exit");
        System.out.println();
        System.out.println("  The virtual machine runs on (see shutdown).");
    }

    public static void work(Shell shell, String[] args) {
        // Only sets the Shell's flag: the rest of the line still runs, and the VM goes on.
        shell.exit();
    }
}

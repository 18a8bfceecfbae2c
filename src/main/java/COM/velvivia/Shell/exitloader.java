/*
 * Pops the current classloader from the Shell's LoaderManager, so later commands load through the
 * loader beneath it.
 */
package COM.velvivia.Shell;

import java.util.EmptyStackException;

/**
 * The <code>exitloader</code> command. Returns to the classloader below the current one.
 */
public class exitloader extends ShellBuiltin {

    public static final String synopsis = "Discard the current classloader";

    public static void help() {
        System.out.println("syntax:");
        System.out.println("exitloader");
        System.out.println();
        System.out.println("  Subsequent commands use the classloader below it (see showloaders).");
    }

    public static void work(Shell shell, String[] args) {
        try {
            // An EmptyStackException from the pop is reported as a message rather than thrown.
            shell.getLoaderManager().popLoader();
        } catch (EmptyStackException e) {
            System.err.println("exitloader: the first classloader cannot be discarded");
        }
    }
}

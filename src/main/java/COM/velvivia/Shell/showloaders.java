/*
 * Lists the class loaders of the calling shell's loader manager, numbered from 1, and with -c also
 * the classpath paired with each.
 */
package COM.velvivia.Shell;

public class showloaders extends ShellBuiltin {

    /**
     * The synopsis of this command.
     */
    public static final String synopsis = "Show the stack of classloaders";

    /**
     * Provides help for the <code>showloaders</code> command.
     */
    public static void
    help () {
	System.out.println ("syntax:");
	System.out.println ("showloaders [-c]");
	System.out.println ("  -c    show associated classpaths");
    }
    /**
     * Executes the <code>showloaders</code> command.
     */
    public static void
    work (Shell shell, String args[]) {
        LoaderManager lm = shell.getLoaderManager();
        ClassLoader[] loaders = lm.getLoaders();
        String[] paths = lm.getClasspaths();
	// Only the first argument is checked for -c. paths is indexed in step with loaders, so
	// paths[j] is printed under loaders[j].
	boolean usePath = (args.length > 0 && args[0].equals ("-c"));
        for (int j=0; j<loaders.length; j++) {
            System.out.println ((j+1)+". "+loaders[j].getClass().getName());
	    if (usePath) {
		System.out.println ("path: "+paths[j]);
	    }
        }
    }
}

package COM.velvivia.Shell;

import java.io.File;
import java.io.IOException;

/**
 * The <code>pwd</code> command. Print the name of the current working directory
 *
 */
public class pwd {

    /**
     * The synopsis of this command.
     */
    public static final String synopsis = "Print the name of the current working directory";

    /**
     * Provides help for the <code>pwd</code> command.
     */
    public static void 
    help () {
	System.out.println ("syntax:");
	System.out.println ("pwd");
    }

    /**
     * Executes the <code>pwd</code> command.
     * @param args ignored.
     */
    public static void 
    main (String[] args) {
	// Uses the canonical path so "." is shown as an absolute name with links resolved.
	try { System.out.println (new File(".").getCanonicalPath ()); }
	catch (IOException e) { System.err.println ("Cannot determine actual name of '.': "+Shell.errorMessage(e)); }
    }

}

package COM.velvivia.Shell;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The <code>shutdown</code> command. Shut down the virtual machine
 *
 */
public class shutdown {

    /**
     * The synopsis of this command.
     */
    public static final String synopsis = "Shut down the virtual machine";

    /** 
     * Provides help for the <code>shutdown</code> command. */
    public static void 
    help () {
	System.out.println ("syntax:");
	System.out.println ("shutdown [-f]");
	System.out.println ();
	System.out.println ("option:  -f  Force shutdown, skipping confirmation");
    }

    /**
     * Executes the <code>shutdown</code> command.
     * @param args the arguments.
     */
    public static void 
    main (String args[]) {
	if (args.length == 0) {
	    boolean ok = false;
	    try {
		BufferedReader br = new BufferedReader (new InputStreamReader(System.in));
		System.out.print ("Shut down the VM:  Are you sure?  Enter 'yes' to shut down: ");
		String l = br.readLine ();
		// Anything other than an answer starting with "yes", including end of input or a read
		// error, cancels the shutdown.
		if (l != null && l.toLowerCase().startsWith ("yes")) {
		    ok = true;
		}
	    } catch (IOException e) {}
	    if (!ok) {
		System.out.println ("Not confirmed.");
		return;
	    }
	} else if (args.length > 1 || !"-f".equals(args[0])) {
	    help ();
	    return;
	}
	// Asks a ShellSecurityManager to permit the exit; with any other manager the cast fails, with
	// none the call does, and the exit is simply attempted.
	try { ((ShellSecurityManager)System.getSecurityManager()).allowExit (); }
	catch (ClassCastException e) {}
	catch (NullPointerException e) {}
	System.exit (0);
    }

}

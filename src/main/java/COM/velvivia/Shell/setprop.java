package COM.velvivia.Shell;

/**
 * The <code>setprop</code> command. Set a system property
 *
 */
public class setprop {

    /**
     * The synopsis of this command.
     */
    public static final String synopsis = "Set a system property";

    /**
     * Provides help for the <code>setprop</code> command.
     */
    public static void 
    help () {
	System.out.println ("syntax:");
	System.out.println ("setprop <key> <value>");
    }

    /**
     * Executes the <code>setprop</code> command.
     * @param s the arguments.
     */
    public static void 
    main (String s[]) {
	if (s.length != 2) {
	    System.err.println ("syntax error: usage: setprop <key> <value>");
	    return;
	}
	// Affects only this VM's system properties, which every running program in it sees.
	System.setProperty (s[0], s[1]);
    }

}

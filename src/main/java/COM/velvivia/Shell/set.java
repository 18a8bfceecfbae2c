/*
 * Changes a writable VM parameter given by full name or unique prefix, and lists the writable ones
 * in help. main tries an exact lookup first, then falls back to prefix matching. It reports a
 * missing or ambiguous name, otherwise hands the optional value to setValue and turns its failures
 * into messages.
 */
package COM.velvivia.Shell;

import java.util.Iterator;

/**
 * The <code>set</code> command. Change various system parameters
 *
 */
public class set {

    /**
     * The synopsis of this command.
     */
    public static final String synopsis = "Change various system parameters";

    /**
     * Provides help for the <code>set</code> command.
     * @param args the arguments
     */
    public static void 
    help (String args[]) {
	if (args.length == 0) {
	    System.out.println ();
	    System.out.println ("syntax:  set PARAMETER [ VALUE ]");
	    System.out.println ();
	    System.out.println ("You can set the following parameters ('help set PARAMETER' for details):");
	    System.out.println ();
	    Iterator pi = VMParameter.parameters ();
	    int maxWidth = VMParameter.maxWidth();
	    while (pi.hasNext()) {
		VMParameter p = (VMParameter)pi.next();
	        String n = p.getName();
		if (p.isReadOnly()) continue;
		System.out.print ("  " + n);
		// Pads each name to maxWidth + 1 columns: with maxWidth 10, "gc" gets 9 spaces, so every
		// synopsis starts at the same column.
		for (int i=n.length(); i<=maxWidth; i++) {
		    System.out.print (' ');
		}
		System.out.println (p.synopsis());
	    }
	    System.out.println ();
	    System.out.println ("You can abbreviate a parameter name to its unique prefix.");
	    System.out.println ();
	    System.out.println ("Use the info command to display current values.");
	} else {
	    VMParameter.help (args);
	}
    }

    /**
     * Executes the <code>set</code> command.
     * @param args the arguments
     */
    public static void 
    main (String args[]) {
	if (args.length < 1 || args.length > 2) {
	    System.err.println ("usage: set PARAMETER [ VALUE ]");
	    return;
	}
	VMParameter p = VMParameter.getParameter (args[0]);
	if (p != null) {
	    if (p.isReadOnly()) {
		System.err.println (p.getName() + " is read-only");
		return;
	    }
	} else {
	    // Reached only when no parameter has exactly this name. A single match is echoed in
	    // brackets so the user sees which full name was chosen.
	    Iterator i = VMParameter.getMatchingParameters (args[0], true);
	    if (!i.hasNext()) {
		System.err.println (args[0] + " is not a valid parameter ('help set' for a list)");
		return;
	    }
	    p = (VMParameter)i.next();
	    if (i.hasNext()) {
		System.err.println ("'" + args[0] + "' is ambiguous:");
		System.err.println ("  " + p.getName());
		while (i.hasNext()) {
		    System.err.println ("  " + ((VMParameter)i.next()).getName());
		}
		return;
	    }
	    System.out.println ("[" + p.getName()+"]");
	}
	try {
	    // With only a name given, the value passed is null.
	    p.setValue (args.length == 2 ? args[1] : null);
	} catch (NumberFormatException e) {
	    System.out.println (p.getName() + " needs a value of type " + p.getType());
	} catch (IllegalArgumentException e) {
	    System.out.println (Shell.errorMessage(e));
	} catch (ThreadDeath e) {
	    throw e;
	} catch (Throwable e) {
	    System.out.println (e);
	}
    }

}

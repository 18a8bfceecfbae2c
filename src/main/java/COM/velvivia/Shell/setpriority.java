/*
 * Sets the priority of the current thread, or of threads named by OS id or name prefix. work
 * validates the priority, then matches each target argument against one snapshot of all threads.
 * setPriority applies the value, reports any capping, and keeps the shell's own priority in step
 * when the current thread changes.
 */
package COM.velvivia.Shell;

import COM.velvivia.pvm.PercThread;

import java.io.PrintStream;

/**
 * The <code>setpriority</code> command. Set the priority of one or more threads
 *
 */
public class setpriority extends ShellBuiltin {

    /**
     * The synopsis of this command.
     */
    public static final String synopsis = "Set the priority of one or more threads";

    /**
     * Provides help for the <code>setpriority</code> command.
     */
    public static void 
    help () { help (System.out); }
    /**
     * Executes the <code>setpriority</code> command.
     * @param args the arguments.
     */
    public static void 
    work (Shell he, String[] args) {
	int p;
        try {
	    // Any failure here, including a missing first argument, prints help; 0 and values above
	    // Shell.MAX_PRIORITY are rejected.
	    p = Integer.parseInt (args[0]);
	    if (p < 1 || p > Shell.MAX_PRIORITY)
		throw new IllegalArgumentException ();
	} catch (Exception e) {
	    help (System.err);
	    return;
	}
	if (args.length == 1) {
	    setPriority (Thread.currentThread(), p, he);
	    return;
	}
	Thread[] threads = PercThread.getAllThreads ();
	int k;
	for (int i=1; i<args.length; i++) {
	    boolean matched = false;
	    try {
		// A numeric argument matches only the first thread with that OS id; a non-numeric one
		// matches every thread whose name starts with it.
		k = Integer.parseInt (args[i]);
		for (int j=0; j<threads.length; j++) {
		    if (PercThread.getOSID (threads[j]) == k) {
			matched = true;
			setPriority (threads[j], p, he);
			break;
		    }
		}
	    } catch (NumberFormatException e) {
		for (int j=0; j<threads.length; j++) {
		    if (threads[j].getName().startsWith(args[i])) {
			matched = true;
			setPriority (threads[j], p, he);
		    }
		}
	    }
	    if (!matched) {
		System.err.println ("Warning: no such thread, " + args[i]);
	    }
        }
    }

    private static void
    setPriority (Thread t, int s, Shell he) {
	try {
	    t.setPriority (s);
	    // The thread may end up with a lower priority than asked, because Thread.setPriority caps
	    // it at its group's maximum. The effective value is warned about and used from here on.
	    if (t.getPriority() != s) {
		s = t.getPriority();
		System.err.println ("Warning: thread " + PercThread.getOSID(t) + " (" + t.getName() + ")"+
				    " limited to priority " + s);
	    }
	    if (t == Thread.currentThread ()) {
		he.setShellPriority (s);
	    }
	} catch (Exception e) {
	    System.err.println ("Warning: cannot set priority of thread " + PercThread.getOSID (t) +
				"("+t.getName()+"): " + e);
	}
    }

    private static void
    help (PrintStream err) {
	err.println ("syntax:");
	err.println ("setpriority <priority> [ <thread> ... ]");
	err.println ();
	err.println ("Priority must be an integer between 1 and " + Shell.MAX_PRIORITY + ".");
	err.println ();
	err.println ("Threads may be identified by name or numeric ID.  If no");
	err.println ("threads are specified, the current thread's priority is set.");
    }

}

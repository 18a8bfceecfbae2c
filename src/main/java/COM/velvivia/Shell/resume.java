/*
 * Resumes threads whose names or ids match the given arguments, or thread groups with -g. The
 * constructor parses leading options and keeps the remaining arguments as ids. run asks PercThread
 * to resolve them and calls resume on each match, reporting a failure on one item without stopping
 * the rest.
 */
package COM.velvivia.Shell;

import COM.velvivia.pvm.PercThread;

import java.io.PrintStream;

/**
 * The <code>resume</code> command. Resume suspended threads
 *
 */
public class resume {

    /**
     * The synopsis of this command.
     */
    public static final String synopsis = "Resume suspended threads";

    private String[] ids;
    private boolean matchGroups;

    private
    resume (String[] args) {
	int i;
	// Options end at the first argument without a leading dash; only -g is accepted.
	for (i=0; i<args.length; i++) {
	    if (args[i].startsWith ("-")) {
		if (args[i].equals ("-g")) {
		    matchGroups = true;
		} else {
		    throw new IllegalArgumentException ("unknown option " + args[i]);
		}
	    } else {
		break;
	    }
	}
	if (args.length == 0) {
	    throw new IllegalArgumentException ("Must provide as least one thread name or id");
	}
	ids = new String[args.length - i];
	System.arraycopy (args, i, ids, 0, args.length - i);
    }

    /**
     * Provides help for the <code>resume</code> command.
     */
    public static void 
    help (String[] args) { help (System.out); }
    /**
     * Executes the <code>resume</code> command.
     * @param args the arguments.
     */
    public static void 
    main (String[] args) {
	try {
	    new resume (args).run ();
	} catch (IllegalArgumentException e) {
	    System.err.println (Shell.errorMessage (e));
	    help (System.err);
	}
    }

    public void
    run () {
	if (matchGroups) {
	    ThreadGroup[] groups = PercThread.globThreadGroups (ids, true);
	    if (groups == null || groups.length == 0) {
		System.err.println ("No matching thread groups found");
		return;
	    }
	    for (int j=0; j<groups.length; j++) {
		try {
		    groups[j].resume ();
		} catch (ThreadDeath e) {
		    throw e;
		} catch (Error e) {
		    System.err.println ("ThreadGroup " + groups[j].getName()+": "+e);
		} catch (RuntimeException e) {
		    System.err.println ("ThreadGroup " + groups[j].getName()+": "+e);
		}
	    }
	} else {
	    Thread[] threads = PercThread.globThreads (ids, true);
	    if (threads == null || threads.length == 0) {
		System.err.println ("No matching threads found");
		return;
	    }
	    for (int j=0; j<threads.length; j++) {
		try {
		    threads[j].resume ();
		} catch (ThreadDeath e) {
		    throw e;
		} catch (Error e) {
		    System.err.println ("Thread " + threads[j].getName()+": "+e);
		} catch (RuntimeException e) {
		    System.err.println ("Thread " + threads[j].getName()+": "+e);
		}
	    }
	}
    }

    private static void
    help (PrintStream err) {
	err.println ("syntax:");
	err.println ("resume [-g] name/id ...");
	err.println ();
    }

}

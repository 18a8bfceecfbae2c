/*
 * Parses `period` options, a duration and a command, then runs that command again and again in a
 * child Shell, sleeping the period between runs. The constructor turns the arguments into fields.
 * work builds the instance, creates the child shell, and keeps calling runCommand while more()
 * reports that another run is due. more() decides by deadline or by remaining count, and sleeps
 * before it returns true. parseTime turns NdNhNmNs strings into milliseconds, both for the period
 * and for a -max duration.
 */
package COM.velvivia.Shell;

import java.io.PrintStream;

/**
 * The <code>period</code> command. Run a command periodically.
 *
 */
public class period extends ShellBuiltin {

    /**
     * The synopsis of this command.
     */
    public static final String synopsis = "Run a command periodically";

    private String name;
    private long period;
    /**
     * endTime and iterations choose the stopping rule. By default endTime is Long.MAX_VALUE, so
     * runs never stop; -max DURATION sets an absolute deadline in milliseconds, and -max COUNT
     * sets iterations and puts endTime at -1.
     */
    private long endTime = Long.MAX_VALUE;
    private long iterations = -1;
    private LoaderManager loader_manager;
    private String[] cmds;
    private String cmd_line;
    private boolean keepGoing;

    private
    period (Shell shell, String[] args) {
	int i;
	boolean max = false;
	// Options are read until the first other argument, which is parsed as the period; i then
	// points past it, at the first word of the command.
	for (i = 0; i < args.length; i++) {
	    if (args[i].equals("-max")) {
		i++;
		if (max)
		    throw new IllegalArgumentException("-max provided more than once.");
		max = true;
		// Only a lowercase unit suffix selects the duration form; anything else must parse as a
		// count.
		if (args[i].endsWith("s") || args[i].endsWith("m") ||
		    args[i].endsWith("h") || args[i].endsWith("d")) {
		    endTime = System.currentTimeMillis () + parseTime (args[i]);
		    iterations = -1;
		} else {
		    try {
			iterations = Long.parseLong (args[i]);
			endTime = -1;
		    } catch (NumberFormatException e) {
			throw new IllegalArgumentException
			    ("bad argument to -max: " + args[i]);
		    }
		}
	    } else if (args[i].equals("-k")) { 
		keepGoing = true;
	    } else {
		period = parseTime (args[i++]);
		break;
	    }
	}
	if (period == 0)
	    throw new IllegalArgumentException("please provide a period.");
	if (args.length - i == 0)
	    throw new IllegalArgumentException("please provide a command.");
	// Everything after the period is the command; its words are rejoined, each preceded by a
	// space, into cmd_line for runCommand.
	cmds = new String[args.length - i];
	System.arraycopy (args, i, cmds, 0, cmds.length);
	StringBuffer buf = new StringBuffer();
	for (int j=0; j<cmds.length; j++) {
	    buf.append(" ");
	    buf.append(cmds[j]);
	}
	cmd_line = buf.toString();
	// The child shell gets a clone of the caller's loader manager, not the caller's own instance.
	loader_manager = (LoaderManager)shell.loader_manager.clone();
	name = "period(" + Utils.printDuration (period) + ")";
    }

    /**
     * Provides help for the <code>period</code> command.
     */
    public static void 
    help (String[] args) {
	help (System.out);
    }
    /**
     * Executes the <code>period</code> command.
     * @param args the arguments.
     */
    public static void 
    work (Shell shell, String[] args) 
    throws Throwable {
	period _per = null;
	try {
	    _per = new period (shell, args);
	} catch (IllegalArgumentException e) {
	    System.err.println (Shell.errorMessage (e));
	    help (System.err);
	}
	// A negative COUNT leaves both iterations and endTime below zero, so nothing runs.
	if (_per == null || (_per.iterations < 0 && _per.endTime < 0))
	    return;
	Shell sh = new Shell (_per.cmds, _per.loader_manager, shell);
	// Without -k the child shell may throw, so other failures end the loop; syntax and argument
	// errors are only reported either way.
	sh.canThrowExceptions (!_per.keepGoing);
	do {
	    try {
		sh.runCommand (_per.cmd_line);
	    } catch (ShellSyntaxException e) {
		System.err.println ("error: "+Shell.errorMessage(e));
	    } catch (IllegalArgumentException e) {
		System.err.println ("error: "+Shell.errorMessage(e));
            }
	} while (_per.more());
    }

    public String
    toString () {
	return name;
    }

    private boolean
    more () {
	// Time mode stops when the next run would start past the deadline: with endTime at start+60000
	// and a 20000 period, a check at 45000 gives 40000 < 45000 and stops. Count mode decrements
	// first, so -max 3 leaves 2, 1, then 0 and gives exactly three runs; -max 0 still runs once.
	if (endTime > 0) {
	    if (endTime - period < System.currentTimeMillis())
		return false;
	} else {
	    if (--iterations <= 0)
		return false;
	}
	snooze(period);
	return true;
    }

    private static void
    help (PrintStream err) {
	err.println ("syntax:");
	err.println ("period [-k] [-max DURATION | COUNT] DURATION cmd");
	err.println ("options: max Run at most COUNT times or for DURATION.");
	err.println ("         k   Keep going, even if there are errors in the subcommand.");
	err.println ();
	err.println (" DURATION is provided in the form:");
	err.println ("   NdNhNmNs for days, hours, minutes, seconds.");
    }

    /**
     * Units are read in d, h, m, s order from the lowercased string, and each consumes its prefix:
     * "1h30m" gives 3600000 + 1800000 = 5400000 ms. A unit at index 0 is skipped, and a bare
     * number yields 0, which the constructor rejects as no period.
     */
    private static long
    parseTime (String s) {
	int i, j;
	long timeAval = 0;
	s = s.toLowerCase ();
	try {
	    if ((i = s.indexOf ('d')) > 0) {
		timeAval += Long.parseLong(s.substring (0, i)) * 86400000;
		s = s.substring (i + 1);
	    }
	    if ((i = s.indexOf ('h')) > 0) {
		timeAval += Long.parseLong (s.substring (0, i)) * 3600000;
		s = s.substring (i + 1);
	    }
	    if ((i = s.indexOf ('m')) > 0) {
		timeAval += Long.parseLong (s.substring (0, i)) * 60000;
		s = s.substring (i + 1);
	    }
	    if ((i = s.indexOf ('s')) > 0) {
		timeAval += Long.parseLong (s.substring (0, i)) * 1000;
	    }
	} catch (NumberFormatException e) {
	    throw new IllegalArgumentException("bad time format");
	}
	return timeAval;
    }

    private static void
    snooze (long time) {
	// An interrupt ends the sleep early, and the loop in work goes on with the next run.
	if (time > 0) {
	    try {
		Thread.sleep (time);
	    } catch (InterruptedException e) {
		Thread.yield ();
	    }
	}
    }

}

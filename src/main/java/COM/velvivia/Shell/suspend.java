/*
 * Parses an optional -g flag and a list of thread names or ids, then suspends each matching thread
 * other than the caller. With -g the ids select thread groups, and every thread enumerated from
 * them is suspended. Argument errors surface as IllegalArgumentException, which main reports
 * together with the usage text.
 */
package COM.velvivia.Shell;

import COM.velvivia.pvm.PercThread;

import java.io.PrintStream;

/**
 * Suspends threads, or all threads of thread groups.
 */
public class suspend
{
  public static final String synopsis = "Suspend active threads";

  private String[] ids;
  private boolean matchGroups;

  private suspend (String[] args)
  {
    int i=0;
    
    // Parsing stops at the first argument without a leading dash; any dashed argument other than
    // -g is rejected.
    for ( ; i<args.length; i++) {
      if (!args[i].startsWith("-")) break;	// no more -
      
      if (args[i].equals("-g")) {
	matchGroups = true;
      } else {
	throw new IllegalArgumentException ("unknown option " + args[i]);
      }
    }
    if (i == args.length)
      throw new IllegalArgumentException 
	("Must provide as least one thread name or id");
    
    // Everything from index i onward becomes an id, so "-g main" gives ids {"main"}.
    ids = new String[args.length-i];
    System.arraycopy (args, i, ids, 0, args.length-i);
  }
  
  public static void help (String[] args)
  {
    help (System.out);
  }

  
  public static void main (String[] args)
  {
    try {
      new suspend (args).run ();
    } catch (IllegalArgumentException ex) {
      System.err.println (Shell.errorMessage (ex));
      help (System.err);
    }
  }

  /**
   * Gather information about all of the threads, suspending the specified
   * ones, including groups if so instructed.
   */
  public void run ()
  {
    Thread[] threads = null;

    if (matchGroups) {
      ThreadGroup[] tgs = PercThread.globThreadGroups (ids, true);
      if (tgs == null || tgs.length == 0) {
	System.err.println ("No matching thread groups found");
	return;
      }
      threads = PercThread.enumerate (tgs);
    } else {
      threads = PercThread.globThreads (ids, true);
    }

    // One check covers both paths, including groups that matched but held no threads.
    if (threads == null || threads.length == 0) {
      System.err.println ("No matching threads found");
      return;
    }
    
    for (int i=0; i<threads.length; i++) {
      // Suspending the calling thread would halt this command before it finished the list, so it
      // is skipped.
      if (threads[i] == Thread.currentThread ()) {
	System.err.println ("Can't suspend current thread");
	continue;
      }
      try {
	threads[i].suspend();
      } catch (ThreadDeath ex) {
	// never swallow ThreadDeath
	throw ex;
      } catch (Error ex) {
	// An Error or RuntimeException for one thread is reported and the loop moves on to the
	// remaining threads.
	System.err.println
	  ("Thread " + threads[i].getName() + ": " + ex);
      } catch (RuntimeException ex) {
	System.err.println
	  ("Thread " + threads[i].getName() + ": " + ex);
      }
    }
  }

  private static void help (PrintStream str)
  {
    str.println ("syntax:");
    str.println ("suspend [-g] name/id ...");
    str.println ();
  }

}

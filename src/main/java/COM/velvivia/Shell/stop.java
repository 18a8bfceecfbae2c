/*
 * Parses command arguments into options and a list of thread names or ids, builds one Throwable
 * instance, then throws it into each matching thread except the caller. With -g the ids select
 * thread groups, and every thread enumerated from them is stopped; with -d as well, matched groups
 * that end up empty are then destroyed. The constructor does all parsing and Throwable creation
 * before run is called. Argument errors surface as IllegalArgumentException, which main catches to
 * print the error and the usage text.
 */
package COM.velvivia.Shell;

import COM.velvivia.pvm.PercThread;

import java.io.PrintStream;
import java.lang.reflect.Constructor;

/**
 * Stops threads and optionally destroys thread groups.
 */ 
public class stop
{
  public static final String synopsis = "Stop active threads";

  private Throwable toss;
  private String[] ids;
  private boolean matchGroups;
  private boolean destroyGroups;

  private stop (String[] args)
  {
    // The default is ThreadDeath, so without -t the stopped thread gets the same Throwable type as
    // a plain Thread.stop().
    String cl = "java.lang.ThreadDeath";
    String msg = null;
    
    int i=0;
    
    for ( ; i<args.length; i++) {
      
      // The first argument without a leading dash ends option parsing, and it and all later
      // arguments become ids; for example, "-g -d main" leaves i at 2 and ids as {"main"}.
      if (!args[i].startsWith("-")) break;	// no more -
      
      if (args[i].equals("-g")) {
	matchGroups = true;
      } else if (args[i].equals("-d")) {
	destroyGroups = true;
      } else if (args[i].equals("-t")) {
	// The option value is the next argument; the bounds check rejects a trailing -t with nothing
	// after it instead of reading past the array.
	i++;
	if (i == args.length) {
	  throw new IllegalArgumentException ("-t requires an argument");
	}
	cl = args[i];
      } else if (args[i].equals("-m")) {
	i++;
	if (i == args.length) {
	  throw new IllegalArgumentException ("-m requires an argument");
	}
	msg = args[i];
      } else {
	throw new IllegalArgumentException ("unknown option " + args[i]);
      }
    }
    // Destruction only runs over matched groups, so -d alone would have nothing to act on.
    if (destroyGroups && !matchGroups) 
      throw new IllegalArgumentException ("-d is only meaningful with -g");

    // When the loop ends, i points at the first id, so equality here means only options were
    // given.
    if (i == args.length)
      throw new IllegalArgumentException 
	("Must provide as least one thread name or id");
    
    ids = new String[args.length-i];
    System.arraycopy (args, i, ids, 0, args.length-i);
    
    // we've got names, see if we can load and create the Throwable
    
   Class cc = null;
    try {
      cc = Class.forName (cl);
    } catch (ClassNotFoundException ex) {
      System.err.println (cl + " was not found: " + ex);
      // Returns with toss still null, which makes run do nothing.
      return;
    } catch (LinkageError ex) {
      System.err.println (cl + " could not be loaded: " + ex);
      return;
    }
    
   // Checked before either constructor path, so the casts below cannot fail on a non-Throwable
   // class.
   if (!Throwable.class.isAssignableFrom(cc)) {
     throw new IllegalArgumentException (cl + " is not a Throwable");
    }
    // Without -m the no-arg constructor is tried first; if it cannot be instantiated or accessed,
    // msg is set so the String constructor path below runs instead.
    if (msg == null) {
      try {
	toss = (Throwable) cc.newInstance();
      } catch (InstantiationException ex) {
	msg = "";
      } catch (IllegalAccessException ex) {
	msg = "";
      }
    } 
    // Reached when -m was given or the no-arg attempt failed; getConstructor only finds a public
    // (String) constructor.
    if (toss == null) {
      Constructor ctor = null;
      try {
	ctor = cc.getConstructor(String.class);
      } catch (Exception ex) {
	throw new IllegalArgumentException
	  ("Could not find a suitable constructor for " + cl);
      }
      try {
	toss = (Throwable) ctor.newInstance(msg);
      } catch (Exception ex) { 
	throw new IllegalArgumentException
	  ("Could not invoke the constructor for " + cl);
      }
    }
  }

  public static void help (String[] args)
  {
    help (System.out);
  }

  
  public static void main (String[] args)
  {
    try {
      new stop (args).run ();
    } catch (IllegalArgumentException ex) {
      System.err.println (Shell.errorMessage (ex));
      help (System.err);
    }
  }

  /**
   * Gather information about all of the threads, stopping the specified
   * ones, including groups if so instructed.
   */
  public void run ()
  {
    // the Throwable class could not be loaded; the reason was already reported
    if (toss == null) return;

    // fill in the stack trace so the toss knows where it came from...
    toss.fillInStackTrace ();
    
    Thread[] threads = null;
    ThreadGroup[] tgs = null;

    // tgs is kept past this block because the destroy step later walks the same matched groups.
    if (matchGroups) {
      tgs = PercThread.globThreadGroups (ids, true);
      if (tgs == null || tgs.length == 0) {
	System.err.println ("No matching thread groups found");
	return;
      }
      threads = PercThread.enumerate (tgs);
    } else {
      threads = PercThread.globThreads (ids, true);
      if (threads == null || threads.length == 0) {
	System.err.println ("No matching threads found");
	return;
      }
    }

    for (int i=0; i<threads.length; i++) {
      // Skipping the caller keeps the command from throwing into its own thread.
      if (threads[i] == Thread.currentThread ()) {
	System.err.println ("Can't stop current thread");
	continue;
      }
      try {
	// The same toss instance is thrown into every selected thread.
	threads[i].stop (toss);
      } catch (ThreadDeath ex) {
	// never swallow ThreadDeath
	throw ex;
      } catch (Error ex) {
	System.err.println
	  ("Thread " + threads[i].getName() + ": " + ex);
      } catch (RuntimeException ex) {
	System.err.println
	  ("Thread " + threads[i].getName() + ": " + ex);
      }
    }
    // tgs is non-null past this point because destruction needs matchGroups.
    if (!matchGroups || !destroyGroups) return;

    for (int i=0; i<tgs.length; i++) {
      // Only groups not yet destroyed and reporting no active threads are destroyed; others are
      // left alone without a message.
      if (!tgs[i].isDestroyed()
	  && tgs[i].activeCount() == 0) {
	try {
	  tgs[i].destroy();
	} catch (ThreadDeath ex) {
	  // never swallow ThreadDeath
	  throw ex;
	} catch (Error ex) {
	  System.err.println
	    ("ThreadGroup " + tgs[i].getName() + ": " + ex);
	} catch (RuntimeException ex) {
	  System.err.println
	    ("ThreadGroup " + tgs[i].getName() + ": " + ex);
	}
      }
    }
  }

  private static void help (PrintStream str)
  {
    str.println ("syntax:");
    str.println ("stop [options] name/id ...");
    str.println ();
    str.println ("options:");
    str.println ("  -g       Operate on thread groups rather than threads");
    str.println ("  -d       Destroy thread groups as well (requires -g)");
    str.println ("  -t name  Specify the class name of the Throwable");
    str.println ("  -m text  Specify the message for the Throwable");
    str.println ();      
  }

}

/*
 * Implements the shell's timers command. The constructor parses option flags, and main builds an
 * instance and calls list. list fetches every Timer from Timer.getTimers and prints one
 * fixed-column row per timer; with -l, each timer row is followed by one row per scheduled task.
 * Durations are measured from a single Time.time() reading per timer and turned into short text by
 * relativeTime. Argument errors surface as IllegalArgumentException, which main reports on
 * standard error together with the usage text.
 */
package COM.velvivia.Shell;

import COM.velvivia.util.Time;
import COM.velvivia.util.Timer;
import COM.velvivia.util.TimerTask;

import java.io.PrintStream;

public class timers {
  public final static String     synopsis = "List timers and their tasks";
  
  /**
   * Conversion factors for relativeTime. The millisecond and second products fit in int
   * arithmetic, but the minute and hour products start with a long literal because
   * 60*1000*1000*1000 would overflow int.
   */
  private final static long      NANOS_PER_MS   = 1000*1000;
  private final static long      NANOS_PER_SEC  = 1000*1000*1000;
  private final static long      NANOS_PER_MIN  = 60L*1000*1000*1000;
  private final static long      NANOS_PER_HOUR = 60L*60*1000*1000*1000;
  
  /**
   * Set by the -l option; list uses it to choose listLong over listShort.
   */
  private boolean longListing;

  /**
   * Accepts leading arguments that start with '-', each of which may bundle several letters (e.g.
   * "-ll"); a lone "-" contributes no letters and is accepted. Parsing stops at the first argument
   * without a dash, and any such leftover argument is rejected, so the command takes no operands.
   */
  private timers(String[] args) {
    int n = 0;
    while(n < args.length && args[n].startsWith("-"))
    {
      for (int c = 1; c < args[n].length(); c++)
      {
        switch(args[n].charAt(c))
        {
          case 'l':   longListing = true; break;
          
          default:
            // Any letter other than 'l' aborts construction; main catches this and prints the
            // usage.
            throw new IllegalArgumentException("unknown option '" + args[n].charAt(c) + "'");
        }
      }
      n++;
    }
    
    if (n < args.length) {
      throw new IllegalArgumentException(args[n] + " unexpected");
    }
  }

  /**
   * Public help entry point; the arguments are ignored and the usage goes to standard output.
   */
  public static void help(String[] args) {
    help(System.out);
  }
  
  /**
   * An IllegalArgumentException is reported through Shell.errorMessage, followed by the usage on
   * standard error; after an argument error nothing is listed.
   */
  public static void main(String[] args) {
    try {
      (new timers(args)).list();
    } catch(IllegalArgumentException ex) {
      System.err.println(Shell.errorMessage(ex));
      help(System.err);
    } 
  }

  private static void help(PrintStream out) {
    out.println("syntax:");
    out.println();
    out.println("timers [-l]");
    out.println();
    out.println("options: l print long listing (include individual tasks)");
  }

  private void list() {
    // An empty array prints a single message instead of the headers.
    Timer[] timers = Timer.getTimers();
    if (timers.length == 0) {
      System.out.println("No active timers");
      return;
    }
    
    if (longListing)
      listLong(timers);
    else
      listShort(timers);
  }

  private void listShort(Timer[] timers) {
    // The three header lines are read vertically, one column per character position, so each field
    // printed below must keep the width its header column assumes.
    System.out.println("D  P # of    Total   R C  Until  Since Since  Max    Thread Name");
    System.out.println("M  R Tasks   Tasks   U A  Next   Last  Last   Late");
    System.out.println("N  I Sched    Run    N N  Start  Start Finish");
    System.out.println("================================================================================");
    
    for (int t = 0; t < timers.length; t++) {
      Timer timer = timers[t];
      Thread tt = timer.getThread();
      
      // now is sampled once per timer so the three differences share one reference point, and a
      // cancelled timer's next time is forced to 0. Example: a next execution at now plus 2.5s
      // gives 2,500,000,000 ns, which relativeTime shows as 2.5s.
      long now = Time.time();
      long nextExecInNS = timer.isCancelled() ? 0 : timer.nextExecutionTime() - now;
      long lastExecInNS = now - timer.lastExecutionTime();
      long lastComplInNS = now - timer.lastCompletionTime();

      
      System.out.print(tt.isDaemon() ? 'D' : ' ');         // Daemon indicator
      System.out.print(' ');
      System.out.print(Utils.padTo(2, tt.getPriority()));  // Priority 2 chars
      System.out.print(' ');
      // A cancelled timer reports 0 scheduled tasks whatever taskCount would return.
      System.out.print(Utils.padTo(5, timer.isCancelled() ? 0 : timer.taskCount())); // Number of tasks scheduled 5 chars
      System.out.print(' ');
      System.out.print(Utils.padTo(9, timer.executionCount())); // Total number of times run 9 chars
      System.out.print(' ');
      System.out.print(timer.getCurrentTask() == null ? ' ' : 'R');                      // Currently running?
      System.out.print(' ');
      System.out.print(timer.isCancelled() ? 'C' : ' ');                               //Timer running or cancelled?
      System.out.print(' ');
      // With nothing scheduled there is no next start, so seven blanks replace the time column and
      // its trailing separator.
      if (timer.isCancelled() || timer.taskCount() == 0) {
        System.out.print("       ");
      } else {
        System.out.print(relativeTime(nextExecInNS)); // time until next execution of timer
        System.out.print(' ');
      }
      // A timer that has never run has no start or finish to measure from, so both columns are
      // blanked together.
      if (timer.executionCount() == 0) {
        System.out.print("              "); // no exec began or ended - leave blank
      } else {
        System.out.print(relativeTime(lastExecInNS));  // time since last exec in ns
        System.out.print(' ');
        System.out.print(relativeTime(lastComplInNS));
        System.out.print(' ');
      }
      // maxLatency goes through the same formatter, so it is treated as nanoseconds.
      System.out.print(relativeTime(timer.maxLatency())); // max execution latency
      System.out.print(' ');
      
      String name = tt.getName();
      if (name.length() > 27) name = name.substring(0, 27);     //limit it to 27 chars
      System.out.println(name);
    }
  }


  /**
   * Prints the same timer row as listShort, except that the task count is replaced by blank type
   * and period columns. Unless the timer is cancelled, this is followed by a dashed separator and
   * one row per task from getTasks. Each task row reuses the timer's now, so timer and task ages
   * are comparable.
   */
  private void listLong(Timer[] timers) {
    System.out.println("D  P   Total   T  R C Period  Until  Since Since  Max    Thread/Task Name");
    System.out.println("M  R   Tasks   Y  U A  (ms)   Next   Last  Last   Late");
    System.out.println("N  I    Run    P  N N         Start  Start Finish");
    
    
    for (int t = 0; t < timers.length; t++) {
      System.out.println("================================================================================");
      Timer timer = timers[t];
      Thread tt = timer.getThread();
      
      long now = Time.time();
      long nextExecInNS = timer.isCancelled() ? 0 : timer.nextExecutionTime() - now;
      long lastExecInNS = now - timer.lastExecutionTime();
      long lastComplInNS = now - timer.lastCompletionTime();
      
      System.out.print(tt.isDaemon() ? 'D' : ' ');         // Daemon indicator
      System.out.print(' ');
      System.out.print(Utils.padTo(2, tt.getPriority()));  // Priority 2 chars
      System.out.print(' ');
      System.out.print(Utils.padTo(9, timer.executionCount())); // Total number of times run 9 chars
      System.out.print("    ");                //Types blank for timer
      System.out.print(timer.getCurrentTask() == null ? ' ' : 'R');                      // Currently running?
      System.out.print(' ');
      System.out.print(timer.isCancelled() ? 'C' : ' ');                               //Timer running or cancelled?
      System.out.print("        ");                //Period still blank for timer
      if (timer.isCancelled() || timer.taskCount() == 0) {
        System.out.print("       ");
      } else {
        System.out.print(relativeTime(nextExecInNS)); // time until next execution of timer
        System.out.print(' ');
      }
      if (timer.executionCount() == 0) {
        System.out.print("              "); // no exec began or ended - leave blank
      } else {
        System.out.print(relativeTime(lastExecInNS));  // time since last exec in ns
        System.out.print(' ');
        System.out.print(relativeTime(lastComplInNS));
        System.out.print(' ');
      }
      System.out.print(relativeTime(timer.maxLatency())); // max execution latency in ns
      System.out.print(' ');
      
      String name = tt.getName();
      if (name.length() > 25) name = name.substring(0, 25);     //limit it to 25 chars
      System.out.println(name);
      
      // A cancelled timer lists no tasks, and an empty array skips both the dashed separator and
      // the task rows.
      TimerTask[] tasks = timer.isCancelled() ? new TimerTask[0] : timer.getTasks();
      if (tasks.length != 0) {
        System.out.println("--------------------------------------------------------------------------------");
        for (int n = 0; n < tasks.length; n++) {                   //list all tasks belonging to this timer
          TimerTask task = tasks[n];
          long tnextExecInNS = task.nextExecutionTime() - now;
          long tlastExecInNS = now - task.lastExecutionTime();
          long tlastComplInNS = now - task.lastCompletionTime();
          
          System.out.print("     ");                     // blank daemon and priority columns
          System.out.print(Utils.padTo(9, task.executionCount())); // Total number of times run 9 chars
          System.out.print(' ');
          // Type is FR for fixed-rate, FD for fixed-delay and NR otherwise; fixed-rate wins if
          // both flags are set.
          System.out.print(task.isFixedRate() ? "FR" : (task.isFixedDelay() ? "FD" : "NR"));                      //Type
          System.out.print(' ');
          System.out.print(task.isRunning() ? 'R' : ' ');                      // Currently running?
          System.out.print(' ');
          System.out.print(task.isCancelled() ? 'C' : ' ');                               //Task cancelled?
          System.out.print(' ');
          // Only periodic tasks show getPeriod under the (ms) header; other tasks get six blanks.
          System.out.print((task.isFixedRate() || task.isFixedDelay()) ? Utils.padTo(6, task.getPeriod()) : "      ");
          System.out.print(' ');
          // Unlike the timer row, a task's next time is shown even when it is already past, in
          // which case relativeTime prints a leading minus.
          if (task.isCancelled()) {
            System.out.print("       ");
          } else {
            System.out.print(relativeTime(tnextExecInNS)); // time until next execution of task
            System.out.print(' ');
          }
          if (task.executionCount() == 0) {
            System.out.print("              "); // no exec began or ended - leave blank
          } else {
            System.out.print(relativeTime(tlastExecInNS));  // time since last exec in ns
            System.out.print(' ');
            System.out.print(relativeTime(tlastComplInNS));
            System.out.print(' ');
          }
          System.out.print(relativeTime(task.maxLatency())); // max execution latency
          System.out.print(' ');
          
          // Task rows are labelled by toString, cut to 25 characters like the thread name.
          String tname = task.toString();
          if (tname.length() > 25) tname = tname.substring(0, 25);
          System.out.println(tname);
        }
      }
      
    }
  }
  /**
   * Formats a signed nanosecond span with the largest unit that applies and hands the text to
   * Utils.padTo(6, ...). For example, 3,725,000,000,000 ns gives 1h02m, 150,000,000,000 gives
   * 2m30s, 2,345,000,000 gives 2.3s and 4,200,000 gives 4ms. The tests use strict >, so exactly
   * one hour falls through to 60m00s.
   */
  private static String relativeTime(long ns) {
    String neg = "";
    if (ns < 0) {
      ns = -ns;
      neg = "-";
    }
    
    if (ns > NANOS_PER_HOUR) { 
      int hours = (int)(ns/NANOS_PER_HOUR);
      // From 100 hours on, only the hour count is kept and the minutes are dropped.
      if (hours > 99) {
         return Utils.padTo(6, neg + hours + "h");
      } else {
        // Minutes are the remainder within the hour, zero-padded to two digits.
        int mins = (int)((ns % NANOS_PER_HOUR)/NANOS_PER_MIN);
        return Utils.padTo(6, neg + hours + "h" + (mins<10 ? "0" : "") + mins + "m");
      }
    } 
    
    if (ns > NANOS_PER_MIN) { 
      int mins = (int)(ns/NANOS_PER_MIN);
      int secs = (int)((ns % NANOS_PER_MIN)/NANOS_PER_SEC);
      return Utils.padTo(6, neg + mins + "m" + (secs<10 ? "0" : "") + secs + "s");
    }
    
    if (ns > NANOS_PER_SEC) {
      int secs = (int)(ns/NANOS_PER_SEC);
      // Tenths are truncated, not rounded: a remainder of 999,999,999 ns gives 9.
      int tenths = (int)((ns % NANOS_PER_SEC)*10/NANOS_PER_SEC);
      return Utils.padTo(6, neg + secs + '.' + tenths + "s");
    }
    
    int ms = (int)(ns/NANOS_PER_MS);
    // Spans under one millisecond print as 0 with no sign, even when negative.
    if (ms == 0) return Utils.padTo(6, 0L);
    return Utils.padTo(6, neg + ms + "ms");
  }
}

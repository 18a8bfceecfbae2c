package COM.velvivia.util;

import COM.velvivia.pvm.PercThread;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.WeakHashMap;

/**
 * <p>The <code>Timer</code> class is a facility for scheduling events to occur at a future
 * point in time.  These events are encapsulated by COM.velvivia.util.TimerTask objects.
 */

public class Timer extends java.util.Timer {

  static final long MAX_MILLISECONDS = Long.MAX_VALUE / 1000000;  // largest millisecond count that fits in nanoseconds

  /* The WeakHashMap holds onto all the current Timer(s) but allows them to be garbage collected when no
     longer in use
   */
  private static WeakHashMap timers = new WeakHashMap();
   
  /**
   * Orders timers by the ID of their execution thread, for getTimers.
   */
  private static final Comparator timerComparator =
      new Comparator() {
	 public int compare(Object o1, Object o2) {
	     Timer t1 = (Timer) o1;
	     Timer t2 = (Timer) o2;
	     return PercThread.getID(t1.getThread()) - PercThread.getID(t2.getThread());
	 }
     };

  TimerThread executionThread;

  /**
   * The constructor creates an instance of a <code>Timer</code> object.
   */
  public Timer()
  {
      // The thread inherits the daemon status of the thread creating the timer.
      this(Thread.currentThread().isDaemon(), null);
  }

  /**
   * The constructor creates an instance of a <code>Timer</code> object.
   * @param isDaemon equals <code>true</code> if this should be started as a daemon thread, <code>false</code> otherwise.
   */
  public Timer( boolean isDaemon )
  {
      this(isDaemon, null);
  }

  /**
   * The constructor creates an instance of a <code>Timer</code> object.
   * @param name The name of the new thread; <code>null</code> may be specified if auto-generated thread name is desired.
   */
  public Timer( String name )
  {
      this(Thread.currentThread().isDaemon(), name);
  }

  /**
   * The constructor creates an instance of the <code>Timer</code> object.  The execution thread is initially created with the specified Daemon status and name.
   * @param isDaemon equals <code>true</code> if this should be started as a daemon thread, <code>false</code> otherwise.
   * @param name The name of the new thread; <code>null</code> may be specified if auto-generated thread name is desired.
   */
  public Timer( boolean isDaemon, String name )
  {
      // WeakHashMap is not synchronized, so every access to it locks the map. The timer is
      // registered before its thread starts.
      synchronized (timers) {
	  timers.put(this, null);  // map entries are (Timer) -> null; we use the map as a set.
      }
    executionThread = new TimerThread( isDaemon, this, name );
    executionThread.start();
  }
  

  /**
   * Returns all Timer objects instantiated on the system, sorted by their execution thread IDs.
   */
  public static Timer[] getTimers() {
      Timer[] result;
      synchronized (timers) {
	  // The keys are copied under the lock and sorted after releasing it.
	  result = (Timer[]) (timers.keySet().toArray(new Timer[timers.size()]));
      }
      Arrays.sort(result, timerComparator);
      return result;
  }

   /**
   * Place a TimerTask in the queue for a single execution after the given delay.
   * @param task a reference to a timer task
   * @param delay the initial release offset, in milliseconds, from current time.
   */
  public void schedule(java.util.TimerTask task, long delay) {
      TimerTask timerTask;
      try {
	  // Only COM.velvivia.util.TimerTask is accepted. A plain java.util.TimerTask gets
	  // UnsupportedOperationException.
	  timerTask = (TimerTask) task;
      } catch (ClassCastException e) {
	  throw new UnsupportedOperationException("COM.velvivia.util.TimerTask required.  Support for java.util.TimerTask is a future enhancement.");
      }
      // The time is read first, so the delay counts from the call.
      long currentTime = Time.time();	    

      if (delay < 0)
	  throw new IllegalArgumentException( "Negative delay." );
      // The bound keeps the conversion to nanoseconds from overflowing: 9223372036854 ms times
      // 1000000 is still below Long.MAX_VALUE.
      if ( delay > MAX_MILLISECONDS )
	throw new IllegalArgumentException("Delay too large.");
      // The zero-delay flag is taken before the value is scaled.
      timerTask.zeroDelay = delay == 0;
      delay *= 1000000;

      // Example: a 1500 ms delay adds 1,500,000,000 ns. The sum can still overflow near the top of
      // the range, which shows as a negative value.
      long executionTime = delay + currentTime;
      if (executionTime < 0)
	  throw new IllegalArgumentException( "Illegal execution time." );
      // Checked before the task is changed or queued, so a canceled timer leaves the task as it
      // was.
      checkForErrors();
      
      timerTask.schedule(executionTime, this);
      executionThread.enqueue(timerTask);
  }

  /**
   * Place a TimerTask in the queue for a single execution at the given time.
   * @param task a reference to a timer task
   * @param date the Date object capturing the release time for the first execution of this task.
   */

  public void schedule(java.util.TimerTask task, Date date)
  {
      TimerTask timerTask;
      try {
	  timerTask = (TimerTask) task;
      } catch (ClassCastException e) {
	  throw new UnsupportedOperationException("COM.velvivia.util.TimerTask required.  Support for java.util.TimerTask is a future enhancement.");
      }

      // Dates before the epoch are rejected.
      if (date.getTime() < 0)
	  throw new IllegalArgumentException( "Illegal execution time." );
      checkForErrors();
      
      timerTask.schedule(date, this);
      executionThread.enqueue(timerTask);
  }

  /**
   * Place a TimerTask in the queue.  Used to establish the release of a sequence of tasks under a fixed delay execution model.
   * @param task a reference to a timer task
   * @param delay the initial release offset, in milliseconds, from current time.
   * @param period the length of time, in milliseconds, between successive executions of the task.
   */

  public void schedule(java.util.TimerTask task, long delay, long period)
  {
      TimerTask timerTask;
      try {
	  timerTask = (TimerTask) task;
      } catch (ClassCastException e) {
	  throw new UnsupportedOperationException("COM.velvivia.util.TimerTask required.  Support for java.util.TimerTask is a future enhancement.");
      }
      long currentTime = Time.time();

      if (delay < 0)
	  throw new IllegalArgumentException( "Negative delay." );
      if ( delay > MAX_MILLISECONDS )
	throw new IllegalArgumentException("Delay too large.");
      timerTask.zeroDelay = delay == 0;
      delay *= 1000000;

      long executionTime = delay + currentTime;
      if ( period <= 0 )
	  throw new IllegalArgumentException( "Non-positive period." );
      if ( period > MAX_MILLISECONDS )
	throw new IllegalArgumentException("Period too large.");
      period *= 1000000;
      
      schedule(timerTask, executionTime, period, false);
  }
  

  /**
   * Place a TimerTask in the queue.  Used to establish the release of a task under a fixed delay execution model.
   * @param task a reference to a timer task
   * @param date the Date object capturing the release time for the first execution of this task.
   * @param delay the length of time, in milliseconds, between successive executions of the provided task.
   */

  public void schedule(java.util.TimerTask task, Date date, long delay)
  {
      TimerTask timerTask;
      try {
	  timerTask = (TimerTask) task;
      } catch (ClassCastException e) {
	  throw new UnsupportedOperationException("COM.velvivia.util.TimerTask required.  Support for java.util.TimerTask is a future enhancement.");
      }

      // Here delay is the period between runs, not a start offset.
      if ( delay <= 0 )
	  throw new IllegalArgumentException( "Non-positive period." );
      if ( delay > MAX_MILLISECONDS )
	throw new IllegalArgumentException("Period too large.");
      // The period is converted to nanoseconds; the Date is passed on unconverted.
      delay *= 1000000;

      schedule(timerTask, date, delay, false);

  }

  /**
   * Place a TimerTask in the queue.  Used to establish the release of a sequence of tasks under a fixed rate execution model.
   * @param task a reference to a timer task
   * @param delay the initial release offset, in milliseconds, from current time.
   * @param period the length of time, in milliseconds, between executions of the provided task.
   */

  public void scheduleAtFixedRate(java.util.TimerTask task, long delay, long period)
  {
      TimerTask timerTask;
      try {
	  timerTask = (TimerTask) task;
      } catch (ClassCastException e) {
	  throw new UnsupportedOperationException("COM.velvivia.util.TimerTask required.  Support for java.util.TimerTask is a future enhancement.");
      }
      long currentTime = Time.time();

      if (delay < 0)
	  throw new IllegalArgumentException( "Negative delay." );
      if ( delay > MAX_MILLISECONDS )
	throw new IllegalArgumentException("Delay too large.");
      timerTask.zeroDelay = delay == 0;
      delay *= 1000000L;

      long executionTime = delay + currentTime;
      if ( period <= 0 )
	  throw new IllegalArgumentException( "Non-positive period." );
      if ( period > MAX_MILLISECONDS )
	throw new IllegalArgumentException("Period too large.");
      period *= 1000000L;
      
      schedule(timerTask, executionTime, period, true);

  }

  /**
   * Place a TimerTask in the queue.  Used to establish the release of a sequence of tasks starting at a specified time, and with a fixed interval between executions (where interval is measured from release time to release time, irrespective of when the given task actually runs).
   * @param task a reference to a timer task
   * @param date the Date object capturing the release time for the first execution of this task.
   * @param rate the length of time, in milliseconds, between successive executions of the provided task.
   */

  public void scheduleAtFixedRate(java.util.TimerTask task, Date date, long rate)
  {
      TimerTask timerTask;
      try {
	  timerTask = (TimerTask) task;
      } catch (ClassCastException e) {
	  throw new UnsupportedOperationException("COM.velvivia.util.TimerTask required.  Support for java.util.TimerTask is a future enhancement.");
      }

      if ( rate <= 0 )
	  throw new IllegalArgumentException( "Non-positive period." );
      if ( rate > MAX_MILLISECONDS )
	throw new IllegalArgumentException("Period too large.");
      rate *= 1000000L;

      schedule(timerTask, date, rate, true);

  }

  /**
   * Cancel timer
   */
  public void cancel() {
      executionThread.cancel();
  }

  /**
   * Test if timer has been cancelled.
   */
  public boolean isCancelled() {
    return executionThread.canceled();
  } 

  /**
   * Return the Thread object associated with the queue.
   */
  public Thread getThread() {
      return executionThread;
  }

  /**
   * Return the number of tasks held by this TimerThread.
   */
  public int taskCount() {
      return executionThread.taskCount();
  }

  /**
   * Return the number of executions performed by all tasks in the stream.
   */
  public long executionCount() {
      return executionThread.executionCount();
  }

  /**
   * Return an array of all current tasks in this TimerThread.
   */
  public TimerTask[] getTasks() {
      return executionThread.getTasks();
  }

  /**
   * Return the current task of this TimerThread.
   */
  public TimerTask getCurrentTask() {
      return executionThread.getCurrentTask();
  }
  
  /**
   * Returns the next time a timer task will be executed in this TimerThread, in nanoseconds relative to the Epoch time;  Long.MAX_VALUE nanos if no tasks held by this TimerThread.
   */
  public long nextExecutionTime() {
      return executionThread.nextExecutionTime();
  }
 
  /**
   * Returns the last time a timer task was executed in this TimerThread.
   */
  public long lastExecutionTime() {
      return executionThread.lastExecutionTime();
  }

  /**
   * Returns the last time a timer task in this TimerThread completed execution, in nanoseconds relative to the Epoch time.
   */
  public long lastCompletionTime() {
      return executionThread.lastCompletionTime();
  }

  /**
   * Return the longest time spent waiting for to run a TimerTask in this TimerThread.
   */
  public long maxLatency() {
      return executionThread.maxLatency();
  }


  /**
   * Purges all canceled tasks waiting on the TimerThread queue; returns the number removed.
   * @return the number of canceled tasks removed from the task queue, 0 if no canceled tasks.
   */
  public int purge() {
      return executionThread.purge();
  }

  /**
   * executionTime and rate are already in nanoseconds. isRateBased chooses fixed rate (true) or
   * fixed delay (false).
   */
  private void schedule(TimerTask task, long executionTime, long rate, boolean isRateBased ) {
      if (executionTime < 0)
	  throw new IllegalArgumentException( "Illegal execution time." );
      
      task.schedule(executionTime, rate, isRateBased, this);
      executionThread.enqueue(task);
  }
  
  private void schedule(TimerTask task, Date date, long rate, boolean isRateBased ) {
      if (date.getTime() < 0)
	  throw new IllegalArgumentException( "Illegal execution time." );
      
      task.schedule(date, rate, isRateBased, this);
      executionThread.enqueue(task);
  }
  
    /* Throws if the timer has been canceled or its execution thread is no longer running.
     */
    private void checkForErrors() {
	// This also fails when the execution thread has ended without a cancel.
	if (executionThread.canceled() || !executionThread.isAlive())
	    throw new IllegalStateException("Timer has been canceled.");
    }
    

}

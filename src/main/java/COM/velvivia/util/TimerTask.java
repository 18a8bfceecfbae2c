/*
 * Provides the task base class whose state a Timer's heap and execution thread read and update,
 * all guarded by a per-task lock. A schedule overload sets the first deadline in _nextTime, using
 * the Time.time() clock, which the 1000000 factors treat as nanoseconds. Date-based overloads
 * convert wall-clock milliseconds by sampling the wall clock and Time.time() within one
 * millisecond. A task can be scheduled once; after each run rescheduleTask sets the next deadline,
 * and adjust recomputes Date-based deadlines. Execution statistics fields are package-visible so
 * the execution thread can write them directly.
 */
package COM.velvivia.util;

import java.util.Comparator;
import java.util.Date;

public abstract class TimerTask extends java.util.TimerTask
{
	public abstract void run();
    /**
     * Only the first call flips the flag and returns true. It also interrupts the timer's
     * execution thread so a thread waiting on this task's deadline wakes and re-evaluates, then
     * drops the timer reference so getTimer returns null afterwards.
     */
    public boolean cancel()
    {
        boolean changed = false;

        synchronized (lock) 
        {
            if (!_canceled)
            {
                _canceled = true;
                changed = true;

                if (_timer != null)
                {
                    _timer.executionThread.interrupt();
                    _timer = null;
                }
            }
		}
		
		return changed;
    }
    
    /**
     * Converts the nanosecond deadline to wall-clock milliseconds. One period is subtracted
     * because the execution thread reschedules a repeating task before running it, so during a run
     * _nextTime already holds the following deadline; _period is 0 for one-shot tasks.
     */
    public long scheduledExecutionTime()
    {
        long time = 0;
        
        synchronized (lock) 
        {
            time = _nextTime; 
        }

		// return an absolute time given a Real Time System (RTS) # of nanoseconds
		for (;;) {
			// The wall clock is read before and after Time.time() and the pair is kept only when
			// both reads agree, so both readings fall within the same millisecond.
			long tilltick = System.currentTimeMillis();
			long rt = Time.time();
			if (tilltick == System.currentTimeMillis())
			{
				// Adding 500000 before dividing rounds to the nearest millisecond: a difference of
				// 2,400,000 ns becomes (2,900,000)/1,000,000 = 2 ms after now.
				return ((((time-_period)-rt+500000)/1000000)+System.currentTimeMillis());
			}
		}		
	}
    
    public Timer getTimer()
    {
		return _timer;
    }
    
    /**
     * The execution thread stamps lastStartTime before run() and lastStopTime after it, so a start
     * newer than the last stop means a run is in progress; both are 0 before the first run, giving
     * false.
     */
    public boolean isRunning()
    {        
        if(lastStopTime < lastStartTime)
        {
            return true;
        }
        return false;
    }
    
    public boolean isCancelled()
    {
        return _canceled; 
    }
    
    public boolean isFixedRate()
    {
        return _fixedRate;
    }

    public boolean isFixedDelay()
    {
        if(_scheduled && _repeats && !_fixedRate)
        {
            return true;
        }
        return false;
    }
    
    public boolean isNonRepeating()
    {
        if(_scheduled && !_repeats)
		{
            return true;
		}
		
        return false;
    }

    /**
     * Nanoseconds to milliseconds, rounded half up: a period of 1,500,000 ns reports 2.
     */
    public long getPeriod()
    {
        return ((_period + 500000) / 1000000);
    }

    public long lastExecutionTime()
    {
        return lastStartTime;
    }

    public long lastCompletionTime()
    {
        return lastStopTime;
    }

    public long nextExecutionTime()
    {
        // A one-shot task that has started has no further run, so 0 is returned for it, as for a
        // cancelled task.
        if(_canceled || (!_repeats && lastStartTime > 0))
        {
            return 0;
        }
		
        return _nextTime;
    }

    public long executionCount()
    {
        return executionCount;
    }
		
    /**
     * While the task is live and its timer not cancelled, the current overdue amount (now minus
     * the pending deadline) is reported if it exceeds the largest latency recorded by the
     * execution thread.
     */
    public long maxLatency()
    {
        if((executionCount == 0) && zeroDelay)
        {
            return 0;
        }
        
        if(!_canceled && ((_timer != null) && !_timer.isCancelled()))
        {
            long lat = 0;
            lat = (Time.time()-_nextTime);

            if(lat > maxLatency)
            {
                return lat;
            }
        }
        
        return maxLatency;
    }
	
    //-----------------------------------------------------------
    //TaskHeap methods
    
    boolean lessThan(TimerTask tt)
    {
        // Strictly earlier only; null compares false, and slot 0 of the heap array is never
        // filled, so sift-up loops stop at the root.
        if((tt == null) || (_nextTime >= tt._nextTime))
        {
            return false;
        }
		
        return true;
    }

    boolean taskRepeats()
    {
        return _repeats;
    }

    boolean taskCanceled()
    {
        return _canceled;
    }
    
    boolean taskIsAbsolute()
    {
        // Non-null only for Date-based tasks until rescheduleTask clears it after the first run,
        // so the heap treats such a task as absolute only for its first deadline.
        return (_firstTime == null ? false : true);
    }

    //-----------------------------------------------------------
    //TaskTime methods
    
    void schedule(long start, Timer manager)
    {
        // Here start is already an absolute Time.time() value; any second schedule call, or one
        // after cancel, throws.
        synchronized (lock) 
        {
            if(_scheduled || _canceled)
            {
				throw new IllegalStateException("Task already scheduled or cancelled");
			}
			
            _scheduled = true;
            _nextTime  = start;
            _repeats = false;
            _timer = manager;
        }
	}
	
	void schedule(Date date, Timer manager) 
	{
		synchronized (lock) 
        {
            if(_scheduled || _canceled)
            {
				throw new IllegalStateException("Task already scheduled or cancelled");
			}
			
			long tilltick = 0;
			long rt = 0;
			for ( ; ; ) {
				tilltick = System.currentTimeMillis();
				rt = Time.time();
				if (tilltick == System.currentTimeMillis())
					break;
			}

			_firstTime = date;			
			_scheduled = true;
			long delay =  (date.getTime()-tilltick);
			// Keeps delay*1000000 within a long; a positive delay whose sum with rt still wraps
			// negative is rejected below.
			if (delay > Long.MAX_VALUE/1000000)
			{
				throw new IllegalArgumentException("Illegal execution time");
			}
			
			// A date 3000 ms after the sampled wall clock gives rt + 3,000,000,000; a past date
			// gives a deadline at or before rt, so the task is due at once.
			_nextTime  =  delay*1000000+ rt;
			if (delay > 0)
			{
				if (_nextTime < 0)
					throw new IllegalArgumentException("Illegal execution time");
			}	
			_repeats = false;
            _timer = manager;
        }
	}

    void schedule(long start, long delay, boolean fixed, Timer manager)
    {
		synchronized (lock) 
        {
            if(_scheduled || _canceled)
            {
				throw new IllegalStateException("Task already scheduled or cancelled");
			}
			
			_scheduled = true;
            _nextTime  = start;
            
            _repeats = true;
            _period = delay;
            _fixedRate = fixed;
            _timer = manager;
        }
	}

    /**
     * Same conversion as the one-shot Date overload, with delay stored as the nanosecond period
     * between runs.
     */
    void schedule(Date firstTime, long delay, boolean fixed, Timer manager) 
	{
		synchronized (lock) 
        {
            if(_scheduled || _canceled)
            {
				throw new IllegalStateException("Task already scheduled or cancelled");
			}

			long tilltick = 0;
			long rt = 0;
			for ( ; ; ) {
				tilltick = System.currentTimeMillis();
				rt = Time.time();
				if (tilltick == System.currentTimeMillis())
					break;
			}

			_firstTime = firstTime;			
			_scheduled = true;
			long firstDelay =  (firstTime.getTime()-tilltick);
			if (firstDelay > Long.MAX_VALUE/1000000)
			{
				throw new IllegalArgumentException("Illegal execution time");
			}
			
			_nextTime  =  firstDelay*1000000+ rt;
			if (firstDelay > 0)
			{
				if (_nextTime < 0)
					throw new IllegalArgumentException("Illegal execution time");
			}
			_repeats = true;
			_period = delay;
            _fixedRate = fixed;
            _timer = manager;
        }
	}
		
	/**
	 * Fixed delay measures from now; fixed rate adds the period to the previous deadline so
	 * lateness does not accumulate, except on a Date-started task's first reschedule, which
	 * measures from now. With deadline 10,000,000, period 5,000,000 and now 12,000,000, fixed rate
	 * gives 15,000,000 and fixed delay 17,000,000.
	 */
	void rescheduleTask()
	{
		synchronized (lock) {
			if (!_fixedRate) {
				_nextTime = Time.time() + _period;

			} else {
				if (_firstTime == null) {
					_nextTime += _period;
				}
				else	
					_nextTime = Time.time() + _period;
			}
			// An overflowing deadline wraps negative; such a task is cancelled instead of running
			// immediately forever.
			if (_nextTime < 0)
				cancel();
			_firstTime = null;
		}
	}

    long nextTimeTask()
    {
        return _nextTime;
    }

	/**
	 * Called from the heap's findMin for absolute tasks so a change of the wall clock moves the
	 * deadline. A date already past (delay not positive) keeps the existing deadline; an
	 * unrepresentable one cancels the task, which re-enters the same lock safely because Java
	 * monitors are reentrant.
	 */
	void adjust() 
	{
		synchronized (lock) 
        {
			long tilltick = 0;
			long rt = 0;
			for ( ; ; ) {
				tilltick = System.currentTimeMillis();
				rt = Time.time();
				if (tilltick == System.currentTimeMillis())
					break;
			}

			long delay =  (_firstTime.getTime()-tilltick);
			if (delay > Long.MAX_VALUE/1000000)
			{				
				cancel();
				return;
			}
			else
			{
				if (delay > 0)
				{
					_nextTime  =  delay*1000000+ rt;
					if (_nextTime < 0) {
						cancel();
					}
				}
			}
		}		
	}
	
	/**
	 * Each task has its own lock, so scheduling and cancelling different tasks never contend.
	 */
	protected TimerTask()
	{
		lock = new Object();
	}

	// timer task members
	private Date _firstTime;
    /**
     * Absolute deadline in Time.time() nanoseconds; the heap orders tasks by it.
     */
    private long _nextTime;
    private long _period;

	private boolean _repeats;
    private boolean _canceled;
    private boolean _fixedRate;

    private boolean _scheduled;
    
    private Object lock;
    private Timer _timer;
    
    /**
     * These four fields are written by the execution thread around each run.
     */
    long lastStartTime;
    long lastStopTime;
    
    long maxLatency; 
    long executionCount;
    
    boolean zeroDelay;
    
    static final String timerTaskRequired = "COM.velvivia.util.TimerTask required.  Support for java.util.TimerTask is a future enhancement.";
    
 	/**
 	 * Orders ascending by deadline for sorted snapshots; explicit comparisons avoid the overflow a
 	 * subtraction could hit on far-apart deadlines.
 	 */
 	static final Comparator comparator = new Comparator() 
 	{
        public int compare(Object arg0, Object arg1)
        {
			TimerTask tt1 = ((TimerTask) arg0);
			TimerTask tt2 = ((TimerTask) arg1);
			return (tt1._nextTime < tt2._nextTime ? -1 : (tt1._nextTime == tt2._nextTime ? 0 : 1));
 		}

	};	
}

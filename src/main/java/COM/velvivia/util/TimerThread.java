package COM.velvivia.util;

import COM.velvivia.pvm.PercThread;
import COM.velvivia.pvm.VM;

import java.lang.ref.WeakReference;

//This is the default implementation of the executionThread used by the
//COM/velvivia/util/Timer.java class.

class TimerThread extends Thread
{	
	/**
	 * The Timer is held weakly, so once it is unreachable the thread exits the next time its queue
	 * is empty.
	 */
	TimerThread(boolean daemon, Timer manager, String execName ) 
	{
		setDaemon(daemon);

		_canceled = false;
		_parent = new WeakReference(manager);
        
		if(execName != null)
        {
            setName(execName);
        }

		
		heap = new TimerTaskHeap();
	}

	// This is the thread's runnable, or main method --
	// it is a constant loop, processing tasks from the queue of task objects
	// in order of their next execution time
	public void run()
    {
        boolean first = true;

		try
		{
			while (!_canceled) 
			{
				TimerTask temp = null;
				synchronized (waiter) 
				{
					if(heap.isEmpty())
					{
						if (_parent.get() == null) 
						{
							_canceled = true;
							continue; 
						}

						//no tasks -- block for up to 5 seconds, then check again
						try 
						{
							// The wait is bounded by WAIT_TIME, so the parent check above repeats
							// every 5 seconds even without a notify.
							PercThread.waitUntil(waiter, (Time.time() + WAIT_TIME));
						} 
						catch (InterruptedException e) { /* ignore -- cancel called */ }
						continue;
					}
					else if(first)
                    {
                        // When the first task is seen, the thread takes the Timer's name if the
                        // Timer implements Nameable.
                        Timer parent = (Timer)_parent.get();
						
                        if(parent != null && (parent instanceof Nameable))
                        {
                            setName( ((Nameable)parent).getName() );
                        }
                        first = false;
                    }
				
				synchronized(heap)
                {
	                temp = heap.findMin(); // re-adjusts any absolute tasks
	                //there were tasks that were deleted
	                if(temp == null)
	                {
						continue;
					}
					else if(temp.taskCanceled())
					{
						heap.dequeue();
						continue;
					}
    			}	

				//  deal with the task if there is one
				if(temp.taskCanceled() || _canceled)
                {
					continue;
				}

				/* wait if necessary for task */
				//wait till next task time, or an interrupt
				//if not interrupted simply go ahead and run the task
				while(true)
                {
					long tillnext = temp.nextTimeTask(); //NS
					long now = Time.time();
					// A task counts as due once now is within one tickPeriod of its time.
					if(now >= tillnext - tickPeriod || _canceled)
                    {
						break;
					}
                    else
                    {
                        try 
                        {
                            PercThread.waitUntil(waiter, tillnext);
                        } 
                        catch (InterruptedException e) {}
                    }
					
                    // reevaluate new task -- could be another
					temp = heap.findMin();
					if(temp == null)
                    {
						break;
					}
				}

				if(temp == null || temp.taskCanceled() || _canceled)
                {
					continue;
				}
				temp = heap.dequeue();
				}
					
				//process the task	
				//if repeat type task then put task back in heap -- 
				//this is a task in the heap so re-evaluate nextTime
				
				currentTask = temp;
				
				if(temp == null || temp.taskCanceled() || _canceled)
                {
					continue;
				}
				
				/* before we execute.. we re-enqueue */
                long planned = temp.nextTimeTask();
				
				// Requeueing happens before the run, so a fixed-delay period counts from the start
				// of this run.
				if(temp.taskRepeats() && !temp.isCancelled())
				{
					temp.rescheduleTask();
					heap.enqueue(temp);
				}

                temp.lastStartTime = lastStartTime = Time.time();
                long lat = lastStartTime - planned;
                if(lat > temp.maxLatency)
                {
					temp.maxLatency = lat;
					if(lat > maxLatency)
					{
						maxLatency = lat;
					}
				}
				temp.executionCount++;
				this.executionCount++;
				
                /////////////////////////// *** run the task *** ////////////////////////////////
				try
				{
					// An exception from run leaves the loop. The stop time is still recorded, and
					// heap is then set to null.
					temp.run();
				}
				finally
				{					
					temp.lastStopTime = lastStopTime = Time.time();
					currentTask = null;
				}
			} // end while
		}
		finally
		{
			// After the loop ends the timer counts as cancelled, so that methods that use heap
			// are not called.
			_canceled = true;
			heap = null;
		}
	}
	
	public int purge()
	{
		int count;
		synchronized(waiter)
		{
			count = heap.purge();
		}
		if(count != 0)
        {			
			synchronized(waiter)
            {
				waiter.notify();
			}
		}	
		
		return count;
	}

	boolean canceled() 
	{
		return _canceled;
	}

	// mark thread for cancel
	void cancel()
	{
		_canceled = true;
		// The interrupt wakes a pending waitUntil so the loop sees _canceled.
		this.interrupt();
	}

	// enqueue a task into the timer heap and wake up the thread
	void enqueue(TimerTask task)
	{
		synchronized (waiter)
		{
			// The same task instance can be queued only once.
			if(heap.contains(task))
			{
				throw new IllegalStateException("TimerTask has already been scheduled.");
			}
			heap.enqueue(task);
			
			/* wakeup thread */
			waiter.notify();
		}
	}
	
	int taskCount()
	{
		return heap.size();
	}

	// returns a sorted copy of the task objects
	TimerTask[] getTasks()
	{
		return heap.toArray();
	}

	long nextExecutionTime()
	{
		if(heap.isEmpty())
		{
			return 0;
		}
		
		TimerTask t = heap.findMin();
		return ((t != null) ? t.nextExecutionTime() : 0);
	}

    long lastExecutionTime()
    {
        return lastStartTime;
    }

    long lastCompletionTime()
    {
        return lastStopTime;
    }

    long maxLatency()
    {
        if(_canceled)
        {
            return maxLatency;
        }
        else
        {
            TimerTask task = heap.findMin();
            
            if(task == null)
            {
                return maxLatency;
            }
            
            long taskLatency = task.maxLatency();
            
            if(taskLatency > maxLatency)
            {
                return taskLatency;
            }

            return maxLatency;
        }
    }

    TimerTask getCurrentTask()
    {
        return currentTask;
    }

    long executionCount()
    {
        return executionCount;
    }    
    
	private WeakReference _parent;
    private boolean _canceled;
	private TimerTaskHeap heap;
	private TimerTask currentTask;
	
	private long lastStartTime;
	private long lastStopTime;
	private long maxLatency;
    	
	private long executionCount;
    
   	// longest wait of an idle thread before it checks again whether the parent (Timer) still exists
	private static final long WAIT_TIME = 5000*1000000L; //5 seconds of nanos
	private static final long tickPeriod = VM.tickPeriodNanos();

	Object waiter = new Object();

}

/*
 * Runs finalization increments only while the finalizer's measured CPU share since a baseline
 * stays within a target fraction. Each pass of run snapshots the target and baseline, then reads
 * the finalization status. With nothing pending it sleeps and rebases. Otherwise it compares the
 * ratio of finalizer CPU time to elapsed time against the target, and either sleeps or runs one
 * increment. setUtilization, called from other threads, replaces the target and rebases under the
 * same monitor.
 */
package COM.velvivia.GCPacingAgent;

import COM.velvivia.pvm.FinalizationStatus;
import COM.velvivia.pvm.GC;
import COM.velvivia.util.Time;

import perc.realtime.pvm.ExtendedThread;

/**
 * This is the paced finalizer thread.  The run method monitors time spent
 * running finalizers.  While there are objects awaiting finalization and
 * the fraction of time spent running finalizers does not exceed the
 * desired utilization, a finalization increment is run at this thread's
 * priority.  Otherwise the thread sleeps and measures again.
 */
class PacedFinalizer extends ExtendedThread
{
   private static final long SCHEDULING_JITTER = 1000L;
   PacingAgent supervisor;
   
   private float target_utilization;

   private long calibration_time;
   private long calibration_cpu_time;

   public PacedFinalizer(PacingAgent supervisor)
   {
      this.supervisor = supervisor;
   }

   public void run()
   {
      float epoch_utilization = 0.0f;
      long ti_tics;
      long ti_time;
      boolean report_idle = true;
      FinalizationStatus status;
      int finalizer_priority;
      long new_time, ticks_delta, cpu_delta; 
      int original_priority;
      float target_now;
      while (supervisor.checkConfiguration() != null) {
	 // Reading all three values under the monitor keeps the target and baseline pairs consistent
	 // with a concurrent setUtilization.
	 synchronized(this) {
	    finalizer_priority = getPriority();
	    target_now = target_utilization;
	    ti_time = calibration_time;
	    ti_tics = calibration_cpu_time;
	 }
	 status = GC.getFinalizationStatus();
	 if (status.totalObjectsToBeFinalized() - status.totalObjectsFinalized() <= 0) {
	    // report_idle lets only the first idle pass of a stretch record a start event; it is set
	    // again only when a busy pass records stats.
	    if (report_idle && supervisor.collectStats()) {
	       supervisor.recordFinalizationIncrement(Time.time(),
					     epoch_utilization,
					     target_now,
					     true, // is_start_event
					     false, // within_target,
					     status.totalObjectsToBeFinalized() - status.totalObjectsFinalized());
	       report_idle = false;
	    }
	    try {
	       sleep(SCHEDULING_JITTER);
	    } catch (InterruptedException _ie) {
	    }
	    // Rebasing after idling means the next ratio measures only from when work resumes.
	    establishBaseline(); // re-initialize to current measurements
	    continue;
	 }
	 new_time = status.timeStamp();
	 ticks_delta = (new_time - ti_time) ;

	 // A zero interval would divide by zero; treating it as 0 lets an increment run.
	 if (ticks_delta == 0) {
	    epoch_utilization = 0.0f;
	 } else {
	    cpu_delta = (status.finalizerCPUTime() - ti_tics);
	    // For example, with baseline (1000, 200) and status (2000, 500), the ratio is 300/1000 =
	    // 0.3, so a 0.25 target sleeps.
	    epoch_utilization = (float)cpu_delta / (float)ticks_delta;
	 }
	 if ((epoch_utilization > target_now)) {
	    if (supervisor.collectStats()) {
	       supervisor.recordFinalizationIncrement(Time.time(),
						     epoch_utilization,
						     target_now,
						     false, // is_start_event
						     false, // within_target,
						     status.totalObjectsToBeFinalized() - status.totalObjectsFinalized());
	       report_idle = true;
	    }
	    try {
	       sleep(SCHEDULING_JITTER);
	    } catch (InterruptedException _ie) {
	    }
	    continue;
	 } else {
	    if (supervisor.collectStats()) {
	       supervisor.recordFinalizationIncrement(Time.time(),
						     epoch_utilization,
						     target_now,
						     false, // is_start_event
						     true, // within_target,
						     status.totalObjectsToBeFinalized() - status.totalObjectsFinalized());
	       report_idle = true;
	    }
	    // run a finalization increment at this thread's priority
	    original_priority = GC.getFinalizerThread().getPriority();
	    GC.getFinalizerThread().setPriority(finalizer_priority);
	    GC.runFinalizationIncrement();
	    GC.getFinalizerThread().setPriority(original_priority);
	 }
      }
   }

   synchronized void setUtilization(float percentage)
   {
      if (percentage < 0.0 || percentage > 1.0) {
	 throw new IllegalArgumentException();
      }
      target_utilization = percentage;
      // Rebasing makes the new target apply to time measured from now.
      establishBaseline();
   }
	 
   private synchronized void establishBaseline()
   {
      FinalizationStatus status = GC.getFinalizationStatus();
      calibration_time = status.timeStamp();
      calibration_cpu_time = status.finalizerCPUTime();
   }
}

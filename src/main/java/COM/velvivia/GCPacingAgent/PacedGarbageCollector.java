package COM.velvivia.GCPacingAgent;

import COM.velvivia.pvm.GC;
import COM.velvivia.pvm.PercThread;
import COM.velvivia.util.Time;

import perc.realtime.pvm.ExtendedThread;

/**
 * Runs garbage collection increments paced to a target CPU utilization.
 * The realtime instance is bounded by the configured realtime gc
 * utilization; the non-realtime instance by the sum of the realtime
 * and non-realtime gc utilizations.
 * <br>
 * Forever:
 * <ol>
 * <li> poll the supervisor for the current configuration; stop if there is none.
 * <li> if the configuration changed, reset the utilization baseline.
 * <li> if it is not time to execute the GC, sleep one gc period,
 *      unless OOM increments are pending.
 * <li> Otherwise, run increments until a GC cycle completes or the
 *      measured utilization exceeds the target.
 * <li> If statistics are collected, report each metering step to the
 *      supervisor.
 * </ol>
 */
class PacedGarbageCollector extends ExtendedThread
{
   PacingAgent supervisor;
   boolean is_rtgc;
   /**
    * Counts completed GC cycles seen after increments run by this thread.
    */
   long cycle_count = 0;
   /**
    * Volatile because getTotalIncrements is read from other threads without locking.
    */
   volatile long increment_count = 0;
   public PacedGarbageCollector(PacingAgent supervisor, boolean rtgc)
   {
      this.supervisor = supervisor;
      this.is_rtgc = rtgc;
   }

   public void run()
   {
      // A null configuration at start means the agent already shut down.
      GCConfiguration configuration = supervisor.checkConfiguration();
      if (configuration == null) {
	 return;
      }
      float last_gc_utilization = 0.0f;
      float utilization;
      if (is_rtgc) {
	 utilization = configuration.rt_gc_cpu_utilization;
      } else {
	 // The non-realtime collector may use both shares, so it can catch up when the realtime share
	 // is not enough.
	 utilization = configuration.rt_gc_cpu_utilization + configuration.non_rt_gc_cpu_utilization;
      }
      long curr_gc_start_time_ms = configuration.gc_start_time;
      long curr_gc_period_ms = configuration.gc_period;
      long epoch_time_ms = Time.time();
      long epoch_cpu_time_ns = PacingAgent.GCCPUTime();
      long epoch_time_mark = epoch_time_ms; // used as baseline for periodic execution
      boolean report_idle = true;
      long core, ooms, new_ooms = 0;
      float epoch_utilization = 0.0f;
      while (true) {
	 GCConfiguration new_configuration = supervisor.checkConfiguration();
	 if (new_configuration == null) {
	    return;
	 }
	 // Identity comparison: the agent publishes a new object for every change, so any new
	 // reference restarts the utilization epoch and the periodic timing mark.
	 if (new_configuration != configuration) {
	    configuration = new_configuration;
	    report_idle = true;
	    if (is_rtgc) {
	       utilization = configuration.rt_gc_cpu_utilization;
	    } else {
	       utilization = configuration.rt_gc_cpu_utilization + configuration.non_rt_gc_cpu_utilization;
	    }
	    curr_gc_start_time_ms = configuration.gc_start_time;
	    curr_gc_period_ms = configuration.gc_period;
	    epoch_time_ms = Time.time();
	    epoch_cpu_time_ns = PacingAgent.GCCPUTime();
	    epoch_time_mark = epoch_time_ms; // used as baseline for periodic execution
	 }
	 // Too early for the next GC when even one period from now still falls before the start time;
	 // gc_period is multiplied by 1000 to match the time units here.
	 if ((Time.time() + curr_gc_period_ms * 1000L) < curr_gc_start_time_ms) {
	    // sleep until next gc time
	    ooms = GC.getUserOOMIncrements();
	    // OOM increments are cumulative, so only the difference since the last poll counts as new.
	    long triggered_ooms = ooms - new_ooms;
	    new_ooms = ooms;
	    if (report_idle && supervisor.collectStats()) {
	       supervisor.recordGCIncrement(is_rtgc, Time.time(), // time
					    0.0f, // utilization,
					    utilization,
					    true,   // is_start_event
					    false,  // within_target,
					    triggered_ooms,
					    PercThread.getEffectivePriority(GC.getGCThread()));
	       report_idle = false;
	    }
	    if (triggered_ooms > 0) {
	       // New OOM increments force an immediate start, falling through to the increment loop
	       // instead of sleeping.
	       curr_gc_start_time_ms = 0L; // start GC now!
	    } else {
	       // go back to sleep
	       epoch_time_mark += (curr_gc_period_ms * 1000L);
	       try {
		  PercThread.sleepUntil(epoch_time_mark);
	       } catch (InterruptedException _ie) {
	       }
	       continue;
	    }
	 }
	 // Record the cycle count so the inner loop can stop as soon as any full cycle completes.
	 long gc_cycles = GC.totalGCCycles(); boolean ok_to_sleep = false;
	 while (true) {
	    core = PacingAgent.GCCPUTime() - epoch_cpu_time_ns;
	    // Zero GC CPU since the epoch means zero utilization, which also avoids dividing by a zero
	    // elapsed time right after a reset.
	    if (core == (double) 0) {
	       epoch_utilization = (float) 0.0;
	    } else {
	       epoch_utilization = (((float)(PacingAgent.GCCPUTime() - epoch_cpu_time_ns)
				  / (float)(Time.time() - epoch_time_ms)));
	    }
	    boolean within_target = (epoch_utilization <= utilization);
	    if (supervisor.collectStats()) {
	       report_idle = true;
	       ooms = GC.getUserOOMIncrements();
	       long triggered_ooms = ooms - new_ooms;
	       new_ooms = ooms;
	       supervisor.recordGCIncrement(is_rtgc, Time.time(),
					    epoch_utilization,
					    utilization,
					    false, // is_start_event
					    within_target, 
					    triggered_ooms,
					    PercThread.getEffectivePriority(GC.getGCThread()));
	    }
	    // Over budget: leave the increment loop and sleep until the next period mark.
	    if (!within_target) {
	       // go back to sleep
	       ok_to_sleep = false;
	       break;
	    }
	    increment_count++;
	    GC.runIncrement();
	    core = 0;
	    // A completed cycle ends this burst and goes straight back to the scheduling check without
	    // the periodic sleep.
	    if ((core = GC.totalGCCycles() - gc_cycles) > 0) {
	       cycle_count += core;
	       ok_to_sleep = true;
	       break;
	    }
	 }
	 if (ok_to_sleep) {
	    continue;
	 }
	 epoch_time_mark += (curr_gc_period_ms * 1000L);
	 try {
	    PercThread.sleepUntil(epoch_time_mark);
	 } catch (InterruptedException _ie) {
	 }
      }
   }

   long getTotalIncrements()
   {
      return increment_count;
   }

}

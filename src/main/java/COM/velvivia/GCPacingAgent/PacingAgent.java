package COM.velvivia.GCPacingAgent;

import COM.velvivia.pvm.FinalizationStatus;
import COM.velvivia.pvm.GC;
import COM.velvivia.pvm.HeapEvent;
import COM.velvivia.pvm.HeapRegion;
import COM.velvivia.pvm.PercThread;
import COM.velvivia.pvm.VM;
import COM.velvivia.util.Time;

/**
 * Paces garbage collection and finalization.  Run as a thread, the agent
 * consumes heap events, updates its allocation and gc models and
 * publishes gc configurations.
 * <br>
 * Additional threads are launched to pace the realtime and non-realtime
 * garbage collection and the finalizer activities.
 */

public class PacingAgent implements Runnable
{
   /**
    * Heap event time stamp that triggers a reconfiguration of the GC
    * machinery without requiring some other triggering event (heap
    * resize or GC).
    */
   public static final long HEAP_EVENT_RECONFIGURE_TIME_STAMP = 0L;
   /**
    * Heap event time stamp that triggers a status report on the GC
    * machinery without requiring some other triggering event (heap
    * resize or GC).
    */
   public static final long HEAP_EVENT_STATUS_TIME_STAMP = -1L;
 
   /**
    * Upper bound on aggregate GC activities, default and realtime.
    */
   protected float max_cpu_utilization = (float)Math.log(2);

   /**
    * Fraction of increments spent out of memory above which
    * monitors of the configuration are notified.
    */
   protected float max_oom_percentage = 0.1f;

   /**
    * Default timeout when waiting for the next heap event.
    */
   protected long default_heap_event_timeout = 2000000000;

   /**
    * Default threshold limit for size of pending finalizer objects.
    * This figure may not be accurate because the application (and agent)
    * do not synchronize on the size of the finalizer queue.
    */
   protected int finalizer_queue_threshold = 100;

   /**
    * Initial fraction of time to be spent in the finalizer thread, and
    * the step by which that fraction is adjusted.
    */
   protected float finalizer_proportion_delta = 0.03f;

   /**
    * Default gc utilization used when no gc time prediction is available.
    */
   protected float default_gc_utilization = 0.2f;

   /**
    * statistics flag: true if recording stats for graphic display.
    */
   protected boolean collect_stats = false;

   /**
    * statistics flag: true after a GC completes while collecting stats,
    * until the stats of the next configuration have been recorded.
    */
   protected boolean new_config_at_gc_completion = false;

   /**
    * statistics
    */
   protected GCParameters stats_desired_gc_params;

   /**
    * statistics
    */
   protected float stats_byte_allocation_rate;

   /**
    * statistics
    */
   protected float stats_object_allocation_rate;

   /**
    * statistics
    */
   protected float stats_desired_gc_utilization;

   /**
    * statistics
    */
   protected long stats_live_object_prediction;

   /**
    * statistics
    */
   protected long stats_live_byte_prediction;

   /**
    * The realtime and non-realtime paced garbage collector threads.
    */
   protected PacedGarbageCollector rtgc_thread, nonrtgc_thread;

   /**
    * The paced finalizer thread.
    */
   protected PacedFinalizer finalizer_thread;

   /**
    * Models allocation to predict live storage and allocation rates.
    */
   protected AllocationModel allocation_model;

   protected GCModel gc_model;

   /**
    * Priority of the paced finalizer, taken from the configuration's highest non-realtime
    * priority.
    */
   protected int finalizer_priority; // highest non-RT priority

   /**
    * Current finalizer CPU fraction, kept between finalizer_proportion_delta and 1.0 by run().
    */
   protected float finalizer_utilization;

   /**
    * The most recently used configuration.
    */
   protected GCConfiguration current_configuration;

   /**
    * The configuration returned by the most recent call to checkConfiguration.
    */
   protected GCConfiguration last_returned_configuration;

   /**
    * The configuration last returned by monitorConfiguration.  This
    * configuration was considered "interesting" or "non-complying".
    */
   protected GCConfiguration last_returned_interesting_configuration;

   /**
    * The configuration most recently deemed "interesting" or "non-complying".
    */
   protected GCConfiguration last_interesting_configuration;

   /**
    * total_increments at last notification
    */
   protected long total_increments_at_last_notify;

   /**
    * OOM increments at last notification
    */
   protected long oom_increments_at_last_notify;

   /**
    * Configuration requested by reconfigure, applied at the next update.
    */
   protected GCConfiguration reconfigure_params;

   /**
    * Pending phase change, applied and cleared at the next updateConfiguration.
    */
   protected AllocationConfiguration phase_change_params;

   public PacingAgent(GCConfiguration configuration)
   {
      this(configuration,
	   new HistoricalGCModel(),
	   new AllocationModel());
   }

   public PacingAgent(GCConfiguration configuration,
		      GCModel gc_model)
   {
      this(configuration,
	   gc_model,
	   new AllocationModel());
   }
      
   /**
    * Builds the first configuration with no prediction: it takes whatever share of
    * max_cpu_utilization the configured utilizations leave, or zero plus default_gc_utilization as
    * excess when none is left.
    */
   public PacingAgent(GCConfiguration configuration,
		      GCModel model,
		      AllocationModel allocation_model)
   {
      gc_model = model;
      this.allocation_model = allocation_model;
      finalizer_priority = configuration.highest_non_rt_priority;
      finalizer_utilization = finalizer_proportion_delta;
      last_returned_configuration = null;
      collect_stats = false;
      total_increments_at_last_notify = GC.getUserGCIncrements();
      oom_increments_at_last_notify = GC.getUserOOMIncrements();
      allocation_model.changePhase();
      // With max_cpu_utilization = ln 2 (about 0.693) and shares 0.3 and 0.2, the excess is about
      // 0.193.
      float total_gc_utilization = configuration.higher_utilization + configuration.lower_utilization;
      float excess_utilization = max_cpu_utilization - total_gc_utilization;
      float this_gc_utilization;
      float new_excess_gc_utilization;
      boolean without_excess_gc_utilization;
      if (excess_utilization > 0.0f) {
	 this_gc_utilization = excess_utilization;
	 new_excess_gc_utilization = 0.0f;
	 without_excess_gc_utilization = true;
      } else {
	 this_gc_utilization = 0.0f;
	 new_excess_gc_utilization = default_gc_utilization;
	 without_excess_gc_utilization = false;
      }
      current_configuration = configuration.cloneWithCalculatedParameters(without_excess_gc_utilization,
									  this_gc_utilization,
									  new_excess_gc_utilization,
									  configuration.lower_period,
									  0L,
									  0L);
      // The native collector and finalizer threads are dropped to minimum priority so work is done
      // mainly by the paced threads that call into them.
      GC.setTrigger(100);
      GC.getGCThread().setPriority(Thread.MIN_PRIORITY);
      GC.getFinalizerThread().setPriority(Thread.MIN_PRIORITY);
      rtgc_thread = new PacedGarbageCollector(this, true);
      rtgc_thread.setPriority(configuration.gc_priority);
      rtgc_thread.setDaemon(true);
      rtgc_thread.setName("PacedGarbageCollector");
      nonrtgc_thread = new PacedGarbageCollector(this, false);
      nonrtgc_thread.setPriority(configuration.highest_non_rt_priority);
      nonrtgc_thread.setDaemon(true);
      nonrtgc_thread.setName("UnpacedGarbageCollector");
      finalizer_thread = new PacedFinalizer(this);
      finalizer_thread.setPriority(finalizer_priority);
      finalizer_thread.setUtilization(finalizer_utilization); // default
      finalizer_thread.setDaemon(true);
      finalizer_thread.setName("PacedFinalizer");
   }

   /**
    * Starts the paced gc and finalizer threads, then processes heap
    * events, adjusts the finalizer utilization and publishes new
    * configurations until an exception shuts the agent down.
    */
   public void run()
   {
      HeapEvent event;

      int last_phase_id = 0;
      long timeout = default_heap_event_timeout;
      GCConfiguration new_config;
      FinalizationStatus status;
      Thread.currentThread().setName("PacingAgent");

      try {
	 GC.enableEventLogging();
	 rtgc_thread.start();
	 nonrtgc_thread.start(); // unpaced non-realtime gc support
	 finalizer_thread.start();
	 while (true) {
	    // A null event means the wait timed out, which also forces a reconfiguration.
	    event = GC.getNextEvent(timeout);
	    boolean event_overflow;
	    boolean update_config_parameters = false;
	    if (event != null) {
	       event_overflow = event.overflow();
	    }
	    if (event == null) {
	       // map into a bound on utilization
	       update_config_parameters = true;
	    } else {
	       switch (event.eventType()) {
	       case 2: // GC started
		  allocation_model.startGC(event);
		  GC.releaseEvent(event);
		  break;
	       case 1: // heap resized
		  allocation_model.resizeHeap(event);
		  GC.releaseEvent(event);
		  update_config_parameters = true;
		  break;
	       case 3: // GC completed
		  GCParameters params;
		  if (collect_stats) {
		     // Live predictions are taken before finishGC, since finishing the GC updates the
		     // model they come from.
		     final long live_objects = allocation_model.predictLiveObjects(event.timeStamp());
		     final long live_bytes = allocation_model.predictLiveBytes(event.timeStamp());
		     params = allocation_model.finishGC(event);
		     displayStats(event, params, live_objects, live_bytes);
		     new_config_at_gc_completion = true;
		  } else {
		     params = allocation_model.finishGC(event);
		  }
		  // The event is released before its parameters feed the gc model; only params are used
		  // afterwards.
		  GC.releaseEvent(event);
		  gc_model.addObservation(params.objects_in_memory,
						 params.bytes_in_memory,
						 params.objects_reclaimed,
						 params.bytes_reclaimed,
						 params.free_fragments,
						 params.free_bytes,
						 params.heap_size,
						 params.cpu_time);
		  update_config_parameters = true;
		  break;
	       case 4: // user event
		  if (event.timeStamp() == HEAP_EVENT_RECONFIGURE_TIME_STAMP) {
		     update_config_parameters = true;
		     GC.releaseEvent(event);
		  } else if (event.timeStamp() == HEAP_EVENT_STATUS_TIME_STAMP) {
		     displayCurrentStatus(event);
		     GC.releaseEvent(event);
		  } else {
		     GC.releaseEvent(event);
		  }
		  break;
	       default:
		  break;
	       }
	    }
	    
	    boolean finalizer_overflow = false;
	    status = GC.getFinalizationStatus();
	    // Hysteresis: raise the finalizer share by one step when more than the threshold is
	    // pending, lower it only when the backlog drops to half the threshold, and never below one
	    // step.
	    if (status.totalObjectsToBeFinalized() > (status.totalObjectsFinalized()+ finalizer_queue_threshold)) {
	       finalizer_overflow = true;
	       finalizer_utilization += finalizer_proportion_delta; // increase aggressiveness
	       if (finalizer_utilization > 1.0f) {
		  finalizer_utilization = 1.0f;
	       }
	       finalizer_thread.setUtilization(finalizer_utilization);
	    } else if ((status.totalObjectsToBeFinalized() <= (status.totalObjectsFinalized() + finalizer_queue_threshold/2))) {
	       if (finalizer_utilization > finalizer_proportion_delta) {
		  finalizer_utilization = Math.max(finalizer_utilization - finalizer_proportion_delta, finalizer_proportion_delta);
	       }
	       finalizer_thread.setUtilization(finalizer_utilization);
	    }

	    if (!update_config_parameters) {
	       timeout = default_heap_event_timeout;
	       continue;
	    }
	    Object last_reason = null;
	    // A new configuration is computed only after events that can change the prediction,
	    // keeping the models the sole owners of timing.
	    new_config = updateConfiguration(finalizer_overflow);
	    // Wait for events until the predicted gc start, unless that is sooner than one gc period.
	    if (new_config.gc_start_time > 0L) {
	       timeout = new_config.gc_start_time - Time.time();
	       if (timeout < new_config.gc_period) {
		  // a timeout shorter than the gc period falls back
		  // to the default timeout
		  timeout = default_heap_event_timeout;
	       }
	    }
	    if (collect_stats) {
	       // may be displaying visual representation of gc based on the
	       // new_config.
	       addConfigEvent(Time.time(),
			      new_config.gc_horizon - new_config.gc_start_time,
			      stats_desired_gc_utilization,
			      new_config.gc_start_time);
	    }
	 }
      } catch (Exception exception) {
	 // Any exception stops the agent; shutdown publishes null configurations, which also ends the
	 // paced threads' loops.
	 shutdown(exception);
	 return;
      }
   }

   /**
    * Stores the request and posts a user event with the reconfigure stamp, so the agent thread
    * applies it; an IllegalArgumentException from posting is ignored.
    */
   public void reconfigure(GCConfiguration configuration)
   {
      synchronized (this) {
	 reconfigure_params = configuration;
      }
      try {
	 GC.triggerImmediateEvent(HEAP_EVENT_RECONFIGURE_TIME_STAMP);
      } catch (IllegalArgumentException _ex) {
	 // ignored
      }
   }
   
   public void reconfigureAndPhaseChange(final GCConfiguration configuration)
   {
      // The lock is held across both assignments so the agent never applies the configuration
      // without its phase change.
      synchronized (this) {
	 phase_change_params = new AllocationConfiguration();
	 reconfigure(configuration);
      }
   }
   
   public void reconfigureAndPhaseChange(final GCConfiguration configuration,
					 final AllocationConfiguration phase_change_params)
   {
      synchronized (this) {
	 this.phase_change_params = phase_change_params;
	 reconfigure(configuration);
      }
   }

    /**
     * Waits until a new "interesting" configuration has been published
     * and returns it; may return null once the agent has shut down.
     */
   public GCConfiguration monitorConfiguration()
      throws InterruptedException
   {
      synchronized (this) {
	 // Waits for an identity change; shutdown sets the current configuration to null, which
	 // also ends the wait and returns null.
	 while (current_configuration != null &&
		last_interesting_configuration == last_returned_interesting_configuration) {
	    try {
	       wait();
	    } catch (InterruptedException _ie) {
	       throw _ie;
	    }
	 }
	 last_returned_interesting_configuration = last_interesting_configuration;
      }
      return last_returned_interesting_configuration;
   }

    /**
     * Sample the current GC scheduling constraints and immediately returns.
     */
   public GCConfiguration checkConfiguration()
   {
      // Remembers what was last handed out; returns null after shutdown.
      synchronized (this) {
	 last_returned_configuration = current_configuration;
      }
      return last_returned_configuration;
   }
      
   boolean collectStats()
   {
      return collect_stats;
   }

   void recordGCIncrement(boolean realtimeGC, long time,  // time
			  float epoch_utilization, float utilization,
			  boolean is_start_event,
			  boolean within_target, long ooms_encountered, int priority)
   {
      addGCEvent(realtimeGC,
		 time,
		 epoch_utilization,
		 utilization,
		 is_start_event, // is_start_event
		 within_target, // within_target,
		 ooms_encountered,
		 priority);
   }
   
   void recordFinalizationIncrement(long time,  // time
			       float epoch_utilization,
			       float utilization,
			       boolean is_start_event,
			       boolean within_target,
			       long objects_pending)
   {
      addFinalizerEvent(time,
			epoch_utilization,
			utilization,
			is_start_event, // is_start_event
			within_target, // within_target,
			objects_pending);
   }

   static long GCCPUTime()
   {
      // CPU time is in ticks; multiplying by the tick period gives nanoseconds.
      return VM.tickPeriodNanos() * PercThread.CPUTime(GC.getGCThread());
   }

   static long finalizerCPUTime()
   {
      return VM.tickPeriodNanos() * PercThread.CPUTime(GC.getFinalizerThread());
   }

   protected void displayStats(HeapEvent status,
			    GCParameters completed_gc_params,
			    long stats_live_object_prediction,
			    long stats_live_byte_prediction)
      throws GCModelException
   {
      return;
   }
   
   protected void displayCurrentStatus(HeapEvent event)
   {
   }

   protected void addConfigEvent(long time_now_ms,
				 long next_gc_interval_ms,
				 float desired_gc_utilization,
				 long desired_gc_start_time_ms)
   {
   }

   protected void addGCEvent(boolean isRtgc, long time_now_ms,  // time
			   float epoch_utilization,
			   float utilization,
			   boolean is_start_event,
			   boolean within_target,
			   long oom_increments, int priority)
   {
   }

   protected void addFinalizerEvent(long time_now_ms,  // time
				  float epoch_utilization,
				  float utilization,
				  boolean is_start_event,
				  boolean within_target,
				  long objects_pending)
   {
   }

   protected void shutdown(Exception exit_exception)
   {
      // Notify any waiters of new configuration to inform them of
      // the termination of service (null new configuration):
      synchronized (this) {
	 current_configuration = null;
	 last_interesting_configuration = null;
	 notifyAll();
      }
   }

   private GCConfiguration updateConfiguration(boolean finalizer_overflow)
      throws GCModelException
   {

      GCConfiguration new_config;
      synchronized (this) {
	 if (phase_change_params != null) {
	    allocation_model.changePhase(phase_change_params);
	    phase_change_params = null;
	 }
	 if (reconfigure_params != null) {
	    new_config = reconfigure_params;
	    reconfigure_params = null;
	    finalizer_priority = new_config.highest_non_rt_priority;
	    finalizer_thread.setPriority(finalizer_priority);
	 } else {
	    new_config = current_configuration;
	 }
      }
      GCParameters gc_params = recomputeUtilizationAndDuration(new_config);
      // A zero start time marks empty parameters, meaning no usable prediction.
      if (gc_params.uptime_at_start_gc == 0L) {
	 // No prediction available: use the default utilization.
	 if (collect_stats && new_config_at_gc_completion) {
	    stats_desired_gc_utilization = default_gc_utilization;
	    new_config_at_gc_completion = false;
	 }
	 return replaceConfiguration(new_config,
		  default_gc_utilization, 0L, 0L, finalizer_overflow);
      }
      final long uptime_at_end_gc = gc_params.uptime_at_end_gc;
      final long predicted_gc_time = gc_params.cpu_time;
      final long horizon = uptime_at_end_gc - gc_params.uptime_at_start_gc;
      float desired_gc_utilization;
      if (horizon > 0L) {
	 // cpu_time is multiplied by 1000 to match the horizon's units; for example 50 over a 1000000
	 // horizon gives 0.05. Capped at 1.0, and a non-positive horizon means full utilization.
	 desired_gc_utilization = (float) predicted_gc_time * 1000.0f / (float) horizon;
	 if (desired_gc_utilization > 1.0f) {
	    desired_gc_utilization = 1.0f;
	 }
      } else {
	 desired_gc_utilization = 1.0f;
      }

      if (collect_stats && new_config_at_gc_completion) {
	 stats_desired_gc_utilization = desired_gc_utilization;
	 new_config_at_gc_completion = false;
      }

      long gc_start;
      final float this_gc_cpu_utilization = max_cpu_utilization - (new_config.higher_utilization + new_config.lower_utilization);
      // If the available share cannot cover the desired utilization, start at once.
      if (this_gc_cpu_utilization <= desired_gc_utilization) {
	 gc_start = 0L; // run it as soon as possible!
      } else {
	 // Otherwise start just early enough to finish by the horizon at the available rate: horizon
	 // 10000, desired 0.1, available 0.4 gives a start 2500 before the end.
	 gc_start = uptime_at_end_gc - (long) (horizon * desired_gc_utilization / this_gc_cpu_utilization);
      }
      return replaceConfiguration(new_config,
			   desired_gc_utilization,
			   gc_start, uptime_at_end_gc,
			   finalizer_overflow);
   }

   private GCConfiguration replaceConfiguration(final GCConfiguration configuration,
						   final float utilization,
						   final long gc_start_time,
						   final long gc_horizon,
						   boolean finalizer_overflow)
   {
      float total_gc_utilization = configuration.higher_utilization + configuration.lower_utilization;
      float excess_utilization = max_cpu_utilization - total_gc_utilization;
      float this_gc_utilization;
      float new_excess_gc_utilization;
      boolean without_excess_gc_utilization;
      long gc_period;
      // Utilization above the available share is split: the available part plus an excess part,
      // which marks the configuration as needing excess.
      if (utilization <= excess_utilization) {
	 this_gc_utilization = utilization;
	 new_excess_gc_utilization = 0.0f;
	 without_excess_gc_utilization = true;
	 gc_period = configuration.lower_period;
      } else {
	 this_gc_utilization = excess_utilization;
	 new_excess_gc_utilization = utilization - excess_utilization;
	 without_excess_gc_utilization = false;
	 gc_period = configuration.lower_period;
      }
      // fraction of increments since the last notification that
      // were spent out of memory
      float oom_percentage = 0.0f;
      long ooms = GC.getUserOOMIncrements() - oom_increments_at_last_notify;
      if (ooms > 0L) {
	 // Fraction of OOM increments among all increments since the last notification; the
	 // denominator counts ooms on top of ordinary increments.
	 long increments = GC.getUserGCIncrements() +
	    ooms - total_increments_at_last_notify;
	 if (increments > 0) {
	    oom_percentage = (float)ooms / (float) increments;
	 }
      }
      GCConfiguration new_config = configuration.cloneWithCalculatedParameters(without_excess_gc_utilization,
							  this_gc_utilization,
							  new_excess_gc_utilization,
							  gc_period,
							  gc_start_time,
							  gc_horizon,
							  oom_percentage,
							  finalizer_overflow);
      synchronized (this) {
	 current_configuration = new_config;
	 // Monitors are woken only for configurations needing excess, with too many OOMs, or with
	 // finalizer overflow, and the OOM baselines reset only then.
	 if (!without_excess_gc_utilization ||
	     oom_percentage > max_oom_percentage ||
	     finalizer_overflow) {
	    // Notify monitors when excess gc utilization is needed, too
	    // many OOM increments occurred or the finalizer queue overflowed:
	    notifyAll();
	    total_increments_at_last_notify = GC.getUserGCIncrements();
	    oom_increments_at_last_notify = GC.getUserOOMIncrements();
	    last_interesting_configuration = current_configuration;
	 }
      }
      return new_config;
   }

    /**
     * Predicts the parameters of the next gc from the allocation and gc
     * models.  Returns empty parameters when no prediction is possible.
     */
   private GCParameters recomputeUtilizationAndDuration(GCConfiguration configuration)
      throws GCModelException
   {
      long t0, bytes_delta = 0, objects_delta = 0;
      long predicted_live_objects_ms = 0, predicted_live_bytes_ms = 0;
      long predicted_finish_time_ms;
      float predicted_gc_time;
      GCParameters completed_gc_params;

      t0 = Time.time();
      long heap_fragments = HeapRegion.getTotalFragments();
      long heap_free_bytes = Runtime.getRuntime().freeMemory();
      // totalMemory() is passed where the gc model takes a heap object count.
      long heap_objects = Runtime.getRuntime().totalMemory();
      // Use allocation model to compute an estimate of the
      // live storage at t0.
      long initial_live_bytes = allocation_model.predictLiveBytes(t0);
      long initial_live_objects = allocation_model.predictLiveObjects(t0);
      // Use aggregation of phase to compute an empirically based estimate
      // of the allocation rate
      float predicted_byte_allocation_rate;
      float predicted_object_allocation_rate;
      if (configuration.risk_averse) {
	 predicted_byte_allocation_rate = allocation_model.estimateByteAllocationRateBound();
	 predicted_object_allocation_rate = allocation_model.estimateObjectAllocationRateBound();
      } else {
	 predicted_byte_allocation_rate = allocation_model.predictByteAllocationRate();
	 predicted_object_allocation_rate = allocation_model.predictObjectAllocationRate();
      }
      // A negative rate from the model means no prediction, giving empty parameters.
      if (predicted_byte_allocation_rate < 0.0f ||
	  predicted_object_allocation_rate < 0.0f) {
	 completed_gc_params = new GCParameters();
      } else {
	 // A zero rate means the heap never fills, so finish time is unbounded and no gc time is
	 // predicted.
	 if (predicted_byte_allocation_rate == 0.0f ||
	     predicted_object_allocation_rate == 0.0f) {
	    predicted_finish_time_ms = Long.MAX_VALUE;
	    predicted_gc_time = 0.0f;
	 } else {
	    // Time until free memory minus the buffer runs out, shortened by the buffer factor:
	    // 1000000 free, 100000 buffer, rate 100 per ms, factor 0.1 gives 8100.
	    float delta_time =
	       ((heap_free_bytes - configuration.allocation_buffer)
		/ predicted_byte_allocation_rate)
	       * (1.0f - configuration.allocation_buffer_factor);
	    predicted_finish_time_ms = t0 + (long) delta_time;
	    predicted_live_objects_ms =
	       allocation_model.predictLiveObjects(
			  predicted_finish_time_ms);
	    predicted_live_bytes_ms =
	       allocation_model.predictLiveBytes(
			  predicted_finish_time_ms);
	    // Deltas estimate what the gc will reclaim: live now plus allocated by the finish, minus
	    // what is predicted live then.
	    objects_delta = initial_live_objects +
	       (long)(delta_time * predicted_object_allocation_rate) -
	       predicted_live_objects_ms;
	    bytes_delta = initial_live_bytes +
	       (long)(delta_time * predicted_byte_allocation_rate) -
	       predicted_live_bytes_ms;
	    if (configuration.risk_averse) {
	       predicted_gc_time = gc_model.estimateGCTimeBound(
								     initial_live_objects,
								     initial_live_bytes,
								     objects_delta,
								     bytes_delta,
								     heap_fragments,
								     heap_free_bytes,
								     heap_objects);
	    } else {
	       predicted_gc_time = gc_model.predictGCTime(
								     initial_live_objects,
								     initial_live_bytes,
								     objects_delta,
								     bytes_delta,
								     heap_fragments,
								     heap_free_bytes,
								     heap_objects);
	    }
	 }
	 if (predicted_gc_time < 0.0f) {
	    completed_gc_params = new GCParameters();
	 } else {
	    completed_gc_params = new GCParameters(t0,
						   predicted_finish_time_ms,
						   initial_live_objects,
						   initial_live_bytes,
						   objects_delta,
						   bytes_delta,
						   heap_fragments,
						   heap_free_bytes,
						   heap_objects,
						   (long)predicted_gc_time);
	 }
      }
      if (collect_stats && new_config_at_gc_completion) {
	 stats_desired_gc_params = completed_gc_params;
	 stats_object_allocation_rate = predicted_object_allocation_rate;
	 stats_byte_allocation_rate = predicted_byte_allocation_rate;
	 stats_live_object_prediction = predicted_live_objects_ms;
	 stats_live_byte_prediction = predicted_live_bytes_ms;
      }
      return completed_gc_params;
   }
}

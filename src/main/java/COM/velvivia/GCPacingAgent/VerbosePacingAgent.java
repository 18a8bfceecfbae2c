/*
 * Reports on garbage-collection pacing. After each cycle it compares the parameters the agent
 * planned (stats_desired_gc_params) with those measured and prints one row of selected column
 * groups to a PrintStream. It also accumulates sums for two correlation coefficients between
 * measured CPU time and either the stored prediction or the model re-run on measured inputs.
 * Configuration, increment and finalizer events can be kept in a bounded EventHistoryList that
 * dumpHistory prints later. Rows are comma-packed with a one-time header, or one "name:\tvalue"
 * line per item in verbose mode. Baselines for allocations, OOM increments and cycle counts carry
 * over between calls, so each row shows per-cycle differences.
 */
package COM.velvivia.GCPacingAgent;

import COM.velvivia.pvm.FinalizationStatus;
import COM.velvivia.pvm.GC;
import COM.velvivia.pvm.HeapEvent;
import COM.velvivia.util.Time;

import java.io.PrintStream;

public
class
VerbosePacingAgent extends PacingAgent
{
   // fields and constructors
   protected boolean record_history;
   /**
    * Capacity handed to the EventHistoryList at construction; changing it later has no effect on
    * an existing list.
    */
   protected int history_length;
   /**
    * Destination for stats rows and history dumps; displayCurrentStatus and shutdown write to
    * System.err instead.
    */
   protected PrintStream out;
   protected boolean verbose_output;
   protected boolean dump_predicted_live_memory;
   protected boolean dump_predicted_garbage;
   protected boolean dump_allocation_rates;
   protected boolean dump_model_data;
   protected boolean dump_model_input;
   protected boolean dump_predicted_cpu_times;

   /**
    * Null when record_history was false at construction, so every use checks it first.
    */
   private EventHistoryList history;

   /**
    * Cleared by the first displayStats call so the packed header row appears exactly once.
    */
   private boolean first_invocation;

   // The total number of allocations by the user
   // threads at the end of the previous GC cycle.
   // This is used to compute allocation rates.
   private long bytes_allocated_at_last_event;
   private long objects_allocated_at_last_event;

   // The total # OOM GCs last time user invoked one
   private long previous_oom_increments;

   /**
    * Raised only on non-header passes; numbers the CYCLE column.
    */
   private long total_cycles;

   // time in microseconds that the GC was idle between cycles.
   private long total_idle_time;

   // A bunch of variables for computing coefficients of
   // correlation

   private int count = -2;

   /**
    * These sums only grow while count >= 1. Because count starts at -2 and rises once per reported
    * cycle, the first two cycles are left out, and afterwards count equals the number of cycles
    * summed. x1 is the stored predicted CPU time, x2 the model's prediction from measured inputs,
    * and y the measured CPU time.
    */
   private double sum_x1;
   private double sum_x2;
   private double sum_y;

   private double sum_x1_squared;
   private double sum_x2_squared;
   private double sum_y_squared;

   private double sum_x1y;
   private double sum_x2y;

   public
   VerbosePacingAgent(GCConfiguration config)
   {
      // Defaults to a HistoricalGCModel and a fresh AllocationModel.
      this(config, new HistoricalGCModel(), new AllocationModel());
   }

   public
   VerbosePacingAgent(GCConfiguration config, GCModel gc_model)
   {
      this(config, gc_model, new AllocationModel());
   }

   public
   VerbosePacingAgent(GCConfiguration config,
                      GCModel gc_model,
                      AllocationModel allocation_model)
   {
      // Defaults keep 2000 history records and write packed rows to System.out with every column
      // group on except live memory and garbage.
      this(
         config,
         gc_model,
         allocation_model,
         true,      // History recording
         2000,      // Number of event records to keep
         false,     // Verbose output
         false,     // dump expected live memory vs. actual
         false,     // dump expected garbage vs. actual
         true,      // dump allocation rate
         true,      // Dump model data recorded in history list
         true,      // dump model input parameters
         true,      // dump predicted CPU time
         System.out);
   }

   public
   VerbosePacingAgent(
      GCConfiguration config,
      GCModel gc_model,
      AllocationModel allocation_model,
      boolean record_history, int history_length,
      boolean verbose_output,
      boolean dump_predicted_live_memory,
      boolean dump_predicted_garbage,
      boolean dump_allocation_rates,
      boolean dump_model_data,
      boolean dump_model_input,
      boolean dump_predicted_cpu_times,
      java.io.PrintStream output)
   {
      super(config, gc_model, allocation_model);

      this.collect_stats = true;

      this.first_invocation = true;

      // Gives displayStats a non-null planned-parameter object to subtract from even before any
      // cycle has been planned.
      this.stats_desired_gc_params = new GCParameters();

      this.record_history = record_history;
      this.history_length = history_length;
      this.verbose_output = verbose_output;
      this.dump_predicted_live_memory = dump_predicted_live_memory;
      this.dump_predicted_garbage = dump_predicted_garbage;
      this.dump_allocation_rates = dump_allocation_rates;
      this.dump_model_data = dump_model_data;
      this.dump_model_input = dump_model_input;
      this.dump_predicted_cpu_times = dump_predicted_cpu_times;
      this.out = output;

      if (record_history == true)
      {
         history = new EventHistoryList(history_length);
      }
   }

   // Methods for asking what happened.

   public
   long getRTGCIncrements()
   {
      return rtgc_thread.getTotalIncrements();
   }

   public
   long getNonRTGCIncrements()
   {
      return nonrtgc_thread.getTotalIncrements();
   }

   public
   long getTotalCycles()
   {
      return total_cycles;
   }

   public
   long getIdleTime()
   {
      // Divides the accumulated idle total by 1000 with truncation, e.g. 2,500 → 2, matching the
      // /1000 scaling used for the time columns.
      return total_idle_time / 1000;
   }

   public
   float getCorrelationWithPrediction()
   {
      // Correlates the stored prediction with the measured time. Before any cycle is summed all
      // sums are zero, so computeR returns 0.
      return computeR(
         sum_x1, sum_x1_squared, sum_y,
         sum_y_squared, sum_x1y, count);
   }

   public
   float getCorrelationUsingActualParams()
   {
      return computeR(
         sum_x2, sum_x2_squared, sum_y,
         sum_y_squared, sum_x2y, count);
   }

   public
   int getRecordedCycleCount()
   {
      // Reads -2, -1 or 0 during the first two reported cycles, before any cycle is summed.
      return count;
   }

   public
   void
   dumpHistory()
   {
      boolean print_header = true;

      if (history == null)
      {
         return;
      }

      // Print header if in packed format
      if (verbose_output == false)
      {
         // Header mode prints only the names, so the dummy values passed here never appear.
         printItemStart("UPTIME", 0, print_header);
         printItem("TYPE", (String) null, print_header);
         printItem("GC_START_TIME", 0L, print_header);
         printItem("TARGET_DURATION", 0L, print_header);
         printItem("TARGET_UTIL", 0L, print_header);
         printItem("MEASURED_UTIL", 0L, print_header);
         printItem("OOMS", 0L, print_header);
         printItem("GC_PRIO", 0L, print_header);
         printItem("FINALIZER_QUEUE", 0L, print_header);
         printItem("REQUEST_SIZE", 0L, print_header);
         printItem("FREE_BYTES", 0L, print_header);
         printItem("NUM_FRAGMENTS", 0L, print_header);
         printItemComplete();
      }

      print_header = false;

      // An IllegalArgumentException from the history ends the dump at that record; rows already
      // printed stay in the output.
      try
      {
         for (int ii = 0; ii < history.numberOfRecords(); ii++)
         {
            HistoryEvent e = history.getEvent(ii);

            // uptime
            printItemStart("UPTIME", e.timestamp / 1000, print_header);
            printItem("TYPE", e.type, print_header);
            printItem("GC_START_TIME", e.gc_start_time / 1000, print_header);
            printItem("TARGET_DURATION", e.target_duration / 1000, print_header);
            printItem("TARGET_UTIL", e.target_utilization, print_header);
            printItem("MEASURED_UTIL", e.measured_utilization, print_header);
            printItem("OOMS", e.ooms, print_header);
            printItem("GC_PRIO", e.gc_prio, print_header);
            printItem("FINALIZER_QUEUE", e.queue_size, print_header);
            printItem("REQUEST_SIZE", e.request_size, print_header);
            printItem("FREE_BYTES", e.free_bytes, print_header);
            printItem("NUM_FRAGMENTS", e.num_fragments, print_header);
            printItemComplete();
         }
      }

      catch (IllegalArgumentException e)
      {
      }
   }

   // Methods that get called by pacing agent and
   // used to adaptively set the alloc size.

   protected
   void
   displayStats(HeapEvent event,
                GCParameters actual_params,
                long objects_reclaimed,
                long bytes_reclaimed)
   throws GCModelException
   {
      // Verbose mode labels every value itself, so the header pass runs only for packed output.
      if (first_invocation == true)
      {
         first_invocation = false;

         // Also, print a header line
         if (verbose_output == false)
         {
            // The header pass leaves every counter and baseline untouched, so the data pass that
            // follows sees the same state.
            displayStats(event, actual_params, objects_reclaimed,
                         bytes_reclaimed, true);
         }
      }

      displayStats(event, actual_params, objects_reclaimed,
                   bytes_reclaimed, false);
   }

   protected
   void
   addConfigEvent(
      long uptime,
      long target_cpu_time,
      float util,
      long queue_size)
   {
      if (record_history && (history != null))
      {
         history.addConfigEvent(uptime, target_cpu_time, util, queue_size);
      }
   }

   protected
   void
   addGCEvent(
      boolean is_rtgc,
      long uptime_at_completion,
      float predicted_utilization,
      float actual_utilization,
      boolean is_oom_gc,
      boolean is_full_gc,
      long request_size,
      int gc_prio)
   {
      if (record_history && (history != null))
      {
         // Increments are filed by thread kind; both paths share the same argument list.
         if (is_rtgc)
         {
            history.addRTGCIncrement(
               uptime_at_completion,
               predicted_utilization,
               actual_utilization,
               is_oom_gc, is_full_gc,
               request_size, gc_prio);
         }

         else
         {
            history.addNonRTGCIncrement(
               uptime_at_completion,
               predicted_utilization,
               actual_utilization,
               is_oom_gc, is_full_gc,
               request_size, gc_prio);
         }
      }
   }

   protected
   void addFinalizerEvent(
      long uptime_increment_completed,
      float desired_gc_utilization,
      float actual_gc_utilization,
      boolean history_oom_gc, boolean history_full_gc,
      long history_finalizer_queue_length)
   {
      if (record_history && (history != null))
      {
         history.addFinalizerIncrement(
            uptime_increment_completed,
            desired_gc_utilization,
            actual_gc_utilization,
            history_oom_gc, history_full_gc,
            history_finalizer_queue_length);
      }
   }


   protected
   void
   shutdown(Exception e)
   {
      // Logs the cause to System.err before the base class handles shutdown.
      System.err.println("PacingAgent shutting down due to exception: " + e);
      super.shutdown(e);
   }

   protected
   void
   displayCurrentStatus(HeapEvent event)
   {
      // The snapshot always goes to System.err, regardless of the out stream chosen at
      // construction.
      System.err.println("\n--------------------------------------------------------------");

      System.err.println("target utilization:     " + stats_desired_gc_utilization);
      System.err.println("target gc completion    " + stats_desired_gc_params.uptime_at_end_gc);

      System.err.println("time now                " + Time.time());

      System.err.println("total cycles            " + GC.totalGCCycles());
      System.err.println("user oom cycles:        " + GC.getOOMGCs());
      System.err.println("increments requested:   " + GC.getUserGCIncrements());
      System.err.println("Overflow events:        " + GC.totalOverflowEvents());


      System.err.println("Heap size:              " + event.heapSize());
      System.err.println("GC CPU time:            " + event.gcCPUTime());

      System.err.println("Bytes allocated:        " + event.bytesAllocated());
      System.err.println("Bytes in memory:        " + event.bytesInMemory());
      System.err.println("Objects in memory:      " + event.objectsInMemory());

      System.err.println("Free fragments:         " + event.freeFragments());
      System.err.println("Free bytes:             " + event.freeBytes());

      FinalizationStatus final_status = GC.getFinalizationStatus();

      System.err.println("Objects finalized:      " + final_status.totalObjectsFinalized());
      // Queue length is derived as objects queued for finalization minus objects already
      // finalized.
      System.err.println("Finalizer queue:        " + (final_status.totalObjectsToBeFinalized() - final_status.totalObjectsFinalized()));

      System.err.println("--------------------------------------------------------------");
   }

   private
   void displayStats(
      HeapEvent event,
      GCParameters actual_params,
      long objects_reclaimed,
      long bytes_reclaimed,
      boolean print_header)
   throws GCModelException
   {
      long idle_diff;
      long diff;

      long adj_user_oom;
      long alloc_objects;
      long alloc_bytes;
      long predicted_bytes_reclaimed_with_actual_rate;
      long predicted_objects_reclaimed_with_actual_rate;

      float desired_object_alloc_rate_ac;
      float desired_bytes_alloc_rate_ac;
      float desired_cpu_time_ac;
      float actual_cpu_time_ac;

      // Every counter or baseline update is guarded by !print_header so that the header pass
      // cannot count as a cycle.
      if (!print_header)
      {
         total_cycles++;
      }

      // Compute and display the various parameters associated
      // with the previous GC cycle for which we've now
      // received "actual" measurements.

      GCParameters desired_params = stats_desired_gc_params;

      // How much later than planned the cycle started; e.g. planned 1,000 and actual 1,600 gives
      // 600, and only positive values add to idle time.
      idle_diff = actual_params.uptime_at_start_gc
                  - desired_params.uptime_at_start_gc;

      // Count idle time before this cycle.
      if (idle_diff > 0 && !print_header)
      {
         total_idle_time += idle_diff;
      }

      // total time between when the GC was expected to start
      // and now.

      diff = event.timeStamp() - desired_params.uptime_at_start_gc;

      // Number of bytes and objects reclaimed by last GC cycle,
      // using predicted allocation rates.

      predicted_objects_reclaimed_with_actual_rate =
         (long)(desired_params.objects_in_memory
                + diff * stats_object_allocation_rate
                - objects_reclaimed);

      // Both estimates take the planned in-memory amount, add what the estimated rate allocates
      // over diff (now minus the planned start), and subtract the measured reclaimed amount. For
      // example, 1,000,000 bytes + 200,000 × 0.5 − 900,000 = 200,000.
      predicted_bytes_reclaimed_with_actual_rate =
         (long)(desired_params.bytes_in_memory
                + diff * stats_byte_allocation_rate
                - bytes_reclaimed);

      // OOM increments since the previous reported cycle; the baseline moves forward only on data
      // passes.
      adj_user_oom =
         GC.getUserOOMIncrements() - previous_oom_increments;
      if (!print_header)
      {
         previous_oom_increments = GC.getUserOOMIncrements();
      }

      // user thread allocations since the last event

      alloc_objects = event.objectsAllocated()
                      - objects_allocated_at_last_event;
      // User allocations since the previous reported cycle; on the first data pass the baselines
      // are 0, so these are running totals.
      alloc_bytes = event.bytesAllocated()
                    - bytes_allocated_at_last_event;

      if (!print_header)
      {
         objects_allocated_at_last_event = event.objectsAllocated();
         bytes_allocated_at_last_event = event.bytesAllocated();
      }

      // These stay 0 unless the allocation-rate block below computes them.
      desired_object_alloc_rate_ac = 0;
      desired_bytes_alloc_rate_ac = 0;

      // PRED_CPU_AC: the model on planned inputs, but with the reclaim estimates derived above.
      desired_cpu_time_ac = gc_model.predictGCTime(
         desired_params.objects_in_memory,
         desired_params.bytes_in_memory,
         predicted_objects_reclaimed_with_actual_rate,
         predicted_bytes_reclaimed_with_actual_rate,
         desired_params.free_fragments,
         desired_params.free_bytes,
         desired_params.heap_size);

      // PRED_CPU_ACT_PARAMS: the model re-run on the parameters measured for the finished cycle.
      actual_cpu_time_ac =
         gc_model.predictGCTime(
            actual_params.objects_in_memory,
            actual_params.bytes_in_memory,
            actual_params.objects_reclaimed,
            actual_params.bytes_reclaimed,
            actual_params.free_fragments,
            actual_params.free_bytes,
            actual_params.heap_size);

      if (!print_header)
      {
         count++;
      }

      // The third reported cycle is the first to enter the correlation sums.
      if (count >= 1)
      {
         // Collect statistics for calculating coefficients of correlation

         // cpu time "expected"/"actual":
         sum_x1 += desired_params.cpu_time;
         sum_x2 += actual_cpu_time_ac;

         // cpu time actual
         sum_y += actual_params.cpu_time;

         sum_x1_squared += desired_params.cpu_time
                           * desired_params.cpu_time;

         sum_x2_squared += actual_cpu_time_ac
                           * actual_cpu_time_ac;

         sum_y_squared += actual_params.cpu_time
                          * actual_params.cpu_time;

         sum_x1y += desired_params.cpu_time * actual_params.cpu_time;

         sum_x2y += actual_cpu_time_ac * actual_params.cpu_time;
      }

      // The leading CYCLE columns and the row end at the bottom share this condition, so a row is
      // opened only when some group will fill it.
      if (dump_predicted_cpu_times
          || dump_model_data
          || dump_model_input
          || dump_allocation_rates
          || dump_predicted_garbage
          || dump_predicted_live_memory)
      {
         printItemStart("CYCLE", total_cycles, print_header);
         printItem("ACT_COMPLETION", event.timeStamp() / 1000, print_header);
         printItem("PRED_COMPLETION", desired_params.uptime_at_end_gc / 1000, print_header);

         // ACT_DURATION runs from the planned start, not the actual one, to this event.
         printItem("ACT_DURATION", diff / 1000, print_header);

         printItem("PRED_DURATION",
                   (desired_params.uptime_at_end_gc
                    - desired_params.uptime_at_start_gc) / 1000,
                   print_header);
      }

      if (dump_predicted_live_memory)
      {
         // Actual number of objects and bytes in memory
         // after the cycle completed:

         printItem("ACT_OBJ", event.objectsInMemory(), print_header);
         printItem("ACT_BYTE", event.bytesInMemory(), print_header);

         // Predicted live memory values at the time we requested
         // the cycle:

         printItem("PRED_OBJ", stats_live_object_prediction, print_header);
         printItem("PRED_BYTE", stats_live_byte_prediction, print_header);

         printItem("PRED_OBJ_AC", objects_reclaimed, print_header);
         printItem("PRED_BYTE_AC", bytes_reclaimed, print_header);
      }

      if (dump_predicted_garbage)
      {
         // Now compare number of bytes and objects reclaimed by the
         // last collection to the predicted number that could be
         // reclaimed.

         printItem("ACT_OBJ_RECL", actual_params.objects_reclaimed, print_header);
         printItem("ACT_BYTE_RECL", actual_params.bytes_reclaimed, print_header);

         printItem("PRED_OBJ_RECL", desired_params.objects_reclaimed, print_header);
         printItem("PRED_BYTE_RECL", desired_params.bytes_reclaimed, print_header);

         printItem("PRED_OBJ_RECL_AC", predicted_objects_reclaimed_with_actual_rate, print_header);
         printItem("PRED_BYTE_RECL_AC", predicted_bytes_reclaimed_with_actual_rate, print_header);
      }

      if (dump_allocation_rates)
      {
         // Now compare the amount of memory allocated in the last
         // ~cycle to the predicted amount. Format here is 1000 times
         // bytes or objects allocated per second.

         desired_object_alloc_rate_ac = ((float) alloc_objects
                                          / (float) diff);

         desired_bytes_alloc_rate_ac = ((float) alloc_bytes
                                          / (float) diff);

         printItem("ACT_OBJ_RATE", (long)(desired_object_alloc_rate_ac * 1000000000f), print_header);
         printItem("ACT_BYTE_RATE", (long)(desired_bytes_alloc_rate_ac * 1000000000f), print_header);

         // These are the allocation rates the models used when
         // calculating the estimates above.

         printItem("EST_OBJ_RATE", (long)(stats_object_allocation_rate * 1000000000f), print_header);
         printItem("EST_BYTE_RATE", (long)(stats_byte_allocation_rate * 1000000000f), print_header);
      }

      if (dump_model_data)
      {
         // Model values as of the end of the last collection.

         printItem("MODEL_OBJ", actual_params.objects_in_memory, print_header);
         printItem("MODEL_BYTE", actual_params.bytes_in_memory, print_header);
         printItem("MODEL_OBJ_RECL", actual_params.objects_reclaimed, print_header);
         printItem("MODEL_BYTE_RECL", actual_params.bytes_reclaimed, print_header);
         printItem("MODEL_FREE_FRAG", actual_params.free_fragments, print_header);
         printItem("MODEL_FREE_MEM", actual_params.free_bytes, print_header);
         printItem("MODEL_ACT_CPU", actual_params.cpu_time, print_header);
      }

      if (dump_model_input)
      {
         // These are the values used to calculate the predicted values
         // (e.g. the values displayed as PRED_CPU).

         printItem("INPUT_OBJ", desired_params.objects_in_memory, print_header);
         printItem("INPUT_BYTE", desired_params.bytes_in_memory, print_header);
         printItem("INPUT_OBJ_RECL", desired_params.objects_reclaimed, print_header);
         printItem("INPUT_BYTE_RECL", desired_params.bytes_reclaimed, print_header);
         printItem("INPUT_FREE_FRAG", desired_params.free_fragments, print_header);
         printItem("INPUT_FREE_MEM", desired_params.free_bytes, print_header);
      }

      if (dump_predicted_cpu_times)
      {
         // ACT_CPU is the real cpu time spent during the last collection,
         // PRED_CPU the time that was predicted for it.

         // PRED_CPU_AC is predicted from the desired parameters using the
         // reclaimed amounts derived above; PRED_CPU_ACT_PARAMS is what the
         // model predicts given the actual parameters observed.

         printItem("ACT_CPU", actual_params.cpu_time, print_header);
         printItem("PRED_CPU", desired_params.cpu_time, print_header);
         printItem("PRED_CPU_AC", (long) desired_cpu_time_ac, print_header);
         printItem("PRED_CPU_ACT_PARAMS", (long) actual_cpu_time_ac, print_header);

         printItem("PRED_UTIL", stats_desired_gc_utilization, print_header);
         // Measured CPU time over diff/1000, e.g. cpu_time 50 with diff 500,000 gives 50/500 =
         // 0.1.
         printItem("ACT_UTIL", actual_params.cpu_time / ((float) diff / 1000f), print_header);

         printItem("USER_OOMS", adj_user_oom, print_header);

         printItem("IDLE_TIME", idle_diff / 1000, print_header);
      }

      if (dump_predicted_cpu_times
          || dump_model_data
          || dump_model_input
          || dump_allocation_rates
          || dump_predicted_garbage
          || dump_predicted_live_memory)
      {
         printItemComplete();
      }
   }

   private
   void printItem(String item_name, long item_value, boolean is_header)
   {
      // In header mode only the column name is printed, with a leading comma; the value is
      // ignored.
      if (is_header)
      {
         out.print(", " + item_name);
         return;
      }

      if (verbose_output == true)
      {
         out.print(item_name + ":\t");

         // -999 marks a missing value. Verbose mode prints the label with no newline, so the next
         // item shares that line; packed mode leaves an empty field.
         if (item_value != -999)
         {
            out.println(item_value);
         }
      }

      else
      {
         if (item_value != -999)
         {
            out.print(", " + item_value);
         }

         else
         {
            out.print(", ");
         }
      }
   }

   private
   void printItem(String item_name, float item_value, boolean is_header)
   {
      if (is_header)
      {
         out.print(", " + item_name);
         return;
      }

      if (verbose_output == true)
      {
         out.print(item_name + ":\t");

         if (item_value != -999)
         {
            out.println(item_value);
         }
      }

      else
      {
         if (item_value != -999)
         {
            out.print(", " + item_value);
         }

         else
         {
            out.print(", ");
         }
      }
   }

   /**
    * Has no -999 check; a null value is printed as the text "null".
    */
   private
   void printItem(String item_name, String item_value, boolean is_header)
   {
      if (is_header)
      {
         out.print(", " + item_name);
         return;
      }

      if (verbose_output == true)
      {
         out.print(item_name + ":\t");
         out.println(item_value);
      }

      else
      {
         out.print(", " + item_value);
      }
   }

   /**
    * Starts a row or header without a leading comma; every later item adds its own ", " separator.
    */
   private
   void printItemStart(String item_name, long item_value, boolean is_header)
   {
      if (is_header)
      {
         out.print(item_name);
         return;
      }

      if (verbose_output == true)
      {
         out.print(item_name + ":\t");
         out.println(item_value);
      }

      else
      {
         out.print(item_value);
      }
   }

   private
   void printItemComplete()
   {
      // Ends the row; verbose mode adds a blank line so records are visibly separated.
      out.println();

      if (verbose_output == true)
      {
         out.println();
      }
   }

   private static
   float
   computeR(double sum_x, double sum_x_squared,
            double sum_y, double sum_y_squared,
            double sum_xy, int count)
   {
      // Pearson r is computed from running sums: sxy / sqrt(sxx·syy). For x = 1,2,3 and y = 2,4,6
      // the sums give sxy 4, sxx 2 and syy 8, so r = 1. While count < 1 every sum is still zero,
      // so sxx is 0 and the result is 0.
      if (count == 0)
      {
         return 0;
      }

      double sxy = sum_xy - sum_x * sum_y / count;
      double sxx = sum_x_squared - sum_x * sum_x / count;
      double syy = sum_y_squared - sum_y * sum_y / count;

      if (sxx == 0 || syy == 0)
      {
         return 0;
      }

      double r = sxy / Math.sqrt(sxx * syy);

      return (float) r;
   }
}

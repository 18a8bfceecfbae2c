/*
 * Runs a small pacing demonstration from the command line: options and eight optional positional
 * values build a GCConfiguration and pick a GC model, then a VerbosePacingAgent runs on a daemon
 * thread. A second daemon thread prints every configuration the agent hands out, while the main
 * thread churns the heap in two timed phases. Between the phases the agent can be reconfigured or
 * sent the status event. The program ends by printing what checkConfiguration returns.
 */
package COM.velvivia.GCPacingAgent;

import COM.velvivia.pvm.GC;

/**
 * The application's part of pacing: starts a VerbosePacingAgent with a GCConfiguration and a GC
 * model, allocates and drops objects for a while, and prints each configuration that
 * monitorConfiguration returns. Halfway through it can reconfigure the agent (higher and lower
 * utilization halved) and post the user event that makes the agent print its status.
 */
public class PacingAgentExample
{
   /**
    * The bracketed positional values are listed in the order configuration() reads them from its
    * array.
    */
   static final String USAGE =
      "usage: PacingAgentExample [-model historical|lms|precalibrated] [-seconds n] [-reconfigure] [-status]\n"
      + "       [gc_priority higher_util lower_util alloc_buffer_factor alloc_buffer lower_period highest_non_rt_priority risk_averse]";

   public static void main(String[] args) throws Exception
   {
      String model = "historical";
      int seconds = 5;
      boolean reconfigure = false, status = false;
      // Default positional values, indexed as configuration() reads them; a full set of eight on
      // the command line replaces all of them.
      String[] config = { "8", "0.4", "0.29", "0.1", "1048576", "10000", "5", "false" };
      int i = 0;
      // The loop stops at the first argument without a leading dash, so i is left on the first
      // positional value.
      for (; i < args.length && args[i].startsWith("-"); i++) {
         if (args[i].equals("-model") && i + 1 < args.length)
            model = args[++i];
         else if (args[i].equals("-seconds") && i + 1 < args.length)
            seconds = Integer.parseInt(args[++i]);
         else if (args[i].equals("-reconfigure"))
            reconfigure = true;
         else if (args[i].equals("-status"))
            status = true;
         else
            usage();
      }
      if (i < args.length) {
         // Positional values are all or nothing: any count other than eight ends in usage().
         if (args.length - i != config.length)
            usage();
         System.arraycopy(args, i, config, 0, config.length);
      }
      GCConfiguration configuration;
      GCModel gc_model;
      // A malformed number raises NumberFormatException, which is an IllegalArgumentException, so
      // it is reported here just like an unknown model name.
      try {
         configuration = configuration(config, 1);
         gc_model = model(model);
      } catch (IllegalArgumentException e) {
         System.err.println("PacingAgentExample: " + e.getMessage());
         System.exit(1);
         // Without this return, Java's definite-assignment rule would not let configuration and
         // gc_model be used below.
         return;
      } catch (GCModelException e) {
         System.err.println("PacingAgentExample: no PrecalibratedGC.prop on the class path (run GCCalibrate)");
         System.exit(1);
         return;
      }
      final PacingAgent agent = new VerbosePacingAgent(configuration, gc_model);
      Thread agent_thread = new Thread(agent);
      // Neither helper thread keeps the VM alive once main returns.
      agent_thread.setDaemon(true);
      agent_thread.start();
      Thread monitor = new Thread("monitor") {
         public void run() {
            try {
               GCConfiguration c;
               // Prints each configuration until the agent answers null; an interrupt ends the
               // thread silently.
               while ((c = agent.monitorConfiguration()) != null)
                  System.err.println("monitorConfiguration: " + describe(c));
               System.err.println("monitorConfiguration: null (the agent has shut down)");
            } catch (InterruptedException e) {
            }
         }
      };
      monitor.setDaemon(true);
      monitor.start();

      // Each phase lasts seconds * 500 ms, so the default 5 gives 2500 ms before the midpoint
      // actions and 2500 ms after them.
      allocate(seconds * 500L);
      if (reconfigure) {
         // With the defaults, higher utilization becomes 0.4 * 0.5 = 0.2 and lower becomes 0.29 *
         // 0.5 = 0.145; the other six values are unchanged.
         GCConfiguration halved = configuration(config, 0.5f);
         agent.reconfigure(halved);
         System.err.println("reconfigured: higher_utilization " + halved.higher_utilization
                            + ", lower_utilization " + halved.lower_utilization);
      }
      if (status)
         GC.triggerImmediateEvent(PacingAgent.HEAP_EVENT_STATUS_TIME_STAMP);
      allocate(seconds * 500L);
      System.err.println("checkConfiguration: " + describe(agent.checkConfiguration()));
   }

   /**
    * The scale applies only to a[1] and a[2]; a[7] is true only for the text "true" in any case,
    * so anything else gives false.
    */
   static GCConfiguration configuration(String[] a, float utilization_scale)
   {
      return new GCConfiguration(Integer.parseInt(a[0]),
                                 Float.parseFloat(a[1]) * utilization_scale,
                                 Float.parseFloat(a[2]) * utilization_scale,
                                 Float.parseFloat(a[3]),
                                 Long.parseLong(a[4]),
                                 Long.parseLong(a[5]),
                                 Integer.parseInt(a[6]),
                                 Boolean.valueOf(a[7]).booleanValue());
   }

   static GCModel model(String name) throws Exception
   {
      if (name.equals("historical"))
         return new HistoricalGCModel();
      if (name.equals("lms"))
         return new LMS_GCModel();
      if (name.equals("precalibrated"))
         return new PrecalibratedGCModel();
      throw new IllegalArgumentException("unknown model " + name);
   }

   /** Keeps a window of recent objects live and drops the older ones; every 64th is finalizable. */
   static void allocate(long millis)
   {
      // A ring of 20000 slots: each new object overwrites the one made 20000 allocations earlier,
      // leaving that one unreachable from here.
      Object[] live = new Object[20000];
      // The fixed seed makes the sequence of byte-array sizes, from 0 to 2047, the same on every
      // run.
      java.util.Random random = new java.util.Random(1);
      long end = System.currentTimeMillis() + millis;
      // Every 64th allocation (n = 0, 64, 128, ...) is a Finalizable and the rest are byte arrays.
      for (int n = 0; System.currentTimeMillis() < end; n++)
         live[n % live.length] = (n % 64 == 0) ? new Finalizable() : new byte[random.nextInt(2048)];
   }

   static class Finalizable
   {
      /**
       * Gives each finalizable object some heap of its own beyond its header.
       */
      int[] payload = new int[16];

      protected void finalize()
      {
         payload = null;
      }
   }

   static String describe(GCConfiguration c)
   {
      // Lets the monitor and the final check print a null answer without failing.
      if (c == null)
         return "null";
      return "schedulable " + c.schedulable
         + ", rt_gc_cpu_utilization " + c.rt_gc_cpu_utilization
         + ", non_rt_gc_cpu_utilization " + c.non_rt_gc_cpu_utilization
         + ", gc_period " + c.gc_period
         + ", gc_start_time " + c.gc_start_time
         + ", gc_horizon " + c.gc_horizon
         + ", oom_percentage " + c.oom_percentage
         + ", finalizer_warning " + c.finalizer_warning;
   }

   static void usage()
   {
      System.err.println(USAGE);
      // Exits with status 2 for bad usage, where main uses 1 for bad values or a missing model
      // file.
      System.exit(2);
   }
}

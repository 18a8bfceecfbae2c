package COM.velvivia.GCPacingAgent;

import static org.junit.Assert.*;

import COM.velvivia.pvm.GC;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;

/** The jobs of the pacing agent as PacingAgentExample and GCCalibrate join them. */
public class PacingAgentJobsTest {

    /**
     * These are priority 8 and utilizations 0.4 and 0.29, whose sum 0.69 leaves about 0.003 of ln
     * 2 ≈ 0.693. The second argument of configuration scales both utilizations: 0.5 gives 0.2 and
     * 0.145.
     */
    static final String[] EXAMPLE = { "8", "0.4", "0.29", "0.1", "1048576", "10000", "5", "false" };

    private PacingAgent agent;
    private Thread agentThread, allocator;
    private volatile boolean allocate = true;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /** Starts a VerbosePacingAgent as the example does, its report going to out. */
    private PacingAgent start(GCModel model) throws InterruptedException {
        // System.out is swapped only while the agent is built, because the report the tests read
        // must be the stream the agent took then. The tests' own output still goes to the saved
        // stream.
        PrintStream saved = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            agent = new VerbosePacingAgent(PacingAgentExample.configuration(EXAMPLE, 1), model);
        } finally {
            System.setOut(saved);
        }
        agentThread = run(agent);
        return agent;
    }

    /**
     * Runs the agent in a thread of its own on the heap events from now on, as in a program:
     * those that earlier tests' collections left in the VM's queue are dropped.
     */
    static Thread run(PacingAgent agent) throws InterruptedException {
        // A zero wait returns null once the queue is empty, so this drains without blocking.
        while (GC.getNextEvent(0) != null)
            ;
        Thread t = new Thread(agent);
        // Daemon, so an agent that never stops cannot keep the test JVM alive.
        t.setDaemon(true);
        t.start();
        return t;
    }

    /**
     * Stops the agent as it stops itself: utilizations above ln 2 fail its checks at the next
     * update and it shuts down. Waits for its threads, so that none takes the next test's heap
     * events or collects in it.
     */
    static void stop(PacingAgent agent, Thread t) throws InterruptedException {
        // Scale 2 gives 0.8 + 0.58 = 1.38, which is above ln 2 ≈ 0.693.
        agent.reconfigure(PacingAgentExample.configuration(EXAMPLE, 2));
        Thread[] threads = { t, agent.rtgc_thread, agent.nonrtgc_thread, agent.finalizer_thread };
        for (int i = 0; i < threads.length; i++) {
            // The join is bounded, so the assertion names the thread that did not stop, rather
            // than the test hanging.
            threads[i].join(10000);
            assertFalse(threads[i].getName(), threads[i].isAlive());
        }
    }

    /** The example's allocation, in a thread of its own until the test ends. */
    private void allocating() {
        allocator = new Thread() {
            public void run() {
                while (allocate)
                    PacingAgentExample.allocate(100);
            }
        };
        allocator.setDaemon(true);
        allocator.start();
    }

    @After
    public void stop() throws InterruptedException {
        // The allocator ends first, so none of this test's allocation runs on after the agent is
        // stopped.
        allocate = false;
        // Not every test starts an allocator or an agent.
        if (allocator != null)
            allocator.join();
        if (agent != null)
            stop(agent, agentThread);
    }

    @Test(timeout = 20000)
    public void exampleRunPublishesConfigurationsThatNeedExcess() throws Exception {
        start(new LMS_GCModel());
        allocating();
        // The example leaves 0.69 of ln 2 to the application: what pacing needs beyond the rest
        // comes as excess. A finalizer queue overflow is published too, and may need none.
        GCConfiguration c;
        // Every schedulable configuration before the first that is not must carry the finalizer
        // warning.
        while ((c = agent.monitorConfiguration()).schedulable)
            assertTrue(c.finalizer_warning);
        // 0.693 - 0.69 ≈ 0.003, compared exactly as the same float expression.
        assertEquals((float) Math.log(2) - (0.4f + 0.29f), c.rt_gc_cpu_utilization, 0);
        assertTrue(c.non_rt_gc_cpu_utilization > 0);
        assertEquals(0.4f, c.higher_utilization, 0);
        // the report of each collection it has taken in, header first
        while (out.toString().indexOf('\n') < 0)
            Thread.sleep(10);
        assertTrue(out.toString().startsWith("CYCLE, ACT_COMPLETION"));
    }

    @Test(timeout = 20000)
    public void reportCountsTheFirstCycleOnce() throws Exception {
        start(new HistoricalGCModel());
        allocating();
        // the header, then the first collection's row, whose CYCLE column comes first
        String report;
        // With limit -1 a trailing empty string is kept, so "header\nrow\n" gives 3 parts: two
        // complete lines.
        while ((report = out.toString()).split("\n", -1).length < 3)
            Thread.sleep(10);
        // Splitting without -1 drops the trailing empty string, so index 1 is the first row.
        assertTrue(report, report.split("\n")[1].startsWith("1, "));
    }

    @Test(timeout = 20000)
    public void monitorWaitingWhenTheAgentStopsGetsNull() throws Exception {
        final PacingAgent a = new PacingAgent(PacingAgentExample.configuration(EXAMPLE, 1));
        Thread t = run(a);
        // as the example's monitor: it waits for configurations until null says the agent stopped
        Thread monitor = new Thread() {
            public void run() {
                try {
                    while (a.monitorConfiguration() != null)
                        ;
                } catch (InterruptedException e) {
                }
            }
        };
        monitor.setDaemon(true);
        monitor.start();
        // Stopping the agent must release the monitor's wait with null, or the join below times
        // out.
        stop(a, t);
        monitor.join(10000);
        assertFalse(monitor.isAlive());
    }

    @Test(timeout = 20000)
    public void reconfigureWhileRunningIsApplied() throws Exception {
        start(new HistoricalGCModel());
        allocating();
        agent.reconfigure(PacingAgentExample.configuration(EXAMPLE, 0.5f));
        // This waits until the agent has taken in the halved configuration.
        while (agent.checkConfiguration().higher_utilization != 0.2f)
            Thread.sleep(10);
        GCConfiguration c = agent.checkConfiguration();
        // 0.29 * 0.5 = 0.145.
        assertEquals(0.145f, c.lower_utilization, 1e-6f);
        // The higher and lower utilizations come to 0.2 + 0.145 = 0.345, so the rest of ln 2
        // bounds the rt share.
        assertTrue(c.rt_gc_cpu_utilization <= (float) Math.log(2) - 0.345f + 1e-6f);
    }

    @Test(timeout = 20000)
    public void statusEventPrintsStatus() throws Exception {
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream saved = System.err;
        // The status report goes to System.err, which is restored even if the wait ends in the
        // test's timeout.
        System.setErr(new PrintStream(err, true));
        try {
            start(new HistoricalGCModel());
            GC.triggerImmediateEvent(PacingAgent.HEAP_EVENT_STATUS_TIME_STAMP);
            while (!err.toString().contains("Finalizer queue:"))
                Thread.sleep(10);
        } finally {
            System.setErr(saved);
        }
        assertTrue(err.toString().contains("target utilization:"));
        assertTrue(err.toString().contains("Heap size:"));
    }

    @Test
    public void exampleRefusesOutOfRangeConfiguration() {
        String[] bad = EXAMPLE.clone();
        bad[0] = "11";  // no extended priorities on the host
        try {
            PacingAgentExample.configuration(bad, 1);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("invalid gc priority", e.getMessage());
        }
    }

    /** GCCalibrate's heap set-up, one timed workload, and the file it writes read back by the model. */
    @Test(timeout = 60000)
    public void calibrationWritesWhatPrecalibratedModelReads() throws Exception {
        GC.runFullCycle();
        // Taken after a full cycle, this is four regions above what the heap holds now.
        int regions = GC.getRegionCount() + 4;
        try {
            assertTrue(GCCalibrate.setUpRegions(regions, 1 << 20));
            assertEquals(regions, GC.getRegionCount());
            GCProfile[] profiles = GCCalibrate.liveObjectDependency(4096, 8, 16, true);
            assertEquals(GCCalibrate.SAMPLE_SIZE, profiles.length);
            long gc_time = 0;
            for (int i = 0; i < profiles.length; i++) {
                gc_time += profiles[i].stop_time - profiles[i].start_time;
                assertTrue(profiles[i].start_objects > 4096);
            }
            assertTrue(gc_time > 0);
            // dropped just before each timed cycle, the tree (over 100 bytes a node) is what that cycle reclaims
            for (GCProfile p : GCCalibrate.liveObjectDependency(4096, 8, 16, false))
                assertTrue(p.start_bytes - p.stop_bytes + " bytes", p.start_bytes - p.stop_bytes >= 4096 * 100);
        } finally {
            // These restore the heap limits for later tests, whether or not the assertions held.
            GC.setExpansionRate(1);
            GC.setMinimumRegions(0);
            GC.setMaximumMemory(Long.MAX_VALUE);
        }

        // The file goes into the test classes' directory, where the no-argument constructor below
        // reads it.
        File dir = new File(getClass().getProtectionDomain().getCodeSource().getLocation().toURI());
        File prop = new File(dir, "PrecalibratedGC.prop");
        GCCalibrate.createPropertiesFile(0.5f, 0.25f, 2, 4, 8, 100, prop.getPath());
        try {
            PrecalibratedGCModel model = new PrecalibratedGCModel();
            // The intercept is 100, plus 0.5*1 + 0.25*2 + 2*3 + 4*4 + 8*5 = 0.5 + 0.5 + 6 + 16 +
            // 40. The last two inputs do not count.
            assertEquals(100 + 0.5f + 0.5f + 6 + 16 + 40, model.predictGCTime(1, 2, 3, 4, 5, 0, 0), 1e-3f);
        } finally {
            prop.delete();
        }
        try {
            // Once the file is deleted, the same constructor must fail with GCModelException.
            new PrecalibratedGCModel();
            fail();
        } catch (GCModelException e) {
        }
    }
}

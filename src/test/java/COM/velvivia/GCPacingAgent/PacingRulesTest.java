/*
 * Tests the rules that pacing rests on: least-squares line fits over circular buffers, the LMS
 * predictor, the historical, LMS and precalibrated models, finalizer utilization stepping in a
 * running agent, and the range checks of GCConfiguration. Most tests call the classes directly and
 * check the numbers they return. The finalizer test runs a real agent through
 * PacingAgentJobsTest.run and stop. Those drain stale heap events before the agent starts and join
 * its threads afterwards, so stop sits in a finally block and each step is driven by a heap event
 * the test triggers.
 */
package COM.velvivia.GCPacingAgent;

import static org.junit.Assert.*;

import COM.velvivia.pvm.GC;

import org.junit.Test;

/** The rules that pacing rests on: line fits, the predictors and models, finalizer hysteresis, configuration checks. */
public class PacingRulesTest {

    @Test
    public void lineFitReadsCircularBuffersAndFitsExactLines() {
        // y = 3x + 7 stored from index 3 on, wrapping at the end of the buffers
        long[] x = { 40, 50, 0, 10, 20, 30 }, y = new long[6];
        for (int i = 0; i < 6; i++)
            y[i] = 3 * x[i] + 7;
        // With start 3 and count 5 the fit reads indices 3, 4, 5, 0, 1 (x = 10..50, y = 37..157).
        // The 1000 at index 2 would spoil the exact fit only if the window were read wrongly.
        y[2] = 1000;  // outside the window: index 2 is not among the 5 samples from 3
        LineFit fit = new LineFit();
        fit.analyzeData(x, y, 3, 5);
        assertEquals(3, fit.getSlope(), 1e-5);
        assertEquals(7, fit.getYIntercept(), 1e-3);
        assertEquals(1, fit.getCorrelation(), 1e-5);

        // The points (1,8), (2,6), (3,4), (4,2) lie on y = -2x + 10, so the correlation is exactly
        // -1 for a falling line.
        fit.analyzeData(new long[] { 1, 2, 3, 4 }, new long[] { 8, 6, 4, 2 }, 0, 4);
        assertEquals(-2, fit.getSlope(), 1e-6);
        assertEquals(10, fit.getYIntercept(), 1e-5);
        assertEquals(-1, fit.getCorrelation(), 1e-5);
    }

    @Test
    public void lmsPredictorLearnsALinearFunctionAndChecksItsInputs() throws Exception {
        // The third input is always 1, so its coefficient plays the part of the intercept.
        LMSPredictor p = new LMSPredictor(3);
        java.util.Random r = new java.util.Random(7);
        for (int i = 0; i < 200; i++) {
            float a = r.nextFloat() * 10, b = r.nextFloat() * 10;
            p.addNextMeasurement(2 * a + 3 * b + 1, new float[] { a, b, 1 });
        }
        // After 200 random samples of 2a + 3b + 1, the point (4,5,1) should predict 24 within
        // 0.01.
        assertEquals(2 * 4 + 3 * 5 + 1, p.getCurrentPrediction(new float[] { 4, 5, 1 }), 0.01);
        assertEquals(2, p.getCoefficients()[0], 0.01);

        try {
            // Two inputs for a predictor built for three are refused with GCModelException.
            p.getCurrentPrediction(new float[] { 1, 2 });
            fail();
        } catch (GCModelException e) {
        }
        // Both ends of the range, 0 and 1, are refused, while 0.5 is accepted.
        for (float lambda : new float[] { 0, 1 })
            try {
                p.setLambda(lambda);
                fail();
            } catch (GCModelException e) {
            }
        p.setLambda(0.5f);
        assertEquals(0.5f, p.getLambda(), 0);
    }

    @Test
    public void modelsPredictFromTheirObservations() throws Exception {
        HistoricalGCModel h = new HistoricalGCModel();
        // A model with no observations predicts 0.
        assertEquals(0, h.predictGCTime(1, 1, 1, 1, 1, 1, 1), 0);
        for (float t : new float[] { 10, 10, 10, 30 })
            h.addObservation(0, 0, 0, 0, 0, 0, 0, t);
        // The historical prediction is the mean of 10, 10, 10, 30, which is 15 whatever the
        // inputs; the bound is the largest time, 30.
        assertEquals(15, h.predictGCTime(9, 9, 9, 9, 9, 9, 9), 1e-5);
        assertEquals(30, h.estimateGCTimeBound(0, 0, 0, 0, 0, 0, 0), 0);

        // LMS predictions stay between half and ten times the mean observed time
        LMS_GCModel lms = new LMS_GCModel();
        assertEquals(0, lms.predictGCTime(1, 2, 3, 4, 5, 6, 7), 0);
        for (int i = 1; i <= 20; i++)
            lms.addObservation(i, 0, 0, 0, 0, 0, 0, i);  // time = live objects, mean 10.5
        assertEquals(12, lms.predictGCTime(12, 0, 0, 0, 0, 0, 0), 0.1);
        // Far outside the data the prediction is clamped: 1e6 gives 10 × 10.5 = 105, and -1e6
        // gives 10.5 / 2 = 5.25.
        assertEquals(105, lms.predictGCTime(1e6f, 0, 0, 0, 0, 0, 0), 1e-4);
        assertEquals(5.25, lms.predictGCTime(-1e6f, 0, 0, 0, 0, 0, 0), 1e-4);
        assertEquals(105, lms.estimateGCTimeBound(1e6f, 0, 0, 0, 0, 0, 0), 1e-4);

        // Precalibrated: intercept plus slopes; the bound adds the largest overrun; after more than
        // 100 samples an intercept risen by 10 % or more replaces the old one
        PrecalibratedGCModel p = new PrecalibratedGCModel(1, 2, 3, 4, 5, 10);
        // Only the first five inputs have slopes, so the two 99s add nothing: 10 + 15 = 25.
        assertEquals(10 + 1 + 2 + 3 + 4 + 5, p.predictGCTime(1, 1, 1, 1, 1, 99, 99), 1e-5);
        p.addObservation(0, 0, 0, 0, 0, 0, 0, 15);
        p.addObservation(0, 0, 0, 0, 0, 0, 0, 8);
        // Against a prediction of 10, the 15 overran by 5 and the 8 did not overrun.
        assertEquals(10 + 5, p.estimateGCTimeBound(0, 0, 0, 0, 0, 0, 0), 1e-5);
        for (int i = 0; i < 99; i++)
            p.addObservation(0, 0, 0, 0, 0, 0, 0, 10);
        // 101 samples with mean (15 + 8 + 990) / 101 ≈ 10.03 stay under 11, so the intercept of 10
        // is kept.
        assertEquals(10, p.predictGCTime(0, 0, 0, 0, 0, 0, 0), 1e-5);
        PrecalibratedGCModel q = new PrecalibratedGCModel(0, 0, 0, 0, 0, 10);
        q.addObservation(0, 0, 0, 0, 0, 0, 0, 15);
        for (int i = 0; i < 100; i++)
            q.addObservation(0, 0, 0, 0, 0, 0, 0, 12);
        float mean = (15 + 100 * 12) / 101f;
        // Here the mean, 1215 / 101 ≈ 12.03, is over 11, so it replaces the intercept of 10.
        assertEquals(mean, q.predictGCTime(0, 0, 0, 0, 0, 0, 0), 1e-3);
        assertEquals(15, q.estimateGCTimeBound(0, 0, 0, 0, 0, 0, 0), 1e-3);
    }

    /** An agent whose finalizer queue threshold the test sets, stepped by user events. */
    static class Agent extends PacingAgent {
        Agent() {
            // The arguments are gc priority 5, utilizations 0.2 and 0.1, buffer factor 0.1, buffer
            // 0, lower period 10000, highest non-rt priority 5 and false.
            super(new GCConfiguration(5, 0.2f, 0.1f, 0.1f, 0, 10000, 5, false));
        }

        void stepUntil(float utilization) throws InterruptedException {
            // The float is compared exactly, since the test waits until the stepped value lands on
            // the target itself.
            while (finalizer_utilization != utilization) {
                GC.triggerImmediateEvent(1);  // neither reconfigure nor status: only a step
                Thread.sleep(1);
            }
        }
    }

    @Test(timeout = 20000)
    public void finalizerUtilizationStepsBetweenOneStepAndOne() throws Exception {
        Agent agent = new Agent();
        agent.finalizer_queue_threshold = -1;  // the queue always counts as overflowing
        Thread t = PacingAgentJobsTest.run(agent);
        try {
            agent.stepUntil(1.0f);
            // The reconfigure event makes the agent publish a configuration, which
            // monitorConfiguration returns here.
            GC.triggerImmediateEvent(PacingAgent.HEAP_EVENT_RECONFIGURE_TIME_STAMP);
            assertTrue(agent.monitorConfiguration().finalizer_warning);
            assertEquals(1.0f, agent.finalizer_utilization, 0);

            // A huge threshold keeps the queue well under half of it, so utilization steps down.
            agent.finalizer_queue_threshold = 1 << 30;  // far below half the threshold
            agent.stepUntil(agent.finalizer_proportion_delta);
            // Further steps must not take it below one step, finalizer_proportion_delta.
            for (int i = 0; i < 5; i++)
                GC.triggerImmediateEvent(1);
            // The sleep gives the agent time to take the five events before the value is read.
            Thread.sleep(100);
            assertEquals(agent.finalizer_proportion_delta, agent.finalizer_utilization, 0);
        } finally {
            // Stopping in finally keeps this agent from taking the next test's heap events.
            PacingAgentJobsTest.stop(agent, t);
        }
    }

    @Test
    public void configurationChecksEveryArgument() {
        // The ends of each range are accepted: priorities 1 and 10, utilizations 0 and 1, buffers
        // 0 and Long.MAX_VALUE.
        new GCConfiguration(1, 0, 0, 0, 0, 0, 1, true);
        new GCConfiguration(10, 1, 1, 1, Long.MAX_VALUE, Long.MAX_VALUE, 10, false);
        String[] messages = {
            "invalid gc priority", "invalid gc priority", "invalid higher utilization",
            "invalid higher utilization", "invalid lower utilization", "invalid allocation buffer factor",
            "invalid allocation buffer", "invalid lower period", "invalid highest non rt priority",
            "invalid highest non rt priority",
        };
        // Case i breaks one argument and must fail with messages[i]; if the constructor accepts
        // it, fail reports which message was expected.
        for (int i = 0; i < messages.length; i++)
            try {
                switch (i) {
                case 0: new GCConfiguration(0, 0.2f, 0.1f, 0.1f, 0, 0, 5, false); break;
                case 1: new GCConfiguration(11, 0.2f, 0.1f, 0.1f, 0, 0, 5, false); break;
                case 2: new GCConfiguration(5, -0.01f, 0.1f, 0.1f, 0, 0, 5, false); break;
                case 3: new GCConfiguration(5, 1.01f, 0.1f, 0.1f, 0, 0, 5, false); break;
                case 4: new GCConfiguration(5, 0.2f, 1.5f, 0.1f, 0, 0, 5, false); break;
                case 5: new GCConfiguration(5, 0.2f, 0.1f, -1, 0, 0, 5, false); break;
                case 6: new GCConfiguration(5, 0.2f, 0.1f, 0.1f, -1, 0, 5, false); break;
                case 7: new GCConfiguration(5, 0.2f, 0.1f, 0.1f, 0, -1, 5, false); break;
                case 8: new GCConfiguration(5, 0.2f, 0.1f, 0.1f, 0, 0, 0, false); break;
                case 9: new GCConfiguration(5, 0.2f, 0.1f, 0.1f, 0, 0, 11, false); break;
                }
                fail(messages[i]);
            } catch (IllegalArgumentException e) {
                assertEquals(messages[i], e.getMessage());
            }

        // derived values are checked too
        GCConfiguration c = new GCConfiguration(5, 0.2f, 0.1f, 0.1f, 0, 0, 5, false);
        // An rt utilization of 0.3 is carried into the clone unchanged.
        assertEquals(0.3f, c.cloneWithCalculatedParameters(true, 0.3f, 0, 10, 0, 0).rt_gc_cpu_utilization, 0);
        try {
            c.cloneWithCalculatedParameters(false, -0.1f, 0, 10, 0, 0);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("invalid rt gc cpu utilization", e.getMessage());
        }
        try {
            // The eight-argument form adds an oom percentage, and 1.5 is out of range.
            c.cloneWithCalculatedParameters(false, 0, 0, 10, 0, 0, 1.5f, false);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("invalid oom percentage", e.getMessage());
        }
    }
}

/*
 * Holds the settings for pacing the garbage collector as one immutable value with two groups of
 * fields: eight chosen by the caller and passed to the public constructor, and eight calculated
 * ones that start at zero or false. Calculated values come from cloneWithCalculatedParameters,
 * which builds a new instance that copies the caller's eight fields and takes the rest from its
 * arguments, so an existing instance is never modified. Every constructor ends with
 * checkConfiguration, so no instance that fails a range check is returned; the failure reaches the
 * caller as IllegalArgumentException from the constructor or clone call.
 */
package COM.velvivia.GCPacingAgent;

import COM.velvivia.pvm.PercThread;

public
class GCConfiguration
{
    /* priority the GC runs at */
    public final int  gc_priority;

    /* higher rate utilization bound */
    public final float higher_utilization;
    
    /* lesser rate utilization bound */
    public final float lower_utilization;
    
    /* per RT thread allocation buffer parameter */
    public final float allocation_buffer_factor;

    /* allocation buffer size */
    public final long allocation_buffer;

    /* period for the lesser request rate */
    public final long lower_period;
    
    /* highest priority used by non-RT threads */
    public final int highest_non_rt_priority;

    /**
     * Has no range check; it is copied unchanged into every clone.
     */
    public final boolean risk_averse;
    
    /* all the following is set through cloneWithCalculatedParameters() */
    /* indicates if the calculation of GC parameters succeeded or not */
    public final boolean schedulable;
    
    /* CPU utilization of the RT GC */
    public final float rt_gc_cpu_utilization;
    
    /* CPU utilization of the non-RT GC */
    public final float non_rt_gc_cpu_utilization;
    
    /* GC period */
    public final long gc_period;
        
    /* target amount of time between start of GC's either RT or Non-RT at the gc_priority */
    public final long gc_start_time;
    
    /* target amount of time to finish any currently pending work at the gc_priority level */
    public final long gc_horizon;

    /* fraction of out-of-memory events, between 0 and 1 */
    public final float oom_percentage;

    /* indicates if there may be too much work to finalize in the finalizable queue */
    public final boolean finalizer_warning;

    /**
     * Builds an instance holding only the caller's settings; the calculated fields get neutral
     * values, so schedulable stays false until a clone supplies a result.
     */
    public
    GCConfiguration(int gc_priority,
                    float higher_utilization,
                    float lower_utilization,
                    float allocation_buffer_factor,
                    long allocation_buffer,
                    long lower_period,
                    int highest_non_rt_priority,
                    boolean risk_averse) {
        this.gc_priority = gc_priority;
        this.higher_utilization = higher_utilization;
        this.lower_utilization = lower_utilization;
        this.allocation_buffer_factor = allocation_buffer_factor;
        this.allocation_buffer = allocation_buffer;
        this.lower_period = lower_period;    
        this.highest_non_rt_priority = highest_non_rt_priority;
        this.risk_averse = risk_averse;

        this.schedulable = false;
        this.rt_gc_cpu_utilization = 0.0f;
        this.non_rt_gc_cpu_utilization = 0.0f;
    
        this.gc_period = 0;
        this.gc_start_time = 0;
        this.gc_horizon = 0;
        this.oom_percentage = 0.0f;
        this.finalizer_warning = false;
        // Runs after all fields are assigned because the checks read every field, including the
        // zeroed calculated ones, which always pass.
        checkConfiguration();
    }

    /**
     * Sets all sixteen fields directly; only the two clone methods call it, and it validates just
     * like the public constructor.
     */
    private
    GCConfiguration(int gc_priority,
                    float higher_utilization,
                    float lower_utilization,
                    float allocation_buffer_factor,
                    long allocation_buffer,
                    long lower_period,
                    int highest_non_rt_priority,
                    boolean risk_averse,
                    boolean schedulable,
                    float rt_gc_cpu_utilization,
                    float non_rt_gc_cpu_utilization,
                    long gc_period,
                    long gc_start_time,
                    long gc_horizon,
                    float oom_percentage,
                    boolean finalizer_warning) {
        this.gc_priority = gc_priority;
        this.higher_utilization = higher_utilization;
        this.lower_utilization = lower_utilization;
        this.allocation_buffer_factor = allocation_buffer_factor;
        this.allocation_buffer = allocation_buffer;
        this.lower_period = lower_period;
    
        this.highest_non_rt_priority = highest_non_rt_priority;
        this.risk_averse = risk_averse;
    
        this.schedulable = schedulable;
        this.rt_gc_cpu_utilization = rt_gc_cpu_utilization;
        this.non_rt_gc_cpu_utilization = non_rt_gc_cpu_utilization;
    
        this.gc_period = gc_period;
        this.gc_start_time = gc_start_time;
        this.gc_horizon = gc_horizon;
        this.oom_percentage=oom_percentage;
        this.finalizer_warning=finalizer_warning;
        checkConfiguration();
    }

    /**
     * Returns a new configuration with this one's settings and the given results; this form always
     * resets oom_percentage to 0 and finalizer_warning to false, even if this instance carried
     * other values.
     */
    GCConfiguration
    cloneWithCalculatedParameters(boolean schedulable, float rt_gc_cpu_utilization, float non_rt_gc_cpu_utilization, long gc_period, long gc_start_time, long gc_horizon) {
        return new GCConfiguration(this.gc_priority,
                                   this.higher_utilization,
                                   this.lower_utilization,
                                   this.allocation_buffer_factor,
                                   this.allocation_buffer,
                                   this.lower_period,
                                   this.highest_non_rt_priority,
                                   this.risk_averse,
                                   schedulable,
                                   rt_gc_cpu_utilization,
                                   non_rt_gc_cpu_utilization,
                                   gc_period,
                                   gc_start_time,
                                   gc_horizon,
                                   0.0f,
                                   false);
    }

    /**
     * Same as the six-argument form but also carries the given out-of-memory fraction and
     * finalizer warning; the fraction must lie in 0..1 or the new instance's check throws.
     */
    GCConfiguration
    cloneWithCalculatedParameters(boolean schedulable, float rt_gc_cpu_utilization, float non_rt_gc_cpu_utilization, long gc_period, long gc_start_time, long gc_horizon, float oom_percentage, boolean finalizer_warning) {
        return new GCConfiguration(this.gc_priority,
                                   this.higher_utilization,
                                   this.lower_utilization,
                                   this.allocation_buffer_factor,
                                   this.allocation_buffer,
                                   this.lower_period,
                                   this.highest_non_rt_priority,
                                   this.risk_averse,
                                   schedulable,
                                   rt_gc_cpu_utilization,
                                   non_rt_gc_cpu_utilization,
                                   gc_period,
                                   gc_start_time,
                                   gc_horizon,
                                   oom_percentage,
                                   finalizer_warning);
    }

    /**
     * Throws IllegalArgumentException for the first field outside its range, checking in field
     * order; schedulable, finalizer_warning and risk_averse have no check. Priorities must be 1 to
     * 32 when PercThread.USE_EXTENDED_PRIORITIES is set and 1 to 10 otherwise, so a gc_priority of
     * 15 passes only with extended priorities.
     */
    public void
    checkConfiguration() {
        /* check for exceptions */
        if ((gc_priority < 1) || (gc_priority > 32) || (!PercThread.USE_EXTENDED_PRIORITIES && gc_priority > 10))
            throw new IllegalArgumentException("invalid gc priority");
        
        // Fractions are checked against the closed range 0.0 to 1.0, so both ends are accepted: a
        // higher utilization of 1.0 passes while 1.01 throws.
        if ((higher_utilization < 0.0f) || (higher_utilization > 1.0f))
            throw new IllegalArgumentException("invalid higher utilization");

        if ((lower_utilization < 0.0f) || (lower_utilization > 1.0f))
            throw new IllegalArgumentException("invalid lower utilization");

        if ((allocation_buffer_factor < 0.0f) || (allocation_buffer_factor > 1.0f))
            throw new IllegalArgumentException("invalid allocation buffer factor");

        // Sizes, periods and times only need to be non-negative; zero is accepted here and in the
        // gc_period, gc_start_time and gc_horizon checks below.
        if (allocation_buffer < 0)
            throw new IllegalArgumentException("invalid allocation buffer");

        if (lower_period < 0)
            throw new IllegalArgumentException("invalid lower period");

        // Uses the same priority range as gc_priority.
        if ((highest_non_rt_priority < 1) || (highest_non_rt_priority > 32) || (!PercThread.USE_EXTENDED_PRIORITIES && highest_non_rt_priority > 10))
            throw new IllegalArgumentException("invalid highest non rt priority");
        
        // The calculated utilizations follow the same 0..1 rule as the caller's, so a clone given
        // 1.2 fails.
        if ((rt_gc_cpu_utilization < 0.0f) || (rt_gc_cpu_utilization > 1.0f))
            throw new IllegalArgumentException("invalid rt gc cpu utilization");
        
        if ((non_rt_gc_cpu_utilization < 0.0f) || (non_rt_gc_cpu_utilization > 1.0f))
            throw new IllegalArgumentException("invalid non rt gc cpu utilization");
    
        if (gc_period < 0)
            throw new IllegalArgumentException("invalid gc period");
        
        if (gc_start_time < 0)
            throw new IllegalArgumentException("invalid gc start time");
        
        if (gc_horizon < 0)
            throw new IllegalArgumentException("invalid gc horizon");

        // This is a fraction, not a percent: 0.25 passes, 25 throws.
        if ((oom_percentage < 0.0f) || (oom_percentage > 1.0f))
            throw new IllegalArgumentException("invalid oom percentage");

    }
}

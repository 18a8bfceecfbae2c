package COM.velvivia.GCPacingAgent;

/**
 * Per-phase allocation rates supplied up front; both rates are per millisecond, matching the
 * model's estimates.
 */
public class AllocationConfiguration
{
	public final float object_allocation_rate;
	public final float byte_allocation_rate;

	public AllocationConfiguration(float object_allocation_rate, float byte_allocation_rate)
	{
		this.object_allocation_rate = object_allocation_rate;
		this.byte_allocation_rate = byte_allocation_rate;
	}

	AllocationConfiguration()
	{
		// Default constructor -- signal that we dont know (and are not guessing)
		// anything
		object_allocation_rate = -1.0f;
		// Negative rates mean "unknown"; the model ignores any rate below zero.
		byte_allocation_rate = -1.0f;
	}
}

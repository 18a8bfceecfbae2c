/*
 * Groups static integer counters, each starting at zero.
 */
package COM.velvivia.JIT;

public class Statistics
{
    public static int nInvokes = 0;
    public static int nVacuous = 0, nSemiVacuous = 0;
    public static int invokeInterfaces = 0, invokeVirtuals = 0, removedLabels = 0;
}

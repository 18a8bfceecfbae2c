/*
 * Host stand-in for the target VM's own parameters (COM.velvivia.pvm.VM), which only
 * exist inside the VM. Its clock ticks once a millisecond.
 */
package COM.velvivia.pvm;

public class VM {

    public static long tickPeriodNanos() {
        return 1000000;
    }
}

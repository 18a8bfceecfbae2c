/*
 * Host stand-in for the target VM's extended thread class (perc.realtime.pvm.ExtendedThread),
 * which only exists inside the VM. Its callers use only what java.lang.Thread has.
 */
package perc.realtime.pvm;

public class ExtendedThread extends Thread {

    public ExtendedThread() {
    }
}

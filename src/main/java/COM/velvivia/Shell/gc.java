/*
 * Shell command that runs a full garbage-collection cycle and reports how much heap memory was in
 * use before and after it.
 */
package COM.velvivia.Shell;

import COM.velvivia.pvm.GC;

/**
 * The <code>gc</code> command. Runs a full cycle of the garbage collector.
 */
public class gc {

    public static final String synopsis = "Run the garbage collector";

    public static void help() {
        System.out.println("syntax:");
        System.out.println("gc");
        System.out.println();
        System.out.println("  Runs a full garbage collection cycle and shows the memory in use.");
    }

    public static void main(String[] args) {
        Runtime rt = Runtime.getRuntime();
        // Used memory is total heap minus free heap, taken before the cycle so the printed line
        // shows its effect, e.g. "5000000 -> 3000000 bytes".
        long before = rt.totalMemory() - rt.freeMemory();
        GC.runFullCycle();
        System.out.println("used memory: " + before + " -> " + (rt.totalMemory() - rt.freeMemory()) + " bytes");
    }
}

package COM.velvivia.util;

public class Time {
    static {
	/* PERC provides the native time method itself. */
	if (!System.getProperty("java.vm.name").startsWith("PERC"))
	    System.loadLibrary("Time");
    }
    
    /**
     * Timer uses this as nanoseconds since the epoch.
     */
    public static native long time();
}

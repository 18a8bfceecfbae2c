/*
 * Host stand-in for the target VM's I/O counters (COM.velvivia.pvm.IOStatistics), which only
 * exist inside the VM. The host JVM counts no I/O requests; open files and sockets are read
 * from the process's descriptors in /proc/self/fd (Linux hosts), named by their link targets.
 * The switches are kept here: the host records no stack traces and reports no lost files.
 */
package COM.velvivia.pvm;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class IOStatistics {

    private static volatile boolean lostFileTracking, openFileDetails, openSocketDetails;

    /** Not counted by the host JVM. */
    public static int consoleIORequests(Thread t) {
        return 0;
    }

    public static int fileIORequests(Thread t) {
        return 0;
    }

    public static int netIORequests(Thread t) {
        return 0;
    }

    /** Of all threads: not counted either. */
    public static int consoleIORequests() {
        return 0;
    }

    public static int fileIORequests() {
        return 0;
    }

    public static int netIORequests() {
        return 0;
    }

    public static int openFiles() {
        return descriptors(false).size();
    }

    public static int openSockets() {
        return descriptors(true).size();
    }

    /** One line each. */
    public static String openFileList() {
        return String.join("\n", descriptors(false));
    }

    public static String openSocketList() {
        return String.join("\n", descriptors(true));
    }

    public static boolean openFileDetailsEnabled() {
        return openFileDetails;
    }

    public static void enableOpenFileDetails(boolean on) {
        openFileDetails = on;
    }

    public static boolean openSocketDetailsEnabled() {
        return openSocketDetails;
    }

    public static void enableOpenSocketDetails(boolean on) {
        openSocketDetails = on;
    }

    public static boolean lostFileTrackingEnabled() {
        return lostFileTracking;
    }

    public static void enableLostFileTracking(boolean on) {
        lostFileTracking = on;
    }

    /** The host reports no file or socket collected unclosed: empty. */
    public static String lostFileList() {
        return "";
    }

    public static void clearLostFileList() {
    }

    private static List<String> descriptors(boolean sockets) {
        File[] fds = new File("/proc/self/fd").listFiles();
        if (fds == null)
            throw new UnsupportedOperationException("the host has no /proc/self/fd");
        List<String> found = new ArrayList<String>();
        for (int i = 0; i < fds.length; i++) {
            try {
                String target = Files.readSymbolicLink(fds[i].toPath()).toString();
                if (target.startsWith("socket:") == sockets)
                    found.add(target);
            } catch (IOException e) {
                // closed while listed
            }
        }
        return found;
    }
}

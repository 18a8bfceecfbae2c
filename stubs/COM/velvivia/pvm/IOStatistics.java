/*
 * Host stand-in for the target VM's I/O counters (COM.velvivia.pvm.IOStatistics), which only
 * exist inside the VM. The host JVM counts no I/O requests per thread; open files and sockets
 * are read from the process's descriptors in /proc/self/fd (Linux hosts).
 */
package COM.velvivia.pvm;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class IOStatistics {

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

    public static int openFiles() {
        return descriptors(false);
    }

    public static int openSockets() {
        return descriptors(true);
    }

    private static int descriptors(boolean sockets) {
        File[] fds = new File("/proc/self/fd").listFiles();
        if (fds == null)
            throw new UnsupportedOperationException("the host has no /proc/self/fd");
        int n = 0;
        for (int i = 0; i < fds.length; i++) {
            try {
                if (Files.readSymbolicLink(fds[i].toPath()).toString().startsWith("socket:") == sockets)
                    n++;
            } catch (IOException e) {
                // closed while listed
            }
        }
        return n;
    }
}

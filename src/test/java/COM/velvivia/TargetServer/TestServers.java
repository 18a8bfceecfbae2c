package COM.velvivia.TargetServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.PrintStream;
import java.net.DatagramSocket;
import java.net.InetAddress;

import COM.velvivia.www.protocols.tftp.TFTPpacket;
import COM.velvivia.www.protocols.tftp.TFTPread;

/** Starts TargetServers on loopback as TargetServer.main does, with short time-outs (-to 200 -rt 2). */
public class TestServers {
    /**
     * Every server and client in these tests binds or sends here, so no test needs an outside
     * network.
     */
    public static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

    /** The server's log. */
    public static final ByteArrayOutputStream log = new ByteArrayOutputStream();

    static {
        System.setProperty("java.protocol.handler.pkgs", "COM.velvivia.www.protocols");
    }

    /**
     * The socket is closed again, so the port is free for the server to bind.
     */
    public static int freePort() throws IOException {
        DatagramSocket s = new DatagramSocket(0, LOOPBACK);
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    /** Starts a server on port and returns once it answers. */
    public static TargetServer start(int port, String rpath, String wpath, boolean create, boolean overwrite)
            throws IOException {
        TargetServer server = new TargetServer(Logger.ALL, create, overwrite, rpath, wpath, port, 200, 2,
                new PrintStream(log, true));
        // A request for the server's own directory is refused at once: the answer shows the socket is bound.
        DatagramSocket probe = new DatagramSocket();
        // 100 tries of 20 ms each give the server about two seconds to start answering.
        probe.setSoTimeout(20);
        try {
            for (int i = 0; i < 100; i++) {
                new TFTPread("").send(LOOPBACK, port, probe);
                try {
                    TFTPpacket.receive(probe);
                    // Any reply counts, whether an error or data.
                    return server;
                } catch (InterruptedIOException e) {
                }
            }
        } finally {
            probe.close();
        }
        throw new IOException("TargetServer does not answer on port " + port);
    }
}

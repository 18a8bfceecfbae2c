/*
 * Starts a TargetServer that serves a temporary folder over TFTP on loopback, then trades raw
 * packets with it. The tests cover block numbering and the short final block, resending until the
 * retries run out, and error replies. In the last test the test plays the server for a tftp URL
 * client instead. The static sock is replaced by each request() and then used by reply() and
 * receive(), so every reply must follow its own request.
 */
package COM.velvivia.www.protocols.tftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import COM.velvivia.TargetServer.TargetServer;
import COM.velvivia.TargetServer.TestServers;

/** The transfer rules of RFC 1350 between TargetServer's workers and the packets here, on loopback. */
public class TransferTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    static final InetAddress HOST = TestServers.LOOPBACK;
    static int port;
    static TargetServer server;
    static DatagramSocket sock;

    @BeforeClass
    public static void start() throws Exception {
        // Files of 0, 1000 and 1024 zero bytes give the three block patterns that are checked
        // below.
        for (int n : new int[] {0, 1000, 1024})
            Files.write(new File(tmp.getRoot(), n + ".bin").toPath(), new byte[n]);
        port = TestServers.freePort();
        server = TestServers.start(port, tmp.getRoot().getPath(), null, false, false);
    }

    @AfterClass
    public static void stop() {
        server.shutDown();
    }

    /**
     * Each request opens a new socket, so each transfer has its own client port. The 2-second
     * timeout makes a missing packet fail the test instead of hanging it.
     */
    static TFTPpacket request(TFTPpacket request) throws Exception {
        sock = new DatagramSocket();
        sock.setSoTimeout(2000);
        request.send(HOST, port, sock);
        return TFTPpacket.receive(sock);
    }

    /**
     * Sends to the address and port the given packet came from, so the reply reaches the worker
     * that is handling that transfer.
     */
    static void reply(TFTPpacket to, TFTPpacket packet) throws Exception {
        packet.send(to.getAddress(), to.getPort(), sock);
    }

    @Test
    public void blocksCountFromOneAndAShortBlockEndsTheFile() throws Exception {
        // sizes of the data blocks of a 0, 1000 and 1024 byte file: an exact multiple of 512 ends with an empty block
        int[][] expected = {{0}, {512, 488}, {512, 512, 0}};
        for (int[] sizes : expected) {
            int total = 0;
            for (int size : sizes)
                total += size;
            // The file name comes from the sum of the block sizes: 512 + 488 = 1000 gives
            // "1000.bin".
            TFTPpacket p = request(new TFTPread(total + ".bin"));
            for (int i = 0; i < sizes.length; i++) {
                TFTPdata data = (TFTPdata) p;
                assertEquals(i + 1, data.blockNumber());
                // getLength includes the 4-byte header of opcode and block number, so 4 is
                // subtracted to get the data size.
                assertEquals(sizes[i], data.getLength() - 4);
                reply(p, new TFTPack(i + 1));
                // After the last block's ACK nothing more is awaited, because the transfer is
                // over.
                if (i + 1 < sizes.length)
                    p = TFTPpacket.receive(sock);
            }
            sock.close();
        }
    }

    @Test
    public void aBlockIsSentAgainAfterALostAckUntilTheRetriesRunOut() throws Exception {
        TFTPpacket first = request(new TFTPread("1000.bin"));
        // The first block is not acked, so this second packet is the server resending block 1.
        TFTPpacket again = TFTPpacket.receive(sock);
        assertEquals(1, ((TFTPdata) again).blockNumber());
        reply(again, new TFTPack(1));
        assertEquals(2, ((TFTPdata) TFTPpacket.receive(sock)).blockNumber());
        // no ACK any more: one resend (-rt 2), then an error ends the transfer
        assertEquals(2, ((TFTPdata) TFTPpacket.receive(sock)).blockNumber());
        // Error code 0 is RFC 1350's "not defined" code. Here it carries the message the server
        // sends when its retries run out.
        TFTPerror error = (TFTPerror) TFTPpacket.receive(sock);
        assertEquals(0, error.errorCode());
        assertEquals("Retry limit exceeded", error.message());
        sock.close();
    }

    @Test
    public void errorPacketsRefuseRequestsAndEndTransfers() throws Exception {
        TFTPerror e = (TFTPerror) request(new TFTPread("none.bin"));
        assertEquals(TFTPException.FILE_NOT_FOUND, e.errorCode());
        assertEquals("File not found", e.message());
        e = (TFTPerror) request(new TFTPwrite("new.bin"));
        // Code 2 is RFC 1350's access violation: writing is refused, and so is a path that climbs
        // out of the served folder with "..".
        assertEquals(2, e.errorCode());
        assertEquals("Access violation", e.message());
        e = (TFTPerror) request(new TFTPread("../x.bin"));
        assertEquals(2, e.errorCode());

        // an error from the client ends a transfer
        TFTPpacket data = request(new TFTPread("1000.bin"));
        reply(data, new TFTPerror(0, "client gives up"));
        assertEquals("client gives up", ((TFTPerror) TFTPpacket.receive(sock)).message());

        // a packet that is no request does not stop the server
        sock.send(new java.net.DatagramPacket(new byte[] {0, 9, 0, 0}, 4, HOST, port));
        sock.send(new java.net.DatagramPacket(new byte[] {0, 1}, 2, HOST, port));
        assertTrue(request(new TFTPread("0.bin")) instanceof TFTPdata);
        sock.close();
    }

    @Test(timeout = 10000)
    public void theClientAcksARepeatedBlockAndRefusesAStrangeTid() throws Exception {
        final DatagramSocket fake = new DatagramSocket(0, HOST);
        // The client reads the tftp URL byte by byte on its own thread while this thread plays the
        // server. client.get() later waits for the bytes it read.
        FutureTask<byte[]> client = new FutureTask<byte[]>(() -> {
            InputStream in = new URL("tftp", "127.0.0.1", fake.getLocalPort(), "/f").openStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int c; (c = in.read()) >= 0;)
                out.write(c);
            return out.toByteArray();
        });
        new Thread(client).start();
        // The read request arrives at fake, but the test answers from tid, a different socket, the
        // way a TFTP server answers each transfer from a new port.
        DatagramSocket tid = new DatagramSocket(0, HOST), other = new DatagramSocket(0, HOST);
        try {
            TFTPpacket rrq = TFTPpacket.receive(fake);
            assertEquals("f", ((TFTPread) rrq).fileName());
            byte[] content = new byte[600];
            // Setting the last byte to 7 makes it nonzero, so a lost or shortened final block
            // would show up in the comparison.
            content[599] = 7;
            TFTPdata block1 = new TFTPdata(1, new ByteArrayInputStream(content));
            // Block 1 is sent twice, and the client must ack the repeated copy as well as the
            // first.
            for (int i = 0; i < 2; i++) {
                block1.send(rrq.getAddress(), rrq.getPort(), tid);
                assertEquals(1, ((TFTPack) TFTPpacket.receive(tid)).blockNumber());
            }
            // The 88 bytes from offset 512 finish the 600-byte content. Because the block is
            // shorter than 512 bytes, it ends the file.
            TFTPdata block2 = new TFTPdata(2, new ByteArrayInputStream(content, 512, 88));
            // Block 2 sent from other, a port the client has never heard from, must draw an
            // UNKNOWN_TID error back to other. The transfer then carries on with block 2 from tid.
            block2.send(rrq.getAddress(), rrq.getPort(), other);
            assertEquals(TFTPException.UNKNOWN_TID, ((TFTPerror) TFTPpacket.receive(other)).errorCode());
            block2.send(rrq.getAddress(), rrq.getPort(), tid);
            assertEquals(2, ((TFTPack) TFTPpacket.receive(tid)).blockNumber());
            assertArrayEquals(content, client.get());
        } finally {
            fake.close();
            tid.close();
            other.close();
        }
    }
}

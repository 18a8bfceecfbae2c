/*
 * Runs TargetServer instances on loopback through TestServers and exercises them over TFTP. The
 * tests read files and classes through tftp: URLs, drive an upload by hand with WRQ and DATA
 * packets, check the error for a missing file, and feed keystrokes to the interactive prompt of
 * TargetServer.main. bytes(n) seeds Random with n, so a second call with the same length yields
 * the same content to compare against a download. Each test starts its own server on a free port
 * and shuts it down in a finally.
 */
package COM.velvivia.TargetServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.net.DatagramSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import COM.velvivia.ClassFiles;
import COM.velvivia.www.protocols.tftp.TFTPException;
import COM.velvivia.www.protocols.tftp.TFTPack;
import COM.velvivia.www.protocols.tftp.TFTPdata;
import COM.velvivia.www.protocols.tftp.TFTPerror;
import COM.velvivia.www.protocols.tftp.TFTPpacket;
import COM.velvivia.www.protocols.tftp.TFTPwrite;

public class TargetServerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static byte[] bytes(int n) {
        byte[] b = new byte[n];
        // Seeding with the length makes the content depend only on n.
        new Random(n).nextBytes(b);
        return b;
    }

    static byte[] read(int port, String name) throws Exception {
        // The tftp: scheme resolves through the handler package set in TestServers' static block,
        // which each test loads by calling TestServers.freePort first.
        InputStream in = new URL("tftp", "127.0.0.1", port, "/" + name).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int c; (c = in.read()) >= 0;)
            out.write(c);
        return out.toByteArray();
    }

    /** Sends a file with a WRQ; returns the server's last answer (an ACK of the last block, or an ERROR). */
    static TFTPpacket upload(int port, String name, byte[] content) throws Exception {
        // The 2 s timeout makes receive throw instead of hanging if the server stops answering.
        DatagramSocket sock = new DatagramSocket();
        sock.setSoTimeout(2000);
        try {
            // The WRQ goes to the listening port; every DATA packet then goes to the address and
            // port that the server's answer came from.
            new TFTPwrite(name).send(TestServers.LOOPBACK, port, sock);
            TFTPpacket answer = TFTPpacket.receive(sock);
            InputStream in = new java.io.ByteArrayInputStream(content);
            // Blocks are numbered from 1, and the loop goes on only while the server answers with
            // an ACK, so an ERROR is returned at once.
            for (int block = 1; answer instanceof TFTPack; block++) {
                TFTPdata data = new TFTPdata(block, in);
                data.send(answer.getAddress(), answer.getPort(), sock);
                answer = TFTPpacket.receive(sock);
                // getLength counts the 4-byte header; a block shorter than a full one ends the
                // transfer. If the content fills its last block exactly, the next pass sends an
                // empty block and stops there. For 1100 bytes the server's last ACK is for block
                // 3.
                if (data.getLength() - 4 < TFTPpacket.maxTftpData)
                    break;
            }
            return answer;
        } finally {
            sock.close();
        }
    }

    @Test
    public void servesFilesAndClassesFromADirectoryAndAJar() throws Exception {
        // The read path joins the directory (p/A.class and f.bin) and the jar (q/B.class and
        // j/g.bin), so files come from both.
        File dir = ClassFiles.compile(tmp.newFolder("dir"), "p.A", "package p; public class A {}");
        Files.write(new File(dir, "f.bin").toPath(), bytes(700));
        File classes = ClassFiles.compile(tmp.newFolder("jarclasses"), "q.B", "package q; public class B {}");
        byte[] b = Files.readAllBytes(new File(classes, "q/B.class").toPath());
        File jar = tmp.newFile("lib.jar");
        JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
        out.putNextEntry(new JarEntry("q/B.class"));
        out.write(b);
        out.putNextEntry(new JarEntry("j/g.bin"));
        out.write(bytes(1300));
        out.close();

        int port = TestServers.freePort();
        // No write path, and create and overwrite both off: this server only serves reads.
        TargetServer server = TestServers.start(port, dir + File.pathSeparator + jar, null, false, false);
        try {
            // bytes(700) regenerates the same content that was written to f.bin.
            assertArrayEquals(bytes(700), read(port, "f.bin"));
            assertArrayEquals(Files.readAllBytes(new File(dir, "p/A.class").toPath()), read(port, "p/A.class"));
            assertArrayEquals(bytes(1300), read(port, "j/g.bin"));
            assertArrayEquals(b, read(port, "q/B.class"));
        } finally {
            server.shutDown();
        }
    }

    @Test
    public void refusesAMissingFileWithFileNotFound() throws Exception {
        int port = TestServers.freePort();
        TargetServer server = TestServers.start(port, tmp.getRoot().getPath(), null, false, false);
        try {
            // The server's error reaches the URL reader as a TFTPException carrying the
            // file-not-found code.
            read(port, "missing.txt");
            fail();
        } catch (TFTPException e) {
            assertEquals(TFTPException.FILE_NOT_FOUND, e.getErrorCode());
            assertEquals("File not found", e.getMessage());
        } finally {
            server.shutDown();
        }
        // log is one static buffer shared by every server in the JVM, so only containment is
        // checked.
        assertTrue(TestServers.log.toString().contains("Read error: File not found: missing.txt"));
    }

    @Test(timeout = 10000)
    public void acceptsAnUploadWithCreateAndRefusesAnOverwrite() throws Exception {
        File w = tmp.newFolder("w");
        int port = TestServers.freePort();
        // Only a write path, with create on and overwrite off.
        TargetServer server = TestServers.start(port, null, w.getPath(), true, false);
        try {
            TFTPpacket last = upload(port, "up.bin", bytes(1100));
            // 1100 bytes take three blocks, so the last answer is the ACK of block 3.
            assertEquals(3, ((TFTPack) last).blockNumber());
            // the worker closes the file after its last ACK
            while (new File(w, "up.bin").length() < 1100)
                Thread.sleep(10);
            assertArrayEquals(bytes(1100), Files.readAllBytes(new File(w, "up.bin").toPath()));

            // With overwrite off, a second WRQ for the same name gets an ERROR, and the earlier
            // file stays as it was.
            TFTPerror refused = (TFTPerror) upload(port, "up.bin", bytes(10));
            assertEquals("File already exists", refused.message());
            assertArrayEquals(bytes(1100), Files.readAllBytes(new File(w, "up.bin").toPath()));
        } finally {
            server.shutDown();
        }
    }

    /**
     * Each call sends one line to the prompt through the pipe behind System.in.
     */
    static void type(PipedOutputStream keys, String line) throws Exception {
        keys.write((line + "\n").getBytes());
        keys.flush(); // wakes the reader
    }

    @Test(timeout = 10000)
    public void promptShowsStatisticsAndQuits() throws Exception {
        Files.write(new File(tmp.getRoot(), "f.bin").toPath(), bytes(600));
        final int port = TestServers.freePort();
        PipedOutputStream keys = new PipedOutputStream();
        final InputStream stdin = System.in;
        final PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Both streams are swapped before main starts, so its prompt reads the piped keys and
        // prints into out.
        System.setIn(new PipedInputStream(keys));
        System.setOut(new PrintStream(out, true));
        try {
            Thread main = new Thread() {
                public void run() {
                    // main gets the same -to 200 -rt 2 time-outs that TestServers uses.
                    TargetServer.main(new String[] {"-rpath", tmp.getRoot().getPath(), "-port", "" + port,
                            "-to", "200", "-rt", "2"});
                }
            };
            main.start();
            assertArrayEquals(bytes(600), read(port, "f.bin"));
            // the worker reports its statistics after the last ACK
            while (!out.toString().contains("Total Read Bytes:  600")) {
                // Asks for statistics again every 50 ms until the finished read of 600 bytes shows
                // up.
                type(keys, "s");
                Thread.sleep(50);
            }
            // The output of d includes a Client: line; the test waits for it before quitting.
            type(keys, "d");
            while (!out.toString().contains("Client: "))
                Thread.sleep(10);
            // q makes main return, so the join ends and the streams can be restored.
            type(keys, "q");
            main.join();
        } finally {
            System.setIn(stdin);
            System.setOut(stdout);
        }
        String text = out.toString();
        assertTrue(text, text.contains("reading: f.bin"));
        assertTrue(text, text.contains("Total Reads:       1\nTotal Writes:      0\nTotal Errors:      0"));
        assertTrue(text, text.matches("(?s).*Client: [^\n]*127\\.0\\.0\\.1\nTotal Reads:       1\n.*"));
    }
}

/*
 * Serves a compiled directory from a TargetServer and loads from it with a TFTPClassLoader, which
 * finds the server through the tftp.host system property. It checks that a loaded class belongs to
 * the loader and that its package-private helper also loads through it, that resources come back
 * as streams and URLs, and that a missing class gives a ClassNotFoundException built from the
 * server's error. The server is shut down and the property cleared in a finally.
 */
package COM.velvivia.loaders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import COM.velvivia.ClassFiles;
import COM.velvivia.TargetServer.TargetServer;
import COM.velvivia.TargetServer.TestServers;

public class TFTPClassLoaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void loadsAClassAndAResourceFromATargetServer() throws Exception {
        File dir = ClassFiles.compile(tmp.newFolder(),
                "p.A", "package p; public class A { public String toString() { return new B().hi(); } }",
                "p.B", "package p; class B { String hi() { return \"hi from B\"; } }");
        Files.write(new File(dir, "p/r.txt").toPath(), "resource text".getBytes("ISO-8859-1"));
        int port = TestServers.freePort();
        TargetServer server = TestServers.start(port, dir.getPath(), null, false, false);
        try {
            // Set before the loader is made, as "host:port" pointing at this server.
            System.setProperty("tftp.host", "127.0.0.1:" + port);
            // The first argument is a path prefix: resource URLs come back as "./p/r.txt".
            TFTPClassLoader loader = new TFTPClassLoader(".", null);

            Class a = loader.loadClass("p.A");
            assertSame(loader, a.getClassLoader());
            // toString creates a B, so B is also fetched over TFTP through the same loader.
            assertEquals("hi from B", a.newInstance().toString());

            InputStream in = loader.getResourceAsStream("p/r.txt");
            byte[] b = new byte[100];
            // "resource text" is 13 bytes, read in one call into the larger buffer.
            assertEquals(13, in.read(b));
            assertEquals("resource text", new String(b, 0, 13, "ISO-8859-1"));
            assertEquals("./p/r.txt", loader.getResource("p/r.txt").getFile());
            // A name the server does not have gives null from getResource, not an exception.
            assertNull(loader.getResource("nope.txt"));

            try {
                loader.loadClass("p.Missing");
                fail();
            } catch (ClassNotFoundException e) {
                // the server's error packet reaches the loader as a TFTPException
                assertEquals("p.Missing (File not found)", e.getMessage());
            }
        } finally {
            server.shutDown();
            System.clearProperty("tftp.host");
        }
    }
}

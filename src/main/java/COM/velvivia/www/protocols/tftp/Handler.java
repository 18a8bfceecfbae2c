package COM.velvivia.www.protocols.tftp;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * The tftp URL protocol: tftp://host[:port]/file reads file from a TFTP server.
 * Found by java.net.URL through -Djava.protocol.handler.pkgs=COM.velvivia.www.protocols.
 */
public class Handler extends URLStreamHandler
{
  protected URLConnection openConnection(final URL url)
  {
    return new TFTPURLConnection(url);
  }

  protected int getDefaultPort()
  {
    // URL.getDefaultPort reports this port, and connect() uses the same one when the URL gives
    // none.
    return TFTPpacket.tftpPort;
  }

} // class Handler

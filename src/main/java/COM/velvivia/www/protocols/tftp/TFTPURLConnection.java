package COM.velvivia.www.protocols.tftp;

import COM.velvivia.util.DaemonURLConnection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URL;

/**
 * Reads a file from a TFTP server.  connect() fetches the whole file, so its length
 * is known as the "content-length" header field.  An error packet from the server is
 * thrown as a TFTPException with the server's code and message.
 */
public class TFTPURLConnection extends DaemonURLConnection
{
  /**
   * This is the wait in milliseconds for each receive.
   */
  private static final int TFTP_TIMEOUT = 1000;
  private static final int TFTP_RETRIES = 5;

  private byte[] content;


  public TFTPURLConnection(final URL url)
  {
    super(url);
  }


  /**
   * Sends the read request and acknowledges each block until the last, short one.
   * The server answers from a new port (its TID); packets from any other port are
   * refused.  On a time-out the last packet sent is sent again.
   */
  public void connect() throws IOException
  {
    // The file is fetched once and reused until disconnect().
    if (connected) return;

    InetAddress host = InetAddress.getByName(url.getHost());
    int port = (url.getPort() < 0) ? TFTPpacket.tftpPort : url.getPort();
    String file = url.getFile();
    // A server takes names relative to its own path.
    while (file.startsWith("/")) file = file.substring(1);

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DatagramSocket sock = new DatagramSocket();
    try
    {
      sock.setSoTimeout(TFTP_TIMEOUT);
      TFTPpacket last = new TFTPread(file);
      // This stays -1 until the first packet from the server fixes the server's port.
      int server_tid = -1;
      int blocknum = 1;
      int rtry = TFTP_RETRIES;
      boolean finished = false;

      last.send(host,port,sock);
      while (!finished)
      {
        TFTPpacket pn = null;
        try
        {
          pn = TFTPpacket.receive(sock);
        }
        catch (InterruptedIOException e)
        {
          // Five resends are allowed after the last accepted block, and the sixth time-out in a
          // row fails the read.
          if (--rtry < 0) throw new IOException("TFTP timeout: "+url);
          // Until the server answers, the request goes to the URL's port; after that, it goes to
          // the server's TID.
          last.send(host,(server_tid < 0) ? port : server_tid,sock);
          continue;
        }
        // Packets from other hosts are ignored without a reply.
        if (pn == null || !pn.getAddress().equals(host)) continue;
        if (server_tid < 0) server_tid = pn.getPort();
        else if (pn.getPort() != server_tid)
        {
          // A stray sender gets an error packet, and the transfer goes on.
          new TFTPerror(TFTPException.UNKNOWN_TID,
            TFTPException.getMessage(null,TFTPException.UNKNOWN_TID)).send(host,pn.getPort(),sock);
          continue;
        }

        if (pn instanceof TFTPerror)
        {
          TFTPerror epack = (TFTPerror) pn;
          throw new TFTPException(epack.message(),epack.errorCode());
        }
        if (!(pn instanceof TFTPdata)) throw new IOException("Unexpected TFTP packet: "+url);

        TFTPdata dpack = (TFTPdata) pn;
        // Block numbers are 16 bits on the wire.
        if (dpack.blockNumber() == (blocknum & 0xffff))
        {
          dpack.write(bytes);
          last = new TFTPack(blocknum++);
          rtry = TFTP_RETRIES;
          // A block carrying fewer than maxTftpData data bytes (the length less the 4-byte header)
          // ends the file, so a file of exact multiples ends with an empty block.
          finished = (dpack.getLength()-4) < TFTPpacket.maxTftpData;
        }
        // A repeated block means our ack was lost: it is acked again.
        last.send(host,server_tid,sock);
      }
    }
    finally
    {
      // The socket is closed on every path, errors included.
      sock.close();
    }

    // connected is set only after a complete read, so a failed connect() can be tried again.
    content = bytes.toByteArray();
    connected = true;
  }


  public InputStream getInputStream() throws IOException
  {
    connect();
    // Each call returns a new stream that reads from the start of the content.
    return new ByteArrayInputStream(content);
  }


  /**
   * Knows only "content-length".
   *
   * @return The field, or null if it is unknown or the file cannot be read.
   */
  public String getHeaderField(final String name)
  {
    if (!"content-length".equalsIgnoreCase(name)) return null;
    try
    {
      connect();
    }
    catch (IOException e)
    {
      // A failed read shows up as an unknown length instead of an exception.
      return null;
    }
    return String.valueOf(content.length);
  }


  /**
   * Drops the fetched file; the next connect() reads it again.
   */
  public void disconnect()
  {
    content = null;
    connected = false;
  }

} // class TFTPURLConnection

package COM.velvivia.www.protocols.tftp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * A TFTP packet (RFC 1350): a two-byte opcode followed by the fields of its kind.
 * Packets are built by the constructors of the subclasses and read off a socket
 * by receive(); all numbers are two bytes, high byte first, and all strings are
 * ended by a zero byte.
 */
public abstract class TFTPpacket
{
  public static final int tftpPort = 69;
  public static final int maxTftpData = 512;

  static final int RRQ = 1;
  static final int WRQ = 2;
  static final int DATA = 3;
  static final int ACK = 4;
  static final int ERROR = 5;

  /**
   * The whole packet, opcode included; only the first length bytes are used.
   */
  byte[] buf;
  int length;
  private InetAddress address;
  private int port;


  TFTPpacket(final int opcode, final int size)
  {
    buf = new byte[size];
    put16(0,opcode);
    // Subclasses append their fields from here on.
    length = 2;
  }

  TFTPpacket(final byte[] buf, final int length)
  {
    // The array is kept as given; receive() makes a new one for each packet.
    this.buf = buf;
    this.length = length;
  }


  /**
   * Waits for the next packet on the socket.  A time-out set on the socket surfaces
   * as an InterruptedIOException (SocketTimeoutException).
   *
   * @param sock The socket to read.
   * @return The packet, or null if it is too short or its opcode is unknown.
   */
  public static TFTPpacket receive(final DatagramSocket sock) throws IOException
  {
    // Big enough for the largest DATA packet; a longer datagram is cut to 516 bytes.
    byte[] b = new byte[maxTftpData+4];
    DatagramPacket dp = new DatagramPacket(b,b.length);
    sock.receive(dp);
    int len = dp.getLength();
    TFTPpacket p = null;
    // Packets under 4 bytes, and unknown opcodes, give null.
    if (len >= 4)
    {
      switch (((b[0] & 0xff) << 8) | (b[1] & 0xff))
      {
        case RRQ:   p = new TFTPread(b,len); break;
        case WRQ:   p = new TFTPwrite(b,len); break;
        case DATA:  p = new TFTPdata(b,len); break;
        case ACK:   p = new TFTPack(b,len); break;
        case ERROR: p = new TFTPerror(b,len); break;
      }
    }
    // The sender is recorded only for a recognised packet.
    if (p != null)
    {
      p.address = dp.getAddress();
      p.port = dp.getPort();
    }
    return p;
  }


  /**
   * Sends this packet to a remote TID.
   */
  public void send(final InetAddress address, final int port, final DatagramSocket sock)
  throws IOException
  {
    sock.send(new DatagramPacket(buf,length,address,port));
  }


  /**
   * @return The address of the sender of a received packet.
   */
  public InetAddress getAddress()
  {
    return address;
  }


  /**
   * @return The port (TID) of the sender of a received packet.
   */
  public int getPort()
  {
    return port;
  }


  /**
   * @return The length of the whole packet in bytes, the 4 header bytes of
   * a data packet included.
   */
  public int getLength()
  {
    return length;
  }


  final int get16(final int off)
  {
    // The masks keep bytes unsigned: ff fe reads as 65534, not as a negative number.
    return ((buf[off] & 0xff) << 8) | (buf[off+1] & 0xff);
  }

  final void put16(final int off, final int value)
  {
    // Only the low 16 bits are kept: 65536 is written as 0.
    buf[off] = (byte) (value >> 8);
    buf[off+1] = (byte) value;
  }

  /**
   * Reads the zero-ended string at off; a missing zero ends it at the end of the packet.
   */
  final String getString(final int off)
  {
    StringBuffer sb = new StringBuffer();
    // Each byte becomes the char of the same value, 0 to 255.
    for (int i=off; i<length && buf[i]!=0; i++) sb.append((char) (buf[i] & 0xff));
    return sb.toString();
  }

  /**
   * Appends s and its zero byte to the packet.
   */
  final void putString(final String s)
  {
    // Only the low byte of each char is kept; buf must have room for s.length()+1 more bytes.
    for (int i=0; i<s.length(); i++) buf[length++] = (byte) s.charAt(i);
    buf[length++] = 0;
  }

} // class TFTPpacket

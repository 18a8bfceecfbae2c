package COM.velvivia.www.protocols.tftp;

/**
 * Error packet (ERROR): an error code (see TFTPException) and a message.
 * It ends a transfer; it is neither acknowledged nor retransmitted.
 */
public class TFTPerror extends TFTPpacket
{
  public TFTPerror(final int code, String message)
  {
    // Two header fields of 2 bytes, the message and its zero byte: "abc" takes 8 bytes.
    super(ERROR,(message == null ? 0 : message.length())+5);
    // A null message is sent as the zero byte alone.
    if (message == null) message = "";
    put16(2,code);
    length = 4;
    putString(message);
  }

  TFTPerror(final byte[] buf, final int length)
  {
    super(buf,length);
  }

  /**
   * @return The error code.
   */
  public int errorCode()
  {
    return get16(2);
  }

  /**
   * @return The error message.
   */
  public String message()
  {
    return getString(4);
  }

} // class TFTPerror

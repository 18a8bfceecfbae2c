package COM.velvivia.www.protocols.tftp;

import java.io.IOException;

/**
 * A TFTP error, with the error code of the protocol: thrown by a server's streams
 * to deny a request, and by a client when the server answers with an error packet.
 */
public class TFTPException extends IOException
{
  /**
   * These values index the messages table below.
   */
  public static final int FILE_NOT_FOUND = 1;
  public static final int UNKNOWN_TID = 5;

  /**
   * The messages of RFC 1350 for codes 1 to 7; code 0 has none of its own.
   */
  private static final String[] messages =
  {
    null,
    "File not found",
    "Access violation",
    "Disk full or allocation exceeded",
    "Illegal TFTP operation",
    "Unknown transfer ID",
    "File already exists",
    "No such user",
  };

  private int code;


  public TFTPException(final String message, final int code)
  {
    super(message);
    this.code = code;
  }

  /**
   * @return The error code.
   */
  public int getErrorCode()
  {
    return code;
  }

  /**
   * Returns the protocol's message for an error code.
   *
   * @param dflt The message for code 0 and for codes the protocol does not define.
   * @param code The error code.
   */
  public static String getMessage(final String dflt, final int code)
  {
    // Code 0, negative codes and codes past the table fall back to dflt. For example, 5 gives
    // "Unknown transfer ID" and 8 gives dflt.
    if (code > 0 && code < messages.length) return messages[code];
    return dflt;
  }

} // class TFTPException

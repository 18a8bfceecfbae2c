package COM.velvivia.www.protocols.tftp;

/**
 * Read request (RRQ).  Files are always sent in octet mode.
 */
public class TFTPread extends TFTPrequest
{
  public TFTPread(final String fileName)
  {
    // Octet mode carries the file's bytes unchanged.
    super(RRQ,fileName,"octet");
  }

  TFTPread(final byte[] buf, final int length)
  {
    super(buf,length);
  }

} // class TFTPread

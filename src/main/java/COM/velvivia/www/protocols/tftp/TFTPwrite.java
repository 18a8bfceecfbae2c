package COM.velvivia.www.protocols.tftp;

/**
 * Write request (WRQ).  Files are always sent in octet mode.
 */
public class TFTPwrite extends TFTPrequest
{
  public TFTPwrite(final String fileName)
  {
    // Octet mode carries the file's bytes unchanged.
    super(WRQ,fileName,"octet");
  }

  TFTPwrite(final byte[] buf, final int length)
  {
    super(buf,length);
  }

} // class TFTPwrite

package COM.velvivia.www.protocols.tftp;

/**
 * Acknowledgment (ACK) of a data block; block 0 accepts a write request.
 */
public class TFTPack extends TFTPpacket
{
  public TFTPack(final int block)
  {
    super(ACK,4);
    put16(2,block);
    // put16 does not move length, so it is set past the block number.
    length = 4;
  }

  TFTPack(final byte[] buf, final int length)
  {
    super(buf,length);
  }

  /**
   * @return The acknowledged block number, 0 to 65535.
   */
  public int blockNumber()
  {
    return get16(2);
  }

} // class TFTPack

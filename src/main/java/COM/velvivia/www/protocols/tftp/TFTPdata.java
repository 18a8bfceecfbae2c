package COM.velvivia.www.protocols.tftp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Data packet (DATA): block number and 0 to maxTftpData bytes.  A block shorter
 * than maxTftpData, even an empty one, is the last block of a file.
 */
public class TFTPdata extends TFTPpacket
{
  /**
   * Reads the next block of a file: maxTftpData bytes, or fewer at its end.
   *
   * @param block The block number; the first block of a file is 1.
   * @param in The file, positioned at the start of the block.
   */
  public TFTPdata(final int block, final InputStream in) throws IOException
  {
    // Room for the opcode, the block number and one full block: 2 + 2 + 512 = 516 bytes.
    super(DATA,maxTftpData+4);
    put16(2,block);
    // Data starts after the header; a stream already at its end leaves an empty last block.
    length = 4;
    // A stream may return less than asked before its end, so reading goes on until the
    // block is full or the file ends.
    int got;
    while (length < buf.length && (got = in.read(buf,length,buf.length-length)) > 0)
      length += got;
  }

  TFTPdata(final byte[] buf, final int length)
  {
    super(buf,length);
  }

  /**
   * @return The block number, 0 to 65535.
   */
  public int blockNumber()
  {
    return get16(2);
  }

  /**
   * Writes the data bytes of this block.
   *
   * @return The number of bytes written.
   */
  public int write(final OutputStream out) throws IOException
  {
    // The 4 header bytes are skipped; an empty last block writes nothing and returns 0.
    out.write(buf,4,length-4);
    return length-4;
  }

} // class TFTPdata

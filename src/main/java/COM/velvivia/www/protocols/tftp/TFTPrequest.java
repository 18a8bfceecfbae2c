package COM.velvivia.www.protocols.tftp;

/**
 * A read or write request: opcode, file name and transfer mode.  Options after
 * the mode (RFC 2347) are ignored, so a server answers with plain RFC 1350 packets.
 */
abstract class TFTPrequest extends TFTPpacket
{
  TFTPrequest(final int opcode, final String fileName, final String mode)
  {
    // The opcode plus a zero after each string: "a" in mode "octet" takes 1+5+4 = 10 bytes.
    super(opcode,fileName.length()+mode.length()+4);
    putString(fileName);
    putString(mode);
  }

  TFTPrequest(final byte[] buf, final int length)
  {
    super(buf,length);
  }

  /**
   * @return The name of the requested file.
   */
  public String fileName()
  {
    // The name starts right after the 2-byte opcode.
    return getString(2);
  }

} // class TFTPrequest

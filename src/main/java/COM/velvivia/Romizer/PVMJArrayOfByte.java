/*
 * Java byte array for the ROM image: the bytes are copied into a buffer padded to a multiple of
 * four, while the reported array length stays the unpadded count.
 */
package COM.velvivia.Romizer;

import COM.velvivia.util.VelviViaSystem;

/*
 * Java array of bytes
 */

class PVMJArrayOfByte extends PVMJArray
{
  PVMJArrayOfByte(byte[] bytes)
  {
    super(bytes.length, "PVMJArrayOfByte");
    setBytes(bytes);
  }

  PVMJArrayOfByte()
  {
    super(0, "PVMJArrayOfByte");
  }

  public void setBytes(byte[] bytes)
  {
    // Example: 5 bytes allocate 8, and the last 3 stay zero.
    _bytes = new byte[PVMGlobals.roundToAlign(bytes.length, 4)];
    VelviViaSystem.arraycopyB(bytes, 0, _bytes, 0, bytes.length);
    setLength(bytes.length);
  }

  protected String getType()
  {
    return "[B";
  }

  @Override
  public void addToRegion(MemRegion mem)
	throws ClassNotFoundException
  {
    // With the no-argument constructor and no setBytes call, nothing is written, not even the
    // header.
    if (_bytes == null)
    {
      return;
    }
    super.addToRegion(mem);
    mem.addByteArray(_bytes, "Bytes");
  }

  private byte[] _bytes;
}

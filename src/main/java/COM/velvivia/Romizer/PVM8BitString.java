package COM.velvivia.Romizer;

/**
 * PVMString represents a string in the vm. It must exist in a sequential componant of ram.<i>buf</i> represents a class of objects all within that componant and offset represents the starting location of the PVMString.
 * <p><b>note:</b> there is excess complexity for the sake of flexibility and possible extensions
 * <p>
 *
 * @see PVMString
 */
class PVM8BitString extends PVMString
{
  /**
   * collector variable for all 8-bit data in the jvm
   */
  static StringBuffer _accumBytes = new StringBuffer();
  /**
   * the total length of all 8-bit data for this jvm
   */
  static int total_8bit_length;
  /**
   * reference to dup containing data for all 8-bit data in the jvm
   */
  private static PVMJArrayOfByte _allBytes = new PVMJArrayOfByte();

  /**
   * offset and count mark a slice of the shared _accumBytes buffer, not a separate copy.
   */
  private PVM8BitString(int offset, int count, int hashcode)
  {
    super("PVM8BitString", offset, count, hashcode);
  }

  /**
   * return the String equivalent
   * <p> note:used for debugging and really shouldnt be used. Its a bad idea to have all vm strings in memory as java strings.
   */
  public String getString()
  {
    if (_count == 0)
    {
      return "";
    }
    char chars[] = new char[_count];
    // This works only before addAllToRegion, which sets _accumBytes to null.
    _accumBytes.getChars(_offset, _offset + _count, chars, 0);
    return new String(chars);
  }

  /**
   *  make & return PVMString with 8-bit data from a java String
   */
  public static PVMString makeString(String s)
  {
    // The string's offset is the buffer length before appending, so strings are stored end to end;
    // appending "ab" then "cde" gives offsets 0 and 2.
    int offset = PVM8BitString._accumBytes.length();
    _accumBytes.append(s);
    PVM8BitString pvm8bitstring = new PVM8BitString(offset, s.length(), s.hashCode());
    _strings.put(s, pvm8bitstring);
    return pvm8bitstring;
  }

  /**
   * transfers all data to the region, and also records data to a class dup.
   * Designed to be called once per jvm.
   */
  public static void addAllToRegion(MemRegion rgn) throws ClassNotFoundException
  {
    // Must run after every makeString call and before any addToRegionImpl with mem_dump set; once
    // it runs, _accumBytes is null.
    int stringSlength = PVM8BitString._accumBytes.length();
    byte buf[] = new byte[stringSlength];

    if (Romizer.config.mem_dump)
    {
      rgn.addWord(0, "---string table---");
    }

    String s2 = PVM8BitString._accumBytes.toString();
    // The deprecated getBytes keeps only the low byte of each char.
    s2.getBytes(0,stringSlength,buf,0);
    PVM8BitString._allBytes.setBytes(buf);
    PVM8BitString._allBytes.addToRegion(rgn);

    PVM8BitString.total_8bit_length = PVM8BitString._accumBytes.length();
    _accumBytes = null;
  }

  /**
   * adds PVMString to memory region
   */
  protected void addToRegionImpl(MemRegion rgn)
  {
    if (Romizer.config.mem_dump)
    {
      String s2 = PVM8BitString._accumBytes.toString();
      String s = s2.substring(_offset, _offset + _count);
      // Each string points at the shared byte array and also stores its own offset and count
      // within it.
      rgn.addAddr(PVM8BitString._allBytes.getPVMAddr(), "value: '" + s + "'");
    }
    else
    {
      rgn.addAddr(PVM8BitString._allBytes.getPVMAddr(), "buf");
    }

    rgn.addWord(_offset, "offset");
    rgn.addWord(_count, "count");
  }

  static PVMAddr getStaticAddr()
  {
    return PVM8BitString._allBytes.getPVMAddr();
  }
}

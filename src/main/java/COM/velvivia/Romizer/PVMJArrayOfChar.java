package COM.velvivia.Romizer;

/*
 * java array of characters
 */

class PVMJArrayOfChar extends PVMJArray
{
  PVMJArrayOfChar(char[] chars)
  {
    super(chars.length, "PVMJArrayOfChar");
    _chars = chars;
  }

  PVMJArrayOfChar(String s)
  {
    this(s.toCharArray());
  }

  PVMJArrayOfChar()
  {
    super(0, "PVMJArrayOfChar");
  }

  void setChars(char[] chars)
  {
    _chars = chars;
    setLength(_chars.length);
  }

  protected String getType()
  {
    return "[C";
  }

  /**
   * Add the *actual* characters of the array to the region. i.e. The header,
   * etc. only, not the java.lang.String object or java.lang.String array that
   * refer to this array.
   */
  @Override
  public void addToRegion(MemRegion mem)
	throws ClassNotFoundException
  {
    // Without chars nothing is emitted, header included.
    if (_chars == null)
    {
      return;
    }
    super.addToRegion(mem);
    int numChars = _chars.length;

    // Chars are packed two per call; an odd last char is padded with a zero short, e.g. 3 chars
    // give 2 calls.
    for (int c = 0; c < numChars; c += 2)
    {
      if (c + 1 < numChars)
      {
        // The label text is built only when mem_dump is set.
        mem.addShorts((short)_chars[c], (short)_chars[c + 1],
			Romizer.config.mem_dump ?
			("'" + _chars[c] + _chars[c + 1] + "'") : null);
      }
      else
      {
        mem.addShorts((short)_chars[c], (short)0,
			Romizer.config.mem_dump ?
			("'" + _chars[c] + "'") : null);
      }
    }
  }

  public String getString()
  {
    return new String(_chars);
  }

  private char[] _chars;
}

/*
 * Java int array for the ROM image, written as one word per element after the header. make returns
 * one shared empty instance for null or empty input, and a static flag makes sure that shared
 * instance is written out only once.
 */
package COM.velvivia.Romizer;

import COM.velvivia.verifier.AttributeData;

/*
 * Java array of integers
 */

class PVMJArrayOfInt extends PVMJArray
{
  private static boolean _emptyAdded;

  @Override
  public void addToRegion(MemRegion mem)
	throws ClassNotFoundException
  {
    // The flag is static, so after the first write every later call for the shared empty array
    // returns without output, even for a different region.
    if (this == _empty)
    {
      if (!_emptyAdded)
      {
        _emptyAdded = true;
      }
      else
      {
        return;
      }
    }
    super.addToRegion(mem);
    for (int i = 0; i < _ints.length; i++)
    {
      mem.addWord(_ints[i], "int");
    }
  }

  public static PVMJArrayOfInt make(String s, int[] ints)
  {
    if (ints == null || ints.length == 0)
    {
      return _empty;
    }
    else
    {
      return new PVMJArrayOfInt(s, ints);
    }

  }

  private PVMJArrayOfInt(String s, int[] ints)
  {
    super(ints.length, "PVMJArrayOfInt: " + s);
    _ints = ints;
  }

  protected String getType()
  {
    return "[I";
  }

  private static PVMJArrayOfInt _empty = new PVMJArrayOfInt(
    "Empty PVMJArrayOfInt", AttributeData.NO_INTS);
  private int[] _ints;
}

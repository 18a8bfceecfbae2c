/*
 * Holds static state and helpers shared by the romizer's PVM object classes: object tag bit
 * constants, a running hashcode counter, alignment rounding, and class lookup. getPVMClass(String)
 * resolves a name through Romizer.loader and hands the PercClass to getPVMClass(PercClass). That
 * method builds a PVMClass the first time one is asked for, loading the class first unless it is
 * an array or primitive class.
 */
package COM.velvivia.Romizer;

import COM.velvivia.PercClassLoader.PercClass;
import COM.velvivia.util.Assertion;

import java.util.Hashtable;

/*
 * Type codes
 */

class PVMGlobals
{
  public final static int NONJAVA_OBJECT_TAG = 0;
  public final static int JAVA_OBJECT_CODE = 0xE0000000;
  public final static int NONJAVA_OBJECT_CODE = 0xA0000000;
  public final static int JAVA_ARRAY_CODE = 0x60000000;
  public final static int VTABLE_CODE = 0x20000000;
  public final static int UNION_ARRAY_CODE = 0x40000000;
  public final static int NON_ARRAY_BIT = 0x80000000;
  public final static int STATIC_BIT = 0x10000000;
  public final static int LOCKED_BIT = 0x08000000;
  public final static int IN_ROM_BIT = 0x04000000;

  public static PVMStringOfBytes _null_bytecode = PVMStringOfBytes
    .make("[null bytecode]");

  public static Hashtable _methodToPVMMethod = new Hashtable();

  public static int getNextHashcode()
  {
    // Post-increment, so the first call returns 1 because the counter starts at 1, and
    // getLastHashcode then returns that same 1.
    return _nextHashcode++;
  }

  public static int getLastHashcode()
  {
    return _nextHashcode - 1;
  }

  public static int roundToAlign(int n, int align)
  {
    // Example: n=5, align=4 gives r=1 and returns 8, while n=8 returns 8 unchanged; align must be
    // nonzero.
    int r = n % align;
    return (r == 0) ? n : n + (align - r);
  }

  public static PVMClass getPVMClass(PercClass clss)
  {
    if (!(clss.data instanceof PVMClass))
    {
      if (clss.isArray() || clss.isPrimitive())
      {
        // The new PVMClass is not kept here; the cast below expects its constructor to have stored
        // it in clss.data.
        new PVMClass(clss);
      }
      else
      {
        Romizer.loader.loadPercClass(null, clss.name, true);
        new PVMClass(clss);
      }
    }
    return (PVMClass)clss.data;
  }

  public static PVMClass getPVMClass(String name)
  {
    try
    {
      PVMClass ret = getPVMClass(Romizer.loader.findClass(name));
      return ret;
    }
    catch (NoClassDefFoundError e)
    {
      // A message equal to the requested name means that class itself was missing; otherwise a
      // class it depends on was.
      if (e.getMessage().equals(name))
      {
        throw new Assertion("getPVMClass could not find '" + name + "'");
      }
      throw new Assertion("getPVMClass(): While getting '" + name
        + "' could not find '" + e.getMessage() + "'");
    }
  }

  private static int _nextHashcode = 1;
}

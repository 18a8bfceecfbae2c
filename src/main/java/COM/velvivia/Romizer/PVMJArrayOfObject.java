/*
 * Java array of object references for the ROM image: after the header it writes one address per
 * element, or a null address for a null entry. The element objects themselves are not added here;
 * only their addresses are taken. make returns one shared instance for zero-length input.
 */
package COM.velvivia.Romizer;

/*
 * Java array of java objects
 */

class PVMJArrayOfObject extends PVMJArray
{
  private static PVMJArrayOfObject _empty = new PVMJArrayOfObject(
    "Empty PVMJArrayOfObject", new PVMObject[0]);

  public static PVMJArrayOfObject make(String s, PVMObject[] objects)
  {
    if (objects.length == 0)
    {
      return _empty;
    }
    else
    {
      return new PVMJArrayOfObject(s, objects);
    }
  }

  public static PVMJArrayOfObject make(String s, PVMObject[] objects,
    String type)
  {
    // The requested type is dropped for empty input: the shared instance keeps the default
    // descriptor [Ljava/lang/Object;.
    if (objects.length == 0)
    {
      return _empty;
    }
    else
    {
      return new PVMJArrayOfObject(s, objects, type);
    }
  }

  PVMJArrayOfObject(String s, PVMObject[] objects, String type)
  {
    super(objects.length, "PVMJArrayOfObject: " + s);
    typeStr = type;
    _objects = objects;
  }

  PVMJArrayOfObject(String s, PVMObject[] objects)
  {
    super(objects.length, "PVMJArrayOfObject: " + s);
    _objects = objects;
  }

  /**
   * Overridden so the class is resolved from typeStr, which the three-argument constructor may
   * have replaced.
   */
  protected PVMClass getPClass()
    throws ClassNotFoundException
  {
    if (_class == null)
    {
      _class = PVMGlobals.getPVMClass(typeStr);
    }
    return _class;
  }

  @Override
  public void addToRegion(MemRegion mem)
	throws ClassNotFoundException
  {
    // Returns early if this array was already added, so a shared array is written only once.
    if (isAdded())
    {
      return;
    }

    super.addToRegion(mem);

    // Add a pointer to each element (null pointer for null elements)

    for (int i = 0; i < _objects.length; i++)
    {
      if (_objects[i] != null)
      {
        mem.addAddr(_objects[i].getPVMAddr(), "PVMObject");
      }
      else
      {
        mem.addAddr(null, "null pointer");
      }
    }
  }

  protected String getType()
  {
    return typeStr;
  }

  PVMObject get(int i)
  {
    return _objects[i];
  }

  protected String typeStr = "[Ljava/lang/Object;";
  private PVMObject[] _objects;
}

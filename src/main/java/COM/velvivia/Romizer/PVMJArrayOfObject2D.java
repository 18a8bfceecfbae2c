/*
 * Java two-dimensional object array for the ROM image. addToRegion writes the outer header and one
 * address per row, building a PVMJArrayOfObject for each non-null row with typeStr minus its
 * leading '['. It then adds those row arrays after the outer array. Empty input shares one
 * instance that keeps the default descriptor.
 */
package COM.velvivia.Romizer;

/*
 * Java array of arrays of objects
 */

class PVMJArrayOfObject2D extends PVMJArray
{
  private static PVMJArrayOfObject2D _empty = new PVMJArrayOfObject2D(
    "Empty PVMJArrayOfObject", new PVMObject[0][0]);

  public static PVMJArrayOfObject2D make(String s, PVMObject[][] objects)
  {
    if (objects.length == 0)
    {
      return _empty;
    }
    else
    {
      return new PVMJArrayOfObject2D(s, objects);
    }
  }

  public static PVMJArrayOfObject2D make(String s, PVMObject[][] objects,
    String type)
  {
    if (objects.length == 0)
    {
      return _empty;
    }
    else
    {
      return new PVMJArrayOfObject2D(s, objects, type);
    }
  }

  PVMJArrayOfObject2D(String s, PVMObject[][] objects, String type)
  {
    super(objects.length, "PVMJArrayOfObject2D: " + s);
    typeStr = type;
    _objects = objects;
  }

  PVMJArrayOfObject2D(String s, PVMObject[][] objects)
  {
    super(objects.length, "PVMJArrayOfObject2D: " + s);
    _objects = objects;
  }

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
    if (isAdded())
    {
      return;
    }

    super.addToRegion(mem);
    int numRows = _objects.length;
    PVMJArrayOfObject[] pobjects = new PVMJArrayOfObject[numRows];

    // Create the row-arrays, and set the pointers to them

    for (int i = 0; i < numRows; i++)
    {
      if (_objects[i] != null)
      {
        // Example: typeStr [[Ljava/lang/String; gives rows typed [Ljava/lang/String;, and a
        // zero-length row gets the shared empty PVMJArrayOfObject.
        pobjects[i] = PVMJArrayOfObject.make("", _objects[i],
								typeStr.substring(1));
        mem.addAddr(pobjects[i].getPVMAddr(), "PVMJArrayOfObject");
      }
      else
      {
        mem.addAddr(null, "null pointer");
      }
    }

    // Add the row-arrays to the region

    for (int i = 0; i < numRows; i++)
    {
      // Rows are added in a second pass so that the outer array's address words follow its header
      // without gaps; their addresses were already taken above.
      if (pobjects[i] != null)
      {
        pobjects[i].addToRegion(mem);
      }
    }
  }

  protected String getType()
  {
    return typeStr;
  }

  protected String typeStr = "[[Ljava/lang/Object;";
  private PVMObject[][] _objects;
}

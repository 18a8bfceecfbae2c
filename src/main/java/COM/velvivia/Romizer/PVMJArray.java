/*
 * Abstract base for Java arrays in the ROM image: it keeps the element count and resolves the
 * array class named by the subclass's getType descriptor. getPVMClass goes through getPClass,
 * which subclasses may override to resolve from their own type string.
 */
package COM.velvivia.Romizer;

/*
 * Base for Java arrays
 */

abstract class PVMJArray extends PVMObject
{
  PVMJArray(int n, String name)
  {
    super(name);
    _numObjects = n;
  }

  protected PVMClass getPClass()
    throws ClassNotFoundException
  {
    // The result is cached, so the loader is asked at most once per array object.
    if (_class == null)
    {
      _class = PVMGlobals.getPVMClass(getType());
    }
    return _class;
  }

  @Override
  public void addToRegion(MemRegion mem)
	throws ClassNotFoundException
  {
    super.addToRegion(mem);
  }

  protected PVMClass getPVMClass()
    throws ClassNotFoundException
  {
    return getPClass();
  }

  @Override
  public int getArrayLength()
  {
    return _numObjects;
  }

  protected void setLength(int len)
  {
    _numObjects = len;
  }

  @Override
  protected boolean isJavaArray()
  {
    return true;
  }

  protected abstract String getType();

  protected PVMClass _class;
  int _numObjects;
}

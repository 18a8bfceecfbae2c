/*
 * Array of PVMMethod objects that reports itself as a vtable; its method table address comes from
 * the PVMClass passed to the constructor.
 */
package COM.velvivia.Romizer;

/*
 * Java array of methods
 */

class PVMJArrayOfMethod extends PVMJArrayOfObject
{
  PVMJArrayOfMethod(String name, PVMMethod[] methods, PVMClass clss)
  {
    super(name, methods, "[LCOM/velvivia/PercClassLoader/Method;");
    _clss = clss;
  }

  @Override
  public PVMAddr getMethodTableAddr(MemRegion mem)
  {
    return _clss.getPVMAddr();
  }

  protected boolean isVTable()
  {
    return true;
  }

  protected PVMClass _clss;
}

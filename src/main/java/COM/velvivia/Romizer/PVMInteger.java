/*
 * Represents a java/lang/Integer instance in the ROM image: the PVMObject header is written first,
 * then one word holding the wrapped value.
 */
package COM.velvivia.Romizer;

/*
 * Java object holding an int
 */

class PVMInteger extends PVMObject
{
  public PVMInteger(Integer i)
  {
    super("Integer");
    this.value = i;
  }


  @Override
  public void addToRegion(MemRegion mem)
	throws ClassNotFoundException
  {
    super.addToRegion(mem);
    mem.addWord(value, null);
  }

  protected PVMClass getPVMClass()
    throws ClassNotFoundException
  {
    return PVMGlobals.getPVMClass("java/lang/Integer");
  }

  private Integer value;
}

/*
 * Emits a boxed Float as a java/lang/Float object: the PVMObject header followed by one word
 * holding the float's raw 32-bit pattern.
 */
package COM.velvivia.Romizer;

class PVMFloat extends PVMObject
{
  private Float value;

  public PVMFloat(Float val)
  {
  	super("Float");
	value = val;
  }

  public void addToRegion(MemRegion k) throws ClassNotFoundException
  {
	super.addToRegion(k);
	k.addWord(Float.floatToRawIntBits(value.floatValue()), null);
  }

  protected PVMClass getPVMClass() throws ClassNotFoundException
  {
  	return PVMGlobals.getPVMClass("java/lang/Float");
  }
}

/*
 * Emits a boxed Double as a java/lang/Double object whose header is followed by the value's raw
 * bits split into two words.
 */
package COM.velvivia.Romizer;

class PVMDouble extends PVMObject
{
  private Double value;

  public PVMDouble(Double val)
  {
  	super("Double");
	value = val;
  }

  public void addToRegion(MemRegion k) throws ClassNotFoundException
  {
	super.addToRegion(k);

	long ld = Double.doubleToRawLongBits(value);
	int lbw = (int)ld;
	int rbw = (int)(ld >>> 32);

  	// Little-endian targets get the low 32 bits first, and all others get the high 32 bits first.
  	if ( Romizer.config.little_endian ) {
		k.addWord(lbw, null);
		k.addWord(rbw, null);
	} else {
		k.addWord(rbw, null);
		k.addWord(lbw, null);
	}
  }

  protected PVMClass getPVMClass() throws ClassNotFoundException
  {
  	return PVMGlobals.getPVMClass("java/lang/Double");
  }

}

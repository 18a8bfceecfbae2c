/*
 * Romizes one exception-table entry as a PercException object. After the PVMObject header it
 * writes the address of the catch class, then start and end pc packed as one pair of shorts, then
 * handler pc and catch index as a second pair.
 */
package COM.velvivia.Romizer;

import COM.velvivia.PercClassLoader.PercException;

class PVMException extends PVMObject
{
  private PercException _pe;
  private PVMClass _catch_type;

  public PVMException(PercException pe)
  {
  	super("PVMException"); // The real class is different...
	_pe = pe;
	_catch_type = PVMGlobals.getPVMClass(_pe.catch_type);
  }

  public void addToRegion(MemRegion k) throws ClassNotFoundException
  {
    super.addToRegion(k);
	k.addAddr(_catch_type.getPVMAddr(), "Catch " + _catch_type.getName());
	k.addShorts(_pe.start_pc, _pe.end_pc, "{start_pc, end_pc}");
	k.addShorts(_pe.handler_pc, _pe.catch_index, "{handler_pc, catch_index}");
  }


  protected PVMClass getPVMClass() throws ClassNotFoundException
  {
  	return PVMGlobals.getPVMClass("COM/velvivia/PercClassLoader/PercException");
  }

}

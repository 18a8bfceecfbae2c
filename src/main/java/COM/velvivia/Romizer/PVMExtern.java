/*
 * Addresses a symbol outside the image by its label, starting at address 0, and flags whether it
 * is a function; a function's printed form has "()" appended.
 */
package COM.velvivia.Romizer;

class PVMExtern extends PVMAddr
{
  boolean is_function;

  public PVMExtern(String label)
  {
	this(0, label, false);
  }
  public PVMExtern(String label, boolean is_function)
  {
	this(0, label, is_function);
  }
  public PVMExtern(int initialAddr, String label, boolean is_function)
  {
	super(null, initialAddr, label);
	this.is_function = is_function;
  }

  public String toString()
  {
  	return getLabel() + (is_function ? "()" : "");
  }

  public boolean isFunction()
  {
  	return is_function;
  }
}

/*
 * Labels a function's address, starting at 0 by default, and records a size, which getSize returns
 * and toString prints after the label and "() - ".
 */
package COM.velvivia.Romizer;

class PVMFunction extends PVMAddr
{
	int size;

	public PVMFunction(String label, int size)
	{
		this(0, label, size);
	}

	public PVMFunction(int initialAddr, String label, int size)
	{
		super(null, initialAddr, label);
		this.size = size;
	}


	public String toString()
	{
		return getLabel() + "() - " + new Integer(size).toString();
	}

	public int getSize()
	{
		return size;
	}
}

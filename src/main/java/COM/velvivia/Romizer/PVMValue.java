/*
 * A named word holding a fixed int, which getValue returns.
 */
package COM.velvivia.Romizer;

class PVMValue extends PVMWord
{
    private int    _value;

    public PVMValue(int val, String name)
    {
        super(name);
        _value = val;
    }

    public PVMValue(int val)
    {
        super("");
        _value = val;
    }

    public int  getValue()
    {
        return (_value);
    }
}

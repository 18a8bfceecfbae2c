/*
 * Places a java/lang/Short object: the base class writes the header, then the boxed value is
 * written as a short at the object's address.
 */
package COM.velvivia.Romizer;

class PVMShort extends PVMObject
{
    private Short       value;

    public PVMShort(Short val)
    {
        super("Short");
        value = val;
    }

    public void addToRegion(MemRegion mem_rgn)
            throws ClassNotFoundException
    {
        super.addToRegion(mem_rgn);

        mem_rgn.addShort(value, null);
    }

    protected PVMClass getPVMClass()
            throws ClassNotFoundException
    {
        return (PVMGlobals.getPVMClass("java/lang/Short"));
    }

}

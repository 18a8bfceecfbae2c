/*
 * Wraps a Boolean as a java/lang/Boolean image object: addToRegion appends one byte after the
 * superclass content, 1 for true and 0 for false, and the value must be non-null when it is added.
 */
package COM.velvivia.Romizer;

///////////////////////////////////////////////////////////////////////////////
// CLASS: PVMBoolean
///////////////////////////////////////////////////////////////////////////////
class PVMBoolean extends PVMObject
{
    private Boolean value;

    public PVMBoolean(Boolean b)
    {
        super("Boolean");
        value = b;
    }

    public void addToRegion(MemRegion region)
     throws ClassNotFoundException
    {
        super.addToRegion(region);
        region.addByte(value.booleanValue() ? (byte)1 : (byte)0, null);
    }

    protected PVMClass getPVMClass()
     throws ClassNotFoundException
    {
        return PVMGlobals.getPVMClass("java/lang/Boolean");
    }
}

/*
 * Wraps a Byte as a java/lang/Byte image object, appending its single byte after whatever the
 * superclass writes; the value must be non-null when it is added.
 */
package COM.velvivia.Romizer;

///////////////////////////////////////////////////////////////////////////////
// CLASS: PVMByte
///////////////////////////////////////////////////////////////////////////////
class PVMByte extends PVMObject
{
    private Byte value;

    public PVMByte(Byte b)
    {
        super("Byte");
        value = b;
    }

    public void addToRegion(MemRegion region)
     throws ClassNotFoundException
    {
        super.addToRegion(region);
        region.addByte(value.byteValue(), null);
    }

    protected PVMClass getPVMClass()
     throws ClassNotFoundException
    {
        return PVMGlobals.getPVMClass("java/lang/Byte");
    }
}

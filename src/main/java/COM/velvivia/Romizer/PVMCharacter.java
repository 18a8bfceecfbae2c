package COM.velvivia.Romizer;

///////////////////////////////////////////////////////////////////////////////
// CLASS: PVMCharacter
///////////////////////////////////////////////////////////////////////////////
class PVMCharacter extends PVMObject
{
    private Character value;

    public PVMCharacter(Character c)
    {
        super("Character");
        value = c;
    }

    public void addToRegion(MemRegion region)
     throws ClassNotFoundException
    {
        super.addToRegion(region);
        region.addShort((short)value.charValue(), null);
    }

    protected PVMClass getPVMClass()
     throws ClassNotFoundException
    {
        return PVMGlobals.getPVMClass("java/lang/Character");
    }
}

package COM.velvivia.Romizer;

/** A representation of a java.lang.Long object to be sent to the PVM */
class PVMLong 
    extends 	PVMObject 
{
    private Long value;

    public PVMLong(Long value) 
    {
	super("Long");
	this.value = value;
    }

    public void addToRegion(MemRegion region) 
	throws ClassNotFoundException
    {
	int a,b;
	super.addToRegion(region);
	long l = value.longValue();
	// The long is split into its low word b and its high word a. For example, 0x0000000100000002
	// gives a=1 and b=2, and the word order follows the target's endianness.
	b = (int)l;
	a = (int)(l >>> 32);
	if (Romizer.config.little_endian) {
	    region.addWord(b, null);
	    region.addWord(a, null);
	} else {
	    region.addWord(a, null);
	    region.addWord(b, null);
	}
    }

    /**
    *  Return the class representing this type of perc entry
    */
    protected PVMClass getPVMClass() 
	throws ClassNotFoundException
    {
	return PVMGlobals.getPVMClass("java/lang/Long");
    }
}

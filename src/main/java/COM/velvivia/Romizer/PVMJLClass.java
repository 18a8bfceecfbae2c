/*
 * Emits a java.lang.Class object: the PVMObject part, then the address of the PVMClass for the
 * wrapped PercClass, then two null references.
 */
package COM.velvivia.Romizer;

import COM.velvivia.PercClassLoader.PercClass;

class PVMJLClass 
    extends 	PVMObject 
{
    private		PercClass _perc_class;

    public PVMJLClass( 			
	    PercClass 		percClass
    )
    {
	super("JLClass '"+percClass.name+"'");
	_perc_class = percClass;
    }

    public void addToRegion(MemRegion region)
	    throws ClassNotFoundException
    {
	super.addToRegion(region);
	region.addAddr(PVMGlobals.getPVMClass( _perc_class).getPVMAddr(),"perc_class");
	region.addAddr(null,"p_domain");
	region.addAddr(null,"signers");
    }

    /**
    *  Return the class representing this type of perc entry
    */
    protected PVMClass getPVMClass() throws ClassNotFoundException
    {
	// The object's own class is java/lang/Class whatever class it describes.
	return PVMGlobals.getPVMClass("java/lang/Class");
    }
}

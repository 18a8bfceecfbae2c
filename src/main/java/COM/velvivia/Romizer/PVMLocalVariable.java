/*
 * Emits one local-variable record taken from a verifier variable: after the PVMObject part, string
 * objects for its name and descriptor, then four 16-bit values for start pc, length and the two
 * frame slots.
 */
package COM.velvivia.Romizer;

import COM.velvivia.verifier.ADVariable;

class PVMLocalVariable 
    extends 	PVMObject
{
    private ADVariable _lv;
    
    public PVMLocalVariable(
	ADVariable lv
    )
    {
	super("PVMLocalVariable");
	_lv = lv;
    }

    public void addToRegion(MemRegion region)
	throws ClassNotFoundException
    {
	super.addToRegion(region);
	region.addAddr(PVMString.makeString(_lv.name).getPVMAddr(),"name");
	region.addAddr(PVMString.makeString(_lv.descriptor).getPVMAddr(),"sig");
	// Each cast keeps only the low 16 bits, so values above 32767 come out negative.
	region.addShort((short)_lv.start_pc,"start_pc");
	region.addShort((short)_lv.length,"length");
	region.addShort((short)_lv.register_index,"frame_slot");
	region.addShort((short)_lv.perc_register_index,"perc_frame_slot");
    }
    
    /**
    *  Return the class representing this type of perc entry
    */
    protected PVMClass getPVMClass() throws ClassNotFoundException
    {
	return PVMGlobals.getPVMClass("COM/velvivia/verifier/ADVariable");
    }
}

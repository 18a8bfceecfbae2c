/*
 * Represents a stack memory reference as an offset from a base operand, and keeps a static table
 * of twelve named stack regions. Operands made by the package constructor have _val -1, which
 * isMem and toString use to tell them apart from the region entries, whose _val is their index.
 * remapOffset turns an offset that is relative to a region entry into one that is relative to a
 * register supplied by the factory.
 */
package COM.velvivia.JIT;

public class StackOperand extends Operand implements JITOffsets
{
    protected Operand reg;
    protected int offset;

    protected OperandFactory of;

    /**
     * Each entry's _val indexes vxreg_names, which also has twelve names.
     */
    public static Operand [] regs = new Operand[12];

    static
    {
	for (int i=0; i<regs.length; ++i)
	    {
		regs[i] = new StackOperand();
		regs[i]._val = i;
		// Even indices are pointer regions and odd ones are non-pointer, matching the p/np pairs
		// in vxreg_names.
		regs[i]._isPtr = (i % 2 == 0) ? true : false;
	    }
    }
    
    public int getOffset() {return offset;}
    public Operand getReg() {return reg;}
    private static final String [] vxreg_names =
    { "vx_pspill", "vx_npspill", "vx_parg", "vx_nparg", "vx_plocal", "vx_nplocal",
      "vx_ptemp", "vx_nptemp", "vx_pmaf", "vx_maf", "vx_ppspill", "vx_nppspill" };


    StackOperand(int offset, Operand reg, OperandFactory of)
    {
	super(offset);
	this.offset = offset;
	this.reg = reg;
	this.of = of;
	this._val = -1;
	// The pointer flag is inherited from the base, so reg must not be null.
	this._isPtr = reg._isPtr;
	this._type = 26;
    }

    private StackOperand() 
    {
	super(0); 
	this._type = 26;
    }

    public String toString() 
    {
	// Region entries print their name; memory references print in the form offset(base).
	if (_val != -1) return vxreg_names[_val];
	return offset+"(" + reg + ")";
    }

    public boolean isMem() {return (_val == -1) ? true : false;}
    public boolean memberOf(Operand that) {return this == that;}
    public Operand intersect(Operand that) {return (this == that) ? this : null;}

    //=========================================================
    // Remaps offset of vreg/maf reference to offset+(offset_in_regpool)
    //=========================================================

    public void remapOffset()
    {
	if (reg instanceof StackOperand)
	    {
		// ndx is the region index of the base entry.
		int ndx = reg._val;
	    
		switch (ndx)
		    {
		    // Regions 8 and 9 add the offset and the rest subtract it; with regionOffsets[ndx] =
		    // 40 and offset 8, that gives 48 for 8 or 9 and 32 otherwise.
		    case 8:
		    case 9:
			offset = of.regionOffsets[ndx] + offset;
			break;
		    default:
			offset = of.regionOffsets[ndx] - offset; 
		    }
	    
		// The register is chosen by the region's parity, pointer for even; because it is no longer
		// a StackOperand afterwards, calling this again changes nothing.
		reg = ((ndx & 1) == 0) ? of.getPAPReg() : of.getNPAPReg();
	    }
    }

    public  void touch() {}

    //=========================================================
    // access to registers
    //=========================================================

    public boolean isPseudoReg() {return false;}
    public boolean isPseudoSpill() {return false;}
    public boolean isTemp() 
    {
	// Checks the base by identity against entries 6 and 7, named vx_ptemp and vx_nptemp.
	return (reg == regs[7] || reg == regs[6]) ? true : false;
    }

    public boolean isWildCard() {return false;}
    public boolean isActualReg() {return false;}
    public boolean isNPSpill() {return false;}
    public boolean isPSpill() {return false;}

    //------------------------------------------------------------
    // Adds this operand to the given set if param is true
    //------------------------------------------------------------

    public void appendReads(OperandSet s, boolean param) 
    {if (param) s.add(this);}

    //------------------------------------------------------------
    // Adds this operand to the given set if param is true
    //------------------------------------------------------------

    public void appendWrites(OperandSet s, boolean param)
    {if (param) s.add(this);}

    public boolean equals(Object o)
    {
	if (!(o instanceof StackOperand)) return false;
        StackOperand a = (StackOperand)o;

	// The base is compared by identity, so equal bases held in different objects do not match.
	if (a.offset == offset && a.reg == reg) return true;
	return false;
    }
}

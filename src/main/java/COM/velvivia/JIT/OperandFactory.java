package COM.velvivia.JIT;

/** Builds up Operands for various machines.
 */
 abstract
public class OperandFactory { 
    public Operand ANYREG,ANYINTREG,ANYFPREG;
    
    /** Any register that can hold a pointer. */
    public Operand ANYPTRREG;
    
    public Operand ANYCALLERREG;
    /** Any location on stack that can hold a pointer. */
    public Operand ANYPSPILLLOC;
    /** Any location on stack that cannot hold a pointer. */
    public Operand ANYNPSPILLLOC;
    public Operand EMPTY;
    /** Operands for the machine registers, indexed by register number. */    
    public Operand regs[];

    public int clocks[];
    private int clock;
    
    public int _hashCode;
    int _pseudoNum;

    /**
     * Each call advances the counter by 17, so successive hashes from one factory differ.
     */
    public final int getHashCode() { _hashCode += 17; return _hashCode;}

    /** Return a pseudo version of Operand, of size 4, targeting op itself
	and not a pointer.
	@param op Basis of the pseudo
    */
    public final Operand getPseudo(Operand op) {
	// Size 4 matches SIZEOFINT.
	return getPseudo(op,(byte)4,op,false);
    }

    /** Return a pseudo version of Operand
	@param op Basis of the pseudo
	@param size the size of the pseudo
	@param target legal reference that this pseudo represents
	@param isPtr Operand represents a pointer
    */
    public final Operand getPseudo(Operand op, byte size, Operand target, boolean isPtr) {
	return new PseudoOperand(this,op,size,target,isPtr);
    }

    /** Return a pseudo version of Operand that must be allocated to a VirtualReg,
	targeting op itself and not a pointer.
    @param op Basis of the pseudo
    */
    public final Operand getVregPseudo(Operand op) {
	return getVregPseudo(op,op,false);
    }

    /** Return a pseudo version of Operand that must be allocated to a VirtualReg
	@param op Basis of the pseudo
	@param size the size of the pseudo
	@param target legal reference that this pseudo represents
	@param isPtr Operand represents a pointer
    */
    public final Operand getVregPseudo(Operand op, byte size, Operand target, boolean isPtr) {
	return new PseudoOperand(this,op,size,target,isPtr,true);
    }

    /** Return a pseudo version of Operand that must be allocated to a VirtualReg
	@param op Basis of the pseudo
	@param target legal reference that this pseudo represents
	@param isPtr Operand represents a pointer
    */
    public final Operand getVregPseudo(Operand op, Operand target, boolean isPtr) {
	return new PseudoOperand(this,op,target,isPtr,true);
    }

    public static final int vx_pspill=0;
    public static final int vx_npspill=1;
    public static final int vx_parg=2;
    public static final int vx_nparg=3;
    public static final int vx_plocal=4;
    public static final int vx_nplocal=5;
    public static final int vx_ptemp=6;
    public static final int vx_nptemp=7;
    public static final int vx_pmaf=8;
    public static final int vx_maf=9;
    public static final int vx_ppspill=10;
    public static final int vx_nppspill=11;
    static final int nvx_regs=12;

    public int regionSizes[]=new int[nvx_regs];
    public int regionOffsets[]=new int[nvx_regs];
    
    /**
     * Lays out each stack, non-pointer and pointer, in the same order: maf, pspill area, spill,
     * local, arg. Each offset adds the size of the region it describes, not the one before it; for
     * example, with maf 20 and nppspill 8 the nppspill offset is 20+8-4 = 24. Temps are pinned at
     * -4.
     */
    public void packRegions() {
	regionOffsets[vx_maf]=0;
	regionOffsets[vx_nppspill]=regionOffsets[vx_maf]+
	    regionSizes[vx_maf]+regionSizes[vx_nppspill]-4;
	regionOffsets[vx_npspill]=regionOffsets[vx_nppspill]+regionSizes[vx_npspill];
	regionOffsets[vx_nplocal]=regionOffsets[vx_npspill]+regionSizes[vx_nplocal];
	regionOffsets[vx_nparg]=regionOffsets[vx_nplocal]+regionSizes[vx_nparg];
	
	regionOffsets[vx_nptemp]=-4;
	
	regionOffsets[vx_pmaf]=0;
	regionOffsets[vx_ppspill]=regionOffsets[vx_pmaf]+regionSizes[vx_pmaf]+regionSizes[vx_ppspill]-4;
	regionOffsets[vx_pspill]=regionOffsets[vx_ppspill]+regionSizes[vx_pspill];
	regionOffsets[vx_plocal]=regionOffsets[vx_pspill]+regionSizes[vx_plocal];
	regionOffsets[vx_parg]=regionOffsets[vx_plocal]+regionSizes[vx_parg];

	regionOffsets[vx_ptemp]=-4;
    }

    /** Return the 32-bit register operand for regNumber; numbers outside
     * the register table get a new operand. */

    public final Operand reg32(int regNumber) {
	// Numbers outside the table get a new operand each call, so they are not shared and equals
	// compares them by fields.
	if (regNumber < 0 || regNumber >= regs.length) {
	    Operand rtn=getOperand();
	    rtn._type=OperandConstants.REG;
	    rtn._val=regNumber;  
	    rtn._size=JITOffsets.SIZEOFINT;
	    return rtn;
	}
	else return regs[regNumber];
    }    

    public final void incrementClock(int regNo) {
	// A register gets the current clock and the counter then advances, so a higher value means
	// more recent use.
	if (regNo >= 0 && regNo < clocks.length) {
	    clocks[regNo] = clock++;
	}
    }

    /// Build the register operands for nregs registers.
    public OperandFactory(int nregs) {
	// Every register starts at clock 0, so the lowest-numbered member wins oldest() until
	// registers are touched.
	clocks = new int[nregs];
	regs = new Operand[nregs];
	for (int i=0; i < nregs; i++) {
	    regs[i] = getOperand();
	    regs[i]._type = OperandConstants.REG;
	    regs[i]._val = i;
	    regs[i]._size = JITOffsets.SIZEOFINT;
	}
    }
    
    /// Return the next pseudo number.
    public final int getPseudoNum() {
	return _pseudoNum++;
    }
    
	 public abstract Operand getPAPReg();
	 
	 public abstract Operand getNPAPReg();
	 
    protected abstract Operand getOperand();
	 
    /** Return the register with oldest use that is a member of Operand o,
     * or null if there is none. */
    public final Operand oldest(Operand o) {
	int rtn=-1;
	for (int i=0; i < clocks.length; i++) {
	    if (!regs[i].memberOf(o)) continue;
	    // The strict < keeps the lowest-numbered register on ties.
	    if (rtn == -1 || clocks[i] < clocks[rtn])
		rtn = i;
	}
	return  rtn == -1 ? null: regs[rtn];
    }
    
    public final Operand branchTarget(Instruction dest) {
	Operand rtn;
	rtn=getOperand();
	rtn._type=OperandConstants.BRANCHTARGET;
	rtn.dest=dest;
	return rtn;
    }
    /** Return an Operand for a memory reference at base register plus
	offset val.
    */
    public final Operand baseOffset(Operand base,int val) {
    	Operand baseoff;


	baseoff = getOperand();
	baseoff._type = OperandConstants.BASEOFFSET;
	baseoff._reg = base;
	baseoff._val = val;
	baseoff._size = JITOffsets.SIZEOFINT;
	return baseoff;
    }
    
    public final Operand constant(int constant) {
	Operand rtn;
	rtn=getOperand();
	rtn._type=OperandConstants.CONSTANT;
	rtn._val=constant;
	rtn._size=JITOffsets.SIZEOFINT;
	return rtn;
    }
    
    /**
     * Unlike the other builders this sets no size, so _size stays -1.
     */
    final public Operand relocated(int val) {	
	Operand org=getOperand();
	org._type=OperandConstants.RELOCATED;
	org._val=val;
	return org;
    }
}

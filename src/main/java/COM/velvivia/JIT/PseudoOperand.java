/*
 * Models a pseudo-register operand that is not tied to a machine register and is identified by a
 * number drawn from the operand factory. An 8-byte operand whose legal location is one of the
 * factory's two spill locations is split into two linked 4-byte pseudoregs that refer to each
 * other through _reg. Membership and intersection use identity, while equals compares only the
 * numbers.
 */
package COM.velvivia.JIT;

/**
 * This operand represents a "pseudoreg", an operand which is
 * not mapped to a real register.
 */
public class PseudoOperand extends Operand
{
    protected boolean is_vreg;

    Operand output_location;

    protected int writes;

    public String toString()
    {
	return (is_vreg) ?  "VREG"+_val : "REG"+_val;
    }

    public boolean isMem() {return false;}
    public boolean memberOf(Operand that) {return this == that;}
    public Operand intersect(Operand that) {return this == that ? this : null;}
    public boolean isPseudoReg() {return true;}
    /**
     * True only when the legal location is, by identity, the factory's pointer or non-pointer
     * spill-location operand.
     */
    public boolean isPseudoSpill()
    {
	if (_legal == _of.ANYNPSPILLLOC || _legal == _of.ANYPSPILLLOC) return true;
	return false;
    }
    public boolean isWildCard() {return false;}
    public boolean isActualReg() {return false;}
    public boolean isNPSpill() {return false;}
    public boolean isPSpill() {return false;}
    public boolean isVReg() {return is_vreg;}

    public PseudoOperand(OperandFactory of, Operand legal, byte size, Operand target, boolean ptr)
    {
	super(0);
	_type = 1;
	_val = of.getPseudoNum();
	_legal = legal;
	_size = size;
	_target = target;
	_isPtr = ptr;
	_of = of;
	
	//--- on 32 bit architectures we split 64 bits into seperate regs
	if (isPseudoSpill() && size == 8)
	    {
		// The partner is built with size 4, so its own constructor does not split again; it is
		// always marked non-pointer, whatever ptr was.
		_reg = new PseudoOperand(of, legal, (byte)4, target, false);
		_reg._reg = this;
		_size = 4;
		// Swapping numbers leaves this object with the number the partner drew, and the partner
		// with the number drawn first.
		int tmp = _val;
		_val = _reg._val;
		_reg._val = tmp;
	    }
    }

    
    public PseudoOperand(OperandFactory of, Operand legal, byte size, 
			 Operand target, boolean ptr, boolean is_vreg)
    {
	// is_vreg is assigned only after the delegated constructor returns, so it is still false while
	// that constructor runs.
	this(of, legal, size, target, ptr);
	this.is_vreg = is_vreg;
    }

    
    //-----------------------------------------------------------------------------
    // Return a non-colored, 32bit pseudoreg
    //-----------------------------------------------------------------------------

    public PseudoOperand(OperandFactory of, Operand legal, 
			 Operand target, boolean ptr, boolean is_vreg)
    {
	// The fixed size of 4 means this constructor never splits the operand.
	this(of, legal, (byte)4, target, ptr);
	this.is_vreg = is_vreg;
    }


    //-----------------------------------------------------------------------------
    // Adds this operand to the given set if param is true
    //-----------------------------------------------------------------------------

    public void appendReads(OperandSet s, boolean param) {if (param) s.add(this);}
    public void appendWrites(OperandSet s, boolean param) {if (param) s.add(this);}

    //================================================================

    public boolean equals(Object o)
    {
	// Two distinct objects with the same number count as equal here, although memberOf and
	// intersect would treat them as different.
	if (!(o instanceof PseudoOperand)) return false;
	if (((PseudoOperand)o)._val == _val)    return true;
	return false;
    }
}

/*
 * Base type for the operands that instructions act on; subclasses supply the abstract kind tests
 * and set operations. Most of its state is public fields that OperandFactory fills after
 * getOperand. _type takes an OperandConstants kind, _val holds a register number, offset or
 * constant, and _reg holds a base register. Each operand may also carry an interference set that
 * allocation consults.
 */
package COM.velvivia.JIT;

import java.util.Iterator;

/**
 * Base class for parts of an expression, can be:
 * machines operand (register, immediate, base register + offset, etc)
 * an integral type,  or a DAG pointer (an *integer*
 * which is a key for the allocated DAGNode).
 */
public abstract class Operand 
    implements Cloneable {
    public Operand _legal;
    protected OperandSet interferenceSet;
    public Operand _target;
    public Operand _reg;
    public Instruction src;
    public Instruction dest;
    public Operand _indexReg;
    public Object _cpf;
    public OperandFactory _of;
    public int _val;
    /**
     * -1 means the size or type has not been set yet; the factory methods overwrite it.
     */
    public byte _size=-1;
    public byte _type=-1;
    public int _hashCode;
    public boolean _isPtr;

    public boolean isMem() {
	// This throws InternalError unless a subclass overrides it.
	throw new InternalError("isMem must be overridden in xxxOperand.java");
    }
    public boolean isVReg() {return false;}
    public abstract boolean isActualReg();
    public abstract boolean isPseudoReg();
    public abstract boolean isPSpill();
    public abstract boolean isPseudoSpill();  /* NP or P */
    public abstract boolean isNPSpill();
    public abstract boolean isWildCard();
    public boolean isSpilledFP() {
	return false;
    }
    public boolean isActualFPReg() {
	return false;
    }
    

    public boolean isTemp() {
	return false;
    }
    /**
     * Treats _val as a register number and stamps it with the factory clock that oldest compares.
     * Numbers outside the clock table are ignored.
     */
    public void touch() { _of.incrementClock(_val); }
    public void interfere(Operand pseudo) {
	if(interferenceSet == null)
	    interferenceSet  = new OperandSet();
	interferenceSet.add(pseudo);
    }
    

    public Operand getReg() { return _reg; }
    /**
     * True when this operand and its _reg point at each other, for example A._reg == B and B._reg
     * == A.
     */
    final public boolean isATwin() { 
	if (_reg != null && _reg._reg == this)
	    return true;
	return false;
    }
    
    public abstract boolean memberOf(Operand op);
    abstract public Operand intersect(Operand op);
    public void remapOffset() {}
    public abstract void appendReads(OperandSet os, boolean lastmodify);
    public abstract void appendWrites(OperandSet os, boolean lastmodify);
    
    /**
     * Object.clone makes a shallow copy, so the clone shares interferenceSet and every operand or
     * instruction it refers to.
     */
    public Object clone() {
	try {
	    return super.clone();
	}
	catch(CloneNotSupportedException cnse) {
	    throw new InternalError("Operand does not implement Cloneable");
	}
    }
    
    public Operand(int hashCode) {
	_hashCode = hashCode;
    }

    /**
     * Checks explicit interference first, then whether any live pseudo already outputs to that.
     * Every element of st.livevars must be a PseudoOperand, or the cast fails.
     */
    public boolean interferes(Operand that, AllocationState st) {
	if (interferenceSet != null) {
	    if (interferenceSet.contains(that)) {
		return true;
	    }	
	}
    
	for (Iterator p = st.livevars.iterator();p.hasNext();) {
	    PseudoOperand r = (PseudoOperand) p.next();
	    if (r.output_location == that) {
		return true;
	    }
	}
	return false;
    }
    
    public boolean equals(Object o){
	if (this == o) return true;
	if (! (o instanceof Operand)) return false;
	Operand po=(Operand)o;
	// All fields are compared with ==, except _cpf, which uses equals and treats two nulls as
	// equal. _hashCode, src, dest, _of and interferenceSet are left out of the comparison.
	if (po._val == _val &&
	    po._reg == _reg &&
	    po._type == _type &&
	    po._size == _size &&
	    po._isPtr == _isPtr &&
		po._legal == _legal &&
	    po._target == _target &&
	    po._indexReg == _indexReg &&
	    ( _cpf == null ? 
		(po._cpf == null) : 
		_cpf.equals(po._cpf) )) {
	    return true;
	}
	else {
  	    return false;
	} 
    }
   
    public final int hashCode() { return _hashCode; }

}

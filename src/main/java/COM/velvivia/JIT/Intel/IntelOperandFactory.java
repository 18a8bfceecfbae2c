/*
 * Creates IntelOperand instances of each form, setting the _type, _val, _size and register fields
 * that IntelOperand reads. The constructor reserves the six wildcard operands at indices 10016 to
 * 10021 through reg32, in the order ANYREG, ANYINTREG, ANYFPREG, ANYPSPILLLOC, ANYNPSPILLLOC,
 * EMPTY. IntelOperand's membership and intersection tests compare against these by identity.
 */
package COM.velvivia.JIT.Intel;

import COM.velvivia.JIT.DAGNode;
import COM.velvivia.JIT.Operand;
import COM.velvivia.JIT.OperandFactory;

public class IntelOperandFactory extends OperandFactory
{
    protected Operand getOperand() {
        return new IntelOperand(this, getHashCode());
    }
    
    public IntelOperandFactory() {
        super(IntelOperand.numRegs+IntelOperand.nWildCardRegs);
        
        int next = IntelOperand.firstWildCardReg;
        ANYREG = reg32(next++);
        ANYINTREG = reg32(next++);
        ANYFPREG = reg32(next++);
        ANYPSPILLLOC = reg32(next++);
        ANYNPSPILLLOC = reg32(next++);
        EMPTY = reg32(next++);
    }
    
    public final Operand getPseudo(Operand vr, int size, Operand wildcard) {
        return getPseudo( vr, (byte)size, wildcard,false);
    }
    
    public final Operand getPtrPseudo(Operand pr, Operand wildcard) {
        return getPseudo( pr, (byte)4,wildcard,true);
    }
    
    /**
     * An FP spill is a type 1 operand with _val -1 whose _reg holds a non-pointer spill pseudo of
     * the same size.
     */
    public final Operand getFPSpill(byte size) {
        Operand retval = getOperand();
        retval._type = 1;
        retval._val = -1 /*SPILL_FP*/;
        retval._size = size;
        retval._reg = getPseudo( ANYNPSPILLLOC, size, ANYNPSPILLLOC, false);
        return retval;
    } 
    
    // Used by engine to make operands from regs.
    public final Operand getFPReg(int regNum) {
        // Builds a fresh type 1 operand on each call without range-checking regNum.
        Operand retval = getOperand();
        retval._type = 1;
        retval._val = regNum;
        retval._size = 4; // double word
        return retval;
    }
    
    public final Operand dwBaseReg(int val, Operand base) {
        Operand retval = getOperand();
        retval._type = 2;
        retval._val = val;
        retval._reg = base;
        
        return retval; 
    }
    
    public final Operand indexed(Operand offset, int size, Operand index) {
        return indexed(0,offset,size,index);
    }
    
    /**
     * val is the displacement, offset the base register and index the scaled register. A scale
     * outside 1, 2, 4 or 8, such as 3, throws InternalError.
     */
    public final Operand indexed(int val, Operand offset, int size, Operand index) {
        Operand retval = getOperand();
        retval._type = 4;
        retval._size = (byte)size;
        retval._val = val;
        
        if ( size == 1 || size == 2 || size == 4 || size == 8 )
            retval._indexReg = index;
        else
            throw new InternalError("index size is "+size+", must be 1, 2, 4 or 8");
        
        retval._reg = offset;		

        return retval;
    }
    
    /**
     * Keeps the constant pool entry and an offset; toString shows them as entry+offset when the
     * offset is nonzero.
     */
    public final Operand staticFieldRef(Object cpf, int offset) {
        Operand retval = getOperand();
        retval._type = 8;
        retval._val = offset; 
        retval._cpf = cpf;
        return retval;
    }
    
    public final Operand relocatedImmediate(int template) {
        Operand retval = getOperand();
        retval._type = 7;
        retval._val = template;
        return retval;
    }
    
    public final Operand dagArray(DAGNode[] dagArray) {
        IntelOperand retval = (IntelOperand)getOperand();
        retval._type = 5;
        retval._DAGArray = dagArray;
        return retval;
    }
    
    /**
     * ESI and EDI serve as the pointer and non-pointer registers; IntelOperand's appendReads and
     * appendWrites leave both out of their sets, and initAllocator does not free them.
     */
    public Operand getPAPReg() {
        return regs[IntelOperand.ESI];
    }
    
    public Operand getNPAPReg() {
        return regs[IntelOperand.EDI];
    }

}

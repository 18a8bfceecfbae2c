package COM.velvivia.JIT.arm;
import COM.velvivia.JIT.DAGBytecodeVisitor;
import COM.velvivia.JIT.DAGNode;
import COM.velvivia.JIT.Instruction;
import COM.velvivia.JIT.JITOffsets;
import COM.velvivia.JIT.Operand;
import COM.velvivia.JIT.StackOperand;
import COM.velvivia.JIT.StackOperandFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

class arm implements JITOffsets {
    protected armOperandFactory _of;
    protected StackOperandFactory _sof;

  final Operand regs(long i){ return _of.regs[(int)i];}
  final Operand regs(int i){ return _of.regs[i];}

    public static boolean generate_shortStubCalls =
      "true".equals(System.getProperty("jit.arm.shortStubCalls"));
    public static boolean generate_shortMethodLink =
      "true".equals(System.getProperty("jit.arm.shortMethodLink"));
    public static boolean generate_staticMethodLink =
      "true".equals(System.getProperty("jit.arm.staticMethodLink"));
    /**
     * Overflow checks are dropped only when the property is exactly "false"; if it is unset they
     * stay.
     */
    static boolean elide_overflow = "false".equals(System.getProperty("jit.overflow"));
    
    public static final int arrayIndexReg = 0;
    armInstruction arraybounds[] = new armInstruction[16];
    armInstruction indexbounds[] = new armInstruction[16];
    protected armInstruction arraybounds0;
    protected armInstruction arraybounds1;
    protected armInstruction indexbounds0;
    protected Operand lastresult;
    protected Operand lastresultHi;
    armJITCompiler _compiler;
    DAGBytecodeVisitor _dbv;
    armInstruction epilogLabel;
    Vector    pendingConstants = new Vector();
    Map constants = new HashMap();
    Map staticFields = new HashMap();
    boolean softFP;
    boolean big_endian;
    private int insnCount;
    // number of set bits in each 4-bit value
    static final byte[] nbits = {0, 1, 1, 2, 1, 2, 2, 3, 1, 2, 2, 3, 2, 3, 3, 4};

    arm(armJITCompiler compiler, armOperandFactory operandFactory, StackOperandFactory sof,
	DAGBytecodeVisitor dbv, boolean fp, boolean be) {
	_compiler = compiler;
	_of = operandFactory;
	_sof = sof;
	_dbv = dbv;
	// The flag passed in means hardware floating point, so softFP holds its negation.
	softFP = !fp;
	big_endian = be;
    }

    Operand dup(Operand src) {
	Operand dst = _of.getPseudo(_of.ANYINTREG, src._size, _of.ANYINTREG, src._isPtr);
	_compiler.addInsn(new armInstruction((short) 38, dst, src));
	return dst;
    }

    void label() {
	_dbv.validateForest();
	_dbv.validateForest();
	DAGNode p, seq;
      
	// label the subtrees of each statement so that they match some
	// rule, then generate code for the statement
	for (p = _dbv._codeList.next; p != _dbv._codeList; p = seq) {
	    seq = p.next;
	    _dbv.removeFromCodeList(p);
	    labelNode(p);
	    if (armJITCompiler._jit_debug) {
		_compiler.addInsn(new armInstruction(p.toString()));
	    }
	    // Each statement is labelled bottom-up and then emitted at once, so code comes out in the
	    // code list's order.
	    genstmt(p, _of.ANYINTREG);
	}
    }

    /**
     * Emits the out-of-line range-check blocks collected while generating code, each followed by
     * its runtime stub call. A block whose seqnext is non-null is already in the instruction list
     * and is skipped, so calling this twice adds nothing new.
     */
    public void insertArrayBounds(Instruction insertFollowing) {
	_compiler.insertFollowing = insertFollowing;
	final int index = 0;
	if (arraybounds1 != null && arraybounds1.seqnext == null) {
	    _compiler.addInsn(arraybounds1);
	    _compiler.addStubCall(_of.relocated(26));
	}
	for (int i = 0; i < arraybounds.length; i++){
	    if (arraybounds[i] != null && arraybounds[i].seqnext == null) {
		_compiler.addInsn(arraybounds[i]);
		// The stub expects its argument in register 0, so a check recorded for any other register
		// first copies that register into register 0.
		if (i != index) {
		    Operand index_register = regs(index);
		    Operand array_register = regs(i);
		    _compiler.addInsn(new armInstruction((short) 38, index_register, array_register));
		}
		_compiler.addStubCall(_of.relocated(22));
	    }
	}
	for (int i = 0; i < indexbounds.length; i++){
	    if (indexbounds[i] != null && indexbounds[i].seqnext == null) {
		_compiler.addInsn(indexbounds[i]);
		if (i != index) {
		    Operand index_register = regs(index);
		    Operand array_register = regs(i);
		    _compiler.addInsn(new armInstruction((short) 38, index_register, array_register));
		}
		_compiler.addStubCall(_of.relocated(44));
	    }
	}
	// Later instructions go at the tail of the list again instead of after the inserted blocks.
	_compiler.insertFollowing = _compiler.inslist.seqprior;
    }
    void labelNode(DAGNode p) {
	if (p != null) {
	    labelNode(p._left);		// label the kids
	    labelNode(p._right);
	    recordMatches(p);		// record rule matches
	}
    }
	      

    /**
     * Marks every slot of the pointer temp area as written by the instruction, one per 4-byte
     * word, so no value cached from these slots is trusted across it.
     */
    private void trashPTemps(Instruction instruction) {
	short max_p_stack = _dbv._method.max_p_stack;
	for (int i = 0; i < max_p_stack; i++) {
	    instruction.writes(_sof.getStackOperand(i*4, StackOperand.regs[6]));
	}
    }

    /**
     * Does the same for the non-pointer temp area.
     */
    private void trashNPTemps(Instruction instruction) {
	short max_np_stack = _dbv._method.max_np_stack;
	for (int i = 0; i < max_np_stack; i++) {
	    instruction.writes(_sof.getStackOperand(i*4, StackOperand.regs[7]));
	}
    }


    DAGNode genbaseoffset(DAGNode p, Operand dummy) {
	if (p.lhs == 0)
	    return p;
	switch (p._ruleNT_0) {
	case 0:
	    _compiler.usesNPAP = true;
	    p._operand = _sof.getStackOperand((int)p._value, StackOperand.regs[3]);
	    p.lhs = 0;
	    break;
	case 1:
	    _compiler.usesPAP = true;
	    p._operand = _sof.getStackOperand((int)p._value, StackOperand.regs[4]);
	    p.lhs = 0;
	    break;
	case 2:
	    _compiler.usesNPAP = true;
	    p._operand = _sof.getStackOperand((int)p._value, StackOperand.regs[5]);
	    p.lhs = 0;
	    break;
	case 3:
	    _compiler.usesPAP = true;
	    p._operand = _sof.getStackOperand((int)p._value, StackOperand.regs[2]);
	    p.lhs = 0;
	    break;
	case 4:
	    _compiler.usesPAP = true;
	    p._operand = _sof.getStackOperand((int)p._value, StackOperand.regs[6]);
	    p.lhs = 0;
	    break;
	case 5:{
	    p._left = genreg(p._left, _of.ANYINTREG);
	    // The base register is copied into a fresh pseudo first, so the address operand never
	    // shares the register held in the subtree's _operand.
	    Operand left = dup(p._left._operand);
	    p._operand = _of.baseOffset(left, (int)p._right._value);
	    p.lhs = 0;
	    break;}
	case 6:
	    _compiler.usesNPAP = true;
	    p._operand = _sof.getStackOperand((int)p._value, StackOperand.regs[7]);
	    p.lhs = 0;
	    break;
	case 7: 
	    p = genbaseoffsetshort(p, dummy);
	    p.lhs = 0;
	    break;
	default:
	    throw new InternalError("baseoffset: no jburg rule for "+p);
	}
	return p;
    }

    DAGNode genbaseoffsetshort(DAGNode p, Operand dummy) {
	if (p.lhs == 1)
	    return p;
	switch (p._ruleNT_1) {
	case 8:{
	    _compiler.usesPAP = true;
	    // A zero offset from this base is the method pointer slot, so the visitor must keep the
	    // method pointer available.
	    if (p._value == 0) {
		_dbv._needMethodPtr = true;
	    }
	    p._operand = _sof.getStackOperand((int)p._value, StackOperand.regs[8]);
	    p.lhs = 1;
	    break;}
	
	case 9:
	    p = genreg(p, _of.ANYINTREG);
	    Operand dst = dup(p._operand);
	    p._operand = _of.baseOffset(dst, 0);
	    p.lhs = 1;
	    break;
	case 10:
	    _compiler.usesNPAP = true;
	    p._operand = _sof.getStackOperand((int)p._value, StackOperand.regs[9]);
	    p.lhs = 1;
	    break;
	case 11:{
	    p._left = genreg(p._left, _of.ANYINTREG);
	    Operand left = dup(p._left._operand);
	    p._operand = _of.baseOffset(left, (int)p._right._value);
	    p.lhs = 1;
	    break;}
	default:
	    throw new InternalError("baseoffsetshort: no jburg rule for "+p);
	}
	return p;
    }

    DAGNode genbaseplusindex(DAGNode p, Operand dummy) {
	Operand lhs, rhs;
	if (p.lhs == 2)
	    return p;
	switch (p._ruleNT_2) {
	case 12:{
	    // Rule 12 keeps p._left and p._right as they are and reads their _operand directly; it
	    // does not reassign them from genreg's result as the other rules do.
	    genreg(p._left, _of.ANYPTRREG);
	    genreg(p._right, _of.ANYINTREG);
	    lhs = dup(p._left._operand);
	    rhs = dup(p._right._operand);
	    p._operand = _of.basePlusIndex(lhs, rhs, 0);
	    p.lhs = 2;
	    return p;}
	default:
	    throw new InternalError("baseplusindex: no jburg rule for "+p);
	}
    }

    /**
     * Each DAGNode caches its last reduction in lhs: 0 baseoffset, 1 baseoffsetshort, 2
     * baseplusindex, 3 dbaseoffset. A node already reduced to the requested nonterminal is
     * returned unchanged, so shared subtrees generate code only once.
     */
    DAGNode gendbaseoffset(DAGNode p, Operand dummy) {
	if (p.lhs == 3)
	    return p;
	switch (p._ruleNT_3) {
	case 13:{   
	    p._left = genreg(p._left, _of.ANYINTREG);
	    Operand left = dup(p._left._operand);
	    p._operand = _of.baseOffset(left, (int)p._right._value);
	    // A two-word value reached through a pointer keeps its low word at the given offset and
	    // its high word four bytes above it, both off the same copied base register.
	    p._operandHi = _of.baseOffset(left, (int)p._right._value+4);
	    p.lhs = 3;
	    break;}
	case 14:
	    p = genreg(p, _of.ANYINTREG);
	    Operand rg = dup(p._operand);
	    p._operandHi = _of.baseOffset(rg, 4);
	    p._operand = _of.baseOffset(rg, 0);
	    p.lhs = 3;
	    break;
	case 15:
	    _compiler.usesNPAP = true;
	    p._operandHi = _sof.getStackOperand((int)p._value, StackOperand.regs[5]);
	    // On stack slots the high word sits at the lower offset and the low word four bytes above
	    // it, the reverse of the heap case in rule 13; with _value 8 the high word is at 8 and the
	    // low word at 12.
	    p._operand = _sof.getStackOperand((int)p._value+4, StackOperand.regs[5]);
	    p.lhs = 3;
	    break;
	case 16:
	    _compiler.usesNPAP = true;
	    p._operandHi = _sof.getStackOperand((int)p._value, StackOperand.regs[7]);
	    p._operand = _sof.getStackOperand((int)p._value+4, StackOperand.regs[7]);
	    p.lhs = 3;
	    break;
	case 17:
	    _compiler.usesNPAP = true;
	    p._operandHi = _sof.getStackOperand((int)p._value, StackOperand.regs[3]);
	    p._operand = _sof.getStackOperand((int)p._value+4, StackOperand.regs[3]);
	    p.lhs = 3;
	    break;
	default:
	    throw new InternalError("dbaseoffset: no jburg rule for "+p);
	}
	return p;
    }

}

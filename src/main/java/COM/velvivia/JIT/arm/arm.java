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
import COM.velvivia.JIT.Allocator;
import COM.velvivia.PercClassLoader.Method;
import COM.velvivia.PercClassLoader.NativeOrDebugMethod;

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
    // Bounds-check labels, indexed by the register number of the compared value.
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
    // pending constants that haven't been dumped yet.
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


   // floating-point reductions
  /**
   * Reduces a DAG node under the freg nonterminal and returns it with its value in
   * pseudo-registers. The match is picked by _ruleNT_4, and every rule ends by setting lhs to 4. A
   * second call on the same node therefore emits nothing. Any rule number outside 18 to 46 throws
   * InternalError. The per argument is used only by the two-word results passed to getLongReg.
   */
  DAGNode genfreg(DAGNode node, Operand per)
    {
    // A node already reduced to this nonterminal keeps its operands, so shared DAG nodes are only
    // emitted once.
    if (node.lhs == 4) return node;
    switch (node._ruleNT_4) {
      case 18:
        {
        DAGNode n = node._left;
        n = genreg(n, regs(0));
        node._left = n;

        // Pins the stub's argument to register 0 and its result to register 0 as well. The fixed
        // registers are then copied to and from ANYINTREG pseudos, so the allocator is free on
        // both sides of the call.
        Operand fr = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
        Operand ir = _of.getPseudo(regs(0));
        node._operand = _of.getPseudo(_of.ANYINTREG);
        _compiler.addInsn(new armInstruction((short) 38, fr, n._operand));
        armInstruction ain = _compiler.addStubCall(_of.relocated(53));
        ain.reads(fr);
        ain.writes(ir);
        // Register 0 is declared written, not trashed, because it holds the result. Registers 1,
        // 2, 3 and 12 are declared trashed by the stub, so no live value may be kept in them
        // across the call.
        ain.trashes(_of, regs(1));
        ain.trashes(_of, regs(2));
        ain.trashes(_of, regs(3));
        ain.trashes(_of, regs(12));
        _compiler.addInsn(new armInstruction((short) 38, node._operand, ir));
        node.lhs = 4;
        break;
        }
      case 19:
        {
        DAGNode n = node._left;
        n = genfreg(n, regs(0));
        node._left = n;

        Operand fr0 = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
        Operand fr1 = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
        Operand ir = _of.getPseudo(regs(0));
        node._operand = _of.getPseudo(_of.ANYINTREG);
        // The two-word operand is split across registers 0 and 1, with the low word in 0 and the
        // high word in 1. Here the operand order is the same whatever big_endian is set to.
        _compiler.addInsn(new armInstruction((short) 38, fr0, n._operand));  // low
        _compiler.addInsn(new armInstruction((short) 38, fr1, n._operandHi)); // high
        armInstruction ain = _compiler.addStubCall(_of.relocated(61));
        ain.reads(fr0);
        ain.reads(fr1);
        ain.writes(ir);
        ain.trashes(_of, regs(1));
        ain.trashes(_of, regs(2));
        ain.trashes(_of, regs(3));
        ain.trashes(_of, regs(12));
        _compiler.addInsn(new armInstruction((short) 38, node._operand, ir));
        node.lhs = 4;
        break;
        }
      case 20:
        {
        DAGNode a = node._left;
        DAGNode b = node._right;
        a = genfreg(a, regs(0));
        // The second argument is evaluated into register 1 after the first went to register 0. The
        // stub reads both registers, so the two arguments must not be assigned to the same fixed
        // register.
        b = genfreg(b, regs(1));
        node._left = a;
        node._right = b;

        Operand rs = _of.getPseudo(regs(0));
        node._operand = _of.getPseudo(_of.ANYINTREG);
        Operand fa = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
        Operand fb = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
        _compiler.addInsn(new armInstruction((short) 38, fa, a._operand));
        _compiler.addInsn(new armInstruction((short) 38, fb, b._operand));

        armInstruction ain = _compiler.addStubCall(_of.relocated(47));
        ain.reads(fa);
        ain.reads(fb);
        ain.trashes(_of, regs(1));
        ain.trashes(_of, regs(2));
        ain.trashes(_of, regs(3));
        ain.trashes(_of, regs(12));
        // Under softFP the stub returns its result in register 0. Otherwise the result is left on
        // the stack.
        if (softFP) {
          ain.writes(rs);
          _compiler.addInsn(new armInstruction((short) 38, node._operand, rs));
        } else {
          // result word is popped off the stack
          ain.trashes(_of, regs(0));
          // Only this branch lists register 0 as trashed, because no result is read from it.
          // Instruction 111 is emitted before the pop. The pop is a post-indexed load through
          // register 13 that adds 4 after each word.
          _compiler.addInsn(new armInstruction((short) 111));
          _compiler.addInsn(new armInstruction((short) 84, node._operand, _of.postIndexed(regs(13), 4)));
          }
        node.lhs = 4;
        break;
        }
      case 21:
        {
        DAGNode a = node._left;
        // The returned node is not stored back into node._left here, unlike the other rules. The
        // rule only reads a._operand and a._operandHi.
        genreg(a, regs(0));

        Operand fa0 = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
        Operand fa1 = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
        Operand rd = _of.getPseudo(regs(0));
        node._operand = _of.getPseudo(_of.ANYINTREG);

        // The word order in registers 0 and 1 follows big_endian. When big_endian is set, the high
        // word goes to register 0 and the low word to register 1; otherwise the order is reversed.
        if (big_endian) {
          _compiler.addInsn(new armInstruction((short) 38, fa0, a._operandHi));
          _compiler.addInsn(new armInstruction((short) 38, fa1, a._operand));
        } else {
          _compiler.addInsn(new armInstruction((short) 38, fa0, a._operand));
          _compiler.addInsn(new armInstruction((short) 38, fa1, a._operandHi));
          }
        armInstruction ain = _compiler.addStubCall(_of.relocated(55));
        ain.reads(fa0);
        ain.reads(fa1);
        ain.trashes(_of, regs(1));
        ain.trashes(_of, regs(2));
        ain.trashes(_of, regs(3));
        ain.trashes(_of, regs(12));
        if (softFP) {
          ain.writes(rd);
          _compiler.addInsn(new armInstruction((short) 38, node._operand, rd));
        } else {
          // result word is popped off the stack
          ain.trashes(_of, regs(0));
          _compiler.addInsn(new armInstruction((short) 111));
          _compiler.addInsn(new armInstruction((short) 84, node._operand, _of.postIndexed(regs(13), 4)));
          }
        node.lhs = 4;
        break;
        }
      case 22:
        {
        DAGNode a = node._left;
        a = genfreg(a, regs(0));
        node._left = a;

        // The result pseudos for registers 0 and 1 are created before getLongReg allocates the
        // node's own pair. Under softFP the stub writes them, and they are then copied into
        // node._operand and node._operandHi.
        Operand fa0 = _of.getPseudo(regs(0));
        Operand fa1 = _of.getPseudo(regs(1));
        getLongReg(node, _of.ANYINTREG, per);
        Operand p0 = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
        Operand p1 = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
        // The high word is moved before the low word in these rules. The stub reads both
        // registers, so either order leaves the same values in place.
        _compiler.addInsn(new armInstruction((short) 38, p1, a._operandHi)); // high
        _compiler.addInsn(new armInstruction((short) 38, p0, a._operand)); // low
        armInstruction ain = _compiler.addStubCall(_of.relocated(64));
        ain.reads(p0);
        ain.reads(p1);
        // Registers 0 and 1 are not listed as trashed when they carry the result. Under softFP
        // they are declared written instead. On the stack path they are added to the trashed set
        // below.
        ain.trashes(_of, regs(2));
        ain.trashes(_of, regs(3));
        ain.trashes(_of, regs(12));
        if (softFP) {
          ain.writes(fa0);
          ain.writes(fa1);
          _compiler.addInsn(new armInstruction((short) 38, node._operand, fa0));
          _compiler.addInsn(new armInstruction((short) 38, node._operandHi, fa1));
        } else {
          // result words are popped off the stack
          ain.trashes(_of, regs(0));
          ain.trashes(_of, regs(1));
          // Instruction 112 comes before the two-word pop. The low word is popped into
          // node._operand first, and the high word follows 4 bytes higher.
          _compiler.addInsn(new armInstruction((short) 112));
          _compiler.addInsn(new armInstruction((short) 84, node._operand, _of.postIndexed(regs(13), 4)));
          _compiler.addInsn(new armInstruction((short) 84, node._operandHi, _of.postIndexed(regs(13), 4)));
          }
        node.lhs = 4;
        break;
        }
      case 23:
        {
        DAGNode a = node._left;
        DAGNode b = node._right;
        a = genfreg(a, regs(0));
        node._left = a;
        // The second argument of a two-word operation starts at register 2 and fills registers 2
        // and 3. The first argument fills registers 0 and 1. All four registers are read by the
        // stub.
        b = genfreg(b, regs(2));
        node._right = b;

        Operand fa0 = _of.getPseudo(regs(0));
        Operand fa1 = _of.getPseudo(regs(1));
        getLongReg(node, _of.ANYINTREG, per);
        Operand p00 = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
        Operand p01 = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
        Operand p10 = _of.getPseudo(regs(2), (byte) 4, regs(2), false);
        Operand p11 = _of.getPseudo(regs(3), (byte) 4, regs(3), false);
        _compiler.addInsn(new armInstruction((short) 38, p01, a._operandHi)); // high
        _compiler.addInsn(new armInstruction((short) 38, p00, a._operand)); // low
        _compiler.addInsn(new armInstruction((short) 38, p11, b._operandHi)); // high
        _compiler.addInsn(new armInstruction((short) 38, p10, b._operand)); // low
        armInstruction ain = _compiler.addStubCall(_of.relocated(35));
        ain.reads(p00);
        ain.reads(p01);
        ain.reads(p10);
        ain.reads(p11);
        ain.trashes(_of, regs(2));
        ain.trashes(_of, regs(3));
        ain.trashes(_of, regs(12));
        if (softFP) {
          ain.writes(fa0);
          ain.writes(fa1);
          _compiler.addInsn(new armInstruction((short) 38, node._operand, fa0));
          _compiler.addInsn(new armInstruction((short) 38, node._operandHi, fa1));
        } else {
          // result words are popped off the stack
          ain.trashes(_of, regs(0));
          ain.trashes(_of, regs(1));
          _compiler.addInsn(new armInstruction((short) 112));
          _compiler.addInsn(new armInstruction((short) 84, node._operand, _of.postIndexed(regs(13), 4)));
          _compiler.addInsn(new armInstruction((short) 84, node._operandHi, _of.postIndexed(regs(13), 4)));
          }
        node.lhs = 4;
        break;
        }
      case 24:
        {
        // Splits the 64-bit constant into two 32-bit loads. Unlike the other two-word rules,
        // node._operand receives the upper 32 bits here. For example, 0x0000000100000002 loads 1
        // into _operand. The second mask, & ~0, removes no bits, so the int cast keeps the low 32
        // bits and loads 2 into _operandHi.
        getLongReg(node, _of.ANYINTREG, per);
        loadconst32(node._operand, (int)(node._value >>> 32));
        loadconst32(node._operandHi, (int)((node._value) & ~0));
        node.lhs = 4;
        break;
        }
      case 25:
        {
        DAGNode a = node._left;
        // The address is formed by genbaseoffset, and instruction 29 reads through it into a new
        // ANYINTREG pseudo.
        a = genbaseoffset(a, _of.ANYINTREG);
        node._left = a;
        node._operand = _of.getPseudo(_of.ANYINTREG);
        _compiler.addInsn(new armInstruction((short) 29, node._operand, a._operand));
        node.lhs = 4;
        break;
        }
      case 26:
        {
        DAGNode a = node._left;
        // The variable's register is used directly without a copy, so the node shares an operand
        // with its child. The result of genvreg is not stored into node._left here.
        genvreg(a, _of.ANYINTREG);
        node._operand = a._operand;
        node.lhs = 4;
        break;
        }
      case 27:
        {
        DAGNode rv0 = node._left;
        rv0 = genfreg(rv0, regs(0));
        node._left = rv0;
        // Unlike the rules that test softFP, this stub always returns its result in register 0 and
        // never through the stack.
        Operand rs0 = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
        Operand rs0a = _of.getPseudo(regs(0));
        node._operand = _of.getPseudo(_of.ANYINTREG);
        _compiler.addInsn(new armInstruction((short) 38, rs0, rv0._operand));
        armInstruction ain = _compiler.addStubCall(_of.relocated(57));
        ain.reads(rs0);
        ain.writes(rs0a);
        ain.trashes(_of, regs(1));
        ain.trashes(_of, regs(2));
        ain.trashes(_of, regs(3));
        ain.trashes(_of, regs(12));
        _compiler.addInsn(new armInstruction((short) 38, node._operand, rs0a));
        node.lhs = 4;
        break;
        }
      case 28:
        {
        DAGNode rv0 = node._left;
        DAGNode rv1 = node._right;
        rv0 = genfreg(rv0, regs(0));
        node._left = rv0;
        rv1 = genfreg(rv1, regs(1));
        node._right = rv1;

        Operand rs0a = _of.getPseudo(regs(0));
        node._operand = _of.getPseudo(_of.ANYINTREG);
        Operand rs0 = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
        Operand rs1 = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
        _compiler.addInsn(new armInstruction((short) 38, rs0, rv0._operand));
        _compiler.addInsn(new armInstruction((short) 38, rs1, rv1._operand));
        armInstruction ain = _compiler.addStubCall(_of.relocated(45));
        ain.reads(rs0);
        ain.reads(rs1);
        ain.trashes(_of, regs(1));
        ain.trashes(_of, regs(2));
        ain.trashes(_of, regs(3));
        ain.trashes(_of, regs(12));
        if (softFP) {
          ain.writes(rs0a);
          _compiler.addInsn(new armInstruction((short) 38, node._operand, rs0a));
        } else {
          // result word is popped off the stack
          ain.trashes(_of, regs(0));
          _compiler.addInsn(new armInstruction((short) 111));
          _compiler.addInsn(new armInstruction((short) 84, node._operand, _of.postIndexed(regs(13), 4)));
          }
        node.lhs = 4;
        break;
        }
      case 29:
        {
        DAGNode a = node._left;
        a = genreg(a, regs(0));
        node._left = a;

        Operand p0 = _of.getPseudo(regs(0));
        Operand p1 = _of.getPseudo(regs(1));
        getLongReg(node, _of.ANYINTREG, per);
        Operand rs0 = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
        Operand rs1 = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
        if (big_endian) {
          // When big_endian is set, the low word goes to register 1 and the high word to register
          // 0.
          _compiler.addInsn(new armInstruction((short) 38, rs1, a._operand));
          _compiler.addInsn(new armInstruction((short) 38, rs0, a._operandHi));
        } else {
          _compiler.addInsn(new armInstruction((short) 38, rs1, a._operandHi)); // high
          _compiler.addInsn(new armInstruction((short) 38, rs0, a._operand)); // low
          }
        armInstruction ain = _compiler.addStubCall(_of.relocated(69));
        ain.reads(rs0);
        ain.reads(rs1);
        ain.trashes(_of, regs(2));
        ain.trashes(_of, regs(3));
        ain.trashes(_of, regs(12));
        if (softFP) {
          ain.writes(p0);
          ain.writes(p1);
          _compiler.addInsn(new armInstruction((short) 38, node._operand, p0));
          _compiler.addInsn(new armInstruction((short) 38, node._operandHi, p1));
        } else {
          // result words are popped off the stack
          ain.trashes(_of, regs(0));
          ain.trashes(_of, regs(1));
          _compiler.addInsn(new armInstruction((short) 112));
          _compiler.addInsn(new armInstruction((short) 84, node._operand, _of.postIndexed(regs(13), 4)));
          _compiler.addInsn(new armInstruction((short) 84, node._operandHi, _of.postIndexed(regs(13), 4)));
          }
        node.lhs = 4;
        break;
        }
      case 30:
        {
        DAGNode rv0 = node._left;
        rv0 = genreg(rv0, regs(0));
        node._left = rv0;

        // The single-word argument goes into register 0. The stub always returns two words in
        // registers 0 and 1, with no stack path.
        Operand fastin = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
        _compiler.addInsn(new armInstruction((short) 38, fastin, rv0._operand));
        Operand fastout0 = _of.getPseudo(regs(0));
        Operand fastout1 = _of.getPseudo(regs(1));
        getLongReg(node, _of.ANYINTREG, per);

        armInstruction ain = _compiler.addStubCall(_of.relocated(67));
        ain.reads(fastin);
        ain.writes(fastout0);
        ain.writes(fastout1);
        ain.trashes(_of, regs(2));
        ain.trashes(_of, regs(3));
        ain.trashes(_of, regs(12));

        // The stub's register 0 result goes to node._operand and its register 1 result to
        // node._operandHi.
        _compiler.addInsn(new armInstruction((short) 38, node._operand, fastout0));
        _compiler.addInsn(new armInstruction((short) 38, node._operandHi, fastout1));

        node.lhs = 4;
        break;
        }
      case 31:
        {
        DAGNode rv0 = node._left;
        rv0 = genfreg(rv0, regs(0));
        node._left = rv0;

        Operand fastin = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
        Operand fastout0 = _of.getPseudo(regs(0));
        Operand fastout1 = _of.getPseudo(regs(1));
        getLongReg(node, _of.ANYINTREG, per);

        _compiler.addInsn(new armInstruction((short) 38, fastin, rv0._operand));
        armInstruction ain = _compiler.addStubCall(_of.relocated(60));
        ain.reads(fastin);
        ain.writes(fastout0);
        ain.writes(fastout1);
        ain.trashes(_of, regs(2));
        ain.trashes(_of, regs(3));
        ain.trashes(_of, regs(12));

        _compiler.addInsn(new armInstruction((short) 38, node._operand, fastout0));
        _compiler.addInsn(new armInstruction((short) 38, node._operandHi, fastout1));

        node.lhs = 4;
        break;
        }
      case 32:
        {
        DAGNode a = node._left;
        a = genfreg(a, regs(0));
        node._left = a;

        Operand fa0 = _of.getPseudo(regs(0));
        Operand fa1 = _of.getPseudo(regs(1));
        getLongReg(node, _of.ANYINTREG, per);
        Operand p0 = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
        Operand p1 = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
        _compiler.addInsn(new armInstruction((short) 38, p1, a._operandHi)); // high
        _compiler.addInsn(new armInstruction((short) 38, p0, a._operand)); // low
        armInstruction ain = _compiler.addStubCall(_of.relocated(37));
        ain.reads(p0);
        ain.reads(p1);
        ain.trashes(_of, regs(2));
        ain.trashes(_of, regs(3));
        ain.trashes(_of, regs(12));
        if (softFP) {
          ain.writes(fa0);
          ain.writes(fa1);
          _compiler.addInsn(new armInstruction((short) 38, node._operand, fa0));
          _compiler.addInsn(new armInstruction((short) 38, node._operandHi, fa1));
        } else {
          // result words are popped off the stack
          ain.trashes(_of, regs(0));
          ain.trashes(_of, regs(1));
          _compiler.addInsn(new armInstruction((short) 112));
          _compiler.addInsn(new armInstruction((short) 84, node._operand, _of.postIndexed(regs(13), 4)));
          _compiler.addInsn(new armInstruction((short) 84, node._operandHi, _of.postIndexed(regs(13), 4)));
          }
        node.lhs = 4;
        break;
        }
      case 33:
        {
        DAGNode a0 = node._left;
        DAGNode b0 = node._right;
        a0 = genfreg(a0, regs(0));
        node._left = a0;
        b0 = genfreg(b0, regs(2));
        node._right = b0;

        Operand fa0 = _of.getPseudo(regs(0));
        Operand fa1 = _of.getPseudo(regs(1));
        getLongReg(node, _of.ANYINTREG, per);
        Operand p00 = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
        Operand p01 = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
        Operand p10 = _of.getPseudo(regs(2), (byte) 4, regs(2), false);
        Operand p11 = _of.getPseudo(regs(3), (byte) 4, regs(3), false);
        _compiler.addInsn(new armInstruction((short) 38, p01, a0._operandHi)); // high
        _compiler.addInsn(new armInstruction((short) 38, p00, a0._operand)); // low
        _compiler.addInsn(new armInstruction((short) 38, p11, b0._operandHi)); // high
        _compiler.addInsn(new armInstruction((short) 38, p10, b0._operand)); // low
        armInstruction ain = _compiler.addStubCall(_of.relocated(49));
        ain.reads(p00);
        ain.reads(p01);
        ain.reads(p10);
        ain.reads(p11);
        ain.trashes(_of, regs(2));
        ain.trashes(_of, regs(3));
        ain.trashes(_of, regs(12));
        if (softFP) {
          ain.writes(fa0);
          ain.writes(fa1);
          _compiler.addInsn(new armInstruction((short) 38, node._operand, fa0));
          _compiler.addInsn(new armInstruction((short) 38, node._operandHi, fa1));
        } else {
          // result words are popped off the stack
          ain.trashes(_of, regs(0));
          ain.trashes(_of, regs(1));
          _compiler.addInsn(new armInstruction((short) 112));
          _compiler.addInsn(new armInstruction((short) 84, node._operand, _of.postIndexed(regs(13), 4)));
          _compiler.addInsn(new armInstruction((short) 84, node._operandHi, _of.postIndexed(regs(13), 4)));
          }
        node.lhs = 4;
        break;
        }
      case 34:
        {
        // The constant is in the node itself, and only its low 32 bits are loaded.
        DAGNode a = node;	// const
        Operand rd = _of.getPseudo(_of.ANYINTREG);
        loadconst32(rd, (int)a._value);
        node._operand = rd;
        node.lhs = 4;
        break;
        }
      case 35:
        {
        DAGNode a = node._left;
        DAGNode b = node._right;
        a = genfreg(a, regs(0));
        node._left = a;
        b = genfreg(b, regs(2));
        node._right = b;

        Operand ra0 = _of.getPseudo(regs(0));
        Operand ra1 = _of.getPseudo(regs(1));
        getLongReg(node, _of.ANYINTREG, per);
        Operand f0 = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
        Operand f1 = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
        Operand f2 = _of.getPseudo(regs(2), (byte) 4, regs(2), false);
        Operand f3 = _of.getPseudo(regs(3), (byte) 4, regs(3), false);
        _compiler.addInsn(new armInstruction((short) 38, f1, a._operandHi)); // high
        _compiler.addInsn(new armInstruction((short) 38, f0, a._operand)); // low
        _compiler.addInsn(new armInstruction((short) 38, f3, b._operandHi)); // high
        _compiler.addInsn(new armInstruction((short) 38, f2, b._operand)); // low
        armInstruction ain = _compiler.addStubCall(_of.relocated(50));
        ain.reads(f0);
        ain.reads(f1);
        ain.reads(f2);
        ain.reads(f3);
        ain.trashes(_of, regs(2));
        ain.trashes(_of, regs(3));
        ain.trashes(_of, regs(12));
        if (softFP) {
          ain.writes(ra0);
          ain.writes(ra1);
          _compiler.addInsn(new armInstruction((short) 38, node._operand, ra0));
          _compiler.addInsn(new armInstruction((short) 38, node._operandHi, ra1));
        } else {
          // result words are popped off the stack
          ain.trashes(_of, regs(0));
          ain.trashes(_of, regs(1));
          _compiler.addInsn(new armInstruction((short) 112));
          _compiler.addInsn(new armInstruction((short) 84, node._operand, _of.postIndexed(regs(13), 4)));
          _compiler.addInsn(new armInstruction((short) 84, node._operandHi, _of.postIndexed(regs(13), 4)));
          }
        node.lhs = 4;
        break;
        }
      case 36:
        {
        DAGNode a = node._left;
        DAGNode b = node._right;
        a = genfreg(a, regs(0));
        node._left = a;
        b = genfreg(b, regs(2));
        node._right = b;

        Operand ra0 = _of.getPseudo(regs(0));
        Operand ra1 = _of.getPseudo(regs(1));
        getLongReg(node, _of.ANYINTREG, per);
        Operand f0 = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
        Operand f1 = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
        Operand f2 = _of.getPseudo(regs(2), (byte) 4, regs(2), false);
        Operand f3 = _of.getPseudo(regs(3), (byte) 4, regs(3), false);
        _compiler.addInsn(new armInstruction((short) 38, f1, a._operandHi)); // high
        _compiler.addInsn(new armInstruction((short) 38, f0, a._operand)); // low
        _compiler.addInsn(new armInstruction((short) 38, f3, b._operandHi)); // high
        _compiler.addInsn(new armInstruction((short) 38, f2, b._operand)); // low
        armInstruction ain = _compiler.addStubCall(_of.relocated(52));
        ain.reads(f0);
        ain.reads(f1);
        ain.reads(f2);
        ain.reads(f3);
        ain.trashes(_of, regs(2));
        ain.trashes(_of, regs(3));
        ain.trashes(_of, regs(12));
        if (softFP) {
          ain.writes(ra0);
          ain.writes(ra1);
          _compiler.addInsn(new armInstruction((short) 38, node._operand, ra0));
          _compiler.addInsn(new armInstruction((short) 38, node._operandHi, ra1));
        } else {
          // result words are popped off the stack
          ain.trashes(_of, regs(0));
          ain.trashes(_of, regs(1));
          _compiler.addInsn(new armInstruction((short) 112));
          _compiler.addInsn(new armInstruction((short) 84, node._operand, _of.postIndexed(regs(13), 4)));
          _compiler.addInsn(new armInstruction((short) 84, node._operandHi, _of.postIndexed(regs(13), 4)));
          }
        node.lhs = 4;
        break;
        }
      case 37:
        {
        DAGNode a = node._left;
        // gendbaseoffset supplies a two-word address pair. Each word is read by instruction 29
        // into the matching half of the long register pair.
        gendbaseoffset(a, _of.ANYPTRREG);
        getLongReg(node, _of.ANYINTREG, per);
        _compiler.addInsn(new armInstruction((short) 29, node._operand, a._operand));
        _compiler.addInsn(new armInstruction((short) 29, node._operandHi, a._operandHi));
        node.lhs = 4;
        break;
        }
      case 38:
        {
        DAGNode a = node._left;
        DAGNode b = node._right;
        a = genfreg(a, regs(0));
        node._left = a;
        b = genfreg(b, regs(2));
        node._right = b;

        Operand ra0 = _of.getPseudo(regs(0));
        Operand ra1 = _of.getPseudo(regs(1));
        getLongReg(node, _of.ANYINTREG, per);
        Operand f0 = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
        Operand f1 = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
        Operand f2 = _of.getPseudo(regs(2), (byte) 4, regs(2), false);
        Operand f3 = _of.getPseudo(regs(3), (byte) 4, regs(3), false);
        _compiler.addInsn(new armInstruction((short) 38, f1, a._operandHi)); // high
        _compiler.addInsn(new armInstruction((short) 38, f0, a._operand)); // low
        _compiler.addInsn(new armInstruction((short) 38, f3, b._operandHi)); // high
        _compiler.addInsn(new armInstruction((short) 38, f2, b._operand)); // low
        armInstruction ain = _compiler.addStubCall(_of.relocated(51));
        ain.reads(f0);
        ain.reads(f1);
        ain.reads(f2);
        ain.reads(f3);
        ain.trashes(_of, regs(2));
        ain.trashes(_of, regs(3));
        ain.trashes(_of, regs(12));
        if (softFP) {
          ain.writes(ra0);
          ain.writes(ra1);
          _compiler.addInsn(new armInstruction((short) 38, node._operand, ra0));
          _compiler.addInsn(new armInstruction((short) 38, node._operandHi, ra1));
        } else {
          // result words are popped off the stack
          ain.trashes(_of, regs(0));
          ain.trashes(_of, regs(1));
          _compiler.addInsn(new armInstruction((short) 112));
          _compiler.addInsn(new armInstruction((short) 84, node._operand, _of.postIndexed(regs(13), 4)));
          _compiler.addInsn(new armInstruction((short) 84, node._operandHi, _of.postIndexed(regs(13), 4)));
          }
        node.lhs = 4;
        break;
        }
      case 39:
        {
        DAGNode a = node._left;
        // Both words of the variable's registers are shared directly with no copy.
        a = genvreg(a, _of.ANYINTREG);
        node._left = a;
        node._operand = a._operand;
        node._operandHi = a._operandHi;
        node.lhs = 4;
        break;
        }
      case 40:
        {
        DAGNode a = node._left;
        a = genfreg(a, regs(0));
        node._left = a;

        Operand xout0 = _of.getPseudo(regs(0));
        Operand xout1 = _of.getPseudo(regs(1));
        getLongReg(node, _of.ANYINTREG, per);
        Operand fin0 = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
        Operand fin1 = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
        _compiler.addInsn(new armInstruction((short) 38, fin1, a._operandHi)); // high
        _compiler.addInsn(new armInstruction((short) 38, fin0, a._operand)); // low
        armInstruction ain = _compiler.addStubCall(_of.relocated(65));
        ain.reads(fin0);
        ain.reads(fin1);
        ain.trashes(_of, regs(2));
        ain.trashes(_of, regs(3));
        ain.trashes(_of, regs(12));
        if (softFP) {
          ain.writes(xout0);
          ain.writes(xout1);
          _compiler.addInsn(new armInstruction((short) 38, node._operand, xout0));
          _compiler.addInsn(new armInstruction((short) 38, node._operandHi, xout1));
        } else {
          // result words are popped off the stack
          ain.trashes(_of, regs(0));
          ain.trashes(_of, regs(1));
          _compiler.addInsn(new armInstruction((short) 112));
          _compiler.addInsn(new armInstruction((short) 84, node._operand, _of.postIndexed(regs(13), 4)));
          _compiler.addInsn(new armInstruction((short) 84, node._operandHi, _of.postIndexed(regs(13), 4)));
          }
        node.lhs = 4;
        break;
        }
      case 41:
        {
        DAGNode a = node._left;
        DAGNode b = node._right;
        a = genfreg(a, regs(0));
        node._left = a;
        b = genfreg(b, regs(1));
        node._right = b;

        Operand v0 = _of.getPseudo(regs(0));
        node._operand = _of.getPseudo(_of.ANYINTREG);
        Operand r0f = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
        Operand r1f = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
        _compiler.addInsn(new armInstruction((short) 38, r0f, a._operand));
        _compiler.addInsn(new armInstruction((short) 38, r1f, b._operand));
        armInstruction ain = _compiler.addStubCall(_of.relocated(48));
        ain.reads(r0f);
        ain.reads(r1f);
        ain.trashes(_of, regs(1));
        ain.trashes(_of, regs(2));
        ain.trashes(_of, regs(3));
        ain.trashes(_of, regs(12));
        if (softFP) {
          ain.writes(v0);
          _compiler.addInsn(new armInstruction((short) 38, node._operand, v0));
        } else {
          // result word is popped off the stack
          ain.trashes(_of, regs(0));
          _compiler.addInsn(new armInstruction((short) 111));
          _compiler.addInsn(new armInstruction((short) 84, node._operand, _of.postIndexed(regs(13), 4)));
          }
        node.lhs = 4;
        break;
        }
      case 42:
        {
        DAGNode a = node._left;
        a = genfreg(a, regs(0));
        node._left = a;

        Operand r00 = _of.getPseudo(regs(0));
        Operand r01 = _of.getPseudo(regs(1));
        getLongReg(node, _of.ANYINTREG, per);
        Operand rr0 = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
        Operand rr1 = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
        _compiler.addInsn(new armInstruction((short) 38, rr1, a._operandHi)); // high
        _compiler.addInsn(new armInstruction((short) 38, rr0, a._operand)); // low
        armInstruction ain = _compiler.addStubCall(_of.relocated(38));
        ain.reads(rr0);
        ain.reads(rr1);
        ain.trashes(_of, regs(2));
        ain.trashes(_of, regs(3));
        ain.trashes(_of, regs(12));
        if (softFP) {
          ain.writes(r00);
          ain.writes(r01);
          _compiler.addInsn(new armInstruction((short) 38, node._operand, r00));
          _compiler.addInsn(new armInstruction((short) 38, node._operandHi, r01));
        } else {
          // result words are popped off the stack
          ain.trashes(_of, regs(0));
          ain.trashes(_of, regs(1));
          _compiler.addInsn(new armInstruction((short) 112));
          _compiler.addInsn(new armInstruction((short) 84, node._operand, _of.postIndexed(regs(13), 4)));
          _compiler.addInsn(new armInstruction((short) 84, node._operandHi, _of.postIndexed(regs(13), 4)));
          }
        node.lhs = 4;
        break;
        }
      case 43:
        {
        DAGNode a = node._left;
        a = genfreg(a, regs(0));
        node._left = a;

        Operand r00 = _of.getPseudo(regs(0));
        Operand r01 = _of.getPseudo(regs(1));
        getLongReg(node, _of.ANYINTREG, per);
        Operand rr0 = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
        Operand rr1 = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
        _compiler.addInsn(new armInstruction((short) 38, rr1, a._operandHi)); // high
        _compiler.addInsn(new armInstruction((short) 38, rr0, a._operand)); // low
        armInstruction ain = _compiler.addStubCall(_of.relocated(39));
        ain.reads(rr0);
        ain.reads(rr1);
        ain.trashes(_of, regs(2));
        ain.trashes(_of, regs(3));
        ain.trashes(_of, regs(12));
        if (softFP) {
          ain.writes(r00);
          ain.writes(r01);
          _compiler.addInsn(new armInstruction((short) 38, node._operand, r00));
          _compiler.addInsn(new armInstruction((short) 38, node._operandHi, r01));
        } else {
          // result words are popped off the stack
          ain.trashes(_of, regs(0));
          ain.trashes(_of, regs(1));
          _compiler.addInsn(new armInstruction((short) 112));
          _compiler.addInsn(new armInstruction((short) 84, node._operand, _of.postIndexed(regs(13), 4)));
          _compiler.addInsn(new armInstruction((short) 84, node._operandHi, _of.postIndexed(regs(13), 4)));
          }
        node.lhs = 4;
        break;
        }
      case 44:
        {
        DAGNode a = node._left;
        DAGNode b = node._right;
        a = genfreg(a, regs(0));
        node._left = a;
        b = genfreg(b, regs(1));
        node._right = b;

        Operand r0 = _of.getPseudo(regs(0));
        node._operand = _of.getPseudo(_of.ANYINTREG);
        Operand f0 = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
        Operand f1 = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
        _compiler.addInsn(new armInstruction((short) 38, f0, a._operand));
        _compiler.addInsn(new armInstruction((short) 38, f1, b._operand));
        armInstruction ain = _compiler.addStubCall(_of.relocated(46));
        ain.reads(f0);
        ain.reads(f1);
        ain.trashes(_of, regs(1));
        ain.trashes(_of, regs(2));
        ain.trashes(_of, regs(3));
        ain.trashes(_of, regs(12));
        if (softFP) {
          ain.writes(r0);
          _compiler.addInsn(new armInstruction((short) 38, node._operand, r0));
        } else {
          // result word is popped off the stack
          ain.trashes(_of, regs(0));
          _compiler.addInsn(new armInstruction((short) 111));
          _compiler.addInsn(new armInstruction((short) 84, node._operand, _of.postIndexed(regs(13), 4)));
          }
        node.lhs = 4;
        break;
        }
      case 45:
        {
        DAGNode a0 = node._left;
        DAGNode b0 = node._right;
        // The left operand is placed in registers 2 and 3 and the right in registers 0 and 1. This
        // is the reverse of the other two-operand rules. The right operand is therefore the stub's
        // first argument.
        a0 = genfreg(a0, regs(2));
        node._left = a0;
        b0 = genfreg(b0, regs(0));
        node._right = b0;

        Operand r00 = _of.getPseudo(regs(0));
        Operand r01 = _of.getPseudo(regs(1));
        getLongReg(node, _of.ANYINTREG, per);
        Operand f00 = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
        Operand f01 = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
        Operand f10 = _of.getPseudo(regs(2), (byte) 4, regs(2), false);
        Operand f11 = _of.getPseudo(regs(3), (byte) 4, regs(3), false);
        // The moves below follow the swapped placement: the right operand b0 fills registers 0 and
        // 1, and the left operand a0 fills registers 2 and 3.
        _compiler.addInsn(new armInstruction((short) 38, f01, b0._operandHi));
        _compiler.addInsn(new armInstruction((short) 38, f00, b0._operand));
        _compiler.addInsn(new armInstruction((short) 38, f11, a0._operandHi));
        _compiler.addInsn(new armInstruction((short) 38, f10, a0._operand));
        armInstruction ain = _compiler.addStubCall(_of.relocated(36));
        ain.reads(f00);
        ain.reads(f01);
        ain.reads(f10);
        ain.reads(f11);
        ain.trashes(_of, regs(2));
        ain.trashes(_of, regs(3));
        ain.trashes(_of, regs(12));
        if (softFP) {
          ain.writes(r00);
          ain.writes(r01);
          _compiler.addInsn(new armInstruction((short) 38, node._operand, r00));
          _compiler.addInsn(new armInstruction((short) 38, node._operandHi, r01));
        } else {
          // result words are popped off the stack
          ain.trashes(_of, regs(0));
          ain.trashes(_of, regs(1));
          _compiler.addInsn(new armInstruction((short) 112));
          _compiler.addInsn(new armInstruction((short) 84, node._operand, _of.postIndexed(regs(13), 4)));
          _compiler.addInsn(new armInstruction((short) 84, node._operandHi, _of.postIndexed(regs(13), 4)));
          }
        node.lhs = 4;
        break;
        }
      case 46:
        {
        DAGNode rv0 = node._left;
        DAGNode rv1 = node._right;
        rv0 = genfreg(rv0, regs(0));
        node._left = rv0;
        rv1 = genfreg(rv1, regs(1));
        node._right = rv1;

        Operand rs0a = _of.getPseudo(regs(0));
        node._operand = _of.getPseudo(_of.ANYINTREG);
        Operand rs0 = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
        Operand rs1 = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
        _compiler.addInsn(new armInstruction((short) 38, rs0, rv0._operand));
        _compiler.addInsn(new armInstruction((short) 38, rs1, rv1._operand));
        armInstruction ain = _compiler.addStubCall(_of.relocated(62));
        ain.reads(rs0);
        ain.reads(rs1);
        ain.trashes(_of, regs(1));
        ain.trashes(_of, regs(2));
        ain.trashes(_of, regs(3));
        ain.trashes(_of, regs(12));
        if (softFP) {
          ain.writes(rs0a);
          _compiler.addInsn(new armInstruction((short) 38, node._operand, rs0a));
        } else {
          // result word is popped off the stack
          ain.trashes(_of, regs(0));
          _compiler.addInsn(new armInstruction((short) 111));
          _compiler.addInsn(new armInstruction((short) 84, node._operand, _of.postIndexed(regs(13), 4)));
          }
        node.lhs = 4;
        break;
        }
      default:
        // Reached only when the rule number is outside the cases handled above.
        throw new InternalError("freg: no jburg rule for " + node);
      }
    return node;
    }
  


   // Routines of the arm class that assign operands to DAG nodes
   // for stack-based, base-offset, register and constant forms.
	// Gives a long value a pair of memory operands, low and high word ordered by endianness.
	DAGNode genlbaseoffset(DAGNode dag, Operand preferred) {
		// lhs doubles as a memo of the nonterminal already reduced, so a node shared in the DAG is
		// only reduced once per form.
		if (dag.lhs == 5) return dag;
		switch (dag._ruleNT_5) {
			case 48:
				_compiler.usesNPAP = true;
				if(big_endian) {
					dag._operand = _sof.getStackOperand((int)dag._value, StackOperand.regs[3]);
					dag._operandHi = _sof.getStackOperand((int)dag._value+4, StackOperand.regs[3]);
				} else {
					// On little-endian the word at _value is the high half and _value+4 the low
					// half; big-endian swaps them. E.g. _value 16 gives high at 16, low at 20.
					dag._operandHi = _sof.getStackOperand((int)dag._value, StackOperand.regs[3]);
					dag._operand = _sof.getStackOperand((int)dag._value+4, StackOperand.regs[3]);
				}
				dag.lhs = 5;
				break;
			case 47:
				_compiler.usesNPAP = true;
				if(big_endian) {
					dag._operand = _sof.getStackOperand((int)dag._value, StackOperand.regs[7]);
					dag._operandHi = _sof.getStackOperand((int)dag._value+4, StackOperand.regs[7]);
				} else {
					dag._operandHi = _sof.getStackOperand((int)dag._value, StackOperand.regs[7]);
					dag._operand = _sof.getStackOperand((int)dag._value+4, StackOperand.regs[7]);
				}
				dag.lhs = 5;
				break;
			case 50:
				_compiler.usesNPAP = true;
				if(big_endian) {
					dag._operand = _sof.getStackOperand((int)dag._value, StackOperand.regs[5]);
					dag._operandHi = _sof.getStackOperand((int)dag._value+4, StackOperand.regs[5]);
				} else {
					dag._operandHi = _sof.getStackOperand((int)dag._value, StackOperand.regs[5]);
					dag._operand = _sof.getStackOperand((int)dag._value+4, StackOperand.regs[5]);
				}
				dag.lhs = 5;
				break;
			case 51:
				dag = genreg(dag, _of.ANYINTREG);
				// Both halves address off one register, so the reduced operand is duplicated and
				// shared by the two base-offset operands.
				Operand tmp=dup(dag._operand);
				if(big_endian)
				  { dag._operand = _of.baseOffset(tmp, 4);
				    dag._operandHi = _of.baseOffset(tmp, 0);
	 			  }
	 			else 
				  { dag._operandHi = _of.baseOffset(tmp, 4);
				    dag._operand = _of.baseOffset(tmp, 0);
				  }
				dag.lhs = 5;
				break;
			case 49:
				dag._left = genreg(dag._left, _of.ANYINTREG);
				Operand tmp2=dup(dag._left._operand);
				if(big_endian)
				  { dag._operandHi = _of.baseOffset(tmp2, (int)dag._right._value);
				    dag._operand = _of.baseOffset(tmp2, (int)dag._right._value + 4);
				  }
				else
				  { dag._operand = _of.baseOffset(tmp2, (int)dag._right._value);
				    dag._operandHi = _of.baseOffset(tmp2, (int)dag._right._value + 4);
				  }
				dag.lhs = 5;
				break;
			default:
				// Any rule number not listed means the selector produced no match for this form.
				throw new InternalError("lbaseoffset: no jburg rule for " + dag);
		}
		return dag;
	}

	// Loads a non-zero 32-bit constant into a fresh pseudo register.
	DAGNode gennzreg(DAGNode n, Operand preferred) {
		if (n.lhs == 6) return n;
		switch (n._ruleNT_6) {
		case 52:
			// Type 0 takes a pointer register and other types an integer register; the boolean
			// passed differs between the two cases.
			if (n._type == 0) n._operand = _of.getPseudo(_of.ANYPTRREG, (byte) 4, preferred, true);
			else n._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, preferred, false);
			loadconst32(n._operand, (int)n._value);
			n.lhs = 6;
			return n;
		default:
			throw new InternalError("nzreg: no jburg rule for " + n);
		}
	}

	// Gives a node a register or constant operand.
	DAGNode genrc(DAGNode dag, final Operand preferred) {
		if (dag.lhs==7) return dag;

		switch (dag._ruleNT_7) {
			case 53:
				// The 64-bit constant splits into two 32-bit words, e.g. 0x100000002 gives low 2
				// and high 1.
				dag._operand = _of.constant((int)(dag._value & 0xFFFFFFFF));
				dag._operandHi = _of.constant((int)(dag._value >>> 32 ));
				dag.lhs=7;
				break;
			case 54:
				dag = genreg(dag, preferred);
				dag.lhs = 7;
				break;
			case 55:
				dag._operand = _of.constant((int)(dag._value));
				dag.lhs = 7;
				break;
			case 56:
				// The pair uses consecutive registers, with the high word in the register numbered
				// one above the low word.
				dag._operandHi = regs(0L + dag._left._value + 1L);
				dag._operand = regs(0L + dag._left._value);
				dag.lhs = 7;
				break;
			default: throw new InternalError("rc: no jburg rule for " + dag);
		}

		return dag;
	}


   /*
    * Instruction selector for the ARM back end. Each gen method reduces a DAGNode to one nonterminal
    * and emits the matching instructions through _compiler, using operands from _of.
    */
    /////////////////////////////////////////////////////////////////////
    //                                                                 //
    //  reg nonterminal                                                //
    //                                                                 //
    /////////////////////////////////////////////////////////////////////

    DAGNode genreg(DAGNode node, Operand dst) {
        // Already reduced to a register
        if (node.lhs == 8)
            return node;
        // The switch picks the rule the labeller chose for the reg nonterminal. Every case must
        // leave the result in node._operand (and node._operandHi for two-word values) and set lhs
        // to 8, so a later visit returns at once and code for a shared node is never emitted
        // twice.
        switch (node._ruleNT_8) {
        // This is a helper call on two two-word operands. The halves are pinned to regs 0-3
        // because the stub reads its arguments from fixed registers.
        case 57: {
            // The left operand is pinned to regs(0)/(1) and the right to regs(2)/(3), so the later
            // copies into the fixed pseudos can collapse onto the same registers.
            node._left = genfreg(node._left, regs(0));
            node._right = genfreg(node._right, regs(2));
            Operand pseudo = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
            Operand pseudo1 = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
            Operand pseudo2 = _of.getPseudo(regs(2), (byte) 4, regs(2), false);
            Operand pseudo3 = _of.getPseudo(regs(3), (byte) 4, regs(3), false);
            // These copies go into fixed-register pseudos so the allocator can see the stub's
            // inputs. Without them the call would look as if it read nothing.
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._left._operandHi));
            _compiler.addInsn(new armInstruction((short) 38, pseudo2, node._right._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo3, node._right._operandHi));
            Operand pseudo4 = _of.getPseudo(regs(0));
            node._operand = _of.getPseudo(_of.ANYINTREG);
            // The reads, writes and trashes lists are the only record the allocator has of the
            // stub's register use. Regs 1-3 and 12 are clobbered, and the result comes back in
            // regs(0).
            armInstruction call = _compiler.addStubCall(_of.relocated(71));
            call.reads(pseudo);
            call.reads(pseudo1);
            call.reads(pseudo2);
            call.reads(pseudo3);
            call.writes(pseudo4);
            call.trashes(_of, regs(1));
            call.trashes(_of, regs(2));
            call.trashes(_of, regs(3));
            call.trashes(_of, regs(12));
            // The result is copied out of regs(0) into a free pseudo, so regs(0) is not held live
            // across the code that follows.
            _compiler.addInsn(new armInstruction((short) 38, node._operand, pseudo4));
            node.lhs = 8;
            break;
        }

        // Only the low bits of the count are applied, through a constant-31 operand. The return
        // values of the genreg calls are not stored back here.
        case 58: {
            genreg(node._left, _of.ANYINTREG);
            genreg(node._right, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._right._operand));
            Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
            // The count is combined with 31 before the shift operand is built from it.
            _compiler.addInsn(new armInstruction((short) 12, pseudo2, pseudo1, _of.constant(31)));
            _compiler.addInsn(new armInstruction((short) 38, node._operand, _of.reglrreg(pseudo, pseudo2)));
            node.lhs = 8;
            break;
        }

        // This matches the rule-57 shape but calls a different helper.
        case 59: {
            node._left = genfreg(node._left, regs(0));
            node._right = genfreg(node._right, regs(2));
            Operand pseudo = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
            Operand pseudo1 = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
            Operand pseudo2 = _of.getPseudo(regs(2), (byte) 4, regs(2), false);
            Operand pseudo3 = _of.getPseudo(regs(3), (byte) 4, regs(3), false);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._left._operandHi));
            _compiler.addInsn(new armInstruction((short) 38, pseudo2, node._right._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo3, node._right._operandHi));
            Operand pseudo4 = _of.getPseudo(regs(0));
            node._operand = _of.getPseudo(_of.ANYINTREG);
            armInstruction call = _compiler.addStubCall(_of.relocated(70));
            call.reads(pseudo);
            call.reads(pseudo1);
            call.reads(pseudo2);
            call.reads(pseudo3);
            call.writes(pseudo4);
            call.trashes(_of, regs(1));
            call.trashes(_of, regs(2));
            call.trashes(_of, regs(3));
            call.trashes(_of, regs(12));
            _compiler.addInsn(new armInstruction((short) 38, node._operand, pseudo4));
            node.lhs = 8;
            break;
        }

        case 60: {
            // The inner node two levels down is reduced to an address. The load then uses that
            // address directly, so the wrapping node emits no code of its own.
            node._left._left = genbaseoffsetshort(node._left._left, _of.ANYPTRREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            _compiler.addInsn(new armInstruction((short) 30, node._operand, node._left._left._operand));
            node.lhs = 8;
            break;
        }

        // This is a helper call on one-word operands, passed in regs(0) and regs(1), with the
        // result returned in regs(0).
        case 61: {
            node._left = genfreg(node._left, regs(0));
            node._right = genfreg(node._right, regs(1));
            Operand pseudo = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
            Operand pseudo1 = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._right._operand));
            Operand pseudo2 = _of.getPseudo(regs(0));
            node._operand = _of.getPseudo(_of.ANYINTREG);
            armInstruction call = _compiler.addStubCall(_of.relocated(58));
            call.reads(pseudo);
            call.reads(pseudo1);
            call.writes(pseudo2);
            call.trashes(_of, regs(1));
            call.trashes(_of, regs(2));
            call.trashes(_of, regs(3));
            call.trashes(_of, regs(12));
            _compiler.addInsn(new armInstruction((short) 38, node._operand, pseudo2));
            node.lhs = 8;
            break;
        }

        case 62: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._right = genreg(node._right, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._right._operand));
            _compiler.addInsn(new armInstruction((short) 12, node._operand, pseudo, pseudo1));
            node.lhs = 8;
            break;
        }

        case 63: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._right = genreg(node._right, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._right._operand));
            _compiler.addInsn(new armInstruction((short) 58, node._operand, pseudo, pseudo1));
            node.lhs = 8;
            break;
        }

        case 64: {
            node._left = genfreg(node._left, regs(0));
            node._right = genfreg(node._right, regs(1));
            Operand pseudo = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
            Operand pseudo1 = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._right._operand));
            Operand pseudo2 = _of.getPseudo(regs(0));
            node._operand = _of.getPseudo(_of.ANYINTREG);
            armInstruction call = _compiler.addStubCall(_of.relocated(59));
            call.reads(pseudo);
            call.reads(pseudo1);
            call.writes(pseudo2);
            call.trashes(_of, regs(1));
            call.trashes(_of, regs(2));
            call.trashes(_of, regs(3));
            call.trashes(_of, regs(12));
            _compiler.addInsn(new armInstruction((short) 38, node._operand, pseudo2));
            node.lhs = 8;
            break;
        }

        // The helper takes one word in regs(0) and returns two words in regs(0) and regs(1).
        case 65: {
            node._left = genfreg(node._left, regs(0));
            Operand pseudo = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
            Operand pseudo1 = _of.getPseudo(regs(1));
            Operand pseudo2 = _of.getPseudo(regs(0));
            // getLongReg allocates the _operand/_operandHi pair before the copies are emitted,
            // since the copies below write into it.
            getLongReg(node, _of.ANYINTREG, dst);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            armInstruction call = _compiler.addStubCall(_of.relocated(56));
            call.reads(pseudo);
            call.writes(pseudo1);
            call.writes(pseudo2);
            call.trashes(_of, regs(2));
            call.trashes(_of, regs(3));
            call.trashes(_of, regs(12));
            // Which returned register holds the high word depends on byte order. On big-endian
            // targets regs(0) carries the high half, and on little-endian targets it carries the
            // low half.
            if (big_endian) {
                _compiler.addInsn(new armInstruction((short) 38, node._operandHi, pseudo2));
                _compiler.addInsn(new armInstruction((short) 38, node._operand, pseudo1));
            }
            else {
                _compiler.addInsn(new armInstruction((short) 38, node._operand, pseudo2));
                _compiler.addInsn(new armInstruction((short) 38, node._operandHi, pseudo1));
            }
            node.lhs = 8;
            break;
        }

        case 66: {
            node._left._left = genreg(node._left._left, dst);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            _compiler.addInsn(new armInstruction((short) 30, node._operand, node._left._left._operand));
            node.lhs = 8;
            break;
        }

        case 67: {
            node._left = genreg(node._left, dst);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            _compiler.addInsn(new armInstruction((short) 29, node._operand,
                _of.baseOffset(node._left._operand, 0)));
            node.lhs = 8;
            break;
        }

        // This is a pc-relative load. The base is regs(15) and the constant is placed inline.
        // addInlineConstantUse ties the load to its pool entry so the offset can be fixed up once
        // the pool is laid out.
        case 68: {
            Instruction cpe = getconstant(node._cpf);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            armInstruction load;
            _compiler.addInsn(load = new armInstruction((short) 29, pseudo,
                _of.baseOffset(regs(15), 0),
                _of.inlineConstant(cpe)));
            _of.addInlineConstantUse(load, cpe);
            node._operand = pseudo;
            node.lhs = 8;
            break;
        }

        // The two-word load emits low then high from the paired address operand that
        // genlbaseoffset produced.
        case 69: {
            node._left = genlbaseoffset(node._left, _of.ANYPTRREG);
            getLongReg(node, _of.ANYINTREG, dst);
            _compiler.addInsn(new armInstruction((short) 29, node._operand, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 29, node._operandHi, node._left._operandHi));
            node.lhs = 8;
            break;
        }

        case 70: {
            node._left = genbaseoffsetshort(node._left, _of.ANYPTRREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            _compiler.addInsn(new armInstruction((short) 33, node._operand, node._left._operand));
            node.lhs = 8;
            break;
        }

        case 71: {
            node._left = genbaseplusindex(node._left, _of.ANYPTRREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            _compiler.addInsn(new armInstruction((short) 33, node._operand, node._left._operand));
            node.lhs = 8;
            break;
        }

        case 72: {
            node._left = genreg(node._left, dst);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            _compiler.addInsn(new armInstruction((short) 33, node._operand, node._left._operand));
            node.lhs = 8;
            break;
        }

        case 73: {
            node._left = genreg(node._left, dst);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, node._operand, _of.regllimm(pseudo, 16)));
            _compiler.addInsn(new armInstruction((short) 38, node._operand, _of.regarimm(node._operand, 16)));
            node.lhs = 8;
            break;
        }

        case 74: {
            node._left._left = genbaseplusindex(node._left._left, _of.ANYPTRREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            _compiler.addInsn(new armInstruction((short) 30, node._operand, node._left._left._operand));
            node.lhs = 8;
            break;
        }

        // A 64-bit constant is split into two 32-bit words. For example, 0x0000000700000007 gives
        // low = high = 7.
        case 75: {
            getLongReg(node, _of.ANYINTREG, dst);
            int low  = (int) node._value;
            int high = (int) (node._value >> 32);
            // When both halves are equal, one register and one load serve both, so _operandHi
            // aliases _operand.
            if (low == high) {
                node._operandHi = node._operand;
                loadconst32(node._operand, low);
            }
            else {
                loadconst32(node._operand, low);
                loadconst32(node._operandHi, high);
            }
            node.lhs = 8;
            break;
        }

        // Two-word operations work on each half separately. The halves are copied into fresh
        // pseudos first so the source operands are not overwritten.
        case 76: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._right = genreg(node._right, _of.ANYINTREG);
            getLongReg(node, _of.ANYINTREG, dst);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo3 = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._left._operandHi));
            _compiler.addInsn(new armInstruction((short) 38, pseudo2, node._right._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo3, node._right._operandHi));
            // The low and high halves use different opcodes, which lets the carry from the low
            // half reach the high half.
            _compiler.addInsn(new armInstruction((short) 78, node._operand, pseudo, pseudo2));
            _compiler.addInsn(new armInstruction((short) 10, node._operandHi, pseudo1, pseudo3));
            node.lhs = 8;
            break;
        }

        case 77:
            node._left = genvreg(node._left, _of.ANYPTRREG);
            node._operand = node._left._operand;
            node.lhs = 8;
            break;

        // Using regs(13) directly marks the method as needing the C stack. usesCStack has to be
        // set before later passes read it.
        case 78:
            _compiler.usesCStack = true;
            node._operand = regs(13);
            node.lhs = 8;
            break;

        case 79: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._right = genreg(node._right, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._right._operand));
            _compiler.addInsn(new armInstruction((short) 58, node._operand, pseudo, pseudo1));
            node.lhs = 8;
            break;
        }

        // A type-0 constant gets a pointer-class pseudo, marked true, so the value is tracked as a
        // pointer. Any other type gets a plain integer pseudo.
        case 80:
            if (node._type == 0) {
                node._operand = _of.getPseudo(_of.ANYPTRREG, (byte) 4, dst, true);
            }
            else {
                node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            }
            loadconst32(node._operand, (int) node._value);
            node.lhs = 8;
            break;

        case 81: {
            node._left = genbaseoffset(node._left, _of.ANYPTRREG);
            node._operand = _of.getPseudo(_of.ANYPTRREG, (byte) 4, dst, true);
            _compiler.addInsn(new armInstruction((short) 29, node._operand, node._left._operand));
            node.lhs = 8;
            break;
        }

        case 82: {
            Instruction cpe = getconstant(node._cpf);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            armInstruction load;
            _compiler.addInsn(load = new armInstruction((short) 29, pseudo,
                _of.baseOffset(regs(15), 0),
                _of.inlineConstant(cpe)));
            _of.addInlineConstantUse(load, cpe);
            node._operand = pseudo;
            node.lhs = 8;
            break;
        }

        case 83: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._right = genreg(node._right, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._right._operand));
            _compiler.addInsn(new armInstruction((short) 42, node._operand, pseudo, pseudo1));
            node.lhs = 8;
            break;
        }

        // This is an allocation-style stub call. The left operand goes in regs(1) and the right in
        // regs(0), and the pointer result returns in regs(0). trashPTemps records the clobbering
        // of pointer temporaries across the call.
        case 84: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._right = genreg(node._right, _of.ANYINTREG);
            getLongReg(node, _of.ANYINTREG, dst);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo3 = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._left._operandHi));
            _compiler.addInsn(new armInstruction((short) 38, pseudo2, node._right._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo3, node._right._operandHi));
            _compiler.addInsn(new armInstruction((short) 79, node._operand, pseudo, pseudo2));
            _compiler.addInsn(new armInstruction((short) 47, node._operandHi, pseudo1, pseudo3));
            node.lhs = 8;
            break;
        }

        case 85: {
            node._left = genreg(node._left, regs(1));
            node._right = genreg(node._right, regs(0));
            Operand pseudo = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
            Operand pseudo1 = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
            Operand pseudo2 = _of.getPseudo(regs(0), (byte) 4, regs(0), true);
            node._operand = _of.getPseudo(_of.ANYPTRREG, (byte) 4, _of.ANYPTRREG, true);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._right._operand));
            armInstruction call = _compiler.addStubCall(_of.relocated(77));
            call.trashes(_of, regs(1));
            call.trashes(_of, regs(2));
            call.trashes(_of, regs(3));
            call.trashes(_of, regs(12));
            call.reads(pseudo1);
            call.reads(pseudo);
            call.writes(pseudo2);
            trashPTemps(call);
            _compiler.addInsn(new armInstruction((short) 38, node._operand, pseudo2));
            node.lhs = 8;
            break;
        }

        // Both halves get the same one-word operation, with no link between the low and high
        // words.
        case 86: {
            node._left = genreg(node._left, _of.ANYINTREG);
            getLongReg(node, _of.ANYINTREG, dst);
            _compiler.addInsn(new armInstruction((short) 43, node._operand, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 43, node._operandHi, node._left._operandHi));
            node.lhs = 8;
            break;
        }

        // This is the two-word multiply. The low result comes from one wide instruction, and the
        // cross terms are accumulated into the high word.
        case 87: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._right = genreg(node._right, _of.ANYINTREG);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo3 = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            // The high halves land in pseudo2 and pseudo3, not pseudo1, which breaks the order
            // used by the neighbouring rules. The later instructions depend on this assignment.
            _compiler.addInsn(new armInstruction((short) 38, pseudo2, node._left._operandHi));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._right._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo3, node._right._operandHi));
            Operand pseudo4 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo5 = _of.getPseudo(_of.ANYINTREG);
            getLongReg(node, _of.ANYINTREG, dst);
            _compiler.addInsn(new armInstruction((short) 65, node._operand, pseudo4, pseudo, pseudo1));
            _compiler.addInsn(new armInstruction((short) 37, pseudo5, pseudo, pseudo3, pseudo4));
            _compiler.addInsn(new armInstruction((short) 37, node._operandHi, pseudo1, pseudo2, pseudo5));
            node.lhs = 8;
            break;
        }

        // This is the two-word helper with a divisor check. Both halves of the right operand are
        // tested first. The conditional stub call is emitted between
        // start/endConditionalInstructions, so it runs only under the condition set by the test,
        // and the helper itself is never reached in that case.
        case 88: {
            genreg(node._left, regs(0));
            genreg(node._right, regs(2));
            Operand pseudo = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
            Operand pseudo1 = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
            Operand pseudo2 = _of.getPseudo(regs(3), (byte) 4, regs(3), false);
            Operand pseudo3 = _of.getPseudo(regs(2), (byte) 4, regs(2), false);
            Operand pseudo4 = _of.getPseudo(_of.ANYINTREG);
            // The test reads the right operand's halves before they are copied into fixed
            // registers.
            _compiler.addInsn(new armInstruction((short) 80, pseudo4, node._right._operand,
                node._right._operandHi));
            _compiler.startConditionalInstructions(0);
            _compiler.addStubCall(_of.relocated(18));
            _compiler.endConditionalInstructions();
            Operand pseudo5 = _of.getPseudo(regs(1));
            Operand pseudo6 = _of.getPseudo(regs(0));
            getLongReg(node, _of.ANYINTREG, dst);
            // Argument words are arranged by byte order. Little-endian targets swap the high and
            // low halves into regs(1)/(0) and regs(3)/(2).
            if (big_endian) {
                _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
                _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._left._operandHi));
                _compiler.addInsn(new armInstruction((short) 38, pseudo2, node._right._operand));
                _compiler.addInsn(new armInstruction((short) 38, pseudo3, node._right._operandHi));
            }
            else {
                _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operandHi));
                _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._left._operand));
                _compiler.addInsn(new armInstruction((short) 38, pseudo2, node._right._operandHi));
                _compiler.addInsn(new armInstruction((short) 38, pseudo3, node._right._operand));
            }
            armInstruction call = _compiler.addStubCall(_of.relocated(28));
            call.reads(pseudo);
            call.reads(pseudo1);
            call.reads(pseudo2);
            call.reads(pseudo3);
            call.writes(pseudo6);
            call.writes(pseudo5);
            call.trashes(_of, regs(2));
            call.trashes(_of, regs(3));
            call.trashes(_of, regs(12));
            // The results are unswapped by byte order, mirroring the argument setup.
            if (big_endian) {
                _compiler.addInsn(new armInstruction((short) 38, node._operandHi, pseudo6));
                _compiler.addInsn(new armInstruction((short) 38, node._operand, pseudo5));
            }
            else {
                _compiler.addInsn(new armInstruction((short) 38, node._operand, pseudo6));
                _compiler.addInsn(new armInstruction((short) 38, node._operandHi, pseudo5));
            }
            node.lhs = 8;
            break;
        }

        // This matches rule 88 with a different helper. Its fixed-register pseudos are created
        // before the guard instead of after.
        case 89: {
            node._left = genreg(node._left, regs(0));
            node._right = genreg(node._right, regs(2));
            Operand pseudo = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
            Operand pseudo1 = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
            Operand pseudo2 = _of.getPseudo(regs(3), (byte) 4, regs(3), false);
            Operand pseudo3 = _of.getPseudo(regs(2), (byte) 4, regs(2), false);
            Operand pseudo4 = _of.getPseudo(regs(1));
            Operand pseudo5 = _of.getPseudo(regs(0));
            getLongReg(node, _of.ANYINTREG, dst);
            Operand pseudo6 = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 80, pseudo6, node._right._operand,
                node._right._operandHi));
            _compiler.startConditionalInstructions(0);
            _compiler.addStubCall(_of.relocated(18));
            _compiler.endConditionalInstructions();
            if (big_endian) {
                _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
                _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._left._operandHi));
                _compiler.addInsn(new armInstruction((short) 38, pseudo2, node._right._operand));
                _compiler.addInsn(new armInstruction((short) 38, pseudo3, node._right._operandHi));
            }
            else {
                _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operandHi));
                _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._left._operand));
                _compiler.addInsn(new armInstruction((short) 38, pseudo2, node._right._operandHi));
                _compiler.addInsn(new armInstruction((short) 38, pseudo3, node._right._operand));
            }
            armInstruction call = _compiler.addStubCall(_of.relocated(25));
            call.reads(pseudo);
            call.reads(pseudo1);
            call.reads(pseudo2);
            call.reads(pseudo3);
            call.writes(pseudo5);
            call.writes(pseudo4);
            call.trashes(_of, regs(2));
            call.trashes(_of, regs(3));
            call.trashes(_of, regs(12));
            if (big_endian) {
                _compiler.addInsn(new armInstruction((short) 38, node._operandHi, pseudo5));
                _compiler.addInsn(new armInstruction((short) 38, node._operand, pseudo4));
            }
            else {
                _compiler.addInsn(new armInstruction((short) 38, node._operand, pseudo5));
                _compiler.addInsn(new armInstruction((short) 38, node._operandHi, pseudo4));
            }
            node.lhs = 8;
            break;
        }

        // The low half uses one opcode and the high half another, both with constant 0, so the two
        // halves are chained.
        case 90: {
            node._left = genreg(node._left, dst);
            getLongReg(node, _of.ANYINTREG, dst);
            _compiler.addInsn(new armInstruction((short) 81, node._operand, node._left._operand,
                _of.constant(0)));
            _compiler.addInsn(new armInstruction((short) 46, node._operandHi, node._left._operandHi,
                _of.constant(0)));
            node.lhs = 8;
            break;
        }

        case 91: {
            node._left = genbaseoffset(node._left, _of.ANYPTRREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            _compiler.addInsn(new armInstruction((short) 29, node._operand, node._left._operand));
            node.lhs = 8;
            break;
        }

        case 92: {
            node._left = genbaseplusindex(node._left, _of.ANYPTRREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            _compiler.addInsn(new armInstruction((short) 29, node._operand, node._left._operand));
            node.lhs = 8;
            break;
        }

        case 93:
            node = gennzreg(node, _of.ANYINTREG);
            node._operand = node._operand;
            node.lhs      = 8;
            break;

        case 94: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._right = genreg(node._right, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._right._operand));
            _compiler.addInsn(new armInstruction((short) 11, node._operand, pseudo, pseudo1));
            node.lhs = 8;
            break;
        }

        case 95: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._right = genreg(node._right, _of.ANYINTREG);
            getLongReg(node, _of.ANYINTREG, dst);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo3 = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._left._operandHi));
            _compiler.addInsn(new armInstruction((short) 38, pseudo2, node._right._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo3, node._right._operandHi));
            _compiler.addInsn(new armInstruction((short) 24, node._operand, pseudo, pseudo2));
            _compiler.addInsn(new armInstruction((short) 24, node._operandHi, pseudo1, pseudo3));
            node.lhs = 8;
            break;
        }

        case 96: {
            node._left = genbaseplusindex(node._left, _of.ANYPTRREG);
            node._operand = _of.getPseudo(_of.ANYPTRREG, (byte) 4, dst, true);
            _compiler.addInsn(new armInstruction((short) 29, node._operand, node._left._operand));
            node.lhs = 8;
            break;
        }

        // The value is copied out of the numbered register into a pseudo, so the fixed register
        // stays free. Rule 98 instead uses the register directly.
        case 97: {
            node._operand = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, node._operand, regs(0L + node._left._value)));
            node.lhs = 8;
            break;
        }

        case 98:
            node._operand = regs(0L + node._left._value);
            node.lhs = 8;
            break;

        case 99: {
            node._left = genbaseoffsetshort(node._left, _of.ANYPTRREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            _compiler.addInsn(new armInstruction((short) 34, node._operand, node._left._operand));
            node.lhs = 8;
            break;
        }

        case 100: {
            node._left._left = genbaseoffsetshort(node._left._left, _of.ANYPTRREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            _compiler.addInsn(new armInstruction((short) 32, node._operand, node._left._left._operand));
            node.lhs = 8;
            break;
        }

        case 101: {
            node._left = genbaseoffsetshort(node._left, _of.ANYPTRREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            _compiler.addInsn(new armInstruction((short) 32, node._operand, node._left._operand));
            node.lhs = 8;
            break;
        }

        case 102: {
            node._left = genbaseplusindex(node._left, _of.ANYPTRREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            _compiler.addInsn(new armInstruction((short) 34, node._operand, node._left._operand));
            node.lhs = 8;
            break;
        }

        case 103: {
            node._left._left = genbaseplusindex(node._left._left, _of.ANYPTRREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            _compiler.addInsn(new armInstruction((short) 32, node._operand, node._left._left._operand));
            node.lhs = 8;
            break;
        }

        case 104: {
            node._left = genbaseplusindex(node._left, _of.ANYPTRREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            _compiler.addInsn(new armInstruction((short) 32, node._operand, node._left._operand));
            node.lhs = 8;
            break;
        }

        case 105: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._right = genreg(node._right, _of.ANYINTREG);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo3 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo4 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo5 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo6 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo7 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo8 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo9 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo10 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo11 = _of.getPseudo(_of.ANYINTREG);
            getLongReg(node, _of.ANYINTREG, dst);
            _compiler.addInsn(new armInstruction((short) 38, pseudo6, node._left._operand));
            // The 64-bit shift is built from 32-bit pieces. The count is first reduced with 63 and
            // then compared against 32, so counts below and at or above 32 both yield the correct
            // word movement. For example, a count of 40 gives a high word equal to the low word
            // shifted by 8, and a low word of 0.
            _compiler.addInsn(new armInstruction((short) 38, pseudo8, node._left._operandHi));
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._right._operand));
            _compiler.addInsn(new armInstruction((short) 12, pseudo1, pseudo, _of.constant(63)));
            _compiler.addInsn(new armInstruction((short) 45, pseudo2, pseudo1, _of.constant(32)));
            _compiler.addInsn(new armInstruction((short) 38, pseudo9, _of.regllreg(pseudo8, pseudo1)));
            _compiler.addInsn(new armInstruction((short) 38, pseudo4, _of.reglrreg(pseudo6, pseudo2)));
            _compiler.addInsn(new armInstruction((short) 44, pseudo10, pseudo9, pseudo4));
            _compiler.addInsn(new armInstruction((short) 58, pseudo3, pseudo1, _of.constant(32)));
            _compiler.addInsn(new armInstruction((short) 38, pseudo5, _of.regllreg(pseudo6, pseudo3)));
            _compiler.addInsn(new armInstruction((short) 44, pseudo11, pseudo10, pseudo5));
            _compiler.addInsn(new armInstruction((short) 38, pseudo7, _of.regllreg(pseudo6, pseudo1)));
            _compiler.addInsn(new armInstruction((short) 38, node._operand, pseudo7));
            _compiler.addInsn(new armInstruction((short) 38, node._operandHi, pseudo11));
            node.lhs = 8;
            break;
        }

        case 106: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._right = genreg(node._right, _of.ANYINTREG);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo3 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo4 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo5 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo6 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo7 = _of.getPseudo(_of.ANYINTREG);
            getLongReg(node, _of.ANYINTREG, dst);
            _compiler.addInsn(new armInstruction((short) 38, pseudo4, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo7, node._left._operandHi));
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._right._operand));
            // The right shift mirrors rule 105, moving bits from the high word into the low word.
            _compiler.addInsn(new armInstruction((short) 12, pseudo1, pseudo, _of.constant(63)));
            _compiler.addInsn(new armInstruction((short) 45, pseudo2, pseudo1, _of.constant(32)));
            _compiler.addInsn(new armInstruction((short) 38, pseudo5, _of.reglrreg(pseudo4, pseudo1)));
            _compiler.addInsn(new armInstruction((short) 44, pseudo6, pseudo5, _of.regllreg(pseudo7, pseudo2)));
            _compiler.addInsn(new armInstruction((short) 58, pseudo3, pseudo1, _of.constant(32)));
            _compiler.addInsn(new armInstruction((short) 44, node._operand, pseudo6,
                _of.reglrreg(pseudo7, pseudo3)));
            _compiler.addInsn(new armInstruction((short) 38, node._operandHi, _of.reglrreg(pseudo7, pseudo1)));
            node.lhs = 8;
            break;
        }

        case 107: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._right = genreg(node._right, _of.ANYINTREG);
            getLongReg(node, _of.ANYINTREG, dst);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo3 = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._left._operandHi));
            _compiler.addInsn(new armInstruction((short) 38, pseudo2, node._right._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo3, node._right._operandHi));
            _compiler.addInsn(new armInstruction((short) 12, node._operand, pseudo, pseudo2));
            _compiler.addInsn(new armInstruction((short) 12, node._operandHi, pseudo1, pseudo3));
            node.lhs = 8;
            break;
        }

        case 108: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._right = genreg(node._right, _of.ANYINTREG);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo3 = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._left._operandHi));
            _compiler.addInsn(new armInstruction((short) 38, pseudo2, node._right._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo3, node._right._operandHi));
            // compareLong takes the high words first and the low words second, for left and right
            // respectively, and returns the result operand.
            node._operand = compareLong(pseudo1, pseudo, pseudo3, pseudo2);
            node.lhs = 8;
            break;
        }

        case 109: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._right = genreg(node._right, _of.ANYINTREG);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._right._operand));
            node._operand = _of.getPseudo(_of.ANYINTREG);
            // The divisor is tested, and the conditional stub call is guarded, before divide is
            // emitted, so the division never runs on the guarded value.
            _compiler.addInsn(new armInstruction((short) 23, pseudo1, _of.constant(0)));
            _compiler.startConditionalInstructions(0);
            _compiler.addStubCall(_of.relocated(18));
            _compiler.endConditionalInstructions();
            divide(node._operand, pseudo, pseudo1);
            node.lhs = 8;
            break;
        }

        case 110: {
            node._left = genreg(node._left, _of.ANYINTREG);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            // The right operand is a constant, so modcon can specialise the remainder for it. Only
            // the low 32 bits of _value are passed.
            node._operand = modcon(pseudo, (int) node._right._value, dst);
            node.lhs = 8;
            break;
        }

        // The remainder is computed as left minus quotient times divisor. For example, 7 and 3
        // give quotient 2, then 2*3 = 6, then 7-6 = 1.
        case 111: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._right = genreg(node._right, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._right._operand));
            divide(node._operand, pseudo, pseudo1);
            Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo3 = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            _compiler.addInsn(new armInstruction((short) 42, pseudo2, node._operand, pseudo1));
            _compiler.addInsn(new armInstruction((short) 58, pseudo3, pseudo, pseudo2));
            node._operand = pseudo3;
            node.lhs = 8;
            break;
        }

        // The remainder is computed as in rule 111, but preceded by the divisor test and guarded
        // stub call.
        case 112: {
            node._operand = _of.getPseudo(_of.ANYINTREG);
            node._right = genreg(node._right, _of.ANYINTREG);
            node._left = genreg(node._left, _of.ANYINTREG);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._right._operand));
            _compiler.addInsn(new armInstruction((short) 23, pseudo1, _of.constant(0), _of.constant(0)));
            _compiler.startConditionalInstructions(0);
            _compiler.addStubCall(_of.relocated(18));
            _compiler.endConditionalInstructions();
            divide(node._operand, pseudo, pseudo1);
            Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo3 = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            _compiler.addInsn(new armInstruction((short) 42, pseudo2, node._operand, pseudo1));
            _compiler.addInsn(new armInstruction((short) 58, pseudo3, pseudo, pseudo2));
            node._operand = pseudo3;
            node.lhs = 8;
            break;
        }

        case 113: {
            node._left = genreg(node._left, dst);
            node._right = genreg(node._right, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._right._operand));
            Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 12, pseudo2, pseudo1, _of.constant(31)));
            _compiler.addInsn(new armInstruction((short) 38, node._operand, _of.regllreg(pseudo, pseudo2)));
            node.lhs = 8;
            break;
        }

        // A shift up by 24 and back down by 24 keeps only the low byte, extended from bit 7. For
        // example, 0x1FF becomes 0xFF, then -1.
        case 114: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, node._operand, _of.regllimm(pseudo, 24)));
            _compiler.addInsn(new armInstruction((short) 38, node._operand, _of.regarimm(node._operand, 24)));
            node.lhs = 8;
            break;
        }

        case 115: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._right = genreg(node._right, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._right._operand));
            Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 12, pseudo2, pseudo1, _of.constant(31)));
            _compiler.addInsn(new armInstruction((short) 38, node._operand, _of.regarreg(pseudo, pseudo2)));
            node.lhs = 8;
            break;
        }

        case 116: {
            node._left = genreg(node._left, regs(0));
            node._right = genreg(node._right, regs(1));
            Operand pseudo = _of.getPseudo(regs(1), (byte) 4, regs(1), true);
            Operand pseudo1 = _of.getPseudo(regs(0), (byte) 4, regs(0), true);
            Operand pseudo2 = _of.getPseudo(regs(0));
            node._operand = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._right._operand));
            armInstruction call = _compiler.addStubCall(_of.relocated(82));
            call.trashes(_of, regs(1));
            call.trashes(_of, regs(2));
            call.trashes(_of, regs(3));
            call.trashes(_of, regs(12));
            call.reads(pseudo1);
            call.reads(pseudo);
            call.writes(pseudo2);
            trashPTemps(call);
            _compiler.addInsn(new armInstruction((short) 38, node._operand, pseudo2));
            node.lhs = 8;
            break;
        }

        // The constant count is masked with 0x1f, so it stays between 0 and 31. For example, a
        // count of 33 shifts by 1.
        case 117: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, node._operand, (node._right._value & 0x1fL) == 0 ? pseudo :
                _of.reglrimm(pseudo, (int) (node._right._value & 0x1fL))));
            node.lhs = 8;
            break;
        }

        case 118: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._right = genreg(node._right, _of.ANYINTREG);
            getLongReg(node, _of.ANYINTREG, dst);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo3 = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._left._operandHi));
            _compiler.addInsn(new armInstruction((short) 38, pseudo2, node._right._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo3, node._right._operandHi));
            _compiler.addInsn(new armInstruction((short) 44, node._operand, pseudo, pseudo2));
            _compiler.addInsn(new armInstruction((short) 44, node._operandHi, pseudo1, pseudo3));
            node.lhs = 8;
            break;
        }

        case 119: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, node._operand, (node._right._value & 0x1fL) == 0 ? pseudo :
                _of.regarimm(pseudo, (int) (node._right._value & 0x1fL))));
            node.lhs = 8;
            break;
        }

        // regs(14) is copied into a pseudo so later calls that overwrite it do not lose the value.
        case 120: {
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, regs(14)));
            node._operand = pseudo;
            node.lhs      = 8;
            break;
        }

        // On big-endian targets the loaded word is used as is. Otherwise the bytes are rearranged
        // with shifts and combines into a new pseudo.
        case 121: {
            node._left._left = genbaseplusindex(node._left._left, _of.ANYPTRREG);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG, (byte) 4, _of.ANYINTREG, false);
            _compiler.addInsn(new armInstruction((short) 32, pseudo, node._left._left._operand));
            if (big_endian) {
                node._operand = pseudo;
            }
            else {
                Operand pseudo1 = _of.getPseudo(_of.ANYINTREG, (byte) 4, _of.ANYINTREG, false);
                _compiler.addInsn(new armInstruction((short) 38, pseudo1, _of.regllimm(pseudo, 24)));
                Operand pseudo2 = _of.getPseudo(_of.ANYINTREG, (byte) 4, _of.ANYINTREG, false);
                _compiler.addInsn(new armInstruction((short) 38, pseudo2, _of.reglrimm(pseudo, 8)));
                Operand pseudo3 = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
                _compiler.addInsn(new armInstruction((short) 44, pseudo3, pseudo2, _of.regarimm(pseudo1, 16)));
                node._operand = pseudo3;
            }
            node.lhs = 8;
            break;
        }

        case 122: {
            node._left = genfreg(node._left, regs(0));
            Operand pseudo = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
            Operand pseudo1 = _of.getPseudo(regs(0));
            node._operand = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            armInstruction call = _compiler.addStubCall(_of.relocated(54));
            call.reads(pseudo);
            call.writes(pseudo1);
            call.trashes(_of, regs(1));
            call.trashes(_of, regs(2));
            call.trashes(_of, regs(3));
            call.trashes(_of, regs(12));
            _compiler.addInsn(new armInstruction((short) 38, node._operand, pseudo1));
            node.lhs = 8;
            break;
        }

        // The byte rearrangement applies only on little-endian targets, and big-endian targets
        // pass the value through unchanged. The sequence combines rotated copies of the source
        // with a 255 constant to move each byte.
        case 123: {
            node._left = genreg(node._left, dst);
            Operand src = node._left._operand;
            if (big_endian) {
                node._operand = src;
            }
            else {
                Operand pseudo = _of.getPseudo(_of.ANYINTREG, (byte) 4, _of.ANYINTREG, false);
                Operand pseudo1 = _of.getPseudo(_of.ANYINTREG, (byte) 4, _of.ANYINTREG, false);
                Operand pseudo2 = _of.getPseudo(_of.ANYINTREG, (byte) 4, _of.ANYINTREG, false);
                Operand pseudo3 = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
                _compiler.addInsn(new armInstruction((short) 24, pseudo, src, _of.regrrimm(src, 16)));
                _compiler.addInsn(new armInstruction((short) 15, pseudo1, pseudo, _of.constant(255),
                    _of.constant(16)));
                _compiler.addInsn(new armInstruction((short) 38, pseudo2, _of.regrrimm(src, 8)));
                _compiler.addInsn(new armInstruction((short) 24, pseudo3, pseudo2, _of.reglrimm(pseudo1, 8)));
                node._operand = pseudo3;
            }
            node.lhs = 8;
            break;
        }

        // The two-word operand is passed in regs(0)/(1) and a one-word result comes back in
        // regs(0).
        case 124: {
            node._left = genfreg(node._left, _of.ANYINTREG);
            Operand pseudo = _of.getPseudo(regs(0));
            Operand pseudo1 = _of.getPseudo(regs(1));
            Operand pseudo2 = _of.getPseudo(regs(0));
            node._operand = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._left._operandHi));
            armInstruction call = _compiler.addStubCall(_of.relocated(66));
            call.reads(pseudo);
            call.reads(pseudo1);
            call.writes(pseudo2);
            call.trashes(_of, regs(1));
            call.trashes(_of, regs(2));
            call.trashes(_of, regs(3));
            call.trashes(_of, regs(12));
            _compiler.addInsn(new armInstruction((short) 38, node._operand, pseudo2));
            node.lhs = 8;
            break;
        }

        case 125: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._right = genreg(node._right, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._right._operand));
            _compiler.addInsn(new armInstruction((short) 24, node._operand, pseudo, pseudo1));
            node.lhs = 8;
            break;
        }

        case 126: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._right = genreg(node._right, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._right._operand));
            _compiler.addInsn(new armInstruction((short) 44, node._operand, pseudo, pseudo1));
            node.lhs = 8;
            break;
        }

        // The high word is copied first, into regs(1), and then the low word into regs(0). The
        // result pair is unswapped by byte order as in rule 65.
        case 127: {
            node._left = genfreg(node._left, regs(0));
            Operand pseudo = _of.getPseudo(regs(0));
            Operand pseudo1 = _of.getPseudo(regs(1));
            getLongReg(node, _of.ANYINTREG, dst);
            Operand pseudo2 = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
            Operand pseudo3 = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
            _compiler.addInsn(new armInstruction((short) 38, pseudo3, node._left._operandHi));
            _compiler.addInsn(new armInstruction((short) 38, pseudo2, node._left._operand));
            armInstruction call = _compiler.addStubCall(_of.relocated(68));
            call.reads(pseudo2);
            call.reads(pseudo3);
            call.writes(pseudo);
            call.writes(pseudo1);
            call.trashes(_of, regs(2));
            call.trashes(_of, regs(3));
            call.trashes(_of, regs(12));
            if (big_endian) {
                _compiler.addInsn(new armInstruction((short) 38, node._operandHi, pseudo));
                _compiler.addInsn(new armInstruction((short) 38, node._operand, pseudo1));
            }
            else {
                _compiler.addInsn(new armInstruction((short) 38, node._operand, pseudo));
                _compiler.addInsn(new armInstruction((short) 38, node._operandHi, pseudo1));
            }
            node.lhs = 8;
            break;
        }

        // The left value is stored at offset -4 from regs(9) before the call, and the constant
        // goes in regs(0). The stub's pointer result is then copied out of regs(0).
        case 128: {
            genreg(node._left, _of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 53, node._left._operand, _of.baseOffset(regs(9), -4)));
            Operand pseudo = _of.getPseudo(regs(0));
            loadconst32(pseudo, (int) node._right._value);
            Operand pseudo1 = _of.getPseudo(regs(0), (byte) 4, regs(0), true);
            node._operand = _of.getPseudo(_of.ANYPTRREG, (byte) 4, _of.ANYPTRREG, true);
            armInstruction call = _compiler.addStubCall(_of.relocated(13));
            call.trashes(_of, regs(1));
            call.trashes(_of, regs(2));
            call.trashes(_of, regs(3));
            call.trashes(_of, regs(12));
            call.reads(pseudo);
            call.writes(pseudo1);
            trashPTemps(call);
            _compiler.addInsn(new armInstruction((short) 38, node._operand, pseudo1));
            node.lhs = 8;
            break;
        }

        case 129:
            node._left = genvreg(node._left, _of.ANYINTREG);
            node._operand = node._left._operand;
            node.lhs = 8;
            break;

        case 130: {
            node._left = genreg(node._left, regs(0));
            Operand pseudo = _of.getPseudo(regs(0), (byte) 4, regs(0), true);
            Operand pseudo1 = _of.getPseudo(regs(0), (byte) 4, regs(0), true);
            node._operand = _of.getPseudo(_of.ANYPTRREG, (byte) 4, _of.ANYPTRREG, true);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            armInstruction call = _compiler.addStubCall(_of.relocated(23));
            call.trashes(_of, regs(1));
            call.trashes(_of, regs(2));
            call.trashes(_of, regs(3));
            call.trashes(_of, regs(12));
            call.reads(pseudo);
            call.writes(pseudo1);
            _compiler.addInsn(new armInstruction((short) 38, node._operand, pseudo1));
            node.lhs = 8;
            break;
        }

        case 131: {
            node._left = genreg(node._left, dst);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            _compiler.addInsn(new armInstruction((short) 38, node._operand, node._left._operand));
            node.lhs = 8;
            break;
        }

        case 132: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            _compiler.addInsn(new armInstruction((short) 43, node._operand, node._left._operand));
            node.lhs = 8;
            break;
        }

        case 133:
            node._left = genreg(node._left, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            op3((short) 58, node._operand, node._left._operand, (int) node._right._value);
            node.lhs = 8;
            break;

        case 134: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            divide(node._operand, pseudo, _of.constant((int) node._right._value));
            node.lhs = 8;
            break;
        }

        case 135:
            node._left = genreg(node._left, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            op3((short) 11, node._operand, node._left._operand, (int) node._right._value);
            node.lhs = 8;
            break;

        case 136: {
            node._left = genreg(node._left, dst);
            Operand src = node._left._operand;
            if (big_endian) {
                node._operand = src;
            }
            else {
                Operand pseudo = _of.getPseudo(_of.ANYINTREG, (byte) 4, _of.ANYINTREG, false);
                _compiler.addInsn(new armInstruction((short) 38, pseudo, _of.regllimm(src, 24)));
                Operand pseudo1 = _of.getPseudo(_of.ANYINTREG, (byte) 4, _of.ANYINTREG, false);
                _compiler.addInsn(new armInstruction((short) 12, pseudo1, src, _of.constant(255),
                    _of.constant(24)));
                Operand pseudo2 = _of.getPseudo(_of.ANYINTREG, (byte) 4, _of.ANYINTREG, false);
                _compiler.addInsn(new armInstruction((short) 38, pseudo2, _of.regarimm(pseudo, 16)));
                Operand pseudo3 = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
                _compiler.addInsn(new armInstruction((short) 44, pseudo3, pseudo2, _of.reglrimm(pseudo1, 8)));
                node._operand = pseudo3;
            }
            node.lhs = 8;
            break;
        }

        case 137:
            node._left = genreg(node._left, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            op3((short) 44, node._operand, node._left._operand, (int) node._right._value);
            node.lhs = 8;
            break;

        // The constant count is masked to 0 to 31 before it is encoded in the operand.
        case 138: {
            node._left = genreg(node._left, dst);
            int shift = (int) node._right._value & 0x1f;
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, node._operand, _of.regllimm(pseudo, shift)));
            node.lhs = 8;
            break;
        }

        case 139:
            node._left = genreg(node._left, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            op3((short) 24, node._operand, node._left._operand, (int) node._right._value);
            node.lhs = 8;
            break;

        // The value is widened from one word to two. The high word is the source shifted by 31,
        // which repeats the sign bit. For example, -5 gives a high word of -1, and 5 gives 0.
        case 140: {
            node._left = genreg(node._left, _of.ANYINTREG);
            getLongReg(node, _of.ANYINTREG, dst);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, node._operandHi, _of.regarimm(pseudo, 31)));
            _compiler.addInsn(new armInstruction((short) 38, node._operand, pseudo));
            node.lhs = 8;
            break;
        }

        // This is an arithmetic right shift on two words. The low word is built for counts below
        // 32. When the count is 32 or more, the comparison guards a replacement of the low word
        // with the high word shifted by count minus 32, and the high word then shifts by the full
        // count.
        case 141: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._right = genreg(node._right, _of.ANYINTREG);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo3 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo4 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo5 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo6 = _of.getPseudo(_of.ANYINTREG);
            getLongReg(node, _of.ANYINTREG, dst);
            _compiler.addInsn(new armInstruction((short) 38, pseudo4, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo6, node._left._operandHi));
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._right._operand));
            _compiler.addInsn(new armInstruction((short) 12, pseudo1, pseudo, _of.constant(63)));
            _compiler.addInsn(new armInstruction((short) 45, pseudo2, pseudo1, _of.constant(32)));
            _compiler.addInsn(new armInstruction((short) 38, pseudo5, _of.reglrreg(pseudo4, pseudo1)));
            _compiler.addInsn(new armInstruction((short) 44, node._operand, pseudo5,
                _of.regllreg(pseudo6, pseudo2)));
            _compiler.addInsn(new armInstruction((short) 79, pseudo3, pseudo1, _of.constant(32)));
            // Only this one replacement of the low word is conditional. The high-word shift after
            // it always runs.
            _compiler.startConditionalInstructions(12);
            _compiler.addInsn(new armInstruction((short) 38, node._operand, _of.regarreg(pseudo6, pseudo3)));
            _compiler.endConditionalInstructions();
            _compiler.addInsn(new armInstruction((short) 38, node._operandHi, _of.regarreg(pseudo6, pseudo1)));
            node.lhs = 8;
            break;
        }

        case 142: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._right = genreg(node._right, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._right._operand));
            divide(node._operand, pseudo, pseudo1);
            node.lhs = 8;
            break;
        }

        case 143:
            node._left = genreg(node._left, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            op3((short) 12, node._operand, node._left._operand, (int) node._right._value);
            node.lhs = 8;
            break;

        case 144: {
            node._left = genreg(node._left, regs(0));
            node._right = genreg(node._right, regs(1));
            Operand pseudo = _of.getPseudo(regs(0), (byte) 4, regs(0), true);
            Operand pseudo1 = _of.getPseudo(regs(1), (byte) 4, regs(1), true);
            Operand pseudo2 = _of.getPseudo(regs(0), (byte) 4, regs(0), true);
            node._operand = _of.getPseudo(_of.ANYPTRREG, (byte) 4, _of.ANYPTRREG, true);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._right._operand));
            armInstruction call = _compiler.addStubCall(_of.relocated(17));
            call.reads(pseudo);
            call.reads(pseudo1);
            call.writes(pseudo2);
            call.trashes(_of, regs(1));
            call.trashes(_of, regs(2));
            call.trashes(_of, regs(3));
            call.trashes(_of, regs(12));
            trashPTemps(call);
            _compiler.addInsn(new armInstruction((short) 38, node._operand, pseudo2));
            node.lhs = 8;
            break;
        }

        // Two-word values live in consecutive numbered registers. _operandHi is the register after
        // _operand, so for a value at 4, the high word is at 5.
        case 145:
            node._operandHi = regs(0L + node._left._value + 1L);
            node._operand = regs(0L + node._left._value);
            node.lhs = 8;
            break;

        case 146:
            node._left = genvreg(node._left, _of.ANYINTREG);
            node._operand = node._left._operand;
            node._operandHi = node._left._operandHi;
            node.lhs = 8;
            break;

        case 147: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            _compiler.addInsn(new armInstruction((short) 45, node._operand, node._left._operand,
                _of.constant(0)));
            node.lhs = 8;
            break;
        }

        case 148: {
            node._left = genreg(node._left, regs(0));
            Operand pseudo = _of.getPseudo(regs(0), (byte) 4, regs(0), true);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            Operand pseudo1 = _of.getPseudo(regs(0), (byte) 4, regs(0), true);
            node._operand = _of.getPseudo(_of.ANYPTRREG, (byte) 4, _of.ANYPTRREG, true);
            armInstruction call = _compiler.addStubCall(_of.relocated(75));
            call.trashes(_of, regs(1));
            call.trashes(_of, regs(2));
            call.trashes(_of, regs(3));
            call.trashes(_of, regs(12));
            call.reads(pseudo);
            call.writes(pseudo1);
            trashPTemps(call);
            _compiler.addInsn(new armInstruction((short) 38, node._operand, pseudo1));
            node.lhs = 8;
            break;
        }

        case 149: {
            node._left = genreg(node._left, regs(0));
            node._right = genreg(node._right, regs(1));
            Operand pseudo = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
            Operand pseudo1 = _of.getPseudo(regs(0), (byte) 4, regs(0), true);
            Operand pseudo2 = _of.getPseudo(regs(0), (byte) 4, regs(0), true);
            node._operand = _of.getPseudo(_of.ANYPTRREG, (byte) 4, _of.ANYPTRREG, true);
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._right._operand));
            armInstruction call = _compiler.addStubCall(_of.relocated(76));
            call.trashes(_of, regs(1));
            call.trashes(_of, regs(2));
            call.trashes(_of, regs(3));
            call.trashes(_of, regs(12));
            call.reads(pseudo1);
            call.reads(pseudo);
            call.writes(pseudo2);
            trashPTemps(call);
            _compiler.addInsn(new armInstruction((short) 38, node._operand, pseudo2));
            node.lhs = 8;
            break;
        }

        // Multiplication by a constant power of two becomes a left shift by its base-two log. For
        // example, 8 gives a shift of 3. The rule assumes _value is a power of two.
        case 150: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, node._operand,
                _of.regllimm(pseudo, logBaseTwo(node._right._value))));
            node.lhs = 8;
            break;
        }

        // Any rule number without a case means the labeller and this selector disagree, so code
        // generation stops.
        default:
            throw new InternalError("reg: no jburg rule for " + node);
        }
        return node;
    }


   // statements: method prologue and epilogue, calls and returns
    DAGNode genstmt(DAGNode n, Operand dest)
    {
        // Already reduced to a statement.
        if (n.lhs == 9)
            return n;
        switch (n._ruleNT_9)
        {
            case 151:
            {
                n._right = genreg(n._right, _of.ANYINTREG);
                _compiler.addInsn(new armInstruction((short) 38, regs(n._left._value + 0), n._right._operand));
                _compiler.addInsn(new armInstruction((short) 38, regs(n._left._value + 1), n._right._operandHi));
                n.lhs = 9;
                break;
            }
            case 152:
            {
                int rot = getRotation(n._right._right._value);
                _compiler.addInsn(new armInstruction((short) 58, regs(n._left._value + 0),
                        regs(n._right._left._left._value + 0),
                        _of.constant(rotate((int) n._right._right._value, 32 - rot)), _of.constant(rot)));
                n.lhs = 9;
                break;
            }
            case 153:
            {
                // 64-bit shift left by a register count.
                n._right._left = genreg(n._right._left, _of.ANYINTREG);
                n._right._right = genreg(n._right._right, _of.ANYINTREG);
                Operand count = _of.getPseudo(_of.ANYINTREG);
                Operand shift = _of.getPseudo(_of.ANYINTREG);
                Operand rshift = _of.getPseudo(_of.ANYINTREG);
                Operand shiftLess32 = _of.getPseudo(_of.ANYINTREG);
                Operand carry = _of.getPseudo(_of.ANYINTREG);
                Operand carry2 = _of.getPseudo(_of.ANYINTREG);
                n._operand = regs(n._left._value + 0);
                n._operandHi = regs(n._left._value + 1);
                _compiler.addInsn(new armInstruction((short) 38, n._operand, n._right._left._operand));
                _compiler.addInsn(new armInstruction((short) 38, n._operandHi, n._right._left._operandHi));
                _compiler.addInsn(new armInstruction((short) 38, count, n._right._right._operand));
                // Only the low six bits of the count are used, so a count of 64 behaves as 0 and
                // 65 as 1.
                _compiler.addInsn(new armInstruction((short) 12, shift, count, _of.constant(63)));
                _compiler.addInsn(new armInstruction((short) 45, rshift, shift, _of.constant(32)));
                _compiler.addInsn(new armInstruction((short) 38, n._operandHi,
                        _of.regllreg(n._operandHi, shift)));
                _compiler.addInsn(new armInstruction((short) 38, carry, _of.reglrreg(n._operand, rshift)));
                _compiler.addInsn(new armInstruction((short) 44, n._operandHi, n._operandHi, carry));
                _compiler.addInsn(new armInstruction((short) 58, shiftLess32, shift, _of.constant(32)));
                _compiler.addInsn(new armInstruction((short) 38, carry2, _of.regllreg(n._operand, shiftLess32)));
                _compiler.addInsn(new armInstruction((short) 44, n._operandHi, n._operandHi, carry2));
                _compiler.addInsn(new armInstruction((short) 38, n._operand,
                        _of.regllreg(n._operand, shift)));
                n.lhs = 9;
                break;
            }
            case 154:
            {
                int rot = getRotation(n._right._right._value);
                _compiler.addInsn(new armInstruction((short) 44, regs(n._left._value + 0),
                        regs(n._right._left._left._value + 0),
                        _of.constant(rotate((int) n._right._right._value, 32 - rot)), _of.constant(rot)));
                n.lhs = 9;
                break;
            }
            case 155:
            {
                n._left = genbaseplusindex(n._left, _of.ANYINTREG);
                n._right = genreg(n._right, _of.ANYINTREG);
                _compiler.addInsn(new armInstruction((short) 56, n._right._operand, n._left._operand));
                n.lhs = 9;
                break;
            }
            case 156:
            {
                int rot = getRotation(n._right._right._value);
                _compiler.addInsn(new armInstruction((short) 24, regs(n._left._value + 0),
                        regs(n._right._left._left._value + 0),
                        _of.constant(rotate((int) n._right._right._value, 32 - rot)), _of.constant(rot)));
                n.lhs = 9;
                break;
            }
            case 157:
                loadconst32(regs(n._left._value + 0), (int) n._right._value);
                n.lhs = 9;
                break;
            case 158:
            {
                n._right._left = genbaseplusindex(n._right._left, _of.ANYPTRREG);
                _compiler.addInsn(new armInstruction((short) 29, regs(n._left._value + 0),
                        n._right._left._operand));
                n.lhs = 9;
                break;
            }
            case 159:
            {
                n._left = genlbaseoffset(n._left, _of.ANYINTREG);
                n._right = genreg(n._right, _of.ANYINTREG);
                // A base/offset with no high-word address gets a zero operand, so the two stores
                // below always have an operand for the high word.
                if (n._left._operandHi == null)
                {
                    n._left._operandHi = _of.getPseudo(_of.ANYINTREG);
                    _compiler.addInsn(new armInstruction((short) 38, n._left._operandHi, _of.constant(0)));
                }
                _compiler.addInsn(new armInstruction((short) 53, n._right._operand, n._left._operand));
                _compiler.addInsn(new armInstruction((short) 53, n._right._operandHi, n._left._operandHi));
                n.lhs = 9;
                break;
            }
            case 160:
            {
                n._right._left = genreg(n._right._left, _of.ANYINTREG);
                n._right._right = genreg(n._right._right, _of.ANYINTREG);
                Operand shift = _of.getPseudo(_of.ANYINTREG);
                Operand value = _of.getPseudo(_of.ANYINTREG);
                Operand count = _of.getPseudo(_of.ANYINTREG);
                _compiler.addInsn(new armInstruction((short) 38, value, n._right._left._operand));
                _compiler.addInsn(new armInstruction((short) 38, count, n._right._right._operand));
                // The count is masked to 0..31, as for a 32-bit shift. A count of 33 shifts by 1.
                _compiler.addInsn(new armInstruction((short) 12, shift, count, _of.constant(31)));
                _compiler.addInsn(new armInstruction((short) 38, regs(n._left._value + 0),
                        _of.regarreg(value, shift)));
                n.lhs = 9;
                // The count is masked to 0..63. When the count is 32 or more, the second carry
                // term uses shift - 32 as the shift amount. For example, a count of 40 moves the
                // low word into the high word shifted by 8, and the low word becomes zero.
                break;
            }
            case 161:
            {
                genreg(n._left._left, dest);
                n.lhs = 9;
                break;
            }
            case 162:
            {
                n._left = genbaseoffsetshort(n._left, _of.ANYINTREG);
                n._right = genreg(n._right, _of.ANYINTREG);
                _compiler.addInsn(new armInstruction((short) 54, n._right._operand, n._left._operand));
                // Three tiers of work. If the method has handlers and the slot value is 8, or it
                // adds stub calls, or it can throw, register 13 is stored in the slot. Otherwise,
                // if the method has handlers, is not a leaf, or can be preempted, zero is stored
                // in the slot. Otherwise nothing is emitted.
                n.lhs = 9;
                break;
            }
            case 163:
                n.lhs = 9;
                break;
            case 164:
            {
                genreg(n._left, _of.ANYINTREG);
                genreg(n._right, _of.ANYINTREG);
                Operand lhs = _of.getPseudo(_of.ANYINTREG);
                Operand rhs = _of.getPseudo(_of.ANYINTREG);
                _compiler.addInsn(new armInstruction((short) 38, lhs, n._left._operand));
                _compiler.addInsn(new armInstruction((short) 38, rhs, n._right._operand));
                _compiler.addInsn(new armInstruction((short) 23, lhs, rhs));
                armInstruction target = armJITCompiler.getlabel(n._labels[0]);
                armInstruction branch;
                _compiler.addInsn(branch = new armInstruction((short) 69, _of.branchTarget(target)));
                branch.addrefto(target);
                n.lhs = 9;
                break;
            }
            case 165:
            {
                // The result registers are chosen before the call. A long result occupies
                // registers 0 and 1. On big-endian targets register 0 holds the high word, so the
                // operands are swapped.
                n._left = genbaseplusindex(n._left, _of.ANYINTREG);
                // Same calling sequence as case 190, but the target is loaded pc-relative from an
                // inline constant.
                n._right = genreg(n._right, _of.ANYINTREG);
                _compiler.addInsn(new armInstruction((short) 54, n._right._operand, n._left._operand));
                n.lhs = 9;
                break;
            }
            // The field at offset 42 is compared with 9, and the stub runs only under condition
            // 11. The stub clobbers all integer and pointer registers.
            case 166:
                if (_dbv._exceptions.length > 0 && n._left._value == 8L || _compiler.addedStubCall
                        || _dbv.canThrowException)
                {
                    _compiler.usesCStack = true;
                    _compiler.usesNPAP = true;
                    _compiler.addInsn(new armInstruction((short) 53, regs(13),
                            _sof.getStackOperand((int) n._left._value, StackOperand.regs[9])));
                }
                else if (_dbv._exceptions.length > 0 || !_dbv._leafMethod || _dbv._hasPreemption)
                {
                    _compiler.usesNPAP = true;
                    Operand zero = _of.getPseudo(_of.ANYINTREG);
                    loadconst32(zero, 0);
                    _compiler.addInsn(new armInstruction((short) 53, zero,
                            _sof.getStackOperand((int) n._left._value, StackOperand.regs[9])));
                }
                n.lhs = 9;
                break;
            case 167:
            {
                n._right._left = genreg(n._right._left, _of.ANYINTREG);
                n._right._right = genreg(n._right._right, _of.ANYINTREG);
                Operand lo1 = _of.getPseudo(_of.ANYINTREG);
                Operand hi1 = _of.getPseudo(_of.ANYINTREG);
                Operand lo2 = _of.getPseudo(_of.ANYINTREG);
                Operand hi2 = _of.getPseudo(_of.ANYINTREG);
                // Constants are dumped after an unconditional branch, where they cannot be
                // executed.
                _compiler.addInsn(new armInstruction((short) 38, lo1, n._right._left._operand));
                // The index scaled by the _right value is added to register 15, and the branches
                // that follow form the table, one per label. The branches must stay contiguous and
                // in label order.
                _compiler.addInsn(new armInstruction((short) 38, hi1, n._right._left._operandHi));
                // Callers branch over the table. addedStubCall is set because case 166 tests it.
                // With handlers, register 14 is stored into offset 24 of region 9, which case 246
                // sizes as 28 bytes.
                _compiler.addInsn(new armInstruction((short) 38, lo2, n._right._right._operand));
                // The call may write any local or argument slot. Every pointer and non-pointer
                // slot is marked written, so no cached value survives across it.
                _compiler.addInsn(new armInstruction((short) 38, hi2, n._right._right._operandHi));
                _compiler.addInsn(new armInstruction((short) 24, regs(n._left._value + 0), lo1, lo2));
                _compiler.addInsn(new armInstruction((short) 24, regs(n._left._value + 1), hi1, hi2));
                n.lhs = 9;
                break;
            }
            // A long VREG that is a result is bound to registers 0 and 1. On big-endian targets
            // the low operand is register 1, matching the call-result layout in case 190.
            case 168:
            {
                genreg(n._left, dest);
                n.lhs = 9;
                break;
            }
            case 169:
            {
                // A width other than 1 adjusts the limit by width - 1 before the unsigned-style
                // branch (75), so a multi-element access must fit in whole.
                genreg(n._left._left, dest);
                // There are two conditional sections. A zero left operand branches straight to
                // done. Otherwise the stub result is tested, and stub 19 runs only on the second
                // outcome. Constants are dumped before done, so the fall-through path skips them.
                n.lhs = 9;
                break;
            }
            // A new epilog label is created for each method, and case 246 places it.
            case 170:
            {
                genreg(n._left, _of.ANYINTREG);
                genreg(n._right, _of.ANYINTREG);
                Operand lhs = _of.getPseudo(_of.ANYINTREG);
                Operand rhs = _of.getPseudo(_of.ANYINTREG);
                _compiler.addInsn(new armInstruction((short) 38, lhs, n._left._operand));
                _compiler.addInsn(new armInstruction((short) 38, rhs, n._right._operand));
                _compiler.addInsn(new armInstruction((short) 23, lhs, rhs));
                armInstruction target = armJITCompiler.getlabel(n._labels[0]);
                armInstruction branch;
                _compiler.addInsn(branch = new armInstruction((short) 68, _of.branchTarget(target)));
                branch.addrefto(target);
                n.lhs = 9;
                break;
            }
            case 171:
            {
                genreg(n._left, _of.ANYINTREG);
                int rot = getRotation(n._right._value);
                _compiler.addInsn(new armInstruction((short) 23, n._left._operand,
                        _of.constant(rotate((int) n._right._value, 32 - rot)), _of.constant(rot)));
                armInstruction target = armJITCompiler.getlabel(n._labels[0]);
                armInstruction branch;
                _compiler.addInsn(branch = new armInstruction((short) 66, _of.branchTarget(target)));
                branch.addrefto(target);
                n.lhs = 9;
                break;
            }
            case 172:
                n.lhs = 9;
                break;
            case 173:
                n.lhs = 9;
                break;
            case 174:
            {
                n._right._left = genreg(n._right._left, _of.ANYINTREG);
                n._right._right = genreg(n._right._right, _of.ANYINTREG);
                Operand lo1 = _of.getPseudo(_of.ANYINTREG);
                Operand hi1 = _of.getPseudo(_of.ANYINTREG);
                Operand lo2 = _of.getPseudo(_of.ANYINTREG);
                Operand hi2 = _of.getPseudo(_of.ANYINTREG);
                _compiler.addInsn(new armInstruction((short) 38, lo1, n._right._left._operand));
                _compiler.addInsn(new armInstruction((short) 38, hi1, n._right._left._operandHi));
                _compiler.addInsn(new armInstruction((short) 38, lo2, n._right._right._operand));
                _compiler.addInsn(new armInstruction((short) 38, hi2, n._right._right._operandHi));
                _compiler.addInsn(new armInstruction((short) 78, regs(n._left._value + 0), lo1, lo2));
                _compiler.addInsn(new armInstruction((short) 10, regs(n._left._value + 1), hi1, hi2));
                n.lhs = 9;
                break;
            }
            case 175:
            {
                int rot = getRotation(n._right._right._value);
                _compiler.addInsn(new armInstruction((short) 11, regs(n._left._value + 0),
                        regs(n._right._left._left._value + 0),
                        _of.constant(rotate((int) n._right._right._value, 32 - rot)), _of.constant(rot)));
                n.lhs = 9;
                break;
            }
            case 176:
            {
                genreg(n._left, _of.ANYINTREG);
                genreg(n._right, _of.ANYINTREG);
                Operand lhs = _of.getPseudo(_of.ANYINTREG);
                Operand rhs = _of.getPseudo(_of.ANYINTREG);
                _compiler.addInsn(new armInstruction((short) 38, lhs, n._left._operand));
                _compiler.addInsn(new armInstruction((short) 38, rhs, n._right._operand));
                _compiler.addInsn(new armInstruction((short) 23, lhs, rhs));
                armInstruction target = armJITCompiler.getlabel(n._labels[0]);
                armInstruction branch;
                _compiler.addInsn(branch = new armInstruction((short) 67, _of.branchTarget(target)));
                branch.addrefto(target);
                n.lhs = 9;
                break;
            }
            case 177:
            {
                genreg(n._left, _of.ANYINTREG);
                int rot = getRotation(n._right._value);
                _compiler.addInsn(new armInstruction((short) 23, n._left._operand,
                        _of.constant(rotate((int) n._right._value, 32 - rot)), _of.constant(rot)));
                armInstruction target = armJITCompiler.getlabel(n._labels[0]);
                armInstruction branch;
                _compiler.addInsn(branch = new armInstruction((short) 67, _of.branchTarget(target)));
                branch.addrefto(target);
                n.lhs = 9;
                break;
            }
            case 178:
            {
                genreg(n._left, _of.ANYINTREG);
                genreg(n._right, _of.ANYINTREG);
                Operand lhs = _of.getPseudo(_of.ANYINTREG);
                Operand rhs = _of.getPseudo(_of.ANYINTREG);
                _compiler.addInsn(new armInstruction((short) 38, lhs, n._left._operand));
                _compiler.addInsn(new armInstruction((short) 38, rhs, n._right._operand));
                _compiler.addInsn(new armInstruction((short) 23, lhs, rhs));
                armInstruction target = armJITCompiler.getlabel(n._labels[0]);
                armInstruction branch;
                _compiler.addInsn(branch = new armInstruction((short) 66, _of.branchTarget(target)));
                branch.addrefto(target);
                n.lhs = 9;
                break;
            }
            case 179:
            {
                genreg(n._left, _of.ANYINTREG);
                int rot = getRotation(n._right._value);
                _compiler.addInsn(new armInstruction((short) 23, n._left._operand,
                        _of.constant(rotate((int) n._right._value, 32 - rot)), _of.constant(rot)));
                armInstruction target = armJITCompiler.getlabel(n._labels[0]);
                armInstruction branch;
                _compiler.addInsn(branch = new armInstruction((short) 66, _of.branchTarget(target)));
                branch.addrefto(target);
                n.lhs = 9;
                break;
            }
            case 180:
            {
                genreg(n._left, _of.ANYINTREG);
                genreg(n._right, _of.ANYINTREG);
                Operand lhs = _of.getPseudo(_of.ANYINTREG);
                Operand rhs = _of.getPseudo(_of.ANYINTREG);
                _compiler.addInsn(new armInstruction((short) 38, lhs, n._left._operand));
                _compiler.addInsn(new armInstruction((short) 38, rhs, n._right._operand));
                _compiler.addInsn(new armInstruction((short) 23, lhs, rhs));
                armInstruction target = armJITCompiler.getlabel(n._labels[0]);
                armInstruction branch;
                _compiler.addInsn(branch = new armInstruction((short) 74, _of.branchTarget(target)));
                branch.addrefto(target);
                n.lhs = 9;
                break;
            }
            case 181:
            {
                genreg(n._left, _of.ANYINTREG);
                int rot = getRotation(n._right._value);
                _compiler.addInsn(new armInstruction((short) 23, n._left._operand,
                        _of.constant(rotate((int) n._right._value, 32 - rot)), _of.constant(rot)));
                armInstruction target = armJITCompiler.getlabel(n._labels[0]);
                armInstruction branch;
                _compiler.addInsn(branch = new armInstruction((short) 74, _of.branchTarget(target)));
                branch.addrefto(target);
                n.lhs = 9;
                break;
            }
            case 182:
            {
                _compiler.addInsn(armJITCompiler.getlabel(n));
                n.lhs = 9;
                break;
            }
            case 183:
            {
                genreg(n._left, dest);
                n.lhs = 9;
                break;
            }
            case 184:
            {
                int rot = getRotation(n._right._right._value);
                _compiler.addInsn(new armInstruction((short) 12, regs(n._left._value + 0),
                        regs(n._right._left._left._value + 0),
                        _of.constant(rotate((int) n._right._right._value, 32 - rot)), _of.constant(rot)));
                n.lhs = 9;
                break;
            }
            case 185:
            {
                n._left = genbaseoffset(n._left, _of.ANYPTRREG);
                n._right = genreg(n._right, _of.ANYPTRREG);
                _compiler.addInsn(new armInstruction((short) 53, n._right._operand, n._left._operand));
                n.lhs = 9;
                break;
            }
            case 186:
            {
                genreg(n._left, _of.ANYINTREG);
                int rot = getRotation(n._right._value);
                _compiler.addInsn(new armInstruction((short) 23, n._left._operand,
                        _of.constant(rotate((int) n._right._value, 32 - rot)), _of.constant(rot)));
                armInstruction target = armJITCompiler.getlabel(n._labels[0]);
                armInstruction branch;
                _compiler.addInsn(branch = new armInstruction((short) 67, _of.branchTarget(target)));
                branch.addrefto(target);
                n.lhs = 9;
                break;
            }
            case 187:
            {
                genreg(n._left, _of.ANYINTREG);
                genreg(n._right, _of.ANYINTREG);
                Operand lhs = _of.getPseudo(_of.ANYINTREG);
                Operand rhs = _of.getPseudo(_of.ANYINTREG);
                _compiler.addInsn(new armInstruction((short) 38, lhs, n._left._operand));
                _compiler.addInsn(new armInstruction((short) 38, rhs, n._right._operand));
                _compiler.addInsn(new armInstruction((short) 23, lhs, rhs));
                armInstruction target = armJITCompiler.getlabel(n._labels[0]);
                armInstruction branch;
                _compiler.addInsn(branch = new armInstruction((short) 70, _of.branchTarget(target)));
                branch.addrefto(target);
                n.lhs = 9;
                break;
            }
            case 188:
            {
                n._left = genbaseoffsetshort(n._left, _of.ANYINTREG);
                n._right = genreg(n._right, _of.ANYINTREG);
                _compiler.addInsn(new armInstruction((short) 56, n._right._operand, n._left._operand));
                n.lhs = 9;
                break;
            }
            case 189:
            {
                n._left = genbaseplusindex(n._left, _of.ANYPTRREG);
                n._right = genreg(n._right, _of.ANYINTREG);
                _compiler.addInsn(new armInstruction((short) 53, n._right._operand, n._left._operand));
                n.lhs = 9;
                break;
            }
            case 190:
            {
                // Indirect call through the method pointer in r0.
                if (n._right != null)
                {
                    n._right._operand = _of.getPseudo(regs(0), (byte) 4, regs(0), n._right._op == 64);
                    if (n._right._resultType == 4)
                    {
                        if (big_endian)
                        {
                            n._right._operandHi = n._right._operand;
                            n._right._operand = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
                        }
                        else
                        {
                            n._right._operandHi = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
                        }
                    }
                }
                n._left = genreg(n._left, regs(0));
                Operand target = _of.getPseudo(regs(0), (byte) 4, regs(0), true);
                _compiler.addInsn(new armInstruction((short) 38, target, n._left._operand));
                armInstruction call;
                // This instruction and the load into register 15 that follows form the call. The
                // trash, read and write facts are attached to this first instruction.
                _compiler.addInsn(call = new armInstruction((short) 38, _of.reg32(14), _of.reg32(15)));
                _compiler.addInsn(new armInstruction((short) 29, _of.reg32(15), _of.baseOffset(_of.reg32(0), 16)));
                call.trashes(_of, regs(2));
                call.trashes(_of, regs(3));
                call.trashes(_of, regs(4));
                call.trashes(_of, regs(5));
                call.trashes(_of, regs(6));
                call.trashes(_of, regs(12));
                // With no result, registers 0 and 1 are both clobbered. With a 32-bit result, only
                // register 1 is.
                if (n._right != null)
                {
                    call.writes(n._right._operand);
                    if (n._right._operandHi != null)
                    {
                        call.writes(n._right._operandHi);
                    }
                    else
                    {
                        call.trashes(_of, regs(1));
                    }
                    // The result operands are kept so the next return branch (case 245) can mark
                    // them live.
                    if (n._right._isresult)
                    {
                        lastresult = n._right._operand;
                        lastresultHi = n._right._operandHi;
                    }
                }
                else
                {
                    call.trashes(_of, regs(0));
                    call.trashes(_of, regs(1));
                }
                call.reads(target);
                trashPTemps(call);
                trashNPTemps(call);
                n.lhs = 9;
                break;
            }
            case 191:
            {
                // Call through a method pointer loaded from the constant pool.
                Instruction constant = getconstant(n._cpf);
                if (n._right != null)
                {
                    n._right._operand = _of.getPseudo(regs(0), (byte) 4, regs(0), n._right._op == 64);
                    if (n._right._resultType == 4)
                    {
                        if (big_endian)
                        {
                            n._right._operandHi = n._right._operand;
                            n._right._operand = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
                        }
                        else
                        {
                            n._right._operandHi = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
                        }
                    }
                }
                Operand target = _of.getPseudo(regs(0), (byte) 4, regs(0), true);
                armInstruction load;
                _compiler.addInsn(load = new armInstruction((short) 29, target, _of.baseOffset(regs(15), 0),
                        _of.inlineConstant(constant)));
                // The load is registered as a user of the constant, so a later dumpconstants
                // places the constant where this load can reach it.
                _of.addInlineConstantUse(load, constant);
                armInstruction call;
                _compiler.addInsn(call = new armInstruction((short) 38, _of.reg32(14), _of.reg32(15)));
                _compiler.addInsn(new armInstruction((short) 29, _of.reg32(15), _of.baseOffset(_of.reg32(0), 16)));
                call.trashes(_of, regs(2));
                call.trashes(_of, regs(3));
                call.trashes(_of, regs(4));
                call.trashes(_of, regs(5));
                call.trashes(_of, regs(6));
                call.trashes(_of, regs(12));
                if (n._right != null)
                {
                    call.writes(n._right._operand);
                    if (n._right._operandHi != null)
                    {
                        call.writes(n._right._operandHi);
                    }
                    else
                    {
                        call.trashes(_of, regs(1));
                    }
                    if (n._right._isresult)
                    {
                        lastresult = n._right._operand;
                        lastresultHi = n._right._operandHi;
                    }
                }
                else
                {
                    call.trashes(_of, regs(0));
                    call.trashes(_of, regs(1));
                }
                call.reads(target);
                trashPTemps(call);
                trashNPTemps(call);
                n.lhs = 9;
                break;
            }
            case 192:
            {
                genreg(n._left, _of.ANYPTRREG);
                _compiler.addInsn(new armInstruction((short) 23, n._left._operand, _of.constant(0)));
                _compiler.startConditionalInstructions(0);
                _compiler.addStubCall(_of.relocated(31));
                _compiler.endConditionalInstructions();
                n.lhs = 9;
                break;
            }
            case 193:
            {
                n._left = genreg(n._left, regs(0));
                Operand arg0 = _of.getPseudo(regs(0), (byte) 4, regs(0), true);
                _compiler.addInsn(new armInstruction((short) 38, arg0, n._left._operand));
                _compiler.addStubCall(_of.relocated(14)).reads(arg0);
                n.lhs = 9;
                break;
            }
            case 194:
            {
                n._left = genreg(n._left, regs(0));
                Operand arg0 = _of.getPseudo(regs(0), (byte) 4, regs(0), true);
                _compiler.addInsn(new armInstruction((short) 38, arg0, n._left._operand));
                _compiler.addStubCall(_of.relocated(84)).reads(arg0);
                n.lhs = 9;
                break;
            }
            case 195:
            {
                n._left = genreg(n._left, regs(0));
                Operand arg0 = _of.getPseudo(regs(0), (byte) 4, regs(0), true);
                _compiler.addInsn(new armInstruction((short) 38, arg0, n._left._operand));
                _compiler.addStubCall(_of.relocated(83)).reads(arg0);
                n.lhs = 9;
                break;
            }
            case 196:
            {
                genreg(n._left, regs(0));
                Operand state = _of.getPseudo(_of.ANYINTREG);
                Operand arg0 = _of.getPseudo(regs(0), (byte) 4, regs(0), true);
                _compiler.addInsn(new armInstruction((short) 30, state, _of.baseOffset(n._left._operand, 42)));
                _compiler.addInsn(new armInstruction((short) 23, state, _of.constant(9)));
                _compiler.startConditionalInstructions(11);
                _compiler.addInsn(new armInstruction((short) 38, arg0, n._left._operand));
                armInstruction call = _compiler.addStubCall(_of.relocated(78));
                call.trashes(_of, _of.ANYINTREG);
                call.trashes(_of, _of.ANYPTRREG);
                call.reads(arg0);
                trashPTemps(call);
                _compiler.endConditionalInstructions();
                n.lhs = 9;
                break;
            }
            case 197:
            {
                Operand flag = _of.getPseudo(_of.ANYINTREG);
                _compiler.addInsn(new armInstruction((short) 30, flag, _of.baseOffset(regs(11), 0)));
                _compiler.addInsn(new armInstruction((short) 23, flag, _of.constant(0)));
                _compiler.startConditionalInstructions(1);
                armInstruction call = _compiler.addStubCall(_of.relocated(24));
                call.trashes(_of, _of.ANYPTRREG);
                call.trashes(_of, _of.ANYINTREG);
                trashPTemps(call);
                _compiler.endConditionalInstructions();
                n.lhs = 9;
                break;
            }
            case 198:
            {
                n._left = genreg(n._left, _of.ANYINTREG);
                n._right = genreg(n._right, _of.ANYINTREG);
                Operand index = _of.getPseudo(_of.ANYINTREG);
                Operand length = _of.getPseudo(_of.ANYINTREG);
                _compiler.addInsn(new armInstruction((short) 38, index, n._left._operand));
                _compiler.addInsn(new armInstruction((short) 38, length, n._right._operand));
                if (_dbv.jit_jvmdi)
                {
                    // Inline out-of-bounds call so the debugger sees the throwing frame.
                    armInstruction skip = new armInstruction((short) 6);
                    _compiler.addInsn(new armInstruction((short) 23, index, length));
                    armInstruction branch;
                    _compiler.addInsn(branch = new armInstruction((short) 72, _of.branchTarget(skip)));
                    branch.addrefto(skip);
                    _compiler.addInsn(new armInstruction((short) 4));
                    Operand arg0 = regs(0);
                    _compiler.addInsn(new armInstruction((short) 38, arg0, index));
                    _compiler.addStubCall(_of.relocated(22));
                    _compiler.addInsn(skip);
                }
                else
                {
                    if (arraybounds0 == null)
                    {
                        arraybounds0 = new armInstruction((short) 2);
                    }
                    _compiler.addInsn(new armInstruction((short) 23, index, length));
                    armInstruction branch;
                    _compiler.addInsn(branch = new armInstruction((short) 75, _of.branchTarget(arraybounds0)));
                    branch.addrefto(arraybounds0);
                }
                n.lhs = 9;
                break;
            }
            case 199:
            {
                n._right._left = genreg(n._right._left, _of.ANYINTREG);
                n._right._right = genreg(n._right._right, _of.ANYINTREG);
                Operand lo1 = _of.getPseudo(_of.ANYINTREG);
                Operand hi1 = _of.getPseudo(_of.ANYINTREG);
                Operand lo2 = _of.getPseudo(_of.ANYINTREG);
                Operand hi2 = _of.getPseudo(_of.ANYINTREG);
                _compiler.addInsn(new armInstruction((short) 38, lo1, n._right._left._operand));
                _compiler.addInsn(new armInstruction((short) 38, hi1, n._right._left._operandHi));
                _compiler.addInsn(new armInstruction((short) 38, lo2, n._right._right._operand));
                _compiler.addInsn(new armInstruction((short) 38, hi2, n._right._right._operandHi));
                _compiler.addInsn(new armInstruction((short) 44, regs(n._left._value + 0), lo1, lo2));
                _compiler.addInsn(new armInstruction((short) 44, regs(n._left._value + 1), hi1, hi2));
                n.lhs = 9;
                break;
            }
            case 200:
            {
                n._left = genbaseplusindex(n._left, _of.ANYPTRREG);
                n._right = genreg(n._right, _of.ANYPTRREG);
                _compiler.addInsn(new armInstruction((short) 53, n._right._operand, n._left._operand));
                n.lhs = 9;
                break;
            }
            case 201:
            {
                n._right._left = genreg(n._right._left, _of.ANYINTREG);
                n._right._right = genreg(n._right._right, _of.ANYINTREG);
                Operand lo1 = _of.getPseudo(_of.ANYINTREG);
                Operand hi1 = _of.getPseudo(_of.ANYINTREG);
                Operand lo2 = _of.getPseudo(_of.ANYINTREG);
                Operand hi2 = _of.getPseudo(_of.ANYINTREG);
                _compiler.addInsn(new armInstruction((short) 38, lo1, n._right._left._operand));
                _compiler.addInsn(new armInstruction((short) 38, hi1, n._right._left._operandHi));
                _compiler.addInsn(new armInstruction((short) 38, lo2, n._right._right._operand));
                _compiler.addInsn(new armInstruction((short) 38, hi2, n._right._right._operandHi));
                _compiler.addInsn(new armInstruction((short) 12, regs(n._left._value + 0), lo1, lo2));
                _compiler.addInsn(new armInstruction((short) 12, regs(n._left._value + 1), hi1, hi2));
                n.lhs = 9;
                break;
            }
            case 202:
            {
                genvreg(n._left._left, regs(1));
                genvreg(n._right._left, regs(0));
                Operand arg0 = _of.getPseudo(regs(0), (byte) 4, regs(0), true);
                Operand arg1 = _of.getPseudo(regs(1), (byte) 4, regs(1), true);
                _compiler.addInsn(new armInstruction((short) 38, arg0, n._right._left._operand));
                _compiler.addInsn(new armInstruction((short) 38, arg1, n._left._left._operand));
                armInstruction call = _compiler.addStubCall(_of.relocated(81));
                call.reads(arg0);
                call.reads(arg1);
                call.trashes(_of, _of.ANYPTRREG);
                call.trashes(_of, _of.ANYINTREG);
                trashPTemps(call);
                n.lhs = 9;
                break;
            }
            case 203:
            {
                n._left = genreg(n._left, regs(0));
                Operand arg0 = _of.getPseudo(regs(0), (byte) 4, regs(0), true);
                if (n._value == 1L)
                {
                    // Null check before the call.
                    _compiler.addInsn(new armInstruction((short) 23, n._left._operand, _of.constant(0)));
                    _compiler.startConditionalInstructions(0);
                    _compiler.addStubCall(_of.relocated(31));
                    _compiler.endConditionalInstructions();
                }
                _compiler.addInsn(new armInstruction((short) 38, arg0, n._left._operand));
                armInstruction call = _compiler.addStubCall(_of.relocated(79));
                call.reads(arg0);
                call.trashes(_of, _of.ANYPTRREG);
                call.trashes(_of, _of.ANYINTREG);
                trashPTemps(call);
                n.lhs = 9;
                break;
            }
            case 204:
            {
                n._left = genreg(n._left, regs(0));
                Operand arg0 = _of.getPseudo(regs(0), (byte) 4, regs(0), true);
                _compiler.addInsn(new armInstruction((short) 38, arg0, n._left._operand));
                armInstruction call = _compiler.addStubCall(_of.relocated(80));
                call.reads(arg0);
                call.trashes(_of, _of.ANYPTRREG);
                call.trashes(_of, _of.ANYINTREG);
                trashPTemps(call);
                n.lhs = 9;
                break;
            }
            case 205:
            {
                genreg(n._left, _of.ANYINTREG);
                int rot = getRotation(n._right._value);
                _compiler.addInsn(new armInstruction((short) 23, n._left._operand,
                        _of.constant(rotate((int) n._right._value, 32 - rot)), _of.constant(rot)));
                armInstruction target = armJITCompiler.getlabel(n._labels[0]);
                armInstruction branch;
                _compiler.addInsn(branch = new armInstruction((short) 69, _of.branchTarget(target)));
                branch.addrefto(target);
                n.lhs = 9;
                break;
            }
            case 206:
            {
                n._right._left = genreg(n._right._left, _of.ANYINTREG);
                n._right._right = genreg(n._right._right, _of.ANYINTREG);
                Operand lo1 = _of.getPseudo(_of.ANYINTREG);
                Operand hi1 = _of.getPseudo(_of.ANYINTREG);
                Operand lo2 = _of.getPseudo(_of.ANYINTREG);
                Operand hi2 = _of.getPseudo(_of.ANYINTREG);
                _compiler.addInsn(new armInstruction((short) 38, lo1, n._right._left._operand));
                _compiler.addInsn(new armInstruction((short) 38, hi1, n._right._left._operandHi));
                _compiler.addInsn(new armInstruction((short) 38, lo2, n._right._right._operand));
                _compiler.addInsn(new armInstruction((short) 38, hi2, n._right._right._operandHi));
                _compiler.addInsn(new armInstruction((short) 79, regs(n._left._value + 0), lo1, lo2));
                _compiler.addInsn(new armInstruction((short) 47, regs(n._left._value + 1), hi1, hi2));
                n.lhs = 9;
                break;
            }
            case 207:
            {
                genreg(n._left, _of.ANYINTREG);
                int rot = getRotation(n._right._value);
                _compiler.addInsn(new armInstruction((short) 23, n._left._operand,
                        _of.constant(rotate((int) n._right._value, 32 - rot)), _of.constant(rot)));
                armInstruction target = armJITCompiler.getlabel(n._labels[0]);
                armInstruction branch;
                _compiler.addInsn(branch = new armInstruction((short) 68, _of.branchTarget(target)));
                branch.addrefto(target);
                n.lhs = 9;
                break;
            }
            case 208:
            {
                genreg(n._left, _of.ANYINTREG);
                genreg(n._right, _of.ANYINTREG);
                Operand lhs = _of.getPseudo(_of.ANYINTREG);
                Operand rhs = _of.getPseudo(_of.ANYINTREG);
                _compiler.addInsn(new armInstruction((short) 38, lhs, n._left._operand));
                _compiler.addInsn(new armInstruction((short) 38, rhs, n._right._operand));
                _compiler.addInsn(new armInstruction((short) 23, lhs, rhs));
                armInstruction target = armJITCompiler.getlabel(n._labels[0]);
                armInstruction branch;
                _compiler.addInsn(branch = new armInstruction((short) 71, _of.branchTarget(target)));
                branch.addrefto(target);
                n.lhs = 9;
                break;
            }
            case 209:
            {
                genreg(n._left, _of.ANYINTREG);
                int rot = getRotation(n._right._value);
                _compiler.addInsn(new armInstruction((short) 23, n._left._operand,
                        _of.constant(rotate((int) n._right._value, 32 - rot)), _of.constant(rot)));
                armInstruction target = armJITCompiler.getlabel(n._labels[0]);
                armInstruction branch;
                _compiler.addInsn(branch = new armInstruction((short) 71, _of.branchTarget(target)));
                branch.addrefto(target);
                n.lhs = 9;
                break;
            }
            case 210:
            {
                genreg(n._left, _of.ANYINTREG);
                genreg(n._right, _of.ANYINTREG);
                Operand lhs = _of.getPseudo(_of.ANYINTREG);
                Operand rhs = _of.getPseudo(_of.ANYINTREG);
                _compiler.addInsn(new armInstruction((short) 38, lhs, n._left._operand));
                _compiler.addInsn(new armInstruction((short) 38, rhs, n._right._operand));
                _compiler.addInsn(new armInstruction((short) 23, lhs, rhs));
                armInstruction target = armJITCompiler.getlabel(n._labels[0]);
                armInstruction branch;
                _compiler.addInsn(branch = new armInstruction((short) 66, _of.branchTarget(target)));
                branch.addrefto(target);
                n.lhs = 9;
                break;
            }
            case 211:
            {
                gendbaseoffset(n._left, _of.ANYINTREG);
                Operand hiWord = _of.getPseudo(_of.ANYINTREG);
                loadconst32(hiWord, (int) (n._right._value >>> 32));
                _compiler.addInsn(new armInstruction((short) 53, hiWord, n._left._operand));
                Operand loWord = _of.getPseudo(_of.ANYINTREG);
                loadconst32(loWord, (int) n._right._value & ~0);
                _compiler.addInsn(new armInstruction((short) 53, loWord, n._left._operandHi));
                n.lhs = 9;
                break;
            }
            case 212:
            {
                genreg(n._left, _of.ANYINTREG);
                genreg(n._right, _of.ANYINTREG);
                Operand lhs = _of.getPseudo(_of.ANYINTREG);
                Operand rhs = _of.getPseudo(_of.ANYINTREG);
                _compiler.addInsn(new armInstruction((short) 38, lhs, n._left._operand));
                _compiler.addInsn(new armInstruction((short) 38, rhs, n._right._operand));
                _compiler.addInsn(new armInstruction((short) 23, lhs, rhs));
                armInstruction target = armJITCompiler.getlabel(n._labels[0]);
                armInstruction branch;
                _compiler.addInsn(branch = new armInstruction((short) 67, _of.branchTarget(target)));
                branch.addrefto(target);
                n.lhs = 9;
                break;
            }
            case 213:
            {
                n._left = gendbaseoffset(n._left, _of.ANYPTRREG);
                n._right._left = gendbaseoffset(n._right._left, _of.ANYPTRREG);
                Operand word = _of.getPseudo(_of.ANYINTREG);
                _compiler.addInsn(new armInstruction((short) 29, word, n._right._left._operandHi));
                _compiler.addInsn(new armInstruction((short) 53, word, n._left._operandHi));
                Operand word2 = _of.getPseudo(_of.ANYINTREG);
                _compiler.addInsn(new armInstruction((short) 29, word2, n._right._left._operand));
                _compiler.addInsn(new armInstruction((short) 53, word2, n._left._operand));
                n.lhs = 9;
                break;
            }
            case 214:
            {
                n._left = gendbaseoffset(n._left, _of.ANYPTRREG);
                n._right = genfreg(n._right, _of.ANYINTREG);
                _compiler.addInsn(new armInstruction((short) 53, n._right._operandHi, n._left._operandHi));
                _compiler.addInsn(new armInstruction((short) 53, n._right._operand, n._left._operand));
                n.lhs = 9;
                break;
            }
            case 215:
            {
                genreg(n._left, _of.ANYINTREG);
                int rot = getRotation(n._right._value);
                _compiler.addInsn(new armInstruction((short) 23, n._left._operand,
                        _of.constant(rotate((int) n._right._value, 32 - rot)), _of.constant(rot)));
                armInstruction target = armJITCompiler.getlabel(n._labels[0]);
                armInstruction branch;
                _compiler.addInsn(branch = new armInstruction((short) 70, _of.branchTarget(target)));
                branch.addrefto(target);
                n.lhs = 9;
                break;
            }
            case 216:
            {
                if (n._left._usect == 0)
                {
                    throw new InternalError("arm.jburg: VREG with no uses.");
                }
                boolean fresh = n._left._operand == null;
                if (fresh)
                {
                    n._left._operand = _of.getVregPseudo(_of.ANYINTREG);
                    n._left._operandHi = _of.getVregPseudo(_of.ANYINTREG);
                }
                n._left = genvreg(n._left, _of.ANYINTREG);
                n._right = genfreg(n._right, n._left._operand._target);
                armInstruction move;
                _compiler.addInsn(move = new armInstruction((short) 38, n._left._operand, n._right._operand));
                if (fresh)
                {
                    n._left._operand.src = move;
                }
                armInstruction moveHi;
                _compiler.addInsn(moveHi = new armInstruction((short) 38, n._left._operandHi,
                        n._right._operandHi));
                if (fresh)
                {
                    n._left._operandHi.src = moveHi;
                }
                n.lhs = 9;
                break;
            }
            case 217:
            {
                n._left._left = genreg(n._left._left, _of.ANYINTREG);
                n._left._right = genrc(n._left._right, _of.ANYINTREG);
                Operand lo = _of.getPseudo(_of.ANYINTREG);
                Operand hi = _of.getPseudo(_of.ANYINTREG);
                _compiler.addInsn(new armInstruction((short) 38, lo, n._left._left._operand));
                _compiler.addInsn(new armInstruction((short) 38, hi, n._left._left._operandHi));
                compareLongAndJump(hi, lo, n._left._right._operandHi, n._left._right._operand, 4, n);
                n.lhs = 9;
                break;
            }
            case 218:
            {
                n._left._left = genreg(n._left._left, _of.ANYINTREG);
                n._left._right = genrc(n._left._right, _of.ANYINTREG);
                Operand lo = _of.getPseudo(_of.ANYINTREG);
                Operand hi = _of.getPseudo(_of.ANYINTREG);
                _compiler.addInsn(new armInstruction((short) 38, lo, n._left._left._operand));
                _compiler.addInsn(new armInstruction((short) 38, hi, n._left._left._operandHi));
                compareLongAndJump(hi, lo, n._left._right._operandHi, n._left._right._operand, 6, n);
                n.lhs = 9;
                break;
            }
            case 219:
            {
                n._left._left = genreg(n._left._left, _of.ANYINTREG);
                n._left._right = genrc(n._left._right, _of.ANYINTREG);
                Operand lo = _of.getPseudo(_of.ANYINTREG);
                Operand hi = _of.getPseudo(_of.ANYINTREG);
                _compiler.addInsn(new armInstruction((short) 38, lo, n._left._left._operand));
                _compiler.addInsn(new armInstruction((short) 38, hi, n._left._left._operandHi));
                compareLongAndJump(hi, lo, n._left._right._operandHi, n._left._right._operand, 3, n);
                n.lhs = 9;
                break;
            }
            case 220:
            {
                n._left._left = genreg(n._left._left, _of.ANYINTREG);
                n._left._right = genrc(n._left._right, _of.ANYINTREG);
                Operand lo = _of.getPseudo(_of.ANYINTREG);
                Operand hi = _of.getPseudo(_of.ANYINTREG);
                _compiler.addInsn(new armInstruction((short) 38, lo, n._left._left._operand));
                _compiler.addInsn(new armInstruction((short) 38, hi, n._left._left._operandHi));
                compareLongAndJump(hi, lo, n._left._right._operandHi, n._left._right._operand, 1, n);
                n.lhs = 9;
                break;
            }
            case 221:
            {
                n._left._left = genreg(n._left._left, _of.ANYINTREG);
                n._left._right = genrc(n._left._right, _of.ANYINTREG);
                Operand lo = _of.getPseudo(_of.ANYINTREG);
                Operand hi = _of.getPseudo(_of.ANYINTREG);
                _compiler.addInsn(new armInstruction((short) 38, lo, n._left._left._operand));
                _compiler.addInsn(new armInstruction((short) 38, hi, n._left._left._operandHi));
                compareLongAndJump(hi, lo, n._left._right._operandHi, n._left._right._operand, 5, n);
                n.lhs = 9;
                break;
            }
            case 222:
            {
                n._left._left = genreg(n._left._left, _of.ANYINTREG);
                n._left._right = genrc(n._left._right, _of.ANYINTREG);
                Operand lo = _of.getPseudo(_of.ANYINTREG);
                Operand hi = _of.getPseudo(_of.ANYINTREG);
                _compiler.addInsn(new armInstruction((short) 38, lo, n._left._left._operand));
                _compiler.addInsn(new armInstruction((short) 38, hi, n._left._left._operandHi));
                compareLongAndJump(hi, lo, n._left._right._operandHi, n._left._right._operand, 2, n);
                n.lhs = 9;
                break;
            }
            case 223:
            {
                armInstruction target = armJITCompiler.getlabel(n._labels[0]);
                armInstruction branch;
                _compiler.addInsn(branch = new armInstruction((short) 13, _of.branchTarget(target)));
                branch.addrefto(target);
                dumpconstants();
                n.lhs = 9;
                break;
            }
            case 224:
            {
                // Jump table: add the scaled index to pc, followed by one branch per label.
                genreg(n._left, _of.ANYINTREG);
                Operand index = _of.getPseudo(_of.ANYINTREG);
                int count = n._labels.length;
                _compiler.addInsn(new armInstruction((short) 58, index, n._left._operand, _of.constant(1)));
                _compiler.addInsn(new armInstruction((short) 11, regs(15), regs(15),
                        _of.regllimm(index, (int) n._right._value)));
                for (int j = 0; j < count; j++)
                {
                    armInstruction target = armJITCompiler.getlabel(n._labels[j]);
                    armInstruction branch;
                    _compiler.addInsn(branch = new armInstruction((short) 102,
                            _of.branchTarget(armJITCompiler.getlabel(n._labels[j]))));
                    branch.addrefto(target);
                }
                n.lhs = 9;
                break;
            }
            case 225:
            {
                armInstruction skip = new armInstruction((short) 6);
                boolean hasHandlers = _dbv._exceptions.length > 0;
                int count = n._labels.length;
                if (count > 0)
                {
                    _compiler.addedStubCall = true;
                    armInstruction call;
                    _compiler.addInsn(call = new armInstruction((short) 14, _of.branchTarget(skip)));
                    call.addrefto(skip);
                    _compiler.addInsn(new armInstruction((short) 4));
                    for (int j = 0; j < count; j++)
                    {
                        armInstruction target = armJITCompiler.getlabel(n._labels[j]);
                        armInstruction branch;
                        _compiler.addInsn(branch = new armInstruction((short) 102, _of.branchTarget(target)));
                        branch.addrefto(target);
                    }
                    _compiler.addInsn(skip);
                    if (hasHandlers)
                    {
                        _compiler.usesCStack = true;
                        _compiler.addInsn(new armInstruction((short) 53, regs(14),
                                _sof.getStackOperand(24, StackOperand.regs[9])));
                    }
                }
                n.lhs = 9;
                break;
            }
            case 226:
            {
                armInstruction target = armJITCompiler.getlabel(n._labels[0]);
                _compiler.addedStubCall = true;
                _compiler.usesCStack = true;
                armInstruction call;
                _compiler.addInsn(call = new armInstruction((short) 14, _of.branchTarget(target)));
                call.addrefto(target);
                trashPTemps(call);
                trashNPTemps(call);
                // The called block may change every local and argument slot.
                Method method = _dbv._method;
                int pLocals = method.max_p_locals - _dbv.num_p_args;
                int npLocals = method.max_np_locals - _dbv.num_np_args;
                for (int j = 0; j < pLocals; j++)
                {
                    call.writes(_sof.getStackOperand(j * 4, StackOperand.regs[4]));
                }
                for (int j = 0; j < npLocals; j++)
                {
                    call.writes(_sof.getStackOperand(j * 4, StackOperand.regs[5]));
                }
                int num_p_args = _dbv.num_p_args;
                int num_np_args = _dbv.num_np_args;
                for (int j = 0; j < num_p_args; j++)
                {
                    call.writes(_sof.getStackOperand(j * 4, StackOperand.regs[2]));
                }
                for (int j = 0; j < num_np_args; j++)
                {
                    call.writes(_sof.getStackOperand(j * 4, StackOperand.regs[3]));
                }
                n.lhs = 9;
                break;
            }
            case 227:
            {
                n._left = genbaseoffset(n._left, _of.ANYPTRREG);
                n._right = genreg(n._right, _of.ANYINTREG);
                _compiler.addInsn(new armInstruction((short) 53, n._right._operand, n._left._operand));
                n.lhs = 9;
                break;
            }
            case 228:
            {
                n._left = genreg(n._left, _of.ANYINTREG);
                _compiler.addInsn(new armInstruction((short) 38, _of.reg32(15), n._left._operand));
                n.lhs = 9;
                break;
            }
            case 229:
            {
                genreg(n._left, regs(0));
                genreg(n._right._left, regs(1));
                genreg(n._right._right, regs(2));
                Operand arg0 = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
                _compiler.addInsn(new armInstruction((short) 38, arg0, n._left._operand));
                Operand arg1 = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
                _compiler.addInsn(new armInstruction((short) 38, arg1, n._right._left._operand));
                Operand arg2 = _of.getPseudo(regs(2), (byte) 4, regs(2), false);
                _compiler.addInsn(new armInstruction((short) 38, arg2, n._right._right._operand));
                _compiler.addInsn(new armInstruction((short) 4));
                armInstruction call = _compiler.addStubCall(_of.relocated(43));
                call.trashes(_of, _of.ANYPTRREG);
                call.trashes(_of, _of.ANYINTREG);
                call.reads(arg0);
                call.reads(arg1);
                call.reads(arg2);
                _compiler.addInsn(new armInstruction((short) 5));
                n.lhs = 9;
                break;
            }
            case 230:
            {
                _compiler.addStubCall(_of.relocated(42));
                n.lhs = 9;
                break;
            }
            case 231:
            {
                if (n._left._usect == 0)
                {
                    throw new InternalError("arm.jburg: VREG with no uses.");
                }
                boolean fresh = n._left._operand == null;
                if (fresh)
                {
                    if (n._left._isresult)
                    {
                        lastresult = _of.getVregPseudo(regs(0), regs(0), false);
                        n._left._operand = lastresult;
                    }
                    else
                    {
                        n._left._operand = _of.getVregPseudo(_of.ANYINTREG);
                    }
                }
                n._left = genvreg(n._left, _of.ANYINTREG);
                n._right = genreg(n._right, n._left._operand._target);
                armInstruction move;
                _compiler.addInsn(move = new armInstruction((short) 38, n._left._operand, n._right._operand));
                if (fresh)
                {
                    n._left._operand.src = move;
                }
                n.lhs = 9;
                break;
            }
            case 232:
            {
                if (n._left._usect == 0)
                {
                    throw new InternalError("arm.jburg: VREG with no uses.");
                }
                boolean fresh = n._left._operand == null;
                if (fresh)
                {
                    if (n._left._isresult)
                    {
                        lastresult = _of.getVregPseudo(regs(0), regs(0), false);
                        n._left._operand = lastresult;
                    }
                    else
                    {
                        n._left._operand = _of.getVregPseudo(_of.ANYINTREG);
                    }
                }
                if (n._left._operandHi == null)
                {
                    if (n._left._isresult)
                    {
                        lastresultHi = _of.getVregPseudo(regs(1), (byte) 4, regs(1), false);
                        if (big_endian)
                        {
                            n._left._operandHi = n._left._operand;
                            n._left._operand = lastresultHi;
                        }
                        else
                        {
                            n._left._operandHi = lastresultHi;
                        }
                    }
                    else
                    {
                        n._left._operandHi = _of.getVregPseudo(_of.ANYINTREG);
                    }
                }
                n._left = genvreg(n._left, _of.ANYINTREG);
                n._right = genreg(n._right, n._left._operand._target);
                armInstruction move;
                _compiler.addInsn(move = new armInstruction((short) 38, n._left._operand, n._right._operand));
                if (fresh)
                {
                    n._left._operand.src = move;
                }
                armInstruction moveHi;
                _compiler.addInsn(moveHi = new armInstruction((short) 38, n._left._operandHi,
                        n._right._operandHi));
                if (fresh)
                {
                    n._left._operandHi.src = moveHi;
                }
                n.lhs = 9;
                break;
            }
            case 233:
            {
                n._right = genreg(n._right, _of.ANYINTREG);
                _compiler.addInsn(new armInstruction((short) 38, regs(n._left._value + 0), n._right._operand));
                n.lhs = 9;
                break;
            }
            case 234:
            {
                genbaseoffset(n._left, _of.ANYINTREG);
                Operand value = _of.getPseudo(_of.ANYINTREG);
                loadconst32(value, (int) n._right._value);
                _compiler.addInsn(new armInstruction((short) 53, value, n._left._operand));
                n.lhs = 9;
                break;
            }
            case 235:
            {
                if (n._left._usect == 0)
                {
                    throw new InternalError("arm.jburg: VREG with no uses.");
                }
                boolean fresh = n._left._operand == null;
                if (fresh)
                {
                    if (n._left._isresult)
                    {
                        lastresult = _of.getVregPseudo(regs(0), regs(0), true);
                        n._left._operand = lastresult;
                    }
                    else
                    {
                        n._left._operand = _of.getVregPseudo(_of.ANYPTRREG, _of.ANYPTRREG, true);
                    }
                }
                n._left = genvreg(n._left, _of.ANYPTRREG);
                n._right = genreg(n._right, n._left._operand._target);
                armInstruction move;
                _compiler.addInsn(move = new armInstruction((short) 38, n._left._operand, n._right._operand));
                if (fresh)
                {
                    n._left._operand.src = move;
                }
                n.lhs = 9;
                break;
            }
            case 236:
            {
                n._left = genbaseoffset(n._left, _of.ANYPTRREG);
                n._right._left = genbaseoffset(n._right._left, _of.ANYPTRREG);
                Operand word = _of.getPseudo(_of.ANYINTREG);
                _compiler.addInsn(new armInstruction((short) 29, word, n._right._left._operand));
                _compiler.addInsn(new armInstruction((short) 53, word, n._left._operand));
                n.lhs = 9;
                break;
            }
            case 237:
            {
                n._left = genbaseoffset(n._left, _of.ANYPTRREG);
                n._right = genfreg(n._right, _of.ANYINTREG);
                _compiler.addInsn(new armInstruction((short) 53, n._right._operand, n._left._operand));
                n.lhs = 9;
                break;
            }
            case 238:
            {
                if (n._left._usect == 0)
                {
                    throw new InternalError("arm.jburg: VREG with no uses.");
                }
                boolean fresh = n._left._operand == null;
                if (fresh)
                {
                    n._left._operand = _of.getVregPseudo(_of.ANYINTREG, (byte) 4, dest, false);
                }
                n._left = genvreg(n._left, _of.ANYINTREG);
                n._right = genfreg(n._right, n._left._operand._target);
                armInstruction move;
                _compiler.addInsn(move = new armInstruction((short) 38, n._left._operand, n._right._operand));
                if (fresh)
                {
                    n._left._operand.src = move;
                }
                n.lhs = 9;
                break;
            }
            case 239:
            {
                n._left = genreg(n._left, _of.ANYINTREG);
                n._right = genreg(n._right, _of.ANYINTREG);
                if (arraybounds1 == null)
                {
                    arraybounds1 = new armInstruction((short) 2);
                }
                Operand index = _of.getPseudo(_of.ANYINTREG);
                Operand length = _of.getPseudo(_of.ANYINTREG);
                _compiler.addInsn(new armInstruction((short) 38, index, n._left._operand));
                _compiler.addInsn(new armInstruction((short) 38, length, n._right._operand));
                _compiler.addInsn(new armInstruction((short) 23, index, length));
                armInstruction branch;
                _compiler.addInsn(branch = new armInstruction((short) 75, _of.branchTarget(arraybounds1)));
                branch.addrefto(arraybounds1);
                n.lhs = 9;
                break;
            }
            case 240:
            {
                n._left = genreg(n._left, _of.ANYINTREG);
                n._right._left = genreg(n._right._left, _of.ANYINTREG);
                int width = (int) n._right._right._value;
                if (indexbounds0 == null)
                {
                    indexbounds0 = new armInstruction((short) 2);
                }
                Operand index = _of.getPseudo(_of.ANYINTREG);
                Operand limit = _of.getPseudo(_of.ANYINTREG);
                _compiler.addInsn(new armInstruction((short) 38, index, n._left._operand));
                _compiler.addInsn(new armInstruction((short) 38, limit, n._right._left._operand));
                if (width != 1)
                {
                    _compiler.addInsn(new armInstruction((short) 58, limit, limit, _of.constant(width - 1)));
                }
                _compiler.addInsn(new armInstruction((short) 23, index, limit));
                armInstruction branch;
                _compiler.addInsn(branch = new armInstruction((short) 75, _of.branchTarget(indexbounds0)));
                branch.addrefto(indexbounds0);
                n.lhs = 9;
                break;
            }
            case 241:
            {
                n._left = genreg(n._left, regs(0));
                n._right = genreg(n._right, regs(1));
                armInstruction done = new armInstruction((short) 6);
                Operand arg0 = _of.getPseudo(regs(0), (byte) 4, regs(0), true);
                Operand arg1 = _of.getPseudo(regs(1), (byte) 4, regs(1), true);
                Operand result = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
                _compiler.addInsn(new armInstruction((short) 23, n._left._operand, _of.constant(0)));
                armInstruction branch;
                _compiler.addInsn(branch = new armInstruction((short) 67, _of.branchTarget(done)));
                branch.addrefto(done);
                _compiler.addInsn(new armInstruction((short) 4));
                _compiler.addInsn(new armInstruction((short) 38, arg0, n._left._operand));
                _compiler.addInsn(new armInstruction((short) 38, arg1, n._right._operand));
                armInstruction call = _compiler.addStubCall(_of.relocated(82));
                call.reads(arg0);
                call.reads(arg1);
                call.writes(result);
                call.trashes(_of, regs(1));
                call.trashes(_of, regs(2));
                call.trashes(_of, regs(3));
                call.trashes(_of, regs(12));
                trashPTemps(call);
                _compiler.addInsn(new armInstruction((short) 23, result, _of.constant(0)));
                _compiler.addInsn(new armInstruction((short) 5));
                armInstruction branch2;
                _compiler.addInsn(branch2 = new armInstruction((short) 66, _of.branchTarget(done)));
                branch2.addrefto(done);
                _compiler.addInsn(new armInstruction((short) 4));
                _compiler.addStubCall(_of.relocated(19)).reads(arg0);
                dumpconstants();
                _compiler.addInsn(done);
                n.lhs = 9;
                break;
            }
            case 242:
            {
                n._right._left = genreg(n._right._left, _of.ANYINTREG);
                n._right._right = genreg(n._right._right, _of.ANYINTREG);
                Operand lhs = _of.getPseudo(_of.ANYINTREG);
                Operand rhs = _of.getPseudo(_of.ANYINTREG);
                _compiler.addInsn(new armInstruction((short) 38, lhs, n._right._left._operand));
                _compiler.addInsn(new armInstruction((short) 38, rhs, n._right._right._operand));
                _compiler.addInsn(new armInstruction((short) 58, regs(n._left._value + 0), lhs, rhs));
                n.lhs = 9;
                break;
            }
            case 243:
                n.lhs = 9;
                break;
            case 244:
                epilogLabel = new armInstruction((short) 2);
                n.lhs = 9;
                break;
            case 245:
            {
                armInstruction branch;
                _compiler.addInsn(branch = new armInstruction((short) 13, _of.branchTarget(epilogLabel)));
                branch.addrefto(epilogLabel);
                if (lastresult != null)
                {
                    branch.reads(lastresult);
                    if (lastresultHi != null)
                    {
                        branch.reads(lastresultHi);
                        lastresultHi = null;
                    }
                    lastresult = null;
                }
                n.lhs = 9;
                break;
            }
            // Method end. The order of steps matters. Register allocation runs only after the
            // epilog and any profiling stub calls are in the list, so the allocator sees them.
            // Region sizes depend on the spill counts the allocator produces, so they are computed
            // after it runs. The prolog is built last, because it needs the final frame sizes.
            case 246:
            {
                // Method end: emit the epilog, allocate registers, lay out the frame,
                // then emit the prolog at the head of the instruction list.
                int frameOffset = 0;
                _compiler.addInsn(epilogLabel);
                reloadregs(8 - _dbv.nextireg);
                if (DAGBytecodeVisitor.jit_jvmpi)
                {
                    char returnType = _dbv._method.getReturnType();
                    if (returnType != 'L' && returnType != '[')
                    {
                        _compiler.addStubCall(_of.relocated(72));
                    }
                    else
                    {
                        _compiler.addStubCall(_of.relocated(73));
                    }
                }
                // Remember the current insertion point so it can be put back after the allocator
                // has run. The epilog and constant dump below must land after the method body, not
                // wherever the allocator left the cursor.
                Instruction insertFollowing = _compiler.insertFollowing;
                _compiler.setNextIreg(_dbv.nextireg);
                Allocator allocator = new Allocator(_compiler);
                if (armJITCompiler._jit_debug)
                {
                    System.out.println(_compiler);
                }
                allocator.marklastuses();
                allocator.allocate();
                // This region starts at 24 bytes. It grows by one 4-byte word when the method has
                // exception handlers, giving 28. Case 225 stores into offset 24 of this region,
                // and only when handlers exist, so the extra word must be here whenever that store
                // can happen.
                _of.regionSizes[9] = 24;
                if (_dbv._exceptions.length > 0)
                {
                    _of.regionSizes[9] += 4;
                }
                _of.regionSizes[5] = (_dbv._method.max_np_locals - _dbv.num_np_args) * 4;
                _of.regionSizes[3] = _dbv.num_np_args * 4;
                // Spill counters start from a fixed base, so only the excess is frame space. For
                // example, nextNPSpill = 19 gives (19 - 16) * 4 = 12 bytes, and nextPSpill = 216
                // gives 0 bytes of pointer spills.
                _of.regionSizes[1] = (_compiler.nextNPSpill - 16) * 4;
                // Each integer register above nextireg is saved in this region, 4 bytes apiece.
                // For example, nextireg = 5 gives 12 bytes. The same count is passed to reloadregs
                // and saveregs, so all three must agree.
                _of.regionSizes[11] = (8 - _dbv.nextireg) * 4;
                _of.regionSizes[7] = _dbv._method.max_np_stack * 4;
                // This region starts at 12 bytes and loses one word for each feature the method
                // does not use. A method with no constant pool and no sync index ends up at 4
                // bytes.
                _of.regionSizes[8] = 12;
                _of.regionSizes[10] = 0;
                _of.regionSizes[4] = (_dbv._method.max_p_locals - _dbv.num_p_args) * 4;
                _of.regionSizes[2] = _dbv.num_p_args * 4;
                _of.regionSizes[0] = (_compiler.nextPSpill - 216) * 4;
                _of.regionSizes[6] = _dbv._method.max_p_stack * 4;
                if (armJITCompiler._jit_debug)
                {
                    _compiler.addInsn(new armInstruction("needs_cpool = " + _dbv.method_needs_cpool));
                    _compiler.addInsn(new armInstruction("_syncIndex = " + _dbv._syncIndex));
                }
                if (!_dbv.method_needs_cpool)
                {
                    _of.regionSizes[8] -= 4;
                }
                if (_dbv._syncIndex == 0)
                {
                    _of.regionSizes[8] -= 4;
                }
                // packRegions must run after every size above is final. The offsets it produces
                // are shifted by the frame size further down when offset frames are used.
                _of.packRegions();
                if (_of.regionSizes[0] > 0)
                {
                    _compiler.usesPAP = true;
                }
                if (_of.regionSizes[1] > 0)
                {
                    _compiler.usesNPAP = true;
                }
                if (armJITCompiler._jit_debug)
                {
                    _compiler.addInsn(new armInstruction("pargs: " + _of.regionSizes[2]));
                    _compiler.addInsn(new armInstruction("plocals: " + _of.regionSizes[4]));
                    _compiler.addInsn(new armInstruction("pspills: " + _of.regionSizes[0]));
                    _compiler.addInsn(new armInstruction("ppspills: " + _of.regionSizes[10]));
                    _compiler.addInsn(new armInstruction("pmaf: " + _of.regionSizes[8]));
                    _compiler.addInsn(new armInstruction("ptemps: " + _of.regionSizes[6]));
                    _compiler.addInsn(new armInstruction("npargs: " + _of.regionSizes[3]));
                    _compiler.addInsn(new armInstruction("nplocals: " + _of.regionSizes[5]));
                    _compiler.addInsn(new armInstruction("npspills: " + _of.regionSizes[1]));
                    _compiler.addInsn(new armInstruction("nppspills: " + _of.regionSizes[11]));
                    _compiler.addInsn(new armInstruction("npmaf: " + _of.regionSizes[9]));
                    _compiler.addInsn(new armInstruction("nptemps: " + _of.regionSizes[7]));
                }
                // Total bytes per stack, taken from the packed region sizes. Temps (regions 6 and
                // 7) are not included here; they are added only in the overflow test below.
                int pFrame = _of.regionSizes[2] + _of.regionSizes[4] + _of.regionSizes[0] + _of.regionSizes[10]
                        + _of.regionSizes[8];
                int npFrame = _of.regionSizes[3] + _of.regionSizes[5] + _of.regionSizes[1] + _of.regionSizes[11]
                        + _of.regionSizes[9];
                // Under the debugger interface the method is cast to NativeOrDebugMethod, and the
                // frame sizes are recorded in words. For example, pFrame = 40 is stored as 10.
                if (_dbv.jit_jvmdi)
                {
                    NativeOrDebugMethod method = (NativeOrDebugMethod) _dbv._method;
                    method.p_frame_words = (short) (pFrame / 4);
                    method.np_frame_words = (short) (npFrame / 4);
                }
                // Small leaf frames skip the stack overflow check.
                boolean checkOverflow = true;
                // With Java precedence, && binds tighter than ||. So elide_overflow alone turns
                // the check off, even for non-leaf methods or under the debugger. Otherwise the
                // check is skipped only for leaf methods whose frame plus temps fit in 256 bytes
                // on each stack.
                if (_dbv._leafMethod && !_dbv.jit_jvmdi && npFrame + _of.regionSizes[7] <= 256
                        && pFrame + _of.regionSizes[6] <= 256 || elide_overflow)
                {
                    checkOverflow = false;
                }
                // Restore the cursor saved before allocation, so the epilog tail goes at the end
                // of the body.
                _compiler.insertFollowing = insertFollowing;
                // Offset frames address locals at a negative offset from the unmoved frame
                // pointers. So the epilog does not need to adjust registers 9 and 10, and
                // frameOffset becomes -pFrame.
                if (_compiler.offsetFramesOK(checkOverflow, _dbv))
                {
                    frameOffset = -pFrame;
                }
                else
                {
                    if (_compiler.setPAP(checkOverflow, _dbv))
                    {
                        op3((short) 11, regs(9), regs(9), pFrame);
                    }
                    if (_compiler.setNPAP(checkOverflow, _dbv))
                    {
                        op3((short) 11, regs(10), regs(10), npFrame);
                    }
                }
                if (_compiler.updateCStack(checkOverflow, _dbv))
                {
                    _compiler.addInsn(new armInstruction((short) 29, regs(13), _of.baseOffset(regs(13), 0)));
                }
                if (_compiler.saveReturnAddr(checkOverflow))
                {
                    _compiler.addInsn(new armInstruction((short) 84, regs(15), _of.postIndexed(regs(13), 4)));
                }
                else
                {
                    _compiler.addInsn(new armInstruction((short) 38, regs(15), regs(14)));
                }
                // Constants are flushed after the final return so they are never executed.
                dumpconstants();
                // Prolog goes at the head of the instruction list.
                Instruction prologEnd = _compiler.insertFollowing;
                _compiler.insertFollowing = _compiler.inslist;
                if (_compiler.offsetFramesOK(checkOverflow, _dbv))
                {
                    // Region offsets are rebased by the frame size because with offset frames the
                    // pointers are not bumped on entry. Every region of the same stack must shift
                    // by the same amount, or slots would overlap.
                    _of.regionOffsets[9] -= npFrame;
                    _of.regionOffsets[11] -= npFrame;
                    _of.regionOffsets[1] -= npFrame;
                    _of.regionOffsets[5] -= npFrame;
                    _of.regionOffsets[3] -= npFrame;
                    _of.regionOffsets[7] -= npFrame;
                    _of.regionOffsets[8] -= pFrame;
                    _of.regionOffsets[10] -= pFrame;
                    _of.regionOffsets[0] -= pFrame;
                    _of.regionOffsets[4] -= pFrame;
                    _of.regionOffsets[2] -= pFrame;
                    _of.regionOffsets[6] -= pFrame;
                    if (_compiler.usesNPAP || npFrame > _of.regionSizes[9])
                    {
                        _compiler.addInsn(new armInstruction((short) 15, regs(10), regs(10), _of.constant(1)));
                    }
                }
                else if (!checkOverflow)
                {
                    if (_compiler.saveReturnAddr(checkOverflow))
                    {
                        _compiler.addInsn(new armInstruction((short) 86, regs(14), _of.preIndexed(regs(13), -4)));
                    }
                    if (_compiler.updateCStack(checkOverflow, _dbv))
                    {
                        if (!_compiler.saveReturnAddr(checkOverflow))
                        {
                            _compiler.addInsn(new armInstruction((short) 86, regs(13), _of.preIndexed(regs(13), -8)));
                        }
                        else
                        {
                            _compiler.addInsn(new armInstruction((short) 86, regs(13), _of.preIndexed(regs(13), -4)));
                        }
                    }
                    // setPAP and setNPAP are queried with false here, to match the !checkOverflow
                    // path being built. The instructions that follow form two conditional groups,
                    // guarded by the result of the preceding instruction on register 10.
                    if (_compiler.setPAP(false, _dbv) || _compiler.setNPAP(false, _dbv))
                    {
                        _compiler.addInsn(new armInstruction((short) 63, regs(10), _of.constant(1)));
                        _compiler.startConditionalInstructions(1);
                        if (_compiler.setNPAP(false, _dbv))
                        {
                            _compiler.addInsn(new armInstruction((short) 15, regs(10), regs(10), _of.constant(1)));
                            op3((short) 11, regs(2), regs(2), npFrame);
                        }
                        if (_compiler.setPAP(false, _dbv))
                        {
                            op3((short) 11, regs(1), regs(1), pFrame);
                        }
                        _compiler.endConditionalInstructions();
                        _compiler.startConditionalInstructions(0);
                        if (_compiler.setNPAP(checkOverflow, _dbv))
                        {
                            loadconst32(regs(2), npFrame);
                        }
                        if (_compiler.setPAP(false, _dbv))
                        {
                            loadconst32(regs(1), pFrame);
                        }
                        _compiler.endConditionalInstructions();
                        if (_compiler.setNPAP(checkOverflow, _dbv))
                        {
                            op3((short) 58, regs(10), regs(10), npFrame);
                            _compiler.addInsn(new armInstruction((short) 53, regs(2), _of.baseOffset(regs(10), 0)));
                        }
                        if (_compiler.setPAP(false, _dbv))
                        {
                            op3((short) 58, regs(9), regs(9), pFrame);
                            _compiler.addInsn(new armInstruction((short) 53, regs(1), _of.baseOffset(regs(10), 4)));
                        }
                        // frameOffset is still 0 on this path, because it is set only when
                        // offsetFramesOK holds.
                        if (_compiler.setMethodPtr(_dbv))
                        {
                            _compiler.addInsn(new armInstruction((short) 53, regs(0),
                                    _of.baseOffset(regs(9), 0 + frameOffset)));
                        }
                        if (_of.regionSizes[0] > 0 || _dbv.jit_jvmdi && _of.regionSizes[6] > 0
                                || _of.regionSizes[4] > 0 || _compiler.setLocalRegBytes(_dbv))
                        {
                            // Register 12 is given zero here, and the pointer-slot clearing loops
                            // below store it.
                            _compiler.addInsn(new armInstruction((short) 38, regs(12), _of.constant(0)));
                        }
                    }
                }
                else
                {
                    // Frame setup with overflow check done by a stub.
                    loadconst32(regs(2), npFrame);
                    loadconst32(regs(3), pFrame);
                    // The reserve is the fixed headroom on top of the frame. For example,
                    // max_p_stack = 3 gives 8 + 4 * 85 = 348 bytes, and the stub receives 348 +
                    // pFrame.
                    int pReserve = 8 + 4 * (82 + _dbv._method.max_p_stack);
                    int npReserve = 8 + 4 * (79 + _dbv._method.max_np_stack);
                    loadconst32(regs(4), pReserve + pFrame);
                    loadconst32(regs(5), npReserve + npFrame);
                    _compiler.addInsn(new armInstruction((short) 86, regs(14), _of.preIndexed(regs(13), -4)));
                    _compiler.addInsn(new armInstruction((short) 86, regs(13), _of.preIndexed(regs(13), -4)));
                    _compiler.addStubCall(_of.relocated(27));
                }
                // Pointer spills and pointer locals are cleared, and pointer temps as well under
                // the debugger, so no stale value is read as a reference. The loops step 4 bytes
                // at a time up to each region size, and a size of 0 emits nothing.
                if (_compiler.zeroPtrs(_dbv) && _compiler.setPAP(checkOverflow, _dbv))
                {
                    // Clear pointer slots so the collector sees no stale references.
                    for (int off = 0; off < _of.regionSizes[0]; off += 4)
                    {
                        _compiler.addInsn(new armInstruction((short) 53, regs(12),
                                _sof.getStackOperand(off, StackOperand.regs[0])));
                    }
                    if (_dbv.jit_jvmdi)
                    {
                        for (int off = 0; off < _of.regionSizes[6]; off += 4)
                        {
                            _compiler.addInsn(new armInstruction((short) 53, regs(12),
                                    _sof.getStackOperand(off, StackOperand.regs[6])));
                        }
                    }
                    for (int off = 0; off < _of.regionSizes[4]; off += 4)
                    {
                        _compiler.addInsn(new armInstruction((short) 53, regs(12),
                                _sof.getStackOperand(off, StackOperand.regs[4])));
                    }
                }
                if (DAGBytecodeVisitor.jit_jvmpi)
                {
                    _compiler.addStubCall(_of.relocated(74));
                }
                // Registers are saved after the zeroing, and reloaded in the epilog with the same
                // count.
                saveregs(8 - _dbv.nextireg);
                // Place bounds-check stubs after unconditional branches, and give each
                // compared register its own bounds label.
                for (Instruction insn = _compiler.inslist.seqnext; insn != _compiler.inslist; insn = insn.seqnext)
                {
                    if (insn._opcode == 13)
                    {
                        Instruction next;
                        for (next = insn.seqnext; next._opcode == 0; next = next.seqnext)
                        {
                        }
                        if (next._opcode != 2 || ((armInstruction) insn)._op1.dest != next)
                        {
                            insertArrayBounds(insn);
                        }
                    }
                    else if (insn._opcode == 75
                            && (insn._op1.dest == arraybounds0 || insn._op1.dest == indexbounds0))
                    {
                        Instruction cmp;
                        for (cmp = insn.seqprior; cmp._opcode != 23; cmp = cmp.seqprior)
                        {
                        }
                        if (insn._op1.dest == arraybounds0)
                        {
                            int reg = cmp._op1._val - 0;
                            // Register numbers 16 and above have no slot and keep the shared
                            // label, so that label must still get a stub.
                            if (reg < arraybounds.length)
                            {
                                if (arraybounds[reg] == null)
                                {
                                    arraybounds[reg] = new armInstruction((short) 2);
                                }
                                insn.addrefto(arraybounds[reg]);
                                insn.removerefto(arraybounds0);
                                insn._op1.dest = arraybounds[reg];
                            }
                        }
                        else if (insn._op1.dest == indexbounds0)
                        {
                            int reg = cmp._op1._val - 0;
                            if (reg < indexbounds.length)
                            {
                                if (indexbounds[reg] == null)
                                {
                                    indexbounds[reg] = new armInstruction((short) 2);
                                }
                                insn.addrefto(indexbounds[reg]);
                                insn.removerefto(indexbounds0);
                                insn._op1.dest = indexbounds[reg];
                            }
                        }
                    }
                }
                // A final stub group is placed after the prolog end as well.
                insertArrayBounds(prologEnd);
                _compiler.insertFollowing = _compiler.inslist.seqprior;
                // Any register operand still carrying a branch destination is reported and
                // cleared, so it cannot leak into the next method compiled by this instance.
                for (int r = 0; r < _of.regs.length; r++)
                {
                    if (regs(r).dest != null)
                    {
                        System.out.println(armOperand.regnames[r] + ".dest = " + regs(r).dest);
                        regs(r).dest = null;
                    }
                }
                // Per-register array-bounds labels are cleared here, so the next method creates
                // fresh ones.
                for (int r = 0; r < arraybounds.length; r++)
                {
                    arraybounds[r] = null;
                }
                n.lhs = 9;
                break;
            }
            case 247:
            {
                n._right._left = genreg(n._right._left, _of.ANYINTREG);
                n._right._right = genreg(n._right._right, _of.ANYINTREG);
                Operand lhs = _of.getPseudo(_of.ANYINTREG);
                Operand rhs = _of.getPseudo(_of.ANYINTREG);
                _compiler.addInsn(new armInstruction((short) 38, lhs, n._right._left._operand));
                _compiler.addInsn(new armInstruction((short) 38, rhs, n._right._right._operand));
                _compiler.addInsn(new armInstruction((short) 42, regs(n._left._value + 0), lhs, rhs));
                n.lhs = 9;
                break;
            }
            case 248:
            {
                genreg(n._left, dest);
                n.lhs = 9;
                break;
            }
            case 249:
            {
                n._right._left = genreg(n._right._left, _of.ANYINTREG);
                n._right._right = genreg(n._right._right, _of.ANYINTREG);
                Operand lhs = _of.getPseudo(_of.ANYINTREG);
                Operand rhs = _of.getPseudo(_of.ANYINTREG);
                _compiler.addInsn(new armInstruction((short) 38, lhs, n._right._left._operand));
                _compiler.addInsn(new armInstruction((short) 38, rhs, n._right._right._operand));
                _compiler.addInsn(new armInstruction((short) 11, regs(n._left._value + 0), lhs, rhs));
                n.lhs = 9;
                break;
            }
            case 250:
            {
                n._right._left = genreg(n._right._left, _of.ANYINTREG);
                n._right._right = genreg(n._right._right, _of.ANYINTREG);
                Operand lhs = _of.getPseudo(_of.ANYINTREG);
                Operand rhs = _of.getPseudo(_of.ANYINTREG);
                _compiler.addInsn(new armInstruction((short) 38, lhs, n._right._left._operand));
                _compiler.addInsn(new armInstruction((short) 38, rhs, n._right._right._operand));
                _compiler.addInsn(new armInstruction((short) 58, regs(n._left._value + 0), lhs, rhs));
                n.lhs = 9;
                break;
            }
            case 251:
            {
                n._right._left = genreg(n._right._left, _of.ANYINTREG);
                n._right._right = genreg(n._right._right, _of.ANYINTREG);
                Operand lhs = _of.getPseudo(_of.ANYINTREG);
                Operand rhs = _of.getPseudo(_of.ANYINTREG);
                _compiler.addInsn(new armInstruction((short) 38, lhs, n._right._left._operand));
                _compiler.addInsn(new armInstruction((short) 38, rhs, n._right._right._operand));
                _compiler.addInsn(new armInstruction((short) 24, regs(n._left._value + 0), lhs, rhs));
                n.lhs = 9;
                break;
            }
            case 252:
            {
                n._right._left = genreg(n._right._left, _of.ANYINTREG);
                n._right._right = genreg(n._right._right, _of.ANYINTREG);
                Operand lhs = _of.getPseudo(_of.ANYINTREG);
                Operand rhs = _of.getPseudo(_of.ANYINTREG);
                _compiler.addInsn(new armInstruction((short) 38, lhs, n._right._left._operand));
                _compiler.addInsn(new armInstruction((short) 38, rhs, n._right._right._operand));
                _compiler.addInsn(new armInstruction((short) 44, regs(n._left._value + 0), lhs, rhs));
                n.lhs = 9;
                break;
            }
            case 253:
            {
                n._right._left = genreg(n._right._left, _of.ANYINTREG);
                n._right._right = genreg(n._right._right, _of.ANYINTREG);
                Operand lhs = _of.getPseudo(_of.ANYINTREG);
                Operand rhs = _of.getPseudo(_of.ANYINTREG);
                _compiler.addInsn(new armInstruction((short) 38, lhs, n._right._left._operand));
                _compiler.addInsn(new armInstruction((short) 38, rhs, n._right._right._operand));
                _compiler.addInsn(new armInstruction((short) 12, regs(n._left._value + 0), lhs, rhs));
                n.lhs = 9;
                break;
            }
            // Every rule number here must match the generated matcher. An unmatched rule is an
            // internal error, not a silent skip.
            default:
                throw new InternalError("stmt: no jburg rule for " + n);
        }
        return n;
    }


   // constants, division, long compares, constant pools, register saves
    /**
     * Reduce a DAG node to the vreg nonterminal.
     */
    DAGNode genvreg(DAGNode n, Operand o)
    {
        // already reduced to a vreg.
        if (n.lhs == 10)
            return n;

        switch (n._ruleNT_10)
        {
        case 254:
            n.lhs = 10;
            break;
        case 255:
            n.lhs = 10;
            break;
        default:
            throw new InternalError("vreg: no jburg rule for " + n);
        }
        return n;
    }

    final void divide(Operand quo, Operand dividend, Operand divisor)
    {
        // Only a constant divisor (type 11) can take a shift or magic-number path.
        int power = divisor._type == 11 ? DAGBytecodeVisitor.powerOfTwo(divisor._val) : -1;

        if (power >= 0 && power < 32)
        {
            Operand tmp = _of.getPseudo(_of.ANYINTREG);

            // round toward zero for negative dividends
            _compiler.addInsn(new armInstruction((short) 38, tmp, dividend));
            _compiler.addInsn(new armInstruction((short) 23, tmp, _of.constant(0), _of.constant(0)));
            _compiler.startConditionalInstructions(4).writes(tmp);
            _compiler.addInsn(new armInstruction((short) 45, tmp, tmp, _of.constant(0)));
            _compiler.endConditionalInstructions();
            _compiler.addInsn(new armInstruction((short) 38, quo, power == 0 ? tmp : _of.reglrimm(tmp, power)));
            _compiler.startConditionalInstructions(4);
            _compiler.addInsn(new armInstruction((short) 45, quo, quo, _of.constant(0)));
            _compiler.endConditionalInstructions();
            return;
        }
        // Division by a constant via multiplication by a magic number.
        if (divisor._type == 11 && divisor._val < (Integer.MAX_VALUE / 2) && divisor._val > -(Integer.MAX_VALUE / 2))
        {
            Operand tmp = _of.getPseudo(_of.ANYINTREG);
            Operand dvd = _of.getPseudo(_of.ANYINTREG);
            int divval = divisor._val;
            int absval = (divval < 0) ? -divval : divval;
            // number of significant bits in the divisor, at least one.
            int b = 0;
            for (int i = absval; i != 0; i >>= 1)
            {
                b++;
            }

            int nbits = (b < 1) ? 1 : b;

            // d and s are the lower and upper bounds for the magic multiplier, 2^(32+nbits)/|d|
            // with a rounding margin. For |d| = 3, nbits is 2, so d = 2^34/3 and s = (2^34 + 8)/3.
            long d = (1L << (32 + nbits)) / absval;
            long s = ((1L << (32 + nbits)) + (1L << (1 + nbits))) / absval;

            // shrink the magic while both bounds still agree.
            int shift = nbits;
            // Halving both bounds while they still differ keeps the multiplier exact and reduces
            // the final shift.
            while ((d >>> 1) < (s >>> 1) && shift > 0)
            {
                d >>>= 1;
                s >>>= 1;
                shift--;
            }

            long m = s;

            _compiler.addInsn(new armInstruction((short) 38, dvd, dividend));

            // A multiplier of 2^31 or more does not fit a signed register, so it is loaded
            // wrapped; adding the dividend back after the high multiply makes up for it.
            if (m >= 0x80000000L)
                loadconst32(tmp, (int)(m - 0x100000000L));
            else
                loadconst32(tmp, (int)(m));
            _compiler.addInsn(new armInstruction((short) 49, tmp, quo, dvd, tmp));

            if (m >= 0x80000000L)
                _compiler.addInsn(new armInstruction((short) 11, quo, quo, dvd));
            if (shift != 0)
                _compiler.addInsn(new armInstruction((short) 38, quo, _of.regarimm(quo, shift)));

            // Adding the sign bit of the dividend (logical shift by 31) corrects the quotient by
            // one for negative dividends, so it rounds toward zero.
            _compiler.addInsn(new armInstruction((short) 11, quo, quo, _of.reglrimm(dvd, 31)));
            // The magic was built from |divisor|, so a negative divisor needs a final negation.
            if (divval < 0)
                _compiler.addInsn(new armInstruction((short) 45, quo, quo, _of.constant(0)));
        }
        else
        {
            // Operands and result are tied to regs(0) and regs(1) for the helper call; the call
            // also marks regs 1 to 3 and 12 as overwritten, so nothing live is kept there.
            Operand tmp0 = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
            Operand tmp1 = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
            Operand tmp2 = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
            _compiler.addInsn(new armInstruction((short) 38, tmp1, dividend));
            if (divisor._type != 11)
                _compiler.addInsn(new armInstruction((short) 38, tmp2, divisor));
            else
                loadconst32(tmp2, divisor._val);

            armInstruction i = _compiler.addStubCall(_of.relocated(63));
            i.reads(tmp1);
            i.reads(tmp2);
            i.writes(tmp0);
            i.trashes(_of, regs(1));
            i.trashes(_of, regs(2));
            i.trashes(_of, regs(3));
            i.trashes(_of, regs(12));
            _compiler.addInsn(new armInstruction((short) 38, quo, tmp0));
        }
    }


    /**
     * modulus
     */
    Operand modcon(Operand dividend, long value, Operand hint)
    {
        Operand modulus = _of.getPseudo(_of.ANYINTREG);

        int power = DAGBytecodeVisitor.powerOfTwo((long)value);

        // For 2^k with k up to 8, value - 1 fits one immediate, so the remainder is taken with a
        // mask, and the sign of the dividend decides the path so the result keeps the dividend's
        // sign as Java % does.
        if (0 <= power && power < 9) // small power of two
        {
            _compiler.addInsn(new armInstruction((short) 23, dividend, _of.constant(0), _of.constant(0)));
            _compiler.startConditionalInstructions(11);
            _compiler.addInsn(new armInstruction((short) 11, modulus, dividend, _of.constant((int)value - 1), _of.constant(0)));
            _compiler.endConditionalInstructions();
            _compiler.startConditionalInstructions(10);
            _compiler.addInsn(new armInstruction((short) 38, modulus, dividend));
            _compiler.endConditionalInstructions();
            _compiler.addInsn(new armInstruction((short) 15, modulus, modulus, _of.constant((int)value - 1), _of.constant(0)));
            _compiler.addInsn(new armInstruction((short) 45, modulus, modulus, dividend));
            return modulus;
        }

        // Larger powers of two: rebuild the quotient times 2^k by shifting and subtract it from
        // the dividend; value - 1 is added with addconst32 because it may not fit one immediate.
        if (9 <= power && power < 32)
        {
            addconst32(modulus, dividend, (int)value - 1);
            _compiler.addInsn(new armInstruction((short) 23, dividend, _of.constant(0), _of.constant(0)));
            _compiler.startConditionalInstructions(10);
            _compiler.addInsn(new armInstruction((short) 38, modulus, _of.regarimm(dividend, power)));
            _compiler.endConditionalInstructions();
            _compiler.startConditionalInstructions(11);
            _compiler.addInsn(new armInstruction((short) 38, modulus, _of.regarimm(modulus, power)));
            _compiler.endConditionalInstructions();
            _compiler.addInsn(new armInstruction((short) 58, modulus, dividend, _of.regllimm(modulus, power)));
            return modulus;
        }

        // divide and multiply...
        Operand quotient = _of.getPseudo(_of.ANYINTREG, (byte) 4, _of.ANYINTREG, false);
        divide(quotient, dividend, _of.constant((int)value));
        Operand mult = _of.getPseudo(_of.ANYINTREG, (byte) 4, hint, false);
        Operand tmp = _of.getPseudo(_of.ANYINTREG);
        loadconst32(tmp, (int)value);
        _compiler.addInsn(new armInstruction((short) 42, quotient, quotient, tmp));
        _compiler.addInsn(new armInstruction((short) 58, mult, dividend, quotient));
        return mult;
    }
    
    /**
     * Add an constant 3-operand instruction.
     */
    final void op3(short op, Operand rd, Operand r1, int val)
    {
        // loadab does not try a single rotated immediate for this op.
        if (op == 12)
        {
            int rshift;
            for (rshift = 32; rshift > 0; rshift -= 2)
            {
                int rotated16 = rotate(val, rshift);
                if ((rotated16 & ~0xff) == 0)
                {
                    _compiler.addInsn(new armInstruction(op, rd, r1, _of.constant(rotate(val, rshift)), _of.constant(32 - rshift)));
                    return ;
                }
            }
        }
        loadab(op, rd, r1, val, val, true);
    }

    /**
     * Load a 32-bit constant into a register, with immediates
     * when cheap, otherwise from the constant pool.
     */
    final void loadconst32(Operand dest, int val)
    {
        // Three instructions or fewer are built inline; anything else becomes one load from a
        // pooled constant word, addressed relative to regs(15).
        if (constantComplexity(val) < 4)
        {
            if (loadab((short) 38, dest, null, val, val, true) != val)
                throw new InternalError("Oops");
        }
        else
        {
            Instruction con = getconstant(val);
            armInstruction addc;
            _compiler.addInsn(addc = new armInstruction((short) 29, dest, _of.baseOffset(regs(15), 0), _of.inlineConstant(con)));
            _of.addInlineConstantUse(addc, con);
        }
    }
    
    /**
     * Add a 32-bit constant to a register,
     * one rotated 8-bit chunk per ADD.
     */
    final void addconst32(Operand dest, Operand src, int val)
    {
        if (val == 0)
        {
            _compiler.addInsn(new armInstruction((short) 38, dest, src));
            return;
        }

        int bestPos;
        // After each ADD, the bits just added are cleared from val; the loop ends once val is
        // zero.
        for (; val != 0; val = val & rotate(~0xff, 32 - bestPos))
        {
            int bestCount = -1;
            bestPos = 0;
            for (int i = 0; i < 32; i += 2)
            {
                int count = bitcount(rotate(val, i) & 0xff);
                if (bestCount < count)
                {
                    bestCount = count;
                    bestPos = i;
                }
            }

            // The rotation operand is taken mod 32 so a window at position 0 gives rotation 0, not
            // 32.
            _compiler.addInsn(new armInstruction((short) 11, dest, src, _of.constant((rotate(val, bestPos) & 0xff)), _of.constant((32 - bestPos) % 32)));
            // next value...
            src = dest;
        }
    }

    /**
     * Runs loadab with doit false and returns how many instructions the inline load would take.
     */
    final int constantComplexity(int val)
    {
        insnCount = 0;
        if (loadab((short) 38, null, null, val, val, false) != val)
            throw new InternalError("Oops");
        return insnCount;
    }

    /**
     * Builds val from rotated 8-bit immediates and returns the value it chose to build: val
     * itself, or mval when it worked from the inverted form. With doit false it emits nothing and
     * only counts instructions into insnCount.
     */
    final int loadab(short op, Operand rd, Operand r1, int val, int mval, boolean doit)
    {
        // try a single rotated immediate first...
        if (op != 12)
        {
            int rshift;
            for (rshift = 32; rshift > 0; rshift -= 2)
            {
                int rotated16 = rotate(val, rshift);
                if ((rotated16 & ~0xff) == 0)
                {
                    if (doit)
                    {
                        if (r1 == null)
                            _compiler.addInsn(new armInstruction((short) 38, rd, _of.constant(rotate(val, rshift)), _of.constant(32 - rshift)));
                        else
                            _compiler.addInsn(new armInstruction(op, rd, r1, _of.constant(rotate(val, rshift)), _of.constant(32 - rshift)));
                    }
                    else
                        insnCount++;
                    return val;
                }
            }
        }
        // then try the inverted value.
        if (r1 == null || op == 12)
        {
            for (int rshift = 32; rshift > 0; rshift -= 2)
            {
                int rotated16 = rotate(~mval, rshift);
                if ((rotated16 & ~0xff) == 0)
                {
                    if (doit)
                    {
                        if (r1 == null)
                            _compiler.addInsn(new armInstruction((short) 43, rd, _of.constant(rotate(~mval, rshift)), _of.constant(32 - rshift)));
                        else
                            _compiler.addInsn(new armInstruction((short) 15, rd, r1, _of.constant(rotate(~mval, rshift)), _of.constant(32 - rshift)));
                    }
                    else
                        insnCount++;
                    return mval;
                }
            }
        }

        // Neither form fits in one immediate, so pick the aligned 8-bit window with the most set
        // bits as the last chunk to patch in.
        int bestCount = -1;
        int bestPos = 0;

        for (int i = 0; i < 32; i += 2)
        {
            int count = bitcount(rotate(val, i) & 0xff);
            if (bestCount < count)
            {
                bestCount = count;
                bestPos = i;
            }
        }

        // Clears that window's byte from val, so the recursive call builds only the remaining
        // bits.
        int positive = val & rotate(0xffffff00, 32 - bestPos);

        int bestNegCount = -1;
        int bestNegPos = 0;
        for (int i = 0; i < 32; i += 2)
        {
            int count = bitcount(rotate(~mval, i) & 0xff);
            if (bestNegCount < count)
            {
                bestNegCount = count;
                bestNegPos = i;
            }
        }
        // Same for the inverted form: setting the window's bits in mval clears them in ~mval.
        int mnegative = mval | rotate(0xff, 32 - bestNegPos);

        // load the remainder first, then patch in the best chunk.
        int im = loadab(op, rd, r1, positive, mnegative, doit);

        // Once the register holds the partial value, further chunks go in with op 44 rather than
        // op 38.
        if (op == 38)
            op = 44;

        if (im == positive)
        {
            if (doit)
                _compiler.addInsn(new armInstruction(op, rd, rd, _of.constant(rotate(val, bestPos) & 0xff), _of.constant(bestPos == 0 ? 0 : 32 - bestPos)));
            else
                insnCount++;
            return val;
        }
        else
        {
            if (doit)
                _compiler.addInsn(new armInstruction((short) 15, rd, rd, _of.constant(rotate(~mval, bestNegPos) & 0xff), _of.constant(bestNegPos == 0 ? 0 : 32 - bestNegPos)));
            else
                insnCount++;
            return mval;
        }
    }

    /**
     * Find the number of bits in the given integer.
     */
    static final int bitcount(int val)
    {
        int count;

        // The shift is unsigned, so negative values end after at most eight nibbles, one table
        // lookup per nibble.
        for (count = 0; val != 0; val >>>= 4)
            count += nbits[val & 0xf];

        return count;
    }

    /**
     * Rotate an integer right.
     */
    public static final int rotate(int in, int count)
    {
        // Writing the value into both halves of a 64-bit word makes a right shift act as a 32-bit
        // rotate right; count is taken as 0 to 32, so rotate(0x000000ff, 8) gives 0xff000000.
        long wide = ((in & 0x0FFFFFFFFl) << 32);
        wide |= (in & 0x0FFFFFFFFl);
        wide = (wide >>> (long)count);
        return (int)wide;
    }

    /**
     * Generic compare when the left side is known to be a register.
     * This will hunt down a good rotation mask for the constant.
     */
    final void cmpconst(Operand left, Operand r)
    {
        int rshift;
        // getRotation gives the left-rotate amount for an 8-bit immediate, or -1 when the value
        // needs more than one, and then the constant goes through a register.
        if ((rshift = getRotation(r._val)) != -1)
            // we've got a rotation for the constant.
            _compiler.addInsn(new armInstruction((short) 23, left, _of.constant(rotate(r._val, 32 - rshift)), _of.constant(rshift)));
        else
        {
            Operand tmp = _of.getPseudo(_of.ANYINTREG);
            loadconst32(tmp, r._val);
            _compiler.addInsn(new armInstruction((short) 23, left, tmp));
        }
    }

    /**
     * Scan for a suitable rotation mask for the given int.
     */
    final int getRotation(long val)
    {
        // Only values that fit in the low 32 bits are tried; a negative long always returns -1.
        if ((val & ~0xffffffffL) != 0)
            return -1;

        int lval = (int)val;
        int rshift;
        for (rshift = 32; rshift > 0; rshift -= 2)
        {
            int rotated16 = rotate(lval, rshift);
            if ((rotated16 & ~0xff) == 0)
            {
                // we've got a rotation for the constant.
                return 32 - rshift;
            }
        }
        return -1;
    }

    /**
     * Test for a suitable signed 16-bit constant.
     */
    static int isConst16(long v)
    {
        // Cost 0 when the value fits, and a large cost that rules the rule out otherwise.
        if (v >= -32768 && v <= 32767)
            return 0;
        return 1000;
    }

    /**
     * Test for a suitable unsigned 16-bit constant. 
     */
    static int isUConst16(long v)
    {
        if (v >= 0 && v <= 65535)
            return 0;
        return 1000;
    }

    /**
     * Calculate log to base 2 
     * Find the power of two that this value represents.
     * If this value does not represent a power of two this
     * function returns -1.
     */
    static int logBaseTwo(long val)
    {
        // Values above Integer.MAX_VALUE are refused, and the positive range makes the low-bit
        // loop finish.
        if (val <= 0 || val > Integer.MAX_VALUE)
            return -1;
        int i0 = (int)val;
        int power = 0;
        for (; (i0 & 1) == 0; i0 >>= 1)
            power++;

        // check the rest of the bits are low.
        if ((i0 & ~1) != 0)
            return -1;

        return power;
    }

    /**
     * Allocate the two 32-bit ARM registers for a long.
     */
    public void getLongReg(DAGNode in, Operand o, Operand top)
    {
        in._operand = _of.getPseudo(o, (byte) 4, top, false);
        // A long aimed at regs(0) puts its high word in regs(1).
        if (top == regs(0))
            in._operandHi = _of.getPseudo(o, (byte) 4, regs(1), false);
        else
            in._operandHi = _of.getPseudo(o, (byte) 4, top, false);
    }

    /**
     * Evaluate a long comparrison.
     * When the result lands in an integer we must evaluate
     * it into an interger.  To do that we have to compare,
     * using branches :-(
     */
    public Operand compareLong(Operand leftHi, Operand leftLo, Operand rightHi, Operand rightLo)
    {
        Operand lhs = _of.getPseudo(_of.ANYINTREG);

        armInstruction trueLabel = new armInstruction ((short) 2);
        armInstruction falseLabel = new armInstruction ((short) 2);
        armInstruction endLabel = new armInstruction ((short) 2);

        armInstruction i;
        // compare the values.
        _compiler.addInsn(new armInstruction((short) 23, leftHi, rightHi));
        // high words decide: GOTO TRUE (result 1)
        _compiler.addInsn(i = new armInstruction((short) 70, _of.branchTarget(trueLabel)));
        i.addrefto(trueLabel);
        // high words decide: GOTO FALSE (result -1)
        _compiler.addInsn(i = new armInstruction((short) 68, _of.branchTarget(falseLabel)));
        i.addrefto(falseLabel);
        // bracket the low-word compare
        _compiler.addInsn(new armInstruction((short) 4));
        _compiler.addInsn(new armInstruction((short) 23, leftLo, rightLo));
        _compiler.addInsn(new armInstruction((short) 5));

        // low words decide: GOTO TRUE
        _compiler.addInsn(i = new armInstruction((short) 74, _of.branchTarget(trueLabel)));
        i.addrefto(trueLabel);
        // low words decide: GOTO FALSE
        _compiler.addInsn(i = new armInstruction((short) 72, _of.branchTarget(falseLabel)));
        i.addrefto(falseLabel);
        // otherwise its equal.
        
        // assume equal by default.
        _compiler.addInsn(new armInstruction((short) 38, lhs, _of.constant(0), _of.constant(0)));

        // if equal exit.
        _compiler.addInsn(i = new armInstruction((short) 13, _of.branchTarget(endLabel)));
        i.addrefto(endLabel);

        // The unconditional branch just above means pooled constants can go here without being
        // run.
        dumpconstants();

        // --- true: result 1, then skip.
        _compiler.addInsn(trueLabel);
        i.addrefto(trueLabel);
        _compiler.addInsn(new armInstruction((short) 38, lhs, _of.constant(1), _of.constant(0)));
        _compiler.addInsn(i = new armInstruction((short) 13, _of.branchTarget(endLabel)));
        i.addrefto(endLabel);

        dumpconstants();

        // --- false: result -1.
        _compiler.addInsn(falseLabel);
        _compiler.addInsn(new armInstruction((short) 43, lhs, _of.constant(0), _of.constant(0)));

        // kick back to normality.
        _compiler.addInsn(endLabel);

        return lhs;
    }

    /**
     * Compare 2 longs and jump, based on condition code.
     */
    void compareLongAndJump(Operand leftHi, Operand leftLo, Operand rightHi, Operand rightLo, int condition, DAGNode in)
    {
        armInstruction targetbr = armJITCompiler.getlabel(in._labels[0]);
        armInstruction none = new armInstruction((short) 2);
        // Bits of condition pick targets: 4 is less, 2 equal, 1 greater. Outcomes not chosen
        // branch to the local label none, placed at the end, so they fall through.
        armInstruction targetLTbr = (condition & 4) != 0 ? targetbr : none;
        armInstruction targetEQbr = (condition & 2) != 0 ? targetbr : none;
        armInstruction targetGTbr = (condition & 1) != 0 ? targetbr : none;

        // A compare with zero for equal (2) or not equal (5) becomes one op 80 on both words,
        // followed by one conditional branch.
        if (rightHi._type == 11 && rightHi._val == 0 && rightLo._val == 0
            && (condition == 2 || condition == 5))
        {
            // compare with zero...
            Operand tmp0 = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 80, tmp0, leftHi, leftLo));
            armInstruction bi;

            if (condition == 5)
            {
                _compiler.addInsn(bi = new armInstruction((short) 66, _of.branchTarget(targetbr)));
                bi.addrefto(targetbr);
            }
            else
            {
                _compiler.addInsn(bi = new armInstruction((short) 67, _of.branchTarget(targetbr)));
                bi.addrefto(targetbr);
            }
            return;
        }

        // Less (4) or greater-or-equal (3) against zero depends only on the sign of the high word.
        if (rightHi._type == 11 && rightHi._val == 0 && rightLo._val == 0
            && (condition == 4 || condition == 3))
        {
            // compare with zero...
            _compiler.addInsn(new armInstruction((short) 63, leftHi, leftHi));
            armInstruction bi;

            if (condition == 4)
            {
                _compiler.addInsn(bi = new armInstruction((short) 105, _of.branchTarget(targetbr)));
                bi.addrefto(targetbr);
            }
            else
            {
                _compiler.addInsn(bi = new armInstruction((short) 104, _of.branchTarget(targetbr)));
                bi.addrefto(targetbr);
            }
            return;
        }

        if (rightHi._type == 11)
            cmpconst(leftHi, rightHi);
        else
            _compiler.addInsn(new armInstruction((short) 23, leftHi, rightHi));

        // if LESS then GOTO the less target
        armInstruction i;
        _compiler.addInsn(i = new armInstruction((short) 68, _of.branchTarget(targetLTbr)));
        i.addrefto(targetLTbr);

        // if GREATER then GOTO the greater target
        _compiler.addInsn(i = new armInstruction((short) 70, _of.branchTarget(targetGTbr)));
        i.addrefto(targetGTbr);

        // bracket the low-word compare
        _compiler.addInsn(new armInstruction((short) 4));
        if (rightLo._type == 11)
            cmpconst(leftLo, rightLo);
        else
            _compiler.addInsn(new armInstruction((short) 23, leftLo, rightLo));
        _compiler.addInsn(new armInstruction((short) 5));

        // if UNSIGNED LESS then GOTO the less target
        _compiler.addInsn(i = new armInstruction((short) 72, _of.branchTarget(targetLTbr)));
        i.addrefto(targetLTbr);
        // if UNSIGNED GREATER then GOTO the greater target
        _compiler.addInsn(i = new armInstruction((short) 74, _of.branchTarget(targetGTbr)));
        i.addrefto(targetGTbr);

        // if equal, jump out of the complicated block.
        if (none != targetEQbr)
        {
            _compiler.addInsn(i = new armInstruction((short) 13, _of.branchTarget(targetEQbr)));
            i.addrefto(targetEQbr);

            // dump the accumulated constants after the unconditional branch.
            dumpconstants();
        }
        
        // exit.
        _compiler.addInsn(none);
    }

    /**
     * Cost 0 when the node is a constant (op 46 or 47) of the given value.
     */
    int eqconst(DAGNode in, long value)
    {
        // Cost 0 only for a constant node (op 46 or 47) with exactly this value, and a prohibitive
        // cost otherwise.
        if ((in._op != 46 && in._op != 47) || (in._value != value))
            return 99999;
        return 0;
    }

    /**
     * Get a 32-bit constant data Instruction for the given 32 bit integer value.
     */
    Instruction getconstant(int val)
    {
        // Each distinct value is pooled once; later requests reuse the same data word, so it is
        // emitted only once.
        Integer key = new Integer(val);
        if (constants.containsKey(key))
            return (Instruction)constants.get(key);

        armInstruction i = new armInstruction((short) 106, _of.constant(val));
        constants.put(key, i);
        pendingConstants.addElement(i);
        return i;
    }

    /**
     * Get a 32-bit constant data Instruction for a static field reference.
     */
    Instruction getconstant(Object staticfield)
    {
        if (staticFields.containsKey(staticfield))
            return (Instruction)staticFields.get(staticfield);

        armInstruction i = new armInstruction((short) 106, _of.staticFieldRef(staticfield, 0));
        staticFields.put(staticfield, i);
        pendingConstants.addElement(i);
        return i;
    }

    /**
     * Emit the pending constants and clear the list.
     */
    void dumpconstants()
    {
        // dump all constants since the last clear.
        for (int i = 0; i < pendingConstants.size(); i++)
            _compiler.addInsn((Instruction)pendingConstants.elementAt(i));
        // throw them all away...
        pendingConstants.clear();
    }

    /**
     * Stores regs 8, 7 and 6 in turn for rmin 1 to 3 at frame slots 0, 4 and 8 from regs[11];
     * reloadregs must use the same slots.
     */
    final void saveregs(int rmin)
    {
        if (rmin >= 1)
            _compiler.addInsn(new armInstruction((short) 53, regs(8), _sof.getStackOperand(0 * 4, StackOperand.regs[11])));
        if (rmin >= 2)
            _compiler.addInsn(new armInstruction((short) 53, regs(7), _sof.getStackOperand(1 * 4, StackOperand.regs[11])));
        if (rmin >= 3)
            _compiler.addInsn(new armInstruction((short) 53, regs(6), _sof.getStackOperand(2 * 4, StackOperand.regs[11])));
        if (_compiler.setLocalRegBytes(_dbv))
        {
            // When setLocalRegBytes is true, the saved byte count rmin * 4 goes into slot 20 from
            // regs[9]; if nothing was saved, regs(12) is stored there.
            if (rmin != 0)
            {
                _compiler.addInsn(new armInstruction((short) 38, regs(4), _of.constant(rmin * 4)));
                _compiler.addInsn(new armInstruction((short) 53, regs(4), _sof.getStackOperand(5 * 4, StackOperand.regs[9])));
            }
            else
                _compiler.addInsn(new armInstruction((short) 53, regs(12), _sof.getStackOperand(5 * 4, StackOperand.regs[9])));
        }
    }

    final void reloadregs(int rmin)
    {
        // restore local vars
        if (rmin >= 1)
            _compiler.addInsn(new armInstruction((short) 29, regs(8), _sof.getStackOperand(0 * 4, StackOperand.regs[11])));
        if (rmin >= 2)
            _compiler.addInsn(new armInstruction((short) 29, regs(7), _sof.getStackOperand(1 * 4, StackOperand.regs[11])));
        if (rmin >= 3)
            _compiler.addInsn(new armInstruction((short) 29, regs(6), _sof.getStackOperand(2 * 4, StackOperand.regs[11])));
    }


   /*
    * This class is a cost-based tree-pattern labeller. For every DAG node it records, per nonterminal
    * slot 0 to 11, the cheapest rule number found so far in _ruleNT_k and that rule's total cost in
    * _costNT_k. A rule value of -1 means the node cannot be derived as that nonterminal, and every
    * parent pattern tests for exactly that before reading the matching cost.
    */
  /**
   * Labels one node from its operator and from the labels already on its children and
   * grandchildren. Those descendants must already have been through this method, because their
   * _ruleNT_k and _costNT_k are read directly. Running a parent before its children would read
   * stale or default labels. Each case dereferences only the children its pattern names, so a leaf
   * operator may have null children, but an operator whose case reads _left, _right or deeper
   * nodes must have them present.
   */
  protected void recordMatches(DAGNode n) {
    // Reset every nonterminal to "no rule" at maximal cost, then record the rules matching this node's operator.
    n._ruleNT_0 = -1; n._ruleNT_1 = -1; n._ruleNT_2 = -1;
    n._ruleNT_3 = -1; n._ruleNT_4 = -1; n._ruleNT_5 = -1;
    n._ruleNT_6 = -1; n._ruleNT_7 = -1; n._ruleNT_8 = -1;
    n._ruleNT_9 = -1; n._ruleNT_10 = -1; n._ruleNT_11 = -1;
    // Integer.MAX_VALUE is only a placeholder for "no cost yet". It is never added to, because
    // every sum below first checks that the matching _ruleNT_k is not -1.
    n._costNT_0 = Integer.MAX_VALUE; n._costNT_1 = Integer.MAX_VALUE; n._costNT_2 = Integer.MAX_VALUE;
    n._costNT_3 = Integer.MAX_VALUE; n._costNT_4 = Integer.MAX_VALUE; n._costNT_5 = Integer.MAX_VALUE;
    n._costNT_6 = Integer.MAX_VALUE; n._costNT_7 = Integer.MAX_VALUE; n._costNT_8 = Integer.MAX_VALUE;
    n._costNT_9 = Integer.MAX_VALUE; n._costNT_10 = Integer.MAX_VALUE; n._costNT_11 = Integer.MAX_VALUE;
    // skewCost is always 0 in this method and is kept as the base term of every cost sum. rootCost
    // is scratch space that holds the cost of a pattern's matched leaves before that pattern's own
    // cost is added.
    int skewCost = 0, rootCost = 0;
    // Children are cached in locals because nearly every case reads them several times.
    // Grandchildren are still reached through these locals, for example _left._left.
    DAGNode _left = n._left;
    DAGNode _right = n._right;
    // Operators with no case fall through to default and keep every nonterminal at -1, so no
    // parent pattern that needs a nonterminal of theirs can match them.
    switch (n._op) {
    case 0 :
      // This six-call block recurs throughout the method. A candidate for NT_8 is followed by
      // fixed follow-on candidates: NT_1 (rule 9) and NT_0 (rule 7) at the same cost, NT_3 (rule
      // 14) and NT_5 (rule 51) at one more, and NT_7 (rule 54) at the same cost. For example, a
      // left cost of 3 and a step of 1 give NT_8 = 4, NT_1 = 4, NT_0 = 4, NT_3 = 5, NT_5 = 5 and
      // NT_7 = 4. If a new NT_8 rule is added without these follow-on calls, the node cannot feed
      // parents that test the other slots.
      if (_left._ruleNT_0 != -1) {
        rootCost = skewCost + _left._costNT_0;
        n.addNT_8(rootCost + 1, (short) 81);
        n.addNT_1(rootCost + 1 + 0, (short) 9);
        // The trailing "+ 0" terms spell out the chain: the NT_0 cost is the NT_1 cost plus 0, and
        // that NT_1 cost is the NT_8 cost plus 0.
        n.addNT_0(rootCost + 1 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 1 + 1, (short) 14);
        n.addNT_5(rootCost + 1 + 1, (short) 51);
        n.addNT_7(rootCost + 1 + 0, (short) 54);
      }
      if (_left._ruleNT_2 != -1) {
        rootCost = skewCost + _left._costNT_2;
        n.addNT_8(rootCost + 1, (short) 96);
        n.addNT_1(rootCost + 1 + 0, (short) 9);
        n.addNT_0(rootCost + 1 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 1 + 1, (short) 14);
        n.addNT_5(rootCost + 1 + 1, (short) 51);
        n.addNT_7(rootCost + 1 + 0, (short) 54);
      }
      // Here the step from NT_10 is 0, so the whole cascade costs exactly the child's NT_10 cost,
      // and NT_3 and NT_5 cost one more.
      if (_left._ruleNT_10 != -1) {
        rootCost = skewCost + _left._costNT_10;
        n.addNT_8(rootCost + 0, (short) 77);
        n.addNT_1(rootCost + 0 + 0, (short) 9);
        n.addNT_0(rootCost + 0 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 0 + 1, (short) 14);
        n.addNT_5(rootCost + 0 + 1, (short) 51);
        n.addNT_7(rootCost + 0 + 0, (short) 54);
      }
      break;

    case 1 :
      if (_left._ruleNT_1 != -1) {
        rootCost = skewCost + _left._costNT_1;
        n.addNT_8(rootCost + 2, (short) 70);
        n.addNT_1(rootCost + 2 + 0, (short) 9);
        n.addNT_0(rootCost + 2 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 2 + 1, (short) 14);
        n.addNT_5(rootCost + 2 + 1, (short) 51);
        n.addNT_7(rootCost + 2 + 0, (short) 54);
      }
      if (_left._ruleNT_2 != -1) {
        rootCost = skewCost + _left._costNT_2;
        n.addNT_8(rootCost + 2, (short) 71);
        n.addNT_1(rootCost + 2 + 0, (short) 9);
        n.addNT_0(rootCost + 2 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 2 + 1, (short) 14);
        n.addNT_5(rootCost + 2 + 1, (short) 51);
        n.addNT_7(rootCost + 2 + 0, (short) 54);
      }
      if (_left._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8;
        n.addNT_8(rootCost + 2, (short) 72);
        n.addNT_1(rootCost + 2 + 0, (short) 9);
        n.addNT_0(rootCost + 2 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 2 + 1, (short) 14);
        n.addNT_5(rootCost + 2 + 1, (short) 51);
        n.addNT_7(rootCost + 2 + 0, (short) 54);
      }
      break;

    case 2 :
      if (_left._ruleNT_3 != -1) {
        // These cases produce NT_4 only and do not run the NT_8 cascade, so a node labelled here
        // is usable only by parents that test _ruleNT_4.
        n.addNT_4(skewCost + _left._costNT_3 + 2, (short) 37);
      }
      if (_left._ruleNT_10 != -1) {
        n.addNT_4(skewCost + _left._costNT_10 + 0, (short) 39);
      }
      break;

    case 3 :
      if (_left._ruleNT_0 != -1) {
        n.addNT_4(skewCost + _left._costNT_0 + 1, (short) 25);
      }
      if (_left._ruleNT_10 != -1) {
        n.addNT_4(skewCost + _left._costNT_10 + 0, (short) 26);
      }
      break;

    case 4 :
      if (_left._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8;
        n.addNT_8(rootCost + 1, (short) 67);
        n.addNT_1(rootCost + 1 + 0, (short) 9);
        n.addNT_0(rootCost + 1 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 1 + 1, (short) 14);
        n.addNT_5(rootCost + 1 + 1, (short) 51);
        n.addNT_7(rootCost + 1 + 0, (short) 54);
      }
      if (_left._ruleNT_0 != -1) {
        rootCost = skewCost + _left._costNT_0;
        n.addNT_8(rootCost + 1, (short) 91);
        n.addNT_1(rootCost + 1 + 0, (short) 9);
        n.addNT_0(rootCost + 1 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 1 + 1, (short) 14);
        n.addNT_5(rootCost + 1 + 1, (short) 51);
        n.addNT_7(rootCost + 1 + 0, (short) 54);
      }
      if (_left._ruleNT_2 != -1) {
        rootCost = skewCost + _left._costNT_2;
        n.addNT_8(rootCost + 1, (short) 92);
        n.addNT_1(rootCost + 1 + 0, (short) 9);
        n.addNT_0(rootCost + 1 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 1 + 1, (short) 14);
        n.addNT_5(rootCost + 1 + 1, (short) 51);
        n.addNT_7(rootCost + 1 + 0, (short) 54);
      }
      // These two blocks test the left operator itself instead of a child label, so they match
      // without any child cost. Between them they offer NT_8 at cost 1 (rule 97) and at cost 0
      // (rule 98) for the same shape.
      if (_left._op == 141) {
        n.addNT_8(skewCost + 1, (short) 97);
        n.addNT_1(skewCost + 1 + 0, (short) 9);
        n.addNT_0(skewCost + 1 + 0 + 0, (short) 7);
        n.addNT_3(skewCost + 1 + 1, (short) 14);
        n.addNT_5(skewCost + 1 + 1, (short) 51);
        n.addNT_7(skewCost + 1 + 0, (short) 54);
      }
      if (_left._op == 141) {
        n.addNT_8(skewCost + 0, (short) 98);
        n.addNT_1(skewCost + 0 + 0, (short) 9);
        n.addNT_0(skewCost + 0 + 0 + 0, (short) 7);
        n.addNT_3(skewCost + 0 + 1, (short) 14);
        n.addNT_5(skewCost + 0 + 1, (short) 51);
        n.addNT_7(skewCost + 0 + 0, (short) 54);
      }
      if (_left._ruleNT_10 != -1) {
        rootCost = skewCost + _left._costNT_10;
        n.addNT_8(rootCost + 0, (short) 129);
        n.addNT_1(rootCost + 0 + 0, (short) 9);
        n.addNT_0(rootCost + 0 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 0 + 1, (short) 14);
        n.addNT_5(rootCost + 0 + 1, (short) 51);
        n.addNT_7(rootCost + 0 + 0, (short) 54);
      }
      break;

    case 5 :
      if (_left._ruleNT_5 != -1) {
        rootCost = skewCost + _left._costNT_5;
        n.addNT_8(rootCost + 1, (short) 69);
        n.addNT_1(rootCost + 1 + 0, (short) 9);
        n.addNT_0(rootCost + 1 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 1 + 1, (short) 14);
        n.addNT_5(rootCost + 1 + 1, (short) 51);
        n.addNT_7(rootCost + 1 + 0, (short) 54);
      }
      // This is a single NT_7 candidate at zero cost, which competes directly with the rule 54
      // entry from the cascades in this case.
      if (_left._op == 141) {
        n.addNT_7(skewCost + 0, (short) 56);
      }
      if (_left._ruleNT_10 != -1) {
        rootCost = skewCost + _left._costNT_10;
        n.addNT_8(rootCost + 0, (short) 146);
        n.addNT_1(rootCost + 0 + 0, (short) 9);
        n.addNT_0(rootCost + 0 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 0 + 1, (short) 14);
        n.addNT_5(rootCost + 0 + 1, (short) 51);
        n.addNT_7(rootCost + 0 + 0, (short) 54);
      }
      if (_left._op == 141) {
        n.addNT_8(skewCost + 0, (short) 145);
        n.addNT_1(skewCost + 0 + 0, (short) 9);
        n.addNT_0(skewCost + 0 + 0 + 0, (short) 7);
        n.addNT_3(skewCost + 0 + 1, (short) 14);
        n.addNT_5(skewCost + 0 + 1, (short) 51);
        n.addNT_7(skewCost + 0 + 0, (short) 54);
      }
      break;

    case 6 :
      if (_left._ruleNT_1 != -1) {
        rootCost = skewCost + _left._costNT_1;
        n.addNT_8(rootCost + 1, (short) 101);
        n.addNT_1(rootCost + 1 + 0, (short) 9);
        n.addNT_0(rootCost + 1 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 1 + 1, (short) 14);
        n.addNT_5(rootCost + 1 + 1, (short) 51);
        n.addNT_7(rootCost + 1 + 0, (short) 54);
      }
      if (_left._ruleNT_2 != -1) {
        rootCost = skewCost + _left._costNT_2;
        n.addNT_8(rootCost + 1, (short) 104);
        n.addNT_1(rootCost + 1 + 0, (short) 9);
        n.addNT_0(rootCost + 1 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 1 + 1, (short) 14);
        n.addNT_5(rootCost + 1 + 1, (short) 51);
        n.addNT_7(rootCost + 1 + 0, (short) 54);
      }
      break;

    case 7 :
      if (_left._ruleNT_1 != -1) {
        rootCost = skewCost + _left._costNT_1;
        n.addNT_8(rootCost + 1, (short) 99);
        n.addNT_1(rootCost + 1 + 0, (short) 9);
        n.addNT_0(rootCost + 1 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 1 + 1, (short) 14);
        n.addNT_5(rootCost + 1 + 1, (short) 51);
        n.addNT_7(rootCost + 1 + 0, (short) 54);
      }
      if (_left._ruleNT_2 != -1) {
        rootCost = skewCost + _left._costNT_2;
        n.addNT_8(rootCost + 1, (short) 102);
        n.addNT_1(rootCost + 1 + 0, (short) 9);
        n.addNT_0(rootCost + 1 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 1 + 1, (short) 14);
        n.addNT_5(rootCost + 1 + 1, (short) 51);
        n.addNT_7(rootCost + 1 + 0, (short) 54);
      }
      break;

    case 9 :
      // Both operands must be derivable as NT_4. The cost is the sum of both child costs plus 3,
      // for example 2 + 2 + 3 = 7.
      if (_left._ruleNT_4 != -1 && _right._ruleNT_4 != -1) {
        n.addNT_4(skewCost + _left._costNT_4 + _right._costNT_4 + 3, (short) 33);
      }
      break;

    case 10 :
      if (_left._ruleNT_4 != -1 && _right._ruleNT_4 != -1) {
        n.addNT_4(skewCost + _left._costNT_4 + _right._costNT_4 + 3, (short) 28);
      }
      break;

    case 11 :
      // The right operand must be the operator 46, which carries its number in _value. The range
      // test turns that value into a cost: inside [-4095, 4095] the rule adds 0, outside it adds
      // 1000. The rule is still recorded with the 1000 surcharge, so it loses to any normally
      // costed alternative but is not removed.
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        n.addNT_0(skewCost + _left._costNT_8 + (_right._value >= -4095L && _right._value <= 4095L ? 0 : 1000), (short) 5);
      }
      // This is a narrower range, [-255, 255]. Values between 256 and 4095 in magnitude get the
      // 1000 surcharge here but not under rule 5 above.
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        rootCost = skewCost + _left._costNT_8;
        n.addNT_1(rootCost + (_right._value >= -255L && _right._value <= 255L ? 0 : 1000), (short) 11);
        n.addNT_0(rootCost + (_right._value >= -255L && _right._value <= 255L ? 0 : 1000) + 0, (short) 7);
      }
      // The upper bound here is 4091, not 4095, so the range is asymmetric. For example, a value
      // of 4093 costs 0 under rule 5 but 1000 under rules 13 and 49.
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        n.addNT_3(skewCost + _left._costNT_8 + (_right._value >= -4095L && _right._value <= 4091L ? 0 : 1000), (short) 13);
      }
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        n.addNT_5(skewCost + _left._costNT_8 + (_right._value >= -4095L && _right._value <= 4091L ? 0 : 1000), (short) 49);
      }
      // Rule 12 gives NT_2 at no extra cost when both operands are in registers of NT_8 form. No
      // cascade follows it, so this only feeds parents that test _ruleNT_2.
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        n.addNT_2(skewCost + _left._costNT_8 + _right._costNT_8 + 0, (short) 12);
      }
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 3, (short) 94);
        n.addNT_1(rootCost + 3 + 0, (short) 9);
        n.addNT_0(rootCost + 3 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 3 + 1, (short) 14);
        n.addNT_5(rootCost + 3 + 1, (short) 51);
        n.addNT_7(rootCost + 3 + 0, (short) 54);
      }
      // This is the form with a constant right operand, at step 2. It competes with rule 94 (two
      // NT_8 operands, step 3), so a constant right operand whose own NT_8 cost is above 0
      // normally makes rule 135 cheaper.
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        rootCost = skewCost + _left._costNT_8;
        n.addNT_8(rootCost + 2, (short) 135);
        n.addNT_1(rootCost + 2 + 0, (short) 9);
        n.addNT_0(rootCost + 2 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 2 + 1, (short) 14);
        n.addNT_5(rootCost + 2 + 1, (short) 51);
        n.addNT_7(rootCost + 2 + 0, (short) 54);
      }
      break;

    case 12 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 2, (short) 76);
        n.addNT_1(rootCost + 2 + 0, (short) 9);
        n.addNT_0(rootCost + 2 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 2 + 1, (short) 14);
        n.addNT_5(rootCost + 2 + 1, (short) 51);
        n.addNT_7(rootCost + 2 + 0, (short) 54);
      }
      break;

    case 13 :
      // This pattern looks two levels down: the left child must be operator 1, and its own left
      // child supplies the cost. Only a right constant of exactly 255 gives the normal step of 2;
      // any other value gets 1000. If _left._op is 1, _left._left must be present.
      if (_left._op == 1 && _left._left._ruleNT_1 != -1 && _right._op == 46) {
        rootCost = skewCost + _left._left._costNT_1;
        n.addNT_8(rootCost + (_right._value == 255L ? 2 : 1000), (short) 60);
        n.addNT_1(rootCost + (_right._value == 255L ? 2 : 1000) + 0, (short) 9);
        n.addNT_0(rootCost + (_right._value == 255L ? 2 : 1000) + 0 + 0, (short) 7);
        n.addNT_3(rootCost + (_right._value == 255L ? 2 : 1000) + 1, (short) 14);
        n.addNT_5(rootCost + (_right._value == 255L ? 2 : 1000) + 1, (short) 51);
        n.addNT_7(rootCost + (_right._value == 255L ? 2 : 1000) + 0, (short) 54);
      }
      if (_left._op == 1 && _left._left._ruleNT_2 != -1 && _right._op == 46) {
        rootCost = skewCost + _left._left._costNT_2;
        n.addNT_8(rootCost + (_right._value == 255L ? 2 : 1000), (short) 74);
        n.addNT_1(rootCost + (_right._value == 255L ? 2 : 1000) + 0, (short) 9);
        n.addNT_0(rootCost + (_right._value == 255L ? 2 : 1000) + 0 + 0, (short) 7);
        n.addNT_3(rootCost + (_right._value == 255L ? 2 : 1000) + 1, (short) 14);
        n.addNT_5(rootCost + (_right._value == 255L ? 2 : 1000) + 1, (short) 51);
        n.addNT_7(rootCost + (_right._value == 255L ? 2 : 1000) + 0, (short) 54);
      }
      if (_left._op == 1 && _left._left._ruleNT_8 != -1 && _right._op == 46) {
        rootCost = skewCost + _left._left._costNT_8;
        n.addNT_8(rootCost + (_right._value == 255L ? 2 : 1000), (short) 66);
        n.addNT_1(rootCost + (_right._value == 255L ? 2 : 1000) + 0, (short) 9);
        n.addNT_0(rootCost + (_right._value == 255L ? 2 : 1000) + 0 + 0, (short) 7);
        n.addNT_3(rootCost + (_right._value == 255L ? 2 : 1000) + 1, (short) 14);
        n.addNT_5(rootCost + (_right._value == 255L ? 2 : 1000) + 1, (short) 51);
        n.addNT_7(rootCost + (_right._value == 255L ? 2 : 1000) + 0, (short) 54);
      }
      // This is the same idea with operator 7 and a constant of exactly 65535, at step 1. Any
      // other constant costs 1000.
      if (_left._op == 7 && _left._left._ruleNT_1 != -1 && _right._op == 46) {
        rootCost = skewCost + _left._left._costNT_1;
        n.addNT_8(rootCost + (_right._value == 65535L ? 1 : 1000), (short) 100);
        n.addNT_1(rootCost + (_right._value == 65535L ? 1 : 1000) + 0, (short) 9);
        n.addNT_0(rootCost + (_right._value == 65535L ? 1 : 1000) + 0 + 0, (short) 7);
        n.addNT_3(rootCost + (_right._value == 65535L ? 1 : 1000) + 1, (short) 14);
        n.addNT_5(rootCost + (_right._value == 65535L ? 1 : 1000) + 1, (short) 51);
        n.addNT_7(rootCost + (_right._value == 65535L ? 1 : 1000) + 0, (short) 54);
      }
      if (_left._op == 7 && _left._left._ruleNT_2 != -1 && _right._op == 46) {
        rootCost = skewCost + _left._left._costNT_2;
        n.addNT_8(rootCost + (_right._value == 65535L ? 1 : 1000), (short) 103);
        n.addNT_1(rootCost + (_right._value == 65535L ? 1 : 1000) + 0, (short) 9);
        n.addNT_0(rootCost + (_right._value == 65535L ? 1 : 1000) + 0 + 0, (short) 7);
        n.addNT_3(rootCost + (_right._value == 65535L ? 1 : 1000) + 1, (short) 14);
        n.addNT_5(rootCost + (_right._value == 65535L ? 1 : 1000) + 1, (short) 51);
        n.addNT_7(rootCost + (_right._value == 65535L ? 1 : 1000) + 0, (short) 54);
      }
      // These are the general fallbacks for this operator: two NT_8 operands at step 3, or one
      // NT_8 and a constant at step 2. The cheaper special forms above still win whenever their
      // exact constant matches.
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 3, (short) 62);
        n.addNT_1(rootCost + 3 + 0, (short) 9);
        n.addNT_0(rootCost + 3 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 3 + 1, (short) 14);
        n.addNT_5(rootCost + 3 + 1, (short) 51);
        n.addNT_7(rootCost + 3 + 0, (short) 54);
      }
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        rootCost = skewCost + _left._costNT_8;
        n.addNT_8(rootCost + 2, (short) 143);
        n.addNT_1(rootCost + 2 + 0, (short) 9);
        n.addNT_0(rootCost + 2 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 2 + 1, (short) 14);
        n.addNT_5(rootCost + 2 + 1, (short) 51);
        n.addNT_7(rootCost + 2 + 0, (short) 54);
      }
      break;

    case 14 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 2, (short) 107);
        n.addNT_1(rootCost + 2 + 0, (short) 9);
        n.addNT_0(rootCost + 2 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 2 + 1, (short) 14);
        n.addNT_5(rootCost + 2 + 1, (short) 51);
        n.addNT_7(rootCost + 2 + 0, (short) 54);
      }
      break;

    case 15 :
      // This is an NT_9 candidate with no operands. Cases that only produce NT_9 never run the
      // NT_8 cascade.
      n.addNT_9(skewCost + 1, (short) 230);
      break;

    case 16 :
      if (_left._ruleNT_0 != -1 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_0 + _right._costNT_8 + 1, (short) 185);
      }
      if (_left._ruleNT_2 != -1 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_2 + _right._costNT_8 + 1, (short) 200);
      }
      if (_left._ruleNT_10 != -1 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_10 + _right._costNT_8 + 1, (short) 235);
      }
      break;

    case 17 :
      if (_left._ruleNT_1 != -1 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_1 + _right._costNT_8 + 1, (short) 162);
      }
      if (_left._ruleNT_2 != -1 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_2 + _right._costNT_8 + 1, (short) 165);
      }
      break;

    case 18 :
      // The right operand may be matched as a bare operator 45 (step 2), as operator 3 over an
      // NT_0 value (step 2 plus that value's cost), or as any NT_4 (step 1 plus its cost). The
      // cheapest of these is recorded.
      if (_left._ruleNT_0 != -1 && _right._op == 45) {
        n.addNT_9(skewCost + _left._costNT_0 + 2, (short) 234);
      }
      if (_left._ruleNT_0 != -1 && _right._op == 3 && _right._left._ruleNT_0 != -1) {
        n.addNT_9(skewCost + _left._costNT_0 + _right._left._costNT_0 + 2, (short) 236);
      }
      if (_left._ruleNT_0 != -1 && _right._ruleNT_4 != -1) {
        n.addNT_9(skewCost + _left._costNT_0 + _right._costNT_4 + 1, (short) 237);
      }
      if (_left._ruleNT_10 != -1 && _right._ruleNT_4 != -1) {
        n.addNT_9(skewCost + _left._costNT_10 + _right._costNT_4 + 1, (short) 238);
      }
      break;

    case 19 :
      if (_left._ruleNT_3 != -1 && _right._op == 44) {
        n.addNT_9(skewCost + _left._costNT_3 + 2, (short) 211);
      }
      // This nested form costs both NT_3 subtrees plus 4. It is therefore chosen over rule 214
      // only when the right side's NT_4 label costs more than its inner NT_3 cost plus 2.
      if (_left._ruleNT_3 != -1 && _right._op == 2 && _right._left._ruleNT_3 != -1) {
        n.addNT_9(skewCost + _left._costNT_3 + _right._left._costNT_3 + 4, (short) 213);
      }
      if (_left._ruleNT_3 != -1 && _right._ruleNT_4 != -1) {
        n.addNT_9(skewCost + _left._costNT_3 + _right._costNT_4 + 2, (short) 214);
      }
      if (_left._ruleNT_10 != -1 && _right._ruleNT_4 != -1) {
        n.addNT_9(skewCost + _left._costNT_10 + _right._costNT_4 + 1, (short) 216);
      }
      break;

    case 20 :
      // This zero-cost pattern needs the whole shape to match exactly: left operator 135, right
      // operator 11 whose children are operators 116 and 46. The right side's grandchildren must
      // be present whenever _right._op is 11.
      if (_left._op == 135 && _right._op == 11 && _right._left._op == 116 && _right._right._op == 46) {
        n.addNT_9(skewCost + 0, (short) 166);
      }
      if (_left._op == 141 && _right._op == 4 && _right._left._ruleNT_2 != -1) {
        n.addNT_9(skewCost + _right._left._costNT_2 + 1, (short) 158);
      }
      if (_left._ruleNT_0 != -1 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_0 + _right._costNT_8 + 1, (short) 227);
      }
      if (_left._ruleNT_2 != -1 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_2 + _right._costNT_8 + 1, (short) 189);
      }
      if (_left._ruleNT_10 != -1 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_10 + _right._costNT_8 + 1, (short) 231);
      }
      if (_left._op == 141 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _right._costNT_8 + 1, (short) 233);
      }
      // When the left side is operator 141, many right-hand shapes are matched in place. Each one
      // pays only for the right side's own operands plus 1.
      if (_left._op == 141 && _right._op == 46) {
        n.addNT_9(skewCost + 1, (short) 157);
      }
      if (_left._op == 141 && _right._op == 11 && _right._left._ruleNT_8 != -1 && _right._right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _right._left._costNT_8 + _right._right._costNT_8 + 1, (short) 249);
      }
      if (_left._op == 141 && _right._op == 90 && _right._left._ruleNT_8 != -1 && _right._right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _right._left._costNT_8 + _right._right._costNT_8 + 1, (short) 250);
      }
      if (_left._op == 141 && _right._op == 68 && _right._left._ruleNT_8 != -1 && _right._right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _right._left._costNT_8 + _right._right._costNT_8 + 1, (short) 247);
      }
      if (_left._op == 141 && _right._op == 95 && _right._left._ruleNT_8 != -1 && _right._right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _right._left._costNT_8 + _right._right._costNT_8 + 1, (short) 251);
      }
      if (_left._op == 141 && _right._op == 74 && _right._left._ruleNT_8 != -1 && _right._right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _right._left._costNT_8 + _right._right._costNT_8 + 1, (short) 252);
      }
      if (_left._op == 141 && _right._op == 13 && _right._left._ruleNT_8 != -1 && _right._right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _right._left._costNT_8 + _right._right._costNT_8 + 1, (short) 253);
      }
      if (_left._op == 141 && _right._op == 90 && _right._left._ruleNT_8 != -1 && _right._right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _right._left._costNT_8 + _right._right._costNT_8 + 1, (short) 242);
      }
      // getRotation returning -1 for the constant sends this candidate to a 999999 surcharge.
      // Otherwise it costs 1 with no operand costs at all, because the nested operator-4-over-141
      // shape is consumed by the pattern itself.
      if (_left._op == 141 && _right._op == 11 && _right._left._op == 4 && _right._left._left._op == 141 && _right._right._op == 46) {
        n.addNT_9(skewCost + (getRotation(_right._right._value) == -1 ? 999999 : 1), (short) 175);
      }
      if (_left._op == 141 && _right._op == 90 && _right._left._op == 4 && _right._left._left._op == 141 && _right._right._op == 46) {
        n.addNT_9(skewCost + (getRotation(_right._right._value) == -1 ? 999999 : 1), (short) 152);
      }
      if (_left._op == 141 && _right._op == 95 && _right._left._op == 4 && _right._left._left._op == 141 && _right._right._op == 46) {
        n.addNT_9(skewCost + (getRotation(_right._right._value) == -1 ? 999999 : 1), (short) 156);
      }
      if (_left._op == 141 && _right._op == 74 && _right._left._op == 4 && _right._left._left._op == 141 && _right._right._op == 46) {
        n.addNT_9(skewCost + (getRotation(_right._right._value) == -1 ? 999999 : 1), (short) 154);
      }
      if (_left._op == 141 && _right._op == 13 && _right._left._op == 4 && _right._left._left._op == 141 && _right._right._op == 46) {
        n.addNT_9(skewCost + (getRotation(_right._right._value) == -1 ? 999999 : 1), (short) 184);
      }
      if (_left._op == 141 && _right._op == 86 && _right._left._ruleNT_8 != -1 && _right._right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _right._left._costNT_8 + _right._right._costNT_8 + 1, (short) 160);
      }
      break;

    case 21 :
      if (_left._op == 141 && _right._op == 12 && _right._left._ruleNT_8 != -1 && _right._right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _right._left._costNT_8 + _right._right._costNT_8 + 2, (short) 174);
      }
      if (_left._op == 141 && _right._op == 75 && _right._left._ruleNT_8 != -1 && _right._right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _right._left._costNT_8 + _right._right._costNT_8 + 2, (short) 199);
      }
      if (_left._op == 141 && _right._op == 14 && _right._left._ruleNT_8 != -1 && _right._right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _right._left._costNT_8 + _right._right._costNT_8 + 2, (short) 201);
      }
      if (_left._op == 141 && _right._op == 96 && _right._left._ruleNT_8 != -1 && _right._right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _right._left._costNT_8 + _right._right._costNT_8 + 2, (short) 167);
      }
      if (_left._op == 141 && _right._op == 91 && _right._left._ruleNT_8 != -1 && _right._right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _right._left._costNT_8 + _right._right._costNT_8 + 2, (short) 206);
      }
      if (_left._op == 141 && _right._op == 85 && _right._left._ruleNT_8 != -1 && _right._right._ruleNT_8 != -1) {
        // This is the only right-operator form here with a step of 7, compared with 2 for its
        // neighbours.
        n.addNT_9(skewCost + _right._left._costNT_8 + _right._right._costNT_8 + 7, (short) 153);
      }
      if (_left._ruleNT_10 != -1 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_10 + _right._costNT_8 + 1, (short) 232);
      }
      if (_left._ruleNT_5 != -1 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_5 + _right._costNT_8 + 2, (short) 159);
      }
      if (_left._op == 141 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _right._costNT_8 + 1, (short) 151);
      }
      break;

    case 22 :
      if (_left._ruleNT_1 != -1 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_1 + _right._costNT_8 + 1, (short) 188);
      }
      if (_left._ruleNT_2 != -1 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_2 + _right._costNT_8 + 1, (short) 155);
      }
      break;

    case 23 :
      if (_left._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_8 + 6, (short) 190);
      }
      break;

    case 24 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 10, (short) 108);
        n.addNT_1(rootCost + 10 + 0, (short) 9);
        n.addNT_0(rootCost + 10 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 10 + 1, (short) 14);
        n.addNT_5(rootCost + 10 + 1, (short) 51);
        n.addNT_7(rootCost + 10 + 0, (short) 54);
      }
      break;

    case 25 :
      if (_left._ruleNT_4 != -1 && _right._ruleNT_4 != -1) {
        rootCost = skewCost + _left._costNT_4 + _right._costNT_4;
        n.addNT_8(rootCost + 2, (short) 64);
        n.addNT_1(rootCost + 2 + 0, (short) 9);
        n.addNT_0(rootCost + 2 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 2 + 1, (short) 14);
        n.addNT_5(rootCost + 2 + 1, (short) 51);
        n.addNT_7(rootCost + 2 + 0, (short) 54);
      }
      break;

    case 26 :
      if (_left._ruleNT_4 != -1 && _right._ruleNT_4 != -1) {
        rootCost = skewCost + _left._costNT_4 + _right._costNT_4;
        n.addNT_8(rootCost + 2, (short) 61);
        n.addNT_1(rootCost + 2 + 0, (short) 9);
        n.addNT_0(rootCost + 2 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 2 + 1, (short) 14);
        n.addNT_5(rootCost + 2 + 1, (short) 51);
        n.addNT_7(rootCost + 2 + 0, (short) 54);
      }
      break;

    case 27 :
      if (_left._ruleNT_4 != -1 && _right._ruleNT_4 != -1) {
        rootCost = skewCost + _left._costNT_4 + _right._costNT_4;
        n.addNT_8(rootCost + 3, (short) 59);
        n.addNT_1(rootCost + 3 + 0, (short) 9);
        n.addNT_0(rootCost + 3 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 3 + 1, (short) 14);
        n.addNT_5(rootCost + 3 + 1, (short) 51);
        n.addNT_7(rootCost + 3 + 0, (short) 54);
      }
      break;

    case 28 :
      if (_left._ruleNT_4 != -1 && _right._ruleNT_4 != -1) {
        rootCost = skewCost + _left._costNT_4 + _right._costNT_4;
        n.addNT_8(rootCost + 3, (short) 57);
        n.addNT_1(rootCost + 3 + 0, (short) 9);
        n.addNT_0(rootCost + 3 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 3 + 1, (short) 14);
        n.addNT_5(rootCost + 3 + 1, (short) 51);
        n.addNT_7(rootCost + 3 + 0, (short) 54);
      }
      break;

    case 29 :
      if (_left._ruleNT_4 != -1) {
        n.addNT_4(skewCost + _left._costNT_4 + 2, (short) 19);
      }
      break;

    case 30 :
      if (_left._ruleNT_4 != -1) {
        rootCost = skewCost + _left._costNT_4;
        n.addNT_8(rootCost + 2, (short) 124);
        n.addNT_1(rootCost + 2 + 0, (short) 9);
        n.addNT_0(rootCost + 2 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 2 + 1, (short) 14);
        n.addNT_5(rootCost + 2 + 1, (short) 51);
        n.addNT_7(rootCost + 2 + 0, (short) 54);
      }
      break;

    case 31 :
      if (_left._ruleNT_4 != -1) {
        rootCost = skewCost + _left._costNT_4;
        n.addNT_8(rootCost + 3, (short) 127);
        n.addNT_1(rootCost + 3 + 0, (short) 9);
        n.addNT_0(rootCost + 3 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 3 + 1, (short) 14);
        n.addNT_5(rootCost + 3 + 1, (short) 51);
        n.addNT_7(rootCost + 3 + 0, (short) 54);
      }
      break;

    case 32 :
      if (_left._ruleNT_4 != -1) {
        n.addNT_4(skewCost + _left._costNT_4 + 3, (short) 31);
      }
      break;

    case 33 :
      if (_left._ruleNT_4 != -1) {
        rootCost = skewCost + _left._costNT_4;
        n.addNT_8(rootCost + 2, (short) 122);
        n.addNT_1(rootCost + 2 + 0, (short) 9);
        n.addNT_0(rootCost + 2 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 2 + 1, (short) 14);
        n.addNT_5(rootCost + 2 + 1, (short) 51);
        n.addNT_7(rootCost + 2 + 0, (short) 54);
      }
      break;

    case 34 :
      if (_left._ruleNT_4 != -1) {
        rootCost = skewCost + _left._costNT_4;
        n.addNT_8(rootCost + 3, (short) 65);
        n.addNT_1(rootCost + 3 + 0, (short) 9);
        n.addNT_0(rootCost + 3 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 3 + 1, (short) 14);
        n.addNT_5(rootCost + 3 + 1, (short) 51);
        n.addNT_7(rootCost + 3 + 0, (short) 54);
      }
      break;

    case 35 :
      if (_left._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8;
        n.addNT_8(rootCost + 1, (short) 114);
        n.addNT_1(rootCost + 1 + 0, (short) 9);
        n.addNT_0(rootCost + 1 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 1 + 1, (short) 14);
        n.addNT_5(rootCost + 1 + 1, (short) 51);
        n.addNT_7(rootCost + 1 + 0, (short) 54);
      }
      break;

    case 36 :
      if (_left._ruleNT_8 != -1) {
        n.addNT_4(skewCost + _left._costNT_8 + 3, (short) 30);
      }
      break;

    case 37 :
      if (_left._ruleNT_8 != -1) {
        n.addNT_4(skewCost + _left._costNT_8 + 2, (short) 18);
      }
      break;

    case 38 :
      if (_left._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8;
        n.addNT_8(rootCost + 1, (short) 140);
        n.addNT_1(rootCost + 1 + 0, (short) 9);
        n.addNT_0(rootCost + 1 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 1 + 1, (short) 14);
        n.addNT_5(rootCost + 1 + 1, (short) 51);
        n.addNT_7(rootCost + 1 + 0, (short) 54);
      }
      break;

    case 39 :
      if (_left._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8;
        n.addNT_8(rootCost + 1, (short) 73);
        n.addNT_1(rootCost + 1 + 0, (short) 9);
        n.addNT_0(rootCost + 1 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 1 + 1, (short) 14);
        n.addNT_5(rootCost + 1 + 1, (short) 51);
        n.addNT_7(rootCost + 1 + 0, (short) 54);
      }
      break;

    case 40 :
      if (_left._ruleNT_8 != -1) {
        n.addNT_4(skewCost + _left._costNT_8 + 3, (short) 29);
      }
      break;

    case 41 :
      if (_left._ruleNT_8 != -1) {
        n.addNT_4(skewCost + _left._costNT_8 + 3, (short) 21);
      }
      break;

    case 42 :
      if (_left._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8;
        n.addNT_8(rootCost + 1, (short) 131);
        n.addNT_1(rootCost + 1 + 0, (short) 9);
        n.addNT_0(rootCost + 1 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 1 + 1, (short) 14);
        n.addNT_5(rootCost + 1 + 1, (short) 51);
        n.addNT_7(rootCost + 1 + 0, (short) 54);
      }
      break;

    case 44 :
      n.addNT_4(skewCost + 2, (short) 24);
      break;

    case 45 :
      n.addNT_4(skewCost + 2, (short) 34);
      break;

    case 46 :
      // A constant node offers several candidates at once. A nonzero value gives NT_6 and the NT_8
      // cascade at cost 1, and a zero value pushes those to 1000. Rule 80 gives NT_8 at cost 2
      // whatever the value, so for a zero constant rule 80 at cost 2 is cheaper than rule 93 at
      // 1000. Rule 55 gives NT_7 at cost 0 for any value.
      n.addNT_6(skewCost + (n._value != 0L ? 1 : 1000), (short) 52);
      n.addNT_8(skewCost + (n._value != 0L ? 1 : 1000) + 0, (short) 93);
      n.addNT_1(skewCost + (n._value != 0L ? 1 : 1000) + 0 + 0, (short) 9);
      n.addNT_0(skewCost + (n._value != 0L ? 1 : 1000) + 0 + 0 + 0, (short) 7);
      n.addNT_3(skewCost + (n._value != 0L ? 1 : 1000) + 0 + 1, (short) 14);
      n.addNT_5(skewCost + (n._value != 0L ? 1 : 1000) + 0 + 1, (short) 51);
      n.addNT_7(skewCost + (n._value != 0L ? 1 : 1000) + 0 + 0, (short) 54);
      // This second cascade is the value-independent path, and it is what keeps a zero constant
      // usable at normal cost.
      n.addNT_8(skewCost + 2, (short) 80);
      n.addNT_1(skewCost + 2 + 0, (short) 9);
      n.addNT_0(skewCost + 2 + 0 + 0, (short) 7);
      n.addNT_3(skewCost + 2 + 1, (short) 14);
      n.addNT_5(skewCost + 2 + 1, (short) 51);
      n.addNT_7(skewCost + 2 + 0, (short) 54);
      // This NT_7 entry costs 0, so it is cheaper than the rule 54 entries from both cascades
      // above, which cost 1 (nonzero value), 1000 (zero value) and 2 respectively.
      n.addNT_7(skewCost + 0, (short) 55);
      break;

    case 47 :
      // Operator 47 has a fixed cascade cost of 4 and a zero-cost NT_7 (rule 53), so whenever NT_7
      // is requested the cost is 0.
      n.addNT_8(skewCost + 4, (short) 75);
      n.addNT_1(skewCost + 4 + 0, (short) 9);
      n.addNT_0(skewCost + 4 + 0 + 0, (short) 7);
      n.addNT_3(skewCost + 4 + 1, (short) 14);
      n.addNT_5(skewCost + 4 + 1, (short) 51);
      n.addNT_7(skewCost + 4 + 0, (short) 54);
      n.addNT_7(skewCost + 0, (short) 53);
      break;

    case 48 :
      if (_left._ruleNT_4 != -1 && _right._ruleNT_4 != -1) {
        n.addNT_4(skewCost + _left._costNT_4 + _right._costNT_4 + 3, (short) 36);
      }
      break;

    case 49 :
      if (_left._ruleNT_4 != -1 && _right._ruleNT_4 != -1) {
        n.addNT_4(skewCost + _left._costNT_4 + _right._costNT_4 + 3, (short) 41);
      }
      break;

    case 50 :
      // With a constant right operand, a zero value costs 1000 and any other value costs 1. The
      // NT_6 form at step 1 and the general two-register form at step 3 remain as alternatives.
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        rootCost = skewCost + _left._costNT_8;
        n.addNT_8(rootCost + (_right._value != 0L ? 1 : 1000), (short) 134);
        n.addNT_1(rootCost + (_right._value != 0L ? 1 : 1000) + 0, (short) 9);
        n.addNT_0(rootCost + (_right._value != 0L ? 1 : 1000) + 0 + 0, (short) 7);
        n.addNT_3(rootCost + (_right._value != 0L ? 1 : 1000) + 1, (short) 14);
        n.addNT_5(rootCost + (_right._value != 0L ? 1 : 1000) + 1, (short) 51);
        n.addNT_7(rootCost + (_right._value != 0L ? 1 : 1000) + 0, (short) 54);
      }
      if (_left._ruleNT_8 != -1 && _right._ruleNT_6 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_6;
        n.addNT_8(rootCost + 1, (short) 142);
        n.addNT_1(rootCost + 1 + 0, (short) 9);
        n.addNT_0(rootCost + 1 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 1 + 1, (short) 14);
        n.addNT_5(rootCost + 1 + 1, (short) 51);
        n.addNT_7(rootCost + 1 + 0, (short) 54);
      }
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 3, (short) 109);
        n.addNT_1(rootCost + 3 + 0, (short) 9);
        n.addNT_0(rootCost + 3 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 3 + 1, (short) 14);
        n.addNT_5(rootCost + 3 + 1, (short) 51);
        n.addNT_7(rootCost + 3 + 0, (short) 54);
      }
      break;

    case 51 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 1, (short) 88);
        n.addNT_1(rootCost + 1 + 0, (short) 9);
        n.addNT_0(rootCost + 1 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 1 + 1, (short) 14);
        n.addNT_5(rootCost + 1 + 1, (short) 51);
        n.addNT_7(rootCost + 1 + 0, (short) 54);
      }
      break;

    case 53 :
      n.addNT_9(skewCost + 1, (short) 223);
      break;

    case 54 :
      if (_left._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_8 + 2, (short) 228);
      }
      break;

    case 55 :
      if (_left._op == 24 && _left._left._ruleNT_8 != -1 && _left._right._ruleNT_7 != -1 && _right._op == 46) {
        // eqconst(_right, 0L) is added to the base of 2, so its result shifts this pattern's cost
        // directly. This pattern needs the left child to be operator 24 and to have both children,
        // with an NT_8 left operand and an NT_7 right operand.
        n.addNT_9(skewCost + _left._left._costNT_8 + _left._right._costNT_7 + (eqconst(_right, 0L) + 2), (short) 222);
      }
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_8 + _right._costNT_8 + 2, (short) 212);
      }
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        // A constant that getRotation rejects (returns -1) is priced at 999999. Otherwise it costs
        // 1, which is cheaper than the step of 2 in the register form on the line above.
        n.addNT_9(skewCost + _left._costNT_8 + (getRotation(_right._value) == -1 ? 999999 : 1), (short) 186);
      }
      break;

    case 56 :
      if (_left._op == 24 && _left._left._ruleNT_8 != -1 && _left._right._ruleNT_7 != -1 && _right._op == 46) {
        n.addNT_9(skewCost + _left._left._costNT_8 + _left._right._costNT_7 + (eqconst(_right, 0L) + 2), (short) 221);
      }
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_8 + _right._costNT_8 + 2, (short) 210);
      }
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        n.addNT_9(skewCost + _left._costNT_8 + (getRotation(_right._value) == -1 ? 999999 : 1), (short) 171);
      }
      break;

    case 57 :
      if (_left._op == 24 && _left._left._ruleNT_8 != -1 && _left._right._ruleNT_7 != -1 && _right._op == 46) {
        n.addNT_9(skewCost + _left._left._costNT_8 + _left._right._costNT_7 + (eqconst(_right, 0L) + 2), (short) 217);
      }
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_8 + _right._costNT_8 + 2, (short) 170);
      }
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        n.addNT_9(skewCost + _left._costNT_8 + (getRotation(_right._value) == -1 ? 999999 : 1), (short) 207);
      }
      break;

    case 58 :
      if (_left._op == 24 && _left._left._ruleNT_8 != -1 && _left._right._ruleNT_7 != -1 && _right._op == 46) {
        n.addNT_9(skewCost + _left._left._costNT_8 + _left._right._costNT_7 + (eqconst(_right, 0L) + 2), (short) 219);
      }
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_8 + _right._costNT_8 + 2, (short) 208);
      }
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        n.addNT_9(skewCost + _left._costNT_8 + (getRotation(_right._value) == -1 ? 999999 : 1), (short) 209);
      }
      break;

    case 59 :
      if (_left._op == 24 && _left._left._ruleNT_8 != -1 && _left._right._ruleNT_7 != -1 && _right._op == 46) {
        n.addNT_9(skewCost + _left._left._costNT_8 + _left._right._costNT_7 + (eqconst(_right, 0L) + 2), (short) 220);
      }
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_8 + _right._costNT_8 + 2, (short) 187);
      }
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        n.addNT_9(skewCost + _left._costNT_8 + (getRotation(_right._value) == -1 ? 999999 : 1), (short) 215);
      }
      break;

    case 60 :
      if (_left._op == 24 && _left._left._ruleNT_8 != -1 && _left._right._ruleNT_7 != -1 && _right._op == 46) {
        n.addNT_9(skewCost + _left._left._costNT_8 + _left._right._costNT_7 + (eqconst(_right, 0L) + 2), (short) 218);
      }
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_8 + _right._costNT_8 + 2, (short) 164);
      }
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        n.addNT_9(skewCost + _left._costNT_8 + (getRotation(_right._value) == -1 ? 999999 : 1), (short) 205);
      }
      break;

    case 61 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_8 + _right._costNT_8 + 2, (short) 176);
      }
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        n.addNT_9(skewCost + _left._costNT_8 + (getRotation(_right._value) == -1 ? 999999 : 1), (short) 177);
      }
      break;

    case 62 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_8 + _right._costNT_8 + 2, (short) 178);
      }
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        n.addNT_9(skewCost + _left._costNT_8 + (getRotation(_right._value) == -1 ? 999999 : 1), (short) 179);
      }
      break;

    case 63 :
      n.addNT_9(skewCost + 0, (short) 182);
      break;

    case 64 :
      // These two operators are the only sources of NT_10 in this method, each at cost 0. Many
      // cases above read _costNT_10 from a child labelled here.
      n.addNT_10(skewCost + 0, (short) 255);
      break;

    case 65 :
      n.addNT_10(skewCost + 0, (short) 254);
      break;

    case 66 :
      if (_left._ruleNT_4 != -1 && _right._ruleNT_4 != -1) {
        n.addNT_4(skewCost + _left._costNT_4 + _right._costNT_4 + 3, (short) 35);
      }
      break;

    case 67 :
      if (_left._ruleNT_4 != -1 && _right._ruleNT_4 != -1) {
        n.addNT_4(skewCost + _left._costNT_4 + _right._costNT_4 + 3, (short) 44);
      }
      break;

    case 68 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 3, (short) 83);
        n.addNT_1(rootCost + 3 + 0, (short) 9);
        n.addNT_0(rootCost + 3 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 3 + 1, (short) 14);
        n.addNT_5(rootCost + 3 + 1, (short) 51);
        n.addNT_7(rootCost + 3 + 0, (short) 54);
      }
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        rootCost = skewCost + _left._costNT_8;
        // When logBaseTwo of the constant is -1, this form costs 1000. Otherwise it costs step 1,
        // which beats the general form at step 3.
        n.addNT_8(rootCost + (logBaseTwo(_right._value) == -1 ? 1000 : 1), (short) 150);
        n.addNT_1(rootCost + (logBaseTwo(_right._value) == -1 ? 1000 : 1) + 0, (short) 9);
        n.addNT_0(rootCost + (logBaseTwo(_right._value) == -1 ? 1000 : 1) + 0 + 0, (short) 7);
        n.addNT_3(rootCost + (logBaseTwo(_right._value) == -1 ? 1000 : 1) + 1, (short) 14);
        n.addNT_5(rootCost + (logBaseTwo(_right._value) == -1 ? 1000 : 1) + 1, (short) 51);
        n.addNT_7(rootCost + (logBaseTwo(_right._value) == -1 ? 1000 : 1) + 0, (short) 54);
      }
      break;

    case 69 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 6, (short) 87);
        n.addNT_1(rootCost + 6 + 0, (short) 9);
        n.addNT_0(rootCost + 6 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 6 + 1, (short) 14);
        n.addNT_5(rootCost + 6 + 1, (short) 51);
        n.addNT_7(rootCost + 6 + 0, (short) 54);
      }
      break;

    case 70 :
      if (_left._ruleNT_4 != -1) {
        n.addNT_4(skewCost + _left._costNT_4 + 2, (short) 40);
      }
      break;

    case 71 :
      if (_left._ruleNT_4 != -1) {
        n.addNT_4(skewCost + _left._costNT_4 + 1, (short) 27);
      }
      break;

    case 72 :
      if (_left._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8;
        n.addNT_8(rootCost + 1, (short) 147);
        n.addNT_1(rootCost + 1 + 0, (short) 9);
        n.addNT_0(rootCost + 1 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 1 + 1, (short) 14);
        n.addNT_5(rootCost + 1 + 1, (short) 51);
        n.addNT_7(rootCost + 1 + 0, (short) 54);
      }
      break;

    case 73 :
      if (_left._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8;
        n.addNT_8(rootCost + 2, (short) 90);
        n.addNT_1(rootCost + 2 + 0, (short) 9);
        n.addNT_0(rootCost + 2 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 2 + 1, (short) 14);
        n.addNT_5(rootCost + 2 + 1, (short) 51);
        n.addNT_7(rootCost + 2 + 0, (short) 54);
      }
      break;

    case 74 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 3, (short) 126);
        n.addNT_1(rootCost + 3 + 0, (short) 9);
        n.addNT_0(rootCost + 3 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 3 + 1, (short) 14);
        n.addNT_5(rootCost + 3 + 1, (short) 51);
        n.addNT_7(rootCost + 3 + 0, (short) 54);
      }
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        rootCost = skewCost + _left._costNT_8;
        n.addNT_8(rootCost + 2, (short) 137);
        n.addNT_1(rootCost + 2 + 0, (short) 9);
        n.addNT_0(rootCost + 2 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 2 + 1, (short) 14);
        n.addNT_5(rootCost + 2 + 1, (short) 51);
        n.addNT_7(rootCost + 2 + 0, (short) 54);
      }
      break;

    case 75 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 2, (short) 118);
        n.addNT_1(rootCost + 2 + 0, (short) 9);
        n.addNT_0(rootCost + 2 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 2 + 1, (short) 14);
        n.addNT_5(rootCost + 2 + 1, (short) 51);
        n.addNT_7(rootCost + 2 + 0, (short) 54);
      }
      break;

    case 77 :
      if (_left._ruleNT_4 != -1 && _right._ruleNT_4 != -1) {
        n.addNT_4(skewCost + _left._costNT_4 + _right._costNT_4 + 3, (short) 23);
      }
      break;

    case 78 :
      if (_left._ruleNT_4 != -1 && _right._ruleNT_4 != -1) {
        n.addNT_4(skewCost + _left._costNT_4 + _right._costNT_4 + 3, (short) 46);
      }
      break;

    case 79 :
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        rootCost = skewCost + _left._costNT_8;
        n.addNT_8(rootCost + 1, (short) 110);
        n.addNT_1(rootCost + 1 + 0, (short) 9);
        n.addNT_0(rootCost + 1 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 1 + 1, (short) 14);
        n.addNT_5(rootCost + 1 + 1, (short) 51);
        n.addNT_7(rootCost + 1 + 0, (short) 54);
      }
      if (_left._ruleNT_8 != -1 && _right._ruleNT_6 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_6;
        n.addNT_8(rootCost + 3, (short) 111);
        n.addNT_1(rootCost + 3 + 0, (short) 9);
        n.addNT_0(rootCost + 3 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 3 + 1, (short) 14);
        n.addNT_5(rootCost + 3 + 1, (short) 51);
        n.addNT_7(rootCost + 3 + 0, (short) 54);
      }
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 5, (short) 112);
        n.addNT_1(rootCost + 5 + 0, (short) 9);
        n.addNT_0(rootCost + 5 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 5 + 1, (short) 14);
        n.addNT_5(rootCost + 5 + 1, (short) 51);
        n.addNT_7(rootCost + 5 + 0, (short) 54);
      }
      break;

    case 80 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 1, (short) 89);
        n.addNT_1(rootCost + 1 + 0, (short) 9);
        n.addNT_0(rootCost + 1 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 1 + 1, (short) 14);
        n.addNT_5(rootCost + 1 + 1, (short) 51);
        n.addNT_7(rootCost + 1 + 0, (short) 54);
      }
      break;

    case 81 :
      n.addNT_8(skewCost + 1, (short) 120);
      n.addNT_1(skewCost + 1 + 0, (short) 9);
      n.addNT_0(skewCost + 1 + 0 + 0, (short) 7);
      n.addNT_3(skewCost + 1 + 1, (short) 14);
      n.addNT_5(skewCost + 1 + 1, (short) 51);
      n.addNT_7(skewCost + 1 + 0, (short) 54);
      break;

    case 83 :
      n.addNT_8(skewCost + 2, (short) 68);
      n.addNT_1(skewCost + 2 + 0, (short) 9);
      n.addNT_0(skewCost + 2 + 0 + 0, (short) 7);
      n.addNT_3(skewCost + 2 + 1, (short) 14);
      n.addNT_5(skewCost + 2 + 1, (short) 51);
      n.addNT_7(skewCost + 2 + 0, (short) 54);
      break;

    case 84 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 4, (short) 113);
        n.addNT_1(rootCost + 4 + 0, (short) 9);
        n.addNT_0(rootCost + 4 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 4 + 1, (short) 14);
        n.addNT_5(rootCost + 4 + 1, (short) 51);
        n.addNT_7(rootCost + 4 + 0, (short) 54);
      }
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        rootCost = skewCost + _left._costNT_8;
        n.addNT_8(rootCost + 2, (short) 138);
        n.addNT_1(rootCost + 2 + 0, (short) 9);
        n.addNT_0(rootCost + 2 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 2 + 1, (short) 14);
        n.addNT_5(rootCost + 2 + 1, (short) 51);
        n.addNT_7(rootCost + 2 + 0, (short) 54);
      }
      break;

    case 85 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 9, (short) 105);
        n.addNT_1(rootCost + 9 + 0, (short) 9);
        n.addNT_0(rootCost + 9 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 9 + 1, (short) 14);
        n.addNT_5(rootCost + 9 + 1, (short) 51);
        n.addNT_7(rootCost + 9 + 0, (short) 54);
      }
      break;

    case 86 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 4, (short) 115);
        n.addNT_1(rootCost + 4 + 0, (short) 9);
        n.addNT_0(rootCost + 4 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 4 + 1, (short) 14);
        n.addNT_5(rootCost + 4 + 1, (short) 51);
        n.addNT_7(rootCost + 4 + 0, (short) 54);
      }
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        rootCost = skewCost + _left._costNT_8;
        n.addNT_8(rootCost + 1, (short) 119);
        n.addNT_1(rootCost + 1 + 0, (short) 9);
        n.addNT_0(rootCost + 1 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 1 + 1, (short) 14);
        n.addNT_5(rootCost + 1 + 1, (short) 51);
        n.addNT_7(rootCost + 1 + 0, (short) 54);
      }
      break;

    case 87 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 7, (short) 141);
        n.addNT_1(rootCost + 7 + 0, (short) 9);
        n.addNT_0(rootCost + 7 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 7 + 1, (short) 14);
        n.addNT_5(rootCost + 7 + 1, (short) 51);
        n.addNT_7(rootCost + 7 + 0, (short) 54);
      }
      break;

    case 88 :
      if (_left._ruleNT_4 != -1 && _right._ruleNT_4 != -1) {
        n.addNT_4(skewCost + _left._costNT_4 + _right._costNT_4 + 3, (short) 38);
      }
      break;

    case 89 :
      if (_left._ruleNT_4 != -1 && _right._ruleNT_4 != -1) {
        n.addNT_4(skewCost + _left._costNT_4 + _right._costNT_4 + 3, (short) 20);
      }
      break;

    case 90 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 3, (short) 79);
        n.addNT_1(rootCost + 3 + 0, (short) 9);
        n.addNT_0(rootCost + 3 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 3 + 1, (short) 14);
        n.addNT_5(rootCost + 3 + 1, (short) 51);
        n.addNT_7(rootCost + 3 + 0, (short) 54);
      }
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 3, (short) 63);
        n.addNT_1(rootCost + 3 + 0, (short) 9);
        n.addNT_0(rootCost + 3 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 3 + 1, (short) 14);
        n.addNT_5(rootCost + 3 + 1, (short) 51);
        n.addNT_7(rootCost + 3 + 0, (short) 54);
      }
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        rootCost = skewCost + _left._costNT_8;
        n.addNT_8(rootCost + 2, (short) 133);
        n.addNT_1(rootCost + 2 + 0, (short) 9);
        n.addNT_0(rootCost + 2 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 2 + 1, (short) 14);
        n.addNT_5(rootCost + 2 + 1, (short) 51);
        n.addNT_7(rootCost + 2 + 0, (short) 54);
      }
      break;

    case 91 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 2, (short) 84);
        n.addNT_1(rootCost + 2 + 0, (short) 9);
        n.addNT_0(rootCost + 2 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 2 + 1, (short) 14);
        n.addNT_5(rootCost + 2 + 1, (short) 51);
        n.addNT_7(rootCost + 2 + 0, (short) 54);
      }
      break;

    case 92 :
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        n.addNT_9(skewCost + _left._costNT_8 + 9, (short) 224);
      }
      break;

    case 93 :
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        rootCost = skewCost + _left._costNT_8;
        n.addNT_8(rootCost + 2, (short) 117);
        n.addNT_1(rootCost + 2 + 0, (short) 9);
        n.addNT_0(rootCost + 2 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 2 + 1, (short) 14);
        n.addNT_5(rootCost + 2 + 1, (short) 51);
        n.addNT_7(rootCost + 2 + 0, (short) 54);
      }
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 4, (short) 58);
        n.addNT_1(rootCost + 4 + 0, (short) 9);
        n.addNT_0(rootCost + 4 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 4 + 1, (short) 14);
        n.addNT_5(rootCost + 4 + 1, (short) 51);
        n.addNT_7(rootCost + 4 + 0, (short) 54);
      }
      break;

    case 94 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 7, (short) 106);
        n.addNT_1(rootCost + 7 + 0, (short) 9);
        n.addNT_0(rootCost + 7 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 7 + 1, (short) 14);
        n.addNT_5(rootCost + 7 + 1, (short) 51);
        n.addNT_7(rootCost + 7 + 0, (short) 54);
      }
      break;

    case 95 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 3, (short) 125);
        n.addNT_1(rootCost + 3 + 0, (short) 9);
        n.addNT_0(rootCost + 3 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 3 + 1, (short) 14);
        n.addNT_5(rootCost + 3 + 1, (short) 51);
        n.addNT_7(rootCost + 3 + 0, (short) 54);
      }
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        rootCost = skewCost + _left._costNT_8;
        n.addNT_8(rootCost + 2, (short) 139);
        n.addNT_1(rootCost + 2 + 0, (short) 9);
        n.addNT_0(rootCost + 2 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 2 + 1, (short) 14);
        n.addNT_5(rootCost + 2 + 1, (short) 51);
        n.addNT_7(rootCost + 2 + 0, (short) 54);
      }
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        rootCost = skewCost + _left._costNT_8;
        // This rule applies only to a constant of exactly -1, at step 1. Any other constant costs
        // 999999. The step-2 constant form on the previous block covers all other values.
        n.addNT_8(rootCost + (_right._value == -1L ? 1 : 999999), (short) 132);
        n.addNT_1(rootCost + (_right._value == -1L ? 1 : 999999) + 0, (short) 9);
        n.addNT_0(rootCost + (_right._value == -1L ? 1 : 999999) + 0 + 0, (short) 7);
        n.addNT_3(rootCost + (_right._value == -1L ? 1 : 999999) + 1, (short) 14);
        n.addNT_5(rootCost + (_right._value == -1L ? 1 : 999999) + 1, (short) 51);
        n.addNT_7(rootCost + (_right._value == -1L ? 1 : 999999) + 0, (short) 54);
      }
      break;

    case 96 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 2, (short) 95);
        n.addNT_1(rootCost + 2 + 0, (short) 9);
        n.addNT_0(rootCost + 2 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 2 + 1, (short) 14);
        n.addNT_5(rootCost + 2 + 1, (short) 51);
        n.addNT_7(rootCost + 2 + 0, (short) 54);
      }
      // This checks operator 47, not 46, and uses that node's _value. A value of -1 costs 2, and
      // anything else costs 999999.
      if (_left._ruleNT_8 != -1 && _right._op == 47) {
        rootCost = skewCost + _left._costNT_8;
        n.addNT_8(rootCost + (_right._value == -1L ? 2 : 999999), (short) 86);
        n.addNT_1(rootCost + (_right._value == -1L ? 2 : 999999) + 0, (short) 9);
        n.addNT_0(rootCost + (_right._value == -1L ? 2 : 999999) + 0 + 0, (short) 7);
        n.addNT_3(rootCost + (_right._value == -1L ? 2 : 999999) + 1, (short) 14);
        n.addNT_5(rootCost + (_right._value == -1L ? 2 : 999999) + 1, (short) 51);
        n.addNT_7(rootCost + (_right._value == -1L ? 2 : 999999) + 0, (short) 54);
      }
      break;

    case 99 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 3, (short) 85);
        n.addNT_1(rootCost + 3 + 0, (short) 9);
        n.addNT_0(rootCost + 3 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 3 + 1, (short) 14);
        n.addNT_5(rootCost + 3 + 1, (short) 51);
        n.addNT_7(rootCost + 3 + 0, (short) 54);
      }
      break;

    case 100 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 3, (short) 149);
        n.addNT_1(rootCost + 3 + 0, (short) 9);
        n.addNT_0(rootCost + 3 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 3 + 1, (short) 14);
        n.addNT_5(rootCost + 3 + 1, (short) 51);
        n.addNT_7(rootCost + 3 + 0, (short) 54);
      }
      break;

    case 101 :
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        rootCost = skewCost + _left._costNT_8;
        n.addNT_8(rootCost + 5, (short) 128);
        n.addNT_1(rootCost + 5 + 0, (short) 9);
        n.addNT_0(rootCost + 5 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 5 + 1, (short) 14);
        n.addNT_5(rootCost + 5 + 1, (short) 51);
        n.addNT_7(rootCost + 5 + 0, (short) 54);
      }
      break;

    case 105 :
      if (_left._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_8 + 2, (short) 203);
      }
      break;

    case 106 :
      if (_left._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_8 + 2, (short) 204);
      }
      break;

    case 107 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 3, (short) 116);
        n.addNT_1(rootCost + 3 + 0, (short) 9);
        n.addNT_0(rootCost + 3 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 3 + 1, (short) 14);
        n.addNT_5(rootCost + 3 + 1, (short) 51);
        n.addNT_7(rootCost + 3 + 0, (short) 54);
      }
      break;

    case 108 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_8 + _right._costNT_8 + 2, (short) 241);
      }
      break;

    case 109 :
      if (_left._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_8 + 2, (short) 193);
      }
      break;

    case 110 :
      if (_left._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8;
        n.addNT_8(rootCost + 2, (short) 148);
        n.addNT_1(rootCost + 2 + 0, (short) 9);
        n.addNT_0(rootCost + 2 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 2 + 1, (short) 14);
        n.addNT_5(rootCost + 2 + 1, (short) 51);
        n.addNT_7(rootCost + 2 + 0, (short) 54);
      }
      break;

    case 111 :
      // Both children must be operator 0 wrapping an NT_10 value. The two inner costs are summed
      // with 2 and the wrappers themselves add nothing.
      if (_left._op == 0 && _left._left._ruleNT_10 != -1 && _right._op == 0 && _right._left._ruleNT_10 != -1) {
        n.addNT_9(skewCost + _left._left._costNT_10 + _right._left._costNT_10 + 2, (short) 202);
      }
      break;

    case 112 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_8 + _right._costNT_8 + 3, (short) 198);
      }
      break;

    case 113 :
      if (_left._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_8 + 3, (short) 192);
      }
      break;

    case 114 :
      if (_left._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8;
        n.addNT_8(rootCost + 2, (short) 130);
        n.addNT_1(rootCost + 2 + 0, (short) 9);
        n.addNT_0(rootCost + 2 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 2 + 1, (short) 14);
        n.addNT_5(rootCost + 2 + 1, (short) 51);
        n.addNT_7(rootCost + 2 + 0, (short) 54);
      }
      break;

    case 115 :
      n.addNT_9(skewCost + 1, (short) 197);
      break;

    case 116 :
      n.addNT_8(skewCost + 0, (short) 78);
      n.addNT_1(skewCost + 0 + 0, (short) 9);
      n.addNT_0(skewCost + 0 + 0 + 0, (short) 7);
      n.addNT_3(skewCost + 0 + 1, (short) 14);
      n.addNT_5(skewCost + 0 + 1, (short) 51);
      n.addNT_7(skewCost + 0 + 0, (short) 54);
      break;

    case 117 :
      if (_left._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_8 + 5, (short) 196);
      }
      break;

    case 118 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8 + _right._costNT_8;
        n.addNT_8(rootCost + 2, (short) 144);
        n.addNT_1(rootCost + 2 + 0, (short) 9);
        n.addNT_0(rootCost + 2 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 2 + 1, (short) 14);
        n.addNT_5(rootCost + 2 + 1, (short) 51);
        n.addNT_7(rootCost + 2 + 0, (short) 54);
      }
      break;

    case 119 :
      n.addNT_9(skewCost + 1, (short) 226);
      break;

    case 120 :
      n.addNT_9(skewCost + 1, (short) 225);
      break;

    case 121 :
      n.addNT_9(skewCost + 1, (short) 244);
      break;

    case 122 :
      n.addNT_9(skewCost + 9, (short) 246);
      break;

    case 123 :
      // These are zero-cost exact shapes up to four levels deep. Every intermediate node named in
      // a condition must have the children the condition reads next, because && stops at the first
      // mismatching operator.
      if (_left._op == 1 && _left._left._op == 11 && _left._left._left._op == 4 && _left._left._right._op == 4) {
        n.addNT_9(skewCost + 0, (short) 248);
      }
      if (_left._op == 7 && _left._left._op == 11 && _left._left._left._op == 4 && _left._left._right._op == 4) {
        n.addNT_9(skewCost + 0, (short) 168);
      }
      if (_left._op == 148 && _left._left._op == 7 && _left._left._left._op == 11 && _left._left._left._left._op == 4 && _left._left._left._right._op == 4) {
        n.addNT_9(skewCost + 0, (short) 169);
      }
      if (_left._op == 4 && _left._left._op == 11 && _left._left._left._op == 4 && _left._left._right._op == 4) {
        n.addNT_9(skewCost + 0, (short) 183);
      }
      if (_left._op == 149 && _left._left._op == 4 && _left._left._left._op == 11 && _left._left._left._left._op == 4 && _left._left._left._right._op == 4) {
        n.addNT_9(skewCost + 0, (short) 161);
      }
      // This rule is unconditional and costs 1, so this operator always gets an NT_9 label. When a
      // shape above matches, its cost of 0 is the cheaper candidate.
      n.addNT_9(skewCost + 1, (short) 172);
      break;

    case 124 :
      n.addNT_9(skewCost + 0, (short) 163);
      break;

    case 126 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_8 + _right._costNT_8 + 2, (short) 180);
      }
      if (_left._ruleNT_8 != -1 && _right._op == 46) {
        n.addNT_9(skewCost + _left._costNT_8 + (getRotation(_right._value) == -1 ? 999999 : 1), (short) 181);
      }
      break;

    case 127 :
      n.addNT_9(skewCost + 0, (short) 243);
      break;

    case 128 :
      if (_left._ruleNT_4 != -1) {
        n.addNT_4(skewCost + _left._costNT_4 + 2, (short) 32);
      }
      break;

    case 129 :
      if (_left._ruleNT_4 != -1) {
        n.addNT_4(skewCost + _left._costNT_4 + 2, (short) 42);
      }
      break;

    case 130 :
      // These leaf operators seed NT_1 and NT_0 directly at cost 0. They do not offer NT_8.
      n.addNT_1(skewCost + 0, (short) 8);
      n.addNT_0(skewCost + 0 + 0, (short) 7);
      break;

    case 132 :
      n.addNT_0(skewCost + 0, (short) 4);
      break;

    case 133 :
      n.addNT_0(skewCost + 0, (short) 3);
      break;

    case 134 :
      n.addNT_0(skewCost + 0, (short) 1);
      break;

    case 135 :
      n.addNT_1(skewCost + 0, (short) 10);
      n.addNT_0(skewCost + 0 + 0, (short) 7);
      break;

    case 137 :
      // These three leaves seed NT_0, NT_3 and NT_5 together, each at the same cost: 0 for
      // operators 137 and 138, and 1 for operator 139.
      n.addNT_0(skewCost + 0, (short) 6);
      n.addNT_3(skewCost + 0, (short) 16);
      n.addNT_5(skewCost + 0, (short) 47);
      break;

    case 138 :
      n.addNT_0(skewCost + 0, (short) 0);
      n.addNT_3(skewCost + 0, (short) 17);
      n.addNT_5(skewCost + 0, (short) 48);
      break;

    case 139 :
      n.addNT_0(skewCost + 1, (short) 2);
      n.addNT_3(skewCost + 1, (short) 15);
      n.addNT_5(skewCost + 1, (short) 50);
      break;

    case 140 :
      n.addNT_9(skewCost + 1, (short) 245);
      break;

    case 143 :
      if (_left._ruleNT_4 != -1 && _right._ruleNT_4 != -1) {
        n.addNT_4(skewCost + _left._costNT_4 + _right._costNT_4 + 3, (short) 45);
      }
      break;

    case 144 :
      if (_left._ruleNT_4 != -1) {
        n.addNT_4(skewCost + _left._costNT_4 + 2, (short) 43);
      }
      break;

    case 145 :
      if (_left._ruleNT_4 != -1) {
        n.addNT_4(skewCost + _left._costNT_4 + 2, (short) 22);
      }
      break;

    case 146 :
      if (_left._ruleNT_8 != -1 && _right._op == 104 && _right._left._ruleNT_8 != -1 && _right._right._ruleNT_8 != -1) {
        // This pattern has the largest fixed step in the method, 15, plus three operand costs. It
        // needs the right child to be operator 104 with both of its children present.
        n.addNT_9(skewCost + _left._costNT_8 + _right._left._costNT_8 + _right._right._costNT_8 + 15, (short) 229);
      }
      break;

    case 147 :
      if (_left._ruleNT_8 != -1 && _right._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_8 + _right._costNT_8 + 1, (short) 239);
      }
      break;

    case 148 :
      // The nested form over operator 7 and the plain NT_8 form both use step 4. Which one wins
      // depends only on whether _left._left's NT_2 cost is below _left's own NT_8 cost.
      if (_left._op == 7 && _left._left._ruleNT_2 != -1) {
        rootCost = skewCost + _left._left._costNT_2;
        n.addNT_8(rootCost + 4, (short) 121);
        n.addNT_1(rootCost + 4 + 0, (short) 9);
        n.addNT_0(rootCost + 4 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 4 + 1, (short) 14);
        n.addNT_5(rootCost + 4 + 1, (short) 51);
        n.addNT_7(rootCost + 4 + 0, (short) 54);
      }
      if (_left._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8;
        n.addNT_8(rootCost + 4, (short) 136);
        n.addNT_1(rootCost + 4 + 0, (short) 9);
        n.addNT_0(rootCost + 4 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 4 + 1, (short) 14);
        n.addNT_5(rootCost + 4 + 1, (short) 51);
        n.addNT_7(rootCost + 4 + 0, (short) 54);
      }
      break;

    case 149 :
      if (_left._ruleNT_8 != -1) {
        rootCost = skewCost + _left._costNT_8;
        // A step of 0 means NT_8 and its cascade cost exactly the same as the left child's NT_8.
        n.addNT_8(rootCost + 0, (short) 123);
        n.addNT_1(rootCost + 0 + 0, (short) 9);
        n.addNT_0(rootCost + 0 + 0 + 0, (short) 7);
        n.addNT_3(rootCost + 0 + 1, (short) 14);
        n.addNT_5(rootCost + 0 + 1, (short) 51);
        n.addNT_7(rootCost + 0 + 0, (short) 54);
      }
      break;

    case 151 :
      n.addNT_9(skewCost + 6, (short) 191);
      break;

    case 152 :
      n.addNT_8(skewCost + 2, (short) 82);
      n.addNT_1(skewCost + 2 + 0, (short) 9);
      n.addNT_0(skewCost + 2 + 0 + 0, (short) 7);
      n.addNT_3(skewCost + 2 + 1, (short) 14);
      n.addNT_5(skewCost + 2 + 1, (short) 51);
      n.addNT_7(skewCost + 2 + 0, (short) 54);
      break;

    case 153 :
      n.addNT_9(skewCost + 0, (short) 173);
      break;

    case 154 :
      // The right constant is required by its operator, 46, but its value is neither read nor
      // charged, so only the two NT_8 costs plus 1 count.
      if (_left._ruleNT_8 != -1 && _right._op == 104 && _right._left._ruleNT_8 != -1 && _right._right._op == 46) {
        n.addNT_9(skewCost + _left._costNT_8 + _right._left._costNT_8 + 1, (short) 240);
      }
      break;

    case 158 :
      if (_left._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_8 + 2, (short) 194);
      }
      break;

    case 159 :
      if (_left._ruleNT_8 != -1) {
        n.addNT_9(skewCost + _left._costNT_8 + 2, (short) 195);
      }
      break;

    default:
      break;
    }
  }

}

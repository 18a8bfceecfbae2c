package COM.velvivia.JIT.Intel;

import COM.velvivia.JIT.DAGNode;
import COM.velvivia.JIT.JITOffsets;
import COM.velvivia.JIT.Operand;

final public class x86 implements JITOffsets
{
    // Register numbers 0-7 are the integer registers, 8-15 the x87 register stack;
    // FPUSP is the next free slot of that stack.
    private Operand[]	contents		= new IntelOperand[16 * 626];
    private IntelJITCompiler	_compiler;
    private IntelOperandFactory 	_of;
    private Operand 		_esp;
    private int 		FPUSP = 8; 
    private boolean 		needsFinit;

    /**
     * Requires l at the top of the x87 stack. If l's node has no further uses the result
     * overwrites l in place; otherwise l is first copied to a new top so the live original
     * survives. Distances to r are counted from the top: with FPUSP=11 and r in slot 8, FPUSP -
     * r._val - 1 = 2.
     */
    private Operand	fpuOpImpl(short op_i, short op2_i, short tw_op_i, short bu_rev_op_i, short bu_op_i, DAGNode l_s, DAGNode r_s, Operand l, Operand r)
    {
	final short	op	= op_i;
	final short	op2	= op2_i;
	final short	tw_op	= tw_op_i;
	final short	bu_rev_op= bu_rev_op_i;
	final short	bu_op	= bu_op_i;
	final DAGNode	l_s2	= l_s;
	final DAGNode	r_s2	= r_s;

	if (!isTOS(l))
	    throw new InternalError("fpuOpImpl: l = " + l + " not at TOS FPUSP=" + FPUSP);

	if (l_s2._usect == 0)
	{
	    if (l_s2 == r_s2)
	    {
		_compiler.
		    addInsn(new IntelInstruction(op2, _of.constant(0), _of.constant(0)));
		contents[l._val] = (Operand) l.clone();
		IntelOperand.reset_vregosity(l._val);
		contents[l._val]._val	= l._val;
		return (contents[l._val]);
	    }
	    else if (r_s2._usect == 0 && isBuried(r))
	    {
		// The result goes into r's slot and l is popped off.
		_compiler.
		    addInsn(new IntelInstruction(bu_op, _of.constant(FPUSP - r._val - 1), _of.constant(0)));
		contents[r._val]	= (Operand) l.clone(); //i.e. r _is_ l now.
		IntelOperand.reset_vregosity(r._val);
		contents[r._val]._val	= r._val;
		contents[--FPUSP]	= null; /* l really dies */
		IntelOperand.reset_vregosity(FPUSP);
		return (contents[r._val]);
	    }
	    else if (r_s2._usect != 0 && isBuried(r))
	    {
		_compiler.
		    addInsn(new IntelInstruction(op2, _of.constant(0), _of.constant(FPUSP - r._val - 1)));
		contents[l._val]	= (Operand) l.clone();
		IntelOperand.reset_vregosity(l._val);
		contents[l._val]._val	= l._val;
		return (contents[l._val]);
	    }
	    else if (r.isSpilledFP())
	    {
		if (r._reg != null && r._reg.isATwin())
		    _compiler.addInsn(new IntelInstruction(tw_op, r._reg));
		else
		    _compiler.addInsn(new IntelInstruction(op, r._reg));
		contents[l._val]	= (Operand) l.clone();
		contents[l._val]._val	= FPUSP - 1;
		IntelOperand.reset_vregosity(l._val);
		return (contents[FPUSP - 1]);
	    }
	    else if (r._type == 26 || r._type == 2 || r._type == 8 || r._type == 4)
	    {
		_compiler.
		    addInsn(new IntelInstruction(op, r));
		contents[l._val]	= (Operand) l.clone();
		contents[l._val]._val	= FPUSP - 1;
		IntelOperand.reset_vregosity(l._val);
		return (contents[FPUSP - 1]);
	    }
	    else
		throw new InternalError("fpuOp: bad operand type for r = " + r);

	}
	else
	{
	    if (l_s2 == r_s2)
	    {
		l.touch(); // Anticipate fstp push result
		Operand dst=
		    getFPReg((DAGNode) null, 1108, l._size == 8);
		// The copy distance is taken before FPUSP grows.
		_compiler.addInsn(new IntelInstruction((short) 146,
						       _of.constant(FPUSP - l._val - 1)));
		FPUSP++;
		_compiler.addInsn(new IntelInstruction(op2, _of.constant(0), _of.constant(0)));
		contents[FPUSP - 1] = dst;
		IntelOperand.reset_vregosity(FPUSP - 1);
		contents[FPUSP - 1]._val = FPUSP - 1;
		return (contents[FPUSP - 1]);
	    }
	    else if (r_s2._usect == 0 && isBuried(r))
	    {
		// r is dead, so the result is placed in r's slot instead of copying l.
		_compiler.
		    addInsn(new IntelInstruction(bu_rev_op, _of.constant(FPUSP - r._val - 1), _of.constant(0)));
		IntelOperand.reset_vregosity(r._val);
		IntelOperand.reset_vregosity(FPUSP);
		return (contents[r._val]);
	    }
	    else if (r_s2._usect != 0 && isBuried(r))
	    {
		l.touch(); // Anticipate fstp push result
		r.touch();
		Operand dst=
		    getFPReg((DAGNode) null, 1138, l._size == 8);
		_compiler.addInsn(new IntelInstruction((short) 146,
						       _of.constant(FPUSP - l._val - 1)));
		FPUSP++;
		needsFinit	= true;
		// FPUSP was already bumped for the copy, so r is now one slot further down: with FPUSP=12
		// and r in slot 8 the distance is 3.
		_compiler.addInsn(new IntelInstruction(op2, _of.constant(0), _of.constant(FPUSP - r._val - 1)));
		contents[FPUSP - 1] = dst;
		IntelOperand.reset_vregosity(FPUSP - 1);
		contents[FPUSP - 1]._val = FPUSP - 1;
		return dst;
	    }
	    else if (r.isSpilledFP())
	    {
		l.touch(); // Anticipate fstp push result
		Operand dst=
		    getFPReg((DAGNode) null, 1159, l._size == 8);
		_compiler.addInsn(new IntelInstruction((short) 146,
						       _of.constant(FPUSP - l._val - 1)));
		FPUSP++;
		needsFinit	= true;

		if (r._reg != null && r._reg.isATwin())
		    _compiler.addInsn(new IntelInstruction(tw_op, r._reg));
		else
		    _compiler.addInsn(new IntelInstruction(op, r._reg));

		contents[FPUSP - 1] = dst;
		contents[FPUSP - 1]._val = FPUSP - 1;
		IntelOperand.reset_vregosity(FPUSP - 1);
		return (contents[FPUSP - 1]);
	    }
	    else if (r._type == 26 || r._type == 2 || r._type == 8 || r._type == 4)
	    {
		l.touch(); // Anticipate fstp push result
		getFPReg((DAGNode) null, 1190, l._size == 8);
		_compiler.addInsn(new IntelInstruction((short) 146,
						       _of.constant(FPUSP - l._val - 1)));
		FPUSP++;
		needsFinit	= true;
		_compiler.addInsn(new IntelInstruction(op, r));
		contents[FPUSP - 1] = (Operand) l.clone();
		contents[FPUSP - 1]._val = FPUSP - 1;
		IntelOperand.reset_vregosity(l._val);
		return (contents[FPUSP - 1]);
	    }
	    else
		throw new InternalError("fpuOp: bad operand type for r = " + r);
	}
    }

    public void		convertF2D(DAGNode dst_s, DAGNode src_s, boolean dbl_l)
    {
	final DAGNode	src_s2	= src_s;

	// A type-26 source is loaded directly at the requested width.
	if (src_s2._operand._type == 26)
	{
	    getFPReg(dst_s, 1218, dbl_l);
	    if (dbl_l)
		_compiler.addInsn(new IntelInstruction((short) 30, src_s2._operand));
	    else
		_compiler.addInsn(new IntelInstruction((short) 31, src_s2._operand));
	    FPUSP++;
	    return;
	}

	if (src_s2._operand.isSpilledFP())
	    movetotos(src_s2, src_s2._operand);

	// No instruction is emitted here; only the recorded size changes.
	if (src_s2._operand.isActualFPReg() && src_s2._usect == 0)
	{
	    // Last use: the register itself becomes the result.
	    dst_s._operand		= src_s2._operand;
	    dst_s._operand._size	= (byte) (dbl_l ? 8 : 4);
	    return;
	}
	if (src_s2._operand.isActualFPReg())
	{
	    // Copy the register to the FP Top of stack.
	    src_s2._operand.touch();
	    // Pick temp. destination.
	    getFPReg(dst_s, 1255, true);
	    _compiler.addInsn(new IntelInstruction((short) 146,
						   _of.constant(FPUSP - src_s2._operand._val - 1)));
	    FPUSP++;
	    needsFinit	= true;
	}
	else
	{
	    getFPReg(dst_s, 1263, dbl_l);
	    if (dbl_l)
		_compiler.addInsn(new IntelInstruction((short) 30, src_s2._operand));
	    else
		_compiler.addInsn(new IntelInstruction((short) 31, src_s2._operand));
	    FPUSP++;
	}

    }

    boolean isTOS(Operand o_j)
    {
	final Operand	o=o_j;
	// The top of the stack is the slot just below FPUSP.
	return (o._type == 1 && o._val == FPUSP - 1);
    }

    boolean isBuried(Operand o_j)
    {
	final Operand	o=o_j;
	// True for stack slots under the top, 8 through FPUSP-2.
	return (o._type == 1 && 8 <= o._val && o._val < FPUSP - 1);
    }

    Operand	emitconstdf(long l_i, boolean dbl_l)
    {
	final long	l=l_i;
	// The high word is written only for doubles: 0x0000000100000002 puts 1 in spill._reg._reg and
	// 2 in spill._reg.
	byte		size	= (byte) ((dbl_l) ? 8 : 4);
	Operand		spill	= _of.getFPSpill(size);
	{
	    _compiler.usesNPAP	= true;
	    if (dbl_l)
		move(spill._reg._reg, _of.constant((int) (l >>> 32)));
	    move(spill._reg, _of.constant((int) (l & 0xffffffffL)));
	}
	return spill;
    }

    public Operand	DREM(boolean dbl_g, DAGNode s1_j, DAGNode s2_j)
    {
	final boolean	dbl=dbl_g;
	final DAGNode	s1=s1_j;
	final DAGNode	s2=s2_j;
	Operand		Op1=s1._operand, Op2=s2._operand, loadedreg=null;
	Operand		result;

	// Use counts drop first, so the checks below mean "this was the last use".
	--s1._usect;
	--s2._usect;

	// Fast path: the dead dividend is on top and the divisor sits directly below it, so nothing
	// needs loading.
	if (isTOS(Op1) && s1._usect == 0 && Op2.isActualFPReg() && Op2._val == FPUSP - 2)
	{
	    result = DREMimpl(Op1);
	    if (s2._usect == 0)
		putFPReg(Op2);
	}
	else
	{
	    // The divisor is loaded first so the dividend ends up on top with the divisor just under
	    // it.
	    if (Op2.isActualFPReg() || Op2.isSpilledFP())
	    {
		movetotos(s2, Op2);
		loadedreg = contents[FPUSP - 1];
	    }
	    else
		loadedreg = FLOAD(dbl, s2);

	    result = DREMimpl(FLOAD(dbl, s1));
	    if (s1._usect == 0 && Op1.isActualFPReg())
		putFPReg(s1._operand);

	    // The loaded copy of the divisor is freed unless it is the live original register.
	    if (Op2 != Op1 && (!Op2.isActualFPReg() || s2._usect == 0))
		putFPReg(loadedreg);
	}
	return result;

    }

    public Operand	DREMimpl(Operand Op1_g)
    {
	final Operand	Op1=Op1_g;
	Operand		wherestatus=_of.getPseudo(_of.regs[0], 4, _of.ANYREG);
	IntelInstruction lab, ti;
	_compiler.addInsn(lab=new IntelInstruction((short) 2));

	_compiler.addInsn(new IntelInstruction((short) 38));
	_compiler.addInsn(ti = new IntelInstruction((short) 36));
	// The writes and reads marks record that the status value passes through wherestatus from one
	// instruction to the next.
	ti.writes(wherestatus);
	_compiler.addInsn(ti = new IntelInstruction((short) 102));
	ti.reads(wherestatus);
	// Branch back to the label to repeat the sequence.
	_compiler.addInsn(new IntelInstruction((short) 77,_of.branchTarget(lab)));
	return Op1;
    }

    Operand	FLOAD(boolean dbl, DAGNode src_s)
    {
	final Operand	result;
	Operand		src=src_s._operand;

	// Pick the destination.
	result=getFPReg((DAGNode) null, 1417, dbl);

	if (src.isActualFPReg())
	{
	    _compiler.addInsn(new IntelInstruction((short) 146,
						   _of.constant(FPUSP - src._val - 1)));
	    FPUSP++;
	    needsFinit	= true;
	}
	else if (src.isSpilledFP())
	{
	    // A twin spill slot is loaded with the same instruction as a double memory operand.
	    if (src._reg.isATwin())
	    {
		_compiler.addInsn(new IntelInstruction((short) 31, src._reg));
		FPUSP++;
	    }
	    else
	    {
		_compiler.addInsn(new IntelInstruction((short) 30, src._reg));
		FPUSP++;
	    }
	}
	else
	{
	    makeaddr(src);
	    if (dbl)
	    {
		_compiler.addInsn(new IntelInstruction((short) 31, src));
		FPUSP++;
	    }
	    else
	    {
		_compiler.addInsn(new IntelInstruction((short) 30, src));
		FPUSP++;
	    }
	}
	return result;
    }

    /**
     * Records the new register at contents[FPUSP] but does not bump FPUSP; each caller does that
     * after emitting the push.
     */
    Operand	getFPReg(DAGNode n_j, int line, boolean dbl)
    {
	int		i;
	Operand		dst_g;
	final DAGNode	n=n_j;
		
	// Stack full: spill the oldest FP register.
	if (FPUSP == 16)
	    spillFP(_of.oldest(_of.ANYFPREG)._val);

	for (i=8; i < FPUSP; i++)
	{
	}

	// Allocate a real FP REG
	dst_g	= _of.getFPReg(FPUSP);
	contents[FPUSP] = dst_g;
	if (n != null)
	    n._operand = dst_g;
	IntelOperand.reset_vregosity(FPUSP); dst_g.touch();
	if (dbl)
	    dst_g._size = 8;

	return dst_g;
    }

    public void	FSTORE(boolean dbl, DAGNode dst_s, DAGNode src_s)
    {
	final Operand	dst=dst_s._operand;
	final Operand	src_g=src_s._operand;

	// The destination address is formed before the source is brought to the top.
	makeaddr(dst);

	if (src_g._type == 1)
	    movetotos(src_s, src_g);
	else
	    src_s._operand	= FLOAD(dbl, src_s);
		
	--src_s._usect;

	if (src_s._usect == 0)	// No more uses and it is TOS - then pop
	{
	    // Doubles pass _operandHi as the second operand, and the popped slot is cleared.
	    if (dbl)
		_compiler.addInsn(new IntelInstruction((short) 40, dst, dst_s._operandHi));
	    else
		_compiler.addInsn(new IntelInstruction((short) 39, dst));
	    contents[--FPUSP]	= null;
	}
	else
	{  // Still used: store without popping
	    if (dbl)
		_compiler.addInsn(new IntelInstruction((short) 141, dst, dst_s._operandHi));
	    else
		_compiler.addInsn(new IntelInstruction((short) 140, dst));
	}
    }

    private Operand	DNEG(boolean dbl, DAGNode s_j)
    {
	Operand		s	= s_j._operand;
	Operand		res	= s;
	final DAGNode	this_s_ref=s_j;

	--this_s_ref._usect;
		
	if (s.isActualFPReg() || s.isSpilledFP())
	{
	    movetotos(this_s_ref, s);
	    if (s._type != 1)
		;
	    // Still used: a copy is pushed so the negation acts on the copy, not the live value.
	    if (this_s_ref._usect != 0)	// NOT last use. DUPE
	    {
		res	= getFPReg((DAGNode) null, 1573, dbl);
		movetotos(this_s_ref, this_s_ref._operand);
		_compiler.addInsn(new IntelInstruction((short) 24));
		FPUSP++;
	    }
	}
	else
	    res	= FLOAD(dbl, this_s_ref);
	_compiler.addInsn(new IntelInstruction((short) 17));
	return res;
    }
	
    private Operand FABS(DAGNode s_j)
    {
	Operand		s	= s_j._operand;
	Operand		res	= s;
	final DAGNode	this_s_ref=s_j;

	--this_s_ref._usect;
		
	if (s.isActualFPReg() || s.isSpilledFP())
	{
	    movetotos(this_s_ref, s);
	    if (s._type != 1)
		;
	    if (this_s_ref._usect != 0)	// NOT last use. DUPE
	    {
		res	= getFPReg((DAGNode) null, 1607, false);
		movetotos(this_s_ref, this_s_ref._operand);
		_compiler.addInsn(new IntelInstruction((short) 24));
		FPUSP++;
	    }
	}
	else
	    res	= FLOAD(true, this_s_ref);
	_compiler.addInsn(new IntelInstruction((short) 160));
	return res;
    }

    private Operand trigImpl(int fcn_i, DAGNode s_j)
    {
	final int		fcn=fcn_i;
	Operand		s	= s_j._operand;
	Operand		res	= s;
	final DAGNode	this_s_ref=s_j;

	--this_s_ref._usect;

	if (s.isActualFPReg())
	{
	    movetotos(this_s_ref, s);

	    // Pass the argument through a spill slot on the stack.
	    Operand argspill=
		_of.getPseudo(_of.ANYNPSPILLLOC, 8, _of.ANYNPSPILLLOC);
	    _compiler.addInsn(new IntelInstruction((short) 40, argspill));
	    _compiler.addInsn(new IntelInstruction((short) 97, argspill._reg));
	    _compiler.addInsn(new IntelInstruction((short) 97, argspill));

	    if (s._type != 1)
		;
	    if (this_s_ref._usect != 0)	// NOT last use. DUPE
	    {
		res	= getFPReg((DAGNode) null, 1649, true);
		movetotos(this_s_ref, this_s_ref._operand);
		_compiler.addInsn(new IntelInstruction((short) 24));
		FPUSP++;
	    }
	    IntelInstruction ti;
	    _compiler.addInsn(ti=new IntelInstruction((short) 50, _of.relocatedImmediate(fcn)));
	    // The call may change any integer register.
	    ti.trashes(_of.ANYREG);
	    // Pops the 8-byte argument after the call.
	    _compiler.addInsn(new IntelInstruction((short) 116, _esp, _of.constant(8)));
	    return (res);
	}
	else
	{
	    _compiler.addInsn(new IntelInstruction((short) 97, this_s_ref._operandHi));
	    _compiler.addInsn(new IntelInstruction((short) 97, this_s_ref._operand));

	    // The result is taken as a new top-of-stack entry, hence FPUSP++ after getFPReg.
	    res=  getFPReg((DAGNode) null, 1667, true);

	    FPUSP++;
	    IntelInstruction ti;
	    _compiler.addInsn(ti=new IntelInstruction((short) 50, _of.relocatedImmediate(fcn)));
	    ti.trashes(_of.ANYREG);
	    _compiler.addInsn(new IntelInstruction((short) 116, _esp, _of.constant(8)));
	}
	return res;
    }

    private void pushArg(DAGNode s_j)
    {
	Operand		s	= s_j._operand;
	final DAGNode	this_s_ref=s_j;

	if (s.isActualFPReg())
	{
	    movetotos(this_s_ref, s);

	    Operand argspill=
		_of.getPseudo(_of.ANYNPSPILLLOC, 8, _of.ANYNPSPILLLOC);
	    _compiler.addInsn(new IntelInstruction((short) 40, argspill));
	    _compiler.addInsn(new IntelInstruction((short) 97, argspill._reg));
	    _compiler.addInsn(new IntelInstruction((short) 97, argspill));

	    if (s._type != 1)
		;
	}
	else
	{
	    _compiler.addInsn(new IntelInstruction((short) 97, s_j._operandHi));
	    _compiler.addInsn(new IntelInstruction((short) 97, s_j._operand));
	}
    }

    private Operand mathStubCall(int fcn_i, DAGNode s1_j, DAGNode s2_j)
    {
	final int		fcn=fcn_i;
	Operand		res	= null;
	final DAGNode	s1	= s1_j;
	final DAGNode	s2	= s2_j;

	--s1._usect;
	--s2._usect;

	// s1 is pushed before s2; each push is 8 bytes, which is why 16 is removed after the call.
	pushArg(s1);
	pushArg(s2);

	if (s1._usect != 0)	// NOT last use. DUPE
	{
	    res	= getFPReg((DAGNode) null, 1721, true);
	    _compiler.addInsn(new IntelInstruction((short) 24));
	    FPUSP++;
	}
	else // last use
	{
	    res	= getFPReg((DAGNode) null, 1727, true);
	    FPUSP++;
	}
	IntelInstruction ti;
	_compiler.addInsn(ti=new IntelInstruction((short) 50, _of.relocatedImmediate(fcn)));
	ti.trashes(_of.ANYREG);
	_compiler.addInsn(new IntelInstruction((short) 116, _esp, _of.constant(16)));
	return (res);
    }

    public Operand compareLong(Operand lhi, Operand llo, Operand rhi, Operand rlo)
    {
	// High words are compared first; the low words matter only when the high words are equal.
	Operand l_lhi = reload2(lhi, _of.ANYREG, _of.ANYREG, false);
	_compiler.addInsn(new IntelInstruction((short) 157, l_lhi, rhi));
	IntelInstruction l1, l2, l3;
	Operand v1, v2, v3;
	v1 = _of.branchTarget(l1 = new IntelInstruction((short) 2));
	v2 = _of.branchTarget(l2 = new IntelInstruction((short) 2));
	v3 = _of.branchTarget(l3 = new IntelInstruction((short) 2));

	_compiler.addInsn(new IntelInstruction((short) 58, v1));
	_compiler.addInsn(new IntelInstruction((short) 60, v2));
	_compiler.addInsn(new IntelInstruction((short) 4));
	Operand l_llo = reload2(llo, _of.ANYREG, _of.ANYREG, false);
	_compiler.addInsn(new IntelInstruction((short) 157, l_llo, rlo));
	_compiler.addInsn(new IntelInstruction((short) 5));
	_compiler.addInsn(new IntelInstruction((short) 52, v1));
	_compiler.addInsn(new IntelInstruction((short) 55, v2));
	// l_llo is reused for the result: 0 falls through, label l1 gives 1 and label l2 gives -1.
	move(l_llo, _of.constant(0));
	_compiler.addInsn(new IntelInstruction((short) 82, v3));
	_compiler.addInsn(l1);
	move(l_llo, _of.constant(1));
	_compiler.addInsn(new IntelInstruction((short) 82, v3));
	_compiler.addInsn(l2);
	move(l_llo, _of.constant(-1));
	_compiler.addInsn(l3);
	return l_llo;
    }

}

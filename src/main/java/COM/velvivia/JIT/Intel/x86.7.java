package COM.velvivia.JIT.Intel;

import COM.velvivia.JIT.Allocator;
import COM.velvivia.JIT.DAGBytecodeVisitor;
import COM.velvivia.JIT.DAGNode;
import COM.velvivia.JIT.Instruction;
import COM.velvivia.JIT.JITOffsets;
import COM.velvivia.JIT.Operand;
import COM.velvivia.JIT.StackOperand;
import COM.velvivia.JIT.StackOperandFactory;
import COM.velvivia.PercClassLoader.Method;
import COM.velvivia.PercClassLoader.NativeOrDebugMethod;
import COM.velvivia.util.VelviViaSystem;

import java.lang.reflect.Modifier;

public final class x86 implements JITOffsets
{
    /**
     * Each flag is read once when the class loads, and a missing property leaves it false.
     * elide_overflow is the exception: it is set only when jit.overflow is exactly "false".
     */
    static boolean add_halt = "true".equals( VelviViaSystem.getProperty("jit.HLT") );
    static boolean emit_markers = "true".equals( VelviViaSystem.getProperty("jit.emit_markers") );
    static boolean jit_debug = "true".equals( VelviViaSystem.getProperty("jit.debug") );
    static boolean elide_overflow = "false".equals( VelviViaSystem.getProperty("jit.overflow") );

	/**
	 * These hold one bound-failure label per len, filled in during the epilog walk. With eight
	 * entries, len must be 0 to 7. arraybounds0 and indexbounds0 are the shared placeholders
	 * branches point at until then.
	 */
	private IntelInstruction []arraybounds = new IntelInstruction[8];
	private IntelInstruction []indexbounds = new IntelInstruction[8];
	private IntelInstruction arraybounds0, arraybounds1, indexbounds0;
    /**
     * This is the value the next ret must report as read, with its high half for 64-bit results.
     * It is null when none is pending.
     */
    private Operand lastresult, lastresultHi;
    /**
     * Indexed by FPUSP. The slots from 8 upward track what is on the FP stack.
     */
    private Operand [] contents = new IntelOperand[ 10016 ];
	// keep track of items on the FP stack.

    private IntelJITCompiler _compiler;
    private DAGBytecodeVisitor _dbv;
    private IntelOperandFactory _of;
    private StackOperandFactory _sof;

    private IntelInstruction epilogLabel;

    private Operand _npap, _pap, _esp, _esp_0;
    /**
     * A value of 8 means the FP stack is empty. The ret rules pop back down to it and the
     * x86$fpval rule requires it.
     */
    private int FPUSP = 8;
    private boolean needsFinit;
    /**
     * Being static, the id keeps counting across compiled methods. It advances only when markers
     * are emitted.
     */
    private static int _methodid = 0;

    DAGNode genstmt(DAGNode p, Operand limit) {
        // A node with lhs already 11 has been generated. Every rule sets lhs to 11, so a node
        // shared in the DAG emits code only once.
        if (p.lhs == 11) return p;

  switch (p._ruleNT_11) {

    case 148:/*stmt: ret(INT$=x86stack)*/
   {
	/* Sanity check: empty the fp stack */
	while (FPUSP > 8) {
	    	_compiler.addInsn(new IntelInstruction( (short) 37 ) );
	    	contents[--FPUSP] = null;
	}

	IntelInstruction insn;
	_compiler.addInsn(insn = new IntelInstruction( (short) 82,
                            _of.branchTarget( epilogLabel ) ));
	// The branch to the epilog reads lastresult and its high half, so both stay live up to it.
	// Clearing them stops a later ret from claiming the same values.
	if (lastresult != null) {
	    insn.reads(lastresult);
	    lastresult = null;
	    if (lastresultHi != null) {
		insn.reads(lastresultHi);
		lastresultHi = null;
	    }
	}
	p.lhs = 11;
    }
    break;


    case 149:/*stmt: monenter(x86addr,seq(x86r32[eax],x86mem))*/
   {
	p._left = genaddr(p._left, _of.ANYREG);
	p._right._left = genrc(p._right._left, _of.regs[ 0 ]);
	p._right._right = genmem(p._right._right, _of.ANYREG);

	makerc(p._right._left);
	makeaddr(p._left._operand);
	_compiler.addInsn(new IntelInstruction( (short) 115,
		p._left._operand,
		p._right._left._operand ) );
	p.lhs = 11;
        break;
    }


    case 150:/*stmt: pop(INT$=x86$64)*/
   {
	p.lhs = 11;
        break;
    }


    case 151:/*stmt: seq(monexit(x86addr,x86mem),x86$64)*/
   {
	p._left = genaddr(p._left, _of.ANYREG);
	p._right._left = genmem(p._right._left, _of.ANYREG);
	p._right._right = genconst(p._right._right, _of.ANYINTREG);

	makeaddr(p._left._operand);
	_compiler.addInsn(new IntelInstruction( (short) 13, p._left._operand ));
	p.lhs = 11;
        break;
    }


    case 152:/*stmt: addstorecarry(x86addr,x86anyregc)*/
   {
	p._left = genaddr(p._left, _of.ANYREG);
	p._right = genrc(p._right, _of.ANYINTREG);

	makeaddr(p._left._operand);
	// An operand of type 11, or _esp, is moved straight to the address. Any other source is copied
	// into an int pseudo first.
	if (p._right._operand._type == 11)	{
	    makerc(p._right);
	    move(p._left._operand, p._right._operand);
	} else if (p._right._operand == _esp) {
	    move(p._left._operand, p._right._operand);
	} else {
	    Operand temp = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	    move(temp, p._right._operand);
	    move(p._left._operand, temp);
	}
	p.lhs = 11;
    }
    break;


    case 153:/*stmt: seq(callindirect(monenter(monexit(insn(insn(x86addr,imm),x86mem),seq(insn(x86mem,imm),x86mr[eax])))),call(x86immc,x86stack,cblock))*/
   {
	Operand temp, field, rc, ptr1;

	p._left._left._left._left._left = genmr(p._left._left._left._left._left, _of.regs[0]);
	p._left._left._left._left._right = genconst(p._left._left._left._left._right, _of.ANYINTREG);

	// The receiver is pinned to regs[0] in ptr1 and has to stay live until the instruction at the
	// insertion point.
	ptr1 = _of.getPtrPseudo( _of.regs[0], _of.ANYREG );
	move( ptr1, p._left._left._left._left._left._operand );

	field = _of.dwBaseReg( p._left._left._left._left._right._operand._val,
		p._left._left._left._left._left._operand );
	p._left._left._right = genconst(p._left._left._right, _of.ANYINTREG);

	temp = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	move(temp, field);

       {
         // Adding ptr1 to the reads of the instruction at insertFollowing keeps regs[0] from being
         // reused before that instruction.
         IntelInstruction putfield = (IntelInstruction)_compiler.insertFollowing;
         putfield.getReadOperands();
         putfield.reads( ptr1 );
       }

	// (Covered at 137.)
	rc = _of.dwBaseReg( p._left._left._right._operand._val, temp );

	// The call goes through the dword at offset 16 of the value in ptr4, which is pinned to
	// regs[5].
	Operand ptr4 = _of.getPtrPseudo( _of.regs[5], _of.ANYREG );
	move( ptr4, rc );
	spill_hw_regs(_of.ANYFPREG);
	IntelInstruction tm = (IntelInstruction) _compiler.addInsn(
		new IntelInstruction( (short) 50, _of.dwBaseReg( 16, ptr4 ) ) );

	if (p._right != null)
	{
	    Operand src;

	    // the register holding the result depends on the node kind
	    if( ( p._right._op == 64 ) )
		{
		    src = _of.regs[3];
		    tm.trashes( _of.regs[0] );
		}
	    else
		{
		    src = _of.regs[0];
		    tm.trashes( _of.regs[3] );
		}
	    // resultType 0 gives a pointer pseudo and any other type an int pseudo. resultType 4 also
	    // gets a high word pinned to regs[2]. Whichever of regs[0] and regs[3] does not hold the
	    // result, and regs[2] when no high word is written, are marked trashed by the call.
	    if (p._right._resultType == 0) {
		p._right._operand = _of.getPtrPseudo(src, src);
	    } else {
		p._right._operand = _of.getPseudo(src, 4, src);
	    }

	    tm.writes(p._right._operand);
	    if (p._right._resultType == 4) {
		p._right._operandHi = _of.getPseudo(_of.regs[2], 4, _of.regs[2]);
		tm.writes(p._right._operandHi);
	    } else {
		tm.trashes( _of.regs[2] );
	    }
	    IntelOperand.set_vregosity(p._right._operand._val);
	    // Only a result node updates lastresult, which the ret rule then marks as read by its
	    // branch to the epilog.
	    if (p._right._isresult) {
		lastresult = p._right._operand;
		lastresultHi = p._right._operandHi;
	    }
	} else {
	    tm.trashes( _of.regs[0] );
	    tm.trashes( _of.regs[3] );
	    tm.trashes( _of.regs[2] );
	}

	// regs[1], regs[5] and all pointer and non-pointer temps are trashed whatever the result.
	tm.reads( ptr4 );
	tm.reads( ptr1 );
	tm.trashes( _of.regs[ 1 ] );
	tm.trashes( _of.regs[ 5 ] );
	trashPTemps(tm);
	trashNPTemps(tm);
	p.lhs = 11;
        break;
    }


    case 154:/*stmt: label(x86immc)*/
   {
	// These fields and epilogLabel are per method. The ret rules and the epilog rule use them, so
	// this rule must run first for each method.
	_npap = _of.reg32( 7 );
	_pap  = _of.reg32( 6 );
	_esp  = _of.reg32( 4 );
	_esp_0 = _of.dwBaseReg( 0, _esp );
	epilogLabel = new IntelInstruction( (short) 2 );
	p.lhs = 11;
        break;
    }


    case 155:/*stmt: seq(callindirect(monenter(monexit(x86class,x86mem),seq(insn(x86mem,imm),x86anyregc))),call(x86immc,x86stack,cblock))*/
   {
	p._left = genaddr( p._left, _of.ANYREG );
	p._right._left = genmem(p._right._left, _of.ANYREG);
	p._right._right = genconst(p._right._right, _of.ANYINTREG);

	makeaddr( p._left._operand );
	_compiler.addInsn(new IntelInstruction( (short) 49, p._left._operand ));
	p.lhs = 11;
    }
    break;


    case 156:/*stmt: monenterClass(x86$64,seq(x86r32[edx],x86mem))*/
   {
	int isStatic;
	Operand ptr;
	Operand c = null;

	// A String _cpf counts as static; otherwise the Method's access flags decide. Only a
	// non-static callee loads c.
	isStatic = (p._cpf instanceof String || Modifier.isStatic(  ((Method) p._cpf).access_flags ) ) ? 1 : 0;
	if (isStatic == 0) {
	    c = _of.getPtrPseudo( _of.regs[0], _of.ANYREG );
	    // The slot offset comes from the high 32 bits of p._value, in region StackOperand.regs[6].
	    move(c,
	         _sof.getStackOperand( (int)(p._value >> 32), StackOperand.regs[6]) );
	}

	ptr = _of.getPtrPseudo( _of.regs[5], _of.ANYREG );

	IntelInstruction tm;
	_compiler.addInsn((tm = new IntelInstruction( (short) 83,
		  ptr,
		  _of.staticFieldRef( p._cpf, 0 ) )) );  // "class field"
	if (isStatic == 0) {
	    // c is added to the reads of the class-field load, whose own operands do not include it,
	    // so c stays live up to that instruction.
	    tm.getReadOperands();
	    tm.reads( c );
	}
	spill_hw_regs(_of.ANYFPREG);
	IntelInstruction de = (IntelInstruction) _compiler.addInsn( new IntelInstruction( (short) 50,
	                            _of.dwBaseReg( 16, ptr ) ) );
	de.reads( ptr );
	de.trashes( _of.regs[1] );
	de.trashes( _of.regs[5] );

	if (p._right != null) {
	    Operand src;
	    if( ( p._right._op == 64 ) ) {
		src = _of.regs[3];
		de.trashes( _of.regs[0] );
	    } else {
		src = _of.regs[0];
		de.trashes( _of.regs[3] );
	    }
	    if (p._right._resultType == 0) {
		p._right._operand = _of.getPtrPseudo(src, src);
	    } else {
		p._right._operand = _of.getPseudo(src, 4, src);
	    }

	    de.writes(p._right._operand);
	    if (p._right._resultType == 4) {
		p._right._operandHi = _of.getPseudo(_of.regs[2], 4, _of.regs[2]);
		de.writes(p._right._operandHi);
	    } else {
	        de.trashes( _of.regs[2] );
	    }
	    IntelOperand.set_vregosity(p._right._operand._val);
	    if (p._right._isresult) {
		lastresult = p._right._operand;
		lastresultHi = p._right._operandHi;
	    }
	} else {
	   de.trashes( _of.regs[0] );
	   de.trashes( _of.regs[3] );
	   de.trashes( _of.regs[2] );
	}
	trashPTemps(de);
	trashNPTemps(de);
	p.lhs = 11;
        break;
    }


    case 157:/*stmt: seq(callindirect(monenter(monexit(x86addr,x86mem),seq(x86rc,x86addr))),seq(x86rc,x86mem))*/
   {
	p._left = genaddr(p._left, _of.ANYREG);
	p._right._left = genrc(p._right._left, _of.regs[0]);
	p._right._right = genmem(p._right._right, _of.ANYREG);

	makerc(p._right._left);
	makeaddr(p._left._operand);
	_compiler.addInsn(new IntelInstruction( (short) 116,
		p._left._operand,
		p._right._left._operand ) );
	p.lhs = 11;
        break;
    }


    case 158:/*stmt: seq(label(x86immc),seq(pop(x86r32),seq(x86immc,call(x86immc,x86stack,vreg))))*/
   {
	int npFrameAdjust = 0, pFrameAdjust = 0;
	Object epilog=null;
	_compiler.addInsn( epilogLabel );

	// The epilog is emitted here, once the frame sizes are known.

	if (DAGBytecodeVisitor.jit_jvmpi)
	    {
		Operand ptr = _of.getPtrPseudo( _of.regs[5], _of.ANYREG );
		move( ptr, _of.dwBaseReg( 0, _pap ) );

		char return_sig = _dbv._method.getReturnType();
		IntelInstruction tm;
		// Reference returns ('L' or '[') call one exit hook and all other return types call
		// another. Both hooks read the word at [_pap + 0] through regs[5].
		if (return_sig == 'L' ||
		    return_sig == '[')
		    {
		    _compiler.addedStubCall = true;
		    _compiler.addInsn( (tm = new IntelInstruction( (short) 50, _of.relocatedImmediate( 19136512 ) )) );
		} else {
		    _compiler.addedStubCall = true;
		    _compiler.addInsn( (tm = new IntelInstruction( (short) 50, _of.relocatedImmediate( 18874368 ) )) );
		}
		tm.reads( ptr );
		tm.trashes( _of.ANYREG );
	    }

	    // Taken after the epilog label and the jvmpi exit hook are added, so the frame-release
	    // code emitted later follows them.
	    Instruction svInsert = _compiler.insertFollowing;

	    // Sizes 2 to 7 are filled in before allocate() and sizes 0, 1, 8 and 9 after it. Only the
	    // spill sizes depend on allocation, because nextPSpill and nextNPSpill are final only once
	    // allocate() has run.
	    Allocator al = new Allocator( _compiler );
	    al.marklastuses();

	if (jit_debug)
	    System.out.println(_compiler);

	// Region sizes are in bytes, one 4-byte cell per slot. The debug printout below names them: 0
	// pspills, 1 npspills, 2 pargs, 3 npargs, 4 plocals, 5 nplocals, 6 ptemps, 7 nptemps, 8 pmaf,
	// 9 npmaf.
	_of.regionSizes[ 2 ] = 4 * _dbv.num_p_args;
	_of.regionSizes[ 3 ] = 4 * _dbv.num_np_args;

	// Counts only the locals beyond the arguments. For example, max_p_locals 5 with 2 pointer
	// arguments gives 4 * 3 = 12 bytes.
	_of.regionSizes[ 4 ] = 4 * (_dbv._method.max_p_locals - _dbv.num_p_args);
	_of.regionSizes[ 5 ] = 4 * (_dbv._method.max_np_locals - _dbv.num_np_args);

	_of.regionSizes[ 6 ] = 4 * _dbv._method.max_p_stack;
	_of.regionSizes[ 7 ] = 4 * _dbv._method.max_np_stack;
       {

	    al.allocate();
	    epilog = null;
	    // Pointer spill numbering starts at 5016 and non-pointer at 16, so the difference is the
	    // spill count. For example, nextPSpill 5019 gives 12 bytes. The test nextPSpill != 5016
	    // below relies on this same base.
	    _of.regionSizes[ 0 ] = (_compiler.nextPSpill-5016)*4;
	    _of.regionSizes[ 1 ] = (_compiler.nextNPSpill-16)*4;

	    // Starts at three cells and loses one each when no constant pool or no sync slot is
	    // needed, so it ranges from 4 to 12 bytes. The non-pointer fixed area is always 20 bytes.
	    _of.regionSizes[ 8 ] = 12;

	    if (!_dbv.method_needs_cpool) _of.regionSizes[ 8 ] -= 4;
            if (_dbv._syncIndex == 0) _of.regionSizes[ 8 ] -= 4;

	    _of.regionSizes[ 9 ] = 20;
	    _of.packRegions();
	}
	if (jit_debug) {
	_compiler.addInsn(new IntelInstruction(
		"pargs: "+_of.regionSizes[ 2 ]));
	_compiler.addInsn(new IntelInstruction(
		"pspills: "+_of.regionSizes[ 0 ]));
	_compiler.addInsn(new IntelInstruction(
		"plocals: "+_of.regionSizes[ 4 ]));
	_compiler.addInsn(new IntelInstruction(
		"pmaf: "+_of.regionSizes[ 8 ]));
	_compiler.addInsn(new IntelInstruction(
		"ptemps: "+_of.regionSizes[ 6 ]));

	_compiler.addInsn(new IntelInstruction(
		"npargs: "+_of.regionSizes[ 3 ]));
	_compiler.addInsn(new IntelInstruction(
		"npspills: "+_of.regionSizes[ 1 ]));
	_compiler.addInsn(new IntelInstruction(
		"nplocals: "+_of.regionSizes[ 5 ]));
	_compiler.addInsn(new IntelInstruction(
		"npmaf: "+_of.regionSizes[ 9 ]));
	_compiler.addInsn(new IntelInstruction(
		"nptemps: "+_of.regionSizes[ 7 ]));
	}

	// Create frame.  Allocate needed space for locals, temporaries, etc..
	int pFrameSize = _of.regionSizes[2] +
		_of.regionSizes[0] +
		_of.regionSizes[4] +
		_of.regionSizes[8];

	// Each frame is args + spills + locals + fixed area; the temp regions are left out. For
	// example, the pointer frame could be 8 + 0 + 12 + 12 = 32 bytes.
	int npFrameSize = _of.regionSizes[3] +
		_of.regionSizes[1] +
		_of.regionSizes[5] +
		_of.regionSizes[9];
	// The debug method record gets the frame sizes in 4-byte words, narrowed to short.
	if (_dbv.jit_jvmdi) {
		NativeOrDebugMethod dm = (NativeOrDebugMethod) _dbv._method;
		dm.p_frame_words = (short) (pFrameSize/4);
		dm.np_frame_words = (short) (npFrameSize/4);
	}

	//  Avoid overflow test if leaf method using only a few cells in each frame.
	boolean isOverflowable = true;
	// A leaf method skips the overflow check when neither frame plus its temps exceeds 64 cells
	// (256 bytes), but never when jvmdi is on. For example, npFrameSize 40 plus 16 bytes of np
	// temps is 56, under the limit. Setting jit.overflow to "false" drops the check for every
	// method.
	if ((!_dbv.jit_jvmdi && _dbv._leafMethod &&
	     npFrameSize + _of.regionSizes[7] <= 64*4 &&
	     pFrameSize + _of.regionSizes[6] <= 64*4) || elide_overflow)
		isOverflowable = false;
	// The allocator and the code above may have moved the insertion point. Restoring svInsert puts
	// the frame release, the _esp adjustment and the closing instruction after the epilog label
	// and the optional exit hook.
	_compiler.insertFollowing = svInsert;	// Restore insert hole

	// With offset frames, the region offsets are shifted further down and the epilog emits no
	// frame-register adjustment. Otherwise the epilog adjusts _pap and _npap by their frame sizes
	// wherever setPAP and setNPAP ask for it.
	if (_compiler.offsetFramesOK( isOverflowable, _dbv)) {

	    pFrameAdjust = -pFrameSize;
	    npFrameAdjust = -npFrameSize;

	} else {

            if( _compiler.setPAP( isOverflowable, _dbv ) ) {
              _compiler.addInsn(
                    new IntelInstruction( (short) 116,
                 				    _pap,
                                    _of.constant( pFrameSize ) ) );
            }
            if( _compiler.setNPAP( isOverflowable, _dbv ) )  {
              _compiler.addInsn(
                    new IntelInstruction( (short) 116, _npap, _of.constant( npFrameSize ) ) );
            }
	}

	// conservative over-estimation of stack usage.
        if ( _dbv._exceptions.length != 0 )
		_compiler.addInsn(
                    new IntelInstruction( (short) 116,
                                    _esp, _of.constant( 2 * 4 ) ) );
	else if (_dbv.canThrowException)
		_compiler.addInsn(
                    new IntelInstruction( (short) 116,
                                    _esp, _of.constant( 1 * 4 ) ) );

	if (needsFinit) {
	    _compiler.addInsn( new IntelInstruction( (short) 161 ) );
	    setFPUMode(0x027f);

	}

	_compiler.addInsn(
		new IntelInstruction( (short) 99 ) );

	// From here on insertFollowing is the list head, so the remaining prolog instructions go in
	// front of the method body. Everything added between the restore of svInsert and this line
	// lands after the epilog label instead.
	_compiler.insertFollowing = _compiler.inslist;	// Restore insert hole

	Operand npap = _of.reg32( 2 );
	Operand pap = _of.reg32( 1 );

	if (jit_debug) {
	    _compiler.addInsn( new IntelInstruction(
		"============================"));
	    _compiler.addInsn( new IntelInstruction(
		_dbv._method.perc_class.name+
		"."+_dbv._method.name));

	    _compiler.addInsn(
		    new IntelInstruction(": m_id: "+_methodid));
	}

	Operand entryReg = _of.reg32( 5 );

	if( add_halt ) {
            _compiler.addInsn( new IntelInstruction( (short) 45 ) );
        }

	// This must give the same answer as the earlier call: the epilog was built from that answer
	// and the prolog is built from this one.
	if( _compiler.offsetFramesOK(isOverflowable,_dbv) ) {
            // Every region offset moves by minus its frame's size. The pointer regions 8, 0, 4, 2
            // and 6 use pFrameSize; the rest use npFrameSize.
            _of.regionOffsets[ 9 ]  -= npFrameSize;
            _of.regionOffsets[ 1 ]  -= npFrameSize;
            _of.regionOffsets[ 5 ]  -= npFrameSize;
            _of.regionOffsets[ 3 ]  -= npFrameSize;
            _of.regionOffsets[ 7 ]  -= npFrameSize;

            _of.regionOffsets[ 8 ]  -= pFrameSize;
            _of.regionOffsets[ 0 ]  -= pFrameSize;
            _of.regionOffsets[ 4 ]  -= pFrameSize;
            _of.regionOffsets[ 2 ]  -= pFrameSize;
            _of.regionOffsets[ 6 ]  -= pFrameSize;

	    if( _compiler.usesNPAP ) {
            	_compiler.addInsn( new IntelInstruction( (short) 12,
                			      _npap, _of.constant(~0x1) ) );
	    }

	} else if (!isOverflowable) {
	    if( _compiler.setPAP( false, _dbv ) || _compiler.setNPAP( false, _dbv ) ) {
		// tos and temp alias the _pap and _npap fields. The pap and npap used below are reg32(1)
		// and reg32(2), which are loaded with the frame sizes right before the stub call.
		Operand tos = _pap;
		Operand temp = _npap;
		Operand methodBase = _of.reg32( 5 );

		IntelInstruction jtarget = new IntelInstruction( (short) 6 );
		_compiler.addInsn( new IntelInstruction( (short) 164,
					     temp, _of.constant( 0 ) ) );
		_compiler.addInsn( new IntelInstruction( (short) 66,
				      _of.branchTarget( jtarget ) ));

		_compiler.addInsn( new IntelInstruction( (short) 84, pap,
                              _of.constant( pFrameSize ) ) );
		_compiler.addInsn( new IntelInstruction( (short) 84, npap,
                              _of.constant( npFrameSize ) ) );

		// The stub is chosen the same way in both prolog variants. Instance methods without jvmpi
		// that are synchronized, have no preemption, or are leaves get one stub; all others get
		// the other.
		if ( !DAGBytecodeVisitor.jit_jvmpi && !Modifier.isStatic(_dbv._method.access_flags) &&
		     (_dbv._method.isSynchronized() ||
		      !_dbv._hasPreemption ||
		      _dbv._leafMethod))
	  	{
		    _compiler.addedStubCall = true;
		    _compiler.addInsn(new IntelInstruction( (short) 50,
				    _of.relocatedImmediate( 7864320 )));
		} else {
		    _compiler.addedStubCall = true;
		    _compiler.addInsn(new IntelInstruction( (short) 50,
				    _of.relocatedImmediate( 7077888 )));
		}

		IntelInstruction done = new IntelInstruction( (short) 6 );
		_compiler.addInsn( new IntelInstruction( (short) 82,
					  _of.branchTarget( done ) ));
		_compiler.addInsn( jtarget );

		if (_compiler.setNPAP( false, _dbv ) )
		{
		    // npFrameAdjust is 0 on this path, so the sizes are written at offsets 0 and 4 from
		    // temp.
		    _compiler.addInsn( new IntelInstruction( (short) 111, temp,
				_of.constant(npFrameSize) ) );
		    _compiler.addInsn( new IntelInstruction( (short) 84,
			_of.dwBaseReg( 0 + npFrameAdjust, temp ),
			_of.constant( npFrameSize ) ) );
		}
		if( _compiler.setPAP( false, _dbv ) ) {
		    _compiler.addInsn( new IntelInstruction( (short) 111, tos,
				_of.constant(pFrameSize) ) );
		    _compiler.addInsn( new IntelInstruction( (short) 84,
			_of.dwBaseReg( 4 + npFrameAdjust, temp ),
			_of.constant( pFrameSize ) ) );
		}
		// The method pointer from reg32(5) goes to offset 0 of tos, since pFrameAdjust is also 0
		// here.
		if( _compiler.setMethodPtr( _dbv ) ) {
		    _compiler.addInsn(
				    new IntelInstruction( (short) 84,
				    _of.dwBaseReg( 0 + pFrameAdjust, tos ), methodBase ) );
		}

		_compiler.addInsn( done );
	    }
	} else {
	    _compiler.addInsn( new IntelInstruction( (short) 84, pap,
                          _of.constant( pFrameSize ) ) );
            _compiler.addInsn( new IntelInstruction( (short) 84, npap,
                          _of.constant( npFrameSize ) ) );

	    if( !DAGBytecodeVisitor.jit_jvmpi && !Modifier.isStatic(_dbv._method.access_flags) &&
		(_dbv._method.isSynchronized() ||
		 !( _dbv._hasPreemption ) ||
		 ( _dbv._leafMethod )
		)
		)
	  	{
		    _compiler.addedStubCall = true;
		    _compiler.addInsn(
		        new IntelInstruction( (short) 50,
                                _of.relocatedImmediate( 7864320 ) ) );
		}
	    else
		{
		    _compiler.addedStubCall = true;
		    _compiler.addInsn(
			new IntelInstruction( (short) 50,
			        _of.relocatedImmediate( 7077888 ) ) );
		}
	}

	if( _compiler.usesPAP ) {
	    // && binds tighter than ||, so the jvmdi test counts only together with nonzero pointer
	    // temps. When the whole condition is false, every loop below runs zero times, so npap is
	    // never stored without the instruction that prepares it.
	    if (_compiler.nextPSpill != 5016 || _dbv.jit_jvmdi &&
	        _of.regionSizes[6] != 0
	        || _dbv._syncIndex != 0 || _dbv._method.max_p_locals != _dbv.num_p_args )
	    {
		_compiler.addInsn(new IntelInstruction( (short) 158, npap ) );

	    }
	    // Each pointer spill slot, each pointer temp under jvmdi, and each pointer local beyond
	    // the arguments receives the same npap value.
	    for (int i = 0;
		 i < _of.regionSizes[ 0 ];
		 i += 4)
		{
		    _compiler.addInsn(new IntelInstruction( (short) 84,
			_sof.getStackOperand(i, StackOperand.regs[0]), npap));
		}

	    if( _dbv.jit_jvmdi )
		{
		    for (int i = 0;
			 i < _of.regionSizes[ 6 ];
			 i += 4)
			{
			    _compiler.addInsn(new IntelInstruction( (short) 84,
				_sof.getStackOperand(i, StackOperand.regs[ 6 ]), npap));

			}
		}

	    for (int i = 0;
		 i < _dbv._method.max_p_locals - _dbv.num_p_args;
		 i++)
		_compiler.addInsn(new IntelInstruction( (short) 84,
		    _sof.getStackOperand(4 * i, StackOperand.regs[ 4 ]), npap));
	}

        if( DAGBytecodeVisitor.jit_jvmpi ) {
	  // entryReg is reg32(5), loaded from [_pap + 0], and is the operand the entry hook reads.
	  move( entryReg, _of.dwBaseReg( 0, _pap ) );
	  _compiler.addedStubCall = true;
	  IntelInstruction tm;
          _compiler.addInsn( (tm = new IntelInstruction( (short) 50, _of.relocatedImmediate( 19398656 ) ) )  );
	  tm.reads( entryReg );
	  tm.trashes( _of.ANYREG );
	  // This is the same test as the stub choice, minus the jvmpi check, because this block runs
	  // only under jvmpi.
	  if( !Modifier.isStatic( _dbv._method.access_flags ) &&
             ( _dbv._method.isSynchronized() ||
	   			  !( _dbv._hasPreemption ) ||
	   			  ( _dbv._leafMethod )
	   			  ) )
	       _compiler.addInsn(
		   new IntelInstruction( (short) 84,
                                         _of.reg32( 0 ),
                                         _sof.getStackOperand( 0, StackOperand.regs[2]) ) );
        }


	// Four identical moves of the id are emitted, and only the last post-increments it. Since
	// _methodid is static, ids keep counting across every method compiled with markers.
	if (emit_markers) {
	    move(pap, _of.constant(_methodid));
	    move(pap, _of.constant(_methodid));
	    move(pap, _of.constant(_methodid));
	    move(pap, _of.constant(_methodid++));
	}

	/* Resolve the shared array bounds targets and insert the bounds
	 * check code after unconditional jumps.
	 */
	for (Instruction ins = _compiler.inslist.seqnext;
	     ins != _compiler.inslist;
	     ins = ins.seqnext) {
	    // Bounds code goes after an unconditional branch only when the branch does not simply
	    // target the next instruction, with opcode-0 entries skipped. The list is circular with
	    // inslist as its head, which is where the walk stops.
	    if (ins._opcode == 82) {
		Instruction tmp = ins.seqnext;
		while (tmp._opcode == 0)
		    tmp = tmp.seqnext;

		if (ins._op1.dest != tmp)
		    insertArrayBounds(ins);
	    } else if (ins._opcode == 66) {
		// This walks back to the nearest opcode-157 instruction, which the bounds-check rules emit
		// just before this branch. Its first operand's _val selects the per-length label.
		Instruction start = ins.seqprior;
		while (start != _compiler.inslist &&
		       start._opcode != 157) {
		    start = start.seqprior;
		}
		// Branches to the shared placeholders arraybounds0 and indexbounds0 are retargeted to one
		// label per len, each created on first use. len must be 0 to 7 to fit the 8-entry tables.
		if (ins._op1.dest == arraybounds0) {

		    int len = start._op1._val - 0;
		    if (arraybounds[len] == null) {
			arraybounds[len] = new IntelInstruction( (short) 2 );
		    }

		    ins._op1.dest = arraybounds[len];
		} else if (ins._op1.dest == indexbounds0) {
		    int len = start._op1._val - 0;

		    if (indexbounds[len] == null) {
			indexbounds[len] = new IntelInstruction( (short) 2 );
		    }
		    ins._op1.dest = indexbounds[len];
		}
	    }
	}


	// The method tail also gets bounds code, and later insertions continue after the last
	// instruction.
	insertArrayBounds( _compiler.inslist.seqprior );
	_compiler.insertFollowing = _compiler.inslist.seqprior;
	p.lhs = 11;
        break;
    }
    case 159:/*stmt: seq(callindirect(monenter(monexit(x86addr,x86mem),seq(x86r32[eax],x86mem))),seq(x86addr,x86anyregc))*/
   {
	Operand rc, mem;

	p._left = genaddr( p._left, _of.ANYREG );
	mem = p._left._operand;
	p._right._left = genmem(p._right._left, _of.regs[0]);
	p._right._right = genrc(p._right._right, _of.ANYINTREG);
	rc = p._right._right._operand;

	makerc(p._right._right);
	makeaddr( mem );
	_compiler.addInsn( new IntelInstruction( (short) 115, mem, rc ) );
	p.lhs = 11;
        break;
    }

    case 160:/*stmt: x86$64*/
   {
	p.lhs = 11;
        break;
    }

    case 161:/*stmt: convertTo64(INT$=x86$c)*/
	if (p._left._operand == null) {
	    // On first definition, the pair is pinned to regs[0] (low) and regs[2] (high) when it is
	    // the method result, else to any integer register. src records the defining move of each
	    // half.
	    Operand opCC = p._left._isresult ? _of.regs[ 0 ] : _of.ANYINTREG;
	    Operand opCC64e = p._left._isresult ? _of.regs[ 2 ] : _of.ANYINTREG;
	    p._right = genmrc(p._right, opCC);
	    p._left._operandHi = _of.getVregPseudo(opCC64e, _of.regs[2], false);
	    IntelInstruction tm;
	    _compiler.addInsn( (tm= new IntelInstruction( (short) 84,
		p._left._operandHi,
		p._right._operandHi ) ) );
	    p._left._operandHi.src = tm;
	    p._left._operand = _of.getVregPseudo(opCC, _of.regs[0], false);
	    IntelInstruction tm2;
	    _compiler.addInsn( (tm2 = new IntelInstruction( (short) 84,
		p._left._operand,
		p._right._operand ) ) );
	    p._left._operand.src = tm2;

	    if (p._left._isresult) {
	    	lastresult = p._left._operand;
		lastresultHi = p._left._operandHi;
	    }
	    IntelOperand.set_vregosity(p._left._operand._val);
	    IntelOperand.set_vregosity(p._left._operandHi._val);
	} else {
	  // Later definitions reuse the existing operands and target the low half's register.
	  p._right = genmrc(p._right,
	      p._left._operand._target);
	  _compiler.addInsn( new IntelInstruction( (short) 84,
		p._left._operand,
		p._right._operand ) );
	  _compiler.addInsn( new IntelInstruction( (short) 84,
		p._left._operandHi,
		p._right._operandHi ) );
	}
	p.lhs = 11;
        break;


    case 162:/*stmt: monexitClass(x86$64,seq(x86r32[ebp],x86mem))*/
   {
	p._left = genmr(p._left, _of.regs[5]);
	// The callee pointer is pinned to regs[5] and called through the dword at offset 16. Result
	// handling matches rule 153.
	Operand mt = _of.getPtrPseudo(_of.regs[5], _of.ANYREG);
	move( mt
		,p._left._operand);

	spill_hw_regs(_of.ANYFPREG);
	IntelInstruction tm = (IntelInstruction) _compiler.addInsn( new IntelInstruction( (short) 50,
                                _of.dwBaseReg( 16, mt ) ) );

	if (p._right != null) {
	    Operand src;
	    if( ( p._right._op == 64 ) ) {
		src = _of.regs[3];
		tm.trashes( _of.regs[0] );
	    } else {
		src = _of.regs[0];
		tm.trashes( _of.regs[3] );
	    }

	    if (p._right._resultType == 0) {
		p._right._operand = _of.getPtrPseudo(src, src);
	    } else {
		p._right._operand = _of.getPseudo(src, 4, src);
	    }
	    tm.writes(p._right._operand);
	    if (p._right._resultType == 4) {
		p._right._operandHi = _of.getPseudo(_of.regs[2], 4, _of.regs[2]);
		tm.writes(p._right._operandHi);
	    } else {
		tm.trashes( _of.regs[2] );
	    }
	    IntelOperand.set_vregosity(p._right._operand._val);
	    if (p._right._isresult) {
		lastresult = p._right._operand;
		lastresultHi = p._right._operandHi;
	    }
	} else {
	    tm.trashes( _of.regs[0] );
	    tm.trashes( _of.regs[3] );
	    tm.trashes( _of.regs[2] );
	}

	tm.reads( mt );
	tm.trashes( _of.regs[ 1 ] );
	tm.trashes( _of.regs[ 5 ] );
	trashPTemps(tm);
	trashNPTemps(tm);
	p.lhs = 11;
        break;
    }


    case 163:/*stmt: addstore(x86addr,x86anyregc)*/
   {
	Operand mem, rc;

	p._left = genaddr( p._left, _of.ANYREG );
	mem = p._left._operand;
	p._right._left = genmem(p._right._left, _of.regs[0]);
	p._right._right = genrc(p._right._right, _of.ANYINTREG);
	rc = p._right._right._operand;

	makerc(p._right._right);
	makeaddr( mem );
	_compiler.addInsn( new IntelInstruction( (short) 116, mem, rc ) );
	p.lhs = 11;
        break;
    }


    case 164:/*stmt: x86anyregc*/
   {
	p._left = genrc(p._left, _of.ANYINTREG);
	p.lhs = 11;
        break;
    }


    case 165:/*stmt: ret(x86fpval)*/
   {
	p._right = genfpval(p._right, _of.ANYFPREG);
	if (p._left._operand == null) {
	    // A right value already in an FP register or FP spill slot with a single use is adopted
	    // without a copy. Otherwise it is loaded, and its use count is dropped.
	    if ((p._right._operand.isActualFPReg() || p._right._operand.isSpilledFP()) &&
		p._right._usect == 1) {
		p._left._operand = p._right._operand;
		p._left._operandHi = p._right._operandHi;
	    } else {
	        p._left._operand = FLOAD(true, p._right);
	        p._right._usect--;
	    }
            IntelOperand.set_vregosity(p._left._operand._val);
	} else {
	    // The store from the top of the FP stack pops it, so FPUSP drops by one.
	    if (p._left._operand.isSpilledFP()) {
		movetotos(p._right, p._right._operand);
                _compiler.addInsn(
                              new IntelInstruction(
                               (short) 40, p._left._operand._reg ) );
		FPUSP--;
	    } else if (p._left._operand.isActualFPReg()) {
		// delta is the target's distance from the top of the FP stack. For example, FPUSP 10 and
		// _val 8 give 1. Nothing is emitted when the value is already on top.
		int delta = ( FPUSP - p._left._operand._val - 1);
		if (delta != 0) {
		    _compiler.addInsn( new IntelInstruction( (short) 167, _of.constant( delta ) ) );
		    contents[--FPUSP] = null;
		}
	    } else {
		// A memory target is copied in two 32-bit halves, each through its own int temp.
		Operand temp = _of.getPseudo(_of.ANYINTREG);
		Operand temp2 = _of.getPseudo(_of.ANYINTREG);

            	_compiler.addInsn(
                              new IntelInstruction(
                               (short) 84, temp, p._right._operand ) );
            	_compiler.addInsn(
                              new IntelInstruction(
                               (short) 84, p._left._operand, temp ) );
		_compiler.addInsn(
                              new IntelInstruction(
                               (short) 84, temp2, p._right._operandHi ) );
            	_compiler.addInsn(
                              new IntelInstruction(
                               (short) 84, p._left._operandHi, temp2 ) );
	    }
	}
	p.lhs = 11;
        break;
    }


    case 166:/*stmt: x86fpval*/
   {
	p.lhs = 11;
        break;
    }


    case 167:/*stmt: x86$fpval*/
   {
	// the FP stack must be empty here
	if (FPUSP != 8) {
	    throw new InternalError(
		"FPUSP is " + FPUSP +
		" should be " + 8);
	}
	// Only the frame registers _npap, _esp and _pap may remain in contents. Any other entry is
	// dumped and reported with the bytecode PC.
	for (int i = 0; i < contents.length; i++) {
	    if ( (contents[i] != null) && (contents[i] != _npap) &&
	  (contents[i] != _esp) &&
		 (contents[i] != _pap) ) {
		dumpcontents();
		throw new InternalError( contents[i] + " still busy at PC " + p._pc
		    + " in method: " + _dbv._method );
	    }
	}
	p.lhs = 11;
        break;
    }


    case 168:/*stmt: subcarry(x86addr,x86anyregc)*/
   {
	p._left = genaddr(p._left, _of.ANYREG);
	p._right._left = genrc(p._right._left, _of.regs[0]);
	p._right._right = genmem(p._right._right, _of.ANYREG);
	makerc(p._right._left);
	makeaddr(p._left._operand);
	_compiler.addInsn( new IntelInstruction( (short) 12, p._left._operand , p._right._left._operand ) );
	p.lhs = 11;
        break;
    }


    case 169:/*stmt: label(x86immc)*/
   {
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( IntelJITCompiler.getlabel(p) );
	p.lhs = 11;
        break;
    }


    case 170:/*stmt: pop(x86fpval)*/
   {
	p._left = genfpval(p._left, _of.ANYFPREG);
	p._left._usect--;
	// The FP register is released only at the last use; earlier uses leave it in place.
	if (p._left._usect == 0) {
	    if (p._left._operand.isActualFPReg()) {
		putFPReg(p._left._operand);
	    }
	}
	p.lhs = 11;
        break;
    }


    case 171:/*stmt: x86anyregc*/
   {
	p._left = genrc(p._left, _of.ANYINTREG);
	p.lhs = 11;
        break;
    }


    case 172:/*stmt: vfcatlastj(x86reg)*/
   {
	p._left = genreg(p._left, _of.ANYINTREG);

	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 82, p._left._operand ) );
	p.lhs = 11;
        break;
    }


    case 173:/*stmt: x86$64*/
   {
	p.lhs = 11;
        break;
    }


    case 174:/*stmt: store64(x86addr,x86$64)*/
   {
	p._left = genaddrl(p._left, _of.ANYREG);

	makeaddr(p._left._operand);
	makeaddr(p._left._operandHi);
	// The 64-bit constant is split into words. For example, 0x0000000100000002 stores 1 in the
	// high word and 2 in the low word. The int casts keep 32 bits of each part.
	_compiler.addInsn( new IntelInstruction( (short) 84,
			p._left._operandHi,
			_of.constant( (int)(p._right._value >>> 32 ) ) ) );
	_compiler.addInsn( new IntelInstruction( (short) 84,
			p._left._operand,
			_of.constant( (int)(p._right._value & 0xffffffffL) ) ) );
	p._right._usect--;
	if (p._right._usect == 0) {
	    if (p._right._operand != null)
		if (p._right._operand.isActualFPReg()) {
		    putFPReg(p._right._operand);
		}
	}
	p.lhs = 11;
        break;
    }


    case 175:/*stmt: jump*/
   {
	spill_hw_regs(_of.ANYFPREG);

	_compiler.addInsn( new IntelInstruction( (short) 82,
					  _of.branchTarget(
				     IntelJITCompiler.getlabel( p._labels[0] ) ) ) );
	p.lhs = 11;
        break;
    }


    case 176:/*stmt: x86fpval*/
   {
	p._left = genfpval(p._left, _of.ANYFPREG);
	p._left._usect--;
	if (p._left._usect == 0) {
		if (p._left._operand.isActualFPReg()) {
				putFPReg(p._left._operand);
		}
	}
	p.lhs = 11;
        break;
    }


    case 177:/*stmt: x86addr*/
   {
	p.lhs = 11;
        break;
    }


    case 178:/*stmt: addstore(x86addr,x86c)*/
   {
	Operand mem, rc;

	p._left = genaddr( p._left, _of.ANYREG );
	mem = p._left._operand;
	p._right._left = genmem(p._right._left, _of.regs[0]);
	p._right._right = genrc(p._right._right, _of.ANYINTREG);
	rc = p._right._right._operand;

	makerc(p._right._right);
	makeaddr(mem);
	_compiler.addInsn( new IntelInstruction( (short) 111, mem, rc ) );
	p.lhs = 11;
        break;
    }


    case 179:/*stmt: store(x86addr,seq(x86rc[eax],x86mem))*/
   {
	p._left = genaddr(p._left, _of.ANYREG);

	p._right._left = genrc(p._right._left, _of.regs[0]);
	p._right._right = genmem(p._right._right, _of.ANYREG);

	makerc(p._right._left);
	makeaddr(p._left._operand);
	_compiler.addInsn( new IntelInstruction( (short) 111,
		p._left._operand,
		p._right._left._operand ) );
	p.lhs = 11;
        break;
    }


    case 180:/*stmt: x86anyregc*/
   {
	if (p._left._operand == null) {
	    // A method result is pinned to regs[3], and src records the move that defines the vreg.
	    Operand opCC = p._left._isresult ? _of.regs[ 3 ] : _of.ANYREG;

	    p._right = genmrc(p._right, opCC);
	    p._left._operand = _of.getVregPseudo(opCC, opCC, true);
	    IntelInstruction tm;
	    _compiler.addInsn( (tm = new IntelInstruction( (short) 84,
		p._left._operand,
		p._right._operand ) ) );
	    p._left._operand.src =  tm;
	    if (p._left._isresult)
	    	lastresult = p._left._operand;
	    IntelOperand.set_vregosity(p._left._operand._val);
	} else {
	  p._right = genmrc(p._right,
	      p._left._operand._target);
	  _compiler.addInsn( new IntelInstruction( (short) 84,
		p._left._operand,
		p._right._operand ) );
	}
	p.lhs = 11;
        break;
    }


    case 181:/*stmt: store(x86addr,seq(x86rc[eax],x86mem))*/
   {
	Operand mem, rc;

	p._left = genaddr(p._left, _of.ANYREG);
	mem = p._left._operand;
	p._right._left = genmem(p._right._left, _of.regs[0]);
	p._right._right = genrc(p._right._right, _of.ANYINTREG);
	rc = p._right._right._operand;

	makerc(p._right._right);
	makeaddr(mem);
	_compiler.addInsn( new IntelInstruction( (short) 12, mem , rc ) );
	p.lhs = 11;
        break;
    }


    case 182:/*stmt: pop(INT$=x86mr[eax])*/
   {
	p.lhs = 11;
        break;
    }


    case 183:/*stmt: x86$64*/
   {
	p.lhs = 11;
        break;
    }


    case 184:/*stmt: seq(cjump(seq(x86mr,x86mrc),imm),jump)*/
   {
	p._left._left = genmr(p._left._left, _of.ANYINTREG);
	p._left._right = genmrc(p._left._right, _of.ANYINTREG);
	p._right = genconst(p._right, _of.ANYINTREG);
	if (p._left._right._operand._type !=  11) {
	    makerc(p._left._left);
	}
	_compiler.addInsn( new IntelInstruction( (short) 112,
		p._left._left._operand,
		p._left._right._operand ) );

	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 60,
                                   _of.branchTarget( IntelJITCompiler.getlabel(p._labels[0]) ) ) );
	p.lhs = 11;
        break;
    }


    case 185:/*stmt: seq(cjump(seq(x86mr,x86mrc),imm),jump)*/
   {
	p._left._left = genmr(p._left._left, _of.ANYINTREG);
	p._left._right = genmrc(p._left._right, _of.ANYINTREG);
	p._right = genconst(p._right, _of.ANYINTREG);
	if (p._left._right._operand._type !=  11) {
	    makerc(p._left._left);
	}
	_compiler.addInsn( new IntelInstruction( (short) 112,
		p._left._left._operand,
		p._left._right._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 61,
	_of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 186:/*stmt: seq(cjump(seq(x86mr,x86mrc),imm),jump)*/
   {
	p._left._left = genmr(p._left._left, _of.ANYINTREG);
	p._left._right = genmrc(p._left._right, _of.ANYINTREG);
	p._right = genconst(p._right, _of.ANYINTREG);
	if (p._left._right._operand._type !=  11) {
	    makerc(p._left._left);
	}
	_compiler.addInsn( new IntelInstruction( (short) 112,
	p._left._left._operand,
	p._left._right._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 59,
	_of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 187:/*stmt: seq(cjump(seq(x86mr,x86mrc),imm),jump)*/
   {
	p._left._left = genmr(p._left._left, _of.ANYINTREG);
	p._left._right = genmrc(p._left._right, _of.ANYINTREG);
	p._right = genconst(p._right, _of.ANYINTREG);
	if (p._left._right._operand._type !=  11) {
	    makerc(p._left._left);
	}
	_compiler.addInsn( new IntelInstruction( (short) 112,
	p._left._left._operand,
	p._left._right._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 58,
	_of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 188:/*stmt: seq(cjump(seq(x86mr,x86mrc),imm),jump)*/
   {
	p._left._left = genmr(p._left._left, _of.ANYINTREG);
	p._left._right = genmrc(p._left._right, _of.ANYINTREG);
	p._right = genconst(p._right, _of.ANYINTREG);
	if (p._left._right._operand._type !=  11) {
	    makerc(p._left._left);
	}
	_compiler.addInsn( new IntelInstruction( (short) 112,
	p._left._left._operand,
	p._left._right._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 75,
	_of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 189:/*stmt: seq(cjump(seq(x86mr,x86mrc),imm),jump)*/
   {
	p._left._left = genmr(p._left._left, _of.ANYINTREG);
	p._left._right = genmrc(p._left._right, _of.ANYINTREG);
	p._right = genconst(p._right, _of.ANYINTREG);
	if (p._left._right._operand._type !=  11) {
	    makerc(p._left._left);
	}
	_compiler.addInsn( new IntelInstruction( (short) 112,
	p._left._left._operand,
	p._left._right._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 81,
	_of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 190:/*stmt: seq(cjump(seq(x86mr,x86mrc),imm),jump)*/
   {
	p._left._left = genmr(p._left._left, _of.ANYINTREG);
	p._left._right = genmrc(p._left._right, _of.ANYINTREG);
	p._right = genconst(p._right, _of.ANYINTREG);
	compareLongAndJump(p,
	p._left._left._operandHi,
	p._left._left._operand,
	p._left._right._operandHi,
	p._left._right._operand,
	true, false, false);
	p.lhs = 11;
        break;
    }


    case 191:/*stmt: seq(cjump(seq(x86mr,x86mrc),imm),jump)*/
   {
	p._left._left = genmr(p._left._left, _of.ANYINTREG);
	p._left._right = genmrc(p._left._right, _of.ANYINTREG);
	p._right = genconst(p._right, _of.ANYINTREG);
	compareLongAndJump(p,
	p._left._left._operandHi,
	p._left._left._operand,
	p._left._right._operandHi,
	p._left._right._operand,
	true, true, false);
	p.lhs = 11;
        break;
    }


    case 192:/*stmt: store(x86addr,seq(x86rc[eax],x86mem))*/
   {
	p._left = genaddr(p._left, _of.ANYREG);
	p._right._left = genrc(p._right._left, _of.regs[0]);
	p._right._right = genmem(p._right._right, _of.ANYREG);

	makerc(p._right._left);
	makeaddr(p._left._operand);
	_compiler.addInsn( new IntelInstruction( (short) 93, p._left._operand , p._right._left._operand ) );
	p.lhs = 11;
        break;
    }


    case 193:/*stmt: seq(cjump(seq(x86mr,x86mrc),imm),jump)*/
   {
	p._left._left = genmr(p._left._left, _of.ANYINTREG);
	p._left._right = genmrc(p._left._right, _of.ANYINTREG);
	p._right = genconst(p._right, _of.ANYINTREG);
	compareLongAndJump(p,
	p._left._left._operandHi,
	p._left._left._operand,
	p._left._right._operandHi,
	p._left._right._operand,
	false, false, true);
	p.lhs = 11;
        break;
    }


    case 194:/*stmt: seq(cjump(seq(x86mr,x86mrc),imm),jump)*/
   {
	p._left._left = genmr(p._left._left, _of.ANYINTREG);
	p._left._right = genmrc(p._left._right, _of.ANYINTREG);
	p._right = genconst(p._right, _of.ANYINTREG);
	compareLongAndJump(p,
	p._left._left._operandHi,
	p._left._left._operand,
	p._left._right._operandHi,
	p._left._right._operand,
	true, false, true);
	p.lhs = 11;
        break;
    }


    case 195:/*stmt: seq(cjump(seq(x86mr,x86mrc),imm),jump)*/
   {
	p._left._left = genmr(p._left._left, _of.ANYINTREG);
	p._left._right = genmrc(p._left._right, _of.ANYINTREG);
	p._right = genconst(p._right, _of.ANYINTREG);
	compareLongAndJump(p,
	p._left._left._operandHi,
	p._left._left._operand,
	p._left._right._operandHi,
	p._left._right._operand,
	false, true, false);
	p.lhs = 11;
        break;
    }


    case 196:/*stmt: ifcmp(x86mr,x86mrc)*/
   {
	p._left = genmr(p._left, _of.ANYINTREG);
	p._right = genmrc(p._right, _of.ANYINTREG);
	if (p._right._operand._type !=  11) {
	    makerc(p._left);
	}
	Operand temp = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	_compiler.addInsn( new IntelInstruction( (short) 84, temp, p._left._operand ) );
	_compiler.addInsn( new IntelInstruction( (short) 157, temp , p._right._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 60, _of.branchTarget( IntelJITCompiler.getlabel( p._labels[0] ) ) ));
	p.lhs = 11;
        break;
    }


    case 197:/*stmt: ifcmp(x86mr,x86mrc)*/
   {
	Operand temp;
	p._left = genmr(p._left, _of.ANYINTREG);
	p._right = genmrc(p._right, _of.ANYINTREG);
	if (p._right._operand._type !=  11) {
	    makerc(p._left);
	}
	temp = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	_compiler.addInsn( new IntelInstruction( (short) 84, temp, p._left._operand ) );
	_compiler.addInsn( new IntelInstruction( (short) 157,
			temp,
			p._right._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 61,
		_of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 198:/*stmt: ifcmp(x86mr,x86mrc)*/
   {
	Operand temp;

	p._left = genmr(p._left, _of.ANYINTREG);
	p._right = genmrc(p._right, _of.ANYINTREG);
	if (p._right._operand._type !=  11) {
	    makerc(p._left);
	}
	temp = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	_compiler.addInsn( new IntelInstruction( (short) 84, temp, p._left._operand ) );
	_compiler.addInsn( new IntelInstruction( (short) 157, temp , p._right._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 59,
		_of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 199:/*stmt: ifcmp(x86mr,x86mrc)*/
   {
	Operand temp;
	p._left = genmr(p._left, _of.ANYINTREG);
	p._right = genmrc(p._right, _of.ANYINTREG);
	if (p._right._operand._type !=  11) {
	    makerc(p._left);
	}
	temp = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	_compiler.addInsn( new IntelInstruction( (short) 84, temp, p._left._operand ) );
	_compiler.addInsn( new IntelInstruction( (short) 157, temp , p._right._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 58,
	_of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 200:/*stmt: ifcmp(x86mr,x86mrc)*/
   {
	Operand temp;
	p._left = genmr(p._left, _of.ANYINTREG);
	p._right = genmrc(p._right, _of.ANYINTREG);
	if (p._right._operand._type !=  11) {
	    makerc(p._left);
	}
	temp = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	_compiler.addInsn( new IntelInstruction( (short) 84, temp, p._left._operand ) );
	_compiler.addInsn( new IntelInstruction( (short) 157, temp , p._right._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 75,
	_of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 201:/*stmt: ifcmp(x86mr,x86mrc)*/
   {
	Operand temp;
	p._left = genmr(p._left, _of.ANYINTREG);
	p._right = genmrc(p._right, _of.ANYINTREG);
	if (p._right._operand._type !=  11) {
	    makerc(p._left);
	}
	temp = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	_compiler.addInsn( new IntelInstruction( (short) 84, temp, p._left._operand ) );
	_compiler.addInsn( new IntelInstruction( (short) 157, temp , p._right._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 81,
		_of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 202:/*stmt: ifcmp(x86mr,x86mrc)*/
   {
	Operand temp;
	p._left = genmr(p._left, _of.ANYINTREG);
	p._right = genmrc(p._right, _of.ANYINTREG);
	if (p._right._operand._type !=  11) {
	    makerc(p._left);
	}
	temp = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	_compiler.addInsn( new IntelInstruction( (short) 84, temp, p._left._operand ) );
	_compiler.addInsn( new IntelInstruction( (short) 157, temp , p._right._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 55,_of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 203:/*stmt: ifcmp(x86mr,x86mrc)*/
   {
	Operand temp;
	p._left = genmr(p._left, _of.ANYINTREG);
	p._right = genmrc(p._right, _of.ANYINTREG);
	if (p._right._operand._type !=  11) {
	    makerc(p._left);
	}
	temp = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	_compiler.addInsn( new IntelInstruction( (short) 84, temp, p._left._operand ) );
	_compiler.addInsn( new IntelInstruction( (short) 157, temp , p._right._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 52, _of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 204:/*stmt: ifcmp(x86mr,x86mrc)*/
   {
	Operand temp;
	p._left = genmr(p._left, _of.ANYINTREG);
	p._right = genmrc(p._right, _of.ANYINTREG);
	if (p._right._operand._type !=  11) {
	    makerc(p._left);
	}
	temp = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	_compiler.addInsn( new IntelInstruction( (short) 84, temp, p._left._operand ) );
	_compiler.addInsn( new IntelInstruction( (short) 157, temp , p._right._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 54,
		_of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 205:/*stmt: store(x86addr,seq(x86rc[eax],x86mem))*/
   {
	Operand mem, rc;

	p._left = genaddr(p._left, _of.ANYREG);
	mem = p._left._operand;
	p._right._left = genmem(p._right._left, _of.regs[0]);
	p._right._right = genrc(p._right._right, _of.ANYINTREG);
	rc = p._right._right._operand;

	makerc(p._right._right);
	makeaddr(mem);
	_compiler.addInsn( new IntelInstruction( (short) 93, mem , rc ) );
	p.lhs = 11;
        break;
    }


    case 206:/*stmt: ifcmp(x86mr,x86mrc)*/
   {
	Operand temp;
	p._left = genmr(p._left, _of.ANYREG);
	p._right = genmrc(p._right, _of.ANYREG);
	if (p._right._operand._type !=  11) {
	    makerc(p._left);
	}
	// Reference compares use a pointer pseudo on ANYREG, unlike the integer compares, which use an
	// int pseudo.
	temp = _of.getPtrPseudo( _of.ANYREG, _of.ANYREG );
	_compiler.addInsn( new IntelInstruction( (short) 84, temp, p._left._operand ) );
	_compiler.addInsn( new IntelInstruction( (short) 157, temp , p._right._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 75,
	_of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 207:/*stmt: indexbounds(x86mrc,x86mr)*/
   {
	Operand temp;

	p._right = genmrc(p._right, _of.ANYINTREG);
	p._left = genmr(p._left, _of.ANYINTREG);
	if (p._left._operand._type !=  11) {
	    makerc(p._right);
	}
	temp = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	_compiler.addInsn( new IntelInstruction( (short) 84, temp, p._right._operand ) );
	_compiler.addInsn( new IntelInstruction( (short) 157, temp , p._left._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 58, _of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 208:/*stmt: x86mr*/
   {
	p.lhs = 11;
        break;
    }


    case 209:/*stmt: indexboundsInt(x86mrc,x86mr)*/
   {
	Operand temp;
	p._right = genmrc(p._right, _of.ANYINTREG);
	p._left = genmr(p._left, _of.ANYINTREG);
	if (p._left._operand._type !=  11) {
	    makerc(p._right);
	}
	temp = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	_compiler.addInsn( new IntelInstruction( (short) 84, temp, p._right._operand ) );
	_compiler.addInsn( new IntelInstruction( (short) 157, temp , p._left._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 61, _of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 210:/*stmt: indexboundsInt(x86mrc,x86mr)*/
   {
	Operand temp;
	p._right = genmrc(p._right, _of.ANYINTREG);
	p._left = genmr(p._left, _of.ANYINTREG);
	if (p._left._operand._type !=  11) {
	    makerc(p._right);
	}
	temp = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	_compiler.addInsn( new IntelInstruction( (short) 84, temp, p._right._operand ) );
	_compiler.addInsn( new IntelInstruction( (short) 157, temp , p._left._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 60,
	_of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 211:/*stmt: indexboundsInt(x86mrc,x86mr)*/
   {
	Operand temp;
	p._right = genmrc(p._right, _of.ANYINTREG);
	p._left = genmr(p._left, _of.ANYINTREG);
	if (p._left._operand._type !=  11) {
	    makerc(p._right);
	}
	temp = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	_compiler.addInsn( new IntelInstruction( (short) 84, temp, p._right._operand ) );
	_compiler.addInsn( new IntelInstruction( (short) 157, temp , p._left._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 75,
	_of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 212:/*stmt: indexboundsInt(x86mrc,x86mr)*/
   {
	Operand temp;
	p._right = genmrc(p._right, _of.ANYINTREG);
	p._left = genmr(p._left, _of.ANYINTREG);
	if (p._left._operand._type !=  11) {
	    makerc(p._right);
	}
	temp = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	_compiler.addInsn( new IntelInstruction( (short) 84, temp, p._right._operand ) );
	_compiler.addInsn( new IntelInstruction( (short) 157, temp , p._left._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 81,
	_of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 213:/*stmt: indexboundsInt(x86mrc,x86mr)*/
   {
	Operand temp;
	p._right = genmrc(p._right, _of.ANYINTREG);
	p._left = genmr(p._left, _of.ANYINTREG);
	if (p._left._operand._type !=  11) {
	    makerc(p._right);
	}
	temp = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	_compiler.addInsn( new IntelInstruction( (short) 84, temp, p._right._operand ) );
	_compiler.addInsn( new IntelInstruction( (short) 157, temp , p._left._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 52,
	_of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 214:/*stmt: indexboundsInt(x86mrc,x86mr)*/
   {
	Operand temp;
	p._right = genmrc(p._right, _of.ANYINTREG);
	p._left = genmr(p._left, _of.ANYINTREG);
	if (p._left._operand._type !=  11) {
	    makerc(p._right);
	}
	temp = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	_compiler.addInsn( new IntelInstruction( (short) 84, temp, p._right._operand ) );
	_compiler.addInsn( new IntelInstruction( (short) 157, temp , p._left._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 55,
	_of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 215:/*stmt: indexboundsInt(x86mrc,x86mr)*/
   {
	Operand temp;
	p._right = genmrc(p._right, _of.ANYINTREG);
	p._left = genmr(p._left, _of.ANYINTREG);
	if (p._left._operand._type !=  11) {
		makerc(p._right);
	}
	temp = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	_compiler.addInsn( new IntelInstruction( (short) 84, temp, p._right._operand ) );
	_compiler.addInsn( new IntelInstruction( (short) 157, temp , p._left._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn(
		new IntelInstruction( (short) 66,
		  _of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 216:/*stmt: indexboundsInt(x86mrc,x86mr)*/
   {
	Operand temp;
	p._right = genmrc(p._right, _of.ANYREG);
	p._left = genmr(p._left, _of.ANYREG);
	if (p._left._operand._type !=  11) {
	    makerc(p._right);
	}
	temp = _of.getPtrPseudo(_of.ANYREG, _of.ANYREG);
	_compiler.addInsn( new IntelInstruction( (short) 84, temp, p._right._operand ) );
	_compiler.addInsn( new IntelInstruction( (short) 157, temp , p._left._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn(new IntelInstruction( (short) 81,
	_of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 217:/*stmt: indexboundsInt(x86mrc,x86mr)*/
   {
	Operand temp;
	p._right = genmrc(p._right, _of.ANYREG);
	p._left = genmr(p._left, _of.ANYREG);
	if (p._left._operand._type !=  11) {
	    makerc(p._right);
	}
	temp = _of.getPtrPseudo(_of.ANYREG, _of.ANYREG);
	_compiler.addInsn( new IntelInstruction( (short) 84, temp, p._right._operand ) );
	_compiler.addInsn( new IntelInstruction( (short) 157, temp , p._left._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 75,_of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 218:/*stmt: seq(x86insn[](somereg,x86anyregc),x86addr)*/
   {
	p.lhs = 11;
        break;
    }


    case 219:/*stmt: jump*/
   {
	p.lhs = 11;
        break;
    }


    case 220:/*stmt: rethrow(x86rc[eax])*/
   {
	p.lhs = 11;
        break;
    }


    case 221:/*stmt: ret(x86fpval)*/
   {
	p.lhs = 11;
        break;
    }


    case 222:/*stmt: seq(cjump(fpcmp(x86fpval,x86fpval),imm),jump)*/
   {
	p._left._left = genfpval(p._left._left, _of.ANYFPREG);

	p._left._right = genfpval(p._left._right, _of.ANYFPREG);
	p._right = genconst(p._right, _of.ANYINTREG);

	compareFloatAndJump(true, p, p._left._left, p._left._right,
			  true, true, false, false);
	p.lhs = 11;
        break;
    }


    case 223:/*stmt: seq(cjump(fpcmp(x86fpval,x86fpval),imm),jump)*/
   {
	p._left._left = genfpval(p._left._left, _of.ANYFPREG);

	p._left._right = genfpval(p._left._right, _of.ANYFPREG);
	p._right = genconst(p._right, _of.ANYINTREG);

	compareFloatAndJump(true, p, p._left._left, p._left._right,
			  false, true, false, false);
	p.lhs = 11;
        break;
    }


    case 224:/*stmt: seq(cjump(fpcmp(x86fpval,x86fpval),imm),jump)*/
   {
	p._left._left = genfpval(p._left._left, _of.ANYFPREG);

	p._left._right = genfpval(p._left._right, _of.ANYFPREG);
	p._right = genconst(p._right, _of.ANYINTREG);

	compareFloatAndJump(true, p, p._left._left, p._left._right,
			  true, true, true, false);
	p.lhs = 11;
        break;
    }


    case 225:/*stmt: seq(cjump(fpcmp(x86fpval,x86fpval),imm),jump)*/
   {
	p._left._left = genfpval(p._left._left, _of.ANYFPREG);

	p._left._right = genfpval(p._left._right, _of.ANYFPREG);
	p._right = genconst(p._right, _of.ANYINTREG);

	compareFloatAndJump(true, p, p._left._left, p._left._right,
			  false, true, true, false);
	p.lhs = 11;
        break;
    }


    case 226:/*stmt: seq(cjump(fpcmp(x86fpval,x86fpval),imm),jump)*/
   {
	p._left._left = genfpval(p._left._left, _of.ANYFPREG);

	p._left._right = genfpval(p._left._right, _of.ANYFPREG);
	p._right = genconst(p._right, _of.ANYINTREG);

	compareFloatAndJump(true, p, p._left._left, p._left._right,
			  false, false, true, false);
	p.lhs = 11;
        break;
    }


    case 227:/*stmt: seq(cjump(fpcmp(x86fpval,x86fpval),imm),jump)*/
   {
	p._left._left = genfpval(p._left._left, _of.ANYFPREG);

	p._left._right = genfpval(p._left._right, _of.ANYFPREG);
	p._right = genconst(p._right, _of.ANYINTREG);

	compareFloatAndJump(true, p, p._left._left, p._left._right,
			  false, false, true, false);
	p.lhs = 11;
        break;
    }


    case 228:/*stmt: seq(cjump(fpcmp(x86fpval,x86fpval),imm),jump)*/
   {
	p._left._left = genfpval(p._left._left, _of.ANYFPREG);

	p._left._right = genfpval(p._left._right, _of.ANYFPREG);
	p._right = genconst(p._right, _of.ANYINTREG);

	compareFloatAndJump(true, p, p._left._left, p._left._right,
			  true, true, false, true);
	p.lhs = 11;
        break;
    }


    case 229:/*stmt: seq(cjump(fpcmp(x86fpval,x86fpval),imm),jump)*/
   {
	p._left._left = genfpval(p._left._left, _of.ANYFPREG);

	p._left._right = genfpval(p._left._right, _of.ANYFPREG);
	p._right = genconst(p._right, _of.ANYINTREG);

	compareFloatAndJump(true, p, p._left._left, p._left._right,
			  true, true, false, true);
	p.lhs = 11;
        break;
    }


    case 230:/*stmt: seq(cjump(fpcmp(x86fpval,x86fpval),imm),jump)*/
   {
	p._left._left = genfpval(p._left._left, _of.ANYFPREG);

	p._left._right = genfpval(p._left._right, _of.ANYFPREG);
	p._right = genconst(p._right, _of.ANYINTREG);

	compareFloatAndJump(true, p, p._left._left, p._left._right,
			  false, false, true, true);
	p.lhs = 11;
        break;
    }


    case 231:/*stmt: seq(cjump(fpcmp(x86fpval,x86fpval),imm),jump)*/
   {
	p._left._left = genfpval(p._left._left, _of.ANYFPREG);

	p._left._right = genfpval(p._left._right, _of.ANYFPREG);
	p._right = genconst(p._right, _of.ANYINTREG);

	compareFloatAndJump(true, p, p._left._left, p._left._right,
			  true, false, true, true);
	p.lhs = 11;
        break;
    }


    case 232:/*stmt: seq(cjump(seq(x86mr,x86mrc),imm),jump)*/
   {
	p._left._left = genmr(p._left._left, _of.ANYINTREG);
	p._left._right = genmrc(p._left._right, _of.ANYINTREG);
	p._right = genconst(p._right, _of.ANYINTREG);
	compareLongAndJump(p,
	p._left._left._operandHi,
	p._left._left._operand,
	p._left._right._operandHi,
	p._left._right._operand,
	false, true, true);
	p.lhs = 11;
        break;
    }


    case 233:/*stmt: seq(cjump(fpcmp(x86fpval,x86fpval),imm),jump)*/
   {
	p._left._left = genfpval(p._left._left, _of.ANYFPREG);

	p._left._right = genfpval(p._left._right, _of.ANYFPREG);
	p._right = genconst(p._right, _of.ANYINTREG);

	compareFloatAndJump(true, p, p._left._left, p._left._right,
			  true, false, false, true);
	p.lhs = 11;
        break;
    }


    case 234:/*stmt: seq(cjump(fpcmp(x86fpval,x86fpval),imm),jumpnomatch)*/
   {
	p._left._left = genfpval(p._left._left, _of.ANYFPREG);

	p._left._right = genfpval(p._left._right, _of.ANYFPREG);
	p._right = genconst(p._right, _of.ANYINTREG);

	compareFloatAndJump(false, p, p._left._left, p._left._right,
			  true, true, false, false);
	p.lhs = 11;
        break;
    }


    case 235:/*stmt: seq(cjump(fpcmp(x86fpval,x86fpval),imm),jumpnomatch)*/
   {
	p._left._left = genfpval(p._left._left, _of.ANYFPREG);

	p._left._right = genfpval(p._left._right, _of.ANYFPREG);
	p._right = genconst(p._right, _of.ANYINTREG);

	compareFloatAndJump(false, p, p._left._left, p._left._right,
			  false, true, false, false);
	p.lhs = 11;
        break;
    }


    case 236:/*stmt: seq(cjump(fpcmp(x86fpval,x86fpval),imm),jumpnomatch)*/
   {
	p._left._left = genfpval(p._left._left, _of.ANYFPREG);

	p._left._right = genfpval(p._left._right, _of.ANYFPREG);
	p._right = genconst(p._right, _of.ANYINTREG);

	compareFloatAndJump(false, p, p._left._left, p._left._right,
			  true, true, true, false);
	p.lhs = 11;
        break;
    }


    case 237:/*stmt: seq(cjump(fpcmp(x86fpval,x86fpval),imm),jumpnomatch)*/
   {
	p._left._left = genfpval(p._left._left, _of.ANYFPREG);

	p._left._right = genfpval(p._left._right, _of.ANYFPREG);
	p._right = genconst(p._right, _of.ANYINTREG);

	compareFloatAndJump(false, p, p._left._left, p._left._right,
			  false, true, true, false);
	p.lhs = 11;
        break;
    }


    case 238:/*stmt: seq(cjump(fpcmp(x86fpval,x86fpval),imm),jumpnomatch)*/
   {
	p._left._left = genfpval(p._left._left, _of.ANYFPREG);

	p._left._right = genfpval(p._left._right, _of.ANYFPREG);
	p._right = genconst(p._right, _of.ANYINTREG);

	compareFloatAndJump(false, p, p._left._left, p._left._right,
			  false, false, true, false);
	p.lhs = 11;
        break;
    }


    case 239:/*stmt: seq(cjump(fpcmp(x86fpval,x86fpval),imm),jumpnomatch)*/
   {
	p._left._left = genfpval(p._left._left, _of.ANYFPREG);

	p._left._right = genfpval(p._left._right, _of.ANYFPREG);
	p._right = genconst(p._right, _of.ANYINTREG);

	compareFloatAndJump(false, p, p._left._left, p._left._right,
			  false, false, true, false);
	p.lhs = 11;
        break;
    }


    case 240:/*stmt: seq(cjump(fpcmp(x86fpval,x86fpval),imm),jumpnomatch)*/
   {
	p._left._left = genfpval(p._left._left, _of.ANYFPREG);

	p._left._right = genfpval(p._left._right, _of.ANYFPREG);
	p._right = genconst(p._right, _of.ANYINTREG);

	compareFloatAndJump(false, p, p._left._left, p._left._right,
			  true, true, false, true);
	p.lhs = 11;
        break;
    }


    case 241:/*stmt: seq(cjump(fpcmp(x86fpval,x86fpval),imm),jumpnomatch)*/
   {
	p._left._left = genfpval(p._left._left, _of.ANYFPREG);

	p._left._right = genfpval(p._left._right, _of.ANYFPREG);
	p._right = genconst(p._right, _of.ANYINTREG);

	compareFloatAndJump(false, p, p._left._left, p._left._right,
			  true, true, false, true);
	p.lhs = 11;
        break;
    }


    case 242:/*stmt: seq(cjump(fpcmp(x86fpval,x86fpval),imm),jumpnomatch)*/
   {
	p._left._left = genfpval(p._left._left, _of.ANYFPREG);

	p._left._right = genfpval(p._left._right, _of.ANYFPREG);
	p._right = genconst(p._right, _of.ANYINTREG);

	compareFloatAndJump(false, p, p._left._left, p._left._right,
			  false, false, true, true);
	p.lhs = 11;
        break;
    }


    case 243:/*stmt: seq(cjump(fpcmp(x86fpval,x86fpval),imm),jumpnomatch)*/
   {
	p._left._left = genfpval(p._left._left, _of.ANYFPREG);

	p._left._right = genfpval(p._left._right, _of.ANYFPREG);
	p._right = genconst(p._right, _of.ANYINTREG);

	compareFloatAndJump(false, p, p._left._left, p._left._right,
			  true, false, true, true);
	p.lhs = 11;
        break;
    }


    case 244:/*stmt: seq(cjump(fpcmp(x86fpval,x86fpval),imm),jumpnomatch)*/
   {
	p._left._left = genfpval(p._left._left, _of.ANYFPREG);

	p._left._right = genfpval(p._left._right, _of.ANYFPREG);
	p._right = genconst(p._right, _of.ANYINTREG);

	compareFloatAndJump(false, p, p._left._left, p._left._right,
			  false, false, false, true);
	p.lhs = 11;
        break;
    }


    case 245:/*stmt: seq(cjump(seq(x86mr,x86mrc),imm),jump)*/
   {
	p._left = genmr(p._left, _of.ANYREG);
	p._right = genmrc(p._right, _of.ANYREG);
	if (p._right._operand._type !=  11) {
	    makerc(p._left);
	}
	Operand temp = _of.getPtrPseudo(_of.ANYREG, _of.ANYREG);
	_compiler.addInsn( new IntelInstruction( (short) 84, temp, p._left._operand ) );
	_compiler.addInsn( new IntelInstruction( (short) 157, temp , p._right._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 81,
	_of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 246:/*stmt: seq(cjump(seq(x86addr,x86imm),imm),jump)*/
   {
	p._left._left = genaddr(p._left._left, _of.ANYINTREG);
	p._right = genconst(p._right, _of.ANYINTREG);
	spill_hw_regs(_of.ANYFPREG);
	makeaddr(p._left._left._operand);
	_compiler.addInsn( new IntelInstruction( (short) 157, p._left._left._operand , p._right._operand ) );
	_compiler.addInsn(
 	    new IntelInstruction( (short) 75,
			  _of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 247:/*stmt: seq(cjump(seq(x86addr,x86imm),imm),jump)*/
   {
	p._left._left = genaddr(p._left._left, _of.ANYINTREG);
	p._right = genconst(p._right, _of.ANYINTREG);
	makeaddr(p._left._left._operand);
	_compiler.addInsn( new IntelInstruction( (short) 157, p._left._left._operand , p._right._operand ) );
	_compiler.addInsn(
 	    new IntelInstruction( (short) 81,
			  _of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 248:/*stmt: cbranchInt(x86mrc,x86mr)*/
   {
	Operand temp;
	p._right = genmrc(p._right, _of.ANYINTREG);
	p._left = genmr(p._left, _of.ANYINTREG);
	if (p._left._operand._type !=  11) {
	    makerc(p._right);
	}
	temp = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	_compiler.addInsn( new IntelInstruction( (short) 84, temp, p._right._operand ) );
	_compiler.addInsn( new IntelInstruction( (short) 157, temp , p._left._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 59,
	_of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 249:/*stmt: seq(store64(x86addr,x86rc[ecx]),seq(x86addr,x86rc[eax]))*/
   {
	p._left = genaddrl(p._left, _of.ANYREG);
	p._right = genrc(p._right, _of.ANYINTREG);
	// Each half of the 64-bit value goes through its own int temp, low word first.
	Operand temp = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	makeaddr(p._left._operand);
	move(temp, p._right._operand);
	move(p._left._operand, temp);
	Operand temp2 = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	makeaddr(p._left._operandHi);
	move(temp2, p._right._operandHi);
	move(p._left._operandHi, temp2);
	p.lhs = 11;
        break;
    }


    case 250:/*stmt: storeAbs32(x86addr,x86anyregc)*/
   {
	p._left = genaddr(p._left, _of.ANYREG);
	p._right = genrc(p._right, _of.ANYREG);
	makeaddr(p._left._operand);
	makerc(p._right);
	move(p._left._operand, p._right._operand);
	p.lhs = 11;
        break;
    }


    case 251:/*stmt: seq(x86addr,x86rc)*/
   {
	p._left = genaddr(p._left, _of.ANYREG);
	p._right = genrc(p._right, _of.ANYINTREG);
	makerc(p._right);
	makeaddr(p._left._operand);
	_compiler.addInsn( new IntelInstruction( (short) 85, p._left._operand , p._right._operand ) );
	p.lhs = 11;
        break;
    }


    case 252:/*stmt: seq(x86addr,x86rc)*/
   {
	p._left = genaddr(p._left, _of.ANYREG);
	p._right._left = genrc(p._right._left, _of.ANYINTREG);
	makerc(p._right._left);
	makeaddr(p._left._operand);
	_compiler.addInsn( new IntelInstruction( (short) 85, p._left._operand , p._right._left._operand ) );
	p.lhs = 11;
        break;
    }


    case 253:/*stmt: seq(x86addr,x86rc)*/
   {
	p._left = genaddr(p._left, _of.ANYREG);
	p._right = genrc(p._right, _of.ANYINTREG);
	makerc(p._right);
	makeaddr( p._left._operand );
	_compiler.addInsn( new IntelInstruction( (short) 147,
                                   p._left._operand , p._right._operand ) );
	p.lhs = 11;
        break;
    }


    case 254:/*stmt: seq(x86addr,x86rc)*/
   {
	p._left = genaddr(p._left, _of.ANYREG);
	p._right._left = genrc(p._right._left, _of.ANYINTREG);

	makerc(p._right._left);
	makeaddr( p._left._operand );
	_compiler.addInsn( new IntelInstruction( (short) 147,
                                   p._left._operand , p._right._left._operand ) );
	p.lhs = 11;
        break;
    }


    case 255:/*stmt: convertTo32(x86addr,x86fpval)*/
   {
	p._left = genaddrl(p._left, _of.ANYINTREG);
	p._right = genfpval(p._right, _of.ANYFPREG);
	makeaddr(p._left._operand);
	FSTORE(true, p._left, p._right);
	p.lhs = 11;
        break;
    }


    case 256:/*stmt: convertTo32(x86addr,x86fpval)*/
   {
	p._left = genaddr(p._left, _of.ANYINTREG);
	p._right = genfpval(p._right, _of.ANYFPREG);
	makeaddr(p._left._operand);
	FSTORE(false, p._left, p._right);
	p.lhs = 11;
        break;
    }


    case 257:/*stmt: args64(x86addr,x86addr)*/
   {
	p._left = genaddr(p._left, _of.ANYINTREG);
	p._right._left = genaddr(p._right._left, _of.ANYINTREG);
	// The source address is made first, then the word is copied through an int temp to the target
	// address.
	Operand temp = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	makeaddr(p._right._left._operand);
	_compiler.addInsn( new IntelInstruction( (short) 84, temp , p._right._left._operand ) );
	makeaddr(p._left._operand);
	_compiler.addInsn( new IntelInstruction( (short) 84, p._left._operand , temp ) );
	p.lhs = 11;
        break;
    }


    case 258:/*stmt: callindirect(monenter(monexit(x86mrc[ebx],monenterClass(x86$64,seq(x86r32[edx],x86mem))),seq(x86r32[ebx],x86mem)))*/
   {
	Operand ptr;

	p._left = genmrc( p._left, _of.regs[3] );
	// The value is pinned to regs[3] in ptr, which the stub reads. Unlike rule 270, this stub call
	// declares no trashed registers. Rules 259 and 260 differ only in the stub they call.
	ptr = _of.getPtrPseudo( _of.regs[3], _of.ANYREG );
	move( ptr, p._left._operand );

	_compiler.addedStubCall = true;
	IntelInstruction tm;
	_compiler.addInsn( (tm = new IntelInstruction( (short) 50, _of.relocatedImmediate( 3670016 ) ) ) );
	tm.reads( ptr );
	p.lhs = 11;
        break;
    }


    case 259:/*stmt: callindirect(monenter(monexit(x86mrc[ebx],monenterClass(x86$64,seq(x86r32[edx],x86mem))),seq(x86r32[ebx],x86mem)))*/
   {
	Operand ptr;

	p._left = genmrc( p._left, _of.regs[3] );
	ptr = _of.getPtrPseudo( _of.regs[3], _of.ANYREG );
	move( ptr, p._left._operand );

	_compiler.addedStubCall = true;
	IntelInstruction tm;
	_compiler.addInsn( (tm = new IntelInstruction( (short) 50, _of.relocatedImmediate( 22020096 ) ) ));
	tm.reads( ptr );
	p.lhs = 11;
        break;
    }


    case 260:/*stmt: callindirect(monenter(monexit(x86mrc[ebx],monenterClass(x86$64,seq(x86r32[edx],x86mem))),seq(x86r32[ebx],x86mem)))*/
   {
	Operand ptr;

	p._left = genmrc( p._left, _of.regs[3] );
	ptr = _of.getPtrPseudo( _of.regs[3], _of.ANYREG );
	move( ptr, p._left._operand );

	_compiler.addedStubCall = true;
	IntelInstruction tm;
	_compiler.addInsn( (tm = new IntelInstruction( (short) 50, _of.relocatedImmediate( 21757952 ) ) ) );
	tm.reads( ptr );
	p.lhs = 11;
        break;
    }


    case 261:/*stmt: callindirect(seq(x86r32[ebp],x86mem),seq(x86r32[ebx],x86mem))*/
   {
	Operand ptr, ptr1, ptr2;

	p._left = genreg( p._left, _of.regs[5] );
	p._right = genreg( p._right, _of.regs[3] );
	ptr = _of.getPtrPseudo( _of.regs[5], _of.ANYREG );
	move( ptr, p._left._operand );
	ptr1 = _of.getPtrPseudo( _of.regs[3], _of.ANYREG );
	move( ptr1, p._right._operand );

	ptr2 = _of.getPtrPseudo( _of.regs[5], _of.ANYREG );

	// ptr is tested against itself, and the branch to bfail skips both stub calls.
	_compiler.addInsn( new IntelInstruction( (short) 112, ptr, ptr ) );

	IntelInstruction bfail = new IntelInstruction( (short) 2 );
	IntelInstruction bsucc = new IntelInstruction( (short) 2 );
	_compiler.addInsn( new IntelInstruction( (short) 81,
					  _of.branchTarget( bfail ) ));

	_compiler.addInsn( new IntelInstruction( (short) 4 ) );
	Operand stub = _of.getPseudo( _of.regs[0], 4, _of.ANYREG );
	_compiler.addedStubCall = true;
	IntelInstruction tm;
	_compiler.addInsn( (tm = new IntelInstruction( (short) 50, _of.relocatedImmediate( 21495808 ) ) ));
	tm.reads( ptr );
	tm.reads( ptr1 );
	// The first stub leaves its result in regs[0] (stub) and writes ptr2 (regs[5]). The second
	// stub, which reads ptr2, runs only when the test of stub does not branch to bsucc.
	tm.writes( stub );
	tm.writes( ptr2 );
	tm.trashes( _of.regs[1] );
	tm.trashes( _of.regs[2] );
	tm.trashes( _of.regs[3] );
	// Only the pointer temps are trashed here, not the non-pointer temps.
	trashPTemps(tm);

	_compiler.addInsn( new IntelInstruction( (short) 112, stub, stub ) );
	_compiler.addInsn( new IntelInstruction( (short) 75, _of.branchTarget( bsucc ) ));

	_compiler.addedStubCall = true;
	IntelInstruction tm2;
	_compiler.addInsn( (tm2 = new IntelInstruction( (short) 50, _of.relocatedImmediate( 4980736 ) ) ));
	tm2.reads( ptr2 );

	_compiler.addInsn( bsucc );
	_compiler.addInsn( new IntelInstruction( (short) 5 ) );
	_compiler.addInsn( bfail );
	p.lhs = 11;
        break;
    }


    case 262:/*stmt: vboundCheckArrayAccess(x86addr,x86imm)*/
   {
	p._left._left = genaddr(p._left._left, _of.ANYREG);
	p._right = genconst(p._right, _of.ANYINTREG);
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 51,
		p._left._left._operand,
		_of.constant( 0xff ) ) );
	_compiler.addInsn( new IntelInstruction( (short) 60,
				  _of.branchTarget( IntelJITCompiler.getlabel(p._labels[0]) ) ) );
	p.lhs = 11;
        break;
    }


    case 263:/*stmt: vboundCheckArrayAccess(x86addr,x86imm)*/
   {
	p._left._left = genaddr(p._left._left, _of.ANYREG);
	p._right = genconst(p._right, _of.ANYINTREG);
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 51,
		p._left._left._operand,
		_of.constant( 0xff ) ) );
	_compiler.addInsn( new IntelInstruction( (short) 61,
				  _of.branchTarget( IntelJITCompiler.getlabel(p._labels[0]) )
		    ));
	p.lhs = 11;
        break;
    }


    case 264:/*stmt: vboundCheckArrayAccess(x86addr,x86imm)*/
   {
	p._left._left = genaddr(p._left._left, _of.ANYREG);
	p._right = genconst(p._right, _of.ANYINTREG);
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 51, p._left._left._operand, _of.constant( 0xff ) ) );
	_compiler.addInsn( new IntelInstruction(
			  (short) 59,
				  _of.branchTarget( IntelJITCompiler.getlabel(p._labels[0]) ) ) );
	p.lhs = 11;
        break;
    }


    case 265:/*stmt: vboundCheckArrayAccess(x86addr,x86imm)*/
   {
	p._left._left = genaddr(p._left._left, _of.ANYREG);
	p._right = genconst(p._right, _of.ANYINTREG);
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 51, p._left._left._operand, _of.constant( 0xff ) ) );
	_compiler.addInsn( new IntelInstruction( (short) 58, _of.branchTarget( IntelJITCompiler.getlabel(p._labels[0]) ) ));
	p.lhs = 11;
        break;
    }


    case 266:/*stmt: vboundCheckArrayAccess(x86addr,x86imm)*/
   {
	p._left._left = genaddr(p._left._left, _of.ANYREG);
	p._right = genconst(p._right, _of.ANYINTREG);
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 51, p._left._left._operand, _of.constant( 0xff ) ) );
	_compiler.addInsn( new IntelInstruction( (short) 75, _of.branchTarget( IntelJITCompiler.getlabel(p._labels[0]) ) ));
	p.lhs = 11;
        break;
    }


    case 267:/*stmt: vboundCheckArrayAccess(x86addr,x86imm)*/
   {
	p._left._left = genaddr(p._left._left, _of.ANYREG);
	p._right = genconst(p._right, _of.ANYINTREG);
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 51, p._left._left._operand, _of.constant( 0xff ) ) );
	_compiler.addInsn( new IntelInstruction( (short) 81, _of.branchTarget( IntelJITCompiler.getlabel(p._labels[0]) ) ));
	p.lhs = 11;
        break;
    }


    case 268:/*stmt: vUseCheck*/
   {
	IntelInstruction temp;

	_compiler.addInsn( new IntelInstruction( (short) 51, _of.relocated( 1835008 ), _of.constant( 0xff ) ) );
	IntelInstruction synthLabel = new IntelInstruction( (short) 2 );
	_compiler.addInsn( new IntelInstruction( (short) 81, _of.branchTarget( synthLabel ) ));
	_compiler.addInsn( new IntelInstruction( (short) 4 ) );
	_compiler.addedStubCall = true;
	_compiler.addInsn(
            (temp = new IntelInstruction( (short) 50, _of.relocatedImmediate( 6291456 ) ) ));
	// The branch to synthLabel skips this stub, which trashes every register and the pointer
	// temps.
	temp.trashes( _of.ANYREG );
	trashPTemps(temp);
	_compiler.addInsn( new IntelInstruction( (short) 5 ) );
	_compiler.addInsn( synthLabel);
	p.lhs = 11;
        break;
    }


    case 269:/*stmt: nullCheckAccess(x86mrc[ecx])*/
   {
	p._left = genmrc(p._left, _of.ANYREG);
	// Code is emitted only when _no_sigsegv is set; otherwise this statement produces nothing.
	if( _dbv._compiler._no_sigsegv )
	{
	    IntelInstruction synthLabel = new IntelInstruction( (short) 6 );

	    // A real register is tested directly; any other operand is copied to a pointer pseudo
	    // first.
	    if (isRealReg(p._left._operand)) {
	    	_compiler.addInsn(
        	    new IntelInstruction( (short) 112,
                                p._left._operand, p._left._operand ) );
	    } else {
		Operand mem = _of.getPtrPseudo(_of.ANYREG, _of.ANYREG);
		move(mem, p._left._operand);
	    	_compiler.addInsn(
        	    new IntelInstruction( (short) 112, mem, mem ) );
	    }
	    _compiler.addInsn( new IntelInstruction( (short) 75,
					      _of.branchTarget( synthLabel ) ));
	    _compiler.addInsn( new IntelInstruction( (short) 4 ) );
	    _compiler.addedStubCall = true;
	    _compiler.addInsn(
		new IntelInstruction( (short) 50,
			_of.relocatedImmediate( 8126464 )));
	    _compiler.addInsn( synthLabel);
	}
	p.lhs = 11;
        break;
    }


    case 270:/*stmt: args64(x86reg,x86reg)*/
   {
	p._left = genreg(p._left, _of.regs[3]);
	p._right = genreg(p._right, _of.regs[5]);
	// Both operands are pinned, to regs[3] and regs[5]. The stub trashes every register and the
	// pointer temps.
	Operand ptr1 = _of.getPtrPseudo(_of.regs[3], _of.regs[3]);
	Operand ptr2 = _of.getPtrPseudo(_of.regs[5], _of.regs[5]);
	move(ptr1, p._left._operand);
	move(ptr2, p._right._operand);
	_compiler.addedStubCall = true;
	IntelInstruction tm;
	_compiler.addInsn( (tm = new IntelInstruction( (short) 50, _of.relocatedImmediate( 21233664 ) ) ));
	tm.reads( ptr1 );
	tm.reads( ptr2 );
	tm.trashes(_of.ANYREG);
	trashPTemps(tm);
	p.lhs = 11;
        break;
    }


    case 271:/*stmt: exitRegion(dstfpreg,x86reg)*/
   {
	spill_hw_regs(_of.ANYFPREG);

	p._left = genreg(p._left, _of.regs[3]);
	Operand tmp = _of.getPtrPseudo(_of.regs[3], _of.regs[3]);
	_compiler.addInsn( new IntelInstruction( (short) 84, tmp, p._left._operand ) );
	_compiler.addInsn( new IntelInstruction( (short) 10, _of.dwBaseReg( 42, tmp ), _of.constant(9) ) );

	IntelInstruction synthLabel = new IntelInstruction( (short) 2 );
	_compiler.addInsn( new IntelInstruction( (short) 81,
					      _of.branchTarget( synthLabel ) ));
	_compiler.addInsn( new IntelInstruction( (short) 4 ) );
	_compiler.addedStubCall = true;
	IntelInstruction temp;
	_compiler.addInsn(
          (temp = new IntelInstruction( (short) 50, _of.relocatedImmediate( 20447232 ))));
	// This stub trashes every register and reads tmp, which is pinned to regs[3].
	temp.trashes( _of.ANYREG );
	temp.reads( tmp );
	trashPTemps(temp);
	_compiler.addInsn( new IntelInstruction( (short) 5 ) );
	_compiler.addInsn( synthLabel);
	p.lhs = 11;
        break;
    }


    case 272:/*stmt: compare_fl(seq(x86fpval,x86fpval),x86rc)*/
   {
	p._left._left = genfpval(p._left._left, _of.ANYFPREG);

	p._left._right = genfpval(p._left._right, _of.ANYFPREG);
	p._right = genconst(p._right, _of.ANYINTREG);

	compareFloatAndJump(true, p, p._left._left, p._left._right,
			  false, false, false, true);
	p.lhs = 11;
        break;
    }


    case 273:/*stmt: vstoreIntCheckArrayAccess(x86reg,x86mr)*/
   {
	p._left = genreg(p._left, _of.ANYINTREG);
	p._right = genmr(p._right, _of.ANYREG);
	// Under jvmdi, a failing check calls a stub with the index in regs[0]. Otherwise the branch
	// goes to the shared arraybounds0 label, which the epilog rule retargets.
	if (_dbv.jit_jvmdi) {

	    Operand index = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	    _compiler.addInsn( new IntelInstruction( (short) 84, index, p._left._operand ) );
	    Operand max = p._right._operand;
	    _compiler.addInsn( new IntelInstruction( (short) 157, index, max ) );
	    IntelInstruction synthLabel = new IntelInstruction( (short) 6 );
	    _compiler.addInsn( new IntelInstruction( (short) 55,
		_of.branchTarget( synthLabel ) ));
	    _compiler.addInsn( new IntelInstruction( (short) 4 ) );
	    Operand result = _of.getPseudo( _of.regs[0], 4, _of.ANYREG );
	    _compiler.addInsn( new IntelInstruction(
		(short) 84,
		result, index
	     ) );
	    _compiler.addedStubCall = true;
	    IntelInstruction temp;
	    _compiler.addInsn(
		(temp = new IntelInstruction(
		    (short) 50, _of.relocatedImmediate( 5767168 )))
			     );
	    temp.reads( result );
	    _compiler.addInsn( synthLabel);
	} else {
	    // the shared bounds target is resolved after code generation
	    if (arraybounds0 == null) {
                arraybounds0 = new IntelInstruction( (short) 2 );
	    }

	    Operand index = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	    _compiler.addInsn( new IntelInstruction( (short) 84, index, p._left._operand ) );
	    Operand max = p._right._operand;
	    _compiler.addInsn( new IntelInstruction( (short) 157, index, max ) );
	    _compiler.addInsn( new IntelInstruction( (short) 66,
                        _of.branchTarget( arraybounds0 ) ));
	}
	p.lhs = 11;
        break;
    }


    case 274:/*stmt: vstoreAddressCheckArrayAccess(x86reg,x86mr)*/
   {
	p._left = genreg(p._left, _of.ANYINTREG);
	p._right = genmr(p._right, _of.ANYREG);


	if (arraybounds1 == null) {
	    arraybounds1 = new IntelInstruction( (short) 2 );
	}

	Operand index = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	_compiler.addInsn( new IntelInstruction( (short) 84, index, p._left._operand ) );
	Operand max = p._right._operand;
	_compiler.addInsn( new IntelInstruction( (short) 157, index, max ) );
	_compiler.addInsn( new IntelInstruction( (short) 66,
			  _of.branchTarget( arraybounds1 ) ));

	p.lhs = 11;
        break;
    }


    case 275:/*stmt: vstoreConstantIntCheckArrayAccess(x86reg,seq(x86mrc,imm))*/
   {
	p._left = genreg(p._left, _of.ANYINTREG);
	p._right._left = genmrc(p._right._left, _of.ANYINTREG);
	int len = (int)p._right._right._value;

	if (indexbounds0 == null) {
	    indexbounds0 = new IntelInstruction( (short) 2 );
	}

	Operand index = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	_compiler.addInsn( new IntelInstruction( (short) 84, index, p._left._operand ) );
	Operand max = p._right._left._operand;

	// For len 1 the bound is used as is. Otherwise a copy combined with len - 1 is used; for
	// example, len 4 uses the constant 3. The original max operand is left unchanged.
	if (len != 1) {
	    Operand max2 = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	    _compiler.addInsn( new IntelInstruction( (short) 84, max2, max ) );
	    _compiler.addInsn( new IntelInstruction( (short) 111, max2, _of.constant(len - 1) ) );
	    max = max2;
	}

	_compiler.addInsn( new IntelInstruction( (short) 157, index, max ) );
	_compiler.addInsn( new IntelInstruction( (short) 66,
	  _of.branchTarget( indexbounds0 ) ));

	p.lhs = 11;
        break;
    }


    case 276:/*stmt: allocFrame(x86reg,seq(x86reg,x86reg))*/
   {
	p._left = genreg(p._left, _of.ANYINTREG);
	p._right._left = genreg(p._right._left, _of.ANYINTREG);
	p._right._right = genreg(p._right._right, _of.ANYINTREG);
	Operand temp = _of.getPseudo(_of.ANYREG, 4, _of.ANYREG);
	move(temp, p._right._right._operand);
	// The values are pushed in the order right.right, right.left, left, so p._left is nearest the
	// stack top when the stub runs. A single temp serves all three pushes.
	_compiler.addInsn( new IntelInstruction( (short) 97, temp ) );

	move(temp, p._right._left._operand);
	_compiler.addInsn( new IntelInstruction( (short) 97, temp ) );
	move(temp, p._left._operand);
	_compiler.addInsn( new IntelInstruction( (short) 97, temp ) );

	_compiler.addedStubCall = true;
	IntelInstruction tm;
	_compiler.addInsn( (tm = new IntelInstruction( (short) 50,
			  _of.relocatedImmediate( 11272192 ) ) ));
	tm.trashes( _of.ANYREG );
	// pop the three pushed arguments
	_compiler.addInsn( new IntelInstruction( (short) 116, _esp, _of.constant( 12 ) ) );
	p.lhs = 11;
        break;
    }


    case 277:/*stmt: vstoreAddressCheck(x86reg,x86mrc)*/
   {
	// A vreg store with no uses is rejected as an internal error.
	if (p._left._usect == 0) {
	    throw new InternalError( "x86.jburg: VREG with no uses." );
	}
	if (p._left._operand == null) {
	    Operand opCC = p._left._isresult ? _of.regs[0] : _of.ANYINTREG;
	    p._right = genmrc(p._right, opCC);
	    p._left._operand = _of.getVregPseudo(opCC, opCC, false);
	    IntelInstruction tm;
	    _compiler.addInsn( (tm = new IntelInstruction( (short) 84,
		p._left._operand,
		p._right._operand ) ) );

	    // record last assignment.
	    p._left._operand.src =  tm;
	    if (p._left._isresult)
	    	lastresult = p._left._operand;
	    IntelOperand.set_vregosity(p._left._operand._val);
	} else {
	  p._right = genmrc(p._right,
	      p._left._operand._target);
	  _compiler.addInsn( new IntelInstruction( (short) 84,
		p._left._operand,
		p._right._operand ) );
	}
	p.lhs = 11;
        break;
    }


    case 278:/*stmt: MONITOR_ENTER_DEBUG(rx86)*/
   {
	p._left = genreg(p._left, _of.regs[ 3 ]);
	Operand mt2 = _of.getPtrPseudo(_of.regs[3], _of.ANYREG);
	move(mt2, p._left._operand);
	// A p._value of 1 adds a null check on mt2 before the stub call.
	if (p._value == 1L) {
	    throwIfNull(mt2);
	}
	_compiler.addedStubCall = true;
	IntelInstruction tm;
	_compiler.addInsn( (tm = new IntelInstruction( (short) 50, _of.relocatedImmediate( 20709376 ) ) ));
	tm.reads( mt2 );
	tm.trashes( _of.ANYREG );
	trashPTemps(tm);
	p.lhs = 11;
        break;
    }


    case 279:/*stmt: MONITOR_EXIT_DEBUG(rx86)*/
   {
	p._left = genreg(p._left, _of.regs[ 3 ]);
	Operand mt3 = _of.getPtrPseudo(_of.regs[3], _of.ANYREG);
	move(mt3, p._left._operand);
	_compiler.addedStubCall = true;
	IntelInstruction tm;
	_compiler.addInsn( (tm = new IntelInstruction( (short) 50, _of.relocatedImmediate( 20971520 ) ) ));
	tm.reads( mt3 );
	tm.trashes( _of.ANYREG );
	trashPTemps(tm);
	p.lhs = 11;
        break;
    }


    case 280:/*stmt: convertTo64(x86fpval)*/
   {
	p._right = genfpval(p._right, _of.ANYFPREG);
	if (p._left._operand == null) {
	    if (p._left._usect == 1) {
		p._right._usect--;
	    } else {
		    if ((p._right._operand.isActualFPReg() || p._right._operand.isSpilledFP()) &&
			p._right._usect == 1) {
			p._left._operand = p._right._operand;
		    } else {
			p._left._operand = FLOAD(false, p._right);
			p._right._usect--;
		    }
	            IntelOperand.set_vregosity(p._left._operand._val);
	    }
		if (p._right._usect == 0) {
		    if (p._right._operand.isActualFPReg()) {
		    	putFPReg(p._right._operand);
		    }
		}
	} else {
	    if (p._left._operand.isSpilledFP()) {
		movetotos(p._right, p._right._operand);
		// Slots of size 8 and smaller slots use different store opcodes. Both pop the FP stack, so
		// FPUSP drops by one.
		if( p._left._operand._size == 8 ) {
		    _compiler.addInsn(
                              new IntelInstruction(
                               (short) 40, p._left._operand._reg ) );
		} else
		  _compiler.addInsn(
                              new IntelInstruction(
								(short) 39
								,p._left._operand._reg ) );
		FPUSP--;
	    } else {
		Operand temp = _of.getPseudo(_of.ANYINTREG);
	    	_compiler.addInsn(
                              new IntelInstruction(
				(short) 84, temp, p._right._operand ) );
	    	_compiler.addInsn(
                              new IntelInstruction(
				(short) 84, p._left._operand, temp ) );
	    }
	}
	p.lhs = 11;
        break;
    }


    case 281:/*stmt: vcatchentry*/
   {
        _compiler.addedStubCall = true;
	_compiler.usesCStack = true;
	spill_hw_regs(_of.ANYFPREG);

	// Every local and argument slot is marked as written by the handler call, so no earlier value
	// of them is assumed to survive the entry to the handler.
	Instruction temp =
	    _compiler.addInsn(
		new IntelInstruction( (short) 50,
			_of.branchTarget( IntelJITCompiler.getlabel(p._labels[0]) ) ) );
	trashPTemps(temp);
	trashNPTemps(temp);

	Method m = _dbv._method;
	int nlocals = m.max_p_locals - _dbv.num_p_args;
	int nnplocals = m.max_np_locals - _dbv.num_np_args;

	for (int i = 0; i < nlocals; i++)
	{
	    temp.writes(
		_sof.getStackOperand(i*4, StackOperand.regs[4]) );
	}

	for (int i = 0; i < nnplocals; i++)
	{
	  temp.writes(
	 	_sof.getStackOperand(i*4, StackOperand.regs[5] ) );
	}

	int numPArgs = _dbv.num_p_args, numNPArgs = _dbv.num_np_args;
	// conservative writes to liveArgs.
	for (int i = 0; i < numPArgs; i++)
	{
	    temp.writes( _sof.getStackOperand(i*4, StackOperand.regs[2]) );
	}

	for (int i = 0; i < numNPArgs; i++)
	{
	  temp.writes( _sof.getStackOperand(i*4, StackOperand.regs[3]) );
	}
	p.lhs = 11;
        break;
    }


    case 282:/*stmt: TABLESWITCH_IMPLICIT(vfcatlastj(x86reg))*/
   {
	p._left = genreg(p._left, _of.ANYINTREG);
	Operand temp = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	move(temp, p._left._operand);

	IntelInstruction synthLabel = new IntelInstruction( (short) 6 );

	// the call pushes the address of the inline label table
	_compiler.addInsn( new IntelInstruction( (short) 50,
                          _of.branchTarget( synthLabel ) ));

	_compiler.addInsn( new IntelInstruction( (short) 4 ) );
	_compiler.addInsn( new IntelInstruction( (short) 3,
		_of.dagArray(p._labels) ) );

	_compiler.addInsn( synthLabel);
	// temp0 is filled right after the call that pushes the table address. It is then offset by
	// temp and used as the branch target.
	Operand temp0 = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	_compiler.addInsn( new IntelInstruction( (short) 94, temp0 ) );

  	int factor = (int)p._right._value;
	// factor 0, 1 and 2 select index scales 1, 2 and 4, that is 1 << factor. Any other factor
	// first changes temp in place, by an opcode chosen on its sign with the magnitude as constant,
	// and then uses scale 1.
	switch( factor )
	{
	case 0:
	    _compiler.addInsn( new IntelInstruction( (short) 116,
                                       temp0, _of.indexed(temp0,1,temp) ) );
	    break;
	case 1:
	    _compiler.addInsn( new IntelInstruction( (short) 116,
                                       temp0, _of.indexed(temp0,2,temp) ) );
	    break;
	case 2:
	    _compiler.addInsn( new IntelInstruction( (short) 116,
                                       temp0, _of.indexed(temp0,4,temp) ) );
	    break;
	default:
	    if( factor < 0 )
		_compiler.addInsn( new IntelInstruction( (short) 106,
			    temp,
                            _of.constant( -factor ) ) );
	    else
		_compiler.addInsn( new IntelInstruction( (short) 103,
			    temp,
                            _of.constant( factor ) ) );
	    _compiler.addInsn( new IntelInstruction( (short) 116,
                                       temp0, _of.indexed(temp0,1,temp ) ) );
	    break;
	}
	_compiler.addInsn( new IntelInstruction( (short) 82, temp0) );
	p.lhs = 11;
        break;
    }


    case 283:/*stmt: vabruptCleanup*/
   {

	// The inline label table is emitted only when there are labels.
	if( p._labels.length != 0 )
	{
	    _compiler.addedStubCall = true;
	    IntelInstruction synthLabel = new IntelInstruction( (short) 6 );

	    _compiler.addInsn( new IntelInstruction( (short) 50,
                        _of.branchTarget( synthLabel ) ));

	    _compiler.addInsn( new IntelInstruction( (short) 4 ) );
	    _compiler.addInsn( new IntelInstruction( (short) 3,
		_of.dagArray(p._labels) ) );
	    _compiler.addInsn( synthLabel);
	}

	// This zero word is pushed under the same condition for which the epilog adjusts _esp.
	if( (_dbv._exceptions.length > 0) ||
	      _dbv.canThrowException )
	{
	    _compiler.addInsn( new IntelInstruction( (short) 97,
		_of.constant( 0 ) ) );
	}
	p.lhs = 11;
        break;
    }


    case 284:/*stmt: seq(hookopcall(x86imm),init[](x86anyregc))*/
   {
	// && binds tighter than ||. _esp is saved at [_npap + 8] when there are handlers and
	// p._left._value is 8, or whenever canThrowException is set. Otherwise 0 is stored there if
	// there are handlers, the method is not a leaf, or it has preemption. A preemption-free leaf
	// without handlers stores nothing.
	if( ((_dbv._exceptions.length > 0) &&
	     ((p._left._value == 8L)
	      ))|| _dbv.canThrowException)
	{
	    _compiler.usesCStack = true;
	    // save %esp if we have exception handler.
	    _compiler.addInsn( new IntelInstruction( (short) 84,
		_of.dwBaseReg( 8, _npap ),
		_esp) );
	}
	else if( ((_dbv._exceptions.length > 0) ||
	         !_dbv._leafMethod ) ||
		 _dbv._hasPreemption )
	{
       	_compiler.addInsn( new IntelInstruction( (short) 84,
						       _of.dwBaseReg( 8, _npap ),
						       _of.constant( 0 ) ) );
	}
	p.lhs = 11;
        break;
    }


    case 285:/*stmt: compare_fg(seq(x86fpval,x86fpval),x86rc)*/
   {
	p._left._left = genfpval(p._left._left, _of.ANYFPREG);

	p._left._right = genfpval(p._left._right, _of.ANYFPREG);
	p._right = genconst(p._right, _of.ANYINTREG);

	compareFloatAndJump(false, p, p._left._left, p._left._right,
			  true, false, false, true);
	p.lhs = 11;
        break;
    }


default:

	throw new InternalError("stmt: no jburg rule for " + p);
	}
	return p;
    }
}

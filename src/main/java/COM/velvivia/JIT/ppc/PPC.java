/*
 * Selects and emits PowerPC instructions for a method's DAG statements with a cost-based rule
 * matcher. label walks the statement list. labelNode labels each node bottom up through
 * recordMatches, which records rules and costs per nonterminal. genstmt then reduces the statement
 * top down: each gen method switches on its recorded rule and appends PPCInstruction objects to
 * _compiler. A node's lhs caches the nonterminal it was last reduced to, so a shared node emits
 * code once. Rule 176 must create epilogLabel before any return. Rule 217 then allocates
 * registers, sizes the frame, inserts the prolog and places pending bounds-check stubs.
 */
package COM.velvivia.JIT.ppc;
import COM.velvivia.JIT.DAGBytecodeVisitor;
import COM.velvivia.JIT.DAGNode;
import COM.velvivia.JIT.Instruction;
import COM.velvivia.JIT.JITOffsets;
import COM.velvivia.JIT.Operand;
import COM.velvivia.JIT.StackOperand;
import COM.velvivia.JIT.StackOperandFactory;
import COM.velvivia.JIT.Allocator;
import COM.velvivia.PercClassLoader.Method;
import COM.velvivia.PercClassLoader.NativeOrDebugMethod;

// PowerPC code generator.
class PPC implements JITOffsets {

	//
	// Operand accessor methods:
	//

	final Operand regs (long n) { return _of.regs[(int)n]; }
	/**
	 * Both overloads index the factory's fixed register table. The long form serves callers that
	 * build an index from a node's long _value, such as regs(32L + value). Indices from 32 up name
	 * floating-point registers, as the FP local cases that add 32 to a local number show.
	 */
	final Operand regs (int n) { return _of.regs[n]; }

	//
	//	Instance Variables
	//
    /**
     * Whether short stub calls are generated (system property jit.ppc.shortStubCalls).
     */
    public static boolean generate_shortStubCalls = "true".equals(System.getProperty("jit.ppc.shortStubCalls"));
    /**
     * True only when the system property jit.overflow is exactly "false". In the epilog rule it is
     * or-ed with the whole leaf-method test, so on its own it drops the frame.
     */
    private static boolean elide_overflow = "false".equals(System.getProperty("jit.overflow"));
    /** An operand factory that we can use to create new Operands when needed */
	PPCOperandFactory _of;
	/**
	 * Builds frame-slot operands. Each getStackOperand call pairs a byte offset with a
	 * StackOperand.regs entry naming a frame region; these are the same region indices whose sizes
	 * rule 217 stores in _of.regionSizes.
	 */
	StackOperandFactory _sof;
    /**
     * Per-operand targets for array-bound failures, indexed by the _val of the operand the failing
     * compare tested. Entries start null, are created while rule 217 reroutes branches, and are
     * nulled again at the end of that rule, so each method starts empty.
     */
    PPCInstruction[] arraybounds = new PPCInstruction[32];
    /**
     * Index-bound counterpart of arraybounds, filled and cleared the same way. insertArrayBounds
     * pairs its entries with stub 44 rather than stub 22.
     */
    PPCInstruction[] indexbounds = new PPCInstruction[32];
	/**
	 * Shared branch targets created lazily by the first check of each kind. arraybounds0 (rule
	 * 239) and indexbounds0 (rule 201) are later split per operand into the arrays above.
	 * arraybounds1 (rule 240) stays a single target whose stub call gets no operand copy.
	 */
	protected PPCInstruction arraybounds0, arraybounds1, indexbounds0;
	/**
	 * Pseudos pinned to regs(3) and regs(4) that hold the method result, set by result VREG
	 * assignments and by calls. The next return branch (rule 190) marks them read and then clears
	 * them.
	 */
	protected Operand lastresult, lastresultHi;
    /** The compiler, in order to register stubcalls, etc */
    PPCJITCompiler _compiler;
    /**
     * Source of the statement list and of per-method facts read throughout: frame sizes, argument
     * counts, the exception table, leaf and debug flags, and the first free local integer and FP
     * register numbers.
     */
    DAGBytecodeVisitor _dbv;
	/**
	 * Created by rule 176 and placed by rule 217. Every return branch (rule 190) targets it, so
	 * rule 176 has to be generated before any return statement.
	 */
	PPCInstruction epilogLabel;
    boolean softFP; // Generate soft floating point?

	// Marks every non-pointer stack temporary as written by the instruction.
	private void trashNPTemps(Instruction insertFollowing)
	{
        // Each slot is 4 bytes, so max_np_stack 3 marks offsets 0, 4 and 8 of region 7, shown as
        // nptemps in debug output. Marking them written tells the allocator that no value kept
        // there survives the instruction.
        short max_np_stack = _dbv._method.max_np_stack;
	    for (int i = 0; i < max_np_stack; i++) 
		    insertFollowing.writes(_sof.getStackOperand(i * 4, StackOperand.regs[7]));
	};
	// Marks every pointer stack temporary as written by the instruction.
	private void trashPTemps(Instruction insertFollowing)
	{
        // Same as trashNPTemps for region 6, shown as ptemps in debug output. Stub calls that may
        // change pointer temporaries use this; for example, max_p_stack 2 marks offsets 0 and 4.
        short max_p_stack = _dbv._method.max_p_stack;
	    for (int i = 0; i < max_p_stack; i++)
		    insertFollowing.writes(_sof.getStackOperand(i * 4, StackOperand.regs[6]));
	};
	/**
	 * Constructor for PPC class
	 * @param compiler PPCJITCompiler to use.
	 * @param dbv Related DagBytecodeVisitor.
	 * @param pof PPCOperandFactory to use.
	 * @param sof StackOperandFactory to use.
	 * @param hard true for hardware floating point, false for soft floating point.
	 */
	PPC(PPCJITCompiler compiler, DAGBytecodeVisitor dbv, PPCOperandFactory pof, StackOperandFactory sof, boolean hard) {
        _compiler = compiler;
        _of = pof;
        _sof = sof;
        _dbv = dbv;
        // softFP is the inverse of hard. It decides in genfreg, genreg and genstmt whether float
        // values live in integer registers and go through fpuEMUCall. It also changes many costs
        // in recordMatches, where 10000 shuts out rules that need FP registers.
        softFP = !hard;
	}

    /**
     * Labels and generates code for each of the statement nodes of the DAGBytecodeVisitor attached to the PPC module.
     */
	void label() {
		DAGNode codeNode, next;
		_dbv.validateForest();

		// label each statement
		_dbv.validateForest();					// just to make sure

		// The code list is circular with _codeList as head, so the walk stops on reaching the head
		// again. next is read before removeFromCodeList so the walk does not depend on codeNode's
		// links after it leaves the list.
		for (codeNode=_dbv._codeList.next; (codeNode!=_dbv._codeList) ; codeNode=next) {
			next=codeNode.next;
			_dbv.removeFromCodeList(codeNode);
			// Labelling has to come before genstmt: genstmt reads the _ruleNT_8 slot that
			// recordMatches fills for the statement, and the child slots of every node below it.
			labelNode(codeNode);
			if (PPCJITCompiler._jit_debug)
				_compiler.addInsn( new PPCInstruction(codeNode.toString()) );
			// ANYINTREG becomes genstmt's macro preference. Rules that evaluate a child only for
			// its effect pass it on, and the VREG rules use it for the target of a new pseudo.
			genstmt(codeNode,_of.ANYINTREG);
		}

	}

    /**
     * Duplicates an operand by moving it into a new pseudo register.
     * @param opr Operand to be duplicated.
     * @return The resultant Operand (different from the original)
     */
	Operand dup(Operand opr)
	{
		// The copy keeps the source's size and pointer flag (the last getPseudo argument), so a
		// pointer value stays marked as a pointer for the allocator.
		Operand ret = _of.getPseudo(_of.ANYINTREG, opr._size, _of.ANYINTREG, opr._isPtr);
		// Opcode 97 is the register copy used throughout this file, for example to place stub
		// arguments in pinned pseudos and to give each binary rule fresh inputs.
		_compiler.addInsn(new PPCInstruction((short) 97, ret, opr));
		return ret;
	}

    /**
     * Used for tidying inline code (PUTFIELD, GETFIELD, ARRAY, etc) to
     * generate the actual calls required for arraybounds and
     * indexbounds.
     *
     * @param insertFollowing Instruction after which the required code is added in the
     * inslist of the PPCJITCompiler attached to the PPC module.
     */
    public void insertArrayBounds(Instruction insertFollowing)
    {
        // Redirects addInsn so the stub sequences land right after insertFollowing. Rule 217
        // passes either a branch that does not fall through or the last instruction, so these
        // sequences are entered only by jumping to their labels.
        _compiler.insertFollowing = insertFollowing;

        // seqnext stays null until a label is linked into the instruction list. This test
        // therefore emits each pending target once, even though rule 217 calls this method after
        // every such branch and again at the end.
        if (arraybounds1 != null && arraybounds1.seqnext == null) {
            _compiler.addInsn(arraybounds1);
            // The single arraybounds1 target calls stub 26 with no argument copy.
            _compiler.addStubCall(_of.relocated(26));
        }
        // i is the operand _val that rule 217 found in the compare before the branch. Example: i =
        // 5 emits the label, a copy of regs(5) into regs(3), then stub 22.
        for (int i=0; i<arraybounds.length; i++) {
            if (arraybounds[i] != null && arraybounds[i].seqnext == null) {
                _compiler.addInsn(arraybounds[i]);
                // When the tested value already has index 3, it is in regs(3) and the copy is
                // skipped.
                if (i != 3)
                    _compiler.addInsn(new PPCInstruction((short) 97, regs (3), regs (i)));
                _compiler.addStubCall(_of.relocated(22));
            }
        }
        // Index-bound targets follow the same pattern but call stub 44.
        for (int i=0; i<indexbounds.length; i++) {
            if (indexbounds[i] != null && indexbounds[i].seqnext == null) {
                _compiler.addInsn(indexbounds[i]);
                if (i != 3)
                    _compiler.addInsn(new PPCInstruction((short) 97, regs (3), regs (i)));
                _compiler.addStubCall(_of.relocated(44));
            }
        }
        // Reset the insertFollowing to point at the end of the inslist.
        _compiler.insertFollowing = _compiler.inslist.seqprior;

    }

	/**
	 * Labels an individual DAGNode statement.
	 * It recurses on the DAGNode 'left' and 'right' related DAGNodes
	 * and then records the rule matches of the node.
	 * @param node The node associated with the labelling process. Most commonly
	 * a top level node of the DAG as created by the DAGBytecode visitor.
	 * @see COM.velvivia.JIT.DAGBytecodeVisitor
	 */
	void labelNode(DAGNode node) {
		// -2 marks a node that has not been labelled yet
		if (node != null && node._ruleNT_0 == -2) {
		    // Children are labelled first because recordMatches reads their rule slots and costs.
		    // A node reached through two parents is labelled once, since recordMatches replaces
		    // the -2 marker with -1 or a rule number.
		    labelNode(node._left);
		    labelNode(node._right);
			recordMatches(node);
		}
	}
	/**
	 * Base Index tuple generation routine.
	 * It makes and emits the instructions for a base index grammar rule.
	 * @param node original DAGNode to be transformed through this rule.
	 * @param preferred The client (parent) operand's requested register type i.e.  ANYINTREG.
	 * @return The resultant node.
	 * @see COM.velvivia.JIT.DAGBytecodeVisitor
	 */
	DAGNode genbaseindex(DAGNode node, Operand preferred) {
		// lhs names the nonterminal the node was last reduced to; 0 is baseindex here. A second
		// request for the same form reuses the operand instead of emitting code again.
		if (node.lhs == 0)
			return node;
		switch (node._ruleNT_0) {
            case 0:
			{
				// The base is asked for as a pointer register and the index as an int register
				// before both are copied into the tuple.
				genreg(node._left, _of.ANYPTRREG); genreg(node._right, _of.ANYINTREG);
				// Dup the target regiaters, in order to support
				// Having multiple uses of the same tuple.
				Operand b = dup(node._left._operand);
				Operand o = dup(node._right._operand);
				node._operand=_of.baseIndex(b,o);
				node.lhs = 0;
				return node;
			}
			default:
				throw new InternalError("baseindex: no jburg rule for " + node);
		}
	}
	/**
	 * Base Offset tuple generation routine.
	 * It makes and emits the instructions for a base offset grammar rule.
	 * @param node original DAGNode to be transformed through this rule.
	 * @param preferred The client (parent) operand's requested register type i.e.  ANYINTREG.
	 * @return The resultant node.
	 * @see COM.velvivia.JIT.DAGBytecodeVisitor
	 */
	DAGNode genbaseoffset(DAGNode node, Operand preferred) {
		Operand t3;
		// Nonterminal 1 is the base-plus-offset address form. The early return makes a shared
		// address node emit its code once.
		if (node.lhs == 1)
			return node;
		switch (node._ruleNT_1) {
            case 1:
            {
                // Rules 1 to 7 and 11 address a frame slot at byte offset _value in one region,
                // with no instruction emitted. They set usesNPAP or usesPAP for the area whose
                // pointer the prolog must provide. Rule 1 uses region 3, shown as npargs.
                _compiler.usesNPAP = true;
                node._operand = _sof.getStackOperand((int) node._value, StackOperand.regs[3]);
                node.lhs = 1;
                break;
            }
            case 2:
            {
                _compiler.usesNPAP = true;
                // Rule 2 uses region 9, shown as npmaf. Rule 217 sizes it at 24 bytes, or 28 when
                // the method has exception handlers.
                node._operand = _sof.getStackOperand((int) node._value, StackOperand.regs[9]);
                node.lhs = 1;
                break;
            }
            case 3:
            {
                _compiler.usesPAP = true;
                // Rule 3 uses region 2, shown as pargs, and needs the pointer area.
                node._operand = _sof.getStackOperand((int) node._value, StackOperand.regs[2]);
                node.lhs = 1;
                break;
            }
            case 4:
            {
                _compiler.usesPAP = true;
                // Rule 4 uses region 6, shown as ptemps.
                node._operand = _sof.getStackOperand((int) node._value, StackOperand.regs[6]);
                node.lhs = 1;
                break;
            }
            case 5:
            {
                _compiler.usesPAP = true;
                // Rule 5 uses region 4, shown as plocals.
                node._operand = _sof.getStackOperand((int) node._value, StackOperand.regs[4]);
                node.lhs = 1;
                break;
            }
            case 6:
            {
                _compiler.usesNPAP = true;
                // The locals area excludes the arguments. Example: max_np_locals 5 and num_np_args
                // 2 leave 12 bytes, so offset 8 passes (8 + 4 = 12) and offset 12 throws.
                if ((int) node._value + 4 > ((_dbv._method.max_np_locals) - _dbv.num_np_args) * 4)
                    throw new InternalError(
                        "PPC.jburg: LOCALNP "
                            + node._value
                            + " used but nplocal area is only "
                            + ((_dbv._method.max_np_locals) - _dbv.num_np_args) * 4
                            + " bytes");
                node._operand = _sof.getStackOperand((int) node._value, StackOperand.regs[5]);
                node.lhs = 1;
                break;
            }
            case 7:
            {
                _compiler.usesNPAP = true;
                // Rule 7 uses region 7, shown as nptemps, the same slots trashNPTemps marks.
                node._operand = _sof.getStackOperand((int) node._value, StackOperand.regs[7]);
                node.lhs = 1;
                break;
            }
            case 8:
            {
                // Rule 8 folds a constant right child into the address. recordMatches charges
                // isConst16 of that constant, so an offset outside -32768..32767 costs 10000 and a
                // different rule wins.
                genreg(node._left, _of.ANYINTREG);
                node._operand = _of.baseOffset(node._left._operand, (int) node._right._value);
                node.lhs = 1;
                break;
            }
            case 9:
            {
                // Rule 9 is the chain from a register. recordMatches records it next to every
                // register rule at the same cost, giving offset 0 on a copy of the value.
                node = genreg(node, _of.ANYINTREG);
                Operand b = dup(node._operand);
                node._operand = _of.baseOffset(b, 0);
                node.lhs = 1;
                break;
            }
            case 10:
            {
                t3 = _of.getPseudo(_of.ANYINTREG);

                // Rule 10 builds a static field address: the reference part chosen by -1 goes with
                // opcode 59 and the part chosen by -2 with opcode 70. This is the same
                // upper-then-lower pair of opcodes that loadconst32 uses for a full 32-bit
                // constant.
                Operand m1 = _of.staticFieldRef(node._cpf, 0, (byte) -1);
                Operand m2 = _of.staticFieldRef(node._cpf, 0, (byte) -2);
                _compiler.addInsn(new PPCInstruction((short) 59, t3, m1));
                _compiler.addInsn(new PPCInstruction((short) 70, t3, t3, m2));
                node._operand = _of.baseOffset(t3, 0);
                node.lhs = 1;
                break;
            }
            case 11:
            {
                _compiler.usesPAP = true;
                // Rule 11 uses region 8, shown as pmaf. A request for offset 0 also sets
                // _dbv._needMethodPtr.
                if (node._value == 0)
                    _dbv._needMethodPtr = true;
                node._operand = _sof.getStackOperand((int) node._value, StackOperand.regs[8]);
                node.lhs = 1;
                break;
            }
            // Rule 12 emits the same sequence as rule 10; recordMatches offers it for op 152 at
            // cost 1 against rule 78 or 89 at cost 2.
            case 12:
			{
				t3 = _of.getPseudo(_of.ANYINTREG);

				Operand m1 = _of.staticFieldRef(node._cpf, 0, (byte) -1);
				Operand m2 = _of.staticFieldRef(node._cpf, 0, (byte) -2);
				_compiler.addInsn(new PPCInstruction((short) 59, t3, m1));
				_compiler.addInsn(new PPCInstruction((short) 70, t3, t3, m2));
				node._operand = _of.baseOffset(t3, 0);
				node.lhs = 1;
				break;
			}	
			default:
				throw new InternalError("baseoffset: no jburg rule for " + node);
		}
		return node;
	}


	/**
	 * Doubleword Base Index tuple generation routine.
	 * It makes and emits the instructions for a doubleword base index grammar rule.
	 * @param node The root node of the transformation, typically containing
	 * left and right node pointers.
	 * @param preferred The client (parent) operand's requested register type.
	 * @return The new node after transformation to the RHS.
	 * @see COM.velvivia.JIT.DAGBytecodeVisitor
	 * @see #genreg
	 */
	DAGNode gendbaseindex(DAGNode node, Operand preferred) {
		// Nonterminal 2 is the doubleword base-plus-index form. recordMatches gives its only rule
		// 13 cost 10000 under softFP.
		if (node.lhs == 2)
			return node;
		switch (node._ruleNT_2) {
			case 13:
			{
				// As in genbaseindex, both children are copied so that several uses of the
				// resulting tuple do not tie up the children's operands.
				genreg(node._left, _of.ANYPTRREG);
				genreg(node._right, _of.ANYINTREG);
				// Dup the target regiaters, in order to support
				// Having multiple uses of the same tuple.
				Operand b = dup(node._left._operand);
				Operand o = dup(node._right._operand);
				node._operand = _of.baseIndex(b, o);
				node.lhs = 2;
				return node;
			}
			default:
				throw new InternalError("dbaseindex: no jburg rule for " + node);
		}
	}
	/**
	 * Doubleword Base Offset tuple generation routine.
	 * It makes and emits the instructions for a doubleword base offset grammar rule.
	 * @param node The root node of the transformation, typically containing
	 * left and right node pointers.
	 * @param preferred The client (parent) operand's requested register type.
	 * @return The new node after transformation to the RHS.
	 * @see COM.velvivia.JIT.DAGBytecodeVisitor
	 * @see #genreg
	 */
	DAGNode gendbaseoffset(DAGNode node, Operand preferred) {
		if (node.lhs == 3)
			return node;
		switch (node._ruleNT_3) {
			// Rule 14 puts the high word at the constant offset and the low word 4 bytes above it,
			// both on one copy of the base. Offset 16 gives high at 16 and low at 20.
			case 14:
			{
				node._left = genreg(node._left, _of.ANYINTREG);
				Operand b = dup(node._left._operand);
				node._operandHi = _of.baseOffset(b, (int) node._right._value);
				node._operand = _of.baseOffset(b, (int) node._right._value + 4);
				node.lhs = 3;
				break;
			}
			case 15:
			{
				// Rules 15 to 17 address two adjacent 4-byte slots of one stack region: _operand
				// at _value and _operandHi at _value + 4. Rule 15 uses region 7, rule 16 region 3
				// and rule 17 region 5.
				_compiler.usesNPAP = true;
				node._operand = _sof.getStackOperand((int) node._value, StackOperand.regs[7]);
				node._operandHi = _sof.getStackOperand((int) node._value + 4, StackOperand.regs[7]);
				node.lhs = 3;
				break;
			}
			case 16:
			{
				_compiler.usesNPAP = true;
				node._operand = _sof.getStackOperand((int) node._value, StackOperand.regs[3]);
				node._operandHi = _sof.getStackOperand((int) node._value + 4, StackOperand.regs[3]);
				node.lhs = 3;
				break;
			}
			case 17:
			{
				_compiler.usesNPAP = true;
				// A doubleword needs 8 bytes inside the locals area. Example: 12 bytes of np
				// locals accept offset 4 (4 + 8 = 12) and reject offset 8.
				if ((int) node._value + 8 > ((_dbv._method.max_np_locals) - _dbv.num_np_args) * 4)
					throw new InternalError(
						"PPC.jburg: 2 word LOCALNP "
							+ node._value
							+ " used but nplocal area is only "
							+ ((_dbv._method.max_np_locals) - _dbv.num_np_args) * 4
							+ " bytes");
				node._operand = _sof.getStackOperand((int) node._value, StackOperand.regs[5]);
				node._operandHi = _sof.getStackOperand((int) node._value + 4, StackOperand.regs[5]);
				node.lhs = 3;
				break;
			}
			case 18:
			{
				// Rule 18 is the doubleword chain from a register, recorded next to every register
				// rule: the high word is at offset 0 and the low word at 4 of a copy of the value.
				node = genreg(node, _of.ANYINTREG);
				Operand b = dup(node._operand);

				node._operandHi = _of.baseOffset(b, 0);
				node._operand = _of.baseOffset(b, 4);
				node.lhs = 3;
				break;
			}
			default:
				throw new InternalError("dbaseoffset: no jburg rule for " + node);
		}
		return node;
	}


   // floating-point, non-zero and register-constant reductions
    // Reduces node to a floating-point value. With softFP the value is held
    // in integer registers and arithmetic goes through fpuEMUCall.
    DAGNode genfreg(DAGNode node, Operand setReg) {
        // Nonterminal 4 holds a float or double. With hardware FP it is one FP pseudo. With softFP
        // it is one integer pseudo, or _operand low and _operandHi high for 8-byte values. setReg
        // is only a register preference for the result.
        if (node.lhs == 4) {
            return node;
        }
        switch (node._ruleNT_4) {
        case 19: {
                Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                // Rule 19 first builds the constant's raw 32 bits in an int pseudo.
                loadconst32(pseudo, (int) node._value);
                if (softFP) {
                    //An integer result
                    node._operand = pseudo;
                } else {
                    //A float result, moved through memory
                    node._operand = _of.getPseudo(_of.ANYFPREG, (byte) 4, setReg, false);
                    // With hardware FP the bits pass through memory at offset 8 from regs(16):
                    // opcode 83 stores them and opcode 52 loads them into a 4-byte FP pseudo.
                    // loadHwfpDouble, doubleToInt and rule 243 use the same scratch words.
                    _compiler.addInsn(new PPCInstruction((short) 83, pseudo, _of.baseOffset(regs(16), 8)));
                    _compiler.addInsn(new PPCInstruction((short) 52, node._operand, _of.baseOffset(regs(16), 8)));
                }
                node.lhs = 4;
                break;
            }
        // Rules 20, 21, 25, 26, 33, 36 and 44 are binary FP operations. softFP computes both
        // children in integer registers and calls fpuEMUCall. Float and double forms share an
        // emulation code and differ only in the wide flags: 20/25 use 1, 21/26 use 2, 44/33 use 0,
        // 36/50 use 3.
        case 20:
            if (softFP) {
                node._left  = genfreg(node._left,  _of.ANYINTREG);
                node._right = genfreg(node._right, _of.ANYINTREG);
                fpuEMUCall(node, node._left, node._right, 1, true, true);
            } else {
                node._left  = genfreg(node._left,  _of.ANYFPREG);
                node._right = genfreg(node._right, _of.ANYFPREG);
                // The hardware path emits one opcode into a fresh 8-byte FP pseudo; the 4-byte
                // rules 25, 26, 33 and 50 use 4-byte pseudos instead.
                node._operand = _of.getPseudo(_of.ANYFPREG, (byte) 8, setReg, false);
                _compiler.addInsn(new PPCInstruction((short) 46, node._operand, node._left._operand,
                        node._right._operand));
            }
            node.lhs = 4;
            break;
        case 21:
            if (softFP) {
                node._left  = genfreg(node._left,  _of.ANYINTREG);
                node._right = genfreg(node._right, _of.ANYINTREG);
                fpuEMUCall(node, node._left, node._right, 2, true, true);
            } else {
                node._left  = genfreg(node._left,  _of.ANYFPREG);
                node._right = genfreg(node._right, _of.ANYFPREG);
                node._operand = _of.getPseudo(_of.ANYFPREG, (byte) 8, setReg, false);
                _compiler.addInsn(new PPCInstruction((short) 42, node._operand, node._left._operand,
                        node._right._operand));
            }
            node.lhs = 4;
            break;
        case 22:
            // Rule 22 loads a float from a base-offset address: opcode 61 into an int pseudo under
            // softFP, opcode 52 into a 4-byte FP pseudo otherwise.
            node._left = genbaseoffset(node._left, _of.ANYINTREG);
            if (softFP) {
                node._operand = _of.getPseudo(_of.ANYINTREG);
                _compiler.addInsn(new PPCInstruction((short) 61, node._operand, node._left._operand));
            } else {
                node._operand = _of.getPseudo(_of.ANYFPREG, (byte) 4, setReg, false);
                _compiler.addInsn(new PPCInstruction((short) 52, node._operand, node._left._operand));
            }
            node.lhs = 4;
            break;
        case 23: {
                // Rule 23 reads a VREG directly. The register class asked for follows softFP, so
                // the VREG pseudo is integer or FP to match.
                genvreg(node._left, softFP ? _of.ANYINTREG : _of.ANYFPREG);
                node._operand = node._left._operand;
                node.lhs = 4;
                break;
            }
        case 24:
            // Rule 24 is the base-index counterpart of rule 22, with opcodes 62 and 53.
            node._left = genbaseindex(node._left, _of.ANYINTREG);
            if (softFP) {
                node._operand = _of.getPseudo(_of.ANYINTREG);
                _compiler.addInsn(new PPCInstruction((short) 62, node._operand, node._left._operand));
            } else {
                node._operand = _of.getPseudo(_of.ANYFPREG, (byte) 4, setReg, false);
                _compiler.addInsn(new PPCInstruction((short) 53, node._operand, node._left._operand));
            }
            node.lhs = 4;
            break;
        case 25:
            if (softFP) {
                node._left  = genfreg(node._left,  _of.ANYINTREG);
                node._right = genfreg(node._right, _of.ANYINTREG);
                fpuEMUCall(node, node._left, node._right, 1, false, false);
            } else {
                node._left  = genfreg(node._left,  _of.ANYFPREG);
                node._right = genfreg(node._right, _of.ANYFPREG);
                Operand pseudo = _of.getPseudo(_of.ANYFPREG, (byte) 4, setReg, false);
                _compiler.addInsn(new PPCInstruction((short) 47, pseudo, node._left._operand, node._right._operand));
                node._operand = pseudo;
            }
            node.lhs = 4;
            break;
        case 26:
            if (softFP) {
                node._left  = genfreg(node._left,  _of.ANYINTREG);
                node._right = genfreg(node._right, _of.ANYINTREG);
                fpuEMUCall(node, node._left, node._right, 2, false, false);
            } else {
                node._left  = genfreg(node._left,  _of.ANYFPREG);
                node._right = genfreg(node._right, _of.ANYFPREG);
                Operand pseudo = _of.getPseudo(_of.ANYFPREG, (byte) 4, setReg, false);
                _compiler.addInsn(new PPCInstruction((short) 43, pseudo, node._left._operand, node._right._operand));
                node._operand = pseudo;
            }
            node.lhs = 4;
            break;
        case 27:
            // Rules 27, 28 and 29 call a one-argument FP stub (37, 38 or 39) under hardware FP.
            // Under softFP they use emulation codes 6, 7 and 13 with both wide flags true.
            if (softFP) {
                node._left = genfreg(node._left, _of.ANYINTREG);
                fpuEMUCall(node, node._left, node._left, 6, true, true);
            } else {
                // The operand is asked for in regs(33) and copied into reg32(33), where the stub
                // reads it.
                node._left = genfreg(node._left, regs(33));
                _compiler.addInsn(new PPCInstruction((short) 41, _of.reg32(33), node._left._operand));
                // The result is an 8-byte pseudo pinned to regs(33). The trashes list names every
                // integer register and FP registers regs(32) and regs(34) to regs(45). It leaves
                // out regs(33) because the stub writes the result there.
                Operand pseudo = _of.getPseudo(regs(33), (byte) 8, regs(33), false);
                node._operand = _of.getPseudo(_of.ANYFPREG, (byte) 8, setReg, false);
                PPCInstruction jsrIns = _compiler.addStubCall(_of.relocated(37));
                jsrIns.trashes(_of, _of.ANYINTREG);
                jsrIns.trashes(_of, regs(32));
                jsrIns.trashes(_of, regs(34));
                jsrIns.trashes(_of, regs(35));
                jsrIns.trashes(_of, regs(36));
                jsrIns.trashes(_of, regs(37));
                jsrIns.trashes(_of, regs(38));
                jsrIns.trashes(_of, regs(39));
                jsrIns.trashes(_of, regs(40));
                jsrIns.trashes(_of, regs(41));
                jsrIns.trashes(_of, regs(42));
                jsrIns.trashes(_of, regs(43));
                jsrIns.trashes(_of, regs(44));
                jsrIns.trashes(_of, regs(45));
                jsrIns.writes(pseudo);
                // The result is copied out of regs(33) at once, so the pinned register is free for
                // the next stub call.
                _compiler.addInsn(new PPCInstruction((short) 41, node._operand, pseudo));
            }
            node.lhs = 4;
            break;
        // Same sequence as rule 27 with stub 38, or emulation code 7 under softFP.
        case 28:
            if (softFP) {
                node._left = genfreg(node._left, _of.ANYINTREG);
                fpuEMUCall(node, node._left, node._left, 7, true, true);
            } else {
                node._left = genfreg(node._left, regs(33));
                _compiler.addInsn(new PPCInstruction((short) 41, _of.reg32(33), node._left._operand));
                Operand pseudo = _of.getPseudo(regs(33), (byte) 8, regs(33), false);
                node._operand = _of.getPseudo(_of.ANYFPREG, (byte) 8, setReg, false);
                PPCInstruction jsrIns = _compiler.addStubCall(_of.relocated(38));
                jsrIns.trashes(_of, _of.ANYINTREG);
                jsrIns.trashes(_of, regs(32));
                jsrIns.trashes(_of, regs(34));
                jsrIns.trashes(_of, regs(35));
                jsrIns.trashes(_of, regs(36));
                jsrIns.trashes(_of, regs(37));
                jsrIns.trashes(_of, regs(38));
                jsrIns.trashes(_of, regs(39));
                jsrIns.trashes(_of, regs(40));
                jsrIns.trashes(_of, regs(41));
                jsrIns.trashes(_of, regs(42));
                jsrIns.trashes(_of, regs(43));
                jsrIns.trashes(_of, regs(44));
                jsrIns.trashes(_of, regs(45));
                jsrIns.writes(pseudo);
                _compiler.addInsn(new PPCInstruction((short) 41, node._operand, pseudo));
            }
            node.lhs = 4;
            break;
        // Same sequence as rule 27 with stub 39, or emulation code 13 under softFP.
        case 29:
            if (softFP) {
                node._left = genfreg(node._left, _of.ANYINTREG);
                fpuEMUCall(node, node._left, node._left, 13, true, true);
            } else {
                node._left = genfreg(node._left, regs(33));
                _compiler.addInsn(new PPCInstruction((short) 41, _of.reg32(33), node._left._operand));
                Operand pseudo = _of.getPseudo(regs(33), (byte) 8, regs(33), false);
                node._operand = _of.getPseudo(_of.ANYFPREG, (byte) 8, setReg, false);
                PPCInstruction jsrIns = _compiler.addStubCall(_of.relocated(39));
                jsrIns.trashes(_of, _of.ANYINTREG);
                jsrIns.trashes(_of, regs(32));
                jsrIns.trashes(_of, regs(34));
                jsrIns.trashes(_of, regs(35));
                jsrIns.trashes(_of, regs(36));
                jsrIns.trashes(_of, regs(37));
                jsrIns.trashes(_of, regs(38));
                jsrIns.trashes(_of, regs(39));
                jsrIns.trashes(_of, regs(40));
                jsrIns.trashes(_of, regs(41));
                jsrIns.trashes(_of, regs(42));
                jsrIns.trashes(_of, regs(43));
                jsrIns.trashes(_of, regs(44));
                jsrIns.trashes(_of, regs(45));
                jsrIns.writes(pseudo);
                _compiler.addInsn(new PPCInstruction((short) 41, node._operand, pseudo));
            }
            node.lhs = 4;
            break;
        // Rule 30 uses opcode 114 into an 8-byte FP pseudo, or emulation code 14 under softFP.
        case 30:
            if (softFP) {
                node._left = genfreg(node._left, _of.ANYINTREG);
                fpuEMUCall(node, node._left, node._left, 14, true, true);
            } else {
                node._left = genfreg(node._left, _of.ANYFPREG);
                node._operand = _of.getPseudo(_of.ANYFPREG, (byte) 8, setReg, false);
                _compiler.addInsn(new PPCInstruction((short) 114, node._operand, node._left._operand));
            }
            node.lhs = 4;
            break;
        // Rule 31 loads a double constant. Under softFP the halves go to a pair from getLongReg:
        // for 0x0000000100000002 the low word is 2 and the high word 1. Under hardware FP
        // loadHwfpDouble builds it in memory.
        case 31:
            if (softFP) {
                getLongReg(node, _of.ANYINTREG, setReg);
                // The cast binds before the mask, so this is the low 32 bits of _value; the next
                // line's unsigned shift gives the high 32 bits.
                loadconst32(node._operand, (int) node._value & ~0);
                loadconst32(node._operandHi, (int) (node._value >>> 32));
            } else {
                node._operand = _of.getPseudo(_of.ANYFPREG, (byte) 8, setReg, false);
                loadHwfpDouble(node._operand, node);
            }
            node.lhs = 4;
            break;
        case 32:
            // Rule 32 converts an int to a 4-byte float. The int is asked for in regs(3), where
            // intToDouble copies its argument. softFP uses emulation code 4 with narrow input and
            // result.
            node._left = genreg(node._left, regs(3));
            if (softFP) {
                fpuEMUCall(node, node._left, node._left, 4, false, false);
            } else {
                node._operand = intToDouble(node._left._operand, (byte) 4);
            }
            node.lhs = 4;
            break;
        case 33:
            if (softFP) {
                node._left  = genfreg(node._left,  _of.ANYINTREG);
                node._right = genfreg(node._right, _of.ANYINTREG);
                fpuEMUCall(node, node._left, node._right, 0, false, false);
            } else {
                node._left  = genfreg(node._left,  _of.ANYFPREG);
                node._right = genfreg(node._right, _of.ANYFPREG);
                Operand pseudo = _of.getPseudo(_of.ANYFPREG, (byte) 4, setReg, false);
                _compiler.addInsn(new PPCInstruction((short) 36, pseudo, node._left._operand, node._right._operand));
                node._operand = pseudo;
            }
            node.lhs = 4;
            break;
        // Rule 34 narrows to a 4-byte pseudo with opcode 45. Under softFP the emulation call reads
        // a pair (wide1 true) and returns one word (wideRet false).
        case 34:
            if (softFP) {
                node._left = genfreg(node._left, _of.ANYINTREG);
                fpuEMUCall(node, node._left, node._left, 6, true, false);
            } else {
                node._left = genfreg(node._left, _of.ANYFPREG);
                Operand pseudo = _of.getPseudo(_of.ANYFPREG, (byte) 4, setReg, false);
                _compiler.addInsn(new PPCInstruction((short) 45, pseudo, node._left._operand));
                node._operand = pseudo;
            }
            node.lhs = 4;
            break;
        // Rule 35 copies FP local register regs(32 + n) into a fresh 4-byte pseudo. softFP has no
        // FP locals, so reaching it there is a configuration error.
        case 35: {
                if (softFP) {
                    throw new InternalError("PPC Compiler erroneously configured with software floating point and hardware floating-point local regs");
                }
                node._operand = _of.getPseudo(_of.ANYFPREG, (byte) 4, setReg, false);
                _compiler.addInsn(new PPCInstruction((short) 41, node._operand, regs(32L + node._left._value)));
                node.lhs = 4;
                break;
            }
        case 36:
            if (softFP) {
                node._left  = genfreg(node._left,  _of.ANYINTREG);
                node._right = genfreg(node._right, _of.ANYINTREG);
                fpuEMUCall(node, node._left, node._right, 3, true, true);
            } else {
                node._left  = genfreg(node._left,  _of.ANYFPREG);
                node._right = genfreg(node._right, _of.ANYFPREG);
                node._operand = _of.getPseudo(_of.ANYFPREG, (byte) 8, setReg, false);
                _compiler.addInsn(new PPCInstruction((short) 39, node._operand, node._left._operand,
                        node._right._operand));
            }
            node.lhs = 4;
            break;
        // Rule 37 uses the FP local register itself with no copy. recordMatches offers it for op 2
        // at cost 0, next to rule 52 at cost 1.
        case 37:
            if (softFP) {
                throw new InternalError("PPC Compiler erroneously configured with software floating point and hardware floating-point local regs");
            }
            node._operand = regs(32L + node._left._value);
            node.lhs = 4;
            break;
        // Rule 38 is the 8-byte remainder. The operands are asked for in regs(33) and regs(34),
        // the registers fmod loads for stub 35. softFP uses emulation code 11.
        case 38:
            if (softFP) {
                node._left  = genfreg(node._left,  _of.ANYINTREG);
                node._right = genfreg(node._right, _of.ANYINTREG);
                fpuEMUCall(node, node._left, node._right, 11, true, true);
            } else {
                node._left  = genfreg(node._left,  regs(33));
                node._right = genfreg(node._right, regs(34));
                node._operand = fmod(node._left._operand, node._right._operand, (byte) 8);
            }
            node.lhs = 4;
            break;
        // Rule 39: under softFP only the high word changes (opcode 95 with 32768) and the low word
        // is reused. Hardware FP uses opcode 44 into an 8-byte pseudo.
        case 39:
            if (softFP) {
                node._left = genfreg(node._left, _of.ANYINTREG);
                Operand negHi = _of.getPseudo(_of.ANYINTREG);
                _compiler.addInsn(new PPCInstruction((short) 95, negHi, node._left._operandHi,
                        _of.constant(32768)));
                node._operand   = node._left._operand;
                node._operandHi = negHi;
            } else {
                node._left = genfreg(node._left, _of.ANYFPREG);
                Operand pseudo = _of.getPseudo(_of.ANYFPREG, (byte) 8, setReg, false);
                _compiler.addInsn(new PPCInstruction((short) 44, pseudo, node._left._operand));
                node._operand = pseudo;
            }
            node.lhs = 4;
            break;
        // Rule 40 converts a long to a 4-byte float through stub 33, or emulation code 8 with wide
        // input and narrow result under softFP.
        case 40: {
                genreg(node._left, _of.ANYINTREG);
                if (softFP) {
                    fpuEMUCall(node, node._left, node._left, 8, true, false);
                } else {
                    Operand reg3 = _of.getPseudo(regs(3), (byte) 4, regs(3), false);
                    Operand reg4 = _of.getPseudo(regs(4), (byte) 4, regs(4), false);
                    Operand result = _of.getPseudo(regs(33), (byte) 8, regs(33), false);
                    // The long's low word goes to regs(4) and its high word to regs(3), the same
                    // order fpuEMUCall uses for wide operands.
                    _compiler.addInsn(new PPCInstruction((short) 97, reg4, node._left._operand));
                    _compiler.addInsn(new PPCInstruction((short) 97, reg3, node._left._operandHi));
                    PPCInstruction jsrIns = _compiler.addStubCall(_of.relocated(33));
                    jsrIns.trashes(_of, regs(32));
                    jsrIns.trashes(_of, regs(34));
                    jsrIns.trashes(_of, regs(35));
                    jsrIns.trashes(_of, regs(36));
                    jsrIns.trashes(_of, regs(37));
                    jsrIns.trashes(_of, regs(38));
                    jsrIns.trashes(_of, regs(39));
                    jsrIns.trashes(_of, regs(40));
                    jsrIns.trashes(_of, regs(41));
                    jsrIns.trashes(_of, regs(42));
                    jsrIns.trashes(_of, regs(43));
                    jsrIns.trashes(_of, regs(44));
                    jsrIns.trashes(_of, regs(45));
                    jsrIns.trashes(_of, regs(3));
                    jsrIns.trashes(_of, regs(4));
                    jsrIns.trashes(_of, regs(5));
                    jsrIns.trashes(_of, regs(6));
                    jsrIns.trashes(_of, regs(7));
                    jsrIns.trashes(_of, regs(8));
                    jsrIns.trashes(_of, regs(9));
                    jsrIns.trashes(_of, regs(10));
                    jsrIns.trashes(_of, regs(11));
                    jsrIns.trashes(_of, regs(12));
                    // The reads entries keep both argument copies live up to the call. regs(3) to
                    // regs(12) and every FP register except regs(33) are declared trashed.
                    jsrIns.reads(reg3);
                    jsrIns.reads(reg4);
                    jsrIns.writes(result);
                    Operand pseudo = _of.getPseudo(_of.ANYFPREG, (byte) 4, setReg, false);
                    // Opcode 45 narrows the 8-byte stub result into a 4-byte pseudo, as rule 34
                    // does.
                    _compiler.addInsn(new PPCInstruction((short) 45, pseudo, result));
                    node._operand = pseudo;
                }
                node.lhs = 4;
                break;
            }
        // Rule 41 is the one-word form of rule 39: opcode 95 with 32768 on the single softFP word,
        // or opcode 44 into a 4-byte pseudo.
        case 41:
            if (softFP) {
                node._left = genfreg(node._left, _of.ANYINTREG);
                node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, setReg, false);
                _compiler.addInsn(new PPCInstruction((short) 95, node._operand, node._left._operand,
                        _of.constant(32768)));
            } else {
                node._left = genfreg(node._left, _of.ANYFPREG);
                node._operand = _of.getPseudo(_of.ANYFPREG, (byte) 4, setReg, false);
                _compiler.addInsn(new PPCInstruction((short) 44, node._operand, node._left._operand));
            }
            node.lhs = 4;
            break;
        // Rule 42 has no softFP branch; under softFP the dbaseindex rule 13 it depends on is
        // recorded at cost 10000.
        case 42: {
                gendbaseindex(node._left, _of.ANYPTRREG);
                node._operand = _of.getPseudo(_of.ANYFPREG, (byte) 8, setReg, false);
                _compiler.addInsn(new PPCInstruction((short) 51, node._operand, node._left._operand));
                node.lhs = 4;
                break;
            }
        // Rule 43 reads a VREG holding a double; under softFP both halves of the VREG pair are
        // taken over.
        case 43:
            if (softFP) {
                node._left = genvreg(node._left, _of.ANYINTREG);
                node._operand = node._left._operand;
                node._operandHi = node._left._operandHi;
            } else {
                node._left = genvreg(node._left, _of.ANYFPREG);
                node._operand = node._left._operand;
            }
            node.lhs = 4;
            break;
        case 44:
            if (softFP) {
                node._left  = genfreg(node._left,  _of.ANYINTREG);
                node._right = genfreg(node._right, _of.ANYINTREG);
                fpuEMUCall(node, node._left, node._right, 0, true, true);
            } else {
                node._left  = genfreg(node._left,  _of.ANYFPREG);
                node._right = genfreg(node._right, _of.ANYFPREG);
                node._operand = _of.getPseudo(_of.ANYFPREG, (byte) 8, setReg, false);
                _compiler.addInsn(new PPCInstruction((short) 35, node._operand, node._left._operand,
                        node._right._operand));
            }
            node.lhs = 4;
            break;
        // Rule 45: softFP loads the two words with opcode 61. Hardware FP loads all 8 bytes with
        // opcode 50 from the _operandHi address, which rules 14 and 18 place at the lower offset.
        case 45: {
                gendbaseoffset(node._left, _of.ANYPTRREG);
                if (softFP) {
                    getLongReg(node, _of.ANYINTREG, setReg);
                    _compiler.addInsn(new PPCInstruction((short) 61, node._operandHi, node._left._operandHi));
                    _compiler.addInsn(new PPCInstruction((short) 61, node._operand, node._left._operand));
                } else {
                    node._operand = _of.getPseudo(_of.ANYFPREG, (byte) 8, setReg, false);
                    _compiler.addInsn(new PPCInstruction((short) 50, node._operand, node._left._operandHi));
                }
                node.lhs = 4;
                break;
            }
        // Rule 46 uses opcode 118 into an 8-byte pseudo. Under softFP it calls emulation code 5
        // with a one-word input and a two-word result.
        case 46:
            if (softFP) {
                node._left = genfreg(node._left, _of.ANYINTREG);
                fpuEMUCall(node, node._left, node._left, 5, false, true);
            } else {
                node._left = genfreg(node._left, _of.ANYFPREG);
                node._operand = _of.getPseudo(_of.ANYFPREG, (byte) 8, setReg, false);
                _compiler.addInsn(new PPCInstruction((short) 118, node._operand, node._left._operand));
            }
            node.lhs = 4;
            break;
        // Rule 47 passes its operands in reverse order on both paths: fpuEMUCall receives right
        // before left.
        case 47:
            if (softFP) {
                node._left  = genfreg(node._left,  _of.ANYINTREG);
                node._right = genfreg(node._right, _of.ANYINTREG);
                fpuEMUCall(node, node._right, node._left, 12, true, true);
            } else {
                // Left is asked for in regs(34) and right in regs(33), then copied into the reg32
                // argument pseudos that stub 36 reads.
                node._left  = genfreg(node._left,  regs(34));
                node._right = genfreg(node._right, regs(33));
                Operand arg1 = _of.getPseudo(_of.reg32(33), (byte) 8, _of.reg32(33), false);
                Operand arg2 = _of.getPseudo(_of.reg32(34), (byte) 8, _of.reg32(34), false);
                _compiler.addInsn(new PPCInstruction((short) 41, arg2, node._left._operand));
                _compiler.addInsn(new PPCInstruction((short) 41, arg1, node._right._operand));
                Operand result = _of.getPseudo(regs(33), (byte) 8, regs(33), false);
                node._operand = _of.getPseudo(_of.ANYFPREG, (byte) 8, setReg, false);
                PPCInstruction jsrIns = _compiler.addStubCall(_of.relocated(36));
                jsrIns.reads(arg1);
                jsrIns.reads(arg2);
                jsrIns.trashes(_of, _of.ANYINTREG);
                jsrIns.trashes(_of, regs(32));
                jsrIns.trashes(_of, regs(34));
                jsrIns.trashes(_of, regs(35));
                jsrIns.trashes(_of, regs(36));
                jsrIns.trashes(_of, regs(37));
                jsrIns.trashes(_of, regs(38));
                jsrIns.trashes(_of, regs(39));
                jsrIns.trashes(_of, regs(40));
                jsrIns.trashes(_of, regs(41));
                jsrIns.trashes(_of, regs(42));
                jsrIns.trashes(_of, regs(43));
                jsrIns.trashes(_of, regs(44));
                jsrIns.trashes(_of, regs(45));
                jsrIns.writes(result);
                _compiler.addInsn(new PPCInstruction((short) 41, node._operand, result));
            }
            node.lhs = 4;
            break;
        // Rule 48 is the 8-byte form of rule 40: same stub 33 and argument layout, with the result
        // copied by opcode 41 instead of narrowed.
        case 48: {
                genreg(node._left, _of.ANYINTREG);
                if (softFP) {
                    fpuEMUCall(node, node._left, node._left, 9, true, true);
                } else {
                    Operand reg3 = _of.getPseudo(regs(3), (byte) 4, regs(3), false);
                    Operand reg4 = _of.getPseudo(regs(4), (byte) 4, regs(4), false);
                    Operand result = _of.getPseudo(regs(33), (byte) 8, regs(33), false);
                    _compiler.addInsn(new PPCInstruction((short) 97, reg4, node._left._operand));
                    _compiler.addInsn(new PPCInstruction((short) 97, reg3, node._left._operandHi));
                    PPCInstruction jsrIns = _compiler.addStubCall(_of.relocated(33));
                    jsrIns.trashes(_of, regs(32));
                    jsrIns.trashes(_of, regs(34));
                    jsrIns.trashes(_of, regs(35));
                    jsrIns.trashes(_of, regs(36));
                    jsrIns.trashes(_of, regs(37));
                    jsrIns.trashes(_of, regs(38));
                    jsrIns.trashes(_of, regs(39));
                    jsrIns.trashes(_of, regs(40));
                    jsrIns.trashes(_of, regs(41));
                    jsrIns.trashes(_of, regs(42));
                    jsrIns.trashes(_of, regs(43));
                    jsrIns.trashes(_of, regs(44));
                    jsrIns.trashes(_of, regs(45));
                    jsrIns.trashes(_of, regs(3));
                    jsrIns.trashes(_of, regs(4));
                    jsrIns.trashes(_of, regs(5));
                    jsrIns.trashes(_of, regs(6));
                    jsrIns.trashes(_of, regs(7));
                    jsrIns.trashes(_of, regs(8));
                    jsrIns.trashes(_of, regs(9));
                    jsrIns.trashes(_of, regs(10));
                    jsrIns.trashes(_of, regs(11));
                    jsrIns.trashes(_of, regs(12));
                    jsrIns.reads(reg3);
                    jsrIns.reads(reg4);
                    jsrIns.writes(result);
                    Operand pseudo = _of.getPseudo(_of.ANYFPREG, (byte) 8, setReg, false);
                    _compiler.addInsn(new PPCInstruction((short) 41, pseudo, result));
                    node._operand = pseudo;
                }
                node.lhs = 4;
                break;
            }
        case 49:
            // Rule 49 converts an int to an 8-byte double through intToDouble, or emulation code 4
            // with a wide result under softFP.
            node._left = genreg(node._left, regs(3));
            if (softFP) {
                fpuEMUCall(node, node._left, node._left, 4, false, true);
            } else {
                node._operand = intToDouble(node._left._operand, (byte) 8);
            }
            node.lhs = 4;
            break;
        case 50:
            if (softFP) {
                node._left  = genfreg(node._left,  _of.ANYINTREG);
                node._right = genfreg(node._right, _of.ANYINTREG);
                fpuEMUCall(node, node._left, node._right, 3, false, false);
            } else {
                node._left  = genfreg(node._left,  _of.ANYFPREG);
                node._right = genfreg(node._right, _of.ANYFPREG);
                Operand pseudo = _of.getPseudo(_of.ANYFPREG, (byte) 4, setReg, false);
                _compiler.addInsn(new PPCInstruction((short) 40, pseudo, node._left._operand, node._right._operand));
                node._operand = pseudo;
            }
            node.lhs = 4;
            break;
        case 51:
            if (softFP) {
                node._left  = genfreg(node._left,  _of.ANYINTREG);
                node._right = genfreg(node._right, _of.ANYINTREG);
                fpuEMUCall(node, node._left, node._right, 13, false, false);
            } else {
                node._left  = genfreg(node._left,  _of.ANYFPREG);
                node._right = genfreg(node._right, _of.ANYFPREG);
                node._operand = fmod(node._left._operand, node._right._operand, (byte) 4);
            }
            node.lhs = 4;
            break;
        // Rule 51 is the 4-byte remainder: fmod with size 4, or emulation code 13 under softFP.
        case 52: {
                if (softFP) {
                    throw new InternalError("PPC Compiler erroneously configured with software floating point and hardware floating-point local regs");
                }
                // Rule 52 is the 8-byte form of rule 35, copying the FP local into a fresh 8-byte
                // pseudo.
                node._operand = _of.getPseudo(_of.ANYFPREG, (byte) 8, setReg, false);
                _compiler.addInsn(new PPCInstruction((short) 41, node._operand, regs(32L + node._left._value)));
                node.lhs = 4;
                break;
            }
        default:
            throw new InternalError("freg: no jburg rule for " + node);
        }
        return node;
    }


    DAGNode gennzreg(DAGNode node, Operand setReg) {
        // Nonterminal 5 is an int register holding a non-zero constant. recordMatches gives rule
        // 53 cost 1 only when _value is non-zero, else 10000. This keeps rules 147 and 140, which
        // require this form, away from a zero or non-constant divisor.
        if (node.lhs == 5) {
            return node;
        }
        switch (node._ruleNT_5) {
        case 53:
            // _type 0 selects a pseudo flagged as a pointer (last getPseudo argument true); rule
            // 87 makes the same choice.
            if (node._type == 0) {
                node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, setReg, true);
            } else {
                node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, setReg, false);
            }
            loadconst32(node._operand, (int) node._value);
            node.lhs = 5;
            return node;
        default:
            throw new InternalError("nzreg: no jburg rule for " + node);
        }
    }


    DAGNode genrc(DAGNode node, Operand setReg) {
        // Nonterminal 6 is a register or constant operand, used as the right side of long
        // comparisons in genstmt. recordMatches also records rule 55 next to every register rule
        // at the same cost.
        if (node.lhs == 6) {
            return node;
        }
        switch (node._ruleNT_6) {
        case 54:
            // Rule 54 (int constant, cost 0) yields an immediate operand without emitting a load.
            node._operand = _of.constant((int) node._value);
            node.lhs = 6;
            break;
        case 55:
            node = genreg(node, setReg);
            node.lhs = 6;
            break;
        case 56:
            // register pair: high word first
            node._operandHi = regs(0L + node._left._value);
            node._operand   = regs(0L + node._left._value + 1L);
            node.lhs = 6;
            break;
        case 57:
            // Rule 57 splits a long constant into two immediates, so compareLongAndJump can use
            // cmpconst or its zero shortcuts. 0x0000000200000003 gives low 3 and high 2.
            node._operand   = _of.constant((int) (node._value & -1L));
            node._operandHi = _of.constant((int) (node._value >>> 32));
            node.lhs = 6;
            break;
        default:
            throw new InternalError("rc: no jburg rule for " + node);
        }
        return node;
    }


   // Register selection for the PPC back end: turns DAG nodes that reduce to a register into PPC instructions.
  DAGNode genreg(DAGNode node, Operand consumerReg) {
    // already reduced to a register
    if (node.lhs == 7) {
      // Nonterminal 7 is a value in integer registers: _operand alone, or _operand low and
      // _operandHi high for a long. consumerReg is the register the parent prefers. Rules feeding
      // a stub pin their pseudos to fixed registers instead.
      return node;
    }

    switch (node._ruleNT_7) {
      case 58: {
                 node._left = genreg(node._left, _of.ANYINTREG);
                 node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                 Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                 // Rule 58 copies the left value with opcode 97 and applies opcode 17 with the
                 // constant. recordMatches adds isUConst16, so a constant outside 0..65535 costs
                 // 10000.
                 _compiler.addInsn(new PPCInstruction((short) 17, node._operand, pseudo, _of.constant((int) node._right._value)));
                 node.lhs = 7;
                 break;
               }
      case 59: {
                 node._left = genreg(node._left, _of.ANYINTREG);
                 node._right = genreg(node._right, _of.ANYINTREG);
                 Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                 // Two-operand rules copy each child into a fresh pseudo before combining, so the
                 // emitted instruction reads only these copies and never a child's VREG pseudo or
                 // local register directly.
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._right._operand));
                 node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                 _compiler.addInsn(new PPCInstruction((short) 16, node._operand, pseudo, pseudo1));
                 node.lhs = 7;
                 break;
               }
      case 60: {
                 // Rule 60 loads an int from a base-offset address with opcode 61, and rule 61
                 // from a base-index address with opcode 62.
                 node._left = genbaseoffset(node._left, _of.ANYPTRREG);
                 node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                 _compiler.addInsn(new PPCInstruction((short) 61, node._operand, node._left._operand));
                 node.lhs = 7;
                 break;
               }
      case 61: {
                 node._left = genbaseindex(node._left, _of.ANYPTRREG);
                 node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                 _compiler.addInsn(new PPCInstruction((short) 62, node._operand, node._left._operand));
                 node.lhs = 7;
                 break;
               }
      case 62: {
                 node._left = gendbaseoffset(node._left, _of.ANYPTRREG);
                 // Rule 62 loads a long: two opcode 61 loads into the getLongReg pair, low word
                 // from _operand and high word from _operandHi of the address.
                 getLongReg(node, _of.ANYINTREG, consumerReg);
                 _compiler.addInsn(new PPCInstruction((short) 61, node._operand, node._left._operand));
                 _compiler.addInsn(new PPCInstruction((short) 61, node._operandHi, node._left._operandHi));
                 node.lhs = 7;
                 break;
               }
      case 63: {
                 node._left = genreg(node._left, _of.ANYINTREG);
                 node._right = genreg(node._right, _of.ANYINTREG);
                 Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo3 = _of.getPseudo(_of.ANYINTREG);
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._left._operandHi));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo2, node._right._operand));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo3, node._right._operandHi));
                 // compareLong takes each side's high word before its low word, so the copies are
                 // passed as left high, left low, right high, right low.
                 node._operand = compareLong(pseudo1, pseudo, pseudo3, pseudo2);
                 node.lhs = 7;
                 break;
               }
      case 64: {
                 // Rules 64, 82 and 83 match op 13 over op 1 with the constant 255. They keep only
                 // the opcode 48 or 49 load and drop the opcode 33 that rules 92, 79 and 67 emit
                 // after it. Any other constant costs 10000.
                 node._left._left = genbaseoffset(node._left._left, _of.ANYPTRREG);
                 node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                 _compiler.addInsn(new PPCInstruction((short) 48, node._operand, node._left._left._operand));
                 node.lhs = 7;
                 break;
               }
      case 65: {
                 node._left = genbaseoffset(node._left, _of.ANYPTRREG);
                 // Rule 65 is rule 60 for op 0, with the result flagged as a pointer.
                 node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, true);
                 _compiler.addInsn(new PPCInstruction((short) 61, node._operand, node._left._operand));
                 node.lhs = 7;
                 break;
               }
      case 66: {
                 node._left = genreg(node._left, _of.ANYINTREG);
                 node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                 Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                 _compiler.addInsn(new PPCInstruction((short) 70, node._operand, pseudo, _of.constant((int) node._right._value)));
                 node.lhs = 7;
                 break;
               }
      case 67: {
                 // Rule 67 loads with opcode 48 from the address held in the child's register,
                 // then applies opcode 33 to the loaded value.
                 node._left = genreg(node._left, consumerReg);
                 node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                 _compiler.addInsn(new PPCInstruction((short) 48, node._operand, node._left._operand));
                 _compiler.addInsn(new PPCInstruction((short) 33, node._operand, node._operand));
                 node.lhs = 7;
                 break;
               }
      case 68: {
                 node._left = genreg(node._left, consumerReg);
                 node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                 _compiler.addInsn(new PPCInstruction((short) 34, node._operand, node._left._operand));
                 node.lhs = 7;
                 break;
               }
      case 69: {
                 node._left = genreg(node._left, _of.ANYINTREG);
                 node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                 // Rule 69 matches op 95 with the constant -1 only (otherwise cost 10000) and
                 // emits opcode 98 with the operand as both inputs.
                 _compiler.addInsn(new PPCInstruction((short) 98, node._operand, node._left._operand, node._left._operand));
                 node.lhs = 7;
                 break;
               }
      case 70: {
                 node._left = genreg(node._left, _of.ANYINTREG);
                 node._right = genreg(node._right, _of.ANYINTREG);
                 // The result is a VREG-style pseudo because two separate paths below write it.
                 node._operand = _of.getVregPseudo(_of.ANYINTREG);
                 Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._right._operand));

                 // divisor compared with 0: call the stub unless the branch is taken
                 _compiler.addInsn(new PPCInstruction((short) 30, pseudo1, _of.constant(0)));
                 PPCInstruction okLabel = new PPCInstruction((short) 6);
                 PPCInstruction zeroCheck;
                 _compiler.addInsn(zeroCheck = new PPCInstruction((short) 28, _of.branchTarget(okLabel)));
                 zeroCheck.addrefto(okLabel);
                 zeroCheck.reads(pseudo);
                 _compiler.addInsn(new PPCInstruction((short) 4));
                 _compiler.addStubCall(_of.relocated(18));
                 _compiler.addInsn(okLabel);

                 // divisor compared with -1
                 _compiler.addInsn(new PPCInstruction((short) 30, pseudo1, _of.constant(-1)));
                 PPCInstruction endLabel = new PPCInstruction((short) 6);
                 PPCInstruction divLabel = new PPCInstruction((short) 6);
                 PPCInstruction branchDiv;
                 _compiler.addInsn(branchDiv = new PPCInstruction((short) 28, _of.branchTarget(divLabel)));
                 branchDiv.addrefto(divLabel);
                 PPCInstruction negInsn;
                 _compiler.addInsn(negInsn = new PPCInstruction((short) 68, node._operand, pseudo));
                 // src names the first instruction in the list that writes the result: the opcode
                 // 68 on the -1 path.
                 node._operand.src = negInsn;
                 PPCInstruction gotoEnd;
                 _compiler.addInsn(gotoEnd = new PPCInstruction((short) 18, _of.branchTarget(endLabel)));
                 gotoEnd.addrefto(endLabel);
                 _compiler.addInsn(new PPCInstruction((short) 4));
                 _compiler.addInsn(divLabel);
                 // Every other divisor branches to divLabel and uses opcode 106; both paths meet
                 // at endLabel.
                 _compiler.addInsn(new PPCInstruction((short) 106, node._operand, pseudo, pseudo1));
                 _compiler.addInsn(new PPCInstruction((short) 4));
                 _compiler.addInsn(endLabel);
                 node.lhs = 7;
                 break;
               }
      case 71: {
                 node._left = genreg(node._left, consumerReg);
                 node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                 _compiler.addInsn(new PPCInstruction((short) 61, node._operand, _of.baseOffset(node._left._operand, 0)));     // dereference offs 0
                 node.lhs = 7;
                 break;
               }
      case 72: {
                 // Rules 72, 76, 88, 102, 103, 126 and 159 call a stub. Arguments go into pseudos
                 // pinned to regs(3) and regs(4); the result returns in regs(3) and is copied to a
                 // free pseudo. All FP registers, regs(4) to regs(12) and, except in rule 76, the
                 // pointer temporaries are declared trashed.
                 node._left = genreg(node._left, regs(4));
                 node._right = genreg(node._right, regs(3));
                 Operand pseudo = _of.getPseudo(regs(4), (byte) 4, regs(4), false);
                 Operand pseudo1 = _of.getPseudo(regs(3), (byte) 4, regs(3), false);
                 Operand pseudo2 = _of.getPseudo(regs(3), (byte) 4, regs(3), true);
                 node._operand = _of.getPseudo(_of.ANYPTRREG, (byte) 4, _of.ANYPTRREG, true);
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._right._operand));
                 // Stub 77 reads the right child's value in regs(3) and the left child's in
                 // regs(4).
                 PPCInstruction mi = _compiler.addStubCall(_of.relocated(77));
                 mi.trashes(_of, _of.ANYFPREG);
                 mi.trashes(_of, regs(4));
                 mi.trashes(_of, regs(5));
                 mi.trashes(_of, regs(6));
                 mi.trashes(_of, regs(7));
                 mi.trashes(_of, regs(8));
                 mi.trashes(_of, regs(9));
                 mi.trashes(_of, regs(10));
                 mi.trashes(_of, regs(11));
                 mi.trashes(_of, regs(12));
                 trashPTemps(mi);
                 mi.reads(pseudo1);
                 mi.reads(pseudo);
                 mi.writes(pseudo2);
                 _compiler.addInsn(new PPCInstruction((short) 97, node._operand, pseudo2));
                 node.lhs = 7;
                 break;
               }
      case 73: {
                 node._left = genreg(node._left, _of.ANYINTREG);
                 node._right = genreg(node._right, _of.ANYINTREG);
                 // Rule 73 applies opcode 69 to each word pair: low with low, high with high.
                 getLongReg(node, _of.ANYINTREG, consumerReg);
                 Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo3 = _of.getPseudo(_of.ANYINTREG);
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._left._operandHi));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo2, node._right._operand));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo3, node._right._operandHi));
                 _compiler.addInsn(new PPCInstruction((short) 69, node._operand, pseudo, pseudo2));
                 _compiler.addInsn(new PPCInstruction((short) 69, node._operandHi, pseudo1, pseudo3));
                 node.lhs = 7;
                 break;
               }
      case 74: {
                 node._left = genreg(node._left, consumerReg);
                 node._right = genreg(node._right, _of.ANYINTREG);
                 Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo3 = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo4 = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo5 = _of.getPseudo(_of.ANYINTREG);
                 getLongReg(node, _of.ANYINTREG, consumerReg);
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo3, node._left._operand));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo4, node._left._operandHi));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._right._operand));
                 // The count is reduced with opcode 17 and 63, the opcode rule 58 emits for op 13
                 // with an immediate. The remaining steps spread the work over both words using
                 // the count combined with 32 and with -32.
                 _compiler.addInsn(new PPCInstruction((short) 17, pseudo, pseudo, _of.constant(63)));
                 _compiler.addInsn(new PPCInstruction((short) 91, pseudo1, pseudo, _of.constant(32)));
                 _compiler.addInsn(new PPCInstruction((short) 73, pseudo5, pseudo3, pseudo));
                 _compiler.addInsn(new PPCInstruction((short) 71, pseudo2, pseudo4, pseudo1));
                 _compiler.addInsn(new PPCInstruction((short) 69, node._operand, pseudo5, pseudo2));
                 _compiler.addInsn(new PPCInstruction((short) 109, pseudo1, pseudo, _of.constant(-32)));
                 _compiler.addInsn(new PPCInstruction((short) 72, pseudo2, pseudo4, pseudo1));
                 PPCInstruction skipLabel = new PPCInstruction((short) 6);
                 PPCInstruction branchSkip;
                 // Branch 25 skips one final low-word step; the high word is produced last from
                 // the reduced count.
                 _compiler.addInsn(branchSkip = new PPCInstruction((short) 25, _of.branchTarget(skipLabel)));
                 branchSkip.addrefto(skipLabel);
                 _compiler.addInsn(new PPCInstruction((short) 4));
                 _compiler.addInsn(new PPCInstruction((short) 70, node._operand, pseudo2, _of.constant(0)));
                 _compiler.addInsn(skipLabel);
                 _compiler.addInsn(new PPCInstruction((short) 72, node._operandHi, pseudo4, pseudo));
                 node.lhs = 7;
                 break;
               }
      case 75: {
                 node._left = genreg(node._left, _of.ANYINTREG);
                 node._right = genreg(node._right, _of.ANYINTREG);
                 getLongReg(node, _of.ANYINTREG, consumerReg);
                 Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo3 = _of.getPseudo(_of.ANYINTREG);
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._left._operandHi));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo2, node._right._operand));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo3, node._right._operandHi));
                 // Rule 75 applies opcode 16 to each word pair, as rule 59 does for ints.
                 _compiler.addInsn(new PPCInstruction((short) 16, node._operand, pseudo, pseudo2));
                 _compiler.addInsn(new PPCInstruction((short) 16, node._operandHi, pseudo1, pseudo3));
                 node.lhs = 7;
                 break;
               }
      case 76: {
                 node._left = genreg(node._left, regs(3));
                 Operand pseudo = _of.getPseudo(regs(3), (byte) 4, regs(3), true);
                 Operand pseudo1 = _of.getPseudo(regs(3), (byte) 4, regs(3), true);
                 node._operand = _of.getPseudo(_of.ANYPTRREG, (byte) 4, _of.ANYPTRREG, true);
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                 // Stub 23 takes one pointer argument in regs(3). Unlike the other stub rules, it
                 // does not declare the pointer temporaries trashed.
                 PPCInstruction mi = _compiler.addStubCall(_of.relocated(23));
                 mi.trashes(_of, _of.ANYFPREG);
                 mi.trashes(_of, regs(4));
                 mi.trashes(_of, regs(5));
                 mi.trashes(_of, regs(6));
                 mi.trashes(_of, regs(7));
                 mi.trashes(_of, regs(8));
                 mi.trashes(_of, regs(9));
                 mi.trashes(_of, regs(10));
                 mi.trashes(_of, regs(11));
                 mi.trashes(_of, regs(12));
                 mi.reads(pseudo);
                 mi.writes(pseudo1);
                 _compiler.addInsn(new PPCInstruction((short) 97, node._operand, pseudo1));
                 node.lhs = 7;
                 break;
               }
      case 77: {
                 node._left = genreg(node._left, _of.ANYINTREG);
                 node._right = genreg(node._right, _of.ANYINTREG);
                 node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                 Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._right._operand));
                 // Opcode 85 receives the right copy before the left copy; rules 116, 140 and 142
                 // follow the same order with the dividend last.
                 _compiler.addInsn(new PPCInstruction((short) 85, node._operand, pseudo1, pseudo));
                 node.lhs = 7;
                 break;
               }
      case 78: {
                 Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                 Operand operand2 = _of.staticFieldRef(node._cpf, 0, (byte) -1);
                 Operand operand3 = _of.staticFieldRef(node._cpf, 0, (byte) -2);
                 // Rule 78 loads the static field reference into a plain register with the same
                 // opcode 59 and 70 pair as rule 10.
                 _compiler.addInsn(new PPCInstruction((short) 59, pseudo, operand2));
                 _compiler.addInsn(new PPCInstruction((short) 70, pseudo, pseudo, operand3));
                 node._operand = pseudo;
                 node.lhs = 7;
                 break;
               }
      case 79: {
                 node._left = genbaseindex(node._left, _of.ANYPTRREG);
                 node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                 // Rule 79 is rule 67 over a base-index address: opcode 49, then opcode 33.
                 _compiler.addInsn(new PPCInstruction((short) 49, node._operand, node._left._operand));
                 _compiler.addInsn(new PPCInstruction((short) 33, node._operand, node._operand));
                 node.lhs = 7;
                 break;
               }
      case 80: {
                 node._left = genreg(node._left, _of.ANYINTREG);
                 node._right = genreg(node._right, _of.ANYINTREG);
                 getLongReg(node, _of.ANYINTREG, consumerReg);
                 Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo3 = _of.getPseudo(_of.ANYINTREG);
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._left._operandHi));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo2, node._right._operand));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo3, node._right._operandHi));
                 // Rule 80 uses opcode 86 on the low words and opcode 87 on the high words, each
                 // with the right copy first.
                 _compiler.addInsn(new PPCInstruction((short) 86, node._operand, pseudo2, pseudo));
                 _compiler.addInsn(new PPCInstruction((short) 87, node._operandHi, pseudo3, pseudo1));
                 node.lhs = 7;
                 break;
               }
      case 81: {
                 node._left = genreg(node._left, _of.ANYINTREG);
                 node._right = genreg(node._right, _of.ANYINTREG);
                 Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo3 = _of.getPseudo(_of.ANYINTREG);
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo2, node._left._operandHi));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._right._operand));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo3, node._right._operandHi));
                 getLongReg(node, _of.ANYINTREG, consumerReg);
                 Operand pseudo4 = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo5 = _of.getPseudo(_of.ANYINTREG);
                 // Low word = opcode 67 of the two low words. High word = opcode 66 of the low
                 // words plus, by opcode 10, the opcode 67 products of each low word with the
                 // other side's high word.
                 _compiler.addInsn(new PPCInstruction((short) 67, node._operand, pseudo, pseudo1));
                 _compiler.addInsn(new PPCInstruction((short) 66, pseudo5, pseudo, pseudo1));
                 _compiler.addInsn(new PPCInstruction((short) 67, pseudo4, pseudo, pseudo3));
                 _compiler.addInsn(new PPCInstruction((short) 10, pseudo5, pseudo5, pseudo4));
                 _compiler.addInsn(new PPCInstruction((short) 67, pseudo4, pseudo1, pseudo2));
                 _compiler.addInsn(new PPCInstruction((short) 10, node._operandHi, pseudo5, pseudo4));
                 node.lhs = 7;
                 break;
               }
      case 82: {
                 node._left._left = genbaseindex(node._left._left, _of.ANYPTRREG);
                 node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                 // Rule 82 loads with opcode 49 from the base-index address under op 1 and skips
                 // the opcode 33 step.
                 _compiler.addInsn(new PPCInstruction((short) 49, node._operand, node._left._left._operand));
                 node.lhs = 7;
                 break;
               }
      case 83: {
                 node._left._left = genreg(node._left._left, consumerReg);
                 node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                 _compiler.addInsn(new PPCInstruction((short) 48, node._operand, node._left._left._operand));
                 node.lhs = 7;
                 break;
               }
      case 84: {
                 node._left = genreg(node._left, _of.ANYINTREG);
                 node._right = genreg(node._right, _of.ANYINTREG);
                 getLongReg(node, _of.ANYINTREG, consumerReg);
                 Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo3 = _of.getPseudo(_of.ANYINTREG);
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._left._operandHi));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo2, node._right._operand));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo3, node._right._operandHi));
                 // Rule 84 uses opcode 11 for the low words and opcode 12 for the high words; rule
                 // 204 writes the same pair into a local register pair.
                 _compiler.addInsn(new PPCInstruction((short) 11, node._operand, pseudo, pseudo2));
                 _compiler.addInsn(new PPCInstruction((short) 12, node._operandHi, pseudo1, pseudo3));
                 node.lhs = 7;
                 break;
               }
      case 85:
                 // Rule 85 (op 116, cost 0) yields regs(1) itself and sets usesCStack on the
                 // compiler.
                 _compiler.usesCStack = true;
                 node._operand = regs(1);
                 node.lhs = 7;
                 break;
      case 86:
                 // Rule 86 (op 149) passes the child's register through with no instruction; rule
                 // 125 does the same for op 148.
                 node._left = genreg(node._left, consumerReg);
                 node._operand = node._left._operand;
                 node.lhs = 7;
                 break;
      case 87:
                 // Rule 87 loads an int constant with loadconst32 at cost 2. Constants in 0..65535
                 // that feed an immediate form use cheaper rules instead.
                 if (node._type == 0)
                 {
                   node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, true);
                 } else
                 {
                   node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                 }
                 loadconst32(node._operand, (int) node._value);
                 node.lhs = 7;
                 break;
      case 88: {
                 node._left = genreg(node._left, regs(3));
                 node._right = genreg(node._right, regs(4));
                 Operand pseudo = _of.getPseudo(regs(3), (byte) 4, regs(3), true);
                 Operand pseudo1 = _of.getPseudo(regs(4), (byte) 4, regs(4), false);
                 Operand pseudo2 = _of.getPseudo(regs(3), (byte) 4, regs(3), true);
                 node._operand = _of.getPseudo(_of.ANYPTRREG, (byte) 4, _of.ANYPTRREG, true);
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._right._operand));
                 // Stub 76 reads a pointer in regs(3) and an int in regs(4), and returns a pointer
                 // in regs(3).
                 PPCInstruction mi = _compiler.addStubCall(_of.relocated(76));
                 mi.trashes(_of, _of.ANYFPREG);
                 mi.trashes(_of, regs(4));
                 mi.trashes(_of, regs(5));
                 mi.trashes(_of, regs(6));
                 mi.trashes(_of, regs(7));
                 mi.trashes(_of, regs(8));
                 mi.trashes(_of, regs(9));
                 mi.trashes(_of, regs(10));
                 mi.trashes(_of, regs(11));
                 mi.trashes(_of, regs(12));
                 trashPTemps(mi);
                 mi.reads(pseudo);
                 mi.reads(pseudo1);
                 mi.writes(pseudo2);
                 _compiler.addInsn(new PPCInstruction((short) 97, node._operand, pseudo2));
                 node.lhs = 7;
                 break;
               }
      case 89: {
                 Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                 Operand operand2 = _of.staticFieldRef(node._cpf, 0, (byte) -1);
                 Operand operand3 = _of.staticFieldRef(node._cpf, 0, (byte) -2);
                 _compiler.addInsn(new PPCInstruction((short) 59, pseudo, operand2));
                 _compiler.addInsn(new PPCInstruction((short) 70, pseudo, pseudo, operand3));
                 node._operand = pseudo;
                 node.lhs = 7;
                 break;
               }
      case 90: {
                 node._left = genreg(node._left, _of.ANYINTREG);
                 node._right = genreg(node._right, _of.ANYINTREG);
                 getLongReg(node, _of.ANYINTREG, consumerReg);
                 Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo3 = _of.getPseudo(_of.ANYINTREG);
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._left._operandHi));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo2, node._right._operand));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo3, node._right._operandHi));
                 // Rule 90 applies opcode 93 to each word pair.
                 _compiler.addInsn(new PPCInstruction((short) 93, node._operand, pseudo, pseudo2));
                 _compiler.addInsn(new PPCInstruction((short) 93, node._operandHi, pseudo1, pseudo3));
                 node.lhs = 7;
                 break;
               }
      case 91: {
                 node._left = genreg(node._left, _of.ANYINTREG);
                 node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                 Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                 // Rules 91, 99, 101, 117, 128, 139, 153 and 154 take a constant whose low 16 bits
                 // are zero (isLower16Empty) and pass only its upper half. Constant 0x00030000
                 // becomes immediate 3.
                 _compiler.addInsn(new PPCInstruction((short) 70, node._operand, pseudo, _of.constant((int) (node._right._value >>> 16))));
                 node.lhs = 7;
                 break;
               }
      case 92: {
                 node._left = genbaseoffset(node._left, _of.ANYPTRREG);
                 node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                 // Rule 92 loads with opcode 48 from a base-offset address, then applies opcode
                 // 33.
                 _compiler.addInsn(new PPCInstruction((short) 48, node._operand, node._left._operand));
                 _compiler.addInsn(new PPCInstruction((short) 33, node._operand, node._operand));
                 node.lhs = 7;
                 break;
               }
      case 93: {
                 node._operand = _of.getPseudo(_of.ANYINTREG);
                 // Rule 93 copies local register regs(value) at cost 1; rule 94 uses it directly
                 // at cost 0.
                 _compiler.addInsn(new PPCInstruction((short) 97, node._operand, regs(0L + node._left._value)));
                 node.lhs = 7;
                 break;
               }
      case 94:
                 node._operand = regs(0L + node._left._value);
                 node.lhs = 7;
                 break;
      case 95: {
                 genreg(node._left, regs(3));
                 genreg(node._right, regs(5));
                 Operand pseudo = _of.getPseudo(regs(3), (byte) 4, regs(3), false);
                 Operand pseudo1 = _of.getPseudo(regs(4), (byte) 4, regs(4), false);
                 Operand pseudo2 = _of.getPseudo(regs(5), (byte) 4, regs(5), false);
                 Operand pseudo3 = _of.getPseudo(regs(6), (byte) 4, regs(6), false);

                 // a zero divisor calls the stub
                 PPCInstruction okLabel = new PPCInstruction((short) 6);
                 Operand pseudo4 = _of.getPseudo(_of.ANYINTREG);
                 // Opcode 107 combines the divisor's low and high words into one scratch value, as
                 // compareLongAndJump does for a zero test. Branch 28 then skips stub 18 when that
                 // value is non-zero.
                 _compiler.addInsn(new PPCInstruction((short) 107, pseudo4, node._right._operand, node._right._operandHi));
                 PPCInstruction zeroCheck;
                 _compiler.addInsn(zeroCheck = new PPCInstruction((short) 28, _of.branchTarget(okLabel)));
                 zeroCheck.addrefto(okLabel);
                 _compiler.addInsn(new PPCInstruction((short) 4));
                 _compiler.addStubCall(_of.relocated(18));
                 _compiler.addInsn(okLabel);

                 Operand pseudo5 = _of.getPseudo(regs(3));
                 Operand pseudo6 = _of.getPseudo(regs(4));
                 getLongReg(node, _of.ANYINTREG, consumerReg);
                 // Stub 28 receives the dividend's high word in regs(3) and low word in regs(4),
                 // the divisor's high in regs(5) and low in regs(6). It returns high in regs(3)
                 // and low in regs(4).
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operandHi));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._left._operand));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo2, node._right._operandHi));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo3, node._right._operand));
                 PPCInstruction mi = _compiler.addStubCall(_of.relocated(28));
                 mi.reads(pseudo);
                 mi.reads(pseudo1);
                 mi.reads(pseudo2);
                 mi.reads(pseudo3);
                 mi.writes(pseudo6);
                 mi.writes(pseudo5);
                 mi.trashes(_of, _of.ANYFPREG);
                 mi.trashes(_of, regs(5));
                 mi.trashes(_of, regs(6));
                 mi.trashes(_of, regs(7));
                 mi.trashes(_of, regs(8));
                 mi.trashes(_of, regs(9));
                 mi.trashes(_of, regs(10));
                 mi.trashes(_of, regs(11));
                 mi.trashes(_of, regs(12));
                 _compiler.addInsn(new PPCInstruction((short) 97, node._operand, pseudo6));
                 _compiler.addInsn(new PPCInstruction((short) 97, node._operandHi, pseudo5));
                 node.lhs = 7;
                 break;
               }
      case 96: {
                 // Rule 96 has the same zero check and argument layout as rule 95 but calls stub
                 // 25.
                 node._left = genreg(node._left, regs(3));
                 node._right = genreg(node._right, regs(5));
                 Operand pseudo = _of.getPseudo(regs(3), (byte) 4, regs(3), false);
                 Operand pseudo1 = _of.getPseudo(regs(4), (byte) 4, regs(4), false);
                 Operand pseudo2 = _of.getPseudo(regs(5), (byte) 4, regs(5), false);
                 Operand pseudo3 = _of.getPseudo(regs(6), (byte) 4, regs(6), false);
                 Operand pseudo4 = _of.getPseudo(regs(3));
                 Operand pseudo5 = _of.getPseudo(regs(4));
                 getLongReg(node, _of.ANYINTREG, consumerReg);

                 // a zero divisor calls the stub
                 PPCInstruction okLabel = new PPCInstruction((short) 6);
                 Operand pseudo6 = _of.getPseudo(_of.ANYINTREG);
                 _compiler.addInsn(new PPCInstruction((short) 107, pseudo6, node._right._operand, node._right._operandHi));
                 PPCInstruction zeroCheck;
                 _compiler.addInsn(zeroCheck = new PPCInstruction((short) 28, _of.branchTarget(okLabel)));
                 zeroCheck.addrefto(okLabel);
                 _compiler.addInsn(new PPCInstruction((short) 4));
                 _compiler.addStubCall(_of.relocated(18));
                 _compiler.addInsn(okLabel);

                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operandHi));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._left._operand));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo2, node._right._operandHi));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo3, node._right._operand));
                 PPCInstruction mi = _compiler.addStubCall(_of.relocated(25));
                 mi.reads(pseudo);
                 mi.reads(pseudo1);
                 mi.reads(pseudo2);
                 mi.reads(pseudo3);
                 mi.writes(pseudo5);
                 mi.writes(pseudo4);
                 mi.trashes(_of, _of.ANYFPREG);
                 mi.trashes(_of, regs(5));
                 mi.trashes(_of, regs(6));
                 mi.trashes(_of, regs(7));
                 mi.trashes(_of, regs(8));
                 mi.trashes(_of, regs(9));
                 mi.trashes(_of, regs(10));
                 mi.trashes(_of, regs(11));
                 mi.trashes(_of, regs(12));
                 _compiler.addInsn(new PPCInstruction((short) 97, node._operand, pseudo5));
                 _compiler.addInsn(new PPCInstruction((short) 97, node._operandHi, pseudo4));
                 node.lhs = 7;
                 break;
               }
      case 97: {
                 node._left = genreg(node._left, consumerReg);
                 getLongReg(node, _of.ANYINTREG, consumerReg);
                 // Rule 97 fills a long pair from the child: opcode 91 with 0 gives the low word
                 // and opcode 92 gives the high word.
                 _compiler.addInsn(new PPCInstruction((short) 91, node._operand, node._left._operand, _of.constant(0)));
                 _compiler.addInsn(new PPCInstruction((short) 92, node._operandHi, node._left._operandHi));
                 node.lhs = 7;
                 break;
               }
      case 98: {
                 node._left = genreg(node._left, _of.ANYINTREG);
                 node._right = genreg(node._right, _of.ANYINTREG);
                 Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo3 = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo4 = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo5 = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo6 = _of.getPseudo(_of.ANYINTREG);
                 getLongReg(node, _of.ANYINTREG, consumerReg);
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo3, node._left._operand));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo4, node._left._operandHi));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._right._operand));
                 // Rule 98 reduces the count with opcode 17 and 63 like rule 74, then builds both
                 // words from the count, 32 and -32, using opcodes 71, 73 and 13.
                 _compiler.addInsn(new PPCInstruction((short) 17, pseudo, pseudo, _of.constant(63)));
                 _compiler.addInsn(new PPCInstruction((short) 91, pseudo1, pseudo, _of.constant(32)));
                 _compiler.addInsn(new PPCInstruction((short) 71, pseudo5, pseudo4, pseudo));
                 _compiler.addInsn(new PPCInstruction((short) 73, pseudo2, pseudo3, pseudo1));
                 _compiler.addInsn(new PPCInstruction((short) 69, pseudo6, pseudo5, pseudo2));
                 _compiler.addInsn(new PPCInstruction((short) 13, pseudo1, pseudo, _of.constant(-32)));
                 _compiler.addInsn(new PPCInstruction((short) 71, pseudo2, pseudo3, pseudo1));
                 _compiler.addInsn(new PPCInstruction((short) 71, node._operand, pseudo3, pseudo));
                 _compiler.addInsn(new PPCInstruction((short) 69, node._operandHi, pseudo6, pseudo2));
                 node.lhs = 7;
                 break;
               }
      case 99: {
                 node._left = genreg(node._left, _of.ANYINTREG);
                 node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                 Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                 // Rule 99 uses opcode 112 with the upper 16 bits of a constant whose low half is
                 // zero.
                 _compiler.addInsn(new PPCInstruction((short) 112, node._operand, pseudo, _of.constant((int) (node._right._value >>> 16))));
                 node.lhs = 7;
                 break;
               }
      case 100: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  node._right = genreg(node._right, _of.ANYINTREG);
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG);  // count in
                  Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                  Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
                  Operand pseudo3 = _of.getPseudo(_of.ANYINTREG);
                  Operand pseudo4 = _of.getPseudo(_of.ANYINTREG);
                  Operand pseudo5 = _of.getPseudo(_of.ANYINTREG);
                  Operand pseudo6 = _of.getPseudo(_of.ANYINTREG);
                  getLongReg(node, _of.ANYINTREG, consumerReg);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo3, node._left._operand));
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo4, node._left._operandHi));
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._right._operand));
                  // Rule 100 follows the same pattern as rule 98 with opcode 73 in place of 71 for
                  // the final words.
                  _compiler.addInsn(new PPCInstruction((short) 17, pseudo, pseudo, _of.constant(63)));
                  _compiler.addInsn(new PPCInstruction((short) 91, pseudo1, pseudo, _of.constant(32)));
                  _compiler.addInsn(new PPCInstruction((short) 73, pseudo5, pseudo3, pseudo));
                  _compiler.addInsn(new PPCInstruction((short) 71, pseudo2, pseudo4, pseudo1));
                  _compiler.addInsn(new PPCInstruction((short) 69, pseudo6, pseudo5, pseudo2));
                  _compiler.addInsn(new PPCInstruction((short) 13, pseudo1, pseudo, _of.constant(-32)));
                  _compiler.addInsn(new PPCInstruction((short) 73, pseudo2, pseudo4, pseudo1));
                  _compiler.addInsn(new PPCInstruction((short) 69, node._operand, pseudo6, pseudo2));
                  _compiler.addInsn(new PPCInstruction((short) 73, node._operandHi, pseudo4, pseudo));
                  node.lhs = 7;
                  break;
                }
      case 101: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                  _compiler.addInsn(new PPCInstruction((short) 13, node._operand, pseudo, _of.constant((int) (node._right._value >>> 16))));
                  node.lhs = 7;
                  break;
                }
      case 102: {
                  genreg(node._left, _of.ANYINTREG);
                  // Rule 102 stores the left value with opcode 83 at 4 bytes below regs(14), loads
                  // the constant into regs(3), then calls stub 13.
                  _compiler.addInsn(new PPCInstruction((short) 83, node._left._operand, _of.baseOffset(regs(14), -4)));
                  Operand pseudo = _of.getPseudo(regs(3));
                  _compiler.addInsn(new PPCInstruction((short) 58, pseudo, _of.constant((int) node._right._value)));
                  Operand pseudo1 = _of.getPseudo(regs(3), (byte) 4, regs(3), true);
                  node._operand = _of.getPseudo(_of.ANYPTRREG, (byte) 4, _of.ANYPTRREG, true);
                  PPCInstruction mi = _compiler.addStubCall(_of.relocated(13));
                  mi.trashes(_of, _of.ANYFPREG);
                  mi.trashes(_of, regs(4));
                  mi.trashes(_of, regs(5));
                  mi.trashes(_of, regs(6));
                  mi.trashes(_of, regs(7));
                  mi.trashes(_of, regs(8));
                  mi.trashes(_of, regs(9));
                  mi.trashes(_of, regs(10));
                  mi.trashes(_of, regs(11));
                  mi.trashes(_of, regs(12));
                  mi.reads(pseudo);
                  mi.writes(pseudo1);
                  trashPTemps(mi);
                  _compiler.addInsn(new PPCInstruction((short) 97, node._operand, pseudo1));
                  node.lhs = 7;
                  break;
                }
      case 103: {
                  node._left = genreg(node._left, regs(3));
                  node._right = genreg(node._right, regs(4));
                  Operand pseudo = _of.getPseudo(regs(4), (byte) 4, regs(4), true);
                  Operand pseudo1 = _of.getPseudo(regs(3), (byte) 4, regs(3), true);
                  Operand pseudo2 = _of.getPseudo(regs(3));
                  node._operand = _of.getPseudo(_of.ANYINTREG);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._left._operand));
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._right._operand));
                  // Stub 82 gets the left value in regs(3) and the right in regs(4). Its regs(3)
                  // result is copied into an int pseudo, not a pointer pseudo. Rule 202 calls the
                  // same stub.
                  PPCInstruction mi = _compiler.addStubCall(_of.relocated(82));
                  mi.trashes(_of, _of.ANYFPREG);
                  mi.trashes(_of, regs(4));
                  mi.trashes(_of, regs(5));
                  mi.trashes(_of, regs(6));
                  mi.trashes(_of, regs(7));
                  mi.trashes(_of, regs(8));
                  mi.trashes(_of, regs(9));
                  mi.trashes(_of, regs(10));
                  mi.trashes(_of, regs(11));
                  mi.trashes(_of, regs(12));
                  trashPTemps(mi);
                  mi.reads(pseudo1);
                  mi.reads(pseudo);
                  mi.writes(pseudo2);
                  _compiler.addInsn(new PPCInstruction((short) 97, node._operand, pseudo2));
                  node.lhs = 7;
                  break;
                }
      case 104: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  node._right = genreg(node._right, _of.ANYINTREG);
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                  Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._right._operand));
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  // Rule 104 applies opcode 67 to two registers; rules 108 and 152 handle
                  // constants more cheaply.
                  _compiler.addInsn(new PPCInstruction((short) 67, node._operand, pseudo, pseudo1));
                  node.lhs = 7;
                  break;
                }
      case 105: {
                  node._left = genbaseindex(node._left, _of.ANYPTRREG);
                  node._operand = _of.getPseudo(_of.ANYPTRREG, (byte) 4, consumerReg, true);
                  // Rule 105 loads a pointer from a base-index address with opcode 62, flagged as
                  // a pointer.
                  _compiler.addInsn(new PPCInstruction((short) 62, node._operand, node._left._operand));
                  node.lhs = 7;
                  break;
                }
      case 106: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                  // Op 90 with a constant becomes opcode 13 with the negated constant, the opcode
                  // rule 145 uses for op 11 with a constant; 5 becomes -5.
                  _compiler.addInsn(new PPCInstruction((short) 13, node._operand, pseudo, _of.constant((int) -node._right._value)));
                  node.lhs = 7;
                  break;
                }
      case 107: {
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                  // Rule 107 (op 81) writes the result of opcode 63 into a fresh pseudo.
                  _compiler.addInsn(new PPCInstruction((short) 63, pseudo));
                  node._operand = pseudo;
                  node.lhs = 7;
                  break;
                }
      case 108: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  // recordMatches gives rule 108 cost 10000 unless logBaseTwo finds an exponent;
                  // the constant 16 becomes shift amount 4.
                  _compiler.addInsn(new PPCInstruction((short) 104, node._operand,
                                    node._left._operand,
                                    _of.constant(logBaseTwo(node._right._value))));
                  node.lhs = 7;
                  break;
                }
      case 109: {
                  genreg(node._left, _of.ANYINTREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  // Rule 109 applies opcode 33 to the child's register.
                  _compiler.addInsn(new PPCInstruction((short) 33, node._operand, node._left._operand));
                  node.lhs = 7;
                  break;
                }
      case 110: {
                  // load a long constant; the halves share one register when they are equal
                  getLongReg(node, _of.ANYINTREG, consumerReg);
                  // The halves are split with a signed shift. 0x0000000500000005 has equal halves,
                  // so one register serves both and one load is emitted; -1L also has equal
                  // halves.
                  int low = (int) node._value;
                  int high = (int) (node._value >> 32);

                  if (low == high)
                  {
                    node._operandHi = node._operand;
                    loadconst32(node._operand, low);
                  } else
                  {
                    loadconst32(node._operand, low);
                    loadconst32(node._operandHi, high);
                  }
                  node.lhs = 7;
                  break;
                }
      case 111:
                  // Rule 111 reads a pointer VREG directly; rules 141 and 113 do the same for int
                  // and long VREGs.
                  node._left = genvreg(node._left, _of.ANYPTRREG);
                  node._operand = node._left._operand;
                  node.lhs = 7;
                  break;
      case 112:
                  // Rules 112 and 155 call compareDoubles with reversedCompare true, rules 151 and
                  // 158 with false; softFP calls emulation codes 12, 10, 9 and 11.
                  if (softFP) {
                    node._left = genfreg(node._left, _of.ANYINTREG);
                    node._right = genfreg(node._right, _of.ANYINTREG);
                    fpuEMUCall(node, node._left, node._right, 12, true, false);
                  } else {
                    node._left = genfreg(node._left, _of.ANYFPREG);
                    node._right = genfreg(node._right, _of.ANYFPREG);
                    node._operand = compareDoubles(node._left._operand, node._right._operand, true);
                  }
                  node.lhs = 7;
                  break;
      case 113:
                  node._left = genvreg(node._left, _of.ANYINTREG);
                  node._operand = node._left._operand;
                  node._operandHi = node._left._operandHi;
                  node.lhs = 7;
                  break;
      case 114: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  // Rule 114 is recorded only for op 79 when logBaseTwo finds k, so the divisor is
                  // 2^k; divisor 1 gives k = 0, and the result is then the constant 0.
                  int logBase2 = logBaseTwo(node._right._value);
                  if (logBase2 == 0) { // modulo 1 is always 0
                    node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                    _compiler.addInsn(new PPCInstruction((short) 58, node._operand, _of.constant(0)));
                    node.lhs = 7;
                    break;
                  }
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG, (byte) 4, _of.ANYINTREG, false);
                  // For 2^k the dividend goes through opcode 105 with 31 and then opcode 113 with
                  // 32 - k, and opcode 10 adds the result to the dividend. Opcodes 105 and 104
                  // with k follow, and opcode 88 combines that with the dividend. Divisor 8 gives
                  // k = 3 and amounts 31, 29 and 3.
                  _compiler.addInsn(new PPCInstruction((short) 105, pseudo, node._left._operand, _of.constant(31)));
                  Operand pseudo1 = _of.getPseudo(_of.ANYINTREG, (byte) 4, _of.ANYINTREG, false);
                  _compiler.addInsn(new PPCInstruction((short) 113, pseudo1, pseudo, _of.constant(32 - logBase2)));
                  Operand pseudo2 = _of.getPseudo(_of.ANYINTREG, (byte) 4, _of.ANYINTREG, false);
                  _compiler.addInsn(new PPCInstruction((short) 10, pseudo2, node._left._operand, pseudo1));
                  _compiler.addInsn(new PPCInstruction((short) 105, pseudo, pseudo2, _of.constant(logBase2)));
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, pseudo));
                  _compiler.addInsn(new PPCInstruction((short) 104, pseudo, pseudo1, _of.constant(logBase2)));
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  _compiler.addInsn(new PPCInstruction((short) 88, node._operand, pseudo, node._left._operand));
                  node.lhs = 7;
                  break;
                }
      case 115: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  node._right = genreg(node._right, _of.ANYINTREG);
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                  Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._right._operand));
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  _compiler.addInsn(new PPCInstruction((short) 10, node._operand, pseudo, pseudo1));
                  node.lhs = 7;
                  break;
                }
      case 116: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  node._right = genreg(node._right, _of.ANYINTREG);
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                  Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._right._operand));

                  // divisor compared with 0: call the stub unless the branch is taken
                  _compiler.addInsn(new PPCInstruction((short) 30, pseudo1, _of.constant(0)));
                  PPCInstruction okLabel = new PPCInstruction((short) 6);
                  PPCInstruction zeroCheck;
                  _compiler.addInsn(zeroCheck = new PPCInstruction((short) 28, _of.branchTarget(okLabel)));
                  zeroCheck.addrefto(okLabel);
                  _compiler.addInsn(new PPCInstruction((short) 4));
                  _compiler.addStubCall(_of.relocated(18));
                  _compiler.addInsn(okLabel);

                  // divisor compared with -1
                  _compiler.addInsn(new PPCInstruction((short) 30, pseudo1, _of.constant(-1)));
                  PPCInstruction endLabel = new PPCInstruction((short) 6);
                  PPCInstruction remLabel = new PPCInstruction((short) 6);
                  PPCInstruction branchRem;
                  _compiler.addInsn(branchRem = new PPCInstruction((short) 28, _of.branchTarget(remLabel)));
                  branchRem.addrefto(remLabel);
                  Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
                  // For a divisor of -1 the result is 0 without dividing.
                  _compiler.addInsn(new PPCInstruction((short) 58, pseudo2, _of.constant(0)));
                  PPCInstruction gotoEnd;
                  _compiler.addInsn(gotoEnd = new PPCInstruction((short) 18, _of.branchTarget(endLabel)));
                  gotoEnd.addrefto(endLabel);
                  _compiler.addInsn(new PPCInstruction((short) 4));
                  _compiler.addInsn(remLabel);
                  // Other divisors: opcode 106 gives the quotient, opcode 67 applies the divisor
                  // to it, and opcode 85 combines that with the dividend, the same three steps as
                  // rule 140.
                  _compiler.addInsn(new PPCInstruction((short) 106, pseudo2, pseudo, pseudo1));
                  _compiler.addInsn(new PPCInstruction((short) 67, pseudo2, pseudo2, pseudo1));
                  _compiler.addInsn(new PPCInstruction((short) 85, pseudo2, pseudo2, pseudo));
                  _compiler.addInsn(new PPCInstruction((short) 4));
                  _compiler.addInsn(endLabel);
                  node._operand = pseudo2;
                  node.lhs = 7;
                  break;
                }
      case 117: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                  _compiler.addInsn(new PPCInstruction((short) 17,
                                                        node._operand, pseudo, _of.constant((int) (node._right._value >>> 16))));
                  node.lhs = 7;
                  break;
                }
      case 118: {
                  genreg(node._left, _of.ANYINTREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  // Only the low 5 bits of the constant are used, so a count of 33 becomes 1;
                  // rules 123 and 157 mask the same way.
                  _compiler.addInsn(new PPCInstruction((short) 104, node._operand,
                                    node._left._operand,
                                    _of.constant((int) (node._right._value & 0x1fL))));
                  node.lhs = 7;
                  break;
                }
      case 119: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  getLongReg(node, _of.ANYINTREG, consumerReg);
                  // Rule 119 matches op 96 with the long constant -1 and applies opcode 98 to each
                  // word with the operand twice, as rule 69 does for one word.
                  _compiler.addInsn(new PPCInstruction((short) 98,
                                                        node._operand, node._left._operand, node._left._operand));
                  _compiler.addInsn(new PPCInstruction((short) 98,
                                                        node._operandHi, node._left._operandHi, node._left._operandHi));
                  node.lhs = 7;
                  break;
                }
      case 120: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                  // Rule 120 uses opcode 94 with a constant in 0..65535 (isUConst16).
                  _compiler.addInsn(new PPCInstruction((short) 94, node._operand, pseudo, _of.constant((int) node._right._value)));
                  node.lhs = 7;
                  break;
                }
      case 121: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  node._right = genreg(node._right, _of.ANYINTREG);
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                  Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._right._operand));
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  // Rule 121 applies opcode 69 to two registers; rule 73 is its long form.
                  _compiler.addInsn(new PPCInstruction((short) 69, node._operand, pseudo, pseudo1));
                  node.lhs = 7;
                  break;
                }
      case 122: {
                  genreg(node._left, _of.ANYINTREG);
                  genreg(node._right, _of.ANYINTREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                  Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._left._operand));
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo2, node._right._operand));
                  // The count is reduced with opcode 17 and 31 before opcode 73; rules 131 and 133
                  // do the same before opcodes 71 and 72.
                  _compiler.addInsn(new PPCInstruction((short) 17, pseudo, pseudo2, _of.constant(31)));
                  _compiler.addInsn(new PPCInstruction((short) 73, node._operand, pseudo1, pseudo));
                  node.lhs = 7;
                  break;
                }
      case 123: {
                  genreg(node._left, _of.ANYINTREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  _compiler.addInsn(new PPCInstruction((short) 113, node._operand,
                                    node._left._operand, _of.constant((int) (node._right._value & 0x1fL))));
                  node.lhs = 7;
                  break;
                }
      case 124: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  // Rule 124 applies the one-operand opcode 68, which rules 70 and constDivide
                  // also use.
                  _compiler.addInsn(new PPCInstruction((short) 68, node._operand, node._left._operand));
                  node.lhs = 7;
                  break;
                }
      case 125:
                  node._left = genreg(node._left, consumerReg);
                  node._operand = node._left._operand;
                  node.lhs = 7;
                  break;
      case 126: {
                  node._left = genreg(node._left, regs(3));
                  Operand pseudo = _of.getPseudo(regs(3), (byte) 4, regs(3), true);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                  Operand pseudo1 = _of.getPseudo(regs(3), (byte) 4, regs(3), true);
                  node._operand = _of.getPseudo(_of.ANYPTRREG, (byte) 4, _of.ANYPTRREG, true);
                  // Stub 75 takes one pointer in regs(3) and returns a pointer in regs(3).
                  PPCInstruction mi = _compiler.addStubCall(_of.relocated(75));
                  trashPTemps(mi);
                  mi.trashes(_of, _of.ANYFPREG);
                  mi.trashes(_of, regs(4));
                  mi.trashes(_of, regs(5));
                  mi.trashes(_of, regs(6));
                  mi.trashes(_of, regs(7));
                  mi.trashes(_of, regs(8));
                  mi.trashes(_of, regs(9));
                  mi.trashes(_of, regs(10));
                  mi.trashes(_of, regs(11));
                  mi.trashes(_of, regs(12));
                  mi.reads(pseudo);
                  mi.writes(pseudo1);
                  _compiler.addInsn(new PPCInstruction((short) 97, node._operand, pseudo1));
                  node.lhs = 7;
                  break;
                }
      case 127:
                  // Rules 127 and 129 convert FP to int with doubleToInt, or with emulation codes
                  // 5 and 7 under softFP.
                  if (softFP) {
                    node._left = genfreg(node._left, _of.ANYINTREG);
                    fpuEMUCall(node, node._left, node._left, 5, false, false);
                  } else {
                    node._left = genfreg(node._left, _of.ANYFPREG);
                    node._operand = doubleToInt(node._left._operand);
                  }
                  node.lhs = 7;
                  break;
      case 128: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                  _compiler.addInsn(new PPCInstruction((short) 94, node._operand, pseudo, _of.constant((int) (node._right._value >>> 16))));
                  node.lhs = 7;
                  break;
                }
      case 129:
                  if (softFP) {
                    node._left = genfreg(node._left, _of.ANYINTREG);
                    fpuEMUCall(node, node._left, node._left, 7, true, false);
                  } else {
                    node._left = genfreg(node._left, _of.ANYFPREG);
                    node._operand = doubleToInt(node._left._operand);
                  }
                  node.lhs = 7;
                  break;
      case 130:
                  // Rule 130 names a local long pair without copying: high in regs(v), low in
                  // regs(v + 1).
                  node._operandHi = regs(0L + node._left._value);
                  node._operand = regs(0L + node._left._value + 1L);
                  node.lhs = 7;
                  break;
      case 131: {
                  node._left = genreg(node._left, consumerReg);
                  node._right = genreg(node._right, _of.ANYINTREG);
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                  Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._right._operand));
                  Operand shiftReg = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  _compiler.addInsn(new PPCInstruction((short) 17, shiftReg, pseudo1, _of.constant(31)));
                  _compiler.addInsn(new PPCInstruction((short) 71, node._operand, pseudo, shiftReg));
                  node.lhs = 7;
                  break;
                }
      case 132:
                  // Rule 132 converts an 8-byte value to a long through stub 34; rule 144 uses the
                  // same stub for op 34.
                  if (softFP) {
                    node._left = genfreg(node._left, _of.ANYINTREG);
                    fpuEMUCall(node, node._left, node._left, 8, true, true);
                  } else {
                    node._left = genfreg(node._left, regs(33));
                    Operand pseudo = _of.getPseudo(regs(3), (byte) 4, regs(3), false);
                    Operand pseudo1 = _of.getPseudo(regs(4), (byte) 4, regs(4), false);
                    getLongReg(node, _of.ANYINTREG, consumerReg);
                    // The FP argument goes into reg32(33). Stub 34 leaves the high word in regs(3)
                    // and the low in regs(4), which are copied into _operandHi and _operand.
                    _compiler.addInsn(new PPCInstruction((short) 41, _of.reg32(33), node._left._operand));
                    PPCInstruction mi = _compiler.addStubCall(_of.relocated(34));
                    mi.trashes(_of, _of.ANYFPREG);
                    mi.trashes(_of, regs(5));
                    mi.trashes(_of, regs(6));
                    mi.trashes(_of, regs(7));
                    mi.trashes(_of, regs(8));
                    mi.trashes(_of, regs(9));
                    mi.trashes(_of, regs(10));
                    mi.trashes(_of, regs(11));
                    mi.trashes(_of, regs(12));
                    mi.reads(regs(33));
                    mi.writes(pseudo);
                    mi.writes(pseudo1);
                    _compiler.addInsn(new PPCInstruction((short) 97, node._operand, pseudo1));
                    _compiler.addInsn(new PPCInstruction((short) 97, node._operandHi, pseudo));
                  }
                  node.lhs = 7;
                  break;
      case 133: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  node._right = genreg(node._right, _of.ANYINTREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                  Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._left._operand));
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo2, node._right._operand));
                  _compiler.addInsn(new PPCInstruction((short) 17, pseudo, pseudo2, _of.constant(31)));
                  _compiler.addInsn(new PPCInstruction((short) 72, node._operand, pseudo1, pseudo));
                  node.lhs = 7;
                  break;
                }
      case 134: {
                  // Rule 134 matches op 95 with -1 over op 74 and feeds the two inner operands to
                  // one opcode 99. Rule 150 does the same over op 13 with opcode 98. Any other
                  // constant costs 999999.
                  node._left._left = genreg(node._left._left, consumerReg);
                  node._left._right = genreg(node._left._right, _of.ANYINTREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                  Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._left._operand));
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._left._right._operand));
                  _compiler.addInsn(new PPCInstruction((short) 99, node._operand, pseudo, pseudo1));
                  node.lhs = 7;
                  break;
                }
      case 135: {
                  node._left = genbaseoffset(node._left, _of.ANYPTRREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  // Rules 135 to 138 are single loads with opcodes 54 and 56 (base-offset) and 55
                  // and 57 (base-index), for ops 7 and 6.
                  _compiler.addInsn(new PPCInstruction((short) 54, node._operand, node._left._operand));
                  node.lhs = 7;
                  break;
                }
      case 136: {
                  node._left = genbaseoffset(node._left, _of.ANYPTRREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  _compiler.addInsn(new PPCInstruction((short) 56, node._operand, node._left._operand));
                  node.lhs = 7;
                  break;
                }
      case 137: {
                  node._left = genbaseindex(node._left, _of.ANYPTRREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  _compiler.addInsn(new PPCInstruction((short) 55, node._operand, node._left._operand));
                  node.lhs = 7;
                  break;
                }
      case 138: {
                  node._left = genbaseindex(node._left, _of.ANYPTRREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  _compiler.addInsn(new PPCInstruction((short) 57, node._operand, node._left._operand));
                  node.lhs = 7;
                  break;
                }
      case 139: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                  _compiler.addInsn(new PPCInstruction((short) 111, node._operand, pseudo, _of.constant((int) (node._right._value >>> 16))));
                  node.lhs = 7;
                  break;
                }
      case 140: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  node._right = genreg(node._right, _of.ANYINTREG);
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                  Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                  Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._left._operand));
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo2, node._right._operand));
                  // Rule 140 is reached only through a non-zero constant divisor (nzreg), so it
                  // needs no zero or -1 branches.
                  _compiler.addInsn(new PPCInstruction((short) 106, pseudo, pseudo1, pseudo2));
                  _compiler.addInsn(new PPCInstruction((short) 67, pseudo, pseudo, pseudo2));
                  _compiler.addInsn(new PPCInstruction((short) 85, pseudo, pseudo, pseudo1));
                  node._operand = pseudo;
                  node.lhs = 7;
                  break;
                }
      case 141:
                  node._left = genvreg(node._left, _of.ANYINTREG);
                  node._operand = node._left._operand;
                  node.lhs = 7;
                  break;
      case 142: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                  // Rule 142 takes the remainder by a constant: constDivide gives the quotient,
                  // opcode 67 applies the constant, and opcode 85 combines that with the dividend.
                  constDivide(pseudo, node._left._operand, (int) node._right._value);
                  Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                  loadconst32(pseudo1, (int) node._right._value);
                  _compiler.addInsn(new PPCInstruction((short) 67, pseudo, pseudo, pseudo1));
                  _compiler.addInsn(new PPCInstruction((short) 85, pseudo, pseudo, node._left._operand));
                  node._operand = pseudo;
                  node.lhs = 7;
                  break;
                }
      case 143: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  node._right = genreg(node._right, _of.ANYINTREG);
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                  Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._right._operand));
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  // Rule 143 applies opcode 93 to two registers; rule 90 is its long form.
                  _compiler.addInsn(new PPCInstruction((short) 93, node._operand, pseudo, pseudo1));
                  node.lhs = 7;
                  break;
                }
      case 144:
                  if (softFP) {
                    node._left = genfreg(node._left, _of.ANYINTREG);
                    fpuEMUCall(node, node._left, node._left, 10, false, true);
                  } else {
                    node._left = genfreg(node._left, regs(33));
                    Operand pseudo = _of.getPseudo(regs(3), (byte) 4, regs(3), false);
                    Operand pseudo1 = _of.getPseudo(regs(4), (byte) 4, regs(4), false);
                    getLongReg(node, _of.ANYINTREG, consumerReg);
                    _compiler.addInsn(new PPCInstruction((short) 41, _of.reg32(33), node._left._operand));
                    PPCInstruction mi = _compiler.addStubCall(_of.relocated(34));
                    mi.trashes(_of, _of.ANYFPREG);
                    mi.trashes(_of, regs(5));
                    mi.trashes(_of, regs(6));
                    mi.trashes(_of, regs(7));
                    mi.trashes(_of, regs(8));
                    mi.trashes(_of, regs(9));
                    mi.trashes(_of, regs(10));
                    mi.trashes(_of, regs(11));
                    mi.trashes(_of, regs(12));
                    mi.reads(regs(33));
                    mi.writes(pseudo);
                    mi.writes(pseudo1);
                    _compiler.addInsn(new PPCInstruction((short) 97, node._operand, pseudo1));
                    _compiler.addInsn(new PPCInstruction((short) 97, node._operandHi, pseudo));
                  }
                  node.lhs = 7;
                  break;
      case 145: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                  // Rule 145 adds a constant in -32768..32767 with opcode 13. Larger constants
                  // with a zero low half use rule 153 instead.
                  _compiler.addInsn(new PPCInstruction((short) 13, node._operand, pseudo, _of.constant((int) node._right._value)));
                  node.lhs = 7;
                  break;
                }
      case 146:
                  node._left = genreg(node._left, _of.ANYINTREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG);
                  // Rule 146 divides by a constant through constDivide; recordMatches blocks it
                  // for constants of 2^30 or more in absolute value.
                  constDivide(node._operand, node._left._operand, (int) node._right._value);
                  node.lhs = 7;
                  break;
      case 147: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  node._right = genreg(node._right, _of.ANYINTREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG);
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                  Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._right._operand));
                  // Rule 147 uses opcode 106 without rule 70's checks. Its right child comes from
                  // nzreg, so it is chosen for non-zero constants that rules 146 and 149 cannot
                  // handle.
                  _compiler.addInsn(new PPCInstruction((short) 106, node._operand, pseudo, pseudo1));
                  node.lhs = 7;
                  break;
                }
      case 148: {
                  node._left = genreg(node._left, consumerReg);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  // Rule 148 copies the child's register into a new pseudo with the consumer's
                  // preference.
                  _compiler.addInsn(new PPCInstruction((short) 97, node._operand, node._left._operand));
                  node.lhs = 7;
                  break;
                }
      case 149: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG);
                  // Rule 149 applies opcode 105 with the exponent and then opcode 15; divisor 8
                  // gives shift 3.
                  _compiler.addInsn(new PPCInstruction((short) 105, node._operand, node._left._operand, _of.constant(logBaseTwo(node._right._value))));
                  _compiler.addInsn(new PPCInstruction((short) 15, node._operand, node._operand));
                  node.lhs = 7;
                  break;
                }
      case 150: {
                  node._left._left = genreg(node._left._left, consumerReg);
                  node._left._right = genreg(node._left._right, _of.ANYINTREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                  Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._left._operand));
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._left._right._operand));
                  _compiler.addInsn(new PPCInstruction((short) 98, node._operand, pseudo, pseudo1));
                  node.lhs = 7;
                  break;
                }
      case 151:
                  if (softFP) {
                    node._left = genfreg(node._left, _of.ANYINTREG);
                    node._right = genfreg(node._right, _of.ANYINTREG);
                    fpuEMUCall(node, node._left, node._right, 9, false, false);
                  } else {
                    node._left = genfreg(node._left, _of.ANYFPREG);
                    node._right = genfreg(node._right, _of.ANYFPREG);
                    node._operand = compareDoubles(node._left._operand, node._right._operand, false);
                  }
                  node.lhs = 7;
                  break;
      case 152: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                  // Rule 152 uses opcode 110 with a constant in -32768..32767.
                  _compiler.addInsn(new PPCInstruction((short) 110, node._operand, pseudo, _of.constant((int) node._right._value)));
                  node.lhs = 7;
                  break;
                }
      case 153: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                  _compiler.addInsn(new PPCInstruction((short) 14, node._operand, pseudo, _of.constant((int) (node._right._value >>> 16))));
                  node.lhs = 7;
                  break;
                }
      case 154: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                  _compiler.addInsn(new PPCInstruction((short) 95, node._operand, pseudo, _of.constant((int) (node._right._value >>> 16))));
                  node.lhs = 7;
                  break;
                }
      case 155:
                  if (softFP) {
                    node._left = genfreg(node._left, _of.ANYINTREG);
                    node._right = genfreg(node._right, _of.ANYINTREG);
                    fpuEMUCall(node, node._left, node._right, 10, false, false);
                  } else {
                    node._left = genfreg(node._left, _of.ANYFPREG);
                    node._right = genfreg(node._right, _of.ANYFPREG);
                    node._operand = compareDoubles(node._left._operand, node._right._operand, true);
                  }
                  node.lhs = 7;
                  break;
      case 156: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  getLongReg(node, _of.ANYINTREG, consumerReg);
                  // The high word comes from opcode 105 with 31 on the value and the low word is a
                  // plain copy, so both words derive from one int.
                  _compiler.addInsn(new PPCInstruction((short) 105, node._operandHi, node._left._operand, _of.constant(31)));
                  _compiler.addInsn(new PPCInstruction((short) 97, node._operand, node._left._operand));
                  node.lhs = 7;
                  break;
                }
      case 157: {
                  genreg(node._left, _of.ANYINTREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  _compiler.addInsn(new PPCInstruction((short) 105, node._operand, node._left._operand, _of.constant((int) (node._right._value & 0x1fL))));
                  node.lhs = 7;
                  break;
                }
      case 158:
                  if (softFP) {
                    node._left = genfreg(node._left, _of.ANYINTREG);
                    node._right = genfreg(node._right, _of.ANYINTREG);
                    fpuEMUCall(node, node._left, node._right, 11, true, false);
                  } else {
                    node._left = genfreg(node._left, _of.ANYFPREG);
                    node._right = genfreg(node._right, _of.ANYFPREG);
                    node._operand = compareDoubles(node._left._operand, node._right._operand, false);
                  }
                  node.lhs = 7;
                  break;
      case 159: {
                  // Stub 17 takes pointers in regs(3) and regs(4) and returns a pointer in
                  // regs(3).
                  node._left = genreg(node._left, regs(3));
                  node._right = genreg(node._right, regs(4));
                  Operand pseudo = _of.getPseudo(regs(3), (byte) 4, regs(3), true);
                  Operand pseudo1 = _of.getPseudo(regs(4), (byte) 4, regs(4), true);
                  Operand pseudo2 = _of.getPseudo(regs(3), (byte) 4, regs(3), true);
                  node._operand = _of.getPseudo(_of.ANYPTRREG, (byte) 4, _of.ANYPTRREG, true);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._right._operand));
                  PPCInstruction mi = _compiler.addStubCall(_of.relocated(17));
                  mi.reads(pseudo);
                  mi.reads(pseudo1);
                  mi.writes(pseudo2);
                  trashPTemps(mi);
                  mi.trashes(_of, _of.ANYFPREG);
                  mi.trashes(_of, regs(4));
                  mi.trashes(_of, regs(5));
                  mi.trashes(_of, regs(6));
                  mi.trashes(_of, regs(7));
                  mi.trashes(_of, regs(8));
                  mi.trashes(_of, regs(9));
                  mi.trashes(_of, regs(10));
                  mi.trashes(_of, regs(11));
                  mi.trashes(_of, regs(12));
                  _compiler.addInsn(new PPCInstruction((short) 97, node._operand, pseudo2));
                  node.lhs = 7;
                  break;
                }
      default:
        throw new InternalError("reg: no jburg rule for " + node);
    }
    return node;
  }


   // statements: method prologue and epilogue, calls and returns
    DAGNode genstmt(DAGNode n, Operand macro) {
	// Nonterminal 8 is a statement, so rules only emit instructions. macro is the register
	// preference from label (ANYINTREG). Rules that evaluate a child only for its effect pass it
	// on, and the VREG rules use it for a new pseudo's target.
	if (n.lhs == 8) {
		return n;
	}
	switch (n._ruleNT_8) {
	case 160:
		// Rules 160, 166, 177 and 206 emit nothing; they only mark the statement as done.
		n.lhs = 8;
		break;
	case 161:
		{
			n._left._left = genreg(n._left._left, _of.ANYINTREG);
			n._left._right = genrc(n._left._right, _of.ANYINTREG);
			Operand lo = _of.getPseudo(_of.ANYINTREG);
			Operand hi = _of.getPseudo(_of.ANYINTREG);
			_compiler.addInsn(new PPCInstruction((short) 97, lo, n._left._left._operand));
			_compiler.addInsn(new PPCInstruction((short) 97, hi, n._left._left._operandHi));
			// Each long compare-and-branch rule passes a mask to compareLongAndJump that matches
			// its operator: op 55 uses cond 2, 56 cond 5, 57 cond 4, 58 cond 3, 59 cond 1 and 60
			// cond 6. This rule, 161, is op 60.
			compareLongAndJump(hi, lo, n._left._right._operandHi, n._left._right._operand, 6, n);
			n.lhs = 8;
			break;
		}
	case 162:
		{
			// Rules 162, 163, 168, 178 and 183 match op 123 over fixed child shapes at cost 0 and
			// only generate the child with the macro preference, where the generic rule 166 emits
			// nothing.
			genreg(n._left._left, macro);
			n.lhs = 8;
			break;
		}
	case 163:
		{
			genreg(n._left._left, macro);
			n.lhs = 8;
			break;
		}
	case 164:
		{
			n._right._left = genbaseindex(n._right._left, _of.ANYPTRREG);
			// Rules 164 and 165 load directly into local register regs(value) from a base-index or
			// base-offset address.
			_compiler.addInsn(new PPCInstruction((short) 62, regs(n._left._value),
				n._right._left._operand));
			n.lhs = 8;
			break;
		}
	case 165:
		{
			n._right._left = genbaseoffset(n._right._left, _of.ANYPTRREG);
			_compiler.addInsn(new PPCInstruction((short) 61, regs(n._left._value),
				n._right._left._operand));
			n.lhs = 8;
			break;
		}
	case 166:
		n.lhs = 8;
		break;
	case 167:
		{
			n._left = genbaseindex(n._left, _of.ANYINTREG);
			n._right = genreg(n._right, _of.ANYINTREG);
			// Rules 167 and 169 store with opcodes 81 and 80 for op 22; rules 185 and 228 use 74
			// and 75 for op 17.
			_compiler.addInsn(new PPCInstruction((short) 81, n._right._operand, n._left._operand));
			n.lhs = 8;
			break;
		}
	case 168:
		{
			genreg(n._left, macro);
			n.lhs = 8;
			break;
		}
	case 169:
		{
			n._left = genbaseoffset(n._left, _of.ANYINTREG);
			n._right = genreg(n._right, _of.ANYINTREG);
			_compiler.addInsn(new PPCInstruction((short) 80, n._right._operand, n._left._operand));
			n.lhs = 8;
			break;
		}
	case 170:
		{
			// Op 15 always matches rule 170, which calls stub 42 twice.
			_compiler.addStubCall(_of.relocated(42));
			_compiler.addStubCall(_of.relocated(42));
			n.lhs = 8;
			break;
		}
	case 171:
		{
			n._right._left = genreg(n._right._left, _of.ANYINTREG);
			n._right._right = genreg(n._right._right, _of.ANYINTREG);
			Operand lhslo = _of.getPseudo(_of.ANYINTREG);
			Operand lhshi = _of.getPseudo(_of.ANYINTREG);
			Operand rhslo = _of.getPseudo(_of.ANYINTREG);
			Operand rhshi = _of.getPseudo(_of.ANYINTREG);
			_compiler.addInsn(new PPCInstruction((short) 97, lhslo, n._right._left._operand));
			_compiler.addInsn(new PPCInstruction((short) 97, lhshi, n._right._left._operandHi));
			_compiler.addInsn(new PPCInstruction((short) 97, rhslo, n._right._right._operand));
			_compiler.addInsn(new PPCInstruction((short) 97, rhshi, n._right._right._operandHi));
			// The low word goes to regs(v + 1) and the high word to regs(v), the local pair layout
			// of rule 130.
			_compiler.addInsn(new PPCInstruction((short) 69, regs(n._left._value + 1), lhslo, rhslo));
			_compiler.addInsn(new PPCInstruction((short) 69, regs(n._left._value), lhshi, rhshi));
			n.lhs = 8;
			break;
		}
	case 172:
		{
			genreg(n._left, _of.ANYINTREG);
			// Int compare-with-constant rules use opcode 30. recordMatches charges isConst16, so
			// constants outside -32768..32767 are compared through a register instead.
			_compiler.addInsn(new PPCInstruction((short) 30, n._left._operand,
				_of.constant((int) n._right._value)));
			PPCInstruction label = PPCJITCompiler.getlabel(n._labels[0]);
			PPCInstruction j;
			_compiler.addInsn(j = new PPCInstruction((short) 22, _of.branchTarget(label)));
			j.addrefto(label);
			n.lhs = 8;
			break;
		}
	case 173:
		{
			n._right._left = genreg(n._right._left, _of.ANYINTREG);
			n._right._right = genreg(n._right._right, _of.ANYINTREG);
			Operand lhslo = _of.getPseudo(_of.ANYINTREG);
			Operand lhshi = _of.getPseudo(_of.ANYINTREG);
			Operand rhslo = _of.getPseudo(_of.ANYINTREG);
			Operand rhshi = _of.getPseudo(_of.ANYINTREG);
			_compiler.addInsn(new PPCInstruction((short) 97, lhslo, n._right._left._operand));
			_compiler.addInsn(new PPCInstruction((short) 97, lhshi, n._right._left._operandHi));
			_compiler.addInsn(new PPCInstruction((short) 97, rhslo, n._right._right._operand));
			_compiler.addInsn(new PPCInstruction((short) 97, rhshi, n._right._right._operandHi));
			_compiler.addInsn(new PPCInstruction((short) 16, regs(n._left._value + 1), lhslo, rhslo));
			_compiler.addInsn(new PPCInstruction((short) 16, regs(n._left._value), lhshi, rhshi));
			n.lhs = 8;
			break;
		}
	case 174:
		{
			n._right._left = genreg(n._right._left, _of.ANYINTREG);
			Operand lo = _of.getPseudo(_of.ANYINTREG);
			_compiler.addInsn(new PPCInstruction((short) 97, lo, n._right._left._operand));
			// Rule 174 adds a constant straight into local register regs(value) with opcode 13, as
			// rule 145 does for a pseudo.
			_compiler.addInsn(new PPCInstruction((short) 13, regs(n._left._value), lo,
				_of.constant((int) n._right._right._value)));
			n.lhs = 8;
			break;
		}
	case 175:
		{
			n._right._left = genreg(n._right._left, _of.ANYINTREG);
			n._right._right = genreg(n._right._right, _of.ANYINTREG);
			Operand lhslo = _of.getPseudo(_of.ANYINTREG);
			Operand lhshi = _of.getPseudo(_of.ANYINTREG);
			Operand rhslo = _of.getPseudo(_of.ANYINTREG);
			Operand rhshi = _of.getPseudo(_of.ANYINTREG);
			_compiler.addInsn(new PPCInstruction((short) 97, lhslo, n._right._left._operand));
			_compiler.addInsn(new PPCInstruction((short) 97, lhshi, n._right._left._operandHi));
			_compiler.addInsn(new PPCInstruction((short) 97, rhslo, n._right._right._operand));
			_compiler.addInsn(new PPCInstruction((short) 97, rhshi, n._right._right._operandHi));
			_compiler.addInsn(new PPCInstruction((short) 93, regs(n._left._value + 1), lhslo, rhslo));
			_compiler.addInsn(new PPCInstruction((short) 93, regs(n._left._value), lhshi, rhshi));
			n.lhs = 8;
			break;
		}
	case 176:
		// epilogLabel is created here, before any return can branch to it, and placed by rule 217.
		epilogLabel = new PPCInstruction((short) 2);
		n.lhs = 8;
		break;
	case 177:
		n.lhs = 8;
		break;
	case 178:
		{
			genreg(n._left, macro);
			n.lhs = 8;
			break;
		}
	case 179:
		{
			genreg(n._left, _of.ANYINTREG);
			genreg(n._right, _of.ANYINTREG);
			Operand left = _of.getPseudo(_of.ANYINTREG);
			Operand right = _of.getPseudo(_of.ANYINTREG);
			_compiler.addInsn(new PPCInstruction((short) 97, left, n._left._operand));
			_compiler.addInsn(new PPCInstruction((short) 97, right, n._right._operand));
			// Int compare-and-branch rules compare copies with opcode 29 and branch to the first
			// label. The branch opcode follows the operator: 21 for op 55, 28 for 56, 27 for 57,
			// 22 for 58, 23 for 59 and 25 for 60; rules 219 and 220 use 21 and 28 for ops 61 and
			// 62.
			_compiler.addInsn(new PPCInstruction((short) 29, left, right));
			PPCInstruction label = PPCJITCompiler.getlabel(n._labels[0]);
			PPCInstruction j;
			_compiler.addInsn(j = new PPCInstruction((short) 21, _of.branchTarget(label)));
			j.addrefto(label);
			n.lhs = 8;
			break;
		}
	case 180:
		{
			genreg(n._left, _of.ANYINTREG);
			genreg(n._right, _of.ANYINTREG);
			Operand left = _of.getPseudo(_of.ANYINTREG);
			Operand right = _of.getPseudo(_of.ANYINTREG);
			_compiler.addInsn(new PPCInstruction((short) 97, left, n._left._operand));
			_compiler.addInsn(new PPCInstruction((short) 97, right, n._right._operand));
			_compiler.addInsn(new PPCInstruction((short) 29, left, right));
			PPCInstruction label = PPCJITCompiler.getlabel(n._labels[0]);
			PPCInstruction j;
			_compiler.addInsn(j = new PPCInstruction((short) 25, _of.branchTarget(label)));
			j.addrefto(label);
			n.lhs = 8;
			break;
		}
	case 181:
		{
			n._left = genbaseoffset(n._left, _of.ANYPTRREG);
			n._right = genreg(n._right, _of.ANYINTREG);
			// Rules 181, 187 and 193 to 195 store a register with opcode 83 (base-offset) or 84
			// (base-index). Rule 193 asks for a pointer register because op 16 stores pointers.
			_compiler.addInsn(new PPCInstruction((short) 83, n._right._operand, n._left._operand));
			n.lhs = 8;
			break;
		}
	case 182:
		{
			n._right._left = genreg(n._right._left, _of.ANYINTREG);
			Operand lo = _of.getPseudo(_of.ANYINTREG);
			_compiler.addInsn(new PPCInstruction((short) 97, lo, n._right._left._operand));
			_compiler.addInsn(new PPCInstruction((short) 110, regs(n._left._value), lo,
				_of.constant((int) n._right._right._value)));
			n.lhs = 8;
			break;
		}
	case 183:
		{
			genreg(n._left, macro);
			n.lhs = 8;
			break;
		}
	case 184:
		{
			genreg(n._left, _of.ANYINTREG);
			genreg(n._right, _of.ANYINTREG);
			Operand left = _of.getPseudo(_of.ANYINTREG);
			Operand right = _of.getPseudo(_of.ANYINTREG);
			_compiler.addInsn(new PPCInstruction((short) 97, left, n._left._operand));
			_compiler.addInsn(new PPCInstruction((short) 97, right, n._right._operand));
			_compiler.addInsn(new PPCInstruction((short) 29, left, right));
			PPCInstruction label = PPCJITCompiler.getlabel(n._labels[0]);
			PPCInstruction j;
			_compiler.addInsn(j = new PPCInstruction((short) 22, _of.branchTarget(label)));
			j.addrefto(label);
			n.lhs = 8;
			break;
		}
	case 185:
		{
			n._left = genbaseoffset(n._left, _of.ANYINTREG);
			n._right = genreg(n._right, _of.ANYINTREG);
			_compiler.addInsn(new PPCInstruction((short) 74, n._right._operand, n._left._operand));
			n.lhs = 8;
			break;
		}
	case 186:
		{
			genreg(n._left, _of.ANYINTREG);
			genreg(n._right, _of.ANYINTREG);
			Operand left = _of.getPseudo(_of.ANYINTREG);
			Operand right = _of.getPseudo(_of.ANYINTREG);
			_compiler.addInsn(new PPCInstruction((short) 97, left, n._left._operand));
			_compiler.addInsn(new PPCInstruction((short) 97, right, n._right._operand));
			_compiler.addInsn(new PPCInstruction((short) 29, left, right));
			PPCInstruction label = PPCJITCompiler.getlabel(n._labels[0]);
			PPCInstruction j;
			_compiler.addInsn(j = new PPCInstruction((short) 28, _of.branchTarget(label)));
			j.addrefto(label);
			n.lhs = 8;
			break;
		}
	case 187:
		{
			n._left = genbaseindex(n._left, _of.ANYPTRREG);
			n._right = genreg(n._right, _of.ANYINTREG);
			_compiler.addInsn(new PPCInstruction((short) 84, n._right._operand, n._left._operand));
			n.lhs = 8;
			break;
		}
	case 188:
		{
			// assign a pointer value to a VREG
			if (n._left._usect == 0) {
				throw new InternalError("PPC.jburg: VREG with no uses.");
			}
			boolean needTarget = n._left._operand == null;
			if (needTarget) {
				if (n._left._isresult) {
					// A result VREG is pinned to regs(3) and kept in lastresult, so the next
					// return branch reads it and keeps it live up to the epilog.
					lastresult = _of.getVregPseudo(regs(3), regs(3), true);
					n._left._operand = lastresult;
				} else {
					n._left._operand = _of.getVregPseudo(_of.ANYPTRREG, _of.ANYPTRREG, true);
				}
			}
			n._left = genvreg(n._left, _of.ANYPTRREG);
			// The right side is generated with the VREG pseudo's own target as preference, so the
			// value is requested in the register the VREG wants.
			n._right = genreg(n._right, n._left._operand._target);
			PPCInstruction trash;
			_compiler.addInsn(trash = new PPCInstruction((short) 97, n._left._operand,
				n._right._operand));
			if (needTarget) {
				// src is set only by the assignment that created the pseudo; later assignments to
				// the same VREG leave it on the first one.
				n._left._operand.src = trash;
			}
			n.lhs = 8;
			break;
		}
	case 189:
		{
			genreg(n._left, _of.ANYINTREG);
			_compiler.addInsn(new PPCInstruction((short) 30, n._left._operand,
				_of.constant((int) n._right._value)));
			PPCInstruction label = PPCJITCompiler.getlabel(n._labels[0]);
			PPCInstruction j;
			_compiler.addInsn(j = new PPCInstruction((short) 21, _of.branchTarget(label)));
			j.addrefto(label);
			n.lhs = 8;
			break;
		}
	case 190:
		{
			PPCInstruction trash;
			// Every return branches to the shared epilogLabel, which rule 217 places once at the
			// end.
			_compiler.addInsn(trash = new PPCInstruction((short) 18, _of.branchTarget(epilogLabel)));
			trash.addrefto(epilogLabel);
			if (lastresult != null) {
				trash.reads(lastresult);
				if (lastresultHi != null) {
					trash.reads(lastresultHi);
					lastresultHi = null;
				}
				// Clearing them after the read keeps a later return without a new result from
				// reading them again.
				lastresult = null;
			}
			n.lhs = 8;
			break;
		}
	case 191:
		{
			genreg(n._left, _of.ANYINTREG);
			_compiler.addInsn(new PPCInstruction((short) 30, n._left._operand,
				_of.constant((int) n._right._value)));
			PPCInstruction label = PPCJITCompiler.getlabel(n._labels[0]);
			PPCInstruction j;
			_compiler.addInsn(j = new PPCInstruction((short) 28, _of.branchTarget(label)));
			j.addrefto(label);
			n.lhs = 8;
			break;
		}
	case 192:
		n._left = genbaseindex(n._left, _of.ANYPTRREG);
		// Rule 192 stores a float at a base-index address: an int store (84) under softFP, an FP
		// store (79) otherwise.
		if (softFP) {
			n._right = genfreg(n._right, _of.ANYINTREG);
			_compiler.addInsn(new PPCInstruction((short) 84, n._right._operand, n._left._operand));
		} else {
			n._right = genfreg(n._right, _of.ANYFPREG);
			_compiler.addInsn(new PPCInstruction((short) 79, n._right._operand, n._left._operand));
		}
		n.lhs = 8;
		break;
	case 193:
		{
			n._left = genbaseoffset(n._left, _of.ANYPTRREG);
			n._right = genreg(n._right, _of.ANYPTRREG);
			_compiler.addInsn(new PPCInstruction((short) 83, n._right._operand, n._left._operand));
			n.lhs = 8;
			break;
		}
	case 194:
		{
			n._left = genreg(n._left, regs(3));
			Operand out = _of.getPseudo(regs(3), (byte) 4, regs(3), true);
			_compiler.addInsn(new PPCInstruction((short) 97, out, n._left._operand));
			// Rules 194, 196 and 235 pass one pointer in regs(3) to stubs 14, 83 and 84 and
			// declare only that read.
			_compiler.addStubCall(_of.relocated(14)).reads(out);
			n.lhs = 8;
			break;
		}
	case 195:
		{
			n._left = genbaseindex(n._left, _of.ANYPTRREG);
			n._right = genreg(n._right, _of.ANYPTRREG);
			_compiler.addInsn(new PPCInstruction((short) 84, n._right._operand, n._left._operand));
			n.lhs = 8;
			break;
		}
	case 196:
		{
			n._left = genreg(n._left, regs(3));
			Operand out = _of.getPseudo(regs(3), (byte) 4, regs(3), true);
			_compiler.addInsn(new PPCInstruction((short) 97, out, n._left._operand));
			_compiler.addStubCall(_of.relocated(83)).reads(out);
			n.lhs = 8;
			break;
		}
	case 197:
		{
			// assign an int value to a VREG
			if (n._left._usect == 0) {
				throw new InternalError("PPC.jburg: VREG with no uses.");
			}
			boolean needTarget = n._left._operand == null;
			if (needTarget) {
				if (n._left._isresult) {
					lastresult = _of.getVregPseudo(regs(3), regs(3), false);
					n._left._operand = lastresult;
				} else {
					n._left._operand = _of.getVregPseudo(_of.ANYINTREG);
				}
			}
			n._left = genvreg(n._left, _of.ANYINTREG);
			n._right = genreg(n._right, n._left._operand._target);
			PPCInstruction trash;
			_compiler.addInsn(trash = new PPCInstruction((short) 97, n._left._operand,
				n._right._operand));
			if (needTarget) {
				n._left._operand.src = trash;
			}
			n.lhs = 8;
			break;
		}
	case 198:
		{
			// Rule 198 loads a byte from offset 0 of regs(16) into regs(0) and compares it with 0.
			// Branch 21 skips stub 24 on equality, so the stub runs only for a non-zero byte.
			_compiler.addInsn(new PPCInstruction((short) 48, regs(0), _of.baseOffset(regs(16), 0)));
			_compiler.addInsn(new PPCInstruction((short) 30, regs(0), _of.constant(0)));
			PPCInstruction skip = new PPCInstruction((short) 2);
			PPCInstruction j;
			_compiler.addInsn(j = new PPCInstruction((short) 21, _of.branchTarget(skip)));
			j.addrefto(skip);
			_compiler.addInsn(new PPCInstruction((short) 4));
			PPCInstruction rlbl = _compiler.addStubCall(_of.relocated(24));
			rlbl.trashes(_of, _of.ANYINTREG);
			trashPTemps(rlbl);
			_compiler.addInsn(new PPCInstruction((short) 5));
			_compiler.addInsn(skip);
			n.lhs = 8;
			break;
		}
	case 199:
		{
			n._right = genreg(n._right, _of.ANYINTREG);
			// Rule 199 copies a register value into local register regs(value).
			_compiler.addInsn(new PPCInstruction((short) 97, regs(n._left._value), n._right._operand));
			n.lhs = 8;
			break;
		}
	case 200:
		{
			n._right._left = genreg(n._right._left, _of.ANYINTREG);
			n._right._right = genreg(n._right._right, _of.ANYINTREG);
			// Rule 200 reduces the count with opcode 17 and 31 and applies opcode 72 into
			// regs(value), the same steps as rule 133 for a pseudo.
			Operand hi = _of.getPseudo(_of.ANYINTREG, (byte) 4, macro, false);
			Operand lo = _of.getPseudo(_of.ANYINTREG);
			Operand tmpreg = _of.getPseudo(_of.ANYINTREG);
			_compiler.addInsn(new PPCInstruction((short) 97, lo, n._right._left._operand));
			_compiler.addInsn(new PPCInstruction((short) 97, tmpreg, n._right._right._operand));
			_compiler.addInsn(new PPCInstruction((short) 17, hi, tmpreg, _of.constant(31)));
			_compiler.addInsn(new PPCInstruction((short) 72, regs(n._left._value), lo, hi));
			n.lhs = 8;
			break;
		}
	case 201:
		{
			n._left = genreg(n._left, _of.ANYINTREG);
			n._right._left = genreg(n._right._left, _of.ANYINTREG);
			// When mult is not 1, a copy holding bound plus (1 - mult) is compared instead. For
			// example, mult 4 adds -3. The child's operand keeps the original bound.
			int mult = (int) n._right._right._value;
			// indexbounds0 is created on the first index check; rule 217 later redirects each
			// branch to it to an indexbounds entry chosen by the compared operand.
			if (indexbounds0 == null) {
				indexbounds0 = new PPCInstruction((short) 2);
			}
			Operand index = _of.getPseudo(_of.ANYINTREG);
			_compiler.addInsn(new PPCInstruction((short) 97, index, n._left._operand));
			Operand bound = n._right._left._operand;
			if (mult != 1) {
				bound = _of.getPseudo(_of.ANYINTREG);
				_compiler.addInsn(new PPCInstruction((short) 13, bound, n._right._left._operand, _of.constant(1 - mult)));
			}
			// Opcode 31 is the unsigned register compare, as cmpconst shows. The failing branch 22
			// goes to the shared target, whose stub is placed later by insertArrayBounds.
			_compiler.addInsn(new PPCInstruction((short) 31, index, bound));
			PPCInstruction j;
			_compiler.addInsn(j = new PPCInstruction((short) 22, _of.branchTarget(indexbounds0)));
			j.addrefto(indexbounds0);
			n.lhs = 8;
			break;
		}
	case 202:
		{
			n._left = genreg(n._left, regs(3));
			n._right = genreg(n._right, regs(4));
			PPCInstruction done = new PPCInstruction((short) 6);
			Operand obj = _of.getPseudo(regs(3), (byte) 4, regs(3), true);
			Operand cls = _of.getPseudo(regs(4), (byte) 4, regs(4), true);
			Operand result = _of.getPseudo(regs(3), (byte) 4, regs(3), false);
			// A left value of 0 branches straight to done, so neither stub runs for it.
			_compiler.addInsn(new PPCInstruction((short) 30, n._left._operand, _of.constant(0)));
			PPCInstruction j;
			_compiler.addInsn(j = new PPCInstruction((short) 21, _of.branchTarget(done)));
			j.addrefto(done);
			_compiler.addInsn(new PPCInstruction((short) 4));
			_compiler.addInsn(new PPCInstruction((short) 97, obj, n._left._operand));
			_compiler.addInsn(new PPCInstruction((short) 97, cls, n._right._operand));
			PPCInstruction trash = _compiler.addStubCall(_of.relocated(82));
			trash.reads(obj);
			trash.reads(cls);
			trash.writes(result);
			trash.trashes(_of, _of.ANYFPREG);
			trash.trashes(_of, regs(4));
			trash.trashes(_of, regs(5));
			trash.trashes(_of, regs(6));
			trash.trashes(_of, regs(7));
			trash.trashes(_of, regs(8));
			trash.trashes(_of, regs(9));
			trash.trashes(_of, regs(10));
			trash.trashes(_of, regs(11));
			trash.trashes(_of, regs(12));
			trashPTemps(trash);
			// Stub 82's regs(3) result is compared with 0, and branch 28 skips stub 19 when it is
			// non-zero. Stub 19 therefore runs only when stub 82 returned 0.
			_compiler.addInsn(new PPCInstruction((short) 30, result, _of.constant(0)));
			_compiler.addInsn(new PPCInstruction((short) 5));
			PPCInstruction j2;
			_compiler.addInsn(j2 = new PPCInstruction((short) 28, _of.branchTarget(done)));
			_compiler.addInsn(new PPCInstruction((short) 4));
			j2.addrefto(done);
			_compiler.addStubCall(_of.relocated(19)).reads(obj);
			_compiler.addInsn(done);
			n.lhs = 8;
			break;
		}
	case 203:
		{
			genvreg(n._left._left, regs(3));
			genvreg(n._right._left, regs(4));
			Operand out = _of.getPseudo(regs(3), (byte) 4, regs(3), true);
			Operand msgptr = _of.getPseudo(regs(4), (byte) 4, regs(4), true);
			// The right child's VREG goes to regs(3) and the left child's to regs(4) before stub
			// 81, which is declared to trash every register and the pointer temps.
			_compiler.addInsn(new PPCInstruction((short) 97, out, n._right._left._operand));
			_compiler.addInsn(new PPCInstruction((short) 97, msgptr, n._left._left._operand));
			PPCInstruction trash = _compiler.addStubCall(_of.relocated(81));
			trash.trashes(_of, _of.ANYFPREG);
			trash.trashes(_of, _of.ANYINTREG);
			trashPTemps(trash);
			trash.reads(out);
			trash.reads(msgptr);
			n.lhs = 8;
			break;
		}
	case 204:
		{
			n._right._left = genreg(n._right._left, _of.ANYINTREG);
			n._right._right = genreg(n._right._right, _of.ANYINTREG);
			Operand lhslo = _of.getPseudo(_of.ANYINTREG);
			Operand lhshi = _of.getPseudo(_of.ANYINTREG);
			Operand rhslo = _of.getPseudo(_of.ANYINTREG);
			Operand rhshi = _of.getPseudo(_of.ANYINTREG);
			_compiler.addInsn(new PPCInstruction((short) 97, lhslo, n._right._left._operand));
			_compiler.addInsn(new PPCInstruction((short) 97, lhshi, n._right._left._operandHi));
			_compiler.addInsn(new PPCInstruction((short) 97, rhslo, n._right._right._operand));
			_compiler.addInsn(new PPCInstruction((short) 97, rhshi, n._right._right._operandHi));
			// Rule 204 writes opcode 11 of the low words to regs(v + 1) and opcode 12 of the high
			// words to regs(v).
			_compiler.addInsn(new PPCInstruction((short) 11, regs(n._left._value + 1), lhslo, rhslo));
			_compiler.addInsn(new PPCInstruction((short) 12, regs(n._left._value), lhshi, rhshi));
			n.lhs = 8;
			break;
		}
	case 205:
		// The && binds first: the store of regs(1) happens when the method has handlers and the
		// slot offset is 8, or whenever canThrowException is set. Otherwise non-leaf or preempting
		// methods store regs(17) there instead.
		if (_dbv._exceptions.length > 0 && n._left._value == 8L || _dbv.canThrowException) {
			_compiler.usesCStack = true;
			_compiler.usesNPAP = true;
			_compiler.addInsn(new PPCInstruction((short) 83, regs(1),
				_sof.getStackOperand((int) n._left._value, StackOperand.regs[9])));
		} else if (!_dbv._leafMethod || _dbv._hasPreemption) {
			_compiler.usesNPAP = true;
			_compiler.addInsn(new PPCInstruction((short) 83, regs(17),
				_sof.getStackOperand((int) n._left._value, StackOperand.regs[9])));
		}
		n.lhs = 8;
		break;
	case 206:
		n.lhs = 8;
		break;
	case 207:
		{
			n._right._left = genreg(n._right._left, _of.ANYINTREG);
			n._right._right = genreg(n._right._right, _of.ANYINTREG);
			Operand count = _of.getPseudo(_of.ANYINTREG);
			Operand count2 = _of.getPseudo(_of.ANYINTREG);
			Operand tmpreg = _of.getPseudo(_of.ANYINTREG);
			// The shift is done in place in the local pair: low regs(v + 1) and high regs(v). The
			// steps and the count reduction with 63 mirror rule 98.
			n._operand = regs(n._left._value + 1);
			n._operandHi = regs(n._left._value);
			_compiler.addInsn(new PPCInstruction((short) 97, n._operand, n._right._left._operand));
			_compiler.addInsn(new PPCInstruction((short) 97, n._operandHi, n._right._left._operandHi));
			_compiler.addInsn(new PPCInstruction((short) 97, count, n._right._right._operand));
			_compiler.addInsn(new PPCInstruction((short) 17, count, count, _of.constant(63)));
			_compiler.addInsn(new PPCInstruction((short) 91, count2, count, _of.constant(32)));
			_compiler.addInsn(new PPCInstruction((short) 71, n._operandHi, n._operandHi, count));
			_compiler.addInsn(new PPCInstruction((short) 73, tmpreg, n._operand, count2));
			_compiler.addInsn(new PPCInstruction((short) 69, n._operandHi, n._operandHi, tmpreg));
			_compiler.addInsn(new PPCInstruction((short) 13, count2, count, _of.constant(-32)));
			_compiler.addInsn(new PPCInstruction((short) 71, tmpreg, n._operand, count2));
			_compiler.addInsn(new PPCInstruction((short) 69, n._operandHi, n._operandHi, tmpreg));
			_compiler.addInsn(new PPCInstruction((short) 71, n._operand, n._operand, count));
			n.lhs = 8;
			break;
		}
	case 208:
		{
			genreg(n._left, _of.ANYINTREG);
			_compiler.addInsn(new PPCInstruction((short) 30, n._left._operand,
				_of.constant((int) n._right._value)));
			PPCInstruction label = PPCJITCompiler.getlabel(n._labels[0]);
			PPCInstruction j;
			_compiler.addInsn(j = new PPCInstruction((short) 25, _of.branchTarget(label)));
			j.addrefto(label);
			n.lhs = 8;
			break;
		}
	case 209:
		{
			genreg(n._left, _of.ANYINTREG);
			genreg(n._right, _of.ANYINTREG);
			Operand left = _of.getPseudo(_of.ANYINTREG);
			Operand right = _of.getPseudo(_of.ANYINTREG);
			_compiler.addInsn(new PPCInstruction((short) 97, left, n._left._operand));
			_compiler.addInsn(new PPCInstruction((short) 97, right, n._right._operand));
			_compiler.addInsn(new PPCInstruction((short) 29, left, right));
			PPCInstruction label = PPCJITCompiler.getlabel(n._labels[0]);
			PPCInstruction j;
			_compiler.addInsn(j = new PPCInstruction((short) 27, _of.branchTarget(label)));
			j.addrefto(label);
			n.lhs = 8;
			break;
		}
	case 210:
		{
			genreg(n._left, _of.ANYINTREG);
			_compiler.addInsn(new PPCInstruction((short) 30, n._left._operand,
				_of.constant((int) n._right._value)));
			PPCInstruction label = PPCJITCompiler.getlabel(n._labels[0]);
			PPCInstruction j;
			_compiler.addInsn(j = new PPCInstruction((short) 27, _of.branchTarget(label)));
			j.addrefto(label);
			n.lhs = 8;
			break;
		}
	case 211:
		{
			n._left._left = genreg(n._left._left, _of.ANYINTREG);
			n._left._right = genrc(n._left._right, _of.ANYINTREG);
			Operand lo = _of.getPseudo(_of.ANYINTREG);
			Operand hi = _of.getPseudo(_of.ANYINTREG);
			_compiler.addInsn(new PPCInstruction((short) 97, lo, n._left._left._operand));
			_compiler.addInsn(new PPCInstruction((short) 97, hi, n._left._left._operandHi));
			compareLongAndJump(hi, lo, n._left._right._operandHi, n._left._right._operand, 4, n);
			n.lhs = 8;
			break;
		}
	case 212:
		{
			gendbaseoffset(n._left, _of.ANYINTREG);
			Operand operand = _of.getPseudo(_of.ANYINTREG);
			// The low word is stored first, to _operand, then the high word to _operandHi.
			loadconst32(operand, (int) n._right._value & ~0);
			_compiler.addInsn(new PPCInstruction((short) 83, operand, n._left._operand));
			// The second load is skipped when both halves are equal; 0x0000000700000007 stores 7
			// twice from one load.
			if ((int) (n._right._value & ~0L) != (int) (n._right._value >>> 32)) {
				loadconst32(operand, (int) (n._right._value >>> 32));
			}
			_compiler.addInsn(new PPCInstruction((short) 83, operand, n._left._operandHi));
			n.lhs = 8;
			break;
		}
	case 213:
		{
			n._left._left = genreg(n._left._left, _of.ANYINTREG);
			n._left._right = genrc(n._left._right, _of.ANYINTREG);
			Operand lo = _of.getPseudo(_of.ANYINTREG);
			Operand hi = _of.getPseudo(_of.ANYINTREG);
			_compiler.addInsn(new PPCInstruction((short) 97, lo, n._left._left._operand));
			_compiler.addInsn(new PPCInstruction((short) 97, hi, n._left._left._operandHi));
			compareLongAndJump(hi, lo, n._left._right._operandHi, n._left._right._operand, 3, n);
			n.lhs = 8;
			break;
		}
	case 214:
		{
			n._left._left = genreg(n._left._left, _of.ANYINTREG);
			n._left._right = genrc(n._left._right, _of.ANYINTREG);
			Operand lo = _of.getPseudo(_of.ANYINTREG);
			Operand hi = _of.getPseudo(_of.ANYINTREG);
			_compiler.addInsn(new PPCInstruction((short) 97, lo, n._left._left._operand));
			_compiler.addInsn(new PPCInstruction((short) 97, hi, n._left._left._operandHi));
			compareLongAndJump(hi, lo, n._left._right._operandHi, n._left._right._operand, 1, n);
			n.lhs = 8;
			break;
		}
	case 215:
		{
			n._left._left = genreg(n._left._left, _of.ANYINTREG);
			n._left._right = genrc(n._left._right, _of.ANYINTREG);
			Operand lo = _of.getPseudo(_of.ANYINTREG);
			Operand hi = _of.getPseudo(_of.ANYINTREG);
			_compiler.addInsn(new PPCInstruction((short) 97, lo, n._left._left._operand));
			_compiler.addInsn(new PPCInstruction((short) 97, hi, n._left._left._operandHi));
			compareLongAndJump(hi, lo, n._left._right._operandHi, n._left._right._operand, 5, n);
			n.lhs = 8;
			break;
		}
	case 216:
		{
			n._left._left = genreg(n._left._left, _of.ANYINTREG);
			n._left._right = genrc(n._left._right, _of.ANYINTREG);
			Operand lo = _of.getPseudo(_of.ANYINTREG);
			Operand hi = _of.getPseudo(_of.ANYINTREG);
			_compiler.addInsn(new PPCInstruction((short) 97, lo, n._left._left._operand));
			_compiler.addInsn(new PPCInstruction((short) 97, hi, n._left._left._operandHi));
			compareLongAndJump(hi, lo, n._left._right._operandHi, n._left._right._operand, 2, n);
			n.lhs = 8;
			break;
		}
	case 217:
		{
			// Epilog: allocate registers, size the frame regions, then emit the prolog.
			int npOffset = 0;
			int pOffset = 0;
			_compiler.addInsn(epilogLabel);
			// The saved integer registers are those above nextireg: nextireg 28 means registers 29
			// to 31 and a count of 3. reloadregs is emitted at the epilog label, and saveregs
			// later uses the same count.
			reloadregs(31 - _dbv.nextireg);
			if (DAGBytecodeVisitor.jit_jvmpi) {
				// JVM descriptor characters 'L' and '[' mark object and array return types, which
				// get stub 73; every other return type gets stub 72.
				char rettype = _dbv._method.getReturnType();
				if (rettype != 'L' && rettype != '[')
					_compiler.addStubCall(_of.relocated(72));
				else
					_compiler.addStubCall(_of.relocated(73));
			}

			// The position before allocation is remembered, because the prolog is inserted after
			// it once the frame sizes are known.
			Instruction rootnode = _compiler.insertFollowing;
			_compiler.setLocalRegs(_dbv.nextireg, _dbv.nextfreg);
			Allocator alloc = new Allocator(_compiler);

			if (PPCJITCompiler._jit_debug)
				System.out.println(_compiler);

			// Region sizes in bytes, one word per slot. Regions 5, 3 and 7 are the np locals, args
			// and temps; 4, 2 and 6 the p ones. Locals exclude the arguments, which have regions
			// of their own.
			_of.regionSizes[5] = (_dbv._method.max_np_locals - _dbv.num_np_args) * 4;
			_of.regionSizes[3] = _dbv.num_np_args * 4;
			_of.regionSizes[7] = _dbv._method.max_np_stack * 4;

			_of.regionSizes[4] = (_dbv._method.max_p_locals - _dbv.num_p_args) * 4;
			_of.regionSizes[2] = _dbv.num_p_args * 4;
			_of.regionSizes[6] = _dbv._method.max_p_stack * 4;

			// Allocation has to run before the spill sizes below, which read nextPSpill and
			// nextNPSpill as the allocator left them.
			alloc.marklastuses();
			alloc.allocate();

			Object method_ref = null;

			_of.regionSizes[9] = 24;
			if (_dbv._exceptions.length > 0)
				_of.regionSizes[9] += 4;

			// The spill counters become byte sizes after subtracting fixed bases, 564 for pointer
			// spills and 64 for non-pointer ones; nextNPSpill 66 gives an 8-byte npspills region.
			_of.regionSizes[0] = (_compiler.nextPSpill - 564) * 4;
			_of.regionSizes[1] = (_compiler.nextNPSpill - 64) * 4;
			// Region 11 holds the saved registers: nextireg 28 and nextfreg 30 give 3 * 4 + 1 * 8
			// = 20 bytes, the area saveregs and reloadregs use.
			_of.regionSizes[11] = (31 - _dbv.nextireg) * 4 + (31 - _dbv.nextfreg) * 8;
			_of.regionSizes[8] = 12;
			_of.regionSizes[10] = 0;

			if (PPCJITCompiler._jit_debug) {
				_compiler.addInsn(new PPCInstruction("needs_cpool = " + _dbv.method_needs_cpool));
				_compiler.addInsn(new PPCInstruction("_syncIndex = " + _dbv._syncIndex));
			}
			// pmaf starts at 12 bytes and loses 4 when no constant pool is needed and another 4
			// when _syncIndex is 0, leaving 4, 8 or 12.
			if (!_dbv.method_needs_cpool)
				_of.regionSizes[8] -= 4;
			if (_dbv._syncIndex == 0)
				_of.regionSizes[8] -= 4;

			_of.packRegions();

			// A non-empty spill region needs its area pointer even if no slot was addressed
			// directly during generation.
			if (_of.regionSizes[0] > 0)
				_compiler.usesPAP = true;
			if (_of.regionSizes[1] > 0)
				_compiler.usesNPAP = true;

			if (PPCJITCompiler._jit_debug) {
				_compiler.addInsn(new PPCInstruction("pargs: " + _of.regionSizes[2]));
				_compiler.addInsn(new PPCInstruction("plocals: " + _of.regionSizes[4]));
				_compiler.addInsn(new PPCInstruction("pspills: " + _of.regionSizes[0]));
				_compiler.addInsn(new PPCInstruction("ppspills: " + _of.regionSizes[10]));
				_compiler.addInsn(new PPCInstruction("pmaf: " + _of.regionSizes[8]));
				_compiler.addInsn(new PPCInstruction("ptemps: " + _of.regionSizes[6]));
				_compiler.addInsn(new PPCInstruction("npargs: " + _of.regionSizes[3]));
				_compiler.addInsn(new PPCInstruction("nplocals: " + _of.regionSizes[5]));
				_compiler.addInsn(new PPCInstruction("npspills: " + _of.regionSizes[1]));
				_compiler.addInsn(new PPCInstruction("nppspills: " + _of.regionSizes[11]));
				_compiler.addInsn(new PPCInstruction("npmaf: " + _of.regionSizes[9]));
				_compiler.addInsn(new PPCInstruction("nptemps: " + _of.regionSizes[7]));
			}

			// Each frame sums its five regions. pargs 8, plocals 12, no spills and pmaf 12 give a
			// pFrame of 32.
			int pFrame = _of.regionSizes[2] + _of.regionSizes[4] + _of.regionSizes[0] + _of.regionSizes[10]
				+ _of.regionSizes[8];
			int npFrame = _of.regionSizes[3] + _of.regionSizes[5] + _of.regionSizes[1] + _of.regionSizes[11]
				+ _of.regionSizes[9];
			if (_dbv.jit_jvmdi) {
				NativeOrDebugMethod ndm = (NativeOrDebugMethod) _dbv._method;
				// Debug builds record the frame sizes in words, so a 32-byte pFrame stores 8.
				ndm.p_frame_words = (short) (pFrame / 4);
				ndm.np_frame_words = (short) (npFrame / 4);
			}

			boolean needFrame = true;
			// && binds before ||, so elide_overflow alone drops the frame. Otherwise a leaf method
			// outside debug mode needs none when each frame plus its temps fits in 256 bytes, for
			// example npFrame 40 plus 16 bytes of temps.
			if (_dbv._leafMethod && !_dbv.jit_jvmdi
				&& npFrame + _of.regionSizes[7] <= 256
				&& pFrame + _of.regionSizes[6] <= 256
				|| elide_overflow)
				needFrame = false;

			// the prolog is inserted after the root instruction
			_compiler.insertFollowing = rootnode;

			// The compiler decides which prolog parts are needed. The optional steps load regs(1)
			// from its own offset 0, load regs(0) from offset 4 of regs(1) and emit opcode 65 with
			// it.
			if (_compiler.updateCStack(needFrame, _dbv)) {
				_compiler.addInsn(new PPCInstruction((short) 61, regs(1), _of.baseOffset(regs(1), 0)));
			}

			if (_compiler.saveReturnAddr(needFrame)) {
				_compiler.addInsn(new PPCInstruction((short) 61, regs(0), _of.baseOffset(regs(1), 4)));
				_compiler.addInsn(new PPCInstruction((short) 65, regs(0)));
			}
			// When the frames can be addressed at negative offsets, no area pointer moves.
			// Otherwise opcode 13 adds pFrame to regs(14) and npFrame to regs(15) for each area
			// pointer the compiler asks for.
			if (_compiler.offsetFramesOK(needFrame, _dbv)) {
				pOffset = -pFrame;
				npOffset = -npFrame;
			} else {
				if (_compiler.setPAP(needFrame, _dbv))
					_compiler.addInsn(new PPCInstruction((short) 13, regs(14), regs(14),
						_of.constant(pFrame)));
				if (_compiler.setNPAP(needFrame, _dbv))
					_compiler.addInsn(new PPCInstruction((short) 13, regs(15), regs(15),
						_of.constant(npFrame)));
			}

			_compiler.addInsn(new PPCInstruction((short) 26));

			// Instructions from here on are added with insertFollowing set to the list head
			// inslist instead of the prolog position.
			_compiler.insertFollowing = _compiler.inslist;
			if (_compiler.offsetFramesOK(needFrame, _dbv)) {
				// With offset frames every region offset is moved down by its frame size: an
				// npFrame of 40 lowers each np region offset by 40, and the p regions move by
				// pFrame.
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

				if (_compiler.usesNPAP) {
					_compiler.addInsn(new PPCInstruction((short) 123, regs(15), regs(15),
						_of.constant(30)));
				}
			} else if (!needFrame) {
				// No-frame path. Depending on the compiler's answers, it saves regs(1) and
				// regs(9), branches on regs(15) via opcode 17 with 1, adjusts regs(4) and regs(5)
				// by the frame sizes on one path or loads them on the other, then lowers the area
				// pointers and stores regs(5), regs(4) and the method pointer.
				if (_compiler.setPAP(false, _dbv) || _compiler.setNPAP(false, _dbv)) {
					if (_compiler.updateCStack(needFrame, _dbv)) {
						_compiler.addInsn(new PPCInstruction((short) 103, regs(1),
							_of.baseOffset(regs(1), -8)));
					}

					if (_compiler.addedStubCall) {
						_compiler.addInsn(new PPCInstruction((short) 63, regs(9)));
						_compiler.addInsn(new PPCInstruction((short) 83, regs(9),
							_of.baseOffset(regs(1), 12)));
					}

					if (_compiler.setPAP(false, _dbv) || _compiler.setNPAP(false, _dbv)) {
						_compiler.addInsn(new PPCInstruction((short) 17, regs(9), regs(15),
							_of.constant(1)));
						PPCInstruction lhs = new PPCInstruction((short) 6);
						Instruction trash;
						_compiler.addInsn(trash = new PPCInstruction((short) 21,
							_of.branchTarget(lhs)));
						trash.addrefto(lhs);
						if (_compiler.setNPAP(false, _dbv)) {
							_compiler.addInsn(new PPCInstruction((short) 123, regs(15), regs(15),
								_of.constant(30)));
							_compiler.addInsn(new PPCInstruction((short) 13, regs(5), regs(5),
								_of.constant(npFrame)));
						}
						if (_compiler.setPAP(false, _dbv)) {
							_compiler.addInsn(new PPCInstruction((short) 13, regs(4), regs(4),
								_of.constant(pFrame)));
						}

						PPCInstruction rlbl = new PPCInstruction((short) 6);
						Instruction j;
						_compiler.addInsn(j = new PPCInstruction((short) 18,
							_of.branchTarget(rlbl)));
						j.addrefto(rlbl);

						_compiler.addInsn(lhs);
						if (_compiler.setPAP(false, _dbv))
							_compiler.addInsn(new PPCInstruction((short) 58, regs(4),
								_of.constant(pFrame)));
						if (_compiler.setNPAP(false, _dbv))
							_compiler.addInsn(new PPCInstruction((short) 58, regs(5),
								_of.constant(npFrame)));
						_compiler.addInsn(rlbl);
						if (_compiler.setNPAP(false, _dbv)) {
							_compiler.addInsn(new PPCInstruction((short) 13, regs(15), regs(15),
								_of.constant(-npFrame)));
							_compiler.addInsn(new PPCInstruction((short) 83, regs(5),
								_of.baseOffset(regs(15), 0 + npOffset)));
						}
						if (_compiler.setPAP(false, _dbv)) {
							_compiler.addInsn(new PPCInstruction((short) 13, regs(14), regs(14),
								_of.constant(-pFrame)));
							_compiler.addInsn(new PPCInstruction((short) 83, regs(4),
								_of.baseOffset(regs(15), 4 + npOffset)));
						}
						if (_compiler.setMethodPtr(_dbv)) {
							_compiler.addInsn(new PPCInstruction((short) 83, regs(3),
								_of.baseOffset(regs(14), 0 + pOffset)));
						}
					}
				}
			} else {
				// Frame path without offset frames: stub 27 receives npFrame in regs(5) and pFrame
				// in regs(6), the total sizes in regs(7) and regs(8), and the result of opcode 63
				// in regs(9).
				_compiler.addInsn(new PPCInstruction((short) 58, regs(5), _of.constant(npFrame)));
				_compiler.addInsn(new PPCInstruction((short) 58, regs(6), _of.constant(pFrame)));
				// psize and npsize add fixed word counts to the temp counts: max_p_stack 3 gives 8
				// + 4 * 85 = 348 bytes, and max_np_stack 2 gives 8 + 4 * 81 = 332.
				int psize = 8 + 4 * (82 + _dbv._method.max_p_stack);
				int npsize = 8 + 4 * (79 + _dbv._method.max_np_stack);
				_compiler.addInsn(new PPCInstruction((short) 58, regs(7), _of.constant(psize + pFrame)));
				_compiler.addInsn(new PPCInstruction((short) 58, regs(8), _of.constant(npsize + npFrame)));
				_compiler.addInsn(new PPCInstruction((short) 63, regs(9)));
				_compiler.addStubCall(_of.relocated(27));
			}

			// When the compiler asks for it, regs(17) is stored into every 4-byte slot of the
			// pointer spills and plocals, and of ptemps in debug mode; 8 bytes of pspills means
			// offsets 0 and 4.
			if (_compiler.zeroPtrs(_dbv) && _compiler.setPAP(needFrame, _dbv)) {
				for (int i = 0; i < _of.regionSizes[0]; i += 4)
					_compiler.addInsn(new PPCInstruction((short) 83, regs(17),
						_sof.getStackOperand(i, StackOperand.regs[0])));

				if (_dbv.jit_jvmdi) {
					for (int i = 0; i < _of.regionSizes[6]; i += 4)
						_compiler.addInsn(new PPCInstruction((short) 83, regs(17),
							_sof.getStackOperand(i, StackOperand.regs[6])));
				}

				for (int i = 0; i < _of.regionSizes[4]; i += 4)
					_compiler.addInsn(new PPCInstruction((short) 83, regs(17),
						_sof.getStackOperand(i, StackOperand.regs[4])));
			}
			if (DAGBytecodeVisitor.jit_jvmpi) {
				_compiler.addStubCall(_of.relocated(74));
			}

			// saveregs is emitted after the prolog steps with the same count reloadregs used at
			// the epilog.
			saveregs(31 - _dbv.nextireg);

			// Route each bounds-check branch to a target of its own, keyed by the
			// compared operand; branches that do not fall through get insertArrayBounds.
			for (rootnode = _compiler.inslist.seqnext; rootnode != _compiler.inslist; rootnode = rootnode.seqnext) {
				// Second pass over the finished list. After each opcode 18 branch whose target is
				// not the next real instruction, pending stubs are inserted, since execution
				// cannot fall into them there.
				if (rootnode._opcode == 18) {
					Instruction rootnext;
					// Entries with opcode 0 are skipped when looking for the instruction after the
					// branch.
					for (rootnext = rootnode.seqnext; rootnext._opcode == 0; rootnext = rootnext.seqnext) {
					}
					if (rootnode._op1.dest != rootnext) {
						insertArrayBounds(rootnode);
					}
				} else if (rootnode._opcode == 22
					&& (rootnode._op1.dest == arraybounds0
					    || rootnode._op1.dest == indexbounds0)) {
					Instruction iprime;
					// Walks back to the nearest opcode 31, the compare emitted by rules 201 and
					// 239, whose first operand names the tested register.
					for (iprime = rootnode.seqprior; iprime._opcode != 31; iprime = iprime.seqprior) {
					}

					if (rootnode._op1.dest == arraybounds0) {
						int i = iprime._op1._val - 0;
						// Operands with _val 32 or more keep the shared target.
						if (i < arraybounds.length) {
							if (arraybounds[i] == null)
								arraybounds[i] = new PPCInstruction((short) 2);
							rootnode.addrefto(arraybounds[i]);
							rootnode.removerefto(arraybounds0);
							rootnode._op1.dest = arraybounds[i];
						}
					} else if (rootnode._op1.dest == indexbounds0) {
						int i = iprime._op1._val - 0;
						if (i < indexbounds.length) {
							if (indexbounds[i] == null)
								indexbounds[i] = new PPCInstruction((short) 2);
							rootnode.addrefto(indexbounds[i]);
							rootnode.removerefto(indexbounds0);
							rootnode._op1.dest = indexbounds[i];
						}
					}
				}
			}

			// Any targets still pending are placed at the very end of the list.
			insertArrayBounds(_compiler.inslist.seqprior);
			_compiler.insertFollowing = _compiler.inslist.seqprior;
			// Leftover dest links on the shared register operands are printed and cleared so they
			// do not carry into the next method.
			for (int i = 0; i < _of.regs.length; i++)
				if (regs(i).dest != null) {
					System.out.println(PPCOperand.regnames[i] + ".dest = " + regs(i).dest);
					regs(i).dest = null;
				}
			// The per-operand targets are emptied for the next method.
			for (int i = 0; i < arraybounds.length; i++)
				arraybounds[i] = null;
			for (int i = 0; i < indexbounds.length; i++)
				indexbounds[i] = null;
			n.lhs = 8;
			break;
		}
	case 218:
		{
			n._left = genreg(n._left, regs(3));
			Operand out = _of.getPseudo(regs(3), (byte) 4, regs(3), true);
			_compiler.addInsn(new PPCInstruction((short) 97, out, n._left._operand));
			// Stub 80 gets one pointer in regs(3) and is declared to trash every register and the
			// pointer temps.
			PPCInstruction trash = _compiler.addStubCall(_of.relocated(80));
			trash.trashes(_of, _of.ANYFPREG);
			trash.trashes(_of, _of.ANYINTREG);
			trashPTemps(trash);
			trash.reads(out);
			n.lhs = 8;
			break;
		}
	case 219:
		{
			genreg(n._left, _of.ANYINTREG);
			genreg(n._right, _of.ANYINTREG);
			Operand left = _of.getPseudo(_of.ANYINTREG);
			Operand right = _of.getPseudo(_of.ANYINTREG);
			_compiler.addInsn(new PPCInstruction((short) 97, left, n._left._operand));
			_compiler.addInsn(new PPCInstruction((short) 97, right, n._right._operand));
			_compiler.addInsn(new PPCInstruction((short) 29, left, right));
			PPCInstruction label = PPCJITCompiler.getlabel(n._labels[0]);
			PPCInstruction j;
			_compiler.addInsn(j = new PPCInstruction((short) 21, _of.branchTarget(label)));
			j.addrefto(label);
			n.lhs = 8;
			break;
		}
	case 220:
		{
			genreg(n._left, _of.ANYINTREG);
			genreg(n._right, _of.ANYINTREG);
			Operand left = _of.getPseudo(_of.ANYINTREG);
			Operand right = _of.getPseudo(_of.ANYINTREG);
			_compiler.addInsn(new PPCInstruction((short) 97, left, n._left._operand));
			_compiler.addInsn(new PPCInstruction((short) 97, right, n._right._operand));
			_compiler.addInsn(new PPCInstruction((short) 29, left, right));
			PPCInstruction label = PPCJITCompiler.getlabel(n._labels[0]);
			PPCInstruction j;
			_compiler.addInsn(j = new PPCInstruction((short) 28, _of.branchTarget(label)));
			j.addrefto(label);
			n.lhs = 8;
			break;
		}
	case 221:
		{
			// Rule 221 places the label that belongs to this node; branches reach it through
			// PPCJITCompiler.getlabel.
			_compiler.addInsn(PPCJITCompiler.getlabel(n));
			n.lhs = 8;
			break;
		}
	case 222:
		{
			PPCInstruction label = PPCJITCompiler.getlabel(n._labels[0]);
			PPCInstruction j;
			// Rule 222 is an unconditional branch, opcode 18, the kind rule 217 treats as not
			// falling through.
			_compiler.addInsn(j = new PPCInstruction((short) 18, _of.branchTarget(label)));
			j.addrefto(label);
			n.lhs = 8;
			break;
		}
	case 223:
		{
			genreg(n._left, _of.ANYINTREG);
			genreg(n._right, _of.ANYINTREG);
			Operand left = _of.getPseudo(_of.ANYINTREG);
			Operand right = _of.getPseudo(_of.ANYINTREG);
			_compiler.addInsn(new PPCInstruction((short) 97, left, n._left._operand));
			_compiler.addInsn(new PPCInstruction((short) 97, right, n._right._operand));
			// Rule 223 compares unsigned with opcode 31 and branches with 23.
			_compiler.addInsn(new PPCInstruction((short) 31, left, right));
			PPCInstruction label = PPCJITCompiler.getlabel(n._labels[0]);
			PPCInstruction j;
			_compiler.addInsn(j = new PPCInstruction((short) 23, _of.branchTarget(label)));
			j.addrefto(label);
			n.lhs = 8;
			break;
		}
	case 224:
		{
			genreg(n._left, _of.ANYINTREG);
			// Unsigned compare with an immediate. recordMatches charges isConst16 of half the
			// constant, so 40000 passes (half is 20000).
			_compiler.addInsn(new PPCInstruction((short) 32, n._left._operand,
				_of.constant((int) n._right._value)));
			PPCInstruction label = PPCJITCompiler.getlabel(n._labels[0]);
			PPCInstruction j;
			_compiler.addInsn(j = new PPCInstruction((short) 23, _of.branchTarget(label)));
			j.addrefto(label);
			n.lhs = 8;
			break;
		}
	case 225:
		{
			// computed jump into a table of branches, one per label
			genreg(n._left, _of.ANYINTREG);
			// Rule 225 is a computed jump into a table of branches to the node's labels. Opcode 24
			// reaches the table label and opcode 63 gives a base register. The index, optionally
			// shifted by _right._value, is added to the base together with a fixed distance, and
			// opcodes 64 and 19 jump there.
			Operand base = _of.getPseudo(_of.ANYINTREG);
			Operand index = _of.getPseudo(_of.ANYINTREG);
			Operand offset = _of.getPseudo(_of.ANYINTREG);
			Operand entry = _of.getPseudo(_of.ANYINTREG);
			Operand target = _of.getPseudo(_of.ANYINTREG);
			PPCInstruction table = new PPCInstruction((short) 6);
			int casecount = n._labels.length;
			_compiler.addedStubCall = true;
			_compiler.addInsn(new PPCInstruction((short) 97, index, n._left._operand));
			PPCInstruction trash;
			_compiler.addInsn(trash = new PPCInstruction((short) 24, _of.branchTarget(table)));
			trash.reads(index);
			trash.addrefto(table);
			_compiler.addInsn(new PPCInstruction((short) 4));
			_compiler.addInsn(table);
			_compiler.addInsn(new PPCInstruction((short) 63, base));
			// The fixed distance is 20, or 24 when _right._value is non-zero and opcode 104 shifts
			// the index by that amount.
			int skip = 20;
			if (n._right._value != 0L) {
				skip = 24;
				_compiler.addInsn(new PPCInstruction((short) 104, offset, index,
					_of.constant((int) n._right._value)));
			} else {
				_compiler.addInsn(new PPCInstruction((short) 97, offset, index));
			}
			_compiler.addInsn(new PPCInstruction((short) 10, entry, base, offset));
			_compiler.addInsn(new PPCInstruction((short) 13, target, entry, _of.constant(skip)));
			_compiler.addInsn(new PPCInstruction((short) 64, target));
			_compiler.addInsn(new PPCInstruction((short) 19));
			// One opcode 117 entry per label, in label order, so index i selects the branch to
			// _labels[i].
			for (int i = 0; i < casecount; i++) {
				PPCInstruction label = PPCJITCompiler.getlabel(n._labels[i]);
				PPCInstruction br;
				_compiler.addInsn(br = new PPCInstruction((short) 117,
					_of.branchTarget(PPCJITCompiler.getlabel(n._labels[i]))));
				br.addrefto(label);
			}
			n.lhs = 8;
			break;
		}
	case 226:
		{
			Operand saved = _of.getPseudo(_of.ANYINTREG);
			PPCInstruction after = new PPCInstruction((short) 6);
			// Rule 226 emits a branch over a table of branches to the labels. It does nothing when
			// there are no labels.
			boolean hasHandlers = _dbv._exceptions.length > 0;
			int casecount = n._labels.length;
			if (casecount > 0) {
				_compiler.addedStubCall = true;
				PPCInstruction trash;
				_compiler.addInsn(trash = new PPCInstruction((short) 24, _of.branchTarget(after)));
				trash.addrefto(after);
				_compiler.addInsn(new PPCInstruction((short) 4));
				for (int i = 0; i < casecount; i++) {
					PPCInstruction label = PPCJITCompiler.getlabel(n._labels[i]);
					PPCInstruction br;
					_compiler.addInsn(br = new PPCInstruction((short) 117, _of.branchTarget(label)));
					br.addrefto(label);
				}
				_compiler.addInsn(after);
				if (hasHandlers) {
					_compiler.usesCStack = true;
					_compiler.addInsn(new PPCInstruction((short) 63, saved));
					// Offset 24 of region 9 is the extra word rule 217 adds when the method has
					// exception handlers (24 grows to 28).
					_compiler.addInsn(new PPCInstruction((short) 83, saved,
						_sof.getStackOperand(24, StackOperand.regs[9])));
				}
			}
			n.lhs = 8;
			break;
		}
	case 227:
		{
			PPCInstruction lhs = PPCJITCompiler.getlabel(n._labels[0]);
			_compiler.addedStubCall = true;
			_compiler.usesCStack = true;
			PPCInstruction j;
			_compiler.addInsn(j = new PPCInstruction((short) 24, _of.branchTarget(lhs)));
			trashPTemps(j);
			trashNPTemps(j);
			Method m = _dbv._method;
			// Every local and argument slot of both areas, both temp areas and every register are
			// marked written at the branch, so nothing is assumed to survive it.
			int max_p_locals = m.max_p_locals - _dbv.num_p_args;
			int max_np_locals = m.max_np_locals - _dbv.num_np_args;
			for (int i = 0; i < max_p_locals; i++) {
				j.writes(_sof.getStackOperand(i * 4, StackOperand.regs[4]));
			}
			for (int i = 0; i < max_np_locals; i++) {
				j.writes(_sof.getStackOperand(i * 4, StackOperand.regs[5]));
			}
			int num_p_args = _dbv.num_p_args;
			int num_np_args = _dbv.num_np_args;
			for (int i = 0; i < num_p_args; i++) {
				j.writes(_sof.getStackOperand(i * 4, StackOperand.regs[2]));
			}
			for (int i = 0; i < num_np_args; i++) {
				j.writes(_sof.getStackOperand(i * 4, StackOperand.regs[3]));
			}
			j.trashes(_of, _of.ANYINTREG);
			j.trashes(_of, _of.ANYFPREG);
			j.addrefto(lhs);
			n.lhs = 8;
			break;
		}
	case 228:
		{
			n._left = genbaseindex(n._left, _of.ANYINTREG);
			n._right = genreg(n._right, _of.ANYINTREG);
			_compiler.addInsn(new PPCInstruction((short) 75, n._right._operand, n._left._operand));
			n.lhs = 8;
			break;
		}
	case 229:
		{
			genreg(n._left, _of.ANYINTREG);
			// Rule 229 jumps through a register with opcodes 64 and 19, the pair also ending rule
			// 225.
			_compiler.addInsn(new PPCInstruction((short) 64, n._left._operand));
			_compiler.addInsn(new PPCInstruction((short) 19));
			n.lhs = 8;
			break;
		}
	case 230:
		{
			n._left = genreg(n._left, regs(3));
			Operand out = _of.getPseudo(regs(3), (byte) 4, regs(3), true);
			// When _value is 1, a zero left value first calls stub 31: branch 28 skips it for
			// non-zero values.
			if (n._value == 1L) {
				PPCInstruction skip = new PPCInstruction((short) 6);
				_compiler.addInsn(new PPCInstruction((short) 30, n._left._operand, _of.constant(0)));
				PPCInstruction j;
				_compiler.addInsn(j = new PPCInstruction((short) 28, _of.branchTarget(skip)));
				j.addrefto(skip);
				_compiler.addInsn(new PPCInstruction((short) 4));
				_compiler.addStubCall(_of.relocated(31));
				_compiler.addInsn(skip);
			}
			_compiler.addInsn(new PPCInstruction((short) 97, out, n._left._operand));
			PPCInstruction trash = _compiler.addStubCall(_of.relocated(79));
			trash.reads(out);
			trashPTemps(trash);
			trash.trashes(_of, _of.ANYFPREG);
			trash.trashes(_of, _of.ANYINTREG);
			n.lhs = 8;
			break;
		}
	case 231:
		{
			if (n._right != null) {
				// A call result is pinned to regs(3), flagged as a pointer when the result node is
				// op 64; a long result also takes regs(4) for its high word.
				n._right._operand = _of.getPseudo(regs(3), (byte) 4, regs(3), n._right._op == 64);
				if (n._right._resultType == 4) {
					n._right._operandHi = _of.getPseudo(regs(4), (byte) 4, regs(4), false);
				}
			}
			n._left = genreg(n._left, regs(3));
			Operand tmpop = _of.getPseudo(regs(3), (byte) 4, regs(3), true);
			_compiler.addInsn(new PPCInstruction((short) 97, tmpop, n._left._operand));
			// The method operand is copied into regs(3), the word at offset 16 from it is loaded
			// into regs(0), and opcodes 64 and 20 follow.
			_compiler.addInsn(new PPCInstruction((short) 61, regs(0), _of.baseOffset(tmpop, 16)));
			_compiler.addInsn(new PPCInstruction((short) 64, regs(0)));
			PPCInstruction trash;
			_compiler.addInsn(trash = new PPCInstruction((short) 20));
			// The call is declared to trash all FP registers and regs(5) to regs(12); regs(3) and
			// regs(4) are handled below depending on the result.
			trash.trashes(_of, _of.ANYFPREG);
			trash.trashes(_of, regs(5));
			trash.trashes(_of, regs(6));
			trash.trashes(_of, regs(7));
			trash.trashes(_of, regs(8));
			trash.trashes(_of, regs(9));
			trash.trashes(_of, regs(10));
			trash.trashes(_of, regs(11));
			trash.trashes(_of, regs(12));
			// Result pseudos are declared written. A one-word result leaves regs(4) trashed, and
			// with no result both regs(3) and regs(4) are trashed.
			if (n._right != null) {
				trash.writes(n._right._operand);
				if (n._right._operandHi != null) {
					trash.writes(n._right._operandHi);
				} else {
					trash.trashes(_of, regs(4));
				}
				// A result marked as the method's return value is kept in lastresult so the next
				// return branch reads it.
				if (n._right._isresult) {
					lastresult = n._right._operand;
					lastresultHi = n._right._operandHi;
				}
			} else {
				trash.trashes(_of, regs(3));
				trash.trashes(_of, regs(4));
			}
			// Stack temporaries of both kinds are declared overwritten by the call.
			trashNPTemps(trash);
			trashPTemps(trash);
			trash.reads(tmpop);
			n.lhs = 8;
			break;
		}
	case 232:
		{
			if (n._right != null) {
				n._right._operand = _of.getPseudo(regs(3), (byte) 4, regs(3), n._right._op == 64);
				if (n._right._resultType == 4) {
					n._right._operandHi = _of.getPseudo(regs(4), (byte) 4, regs(4), false);
				}
			}
			Operand methodParam = _of.getPseudo(regs(3), (byte) 4, regs(3), true);
			Operand handler = _of.getPseudo(_of.ANYINTREG);
			// Rule 232 differs from 231 only in the method operand: it is built from a static
			// field reference with the opcode 59 and 70 pair, directly into the regs(3) pseudo.
			_compiler.addInsn(new PPCInstruction((short) 59, handler,
				_of.staticFieldRef(n._cpf, 0, (byte) -1)));
			_compiler.addInsn(new PPCInstruction((short) 70, methodParam, handler,
				_of.staticFieldRef(n._cpf, 0, (byte) -2)));
			_compiler.addInsn(new PPCInstruction((short) 61, regs(0), _of.baseOffset(methodParam, 16)));
			_compiler.addInsn(new PPCInstruction((short) 64, regs(0)));
			PPCInstruction trash;
			_compiler.addInsn(trash = new PPCInstruction((short) 20));
			trash.trashes(_of, _of.ANYFPREG);
			trash.trashes(_of, regs(5));
			trash.trashes(_of, regs(6));
			trash.trashes(_of, regs(7));
			trash.trashes(_of, regs(8));
			trash.trashes(_of, regs(9));
			trash.trashes(_of, regs(10));
			trash.trashes(_of, regs(11));
			trash.trashes(_of, regs(12));
			if (n._right != null) {
				trash.writes(n._right._operand);
				if (n._right._operandHi != null) {
					trash.writes(n._right._operandHi);
				} else {
					trash.trashes(_of, regs(4));
				}
				if (n._right._isresult) {
					lastresult = n._right._operand;
					lastresultHi = n._right._operandHi;
				}
			} else {
				trash.trashes(_of, regs(3));
				trash.trashes(_of, regs(4));
			}
			trashNPTemps(trash);
			trashPTemps(trash);
			trash.reads(methodParam);
			n.lhs = 8;
			break;
		}
	case 233:
		{
			genreg(n._left, _of.ANYPTRREG);
			PPCInstruction skip = new PPCInstruction((short) 6);
			// Rule 233 calls stub 31 when the pointer is 0; branch 28 skips the stub for non-zero
			// values.
			_compiler.addInsn(new PPCInstruction((short) 30, n._left._operand, _of.constant(0)));
			PPCInstruction skipjump;
			_compiler.addInsn(skipjump = new PPCInstruction((short) 28, _of.branchTarget(skip)));
			skipjump.addrefto(skip);
			_compiler.addInsn(new PPCInstruction((short) 4));
			_compiler.addStubCall(_of.relocated(31));
			_compiler.addInsn(skip);
			n.lhs = 8;
			break;
		}
	case 234:
		{
			n._right._left = genfreg(n._right._left, _of.ANYFPREG);
			n._right._right = genfreg(n._right._right, _of.ANYFPREG);
			// Rules 234, 236, 238 and 272 compute an FP operation straight into FP local regs(32 +
			// value), with the opcode genfreg uses for that operation on 8-byte values.
			_compiler.addInsn(new PPCInstruction((short) 46, regs(32 + n._left._value),
				n._right._left._operand, n._right._right._operand));
			n.lhs = 8;
			break;
		}
	case 235:
		{
			n._left = genreg(n._left, regs(3));
			Operand out = _of.getPseudo(regs(3), (byte) 4, regs(3), true);
			_compiler.addInsn(new PPCInstruction((short) 97, out, n._left._operand));
			_compiler.addStubCall(_of.relocated(84)).reads(out);
			n.lhs = 8;
			break;
		}
	case 236:
		{
			n._right._left = genfreg(n._right._left, _of.ANYFPREG);
			n._right._right = genfreg(n._right._right, _of.ANYFPREG);
			_compiler.addInsn(new PPCInstruction((short) 42, regs(32 + n._left._value),
				n._right._left._operand, n._right._right._operand));
			n.lhs = 8;
			break;
		}
	case 237:
		{
			genreg(n._left, regs(3));
			Operand tmpop = _of.getPseudo(_of.ANYINTREG);
			PPCInstruction lhs = new PPCInstruction((short) 2);
			Operand out = _of.getPseudo(regs(3), (byte) 4, regs(3), true);
			// Rule 237 loads a byte at offset 42 from the object and compares it with 9; branch 22
			// skips stub 78.
			_compiler.addInsn(new PPCInstruction((short) 48, tmpop, _of.baseOffset(n._left._operand, 42)));
			_compiler.addInsn(new PPCInstruction((short) 30, tmpop, _of.constant(9)));
			PPCInstruction j;
			_compiler.addInsn(j = new PPCInstruction((short) 22, _of.branchTarget(lhs)));
			j.addrefto(lhs);
			_compiler.addInsn(new PPCInstruction((short) 4));
			_compiler.addInsn(new PPCInstruction((short) 97, out, n._left._operand));
			PPCInstruction rlbl = _compiler.addStubCall(_of.relocated(78));
			rlbl.trashes(_of, _of.ANYFPREG);
			rlbl.trashes(_of, _of.ANYINTREG);
			trashPTemps(rlbl);
			rlbl.reads(out);
			_compiler.addInsn(new PPCInstruction((short) 5));
			_compiler.addInsn(lhs);
			n.lhs = 8;
			break;
		}
	case 238:
		{
			n._right._left = genfreg(n._right._left, _of.ANYFPREG);
			n._right._right = genfreg(n._right._right, _of.ANYFPREG);
			_compiler.addInsn(new PPCInstruction((short) 39, regs(32 + n._left._value),
				n._right._left._operand, n._right._right._operand));
			n.lhs = 8;
			break;
		}
	case 239:
		// array bounds check
		n._left = genreg(n._left, _of.ANYINTREG);
		n._right = genreg(n._right, _of.ANYINTREG);
		// In debug mode the stub follows the check directly. Branch 27 jumps over it, and 27 and
		// 22 use complementary masks in compareLongAndJump (4 and 3), so it runs on exactly the
		// outcomes the shared path sends to the failure target.
		if (_dbv.jit_jvmdi) {
			Operand tmpop = _of.getPseudo(_of.ANYINTREG);
			PPCInstruction lhs = new PPCInstruction((short) 6);
			_compiler.addInsn(new PPCInstruction((short) 97, tmpop, n._left._operand));
			_compiler.addInsn(new PPCInstruction((short) 31, tmpop, n._right._operand));
			PPCInstruction j;
			_compiler.addInsn(j = new PPCInstruction((short) 27, _of.branchTarget(lhs)));
			j.addrefto(lhs);
			_compiler.addInsn(new PPCInstruction((short) 4));
			Operand rd_op = regs(3);
			_compiler.addInsn(new PPCInstruction((short) 97, rd_op, tmpop));
			_compiler.addStubCall(_of.relocated(22));
			_compiler.addInsn(lhs);
		} else {
			// Otherwise the branch goes to the shared arraybounds0, which rule 217 splits per
			// operand and insertArrayBounds fills with stub 22.
			if (arraybounds0 == null)
				arraybounds0 = new PPCInstruction((short) 2);
			Operand tmpop = _of.getPseudo(_of.ANYINTREG);
			_compiler.addInsn(new PPCInstruction((short) 97, tmpop, n._left._operand));
			_compiler.addInsn(new PPCInstruction((short) 31, tmpop, n._right._operand));
			PPCInstruction jdu;
			_compiler.addInsn(jdu = new PPCInstruction((short) 22, _of.branchTarget(arraybounds0)));
			jdu.addrefto(arraybounds0);
		}
		n.lhs = 8;
		break;
	case 240:
		{
			n._left = genreg(n._left, _of.ANYINTREG);
			n._right = genreg(n._right, _of.ANYINTREG);
			// Rule 240 uses the single arraybounds1 target, whose stub 26 gets no operand copy.
			if (arraybounds1 == null)
				arraybounds1 = new PPCInstruction((short) 2);
			Operand tmpop = _of.getPseudo(_of.ANYINTREG);
			_compiler.addInsn(new PPCInstruction((short) 97, tmpop, n._left._operand));
			_compiler.addInsn(new PPCInstruction((short) 31, tmpop, n._right._operand));
			PPCInstruction jdu;
			_compiler.addInsn(jdu = new PPCInstruction((short) 22, _of.branchTarget(arraybounds1)));
			jdu.addrefto(arraybounds1);
			n.lhs = 8;
			break;
		}
	case 241:
		{
			genbaseoffset(n._left, _of.ANYINTREG);
			Operand operand = _of.getPseudo(_of.ANYINTREG);
			// The float constant's raw bits are always built with two instructions: 0x12345678
			// gives upper 0x1234 and lower 0x5678. It is then stored with opcode 83.
			_compiler.addInsn(new PPCInstruction((short) 59, operand,
				_of.constant((((int) n._right._value) >> 16) & 0xffff)));
			_compiler.addInsn(new PPCInstruction((short) 70, operand, operand,
				_of.constant(((int) n._right._value) & 0xffff)));
			_compiler.addInsn(new PPCInstruction((short) 83, operand, n._left._operand));
			n.lhs = 8;
			break;
		}
	case 242:
		{
			// Rule 242 passes three values in regs(3), regs(4) and regs(5) to stub 43, bracketed
			// by opcodes 4 and 5, and declares every pointer register trashed.
			genreg(n._left, regs(3));
			genreg(n._right._left, regs(4));
			genreg(n._right._right, regs(5));
			Operand arg0 = _of.getPseudo(regs(3), (byte) 4, regs(3), false);
			_compiler.addInsn(new PPCInstruction((short) 97, arg0, n._left._operand));
			Operand arg1 = _of.getPseudo(regs(4), (byte) 4, regs(4), false);
			_compiler.addInsn(new PPCInstruction((short) 97, arg1, n._right._left._operand));
			Operand arg2 = _of.getPseudo(regs(5), (byte) 4, regs(5), false);
			_compiler.addInsn(new PPCInstruction((short) 97, arg2, n._right._right._operand));
			_compiler.addInsn(new PPCInstruction((short) 4));
			PPCInstruction trash = _compiler.addStubCall(_of.relocated(43));
			trash.trashes(_of, _of.ANYPTRREG);
			trash.reads(arg0);
			trash.reads(arg1);
			trash.reads(arg2);
			_compiler.addInsn(new PPCInstruction((short) 5));
			n.lhs = 8;
			break;
		}
	case 243:
		{
			Operand tmpop = _of.getPseudo(_of.ANYINTREG);
			// Rule 243 loads a float constant into an FP local through the scratch word at
			// regs(16) plus 8, as genfreg rule 19 does.
			loadconst32(tmpop, (int) n._right._value);
			_compiler.addInsn(new PPCInstruction((short) 83, tmpop, _of.baseOffset(regs(16), 8)));
			_compiler.addInsn(new PPCInstruction((short) 52, regs(32 + n._left._value),
				_of.baseOffset(regs(16), 8)));
			n.lhs = 8;
			break;
		}
	case 244:
		{
			n._left = genbaseoffset(n._left, _of.ANYPTRREG);
			n._right._left = genbaseoffset(n._right._left, _of.ANYPTRREG);
			Operand tmpop = _of.getPseudo(_of.ANYINTREG);
			// Rule 244 copies a word from one base-offset address to another through an int
			// pseudo.
			_compiler.addInsn(new PPCInstruction((short) 61, tmpop, n._right._left._operand));
			_compiler.addInsn(new PPCInstruction((short) 83, tmpop, n._left._operand));
			n.lhs = 8;
			break;
		}
	case 245:
		n._left = genbaseoffset(n._left, _of.ANYPTRREG);
		// Rule 245 stores a float: an int store under softFP, opcode 78 otherwise.
		if (softFP) {
			n._right = genfreg(n._right, _of.ANYINTREG);
			_compiler.addInsn(new PPCInstruction((short) 83, n._right._operand, n._left._operand));
		} else {
			n._right = genfreg(n._right, _of.ANYFPREG);
			_compiler.addInsn(new PPCInstruction((short) 78, n._right._operand, n._left._operand));
		}
		n.lhs = 8;
		break;
	case 246:
		{
			// assign a float value to a VREG
			if (n._left._usect == 0) {
				throw new InternalError("PPC.jburg: VREG with no uses.");
			}
			boolean needTarget = n._left._operand == null;
			PPCInstruction trash;
			if (softFP) {
				if (needTarget)
					n._left._operand = _of.getVregPseudo(_of.ANYINTREG, macro, false);
				n._left = genvreg(n._left, _of.ANYINTREG);
				n._right = genfreg(n._right, n._left._operand._target);
				_compiler.addInsn(trash = new PPCInstruction((short) 97, n._left._operand,
					n._right._operand));
			} else {
				// An ANYINTREG preference is swapped for ANYFPREG, so a new FP VREG is not asked
				// for in the integer register class.
				if (macro == _of.ANYINTREG)
					macro = _of.ANYFPREG;
				if (needTarget)
					n._left._operand = _of.getVregPseudo(_of.ANYFPREG, macro, false);
				n._left = genvreg(n._left, _of.ANYFPREG);
				n._right = genfreg(n._right, n._left._operand._target);
				_compiler.addInsn(trash = new PPCInstruction((short) 41, n._left._operand,
					n._right._operand));
			}
			if (needTarget)
				n._left._operand.src = trash;
			n.lhs = 8;
			break;
		}
	case 247:
		{
			n._right._left = genreg(n._right._left, _of.ANYINTREG);
			n._right._right = genreg(n._right._right, _of.ANYINTREG);
			Operand left = _of.getPseudo(_of.ANYINTREG);
			Operand right = _of.getPseudo(_of.ANYINTREG);
			_compiler.addInsn(new PPCInstruction((short) 97, left, n._right._left._operand));
			_compiler.addInsn(new PPCInstruction((short) 97, right, n._right._right._operand));
			// Rules 247 to 256, 174, 182 and 200 compute an int operation straight into local
			// register regs(value), each with the opcode the matching genreg rule uses for a
			// pseudo, such as opcode 10 here like rule 115.
			_compiler.addInsn(new PPCInstruction((short) 10, regs(n._left._value), left, right));
			n.lhs = 8;
			break;
		}
	case 248:
		{
			n._right._left = genbaseoffset(n._right._left, _of.ANYINTREG);
			// Rule 248 loads a float into FP local regs(32 + value); there is no softFP form.
			if (softFP)
				throw new InternalError("ASSIGNF(FREG, INDIRF) with swfp");
			_compiler.addInsn(new PPCInstruction((short) 52, regs(32 + n._left._value),
				n._right._left._operand));
			n.lhs = 8;
			break;
		}
	case 249:
		{
			n._right._left = genreg(n._right._left, _of.ANYINTREG);
			n._right._right = genreg(n._right._right, _of.ANYINTREG);
			Operand left = _of.getPseudo(_of.ANYINTREG);
			Operand right = _of.getPseudo(_of.ANYINTREG);
			_compiler.addInsn(new PPCInstruction((short) 97, left, n._right._left._operand));
			_compiler.addInsn(new PPCInstruction((short) 97, right, n._right._right._operand));
			_compiler.addInsn(new PPCInstruction((short) 67, regs(n._left._value), left, right));
			n.lhs = 8;
			break;
		}
	case 250:
		{
			n._right = genfreg(n._right, _of.ANYFPREG);
			// Rules 250 and 267 copy an FP value into FP local regs(32 + value) with opcode 41.
			if (softFP)
				throw new InternalError("PPC Compiler erroneously configured with software floating point and hardware floating-point local regs");
			_compiler.addInsn(new PPCInstruction((short) 41, regs(32 + n._left._value),
				n._right._operand));
			n.lhs = 8;
			break;
		}
	case 251:
		{
			n._right._left = genreg(n._right._left, _of.ANYINTREG);
			n._right._right = genreg(n._right._right, _of.ANYINTREG);
			Operand left = _of.getPseudo(_of.ANYINTREG);
			Operand right = _of.getPseudo(_of.ANYINTREG);
			_compiler.addInsn(new PPCInstruction((short) 97, left, n._right._left._operand));
			_compiler.addInsn(new PPCInstruction((short) 97, right, n._right._right._operand));
			_compiler.addInsn(new PPCInstruction((short) 93, regs(n._left._value), left, right));
			n.lhs = 8;
			break;
		}
	case 252:
		{
			n._right._left = genreg(n._right._left, _of.ANYINTREG);
			Operand tmpop = _of.getPseudo(_of.ANYINTREG);
			_compiler.addInsn(new PPCInstruction((short) 97, tmpop, n._right._left._operand));
			_compiler.addInsn(new PPCInstruction((short) 94, regs(n._left._value), tmpop,
				_of.constant((int) n._right._right._value)));
			n.lhs = 8;
			break;
		}
	case 253:
		{
			n._right._left = genreg(n._right._left, _of.ANYINTREG);
			n._right._right = genreg(n._right._right, _of.ANYINTREG);
			Operand left = _of.getPseudo(_of.ANYINTREG);
			Operand right = _of.getPseudo(_of.ANYINTREG);
			_compiler.addInsn(new PPCInstruction((short) 97, left, n._right._left._operand));
			_compiler.addInsn(new PPCInstruction((short) 97, right, n._right._right._operand));
			_compiler.addInsn(new PPCInstruction((short) 69, regs(n._left._value), left, right));
			n.lhs = 8;
			break;
		}
	case 254:
		{
			n._right._left = genreg(n._right._left, _of.ANYINTREG);
			Operand tmpop = _of.getPseudo(_of.ANYINTREG);
			_compiler.addInsn(new PPCInstruction((short) 97, tmpop, n._right._left._operand));
			_compiler.addInsn(new PPCInstruction((short) 70, regs(n._left._value), tmpop,
				_of.constant((int) n._right._right._value)));
			n.lhs = 8;
			break;
		}
	case 255:
		{
			n._right._left = genreg(n._right._left, _of.ANYINTREG);
			n._right._right = genreg(n._right._right, _of.ANYINTREG);
			Operand left = _of.getPseudo(_of.ANYINTREG);
			Operand right = _of.getPseudo(_of.ANYINTREG);
			_compiler.addInsn(new PPCInstruction((short) 97, left, n._right._left._operand));
			_compiler.addInsn(new PPCInstruction((short) 97, right, n._right._right._operand));
			_compiler.addInsn(new PPCInstruction((short) 16, regs(n._left._value), left, right));
			n.lhs = 8;
			break;
		}
	case 256:
		{
			n._right._left = genreg(n._right._left, _of.ANYINTREG);
			Operand tmpop = _of.getPseudo(_of.ANYINTREG);
			_compiler.addInsn(new PPCInstruction((short) 97, tmpop, n._right._left._operand));
			_compiler.addInsn(new PPCInstruction((short) 17, regs(n._left._value), tmpop,
				_of.constant((int) n._right._right._value)));
			n.lhs = 8;
			break;
		}
	case 257:
		{
			genreg(n._left, _of.ANYINTREG);
			genreg(n._right, _of.ANYINTREG);
			Operand left = _of.getPseudo(_of.ANYINTREG);
			Operand right = _of.getPseudo(_of.ANYINTREG);
			_compiler.addInsn(new PPCInstruction((short) 97, left, n._left._operand));
			_compiler.addInsn(new PPCInstruction((short) 97, right, n._right._operand));
			_compiler.addInsn(new PPCInstruction((short) 29, left, right));
			PPCInstruction label = PPCJITCompiler.getlabel(n._labels[0]);
			PPCInstruction j;
			_compiler.addInsn(j = new PPCInstruction((short) 23, _of.branchTarget(label)));
			j.addrefto(label);
			n.lhs = 8;
			break;
		}
	case 258:
		{
			genreg(n._left, _of.ANYINTREG);
			_compiler.addInsn(new PPCInstruction((short) 30, n._left._operand,
				_of.constant((int) n._right._value)));
			PPCInstruction label = PPCJITCompiler.getlabel(n._labels[0]);
			PPCInstruction j;
			_compiler.addInsn(j = new PPCInstruction((short) 23, _of.branchTarget(label)));
			j.addrefto(label);
			n.lhs = 8;
			break;
		}
	case 259:
		n._operand = regs(32 + n._left._value);
		// Rule 259 loads a double constant straight into FP local regs(32 + value).
		loadHwfpDouble(n._operand, n._right);
		n.lhs = 8;
		break;
	case 260:
		{
			n._left = gendbaseoffset(n._left, _of.ANYPTRREG);
			n._right._left = gendbaseoffset(n._right._left, _of.ANYPTRREG);
			Operand tmpop = _of.getPseudo(_of.ANYINTREG);
			// Rule 260 copies a doubleword between two addresses through one int pseudo, high word
			// first.
			_compiler.addInsn(new PPCInstruction((short) 61, tmpop, n._right._left._operandHi));
			_compiler.addInsn(new PPCInstruction((short) 83, tmpop, n._left._operandHi));
			_compiler.addInsn(new PPCInstruction((short) 61, tmpop, n._right._left._operand));
			_compiler.addInsn(new PPCInstruction((short) 83, tmpop, n._left._operand));
			n.lhs = 8;
			break;
		}
	case 261:
		n._left = gendbaseoffset(n._left, _of.ANYPTRREG);
		if (softFP) {
			n._right = genfreg(n._right, _of.ANYINTREG);
			// Rule 261 stores a double: two int stores under softFP, one 8-byte opcode 76 store at
			// the _operandHi address otherwise.
			_compiler.addInsn(new PPCInstruction((short) 83, n._right._operandHi, n._left._operandHi));
			_compiler.addInsn(new PPCInstruction((short) 83, n._right._operand, n._left._operand));
		} else {
			n._right = genfreg(n._right, _of.ANYFPREG);
			_compiler.addInsn(new PPCInstruction((short) 76, n._right._operand, n._left._operandHi));
		}
		n.lhs = 8;
		break;
	case 262:
		{
			n._left = gendbaseindex(n._left, _of.ANYPTRREG);
			// Rule 262 stores a double at a base-index address and has no softFP form.
			if (softFP)
				throw new InternalError("ppc.jburg: assignd(dbaseindex,freg)");
			n._right = genfreg(n._right, _of.ANYFPREG);
			_compiler.addInsn(new PPCInstruction((short) 77, n._right._operand, n._left._operand));
			n.lhs = 8;
			break;
		}
	case 263:
		{
			n._left._left = genfreg(n._left._left, _of.ANYFPREG);
			n._left._right = genfreg(n._left._right, _of.ANYFPREG);
			_compiler.addInsn(new PPCInstruction((short) 37, n._left._left._operand,
				n._left._right._operand));
			PPCInstruction label = PPCJITCompiler.getlabel(n._labels[0]);
			PPCInstruction j;
			_compiler.addInsn(j = new PPCInstruction((short) 21, _of.branchTarget(label)));
			j.addrefto(label);
			n.lhs = 8;
			break;
		}
	case 264:
		{
			n._left._left = genfreg(n._left._left, _of.ANYFPREG);
			n._left._right = genfreg(n._left._right, _of.ANYFPREG);
			_compiler.addInsn(new PPCInstruction((short) 37, n._left._left._operand,
				n._left._right._operand));
			PPCInstruction label = PPCJITCompiler.getlabel(n._labels[0]);
			PPCInstruction j;
			_compiler.addInsn(j = new PPCInstruction((short) 28, _of.branchTarget(label)));
			j.addrefto(label);
			n.lhs = 8;
			break;
		}
	case 265:
		{
			gendbaseoffset(n._right._left, _of.ANYPTRREG);
			if (softFP)
				throw new InternalError("ASSIGND(FREG, INDIRD) with swfp!!");
			// Rule 265 loads a double into FP local regs(32 + value) from the _operandHi address,
			// with no softFP form.
			_compiler.addInsn(new PPCInstruction((short) 50, regs(32 + n._left._value),
				n._right._left._operandHi));
			n.lhs = 8;
			break;
		}
	case 266:
		{
			// assign a long value to a VREG pair
			if (n._left._usect == 0) {
				throw new InternalError("PPC.jburg: VREG with no uses.");
			}
			boolean needTarget = n._left._operand == null;
			if (needTarget) {
				if (n._left._isresult) {
					lastresult = _of.getVregPseudo(regs(3), regs(3), false);
					n._left._operand = lastresult;
				} else {
					n._left._operand = _of.getVregPseudo(_of.ANYINTREG);
				}
			}
			if (n._left._operandHi == null) {
				if (n._left._isresult) {
					// A result long keeps its high half pinned to regs(4) and its low half in
					// regs(3), the same layout call results use.
					lastresultHi = _of.getVregPseudo(regs(4), (byte) 4, regs(4), false);
					n._left._operandHi = lastresultHi;
				} else {
					n._left._operandHi = _of.getVregPseudo(_of.ANYINTREG);
				}
			}
			n._left = genvreg(n._left, _of.ANYINTREG);
			n._right = genreg(n._right, n._left._operand._target);
			PPCInstruction trash;
			_compiler.addInsn(trash = new PPCInstruction((short) 97, n._left._operand,
				n._right._operand));
			if (needTarget)
				n._left._operand.src = trash;
			PPCInstruction trashHi;
			_compiler.addInsn(trashHi = new PPCInstruction((short) 97, n._left._operandHi,
				n._right._operandHi));
			if (needTarget)
				n._left._operandHi.src = trashHi;
			n.lhs = 8;
			break;
		}
	case 267:
		{
			n._right = genfreg(n._right, _of.ANYFPREG);
			if (softFP)
				throw new InternalError("PPC Compiler erroneously configured with software floating point and hardware floating-point local regs");
			_compiler.addInsn(new PPCInstruction((short) 41, regs(32 + n._left._value),
				n._right._operand));
			n.lhs = 8;
			break;
		}
	case 268:
		// Rule 268 loads an int constant straight into local register regs(value).
		loadconst32(regs(n._left._value), (int) n._right._value);
		n.lhs = 8;
		break;
	case 269:
		{
			// assign a double value to a VREG
			if (n._left._usect == 0) {
				throw new InternalError("PPC.jburg: VREG with no uses.");
			}
			boolean needTarget = n._left._operand == null;
			// Rule 269 assigns a double VREG: a pair of int pseudos under softFP, one 8-byte FP
			// pseudo otherwise.
			if (softFP) {
				if (needTarget) {
					n._left._operand = _of.getVregPseudo(_of.ANYINTREG);
					n._left._operandHi = _of.getVregPseudo(_of.ANYINTREG);
				}
				n._left = genvreg(n._left, _of.ANYINTREG);
				n._right = genfreg(n._right, n._left._operand._target);
				PPCInstruction trash;
				_compiler.addInsn(trash = new PPCInstruction((short) 97, n._left._operand,
					n._right._operand));
				if (needTarget)
					n._left._operand.src = trash;
				PPCInstruction trashHi;
				_compiler.addInsn(trashHi = new PPCInstruction((short) 97, n._left._operandHi,
					n._right._operandHi));
				if (needTarget)
					n._left._operandHi.src = trashHi;
			} else {
				if (macro == _of.ANYINTREG)
					macro = _of.ANYFPREG;
				if (needTarget)
					n._left._operand = _of.getVregPseudo(_of.ANYFPREG, (byte) 8, macro, false);
				n._left = genvreg(n._left, _of.ANYFPREG);
				n._right = genfreg(n._right, n._left._operand._target);
				PPCInstruction trash;
				_compiler.addInsn(trash = new PPCInstruction((short) 41, n._left._operand,
					n._right._operand));
				if (needTarget)
					n._left._operand.src = trash;
			}
			n.lhs = 8;
			break;
		}
	case 270:
		{
			n._left = gendbaseoffset(n._left, _of.ANYINTREG);
			n._right = genreg(n._right, _of.ANYINTREG);
			// Rule 270 stores a long as two words. A missing high address operand is filled with a
			// pseudo loaded with 0.
			if (n._left._operandHi == null) {
				n._left._operandHi = _of.getPseudo(_of.ANYINTREG);
				_compiler.addInsn(new PPCInstruction((short) 58, n._left._operandHi, _of.constant(0)));
			}
			_compiler.addInsn(new PPCInstruction((short) 83, n._right._operand, n._left._operand));
			_compiler.addInsn(new PPCInstruction((short) 83, n._right._operandHi, n._left._operandHi));
			n.lhs = 8;
			break;
		}
	case 271:
		{
			n._right = genreg(n._right, _of.ANYINTREG);
			// Rule 271 copies a long into local pair regs(v) (high) and regs(v + 1) (low).
			_compiler.addInsn(new PPCInstruction((short) 97, regs(n._left._value),
				n._right._operandHi));
			_compiler.addInsn(new PPCInstruction((short) 97, regs(n._left._value + 1),
				n._right._operand));
			n.lhs = 8;
			break;
		}
	case 272:
		{
			n._right._left = genfreg(n._right._left, _of.ANYFPREG);
			n._right._right = genfreg(n._right._right, _of.ANYFPREG);
			_compiler.addInsn(new PPCInstruction((short) 35, regs(32 + n._left._value),
				n._right._left._operand, n._right._right._operand));
			n.lhs = 8;
			break;
		}
	case 273:
		{
			n._left._left = genfreg(n._left._left, _of.ANYFPREG);
			n._left._right = genfreg(n._left._right, _of.ANYFPREG);
			// FP compare-and-branch rules compare with opcode 37 and branch to the first label.
			// recordMatches offers them only without softFP, and only when an op 25 to 28 compare
			// is tested against the constant 0.
			_compiler.addInsn(new PPCInstruction((short) 37, n._left._left._operand,
				n._left._right._operand));
			PPCInstruction label = PPCJITCompiler.getlabel(n._labels[0]);
			PPCInstruction j;
			_compiler.addInsn(j = new PPCInstruction((short) 22, _of.branchTarget(label)));
			j.addrefto(label);
			n.lhs = 8;
			break;
		}
	case 274:
		{
			n._left._left = genfreg(n._left._left, _of.ANYFPREG);
			n._left._right = genfreg(n._left._right, _of.ANYFPREG);
			_compiler.addInsn(new PPCInstruction((short) 37, n._left._left._operand,
				n._left._right._operand));
			PPCInstruction label = PPCJITCompiler.getlabel(n._labels[0]);
			PPCInstruction j;
			_compiler.addInsn(j = new PPCInstruction((short) 25, _of.branchTarget(label)));
			j.addrefto(label);
			n.lhs = 8;
			break;
		}
	case 275:
		{
			n._left._left = genfreg(n._left._left, _of.ANYFPREG);
			n._left._right = genfreg(n._left._right, _of.ANYFPREG);
			_compiler.addInsn(new PPCInstruction((short) 37, n._left._left._operand,
				n._left._right._operand));
			PPCInstruction label = PPCJITCompiler.getlabel(n._labels[0]);
			PPCInstruction j;
			_compiler.addInsn(j = new PPCInstruction((short) 21, _of.branchTarget(label)));
			j.addrefto(label);
			n.lhs = 8;
			break;
		}
	case 276:
		{
			n._left._left = genfreg(n._left._left, _of.ANYFPREG);
			n._left._right = genfreg(n._left._right, _of.ANYFPREG);
			_compiler.addInsn(new PPCInstruction((short) 37, n._left._left._operand,
				n._left._right._operand));
			PPCInstruction label = PPCJITCompiler.getlabel(n._labels[0]);
			PPCInstruction j;
			_compiler.addInsn(j = new PPCInstruction((short) 25, _of.branchTarget(label)));
			j.addrefto(label);
			n.lhs = 8;
			break;
		}
	case 277:
		{
			n._left._left = genfreg(n._left._left, _of.ANYFPREG);
			n._left._right = genfreg(n._left._right, _of.ANYFPREG);
			_compiler.addInsn(new PPCInstruction((short) 37, n._left._left._operand,
				n._left._right._operand));
			PPCInstruction label = PPCJITCompiler.getlabel(n._labels[0]);
			PPCInstruction j;
			_compiler.addInsn(j = new PPCInstruction((short) 21, _of.branchTarget(label)));
			j.addrefto(label);
			n.lhs = 8;
			break;
		}
	case 278:
		{
			n._left._left = genfreg(n._left._left, _of.ANYFPREG);
			n._left._right = genfreg(n._left._right, _of.ANYFPREG);
			_compiler.addInsn(new PPCInstruction((short) 37, n._left._left._operand,
				n._left._right._operand));
			PPCInstruction label = PPCJITCompiler.getlabel(n._labels[0]);
			PPCInstruction j;
			_compiler.addInsn(j = new PPCInstruction((short) 28, _of.branchTarget(label)));
			j.addrefto(label);
			n.lhs = 8;
			break;
		}
	case 279:
		{
			n._left._left = genfreg(n._left._left, _of.ANYFPREG);
			n._left._right = genfreg(n._left._right, _of.ANYFPREG);
			_compiler.addInsn(new PPCInstruction((short) 37, n._left._left._operand,
				n._left._right._operand));
			PPCInstruction label = PPCJITCompiler.getlabel(n._labels[0]);
			PPCInstruction j;
			_compiler.addInsn(j = new PPCInstruction((short) 22, _of.branchTarget(label)));
			j.addrefto(label);
			n.lhs = 8;
			break;
		}
	case 280:
		{
			n._left._left = genfreg(n._left._left, _of.ANYFPREG);
			n._left._right = genfreg(n._left._right, _of.ANYFPREG);
			_compiler.addInsn(new PPCInstruction((short) 37, n._left._left._operand,
				n._left._right._operand));
			PPCInstruction label = PPCJITCompiler.getlabel(n._labels[0]);
			PPCInstruction j;
			_compiler.addInsn(j = new PPCInstruction((short) 28, _of.branchTarget(label)));
			j.addrefto(label);
			n.lhs = 8;
			break;
		}
	case 281:
		{
			genfreg(n._left._left, _of.ANYFPREG);
			genfreg(n._left._right, _of.ANYFPREG);
			_compiler.addInsn(new PPCInstruction((short) 37, n._left._left._operand,
				n._left._right._operand));
			PPCInstruction label = PPCJITCompiler.getlabel(n._labels[0]);
			PPCInstruction j;
			_compiler.addInsn(j = new PPCInstruction((short) 27, _of.branchTarget(label)));
			j.addrefto(label);
			// Rules 281, 284, 285 and 286 add an opcode 119 branch to the same label after the
			// first branch.
			_compiler.addInsn(new PPCInstruction((short) 119, _of.branchTarget(label)));
			j.addrefto(label);
			n.lhs = 8;
			break;
		}
	case 282:
		{
			n._left._left = genfreg(n._left._left, _of.ANYFPREG);
			n._left._right = genfreg(n._left._right, _of.ANYFPREG);
			_compiler.addInsn(new PPCInstruction((short) 37, n._left._left._operand,
				n._left._right._operand));
			PPCInstruction label = PPCJITCompiler.getlabel(n._labels[0]);
			PPCInstruction j;
			_compiler.addInsn(j = new PPCInstruction((short) 21, _of.branchTarget(label)));
			j.addrefto(label);
			n.lhs = 8;
			break;
		}
	case 283:
		{
			n._left._left = genfreg(n._left._left, _of.ANYFPREG);
			n._left._right = genfreg(n._left._right, _of.ANYFPREG);
			_compiler.addInsn(new PPCInstruction((short) 37, n._left._left._operand,
				n._left._right._operand));
			PPCInstruction label = PPCJITCompiler.getlabel(n._labels[0]);
			PPCInstruction j;
			_compiler.addInsn(j = new PPCInstruction((short) 28, _of.branchTarget(label)));
			j.addrefto(label);
			n.lhs = 8;
			break;
		}
	case 284:
		{
			genfreg(n._left._left, _of.ANYFPREG);
			genfreg(n._left._right, _of.ANYFPREG);
			_compiler.addInsn(new PPCInstruction((short) 37, n._left._left._operand,
				n._left._right._operand));
			PPCInstruction label = PPCJITCompiler.getlabel(n._labels[0]);
			PPCInstruction j;
			_compiler.addInsn(j = new PPCInstruction((short) 23, _of.branchTarget(label)));
			j.addrefto(label);
			_compiler.addInsn(new PPCInstruction((short) 119, _of.branchTarget(label)));
			j.addrefto(label);
			n.lhs = 8;
			break;
		}
	case 285:
		{
			genfreg(n._left._left, _of.ANYFPREG);
			genfreg(n._left._right, _of.ANYFPREG);
			_compiler.addInsn(new PPCInstruction((short) 37, n._left._left._operand,
				n._left._right._operand));
			PPCInstruction label = PPCJITCompiler.getlabel(n._labels[0]);
			PPCInstruction j;
			_compiler.addInsn(j = new PPCInstruction((short) 23, _of.branchTarget(label)));
			j.addrefto(label);
			_compiler.addInsn(new PPCInstruction((short) 119, _of.branchTarget(label)));
			j.addrefto(label);
			n.lhs = 8;
			break;
		}
	case 286:
		{
			genfreg(n._left._left, _of.ANYFPREG);
			genfreg(n._left._right, _of.ANYFPREG);
			_compiler.addInsn(new PPCInstruction((short) 37, n._left._left._operand,
				n._left._right._operand));
			PPCInstruction label = PPCJITCompiler.getlabel(n._labels[0]);
			PPCInstruction j;
			_compiler.addInsn(j = new PPCInstruction((short) 27, _of.branchTarget(label)));
			j.addrefto(label);
			_compiler.addInsn(new PPCInstruction((short) 119, _of.branchTarget(label)));
			j.addrefto(label);
			n.lhs = 8;
			break;
		}
	default:
		throw new InternalError("stmt: no jburg rule for " + n);
	}
	return n;
    }


   // constants, long compares and soft-float calls
    DAGNode genvreg(DAGNode node, Operand target) {
        // Nonterminal 9 marks a VREG node. Rules 287 and 288 emit nothing, because the pseudo is
        // created by the assigning statement rules and read through _operand.
        if (node.lhs == 9) {
            return node;
        }

        switch (node._ruleNT_9) {
        case 287:
            node.lhs = 9;
            break;
        case 288:
            node.lhs = 9;
            break;
        default:
            throw new InternalError("vreg: no jburg rule for " + node);
        }
        return node;
    }

    final void loadconst32(Operand dest, int value) {
        // Chooses the shortest sequence. 100 fits 16 bits and needs one opcode 58. 0x12340000 has
        // a zero low half and needs one opcode 59 with 0x1234. 0x12345678 needs opcode 59 with
        // 0x1234, then opcode 70 with 0x5678. 0x8000 needs 59 with 0, then 70 with 0x8000.
        if (isConst16(value) == 0) {
            _compiler.addInsn(new PPCInstruction((short) 58, dest, _of.constant(value)));
        } else {
            if ((value & 0xffff) == 0) {
                _compiler.addInsn(
                    new PPCInstruction((short) 59, dest, _of.constant(value >>> 16)));
            } else {
                _compiler.addInsn(
                    new PPCInstruction((short) 59, dest, _of.constant(value >>> 16)));
                _compiler.addInsn(
                    new PPCInstruction((short) 70, dest, dest, _of.constant(value & 0xffff)));
            }
        }
    }

    final void cmpconst(Operand reg, Operand value, boolean signed) {
        // Signed compares use opcode 30 with an immediate in -32768..32767 and fall back to opcode
        // 29 on a loaded register. Unsigned compares use opcode 32 with 0..65535 and fall back to
        // opcode 31.
        if (signed) {
            if (isConst16(value._val) == 0) {
                _compiler.addInsn(new PPCInstruction((short) 30, reg, value));
            } else {
                Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                loadconst32(pseudo, value._val);
                _compiler.addInsn(new PPCInstruction((short) 29, reg, pseudo));
            }
        } else {
            if (isUConst16(value._val) == 0) {
                _compiler.addInsn(new PPCInstruction((short) 32, reg, value));
            } else {
                Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                loadconst32(pseudo, value._val);
                _compiler.addInsn(new PPCInstruction((short) 31, reg, pseudo));
            }
        }
    }

    // The following predicates return 0 when the condition holds and a large cost otherwise.
    static int isUpper16Empty(long value) {
        // 0 when bits 16 to 63 are zero; isLower16Empty tests bits 0 to 15, so 0x00030000 passes
        // it.
        return (value & 0xffffffffffff0000L) == 0L ? 0 : 10000;
    }

    static int isLower16Empty(long value) {
        return (value & 0x000000000000ffffL) == 0L ? 0 : 10000;
    }

    static int isConst16(long value) {
        return -32768L <= value && value <= 32767L ? 0 : 10000;
    }

    static int isUConst16(long value) {
        return 0L <= value && value <= 65535L ? 0 : 10000;
    }

    static int logBaseTwo(long value) {
        // Only positive values up to 0x7fffffff qualify, so the loop always meets a set bit. 8
        // shifts 3 times to 1 and returns 3. 12 shifts twice to 3, has another bit left and
        // returns -1. 0 and negative values return -1.
        if (value > 0L && value <= 0x7fff_ffffL) {
            int bits = (int) value;
            int shift = 0;
            while ((bits & 1) == 0) {
                bits >>= 1;
                shift++;
            }
            if ((bits & ~1) == 0) {
                return shift;
            }
            return -1;
        }
        return -1;
    }

    private void loadHwfpDouble(Operand dest, DAGNode node) {
        Operand pseudo = _of.getPseudo(_of.ANYINTREG);
        _of.getPseudo(_of.ANYINTREG);

        long bits = node._value;
        // floatValue is the constant narrowed to a float. The test below checks whether widening
        // it back gives the same 64 bits.
        float floatValue = Float.intBitsToFloat(Float.floatToIntBits((float) Double.longBitsToDouble(bits)));

        // The constant is built in memory at offset 8 from regs(16) and loaded from there.
        if (bits == Double.doubleToLongBits(floatValue)) {
            loadconst32(pseudo, Float.floatToIntBits(floatValue));
            _compiler.addInsn(new PPCInstruction((short) 83, pseudo, _of.baseOffset(regs(16), 8)));
            _compiler.addInsn(new PPCInstruction((short) 52, dest, _of.baseOffset(regs(16), 8)));
        } else {
            Operand tmp = _of.getPseudo(_of.ANYINTREG);
            Operand tmp2 = _of.getPseudo(_of.ANYINTREG);
            // The mask keeps all 32 bits, so tmp holds the low word and tmp2 the high word.
            loadconst32(tmp, (int) node._value & 0xffffffff);
            loadconst32(tmp2, (int) (node._value >>> 32));
            _compiler.addInsn(new PPCInstruction((short) 83, tmp2, _of.baseOffset(regs(16), 8)));
            _compiler.addInsn(new PPCInstruction((short) 83, tmp, _of.baseOffset(regs(16), 12)));
            _compiler.addInsn(new PPCInstruction((short) 50, dest, _of.baseOffset(regs(16), 8)));
        }
    }

    public void getLongReg(DAGNode node, Operand base, Operand reg) {
        node._operand = _of.getPseudo(base, (byte) 4, reg, false);
        // A long headed for regs(3) keeps its high word in regs(4); any other preference is
        // applied to both halves.
        if (reg == regs(3)) {
            node._operandHi = _of.getPseudo(base, (byte) 4, regs(4), false);
        } else {
            node._operandHi = _of.getPseudo(base, (byte) 4, reg, false);
        }
    }

    // Returns a register holding 0, 1 or -1 depending on how the two long values compare.
    public Operand compareLong(Operand leftHi, Operand leftLo, Operand rightHi, Operand rightLo) {
        Operand pseudo = _of.getPseudo(_of.ANYINTREG);
        PPCInstruction insn = new PPCInstruction((short) 2);
        PPCInstruction insn2 = new PPCInstruction((short) 2);
        PPCInstruction insn3 = new PPCInstruction((short) 2);

        // The high words are compared signed. Branch 23 sends the first outcome to the code
        // writing 1, and branch 27 the second to the code writing -1. Only when both fall through
        // are the low words compared unsigned with the same two branches, leaving 0 for equal
        // values.
        if (rightHi._type == 11) {
            cmpconst(leftHi, rightHi, true);
        } else {
            _compiler.addInsn(new PPCInstruction((short) 29, leftHi, rightHi));
        }

        Operand label = _of.branchTarget(insn);
        Operand label2 = _of.branchTarget(insn2);
        Operand label3 = _of.branchTarget(insn3);

        PPCInstruction insn4;
        _compiler.addInsn(insn4 = new PPCInstruction((short) 23, label));
        insn4.addrefto(insn);

        _compiler.addInsn(insn4 = new PPCInstruction((short) 27, label2));
        insn4.addrefto(insn2);

        _compiler.addInsn(new PPCInstruction((short) 4));

        if (rightLo._type == 11) {
            cmpconst(leftLo, rightLo, false);
        } else {
            _compiler.addInsn(new PPCInstruction((short) 31, leftLo, rightLo));
        }

        _compiler.addInsn(new PPCInstruction((short) 5));

        _compiler.addInsn(insn4 = new PPCInstruction((short) 23, label));
        insn4.addrefto(insn);

        _compiler.addInsn(insn4 = new PPCInstruction((short) 27, label2));
        insn4.addrefto(insn2);

        _compiler.addInsn(new PPCInstruction((short) 58, pseudo, _of.constant(0)));
        _compiler.addInsn(insn4 = new PPCInstruction((short) 18, label3));
        insn4.addrefto(insn3);
        _compiler.addInsn(insn);
        insn4.addrefto(insn);

        _compiler.addInsn(new PPCInstruction((short) 58, pseudo, _of.constant(1)));
        _compiler.addInsn(insn4 = new PPCInstruction((short) 18, label3));
        insn4.addrefto(insn3);
        _compiler.addInsn(insn2);
        _compiler.addInsn(new PPCInstruction((short) 58, pseudo, _of.constant(-1)));
        _compiler.addInsn(insn3);
        return pseudo;
    }

    void compareLongAndJump(Operand leftHi, Operand leftLo, Operand rightHi, Operand rightLo, int cond, DAGNode node) {
        // cond is a mask of outcomes that jump to the node's first label: 4 for the branch 27
        // outcome, 2 for equality and 1 for the branch 23 outcome. Cond 6 jumps on the 27 outcome
        // or equality; the 23 outcome falls through to insn.
        PPCInstruction target = PPCJITCompiler.getlabel(node._labels[0]);
        PPCInstruction insn = new PPCInstruction((short) 2);
        PPCInstruction t1 = (cond & 4) != 0 ? target : insn;
        PPCInstruction t2 = (cond & 2) != 0 ? target : insn;
        PPCInstruction t3 = (cond & 1) != 0 ? target : insn;

        // Testing for equality (cond 2) or inequality (cond 5) against 0 merges both words with
        // opcode 107 into one value and takes one branch, 21 or 28.
        if (rightHi._type == 11 && rightHi._val == 0L && rightLo._val == 0L && (cond == 2 || cond == 5)) {
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new PPCInstruction((short) 107, pseudo, leftHi, leftLo));
            PPCInstruction insn2;
            if (cond == 5) {
                _compiler.addInsn(insn2 = new PPCInstruction((short) 28, _of.branchTarget(target)));
                insn2.addrefto(target);
            } else {
                _compiler.addInsn(insn2 = new PPCInstruction((short) 21, _of.branchTarget(target)));
                insn2.addrefto(target);
            }
            return;
        }

        // Conds 4 and 3 against 0 depend only on the high word, so it alone is tested with opcode
        // 107 and branch 27 or 22.
        if (rightHi._type == 11 && rightHi._val == 0L && rightLo._val == 0L && (cond == 4 || cond == 3)) {
            _compiler.addInsn(new PPCInstruction((short) 107, leftHi, leftHi, leftHi));
            PPCInstruction insn2;
            if (cond == 4) {
                _compiler.addInsn(insn2 = new PPCInstruction((short) 27, _of.branchTarget(target)));
                insn2.addrefto(target);
            } else {
                _compiler.addInsn(insn2 = new PPCInstruction((short) 22, _of.branchTarget(target)));
                insn2.addrefto(target);
            }
            return;
        }

        // General case: high words signed, low words unsigned, each followed by the 27 and 23
        // branches toward t1 and t3.
        if (rightHi._type == 11) {
            cmpconst(leftHi, rightHi, true);
        } else {
            _compiler.addInsn(new PPCInstruction((short) 29, leftHi, rightHi));
        }

        PPCInstruction insn2;
        _compiler.addInsn(insn2 = new PPCInstruction((short) 27, _of.branchTarget(t1)));
        insn2.addrefto(t1);
        _compiler.addInsn(insn2 = new PPCInstruction((short) 23, _of.branchTarget(t3)));
        insn2.addrefto(t3);
        _compiler.addInsn(new PPCInstruction((short) 4));

        if (rightLo._type == 11) {
            cmpconst(leftLo, rightLo, false);
        } else {
            _compiler.addInsn(new PPCInstruction((short) 31, leftLo, rightLo));
        }

        _compiler.addInsn(new PPCInstruction((short) 5));
        _compiler.addInsn(insn2 = new PPCInstruction((short) 27, _of.branchTarget(t1)));
        insn2.addrefto(t1);
        _compiler.addInsn(insn2 = new PPCInstruction((short) 23, _of.branchTarget(t3)));
        insn2.addrefto(t3);

        // An extra opcode 18 branch is needed only when equality must reach the target; otherwise
        // equality falls through into insn.
        if (insn != t2) {
            _compiler.addInsn(insn2 = new PPCInstruction((short) 18, _of.branchTarget(t2)));
            insn2.addrefto(t2);
        }
        _compiler.addInsn(insn);
    }

    int eqconst(DAGNode node, long value) {
        // 0 only for a constant node (op 46 or 47) whose _value equals value, so the long
        // compare-and-branch rules apply only when tested against that constant.
        return node._op != 46 && node._op != 47 ? 99999 : node._value != value ? 99999 : 0;
    }

    void fpuEMUCall(DAGNode node, DAGNode left, DAGNode right, int opcode, boolean wide1, boolean wideRet) {
        Operand r3 = _of.getPseudo(regs(3));
        Operand r4 = _of.getPseudo(regs(4));
        Operand r5 = _of.getPseudo(regs(5));
        Operand r6 = _of.getPseudo(regs(6));
        Operand r7 = _of.getPseudo(regs(7));

        // One-word operands are passed as pairs with a 0 high word: regs(3) 0 and regs(4) left,
        // regs(5) 0 and regs(6) right. The operation code always goes in regs(7).
        if (wide1 == false) {
            _compiler.addInsn(new PPCInstruction((short) 58, r3, _of.constant(0)));
            _compiler.addInsn(new PPCInstruction((short) 97, r4, left._operand));
            _compiler.addInsn(new PPCInstruction((short) 58, r5, _of.constant(0)));
            _compiler.addInsn(new PPCInstruction((short) 97, r6, right._operand));
            _compiler.addInsn(new PPCInstruction((short) 58, r7, _of.constant(opcode)));
        } else {
            _compiler.addInsn(new PPCInstruction((short) 97, r3, left._operandHi));
            _compiler.addInsn(new PPCInstruction((short) 97, r4, left._operand));
            _compiler.addInsn(new PPCInstruction((short) 97, r5, right._operandHi));
            _compiler.addInsn(new PPCInstruction((short) 97, r6, right._operand));
            _compiler.addInsn(new PPCInstruction((short) 58, r7, _of.constant(opcode)));
        }

        PPCInstruction insn;
        // Two-word results come from stub 40, with the high word in regs(3) and the low in
        // regs(4). One-word results come from stub 29 in regs(3). Each stub is declared to trash
        // every argument register it does not return in.
        if (wideRet) {
            Operand r3d = _of.getPseudo(regs(3));
            Operand r4d = _of.getPseudo(regs(4));

            node._operandHi = _of.getPseudo(_of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG);

            insn = _compiler.addStubCall(_of.relocated(40));
            insn.trashes(_of, regs(5));
            insn.trashes(_of, regs(6));
            insn.trashes(_of, regs(7));
            insn.trashes(_of, regs(8));
            insn.trashes(_of, regs(9));
            insn.trashes(_of, regs(10));
            insn.trashes(_of, regs(11));
            insn.trashes(_of, regs(12));
            insn.reads(r3);
            insn.reads(r4);
            insn.reads(r5);
            insn.reads(r6);
            insn.reads(r7);
            insn.writes(r3d);
            insn.writes(r4d);

            _compiler.addInsn(new PPCInstruction((short) 97, node._operand, r4d));
            _compiler.addInsn(new PPCInstruction((short) 97, node._operandHi, r3d));
        } else {
            Operand r3d = _of.getPseudo(regs(3));

            node._operand = _of.getPseudo(_of.ANYINTREG);

            insn = _compiler.addStubCall(_of.relocated(29));
            insn.trashes(_of, regs(4));
            insn.trashes(_of, regs(5));
            insn.trashes(_of, regs(6));
            insn.trashes(_of, regs(7));
            insn.trashes(_of, regs(8));
            insn.trashes(_of, regs(9));
            insn.trashes(_of, regs(10));
            insn.trashes(_of, regs(11));
            insn.trashes(_of, regs(12));
            insn.reads(r3);
            insn.reads(r4);
            insn.reads(r5);
            insn.reads(r6);
            insn.reads(r7);
            insn.writes(r3d);

            _compiler.addInsn(new PPCInstruction((short) 97, node._operand, r3d));
        }
    }


   /*
    * PowerPC code generation helpers.
    */
    
    /**
     * This function converts an int to a floating point value through a stub call.
     * @return A floating point register, typed with the requested size.
     */
    Operand intToDouble(Operand op,byte size) {
      // The int is copied into a pseudo pinned to regs(3) for stub 32. The stub is declared to
      // write an 8-byte result in regs(33) and to trash regs(32) and regs(3).
      Operand r5 = _of.getPseudo(regs(3));
      Operand f5;
      Operand temp;
 
      f5 = _of.getPseudo(regs(33), (byte)8, regs(33),false);
      
      _compiler.addInsn(new PPCInstruction((short)97,r5,op));
      PPCInstruction insn = _compiler.addStubCall(_of.relocated(32));
      insn.trashes(_of,regs(32));
      insn.trashes(_of,regs(3));
      insn.reads(r5);
      insn.writes(f5);
      // Size 8 copies the result with opcode 41; size 4 narrows it with opcode 45.
      if (size==8) {
        temp = _of.getPseudo(_of.ANYFPREG,(byte)8,_of.ANYFPREG,false);
        _compiler.addInsn(new PPCInstruction((short)41,temp,f5));
      } else {
        temp = _of.getPseudo(_of.ANYFPREG,(byte)4,_of.ANYFPREG,false);
        _compiler.addInsn(new PPCInstruction((short)45,temp,f5));
      }
      return temp;
    }


    /**
     * Converts a floating point value to an int; a NaN gives 0.
     * @return An integer register holding the result
     */
    Operand doubleToInt(Operand op) {
      Operand result;
      Operand temp;
      result = _of.getPseudo(_of.ANYINTREG);
      temp = _of.getPseudo(_of.ANYFPREG,(byte)4,_of.ANYFPREG,false);

      PPCInstruction lLabel = new PPCInstruction((short)2);
      PPCInstruction lDone = new PPCInstruction((short)2);
      
      // Opcode 37 compares the value with itself and branch 21 is taken on equality. A value
      // unequal to itself falls through and gets 0.
      _compiler.addInsn(new PPCInstruction((short)37,op,op));
      PPCInstruction branch;
      _compiler.addInsn(branch = new PPCInstruction((short)21,_of.branchTarget(lLabel)));
      branch.addrefto(lLabel);

      _compiler.addInsn(new PPCInstruction((short)58,result,_of.constant(0)));

      _compiler.addInsn(branch = new PPCInstruction((short)18,_of.branchTarget(lDone)));
      branch.addrefto(lDone);
      _compiler.addInsn(lLabel);
      // Opcode 38 converts into a 4-byte FP pseudo, stored as 8 bytes at regs(16) plus 8. The int
      // result is loaded from offset 12, the second word of that store.
      _compiler.addInsn(new PPCInstruction((short)38,temp,op));
      _compiler.addInsn(new PPCInstruction((short)76,temp,_of.baseOffset(regs(16),8)));
      _compiler.addInsn(new PPCInstruction((short)61,result,_of.baseOffset(regs(16),12)));
      _compiler.addInsn(lDone);
      return result;
    }
    
    /**
     * Computes the floating point remainder of two values through a stub call.
     * @return A floating point register, typed with the given size.
     */
    Operand fmod(Operand op,Operand op2,byte size) {
      Operand r33,r34,r35;
      Operand result;

      // Both operands are copied into reg32(33) and reg32(34) for stub 35. The 8-byte result
      // returns in regs(33), so regs(33) is left out of the trashed FP registers.
      r33 = _of.getPseudo(_of.reg32(33),size,_of.reg32(33),false);
      r34 = _of.getPseudo(_of.reg32(34),size,_of.reg32(34),false);
      r35 = _of.getPseudo(_of.reg32(33),(byte)8,_of.reg32(33),false);

      _compiler.addInsn(new PPCInstruction((short)41,r33,op));
      _compiler.addInsn(new PPCInstruction((short)41,r34,op2));
      PPCInstruction insn = _compiler.addStubCall(_of.relocated(35));
      insn.trashes(_of,regs(32));
      insn.trashes(_of,regs(34));
      insn.trashes(_of,regs(35));
      insn.trashes(_of,regs(36));
      insn.trashes(_of,regs(37));
      insn.trashes(_of,regs(38));
      insn.trashes(_of,regs(39));
      insn.trashes(_of,regs(40));
      insn.trashes(_of,regs(41));
      insn.trashes(_of,regs(42));
      insn.trashes(_of,regs(43));
      insn.trashes(_of,regs(44));
      insn.trashes(_of,regs(45));
      insn.trashes(_of,_of.ANYINTREG);
      insn.reads(r33);
      insn.reads(r34);
      insn.writes(r35);
      if (size==8) {
        result = _of.getPseudo(_of.ANYFPREG,(byte)8,_of.ANYFPREG,false);
        _compiler.addInsn(new PPCInstruction((short)41,result,r35));
      } else {
        result = _of.getPseudo(_of.ANYFPREG,(byte)4,_of.ANYFPREG,false);
        _compiler.addInsn(new PPCInstruction((short)45,result,r35));
      }
      return result;
    }
    
    /*
     * Compares two floating point values and leaves -1, 0 or 1 in an int
     * register; reversedCompare swaps the signs of the non-zero results.
     */
    Operand compareDoubles(Operand left, Operand right, boolean reversedCompare) {
      Operand lReturn = _of.getPseudo(_of.ANYINTREG);
      
      // Labels
      PPCInstruction lDoIt = new PPCInstruction((short)2);
      PPCInstruction lReturnOne = new PPCInstruction((short)2);
      PPCInstruction lDone = new PPCInstruction((short)2);
      
      // Branch 21 (equality) writes 0. With reversedCompare, the branch 27 outcome writes -1 and
      // the rest 1. Without it, the branch 23 outcome writes 1 and the rest -1.
      _compiler.addInsn(new PPCInstruction((short)37,left,right));
      PPCInstruction branch;
      _compiler.addInsn(branch = new PPCInstruction((short)21,_of.branchTarget(lDoIt)));
      branch.addrefto(lDoIt);
      
      if (reversedCompare) {
        _compiler.addInsn(branch = new PPCInstruction((short)27,_of.branchTarget(lReturnOne)));
        branch.addrefto(lReturnOne);
      } else {
        _compiler.addInsn(branch = new PPCInstruction((short)23,_of.branchTarget(lReturnOne)));
        branch.addrefto(lReturnOne);
      }
      _compiler.addInsn(new PPCInstruction((short)58,lReturn,_of.constant(reversedCompare ? 1: -1)));
                        
      _compiler.addInsn(branch = new PPCInstruction((short)18,_of.branchTarget(lDone)));
      branch.addrefto(lDone);
      _compiler.addInsn(lDoIt);
      
      _compiler.addInsn(new PPCInstruction((short)58,lReturn,_of.constant(0)));
      _compiler.addInsn(branch = new PPCInstruction((short)18,_of.branchTarget(lDone)));
      branch.addrefto(lDone);
                        
      _compiler.addInsn(lReturnOne);
      _compiler.addInsn(new PPCInstruction((short)58,lReturn,_of.constant(reversedCompare? -1:1)));

      _compiler.addInsn(lDone);
      return lReturn;
    }

    /**
     * This function divides an integer by a constant using a multiply by
     * a reciprocal followed by a shift.
     */
    final void constDivide(Operand result, Operand divisor, int value)
    {
	// The parameter named divisor holds the value being divided (the left operand at both call
	// sites); value is the constant divisor. A zero constant calls stub 18 and emits no quotient.
	if (value == 0) {  // Division by zero goes to a stub
	    _compiler.addStubCall(_of.relocated(18)); 
	    return;
	}
	Operand temp    = _of.getPseudo(_of.ANYINTREG);
	
	// Example for value 3: absval 3 gives bit length 2, max1 = 2^34 / 3 = 5726623061 and max2 =
	// (2^34 + 8) / 3 = 5726623064.
	int absval = value < 0 ? -value : value;
	int shift = 0;
	{
	    int temp0 = absval;
	    while (temp0 != 0) {
		temp0 >>= 1;
		shift++;
	    }   // shift now holds the bit length of absval
	    if (shift < 1) shift = 1;
	}
	long max1 = ((long)1) << (32+shift);
	long max2 = max1 + (((long)1) << (1+shift));
	max1 /= absval;
	max2 /= absval;
	
	// Drop low bits from both bounds while they still differ
	//
	while (((max1 >>> 1) < (max2 >>> 1)) && (shift > 0)) {
	    shift--;
	    max1 >>>= 1;
	    max2 >>>= 1;
	}
	
	long multmax = max2;
	// A multiplier of 2^31 or more cannot be loaded as a positive int, so it is loaded as multmax
	// - 2^32 and the dividend is added back after the multiply.
	if (multmax >= 0x80000000L) {
	    loadconst32(temp, (int)(multmax - 0x100000000L)); 
	} else {
	    loadconst32(temp, (int)(multmax)); 
	}

	// OK, do the signed multiply.
	//
	_compiler.addInsn( new PPCInstruction((short)121, result, divisor, temp));

	if (multmax >= 0x80000000L) {
	    _compiler.addInsn( new PPCInstruction((short)10, result, result, divisor)); 
	}

	// Shift the result by the specified amount
	if (shift != 0)
	    _compiler.addInsn( new PPCInstruction((short)105, result, result, _of.constant(shift))); 

	// There is one more step for fixing up negative dividends.
	temp = _of.getPseudo(_of.ANYINTREG);
	// Opcode 113 with 31 turns the dividend into a 0-or-1 correction, and opcode 10 adds it to the
	// result.
	_compiler.addInsn(new PPCInstruction((short)113, temp, divisor, _of.constant(31)));
	_compiler.addInsn(new PPCInstruction((short)10, result, result, temp));
	
	// And to finish things off, if the divisor was negative, negate the
	// result
	if (value < 0) {
	    _compiler.addInsn(new PPCInstruction((short)68, result, result));
	}
    }
	
    /**
     * Saves the floating point registers above nextfreg and the top numRegs
     * integer registers into the frame.
     * @param numRegs the number of int registers to be saved
     */
    final void saveregs( int numRegs)
    {
      // FP registers above nextfreg go into 8-byte slots of region 11 at offset 4 + 8 * n:
      // nextfreg 29 saves regs(62) at 4 and regs(63) at 12.
      int nfpr = 0;
      // Push down saved floating point registers
      for ( int i = _dbv.nextfreg + 1;  i <= 31; i++, nfpr++)
	_compiler.addInsn(new PPCInstruction((short)76,regs(32+i),_sof.getStackOperand(4 + nfpr*8,StackOperand.regs[11])));
      // Push down saved integer registers
      if (numRegs>0)
          if (numRegs == 1) {
              // One integer register is stored with opcode 83; more are stored with opcode 82
              // starting at regs(32 - numRegs). With nextfreg 31 and numRegs 3, that is regs(29)
              // at offset 8.
              _compiler.addInsn(new PPCInstruction((short)83,regs(31),_sof.getStackOperand((31 - _dbv.nextfreg) * 8,StackOperand.regs[11])));	  
          } else
              _compiler.addInsn(new PPCInstruction((short)82,regs(32-numRegs),_sof.getStackOperand((31 - _dbv.nextfreg) * 8 + (numRegs - 1)*4,StackOperand.regs[11])));	  
      
      // Push down saved boiler plate
      if (!_dbv._leafMethod || _dbv.canThrowException) {
        // Non-leaf or throwing methods also store a word at offset 20 of region 9, the last word
        // of its base 24 bytes. It holds numRegs * 4 (through regs(7)) or regs(17) when nothing
        // was saved.
        if (numRegs != 0) {
          _compiler.addInsn(new PPCInstruction((short)58,regs(7),_of.constant(numRegs * 4)));
          _compiler.addInsn(new PPCInstruction((short)83,regs(7),_sof.getStackOperand(20,StackOperand.regs[9])));	  
        } else
          _compiler.addInsn(new PPCInstruction((short)83,regs(17),_sof.getStackOperand(20,StackOperand.regs[9])));	  
      }
    }

   final void reloadregs(int numRegs)
    {
      // Mirrors saveregs with the load opcodes 50, 61 and 60. It also sets usesNPAP, because these
      // slots lie in the np area.
      int nfpr = 0;
      // Reload saved floating point registers
      for ( int i = _dbv.nextfreg + 1;  i <= 31; i++, nfpr++) {
	      _compiler.usesNPAP = true;
	      _compiler.addInsn(new PPCInstruction((short)50,regs(32+i),_sof.getStackOperand(4 + nfpr*8,StackOperand.regs[11])));
      }
      // Reload saved integer registers
      if (numRegs>0) {
          _compiler.usesNPAP = true;
          if (numRegs == 1) {
              _compiler.addInsn(new PPCInstruction((short)61,regs(31),_sof.getStackOperand((31 - _dbv.nextfreg) * 8,StackOperand.regs[11])));	  
          } else
              _compiler.addInsn(new PPCInstruction((short)60,regs(32-numRegs),_sof.getStackOperand((31 - _dbv.nextfreg) * 8 + (numRegs - 1)*4,StackOperand.regs[11])));	  
      }
    }
    


   // Instruction selector for the PowerPC back end. recordMatches resets a node's rule and
   // cost slots and then records every rule that can cover the node's operator.
	/**
	 * Records all rules that match the given DAG node, with their costs.
	 * Nodes are labelled bottom up, so the rules and costs of the node's
	 * children are already known. A cost of 10000 or more keeps a rule from
	 * being chosen. Every rule recorded for NT_7 is also recorded for NT_1,
	 * NT_3 and NT_6 through the chain rules 9, 18 and 55.
	 * @param node the node to label
	 */
	protected void recordMatches(DAGNode node)
	{
		// Every slot starts at -1 and every cost at Integer.MAX_VALUE. -1 is what the gen methods
		// and the tests below read as "no rule", and it replaces the -2 marker labelNode uses for
		// unlabelled nodes.
		node._ruleNT_0 = -1; 
		node._ruleNT_1 = -1; 
		node._ruleNT_2 = -1; 
		node._ruleNT_3 = -1; 
		node._ruleNT_4 = -1; 
		node._ruleNT_5 = -1; 
		node._ruleNT_6 = -1; 
		node._ruleNT_7 = -1; 
		node._ruleNT_8 = -1; 
		node._ruleNT_9 = -1; 
		node._ruleNT_10 = -1; 
		node._ruleNT_11 = -1; 
		node._costNT_0 = Integer.MAX_VALUE;
		node._costNT_1 = Integer.MAX_VALUE;
		node._costNT_2 = Integer.MAX_VALUE;
		node._costNT_3 = Integer.MAX_VALUE;
		node._costNT_4 = Integer.MAX_VALUE;
		node._costNT_5 = Integer.MAX_VALUE;
		node._costNT_6 = Integer.MAX_VALUE;
		node._costNT_7 = Integer.MAX_VALUE;
		node._costNT_8 = Integer.MAX_VALUE;
		node._costNT_9 = Integer.MAX_VALUE;
		node._costNT_10 = Integer.MAX_VALUE;
		node._costNT_11 = Integer.MAX_VALUE;
		// k0 and k1 are the already-labelled children. A test such as k0._ruleNT_7 != -1 asks
		// whether that child can be reduced to a register at all.
		DAGNode k0 = node._left, k1 = node._right;
		int _c;

		switch (node._op)
		{
			case 0:
				// Op 0 loads a pointer; each register rule also records the chain rules 9, 18 and
				// 55 at the same cost.
				if (k0._ruleNT_1 != -1) { _c = k0._costNT_1 + 1; node.addNT_7(_c, (short)65); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_0 != -1) { _c = k0._costNT_0 + 1; node.addNT_7(_c, (short)105); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_9 != -1) { _c = k0._costNT_9 + 0; node.addNT_7(_c, (short)111); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 1:
				if (k0._ruleNT_1 != -1) { _c = k0._costNT_1 + 2; node.addNT_7(_c, (short)92); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_0 != -1) { _c = k0._costNT_0 + 2; node.addNT_7(_c, (short)79); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_7 != -1) { _c = k0._costNT_7 + 2; node.addNT_7(_c, (short)67); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 2:
				if (k0._ruleNT_3 != -1) { node.addNT_4(k0._costNT_3 + (softFP ? 2 : 1), (short)45); }
				if (k0._ruleNT_2 != -1) { node.addNT_4(k0._costNT_2 + 1, (short)42); }
				// Op 142 children name an FP local by _value; softFP puts 10000 on rule 52 and on
				// rule 37.
				if (k0._op == 142) { node.addNT_4(0 + (softFP ? 10000 : 1), (short)52); }
				if (k0._op == 142) { node.addNT_4(0 + (softFP ? 10000 : 0), (short)37); }
				if (k0._ruleNT_9 != -1) { node.addNT_4(k0._costNT_9 + 0, (short)43); }
				break;
			case 3:
				if (k0._ruleNT_1 != -1) { node.addNT_4(k0._costNT_1 + 1, (short)22); }
				if (k0._ruleNT_0 != -1) { node.addNT_4(k0._costNT_0 + 1, (short)24); }
				if (k0._op == 142) { node.addNT_4(0 + (softFP ? 10000 : 1), (short)35); }
				if (k0._ruleNT_9 != -1) { node.addNT_4(k0._costNT_9 + 0, (short)23); }
				break;
			case 4:
				if (k0._ruleNT_7 != -1) { _c = k0._costNT_7 + 1; node.addNT_7(_c, (short)71); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_1 != -1) { _c = k0._costNT_1 + 1; node.addNT_7(_c, (short)60); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_0 != -1) { _c = k0._costNT_0 + 1; node.addNT_7(_c, (short)61); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._op == 141) { _c = 0 + 1; node.addNT_7(_c, (short)93); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._op == 141) { _c = 0 + 0; node.addNT_7(_c, (short)94); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_9 != -1) { _c = k0._costNT_9 + 0; node.addNT_7(_c, (short)141); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 5:
				if (k0._ruleNT_3 != -1) { _c = k0._costNT_3 + 1; node.addNT_7(_c, (short)62); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._op == 141) { node.addNT_6(0 + 0, (short)56); }
				if (k0._ruleNT_9 != -1) { _c = k0._costNT_9 + 0; node.addNT_7(_c, (short)113); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._op == 141) { _c = 0 + 0; node.addNT_7(_c, (short)130); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 6:
				if (k0._ruleNT_1 != -1) { _c = k0._costNT_1 + 1; node.addNT_7(_c, (short)136); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_0 != -1) { _c = k0._costNT_0 + 1; node.addNT_7(_c, (short)138); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 7:
				if (k0._ruleNT_1 != -1) { _c = k0._costNT_1 + 1; node.addNT_7(_c, (short)135); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_0 != -1) { _c = k0._costNT_0 + 1; node.addNT_7(_c, (short)137); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 9:
				if (k0._ruleNT_4 != -1 && k1._ruleNT_4 != -1) { node.addNT_4(k0._costNT_4 + k1._costNT_4 + (softFP ? 3 : 2), (short)44); }
				break;
			case 10:
				if (k0._ruleNT_4 != -1 && k1._ruleNT_4 != -1) { node.addNT_4(k0._costNT_4 + k1._costNT_4 + (softFP ? 2 : 1), (short)33); }
				break;
			case 11:
				// Op 11 with a constant right child: offset 100 gives rule 8 the left cost plus 0
				// and rule 145 the left cost plus 2. 0x30000 blocks both and gives rule 153 the
				// left cost plus 1.
				if (k0._ruleNT_7 != -1 && k1._op == 46) { node.addNT_1(k0._costNT_7 + isConst16(k1._value), (short)8); }
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { node.addNT_2(k0._costNT_7 + k1._costNT_7 + (softFP ? 10000 : 0), (short)13); }
				if (k0._ruleNT_7 != -1 && k1._op == 46) { node.addNT_3(k0._costNT_7 + isConst16(k1._value - 4L), (short)14); }
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { node.addNT_0(k0._costNT_7 + k1._costNT_7 + 0, (short)0); }
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 3; node.addNT_7(_c, (short)115); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_7 != -1 && k1._op == 46) { _c = k0._costNT_7 + isConst16(k1._value) + 1 + 1; node.addNT_7(_c, (short)145); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_7 != -1 && k1._op == 46) { _c = k0._costNT_7 + isLower16Empty(k1._value) + 1; node.addNT_7(_c, (short)153); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_7 != -1 && k1._op == 46) { _c = k0._costNT_7 + isLower16Empty(k1._value) + 1; node.addNT_7(_c, (short)101); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 12:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 2; node.addNT_7(_c, (short)84); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 13:
				// The 255 test puts 10000 on the narrow-load rules 64, 82 and 83 for any other
				// mask.
				if (k0._op == 1 && k0._left._ruleNT_1 != -1 && k1._op == 46) { _c = k0._left._costNT_1 + (k1._value == 255L ? 1 : 10000); node.addNT_7(_c, (short)64); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._op == 1 && k0._left._ruleNT_0 != -1 && k1._op == 46) { _c = k0._left._costNT_0 + (k1._value == 255L ? 1 : 10000); node.addNT_7(_c, (short)82); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._op == 1 && k0._left._ruleNT_7 != -1 && k1._op == 46) { _c = k0._left._costNT_7 + (k1._value == 255L ? 1 : 10000); node.addNT_7(_c, (short)83); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 3; node.addNT_7(_c, (short)59); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_7 != -1 && k1._op == 46) { _c = k0._costNT_7 + isUConst16(k1._value) + 1 + 1; node.addNT_7(_c, (short)58); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_7 != -1 && k1._op == 46) { _c = k0._costNT_7 + isLower16Empty(k1._value) + 1; node.addNT_7(_c, (short)139); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_7 != -1 && k1._op == 46) { _c = k0._costNT_7 + isLower16Empty(k1._value) + 1; node.addNT_7(_c, (short)117); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 14:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 2; node.addNT_7(_c, (short)75); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 15:
				// Op 15 always records rule 170.
				node.addNT_8(0 + 1, (short)170);
				break;
			case 16:
				if (k0._ruleNT_1 != -1 && k1._ruleNT_7 != -1) { node.addNT_8(k0._costNT_1 + k1._costNT_7 + 1, (short)193); }
				if (k0._ruleNT_0 != -1 && k1._ruleNT_7 != -1) { node.addNT_8(k0._costNT_0 + k1._costNT_7 + 1, (short)195); }
				if (k0._ruleNT_9 != -1 && k1._ruleNT_7 != -1) { node.addNT_8(k0._costNT_9 + k1._costNT_7 + 1, (short)188); }
				break;
			case 17:
				if (k0._ruleNT_1 != -1 && k1._ruleNT_7 != -1) { node.addNT_8(k0._costNT_1 + k1._costNT_7 + 1, (short)185); }
				if (k0._ruleNT_0 != -1 && k1._ruleNT_7 != -1) { node.addNT_8(k0._costNT_0 + k1._costNT_7 + 1, (short)228); }
				break;
			case 18:
				if (k0._ruleNT_0 != -1 && k1._ruleNT_4 != -1) { node.addNT_8(k0._costNT_0 + k1._costNT_4 + 1, (short)192); }
				if (k0._ruleNT_1 != -1 && k1._op == 45) { node.addNT_8(k0._costNT_1 + 2, (short)241); }
				if (k0._op == 142 && k1._op == 45) { node.addNT_8(0 + (softFP ? 10000 : 2), (short)243); }
				if (k0._ruleNT_1 != -1 && k1._op == 3 && k1._left._ruleNT_1 != -1) { node.addNT_8(k0._costNT_1 + k1._left._costNT_1 + 2, (short)244); }
				if (k0._ruleNT_1 != -1 && k1._ruleNT_4 != -1) { node.addNT_8(k0._costNT_1 + k1._costNT_4 + 1, (short)245); }
				if (k0._ruleNT_9 != -1 && k1._ruleNT_4 != -1) { node.addNT_8(k0._costNT_9 + k1._costNT_4 + 1, (short)246); }
				if (k0._op == 142 && k1._op == 3 && k1._left._ruleNT_1 != -1) { node.addNT_8(k1._left._costNT_1 + (softFP ? 10000 : 1), (short)248); }
				if (k0._op == 142 && k1._ruleNT_4 != -1) { node.addNT_8(k1._costNT_4 + (softFP ? 10000 : 1), (short)250); }
				break;
			case 19:
				if (k0._ruleNT_3 != -1 && k1._op == 44) { node.addNT_8(k0._costNT_3 + 2, (short)212); }
				if (k0._op == 142 && k1._op == 44) { node.addNT_8(0 + (softFP ? 10000 : 6), (short)259); }
				if (k0._ruleNT_3 != -1 && k1._op == 2 && k1._left._ruleNT_3 != -1) { node.addNT_8(k0._costNT_3 + k1._left._costNT_3 + 4, (short)260); }
				if (k0._ruleNT_3 != -1 && k1._ruleNT_4 != -1) { node.addNT_8(k0._costNT_3 + k1._costNT_4 + (softFP ? 2 : 1), (short)261); }
				if (k0._ruleNT_2 != -1 && k1._ruleNT_4 != -1) { node.addNT_8(k0._costNT_2 + k1._costNT_4 + 1, (short)262); }
				if (k0._op == 142 && k1._op == 2 && k1._left._ruleNT_3 != -1) { node.addNT_8(k1._left._costNT_3 + (softFP ? 10000 : 4), (short)265); }
				if (k0._op == 142 && k1._ruleNT_4 != -1) { node.addNT_8(k1._costNT_4 + (softFP ? 10000 : 1), (short)267); }
				if (k0._ruleNT_9 != -1 && k1._ruleNT_4 != -1) { node.addNT_8(k0._costNT_9 + k1._costNT_4 + 1, (short)269); }
				if (k0._op == 142 && k1._op == 9 && k1._left._ruleNT_4 != -1 && k1._right._ruleNT_4 != -1) { node.addNT_8(k1._left._costNT_4 + k1._right._costNT_4 + (softFP ? 10000 : 1), (short)272); }
				if (k0._op == 142 && k1._op == 88 && k1._left._ruleNT_4 != -1 && k1._right._ruleNT_4 != -1) { node.addNT_8(k1._left._costNT_4 + k1._right._costNT_4 + (softFP ? 10000 : 1), (short)234); }
				if (k0._op == 142 && k1._op == 66 && k1._left._ruleNT_4 != -1 && k1._right._ruleNT_4 != -1) { node.addNT_8(k1._left._costNT_4 + k1._right._costNT_4 + (softFP ? 10000 : 1), (short)236); }
				if (k0._op == 142 && k1._op == 48 && k1._left._ruleNT_4 != -1 && k1._right._ruleNT_4 != -1) { node.addNT_8(k1._left._costNT_4 + k1._right._costNT_4 + (softFP ? 10000 : 1), (short)238); }
				break;
			case 20:
				// Rule 205 needs op 135 on the left and op 11 of op 116 and a constant on the
				// right, and costs 0.
				if (k0._op == 135 && k1._op == 11 && k1._left._op == 116 && k1._right._op == 46) { node.addNT_8(0 + 0, (short)205); }
				if (k0._op == 141 && k1._op == 4 && k1._left._ruleNT_0 != -1) { node.addNT_8(k1._left._costNT_0 + 1, (short)164); }
				if (k0._op == 141 && k1._op == 4 && k1._left._ruleNT_1 != -1) { node.addNT_8(k1._left._costNT_1 + 1, (short)165); }
				if (k0._ruleNT_1 != -1 && k1._ruleNT_7 != -1) { node.addNT_8(k0._costNT_1 + k1._costNT_7 + 1, (short)181); }
				if (k0._ruleNT_0 != -1 && k1._ruleNT_7 != -1) { node.addNT_8(k0._costNT_0 + k1._costNT_7 + 1, (short)187); }
				if (k0._ruleNT_9 != -1 && k1._ruleNT_7 != -1) { node.addNT_8(k0._costNT_9 + k1._costNT_7 + 1, (short)197); }
				if (k0._op == 141 && k1._ruleNT_7 != -1) { node.addNT_8(k1._costNT_7 + 1, (short)199); }
				if (k0._op == 141 && k1._op == 46) { node.addNT_8(0 + 1, (short)268); }
				if (k0._op == 141 && k1._op == 11 && k1._left._ruleNT_7 != -1 && k1._right._ruleNT_7 != -1) { node.addNT_8(k1._left._costNT_7 + k1._right._costNT_7 + 2, (short)247); }
				if (k0._op == 141 && k1._op == 11 && k1._left._ruleNT_7 != -1 && k1._right._op == 46) { node.addNT_8(k1._left._costNT_7 + (isConst16(k1._right._value) + 1), (short)174); }
				if (k0._op == 141 && k1._op == 68 && k1._left._ruleNT_7 != -1 && k1._right._ruleNT_7 != -1) { node.addNT_8(k1._left._costNT_7 + k1._right._costNT_7 + 2, (short)249); }
				if (k0._op == 141 && k1._op == 68 && k1._left._ruleNT_7 != -1 && k1._right._op == 46) { node.addNT_8(k1._left._costNT_7 + (isConst16(k1._right._value) + 2), (short)182); }
				if (k0._op == 141 && k1._op == 95 && k1._left._ruleNT_7 != -1 && k1._right._ruleNT_7 != -1) { node.addNT_8(k1._left._costNT_7 + k1._right._costNT_7 + 2, (short)251); }
				if (k0._op == 141 && k1._op == 95 && k1._left._ruleNT_7 != -1 && k1._right._op == 46) { node.addNT_8(k1._left._costNT_7 + (isUConst16(k1._right._value) + 1), (short)252); }
				if (k0._op == 141 && k1._op == 74 && k1._left._ruleNT_7 != -1 && k1._right._ruleNT_7 != -1) { node.addNT_8(k1._left._costNT_7 + k1._right._costNT_7 + 2, (short)253); }
				if (k0._op == 141 && k1._op == 74 && k1._left._ruleNT_7 != -1 && k1._right._op == 46) { node.addNT_8(k1._left._costNT_7 + (isUConst16(k1._right._value) + 1), (short)254); }
				if (k0._op == 141 && k1._op == 13 && k1._left._ruleNT_7 != -1 && k1._right._ruleNT_7 != -1) { node.addNT_8(k1._left._costNT_7 + k1._right._costNT_7 + 2, (short)255); }
				if (k0._op == 141 && k1._op == 13 && k1._left._ruleNT_7 != -1 && k1._right._op == 46) { node.addNT_8(k1._left._costNT_7 + (isUConst16(k1._right._value) + 1), (short)256); }
				if (k0._op == 141 && k1._op == 86 && k1._left._ruleNT_7 != -1 && k1._right._ruleNT_7 != -1) { node.addNT_8(k1._left._costNT_7 + k1._right._costNT_7 + 1, (short)200); }
				break;
			case 21:
				if (k0._op == 141 && k1._op == 12 && k1._left._ruleNT_7 != -1 && k1._right._ruleNT_7 != -1) { node.addNT_8(k1._left._costNT_7 + k1._right._costNT_7 + 2, (short)204); }
				if (k0._op == 141 && k1._op == 75 && k1._left._ruleNT_7 != -1 && k1._right._ruleNT_7 != -1) { node.addNT_8(k1._left._costNT_7 + k1._right._costNT_7 + 2, (short)171); }
				if (k0._op == 141 && k1._op == 14 && k1._left._ruleNT_7 != -1 && k1._right._ruleNT_7 != -1) { node.addNT_8(k1._left._costNT_7 + k1._right._costNT_7 + 2, (short)173); }
				if (k0._op == 141 && k1._op == 96 && k1._left._ruleNT_7 != -1 && k1._right._ruleNT_7 != -1) { node.addNT_8(k1._left._costNT_7 + k1._right._costNT_7 + 2, (short)175); }
				// Rule 207 costs 7 extra, more than the other local-pair rules, matching its
				// longer sequence.
				if (k0._op == 141 && k1._op == 85 && k1._left._ruleNT_7 != -1 && k1._right._ruleNT_7 != -1) { node.addNT_8(k1._left._costNT_7 + k1._right._costNT_7 + 7, (short)207); }
				if (k0._ruleNT_9 != -1 && k1._ruleNT_7 != -1) { node.addNT_8(k0._costNT_9 + k1._costNT_7 + 1, (short)266); }
				if (k0._ruleNT_3 != -1 && k1._ruleNT_7 != -1) { node.addNT_8(k0._costNT_3 + k1._costNT_7 + 2, (short)270); }
				if (k0._op == 141 && k1._ruleNT_7 != -1) { node.addNT_8(k1._costNT_7 + 1, (short)271); }
				break;
			case 22:
				if (k0._ruleNT_1 != -1 && k1._ruleNT_7 != -1) { node.addNT_8(k0._costNT_1 + k1._costNT_7 + 1, (short)169); }
				if (k0._ruleNT_0 != -1 && k1._ruleNT_7 != -1) { node.addNT_8(k0._costNT_0 + k1._costNT_7 + 1, (short)167); }
				break;
			case 23:
				if (k0._ruleNT_7 != -1) { node.addNT_8(k0._costNT_7 + 6, (short)231); }
				break;
			case 24:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 10; node.addNT_7(_c, (short)63); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 25:
				if (k0._ruleNT_4 != -1 && k1._ruleNT_4 != -1) { _c = k0._costNT_4 + k1._costNT_4 + (softFP ? 2 : 5); node.addNT_7(_c, (short)151); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 26:
				if (k0._ruleNT_4 != -1 && k1._ruleNT_4 != -1) { _c = k0._costNT_4 + k1._costNT_4 + (softFP ? 2 : 5); node.addNT_7(_c, (short)155); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 27:
				if (k0._ruleNT_4 != -1 && k1._ruleNT_4 != -1) { _c = k0._costNT_4 + k1._costNT_4 + (softFP ? 3 : 5); node.addNT_7(_c, (short)158); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 28:
				if (k0._ruleNT_4 != -1 && k1._ruleNT_4 != -1) { _c = k0._costNT_4 + k1._costNT_4 + (softFP ? 3 : 5); node.addNT_7(_c, (short)112); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 29:
				if (k0._ruleNT_4 != -1) { node.addNT_4(k0._costNT_4 + (softFP ? 2 : 1), (short)34); }
				break;
			case 30:
				if (k0._ruleNT_4 != -1) { _c = k0._costNT_4 + (softFP ? 2 : 7); node.addNT_7(_c, (short)129); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 31:
				if (k0._ruleNT_4 != -1) { _c = k0._costNT_4 + 3; node.addNT_7(_c, (short)132); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 32:
				if (k0._ruleNT_4 != -1) { node.addNT_4(k0._costNT_4 + (softFP ? 3 : 0), (short)46); }
				break;
			case 33:
				if (k0._ruleNT_4 != -1) { _c = k0._costNT_4 + (softFP ? 2 : 7); node.addNT_7(_c, (short)127); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 34:
				if (k0._ruleNT_4 != -1) { _c = k0._costNT_4 + (softFP ? 3 : 13); node.addNT_7(_c, (short)144); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 35:
				if (k0._ruleNT_7 != -1) { _c = k0._costNT_7 + 1; node.addNT_7(_c, (short)109); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 36:
				if (k0._ruleNT_7 != -1) { node.addNT_4(k0._costNT_7 + (softFP ? 3 : 13), (short)49); }
				break;
			case 37:
				if (k0._ruleNT_7 != -1) { node.addNT_4(k0._costNT_7 + (softFP ? 2 : 14), (short)32); }
				break;
			case 38:
				if (k0._ruleNT_7 != -1) { _c = k0._costNT_7 + 1; node.addNT_7(_c, (short)156); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 39:
				if (k0._ruleNT_7 != -1) { _c = k0._costNT_7 + 1; node.addNT_7(_c, (short)68); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 40:
				if (k0._ruleNT_7 != -1) { node.addNT_4(k0._costNT_7 + (softFP ? 3 : 13), (short)48); }
				break;
			case 41:
				if (k0._ruleNT_7 != -1) { node.addNT_4(k0._costNT_7 + (softFP ? 3 : 13), (short)40); }
				break;
			case 42:
				if (k0._ruleNT_7 != -1) { _c = k0._costNT_7 + 1; node.addNT_7(_c, (short)148); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 44:
				node.addNT_4(0 + (softFP ? 2 : 8), (short)31);
				break;
			case 45:
				node.addNT_4(0 + (softFP ? 2 : 2), (short)19);
				break;
			case 46:
				// An int constant can be nzreg (cost 1 if non-zero, else 10000), reg through rule
				// 87 (cost 2) or an rc immediate through rule 54 (cost 0).
				node.addNT_5(0 + (node._value != 0L ? 1 : 10000), (short)53);
				_c = 0 + 2; node.addNT_7(_c, (short)87); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55);
				node.addNT_6(0 + 0, (short)54);
				break;
			case 47:
				// A long constant costs 4 as a register pair (rule 110) and 0 as an rc constant
				// pair (rule 57).
				_c = 0 + 4; node.addNT_7(_c, (short)110); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55);
				node.addNT_6(0 + 0, (short)57);
				break;
			case 48:
				if (k0._ruleNT_4 != -1 && k1._ruleNT_4 != -1) { node.addNT_4(k0._costNT_4 + k1._costNT_4 + (softFP ? 3 : 2), (short)36); }
				break;
			case 49:
				if (k0._ruleNT_4 != -1 && k1._ruleNT_4 != -1) { node.addNT_4(k0._costNT_4 + k1._costNT_4 + (softFP ? 2 : 1), (short)50); }
				break;
			case 50:
				// For op 50 with constant 3 and a left cost c, rule 149 is blocked, rule 146 costs
				// c + 3, rule 147 c + 5 and rule 70 c + 8. Divisor 8 picks rule 149 at c + 2, and
				// 0x50000000 leaves rule 147.
				if (k0._ruleNT_7 != -1 && k1._op == 46) { _c = k0._costNT_7 + (logBaseTwo(k1._value) == -1 ? 10000 : 2); node.addNT_7(_c, (short)149); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				// Rule 146 is blocked for constants of 2^30 or more in absolute value, whose
				// reciprocal does not fit; every other constant gives it cost 3.
				if (k0._ruleNT_7 != -1 && k1._op == 46) { _c = k0._costNT_7 + (k1._value >= 0x40000000L || k1._value <= -0x40000000L ? 10000 : 3); node.addNT_7(_c, (short)146); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_7 != -1 && k1._ruleNT_5 != -1) { _c = k0._costNT_7 + k1._costNT_5 + 4; node.addNT_7(_c, (short)147); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 6; node.addNT_7(_c, (short)70); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 51:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 1; node.addNT_7(_c, (short)95); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 53:
				node.addNT_8(0 + 1, (short)222);
				break;
			case 54:
				if (k0._ruleNT_7 != -1) { node.addNT_8(k0._costNT_7 + 2, (short)229); }
				break;
			case 55:
				// Rules 216, 215, 211, 213, 214 and 161 see an op 24 long compare tested against
				// constant 0 and branch straight from compareLongAndJump; with a constant rc (cost
				// 0) rule 216 costs the left cost plus 2.
				if (k0._op == 24 && k0._left._ruleNT_7 != -1 && k0._right._ruleNT_6 != -1 && k1._op == 46) { node.addNT_8(k0._left._costNT_7 + k0._right._costNT_6 + (eqconst(k1, 0L) + 2), (short)216); }
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { node.addNT_8(k0._costNT_7 + k1._costNT_7 + 2, (short)179); }
				if (k0._ruleNT_7 != -1 && k1._op == 46) { node.addNT_8(k0._costNT_7 + isConst16(k1._value), (short)189); }
				if (k0._op == 28 && k0._left._ruleNT_4 != -1 && k0._right._ruleNT_4 != -1 && k1._op == 46) { node.addNT_8(k0._left._costNT_4 + k0._right._costNT_4 + (k1._value == 0L && !softFP ? 1 : 10000), (short)275); }
				if (k0._op == 27 && k0._left._ruleNT_4 != -1 && k0._right._ruleNT_4 != -1 && k1._op == 46) { node.addNT_8(k0._left._costNT_4 + k0._right._costNT_4 + (k1._value == 0L && !softFP ? 1 : 10000), (short)263); }
				if (k0._op == 26 && k0._left._ruleNT_4 != -1 && k0._right._ruleNT_4 != -1 && k1._op == 46) { node.addNT_8(k0._left._costNT_4 + k0._right._costNT_4 + (k1._value == 0L && !softFP ? 1 : 10000), (short)277); }
				if (k0._op == 25 && k0._left._ruleNT_4 != -1 && k0._right._ruleNT_4 != -1 && k1._op == 46) { node.addNT_8(k0._left._costNT_4 + k0._right._costNT_4 + (k1._value == 0L && !softFP ? 1 : 10000), (short)282); }
				break;
			case 56:
				if (k0._op == 24 && k0._left._ruleNT_7 != -1 && k0._right._ruleNT_6 != -1 && k1._op == 46) { node.addNT_8(k0._left._costNT_7 + k0._right._costNT_6 + (eqconst(k1, 0L) + 2), (short)215); }
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { node.addNT_8(k0._costNT_7 + k1._costNT_7 + 2, (short)186); }
				if (k0._ruleNT_7 != -1 && k1._op == 46) { node.addNT_8(k0._costNT_7 + isConst16(k1._value), (short)191); }
				if (k0._op == 27 && k0._left._ruleNT_4 != -1 && k0._right._ruleNT_4 != -1 && k1._op == 46) { node.addNT_8(k0._left._costNT_4 + k0._right._costNT_4 + (k1._value == 0L && !softFP ? 1 : 10000), (short)264); }
				if (k0._op == 28 && k0._left._ruleNT_4 != -1 && k0._right._ruleNT_4 != -1 && k1._op == 46) { node.addNT_8(k0._left._costNT_4 + k0._right._costNT_4 + (k1._value == 0L && !softFP ? 1 : 10000), (short)278); }
				if (k0._op == 25 && k0._left._ruleNT_4 != -1 && k0._right._ruleNT_4 != -1 && k1._op == 46) { node.addNT_8(k0._left._costNT_4 + k0._right._costNT_4 + (k1._value == 0L && !softFP ? 1 : 10000), (short)283); }
				if (k0._op == 26 && k0._left._ruleNT_4 != -1 && k0._right._ruleNT_4 != -1 && k1._op == 46) { node.addNT_8(k0._left._costNT_4 + k0._right._costNT_4 + (k1._value == 0L && !softFP ? 1 : 10000), (short)280); }
				break;
			case 57:
				if (k0._op == 24 && k0._left._ruleNT_7 != -1 && k0._right._ruleNT_6 != -1 && k1._op == 46) { node.addNT_8(k0._left._costNT_7 + k0._right._costNT_6 + (eqconst(k1, 0L) + 2), (short)211); }
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { node.addNT_8(k0._costNT_7 + k1._costNT_7 + 2, (short)209); }
				if (k0._ruleNT_7 != -1 && k1._op == 46) { node.addNT_8(k0._costNT_7 + isConst16(k1._value), (short)210); }
				if (k0._op == 27 && k0._left._ruleNT_4 != -1 && k0._right._ruleNT_4 != -1 && k1._op == 46) { node.addNT_8(k0._left._costNT_4 + k0._right._costNT_4 + (k1._value == 0L && !softFP ? 1 : 10000), (short)281); }
				if (k0._op == 25 && k0._left._ruleNT_4 != -1 && k0._right._ruleNT_4 != -1 && k1._op == 46) { node.addNT_8(k0._left._costNT_4 + k0._right._costNT_4 + (k1._value == 0L && !softFP ? 1 : 10000), (short)286); }
				break;
			case 58:
				if (k0._op == 24 && k0._left._ruleNT_7 != -1 && k0._right._ruleNT_6 != -1 && k1._op == 46) { node.addNT_8(k0._left._costNT_7 + k0._right._costNT_6 + (eqconst(k1, 0L) + 2), (short)213); }
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { node.addNT_8(k0._costNT_7 + k1._costNT_7 + 2, (short)184); }
				if (k0._ruleNT_7 != -1 && k1._op == 46) { node.addNT_8(k0._costNT_7 + isConst16(k1._value), (short)172); }
				if (k0._op == 28 && k0._left._ruleNT_4 != -1 && k0._right._ruleNT_4 != -1 && k1._op == 46) { node.addNT_8(k0._left._costNT_4 + k0._right._costNT_4 + (k1._value == 0L && !softFP ? 1 : 10000), (short)273); }
				if (k0._op == 26 && k0._left._ruleNT_4 != -1 && k0._right._ruleNT_4 != -1 && k1._op == 46) { node.addNT_8(k0._left._costNT_4 + k0._right._costNT_4 + (k1._value == 0L && !softFP ? 1 : 10000), (short)279); }
				break;
			case 59:
				if (k0._op == 24 && k0._left._ruleNT_7 != -1 && k0._right._ruleNT_6 != -1 && k1._op == 46) { node.addNT_8(k0._left._costNT_7 + k0._right._costNT_6 + (eqconst(k1, 0L) + 2), (short)214); }
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { node.addNT_8(k0._costNT_7 + k1._costNT_7 + 2, (short)257); }
				if (k0._ruleNT_7 != -1 && k1._op == 46) { node.addNT_8(k0._costNT_7 + isConst16(k1._value), (short)258); }
				if (k0._op == 28 && k0._left._ruleNT_4 != -1 && k0._right._ruleNT_4 != -1 && k1._op == 46) { node.addNT_8(k0._left._costNT_4 + k0._right._costNT_4 + (k1._value == 0L && !softFP ? 1 : 10000), (short)285); }
				if (k0._op == 26 && k0._left._ruleNT_4 != -1 && k0._right._ruleNT_4 != -1 && k1._op == 46) { node.addNT_8(k0._left._costNT_4 + k0._right._costNT_4 + (k1._value == 0L && !softFP ? 1 : 10000), (short)284); }
				break;
			case 60:
				if (k0._op == 24 && k0._left._ruleNT_7 != -1 && k0._right._ruleNT_6 != -1 && k1._op == 46) { node.addNT_8(k0._left._costNT_7 + k0._right._costNT_6 + (eqconst(k1, 0L) + 2), (short)161); }
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { node.addNT_8(k0._costNT_7 + k1._costNT_7 + 2, (short)180); }
				if (k0._ruleNT_7 != -1 && k1._op == 46) { node.addNT_8(k0._costNT_7 + isConst16(k1._value), (short)208); }
				if (k0._op == 27 && k0._left._ruleNT_4 != -1 && k0._right._ruleNT_4 != -1 && k1._op == 46) { node.addNT_8(k0._left._costNT_4 + k0._right._costNT_4 + (k1._value == 0L && !softFP ? 1 : 10000), (short)274); }
				if (k0._op == 25 && k0._left._ruleNT_4 != -1 && k0._right._ruleNT_4 != -1 && k1._op == 46) { node.addNT_8(k0._left._costNT_4 + k0._right._costNT_4 + (k1._value == 0L && !softFP ? 1 : 10000), (short)276); }
				break;
			case 61:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { node.addNT_8(k0._costNT_7 + k1._costNT_7 + 2, (short)219); }
				break;
			case 62:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { node.addNT_8(k0._costNT_7 + k1._costNT_7 + 2, (short)220); }
				break;
			case 63:
				node.addNT_8(0 + 0, (short)221);
				break;
			case 64:
				node.addNT_9(0 + 0, (short)288);
				break;
			case 65:
				node.addNT_9(0 + 0, (short)287);
				break;
			case 66:
				if (k0._ruleNT_4 != -1 && k1._ruleNT_4 != -1) { node.addNT_4(k0._costNT_4 + k1._costNT_4 + (softFP ? 3 : 2), (short)21); }
				break;
			case 67:
				if (k0._ruleNT_4 != -1 && k1._ruleNT_4 != -1) { node.addNT_4(k0._costNT_4 + k1._costNT_4 + (softFP ? 2 : 1), (short)26); }
				break;
			case 68:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 3; node.addNT_7(_c, (short)104); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_7 != -1 && k1._op == 46) { _c = k0._costNT_7 + isConst16(k1._value) + 2 + 1; node.addNT_7(_c, (short)152); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_7 != -1 && k1._op == 46) { _c = k0._costNT_7 + (logBaseTwo(k1._value) == -1 ? 10000 : 1); node.addNT_7(_c, (short)108); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 69:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 6; node.addNT_7(_c, (short)81); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 70:
				if (k0._ruleNT_4 != -1) { node.addNT_4(k0._costNT_4 + 1, (short)39); }
				break;
			case 71:
				if (k0._ruleNT_4 != -1) { node.addNT_4(k0._costNT_4 + 1, (short)41); }
				break;
			case 72:
				if (k0._ruleNT_7 != -1) { _c = k0._costNT_7 + 1; node.addNT_7(_c, (short)124); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 73:
				if (k0._ruleNT_7 != -1) { _c = k0._costNT_7 + 2; node.addNT_7(_c, (short)97); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 74:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 3; node.addNT_7(_c, (short)121); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_7 != -1 && k1._op == 46) { _c = k0._costNT_7 + isUConst16(k1._value) + 1 + 1; node.addNT_7(_c, (short)66); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_7 != -1 && k1._op == 46) { _c = k0._costNT_7 + isLower16Empty(k1._value) + 1; node.addNT_7(_c, (short)99); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_7 != -1 && k1._op == 46) { _c = k0._costNT_7 + isLower16Empty(k1._value) + 1; node.addNT_7(_c, (short)91); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 75:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 2; node.addNT_7(_c, (short)73); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 77:
				if (k0._ruleNT_4 != -1 && k1._ruleNT_4 != -1) { node.addNT_4(k0._costNT_4 + k1._costNT_4 + 3, (short)38); }
				break;
			case 78:
				if (k0._ruleNT_4 != -1 && k1._ruleNT_4 != -1) { node.addNT_4(k0._costNT_4 + k1._costNT_4 + 2, (short)51); }
				break;
			case 79:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_5 != -1) { _c = k0._costNT_7 + k1._costNT_5 + 3; node.addNT_7(_c, (short)140); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				// For op 79 with constant 3 and a left cost c, rule 142 costs c + 3, rule 140 c +
				// 4 and rule 116 c + 7. Divisor 8 picks rule 114 at c + 1.
				if (k0._ruleNT_7 != -1 && k1._op == 46) { _c = k0._costNT_7 + (logBaseTwo(k1._value) == -1 ? 10000 : 1); node.addNT_7(_c, (short)114); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				// This is the same guard as rule 146: constants of 2^30 or more in absolute value are excluded.
				if (k0._ruleNT_7 != -1 && k1._op == 46) { _c = k0._costNT_7 + (k1._value >= 0x40000000L || k1._value <= -0x40000000L ? 10000 : 3); node.addNT_7(_c, (short)142); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 5; node.addNT_7(_c, (short)116); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 80:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 1; node.addNT_7(_c, (short)96); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 81:
				_c = 0 + 1; node.addNT_7(_c, (short)107); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55);
				break;
			case 83:
				node.addNT_1(0 + 1, (short)12);
				_c = 0 + 2; node.addNT_7(_c, (short)89); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55);
				break;
			case 84:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 2; node.addNT_7(_c, (short)131); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_7 != -1 && k1._op == 46) { _c = k0._costNT_7 + 1; node.addNT_7(_c, (short)118); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 85:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 9; node.addNT_7(_c, (short)98); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 86:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 2; node.addNT_7(_c, (short)133); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_7 != -1 && k1._op == 46) { _c = k0._costNT_7 + 1; node.addNT_7(_c, (short)157); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 87:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 10; node.addNT_7(_c, (short)74); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 88:
				if (k0._ruleNT_4 != -1 && k1._ruleNT_4 != -1) { node.addNT_4(k0._costNT_4 + k1._costNT_4 + (softFP ? 3 : 2), (short)20); }
				break;
			case 89:
				if (k0._ruleNT_4 != -1 && k1._ruleNT_4 != -1) { node.addNT_4(k0._costNT_4 + k1._costNT_4 + (softFP ? 2 : 1), (short)25); }
				break;
			case 90:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 1; node.addNT_7(_c, (short)77); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_7 != -1 && k1._op == 46) { _c = k0._costNT_7 + isConst16(k1._value) + 1; node.addNT_7(_c, (short)106); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 91:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 2; node.addNT_7(_c, (short)80); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 92:
				// A table switch (rule 225) costs 9 more than its index.
				if (k0._ruleNT_7 != -1 && k1._op == 46) { node.addNT_8(k0._costNT_7 + 9, (short)225); }
				break;
			case 93:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 2; node.addNT_7(_c, (short)122); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_7 != -1 && k1._op == 46) { _c = k0._costNT_7 + 1; node.addNT_7(_c, (short)123); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 94:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 9; node.addNT_7(_c, (short)100); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 95:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 3; node.addNT_7(_c, (short)143); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_7 != -1 && k1._op == 46) { _c = k0._costNT_7 + isUConst16(k1._value) + 1 + 1; node.addNT_7(_c, (short)120); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_7 != -1 && k1._op == 46) { _c = k0._costNT_7 + (k1._value == -1L ? 1 : 10000); node.addNT_7(_c, (short)69); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_7 != -1 && k1._op == 46) { _c = k0._costNT_7 + isLower16Empty(k1._value) + 1; node.addNT_7(_c, (short)154); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._ruleNT_7 != -1 && k1._op == 46) { _c = k0._costNT_7 + isLower16Empty(k1._value) + 1; node.addNT_7(_c, (short)128); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				// 999999 keeps rules 150 and 134 out unless the outer constant is -1.
				if (k0._op == 13 && k0._left._ruleNT_7 != -1 && k0._right._ruleNT_7 != -1 && k1._op == 46) { _c = k0._left._costNT_7 + k0._right._costNT_7 + (k1._value == -1L ? 1 : 999999); node.addNT_7(_c, (short)150); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				if (k0._op == 74 && k0._left._ruleNT_7 != -1 && k0._right._ruleNT_7 != -1 && k1._op == 46) { _c = k0._left._costNT_7 + k0._right._costNT_7 + (k1._value == -1L ? 1 : 999999); node.addNT_7(_c, (short)134); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 96:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 2; node.addNT_7(_c, (short)90); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				// Op 96 records rule 119 only for the long constant -1.
				if (k0._ruleNT_7 != -1 && k1._op == 47) { _c = k0._costNT_7 + (k1._value == -1L ? 2 : 10000); node.addNT_7(_c, (short)119); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 99:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 3; node.addNT_7(_c, (short)72); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 100:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 3; node.addNT_7(_c, (short)88); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 101:
				if (k0._ruleNT_7 != -1 && k1._op == 46) { _c = k0._costNT_7 + 5; node.addNT_7(_c, (short)102); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 105:
				if (k0._ruleNT_7 != -1) { node.addNT_8(k0._costNT_7 + 2, (short)230); }
				break;
			case 106:
				if (k0._ruleNT_7 != -1) { node.addNT_8(k0._costNT_7 + 2, (short)218); }
				break;
			case 107:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 3; node.addNT_7(_c, (short)103); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 108:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { node.addNT_8(k0._costNT_7 + k1._costNT_7 + 2, (short)202); }
				break;
			case 109:
				if (k0._ruleNT_7 != -1) { node.addNT_8(k0._costNT_7 + 2, (short)194); }
				break;
			case 110:
				if (k0._ruleNT_7 != -1) { _c = k0._costNT_7 + 2; node.addNT_7(_c, (short)126); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 111:
				if (k0._op == 0 && k0._left._ruleNT_9 != -1 && k1._op == 0 && k1._left._ruleNT_9 != -1) { node.addNT_8(k0._left._costNT_9 + k1._left._costNT_9 + 2, (short)203); }
				break;
			case 112:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { node.addNT_8(k0._costNT_7 + k1._costNT_7 + 3, (short)239); }
				break;
			case 113:
				if (k0._ruleNT_7 != -1) { node.addNT_8(k0._costNT_7 + 3, (short)233); }
				break;
			case 114:
				if (k0._ruleNT_7 != -1) { _c = k0._costNT_7 + 2; node.addNT_7(_c, (short)76); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 115:
				node.addNT_8(0 + 1, (short)198);
				break;
			case 116:
				_c = 0 + 0; node.addNT_7(_c, (short)85); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55);
				break;
			case 117:
				if (k0._ruleNT_7 != -1) { node.addNT_8(k0._costNT_7 + 5, (short)237); }
				break;
			case 118:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { _c = k0._costNT_7 + k1._costNT_7 + 2; node.addNT_7(_c, (short)159); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 119:
				node.addNT_8(0 + 1, (short)227);
				break;
			case 120:
				node.addNT_8(0 + 1, (short)226);
				break;
			case 121:
				node.addNT_8(0 + 1, (short)176);
				break;
			case 122:
				// Op 122 (epilog) always records rule 217 at cost 9.
				node.addNT_8(0 + 9, (short)217);
				break;
			case 123:
				// Op 123 records cost 0 for five fixed child shapes and the fallback rule 166 at
				// cost 1 for anything else.
				if (k0._op == 1 && k0._left._op == 11 && k0._left._left._op == 4 && k0._left._right._op == 4) { node.addNT_8(0 + 0, (short)183); }
				if (k0._op == 7 && k0._left._op == 11 && k0._left._left._op == 4 && k0._left._right._op == 4) { node.addNT_8(0 + 0, (short)168); }
				if (k0._op == 148 && k0._left._op == 7 && k0._left._left._op == 11
						&& k0._left._left._left._op == 4 && k0._left._left._right._op == 4) { node.addNT_8(0 + 0, (short)163); }
				if (k0._op == 4 && k0._left._op == 11 && k0._left._left._op == 4 && k0._left._right._op == 4) { node.addNT_8(0 + 0, (short)178); }
				if (k0._op == 149 && k0._left._op == 4 && k0._left._left._op == 11
						&& k0._left._left._left._op == 4 && k0._left._left._right._op == 4) { node.addNT_8(0 + 0, (short)162); }
				node.addNT_8(0 + 1, (short)166);
				break;
			case 124:
				node.addNT_8(0 + 0, (short)160);
				break;
			case 126:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { node.addNT_8(k0._costNT_7 + k1._costNT_7 + 2, (short)223); }
				// Rule 224 is charged isConst16 of half the constant.
				if (k0._ruleNT_7 != -1 && k1._op == 46) { node.addNT_8(k0._costNT_7 + isConst16(k1._value / 2L), (short)224); }
				break;
			case 127:
				node.addNT_8(0 + 0, (short)206);
				break;
			case 128:
				if (k0._ruleNT_4 != -1) { node.addNT_4(k0._costNT_4 + 5, (short)27); }
				break;
			case 129:
				if (k0._ruleNT_4 != -1) { node.addNT_4(k0._costNT_4 + 5, (short)28); }
				break;
			case 130:
				// Ops 130 to 139 address frame regions: 130 region 8, 132 region 6, 133 region 2,
				// 134 region 4, 135 region 9. Ops 137, 138 and 139 also have doubleword rules 15,
				// 16 and 17.
				node.addNT_1(0 + 0, (short)11);
				break;
			case 132:
				node.addNT_1(0 + 0, (short)4);
				break;
			case 133:
				node.addNT_1(0 + 0, (short)3);
				break;
			case 134:
				node.addNT_1(0 + 0, (short)5);
				break;
			case 135:
				node.addNT_1(0 + 0, (short)2);
				break;
			case 137:
				node.addNT_1(0 + 0, (short)7);
				node.addNT_3(0 + 0, (short)15);
				break;
			case 138:
				node.addNT_1(0 + 0, (short)1);
				node.addNT_3(0 + 0, (short)16);
				break;
			case 139:
				// Op 139 (np locals) costs 1 where the other frame ops cost 0.
				node.addNT_1(0 + 1, (short)6);
				node.addNT_3(0 + 1, (short)17);
				break;
			case 140:
				node.addNT_8(0 + 1, (short)190);
				break;
			case 143:
				if (k0._ruleNT_4 != -1 && k1._ruleNT_4 != -1) { node.addNT_4(k0._costNT_4 + k1._costNT_4 + 5, (short)47); }
				break;
			case 144:
				if (k0._ruleNT_4 != -1) { node.addNT_4(k0._costNT_4 + 5, (short)29); }
				break;
			case 145:
				if (k0._ruleNT_4 != -1) { node.addNT_4(k0._costNT_4 + 5, (short)30); }
				break;
			case 146:
				if (k0._ruleNT_7 != -1 && k1._op == 104 && k1._left._ruleNT_7 != -1
						&& k1._right._ruleNT_7 != -1) { node.addNT_8(k0._costNT_7 + k1._left._costNT_7 + k1._right._costNT_7 + 15, (short)242); }
				break;
			case 147:
				if (k0._ruleNT_7 != -1 && k1._ruleNT_7 != -1) { node.addNT_8(k0._costNT_7 + k1._costNT_7 + 1, (short)240); }
				break;
			case 148:
				if (k0._ruleNT_7 != -1) { _c = k0._costNT_7 + 0; node.addNT_7(_c, (short)125); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 149:
				if (k0._ruleNT_7 != -1) { _c = k0._costNT_7 + 0; node.addNT_7(_c, (short)86); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55); }
				break;
			case 151:
				node.addNT_8(0 + 6, (short)232);
				break;
			case 152:
				node.addNT_1(0 + 1, (short)10);
				_c = 0 + 2; node.addNT_7(_c, (short)78); node.addNT_1(_c + 0, (short)9); node.addNT_3(_c + 0, (short)18); node.addNT_6(_c + 0, (short)55);
				break;
			case 153:
				node.addNT_8(0 + 0, (short)177);
				break;
			case 154:
				// Rule 201 needs op 104 with a constant multiplier on the right.
				if (k0._ruleNT_7 != -1 && k1._op == 104 && k1._left._ruleNT_7 != -1 && k1._right._op == 46) { node.addNT_8(k0._costNT_7 + k1._left._costNT_7 + 1, (short)201); }
				break;
			case 158:
				if (k0._ruleNT_7 != -1) { node.addNT_8(k0._costNT_7 + 2, (short)235); }
				break;
			case 159:
				if (k0._ruleNT_7 != -1) { node.addNT_8(k0._costNT_7 + 2, (short)196); }
				break;
			// Ops without a case record nothing; all their slots stay -1, and any gen method asked
			// to reduce them throws InternalError.
			default:
				break;
		}
	}

}

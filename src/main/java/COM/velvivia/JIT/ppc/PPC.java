package COM.velvivia.JIT.ppc;
import COM.velvivia.JIT.DAGBytecodeVisitor;
import COM.velvivia.JIT.DAGNode;
import COM.velvivia.JIT.Instruction;
import COM.velvivia.JIT.JITOffsets;
import COM.velvivia.JIT.Operand;
import COM.velvivia.JIT.StackOperand;
import COM.velvivia.JIT.StackOperandFactory;

// PowerPC code generator.
class PPC implements JITOffsets {

	//
	// Operand accessor methods:
	//

	final Operand regs (long n) { return _of.regs[(int)n]; }
	final Operand regs (int n) { return _of.regs[n]; }

	//
	//	Instance Variables
	//
    /**
     * Whether short stub calls are generated (system property jit.ppc.shortStubCalls).
     */
    public static boolean generate_shortStubCalls = "true".equals(System.getProperty("jit.ppc.shortStubCalls"));
    /**
     * True only when the jit.overflow property is exactly "false"; if the property is unset or has
     * any other value, this stays false.
     */
    private static boolean elide_overflow = "false".equals(System.getProperty("jit.overflow"));
	PPCOperandFactory _of;
	StackOperandFactory _sof;
    PPCInstruction[] arraybounds = new PPCInstruction[32];
    PPCInstruction[] indexbounds = new PPCInstruction[32];
	protected PPCInstruction arraybounds0, arraybounds1, indexbounds0;
	protected Operand lastresult, lastresultHi;
    PPCJITCompiler _compiler;
    DAGBytecodeVisitor _dbv;
	PPCInstruction epilogLabel;
    boolean softFP; // Generate soft floating point?

	// Marks every non-pointer stack temporary as written by the instruction.
	private void trashNPTemps(Instruction insertFollowing)
	{
        // The factor of 4 means stack temporaries are one 4-byte word each, numbered from zero.
        short max_np_stack = _dbv._method.max_np_stack;
	    for (int i = 0; i < max_np_stack; i++) 
		    insertFollowing.writes(_sof.getStackOperand(i * 4, StackOperand.regs[7]));
	};
	// Marks every pointer stack temporary as written by the instruction.
	private void trashPTemps(Instruction insertFollowing)
	{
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

		// The statement list is circular with _codeList as its sentinel, so iteration stops on
		// returning to it; next is saved first because removeFromCodeList unlinks codeNode.
		for (codeNode=_dbv._codeList.next; (codeNode!=_dbv._codeList) ; codeNode=next) {
			next=codeNode.next;
			// Each statement is unlinked before labelling and generation, so nodes later in the
			// list are still queued while earlier code is emitted.
			_dbv.removeFromCodeList(codeNode);
			labelNode(codeNode);
			if (PPCJITCompiler._jit_debug)
				_compiler.addInsn( new PPCInstruction(codeNode.toString()) );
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
		// The copy keeps the source's size and pointer flag, so register classes and pointer
		// tracking stay the same for the new pseudo register.
		Operand ret = _of.getPseudo(_of.ANYINTREG, opr._size, _of.ANYINTREG, opr._isPtr);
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
        _compiler.insertFollowing = insertFollowing;

        // A stub instruction whose seqnext is still null has not been linked into the instruction
        // list yet; the check keeps each bounds stub from being emitted twice.
        if (arraybounds1 != null && arraybounds1.seqnext == null) {
            _compiler.addInsn(arraybounds1);
            _compiler.addStubCall(_of.relocated(26));
        }
        // Slot i holds the stub for register i; when that register is not r3 its value is copied
        // into r3 before the stub call.
        for (int i=0; i<arraybounds.length; i++) {
            if (arraybounds[i] != null && arraybounds[i].seqnext == null) {
                _compiler.addInsn(arraybounds[i]);
                if (i != 3)
                    _compiler.addInsn(new PPCInstruction((short) 97, regs (3), regs (i)));
                _compiler.addStubCall(_of.relocated(22));
            }
        }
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
		// Each lhs value names the form a node has already been generated into; an early return
		// avoids emitting the same code twice.
		if (node.lhs == 0)
			return node;
		switch (node._ruleNT_0) {
            case 0:
			{
				// The base goes into a pointer register and the index into an integer register
				// before both are combined into one base-index operand.
				genreg(node._left, _of.ANYPTRREG); genreg(node._right, _of.ANYINTREG);
				// Dup the target regiaters, in order to support
				// Having multiple uses of the same tuple.
				Operand b = dup(node._left._operand);
				// Copies are made so the tuple owns its registers and the node's result can be
				// used more than once without either use clobbering the other.
				Operand o = dup(node._right._operand);
				node._operand=_of.baseIndex(b,o);
				// Setting lhs records that this node is already in base-index form, so a later
				// request returns it at once instead of emitting code again.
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
		if (node.lhs == 1)
			return node;
		switch (node._ruleNT_1) {
            case 1:
            {
                _compiler.usesNPAP = true;
                node._operand = _sof.getStackOperand((int) node._value, StackOperand.regs[3]);
                node.lhs = 1;
                break;
            }
            case 2:
            {
                _compiler.usesNPAP = true;
                node._operand = _sof.getStackOperand((int) node._value, StackOperand.regs[9]);
                node.lhs = 1;
                break;
            }
            case 3:
            {
                _compiler.usesPAP = true;
                node._operand = _sof.getStackOperand((int) node._value, StackOperand.regs[2]);
                node.lhs = 1;
                break;
            }
            case 4:
            {
                _compiler.usesPAP = true;
                node._operand = _sof.getStackOperand((int) node._value, StackOperand.regs[6]);
                node.lhs = 1;
                break;
            }
            case 5:
            {
                _compiler.usesPAP = true;
                node._operand = _sof.getStackOperand((int) node._value, StackOperand.regs[4]);
                node.lhs = 1;
                break;
            }
            case 6:
            {
                _compiler.usesNPAP = true;
                // A one-word local at byte offset _value must end inside the non-pointer local
                // area, which is (max_np_locals - num_np_args) words of 4 bytes. With 5 locals and
                // 2 args the area is 12 bytes, so offset 8 passes and offset 12 throws.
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
                node._operand = _sof.getStackOperand((int) node._value, StackOperand.regs[7]);
                node.lhs = 1;
                break;
            }
            case 8:
            {
                genreg(node._left, _of.ANYINTREG);
                // The right child's constant becomes the displacement, so only the left child
                // needs a register.
                node._operand = _of.baseOffset(node._left._operand, (int) node._right._value);
                node.lhs = 1;
                break;
            }
            case 9:
            {
                // genreg may hand back a different node, so the result replaces node before its
                // operand is read.
                node = genreg(node, _of.ANYINTREG);
                Operand b = dup(node._operand);
                // Wrapping the copied register with displacement 0 turns a plain address value
                // into a memory operand.
                node._operand = _of.baseOffset(b, 0);
                node.lhs = 1;
                break;
            }
            case 10:
            {
                t3 = _of.getPseudo(_of.ANYINTREG);

                // The static field reference is split into two parts, marked by the -1 and -2
                // selectors; the two instructions combine them in t3, which then serves as the
                // base with offset 0.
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
                // Pointer slot 0 in this area needs the method pointer, so the visitor is told to
                // provide it.
                if (node._value == 0)
                    _dbv._needMethodPtr = true;
                node._operand = _sof.getStackOperand((int) node._value, StackOperand.regs[8]);
                node.lhs = 1;
                break;
            }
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
		if (node.lhs == 2)
			return node;
		switch (node._ruleNT_2) {
			case 13:
			{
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
			case 14:
			{
				node._left = genreg(node._left, _of.ANYINTREG);
				Operand b = dup(node._left._operand);
				// The high word is at the given offset and the low word 4 bytes above it, so the
				// high word comes first in memory. Both parts share one copied base register.
				node._operandHi = _of.baseOffset(b, (int) node._right._value);
				node._operand = _of.baseOffset(b, (int) node._right._value + 4);
				node.lhs = 3;
				break;
			}
			case 15:
			{
				_compiler.usesNPAP = true;
				node._operand = _sof.getStackOperand((int) node._value, StackOperand.regs[7]);
				// A two-word value takes two neighbouring 4-byte stack slots, _value and _value +
				// 4.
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
				// A two-word local needs 8 bytes, so it must start at least 8 bytes before the end
				// of the non-pointer local area. With a 12-byte area, offset 4 passes and offset 8
				// throws.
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
				node = genreg(node, _of.ANYINTREG);
				Operand b = dup(node._operand);

				node._operandHi = _of.baseOffset(b, 0);
				// With displacement 0 for the high word and 4 for the low, this matches the word
				// order used in case 14.
				node._operand = _of.baseOffset(b, 4);
				node.lhs = 3;
				break;
			}
			default:
				throw new InternalError("dbaseoffset: no jburg rule for " + node);
		}
		return node;
	}
}

package COM.velvivia.JIT.arm;

import COM.velvivia.JIT.DAGNode;
import COM.velvivia.JIT.JITOffsets;
import COM.velvivia.JIT.Operand;
import COM.velvivia.JIT.StackOperand;
import COM.velvivia.JIT.StackOperandFactory;

// Routines of the arm class that assign operands to DAG nodes
// for stack-based, base-offset, register and constant forms.
class arm implements JITOffsets
{
	protected armOperandFactory _of;
	protected StackOperandFactory _sof;
	armJITCompiler _compiler;
	boolean big_endian;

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

}

/*
 * Represents one ARM instruction in the JIT's instruction list and turns it into machine words.
 * The static opcodeMap table gives each opcode a format code and a dependency mask. The format
 * code selects both the text layout in toString and the encoding path in assemble. getReadOperands
 * and getWrittenOperands expand the mask into cached operand sets for register allocation, and
 * putOperands then swaps pseudo-registers for their allocated locations. Before encoding,
 * loadTooFar may rewrite a load or store whose offset does not fit into a short sequence of
 * inserted instructions. The static current_condition is set by START_CONDITION and END_CONDITION
 * markers and predicates the instructions encoded after them, so instructions must be scanned and
 * assembled in list order.
 */
package COM.velvivia.JIT.arm;

import COM.velvivia.JIT.AllocationState;
import COM.velvivia.JIT.InsnFmt;
import COM.velvivia.JIT.Instruction;
import COM.velvivia.JIT.Operand;
import COM.velvivia.JIT.OperandFactory;
import COM.velvivia.JIT.OperandSet;
import COM.velvivia.JIT.StackOperand;
import COM.velvivia.PercClassLoader.StaticFieldRef;

import java.util.Vector;

/**
 * The opcode, comment, _op1, _op2 and _machineAddress fields and the readSet and writeSet caches
 * come from Instruction. This subclass adds _op3 and _op4 for three- and four-operand forms, such
 * as shifted data-processing operands and multiply-accumulate.
 */
class armInstruction extends Instruction
{
	public armInstruction( String comment )
	{
		super( comment );
	}

	public armInstruction( short op )
	{
		super( op );
	}
	/**
	 * The operand constructors store their operands in the order given, except the two-operand
	 * one.
	 */
	public armInstruction( short op, Operand op1 )
	{
		_opcode = op;
		_numOperands = 1;
		_op1 = op1;
	}

	/**
	 * For the X21 and X3115_2 load/store formats (written here as 40 and 41) with store mask 9,
	 * callers pass the value first and the address second. The two are swapped so that _op1 holds
	 * the address, which is what toString, isStackStore, loadTooFar and assemble expect. X2021 and
	 * X20_3 stores are not swapped, so their _op1 stays the value.
	 */
	public armInstruction( short op, Operand op1, Operand op2 )
	{
		_opcode = op;
		_numOperands = 2;
		if (opcodeMap[op]._type == 41 
		|| opcodeMap[op]._type == 40)
		if (opcodeMap[op]._dep == 9)
		{
			_op1 = op2;
			_op2 = op1;
		}
		else
		{
			_op1 = op1;
			_op2 = op2;
		}
		else
		{
			_op1 = op1;
			_op2 = op2;
		}
	}

	public armInstruction( short op, Operand op1, Operand op2, Operand op3 )
	{
		_opcode = op;
		_numOperands = 3;
		_op1 = op1;
		_op2 = op2;
		_op3 = op3;
	}

	public armInstruction( short op, Operand op1, Operand op2, Operand op3, Operand op4 )
	{
		_opcode = op;
		_numOperands = 4;
		_op1 = op1;
		_op2 = op2;
		_op3 = op3;
		_op4 = op4;
	}

	public armInstruction( short op, String comment )
	{
		_opcode = op;
		_comment = comment;
	}

	/**
	 * Reset to -1 whenever assemble is called for address 0.
	 */
	protected static int _previousRelo = -1;


	Operand _op3;
	Operand _op4;
	/**
	 * Condition code placed in the top four bits of conditionally encoded instructions; 14 is AL,
	 * as getConditionName shows. It is static and so shared by all instances. Opcode 114 sets it
	 * from its own _condition and opcode 115 resets it to 14, both in isSimpleMove and in
	 * assemble. A region whose closing 115 is never reached therefore keeps predicating later
	 * instructions.
	 */
	protected static int current_condition = 14;
	/* Instruction formats */
	private static final int X56 = 32;
	private static final int B0 = 33;
	private static final int EXTRA = 34;
	private static final int X3133 = 35;
	private static final int X373 = 36;
	private static final int X334 = 37;
	private static final int X3117 = 38;
	/**
	 * EMPTY, SPECIAL and LABEL formats occupy no code: codeLength returns 0 for them and assemble
	 * writes no bytes.
	 */
	private static final int EMPTY = -1;
	private static final int SPECIAL = -2;
	private static final int LABEL = 11;
	private static final int CONSTANT = 39;
	private static final int X21 = 40;
	private static final int X3115_2 = 41;
	private static final int X2021 = 43;
	private static final int X20_3 = 44;

	/**
	 * Indexed directly by _opcode, and null slots have no format. _type selects the layout in
	 * toString and the encoding path in assemble. _dep is a bit mask of which operands are read
	 * and written, expanded by getReadOperands and getWrittenOperands; mask 9 marks the store
	 * forms and 6 the loads. _i1, _i2 and _i3 supply per-format encoding fields, for example the
	 * condition of each B0 branch.
	 */
	public static final InsnFmt opcodeMap[] =
	{
		new InsnFmt("COMMENT",EMPTY,0x80,EMPTY,EMPTY,EMPTY,EMPTY), // 0
		new InsnFmt("LISTHEAD",LABEL,0,EMPTY,1,EMPTY,EMPTY), // 1
		new InsnFmt("LABEL",LABEL,0,EMPTY,1,EMPTY,EMPTY), // 2
		new InsnFmt("LABELTABLE",LABEL,0,EMPTY,EMPTY,EMPTY,EMPTY), // 3
		new InsnFmt("PUSHREGSTATE",LABEL,0x80,EMPTY,EMPTY,EMPTY,EMPTY), // 4
		new InsnFmt("POPREGSTATE",LABEL,0x80,EMPTY,EMPTY,EMPTY,EMPTY), // 5
		new InsnFmt("INTERNALLABEL",LABEL,0,EMPTY,1,EMPTY,EMPTY), // 6
		new InsnFmt("SPILL",LABEL,0x80,EMPTY,EMPTY,EMPTY,EMPTY), // 7
		new InsnFmt("RELOAD",LABEL,0x80,EMPTY,EMPTY,EMPTY,EMPTY), // 8
		new InsnFmt("UNUSED",LABEL,0x80,EMPTY,EMPTY,EMPTY,EMPTY), // 9
		new InsnFmt("ADC",X56,0x806,14,5,0,0), // 10
		new InsnFmt("ADD",X56,0x806,14,4,0,0), // 11
		new InsnFmt("AND",X56,0x806,14,0,0,0), // 12
		new InsnFmt("B",B0,0,14,0,0,0), // 13
		new InsnFmt("BL",B0,0,14,1,0,0), // 14
		new InsnFmt("BIC",X56,0x806,14,14,0,0), // 15
		new InsnFmt("BKPT",X3133,0,0,0,0,0), // 16
		new InsnFmt("BLX1",X3133,0,0,0,0,0), // 17
		new InsnFmt("BLX2",X3133,0,0,0,0,0), // 18
		new InsnFmt("BX",X3133,0,0,0,0,0), // 19
		new InsnFmt("CDP",X3133,0,0,0,0,0), // 20
		null, // 21
		/* Tests - no destination operand */
		new InsnFmt("CMN",X56,0x003,14,11,1,0), // 22
		new InsnFmt("CMP",X56,0x003,14,10,1,0), // 23
		new InsnFmt("EOR",X56,0x806,14,1,0,0), // 24
		new InsnFmt("LDC",X3133,0,0,0,0,0), // 25
		new InsnFmt("LDMIA",X373,6,1,0,0,0), // 26
		new InsnFmt("LDM2",X3133,0,0,0,0,0), // 27
		new InsnFmt("LDM3",X3133,0,0,0,0,0), // 28
		new InsnFmt("LDR",X21,6,1,0,0,0), // 29
		new InsnFmt("LDRB",X21,6,1,1,0,0), // 30
		new InsnFmt("LDRBT",X3133,0,0,0,0,0), // 31
		new InsnFmt("LDRH",X3115_2,6,1,0,1,0), // 32
		new InsnFmt("LDRSB",X3115_2,6,1,1,0,0), // 33
		new InsnFmt("LDRSH",X3115_2,6,1,1,1,0), // 34
		new InsnFmt("LDRT",X3133,6,0x03ba,0,0,0), // 35
		new InsnFmt("MCR",X3133,6,0x039a,0,0,0), // 36
		new InsnFmt("MLA",X334,0x4806,14,1,0,0), // 37
		new InsnFmt("MOV",X56,6,14,13,0,0), // 38
		new InsnFmt("MRC",X3133,0,0,0,0,0), // 39
		null, // 40
		null, // 41
		new InsnFmt("MUL",X334,0x806,14,0,0,0), // 42
		new InsnFmt("MVN",X56,6,14,15,0,0), // 43
		new InsnFmt("ORR",X56,0x806,14,12,0,0), // 44
		new InsnFmt("RSB",X56,0x806,14,3,0,0), // 45
		new InsnFmt("RSC",X56,0x806,14,7,0,0), // 46
		new InsnFmt("SBC",X56,0x806,14,6,0,0), // 47
		new InsnFmt("SMLAL",X334,0x480f,14,7,0,0), // 48
		new InsnFmt("SMULL",X334,0x480c,14,6,0,0), // 49
		new InsnFmt("STC",X3133,0x0006,0,0,0,0), // 50
		new InsnFmt("STMIA",X373,9,0,0,0,0), // 51
		new InsnFmt("STM2",X3133,0x0009,0,0,0,0), // 52
		new InsnFmt("STR",X21,9,0,0,0,0), // 53
		new InsnFmt("STRB",X21,9,0,1,0,0), // 54
		new InsnFmt("STRBT",X3133,0x0009,0x0217,0,0,0), // 55
		new InsnFmt("STRH",X3115_2,9,0,0,1,0), // 56
		new InsnFmt("STRT",X3133,0x0009,0x0157,0,0,0), // 57
		new InsnFmt("SUB",X56,0x806,14,2,0,0), // 58
		new InsnFmt("SWI",X3133,0x0006,0x0117,0,0,0), // 59
		new InsnFmt("SWP",X3117,0x0c06,14,16,0,0), // 60
		new InsnFmt("SWPB",X3117,0x0c06,14,20,0,0), // 61
		new InsnFmt("TEQ",X56,0x003,14,9,1,0), // 62
		new InsnFmt("TST",X56,0x003,14,8,1,0), // 63
		new InsnFmt("UMLAL",X334,0x480f,14,5,0,0), // 64
		new InsnFmt("UMULL",X334,0x480c,14,4,0,0), // 65
		new InsnFmt("BNE",B0,0,1,0,0,0), // 66
		new InsnFmt("BEQ",B0,0,0,0,0,0), // 67
		new InsnFmt("BLT",B0,0,11,0,0,0), // 68
		new InsnFmt("BLE",B0,0,13,0,0,0), // 69
		new InsnFmt("BGT",B0,0,12,0,0,0), // 70
		new InsnFmt("BGE",B0,0,10,0,0,0), // 71
		new InsnFmt("BLO",B0,0,3,0,0,0), // 72
		new InsnFmt("BLS",B0,0,9,0,0,0), // 73
		new InsnFmt("BHI",B0,0,8,0,0,0), // 74
		new InsnFmt("BHS",B0,0,2,0,0,0), // 75
		new InsnFmt("BLNE",B0,0,1,1,0,0), // 76
		new InsnFmt("BLEQ",B0,0,0,1,0,0), // 77
		new InsnFmt("ADDS",X56,0x806,14,4,1,0), // 78
		new InsnFmt("SUBS",X56,0x806,14,2,1,0), // 79
		new InsnFmt("ORRS",X56,0x806,14,12,1,0), // 80
		new InsnFmt("RSBS",X56,0x806,14,3,1,0), // 81
		new InsnFmt("LDRD",X3115_2,6,0,1,0,0),// 82
		new InsnFmt("STRD",X3115_2,9,0,1,1,0),// 83
		new InsnFmt("LDRW",X2021,14,1,0,0,0), // 84
		new InsnFmt("LDRBW",X2021,14,1,1,0,0), // 85
		new InsnFmt("STRW",X2021,9,0,0,0,0), // 86
		new InsnFmt("STRBW",X2021,9,0,1,0,0), // 87
		new InsnFmt("LDRHW",X20_3,14,1,0,1,0), // 88
		new InsnFmt("LDRSHW",X20_3,14,1,1,1,0), // 89
		new InsnFmt("LDRSBW", X20_3,14,1,1,0,0), // 90

		new InsnFmt("STRHW",X20_3,9,0,0,1,0), // 91
		new InsnFmt("LDRDW",X20_3,14,0,1,0,0), // 92
		new InsnFmt("STRDW",X20_3,9,0,1,1,0), // 93
		null, // 94
		null, // 95
		null, // 96
		null, // 97
		null, // 98
		null, // 99
		new InsnFmt("BCC",B0,0,3,0,0,0), // 100
		null, // 101
		new InsnFmt("SHLUMP",B0,1,14,0,0,0), // 102
		null, // 103
		new InsnFmt("BPL",B0,0,5,0,0,0), // 104
		new InsnFmt("BMI",B0,0,4,0,0,0), // 105
		new InsnFmt("CONSTANT",CONSTANT,0,0,0,0,0), // 106
		null, // 107
		null, // 108
		null, // 109
		null, // 110
		new InsnFmt("STFS",45,0x0000,4,3,0,0), // 111
		new InsnFmt("STFD",45,0x0000,4,3,0,0), // 112
		null, // 113
		new InsnFmt("START_CONDITION",LABEL,0,EMPTY,1,EMPTY,EMPTY), // 114
		new InsnFmt("END_CONDITION",LABEL,0,EMPTY,1,EMPTY,EMPTY), // 115
		new InsnFmt("LDR_AL",X21,6,1,0,0,0), // 116
		new InsnFmt("STR_AL",X21,9,0,0,0,0), // 117
		new InsnFmt("MOV_AL",X56,6,14,13,0,0), // 118
	};
	/**
	 * Read only for START_CONDITION (opcode 114), where it is the 4-bit predicate; the default -1
	 * prints as <no code>.
	 */
	protected int _condition = -1;

	/**
	 * Produces an assembler-style listing line. Label pseudo-ops print as L or l followed by their
	 * id, and comments print their text alone. Stores print the value before the address even
	 * though _op1 holds the address.
	 */
	public final String toString()
	{
		StringBuffer buf = new StringBuffer(50);
		if (_opcode == 2)
			return "L" + getLabelId();
		if (_opcode == 6)
			return "l" + getLabelId();
		if (_opcode == 0)
			return _comment;
		if (_opcode == 114)
			return "Starting conditional instructions: " + getConditionName(_condition);
		if (_opcode == 115)
			return "Ending conditional instructions";
		if (opcodeMap[_opcode]._type == X3115_2 || opcodeMap[_opcode]._type == X21)
		{
			/* Stores keep the address in _op1, but print the value first */
			if (opcodeMap[_opcode]._dep == 9)
				return opcodeMap[_opcode]._name + " " + _op2 + ", " + _op1;
			return opcodeMap[_opcode]._name + " " + _op1 + ", " + _op2;
		}
		// Block transfers print the base and then the register list decoded from the 16-bit mask
		// in _op2._val, in ascending bit order; a mask of 0x4003 lists the registers for bits 0, 1
		// and 14.
		if (opcodeMap[_opcode]._type == X373)
		{
			armOperandFactory of = new armOperandFactory();
			buf.append(opcodeMap[_opcode]._name);
			buf.append(" ");
			buf.append(_op1.toString());
			buf.append(", {");
			for (int i = 0; i < 16; i += 1)
			{
				if ((_op2._val & 1 << i) != 0)
				{
					buf.append(of.reg32(i).toString());
					buf.append(", ");
				}
			}
			// Removes the separator left after the last listed register.
			buf.setLength(buf.length() - 2);
			buf.append("}");
		}
		else if (_opcode == 41)
		{
			buf.append(opcodeMap[_opcode]._name);
			buf.append(" CPSR_");
			if ((_op1._val & 1) != 0)
				buf.append("c");
			if ((_op1._val & 2) != 0)
				buf.append("x");
			if ((_op1._val & 4) != 0)
				buf.append("s");
			if ((_op1._val & 8) != 0)
				buf.append("f");
			buf.append(", ");
			buf.append(_op2.toString());
			if (_op3 != null)
			{
				buf.append(", ");
				buf.append(_op3.toString());
			}
		}
		else if (_opcode == 40)
		{
			buf.append(opcodeMap[_opcode]._name);
			buf.append(" ");
			buf.append(_op1.toString());
			buf.append(", CPSR");
		}
		else if (opcodeMap[_opcode]._type == X3117)
		{
			// Swap forms print the register taken from _op3 in brackets after the two data
			// registers, matching the field order in assemble.
			buf.append(opcodeMap[_opcode]._name);
			buf.append(" ");
			buf.append(_op1.toString());
			buf.append(", ");
			buf.append(_op2.toString());
			buf.append(", [");
			buf.append(_op3.toString());
			buf.append("]");
		}
		else if (opcodeMap[_opcode]._type == X20_3 || opcodeMap[_opcode]._type == X2021)
		{
			/* Drop the trailing 'W' from the mnemonic */
			buf.append(opcodeMap[_opcode]._name);
			// For example LDRHW prints as LDRH and STRW as STR.
			buf.setLength(buf.length() - 1);
			buf.append(" ");
			buf.append(_op1.toString());
			buf.append(", ");
			buf.append(_op2.toString());
		}
		else if (opcodeMap[_opcode]._type == 45)
		{
			// Both FP pushes print fixed text and ignore their operands, just as assemble emits
			// fixed words for them.
			switch (_opcode)
			{
			case 111:
				buf.append("STFS F0, [SP, -#4]!");
				break;
			case 112:
				buf.append("STFD F0, [SP, -#8]!");
				break;
			default:
				break;
			}
		}
		else
		{
			// Generic layout: the mnemonic followed by whichever of the four operands are
			// non-null, comma separated.
			buf.append(opcodeMap[_opcode]._name);
			buf.append(" ");
			if (_op1 != null)
				buf.append(_op1.toString());
			if (_op2 != null)
			{
				buf.append(", ");
				buf.append(_op2.toString());
			}
			if (_op3 != null)
			{
				buf.append(", ");
				buf.append(_op3.toString());
			}
			if (_op4 != null)
			{
				buf.append(", ");
				buf.append(_op4.toString());
			}
		}
		return buf.toString();
	}

	/**
	 * Bit 0x4 of the mask selects _op1, 0x8 selects _op2 and 0x400 selects _op3. When bit 0x200 is
	 * also set and the operand is a pseudo-spill with a twin, its real register _reg is added too.
	 * The set is cached in writeSet on first use and returned unchanged afterwards, so later
	 * operand edits show only if writeSet is cleared. For ADD (mask 0x806) the set holds just
	 * _op1.
	 */
	public OperandSet getWrittenOperands()
	{
		int dep = opcodeMap[_opcode]._dep;
		if (writeSet != null)
			return writeSet;
		// Stores with mask 9 are treated as mask 6, so bit 0x4 applies to _op1, which for these
		// formats holds the address operand.
		if ((opcodeMap[_opcode]._type == X21
				|| opcodeMap[_opcode]._type == X3115_2)
				&& dep == 9)
			dep = 6;
		OperandSet set = new OperandSet();
		if ((dep&0x4)!=0)
		{
			_op1.appendWrites(set, true);
			if (_op1.isPseudoSpill() && _op1.isATwin())
			{ /* If spill operand, also mark real reg */
				if ((dep&0x200)!=0)
					_op1._reg.appendWrites(set, true);
			}
		}
		if ((dep&0x8)!=0)
		{
			_op2.appendWrites(set, true);
			if (_op2.isPseudoSpill() && _op2.isATwin())
			{ /* If spill operand, also mark real reg */
				if ((dep&0x200)!=0)
					_op2._reg.appendWrites(set, true);
			}
		}
		if ((dep&0x400)!=0)
		{
			_op3.appendWrites(set, true);
			if (_op3.isPseudoSpill() && _op3.isATwin())
			{ /* If spill operand, also mark real reg */
				if ((dep&0x200)!=0)
					_op3._reg.appendWrites(set, true);
			}
		}
		writeSet = set;
		return set;
	}
	/**
	 * Records registers clobbered by this instruction through writes. ANYINTREG marks real
	 * registers 0 to 5 and 12, and ANYPTRREG marks 0 to 3 and 12. Any other wildcard marks the
	 * pseudo-register of each real register that memberOf places in it. A specific register marks
	 * the pseudo-register of regs[op._val].
	 */
	public void trashes(armOperandFactory of, Operand op)
	{
		if (op.isWildCard())
		{
			if (op == of.ANYINTREG)
			{
				for (int i = 0; i < 6; i += 1)
					writes(of.regs[i]);
				writes(of.regs[12]);
			}
			else if (op == of.ANYPTRREG)
			{
				for (int i = 0; i < 4; i += 1)
					writes(of.regs[i]);
				writes(of.regs[12]);
			}
			else
				for (int i = 0; i < of.regs.length; i += 1)
				{
					if (of.regs[i].memberOf(op))
						writes(of.getPseudo(of.regs[i]));
				}
		}
		else
			writes(of.getPseudo(of.regs[op._val]));
	}
	/**
	 * Reports whether this is a plain register-to-register MOV. It also tracks condition regions
	 * through the static current_condition, so calls must follow list order. A MOV inside a
	 * START_CONDITION/END_CONDITION region runs only when the condition holds, so it is not
	 * treated as a simple move.
	 */
	public boolean isSimpleMove()
	{
		/* Check for movs. Only those predicated AL are really MOV */
		if (_opcode == 114)
		{
			current_condition = _condition;
			return false;
		}
		if (_opcode == 115)
		{
			current_condition = 14;
			return false;
		}
		if (_opcode == 38 &&
				current_condition == 14 &&
				_op1.isPseudoReg() && _op2.isPseudoReg())
		{
			// The destination must not be legal in ANYNPSPILLLOC and the source must not be legal
			// in ANYPSPILLLOC.
			if (_op1._legal.intersect(_op1._of.ANYNPSPILLLOC) == _op1._of.EMPTY &&
					_op2._legal.intersect(_op2._of.ANYPSPILLLOC) == _op2._of.EMPTY)
				return true;
		}
		return false;
	}
	/**
	 * True for an X21 or X3115_2 load (mask 6) whose address operand _op2 has type 26, the type
	 * that assemble reads as a StackOperand.
	 */
	public boolean isStackLoad()
	{
		if ((opcodeMap[_opcode]._type != X21 &&
				opcodeMap[_opcode]._type != X3115_2)
		|| opcodeMap[_opcode]._dep != 6 || _op2._type != 26)
			return false;
		return true;
	}
	/**
	 * The store counterpart of isStackLoad: mask 9, with the type-26 address in _op1 because of
	 * the constructor swap.
	 */
	public boolean isStackStore()
	{
		if ((opcodeMap[_opcode]._type != X21 &&
				opcodeMap[_opcode]._type != X3115_2)
		|| opcodeMap[_opcode]._dep != 9 || _op1._type != 26)
			return false;
		return true;
	}

	/**
	 * True only for a B0-format instruction whose target is a LABEL (opcode 2); _op1.dest must be
	 * set for every B0 instruction asked.
	 */
	public boolean isBranch()
	{
		if (opcodeMap[_opcode]._type == B0 && _op1.dest._opcode == 2)
			return true;
		else
			return false;
	}

	/**
	 * Expands the mask into the operands this instruction reads. Bits 0x1, 0x2, 0x800 and 0x4000
	 * read _op1 to _op4, adding a spill twin's real register under 0x200. ADD (0x806) reads _op2
	 * and _op3, and MLA (0x4806) also reads _op4. Like the write set, the result is cached in
	 * readSet.
	 */
	public final OperandSet getReadOperands()
	{
		try{
			int dep = opcodeMap[_opcode]._dep;
			if (readSet != null)
				return readSet;
			// Stores of these formats are read as mask 6, the same mapping getWrittenOperands
			// applies.
			if (opcodeMap[_opcode]._type == X21 ||
					opcodeMap[_opcode]._type == X3115_2
			)
			{
				if (dep == 9)
				{
					dep = 0x6;
				}
			}
			OperandSet set = new OperandSet();
			if ((dep&0x1)!=0)
			{
				_op1.appendReads(set, true);
				if (_op1.isPseudoSpill() && _op1.isATwin())
				{ /* If spill operand, also read real reg */
					if ((dep&0x200)!=0)
						_op1._reg.appendReads(set, true);
				}
			}
			if ((dep&0x2)!=0)
			{
				_op2.appendReads(set, true);
				if (_op2.isPseudoSpill() && _op2.isATwin())
				{ /* If spill operand, also mark real reg */
					if ((dep&0x200)!=0)
						_op2._reg.appendReads(set, true);
				}
			}
			if ((dep&0x800)!=0)
			{
				_op3.appendReads(set, true);
				if (_op3.isPseudoSpill() && _op3.isATwin())
				{ /* If spill operand, also mark real reg */
					if ((dep&0x200)!=0)
						_op3._reg.appendReads(set, true);
				}
			}
			if ((dep&0x4000)!=0)
			{
				_op4.appendReads(set, true);
				if (_op4.isPseudoSpill() && _op4.isATwin())
				{ /* If spill operand, also mark real reg */
					if ((dep&0x200)!=0)
						_op4._reg.appendReads(set, true);
				}
			}
			// Bits 0x100, 0x40, 0x1000 and 0x8000 add _op1 to _op4 again, without the spill-twin
			// step.
			if ((dep&0x100)!=0)
			{
				_op1.appendReads(set, true);
			}
			if ((dep&0x40)!=0)
			{
				_op2.appendReads(set, true);
			}
			if ((dep&0x1000)!=0)
			{
				_op3.appendReads(set, true);
			}
			if ((dep&0x8000)!=0)
			{
				_op4.appendReads(set, true);
			}
			// Written operands (bits 0x4, 0x8, 0x400, 0x2000) are also passed to appendReads, with
			// false rather than true.
			if ((dep&0x4)!=0)
				_op1.appendReads(set, false);
			if ((dep&0x8)!=0)
				_op2.appendReads(set, false);
			if ((dep&0x400)!=0)
				_op3.appendReads(set, false);
			if ((dep&0x2000)!=0)
				_op4.appendReads(set, false);
			readSet = set;
			return set;
		}catch(Exception e)
		{
			// A failure is logged with this instruction's text and rethrown as a RuntimeException
			// that carries only the original exception's message.
			System.out.println("Caught exception get read operands from: "+this);
			e.printStackTrace();
			throw new RuntimeException(e.toString());
		}
	}

	/**
	 * For every pseudo-register in opset, substitutes the location chosen by as.cheapestloc. An
	 * operand that is the pseudo-register itself is replaced outright. An address-style operand of
	 * one of the listed types is replaced when its _reg or _indexReg is the pseudo-register.
	 * Non-pseudo entries of opset are ignored.
	 */
	public void putOperands(AllocationState as, OperandSet opset)
	{
		for (Operand old : (Iterable<Operand>) opset)
		{
			if (!old.isPseudoReg())
				continue;
			Operand now = as.cheapestloc(old);
			if (_op1 == old)
				_op1 = now;
			else if (_op1 != null && (
					_op1._type == 9 ||
					_op1._type == 22 ||
					_op1._type == 10 ||
					_op1._type == 14 ||
					_op1._type == 13 ||
					_op1._type == 18 ||
					_op1._type == 17 ||
					_op1._type == 20 ||
					_op1._type == 19 ||
					_op1._type == 16 ||
					_op1._type == 15 ||
					_op1._type == 21 ||
					_op1._type == 24 ||
					_op1._type == 23) &&
					(_op1._reg == old || _op1._indexReg == old))
			{
				// The operand is cloned before its base or index register is replaced, so the
				// Operand object previously held here is left unchanged for any other holder of
				// the same reference.
				Operand temp = (Operand)_op1.clone();
				if (temp._reg == old)
					temp._reg = now;
				if (temp._indexReg == old)
					temp._indexReg = now;
				_op1 = temp;
			}
			if (_op2 == old)
				_op2 = now;
			else if (_op2 != null && (
					_op2._type == 9 ||
					_op2._type == 22 ||
					_op2._type == 10 ||
					_op2._type == 14 ||
					_op2._type == 13 ||
					_op2._type == 18 ||
					_op2._type == 17 ||
					_op2._type == 20 ||
					_op2._type == 19 ||
					_op2._type == 16 ||
					_op2._type == 15 ||
					_op2._type == 21 ||
					_op2._type == 24 ||
					_op2._type == 23) &&
					(_op2._reg == old || _op2._indexReg == old))
			{
				Operand temp = (Operand)_op2.clone();
				if (temp._reg == old)
					temp._reg = now;
				if (temp._indexReg == old)
					temp._indexReg = now;
				_op2 = temp;
			}
			if (_op3 == old)
				_op3 = now;
			else if (_op3 != null && (
					_op3._type == 9 ||
					_op3._type == 22 ||
					_op3._type == 10 ||
					_op3._type == 14 ||
					_op3._type == 13 ||
					_op3._type == 18 ||
					_op3._type == 17 ||
					_op3._type == 20 ||
					_op3._type == 19 ||
					_op3._type == 16 ||
					_op3._type == 15 ||
					_op3._type == 21 ||
					_op3._type == 24 ||
					_op3._type == 23) &&	(_op3._reg == old || _op3._indexReg == old))
			{
				Operand temp = (Operand)_op3.clone();
				if (temp._reg == old)
					temp._reg = now;
				if (temp._indexReg == old)
					temp._indexReg = now;
				_op3 = temp;
			}
			if (_op4 == old)
				_op4 = now;
			else if (_op4 != null && (
					_op4._type == 9 ||
					_op4._type == 22 ||
					_op4._type == 10 ||
					_op4._type == 14 ||
					_op4._type == 13 ||
					_op4._type == 18 ||
					_op4._type == 17 ||
					_op4._type == 20 ||
					_op4._type == 19 ||
					_op4._type == 16 ||
					_op4._type == 15 ||
					_op4._type == 21 ||
					_op4._type == 24 ||
					_op4._type == 23) &&	(_op4._reg == old || _op4._indexReg == old))
			{
				Operand temp = (Operand)_op4.clone();
				if (temp._reg == old)
					temp._reg = now;
				if (temp._indexReg == old)
					temp._indexReg = now;
				_op4 = temp;
			}
		}
	}

	/**
	 * Size in bytes that assemble writes for this instruction: nothing for the no-code formats,
	 * one 4-byte word otherwise.
	 */
	public int codeLength()
	{
		switch (opcodeMap[_opcode]._type)
		{
		case EMPTY:
		case SPECIAL:
		case LABEL:
			return 0;
		default:
			return 4;
		}
	}


	/**
	 * Encodes this instruction as one 32-bit word at address in code and returns the number of
	 * bytes used, 0 or 4. Offsets to labels and constants use the _machineAddress of their
	 * targets, so targets must already be placed. Static condition state makes list order matter.
	 * Relocations for static-field constants are appended to relocs.
	 */
	public int assemble(byte[] code, int address, Vector relocs, int extra[], boolean lilendian, boolean altEncoding)
	{
		int insn = 0;
		// Allocation must be complete before encoding; a pseudo-register still in _op1 to _op3 is
		// an internal error.
		if ((_op1 != null && _op1.isPseudoReg())
				|| (_op2 != null && _op2.isPseudoReg())
				|| (_op3 != null && _op3.isPseudoReg()))
		{
			throw new InternalError("assemble: pseudo-reg remains in " +
					this);
		}
		int len = 4;
		if (address == 0)
			_previousRelo = -1;
		_machineAddress = address;
		if (_opcode == 11 && _op3.dest != null) // ADD against a label: word offset to the target
		{
			// The target address is taken relative to address + 4 and divided by 4, so a target at
			// 0x120 from an ADD at 0x100 gives (0x120 - 0x100 - 4) >> 2 = 7.
			int new_dest = _op3.dest._machineAddress - address - 4;
			_op3._val = new_dest >> 2;
		}
		if (_opcode == 29 && _op3 != null && _op3._type == 25) // PC-relative constant load
		{
			// The byte offset is measured from this instruction's address + 8, the value the PC
			// reads as. An LDR at 100 loading a constant at 200 gets 92 written into its address
			// operand.
			int new_dest = _op3.dest._machineAddress - _machineAddress - 8;
			_op2._val = new_dest;
		}
		switch (opcodeMap[_opcode]._type)
		{
		case EMPTY:
		case SPECIAL:
			len = 0;
			break;

		// START_CONDITION and END_CONDITION take effect here, so the instructions assembled after
		// them pick up the condition.
		case LABEL:
			if (_opcode == 114)
				current_condition = _condition;
			else if (_opcode == 115)
				current_condition = 14;
			insn = 0;
			len = 0;
			break;

		case X56:
			{
				// The condition goes in bits 31..28, _i2 in the four-bit field from bit 21 and _i3
				// at bit 20. MOV_AL (118) always uses condition 14, even inside a condition
				// region.
				if (_opcode == 118)
					insn = 14 << 28 | opcodeMap[_opcode]._i2 << 21 | opcodeMap[_opcode]._i3 << 20;
				else
					insn = current_condition << 28 | opcodeMap[_opcode]._i2 << 21 | opcodeMap[_opcode]._i3 << 20;
				Operand operand2, operand2shift;
				// MOV, MOV_AL and MVN encode only a destination at bit 12 and take the flexible
				// operand from _op2. The compare forms (and 94) encode only the first source, at
				// bit 16. All other X56 instructions put _op2 at bit 16 and _op1 at bit 12, and
				// take the flexible operand from _op3.
				if (_opcode == 38 || _opcode == 118 || _opcode == 43)
				{
					insn |= _op1._val << 12;
					operand2 = _op2;
					operand2shift = (_op2._type == 11) ? _op3 : null;
				}
				else
				{
					if (_opcode == 23 || _opcode == 22 || _opcode == 94 || _opcode == 63 || _opcode == 62)
					{
						insn |= _op1._val << 16;
						operand2 = _op2;
						operand2shift = (_op2._type == 11) ? _op3 : null;
					}
					else
					{
						insn |= _op2._val << 16 | _op1._val << 12;
						operand2 = _op3;
						operand2shift = (_op3._type == 11) ? _op4 : null;
					}
				}

				// A missing rotation operand defaults to constant(0).
				if (operand2shift == null)
					operand2shift = ((armOperandFactory)operand2._of).constant(0);
				// An immediate must fit in 8 bits. The rotation is halved into the 4-bit field at
				// bit 8 and rotates the byte right by twice that field. For example #4 with
				// rotation 22 gives field 11 and the value 4 << 10 = 0x1000.
				if (operand2._type == 11)
				{
					if (operand2._val > 255)
						throw new InternalError("bad 8-bit constant operand: " + operand2._val);
					insn |=  1 << 25 | operand2shift._val / 2 << 8 | operand2._val;
				}
				else
					if (operand2._type == 1)
						insn |= operand2._val << 0;
					else if (operand2._type == 13)
					{
						// Types 13 to 20 are shifted-register operands. Odd types put an immediate
						// shift amount from _val at bit 7. Even types put a shift register from
						// _indexReg at bit 8 and set bit 4. The 0x00/0x20/0x40/0x60 part selects
						// the shift kind, and _reg is the shifted register at bit 0. Type 1 is a
						// plain register and type 21 sets only 0x60.
						insn |= operand2._val << 7 | operand2._reg._val << 0;
					}
					else if (operand2._type == 14)
					{
						insn |= 0x10| operand2._indexReg._val << 8 | operand2._reg._val << 0;
					}
					else if (operand2._type == 15)
					{
						insn |= 0x20 | operand2._val << 7 | operand2._reg._val << 0;
					}
					else if (operand2._type == 16)
					{
						insn |= 0x30| operand2._indexReg._val << 8 | operand2._reg._val << 0;
					}
					else if (operand2._type == 17)
					{
						insn |= 0x40 | operand2._val << 7 | operand2._reg._val << 0;
					}
					else if (operand2._type == 18)
					{
						insn |= 0x50| operand2._indexReg._val << 8 | operand2._reg._val << 0;
					}
					else if (operand2._type == 19)
					{
						insn |= 0x60 | operand2._val << 7 | operand2._reg._val << 0;
					}
					else if (operand2._type == 20)
					{
						insn |= 0x70| operand2._indexReg._val << 8 | operand2._reg._val << 0;
					}
					else if (operand2._type == 21)
					{
						insn |= 0x60 | operand2._reg._val << 0;
					}

				break;
			}

		case B0:
			// A branch's own _i1 is its condition, so it ignores current_condition; _i2 at bit 24
			// distinguishes BL from B.
			insn = (opcodeMap[_opcode]._i1 << 28) |
			(opcodeMap[_opcode]._i2 << 24) | 0xa000000;
			// The 24-bit word offset is taken from address + 8. A branch at 0x100 to 0x80 gives
			// (0x80 - 0x100 - 8) >> 2 = -34, stored as 0xffffde.
			if (_op1._type == 3)
				insn |= ((_op1.dest._machineAddress - _machineAddress - 8) >> 2)& 0xffffff;
			break;

		case EXTRA:
			throw new InternalError("Should not have X3133 instructions");

		case X373:
			// Block transfer: _i1 at bit 20, base register _op1 at bit 16 and the register mask
			// _op2._val in the low 16 bits.
			insn = current_condition << 28 | 0x8800000 | opcodeMap[_opcode]._i1 << 20 | _op1._val << 16;
			insn |= _op2._val << 0;
			break;

		case X334:
			// Multiplies: MLA puts _op1 at 16, _op4 at 12, _op3 at 8 and _op2 at 0, and MUL omits
			// the accumulator. The long forms put _op2 at 16, _op1 at 12, _op4 at 8 and _op3 at 0.
			insn = current_condition << 28 | opcodeMap[_opcode]._i2 << 21 | opcodeMap[_opcode]._i3 << 20 | 9 << 4;
			if (_opcode == 37)
				insn |= _op1._val << 16 | _op4._val << 12 | _op3._val << 8 | _op2._val << 0;
			else if (_opcode == 42)
				insn |= _op1._val << 16 | _op3._val << 8 | _op2._val << 0;
			else
				insn |= _op2._val << 16 | _op1._val << 12 | _op4._val << 8 | _op3._val << 0;
			break;

		case X3117:
			// Swap: _i2 at bit 20, register _op3 at 16, _op1 at 12 and _op2 at 0.
			insn = current_condition << 28 | opcodeMap[_opcode]._i2 << 20 | 9 << 4 | _op3._val << 16 |
			_op1._val << 12 | _op2._val << 0;
			break;

		case CONSTANT:
			// The operand's value is emitted as a raw data word. A type-8 operand also records a
			// 32-bit StaticFieldRef relocation at this address.
			insn = _op1._val;
			if (_op1._type == 8)
				relocs.addElement(new StaticFieldRef(_op1._cpf, _op1._val, address, 32, 0));

			break;

		case X21:
		case X2021:
			{
				Operand op_r, op_base;
				// Undoes the constructor's store swap so that op_r is the data register and
				// op_base the address, whatever the direction.
				if (opcodeMap[_opcode]._type == X21 &&
						opcodeMap[_opcode]._dep == 9)
				{
					op_r = _op2;  op_base = _op1;
				}
				else
				{
					op_r = _op1;  op_base = _op2;
				}
				int condition = current_condition;
				// LDR_AL and STR_AL are always encoded with condition 14, even inside a condition
				// region.
				if (_opcode == 117 || _opcode == 116)
					insn = 14 << 28 | 1 << 26;
				else
					insn = condition << 28 | 1 << 26;
				// _i1 goes to bit 20 and _i2 to bit 22.
				insn |= opcodeMap[_opcode]._i1 << 20 | opcodeMap[_opcode]._i2 << 22;
				// A plain register base is addressed with zero offset.
				if (op_base._type == 1)
				{
					insn |= 1<<24 /* p */| op_base._val << 16 | op_r._val << 12;
				}
				else
					if (op_base._type == 10 ||
							op_base._type == 22)
					{
						// Types 10 and 22 address with an index register at bit 0. Type 10 sets
						// bit 23 so the index is added; type 22 leaves it clear so it is
						// subtracted. The magnitude of _val is a shift amount at bit 7, and a
						// negative _val also sets bit 5.
						insn |= 1<<25|1<<24 /*p*/ | 
						((op_base._type == 10) ? 1 : 0) << 23 |
						op_base._reg._val << 16 |
						op_r._val << 12 | op_base._indexReg._val << 0 |
						((op_base._val < 0) ? 1 : 0) << 5 |
						((op_base._val < 0) ? -op_base._val : op_base._val) << 7;
					}
					else if (op_base._type == 9)
					{
						// Type 9 uses an immediate offset with its sign in bit 23. The magnitude
						// is ORed in unmasked, so it must stay below 4096; larger ones are split
						// beforehand by loadTooFar.
						insn |=  1<< 24/*p*/ | ((op_base._val >= 0) ? 1 : 0) << 23 |
						op_base._reg._val << 16 | op_r._val << 12 |
						((op_base._val < 0) ? -op_base._val : op_base._val);
					}
					else if (op_base._type == 23)
					{
						// Type 23 is the same as type 9 plus bit 21, so the computed address is
						// written back to the base.
						insn |= 1<<24/*p*/ |
						((op_base._val >= 0) ? 1 : 0) << 23 |
						0x1 << 21 /*w*/ | op_base._reg._val << 16 |
						op_r._val << 12 |
						((op_base._val < 0) ? -op_base._val : op_base._val);
					}
					else if (op_base._type == 24)
					{
						// Type 24 leaves bit 24 clear, so the offset is applied to the base after
						// the access.
						insn |= ((op_base._val >= 0) ? 1 : 0) << 23 |
						op_base._reg._val << 16 |
						op_r._val << 12 |
						((op_base._val < 0) ? -op_base._val : op_base._val);
					}
					else if (op_base._type == 26)
					{
						// A stack operand supplies its own base register and signed offset,
						// encoded like type 9.
						StackOperand stack = (StackOperand) op_base;
						int offset = stack.getOffset();
						insn |= 1<<24/*p*/|((offset >= 0) ? 1 : 0) << 23 |
						stack.getReg()._val << 16 |
						op_r._val << 12 | ((offset < 0) ? -offset : offset); 
					}
				break;
			}

		case X20_3:
		case X3115_2:
			{
				Operand op_r, op_base;
				if (opcodeMap[_opcode]._type == X3115_2 &&
						opcodeMap[_opcode]._dep == 9)
				{
					op_base = _op1; op_r = _op2;
				}
				else
				{
					op_r = _op1; op_base = _op2;
				}
				// Halfword, signed and doubleword forms: bits 7 and 4 set, _i1 at bit 20, _i2 at
				// bit 6 and _i3 at bit 5.
				insn = (current_condition << 28) | 0x90 |
				(opcodeMap[_opcode]._i1 << 20) | (opcodeMap[_opcode]._i2 << 6) | (opcodeMap[_opcode]._i3 << 5);
				// Immediate forms set bit 22; register-index forms leave it clear and have no
				// shift field.
				if (op_base._type == 1)
					insn |= 1 << 24 | 1 << 22 | op_base._val << 16 | op_r._val << 12;
				else
					if (op_base._type == 10 ||
							op_base._type == 22)
					{
						insn |= 1<<24/*p*/ | 
						((op_base._type == 10) ? 1 : 0) << 23 |
						op_base._reg._val << 16 | op_r._val << 12 |
						op_base._indexReg._val << 0;
					}
					else if (op_base._type == 9)
					{
						// The 8-bit immediate is split into nibbles. An offset of -0x34 clears bit
						// 23 and puts 0x4 in bits 3..0 and 0x3 in bits 11..8. Magnitudes of 256 or
						// more lose bits to the masks, which is why ordinaryLoadTooFar uses a
						// limit of 256 for this format.
						insn |=  1<< 24/*p*/ | 1 << 22 | ((op_base._val >= 0) ? 1 : 0) << 23 |
						op_base._reg._val << 16 | op_r._val << 12 |
						(((op_base._val >= 0) ? op_base._val : (op_base._val * -1)) & 0x0f) |
						(((op_base._val >= 0) ? op_base._val : (op_base._val * -1))& 0xf0) << 4;
					}
					else if (op_base._type == 23)
					{
						insn |=  1<< 24 /*p*/ | 1 << 22 | 1<< 21 /*w*/ |
						((op_base._val >= 0) ? 1 : 0) << 23 |
						op_base._reg._val << 16 | op_r._val << 12 |
						(((op_base._val >= 0) ? op_base._val : (op_base._val * -1)) & 0x0f) |
						(((op_base._val >= 0) ? op_base._val : (op_base._val * -1))& 0xf0) << 4;
					}
					else if (op_base._type == 24)
					{
						insn |=  1 << 22 | ((op_base._val >= 0) ? 1 : 0) << 23 |
						op_base._reg._val << 16 | op_r._val << 12 |
						(((op_base._val >= 0) ? op_base._val : (op_base._val * -1)) & 0x0f) |
						(((op_base._val >= 0) ? op_base._val : (op_base._val * -1)) & 0xf0) << 4;
					}
					else if (op_base._type == 26)
					{
						StackOperand stack = (StackOperand) op_base;
						int offset = stack.getOffset();
						insn |= 1<<24 /*p*/ | 1 << 22 | ((offset >= 0) ? 1 : 0) << 23 |
						stack.getReg()._val << 16 | op_r._val << 12 |
						(((offset >= 0) ? offset : (offset * -1)) & 0x0f) |
						(((offset >= 0) ? offset : (offset * -1)) & 0xf0) << 4;
					}
				break;
			}

		case 45:
			// Both FP push opcodes are emitted as fixed words, with a different pair when
			// altEncoding is true; any other opcode of this format is an internal error.
			if (!altEncoding)
			{
				switch (_opcode)
				{
				case 111:
					insn = -315817727;
					break;
				case 112:
					insn = -315784958;
					break;
				default:
					throw new InternalError("assemble: unsupported instructions " + this);
				}
			}
			else
			{
				switch (_opcode)
				{
				case 111:
					insn = -450035708;
					break;
				case 112:
					insn = -382926845;
					break;
				default:
					throw new InternalError("assemble: unsupported instructions " + this);
				}
			}
			break;

		// Unhandled formats are only reported on standard output; no exception is thrown.
		default:
			System.out.println(this +" unsupported");
			break;
		}
		// Little-endian order writes the low byte at address first, so 0x11223344 becomes 44 33 22
		// 11; big-endian fills from address + len - 1 downwards and gives 11 22 33 44. Positions
		// at or beyond code.length are skipped, but the returned length is the same.
		if (lilendian)
		{
			for (int i = 0; i < len; i += 1)
			{
				if (address < code.length)
					code[address] = (byte)(insn & 0xff);
				address += 1;
				insn >>= 8;
			}
		}
		else
		{
			int pos = address + (len -1);
			for (int i = 0; i < len; i += 1)
			{
				if (pos < code.length)
					code[pos] = (byte)(insn & 0xff);
				pos -= 1;
				insn >>=8;
			}
		}
		// 0 for label, comment and condition-marker formats, otherwise 4.
		return len;
	}

	/**
	 * Rewrites this instruction in place, inserting instructions after it, when its offset cannot
	 * be encoded, and returns true if it did. It handles PC-relative constant loads (LDR with a
	 * type-25 operand), loads 29 to 35 with a type-9 address in _op2, and stores 53 to 57 with a
	 * type-9 address in _op1, where the constructor swap put it.
	 */
	public final boolean loadTooFar()
	{
		if (_opcode == 29 && _op3 != null && _op3._type == 25)
		{
			return constantLoadTooFar();
		}
		else
			if (_opcode >= 29 && _opcode <= 35 &&
					_op2 != null && _op2._type == 9)
			{
				return ordinaryLoadTooFar();
			}
			else
				if (_opcode >= 53 && _opcode <= 57 &&
						_op1 != null && _op1._type == 9)
				{
					return ordinaryStoreTooFar();
				}
		else
			return false;
	}


	/**
	 * Rebuilds the whole offset in the load's destination register and then loads through base
	 * plus that register.
	 */
	private final boolean ordinaryLoadTooFar()
	{
		// The limit is 256 for the split-nibble halfword forms and 4096 for the others.
		if (_op2._val < ((opcodeMap[_opcode]._type == X3115_2) ? 256 : 4096))
			return false;
		// The original opcode is kept for the final load; this instruction becomes the MOV that
		// starts the offset.
		short real_opcode = _opcode;

		/* Build the offset in the destination register, a byte at a time, then load through it */
		_opcode = 38;

		armOperandFactory of = (armOperandFactory) _op2._of;
		int offset = _op2._val;
		Operand base_reg = _op2._reg;
		// The offset is cut into four bytes, each placed by a rotation: off0 is bits 9..2
		// (rotation 30, i.e. shift left 2), off1 is bits 17..10 (rotation 22) and off2 is bits
		// 25..18 (rotation 14). An offset of 0x1004 gives off0 = 1 and off1 = 4, so MOV #1 ror 30
		// (4) then ORR #4 ror 22 (0x1000).
		int off0 = (offset >> 2) & 0xff;
		int off1 = (offset >> 10) & 0xff;
		int off2 = (offset >> 18) & 0xff;
		// off3 packs bits 31..26 into its low six bits and bits 1..0 into its top two. Rotating it
		// right by 6 restores both, so all 32 bits of the offset are covered.
		int off3 = ((offset >> 26) & 0x3f| offset << 6) & 0xff;
		int off = 0;
		Instruction prev = this;
		// Chunks that are zero produce no ORR; each inserted instruction goes after the previous
		// one and gets an address advanced by off.
		if (off0 != 0)
		{
			_op2 = of.constant(off0);
			_op3 = of.constant(30);
			if (off1 != 0)
			{
				Instruction add1 = new armInstruction((short) 44, _op1, _op1, of.constant(off1), of.constant(22));
				((armInstruction)add1)._machineAddress = _machineAddress + off;
				off += 4;
				add1.insertAfter(prev);
				prev = add1;
			}
		}
		else
		{
			// When off0 is zero, the MOV starts directly with off1 at rotation 22.
			_op2 = of.constant(off1);
			_op3 = of.constant(22);
		}
		if (off2 != 0)
		{
			Instruction add2 = new armInstruction((short) 44, _op1, _op1, of.constant(off2), of.constant(14));
			((armInstruction)add2)._machineAddress = _machineAddress + off;
			off += 4;
			add2.insertAfter(prev);
			prev = add2;
		}
		if (off3 != 0)
		{
			Instruction add3 = new armInstruction((short) 44, _op1, _op1, of.constant(off3), of.constant(6));
			((armInstruction)add3)._machineAddress = _machineAddress + off;
			off += 4;
			add3.insertAfter(prev);
			prev = add3;
		}
		// base_reg was read from the original address operand before _op2 was replaced.
		Instruction new_ld = new armInstruction(real_opcode, _op1, of.basePlusIndex(base_reg, _op1, 0));
		((armInstruction)new_ld)._machineAddress = _machineAddress + off;
		// The load now reads from base_reg plus the rebuilt offset, writing the same destination
		// that held the offset.
		new_ld.insertAfter(prev);
		return true;
	}

	/**
	 * Adds the high part of the offset to the base register, stores with the low part, and then
	 * subtracts the high part again so the base register ends with its old value.
	 */
	private final boolean ordinaryStoreTooFar()
	{
		int s = (opcodeMap[_opcode]._type == X3115_2) ? 8 : 12;
		if (_op1._val < (1 << s))
		{
			return false;
		}
		/* Add the high part of the offset to the base, store, then subtract it again */
		short real_opcode = _opcode;
		// The low s bits (12, or 8 for the halfword form) stay in the store's own immediate, and the
		// rest is added to the base in 8-bit pieces; for example 0x12345 splits into top = 0x345
		// and off1 = 0x12.
		int top = (_op1._val & ((1 << s) - 1));
		// offset keeps only the bits above the low s; it is added to the base in 8-bit pieces
		// off1, off2 and off3 that start at bits s, s + 8 and s + 16.
		int offset = _op1._val - top;
		armOperandFactory of = (armOperandFactory) _op1._of;

		Operand base_reg = _op1._reg;
		Operand value = _op2;
		int off1 = (offset >> s) & 0xff;
		int off2 = (offset >> (s + 8)) & 0xff;
		int off3 = (offset >> (s + 16)) & 0xff;
		// This instruction becomes the first ADD, with rotation 32 - s, so a rotation of 20 shifts
		// off1 left by 12. It is emitted even when off1 is zero.
		_opcode = 11;  _op2 = base_reg; _op1 = base_reg; _op3 = of.constant(off1); _op4 = of.constant(32 - s);
		Instruction prev = this;
		int offset2 = 0;

		if (off2 != 0)
		{
			Instruction add2o = new armInstruction((short) 11, base_reg, base_reg, of.constant(off2), of.constant(24 - s));
			((armInstruction)add2o)._machineAddress = _machineAddress + offset2;
			offset2 += 4;
			add2o.insertAfter(prev);
			prev = add2o;
		}
		if (off3 != 0)
		{
			Instruction add3o = new armInstruction((short) 11, base_reg, base_reg, of.constant(off3), of.constant(16 - s));
			((armInstruction)add3o)._machineAddress = _machineAddress + offset2;
			offset2 += 4;
			add3o.insertAfter(prev);
			prev = add3o;
		}

		// The store uses the adjusted base with the low part top as its immediate.
		Instruction new_store = new armInstruction(real_opcode, value, of.baseOffset(base_reg, top));
		((armInstruction)new_store)._machineAddress = _machineAddress + offset2;
		new_store.insertAfter(prev);
		prev = new_store;
		// The subtractions run in reverse order of the additions. For 0x12345 the full sequence is
		// ADD base, #0x12 ror 20, then STR value, [base, #0x345], then SUB base, #0x12 ror 20.
		if (off3 != 0)
		{
			Instruction sub3o = new armInstruction((short) 58, base_reg, base_reg, of.constant(off3), of.constant(16 - s));
			((armInstruction)sub3o)._machineAddress = _machineAddress + offset2;
			offset2 += 4;
			sub3o.insertAfter(prev);
			prev = sub3o;
		}
		if (off2 != 0)
		{
			Instruction sub2o = new armInstruction((short) 58, base_reg, base_reg, of.constant(off2), of.constant(24 - s));
			((armInstruction)sub2o)._machineAddress = _machineAddress + offset2;
			offset2 += 4;
			sub2o.insertAfter(prev);
			prev = sub2o;
		}

		// The first ADD is always emitted, but its SUB is added only when off1 is non-zero, since
		// adding zero needs no undo.
		if (off1 != 0)
		{
			Instruction sub = new armInstruction((short) 58, base_reg, base_reg, of.constant(off1), of.constant(32 - s));
			((armInstruction)sub)._machineAddress = _machineAddress + offset2;
			sub.insertAfter(prev);
		}
		return true;
	}

	/**
	 * When the constant lies more than 2047 bytes away, replaces the PC-relative load with MOV PC,
	 * PC, an inline copy of the constant, and an LDR that reads that copy.
	 */
	private final boolean constantLoadTooFar()
	{
		// Measured from this instruction's address + 8, as in assemble.
		int new_dest = _op3.dest._machineAddress - _machineAddress - 8;
		if (new_dest > 2047 || new_dest < -2048)
		{
			/* MOV PC, PC skips an inline constant that the following LDR reads back */
			armOperandFactory of = (armOperandFactory)_op3._of;
			// This instruction is taken off the factory's inline-constant bookkeeping before its
			// operands are replaced.
			of.removeInlineConstantUse(this);
			// At address A, MOV PC, PC jumps to A + 8, skipping the constant word placed at A + 4.
			_opcode = 38;
			_op2 = of.regs[15];
			Instruction s4;
			// A constant carrying a field reference (_cpf) is copied as a staticFieldRef,
			// otherwise as a plain constant.
			if (_op3.dest._op1._cpf == null)
				s4 = new armInstruction((short) 106, of.constant(_op3.dest._op1._val));
			else
				s4 = new armInstruction((short) 106, of.staticFieldRef(_op3.dest._op1._cpf, _op3.dest._op1._val));
			// At A + 8 the PC reads as A + 16, so offset -12 addresses the constant at A + 4.
			Instruction s5 = new armInstruction((short) 29, _op1, of.baseOffset(of.regs[15], -12));
			// The MOV's destination becomes regs[15]; the original destination register moves to
			// the new LDR.
			_op1 = _op2;

			s4.insertAfter(this);
			s5.insertAfter(s4);

			((armInstruction)s4)._machineAddress = _machineAddress + 4;
			// The inserted instructions are given the addresses A + 4 and A + 8 that the offsets
			// above rely on.
			s5._machineAddress = _machineAddress + 8;
			return true;
		} else
			return false;
	}
	/**
	 * True for the listed branch opcodes when the target operand has type 3. SHLUMP (102), BPL
	 * (104) and BMI (105) also use the B0 format but are not listed, so they return false.
	 */
	public boolean jumpsToLabel()
	{
		switch (_opcode)
		{
		case 13:	// B
		case 14:	// BL
		case 66:	// BNE
		case 67:	// BEQ
		case 68:	// BLT
		case 69:	// BLE
		case 70:	// BGT
		case 71:	// BGE
		case 72:	// BLO
		case 73:	// BLS
		case 74:	// BHI
		case 75:	// BHS
		case 76:	// BLNE
		case 77:	// BLEQ
		case 100:	// BCC
			if (_op1._type == 3)
				return true;
			else
				return false;
		default:
			return false;
		}
	}
	/**
	 * Always false for ARM instructions.
	 */
	public boolean isRelocatable()
	{
		return false;
	}
	/**
	 * Stores the displacement as a new _op3 constant, keeping only the low 21 bits, so 0x00300010
	 * becomes 0x00100010.
	 */
	public void relocate( OperandFactory of, int disp )
	{
		_op3 = of.constant( disp & 0x001fffff);
	}
	/**
	 * Maps the 4-bit condition codes also used by the B0 branch entries in opcodeMap to their
	 * suffixes; any other value, including the default -1, gives <no code>.
	 */
	private static String getConditionName(int condition)
	{
		switch (condition)
		{
		case 0: return "EQ";
		case 1:  return "NE";
		case 2: return "HS"; // Higher or same, Carry set (unsigned >=)
		case 3: return "LO"; // Lower, Carry clear (unsigned <)
		case 4:return "MI"; // N = 1 (result negative)
		case 5: return "PL"; // N = 0 (result positive or zero)
		case 6: return "VS"; // V = 1 (overflow)
		case 7: return "VC"; // V = 0 (no overflow)
		case 8: return "HI"; // Carry set and Z = 0 (Unsigned higher)
		case 9: return "LS"; // Carry clear or Z = 1 (Unsigned lower or zero)
		case 10: return "GE"; // N = v (Greater or equal, signed)
		case 11:  return "LT"; // N != V (Less than, signed)
		case 12: return "GT"; // Z = 0 and N = v (Greater than, signed)
		case 13: return "LE"; // Z = 1 or N != V (Less than or equal, signed)
		case 14: return "AL";
		default: return "<no code>";
		}
	}

}

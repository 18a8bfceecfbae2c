/*
 * Encodes x86 machine instructions for the JIT and answers the dependency and operand questions
 * that scheduling and register allocation ask. Each instruction's _opcode indexes opcodeMap, whose
 * entry gives a printable name, an encoding type that assemble switches on, dependency bits and up
 * to six encoding values _i1 to _i6. assemble writes the bytes for one instruction at a given
 * offset, builds the operand bytes with generateModRM, calculateSIBbyte and
 * generateModRMWithImmediate, and appends StaticFieldRef entries to the relocation vector.
 * makeRelocatedAddress chains relocated words through the static _previousRelo, so instructions
 * must be assembled in address order, starting from offset 0. putOperands swaps pseudo registers
 * for allocated locations before assembly, and getReadOperands, getWrittenOperands and isDependent
 * read the dependency bits.
 */
package COM.velvivia.JIT.Intel;

import COM.velvivia.JIT.AllocationState;
import COM.velvivia.JIT.DAGNode;
import COM.velvivia.JIT.InsnFmt;
import COM.velvivia.JIT.Instruction;
import COM.velvivia.JIT.Operand;
import COM.velvivia.JIT.OperandFactory;
import COM.velvivia.JIT.OperandSet;
import COM.velvivia.JIT.StackOperand;
import COM.velvivia.PercClassLoader.StaticFieldRef;

import java.util.Vector;

/**
 * Holds one x86 instruction: an opcode index into opcodeMap and up to two operands in _op1 and
 * _op2, with _numOperands telling how many count. Neighbours in the instruction list are reached
 * through seqnext and seqprior. _machineAddress is the offset at which the instruction was last
 * assembled.
 */
public class IntelInstruction
    extends Instruction
{
    // opcodeMap holds instruction descriptor for each instruction
    // (name, type, dependency bits, i1 .. i6); unused opcodes are null.
    //
    public static final InsnFmt opcodeMap[] = {

	new InsnFmt("COMMENT", -1, 128, -1, -1, -1, -1, -1, -1),

	new InsnFmt("LISTHEAD", 11, 0, -1, 1, -1, -1, -1, -1),

	new InsnFmt("LABEL", 11, 0, -1, 1, -1, -1, -1, -1),

	new InsnFmt("LABELTABLE", 11, 0, -1, -1, -1, -1, -1, -1),

	new InsnFmt("PUSHREGSTATE", 11, 132, -1, -1, -1, -1, -1, -1),

	new InsnFmt("POPREGSTATE", 11, 129, -1, -1, -1, -1, -1, -1),

	new InsnFmt("INTERNALLABEL", 11, 0, -1, 1, -1, -1, -1, -1),

	new InsnFmt("SPILL", 11, 128, -1, -1, -1, -1, -1, -1),

	new InsnFmt("RELOAD", 11, 128, -1, -1, -1, -1, -1, -1),

	new InsnFmt("UNUSED", 11, 128, -1, -1, -1, -1, -1, -1),

	new InsnFmt("CMPB", 2, 35, 128, 7, 56, -1, 58, -1),

	new InsnFmt("CDQ", 0, 128, 153, -1, -1, -1, -1, -1),

	new InsnFmt("AND", 2, 39, 129, 4, 33, -1, 35, -1),

	new InsnFmt("DEC", 3, 37, 255, 1, -1, -1, -1, -1),

	new InsnFmt("FADDF", 10, 129, 216, 0, -1, -1, -1, -1),

	new InsnFmt("FADDD", 10, 641, 220, 0, -1, -1, -1, -1),

	new InsnFmt("FADDP", 9, 641, 57025, 0, -1, -1, -1, -1),

	new InsnFmt("FCHS", 9, 128, 55776, -1, -1, -1, -1, -1),

	new InsnFmt("FCOMP", 13, 641, -1, -1, 216, 216, -1, -1),

	new InsnFmt("FCOMFP", 10, 129, 216, 3, -1, -1, -1, -1),

	new InsnFmt("FCOMDP", 10, 641, 220, 3, -1, -1, -1, -1),

	new InsnFmt("FDIVRF", 10, 129, 216, 7, -1, -1, -1, -1),

	new InsnFmt("FDIVRD", 10, 641, 220, 7, -1, -1, -1, -1),

	new InsnFmt("FDIVRP", 9, 128, 57073, -1, -1, -1, -1, -1),

	new InsnFmt("FDUP", 9, 128, 55744, -1, -1, -1, -1, -1),

	new InsnFmt("FILDF", 10, 129, 219, 0, -1, -1, -1, -1),

	new InsnFmt("FILDD", 10, 641, 223, 5, -1, -1, -1, -1),

	new InsnFmt("FISTPF", 10, 132, 219, 3, -1, -1, -1, -1),

	new InsnFmt("FISTPD", 10, 644, 223, 7, -1, -1, -1, -1),

	new InsnFmt("FLDCW", 10, 128, 217, 5, -1, -1, -1, -1),

	new InsnFmt("FLDF", 10, 129, 217, 0, -1, -1, -1, -1),

	new InsnFmt("FLDD", 10, 641, 221, 0, -1, -1, -1, -1),

	new InsnFmt("FLDZ", 9, 128, 55790, -1, -1, -1, -1, -1),

	new InsnFmt("FMULF", 10, 129, 216, 1, -1, -1, -1, -1),

	new InsnFmt("FMULD", 10, 641, 220, 1, -1, -1, -1, -1),

	new InsnFmt("FMULP", 9, 641, 57033, -1, -1, -1, -1, -1),

	new InsnFmt("FNSTSW", 9, 128, 57312, -1, -1, -1, -1, -1),

	new InsnFmt("FPUPOP", 9, 128, 56792, -1, -1, -1, -1, -1),

	new InsnFmt("FPREM", 9, 128, 55800, -1, -1, -1, -1, -1),

	new InsnFmt("FSTFP", 10, 132, 217, 3, -1, -1, -1, -1),

	new InsnFmt("FSTDP", 10, 644, 221, 3, -1, -1, -1, -1),

	new InsnFmt("FSUBRF", 10, 129, 216, 5, -1, -1, -1, -1),

	new InsnFmt("FSUBRD", 10, 641, 220, 5, -1, -1, -1, -1),

	new InsnFmt("FTST", 10, 128, -1, -1, -1, -1, -1, -1),

	new InsnFmt("FUCOMIP", 9, 128, 57321, -1, -1, -1, -1, -1),

	new InsnFmt("HLT", 0, 128, 244, 7, -1, -1, -1, -1),

	new InsnFmt("IDIV", 3, 129, 247, 7, -1, -1, -1, -1),

	new InsnFmt("IMUL64", 3, 129, 247, 5, -1, -1, -1, 105),

	new InsnFmt("IMUL", 2, 135, 105, 0, 15, 175, 15, 175),

	new InsnFmt("INC", 3, 37, 255, 0, -1, -1, -1, -1),

	new InsnFmt("CALL", 1, 129, 255, 2, 232, -1, 0, -1),

	new InsnFmt("TESTB", 2, 35, 246, 0, 132, -1, -1, -1),

	new InsnFmt("JA", 4, 128, 119, 15, 135, -1, -1, -1),

	null,

	new InsnFmt("JBE", 4, 128, 118, 15, 134, -1, -1, -1),

	new InsnFmt("JC", 4, 128, 114, 15, 130, -1, -1, -1),

	new InsnFmt("JECXZ", 4, 128, 227, 15, 132, -1, -1, -1),

	null,

	new InsnFmt("JG", 4, 128, 127, 15, 143, -1, -1, -1),

	new InsnFmt("JGE", 4, 128, 125, 15, 141, -1, -1, -1),

	new InsnFmt("JL", 4, 128, 124, 15, 140, -1, -1, -1),

	new InsnFmt("JLE", 4, 128, 126, 15, 142, -1, -1, -1),

	null, null,

	null, null,

	new InsnFmt("JNC", 4, 128, 115, 15, 131, -1, -1, -1),

	null, null,

	null, null,

	new InsnFmt("DIV", 3, 129, 247, 6, -1, -1, -1, -1),

	new InsnFmt("JNO", 4, 128, 113, 15, 129, -1, -1, -1),

	new InsnFmt("JNP", 4, 128, 123, 15, 139, -1, -1, -1),

	new InsnFmt("JNS", 4, 128, 121, 15, 137, -1, -1, -1),

	new InsnFmt("JNZ", 4, 128, 117, 15, 133, -1, -1, -1),

	new InsnFmt("JO", 4, 128, 112, 15, 128, -1, -1, -1),

	new InsnFmt("JP", 4, 128, 122, 15, 138, -1, -1, -1),

	null, null,

	new InsnFmt("JS", 4, 128, 120, 15, 136, -1, -1, -1),

	new InsnFmt("JZ", 4, 128, 116, 15, 132, -1, -1, -1),

	new InsnFmt("JMP", 5, 384, 235, 233, 255, 4, -1, -1),

	new InsnFmt("LEA", 2, 68, -1, -1, 141, -1, 141, -1),

	new InsnFmt("MOV", 2, 6, 199, 0, 137, -1, 139, -1),

	new InsnFmt("MOVB", 2, 6, 198, 0, 136, -1, 138, -1),

	new InsnFmt("MOVSXB", 6, 6, 15, 190, -1, -1, -1, -1),

	new InsnFmt("MOVSXW", 6, 6, 15, 191, -1, -1, -1, -1),

	new InsnFmt("MUL64", 3, 128, 247, 4, -1, -1, -1, -1),

	new InsnFmt("NEG", 3, 37, 247, 3, -1, -1, -1, -1),

	new InsnFmt("NOP", 0, 128, 144, -1, -1, -1, -1, -1),

	new InsnFmt("NOT", 3, 5, 247, 2, -1, -1, -1, -1),

	new InsnFmt("OPERAND_SIZE_OVERRIDE", 0, 128, 102, -1, -1, -1, -1, -1),

	new InsnFmt("OR", 2, 39, 129, 1, 9, -1, 11, -1),

	new InsnFmt("POPREG", 12, 132, 88, -1, 143, 0, -1, -1),

	new InsnFmt("POPA", 0, 128, 97, -1, -1, -1, -1, -1),

	new InsnFmt("POPF", 0, 128, 157, -1, -1, -1, -1, -1),

	new InsnFmt("PUSH", 3, 129, 255, 6, 104, -1, -1, -1),

	new InsnFmt("PUSHA", 0, 128, 96, -1, -1, -1, -1, -1),

	new InsnFmt("RET", 0, 128, 195, 0, 0, 0, 0, 0),

	new InsnFmt("ROL", 8, 39, 209, 0, 211, 0, 193, 0),

	new InsnFmt("ROR", 8, 39, 209, 1, 211, 1, 193, 1),

	new InsnFmt("SAHF", 0, 128, 158, 0, 0, 0, 0, 0),

	new InsnFmt("SHL", 8, 39, 209, 4, 211, 4, 193, 4),

	new InsnFmt("SHLDECX", 6, 175, 15, 165, -1, -1, -1, -1),

	new InsnFmt("SAR", 8, 39, 209, 7, 211, 7, 193, 7),

	new InsnFmt("SHR", 8, 39, 209, 5, 211, 5, 193, 5),

	new InsnFmt("SHRDECX", 6, 171, 15, 173, -1, -1, -1, -1),

	new InsnFmt("SBB", 2, 55, 129, 3, 25, -1, 27, -1),

	new InsnFmt("STC", 0, 32, 249, -1, -1, -1, -1, -1),

	new InsnFmt("STD", 0, 32, 253, -1, -1, -1, -1, -1),

	new InsnFmt("SUB", 2, 39, 129, 5, 41, -1, 43, -1),

	new InsnFmt("TEST", 2, 35, 247, 0, 133, -1, -1, -1),

	new InsnFmt("FWAIT", 0, 128, 155, -1, -1, -1, -1, -1),

	new InsnFmt("XCHG", 2, 15, -1, -1, 135, -1, 135, -1),

	new InsnFmt("XOR", 2, 39, 129, 6, 49, -1, 51, -1),

	new InsnFmt("ADD", 2, 39, 129, 0, 1, -1, 3, -1),

	new InsnFmt("ADC", 2, 55, 129, 2, 17, -1, 19, -1),

	new InsnFmt("FXCH", 13, 128, 217, 200, 217, 200, -1, -1),

	new InsnFmt("FADD2", 13, 128, 220, 192, 216, 192, -1, -1),

	new InsnFmt("FADDP2", 13, 128, 222, 192, -1, -1, -1, -1),

	new InsnFmt("FCOM2", 13, 128, -1, -1, 216, 208, -1, -1),

	new InsnFmt("FCOMP2", 13, 128, -1, -1, 216, 216, -1, -1),

	new InsnFmt("FDIV2", 13, 128, 220, 248, 216, 240, -1, -1),

	new InsnFmt("FDIVP2", 13, 128, 222, 248, -1, -1, -1, -1),

	new InsnFmt("FDIVR2", 13, 128, 220, 240, 216, 248, -1, -1),

	new InsnFmt("FDIVRP2", 13, 128, 222, 240, -1, -1, -1, -1),

	new InsnFmt("FMUL2", 13, 128, 220, 200, 216, 200, -1, -1),

	new InsnFmt("FMULP2", 13, 128, 222, 200, -1, -1, -1, -1),

	new InsnFmt("FSUB2", 13, 128, 220, 232, 216, 224, -1, -1),

	new InsnFmt("FSUBP2", 13, 128, 222, 232, -1, -1, -1, -1),

	new InsnFmt("FSUBR2", 13, 128, 220, 224, 216, 232, -1, -1),

	new InsnFmt("FSUBRP2", 13, 128, 222, 224, -1, -1, -1, -1),

	new InsnFmt("FISTF", 10, 132, 219, 2, -1, -1, -1, -1),

	new InsnFmt("FCOMF", 10, 129, 216, 2, -1, -1, -1, -1),

	new InsnFmt("FCOMD", 10, 641, 220, 2, -1, -1, -1, -1),

	new InsnFmt("FLD1", 9, 129, 55784, -1, -1, -1, -1, -1),

	new InsnFmt("FSUBD", 10, 641, 220, 4, -1, -1, -1, -1),

	new InsnFmt("FSUBF", 10, 129, 216, 4, -1, -1, -1, -1),

	new InsnFmt("FDIVF", 10, 129, 216, 6, -1, -1, -1, -1),

	new InsnFmt("FSTF", 10, 132, 217, 2, -1, -1, -1, -1),

	new InsnFmt("FSTD", 10, 644, 221, 2, -1, -1, -1, -1),

	new InsnFmt("FIDIV", 10, 129, 218, 6, -1, -1, -1, -1),

	new InsnFmt("FDECSTP", 9, 128, 55798, -1, -1, -1, -1, -1),

	new InsnFmt("FINCSTP", 9, 128, 55799, -1, -1, -1, -1, -1),

	new InsnFmt("FDIVD", 10, 641, 220, 6, -1, -1, -1, -1),

	new InsnFmt("FLDREG", 10, 128, -1, -1, 217, 192, -1, -1),

	new InsnFmt("MOVS", 2, 6, 26311, 0, 26249, -1, 26251, -1),

	new InsnFmt("FSIN", 9, 128, 55806, -1, -1, -1, -1, -1),

	new InsnFmt("FCOS", 9, 128, 55807, -1, -1, -1, -1, -1),

    new InsnFmt("MOVZXW", 6, 6, 15, 183, -1, -1, -1, -1),

    new InsnFmt("MOVZXB", 6, 6, 15, 182, -1, -1, -1, -1),

	new InsnFmt("CWDE", 0, 128, 152, 0, 0, 0, 0, 0),

	new InsnFmt("CLC", 0, 32, 248, 0, 0, 0, 0, 0),

	new InsnFmt("CLD", 0, 32, 252, 0, 0, 0, 0, 0),

	new InsnFmt("CLI", 0, 32, 250, 0, 0, 0, 0, 0),

	new InsnFmt("CMC", 0, 48, 245, 0, 0, 0, 0, 0),

	new InsnFmt("CMP", 2, 35, 129, 7, 57, -1, 59, -1),

	new InsnFmt("XOR2", 12, 4, 129, 6, 49, -1, 51, -1),

	new InsnFmt("SETZ", 3, 4, 15, 148, -1, -1, -1, -1),

	new InsnFmt("FABS", 9, 128, 55777, -1, -1, -1, -1, -1),

    new InsnFmt("FNINIT", 9, 128, 56291, -1, -1, -1, -1, -1),

    new InsnFmt("XCHGB", 12, 5, 134, -1, -1, -1, -1, -1),

    new InsnFmt("BSWAP", 12, 5, 15, 200, -1, -1, -1, -1),

    new InsnFmt("BT", 14, 39, 4026, 4, 4019, 0, 4026, 4),

    new InsnFmt("FSQRT", 9, 128, 55802, -1, -1, -1, -1, -1),

    new InsnFmt("FSTREG", 10, 128, -1, -1, 221, 208, -1, -1),
    new InsnFmt("FSTREGP", 10, 128, -1, -1, 221, 216, -1, -1),
    };

    // allows a stupid way to pass the last reloc address around
    //
    protected static int _previousRelo = -1;


    public IntelInstruction(short op, Operand a, Operand b) {
        _opcode = op;
        _op1 = a;
        _op2 = b;

        // The table bits 0x200 and 0x004 together mark entries that count as one operand but still
        // keep a second one. FSTD has dependency bits 644 (0x284), so it counts one operand while
        // _op2 still holds b, which getWrittenOperands can use.
        if ( (opcodeMap[_opcode]._dep & 0x204) == 0x204)
            _numOperands = 1;
        else
            _numOperands = 2;
    }

    /**
     * Builds a one-operand instruction without consulting the table's dependency bits.
     */
    public IntelInstruction(short op, Operand a) {
        _opcode = op;
        _numOperands = 1;
        _op1 = a;
    }

    public IntelInstruction(short op) {
        super (op);
    }

    public IntelInstruction(String s) {
        super (s);
    }

    /**
     * Instruction.toString
     */

    @Override
    public String toString() {
        String s;

        // Opcodes 0, 2, 6 and 3 are COMMENT, LABEL, INTERNALLABEL and LABELTABLE, which print
        // their text or label instead of a table name. LABEL with id 7 prints L7, while
        // INTERNALLABEL with id 7 prints l7.
        if (_opcode == 0) {
            s = _comment;
        } else if (_opcode == 2) {
            s = "L" + getLabelId();
        } else if (_opcode == 6) {
            s = "l" + getLabelId();
        } else if (_opcode == 3) {
            s = "LABELTABLE";
        } else {
            switch (_numOperands) {
            case 0:
                // Null table slots, such as index 53, print as "opcode #53", so printing never
                // reads a field of a missing entry.
                s = opcodeMap[_opcode] == null? "opcode #" + _opcode : opcodeMap[_opcode]._name;
                break;

            case 1:
                s = (opcodeMap[_opcode] == null? "opcode #" + _opcode : opcodeMap[_opcode]._name) + " " +
                        (_op1 != null? _op1.toString() : "null");
                break;

            case 2:
                s = (opcodeMap[_opcode] == null? "opcode #" + _opcode : opcodeMap[_opcode]._name) + " "
                    + (_op1 != null? _op1.toString() : "null") + ", " + (_op2 != null? _op2.toString() : "null");
                break;

            default:
                // Any count other than 0, 1 or 2 aborts rather than printing a partial line.
                throw new InternalError("Opcode can't have more than 2 operands");
            }
        }
        return s;
    }

    /**
     * Is this a conditional branch?
     *
     * @return true if yes, false otherwise.
     */

    public static boolean iscjmp(Instruction in) {
        // The type comes from the instruction's opcodeMap entry, so _opcode must index a non-null
        // slot. Type 4 is used by the conditional jumps JA through JZ.
        if (opcodeMap[in._opcode]._type == 4)
            return true;

        return false;
    }

    /**
     * Is this an unconditional branch?
     *
     * @return true if yes, false otherwise.
     */

    public static boolean isujmp(Instruction in) {
        // Index 82 is JMP, the only opcode treated as an unconditional branch. CALL (50) and RET
        // (99) are not counted.
        if (in._opcode == 82)
            return true;

        return false;
    }

    /**
     * Instruction.assemble.
     *
     * Generates the x86 machine code for this instruction.
     *
     * @param   addressLog -       If not null, receives pairs of bytecode pc
     *                             and machine address for labels.
     *
     * @returns            -       Number of bytes generated for this
     *                             instruction.
     */

    @Override
    public int assemble(byte code[], int at, Vector relocs, int addressLog[], boolean trace, int unused) {

        // offset moves forward only past prefix bytes (the 0x66 of MOVS and the 0x0f of type 14).
        // consumed counts every byte written, prefixes included, and is the value returned.
        int offset = at;
        int consumed = 0;

        // Sanity check -- we shouldn't see any pseudo registers by this
        // point in the JITting sequence.  If either of these assertions
        // fails, there is a problem with the register allocator.  (It failed
        // to replace them with real spill stack locations.)

        if ((_op1 != null && _op1.isPseudoReg()) ||
            (_op2 != null && _op2.isPseudoReg())) {
            throw new InternalError("assemble: pseudo-reg remains in " + this);
        }

        // A branch may be short if the next instruction's address is not
        // known yet or lies two bytes further on.

        boolean isshort = ((seqnext._machineAddress == -1 ||
                            seqnext._machineAddress - _machineAddress == 2) ? true : false);

        // Relocation chaining restarts at the beginning of the code.
        if (at == 0) {
            _previousRelo = -1;
        }

        // This must stay after the isshort test above. That test compares seqnext's address with
        // this instruction's address from an earlier assemble call; a difference of exactly 2
        // means this branch was already laid out in its short form.
        _machineAddress = at;

        // Each case reads _i1 to _i6 in its own way. Type 2, for instance, uses _i1/_i2 for the
        // immediate form, _i3 for a register source and _i5 for a memory source.
        switch (opcodeMap[_opcode]._type) {
        // COMMENT is the only entry of type -1; it emits nothing, and 0 is returned.
        case -1: {
            break;
        }

        // Single-byte opcodes such as NOP write _i1 and nothing else.
        case 0: {
            validateNumOperands(0);
            consumed = 1;
            code[offset] = (byte)opcodeMap[_opcode]._i1;
            break;
        }

        // CALL is the only type 1 entry. A register or memory target goes through generateModRM
        // with opcode _i1 and extension _i2. A label, relocated address or static field uses the
        // one-byte opcode _i3 followed by a 4-byte field.
        case 1: {
            validateNumOperands(1);
            switch (_op1._type) {
            case 1:
            case 2:
                consumed += (short) generateModRM(code, offset,(byte)opcodeMap[_opcode]._i1, opcodeMap[_opcode]._i2,
                                                  _op1, relocs);
                break;

            case 3: {
                // The displacement is relative to the end of the 5-byte call. Calling a label at
                // 300 from at 100 stores 300 - 100 - 5 = 195 as four little-endian bytes.
                int dist = (_op1.dest._machineAddress - at - 5);

                consumed = 5;
                code[offset] = (byte)opcodeMap[_opcode]._i3;
                code[offset + 1] = (byte)(dist & 0xff);
                code[offset + 2] = (byte)((dist & 0x0000ff00) >> 8);
                code[offset + 3] = (byte)((dist & 0x00ff0000) >> 16);
                code[offset + 4] = (byte)((dist & 0xff000000 ) >> 24);
                break;
            }

            case 6:
            case 7: {
                consumed = 5;
                code[offset] = (byte)opcodeMap[_opcode]._i3;
                // Types 6 and 7 go through makeRelocatedAddress, which also advances the shared
                // relocation chain.
                makeRelocatedAddress(code,offset + 1, _op1._val);
                break;
            }

            case 8: {
                consumed = 5;
                code[offset] = (byte)opcodeMap[_opcode]._i3;
                // The four address bytes are left zero. The StaticFieldRef added to relocs records
                // offset+1 as their position.
                code[offset + 4] = (byte) 0;
                code[offset + 3] = (byte) 0;
                code[offset + 2] = (byte) 0;
                code[offset + 1] = (byte) 0;
                StaticFieldRef fRef = new StaticFieldRef(_op1._cpf,_op1._val,
                                                         offset+1);
                fRef.needs_neg_offset = true;
                relocs.addElement(fRef);
                break;
            }

            default:
                throw new InternalError("Unexpected type of operand1 in " + toString());
            }
        }
        break;

    case 2:
        {
            validateNumOperands(2);

            // TEST has no memory-source form (its _i5 is -1). A register first operand with a
            // stack or memory second operand is therefore swapped, which sends the pair to the
            // register-source branch below. The swap changes this instruction's operands
            // permanently.
            if (_opcode == 112 && _op1._type == 1 &&
               (_op2._type == 26 ||
                _op2._type == 2 ||
                _op2._type == 4 ||
                _op2._type == 8 )) {
               Operand temp = _op1;
               _op1 = _op2;
               _op2 = temp;

            }

            if (_opcode == 147) {   // operand size override prefix
                code[offset++] = (byte) 0x66; 	consumed++;
            }

            // IMUL with a register and an immediate puts the register in both the reg and the r/m
            // field of one ModRM byte, then the 4-byte immediate. It returns at once, which skips
            // the generic immediate path below; that path would use extension _i2 instead.
            if (_opcode == 48 && _op2._type == 11 &&
                _op1._type == 1) {
                consumed += generateModRM(code, offset, (byte)opcodeMap[_opcode]._i1,
                                          _op1._val, _op1, relocs);
                int val = _op2._val;

                code[offset + consumed++] = (byte)(val & 0xff);
                code[offset + consumed++] = (byte)((val & 0x0000ff00) >> 8);
                code[offset + consumed++] = (byte)((val & 0x00ff0000) >> 16);
                code[offset + consumed++] = (byte)((val & 0xff000000 ) >> 24);
                return consumed;
            }

            // Dispatch is on the second operand: stack slot (26), register (1), base or indexed
            // memory (2, 4), static field (8), relocated address (6) and immediates (7, 11).
            switch (_op2._type) {
            case 26: {
                // An _i3 of 0x0f marks a two-byte opcode, and among the type 2 entries only IMUL
                // has one. The second opcode byte is _i4, and the ModRM starts one byte later.
                if (opcodeMap[_opcode]._i3 == 0x0f) {
                    code[offset] = (byte) 0x0f; consumed++;
                    consumed += generateModRM(code, offset+1,
                                              (byte)opcodeMap[_opcode]._i4, _op1._val,_op2,relocs);
                } else {
                    // A stack source uses _i5, the memory-to-register opcode, with op1's register
                    // in the reg field. MOV reg, [stack] uses 139.
                    consumed += generateModRM(code, offset,
                                              (byte)opcodeMap[_opcode]._i5, _op1._val,_op2,relocs);
                }
                }
                break;

            case 1: {
                if (opcodeMap[_opcode]._i3 == 0x0f) {
                    code[offset] = (byte) 0x0f; consumed++;
                    consumed += generateModRM(code, offset+1,
                                              (byte)opcodeMap[_opcode]._i3,_op1._val,_op2,relocs);
                    // generateModRM wrote 0x0f again at offset+1 as a placeholder opcode and put
                    // the ModRM at offset+2. This line replaces the placeholder with _i4, giving
                    // 0x0f, _i4, ModRM in three bytes.
                    code[offset + 1] = (byte) opcodeMap[_opcode]._i4;
                } else {
                    // The register source goes in the reg field and _op1 is the r/m target. MOV
                    // from register 3 into register 0 builds its ModRM from mod 3, reg 3, r/m 0:
                    // 192 + 24 + 0 = 216.
                    consumed += generateModRM(code, offset,
                                              (byte)opcodeMap[_opcode]._i3,_op2._val,_op1,relocs);
                }
                break;
            }

            case 2:
            case 4:
            case 8: {
                if (opcodeMap[_opcode]._i5 == 0x0f) {
                    code[offset] = (byte) 0x0f; consumed++;
                    consumed += generateModRM(code, offset+1,
                                              (byte)opcodeMap[_opcode]._i5,_op1._val,_op2,relocs);
                    // The same placeholder overwrite as in the register case: generateModRM wrote
                    // _i5 (0x0f) at offset+1, and the second opcode byte replaces it.
                    code[offset + 1] = (byte) opcodeMap[_opcode]._i4;

                } else {
                    consumed += generateModRM(code, offset,
                                              (byte)opcodeMap[_opcode]._i5,_op1._val,_op2,relocs);
                }
                break;
            }

            case 6:
                // Relocated addresses use the memory-source opcode _i5 with the absolute-address
                // form of the ModRM.
                consumed += generateModRM(code, offset,(byte)opcodeMap[_opcode]._i5,_op1._val,_op2,relocs);
                break;

            case 7:
            case 11:
                    // An immediate source uses _i1 with extension _i2 and op1 as r/m, followed by
                    // four immediate bytes. ADD reg, 1000 therefore takes 2 + 4 = 6 bytes.
                    consumed += generateModRMWithImmediate(code, offset,(byte)opcodeMap[_opcode]._i1, opcodeMap[_opcode]._i2, _op1,_op2,relocs);

                    // use the sign-extended 8-bit immediate form when it fits
                    if ((code[offset] == (byte)0x81) && (_op2._val < 128 && _op2._val > -129) ) {
                        // The low byte of the immediate sits right after the ModRM, so dropping
                        // three bytes keeps it as the 8-bit value. ADD reg, 5 shrinks from 6 bytes
                        // to 3, while 200 keeps the long form.
                        consumed -= 3;
                        code[offset] = (byte)0x83;
                    }

                    if (_opcode == 51) {
                        // TESTB takes a one-byte immediate, so three of the four bytes written are
                        // dropped.
                        consumed -= 3;
                    }

                    if (_opcode == 147) {
                        // MOVS takes a 16-bit immediate, so two bytes are dropped; its 0x66 prefix
                        // was already counted above.
                        consumed -= 2;
                    }
                break;

                default:
                    throw new InternalError("Assembler error: unknown op2 type for " + toString());
            }
        }
        break;

    case 3 : {
        validateNumOperands(1);

        if (_op1._type == 26) {
            // SETZ (159) needs the 0x0f byte from _i1 before its opcode _i2, with extension 0, and
            // the +1 counts that prefix byte. Other type 3 entries use _i1 as the opcode and _i2
            // as the extension; NEG, for example, uses 247 with extension 3.
            if (_opcode == 159) {
                code[offset] = (byte) opcodeMap[_opcode]._i1;
                consumed += generateModRM(code, offset+1,
                                          (byte)opcodeMap[_opcode]._i2, 0,_op1,relocs)+1;
            }
            else
                consumed += generateModRM(code, offset,
                                          (byte)opcodeMap[_opcode]._i1, (byte)opcodeMap[_opcode]._i2,_op1,relocs);
            break;
        }

        switch (_op1._type) {
        case 1:
        case 2:
        case 4:
        case 8: {
            if (_opcode == 159) {
                code[offset] = (byte) opcodeMap[_opcode]._i1;
                consumed += generateModRM(code, offset+1,
                                          (byte)opcodeMap[_opcode]._i2, 0,_op1,relocs)+1;
            }
            else
                consumed += generateModRM(code, offset,
                                          (byte)opcodeMap[_opcode]._i1, (byte)opcodeMap[_opcode]._i2,_op1,relocs);
            }
            break;

        case 11: {
            int val = _op1._val;
            // Among the type 3 entries only PUSH has an _i3 other than -1. Its immediate form is
            // _i3 followed by the 4-byte value, 5 bytes in all.
            if (opcodeMap[_opcode]._i3 == -1)
                throw new InternalError(
                   "Immediate is an invalid addressing mode for this operation: " + this);

            consumed = 5;
            code[offset] = (byte)opcodeMap[_opcode]._i3;
            code[offset+1] = (byte)(val & 0xff);
            code[offset+2] = (byte)((val & 0x0000ff00) >> 8);
            code[offset+3] = (byte)((val & 0x00ff0000) >> 16);
            code[offset+4] = (byte)((val & 0xff000000 ) >> 24);
            }
            break;

        default:
            throw new InternalError("Unsupported operand for assembler: " + this);
        }
    }
    break;

    case 4:
        validateNumOperands(1);

        switch(_op1._type) {
        case 3: {
            int dist = _op1.dest._machineAddress;

            // The short form is 2 bytes: _i1 and an 8-bit offset from at+2. The long form is 6
            // bytes: _i2, _i3 and a 32-bit offset from at+6.
            consumed = isshort ? 2 : 6;
            int val = dist - (at+2);

            // A known target out of 8-bit range forces the long form even when isshort holds. An
            // unknown target (-1) skips the check, so the size follows isshort alone. At 100, a
            // target of 150 gives 150 - 102 = 48, which fits; a target of 300 gives 198 and needs
            // 6 bytes.
            if (dist != -1 && ((val < -128) || (127 < val))) {
                consumed = 6;
            }

            if (consumed == 2) {
                // A short branch means that within a 127 range
                //
                code[offset] = (byte)opcodeMap[_opcode]._i1;
                code[offset + 1] = (byte) val;
            } else {
                // The long-form offset is recomputed from the end of the 6-byte instruction, so
                // the target at 300 gives 300 - 106 = 194.
                val = dist - (at+6);

                code[offset] = (byte)opcodeMap[_opcode]._i2;
                code[offset + 1] = (byte)opcodeMap[_opcode]._i3;
                code[offset + 2] = (byte)(val & 0xff);
                code[offset + 3] = (byte)((val & 0x0000ff00) >> 8);
                code[offset + 4] = (byte)((val & 0x00ff0000) >> 16);
                code[offset + 5] = (byte)((val & 0xff000000 ) >> 24);
            }
            break;
        }

        case 6:
        case 7:
        {
                // Relocated targets always take the 6-byte form, with the relocated word starting
                // at offset+2.
                consumed = 6;
                code[offset] = (byte)opcodeMap[_opcode]._i2;
                code[offset+1] = (byte)opcodeMap[_opcode]._i3;
                makeRelocatedAddress(code,offset+2, _op1._val);
            }
            break;

        case 8:
        {
                consumed = 6;
                code[offset] = (byte)opcodeMap[_opcode]._i2;
                code[offset+1] = (byte)opcodeMap[_opcode]._i3;
                code[offset + 5] = (byte) 0;
                code[offset + 4] = (byte) 0;
                code[offset + 3] = (byte) 0;
                code[offset + 2] = (byte) 0;
                StaticFieldRef fRef = new StaticFieldRef(_op1._cpf,_op1._val,offset + 2);
                fRef.needs_neg_offset = true;
                relocs.addElement(fRef);
                break;
            }
            default:
                throw new InternalError("Illegal operand for branch instruction");
        }
        break;

    case 5:
        validateNumOperands(1);

        switch(_op1._type) {
        case 1:
            // A register target uses opcode _i3 with extension _i4.
            consumed += generateModRM(code, offset,
                                      (byte)opcodeMap[_opcode]._i3, (byte)opcodeMap[_opcode]._i4,_op1,relocs);
            break;

        case 3: {
            int dist = _op1.dest._machineAddress;

            // An unknown target becomes Integer.MAX_VALUE, so the range test fails and the 5-byte
            // form is chosen. Unlike type 4, JMP does not consult isshort.
            if (dist == -1)
                dist = Integer.MAX_VALUE;

            int val = dist - (at + 2);
            // At 100, a target of 90 gives 90 - 102 = -12 and takes 2 bytes. A target of 400 gives
            // 400 - 105 = 295 in the 5-byte form.
            if (val > -129 && val < 128) {
                consumed = 2;
                code[offset] = (byte)opcodeMap[_opcode]._i1;
                code[offset+1] = (byte)val;
            } else {
                val = dist - (at+5);

                consumed = 5;
                code[offset] = (byte)opcodeMap[_opcode]._i2;
                code[offset + 1] = (byte)(val & 0xff);
                code[offset + 2] = (byte)((val & 0x0000ff00) >> 8);
                code[offset + 3] = (byte)((val & 0x00ff0000) >> 16);
                code[offset + 4] = (byte)((val & 0xff000000 ) >> 24);
            }
            break;
        }

        default:
            throw new InternalError("Unsupported operand for JMP: " + toString()
                + " type is " + _op1._type);
        }
        break;

    case 6:
        // This is only legal when the destination operand is a register
        //

        validateNumOperands(2);

        if (_op1._type != 1)
            throw new InternalError("MOVSX type instructions must have a register target");

        // _i1 is the 0x0f first byte. generateModRM then writes _i2 as the second opcode byte,
        // with the destination register in the reg field and _op2 as r/m; the +1 counts the first
        // byte.
        code[offset] = (byte)opcodeMap[_opcode]._i1;

        consumed += (short)(generateModRM(code, offset+1, (byte)opcodeMap[_opcode]._i2, _op1._val, _op2,relocs) + 1);
        break;

    case 7:
        // Prints to standard output and leaves consumed at 0, so the instruction takes no space in
        // the code.
        System.out.println(toString() + " not supported by the assembler yet");
        break;

    case 14:
        // BT writes a 0x0f prefix and moves offset past it, then falls through into case 8 and is
        // encoded like a shift.
        code[offset++] = 0x0f; consumed += 1;
    case 8: {
        validateNumOperands(2);

        switch(_op2._type) {
        case 1: {
            // the shift count register must be ECX
            if (_op2._val != 1) {
                throw new InternalError(
                   "Register shift count must be in ECX register: " + this);
            }

            // A register count uses _i3 with extension _i4; the count itself stays in the register
            // and takes no byte.
            consumed += generateModRM(code, offset,
                                      (byte)opcodeMap[_opcode]._i3, opcodeMap[_opcode]._i4,_op1,relocs);
            break;
        }

        case 11:
            // A count of 1 uses the _i1/_i2 form with no count byte. Other immediate counts use
            // _i5/_i6 plus one count byte, so SHL by 3 gives 193 with extension 4, then the byte
            // 3.
            if (_op2._val == 1) {
                consumed += generateModRM(code, offset,
                                          (byte)opcodeMap[_opcode]._i1, opcodeMap[_opcode]._i2,_op1,relocs);

            } else {
                consumed += generateModRM(code, offset,
                                          (byte)opcodeMap[_opcode]._i5, opcodeMap[_opcode]._i6,
                                          _op1,relocs);
                code[offset + consumed] = (byte)_op2._val;
                consumed += 1;
            }
             break;

            default:
                throw new InternalError("Invalid addressing mode for SHIFT operations");
        }
    }
    break;

    case 9: {
        validateNumOperands(0);

        // _i1 packs both opcode bytes into one int; the high byte is written first, then the low
        // byte.
        consumed = 2;
        code[offset] = (byte)(opcodeMap[_opcode]._i1 >> 8);
        code[offset+1] = (byte)(opcodeMap[_opcode]._i1 & 0xff);

        break;
    }

    case 10: {
            validateNumOperands(1);

            if (_op1._type == 11) {
                // Float stack register form.
                consumed = 2;
                code[offset] = (byte)opcodeMap[_opcode]._i3;
                code[offset+1] = (byte)opcodeMap[_opcode]._i4;
                // The float register number is added to the second byte, so register 3 gives _i4 +
                // 3.
                code[offset+1] += _op1._val;

            } else  {
                // Memory forms use _i1 as the opcode and _i2 as the ModRM extension; FLDD, for
                // example, uses 221 with extension 0.
                consumed += generateModRM(code, offset,
                                          (byte)opcodeMap[_opcode]._i1, opcodeMap[_opcode]._i2,_op1,relocs);
            }
        }
        break;

        // pseudo instructions
        //
        case 11:
            switch (_opcode) {
            case 2:
            case 6:
                if (isujmp(seqprior)) {
                    // Pad after an unconditional jump to the required alignment.

                    while (((offset + consumed) % 1) != 0) {
                        code[offset+consumed] = (byte) 0xf4;
                        consumed++;
                    }
                }
                _machineAddress = offset + consumed;
                // A label takes no bytes; it only records its address. addressLog[0] holds the
                // next free slot, so with addressLog[0] = 1 the pc goes to [1], the address goes
                // to [2], and [0] becomes 3.
                if (addressLog != null && _dagNode != null) {
                    addressLog[addressLog[0]++] = _dagNode._pc;
                    addressLog[addressLog[0]++] = _machineAddress;
                }
                break;

            case 3: {
                // Each target label's address, taken relative to this table's start at, is written
                // as four little-endian bytes. A first label lying 40 bytes after at stores 40 in
                // the first entry.
                DAGNode lt[] = ((IntelOperand)_op1)._DAGArray;
                int nelems = lt.length;

                consumed = (short)(nelems * 4);
                for (int i = 0; i < nelems; i++) {
                    int here = IntelJITCompiler.getlabel(lt[i])._machineAddress - at;
                    code[offset + i*4+0] = (byte)(here & 0xff);
                    code[offset + i*4+1] = (byte)(here >> 8);
                    code[offset + i*4+2] = (byte)(here >> 16);
                    code[offset + i*4+3] = (byte)(here >> 24);
                }

            }
            break;

            // The register-state markers PUSHREGSTATE and POPREGSTATE emit nothing.
            case 4:
            case 5:
                break;

            default:
                // LISTHEAD, SPILL, RELOAD and UNUSED also have type 11 and end up here.
                throw new InternalError("Unknown PSEUDO opcode");
        }
        break;

    case 12: {
        validateNumOperands(1);

        if (_opcode == 162) {
            // exchange the low and high byte of the register
            consumed = 2;
            code[offset] = (byte)opcodeMap[_opcode]._i1;
            // Only register numbers 0 to 3 have a second byte listed.
            switch (_op1._val) {
            case 0:
                code[offset + 1] = (byte) 0xc4;
                break;
            case 1:
                code[offset + 1] = (byte) 0xcd;
                break;
            case 2:
                code[offset + 1] = (byte) 0xd6;
                break;
            case 3:
                code[offset + 1] = (byte) 0xdf;
                break;
            default:
                break;
            }
            break;
        }
        if (_opcode == 158) {
            // XOR2 passes its one register both as the reg field and as the r/m operand, with
            // opcode _i3.
            consumed += generateModRM(code,offset,(byte) opcodeMap[_opcode]._i3, _op1._val,_op1,relocs);
            break;
        }

        if (_opcode == 163) {
            // BSWAP writes _i1, then _i2 plus the register number, two bytes in all.
            consumed = 2;
            code[offset] = (byte)opcodeMap[_opcode]._i1;
            code[offset+1] = (byte)opcodeMap[_opcode]._i2;
            code[offset+1] += (byte) _op1._val;
            break;
        }

        switch (_op1._type) {
        case 1: {
            // A register POPREG is one byte: _i1 plus the register number, so register 2 gives _i1
            // + 2.
            consumed = 1;
            code[offset] = (byte)opcodeMap[_opcode]._i1;
            code[offset] += (byte)_op1._val;
            }
            break;

        case 2:
        case 4:
        case 8: {
            // Memory targets use _i3 with extension _i4.
            consumed += generateModRM (code, offset,
                                       (byte)opcodeMap[_opcode]._i3, (byte)opcodeMap[_opcode]._i4,_op1,relocs);
            break;
            }

        default:
            throw new InternalError("Illegal operand for POPREG: " + _op1._type);
        }
        }
        break;

        case 13:
        validateNumOperands(2);

        // A pair of float registers needs one side to be register 0. With op1 at 0, the code uses
        // _i3 and _i4 + op2; otherwise, with op2 at 0, it uses _i1 and _i2 + op1. When both are 0
        // the first form wins, and FXCH with 0 and 2 gives 217 and 202.
        consumed = 2;
        if (_op1._type == 11 && _op2._type == 11 &&
            _op1._val <= 7 && _op1._val >= 0 &&
            _op2._val <= 7 && _op2._val >= 0) {
            if (_op1._val == 0) {
                code[offset] = (byte)opcodeMap[_opcode]._i3;
                code[offset+1] = (byte)(opcodeMap[_opcode]._i4 + _op2._val);
            } else if (_op2._val == 0) {
                code[offset] = (byte)opcodeMap[_opcode]._i1;
                code[offset + 1] = (byte)(opcodeMap[_opcode]._i2 + _op1._val);
            } else
                throw new InternalError("TWO_FLOAT_OPERANDS: One operand must be zero! (" + this + ")");

        } else {
            throw new InternalError("TWO_FLOAT_OPERANDS type must take 2 immediate float registers "
                                    + "_opcode " + _opcode
                                    + " _op1 " + _op1
                                    + " _op2 " + _op2);
        }
        break;
    default:
        throw new InternalError("Unknown opcode " + _opcode + " in IntelInstruction.assemble");
    }

    return consumed;
}


// generateModRM:
//
// It generates the sequence for the modrm byte, SIB byte, and displacement
//
// @returns          number of bytes of code added

protected int generateModRM(byte[] code, int offset, byte opcode,
                int opcode_extension, Operand src_op, Vector relocs) {
    // The bytes are laid out as opcode, ModRM, optional SIB, then displacement. The ModRM packs
    // mod in bits 7-6, the extension or register in bits 5-3 and r/m in bits 2-0. The return value
    // counts every byte, the opcode included.
    int mod_expected;
    int retval = 0;
    // Stack operands are encoded as base register plus displacement.
    if (src_op._type == 26) {
       StackOperand ss = (StackOperand) src_op;
       // Stack slots take the shortest displacement. Offset 0 gives 2 bytes, offset -8 gives mod 1
       // and 3 bytes, and offset 200 gives mod 2 and 6 bytes.
       int stackoffset = ss.getOffset();

       Operand ss_reg = ss.getReg();

       // No displacement.
       if (stackoffset == 0) {
           mod_expected = 0;
           code[offset] = opcode;

           code[offset+1] = (byte)((mod_expected << 6) + (opcode_extension << 3) +
                                   ss_reg._val);
           retval = 2;
       } else if (stackoffset < 128 && stackoffset > -129) {
           // One byte displacement.
           mod_expected = 1;
           code[offset] = opcode;
           code[offset+1] = (byte)((mod_expected << 6) + (opcode_extension << 3) +
                                   ss_reg._val);
           code[offset+2] = (byte)(stackoffset);
           retval = 3;
       } else {
           // Four byte displacement.
           mod_expected = 2;
           code[offset] = opcode;
           code[offset+1] = (byte)((mod_expected << 6) + (opcode_extension << 3) +
                                   ss_reg._val);
           code[offset+2] = (byte)(stackoffset & 0xff);
           code[offset+3] = (byte)((stackoffset & 0x0000ff00) >> 8);
           code[offset+4] = (byte)((stackoffset & 0x00ff0000) >> 16);
           code[offset+5] = (byte)((stackoffset & 0xff000000 ) >> 24);
           retval = 6;
       }
       return retval;
   }

   if (src_op._type == 1) {
       // The register-direct form puts the register number in r/m and always takes 2 bytes. The
       // bytes are written before the register number is checked, so numbers 8 and above throw
       // only after writing.
       mod_expected = 3;       // 11b
       retval = 2;

       code[offset] = opcode;
       code[offset+1] = (byte)((mod_expected << 6) + (opcode_extension << 3) + src_op._val);
       if (8 <= src_op._val)
           throw new InternalError("generateModRM: bad regno " + src_op._val);
       return retval;
   }

        // r/m 101 with mod 00 selects a 32-bit absolute address
        if (src_op._type == 8)
        {
            mod_expected = 0;
            retval=6;
            code[offset] = opcode;
            code[offset + 1] = (byte)((mod_expected << 6) + (opcode_extension << 3) + 5);
            // The address bytes stay zero in the code; the StaticFieldRef records offset + 2 as
            // their position.
            code[offset + 5] = (byte) 0;
            code[offset + 4] = (byte) 0;
            code[offset + 3] = (byte) 0;
            code[offset + 2] = (byte) 0;
            StaticFieldRef fRef = new StaticFieldRef(src_op._cpf,src_op._val,
                offset + 2);
            fRef.needs_neg_offset = true;
            relocs.addElement(fRef);

            return retval;
        }
        // r/m 101 with mod 00 selects a 32-bit absolute address
        if (src_op._type == 6)
        {
            mod_expected = 0;
            retval=6;
            code[offset] = opcode;
            code[offset + 1] = (byte)((mod_expected << 6) + (opcode_extension << 3) + 5);
            makeRelocatedAddress(code, offset + 2, src_op._val);
            return retval;
        }

    // From here on, _val is the displacement, _reg the base and, for type 4, _indexReg the index
    // that goes into the SIB.
    int disp = src_op._val;

    // No displacement (not possible with EBP as base)
    //
    // mod   = 00

    if (disp == 0 && src_op._reg._val != 5) {
        mod_expected = 0;

        // With no displacement and no index, a base other than 4 or 5 needs only the opcode and
        // ModRM. Base 5 is already excluded above, because mod 0 with r/m 5 means an absolute
        // address.
        if (src_op._type != 4 && src_op._reg._val != 4 &&
            src_op._reg._val != 5) {

            retval = 2;
            code[offset] = opcode;

            code[offset+1] = (byte)((mod_expected << 6) + (opcode_extension << 3) + src_op._reg._val);

            return retval;
        }

        // An indexed operand with zero displacement sets r/m to 4 to request a SIB byte and takes
        // 3 bytes.
        byte modRM = (byte)((mod_expected << 6) + (opcode_extension << 3) + 4);
        if (src_op._reg._val != 4) {
            byte SIB = calculateSIBbyte(src_op);
            retval = 3;
            code[offset] = opcode;

            code[offset+1] = modRM;
            code[offset+2] = SIB;
            return retval;
        }
        // an ESP base falls through to the 8-bit displacement form
    }

    // 8-bit displacement
    //
    // mod = 01
    //
    if (src_op._val < 128 && src_op._val > -129) {
        mod_expected = 1;

        // Base 3 with displacement -8 gives mod 1 and r/m 3 in 3 bytes. An indexed or base-4
        // operand gets r/m 4, a SIB and the displacement byte, 4 bytes in all.
        if (src_op._type != 4 && src_op._reg._val != 4) {
            retval = 3;
            code[offset+1] = (byte)((mod_expected << 6) + (opcode_extension << 3) + src_op._reg._val);
            code[offset+2] = (byte) disp;
        } else {
            if (src_op._reg._val == 4) {
                // an ESP base needs a SIB byte with no index
                src_op._size = 1;
                // These assignments change the operand object itself, so later uses of it see size
                // 1 and index register 4.
                src_op._indexReg = src_op._of.reg32(4);
            }

            retval = 4;
            code[offset+1] = (byte)((mod_expected << 6) + (opcode_extension << 3) + 4);
            code[offset+2] = calculateSIBbyte(src_op);
            code[offset+3] = (byte) disp;
        }
        code[offset] = opcode;
        return retval;

    } else {
        // 4 bytes of displacement
        //
        mod_expected = 2;
        int displacement;
        // Displacements outside -128..127 use mod 2 with four bytes: 6 bytes without a SIB, 7 with
        // one. displacement marks where those four bytes start.
        if (src_op._type != 4 && src_op._reg._val != 4) {
            retval = 6;
            code[offset+1] = (byte)((mod_expected << 6) + (opcode_extension << 3) + src_op._reg._val);
            displacement = 2;

        } else {
            if (src_op._reg._val == 4) {
                src_op._size = 1;
                src_op._indexReg = src_op._of.reg32(4);
            }

            retval = 7;
            code[offset+1] = (byte)((mod_expected << 6) + (opcode_extension << 3) + 4);
            code[offset+2] = calculateSIBbyte(src_op);
            displacement = 3;
        }
        code[offset] = opcode;

        int disp2 = src_op._val;

        if (src_op._type == 6) {
                makeRelocatedAddress(code, offset + displacement,disp2);
        }
        else
        {
            code[offset + displacement++] = (byte)(disp2 & 0xff);
            code[offset + displacement++] = (byte)((disp2 & 0x0000ff00) >> 8);
            code[offset + displacement++] = (byte)((disp2 & 0x00ff0000) >> 16);
            code[offset + displacement] = (byte)((disp2 & 0xff000000 ) >> 24);
        }
        return retval;
    }
    }


    protected byte calculateSIBbyte(Operand src_op)
    {
    // The scale is log2 of _size, so sizes 1, 2, 4 and 8 map to 0 to 3, and any other size throws.
    // Size 4 with index 1 and base 3 gives (2 << 6) + (1 << 3) + 3 = 139.
    int shift = 0;

    switch (src_op._size) {
    case 1: shift = 0; break;
    case 2: shift = 1; break;
    case 4: shift = 2; break;
    case 8: shift = 3; break;
    default:
        throw new InternalError("Unknown size " + src_op._size
            + " for index in " + this);
    }

    return (byte)((shift << 6) + (src_op._indexReg._val << 3) + src_op._reg._val);
    }

    // generateModRMWithImmediate provides the same function as
    // generateModRM except that it also writes an immediate operand

    protected int generateModRMWithImmediate(byte[] code, int startpc, byte opcode,
                int opcode_extension, Operand src_op, Operand imm, Vector relocs) {
        try {
            // The immediate starts right after what generateModRM wrote, so consumed doubles as
            // the write position.
            int consumed = generateModRM(code, startpc, opcode, opcode_extension, src_op,relocs);

            int val = imm._val;

            // plain immediates are written directly; the others are relocated
            if ( imm._type != 7 && imm._type != 6)
            {
                code[startpc + consumed++] = (byte)(val & 0xff);
                code[startpc + consumed++] = (byte)((val & 0x0000ff00) >> 8);
                code[startpc + consumed++] = (byte)((val & 0x00ff0000) >> 16);
                code[startpc + consumed++] = (byte)((val & 0xff000000) >> 24);
            }
            else
            {
                // makeRelocatedAddress writes four bytes but reports none, hence the explicit +4.
                makeRelocatedAddress(code, startpc + consumed, val);
                consumed +=4;
            }

            // Opcode bytes equal to any of MOVB's or CMPB's three forms take a one-byte immediate,
            // so three bytes are dropped and a 6-byte form becomes 3. The test reads the written
            // byte, not _opcode, so any instruction starting with one of those bytes is shortened
            // the same way.
            if (code[startpc] == (byte)opcodeMap[85]._i1 ||
            code[startpc] == (byte)opcodeMap[85]._i3 ||
            code[startpc] == (byte)opcodeMap[85]._i5) {
                    consumed -= 3;
            }

            if (code[startpc] == (byte)opcodeMap[10]._i1 ||
            code[startpc] == (byte)opcodeMap[10]._i3 ||
            code[startpc] == (byte)opcodeMap[10]._i5) {
                    consumed -= 3;
            }

            return consumed;
        } catch (Exception ex) {
            // Any exception, such as a write past the end of code, is rethrown as InternalError
            // naming this instruction.
            throw new InternalError("Caught " + ex + " in genMODrmWithI for " + this);
        }
    }


    protected void validateNumOperands(int expected) {
        // This compares against _numOperands as the constructors set it, so store entries with
        // both 0x200 and 0x004, built with two operands, still pass validateNumOperands(1).
        if (_numOperands != expected)
            throw new InternalError("Error: " + toString() +
                            " should have " + expected + " operands");
    }

    // makeRelocatedAddress
    //
    // Writes the address combined with the distance to the previous
    // relocated address.

    public static void makeRelocatedAddress(byte[] code, int offset, int address) {
    int distToPrevious;
    // Each relocated word carries the distance back to the previous one, with 0 for the first.
    // With relocations at offsets 10 and 25, the second word is address | 15. Because the distance
    // is ORed in, it merges with any bits address already has in those positions. _previousRelo is
    // static, so one chain spans every instruction until assemble resets it at offset 0.
    if (_previousRelo == -1)
        distToPrevious = 0;
    else
        distToPrevious = offset - _previousRelo;
    _previousRelo = offset;

	int val = address | distToPrevious;

	code[offset+0] = (byte)(val & 0xff);
	code[offset+1] = (byte)((val & 0x0000ff00) >> 8);
	code[offset+2] = (byte)((val & 0x00ff0000) >> 16);
	code[offset+3] = (byte)((val & 0xff000000 ) >> 24);
    }

    // Returns true if su depends on this instruction.

    public boolean isDependent(IntelInstruction su) {

        IntelOperand left_operand = (IntelOperand) _op1;
        IntelOperand right_operand = (IntelOperand) _op2;

        // These masks are register bit sets from readDependencyMask and writeDependencyMask, with
        // 0x20000L added for the condition codes.
        long firstRegisters = 0;
        long secondRegisters = 0;

        // Branches, calls and returns are always treated as dependent.

        if ( (_opcode > 52) && (_opcode < 82) || _opcode == 50 || _opcode == 99) {
            return true;
        }

        // A NOP is never a dependency source, even when su is marked 0x80, because this test comes
        // before that check.
        if (_opcode == 90)
            return false;

        // Instructions marked with bit 0x80 are never reordered.

        if ( (opcodeMap[_opcode]._dep & 0x80) == 0x80 ||
             (opcodeMap[su._opcode]._dep & 0x80) == 0x80)
            return true;

        // Collect the registers read by this instruction: left operand
        // first, then the right operand.

        if ( (opcodeMap[_opcode]._dep & 1) == 1)
            firstRegisters |= left_operand.readDependencyMask(true);
        else if ( (opcodeMap[_opcode]._dep & 4) == 4)
            firstRegisters |= left_operand.readDependencyMask(false);

        // Now repeat for the right operand.
        //
        if ( (opcodeMap[_opcode]._dep & 2) == 2)
            firstRegisters |= right_operand.readDependencyMask(true);
        else if ( (opcodeMap[_opcode]._dep & 8) == 8)
            firstRegisters |= right_operand.readDependencyMask(false);

        // Handle the condition codes case.
        //
        if ( (opcodeMap[_opcode]._dep & 0x10) == 0x10)
            firstRegisters |= 0x20000L;

        // Handle any left write dependencies of su.
        //
        if ( (opcodeMap[su._opcode]._dep & 4) == 4)
            secondRegisters |= ((IntelOperand) su._op1).writeDependencyMask(true);

        // Handle any right write dependencies of su.
        if ( (opcodeMap[su._opcode]._dep & 8) == 8)
            secondRegisters |= ((IntelOperand) su._op2).writeDependencyMask(true);

        // Handle the condition-codes matter
        if ( (opcodeMap[su._opcode]._dep & 0x20) == 0x20)
            secondRegisters |= 0x20000L;

    // Any overlap means there is a dependency.

    if ( (firstRegisters & secondRegisters) != 0)
        return true;

    // Only this instruction's reads are compared with su's writes. For example, this ADC (bits 55
    // = 0x37) reads both operands and the flags, and a following CMP as su (bits 35 = 0x23) writes
    // the flags through 0x20. Both masks then hold 0x20000L, so the result is true.
    return false;
    }

    @Override
    public OperandSet getReadOperands() {
        // The set is built once and kept in readSet, which reads() also fills. Later calls return
        // that same object, even if the operands have been replaced since.
        if (readSet != null)
            return readSet;

        OperandSet retval = new OperandSet();

        // CDQ implicitly reads register 0
        //
        if (_opcode == 11) {
            retval.add(_op1._of.reg32(0));
            return retval;
        }

        // Bits 1 and 0x100 add op1's reads with true, and bits 2 and 0x40 add op2's. Bits 4 and 8,
        // which mark written operands, add op1's and op2's reads with false. With 0x200, a pseudo
        // spill's register is added too. MOV (bits 6), for example, reads op2 with true and op1
        // with false.
        if ((opcodeMap[_opcode]._dep & 1) != 0) {
            _op1.appendReads(retval, true);
            if (_op1.isPseudoSpill() && _op1._reg != null &&
                ((opcodeMap[_opcode]._dep & 0x200) != 0)) {
                _op1._reg.appendReads(retval, true);
            }
        }

        if ((opcodeMap[_opcode]._dep & 0x100) != 0) {
            _op1.appendReads(retval, true);
        }

        if ((opcodeMap[_opcode]._dep & 2) != 0) {
            _op2.appendReads(retval, true);
            if (_op2.isPseudoSpill() && _op2._reg != null &&
                ((opcodeMap[_opcode]._dep & 0x200) != 0)) {
                _op2._reg.appendReads(retval, true);
            }
        }

        if ((opcodeMap[_opcode]._dep & 0x40) != 0) {
            _op2.appendReads(retval, true);
        }

        if ((opcodeMap[_opcode]._dep & 4) != 0) {
            _op1.appendReads(retval, false);
        }


        if ((opcodeMap[_opcode]._dep & 8) != 0) {
            _op2.appendReads(retval, false);
        }

        // Cache the result
        readSet = retval;
        return retval;
    }


    // Replaces pseudo registers in the operands with their allocated locations.
    @Override
    public void putOperands(AllocationState regalloc, OperandSet opSet)
    {
    for (Operand op : (Iterable<Operand>) opSet)
    {
        if(!op.isPseudoReg()) continue;

        // cheapestloc picks the location from the allocation state. The same pseudo register may
        // appear as op1 itself, as op1's base or index, and in op2, and each place is checked.
        Operand valid_op = regalloc.cheapestloc(op);

        if(_op1 == op)
        {
        _op1 = valid_op;
        }
        else if(_op1 != null && (_op1._type == 2 ||
        _op1._type == 4) && (_op1._reg == op || _op1._indexReg == op))
        {
            // Memory operands are cloned before their base or index is replaced, so the object
            // being replaced keeps its fields.
            Operand neo = (Operand) _op1.clone();

            if(neo._reg == op)
            neo._reg = valid_op;

            if(neo._indexReg == op)
            neo._indexReg = valid_op;

            _op1 = neo;
        }

        // check _op2.
        if(_op2 == op)
        {
        _op2 = valid_op;
        // The continue skips the memory check for op2 once op2 itself was the pseudo register.
        continue;
        }
        if(_op2 != null && (_op2._type == 2 ||
        _op2._type == 4) && (_op2._reg == op || _op2._indexReg == op))
        {
            Operand neo = (Operand) _op2.clone();

            if(neo._reg == op)
            neo._reg = valid_op;

            if(neo._indexReg == op)
            neo._indexReg = valid_op;

            _op2 = neo;
        }
    }
    }

    @Override
    public OperandSet getWrittenOperands() {
        if (writeSet != null)
            return writeSet;
        OperandSet retval = new OperandSet();
        if (_opcode == 11) {
            // CDQ writes only register 2, through reg32(2); it never consults the table bits.
            retval.add(_op1._of.reg32(2));
            return retval;
        }
        if ((opcodeMap[_opcode]._dep & 4) != 0) {
            _op1.appendWrites(retval, true);
            // For entries with 0x200, such as FSTD (0x284), the second location written is the
            // spill's register when _op1 is a pseudo spill that has one, and otherwise _op2.
            if ((opcodeMap[_opcode]._dep & 0x200) != 0) {
                if (_op1.isPseudoSpill() && _op1._reg != null) {
                    _op1._reg.appendWrites(retval, true);
                } else {
                    _op2.appendWrites(retval, true);
                }
            }
        }
        if ((opcodeMap[_opcode]._dep & 8) != 0) {
            _op2.appendWrites(retval, true);
            if (_op2.isPseudoSpill() && _op2._reg != null && ((opcodeMap[_opcode]._dep & 0x200) != 0)) {
                _op2._reg.appendWrites(retval, true);
            }
        }
        // The result is cached in writeSet like readSet, so later calls return this object
        // unchanged.
        writeSet = retval;
        return retval;
    }

    // A MOV between two pseudo registers
    //

    @Override
    public boolean isSimpleMove()
    {
        if ((_opcode == 84) && _op1.isPseudoReg() && _op2.isPseudoReg())
        return true;

        return false;
    }

    // Return true if this instruction is a move from the stack --
    //
    // Opcode is MOV;  _op2 is a stack operand.
    //
    @Override
    public boolean isStackLoad()
    {
        if (_opcode == 84) {
            if (_op2._type == 26) {
                return true;
            }
        }
        return false;
    }

    // Return true if this instruction is a move from some register into the
    // stack --
    //
    // Opcode is MOV;  _op1 is a stack operand; _op2 is a register
    //
    @Override
    public boolean isStackStore()
    {
        if (_opcode == 84) {
            if (_op1._type == 26) {
                // A MOV of an immediate into a stack slot does not count as a store under this
                // test.
                if (_op2.isActualReg() || _op2.isPseudoReg()) {
                    return true;
                }
            }
        }
        return false;
    }

    // True if this is a conditional or unconditional branch to a label

    @Override
    public boolean isBranch() {
        // Only jumps whose target is a LABEL (opcode 2) count, so a jump to an INTERNALLABEL
        // (opcode 6) is not a branch here.
        if ((iscjmp(this) || isujmp(this)) &&
           (_op1.dest._opcode == 2)) {
            return true;
        }
        return false;
    }

    // Append a register to the reads set
    //
    public void reads(IntelOperand operand) {

        // This adds to readSet directly. Anything added before getReadOperands runs ends up in the
        // cached set, and the set is then never computed from the table.
        if (readSet == null)
            readSet = new OperandSet();
        readSet.add(operand);
        return;
    }

    // Append a register to the writes set
    //
    @Override
    public void writes(Operand operand) {

        // Same rule as reads: an early call makes writeSet non-null, so getWrittenOperands returns
        // it as is.
        if (writeSet == null)
            writeSet = new OperandSet();
        writeSet.add(operand);
        return;
    }

    // trashes is like writes, but a wildcard appends the real registers it
    // covers; otherwise the pseudo-register of the operand's register is
    // written

    public void trashes(Operand operand) {
        OperandFactory of = operand._of;

        if (operand.isWildCard()) {
            // ANYREG stands for registers 0, 1, 2, 3 and 5, leaving register 4 out; other
            // wildcards add nothing.
            if (operand == of.ANYREG) {
                writes(of.reg32(0));
                writes(of.reg32(1));
                writes(of.reg32(2));
                writes(of.reg32(3));
                writes(of.reg32(5));
            }
        } else {
            // A concrete register is recorded as the pseudo register that getPseudo returns for
            // its number, not as the real register.
            writes(of.getPseudo(of.reg32(operand._val)));
        }
        return;
    }
}

package COM.velvivia.JIT.arm;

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

class arm implements JITOffsets
{
    protected armOperandFactory _of;
    protected StackOperandFactory _sof;
    static boolean elide_overflow;

    // Bounds-check labels, indexed by the register number of the compared value.
    armInstruction[] arraybounds = new armInstruction[16];
    armInstruction[] indexbounds = new armInstruction[16];
    protected armInstruction arraybounds0;
    protected armInstruction arraybounds1;
    protected armInstruction indexbounds0;
    protected Operand lastresult;
    protected Operand lastresultHi;
    armJITCompiler _compiler;
    DAGBytecodeVisitor _dbv;
    armInstruction epilogLabel;
    boolean big_endian;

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
}

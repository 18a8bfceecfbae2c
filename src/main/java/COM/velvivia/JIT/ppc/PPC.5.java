package COM.velvivia.JIT.ppc;
import COM.velvivia.JIT.DAGNode;
import COM.velvivia.JIT.JITOffsets;
import COM.velvivia.JIT.Operand;

class PPC implements JITOffsets {
    PPCOperandFactory _of;
    PPCJITCompiler _compiler;

    DAGNode genvreg(DAGNode node, Operand target) {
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
        // Values from -32768 to 32767 fit one instruction with a 16-bit immediate; anything else
        // is built from its upper and lower halves.
        if (isConst16(value) == 0) {
            _compiler.addInsn(new PPCInstruction((short) 58, dest, _of.constant(value)));
        } else {
            // When the low half is zero, loading the upper half alone gives the whole value.
            // Example: 0x00050000 needs only 0x0005.
            if ((value & 0xffff) == 0) {
                _compiler.addInsn(
                    new PPCInstruction((short) 59, dest, _of.constant(value >>> 16)));
            } else {
                // The upper half is loaded first and the low half is combined into the same
                // register second; reversing the order would let the upper load overwrite the low
                // bits.
                _compiler.addInsn(
                    new PPCInstruction((short) 59, dest, _of.constant(value >>> 16)));
                _compiler.addInsn(
                    new PPCInstruction((short) 70, dest, dest, _of.constant(value & 0xffff)));
            }
        }
    }

    /**
     * Signed compares accept a 16-bit signed immediate and unsigned compares a 16-bit unsigned
     * one; a constant outside that range is first loaded into a fresh pseudo register and compared
     * register to register.
     */
    final void cmpconst(Operand reg, Operand value, boolean signed) {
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
        // Zero means every bit above the low 16 is clear, so for a long, negative values always
        // fail.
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
        // Only values from 1 up to 0x7fffffff are tried; zero, negatives and larger values give -1
        // without entering the loop, so the shift loop always meets a set bit and stops.
        if (value > 0L && value <= 0x7fff_ffffL) {
            int bits = (int) value;
            int shift = 0;
            while ((bits & 1) == 0) {
                bits >>= 1;
                shift++;
            }
            // After the trailing zeros are shifted out, a power of two leaves exactly 1; any other
            // bit left over means the value is not a power of two. Example: 8 gives 3, 12 leaves 3
            // and gives -1.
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

        // If the double converts to float and back unchanged, only the 32-bit float image is
        // stored and reloaded, saving one store and one 32-bit build.
        long bits = node._value;
        float floatValue = Float.intBitsToFloat(Float.floatToIntBits((float) Double.longBitsToDouble(bits)));

        // The constant is built in memory at offset 8 from regs(16) and loaded from there.
        if (bits == Double.doubleToLongBits(floatValue)) {
            loadconst32(pseudo, Float.floatToIntBits(floatValue));
            _compiler.addInsn(new PPCInstruction((short) 83, pseudo, _of.baseOffset(regs(16), 8)));
            _compiler.addInsn(new PPCInstruction((short) 52, dest, _of.baseOffset(regs(16), 8)));
        } else {
            Operand tmp = _of.getPseudo(_of.ANYINTREG);
            Operand tmp2 = _of.getPseudo(_of.ANYINTREG);
            // The two 32-bit words are stored high word at offset 8 and low word at offset 12, so
            // the 8-byte load from offset 8 reads the double with its high word first.
            loadconst32(tmp, (int) node._value & 0xffffffff);
            loadconst32(tmp2, (int) (node._value >>> 32));
            _compiler.addInsn(new PPCInstruction((short) 83, tmp2, _of.baseOffset(regs(16), 8)));
            _compiler.addInsn(new PPCInstruction((short) 83, tmp, _of.baseOffset(regs(16), 12)));
            _compiler.addInsn(new PPCInstruction((short) 50, dest, _of.baseOffset(regs(16), 8)));
        }
    }

    /**
     * For regs(3) the high word is paired with regs(4); any other register is used for both words.
     */
    public void getLongReg(DAGNode node, Operand base, Operand reg) {
        node._operand = _of.getPseudo(base, (byte) 4, reg, false);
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

        if (rightHi._type == 11) {
            cmpconst(leftHi, rightHi, true);
        } else {
            _compiler.addInsn(new PPCInstruction((short) 29, leftHi, rightHi));
        }

        // The three labels are placed after the code that sets the result, so each branch lands on
        // the matching constant load; the third label is the shared exit.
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
            _compiler.addInsn(new PPCInstruction((short) 29, leftLo, rightLo));
        }

        _compiler.addInsn(new PPCInstruction((short) 5));

        _compiler.addInsn(insn4 = new PPCInstruction((short) 23, label));
        insn4.addrefto(insn);

        _compiler.addInsn(insn4 = new PPCInstruction((short) 27, label2));
        insn4.addrefto(insn2);

        // Falling through both branch pairs means the values are equal, so 0 is loaded before
        // jumping to the exit.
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

    /**
     * The low three bits of cond choose which outcomes jump to the node's label: 4 for one side, 2
     * for equal, 1 for the other; outcomes whose bit is clear fall through to insn.
     */
    void compareLongAndJump(Operand leftHi, Operand leftLo, Operand rightHi, Operand rightLo, int cond, DAGNode node) {
        PPCInstruction target = PPCJITCompiler.getlabel(node._labels[0]);
        PPCInstruction insn = new PPCInstruction((short) 2);
        PPCInstruction t1 = (cond & 4) != 0 ? target : insn;
        PPCInstruction t2 = (cond & 2) != 0 ? target : insn;
        PPCInstruction t3 = (cond & 1) != 0 ? target : insn;

        // Against a constant zero with cond 2 or 5, the high and low words are combined into one
        // result so a single flag test replaces the two-step compare.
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

        // Against a constant zero with cond 4 or 3, only the high word's sign matters, so the low
        // word is never examined.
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

        // The low word compare is unsigned, since equal high words leave the low 32 bits as an
        // unsigned magnitude.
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

        // The equal case needs an explicit branch only when its bit is set; otherwise it falls
        // through to insn like the other outcomes that do not jump.
        if (insn != t2) {
            _compiler.addInsn(insn2 = new PPCInstruction((short) 18, _of.branchTarget(t2)));
            insn2.addrefto(t2);
        }
        _compiler.addInsn(insn);
    }

    int eqconst(DAGNode node, long value) {
        // A node matches only when its op is 46 or 47 and its value equals the given one; any
        // mismatch returns a large cost.
        return node._op != 46 && node._op != 47 ? 99999 : node._value != value ? 99999 : 0;
    }

    void fpuEMUCall(DAGNode node, DAGNode left, DAGNode right, int opcode, boolean wide1, boolean wideRet) {
        Operand r3 = _of.getPseudo(regs(3));
        Operand r4 = _of.getPseudo(regs(4));
        Operand r5 = _of.getPseudo(regs(5));
        Operand r6 = _of.getPseudo(regs(6));
        Operand r7 = _of.getPseudo(regs(7));

        // Narrow arguments are passed with a zero high word in r3 and r5, so the stub always gets
        // four argument words plus the operation code in r7.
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
        // A wide result comes back in r3 and r4, high word in r3, so regs(5) up to regs(12) are
        // marked trashed; a narrow result uses only r3, so regs(4) is trashed as well.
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

            // The result is copied out of the fixed return registers at once so later code can
            // reuse r3 and r4.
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
}

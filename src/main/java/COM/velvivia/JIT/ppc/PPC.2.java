package COM.velvivia.JIT.ppc;
import COM.velvivia.JIT.DAGNode;
import COM.velvivia.JIT.JITOffsets;
import COM.velvivia.JIT.Operand;

class PPC implements JITOffsets {
    PPCOperandFactory _of;
    PPCJITCompiler _compiler;
    boolean softFP;

    // Reduces node to a floating-point value. With softFP the value is held
    // in integer registers and arithmetic goes through fpuEMUCall.
    DAGNode genfreg(DAGNode node, Operand setReg) {
        // lhs records the nonterminal this node was last reduced to. A node shared in the DAG is
        // generated once, and later callers reuse its _operand here.
        if (node.lhs == 4) {
            return node;
        }
        // _ruleNT_4 is the rule the labeler chose for reducing this node to freg. Each case must
        // end with lhs = 4, or a shared node would emit its code again on its next use.
        switch (node._ruleNT_4) {
        // The constant is built as a 32-bit pattern in an integer register first, because it can
        // only reach a floating-point register by going through memory.
        case 19: {
                Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                loadconst32(pseudo, (int) node._value);
                if (softFP) {
                    //An integer result
                    node._operand = pseudo;
                } else {
                    //A float result, moved through memory
                    node._operand = _of.getPseudo(_of.ANYFPREG, (byte) 4, setReg, false);
                    // The store and the reload must use the same slot, 8 bytes from regs(16).
                    // Nothing may be emitted between them that writes that slot.
                    _compiler.addInsn(new PPCInstruction((short) 83, pseudo, _of.baseOffset(regs(16), 8)));
                    _compiler.addInsn(new PPCInstruction((short) 52, node._operand, _of.baseOffset(regs(16), 8)));
                }
                // Past this point other trees that share the node see it as reduced, so they reuse
                // the register instead of reloading the constant.
                node.lhs = 4;
                break;
            }
        case 20:
            if (softFP) {
                node._left  = genfreg(node._left,  _of.ANYINTREG);
                node._right = genfreg(node._right, _of.ANYINTREG);
                // In software mode every arithmetic case follows one pattern. Both operands are
                // reduced to integer registers and fpuEMUCall is handed an operation number and
                // two flags. Those values differ from case to case and must stay paired with the
                // rule.
                fpuEMUCall(node, node._left, node._right, 1, true, true);
            } else {
                node._left  = genfreg(node._left,  _of.ANYFPREG);
                node._right = genfreg(node._right, _of.ANYFPREG);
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
                genvreg(node._left, softFP ? _of.ANYINTREG : _of.ANYFPREG);
                node._operand = node._left._operand;
                node.lhs = 4;
                break;
            }
        case 24:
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
            if (softFP) {
                node._left = genfreg(node._left, _of.ANYINTREG);
                fpuEMUCall(node, node._left, node._left, 6, true, true);
            } else {
                // The operand is reduced straight into regs(33) so that it is already in place for
                // the stub call. The copy into the 32-bit view of regs(33) then pins it there.
                node._left = genfreg(node._left, regs(33));
                _compiler.addInsn(new PPCInstruction((short) 41, _of.reg32(33), node._left._operand));
                // This pseudo stands for the stub's result, which comes back in regs(33). It is
                // written by the call, not allocated freely.
                Operand pseudo = _of.getPseudo(regs(33), (byte) 8, regs(33), false);
                // The result is copied into a fresh pseudo at the end of the case, so regs(33) is
                // free again right after the call.
                node._operand = _of.getPseudo(_of.ANYFPREG, (byte) 8, setReg, false);
                PPCInstruction jsrIns = _compiler.addStubCall(_of.relocated(37));
                // Every register the stub may clobber is declared here, so the allocator keeps
                // nothing live across the call. regs(33) is left off the list because the call
                // writes it as the result.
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
        case 31:
            if (softFP) {
                // The softFP double is a register pair, low word in _operand and high word in
                // _operandHi.
                getLongReg(node, _of.ANYINTREG, setReg);
                // The cast keeps the low 32 bits, and the & ~0 mask changes nothing. For example,
                // 0x0000000100000002 gives a low word of 2 and a high word of 1.
                loadconst32(node._operand, (int) node._value & ~0);
                // >>> shifts in zeros, so the high word comes out the same whatever the sign of
                // the value.
                loadconst32(node._operandHi, (int) (node._value >>> 32));
            } else {
                node._operand = _of.getPseudo(_of.ANYFPREG, (byte) 8, setReg, false);
                loadHwfpDouble(node._operand, node);
            }
            node.lhs = 4;
            break;
        case 32:
            // The integer operand is reduced into regs(3), the register that both the emulation
            // call and intToDouble expect it in.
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
        case 35: {
                if (softFP) {
                    throw new InternalError("PPC Compiler erroneously configured with software floating point and hardware floating-point local regs");
                }
                node._operand = _of.getPseudo(_of.ANYFPREG, (byte) 4, setReg, false);
                // A hardware floating-point local lives in register 32 plus its index. This case
                // can only be used when hardware floating-point local registers are configured, so
                // softFP here is a configuration error.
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
        case 37:
            if (softFP) {
                throw new InternalError("PPC Compiler erroneously configured with software floating point and hardware floating-point local regs");
            }
            node._operand = regs(32L + node._left._value);
            node.lhs = 4;
            break;
        case 38:
            if (softFP) {
                node._left  = genfreg(node._left,  _of.ANYINTREG);
                node._right = genfreg(node._right, _of.ANYINTREG);
                fpuEMUCall(node, node._left, node._right, 11, true, true);
            } else {
                // Both operands are reduced straight into the fixed registers regs(33) and
                // regs(34), where fmod expects them.
                node._left  = genfreg(node._left,  regs(33));
                node._right = genfreg(node._right, regs(34));
                node._operand = fmod(node._left._operand, node._right._operand, (byte) 8);
            }
            node.lhs = 4;
            break;
        case 39:
            if (softFP) {
                node._left = genfreg(node._left, _of.ANYINTREG);
                // Operation 95 with 32768 is applied to the high word only. The low word passes
                // through unchanged, sharing the operand's registers.
                _compiler.addInsn(new PPCInstruction((short) 95, node._left._operandHi, node._left._operandHi,
                        _of.constant(32768)));
                node._operand   = node._left._operand;
                node._operandHi = node._left._operandHi;
            } else {
                node._left = genfreg(node._left, _of.ANYFPREG);
                Operand pseudo = _of.getPseudo(_of.ANYFPREG, (byte) 8, setReg, false);
                _compiler.addInsn(new PPCInstruction((short) 44, pseudo, node._left._operand));
                node._operand = pseudo;
            }
            node.lhs = 4;
            break;
        case 40: {
                // The result of genreg is not stored back into node._left. This relies on genreg
                // updating the node it is passed.
                genreg(node._left, _of.ANYINTREG);
                if (softFP) {
                    fpuEMUCall(node, node._left, node._left, 8, true, false);
                } else {
                    // The 64-bit value is passed to the stub split across regs(3) and regs(4): the
                    // high word in regs(3), the low word in regs(4).
                    Operand reg3 = _of.getPseudo(regs(3), (byte) 4, regs(3), false);
                    Operand reg4 = _of.getPseudo(regs(4), (byte) 4, regs(4), false);
                    Operand result = _of.getPseudo(regs(33), (byte) 8, regs(33), false);
                    // The reads() calls below keep these two copies alive until the call.
                    _compiler.addInsn(new PPCInstruction((short) 97, reg4, node._left._operand));
                    _compiler.addInsn(new PPCInstruction((short) 97, reg3, node._left._operandHi));
                    PPCInstruction jsrIns = _compiler.addStubCall(_of.relocated(33));
                    // This call does not trash ANYINTREG as a class. Instead it lists regs(3) to
                    // regs(12) one by one, as well as the floating-point registers other than
                    // regs(33).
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
                    Operand pseudo = _of.getPseudo(_of.ANYFPREG, (byte) 4, setReg, false);
                    // The stub returns an 8-byte value, and operation 45 turns it into the 4-byte
                    // result. Case 48 uses the same stub but keeps the full 8 bytes.
                    _compiler.addInsn(new PPCInstruction((short) 45, pseudo, result));
                    node._operand = pseudo;
                }
                node.lhs = 4;
                break;
            }
        case 41:
            if (softFP) {
                node._left = genfreg(node._left, _of.ANYINTREG);
                // In software mode a 4-byte float takes a single integer register, so operation 95
                // with 32768 acts on that one word. Case 39 applies it to the high word of the
                // pair.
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
        case 42: {
                // The result of gendbaseindex is not stored back into node._left, so the code
                // relies on the node being updated in place.
                gendbaseindex(node._left, _of.ANYPTRREG);
                node._operand = _of.getPseudo(_of.ANYFPREG, (byte) 8, setReg, false);
                _compiler.addInsn(new PPCInstruction((short) 51, node._operand, node._left._operand));
                node.lhs = 4;
                break;
            }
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
        case 45: {
                gendbaseoffset(node._left, _of.ANYPTRREG);
                if (softFP) {
                    getLongReg(node, _of.ANYINTREG, setReg);
                    // The high word is loaded before the low word. Each word has its own address
                    // operand, taken from the matching half of the base-offset node.
                    _compiler.addInsn(new PPCInstruction((short) 61, node._operandHi, node._left._operandHi));
                    _compiler.addInsn(new PPCInstruction((short) 61, node._operand, node._left._operand));
                } else {
                    node._operand = _of.getPseudo(_of.ANYFPREG, (byte) 8, setReg, false);
                    // The hardware path loads the whole double through the address held in
                    // _operandHi, not _operand.
                    _compiler.addInsn(new PPCInstruction((short) 50, node._operand, node._left._operandHi));
                }
                node.lhs = 4;
                break;
            }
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
        case 47:
            if (softFP) {
                node._left  = genfreg(node._left,  _of.ANYINTREG);
                node._right = genfreg(node._right, _of.ANYINTREG);
                // The operands go in reverse order: right first, then left. The hardware path
                // below keeps the same order by placing the right operand in regs(33) as arg1 and
                // the left in regs(34) as arg2.
                fpuEMUCall(node, node._right, node._left, 12, true, true);
            } else {
                node._left  = genfreg(node._left,  regs(34));
                node._right = genfreg(node._right, regs(33));
                // The reads of arg1 and arg2 keep both argument registers live up to the stub
                // call.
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
        case 52: {
                if (softFP) {
                    throw new InternalError("PPC Compiler erroneously configured with software floating point and hardware floating-point local regs");
                }
                node._operand = _of.getPseudo(_of.ANYFPREG, (byte) 8, setReg, false);
                _compiler.addInsn(new PPCInstruction((short) 41, node._operand, regs(32L + node._left._value)));
                node.lhs = 4;
                break;
            }
        default:
            // This is reached only when the labeler produced no freg rule for the node, which is
            // an internal inconsistency.
            throw new InternalError("freg: no jburg rule for " + node);
        }
        return node;
    }


    /**
     * Reduces a node to the nzreg nonterminal. Only constants are covered, loaded into an integer
     * register.
     */
    DAGNode gennzreg(DAGNode node, Operand setReg) {
        if (node.lhs == 5) {
            return node;
        }
        switch (node._ruleNT_5) {
        case 53:
            // Type 0 asks getPseudo for a register with the last flag set. Every other type passes
            // false.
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


    /**
     * Reduces a node to rc, which is either a register or an immediate constant. Long values
     * become a low/high pair in _operand and _operandHi.
     */
    DAGNode genrc(DAGNode node, Operand setReg) {
        if (node.lhs == 6) {
            return node;
        }
        switch (node._ruleNT_6) {
        case 54:
            node._operand = _of.constant((int) node._value);
            node.lhs = 6;
            break;
        case 55:
            // This delegates to genreg on the same node and then overwrites lhs with 6. The node's
            // memo then records only the rc reduction.
            node = genreg(node, setReg);
            node.lhs = 6;
            break;
        case 56:
            // register pair: high word first
            node._operandHi = regs(0L + node._left._value);
            // The register pair takes the next register number after the local's base register.
            node._operand   = regs(0L + node._left._value + 1L);
            node.lhs = 6;
            break;
        case 57:
            // As in the freg constant case, the & -1L mask keeps every bit, and the int cast takes
            // the low 32 bits.
            node._operand   = _of.constant((int) (node._value & -1L));
            node._operandHi = _of.constant((int) (node._value >>> 32));
            node.lhs = 6;
            break;
        default:
            throw new InternalError("rc: no jburg rule for " + node);
        }
        return node;
    }
}

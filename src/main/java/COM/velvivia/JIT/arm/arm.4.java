package COM.velvivia.JIT.arm;
import COM.velvivia.JIT.DAGNode;
import COM.velvivia.JIT.Instruction;
import COM.velvivia.JIT.JITOffsets;
import COM.velvivia.JIT.Operand;

/**
 * Instruction selector for the ARM back end. Each gen method reduces a DAGNode to one nonterminal
 * and emits the matching instructions through _compiler, using operands from _of.
 */
class arm implements JITOffsets {
    protected armOperandFactory _of;
    armJITCompiler _compiler;
    boolean        big_endian;

    /////////////////////////////////////////////////////////////////////
    //                                                                 //
    //  reg nonterminal                                                //
    //                                                                 //
    /////////////////////////////////////////////////////////////////////

    DAGNode genreg(DAGNode node, Operand dst) {
        // Already reduced to a register
        if (node.lhs == 8)
            return node;
        // The switch picks the rule the labeller chose for the reg nonterminal. Every case must
        // leave the result in node._operand (and node._operandHi for two-word values) and set lhs
        // to 8, so a later visit returns at once and code for a shared node is never emitted
        // twice.
        switch (node._ruleNT_8) {
        // This is a helper call on two two-word operands. The halves are pinned to regs 0-3
        // because the stub reads its arguments from fixed registers.
        case 57: {
            // The left operand is pinned to regs(0)/(1) and the right to regs(2)/(3), so the later
            // copies into the fixed pseudos can collapse onto the same registers.
            node._left = genfreg(node._left, regs(0));
            node._right = genfreg(node._right, regs(2));
            Operand pseudo = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
            Operand pseudo1 = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
            Operand pseudo2 = _of.getPseudo(regs(2), (byte) 4, regs(2), false);
            Operand pseudo3 = _of.getPseudo(regs(3), (byte) 4, regs(3), false);
            // These copies go into fixed-register pseudos so the allocator can see the stub's
            // inputs. Without them the call would look as if it read nothing.
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._left._operandHi));
            _compiler.addInsn(new armInstruction((short) 38, pseudo2, node._right._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo3, node._right._operandHi));
            Operand pseudo4 = _of.getPseudo(regs(0));
            node._operand = _of.getPseudo(_of.ANYINTREG);
            // The reads, writes and trashes lists are the only record the allocator has of the
            // stub's register use. Regs 1-3 and 12 are clobbered, and the result comes back in
            // regs(0).
            armInstruction call = _compiler.addStubCall(_of.relocated(71));
            call.reads(pseudo);
            call.reads(pseudo1);
            call.reads(pseudo2);
            call.reads(pseudo3);
            call.writes(pseudo4);
            call.trashes(_of, regs(1));
            call.trashes(_of, regs(2));
            call.trashes(_of, regs(3));
            call.trashes(_of, regs(12));
            // The result is copied out of regs(0) into a free pseudo, so regs(0) is not held live
            // across the code that follows.
            _compiler.addInsn(new armInstruction((short) 38, node._operand, pseudo4));
            node.lhs = 8;
            break;
        }

        // Only the low bits of the count are applied, through a constant-31 operand. The return
        // values of the genreg calls are not stored back here.
        case 58: {
            genreg(node._left, _of.ANYINTREG);
            genreg(node._right, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._right._operand));
            Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
            // The count is combined with 31 before the shift operand is built from it.
            _compiler.addInsn(new armInstruction((short) 12, pseudo2, pseudo1, _of.constant(31)));
            _compiler.addInsn(new armInstruction((short) 38, node._operand, _of.reglrreg(pseudo, pseudo2)));
            node.lhs = 8;
            break;
        }

        // This matches the rule-57 shape but calls a different helper.
        case 59: {
            node._left = genfreg(node._left, regs(0));
            node._right = genfreg(node._right, regs(2));
            Operand pseudo = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
            Operand pseudo1 = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
            Operand pseudo2 = _of.getPseudo(regs(2), (byte) 4, regs(2), false);
            Operand pseudo3 = _of.getPseudo(regs(3), (byte) 4, regs(3), false);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._left._operandHi));
            _compiler.addInsn(new armInstruction((short) 38, pseudo2, node._right._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo3, node._right._operandHi));
            Operand pseudo4 = _of.getPseudo(regs(0));
            node._operand = _of.getPseudo(_of.ANYINTREG);
            armInstruction call = _compiler.addStubCall(_of.relocated(70));
            call.reads(pseudo);
            call.reads(pseudo1);
            call.reads(pseudo2);
            call.reads(pseudo3);
            call.writes(pseudo4);
            call.trashes(_of, regs(1));
            call.trashes(_of, regs(2));
            call.trashes(_of, regs(3));
            call.trashes(_of, regs(12));
            _compiler.addInsn(new armInstruction((short) 38, node._operand, pseudo4));
            node.lhs = 8;
            break;
        }

        case 60: {
            // The inner node two levels down is reduced to an address. The load then uses that
            // address directly, so the wrapping node emits no code of its own.
            node._left._left = genbaseoffsetshort(node._left._left, _of.ANYPTRREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            _compiler.addInsn(new armInstruction((short) 30, node._operand, node._left._left._operand));
            node.lhs = 8;
            break;
        }

        // This is a helper call on one-word operands, passed in regs(0) and regs(1), with the
        // result returned in regs(0).
        case 61: {
            node._left = genfreg(node._left, regs(0));
            node._right = genfreg(node._right, regs(1));
            Operand pseudo = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
            Operand pseudo1 = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._right._operand));
            Operand pseudo2 = _of.getPseudo(regs(0));
            node._operand = _of.getPseudo(_of.ANYINTREG);
            armInstruction call = _compiler.addStubCall(_of.relocated(58));
            call.reads(pseudo);
            call.reads(pseudo1);
            call.writes(pseudo2);
            call.trashes(_of, regs(1));
            call.trashes(_of, regs(2));
            call.trashes(_of, regs(3));
            call.trashes(_of, regs(12));
            _compiler.addInsn(new armInstruction((short) 38, node._operand, pseudo2));
            node.lhs = 8;
            break;
        }

        case 62: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._right = genreg(node._right, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._right._operand));
            _compiler.addInsn(new armInstruction((short) 12, node._operand, pseudo, pseudo1));
            node.lhs = 8;
            break;
        }

        case 63: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._right = genreg(node._right, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._right._operand));
            _compiler.addInsn(new armInstruction((short) 58, node._operand, pseudo, pseudo1));
            node.lhs = 8;
            break;
        }

        case 64: {
            node._left = genfreg(node._left, regs(0));
            node._right = genfreg(node._right, regs(1));
            Operand pseudo = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
            Operand pseudo1 = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._right._operand));
            Operand pseudo2 = _of.getPseudo(regs(0));
            node._operand = _of.getPseudo(_of.ANYINTREG);
            armInstruction call = _compiler.addStubCall(_of.relocated(59));
            call.reads(pseudo);
            call.reads(pseudo1);
            call.writes(pseudo2);
            call.trashes(_of, regs(1));
            call.trashes(_of, regs(2));
            call.trashes(_of, regs(3));
            call.trashes(_of, regs(12));
            _compiler.addInsn(new armInstruction((short) 38, node._operand, pseudo2));
            node.lhs = 8;
            break;
        }

        // The helper takes one word in regs(0) and returns two words in regs(0) and regs(1).
        case 65: {
            node._left = genfreg(node._left, regs(0));
            Operand pseudo = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
            Operand pseudo1 = _of.getPseudo(regs(1));
            Operand pseudo2 = _of.getPseudo(regs(0));
            // getLongReg allocates the _operand/_operandHi pair before the copies are emitted,
            // since the copies below write into it.
            getLongReg(node, _of.ANYINTREG, dst);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            armInstruction call = _compiler.addStubCall(_of.relocated(56));
            call.reads(pseudo);
            call.writes(pseudo1);
            call.writes(pseudo2);
            call.trashes(_of, regs(2));
            call.trashes(_of, regs(3));
            call.trashes(_of, regs(12));
            // Which returned register holds the high word depends on byte order. On big-endian
            // targets regs(0) carries the high half, and on little-endian targets it carries the
            // low half.
            if (big_endian) {
                _compiler.addInsn(new armInstruction((short) 38, node._operandHi, pseudo2));
                _compiler.addInsn(new armInstruction((short) 38, node._operand, pseudo1));
            }
            else {
                _compiler.addInsn(new armInstruction((short) 38, node._operand, pseudo2));
                _compiler.addInsn(new armInstruction((short) 38, node._operandHi, pseudo1));
            }
            node.lhs = 8;
            break;
        }

        case 66: {
            node._left._left = genreg(node._left._left, dst);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            _compiler.addInsn(new armInstruction((short) 30, node._operand, node._left._left._operand));
            node.lhs = 8;
            break;
        }

        case 67: {
            node._left = genreg(node._left, dst);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            _compiler.addInsn(new armInstruction((short) 29, node._operand,
                _of.baseOffset(node._left._operand, 0)));
            node.lhs = 8;
            break;
        }

        // This is a pc-relative load. The base is regs(15) and the constant is placed inline.
        // addInlineConstantUse ties the load to its pool entry so the offset can be fixed up once
        // the pool is laid out.
        case 68: {
            Instruction cpe = getconstant(node._cpf);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            armInstruction load;
            _compiler.addInsn(load = new armInstruction((short) 29, pseudo,
                _of.baseOffset(regs(15), 0),
                _of.inlineConstant(cpe)));
            _of.addInlineConstantUse(load, cpe);
            node._operand = pseudo;
            node.lhs = 8;
            break;
        }

        // The two-word load emits low then high from the paired address operand that
        // genlbaseoffset produced.
        case 69: {
            node._left = genlbaseoffset(node._left, _of.ANYPTRREG);
            getLongReg(node, _of.ANYINTREG, dst);
            _compiler.addInsn(new armInstruction((short) 29, node._operand, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 29, node._operandHi, node._left._operandHi));
            node.lhs = 8;
            break;
        }

        case 70: {
            node._left = genbaseoffsetshort(node._left, _of.ANYPTRREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            _compiler.addInsn(new armInstruction((short) 33, node._operand, node._left._operand));
            node.lhs = 8;
            break;
        }

        case 71: {
            node._left = genbaseplusindex(node._left, _of.ANYPTRREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            _compiler.addInsn(new armInstruction((short) 33, node._operand, node._left._operand));
            node.lhs = 8;
            break;
        }

        case 72: {
            node._left = genreg(node._left, dst);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            _compiler.addInsn(new armInstruction((short) 33, node._operand, node._left._operand));
            node.lhs = 8;
            break;
        }

        case 73: {
            node._left = genreg(node._left, dst);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, node._operand, _of.regllimm(pseudo, 16)));
            _compiler.addInsn(new armInstruction((short) 38, node._operand, _of.regarimm(node._operand, 16)));
            node.lhs = 8;
            break;
        }

        case 74: {
            node._left._left = genbaseplusindex(node._left._left, _of.ANYPTRREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            _compiler.addInsn(new armInstruction((short) 30, node._operand, node._left._left._operand));
            node.lhs = 8;
            break;
        }

        // A 64-bit constant is split into two 32-bit words. For example, 0x0000000700000007 gives
        // low = high = 7.
        case 75: {
            getLongReg(node, _of.ANYINTREG, dst);
            int low  = (int) node._value;
            int high = (int) (node._value >> 32);
            // When both halves are equal, one register and one load serve both, so _operandHi
            // aliases _operand.
            if (low == high) {
                node._operandHi = node._operand;
                loadconst32(node._operand, low);
            }
            else {
                loadconst32(node._operand, low);
                loadconst32(node._operandHi, high);
            }
            node.lhs = 8;
            break;
        }

        // Two-word operations work on each half separately. The halves are copied into fresh
        // pseudos first so the source operands are not overwritten.
        case 76: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._right = genreg(node._right, _of.ANYINTREG);
            getLongReg(node, _of.ANYINTREG, dst);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo3 = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._left._operandHi));
            _compiler.addInsn(new armInstruction((short) 38, pseudo2, node._right._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo3, node._right._operandHi));
            // The low and high halves use different opcodes, which lets the carry from the low
            // half reach the high half.
            _compiler.addInsn(new armInstruction((short) 78, node._operand, pseudo, pseudo2));
            _compiler.addInsn(new armInstruction((short) 10, node._operandHi, pseudo1, pseudo3));
            node.lhs = 8;
            break;
        }

        case 77:
            node._left = genvreg(node._left, _of.ANYPTRREG);
            node._operand = node._left._operand;
            node.lhs = 8;
            break;

        // Using regs(13) directly marks the method as needing the C stack. usesCStack has to be
        // set before later passes read it.
        case 78:
            _compiler.usesCStack = true;
            node._operand = regs(13);
            node.lhs = 8;
            break;

        case 79: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._right = genreg(node._right, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._right._operand));
            _compiler.addInsn(new armInstruction((short) 58, node._operand, pseudo, pseudo1));
            node.lhs = 8;
            break;
        }

        // A type-0 constant gets a pointer-class pseudo, marked true, so the value is tracked as a
        // pointer. Any other type gets a plain integer pseudo.
        case 80:
            if (node._type == 0) {
                node._operand = _of.getPseudo(_of.ANYPTRREG, (byte) 4, dst, true);
            }
            else {
                node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            }
            loadconst32(node._operand, (int) node._value);
            node.lhs = 8;
            break;

        case 81: {
            node._left = genbaseoffset(node._left, _of.ANYPTRREG);
            node._operand = _of.getPseudo(_of.ANYPTRREG, (byte) 4, dst, true);
            _compiler.addInsn(new armInstruction((short) 29, node._operand, node._left._operand));
            node.lhs = 8;
            break;
        }

        case 82: {
            Instruction cpe = getconstant(node._cpf);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            armInstruction load;
            _compiler.addInsn(load = new armInstruction((short) 29, pseudo,
                _of.baseOffset(regs(15), 0),
                _of.inlineConstant(cpe)));
            _of.addInlineConstantUse(load, cpe);
            node._operand = pseudo;
            node.lhs = 8;
            break;
        }

        case 83: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._right = genreg(node._right, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._right._operand));
            _compiler.addInsn(new armInstruction((short) 42, node._operand, pseudo, pseudo1));
            node.lhs = 8;
            break;
        }

        // This is an allocation-style stub call. The left operand goes in regs(1) and the right in
        // regs(0), and the pointer result returns in regs(0). trashPTemps records the clobbering
        // of pointer temporaries across the call.
        case 84: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._right = genreg(node._right, _of.ANYINTREG);
            getLongReg(node, _of.ANYINTREG, dst);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo3 = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._left._operandHi));
            _compiler.addInsn(new armInstruction((short) 38, pseudo2, node._right._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo3, node._right._operandHi));
            _compiler.addInsn(new armInstruction((short) 79, node._operand, pseudo, pseudo2));
            _compiler.addInsn(new armInstruction((short) 47, node._operandHi, pseudo1, pseudo3));
            node.lhs = 8;
            break;
        }

        case 85: {
            node._left = genreg(node._left, regs(1));
            node._right = genreg(node._right, regs(0));
            Operand pseudo = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
            Operand pseudo1 = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
            Operand pseudo2 = _of.getPseudo(regs(0), (byte) 4, regs(0), true);
            node._operand = _of.getPseudo(_of.ANYPTRREG, (byte) 4, _of.ANYPTRREG, true);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._right._operand));
            armInstruction call = _compiler.addStubCall(_of.relocated(77));
            call.trashes(_of, regs(1));
            call.trashes(_of, regs(2));
            call.trashes(_of, regs(3));
            call.trashes(_of, regs(12));
            call.reads(pseudo1);
            call.reads(pseudo);
            call.writes(pseudo2);
            trashPTemps(call);
            _compiler.addInsn(new armInstruction((short) 38, node._operand, pseudo2));
            node.lhs = 8;
            break;
        }

        // Both halves get the same one-word operation, with no link between the low and high
        // words.
        case 86: {
            node._left = genreg(node._left, _of.ANYINTREG);
            getLongReg(node, _of.ANYINTREG, dst);
            _compiler.addInsn(new armInstruction((short) 43, node._operand, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 43, node._operandHi, node._left._operandHi));
            node.lhs = 8;
            break;
        }

        // This is the two-word multiply. The low result comes from one wide instruction, and the
        // cross terms are accumulated into the high word.
        case 87: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._right = genreg(node._right, _of.ANYINTREG);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo3 = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            // The high halves land in pseudo2 and pseudo3, not pseudo1, which breaks the order
            // used by the neighbouring rules. The later instructions depend on this assignment.
            _compiler.addInsn(new armInstruction((short) 38, pseudo2, node._left._operandHi));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._right._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo3, node._right._operandHi));
            Operand pseudo4 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo5 = _of.getPseudo(_of.ANYINTREG);
            getLongReg(node, _of.ANYINTREG, dst);
            _compiler.addInsn(new armInstruction((short) 65, node._operand, pseudo4, pseudo, pseudo1));
            _compiler.addInsn(new armInstruction((short) 37, pseudo5, pseudo, pseudo3, pseudo4));
            _compiler.addInsn(new armInstruction((short) 37, node._operandHi, pseudo1, pseudo2, pseudo5));
            node.lhs = 8;
            break;
        }

        // This is the two-word helper with a divisor check. Both halves of the right operand are
        // tested first. The conditional stub call is emitted between
        // start/endConditionalInstructions, so it runs only under the condition set by the test,
        // and the helper itself is never reached in that case.
        case 88: {
            genreg(node._left, regs(0));
            genreg(node._right, regs(2));
            Operand pseudo = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
            Operand pseudo1 = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
            Operand pseudo2 = _of.getPseudo(regs(3), (byte) 4, regs(3), false);
            Operand pseudo3 = _of.getPseudo(regs(2), (byte) 4, regs(2), false);
            Operand pseudo4 = _of.getPseudo(_of.ANYINTREG);
            // The test reads the right operand's halves before they are copied into fixed
            // registers.
            _compiler.addInsn(new armInstruction((short) 80, pseudo4, node._right._operand,
                node._right._operandHi));
            _compiler.startConditionalInstructions(0);
            _compiler.addStubCall(_of.relocated(18));
            _compiler.endConditionalInstructions();
            Operand pseudo5 = _of.getPseudo(regs(1));
            Operand pseudo6 = _of.getPseudo(regs(0));
            getLongReg(node, _of.ANYINTREG, dst);
            // Argument words are arranged by byte order. Little-endian targets swap the high and
            // low halves into regs(1)/(0) and regs(3)/(2).
            if (big_endian) {
                _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
                _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._left._operandHi));
                _compiler.addInsn(new armInstruction((short) 38, pseudo2, node._right._operand));
                _compiler.addInsn(new armInstruction((short) 38, pseudo3, node._right._operandHi));
            }
            else {
                _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operandHi));
                _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._left._operand));
                _compiler.addInsn(new armInstruction((short) 38, pseudo2, node._right._operandHi));
                _compiler.addInsn(new armInstruction((short) 38, pseudo3, node._right._operand));
            }
            armInstruction call = _compiler.addStubCall(_of.relocated(28));
            call.reads(pseudo);
            call.reads(pseudo1);
            call.reads(pseudo2);
            call.reads(pseudo3);
            call.writes(pseudo6);
            call.writes(pseudo5);
            call.trashes(_of, regs(2));
            call.trashes(_of, regs(3));
            call.trashes(_of, regs(12));
            // The results are unswapped by byte order, mirroring the argument setup.
            if (big_endian) {
                _compiler.addInsn(new armInstruction((short) 38, node._operandHi, pseudo6));
                _compiler.addInsn(new armInstruction((short) 38, node._operand, pseudo5));
            }
            else {
                _compiler.addInsn(new armInstruction((short) 38, node._operand, pseudo6));
                _compiler.addInsn(new armInstruction((short) 38, node._operandHi, pseudo5));
            }
            node.lhs = 8;
            break;
        }

        // This matches rule 88 with a different helper. Its fixed-register pseudos are created
        // before the guard instead of after.
        case 89: {
            node._left = genreg(node._left, regs(0));
            node._right = genreg(node._right, regs(2));
            Operand pseudo = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
            Operand pseudo1 = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
            Operand pseudo2 = _of.getPseudo(regs(3), (byte) 4, regs(3), false);
            Operand pseudo3 = _of.getPseudo(regs(2), (byte) 4, regs(2), false);
            Operand pseudo4 = _of.getPseudo(regs(1));
            Operand pseudo5 = _of.getPseudo(regs(0));
            getLongReg(node, _of.ANYINTREG, dst);
            Operand pseudo6 = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 80, pseudo6, node._right._operand,
                node._right._operandHi));
            _compiler.startConditionalInstructions(0);
            _compiler.addStubCall(_of.relocated(18));
            _compiler.endConditionalInstructions();
            if (big_endian) {
                _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
                _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._left._operandHi));
                _compiler.addInsn(new armInstruction((short) 38, pseudo2, node._right._operand));
                _compiler.addInsn(new armInstruction((short) 38, pseudo3, node._right._operandHi));
            }
            else {
                _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operandHi));
                _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._left._operand));
                _compiler.addInsn(new armInstruction((short) 38, pseudo2, node._right._operandHi));
                _compiler.addInsn(new armInstruction((short) 38, pseudo3, node._right._operand));
            }
            armInstruction call = _compiler.addStubCall(_of.relocated(25));
            call.reads(pseudo);
            call.reads(pseudo1);
            call.reads(pseudo2);
            call.reads(pseudo3);
            call.writes(pseudo5);
            call.writes(pseudo4);
            call.trashes(_of, regs(2));
            call.trashes(_of, regs(3));
            call.trashes(_of, regs(12));
            if (big_endian) {
                _compiler.addInsn(new armInstruction((short) 38, node._operandHi, pseudo5));
                _compiler.addInsn(new armInstruction((short) 38, node._operand, pseudo4));
            }
            else {
                _compiler.addInsn(new armInstruction((short) 38, node._operand, pseudo5));
                _compiler.addInsn(new armInstruction((short) 38, node._operandHi, pseudo4));
            }
            node.lhs = 8;
            break;
        }

        // The low half uses one opcode and the high half another, both with constant 0, so the two
        // halves are chained.
        case 90: {
            node._left = genreg(node._left, dst);
            getLongReg(node, _of.ANYINTREG, dst);
            _compiler.addInsn(new armInstruction((short) 81, node._operand, node._left._operand,
                _of.constant(0)));
            _compiler.addInsn(new armInstruction((short) 46, node._operandHi, node._left._operandHi,
                _of.constant(0)));
            node.lhs = 8;
            break;
        }

        case 91: {
            node._left = genbaseoffset(node._left, _of.ANYPTRREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            _compiler.addInsn(new armInstruction((short) 29, node._operand, node._left._operand));
            node.lhs = 8;
            break;
        }

        case 92: {
            node._left = genbaseplusindex(node._left, _of.ANYPTRREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            _compiler.addInsn(new armInstruction((short) 29, node._operand, node._left._operand));
            node.lhs = 8;
            break;
        }

        case 93:
            node = gennzreg(node, _of.ANYINTREG);
            node._operand = node._operand;
            node.lhs      = 8;
            break;

        case 94: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._right = genreg(node._right, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._right._operand));
            _compiler.addInsn(new armInstruction((short) 11, node._operand, pseudo, pseudo1));
            node.lhs = 8;
            break;
        }

        case 95: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._right = genreg(node._right, _of.ANYINTREG);
            getLongReg(node, _of.ANYINTREG, dst);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo3 = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._left._operandHi));
            _compiler.addInsn(new armInstruction((short) 38, pseudo2, node._right._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo3, node._right._operandHi));
            _compiler.addInsn(new armInstruction((short) 24, node._operand, pseudo, pseudo2));
            _compiler.addInsn(new armInstruction((short) 24, node._operandHi, pseudo1, pseudo3));
            node.lhs = 8;
            break;
        }

        case 96: {
            node._left = genbaseplusindex(node._left, _of.ANYPTRREG);
            node._operand = _of.getPseudo(_of.ANYPTRREG, (byte) 4, dst, true);
            _compiler.addInsn(new armInstruction((short) 29, node._operand, node._left._operand));
            node.lhs = 8;
            break;
        }

        // The value is copied out of the numbered register into a pseudo, so the fixed register
        // stays free. Rule 98 instead uses the register directly.
        case 97: {
            node._operand = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, node._operand, regs(0L + node._left._value)));
            node.lhs = 8;
            break;
        }

        case 98:
            node._operand = regs(0L + node._left._value);
            node.lhs = 8;
            break;

        case 99: {
            node._left = genbaseoffsetshort(node._left, _of.ANYPTRREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            _compiler.addInsn(new armInstruction((short) 34, node._operand, node._left._operand));
            node.lhs = 8;
            break;
        }

        case 100: {
            node._left._left = genbaseoffsetshort(node._left._left, _of.ANYPTRREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            _compiler.addInsn(new armInstruction((short) 32, node._operand, node._left._left._operand));
            node.lhs = 8;
            break;
        }

        case 101: {
            node._left = genbaseoffsetshort(node._left, _of.ANYPTRREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            _compiler.addInsn(new armInstruction((short) 32, node._operand, node._left._operand));
            node.lhs = 8;
            break;
        }

        case 102: {
            node._left = genbaseplusindex(node._left, _of.ANYPTRREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            _compiler.addInsn(new armInstruction((short) 34, node._operand, node._left._operand));
            node.lhs = 8;
            break;
        }

        case 103: {
            node._left._left = genbaseplusindex(node._left._left, _of.ANYPTRREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            _compiler.addInsn(new armInstruction((short) 32, node._operand, node._left._left._operand));
            node.lhs = 8;
            break;
        }

        case 104: {
            node._left = genbaseplusindex(node._left, _of.ANYPTRREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            _compiler.addInsn(new armInstruction((short) 32, node._operand, node._left._operand));
            node.lhs = 8;
            break;
        }

        case 105: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._right = genreg(node._right, _of.ANYINTREG);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo3 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo4 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo5 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo6 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo7 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo8 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo9 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo10 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo11 = _of.getPseudo(_of.ANYINTREG);
            getLongReg(node, _of.ANYINTREG, dst);
            _compiler.addInsn(new armInstruction((short) 38, pseudo6, node._left._operand));
            // The 64-bit shift is built from 32-bit pieces. The count is first reduced with 63 and
            // then compared against 32, so counts below and at or above 32 both yield the correct
            // word movement. For example, a count of 40 gives a high word equal to the low word
            // shifted by 8, and a low word of 0.
            _compiler.addInsn(new armInstruction((short) 38, pseudo8, node._left._operandHi));
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._right._operand));
            _compiler.addInsn(new armInstruction((short) 12, pseudo1, pseudo, _of.constant(63)));
            _compiler.addInsn(new armInstruction((short) 45, pseudo2, pseudo1, _of.constant(32)));
            _compiler.addInsn(new armInstruction((short) 38, pseudo9, _of.regllreg(pseudo8, pseudo1)));
            _compiler.addInsn(new armInstruction((short) 38, pseudo4, _of.reglrreg(pseudo6, pseudo2)));
            _compiler.addInsn(new armInstruction((short) 44, pseudo10, pseudo9, pseudo4));
            _compiler.addInsn(new armInstruction((short) 58, pseudo3, pseudo1, _of.constant(32)));
            _compiler.addInsn(new armInstruction((short) 38, pseudo5, _of.regllreg(pseudo6, pseudo3)));
            _compiler.addInsn(new armInstruction((short) 44, pseudo11, pseudo10, pseudo5));
            _compiler.addInsn(new armInstruction((short) 38, pseudo7, _of.regllreg(pseudo6, pseudo1)));
            _compiler.addInsn(new armInstruction((short) 38, node._operand, pseudo7));
            _compiler.addInsn(new armInstruction((short) 38, node._operandHi, pseudo11));
            node.lhs = 8;
            break;
        }

        case 106: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._right = genreg(node._right, _of.ANYINTREG);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo3 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo4 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo5 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo6 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo7 = _of.getPseudo(_of.ANYINTREG);
            getLongReg(node, _of.ANYINTREG, dst);
            _compiler.addInsn(new armInstruction((short) 38, pseudo4, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo7, node._left._operandHi));
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._right._operand));
            // The right shift mirrors rule 105, moving bits from the high word into the low word.
            _compiler.addInsn(new armInstruction((short) 12, pseudo1, pseudo, _of.constant(63)));
            _compiler.addInsn(new armInstruction((short) 45, pseudo2, pseudo1, _of.constant(32)));
            _compiler.addInsn(new armInstruction((short) 38, pseudo5, _of.reglrreg(pseudo4, pseudo1)));
            _compiler.addInsn(new armInstruction((short) 44, pseudo6, pseudo5, _of.regllreg(pseudo7, pseudo2)));
            _compiler.addInsn(new armInstruction((short) 58, pseudo3, pseudo1, _of.constant(32)));
            _compiler.addInsn(new armInstruction((short) 44, node._operand, pseudo6,
                _of.reglrreg(pseudo7, pseudo3)));
            _compiler.addInsn(new armInstruction((short) 38, node._operandHi, _of.reglrreg(pseudo7, pseudo1)));
            node.lhs = 8;
            break;
        }

        case 107: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._right = genreg(node._right, _of.ANYINTREG);
            getLongReg(node, _of.ANYINTREG, dst);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo3 = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._left._operandHi));
            _compiler.addInsn(new armInstruction((short) 38, pseudo2, node._right._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo3, node._right._operandHi));
            _compiler.addInsn(new armInstruction((short) 12, node._operand, pseudo, pseudo2));
            _compiler.addInsn(new armInstruction((short) 12, node._operandHi, pseudo1, pseudo3));
            node.lhs = 8;
            break;
        }

        case 108: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._right = genreg(node._right, _of.ANYINTREG);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo3 = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._left._operandHi));
            _compiler.addInsn(new armInstruction((short) 38, pseudo2, node._right._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo3, node._right._operandHi));
            // compareLong takes the high words first and the low words second, for left and right
            // respectively, and returns the result operand.
            node._operand = compareLong(pseudo1, pseudo, pseudo3, pseudo2);
            node.lhs = 8;
            break;
        }

        case 109: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._right = genreg(node._right, _of.ANYINTREG);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._right._operand));
            node._operand = _of.getPseudo(_of.ANYINTREG);
            // The divisor is tested, and the conditional stub call is guarded, before divide is
            // emitted, so the division never runs on the guarded value.
            _compiler.addInsn(new armInstruction((short) 23, pseudo1, _of.constant(0)));
            _compiler.startConditionalInstructions(0);
            _compiler.addStubCall(_of.relocated(18));
            _compiler.endConditionalInstructions();
            divide(node._operand, pseudo, pseudo1);
            node.lhs = 8;
            break;
        }

        case 110: {
            node._left = genreg(node._left, _of.ANYINTREG);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            // The right operand is a constant, so modcon can specialise the remainder for it. Only
            // the low 32 bits of _value are passed.
            node._operand = modcon(pseudo, (int) node._right._value, dst);
            node.lhs = 8;
            break;
        }

        // The remainder is computed as left minus quotient times divisor. For example, 7 and 3
        // give quotient 2, then 2*3 = 6, then 7-6 = 1.
        case 111: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._right = genreg(node._right, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._right._operand));
            divide(node._operand, pseudo, pseudo1);
            Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo3 = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            _compiler.addInsn(new armInstruction((short) 42, pseudo2, node._operand, pseudo1));
            _compiler.addInsn(new armInstruction((short) 58, pseudo3, pseudo, pseudo2));
            node._operand = pseudo3;
            node.lhs = 8;
            break;
        }

        // The remainder is computed as in rule 111, but preceded by the divisor test and guarded
        // stub call.
        case 112: {
            node._operand = _of.getPseudo(_of.ANYINTREG);
            node._right = genreg(node._right, _of.ANYINTREG);
            node._left = genreg(node._left, _of.ANYINTREG);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._right._operand));
            _compiler.addInsn(new armInstruction((short) 23, pseudo1, _of.constant(0), _of.constant(0)));
            _compiler.startConditionalInstructions(0);
            _compiler.addStubCall(_of.relocated(18));
            _compiler.endConditionalInstructions();
            divide(node._operand, pseudo, pseudo1);
            Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo3 = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            _compiler.addInsn(new armInstruction((short) 42, pseudo2, node._operand, pseudo1));
            _compiler.addInsn(new armInstruction((short) 58, pseudo3, pseudo, pseudo2));
            node._operand = pseudo3;
            node.lhs = 8;
            break;
        }

        case 113: {
            node._left = genreg(node._left, dst);
            node._right = genreg(node._right, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._right._operand));
            Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 12, pseudo2, pseudo1, _of.constant(31)));
            _compiler.addInsn(new armInstruction((short) 38, node._operand, _of.regllreg(pseudo, pseudo2)));
            node.lhs = 8;
            break;
        }

        // A shift up by 24 and back down by 24 keeps only the low byte, extended from bit 7. For
        // example, 0x1FF becomes 0xFF, then -1.
        case 114: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, node._operand, _of.regllimm(pseudo, 24)));
            _compiler.addInsn(new armInstruction((short) 38, node._operand, _of.regarimm(node._operand, 24)));
            node.lhs = 8;
            break;
        }

        case 115: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._right = genreg(node._right, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._right._operand));
            Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 12, pseudo2, pseudo1, _of.constant(31)));
            _compiler.addInsn(new armInstruction((short) 38, node._operand, _of.regarreg(pseudo, pseudo2)));
            node.lhs = 8;
            break;
        }

        case 116: {
            node._left = genreg(node._left, regs(0));
            node._right = genreg(node._right, regs(1));
            Operand pseudo = _of.getPseudo(regs(1), (byte) 4, regs(1), true);
            Operand pseudo1 = _of.getPseudo(regs(0), (byte) 4, regs(0), true);
            Operand pseudo2 = _of.getPseudo(regs(0));
            node._operand = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._right._operand));
            armInstruction call = _compiler.addStubCall(_of.relocated(82));
            call.trashes(_of, regs(1));
            call.trashes(_of, regs(2));
            call.trashes(_of, regs(3));
            call.trashes(_of, regs(12));
            call.reads(pseudo1);
            call.reads(pseudo);
            call.writes(pseudo2);
            trashPTemps(call);
            _compiler.addInsn(new armInstruction((short) 38, node._operand, pseudo2));
            node.lhs = 8;
            break;
        }

        // The constant count is masked with 0x1f, so it stays between 0 and 31. For example, a
        // count of 33 shifts by 1.
        case 117: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, node._operand,
                _of.reglrimm(pseudo, (int) (node._right._value & 0x1fL))));
            node.lhs = 8;
            break;
        }

        case 118: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._right = genreg(node._right, _of.ANYINTREG);
            getLongReg(node, _of.ANYINTREG, dst);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo3 = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._left._operandHi));
            _compiler.addInsn(new armInstruction((short) 38, pseudo2, node._right._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo3, node._right._operandHi));
            _compiler.addInsn(new armInstruction((short) 44, node._operand, pseudo, pseudo2));
            _compiler.addInsn(new armInstruction((short) 44, node._operandHi, pseudo1, pseudo3));
            node.lhs = 8;
            break;
        }

        case 119: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, node._operand,
                _of.regarimm(pseudo, (int) (node._right._value & 0x1fL))));
            node.lhs = 8;
            break;
        }

        // regs(14) is copied into a pseudo so later calls that overwrite it do not lose the value.
        case 120: {
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, regs(14)));
            node._operand = pseudo;
            node.lhs      = 8;
            break;
        }

        // On big-endian targets the loaded word is used as is. Otherwise the bytes are rearranged
        // with shifts and combines into a new pseudo.
        case 121: {
            node._left._left = genbaseplusindex(node._left._left, _of.ANYPTRREG);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG, (byte) 4, _of.ANYINTREG, false);
            _compiler.addInsn(new armInstruction((short) 32, pseudo, node._left._left._operand));
            if (big_endian) {
                node._operand = pseudo;
            }
            else {
                Operand pseudo1 = _of.getPseudo(_of.ANYINTREG, (byte) 4, _of.ANYINTREG, false);
                _compiler.addInsn(new armInstruction((short) 38, pseudo1, _of.regllimm(pseudo, 24)));
                Operand pseudo2 = _of.getPseudo(_of.ANYINTREG, (byte) 4, _of.ANYINTREG, false);
                _compiler.addInsn(new armInstruction((short) 38, pseudo2, _of.reglrimm(pseudo, 8)));
                Operand pseudo3 = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
                _compiler.addInsn(new armInstruction((short) 44, pseudo3, pseudo2, _of.regarimm(pseudo1, 16)));
                node._operand = pseudo3;
            }
            node.lhs = 8;
            break;
        }

        case 122: {
            node._left = genfreg(node._left, regs(0));
            Operand pseudo = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
            Operand pseudo1 = _of.getPseudo(regs(0));
            node._operand = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            armInstruction call = _compiler.addStubCall(_of.relocated(54));
            call.reads(pseudo);
            call.writes(pseudo1);
            call.trashes(_of, regs(1));
            call.trashes(_of, regs(2));
            call.trashes(_of, regs(3));
            call.trashes(_of, regs(12));
            _compiler.addInsn(new armInstruction((short) 38, node._operand, pseudo1));
            node.lhs = 8;
            break;
        }

        // The byte rearrangement applies only on little-endian targets, and big-endian targets
        // pass the value through unchanged. The sequence combines rotated copies of the source
        // with a 255 constant to move each byte.
        case 123: {
            node._left = genreg(node._left, dst);
            Operand src = node._left._operand;
            if (big_endian) {
                node._operand = src;
            }
            else {
                Operand pseudo = _of.getPseudo(_of.ANYINTREG, (byte) 4, _of.ANYINTREG, false);
                Operand pseudo1 = _of.getPseudo(_of.ANYINTREG, (byte) 4, _of.ANYINTREG, false);
                Operand pseudo2 = _of.getPseudo(_of.ANYINTREG, (byte) 4, _of.ANYINTREG, false);
                Operand pseudo3 = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
                _compiler.addInsn(new armInstruction((short) 24, pseudo, src, _of.regrrimm(src, 16)));
                _compiler.addInsn(new armInstruction((short) 15, pseudo1, pseudo, _of.constant(255),
                    _of.constant(16)));
                _compiler.addInsn(new armInstruction((short) 38, pseudo2, _of.regrrimm(src, 8)));
                _compiler.addInsn(new armInstruction((short) 24, pseudo3, pseudo2, _of.reglrimm(pseudo1, 8)));
                node._operand = pseudo3;
            }
            node.lhs = 8;
            break;
        }

        // The two-word operand is passed in regs(0)/(1) and a one-word result comes back in
        // regs(0).
        case 124: {
            node._left = genfreg(node._left, _of.ANYINTREG);
            Operand pseudo = _of.getPseudo(regs(0));
            Operand pseudo1 = _of.getPseudo(regs(1));
            Operand pseudo2 = _of.getPseudo(regs(0));
            node._operand = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._left._operandHi));
            armInstruction call = _compiler.addStubCall(_of.relocated(66));
            call.reads(pseudo);
            call.reads(pseudo1);
            call.writes(pseudo2);
            call.trashes(_of, regs(1));
            call.trashes(_of, regs(2));
            call.trashes(_of, regs(3));
            call.trashes(_of, regs(12));
            _compiler.addInsn(new armInstruction((short) 38, node._operand, pseudo2));
            node.lhs = 8;
            break;
        }

        case 125: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._right = genreg(node._right, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._right._operand));
            _compiler.addInsn(new armInstruction((short) 24, node._operand, pseudo, pseudo1));
            node.lhs = 8;
            break;
        }

        case 126: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._right = genreg(node._right, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._right._operand));
            _compiler.addInsn(new armInstruction((short) 44, node._operand, pseudo, pseudo1));
            node.lhs = 8;
            break;
        }

        // The high word is copied first, into regs(1), and then the low word into regs(0). The
        // result pair is unswapped by byte order as in rule 65.
        case 127: {
            node._left = genfreg(node._left, regs(0));
            Operand pseudo = _of.getPseudo(regs(0));
            Operand pseudo1 = _of.getPseudo(regs(1));
            getLongReg(node, _of.ANYINTREG, dst);
            Operand pseudo2 = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
            Operand pseudo3 = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
            _compiler.addInsn(new armInstruction((short) 38, pseudo3, node._left._operandHi));
            _compiler.addInsn(new armInstruction((short) 38, pseudo2, node._left._operand));
            armInstruction call = _compiler.addStubCall(_of.relocated(68));
            call.reads(pseudo2);
            call.reads(pseudo3);
            call.writes(pseudo);
            call.writes(pseudo1);
            call.trashes(_of, regs(2));
            call.trashes(_of, regs(3));
            call.trashes(_of, regs(12));
            if (big_endian) {
                _compiler.addInsn(new armInstruction((short) 38, node._operandHi, pseudo));
                _compiler.addInsn(new armInstruction((short) 38, node._operand, pseudo1));
            }
            else {
                _compiler.addInsn(new armInstruction((short) 38, node._operand, pseudo));
                _compiler.addInsn(new armInstruction((short) 38, node._operandHi, pseudo1));
            }
            node.lhs = 8;
            break;
        }

        // The left value is stored at offset -4 from regs(9) before the call, and the constant
        // goes in regs(0). The stub's pointer result is then copied out of regs(0).
        case 128: {
            genreg(node._left, _of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 53, node._left._operand, _of.baseOffset(regs(9), -4)));
            Operand pseudo = _of.getPseudo(regs(0));
            loadconst32(pseudo, (int) node._right._value);
            Operand pseudo1 = _of.getPseudo(regs(0), (byte) 4, regs(0), true);
            node._operand = _of.getPseudo(_of.ANYPTRREG, (byte) 4, _of.ANYPTRREG, true);
            armInstruction call = _compiler.addStubCall(_of.relocated(13));
            call.trashes(_of, regs(1));
            call.trashes(_of, regs(2));
            call.trashes(_of, regs(3));
            call.trashes(_of, regs(12));
            call.reads(pseudo);
            call.writes(pseudo1);
            trashPTemps(call);
            _compiler.addInsn(new armInstruction((short) 38, node._operand, pseudo1));
            node.lhs = 8;
            break;
        }

        case 129:
            node._left = genvreg(node._left, _of.ANYINTREG);
            node._operand = node._left._operand;
            node.lhs = 8;
            break;

        case 130: {
            node._left = genreg(node._left, regs(0));
            Operand pseudo = _of.getPseudo(regs(0), (byte) 4, regs(0), true);
            Operand pseudo1 = _of.getPseudo(regs(0), (byte) 4, regs(0), true);
            node._operand = _of.getPseudo(_of.ANYPTRREG, (byte) 4, _of.ANYPTRREG, true);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            armInstruction call = _compiler.addStubCall(_of.relocated(23));
            call.trashes(_of, regs(1));
            call.trashes(_of, regs(2));
            call.trashes(_of, regs(3));
            call.trashes(_of, regs(12));
            call.reads(pseudo);
            call.writes(pseudo1);
            _compiler.addInsn(new armInstruction((short) 38, node._operand, pseudo1));
            node.lhs = 8;
            break;
        }

        case 131: {
            node._left = genreg(node._left, dst);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            _compiler.addInsn(new armInstruction((short) 38, node._operand, node._left._operand));
            node.lhs = 8;
            break;
        }

        case 132: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            _compiler.addInsn(new armInstruction((short) 43, node._operand, node._left._operand));
            node.lhs = 8;
            break;
        }

        case 133:
            node._left = genreg(node._left, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            op3((short) 58, node._operand, node._left._operand, (int) node._right._value);
            node.lhs = 8;
            break;

        case 134: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            divide(node._operand, pseudo, _of.constant((int) node._right._value));
            node.lhs = 8;
            break;
        }

        case 135:
            node._left = genreg(node._left, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            op3((short) 11, node._operand, node._left._operand, (int) node._right._value);
            node.lhs = 8;
            break;

        case 136: {
            node._left = genreg(node._left, dst);
            Operand src = node._left._operand;
            if (big_endian) {
                node._operand = src;
            }
            else {
                Operand pseudo = _of.getPseudo(_of.ANYINTREG, (byte) 4, _of.ANYINTREG, false);
                _compiler.addInsn(new armInstruction((short) 38, pseudo, _of.regllimm(src, 24)));
                Operand pseudo1 = _of.getPseudo(_of.ANYINTREG, (byte) 4, _of.ANYINTREG, false);
                _compiler.addInsn(new armInstruction((short) 12, pseudo1, src, _of.constant(255),
                    _of.constant(24)));
                Operand pseudo2 = _of.getPseudo(_of.ANYINTREG, (byte) 4, _of.ANYINTREG, false);
                _compiler.addInsn(new armInstruction((short) 38, pseudo2, _of.regarimm(pseudo, 16)));
                Operand pseudo3 = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
                _compiler.addInsn(new armInstruction((short) 44, pseudo3, pseudo2, _of.reglrimm(pseudo1, 8)));
                node._operand = pseudo3;
            }
            node.lhs = 8;
            break;
        }

        case 137:
            node._left = genreg(node._left, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            op3((short) 44, node._operand, node._left._operand, (int) node._right._value);
            node.lhs = 8;
            break;

        // The constant count is masked to 0 to 31 before it is encoded in the operand.
        case 138: {
            node._left = genreg(node._left, dst);
            int shift = (int) node._right._value & 0x1f;
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, node._operand, _of.regllimm(pseudo, shift)));
            node.lhs = 8;
            break;
        }

        case 139:
            node._left = genreg(node._left, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            op3((short) 24, node._operand, node._left._operand, (int) node._right._value);
            node.lhs = 8;
            break;

        // The value is widened from one word to two. The high word is the source shifted by 31,
        // which repeats the sign bit. For example, -5 gives a high word of -1, and 5 gives 0.
        case 140: {
            node._left = genreg(node._left, _of.ANYINTREG);
            getLongReg(node, _of.ANYINTREG, dst);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, node._operandHi, _of.regarimm(pseudo, 31)));
            _compiler.addInsn(new armInstruction((short) 38, node._operand, pseudo));
            node.lhs = 8;
            break;
        }

        // This is an arithmetic right shift on two words. The low word is built for counts below
        // 32. When the count is 32 or more, the comparison guards a replacement of the low word
        // with the high word shifted by count minus 32, and the high word then shifts by the full
        // count.
        case 141: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._right = genreg(node._right, _of.ANYINTREG);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo3 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo4 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo5 = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo6 = _of.getPseudo(_of.ANYINTREG);
            getLongReg(node, _of.ANYINTREG, dst);
            _compiler.addInsn(new armInstruction((short) 38, pseudo4, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo6, node._left._operandHi));
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._right._operand));
            _compiler.addInsn(new armInstruction((short) 12, pseudo1, pseudo, _of.constant(63)));
            _compiler.addInsn(new armInstruction((short) 45, pseudo2, pseudo1, _of.constant(32)));
            _compiler.addInsn(new armInstruction((short) 38, pseudo5, _of.reglrreg(pseudo4, pseudo1)));
            _compiler.addInsn(new armInstruction((short) 44, node._operand, pseudo5,
                _of.regllreg(pseudo6, pseudo2)));
            _compiler.addInsn(new armInstruction((short) 79, pseudo3, pseudo1, _of.constant(32)));
            // Only this one replacement of the low word is conditional. The high-word shift after
            // it always runs.
            _compiler.startConditionalInstructions(12);
            _compiler.addInsn(new armInstruction((short) 38, node._operand, _of.regarreg(pseudo6, pseudo3)));
            _compiler.endConditionalInstructions();
            _compiler.addInsn(new armInstruction((short) 38, node._operandHi, _of.regarreg(pseudo6, pseudo1)));
            node.lhs = 8;
            break;
        }

        case 142: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._right = genreg(node._right, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._right._operand));
            divide(node._operand, pseudo, pseudo1);
            node.lhs = 8;
            break;
        }

        case 143:
            node._left = genreg(node._left, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            op3((short) 12, node._operand, node._left._operand, (int) node._right._value);
            node.lhs = 8;
            break;

        case 144: {
            node._left = genreg(node._left, regs(0));
            node._right = genreg(node._right, regs(1));
            Operand pseudo = _of.getPseudo(regs(0), (byte) 4, regs(0), true);
            Operand pseudo1 = _of.getPseudo(regs(1), (byte) 4, regs(1), true);
            Operand pseudo2 = _of.getPseudo(regs(0), (byte) 4, regs(0), true);
            node._operand = _of.getPseudo(_of.ANYPTRREG, (byte) 4, _of.ANYPTRREG, true);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._right._operand));
            armInstruction call = _compiler.addStubCall(_of.relocated(17));
            call.reads(pseudo);
            call.reads(pseudo1);
            call.writes(pseudo2);
            call.trashes(_of, regs(1));
            call.trashes(_of, regs(2));
            call.trashes(_of, regs(3));
            call.trashes(_of, regs(12));
            trashPTemps(call);
            _compiler.addInsn(new armInstruction((short) 38, node._operand, pseudo2));
            node.lhs = 8;
            break;
        }

        // Two-word values live in consecutive numbered registers. _operandHi is the register after
        // _operand, so for a value at 4, the high word is at 5.
        case 145:
            node._operandHi = regs(0L + node._left._value + 1L);
            node._operand = regs(0L + node._left._value);
            node.lhs = 8;
            break;

        case 146:
            node._left = genvreg(node._left, _of.ANYINTREG);
            node._operand = node._left._operand;
            node._operandHi = node._left._operandHi;
            node.lhs = 8;
            break;

        case 147: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            _compiler.addInsn(new armInstruction((short) 45, node._operand, node._left._operand,
                _of.constant(0)));
            node.lhs = 8;
            break;
        }

        case 148: {
            node._left = genreg(node._left, regs(0));
            Operand pseudo = _of.getPseudo(regs(0), (byte) 4, regs(0), true);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            Operand pseudo1 = _of.getPseudo(regs(0), (byte) 4, regs(0), true);
            node._operand = _of.getPseudo(_of.ANYPTRREG, (byte) 4, _of.ANYPTRREG, true);
            armInstruction call = _compiler.addStubCall(_of.relocated(75));
            call.trashes(_of, regs(1));
            call.trashes(_of, regs(2));
            call.trashes(_of, regs(3));
            call.trashes(_of, regs(12));
            call.reads(pseudo);
            call.writes(pseudo1);
            trashPTemps(call);
            _compiler.addInsn(new armInstruction((short) 38, node._operand, pseudo1));
            node.lhs = 8;
            break;
        }

        case 149: {
            node._left = genreg(node._left, regs(0));
            node._right = genreg(node._right, regs(1));
            Operand pseudo = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
            Operand pseudo1 = _of.getPseudo(regs(0), (byte) 4, regs(0), true);
            Operand pseudo2 = _of.getPseudo(regs(0), (byte) 4, regs(0), true);
            node._operand = _of.getPseudo(_of.ANYPTRREG, (byte) 4, _of.ANYPTRREG, true);
            _compiler.addInsn(new armInstruction((short) 38, pseudo1, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._right._operand));
            armInstruction call = _compiler.addStubCall(_of.relocated(76));
            call.trashes(_of, regs(1));
            call.trashes(_of, regs(2));
            call.trashes(_of, regs(3));
            call.trashes(_of, regs(12));
            call.reads(pseudo1);
            call.reads(pseudo);
            call.writes(pseudo2);
            trashPTemps(call);
            _compiler.addInsn(new armInstruction((short) 38, node._operand, pseudo2));
            node.lhs = 8;
            break;
        }

        // Multiplication by a constant power of two becomes a left shift by its base-two log. For
        // example, 8 gives a shift of 3. The rule assumes _value is a power of two.
        case 150: {
            node._left = genreg(node._left, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, dst, false);
            Operand pseudo = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 38, pseudo, node._left._operand));
            _compiler.addInsn(new armInstruction((short) 38, node._operand,
                _of.regllimm(pseudo, logBaseTwo(node._right._value))));
            node.lhs = 8;
            break;
        }

        // Any rule number without a case means the labeller and this selector disagree, so code
        // generation stops.
        default:
            throw new InternalError("reg: no jburg rule for " + node);
        }
        return node;
    }

}

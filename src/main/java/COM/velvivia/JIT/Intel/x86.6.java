package COM.velvivia.JIT.Intel;
import COM.velvivia.JIT.DAGBytecodeVisitor;
import COM.velvivia.JIT.DAGNode;
import COM.velvivia.JIT.JITOffsets;
import COM.velvivia.JIT.Operand;

/**
 * Reduces labelled DAG nodes into IntelInstructions added to _compiler, taking operands from _of.
 * Where rr reaches a pseudo's last argument, the result follows the caller's preferred location.
 */
public final class x86 implements JITOffsets {

private IntelJITCompiler _compiler;
private IntelOperandFactory _of;

/**
 * This operand is returned by rule 144, which also sets usesCStack.
 */
private Operand _esp;

// Reduces a node to the reg nonterminal (lhs 10) using the rule the labeller chose
// for it; rr is the preferred location of the result.
DAGNode genreg(DAGNode node, Operand rr) {
    // A node already reduced to reg (lhs 10) is returned untouched, so a node shared by several
    // parents emits its code only once. This is why every case below must end by setting lhs to
    // 10.
    if (node.lhs == 10)
        return node;
    // _ruleNT_10 holds the rule chosen for the reg nonterminal. Rules 76 to 147 are handled.
    switch (node._ruleNT_10) {
        case 76:
            // Rules 76 and 77 emit no code. The child is not reduced here, so its _operand must
            // already be set, and the node aliases it.
            node._operand = node._left._operand;
            node.lhs = 10;
            break;
        case 77:
            node._operand = node._left._operand;
            node.lhs = 10;
            break;
        case 78:
            // Rule 78 reduces the child first, then aliases its operand.
            node._left = genreg(node._left, _of.ANYINTREG);
            node._operand = node._left._operand;
            node.lhs = 10;
            break;
        case 79:
            // This two-operand int shape is shared by rules 84, 87, 90 and 97. The left value is
            // copied into a fresh pseudo, and the second instruction names that pseudo, so the
            // child's operand is never its destination. rr is not used.
            node._left = genreg(node._left, _of.regs[0]);
            node._right = genmrc(node._right, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
            _compiler.addInsn(new IntelInstruction((short) 84, node._operand, node._left._operand));
            _compiler.addInsn(new IntelInstruction((short) 116, node._operand, node._right._operand));
            node.lhs = 10;
            break;
        case 80:
            node._left = genreg(node._left, _of.ANYINTREG);
            // Rules 80 and 81 run one instruction from the child's operand into a fresh pseudo
            // hinted toward rr.
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, rr);
            _compiler.addInsn(new IntelInstruction((short) 86, node._operand, node._left._operand));
            node.lhs = 10;
            break;
        case 81:
            node._left = genreg(node._left, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, rr);
            _compiler.addInsn(new IntelInstruction((short) 87, node._operand, node._left._operand));
            node.lhs = 10;
            break;
        case 82: {
            node._left = genreg(node._left, rr);
            Operand result = _of.getPseudo(_of.ANYINTREG, 4, rr);
            // The child's value is copied before instruction 162 acts on the copy in place, so the
            // child's operand keeps its value.
            move(result, node._left._operand);
            _compiler.addInsn(new IntelInstruction((short) 162, result));
            node._operand = result;
            node.lhs = 10;
            break;
        }
        case 83: {
            // runtime stub call with two pointer arguments
            node._left = genreg(node._left, _of.regs[5]);
            node._right = genreg(node._right, _of.regs[3]);
            // Each argument is generated toward the register the stub reads it from (regs[5], then
            // regs[3]). It is then moved into a pseudo pinned there, so the call can declare it as
            // read.
            Operand firstArg = _of.getPtrPseudo(_of.regs[5], _of.ANYREG);
            move(firstArg, node._left._operand);
            Operand secondArg = _of.getPtrPseudo(_of.regs[3], _of.ANYREG);
            move(secondArg, node._right._operand);
            Operand stubResult = _of.getPtrPseudo(_of.regs[5], _of.ANYREG);
            node._operand = _of.getPtrPseudo(_of.ANYREG, _of.ANYREG);
            _compiler.addedStubCall = true;
            IntelInstruction call;
            // The call names only its target. Arguments, result and clobbered registers are
            // declared below. Any register the stub may change that is not declared as written
            // must be listed as trashed, or values kept there across the call are taken as intact.
            _compiler.addInsn(call = new IntelInstruction((short) 50, _of.relocatedImmediate(4456448)));
            call.reads(firstArg);
            call.reads(secondArg);
            call.trashes(_of.regs[0]);
            call.trashes(_of.regs[3]);
            call.trashes(_of.regs[1]);
            call.trashes(_of.regs[2]);
            // Here the result comes back in regs[5], so regs[5] is declared written rather than
            // trashed. regs[0] is trashed instead, unlike the other stub calls.
            call.writes(stubResult);
            trashPTemps(call);
            // The node's operand is a fresh pointer pseudo, not the fixed result register, so
            // later uses of this node are not tied to that register.
            _compiler.addInsn(new IntelInstruction((short) 84, node._operand, stubResult));
            node.lhs = 10;
            break;
        }
        case 84:
            node._left = genreg(node._left, _of.regs[0]);
            node._right = genmrc(node._right, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
            _compiler.addInsn(new IntelInstruction((short) 84, node._operand, node._left._operand));
            _compiler.addInsn(new IntelInstruction((short) 111, node._operand, node._right._operand));
            node.lhs = 10;
            break;
        case 85:
            // high word is the low word shifted by 31
            node._left = genreg(node._left, _of.ANYINTREG);
            node._operandHi = _of.getPseudo(_of.ANYINTREG, 4, rr);
            move(node._operandHi, node._left._operand);
            // Only the high word is new; the low word aliases the child's operand.
            node._operand = node._left._operand;
            _compiler.addInsn(new IntelInstruction((short) 105, node._operandHi, _of.constant(31)));
            node.lhs = 10;
            break;
        case 86:
            // Rules 86 and 88 share this shape and differ only in the flag passed to divrem. The
            // left side goes through genmr, not genmrc.
            node._left = genmr(node._left, _of.regs[0]);
            node._right = genmrc(node._right, _of.ANYINTREG);
            node._operand = divrem(true, node._left._operand, node._right._operand);
            node.lhs = 10;
            break;
        case 87:
            node._left = genreg(node._left, _of.regs[0]);
            node._right = genmrc(node._right, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
            _compiler.addInsn(new IntelInstruction((short) 84, node._operand, node._left._operand));
            _compiler.addInsn(new IntelInstruction((short) 12, node._operand, node._right._operand));
            node.lhs = 10;
            break;
        case 88:
            node._left = genmr(node._left, _of.regs[0]);
            node._right = genmrc(node._right, _of.ANYINTREG);
            node._operand = divrem(false, node._left._operand, node._right._operand);
            node.lhs = 10;
            break;
        case 89: {
            // Only the grandchild is reduced; node._left serves only as the path to it. makeaddr
            // runs before the address is named in an instruction.
            node._left._left = genaddr(node._left._left, _of.ANYREG);
            makeaddr(node._left._left._operand);
            Operand value = _of.getPseudo(_of.regs[0], 4, _of.ANYREG);
            _compiler.addInsn(new IntelInstruction((short) 150, value, node._left._left._operand));
            _compiler.addInsn(new IntelInstruction((short) 162, value));
            _compiler.addInsn(new IntelInstruction((short) 152));
            node._operand = value;
            node.lhs = 10;
            break;
        }
        case 90:
            node._left = genreg(node._left, _of.regs[0]);
            node._right = genmrc(node._right, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
            _compiler.addInsn(new IntelInstruction((short) 84, node._operand, node._left._operand));
            _compiler.addInsn(new IntelInstruction((short) 115, node._operand, node._right._operand));
            node.lhs = 10;
            break;
        case 91: {
            // runtime stub call with a pointer and an int argument
            node._left = genreg(node._left, _of.regs[3]);
            node._right = genreg(node._right, _of.regs[2]);
            // The pointer argument is pinned to regs[3] and the int to regs[2]. The result is in
            // regs[0], which is why regs[0] is absent from the trash list.
            Operand ptrArg = _of.getPtrPseudo(_of.regs[3], _of.ANYREG);
            move(ptrArg, node._left._operand);
            Operand intArg = _of.getPseudo(_of.regs[2], 4, _of.ANYREG);
            move(intArg, node._right._operand);
            Operand stubResult = _of.getPtrPseudo(_of.regs[0], _of.ANYREG);
            node._operand = _of.getPtrPseudo(_of.ANYREG, _of.ANYREG);
            _compiler.addedStubCall = true;
            IntelInstruction call;
            _compiler.addInsn(call = new IntelInstruction((short) 50, _of.relocatedImmediate(19922944)));
            call.reads(ptrArg);
            call.reads(intArg);
            call.writes(stubResult);
            call.trashes(_of.regs[1]);
            call.trashes(_of.regs[2]);
            call.trashes(_of.regs[3]);
            call.trashes(_of.regs[5]);
            trashPTemps(call);
            _compiler.addInsn(new IntelInstruction((short) 84, node._operand, stubResult));
            node.lhs = 10;
            break;
        }
        case 92: {
            // runtime stub call with two int arguments
            node._left = genreg(node._left, _of.regs[0]);
            node._right = genreg(node._right, _of.regs[2]);
            // The first int argument and the pointer result are both pinned to regs[0].
            Operand firstArg = _of.getPseudo(_of.regs[0], 4, _of.ANYREG);
            move(firstArg, node._left._operand);
            Operand secondArg = _of.getPseudo(_of.regs[2], 4, _of.ANYREG);
            move(secondArg, node._right._operand);
            Operand stubResult = _of.getPtrPseudo(_of.regs[0], _of.ANYREG);
            node._operand = _of.getPtrPseudo(_of.ANYREG, _of.ANYREG);
            _compiler.addedStubCall = true;
            IntelInstruction call;
            _compiler.addInsn(call = new IntelInstruction((short) 50, _of.relocatedImmediate(20185088)));
            call.reads(firstArg);
            call.reads(secondArg);
            call.writes(stubResult);
            call.trashes(_of.regs[1]);
            call.trashes(_of.regs[2]);
            call.trashes(_of.regs[3]);
            call.trashes(_of.regs[5]);
            trashPTemps(call);
            _compiler.addInsn(new IntelInstruction((short) 84, node._operand, stubResult));
            node.lhs = 10;
            break;
        }
        case 93:
            node._left = genreg(node._left, rr);
            // getLongReg fills node._operand and node._operandHi, which the moves below write
            // into, so it must come first.
            getLongReg(node);
            move(node._operand, node._left._operand);
            move(node._operandHi, node._left._operandHi);
            // The same four-instruction sequence on a high and a low word appears in rule 105.
            _compiler.addInsn(new IntelInstruction((short) 91, node._operandHi));
            _compiler.addInsn(new IntelInstruction((short) 89, node._operand));
            _compiler.addInsn(new IntelInstruction((short) 156));
            _compiler.addInsn(new IntelInstruction((short) 117, node._operandHi, _of.constant(0)));
            node.lhs = 10;
            break;
        case 94: {
            // 64-bit multiply: low product plus the two cross products added to the high word
            Operand lowIn = _of.getPseudo(_of.regs[0], 4, _of.ANYREG);
            Operand lowOut = _of.getPseudo(_of.regs[0], 4, _of.ANYREG);
            node._left = genreg(node._left, _of.regs[0]);
            node._right = genmrc(node._right, _of.ANYINTREG);
            Operand highOut = _of.getPseudo(_of.regs[2], 4, _of.ANYREG);
            Operand multiplier = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
            _compiler.addInsn(new IntelInstruction((short) 84, lowIn, node._left._operand));
            _compiler.addInsn(new IntelInstruction((short) 84, multiplier, node._right._operand));
            IntelInstruction wideMul;
            // Instruction 88 names only the multiplier, so its other input and both outputs are
            // declared with reads and writes. It only reads multiplier, which therefore still
            // holds the right operand's low word for the first cross product below.
            _compiler.addInsn(wideMul = new IntelInstruction((short) 88, multiplier));
            wideMul.reads(lowIn);
            wideMul.reads(multiplier);
            wideMul.writes(lowOut);
            wideMul.writes(highOut);
            Operand highCross = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
            _compiler.addInsn(new IntelInstruction((short) 84, highCross, node._left._operandHi));
            _compiler.addInsn(new IntelInstruction((short) 48, highCross, multiplier));
            _compiler.addInsn(new IntelInstruction((short) 116, highOut, highCross));
            Operand lowCross = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
            _compiler.addInsn(new IntelInstruction((short) 84, lowCross, node._left._operand));
            _compiler.addInsn(new IntelInstruction((short) 48, lowCross, node._right._operandHi));
            _compiler.addInsn(new IntelInstruction((short) 116, highOut, lowCross));
            node._operand = lowOut;
            node._operandHi = highOut;
            node.lhs = 10;
            break;
        }
        case 95:
            node._left = genreg(node._left, rr);
            node._right = genconst(node._right, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, rr);
            _compiler.addInsn(new IntelInstruction((short) 84, node._operand, node._left._operand));
            _compiler.addInsn(new IntelInstruction((short) 105, node._operand, node._right._operand));
            node.lhs = 10;
            break;
        case 96:
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, rr);
            _compiler.addInsn(new IntelInstruction((short) 94, node._operand));
            node.lhs = 10;
            break;
        case 97:
            node._left = genreg(node._left, _of.regs[0]);
            node._right = genmrc(node._right, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
            _compiler.addInsn(new IntelInstruction((short) 84, node._operand, node._left._operand));
            _compiler.addInsn(new IntelInstruction((short) 93, node._operand, node._right._operand));
            node.lhs = 10;
            break;
        case 98: {
            // The node returned by genconst replaces node, and everything after reads the returned
            // one.
            node = genconst(node, _of.ANYINTREG);
            Operand value = _of.getPseudo(rr, 4, rr);
            // A zero constant is moved as a fresh _of.constant(0) rather than through
            // node._operand.
            if (node._value == 0L) {
                move(value, _of.constant(0));
            } else {
                move(value, node._operand);
            }
            node._operand = value;
            node.lhs = 10;
            break;
        }
        case 99: {
            node = genconstl(node, _of.ANYINTREG);
            // The long constant's words go into a pair pinned to regs[0] and regs[2]. This is the
            // same pair the register-count long shifts use.
            Operand lo = _of.getPseudo(_of.regs[0], 4, _of.ANYREG);
            Operand hi = _of.getPseudo(_of.regs[2], 4, _of.ANYREG);
            move(lo, node._operand);
            move(hi, node._operandHi);
            node._operand = lo;
            node._operandHi = hi;
            node.lhs = 10;
            break;
        }
        case 100:
            node._left = genreg(node._left, _of.ANYINTREG);
            // Both words of the left child are copied into fresh pseudos before the right side is
            // reduced, and the instruction then runs word by word on the copies. Rules 101, 112,
            // 126 and 133 share this shape.
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, rr);
            move(node._operand, node._left._operand);
            node._operandHi = _of.getPseudo(_of.ANYINTREG, 4, rr);
            move(node._operandHi, node._left._operandHi);
            node._right = genmrc(node._right, _of.ANYINTREG);
            _compiler.addInsn(new IntelInstruction((short) 93, node._operand, node._right._operand));
            _compiler.addInsn(new IntelInstruction((short) 93, node._operandHi, node._right._operandHi));
            node.lhs = 10;
            break;
        case 101:
            node._left = genreg(node._left, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, rr);
            move(node._operand, node._left._operand);
            node._operandHi = _of.getPseudo(_of.ANYINTREG, 4, rr);
            move(node._operandHi, node._left._operandHi);
            node._right = genmrc(node._right, _of.ANYINTREG);
            _compiler.addInsn(new IntelInstruction((short) 12, node._operand, node._right._operand));
            _compiler.addInsn(new IntelInstruction((short) 12, node._operandHi, node._right._operandHi));
            node.lhs = 10;
            break;
        case 102:
            node._left._left = genreg(node._left._left, _of.ANYINTREG);
            // The high word is the constant 0, so the 32-bit value is widened without its sign.
            // For example, low word 0xFFFFFFFF becomes 4294967295, not -1.
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, rr);
            node._operandHi = _of.getPseudo(_of.ANYINTREG, 4, rr);
            move(node._operand, node._left._left._operand);
            move(node._operandHi, _of.constant(0));
            node.lhs = 10;
            break;
        case 103:
            node._left = genreg(node._left, rr);
            node._right = genmrc(node._right, _of.ANYINTREG);
            // divl and reml receive the node and set its result operands themselves; nothing here
            // assigns node._operand.
            divl(node, node._left._operand, node._left._operandHi, node._right._operand, node._right._operandHi);
            node.lhs = 10;
            break;
        case 104:
            node._left = genreg(node._left, rr);
            node._right = genmrc(node._right, _of.ANYINTREG);
            reml(node, node._left._operand, node._left._operandHi, node._right._operand, node._right._operandHi);
            node.lhs = 10;
            break;
        case 105: {
            // long shift by a constant, with separate paths on the sign test of the high word
            node._left = genreg(node._left, rr);
            getLongReg(node);
            // The count is the right child's constant _value, cast from long to int. The right
            // child is never reduced here.
            int shiftCount = (int) node._right._value;
            IntelInstruction otherLabel = new IntelInstruction((short) 6);
            IntelInstruction doneLabel = new IntelInstruction((short) 2);
            Operand work = _of.getPseudo(_of.regs[0]);
            Operand signMask = _of.getPseudo(_of.regs[2]);
            Operand countReg = _of.getPseudo(_of.regs[1]);
            Operand highResult = _of.getPseudo(_of.regs[0]);
            Operand lowResult = _of.getPseudo(_of.regs[2]);
            move(work, node._left._operandHi);
            IntelInstruction signExtend;
            _compiler.addInsn(signExtend = new IntelInstruction((short) 11));
            signExtend.reads(work);
            signExtend.writes(signMask);
            _compiler.addInsn(new IntelInstruction((short) 112, signMask, signMask));
            _compiler.addInsn(new IntelInstruction((short) 81, _of.branchTarget(otherLabel)));
            _compiler.addInsn(new IntelInstruction((short) 4));
            _compiler.addInsn(new IntelInstruction((short) 91, work));
            _compiler.addInsn(new IntelInstruction((short) 115, signMask, signMask));
            Operand lowCopy = _of.getPseudo(_of.ANYREG);
            move(lowCopy, node._left._operand);
            _compiler.addInsn(new IntelInstruction((short) 89, lowCopy));
            _compiler.addInsn(new IntelInstruction((short) 156));
            _compiler.addInsn(new IntelInstruction((short) 117, work, _of.constant(0)));
            Operand shiftedHigh = _of.getPseudo(_of.regs[2]);
            move(countReg, _of.constant(shiftCount));
            IntelInstruction highShift;
            // Instruction 71 names only the count. The word it reads, the word it writes and
            // signMask as an extra input are all declared by hand, so these declarations must
            // change with the operands.
            _compiler.addInsn(highShift = new IntelInstruction((short) 71, countReg));
            highShift.reads(countReg);
            highShift.reads(work);
            highShift.writes(shiftedHigh);
            highShift.reads(signMask);
            highShift.writes(work);
            move(work, lowCopy);
            IntelInstruction lowShift;
            _compiler.addInsn(lowShift = new IntelInstruction((short) 71, countReg));
            lowShift.reads(countReg);
            lowShift.reads(work);
            lowShift.writes(lowResult);
            lowShift.reads(shiftedHigh);
            lowShift.writes(work);
            _compiler.addInsn(new IntelInstruction((short) 115, highResult, highResult));
            _compiler.addInsn(new IntelInstruction((short) 89, lowResult));
            _compiler.addInsn(new IntelInstruction((short) 108, highResult, _of.constant(0)));
            // Both paths end by writing node._operandHi and node._operand, so the result is
            // defined whichever way control reaches doneLabel.
            move(node._operandHi, highResult);
            move(node._operand, lowResult);
            _compiler.addInsn(new IntelInstruction((short) 82, _of.branchTarget(doneLabel)));
            // Control arrives here with work still holding the high word. Nothing between loading
            // it and the branch to otherLabel writes work.
            _compiler.addInsn(otherLabel);
            Operand otherShiftedHigh = _of.getPseudo(_of.regs[2]);
            // countReg is loaded again because the branch to otherLabel skipped the first load.
            move(countReg, _of.constant(shiftCount));
            IntelInstruction otherHighShift;
            _compiler.addInsn(otherHighShift = new IntelInstruction((short) 71, countReg));
            otherHighShift.reads(countReg);
            otherHighShift.reads(work);
            otherHighShift.writes(otherShiftedHigh);
            otherHighShift.reads(signMask);
            otherHighShift.writes(work);
            move(work, node._left._operand);
            IntelInstruction otherLowShift;
            _compiler.addInsn(otherLowShift = new IntelInstruction((short) 71, countReg));
            otherLowShift.reads(countReg);
            otherLowShift.reads(work);
            otherLowShift.writes(lowResult);
            otherLowShift.reads(otherShiftedHigh);
            otherLowShift.writes(work);
            move(highResult, _of.constant(0));
            move(node._operandHi, highResult);
            move(node._operand, lowResult);
            _compiler.addInsn(doneLabel);
            node.lhs = 10;
            break;
        }
        case 106:
            node._left = genreg(node._left, rr);
            node._right = genconst(node._right, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, rr);
            _compiler.addInsn(new IntelInstruction((short) 84, node._operand, node._left._operand));
            _compiler.addInsn(new IntelInstruction((short) 106, node._operand, node._right._operand));
            node.lhs = 10;
            break;
        case 107: {
            // runtime stub call with a pointer and a constant argument
            node._left = genreg(node._left, _of.regs[3]);
            node._right = genconst(node._right, _of.regs[1]);
            Operand ptrArg = _of.getPtrPseudo(_of.regs[3], _of.ANYREG);
            move(ptrArg, node._left._operand);
            // The constant is generated toward regs[1] and moved into an int pseudo pinned there.
            Operand intArg = _of.getPseudo(_of.regs[1], 4, _of.ANYREG);
            move(intArg, node._right._operand);
            Operand stubResult = _of.getPtrPseudo(_of.regs[0], _of.ANYREG);
            node._operand = _of.getPtrPseudo(_of.ANYREG, _of.ANYREG);
            _compiler.addedStubCall = true;
            IntelInstruction call;
            _compiler.addInsn(call = new IntelInstruction((short) 50, _of.relocatedImmediate(3407872)));
            call.reads(ptrArg);
            call.reads(intArg);
            call.writes(stubResult);
            call.trashes(_of.regs[1]);
            call.trashes(_of.regs[2]);
            call.trashes(_of.regs[3]);
            call.trashes(_of.regs[5]);
            trashPTemps(call);
            _compiler.addInsn(new IntelInstruction((short) 84, node._operand, stubResult));
            node.lhs = 10;
            break;
        }
        case 108:
            node._left._left = genaddr(node._left._left, _of.ANYREG);
            makeaddr(node._left._left._operand);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, rr);
            _compiler.addInsn(new IntelInstruction((short) 151, node._operand, node._left._left._operand));
            node.lhs = 10;
            break;
        case 109:
            node._left = genaddr(node._left, rr);
            makeaddr(node._left._operand);
            node._operand = _of.getPtrPseudo(_of.ANYREG, rr);
            move(node._operand, node._left._operand);
            node.lhs = 10;
            break;
        case 110: {
            // long shift by a register count, done as three double-word steps
            node._left = genreg(node._left, _of.regs[0]);
            node._right = genmr(node._right, _of.regs[1]);
            Operand count = _of.getPseudo(_of.regs[1], 4, _of.ANYREG);
            _compiler.addInsn(new IntelInstruction((short) 84, count, node._right._operand));
            Operand lo = _of.getPseudo(_of.regs[0], 4, _of.ANYREG);
            _compiler.addInsn(new IntelInstruction((short) 84, lo, node._left._operand));
            Operand hi = _of.getPseudo(_of.regs[2], 4, _of.ANYREG);
            _compiler.addInsn(new IntelInstruction((short) 84, hi, node._left._operandHi));
            _compiler.addInsn(new IntelInstruction((short) 101, count, _of.constant(1)));
            // Instruction 104 names only lo and hi, with count as an implicit input, so reads and
            // writes are declared by hand at each of the three steps. Each double-word step is
            // followed by a single-word step on lo with the same count, so lo and hi form a
            // consistent pair between steps.
            IntelInstruction doubleShift;
            _compiler.addInsn(doubleShift = new IntelInstruction((short) 104, lo, hi));
            doubleShift.reads(count);
            doubleShift.reads(hi);
            doubleShift.reads(lo);
            doubleShift.writes(hi);
            _compiler.addInsn(new IntelInstruction((short) 103, lo, count));
            _compiler.addInsn(doubleShift = new IntelInstruction((short) 104, lo, hi));
            doubleShift.reads(count);
            doubleShift.reads(hi);
            doubleShift.reads(lo);
            doubleShift.writes(hi);
            _compiler.addInsn(new IntelInstruction((short) 103, lo, count));
            _compiler.addInsn(new IntelInstruction((short) 106, count, _of.constant(31)));
            _compiler.addInsn(doubleShift = new IntelInstruction((short) 104, lo, hi));
            doubleShift.reads(count);
            doubleShift.reads(hi);
            doubleShift.reads(lo);
            doubleShift.writes(hi);
            _compiler.addInsn(new IntelInstruction((short) 103, lo, count));
            node._operand = lo;
            node._operandHi = hi;
            node.lhs = 10;
            break;
        }
        case 111: {
            node._left = genreg(node._left, rr);
            // The count is reduced toward regs[1], and reload2 is pinned there. Rules 111, 113 and
            // 136 use the same instructions (105, 106, 103) as the constant shifts in rules 95,
            // 106 and 128.
            node._right = genreg(node._right, _of.regs[1]);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, rr);
            _compiler.addInsn(new IntelInstruction((short) 84, node._operand, node._left._operand));
            Operand count = reload2(node._right._operand, _of.regs[1], _of.regs[1], false);
            _compiler.addInsn(new IntelInstruction((short) 105, node._operand, count));
            node.lhs = 10;
            break;
        }
        case 112:
            node._left = genreg(node._left, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, rr);
            move(node._operand, node._left._operand);
            node._operandHi = _of.getPseudo(_of.ANYINTREG, 4, rr);
            move(node._operandHi, node._left._operandHi);
            node._right = genmrc(node._right, _of.ANYINTREG);
            _compiler.addInsn(new IntelInstruction((short) 115, node._operand, node._right._operand));
            _compiler.addInsn(new IntelInstruction((short) 115, node._operandHi, node._right._operandHi));
            node.lhs = 10;
            break;
        case 113: {
            node._left = genreg(node._left, rr);
            node._right = genreg(node._right, _of.regs[1]);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, rr);
            _compiler.addInsn(new IntelInstruction((short) 84, node._operand, node._left._operand));
            Operand count = reload2(node._right._operand, _of.regs[1], _of.regs[1], false);
            _compiler.addInsn(new IntelInstruction((short) 106, node._operand, count));
            node.lhs = 10;
            break;
        }
        case 114: {
            node._left = genreg(node._left, rr);
            Operand result = _of.getPseudo(_of.ANYINTREG, 4, rr);
            _compiler.addInsn(new IntelInstruction((short) 84, result, node._left._operand));
            _compiler.addInsn(new IntelInstruction((short) 89, result));
            node._operand = result;
            node.lhs = 10;
            break;
        }
        case 115:
            node._left = genreg(node._left, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, rr);
            move(node._operand, node._left._operand);
            node._operandHi = _of.getPseudo(_of.ANYINTREG, 4, rr);
            move(node._operandHi, node._left._operandHi);
            _compiler.addInsn(new IntelInstruction((short) 91, node._operand));
            _compiler.addInsn(new IntelInstruction((short) 91, node._operandHi));
            node.lhs = 10;
            break;
        case 116: {
            // long shift by a register count, done as three double-word steps
            node._left = genreg(node._left, _of.regs[0]);
            node._right = genmr(node._right, _of.regs[1]);
            Operand count = _of.getPseudo(_of.regs[1], 4, _of.ANYREG);
            _compiler.addInsn(new IntelInstruction((short) 84, count, node._right._operand));
            Operand lo = _of.getPseudo(_of.regs[0], 4, _of.ANYREG);
            _compiler.addInsn(new IntelInstruction((short) 84, lo, node._left._operand));
            Operand hi = _of.getPseudo(_of.regs[2], 4, _of.ANYREG);
            _compiler.addInsn(new IntelInstruction((short) 84, hi, node._left._operandHi));
            _compiler.addInsn(new IntelInstruction((short) 101, count, _of.constant(1)));
            IntelInstruction doubleShift;
            // This has the same shape as rule 110, except that the double-word step writes lo and
            // the single-word step acts on hi. This rule and rule 130 differ only in that
            // single-word instruction (106 here, 105 there).
            _compiler.addInsn(doubleShift = new IntelInstruction((short) 107, hi, lo));
            doubleShift.reads(count);
            doubleShift.reads(hi);
            doubleShift.reads(lo);
            doubleShift.writes(lo);
            _compiler.addInsn(new IntelInstruction((short) 106, hi, count));
            _compiler.addInsn(doubleShift = new IntelInstruction((short) 107, hi, lo));
            doubleShift.reads(count);
            doubleShift.reads(hi);
            doubleShift.reads(lo);
            doubleShift.writes(lo);
            _compiler.addInsn(new IntelInstruction((short) 106, hi, count));
            _compiler.addInsn(new IntelInstruction((short) 106, count, _of.constant(31)));
            _compiler.addInsn(doubleShift = new IntelInstruction((short) 107, hi, lo));
            doubleShift.reads(count);
            doubleShift.reads(hi);
            doubleShift.reads(lo);
            doubleShift.writes(lo);
            _compiler.addInsn(new IntelInstruction((short) 106, hi, count));
            node._operand = lo;
            node._operandHi = hi;
            node.lhs = 10;
            break;
        }
        case 117:
            node._left = genaddrl(node._left, _of.ANYREG);
            // Each word of the loaded long is reloaded separately, and only the low word is hinted
            // toward rr.
            node._operand = reload2(node._left._operand, _of.ANYINTREG, rr, false);
            node._operandHi = reload2(node._left._operandHi, _of.ANYINTREG, _of.ANYINTREG, false);
            node.lhs = 10;
            break;
        case 118: {
            // runtime stub call with one pointer argument
            node._left = genreg(node._left, _of.regs[3]);
            Operand ptrArg = _of.getPtrPseudo(_of.regs[3], _of.ANYREG);
            move(ptrArg, node._left._operand);
            Operand stubResult = _of.getPtrPseudo(_of.regs[0], _of.ANYREG);
            node._operand = _of.getPtrPseudo(_of.ANYREG, _of.ANYREG);
            _compiler.addedStubCall = true;
            IntelInstruction call;
            _compiler.addInsn(call = new IntelInstruction((short) 50, _of.relocatedImmediate(19660800)));
            call.reads(ptrArg);
            call.writes(stubResult);
            call.trashes(_of.regs[1]);
            call.trashes(_of.regs[2]);
            call.trashes(_of.regs[3]);
            call.trashes(_of.regs[5]);
            trashPTemps(call);
            _compiler.addInsn(new IntelInstruction((short) 84, node._operand, stubResult));
            node.lhs = 10;
            break;
        }
        case 119:
            node._left = genreg(node._left, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, rr);
            move(node._operand, node._left._operand);
            _compiler.addInsn(new IntelInstruction((short) 91, node._operand));
            node.lhs = 10;
            break;
        case 120:
            // This emits no code. Both words alias the child's words, so the child must already
            // hold them.
            node._operand = node._left._operand;
            node._operandHi = node._left._operandHi;
            node.lhs = 10;
            break;
        case 121:
            // _value is narrowed from long to int here.
            node._operand = _of.staticFieldRef(node._cpf, (int) node._value);
            node.lhs = 10;
            break;
        case 122:
            node._left = genaddr(node._left, _of.ANYREG);
            makeaddr(node._left._operand);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, rr);
            _compiler.addInsn(new IntelInstruction((short) 86, node._operand, node._left._operand));
            node.lhs = 10;
            break;
        case 123: {
            // load through the base only when the test on it sends control to loadLabel
            node._left = genaddr(node._left, _of.ANYREG);
            IntelInstruction loadLabel = new IntelInstruction((short) 2);
            IntelInstruction doneLabel = new IntelInstruction((short) 2);
            makeaddr(node._left._operand);
            node._operand = _of.getPtrPseudo(_of.ANYREG, rr);
            // genaddr must leave the base operand in node._left._left. The test and the copy read
            // it there, not the address built from it.
            _compiler.addInsn(new IntelInstruction((short) 112, node._left._left._operand, _of.constant(-1)));
            // When the result pseudo and the base share _val, the result already holds the base,
            // so no copy is emitted. The branch then goes straight to doneLabel, skipping the
            // load, in exactly the case where the other form copies the base.
            if (node._operand._val != node._left._left._operand._val) {
                _compiler.addInsn(new IntelInstruction((short) 75, _of.branchTarget(loadLabel)));
                move(node._operand, node._left._left._operand);
                _compiler.addInsn(new IntelInstruction((short) 82, _of.branchTarget(doneLabel)));
                _compiler.addInsn(loadLabel);
            } else {
                _compiler.addInsn(new IntelInstruction((short) 81, _of.branchTarget(doneLabel)));
            }
            move(node._operand, node._left._operand);
            _compiler.addInsn(doneLabel);
            node.lhs = 10;
            break;
        }
        case 124: {
            node._left = genreg(node._left, _of.regs[0]);
            node._right = genmrc(node._right, _of.ANYINTREG);
            Operand multiplier = node._right._operand;
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
            _compiler.addInsn(new IntelInstruction((short) 84, node._operand, node._left._operand));
            int powerOfTwo;
            // a power-of-two constant multiplier becomes a shift
            if (multiplier._type == 11 && (powerOfTwo = DAGBytecodeVisitor.powerOfTwo(multiplier._val)) != -1) {
                _compiler.addInsn(new IntelInstruction((short) 103, node._operand, _of.constant(powerOfTwo)));
            } else {
                // A memory multiplier goes through makeaddr first, as memory operands do
                // throughout before use.
                if (multiplier.isMem()) {
                    makeaddr(multiplier);
                }
                _compiler.addInsn(new IntelInstruction((short) 48, node._operand, multiplier));
            }
            node.lhs = 10;
            break;
        }
        case 125:
            node._left = genmrc(node._left, _of.ANYINTREG);
            node._right = genrc(node._right, _of.ANYINTREG);
            // compareLong takes each side's high word before its low word.
            node._operand = compareLong(node._left._operandHi, node._left._operand, node._right._operandHi,
                    node._right._operand);
            node.lhs = 10;
            break;
        case 126:
            node._left = genreg(node._left, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, rr);
            move(node._operand, node._left._operand);
            node._operandHi = _of.getPseudo(_of.ANYINTREG, 4, rr);
            move(node._operandHi, node._left._operandHi);
            node._right = genmrc(node._right, _of.ANYINTREG);
            _compiler.addInsn(new IntelInstruction((short) 111, node._operand, node._right._operand));
            // Unlike rules 100, 101 and 112, the high word uses a different instruction from the
            // low word, and it comes after the low-word one.
            _compiler.addInsn(new IntelInstruction((short) 108, node._operandHi, node._right._operandHi));
            node.lhs = 10;
            break;
        case 127:
            node._left = genaddr(node._left, _of.ANYREG);
            makeaddr(node._left._operand);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, rr);
            move(node._operand, node._left._operand);
            node.lhs = 10;
            break;
        case 128:
            node._left = genreg(node._left, rr);
            node._right = genconst(node._right, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, rr);
            _compiler.addInsn(new IntelInstruction((short) 84, node._operand, node._left._operand));
            _compiler.addInsn(new IntelInstruction((short) 103, node._operand, node._right._operand));
            node.lhs = 10;
            break;
        case 129:
            node._left._left = genaddr(node._left._left, _of.ANYREG);
            makeaddr(node._left._left._operand);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, rr);
            _compiler.addInsn(new IntelInstruction((short) 150, node._operand, node._left._left._operand));
            node.lhs = 10;
            break;
        case 130: {
            // long shift by a register count, done as three double-word steps
            node._left = genreg(node._left, _of.regs[0]);
            node._right = genmr(node._right, _of.regs[1]);
            Operand count = _of.getPseudo(_of.regs[1], 4, _of.ANYREG);
            _compiler.addInsn(new IntelInstruction((short) 84, count, node._right._operand));
            Operand lo = _of.getPseudo(_of.regs[0], 4, _of.ANYREG);
            _compiler.addInsn(new IntelInstruction((short) 84, lo, node._left._operand));
            Operand hi = _of.getPseudo(_of.regs[2], 4, _of.ANYREG);
            _compiler.addInsn(new IntelInstruction((short) 84, hi, node._left._operandHi));
            _compiler.addInsn(new IntelInstruction((short) 101, count, _of.constant(1)));
            IntelInstruction doubleShift;
            // This is the same sequence as rule 116, with 105 as the single-word step on hi.
            _compiler.addInsn(doubleShift = new IntelInstruction((short) 107, hi, lo));
            doubleShift.reads(count);
            doubleShift.reads(hi);
            doubleShift.reads(lo);
            doubleShift.writes(lo);
            _compiler.addInsn(new IntelInstruction((short) 105, hi, count));
            _compiler.addInsn(doubleShift = new IntelInstruction((short) 107, hi, lo));
            doubleShift.reads(count);
            doubleShift.reads(hi);
            doubleShift.reads(lo);
            doubleShift.writes(lo);
            _compiler.addInsn(new IntelInstruction((short) 105, hi, count));
            _compiler.addInsn(new IntelInstruction((short) 106, count, _of.constant(31)));
            _compiler.addInsn(doubleShift = new IntelInstruction((short) 107, hi, lo));
            doubleShift.reads(count);
            doubleShift.reads(hi);
            doubleShift.reads(lo);
            doubleShift.writes(lo);
            _compiler.addInsn(new IntelInstruction((short) 105, hi, count));
            node._operand = lo;
            node._operandHi = hi;
            node.lhs = 10;
            break;
        }
        case 131:
            node._left = genaddr(node._left, _of.ANYREG);
            makeaddr(node._left._operand);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, rr);
            _compiler.addInsn(new IntelInstruction((short) 150, node._operand, node._left._operand));
            node.lhs = 10;
            break;
        case 132: {
            node = genmem(node, rr);
            // makeaddr runs only for operands whose _type is not 1, and this applies to both
            // words.
            if (node._operand._type != 1) {
                makeaddr(node._operand);
            }
            Operand value;
            // The result pseudo follows the loaded operand's _isPtr flag.
            if (node._operand._isPtr) {
                value = _of.getPtrPseudo(_of.ANYINTREG, rr);
            } else {
                value = _of.getPseudo(_of.ANYINTREG, 4, rr);
            }
            move(value, node._operand);
            node._operand = value;
            // A non-null _operandHi marks a two-word value, and its high word gets its own int
            // pseudo.
            if (node._operandHi != null) {
                if (node._operandHi._type != 1) {
                    makeaddr(node._operandHi);
                }
                Operand high = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
                move(high, node._operandHi);
                node._operandHi = high;
            }
            node.lhs = 10;
            break;
        }
        case 133:
            node._left = genreg(node._left, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, rr);
            move(node._operand, node._left._operand);
            node._operandHi = _of.getPseudo(_of.ANYINTREG, 4, rr);
            move(node._operandHi, node._left._operandHi);
            node._right = genmrc(node._right, _of.ANYINTREG);
            _compiler.addInsn(new IntelInstruction((short) 116, node._operand, node._right._operand));
            _compiler.addInsn(new IntelInstruction((short) 117, node._operandHi, node._right._operandHi));
            node.lhs = 10;
            break;
        case 134: {
            node._left = genfpval(node._left, _of.ANYFPREG);
            // The conversion goes through a spill slot. Rule 134 then copies the value into an int
            // register, while rule 141 leaves the node in the slot.
            node._operand = _of.getPseudo(_of.ANYNPSPILLLOC, 4, _of.ANYNPSPILLLOC);
            castToIntegralType(node, node._left, false, true);
            // The use count is dropped before the test, so the FP register is released only by the
            // last use, and only when it is an actual FP register. Releasing it earlier would free
            // a value another parent still reads.
            node._left._usect--;
            if (node._left._usect == 0 && node._left._operand.isActualFPReg()) {
                putFPReg(node._left._operand);
            }
            Operand result = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
            _compiler.addInsn(new IntelInstruction((short) 84, result, node._operand));
            node._operand = result;
            node.lhs = 10;
            break;
        }
        case 135:
            node._left = genfpval(node._left, _of.ANYFPREG);
            node._operand = _of.getPseudo(_of.ANYNPSPILLLOC, 8, _of.ANYNPSPILLLOC);
            // With the 8-byte slot, _operandHi is taken from the slot's _reg. The first flag to
            // castToIntegralType is true only with this 8-byte form.
            node._operandHi = node._operand._reg;
            castToIntegralType(node, node._left, true, true);
            node._left._usect--;
            if (node._left._usect == 0 && node._left._operand.isActualFPReg()) {
                putFPReg(node._left._operand);
            }
            node.lhs = 10;
            break;
        case 136: {
            node._left = genreg(node._left, rr);
            node._right = genreg(node._right, _of.regs[1]);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, rr);
            _compiler.addInsn(new IntelInstruction((short) 84, node._operand, node._left._operand));
            Operand count = reload2(node._right._operand, _of.regs[1], _of.regs[1], false);
            _compiler.addInsn(new IntelInstruction((short) 103, node._operand, count));
            node.lhs = 10;
            break;
        }
        case 137:
            node._left = genaddr(node._left, _of.ANYREG);
            makeaddr(node._left._operand);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, rr);
            _compiler.addInsn(new IntelInstruction((short) 87, node._operand, node._left._operand));
            node.lhs = 10;
            break;
        case 138:
            node._left = genfpval(node._left, _of.ANYFPREG);
            node._operand = _of.getPseudo(_of.ANYNPSPILLLOC, 8, _of.ANYNPSPILLLOC);
            node._operandHi = node._operand._reg;
            castToIntegralType(node, node._left, true, false);
            node._left._usect--;
            if (node._left._usect == 0 && node._left._operand.isActualFPReg()) {
                putFPReg(node._left._operand);
            }
            node.lhs = 10;
            break;
        case 139:
            node._left = genfpval(node._left, _of.ANYFPREG);
            node._right = genfpval(node._right, _of.ANYFPREG);
            // Rules 139, 142, 145 and 146 cover the four combinations of the boolean and the last
            // argument (1 or -1) to compareFloat.
            node._operand = compareFloat(false, node._left, node._right, 1);
            node.lhs = 10;
            break;
        case 140: {
            // Unlike the other stub calls, this one declares no reads and does not call
            // trashPTemps. The argument goes through instruction 97 before the call, and 94
            // follows it, so keep both around the call in this order.
            node._left = genreg(node._left, _of.ANYREG);
            Operand argument = _of.getPtrPseudo(_of.ANYREG, _of.ANYREG);
            _compiler.addInsn(new IntelInstruction((short) 84, argument, node._left._operand));
            _compiler.addInsn(new IntelInstruction((short) 97, argument));
            Operand stubResult = _of.getPtrPseudo(_of.regs[0], _of.ANYREG);
            _compiler.addedStubCall = true;
            IntelInstruction call;
            _compiler.addInsn(call = new IntelInstruction((short) 50, _of.relocatedImmediate(6029312)));
            call.writes(stubResult);
            call.trashes(_of.regs[3]);
            call.trashes(_of.regs[1]);
            call.trashes(_of.regs[2]);
            call.trashes(_of.regs[5]);
            // The result is copied out of regs[0] only after the 94, which writes its own pointer
            // pseudo.
            Operand popped = _of.getPtrPseudo(_of.ANYREG, rr);
            _compiler.addInsn(new IntelInstruction((short) 94, popped));
            node._operand = _of.getPtrPseudo(_of.ANYREG, rr);
            move(node._operand, stubResult);
            node.lhs = 10;
            break;
        }
        case 141:
            node._left = genfpval(node._left, _of.ANYFPREG);
            node._operand = _of.getPseudo(_of.ANYNPSPILLLOC, 4, _of.ANYNPSPILLLOC);
            castToIntegralType(node, node._left, false, false);
            node._left._usect--;
            if (node._left._usect == 0 && node._left._operand.isActualFPReg()) {
                putFPReg(node._left._operand);
            }
            node.lhs = 10;
            break;
        case 142:
            node._left = genfpval(node._left, _of.ANYFPREG);
            node._right = genfpval(node._right, _of.ANYFPREG);
            node._operand = compareFloat(true, node._left, node._right, 1);
            node.lhs = 10;
            break;
        case 143:
            node._left = genreg(node._left, rr);
            // Instruction 163 acts on the child's operand in place, and the node aliases it.
            _compiler.addInsn(new IntelInstruction((short) 163, node._left._operand));
            node._operand = node._left._operand;
            node.lhs = 10;
            break;
        case 144:
            // Handing out _esp sets usesCStack on the compiler.
            _compiler.usesCStack = true;
            node._operand = _esp;
            node.lhs = 10;
            break;
        case 145:
            node._left = genfpval(node._left, _of.ANYFPREG);
            node._right = genfpval(node._right, _of.ANYFPREG);
            node._operand = compareFloat(true, node._left, node._right, -1);
            node.lhs = 10;
            break;
        case 146:
            node._left = genfpval(node._left, _of.ANYFPREG);
            node._right = genfpval(node._right, _of.ANYFPREG);
            node._operand = compareFloat(false, node._left, node._right, -1);
            node.lhs = 10;
            break;
        case 147: {
            // runtime stub call with two pointer arguments and an int result
            node._left = genreg(node._left, _of.regs[5]);
            node._right = genreg(node._right, _of.regs[3]);
            Operand firstArg = _of.getPtrPseudo(_of.regs[5], _of.ANYREG);
            move(firstArg, node._left._operand);
            Operand secondArg = _of.getPtrPseudo(_of.regs[3], _of.ANYREG);
            move(secondArg, node._right._operand);
            // Here the result is an int pseudo in regs[0], and both argument registers are
            // trashed.
            Operand stubResult = _of.getPseudo(_of.regs[0], 4, _of.ANYREG);
            node._operand = _of.getPseudo(_of.ANYREG, 4, _of.ANYREG);
            _compiler.addedStubCall = true;
            IntelInstruction call;
            _compiler.addInsn(call = new IntelInstruction((short) 50, _of.relocatedImmediate(21495808)));
            call.reads(secondArg);
            call.reads(firstArg);
            call.writes(stubResult);
            call.trashes(_of.regs[5]);
            call.trashes(_of.regs[3]);
            call.trashes(_of.regs[1]);
            call.trashes(_of.regs[2]);
            trashPTemps(call);
            _compiler.addInsn(new IntelInstruction((short) 84, node._operand, stubResult));
            node.lhs = 10;
            break;
        }
        default:
            // Any _ruleNT_10 outside the cases above ends here.
            throw new InternalError("reg: no jburg rule for " + node);
    }
    return node;
}


}

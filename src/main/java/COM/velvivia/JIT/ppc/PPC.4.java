package COM.velvivia.JIT.ppc;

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

class PPC
	implements JITOffsets
{

    /**
     * Set only when the property is exactly "false". An unset property leaves this false. When
     * true, the epilog never builds a frame, whatever the method's size.
     */
    private static boolean elide_overflow = "false".equals(System.getProperty("jit.overflow"));

    PPCOperandFactory _of;
    StackOperandFactory _sof;

    /**
     * Per-method branch targets for the bounds-check failure paths, indexed by the compared
     * operand's value. A value of 32 or more keeps the shared target. The epilog clears both
     * arrays after each method.
     */
    PPCInstruction arraybounds[] = new PPCInstruction[32];
    PPCInstruction indexbounds[] = new PPCInstruction[32];

    /**
     * Shared failure targets, created on first use by the bounds-check rules and later split per
     * operand in the epilog.
     */
    protected PPCInstruction arraybounds0, arraybounds1, indexbounds0;

    /**
     * The operands holding the method's return value. The return-jump rule makes its branch read
     * them so they stay live until the epilog, then clears them.
     */
    protected Operand lastresult, lastresultHi;

    PPCJITCompiler _compiler;
    DAGBytecodeVisitor _dbv;
    PPCInstruction epilogLabel;

    boolean softFP;

    /**
     * Emits the instructions for one statement node according to the rule chosen in _ruleNT_8.
     * Every rule ends by setting lhs to 8, and a node already marked 8 is returned untouched. So a
     * node reached twice through the DAG is emitted only once.
     */
    DAGNode genstmt(DAGNode n, Operand macro) {
	// Already generated: emitting again would duplicate its instructions.
	if (n.lhs == 8) {
		return n;
	}
	switch (n._ruleNT_8) {
	case 160:
		n.lhs = 8;
		break;
	case 161:
		{
			// Long compare-and-branch: both words of the left value are copied into fresh pseudos,
			// so compareLongAndJump works on copies and leaves the node's own operands intact. The
			// integer argument is the only thing that differs between this rule and rules 211,
			// 213, 214, 215 and 216.
			n._left._left = genreg(n._left._left, _of.ANYINTREG);
			n._left._right = genrc(n._left._right, _of.ANYINTREG);
			Operand lo = _of.getPseudo(_of.ANYINTREG);
			Operand hi = _of.getPseudo(_of.ANYINTREG);
			_compiler.addInsn(new PPCInstruction((short) 97, lo, n._left._left._operand));
			_compiler.addInsn(new PPCInstruction((short) 97, hi, n._left._left._operandHi));
			compareLongAndJump(hi, lo, n._left._right._operandHi, n._left._right._operand, 6, n);
			n.lhs = 8;
			break;
		}
	case 162:
		{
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
			// The same stub call is emitted twice on purpose of this rule; merging the two would
			// change the emitted code.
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
			// Register pairs are laid out with the low word in regs(value + 1) and the high word
			// in regs(value). Rules 173, 175, 204 and 207 use the same layout.
			_compiler.addInsn(new PPCInstruction((short) 69, regs(n._left._value + 1), lhslo, rhslo));
			_compiler.addInsn(new PPCInstruction((short) 69, regs(n._left._value), lhshi, rhshi));
			n.lhs = 8;
			break;
		}
	case 172:
		{
			genreg(n._left, _of.ANYINTREG);
			_compiler.addInsn(new PPCInstruction((short) 30, n._left._operand,
				_of.constant((int) n._right._value)));
			// The target label comes from the node's first label. addrefto records this branch on
			// the label so later passes can find and redirect every branch to it.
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
		// The epilog label is only created here, so this rule must run before any return jump
		// (190) or the epilog rule (217) uses epilogLabel.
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
			// Only an operand created here gets its src set to the defining instruction. An
			// operand that was assigned earlier keeps its existing src.
			boolean needTarget = n._left._operand == null;
			if (needTarget) {
				if (n._left._isresult) {
					// A result VREG is pinned to regs(3) and remembered in lastresult, so the next
					// return jump can mark it as read.
					lastresult = _of.getVregPseudo(regs(3), regs(3), true);
					n._left._operand = lastresult;
				} else {
					n._left._operand = _of.getVregPseudo(_of.ANYPTRREG, _of.ANYPTRREG, true);
				}
			}
			n._left = genvreg(n._left, _of.ANYPTRREG);
			// The value is generated straight into the VREG's target class so the two can share a
			// register.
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
			// Jump to the shared epilog. The reads keep the return value live across the jump.
			// lastresult and lastresultHi are then cleared so a later return does not claim a
			// stale value.
			_compiler.addInsn(trash = new PPCInstruction((short) 18, _of.branchTarget(epilogLabel)));
			trash.addrefto(epilogLabel);
			if (lastresult != null) {
				trash.reads(lastresult);
				if (lastresultHi != null) {
					trash.reads(lastresultHi);
					lastresultHi = null;
				}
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
			// Loads the word at offset 0 from regs(16) and compares it with zero. The branch skips
			// the stub call when the comparison succeeds, so the call happens only on the other
			// outcome. The call is bracketed by opcodes 4 and 5.
			_compiler.addInsn(new PPCInstruction((short) 48, regs(0), _of.baseOffset(regs(16), 0)));
			_compiler.addInsn(new PPCInstruction((short) 30, regs(0), _of.constant(0)));
			PPCInstruction skip = new PPCInstruction((short) 2);
			PPCInstruction j;
			_compiler.addInsn(j = new PPCInstruction((short) 21, _of.branchTarget(skip)));
			j.addrefto(skip);
			_compiler.addInsn(new PPCInstruction((short) 4));
			PPCInstruction rlbl = _compiler.addStubCall(_of.relocated(24));
			// The stub call is declared to trash every integer register and the pointer
			// temporaries, so the allocator keeps nothing live in them across it.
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
			_compiler.addInsn(new PPCInstruction((short) 97, regs(n._left._value), n._right._operand));
			n.lhs = 8;
			break;
		}
	case 200:
		{
			n._right._left = genreg(n._right._left, _of.ANYINTREG);
			n._right._right = genreg(n._right._right, _of.ANYINTREG);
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
			// When mult is not 1, the bound operand itself is overwritten with bound plus (1 -
			// mult) before the compare. For example, mult 4 adds -3. The child's operand no longer
			// holds the original bound afterwards.
			int mult = (int) n._right._right._value;
			// The shared index-bounds target is created lazily. The epilog later splits branches
			// to it per compared operand.
			if (indexbounds0 == null) {
				indexbounds0 = new PPCInstruction((short) 2);
			}
			Operand index = _of.getPseudo(_of.ANYINTREG);
			_compiler.addInsn(new PPCInstruction((short) 97, index, n._left._operand));
			Operand bound = n._right._left._operand;
			if (mult != 1) {
				_compiler.addInsn(new PPCInstruction((short) 13, bound, bound, _of.constant(1 - mult)));
			}
			_compiler.addInsn(new PPCInstruction((short) 31, index, bound));
			PPCInstruction j;
			_compiler.addInsn(j = new PPCInstruction((short) 22, _of.branchTarget(indexbounds0)));
			j.addrefto(indexbounds0);
			n.lhs = 8;
			break;
		}
	case 202:
		{
			// Object and class are pinned to regs(3) and regs(4) for the stub. A zero object
			// branches straight to done, skipping the call.
			n._left = genreg(n._left, regs(3));
			n._right = genreg(n._right, regs(4));
			PPCInstruction done = new PPCInstruction((short) 6);
			Operand obj = _of.getPseudo(regs(3), (byte) 4, regs(3), true);
			Operand cls = _of.getPseudo(regs(4), (byte) 4, regs(4), true);
			Operand result = _of.getPseudo(regs(3), (byte) 4, regs(3), false);
			_compiler.addInsn(new PPCInstruction((short) 30, n._left._operand, _of.constant(0)));
			PPCInstruction j;
			_compiler.addInsn(j = new PPCInstruction((short) 21, _of.branchTarget(done)));
			j.addrefto(done);
			_compiler.addInsn(new PPCInstruction((short) 4));
			_compiler.addInsn(new PPCInstruction((short) 97, obj, n._left._operand));
			_compiler.addInsn(new PPCInstruction((short) 97, cls, n._right._operand));
			// The stub writes its result into regs(3). Registers 4 through 12, all floating-point
			// registers and the pointer temporaries are declared trashed.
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
			// The stub's result is tested against zero. One outcome jumps to done; the other falls
			// through into the second stub call, which reads the object.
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
			_compiler.addInsn(new PPCInstruction((short) 11, regs(n._left._value + 1), lhslo, rhslo));
			_compiler.addInsn(new PPCInstruction((short) 12, regs(n._left._value), lhshi, rhshi));
			n.lhs = 8;
			break;
		}
	case 205:
		// && binds tighter than ||: the C stack is used when (there are handlers and the value is
		// 8) or whenever the method can throw.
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
			// The result pair is written directly into the fixed registers: low word in regs(value
			// + 1), high word in regs(value).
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
			// For an int, "& ~0" leaves the value unchanged, so this loads the low 32 bits. The
			// second load is skipped when both halves are equal, and the same register is stored
			// twice. For example, 0x0000000500000005 needs one load.
			loadconst32(operand, (int) n._right._value & ~0);
			_compiler.addInsn(new PPCInstruction((short) 83, operand, n._left._operand));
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
			// Epilog rule. The epilog label is placed first, and the order after that matters.
			// Register restore and optional JVMPI exit stubs come next, then allocation, then
			// frame sizing. The prolog is inserted at the start afterwards.
			_compiler.addInsn(epilogLabel);
			reloadregs(31 - _dbv.nextireg);
			if (DAGBytecodeVisitor.jit_jvmpi) {
				// Reference and array returns ('L' or '[') use a different exit stub from all
				// other return types.
				char rettype = _dbv._method.getReturnType();
				if (rettype != 'L' && rettype != '[')
					_compiler.addStubCall(_of.relocated(72));
				else
					_compiler.addStubCall(_of.relocated(73));
			}

			// Remember where the body started, so the prolog can be inserted there after
			// allocation.
			Instruction rootnode = _compiler.insertFollowing;
			_compiler.setLocalRegs(_dbv.nextireg, _dbv.nextfreg);
			Allocator alloc = new Allocator(_compiler);

			if (PPCJITCompiler._jit_debug)
				System.out.println(_compiler);

			// Region sizes are in bytes, 4 per slot. For example, max_np_locals 5 with 2 np args
			// gives 12 bytes of locals and 8 of args.
			_of.regionSizes[5] = (_dbv._method.max_np_locals - _dbv.num_np_args) * 4;
			_of.regionSizes[3] = _dbv.num_np_args * 4;
			_of.regionSizes[7] = _dbv._method.max_np_stack * 4;

			_of.regionSizes[4] = (_dbv._method.max_p_locals - _dbv.num_p_args) * 4;
			_of.regionSizes[2] = _dbv.num_p_args * 4;
			_of.regionSizes[6] = _dbv._method.max_p_stack * 4;

			// Allocation must run before the spill regions are sized, because it sets nextPSpill
			// and nextNPSpill.
			alloc.marklastuses();
			alloc.allocate();

			Object method_ref = null;

			// The base size of region 9 is 24 bytes, plus 4 when there are handlers. The
			// handler-save rule (226) stores at offset 24 in it.
			_of.regionSizes[9] = 24;
			if (_dbv._exceptions.length > 0)
				_of.regionSizes[9] += 4;

			// Spill region sizes count slots above fixed bases. For example, nextPSpill 570 gives
			// (570 - 564) * 4 = 24 bytes.
			_of.regionSizes[0] = (_compiler.nextPSpill - 564) * 4;
			_of.regionSizes[1] = (_compiler.nextNPSpill - 64) * 4;
			// Saved callee registers: 4 bytes per integer register and 8 per floating-point
			// register. For example, nextireg 28 and nextfreg 30 give 3*4 + 1*8 = 20 bytes.
			_of.regionSizes[11] = (31 - _dbv.nextireg) * 4 + (31 - _dbv.nextfreg) * 8;
			_of.regionSizes[8] = 12;
			_of.regionSizes[10] = 0;

			if (PPCJITCompiler._jit_debug) {
				_compiler.addInsn(new PPCInstruction("needs_cpool = " + _dbv.method_needs_cpool));
				_compiler.addInsn(new PPCInstruction("_syncIndex = " + _dbv._syncIndex));
			}
			// Region 8 starts at 12 bytes and drops 4 for no constant pool and 4 for no sync
			// index, leaving at least 4.
			if (!_dbv.method_needs_cpool)
				_of.regionSizes[8] -= 4;
			if (_dbv._syncIndex == 0)
				_of.regionSizes[8] -= 4;

			// Packing assigns regionOffsets from the sizes above, so every size must be final
			// before this call.
			_of.packRegions();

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

			// Both frame totals are multiples of 4 since every region is. The JVMDI word counts
			// divide them exactly, but are truncated to short.
			int pFrame = _of.regionSizes[2] + _of.regionSizes[4] + _of.regionSizes[0] + _of.regionSizes[10]
				+ _of.regionSizes[8];
			int npFrame = _of.regionSizes[3] + _of.regionSizes[5] + _of.regionSizes[1] + _of.regionSizes[11]
				+ _of.regionSizes[9];
			if (_dbv.jit_jvmdi) {
				NativeOrDebugMethod ndm = (NativeOrDebugMethod) _dbv._method;
				ndm.p_frame_words = (short) (pFrame / 4);
				ndm.np_frame_words = (short) (npFrame / 4);
			}

			// Parsed as (leaf and not JVMDI and both frames with temps within 256 bytes) or
			// elide_overflow. With elide_overflow set, even large or JVMDI methods get no frame.
			boolean needFrame = true;
			if (_dbv._leafMethod && !_dbv.jit_jvmdi
				&& npFrame + _of.regionSizes[7] <= 256
				&& pFrame + _of.regionSizes[6] <= 256
				|| elide_overflow)
				needFrame = false;

			// the prolog is inserted after the root instruction
			_compiler.insertFollowing = rootnode;

			if (_compiler.updateCStack(needFrame, _dbv)) {
				_compiler.addInsn(new PPCInstruction((short) 61, regs(1), _of.baseOffset(regs(1), 0)));
			}

			if (_compiler.saveReturnAddr(needFrame)) {
				_compiler.addInsn(new PPCInstruction((short) 61, regs(0), _of.baseOffset(regs(1), 4)));
				_compiler.addInsn(new PPCInstruction((short) 65, regs(0)));
			}
			// When frames can be addressed by offset, the pointers stay put and the regions are
			// accessed at negative offsets. Otherwise regs(14) and regs(15) are advanced by the
			// frame sizes.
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

			_compiler.insertFollowing = _compiler.inslist;
			// Rebase every region by its frame size so the offsets computed by packRegions become
			// negative offsets from the unadjusted pointers.
			if (_compiler.offsetFramesOK(needFrame, _dbv)) {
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
				// Frameless path: the stack-check sequence is emitted only if some pointer must be
				// set. Otherwise no prolog code is added here.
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

					// The test on regs(15) picks between two ways of loading the frame sizes into
					// regs(4) and regs(5). Both paths meet at rlbl and then adjust the pointers by
					// the negative frame sizes.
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
				_compiler.addInsn(new PPCInstruction((short) 58, regs(5), _of.constant(npFrame)));
				_compiler.addInsn(new PPCInstruction((short) 58, regs(6), _of.constant(pFrame)));
				// Stack sizes passed to the stub include fixed slot counts. For example,
				// max_p_stack 2 gives 8 + 4*84 = 344 bytes, added to pFrame.
				int psize = 8 + 4 * (82 + _dbv._method.max_p_stack);
				int npsize = 8 + 4 * (79 + _dbv._method.max_np_stack);
				_compiler.addInsn(new PPCInstruction((short) 58, regs(7), _of.constant(psize + pFrame)));
				_compiler.addInsn(new PPCInstruction((short) 58, regs(8), _of.constant(npsize + npFrame)));
				_compiler.addInsn(new PPCInstruction((short) 63, regs(9)));
				_compiler.addStubCall(_of.relocated(27));
			}

			// Pointer spill slots, pointer locals and, under JVMDI, pointer temps are zeroed
			// through regs(17) word by word. They start from zero instead of whatever the stack
			// held.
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

			saveregs(31 - _dbv.nextireg);

			// Route each bounds-check branch to a target of its own, keyed by the
			// compared operand; branches that do not fall through get insertArrayBounds.
			for (rootnode = _compiler.inslist.seqnext; rootnode != _compiler.inslist; rootnode = rootnode.seqnext) {
				if (rootnode._opcode == 18) {
					Instruction rootnext;
					// Entries with opcode 0 are skipped to find the next real instruction. An
					// opcode-18 jump that does not target that next instruction gets
					// bounds-failure code inserted after it.
					for (rootnext = rootnode.seqnext; rootnext._opcode == 0; rootnext = rootnext.seqnext) {
					}
					if (rootnode._op1.dest != rootnext) {
						insertArrayBounds(rootnode);
					}
				} else if (rootnode._opcode == 22
					&& (rootnode._op1.dest == arraybounds0
					    || rootnode._op1.dest == indexbounds0)) {
					Instruction iprime;
					// Scans back to the nearest opcode-31 compare. Every branch to the shared
					// bounds targets is emitted right after such a compare, so the scan always
					// finds one.
					for (iprime = rootnode.seqprior; iprime._opcode != 31; iprime = iprime.seqprior) {
					}

					if (rootnode._op1.dest == arraybounds0) {
						// The compared operand's value chooses the per-operand target. Values of
						// 32 or more stay on the shared target.
						int i = iprime._op1._val - 0;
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

			// The list tail also gets bounds-failure code, so the per-operand targets created
			// above exist in the method.
			insertArrayBounds(_compiler.inslist.seqprior);
			_compiler.insertFollowing = _compiler.inslist.seqprior;
			// Any register left with a dest is reported and cleared, so it cannot leak into the
			// next method.
			for (int i = 0; i < _of.regs.length; i++)
				if (regs(i).dest != null) {
					System.out.println(PPCOperand.regnames[i] + ".dest = " + regs(i).dest);
					regs(i).dest = null;
				}
			// The per-operand targets are cleared for the next method. arraybounds0, arraybounds1
			// and indexbounds0 are not reset here.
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
			_compiler.addInsn(PPCJITCompiler.getlabel(n));
			n.lhs = 8;
			break;
		}
	case 222:
		{
			PPCInstruction label = PPCJITCompiler.getlabel(n._labels[0]);
			PPCInstruction j;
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
			Operand base = _of.getPseudo(_of.ANYINTREG);
			Operand index = _of.getPseudo(_of.ANYINTREG);
			Operand offset = _of.getPseudo(_of.ANYINTREG);
			Operand entry = _of.getPseudo(_of.ANYINTREG);
			Operand target = _of.getPseudo(_of.ANYINTREG);
			PPCInstruction table = new PPCInstruction((short) 6);
			int casecount = n._labels.length;
			// Marks that the method contains a call-like sequence. The frameless prolog then saves
			// the value from regs(9) to stack offset 12.
			_compiler.addedStubCall = true;
			_compiler.addInsn(new PPCInstruction((short) 97, index, n._left._operand));
			PPCInstruction trash;
			_compiler.addInsn(trash = new PPCInstruction((short) 24, _of.branchTarget(table)));
			trash.reads(index);
			trash.addrefto(table);
			_compiler.addInsn(new PPCInstruction((short) 4));
			_compiler.addInsn(table);
			_compiler.addInsn(new PPCInstruction((short) 63, base));
			// The computed entry is offset from base by skip bytes: 24 when the index is scaled by
			// a nonzero constant, 20 otherwise.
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
			// One branch per label, in label order. The index selects among them.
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
			boolean hasHandlers = _dbv._exceptions.length > 0;
			int casecount = n._labels.length;
			// With no labels, nothing is emitted, not even the handler save.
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
				// With handlers, the captured value is stored at offset 24 of region 9, inside the
				// 28 bytes the epilog reserves for methods with handlers.
				if (hasHandlers) {
					_compiler.usesCStack = true;
					_compiler.addInsn(new PPCInstruction((short) 63, saved));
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
			// The call is declared to write every local and argument slot and to trash all
			// registers. The allocator keeps no value cached across it.
			trashPTemps(j);
			trashNPTemps(j);
			Method m = _dbv._method;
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
			_compiler.addInsn(new PPCInstruction((short) 64, n._left._operand));
			_compiler.addInsn(new PPCInstruction((short) 19));
			n.lhs = 8;
			break;
		}
	case 230:
		{
			n._left = genreg(n._left, regs(3));
			Operand out = _of.getPseudo(regs(3), (byte) 4, regs(3), true);
			// A node value of 1 adds a zero test on the argument. The skip branch avoids the extra
			// stub on one outcome.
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
				// Result operands are pinned before the call: the value in regs(3), and for result
				// type 4 the high word in regs(4). Without a high word, regs(4) is declared
				// trashed. Without a result, both are.
				n._right._operand = _of.getPseudo(regs(3), (byte) 4, regs(3), n._right._op == 64);
				if (n._right._resultType == 4) {
					n._right._operandHi = _of.getPseudo(regs(4), (byte) 4, regs(4), false);
				}
			}
			n._left = genreg(n._left, regs(3));
			Operand tmpop = _of.getPseudo(regs(3), (byte) 4, regs(3), true);
			_compiler.addInsn(new PPCInstruction((short) 97, tmpop, n._left._operand));
			// The call target is loaded from offset 16 of the object in regs(3).
			_compiler.addInsn(new PPCInstruction((short) 61, regs(0), _of.baseOffset(tmpop, 16)));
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
				// A result that is the method's return value is remembered for the next return
				// jump.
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
			// The method pointer is assembled from two static-field references with tags -1 and
			// -2. The call target is then read from offset 16, as in rule 231.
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
		// Under JVMDI each check gets its own inline failure path that passes the index in
		// regs(3). Otherwise all checks branch to the shared target, which the epilog splits
		// later.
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
			// The 32-bit constant is built from its upper and lower 16-bit halves. For example,
			// 0x12345678 becomes 0x1234 and 0x5678.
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
			_compiler.addInsn(new PPCInstruction((short) 61, tmpop, n._right._left._operand));
			_compiler.addInsn(new PPCInstruction((short) 83, tmpop, n._left._operand));
			n.lhs = 8;
			break;
		}
	case 245:
		n._left = genbaseoffset(n._left, _of.ANYPTRREG);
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
				// Integer register hints are converted to floating-point ones, because a hardware
				// float cannot live in an integer register.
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
			_compiler.addInsn(new PPCInstruction((short) 10, regs(n._left._value), left, right));
			n.lhs = 8;
			break;
		}
	case 248:
		{
			n._right._left = genbaseoffset(n._right._left, _of.ANYINTREG);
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
		// Floating-point local registers are addressed as regs(32 + index).
		n._operand = regs(32 + n._left._value);
		loadHwfpDouble(n._operand, n._right);
		n.lhs = 8;
		break;
	case 260:
		{
			n._left = gendbaseoffset(n._left, _of.ANYPTRREG);
			n._right._left = gendbaseoffset(n._right._left, _of.ANYPTRREG);
			Operand tmpop = _of.getPseudo(_of.ANYINTREG);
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
			// The high word gets its own VREG. For a result it is pinned to regs(4) and kept in
			// lastresultHi.
			if (n._left._operandHi == null) {
				if (n._left._isresult) {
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
			// With software floating point, a double is carried in two integer VREGs, copied word
			// by word. Otherwise a single 8-byte floating-point VREG is used.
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
			// When the destination has no high-word operand, a zero-initialised pseudo is created
			// so the second store has an address operand.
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
			// A second branch to the same label follows the first, so both outcomes of the compare
			// can reach it. addrefto is called on j twice, and the second branch is not recorded
			// on the label itself.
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
		// Any rule number not handled above is an internal error.
		throw new InternalError("stmt: no jburg rule for " + n);
	}
	return n;
    }

}

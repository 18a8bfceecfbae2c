package COM.velvivia.JIT.ppc;
import COM.velvivia.JIT.DAGNode;
import COM.velvivia.JIT.JITOffsets;
import COM.velvivia.JIT.Operand;

// Register selection for the PPC back end: turns DAG nodes that reduce to a register into PPC instructions.
class PPC implements JITOffsets {
  PPCOperandFactory _of;
  PPCJITCompiler _compiler;
  boolean softFP;

  /**
   * Reduces a DAG node to a value held in registers and returns the same node with _operand set,
   * and _operandHi as well for two-register results. Cases are chosen by the rule number in
   * _ruleNT_7, which must already be set on the node. consumerReg is passed on as a placement hint
   * for the result pseudo. An unknown rule number throws InternalError.
   */
  DAGNode genreg(DAGNode node, Operand consumerReg) {
    // already reduced to a register
    if (node.lhs == 7) {
      return node;
    }

    // Every case ends by setting lhs to 7, so a node shared by several parents is reduced only
    // once. Later calls take the early return above and reuse _operand.
    switch (node._ruleNT_7) {
      case 58: {
                 node._left = genreg(node._left, _of.ANYINTREG);
                 // The result pseudo is created before the copy. Only the child's copy in pseudo
                 // feeds the instruction, and the constant is cast to int.
                 node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                 Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                 _compiler.addInsn(new PPCInstruction((short) 17, node._operand, pseudo, _of.constant((int) node._right._value)));
                 node.lhs = 7;
                 break;
               }
      case 59: {
                 node._left = genreg(node._left, _of.ANYINTREG);
                 node._right = genreg(node._right, _of.ANYINTREG);
                 Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._right._operand));
                 // The result is allocated after both input copies and hinted at consumerReg.
                 node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                 _compiler.addInsn(new PPCInstruction((short) 16, node._operand, pseudo, pseudo1));
                 node.lhs = 7;
                 break;
               }
      case 60: {
                 node._left = genbaseoffset(node._left, _of.ANYPTRREG);
                 node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                 _compiler.addInsn(new PPCInstruction((short) 61, node._operand, node._left._operand));
                 node.lhs = 7;
                 break;
               }
      case 61: {
                 node._left = genbaseindex(node._left, _of.ANYPTRREG);
                 node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                 _compiler.addInsn(new PPCInstruction((short) 62, node._operand, node._left._operand));
                 node.lhs = 7;
                 break;
               }
      case 62: {
                 node._left = gendbaseoffset(node._left, _of.ANYPTRREG);
                 // Both halves are allocated, and each half is loaded from the matching half of
                 // the address operand.
                 getLongReg(node, _of.ANYINTREG, consumerReg);
                 _compiler.addInsn(new PPCInstruction((short) 61, node._operand, node._left._operand));
                 _compiler.addInsn(new PPCInstruction((short) 61, node._operandHi, node._left._operandHi));
                 node.lhs = 7;
                 break;
               }
      case 63: {
                 node._left = genreg(node._left, _of.ANYINTREG);
                 node._right = genreg(node._right, _of.ANYINTREG);
                 Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo3 = _of.getPseudo(_of.ANYINTREG);
                 // The result is written on two separate control paths, the divide path and the
                 // other path. It is therefore obtained from getVregPseudo, unlike the
                 // single-definition results of the other cases.
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._left._operandHi));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo2, node._right._operand));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo3, node._right._operandHi));
                 // The high words are passed ahead of the low words, in the order left then right.
                 node._operand = compareLong(pseudo1, pseudo, pseudo3, pseudo2);
                 node.lhs = 7;
                 break;
               }
      case 64: {
                 node._left._left = genbaseoffset(node._left._left, _of.ANYPTRREG);
                 node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                 _compiler.addInsn(new PPCInstruction((short) 48, node._operand, node._left._left._operand));
                 node.lhs = 7;
                 break;
               }
      case 65: {
                 node._left = genbaseoffset(node._left, _of.ANYPTRREG);
                 node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, true);
                 _compiler.addInsn(new PPCInstruction((short) 61, node._operand, node._left._operand));
                 node.lhs = 7;
                 break;
               }
      case 66: {
                 node._left = genreg(node._left, _of.ANYINTREG);
                 node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                 Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                 _compiler.addInsn(new PPCInstruction((short) 70, node._operand, pseudo, _of.constant((int) node._right._value)));
                 node.lhs = 7;
                 break;
               }
      case 67: {
                 // The child gets the consumer hint directly because its value feeds this result
                 // with no intermediate copy.
                 node._left = genreg(node._left, consumerReg);
                 node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                 _compiler.addInsn(new PPCInstruction((short) 48, node._operand, node._left._operand));
                 _compiler.addInsn(new PPCInstruction((short) 33, node._operand, node._operand));
                 node.lhs = 7;
                 break;
               }
      case 68: {
                 node._left = genreg(node._left, consumerReg);
                 node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                 _compiler.addInsn(new PPCInstruction((short) 34, node._operand, node._left._operand));
                 node.lhs = 7;
                 break;
               }
      case 69: {
                 node._left = genreg(node._left, _of.ANYINTREG);
                 node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                 _compiler.addInsn(new PPCInstruction((short) 98, node._operand, node._left._operand, node._left._operand));
                 node.lhs = 7;
                 break;
               }
      case 70: {
                 node._left = genreg(node._left, _of.ANYINTREG);
                 node._right = genreg(node._right, _of.ANYINTREG);
                 // Both writes below target this one operand, so every path that reaches endLabel
                 // leaves the result in the same place.
                 node._operand = _of.getVregPseudo(_of.ANYINTREG);
                 Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._right._operand));

                 // divisor compared with 0: call the stub unless the branch is taken
                 _compiler.addInsn(new PPCInstruction((short) 30, pseudo1, _of.constant(0)));
                 // okLabel is created here but added to the stream only after the stub call. The
                 // branch that skips the stub needs the label object to exist first so that
                 // addrefto can link them.
                 PPCInstruction okLabel = new PPCInstruction((short) 6);
                 PPCInstruction zeroCheck;
                 _compiler.addInsn(zeroCheck = new PPCInstruction((short) 28, _of.branchTarget(okLabel)));
                 zeroCheck.addrefto(okLabel);
                 // The branch is marked as reading the dividend copy. That keeps pseudo live at
                 // least up to this point, even though the stub-call path does not use it.
                 zeroCheck.reads(pseudo);
                 _compiler.addInsn(new PPCInstruction((short) 4));
                 // Stub 18 is reached only when the branch to okLabel is not taken after the
                 // compare with 0.
                 _compiler.addStubCall(_of.relocated(18));
                 _compiler.addInsn(okLabel);

                 // divisor compared with -1
                 _compiler.addInsn(new PPCInstruction((short) 30, pseudo1, _of.constant(-1)));
                 PPCInstruction endLabel = new PPCInstruction((short) 6);
                 PPCInstruction divLabel = new PPCInstruction((short) 6);
                 PPCInstruction branchDiv;
                 _compiler.addInsn(branchDiv = new PPCInstruction((short) 28, _of.branchTarget(divLabel)));
                 branchDiv.addrefto(divLabel);
                 PPCInstruction negInsn;
                 _compiler.addInsn(negInsn = new PPCInstruction((short) 68, node._operand, pseudo));
                 // The result pseudo records the instruction on the fall-through path as its
                 // source.
                 node._operand.src = negInsn;
                 PPCInstruction gotoEnd;
                 _compiler.addInsn(gotoEnd = new PPCInstruction((short) 18, _of.branchTarget(endLabel)));
                 gotoEnd.addrefto(endLabel);
                 _compiler.addInsn(new PPCInstruction((short) 4));
                 // divLabel and endLabel are placed after the jump, so the two paths join only at
                 // endLabel.
                 _compiler.addInsn(divLabel);
                 _compiler.addInsn(new PPCInstruction((short) 106, node._operand, pseudo, pseudo1));
                 _compiler.addInsn(new PPCInstruction((short) 4));
                 _compiler.addInsn(endLabel);
                 node.lhs = 7;
                 break;
               }
      case 71: {
                 node._left = genreg(node._left, consumerReg);
                 node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                 // This dereferences the child's value at offset 0.
                 _compiler.addInsn(new PPCInstruction((short) 61, node._operand, _of.baseOffset(node._left._operand, 0)));     // dereference offs 0
                 node.lhs = 7;
                 break;
               }
      case 72: {
                 // Each argument is evaluated with its fixed register as the hint. The explicit
                 // copies that follow move the values into pseudos pinned to regs(4) and regs(3),
                 // which is where the stub call reads them.
                 node._left = genreg(node._left, regs(4));
                 node._right = genreg(node._right, regs(3));
                 Operand pseudo = _of.getPseudo(regs(4), (byte) 4, regs(4), false);
                 Operand pseudo1 = _of.getPseudo(regs(3), (byte) 4, regs(3), false);
                 // This pseudo is pinned to regs(3) and receives the stub's result. It is distinct
                 // from pseudo1, which is the argument also pinned to regs(3).
                 Operand pseudo2 = _of.getPseudo(regs(3), (byte) 4, regs(3), true);
                 node._operand = _of.getPseudo(_of.ANYPTRREG, (byte) 4, _of.ANYPTRREG, true);
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._right._operand));
                 // Declaring the registers trashed lists every floating-point register and integer
                 // registers 4 to 12 as clobbered by the call. Without these entries the allocator
                 // could keep a live value in one of them across the stub.
                 PPCInstruction mi = _compiler.addStubCall(_of.relocated(77));
                 mi.trashes(_of, _of.ANYFPREG);
                 mi.trashes(_of, regs(4));
                 mi.trashes(_of, regs(5));
                 mi.trashes(_of, regs(6));
                 mi.trashes(_of, regs(7));
                 mi.trashes(_of, regs(8));
                 mi.trashes(_of, regs(9));
                 mi.trashes(_of, regs(10));
                 mi.trashes(_of, regs(11));
                 mi.trashes(_of, regs(12));
                 trashPTemps(mi);
                 mi.reads(pseudo1);
                 mi.reads(pseudo);
                 mi.writes(pseudo2);
                 // The result is copied out of the fixed result register into an unpinned pointer
                 // pseudo, so regs(3) is free again right after the call.
                 _compiler.addInsn(new PPCInstruction((short) 97, node._operand, pseudo2));
                 node.lhs = 7;
                 break;
               }
      case 73: {
                 node._left = genreg(node._left, _of.ANYINTREG);
                 node._right = genreg(node._right, _of.ANYINTREG);
                 getLongReg(node, _of.ANYINTREG, consumerReg);
                 Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo3 = _of.getPseudo(_of.ANYINTREG);
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._left._operandHi));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo2, node._right._operand));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo3, node._right._operandHi));
                 _compiler.addInsn(new PPCInstruction((short) 69, node._operand, pseudo, pseudo2));
                 _compiler.addInsn(new PPCInstruction((short) 69, node._operandHi, pseudo1, pseudo3));
                 node.lhs = 7;
                 break;
               }
      case 74: {
                 node._left = genreg(node._left, consumerReg);
                 node._right = genreg(node._right, _of.ANYINTREG);
                 Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo3 = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo4 = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo5 = _of.getPseudo(_of.ANYINTREG);
                 // Allocates both halves of the long result, _operand for the low word and
                 // _operandHi for the high word, before any instruction writes them.
                 getLongReg(node, _of.ANYINTREG, consumerReg);
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo3, node._left._operand));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo4, node._left._operandHi));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._right._operand));
                 // The shift count is combined with 63 first. The constants 32 and -32 below then
                 // split that count between the low-word and high-word parts of the 64-bit shift.
                 _compiler.addInsn(new PPCInstruction((short) 17, pseudo, pseudo, _of.constant(63)));
                 _compiler.addInsn(new PPCInstruction((short) 91, pseudo1, pseudo, _of.constant(32)));
                 _compiler.addInsn(new PPCInstruction((short) 73, pseudo5, pseudo3, pseudo));
                 _compiler.addInsn(new PPCInstruction((short) 71, pseudo2, pseudo4, pseudo1));
                 _compiler.addInsn(new PPCInstruction((short) 69, node._operand, pseudo5, pseudo2));
                 _compiler.addInsn(new PPCInstruction((short) 109, pseudo1, pseudo, _of.constant(-32)));
                 _compiler.addInsn(new PPCInstruction((short) 72, pseudo2, pseudo4, pseudo1));
                 // skipLabel lets one conditional branch bypass a single extra write to the low
                 // result word. The write to _operandHi after the label runs on both paths.
                 PPCInstruction skipLabel = new PPCInstruction((short) 6);
                 PPCInstruction branchSkip;
                 _compiler.addInsn(branchSkip = new PPCInstruction((short) 25, _of.branchTarget(skipLabel)));
                 branchSkip.addrefto(skipLabel);
                 _compiler.addInsn(new PPCInstruction((short) 4));
                 _compiler.addInsn(new PPCInstruction((short) 70, node._operand, pseudo2, _of.constant(0)));
                 _compiler.addInsn(skipLabel);
                 _compiler.addInsn(new PPCInstruction((short) 72, node._operandHi, pseudo4, pseudo));
                 node.lhs = 7;
                 break;
               }
      case 75: {
                 node._left = genreg(node._left, _of.ANYINTREG);
                 node._right = genreg(node._right, _of.ANYINTREG);
                 getLongReg(node, _of.ANYINTREG, consumerReg);
                 Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo3 = _of.getPseudo(_of.ANYINTREG);
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._left._operandHi));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo2, node._right._operand));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo3, node._right._operandHi));
                 _compiler.addInsn(new PPCInstruction((short) 16, node._operand, pseudo, pseudo2));
                 _compiler.addInsn(new PPCInstruction((short) 16, node._operandHi, pseudo1, pseudo3));
                 node.lhs = 7;
                 break;
               }
      // Stub 23 takes its one argument in regs(3) and returns its result in regs(3) as well. Two
      // separate pseudos pinned to regs(3) keep the argument and the result apart.
      case 76: {
                 node._left = genreg(node._left, regs(3));
                 Operand pseudo = _of.getPseudo(regs(3), (byte) 4, regs(3), true);
                 Operand pseudo1 = _of.getPseudo(regs(3), (byte) 4, regs(3), true);
                 node._operand = _of.getPseudo(_of.ANYPTRREG, (byte) 4, _of.ANYPTRREG, true);
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                 PPCInstruction mi = _compiler.addStubCall(_of.relocated(23));
                 mi.trashes(_of, _of.ANYFPREG);
                 mi.trashes(_of, regs(4));
                 mi.trashes(_of, regs(5));
                 mi.trashes(_of, regs(6));
                 mi.trashes(_of, regs(7));
                 mi.trashes(_of, regs(8));
                 mi.trashes(_of, regs(9));
                 mi.trashes(_of, regs(10));
                 mi.trashes(_of, regs(11));
                 mi.trashes(_of, regs(12));
                 mi.reads(pseudo);
                 mi.writes(pseudo1);
                 // The result is moved into an unpinned pointer pseudo, so regs(3) does not stay
                 // occupied.
                 _compiler.addInsn(new PPCInstruction((short) 97, node._operand, pseudo1));
                 node.lhs = 7;
                 break;
               }
      case 77: {
                 node._left = genreg(node._left, _of.ANYINTREG);
                 node._right = genreg(node._right, _of.ANYINTREG);
                 node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                 Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._right._operand));
                 _compiler.addInsn(new PPCInstruction((short) 85, node._operand, pseudo1, pseudo));
                 node.lhs = 7;
                 break;
               }
      case 78: {
                 Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                 // Both halves come from the same static field reference, with offset 0 and the
                 // byte tags -1 and -2. The two are combined into one 32-bit value in pseudo.
                 Operand operand2 = _of.staticFieldRef(node._cpf, 0, (byte) -1);
                 Operand operand3 = _of.staticFieldRef(node._cpf, 0, (byte) -2);
                 _compiler.addInsn(new PPCInstruction((short) 59, pseudo, operand2));
                 _compiler.addInsn(new PPCInstruction((short) 70, pseudo, pseudo, operand3));
                 node._operand = pseudo;
                 node.lhs = 7;
                 break;
               }
      case 79: {
                 node._left = genbaseindex(node._left, _of.ANYPTRREG);
                 node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                 _compiler.addInsn(new PPCInstruction((short) 49, node._operand, node._left._operand));
                 _compiler.addInsn(new PPCInstruction((short) 33, node._operand, node._operand));
                 node.lhs = 7;
                 break;
               }
      case 80: {
                 node._left = genreg(node._left, _of.ANYINTREG);
                 node._right = genreg(node._right, _of.ANYINTREG);
                 getLongReg(node, _of.ANYINTREG, consumerReg);
                 Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo3 = _of.getPseudo(_of.ANYINTREG);
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._left._operandHi));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo2, node._right._operand));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo3, node._right._operandHi));
                 _compiler.addInsn(new PPCInstruction((short) 86, node._operand, pseudo2, pseudo));
                 _compiler.addInsn(new PPCInstruction((short) 87, node._operandHi, pseudo3, pseudo1));
                 node.lhs = 7;
                 break;
               }
      case 81: {
                 node._left = genreg(node._left, _of.ANYINTREG);
                 node._right = genreg(node._right, _of.ANYINTREG);
                 Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo3 = _of.getPseudo(_of.ANYINTREG);
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo2, node._left._operandHi));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._right._operand));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo3, node._right._operandHi));
                 // Long allocation happens after the input copies. The high result word is
                 // assembled from several partial products.
                 getLongReg(node, _of.ANYINTREG, consumerReg);
                 Operand pseudo4 = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo5 = _of.getPseudo(_of.ANYINTREG);
                 _compiler.addInsn(new PPCInstruction((short) 67, node._operand, pseudo, pseudo1));
                 _compiler.addInsn(new PPCInstruction((short) 66, pseudo5, pseudo, pseudo1));
                 _compiler.addInsn(new PPCInstruction((short) 67, pseudo4, pseudo, pseudo3));
                 _compiler.addInsn(new PPCInstruction((short) 10, pseudo5, pseudo5, pseudo4));
                 _compiler.addInsn(new PPCInstruction((short) 67, pseudo4, pseudo1, pseudo2));
                 _compiler.addInsn(new PPCInstruction((short) 10, node._operandHi, pseudo5, pseudo4));
                 node.lhs = 7;
                 break;
               }
      case 82: {
                 node._left._left = genbaseindex(node._left._left, _of.ANYPTRREG);
                 node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                 _compiler.addInsn(new PPCInstruction((short) 49, node._operand, node._left._left._operand));
                 node.lhs = 7;
                 break;
               }
      case 83: {
                 node._left._left = genreg(node._left._left, consumerReg);
                 node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                 _compiler.addInsn(new PPCInstruction((short) 48, node._operand, node._left._left._operand));
                 node.lhs = 7;
                 break;
               }
      case 84: {
                 node._left = genreg(node._left, _of.ANYINTREG);
                 node._right = genreg(node._right, _of.ANYINTREG);
                 getLongReg(node, _of.ANYINTREG, consumerReg);
                 Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo3 = _of.getPseudo(_of.ANYINTREG);
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._left._operandHi));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo2, node._right._operand));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo3, node._right._operandHi));
                 _compiler.addInsn(new PPCInstruction((short) 11, node._operand, pseudo, pseudo2));
                 _compiler.addInsn(new PPCInstruction((short) 12, node._operandHi, pseudo1, pseudo3));
                 node.lhs = 7;
                 break;
               }
      case 85:
                 // Marks the compiled method as using the C stack. The result is register 1
                 // itself, so no instruction is emitted.
                 _compiler.usesCStack = true;
                 node._operand = regs(1);
                 node.lhs = 7;
                 break;
      case 86:
                 node._left = genreg(node._left, consumerReg);
                 node._operand = node._left._operand;
                 node.lhs = 7;
                 break;
      case 87:
                 // A node of type 0 gets a pseudo created with the last getPseudo flag set to
                 // true. Any other type gets it with the flag set to false.
                 if (node._type == 0)
                 {
                   node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, true);
                 } else
                 {
                   node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                 }
                 // The constant is truncated to int, so only the low 32 bits of _value are loaded.
                 loadconst32(node._operand, (int) node._value);
                 node.lhs = 7;
                 break;
      case 88: {
                 node._left = genreg(node._left, regs(3));
                 node._right = genreg(node._right, regs(4));
                 Operand pseudo = _of.getPseudo(regs(3), (byte) 4, regs(3), true);
                 Operand pseudo1 = _of.getPseudo(regs(4), (byte) 4, regs(4), false);
                 Operand pseudo2 = _of.getPseudo(regs(3), (byte) 4, regs(3), true);
                 node._operand = _of.getPseudo(_of.ANYPTRREG, (byte) 4, _of.ANYPTRREG, true);
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._right._operand));
                 PPCInstruction mi = _compiler.addStubCall(_of.relocated(76));
                 mi.trashes(_of, _of.ANYFPREG);
                 mi.trashes(_of, regs(4));
                 mi.trashes(_of, regs(5));
                 mi.trashes(_of, regs(6));
                 mi.trashes(_of, regs(7));
                 mi.trashes(_of, regs(8));
                 mi.trashes(_of, regs(9));
                 mi.trashes(_of, regs(10));
                 mi.trashes(_of, regs(11));
                 mi.trashes(_of, regs(12));
                 trashPTemps(mi);
                 mi.reads(pseudo);
                 mi.reads(pseudo1);
                 mi.writes(pseudo2);
                 _compiler.addInsn(new PPCInstruction((short) 97, node._operand, pseudo2));
                 node.lhs = 7;
                 break;
               }
      case 89: {
                 Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                 Operand operand2 = _of.staticFieldRef(node._cpf, 0, (byte) -1);
                 Operand operand3 = _of.staticFieldRef(node._cpf, 0, (byte) -2);
                 _compiler.addInsn(new PPCInstruction((short) 59, pseudo, operand2));
                 _compiler.addInsn(new PPCInstruction((short) 70, pseudo, pseudo, operand3));
                 node._operand = pseudo;
                 node.lhs = 7;
                 break;
               }
      case 90: {
                 node._left = genreg(node._left, _of.ANYINTREG);
                 node._right = genreg(node._right, _of.ANYINTREG);
                 getLongReg(node, _of.ANYINTREG, consumerReg);
                 Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo3 = _of.getPseudo(_of.ANYINTREG);
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._left._operandHi));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo2, node._right._operand));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo3, node._right._operandHi));
                 _compiler.addInsn(new PPCInstruction((short) 93, node._operand, pseudo, pseudo2));
                 _compiler.addInsn(new PPCInstruction((short) 93, node._operandHi, pseudo1, pseudo3));
                 node.lhs = 7;
                 break;
               }
      case 91: {
                 node._left = genreg(node._left, _of.ANYINTREG);
                 node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                 Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                 _compiler.addInsn(new PPCInstruction((short) 70, node._operand, pseudo, _of.constant((int) (node._right._value >>> 16))));
                 node.lhs = 7;
                 break;
               }
      case 92: {
                 node._left = genbaseoffset(node._left, _of.ANYPTRREG);
                 node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                 _compiler.addInsn(new PPCInstruction((short) 48, node._operand, node._left._operand));
                 _compiler.addInsn(new PPCInstruction((short) 33, node._operand, node._operand));
                 node.lhs = 7;
                 break;
               }
      case 93: {
                 node._operand = _of.getPseudo(_of.ANYINTREG);
                 // The register number comes from the left child's constant. For example, a value
                 // of 5 copies regs(5) into a fresh pseudo.
                 _compiler.addInsn(new PPCInstruction((short) 97, node._operand, regs(0L + node._left._value)));
                 node.lhs = 7;
                 break;
               }
      case 94:
                 // Unlike the case above, this uses the fixed register directly as the operand,
                 // with no copy.
                 node._operand = regs(0L + node._left._value);
                 node.lhs = 7;
                 break;
      case 95: {
                 // The children here are evaluated, but the returned nodes are not stored back
                 // into node._left and node._right.
                 genreg(node._left, regs(3));
                 genreg(node._right, regs(5));
                 // Fixed layout for the long stub: dividend high word in regs(3) and low word in
                 // regs(4), divisor high word in regs(5) and low word in regs(6).
                 Operand pseudo = _of.getPseudo(regs(3), (byte) 4, regs(3), false);
                 Operand pseudo1 = _of.getPseudo(regs(4), (byte) 4, regs(4), false);
                 Operand pseudo2 = _of.getPseudo(regs(5), (byte) 4, regs(5), false);
                 Operand pseudo3 = _of.getPseudo(regs(6), (byte) 4, regs(6), false);

                 // a zero divisor calls the stub
                 PPCInstruction okLabel = new PPCInstruction((short) 6);
                 Operand pseudo4 = _of.getPseudo(_of.ANYINTREG);
                 // Both divisor halves are combined into one pseudo ahead of the branch, so the
                 // whole 64-bit value decides whether stub 18 is called.
                 _compiler.addInsn(new PPCInstruction((short) 107, pseudo4, node._right._operand, node._right._operandHi));
                 PPCInstruction zeroCheck;
                 _compiler.addInsn(zeroCheck = new PPCInstruction((short) 28, _of.branchTarget(okLabel)));
                 zeroCheck.addrefto(okLabel);
                 _compiler.addInsn(new PPCInstruction((short) 4));
                 _compiler.addStubCall(_of.relocated(18));
                 _compiler.addInsn(okLabel);

                 Operand pseudo5 = _of.getPseudo(regs(3));
                 Operand pseudo6 = _of.getPseudo(regs(4));
                 getLongReg(node, _of.ANYINTREG, consumerReg);
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operandHi));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._left._operand));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo2, node._right._operandHi));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo3, node._right._operand));
                 // The stub writes its result into regs(4) and regs(3). Registers 3 and 4 are
                 // missing from the trash list because they are declared as written results.
                 PPCInstruction mi = _compiler.addStubCall(_of.relocated(28));
                 mi.reads(pseudo);
                 mi.reads(pseudo1);
                 mi.reads(pseudo2);
                 mi.reads(pseudo3);
                 mi.writes(pseudo6);
                 mi.writes(pseudo5);
                 mi.trashes(_of, _of.ANYFPREG);
                 mi.trashes(_of, regs(5));
                 mi.trashes(_of, regs(6));
                 mi.trashes(_of, regs(7));
                 mi.trashes(_of, regs(8));
                 mi.trashes(_of, regs(9));
                 mi.trashes(_of, regs(10));
                 mi.trashes(_of, regs(11));
                 mi.trashes(_of, regs(12));
                 // regs(4), held in pseudo6, becomes the low result word. regs(3), held in
                 // pseudo5, becomes the high result word.
                 _compiler.addInsn(new PPCInstruction((short) 97, node._operand, pseudo6));
                 _compiler.addInsn(new PPCInstruction((short) 97, node._operandHi, pseudo5));
                 node.lhs = 7;
                 break;
               }
      case 96: {
                 node._left = genreg(node._left, regs(3));
                 node._right = genreg(node._right, regs(5));
                 Operand pseudo = _of.getPseudo(regs(3), (byte) 4, regs(3), false);
                 Operand pseudo1 = _of.getPseudo(regs(4), (byte) 4, regs(4), false);
                 Operand pseudo2 = _of.getPseudo(regs(5), (byte) 4, regs(5), false);
                 Operand pseudo3 = _of.getPseudo(regs(6), (byte) 4, regs(6), false);
                 Operand pseudo4 = _of.getPseudo(regs(3));
                 Operand pseudo5 = _of.getPseudo(regs(4));
                 getLongReg(node, _of.ANYINTREG, consumerReg);

                 // a zero divisor calls the stub
                 PPCInstruction okLabel = new PPCInstruction((short) 6);
                 Operand pseudo6 = _of.getPseudo(_of.ANYINTREG);
                 _compiler.addInsn(new PPCInstruction((short) 107, pseudo6, node._right._operand, node._right._operandHi));
                 PPCInstruction zeroCheck;
                 _compiler.addInsn(zeroCheck = new PPCInstruction((short) 28, _of.branchTarget(okLabel)));
                 zeroCheck.addrefto(okLabel);
                 _compiler.addInsn(new PPCInstruction((short) 4));
                 _compiler.addStubCall(_of.relocated(18));
                 _compiler.addInsn(okLabel);

                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operandHi));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._left._operand));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo2, node._right._operandHi));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo3, node._right._operand));
                 // Same register protocol as the case above, but calling stub 25. The result comes
                 // back with regs(4) as the low word and regs(3) as the high word.
                 PPCInstruction mi = _compiler.addStubCall(_of.relocated(25));
                 mi.reads(pseudo);
                 mi.reads(pseudo1);
                 mi.reads(pseudo2);
                 mi.reads(pseudo3);
                 mi.writes(pseudo5);
                 mi.writes(pseudo4);
                 mi.trashes(_of, _of.ANYFPREG);
                 mi.trashes(_of, regs(5));
                 mi.trashes(_of, regs(6));
                 mi.trashes(_of, regs(7));
                 mi.trashes(_of, regs(8));
                 mi.trashes(_of, regs(9));
                 mi.trashes(_of, regs(10));
                 mi.trashes(_of, regs(11));
                 mi.trashes(_of, regs(12));
                 _compiler.addInsn(new PPCInstruction((short) 97, node._operand, pseudo5));
                 _compiler.addInsn(new PPCInstruction((short) 97, node._operandHi, pseudo4));
                 node.lhs = 7;
                 break;
               }
      case 97: {
                 node._left = genreg(node._left, consumerReg);
                 getLongReg(node, _of.ANYINTREG, consumerReg);
                 // Both result words are produced from the matching half of the operand.
                 _compiler.addInsn(new PPCInstruction((short) 91, node._operand, node._left._operand, _of.constant(0)));
                 _compiler.addInsn(new PPCInstruction((short) 92, node._operandHi, node._left._operandHi));
                 node.lhs = 7;
                 break;
               }
      case 98: {
                 node._left = genreg(node._left, _of.ANYINTREG);
                 node._right = genreg(node._right, _of.ANYINTREG);
                 Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo3 = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo4 = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo5 = _of.getPseudo(_of.ANYINTREG);
                 Operand pseudo6 = _of.getPseudo(_of.ANYINTREG);
                 getLongReg(node, _of.ANYINTREG, consumerReg);
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo3, node._left._operand));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo4, node._left._operandHi));
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._right._operand));
                 // Same shape as the long shift above, with different opcodes and operand order.
                 // The count is combined with 63, and 32 and -32 divide it between the two words.
                 _compiler.addInsn(new PPCInstruction((short) 17, pseudo, pseudo, _of.constant(63)));
                 _compiler.addInsn(new PPCInstruction((short) 91, pseudo1, pseudo, _of.constant(32)));
                 _compiler.addInsn(new PPCInstruction((short) 71, pseudo5, pseudo4, pseudo));
                 _compiler.addInsn(new PPCInstruction((short) 73, pseudo2, pseudo3, pseudo1));
                 _compiler.addInsn(new PPCInstruction((short) 69, pseudo6, pseudo5, pseudo2));
                 // The instruction with -32 yields the part of the count that reaches past one
                 // 32-bit word. For example, a count of 40 leaves 8 for the cross-word part.
                 _compiler.addInsn(new PPCInstruction((short) 13, pseudo1, pseudo, _of.constant(-32)));
                 _compiler.addInsn(new PPCInstruction((short) 71, pseudo2, pseudo3, pseudo1));
                 _compiler.addInsn(new PPCInstruction((short) 71, node._operand, pseudo3, pseudo));
                 _compiler.addInsn(new PPCInstruction((short) 69, node._operandHi, pseudo6, pseudo2));
                 node.lhs = 7;
                 break;
               }
      case 99: {
                 node._left = genreg(node._left, _of.ANYINTREG);
                 node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                 Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                 _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                 _compiler.addInsn(new PPCInstruction((short) 112, node._operand, pseudo, _of.constant((int) (node._right._value >>> 16))));
                 node.lhs = 7;
                 break;
               }
      case 100: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  node._right = genreg(node._right, _of.ANYINTREG);
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG);  // count in
                  Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                  Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
                  Operand pseudo3 = _of.getPseudo(_of.ANYINTREG);
                  Operand pseudo4 = _of.getPseudo(_of.ANYINTREG);
                  Operand pseudo5 = _of.getPseudo(_of.ANYINTREG);
                  Operand pseudo6 = _of.getPseudo(_of.ANYINTREG);
                  getLongReg(node, _of.ANYINTREG, consumerReg);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo3, node._left._operand));
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo4, node._left._operandHi));
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._right._operand));
                  _compiler.addInsn(new PPCInstruction((short) 17, pseudo, pseudo, _of.constant(63)));
                  _compiler.addInsn(new PPCInstruction((short) 91, pseudo1, pseudo, _of.constant(32)));
                  _compiler.addInsn(new PPCInstruction((short) 73, pseudo5, pseudo3, pseudo));
                  _compiler.addInsn(new PPCInstruction((short) 71, pseudo2, pseudo4, pseudo1));
                  _compiler.addInsn(new PPCInstruction((short) 69, pseudo6, pseudo5, pseudo2));
                  _compiler.addInsn(new PPCInstruction((short) 13, pseudo1, pseudo, _of.constant(-32)));
                  _compiler.addInsn(new PPCInstruction((short) 73, pseudo2, pseudo4, pseudo1));
                  _compiler.addInsn(new PPCInstruction((short) 69, node._operand, pseudo6, pseudo2));
                  _compiler.addInsn(new PPCInstruction((short) 73, node._operandHi, pseudo4, pseudo));
                  node.lhs = 7;
                  break;
                }
      case 101: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                  _compiler.addInsn(new PPCInstruction((short) 13, node._operand, pseudo, _of.constant((int) (node._right._value >>> 16))));
                  node.lhs = 7;
                  break;
                }
      case 102: {
                  genreg(node._left, _of.ANYINTREG);
                  // The left value is stored at offset -4 from regs(14) before the call. The
                  // constant argument is loaded into regs(3).
                  _compiler.addInsn(new PPCInstruction((short) 83, node._left._operand, _of.baseOffset(regs(14), -4)));
                  Operand pseudo = _of.getPseudo(regs(3));
                  _compiler.addInsn(new PPCInstruction((short) 58, pseudo, _of.constant((int) node._right._value)));
                  Operand pseudo1 = _of.getPseudo(regs(3), (byte) 4, regs(3), true);
                  node._operand = _of.getPseudo(_of.ANYPTRREG, (byte) 4, _of.ANYPTRREG, true);
                  PPCInstruction mi = _compiler.addStubCall(_of.relocated(13));
                  mi.trashes(_of, _of.ANYFPREG);
                  mi.trashes(_of, regs(4));
                  mi.trashes(_of, regs(5));
                  mi.trashes(_of, regs(6));
                  mi.trashes(_of, regs(7));
                  mi.trashes(_of, regs(8));
                  mi.trashes(_of, regs(9));
                  mi.trashes(_of, regs(10));
                  mi.trashes(_of, regs(11));
                  mi.trashes(_of, regs(12));
                  mi.reads(pseudo);
                  mi.writes(pseudo1);
                  // Here trashPTemps is applied after reads and writes are declared, unlike most
                  // of the other stub cases.
                  trashPTemps(mi);
                  _compiler.addInsn(new PPCInstruction((short) 97, node._operand, pseudo1));
                  node.lhs = 7;
                  break;
                }
      case 103: {
                  node._left = genreg(node._left, regs(3));
                  node._right = genreg(node._right, regs(4));
                  Operand pseudo = _of.getPseudo(regs(4), (byte) 4, regs(4), true);
                  Operand pseudo1 = _of.getPseudo(regs(3), (byte) 4, regs(3), true);
                  Operand pseudo2 = _of.getPseudo(regs(3));
                  node._operand = _of.getPseudo(_of.ANYINTREG);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._left._operand));
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._right._operand));
                  // Stub 82 reads regs(3) and regs(4) and writes regs(3). Its result is copied
                  // into a general integer pseudo, not a pointer pseudo.
                  PPCInstruction mi = _compiler.addStubCall(_of.relocated(82));
                  mi.trashes(_of, _of.ANYFPREG);
                  mi.trashes(_of, regs(4));
                  mi.trashes(_of, regs(5));
                  mi.trashes(_of, regs(6));
                  mi.trashes(_of, regs(7));
                  mi.trashes(_of, regs(8));
                  mi.trashes(_of, regs(9));
                  mi.trashes(_of, regs(10));
                  mi.trashes(_of, regs(11));
                  mi.trashes(_of, regs(12));
                  trashPTemps(mi);
                  mi.reads(pseudo1);
                  mi.reads(pseudo);
                  mi.writes(pseudo2);
                  _compiler.addInsn(new PPCInstruction((short) 97, node._operand, pseudo2));
                  node.lhs = 7;
                  break;
                }
      case 104: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  node._right = genreg(node._right, _of.ANYINTREG);
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                  Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._right._operand));
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  _compiler.addInsn(new PPCInstruction((short) 67, node._operand, pseudo, pseudo1));
                  node.lhs = 7;
                  break;
                }
      case 105: {
                  node._left = genbaseindex(node._left, _of.ANYPTRREG);
                  node._operand = _of.getPseudo(_of.ANYPTRREG, (byte) 4, consumerReg, true);
                  _compiler.addInsn(new PPCInstruction((short) 62, node._operand, node._left._operand));
                  node.lhs = 7;
                  break;
                }
      case 106: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                  // The constant is negated before it is emitted. For example, a right value of 5
                  // is emitted as -5.
                  _compiler.addInsn(new PPCInstruction((short) 13, node._operand, pseudo, _of.constant((int) -node._right._value)));
                  node.lhs = 7;
                  break;
                }
      case 107: {
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                  _compiler.addInsn(new PPCInstruction((short) 63, pseudo));
                  node._operand = pseudo;
                  node.lhs = 7;
                  break;
                }
      case 108: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  // The right operand must be a power of two, and its base-2 log is emitted as the
                  // immediate. For example, 8 gives 3.
                  _compiler.addInsn(new PPCInstruction((short) 104, node._operand,
                                    node._left._operand,
                                    _of.constant(logBaseTwo(node._right._value))));
                  node.lhs = 7;
                  break;
                }
      case 109: {
                  genreg(node._left, _of.ANYINTREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  _compiler.addInsn(new PPCInstruction((short) 33, node._operand, node._left._operand));
                  node.lhs = 7;
                  break;
                }
      case 110: {
                  // load a long constant; the halves share one register when they are equal
                  getLongReg(node, _of.ANYINTREG, consumerReg);
                  int low = (int) node._value;
                  // The arithmetic shift takes the high word. For example, 0x0000000700000007
                  // gives low 7 and high 7, so only one load is emitted.
                  int high = (int) (node._value >> 32);

                  if (low == high)
                  {
                    node._operandHi = node._operand;
                    loadconst32(node._operand, low);
                  } else
                  {
                    loadconst32(node._operand, low);
                    loadconst32(node._operandHi, high);
                  }
                  node.lhs = 7;
                  break;
                }
      case 111:
                  node._left = genvreg(node._left, _of.ANYPTRREG);
                  node._operand = node._left._operand;
                  node.lhs = 7;
                  break;
      case 112:
                  // With softFP, the operands are evaluated into integer registers and the
                  // comparison is done by an emulation call selected by code 12. Otherwise the FPU
                  // registers and compareDoubles are used.
                  if (softFP) {
                    node._left = genfreg(node._left, _of.ANYINTREG);
                    node._right = genfreg(node._right, _of.ANYINTREG);
                    fpuEMUCall(node, node._left, node._right, 12, true, false);
                  } else {
                    node._left = genfreg(node._left, _of.ANYFPREG);
                    node._right = genfreg(node._right, _of.ANYFPREG);
                    node._operand = compareDoubles(node._left._operand, node._right._operand, true);
                  }
                  node.lhs = 7;
                  break;
      case 113:
                  node._left = genvreg(node._left, _of.ANYINTREG);
                  node._operand = node._left._operand;
                  node._operandHi = node._left._operandHi;
                  node.lhs = 7;
                  break;
      case 114: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  // Rounding sequence for a signed division by a power of two. The first step
                  // applies 31 to the sign, then 32 minus the log is used. For example, a divisor
                  // of 8 gives logBase2 3 and the constant 29.
                  int logBase2 = logBaseTwo(node._right._value);
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG, (byte) 4, _of.ANYINTREG, false);
                  _compiler.addInsn(new PPCInstruction((short) 105, pseudo, node._left._operand, _of.constant(31)));
                  Operand pseudo1 = _of.getPseudo(_of.ANYINTREG, (byte) 4, _of.ANYINTREG, false);
                  _compiler.addInsn(new PPCInstruction((short) 113, pseudo1, pseudo, _of.constant(32 - logBase2)));
                  Operand pseudo2 = _of.getPseudo(_of.ANYINTREG, (byte) 4, _of.ANYINTREG, false);
                  _compiler.addInsn(new PPCInstruction((short) 10, pseudo2, node._left._operand, pseudo1));
                  _compiler.addInsn(new PPCInstruction((short) 105, pseudo, pseudo2, _of.constant(logBase2)));
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, pseudo));
                  _compiler.addInsn(new PPCInstruction((short) 104, pseudo, pseudo1, _of.constant(logBase2)));
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  // The final instruction combines the rounded value with the original left
                  // operand, which is still read here.
                  _compiler.addInsn(new PPCInstruction((short) 88, node._operand, pseudo, node._left._operand));
                  node.lhs = 7;
                  break;
                }
      case 115: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  node._right = genreg(node._right, _of.ANYINTREG);
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                  Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._right._operand));
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  _compiler.addInsn(new PPCInstruction((short) 10, node._operand, pseudo, pseudo1));
                  node.lhs = 7;
                  break;
                }
      case 116: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  node._right = genreg(node._right, _of.ANYINTREG);
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                  Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._right._operand));

                  // divisor compared with 0: call the stub unless the branch is taken
                  _compiler.addInsn(new PPCInstruction((short) 30, pseudo1, _of.constant(0)));
                  PPCInstruction okLabel = new PPCInstruction((short) 6);
                  PPCInstruction zeroCheck;
                  _compiler.addInsn(zeroCheck = new PPCInstruction((short) 28, _of.branchTarget(okLabel)));
                  zeroCheck.addrefto(okLabel);
                  _compiler.addInsn(new PPCInstruction((short) 4));
                  _compiler.addStubCall(_of.relocated(18));
                  _compiler.addInsn(okLabel);

                  // divisor compared with -1
                  _compiler.addInsn(new PPCInstruction((short) 30, pseudo1, _of.constant(-1)));
                  PPCInstruction endLabel = new PPCInstruction((short) 6);
                  PPCInstruction remLabel = new PPCInstruction((short) 6);
                  PPCInstruction branchRem;
                  _compiler.addInsn(branchRem = new PPCInstruction((short) 28, _of.branchTarget(remLabel)));
                  branchRem.addrefto(remLabel);
                  Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
                  _compiler.addInsn(new PPCInstruction((short) 58, pseudo2, _of.constant(0)));
                  PPCInstruction gotoEnd;
                  _compiler.addInsn(gotoEnd = new PPCInstruction((short) 18, _of.branchTarget(endLabel)));
                  gotoEnd.addrefto(endLabel);
                  _compiler.addInsn(new PPCInstruction((short) 4));
                  _compiler.addInsn(remLabel);
                  // On the remLabel path, the result is built in pseudo2 from a three-operand
                  // divide followed by two instructions that bring back the divisor and then the
                  // dividend.
                  _compiler.addInsn(new PPCInstruction((short) 106, pseudo2, pseudo, pseudo1));
                  _compiler.addInsn(new PPCInstruction((short) 67, pseudo2, pseudo2, pseudo1));
                  _compiler.addInsn(new PPCInstruction((short) 85, pseudo2, pseudo2, pseudo));
                  _compiler.addInsn(new PPCInstruction((short) 4));
                  _compiler.addInsn(endLabel);
                  // pseudo2 is written on both paths before endLabel, and it becomes the node's
                  // result.
                  node._operand = pseudo2;
                  node.lhs = 7;
                  break;
                }
      case 117: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                  _compiler.addInsn(new PPCInstruction((short) 17,
                                                        node._operand, pseudo, _of.constant((int) (node._right._value >>> 16))));
                  node.lhs = 7;
                  break;
                }
      case 118: {
                  // The returned node is not stored back, so the case relies on genreg filling in
                  // node._left in place.
                  genreg(node._left, _of.ANYINTREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  _compiler.addInsn(new PPCInstruction((short) 104, node._operand,
                                    node._left._operand,
                                    _of.constant((int) (node._right._value & 0x1fL))));
                  node.lhs = 7;
                  break;
                }
      case 119: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  getLongReg(node, _of.ANYINTREG, consumerReg);
                  // The same instruction is applied to each word separately, with the source word
                  // given twice.
                  _compiler.addInsn(new PPCInstruction((short) 98,
                                                        node._operand, node._left._operand, node._left._operand));
                  _compiler.addInsn(new PPCInstruction((short) 98,
                                                        node._operandHi, node._left._operandHi, node._left._operandHi));
                  node.lhs = 7;
                  break;
                }
      case 120: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                  _compiler.addInsn(new PPCInstruction((short) 94, node._operand, pseudo, _of.constant((int) node._right._value)));
                  node.lhs = 7;
                  break;
                }
      case 121: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  node._right = genreg(node._right, _of.ANYINTREG);
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                  Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._right._operand));
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  _compiler.addInsn(new PPCInstruction((short) 69, node._operand, pseudo, pseudo1));
                  node.lhs = 7;
                  break;
                }
      case 122: {
                  genreg(node._left, _of.ANYINTREG);
                  genreg(node._right, _of.ANYINTREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                  Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._left._operand));
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo2, node._right._operand));
                  // The variable count is combined with 31 before the shift. For example, 33 leads
                  // to a count of 1.
                  _compiler.addInsn(new PPCInstruction((short) 17, pseudo, pseudo2, _of.constant(31)));
                  _compiler.addInsn(new PPCInstruction((short) 73, node._operand, pseudo1, pseudo));
                  node.lhs = 7;
                  break;
                }
      case 123: {
                  genreg(node._left, _of.ANYINTREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  _compiler.addInsn(new PPCInstruction((short) 113, node._operand,
                                    node._left._operand, _of.constant((int) (node._right._value & 0x1fL))));
                  node.lhs = 7;
                  break;
                }
      case 124: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  _compiler.addInsn(new PPCInstruction((short) 68, node._operand, node._left._operand));
                  node.lhs = 7;
                  break;
                }
      case 125:
                  node._left = genreg(node._left, consumerReg);
                  node._operand = node._left._operand;
                  node.lhs = 7;
                  break;
      case 126: {
                  node._left = genreg(node._left, regs(3));
                  Operand pseudo = _of.getPseudo(regs(3), (byte) 4, regs(3), true);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                  Operand pseudo1 = _of.getPseudo(regs(3), (byte) 4, regs(3), true);
                  node._operand = _of.getPseudo(_of.ANYPTRREG, (byte) 4, _of.ANYPTRREG, true);
                  PPCInstruction mi = _compiler.addStubCall(_of.relocated(75));
                  trashPTemps(mi);
                  mi.trashes(_of, _of.ANYFPREG);
                  mi.trashes(_of, regs(4));
                  mi.trashes(_of, regs(5));
                  mi.trashes(_of, regs(6));
                  mi.trashes(_of, regs(7));
                  mi.trashes(_of, regs(8));
                  mi.trashes(_of, regs(9));
                  mi.trashes(_of, regs(10));
                  mi.trashes(_of, regs(11));
                  mi.trashes(_of, regs(12));
                  mi.reads(pseudo);
                  mi.writes(pseudo1);
                  _compiler.addInsn(new PPCInstruction((short) 97, node._operand, pseudo1));
                  node.lhs = 7;
                  break;
                }
      case 127:
                  if (softFP) {
                    node._left = genfreg(node._left, _of.ANYINTREG);
                    // Passing the left operand twice supplies a unary operation to fpuEMUCall,
                    // which otherwise takes two operands.
                    fpuEMUCall(node, node._left, node._left, 5, false, false);
                  } else {
                    node._left = genfreg(node._left, _of.ANYFPREG);
                    node._operand = doubleToInt(node._left._operand);
                  }
                  node.lhs = 7;
                  break;
      case 128: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                  _compiler.addInsn(new PPCInstruction((short) 94, node._operand, pseudo, _of.constant((int) (node._right._value >>> 16))));
                  node.lhs = 7;
                  break;
                }
      case 129:
                  if (softFP) {
                    node._left = genfreg(node._left, _of.ANYINTREG);
                    fpuEMUCall(node, node._left, node._left, 7, true, false);
                  } else {
                    node._left = genfreg(node._left, _of.ANYFPREG);
                    node._operand = doubleToInt(node._left._operand);
                  }
                  node.lhs = 7;
                  break;
      case 130:
                  // The register number comes from the left child's constant. The high word is
                  // that register and the low word is the next one. For example, a value of 3
                  // gives a high word in regs(3) and a low word in regs(4).
                  node._operandHi = regs(0L + node._left._value);
                  node._operand = regs(0L + node._left._value + 1L);
                  node.lhs = 7;
                  break;
      case 131: {
                  node._left = genreg(node._left, consumerReg);
                  node._right = genreg(node._right, _of.ANYINTREG);
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                  Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._right._operand));
                  Operand shiftReg = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  // The count is masked with 31 and written into a pseudo hinted at consumerReg.
                  _compiler.addInsn(new PPCInstruction((short) 17, shiftReg, pseudo1, _of.constant(31)));
                  _compiler.addInsn(new PPCInstruction((short) 71, node._operand, pseudo, shiftReg));
                  node.lhs = 7;
                  break;
                }
      case 132:
                  if (softFP) {
                    node._left = genfreg(node._left, _of.ANYINTREG);
                    fpuEMUCall(node, node._left, node._left, 8, true, true);
                  } else {
                    // Without softFP, the double is evaluated with regs(33) as the hint and placed
                    // in reg32(33), which is where stub 34 reads it.
                    node._left = genfreg(node._left, regs(33));
                    Operand pseudo = _of.getPseudo(regs(3), (byte) 4, regs(3), false);
                    Operand pseudo1 = _of.getPseudo(regs(4), (byte) 4, regs(4), false);
                    getLongReg(node, _of.ANYINTREG, consumerReg);
                    _compiler.addInsn(new PPCInstruction((short) 41, _of.reg32(33), node._left._operand));
                    PPCInstruction mi = _compiler.addStubCall(_of.relocated(34));
                    mi.trashes(_of, _of.ANYFPREG);
                    mi.trashes(_of, regs(5));
                    mi.trashes(_of, regs(6));
                    mi.trashes(_of, regs(7));
                    mi.trashes(_of, regs(8));
                    mi.trashes(_of, regs(9));
                    mi.trashes(_of, regs(10));
                    mi.trashes(_of, regs(11));
                    mi.trashes(_of, regs(12));
                    mi.reads(regs(33));
                    mi.writes(pseudo);
                    mi.writes(pseudo1);
                    // Stub 34 returns the low word in regs(4), through pseudo1, and the high word
                    // in regs(3), through pseudo.
                    _compiler.addInsn(new PPCInstruction((short) 97, node._operand, pseudo1));
                    _compiler.addInsn(new PPCInstruction((short) 97, node._operandHi, pseudo));
                  }
                  node.lhs = 7;
                  break;
      case 133: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  node._right = genreg(node._right, _of.ANYINTREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                  Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._left._operand));
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo2, node._right._operand));
                  _compiler.addInsn(new PPCInstruction((short) 17, pseudo, pseudo2, _of.constant(31)));
                  _compiler.addInsn(new PPCInstruction((short) 72, node._operand, pseudo1, pseudo));
                  node.lhs = 7;
                  break;
                }
      case 134: {
                  node._left._left = genreg(node._left._left, consumerReg);
                  node._left._right = genreg(node._left._right, _of.ANYINTREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                  Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._left._operand));
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._left._right._operand));
                  _compiler.addInsn(new PPCInstruction((short) 99, node._operand, pseudo, pseudo1));
                  node.lhs = 7;
                  break;
                }
      case 135: {
                  node._left = genbaseoffset(node._left, _of.ANYPTRREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  _compiler.addInsn(new PPCInstruction((short) 54, node._operand, node._left._operand));
                  node.lhs = 7;
                  break;
                }
      case 136: {
                  node._left = genbaseoffset(node._left, _of.ANYPTRREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  _compiler.addInsn(new PPCInstruction((short) 56, node._operand, node._left._operand));
                  node.lhs = 7;
                  break;
                }
      case 137: {
                  node._left = genbaseindex(node._left, _of.ANYPTRREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  _compiler.addInsn(new PPCInstruction((short) 55, node._operand, node._left._operand));
                  node.lhs = 7;
                  break;
                }
      case 138: {
                  node._left = genbaseindex(node._left, _of.ANYPTRREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  _compiler.addInsn(new PPCInstruction((short) 57, node._operand, node._left._operand));
                  node.lhs = 7;
                  break;
                }
      case 139: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                  _compiler.addInsn(new PPCInstruction((short) 111, node._operand, pseudo, _of.constant((int) (node._right._value >>> 16))));
                  node.lhs = 7;
                  break;
                }
      case 140: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  node._right = genreg(node._right, _of.ANYINTREG);
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                  Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                  Operand pseudo2 = _of.getPseudo(_of.ANYINTREG);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._left._operand));
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo2, node._right._operand));
                  _compiler.addInsn(new PPCInstruction((short) 106, pseudo, pseudo1, pseudo2));
                  _compiler.addInsn(new PPCInstruction((short) 67, pseudo, pseudo, pseudo2));
                  _compiler.addInsn(new PPCInstruction((short) 85, pseudo, pseudo, pseudo1));
                  node._operand = pseudo;
                  node.lhs = 7;
                  break;
                }
      case 141:
                  node._left = genvreg(node._left, _of.ANYINTREG);
                  node._operand = node._left._operand;
                  node.lhs = 7;
                  break;
      case 142: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                  // constDivide leaves the quotient in pseudo. The divisor is then reloaded as a
                  // constant and combined with the quotient and the dividend in two steps, the
                  // same way the variable remainder case does.
                  constDivide(pseudo, node._left._operand, (int) node._right._value);
                  Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                  loadconst32(pseudo1, (int) node._right._value);
                  _compiler.addInsn(new PPCInstruction((short) 67, pseudo, pseudo, pseudo1));
                  _compiler.addInsn(new PPCInstruction((short) 85, pseudo, pseudo, node._left._operand));
                  node._operand = pseudo;
                  node.lhs = 7;
                  break;
                }
      case 143: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  node._right = genreg(node._right, _of.ANYINTREG);
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                  Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._right._operand));
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  _compiler.addInsn(new PPCInstruction((short) 93, node._operand, pseudo, pseudo1));
                  node.lhs = 7;
                  break;
                }
      case 144:
                  if (softFP) {
                    node._left = genfreg(node._left, _of.ANYINTREG);
                    fpuEMUCall(node, node._left, node._left, 10, false, true);
                  } else {
                    // The path is the same as the other conversion above through stub 34. It
                    // differs only in the softFP emulation code and flags.
                    node._left = genfreg(node._left, regs(33));
                    Operand pseudo = _of.getPseudo(regs(3), (byte) 4, regs(3), false);
                    Operand pseudo1 = _of.getPseudo(regs(4), (byte) 4, regs(4), false);
                    getLongReg(node, _of.ANYINTREG, consumerReg);
                    _compiler.addInsn(new PPCInstruction((short) 41, _of.reg32(33), node._left._operand));
                    PPCInstruction mi = _compiler.addStubCall(_of.relocated(34));
                    mi.trashes(_of, _of.ANYFPREG);
                    mi.trashes(_of, regs(5));
                    mi.trashes(_of, regs(6));
                    mi.trashes(_of, regs(7));
                    mi.trashes(_of, regs(8));
                    mi.trashes(_of, regs(9));
                    mi.trashes(_of, regs(10));
                    mi.trashes(_of, regs(11));
                    mi.trashes(_of, regs(12));
                    mi.reads(regs(33));
                    mi.writes(pseudo);
                    mi.writes(pseudo1);
                    _compiler.addInsn(new PPCInstruction((short) 97, node._operand, pseudo1));
                    _compiler.addInsn(new PPCInstruction((short) 97, node._operandHi, pseudo));
                  }
                  node.lhs = 7;
                  break;
      case 145: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                  _compiler.addInsn(new PPCInstruction((short) 13, node._operand, pseudo, _of.constant((int) node._right._value)));
                  node.lhs = 7;
                  break;
                }
      case 146:
                  node._left = genreg(node._left, _of.ANYINTREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG);
                  // The divisor is truncated to int before constDivide is called.
                  constDivide(node._operand, node._left._operand, (int) node._right._value);
                  node.lhs = 7;
                  break;
      case 147: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  node._right = genreg(node._right, _of.ANYINTREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG);
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                  Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._right._operand));
                  _compiler.addInsn(new PPCInstruction((short) 106, node._operand, pseudo, pseudo1));
                  node.lhs = 7;
                  break;
                }
      case 148: {
                  node._left = genreg(node._left, consumerReg);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  _compiler.addInsn(new PPCInstruction((short) 97, node._operand, node._left._operand));
                  node.lhs = 7;
                  break;
                }
      case 149: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG);
                  // The power-of-two log of the constant is the immediate for the first
                  // instruction, and the result is then rewritten in place.
                  _compiler.addInsn(new PPCInstruction((short) 105, node._operand, node._left._operand, _of.constant(logBaseTwo(node._right._value))));
                  _compiler.addInsn(new PPCInstruction((short) 15, node._operand, node._operand));
                  node.lhs = 7;
                  break;
                }
      case 150: {
                  node._left._left = genreg(node._left._left, consumerReg);
                  node._left._right = genreg(node._left._right, _of.ANYINTREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                  Operand pseudo1 = _of.getPseudo(_of.ANYINTREG);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._left._operand));
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._left._right._operand));
                  _compiler.addInsn(new PPCInstruction((short) 98, node._operand, pseudo, pseudo1));
                  node.lhs = 7;
                  break;
                }
      case 151:
                  if (softFP) {
                    node._left = genfreg(node._left, _of.ANYINTREG);
                    node._right = genfreg(node._right, _of.ANYINTREG);
                    fpuEMUCall(node, node._left, node._right, 9, false, false);
                  } else {
                    node._left = genfreg(node._left, _of.ANYFPREG);
                    node._right = genfreg(node._right, _of.ANYFPREG);
                    node._operand = compareDoubles(node._left._operand, node._right._operand, false);
                  }
                  node.lhs = 7;
                  break;
      case 152: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                  _compiler.addInsn(new PPCInstruction((short) 110, node._operand, pseudo, _of.constant((int) node._right._value)));
                  node.lhs = 7;
                  break;
                }
      case 153: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                  _compiler.addInsn(new PPCInstruction((short) 14, node._operand, pseudo, _of.constant((int) (node._right._value >>> 16))));
                  node.lhs = 7;
                  break;
                }
      case 154: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  Operand pseudo = _of.getPseudo(_of.ANYINTREG);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                  _compiler.addInsn(new PPCInstruction((short) 95, node._operand, pseudo, _of.constant((int) (node._right._value >>> 16))));
                  node.lhs = 7;
                  break;
                }
      case 155:
                  if (softFP) {
                    node._left = genfreg(node._left, _of.ANYINTREG);
                    node._right = genfreg(node._right, _of.ANYINTREG);
                    fpuEMUCall(node, node._left, node._right, 10, false, false);
                  } else {
                    node._left = genfreg(node._left, _of.ANYFPREG);
                    node._right = genfreg(node._right, _of.ANYFPREG);
                    node._operand = compareDoubles(node._left._operand, node._right._operand, true);
                  }
                  node.lhs = 7;
                  break;
      case 156: {
                  node._left = genreg(node._left, _of.ANYINTREG);
                  getLongReg(node, _of.ANYINTREG, consumerReg);
                  // The high word is derived from the int operand with the constant 31, and the
                  // low word is a copy of it. The result depends only on the 32-bit source.
                  _compiler.addInsn(new PPCInstruction((short) 105, node._operandHi, node._left._operand, _of.constant(31)));
                  // This copies the source into the low word.
                  _compiler.addInsn(new PPCInstruction((short) 97, node._operand, node._left._operand));
                  node.lhs = 7;
                  break;
                }
      case 157: {
                  genreg(node._left, _of.ANYINTREG);
                  node._operand = _of.getPseudo(_of.ANYINTREG, (byte) 4, consumerReg, false);
                  // The count is masked to 0 to 31. For example, 40 becomes 8.
                  _compiler.addInsn(new PPCInstruction((short) 105, node._operand, node._left._operand, _of.constant((int) (node._right._value & 0x1fL))));
                  node.lhs = 7;
                  break;
                }
      case 158:
                  if (softFP) {
                    node._left = genfreg(node._left, _of.ANYINTREG);
                    node._right = genfreg(node._right, _of.ANYINTREG);
                    fpuEMUCall(node, node._left, node._right, 11, true, false);
                  } else {
                    node._left = genfreg(node._left, _of.ANYFPREG);
                    node._right = genfreg(node._right, _of.ANYFPREG);
                    node._operand = compareDoubles(node._left._operand, node._right._operand, false);
                  }
                  node.lhs = 7;
                  break;
      case 159: {
                  node._left = genreg(node._left, regs(3));
                  node._right = genreg(node._right, regs(4));
                  Operand pseudo = _of.getPseudo(regs(3), (byte) 4, regs(3), true);
                  Operand pseudo1 = _of.getPseudo(regs(4), (byte) 4, regs(4), true);
                  Operand pseudo2 = _of.getPseudo(regs(3), (byte) 4, regs(3), true);
                  node._operand = _of.getPseudo(_of.ANYPTRREG, (byte) 4, _of.ANYPTRREG, true);
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo, node._left._operand));
                  _compiler.addInsn(new PPCInstruction((short) 97, pseudo1, node._right._operand));
                  PPCInstruction mi = _compiler.addStubCall(_of.relocated(17));
                  mi.reads(pseudo);
                  mi.reads(pseudo1);
                  mi.writes(pseudo2);
                  // The list of trashed registers and the trashPTemps call are the same as in the
                  // other stubs, so the allocator's view of the call does not depend on which stub
                  // is called.
                  trashPTemps(mi);
                  mi.trashes(_of, _of.ANYFPREG);
                  mi.trashes(_of, regs(4));
                  mi.trashes(_of, regs(5));
                  mi.trashes(_of, regs(6));
                  mi.trashes(_of, regs(7));
                  mi.trashes(_of, regs(8));
                  mi.trashes(_of, regs(9));
                  mi.trashes(_of, regs(10));
                  mi.trashes(_of, regs(11));
                  mi.trashes(_of, regs(12));
                  _compiler.addInsn(new PPCInstruction((short) 97, node._operand, pseudo2));
                  node.lhs = 7;
                  break;
                }
      default:
        // Reached only for a rule number that has no case here. The node's text is included in the
        // message.
        throw new InternalError("reg: no jburg rule for " + node);
    }
    return node;
  }
}

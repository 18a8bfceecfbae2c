package COM.velvivia.JIT.arm;
import COM.velvivia.JIT.DAGNode;
import COM.velvivia.JIT.JITOffsets;
import COM.velvivia.JIT.Operand;

class arm implements JITOffsets {

  protected armOperandFactory _of;
  armJITCompiler _compiler;
  boolean softFP;
  boolean big_endian;

  /**
   * Reduces a DAG node under the freg nonterminal and returns it with its value in
   * pseudo-registers. The match is picked by _ruleNT_4, and every rule ends by setting lhs to 4. A
   * second call on the same node therefore emits nothing. Any rule number outside 18 to 46 throws
   * InternalError. The per argument is used only by the two-word results passed to getLongReg.
   */
  DAGNode genfreg(DAGNode node, Operand per)
    {
    // A node already reduced to this nonterminal keeps its operands, so shared DAG nodes are only
    // emitted once.
    if (node.lhs == 4) return node;
    switch (node._ruleNT_4) {
      case 18:
        {
        DAGNode n = node._left;
        n = genreg(n, regs(0));
        node._left = n;

        // Pins the stub's argument to register 0 and its result to register 0 as well. The fixed
        // registers are then copied to and from ANYINTREG pseudos, so the allocator is free on
        // both sides of the call.
        Operand fr = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
        Operand ir = _of.getPseudo(regs(0));
        node._operand = _of.getPseudo(_of.ANYINTREG);
        _compiler.addInsn(new armInstruction((short) 38, fr, n._operand));
        armInstruction ain = _compiler.addStubCall(_of.relocated(53));
        ain.reads(fr);
        ain.writes(ir);
        // Register 0 is declared written, not trashed, because it holds the result. Registers 1,
        // 2, 3 and 12 are declared trashed by the stub, so no live value may be kept in them
        // across the call.
        ain.trashes(_of, regs(1));
        ain.trashes(_of, regs(2));
        ain.trashes(_of, regs(3));
        ain.trashes(_of, regs(12));
        _compiler.addInsn(new armInstruction((short) 38, node._operand, ir));
        node.lhs = 4;
        break;
        }
      case 19:
        {
        DAGNode n = node._left;
        n = genfreg(n, regs(0));
        node._left = n;

        Operand fr0 = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
        Operand fr1 = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
        Operand ir = _of.getPseudo(regs(0));
        node._operand = _of.getPseudo(_of.ANYINTREG);
        // The two-word operand is split across registers 0 and 1, with the low word in 0 and the
        // high word in 1. Here the operand order is the same whatever big_endian is set to.
        _compiler.addInsn(new armInstruction((short) 38, fr0, n._operand));  // low
        _compiler.addInsn(new armInstruction((short) 38, fr1, n._operandHi)); // high
        armInstruction ain = _compiler.addStubCall(_of.relocated(61));
        ain.reads(fr0);
        ain.reads(fr1);
        ain.writes(ir);
        ain.trashes(_of, regs(1));
        ain.trashes(_of, regs(2));
        ain.trashes(_of, regs(3));
        ain.trashes(_of, regs(12));
        _compiler.addInsn(new armInstruction((short) 38, node._operand, ir));
        node.lhs = 4;
        break;
        }
      case 20:
        {
        DAGNode a = node._left;
        DAGNode b = node._right;
        a = genfreg(a, regs(0));
        // The second argument is evaluated into register 1 after the first went to register 0. The
        // stub reads both registers, so the two arguments must not be assigned to the same fixed
        // register.
        b = genfreg(b, regs(1));
        node._left = a;
        node._right = b;

        Operand rs = _of.getPseudo(regs(0));
        node._operand = _of.getPseudo(_of.ANYINTREG);
        Operand fa = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
        Operand fb = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
        _compiler.addInsn(new armInstruction((short) 38, fa, a._operand));
        _compiler.addInsn(new armInstruction((short) 38, fb, b._operand));

        armInstruction ain = _compiler.addStubCall(_of.relocated(47));
        ain.reads(fa);
        ain.reads(fb);
        ain.trashes(_of, regs(1));
        ain.trashes(_of, regs(2));
        ain.trashes(_of, regs(3));
        ain.trashes(_of, regs(12));
        // Under softFP the stub returns its result in register 0. Otherwise the result is left on
        // the stack.
        if (softFP) {
          ain.writes(rs);
          _compiler.addInsn(new armInstruction((short) 38, node._operand, rs));
        } else {
          // result word is popped off the stack
          ain.trashes(_of, regs(0));
          // Only this branch lists register 0 as trashed, because no result is read from it.
          // Instruction 111 is emitted before the pop. The pop is a post-indexed load through
          // register 13 that adds 4 after each word.
          _compiler.addInsn(new armInstruction((short) 111));
          _compiler.addInsn(new armInstruction((short) 84, node._operand, _of.postIndexed(regs(13), 4)));
          }
        node.lhs = 4;
        break;
        }
      case 21:
        {
        DAGNode a = node._left;
        // The returned node is not stored back into node._left here, unlike the other rules. The
        // rule only reads a._operand and a._operandHi.
        genreg(a, regs(0));

        Operand fa0 = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
        Operand fa1 = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
        Operand rd = _of.getPseudo(regs(0));
        node._operand = _of.getPseudo(_of.ANYINTREG);

        // The word order in registers 0 and 1 follows big_endian. When big_endian is set, the high
        // word goes to register 0 and the low word to register 1; otherwise the order is reversed.
        if (big_endian) {
          _compiler.addInsn(new armInstruction((short) 38, fa0, a._operandHi));
          _compiler.addInsn(new armInstruction((short) 38, fa1, a._operand));
        } else {
          _compiler.addInsn(new armInstruction((short) 38, fa0, a._operand));
          _compiler.addInsn(new armInstruction((short) 38, fa1, a._operandHi));
          }
        armInstruction ain = _compiler.addStubCall(_of.relocated(55));
        ain.reads(fa0);
        ain.reads(fa1);
        ain.trashes(_of, regs(1));
        ain.trashes(_of, regs(2));
        ain.trashes(_of, regs(3));
        ain.trashes(_of, regs(12));
        if (softFP) {
          ain.writes(rd);
          _compiler.addInsn(new armInstruction((short) 38, node._operand, rd));
        } else {
          // result word is popped off the stack
          ain.trashes(_of, regs(0));
          _compiler.addInsn(new armInstruction((short) 111));
          _compiler.addInsn(new armInstruction((short) 84, node._operand, _of.postIndexed(regs(13), 4)));
          }
        node.lhs = 4;
        break;
        }
      case 22:
        {
        DAGNode a = node._left;
        a = genfreg(a, regs(0));
        node._left = a;

        // The result pseudos for registers 0 and 1 are created before getLongReg allocates the
        // node's own pair. Under softFP the stub writes them, and they are then copied into
        // node._operand and node._operandHi.
        Operand fa0 = _of.getPseudo(regs(0));
        Operand fa1 = _of.getPseudo(regs(1));
        getLongReg(node, _of.ANYINTREG, per);
        Operand p0 = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
        Operand p1 = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
        // The high word is moved before the low word in these rules. The stub reads both
        // registers, so either order leaves the same values in place.
        _compiler.addInsn(new armInstruction((short) 38, p1, a._operandHi)); // high
        _compiler.addInsn(new armInstruction((short) 38, p0, a._operand)); // low
        armInstruction ain = _compiler.addStubCall(_of.relocated(64));
        ain.reads(p0);
        ain.reads(p1);
        // Registers 0 and 1 are not listed as trashed when they carry the result. Under softFP
        // they are declared written instead. On the stack path they are added to the trashed set
        // below.
        ain.trashes(_of, regs(2));
        ain.trashes(_of, regs(3));
        ain.trashes(_of, regs(12));
        if (softFP) {
          ain.writes(fa0);
          ain.writes(fa1);
          _compiler.addInsn(new armInstruction((short) 38, node._operand, fa0));
          _compiler.addInsn(new armInstruction((short) 38, node._operandHi, fa1));
        } else {
          // result words are popped off the stack
          ain.trashes(_of, regs(0));
          ain.trashes(_of, regs(1));
          // Instruction 112 comes before the two-word pop. The low word is popped into
          // node._operand first, and the high word follows 4 bytes higher.
          _compiler.addInsn(new armInstruction((short) 112));
          _compiler.addInsn(new armInstruction((short) 84, node._operand, _of.postIndexed(regs(13), 4)));
          _compiler.addInsn(new armInstruction((short) 84, node._operandHi, _of.postIndexed(regs(13), 4)));
          }
        node.lhs = 4;
        break;
        }
      case 23:
        {
        DAGNode a = node._left;
        DAGNode b = node._right;
        a = genfreg(a, regs(0));
        node._left = a;
        // The second argument of a two-word operation starts at register 2 and fills registers 2
        // and 3. The first argument fills registers 0 and 1. All four registers are read by the
        // stub.
        b = genfreg(b, regs(2));
        node._right = b;

        Operand fa0 = _of.getPseudo(regs(0));
        Operand fa1 = _of.getPseudo(regs(1));
        getLongReg(node, _of.ANYINTREG, per);
        Operand p00 = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
        Operand p01 = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
        Operand p10 = _of.getPseudo(regs(2), (byte) 4, regs(2), false);
        Operand p11 = _of.getPseudo(regs(3), (byte) 4, regs(3), false);
        _compiler.addInsn(new armInstruction((short) 38, p01, a._operandHi)); // high
        _compiler.addInsn(new armInstruction((short) 38, p00, a._operand)); // low
        _compiler.addInsn(new armInstruction((short) 38, p11, b._operandHi)); // high
        _compiler.addInsn(new armInstruction((short) 38, p10, b._operand)); // low
        armInstruction ain = _compiler.addStubCall(_of.relocated(35));
        ain.reads(p00);
        ain.reads(p01);
        ain.reads(p10);
        ain.reads(p11);
        ain.trashes(_of, regs(2));
        ain.trashes(_of, regs(3));
        ain.trashes(_of, regs(12));
        if (softFP) {
          ain.writes(fa0);
          ain.writes(fa1);
          _compiler.addInsn(new armInstruction((short) 38, node._operand, fa0));
          _compiler.addInsn(new armInstruction((short) 38, node._operandHi, fa1));
        } else {
          // result words are popped off the stack
          ain.trashes(_of, regs(0));
          ain.trashes(_of, regs(1));
          _compiler.addInsn(new armInstruction((short) 112));
          _compiler.addInsn(new armInstruction((short) 84, node._operand, _of.postIndexed(regs(13), 4)));
          _compiler.addInsn(new armInstruction((short) 84, node._operandHi, _of.postIndexed(regs(13), 4)));
          }
        node.lhs = 4;
        break;
        }
      case 24:
        {
        // Splits the 64-bit constant into two 32-bit loads. Unlike the other two-word rules,
        // node._operand receives the upper 32 bits here. For example, 0x0000000100000002 loads 1
        // into _operand. The second mask, & ~0, removes no bits, so the int cast keeps the low 32
        // bits and loads 2 into _operandHi.
        getLongReg(node, _of.ANYINTREG, per);
        loadconst32(node._operand, (int)(node._value >>> 32));
        loadconst32(node._operandHi, (int)((node._value) & ~0));
        node.lhs = 4;
        break;
        }
      case 25:
        {
        DAGNode a = node._left;
        // The address is formed by genbaseoffset, and instruction 29 reads through it into a new
        // ANYINTREG pseudo.
        a = genbaseoffset(a, _of.ANYINTREG);
        node._left = a;
        node._operand = _of.getPseudo(_of.ANYINTREG);
        _compiler.addInsn(new armInstruction((short) 29, node._operand, a._operand));
        node.lhs = 4;
        break;
        }
      case 26:
        {
        DAGNode a = node._left;
        // The variable's register is used directly without a copy, so the node shares an operand
        // with its child. The result of genvreg is not stored into node._left here.
        genvreg(a, _of.ANYINTREG);
        node._operand = a._operand;
        node.lhs = 4;
        break;
        }
      case 27:
        {
        DAGNode rv0 = node._left;
        rv0 = genfreg(rv0, regs(0));
        node._left = rv0;
        // Unlike the rules that test softFP, this stub always returns its result in register 0 and
        // never through the stack.
        Operand rs0 = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
        Operand rs0a = _of.getPseudo(regs(0));
        node._operand = _of.getPseudo(_of.ANYINTREG);
        _compiler.addInsn(new armInstruction((short) 38, rs0, rv0._operand));
        armInstruction ain = _compiler.addStubCall(_of.relocated(57));
        ain.reads(rs0);
        ain.writes(rs0a);
        ain.trashes(_of, regs(1));
        ain.trashes(_of, regs(2));
        ain.trashes(_of, regs(3));
        ain.trashes(_of, regs(12));
        _compiler.addInsn(new armInstruction((short) 38, node._operand, rs0a));
        node.lhs = 4;
        break;
        }
      case 28:
        {
        DAGNode rv0 = node._left;
        DAGNode rv1 = node._right;
        rv0 = genfreg(rv0, regs(0));
        node._left = rv0;
        rv1 = genfreg(rv1, regs(1));
        node._right = rv1;

        Operand rs0a = _of.getPseudo(regs(0));
        node._operand = _of.getPseudo(_of.ANYINTREG);
        Operand rs0 = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
        Operand rs1 = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
        _compiler.addInsn(new armInstruction((short) 38, rs0, rv0._operand));
        _compiler.addInsn(new armInstruction((short) 38, rs1, rv1._operand));
        armInstruction ain = _compiler.addStubCall(_of.relocated(45));
        ain.reads(rs0);
        ain.reads(rs1);
        ain.trashes(_of, regs(1));
        ain.trashes(_of, regs(2));
        ain.trashes(_of, regs(3));
        ain.trashes(_of, regs(12));
        if (softFP) {
          ain.writes(rs0a);
          _compiler.addInsn(new armInstruction((short) 38, node._operand, rs0a));
        } else {
          // result word is popped off the stack
          ain.trashes(_of, regs(0));
          _compiler.addInsn(new armInstruction((short) 111));
          _compiler.addInsn(new armInstruction((short) 84, node._operand, _of.postIndexed(regs(13), 4)));
          }
        node.lhs = 4;
        break;
        }
      case 29:
        {
        DAGNode a = node._left;
        a = genreg(a, regs(0));
        node._left = a;

        Operand p0 = _of.getPseudo(regs(0));
        Operand p1 = _of.getPseudo(regs(1));
        getLongReg(node, _of.ANYINTREG, per);
        Operand rs0 = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
        Operand rs1 = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
        if (big_endian) {
          // When big_endian is set, the low word goes to register 1 and the high word to register
          // 0.
          _compiler.addInsn(new armInstruction((short) 38, rs1, a._operand));
          _compiler.addInsn(new armInstruction((short) 38, rs0, a._operandHi));
        } else {
          _compiler.addInsn(new armInstruction((short) 38, rs1, a._operandHi)); // high
          _compiler.addInsn(new armInstruction((short) 38, rs0, a._operand)); // low
          }
        armInstruction ain = _compiler.addStubCall(_of.relocated(69));
        ain.reads(rs0);
        ain.reads(rs1);
        ain.trashes(_of, regs(2));
        ain.trashes(_of, regs(3));
        ain.trashes(_of, regs(12));
        if (softFP) {
          ain.writes(p0);
          ain.writes(p1);
          _compiler.addInsn(new armInstruction((short) 38, node._operand, p0));
          _compiler.addInsn(new armInstruction((short) 38, node._operandHi, p1));
        } else {
          // result words are popped off the stack
          ain.trashes(_of, regs(0));
          ain.trashes(_of, regs(1));
          _compiler.addInsn(new armInstruction((short) 112));
          _compiler.addInsn(new armInstruction((short) 84, node._operand, _of.postIndexed(regs(13), 4)));
          _compiler.addInsn(new armInstruction((short) 84, node._operandHi, _of.postIndexed(regs(13), 4)));
          }
        node.lhs = 4;
        break;
        }
      case 30:
        {
        DAGNode rv0 = node._left;
        rv0 = genreg(rv0, regs(0));
        node._left = rv0;

        // The single-word argument goes into register 0. The stub always returns two words in
        // registers 0 and 1, with no stack path.
        Operand fastin = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
        _compiler.addInsn(new armInstruction((short) 38, fastin, rv0._operand));
        Operand fastout0 = _of.getPseudo(regs(0));
        Operand fastout1 = _of.getPseudo(regs(1));
        getLongReg(node, _of.ANYINTREG, per);

        armInstruction ain = _compiler.addStubCall(_of.relocated(67));
        ain.reads(fastin);
        ain.writes(fastout0);
        ain.writes(fastout1);
        ain.trashes(_of, regs(2));
        ain.trashes(_of, regs(3));
        ain.trashes(_of, regs(12));

        // The stub's register 0 result goes to node._operand and its register 1 result to
        // node._operandHi.
        _compiler.addInsn(new armInstruction((short) 38, node._operand, fastout0));
        _compiler.addInsn(new armInstruction((short) 38, node._operandHi, fastout1));

        node.lhs = 4;
        break;
        }
      case 31:
        {
        DAGNode rv0 = node._left;
        rv0 = genfreg(rv0, regs(0));
        node._left = rv0;

        Operand fastin = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
        Operand fastout0 = _of.getPseudo(regs(0));
        Operand fastout1 = _of.getPseudo(regs(1));
        getLongReg(node, _of.ANYINTREG, per);

        _compiler.addInsn(new armInstruction((short) 38, fastin, rv0._operand));
        armInstruction ain = _compiler.addStubCall(_of.relocated(60));
        ain.reads(fastin);
        ain.writes(fastout0);
        ain.writes(fastout1);
        ain.trashes(_of, regs(2));
        ain.trashes(_of, regs(3));
        ain.trashes(_of, regs(12));

        _compiler.addInsn(new armInstruction((short) 38, node._operand, fastout0));
        _compiler.addInsn(new armInstruction((short) 38, node._operandHi, fastout1));

        node.lhs = 4;
        break;
        }
      case 32:
        {
        DAGNode a = node._left;
        a = genfreg(a, regs(0));
        node._left = a;

        Operand fa0 = _of.getPseudo(regs(0));
        Operand fa1 = _of.getPseudo(regs(1));
        getLongReg(node, _of.ANYINTREG, per);
        Operand p0 = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
        Operand p1 = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
        _compiler.addInsn(new armInstruction((short) 38, p1, a._operandHi)); // high
        _compiler.addInsn(new armInstruction((short) 38, p0, a._operand)); // low
        armInstruction ain = _compiler.addStubCall(_of.relocated(37));
        ain.reads(p0);
        ain.reads(p1);
        ain.trashes(_of, regs(2));
        ain.trashes(_of, regs(3));
        ain.trashes(_of, regs(12));
        if (softFP) {
          ain.writes(fa0);
          ain.writes(fa1);
          _compiler.addInsn(new armInstruction((short) 38, node._operand, fa0));
          _compiler.addInsn(new armInstruction((short) 38, node._operandHi, fa1));
        } else {
          // result words are popped off the stack
          ain.trashes(_of, regs(0));
          ain.trashes(_of, regs(1));
          _compiler.addInsn(new armInstruction((short) 112));
          _compiler.addInsn(new armInstruction((short) 84, node._operand, _of.postIndexed(regs(13), 4)));
          _compiler.addInsn(new armInstruction((short) 84, node._operandHi, _of.postIndexed(regs(13), 4)));
          }
        node.lhs = 4;
        break;
        }
      case 33:
        {
        DAGNode a0 = node._left;
        DAGNode b0 = node._right;
        a0 = genfreg(a0, regs(0));
        node._left = a0;
        b0 = genfreg(b0, regs(2));
        node._right = b0;

        Operand fa0 = _of.getPseudo(regs(0));
        Operand fa1 = _of.getPseudo(regs(1));
        getLongReg(node, _of.ANYINTREG, per);
        Operand p00 = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
        Operand p01 = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
        Operand p10 = _of.getPseudo(regs(2), (byte) 4, regs(2), false);
        Operand p11 = _of.getPseudo(regs(3), (byte) 4, regs(3), false);
        _compiler.addInsn(new armInstruction((short) 38, p01, a0._operandHi)); // high
        _compiler.addInsn(new armInstruction((short) 38, p00, a0._operand)); // low
        _compiler.addInsn(new armInstruction((short) 38, p11, b0._operandHi)); // high
        _compiler.addInsn(new armInstruction((short) 38, p10, b0._operand)); // low
        armInstruction ain = _compiler.addStubCall(_of.relocated(49));
        ain.reads(p00);
        ain.reads(p01);
        ain.reads(p10);
        ain.reads(p11);
        ain.trashes(_of, regs(2));
        ain.trashes(_of, regs(3));
        ain.trashes(_of, regs(12));
        if (softFP) {
          ain.writes(fa0);
          ain.writes(fa1);
          _compiler.addInsn(new armInstruction((short) 38, node._operand, fa0));
          _compiler.addInsn(new armInstruction((short) 38, node._operandHi, fa1));
        } else {
          // result words are popped off the stack
          ain.trashes(_of, regs(0));
          ain.trashes(_of, regs(1));
          _compiler.addInsn(new armInstruction((short) 112));
          _compiler.addInsn(new armInstruction((short) 84, node._operand, _of.postIndexed(regs(13), 4)));
          _compiler.addInsn(new armInstruction((short) 84, node._operandHi, _of.postIndexed(regs(13), 4)));
          }
        node.lhs = 4;
        break;
        }
      case 34:
        {
        // The constant is in the node itself, and only its low 32 bits are loaded.
        DAGNode a = node;	// const
        Operand rd = _of.getPseudo(_of.ANYINTREG);
        loadconst32(rd, (int)a._value);
        node._operand = rd;
        node.lhs = 4;
        break;
        }
      case 35:
        {
        DAGNode a = node._left;
        DAGNode b = node._right;
        a = genfreg(a, regs(0));
        node._left = a;
        b = genfreg(b, regs(2));
        node._right = b;

        Operand ra0 = _of.getPseudo(regs(0));
        Operand ra1 = _of.getPseudo(regs(1));
        getLongReg(node, _of.ANYINTREG, per);
        Operand f0 = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
        Operand f1 = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
        Operand f2 = _of.getPseudo(regs(2), (byte) 4, regs(2), false);
        Operand f3 = _of.getPseudo(regs(3), (byte) 4, regs(3), false);
        _compiler.addInsn(new armInstruction((short) 38, f1, a._operandHi)); // high
        _compiler.addInsn(new armInstruction((short) 38, f0, a._operand)); // low
        _compiler.addInsn(new armInstruction((short) 38, f3, b._operandHi)); // high
        _compiler.addInsn(new armInstruction((short) 38, f2, b._operand)); // low
        armInstruction ain = _compiler.addStubCall(_of.relocated(50));
        ain.reads(f0);
        ain.reads(f1);
        ain.reads(f2);
        ain.reads(f3);
        ain.trashes(_of, regs(2));
        ain.trashes(_of, regs(3));
        ain.trashes(_of, regs(12));
        if (softFP) {
          ain.writes(ra0);
          ain.writes(ra1);
          _compiler.addInsn(new armInstruction((short) 38, node._operand, ra0));
          _compiler.addInsn(new armInstruction((short) 38, node._operandHi, ra1));
        } else {
          // result words are popped off the stack
          ain.trashes(_of, regs(0));
          ain.trashes(_of, regs(1));
          _compiler.addInsn(new armInstruction((short) 112));
          _compiler.addInsn(new armInstruction((short) 84, node._operand, _of.postIndexed(regs(13), 4)));
          _compiler.addInsn(new armInstruction((short) 84, node._operandHi, _of.postIndexed(regs(13), 4)));
          }
        node.lhs = 4;
        break;
        }
      case 36:
        {
        DAGNode a = node._left;
        DAGNode b = node._right;
        a = genfreg(a, regs(0));
        node._left = a;
        b = genfreg(b, regs(2));
        node._right = b;

        Operand ra0 = _of.getPseudo(regs(0));
        Operand ra1 = _of.getPseudo(regs(1));
        getLongReg(node, _of.ANYINTREG, per);
        Operand f0 = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
        Operand f1 = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
        Operand f2 = _of.getPseudo(regs(2), (byte) 4, regs(2), false);
        Operand f3 = _of.getPseudo(regs(3), (byte) 4, regs(3), false);
        _compiler.addInsn(new armInstruction((short) 38, f1, a._operandHi)); // high
        _compiler.addInsn(new armInstruction((short) 38, f0, a._operand)); // low
        _compiler.addInsn(new armInstruction((short) 38, f3, b._operandHi)); // high
        _compiler.addInsn(new armInstruction((short) 38, f2, b._operand)); // low
        armInstruction ain = _compiler.addStubCall(_of.relocated(52));
        ain.reads(f0);
        ain.reads(f1);
        ain.reads(f2);
        ain.reads(f3);
        ain.trashes(_of, regs(2));
        ain.trashes(_of, regs(3));
        ain.trashes(_of, regs(12));
        if (softFP) {
          ain.writes(ra0);
          ain.writes(ra1);
          _compiler.addInsn(new armInstruction((short) 38, node._operand, ra0));
          _compiler.addInsn(new armInstruction((short) 38, node._operandHi, ra1));
        } else {
          // result words are popped off the stack
          ain.trashes(_of, regs(0));
          ain.trashes(_of, regs(1));
          _compiler.addInsn(new armInstruction((short) 112));
          _compiler.addInsn(new armInstruction((short) 84, node._operand, _of.postIndexed(regs(13), 4)));
          _compiler.addInsn(new armInstruction((short) 84, node._operandHi, _of.postIndexed(regs(13), 4)));
          }
        node.lhs = 4;
        break;
        }
      case 37:
        {
        DAGNode a = node._left;
        // gendbaseoffset supplies a two-word address pair. Each word is read by instruction 29
        // into the matching half of the long register pair.
        gendbaseoffset(a, _of.ANYPTRREG);
        getLongReg(node, _of.ANYINTREG, per);
        _compiler.addInsn(new armInstruction((short) 29, node._operand, a._operand));
        _compiler.addInsn(new armInstruction((short) 29, node._operandHi, a._operandHi));
        node.lhs = 4;
        break;
        }
      case 38:
        {
        DAGNode a = node._left;
        DAGNode b = node._right;
        a = genfreg(a, regs(0));
        node._left = a;
        b = genfreg(b, regs(2));
        node._right = b;

        Operand ra0 = _of.getPseudo(regs(0));
        Operand ra1 = _of.getPseudo(regs(1));
        getLongReg(node, _of.ANYINTREG, per);
        Operand f0 = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
        Operand f1 = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
        Operand f2 = _of.getPseudo(regs(2), (byte) 4, regs(2), false);
        Operand f3 = _of.getPseudo(regs(3), (byte) 4, regs(3), false);
        _compiler.addInsn(new armInstruction((short) 38, f1, a._operandHi)); // high
        _compiler.addInsn(new armInstruction((short) 38, f0, a._operand)); // low
        _compiler.addInsn(new armInstruction((short) 38, f3, b._operandHi)); // high
        _compiler.addInsn(new armInstruction((short) 38, f2, b._operand)); // low
        armInstruction ain = _compiler.addStubCall(_of.relocated(51));
        ain.reads(f0);
        ain.reads(f1);
        ain.reads(f2);
        ain.reads(f3);
        ain.trashes(_of, regs(2));
        ain.trashes(_of, regs(3));
        ain.trashes(_of, regs(12));
        if (softFP) {
          ain.writes(ra0);
          ain.writes(ra1);
          _compiler.addInsn(new armInstruction((short) 38, node._operand, ra0));
          _compiler.addInsn(new armInstruction((short) 38, node._operandHi, ra1));
        } else {
          // result words are popped off the stack
          ain.trashes(_of, regs(0));
          ain.trashes(_of, regs(1));
          _compiler.addInsn(new armInstruction((short) 112));
          _compiler.addInsn(new armInstruction((short) 84, node._operand, _of.postIndexed(regs(13), 4)));
          _compiler.addInsn(new armInstruction((short) 84, node._operandHi, _of.postIndexed(regs(13), 4)));
          }
        node.lhs = 4;
        break;
        }
      case 39:
        {
        DAGNode a = node._left;
        // Both words of the variable's registers are shared directly with no copy.
        a = genvreg(a, _of.ANYINTREG);
        node._left = a;
        node._operand = a._operand;
        node._operandHi = a._operandHi;
        node.lhs = 4;
        break;
        }
      case 40:
        {
        DAGNode a = node._left;
        a = genfreg(a, regs(0));
        node._left = a;

        Operand xout0 = _of.getPseudo(regs(0));
        Operand xout1 = _of.getPseudo(regs(1));
        getLongReg(node, _of.ANYINTREG, per);
        Operand fin0 = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
        Operand fin1 = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
        _compiler.addInsn(new armInstruction((short) 38, fin1, a._operandHi)); // high
        _compiler.addInsn(new armInstruction((short) 38, fin0, a._operand)); // low
        armInstruction ain = _compiler.addStubCall(_of.relocated(65));
        ain.reads(fin0);
        ain.reads(fin1);
        ain.trashes(_of, regs(2));
        ain.trashes(_of, regs(3));
        ain.trashes(_of, regs(12));
        if (softFP) {
          ain.writes(xout0);
          ain.writes(xout1);
          _compiler.addInsn(new armInstruction((short) 38, node._operand, xout0));
          _compiler.addInsn(new armInstruction((short) 38, node._operandHi, xout1));
        } else {
          // result words are popped off the stack
          ain.trashes(_of, regs(0));
          ain.trashes(_of, regs(1));
          _compiler.addInsn(new armInstruction((short) 112));
          _compiler.addInsn(new armInstruction((short) 84, node._operand, _of.postIndexed(regs(13), 4)));
          _compiler.addInsn(new armInstruction((short) 84, node._operandHi, _of.postIndexed(regs(13), 4)));
          }
        node.lhs = 4;
        break;
        }
      case 41:
        {
        DAGNode a = node._left;
        DAGNode b = node._right;
        a = genfreg(a, regs(0));
        node._left = a;
        b = genfreg(b, regs(1));
        node._right = b;

        Operand v0 = _of.getPseudo(regs(0));
        node._operand = _of.getPseudo(_of.ANYINTREG);
        Operand r0f = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
        Operand r1f = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
        _compiler.addInsn(new armInstruction((short) 38, r0f, a._operand));
        _compiler.addInsn(new armInstruction((short) 38, r1f, b._operand));
        armInstruction ain = _compiler.addStubCall(_of.relocated(48));
        ain.reads(r0f);
        ain.reads(r1f);
        ain.trashes(_of, regs(1));
        ain.trashes(_of, regs(2));
        ain.trashes(_of, regs(3));
        ain.trashes(_of, regs(12));
        if (softFP) {
          ain.writes(v0);
          _compiler.addInsn(new armInstruction((short) 38, node._operand, v0));
        } else {
          // result word is popped off the stack
          ain.trashes(_of, regs(0));
          _compiler.addInsn(new armInstruction((short) 111));
          _compiler.addInsn(new armInstruction((short) 84, node._operand, _of.postIndexed(regs(13), 4)));
          }
        node.lhs = 4;
        break;
        }
      case 42:
        {
        DAGNode a = node._left;
        a = genfreg(a, regs(0));
        node._left = a;

        Operand r00 = _of.getPseudo(regs(0));
        Operand r01 = _of.getPseudo(regs(1));
        getLongReg(node, _of.ANYINTREG, per);
        Operand rr0 = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
        Operand rr1 = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
        _compiler.addInsn(new armInstruction((short) 38, rr1, a._operandHi)); // high
        _compiler.addInsn(new armInstruction((short) 38, rr0, a._operand)); // low
        armInstruction ain = _compiler.addStubCall(_of.relocated(38));
        ain.reads(rr0);
        ain.reads(rr1);
        ain.trashes(_of, regs(2));
        ain.trashes(_of, regs(3));
        ain.trashes(_of, regs(12));
        if (softFP) {
          ain.writes(r00);
          ain.writes(r01);
          _compiler.addInsn(new armInstruction((short) 38, node._operand, r00));
          _compiler.addInsn(new armInstruction((short) 38, node._operandHi, r01));
        } else {
          // result words are popped off the stack
          ain.trashes(_of, regs(0));
          ain.trashes(_of, regs(1));
          _compiler.addInsn(new armInstruction((short) 112));
          _compiler.addInsn(new armInstruction((short) 84, node._operand, _of.postIndexed(regs(13), 4)));
          _compiler.addInsn(new armInstruction((short) 84, node._operandHi, _of.postIndexed(regs(13), 4)));
          }
        node.lhs = 4;
        break;
        }
      case 43:
        {
        DAGNode a = node._left;
        a = genfreg(a, regs(0));
        node._left = a;

        Operand r00 = _of.getPseudo(regs(0));
        Operand r01 = _of.getPseudo(regs(1));
        getLongReg(node, _of.ANYINTREG, per);
        Operand rr0 = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
        Operand rr1 = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
        _compiler.addInsn(new armInstruction((short) 38, rr1, a._operandHi)); // high
        _compiler.addInsn(new armInstruction((short) 38, rr0, a._operand)); // low
        armInstruction ain = _compiler.addStubCall(_of.relocated(39));
        ain.reads(rr0);
        ain.reads(rr1);
        ain.trashes(_of, regs(2));
        ain.trashes(_of, regs(3));
        ain.trashes(_of, regs(12));
        if (softFP) {
          ain.writes(r00);
          ain.writes(r01);
          _compiler.addInsn(new armInstruction((short) 38, node._operand, r00));
          _compiler.addInsn(new armInstruction((short) 38, node._operandHi, r01));
        } else {
          // result words are popped off the stack
          ain.trashes(_of, regs(0));
          ain.trashes(_of, regs(1));
          _compiler.addInsn(new armInstruction((short) 112));
          _compiler.addInsn(new armInstruction((short) 84, node._operand, _of.postIndexed(regs(13), 4)));
          _compiler.addInsn(new armInstruction((short) 84, node._operandHi, _of.postIndexed(regs(13), 4)));
          }
        node.lhs = 4;
        break;
        }
      case 44:
        {
        DAGNode a = node._left;
        DAGNode b = node._right;
        a = genfreg(a, regs(0));
        node._left = a;
        b = genfreg(b, regs(1));
        node._right = b;

        Operand r0 = _of.getPseudo(regs(0));
        node._operand = _of.getPseudo(_of.ANYINTREG);
        Operand f0 = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
        Operand f1 = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
        _compiler.addInsn(new armInstruction((short) 38, f0, a._operand));
        _compiler.addInsn(new armInstruction((short) 38, f1, b._operand));
        armInstruction ain = _compiler.addStubCall(_of.relocated(46));
        ain.reads(f0);
        ain.reads(f1);
        ain.trashes(_of, regs(1));
        ain.trashes(_of, regs(2));
        ain.trashes(_of, regs(3));
        ain.trashes(_of, regs(12));
        if (softFP) {
          ain.writes(r0);
          _compiler.addInsn(new armInstruction((short) 38, node._operand, r0));
        } else {
          // result word is popped off the stack
          ain.trashes(_of, regs(0));
          _compiler.addInsn(new armInstruction((short) 111));
          _compiler.addInsn(new armInstruction((short) 84, node._operand, _of.postIndexed(regs(13), 4)));
          }
        node.lhs = 4;
        break;
        }
      case 45:
        {
        DAGNode a0 = node._left;
        DAGNode b0 = node._right;
        // The left operand is placed in registers 2 and 3 and the right in registers 0 and 1. This
        // is the reverse of the other two-operand rules. The right operand is therefore the stub's
        // first argument.
        a0 = genfreg(a0, regs(2));
        node._left = a0;
        b0 = genfreg(b0, regs(0));
        node._right = b0;

        Operand r00 = _of.getPseudo(regs(0));
        Operand r01 = _of.getPseudo(regs(1));
        getLongReg(node, _of.ANYINTREG, per);
        Operand f00 = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
        Operand f01 = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
        Operand f10 = _of.getPseudo(regs(2), (byte) 4, regs(2), false);
        Operand f11 = _of.getPseudo(regs(3), (byte) 4, regs(3), false);
        // The moves below follow the swapped placement: the right operand b0 fills registers 0 and
        // 1, and the left operand a0 fills registers 2 and 3.
        _compiler.addInsn(new armInstruction((short) 38, f01, b0._operandHi));
        _compiler.addInsn(new armInstruction((short) 38, f00, b0._operand));
        _compiler.addInsn(new armInstruction((short) 38, f11, a0._operandHi));
        _compiler.addInsn(new armInstruction((short) 38, f10, a0._operand));
        armInstruction ain = _compiler.addStubCall(_of.relocated(36));
        ain.reads(f00);
        ain.reads(f01);
        ain.reads(f10);
        ain.reads(f11);
        ain.trashes(_of, regs(2));
        ain.trashes(_of, regs(3));
        ain.trashes(_of, regs(12));
        if (softFP) {
          ain.writes(r00);
          ain.writes(r01);
          _compiler.addInsn(new armInstruction((short) 38, node._operand, r00));
          _compiler.addInsn(new armInstruction((short) 38, node._operandHi, r01));
        } else {
          // result words are popped off the stack
          ain.trashes(_of, regs(0));
          ain.trashes(_of, regs(1));
          _compiler.addInsn(new armInstruction((short) 112));
          _compiler.addInsn(new armInstruction((short) 84, node._operand, _of.postIndexed(regs(13), 4)));
          _compiler.addInsn(new armInstruction((short) 84, node._operandHi, _of.postIndexed(regs(13), 4)));
          }
        node.lhs = 4;
        break;
        }
      case 46:
        {
        DAGNode rv0 = node._left;
        DAGNode rv1 = node._right;
        rv0 = genfreg(rv0, regs(0));
        node._left = rv0;
        rv1 = genfreg(rv1, regs(1));
        node._right = rv1;

        Operand rs0a = _of.getPseudo(regs(0));
        node._operand = _of.getPseudo(_of.ANYINTREG);
        Operand rs0 = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
        Operand rs1 = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
        _compiler.addInsn(new armInstruction((short) 38, rs0, rv0._operand));
        _compiler.addInsn(new armInstruction((short) 38, rs1, rv1._operand));
        armInstruction ain = _compiler.addStubCall(_of.relocated(62));
        ain.reads(rs0);
        ain.reads(rs1);
        ain.trashes(_of, regs(1));
        ain.trashes(_of, regs(2));
        ain.trashes(_of, regs(3));
        ain.trashes(_of, regs(12));
        if (softFP) {
          ain.writes(rs0a);
          _compiler.addInsn(new armInstruction((short) 38, node._operand, rs0a));
        } else {
          // result word is popped off the stack
          ain.trashes(_of, regs(0));
          _compiler.addInsn(new armInstruction((short) 111));
          _compiler.addInsn(new armInstruction((short) 84, node._operand, _of.postIndexed(regs(13), 4)));
          }
        node.lhs = 4;
        break;
        }
      default:
        // Reached only when the rule number is outside the cases handled above.
        throw new InternalError("freg: no jburg rule for " + node);
      }
    return node;
    }
  }

package COM.velvivia.JIT.Intel;
import COM.velvivia.JIT.DAGNode;
import COM.velvivia.JIT.JITOffsets;
import COM.velvivia.JIT.Operand;
import COM.velvivia.JIT.StackOperand;
import COM.velvivia.JIT.StackOperandFactory;

/**
 * Reduction actions for the jburg-labelled DAG. Each gen method reduces a node to one nonterminal,
 * chosen by the rule number in the matching _ruleNT_n field, and throws InternalError for any rule
 * it does not handle.
 */
public final class x86 implements JITOffsets {
     private IntelJITCompiler _compiler;
     private IntelOperandFactory _of;
     private StackOperandFactory _sof;
     private Operand _esp;
     private Operand _esp_0;
     /**
      * Starts at 8 and only increases in the code shown.
      */
     private int FPUSP = 8;

     /*******************************************************************/

     /*	Code section - jburg actions	*/

     /***************************************************************/

     /********************************************************************
      * Emit instructions for the address computation of a two-word value
      * and set both of its word operands (_operand and _operandHi).
      ****************************************************************************/
     DAGNode genaddrl(DAGNode t, Operand rpin) {
           // lhs caches the last nonterminal a node was reduced to (1 is addrl). A node already
           // reduced to addrl is returned unchanged, so shared DAG nodes emit their code only once
           // per nonterminal.
           if (t.lhs == 1) return t;

           switch (t._ruleNT_1) {
           case 16:
                 {
                       _compiler.usesNPAP = true;
                       // Stack-slot forms put the high word at the slot offset and the low word at
                       // offset+4, the reverse of the base-register and indexed forms below. Keep
                       // both words of these cases in step when changing an offset.
                       t._operandHi = _sof.getStackOperand((int)t._value,StackOperand.regs[3]);
                       t._operand   = _sof.getStackOperand((int)t._value+4,StackOperand.regs[3]);
                       t.lhs = 1;
                       break;
                 }
           case 17:
                 {
                       _compiler.usesNPAP = true;
                       t._operandHi = _sof.getStackOperand((int)t._value,StackOperand.regs[7]);
                       t._operand   = _sof.getStackOperand((int)t._value+4,StackOperand.regs[7]);
                       t.lhs = 1;
                       break;
                 }
           case 18:
                 {
                       t._left    = genconst(t._left, _of.ANYINTREG);	// displacement
                       t._right   = genreg(t._right, rpin);			// base register

                       t._operand   = _of.dwBaseReg(t._left._operand._val, t._right._operand);
                       t._operandHi = _of.dwBaseReg(t._left._operand._val+4, t._right._operand);
                       t.lhs = 1;
                       break;
                 }

           case 19:
                 {
                       _compiler.usesNPAP = true;
                       t._operandHi = _sof.getStackOperand((int)t._value,StackOperand.regs[1]);
                       t._operand   = _sof.getStackOperand((int)t._value+4,StackOperand.regs[1]);
                       t.lhs = 1;
                       break;
                 }
           case 20:
                 {
                       // Static fields keep the high word at offset 4 and the low word at 0.
                       t._operandHi = _of.staticFieldRef(t._cpf, 4);
                       t._operand   = _of.staticFieldRef(t._cpf, 0);
                       t.lhs = 1;
                       break;
                 }
           case 21:
                 {
                       _compiler.usesNPAP = true;
                       t._operandHi = _sof.getStackOperand((int)t._value,StackOperand.regs[5]);
                       t._operand   = _sof.getStackOperand((int)t._value+4,StackOperand.regs[5]);
                       t.lhs = 1;
                       break;
                 }
           case 22:
                 {
                       t._left          = genreg(t._left, _of.ANYREG);
                       t._right._left   = genreg(t._right._left, _of.ANYINTREG);	// index
                       t._right._right  = genconst(t._right._right, _of.ANYINTREG);	// scale
                       // The scale comes from the raw _value of the scale node, not its operand.
                       // genconst is still called so that node is marked as reduced.
                       t._operand       = _of.indexed(0, t._left._operand, (int)t._right._right._value, t._right._left._operand);
                       t._operandHi     = _of.indexed(4, t._left._operand, (int)t._right._right._value, t._right._left._operand);
                       t.lhs = 1;
                       break;
                 }

           case 23:
                 {
                       t._left    = genreg(t._left, rpin);	// base register
                       t._right   = genconst(t._right, _of.ANYINTREG);

                       t._operand   = _of.dwBaseReg(t._right._operand._val, t._left._operand);
                       t._operandHi = _of.dwBaseReg(t._right._operand._val+4, t._left._operand);
                       t.lhs = 1;
                       break;
                 }
           case 24:
                 {
                       t = genreg(t, rpin);
                       // _operandHi must be built first, because the next line replaces
                       // t._operand, the register both words are based on.
                       t._operandHi = _of.dwBaseReg(4, t._operand);
                       t._operand   = _of.dwBaseReg(0, t._operand);
                       t.lhs = 1;
                       break;
                 }
           case 25:
                 {
                       t._left        = genreg(t._left, _of.ANYREG);
                       t._right._left._left    = genreg(t._right._left._left, _of.ANYINTREG);
                       t._right._left._right   = genconst(t._right._left._right, _of.ANYINTREG);
                       t._right._right    = genconst(t._right._right, _of.ANYINTREG);

                       // Displacement comes from _right._right, index from _right._left._left and
                       // scale from _right._left._right's _value. The high word sits 4 bytes above
                       // the low word.
                       t._operand   = _of.indexed(
                                    t._right._right._operand._val,
                                    t._left._operand,
                                    (int)t._right._left._right._value,
                                    t._right._left._left._operand);
                       t._operandHi = _of.indexed(
                                    t._right._right._operand._val+4,
                                    t._left._operand,
                                    (int)t._right._left._right._value,
                                    t._right._left._left._operand);
                       t.lhs = 1;
                       break;
                 }
           default:
                 // Reached when the labeler chose no addrl rule for this node.
                 throw new InternalError ("addrl: no jburg rule for "+t);
           }

           return t;
     }

     /**
      * Reduces a node to the const nonterminal (lhs 2). The value is truncated to int. Rules 26
      * and 27 emit the same constant operand.
      */
     DAGNode genconst(DAGNode t, Operand trep) {
           if (t.lhs == 2) return t;

           switch (t._ruleNT_2) {

           case 26:
                 t._operand = _of.constant((int)t._value);
                 t.lhs = 2;
                 break;
           case 27:
                 t._operand = _of.constant((int)t._value);
                 t.lhs = 2;
                 break;
           default:
                 throw new InternalError ("const: no jburg rule for "+t);
           }

           return t;
     }

     /**
      * Reduces a long constant into two int operands (lhs 3). rpin is not used.
      */
     DAGNode genconstl(DAGNode t, Operand rpin) {
           if (t.lhs == 3) return t;

           switch (t._ruleNT_3) {
           case 28:
                 // low and high words of the long constant
                 t._operand   = _of.constant((int)((t._value & ~0L)));
                 t._operandHi = _of.constant((int)(t._value >>> 32));
                 t.lhs = 3;
                 break;
           default:
                 throw new InternalError ("constl: no jburg rule for "+t);
           }

           return t;
     }

     /**
      * Reduces a node to an FP value (lhs 4), emitting x87-style loads and arithmetic. Binary
      * rules reduce the left operand before the right, which fixes the order the loads are
      * emitted.
      */
     DAGNode genfpval(DAGNode t, Operand trep) {
           if (t.lhs == 4) return t;

           switch (t._ruleNT_4) {
           case 29:
                 {
                       // An operand already held in an actual FP register is reused as is.
                       // Anything else gets a per-use copy.
                       if (t._left._operand.isActualFPReg()) {
                             t._operand = t._left._operand;
                       } else {
                             // The address node may be shared, so the clone receives the copied
                             // operand and the lhs mark; the shared node is left as it was for its
                             // other parents.
                             t = (DAGNode)t.clone();
                             t._usect = 1;
                             t._operand = (Operand)t._left._operand.clone();
                       }
                       t.lhs = 4;
                       break;
                 }
           case 30:
                 {
                       if (t._left._operand.isActualFPReg()) {
                             t._operand = t._left._operand;
                       } else {
                             t = (DAGNode)t.clone();
                             t._usect = 1;
                             t._operand = (Operand)t._left._operand.clone();
                       }
                       t.lhs = 4;
                       break;
                 }
           case 31:
                 {
                       t._left  = genfpval(t._left, _of.ANYFPREG);
                       t._right = genfpval(t._right, _of.ANYFPREG);
                       t._operand = FSUBF(t._left, t._right);
                       t.lhs = 4;
                       break;
                 }
           case 32:
                 {
                       t._left  = genfpval(t._left, _of.ANYFPREG);
                       t._right = genfpval(t._right, _of.ANYFPREG);
                       t._operand = DREM(true, t._left, t._right);
                       t.lhs = 4;
                       break;
                 }
           case 33:
                 {
                       t._left._left = genaddr(t._left._left, _of.ANYREG);
                       makeaddr(t._left._left._operand);
                       // The FP register is obtained before the load is emitted into it.
                       getFPReg(t, 5455, true);
                       _compiler.addInsn(new IntelInstruction((short) 25, t._left._left._operand));
                       // FPUSP is bumped once after every instruction here that loads onto the FP
                       // stack. Each added load needs exactly one increment.
                       FPUSP++;
                       t.lhs = 4;
                       break;
                 }
           case 34:
                 {
                       t._left = genreg(t._left, _of.ANYINTREG);
                       getFPReg(t, 5419, false);
                       // pass both words through the stack
                       _compiler.addInsn(new IntelInstruction((short) 97, t._left._operandHi));
                       _compiler.addInsn(new IntelInstruction((short) 97, t._left._operand));
                       _compiler.addInsn(new IntelInstruction((short) 26, _esp_0));
                       FPUSP++;
                       _compiler.addInsn(new IntelInstruction((short) 116, _esp, _of.constant(8)));
                       t.lhs = 4;
                       break;
                 }
           case 35:
                 {
                       t._left    = genaddr(t._left, _of.ANYREG);
                       makeaddr(t._left._operand);
                       // Nothing is emitted: the value stays in memory, and a clone of the memory
                       // operand stands for it.
                       t = (DAGNode)t.clone();
                       t._usect = 1;
                       t._operand = (Operand)t._left._operand.clone();
                       t.lhs = 4;
                       break;
                 }
           case 36:
                 {
                       t._left._left = genaddrl(t._left._left, _of.ANYREG);
                       makeaddr(t._left._left._operand);
                       getFPReg(t, 5479, true);
                       _compiler.addInsn(new IntelInstruction((short) 26, t._left._left._operand));
                       FPUSP++;
                       t.lhs = 4;
                       break;
                 }
           case 37:
                 {
                       if (t._operand == null || t._operand._type != 1) {
                             // The marker check runs only when the node has no operand or its
                             // operand's _type is not 1; otherwise the constant was already
                             // materialized and nothing is emitted again.
                             if (t._value == 0x3ff00000L) {
                                   // 1.0
                                   getFPReg(t, 4224, true);
                                   _compiler.addInsn(new IntelInstruction((short) 136));
                                   FPUSP++;
                             } else if (t._value == 0) {
                                   getFPReg(t, 4224, true);
                                   _compiler.addInsn(new IntelInstruction((short) 32));
                                   FPUSP++;
                             } else {
                                   t._operand = emitconstdf(t._value, true);
                             }
                             // A constant with two or more uses is moved to the top of the FP
                             // stack after loading.
                             if (t._usect >= 2) movetotos(t, t._operand);
                       }

                       t.lhs = 4;
                       break;
                 }
           case 38:
                 {
                       t._left    = genaddrl(t._left, _of.ANYREG);
                       makeaddr(t._left._operand);
                       // Both word operands of the two-word address go through makeaddr before
                       // they are copied.
                       makeaddr(t._left._operandHi);
                       t = (DAGNode)t.clone();

                       t._usect = 1;
                       t._operand = (Operand)t._left._operand.clone();
                       t._operandHi = (Operand)t._left._operandHi.clone();

                       t.lhs = 4;
                       break;
                 }
           case 39:
                 {
                       t._left  = genfpval(t._left, _of.ANYFPREG);
                       t._right = genfpval(t._right, _of.ANYFPREG);

                       t._operand = FADDF(t._left, t._right);
                       t.lhs = 4;
                       break;
                 }

           case 40:
                 {
                       //Special cases 1.0 and 0.0
                       if (t._operand == null || t._operand._type != 1) {
                             if (t._value == 0x3ff00000L) {
                                   // 1.0
                                   getFPReg(t, 4256, false);
                                   _compiler.addInsn(new IntelInstruction((short) 136));
                                   FPUSP++;
                             } else if (t._value == 0) {
                                   getFPReg(t, 4256, false);
                                   _compiler.addInsn(new IntelInstruction((short) 32));
                                   FPUSP++;
                             } else {
                                   t._operand = emitconstdf(t._value, false);
                             }
                             if (t._usect >= 2) movetotos(t, t._operand);
                       }

                       t.lhs = 4;
                       break;
                 }
           case 41:
                 {
                       t._left._left = genaddr(t._left._left, _of.ANYREG);
                       makeaddr(t._left._left._operand);
                       getFPReg(t, 5463, false);
                       _compiler.addInsn(new IntelInstruction((short) 25, t._left._left._operand));
                       FPUSP++;
                       t.lhs = 4;
                       break;
                 }
           case 42:
                 {
                       t._left  = genfpval(t._left, _of.ANYFPREG);
                       t._right = genfpval(t._right, _of.ANYFPREG);
                       t._operand = DREM(false, t._left, t._right);
                       t.lhs = 4;
                       break;
                 }
           case 43:
                 {
                       t._left = genfpval(t._left, _of.ANYFPREG);
                       t._operand = DNEG(true, t._left);
                       t.lhs = 4;
                       break;
                 }
           case 44:
                 {
                       t._left = genfpval(t._left, _of.ANYFPREG);
                       t._operand = DNEG(false, t._left);
                       t.lhs = 4;
                       break;
                 }
           case 45:
                 {
                       t._left = genfpval(t._left, _of.ANYFPREG);
                       // The value is moved to the top of the FP stack first, so the
                       // single-operand instruction acts on it in place and the result keeps the
                       // same operand.
                       movetotos(t._left, t._left._operand);
                       t._operand = t._left._operand;
                       _compiler.addInsn(new IntelInstruction((short) 165));
                       t.lhs = 4;
                       break;
                 }
           case 46:
                 {
                       t._left._left = genaddrl(t._left._left, _of.ANYREG);
                       makeaddr(t._left._left._operand);
                       getFPReg(t, 5471, false);
                       _compiler.addInsn(new IntelInstruction((short) 26, t._left._left._operand));
                       FPUSP++;
                       t.lhs = 4;
                       break;
                 }
           case 47:
                 {
                       t._left  = genfpval(t._left, _of.ANYFPREG);
                       t._right = genfpval(t._right, _of.ANYFPREG);

                       t._operand = FDIVD(t._left, t._right);
                       t.lhs = 4;
                       break;
                 }
           case 48:
                 {
                       t._left = genreg(t._left, _of.ANYINTREG);
                       getFPReg(t, 5370, false);
                       // A value held in a real integer register is spilled to the stack and read
                       // back through _esp_0, then the 4 bytes are released. Any other operand is
                       // loaded directly.
                       if (isRealReg(t._left._operand)) {
                             // load a register value through the stack
                             _compiler.addInsn(new IntelInstruction((short) 97, t._left._operand));
                             _compiler.addInsn(new IntelInstruction((short) 25, _esp_0));
                             FPUSP++;
                             _compiler.addInsn(new IntelInstruction((short) 116, _esp, _of.constant(4)));
                       } else {
                             _compiler.addInsn(new IntelInstruction((short) 25, t._left._operand));
                             FPUSP++;
                       }
                       t.lhs = 4;
                       break;
                 }

           case 49:
                 {
                       t._left = genfpval(t._left, _of.ANYFPREG);
                       // The source's use count is lowered by one before convertF2D reads it.
                       t._left._usect--;
                       convertF2D(t, t._left, false);
                       t.lhs = 4;
                       break;
                 }
           case 50:
                 {
                       t._left  = genfpval(t._left, _of.ANYFPREG);
                       t._right = genfpval(t._right, _of.ANYFPREG);

                       t._operand = FMULF(t._left, t._right);
                       t.lhs = 4;
                       break;
                 }
           case 51:
                 {
                       t._left  = genfpval(t._left, _of.ANYFPREG);
                       t._right = genfpval(t._right, _of.ANYFPREG);

                       t._operand = FDIVF(t._left, t._right);
                       t.lhs = 4;
                       break;
                 }
           case 52:
                 {
                       t._left = genreg(t._left, _of.ANYINTREG);
                       getFPReg(t, 5408, true);
                       // pass both words through the stack
                       _compiler.addInsn(new IntelInstruction((short) 97, t._left._operandHi));
                       _compiler.addInsn(new IntelInstruction((short) 97, t._left._operand));
                       _compiler.addInsn(new IntelInstruction((short) 26, _esp_0));
                       FPUSP++;
                       _compiler.addInsn(new IntelInstruction((short) 116, _esp, _of.constant(8)));
                       t.lhs = 4;
                       break;
                 }

           case 53:
                 {
                       t._left  = genfpval(t._left, _of.ANYFPREG);
                       t._right = genfpval(t._right, _of.ANYFPREG);

                       t._operand = FADDD(t._left, t._right);
                       t.lhs = 4;
                       break;
                 }

           case 54:
                 {
                       t._left  = genfpval(t._left, _of.ANYFPREG);
                       t._right = genfpval(t._right, _of.ANYFPREG);

                       t._operand = mathStubCall(9437184, t._left, t._right);
                       t.lhs = 4;
                       break;
                 }

           case 55:
                 {
                       t._left  = genfpval(t._left, _of.ANYFPREG);
                       t._right = genfpval(t._right, _of.ANYFPREG);

                       t._operand = FMULD(t._left, t._right);
                       t.lhs = 4;
                       break;
                 }
           case 56:
                 {
                       t._left  = genfpval(t._left, _of.ANYFPREG);
                       t._operand = FABS(t._left);
                       t.lhs = 4;
                       break;
                 }
           case 57:
                 {
                       t._left = genfpval(t._left, _of.ANYFPREG);
                       t._left._usect--;
                       convertF2D(t, t._left, true);

                       t.lhs = 4;
                       break;
                 }
           case 58:
                 {
                       t._left  = genfpval(t._left, _of.ANYFPREG);
                       t._right = genfpval(t._right, _of.ANYFPREG);

                       t._operand = FSUBD(t._left, t._right);
                       t.lhs = 4;
                       break;
                 }
           case 59:
                 {
                       t._left = genreg(t._left, _of.ANYINTREG);
                       getFPReg(t, 5351, true);
                       if (isRealReg(t._left._operand)) {
                             // load a register value through the stack
                             _compiler.addInsn(new IntelInstruction((short) 97, t._left._operand));
                             _compiler.addInsn(new IntelInstruction((short) 25, _esp_0));
                             FPUSP++;
                             _compiler.addInsn(new IntelInstruction((short) 116, _esp, _of.constant(4)));
                       } else {
                             _compiler.addInsn(new IntelInstruction((short) 25, t._left._operand));
                             FPUSP++;
                       }
                       t.lhs = 4;
                       break;
                 }
           case 60:
                 {
                       t._left  = genfpval(t._left, _of.ANYFPREG);
                       t._operand = trigImpl(10223616, t._left);
                       t.lhs = 4;
                       break;
                 }

           case 61:
                 {
                       t._left    = genfpval(t._left, _of.ANYFPREG);
                       // The operand is moved to the top of the FP stack before instruction 148
                       // acts on it. The result shares the operand of the left child.
                       movetotos(t._left, t._left._operand);
                       t._operand = t._left._operand;

                       _compiler.addInsn(new IntelInstruction((short) 148));

                       // test the status through the first register and skip the stub call when it passes
                       Operand eaxReg = _of.getPseudo(_of.regs[0], 4, _of.ANYREG);

                       IntelInstruction insn = new IntelInstruction((short) 36);
                       _compiler.addInsn(insn);
                       // Recording the write and read of the first register's pseudo makes that
                       // register's use by this test sequence visible to the rest of the compiler.
                       insn.writes(eaxReg);
                       insn = new IntelInstruction((short) 102);
                       _compiler.addInsn(insn);
                       insn.reads(eaxReg);

                       IntelInstruction l_near = new IntelInstruction((short) 2);
                       _compiler.addInsn(new IntelInstruction((short) 73,
                                       _of.branchTarget(l_near)));

                       _compiler.addInsn(new IntelInstruction((short) 4));
                       trigImpl(9699328, t._left);
                       _compiler.addInsn(new IntelInstruction((short) 5));

                       // The label is added after instruction 5, so the branch skips the whole
                       // stub sequence, including the trigImpl call.
                       _compiler.addInsn(l_near);

                       t.lhs = 4;
                       break;
                 }
           case 62:
                 {
                       t._left    = genfpval(t._left, _of.ANYFPREG);
                       // Same layout as rule 61, with instruction 149 and a different trigImpl
                       // stub.
                       movetotos(t._left, t._left._operand);
                       t._operand = t._left._operand;

                       _compiler.addInsn(new IntelInstruction((short) 149));

                       // test the status through the first register and skip the stub call when it passes
                       Operand eaxReg = _of.getPseudo(_of.regs[0], 4, _of.ANYREG);

                       IntelInstruction insn = new IntelInstruction((short) 36);
                       _compiler.addInsn(insn);
                       insn.writes(eaxReg);
                       insn = new IntelInstruction((short) 102);
                       _compiler.addInsn(insn);
                       insn.reads(eaxReg);

                       IntelInstruction l_near = new IntelInstruction((short) 2);
                       _compiler.addInsn(new IntelInstruction((short) 73,
                                       _of.branchTarget(l_near)));

                       _compiler.addInsn(new IntelInstruction((short) 4));
                       trigImpl(9961472, t._left);
                       _compiler.addInsn(new IntelInstruction((short) 5));

                       _compiler.addInsn(l_near);

                       t.lhs = 4;
                       break;
                 }
           default:
                 throw new InternalError ("fpval: no jburg rule for "+ t);
           }
           return t;
     }

     /**
      * Chain rules: each delegates to another nonterminal, then overwrites lhs with 5, because the
      * inner call left its own number there. The same pattern holds for genmr, genmrc and genrc.
      */
     DAGNode genmc(DAGNode t, Operand trep) {
           if (t.lhs == 5) return t;

           switch (t._ruleNT_5) {
           case 63:	// _nt_constl
                 // Long constants are always reduced with ANYINTREG, whatever trep was passed.
                 t = genconstl( t, _of.ANYINTREG);
                 t.lhs = 5;
                 break;
           case 64:	// _nt_const
                 t = genconst( t, trep);
                 t.lhs = 5;
                 break;
           case 65:	// _nt_mem
                 t = genmem( t, trep);
                 t.lhs = 5;
                 break;
           default:
                 throw new InternalError ("mc: no jburg rule for "+t);
           }

           return t;
     }

     /**
      * Reduces an address to a memory operand (lhs 6). Only rule 68 passes the caller's trep on to
      * genaddr; the others use ANYREG.
      */
     DAGNode genmem(DAGNode t, Operand trep) {
           if (t.lhs == 6) return t;

           switch (t._ruleNT_6) {
           case 66:
                 t._left = genaddr(t._left, _of.ANYREG);
                 makeaddr(t._left._operand);
                 t._operand =   t._left._operand;
                 t.lhs = 6;
                 break;
           case 67:
                 t._left = genaddrl(t._left, _of.ANYREG);
                 makeaddr(t._left._operand);
                 makeaddr(t._left._operandHi);
                 t._operand =   t._left._operand;
                 t._operandHi =  t._left._operandHi;
                 t.lhs = 6;
                 break;
           case 68:
                 t._left = genaddr(t._left, trep);
                 makeaddr(t._left._operand);
                 t._operand =   t._left._operand;
                 t.lhs = 6;
                 break;
           default:
                 throw new InternalError ("mem: no jburg rule for "+t);
           }

           return t;
     }

     DAGNode genmr(DAGNode t, Operand trep) {
           if (t.lhs == 7) return t;

           switch (t._ruleNT_7) {
           case 69:	// _nt_mem
                 t = genmem( t, trep);
                 t.lhs = 7;
                 break;
           case 70:	// _nt_reg
                 t = genreg( t, trep);
                 t.lhs = 7;
                 break;
           default:
                 throw new InternalError ("mr: no jburg rule for "+t);
           }

           return t;
     }

     DAGNode genmrc(DAGNode t, Operand trep) {
           if (t.lhs == 8) return t;

           switch (t._ruleNT_8) {
           case 71:	// _nt_mem
                 t = genmem( t, trep);
                 t.lhs = 8;
                 break;
           case 72:	// _nt_rc
                 t = genrc( t, trep);
                 t.lhs = 8;
                 break;
           default:
                 throw new InternalError ("mrc: no jburg rule for "+t);
           }

           return t;
     }

     DAGNode genrc(DAGNode t, Operand trep) {
           if (t.lhs == 9) return t;

           switch (t._ruleNT_9) {
           case 73:	// _nt_reg
                 t = genreg( t, trep);
                 t.lhs = 9;
                 break;
           case 74:	// _nt_const
                 t = genconst( t, trep);
                 t.lhs = 9;
                 break;
           case 75:	// _nt_constl
                 t = genconstl( t, _of.ANYINTREG);
                 t.lhs = 9;
                 break;
           default:
                 throw new InternalError ("rc: no jburg rule for "+t);
           }

           return t;
     }

}

package COM.velvivia.JIT.Intel;
import COM.velvivia.JIT.DAGNode;
import COM.velvivia.JIT.Instruction;
import COM.velvivia.JIT.JITOffsets;
import COM.velvivia.JIT.Operand;
import COM.velvivia.util.VelviViaSystem;

/**
 * x86 code generation for the JIT: floating-point and long comparisons, conditional
 * jumps, conversions to integral types, and long division and remainder sequences.
 */
public final class x86 implements JITOffsets {
  /**
   * Only the exact property value "false" turns the long divide-by-zero check off; an unset
   * property or any other value keeps it.
   */
  static boolean elide_div_by_zero = "false".equals(VelviViaSystem.getProperty("jit.div"));
  private IntelJITCompiler _compiler;
  private IntelOperandFactory _of;
  private Operand _esp,  _esp_0;
  /**
   * The FPU stack depth starts at 8, so FPUSP - 8 is the number of values currently held. Each pop
   * stores null in contents[--FPUSP].
   */
  private int FPUSP = 8;
  private Operand[] contents = new IntelOperand[10016];
  /**
   * Emits a two-word compare that jumps to the node's label for the chosen outcomes and falls
   * through to a new label f otherwise. lt, ge and eq are compared by identity, so equal means the
   * same target.
   */
  public void compareLongAndJump(DAGNode dn,
                                 Operand src1, Operand src2,
                                 Operand src3, Operand src4,
                                 boolean LT, boolean GTeq, boolean EQ) {
    IntelInstruction t = IntelJITCompiler.getlabel(dn._labels[0]);
    IntelInstruction f = new IntelInstruction((short) 2);
    IntelInstruction lt = LT   ? t : f;
    IntelInstruction ge = GTeq ? t : f;
    IntelInstruction eq = EQ   ? t : f;
    Operand Ltarget = _of.branchTarget(lt);
    Operand Eqtarget = _of.branchTarget(eq);
    // Both second-pair words are the constant 0, and less-than and equal share a target, so one
    // register compare of the pair replaces the two-step sequence.
    if (src3._type == 11 && src3._val == 0
        && src4._type == 11 && src4._val == 0 && lt == eq && ge != lt) {
      /* special case of compare to zero */
      Operand r1 = _of.getPseudo(_of.ANYREG, 4, _of.ANYREG);   // Pseudo scratch register
      move(r1, src2);
      _compiler.addInsn(new IntelInstruction((short) 93, r1, src1));
      // Placed after the compare and before the first branch, because every branch below tests
      // that compare's result.
      spill_hw_regs(_of.ANYFPREG);
      if (ge == f) {
        _compiler.addInsn(new IntelInstruction((short) 75, Ltarget));
        return;
      } else {
        _compiler.addInsn(new IntelInstruction((short) 81, _of.branchTarget(ge)));
        if (lt != f) {
          _compiler.addInsn(new IntelInstruction((short) 82, Ltarget));
          _compiler.addInsn(f);
          return;
        }
        return;
      }
    } else if (src3._type == 11 && src3._val == 0
               && src4._type == 11 && src4._val == 0 && eq == ge && ge != lt) {
      if (isRealReg(src1)) {
        _compiler.addInsn(new IntelInstruction((short) 93, src1, src1));
      } else {
        _compiler.addInsn(new IntelInstruction((short) 157, src1, _of.constant(0)));
      }
      spill_hw_regs(_of.ANYFPREG);
      if (lt == f) {
        _compiler.addInsn(new IntelInstruction((short) 59, Eqtarget));
        return;
      } else {
        _compiler.addInsn(new IntelInstruction((short) 60, Ltarget));
        if (eq != f) {
          _compiler.addInsn(new IntelInstruction((short) 82, _of.branchTarget(eq)));
          _compiler.addInsn(f);
          return;
        }
        return;
      }
    }
    // General case: the first word pair decides unless it is equal. Only then is the second pair
    // compared.
    Operand hireg = reload2(src1, _of.ANYREG, _of.ANYREG, false);
    _compiler.addInsn(new IntelInstruction((short) 157, hireg, src3));
    spill_hw_regs(_of.ANYFPREG);
    _compiler.addInsn(new IntelInstruction((short) 58, Eqtarget));
    _compiler.addInsn(new IntelInstruction((short) 60, Ltarget));
    _compiler.addInsn(new IntelInstruction((short) 4));
    hireg = reload2(src2, _of.ANYREG, _of.ANYREG, false);
    _compiler.addInsn(new IntelInstruction((short) 157, hireg, src4));
    _compiler.addInsn(new IntelInstruction((short) 5));
    Operand GEtarget = _of.branchTarget(ge);
    if (lt == ge && eq == f) {
      _compiler.addInsn(new IntelInstruction((short) 54, GEtarget));
    } else {
      _compiler.addInsn(new IntelInstruction((short) 52, Eqtarget));
      if (lt == f && ge != f) {
        _compiler.addInsn(new IntelInstruction((short) 66, GEtarget));
      } else {
        if (lt != ge) {
          _compiler.addInsn(new IntelInstruction((short) 55, Ltarget));
        }
        if (ge != f) {
          _compiler.addInsn(new IntelInstruction((short) 82, GEtarget));
        }
      }
    }
    _compiler.addInsn(f);
  }
  /**
   * Materializes a float compare as an int: the eq path gives 1, gt gives -1, nan gives the
   * caller's initial value, and fall-through gives 0.
   */
  public Operand compareFloat(boolean ieee, DAGNode node, DAGNode left, int initial) {
    Operand src1 = node._operand;
    Operand src2 = left._operand;
    IntelInstruction done = new IntelInstruction((short) 2);
    IntelInstruction eq   = new IntelInstruction((short) 2);
    IntelInstruction gt   = new IntelInstruction((short) 2);
    IntelInstruction nan  = new IntelInstruction((short) 2);
    Operand result = _of.getPseudo(_of.regs[0], 4, _of.ANYREG);  // Pseudo scratch register
    if ((src1.isActualFPReg()) || src1.isSpilledFP()) {
      movetotos(node, src1);
    } else {
      FLOAD(ieee, node);
    }

    // Use counts drop before the compare so a zero count tells compare4 and the stack path that
    // this is the last use and the operand may be popped.
    node._usect--;
    left._usect--;

    if (src2.isSpilledFP()) {
      compare4(node._usect, src2._reg, src2._size == 8);
    } else if (src2._type == 1) {
      if (node._usect == 0) {
        _compiler.addInsn(new IntelInstruction((short) 18,
           _of.constant(0),
           _of.constant(FPUSP - src2._val - 1)));
        contents[--FPUSP] = null;
      } else {
        _compiler.addInsn(new IntelInstruction((short) 121,
           _of.constant(0),
           _of.constant(FPUSP - src2._val - 1)));
      }
    } else {
      compare4(node._usect, src2, ieee);
    }

    // node == left means both sides are one value already consumed above, so it must not be
    // released twice.
    if (left._usect == 0 && node != left) {
      if (src2.isActualFPReg()) {
        putFPReg(src2);
      }
    }
    IntelInstruction fstsw = new IntelInstruction((short) 36);
    _compiler.addInsn(fstsw);
    fstsw.writes(result);
    IntelInstruction sahf = new IntelInstruction((short) 102);
    _compiler.addInsn(sahf);  // Moves high byte of status word to FLAGS low byte
    sahf.reads(result);
    _compiler.addInsn(new IntelInstruction((short) 52, _of.branchTarget(eq)));
    _compiler.addInsn(new IntelInstruction((short) 75, _of.branchTarget(gt)));
    _compiler.addInsn(new IntelInstruction((short) 55, _of.branchTarget(nan)));
    move(result, _of.constant(0));
    Operand Target = _of.branchTarget(done);
    _compiler.addInsn(new IntelInstruction((short) 82, Target));
    _compiler.addInsn(eq);
    move(result, _of.constant(1));
    _compiler.addInsn(new IntelInstruction((short) 82, Target));
    _compiler.addInsn(gt);
    move(result, _of.constant(-1));
    _compiler.addInsn(new IntelInstruction((short) 82, Target));
    _compiler.addInsn(nan);
    move(result, _of.constant(initial));
    _compiler.addInsn(done);
    return result;
  }
  /**
   * Branches on the four float outcomes. Any outcome whose flag is false goes to the fall-through
   * label f.
   */
  public void compareFloatAndJump(boolean ieee, DAGNode dest, DAGNode left,
                                 DAGNode right, boolean LT, boolean EQ,
                                 boolean GT, boolean UN) {
    Operand result = _of.getPseudo(_of.regs[0], 4, _of.ANYREG);  // Pseudo scratch register
    IntelInstruction f = new IntelInstruction((short) 2);
    IntelInstruction t = IntelJITCompiler.getlabel(dest._labels[0]);
    Operand src1 = left._operand;
    Operand src2 = right._operand;
    IntelInstruction lt = LT ? t : f;
    IntelInstruction eq = EQ ? t : f;
    IntelInstruction gt = GT ? t : f;
    IntelInstruction un = UN ? t : f;

    left._usect--;
    right._usect--;

    if (src1.isActualFPReg() || src1.isSpilledFP()) {
      movetotos(left, src1);
    } else {
      left._operand = FLOAD(ieee, left);
    }

    if (src2.isSpilledFP()) {
      compare4(left._usect, src2._reg, ieee);
    } else if (src2._type == 1) {
      // Popping is skipped when both operands occupy the same stack slot, because src1 still needs
      // it.
      if (left._usect == 0 && src2._val != src1._val) {
        _compiler.addInsn(new IntelInstruction((short) 18,
           _of.constant(0),
           _of.constant(FPUSP - src2._val - 1)));
        contents[--FPUSP] = null;
      } else {
        _compiler.addInsn(new IntelInstruction((short) 121,
           _of.constant(0),
           _of.constant(FPUSP - src2._val - 1)));
      }
    } else {
      compare4(left._usect, src2, ieee);
    }
    IntelInstruction fstsw = new IntelInstruction((short) 36);
    _compiler.addInsn(fstsw);
    fstsw.writes(result);
    if (right._usect == 0 && src2.isActualFPReg()) {
      putFPReg(src2);
    }

    _compiler.addInsn(new IntelInstruction((short) 102));  // Moves high byte of status word to FLAGS low byte
    spill_hw_regs(_of.ANYFPREG);
    // UN, EQ and LT share a target and GT differs, so fewer branches are needed than in the
    // general case.
    if (un == eq && eq == lt && gt != un
        /* UN, EQ and LT share a target, GT differs */
       ) {
      cfaj(55, un, f);
      if (gt != f) {
        cfaj(81, gt, f);
      }
      if (f != un) {
        if (gt == f) {
          cfaj(75, un, f);
        } else {
          cfaj(82, un, f);
        }
      }
    } else {
      cfaj(52, un, f);
      cfaj(75, eq, f);
      if (f != gt) {
        if (lt == f) {
          cfaj(66, gt, f);
        } else {
          cfaj(55, lt, f);
          cfaj(82, gt, f);
        }
      } else {
        cfaj(55, lt, f);
      }
    }
    _compiler.addInsn(f);
  }
  /**
   * Emits one conditional branch. If values are still on the FPU stack and the target is not f,
   * instruction 37 is emitted once per value on the taken path only.
   */
  public void cfaj(int op, Instruction src, Instruction f) {
    Operand src1 = _of.branchTarget(src);
    int amount = FPUSP - 8;  // number of values left on the FPU stack
    if (amount == 0 || src == f) {
      _compiler.addInsn(new IntelInstruction((short) op, src1));
    } else if (op == 82) {
      for (int i = 0; i < amount; i++) {
        _compiler.addInsn(new IntelInstruction((short) 37));
      }
      _compiler.addInsn(new IntelInstruction((short) op, src1));
    } else {
      IntelInstruction nosnaf = new IntelInstruction((short) 2);
      int op1 = invertedcondition(op);
      // Branches over the cleanup on the inverted condition, so the fall-through path keeps its
      // stack values.
      _compiler.addInsn(new IntelInstruction((short) op1, _of.branchTarget(nosnaf)));
      for (int i = 0; i < amount; i++) {
        _compiler.addInsn(new IntelInstruction((short) 37));
      }
      _compiler.addInsn(new IntelInstruction((short) 82, src1));
      _compiler.addInsn(nosnaf);
    }
  }
  /**
   * The pairs are symmetric: inverting twice gives back the original op. Any op not listed throws
   * InternalError.
   */
  public static int invertedcondition(int op) {
    switch (op) {
      case 52: return 54;
      case 54: return 52;
      case 55: return 66;
      case 58: return 61;
      case 59: return 60;
      case 60: return 59;
      case 61: return 58;
      case 66: return 55;
      case 72: return 76;
      case 73: return 77;
      case 74: return 80;
      case 75: return 81;
      case 76: return 72;
      case 77: return 73;
      case 80: return 74;
      case 81: return 75;
    }
    throw new InternalError("invertedcondition: bad jump op " + op);
  }
  /**
   * usect 0 selects the variant that also pops the compared value, and the depth tracking is
   * updated to match.
   */
  public final void compare4(int usect, Operand arg, boolean ieee) {
    if (usect == 0) {
      if (ieee) {
        _compiler.addInsn(new IntelInstruction((short) 20, arg));
      } else {
        _compiler.addInsn(new IntelInstruction((short) 19, arg));
      }
      contents[--FPUSP] = null;
    } else {
      if (ieee) {
        _compiler.addInsn(new IntelInstruction((short) 135, arg));
      } else {
        _compiler.addInsn(new IntelInstruction((short) 134, arg));
      }
    }
  }
  /**
   * Converts by Java narrowing rules: NaN gives 0, and out-of-range values give MIN_VALUE or
   * MAX_VALUE.
   */
  public void castToIntegralType(DAGNode outnode, DAGNode node, boolean isLong,
                                 boolean ieee) {
    IntelInstruction ok = new IntelInstruction((short) 2);
    Operand okTarget = _of.branchTarget(ok);
    Operand pseudo = _of.getPseudo(_of.regs[0], 4, _of.ANYREG);  // Pseudo scratch register
    Operand src = node._operand;
    // Every path reaches ok, where the mode is set back to 639.
    setFPUMode(3711);
    Operand value;
    if (src.isActualFPReg() || src.isSpilledFP()) {
      movetotos(node, src);
      value = contents[FPUSP - 1];
    } else {
      value = FLOAD(ieee, node);
    }
    if (isLong) {
      _compiler.addInsn(new IntelInstruction((short) 24));
      _compiler.addInsn(new IntelInstruction((short) 28, outnode._operand, outnode._operandHi));
      // A long result of low 0 and high Integer.MIN_VALUE is the only one that needs the range
      // check. Any other result jumps straight to ok.
      _compiler.addInsn(new IntelInstruction((short) 157, outnode._operand, _of.constant(0)));
      IntelInstruction jump = new IntelInstruction((short) 75, okTarget);
      _compiler.addInsn(jump);
      jump.trashes(_of.regs[0]);
      _compiler.addInsn(new IntelInstruction((short) 157, outnode._operandHi, _of.constant(Integer.MIN_VALUE)));
      _compiler.addInsn(new IntelInstruction((short) 75, okTarget));
    } else {
      _compiler.addInsn(new IntelInstruction((short) 133, outnode._operand));
      _compiler.addInsn(new IntelInstruction((short) 157, outnode._operand, _of.constant(Integer.MIN_VALUE)));
      IntelInstruction jump = new IntelInstruction((short) 75, okTarget);
      _compiler.addInsn(jump);
      jump.trashes(_of.regs[0]);
    }
    Operand fpReg = getFPReg(null, 2293, ieee);
    _compiler.addInsn(new IntelInstruction((short) 32));
    // The offsets below are relative to the depth after this increment, e.g. FPUSP 9 and
    // fpReg._val 8 give 0.
    FPUSP++;
    _compiler.addInsn(new IntelInstruction((short) 122, _of.constant(FPUSP - fpReg._val - 1),
                                                        _of.constant(FPUSP - value._val - 1)));
    contents[--FPUSP] = null;

    IntelInstruction fstsw = new IntelInstruction((short) 36);
    _compiler.addInsn(fstsw);
    fstsw.writes(pseudo);
    _compiler.addInsn(new IntelInstruction((short) 102));
    fstsw.reads(pseudo);
    IntelInstruction overflowCheck = new IntelInstruction((short) 2);
    _compiler.addInsn(new IntelInstruction((short) 75, _of.branchTarget(overflowCheck)));
    move(outnode._operand, _of.constant(0));
    if (isLong) {
      move(outnode._operandHi, _of.constant(0));
    }
    _compiler.addInsn(new IntelInstruction((short) 82, okTarget));
    _compiler.addInsn(overflowCheck);
    _compiler.addInsn(new IntelInstruction((short) 66, okTarget));
    if (isLong) {
      // Low -1 with high Integer.MAX_VALUE forms Long.MAX_VALUE.
      move(outnode._operand, _of.constant(-1));
      move(outnode._operandHi, _of.constant(Integer.MAX_VALUE));
    } else {
      move(outnode._operand, _of.constant(Integer.MAX_VALUE));
    }
    _compiler.addInsn(ok);
    setFPUMode(639);
    // A value taken from a register or spill slot is kept only while other uses remain. A freshly
    // loaded value is always released.
    if ((src.isActualFPReg() || src.isSpilledFP()) && node._usect != 0) {
      // value is still in use
    } else {
      putFPReg(value);
    }
  }
  /**
   * Long division through the FPU. Both longs are pushed high word first, so each lands low word
   * first in memory.
   */
  public void divl(DAGNode dn, Operand r, Operand r0, Operand r1, Operand r2) {
    setFPUMode(895);
    checkdiv0L(r1, r2);
    _compiler.addInsn(new IntelInstruction((short) 97, r2));  // push divisor
    _compiler.addInsn(new IntelInstruction((short) 97, r1));
    _compiler.addInsn(new IntelInstruction((short) 26, _esp_0));
    _compiler.addInsn(new IntelInstruction((short) 97, r0));  // push dividend
    _compiler.addInsn(new IntelInstruction((short) 97, r));
    _compiler.addInsn(new IntelInstruction((short) 26, _esp_0));
    _compiler.addInsn(new IntelInstruction((short) 116, _esp, _of.constant(8)));
    _compiler.addInsn(new IntelInstruction((short) 23));
    setFPUMode(3711);
    _compiler.addInsn(new IntelInstruction((short) 28, _esp_0, _of.dwBaseReg(4, _esp)));
    // make sure long return registers are allocated
    getLongReg(dn);
    _compiler.addInsn(new IntelInstruction((short) 94, dn._operand));    // pop onto reg
    _compiler.addInsn(new IntelInstruction((short) 94, dn._operandHi));    // pop onto reg
    setFPUMode(639);
  }
  /**
   * Same stack protocol as divl, with a partial-remainder step repeated until the flags end the
   * loop.
   */
  public void reml(DAGNode dn, Operand r, Operand r0, Operand r1, Operand r2) {
    Operand pseudo = _of.getPseudo(_of.regs[0], 4, _of.ANYREG);  // Pseudo scratch register
    setFPUMode(895);
    checkdiv0L(r1, r2);
    _compiler.addInsn(new IntelInstruction((short) 97, r2));  // push modulus
    _compiler.addInsn(new IntelInstruction((short) 97, r1));
    _compiler.addInsn(new IntelInstruction((short) 26, _esp_0));
    _compiler.addInsn(new IntelInstruction((short) 97, r0));  // push dividend
    _compiler.addInsn(new IntelInstruction((short) 97, r));
    _compiler.addInsn(new IntelInstruction((short) 26, _esp_0));
    _compiler.addInsn(new IntelInstruction((short) 116, _esp, _of.constant(8)));
    // repeated until the status flags report completion
    IntelInstruction loop = new IntelInstruction((short) 2);
    _compiler.addInsn(loop);
    _compiler.addInsn(new IntelInstruction((short) 38));
    IntelInstruction fstsw = new IntelInstruction((short) 36);
    _compiler.addInsn(fstsw);
    fstsw.writes(pseudo);
    IntelInstruction sahf = new IntelInstruction((short) 102);
    _compiler.addInsn(sahf);
    sahf.reads(pseudo);
    _compiler.addInsn(new IntelInstruction((short) 77, _of.branchTarget(loop)));
    setFPUMode(3711);
    _compiler.addInsn(new IntelInstruction((short) 28, _esp_0, _of.dwBaseReg(4, _esp)));
    // make sure long return registers are allocated
    getLongReg(dn);
    _compiler.addInsn(new IntelInstruction((short) 94, dn._operand));    // pop onto reg
    _compiler.addInsn(new IntelInstruction((short) 94, dn._operandHi));    // pop onto reg
    setFPUMode(639);
    // Emitted after the mode is restored, once the result is already in registers.
    _compiler.addInsn(new IntelInstruction((short) 37));
  }
  /**
   * A constant r1 means the divisor is known at compile time. The stub call is then emitted
   * unconditionally only when both words are 0, and nothing is emitted otherwise.
   */
  private void checkdiv0L(Operand r1, Operand r2) {
    if (elide_div_by_zero) {
      return;
    }
    if (r1._type != 11) {
      Operand i = _of.getPseudo(_of.ANYREG, 4, _of.ANYREG);  // Pseudo scratch register
      move(i, r1);
      _compiler.addInsn(new IntelInstruction((short) 93, i, r2));
      IntelInstruction ok = new IntelInstruction((short) 6);
      _compiler.addInsn(new IntelInstruction((short) 75, _of.branchTarget(ok)));
      _compiler.addInsn(new IntelInstruction((short) 4));
      // This flag is set before the stub call is added, on both paths that emit it.
      _compiler.addedStubCall=true;
      Operand eth = _of.relocatedImmediate(4718592);
      _compiler.addInsn(new IntelInstruction((short) 50, eth));
      _compiler.addInsn(ok);
    } else if (r1._val == 0 && r2._val == 0) {
      _compiler.addedStubCall=true;
      _compiler.addInsn(new IntelInstruction((short) 50, _of.relocatedImmediate(4718592)));
    }
  }
  public void setFPUMode(int mode)  {
    _compiler.addInsn(new IntelInstruction((short) 97, _of.constant(mode)));
    _compiler.addInsn(new IntelInstruction((short) 29, _esp_0));
     _compiler.addInsn(new IntelInstruction((short) 116, _esp, _of.constant(4)));
  }
  public void getLongReg(DAGNode node) {
    node._operand = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);                     // low word
    node._operandHi = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);        // high word
  }
  /**
   * A zero constant gets the dedicated instruction only for a real register that is not a pseudo
   * spill. A move between the same real register emits nothing.
   */
  public void move(Operand to, Operand from) {
    if (isRealReg(to) && (from._type == 11 && from._val == 0)
       && !to.isPseudoSpill()) {
      _compiler.addInsn(new IntelInstruction((short) 158, to));
    } else if (isRealReg(from) && isRealReg(to) && from._val == to._val) {
      ; // vacuous move - nothing to do
    } else {
      _compiler.addInsn(new IntelInstruction((short) 84, to, from));
    }
  }
}

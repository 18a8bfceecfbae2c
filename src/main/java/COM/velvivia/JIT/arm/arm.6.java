package COM.velvivia.JIT.arm;
import COM.velvivia.JIT.DAGBytecodeVisitor;
import COM.velvivia.JIT.DAGNode;
import COM.velvivia.JIT.Instruction;
import COM.velvivia.JIT.JITOffsets;
import COM.velvivia.JIT.Operand;
import COM.velvivia.JIT.StackOperand;
import COM.velvivia.JIT.StackOperandFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

class arm implements JITOffsets
{
    protected armOperandFactory _of;
    protected StackOperandFactory _sof;
    armJITCompiler _compiler;
    DAGBytecodeVisitor _dbv;
    
    // pending constants that haven't been dumped yet.
    Vector pendingConstants = new Vector();
    Map constants = new HashMap();
    Map staticFields = new HashMap();

    /**
     * Reduce a DAG node to the vreg nonterminal.
     */
    DAGNode genvreg(DAGNode n, Operand o)
    {
        // already reduced to a vreg.
        if (n.lhs == 10)
            return n;

        switch (n._ruleNT_10)
        {
        case 254:
            n.lhs = 10;
            break;
        case 255:
            n.lhs = 10;
            break;
        default:
            throw new InternalError("vreg: no jburg rule for " + n);
        }
        return n;
    }

    final void divide(Operand quo, Operand dividend, Operand divisor)
    {
        // Only a constant divisor (type 11) can take a shift or magic-number path.
        int power = divisor._type == 11 ? DAGBytecodeVisitor.powerOfTwo(divisor._val) : -1;

        if (power >= 0 && power < 32)
        {
            Operand tmp = _of.getPseudo(_of.ANYINTREG);

            // round toward zero for negative dividends
            _compiler.addInsn(new armInstruction((short) 38, tmp, dividend));
            _compiler.addInsn(new armInstruction((short) 23, tmp, _of.constant(0), _of.constant(0)));
            _compiler.startConditionalInstructions(4).writes(tmp);
            _compiler.addInsn(new armInstruction((short) 45, tmp, tmp, _of.constant(0)));
            _compiler.endConditionalInstructions();
            _compiler.addInsn(new armInstruction((short) 38, quo, _of.regarimm(tmp, power)));
            _compiler.startConditionalInstructions(4);
            _compiler.addInsn(new armInstruction((short) 45, quo, quo, _of.constant(0)));
            _compiler.endConditionalInstructions();
            return;
        }
        // Division by a constant via multiplication by a magic number.
        if (divisor._type == 11 && divisor._val < (Integer.MAX_VALUE / 2) && divisor._val > -(Integer.MAX_VALUE / 2))
        {
            Operand tmp = _of.getPseudo(_of.ANYINTREG);
            Operand dvd = _of.getPseudo(_of.ANYINTREG);
            int divval = divisor._val;
            int absval = (divval < 0) ? -divval : divval;
            // number of significant bits in the divisor, at least one.
            int b = 0;
            for (int i = absval; i != 0; i >>= 1)
            {
                b++;
            }

            int nbits = (b < 1) ? 1 : b;

            // d and s are the lower and upper bounds for the magic multiplier, 2^(32+nbits)/|d|
            // with a rounding margin. For |d| = 3, nbits is 2, so d = 2^34/3 and s = (2^34 + 8)/3.
            long d = (1L << (32 + nbits)) / absval;
            long s = ((1L << (32 + nbits)) + (1L << (1 + nbits))) / absval;

            // shrink the magic while both bounds still agree.
            int shift = nbits;
            // Halving both bounds while they still differ keeps the multiplier exact and reduces
            // the final shift.
            while ((d >>> 1) < (s >>> 1) && shift > 0)
            {
                d >>>= 1;
                s >>>= 1;
                shift--;
            }

            long m = s;

            _compiler.addInsn(new armInstruction((short) 38, dvd, dividend));

            // A multiplier of 2^31 or more does not fit a signed register, so it is loaded
            // wrapped; adding the dividend back after the high multiply makes up for it.
            if (m >= 0x80000000L)
                loadconst32(tmp, (int)(m - 0x100000000L));
            else
                loadconst32(tmp, (int)(m));
            _compiler.addInsn(new armInstruction((short) 49, tmp, quo, dvd, tmp));

            if (m >= 0x80000000L)
                _compiler.addInsn(new armInstruction((short) 11, quo, quo, dvd));
            if (shift != 0)
                _compiler.addInsn(new armInstruction((short) 38, quo, _of.regarimm(quo, shift)));

            // Adding the sign bit of the dividend (logical shift by 31) corrects the quotient by
            // one for negative dividends, so it rounds toward zero.
            _compiler.addInsn(new armInstruction((short) 11, quo, quo, _of.reglrimm(dvd, 31)));
            // The magic was built from |divisor|, so a negative divisor needs a final negation.
            if (divval < 0)
                _compiler.addInsn(new armInstruction((short) 45, quo, quo, _of.constant(0)));
        }
        else
        {
            // Operands and result are tied to regs(0) and regs(1) for the helper call; the call
            // also marks regs 1 to 3 and 12 as overwritten, so nothing live is kept there.
            Operand tmp0 = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
            Operand tmp1 = _of.getPseudo(regs(0), (byte) 4, regs(0), false);
            Operand tmp2 = _of.getPseudo(regs(1), (byte) 4, regs(1), false);
            _compiler.addInsn(new armInstruction((short) 38, tmp1, dividend));
            if (divisor._type != 11)
                _compiler.addInsn(new armInstruction((short) 38, tmp2, divisor));
            else
                loadconst32(tmp2, divisor._val);

            armInstruction i = _compiler.addStubCall(_of.relocated(63));
            i.reads(tmp1);
            i.reads(tmp2);
            i.writes(tmp0);
            i.trashes(_of, regs(1));
            i.trashes(_of, regs(2));
            i.trashes(_of, regs(3));
            i.trashes(_of, regs(12));
            _compiler.addInsn(new armInstruction((short) 38, quo, tmp0));
        }
    }


    /**
     * modulus
     */
    Operand modcon(Operand dividend, long value, Operand hint)
    {
        Operand modulus = _of.getPseudo(_of.ANYINTREG);

        int power = DAGBytecodeVisitor.powerOfTwo((long)value);

        // For 2^k with k up to 8, value - 1 fits one immediate, so the remainder is taken with a
        // mask, and the sign of the dividend decides the path so the result keeps the dividend's
        // sign as Java % does.
        if (0 <= power && power < 9) // small power of two
        {
            _compiler.addInsn(new armInstruction((short) 23, dividend, _of.constant(0), _of.constant(0)));
            _compiler.startConditionalInstructions(11);
            _compiler.addInsn(new armInstruction((short) 11, modulus, dividend, _of.constant((int)value - 1), _of.constant(0)));
            _compiler.endConditionalInstructions();
            _compiler.startConditionalInstructions(10);
            _compiler.addInsn(new armInstruction((short) 38, modulus, dividend));
            _compiler.endConditionalInstructions();
            _compiler.addInsn(new armInstruction((short) 15, modulus, modulus, _of.constant((int)value - 1), _of.constant(0)));
            _compiler.addInsn(new armInstruction((short) 45, modulus, modulus, dividend));
            return modulus;
        }

        // Larger powers of two: rebuild the quotient times 2^k by shifting and subtract it from
        // the dividend; value - 1 is added with addconst32 because it may not fit one immediate.
        if (9 <= power && power < 32)
        {
            addconst32(modulus, dividend, (int)value - 1);
            _compiler.addInsn(new armInstruction((short) 23, dividend, _of.constant(0), _of.constant(0)));
            _compiler.startConditionalInstructions(10);
            _compiler.addInsn(new armInstruction((short) 38, modulus, _of.regarimm(dividend, power)));
            _compiler.endConditionalInstructions();
            _compiler.startConditionalInstructions(11);
            _compiler.addInsn(new armInstruction((short) 38, modulus, _of.regarimm(modulus, power)));
            _compiler.endConditionalInstructions();
            _compiler.addInsn(new armInstruction((short) 58, modulus, dividend, _of.regllimm(modulus, power)));
            return modulus;
        }

        // divide and multiply...
        Operand quotient = _of.getPseudo(_of.ANYINTREG, (byte) 4, _of.ANYINTREG, false);
        divide(quotient, dividend, _of.constant((int)value));
        Operand mult = _of.getPseudo(_of.ANYINTREG, (byte) 4, hint, false);
        Operand tmp = _of.getPseudo(_of.ANYINTREG);
        loadconst32(tmp, (int)value);
        _compiler.addInsn(new armInstruction((short) 42, quotient, quotient, tmp));
        _compiler.addInsn(new armInstruction((short) 58, mult, dividend, quotient));
        return mult;
    }
    
    /**
     * Add an constant 3-operand instruction.
     */
    final void op3(short op, Operand rd, Operand r1, int val)
    {
        // loadab does not try a single rotated immediate for this op.
        if (op == 12)
        {
            int rshift;
            for (rshift = 32; rshift > 0; rshift -= 2)
            {
                int rotated16 = rotate(val, rshift);
                if ((rotated16 & ~0xff) == 0)
                {
                    _compiler.addInsn(new armInstruction(op, rd, r1, _of.constant(rotate(val, rshift)), _of.constant(32 - rshift)));
                    return ;
                }
            }
        }
        loadab(op, rd, r1, val, val, true);
    }

    /**
     * Load a 32-bit constant into a register, with immediates
     * when cheap, otherwise from the constant pool.
     */
    final void loadconst32(Operand dest, int val)
    {
        // Three instructions or fewer are built inline; anything else becomes one load from a
        // pooled constant word, addressed relative to regs(15).
        if (constantComplexity(val) < 4)
        {
            if (loadab((short) 38, dest, null, val, val, true) != val)
                throw new InternalError("Oops");
        }
        else
        {
            Instruction con = getconstant(val);
            armInstruction addc;
            _compiler.addInsn(addc = new armInstruction((short) 29, dest, _of.baseOffset(regs(15), 0), _of.inlineConstant(con)));
            _of.addInlineConstantUse(addc, con);
        }
    }
    
    /**
     * Add a 32-bit constant to a register,
     * one rotated 8-bit chunk per ADD.
     */
    final void addconst32(Operand dest, Operand src, int val)
    {
        if (val == 0)
        {
            _compiler.addInsn(new armInstruction((short) 38, dest, src));
            return;
        }

        int bestPos;
        // After each ADD, the bits just added are cleared from val; the loop ends once val is
        // zero.
        for (; val != 0; val = val & rotate(~0xff, 32 - bestPos))
        {
            int bestCount = -1;
            bestPos = 0;
            for (int i = 0; i < 32; i += 2)
            {
                int count = bitcount(rotate(val, i) & 0xff);
                if (bestCount < count)
                {
                    bestCount = count;
                    bestPos = i;
                }
            }

            // The rotation operand is taken mod 32 so a window at position 0 gives rotation 0, not
            // 32.
            _compiler.addInsn(new armInstruction((short) 11, dest, src, _of.constant((rotate(val, bestPos) & 0xff)), _of.constant((32 - bestPos) % 32)));
            // next value...
            src = dest;
        }
    }

    /**
     * Runs loadab with doit false and returns how many instructions the inline load would take.
     */
    final int constantComplexity(int val)
    {
        insnCount = 0;
        if (loadab((short) 38, null, null, val, val, false) != val)
            throw new InternalError("Oops");
        return insnCount;
    }
    private int insnCount;

    /**
     * Builds val from rotated 8-bit immediates and returns the value it chose to build: val
     * itself, or mval when it worked from the inverted form. With doit false it emits nothing and
     * only counts instructions into insnCount.
     */
    final int loadab(short op, Operand rd, Operand r1, int val, int mval, boolean doit)
    {
        // try a single rotated immediate first...
        if (op != 12)
        {
            int rshift;
            for (rshift = 32; rshift > 0; rshift -= 2)
            {
                int rotated16 = rotate(val, rshift);
                if ((rotated16 & ~0xff) == 0)
                {
                    if (doit)
                    {
                        if (r1 == null)
                            _compiler.addInsn(new armInstruction((short) 38, rd, _of.constant(rotate(val, rshift)), _of.constant(32 - rshift)));
                        else
                            _compiler.addInsn(new armInstruction(op, rd, r1, _of.constant(rotate(val, rshift)), _of.constant(32 - rshift)));
                    }
                    else
                        insnCount++;
                    return val;
                }
            }
        }
        // then try the inverted value.
        if (r1 == null || op == 12)
        {
            for (int rshift = 32; rshift > 0; rshift -= 2)
            {
                int rotated16 = rotate(~mval, rshift);
                if ((rotated16 & ~0xff) == 0)
                {
                    if (doit)
                    {
                        if (r1 == null)
                            _compiler.addInsn(new armInstruction((short) 43, rd, _of.constant(rotate(~mval, rshift)), _of.constant(32 - rshift)));
                        else
                            _compiler.addInsn(new armInstruction((short) 15, rd, r1, _of.constant(rotate(~mval, rshift)), _of.constant(32 - rshift)));
                    }
                    else
                        insnCount++;
                    return mval;
                }
            }
        }

        // Neither form fits in one immediate, so pick the aligned 8-bit window with the most set
        // bits as the last chunk to patch in.
        int bestCount = -1;
        int bestPos = 0;

        for (int i = 0; i < 32; i += 2)
        {
            int count = bitcount(rotate(val, i) & 0xff);
            if (bestCount < count)
            {
                bestCount = count;
                bestPos = i;
            }
        }

        // Clears that window's byte from val, so the recursive call builds only the remaining
        // bits.
        int positive = val & rotate(0xffffff00, 32 - bestPos);

        int bestNegCount = -1;
        int bestNegPos = 0;
        for (int i = 0; i < 32; i += 2)
        {
            int count = bitcount(rotate(~mval, i) & 0xff);
            if (bestNegCount < count)
            {
                bestNegCount = count;
                bestNegPos = i;
            }
        }
        // Same for the inverted form: setting the window's bits in mval clears them in ~mval.
        int mnegative = mval | rotate(0xff, 32 - bestNegPos);

        // load the remainder first, then patch in the best chunk.
        int im = loadab(op, rd, r1, positive, mnegative, doit);

        // Once the register holds the partial value, further chunks go in with op 44 rather than
        // op 38.
        if (op == 38)
            op = 44;

        if (im == positive)
        {
            if (doit)
                _compiler.addInsn(new armInstruction(op, rd, rd, _of.constant(rotate(val, bestPos) & 0xff), _of.constant(bestPos == 0 ? 0 : 32 - bestPos)));
            else
                insnCount++;
            return val;
        }
        else
        {
            if (doit)
                _compiler.addInsn(new armInstruction((short) 15, rd, rd, _of.constant(rotate(~mval, bestNegPos) & 0xff), _of.constant(bestNegPos == 0 ? 0 : 32 - bestNegPos)));
            else
                insnCount++;
            return mval;
        }
    }

    static final byte nbits[];

    /**
     * Find the number of bits in the given integer.
     */
    static final int bitcount(int val)
    {
        int count;

        // The shift is unsigned, so negative values end after at most eight nibbles, one table
        // lookup per nibble.
        for (count = 0; val != 0; val >>>= 4)
            count += nbits[val & 0xf];

        return count;
    }

    /**
     * Rotate an integer right.
     */
    public static final int rotate(int in, int count)
    {
        // Writing the value into both halves of a 64-bit word makes a right shift act as a 32-bit
        // rotate right; count is taken as 0 to 32, so rotate(0x000000ff, 8) gives 0xff000000.
        long wide = ((in & 0x0FFFFFFFFl) << 32);
        wide |= (in & 0x0FFFFFFFFl);
        wide = (wide >>> (long)count);
        return (int)wide;
    }

    /**
     * Generic compare when the left side is known to be a register.
     * This will hunt down a good rotation mask for the constant.
     */
    final void cmpconst(Operand left, Operand r)
    {
        int rshift;
        // getRotation gives the left-rotate amount for an 8-bit immediate, or -1 when the value
        // needs more than one, and then the constant goes through a register.
        if ((rshift = getRotation(r._val)) != -1)
            // we've got a rotation for the constant.
            _compiler.addInsn(new armInstruction((short) 23, left, _of.constant(rotate(r._val, 32 - rshift)), _of.constant(rshift)));
        else
        {
            Operand tmp = _of.getPseudo(_of.ANYINTREG);
            loadconst32(tmp, r._val);
            _compiler.addInsn(new armInstruction((short) 23, left, tmp));
        }
    }

    /**
     * Scan for a suitable rotation mask for the given int.
     */
    final int getRotation(long val)
    {
        // Only values that fit in the low 32 bits are tried; a negative long always returns -1.
        if ((val & ~0xffffffffL) != 0)
            return -1;

        int lval = (int)val;
        int rshift;
        for (rshift = 32; rshift > 0; rshift -= 2)
        {
            int rotated16 = rotate(lval, rshift);
            if ((rotated16 & ~0xff) == 0)
            {
                // we've got a rotation for the constant.
                return 32 - rshift;
            }
        }
        return -1;
    }

    /**
     * Test for a suitable signed 16-bit constant.
     */
    static int isConst16(long v)
    {
        // Cost 0 when the value fits, and a large cost that rules the rule out otherwise.
        if (v >= -32768 && v <= 32767)
            return 0;
        return 1000;
    }

    /**
     * Test for a suitable unsigned 16-bit constant. 
     */
    static int isUConst16(long v)
    {
        if (v >= 0 && v <= 65535)
            return 0;
        return 1000;
    }

    /**
     * Calculate log to base 2 
     * Find the power of two that this value represents.
     * If this value does not represent a power of two this
     * function returns -1.
     */
    static int logBaseTwo(long val)
    {
        // Values above Integer.MAX_VALUE are refused, and the positive range makes the low-bit
        // loop finish.
        if (val <= 0 || val > Integer.MAX_VALUE)
            return -1;
        int i0 = (int)val;
        int power = 0;
        for (; (i0 & 1) == 0; i0 >>= 1)
            power++;

        // check the rest of the bits are low.
        if ((i0 & ~1) != 0)
            return -1;

        return power;
    }

    /**
     * Allocate the two 32-bit ARM registers for a long.
     */
    public void getLongReg(DAGNode in, Operand o, Operand top)
    {
        in._operand = _of.getPseudo(o, (byte) 4, top, false);
        // A long aimed at regs(0) puts its high word in regs(1).
        if (top == regs(0))
            in._operandHi = _of.getPseudo(o, (byte) 4, regs(1), false);
        else
            in._operandHi = _of.getPseudo(o, (byte) 4, top, false);
    }

    /**
     * Evaluate a long comparrison.
     * When the result lands in an integer we must evaluate
     * it into an interger.  To do that we have to compare,
     * using branches :-(
     */
    public Operand compareLong(Operand leftHi, Operand leftLo, Operand rightHi, Operand rightLo)
    {
        Operand lhs = _of.getPseudo(_of.ANYINTREG);

        armInstruction trueLabel = new armInstruction ((short) 2);
        armInstruction falseLabel = new armInstruction ((short) 2);
        armInstruction endLabel = new armInstruction ((short) 2);

        armInstruction i;
        // compare the values.
        _compiler.addInsn(new armInstruction((short) 23, leftHi, rightHi));
        // high words decide: GOTO TRUE (result 1)
        _compiler.addInsn(i = new armInstruction((short) 70, _of.branchTarget(trueLabel)));
        i.addrefto(trueLabel);
        // high words decide: GOTO FALSE (result -1)
        _compiler.addInsn(i = new armInstruction((short) 68, _of.branchTarget(falseLabel)));
        i.addrefto(falseLabel);
        // bracket the low-word compare
        _compiler.addInsn(new armInstruction((short) 4));
        _compiler.addInsn(new armInstruction((short) 23, leftLo, rightLo));
        _compiler.addInsn(new armInstruction((short) 5));

        // low words decide: GOTO TRUE
        _compiler.addInsn(i = new armInstruction((short) 74, _of.branchTarget(trueLabel)));
        i.addrefto(trueLabel);
        // low words decide: GOTO FALSE
        _compiler.addInsn(i = new armInstruction((short) 72, _of.branchTarget(falseLabel)));
        i.addrefto(falseLabel);
        // otherwise its equal.
        
        // assume equal by default.
        _compiler.addInsn(new armInstruction((short) 38, lhs, _of.constant(0), _of.constant(0)));

        // if equal exit.
        _compiler.addInsn(i = new armInstruction((short) 13, _of.branchTarget(endLabel)));
        i.addrefto(endLabel);

        // The unconditional branch just above means pooled constants can go here without being
        // run.
        dumpconstants();

        // --- true: result 1, then skip.
        _compiler.addInsn(trueLabel);
        i.addrefto(trueLabel);
        _compiler.addInsn(new armInstruction((short) 38, lhs, _of.constant(1), _of.constant(0)));
        _compiler.addInsn(i = new armInstruction((short) 13, _of.branchTarget(endLabel)));
        i.addrefto(endLabel);

        dumpconstants();

        // --- false: result -1.
        _compiler.addInsn(falseLabel);
        _compiler.addInsn(new armInstruction((short) 43, lhs, _of.constant(0), _of.constant(0)));

        // kick back to normality.
        _compiler.addInsn(endLabel);

        return lhs;
    }

    /**
     * Compare 2 longs and jump, based on condition code.
     */
    void compareLongAndJump(Operand leftHi, Operand leftLo, Operand rightHi, Operand rightLo, int condition, DAGNode in)
    {
        armInstruction targetbr = armJITCompiler.getlabel(in._labels[0]);
        armInstruction none = new armInstruction((short) 2);
        // Bits of condition pick targets: 4 is less, 2 equal, 1 greater. Outcomes not chosen
        // branch to the local label none, placed at the end, so they fall through.
        armInstruction targetLTbr = (condition & 4) != 0 ? targetbr : none;
        armInstruction targetEQbr = (condition & 2) != 0 ? targetbr : none;
        armInstruction targetGTbr = (condition & 1) != 0 ? targetbr : none;

        // A compare with zero for equal (2) or not equal (5) becomes one op 80 on both words,
        // followed by one conditional branch.
        if (rightHi._type == 11 && rightHi._val == 0 && rightLo._val == 0
            && (condition == 2 || condition == 5))
        {
            // compare with zero...
            Operand tmp0 = _of.getPseudo(_of.ANYINTREG);
            _compiler.addInsn(new armInstruction((short) 80, tmp0, leftHi, leftLo));
            armInstruction bi;

            if (condition == 5)
            {
                _compiler.addInsn(bi = new armInstruction((short) 66, _of.branchTarget(targetbr)));
                bi.addrefto(targetbr);
            }
            else
            {
                _compiler.addInsn(bi = new armInstruction((short) 67, _of.branchTarget(targetbr)));
                bi.addrefto(targetbr);
            }
            return;
        }

        // Less (4) or greater-or-equal (3) against zero depends only on the sign of the high word.
        if (rightHi._type == 11 && rightHi._val == 0 && rightLo._val == 0
            && (condition == 4 || condition == 3))
        {
            // compare with zero...
            _compiler.addInsn(new armInstruction((short) 63, leftHi, leftHi));
            armInstruction bi;

            if (condition == 4)
            {
                _compiler.addInsn(bi = new armInstruction((short) 105, _of.branchTarget(targetbr)));
                bi.addrefto(targetbr);
            }
            else
            {
                _compiler.addInsn(bi = new armInstruction((short) 104, _of.branchTarget(targetbr)));
                bi.addrefto(targetbr);
            }
            return;
        }

        if (rightHi._type == 11)
            cmpconst(leftHi, rightHi);
        else
            _compiler.addInsn(new armInstruction((short) 23, leftHi, rightHi));

        // if LESS then GOTO the less target
        armInstruction i;
        _compiler.addInsn(i = new armInstruction((short) 68, _of.branchTarget(targetLTbr)));
        i.addrefto(targetLTbr);

        // if GREATER then GOTO the greater target
        _compiler.addInsn(i = new armInstruction((short) 70, _of.branchTarget(targetGTbr)));
        i.addrefto(targetGTbr);

        // bracket the low-word compare
        _compiler.addInsn(new armInstruction((short) 4));
        if (rightLo._type == 11)
            cmpconst(leftLo, rightLo);
        else
            _compiler.addInsn(new armInstruction((short) 23, leftLo, rightLo));
        _compiler.addInsn(new armInstruction((short) 5));

        // if UNSIGNED LESS then GOTO the less target
        _compiler.addInsn(i = new armInstruction((short) 72, _of.branchTarget(targetLTbr)));
        i.addrefto(targetLTbr);
        // if UNSIGNED GREATER then GOTO the greater target
        _compiler.addInsn(i = new armInstruction((short) 74, _of.branchTarget(targetGTbr)));
        i.addrefto(targetGTbr);

        // if equal, jump out of the complicated block.
        if (none != targetEQbr)
        {
            _compiler.addInsn(i = new armInstruction((short) 13, _of.branchTarget(targetEQbr)));
            i.addrefto(targetEQbr);

            // dump the accumulated constants after the unconditional branch.
            dumpconstants();
        }
        
        // exit.
        _compiler.addInsn(none);
    }

    /**
     * Cost 0 when the node is a constant (op 46 or 47) of the given value.
     */
    int eqconst(DAGNode in, long value)
    {
        // Cost 0 only for a constant node (op 46 or 47) with exactly this value, and a prohibitive
        // cost otherwise.
        if ((in._op != 46 && in._op != 47) || (in._value != value))
            return 99999;
        return 0;
    }

    /**
     * Get a 32-bit constant data Instruction for the given 32 bit integer value.
     */
    Instruction getconstant(int val)
    {
        // Each distinct value is pooled once; later requests reuse the same data word, so it is
        // emitted only once.
        Integer key = new Integer(val);
        if (constants.containsKey(key))
            return (Instruction)constants.get(key);

        armInstruction i = new armInstruction((short) 106, _of.constant(val));
        constants.put(key, i);
        pendingConstants.addElement(i);
        return i;
    }

    /**
     * Get a 32-bit constant data Instruction for a static field reference.
     */
    Instruction getconstant(Object staticfield)
    {
        if (staticFields.containsKey(staticfield))
            return (Instruction)staticFields.get(staticfield);

        armInstruction i = new armInstruction((short) 106, _of.staticFieldRef(staticfield, 0));
        staticFields.put(staticfield, i);
        pendingConstants.addElement(i);
        return i;
    }

    /**
     * Emit the pending constants and clear the list.
     */
    void dumpconstants()
    {
        // dump all constants since the last clear.
        for (int i = 0; i < pendingConstants.size(); i++)
            _compiler.addInsn((Instruction)pendingConstants.elementAt(i));
        // throw them all away...
        pendingConstants.clear();
    }

    /**
     * Stores regs 8, 7 and 6 in turn for rmin 1 to 3 at frame slots 0, 4 and 8 from regs[11];
     * reloadregs must use the same slots.
     */
    final void saveregs(int rmin)
    {
        if (rmin >= 1)
            _compiler.addInsn(new armInstruction((short) 53, regs(8), _sof.getStackOperand(0 * 4, StackOperand.regs[11])));
        if (rmin >= 2)
            _compiler.addInsn(new armInstruction((short) 53, regs(7), _sof.getStackOperand(1 * 4, StackOperand.regs[11])));
        if (rmin >= 3)
            _compiler.addInsn(new armInstruction((short) 53, regs(6), _sof.getStackOperand(2 * 4, StackOperand.regs[11])));
        if (_compiler.setLocalRegBytes(_dbv))
        {
            // When setLocalRegBytes is true, the saved byte count rmin * 4 goes into slot 20 from
            // regs[9]; if nothing was saved, regs(12) is stored there.
            if (rmin != 0)
            {
                _compiler.addInsn(new armInstruction((short) 38, regs(4), _of.constant(rmin * 4)));
                _compiler.addInsn(new armInstruction((short) 53, regs(4), _sof.getStackOperand(5 * 4, StackOperand.regs[9])));
            }
            else
                _compiler.addInsn(new armInstruction((short) 53, regs(12), _sof.getStackOperand(5 * 4, StackOperand.regs[9])));
        }
    }

    final void reloadregs(int rmin)
    {
        // restore local vars
        if (rmin >= 1)
            _compiler.addInsn(new armInstruction((short) 29, regs(8), _sof.getStackOperand(0 * 4, StackOperand.regs[11])));
        if (rmin >= 2)
            _compiler.addInsn(new armInstruction((short) 29, regs(7), _sof.getStackOperand(1 * 4, StackOperand.regs[11])));
        if (rmin >= 3)
            _compiler.addInsn(new armInstruction((short) 29, regs(6), _sof.getStackOperand(2 * 4, StackOperand.regs[11])));
    }
}

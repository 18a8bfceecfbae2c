package COM.velvivia.JIT.Intel;
import COM.velvivia.JIT.DAGBytecodeVisitor;
import COM.velvivia.JIT.DAGNode;
import COM.velvivia.JIT.Instruction;
import COM.velvivia.JIT.JITOffsets;
import COM.velvivia.JIT.Operand;
import COM.velvivia.JIT.StackOperand;
import COM.velvivia.JIT.StackOperandFactory;
import COM.velvivia.util.VelviViaSystem;

public final class x86 implements JITOffsets
{
	private DAGBytecodeVisitor _dbv;
	private StackOperandFactory _sof;
	private IntelOperandFactory _of;
	private IntelJITCompiler _compiler;

	// when jit.div is "false", the divide-by-zero checks are left out
	static boolean elide_div_by_zero = "false".equals(VelviViaSystem.getProperty("jit.div"));
	/**
	 * The stub call lies between the branch and jumpTarget, so it runs only when the branch is not
	 * taken. addedStubCall is set before the call is added.
	 */
	public void throwIfNull(Operand dagOpr)
	{
		IntelInstruction jumpTarget = new IntelInstruction((short) 6);
        _compiler.addInsn(new IntelInstruction((short) 112, dagOpr, dagOpr));
        _compiler.addInsn(new IntelInstruction((short) 75, _of.branchTarget(jumpTarget)));
        _compiler.addInsn(new IntelInstruction((short) 4));
        _compiler.addedStubCall = true;
        _compiler.addInsn(new IntelInstruction((short) 50, _of.relocatedImmediate(8126464)));
        _compiler.addInsn(jumpTarget);
    }

    // Emits a signed 32-bit divide (do_div) or remainder and returns the operand holding the result.
    public Operand divrem(boolean do_div, Operand dagOprL, Operand dagOprR)
    {
    	// The divide reads the dividend from fixedPseudo and the value written to rPseudo, so
    	// these stay pinned to regs[0] and regs[2], with the divisor in regs[1].
    	Operand fixedPseudo = _of.getPseudo(_of.regs[0]);
    	Operand rPseudo = _of.getPseudo(_of.regs[2]);
    	Operand rPseudo2 = _of.getPseudo(_of.regs[1]);
    	IntelInstruction i;

    	// With checks on, a constant zero divisor emits no divide, only the stub also used by the
    	// runtime check (line 240). The returned fixedPseudo holds the dividend for both quotient
    	// and remainder.
    	if (elide_div_by_zero == false &&
            dagOprR._type == 11 &&
            dagOprR._val == 0)
        {
            move(fixedPseudo, dagOprL);
            _compiler.addedStubCall = true;
            _compiler.addInsn(new IntelInstruction((short) 50, _of.relocatedImmediate(4718592)));
            return fixedPseudo;
        }
    	else if (dagOprR._type == 11 && dagOprR._val != Integer.MAX_VALUE)
        {
            int log2 = DAGBytecodeVisitor.powerOfTwo(dagOprR._val);
            if (log2 != -1 && do_div)	// only if we are dividing
            {
                move(fixedPseudo, dagOprL);
                if (log2 == 1)
                {
                    // subtract the sign (-1 for negatives) so the shift rounds toward zero
                	_compiler.addInsn(i = new IntelInstruction((short) 11));
                	i.reads(fixedPseudo);
                	i.writes(rPseudo);
                	_compiler.addInsn(new IntelInstruction((short) 111, fixedPseudo, rPseudo));
                }
                else
                {
                    //we have to tweak things so that x >> n will round up for x<0
                	_compiler.addInsn(i = new IntelInstruction((short) 11));
                	i.reads(fixedPseudo);
                	i.writes(rPseudo);
                	_compiler.addInsn(new IntelInstruction((short) 12, rPseudo, _of.constant(dagOprR._val - 1)));
                	_compiler.addInsn(new IntelInstruction((short) 116,    fixedPseudo, rPseudo));
                }
                _compiler.addInsn(new IntelInstruction((short) 105, fixedPseudo, _of.constant(log2)));
            }
        	else if (log2 != -1 && !do_div)	// remainder by a power of two
        	{

            	move(fixedPseudo, dagOprL);
            	if (log2 == 0) // modulo 1 is always 0
            	{
            		Operand result = _of.getPseudo(_of.ANYINTREG);
    				_compiler.addInsn(new IntelInstruction((short) 158, result));
    				
    				return result;
            	}
            	else
            	{
            		Operand source = _of.getPseudo(_of.ANYINTREG);
            		Operand result = _of.getPseudo(_of.ANYINTREG);

            		// copy source (we dont want to trash dagOprL)
            		_compiler.addInsn(new IntelInstruction((short) 84, source, dagOprL));

            		// test for sign
            		IntelInstruction t;
            		_compiler.addInsn(t = new IntelInstruction((short) 112, source, source));
            		t.reads(source);
            		t.writes(source); 

            		// copy result
            		_compiler.addInsn(new IntelInstruction((short) 84, result, source));
            		
            		// if not negative goto end
            		IntelInstruction end = new IntelInstruction((short) 6);
            		_compiler.addInsn(i = new IntelInstruction((short) 59, _of.branchTarget(end)));
            		i.reads(result);
            		i.writes(result);

            		// negative: add the mask so the rounding goes toward zero
            		_compiler.addInsn(new IntelInstruction((short) 83, source, _of.dwBaseReg((1<<log2) - 1, result)));
            		_compiler.addInsn(new IntelInstruction((short) 4));
            		_compiler.addInsn(end);
            		
            		// keep only the bits above the mask
					_compiler.addInsn(new IntelInstruction((short) 12, source, _of.constant(~((1 << log2) - 1))));

            		// remainder = dividend - rounded multiple
                    _compiler.addInsn(new IntelInstruction((short) 111,    result, source));
                    return result;
            	}

        	}
			else if (dagOprR._val != 0)
            {
                // divide by a constant: multiply by a fixed-point reciprocal, then shift
                int divisor = (dagOprR._val < 0) ? -dagOprR._val : dagOprR._val;
                int cnt=0;
                int divbits = divisor;
                while (divbits != 0)
                {
                    divbits >>= 1;
                    cnt++;
                }
                int shift=cnt;
                if (shift < 1)
                {
                    shift = 1;
                }

                // The multiplier is 2^(32+shift)/divisor, and the loop below halves it while the
                // rounding stays intact. Divisor 3: shift 2, mult2 5726623064 halves twice to
                // 1431655766 (0x55555556) with shamt 0. Divisor 7: shift 3, mult2 4908534054
                // halves once to 2454267027 with shamt 2.
                long mult = (1L << (32+shift))/divisor;
                long mult2 = ((1L << (32+shift))  + (1L << (1+shift)))/divisor;

                int shamt = shift;
                while (mult>>>1 < mult2>>>1 && shamt > 0)
                {
                    mult = mult>>>1;
                    mult2 = mult2>>>1;
                    shamt--;
                }
                // a multiplier of 2^31 or more does not fit a signed int:
                // load it as its negative 32-bit form
                long xm = mult2;
                // 2454267027 (divisor 7) is loaded as 2454267027 - 2^32 = -1840700269. The signed
                // product's high word then comes out short by the dividend, which line 170 adds
                // back.
                if (xm >= 0x80000000L)
                {
                    _compiler.addInsn(new IntelInstruction((short) 84, fixedPseudo, _of.constant((int)(xm-0x100000000L))));
                }
                else
                {
                	_compiler.addInsn(new IntelInstruction((short) 84, fixedPseudo, _of.constant((int)xm)));
                }
                _compiler.addInsn(new IntelInstruction((short) 84, rPseudo2, dagOprL));
                _compiler.addInsn(i = new IntelInstruction((short) 47, rPseudo2));
                i.reads(fixedPseudo);
                i.reads(rPseudo2);
                i.writes(rPseudo);
                // regs[0], which holds the multiplier in fixedPseudo, is marked trashed, so that
                // value is not reused after the multiply.
                i.trashes(_of.regs[0]);

                if (xm >= 0x80000000L)
                {
                    // add the dividend back to correct for the negative multiplier
                    _compiler.addInsn(new IntelInstruction((short) 116, rPseudo, rPseudo2));
                }

                // shift down by shamt
                if (shamt != 0)
                {
                    _compiler.addInsn(new IntelInstruction((short) 105, rPseudo, _of.constant(shamt)));
                }

                // get the sign of the dividend...
                _compiler.addInsn(new IntelInstruction((short) 106, rPseudo2, _of.constant(31)));

                // ...and add it to the quotient
                _compiler.addInsn(new IntelInstruction((short) 116, rPseudo, rPseudo2));

                // if dagOprR was negative...
                if (dagOprR._val < 0)
                {
                	// x / -d == -(x / d) under truncation, so the quotient by |divisor| is only
                	// negated.
                	_compiler.addInsn(new IntelInstruction((short) 89, rPseudo));
                }

                if (do_div == false)
                {
                    // remainder = dividend - quotient * divisor
                    _compiler.addInsn(new IntelInstruction((short) 48, rPseudo, _of.constant(dagOprR._val)));
                    _compiler.addInsn(new IntelInstruction((short) 84, rPseudo2, dagOprL));
                    _compiler.addInsn(new IntelInstruction((short) 111, rPseudo2, rPseudo));
                    return rPseudo2;
                }

                return rPseudo;
            }
            else	// constant zero divisor with the checks elided: plain divide
            {
            	move(fixedPseudo, dagOprL);
            	_compiler.addInsn(i = new IntelInstruction((short) 11));
            	i.reads(fixedPseudo);
            	i.writes(rPseudo);

            	_compiler.addInsn(new IntelInstruction((short) 84, rPseudo2, dagOprR));
            	_compiler.addInsn(i = new IntelInstruction((short) 46, rPseudo2));
            	i.reads(fixedPseudo);
            	i.reads(rPseudo2);
            	if (do_div)
            	{
            		i.trashes(_of.regs[2]);
            		i.writes(fixedPseudo);
            	}
            	else
            	{
            		i.trashes(_of.regs[0]);
            		i.writes(rPseudo);
            	}
            }
        }
        else
        {
            move(fixedPseudo, dagOprL);
            _compiler.addInsn(i = new IntelInstruction((short) 11));
            i.reads(fixedPseudo);
            i.writes(rPseudo);
            
            _compiler.addInsn(new IntelInstruction((short) 84, rPseudo2, dagOprR));
            if (elide_div_by_zero == false)
            {
            	_compiler.addInsn(new IntelInstruction((short) 112, rPseudo2, rPseudo2));
                IntelInstruction doit = new IntelInstruction((short) 6);
                _compiler.addInsn(new IntelInstruction((short) 75, _of.branchTarget(doit)));
                _compiler.addInsn(new IntelInstruction((short) 4));
                _compiler.addedStubCall = true;
                _compiler.addInsn(new IntelInstruction((short) 50, _of.relocatedImmediate(4718592)));//this is ArithmeticException
                _compiler.addInsn(doit);

            }
            // see if divisor is -1  -- if so, we have to fake it
            move(rPseudo2, dagOprR);
            // Hardware divide of Integer.MIN_VALUE by -1 overflows, so divisor -1 is handled
            // without dividing: Java wants MIN_VALUE / -1 == MIN_VALUE and MIN_VALUE % -1 == 0.
            // Execution falls through here only for -1; every other divisor branches to negOne,
            // which holds the real divide.
            _compiler.addInsn(new IntelInstruction((short) 157, rPseudo2, _of.constant(-1)));
            IntelInstruction doneLabel = new IntelInstruction((short) 6);
            IntelInstruction negOne = new IntelInstruction((short) 6);
            if (do_div)
            {
                move(fixedPseudo, dagOprL);
                _compiler.addInsn(new IntelInstruction((short) 4));
                _compiler.addInsn(i = new IntelInstruction((short) 75, _of.branchTarget(negOne)));
                i.reads(fixedPseudo);
                // divisor -1: the quotient is the negated dividend
                _compiler.addInsn(i = new IntelInstruction((short) 89, fixedPseudo));
                i.reads(fixedPseudo);
    			i.writes(fixedPseudo);
                _compiler.addInsn(new IntelInstruction((short) 82, _of.branchTarget(doneLabel)));
                _compiler.addInsn(negOne);
                
                _compiler.addInsn(i = new IntelInstruction((short) 46, rPseudo2));
                i.reads(rPseudo2);
                i.reads(fixedPseudo);
                i.reads(rPseudo);
                i.trashes(_of.regs[2]);
                // Both arms leave the quotient in regs[0] (the negated fixedPseudo or this new
                // pseudo), so the value is in one place at doneLabel.
                fixedPseudo = _of.getPseudo(_of.regs[0], 4, _of.ANYREG);
                i.writes(fixedPseudo);
            }
            else	// this is a modulo if we're here
            {
                _compiler.addInsn(new IntelInstruction((short) 4));
                _compiler.addInsn(new IntelInstruction((short) 75, _of.branchTarget(negOne)));
                // divisor -1: the remainder is 0
                Operand zero = _of.getPseudo(_of.regs[2], 4, _of.ANYREG);
                _compiler.addInsn(new IntelInstruction((short) 115, zero, zero));
                _compiler.addInsn(new IntelInstruction((short) 82, _of.branchTarget(doneLabel)));
                _compiler.addInsn(negOne);

            	_compiler.addInsn(i = new IntelInstruction((short) 11));
            	i.reads(fixedPseudo);
            	i.writes(zero);
            	_compiler.addInsn(i = new IntelInstruction((short) 46, rPseudo2));
            	i.reads(rPseudo2);
            	i.reads(fixedPseudo);
            	i.reads(zero);
            	// Both arms leave the remainder in regs[2] (zero or this pseudo), so the value is
            	// in one place at doneLabel.
            	rPseudo = _of.getPseudo(_of.regs[2], 4, _of.ANYREG);
            	i.trashes(_of.regs[0]);
            	i.writes(rPseudo);
    		}

            _compiler.addInsn(new IntelInstruction((short) 4));
            _compiler.addInsn(doneLabel);
        }
        return do_div ? fixedPseudo : rPseudo;
    }
    private void trashPTemps(Instruction i)
    {
        // mark every pointer temp slot as written by the instruction
        int size = _dbv._method.max_p_stack;
        // Slot k is at byte offset 4k: max_p_stack 3 gives 0, 4, 8. A size of 0 marks nothing.
        for (int k = 0; k < size; k++)
        {
            i.writes(_sof.getStackOperand(k*4, StackOperand.regs[6]));
        }
    }

    private void trashNPTemps(Instruction i)
    {
        // mark every non-pointer temp slot as written by the instruction
        int size = _dbv._method.max_np_stack;
        for (int k = 0; k < size; k++)
        {
            i.writes(_sof.getStackOperand(k*4, StackOperand.regs[7]));
        }
    }

 
	/**
	 * Reduces an address node by its jburg rule to a memory operand. lhs == 0 marks a reduced
	 * node, and every case sets it, so a repeated call returns the node unchanged. An unmatched
	 * rule throws InternalError.
	 */
	DAGNode genaddr(DAGNode left, Operand w)
    {
        // already reduced
        if (left.lhs == 0)
        {
            return left;
        }
 
        switch(left._ruleNT_0)
        {
            case 0:
                left._operand = _sof.getStackOperand((int)left._value, StackOperand.regs[2]);
                left.lhs = 0;
                break;
            case 1:
				// A reference at offset 0 in this area also needs the method pointer.
				if (left._value == 0)  
					_dbv._needMethodPtr = true;
                left._operand = _sof.getStackOperand((int)left._value, StackOperand.regs[8]);
                left.lhs = 0;
                break;
            case 2:
                left._operand = _sof.getStackOperand((int)left._value, StackOperand.regs[4]);
                left.lhs = 0;
                break;
            case 3:
                left._operand = _sof.getStackOperand((int)left._value, StackOperand.regs[6]);
                left.lhs = 0;
                break;
            case 4:
				_compiler.usesNPAP = true;
                left._operand = _sof.getStackOperand((int)left._value, StackOperand.regs[3]);
                left.lhs = 0;
                break;
            case 5:
				_compiler.usesNPAP = true;
                left._operand = _sof.getStackOperand((int)left._value, StackOperand.regs[9]);
                left.lhs = 0;
                break;
            case 6:
                left._left = genreg(left._left, w);
                left._right._left._left = genreg(left._right._left._left, _of.ANYINTREG);
                left._right._left._right = genconst(left._right._left._right, _of.ANYINTREG);
 
                left._right._right = genconst(left._right._right, _of.ANYINTREG);
                // Base and index are copied into fresh pseudos before the indexed operand base +
                // index*scale + disp is built. Case 6 takes both scale and displacement from the
                // tree, case 7 only the scale, case 8 neither, and case 9 only the displacement.
                Operand op1 = _of.getPtrPseudo(_of.ANYREG, _of.ANYREG);
                _compiler.addInsn(new IntelInstruction((short) 84, op1, left._left._operand));
				Operand op2 = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
                _compiler.addInsn(new IntelInstruction((short) 84, op2, left._right._left._left._operand));
                left._operand = _of.indexed(
                    left._right._right._operand._val, op1,
                    (int)left._right._left._right._value, op2);
                left.lhs = 0;
                break;
            case 7:
                left._left = genreg(left._left, w);
                left._right._left = genreg(left._right._left, _of.ANYINTREG);

                left._right._right = genconst(left._right._right, _of.ANYINTREG);

                 op1 = _of.getPtrPseudo(_of.ANYREG, _of.ANYREG);
                _compiler.addInsn(new IntelInstruction((short) 84, op1, left._left._operand));
				op2 = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
                _compiler.addInsn(new IntelInstruction((short) 84, op2, left._right._left._operand));
                left._operand = _of.indexed(
                    0, op1,
                    (int)left._right._right._value, op2);
                left.lhs = 0;
                break;
            case 8:
                left._left = genreg(left._left, w);
                left._right = genreg(left._right, _of.ANYINTREG);

				op1 = _of.getPtrPseudo(_of.ANYREG, _of.ANYREG);
                _compiler.addInsn(new IntelInstruction((short) 84, op1, left._left._operand));
				op2 = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
                _compiler.addInsn(new IntelInstruction((short) 84, op2, left._right._operand));
                left._operand = _of.indexed(
                    0, op1,
                    1, op2);
                left.lhs = 0;
                break;
            case 9:
                left._left = genreg(left._left, w);
                left._right._left = genreg(left._right._left, _of.ANYINTREG);

                left._right._right = genconst(left._right._right, _of.ANYINTREG);

                op1 = _of.getPtrPseudo(_of.ANYREG, _of.ANYREG);
                _compiler.addInsn(new IntelInstruction((short) 84, op1, left._left._operand));
				op2 = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
                _compiler.addInsn(new IntelInstruction((short) 84, op2, left._right._left._operand));
                left._operand = _of.indexed(
                    left._right._right._operand._val, op1,
                    1, op2);
                left.lhs = 0;
                break;
            case 10:
                left._left = genconst(left._left, _of.ANYINTREG);
                left._right = genreg(left._right, w);
                left._operand = _of.dwBaseReg(left._left._operand._val, left._right._operand);
                left.lhs = 0;
                break;
            case 11:
                left._left = genreg(left._left, w);
                left._right = genconst(left._right, _of.ANYINTREG);
                left._operand = _of.dwBaseReg(left._right._operand._val, left._left._operand);
                left.lhs = 0;
                break;
            case 12:
                // The cloned node gets the operand [reg + 0], so the node returned by genreg keeps
                // its register operand.
                left = (DAGNode) genreg(left, w).clone();
                left._operand = (Operand) _of.dwBaseReg(0, left._operand).clone();
                left.lhs = 0;
                break;
            case 13:
                left._operand = _of.staticFieldRef(left._cpf, 0);
                left.lhs = 0;
                break;
            case 14:
				_compiler.usesNPAP = true;
                left._operand = _sof.getStackOperand((int)left._value, StackOperand.regs[5]);
                left.lhs = 0;
                break;
            case 15:
				_compiler.usesNPAP = true;
                left._operand = _sof.getStackOperand((int)left._value, StackOperand.regs[7]);
                left.lhs = 0;
                break;
            default:
                throw new InternalError("addr: no jburg rule for " + left);
        }
        return left;
    }
 

}

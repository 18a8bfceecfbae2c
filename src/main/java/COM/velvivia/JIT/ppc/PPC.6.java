package COM.velvivia.JIT.ppc;
import COM.velvivia.JIT.DAGBytecodeVisitor;
import COM.velvivia.JIT.JITOffsets;
import COM.velvivia.JIT.Operand;
import COM.velvivia.JIT.StackOperand;
import COM.velvivia.JIT.StackOperandFactory;

/**
 * PowerPC code generation helpers.
 */
class PPC implements JITOffsets
{ 
    /** An operand factory that we can use to create new Operands when needed */
    PPCOperandFactory _of;
    StackOperandFactory _sof;

    /** The compiler, in order to register stubcalls, etc */
    PPCJITCompiler _compiler;
    DAGBytecodeVisitor _dbv;
    
    /**
     * This function converts an int to a floating point value through a stub call.
     * @return A floating point register, typed with the requested size.
     */
    Operand intToDouble(Operand op,byte size) {
      // The stub takes its argument in the fixed register 3 and returns in the fixed register 33,
      // so both are pinned pseudos rather than ANYINTREG or ANYFPREG.
      Operand r5 = _of.getPseudo(regs(3));
      Operand f5;
      Operand temp;
 
      f5 = _of.getPseudo(regs(33), (byte)8, regs(33),false);
      
      _compiler.addInsn(new PPCInstruction((short)97,r5,op));
      PPCInstruction insn = _compiler.addStubCall(_of.relocated(32));
      // The trashes, reads and writes marks tell the allocator what the stub call clobbers and
      // uses, so live values are not kept in those registers across it.
      insn.trashes(_of,regs(32));
      insn.trashes(_of,regs(3));
      insn.reads(r5);
      insn.writes(f5);
      // The stub's result register is fixed, so it is copied into a fresh register of the
      // requested size, 8 or anything else treated as 4, before it is handed back.
      if (size==8) {
        temp = _of.getPseudo(_of.ANYFPREG,(byte)8,_of.ANYFPREG,false);
        _compiler.addInsn(new PPCInstruction((short)41,temp,f5));
      } else {
        temp = _of.getPseudo(_of.ANYFPREG,(byte)4,_of.ANYFPREG,false);
        _compiler.addInsn(new PPCInstruction((short)45,temp,f5));
      }
      return temp;
    }


    /**
     * Converts a floating point value to an int; a NaN gives 0.
     * @return An integer register holding the result
     */
    Operand doubleToInt(Operand op) {
      Operand result;
      Operand temp;
      result = _of.getPseudo(_of.ANYINTREG);
      temp = _of.getPseudo(_of.ANYFPREG,(byte)4,_of.ANYFPREG,false);

      PPCInstruction lLabel = new PPCInstruction((short)2);
      PPCInstruction lDone = new PPCInstruction((short)2);
      
      // Comparing the operand with itself is unordered only for NaN, so the branch to lLabel is
      // taken for every non-NaN value and the fall-through gives 0.
      _compiler.addInsn(new PPCInstruction((short)37,op,op));
      PPCInstruction branch;
      _compiler.addInsn(branch = new PPCInstruction((short)21,_of.branchTarget(lLabel)));
      branch.addrefto(lLabel);

      _compiler.addInsn(new PPCInstruction((short)58,result,_of.constant(0)));

      _compiler.addInsn(branch = new PPCInstruction((short)18,_of.branchTarget(lDone)));
      branch.addrefto(lDone);
      _compiler.addInsn(lLabel);
      _compiler.addInsn(new PPCInstruction((short)38,temp,op));
      // The converted value is stored as 8 bytes at offset 8 from register 16 and the word at
      // offset 12 is read back. On big-endian PowerPC that word is the low 32 bits, which hold the
      // int.
      _compiler.addInsn(new PPCInstruction((short)76,temp,_of.baseOffset(regs(16),8)));
      _compiler.addInsn(new PPCInstruction((short)61,result,_of.baseOffset(regs(16),12)));
      _compiler.addInsn(lDone);
      return result;
    }
    
    /**
     * Computes the floating point remainder of two values through a stub call.
     * @return A floating point register, typed with the given size.
     */
    Operand fmod(Operand op,Operand op2,byte size) {
      Operand r33,r34,r35;
      Operand result;

      r33 = _of.getPseudo(_of.reg32(33),size,_of.reg32(33),false);
      r34 = _of.getPseudo(_of.reg32(34),size,_of.reg32(34),false);
      // r35 shares register 33 with r33, so the stub returns the remainder in the register that
      // carried the first argument, always 8 bytes wide.
      r35 = _of.getPseudo(_of.reg32(33),(byte)8,_of.reg32(33),false);

      _compiler.addInsn(new PPCInstruction((short)41,r33,op));
      _compiler.addInsn(new PPCInstruction((short)41,r34,op2));
      PPCInstruction insn = _compiler.addStubCall(_of.relocated(35));
      insn.trashes(_of,regs(32));
      insn.trashes(_of,regs(34));
      insn.trashes(_of,regs(35));
      insn.trashes(_of,regs(36));
      insn.trashes(_of,regs(37));
      insn.trashes(_of,regs(38));
      insn.trashes(_of,regs(39));
      insn.trashes(_of,regs(40));
      insn.trashes(_of,regs(41));
      insn.trashes(_of,regs(42));
      insn.trashes(_of,regs(43));
      insn.trashes(_of,regs(44));
      insn.trashes(_of,regs(45));
      // Besides the listed registers, the stub may clobber any int register, so no int value
      // survives the call in a register.
      insn.trashes(_of,_of.ANYINTREG);
      insn.reads(r33);
      insn.reads(r34);
      insn.writes(r35);
      if (size==8) {
        result = _of.getPseudo(_of.ANYFPREG,(byte)8,_of.ANYFPREG,false);
        _compiler.addInsn(new PPCInstruction((short)41,result,r35));
      } else {
        result = _of.getPseudo(_of.ANYFPREG,(byte)4,_of.ANYFPREG,false);
        _compiler.addInsn(new PPCInstruction((short)45,result,r35));
      }
      return result;
    }
    
    /*
     * Compares two floating point values and leaves -1, 0 or 1 in an int
     * register; reversedCompare swaps the signs of the non-zero results.
     */
    Operand compareDoubles(Operand left, Operand right, boolean reversedCompare) {
      Operand lReturn = _of.getPseudo(_of.ANYINTREG);
      
      // Labels
      PPCInstruction lDoIt = new PPCInstruction((short)2);
      PPCInstruction lReturnOne = new PPCInstruction((short)2);
      PPCInstruction lDone = new PPCInstruction((short)2);
      
      // Layout: the first branch leads to lDoIt, which yields 0. The second leads to lReturnOne,
      // which yields 1, or -1 when reversed. Falling through both yields -1, or 1 when reversed.
      // Each path must jump to lDone so that only one value is set.
      _compiler.addInsn(new PPCInstruction((short)37,left,right));
      PPCInstruction branch;
      _compiler.addInsn(branch = new PPCInstruction((short)21,_of.branchTarget(lDoIt)));
      branch.addrefto(lDoIt);
      
      if (reversedCompare) {
        _compiler.addInsn(branch = new PPCInstruction((short)27,_of.branchTarget(lReturnOne)));
        branch.addrefto(lReturnOne);
      } else {
        _compiler.addInsn(branch = new PPCInstruction((short)23,_of.branchTarget(lReturnOne)));
        branch.addrefto(lReturnOne);
      }
      _compiler.addInsn(new PPCInstruction((short)58,lReturn,_of.constant(reversedCompare ? 1: -1)));
                        
      _compiler.addInsn(branch = new PPCInstruction((short)18,_of.branchTarget(lDone)));
      branch.addrefto(lDone);
      _compiler.addInsn(lDoIt);
      
      _compiler.addInsn(new PPCInstruction((short)58,lReturn,_of.constant(0)));
      _compiler.addInsn(branch = new PPCInstruction((short)18,_of.branchTarget(lDone)));
      branch.addrefto(lDone);
                        
      _compiler.addInsn(lReturnOne);
      _compiler.addInsn(new PPCInstruction((short)58,lReturn,_of.constant(reversedCompare? -1:1)));

      _compiler.addInsn(lDone);
      return lReturn;
    }

    /**
     * This function divides an integer by a constant using a multiply by
     * a reciprocal followed by a shift.
     */
    final void constDivide(Operand result, Operand divisor, int value)
    {
	if (value == 0) {  // Division by zero goes to a stub
	    _compiler.addStubCall(_of.relocated(18)); 
	    return;
	}
	Operand temp    = _of.getPseudo(_of.ANYINTREG);
	
	// Worked example for value 3: absval is 3 and shift is 2. max1 is 2^34/3 = 5726623061 and max2
	// is (2^34+8)/3 = 5726623064. The loop drops shift to 0, leaving max2 at 1431655766
	// (0x55555556). The quotient is then the high word of dividend*0x55555556 with no shift.
	int absval = value < 0 ? -value : value;
	int shift = 0;
	{
	    int temp0 = absval;
	    while (temp0 != 0) {
		temp0 >>= 1;
		shift++;
	    }   // shift now holds the bit length of absval
	    if (shift < 1) shift = 1;
	}
	// max2 is set slightly above 2^(32+shift)/absval so that the rounded-up multiplier gives exact
	// quotients. The loop then removes shared low bits to make the multiplier and the shift as
	// small as possible.
	long max1 = ((long)1) << (32+shift);
	long max2 = max1 + (((long)1) << (1+shift));
	max1 /= absval;
	max2 /= absval;
	
	// Drop low bits from both bounds while they still differ
	//
	while (((max1 >>> 1) < (max2 >>> 1)) && (shift > 0)) {
	    shift--;
	    max1 >>>= 1;
	    max2 >>>= 1;
	}
	
	long multmax = max2;
	// A multiplier of 2^31 or more does not fit a signed word, so it is loaded as multmax minus
	// 2^32. The instruction guarded by the same test below makes up that difference using the
	// operand named divisor.
	if (multmax >= 0x80000000L) {
	    loadconst32(temp, (int)(multmax - 0x100000000L)); 
	} else {
	    loadconst32(temp, (int)(multmax)); 
	}

	// OK, do the signed multiply.
	//
	_compiler.addInsn( new PPCInstruction((short)121, result, divisor, temp));

	if (multmax >= 0x80000000L) {
	    _compiler.addInsn( new PPCInstruction((short)10, result, result, divisor)); 
	}

	// Shift the result by the specified amount
	if (shift != 0)
	    _compiler.addInsn( new PPCInstruction((short)105, result, result, _of.constant(shift))); 

	// There is one more step for fixing up negative dividends.
	temp = _of.getPseudo(_of.ANYINTREG);
	// Bit 31 of the operand named divisor (the dividend) gives the correction added for negative
	// dividends, so the quotient rounds toward zero as Java division requires.
	_compiler.addInsn(new PPCInstruction((short)113, temp, divisor, _of.constant(31)));
	_compiler.addInsn(new PPCInstruction((short)10, result, result, temp));
	
	// And to finish things off, if the divisor was negative, negate the
	// result
	if (value < 0) {
	    _compiler.addInsn(new PPCInstruction((short)68, result, result));
	}
    }
	
    /**
     * Saves the floating point registers above nextfreg and the top numRegs
     * integer registers into the frame.
     * @param numRegs the number of int registers to be saved
     */
    final void saveregs( int numRegs)
    {
      // Floating point registers above nextfreg are stored 8 bytes apart from offset 4, and the
      // integer area starts right after them at (31-nextfreg)*8. For nextfreg 29, registers 30 and
      // 31 go to offsets 4 and 12 and the integers start at 16. reloadregs must use the same
      // offsets.
      int nfpr = 0;
      // Push down saved floating point registers
      for ( int i = _dbv.nextfreg + 1;  i <= 31; i++, nfpr++)
	_compiler.addInsn(new PPCInstruction((short)76,regs(32+i),_sof.getStackOperand(4 + nfpr*8,StackOperand.regs[11])));
      // Push down saved integer registers
      if (numRegs>0)
          if (numRegs == 1) {
              _compiler.addInsn(new PPCInstruction((short)83,regs(31),_sof.getStackOperand((31 - _dbv.nextfreg) * 8,StackOperand.regs[11])));	  
          } else
              _compiler.addInsn(new PPCInstruction((short)82,regs(32-numRegs),_sof.getStackOperand((31 - _dbv.nextfreg) * 8 + (numRegs - 1)*4,StackOperand.regs[11])));	  
      
      // Push down saved boiler plate
      if (!_dbv._leafMethod || _dbv.canThrowException) {
        // Only methods that call out or can throw record this word at offset 20. It is numRegs*4
        // when integer registers were saved, and otherwise the value of register 17.
        if (numRegs != 0) {
          _compiler.addInsn(new PPCInstruction((short)58,regs(7),_of.constant(numRegs * 4)));
          _compiler.addInsn(new PPCInstruction((short)83,regs(7),_sof.getStackOperand(20,StackOperand.regs[9])));	  
        } else
          _compiler.addInsn(new PPCInstruction((short)83,regs(17),_sof.getStackOperand(20,StackOperand.regs[9])));	  
      }
    }

   /**
    * This mirrors saveregs: the offsets and register ranges must match it exactly. usesNPAP is set
    * whenever any reload is emitted.
    */
   final void reloadregs(int numRegs)
    {
      int nfpr = 0;
      // Reload saved floating point registers
      for ( int i = _dbv.nextfreg + 1;  i <= 31; i++, nfpr++) {
	      _compiler.usesNPAP = true;
	      _compiler.addInsn(new PPCInstruction((short)50,regs(32+i),_sof.getStackOperand(4 + nfpr*8,StackOperand.regs[11])));
      }
      // Reload saved integer registers
      if (numRegs>0) {
          _compiler.usesNPAP = true;
          if (numRegs == 1) {
              _compiler.addInsn(new PPCInstruction((short)61,regs(31),_sof.getStackOperand((31 - _dbv.nextfreg) * 8,StackOperand.regs[11])));	  
          } else
              _compiler.addInsn(new PPCInstruction((short)60,regs(32-numRegs),_sof.getStackOperand((31 - _dbv.nextfreg) * 8 + (numRegs - 1)*4,StackOperand.regs[11])));	  
      }
    }
    
}

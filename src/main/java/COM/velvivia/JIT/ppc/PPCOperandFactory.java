/*
 * Builds PowerPC JIT operands. getOperand wraps each new code from getHashCode in a PPCOperand
 * bound to this factory, and the builder methods fill in type, value, size and register fields for
 * static-field and base-plus-index operands.
 */
package COM.velvivia.JIT.ppc;

import COM.velvivia.JIT.Operand;
import COM.velvivia.JIT.OperandFactory;

/**
	Hashes Operand instances.
	<BR><BR>
 */
public class PPCOperandFactory
	extends OperandFactory
{


  protected Operand getOperand()
  {	return new PPCOperand(this, getHashCode());
	}

	/**
	 * Makes registers 32 to 63 eight bytes wide, then binds the eight wildcard operands to codes
	 * 1064 to 1071, the range PPCOperand.isWildCard tests.
	 */
	PPCOperandFactory()
	{ super(1064);

	  /* floating point registers are 8 bytes wide */
    for (int i=32; i<64; i++) regs[i]._size=8;

		ANYREG = reg32(1064);
		ANYPTRREG = reg32(1065);
		ANYINTREG = reg32(1066);
		ANYFPREG = reg32(1067);
		ANYPSPILLLOC = reg32(1068);
		ANYNPSPILLLOC = reg32(1069);
		ANYCALLERREG = reg32(1070);
		EMPTY = reg32(1071) ;
	}


	public final Operand staticFieldRef(Object cpf, int ofs, byte sz)
	{	Operand op = getOperand(); op._type = 8; op._val=ofs; op._size=sz; op._cpf=cpf;
		return op;
	}


	public final Operand baseIndex(Operand base, Operand index)
	{   Operand op = getOperand(); op._type = 10; op._reg=base; op._indexReg=index; op._size=4;
	  return op;
	}


	public Operand getPAPReg()
	{ return regs[14];
	}
	public Operand getNPAPReg()
	{ return regs[15];
	}



}

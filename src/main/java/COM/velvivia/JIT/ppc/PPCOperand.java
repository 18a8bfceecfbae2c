package COM.velvivia.JIT.ppc;

import COM.velvivia.JIT.JITOffsets;
import COM.velvivia.JIT.Operand;
import COM.velvivia.JIT.OperandSet;

/**
	A PowerPC concrete definition of the Operand class.
	<BR><BR>
 */
public
class PPCOperand
	extends Operand
	implements JITOffsets
{	/** @return true if the operand's value is one of the wildcard ordinals (1064..1071). */
	public final boolean isWildCard()
	{	return ((1064 <= _val) && (_val < 1072));
	}


 /* indexed by the ABSOLUTE operand's value */
 private static String[] stubNames =
	{"", "", "", "", "", "", "", "", "",
	 "enterMonitorStub",
	 "exitMonitorStub",
	 "newObjectStub",
	 "newArrayStub",
	 "multiANewArrayStub",
	 "throwExceptionStub",
	 "instanceOfStub",
	 "newPrimitiveArrayStub",
	 "interfaceMethodSearchStub",
	 "divByZeroStub",
	 "classCastStub",
	 "initClassStub",
	 "arrayStoreStub",
	 "arrayIndexOutOfBoundsStub",
	 "tendPtr",
	 "preemptThreadStub",
	 "moduloLong",
	 "AIOOBNoIndexStub",
	 "checkStackOverflow",
	 "divideLong",
	 "fpuEMUfloat",
	 "checkStackOverflowRestoreThis",
	 "nakedNullExceptionStub",
	 "intToDouble",
	 "longToDouble",
	 "doubleToLong",
	 "fmod",
	 "pow",
	 "sin",
	 "cos",
	 "exp",
	 "fpuEMUdouble",
	 "blockProfile",
	 "audit",
	 "memmove",
   "indexOutOfBoundsStub",
   "__addsf3",
   "__mulsf3",
   "__subsf3",
   "__divsf3",
   "__adddf3",
   "__muldf3",
   "__subdf3",
   "__divdf3",
   "__floatsisf",
   "__fixsfsi",
   "__floatdisf",
   "__fixsfdi",
   "__negsf2",
   "__eqsf2",
   "__gtsf2",
   "__extendsfdf2",
   "__truncdfsf2",
   "fmodf",
   "__divsi3",
   "fabs",
   "__negdf2",
   "__fixdfsi",
   "__floatsidf",
   "__fixdfdi",
   "__floatdidf",
   "__eqdf2",
   "__gtdf2",
   "jvmpiCompiledMethodExitHook",
   "jvmpiCompiledPointerMethodExitHook",
   "jvmpiCompiledMethodEnterHook",
   "newObjectNoTemps",
   "newArrayNoTemps",
   "newPrimitiveArrayNoTemps",
   "initClassNoTemps",
   "enterMonitorNoTemps",
   "exitMonitorNoTemps",
   "arrayStoreNoTemps",
   "instanceOfNoTemps",
   "throwFieldErrorStub",
   "throwMethodErrorStub",
	};


	/**
		@return Debug readable operand.
	 */
  public final String toString()
  {	switch(_type)
    {	case 1: return regnames[_val]; // register
			case 3: // relative label
				if (dest._opcode == 2)
					return ".L"+dest.getLabelId();
				else
					return ".l"+dest.getLabelId();
			case 5: return "Array of integer data";
      // stubNames is indexed by _val, so an absolute operand's value must be below the array
      // length (0..8 are empty names).
      case 6: // absolute stub reference
      {		String trampstring = stubNames[_val];
				return trampstring;
			}
      case 8: // static field
      {	String sfval = _cpf.toString();
 				// A nonzero _val is a byte offset from the field and prints as "+ofs"; for
 				// example, ofs 4 prints as "<field>+4".
 				if (_val != 0) sfval += "+"+_val;
				return sfval;
      }
      case 9: return ""+_val+"("+_reg+")"; // indirect
      case 10: return _reg+","+_indexReg; // base + index
      case 11: return ""+_val; // immediate
	    default: return "UNKNOWN PPC OPERAND TYPE "+_type;
    }
  }

	/**
		A utility to tell if this operand is "a part of", i.e., member of, fits
		in, is fully covered by the operand passed in.
		@param o The supposed containing Operand.
		@return If <I>o</I> contains <I>this</I>.
	 */
  public final boolean memberOf(Operand o)
  {	if (this == o) return true;
	// Integer and pointer wildcards both accept only R3..R12; R0..R2 and R13..R31 are never
	// members.
	if ((o == _of.ANYINTREG) || (o == _of.ANYPTRREG)) return ((3 <= _val) && (_val < 13));
	else if (o == _of.ANYFPREG) return ((32 <= _val) && (_val <= 45));
	else if (o == _of.ANYPSPILLLOC) return ((564 <= _val) && (_val < 1064));
	else if (o == _of.ANYNPSPILLLOC) return ((64 <= _val) && (_val < 564));

  	else return false;
  }


	/**
		Returns intersection	of this Operand with the parameter, <I>o</I>.
		@param o Operand to be intersected with.
		@return an Operand formed from the intersection.
	 */
  @Override
  public final Operand intersect(Operand o)
  {		if (this == o) return this;
			/* One of them must be an actual, not a wildcard.*/
			if (isWildCard()&& o.isWildCard()) return _of.EMPTY;
			// Only one side can be a wildcard here, so the result is the actual operand if it
			// fits within the other, else EMPTY.
			if (memberOf(o)) return this;
			else if ((o instanceof PPCOperand) && ((PPCOperand)o).memberOf(this)) return o;
			else return _of.EMPTY;
  }


	/**
	 * Operand value layout: 0..31 are R0..R31, 32..63 are F0..F31, 64..563 are NP0..NP499,
	 * 564..1063 are P0..P499, and 1064..1071 are the wildcards in wildnames order.
	 */
	static final String regnames[] = new String[1072];
	static { String wildnames[] =
		{ "ANYREG", "ANYPTRREG", "ANYINTREG", "ANYFPREG", "ANYPSPILLLOC", "ANYNPSPILLLOC", "ANYCALLERREG", "EMPTY"};
	  for (int i=0; i<32; i++) regnames[i]="R"+i;
	  for (int i=32; i<64; i++) regnames[i]="F"+(i-32);
    for (int i=64; i<564; i++) regnames[i] = "NP"+(i-64);
    for (int i=564; i<1064; i++) regnames[i] = "P"+(i-564);

		// The wildnames order must match the reg32 ordinals assigned in PPCOperandFactory, so
		// ANYREG lands at 1064 and EMPTY at 1071.
		System.arraycopy(wildnames, 0, regnames, 1064, wildnames.length);
	}


	/**
		Instructions that access this operand. The operand may be written into, read from,
		or both. Append these reads/writes into the passed OperandSet. Also include any implicit reads
		or writes if specified.
		@param accum OperandSet to which this operand's reads and writes are merged.
		@param incImplicit Include implicit reads, writes reported for example
		CPUs having implicitly defined input and output registers.
	 */
  public void appendWrites(OperandSet accum, boolean incImplicit){
	  // Only register operands (type 1) can be written; every other known type adds nothing, and
	  // unknown types throw.
	  switch(_type)
	  {	case 1:
			if (incImplicit)
	    {	// skip R1 and the PAP/NPAP registers R14, R15
	    	// && binds tighter than ||, so a pseudo register is always added; only actual
	    	// registers get filtered against R1, R14 and R15.
	    	if (isPseudoReg() || isActualReg() &&
	            _val != 1 &&
	            _val != 15 &&
	            _val != 14
	            )
		      accum.add(this);
		}
		// Case 1 falls through into this group on purpose, so it reaches the shared break.
		case 3:
		case 5:
		case 6:
		case 11:
		case 8:
		case 9:
		case 10:    break;
	    default: throw new InternalError("appendWrites: bogus _type "+_type);
	  	}
	}



	/**
		Instructions that access this operand. The operand may be written into, read from,	or both. Append
		these reads/writes into the passed OperandSet. Include implicit reads/writes if specified -- this
		includes such things as implicit register usages by an architecture's instruction set.
		@param accum OperandSet to which this operand's reads are merged.
		@param incImplicit Include instructions that implicitly read this Operand - pertinent
		in a CPU that assumes operands in specific registers, or a bus, as part of the instruction.
	 */
  public void appendReads (OperandSet accum, boolean incImplicit)
	 {  switch(_type){
      case 1:
		 if (incImplicit){
		    // skip R1 and the PAP/NPAP registers R14, R15
		    if (isPseudoReg() || isActualReg() &&
	            _val != 1 &&
 	            _val != 15 &&
	            _val != 14
			   ) accum.add(this);
		}
		break;
	    // Indirect and base+index operands read their address registers, always with implicit
	    // reads included.
	    case 9:        _reg.appendReads(accum, true); break;
	    case 10:       _reg.appendReads(accum, true); _indexReg.appendReads(accum, true); break;
     	case 3:
		case 6:
		case 5:
		case 8:
    	case 11:       break;
	    default: throw new InternalError("appendReads: bogus _type "+_type);
	  }
	}



	/**
		@return True if this is a (Compiler) pseudo reg.
	 */
	public final boolean isPseudoReg()
	{	return false;
  }

	public boolean isPseudoSpill()
	{	return false;
	}


	/**
		@return True if this is a general purpose or floating point register.
	 */
	public boolean isActualReg()
	{	if (_type == 1)
			if ((0 <= _val) && (_val < 32)) return true;
			else if ((32 <= _val) && (_val < 64)) return true;
      // Type 1 operands with values 0..63 are hardware registers; spill slots and wildcards are
      // not.
      return false;
	}

	/**
		@return True if this is a non-pointer spill location.
	 */
	public boolean isNPSpill()
	{	if (_type == 1)
	  	if ((64 <= _val) && (_val < 564)) return true;
    return false;
  }

	/**
		@return True if this is a pointer spill location.
	 */
	public boolean isPSpill()
	{	if (_type == 1)
		  if ((564 <= _val) && (_val < 1064)) return true;
		return false;
	}

  /**
   * Keeps the factory so memberOf and intersect can compare against its shared wildcard instances.
   */
  public PPCOperand(PPCOperandFactory of, int code)
	{ super(code);
 	  _of = of;
  }
}

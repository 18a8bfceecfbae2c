/*
 * Models one ARM operand as a numeric _type code plus a _val and optional base, index, destination
 * or constant-pool fields, and renders it in assembler syntax. Register numbers share one flat
 * space: 0–15 are hardware registers, 16–215 and 216–315 are the NP and P spill ranges, and
 * 316–323 are wildcards, all named by the regnames table built once at class load. memberOf and
 * intersect test a concrete register against a wildcard class, while appendReads and appendWrites
 * add the registers an operand reads or writes to an OperandSet, recursing into the base and index
 * registers of addressing modes.
 */
package COM.velvivia.JIT.arm;

import COM.velvivia.JIT.JITOffsets;
import COM.velvivia.JIT.Operand;
import COM.velvivia.JIT.OperandSet;

// Operands represent instruction operands. They may be actual hardware
// registers (e.g. R1, SP), register wildcards (e.g. ANYREG, meaning
// "match any register"), spill locations, or addressing-mode operands.
public class armOperand extends Operand implements JITOffsets{
  
  // wildcards...
  public static final int firstWildCard = 316;
  /**
   * Upper bound of the wildcard range and the size of regnames: 316 plus the 8 wildcard names.
   */
  public static final int nRegs = 324;
  
  /**
   * Looks only at _val, not _type.
   */
  public final boolean isWildCard(){
    if ( firstWildCard <= _val && _val < nRegs ) return true;
    return false;
  }
  
   // stub names
  private static String[] stubNames = {
	// 0-9
	"", "", "",  "", "",  "", "",  "", "","enterMonitorStub",
	// 10-19
	"exitMonitorStub", "newObjectStub", "newArrayStub", "multiANewArrayStub", "throwExceptionStub", "instanceOfStub", "newPrimitiveArrayStub", "interfaceMethodSearchStub", "divByZeroStub", "classCastStub",
	// 20-29
	"initClassStub", "arrayStoreStub", "arrayIndexOutOfBoundsStub", "tendPtr","preemptThreadStub0", "moduloLong", "AIOOBNoIndexStub","checkStackOverflow","divideLong", "",
	// 30-39
	"checkStackOverflowRestoreThis", "nakedNullExceptionStub", "intToDouble", "longToDouble", "doubleToLong", "fmod", "pow", "sin","cos", "exp",
        // 40-
        "fpuEMUdouble", "blockProfile", "audit", "memmove", "indexOutOfBoundsStub",
        "__addsf3", // 45
        "__mulsf3",
        "__subsf3",
        "__divsf3",
        "__adddf3",
        "__muldf3", // 50
        "__subdf3",
        "__divdf3",
        "__floatsisf",
        "__fixsfsi",
        "__floatdisf", // 55
        "__fixsfdi",
        "__negsf2",
        "__eqsf2",
        "__gtsf2",
        "__extendsfdf2", // 60
        "__truncdfsf2",
        "fmodf",  // 62
        "__divsi3",
        "fabs",  // 64
        "__negdf2",  // 65
        "__fixdfsi",
        "__floatsidf",
        "__fixdfdi",
        "__floatdidf",
        "__eqdf2", // 70
        "__gtdf2",
        "jvmpiCompiledMethodExitHook",
        "jvmpiCompiledPointerMethodExitHook",
        "jvmpiCompiledMethodEnterHook",
        "newObjectNoTemps", // 75
        "newArrayNoTemps",
        "newPrimitiveArrayNoTemps",
        "initClassNoTemps",
        "enterMonitorNoTemps",
        "exitMonitorNoTemps", // 80
        "arrayStoreNoTemps",
        "instanceOfNoTemps",
        "throwFieldErrorStub",
        "throwMethodErrorStub",
  };
  
  public final String toString(){
    String foo = null;
    
    switch ( _type ) {
    case 1:
      return regnames[_val];
    case 3:
    case 25:
      return dest.toString();
    case 5:
      return "Array of integer data";
    case 6:
      return stubNames[_val];
    case 8:
      foo = _cpf.toString();
       // The offset is appended only when nonzero, so offset 8 prints as the constant-pool text
       // followed by "+8".
       if ( _val != 0 ) foo = foo + "+" + _val;
      return foo;
    case 9:
      if ( _val != 0 ) return "[" + _reg + ", #" + _val + "]";
      else return "[" + _reg + "]";
    // The sign of _val picks the shift: 2 gives "R1, R2, LSL #2", -3 gives "R1, R2, LSR #3", and 0
    // gives no shift.
    case 10:
      if ( _val > 0 ) return _reg + ", " + _indexReg + ", LSL #" + _val;
      if ( _val < 0 ) return _reg + ", " + _indexReg + ", LSR #" + (_val * -1);
      return _reg + ", " + _indexReg;
    case 11:
      return "#" + _val;
    case 13:
        return _reg + ", LSL #" + _val;
    case 14:
        return _reg + ", LSL " +  _indexReg;
    case 15:
        return _reg + ", LSR #" + _val;
    case 16:
        return _reg + ", LSR " +  _indexReg;
    case 17:
        return _reg + ", ASR #" + _val;
    case 18:
        return _reg + ", ASR " +  _indexReg;
    case 19:
        return _reg + ", ROR #" + _val;
    case 20:
        return _reg + ", ROR " +  _indexReg;
    case 21:
        return _reg + ", RRX";
    case 22:
        // Same layout as case 10, with the index register negated.
        if ( _val > 0 ) return _reg + ", -" + _indexReg + ", LSL #" + _val;
        if ( _val < 0 ) return _reg + ", -" + _indexReg + ", LSR #" + (_val * -1);
        return _reg + ", -" + _indexReg;
    case 23:
        // The trailing "!" marks the pre-indexed form, which writes the address back to the base.
        if ( _val != 0 ) return "[" + _reg + ", #" + _val + "]!";
        else return "[" + _reg + "]!";
    case 24:
        // Post-indexed: the offset is printed outside the brackets.
        if ( _val != 0 ) return "[" + _reg + "], #" + _val;
        else return "[" + _reg + "]";
     default:
      return "UNKNOWN arm OPERAND TYPE " + _type;
    }
  }
    
  /**
   * Compares _val ranges only. IP (12) belongs to both ANYINTREG and ANYPTRREG, R4 only to
   * ANYINTREG, and the other wildcards (ANYREG, ANYFPREG, ANYCALLERREG, EMPTY) match nothing but
   * themselves.
   */
  public final boolean memberOf ( Operand rhs ) {
    if ( this == rhs ) return true;
    if ( rhs == _of.ANYINTREG ) {
      if ( 0 <= _val && _val < 6 ) return true;
      if ( _val == 12 ) return true;
      return false;
    }
    if ( rhs == _of.ANYPTRREG ) {
      if ( 0 <= _val && _val < 4 ) return true;
      if ( _val == 12 ) return true;
      return false;
    }
    if ( rhs == _of.ANYPSPILLLOC ) {
      if ( 216 <= _val && _val < 316 ) return true;
      return false;
    }
    if ( rhs == _of.ANYNPSPILLLOC ) {
      if ( 16 <= _val && _val < 216 ) return true;
      return false;
    }
    return false;
  }
  
  
  /**
   * Returns whichever side belongs to the other, otherwise EMPTY.
   */
  public final Operand intersect ( Operand rhs ) {
    if ( this == rhs ) return this;
    // two different wildcards have an empty intersection
    if ( isWildCard() && rhs.isWildCard() ) return _of.EMPTY;
    // Checks both directions so the argument order doesn't matter: R3 against ANYPTRREG returns R3
    // through this branch, and ANYPTRREG against R3 returns R3 through the next one.
    if ( memberOf(rhs) ) return this;
    else if ( rhs.memberOf(this) ) return rhs;
    else return _of.EMPTY;
  }
  
  
  /**
   * Indexed by register number, so regnames[_val] is the printed name of a register operand.
   */
  static final String[] regnames;

  static {

    // Sized by nRegs, which leaves exactly eight slots from 316 for the eight wildcard names,
    // copied in the same order the factory assigns wildcard values.
    regnames = new String[nRegs];
    String[] wildCardNames =
      {
        "ANYREG", "ANYPTRREG", "ANYINTREG", "ANYFPREG", "ANYCALLERREG", "ANYPSPILLLOC", "ANYNPSPILLLOC", "EMPTY"
      };

    for ( int i = 0; i < 9; i++ ) {
      regnames[i] = "R" + i;
    }
    regnames[9] = "PAP";
    regnames[10] = "NPAP";
    regnames[11] = "TOC";
    regnames[12] = "IP";
    regnames[13] = "SP";
    regnames[14] = "LR";
    regnames[15] = "PC";


    // NP0–NP199 occupy 16–215, the range isNPSpill and ANYNPSPILLLOC cover.
    for ( int i = 0; i < 200; i++ ) {
      regnames[i+16] = "NP" + i;
    }

    // P0–P99 occupy 216–315, the range isPSpill and ANYPSPILLLOC cover.
    for ( int i = 0; i < 100; i++ ) {
      regnames[i+216] = "P" + i;
    }

    // Copy wildcard names 
    System.arraycopy(wildCardNames, 0, regnames, 316, regnames.length - 316 );
  }


  /**
   * Reports something only when deep is set and the operand is a register. isPseudoReg is always
   * false and spill numbers fail isActualReg, so only R0–R8, TOC and IP are ever added.
   */
  public void appendWrites(OperandSet s, boolean deep ){
    switch ( _type ) {
    case 1:
      if ( deep && (isPseudoReg() ||
                    ( isActualReg() && 
			_val != 13 && 
			_val != 10 &&
                        _val != 9 &&
                        _val != 15 &&
			_val != 14 )  ))
        s.add(this);
      break;
    case 3:
    case 5:
    case 6:
    case 8:
    case 9:
    case 10:
    case 11:
    case 13:
    case 14:
    case 15:
    case 16:
    case 17:
    case 18:
    case 19:
    case 20:
    case 21:
    case 22:
    case 23:
    case 24:
    case 25:
      break;
    default:
      // Every type code handled by toString must be listed above, or this throws.
      throw new InternalError("appendWrites: bogus _type " + _type);
    }
  }
  
  /**
   * Unlike appendWrites, only SP, NPAP and PAP are excluded here, so LR and PC count as reads.
   */
  public void appendReads(OperandSet s, boolean deep ){
    switch ( _type ) {
    case 1:    
      if ( deep && (isPseudoReg() ||
                    ( isActualReg() &&
			_val != 13 && 
			_val != 10 &&
                        _val != 9 ) ) )
        s.add(this);
      break;
    case 3:
    case 5:
    case 6:
    case 8:
    case 11:
    case 25:
      break;
    case 9:
    case 13:
    case 15:
    case 17:
    case 19:
    case 21:
      // Recurses with deep set to true whatever the caller passed, so base registers are always
      // reported. Immediate shift amounts live in _val and add nothing.
      _reg.appendReads(s, true);
      break;
    case 10:
    case 14:
    case 16:
    case 18:
    case 20:
    case 22:
      _reg.appendReads(s, true);
      // The second register is an index or a shift amount, and it is read too.
      _indexReg.appendReads(s, true);
      break;
    case 23:
    case 24:
      // Only the base read is reported for the pre-indexed and post-indexed forms.
      _reg.appendReads(s, true);
      break;
    default:
      throw new InternalError("appendReads: bogus _type " + _type);
    }
  }
  
  // These disambiguate pseudo and actual
  public final boolean isPseudoReg() { return false; }
  public boolean isPseudoSpill() { return false; }
  /**
   * Hardware registers are register-type operands numbered 0–15.
   */
  public boolean isActualReg() {
    if ( _type == 1 && _val >= 0 && _val < 16 ) return true;
    else return false;
  }
  
  
  public boolean isNPSpill() {
    if ( _type == 1 && 16 <= _val && _val < 216 ) return true;
    else return false;
  }
  
  public boolean isPSpill() {
    if ( _type == 1 && 216 <= _val && _val < 316 ) return true;
    else return false;
  }
  
  /**
   * Keeps the factory so memberOf and intersect can compare against its wildcard operands.
   */
  public armOperand(armOperandFactory f, int hash){
    super(hash);
    _of = f;
  }
}

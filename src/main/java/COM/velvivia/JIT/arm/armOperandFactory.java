/*
 * Builds armOperand instances: each factory method takes a fresh operand from getOperand, sets a
 * _type code and its fields, and returns it, using the codes that armOperand's toString and
 * appendReads switch on. The constructor creates the eight wildcard operands up front. The factory
 * also records which instruction uses which inline-constant load, so a load can be unlinked once
 * its last use is removed.
 */
package COM.velvivia.JIT.arm;

import COM.velvivia.JIT.Instruction;
import COM.velvivia.JIT.Operand;
import COM.velvivia.JIT.OperandFactory;

import java.util.HashMap;
import java.util.Map;

public class armOperandFactory extends OperandFactory {
  /**
   * Each call makes a new operand with the next hash from getHashCode, tied back to this factory.
   */
  protected Operand getOperand() {
    return new armOperand(this, getHashCode());
  }
  
  /**
   * Wildcards get values 316–323 in the order of armOperand's wildCardNames, so EMPTY is 323.
   */
  armOperandFactory() {
    super(armOperand.firstWildCard );
    ANYREG = reg32(armOperand.firstWildCard );
    ANYPTRREG = reg32((armOperand.firstWildCard + 1));
    ANYINTREG = reg32((armOperand.firstWildCard + 2));
    ANYFPREG  = reg32((armOperand.firstWildCard + 3));
    ANYCALLERREG = reg32((armOperand.firstWildCard + 4));
    ANYPSPILLLOC = reg32((armOperand.firstWildCard + 5));
    ANYNPSPILLLOC = reg32((armOperand.firstWildCard + 6));
    EMPTY = reg32((armOperand.firstWildCard + 7));
  }

  public final Operand staticFieldRef(Object cpf, int offset){
    Operand rslt = getOperand();
    rslt._type = 8;
    rslt._val = offset;
    rslt._cpf = cpf;
    return rslt;
  }

  // factory methods specific to arm operands
  public final Operand inlineConstant(Instruction _dest){
    // Type 25 prints by delegating to the destination instruction.
    Operand rslt = getOperand();
    rslt._type = 25;
    rslt.dest = _dest;
    return rslt;
  }
  
  
  /**
   * A positive shiftAmt means LSL and a negative one means LSR, so base R1, index R2 and -2 prints
   * "R1, R2, LSR #2".
   */
  public final Operand basePlusIndex(Operand _reg, Operand _indexReg, int shiftAmt){
    Operand rslt = getOperand();
    rslt._type = 10;
    rslt._reg = _reg;
    rslt._indexReg = _indexReg;
    rslt._val = shiftAmt;
    rslt._size = 4;
    return rslt;
  }
  
  /**
   * Same encoding as basePlusIndex, but prints the index as subtracted.
   */
  public final Operand baseMinusIndex(Operand _reg, Operand _indexReg, int shiftAmt){
    Operand rslt = getOperand();
    rslt._type = 22;
    rslt._reg = _reg;
    rslt._indexReg = _indexReg;
    rslt._val = shiftAmt;
    rslt._size = 4;
    return rslt;
  }

  /**
   * The shift is an immediate in _val, e.g. R1 and 2 print "R1, LSL #2".
   */
  public final Operand regllimm(Operand _reg, int shiftAmt){
    Operand rslt = getOperand();
    rslt._type = 13;
    rslt._reg = _reg;
    rslt._val = shiftAmt;
    rslt._size = 4;
    return rslt;
  }

  public final Operand regllreg(Operand _reg, Operand shiftAmt){
    Operand rslt = getOperand();
    rslt._type = 14;
    rslt._reg = _reg;
    rslt._indexReg =  shiftAmt;
    rslt._size = 4;
    return rslt;
  }

  public final Operand regarreg(Operand _reg, Operand shiftAmt){
    Operand rslt = getOperand();
    rslt._type = 18;
    rslt._reg = _reg;
    rslt._indexReg =  shiftAmt;
    rslt._size = 4;
    return rslt;
  }

  public final Operand reglrreg(Operand _reg, Operand shiftAmt){
    Operand rslt = getOperand();
    rslt._type = 16;
    rslt._reg = _reg;
    rslt._indexReg =  shiftAmt;
    rslt._size = 4;
    return rslt;
  }

  public final Operand reglrimm(Operand _reg, int shiftAmt){
    Operand rslt = getOperand();
    rslt._type = 15;
    rslt._reg = _reg;
    rslt._val = shiftAmt;
    rslt._size = 4;
    return rslt;
  }

  public final Operand regrrimm(Operand _reg, int shiftAmt){
    Operand rslt = getOperand();
    rslt._type = 19;
    rslt._reg = _reg;
    rslt._val = shiftAmt;
    rslt._size = 4;
    return rslt;
  }

  public final Operand regarimm(Operand _reg, int shiftAmt){
    Operand rslt = getOperand();
    rslt._type = 17;
    rslt._reg = _reg;
    rslt._val = shiftAmt;
    rslt._size = 4;
    return rslt;
  }

  /**
   * The Operand overload builds the same type-14 register-shift operand as regllreg.
   */
  public final Operand regllimm(Operand _reg, Operand shiftAmt){
    Operand rslt = getOperand();
    rslt._type = 14;
    rslt._reg = _reg;
    rslt._indexReg =  shiftAmt;
    rslt._size = 4;
    return rslt;
  }

  /**
   * Builds the same type-16 operand as reglrreg.
   */
  public final Operand reglrimm(Operand _reg, Operand shiftAmt){
    Operand rslt = getOperand();
    rslt._type = 16;
    rslt._reg = _reg;
    rslt._indexReg =  shiftAmt;
    rslt._size = 4;
    return rslt;
  }

  public final Operand regrrreg(Operand _reg, Operand shiftAmt){
    Operand rslt = getOperand();
    rslt._type = 20;
    rslt._reg = _reg;
    rslt._indexReg =  shiftAmt;
    rslt._size = 4;
    return rslt;
  }

  /**
   * Builds the same type-18 operand as regarreg.
   */
  public final Operand regarimm(Operand _reg, Operand shiftAmt){
    Operand rslt = getOperand();
    rslt._type = 18;
    rslt._reg = _reg;
    rslt._indexReg =  shiftAmt;
    rslt._size = 4;
    return rslt;
  }

  /**
   * RRX carries no shift amount, so only the base is set.
   */
  public final Operand regrrext(Operand _reg){
    Operand rslt = getOperand();
    rslt._type = 21;
    rslt._reg = _reg;
    rslt._size = 4;
    return rslt;
  }

  /**
   * Prints as "[R1, #4]!" for offset 4.
   */
  public final Operand preIndexed(Operand _reg, int off){
    Operand rslt = getOperand();
    rslt._type = 23;
    rslt._reg = _reg;
    rslt._val =  off;
    rslt._size = 4;
    return rslt;
  }

  /**
   * Prints as "[R1], #4" for offset 4.
   */
  public final Operand postIndexed(Operand _reg, int off){
    Operand rslt = getOperand();
    rslt._type = 24;
    rslt._reg = _reg;
    rslt._val =  off;
    rslt._size = 4;
    return rslt;
  }

  // Keeps track of inline constants in the trace.
  // We map
  //      instructionUsingInlineConstant -> LoadInlineConstant
  
  private Map inlineConstantUses = new HashMap();
  /**
   * Several uses may share one load. A second call for the same use replaces its earlier load.
   */
  public void addInlineConstantUse ( Instruction useInMainTrace, Instruction loadLocation ) {
    inlineConstantUses.put(useInMainTrace, loadLocation);
  }

  public void removeInlineConstantUse( Instruction useInMainTrace ){
    // A use that was never recorded is ignored.
    if ( inlineConstantUses.containsKey(useInMainTrace) == false ) return;
    Object loadLoc = inlineConstantUses.get(useInMainTrace);
    // The entry must be removed before the containsValue check, or the use being dropped would
    // still count as a reference and the load would never be unlinked.
    inlineConstantUses.remove(useInMainTrace);
    // unlink the load once no remaining use refers to it
    if ( inlineConstantUses.containsValue(loadLoc) == false ){
      ((Instruction)loadLoc).unlink();
    }
  } 
  /**
   * Index 9 matches the PAP entry of armOperand's regnames.
   */
  public  Operand getPAPReg() {
    return regs[9]; // PAP 
  }
  
  public  Operand getNPAPReg() {
    return regs[10]; // NPAP 
  }
}

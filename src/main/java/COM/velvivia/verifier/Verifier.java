package COM.velvivia.verifier;

import COM.velvivia.PercClassLoader.Method;
import COM.velvivia.PercClassLoader.PercClass;
import COM.velvivia.PercClassLoader.PercToolkit;
import COM.velvivia.util.IntHashtable;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The base of the verifiers that the linker creates by name (PercLinker.verifier_class).
 * The class reader calls its factory methods, the linker its checks. The checks here
 * accept everything; a verifying subclass overrides them.
 */
public abstract class Verifier
{
  // Lengths of the standard instructions 0..202; 0 marks tableswitch, lookupswitch and wide.
  private static final String LENGTHS =
    "1111111111111111232332222211111111111111111111111111112222211111" +
    "1111111111111111111111111111111111111111111111111111111111111111" +
    "1111311111111111111111111333333333333333320011111133333335532311" +
    "33110433551";

  /**
   * Processes the bytecode of a method.
   * @return {ProcessedInstruction[], boolean[][]}: the processed instructions, indexed by
   *    pc, and the locals arrays; both null for abstract and native methods.
   */
  public abstract Object[] verifyMethod (PercClass pc, MethodData method, IntHashtable fixups) throws ClassNotFoundException;

  public ClassReader createClassReader (byte[] bytes, int offset, int length, PercToolkit toolkit)
  {
    return new ClassReader(bytes, offset, length, this, toolkit);
  }

  /** An array in which the class reader records the class index of each member ref, or null. */
  public char[] getIndexArray (int constant_pool_count)
  { return null; }

  /** Called once every constant pool entry has been read. */
  public void checkNames (ConstantPoolData[] constant_pool)
  { }

  public FieldData createFieldData (ConstantPoolData[] constant_pool, DataInputStream dis, PercToolkit toolkit, String class_name)
  {
    return new FieldData(constant_pool, dis, toolkit, class_name);
  }

  public MethodData createMethodData (ConstantPoolData[] constant_pool, DataInputStream dis, PercToolkit toolkit) throws IOException
  {
    return new MethodData(constant_pool, dis, toolkit);
  }

  /** Checks that pc may extend super_class. */
  public void checkHierarchy (PercClass pc, PercClass super_class)
  { }

  /** Checks that method of pc may override super_method. */
  public void checkHierarchy (PercClass pc, Method super_method, Method method)
  { }

  public void checkFieldModifier (int access_flags)
  { }

  public void checkMethodModifier (int access_flags)
  { }

  /** The length of the instruction at pc, counting the padding of the switches. */
  public static int instructionLength (byte[] bytecode, int pc)
  {
    int opcode = bytecode[pc] & 0xFF;
    // Opcodes beyond the table count as one byte.
    int length = opcode < LENGTHS.length() ? LENGTHS.charAt(opcode) - '0' : 1;
    if (length != 0)
      return length;
    if (opcode == 196) // wide
      return (bytecode[pc+1] & 0xFF) == 132 ? 6 : 4;
    int p = (pc + 4) & ~3; // the operands start on a four-byte boundary
    if (opcode == 170) // tableswitch: default, low, high, then high-low+1 offsets
      return p - pc + 12 + 4 * (readInt(bytecode, p+8) - readInt(bytecode, p+4) + 1);
    // For example, pc 0 with one pair gives 4 + 8 + 8 = 20.
    return p - pc + 8 + 8 * readInt(bytecode, p+4); // lookupswitch: default, npairs, pairs
  }

  static int readInt (byte[] b, int i)
  {
    // The value is big-endian and signed, since the top byte keeps its sign, so offsets can be
    // negative.
    return (b[i] << 24) | ((b[i+1] & 0xFF) << 16) | ((b[i+2] & 0xFF) << 8) | (b[i+3] & 0xFF);
  }

  /**
   * The pc of the first instruction at or after start with the given opcode, or -1.
   * start must be the pc of an instruction.
   */
  protected int findInstruction (byte[] bytecode, int start, short opcode)
  {
    // Stepping by instruction length keeps operand bytes from being read as opcodes, which holds
    // only if start is an instruction start.
    for (int pc = start; pc < bytecode.length; pc += instructionLength(bytecode, pc))
      if ((bytecode[pc] & 0xFF) == opcode)
        return pc;
    return -1;
  }
}

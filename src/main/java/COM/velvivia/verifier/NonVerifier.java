/*
 * Walks a method's bytecode from its entry point and its exception handlers, computing a VMState
 * of operand-stack and local-variable types for each instruction it reaches. The type checks are
 * mostly left out: only constant-pool tags, ret placement, descriptor letters and opcodes are
 * rejected. verifyMethod sizes the result arrays and calls generatePIA. That method drains a queue
 * of ProcessedInstruction entries, applies each opcode's effect to a state and hands the result to
 * successor and handler instructions, recursing once per jsr subroutine address. Along the way it
 * marks which local slots are used as references, resolves constant-pool entries, folds duplicates
 * through fixups and cpmap, and can turn javac assertion checks into nops. getParameter and
 * getParameterArray translate field and method descriptors into VMStateType values.
 */
package COM.velvivia.verifier;

import COM.velvivia.PercClassLoader.Field;
import COM.velvivia.PercClassLoader.Method;
import COM.velvivia.PercClassLoader.PercClass;
import COM.velvivia.PercClassLoader.PercLoader;
import COM.velvivia.util.IntHashtable;

import java.lang.reflect.Modifier;
import java.util.Vector;

/*
 * State type codes used below: 0 void, 1 int, 2 float, 3 return address,
 * 4 reference, 8 double, 10 long.
 */
public class NonVerifier extends Verifier
{
  // This array is used for instructions that do not have a target address
  // (end of methods).
  private static final int[] NO_TARGETS = AttributeData.NO_INTS;

  /**
   * Returns a two-element array {pia, locals}, where pia holds one ProcessedInstruction slot per
   * bytecode byte and locals holds the reference and non-reference usage flags. A RuntimeException
   * escaping the walk becomes a ClassFormatError. ClassFormatError and VerifyError are Errors, not
   * RuntimeExceptions, so those thrown by generatePIA pass through unchanged.
   */
  @Override
  public Object[] verifyMethod (PercClass pc, MethodData method, IntHashtable fixups) throws ClassNotFoundException
  {
    try
    {
      ProcessedInstruction[] pia = null;
      // Abstract and native methods have no bytecode to walk, so for them both elements of the
      // result stay null.
      int access_flags = method.getFlags();
      boolean[][] locals = null;
      if (!Modifier.isAbstract(access_flags) &&
          !Modifier.isNative(access_flags))
      {
        // Indexed by byte offset, so only offsets where an instruction starts, and that the walk
        // reaches or marks, become non-null.
        pia = new ProcessedInstruction[method.getBytecode().length];
        // Slot 0 will flag locals used as non-references and slot 1 those used as references. Both
        // inner arrays are created by generatePIA when it builds the entry state.
        locals = new boolean[2][];
        generatePIA(pc, method, 0, pia, locals, fixups);
      }
      // Callers get pia and locals together. For an abstract or native method both are null.
      return new Object[] {pia, locals};
    }
    catch (RuntimeException e)
    { throw new ClassFormatError(); }
  }

  /**
   * Generate the PIA for a certain subroutine. This method will be called
   * recursively for the various subroutines present in a method.
   *
   * @param pc The PercClass of the class this method belongs to. This argument
   *    is used to resolve the references.
   * @param method The MethodData of the method to verify. This argument is
   *    used to get all kinds of information about the (sub)method.
   * @param start_index The start index of the subroutine for which to generate
   *    the PIA.
   * @param pia The PIA array that will be filled in by this method.
   * @param locals The "locals" array will be also filled in by this method.
   * @param fixups Maps resolved constant pool entries to their constant pool index.
   * @return For a subroutine the state at its ret instruction, otherwise the
   *    state at the last return or athrow that was processed.
   * @throws ClassNotFoundException Thrown when a class cannot be loaded.
   */
  private VMState generatePIA(
    PercClass   pc,
    MethodData  method,
    int         start_index,
    ProcessedInstruction[] pia,
    boolean[][] locals,
    IntHashtable fixups
  ) throws ClassNotFoundException
  {
    // Holds the state after the most recently processed return or athrow. It is the result of the
    // top-level call.
    VMState              rv_state         = null;
    // Holds the state at a ret instruction. It is the result when this call walks a subroutine.
    VMState              end_state        = null;

    try
    {
      byte[]               bytecode         = method.getBytecode();
      int                  max_locals       = method.getMaxLocals();
      int                  max_stack        = method.getMaxStack();
      PercLoader           cl               = pc.getPercLoader();
      Object[]             p_constants      = pc.p_constants;
      byte[]               orig_type_pool   = ((ClassReader) pc.data).orig_type_pool;
      char[]               cpmap            = ((ClassReader) pc.data).cpmap;
      // A method without exception entries gets an empty array, so the handler loops below need no
      // null check.
      ADCodeException[]    exceptions       = method.getAllExceptions();
      if (exceptions == null)
        exceptions = new ADCodeException[0];

      /* Resolve classes in exception table */
      for (int x = 0; x < exceptions.length; x++)
      {
        // A null catch_type stands for a handler that catches every exception, so there is nothing
        // to resolve.
        if (exceptions[x].catch_type != null)
        {
          ConstantPoolData c = exceptions[x].catch_type;
          // Resolution uses the linker's eager flag, so how far loading reaches depends on the
          // linker's mode.
          c.resolve(pc, cl.getLinker().isEager());
        }
      }

      // Only the top-level call builds the entry state. A subroutine call finds pia[start_index]
      // already prepared by the jsr case, with the caller's state plus a return address on the
      // stack.
      if (start_index == 0)
      {
        // Startindex = 0 -> generate start-state
        String descriptor = method.getDescriptor();
        pia[0] = new ProcessedInstruction();

        // For a non-static method, the receiver is prepended as an extra first parameter. For
        // example, "(I)V" in class a/B becomes "(La/B;I)V", so slot 0 gets the class type.
        if ((method.access_flags & Modifier.STATIC) == 0)
        {
          // instance methods receive "this" as first argument
          descriptor = new StringBuilder("(L").append(pc.getName()).append(";")
            .append(descriptor.substring(1)).toString();
        }
        // cstate is true here, so object parameters become VMStateTypes carrying their loaded
        // PercClass rather than the plain reference code 4.
        VMStateType[] argtypes  = getParameterArray(pc, descriptor, cl, true);
        pia[0].current_state = new VMState(max_locals, max_stack);
        pia[0].current_state.setMethodArguments(argtypes);
        pia[0].index = 0;

        // Both flag arrays are sized by max_locals. A slot index at or beyond it ends in
        // IndexOutOfBoundsException, reported as ClassFormatError.
        locals[0] = new boolean[max_locals];
        locals[1] = new boolean[max_locals];

        /* mark the argument locals as reference or non-reference */
        for (int x = 0; x < max_locals; x++)
        {
          // Argument slots come first and the loop stops at the first null slot, so only the
          // parameter slots are marked here.
          VMStateType t = pia[0].current_state.local_variables[x];
          if (t == null)
            break;
          // Among the listed type codes only 4 has bit 4 set, so this splits references from int,
          // float, long, double and return-address types.
          if ((t.type & 4) != 0)
            locals[1][x] = true;
          else
            locals[0][x] = true;
        }
      }

      // These alias the shared arrays, so marks made while walking a subroutine land in the same
      // arrays as the caller's marks.
      boolean[] l_subr_locals = locals[0];
      boolean[] r_subr_locals = locals[1];

      new VMState(pia[start_index].current_state, false);

      // The queue starts with the entry instruction of this method or subroutine. Instructions are
      // added below only when they first receive a state.
      InstructionQueue pib = new InstructionQueue(pia[start_index]);
      // set by ldc (one byte index) and by putfield (object reference on stack)
      boolean alt_form = false;
      // Each dequeued entry is processed once: an entry is only inserted while its state is null,
      // and it gets a state at that point.
      while (pib.hasMoreElements())
      {
        // Counts up through the fall-through chains of the _0 to _3 opcode cases to give the
        // implied local slot.
        int local_index = 0;
        // Defaults to {0}. Cases that leave it untouched, such as ret and athrow, point at offset
        // 0, whose entry already has a state after the top-level setup, so nothing new is queued.
        int[] targets = new int[1];
        ProcessedInstruction current_instr = (ProcessedInstruction) pib.nextElement();
        // The cases may advance current_index past operand bytes. current_instr.index keeps the
        // opcode offset, which the exception-range check at the end uses.
        int current_index = current_instr.index;
        // Each pass builds its own VMState from the stored one, so the stored state of this
        // instruction is used only as the starting point.
        VMState current_state = new VMState(current_instr.current_state, false);

        // The mask makes the opcode byte unsigned, giving 0 to 255.
        switch ((short) (bytecode[current_index] & 0x0FF))
        {
          case 0: // nop
            targets[0] = current_index+1;
            break;

          case 1: // aconst_null
            current_state.push(4);
            targets[0] = current_index+1;
            break;

          // These cases fall through and add the operand length. For sipush at 10, the index
          // becomes 11, then 12, then 13, so the next instruction is at 13 (10+3); bipush gives +2
          // and the one-byte constants give +1.
          case 17: current_index++; // sipush
          case 16: current_index++; // bipush
          case 2:
          case 3:
          case 4:
          case 5:
          case 6:
          case 7:
          case 8:
            current_index++;
            current_state.push(1);
            targets[0] = current_index;
            break;

          // These two opcodes push type 10 and take no operands.
          case 9:
          case 10:
            current_state.push(10);
            targets[0] = current_index+1;
            break;

          case 11:
          case 12:
          case 13:
            current_state.push(2);
            targets[0] = current_index+1;
            break;

          case 14:
          case 15:
            current_state.push(8);
            targets[0] = current_index+1;
            break;

          // alt_form tells the shared block below to read a one-byte index instead of a two-byte
          // one.
          case 18: // ldc
            alt_form = true;
          case 19: // ldc_w
          case 20: // ldc2_w
            {
              int index;
              if (alt_form)
              {
                // One unsigned index byte, so the instruction is two bytes long. alt_form is
                // cleared at once, because it lives outside the loop and putfield uses it as well.
                index = 0xFF & bytecode[current_index+1];
                current_index += 2;
                alt_form = false;
              }
              else
              {
                // The index is big-endian over two bytes, and the instruction is three bytes long.
                index = ((0xFF & bytecode[current_index+1])<<8) | (0xFF & bytecode[current_index+2]);
                current_index += 3;
              }

              int type;
              // The type pushed follows the original constant-pool tag of the entry. Any tag not
              // listed pushes an int.
              switch (orig_type_pool[index] & 0xFF)
              {
                case 3: // integer
                  type = 1;
                  break;
                case 4: // float
                  type = 2;
                  break;
                case 5: // long
                  type = 10;
                  break;
                case 6: // double
                  type = 8;
                  break;
                case 7: // class
                  {
                    // cpmap maps a constant-pool index to its slot in p_constants. A
                    // still-unresolved entry is resolved before it is used as a fixups key.
                    Object o = p_constants[cpmap[index]];
                    if (o instanceof ConstantPoolData)
                      o = ((ConstantPoolData)o).resolve(pc, cl.getLinker().isEager());
                    // fixups.get returns -1 for an object not seen before, which is then recorded
                    // with this slot. Otherwise this index is pointed at the slot stored earlier,
                    // so equal resolved constants share one slot.
                    int type_index = fixups.get(o);
                    if (type_index == -1)
                      fixups.put(o, cpmap[index]);
                    else
                      cpmap[index] = (char) type_index;
                    type = 4;
                    break;
                  }
                case 8: // string
                  type = 4;
                  break;
                default:
                  type = 1;
                  break;
              }
              if (type == 4)
                current_state.push(4);
              else
                current_state.push(type);
              targets[0] = current_index;
              break;
            }

          // Marks the slot as holding a non-reference at some point. The same marking pattern
          // follows in every load, store and iinc case.
          case 21: // iload
            current_state.push(1);
            targets[0] = current_index+2;
            l_subr_locals[(0xFF & bytecode[current_index+1])] = true;
            break;

          // A long takes two local slots, so both index and index+1 are marked. The double cases
          // do the same.
          case 22: // lload
            current_state.push(10);
            targets[0] = current_index+2;
            l_subr_locals[(0xFF & bytecode[current_index+1])] = true;
            l_subr_locals[(0xFF & bytecode[current_index+1])+1] = true;
            break;

          case 23: // fload
            current_state.push(2);
            targets[0] = current_index+2;
            l_subr_locals[(0xFF & bytecode[current_index+1])] = true;
            break;

          case 24: // dload
            current_state.push(8);
            targets[0] = current_index+2;
            l_subr_locals[(0xFF & bytecode[current_index+1])] = true;
            l_subr_locals[(0xFF & bytecode[current_index+1])+1] = true;
            break;

          // Pushes whatever state type the local holds, and passes 4 to getLocal along with the
          // index.
          case 25: // aload
            current_state.push(current_state.getLocal(0xFF & bytecode[current_index+1], 4));
            targets[0] = current_index+2;
            r_subr_locals[(0xFF & bytecode[current_index+1])] = true;
            break;

          // For example, iload_3 enters at 29 and passes three increments, so local_index is 3.
          case 29: local_index++; // iload_3
          case 28: local_index++; // iload_2
          case 27: local_index++; // iload_1
          case 26:                // iload_0
            current_state.push(1);
            targets[0] = current_index+1;
            l_subr_locals[local_index] = true;
            break;

          case 33: local_index++; // lload_3
          case 32: local_index++; // lload_2
          case 31: local_index++; // lload_1
          case 30:                // lload_0
            current_state.push(10);
            targets[0] = current_index+1;
            l_subr_locals[local_index] = true;
            l_subr_locals[local_index+1] = true;
            break;

          case 37: local_index++; // fload_3
          case 36: local_index++; // fload_2
          case 35: local_index++; // fload_1
          case 34:                // fload_0
            current_state.push(2);
            targets[0] = current_index+1;
            l_subr_locals[local_index] = true;
            break;

          case 41: local_index++; // dload_3
          case 40: local_index++; // dload_2
          case 39: local_index++; // dload_1
          case 38:                // dload_0
            current_state.push(8);
            targets[0] = current_index+1;
            l_subr_locals[local_index] = true;
            l_subr_locals[local_index+1] = true;
            break;

          case 45: local_index++; // aload_3
          case 44: local_index++; // aload_2
          case 43: local_index++; // aload_1
          case 42:                // aload_0
            current_state.push(current_state.getLocal(local_index, 4));
            targets[0] = current_index+1;
            r_subr_locals[local_index] = true;
            break;

          // Array element loads pop the int index first, then the array reference, and push the
          // element type.
          case 46: // iaload
          case 51: // baload
          case 52: // caload
          case 53: // saload
            current_state.pop(1);
            current_state.popPointer();
            current_state.push(1);
            targets[0] = current_index+1;
            break;

          case 47: // laload
            current_state.pop(1);
            current_state.popPointer();
            current_state.push(10);
            targets[0] = current_index+1;
            break;

          case 48: // faload
            current_state.pop(1);
            current_state.popPointer();
            current_state.push(2);
            targets[0] = current_index+1;
            break;

          case 49: // daload
            current_state.pop(1);
            current_state.popPointer();
            current_state.push(8);
            targets[0] = current_index+1;
            break;

          case 50: // aaload
            current_state.pop(1);
            current_state.popPointer();
            current_state.push(4);
            targets[0] = current_index+1;
            break;

          case 54: // istore
            current_state.pop(1);
            targets[0] = current_index+2;
            l_subr_locals[(0xFF & bytecode[current_index+1])] = true;
            break;

          case 55: // lstore
            current_state.pop(10);
            targets[0] = current_index+2;
            l_subr_locals[(0xFF & bytecode[current_index+1])] = true;
            l_subr_locals[(0xFF & bytecode[current_index+1])+1] = true;
            break;

          case 56: // fstore
            current_state.pop(2);
            targets[0] = current_index+2;
            l_subr_locals[(0xFF & bytecode[current_index+1])] = true;
            break;

          case 57: // dstore
            current_state.pop(8);
            targets[0] = current_index+2;
            l_subr_locals[(0xFF & bytecode[current_index+1])] = true;
            l_subr_locals[(0xFF & bytecode[current_index+1])+1] = true;
            break;

          case 58: // astore
            {
              // The popped value may be a return address pushed by jsr as well as a reference.
              VMStateType a = current_state.popPointer();
              current_state.setLocal(0xFF & bytecode[current_index+1], a);
              targets[0] = current_index+2;
              // a return address is not a reference
              if (a.type == 3)
                l_subr_locals[(0xFF & bytecode[current_index+1])] = true;
              else
                r_subr_locals[(0xFF & bytecode[current_index+1])] = true;
            }
            break;

          case 62: local_index++; // istore_3
          case 61: local_index++; // istore_2
          case 60: local_index++; // istore_1
          case 59:                // istore_0
            current_state.pop(1);
            targets[0] = current_index+1;
            l_subr_locals[local_index] = true;
            break;

          case 66: local_index++; // lstore_3
          case 65: local_index++; // lstore_2
          case 64: local_index++; // lstore_1
          case 63:                // lstore_0
            current_state.pop(10);
            targets[0] = current_index+1;
            l_subr_locals[local_index] = true;
            l_subr_locals[local_index+1] = true;
            break;

          case 70: local_index++; // fstore_3
          case 69: local_index++; // fstore_2
          case 68: local_index++; // fstore_1
          case 67:                // fstore_0
            current_state.pop(2);
            targets[0] = current_index+1;
            l_subr_locals[local_index] = true;
            break;

          case 74: local_index++; // dstore_3
          case 73: local_index++; // dstore_2
          case 72: local_index++; // dstore_1
          case 71:                // dstore_0
            current_state.pop(8);
            targets[0] = current_index+1;
            l_subr_locals[local_index] = true;
            l_subr_locals[local_index+1] = true;
            break;

          case 78: local_index++; // astore_3
          case 77: local_index++; // astore_2
          case 76: local_index++; // astore_1
          case 75:                // astore_0
            {
              // The _0 to _3 astore forms pop a pointer, store it, and flag the slot by the same
              // return-address rule as astore.
              VMStateType a = current_state.popPointer();
              targets[0] = current_index+1;
              r_subr_locals[local_index] = true;
              current_state.setLocal(local_index, a);
              if (a.type == 3)
                l_subr_locals[local_index] = true;
              else
                r_subr_locals[local_index] = true;
            }
            break;

          // The stores pop the value, then the int index, then the array reference. The value type
          // depends on the opcode.
          case 79: // iastore
          case 84: // bastore
          case 85: // castore
          case 86: // sastore
            current_state.pop(1);
            current_state.pop(1);
            current_state.popPointer();
            targets[0] = current_index+1;
            break;

          case 80: // lastore
            current_state.pop(10);
            current_state.pop(1);
            current_state.popPointer();
            targets[0] = current_index+1;
            break;

          case 81: // fastore
            current_state.pop(2);
            current_state.pop(1);
            current_state.popPointer();
            targets[0] = current_index+1;
            break;

          case 82: // dastore
            current_state.pop(8);
            current_state.pop(1);
            current_state.popPointer();
            targets[0] = current_index+1;
            break;

          // For aastore the stored value is itself a reference, so a pointer is popped both first
          // and last.
          case 83: // aastore
            current_state.popPointer();
            current_state.pop(1);
            current_state.popPointer();
            targets[0] = current_index+1;
            break;

          case 87: // pop
            // pop1 and pop2 remove the top value without naming a type.
            current_state.pop1();
            targets[0] = current_index+1;
            break;

          case 88: // pop2
            current_state.pop2();
            targets[0] = current_index+1;
            break;

          case 89: // dup
            {
              // Pops and re-pushes the same VMStateType object twice, so both stack entries share
              // one type instance.
              VMStateType vmt = current_state.pop1();
              current_state.push(vmt);
              current_state.push(vmt);
              targets[0] = current_index+1;
            }
            break;

          case 90: // dup_x1
            {
              VMStateType a = current_state.pop1();
              VMStateType b = current_state.pop1();
              current_state.push(a);
              current_state.push(b);
              current_state.push(a);
              targets[0] = current_index+1;
            }
            break;

          case 91: // dup_x2
            {
              // The raw operations work on single stack slots. For a stack ending c b a, the
              // result ends a c b a.
              VMStateType a = current_state.rawPop();
              VMStateType b = current_state.rawPop();
              VMStateType c = current_state.rawPop();
              current_state.rawPush(a);
              current_state.rawPush(c);
              current_state.rawPush(b);
              current_state.rawPush(a);
              targets[0] = current_index+1;
            }
            break;

          case 92: // dup2
            {
              // Duplicates the top two raw slots, so a stack ending b a becomes b a b a.
              VMStateType a = current_state.rawPop();
              VMStateType b = current_state.rawPop();
              current_state.rawPush(b);
              current_state.rawPush(a);
              current_state.rawPush(b);
              current_state.rawPush(a);
              targets[0] = current_index+1;
            }
            break;

          case 93: // dup2_x1
            {
              // A stack ending c b a becomes b a c b a, with the top pair copied below the third
              // slot.
              VMStateType a = current_state.rawPop();
              VMStateType b = current_state.rawPop();
              VMStateType c = current_state.rawPop();
              current_state.rawPush(b);
              current_state.rawPush(a);
              current_state.rawPush(c);
              current_state.rawPush(b);
              current_state.rawPush(a);
              targets[0] = current_index+1;
            }
            break;

          case 94: // dup2_x2
            {
              // A stack ending d c b a becomes b a d c b a, with the top pair copied below the
              // next two slots.
              VMStateType a = current_state.rawPop();
              VMStateType b = current_state.rawPop();
              VMStateType c = current_state.rawPop();
              VMStateType d = current_state.rawPop();
              current_state.rawPush(b);
              current_state.rawPush(a);
              current_state.rawPush(d);
              current_state.rawPush(c);
              current_state.rawPush(b);
              current_state.rawPush(a);
              targets[0] = current_index+1;
            }
            break;

          case 95: // swap
            {
              // Exchanges the top two values using pop1, so each value is taken as one unit.
              VMStateType vmt = current_state.pop1();
              VMStateType vmt2 = current_state.pop1();
              current_state.push(vmt);
              current_state.push(vmt2);
              targets[0] = current_index+1;
            }
            break;

          // Binary int operations pop one extra operand, then share the unary path, which pops one
          // more and pushes the result. The long, float and double groups below follow the same
          // pattern.
          case 96:  // iadd
          case 100: // isub
          case 104: // imul
          case 108: // idiv
          case 112: // irem
            current_state.pop(1);
            /* FALL THROUGH */
          case 116: // ineg
            current_state.pop(1);
            current_state.push(1);
            targets[0] = current_index+1;
            break;

          case 97:  // ladd
          case 101: // lsub
          case 105: // lmul
          case 109: // ldiv
          case 113: // lrem
            current_state.pop(10);
            /* FALL THROUGH */
          case 117: // lneg
            current_state.pop(10);
            current_state.push(10);
            targets[0] = current_index+1;
            break;

          case 98:  // fadd
          case 102: // fsub
          case 106: // fmul
          case 110: // fdiv
          case 114: // frem
            current_state.pop(2);
            /* FALL THROUGH */
          case 118: // fneg
            current_state.pop(2);
            current_state.push(2);
            targets[0] = current_index+1;
            break;

          case 99:  // dadd
          case 103: // dsub
          case 107: // dmul
          case 111: // ddiv
          case 115: // drem
            current_state.pop(8);
            /* FALL THROUGH */
          case 119: // dneg
            current_state.pop(8);
            current_state.push(8);
            targets[0] = current_index+1;
            break;

          // Shifts and bitwise int operations take two ints and leave one int.
          case 120: // ishl
          case 122: // ishr
          case 124: // iushr
          case 126: // iand
          case 128: // ior
          case 130: // ixor
            current_state.pop(1);
            current_state.pop(1);
            current_state.push(1);
            targets[0] = current_index+1;
            break;

          // For long shifts the int shift count is on top of the stack, so it is popped before the
          // long value.
          case 121: // lshl
          case 123: // lshr
          case 125: // lushr
            current_state.pop(1);
            current_state.pop(10);
            current_state.push(10);
            targets[0] = current_index+1;
            break;

          case 127: // land
          case 129: // lor
          case 131: // lxor
            current_state.pop(10);
            current_state.pop(10);
            current_state.push(10);
            targets[0] = current_index+1;
            break;

          // iinc changes only a local, not the stack. It is three bytes: opcode, slot and signed
          // constant.
          case 132: // iinc
            targets[0] = current_index+3;
            l_subr_locals[(0xFF & bytecode[current_index+1])] = true;
            break;

          case 133: // i2l
            current_state.pop(1);
            current_state.push(10);
            targets[0] = current_index+1;
            break;

          case 134: // i2f
            current_state.pop(1);
            current_state.push(2);
            targets[0] = current_index+1;
            break;

          case 135: // i2d
            current_state.pop(1);
            current_state.push(8);
            targets[0] = current_index+1;
            break;

          case 136: // l2i
            current_state.pop(10);
            current_state.push(1);
            targets[0] = current_index+1;
            break;

          case 137: // l2f
            current_state.pop(10);
            current_state.push(2);
            targets[0] = current_index+1;
            break;

          case 138: // l2d
            current_state.pop(10);
            current_state.push(8);
            targets[0] = current_index+1;
            break;

          case 139: // f2i
            current_state.pop(2);
            current_state.push(1);
            targets[0] = current_index+1;
            break;

          case 140: // f2l
            current_state.pop(2);
            current_state.push(10);
            targets[0] = current_index+1;
            break;

          case 141: // f2d
            current_state.pop(2);
            current_state.push(8);
            targets[0] = current_index+1;
            break;

          case 142: // d2i
            current_state.pop(8);
            current_state.push(1);
            targets[0] = current_index+1;
            break;

          case 143: // d2l
            current_state.pop(8);
            current_state.push(10);
            targets[0] = current_index+1;
            break;

          case 144: // d2f
            current_state.pop(8);
            current_state.push(2);
            targets[0] = current_index+1;
            break;

          case 145: // i2b
          case 146: // i2c
          case 147: // i2s
            current_state.pop(1);
            current_state.push(1);
            targets[0] = current_index+1;
            break;

          case 148: // lcmp
            current_state.pop(10);
            current_state.pop(10);
            current_state.push(1);
            targets[0] = current_index+1;
            break;

          case 149: // fcmpl
          case 150: // fcmpg
            current_state.pop(2);
            current_state.pop(2);
            current_state.push(1);
            targets[0] = current_index+1;
            break;

          case 151: // dcmpl
          case 152: // dcmpg
            current_state.pop(8);
            current_state.pop(8);
            current_state.push(1);
            targets[0] = current_index+1;
            break;

          case 159: // if_icmpeq
          case 160: // if_icmpne
          case 161: // if_icmplt
          case 162: // if_icmpge
          case 163: // if_icmpgt
          case 164: // if_icmple
            // The two-operand int compares pop one extra int, then share the single-operand path.
            current_state.pop(1);
            /* FALL THROUGH */
          case 153: // ifeq
          case 154: // ifne
          case 155: // iflt
          case 156: // ifge
          case 157: // ifgt
          case 158: // ifle
            // Conditional branches have two successors: the branch target first and the next
            // instruction second.
            targets = new int[2];
            // The offset is a signed 16-bit value relative to the opcode. For example, bytes 0xFF
            // 0xFC give -4, so a branch at 20 targets 16.
            targets[0] = current_index + (short)(((0xFF & bytecode[current_index+1])<<8) | (0xFF & bytecode[current_index+2]));
            targets[1] = current_index + 3;
            current_state.pop(1);
            break;

          case 165: // if_acmpeq
          case 166: // if_acmpne
            // if_acmpeq and if_acmpne pop two references and branch with the same two-successor
            // layout.
            targets = new int[2];
            targets[0] = current_index + (short)(((0xFF & bytecode[current_index+1])<<8) | (0xFF & bytecode[current_index+2]));
            targets[1] = current_index + 3;
            current_state.popPointer();
            current_state.popPointer();
            break;

          case 167: // goto
            // goto has one successor, its signed 16-bit target. The instruction after it is not a
            // successor.
            targets[0] = current_index+(short)(((0xFF & bytecode[current_index+1])<<8) | (0xFF & bytecode[current_index+2]));
            // The offset after the goto is marked with a stateless placeholder. It gets a state
            // and is queued only if some other instruction targets it.
            if (pia.length > current_index+3 && pia[current_index+3] == null)
            {
              ProcessedInstruction noreachable_instruction = new ProcessedInstruction();
              noreachable_instruction.index = current_index+3;
              pia[current_index+3] = noreachable_instruction;
            }
            break;

          case 168: // jsr
          case 201: // jsr_w
            {
              // jsr_w has a four-byte offset and a five-byte length. jsr has a signed two-byte
              // offset and a three-byte length.
              boolean is_jsr_w = (((short)(bytecode[current_index] & 0x0FF)) == 201);
              int subr_addr;
              if (is_jsr_w)
              {
                // The four bytes form a 32-bit big-endian offset from the jsr_w opcode.
                subr_addr = current_index + (
                  ((0xFF & bytecode[current_index+1])<<24)
                  | ((0xFF & bytecode[current_index+2])<<16)
                  | ((0xFF & bytecode[current_index+3])<<8)
                  | (0xFF & bytecode[current_index+4]));
              }
              else
                subr_addr = current_index +
                  (short)(((0xFF & bytecode[current_index+1])<<8) | (0xFF & bytecode[current_index+2]));

              // A subroutine entry that already has a state was walked before, so it is not walked
              // again. Its recorded return state is reused instead.
              if (pia[subr_addr] != null && pia[subr_addr].current_state != null)
              {
                // If the subroutine returned, the caller continues from a copy of its ret state.
                // Any local the subroutine left null takes the caller's value. If no return state
                // is recorded, for example a jsr reached again while the subroutine is still being
                // walked, the state becomes null and this jsr gets no successor.
                if (pia[subr_addr].subr_ret_state != null)
                {
                  /* merge return states */
                  VMState state_to_push = new VMState(pia[subr_addr].subr_ret_state, false);

                  VMStateType[] dest = state_to_push.local_variables;
                  VMStateType[] temp = current_state.local_variables;
                  for (int x = 0; x < temp.length; x++)
                  {
                    if (dest[x] == null)
                      dest[x] = temp[x];
                  }
                  current_state = state_to_push;
                }
                else
                  current_state = null;
              }
              else
              {
                // On the first jsr to this address, the entry gets the caller's state plus a
                // return address (type 3) on the stack, then the subroutine is walked by a
                // recursive call. Any placeholder already at that offset is replaced.
                ProcessedInstruction subr_instr = new ProcessedInstruction();
                subr_instr.current_state = new VMState(current_state, false);
                subr_instr.current_state.push(3);
                subr_instr.index = subr_addr;
                pia[subr_instr.index] = subr_instr;

                // The recursive call returns the state at the subroutine's ret, or null if the
                // walk found no ret.
                current_state = generatePIA(pc, method, subr_addr, pia, locals, fixups);
                // The ret state is stored on the entry so that later jsr instructions to the same
                // address can reuse it.
                subr_instr.subr_ret_state = current_state;
              }

              // Without a ret state the code after the jsr is not reached through this path, so
              // the instruction has no successors.
              if (current_state == null)
              {
                targets = NO_TARGETS;
                break;
              }

              // Execution resumes after the jsr: three bytes on for jsr, five for jsr_w.
              targets[0] = current_index + (is_jsr_w ? 5 : 3);
            }
            break;

          case 169: // ret
            // In the top-level walk there is no subroutine to return from. This VerifyError is
            // reported as ClassFormatError with its message.
            if (start_index == 0)
              throw new VerifyError("RET outside of subroutine");

            l_subr_locals[(0xFF & bytecode[current_index+1])] = true;
            // The state at ret becomes the subroutine's result. targets stays {0}, so ret adds no
            // successor.
            end_state = current_state;
            break;

          case 170: // tableswitch
            {
              // Operands start at the next four-byte boundary counted from the start of the
              // bytecode. The opcode offset is kept, because every jump offset is relative to it.
              int instruction_offset = current_index;
              current_index++;
              // Pads to a multiple of four. An opcode at 5 gives current_index 6 and (4-2)%4 = 2,
              // so the operands start at 8; an opcode at 3 gives 4 and padding 0.
              int pos = current_index + (4-(current_index%4))%4;

              int v1, v2, v3, v4;
              v1 = bytecode[pos++] & 0xFF;
              v2 = bytecode[pos++] & 0xFF;
              v3 = bytecode[pos++] & 0xFF;
              v4 = bytecode[pos++] & 0xFF;
              // Each operand is a signed 32-bit big-endian value built from four unsigned bytes.
              int default_offset = (v1<<24) | (v2<<16) | (v3<<8) | v4;

              v1 = bytecode[pos++] & 0xFF;
              v2 = bytecode[pos++] & 0xFF;
              v3 = bytecode[pos++] & 0xFF;
              v4 = bytecode[pos++] & 0xFF;
              int lowbyte = (v1<<24) | (v2<<16) | (v3<<8) | v4;

              v1 = bytecode[pos++] & 0xFF;
              v2 = bytecode[pos++] & 0xFF;
              v3 = bytecode[pos++] & 0xFF;
              v4 = bytecode[pos++] & 0xFF;
              int highbyte = (v1<<24) | (v2<<16) | (v3<<8) | v4;

              // The default plus one entry for each value from low to high inclusive. With low 1
              // and high 3, s_size is 4 and the array holds the default and three case targets.
              int s_size = highbyte - lowbyte + 2;
              targets = new int[s_size];
              targets[0] = instruction_offset + default_offset;

              for (int x = 1; x < s_size; x++)
              {
                v1 = bytecode[pos++] & 0xFF;
                v2 = bytecode[pos++] & 0xFF;
                v3 = bytecode[pos++] & 0xFF;
                v4 = bytecode[pos++] & 0xFF;
                // Each case target is its offset added to the opcode position, like the default.
                targets[x] = ((v1<<24) | (v2<<16) | (v3<<8) | v4) + instruction_offset;
              }
              // The switch consumes the int key on the stack.
              current_state.pop(1);
            }
            break;

          case 171: // lookupswitch
            {
              int instruction_offset = current_index;
              current_index++;
              // lookupswitch uses the same four-byte alignment as tableswitch.
              int pos = current_index + (4-(current_index%4))%4;

              int v1, v2, v3, v4;
              v1 = bytecode[pos++] & 0xFF;
              v2 = bytecode[pos++] & 0xFF;
              v3 = bytecode[pos++] & 0xFF;
              v4 = bytecode[pos++] & 0xFF;
              int default_offset = (v1<<24) | (v2<<16) | (v3<<8) | v4;

              v1 = bytecode[pos++] & 0xFF;
              v2 = bytecode[pos++] & 0xFF;
              v3 = bytecode[pos++] & 0xFF;
              v4 = bytecode[pos++] & 0xFF;
              // The pair count read here plus one slot for the default. A count of 0 leaves only
              // the default target.
              int s_size = ((v1<<24) | (v2<<16) | (v3<<8) | v4) + 1;

              targets = new int[s_size];
              targets[0] = default_offset + instruction_offset;

              for (int x = 1; x < s_size; x++)
              {
                // skip the match value
                pos += 4;
                v1 = bytecode[pos++] & 0xFF;
                v2 = bytecode[pos++] & 0xFF;
                v3 = bytecode[pos++] & 0xFF;
                v4 = bytecode[pos++] & 0xFF;
                targets[x] = instruction_offset + ((v1<<24) | (v2<<16) | (v3<<8) | v4);
              }
              // The switch consumes the int key on the stack.
              current_state.pop(1);
            }
            break;

          case 172: // ireturn
            // Each return pops the value of its type, has no successors, and records its state as
            // the method result. The last one processed wins.
            current_state.pop(1);
            targets = NO_TARGETS;
            rv_state = current_state;
            break;

          case 173: // lreturn
            current_state.pop(10);
            targets = NO_TARGETS;
            rv_state = current_state;
            break;

          case 174: // freturn
            current_state.pop(2);
            targets = NO_TARGETS;
            rv_state = current_state;
            break;

          case 175: // dreturn
            current_state.pop(8);
            targets = NO_TARGETS;
            rv_state = current_state;
            break;

          case 176: // areturn
            current_state.popPointer();
            targets = NO_TARGETS;
            rv_state = current_state;
            break;

          // A void return has nothing to pop, but its state is still recorded as the result.
          case 177: // return
            targets = NO_TARGETS;
            rv_state = current_state;
            break;

          case 180: // getfield
            // getfield first pops the object reference, then shares getstatic's field handling.
            current_state.popPointer();
            /* FALL THROUGH */
          case 178: // getstatic
            {
              // Two-byte constant-pool index. The entry must carry tag 9, which marks a field
              // reference in the class file format.
              int cp_index = ((0xFF & bytecode[current_index+1])<<8) | (0xFF & bytecode[current_index+2]);
              if ((orig_type_pool[cp_index] & 0xFF) != 9)
                throw new VerifyError("Invalid index into the constant pool");

              Object o = p_constants[cpmap[cp_index]];
              boolean assertion_removed = false;
              if (o instanceof ConstantPoolData)
                o = ((ConstantPoolData)o).resolve(pc, cl.getLinker().isEager());

              String s;
              // An entry that is still unresolved arrives as a String. The descriptor is the text
              // after its last ':', and the original opcode is saved on the instruction.
              if (o instanceof String)
              {
                String s1 = (String)o;
                s = s1.substring(s1.lastIndexOf(':')+1);
                current_instr.original_bytecode = bytecode[current_index];
              }
              else
              {
                // A resolved field can trigger the assertion rewrite. All of these must hold: the
                // field is synthetic, is declared by this class, and has "assert" in its name. The
                // method name must not start with "<c", and the next opcode must be ifne (154).
                // Assertions must be off in the linker, or pc.state must equal 9 and the linker's
                // assertion value for the field must be true.
                Field f = (Field)o;
                s = f.typeName;

                /* Remove javac produced assertion checks (field test followed
                   by ifne) when assertions are disabled */
                if (f.isSynthetic()
                    && f.perc_class == pc
                    && f.getName().indexOf("assert") != -1
                    && !method.getMethodName().startsWith("<c")
                    && (bytecode[current_index+3] & 0xFF) == 154
                    && (cl.getLinker().assertionsOff()
                        || pc.state == 9 && cl.getLinker().getAssertionValue(f)))
                {
                  // The branch target of the ifne, whose signed offset is taken from the opcode at
                  // current_index+3.
                  int target_instruction = current_index+3 +
                    (((0xFF & bytecode[current_index+4])<<8)
                     | (0xFF & bytecode[current_index+5]));

                  // Searches from just after the ifne for the athrow that ends the
                  // assertion-failure code. -1 means none was found, and the instruction is then
                  // treated as a normal field read.
                  int exit_point = findInstruction(bytecode, current_index+6, (short)191 /* athrow */);

                  if (exit_point != -1)
                  {
                    // make all opcodes inbetween nops
                    for (int x = current_index; x <= exit_point; x++)
                      bytecode[x] = 0;

                    // Opcode 0 is nop, so the whole range from the field read through the athrow
                    // is blanked, and the walk resumes just after the athrow.
                    targets[0] = exit_point+1;
                    assertion_removed = true;

                    // When the ifne target is not the instruction right after the athrow, a goto
                    // is written over the nops to reach it.
                    if (target_instruction != exit_point+1)
                    {
                      // redirect to the branch target with a goto
                      bytecode[current_index] = -89;
                      bytecode[current_index+1] = (byte) (((target_instruction - current_index)>>8) & 0xFF);
                      bytecode[current_index+2] = (byte) ((target_instruction - current_index) & 0xFF);
                      targets[0] = target_instruction;
                    }
                  }
                }
              }

              // Field references go through the same deduplication as ldc constants, whether
              // resolved or still a String.
              int type_index = fixups.get(o);
              if (type_index == -1)
                fixups.put(o, cpmap[cp_index]);
              else
                cpmap[cp_index] = (char) type_index;

              // A removed assertion pushes nothing, because its ifne was blanked too. The stack
              // going to the target is the one after any getfield reference pop.
              if (!assertion_removed)
              {
                current_state.push(getParameter(pc, s, cl, false));
                targets[0] = current_index+3;
              }
            }
            break;

          case 181: // putfield
            // alt_form marks putfield, so that after the value is popped the object reference is
            // popped too.
            alt_form = true;
            /* FALL THROUGH */
          case 179: // putstatic
            {
              // Same tag-9 check and String-or-Field handling as the field reads.
              int cp_index = ((0xFF & bytecode[current_index+1])<<8) | (0xFF & bytecode[current_index+2]);
              if ((orig_type_pool[cp_index] & 0xFF) != 9)
                throw new VerifyError("Invalid index into the constant pool");

              Object o = p_constants[cpmap[cp_index]];

              if (o instanceof ConstantPoolData)
                o = ((ConstantPoolData)o).resolve(pc, cl.getLinker().isEager());

              String s2;
              if (o instanceof String)
              {
                String s1 = (String)o;
                s2 = s1.substring(s1.lastIndexOf(':')+1);
                current_instr.original_bytecode = bytecode[current_index];
              }
              else
                s2 = ((Field)o).typeName;

              int type_index = fixups.get(o);
              if (type_index == -1)
                fixups.put(o, cpmap[cp_index]);
              else
                cpmap[cp_index] = (char) type_index;

              // Pops the value in the form of the field's descriptor type. cstate is false, so no
              // class-typed state type is built.
              current_state.pop(getParameter(pc, s2, cl, false));
              if (alt_form)
              {
                current_state.popPointer();
                alt_form = false;
              }

              targets[0] = current_index+3;
            }
            break;

          case 182: // invokevirtual
          case 183: // invokespecial
          case 184: // invokestatic
          case 185: // invokeinterface
            {
              int cp_index = ((0xFF & bytecode[current_index+1])<<8) | (0xFF & bytecode[current_index+2]);
              // invokeinterface needs tag 11 and is five bytes long. The other invokes need tag 10
              // and are three bytes long. These are the method and interface-method reference tags
              // of the class file format.
              if ((short)(bytecode[current_index] & 0x0FF) != 185)
              {
                if ((orig_type_pool[cp_index] & 0xFF) != 10)
                  throw new VerifyError("Invalid reference into constant pool");
                targets[0] = current_index+3;
              }
              else
              {
                if ((orig_type_pool[cp_index] & 0xFF) != 11)
                  throw new VerifyError("Invalid reference into constant pool");
                targets[0] = current_index+5;
              }

              // The entry is resolved and deduplicated before its descriptor is read.
              Object o = p_constants[cpmap[cp_index]];

              if (o instanceof ConstantPoolData)
                o = ((ConstantPoolData)o).resolve(pc, cl.getLinker().isEager());

              int type_index = fixups.get(o);
              if (type_index == -1)
                fixups.put(o, cpmap[cp_index]);
              else
                cpmap[cp_index] = (char) type_index;

              String s2;
              // An unresolved entry is a String, and the text after its last '.' is parsed as the
              // method descriptor. The original opcode is saved on the instruction.
              if (o instanceof String)
              {
                String s1 = o.toString();
                s2 = s1.substring(s1.lastIndexOf('.')+1);
                current_instr.original_bytecode = bytecode[current_index];
              }
              else
                s2 = ((Method)o).name;

              // pop the arguments, push the return value
              VMStateType[] types = getParameterArray(pc, s2, cl, false);
              // The array ends with the return type, so arguments are popped from the last
              // parameter down to the first, matching the stack order, where the last argument is
              // on top.
              for (int x = types.length-2; x >= 0; x--)
                current_state.pop(types[x]);

              // Every invoke except invokestatic (184) also pops the receiver reference.
              if ((short)(bytecode[current_index] & 0x0FF) != 184)
                current_state.popPointer();

              // Pushes the return type, which is the last element of the array. For a void method
              // that element is type 0.
              current_state.push(types[types.length-1]);
            }
            break;

          // These opcodes are treated as one-byte instructions with no stack effect.
          case 186:
          case 202:
          case 254:
          case 255:
            targets[0] = current_index+1;
            break;

          case 187: // new
            {
              int cp_index = ((0xFF & bytecode[current_index+1])<<8) | (0xFF & bytecode[current_index+2]);
              // new pushes a plain reference, then records the class constant in fixups.
              current_state.push(4);

              Object o = p_constants[cpmap[cp_index]];

              if (o instanceof ConstantPoolData)
                o = ((ConstantPoolData)o).resolve(pc, cl.getLinker().isEager());

              // The put here is unconditional and overwrites any earlier slot for the same object,
              // unlike the get-then-put pattern used for ldc and field and method references.
              // anewarray, checkcast, instanceof and multianewarray do the same.
              fixups.put(o, cpmap[cp_index]);
              targets[0] = current_index + 3;
            }
            break;

          case 188: // newarray
            {
              // The atype byte follows the standard newarray codes, mapped here to descriptor
              // letters.
              byte atype = bytecode[current_index+1];
              // 'X' marks an atype outside 4 to 11. Such an array is pushed as a plain reference
              // instead of a class-typed one.
              int element_type = 'X';
              switch (atype)
              {
                case 4: element_type = 'Z'; break;
                case 5: element_type = 'C'; break;
                case 6: element_type = 'F'; break;
                case 7: element_type = 'D'; break;
                case 8: element_type = 'B'; break;
                case 9: element_type = 'S'; break;
                case 10: element_type = 'I'; break;
                case 11: element_type = 'J'; break;
                default: break;
              }

              current_state.pop(1);

              if (element_type != 'X')
              {
                // Builds a one-dimension descriptor such as "[I" and pushes a state type carrying
                // the array class that the linker returns.
                String s2 = new StringBuffer(2).append('[').append((char)element_type).toString();
                current_state.push(new VMStateType(cl.getLinker().createArray(cl, s2)));
              }
              else
                current_state.push(4);
              targets[0] = current_index + 2;
            }
            break;

          case 189: // anewarray
            {
              int cp_index = ((0xFF & bytecode[current_index+1])<<8) | (0xFF & bytecode[current_index+2]);

              Object o = p_constants[cpmap[cp_index]];

              if (o instanceof ConstantPoolData)
                o = ((ConstantPoolData)o).resolve(pc, cl.getLinker().isEager());

              // anewarray pops the int length and pushes a plain reference. The element class is
              // recorded in fixups.
              fixups.put(o, cpmap[cp_index]);
              current_state.pop(1);
              current_state.push(4);
              targets[0] = current_index+3;
            }
            break;

          case 190: // arraylength
            // arraylength pops a value of type 4 and pushes the int length.
            current_state.pop(4);
            current_state.push(1);
            targets[0] = current_index+1;
            break;

          case 191: // athrow
            {
              // athrow keeps only the thrown reference on the stack and clears everything beneath
              // it.
              VMStateType vmt = current_state.popPointer();
              current_state.clearStack();
              current_state.push(vmt);

              // The following offset gets a stateless placeholder, as after goto.
              int n = current_index+1;
              if (n < pia.length && pia[n] == null)
              {
                ProcessedInstruction orphan_instruction = new ProcessedInstruction();
                orphan_instruction.index = n;
                pia[n] = orphan_instruction;
              }
              // An athrow also counts as a method exit, so its state may become the result.
              // targets stays {0}, so no successor is added.
              rv_state = current_state;
            }
            break;

          case 192: // checkcast
            {
              int cp_index = ((0xFF & bytecode[current_index+1])<<8) | (0xFF & bytecode[current_index+2]);
              // checkcast replaces the reference with a plain reference after checking for tag 7,
              // the class-reference tag.
              current_state.popPointer();
              if ((orig_type_pool[cp_index] & 0xFF) != 7)
                throw new VerifyError("Invalid index into constantpool");
              current_state.push(4);

              Object o = p_constants[cpmap[cp_index]];

              if (o instanceof ConstantPoolData)
                o = ((ConstantPoolData)o).resolve(pc, cl.getLinker().isEager());

              fixups.put(o, cpmap[cp_index]);
              targets[0] = current_index+3;
            }
            break;

          case 193: // instanceof
            {
              int cp_index = ((0xFF & bytecode[current_index+1])<<8) | (0xFF & bytecode[current_index+2]);
              // instanceof pops the reference, checks for tag 7, and pushes an int result.
              current_state.popPointer();
              if ((orig_type_pool[cp_index] & 0xFF) != 7)
                throw new VerifyError("Invalid index into constantpool");

              Object o = p_constants[cpmap[cp_index]];

              if (o instanceof ConstantPoolData)
                o = ((ConstantPoolData)o).resolve(pc, cl.getLinker().isEager());

              fixups.put(o, cpmap[cp_index]);
              current_state.push(1);
              targets[0] = current_index+3;
            }
            break;

          case 194: // monitorenter
          case 195: // monitorexit
            // monitorenter and monitorexit each consume one reference.
            current_state.popPointer();
            targets[0] = current_index+1;
            break;

          case 196: // wide
            {
              // current_index now points at the opcode being widened, and the next two bytes hold
              // a 16-bit local index. Most wide forms are four bytes in total.
              current_index++;

              int index = (0xFF & bytecode[current_index+1])<<8 | (0xFF & bytecode[current_index+2]);

              switch ((short)(bytecode[current_index] & 0xFF))
              {
                case 21: // iload
                  current_state.push(1);
                  targets[0] = current_index+3;
                  l_subr_locals[index] = true;
                  break;

                case 22: // lload
                  current_state.push(10);
                  targets[0] = current_index+3;
                  l_subr_locals[index] = true;
                  l_subr_locals[index+1] = true;
                  break;

                case 23: // fload
                  current_state.push(2);
                  targets[0] = current_index+3;
                  l_subr_locals[index] = true;
                  break;

                case 24: // dload
                  current_state.push(8);
                  targets[0] = current_index+3;
                  l_subr_locals[index] = true;
                  l_subr_locals[index+1] = true;
                  break;

                case 25: // aload
                  current_state.push(current_state.getLocal(index, 4));
                  targets[0] = current_index+3;
                  r_subr_locals[index] = true;
                  break;

                case 54: // istore
                case 56: // fstore
                  {
                    // A wide istore or fstore flags the slot by the type actually popped rather
                    // than by the opcode.
                    VMStateType vmt = current_state.pop1();
                    targets[0] = current_index+3;
                    if (vmt.type == 4)
                      r_subr_locals[index] = true;
                    else
                      l_subr_locals[index] = true;
                  }
                  break;

                case 55: // lstore
                case 57: // dstore
                  // A wide lstore or dstore pops a two-slot value and marks both local slots.
                  current_state.pop2();
                  targets[0] = current_index+3;
                  l_subr_locals[index] = true;
                  l_subr_locals[index+1] = true;
                  break;

                case 58: // astore
                  {
                    VMStateType vmt = current_state.popPointer();
                    current_state.setLocal(index, vmt);
                    targets[0] = current_index+3;
                    if (vmt.type == 4)
                      r_subr_locals[index] = true;
                    else
                      l_subr_locals[index] = true;
                  }
                  break;

                case 132: // iinc
                  // A wide iinc adds a two-byte constant, making six bytes in total.
                  targets[0] = current_index+5;
                  l_subr_locals[index] = true;
                  break;

                case 169: // ret
                  // A wide ret sets the subroutine result like ret. Unlike ret, it is not rejected
                  // when found in the top-level walk.
                  l_subr_locals[index] = true;
                  end_state = current_state;
                  break;

                default:
                  // Only load, store, iinc and ret can be widened. Any other opcode here is
                  // rejected.
                  throw new VerifyError();
              }
            }
            break;

          case 197: // multianewarray
            {
              int cp_index = ((0xFF & bytecode[current_index+1])<<8) | (0xFF & bytecode[current_index+2]);
              // The dimension count is one unsigned byte, and one int length is popped for each
              // dimension before a reference is pushed.
              int num_dim = 0xFF & bytecode[current_index+3];

              Object o = p_constants[cpmap[cp_index]];

              if (o instanceof ConstantPoolData)
                o = ((ConstantPoolData)o).resolve(pc, cl.getLinker().isEager());

              fixups.put(o, cpmap[cp_index]);

              for (int x = 0; x < num_dim; x++)
                current_state.pop(1);

              current_state.push(4);
              targets[0] = current_index+4;
            }
            break;

          case 198: // ifnull
          case 199: // ifnonnull
            {
              // Here the fall-through successor is listed first and the branch target second, the
              // reverse of the other conditional branches.
              short offset = (short)(((0xFF & bytecode[current_index+1])<<8) | (0xFF & bytecode[current_index+2]));
              current_state.popPointer();
              targets = new int[2];
              targets[0] = current_index + 3;
              targets[1] = current_index + offset;
            }
            break;

          case 200: // goto_w
            // The 32-bit offset is relative to the opcode. The five-byte instruction's follower
            // gets a placeholder, as after goto.
            targets[0] = current_index + (
                ((0xFF & bytecode[current_index+1])<<24)
                | ((0xFF & bytecode[current_index+2])<<16)
                | ((0xFF & bytecode[current_index+3])<<8)
                | (0xFF & bytecode[current_index+4]));
            if (pia.length > current_index+5 && pia[current_index+5] == null)
            {
              ProcessedInstruction noreachable_instruction = new ProcessedInstruction();
              noreachable_instruction.index = current_index+5;
              pia[current_index+5] = noreachable_instruction;
            }
            break;

          default:
            // Unknown opcodes are rejected, and the error reaches callers as ClassFormatError.
            throw new VerifyError();
        }

        // set new state to related instructions.
        for (int x = 0; x < targets.length; x++)
        {
          // A negative target passes this bound check but fails at pia[a], and the
          // IndexOutOfBoundsException becomes ClassFormatError. A target at or past the end is
          // skipped.
          int a = targets[x];
          if (a < pia.length)
          {
            // An unseen offset gets a new entry with this state and is queued. The same state
            // object may be handed to several targets.
            if (pia[a] == null)
            {
              ProcessedInstruction next_instruction = new ProcessedInstruction();
              next_instruction.current_state = current_state;
              next_instruction.index = a;
              pia[a] = next_instruction;
              pib.insert(next_instruction);
            }
            else if (pia[a].current_state == null)
            {
              // A placeholder left by goto, goto_w or athrow receives its first state here and is
              // queued. An entry that already has a state keeps it, and states are not merged.
              pia[a].current_state = current_state;
              pib.insert(pia[a]);
            }
          }
        }

        // handle try catch blocks: if the instruction is inside the
        // interval, the handler instruction is reachable.
        for (int x = 0; x < exceptions.length; x++)
        {
          // Handler ranges include start_pc and exclude end_pc. The check uses the opcode offset,
          // not the advanced current_index.
          if (exceptions[x].start_pc <= current_instr.index
              && exceptions[x].end_pc > current_instr.index)
          {
            // The handler state is taken from the state after this instruction, so several
            // instructions in a range race to supply it, and the first one processed wins.
            ProcessedInstruction err_instr = pia[exceptions[x].handler_pc];

            if (err_instr == null)
            {
              ProcessedInstruction new_err_instr = new ProcessedInstruction();
              // the handler starts with only the exception object on the stack
              new_err_instr.current_state = new VMState(current_state, false);
              new_err_instr.current_state.clearStack();
              new_err_instr.current_state.push(4);
              new_err_instr.index = exceptions[x].handler_pc;
              pia[new_err_instr.index] = new_err_instr;
              pib.insert(new_err_instr);
            }
            else if (err_instr.current_state == null)
            {
              // A placeholder at a handler offset receives the same one-reference stack state and
              // is queued.
              err_instr.current_state = new VMState(current_state, false);
              err_instr.current_state.clearStack();
              err_instr.current_state.push(4);
              pib.insert(err_instr);
            }
          }
        }
      } // end while: non-empty
    }
    catch (IndexOutOfBoundsException e) {
      // Bad offsets, a bad local or pool index, or truncated operands all surface as index errors
      // and are reported as a class format error.
      throw new ClassFormatError();
    }
    catch (VerifyError e) {
      // VerifyErrors raised above keep their message but reach callers as ClassFormatError.
      throw new ClassFormatError(e.getMessage());
    }
    // A subroutine walk returns the state at its ret. The top-level walk returns the last return
    // or athrow state, which is null if none was reached.
    if (start_index != 0)
      return end_state;
    else
      return rv_state;
  }

  /**
   * Compute the state type of a single field or parameter descriptor.
   */
  private VMStateType getParameter(PercClass p_class, String p, PercLoader cl, boolean cstate)
    throws ClassNotFoundException
  {
    VMStateType arg;
    // Only the first character selects the type, so the rest of the descriptor is read only for
    // class and array types.
    switch (p.charAt(0))
    {
      case 'B':
      case 'C':
      case 'I':
      case 'S':
      case 'Z':
        // All of these descriptor letters share the int state type.
        arg = VMStateType.getVMStateType(1);
        break;

      case 'D':
        arg = VMStateType.getVMStateType(8);
        break;

      case 'F':
        arg = VMStateType.getVMStateType(2);
        break;

      case 'J':
        arg = VMStateType.getVMStateType(10);
        break;

      case 'L':
        {
          // The class name lies between 'L' and the first ';' and is loaded through the PercLoader
          // with the linker's eager flag.
          PercClass p_class2 = cl.loadPercClass(p_class,
            p.substring(1, p.indexOf(';', 1)), cl.getLinker().isEager());

          // With cstate the state type carries the loaded class. Otherwise it is the plain
          // reference code 4.
          if (cstate)
            arg = new VMStateType(p_class2);
          else
            arg = VMStateType.getVMStateType(4);
          break;
        }

      case '[':
        {
          int l = 1;
          PercClass p_class2_ = null;
          while (p.charAt(l) == '[') l++;
          // l is the first position after the leading '[' characters. For "[[I" it is 2, so "[[I"
          // is the substring passed to the linker.
          if (p.charAt(l) == 'L')
          {
            int index = p.indexOf(';', l) + 1;
            cl.getLinker().createArray(cl, p.substring(0, index), false);
          }
          else
            p_class2_ = cl.getLinker().createArray(cl, p.substring(0, l+1));

          // Only primitive-element arrays arrive here with a class. Object-element arrays fall
          // back to the plain reference code.
          if (p_class2_ != null)
            arg = new VMStateType(p_class2_);
          else
            arg = VMStateType.getVMStateType(4);
          break;
        }

      default:
        // The VerifyError carries the offending character and is turned into a ClassFormatError by
        // generatePIA.
        throw new VerifyError("Invalid argument type encountered: " + p.charAt(0));
    }
    return arg;
  }

  /**
   * Generate the state types for the parameters of a method descriptor,
   * followed by the state type of its return value.
   */
  private VMStateType[] getParameterArray(PercClass p_class, String p, PercLoader cl, boolean cstate)
    throws ClassNotFoundException
  {
    VMStateType[] retval = null;
    Vector vec = new Vector();
    // Scanning starts after '(' and runs to the end of the string, so the return type is appended
    // after the parameters. For "(IJ[Ljava/lang/String;)V" the types are 1, 10, 4, 0.
    int start_index = p.indexOf('(')+1;

    int size = p.length();

    while (start_index < size)
    {
      switch (p.charAt(start_index))
      {
        // The closing parenthesis is skipped rather than ending the scan, which is why the return
        // type becomes the last element.
        case ')':
          start_index++;
          continue;

        case 'B':
        case 'C':
        case 'I':
        case 'S':
        case 'Z':
          // Each primitive letter adds one element, even though long and double take two slots.
          vec.addElement(VMStateType.getVMStateType(1));
          start_index++;
          continue;

        case 'D':
          vec.addElement(VMStateType.getVMStateType(8));
          start_index++;
          continue;

        case 'F':
          vec.addElement(VMStateType.getVMStateType(2));
          start_index++;
          continue;

        case 'J':
          vec.addElement(VMStateType.getVMStateType(10));
          start_index++;
          continue;

        case 'L':
          {
            // The class name runs from after 'L' to the next ';', and scanning resumes after that
            // ';'.
            int length = p.indexOf(';', start_index);
            PercClass p_class2 = cl.loadPercClass(p_class,
              p.substring(start_index+1, length), cl.getLinker().isEager());

            // cstate selects a class-typed state type, as in getParameter. The method entry state
            // uses that form, while invoke pops use plain references.
            if (cstate)
              vec.addElement(new VMStateType(p_class2));
            else
              vec.addElement(VMStateType.getVMStateType(4));

            start_index = length + 1;
            continue;
          }

        case 'V':
          // 'V' only appears as a return type and adds type 0.
          vec.addElement(VMStateType.getVMStateType(0));
          start_index++;
          continue;

        case '[':
          {
            int l = start_index;
            PercClass p_class2_ = null;
            while (p.charAt(l) == '[') l++;
            // For an object-element array the scan jumps past its ';'. For a primitive element it
            // jumps past the single element letter, for example "[I" advances two characters.
            if (p.charAt(l) == 'L')
            {
              int index = p.indexOf(';', start_index) + 1;
              cl.getLinker().createArray(cl, p.substring(start_index, index), false);
              start_index = index;
            }
            else
            {
              p_class2_ = cl.getLinker().createArray(cl, p.substring(start_index, l+1));
              start_index = l+1;
            }

            if (p_class2_ != null)
              vec.addElement(new VMStateType(p_class2_));
            else
              vec.addElement(VMStateType.getVMStateType(4));
            continue;
          }

        default:
          throw new VerifyError("Invalid argument type encountered: " + p.charAt(start_index));
      }
    }
    // The Vector's order is the descriptor order, so callers can rely on the last element being
    // the return type.
    retval = new VMStateType[vec.size()];
    vec.copyInto(retval);
    return retval;
  }
}

package COM.velvivia.verifier;

import COM.velvivia.PercClassLoader.Field;
import COM.velvivia.PercClassLoader.Method;
import COM.velvivia.PercClassLoader.PercClass;
import COM.velvivia.util.IntHashtable;

import java.lang.reflect.Modifier;

/**
 * The verifier that checks. NonVerifier walks each path once, resolves the constants and
 * computes what the linker needs; this class then runs the data flow over every path, merging
 * the states where paths meet, and throws VerifyError where the stack or local types do not
 * fit an instruction, where stack heights differ at a join, where a return does not fit the
 * descriptor, or where code jumps into an instruction or falls off the end.
 */
public class BytecodeVerifier extends NonVerifier
{
  /*
   * Stack effects of the opcodes 0..201: the popped types, bottom first, then '>' and the
   * pushed type (I int, F float, J long, D double, A reference). '*' marks the opcodes that
   * are handled one by one.
   */
  private static final String EFFECT_LIST =
    "> >A >I >I >I >I >I >I >I >J >J >F >F >F >D >D " +                                // 0
    ">I >I * * * * * * * * * * * * * * " +                                               // 16
    "* * * * * * * * * * * * * * AI>I AI>J " +                                           // 32
    "AI>F AI>D AI>A AI>I AI>I AI>I * * * * * * * * * * " +                               // 48
    "* * * * * * * * * * * * * * * AII> " +                                              // 64
    "AIJ> AIF> AID> AIA> AII> AII> AII> * * * * * * * * * " +                            // 80
    "II>I JJ>J FF>F DD>D II>I JJ>J FF>F DD>D II>I JJ>J FF>F DD>D II>I JJ>J FF>F DD>D " + // 96
    "II>I JJ>J FF>F DD>D I>I J>J F>F D>D II>I JI>J II>I JI>J II>I JI>J II>I JJ>J " +     // 112
    "II>I JJ>J II>I JJ>J * I>J I>F I>D J>I J>F J>D F>I F>J F>D D>I D>J " +               // 128
    "D>F I>I I>I I>I JJ>I FF>I FF>I DD>I DD>I I> I> I> I> I> I> II> " +                  // 144
    "II> II> II> II> II> AA> AA> > * * I> I> I> J> F> D> " +                             // 160
    "A> > * * * * * * * * > >A I>A I>A A>I A> " +                                        // 176
    "A>A A>I A> A> * * A> A> > *";                                                       // 192

  /**
   * The static block fills this from EFFECT_LIST, one space-separated entry per opcode.
   */
  private static final String[] EFFECTS = new String[202];

  // dup, dup_x1, dup_x2, dup2, dup2_x1, dup2_x2, swap: the count popped, then the order pushed
  // by depth (0 = the former top)
  private static final String[] DUPS = {"100", "2010", "30210", "21010", "310210", "4103210", "201"};

  /**
   * EFFECT_LIST must hold exactly 202 entries. The last one has no trailing space, which is why to
   * < 0 takes the rest of the string.
   */
  static
  {
    int from = 0;
    for (int op = 0; op < EFFECTS.length; op++)
    {
      int to = EFFECT_LIST.indexOf(' ', from);
      EFFECTS[op] = EFFECT_LIST.substring(from, to < 0 ? EFFECT_LIST.length() : to);
      from = to + 1;
    }
  }

  @Override
  public Object[] verifyMethod (PercClass pc, MethodData method, IntHashtable fixups) throws ClassNotFoundException
  {
    Object[] rv;
    // NonVerifier reports a stack type that does not fit on its path as a ClassFormatError.
    try { rv = super.verifyMethod(pc, method, fixups); }
    catch (ClassFormatError e) { throw new VerifyError(e.getMessage()); }
    // rv[0] is null for abstract and native methods, which have no code to check.
    if (rv[0] != null)
    {
      try { check(pc, method); }
      catch (IndexOutOfBoundsException e) { throw new VerifyError("Stack underflow or bad operand"); }
    }
    return rv;
  }

  private void check (PercClass pc, MethodData method) throws ClassNotFoundException
  {
    byte[] code = method.getBytecode();
    ClassReader cr = (ClassReader) pc.data;
    ADCodeException[] handlers = method.getAllExceptions();
    if (handlers == null)
      handlers = new ADCodeException[0];

    // Where instructions start, and where each jsr returns to.
    boolean[] start = new boolean[code.length];
    int[] returns = new int[code.length];
    int n_returns = 0;
    for (int p = 0; p < code.length; p += instructionLength(code, p))
    {
      start[p] = true;
      int op = code[p] & 0xFF;
      // A ret can return to the instruction after any jsr, so every such place is recorded.
      if (op == 168 || op == 201)
        returns[n_returns++] = p + instructionLength(code, p);
    }

    String desc = method.getDescriptor();
    // typeLetters puts the return letter last, and it is split off into ret. For example, "(IJ)V"
    // gives "IJV", so ret is 'V' and types is "IJ".
    String types = typeLetters(desc);
    char ret = types.charAt(types.length() - 1);
    types = types.substring(0, types.length() - 1);
    // An instance method receives its receiver in local 0.
    if ((method.getFlags() & Modifier.STATIC) == 0)
      types = "A" + types;

    VMState entry = new VMState(method.getMaxLocals(), method.getMaxStack());
    for (int i = 0, slot = 0; i < types.length(); i++)
    {
      char c = types.charAt(i);
      entry.setLocal(slot, typeOf(c));
      slot += (c == 'J' || c == 'D') ? 2 : 1;
    }

    ProcessedInstruction[] node = new ProcessedInstruction[code.length];
    InstructionQueue queue = new InstructionQueue();
    // Only the entry point is seeded here; every other instruction enters the queue through merge
    // once a path reaches it.
    merge(node, start, 0, entry, queue);

    while (!queue.empty())
    {
      ProcessedInstruction pi = queue.extract();
      int p = pi.index;
      // Work on a copy, so the state stored at p stays as merged for later joins.
      VMState s = new VMState(pi.current_state, true);
      int op = code[p] & 0xFF;
      int next = p + instructionLength(code, p);
      int[] targets = null;
      boolean falls = true;

      // Opcodes beyond the table are taken to have no stack effect.
      String e = op < EFFECTS.length ? EFFECTS[op] : ">";
      if (e.charAt(0) != '*')
      {
        int gt = e.indexOf('>');
        // The letters list operands bottom first, so they are popped from the last letter back.
        // "AI>I" pops I, then A, and pushes I.
        for (int k = gt - 1; k >= 0; k--)
          pop(s, e.charAt(k));
        if (gt + 1 < e.length())
          s.push(typeOf(e.charAt(gt + 1)));
      }
      else
      {
        // loads, stores, iinc and ret, with their _N and wide forms brought to one form
        int wop = op;
        // The guard keeps an instruction in the last byte from reading past the code.
        int index = (p + 1 < code.length) ? code[p + 1] & 0xFF : 0;
        // For wide, the real opcode follows, with a two-byte local index.
        if (op == 196)
        {
          wop = code[p + 1] & 0xFF;
          index = ((code[p + 2] & 0xFF) << 8) | (code[p + 3] & 0xFF);
        }
        // The _N forms map onto the general load or store, with the local taken from the opcode.
        // For example, 30 becomes lload (22) of local 0.
        if (wop >= 26 && wop <= 45)
        {
          index = (wop - 26) % 4;
          wop = 21 + (wop - 26) / 4;
        }
        else if (wop >= 59 && wop <= 78)
        {
          index = (wop - 59) % 4;
          wop = 54 + (wop - 59) / 4;
        }

        switch (wop)
        {
          case 18: // ldc
          case 19: // ldc_w
          case 20: // ldc2_w
            {
              // For ldc, index already holds the one-byte operand; ldc_w and ldc2_w take two
              // bytes.
              int cp = op == 18 ? index : ((code[p + 1] & 0xFF) << 8) | (code[p + 2] & 0xFF);
              int tag = cr.orig_type_pool[cp] & 0xFF;
              // ldc2_w must name a long or double constant, and ldc and ldc_w must not.
              if ((op == 20) != (tag == 5 || tag == 6))
                throw new VerifyError("Illegal type in constant pool");
              s.push(typeOf("---IFJDA".charAt(tag < 8 ? tag : 7))); // by tag: int, float, long, double, class, string
            }
            break;

          case 21: case 22: case 23: case 24: case 25: // loads
            s.push(s.getLocal(index, typeOf("IJFDA".charAt(wop - 21))));
            break;

          case 54: case 55: case 56: case 57: case 58: // stores
            s.setLocal(index, pop(s, "IJFDA".charAt(wop - 54)));
            break;

          case 132: // iinc
            // iinc requires the local to hold an int and leaves the stack unchanged.
            s.getLocal(index, VMStateType.VMSTATE_TYPE_Integer);
            break;

          case 169: // ret: back to every place a jsr returns to
            s.getLocal(index, VMStateType.VMSTATE_TYPE_ReturnAddress);
            // The state reaches every jsr return point, because it is not tracked which jsr led to
            // this ret.
            for (int k = 0; k < n_returns; k++)
              merge(node, start, returns[k], new VMState(s, true), queue);
            falls = false;
            break;

          case 87: // pop
            s.pop1();
            break;

          case 88: // pop2
            s.pop2();
            break;

          case 89: case 90: case 91: case 92: case 93: case 94: case 95: // dup..., swap
            {
              // popped count, then the pushed order by depth (0 = the former top)
              String d = DUPS[wop - 89];
              // For dup_x1, "2010" pops two values (v[0] the top, v[1] below it) and pushes v[0],
              // v[1], v[0].
              int count = d.charAt(0) - '0';
              VMStateType[] v = new VMStateType[count];
              for (int k = 0; k < count; k++)
                v[k] = (wop == 89 || wop == 90 || wop == 95) ? s.pop1() : s.rawPop();
              for (int k = 1; k < d.length(); k++)
                s.rawPush(v[d.charAt(k) - '0']);
            }
            break;

          case 168: // jsr
          case 201: // jsr_w
            {
              // The subroutine starts with the caller's state plus a return address. The caller
              // does not fall through here; it is reached again through ret.
              VMState subr = new VMState(s, true);
              subr.push(VMStateType.VMSTATE_TYPE_ReturnAddress);
              // jsr takes a signed 16-bit offset from p, and jsr_w a 32-bit one.
              merge(node, start, p + (op == 168 ? (short) u16(code, p + 1) : readInt(code, p + 1)), subr, queue);
              falls = false;
            }
            break;

          case 178: // getstatic
          case 179: // putstatic
          case 180: // getfield
          case 181: // putfield
            {
              Object o = constant(pc, cr, u16(code, p + 1));
              // The field type is the text after the last ':' of the resolved name.
              String s1 = o instanceof Field ? ((Field) o).typeName : o.toString();
              char t = typeLetters(s1.substring(s1.lastIndexOf(':') + 1)).charAt(0);
              // put pops the value first, then getfield and putfield pop the object reference; get
              // pushes the value.
              if (op == 179 || op == 181)
                pop(s, t);
              if (op >= 180)
                s.popPointer();
              if (op == 178 || op == 180)
                s.push(typeOf(t));
            }
            break;

          case 182: // invokevirtual
          case 183: // invokespecial
          case 184: // invokestatic
          case 185: // invokeinterface
            {
              Object o = constant(pc, cr, u16(code, p + 1));
              // The descriptor is the text after the last '.', and its last letter is the return
              // type.
              String s1 = o instanceof Method ? ((Method) o).name : o.toString();
              String m = s1.substring(s1.lastIndexOf('.') + 1);
              String t = typeLetters(m);
              // Arguments are popped in reverse, since the last argument is on top.
              for (int k = t.length() - 2; k >= 0; k--)
                pop(s, t.charAt(k));
              if (op != 184)
                s.popPointer();
              if (t.charAt(t.length() - 1) != 'V')
                s.push(typeOf(t.charAt(t.length() - 1)));
            }
            break;

          case 197: // multianewarray
            // The byte after the two-byte class index gives the dimension count, and one int is
            // popped per dimension.
            for (int k = code[p + 3] & 0xFF; k > 0; k--)
              s.pop(VMStateType.VMSTATE_TYPE_Integer);
            s.push(VMStateType.VMSTATE_TYPE_Pointer);
            break;

          default:
            throw new VerifyError("Illegal instruction " + op);
        }
      }

      if ((op >= 153 && op <= 167) || op == 198 || op == 199) // if..., goto
        targets = new int[] { p + (short) u16(code, p + 1) };
      else if (op == 200) // goto_w
        targets = new int[] { p + readInt(code, p + 1) };
      else if (op == 170 || op == 171) // tableswitch, lookupswitch
        {
          // Switch operands start at the next multiple of four after the opcode; for example, p 5
          // gives q 8.
          int q = (p + 4) & ~3;
          // A tableswitch has high-low+1 offsets from q+12. A lookupswitch has npairs match/offset
          // pairs from q+8, so each offset lies at q+12 with a stride of 8.
          int count = op == 170 ? readInt(code, q + 8) - readInt(code, q + 4) + 1 : readInt(code, q + 4);
          targets = new int[count + 1];
          targets[0] = p + readInt(code, q);
          for (int k = 0; k < count; k++)
            targets[k + 1] = p + readInt(code, op == 170 ? q + 12 + 4 * k : q + 12 + 8 * k);
        }
      // goto, goto_w, the switches, the returns and athrow end the path.
      if (op == 167 || op == 200 || (op >= 170 && op <= 177) || op == 191)
        falls = false;
      // The return opcode must fit the descriptor: 172 onward follow the order I J F D A, and 177
      // is for V.
      if (op >= 172 && op <= 177 && op != (ret == 'V' ? 177 : 172 + "IJFDA".indexOf(ret)))
        throw new VerifyError("Wrong return type in function");

      for (int k = 0; targets != null && k < targets.length; k++)
        merge(node, start, targets[k], new VMState(s, true), queue);
      if (falls)
      {
        // A path that continues must land on an instruction inside the code.
        if (next >= code.length)
          throw new VerifyError("Falling off the end of the code");
        merge(node, start, next, new VMState(s, true), queue);
      }

      // a handler starts with the locals before and after the instruction, and the exception
      for (int x = 0; x < handlers.length; x++)
        if (handlers[x].start_pc <= p && p < handlers[x].end_pc)
          for (int k = 0; k < 2; k++)
          {
            // Both states are merged, since the instruction may throw before or after it changes a
            // local.
            VMState h = new VMState(k == 0 ? pi.current_state : s, true);
            // The handler's stack holds only the thrown reference.
            h.clearStack();
            h.push(VMStateType.VMSTATE_TYPE_Pointer);
            merge(node, start, handlers[x].handler_pc, h, queue);
          }
    }
  }

  /**
   * Merges state s into the state at p: the stacks must agree, and a local whose types differ
   * becomes unusable. The instruction is queued when its state is new or has changed.
   */
  private static void merge (ProcessedInstruction[] node, boolean[] start, int p, VMState s, InstructionQueue queue)
  {
    // A target must be an instruction start inside the code, never the operand bytes of an
    // instruction.
    if (p < 0 || p >= start.length || !start[p])
      throw new VerifyError("Illegal target of jump or branch");
    ProcessedInstruction pi = node[p];
    // On the first arrival the state is stored as is and queued.
    if (pi == null)
    {
      pi = node[p] = new ProcessedInstruction();
      pi.index = p;
      pi.current_state = s;
      queue.insert(pi);
      return;
    }
    VMState t = pi.current_state;
    // Stacks are never widened at a join, so any mismatch in height or type is fatal.
    if (t.stack_ptr != s.stack_ptr)
      throw new VerifyError("Inconsistent stack height " + t.stack_ptr + " != " + s.stack_ptr);
    for (int i = 0; i < s.stack_ptr; i++)
      if (!same(t.stack[i], s.stack[i]))
        throw new VerifyError("Mismatched stack types");
    boolean changed = false;
    // Here a local only ever changes from a type to null, so each local changes at most once and
    // the work queue drains.
    for (int i = 0; i < t.local_variables.length; i++)
      if (t.local_variables[i] != null && !same(t.local_variables[i], s.local_variables[i]))
      {
        t.local_variables[i] = null;
        changed = true;
      }
    if (changed)
      queue.insert(pi);
  }

  private static boolean same (VMStateType a, VMStateType b)
  {
    // A null b never matches. Types that share a bit of VMSTATE_POINTER_MASK match even when they
    // differ.
    return b != null && (a.type == b.type || (a.type & b.type & VMStateType.VMSTATE_POINTER_MASK) != 0);
  }

  private static VMStateType pop (VMState s, char type)
  {
    return type == 'A' ? s.popPointer() : s.pop(typeOf(type));
  }

  private static int typeOf (char type)
  {
    // Any letter other than I, F, J or D maps to the pointer type.
    switch (type)
    {
      case 'I': return VMStateType.VMSTATE_TYPE_Integer;
      case 'F': return VMStateType.VMSTATE_TYPE_Float;
      case 'J': return VMStateType.VMSTATE_TYPE_Long;
      case 'D': return VMStateType.VMSTATE_TYPE_Double;
      default:  return VMStateType.VMSTATE_TYPE_Pointer;
    }
  }

  /** The type letters (I F J D A V) of the parameters, then the return, of a descriptor; of a field type alone. */
  private static String typeLetters (String desc)
  {
    StringBuilder sb = new StringBuilder();
    // A method descriptor is read from after '(', and a field type from index 0, since indexOf
    // gives -1.
    for (int i = desc.indexOf('(') + 1; i < desc.length(); i++)
    {
      char c = desc.charAt(i);
      if (c == ')')
        continue;
      if (c == '[' || c == 'L')
      {
        // Each array or class type becomes a single A. For example, "([[JLjava/lang/String;)Z"
        // gives "AAI".
        while (desc.charAt(i) == '[')
          i++;
        if (desc.charAt(i) == 'L')
          i = desc.indexOf(';', i);
        c = 'A';
      }
      else if (c == 'B' || c == 'C' || c == 'S' || c == 'Z')
        c = 'I';
      sb.append(c);
    }
    return sb.toString();
  }

  private static Object constant (PercClass pc, ClassReader cr, int index) throws ClassNotFoundException
  {
    // cpmap turns a class-file index into a p_constants index. An entry still held as
    // ConstantPoolData is resolved here with the linker's isEager setting.
    Object o = pc.p_constants[cr.cpmap[index]];
    if (o instanceof ConstantPoolData)
      o = ((ConstantPoolData) o).resolve(pc, pc.getPercLoader().getLinker().isEager());
    return o;
  }

  private static int u16 (byte[] code, int i)
  {
    // The value is unsigned, so branch offsets cast it to short to get their sign.
    return ((code[i] & 0xFF) << 8) | (code[i + 1] & 0xFF);
  }
}

/*
 * Decodes a method's bytecode array into one visitor callback per instruction, so a
 * DAGBytecodeVisitor can build its graph without parsing bytes itself. visit() walks the array
 * once from offset 0 and calls beforeBytecode before each instruction's own callback. Multi-byte
 * operands are read in the order set by the linker's byte-order flag, which the constructor
 * captures. Constant-pool operands are resolved through the caller's consts, values and tags
 * arrays. Field accesses are routed to typed pointer or sized non-pointer callbacks by four
 * private switch helpers, and call sites take argument counts from a Method entry or, for
 * unresolved members, from a descriptor string.
 */
package COM.velvivia.JIT;

import COM.velvivia.PercClassLoader.Field;
import COM.velvivia.PercClassLoader.Method;
import COM.velvivia.PercClassLoader.PercLinker;
import COM.velvivia.util.VelviViaSystem;
import COM.velvivia.util.StackDepthInfo;

/** PERC Bytecode abstraction.
 * Decodes the bytecodes of a method and reports each instruction
 *  to a DAGBytecodeVisitor.
 */
public class Bytecode
{
	/**
	 * reverse_byte_order makes every multi-byte operand be read least-significant byte first, so
	 * the byte at pc+1 is the low byte; little_endian is used only to decide which of the two
	 * value words LDC2_W passes first.
	 */
	public boolean	reverse_byte_order, little_endian;
	/**
	 * When true, and the visitor is not in jit_jvmdi mode, an INVOKESPECIAL or INVOKESTATIC whose
	 * target has the tested access-flag bit set is replaced by pops of its arguments instead of a
	 * call.
	 */
	protected boolean inline_simple_inits = true; 

	/**
	 * Computed once when the class loads and read only by the DCONST_1 case, together with the ARM
	 * checks taken from the compiler's architecture string.
	 */
	private static final boolean       IS_CE;

	static { 
	      // target.os takes priority and os.name is consulted only when target.os is unset; if
	      // both are null, IS_CE is false.
	      String t_os = VelviViaSystem.getProperty("target.os");
	      if (t_os == null) {
	          t_os = VelviViaSystem.getProperty("os.name");
	      }
          IS_CE = (t_os != null && (t_os.startsWith("Windows CE") ||
	          t_os.startsWith("windowsce")));

	}
	/**
	 * Copies both byte-order flags from the linker once, so a later change on the linker does not
	 * affect an existing Bytecode instance.
	 */
	public Bytecode(PercLinker li)
	{
		reverse_byte_order = li.reverseByteOrder();
		little_endian = li.little_endian;
	}
	/**
	 * Takes effect on the next visit() call, because visit reads the field at each INVOKESPECIAL
	 * or INVOKESTATIC it decodes.
	 */
	public void setInlineSimpleInits(boolean value) {
		inline_simple_inits = value;
	}
	/**
	 * On exit from each case, pc holds the offset of the last byte of the current instruction, and
	 * the pc++ at the loop's end moves it to the next opcode. consts, values and tags are indexed
	 * by the operand's pool index. Any malformed operand or unknown opcode ends the walk with an
	 * InternalError or an array index exception, and the visitor is left with the callbacks it has
	 * already received.
	 */
	public void visit(JITCompiler compiler, DAGBytecodeVisitor visitor, byte[] bytecodes, Object[] consts, int[] values, byte[] tags)
	{
		int pc,
			length;
		int u2, i1, i2, i3, temp,
			high,low,n_pairs, default_switch_pc;
		short short2;
		int int1;
		char char_type;
		// Scratch array shared by every call-site case in this walk and overwritten by getArgSizes
		// or getArgSizesFromString. Its slots mean different things depending on which helper last
		// filled it.
		int arg_sizes[] = new int[3];

		// getArchitecture must not return null here. isARMEABI needs "eabi" to appear after
		// position 0, so an architecture string that starts with "eabi" never sets it.
		String arch = compiler.getArchitecture();
        boolean isARM = arch.startsWith("arm");
        boolean isARMEABI = isARM && arch.indexOf("eabi") > 0;
		pc =0;
		length = bytecodes.length;

		while (pc < length)
		{
			// The mask turns the signed Java byte into 0..255, so an opcode stored as byte -74 is
			// matched as 0xB6.
			u2 = ((int) bytecodes[pc]) & 0xFF;

			// Called before dispatch for every instruction, including NOP, and also for an unknown
			// opcode just before the default case throws.
			visitor.beforeBytecode(pc);
			switch (u2)
			{
				// NOP produces no callback of its own; only beforeBytecode sees it.
				case DAGBytecodeVisitor.NOP_OPCODE: //0
					break;
				case DAGBytecodeVisitor.ACONST_NULL_OPCODE: //1
					visitor.ACONST_NULL(pc);
					break;
				// All ICONST forms are reported as SIPUSH with the implied value, so the visitor
				// needs no separate small-constant callback.
				case DAGBytecodeVisitor.ICONST_M1_OPCODE: //2
					visitor.SIPUSH(pc,-1);
					break;
				case DAGBytecodeVisitor.ICONST_0_OPCODE: //3
					visitor.SIPUSH(pc,0);
					break;
				case DAGBytecodeVisitor.ICONST_1_OPCODE:
					visitor.SIPUSH(pc,1);
					break;
				case DAGBytecodeVisitor.ICONST_2_OPCODE:
					visitor.SIPUSH(pc,2);
					break;
				case DAGBytecodeVisitor.ICONST_3_OPCODE:
					visitor.SIPUSH(pc,3);
					break;
				case DAGBytecodeVisitor.ICONST_4_OPCODE:
					visitor.SIPUSH(pc,4);
					break;
				case DAGBytecodeVisitor.ICONST_5_OPCODE:
					visitor.SIPUSH(pc,5);
					break;
				case DAGBytecodeVisitor.LCONST_0_OPCODE:
					visitor.LCONST(pc,0L);
					break;
				case DAGBytecodeVisitor.LCONST_1_OPCODE: //0xa
					visitor.LCONST(pc,1L);
					break;
				case DAGBytecodeVisitor.FCONST_0_OPCODE:
				{
					// FCONST and DCONST take the constant as a raw IEEE 754 bit pattern held in a
					// long, not as a float or double value.
					visitor.FCONST(pc,0x00000000L);
					break;
				}
				case DAGBytecodeVisitor.FCONST_1_OPCODE:
				{
					visitor.FCONST(pc,0x3f800000L);
					break;
				}
				case DAGBytecodeVisitor.FCONST_2_OPCODE:
				{
					visitor.FCONST(pc,0x40000000L);
					break;
				}
				case DAGBytecodeVisitor.DCONST_0_OPCODE:
				{
					// A zero pattern means positive zero on every target, so DCONST_0 needs no
					// architecture check, unlike DCONST_1 below.
					visitor.DCONST(pc,0x0000000000000000L);
					break;
				}
				// The 32-bit pattern is chosen only when the architecture starts with arm and the
				// OS is CE or the architecture contains eabi; every other target gets the full
				// 64-bit pattern.
				case DAGBytecodeVisitor.DCONST_1_OPCODE:
				{
                    // these ARM targets get only the high word of 1.0
                    if(isARM && (IS_CE || isARMEABI))
                        visitor.DCONST(pc,0x3ff00000L);
                    else
                        visitor.DCONST(pc,0x3ff0000000000000L);
				    break;
				}
				case DAGBytecodeVisitor.BIPUSH_OPCODE: //0x10
					// Java evaluates arguments left to right, so the visitor gets the opcode's pc
					// before ++pc moves onto the operand. The byte is not masked, so it is
					// sign-extended: 0x80 pushes -128.
					visitor.SIPUSH(pc,bytecodes[++pc]);
					break;
				case DAGBytecodeVisitor.SIPUSH_OPCODE: //0x11
					// The high byte is shifted as a sign-extended int and the cast to short keeps
					// 16 bits. For example, bytes 0xFF then 0x38 give 0xFF38, which is -200; with
					// reverse_byte_order those bytes appear as 0x38 then 0xFF.
					if (reverse_byte_order)
					{
						short2 = (short) ((((int) bytecodes[pc+2]) << 8) |
										((int) bytecodes[pc+1] & 0xFF));
					}
					else
					{
						short2 = (short) ((((int) bytecodes[pc+1]) << 8) |
										((int) bytecodes[pc+2] & 0xFF));
					}
					visitor.SIPUSH(pc,short2);
					// Skips the two operand bytes so that pc ends on the last byte and the loop's
					// pc++ reaches the next opcode.
					pc+=2;
					break;
				case DAGBytecodeVisitor.LDC1_OPCODE: //0x12
				{
					// u2 is reused for the one-byte pool index (0..255). This is harmless because
					// nothing after this point in the case needs the opcode.
					u2 = (int) bytecodes[pc+1] & 0xFF;
					// The visitor gets the raw values entry; the only distinction drawn from tags
					// is whether the tag equals 3.
					boolean isString = tags[u2] == 3;
					visitor.LDC1_NP(pc,values[u2],isString);
					pc++;
					break;
				}
				case DAGBytecodeVisitor.LDC1_W_OPCODE:
				{
					if (reverse_byte_order)
					{
						i1 = (int) bytecodes[pc+2];
						i2 = (int) bytecodes[pc+1];
					}
					else
					{
						i1 = (int) bytecodes[pc+1];
						i2 = (int) bytecodes[pc+2];
					}
					// The two bytes form an unsigned 16-bit index: 0x01 then 0x02 give 258 without
					// reverse order, and 513 with it.
					u2 = (((i1 & 0xff)<<8)|(i2 & 0xff)) & 0xFFFF;

					boolean isString = tags[u2] == 3;

					visitor.LDC1_NP(pc, values[u2],
						isString);
					pc+=2;
					break;
				}
				case DAGBytecodeVisitor.LDC2_W_OPCODE:
				{
					if (reverse_byte_order)
					{
						i1 = (int) bytecodes[pc+2];
						i2 = (int) bytecodes[pc+1];
					}
					else
					{
						i1 = (int) bytecodes[pc+1];
						i2 = (int) bytecodes[pc+2];
					}
					u2 = (((i1 & 0xff)<<8) | (i2 & 0xff)) & 0xffff;
					// For tag 5 the word order follows little_endian alone. For any other tag the
					// words are swapped only on little-endian targets that are not ARM. The last
					// argument is true only for tag 5, and both paths read values[u2+1], so the
					// index must not be the last slot.
					if (tags[u2] == 5)
					{
						if (little_endian)
						{
							visitor.LDC2_W(pc, values[u2+1], values[u2], true);
						}
						else
						{
							visitor.LDC2_W(pc, values[u2], values[u2+1], true);
						}
					}
					else
					{
						if (little_endian && !isARM)
						{
							visitor.LDC2_W(pc, values[u2+1], values[u2], false);
						}
						else
						{
							visitor.LDC2_W(pc, values[u2], values[u2+1], false);
						}
					}
					pc+=2;
					break;
				}
				case DAGBytecodeVisitor.ILOAD_OPCODE:
					// The one-byte form reaches slots 0..255 only; larger slot numbers arrive
					// through the WIDE case with a 16-bit index.
					visitor.ILOAD(pc,bytecodes[++pc] & 0xff);
					break;
				case DAGBytecodeVisitor.LLOAD_OPCODE:
					visitor.LLOAD(pc,bytecodes[++pc] & 0xff);
					break;
				case DAGBytecodeVisitor.FLOAD_OPCODE:
					visitor.FLOAD(pc,bytecodes[++pc] & 0xff);
					break;
				case DAGBytecodeVisitor.DLOAD_OPCODE:
					visitor.DLOAD(pc,bytecodes[++pc] & 0xff);
					break;
				case DAGBytecodeVisitor.ALOAD_OPCODE:
					visitor.ALOAD(pc,bytecodes[++pc] & 0xff);
					break;
				case DAGBytecodeVisitor.ILOAD_0_OPCODE: //0x1a
					// The _0.._3 forms carry no operand bytes, so pc is not advanced beyond the
					// opcode and the slot number is passed as a literal.
					visitor.ILOAD(pc,0);
					break;
				case DAGBytecodeVisitor.ILOAD_1_OPCODE:
					visitor.ILOAD(pc,1);
					break;
				case DAGBytecodeVisitor.ILOAD_2_OPCODE:
					visitor.ILOAD(pc,2);
					break;
				case DAGBytecodeVisitor.ILOAD_3_OPCODE:
					visitor.ILOAD(pc,3);
					break;
				case DAGBytecodeVisitor.LLOAD_0_OPCODE: //0x1e
					visitor.LLOAD(pc,0);
					break;
				case DAGBytecodeVisitor.LLOAD_1_OPCODE:
					visitor.LLOAD(pc,1);
					break;
				case DAGBytecodeVisitor.LLOAD_2_OPCODE:
					visitor.LLOAD(pc,2);
					break;
				case DAGBytecodeVisitor.LLOAD_3_OPCODE:
					visitor.LLOAD(pc,3);
					break;
				case DAGBytecodeVisitor.FLOAD_0_OPCODE: //0x22
					visitor.FLOAD(pc,0);
					break;
				case DAGBytecodeVisitor.FLOAD_1_OPCODE:
					visitor.FLOAD(pc,1);
					break;
				case DAGBytecodeVisitor.FLOAD_2_OPCODE:
					visitor.FLOAD(pc,2);
					break;
				case DAGBytecodeVisitor.FLOAD_3_OPCODE:
					visitor.FLOAD(pc,3);
					break;
				case DAGBytecodeVisitor.DLOAD_0_OPCODE: //0x26
					visitor.DLOAD(pc,0);
					break;
				case DAGBytecodeVisitor.DLOAD_1_OPCODE:
					visitor.DLOAD(pc,1);
					break;
				case DAGBytecodeVisitor.DLOAD_2_OPCODE:
					visitor.DLOAD(pc,2);
					break;
				case DAGBytecodeVisitor.DLOAD_3_OPCODE:
					visitor.DLOAD(pc,3);
					break;
				case DAGBytecodeVisitor.ALOAD_0_OPCODE: //0x2a
					visitor.ALOAD(pc,0);
					break;
				case DAGBytecodeVisitor.ALOAD_1_OPCODE:
					visitor.ALOAD(pc,1);
					break;
				case DAGBytecodeVisitor.ALOAD_2_OPCODE:
					visitor.ALOAD(pc,2);
					break;
				case DAGBytecodeVisitor.ALOAD_3_OPCODE:
					visitor.ALOAD(pc,3);
					break;
				case DAGBytecodeVisitor.IALOAD_OPCODE: //0x2e
					// Array loads and stores have no operand bytes; the array, index and value all
					// come from the operand stack the visitor models.
					visitor.IALOAD(pc);
					break;
				case DAGBytecodeVisitor.LALOAD_OPCODE: //0x2f
					visitor.LALOAD(pc);
					break;
				case DAGBytecodeVisitor.FALOAD_OPCODE: //0x30
					visitor.FALOAD(pc);
					break;
				case DAGBytecodeVisitor.DALOAD_OPCODE: //0x31
					visitor.DALOAD(pc);
					break;
				case DAGBytecodeVisitor.AALOAD_OPCODE: //0x32
					visitor.AALOAD(pc);
					break;
				case DAGBytecodeVisitor.BALOAD_OPCODE: //0x33
					visitor.BALOAD(pc);
					break;
				case DAGBytecodeVisitor.CALOAD_OPCODE: //0x34
					visitor.CALOAD(pc);
					break;
				case DAGBytecodeVisitor.SALOAD_OPCODE: //0x35
					visitor.SALOAD(pc);
					break;
				case DAGBytecodeVisitor.ISTORE_OPCODE: //0x36
					// Same pre-increment pattern as the loads: the visitor gets the opcode's pc
					// and the unsigned slot byte after it.
					visitor.ISTORE(pc,bytecodes[++pc] & 0xff);
					break;
				case DAGBytecodeVisitor.LSTORE_OPCODE: //0x37
					visitor.LSTORE(pc,bytecodes[++pc] & 0xff);
					break;
				case DAGBytecodeVisitor.FSTORE_OPCODE: //0x38
					visitor.FSTORE(pc,bytecodes[++pc] & 0xff);
					break;
				case DAGBytecodeVisitor.DSTORE_OPCODE: //0x39
					visitor.DSTORE(pc,bytecodes[++pc] & 0xff);
					break;
				case DAGBytecodeVisitor.ASTORE_OPCODE: //0x3a
					visitor.ASTORE(pc,bytecodes[++pc] & 0xff);
					break;
				case DAGBytecodeVisitor.ISTORE_0_OPCODE: //0x3b
					visitor.ISTORE(pc,0);
					break;
				case DAGBytecodeVisitor.ISTORE_1_OPCODE: //0x3c
					visitor.ISTORE(pc,1);
					break;
				case DAGBytecodeVisitor.ISTORE_2_OPCODE: //0x3d
					visitor.ISTORE(pc,2);
					break;
				case DAGBytecodeVisitor.ISTORE_3_OPCODE: //0x3e
					visitor.ISTORE(pc,3);
					break;
				case DAGBytecodeVisitor.LSTORE_0_OPCODE: //0x3f
					visitor.LSTORE(pc,0);
					break;
				case DAGBytecodeVisitor.LSTORE_1_OPCODE: //0x40
					visitor.LSTORE(pc,1);
					break;
				case DAGBytecodeVisitor.LSTORE_2_OPCODE: //0x41
					visitor.LSTORE(pc,2);
					break;
				case DAGBytecodeVisitor.LSTORE_3_OPCODE: //0x42
					visitor.LSTORE(pc,3);
					break;
				case DAGBytecodeVisitor.FSTORE_0_OPCODE: //0x43
					visitor.FSTORE(pc,0);
					break;
				case DAGBytecodeVisitor.FSTORE_1_OPCODE: //0x44
					visitor.FSTORE(pc,1);
					break;
				case DAGBytecodeVisitor.FSTORE_2_OPCODE: //0x45
					visitor.FSTORE(pc,2);
					break;
				case DAGBytecodeVisitor.FSTORE_3_OPCODE: //0x46
					visitor.FSTORE(pc,3);
					break;
				case DAGBytecodeVisitor.DSTORE_0_OPCODE: //0x47
					visitor.DSTORE(pc,0);
					break;
				case DAGBytecodeVisitor.DSTORE_1_OPCODE: //0x48
					visitor.DSTORE(pc,1);
					break;
				case DAGBytecodeVisitor.DSTORE_2_OPCODE: //0x49
					visitor.DSTORE(pc,2);
					break;
				case DAGBytecodeVisitor.DSTORE_3_OPCODE: //0x4a
					visitor.DSTORE(pc,3);
					break;
				case DAGBytecodeVisitor.ASTORE_0_OPCODE: //0x4b
					visitor.ASTORE(pc,0);
					break;
				case DAGBytecodeVisitor.ASTORE_1_OPCODE: //0x4c
					visitor.ASTORE(pc,1);
					break;
				case DAGBytecodeVisitor.ASTORE_2_OPCODE: //0x4d
					visitor.ASTORE(pc,2);
					break;
				case DAGBytecodeVisitor.ASTORE_3_OPCODE: //0x4e
					visitor.ASTORE(pc,3);
					break;
				case DAGBytecodeVisitor.IASTORE_OPCODE: //0x4f
					visitor.IASTORE(pc);
					break;
				case DAGBytecodeVisitor.LASTORE_OPCODE: //0x50
					visitor.LASTORE(pc);
					break;
				case DAGBytecodeVisitor.FASTORE_OPCODE: //0x51
					visitor.FASTORE(pc);
					break;
				case DAGBytecodeVisitor.DASTORE_OPCODE: //0x52
					visitor.DASTORE(pc);
					break;
				case DAGBytecodeVisitor.AASTORE_OPCODE: //0x53
					visitor.AASTORE(pc);
					break;
				case DAGBytecodeVisitor.BASTORE_OPCODE: //0x54
					visitor.BASTORE(pc);
					break;
				case DAGBytecodeVisitor.CASTORE_OPCODE: //0x55
					visitor.CASTORE(pc);
					break;
				case DAGBytecodeVisitor.SASTORE_OPCODE: //0x56
					visitor.SASTORE(pc);
					break;
				case DAGBytecodeVisitor.POP_OPCODE: //0x57
					// Standard stack-shuffle opcodes map onto the suffixed visitor methods used
					// below by the extended one-byte opcodes. None of them has operand bytes.
					visitor.POP_0(pc);
					break;
				case DAGBytecodeVisitor.POP2_OPCODE: //0x58
					visitor.POP2_00(pc);
					break;
				case DAGBytecodeVisitor.DUP_OPCODE: //0x59
					visitor.DUP_0(pc);
					break;
				case DAGBytecodeVisitor.DUP_X1_OPCODE: //0x5a
					visitor.DUP_X1_00(pc);
					break;
				case DAGBytecodeVisitor.DUP_X2_OPCODE: //0x5b
					visitor.DUP_X2_000(pc);
					break;
				case DAGBytecodeVisitor.DUP2_OPCODE: //0x5c
					visitor.DUP2_00(pc);
					break;
				case DAGBytecodeVisitor.DUP2_X1_OPCODE: //0x5d
					visitor.DUP2_X1_000(pc);
					break;
				case DAGBytecodeVisitor.DUP2_X2_OPCODE: //0x5e
					visitor.DUP2_X2_0000(pc);
					break;
				case DAGBytecodeVisitor.SWAP_OPCODE: //0x5f
					visitor.SWAP_00(pc);
					break;
				case DAGBytecodeVisitor.IADD_OPCODE: //0x60
					visitor.IADD(pc);
					break;
				case DAGBytecodeVisitor.LADD_OPCODE: //0x61
					visitor.LADD(pc);
					break;
				case DAGBytecodeVisitor.FADD_OPCODE: //0x62
					visitor.FADD(pc);
					break;
				case DAGBytecodeVisitor.DADD_OPCODE: //0x63
					visitor.DADD(pc);
					break;
				case DAGBytecodeVisitor.ISUB_OPCODE: //0x64
					visitor.ISUB(pc);
					break;
				case DAGBytecodeVisitor.LSUB_OPCODE: //0x65
					visitor.LSUB(pc);
					break;
				case DAGBytecodeVisitor.FSUB_OPCODE: //0x66
					visitor.FSUB(pc);
					break;
				case DAGBytecodeVisitor.DSUB_OPCODE: //0x67
					visitor.DSUB(pc);
					break;
				case DAGBytecodeVisitor.IMUL_OPCODE: //0x68
					visitor.IMUL(pc);
					break;
				case DAGBytecodeVisitor.LMUL_OPCODE: //0x69
					visitor.LMUL(pc);
					break;
				case DAGBytecodeVisitor.FMUL_OPCODE: //0x6a
					visitor.FMUL(pc);
					break;
				case DAGBytecodeVisitor.DMUL_OPCODE: //0x6b
					visitor.DMUL(pc);
					break;
				case DAGBytecodeVisitor.IDIV_OPCODE: //0x6c
					visitor.IDIV(pc);
					break;
				case DAGBytecodeVisitor.LDIV_OPCODE: //0x6d
					visitor.LDIV(pc);
					break;
				case DAGBytecodeVisitor.FDIV_OPCODE: //0x6e
					visitor.FDIV(pc);
					break;
				case DAGBytecodeVisitor.DDIV_OPCODE: //0x6f
					visitor.DDIV(pc);
					break;
				case DAGBytecodeVisitor.IREM_OPCODE: //0x70
					visitor.IREM(pc);
					break;
				case DAGBytecodeVisitor.LREM_OPCODE: //0x71
					visitor.LREM(pc);
					break;
				case DAGBytecodeVisitor.FREM_OPCODE: //0x72
					visitor.FREM(pc);
					break;
				case DAGBytecodeVisitor.DREM_OPCODE: //0x73
					visitor.DREM(pc);
					break;
				case DAGBytecodeVisitor.INEG_OPCODE: //0x74
					visitor.INEG(pc);
					break;
				case DAGBytecodeVisitor.LNEG_OPCODE: //0x75
					visitor.LNEG(pc);
					break;
				case DAGBytecodeVisitor.FNEG_OPCODE: //0x76
					visitor.FNEG(pc);
					break;
				case DAGBytecodeVisitor.DNEG_OPCODE: //0x77
					visitor.DNEG(pc);
					break;
				case DAGBytecodeVisitor.ISHL_OPCODE: //0x78
					visitor.ISHL(pc);
					break;
				case DAGBytecodeVisitor.LSHL_OPCODE: //0x79
					visitor.LSHL(pc);
					break;
				case DAGBytecodeVisitor.ISHR_OPCODE: //0x7a
					visitor.ISHR(pc);
					break;
				case DAGBytecodeVisitor.LSHR_OPCODE: //0x7b
					visitor.LSHR(pc);
					break;
				case DAGBytecodeVisitor.IUSHR_OPCODE: //0x7c
					visitor.IUSHR(pc);
					break;
				case DAGBytecodeVisitor.LUSHR_OPCODE: //0x7d
					visitor.LUSHR(pc);
					break;
				case DAGBytecodeVisitor.IAND_OPCODE: //0x7e
					visitor.IAND(pc);
					break;
				case DAGBytecodeVisitor.LAND_OPCODE: //0x7f
					visitor.LAND(pc);
					break;
				case DAGBytecodeVisitor.IOR_OPCODE: //0x80
					visitor.IOR(pc);
					break;
				case DAGBytecodeVisitor.LOR_OPCODE: //0x81
					visitor.LOR(pc);
					break;
				case DAGBytecodeVisitor.IXOR_OPCODE: //0x82
					visitor.IXOR(pc);
					break;
				case DAGBytecodeVisitor.LXOR_OPCODE: //0x83
					visitor.LXOR(pc);
					break;
				case DAGBytecodeVisitor.IINC_OPCODE: //0x84
					// The visitor receives the opcode pc, and the increment byte is read as signed.
					visitor.IINC(pc,bytecodes[pc+1] & 0xff,bytecodes[pc+2]);
					// Skips the slot byte and the increment byte.
					pc+=2;
					break;
				case DAGBytecodeVisitor.I2L_OPCODE: //0x85
					visitor.I2L(pc);
					break;
				case DAGBytecodeVisitor.I2F_OPCODE: //0x86
					visitor.I2F(pc);
					break;
				case DAGBytecodeVisitor.I2D_OPCODE: //0x87
					visitor.I2D(pc);
					break;
				case DAGBytecodeVisitor.L2I_OPCODE: //0x88
					visitor.L2I(pc);
					break;
				case DAGBytecodeVisitor.L2F_OPCODE: //0x89
					visitor.L2F(pc);
					break;
				case DAGBytecodeVisitor.L2D_OPCODE: //0x8a
					visitor.L2D(pc);
					break;
				case DAGBytecodeVisitor.F2I_OPCODE: //0x8b
					visitor.F2I(pc);
					break;
				case DAGBytecodeVisitor.F2L_OPCODE: //0x8c
					visitor.F2L(pc);
					break;
				case DAGBytecodeVisitor.F2D_OPCODE: //0x8d
					visitor.F2D(pc);
					break;
				case DAGBytecodeVisitor.D2I_OPCODE: //0x8e
					visitor.D2I(pc);
					break;
				case DAGBytecodeVisitor.D2L_OPCODE: //0x8f
					visitor.D2L(pc);
					break;
				case DAGBytecodeVisitor.D2F_OPCODE: //0x90
					visitor.D2F(pc);
					break;
				case DAGBytecodeVisitor.INT2BYTE_OPCODE: //0x91
					visitor.INT2BYTE(pc);
					break;
				case DAGBytecodeVisitor.INT2CHAR_OPCODE: //0x92
					visitor.INT2CHAR(pc);
					break;
				case DAGBytecodeVisitor.INT2SHORT_OPCODE: //0x93
					visitor.INT2SHORT(pc);
					break;
				case DAGBytecodeVisitor.LCMP_OPCODE: //0x94
				case DAGBytecodeVisitor.FCMPG_OPCODE:
				case DAGBytecodeVisitor.FCMPL_OPCODE:
				case DAGBytecodeVisitor.DCMPG_OPCODE:
				case DAGBytecodeVisitor.DCMPL_OPCODE:
					// All five comparison opcodes share one callback and are told apart by their
					// distance from 0x94, so LCMP passes 0 and the rest pass 1 to 4 according to
					// their opcode values.
					visitor.CMP(pc,u2 - 0x94);
					break;
				case DAGBytecodeVisitor.IFEQ_OPCODE: //0x99
				case DAGBytecodeVisitor.IFNE_OPCODE: //0x9a
				case DAGBytecodeVisitor.IFLT_OPCODE: //0x9b
				case DAGBytecodeVisitor.IFGE_OPCODE: //0x9c
				case DAGBytecodeVisitor.IFGT_OPCODE: //0x9d
				case DAGBytecodeVisitor.IFLE_OPCODE: //0x9e
					if (reverse_byte_order)
					{
						short2 = (short) ((((int) bytecodes[pc+2]) << 8)
													| ((int) bytecodes[pc+1] & 0xFF));
					}
					else
					{
						short2 = (short) ((((int) bytecodes[pc+1]) << 8)
													| ((int) bytecodes[pc+2] & 0xFF));
					}
					// The target is relative to the opcode's own pc, not to the next instruction:
					// at pc 20 an offset of -8 gives 12. The condition number runs from 0 for IFEQ
					// to 5 for IFLE.
					visitor.IF_op(pc,pc + (int) short2,u2 - 0x99);
					pc+=2;
					break;
				case DAGBytecodeVisitor.IF_ICMPEQ_OPCODE: //0x9f
				case DAGBytecodeVisitor.IF_ICMPNE_OPCODE: //0xa0
				case DAGBytecodeVisitor.IF_ICMPLT_OPCODE: //0xa1
				case DAGBytecodeVisitor.IF_ICMPGE_OPCODE: //0xa2
				case DAGBytecodeVisitor.IF_ICMPGT_OPCODE: //0xa3
				case DAGBytecodeVisitor.IF_ICMPLE_OPCODE: //0xa4
					if (reverse_byte_order)
					{
						short2 = (short) ((((int) bytecodes[pc+2]) << 8) |
										((int) bytecodes[pc+1] & 0xFF));
					}
					else
					{
						short2 = (short) ((((int) bytecodes[pc+1]) << 8) |
										((int) bytecodes[pc+2] & 0xFF));
					}
					// Same signed 16-bit offset decoding as the single-operand IF forms; the
					// condition number runs from 0 for IF_ICMPEQ to 5 for IF_ICMPLE.
					visitor.IF_ICMP_op(pc,pc + (int) short2,u2 - 0x9f);
					pc+=2;
					break;
				case DAGBytecodeVisitor.IF_ACMPEQ_OPCODE: //0xa5
					if (reverse_byte_order)
					{
						short2 = (short) ((((int) bytecodes[pc+2]) << 8) |
										((int) bytecodes[pc+1] & 0xFF));
					}
					else
					{
						short2 = (short) ((((int) bytecodes[pc+1]) << 8) |
										((int) bytecodes[pc+2] & 0xFF));
					}
					// The reference comparisons have dedicated callbacks instead of a condition
					// number, but their targets use the same pc-relative decoding.
					visitor.IF_ACMPEQ(pc,pc + (int) short2);
					pc+=2;
					break;
				case DAGBytecodeVisitor.IF_ACMPNE_OPCODE: //0xa6
					if (reverse_byte_order)
					{
						short2 = (short) ((((int) bytecodes[pc+2]) << 8) |
										((int) bytecodes[pc+1] & 0xFF));
					}
					else
					{
						short2 = (short) ((((int) bytecodes[pc+1]) << 8) |
										((int) bytecodes[pc+2] & 0xFF));
					}
					visitor.IF_ACMPNE(pc,pc + (int) short2);
					pc+=2;
					break;
				case DAGBytecodeVisitor.GOTO_OPCODE: //0xa7
					if (reverse_byte_order)
					{
						short2 = (short) ((((int) bytecodes[pc+2]) << 8)
													| ((int) bytecodes[pc+1] & 0xFF));
					}
					else
					{
						short2 = (short) ((((int) bytecodes[pc+1]) << 8)
													| ((int) bytecodes[pc+2] & 0xFF));
					}
					// GOTO passes an absolute target, so the visitor never needs to know that the
					// offset was 16-bit; GOTO_W below uses the same callback with a 32-bit offset.
					visitor.GOTO(pc,pc + (int) short2);
					pc+=2;
					break;
				case DAGBytecodeVisitor.JSR_OPCODE: //0xa8
					if (reverse_byte_order)
					{
						short2 = (short) ((((int) bytecodes[pc+2]) << 8)
													| ((int) bytecodes[pc+1] & 0xFF));
					}
					else
					{
						short2 = (short) ((((int) bytecodes[pc+1]) << 8)
													| ((int) bytecodes[pc+2] & 0xFF));
					}
					// JSR and JSR_W share the JSR callback, and both pass an absolute target
					// computed from the opcode's pc.
					visitor.JSR(pc,pc + (int) short2);
					pc+=2;
					break;
				case DAGBytecodeVisitor.RET_OPCODE: //0xa9
					// The local slot byte is unsigned, and the wide form below passes a 16-bit
					// slot number to the same callback.
					visitor.RET(pc, 0xff & bytecodes[++pc]);
					break;
				case DAGBytecodeVisitor.TABLESWITCH_OPCODE: //0xaa
				{
					// temp keeps the opcode's pc, because the default and every case offset are
					// relative to it while pc moves through the padded operand table.
					temp = pc;
					// This leaves pc one byte before the next multiple of 4, because every 32-bit
					// read takes pc+1..pc+4. At pc 5, 5&3 is 1, pc becomes 7 and the default is
					// read from bytes 8..11; at pc 3 no padding is skipped.
					pc += 3 - (pc & 3); // jump to next word boundry
					// read default pc
					if (reverse_byte_order)
					{
						default_switch_pc = ((bytecodes[pc+4] & 0xff) << 24) |
											((bytecodes[pc+3] & 0xff) << 16) |
											((bytecodes[pc+2] & 0xff) <<  8) |
											 (bytecodes[pc+1] & 0xff);
					}
					else
					{
						default_switch_pc = ((bytecodes[pc+1] & 0xff) << 24) |
											((bytecodes[pc+2] & 0xff) << 16) |
											((bytecodes[pc+3] & 0xff) <<  8) |
											 (bytecodes[pc+4] & 0xff);
					}
					// Converts the default offset into an absolute target by adding the opcode's
					// pc.
					default_switch_pc += temp;
					pc += 4;
					// read low
					if (reverse_byte_order)
					{
						low = ((bytecodes[pc+4] & 0xff) << 24) |
											((bytecodes[pc+3] & 0xff) << 16) |
											((bytecodes[pc+2] & 0xff) <<  8) |
											 (bytecodes[pc+1] & 0xff);
					}
					else
					{
						low = ((bytecodes[pc+1] & 0xff) << 24) |
											((bytecodes[pc+2] & 0xff) << 16) |
											((bytecodes[pc+3] & 0xff) <<  8) |
											 (bytecodes[pc+4] & 0xff);
					}
					pc += 4;
					// read high
					if (reverse_byte_order)
					{
						high = ((bytecodes[pc+4] & 0xff) << 24) |
											((bytecodes[pc+3] & 0xff) << 16) |
											((bytecodes[pc+2] & 0xff) <<  8) |
											 (bytecodes[pc+1] & 0xff);
					}
					else
					{
						high = ((bytecodes[pc+1] & 0xff) << 24) |
											((bytecodes[pc+2] & 0xff) << 16) |
											((bytecodes[pc+3] & 0xff) <<  8) |
											 (bytecodes[pc+4] & 0xff);
					}
					pc += 4;
					n_pairs = high - low + 1;    // n_pairs == number of possible values (low-high inclusive)
					// An equal high and low is allowed and gives one entry; for example, low 2 and
					// high 5 give 4 entries.
					if (n_pairs <= 0)
					{
						throw new InternalError("Class format error: in TABLESWITCH, HI < LO");
					}
					// switch_vals[i] ends up as the absolute target for the value low+i.
					int switch_vals[] = new int[n_pairs]; // n_pairs == number of possible values (low-high inclusive)
					// read jump offets
					for (int i = 0; i < n_pairs; i++)
					{
						if (reverse_byte_order)
						{
							switch_vals[i] = (((bytecodes[pc+4] & 0xff) << 24) |
											((bytecodes[pc+3] & 0xff) << 16) |
											((bytecodes[pc+2] & 0xff) <<  8) |
											 (bytecodes[pc+1] & 0xff)) +
											temp;
						}
						else
						{
							switch_vals[i] = (((bytecodes[pc+1] & 0xff) << 24) |
											((bytecodes[pc+2] & 0xff) << 16) |
											((bytecodes[pc+3] & 0xff) <<  8) |
											 (bytecodes[pc+4] & 0xff))
											+ temp;
						}
						pc += 4;
					}
					// After the loop pc sits on the last byte of the table, so the outer pc++
					// lands on the next opcode.
					visitor.TABLESWITCH(temp, default_switch_pc, low, high, switch_vals);
					break;
				}

				case DAGBytecodeVisitor.LOOKUPSWITCH_OPCODE:  // 0xab
				{
					temp = pc;
					// Uses the same alignment as TABLESWITCH so the default, count and pairs are
					// read from 4-byte aligned offsets.
					pc += 3 - (pc & 3); // jump to next word boundry
					// read default pc
					if (reverse_byte_order)
					{
						default_switch_pc = ((bytecodes[pc+4] & 0xff) << 24) |
											((bytecodes[pc+3] & 0xff) << 16) |
											((bytecodes[pc+2] & 0xff) <<  8) |
											 (bytecodes[pc+1] & 0xff);
					}
					else
					{
						default_switch_pc = ((bytecodes[pc+1] & 0xff) << 24) |
											((bytecodes[pc+2] & 0xff) << 16) |
											((bytecodes[pc+3] & 0xff) <<  8) |
											 (bytecodes[pc+4] & 0xff);
					}
					default_switch_pc += temp;
					pc += 4;
					// read n_pairs
					if (reverse_byte_order)
					{
						n_pairs = ((bytecodes[pc+4] & 0xff) << 24) |
											((bytecodes[pc+3] & 0xff) << 16) |
											((bytecodes[pc+2] & 0xff) <<  8) |
											 (bytecodes[pc+1] & 0xff);
					}
					else
					{
						n_pairs = ((bytecodes[pc+1] & 0xff) << 24) |
											((bytecodes[pc+2] & 0xff) << 16) |
											((bytecodes[pc+3] & 0xff) <<  8) |
											 (bytecodes[pc+4] & 0xff);
					}
					pc += 4;
					// switch_match and switch_vals are parallel arrays: entry i's key is matched
					// to entry i's absolute target, in the order the pairs appear in the bytecode.
					int switch_vals[] = new int[n_pairs];
					int switch_match[] = new int[n_pairs];
					// read match values and jump offets
					for (int i = 0; i < n_pairs; i++)
					{
						if (reverse_byte_order)
						{
							switch_match[i] = ((bytecodes[pc+4] & 0xff) << 24) |
											((bytecodes[pc+3] & 0xff) << 16) |
											((bytecodes[pc+2] & 0xff) <<  8) |
											 (bytecodes[pc+1] & 0xff);
							// Within each pair, the key is read first, then pc moves 4 bytes and
							// the jump offset is read from the following word.
							pc += 4;
							switch_vals[i] = (((bytecodes[pc+4] & 0xff) << 24) |
											((bytecodes[pc+3] & 0xff) << 16) |
											((bytecodes[pc+2] & 0xff) <<  8) |
											 (bytecodes[pc+1] & 0xff)) + temp;
						}
						else
						{
							switch_match[i] = ((bytecodes[pc+1] & 0xff) << 24) |
											((bytecodes[pc+2] & 0xff) << 16) |
											((bytecodes[pc+3] & 0xff) <<  8) |
											 (bytecodes[pc+4] & 0xff);
							pc += 4;
							switch_vals[i] = (((bytecodes[pc+1] & 0xff) << 24) |
											((bytecodes[pc+2] & 0xff) << 16) |
											((bytecodes[pc+3] & 0xff) <<  8) |
											 (bytecodes[pc+4] & 0xff)) + temp;
						}
						pc += 4;
					}
					visitor.LOOKUPSWITCH(temp,default_switch_pc,switch_match,switch_vals);
					break;
				}
				case DAGBytecodeVisitor.IRETURN_OPCODE: //0xac
					// Return instructions have no operands and end the current path for the
					// visitor; decoding still continues with the next byte.
					visitor.IRETURN(pc);
					break;
				case DAGBytecodeVisitor.LRETURN_OPCODE: //0xad
					visitor.LRETURN(pc);
					break;
				case DAGBytecodeVisitor.FRETURN_OPCODE: //0xae
					visitor.FRETURN(pc);
					break;
				case DAGBytecodeVisitor.DRETURN_OPCODE: //0xaf
					visitor.DRETURN(pc);
					break;
				case DAGBytecodeVisitor.ARETURN_OPCODE: //0xb0
					visitor.ARETURN(pc);
					break;
				case DAGBytecodeVisitor.RETURN_OPCODE: //0xb1
					visitor.RETURN(pc);
					break;
				case DAGBytecodeVisitor.GETFIELD_OPCODE: //0xb4
					if (reverse_byte_order)
					{
						i1 = (int) bytecodes[pc+2];
						i2 = (int) bytecodes[pc+1];
					}
					else
					{
						i1 = (int) bytecodes[pc+1];
						i2 = (int) bytecodes[pc+2];
					}
					// consts[i3] must hold a resolved Field, otherwise the cast throws. The first
					// descriptor character picks the access width, such as 'I' or 'L'.
					i3 = (((i1 & 0xff)<<8) | (i2 & 0xff)) & 0xffff;
					Field field_unc = (Field) consts[i3];
					char_type = (field_unc.getDescriptor()).charAt(0);
					// With field offsets, the resolved offset is dispatched to a typed QP or QNP
					// callback. Otherwise the visitor gets the Field object and its type
					// character, and works out the access itself.
					if (compiler.useFieldOffsets())
					{
						GETFIELD_switch(char_type, field_unc.getOffset(), pc, visitor);
					}
					else
					{
						visitor.GETFIELD(pc, field_unc, char_type);
					}
					pc+=2;
					break;
				case DAGBytecodeVisitor.PUTFIELD_OPCODE: //0xb5
					if (reverse_byte_order)
					{
						i1 = (int) bytecodes[pc+2];
						i2 = (int) bytecodes[pc+1];
					}
					else
					{
						i1 = (int) bytecodes[pc+1];
						i2 = (int) bytecodes[pc+2];
					}
					i3 = (((i1 & 0xff)<<8) | (i2 & 0xff)) & 0xffff;
					Field field_unc2 = (Field) consts[i3];
					char_type = (field_unc2.getDescriptor()).charAt(0);
					if (compiler.useFieldOffsets())
					{
						PUTFIELD_switch(char_type, field_unc2.getOffset(), pc, visitor);
					}
					else
					{
						visitor.PUTFIELD(pc, field_unc2, char_type);
					}
					pc+=2;
					break;
				case DAGBytecodeVisitor.INVOKEVIRTUAL_OPCODE: //0xb6
					if (reverse_byte_order)
					{
						i1 = (int) bytecodes[pc+2];
						i2 = (int) bytecodes[pc+1];
					}
					else
					{
						i1 = (int) bytecodes[pc+1];
						i2 = (int) bytecodes[pc+2];
					}
					i3 = (((i1 & 0xff)<<8) | (i2 & 0xff)) & 0xffff;
					// Fills arg_sizes with the vtable offset and the pointer and non-pointer
					// argument counts from the resolved Method, in that order.
					getArgSizes(i3, consts, arg_sizes);
					visitor.INVOKEVIRTUAL(pc,
						arg_sizes[0],			// vt_offset
						arg_sizes[1],			// num_p_args
						arg_sizes[2],			// num_np_args
						getRetType(i3, consts),	// return type
						(Method) consts[i3]);
					pc+=2;
					break;
				case DAGBytecodeVisitor.INVOKESPECIAL_OPCODE: //0xb7
				case DAGBytecodeVisitor.INVOKESTATIC_OPCODE: //0xb8
					if (reverse_byte_order)
					{
						i1 = (int) bytecodes[pc+2];
						i2 = (int) bytecodes[pc+1];
					}
					else
					{
						i1 = (int) bytecodes[pc+1];
						i2 = (int) bytecodes[pc+2];
					}
					i3 = (((i1 & 0xff)<<8) | (i2 & 0xff)) & 0xffff;
					getArgSizes(i3, consts, arg_sizes);
					// The return type is the character after the last ')' in the Method's name
					// string.
					char_type = getRetType(i3, consts);

				// See if we can inline class initializer calls
					if ((!visitor.jit_jvmdi) && inline_simple_inits && ((((Method)consts[i3]).access_flags & 0x10000) != 0))
					{
						// Since we are inlining the method, pop the arguments off
						// the stack since we aren't passing them anymore.

						// First pop off the pointer args

						for (int i = 0; i < arg_sizes[1]; i++)
						{
							// One POP_1 for each pointer argument counted in num_p_args.
							visitor.POP_1(pc);
						}

						// Now get the parameter types.
						String desc = ((Method)consts[i3]).getArgString();

						// longs and doubles are popped once each
						for (int i = 0; i < desc.length(); i++)
						{
							char ch = desc.charAt(i);
							if ((ch == 'J') || (ch == 'D'))
							{
								arg_sizes[2]--;
							}
						}
					
						for (int i = 0; i < arg_sizes[2]; i++)
						{
							visitor.POP_0(pc);
						}
					}
					else
					{
						// INVOKESPECIAL shares INVOKESTATIC's callback and is marked by the last
						// argument. This relies on u2 still holding the opcode, so this case must
						// not reuse u2.
						visitor.INVOKESTATIC(pc,
							i3,						// actual value of constant
							arg_sizes[1],			// num_p_args
							arg_sizes[2],			// num_np_args
							char_type,				// return type
							(Method) consts[i3],
							u2 == DAGBytecodeVisitor.INVOKESPECIAL_OPCODE);
					}
					pc+=2;
					break;
				case DAGBytecodeVisitor.INVOKEINTERFACE_OPCODE: //0xb9
				{
					if (reverse_byte_order)
					{
						i1 = (int) bytecodes[pc+2];
						i2 = (int) bytecodes[pc+1];
					}
					else
					{
						i1 = (int) bytecodes[pc+1];
						i2 = (int) bytecodes[pc+2];
					}
					i3 = (((i1 & 0xff)<<8) | (i2 & 0xff)) & 0xffff;
					// Unlike INVOKEVIRTUAL, the visitor gets the pool index instead of a vtable
					// offset; arg_sizes[0] is filled but not passed.
					getArgSizes(i3, consts, arg_sizes);

					visitor.INVOKEINTERFACE(pc,
						i3,						// actual value of constant
						arg_sizes[1],			// num_p_args
						arg_sizes[2],			// num_np_args
						getRetType(i3, consts),	// return type
						(Method) consts[i3]);
					// The instruction has two more operand bytes after the 16-bit index, so pc
					// skips four bytes to reach its last byte.
					pc+=4;
					break;
				}
				case DAGBytecodeVisitor.NEW_OPCODE: //0xbb
					if (reverse_byte_order)
					{
						i1 = (int) bytecodes[pc+2];
						i2 = (int) bytecodes[pc+1];
					}
					else
					{
						i1 = (int) bytecodes[pc+1];
						i2 = (int) bytecodes[pc+2];
					}
					// The visitor gets the unsigned 16-bit pool index as is; no consts entry is
					// read for NEW, ANEWARRAY, CHECKCAST or INSTANCEOF.
					visitor.NEW(pc, (((i1 & 0xff)<<8)|(i2 & 0xff)) & 0xFFFF);
					pc+=2;
					break;
				case DAGBytecodeVisitor.NEWARRAY_OPCODE: //0xbc
					// The single array-type byte is passed unsigned.
					visitor.NEWARRAY(pc, bytecodes[++pc] & 0xff);
					break;
				case DAGBytecodeVisitor.ANEWARRAY_OPCODE: //0xbd
					if (reverse_byte_order)
					{
						i1 = (int) bytecodes[pc+2];
						i2 = (int) bytecodes[pc+1];
					}
					else
					{
						i1 = (int) bytecodes[pc+1];
						i2 = (int) bytecodes[pc+2];
					}
					visitor.ANEWARRAY(pc, (((i1 & 0xff)<<8)|(i2 & 0xff)) & 0xFFFF);
					pc+=2;
					break;
				case DAGBytecodeVisitor.ARRAYLENGTH_OPCODE: //0xbe
					visitor.ARRAYLENGTH(pc);
					break;
				case DAGBytecodeVisitor.ATHROW_OPCODE: //0xbf
					visitor.ATHROW(pc);
					break;
				case DAGBytecodeVisitor.CHECKCAST_OPCODE: //0xc0
					if (reverse_byte_order)
					{
						i1 = (int) bytecodes[pc+2];
						i2 = (int) bytecodes[pc+1];
					}
					else
					{
						i1 = (int) bytecodes[pc+1];
						i2 = (int) bytecodes[pc+2];
					}
					visitor.CHECKCAST(pc, (((i1 & 0xff)<<8)|(i2 & 0xff)) & 0xFFFF);
					pc+=2;
					break;
				case DAGBytecodeVisitor.INSTANCEOF_OPCODE: //0xc1
					if (reverse_byte_order)
					{
						i1 = (int) bytecodes[pc+2];
						i2 = (int) bytecodes[pc+1];
					}
					else
					{
						i1 = (int) bytecodes[pc+1];
						i2 = (int) bytecodes[pc+2];
					}
					visitor.INSTANCEOF(pc, (((i1 & 0xff)<<8)|(i2 & 0xff)) & 0xFFFF);
					pc+=2;
					break;
				case DAGBytecodeVisitor.MONITORENTER_OPCODE: //0xc2
					visitor.MONITORENTER(pc);
					break;
				case DAGBytecodeVisitor.MONITOREXIT_OPCODE: //0xc3
					visitor.MONITOREXIT(pc);
					break;
				case DAGBytecodeVisitor.WIDE_OPCODE: //0xc4
					// temp keeps the WIDE opcode's pc, and every callback below reports that pc,
					// matching the offset given to beforeBytecode.
					temp = pc;
					u2 = 0xff & bytecodes[++pc];
					if (reverse_byte_order)
					{
						i1 = (int) bytecodes[pc+2];
						i2 = (int) bytecodes[pc+1];
					}
					else
					{
						i1 = (int) bytecodes[pc+1];
						i2 = (int) bytecodes[pc+2];
					}
					i3 = (((i1 & 0xff)<<8) | (i2 & 0xff)) & 0xffff;
					// pc now sits on the last byte of the 16-bit slot index.
					pc+=2;
					// Any other sub-opcode throws InternalError naming it.
					switch (u2)
					{
						case DAGBytecodeVisitor.ILOAD_OPCODE:
							visitor.ILOAD(temp,i3);
							break;
						case DAGBytecodeVisitor.LLOAD_OPCODE:
							visitor.LLOAD(temp,i3);
							break;
						case DAGBytecodeVisitor.FLOAD_OPCODE:
							visitor.FLOAD(temp,i3);
							break;
						case DAGBytecodeVisitor.DLOAD_OPCODE:
							visitor.DLOAD(temp,i3);
							break;
						case DAGBytecodeVisitor.ALOAD_OPCODE:
							visitor.ALOAD(temp,i3);
							break;
						case DAGBytecodeVisitor.ISTORE_OPCODE:
							visitor.ISTORE(temp,i3);
							break;
						case DAGBytecodeVisitor.LSTORE_OPCODE:
							visitor.LSTORE(temp,i3);
							break;
						case DAGBytecodeVisitor.FSTORE_OPCODE:
							visitor.FSTORE(temp,i3);
							break;
						case DAGBytecodeVisitor.DSTORE_OPCODE:
							visitor.DSTORE(temp,i3);
							break;
						case DAGBytecodeVisitor.ASTORE_OPCODE:
							visitor.ASTORE(temp,i3);
							break;
						case DAGBytecodeVisitor.IINC_OPCODE:
							if (reverse_byte_order)
							{
								short2 = (short) ((((int) bytecodes[pc+2]) << 8) |
										((int) bytecodes[pc+1] & 0xFF));
							}
							else
							{
								short2 = (short) ((((int) bytecodes[pc+1]) << 8) |
										((int) bytecodes[pc+2] & 0xFF));
							}
							// The wide increment is a signed 16-bit value read after the slot
							// index. The whole instruction is six bytes, so pc ends on offset
							// temp+5.
							visitor.IINC(temp,i3,short2);
							pc+=2;
							break;
						case DAGBytecodeVisitor.RET_OPCODE:
							visitor.RET(temp, i3);
							break;
						default:
							throw new InternalError("Invalid WIDE opcode: "+u2);
					}
					break;
				case DAGBytecodeVisitor.MULTIANEWARRAY_OPCODE: //0xc5
					// i1 keeps the opcode's pc here, and i2 and i3 hold the two index bytes
					// instead of their usual roles.
					i1 = pc;
					if (reverse_byte_order)
					{
						i2 = (int) bytecodes[pc+2];
						i3 = (int) bytecodes[pc+1];
					}
					else
					{
						i2 = (int) bytecodes[pc+1];
						i3 = (int) bytecodes[pc+2];
					}
					pc+=2;
					// Arguments are evaluated left to right, so the index is built before ++pc
					// moves onto the dimension-count byte, which is the fourth and last byte of
					// the instruction.
					visitor.MULTIANEWARRAY(i1, (((i2 & 0xff)<<8)|(i3 & 0xff)) & 0xFFFF,
											bytecodes[++pc] & 0xff);
					break;
				case DAGBytecodeVisitor.IFNULL_OPCODE: //0xc6
					if (reverse_byte_order)
					{
						short2 = (short) ((((int) bytecodes[pc+2]) << 8) | ((int) bytecodes[pc+1] & 0xFF));
					}
					else
					{
						short2 = (short) ((((int) bytecodes[pc+1]) << 8) | ((int) bytecodes[pc+2] & 0xFF));
					}
					// The null tests use the same signed 16-bit offset relative to the opcode as
					// the other conditional branches.
					visitor.IFNULL(pc,pc + (int) short2);
					pc+=2;
					break;
				case DAGBytecodeVisitor.IFNONNULL_OPCODE: //0xc7
					if (reverse_byte_order)
					{
						short2 = (short) ((((int) bytecodes[pc+2]) << 8) | ((int) bytecodes[pc+1] & 0xFF));
					}
					else
					{
						short2 = (short) ((((int) bytecodes[pc+1]) << 8) | ((int) bytecodes[pc+2] & 0xFF));
					}
					visitor.IFNONNULL(pc,pc + (int) short2);
					pc+=2;
					break;
				case DAGBytecodeVisitor.GOTO_W_OPCODE: //0xc8
					if (reverse_byte_order)
					{
						// The 32-bit offset is assembled without sign handling beyond the int
						// itself, so 0xFFFFFFF0 gives -16.
						int1 = (((((int) bytecodes[pc+4]) & 0xff) << 24) |
							  ((((int) bytecodes[pc+3]) & 0xff) << 16) |
							  ((((int) bytecodes[pc+2]) & 0xff) << 8 ) |
							   (((int) bytecodes[pc+1]) & 0xff));
					}
					else
					{
						int1 = (((((int) bytecodes[pc+1]) & 0xff) << 24) |
							  ((((int) bytecodes[pc+2]) & 0xff) << 16) |
							  ((((int) bytecodes[pc+3]) & 0xff) << 8 ) |
							   (((int) bytecodes[pc+4]) & 0xff));
					}
					// GOTO_W reuses the GOTO callback, so the visitor cannot tell the narrow and
					// wide forms apart.
					visitor.GOTO(pc,pc + int1);
					pc+=4;
					break;
				case DAGBytecodeVisitor.JSR_W_OPCODE: //0xc9
					if (reverse_byte_order)
					{
						int1 = (((((int) bytecodes[pc+4]) & 0xff) << 24) |
							  ((((int) bytecodes[pc+3]) & 0xff) << 16) |
							  ((((int) bytecodes[pc+2]) & 0xff) << 8 ) |
							   (((int) bytecodes[pc+1]) & 0xff));
					}
					else
					{
						int1 = (((((int) bytecodes[pc+1]) & 0xff) << 24) |
							  ((((int) bytecodes[pc+2]) & 0xff) << 16) |
							  ((((int) bytecodes[pc+3]) & 0xff) << 8 ) |
							   (((int) bytecodes[pc+4]) & 0xff));
					}
					visitor.JSR(pc,pc + int1);
					pc+=4;
					break;
				case DAGBytecodeVisitor.BREAKPOINT_OPCODE: //0xca
					visitor.BREAKPOINT(pc);
					break;
				case 0xcb: // LDC_CLASS
					// One-byte unsigned pool index; the 0xcc form below passes a 16-bit index to
					// the same callback.
					visitor.LDC_CLASS(pc, 0xff & bytecodes[++pc]);
					break;
				case 0xcc: // LDC_CLASS_W
					if (reverse_byte_order)
					{
						i1 = (int) bytecodes[pc+2];
						i2 = (int) bytecodes[pc+1];
					}
					else
					{
						i1 = (int) bytecodes[pc+1];
						i2 = (int) bytecodes[pc+2];
					}
					visitor.LDC_CLASS(pc, ((((i1 & 0xff) << 8)|(i2 & 0xff)) & 0xFFFF));
					pc+=2;
					break;
				case 0xcd: // MISSING_METHOD_W
					if (reverse_byte_order)
					{
						i1 = (int) bytecodes[pc+2];
						i2 = (int) bytecodes[pc+1];
					}
					else
					{
						i1 = (int) bytecodes[pc+1];
						i2 = (int) bytecodes[pc+2];
					}

					// constant index
					i3 = (((i1 & 0xff) << 8) | (i2 & 0xff)) & 0xffff;

					// The visitor is told of the unresolved method before the call itself is
					// reported, and the call is then reported from the descriptor alone.
					visitor.MISSING_METHOD(pc,i3);

					// desc, is_static and info are declared in this case and used by the 0xce and
					// 0xcf cases. Removing or bracing this case would break those cases.
					String desc;
					boolean               is_static;

					// See if we need the static or virtual version
					StackDepthInfo info =
						visitor._depthInfo[visitor._depthInfoIndex-1];

					is_static = info._isInvoke;

					// For this opcode consts holds a descriptor String, not a Method.
					desc = (String) consts[i3];
				
					// Here arg_sizes[0] is the count of reference parameters and arg_sizes[1] the
					// count of primitive slots, one index lower than where getArgSizes puts its
					// counts.
					getArgSizesFromString(desc, arg_sizes);

					// The virtual form counts one more pointer argument than the descriptor lists.
					// No Method is passed in either form.
					if (!is_static)
						visitor.INVOKEVIRTUAL(pc, 
                                              0,			      // vt_offset (junk)
                                              arg_sizes[0]+1, // num_p_args
                                              arg_sizes[1],   // num_np_args
                                              getRetTypeFromString(desc), 
                                              null);                // Method (invalid)
					else
						visitor.INVOKESTATIC(pc, i3,
											 arg_sizes[0], // num_p_args
											 arg_sizes[1], // num_np_args
											 getRetTypeFromString(desc),
                                             null, // Method (invalid)
                                             false); // not invokespecial

					pc+=2;
					break;
				case 0xce: // MISSING_FIELD_W
					if (reverse_byte_order)
					{
						i1 = (int) bytecodes[pc+2];
						i2 = (int) bytecodes[pc+1];
					}
					else
					{
						i1 = (int) bytecodes[pc+1];
						i2 = (int) bytecodes[pc+2];
					}

					// constant index
					i3 = (((i1 & 0xff) << 8) | (i2 & 0xff)) & 0xffff;

					// As with missing methods, the visitor is notified first, then the access is
					// reported through the same typed helpers that resolved fields use.
					visitor.MISSING_FIELD(pc, i3);

                    boolean        isStatic, isGet;
                    // See if we need the GET or PUT version
					info = visitor._depthInfo[visitor._depthInfoIndex-1];
					// If this is invoke then we're a static field
					isStatic = info._isInvoke;
                    // If this is catch then it's a putfield
                    isGet =    !info._isCatch;

					// The type character is the first one after the last ':'. With no ':',
					// lastIndexOf gives -1 and the string's first character is used.
					desc = (String) consts[i3];
					// skip over the name
					int vt_offset = desc.lastIndexOf(':');
					
                    // For example, "count:I" yields 'I', which the helpers map to a QNP32 callback
                    // with flag true.
                    char num_type = desc.substring(vt_offset+1).charAt(0);

                    // Static accesses pass offset -1 and instance accesses pass 0, since no
                    // resolved offset exists for a missing field.
                    if (isStatic)
					{
						if (isGet)
							GETSTATIC_switch(num_type, -1, pc, visitor);
						else
							PUTSTATIC_switch(num_type, -1, pc, visitor);
					}
					else
					{
						if (isGet)
							GETFIELD_switch(num_type, 0, pc, visitor);
						else
							PUTFIELD_switch(num_type, 0, pc, visitor);
					}
					pc+=2;
					break;
				case 0xcf: // MISSING_METHOD4_W
					if (reverse_byte_order)
					{
						i1 = (int) bytecodes[pc+2];
						i2 = (int) bytecodes[pc+1];
					}
					else
					{
						i1 = (int) bytecodes[pc+1];
						i2 = (int) bytecodes[pc+2];
					}

					// constant index
					i3 = (((i1 & 0xff) << 8) | (i2 & 0xff)) & 0xffff;

					visitor.MISSING_METHOD(pc,i3);

					// The depth entry is read here as well, but this case always reports a virtual
					// call.
					info = visitor._depthInfo[visitor._depthInfoIndex-1];

					desc = (String) consts[i3];

					getArgSizesFromString(desc, arg_sizes);

					char ret_type = getRetTypeFromString(desc);

					// Reported as a virtual call with one more pointer argument than the
					// descriptor lists, like the virtual path of the 0xcd case.
					visitor.INVOKEVIRTUAL(pc, 
                                          0,			        // vt_offset (junk)
                                          arg_sizes[0]+1, // num_p_args
                                          arg_sizes[1],   // num_np_args
                                          ret_type, 
                                          null);                // Method (invalid)
					// The instruction is five bytes long, so pc skips four operand bytes to reach
					// its last byte.
					pc+=4;
					break;
				case 0xd8: // CHECKNULL
					// One-byte unsigned operand passed with the opcode's pc.
					visitor.CHECKNULL(pc, 0xff & bytecodes[++pc]);
					break;
				case 0xd9: // d9 =SWAP_11
					// These one-byte extended opcodes have no operands and map directly to the
					// visitor method named in each comment.
					visitor.SWAP_11(pc);
					break;
				case 0xda: // da =DUP2_X2_1111
					visitor.DUP2_X2_1111(pc);
					break;
				case 0xdb: // db =DUP2_X2_0111
					visitor.DUP2_X2_0111(pc);
					break;
				case 0xdc: // dc =DUP2_X2_0101
					visitor.DUP2_X2_0101(pc);
					break;
				case 0xdd: // dd =DUP2_X2_1000
					visitor.DUP2_X2_1000(pc);
					break;
				case 0xde: // de =DUP2_X1_111
					visitor.DUP2_X1_111(pc);
					break;
				case 0xdf: // df =DUP2_X1_101
					visitor.DUP2_X1_101(pc);
					break;
				case 0xe0: // e0 =DUP2_X1_001
					visitor.DUP2_X1_001(pc);
					break;
				case 0xe1: // e1 =DUP_X2_111
					visitor.DUP_X2_111(pc);
					break;
				case 0xe2: // e2 =DUP_X1_11
					visitor.DUP_X1_11(pc);
					break;
				case 0xe3: // e3 =DUP2_11
					visitor.DUP2_11(pc);
					break;
				case 0xe4: // e4 =DUP2_10
					visitor.DUP2_10(pc);
					break;
				case 0xe5: // e5 =DUP_1
					visitor.DUP_1(pc);
					break;
				case 0xe6: // e6 =POP2_11
					visitor.POP2_11(pc);
					break;
				case 0xe7: // e7 =POP2_10
					visitor.POP2_10(pc);
					break;
				case 0xe8: // e8 =POP_1
					visitor.POP_1(pc);
					break;

				case 0xea: //ea = GETSTATIC_QP
				{
					if (reverse_byte_order)
					{
						i1 = (int) bytecodes[pc+2];
						i2 = (int) bytecodes[pc+1];
					}
					else
					{
						i1 = (int) bytecodes[pc+1];
						i2 = (int) bytecodes[pc+2];
					}
					i3 = (((i1 & 0xff)<<8) | (i2 & 0xff)) & 0xffff;

					((Field) consts[i3]).getOffset();

					// The quick static forms pass the pool index, not an offset. The consts entry
					// must still be a Field, or the cast throws.
					visitor.GETSTATIC_QP(pc, i3);
					pc+=2;
					break;
				}

				case 0xeb: //0xeb = GETSTATIC_QNP64
				{
					if (reverse_byte_order)
					{
						i1 = (int) bytecodes[pc+2];
						i2 = (int) bytecodes[pc+1];
					}
					else
					{
						i1 = (int) bytecodes[pc+1];
						i2 = (int) bytecodes[pc+2];
					}
					i3 = (((i1 & 0xff)<<8) | (i2 & 0xff)) & 0xffff;
					Field fld = (Field) consts[i3];
					fld.getOffset();

					// The flag is true only when the field descriptor is exactly "J", the same
					// choice GETSTATIC_switch makes between 'J' and 'D'.
					visitor.GETSTATIC_QNP64(pc, i3, (fld.getDescriptor()).equals("J"));
					pc+=2;
					break;
				}

				case 0xec: //ec = GETSTATIC_QNP32
				{
					if (reverse_byte_order)
					{
						i1 = (int) bytecodes[pc+2];
						i2 = (int) bytecodes[pc+1];
					}
					else
					{
						i1 = (int) bytecodes[pc+1];
						i2 = (int) bytecodes[pc+2];
					}
					i3 = (((i1 & 0xff)<<8) | (i2 & 0xff)) & 0xffff;
					Field fld = (Field) consts[i3];
					fld.getOffset();

					// The flag is true only for descriptor "I", which separates int from float as
					// in the switch helpers.
					visitor.GETSTATIC_QNP32(pc, i3, (fld.getDescriptor()).equals("I"));
					pc+=2;
					break;
				}

				case 0xed: //ed = GETSTATIC_QNP16
				{
					if (reverse_byte_order)
					{
						i1 = (int) bytecodes[pc+2];
						i2 = (int) bytecodes[pc+1];
					}
					else
					{
						i1 = (int) bytecodes[pc+1];
						i2 = (int) bytecodes[pc+2];
					}
					i3 = (((i1 & 0xff)<<8) | (i2 & 0xff)) & 0xffff;
					Field fld = (Field) consts[i3];
					fld.getOffset();

					// The flag is true only for descriptor "C", which separates char from short as
					// in the switch helpers.
					visitor.GETSTATIC_QNP16(pc, i3, (fld.getDescriptor()).equals("C"));
					pc+=2;
					break;
				}

				case 0xee: //ee = GETSTATIC_QNP8
				{
					if (reverse_byte_order)
					{
						i1 = (int) bytecodes[pc+2];
						i2 = (int) bytecodes[pc+1];
					}
					else
					{
						i1 = (int) bytecodes[pc+1];
						i2 = (int) bytecodes[pc+2];
					}
					i3 = (((i1 & 0xff)<<8) | (i2 & 0xff)) & 0xffff;

					((Field) consts[i3]).getOffset();

					// The 8-bit form takes no flag, matching the helpers, which send both 'B' and
					// 'Z' to the same callback.
					visitor.GETSTATIC_QNP8(pc, i3);
					pc+=2;
					break;
				}

				case 0xef: //ef = PUTSTATIC_QP
				{
					if (reverse_byte_order)
					{
						i1 = (int) bytecodes[pc+2];
						i2 = (int) bytecodes[pc+1];
					}
					else
					{
						i1 = (int) bytecodes[pc+1];
						i2 = (int) bytecodes[pc+2];
					}
					i3 = (((i1 & 0xff)<<8) | (i2 & 0xff)) & 0xffff;

					((Field) consts[i3]).getOffset();
					// The PUTSTATIC quick forms mirror the GETSTATIC ones: pool index passed,
					// consts entry cast to Field, and the flag taken from the descriptor.
					visitor.PUTSTATIC_QP(pc, i3);
					pc+=2;
					break;
				}

				case 0xf0: //0xf0 = PUTSTATIC_QNP64
				{
					if (reverse_byte_order)
					{
						i1 = (int) bytecodes[pc+2];
						i2 = (int) bytecodes[pc+1];
					}
					else
					{
						i1 = (int) bytecodes[pc+1];
						i2 = (int) bytecodes[pc+2];
					}
					i3 = (((i1 & 0xff)<<8) | (i2 & 0xff)) & 0xffff;
					Field fld = (Field) consts[i3];
					fld.getOffset();

					visitor.PUTSTATIC_QNP64(pc, i3, (fld.getDescriptor()).equals("J"));
					pc+=2;
					break;
				}

				case 0xf1: //f1 = PUTSTATIC_QNP32
				{
					if (reverse_byte_order)
					{
						i1 = (int) bytecodes[pc+2];
						i2 = (int) bytecodes[pc+1];
					}
					else
					{
						i1 = (int) bytecodes[pc+1];
						i2 = (int) bytecodes[pc+2];
					}
					i3 = (((i1 & 0xff)<<8) | (i2 & 0xff)) & 0xffff;
					Field fld = (Field) consts[i3];
					fld.getOffset();

					visitor.PUTSTATIC_QNP32(pc, i3, (fld.getDescriptor()).equals("I"));
					pc+=2;
					break;
				}

				case 0xf2: //f2 = PUTSTATIC_QNP16
				{
					if (reverse_byte_order)
					{
						i1 = (int) bytecodes[pc+2];
						i2 = (int) bytecodes[pc+1];
					}
					else
					{
						i1 = (int) bytecodes[pc+1];
						i2 = (int) bytecodes[pc+2];
					}
					i3 = (((i1 & 0xff)<<8) | (i2 & 0xff)) & 0xffff;
					Field fld = (Field) consts[i3];
					fld.getOffset();
					visitor.PUTSTATIC_QNP16(pc, i3, (fld.getDescriptor()).equals("C"));
					pc+=2;
					break;
				}

				case 0xf3: //f3 = PUTSTATIC_QNP8
				{
					if (reverse_byte_order)
					{
						i1 = (int) bytecodes[pc+2];
						i2 = (int) bytecodes[pc+1];
					}
					else
					{
						i1 = (int) bytecodes[pc+1];
						i2 = (int) bytecodes[pc+2];
					}
					i3 = (((i1 & 0xff)<<8) | (i2 & 0xff)) & 0xffff;

					((Field) consts[i3]).getOffset();
					visitor.PUTSTATIC_QNP8(pc, i3);
					pc+=2;
					break;
				}

				case 0xf4: //f4 = GETFIELD_QP
					if (reverse_byte_order)
					{
						i1 = (int) bytecodes[pc+2];
						i2 = (int) bytecodes[pc+1];
					}
					else
					{
						i1 = (int) bytecodes[pc+1];
						i2 = (int) bytecodes[pc+2];
					}
					i3 = (((i1 & 0xff)<<8) | (i2 & 0xff)) & 0xffff;

					// The quick instance-field forms pass the 16-bit operand directly, in the
					// position where the switch helpers pass a field offset, and read nothing from
					// consts.
					visitor.GETFIELD_QP(pc, i3);
					pc+=2;
					break;

				case 0xf5:  // f5 = GETFIELD_QNP64
					if (reverse_byte_order)
					{
						i1 = (int) bytecodes[pc+2];
						i2 = (int) bytecodes[pc+1];
					}
					else
					{
						i1 = (int) bytecodes[pc+1];
						i2 = (int) bytecodes[pc+2];
					}

					i3 = (((i1 & 0xff)<<8) | (i2 & 0xff)) & 0xffff;
					// The flag is fixed at false here because no descriptor is consulted, unlike
					// the static quick forms.
					visitor.GETFIELD_QNP64(pc, i3, false);
					pc+=2;
					break;

				case 0xf6: //f6 = GETFIELD_QNP32
					if (reverse_byte_order)
					{
						i1 = (int) bytecodes[pc+2];
						i2 = (int) bytecodes[pc+1];
					}
					else
					{
						i1 = (int) bytecodes[pc+1];
						i2 = (int) bytecodes[pc+2];
					}

					i3 = (((i1 & 0xff)<<8) | (i2 & 0xff)) & 0xffff;
					visitor.GETFIELD_QNP32(pc, i3, false);
					pc+=2;
					break;

				case 0xf7: //f7 = GETFIELD_QNP16
					if (reverse_byte_order)
					{
						i1 = (int) bytecodes[pc+2];
						i2 = (int) bytecodes[pc+1];
					}
					else
					{
						i1 = (int) bytecodes[pc+1];
						i2 = (int) bytecodes[pc+2];
					}

					i3 = (((i1 & 0xff)<<8) | (i2 & 0xff)) & 0xffff;
					visitor.GETFIELD_QNP16(pc, i3, false);
					pc+=2;
					break;

				case 0xf8: //f8 = GETFIELD_QNP8
					if (reverse_byte_order)
					{
						i1 = (int) bytecodes[pc+2];
						i2 = (int) bytecodes[pc+1];
					}
					else
					{
						i1 = (int) bytecodes[pc+1];
						i2 = (int) bytecodes[pc+2];
					}

					i3 = (((i1 & 0xff)<<8) | (i2 & 0xff)) & 0xffff;
					visitor.GETFIELD_QNP8(pc, i3);
					pc+=2;
					break;

				case 0xf9: //f9 = PUTFIELD_QP
					if (reverse_byte_order)
					{
						i1 = (int) bytecodes[pc+2];
						i2 = (int) bytecodes[pc+1];
					}
					else
					{
						i1 = (int) bytecodes[pc+1];
						i2 = (int) bytecodes[pc+2];
					}
					i3 = (((i1 & 0xff)<<8) | (i2 & 0xff)) & 0xffff;

					// PUTFIELD quick forms decode exactly like the GETFIELD ones above, with a
					// fixed false flag on the sized variants.
					visitor.PUTFIELD_QP(pc, i3);
					pc+=2;
					break;

				case 0xfa: //fa = PUTFIELD_QNP64
					if (reverse_byte_order)
					{
						i1 = (int) bytecodes[pc+2];
						i2 = (int) bytecodes[pc+1];
					}
					else
					{
						i1 = (int) bytecodes[pc+1];
						i2 = (int) bytecodes[pc+2];
					}
					i3 = (((i1 & 0xff)<<8) | (i2 & 0xff)) & 0xffff;

					visitor.PUTFIELD_QNP64(pc, i3, false);
					pc+=2;
					break;

				case 0xfb: //fb = PUTFIELD_QNP32
					if (reverse_byte_order)
					{
						i1 = (int) bytecodes[pc+2];
						i2 = (int) bytecodes[pc+1];
					}
					else
					{
						i1 = (int) bytecodes[pc+1];
						i2 = (int) bytecodes[pc+2];
					}
					i3 = (((i1 & 0xff)<<8) | (i2 & 0xff)) & 0xffff;

					visitor.PUTFIELD_QNP32(pc, i3, false);
					pc+=2;
					break;

				case 0xfc: //fc = PUTFIELD_QNP16
					if (reverse_byte_order)
					{
						i1 = (int) bytecodes[pc+2];
						i2 = (int) bytecodes[pc+1];
					}
					else
					{
						i1 = (int) bytecodes[pc+1];
						i2 = (int) bytecodes[pc+2];
					}
					i3 = (((i1 & 0xff)<<8) | (i2 & 0xff)) & 0xffff;

					visitor.PUTFIELD_QNP16(pc, i3, false);

					pc+=2;
					break;

				case 0xfd: //fd = PUTFIELD_QNP8
					if (reverse_byte_order)
					{
						i1 = (int) bytecodes[pc+2];
						i2 = (int) bytecodes[pc+1];
					}
					else
					{
						i1 = (int) bytecodes[pc+1];
						i2 = (int) bytecodes[pc+2];
					}
					i3 = (((i1 & 0xff)<<8) | (i2 & 0xff)) & 0xffff;

					visitor.PUTFIELD_QNP8(pc, i3);
					pc+=2;
					break;

				case 0xfe: //fe = LDC2_P
					if (reverse_byte_order)
					{
						i1 = (int) bytecodes[pc+2];
						i2 = (int) bytecodes[pc+1];
					}
					else
					{
						i1 = (int) bytecodes[pc+1];
						i2 = (int) bytecodes[pc+2];
					}
					i3 = (((i1 & 0xff)<<8) | (i2 & 0xff)) & 0xffff;

					// Two-byte unsigned pool index; the 0xff form passes a one-byte index to the
					// same callback.
					visitor.LDC2_P(pc, i3);
					pc+=2;
					break;

				case 0xff: //ff = LDC2_P with a one-byte index
					visitor.LDC2_P(pc, bytecodes[++pc] & 0xff);
					break;

				default:
					// The message gives the opcode in decimal. The walk stops here, with
					// beforeBytecode already called for this pc.
					throw new InternalError("Unknown/illegal bytecode: "+u2);
			}
			// Every case leaves pc on its instruction's last byte, so this single step is what
			// moves the walk to the next opcode.
			pc++;
		}
	}

	/**
	 * Fills slot 0 with the vtable offset, slot 1 with the pointer-argument count and slot 2 with
	 * the non-pointer count. Each count keeps only its low 8 bits, giving 0..255.
	 */
	private void getArgSizes(int i3, Object[] consts, int[] arg_sizes)
	{
		Method m = (Method) consts[i3];

		// vtable offset
		arg_sizes[0] = m.offset;

		// pointer args
		arg_sizes[1] = (m.num_p_args & 0xFF);

		// non-pointer args
		arg_sizes[2] = (m.num_np_args & 0xFF);
	}

	private void getArgSizesFromString(String desc, int[] arg_sizes)
	{
		int		i;

		int np_args = 0;
		int p_args = 0;

        // Scanning starts just after '(' and stops at the first ')'; with no '(' it starts at
        // index 0.
        int parm_end = desc.indexOf('(') + 1;
        int ret_start   = desc.indexOf(')');

        boolean isarray = false;

        // each case advances i itself; after '[' it stays on the element type
        for (i = parm_end; i < ret_start; ) {
            char parmchar = desc.charAt(i);
            switch (parmchar) {

                case 'L':
                   i++;
                   while (desc.charAt(i) != ';')
                       i++;
                   // An object type counts as one reference, unless it is the element type of an
                   // array already counted at its '[', in which case only the array flag is
                   // cleared.
                   if (!isarray)
                       np_args++;
                   else
                       isarray = false;
                   i++;
                   break;

                case '[':
                   i++;
                   // Extra '[' characters are skipped, so "[[I" counts as a single reference and i
                   // is left on the element type.
                   while (desc.charAt(i) == '[')
                       i++;
                   np_args++;
                   isarray = true;
                   break;

                case 'Z':
                case 'B':
                case 'C':
                case 'S':
                case 'I':
                case 'F':
                 // One-slot primitives add 1 unless they are an array element type.
                 if (!isarray)
                       p_args++;
                 else
                       isarray = false;
                   i++;
                   break;


                case 'J':
                case 'D':
                 // long and double add 2 slots unless they are an array element type.
                 if (!isarray)
                       p_args+=2;
                 else
                       isarray = false;
                   i++;
                   break;
               };
        }

		// Slot 2 is not written here, so it keeps whatever an earlier getArgSizes call left.
		arg_sizes[0] = np_args;
		arg_sizes[1] = p_args;
	}


	/**
	 * The Method's name string must contain the descriptor; the return type is the character after
	 * its last ')', so "(II)V" gives 'V'.
	 */
	private char getRetType(int i3, Object[] consts)
	{
		Method m = (Method) consts[i3];
		String name = m.name;

		return name.charAt(name.lastIndexOf(')')+1);
	}

	/**
	 * With no ')', lastIndexOf gives -1 and the first character is returned.
	 */
	private char getRetTypeFromString(String name)
	{
		return name.charAt(name.lastIndexOf(')')+1);
	}
	private void GETFIELD_switch(char num_type, int offset, int pc, DAGBytecodeVisitor visitor)
	{
		switch(num_type)
		{
            case 'L':
            case '[':
				visitor.GETFIELD_QP(pc, offset);
				break;
			case 'J':
				visitor.GETFIELD_QNP64(pc, offset, true);
				break;
			case 'F':
				visitor.GETFIELD_QNP32(pc, offset, false);
				break;
			case 'I':
				visitor.GETFIELD_QNP32(pc, offset, true);
				break;
            case 'C':
				visitor.GETFIELD_QNP16(pc, offset, true);
				break;
			case 'S':
				visitor.GETFIELD_QNP16(pc, offset, false);
				break;
			case 'B':
				visitor.GETFIELD_QNP8(pc, offset);
				break;    
			case 'D':
				visitor.GETFIELD_QNP64(pc, offset, false);
				break;
			case 'Z':
				visitor.GETFIELD_QNP8(pc, offset);
				break;
			default:
				throw new InternalError("Unknown descriptor "+num_type+" for GETFIELD");
		};
	}

	/**
	 * Same mapping as GETFIELD_switch, applied to the PUTFIELD callbacks.
	 */
	private void PUTFIELD_switch(char num_type, int offset, int pc, DAGBytecodeVisitor visitor)
	{
		switch(num_type)
		{
			case 'L':
            case '[':
				visitor.PUTFIELD_QP(pc, offset);
				break;
			case 'J':
				visitor.PUTFIELD_QNP64(pc, offset, true);
				break;
			case 'F':
				visitor.PUTFIELD_QNP32(pc, offset, false);
				break;
			case 'I':
				visitor.PUTFIELD_QNP32(pc, offset, true);
				break;
			case 'C':
				visitor.PUTFIELD_QNP16(pc, offset, true);
				break;
			case 'S':
				visitor.PUTFIELD_QNP16(pc, offset, false);
				break;
			case 'B':
				visitor.PUTFIELD_QNP8(pc, offset);
				break;
			case 'D':
				visitor.PUTFIELD_QNP64(pc, offset, false);
				break;
			case 'Z':
				visitor.PUTFIELD_QNP8(pc, offset);
				break;
			default:
				throw new InternalError("Unknown descriptor "+num_type+" for PUTFIELD");
		};
	}

	/**
	 * Same mapping for static reads. The missing-field case calls it with offset -1.
	 */
	private void GETSTATIC_switch(char num_type, int offset, int pc, DAGBytecodeVisitor visitor)
	{
		switch(num_type)
		{
            case 'L':
            case '[':
				visitor.GETSTATIC_QP(pc, offset);
				break;
			case 'J':
				visitor.GETSTATIC_QNP64(pc, offset, true);
				break;
			case 'F':
				visitor.GETSTATIC_QNP32(pc, offset, false);
				break;
			case 'I':
				visitor.GETSTATIC_QNP32(pc, offset, true);
				break;
			case 'C':
				visitor.GETSTATIC_QNP16(pc, offset, true);
				break;
			case 'S':
				visitor.GETSTATIC_QNP16(pc, offset, false);
				break;
			case 'B':
				visitor.GETSTATIC_QNP8(pc, offset);
				break;   
			case 'D':
				visitor.GETSTATIC_QNP64(pc, offset, false);
				break;
			case 'Z':
				visitor.GETSTATIC_QNP8(pc, offset);
				break;
			default:
				throw new InternalError("Unknown descriptor "+num_type+" for GETSTATIC");
		};
	}

	/**
	 * Same mapping for static writes, also called with offset -1 from the missing-field case.
	 */
	private void PUTSTATIC_switch(char num_type, int offset, int pc, DAGBytecodeVisitor visitor)
	{
		switch(num_type)
		{
			case 'L':
            case '[':
				visitor.PUTSTATIC_QP(pc, offset);
				break;
			case 'J':
				visitor.PUTSTATIC_QNP64(pc, offset, true);
				break;                        
			case 'F':
				visitor.PUTSTATIC_QNP32(pc, offset, false);
				break;                        
			case 'I':
				visitor.PUTSTATIC_QNP32(pc, offset, true);
				break;                        
            case 'C':
				visitor.PUTSTATIC_QNP16(pc, offset, true);
				break;                        
			case 'S':
				visitor.PUTSTATIC_QNP16(pc, offset, false);
				break;                        
			case 'B':
				visitor.PUTSTATIC_QNP8(pc, offset);
				break;    
			case 'D':
				visitor.PUTSTATIC_QNP64(pc, offset, false);
				break;
			case 'Z':
				visitor.PUTSTATIC_QNP8(pc, offset);
				break;
			default:
				throw new InternalError("Unknown descriptor "+num_type+" for PUTSTATIC");
		};
	}

}

package COM.velvivia.StubTool;

import COM.velvivia.verifier.ConstantPoolData;
import COM.velvivia.verifier.Verifier;

/**
 * Walks the bytecode of a method and registers with NeededClass every class, field and
 * method that its instructions refer to through the constant pool.
 */
class BytecodeWalker {

    static void walk(byte[] code, ConstantPoolData[] cp) {
        // The step comes from Verifier.instructionLength, so switch padding and wide forms are
        // skipped and pc only ever lands on the start of an instruction.
        for (int pc = 0; pc < code.length; pc += Verifier.instructionLength(code, pc)) {
            int opcode = code[pc] & 0xFF;
            switch (opcode) {
                case 18: // ldc
                    // ldc has a one-byte index, and only a class constant registers a class.
                    classConstant(cp, code[pc + 1] & 0xFF);
                    break;
                case 19: // ldc_w
                    classConstant(cp, index(code, pc));
                    break;
                case 178: // getstatic
                case 179: // putstatic
                case 180: // getfield
                case 181: // putfield
                case 182: // invokevirtual
                case 183: // invokespecial
                case 184: // invokestatic
                case 185: // invokeinterface
                    member(cp, cp[index(code, pc)], opcode);
                    break;
                case 187: // new
                case 189: // anewarray
                case 192: // checkcast
                case 193: // instanceof
                case 197: // multianewarray
                    NeededClass.get(className(cp, index(code, pc)));
                    break;
                default:
                    break;
            }
        }
    }

    private static int index(byte[] code, int pc) {
        // The two-byte big-endian constant pool index after the opcode; for example, bytes 0x01
        // 0x02 give 258.
        return ((code[pc + 1] & 0xFF) << 8) | (code[pc + 2] & 0xFF);
    }

    private static String className(ConstantPoolData[] cp, int index) {
        // A class entry holds the index of its name entry in hi_bytes.
        return cp[cp[index].hi_bytes].resolve();
    }

    private static void classConstant(ConstantPoolData[] cp, int index) {
        if (cp[index].type == ConstantPoolData.CONSTANT_Class) {
            NeededClass.get(className(cp, index));
        }
    }

    private static void member(ConstantPoolData[] cp, ConstantPoolData ref, int opcode) {
        NeededClass owner = NeededClass.get(className(cp, ref.hi_bytes));
        // ref.hi_bytes is the owner's class entry and ref.lo_bytes the name-and-type entry, whose
        // hi_bytes and lo_bytes index the name and the descriptor.
        ConstantPoolData nat = cp[ref.lo_bytes];
        String name = cp[nat.hi_bytes].resolve();
        String descriptor = cp[nat.lo_bytes].resolve();
        // Opcodes 178 to 181 access fields, and only 178 and 179 access static ones.
        if (opcode <= 181) {
            owner.addField(name, descriptor, opcode == 178 || opcode == 179);
        } else if (opcode == 183 || opcode == 184) {
            // invokespecial and invokestatic name the exact method, and only invokestatic is
            // static.
            owner.addMethod(name, descriptor, opcode == 184);
        } else {
            // a stub of the owner itself carries the method; a found owner passes it on to
            // its stubbed ancestor
            owner.addMethod(name, descriptor, false);
            owner.addNeededVirtualMethod(name, descriptor);
            if (opcode == 185) {
                owner.setIsInterface();
            }
        }
    }
}

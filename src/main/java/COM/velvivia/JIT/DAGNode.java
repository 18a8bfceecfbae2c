/*
 * Builds and caches the nodes of an expression DAG whose op codes index opNames, and keeps a
 * static common-subexpression dictionary (dict, with the parallel vregs array) that every get call
 * consults. Before building a node, get rewrites its request in order. Conditional jumps and
 * CHECKCAST are settled against ASSERT entries already in the dictionary, constant operands are
 * moved right and folded, and identities such as x+0 or x*1 are dropped. When cseSupport is set,
 * an identical cached node is then reused; otherwise a new node is built and cached if there is
 * room. Each node's _vulnerable flag is set in the constructor from its operands and decides
 * whether flushvuln evicts it, while flushdict and resetdict empty the dictionary. decuses and
 * incuses keep use counts, and the addNT_N methods keep the cheapest rule per nonterminal.
 */
package COM.velvivia.JIT;

import COM.velvivia.PercClassLoader.Field;
import COM.velvivia.PercClassLoader.Method;
import COM.velvivia.PercClassLoader.PercClass;

import java.util.HashMap;
import java.util.Vector;

public class DAGNode implements Cloneable {

    /**
     * Printable names by op code: the index of each name is the numeric op used throughout, e.g.
     * 11 is ADDI, 46 CONSTI, 150 ASSERT and 153 NOP; toString prints the raw number instead for an
     * op outside this table.
     */
    final public static String[] opNames = new String[]{
            "INDIRA",
            "INDIRB",
            "INDIRD",
            "INDIRF",
            "INDIRI",
            "INDIRL",
            "INDIRUS",
            "INDIRS",
            "ADDA",
            "ADDD",
            "ADDF",
            "ADDI",
            "ADDL",
            "ANDI",
            "ANDL",
            "AUDIT",
            "ASSIGNA",
            "ASSIGNB",
            "ASSIGNF",
            "ASSIGND",
            "ASSIGNI",
            "ASSIGNL",
            "ASSIGNS",
            "CALLV",
            "CMPL",
            "CMPFL",
            "CMPFG",
            "CMPDL",
            "CMPDG",
            "CNVTDF",
            "CNVTDI",
            "CNVTDL",
            "CNVTFD",
            "CNVTFI",
            "CNVTFL",
            "CNVTIB",
            "CNVTID",
            "CNVTIF",
            "CNVTIL",
            "CNVTIS",
            "CNVTLD",
            "CNVTLF",
            "CNVTLI",
            "CONSTA",
            "CONSTD",
            "CONSTF",
            "CONSTI",
            "CONSTL",
            "DIVD",
            "DIVF",
            "DIVI",
            "DIVL",
            "EOL",
            "GOTO",
            "GOTOIND",
            "JEQ",
            "JNE",
            "JLT",
            "JGE",
            "JGT",
            "JLE",
            "JEQP",
            "JNEP",
            "LABEL",
            "VREGP",
            "VREGNP",
            "MULD",
            "MULF",
            "MULI",
            "MULL",
            "NEGD",
            "NEGF",
            "NEGI",
            "NEGL",
            "ORI",
            "ORL",
            "RELO",
            "REMD",
            "REMF",
            "REMI",
            "REML",
            "POPCSTACK",
            "JSR",
            "STATICFIELDREF",
            "SHLI",
            "SHLL",
            "SHRI",
            "SHRL",
            "SUBD",
            "SUBF",
            "SUBI",
            "SUBL",
            "TABLESWITCH",
            "USHRI",
            "USHRL",
            "XORI",
            "XORL",
            "ZEROA",
            "ZEROI",
            "NEWARRAY",
            "ANEWARRAY",
            "MULTIANEWARRAY",
            "JULE",
            "JULT",
            "CONS",
            "MONITORENTER",
            "MONITOREXIT",
            "INSTANCEOF",
            "CHECKCAST",
            "ATHROW",
            "NEW",
            "CHECKAASTORE",
            "CHECKARRAYBOUNDS",
            "CHECKNULL",
            "TENDPTR",
            "CHECKPREEMPT",
            "SPREG",
            "INITCLASS",
            "INTERFACESEARCH",
            "CALLLABEL",
            "LABELTABLE",
            "METHODPROLOG",
            "METHODEPILOG",
            "DISCARD",
            "DISCARDL",
            "TESTNULL",
            "JUGT",
            "ASSERTNOTEMPS",
            "SIN",
            "COS",
            "MAFP",
            "SPILLP",
            "TEMPP",
            "ARGP",
            "LOCALP",
            "MAFNP",
            "SPILLNP",
            "TEMPNP",
            "ARGNP",
            "LOCALNP",
            "METHODRETURN",
            "IREG",
            "FREG",
            "POW",
            "EXP",
            "ABS",
            "ARRAYCOPY",
            "CHECKARRAYCOPY",
            "HTONS",
            "HTONI",
            "ASSERT",
            "CALLS",
            "CPOOLP",
            "NOP",
            "CHECKINDEXBOUNDS",
            "GETFIELD",
            "PUTFIELD",
            "SQRT",
            "THROW_METHOD",
            "THROW_FIELD"
    };

    /**
     * CSE dictionary: entries 0 to dictsize-1 are live, and every insertion first checks
     * dict.length, so once 500 entries are held new nodes are still returned but no longer cached.
     */
    static public DAGNode dict[] = new DAGNode[500];
    /**
     * Kept in step with dict: insertions through get, addToCSEDict and setMinSize store null at
     * the same index, and removals move the vregs entry together with its dict entry.
     */
    static public DAGNode vregs[] = new DAGNode[500];

    public static HashMap const_map = new HashMap(32);
    /**
     * Number of live dictionary entries; max_dictsize keeps the largest value seen at a flushdict
     * so resetdict knows how many slots to null.
     */
    public static int dictsize = 0;
    public static int max_dictsize = 0;
    /**
     * Constants currently cached; get stops caching CONSTA through CONSTL nodes once four are
     * held, and remove lowers the count when a constant leaves. flushvuln leaves it alone, which
     * holds because the constructor always builds constants with _vulnerable false.
     */
    public static int nconsts = 0;

    /**
     * When false, get neither looks up nor stores nodes in the dictionary, but the ASSERT scans
     * for conditional jumps and CHECKCAST still read whatever entries it holds.
     */
    public static boolean cseSupport;

    // holds int and long constants alike
    public long _value = -1;
    /**
     * Operands: unary ops use only _left. The constructor reads left, and right for binary ops,
     * without a null check for the ops it classifies, so those ops require them.
     */
    public DAGNode _left;
    public DAGNode _right;
    // nodes start out vulnerable; only provably stable values are cleared
    public boolean _vulnerable;
    public boolean _isresult;
    public short _resultType;
    /**
     * For loads through VREGP, VREGNP, LOCALP or TEMPP, the array and null queries read this as
     * the node that defined the value; for NEWARRAY and ANEWARRAY it holds the class; for CALLV
     * toString prints it as a Method.
     */
    public Object _insn;    // DAGNode, Method or PercClass
    /**
     * Compared by identity in the CSE lookup, so two otherwise equal nodes with different
     * references stay distinct; toString casts it to Field for GETFIELD, PUTFIELD and
     * STATICFIELDREF, and to Method for CALLS.
     */
    public Object _cpf; // Field or Method
    public Operand _operand;
    public Operand _operandHi;
    public DAGNode next;
    public DAGNode prev;
    /**
     * Jump targets; toString prints each label's _value, and get passes them on when a jump is
     * turned into a GOTO.
     */
    public DAGNode[] _labels;
    public Vector _users;

    /**
     * Best rule chosen so far for each nonterminal, written by the matching addNT_N; nonterminal 0
     * starts at -2 and the others at 0.
     */
    public short _ruleNT_0 = -2;
    public short _ruleNT_1;
    public short _ruleNT_2;
    public short _ruleNT_3;
    public short _ruleNT_4;
    public short _ruleNT_5;
    public short _ruleNT_6;
    public short _ruleNT_7;
    public short _ruleNT_8;
    public short _ruleNT_9;
    public short _ruleNT_10;
    public short _ruleNT_11;

    /**
     * Cost of that best rule; each starts at 0 for a new node, and addNT_N replaces it only with a
     * strictly lower cost.
     */
    public int _costNT_0;
    public int _costNT_1;
    public int _costNT_2;
    public int _costNT_3;
    public int _costNT_4;
    public int _costNT_5;
    public int _costNT_6;
    public int _costNT_7;
    public int _costNT_8;
    public int _costNT_9;
    public int _costNT_10;
    public int _costNT_11;

    public int _pc;
    public short xuses;
    public short _op;
    /**
     * Use count, 1 for a new node; decuses and incuses pass the change on to the operands when it
     * crosses zero.
     */
    public short _usect;
    public byte lhs = -1;
    public byte _type;

    /**
     * Builds a leaf carrying a field or method reference in _cpf, with no operands, no labels and
     * value 0.
     */
    public static DAGNode get(DAGBytecodeVisitor st, int pc, int op, int type, Object cpf) {
        return get(st, pc, op, type, null, null, null, 0, cpf);
    }

    /**
     * Operands are null here, so this suits only ops whose case in the main constructor does not
     * read left, such as constants.
     */
    public DAGNode(DAGBytecodeVisitor st, int pc, int op, int type, int value) {
        this(st, pc, op, type, null, null, value);
    }

    /**
     * Without a visitor, the INDIR check for a constant-pool load can never clear _vulnerable for
     * nodes built here.
     */
    public DAGNode(int pc, int op, int type, DAGNode left, DAGNode right) {
        this(null, pc, op, type, left, right);
    }

    public DAGNode(DAGBytecodeVisitor st, int pc, int op, int type, DAGNode left, DAGNode right) {
        this(st, pc, op, type, left, right, 0);
    }

    /**
     * Sets the use count to 1 and derives _vulnerable from the op and operands; flushvuln later
     * drops every dictionary entry whose flag is still set.
     */
    public DAGNode(DAGBytecodeVisitor st, int pc, int op, int type, DAGNode left, DAGNode right, int value) {

        this._pc = pc;
        this._op = (short) op;
        this._type = (byte) type;
        this._left = left;
        this._right = right;
        this._value = value;

        _usect = 1;
        _vulnerable = true;
        // we want to be less conservative in the vulnerable fashion
        // so we pass in the store parent and ask about method_needs_cpool
        switch (op) {
            // An INDIR becomes stable when its address is stable and not itself a load:
            // INDIRI(LOCALNP 8) is cleared because LOCALNP is stable, while INDIRI(INDIRA(...))
            // stays vulnerable.
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                // INDIR* through ADDI: loads from the constant pool slot of the frame are stable
                if (left._op == 11) {
                    // Only the shape INDIR(ADDI(INDIRA(MAFP), x)) is cleared, with the MAFP value
                    // equal to the visitor's maf_cpool_offset in a method that needs the constant
                    // pool; any other ADDI address leaves through the break still vulnerable.
                    if (left._left._op == 0 && left._left._left._op == 130 && st != null
                            && st.method_needs_cpool && left._left._left._value == st.maf_cpool_offset) {
                        this._vulnerable = false;
                    }
                    break;
                }
                if (!left.isindiropcode() && !left._vulnerable) {
                    this._vulnerable = false;
                }
                break;
            case 11:
            case 13:
            case 50:
            case 68:
            case 79:
            case 90:
                // ADDI, ANDI, DIVI, MULI, REMI, SUBI
                this._vulnerable = left._vulnerable || right._vulnerable;
                break;
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
                // CONSTA .. CONSTL
                this._vulnerable = false;
                break;
            case 64:
            case 65:
                // VREGP, VREGNP
                this._vulnerable = false;
                break;
            case 107:
                // INSTANCEOF
                this._vulnerable = left._vulnerable || right._vulnerable;
                break;
            case 113:
                // CHECKNULL
                this._vulnerable = left._vulnerable;
                break;
            case 130:
            case 133:
            case 134:
            case 135:
            case 138:
            case 139:
                // MAFP, ARGP, LOCALP, MAFNP, ARGNP, LOCALNP
                this._vulnerable = false;
                break;
            case 150:
                // ASSERT
                this._vulnerable = (left._left != null && left._left._vulnerable)
                        || (left._right != null && left._right._vulnerable);
                break;
            // Every other op keeps the vulnerable default.
            default:
                break;
        }
    }

    /**
     * Short forms of the full get: each fills the unused arguments with null labels, value 0 or a
     * null cpf.
     */
    public static DAGNode get(DAGBytecodeVisitor st, int pc, int op, int type, DAGNode left, DAGNode right) {
        return get(st, pc, op, type, left, right, null, 0, null);
    }

    public static DAGNode get(DAGBytecodeVisitor st, int pc, int op, int type, DAGNode left, DAGNode right, long value) {
        return get(st, pc, op, type, left, right, null, value, null);
    }

    public static DAGNode get(DAGBytecodeVisitor st, int pc, int op, int type, DAGNode left, DAGNode right, DAGNode[] labels) {
        return get(st, pc, op, type, left, right, labels, 0, null);
    }

    /**
     * Stores a single jump target, or an empty label array when label is null; unlike get, it
     * skips folding and the dictionary.
     */
    public DAGNode(DAGBytecodeVisitor st, int pc, int op, int type, DAGNode left, DAGNode right, DAGNode label) {
        this(st, pc, op, type, left, right);
        if (label == null)
            this._labels = new DAGNode[0];
        else {
            this._labels = new DAGNode[1];
            this._labels[0] = label;
        }
    }

    /**
     * A null label becomes an empty array rather than null, exactly as in the constructor above,
     * before the full get runs.
     */
    public static DAGNode get(DAGBytecodeVisitor st, int pc, int op, int type, DAGNode left, DAGNode right, DAGNode label) {
        DAGNode labels[];
        if (label == null)
            labels = new DAGNode[0];
        else {
            labels = new DAGNode[1];
            labels[0] = label;
        }
        return get(st, pc, op, type, left, right, labels, 0, null);
    }

    /**
     * Builds a leaf with no visitor and no operands; with CSE on, an earlier leaf with the same
     * op, type and value may be returned instead.
     */
    public static DAGNode get(int pc, int op, int type, long value) {
        return get((DAGBytecodeVisitor) null, pc, op, type, value);
    }

    public static DAGNode get(DAGBytecodeVisitor st, int pc, int op, int type, long value) {
        return get(st, pc, op, type, null, null, null, value, null);
    }

    /**
     * Ends use of the current entries: the count drops to zero, but the array slots keep their old
     * references until resetdict nulls them, which is why the largest size so far is recorded.
     */
    public static void flushdict() {
        if (dictsize > max_dictsize)
            max_dictsize = dictsize;
        dictsize = 0;
        nconsts = 0;
        const_map.clear();
    }

    public static void flushvuln() {
        // Evicts each vulnerable entry by moving the last entry into its slot, so order changes
        // and i steps back to check the moved entry. Example: [A vulnerable, B, C vulnerable]
        // moves C to slot 0 and evicts it, then B moves to slot 0 and stays, leaving [B].
        for (int i = 0; i < dictsize; i++) {
            if (dict[i]._vulnerable) {
                // copy last element into slot i
                dict[i] = dict[dictsize - 1];
                vregs[i] = vregs[dictsize - 1];
                dict[dictsize - 1] = vregs[dictsize - 1] = null;

                // adjust size; i is decremented so the moved element is checked too
                dictsize--;
                i--;
            }
        }
    }

    /**
     * Debug dump of the live entries using toString.
     */
    public static void printdict() {
        if (dictsize == 0) {
            System.out.println("dict is empty");
            return;
        }
        for (int i = 0; i < dictsize; i++) {
            System.out.println("dict[" + i + "] = " + dict[i]);
        }
    }

    /**
     * flushdict runs first so that max_dictsize includes the current size before every slot up to
     * it is nulled.
     */
    public static void resetdict() {
        flushdict();
        for (int i = 0; i < max_dictsize; i++) {
            dict[i] = null;
            vregs[i] = null;
        }
        max_dictsize = 0;
    }

    /**
     * Central factory: the steps below run in order, each on the possibly rewritten op, left,
     * right, value and cpf. The result is either a reused dictionary entry or a new node, which is
     * cached when CSE is on and there is room.
     */
    public static DAGNode get(DAGBytecodeVisitor st, int pc, int op, int type, DAGNode left, DAGNode right, DAGNode labels[],
                              long value, Object cpf) {
        DAGNode node;

        // conditional jump: if an ASSERT on the same operands is known, the jump
        // becomes an unconditional GOTO (same test) or a NOP (inverse test)
        if (inverse(op) != 153) {
            // Only JEQ through JLE have an inverse other than NOP, and they leave here without
            // folding or caching. Example: after Assert records JLT(a,b), a later JLT on the same
            // a and b objects becomes a GOTO with the same labels, and JGE on them becomes a NOP.
            for (int i = 0; i < dictsize; i++) {
                DAGNode t = dict[i];
                // Operands are matched by identity, not by equals, and the ASSERT's left operand
                // is the recorded jump.
                if (t._op == 150 && t._left._left == left && t._left._right == right) {
                    if (t._left._op == op) {
                        node = new DAGNode(st, pc, 53, 5, null, null);
                        node._labels = labels;
                        node._value = value;
                        return node;
                    }
                    if (t._left._op == inverse(op)) {
                        return new DAGNode(st, pc, 153, 5, null, null);
                    }
                }
            }
            node = new DAGNode(st, pc, op, type, left, right);
            node._labels = labels;
            node._value = value;
            node._cpf = cpf;
            return node;
        }

        // CHECKCAST already proven by an asserted INSTANCEOF test becomes a NOP
        if (op == 108) {
            // An ASSERT counts when its jump compares INSTANCEOF(left,right) with a CONSTI as JNE
            // against 0 or JEQ against 1, recording the test result as 1; the cast then becomes a
            // NOP. Otherwise the CHECKCAST is built uncached.
            for (int i = 0; i < dictsize; i++) {
                DAGNode t = dict[i];
                if (t._op == 150 && t._left._left._op == 107 && t._left._left._left == left
                        && t._left._left._right == right && t._left._right._op == 46
                        && (t._left._op == 56 && t._left._right._value == 0
                        || t._left._op == 55 && t._left._right._value == 1)) {
                    return new DAGNode(st, pc, 153, 5, null, null);
                }
            }
            node = new DAGNode(st, pc, op, type, left, right);
            node._labels = labels;
            node._value = value;
            node._cpf = cpf;
            return node;
        }

        // move a CONSTI left operand of a commutative int op to the right
        if (left != null && left._op == 46 && right != null && right._op != 46) {
            // Swapping moves the constant to where the x*1, x&-1, x|0 and x+0 checks below look
            // for it and gives the dictionary one operand order, e.g. ADDI(CONSTI 3, x) becomes
            // ADDI(x, CONSTI 3). Two constants are not swapped and go on to folding.
            switch (op) {
                case 11:
                case 13:
                case 68:
                case 74:
                case 95: {
                    DAGNode tmp = right;
                    right = left;
                    left = tmp;
                }
                break;
                default:
                    break;
            }
        }

        // move a CONSTL left operand of a commutative long op to the right
        if (left != null && left._op == 47 && right != null && right._op != 47) {
            // Same swap for ADDL, ANDL, MULL, ORL and XORL; no long identity rewrites follow, so
            // here it only fixes the operand order seen by the dictionary.
            switch (op) {
                case 12:
                case 14:
                case 69:
                case 75:
                case 96: {
                    DAGNode tmp = right;
                    right = left;
                    left = tmp;
                }
                break;
                default:
                    break;
            }
        }

        // fold int ops on two CONSTI operands
        if (left != null && left._op == 46 && right != null && right._op == 46) {
            // Both operands are consumed, so each loses a use and the request becomes a CONSTI
            // leaf. The arithmetic runs on the 64-bit _value, and the (int) casts restore 32-bit
            // wraparound, e.g. ADDI of 2147483647 and 1 gives -2147483648.
            switch (op) {
                case 11:
                    op = 46;
                    value = (int) (left._value + right._value);
                    left.decuses();
                    right.decuses();
                    right = null;
                    left = null;
                    break;
                case 13:
                    op = 46;
                    value = left._value & right._value;
                    left.decuses();
                    right.decuses();
                    right = null;
                    left = null;
                    break;
                case 50:
                    if (right._value != 0) // a zero divisor is left to the runtime
                    {
                        op = 46;
                        // Long division truncates toward zero, as int division does, so 7 / -2
                        // folds to -3.
                        value = (int) (left._value / right._value);
                        left.decuses();
                        right.decuses();
                        right = null;
                        left = null;
                    }
                    break;
                case 68:
                    op = 46;
                    value = (int) (left._value * right._value);
                    left.decuses();
                    right.decuses();
                    right = null;
                    left = null;
                    break;
                case 74:
                    op = 46;
                    value = left._value | right._value;
                    left.decuses();
                    right.decuses();
                    right = null;
                    left = null;
                    break;
                case 79:
                    if (right._value != 0) // a zero divisor is left to the runtime
                    {
                        op = 46;
                        // The operands came from ints, so the remainder already fits an int; -7 %
                        // 2 gives -1.
                        value = left._value % right._value;
                        left.decuses();
                        right.decuses();
                        right = null;
                        left = null;
                    }
                    break;
                case 84:
                    op = 46;
                    // The distance is masked to 5 bits as in Java int shifts, because shifting the
                    // 64-bit value would not wrap by itself: 1 << 33 folds to 2, and the cast
                    // drops bits above 31.
                    value = (int) (left._value << (int) (right._value & 31));
                    left.decuses();
                    right.decuses();
                    right = null;
                    left = null;
                    break;
                case 86:
                    op = 46;
                    // A sign-extended value shifted right by at most 31 matches the int shift, so
                    // no cast is needed: -8 >> 1 gives -4.
                    value = left._value >> (int) (right._value & 31);
                    left.decuses();
                    right.decuses();
                    right = null;
                    left = null;
                    break;
                case 90:
                    op = 46;
                    value = (int) (left._value - right._value);
                    left.decuses();
                    right.decuses();
                    right = null;
                    left = null;
                    break;
                case 93:
                    op = 46;
                    // Narrowing to int first makes the logical shift bring in zeros at bit 31, so
                    // -1 >>> 28 folds to 15.
                    value = ((int) left._value) >>> (int) (right._value & 31);
                    left.decuses();
                    right.decuses();
                    right = null;
                    left = null;
                    break;
                case 95:
                    op = 46;
                    value = left._value ^ right._value;
                    left.decuses();
                    right.decuses();
                    right = null;
                    left = null;
                    break;
                default:
                    break;
            }
        }

        // x * 1
        if (op == 68) {
            // The node being built takes over the left operand's op, cpf and operands, so
            // MULI(INDIRI(p), CONSTI 1) yields a fresh INDIRI over the same p. The constant loses
            // its use, while value and type stay the ones passed in.
            if (right != null && right._op == 46 && right._value == 1) {
                op = left._op;
                cpf = left._cpf;
                right.decuses();
                right = left._right;
                left = left._left;
            }
        }

        // TENDPTR of constant 0
        if (op == 114) {
            // TENDPTR of CONSTI 0 turns into a CONSTI leaf that carries the passed value.
            if (left != null && left._op == 46 && left._value == 0) {
                op = left._op;
                right = left._right;
                left = left._left;
            }
        }

        // x & -1
        if (op == 13) {
            // Same rebuild as for x * 1, since and-ing with all 32 bits set leaves x unchanged.
            if (right != null && right._op == 46 && right._value == -1) {
                op = left._op;
                cpf = left._cpf;
                right.decuses();
                right = left._right;
                left = left._left;
            }
        }

        // x | 0
        if (op == 74) {
            if (right != null && right._op == 46 && right._value == 0) {
                op = left._op;
                cpf = left._cpf;
                right.decuses();
                right = left._right;
                left = left._left;
            }
        }

        // x + 0
        if (op == 11) {
            // The rewrites for +0, -0 and shifts by 0 below follow the same pattern: each node
            // becomes a rebuilt copy of its left operand.
            if (right != null && right._op == 46 && right._value == 0) {
                op = left._op;
                cpf = left._cpf;
                right.decuses();
                right = left._right;
                left = left._left;
            }
        }
        // x - 0
        if (op == 90) {
            if (right != null && right._op == 46 && right._value == 0) {
                op = left._op;
                cpf = left._cpf;
                right.decuses();
                right = left._right;
                left = left._left;
            }
        }
        // x >>> 0
        if (op == 93) {
            if (right != null && right._op == 46 && right._value == 0) {
                op = left._op;
                cpf = left._cpf;
                right.decuses();
                right = left._right;
                left = left._left;
            }
        }
        // x >> 0
        if (op == 86) {
            if (right != null && right._op == 46 && right._value == 0) {
                op = left._op;
                cpf = left._cpf;
                right.decuses();
                right = left._right;
                left = left._left;
            }
        }
        // x << 0
        if (op == 84) {
            if (right != null && right._op == 46 && right._value == 0) {
                op = left._op;
                cpf = left._cpf;
                right.decuses();
                right = left._right;
                left = left._left;
            }
        }

        // CNVTIB of (x & 0xff) and CNVTIS of (x & 0xffff) need no mask
        if (op == 35 && left != null && left._op == 13 && left._right._op == 46 && left._right._value == 255) {
            // The conversion then reads x directly and skips the ANDI node; the mask constant is
            // read as the ANDI's right operand without a null check.
            left = left._left;
        }
        if (op == 39 && left != null && left._op == 13 && left._right._op == 46 && left._right._value == 65535) {
            left = left._left;
        }

        // CNVTIL of a CONSTI
        if (op == 38 && left != null && left._op == 46) {
            // The int constant is already stored sign-extended in the long _value, so the sign
            // carries over: CONSTI -1 becomes CONSTL -1.
            op = 47;
            value = left._value;
            left.decuses();
            left = null;
        }

        // fold long shifts of a CONSTL by a CONSTI
        if (left != null && left._op == 47 && right != null && right._op == 46) {
            // Java masks a long shift distance to 6 bits, so a CONSTI distance of 65 shifts by 1
            // here, as it would at run time.
            switch (op) {
                case 85:
                    op = 47;
                    value = left._value << (int) right._value;
                    left.decuses();
                    right.decuses();
                    right = null;
                    left = null;
                    break;
                case 87:
                    op = 47;
                    value = left._value >> (int) right._value;
                    left.decuses();
                    right.decuses();
                    right = null;
                    left = null;
                    break;
                case 94:
                    op = 47;
                    value = left._value >>> (int) right._value;
                    left.decuses();
                    right.decuses();
                    right = null;
                    left = null;
                    break;
                default:
                    break;
            }
        }

        // fold NEGL of a CONSTL
        if (left != null && left._op == 47 && right == null) {
            switch (op) {
                case 73:
                    op = 47;
                    // Negation follows Java long rules, so Long.MIN_VALUE folds to itself.
                    value = -left._value;
                    left.decuses();
                    left = null;
                    break;
                default:
                    break;
            }
        }

        // fold bitwise long ops on two CONSTL operands
        if (left != null && left._op == 47 && right != null && right._op == 47) {
            switch (op) {
                case 14:
                    op = 47;
                    value = left._value & right._value;
                    left.decuses();
                    right.decuses();
                    right = null;
                    left = null;
                    break;
                case 75:
                    op = 47;
                    value = left._value | right._value;
                    left.decuses();
                    right.decuses();
                    right = null;
                    left = null;
                    break;
                case 96:
                    op = 47;
                    value = left._value ^ right._value;
                    left.decuses();
                    right.decuses();
                    right = null;
                    left = null;
                    break;
                default:
                    break;
            }
        }

        // reuse an identical node from the CSE dictionary (never for VREGP/VREGNP)
        if (cseSupport && op != 64 && op != 65) {
            // A hit needs the same operand objects and equal op, value, cpf (by identity) and
            // type. The found node gains a use while each operand loses one, so reuse adds no
            // second reference to the children. VREGP and VREGNP are never shared this way.
            for (int i = 0; i < dictsize; i++) {
                node = dict[i];
                if (node._left == left && node._right == right && node._op == op && node._value == value && node._cpf == cpf && node._type == type) {
                    node._usect++;
                    if (node._left != null) node._left._usect--;
                    if (node._right != null) node._right._usect--;
                    return node;
                }
            }
        }

        node = new DAGNode(st, pc, op, type, left, right);
        node._labels = labels;
        node._value = value;
        node._cpf = cpf;
        // Without CSE, nothing is cached.
        if (!cseSupport) return node;

        // constants take at most four dictionary slots
        if (node._op == 44 || node._op == 45 || node._op == 46 || node._op == 47 || node._op == 43) {
            // Constants beyond the fourth are still returned but not cached; the dict.length test
            // guards the array bound.
            if (nconsts < 4 && dictsize < dict.length) {
                vregs[dictsize] = null;
                dict[dictsize++] = node;
                nconsts++;
            }
        } else if (dictsize != dict.length) {
            // Any other node is cached while there is room.
            vregs[dictsize] = null;
            dict[dictsize++] = node;
        }

        return node;
    }

    /**
     * Remove a node from the CSE dictionary
     *
     * @param index Index of node to be removed.
     */
    public static void remove(int index) {
        // Precondition: 0 <= index < dictsize. The last entry fills the hole, so another entry's
        // index can change and order is not kept.
        DAGNode node = dict[index];
        if (node._op == 44 || node._op == 45 || node._op == 46 || node._op == 47 || node._op == 43) {
            nconsts--;
        }
        dict[index] = dict[dictsize - 1]; // Replace this node with the last one
        vregs[index] = vregs[dictsize - 1];
        dict[dictsize - 1] = null;
        vregs[dictsize - 1] = null;
        --dictsize; // Decrement dictionary size
    }

    /**
     * Append an ASSERT node to the CSE dictionary for the specified child node.
     * For a JNE of a type 0 operand against CONSTI 0, a CHECKNULL of that operand is added as well.
     */
    public static void Assert(int pc, DAGNode child) {
        // The ASSERT is built with the constructor that takes no visitor, and it takes its
        // _vulnerable flag from the jump's two operands.
        if (child != null && dictsize < dict.length) {
            dict[dictsize++] = new DAGNode(pc, 150, 5, child, null);
            if (dictsize < dict.length) {
                // A JNE of a type 0 value against CONSTI 0 also records CHECKNULL of that value
                // with type 5, value 0 and null cpf, so a later get of that same CHECKNULL with
                // CSE on finds this entry.
                if (child._op == 56 && child._left._type == 0 && child._right._op == 46 && child._right._value == 0) {
                    dict[dictsize++] = new DAGNode(pc, 113, 5, child._left, null);
                }
            }
        }
    }

    // inverse of a conditional jump (JEQ/JNE, JLT/JGE, JGT/JLE), NOP (153) otherwise
    static public short inverse(int op) {
        // Example: inverse(57) is 58, turning JLT into JGE. NOP doubles as the result for ops
        // without an inverse, which get tests to recognise conditional jumps.
        switch (op) {
            case 55:
                return 56;
            case 56:
                return 55;
            case 57:
                return 58;
            case 58:
                return 57;
            case 59:
                return 60;
            case 60:
                return 59;
            default:
                return 153;
        }
    }

    final public DAGNode inverse() {
        // Returns null for a non-jump; otherwise a shallow clone that shares operands, labels and
        // use count with this node and differs only in its op.
        short op = inverse(this._op);
        if (op == 153) return null;
        DAGNode node = (DAGNode) clone();
        node._op = op;
        return node;
    }

    final public void addToCSEDict() {
        // Caches this node directly, without the lookup or the constant limit, so it can add a
        // second entry equal to an existing one.
        if (dictsize != dict.length) {
            vregs[dictsize] = null;
            dict[dictsize++] = this;
        }
    }

    public boolean isInCSEDict() {
        // Uses equals, so a structurally equal entry counts even when it is a different object.
        for (int i = 0; i < dictsize; i++)
            if (equals(dict[i])) return true;
        return false;
    }

    /**
     * getMinSize:  Checks if there is a minsize assertion on this object.
     *
     * @return -1 if there are no relevant entries, else returns the largest minsize value.
     */

    final public int getMinSize() {
        // Looks at CHECKARRAYBOUNDS entries with a CONSTI left operand and this node at
        // _right._left._left, and keeps the largest constant; the value is narrowed to int on
        // return.
        long minsiz = -1;
        for (int j = 0; j < dictsize; j++) {
            DAGNode n = dict[j];
            if (n._op == 112) {
                if (n._left._op == 46 && n._right._left._left == this) {
                    if (minsiz < n._left._value)
                        minsiz = n._left._value;
                }
            }
        }
        return (int) minsiz;
    }

    /**
     * setMinSize:  assures that this object has asserted to it a minimum size of minsize,
     * adding an entry to the CSE dictionary if there is none yet.
     */

    final public void setMinSize(int minsiz) {

        // Only a CHECKARRAYBOUNDS entry with this node as left and no right operand is taken as
        // the size record; its _value grows to minsiz but never shrinks, so a recorded 10 stays 10
        // for setMinSize(4) and becomes 16 for setMinSize(16).
        for (int j = 0; j < dictsize; j++) {
            DAGNode n = dict[j];
            if (n._op == 112) {
                if (n._left == this && n._right == null) {
                    /* resize to minsiz if necessary */
                    if (n._value < minsiz)
                        n._value = minsiz;
                    return;
                }
            }
        }
        /* No entry found: add a new one holding minsize */
        if (dictsize < dict.length) {
            // The record is built with pc 0 and no visitor, and is cached only when the dictionary
            // has room.
            DAGNode n = new DAGNode(0, 112, 5, this, null);
            n._value = minsiz;
            vregs[dictsize] = null;
            dict[dictsize++] = n;
        }
    }


    /**
     * Compares op, type and value, then the operands recursively; a null operand on this side
     * matches anything, and cpf is not compared. o must be a DAGNode, since it is cast without a
     * check.
     */
    public boolean equals(Object o) {
        DAGNode ob = (DAGNode) o;
        if ((_op == ob._op) &&
                (_type == ob._type) &&
                (_value == ob._value) &&
                ((_left == null) ? true : _left.equals(ob._left)) &&
                ((_right == null) ? true : _right.equals(ob._right))) {
            return true;
        }
        return false;
    }

    final static private int hashCode(int op, int type, long value, DAGNode left, DAGNode right) {
        // Sums op, type, the low 16 bits of value, bits 32 to 47 of value and the operands'
        // hashes; e.g. a leaf with op 46, type 4 and value 5 hashes to 55. A shared subtree is
        // hashed once per path that reaches it.
        return op + type + (int) (value & 0xffff) + (int) ((value >>> 32) & 0xffff) + (left == null ? 0 : left.hashCode()) + (right == null ? 0 : right.hashCode());
    }

    public int hashCode() {
        return hashCode(_op, _type, _value, _left, _right);
    }

    /**
     * At zero the node is no longer used, so each operand gives back the use this node held,
     * recursively; a node shared by two parents reaches zero only after both release it.
     */
    public void decuses() {
        _usect--;
        if (_usect == 0) {
            if (_left != null) {
                _left.decuses();
            }
            if (_right != null) {
                _right.decuses();
            }
        }
    }

    /**
     * Mirror of decuses: reviving a node at zero first gives its operands back the uses released
     * when it dropped, then counts the new use.
     */
    public void incuses() {
        // whenever node has usect = 0, its children get incremented as well
        if (_usect == 0) {
            if (_left != null) {
                _left.incuses();
            }
            if (_right != null) {
                _right.incuses();
            }
        }
        _usect++;
    }

    public String toString() {
        return toString("//");
    }

    /**
     * Prints the tree with each operand on its own line, indented two more spaces per level; the
     * right operand appears only when a left one exists. Example: a CONSTI 5 from get at pc 3 with
     * one use prints //(3:CONSTI  5 uses=1 vul = false).
     */
    public String toString(String ind) {

        // only used for printouts, so resizing the buffer doesn't matter
        StringBuffer b = new StringBuffer(200);

        String newline = System.getProperty("line.separator");
        b.append(ind);
        if (_op >= 0 && opNames.length > _op) {
            // VREGP and VREGNP print their number right after the name.
            if ((_op == 64) || (_op == 65)) {
                b.append("(" + _pc + ":" + opNames[_op] + " " + _value + " ");
            } else
                b.append("(" + _pc + ":" + opNames[_op] + " ");
        } else b.append("(" + _pc + ":opNames[" + _op + "] ");

        // GETFIELD, PUTFIELD
        if ((_op == 155) || (_op == 156)) {
            b.append(((Field) _cpf).getName());
            if (_value != 0) {
                b.append("+" + _value);
            }
        }

        if (_left != null) {
            b.append(newline);
            b.append(_left.toString(ind + "  "));
            if (_right != null) {
                b.append(newline);
                b.append(_right.toString(ind + "  "));
            }
        }

        // STATICFIELDREF
        if (_op == 83) {
            if (_cpf == null) {
                b.append("<MISSING>");
            } else {
                Field f = (Field) _cpf;
                b.append(f.perc_class + "." + f.getName());
                if (_value != 0) {
                    b.append("+" + _value);
                }
            }
        }

        // CALLS
        if (_op == 151) {
            if (_cpf == null) {
                b.append("<MISSING>");
            } else {
                Method m = (Method) _cpf;
                b.append(m.perc_class + "." + m.name);
            }
        }

        // CPOOLP
        if (_op == 152) {
            b.append(_cpf);
        }

        // Local and register ops, CONSTA, CONSTI, CONSTL, RELO and LABEL print their value near
        // the end.
        if ((islocalopcode()) || (_op == 46) || (_op == 43) || (_op == 47) || (_op == 76) || (_op == 63))
            b.append(" " + _value);

        b.append(" uses=" + _usect);

        if (_labels != null) {
            if (_labels.length == 0) b.append("[ ]");
            else {
                b.append("[ " + _labels[0]._value);
                for (int i = 1; i < _labels.length; i++) {
                    b.append(", " + _labels[i]._value);
                }
                b.append(" ]");
            }
        }
        if (_operand != null)
            b.append(" _operand=" + _operand);
        if (_operandHi != null)
            b.append(" _operandHi=" + _operandHi);

        // CALLV
        if (_op == 23) {
            if (_insn == null) {
                b.append("<MISSING>");
            } else {
                Method m = (Method) _insn;
                b.append(newline + ind + "  ");
                b.append(m.perc_class + "." + m.name);
            }
        }

        b.append(" vul = " + _vulnerable);
        b.append(")");

        return b.toString();
    }

    // INDIRA .. INDIRS
    public final boolean isindiropcode() {
        // Relies on the INDIR ops holding codes 0 to 7 in opNames.
        if (_op <= 7)
            return true;
        else
            return false;
    }

    // MAFP .. LOCALNP, IREG, FREG
    public final boolean islocalopcode() {
        if ((130 <= _op) && (_op <= 139) ||
                (141 <= _op) && (_op <= 142)) {
            return true;
        } else
            return false;
    }

    // creates a new subtree
    public DAGNode copyof() {
        // Deep copy: clone copies every field, then each operand is replaced by its own copy. A
        // subtree shared within this tree is therefore duplicated once per path, while labels,
        // _insn and _cpf stay shared.
        DAGNode ret;

        ret = (DAGNode) clone();

        if (ret._left != null) ret._left = ret._left.copyof();
        if (ret._right != null) ret._right = ret._right.copyof();

        return ret;
    }

    // loads from a VREGP/VREGNP are shared, everything else is copied
    public DAGNode copyifnotvreg() {
        // For such loads this very node is returned, not a copy; an INDIR must have a left operand
        // here.
        if ((isindiropcode()) && ((_left._op == 65) || (_left._op == 64))) {
            return this;
        } else {
            return copyof();
        }
    }

    public boolean Contains(DAGNode n) {

        // n.Tops is tried against this node and then against each node below it, so the whole
        // subtree is searched.
        return (n.Tops(this) || (_left != null && _left.Contains(n)) || (_right != null && _right.Contains(n)));
    }

    // checks whether this subtree loads from op, optionally restricted to slot vt (-1 for any)
    public boolean containsRef(int op, int vt) {
        // isVReg is true when the address operand is LOCALP, LOCALNP, TEMPNP, TEMPP, ARGNP, ARGP,
        // VREGNP or VREGP.
        boolean isVReg = (
                ((_left != null) && ((_left._op == 139) || (_left._op == 134) || (_left._op == 137) ||
                        (_left._op == 132) || (_left._op == 138) || (_left._op == 133) || (_left._op == 65) ||
                        (_left._op == 64))));
        // A load matches when its own _value equals op, or when its address node has that op and
        // is one of those slots. A slot match also needs vt to be -1 or the slot number, and a
        // failed slot match returns false without looking deeper; e.g. containsRef(134, 3) is true
        // for INDIRI(LOCALP 3) and false for INDIRI(LOCALP 5).
        if ((isindiropcode()) && (_value == op || (_left._op == op && isVReg))) {
            if (isVReg) {
                if (vt == -1 || vt == _left._value) {
                    return true;
                }

            } else
                return true;
        } else {
            if (_left != null && _left.containsRef(op, vt)) return true;
            if (_right != null && _right.containsRef(op, vt)) return true;
        }
        return false;
    }

    // replaces every subtree equal to from by to
    public void replaceRef(DAGNode from, DAGNode to) {
        // Operands are matched with equals, so every structurally equal subtree is replaced, and a
        // replaced subtree is not searched further.
        if (_left != null) {
            if (_left.equals(from)) {
                _left = to;
            } else {
                _left.replaceRef(from, to);
            }
        }
        if (_right != null) {
            if (_right.equals(from)) {
                _right = to;
            } else {
                _right.replaceRef(from, to);
            }
        }
    }

    // only support identically structured trees (undefined behaviour otherwise)
    public boolean Interferes(DAGNode tree) {
        // Only loads from LOCALNP slots are compared. Each covers its offset up to offset+4 for
        // INDIRD and INDIRL, or just the offset otherwise, and overlapping ranges interfere:
        // INDIRL at 8 covers 8 to 12 and meets INDIRI at 12, but not INDIRI at 16.
        if ((isindiropcode()) && (tree.isindiropcode()) && (_left != null) && (tree._left != null) &&
                (_left._op == 139 && tree._left._op == 139)) {
            int d1h = (int) _left._value;
            int d1l = d1h +
                    ((((_op == 2) || (_op == 5)) ?
                            (4) :
                            (0)));
            int d2h = (int) tree._left._value;
            int d2l = d2h + ((((tree._op == 2) || (tree._op == 5)) ? 4 : 0));

            return ((d2l >= d1h) && (d1l >= d2h));
        } else {
            // Otherwise this node is tested against each operand subtree of tree in turn; this
            // side is never descended.
            if ((tree._left != null && Interferes(tree._left)) ||
                    (tree._right != null && Interferes(tree._right))) {
                return true;
            } else {
                return false;
            }
        }
    }

    public boolean Tops(DAGNode tree) {
        // Matches when tree has the same op and value and each operand is either the same object
        // or, recursively, matched; type and cpf are ignored.
        return ((tree._op == _op) &&
                (tree._value == _value) &&
                (tree._left == _left || (tree._left != null && _left.Tops(tree._left))) &&
                (tree._right == _right || (tree._right != null && _right.Tops(tree._right))));
    }

    public static boolean sametree(DAGNode t1, DAGNode t2) {
        // Structural equality that also requires equal cpf (same object or equals) and treats two
        // nulls as the same tree; type is not compared.
        return ((t1 == null && t2 == null) ||
                (t1 != null && t2 != null) &&
                        (t1._op == t2._op) &&
                        (t1._value == t2._value) &&
                        (t1._cpf == t2._cpf || (t1._cpf != null && t1._cpf.equals(t2._cpf))) &&
                        sametree(t1._left, t2._left) &&
                        sametree(t1._right, t2._right));
    }

    public Object clone() {
        try {
            // DAGNode implements Cloneable, so Object.clone does not throw here; the checked
            // exception is still wrapped as InternalError.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }

    }

    // returns -1 if node is not an array node, size otherwise
    long getArraySize() {
        DAGNode n;
        // a load from a VREGP/VREGNP/LOCALP/TEMPP refers to the defining node in _insn
        if ((isindiropcode()) &&
                (_left._op == 64 || _left._op == 65 || _left._op == 134 || _left._op == 132) &&
                (n = (DAGNode) _insn) != null) {
            return n.getArraySize();
        }
        // NEWARRAY takes its length from the left operand and ANEWARRAY from the right. A length
        // is known when it is a CONSTI or a load whose defining node is one, so NEWARRAY(CONSTI
        // 10) gives 10.
        if ((_op == 99) && (_left != null)) {
            if (_left.isindiropcode() && (_left._insn instanceof DAGNode)
                    && (((DAGNode) _left._insn)._op == 46)) {
                return ((DAGNode) _left._insn)._value;
            } else if (_left._op == 46) {
                return _left._value;
            } else {
                return -1;
            }
        }
        if ((_op == 100) && (_right != null)) {
            if (_right.isindiropcode() && (_right._insn instanceof DAGNode)
                    && (((DAGNode) _right._insn)._op == 46)) {
                return ((DAGNode) _right._insn)._value;
            } else if (_right._op == 46) {
                return _right._value;
            } else {
                return -1;
            }
        }
        return -1;
    }

    // returns a perc class if the class of the
    // array can be statically determined
    // a null is returned if it cannot be
    PercClass getArrayClass() {
        DAGNode n;
        // a load from a VREGP/VREGNP/LOCALP/TEMPP refers to the defining node in _insn
        if ((isindiropcode()) &&
                (_left._op == 64 || _left._op == 65 || _left._op == 134 || _left._op == 132) &&
                (n = (DAGNode) _insn) != null) {
            return n.getArrayClass();
        }
        // Null is also returned for a NEWARRAY or ANEWARRAY that has no class recorded in _insn.
        if ((_op != 99 && _op != 100) ||
                (_insn != null && !(_insn instanceof PercClass)))
            return null;
        return (PercClass) _insn;
    }

    // true if this node is known to be the constant null
    boolean isConstNull() {
        // Unlike the array queries, VREGNP loads are not followed here; a CONSTI of type 0 is the
        // only node reported as null.
        DAGNode n;
        // a load from a VREGP/LOCALP/TEMPP refers to the defining node in _insn
        if ((isindiropcode()) &&
                (_left._op == 64 || _left._op == 134 || _left._op == 132) &&
                (_insn instanceof DAGNode) &&
                (n = (DAGNode) _insn) != null) {
            return n.isConstNull();
        }
        if ((_op == 46) && (_type == 0)) {
            return true;
        } else
            return false;
    }

    // addNT_N: records ruleId for nonterminal N if cost beats the best so far
    public final void addNT_0(int cost, short ruleId) {
        // Only a strictly lower cost replaces the stored rule, so on equal costs the first rule
        // offered is kept; with the field still at its initial 0, only a negative cost is
        // recorded.
        if (cost < _costNT_0) {
            _costNT_0 = cost;
            _ruleNT_0 = ruleId;
            return;
        }
    }

    /**
     * Same lowest-cost rule, for nonterminal 1.
     */
    public final void addNT_1(int cost, short ruleId) {
        if (cost < _costNT_1) {
            _costNT_1 = cost;
            _ruleNT_1 = ruleId;
            return;
        }
    }

    public final void addNT_2(int cost, short ruleId) {
        if (cost < _costNT_2) {
            _costNT_2 = cost;
            _ruleNT_2 = ruleId;
            return;
        }
    }

    public final void addNT_3(int cost, short ruleId) {
        if (cost < _costNT_3) {
            _costNT_3 = cost;
            _ruleNT_3 = ruleId;
            return;
        }
    }

    public final void addNT_4(int cost, short ruleId) {
        if (cost < _costNT_4) {
            _costNT_4 = cost;
            _ruleNT_4 = ruleId;
        }
    }

    /**
     * Nonterminals 4 to 9 leave out the early return, which changes nothing because the method
     * ends right after the update.
     */
    public final void addNT_5(int cost, short ruleId) {
        if (cost < _costNT_5) {
            _costNT_5 = cost;
            _ruleNT_5 = ruleId;
        }
    }

    public final void addNT_6(int cost, short ruleId) {
        if (cost < _costNT_6) {
            _costNT_6 = cost;
            _ruleNT_6 = ruleId;
        }
    }

    public final void addNT_7(int cost, short ruleId) {
        if (cost < _costNT_7) {
            _costNT_7 = cost;
            _ruleNT_7 = ruleId;
        }
    }

    public final void addNT_8(int cost, short ruleId) {
        if (cost < _costNT_8) {
            _costNT_8 = cost;
            _ruleNT_8 = ruleId;
        }
    }

    public final void addNT_9(int cost, short ruleId) {
        if (cost < _costNT_9) {
            _costNT_9 = cost;
            _ruleNT_9 = ruleId;
        }
    }

    public final void addNT_10(int cost, short ruleId) {
        if (cost < _costNT_10) {
            _costNT_10 = cost;
            _ruleNT_10 = ruleId;
            return;
        }
    }

    /**
     * Last nonterminal; same strict comparison.
     */
    public final void addNT_11(int cost, short ruleId) {
        if (cost < _costNT_11) {
            _costNT_11 = cost;
            _ruleNT_11 = ruleId;

            return;
        }
    }
}

/*
 * Translates one method's bytecode into a circular, doubly linked list of DAGNode statement trees
 * headed by the sentinel _codeList, with one public handler per instruction. Operand values are
 * tracked symbolically on two stacks, _pStack for references and _npStack for everything else,
 * while _pointerosity records which kind occupies each combined stack position; locals are cached
 * the same way in _pLocals and _npLocals. beforeBytecode, given each instruction's pc ahead of its
 * handler, spills cached values at labels and resets the stack shape. The constructor emits the
 * prologue through enterMethod, exitMethod finishes the list, and renumberLocals and
 * validateForest rework the finished trees.
 */
package COM.velvivia.JIT;

import COM.velvivia.PercClassLoader.Field;
import COM.velvivia.PercClassLoader.LoaderInfo;
import COM.velvivia.PercClassLoader.Method;
import COM.velvivia.PercClassLoader.PercClass;
import COM.velvivia.PercClassLoader.PercException;
import COM.velvivia.util.VelviViaSystem;
import COM.velvivia.util.StackDepthInfo;

import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Vector;

/**
 * Bytecode visitor that builds DAG (directed acyclic graph) intermediate
 * trees for the JIT compiler.
 */
public class DAGBytecodeVisitor implements JITOffsets {
    /**
     * The static initializer turns these on only when jit.debug or jit.jvmpi is exactly "true";
     * jit_jvmpi makes beforeBytecode start a label at every line-table pc, as jit_jvmdi does.
     */
    public static boolean jit_debug = false;
    public static boolean jit_jvmpi = false;
    /**
     * True only when the property is exactly "true"; INVOKESTATIC then drops calls to non-native
     * methods whose code_size is 1 and counts them in Statistics.nVacuous instead.
     */
    static boolean elide_vacuous_calls = "true".equals(
            VelviViaSystem.getProperty(
                    "jit.elide_vacuous_calls"));
    /**
     * Each elide flag starts false, and the static initializer sets it when its property is
     * exactly "false": elide_preemption drops the op-115 nodes of the prologue, of backward-branch
     * labels and of self GOTOs; elide_read_barrier makes getIndirPtr return the reference itself;
     * elide_write_barrier skips the op-114 wrapper on reference stores; elide_array_store drops
     * the op-111 store check; elide_checkcast makes CHECKCAST emit nothing; elide_checkinit skips
     * the class-initialization checks in checkInitData and setupcpool.
     */
    static boolean elide_preemption = false;
    static boolean elide_read_barrier = false;
    static boolean elide_write_barrier = false;
    static boolean elide_array_store = false;
    static boolean elide_checkcast = false;
    static boolean elide_checkinit = false;
    private static final int MIN_USES = 0;
    /**
     * Not final, so a change affects later compiles: a TABLESWITCH with fewer non-default targets,
     * or a LOOKUPSWITCH with fewer keys, is open coded as compares instead of an op-92 jump table.
     */
    public static int SHORTEST_TABLE = 6;

    /**
     * Starts true; INVOKEVIRTUAL, INVOKEINTERFACE and any INVOKESTATIC that is not elided clear
     * it, and exitMethod removes the first op-115 node, the prologue check whenever one was made,
     * only while it is still true.
     */
    public boolean _leafMethod = true;
    public boolean _needMethodPtr;
    /**
     * Only ever set, never cleared here: divisions without a nonzero constant int divisor, most
     * conversions, calls, allocations, locking, casts, and field access through a reference not
     * known to be non-null all turn it on.
     */
    public boolean canThrowException;
    /**
     * When set, exitMethod keeps every label and gives each one a pc store, each line-table pc
     * starts a label, returns get a label at their pc, array copies are not inlined, array loads
     * and stores spill temps, and renumberLocals does nothing.
     */
    public boolean jit_jvmdi;
    /**
     * The prologue op-115 node made by enterMethod; it stays null when elide_preemption is set.
     */
    private DAGNode _prologPreemptionCheck;
    /**
     * Set whenever a node that may preempt is emitted: allocations, locking, casts, instanceof,
     * class-initialization checks, and the preemption checks added for self loops and backward
     * branches.
     */
    public boolean _hasPreemption;
    /**
     * Set by getCPoolP and by setupcpool's static-initializer path; when true, setupcpool stores
     * the class constants pointer into frame slot maf_cpool_offset right after cpoolloc, which is
     * where every getCPoolP load reads it from.
     */
    public boolean method_needs_cpool;
    /**
     * Anchor for setupcpool's insertions: the last prologue node for unsynchronized methods, or
     * the lock-saving store returned by enterSync, so the constants store lands before the monitor
     * enter.
     */
    protected DAGNode cpoolloc;
    /**
     * Frame offset, through op-130 addresses, of the saved constants pointer: 4 normally, 8 for
     * synchronized methods because enterSync saves the lock object at offset 4.
     */
    public int maf_cpool_offset;
    /**
     * Bit mask choosing which result kinds travel in result vregs instead of memory: bit 0 for
     * references, bit 1 << t for non-pointer type code t (1 int, 2 double, 3 float, 4 long), read
     * by pushMethodReturn and doReturn. Example: regrets 17 puts references and longs in result
     * vregs.
     */
    final int regrets;
    public Method _method;
    /**
     * Never null after construction; a method without a table gets an empty array, so loops can
     * rely on length.
     */
    public PercException[] _exceptions;
    /**
     * StackDepthInfo of the most recent label entry; ISTORE, ASTORE and POP_0 compare its _insn
     * with the current pc to recognise a finally entry, and inlineArraycopy reads its _pTypes.
     */
    protected StackDepthInfo sdi;
    /**
     * Symbolic operand stacks; an entry may stay in place after a pop (see popPNode and popNPNode)
     * so that a later push at the same depth can assign into its vreg.
     */
    protected DAGNode[] _pStack;
    protected DAGNode[] _npStack;
    /**
     * Holds an np stack entry displaced when pushNPNode writes a value of another type over a
     * retained one; popNPNode puts it back.
     */
    protected DAGNode[] _altNPStack;
    /**
     * Per stack slot, the highest branch target pc recorded by updateStackLifetimes while the slot
     * was live; a pop at a pc below it keeps the slot's node in the array.
     */
    protected int[] np_dests;
    protected int[] p_dests;
    /**
     * One entry per combined stack position, in push order, true for a pointer; the counts of true
     * and false entries must equal _pStackDepth and _npStackDepth, which verifyPointerosity checks
     * after each push and pop.
     */
    protected boolean[] _pointerosity;
    /**
     * Cached current value of each local slot, or null when the next load must read memory;
     * _localTypes holds the descriptor letter last stored into each np slot.
     */
    protected DAGNode[] _pLocals;
    protected DAGNode[] _npLocals;
    protected byte[] _localTypes;
    protected Object[] _ptr_pool; // the class's p_constants
    /**
     * Entries are consumed in order by _depthInfoIndex, which advances only when the current
     * entry's _insn equals the pc given to beforeBytecode, so they must follow the order
     * instructions are visited.
     */
    protected StackDepthInfo[] _depthInfo;
    /**
     * When nonzero, pushException adds this offset to the op-116 context value before storing it.
     */
    protected int _contextOffset;
    protected int _depthInfoIndex;
    /**
     * Copied from JITCompiler.staticFieldRefs: static field addresses then become op-83 nodes
     * holding the pool entry instead of loads through the constant pool.
     */
    protected boolean _staticFieldRefSupport;
    protected boolean _mathStubSupport;
    protected boolean _staticCPoolLinkingSupport;
    public JITCompiler _compiler;
    /**
     * Sentinel of the circular list; it carries op 153, and addToEndOfCodeList and
     * addToCodeListAfter never link an op-153 node, which also drops any DAGNode.get result
     * carrying that op.
     */
    public DAGNode _codeList;
    protected DAGNode codeListCursor;
    /**
     * 0 for an unsynchronized method, the class index for a static synchronized one and -1 for a
     * synchronized instance method; enterMethod, enterSync, exitSync and maf_cpool_offset test it.
     */
    public int _syncIndex;
    protected int _pStackDepth;
    protected int _npStackDepth;
    /**
     * Highest depths reached; exitMethod writes them back as the method's max_p_stack and
     * max_np_stack.
     */
    public int _npStackHWM, _pStackHWM;
    /**
     * Argument slot counts, read as unsigned bytes; slots below them are addressed as arguments
     * (ops 133 and 138), the rest as locals (ops 134 and 139).
     */
    public int num_np_args, num_p_args;
    /**
     * Index of the current line-table pc; entries are read in pairs, so it advances by 2 and stops
     * at length - 2.
     */
    protected int _current_line;
    /**
     * Last vreg number handed out; it is pre-incremented, so the first vreg is 1 and makeVregExpr
     * treats a vreg node whose _value is 0 as unnumbered.
     */
    protected int nextVReg;
    /**
     * Maps a pc to its single op-63 label node; findLabel fills it and exitMethod releases it.
     */
    protected HashMap labelHash;
    /**
     * Starts at code_size + 1, past the last real pc (code_size - 1), so labels from extraLabel
     * never share a key with a bytecode label; exitMethod also uses pc <= lastPc to tell the two
     * apart.
     */
    protected int nextExtraLabel;
    /**
     * Next free integer and float register numbers, handed out downward by assignregs.
     */
    public int nextireg, nextfreg;
    /**
     * Four entries per np frame slot, indexed by the slot's byte offset plus 0 for int, 1 for
     * float, 2 for long and 3 for double; usecounts holds counts, indeces the sorted order and map
     * the chosen location.
     */
    int[] usecounts;
    int[] indeces;
    int[] map;

    // JVM opcode numbers, the case labels of Bytecode.visit.
    public static final int NOP_OPCODE = 0x00;
    public static final int ACONST_NULL_OPCODE = 0x01;
    public static final int ICONST_M1_OPCODE = 0x02;
    public static final int ICONST_0_OPCODE = 0x03;
    public static final int ICONST_1_OPCODE = 0x04;
    public static final int ICONST_2_OPCODE = 0x05;
    public static final int ICONST_3_OPCODE = 0x06;
    public static final int ICONST_4_OPCODE = 0x07;
    public static final int ICONST_5_OPCODE = 0x08;
    public static final int LCONST_0_OPCODE = 0x09;
    public static final int LCONST_1_OPCODE = 0x0a;
    public static final int FCONST_0_OPCODE = 0x0b;
    public static final int FCONST_1_OPCODE = 0x0c;
    public static final int FCONST_2_OPCODE = 0x0d;
    public static final int DCONST_0_OPCODE = 0x0e;
    public static final int DCONST_1_OPCODE = 0x0f;
    public static final int BIPUSH_OPCODE = 0x10;
    public static final int SIPUSH_OPCODE = 0x11;
    public static final int LDC1_OPCODE = 0x12;
    public static final int LDC1_W_OPCODE = 0x13;
    public static final int LDC2_W_OPCODE = 0x14;
    public static final int ILOAD_OPCODE = 0x15;
    public static final int LLOAD_OPCODE = 0x16;
    public static final int FLOAD_OPCODE = 0x17;
    public static final int DLOAD_OPCODE = 0x18;
    public static final int ALOAD_OPCODE = 0x19;
    public static final int ILOAD_0_OPCODE = 0x1a;
    public static final int ILOAD_1_OPCODE = 0x1b;
    public static final int ILOAD_2_OPCODE = 0x1c;
    public static final int ILOAD_3_OPCODE = 0x1d;
    public static final int LLOAD_0_OPCODE = 0x1e;
    public static final int LLOAD_1_OPCODE = 0x1f;
    public static final int LLOAD_2_OPCODE = 0x20;
    public static final int LLOAD_3_OPCODE = 0x21;
    public static final int FLOAD_0_OPCODE = 0x22;
    public static final int FLOAD_1_OPCODE = 0x23;
    public static final int FLOAD_2_OPCODE = 0x24;
    public static final int FLOAD_3_OPCODE = 0x25;
    public static final int DLOAD_0_OPCODE = 0x26;
    public static final int DLOAD_1_OPCODE = 0x27;
    public static final int DLOAD_2_OPCODE = 0x28;
    public static final int DLOAD_3_OPCODE = 0x29;
    public static final int ALOAD_0_OPCODE = 0x2a;
    public static final int ALOAD_1_OPCODE = 0x2b;
    public static final int ALOAD_2_OPCODE = 0x2c;
    public static final int ALOAD_3_OPCODE = 0x2d;
    public static final int IALOAD_OPCODE = 0x2e;
    public static final int LALOAD_OPCODE = 0x2f;
    public static final int FALOAD_OPCODE = 0x30;
    public static final int DALOAD_OPCODE = 0x31;
    public static final int AALOAD_OPCODE = 0x32;
    public static final int BALOAD_OPCODE = 0x33;
    public static final int CALOAD_OPCODE = 0x34;
    public static final int SALOAD_OPCODE = 0x35;
    public static final int ISTORE_OPCODE = 0x36;
    public static final int LSTORE_OPCODE = 0x37;
    public static final int FSTORE_OPCODE = 0x38;
    public static final int DSTORE_OPCODE = 0x39;
    public static final int ASTORE_OPCODE = 0x3a;
    public static final int ISTORE_0_OPCODE = 0x3b;
    public static final int ISTORE_1_OPCODE = 0x3c;
    public static final int ISTORE_2_OPCODE = 0x3d;
    public static final int ISTORE_3_OPCODE = 0x3e;
    public static final int LSTORE_0_OPCODE = 0x3f;
    public static final int LSTORE_1_OPCODE = 0x40;
    public static final int LSTORE_2_OPCODE = 0x41;
    public static final int LSTORE_3_OPCODE = 0x42;
    public static final int FSTORE_0_OPCODE = 0x43;
    public static final int FSTORE_1_OPCODE = 0x44;
    public static final int FSTORE_2_OPCODE = 0x45;
    public static final int FSTORE_3_OPCODE = 0x46;
    public static final int DSTORE_0_OPCODE = 0x47;
    public static final int DSTORE_1_OPCODE = 0x48;
    public static final int DSTORE_2_OPCODE = 0x49;
    public static final int DSTORE_3_OPCODE = 0x4a;
    public static final int ASTORE_0_OPCODE = 0x4b;
    public static final int ASTORE_1_OPCODE = 0x4c;
    public static final int ASTORE_2_OPCODE = 0x4d;
    public static final int ASTORE_3_OPCODE = 0x4e;
    public static final int IASTORE_OPCODE = 0x4f;
    public static final int LASTORE_OPCODE = 0x50;
    public static final int FASTORE_OPCODE = 0x51;
    public static final int DASTORE_OPCODE = 0x52;
    public static final int AASTORE_OPCODE = 0x53;
    public static final int BASTORE_OPCODE = 0x54;
    public static final int CASTORE_OPCODE = 0x55;
    public static final int SASTORE_OPCODE = 0x56;
    public static final int POP_OPCODE = 0x57;
    public static final int POP2_OPCODE = 0x58;
    public static final int DUP_OPCODE = 0x59;
    public static final int DUP_X1_OPCODE = 0x5a;
    public static final int DUP_X2_OPCODE = 0x5b;
    public static final int DUP2_OPCODE = 0x5c;
    public static final int DUP2_X1_OPCODE = 0x5d;
    public static final int DUP2_X2_OPCODE = 0x5e;
    public static final int SWAP_OPCODE = 0x5f;
    public static final int IADD_OPCODE = 0x60;
    public static final int LADD_OPCODE = 0x61;
    public static final int FADD_OPCODE = 0x62;
    public static final int DADD_OPCODE = 0x63;
    public static final int ISUB_OPCODE = 0x64;
    public static final int LSUB_OPCODE = 0x65;
    public static final int FSUB_OPCODE = 0x66;
    public static final int DSUB_OPCODE = 0x67;
    public static final int IMUL_OPCODE = 0x68;
    public static final int LMUL_OPCODE = 0x69;
    public static final int FMUL_OPCODE = 0x6a;
    public static final int DMUL_OPCODE = 0x6b;
    public static final int IDIV_OPCODE = 0x6c;
    public static final int LDIV_OPCODE = 0x6d;
    public static final int FDIV_OPCODE = 0x6e;
    public static final int DDIV_OPCODE = 0x6f;
    public static final int IREM_OPCODE = 0x70;
    public static final int LREM_OPCODE = 0x71;
    public static final int FREM_OPCODE = 0x72;
    public static final int DREM_OPCODE = 0x73;
    public static final int INEG_OPCODE = 0x74;
    public static final int LNEG_OPCODE = 0x75;
    public static final int FNEG_OPCODE = 0x76;
    public static final int DNEG_OPCODE = 0x77;
    public static final int ISHL_OPCODE = 0x78;
    public static final int LSHL_OPCODE = 0x79;
    public static final int ISHR_OPCODE = 0x7a;
    public static final int LSHR_OPCODE = 0x7b;
    public static final int IUSHR_OPCODE = 0x7c;
    public static final int LUSHR_OPCODE = 0x7d;
    public static final int IAND_OPCODE = 0x7e;
    public static final int LAND_OPCODE = 0x7f;
    public static final int IOR_OPCODE = 0x80;
    public static final int LOR_OPCODE = 0x81;
    public static final int IXOR_OPCODE = 0x82;
    public static final int LXOR_OPCODE = 0x83;
    public static final int IINC_OPCODE = 0x84;
    public static final int I2L_OPCODE = 0x85;
    public static final int I2F_OPCODE = 0x86;
    public static final int I2D_OPCODE = 0x87;
    public static final int L2I_OPCODE = 0x88;
    public static final int L2F_OPCODE = 0x89;
    public static final int L2D_OPCODE = 0x8a;
    public static final int F2I_OPCODE = 0x8b;
    public static final int F2L_OPCODE = 0x8c;
    public static final int F2D_OPCODE = 0x8d;
    public static final int D2I_OPCODE = 0x8e;
    public static final int D2L_OPCODE = 0x8f;
    public static final int D2F_OPCODE = 0x90;
    public static final int INT2BYTE_OPCODE = 0x91;
    public static final int INT2CHAR_OPCODE = 0x92;
    public static final int INT2SHORT_OPCODE = 0x93;
    public static final int LCMP_OPCODE = 0x94;
    public static final int FCMPL_OPCODE = 0x95;
    public static final int FCMPG_OPCODE = 0x96;
    public static final int DCMPL_OPCODE = 0x97;
    public static final int DCMPG_OPCODE = 0x98;
    public static final int IFEQ_OPCODE = 0x99;
    public static final int IFNE_OPCODE = 0x9a;
    public static final int IFLT_OPCODE = 0x9b;
    public static final int IFGE_OPCODE = 0x9c;
    public static final int IFGT_OPCODE = 0x9d;
    public static final int IFLE_OPCODE = 0x9e;
    public static final int IF_ICMPEQ_OPCODE = 0x9f;
    public static final int IF_ICMPNE_OPCODE = 0xa0;
    public static final int IF_ICMPLT_OPCODE = 0xa1;
    public static final int IF_ICMPGE_OPCODE = 0xa2;
    public static final int IF_ICMPGT_OPCODE = 0xa3;
    public static final int IF_ICMPLE_OPCODE = 0xa4;
    public static final int IF_ACMPEQ_OPCODE = 0xa5;
    public static final int IF_ACMPNE_OPCODE = 0xa6;
    public static final int GOTO_OPCODE = 0xa7;
    public static final int JSR_OPCODE = 0xa8;
    public static final int RET_OPCODE = 0xa9;
    public static final int TABLESWITCH_OPCODE = 0xaa;
    public static final int LOOKUPSWITCH_OPCODE = 0xab;
    public static final int IRETURN_OPCODE = 0xac;
    public static final int LRETURN_OPCODE = 0xad;
    public static final int FRETURN_OPCODE = 0xae;
    public static final int DRETURN_OPCODE = 0xaf;
    public static final int ARETURN_OPCODE = 0xb0;
    public static final int RETURN_OPCODE = 0xb1;
    public static final int GETFIELD_OPCODE = 0xb4;
    public static final int PUTFIELD_OPCODE = 0xb5;
    public static final int INVOKEVIRTUAL_OPCODE = 0xb6;
    public static final int INVOKESPECIAL_OPCODE = 0xb7;
    public static final int INVOKESTATIC_OPCODE = 0xb8;
    public static final int INVOKEINTERFACE_OPCODE = 0xb9;
    public static final int NEW_OPCODE = 0xbb;
    public static final int NEWARRAY_OPCODE = 0xbc;
    public static final int ANEWARRAY_OPCODE = 0xbd;
    public static final int ARRAYLENGTH_OPCODE = 0xbe;
    public static final int ATHROW_OPCODE = 0xbf;
    public static final int CHECKCAST_OPCODE = 0xc0;
    public static final int INSTANCEOF_OPCODE = 0xc1;
    public static final int MONITORENTER_OPCODE = 0xc2;
    public static final int MONITOREXIT_OPCODE = 0xc3;
    public static final int WIDE_OPCODE = 0xc4;
    public static final int MULTIANEWARRAY_OPCODE = 0xc5;
    public static final int IFNULL_OPCODE = 0xc6;
    public static final int IFNONNULL_OPCODE = 0xc7;
    public static final int GOTO_W_OPCODE = 0xc8;
    public static final int JSR_W_OPCODE = 0xc9;
    public static final int BREAKPOINT_OPCODE = 0xca;

    static {
        String prop;

        // Each property is read once, at class load; only the exact string "false" turns an elide
        // flag on and only "true" turns on jit_debug or jit_jvmpi, so an absent or differently
        // spelled property leaves the default.
        prop = VelviViaSystem.getProperty("jit.preempt");

        if ((prop != null) && prop.equals("false")) {
            elide_preemption = true;
        }

        prop = VelviViaSystem.getProperty("jit.read");

        if ((prop != null) && prop.equals("false")) {
            elide_read_barrier = true;
        }

        prop = VelviViaSystem.getProperty("jit.write");

        if ((prop != null) && prop.equals("false")) {
            elide_write_barrier = true;
        }

        prop = VelviViaSystem.getProperty("jit.array_store");

        if ((prop != null) && prop.equals("false")) {
            elide_array_store = true;
        }

        prop = VelviViaSystem.getProperty("jit.typecast");

        if ((prop != null) && prop.equals("false")) {
            elide_checkcast = true;
        }

        prop = VelviViaSystem.getProperty("jit.checkinit");

        if ((prop != null) && prop.equals("false")) {
            elide_checkinit = true;
        }

        prop = VelviViaSystem.getProperty("jit.debug");

        if ((prop != null) && prop.equals("true")) {
            jit_debug = true;
        }

        prop = VelviViaSystem.getProperty("jit.jvmpi");

        if ((prop != null) && prop.equals("true")) {
            jit_jvmpi = true;
        }
    }

    /**
     * Creates a new DAGBytecodeVisitor object.
     */
    public DAGBytecodeVisitor(JITCompiler compiler, Method method,
        boolean staticCPoolLinking, boolean cseSupport, boolean jit_jvmdi,
        boolean mathStubSupport, int contextOffset, int regrets) {
        PercClass perc_class = method.perc_class;

        _compiler = compiler;
        // _ptr_pool is the class's p_constants array itself; the pool indexes handed to the
        // handlers index into it.
        _ptr_pool = perc_class.p_constants;
        _staticFieldRefSupport = JITCompiler.staticFieldRefs;
        _staticCPoolLinkingSupport = staticCPoolLinking;
        _contextOffset = contextOffset;
        _mathStubSupport = mathStubSupport;
        this.jit_jvmdi = jit_jvmdi;
        this.regrets = regrets;

        // cseSupport is a static of DAGNode, so each new visitor sets the CSE mode for all DAGNode
        // code, not just for this method.
        DAGNode.cseSupport = cseSupport;

        LoaderInfo data = (LoaderInfo) perc_class.data;

        // Unsynchronized methods leave _syncIndex at 0, which enterMethod, exitSync and
        // maf_cpool_offset read as "no lock".
        if (method.isSynchronized()) {
            if (Modifier.isStatic(method.access_flags)) {
                _syncIndex = data.getClassIndex();
            } else {
                _syncIndex = -1;
            }
        }

        // Depth entries come from the class loader data, keyed by the method's raw_offset.
        _depthInfo = data.getStackDepthInfo(method.raw_offset);
        _exceptions = method.exceptions;

        if (_exceptions == null) {
            _exceptions = new PercException[0];
        }

        // Width of the return value in np slots, from the letter after ')': 1 for int-like and
        // float, 2 for long and double, 0 for references (they live on the p side) and for void.
        // Example: "f(IJ)D" gives 'D' and 2.
        int returnSlots = 0;

        switch (method.name.charAt(method.name.lastIndexOf(')') + 1)) {
            case 'I':
            case 'Z':
            case 'C':
            case 'B':
            case 'F':
            case 'S':
                returnSlots = 1;
                break;

            case 'J':
            case 'D':
                returnSlots = 2;
                break;

            case 'L':
            case '[':
                returnSlots = 0;
                break;

            case 'V':
                break;

            default:
                throw new InternalError("Unknown return type in JITCompiler");
        }

        _method = method;

        // Masking reads the counts as unsigned bytes; a stored byte of -56 counts as 200.
        num_p_args = method.num_p_args & 255;
        num_np_args = method.num_np_args & 255;

        // Each stack array has one spare entry above the method's maximum, since pushes write the
        // slot at the current depth before incrementing it.
        _pStack = new DAGNode[_method.max_p_stack + 1];
        _npStack = new DAGNode[_method.max_np_stack + 1];
        _altNPStack = new DAGNode[_method.max_np_stack + 1];

        p_dests = new int[_method.max_p_stack + 1];
        np_dests = new int[_method.max_np_stack + 1];

        // Sized for both stacks at their maxima plus one, since a combined position is np depth
        // plus p depth.
        _pointerosity = new boolean[_method.max_p_stack + 1 +
            _method.max_np_stack];
        maf_cpool_offset = (_syncIndex == 0) ? 4 : 8;

        // The np argument and local area must be able to hold the returned value, which doReturn
        // stores at op-138 offset 0; a method with no np arguments or locals that returns a long
        // gets max_np_locals raised to 2.
        if ((_method.max_np_locals + num_np_args) < returnSlots) {
            _method.max_np_locals = (short) (returnSlots - num_np_args);
        }

        // The three extra np entries give LSTORE and DSTORE room to clear slot + 1 and give
        // beforeBytecode room when it clears a 64-bit local's second slot.
        _pLocals = new DAGNode[_method.max_p_locals + 1];
        _npLocals = new DAGNode[_method.max_np_locals + 3];
        _localTypes = new byte[_method.max_np_locals + 3];

        // Seeds _localTypes with the argument letters: references take no np slot and are skipped,
        // 64-bit values fill two. Example: static "(ILjava/lang/String;J)V" parses to "ILJ" and
        // sets _localTypes[0..2] to 'I', 'J', 'J'.
        String methodArgs = getMethodArgs(_method);

        int localSlot = 0;

        for (int argPos = 0; argPos < methodArgs.length(); argPos++) {
            char argType = methodArgs.charAt(argPos);

            switch (argType) {
                case 'I':
                case 'Z':
                case 'C':
                case 'B':
                case 'F':
                case 'S':
                    _localTypes[localSlot++] = (byte) argType;

                    break;

                case 'J':
                case 'D':
                    // 64-bit values take two local slots
                    _localTypes[localSlot++] = (byte) argType;
                    _localTypes[localSlot++] = (byte) argType;

                    break;

                // 'V' cannot be an argument type, although parse passes it through; meeting it
                // means the descriptor is malformed.
                case 'V':
                    throw new InternalError("DAGBytecodeVisitor: invalid arg type");

                default:
                    break;
            }
        }

        // Runs last because the prologue uses the stacks, locals, exception table and sync index
        // set up above.
        enterMethod();
    }

    /**
     * Called with a branch target label: every live slot on both stacks gets its dest raised to
     * the target pc when lower, so popPNode and popNPNode keep the slot's node in the array until
     * a pop happens at or past that pc, and a later push at that depth can reuse it.
     */
    protected void updateStackLifetimes(DAGNode node) {
        int target = node._pc;
        int i;

        for (i = _npStackDepth; i > 0; i--) {
            if (np_dests[i - 1] < node._pc) {
                np_dests[i - 1] = target;
            }
        }

        for (i = _pStackDepth; i > 0; i--) {
            if (p_dests[i - 1] < node._pc) {
                p_dests[i - 1] = target;
            }
        }
    }

    /**
     * Before a branch, any node found twice on the same stack has its later occurrence copied into
     * a fresh vreg, so each stack slot owns its own register at the target. Example: an np stack
     * [a, a] becomes [a, copy of a].
     */
    protected void ensureUniqueVregs(int pc) {
        int i, j;

        for (i = 0; i < (_npStackDepth - 1); i++) {
            // j starts past the second slot of a 64-bit value at i, and both loops step over the
            // null companion of any 64-bit entry.
            for (j = (is64bit(i) ? (i + 2) : (i + 1)); j < _npStackDepth;
                    j++) {
                if (_npStack[i] == _npStack[j]) {
                    _npStack[j] = copyVreg(pc, _npStack[j]);
                }

                if (is64bit(j)) {
                    j++;
                }
            }

            if (is64bit(i)) {
                i++;
            }
        }

        for (i = 0; i < (_pStackDepth - 1); i++) {
            for (j = i + 1; j < _pStackDepth; j++) {
                if (_pStack[i] == _pStack[j]) {
                    _pStack[j] = copyVreg(pc, _pStack[j]);
                }
            }
        }
    }

    /**
     * Runs before the instruction at pc. When the next depth entry is for pc and marks a label,
     * values are spilled, the stack shape is reset from the entry, cached locals are dropped or
     * rebuilt, the dictionary is flushed and the label is appended. Otherwise, with jvmdi or jvmpi
     * on, each line start also becomes a label, and without field offsets each try-range start
     * still spills.
     */
    public final void beforeBytecode(int pc) {
        if (_depthInfoIndex != -1 && _depthInfo[_depthInfoIndex]._insn == pc) {
            if (_depthInfo[_depthInfoIndex]._isLabel) {
                // Spill before the depths change, since spillLocals and spillTemps walk the
                // current stacks and _pointerosity.
                spillLocals(pc);
                spillTemps(pc);
                sdi = _depthInfo[_depthInfoIndex];

                // A finally entry is taken as one np slot shallower; the shared entry object
                // itself is decremented.
                if (sdi._isFinally) {
                    sdi._npDepth--;
                }

                _npStackDepth = sdi._npDepth;

                // After a label the combined layout is rebuilt with all np positions below all p
                // positions.
                for (int i = 0; i < sdi._npDepth; i++) {
                    _pointerosity[i] = false;
                }

                // Outside invoke entries every cached np local is dropped, so the next loads read
                // the frame slots that spillLocals just wrote.
                if (!sdi._isInvoke) {
                    for (int i = 0; i < _npLocals.length; i++) {
                        _npLocals[i] = null;
                    }
                } else {
                    // constant locals are reloaded from their slots, keeping the constant
                    for (int i = 0; i < _npLocals.length; i++) {
                        // Ops 46 and 47 are what Consti and LCONST build; the load that replaces
                        // such a constant keeps it in _insn, where loadOrStoreArray can still find
                        // a constant index. The letter in _localTypes picks the load op and type
                        // code in the same pairs pushMethodReturn uses.
                        if (_npLocals[i] != null &&
                                (_npLocals[i]._op == 46 || _npLocals[i]._op == 47)) {
                            DAGNode constant = _npLocals[i];
                            int width = 4;
                            int type;
                            int loadOp;

                            switch (_localTypes[i]) {
                                case 'D':
                                    width = 8;
                                    type = 2;
                                    loadOp = 2;
                                    break;

                                case 'F':
                                    type = 3;
                                    loadOp = 3;
                                    break;

                                case 'J':
                                    width = 8;
                                    type = 4;
                                    loadOp = 5;
                                    break;

                                default:
                                    type = 1;
                                    loadOp = 4;
                                    break;
                            }

                            _npLocals[i] = new DAGNode(this, pc, loadOp, type,
                                    localAddress(pc, i, type), null);
                            _npLocals[i]._insn = constant;

                            // A 64-bit local's second slot is cleared and skipped.
                            if (width == 8) {
                                i++;
                                _npLocals[i] = null;
                            }
                        }
                    }
                }

                _pStackDepth = sdi._pDepth;

                for (int i = 0; i < sdi._pDepth; i++) {
                    _pointerosity[_npStackDepth + i] = true;
                }

                // At a catch entry the recorded p depth already counts the exception, so the top
                // slot is replaced by a load from op-132 offset 0, the same place pushMethodReturn
                // reads a reference result from.
                if (sdi._isCatch) {
                    DAGNode exception = new DAGNode(this, pc, 0, 0,
                            new DAGNode(this, pc, 132, 0, 0), null);
                    _pStackDepth--;
                    pushPNode(pc, exception);
                }

                if (!sdi._isInvoke) {
                    for (int i = 0; i < _pLocals.length; i++) {
                        _pLocals[i] = null;
                    }
                } else {
                    // Cached pointer locals survive an invoke entry unless their address is not an
                    // argument or local slot (ops 133 and 134); those are rebuilt as fresh loads
                    // of their slot, keeping _insn.
                    for (int i = 0; i < _pLocals.length; i++) {
                        if (_pLocals[i] != null) {
                            short addrOp = _pLocals[i]._left._op;

                            if (addrOp != 133 && addrOp != 134) {
                                Object insn = _pLocals[i]._insn;
                                _pLocals[i] = new DAGNode(this, pc, 0, 0,
                                        localAddress(pc, i, 0), null);
                                _pLocals[i]._insn = insn;
                            }
                        }
                    }
                }

                // Raises the p high-water mark to the depth taken from the entry.
                if (_pStackHWM < sdi._pDepth) {
                    _pStackHWM = _pStackDepth;
                }

                // Flushing means no tree cached before the label is reused after it.
                DAGNode.flushdict();
                addToEndOfCodeList(findLabel(pc));

                // Advances the line cursor when this label also starts the current line; the
                // length - 2 bound keeps _current_line a valid even index.
                if (_method.lnt != null && _method.lnt.length > 0 &&
                        _method.lnt[_current_line] == pc &&
                        _current_line < _method.lnt.length - 2) {
                    _current_line += 2;
                }
            }

            // The entry is consumed whether or not it marks a label; -1 marks the table as used
            // up.
            _depthInfoIndex++;

            if (_depthInfoIndex >= _depthInfo.length) {
                _depthInfoIndex = -1;
            }
        } else if ((jit_jvmdi || jit_jvmpi) && _method.lnt != null &&
                _method.lnt.length > 0 && _method.lnt[_current_line] == pc) {
            // each source line starts a new label for the debugger/profiler
            spillLocals(pc);
            spillTemps(pc);
            DAGNode.flushdict();
            addToEndOfCodeList(findLabel(pc));

            // Stops at the last pair so lnt[_current_line] stays in range.
            if (_current_line < _method.lnt.length - 2) {
                _current_line += 2;
            }
        } else if (!_compiler.useFieldOffsets() && isTryBlockStart(pc)) {
            spillLocals(pc);
            spillTemps(pc);
        }
    }

    /**
     * Builds the prologue: the op-153 sentinel linked to itself, an op-121 node, the handler table
     * and context store from pushException, the lock for synchronized methods, and the optional
     * preemption check. cpoolloc is chosen here so setupcpool can later insert the constants store
     * at this point.
     */
    public final void enterMethod() {
        int pc = 0;

        // Room for 500 labels before rehashing; synthetic labels start beyond the last real pc.
        labelHash = new HashMap<>(500);
        nextExtraLabel = _method.code_size + 1;
        _codeList = new DAGNode(this, pc, 153, 5, null, null);
        _codeList.next = _codeList;
        _codeList.prev = _codeList;
        addToEndOfCodeList(new DAGNode(this, pc, 121, 5, null, null));
        pushException(pc);

        if (_syncIndex == 0) {
            cpoolloc = _codeList.prev;
        } else {
            cpoolloc = enterSync(pc, _syncIndex);
        }

        if (!elide_preemption) {
            _prologPreemptionCheck = new DAGNode(this, pc, 115, 5, null, null);
            addToEndOfCodeList(_prologPreemptionCheck);
        }
    }

    /**
     * Static methods (classIndex not -1) lock the object at field 12 of the object at field 8 of
     * the frame's op-130 slot 0; instance methods lock the receiver (op-133 slot 0) through
     * getIndirPtr. The lock is saved at op-130 offset 4 for exitSync, then entered by op 105 with
     * _value 0 (MONITORENTER uses 1). The save node is returned and becomes cpoolloc, so
     * setupcpool's store lands between save and enter.
     */
    public final DAGNode enterSync(int pc, int classIndex) {
        DAGNode lockObject;

        if (classIndex != -1) {
            lockObject = ptrFieldRValue(pc,
                    ptrFieldRValue(pc, ptrLocalRValue(pc, 0, 130), 8), 12);
        } else {
            lockObject = getIndirPtr(pc, ptrLocalRValue(pc, 0, 133), true);
        }

        DAGNode saveLock = new DAGNode(this, pc, 16, 0,
                DAGNode.get(this, pc, 130, 0, 4L), lockObject);
        addToEndOfCodeList(saveLock);
        canThrowException = true;

        DAGNode enter = new DAGNode(this, pc, 105, 5,
                ptrLocalRValue(pc, 4, 130), null);
        enter._value = 0L;
        addToEndOfCodeList(enter);

        return saveLock;
    }

    /**
     * Reloads the lock from op-130 offset 4, where enterSync saved it, and emits op 106 as
     * MONITOREXIT does, after spilling without clobbering; unsynchronized methods get nothing.
     */
    public final void exitSync(int pc) {
        if (_syncIndex == 0) {
            return;
        }

        DAGNode lock = ptrLocalRValue(pc, 4, 130);
        canThrowException = true;
        spillLocals(pc, false);
        spillTemps(pc);
        addToEndOfCodeList(new DAGNode(this, pc, 106, 5,
                getIndirPtr(pc, lock, true), null));
    }

    /**
     * Emits an op-120 node whose _labels list the handler labels in table order, each recording
     * the node as a user so exitMethod keeps those labels, then stores the op-116 context value
     * (plus _contextOffset when nonzero) at op-135 offset 8. Values are spilled first only when
     * handlers exist.
     */
    public final void pushException(int pc) {
        int count = _exceptions.length;
        DAGNode handlers = new DAGNode(this, pc, 120, 5, null, null);
        handlers._labels = new DAGNode[count];

        if (count > 0) {
            spillLocals(pc);
            spillTemps(pc);

            for (int i = 0; i < count; i++) {
                handlers._labels[i] = findLabel(_exceptions[i].handler_pc);
                recordUsage(handlers._labels[i], handlers);
            }
        }

        addToEndOfCodeList(handlers);

        DAGNode context;

        if (_contextOffset != 0) {
            context = new DAGNode(this, pc, 11, 0,
                    new DAGNode(pc, 116, 0, null, null),
                    getAddrOffset(pc, 4, _contextOffset));
        } else {
            context = new DAGNode(this, pc, 116, 0, null, null);
        }

        addToEndOfCodeList(new DAGNode(this, pc, 20, 5,
                new DAGNode(this, pc, 135, 0, 8), context));
    }

    /**
     * Returns the index of the innermost exception range covering pc, or -1.
     */
    public int exceptionNumber(int pc) {
        if (_exceptions.length == 0) {
            return -1;
        }

        int found = -1;
        short foundStart = 0;

        // Ranges include both end points; a later start wins, and on equal starts the earlier end
        // wins. Example: ranges 0 = [0, 20] and 1 = [5, 10]: pc 7 gives 1, pc 15 gives 0, pc 25
        // gives -1.
        for (int i = 0; i < _exceptions.length; i++) {
            if (_exceptions[i].start_pc <= pc && pc <= _exceptions[i].end_pc &&
                    (found == -1 || _exceptions[i].start_pc > foundStart ||
                        (_exceptions[i].start_pc == foundStart &&
                            _exceptions[i].end_pc < _exceptions[found].end_pc))) {
                foundStart = _exceptions[i].start_pc;
                found = i;
            }
        }

        return found;
    }

    /**
     * Skips forward over op-115 nodes from node, then inserts before the node found an op-20 store
     * of Consti(value) into op-135 offset 12, the same store emitted before calls when
     * _use_method_call_pcs is set. Nothing is added when that node already is such a store of a
     * constant, whatever its value.
     */
    public final void assignpc(int pc, int value, DAGNode node) {
        DAGNode where;

        for (where = node; where._op == 115; where = where.next) {
        }

        if (where._op == 20 && where._right._op == 46 &&
                where._left._op == 135 && where._left._value == 12L) {
            return;
        }

        addToCodeListAfter(new DAGNode(this, pc, 20, 5,
                DAGNode.get(this, pc, 135, 0, 12L), Consti(pc, value)),
            where.prev);
        codeListCursor = _codeList.prev;
    }

    /**
     * Finishes the list: inserts the constants store, appends the closing op-127 and op-122 nodes,
     * then makes two passes. The first inverts branch-over-jump pairs, removes a leaf method's
     * prologue preemption check, adds pc stores where the exception region changes and drops
     * unused labels; the second adds preemption checks after backward-branch labels and pc stores
     * after labels entered from another region. Last, the stack maxima are written back.
     */
    public final void exitMethod() {
        int lastRegion = -1;
        int region = 0;

        // setupcpool runs first so both passes see its insertions after cpoolloc.
        setupcpool();

        int lastPc = _method.code_size - 1;

        DAGNode.resetdict();
        addToEndOfCodeList(new DAGNode(this, lastPc, 127, 5, 0));

        // With handlers, -99 never equals a region number, so the first node gets a pc store;
        // without handlers every region is -1 and no store is added.
        if (_exceptions.length != 0) {
            lastRegion = -99;
        }

        addToEndOfCodeList(new DAGNode(this, lastPc, 122, 5, null, null));

        boolean prologCheckRemoved = false;

        // As in every walk here, the loop stops at the node just ahead of the sentinel, the op-122
        // node appended above, without visiting it.
        for (DAGNode next = _codeList.next; next.next != _codeList;
                next = next.next) {
            short inverse;

            // Matches a conditional branch that has an inverse, is used once, and targets exactly
            // the label right after an unconditional op-53 jump. Example: "if x == 0 goto L1; goto
            // L2; L1:" becomes "if x != 0 goto L2; L1:", and L1 is removed when nothing else jumps
            // to it.
            if ((inverse = DAGNode.inverse(next._op)) != 153 &&
                    next.next._op == 53 && next.next.next._op == 63 &&
                    next._labels.length == 1 &&
                    next._labels[0] == next.next.next && next._usect == 1) {
                // a conditional branch over a jump becomes the inverted branch
                next._op = inverse;
                next._labels[0]._users.remove(next);
                next._labels = next.next._labels;
                removeFromCodeList(next.next);

                if (next.next._users.size() == 0) {
                    removeFromCodeList(next.next);
                }
            } else if (_leafMethod && !prologCheckRemoved && next._op == 115) {
                next = next.prev;
                removeFromCodeList(next.next);
                prologCheckRemoved = true;
            }

            // Synthetic labels have pcs beyond lastPc and keep the previous region.
            if (next._pc <= lastPc) {
                region = exceptionNumber(next._pc);
            }

            // When the region changes, the dictionary is flushed and a pc store goes before the
            // node; for a label it goes after the label instead, so jumps to the label also pass
            // through it.
            if (region != lastRegion && next != _codeList) {
                lastRegion = region;
                DAGNode.flushdict();

                if (next._op != 63) {
                    assignpc(next._pc, next._pc, next);

                    continue;
                }

                if (next._pc <= lastPc) {
                    assignpc(next._pc, next._pc, next.next);
                }
            }

            // Under jvmdi every real label gets a pc store; otherwise labels nobody jumps to are
            // removed, again stepping back first.
            if (next._op == 63) {
                if (jit_jvmdi && next._pc <= lastPc) {
                    assignpc(next._pc, next._pc, next);
                }

                if (!jit_jvmdi && next._users.size() == 0) {
                    DAGNode label = next;
                    next = (next.prev != null) ? next.prev : next.next;
                    removeFromCodeList(label);
                }

                lastRegion = region;
            }
        }

        for (DAGNode next = _codeList.next; next.next != _codeList;
                next = next.next) {
            DAGNode following = next.next;

            if (next._op == 63) {
                // Nothing is added when a preemption check, or an op-20 store of an op-81 value,
                // already follows the label.
                if (following._op != 115 &&
                        (following._op != 20 || following._right._op != 81)) {
                    // labels reached by a backward branch get a preemption check
                    for (int i = 0; i < next._users.size(); i++) {
                        // A user at a higher pc than the label is a backward branch; one check per
                        // label is enough, hence the break.
                        if (next._pc < ((DAGNode) next._users.elementAt(i))._pc) {
                            if (!elide_preemption) {
                                _hasPreemption = true;
                                addToCodeListAfter(new DAGNode(this, next._pc,
                                        115, 5, null, null), next);
                            }

                            codeListCursor = _codeList;

                            break;
                        }
                    }
                }

                // A label with a user in another exception region, or used by the prologue's
                // op-120 handler table at pc 0, gets a pc store right after it, so the store runs
                // on every entry through the label.
                if (next._pc <= lastPc) {
                    int labelRegion = exceptionNumber(next._pc);

                    for (int i = 0; i < next._users.size(); i++) {
                        DAGNode user = (DAGNode) next._users.elementAt(i);

                        if (exceptionNumber(user._pc) != labelRegion ||
                                (user._op == 120 && user._pc == 0)) {
                            assignpc(next._pc, next._pc, next.next);

                            break;
                        }
                    }
                }
            }
        }

        // findLabel must not be called after this.
        labelHash = null;
        // The comparison catches a maximum too large for a short.
        _method.max_p_stack = (short) _pStackHWM;
        _method.max_np_stack = (short) _npStackHWM;

        if (_method.max_p_stack != _pStackHWM) {
            System.out.println("error: method.max_p_stack " +
                _method.max_p_stack + " _pStackHWM " + _pStackHWM);
        }
    }

    /**
     * Loads the class pointer at field 8 of the frame's op-130 slot 0, and its constants at field
     * 68, and stores the constants at op-130 maf_cpool_offset after cpoolloc. Static methods not
     * named "<c..." of a class not yet initialized always get the store plus an op-117 check and
     * an op-127 node, unless elide_checkinit; other methods get just the store, and only when some
     * constant was read.
     */
    public final void setupcpool() {
        DAGNode.flushdict();

        DAGNode cpoolloc = this.cpoolloc;
        DAGNode cpool = ptrFieldRValue(0, ptrLocalRValue(0, 0, 130), 8);
        cpool._cpf = _method.perc_class;

        if (Modifier.isStatic(_method.access_flags) &&
                !_method.name.startsWith("<c") &&
                _method.perc_class.uninitialized() && !elide_checkinit) {
            method_needs_cpool = true;

            DAGNode constants = ptrFieldRValue(0, cpool, 68);
            DAGNode setCpool = new DAGNode(this, 0, 16, 5,
                    DAGNode.get(this, 0, 130, 0, maf_cpool_offset), constants);
            // Each later insert goes directly after setCpool, so the final order is setCpool, op
            // 117, op 127.
            addToCodeListAfter(setCpool, cpoolloc);
            canThrowException = true;
            addToCodeListAfter(new DAGNode(this, 0, 127, 5, 0), setCpool);
            addToCodeListAfter(new DAGNode(this, 0, 117, 5, cpool, null),
                setCpool);
        } else if (method_needs_cpool) {
            DAGNode constants = ptrFieldRValue(0, cpool, 68);
            addToCodeListAfter(new DAGNode(this, 0, 16, 5,
                    DAGNode.get(this, 0, 130, 0, maf_cpool_offset), constants),
                cpoolloc);
        }
    }

    /**
     * The sentinel is never unlinked; a removed node's own next and prev are left as they were.
     */
    public final void removeFromCodeList(DAGNode node) {
        if (_codeList == node) {
            return;
        }

        DAGNode next = node.next;
        DAGNode prev = node.prev;
        next.prev = prev;
        prev.next = next;
    }

    /**
     * Appends just before the sentinel; op-153 nodes, the sentinel's own op, are ignored.
     */
    public void addToEndOfCodeList(DAGNode node) {
        if (node._op == 153) {
            return;
        }

        node.next = _codeList;
        node.prev = _codeList.prev;
        node.next.prev = node;
        node.prev.next = node;
    }

    /**
     * Links node directly after the given node, so several inserts after the same node end up in
     * reverse order.
     */
    public final void addToCodeListAfter(DAGNode node, DAGNode after) {
        if (node._op == 153) {
            return;
        }

        node.next = after.next;
        node.next.prev = node;
        node.prev = after;
        after.next = node;
    }

    /**
     * Prints each node as a comment line; like the other walks, it stops before the last node.
     */
    public void printCodeList() {
        for (DAGNode next = _codeList.next; next.next != _codeList;
                next = next.next) {
            System.out.println("/*" + next + "*/");
        }
    }

    /**
     * Emits a two-operand conditional branch to label unless DAGNode.get returns an op-153 node.
     * The branch is registered with the label, values are spilled without clobbering and stack
     * vregs made unique before it is appended, so spilled values are stored before the branch can
     * be taken; the inverted condition then goes to DAGNode.Assert. _value 1 marks an exiting
     * branch.
     */
    protected void buildCompareTree(int pc, int op, DAGNode left,
        DAGNode right, DAGNode label, boolean exiting) {
        DAGNode node = DAGNode.get(this, pc, op, 5, left, right, label);

        if (node._op != 153) {
            node._value = exiting ? 1 : 0;
            recordUsage(label, node);
            spillLocals(pc, false);
            spillTemps(pc, false);
            ensureUniqueVregs(pc);
            addToEndOfCodeList(node);
            DAGNode.Assert(pc, node.inverse());
        }
    }

    /**
     * Compares two references. With read barriers the handles are tested first, then the
     * dereferenced data pointers are compared; branchOnNe picks whether the final op-62 compare
     * branches to neLabel or the op-61 compare to eqLabel.
     */
    protected void buildPtrCompareTree(int pc, DAGNode left, DAGNode right,
        DAGNode eqLabel, DAGNode neLabel, boolean branchOnNe) {
        spillLocals(pc, false);
        spillTemps(pc, false);
        ensureUniqueVregs(pc);

        if (!elide_read_barrier) {
            // with read barriers, equal handles or a null side decide early
            DAGNode leftHandle = incUseCount(pc, incUseCount(pc, left, 1), 1);
            // Each handle gets two more uses, one for its null test and one for the dereference
            // below.
            DAGNode rightHandle = incUseCount(pc, incUseCount(pc, right, 1), 1);
            // Equal handles branch with op 61 to eqLabel; a handle compared with constant 0
            // branches the same way to neLabel, so unequal handles where one side is null never
            // reach the data compare.
            DAGNode same = new DAGNode(this, pc, 61, 5, leftHandle,
                    rightHandle, eqLabel);
            recordUsage(eqLabel, same);
            addToEndOfCodeList(same);

            DAGNode leftNull = new DAGNode(this, pc, 61, 5, leftHandle,
                    Consti(pc, 0), neLabel);
            recordUsage(neLabel, leftNull);
            addToEndOfCodeList(leftNull);

            DAGNode rightNull = new DAGNode(this, pc, 61, 5, rightHandle,
                    Consti(pc, 0), neLabel);
            recordUsage(neLabel, rightNull);
            addToEndOfCodeList(rightNull);

            // Past the handle tests, the compared values are the data pointers found through each
            // handle.
            left = getIndirPtr(pc, leftHandle, true);
            right = getIndirPtr(pc, rightHandle, true);
        }

        DAGNode compare;

        if (branchOnNe) {
            compare = new DAGNode(this, pc, 62, 5, left, right, neLabel);
            recordUsage(neLabel, compare);
        } else {
            compare = new DAGNode(this, pc, 61, 5, left, right, eqLabel);
            recordUsage(eqLabel, compare);
        }

        addToEndOfCodeList(compare);
        // Nothing cached before the compare is reused after it.
        DAGNode.flushdict();
    }

    /**
     * Branches to label when value compares with zero by op: 55 equal, 56 not equal, 57 less, 58
     * greater or equal, 59 greater, 60 less or equal. A constant value is decided now: taken gives
     * an unconditional op-53 jump, not taken emits nothing and execution falls through. Example:
     * constant 5 with op 59 emits the jump, with op 57 nothing.
     */
    protected void buildZeroCompareTree(int pc, int op, DAGNode label,
        DAGNode value) {
        // Stack slots live now must survive to the target pc.
        updateStackLifetimes(label);

        if (value._op == 46) {
            // constant operand: the branch is decided now
            boolean taken = false;

            switch (op) {
                case 55:
                    taken = value._value == 0L;
                    break;

                case 56:
                    taken = value._value != 0L;
                    break;

                case 57:
                    taken = value._value < 0L;
                    break;

                case 58:
                    taken = value._value >= 0L;
                    break;

                case 59:
                    taken = value._value > 0L;
                    break;

                case 60:
                    taken = value._value <= 0L;
                    break;

                default:
                    break;
            }

            if (taken) {
                DAGNode jump = new DAGNode(this, pc, 53, 5, value,
                        Consti(pc, 0), label);
                recordUsage(label, jump);
                spillLocals(pc, false);
                spillTemps(pc, false);
                ensureUniqueVregs(pc);
                addToEndOfCodeList(jump);
            }
        } else {
            DAGNode node = DAGNode.get(this, pc, op, 5, value, Consti(pc, 0),
                    label);

            if (node._op != 153) {
                recordUsage(label, node);
                spillLocals(pc, false);
                spillTemps(pc, false);
                ensureUniqueVregs(pc);
                addToEndOfCodeList(node);
                DAGNode.Assert(pc, node.inverse());
            }
        }
    }

    /**
     * The right operand is popped first because it is on top; ISUB on [a, b] builds op 90 with
     * left a and right b.
     */
    protected void binaryOp(int pc, int op, int type) {
        DAGNode right = popNPNode(pc);
        pushNPNode(pc, DAGNode.get(this, pc, op, type, popNPNode(pc), right));
    }

    /**
     * Pool index -1 gives address constant 0. With static field refs the address is an op-83 node
     * holding the pool entry; otherwise it is the Field's offset added to field 32 of the object
     * loaded from the pool entry's slot.
     */
    public DAGNode staticFieldAddress(int pc, int size, int index) {
        if (index == -1) {
            return DAGNode.get(this, pc, 46, 0, 0L);
        }

        if (_staticFieldRefSupport) {
            return DAGNode.get(this, pc, 83, 0, _ptr_pool[index]);
        }

        Field f = (Field) _ptr_pool[index];
        int offset = f.getOffset();

        return DAGNode.get(this, pc, 11, 0,
                ptrFieldRValue(pc,
                    ptrFieldRValue(pc, getCPoolP(pc, index), 0), 32),
                getAddrOffset(pc, size, offset));
    }

    /**
     * Returns an int op-46 node for an address offset. With CSE, an offset the compiler accepts as
     * an immediate for size gets one shared node per value through DAGNode.const_map, and any
     * other offset goes through Consti; without CSE every call makes a new node.
     */
    public DAGNode getAddrOffset(int pc, int size, int offset) {
        if (DAGNode.cseSupport) {
            if (!_compiler.isValidImmediateOffset(size, offset)) {
                return Consti(pc, offset);
            }

            Integer c = new Integer(offset);
            DAGNode arg1 = (DAGNode) (DAGNode.const_map.get(c));

            if (arg1 == null) {
                arg1 = new DAGNode(this, pc, 46, 1, offset);
                DAGNode.const_map.put(c, arg1);
            }

            return arg1;
        }

        return new DAGNode(this, pc, 46, 1, offset);
    }

    /**
     * Pops the object and forms its data pointer plus offset; the access counts as able to throw
     * unless checkThisPtr knows the object is non-null.
     */
    public DAGNode fieldAddress(int pc, int size, int offset) {
        DAGNode arg = popPNode(pc);

        canThrowException |= !checkThisPtr(arg);

        offset += 0;

        return DAGNode.get(this, pc, 11, 0, getIndirPtr(pc, arg),
            getAddrOffset(pc, size, offset));
    }

    /**
     * Loads entry index of the constants array whose pointer setupcpool saves at maf_cpool_offset,
     * 4 bytes per entry (index 3 reads offset 12), and flags the method as needing that save. _cpf
     * remembers which pool entry the load stands for.
     */
    public DAGNode getCPoolP(int pc, int index) {
        method_needs_cpool = true;

        DAGNode node = ptrFieldRValue(pc,
                ptrLocalRValue(pc, maf_cpool_offset, 130), (index * 4) + 0);
        node._cpf = _ptr_pool[index];

        return node;
    }

    /**
     * Pushes a call's result by its return letter. A reference comes from an op-64 result node
     * attached as the call node's _right when regrets bit 0 is set, else from op-132 offset 0;
     * other values use an op-65 result node when bit 1 << t is set for type code t, else temp 0
     * (op 137). Void pushes nothing. Example: 'J' has t = 4 and tests regrets & 16.
     */
    public final void pushMethodReturn(int pc, char type,
        DAGNode result_node) {
        int size;
        int op;

        switch (type) {
            case 'B':
            case 'C':
            case 'I':
            case 'S':
            case 'Z':
                size = 1;
                op = 4;

                break;

            case 'D':
                size = 2;
                op = 2;

                break;

            case 'F':
                size = 3;
                op = 3;

                break;

            case 'J':
                size = 4;
                op = 5;

                break;

            case 'L':
            case '[': {
                DAGNode vreg;

                if ((regrets & 1) != 0) {
                    DAGNode result = new DAGNode(this, pc, 64, 0, null, null);
                    result._resultType = 0;
                    result_node._right = result;
                    vreg = new DAGNode(this, pc, 0, 0, result, null);
                } else {
                    vreg = ptrLocalRValue(pc, 0, 132);
                }

                pushPNode(pc, vreg);

                return;
            }

            case 'V':
                return;

            default:
                throw new InternalError("Unknown return type: " + type);
        }

        DAGNode node;

        if ((regrets & (1 << size)) != 0) {
            node = new DAGNode(this, pc, 65, 0, null, null);
            node._resultType = (short) size;
            result_node._right = node;
        } else {
            node = new DAGNode(this, pc, 137, 0, tempIndex(0));
        }

        pushNPNode(pc, new DAGNode(this, pc, op, size, node, null, 137));
    }

    /**
     * A pointer-typed op-46 constant 0; CHECKCAST returns early for exactly this node shape.
     */
    public final void ACONST_NULL(int pc) {
        pushPNode(pc, DAGNode.get(this, pc, 46, 0, 0L));
    }

    public final void LCONST(int pc, long value) {
        pushNPNode(pc, DAGNode.get(this, pc, 47, 4, value));
    }

    public final void FCONST(int pc, long value) {
        pushNPNode(pc, DAGNode.get(this, pc, 45, 3, null, null, value));
    }

    public final void DCONST(int pc, long value) {
        pushNPNode(pc, DAGNode.get(this, pc, 44, 2, null, null, value));
    }

    public final void SIPUSH(int pc, int value) {
        pushNPNode(pc, Consti(pc, value));
    }

    /**
     * With field offsets, the pushed value is the pointer loaded from field 12 of the pool entry
     * rather than the entry itself.
     */
    public final void LDC_CLASS(int pc, int index) {
        DAGNode cpoole = getCPoolP(pc, index);

        if (_compiler.useFieldOffsets()) {
            cpoole = DAGNode.get(this, pc, 0, 0,
                    DAGNode.get(this, pc, 11, 0,
                        cpoole, getAddrOffset(pc, 0, 12)),
                    null, null, 0L, null);
        }

        pushPNode(pc, cpoole);
    }

    /**
     * Joins the two halves; low is masked so its sign does not spread into the high word. Example:
     * high 1, low -1 gives 0x1FFFFFFFF, where an unmasked add would give 0xFFFFFFFF.
     */
    public final void LDC2_W(int pc, int high, int low, boolean isLong) {
        if (isLong) {
            pushNPNode(pc,
                DAGNode.get(this, pc, 47, 4,
                    ((long) high << 32) + ((long) low & 0xFFFFFFFFL)));
        } else {
            pushNPNode(pc, DAGNode.get(this, pc, 44, 2, null, null,
                    ((long) high << 32) + ((long) low & 0xFFFFFFFFL)));
        }
    }

    /**
     * Byte offset of temp slot which; temp slots are 4 bytes.
     */
    private static int tempIndex(int which) {
        return which * 4;
    }

    /**
     * Maps a frame slot to an address node: slots below the argument count use the argument ops
     * (133 for pointers, 138 for other types) at slot × 4, the rest the local ops (134, 139) at
     * (slot - count) × 4. Example: with num_p_args 2, pointer slot 3 is op 134 offset 4.
     */
    public DAGNode localAddress(int pc, int slot, int type) {
        switch (type) {
            case 0:
                return ((slot < num_p_args)
                ? DAGNode.get(this, pc, 133, 0, slot * 4)
                : DAGNode.get(this, pc, 134, 0, (slot - num_p_args) * 4));

            case 1:
            case 2:
            case 3:
            case 4:
                return ((slot < num_np_args)
                ? DAGNode.get(this, pc, 138, 0, slot * 4)
                : DAGNode.get(this, pc, 139, 0, (slot - num_np_args) * 4));

            default:
                throw new InternalError("localAddress: bad type");
        }
    }

    /**
     * The first load builds a load node and copies the address op into its _value; later loads
     * reuse the cached node with one more use, which incUseCount may move into a vreg. LLOAD,
     * FLOAD, DLOAD and ALOAD follow the same pattern.
     */
    public final void ILOAD(int pc, int slot) {
        if (_npLocals[slot] == null) {
            DAGNode addr = localAddress(pc, slot, 1);

            _npLocals[slot] = DAGNode.get(this, pc, 4, 1, addr, null);
            _npLocals[slot]._value = addr._op;
        } else {
            _npLocals[slot] = incUseCount(pc, _npLocals[slot], 1);
        }

        pushNPNode(pc, _npLocals[slot]);
    }

    public final void LLOAD(int pc, int slot) {
        if (_npLocals[slot] == null) {
            DAGNode addr = localAddress(pc, slot, 4);

            _npLocals[slot] = DAGNode.get(this, pc, 5, 4, addr, null);
            _npLocals[slot]._value = addr._op;
        } else {
            _npLocals[slot] = incUseCount(pc, _npLocals[slot], 1);
        }

        pushNPNode(pc, _npLocals[slot]);
    }

    public final void FLOAD(int pc, int slot) {
        if (_npLocals[slot] == null) {
            DAGNode addr = localAddress(pc, slot, 3);

            _npLocals[slot] = DAGNode.get(this, pc, 3, 3, addr, null, null,
                    addr._op, null);
        } else {
            _npLocals[slot] = incUseCount(pc, _npLocals[slot], 1);
        }

        pushNPNode(pc, _npLocals[slot]);
    }

    public final void DLOAD(int pc, int slot) {
        if (_npLocals[slot] == null) {
            DAGNode addr = localAddress(pc, slot, 2);

            _npLocals[slot] = DAGNode.get(this, pc, 2, 2, addr, null, null,
                    addr._op, null);
        } else {
            _npLocals[slot] = incUseCount(pc, _npLocals[slot], 1);
        }

        pushNPNode(pc, _npLocals[slot]);
    }

    public final void ALOAD(int pc, int slot) {
        if (_pLocals[slot] == null) {
            DAGNode addr = localAddress(pc, slot, 0);

            _pLocals[slot] = DAGNode.get(this, pc, 0, 0, addr, null);
            _pLocals[slot]._value = addr._op;
        } else {
            _pLocals[slot] = incUseCount(pc, _pLocals[slot], 1);
        }

        pushPNode(pc, _pLocals[slot]);
    }

    /**
     * A finally entry pops nothing and stores an op-81 node, without clobbering. Otherwise clobber
     * first copies out any tracked value that still reads the slot, so an iload_1 result left on
     * the stack by "iload_1; iconst_0; istore_1" keeps the old value. Without CSE, or for the
     * op-81 value, locals are written to memory at once.
     */
    public final void ISTORE(int pc, int slot) {
        DAGNode value;

        if ((sdi._insn == pc) && sdi._isFinally) {
            value = new DAGNode(this, pc, 81, 1, null, null);
        } else {
            clobber(pc, 139, slot, null);
            value = popNPNode(pc);
        }

        if (_npLocals[slot] != null) {
            // The replaced value loses the use the slot held on it.
            _npLocals[slot].decuses();
        }

        _npLocals[slot] = value;
        _localTypes[slot] = (byte) 'I';

        if (!DAGNode.cseSupport || (value._op == 81)) {
            spillLocals(pc);
        }
    }

    public final void LSTORE(int pc, int slot) {
        clobber(pc, 139, slot, null);

        DAGNode value = popNPNode(pc);

        if (_npLocals[slot] != null) {
            _npLocals[slot].decuses();
        }

        _npLocals[slot] = value;
        _npLocals[slot + 1] = null; // Kill the unused slot..
        _localTypes[slot] = (byte) 'J';

        if (!DAGNode.cseSupport) {
            spillLocals(pc);
        }
    }

    public final void FSTORE(int pc, int slot) {
        clobber(pc, 139, slot, null);

        DAGNode value = popNPNode(pc);

        if (_npLocals[slot] != null) {
            _npLocals[slot].decuses();
        }

        _npLocals[slot] = value;
        _localTypes[slot] = (byte) 'F';

        if (!DAGNode.cseSupport) {
            spillLocals(pc);
        }
    }

    public final void DSTORE(int pc, int slot) {
        clobber(pc, 139, slot, null);

        DAGNode value = popNPNode(pc);

        if (_npLocals[slot] != null) {
            _npLocals[slot].decuses();
        }

        _npLocals[slot] = value;
        _npLocals[slot + 1] = null; // Kill the unused slot..
        _localTypes[slot] = (byte) 'D';

        if (!DAGNode.cseSupport) {
            spillLocals(pc);
        }
    }

    /**
     * Same steps as ISTORE for a pointer slot, except that the clobber runs before the finally
     * test and so also runs for finally entries.
     */
    public final void ASTORE(int pc, int slot) {
        DAGNode value;

        clobber(pc, 134, slot, null);

        if (_pLocals[slot] != null) {
            _pLocals[slot].decuses();
        }

        if ((sdi._insn == pc) && sdi._isFinally) {
            value = new DAGNode(this, pc, 81, 1, null, null);
        } else {
            value = popPNode(pc);
        }

        _pLocals[slot] = value;

        if (!DAGNode.cseSupport || (value._op == 81)) {
            spillLocals(pc);
        }
    }

    /**
     * Copies away every tracked value that refers to the given slot before
     * that slot is overwritten.
     */
    public final void clobber(int pc, int type, int slot, DAGNode keep) {
        int i;
        int slotType = type;
        int slotIndex = slot;

        // The slot becomes the same address op and byte offset localAddress would build; stack
        // temps (132, 137) just scale by 4, and other types such as 64, 65, 83, 111, 112 and 129
        // pass through. Example: num_np_args 1 with type 139 slot 3 gives op 139 offset 8.
        switch (type) {
            case 132:
            case 137:
                slotIndex *= 4;

                break;

            case 133:
            case 138:
                // Argument ops are never passed in; callers give the local op and the slot number.
                throw new InternalError("clobber: don't feed me ARGS!");

            case 134:

                if (slot < num_p_args) {
                    slotType = 133;
                } else {
                    slotIndex = slot - num_p_args;
                }

                slotIndex *= 4;

                break;

            case 139:

                if (slot < num_np_args) {
                    slotType = 138;
                } else {
                    slotIndex = slot - num_np_args;
                }

                slotIndex *= 4;

                break;

            default:
                break;
        }

        // Every stack entry and cached local that refers to the slot is moved into a fresh vreg so
        // it keeps the old value, except the slot being written itself and, on the np side, keep.
        for (i = 0; i < _pStackDepth; i++) {
            if (((i != slot) || (type != 132)) &&
                    (_pStack[i] != null) &&
                    _pStack[i].containsRef(slotType, slotIndex)) {
                _pStack[i] = copyVreg(pc, _pStack[i]);
            }
        }

        for (i = 0; i < _npStackDepth; i++) {
            if (((i != slot) || (type != 137)) &&
                    (_npStack[i] != null) && (_npStack[i] != keep) &&
                    _npStack[i].containsRef(slotType, slotIndex)) {
                _npStack[i] = copyVreg(pc, _npStack[i]);
            }
        }

        for (i = 0; i < _pLocals.length; i++) {
            if (((i != slot) || (type != 134)) &&
                    (_pLocals[i] != null) &&
                    _pLocals[i].containsRef(slotType, slotIndex)) {
                _pLocals[i] = copyVreg(pc, _pLocals[i]);
            }
        }

        for (i = 0; i < _npLocals.length; i++) {
            if (((i != slot) || (type != 139)) &&
                    (_npLocals[i] != null) && (_npLocals[i] != keep) &&
                    _npLocals[i].containsRef(slotType, slotIndex)) {
                _npLocals[i] = copyVreg(pc, _npLocals[i]);
            }
        }

        // Dictionary entries are matched with the original type and slot: entries whose address is
        // a slot or vreg op are dropped only when the offset matches or slotIndex is -1, any other
        // matching entry always; i-- makes the loop look at the same index again after
        // DAGNode.remove.
        for (i = 0; i < DAGNode.dictsize; i++) {
            DAGNode f = DAGNode.dict[i];

            if (f.containsRef(type, slot)) {
                if ((f._left._op == 139) ||
                        (f._left._op == 134) ||
                        (f._left._op == 137) ||
                        (f._left._op == 132) ||
                        (f._left._op == 138) ||
                        (f._left._op == 133)) {
                    if ((slotIndex == -1) || (slotIndex == f._left._value)) {
                        DAGNode.remove(i);
                        i--;

                        continue;
                    }
                } else {
                    DAGNode.remove(i);
                    i--;

                    continue;
                }
            }

            // For a vreg write (types 64 and 65), entries whose recorded vreg has that number are
            // dropped as well.
            if (((type == 64) || (type == 65)) &&
                    (DAGNode.vregs[i] != null) &&
                    (DAGNode.vregs[i]._left != null) &&
                    (DAGNode.vregs[i]._left._value == slot)) {
                DAGNode.remove(i);
                i--;
            }
        }
    }

    /**
     * Type codes passed to binaryOp: 1 int, 2 double, 3 float, 4 long, the same codes
     * pushMethodReturn and localAddress's np cases use.
     */
    public final void IADD(int pc) {
        binaryOp(pc, 11, 1);
    }

    public final void LADD(int pc) {
        binaryOp(pc, 12, 4);
    }

    public final void FADD(int pc) {
        binaryOp(pc, 10, 3);
    }

    public final void DADD(int pc) {
        binaryOp(pc, 9, 2);
    }

    public final void ISUB(int pc) {
        binaryOp(pc, 90, 1);
    }

    public final void LSUB(int pc) {
        binaryOp(pc, 91, 4);
    }

    public final void FSUB(int pc) {
        binaryOp(pc, 89, 3);
    }

    public final void DSUB(int pc) {
        binaryOp(pc, 88, 2);
    }

    public final void IMUL(int pc) {
        binaryOp(pc, 68, 1);
    }

    public final void LMUL(int pc) {
        binaryOp(pc, 69, 4);
    }

    public final void FMUL(int pc) {
        binaryOp(pc, 67, 3);
    }

    public final void DMUL(int pc) {
        binaryOp(pc, 66, 2);
    }

    public final void LDIV(int pc) {
        canThrowException = true;
        divRem(pc, 51);
    }

    public final void FDIV(int pc) {
        canThrowException = true;
        binaryOp(pc, 49, 3);
    }

    public final void DDIV(int pc) {
        binaryOp(pc, 48, 2);
    }

    public final void IREM(int pc) {
        canThrowException = true;
        divRem(pc, 79);
    }

    public final void LREM(int pc) {
        canThrowException = true;
        divRem(pc, 80);
    }

    public final void FREM(int pc) {
        canThrowException = true;
        binaryOp(pc, 78, 3);
    }

    public final void DREM(int pc) {
        binaryOp(pc, 77, 2);
    }

    public final void IDIV(int pc) {
        divRem(pc, 50);
    }

    /**
     * Only op 50 (IDIV) and op 79 (IREM) count as int operations; an int divisor that is a nonzero
     * op-46 constant needs no spill or vreg and does not set canThrowException. Otherwise locals
     * are spilled and the divisor moved into a vreg, and long operations use type 4. The result
     * goes into a vreg; a long result sits at depth - 2 because its second slot is the null
     * companion.
     */
    public final void divRem(int pc, int op) {
        int type;
        boolean intOp = (op == 50) || (op == 79);

        if (intOp && (_npStack[_npStackDepth - 1]._op == 46) &&
                (_npStack[_npStackDepth - 1]._value != 0L)) {
            // a nonzero constant divisor cannot throw
            type = 1;
        } else {
            canThrowException = true;
            spillLocals(pc, false);

            if (!intOp) {
                vregify(pc, _npStack[_npStackDepth - 1], false);
                type = 4;
            } else {
                vregify(pc, _npStack[_npStackDepth - 1], false);
                type = 1;
            }
        }

        pushNPNode(pc, popNPNode(pc));
        binaryOp(pc, op, type);

        if (type == 4) {
            vregify(pc, _npStack[_npStackDepth - 2], false);
        } else {
            vregify(pc, _npStack[_npStackDepth - 1], false);
        }
    }

    public final void INEG(int pc) {
        pushNPNode(pc, DAGNode.get(this, pc, 72, 1, popNPNode(pc), null));
    }

    public final void LNEG(int pc) {
        pushNPNode(pc, DAGNode.get(this, pc, 73, 4, popNPNode(pc), null));
    }

    public final void FNEG(int pc) {
        pushNPNode(pc, DAGNode.get(this, pc, 71, 3, popNPNode(pc), null));
    }

    public final void DNEG(int pc) {
        pushNPNode(pc, DAGNode.get(this, pc, 70, 2, popNPNode(pc), null));
    }

    public final void ISHL(int pc) {
        binaryOp(pc, 84, 1);
    }

    public final void LSHL(int pc) {
        binaryOp(pc, 85, 4);
    }

    public final void ISHR(int pc) {
        binaryOp(pc, 86, 1);
    }

    public final void LSHR(int pc) {
        binaryOp(pc, 87, 4);
    }

    public final void IUSHR(int pc) {
        binaryOp(pc, 93, 1);
    }

    public final void LUSHR(int pc) {
        binaryOp(pc, 94, 4);
    }

    public final void IAND(int pc) {
        binaryOp(pc, 13, 1);
    }

    public final void LAND(int pc) {
        binaryOp(pc, 14, 4);
    }

    public final void IOR(int pc) {
        binaryOp(pc, 74, 1);
    }

    public final void LOR(int pc) {
        binaryOp(pc, 75, 4);
    }

    public final void IXOR(int pc) {
        binaryOp(pc, 95, 1);
    }

    public final void LXOR(int pc) {
        binaryOp(pc, 96, 4);
    }

    /**
     * Adds a constant to the local's cached value without touching the stack; an uncached local is
     * first loaded with a fresh node rather than a shared one.
     */
    public final void IINC(int pc, int slot, int constValue) {
        clobber(pc, 139, slot, null);

        if (!DAGNode.cseSupport) {
            spillTemps(pc);
        }

        if (_npLocals[slot] == null) {
            DAGNode addr = localAddress(pc, slot, 1);

            _npLocals[slot] = new DAGNode(this, pc, 4, 1, addr, null);
            _npLocals[slot]._value = addr._op;
        }

        DAGNode value;
        // A negative increment becomes op 90 of its magnitude; Integer.MIN_VALUE is excluded
        // because negating it overflows back to itself, so it stays an add. Example: iinc by -3
        // builds op 90 with 3.
        boolean negConst = (constValue < 0) && (Integer.MIN_VALUE < constValue);

        int incOp = negConst ? 90 : 11;

        if (negConst) {
            // a negative increment becomes a subtraction
            constValue = -constValue;
        }

        value = DAGNode.get(this, pc, incOp, 1, _npLocals[slot],
                Consti(pc, constValue));

        _npLocals[slot] = value;

        if (!DAGNode.cseSupport) {
            spillLocals(pc);
        }
    }

    /**
     * Each conversion replaces the top value with a unary node of the target type code; all of
     * them except I2L, L2I and the narrowing ones set canThrowException.
     */
    public final void I2L(int pc) {
        pushNPNode(pc, DAGNode.get(this, pc, 38, 4, popNPNode(pc), null));
    }

    public final void I2F(int pc) {
        canThrowException = true;
        pushNPNode(pc, DAGNode.get(this, pc, 37, 3, popNPNode(pc), null));
    }

    public final void I2D(int pc) {
        canThrowException = true;
        pushNPNode(pc, DAGNode.get(this, pc, 36, 2, popNPNode(pc), null));
    }

    public final void L2I(int pc) {
        pushNPNode(pc, DAGNode.get(this, pc, 42, 1, popNPNode(pc), null));
    }

    public final void L2F(int pc) {
        canThrowException = true;
        pushNPNode(pc, DAGNode.get(this, pc, 41, 3, popNPNode(pc), null));
    }

    public final void L2D(int pc) {
        canThrowException = true;
        pushNPNode(pc, DAGNode.get(this, pc, 40, 2, popNPNode(pc), null));
    }

    public final void F2I(int pc) {
        canThrowException = true;
        pushNPNode(pc, DAGNode.get(this, pc, 33, 1, popNPNode(pc), null));
    }

    public final void F2L(int pc) {
        canThrowException = true;
        pushNPNode(pc, DAGNode.get(this, pc, 34, 4, popNPNode(pc), null));
    }

    public final void F2D(int pc) {
        canThrowException = true;
        pushNPNode(pc, DAGNode.get(this, pc, 32, 2, popNPNode(pc), null));
    }

    public final void D2I(int pc) {
        canThrowException = true;
        pushNPNode(pc, DAGNode.get(this, pc, 30, 1, popNPNode(pc), null));
    }

    public final void D2L(int pc) {
        canThrowException = true;
        pushNPNode(pc, DAGNode.get(this, pc, 31, 4, popNPNode(pc), null));
    }

    public final void D2F(int pc) {
        canThrowException = true;
        pushNPNode(pc, DAGNode.get(this, pc, 29, 3, popNPNode(pc), null));
    }

    public final void INT2BYTE(int pc) {
        pushNPNode(pc, DAGNode.get(this, pc, 35, 1, popNPNode(pc), null));
    }

    public final void INT2CHAR(int pc) {
        // Char narrowing is an AND (op 13, as in IAND) with 0xFFFF rather than a unary node.
        pushNPNode(pc,
            DAGNode.get(this, pc, 13, 1, popNPNode(pc), Consti(pc, 0xFFFF)));
    }

    public final void INT2SHORT(int pc) {
        pushNPNode(pc,
            DAGNode.get(this, pc, 39, 1, popNPNode(pc), null));
    }

    /**
     * The node op is type + 24; node2, the deeper value, is the left operand, so source order is
     * kept.
     */
    public final void CMP(int pc, int type) {
        DAGNode node1 = popNPNode(pc);
        DAGNode node2 = popNPNode(pc);

        pushNPNode(pc, new DAGNode(this, pc, type + 24, 1, node2, node1));
    }

    /**
     * Zero compares use op 55 + offset, among the ops buildZeroCompareTree folds for constants.
     */
    public final void IF_op(int pc, int target, int offset) {
        DAGNode nodev = popNPNode(pc);

        buildZeroCompareTree(pc, 55 + offset, findLabel(target), nodev);
    }

    /**
     * The deeper value is the left operand, and these branches are built as exiting.
     */
    public final void IF_ICMP_op(int pc, int target, int offset) {
        DAGNode nodev1 = popNPNode(pc);
        DAGNode nodev2 = popNPNode(pc);
        DAGNode nodes = findLabel(target);

        updateStackLifetimes(nodes);

        int op = 55 + offset;

        buildCompareTree(pc, op, nodev2, nodev1, nodes, true);
    }

    /**
     * The fall-through label appended after the compare is where the not-equal exits of
     * buildPtrCompareTree land; values are spilled before the operands are popped.
     */
    public final void IF_ACMPEQ(int pc, int target) {
        DAGNode fallThrough = extraLabel();
        DAGNode label = findLabel(target);

        spillLocals(pc, false);
        spillTemps(pc, false);

        DAGNode right = popPNode(pc);

        buildPtrCompareTree(pc, popPNode(pc), right, label, fallThrough, false);
        updateStackLifetimes(label);
        addToEndOfCodeList(fallThrough);
    }

    /**
     * Mirrors IF_ACMPEQ with the labels swapped and the final compare branching on inequality.
     */
    public final void IF_ACMPNE(int pc, int target) {
        DAGNode fallThrough = extraLabel();
        DAGNode label = findLabel(target);

        spillLocals(pc, false);
        spillTemps(pc, false);

        DAGNode right = popPNode(pc);

        buildPtrCompareTree(pc, popPNode(pc), right, fallThrough, label, true);
        updateStackLifetimes(label);
        addToEndOfCodeList(fallThrough);
    }

    public final void GOTO(int pc, int target) {
        DAGNode.flushdict(); // the tree dictionary never survives an unconditional branch
        GOTO(pc, target, true);
    }

    /**
     * A goto to itself gets a preemption check first and marks the method as preempting. Values
     * are spilled before the jump so the target finds them in memory; _value records whether the
     * jump is exiting.
     */
    public final void GOTO(int pc, int target, boolean exiting) {
        if ((target == pc) && !elide_preemption) {
            _hasPreemption = true;
            addToEndOfCodeList(new DAGNode(this, pc, 115, 5, null, null));
        }

        spillLocals(pc);
        spillTemps(pc);

        DAGNode label = findLabel(target);

        updateStackLifetimes(label);

        DAGNode node = new DAGNode(this, pc, 53, 5, null, null, label);
        recordUsage(node._labels[0], node);
        node._value = exiting ? 1 : 0;
        addToEndOfCodeList(node);
    }

    /**
     * Spills values and flushes the dictionary, then appends an op-127 node and the op-119 jump
     * registered with the target label.
     */
    public final void JSR(int pc, int target) {
        DAGNode node = new DAGNode(this, pc, 119, 5, null, null);
        node._labels = new DAGNode[1];
        node._labels[0] = findLabel(target);
        recordUsage(node._labels[0], node);
        spillLocals(pc);
        spillTemps(pc);
        DAGNode.flushdict();
        addToEndOfCodeList(new DAGNode(this, pc, 127, 5, 0));
        addToEndOfCodeList(node);
    }

    /**
     * Emits op 54 taking its target from an int load of the given local slot, after spilling and
     * flushing the dictionary.
     */
    public final void RET(int pc, int slot) {
        spillLocals(pc);
        spillTemps(pc);
        DAGNode.flushdict();
        addToEndOfCodeList(new DAGNode(this, pc, 54, 5,
                DAGNode.get(this, pc, 4, 1,
                    localAddress(pc, slot, 1), null, null, 139L, null), null));
    }

    /**
     * Lowers a table switch. No non-default targets: the value is just consumed. Fewer than
     * SHORTEST_TABLE: a binary search. Otherwise a range check against max - min to the default
     * followed by an op-92 jump table over the rebased index.
     */
    public final void TABLESWITCH(int pc, int deflt, int min, int max,
        int[] labels) {
        spillLocals(pc);
        spillTemps(pc);

        int nondeflt = 0,i;

        for (i = 0; i < labels.length; i++) {
            if (labels[i] != deflt) {
                nondeflt++;
            }
        }

        if (nondeflt == 0) {
            // no non default ones...
            DAGNode poped = popNPNode(pc);

            // The value is consumed with op 123, as the POP handlers do.
            addToEndOfCodeList(new DAGNode(this, pc, 123, 5, poped, null));

            return;
        }

        // Few distinct targets become a search over keys min + i. Example: min 10, labels [A, D,
        // B] with default D give keys [10, 12] and targets [A, B]. The use count drops by one
        // because openCodeBinary adds one per compare.
        if (nondeflt < SHORTEST_TABLE) {
            int[] keys = new int[nondeflt];
            int[] targets = new int[nondeflt];
            int cindex = 0;

            for (i = 0; i < labels.length; i++) {
                if (labels[i] != deflt) {
                    targets[cindex] = labels[i];
                    keys[cindex] = min + i;
                    cindex++;
                }
            }

            openCodeBinary(pc, incUseCount(pc, popNPNode(pc), -1), deflt,
                keys, targets, 0, cindex - 1);

            return;
        }

        int[] hilabels = labels;

        // a small positive minimum is folded into a zero based table
        if ((1 <= min) && (min <= 10)) {
            // Example: min 3, max 5 gives a table of 6 whose entries 0 to 2 go to the default.
            hilabels = new int[max + 1];

            for (i = 0; i < min; i++) {
                hilabels[i] = deflt;
            }

            for (i = min; i <= max; i++) {
                hilabels[i] = labels[i - min];
            }

            min = 0;
        }

        DAGNode value;

        // Otherwise the index is rebased by subtracting min.
        if (min != 0) {
            value = DAGNode.get(this, pc, 90, 1, popNPNode(pc),
                    Consti(pc, min));
        } else {
            value = popNPNode(pc);
        }

        pushNPNode(pc, value);

        // The index is put in a vreg since both the range compare and the table jump read it.
        vregify(pc, _npStack[_npStackDepth - 1], false);

        DAGNode in_tail = incUseCount(pc, popNPNode(pc), 1);

        // Op 126 against max - min sends out-of-range indexes to the default label.
        buildCompareTree(pc, 126, in_tail.copyifnotvreg(),
            Consti(pc, max - min), findLabel(deflt), false);

        // The op-92 table node gets one label per entry, each registered as a user.
        DAGNode node = new DAGNode(this, pc, 92, 5, in_tail, Consti(pc, 2));

        node._labels = new DAGNode[hilabels.length];

        for (i = 0; i < hilabels.length; i++) {
            node._labels[i] = findLabel(hilabels[i]);
            recordUsage(node._labels[i], node);
        }

        addToEndOfCodeList(node);
    }

    /**
     * Chooses between a jump table indexed by the keys' bits and an open-coded binary search. The
     * OR of all keys gives the lowest and highest set bit; a table needs at least SHORTEST_TABLE
     * keys, a span under 25 bits, and 2 << span below three times the key count.
     */
    public final void LOOKUPSWITCH(int pc, int deflt, int[] cases,
        int[] labels) {
        int i;
        int or = 0;

        spillLocals(pc);
        spillTemps(pc);

        vregify(pc, _npStack[_npStackDepth - 1], false);

        DAGNode in_tail = popNPNode(pc);

        // With no keys the value is just consumed with op 123.
        if (cases.length == 0) {
            addToEndOfCodeList(new DAGNode(this, pc, 123, 5, in_tail, null));

            return;
        }

        for (i = 0; i < cases.length; i++) {
            or |= cases[i];
        }

        int bottombits = getlowbit(or);
        int topbits = gethighbit(or);

        // use a jump table when the keys span a small enough bit range
        if ((SHORTEST_TABLE <= cases.length) && ((topbits - bottombits) < 25) &&
                ((2 << (topbits - bottombits)) < (cases.length * 3))) {
            // Example: keys 4, 8, 12, 16, 20, 24 OR to 28, bits 2 to 4, span 2, and 8 < 18 selects
            // a table of 8 entries.
            DAGNode value = incUseCount(pc, in_tail, 1);

            // The mask keeps only bits outside bottombits..topbits; any of them set (op 56,
            // nonzero) sends the value to the default. In the example the mask is ~28.
            DAGNode thing = DAGNode.get(this, pc, 13, 1, value,
                    Consti(pc,
                        ~((2 << (topbits - bottombits)) - 1 << bottombits)));

            buildZeroCompareTree(pc, 56, findLabel(deflt), thing);

            int begin = 0;

            // begin and the shift are chosen so that value << begin is always the table index
            // times 4: bottombits 0 or 1 keep the value and set begin to 2 - bottombits,
            // bottombits 2 needs nothing, and higher values shift right by bottombits - 2.
            if (bottombits < 2) {
                begin = 2 - bottombits;
            }

            if (bottombits > 2) {
                begin = 0;
                value = DAGNode.get(this, pc, 86, 1,
                        value.copyifnotvreg(), Consti(pc, bottombits - 2));
            }

            int[] hilabels = new int[2 << (topbits - bottombits)];

            for (i = 0; i < (hilabels.length); i++) {
                hilabels[i] = deflt;
            }

            // Each key lands at its value shifted down by bottombits; in the example 4 goes to
            // entry 1 through 24 to entry 6, while entries 0 and 7 keep the default.
            for (i = 0; i < cases.length; i++) {
                hilabels[cases[i] >>> bottombits] = labels[i];
            }

            DAGNode node = new DAGNode(this, pc, 92, 5, value,
                    Consti(pc, begin));

            node._labels = new DAGNode[hilabels.length];

            for (i = 0; i < hilabels.length; i++) {
                node._labels[i] = findLabel(hilabels[i]);
                recordUsage(node._labels[i], node);
            }

            addToEndOfCodeList(node);

            return;
        }

        // openCode based binary search
        openCodeBinary(pc, incUseCount(pc, in_tail, -1), deflt, cases,
            labels, 0, cases.length - 1);
    }

    /**
     * Index of the lowest set bit, or -1 for 0. Example: 12 gives 2.
     */
    public static int getlowbit(int in) {
        int i = 0;

        if (in != 0) {
            while (((in & 1) == 0) && (in != 0)) {
                in = in >>> 1;
                i++;
            }

            return i;
        } else {
            return -1;
        }
    }

    /**
     * Index of the highest set bit, or -1 for 0; the unsigned shift makes any negative value give
     * 31. Example: 12 gives 3.
     */
    public static int gethighbit(int in) {
        int i = 0;

        if (in != 0) {
            do {
                in = in >>> 1;
                i++;
            } while (in != 0);

            return i - 1;
        } else {
            return -1;
        }
    }

    /**
     * Open-codes a search of cases[lo..hi] for value, so the keys must be ascending; each compare
     * adds one use to value. Example: ten keys split at index 4 with op 59 (greater than cases[4])
     * to a new label; indexes 0 to 4 split again at 2 into runs of three and two equality
     * compares, each run ending in a jump to the default.
     */
    public final void openCodeBinary(int pc, DAGNode value, int deflt,
        int[] cases, int[] labels, int lo, int hi) {
        int i;

        if (((hi - lo) + 1) <= 4) {
            // short ranges become straight line compares
            for (i = lo; i <= hi; i++) {
                value = incUseCount(pc, value, 1);

                buildCompareTree(pc, 55, value, Consti(pc, cases[i], true),
                    findLabel(labels[i]), false);
            }

            // Falling past every equality compare means no key matched.
            GOTO(pc, deflt, false);

            return;
        }

        value = incUseCount(pc, value, 1);

        DAGNode gt = extraLabel();
        buildCompareTree(pc, 59, value,
                Consti(pc, cases[(lo + hi) / 2], true), gt, false);

        openCodeBinary(pc, value, deflt, cases, labels, lo, (lo + hi) / 2);
        addToEndOfCodeList(gt);
        openCodeBinary(pc, value, deflt, cases, labels, ((lo + hi) / 2) + 1, hi);
    }

    /**
     * doReturn arguments: the address op of the result slot, the store op, and the type code.
     */
    public final void IRETURN(int pc) {
        doReturn(pc, 138, 20, 1);
    }

    public final void LRETURN(int pc) {
        doReturn(pc, 138, 21, 4);
    }

    public final void FRETURN(int pc) {
        doReturn(pc, 138, 18, 3);
    }

    public final void DRETURN(int pc) {
        doReturn(pc, 138, 19, 2);
    }

    public final void ARETURN(int pc) {
        doReturn(pc, 133, 16, 0);
    }

    /**
     * Under jvmdi a label at this pc is linked just before the return node when no label precedes
     * it; a next of null marks a label that is not yet in the list.
     */
    public final void RETURN(int pc) {
        spillLocals(pc);
        exitSync(pc);

        DAGNode node = new DAGNode(this, pc, 140, 5, null, null);
        addToEndOfCodeList(node);

        if (jit_jvmdi && (node.prev._op != 63)) {
            DAGNode tag = findLabel(pc);

            if (tag.next == null) {
                addToCodeListAfter(tag, node.prev);
            }
        }
    }

    /**
     * Spills locals and releases the monitor before the value leaves. When regrets selects this
     * type the value goes into a fresh vreg marked _isresult; otherwise it is stored at offset 0
     * of the argument area, op 133 for references and op 138 for other types. An op-140 node ends
     * the path, labelled for jvmdi as in RETURN.
     */
    private final void doReturn(int pc, int addrop, int retop, int type) {
        spillLocals(pc);
        exitSync(pc);

        if (((1 << type) & regrets) != 0) {
            // the result goes into a result vreg
            if (type == 0) {
                DAGNode vreg = new DAGNode(this, pc, 64, 0, null, null);
                vreg._value = ++nextVReg;
                vreg._usect++;
                addToEndOfCodeList(new DAGNode(this, pc, 16, 0, vreg,
                        popPNode(pc)));
                vreg._isresult = true;
            } else {
                DAGNode in_tail = popNPNode(pc);
                int resultType;
                int setop;

                // The store op comes from the popped value's own type code, not from the type
                // argument.
                switch (in_tail._type) {
                    case 2:
                        resultType = 2;
                        setop = 19;

                        break;

                    case 3:
                        resultType = 3;
                        setop = 18;

                        break;

                    case 4:
                        resultType = 4;
                        setop = 21;

                        break;

                    default:
                        resultType = 1;
                        setop = 20;

                        break;
                }

                DAGNode vreg = new DAGNode(this, pc, 65, 0, null, null);
                vreg._value = ++nextVReg;
                vreg._usect++;
                addToEndOfCodeList(new DAGNode(this, pc, setop, resultType,
                        vreg, in_tail));
                vreg._isresult = true;
            }
        } else {
            DAGNode addr = new DAGNode(this, pc, addrop, 0, 0);
            DAGNode in_tail;

            if (addrop == 133) {
                in_tail = popPNode(pc);
            } else {
                in_tail = popNPNode(pc);
            }

            addToEndOfCodeList(new DAGNode(this, pc, retop, type, addr,
                    in_tail));
        }

        DAGNode node = new DAGNode(this, pc, 140, 5, null, null);
        addToEndOfCodeList(node);

        if (jit_jvmdi && (node.prev._op != 63)) {
            DAGNode tag = findLabel(pc);

            if (tag.next == null) {
                addToCodeListAfter(tag, node.prev);
            }
        }
    }

    /**
     * Values are spilled before the allocation node, a constant length is copied into the node's
     * _value, and the new array is moved into a vreg.
     */
    public final void NEWARRAY(int pc, int type) {
        spillLocals(pc, false);
        spillTemps(pc, false);
        canThrowException = true;

        DAGNode in_tail = popNPNode(pc);
        DAGNode v = Consti(pc, type);

        DAGNode.flushvuln();
        _hasPreemption = true;

        DAGNode exp = new DAGNode(this, pc, 99, 0, in_tail, v);

        if (in_tail._op == 46) {
            exp._value = in_tail._value;
        }

        pushPNode(pc, exp);
        vregify(pc, _pStack[_pStackDepth - 1], false);
    }

    /**
     * With _no_sigsegv an explicit op-113 null check is added unless an identical one is already
     * in the CSE dictionary. The length is the int at offset -20 from the reference, tagged 112,
     * the tag loadOrStoreArray passes to clobber for reference stores.
     */
    public final void ARRAYLENGTH(int pc) {
        DAGNode addr = popPNode(pc);

        if (_compiler._no_sigsegv) {
            addr = incUseCount(pc, addr, 1);

            DAGNode nullcheck = new DAGNode(this, pc, 113, 5,
                    addr.copyifnotvreg(), null);

            if (!nullcheck.isInCSEDict()) {
                spillLocals(pc, false);
                addToEndOfCodeList(nullcheck);
                nullcheck.addToCSEDict();
            }
        } else {
            spillLocals(pc, false);
        }

        pushNPNode(pc,
            DAGNode.get(this, pc, 4, 1,
                FieldLValue(pc, addr, -20, 4), null, null,
                112L, null));
    }

    /**
     * Emits op 158 with the pool entry as a static-linked op-152 node or a constant pool load,
     * preceded by a pc store when _use_method_call_pcs is set; assignpc adds that store when it is
     * not already there.
     */
    public final void MISSING_METHOD(int pc, int ndx) {
        canThrowException = true;
        spillLocals(pc, false);

        if (_compiler._use_method_call_pcs) {
            addToEndOfCodeList(new DAGNode(this, pc, 20, 5,
                    DAGNode.get(this, pc, 135, 0, 12L),
                    Consti(pc, pc)));
        }

        DAGNode extra;

        if (_staticCPoolLinkingSupport) {
            extra = new DAGNode(this, pc, 152, 0, null, null, ndx);
            extra._cpf = _ptr_pool[ndx];
        } else {
            extra = getCPoolP(pc, ndx);
        }

        DAGNode node = new DAGNode(this, pc, 158, 5, extra, null);
        addToEndOfCodeList(node);
        assignpc(pc, pc, node);
    }

    /**
     * Same steps as MISSING_METHOD, with op 159.
     */
    public final void MISSING_FIELD(int pc, int ndx) {
        canThrowException = true;
        spillLocals(pc, false);

        if (_compiler._use_method_call_pcs) {
            addToEndOfCodeList(new DAGNode(this, pc, 20, 5,
                    DAGNode.get(this, pc, 135, 0, 12L),
                    Consti(pc, pc)));
        }

        DAGNode extra;

        if (_staticCPoolLinkingSupport) {
            extra = new DAGNode(this, pc, 152, 0, null, null, ndx);
            extra._cpf = _ptr_pool[ndx];
        } else {
            extra = getCPoolP(pc, ndx);
        }

        DAGNode node = new DAGNode(this, pc, 159, 5, extra, null);
        addToEndOfCodeList(node);
        assignpc(pc, pc, node);
    }

    /**
     * The thrown reference is forced into a vreg; a pc store precedes the op-109 node, with
     * assignpc adding one when it is missing.
     */
    public final void ATHROW(int pc) {
        canThrowException = true;
        spillLocals(pc, false);

        vregify(pc, _pStack[_pStackDepth - 1], true);

        if (_compiler._use_method_call_pcs) {
            addToEndOfCodeList(new DAGNode(this, pc, 20, 5,
                    DAGNode.get(this, pc, 135, 0, 12L),
                    Consti(pc, pc)));
        }

        DAGNode node = new DAGNode(this, pc, 109, 5, popPNode(pc), null);
        addToEndOfCodeList(node);
        assignpc(pc, pc, node);
    }

    /**
     * Values are spilled and vulnerable dictionary entries flushed before op 105; _value is 1 here
     * and 0 for the prologue enter made by enterSync.
     */
    public final void MONITORENTER(int pc) {
        spillLocals(pc, false);
        spillTemps(pc, false);
        canThrowException = true;

        DAGNode.flushvuln();
        _hasPreemption = true;

        DAGNode node = new DAGNode(this, pc, 105, 5, popPNode(pc),
                null);
        node._value = 1L;
        addToEndOfCodeList(node);
    }

    public final void MONITOREXIT(int pc) {
        spillLocals(pc, false);
        canThrowException = true;
        spillTemps(pc, false);

        DAGNode.flushvuln();
        _hasPreemption = true;
        addToEndOfCodeList(new DAGNode(this, pc, 106, 5,
                popPNode(pc), null));
    }

    /**
     * Compares the reference with a pointer constant 0 using op 55, or op 56 in IFNONNULL; an
     * op-153 result means nothing is emitted.
     */
    public final void IFNULL(int pc, int target) {
        DAGNode inPC = popPNode(pc);

        spillLocals(pc, false);
        spillTemps(pc, false);
        ensureUniqueVregs(pc);

        DAGNode dstR = findLabel(target);

        updateStackLifetimes(dstR);

        DAGNode node = DAGNode.get(this, pc, 55, 5, inPC,
                DAGNode.get(this, pc, 46, 0, 0L), dstR);

        if (node._op == 153) {
            return;
        }

        recordUsage(node._labels[0], node);

        addToEndOfCodeList(node);
        DAGNode.Assert(pc, node.inverse());
    }

    public final void IFNONNULL(int pc, int target) {
        DAGNode inPC = popPNode(pc);

        spillLocals(pc, false);
        spillTemps(pc, false);
        ensureUniqueVregs(pc);

        DAGNode dstR = findLabel(target);

        updateStackLifetimes(dstR);

        DAGNode node = DAGNode.get(this, pc, 56, 5, inPC,
                DAGNode.get(this, pc, 46, 0, 0L), dstR);

        if (node._op == 153) {
            return;
        }

        recordUsage(node._labels[0], node);
        addToEndOfCodeList(node);
        DAGNode.Assert(pc, node.inverse());
    }

    public final void BREAKPOINT(int pc) {}

    /**
     * index carries the constant itself: pushed as an int, or as the operand of an op-45 float
     * node.
     */
    public final void LDC1_NP(int pc, int index, boolean want_int) {
        if (want_int) {
            pushNPNode(pc, Consti(pc, index));
        } else {
            pushNPNode(pc, DAGNode.get(this, pc, 45, 3, null, null, index));
        }
    }

    /**
     * num_p_args includes the receiver, which sits num_p_args below the p stack top. Argument
     * positions are first matched to the signature; String.length and DirectMemory reads and
     * writes may then replace the call. Otherwise arguments go to outgoing temps, the entry is
     * loaded at 4 × offset from the table at offset -12 of the receiver, arguments are popped, and
     * an op-23 call node with calledMethod in _insn is appended before the result is pushed.
     */
    public final void INVOKEVIRTUAL(int pc, int offset, int num_p_args,
        int num_np_args, char return_type, Method calledMethod) {
        canThrowException = true;

        if (calledMethod != null) {
            // Combined depth minus the argument count is the combined position of the first
            // argument.
            resetPointerosity(calledMethod.name,
                _pStackDepth + _npStackDepth - (num_p_args + num_np_args),
                false);
        }

        spillLocals(pc, false);

        DAGNode vTableContainer = _pStack[_pStackDepth - num_p_args];

        if (_compiler._no_sigsegv) {
            vTableContainer = incUseCount(pc, vTableContainer, 1);

            DAGNode nullcheck = new DAGNode(this, pc, 113, 5,
                    vTableContainer.copyifnotvreg(), null);

            if (!nullcheck.isInCSEDict()) {
                addToEndOfCodeList(nullcheck);
                nullcheck.addToCSEDict();
            }
        }

        if (calledMethod != null) {
            if (inlineStringLength(pc, calledMethod, vTableContainer)) {
                return;
            }

            if (inlineVirtualDirectMemory(pc, calledMethod, vTableContainer)) {
                return;
            }
        }

        this.writeTemps(pc, num_p_args, num_np_args);

        if (_compiler._use_method_call_pcs) {
            addToEndOfCodeList(new DAGNode(this, pc, 20, 5,
                    DAGNode.get(this, pc, 135, 0, 12L),
                    Consti(pc, pc)));
        }

        _leafMethod = false;

        // method entry taken from the receiver's vtable
        DAGNode node = ptrFieldRValue(pc, ptrFieldRValue(pc, vTableContainer, -12),
                4 * offset);

        for (int i = 0; i < num_p_args; i++) {
            popPNode(pc);
        }

        for (int i = 0; i < num_np_args; i++) {
            // Single-slot pops: num_np_args counts slots, so a long argument takes two.
            popNPNode(pc, 0);
        }

        DAGNode caller = new DAGNode(pc, 23, 1, node, null);
        caller._value = 0L;
        caller._insn = calledMethod;
        addToEndOfCodeList(caller);
        pushMethodReturn(pc, return_type, caller);

        if (_pStackDepth < 0) {
            throw new InternalError("INVOKEVIRTUAL: _pStackDepth " +
                _pStackDepth);
        }

        if (_npStackDepth < 0) {
            throw new InternalError("INVOKEVIRTUAL: _npStackDepth " +
                _npStackDepth);
        }

        Statistics.invokeVirtuals++;
        DAGNode.flushdict();
    }

    /**
     * Handles read and write methods of a class that is, or extends, the class named in dirmemcls;
     * the walk stops on reaching java/lang/Object. Each known signature maps to a load or store
     * op, a size in bytes, and whether swapop (148 for 16 bits, 149 for 32) is applied; any other
     * name falls back to a normal call.
     */
    private boolean inlineVirtualDirectMemory(int pc, Method method2,
        DAGNode padr) {
        if (!((method2.name.startsWith("read") ||
                    method2.name.startsWith("write")))) {
            return false;
        }

        PercClass mycps = method2.perc_class;
        boolean isDirectMemory = false;
        String dirmemcls = "COM/velvivia/pvm/DirectMemory";

        while (!isDirectMemory &&
                !(mycps.name.equals("java/lang/Object"))) {
            isDirectMemory = mycps.name.equals(dirmemcls);
            mycps = mycps.super_class;
        }

        if (!isDirectMemory) {
            return false;
        }

        if (method2.name.equals("read8(IZ)B")) {
            return inlineDMVRead(pc, padr, (short) 1, 1, false, (short) 1);
        }

        if (method2.name.equals("read16(IZ)S")) {
            return inlineDMVRead(pc, padr, (short) 7, 2, false, (short) 148);
        }

        if (method2.name.equals("read16n(IZ)S")) {
            return inlineDMVRead(pc, padr, (short) 7, 2, true, (short) 148);
        }

        if (method2.name.equals("read32(IZ)I")) {
            return inlineDMVRead(pc, padr, (short) 4, 4, false, (short) 149);
        }

        if (method2.name.equals("read32n(IZ)I")) {
            return inlineDMVRead(pc, padr, (short) 4, 4, true, (short) 149);
        }

        if (method2.name.equals("write8(IBZ)V")) {
            return inlineDMVWrite(pc, padr, (short) 17, 1, false, (short) 1);
        }

        if (method2.name.equals("write16(ISZ)V")) {
            return inlineDMVWrite(pc, padr, (short) 22, 2, false, (short) 148);
        }

        if (method2.name.equals("write16n(ISZ)V")) {
            return inlineDMVWrite(pc, padr, (short) 22, 2, true, (short) 148);
        }

        if (method2.name.equals("write32(IIZ)V")) {
            return inlineDMVWrite(pc, padr, (short) 20, 4, false, (short) 149);
        }

        if (method2.name.equals("write32n(IIZ)V")) {
            return inlineDMVWrite(pc, padr, (short) 20, 4, true, (short) 149);
        }

        return false;
    }

    /**
     * Looks back in the current block for a constant stored into the value's
     * slot. Returns the constant, maxallowed + 1 if it is too large, or
     * maxallowed + 2 if it is unknown.
     */
    private int findCopyLength(DAGNode checking, int maxallowed) {
        // Only op-4 loads can be traced. The search runs backward from the end of the list and
        // stops at a label that has users; the first op-20 store to an address equal to the load's
        // decides. Example: maxallowed 512 and a stored constant 600 give 513.
        if (checking._op != 4) {
            return maxallowed + 2;
        }

        DAGNode whatAgainst = checking._left;
        DAGNode wantVreg = _codeList.prev;

        while ((wantVreg != _codeList) &&
                !((wantVreg._op == 63) && (wantVreg._users != null) &&
                    (wantVreg._users.size() != 0))) {
            if ((wantVreg._op == 20) && wantVreg._left.equals(whatAgainst)) {
                if (wantVreg._right._op == 46) {
                    int retval = (int) wantVreg._right._value;

                    if (retval > maxallowed) {
                        retval = maxallowed + 1;
                    }

                    return retval;
                } else {
                    return maxallowed + 2;
                }
            } else {
                wantVreg = wantVreg.prev;
            }
        }

        return maxallowed + 2;
    }

    /**
     * Looks back in the current block for a constant boolean stored into the
     * value's slot. Returns 0 or 1 for a known value, 2 if unknown.
     */
    private int findTrueFalse(DAGNode checking) {
        if (checking._op != 4) {
            return 2;
        }

        DAGNode whatAgainst = checking._left;
        DAGNode wantVreg = _codeList.prev;

        while (wantVreg != _codeList) {
            // a used label ends the block
            if ((wantVreg._op == 63) && (wantVreg._users != null) &&
                    (wantVreg._users.size() != 0)) {
                return 2;
            } else if ((wantVreg._op == 20) &&
                    wantVreg._left.equals(whatAgainst)) {
                if (wantVreg._right._op == 46) {
                    int retval = (wantVreg._right._value == 0L) ? 0 : 1;

                    // When the address node of the found store has a use count of 2, the store
                    // itself is unlinked.
                    if (wantVreg._left._usect == 2) {
                        removeFromCodeList(wantVreg);
                    }

                    return retval;
                } else {
                    return 2;
                }
            } else {
                wantVreg = wantVreg.prev;
            }
        }

        return 2;
    }

    /**
     * Inlines a checked write: the np stack holds offset, value and the flag on top; the receiver
     * is on the p stack. The offset is cloned because it feeds both the op-154 check against field
     * 4 of the data (with size, via op 104) and the address, field 0 plus offset. A flag known 0
     * drops the check, known 1 keeps it unconditionally, and an unknown flag branches around it
     * when 0.
     */
    private boolean inlineDMVWrite(int pc, DAGNode padr, short store, int size,
        boolean swap, short swapop) {
        DAGNode in_tail, checkFlag, zero, tag;

        checkFlag = popNPNode(pc);
        zero = Consti(pc, 0, true); // unshared node

        DAGNode value = popNPNode(pc);
        DAGNode ofs2 = popNPNode(pc);
        DAGNode ofs3 = (DAGNode) ofs2.clone();

        tag = extraLabel();

        int tf = findTrueFalse(checkFlag);

        DAGNode bptr = getIndirPtr(pc, padr);

        if (tf == 2) {
            buildCompareTree(pc, 55, checkFlag, zero, tag, true);
        }

        if ((tf == 1) || (tf == 2)) {
            DAGNode bli = intFieldRValue(pc, bptr, 4);
            addToEndOfCodeList(new DAGNode(this, pc, 154, 5,
                    ofs2,
                    new DAGNode(this, pc, 104, 5, bli, Consti(pc, size))));
        }

        if (tf == 2) {
            addToEndOfCodeList(tag);
        }

        if (swap) {
            value = DAGNode.get(this, pc, swapop, 1, value, null);
        }

        in_tail = DAGNode.get(this, pc, 11, 1,
                intFieldRValue(pc, bptr, 0), ofs3);

        // The receiver is popped only after its data pointer has been used.
        popPNode(pc);

        addToEndOfCodeList(new DAGNode(this, pc, store, 5, in_tail, value));

        return true;
    }

    /**
     * Same check pattern as inlineDMVWrite; the addrop load from field 0 plus offset is built
     * first and pushed as the int result after the check, with swapop applied when swap is set.
     */
    private boolean inlineDMVRead(int pc, DAGNode padr, short addrop, int size,
        boolean swap, short swapop) {
        DAGNode checkFlag, zero, tag;

        checkFlag = popNPNode(pc);
        zero = Consti(pc, 0, true); // unshared node

        DAGNode set2 = popNPNode(pc);
        DAGNode ofs2 = (DAGNode) set2.clone();
        DAGNode bptr = getIndirPtr(pc, padr);

        DAGNode bli = intFieldRValue(pc, bptr, 0);
        DAGNode intin = DAGNode.get(this, pc, addrop, 1,
                new DAGNode(this, pc, 11, 1, bli, ofs2), null);

        tag = extraLabel();

        int tf = findTrueFalse(checkFlag);

        if (tf == 2) {
            buildCompareTree(pc, 55, checkFlag, zero, tag, true);
        }

        if ((tf == 1) || (tf == 2)) {
            DAGNode bli2 = intFieldRValue(pc, bptr, 4);
            addToEndOfCodeList(new DAGNode(this, pc, 154, 5,
                    set2,
                    new DAGNode(this, pc, 104, 5, bli2, Consti(pc, size))));
        }

        if (tf == 2) {
            addToEndOfCodeList(tag);
        }

        if (swap) {
            intin = DAGNode.get(this, pc, swapop, 1, intin, null);
        }

        popPNode(pc);
        pushNPNode(pc, intin);

        return true;
    }

    /**
     * Replaces java/lang/Math calls with tree ops: sin, cos and sqrt when the compiler has
     * transcendentals, and pow, exp and abs when math stubs are enabled.
     */
    private final boolean inlineMath(int pc, Method method2) {
        if (_compiler.hasTranscendentals()) {
            if (method2.perc_class.name.equals("java/lang/Math")) {
                if (method2.name.equals("sin(D)D")) {
                    pushNPNode(pc,
                        DAGNode.get(this, pc, 128, 2, popNPNode(pc), null));

                    return true;
                }

                if (method2.name.equals("cos(D)D")) {
                    pushNPNode(pc,
                        DAGNode.get(this, pc, 129, 2, popNPNode(pc), null));

                    return true;
                }

                if (method2.name.equals("sqrt(D)D")) {
                    pushNPNode(pc,
                        DAGNode.get(this, pc, 157, 2, popNPNode(pc), null));

                    return true;
                }
            }
        }

        if (method2.perc_class.name.equals("java/lang/Math") &&
                _mathStubSupport) {
            if (method2.name.equals("pow(DD)D")) {
                // Java evaluates arguments left to right, so the first pop is pow's second
                // argument and becomes the left operand.
                pushNPNode(pc,
                    DAGNode.get(this, pc, 143, 2, popNPNode(pc), popNPNode(pc)));

                return true;
            }

            if (method2.name.equals("exp(D)D")) {
                pushNPNode(pc,
                    DAGNode.get(this, pc, 144, 2, popNPNode(pc), null));

                return true;
            }

            if (method2.name.equals("abs(D)D")) {
                pushNPNode(pc,
                    DAGNode.get(this, pc, 145, 2, popNPNode(pc), null));

                return true;
            }
        }

        return false;
    }

    /**
     * The receiver is popped and the int at offset 8 of its data is pushed, masked with 0x7fffffff
     * through op 13 as in IAND.
     */
    private final boolean inlineStringLength(int pc, Method method2,
        DAGNode padr) {
        if (method2.perc_class.name.equals("java/lang/String") &&
                method2.name.equals("length()I")) {
            popPNode(pc);

            DAGNode lengval = intFieldRValue(pc, getIndirPtr(pc, padr, true), 8);
            pushNPNode(pc,
                new DAGNode(this, pc, 13, 1, lengval,
                    Consti(pc, 0x7fffffff)));

            return true;
        }

        return false;
    }

    /**
     * Reads with "(II)" in the name load from the sum of the two int arguments, and the "n" names
     * apply op 148 or 149 to the loaded value. Writes without a boolean last argument (no "Z)")
     * store the value there with the matching op, passing "n" values through 148 or 149 first.
     */
    private final boolean inlineStaticDirectMemory(int pc, Method method2) {
        if (method2.perc_class.name.equals("COM/velvivia/pvm/DirectMemory")) {
            if (method2.name.startsWith("read") &&
                    (method2.name.lastIndexOf("(II)") != -1)) {
                DAGNode offset = popNPNode(pc);

                DAGNode addr = DAGNode.get(this, pc, 11, 1, popNPNode(pc),
                        offset);

                DAGNode finalval;
                int op = 0;

                if (method2.name.equals("read8(II)B")) {
                    op = 1;
                } else if (method2.name.equals("read16(II)S")) {
                    op = 7;
                } else if (method2.name.equals("read32(II)I")) {
                    op = 4;
                } else if (method2.name.equals("read16n(II)S")) {
                    addr = DAGNode.get(this, pc, 7, 1, addr, null);
                    op = 148;
                } else if (method2.name.equals("read32n(II)I")) {
                    addr = DAGNode.get(this, pc, 4, 1, addr, null);
                    op = 149;
                }

                finalval = DAGNode.get(this, pc, op, 1, addr, null);

                if (finalval != null) {
                    pushNPNode(pc, finalval);

                    return true;
                }
            } else if (method2.name.startsWith("write") &&
                    (method2.name.lastIndexOf("Z)") == -1)) {
                DAGNode value = popNPNode(pc);
                DAGNode offset = popNPNode(pc);

                DAGNode addr = DAGNode.get(this, pc, 11, 1, popNPNode(pc),
                        offset);

                DAGNode finalval;
                int op;

                if (method2.name.equals("write8(IIB)V")) {
                    op = 17;
                } else if (method2.name.equals("write16(IIS)V")) {
                    op = 22;
                } else if (method2.name.equals("write32(III)V")) {
                    op = 20;
                } else if (method2.name.equals("write16n(IIS)V")) {
                    value = DAGNode.get(this, pc, 148, 1, value,
                            null);
                    op = 22;
                } else if (method2.name.equals("write32n(III)V")) {
                    value = DAGNode.get(this, pc, 149, 1, value,
                            null);
                    op = 20;
                } else {
                    return false;
                }

                finalval = new DAGNode(this, pc, op, 5, addr, value);

                if (finalval != null) {
                    addToEndOfCodeList(finalval);

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Not under jvmdi. For the arraycopy variants of the imported system utility class, the letter
     * after "arraycopy" (index 9, with '(' at 10) gives the element size and bounds checks are
     * left out; for System.arraycopy, outside that utility class, the last two _pTypes entries
     * must match and give it. Other element kinds keep the call.
     */
    private final boolean inlineArraycopy(int pc, Method method2) {
        if (!jit_jvmdi && method2.name.startsWith("arraycopy")) {
            String methodclass = method2.perc_class.name;
            int localelemsize;

            if (methodclass.equals("COM/velvivia/util/VelviViaSystem") &&
                    (method2.name.charAt(10) == '(')) {
                switch (method2.name.charAt(9)) {
                    case 'D':
                    case 'J':
                        localelemsize = 8;

                        break;

                    case 'F':
                    case 'I':
                        localelemsize = 4;

                        break;

                    case 'B':
                        localelemsize = 1;

                        break;

                    case 'C':
                        localelemsize = 2;

                        break;

                    default:
                        return false;
                }

                return addArrayCopyNode(pc, localelemsize, true);
            } else if (methodclass.equals("java/lang/System") &&
                    !_method.perc_class.name.equals(
                        "COM/velvivia/util/VelviViaSystem")) {
                // both array operands must have the same element type
                byte[] ptypes = sdi._pTypes;
                char elemType = (char) ptypes[ptypes.length - 1];

                if (elemType == (char) ptypes[ptypes.length - 2]) {
                    switch (elemType) {
                        case 'D':
                        case 'J':
                            localelemsize = 8;

                            break;

                        case 'F':
                        case 'I':
                            localelemsize = 4;

                            break;

                        case 'B':
                            localelemsize = 1;

                            break;

                        case 'C':
                            localelemsize = 2;

                            break;

                        default:
                            return false;
                    }

                    return addArrayCopyNode(pc, localelemsize, false);
                }
            }
        }

        return false;
    }

    /**
     * Tries the math, DirectMemory and arraycopy intrinsics first. Otherwise arguments are matched
     * to the signature and written to temps, an optional first-argument check is emitted,
     * arguments are popped, and unless the call is vacuous an op-151 call node with the pool entry
     * is appended and its result pushed.
     */
    public final void INVOKESTATIC(int pc, int offset, int num_p_args,
        int num_np_args, char return_type, Method calledMethod,
        boolean needsCheckInit) {
        DAGNode lastBefore = _codeList.prev;

        if (calledMethod != null) {
            if (inlineMath(pc, calledMethod)) {
                return;
            }

            if (inlineStaticDirectMemory(pc, calledMethod)) {
                return;
            }

            if (inlineArraycopy(pc, calledMethod)) {
                return;
            }
        }

        // a failed inline may have left a trailing label; it goes after the call
        DAGNode flushY = null;

        // Only the last node appended during a failed attempt is moved; when the call is emitted
        // it is re-added after the call, so addArrayCopyNode's skip label ends up behind it.
        if (lastBefore != _codeList.prev) {
            flushY = _codeList.prev;
            removeFromCodeList(flushY);
        }

        if (_compiler._use_method_call_pcs) {
            addToEndOfCodeList(new DAGNode(this, pc, 20, 5,
                    DAGNode.get(this, pc, 135, 0, 12L),
                    Consti(pc, pc)));
        }

        if (calledMethod != null) {
            resetPointerosity(calledMethod.name,
                _pStackDepth + _npStackDepth - (num_p_args + num_np_args),
                Modifier.isStatic(calledMethod.access_flags));
        }

        spillLocals(pc, false);
        this.writeTemps(pc, num_p_args, num_np_args);

        // With _no_sigsegv the first argument gets a null check; otherwise it is dereferenced and
        // stored back to its own address, as CHECKNULL does.
        if (needsCheckInit) {
            canThrowException = true;

            DAGNode extra = _pStack[_pStackDepth - num_p_args];

            if (_compiler._no_sigsegv) {
                DAGNode counted = incUseCount(pc, extra, 1);

                DAGNode nullcheck = new DAGNode(this, pc, 113, 5,
                        counted.copyifnotvreg(), null);

                if (!nullcheck.isInCSEDict()) {
                    addToEndOfCodeList(nullcheck);
                    nullcheck.addToCSEDict();
                }
            } else {
                addToEndOfCodeList(new DAGNode(this, pc, 16,
                        extra._type, extra._left, getIndirPtr(pc, extra)));
            }
        }

        for (int i = 0; i < num_p_args; i++) {
            popPNode(pc);
        }

        for (int i = 0; i < num_np_args; i++) {
            popNPNode(pc, 0);
        }

        // A vacuous call emits nothing: the arguments were already popped and no result is pushed.
        if (elide_vacuous_calls && (calledMethod != null) &&
                !Modifier.isNative(calledMethod.access_flags) &&
                (calledMethod.code_size == 1)) {
            Statistics.nVacuous++;
        } else {
            _leafMethod = false;

            canThrowException = true;

            DAGNode extra = new DAGNode(this, pc, 151, 1, null, null,
                    offset);
            extra._cpf = _ptr_pool[offset];
            extra._value = 0L;
            addToEndOfCodeList(extra);

            pushMethodReturn(pc, return_type, extra);

            if (flushY != null) {
                addToEndOfCodeList(flushY);
                DAGNode.flushdict();
            }

            DAGNode.flushvuln();
        }
    }

    /**
     * Emits an inline block copy for an arraycopy call. Returns true if the
     * call was fully replaced, false if the call must still be made.
     */
    private boolean addArrayCopyNode(int pc, int elementSizeInBytes,
        boolean checkedByCallee) {
        DAGNode elementSizeNode = Consti(pc, elementSizeInBytes);

        // The operands are still on the stacks: p holds source then destination array, np holds
        // source offset, destination offset and the length on top.
        DAGNode length = peekNPNode(0);
        DAGNode gt = null;

        // Inline copies are limited to 2048 bytes, 512 ints or 256 longs. A known length above
        // that gives up at once; 600 ints return false with nothing emitted.
        int maxSize = 2048 / elementSizeInBytes;
        int copyLength = findCopyLength(length, maxSize);

        if (copyLength == (maxSize + 1)) {
            return false;
        }

        if (copyLength == (maxSize + 2)) {
            // unknown length: too long copies fall back to the call
            gt = extraLabel();

            // Op 126 branches to gt when the length is beyond the limit.
            buildCompareTree(pc, 126, length, Consti(pc, 2048 / elementSizeInBytes), gt,
                true);
        } else {
            length = Consti(pc, copyLength);
        }

        DAGNode adest = peekPNode(0);
        DAGNode asrc = peekPNode(1);
        DAGNode offDest = peekNPNode(1);

        // Known offsets replace their load nodes; MAX_VALUE - 2 as limit lets any known value
        // count.
        int destOffset = findCopyLength(offDest, Integer.MAX_VALUE - 2);

        if (destOffset <= Integer.MAX_VALUE - 2) {
            offDest = Consti(pc, destOffset);
        }

        DAGNode offSrc = peekNPNode(2);

        int srcOffset = findCopyLength(offSrc, Integer.MAX_VALUE - 2);

        if (srcOffset <= Integer.MAX_VALUE - 2) {
            offSrc = Consti(pc, srcOffset);
        }

        canThrowException = true;

        if (_compiler._no_sigsegv) {
            asrc = incUseCount(pc, asrc, 1);

            DAGNode nullcheck = new DAGNode(this, pc, 113, 5,
                    asrc.copyifnotvreg(), null);

            if (!nullcheck.isInCSEDict()) {
                spillLocals(pc, false);
                addToEndOfCodeList(nullcheck);
                nullcheck.addToCSEDict();
            }

            adest = incUseCount(pc, adest, 1);
            nullcheck = new DAGNode(this, pc, 113, 5,
                    adest.copyifnotvreg(), null);

            if (!nullcheck.isInCSEDict()) {
                spillLocals(pc, false);
                addToEndOfCodeList(nullcheck);
                nullcheck.addToCSEDict();
            }
        }

        if (!checkedByCallee) {
            // bounds assertions on both arrays
            DAGNode srcLength = DAGNode.get(this, pc, 4, 1,
                    FieldLValue(pc, asrc, -20, 4), null, null, 112L, null);
            DAGNode destLength = DAGNode.get(this, pc, 4, 1,
                    FieldLValue(pc, adest, -20, 4), null, null, 112L, null);
            // Each limit is the array's length plus 1, held in a vreg; op 147 is applied to each
            // offset and to each offset plus length against its array's limit.
            DAGNode srcLimitExpr = DAGNode.get(this, pc, 11, 1, srcLength,
                    Consti(pc, 1));
            DAGNode destLimitExpr = DAGNode.get(this, pc, 11, 1, destLength,
                    Consti(pc, 1));

            DAGNode srcLimit = makeNPVregExpr(pc, srcLimitExpr);
            addToEndOfCodeList(new DAGNode(this, pc, 147, 5, offSrc, srcLimit));

            DAGNode destLimit = makeNPVregExpr(pc, destLimitExpr);
            addToEndOfCodeList(new DAGNode(this, pc, 147, 5, offDest, destLimit));

            DAGNode srcEnd = DAGNode.get(this, pc, 11, 1, offSrc, length);
            DAGNode destEnd = DAGNode.get(this, pc, 11, 1, offDest, length);
            addToEndOfCodeList(new DAGNode(this, pc, 147, 5, srcEnd, srcLimit));
            addToEndOfCodeList(new DAGNode(this, pc, 147, 5, destEnd, destLimit));
        }

        DAGNode destData = getIndirPtr(pc, adest);
        DAGNode srcData = getIndirPtr(pc, asrc);

        // Byte positions are element index times element size added to each data pointer; op 146
        // gets the destination address and, through op 104, the source address and byte count.
        DAGNode destExtent = DAGNode.get(this, pc, 68, 1, offDest,
                elementSizeNode);

        DAGNode srcExtent = DAGNode.get(this, pc, 68, 1, offSrc,
                elementSizeNode);

        DAGNode copysize = DAGNode.get(this, pc, 68, 1, length,
                elementSizeNode);

        DAGNode srcaddr = DAGNode.get(this, pc, 11, 1, srcData, srcExtent);

        DAGNode destaddr = DAGNode.get(this, pc, 11, 1, destData, destExtent);

        addToEndOfCodeList(new DAGNode(this, pc, 146, 5, destaddr,
                DAGNode.get(this, pc, 104, 5, srcaddr, copysize)));

        // A known length below the limit replaces the call entirely: all five arguments are
        // popped.
        if (copyLength < maxSize) {
            popNPNode(pc);
            popNPNode(pc);
            popNPNode(pc);
            popPNode(pc);
            popPNode(pc);

            return true;
        }

        // skip the call after the inline copy; the long case branches to it
        DAGNode skip = extraLabel();
        // INVOKESTATIC moves the skip label, the last node appended here, behind the call it
        // emits, so the inline path jumps over the call while gt lands on it.
        DAGNode jump = new DAGNode(this, pc, 53, 5, null, null, skip);
        addToEndOfCodeList(jump);
        recordUsage(skip, jump);

        if (gt != null) {
            addToEndOfCodeList(gt);
        }

        addToEndOfCodeList(skip);

        return false;
    }

    /**
     * Unlike INVOKEVIRTUAL, calledMethod must be non-null and no intrinsics are tried. The
     * receiver gets an extra use and is passed with the pool entry to op 118, whose result feeds
     * the op-23 call node, as for virtual calls.
     */
    public final void INVOKEINTERFACE(int pc, int offset, int num_p_args,
        int num_np_args, char return_type, Method calledMethod) {
        DAGNode extra = getCPoolP(pc, offset);

        _leafMethod = false;
        canThrowException = true;

        if (_compiler._use_method_call_pcs) {
            addToEndOfCodeList(new DAGNode(this, pc, 20, 5,
                    DAGNode.get(this, pc, 135, 0, 12L),
                    Consti(pc, pc)));
        }

        resetPointerosity(calledMethod.name,
            _pStackDepth + _npStackDepth - (num_p_args + num_np_args), false);

        spillLocals(pc, false);
        this.writeTemps(pc, num_p_args, num_np_args);

        DAGNode.flushvuln();

        DAGNode _interface = incUseCount(pc,
                _pStack[_pStackDepth - num_p_args], 1);

        if (_compiler._no_sigsegv) {
            _interface = incUseCount(pc, _interface, 1);

            DAGNode nullcheck = new DAGNode(this, pc, 113, 5,
                    _interface.copyifnotvreg(), null);

            if (!nullcheck.isInCSEDict()) {
                addToEndOfCodeList(nullcheck);
                nullcheck.addToCSEDict();
            }
        }

        DAGNode node = DAGNode.get(this, pc, 118, 0,
                _interface.copyifnotvreg(), extra);

        for (int i = 0; i < num_p_args; i++) {
            popPNode(pc);
        }

        for (int i = 0; i < num_np_args; i++) {
            popNPNode(pc, 0);
        }

        DAGNode caller = new DAGNode(pc, 23, 1, node, null);
        caller._value = 0L;
        caller._insn = calledMethod;
        addToEndOfCodeList(caller);

        if (_pStackDepth < 0) {
            throw new InternalError("INVOKEINTERFACE: _pStackDepth " +
                _pStackDepth);
        }

        if (_npStackDepth < 0) {
            throw new InternalError("INVOKEINTERFACE: _npStackDepth " +
                _npStackDepth);
        }

        pushMethodReturn(pc, return_type, caller);
        Statistics.invokeInterfaces++;
    }

    /**
     * Makes the pointerosity of the argument slots starting at arg match the
     * method's signature, swapping with other slots as needed.
     */
    public final void resetPointerosity(String method_name, int arg,
        boolean isStatic) {
        String args = method_name.substring(method_name.indexOf('('));

        args = args.substring(1, args.indexOf(')'));

        // Example: static f(Ljava/lang/Object;I)V at arg 0 with positions [np, p]: position 0
        // needs a pointer, so findSwapLocation turns the free pointer position 1 into np and
        // position 0 becomes a pointer; position 1 then already matches 'I', giving [p, np].
        int rc = _npStackDepth + _pStackDepth;
        boolean[] allocated = new boolean[rc];
        int cs = 0;

        if (!isStatic) {
            // the receiver
            allocated[arg] = true;

            if (!_pointerosity[arg]) {
                findSwapLocation(rc, true, allocated);
                _pointerosity[arg++] = true;
            } else {
                arg++;
            }
        }

        while (arg < rc) {
            if (args.charAt(cs) == 'L') {
                allocated[arg] = true;

                if (!_pointerosity[arg]) {
                    findSwapLocation(rc, true, allocated);
                    _pointerosity[arg++] = true;
                } else {
                    arg++;
                }

                // Skips past the class name's ';'.
                cs = 1 + args.indexOf(';', cs + 1);
            } else if (args.charAt(cs) == '[') {
                allocated[arg] = true;

                if (!_pointerosity[arg]) {
                    findSwapLocation(rc, true, allocated);
                    _pointerosity[arg++] = true;
                } else {
                    arg++;
                }

                // Array descriptors skip every '[' and then either a class name or one letter.
                do {
                    cs++;
                } while (args.charAt(cs) == '[');

                if (args.charAt(cs) == 'L') {
                    cs = 1 + args.indexOf(';', cs + 1);
                } else {
                    cs++;
                }
            } else if ((args.charAt(cs) == 'D') || (args.charAt(cs) == 'J')) {
                // Longs and doubles need two np positions.
                allocated[arg] = true;

                if (_pointerosity[arg]) {
                    findSwapLocation(rc, false, allocated);
                    _pointerosity[arg++] = false;
                } else {
                    arg++;
                }

                allocated[arg] = true;

                if (_pointerosity[arg]) {
                    findSwapLocation(rc, false, allocated);
                    _pointerosity[arg++] = false;
                } else {
                    arg++;
                }

                cs++;
            } else {
                allocated[arg] = true;

                if (_pointerosity[arg]) {
                    findSwapLocation(rc, false, allocated);
                    _pointerosity[arg++] = false;
                } else {
                    arg++;
                }

                cs++;
            }
        }
    }

    /**
     * Flips the first unclaimed position of the wanted kind to the other kind and claims it; with
     * the caller's own flip, the counts of each kind stay equal to the stack depths.
     */
    private void findSwapLocation(int rc, boolean wantp,
        boolean[] allocloc) {
        for (int i = 0; i < rc; i++) {
            if (_pointerosity[i] == wantp && !allocloc[i]) {
                allocloc[i] = true;
                _pointerosity[i] = !wantp;

                return;
            }
        }

        throw new InternalError("Can't find pointerosity swap");
    }

    /**
     * The counts of true and false positions must match the p and np depths; on a mismatch the
     * four numbers are printed before the error.
     */
    public final void verifyPointerosity() {
        int ps = 0;
        int nps = 0;

        for (int i = 0; i < (_npStackDepth + _pStackDepth); i++) {
            if (_pointerosity[i]) {
                ps++;
            } else {
                nps++;
            }
        }

        if ((ps != _pStackDepth) || (nps != _npStackDepth)) {
            System.out.println(ps);
            System.out.println(_pStackDepth);
            System.out.println(nps);
            System.out.println(_npStackDepth);
            throw new InternalError("_pointerosity hosed in " + _method);
        }
    }

    /**
     * _insn records the class pool entry, and the new object is moved into a vreg.
     */
    public final void NEW(int pc, int index) {
        spillLocals(pc, false);
        canThrowException = true;
        spillTemps(pc, false);
        DAGNode.flushvuln();
        _hasPreemption = true;

        DAGNode node = new DAGNode(this, pc, 110, 0, getCPoolP(pc, index),
                null);
        node._insn = _ptr_pool[index];
        pushPNode(pc, node);
        vregify(pc, _pStack[_pStackDepth - 1], false);
    }

    /**
     * The top reference gets one more use for the op-108 check and stays on the stack; an op-153
     * result means nothing to emit.
     */
    public final void CHECKCAST(int pc, int index) {
        if (elide_checkcast) {
            return;
        }

        DAGNode expr = _pStack[_pStackDepth - 1];

        // a null constant always passes
        if ((expr._op == 46) && (expr._value == 0L)) {
            return;
        }

        DAGNode cpool = getCPoolP(pc, index);
        DAGNode top = incUseCount(pc, _pStack[_pStackDepth - 1], 1);
        _pStack[_pStackDepth - 1] = top;

        DAGNode exp = DAGNode.get(this, pc, 108, 5, top, cpool);

        if (exp._op == 153) {
            return;
        } else {
            spillTemps(pc);
            spillLocals(pc, false);
            canThrowException = true;

            DAGNode.flushvuln();
            _hasPreemption = true;

            addToEndOfCodeList(exp);
        }
    }

    /**
     * Pops the reference and pushes the int result of op 107 against the pool entry.
     */
    public final void INSTANCEOF(int pc, int index) {
        DAGNode cpool = getCPoolP(pc, index);

        canThrowException = true;
        spillTemps(pc, false);
        spillLocals(pc, false);

        DAGNode.flushvuln();
        _hasPreemption = true;

        pushNPNode(pc,
            DAGNode.get(this, pc, 107, 1, popPNode(pc), cpool));
    }

    /**
     * Like NEWARRAY, with the element class entry in _insn and the pool entry as left operand.
     */
    public final void ANEWARRAY(int pc, int index) {
        DAGNode cpool = getCPoolP(pc, index);
        DAGNode inttail = popNPNode(pc);

        spillLocals(pc, false);
        canThrowException = true;
        spillTemps(pc, false);
        DAGNode.flushvuln();
        _hasPreemption = true;

        DAGNode exp = new DAGNode(this, pc, 100, 0, cpool, inttail);
        exp._insn = _ptr_pool[index];

        if (inttail._op == 46) {
            exp._value = inttail._value;
        }

        pushPNode(pc, exp);

        vregify(pc, _pStack[_pStackDepth - 1], false);
    }

    /**
     * depth 1 is the p stack top.
     */
    public final void CHECKNULL(int pc, int depth) {
        DAGNode extra = _pStack[_pStackDepth - depth];

        // "this" in an instance method is never null
        if ((extra._left._op == 133) && (extra._left._value == 0L) &&
                !Modifier.isStatic(_method.access_flags)) {
            return;
        }

        // With _no_sigsegv an op-113 check is added once per CSE dictionary; otherwise an op-16
        // node stores the value found through getIndirPtr back to the reference's address, so the
        // reference is dereferenced at this point.
        if (_compiler._no_sigsegv) {
            DAGNode min = incUseCount(pc, extra, 1);
            DAGNode exp = new DAGNode(this, pc, 113, 5, min.copyifnotvreg(),
                    null);

            if (!exp.isInCSEDict()) {
                addToEndOfCodeList(exp);
                exp.addToCSEDict();
            }
        } else {
            addToEndOfCodeList(new DAGNode(this, pc, 16,
                    extra._type, extra._left, getIndirPtr(pc, extra)));
        }
    }

    /**
     * The num_nps dimension values go to outgoing temps before op 101 is built; they are then
     * popped and the array pushed and moved into a vreg.
     */
    public final void MULTIANEWARRAY(int pc, int index, int num_nps) {
        spillLocals(pc, false);
        writeTemps(pc, 0, num_nps);
        canThrowException = true;

        DAGNode exp = DAGNode.get(this, pc, 101, 0, getCPoolP(pc, index),
                Consti(pc, num_nps));
        DAGNode.flushvuln();
        _hasPreemption = true;

        for (int i = 0; i < num_nps; i++) {
            popNPNode(pc);
        }

        pushPNode(pc, exp);

        vregify(pc, _pStack[_pStackDepth - 1], false);
    }

    /**
     * No check for index -1, under elide_checkinit, when the field's class is the method's class
     * or one of its superclasses, or when that class's state is 9. Otherwise an op-117 check on
     * the class loaded from the pool entry follows a spill.
     */
    private void checkInitData(int pc, int index) {
        if (index == -1) {
            return;
        }

        if (elide_checkinit) {
            return;
        }

        Field field = (Field) _ptr_pool[index];
        PercClass c = _method.perc_class;

        while (c != null) {
            // no checks for the own class or its superclasses
            if (field.perc_class == c) {
                return;
            }

            c = c.super_class;
        }

        if (field.perc_class.state == 9) {
            return;
        }

        canThrowException = true;

        DAGNode fieldClass = ptrFieldRValue(pc, getCPoolP(pc, index), 0);
        fieldClass._cpf = field.perc_class;

        spillLocals(pc, false);
        spillTemps(pc);
        DAGNode.flushvuln();
        _hasPreemption = true;

        addToEndOfCodeList(new DAGNode(this, pc, 117, 5, fieldClass, null));
    }

    /**
     * Static loads are tagged 83, the tag putStatic passes to clobber.
     */
    public final void GETSTATIC_QP(int pc, int index) {
        checkInitData(pc, index);
        pushPNode(pc,
            DAGNode.get(this, pc, 0, 0,
                staticFieldAddress(pc, 0, index), null, null, 83L, null));
    }

    /**
     * Type and load op pairs match pushMethodReturn: long 4 and 5, double 2 and 2, int 1 and 4,
     * float 3 and 3; 16-bit loads use op 6 for char and 7 otherwise, 8-bit loads op 1.
     */
    public final void GETSTATIC_QNP64(int pc, int index, boolean isLong) {
        checkInitData(pc, index);

        int type = isLong ? 4 : 2;
        int op = isLong ? 5 : 2;

        pushNPNode(pc,
            DAGNode.get(this, pc, op, type,
                staticFieldAddress(pc, op, index), null, null, 83L, null));
    }

    public final void GETSTATIC_QNP32(int pc, int index, boolean isInt) {
        checkInitData(pc, index);

        int type = isInt ? 1 : 3;
        int op = isInt ? 4 : 3;

        pushNPNode(pc,
            DAGNode.get(this, pc, op, type,
                staticFieldAddress(pc, op, index), null, null, 83L, null));
    }

    public final void GETSTATIC_QNP16(int pc, int index, boolean isChar) {
        checkInitData(pc, index);

        int op = 7;

        if (isChar) {
            op = 6;
        }

        pushNPNode(pc,
            DAGNode.get(this, pc, op, 1,
                staticFieldAddress(pc, op, index), null, null, 83L, null));
    }

    public final void GETSTATIC_QNP8(int pc, int index) {
        checkInitData(pc, index);
        pushNPNode(pc,
            DAGNode.get(this, pc, 1, 1,
                staticFieldAddress(pc, 1, index), null, null, 83L, null));
    }

    public final void PUTSTATIC_QP(int pc, int index) {
        putStatic(pc, index, 16, 0);
        canThrowException = true;
    }

    public final void PUTSTATIC_QNP64(int pc, int index, boolean isLong) {
        if (isLong) {
            putStatic(pc, index, 21, 5);
        } else {
            putStatic(pc, index, 19, 2);
        }
    }

    public final void PUTSTATIC_QNP32(int pc, int index, boolean isInt) {
        if (isInt) {
            putStatic(pc, index, 20, 4);
        } else {
            putStatic(pc, index, 18, 3);
        }
    }

    public final void PUTSTATIC_QNP16(int pc, int index, boolean isChar) {
        if (isChar) {
            putStatic(pc, index, 22, 6);
        } else {
            putStatic(pc, index, 22, 7);
        }
    }

    public final void PUTSTATIC_QNP8(int pc, int index) {
        putStatic(pc, index, 17, 1);
    }

    /**
     * Pops the value from the stack matching op (16 is the reference store), then clobbers tracked
     * values tagged 83, keeping the stored value. A reference other than constant null gets the
     * op-114 wrapper unless write barriers are off.
     */
    public final void putStatic(int pc, int index, int op, int size) {
        checkInitData(pc, index);

        DAGNode in_tail = (op == 16) ? popPNode(pc) : popNPNode(pc);

        DAGNode arg2 = staticFieldAddress(pc, size, index);
        clobber(pc, 83, -1, in_tail);

        if ((op == 16) && !elide_write_barrier && !in_tail.isConstNull()) {
            DAGNode.flushvuln();
            in_tail = DAGNode.get(this, pc, 114, 0, in_tail, null);
        }

        DAGNode exp = DAGNode.get(this, pc, op, 5, arg2, in_tail);
        addToEndOfCodeList(exp);
    }

    /**
     * Field access through the Field object (op 155, Field kept in _cpf); references stay on the p
     * side, other values get a type code from the letter.
     */
    public final void GETFIELD(int pc, Field field, char type) {
        CHECKNULL(pc, 1);

        if ((type == 'L') || (type == '[')) {
            DAGNode expV = new DAGNode(this, pc, 155, 0,
                    popPNode(pc), null);
            expV._cpf = field;
            pushPNode(pc, expV);
        } else {
            int retType;

            if (type == 'D') {
                retType = 2;
            } else if (type == 'J') {
                retType = 4;
            } else if (type == 'F') {
                retType = 3;
            } else {
                retType = 1;
            }

            DAGNode expV = new DAGNode(this, pc, 155, retType,
                    popPNode(pc), null);
            expV._cpf = field;
            pushNPNode(pc, expV);
        }
    }

    /**
     * Offset-based loads are tagged 129, the tag putField and PUTFIELD pass to clobber.
     */
    public final void GETFIELD_QP(int pc, int offset) {
        pushPNode(pc,
            DAGNode.get(this, pc, 0, 0, fieldAddress(pc, 0, offset),
                null, null, 129L, null));
    }

    public final void GETFIELD_QNP64(int pc, int offset, boolean isLong) {
        int type = isLong ? 4 : 2;
        int op = isLong ? 5 : 2;

        pushNPNode(pc,
            DAGNode.get(this, pc, op, type, fieldAddress(pc, op, offset),
                null, null, 129L, null));
    }

    public final void GETFIELD_QNP32(int pc, int offset, boolean isInt) {
        int type = isInt ? 1 : 3;
        int op = isInt ? 4 : 3;

        pushNPNode(pc,
            DAGNode.get(this, pc, op, type, fieldAddress(pc, op, offset),
                null, null, 129L, null));
    }

    public final void GETFIELD_QNP16(int pc, int offset, boolean isChar) {
        int op = 7;

        if (isChar) {
            op = 6;
        }

        pushNPNode(pc,
            DAGNode.get(this, pc, op, 1, fieldAddress(pc, op, offset),
                null, null, 129L, null));
    }

    public final void GETFIELD_QNP8(int pc, int offset) {
        pushNPNode(pc,
            DAGNode.get(this, pc, 1, 1, fieldAddress(pc, 1, offset),
                null, null, 129L, null));
    }

    /**
     * For a reference value the object is second on the p stack, so CHECKNULL looks at depth 2;
     * for other values it is the p top. The value goes into a vreg, tracked values tagged 129 are
     * clobbered except it, and locals are spilled before the op-156 store.
     */
    public final void PUTFIELD(int pc, Field field, char type) {
        DAGNode nodev;
        DAGNode exp;

        if ((type == 'L') || (type == '[')) {
            CHECKNULL(pc, 2);
            nodev = vregify(pc, popPNode(pc), false);
            exp = new DAGNode(this, pc, 156, 0, popPNode(pc), nodev);
            exp._cpf = field;
        } else {
            CHECKNULL(pc, 1);
            nodev = vregify(pc, popNPNode(pc), false);
            exp = new DAGNode(this, pc, 156, 1, popPNode(pc), nodev);
            exp._cpf = field;
        }

        clobber(pc, 129, -1, nodev);
        spillLocals(pc);
        addToEndOfCodeList(exp);
    }

    public final void PUTFIELD_QP(int pc, int offset) {
        putField(pc, offset, 16, 0);
        canThrowException = true;
    }

    public final void PUTFIELD_QNP64(int pc, int offset, boolean isLong) {
        if (isLong) {
            putField(pc, offset, 21, 5);
        } else {
            putField(pc, offset, 19, 2);
        }
    }

    public final void PUTFIELD_QNP32(int pc, int offset, boolean isInt) {
        if (isInt) {
            putField(pc, offset, 20, 4);
        } else {
            putField(pc, offset, 18, 3);
        }
    }

    public final void PUTFIELD_QNP16(int pc, int offset, boolean isChar) {
        if (isChar) {
            putField(pc, offset, 22, 7);
        } else {
            putField(pc, offset, 22, 7);
        }
    }

    public final void PUTFIELD_QNP8(int pc, int offset) {
        putField(pc, offset, 17, 1);
    }

    /**
     * The value is popped before fieldAddress pops the object beneath it.
     */
    public final void putField(int pc, int offset, int op, int size) {
        DAGNode arg1 = vregify(pc,
                (op == 16) ? popPNode(pc) : popNPNode(pc), false);
        DAGNode arg2 = fieldAddress(pc, size, offset);

        clobber(pc, 129, -1, arg1);

        if ((op == 16) && !elide_write_barrier && !arg1.isConstNull()) {
            arg1 = DAGNode.get(this, pc, 114, 0, arg1, null);
        }

        addToEndOfCodeList(new DAGNode(this, pc, op, 5, arg2, arg1));
    }

    /**
     * _insn records the pool entry the pushed pointer came from.
     */
    public final void LDC2_P(int pc, int index) {
        DAGNode cpool;

        if (_staticCPoolLinkingSupport) {
            cpool = new DAGNode(this, pc, 152, 0, null, null, index);
            cpool._cpf = _ptr_pool[index];
        } else {
            cpool = getCPoolP(pc, index);
        }

        pushPNode(pc, cpool);
        cpool._insn = _ptr_pool[index];
    }

    /**
     * Pointer and int loads at base + offset, tagged 129 like field loads.
     */
    public DAGNode ptrFieldRValue(int pc, DAGNode base, int offset) {
        return DAGNode.get(this, pc, 0, 0, FieldLValue(pc, base, offset, 0),
            null, null, 129L, null);
    }

    public DAGNode intFieldRValue(int pc, DAGNode base, int offset) {
        return DAGNode.get(this, pc, 4, 1, FieldLValue(pc, base, offset, 4),
            null, null, 129L, null);
    }

    /**
     * Offset 0 returns base itself, so no add node is made.
     */
    public DAGNode FieldLValue(int pc, DAGNode base, int offset, int size) {
        canThrowException |= !checkThisPtr(base);

        if (offset == 0) {
            return base;
        }

        return DAGNode.get(this, pc, 11, 0, base,
            getAddrOffset(pc, size, offset));
    }

    protected final DAGNode getIndirPtr(int pc, DAGNode arg) {
        return getIndirPtr(pc, arg, false);
    }

    /**
     * The data pointer is the pointer stored at offset -4 from the reference. Unless the reference
     * is known non-null or skipNullCheck is set, _no_sigsegv adds one op-113 check per CSE
     * dictionary. With read barriers elided the reference is used directly.
     */
    protected DAGNode getIndirPtr(int pc, DAGNode arg, boolean skipNullCheck) {
        if (elide_read_barrier) {
            return arg;
        }

        spillLocals(pc, false);

        boolean knownNonNull = checkThisPtr(arg);
        canThrowException |= !knownNonNull;

        if (_compiler._no_sigsegv && !knownNonNull && !skipNullCheck) {
            arg = incUseCount(pc, vregify(pc, arg, false), 1);

            DAGNode exp = new DAGNode(this, pc, 113, 5, arg, null);

            if (!exp.isInCSEDict()) {
                addToEndOfCodeList(exp);
                exp.addToCSEDict();
            }
        }

        return DAGNode.get(this, pc, 0, 0,
                DAGNode.get(this, pc, 11, 0, arg,
                    getAddrOffset(pc, 0, -4)), null, null, 0L, null);
    }

    /**
     * The load's _value tag is the address op itself.
     */
    protected DAGNode ptrLocalRValue(int pc, int locSlot, int addrOperator) {
        DAGNode neradr = DAGNode.get(this, pc, addrOperator, 0, locSlot);
        canThrowException |= !checkThisPtr(neradr);

        return DAGNode.get(this, pc, 0, 0, neradr, null, null,
                addrOperator, null);
    }

    /**
     * Tells whether the pointer is known to be non-null ("this" or a
     * frame-relative address).
     */
    private final boolean checkThisPtr(DAGNode arg) {
        // Recurses through op-0 loads, so a load whose address is known non-null also counts.
        // Example: in an instance method op 133 with value 0 counts, while getIndirPtr's result
        // does not, since its address is an add node.
        return (!Modifier.isStatic(_method.access_flags) &&
            (arg._op == 133) && (arg._value == 0L)) ||
            (arg._op == 130) ||
            ((arg._op == 0) && checkThisPtr(arg._left));
    }

    /**
     * Marks the position np, then fills the slot. An empty slot takes the node; a retained node of
     * the same type is a vreg load that gets the value assigned into it (after clobbering other
     * readers), or is overwritten; a retained node of another type is parked in _altNPStack.
     * 64-bit values add a null second slot: a long pushed at depth 3 fills slots 3 and 4.
     */
    protected void pushNPNode(int pc, DAGNode node) {
        _pointerosity[_npStackDepth + _pStackDepth] = false;

        DAGNode lnp = _npStack[_npStackDepth];

        if (lnp == null) {
            _npStack[_npStackDepth] = node;
        } else if (node._type == lnp._type) {
            int setop;
            int optype;

            switch (node._type) {
                case 2:
                    setop = 19;
                    optype = 2;

                    break;

                case 3:
                    setop = 18;
                    optype = 3;

                    break;

                case 4:
                    setop = 21;
                    optype = 4;

                    break;

                default:
                    setop = 20;
                    optype = 1;

                    break;
            }

            if ((lnp._left != null) && (lnp._left._op == 65)) {
                // the slot is a vreg: assign into it
                clobber(pc, 65, (int) lnp._left._value, node);
                addToEndOfCodeList(new DAGNode(this, pc, setop, optype,
                        lnp._left, node));
            } else {
                _npStack[_npStackDepth] = node;
            }
        } else {
            if (_altNPStack[_npStackDepth] != null) {
                throw new InternalError(
                    "Alternate NP Stack is not empty");
            }

            _altNPStack[_npStackDepth] = lnp;
            _npStack[_npStackDepth] = node;
        }

        _npStackDepth++;

        if ((node._type == 4) || (node._type == 2)) {
            // 64-bit values take a second, empty slot
            _pointerosity[_npStackDepth + _pStackDepth] = false;
            _npStack[_npStackDepth++] = null;
        }

        verifyPointerosity();

        if (_npStackHWM < _npStackDepth) {
            _npStackHWM = _npStackDepth;
        }
    }

    /**
     * Writes node over the slot at the current depth after clobbering tracked values that read the
     * temp slot there.
     */
    protected void pushNPNode(int pc, DAGNode node, int size) {
        _pointerosity[_npStackDepth + _pStackDepth] = false;
        clobber(pc, 137, _npStackDepth, node);
        _npStack[_npStackDepth++] = node;

        verifyPointerosity();

        if (_npStackHWM < _npStackDepth) {
            _npStackHWM = _npStackDepth;
        }
    }

    /**
     * howfar 0 is the top value; a 64-bit top's null companion is stepped over. Example: [a, L,
     * null] gives L for 0 and a for 1.
     */
    protected DAGNode peekNPNode(int howfar) {
        if (is64bit(_npStackDepth - 2)) {
            howfar++;
        }

        howfar++;

        return _npStack[_npStackDepth - howfar];
    }

    /**
     * Writes at the position peekNPNode would read.
     */
    protected void pokeNPNode(int howfar, DAGNode node) {
        if (is64bit(_npStackDepth - 2)) {
            howfar++;
        }

        howfar++;
        _npStack[_npStackDepth - howfar] = node;
    }

    /**
     * Removes the top value, dropping a 64-bit value's null companion first. When the combined top
     * position is a pointer, the highest np position becomes a pointer so that cutting off the top
     * removes one np count; the underflow check comes after because another pop follows.
     */
    protected DAGNode popNPNode(int pc) {
        if (is64bit(_npStackDepth - 2)) {
            if (_pointerosity[_npStackDepth + _pStackDepth - 1]) {
                for (int i = _npStackDepth + _pStackDepth - 1; i >= 0;
                        i--) {
                    if (!_pointerosity[i]) {
                        _pointerosity[i] = true;

                        break;
                    }
                }
            }

            _npStackDepth--;

            if (_npStackDepth <= 0) {
                throw new InternalError("popNPNode: Stack underflow _npStackDepth " +
                    _npStackDepth);
            }
        }

        return popNPNode(pc, 0);
    }

    /**
     * Pops one slot. A parked _altNPStack node is restored, clearing a 64-bit one's second slot;
     * otherwise the slot is cleared only once pc reaches its np_dests value. Example: popped at pc
     * 10 with dest 20, the node stays for pushNPNode to reuse.
     */
    protected DAGNode popNPNode(int pc, int force) {
        if (_pointerosity[_npStackDepth + _pStackDepth - 1]) {
            for (int i = _npStackDepth + _pStackDepth - 1; i >= 0; i--) {
                if (!_pointerosity[i]) {
                    _pointerosity[i] = true;

                    break;
                }
            }
        }

        if (_npStackDepth <= 0) {
            throw new InternalError("popNPNode: Stack underflow _npStackDepth " +
                _npStackDepth);
        }

        _npStackDepth--;

        DAGNode node = _npStack[_npStackDepth];

        if (_altNPStack[_npStackDepth] != null) {
            DAGNode moved = _altNPStack[_npStackDepth];
            _npStack[_npStackDepth] = moved;
            _altNPStack[_npStackDepth] = null;

            if ((moved._type == 2) || (moved._type == 4)) {
                _npStack[_npStackDepth + 1] = null;
                _altNPStack[_npStackDepth + 1] = null;
            }
        } else if (np_dests[_npStackDepth] <= pc) {
            np_dests[_npStackDepth] = 0;
            _npStack[_npStackDepth] = null;
        }

        verifyPointerosity();

        return node;
    }

    /**
     * Tells whether a 64-bit value starts at the given np stack index.
     */
    protected boolean is64bit(int idx) {
        // Only a type 2 or 4 value followed, within the current depth, by a null slot qualifies;
        // the top slot never does.
        if ((idx < 0) || ((idx + 1) >= (_npStackDepth))) {
            return false;
        } else if ((_npStack[idx + 1] == null) &&
                ((_npStack[idx]._type == 2) ||
                    (_npStack[idx]._type == 4))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only type 0 nodes are accepted. An empty slot first clobbers readers of the temp slot at
     * this depth, a retained vreg load (op 64) gets the value assigned into it, and any other
     * retained node is overwritten.
     */
    protected void pushPNode(int pc, DAGNode node) {
        if (node._type != 0) {
            throw new InternalError(
                "pushPNode: was asked to push a non-address.");
        }

        _pointerosity[_npStackDepth + _pStackDepth] = true;

        DAGNode lnp = _pStack[_pStackDepth];

        if (lnp == null) {
            clobber(pc, 132, _pStackDepth, node);
            _pStack[_pStackDepth] = node;
        } else if ((lnp._left != null) && (lnp._left._op == 64)) {
            clobber(pc, 64, (int) lnp._left._value, node);
            addToEndOfCodeList(new DAGNode(this, pc, 16, 0, lnp._left, node));
        } else {
            _pStack[_pStackDepth] = node;
        }

        _pStackDepth++;

        verifyPointerosity();

        if (_pStackHWM < _pStackDepth) {
            _pStackHWM = _pStackDepth;
        }
    }

    /**
     * howfar 0 is the top of the p stack.
     */
    protected DAGNode peekPNode(int howfar) {
        return _pStack[_pStackDepth - howfar - 1];
    }

    /**
     * Mirror of popNPNode: when the combined top position is np, the highest pointer position
     * becomes np first.
     */
    protected DAGNode popPNode(int pc) {
        if (!_pointerosity[_npStackDepth + _pStackDepth - 1]) {
            for (int i = _npStackDepth + _pStackDepth - 1; i >= 0; i--) {
                if (_pointerosity[i]) {
                    _pointerosity[i] = false;

                    break;
                }
            }
        }

        if (_pStackDepth <= 0) {
            throw new InternalError("popPNode: Stack underflow _pStackDepth " +
                _pStackDepth);
        }

        DAGNode node = _pStack[--_pStackDepth];

        if (p_dests[_pStackDepth] <= pc) {
            p_dests[_pStackDepth] = 0;
            _pStack[_pStackDepth] = null;
        }

        verifyPointerosity();

        return node;
    }

    /**
     * Both values are copied into fresh vregs before being pushed back: with retained vreg slots,
     * pushing the old top into slot 0 would otherwise assign into the vreg that still holds the
     * other value before that value was pushed. [p1, p0] becomes [p0, p1].
     */
    public final void SWAP_11(int pc) {
        DAGNode p0 = copyVreg(pc, popPNode(pc));
        DAGNode p1 = copyVreg(pc, popPNode(pc));

        pushPNode(pc, p0);
        pushPNode(pc, p1);
    }

    /**
     * [p3, p2, p1, p0] becomes [p1, p0, p3, p2, p1, p0]; the top two gain a use each since they
     * appear twice.
     */
    public final void DUP2_X2_1111(int pc) {
        _pStack[_pStackDepth - 2] = incUseCount(pc,
                _pStack[_pStackDepth - 2], 1);
        _pStack[_pStackDepth - 1] = incUseCount(pc,
                _pStack[_pStackDepth - 1], 1);

        DAGNode p0 = copyVreg(pc, popPNode(pc));
        DAGNode p1 = copyVreg(pc, popPNode(pc));
        DAGNode p2 = copyVreg(pc, popPNode(pc));
        DAGNode p3 = copyVreg(pc, popPNode(pc));

        pushPNode(pc, p1);
        pushPNode(pc, p0);
        pushPNode(pc, p3);
        pushPNode(pc, p2);
        pushPNode(pc, p1);
        pushPNode(pc, p0);
    }

    public final void DUP2_X2_0111(int pc) {
        DUP_0(pc);
        DUP_X2_111(pc);
    }

    public final void DUP2_X2_0101(int pc) {
        DUP_X1_11(pc);
        DUP_X1_00(pc);
    }

    public final void DUP2_X2_1000(int pc) {
        DUP_1(pc);
        DUP_X2_000(pc);
    }

    /**
     * [p2, p1, p0] becomes [p1, p0, p2, p1, p0].
     */
    public final void DUP2_X1_111(int pc) {
        _pStack[_pStackDepth - 2] = incUseCount(pc,
                _pStack[_pStackDepth - 2], 1);
        _pStack[_pStackDepth - 1] = incUseCount(pc,
                _pStack[_pStackDepth - 1], 1);

        DAGNode p0 = copyVreg(pc, popPNode(pc));
        DAGNode p1 = copyVreg(pc, popPNode(pc));
        DAGNode p2 = copyVreg(pc, popPNode(pc));

        pushPNode(pc, p1);
        pushPNode(pc, p0);
        pushPNode(pc, p2);
        pushPNode(pc, p1);
        pushPNode(pc, p0);
    }

    public final void DUP2_X1_101(int pc) {
        DUP_X1_11(pc);
        DUP_0(pc);
    }

    public final void DUP2_X1_001(int pc) {
        DUP_1(pc);
        DUP_X1_00(pc);
    }

    /**
     * [p2, p1, p0] becomes [p0, p2, p1, p0].
     */
    public final void DUP_X2_111(int pc) {
        _pStack[_pStackDepth - 1] = incUseCount(pc,
                _pStack[_pStackDepth - 1], 1);

        DAGNode p0 = copyVreg(pc, popPNode(pc));
        DAGNode p1 = copyVreg(pc, popPNode(pc));
        DAGNode p2 = copyVreg(pc, popPNode(pc));

        pushPNode(pc, p0);
        pushPNode(pc, p2);
        pushPNode(pc, p1);
        pushPNode(pc, p0);
    }

    /**
     * [p1, p0] becomes [p0, p1, p0].
     */
    public final void DUP_X1_11(int pc) {
        _pStack[_pStackDepth - 1] = incUseCount(pc,
                _pStack[_pStackDepth - 1], 1);

        DAGNode p0 = copyVreg(pc, popPNode(pc));
        DAGNode p1 = copyVreg(pc, popPNode(pc));

        pushPNode(pc, p0);
        pushPNode(pc, p1);
        pushPNode(pc, p0);
    }

    /**
     * [p1, p0] becomes [p1, p0, p1, p0] without copies, since each value goes back to the slot it
     * came from first.
     */
    public final void DUP2_11(int pc) {
        _pStack[_pStackDepth - 2] = incUseCount(pc,
                _pStack[_pStackDepth - 2], 1);
        _pStack[_pStackDepth - 1] = incUseCount(pc,
                _pStack[_pStackDepth - 1], 1);

        DAGNode p0 = popPNode(pc);
        DAGNode p1 = popPNode(pc);

        pushPNode(pc, p1);
        pushPNode(pc, p0);
        pushPNode(pc, p1);
        pushPNode(pc, p0);
    }

    /**
     * Duplicates a pointer and an np value in whichever order they sit, using single-slot np pops.
     */
    public final void DUP2_10(int pc) {
        verifyPointerosity();

        _npStack[_npStackDepth - 1] = incUseCount(pc,
                _npStack[_npStackDepth - 1], 1);
        _pStack[_pStackDepth - 1] = incUseCount(pc,
                _pStack[_pStackDepth - 1], 1);

        if (_pointerosity[_npStackDepth + _pStackDepth - 1]) {
            DAGNode p0 = popPNode(pc);
            DAGNode p1 = popNPNode(pc, 0);

            pushNPNode(pc, p1);
            pushPNode(pc, p0);
            pushNPNode(pc, p1);
            pushPNode(pc, p0);
        } else {
            DAGNode p0 = popNPNode(pc, 0);
            DAGNode p1 = popPNode(pc);

            pushPNode(pc, p1);
            pushNPNode(pc, p0);
            pushPNode(pc, p1);
            pushNPNode(pc, p0);
        }
    }

    /**
     * The value gains a use and is pushed twice.
     */
    public final void DUP_0(int pc) {
        _npStack[_npStackDepth - 1] = incUseCount(pc,
                _npStack[_npStackDepth - 1], 1);

        DAGNode p0 = popNPNode(pc, 0);

        pushNPNode(pc, p0);
        pushNPNode(pc, p0);
    }

    public final void DUP_1(int pc) {
        _pStack[_pStackDepth - 1] = incUseCount(pc,
                _pStack[_pStackDepth - 1], 1);

        DAGNode p0 = popPNode(pc);

        pushPNode(pc, p0);
        pushPNode(pc, p0);
    }

    /**
     * Each discarded value stays in the list as an op-123 node before its slot is popped.
     */
    public final void POP2_11(int pc) {
        addToEndOfCodeList(new DAGNode(this, pc, 123, 5,
                _pStack[_pStackDepth - 2], null));
        addToEndOfCodeList(new DAGNode(this, pc, 123, 5,
                _pStack[_pStackDepth - 1], null));
        popPNode(pc);
        popPNode(pc);
    }

    /**
     * The order follows the kind of the combined top position.
     */
    public final void POP2_10(int pc) {
        if (_pointerosity[_npStackDepth + _pStackDepth - 1]) {
            addToEndOfCodeList(new DAGNode(this, pc, 123, 5, popPNode(pc), null));
            addToEndOfCodeList(new DAGNode(this, pc, 123, 5, popNPNode(pc), null));
        } else {
            addToEndOfCodeList(new DAGNode(this, pc, 123, 5, popNPNode(pc), null));
            addToEndOfCodeList(new DAGNode(this, pc, 123, 5, popPNode(pc), null));
        }
    }

    public final void POP_1(int pc) {
        addToEndOfCodeList(new DAGNode(this, pc, 123, 5, popPNode(pc), null));
    }

    /**
     * A finally entry pops nothing; an op-81 node is discarded instead.
     */
    public final void POP_0(int pc) {
        DAGNode inpc;

        if ((sdi._insn == pc) && sdi._isFinally) {
            inpc = new DAGNode(this, pc, 81, 1, null, null);
        } else {
            inpc = popNPNode(pc);
        }

        addToEndOfCodeList(new DAGNode(this, pc, 123, 5, inpc, null));
    }

    /**
     * A single 64-bit value is discarded with op 124, two 32-bit values with op 123 each and
     * single-slot pops.
     */
    public final void POP2_00(int pc) {
        if (_npStackDepth < 2) {
            throw new InternalError("popNPNode: Stack Underflow _npStackDepth " +
                _npStackDepth);
        }

        if (is64bit(_npStackDepth - 2)) {
            addToEndOfCodeList(new DAGNode(this, pc, 124, 5, popNPNode(pc), null));
        } else {
            addToEndOfCodeList(new DAGNode(this, pc, 123, 5, _npStack[_npStackDepth - 2], null));
            addToEndOfCodeList(new DAGNode(this, pc, 123, 5, _npStack[_npStackDepth - 1], null));
            popNPNode(pc, 0);
            popNPNode(pc, 0);
        }
    }

    /**
     * [n1, n0] becomes [n0, n1, n0], with copies for the reason given at SWAP_11.
     */
    public final void DUP_X1_00(int pc) {
        DAGNode p0 = copyVreg(pc, popNPNode(pc));
        DAGNode p1 = copyVreg(pc, popNPNode(pc));

        pushNPNode(pc, p0);
        pushNPNode(pc, p1);
        pushNPNode(pc, p0);
    }

    /**
     * With a 64-bit second value, [L, n0] becomes [n0, L, n0]; otherwise [n2, n1, n0] becomes [n0,
     * n2, n1, n0].
     */
    public final void DUP_X2_000(int pc) {
        _npStack[_npStackDepth - 1] = incUseCount(pc,
                _npStack[_npStackDepth - 1], 1);

        DAGNode p0 = copyVreg(pc, popNPNode(pc));
        DAGNode p1 = copyVreg(pc, popNPNode(pc));

        if ((p1._type == 4) || (p1._type == 2)) {
            pushNPNode(pc, p0);
        } else {
            DAGNode p2 = copyVreg(pc, popNPNode(pc));

            pushNPNode(pc, p0);
            pushNPNode(pc, p2);
        }

        pushNPNode(pc, p1);
        pushNPNode(pc, p0);
    }

    /**
     * A 64-bit top value is pushed twice; otherwise [n1, n0] becomes [n1, n0, n1, n0].
     */
    public final void DUP2_00(int pc) {
        _npStack[_npStackDepth - 2] = incUseCount(pc,
                _npStack[_npStackDepth - 2], 1);

        DAGNode p0 = popNPNode(pc);

        if ((p0._type == 4) || (p0._type == 2)) {
            pushNPNode(pc, p0);
        } else {
            DAGNode p1 = incUseCount(pc, popNPNode(pc), 1);

            pushNPNode(pc, p1);
            pushNPNode(pc, p0);
            pushNPNode(pc, p1);
        }

        pushNPNode(pc, p0);
    }

    /**
     * A 64-bit top gives [n1, L] to [L, n1, L]; otherwise [n2, n1, n0] becomes [n1, n0, n2, n1,
     * n0].
     */
    public final void DUP2_X1_000(int pc) {
        _npStack[_npStackDepth - 2] = incUseCount(pc,
                _npStack[_npStackDepth - 2], 1);

        DAGNode p0 = copyVreg(pc, popNPNode(pc));
        DAGNode p1 = copyVreg(pc, popNPNode(pc));

        if ((p0._type == 4) || (p0._type == 2)) {
            pushNPNode(pc, p0);
        } else {
            _npStack[_npStackDepth - 1] = incUseCount(pc,
                    _npStack[_npStackDepth - 1], 1);

            DAGNode p2 = copyVreg(pc, popNPNode(pc, 0));

            pushNPNode(pc, p1);
            pushNPNode(pc, p0);
            pushNPNode(pc, p2);
        }

        pushNPNode(pc, p1);
        pushNPNode(pc, p0);
    }

    /**
     * Four shapes: [L1, L0] to [L0, L1, L0]; [n2, n1, L0] to [L0, n2, n1, L0]; [L2, n1, n0] to
     * [n1, n0, L2, n1, n0]; [n3, n2, n1, n0] to [n1, n0, n3, n2, n1, n0].
     */
    public final void DUP2_X2_0000(int pc) {
        _npStack[_npStackDepth - 2] = incUseCount(pc,
                _npStack[_npStackDepth - 2], 1);

        DAGNode p0 = copyVreg(pc, popNPNode(pc));
        DAGNode p1 = copyVreg(pc, popNPNode(pc));

        if ((p0._type == 4) || (p0._type == 2)) {
            if ((p1._type == 4) || (p1._type == 2)) {
                pushNPNode(pc, p0);
            } else {
                DAGNode p2 = copyVreg(pc, popNPNode(pc, 0));

                pushNPNode(pc, p0);
                pushNPNode(pc, p2);
            }
        } else {
            DAGNode p2 = copyVreg(pc, incUseCount(pc, popNPNode(pc), 1));

            if ((p2._type == 4) || (p2._type == 2)) {
                pushNPNode(pc, p1);
                pushNPNode(pc, p0);
            } else {
                DAGNode p3 = copyVreg(pc, popNPNode(pc, 0));

                pushNPNode(pc, p1);
                pushNPNode(pc, p0);
                pushNPNode(pc, p3);
            }

            pushNPNode(pc, p2);
        }

        pushNPNode(pc, p1);
        pushNPNode(pc, p0);
    }

    /**
     * Only two 32-bit values may be swapped.
     */
    public final void SWAP_00(int pc) {
        if (is64bit(_npStackDepth - 2)) {
            throw new InternalError("illegal SWAP_00 with 64-bit operand on TOS");
        } else {
            DAGNode p0 = copyVreg(pc, popNPNode(pc));
            DAGNode p1 = copyVreg(pc, popNPNode(pc));

            pushNPNode(pc, p0);
            pushNPNode(pc, p1);
        }
    }

    /**
     * Adds num uses to the node, moving it into a vreg first unless it is a
     * small constant, a float/double constant or a local/vreg load.
     */
    DAGNode incUseCount(int pc, DAGNode node, int num) {
        if ((node == null) ||
                ((node._op == 46) && (0L <= node._value) &&
                    (node._value < 256L))) {
            node._usect += num;

            return node;
        } else if ((node._op == 45) || (node._op == 44)) {
            node._usect += num;

            return node;
        } else {
            DAGNode ret;

            // An indirect load whose address is a local slot or a vreg is kept as it is; any other
            // value is computed once into a vreg.
            if (!node.isindiropcode() ||
                    (!(node._left.islocalopcode()) &&
                        ((node._left._op != 64) &&
                            (node._left._op != 65)))) {
                ret = vregify(pc, node, false);
            } else {
                ret = node;
            }

            ret._usect += num;

            return ret;
        }
    }

    /**
     * Non-negative constants below 256 and loads from local slots are returned unchanged unless
     * force is set. Otherwise the value is stored into a vreg, and every stack entry and cached
     * local holding the same node is redirected to the vreg's load.
     */
    public DAGNode vregify(int pc, DAGNode node, boolean force) {
        if ((node == null) ||
                (!force &&
                    ((node._op == 46) && (0L <= node._value) &&
                        (node._value < 256L)))) {
            return node;
        }

        if (!force && node.isindiropcode() && node._left.islocalopcode()) {
            return node;
        }

        DAGNode newnode = (node._type == 0) ? makePVregExpr(pc, node)
                                            : makeNPVregExpr(pc, node);

        for (int i = 0; i < _pStackDepth; i++) {
            if (_pStack[i] == node) {
                _pStack[i] = newnode;
            }
        }

        for (int i = 0; i < _pLocals.length; i++) {
            if (_pLocals[i] == node) {
                _pLocals[i] = newnode;
            }
        }

        for (int i = 0; i < _npStackDepth; i++) {
            if (_npStack[i] == node) {
                _npStack[i] = newnode;
            }
        }

        for (int i = 0; i < _npLocals.length; i++) {
            if (_npLocals[i] == node) {
                _npLocals[i] = newnode;
            }
        }

        return newnode;
    }

    /**
     * Set and load op pairs by type: double 19 and 2, long 21 and 5, float 18 and 3, else 20 and
     * 4; the vreg tag is 65, against 64 for pointers.
     */
    private DAGNode makeNPVregExpr(int pc, DAGNode arg) {
        int setop;
        int optype;

        if (arg._type == 2) {
            setop = 19;
            optype = 2;
        } else if (arg._type == 4) {
            setop = 21;
            optype = 5;
        } else if (arg._type == 3) {
            setop = 18;
            optype = 3;
        } else {
            setop = 20;
            optype = 4;
        }

        return makeVregExpr(pc, optype, arg._type, 65, setop, arg);
    }

    private DAGNode makePVregExpr(int pc, DAGNode arg) {
        return makeVregExpr(pc, 0, 0, 64, 16, arg);
    }

    /**
     * A load of an already numbered vreg is returned as is. If arg has a dictionary entry with a
     * numbered vreg recorded, that vreg gets another use and is reused. Otherwise a new numbered
     * vreg is made, recorded for arg's dictionary entry when there is one, and a set node storing
     * arg into it is appended.
     */
    private DAGNode makeVregExpr(int pc, int vregDeref, int vregDerefType,
        int vregTag, int vregSet, DAGNode arg) {
        if ((arg._op == vregDeref) && (arg._left._op == vregTag) &&
                (arg._left._value != 0L)) {
            return arg;
        }

        int opPos = 0;

        while (opPos < DAGNode.dictsize) {
            if (DAGNode.dict[opPos] != arg) {
                opPos++;

                continue;
            }

            // reuse the vreg already holding this expression
            if ((DAGNode.vregs[opPos] != null) &&
                    (DAGNode.vregs[opPos]._left._value != 0L)) {
                DAGNode.vregs[opPos]._left._usect++;

                return DAGNode.vregs[opPos];
            }

            break;
        }

        DAGNode vreg = new DAGNode(this, pc, vregTag, 0, null, null);
        vreg._value = ++nextVReg;
        vreg._usect++;

        DAGNode vret = new DAGNode(this, pc, vregDeref, vregDerefType, vreg, null);

        if ((opPos < DAGNode.dict.length) && (DAGNode.dict[opPos] == arg)) {
            DAGNode.vregs[opPos] = vret;
        }

        addToEndOfCodeList(new DAGNode(this, pc, vregSet, vregDerefType,
                vreg, arg));

        return vret;
    }

    /**
     * Copies the value into a fresh vreg, substituting the new vreg in the
     * dictionary where the old one was used.
     */
    private DAGNode copyVreg(int pc, DAGNode arg) {
        int deref, vset, vreg;

        switch (arg._type) {
            case 0:
                deref = 0;
                vset = 16;
                vreg = 64;

                break;

            case 2:
                deref = 2;
                vset = 19;
                vreg = 65;

                break;

            case 3:
                deref = 3;
                vset = 18;
                vreg = 65;

                break;

            case 4:
                deref = 5;
                vset = 21;
                vreg = 65;

                break;

            default:
                deref = 4;
                vset = 20;
                vreg = 65;

                break;
        }

        // A value that is not already a vreg load goes through makeVregExpr, which may reuse an
        // existing vreg.
        if ((arg._op != deref) || (arg._left._op != vreg)) {
            return makeVregExpr(pc, deref, arg._type, vreg, vset, arg);
        }

        DAGNode vret = new DAGNode(this, pc, vreg, 0, null, null);
        vret._value = ++nextVReg;
        vret._usect++;

        DAGNode newnode = new DAGNode(this, pc, deref, arg._type, vret, null);

        // Dictionary entries containing the old load are replaced by copies that refer to the new
        // one, leaving the old trees unchanged.
        for (int i = 0; i < DAGNode.dictsize; i++) {
            if (DAGNode.dict[i].Contains(arg)) {
                DAGNode.dict[i] = DAGNode.dict[i].copyof();
                DAGNode.dict[i].replaceRef(arg, newnode);
            }

            if (DAGNode.vregs[i] == arg) {
                DAGNode.vregs[i] = newnode;
            }
        }

        addToEndOfCodeList(new DAGNode(this, pc, vset, arg._type, vret,
                arg));

        return newnode;
    }

    public final void IASTORE(int pc) {
        loadOrStoreArray(pc, false, 4, false, 20);
    }

    public final void LASTORE(int pc) {
        loadOrStoreArray(pc, false, 8, false, 21);
    }

    public final void FASTORE(int pc) {
        loadOrStoreArray(pc, false, 4, false, 18);
    }

    public final void DASTORE(int pc) {
        loadOrStoreArray(pc, false, 8, false, 19);
    }

    public final void AASTORE(int pc) {
        loadOrStoreArray(pc, false, 4, true, 16);
    }

    public final void BASTORE(int pc) {
        loadOrStoreArray(pc, false, 1, false, 17);
    }

    public final void CASTORE(int pc) {
        loadOrStoreArray(pc, false, 2, false, 22);
    }

    public final void SASTORE(int pc) {
        loadOrStoreArray(pc, false, 2, false, 22);
    }

    public final void IALOAD(int pc) {
        loadOrStoreArray(pc, true, 4, false, 4, 1);
    }

    public final void LALOAD(int pc) {
        loadOrStoreArray(pc, true, 8, false, 5, 4);
    }

    public final void FALOAD(int pc) {
        loadOrStoreArray(pc, true, 4, false, 3, 3);
    }

    public final void DALOAD(int pc) {
        loadOrStoreArray(pc, true, 8, false, 2, 2);
    }

    public final void AALOAD(int pc) {
        loadOrStoreArray(pc, true, 4, true, 0, 0);
    }

    public final void BALOAD(int pc) {
        loadOrStoreArray(pc, true, 1, false, 1, 1);
    }

    public final void CALOAD(int pc) {
        loadOrStoreArray(pc, true, 2, false, 6, 1);
    }

    public final void SALOAD(int pc) {
        loadOrStoreArray(pc, true, 2, false, 7, 1);
    }

    protected void loadOrStoreArray(int pc, boolean load, int size,
        boolean pointer, int op) {
        loadOrStoreArray(pc, load, size, pointer, op, 5);
    }

    protected void loadOrStoreArray(int pc, boolean load, int size,
        boolean pointer, int op, int datatype) {
        DAGNode[] stackys = null;
        int datastack = 0;
        int offstack, adrstack;

        if (load) {
            offstack = _npStackDepth - 1;
            adrstack = _pStackDepth - 1;
        } else if (pointer) {
            datastack = _pStackDepth - 1;
            stackys = _pStack;
            offstack = _npStackDepth - 1;
            adrstack = _pStackDepth - 2;
        } else {
            datastack = _npStackDepth - 1;
            stackys = _npStack;
            offstack = _npStackDepth - 2;
            adrstack = _pStackDepth - 1;

            if (size == 8) {
                offstack--;
                datastack--;
            }
        }

        boolean staticallyInRange = false;
        long offval = -1L;

        if (_npStack[offstack]._op == 46) {
            offval = _npStack[offstack]._value;
        } else if (_npStack[offstack].isindiropcode() &&
                (_npStack[offstack]._insn != null) &&
                (_npStack[offstack]._insn instanceof DAGNode) &&
                (((DAGNode) _npStack[offstack]._insn)._op == 46)) {
            offval = ((DAGNode) _npStack[offstack]._insn)._value;
        }

        if ((_pStack[adrstack].getArraySize() != -1L) && (offval != -1L) &&
                (0L <= offval) &&
                (offval < _pStack[adrstack].getArraySize())) {
            staticallyInRange = true;
        }

        _pStack[adrstack] = makePVregExpr(pc, _pStack[adrstack]);
        spillLocals(pc, false);

        boolean checkarraystore = false;

        if (!load) {
            checkarraystore = !((_pStack[adrstack]._insn != null) &&
                (stackys[datastack]._insn != null) &&
                (_pStack[adrstack].getArrayClass() == stackys[datastack]._insn));

            // storing null always succeeds
            if (pointer && _pStack[datastack].isConstNull()) {
                checkarraystore = false;
            }

            // anything can be stored into an Object[]
            if ((_pStack[adrstack].getArrayClass() != null) &&
                    _pStack[adrstack].getArrayClass().name.equals("java/lang/Object")) {
                checkarraystore = false;
            }

            if (elide_array_store) {
                checkarraystore = false;
            }
        }

        if ((checkarraystore && pointer) || jit_jvmdi) {
            spillTemps(pc);
        }

        if (_compiler._no_sigsegv) {
            _pStack[adrstack] = vregify(pc, _pStack[adrstack], false);
            _pStack[adrstack] = incUseCount(pc, _pStack[adrstack], 1);

            DAGNode nullcheck = new DAGNode(this, pc, 113, 5,
                    _pStack[adrstack], null);

            if (!nullcheck.isInCSEDict()) {
                addToEndOfCodeList(nullcheck);
                nullcheck.addToCSEDict();
            }
        }

        if (!load) {
            if (pointer) {
                clobber(pc, 112, -1, null);
            }

            clobber(pc, 111, -1, null);
        }

        DAGNode adr = getIndirPtr(pc, _pStack[adrstack]);

        if ((_npStack[offstack]._op == 46) &&
                (0L <= _npStack[offstack]._value) &&
                (_npStack[offstack]._value <= adr.getMinSize())) {
            staticallyInRange = true;
        }

        if (arrayBoundsChecking() && !staticallyInRange) {
            DAGNode arrayLength = DAGNode.get(this, pc, 4, 1,
                    FieldLValue(pc, adr, -20, 4), null, null,
                    112L, null);
            DAGNode exp = new DAGNode(this, pc, 112, 5, _npStack[offstack],
                    arrayLength);

            if (!exp.isInCSEDict()) {
                addToEndOfCodeList(exp);
                exp.addToCSEDict();
            }
        }

        DAGNode offset = DAGNode.get(this, pc, 11, 1,
                DAGNode.get(this, pc, 68, 1, _npStack[offstack],
                    Consti(pc, size)), Consti(pc, 0));

        if (pointer) {
            if (load) {
                DAGNode element = vregify(pc,
                        DAGNode.get(this, pc, op, 0,
                            DAGNode.get(this, pc, 11, 0, adr, offset), null),
                        true);
                element._value = 111L;
                popPNode(pc);
                popNPNode(pc);
                pushPNode(pc, element);
            } else {
                stackys[datastack] = vregify(pc, stackys[datastack], true);

                if (checkarraystore) {
                    stackys[datastack] = incUseCount(pc, stackys[datastack], 1);
                    adr = incUseCount(pc, adr, 1);
                    addToEndOfCodeList(new DAGNode(this, pc, 111, 5, adr,
                            stackys[datastack]));
                    DAGNode.flushvuln();
                }

                DAGNode target = DAGNode.get(this, pc, 11, 0,
                        getIndirPtr(pc, adr), offset);
                DAGNode value = stackys[datastack];

                if (!elide_write_barrier && !stackys[datastack].isConstNull()) {
                    value = DAGNode.get(this, pc, 114, 0, stackys[datastack], null);
                }

                addToEndOfCodeList(DAGNode.get(this, pc, op, 5, target, value));
                popPNode(pc);
                popPNode(pc);
                popNPNode(pc);
            }
        } else {
            DAGNode target = DAGNode.get(this, pc, 11, 0, adr, offset);

            if (load) {
                DAGNode intin2 = DAGNode.get(this, pc, op, datatype, target, null);
                intin2._value = 111L;
                popPNode(pc);
                popNPNode(pc);
                pushNPNode(pc, intin2);
            } else {
                addToEndOfCodeList(DAGNode.get(this, pc, op, 5, target,
                        stackys[datastack]));
                popPNode(pc);
                popNPNode(pc);
                popNPNode(pc);
            }
        }
    }

    public DAGNode extraLabel() {
        return findLabel(nextExtraLabel++);
    }

    public DAGNode findLabel(int pc) {
        Integer IPC = new Integer(pc);
        DAGNode ret;

        if (labelHash.containsKey(IPC)) {
            ret = (DAGNode) (labelHash.get(IPC));
        } else {
            ret = new DAGNode(this, pc, 63, 5, null, null);
            ret._value = pc;
            ret._users = new Vector<>();
            labelHash.put(IPC, ret);
        }

        return ret;
    }

    protected void spillLocals(int pc) {
        spillLocals(pc, true);
    }

    protected void spillLocals(int pc, boolean clob) {
        for (int i = 0; i < _pLocals.length; i++) {
            spillTemp(pc, _pLocals, i, 134, clob);
        }

        for (int i = 0; i < _npLocals.length; i++) {
            spillTemp(pc, _npLocals, i, 139, clob);
        }
    }

    /**
     * Spills the stack below the call arguments and stores the arguments
     * into the outgoing temporaries.
     */
    protected void writeTemps(int pc, int num_p_args, int num_np_args) {
        int p_i = _pStackDepth;
        int np_i = _npStackDepth;
        int p_temp = num_p_args;
        int np_temp = num_np_args;

        for (int i = (_npStackDepth + _pStackDepth) - 1; i >= 0; i--) {
            if (_pointerosity[i]) {
                p_i--;

                if ((_pStackDepth - num_p_args) > p_i) {
                    spillTemp(pc, _pStack, p_i, 132, true);
                } else {
                    p_temp--;

                    DAGNode node2 = new DAGNode(this, pc, 132, 0,
                            p_temp * 4);
                    addToEndOfCodeList(new DAGNode(this, pc, 16,
                            _pStack[p_i]._type, node2, _pStack[p_i]));
                }
            } else {
                np_i--;

                if (is64bit(np_i - 1)) {
                    // a 64-bit value uses two slots
                    np_i--;
                    i--;
                }

                if ((_npStackDepth - num_np_args) > np_i) {
                    spillTemp(pc, _npStack, np_i, 137, true);
                } else {
                    int opc = 20;

                    switch (_npStack[np_i]._type) {
                        case 2:
                            opc = 19;
                            np_temp--;

                            break;

                        case 3:
                            opc = 18;

                            break;

                        case 4:
                            opc = 21;
                            np_temp--;

                            break;

                        default:
                            break;
                    }

                    np_temp--;

                    DAGNode node2 = new DAGNode(this, pc, 137, 0, np_temp * 4);
                    addToEndOfCodeList(new DAGNode(this, pc, opc, _npStack[np_i]._type, node2, _npStack[np_i]));
                }
            }
        }
    }

    protected void spillTemps(int pc) {
        spillTemps(pc, true);
    }

    protected void spillTemps(int pc, boolean doClob) {
        int i, p_i = 0, np_i = 0;

        for (i = 0; i < (_npStackDepth + _pStackDepth); i++) {
            if (_pointerosity[i]) {
                spillTemp(pc, _pStack, p_i, 132, doClob);
                p_i++;
            } else {
                spillTemp(pc, _npStack, np_i, 137, doClob);

                if (is64bit(np_i)) {
                    np_i++;
                    i++;
                }

                np_i++;
            }
        }
    }

    protected void spillTemp(int pc, DAGNode[] anyStack, int n, int optype,
        boolean clobber) {
        pc--;

        DAGNode node1 = anyStack[n];

        if (node1 == null) {
            return;
        }

        int sub;
        int size;

        switch (node1._type) {
            case 0:
                sub = 16;
                size = 0;

                break;

            case 2:
                sub = 19;
                size = 2;

                break;

            case 3:
                sub = 18;
                size = 3;

                break;

            case 4:
                sub = 21;
                size = 5;

                break;

            default:
                sub = 20;
                size = 4;

                break;
        }

        DAGNode node2 = makeTempExpr(pc, size, node1._type, optype, anyStack, n, sub, clobber);

        // remember the constant that was spilled
        if ((44 <= node1._op) && (node1._op <= 47)) {
            node2._insn = node1;
        } else {
            node2._insn = null;
        }

        anyStack[n] = node2;
    }

    private DAGNode makeTempExpr(int pc, int loadop, int type,
        int optype, DAGNode[] anyStack, int n, int setop, boolean clobber) {
        int addrop = optype;
        int index = n;
        int offset = index;
        DAGNode addr;

        switch (optype) {
            case 132:
                return makePVregExpr(pc, anyStack[index]);

            case 133:
            case 138:
                throw new InternalError("makeTempExpr: don't feed me ARGS!");

            case 134:

                if (n < num_p_args) {
                    addrop = 133;
                } else {
                    index = n - num_p_args;
                }

                offset = index * 4;

                addr = new DAGNode(this, pc, addrop, 0, offset);

                break;

            case 137:
                return makeNPVregExpr(pc, anyStack[index]);

            case 139:

                if (n < num_np_args) {
                    addrop = 138;
                } else {
                    index = n - num_np_args;
                }

                offset = index * 4;

                addr = new DAGNode(this, pc, addrop, 0, offset);

                break;

            default:
                addr = new DAGNode(this, pc, addrop, 0, offset);

                break;
        }

        // already a load from that slot
        if ((anyStack[n]._op == loadop) && (anyStack[n]._left._op == addrop) &&
                (anyStack[n]._left._value == offset)) {
            return anyStack[n];
        }

        DAGNode node3 = DAGNode.get(this, pc, loadop, type, addr, null);
        node3._value = addrop;

        if (clobber) {
            clobber(pc, optype, n, null);
        }

        if (anyStack[n].isindiropcode() &&
                ((anyStack[n]._left._op == 64) || (anyStack[n]._left._op == 65))) {
            for (int i = 0; i < DAGNode.dictsize; i++) {
                if (DAGNode.dict[i] == node3) {
                    DAGNode.vregs[i] = anyStack[n];

                    break;
                }
            }
        }

        addToEndOfCodeList(new DAGNode(this, pc, setop, type, addr, anyStack[n]));

        return node3;
    }

    /**
     * reallocate a DAGNode array without losing its data
     *
     * @param stacky  the previous stack
     * @param needed  the desired length of the new stack
     *
     * @return the new grown stack
     */
    public DAGNode[] realloc(DAGNode[] stacky, int needed) {
        if (stacky == null) {
            return new DAGNode[needed];
        } else if (needed <= stacky.length) {
            return stacky;
        } else {
            DAGNode[] nustack = new DAGNode[needed];

            for (int i = 0; i < stacky.length; i++) {
                nustack[i] = stacky[i];
            }

            return nustack;
        }
    }

    public final void recordUsage(DAGNode label, DAGNode jump) {
        label._users.addElement(jump);
    }

    public final DAGNode Consti(int pc, int value) {
        return Consti(pc, value, false);
    }

    public final DAGNode Consti(int pc, int value, boolean unshared) {
        if (unshared) {
            return new DAGNode(this, pc, 46, 1, value);
        } else {
            // shared, cached node
            return DAGNode.get(pc, 46, 1, value);
        }
    }

    /**
     * Returns the shift count if n is a power of two, or -1 otherwise.
     */
    public static int powerOfTwo(long n) {
        long power = 1;
        int sum = 0;

        while (n > power) {
            sum++;
            power <<= 1;
        }

        if (n == power) {
            return sum;
        } else {
            return -1;
        }
    }

    private static boolean arrayBoundsChecking() {
        if ((VelviViaSystem.getProperty("jit.abc") != null) &&
                VelviViaSystem.getProperty("jit.abc").equals("false")) {
            return false;
        }

        return true;
    }

    /**
     * Reduces a descriptor to one character per argument, with 'L' for
     * object and '[' for array types.
     */
    static String parse(String args) {
        StringBuffer nuargs = new StringBuffer(args.length());

        for (int cs = 0; cs < args.length(); cs++) {
            switch (args.charAt(cs)) {
                case 'L':

                    while (args.charAt(cs) != ';') {
                        cs++;
                    }

                    nuargs.append('L');

                    break;

                case '[':

                    while (args.charAt(cs) == '[') {
                        cs++;
                    }

                    if (args.charAt(cs) == 'L') {
                        while (args.charAt(cs) != ';') {
                            cs++;
                        }
                    }

                    nuargs.append('[');

                    break;

                case 'B':
                case 'C':
                case 'D':
                case 'F':
                case 'I':
                case 'J':
                case 'S':
                case 'V':
                case 'Z':
                    nuargs.append(args.charAt(cs));

                    break;

                default:
                    break;
            }
        }

        return new String(nuargs);
    }

    static String getMethodArgs(Method method) {
        String arms = method.name;

        arms = arms.substring(arms.indexOf('(') + 1, arms.lastIndexOf(')'));

        String parsedarms;

        if (!Modifier.isStatic(method.access_flags)) {
            // the receiver comes first
            parsedarms = 'L' + parse(arms);
        } else {
            parsedarms = parse(arms);
        }

        return parsedarms;
    }

    public final void validateForest() {
        for (DAGNode look = _codeList.next; look.next != _codeList;
                look = look.next) {
            setuses(look);
        }

        for (DAGNode look = _codeList.next; look.next != _codeList;
                look = look.next) {
            checkuses(look);
        }
    }

    public final void setuses(DAGNode check) {
        if ((check.xuses++) == 0) {
            if (check._left != null) {
                setuses(check._left);
            }

            if (check._right != null) {
                setuses(check._right);
            }
        }
    }

    public final void checkuses(DAGNode check) {
        if (1 <= check.xuses) {
            check.xuses = (short) (-check.xuses);

            if (check.xuses != -check._usect) {
                check._usect = (short) (-check.xuses);
            }

            if (check._left != null) {
                checkuses(check._left);
            }

            if (check._right != null) {
                checkuses(check._right);
            }
        }
    }

    /**
     * Maps np locals to registers or frame slots by use count. Skipped for
     * methods with exception handlers and under JVMDI.
     */
    public final void renumberLocals(int ioffset, int foffset) {
        if (_exceptions.length > 0) {
            return;
        }

        if (jit_jvmdi) {
            return;
        }

        usecounts = new int[4 * _method.max_np_locals];
        indeces = new int[4 * _method.max_np_locals];
        map = new int[4 * _method.max_np_locals];

        for (DAGNode look = _codeList.next; look.next != _codeList;
                look = look.next) {
            accumulatecounts(look);
        }

        sortlocals();
        assignregs(nextireg, ioffset, nextfreg, foffset);

        for (DAGNode look = _codeList.next; look.next != _codeList;
                look = look.next) {
            replacelocalnps(look);
        }
    }

    private void accumulatecounts(DAGNode look) {
        int loopdepth = 0;
        int loopscale = 1;

        if (look.xuses == 0) {
            look.xuses = 1;

            switch (look._op) {
                case 2:
                case 19:
                    if (look._left._op == 139) {
                        usecounts[((int) look._left._value) + 3] += loopscale;
                    }

                    break;

                case 3:
                case 18:
                    if (look._left._op == 139) {
                        usecounts[((int) look._left._value) + 1] += loopscale;
                    }

                    break;

                case 4:
                case 20:
                    if (look._left._op == 139) {
                        usecounts[((int) look._left._value) + 0] += loopscale;
                    }

                    break;

                case 5:
                case 21:
                    if (look._left._op == 139) {
                        usecounts[((int) look._left._value) + 2] += loopscale;
                    }

                    break;

                case 53:
                case 55:
                case 56:
                case 57:
                case 58:
                case 59:
                case 60:
                case 61:
                case 62:
                case 102:
                case 103:
                    if (look._labels[0]._pc < look._pc) {
                        int scale = 1 << ((5 < --loopdepth) ? 20 : (loopdepth << 2));
                    }

                    break;

                case 63:
                    for (DAGNode other = _codeList.next; other.next != _codeList;
                            other = other.next) {
                        if (look._pc < other._pc) {
                            int scale = 1 << ((5 < ++loopdepth) ? 20 : (loopdepth << 2));
                        }
                    }

                    break;

                default:
                    break;
            }

            if (look._left != null) {
                accumulatecounts(look._left);
            }

            if (look._right != null) {
                accumulatecounts(look._right);
            }
        }
    }

    /**
     * Shell sort of the slot indices by ascending use count.
     */
    public final void sortlocals() {
        int cutoff = usecounts.length;
        int inc = 1;
        int i, j;

        for (i = 0; i < cutoff; i++) {
            indeces[i] = i;
        }

        while (inc < cutoff) {
            inc = (3 * inc) + 1;
        }

        for (inc /= 3; inc > 0; inc /= 3) {
            for (i = inc; i < cutoff; i++) {
                int temp = indeces[i];

                j = i - inc;

                while ((j >= 0) && (usecounts[temp] < usecounts[indeces[j]])) {
                    indeces[j + inc] = indeces[j];
                    j -= inc;
                }

                indeces[j + inc] = temp;
            }
        }
    }

    /**
     * Assigns registers from the top down to the most used locals; the rest
     * get frame slots.
     */
    private final void assignregs(int ireg, int ioffset, int freg,
        int foffset) {
        int ssmap = 0;

        for (int i = indeces.length - 1; i >= 0; i--) {
            if (usecounts[indeces[i]] != 0) {
                switch (indeces[i] & 3) {
                    case 0:

                        if ((usecounts[indeces[i]] >= 0) &&
                                ((ireg - ioffset) + 1) <= nextireg) {
                            map[indeces[i]] = (nextireg * 4) + 0;
                            nextireg--;
                        } else {
                            map[indeces[i]] = (ssmap + 2);
                            ssmap += 4;
                        }

                        break;

                    case 1:

                        if ((usecounts[indeces[i]] >= 0) &&
                                ((freg - foffset) + 1) <= nextfreg) {
                            map[indeces[i]] = (nextfreg * 4) + 3;
                            nextfreg--;
                        } else {
                            map[indeces[i]] = (ssmap + 2);
                            ssmap += 4;
                        }

                        break;

                    case 2:

                        if ((usecounts[indeces[i]] >= 0) &&
                                (((ireg - ioffset) + 2) <= nextireg)) {
                            map[indeces[i]] = ((nextireg - 1) * 4) + 0;
                            nextireg -= 2;
                        } else {
                            map[indeces[i]] = (ssmap + 2);
                            ssmap += 8;
                        }

                        break;

                    case 3:

                        if ((usecounts[indeces[i]] >= 0) &&
                                ((freg - foffset) + 1) <= nextfreg) {
                            map[indeces[i]] = (nextfreg * 4) + 3;
                            nextfreg--;
                        } else {
                            map[indeces[i]] = (ssmap + 2);
                            ssmap += 8;
                        }

                        break;

                    default:
                        break;
                }
            }
        }

        short NPlocs = (short) ((ssmap / 4) + num_np_args);

        if (NPlocs > _method.max_np_locals) {
            _method.max_np_locals = NPlocs;
        }

        // the np locals must also hold the return value
        int resos = 0;
        int cs = _method.name.lastIndexOf(')') + 1;

        switch (_method.name.charAt(cs)) {
            case 'F':
            case 'I':
            case 'B':
            case 'S':
            case 'C':
            case 'Z':
                resos = 1;

                break;

            case 'J':
            case 'D':
                resos = 2;

                break;

            case 'L':
            case '[':
                break;

            case 'V':
                resos = 0;

                break;

            default:
                throw new InternalError("Unknown return type in JITCompiler");
        }

        if ((_method.max_np_locals + num_np_args) < resos) {
            _method.max_np_locals = (short) (resos - num_np_args);
        }
    }

    private void replacelocalnps(DAGNode look) {
        if (look.xuses == 1) {
            look.xuses = 0;

            switch (look._op) {
                case 2:
                case 19:
                    if ((look._left._op == 139) && (look._left.xuses == 1)) {
                        rewrite(look._left, map[((int) look._left._value) + 3]);
                    }

                    break;

                case 3:
                case 18:
                    if ((look._left._op == 139) && (look._left.xuses == 1)) {
                        rewrite(look._left, map[((int) look._left._value) + 1]);
                    }

                    break;

                case 4:
                case 20:
                    if ((look._left._op == 139) && (look._left.xuses == 1)) {
                        rewrite(look._left, map[((int) look._left._value) + 0]);
                    }

                    break;

                case 5:
                case 21:
                    if ((look._left._op == 139) && (look._left.xuses == 1)) {
                        rewrite(look._left, map[((int) look._left._value) + 2]);
                    }

                    break;

                default:
                    break;
            }

            if (look._left != null) {
                replacelocalnps(look._left);
            }

            if (look._right != null) {
                replacelocalnps(look._right);
            }
        }
    }

    /**
     * Rewrites a local address node from its map entry: low bits 0 and 3
     * select an integer or float register, 2 a frame slot.
     */
    private static void rewrite(DAGNode look, int loc) {
        switch (loc & 3) {
            case 0:
                look._op = 141;
                look._value = loc >> 2;

                break;

            case 2:
                look._op = 139;
                look._value = loc & ~3;

                break;

            case 3:
                look._op = 142;
                look._value = loc >> 2;

                break;

            default:
                break;
        }
    }

    private boolean isTryBlockStart(int pc) {
        PercException[] exceptions = _exceptions;

        for (int i = 0; i < exceptions.length; i++) {
            if (exceptions[i].start_pc == pc) {
                return true;
            }
        }

        return false;
    }
}

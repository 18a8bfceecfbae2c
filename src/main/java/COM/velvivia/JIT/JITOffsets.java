/*
 * Collects fixed byte offsets and sizes that generated code uses to reach fields of runtime
 * structures: objects and arrays, method and class records, the MAF and PMAF areas, the TOC slots,
 * and stack padding. Because these are interface constants, they are compile-time values and are
 * inlined into any code that uses them. The size constants assume 4-byte ints and pointers.
 */
package COM.velvivia.JIT;

/**
 * A list of PercClass, PercMethod, table, and NP/P stack locations
 * used in an actual machine's implementation.
 *
 */

public interface JITOffsets {
    public final static int JIT_CSTACK_FRAME=16;

    public final static int OBJECTHEADERSIZE=0;
    /**
     * Negative offsets such as MTABLEOFFSET and ARRAYLENGTHOFFSET address words that lie before
     * the address held in the base register.
     */
    public final static int MTABLEOFFSET=-12;
    public final static int ARRAYHEADER=0;
    public final static int INDIRECTPTROFFSET=-4;

    public final static int ARRAYLENGTHOFFSET=-20;	
    public final static int FIELDCLASSOFFSET=0;
    public final static int METHODCLASSOFFSET=8;
    public final static int METHODJITOFFSET=16;
    public final static int CLASSCPOFFSET=68;
    public final static int CLASSSTATICDATAOFFSET=32;
    public final static int CLASSVTABLEOFFSET=28;
    public final static int CLASSCLASSOFFSET=12;
    public final static int CLASSSTATEOFFSET=42;

    public final static byte SIZEOFBYTE=1;
    public final static byte SIZEOFSHORT=2;
    public final static byte SIZEOFINT=4;
    public final static byte SIZEOFLONG=8;
    /**
     * Pointers are the same size as ints here, and OperandFactory gives registers and base-offset
     * operands SIZEOFINT.
     */
    public final static byte SIZEOFPTR=4;
    public final static byte SIZEOFFLOAT=4;
    public final static byte SIZEOFDOUBLE=8;

    public final static int JUSTONE=0;
    /**
     * These offsets step by 4 bytes. MAF_SIZE is 20 because the last slot, at MAF_DEADBEEF_OFFSET
     * 16, ends at 16 + 4.
     */
    public final static int MAF_PREV_NPAP_OFFSET=0;
    public final static int MAF_PREV_PAP_OFFSET=4;
    public final static int MAF_CTX_PTR_OFFSET=8;
    public final static int MAF_PC_OFFSET=12; 
    public final static int MAF_DEADBEEF_OFFSET=16;
    public final static int MAF_SIZE=20;
    public final static int MAF_NLOCAL_REG_BYTES=20;
    public final static int PPC_MAF_SIZE=24;
    public final static int arm_MAF_SIZE=24;
    public final static int LOCAL_REG_SAVE_AREA=24;

    /**
     * PMAF_SIZE is 12, covering three 4-byte slots at offsets 0, 4 and 8.
     */
    public final static int MAF_METHOD_OFFSET=0;     
    public final static int MAF_OSO_OFFSET=4;     
    public final static int MAF_CPOOL_OFFSET=8;
    public final static int PMAF_SIZE=12;

   public final static int P_STACK_PADDING=18;
   public final static int NP_STACK_PADDING=15;
   public final static int LEAF_PADDING=64;

   public final static int POINTER_STACK_POINTER_STACK=8;
   public final static int NON_POINTER_STACK_NON_POINTER_STACK=8;

   public final static int TOC_PS_OFFSET=16;
   public final static int TOC_NPS_OFFSET=4;
   public final static int TOC_DOUBLE_LOW_WORD=8;
   public final static int TOC_DOUBLE_HIGH_WORD=12;
   public final static int TOC_JITMAP_OFFSET=20;

   /**
    * 1<<11 is 2048.
    */
   public final static int ARRAYCOPY_SHORTCUT_SIZE=1<<11;

}

/*
 * Holds the numeric codes for the ARM JIT back end: opcodes as shorts, use-function bit masks,
 * 4-bit condition codes, runtime stub indices, register numbers and spill-slot ranges. The
 * armJITCompiler code uses them to build and rewrite armInstruction objects. It calls stubs
 * through the TABLE_OF_CONTENTS register, numbers spill slots from the firstNPSpillIndex and
 * firstPSpillIndex ranges, and marks conditional regions with START_CONDITION and END_CONDITION.
 * Values must stay unique within each group because code compares them with == and switch.
 */
package COM.velvivia.JIT.arm;

// Arm assembler mnemonics

class armConstants
{



  // machine-independent dataflow supports the following opcodes:

  public static final short COMMENT = (short)0;	// Symbolic arch assembler comment


  public static final short LISTHEAD = (short)1;
  /**
   * The getlabel method creates LABEL instructions on demand for a DAG node. optimize2 unlinks any
   * LABEL whose user list is empty.
   */
  public static final short LABEL = (short)2;
  public static final short LABELTABLE = (short)3;
  public static final short PUSHREGSTATE = (short)4;
  public static final short POPREGSTATE = (short)5;





  // machine-dependent constants go here

  public static final short ADC = (short)10;
  public static final short ADD = (short)11;
  public static final short AND = (short)12;
  /**
   * optimize2 deletes a B whose target is the next instruction. It also retargets any jump whose
   * label is immediately followed by a B, so it goes straight to that B's destination.
   */
  public static final short B = (short)13;
  public static final short BL = (short)14;
  public static final short BIC = (short)15;
  public static final short BKPT = (short)16;
  /**
   * The numbering jumps from 16 to 21 here, so codes 17–20 belong to no mnemonic in this group.
   */
  public static final short CLZ = (short)21;
  public static final short CMN = (short)22;
  public static final short CMP = (short)23;
  public static final short EOR = (short)24;
  public static final short LDC = (short)25;
  public static final short LDMIA = (short)26;
  public static final short LDM2 =  (short)27;
  public static final short LDM3 = (short)28;
  /**
   * addStubCall uses LDR with PC as destination to jump through the table of contents.
   */
  public static final short LDR = (short)29;
  public static final short LDRB = (short)30;
  public static final short LDRBT = (short)31;
  public static final short LDRH = (short)32;
  public static final short LDRSB = (short)33;
  public static final short LDRSH = (short)34;
  public static final short LDRT = (short)35;
  public static final short MCR = (short)36;
  public static final short MLA = (short)37;
  /**
   * copytofrom falls back to MOV for register-to-register copies. optimize2 removes a MOV only
   * when both operands are the same object, not merely equal values.
   */
  public static final short MOV = (short)38;
  public static final short MRC = (short)39;
  public static final short MRS = (short)40;
  public static final short MSR = (short)41;
  public static final short MUL = (short)42;
  public static final short MVN = (short)43;
  public static final short ORR = (short)44;
  public static final short RSB = (short)45;
  public static final short RSC = (short)46;
  public static final short SBC = (short)47;
  public static final short SMLAL = (short)48;
  public static final short SMULL = (short)49;
  public static final short STC = (short)50;
  public static final short STMIA = (short)51;
  public static final short STM2 = (short)52;
  public static final short STR = (short)53;
  public static final short STRB = (short)54;
  public static final short STRBT = (short)55;
  public static final short STRH = (short)56;
  public static final short STRT = (short)57;
  public static final short SUB = (short)58;
  public static final short SWI = (short)59;
  public static final short SWP = (short)60;
  public static final short SWPB = (short)61;
  public static final short TEQ = (short)62;
  public static final short TST = (short)63;
  public static final short UMLAL = (short)64;
  public static final short UMULL = (short)65;


  /**
   * optimize2 inverts the conditional branch in these pairs: BEQ/BNE, BGE/BLT and BGT/BLE. This
   * happens when the branch jumps over an unconditional B to the label right after it. Other
   * conditional branches are left unchanged by that rule.
   */
  public static final short BNE = (short)66;
  public static final short BEQ = (short)67;
  public static final short BLT = (short)68;
  public static final short BLE = (short)69;
  public static final short BGT = (short)70;
  public static final short BGE = (short)71;
  public static final short BLO = (short)72;
  public static final short BLS = (short)73;
  public static final short BHI = (short)74;
  public static final short BHS = (short)75;
  public static final short BLNE = (short)76;
  public static final short BLEQ = (short)77;
  public static final short ADDS = (short)78;
  public static final short SUBS = (short)79;
  public static final short ORRS = (short)80;
  public static final short RSBS = (short)81;
  public static final short LDRD = (short)82;
  public static final short STRD = (short)83;

  public static final short LDRW = (short)84;
  public static final short LDRBW = (short)85;
  public static final short STRW = (short)86;
  public static final short STRBW = (short)87;
  public static final short LDRHW = (short)88;
  public static final short LDRSHW = (short)89;
  public static final short LDRSBW = (short)90;
  public static final short STRHW = (short)91;
  public static final short LDRDW = (short)92;
  public static final short STRDW = (short)93;


  public static final short CMPCC = (short)94;
  public static final short MOVCC = (short)95;
  public static final short SUBCS = (short)96;
  public static final short ADDCS = (short)97;
  public static final short MOVS = (short)98;
  public static final short MOVNE = (short)99;
  public static final short BCC = (short)100;
  public static final short MOVGT = (short)101;
  public static final short SHLUMP = (short)102;
  public static final short SHMOVE = (short)103;
  public static final short BPL = (short)104;
  public static final short BMI = (short)105;

  public static final short CONSTANT = (short)106;

  public static final short MOVGE = (short)107;
  public static final short MOVLT = (short)108;
  public static final short ADDLT = (short)109;
  public static final short RSBMI = (short)110;
  public static final short STFS = (short)111;
  public static final short STFD = (short)112;
  public static final short MOVEQ = (short)113;
  /**
   * startConditionalInstructions emits START_CONDITION carrying the chosen condition code.
   * endConditionalInstructions emits END_CONDITION. Regions cannot nest, because starting throws
   * unless the current code is CC_AL.
   */
  public static final short START_CONDITION = (short)114;
  public static final short END_CONDITION = (short)115;
  /**
   * copytofrom stores a register into a spill slot with STR_AL and loads from a spill slot with
   * LDR_AL. It uses plain MOV for other copies.
   */
  public static final short LDR_AL = (short)116;
  public static final short STR_AL = (short)117;
  /**
   * MOV_AL takes a code of its own, 118, distinct from STR_AL at 117.
   */
  public static final short MOV_AL = (short)118;


  // Bit masks for arm Opcode UseFunc values
  public static final int DUOP = 2+2*2; //operand1 dest; operand 2 use
  /**
   * Worked bits: READS2 is 3, which is bits 0 and 1. DUOP is 6, which is bits 1 and 2. The two
   * masks therefore share bit 1.
   */
  public static final int READS2 = 1+2;   //2 reads: one of operands1,2, one of operands 3, 2
  /**
   * 2*1024+6 is 2054, which is bit 11 plus bits 1 and 2. TRIOP therefore contains every bit of
   * DUOP.
   */
  public static final int TRIOP = 2*1024+6; // trinary rt,r0,r1 

  /**
   * 1+8 is 9, which is bits 0 and 3.
   */
  public static final int STOREOP = 1+8; // add in store: only valid with ra, rb form


  /**
   * Condition codes.
   */
  public static final int CC_EQ =  0x0; // equal (Z == 1)
  /**
   * These are the 4-bit ARM condition field values from 0x0 to 0xe. armJITCompiler starts its
   * condition_code at CC_AL.
   */
  public static final int CC_NE =  0x1; // not equal (Z == 0)
  public static final int CC_CS =  0x2; // carry-set/higher or same (C == 1) unsigned
  /**
   * CC_HS shares 0x2 with CC_CS, and CC_LO shares 0x3 with CC_CC. A value alone cannot tell which
   * name was used.
   */
  public static final int CC_HS =  0x2; // higher-or-same (C == 1) unsigned
  public static final int CC_CC =  0x3; // carry-clear/lower  (C == 0) unsigned
  public static final int CC_LO =  0x3; // lower              (C == 0) unsigned
  public static final int CC_MI =  0x4; // minus/negative     (N == 1)
  public static final int CC_PL =  0x5; // plus/positive or 0 (N == 0)
  public static final int CC_VS =  0x6; // overflow           (V == 1)
  public static final int CC_VC =  0x7; // no overflow        (V == 0)
  public static final int CC_HI =  0x8; // higher             (C == 1 and Z == 0) unsigned
  public static final int CC_LS =  0x9; // lower or same      (C == 0 or Z == 1)  unsigned
  public static final int CC_GE =  0xa; // greater than or equal signed
  public static final int CC_LT =  0xb; // less than (N != V)                      signed
  public static final int CC_GT =  0xc; // greater than (Z != 0 and N = V)         signed
  public static final int CC_LE =  0xd; // less than or equal (Z == 1 or N != V)   signed
  /**
   * armJITCompiler also treats CC_AL as the "not inside a conditional region" marker.
   */
  public static final int CC_AL =  0xe; // always (unconditional)

  /**
   * Stub indices select table-of-contents entries. addStubCall loads the target from
   * TABLE_OF_CONTENTS at index*4+20 bytes, so enterMonitorStub (9) is read at offset 56. Indices
   * must therefore stay small and non-negative to land inside the table.
   */
  static final int enterMonitorStub       =  9;
  static final int exitMonitorStub        = 10;
  static final int newObjectStub          = 11;
  static final int newArrayStub           = 12;
  static final int multiANewArrayStub     = 13;
  static final int throwExceptionStub     = 14;
  static final int instanceOfStub         = 15;
  static final int newPrimitiveArrayStub  = 16;
  static final int interfaceMethodSearchStub = 17;
  static final int divByZeroStub          = 18;
  static final int classCastStub          = 19;
  static final int initClassStub          = 20;
  static final int arrayStoreStub         = 21;
  static final int arrayIndexOutOfBoundsStub = 22;
  static final int tendPtr                = 23;
  static final int preemptThreadStub      = 24;
  static final int moduloLong             = 25;
  static final int AIOOBNoIndexStub       = 26;
  static final int checkStackOverflow     = 27;
  static final int divideLong             = 28;
  /**
   * Index 29 is skipped between divideLong and checkStackOverflowRestoreThis.
   */
  static final int checkStackOverflowRestoreThis=30;
  static final int nakedNullExceptionStub = 31;

  static final int intToDouble = 32;
/** 1 long = double**/
  static final int longToDouble = 33;
/** double 1 long**/
  static final int doubleToLong = 34;
  static final int fmod = 35;
  static final int pow = 36;
  static final int sin = 37;
  static final int cos = 38;
  static final int exp = 39;
  static final int fpuEMUdouble = 40;

  static final int blockProfile = 41;
  static final int audit = 42;

  static final int memmove = 43;
  static final int indexOutOfBoundsStub          = 44;

  /**
   * These names follow the libgcc soft-float helper routines. The armJITCompiler code reports
   * "swfp" architectures when hardware floating point is off.
   */
  static final int __addsf3 = 45 ;
  static final int __mulsf3 = 46 ;
  static final int __subsf3 = 47 ;
  static final int __divsf3 = 48 ;

  static final int __adddf3 = 49 ;
  static final int __muldf3 = 50 ;
  static final int __subdf3 = 51 ;
  static final int __divdf3 = 52 ;

  static final int  __floatsisf      = 53; /*float   (int)*/
  static final int  __fixsfsi        = 54; /*int     (float)*/
  static final int  __floatdisf      = 55; /*float   (long)*/
  static final int  __fixsfdi        = 56; /* long    (float)*/
  static final int  __negsf2         = 57; /*float  (float)*/
  static final int  __eqsf2          = 58; /*int    (float,float)*/
  static final int  __gtsf2          = 59; /* int (float,float)*/
  static final int  __extendsfdf2       = 60; /*double      (float)  */
  static final int  __truncdfsf2        = 61; /*float       (double) */

  static final int fmodf=62;
  static final int __divsi3  = 63;
  static final int fabs      = 64;
  static final int __negdf2  = 65; //(double)
  static final int __fixdfsi = 66; //int,(double)
  static final int __floatsidf= 67; //(int)
  static final int __fixdfdi = 68; //(long),(double)
  static final int   __floatdidf= 69;
  static final int  __eqdf2= 70 ;/*int (double,double)*/
  static final int  __gtdf2 = 71;/*int (double,double)*/
  static final int jvmpiCompiledMethodExitHook = 72;
  static final int jvmpiCompiledPointerMethodExitHook = 73;
  static final int jvmpiCompiledMethodEnterHook = 74;

  /**
   * The NoTemps variants take 75–82 and mirror earlier stubs: newObject 11, newArray 12,
   * newPrimitiveArray 16, initClass 20, enterMonitor 9, exitMonitor 10, arrayStore 21 and
   * instanceOf 15.
   */
  static final int newObjectNoTempsStub          = 75;
  static final int newArrayNoTempsStub           = 76;
  static final int newPrimitiveArrayNoTempsStub  = 77;
  static final int initClassNoTempsStub          = 78;
  static final int enterMonitorNoTempsStub       = 79;
  static final int exitMonitorNoTempsStub        = 80;
  static final int arrayStoreNoTempsStub         = 81;
  static final int instanceOfNoTempsStub          = 82;

  static final int throwFieldErrorStub      = 83;
  static final int throwMethodErrorStub     = 84;



  // registers
  public static final int R0 = 0;
  /**
   * These are ARM's fixed numbers for pc (r15), lr (r14) and sp (r13). addStubCall sets LR from PC
   * before loading PC, forming a call.
   */
  public static final int PC = 15;
  public static final int LR = 14;
  public static final int CSPREG = 13;

  /**
   * TABLE_OF_CONTENTS is 11 and PAPDELREG is 3, which gives NPAPDELREG 2 and ZERO_REG 12.
   * initAllocator hands R0–R5 and ZERO_REG (12) to the allocator. It does not hand out 11.
   */
  public final static int TABLE_OF_CONTENTS=  R0 + 11;
  public final static int PAPDELREG =         R0 + 3;
  public final static int NPAPDELREG = PAPDELREG-1;
  public final static int ZERO_REG   = PAPDELREG+9;

  /**
   * PAPREG is 9 and NPAPREG is 10.
   */
  public final static int PAPREG = 9;	      	// register always containing PAP
  public final static int NPAPREG = PAPREG + 1;   	// register always containing NPAP 

  // register groups
  public static final int firstNPSpillIndex = 16;
  public static final int NPSpillLocs       = 200;
  public static final int firstPSpillIndex  = firstNPSpillIndex + NPSpillLocs;
  public static final int PSpillLocs        = 100;

  // Total number of registers for storing operands:
  public static final int NUM_INT_REGISTERS = 4;
  public static final int NUM_FP_REGISTERS  = 0;
  public static final int FIRSTLOCALIREG = 6;
  public static final int LASTLOCALIREG = 8;
  /**
   * 8+1-6 is 3, so registers 6, 7 and 8 hold locals. initAllocator merges register 8, and also 7
   * when two slots apply, with stack words at offsets 0 and 4. It works this out as slot = 8 -
   * nextireg.
   */
  public static final int MAXLOCALIREGS = LASTLOCALIREG+1-FIRSTLOCALIREG;

  public static final int nWildCardRegs = 8;
}

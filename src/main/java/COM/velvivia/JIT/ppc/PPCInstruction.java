/*
 * Models one PowerPC instruction in the JIT's instruction list and turns it into assembler text,
 * register-allocation data and a 4-byte big-endian word. The opcode indexes opcodeMap, whose
 * InsnFmt entry gives the mnemonic, the encoding format, a _dep bit mask of operand reads and
 * writes, and fixed encoding codes. The read and written operand sets, trashes and isSimpleMove
 * describe the instruction for register allocation, putOperands then replaces pseudo-registers,
 * and assemble accepts only real operands. branchTooFar rewrites out-of-range conditional
 * branches, and relocate fills in the address for LIS_STAR. D-form stores keep their register in
 * _op2 and their memory operand in _op1.
 */
package COM.velvivia.JIT.ppc;

import COM.velvivia.JIT.AllocationState;
import COM.velvivia.JIT.InsnFmt;
import COM.velvivia.JIT.Instruction;
import COM.velvivia.JIT.Operand;
import COM.velvivia.JIT.OperandFactory;
import COM.velvivia.JIT.OperandSet;
import COM.velvivia.JIT.StackOperand;
import COM.velvivia.PercClassLoader.StaticFieldRef;

import java.util.Vector;

/**
 * Adds a third operand to the base instruction. Every comparison against _opcode uses the int
 * constants below, so any opcode passed in as a short must be one with a table entry.
 */
class PPCInstruction extends Instruction
  {
  /**
   * Third operand, used by three-register, immediate and shift forms; for LIS_STAR it stays null
   * until relocate stores the relocated value in it.
   */
  Operand _op3;

  //--------------------------------------------------------------------------
  public PPCInstruction(short opcode)
    { // for plain opcodes
    // Leaves the operands to the base class; branchTooFar creates its LABEL pseudo-instruction
    // this way.
    super(opcode);
    }

  //--------------------------------------------------------------------------
  public PPCInstruction(String comment)
    {
    super(comment);
    }

  //--------------------------------------------------------------------------
  public PPCInstruction(short opcode, Operand op1)
    { // for single-operand insns
    // The operand count is set here directly, as in the two- and three-operand forms, rather than
    // by a base constructor.
    _opcode = opcode;
    _numOperands = 1;
    _op1 = op1;
    }
    
  //--------------------------------------------------------------------------
  public PPCInstruction(short opcode, Operand op1, Operand op2)
    {
    // Callers pass the register first for both loads and stores. For D-form stores (format
    // DMEMFORM with _dep 9: STB, STH, STW, STWU, STMW, STFS, STFD) the two are swapped so _op1
    // holds the memory operand. Indexed stores such as STWX are EAFORM, so they keep the caller's
    // order with the register in _op1.
    _opcode = opcode;
    _numOperands = 2;
    // stores keep the register in _op2 and the memory operand in _op1
    if (opcodeMap[opcode]._type == DMEMFORM && opcodeMap[opcode]._dep == 9)
      {
      _op2 = op1;
      _op1 = op2;
      }
    else
      {
      _op1 = op1;
      _op2 = op2;
      }
    }
    
  //--------------------------------------------------------------------------
  public PPCInstruction(short opcode, Operand op1, Operand op2, Operand op3)
    {
    // Operands are given in printed order, destination first; assemble rearranges them into fields
    // per format.
    _opcode = opcode;
    _numOperands = 3;
    _op1 = op1;
    _op2 = op2;
    _op3 = op3;
    }

  //--------------------------------------------------------------------------
  public PPCInstruction(short opcode, String comment)
    {
    // Attaches a comment to a real opcode with no operands; _numOperands is not set here.
    _opcode = opcode;
    _comment = comment;
    }

  //--------------------------------------------------------------------------
  //-- opcodes, used as indices into the opcode map
  //--------------------------------------------------------------------------
  private final static int
    COMMENT      = 0,
    LISTHEAD     = 1,
    LABEL        = 2,
    LABELTABLE   = 3,
    PUSHREGSTATE = 4,
    POPREGSTATE  = 5,
    INTERNALLABEL = 6,
    SPILL        = 7,
    RELOAD       = 8,
    ADD          = 10,
    ADDC         = 11,
    ADDE         = 12,
    ADDI         = 13,
    ADDIS        = 14,
    ADDZE        = 15,
    AND          = 16,
    ANDI         = 17,
    B            = 18,
    BCTR         = 19,
    BCTRL        = 20,
    BEQ          = 21,
    BGE          = 22,
    BGT          = 23,
    BL           = 24,
    BLE          = 25,
    BLR          = 26,
    BLT          = 27,
    BNE          = 28,
    CMP          = 29,
    CMPI         = 30,
    CMPL         = 31,
    CMPLI        = 32,
    EXTSB        = 33,
    EXTSH        = 34,
    FADD         = 35,
    FADDS        = 36,
    FCMPU        = 37,
    FCTIW        = 38,
    FDIV         = 39,
    FDIVS        = 40,
    FMR          = 41,
    FMUL         = 42,
    FMULS        = 43,
    FNEG         = 44,
    FRSP         = 45,
    FSUB         = 46,
    FSUBS        = 47,
    LBZ          = 48,
    LBZX         = 49,
    LFD          = 50,
    LFDX         = 51,
    LFS          = 52,
    LFSX         = 53,
    LHA          = 54,
    LHAX         = 55,
    LHZ          = 56,
    LHZX         = 57,
    LI           = 58,
    LIS          = 59,
    LMW          = 60,
    LWZ          = 61,
    LWZX         = 62,
    MFLR         = 63,
    MTCTR        = 64,
    MTLR         = 65,
    MULHWU       = 66,
    MULLW        = 67,
    NEG          = 68,
    OR           = 69,
    ORI          = 70,
    SLW          = 71,
    SRAW         = 72,
    SRW          = 73,
    STB          = 74,
    STBX         = 75,
    STFD         = 76,
    STFDX        = 77,
    STFS         = 78,
    STFSX        = 79,
    STH          = 80,
    STHX         = 81,
    STMW         = 82,
    STW          = 83,
    STWX         = 84,
    SUB          = 85,
    SUBC         = 86,
    SUBE         = 87,
    SUBF         = 88,
    SUBFC        = 89,
    SUBFE        = 90,
    SUBFIC       = 91,
    SUBFZE       = 92,
    XOR          = 93,
    XORI         = 94,
    XORIS        = 95,
    MR           = 97,
    NAND         = 98,
    NOR          = 99,
    ORC          = 100,
    LIS_STAR     = 101, // LIS of a relocatable address, high half
    ORI_STAR     = 102, // ORI of a relocatable address, low half
    STWU         = 103,
    SLWI         = 104,
    SRAWI        = 105,
    DIVW         = 106,
    OR_DOT       = 107, // or. same as or, except sets condition register 0
    ADDIC_DOT    = 109,
    MULLI        = 110,
    ANDIS        = 111,
    ORIS         = 112,
    SRWI         = 113,
    FABS         = 114,
    BEQL         = 116, // beql
    SHLUMP       = 117,
    F2D          = 118, // single-to-double conversion
    BNAN         = 119, // if operand is a nan, branch
    BNNAN        = 120, // if operand is not a nan, branch
    MULHW        = 121,
    RLWIMI       = 122,
    RLWINM       = 123,
    RLWNM        = 124,

  //--------------------------------------------------------------------------
  //-- instruction formats (InsnFmt._type)
  //--------------------------------------------------------------------------
    NORMFORM     = 11,
    XFORM        = 14,
    EAFORM       = 16,
    MDSHFORM     = 17,
    XLBRFORM     = 18,
    DCBFFORM     = 19,
    MAFORM       = 20,
    XLFORM       = 21,
    XLFORMSPR    = 23,
    BFORM        = 25,
    IFORM        = 26,
    DMEMFORM     = 27,
    DIMMFORM     = 28,
    MATHFORM     = 29,
    LISFORM      = 30,
    XORMFORM     = 31,

  //--------------------------------------------------------------------------
  //-- operand types (Operand._type)
  //--------------------------------------------------------------------------
    IREG         = 1,
    LABELREF     = 3,
    FPSTUB       = 6,
    ABSROMREF    = 8,
    DMEMREF      = 9,
    EAREF        = 10,
    TOC          = 11,
    STACKREF     = 26;

  /**
   * Format table indexed by opcode, sized 125 so that the highest opcode, 124, fits. Indices
   * without an entry (9, 96, 108, 115) stay null, so an opcode needs an entry before toString, the
   * dependency methods or assemble read its format. The format and operand-type constants share
   * the opcode declaration but are compared with InsnFmt._type and Operand._type rather than used
   * as indices.
   */
  public static final InsnFmt opcodeMap[];

  static
    {
    InsnFmt[] fmts = new InsnFmt[125];
    // COMMENT has format -1 and the other pseudo-instructions use 11 (NORMFORM), and assemble
    // emits no bytes for either. Their _dep values are 0 or 128, and no bit of 128 is tested by
    // the dependency methods, so these instructions read and write nothing.
    fmts[COMMENT]       = new InsnFmt("COMMENT", -1, 128, -1, -1, -1, -1);
    fmts[LISTHEAD]      = new InsnFmt("LISTHEAD", 11, 0, -1, 1, -1, -1);
    fmts[LABEL]         = new InsnFmt("LABEL", 11, 0, -1, 1, -1, -1);
    fmts[LABELTABLE]    = new InsnFmt("LABELTABLE", 11, 0, -1, -1, -1, -1);
    fmts[PUSHREGSTATE]  = new InsnFmt("PUSHREGSTATE", 11, 128, -1, -1, -1, -1);
    fmts[POPREGSTATE]   = new InsnFmt("POPREGSTATE", 11, 128, -1, -1, -1, -1);
    fmts[INTERNALLABEL] = new InsnFmt("INTERNALLABEL", 11, 0, -1, 1, -1, -1);
    fmts[SPILL]         = new InsnFmt("SPILL", 11, 128, -1, -1, -1, -1);
    fmts[RELOAD]        = new InsnFmt("RELOAD", 11, 128, -1, -1, -1, -1);
    // _dep 2054 is 0x806, so _op2 and _op3 are read and _op1 is written, the usual three-register
    // pattern. Of the other values, 6 reads _op2 and writes _op1, 4 only writes _op1, 3 reads _op1
    // and _op2, and 1 only reads _op1.
    fmts[ADD]           = new InsnFmt("ADD", 14, 2054, 266, 14, 0, 0);
    fmts[ADDC]          = new InsnFmt("ADDC", 14, 2054, 10, 12, 0, 0);
    fmts[ADDE]          = new InsnFmt("ADDE", 14, 2054, 138, 0, 0, 0);
    fmts[ADDI]          = new InsnFmt("ADDI", 28, 6, 14, 0, 0, 0);
    fmts[ADDIS]         = new InsnFmt("ADDIS", 28, 6, 15, 0, 0, 0);
    fmts[ADDZE]         = new InsnFmt("ADDZE", 14, 6, 202, 0, 0, 0);
    fmts[AND]           = new InsnFmt("AND", 31, 2054, 28, 28, 0, 0);
    fmts[ANDI]          = new InsnFmt("ANDI.", 28, 6, 28, 28, 0, 0);
    fmts[B]             = new InsnFmt("B", 26, 0, 0, 0, 0, 0);
    fmts[BCTR]          = new InsnFmt("BCTR", 18, 0, 528, 20, 0, 0);
    fmts[BCTRL]         = new InsnFmt("BCTRL", 18, 0, 528, 20, 0, 1);
    // Each branch entry carries the two values that assemble places at bits 21 and 16 of a
    // conditional branch, followed by a link value. BEQL differs from BEQ only in that last value,
    // 1.
    fmts[BEQ]           = new InsnFmt("BEQ", 25, 0, 12, 2, 0, 0);
    fmts[BGE]           = new InsnFmt("BGE", 25, 0, 4, 0, 0, 0);
    fmts[BGT]           = new InsnFmt("BGT", 25, 0, 12, 1, 0, 0);
    fmts[BL]            = new InsnFmt("BL", 26, 0, 0, 0, 0, 1);
    fmts[BLE]           = new InsnFmt("BLE", 25, 0, 4, 1, 0, 0);
    fmts[BLR]           = new InsnFmt("BLR", 18, 0, 16, 20, 0, 0);
    fmts[BLT]           = new InsnFmt("BLT", 25, 0, 12, 0, 0, 0);
    fmts[BNE]           = new InsnFmt("BNE", 25, 0, 4, 2, 0, 0);
    // The compare mnemonics include fixed leading fields, so toString appends only the two
    // operands after them.
    fmts[CMP]           = new InsnFmt("CMP 0,1,", 21, 3, 0, 0, 0, 0);
    fmts[CMPI]          = new InsnFmt("CMPI 0,1,", 29, 1, 11, 0, 0, 0);
    fmts[CMPL]          = new InsnFmt("CMPL 0,1,", 21, 3, 32, 0, 0, 0);
    fmts[CMPLI]         = new InsnFmt("CMPLI 0,1,", 29, 1, 10, 0, 0, 0);
    fmts[EXTSB]         = new InsnFmt("EXTSB", 31, 6, 954, 0, 0, 0);
    fmts[EXTSH]         = new InsnFmt("EXTSH", 31, 6, 922, 0, 0, 0);
    fmts[FADD]          = new InsnFmt("FADD", 20, 2054, 63, 21, 0, 0);
    fmts[FADDS]         = new InsnFmt("FADDS", 20, 2054, 59, 21, 0, 0);
    fmts[FCMPU]         = new InsnFmt("FCMPU", 19, 3, 63, 72, 0, 0);
    fmts[FCTIW]         = new InsnFmt("FCTIWZ", 20, 6, 63, 15, 0, 0);
    fmts[FDIV]          = new InsnFmt("FDIV", 20, 2054, 63, 18, 0, 0);
    fmts[FDIVS]         = new InsnFmt("FDIVS", 20, 2054, 59, 18, 0, 0);
    fmts[FMR]           = new InsnFmt("FMR", 20, 6, 63, 72, 0, 0);
    fmts[FMUL]          = new InsnFmt("FMUL", 20, 2054, 63, 25, 0, 0);
    fmts[FMULS]         = new InsnFmt("FMULS", 20, 2054, 59, 25, 0, 0);
    fmts[FNEG]          = new InsnFmt("FNEG", 20, 6, 63, 40, 0, 0);
    fmts[FRSP]          = new InsnFmt("FRSP", 20, 6, 63, 12, 0, 0);
    fmts[FSUB]          = new InsnFmt("FSUB", 20, 2054, 63, 20, 0, 0);
    fmts[FSUBS]         = new InsnFmt("FSUBS", 20, 2054, 59, 20, 0, 0);
    fmts[LBZ]           = new InsnFmt("LBZ", 27, 6, 34, 0, 0, 0);
    fmts[LBZX]          = new InsnFmt("LBZX", 16, 6, 87, 0, 0, 0);
    fmts[LFD]           = new InsnFmt("LFD", 27, 6, 50, 0, 0, 0);
    fmts[LFDX]          = new InsnFmt("LFDX", 16, 6, 599, 0, 0, 0);
    fmts[LFS]           = new InsnFmt("LFS", 27, 6, 48, 0, 0, 0);
    fmts[LFSX]          = new InsnFmt("LFSX", 16, 6, 535, 0, 0, 0);
    fmts[LHA]           = new InsnFmt("LHA", 27, 6, 42, 0, 0, 0);
    fmts[LHAX]          = new InsnFmt("LHAX", 16, 6, 343, 0, 0, 0);
    fmts[LHZ]           = new InsnFmt("LHZ", 27, 6, 40, 0, 0, 0);
    fmts[LHZX]          = new InsnFmt("LHZX", 16, 6, 279, 0, 0, 0);
    fmts[LI]            = new InsnFmt("LI", 28, 4, 14, 0, 0, 0);
    fmts[LIS]           = new InsnFmt("LIS", 28, 4, 15, 0, 0, 0);
    fmts[LMW]           = new InsnFmt("LMW", 27, 0, 46, 0, 0, 0);
    fmts[LWZ]           = new InsnFmt("LWZ", 27, 6, 32, 0, 0, 0);
    fmts[LWZX]          = new InsnFmt("LWZX", 16, 6, 23, 0, 0, 0);
    fmts[MFLR]          = new InsnFmt("MFLR", 23, 4, 8, 339, 0, 0);
    fmts[MTCTR]         = new InsnFmt("MTCTR", 23, 1, 9, 467, 0, 0);
    fmts[MTLR]          = new InsnFmt("MTLR", 23, 1, 8, 467, 0, 0);
    fmts[MULHWU]        = new InsnFmt("MULHWU", 14, 2054, 11, 467, 0, 0);
    fmts[MULLW]         = new InsnFmt("MULLW", 14, 2054, 235, 467, 0, 0);
    fmts[NEG]           = new InsnFmt("NEG", 14, 6, 104, 467, 0, 0);
    fmts[OR]            = new InsnFmt("OR", 31, 2054, 444, 467, 0, 0);
    fmts[ORI]           = new InsnFmt("ORI", 28, 6, 24, 467, 0, 0);
    fmts[SLW]           = new InsnFmt("SLW", 31, 2054, 24, 467, 0, 0);
    fmts[SRAW]          = new InsnFmt("SRAW", 31, 2054, 792, 467, 0, 0);
    fmts[SRW]           = new InsnFmt("SRW", 31, 2054, 536, 467, 0, 0);
    // Every D-form store has _dep 9. That is the pair the constructor, toString and both
    // dependency methods test before swapping the operand roles.
    fmts[STB]           = new InsnFmt("STB", 27, 9, 38, 0, 0, 0);
    // Indexed stores also use _dep 9 but are EAFORM, so the swap never applies to them. Bit 0x1
    // reads the register in _op1 and bit 0x8 writes the address in _op2.
    fmts[STBX]          = new InsnFmt("STBX", 16, 9, 215, 467, 0, 0);
    fmts[STFD]          = new InsnFmt("STFD", 27, 9, 54, 0, 0, 0);
    fmts[STFDX]         = new InsnFmt("STFDX", 16, 9, 727, 467, 0, 0);
    fmts[STFS]          = new InsnFmt("STFS", 27, 9, 52, 0, 0, 0);
    fmts[STFSX]         = new InsnFmt("STFSX", 16, 9, 663, 0, 0, 0);
    fmts[STH]           = new InsnFmt("STH", 27, 9, 44, 0, 0, 0);
    fmts[STHX]          = new InsnFmt("STHX", 16, 9, 407, 0, 0, 0);
    fmts[STMW]          = new InsnFmt("STMW", 27, 9, 47, 0, 0, 0);
    fmts[STW]           = new InsnFmt("STW", 27, 9, 36, 0, 0, 0);
    fmts[STWX]          = new InsnFmt("STWX", 16, 9, 151, 0, 0, 0);
    fmts[SUB]           = new InsnFmt("SUB", 14, 2054, 40, 0, 0, 0);
    fmts[SUBC]          = new InsnFmt("SUBC", 14, 2054, 8, 0, 0, 0);
    fmts[SUBE]          = new InsnFmt("SUBE", 14, 2054, 136, 0, 0, 0);
    fmts[SUBF]          = new InsnFmt("SUBF", 14, 2054, 40, 0, 0, 0);
    fmts[SUBFC]         = new InsnFmt("SUBFC", 14, 2054, 8, 0, 0, 0);
    fmts[SUBFE]         = new InsnFmt("SUBFE", 14, 2054, 136, 0, 0, 0);
    fmts[SUBFIC]        = new InsnFmt("SUBFIC", 28, 6, 8, 0, 0, 0);
    fmts[SUBFZE]        = new InsnFmt("SUBFZE", 14, 6, 200, 0, 0, 0);
    fmts[XOR]           = new InsnFmt("XOR", 31, 2054, 316, 0, 0, 0);
    fmts[XORI]          = new InsnFmt("XORI", 28, 6, 26, 0, 0, 0);
    fmts[XORIS]         = new InsnFmt("XORIS", 28, 6, 27, 0, 0, 0);
    // MR uses its own format, which encodes it as OR with the source register in both source
    // fields, so its entry carries the same extended code as OR.
    fmts[MR]            = new InsnFmt("MR", 30, 6, 31, 444, 0, 0);
    fmts[NAND]          = new InsnFmt("NAND", 31, 2054, 476, 0, 0, 0);
    fmts[NOR]           = new InsnFmt("NOR", 31, 2054, 124, 0, 0, 0);
    fmts[ORC]           = new InsnFmt("ORC", 31, 2054, 412, 0, 0, 0);
    // LIS_STAR and ORI_STAR reuse the LIS and ORI encodings. They take separate opcodes so that
    // toString and assemble can treat relocatable address halves apart from plain immediates.
    fmts[LIS_STAR]      = new InsnFmt("LIS", 28, 4, 15, 0, 0, 0);
    fmts[ORI_STAR]      = new InsnFmt("ORI", 28, 6, 24, 467, 0, 0);
    fmts[STWU]          = new InsnFmt("STWU", 27, 9, 37, 467, 0, 0);
    fmts[SLWI]          = new InsnFmt("SLWI", 17, 6, 21, 0, 31, 0);
    fmts[SRAWI]         = new InsnFmt("SRAWI", 31, 2054, 824, 0, 0, 0);
    fmts[DIVW]          = new InsnFmt("DIVW", 14, 2054, 491, 0, 0, 0);
    fmts[OR_DOT]        = new InsnFmt("OR.", 31, 2054, 444, 467, 0, 1);
    fmts[ADDIC_DOT]     = new InsnFmt("ADDIC.", 28, 6, 13, 0, 0, 0);
    fmts[MULLI]         = new InsnFmt("MULLI", 28, 6, 7, 0, 0, 0);
    fmts[ANDIS]         = new InsnFmt("ANDIS", 28, 6, 29, 0, 0, 0);
    fmts[ORIS]          = new InsnFmt("ORIS", 28, 6, 25, 0, 0, 0);
    fmts[SRWI]          = new InsnFmt("SRWI", 17, 6, 21, 0, 31, 0);
    fmts[FABS]          = new InsnFmt("FABS", 20, 6, 63, 264, 0, 0);
    fmts[BEQL]          = new InsnFmt("BEQL", 25, 0, 12, 2, 1, 0);
    fmts[SHLUMP]        = new InsnFmt("SHLUMP", 26, 0, 0, 0, 0, 0);
    fmts[F2D]           = new InsnFmt("F2D", 20, 6, 63, 72, 0, 0);
    fmts[BNAN]          = new InsnFmt("BNAN", 25, 0, 12, 3, 0, 0);
    fmts[BNNAN]         = new InsnFmt("BNNAN", 25, 0, 4, 3, 0, 0);
    fmts[MULHW]         = new InsnFmt("MULHW", 14, 2054, 75, 467, 0, 0);
    fmts[RLWIMI]        = new InsnFmt("RLWIMI", 17, 2054, 20, 0, 0, 0);
    fmts[RLWINM]        = new InsnFmt("RLWINM", 17, 2054, 21, 0, 0, 0);
    fmts[RLWNM]         = new InsnFmt("RLWNM", 17, 2054, 23, 0, 0, 0);
    opcodeMap = fmts;
    }

  /**
   * A single value shared by every instruction rather than one per instance; assemble resets it to
   * -1 whenever it starts at buffer offset 0.
   */
  static protected int _previousRelo = -1;

  //--------------------------------------------------------------------------
  @Override
  public final String	toString()
    {
    // Labels print at the start of the line as ".L" or ".l", then the id and a colon; every other
    // non-comment line begins with a tab.
    if (_opcode == LABEL)
      return new StringBuilder(".L").append(getLabelId()).append(':').toString();

    if (_opcode == INTERNALLABEL)
      return new StringBuilder(".l").append(getLabelId()).append(':').toString();

    if (_opcode == COMMENT)
      return _comment;

    // stores print their register operand first
    if (opcodeMap[_opcode]._type == DMEMFORM && opcodeMap[_opcode]._dep == 9)
      {
      // Reverses the stored order so that the register prints first again, followed by a comma and
      // the memory operand.
      return new StringBuilder("\t").append(opcodeMap[_opcode]._name.toLowerCase())
          .append(' ').append(_op2).append(',').append(_op1).toString();
      }

    // The remaining pseudo-instructions, all numbered below ADD (for example SPILL or LISTHEAD),
    // print their table name inside an assembler comment.
    if (_opcode < ADD)
      {
      return new StringBuilder("\t/*").append(opcodeMap[_opcode]._name).append("*/").toString();
      }

    StringBuffer buffer = new StringBuffer(20);
    // a tab, then the mnemonic in lower case
    buffer.append('\t');
    buffer.append(opcodeMap[_opcode]._name.toLowerCase());
    // _op1 follows a single space and each later operand follows a comma. So ADD with three
    // operands prints a tab, "add", a space, then the three operands joined by commas, each in its
    // own toString form.
    if (_op1 != null)
      {
      buffer.append(' ');
      buffer.append(_op1.toString());
      }
    // ORI_STAR prints R0 between its operands and marks its second operand with @l as the low half
    // of the address.
    if (_opcode == ORI_STAR)
      {
      buffer.append(new StringBuilder(",R0,").append(_op2).append("@l").toString());
      }
    else if (_op2 != null)
      {
      buffer.append(',');
      buffer.append(_op2.toString());
      }
    // LIS_STAR prints @h in place of a third operand, even after relocate has set _op3.
    if (_opcode == LIS_STAR)
      { // we've got a relocatable static
      buffer.append("@h"); // *always* the high part
      }
    else if (_op3 != null)
      {
      buffer.append(',');
      buffer.append(_op3.toString());
      }
    return buffer.toString();
    }

  //--------------------------------------------------------------------------
  public void trashes(PPCOperandFactory fac, Operand x)
    {
    // Marks as written every register the operand can stand for. Either integer wildcard means
    // registers 3 through 12, while any other wildcard is expanded by testing each entry of
    // fac.regs for membership. A concrete operand marks only the pseudo-register that fac pairs
    // with regs[x._val].
    if (x.isWildCard())
      {
      if (x == fac.ANYINTREG || x == fac.ANYPTRREG)
        {
        // The bound 13 is exclusive, so ten registers are marked: r3 up to r12.
        for (int r = 3; r < 13; r++)
          {
          writes(fac.regs[r]);
          }
        }
      else
        {
        for (int r = 0; r < fac.regs.length; r++)
          {
          if (fac.regs[r].memberOf(x))
            {
            writes(fac.regs[r]);
            }
          }
        }
      }
    else
      {
      writes(fac.getPseudo(fac.regs[x._val]));
      }
    }

  //--------------------------------------------------------------------------
  @Override
  public boolean	isSimpleMove()
    { // true if this is a register-register move
    // True only for MR or FMR whose two operands are both pseudo-registers, where _op1's legal set
    // shares nothing with ANYNPSPILLLOC and _op2's shares nothing with ANYPSPILLLOC. Both
    // intersections are compared with EMPTY by identity, so an empty intersection must come back
    // as the factory's EMPTY object.
    return ((_opcode == MR || _opcode == FMR) && _op1.isPseudoReg() && _op2.isPseudoReg() &&
	    _op1._legal.intersect(_op1._of.ANYNPSPILLLOC) == _op1._of.EMPTY &&
	    _op2._legal.intersect(_op2._of.ANYPSPILLLOC) == _op2._of.EMPTY);
    }

  //--------------------------------------------------------------------------
  @Override
  public boolean	isStackLoad()
    {
    // Loads keep their memory operand in _op2, so a stack load is an LWZ whose _op2 is a STACKREF.
    return (_opcode == LWZ && _op2._type == STACKREF);
    }

  //--------------------------------------------------------------------------
  @Override
  public boolean	isStackStore()
    {
    // The constructor swaps store operands, so for STW the stack slot sits in _op1.
    return (_opcode == STW && _op1._type == STACKREF);
    }

  //--------------------------------------------------------------------------
  @Override
  public boolean	isBranch()
    {
    // True for conditional (BFORM) and direct (IFORM) branches whose target operand's dest is a
    // LABEL pseudo-instruction. _op1.dest is read without a null check, so any such instruction
    // needs a target operand whose dest is set. Branches through CTR or LR are XLBRFORM and never
    // count.
    return (((opcodeMap[_opcode]._type == BFORM) || (opcodeMap[_opcode]._type == IFORM))
	    && ( _op1.dest._opcode == LABEL ));
    }

  //--------------------------------------------------------------------------
  //-- _dep bits: 0x1/0x2/0x800 read op1/op2/op3, 0x100/0x40/0x1000 read
  //-- them again, 0x4/0x8/0x400 write them, 0x200 also covers the register
  //-- of a twinned pseudo spill location
  //--------------------------------------------------------------------------
  @Override
  public final OperandSet getReadOperands()
    {
    // Any exception while collecting reads is printed along with this instruction's text, then
    // rethrown as a RuntimeException that holds only the message.
    try {
    int deps = opcodeMap[_opcode]._dep;
    // The set is built on the first call and cached in readSet; later calls return it as is.
    if (readSet != null) return readSet;

    // stores read their register operand and write the memory operand
    if (deps == 9 && opcodeMap[_opcode]._type == DMEMFORM)
      deps = 6;

    // For example, ADD's 0x806 sets 0x2 and 0x800, so _op2 and _op3 are read, and it sets 0x4, so
    // _op1 is passed with false further down. For STW the swapped value 6 reads the register in
    // _op2 and passes the memory operand in _op1 with false.
    OperandSet res = new OperandSet();
    // Each read operand is added through its own appendReads with true. If it is a pseudo spill
    // location that has a twin and the 0x200 bit is set, the twin's _reg is added too.
    if ((deps & 0x1) != 0)
      {
      _op1.appendReads(res, true);
      if (_op1.isPseudoSpill() && _op1.isATwin())
        {
        if ((deps & 0x200) != 0)
          _op1._reg.appendReads(res, true);
        }
      }
  
    if ((deps & 0x2) != 0)
      {
      _op2.appendReads(res, true);
      if (_op2.isPseudoSpill() && _op2.isATwin())
        {
        if ((deps & 0x200) != 0)
          _op2._reg.appendReads(res, true);
        }
      }
  
    if ((deps & 0x800) != 0)
      {
      _op3.appendReads(res, true);
      if (_op3.isPseudoSpill() && _op3.isATwin())
        {
        if ((deps & 0x200) != 0)
          _op3._reg.appendReads(res, true);
        }
      }

    // Bits 0x100, 0x40 and 0x1000 add the same operand a second time; no entry in this table sets
    // any of them.
    if ((deps & 0x100) != 0)
      _op1.appendReads(res, true);
    
    if ((deps & 0x40) != 0)
      _op2.appendReads(res, true);
    
    if ((deps & 0x1000) != 0)
      _op3.appendReads(res, true);
    
    // Written operands are also passed to appendReads, with false, so each destination adds to
    // this set whatever appendReads contributes for that flag.
    if ((deps & 0x4) != 0)
      _op1.appendReads(res, false);
    
    if ((deps & 0x8) != 0)
      _op2.appendReads(res, false);
    
    if ((deps & 0x400) != 0)
      _op3.appendReads(res, false);
  
    readSet = res;
    return res;
      
    } catch (Exception ee) {
    System.out.println(new StringBuilder("Caught exception get read operands from: ")
        .append(this).toString());
    ee.printStackTrace();
    throw new RuntimeException(ee.toString());
    }
    }

  //--------------------------------------------------------------------------
  @Override
  public void	putOperands(AllocationState astate, OperandSet xxoset)
    {
    // For each pseudo-register in the set, replaces it with the location that astate.cheapestloc
    // picks. A direct operand is swapped outright. A DMEMREF or EAREF that uses it as base or
    // index is cloned and the copy's registers are changed, so the object the instruction held
    // keeps its registers. All three operands are checked for each pseudo-register, so one that
    // appears in several operands is replaced in all of them.
    for (Operand xx : (Iterable<Operand>) xxoset)
      {
      // Operands in the set that are not pseudo-registers are skipped.
      if (!xx.isPseudoReg())
        continue;

      // cheapestloc is asked once for each pseudo-register, even one that appears in no operand.
      Operand y = astate.cheapestloc(xx);
      if (_op1 == xx)
        {
        _op1 = y;
        }
      else if (_op1 != null && (_op1._type == DMEMREF || _op1._type == EAREF) && 
      (_op1._reg == xx || _op1._indexReg == xx))
        {
        // Base and index are both tested on the copy, so an address that uses the pseudo-register
        // in both places is fully rewritten.
        Operand dmem = (Operand) _op1.clone();
        if (dmem._reg == xx)
          dmem._reg = y;
        if (dmem._indexReg == xx)
          dmem._indexReg = y;
        _op1 = dmem;
        }

      if (_op2 == xx)
        {
        _op2 = y;
        }
      else if (_op2 != null && (_op2._type == DMEMREF || _op2._type == EAREF) && 
      (_op2._reg == xx || _op2._indexReg == xx))
        {
        Operand dmem = (Operand) _op2.clone();
        if (dmem._reg == xx)
          dmem._reg = y;
        if (dmem._indexReg == xx)
          dmem._indexReg = y;
        _op2 = dmem;
        }
  
      if (_op3 == xx)
        {
        _op3 = y;
        }
      else if (_op3 != null && (_op3._type == DMEMREF || _op3._type == EAREF)
      && (_op3._reg == xx || _op3._indexReg == xx))
        {
        Operand dmem = (Operand) _op3.clone();
        if (dmem._reg == xx)
          dmem._reg = y;
        if (dmem._indexReg == xx)
          dmem._indexReg = y;
        _op3 = dmem;
        }
      }
    }

  //--------------------------------------------------------------------------
  @Override
  public OperandSet  getWrittenOperands()
    {
    // Mirrors getReadOperands using the write bits 0x4, 0x8 and 0x400 and appendWrites, caching
    // the result in writeSet on the first call, but without the exception wrapper. For STW the
    // swapped value 6 makes the memory operand in _op1 the write; for ADD, 0x806 writes only _op1.
    int deps = opcodeMap[_opcode]._dep;
    if (writeSet != null) return writeSet;

    // stores read their register operand and write the memory operand
    if (deps == 9 && opcodeMap[_opcode]._type == DMEMFORM)
      deps = 6;

    OperandSet res = new OperandSet();
    if ((deps & 0x4) != 0)
      {
      _op1.appendWrites(res, true);
      if (_op1.isPseudoSpill() && _op1.isATwin())
        {
        if ((deps & 0x200) != 0)
          _op1._reg.appendWrites(res, true);
        }
      }
  
    if ((deps & 0x8) != 0)
      {
      _op2.appendWrites(res, true);
      if (_op2.isPseudoSpill() && _op2.isATwin())
        {
        if ((deps & 0x200) != 0)
          _op2._reg.appendWrites(res, true);
        }
      }
  
    if ((deps & 0x400) != 0)
      {
      _op3.appendWrites(res, true);
      if (_op3.isPseudoSpill() && _op3.isATwin())
        {
        if ((deps & 0x200) != 0)
          _op3._reg.appendWrites(res, true);
        }
      }
  
    writeSet = res;
    return res;
    }

  //--------------------------------------------------------------------------
  // at this point, any displacement to a label operand is known
  //--------------------------------------------------------------------------
  @Override
  public int assemble(byte[] buffer, int iidx, Vector relos, int[] svols, boolean doing_addresses)
    {
    // Encodes one instruction at offset iidx and returns its length: 4 bytes, or 0 for
    // pseudo-instructions. A pseudo-register left in any operand raises InternalError, so every
    // operand must already be a real register, constant or memory reference. The switch builds the
    // 32-bit word field by field from operand values and the table's fixed codes, and the loop at
    // the end copies it out.
    int insn = 0, bytes = 4;
    if ((_op1 != null && _op1.isPseudoReg()) ||
        (_op2 != null && _op2.isPseudoReg()) ||
        (_op3 != null && _op3.isPseudoReg()))
      {
      throw new InternalError(new StringBuilder("assemble: pseudo-reg remains in ")
          .append(this).toString());
      }

    // Offset 0 begins an assembly pass, so the shared _previousRelo is reset there.
    if (iidx == 0)
      _previousRelo = -1;

    // Recorded even when nothing is written, so a pass with an empty buffer still lays out the
    // addresses that branch encodings and branchTooFar subtract.
    _machineAddress = iidx;
    switch (opcodeMap[_opcode]._type)
      {
      // -1 is COMMENT's format and 11 is the other pseudo-instructions'.
      case -2:
      case -1:
      case NORMFORM:
        // pseudo-instructions emit no bytes
        bytes = 0;
        break;
        
      // Indexed form under primary opcode 31: the register goes at bit 21, the memory operand's
      // base at 16 and its index at 11, with the table's extended code shifted left by one.
      // Indexed loads and indexed stores both land here, with the register in _op1.
      case EAFORM:
        insn = 0x7c000000 | (_op1._val << 21) | (_op2._reg._val << 16) |
          (_op2._indexReg._val << 11) | (opcodeMap[_opcode]._i1 << 1);
        break;
        
      // Without _op3 the field at bit 11 stays zero, as for the one-source ops NEG, ADDZE and
      // SUBFZE. _i4 is OR-ed into the lowest bit and is zero in every XFORM entry here.
      case XFORM:
        if (_op3 != null)
          {
          insn = 0x7c000000 | (_op1._val << 21) | (_op2._val << 16) | (_op3._val << 11) |
          opcodeMap[_opcode]._i4 | (opcodeMap[_opcode]._i1 << 1);
          }
        else
          {
          insn = 0x7c000000 | (_op1._val << 21) | (_op2._val << 16) |
          opcodeMap[_opcode]._i4 | (opcodeMap[_opcode]._i1 << 1);
          }
        break;

      // Branch to CTR or LR under the 0x4c000000 prefix: _i2 fills the bits from 21, _i1 supplies
      // the extended code, and _i4 supplies the lowest bit, which is 1 only for BCTRL.
      case XLBRFORM:
        insn = 0x4c000000 | (opcodeMap[_opcode]._i1 << 1) | (opcodeMap[_opcode]._i2 << 21) |
          opcodeMap[_opcode]._i4;
        break;
        
      // Register compare: _op1 goes at bit 16 and _op2 at bit 11, and the bits from 21 stay zero.
      case XLFORM:
        insn = 0x7c000000 | (_op1._val << 16) | (_op2._val << 11) | (opcodeMap[_opcode]._i1 << 1);
        break;
        
      // Move to or from a special register: the table's two codes go at bits 16 and 1 and the
      // general register at bit 21. The fields do not overlap, so adding them gives the same word
      // as OR.
      case XLFORMSPR:
        insn = 0x7c000000 + (opcodeMap[_opcode]._i1 << 16) + (opcodeMap[_opcode]._i2 << 1) + (_op1._val << 21);
        break;
        
      // D-form load or store: the primary code from _i1 goes at bit 26, the register at 21, the
      // base at 16, and a 16-bit offset in the low half, so an offset of -8 becomes 0xfff8. A
      // STACKREF supplies its base and offset through StackOperand instead of _reg and _val.
      // Registers are masked to 5 bits.
      case DMEMFORM:
        if (opcodeMap[_opcode]._dep == 9)
          { // store: register in _op2, memory in _op1
          if (_op2._type == IREG && (_op1._type == DMEMREF || _op1._type == STACKREF))
            {
            if (_op1._type == STACKREF)
              {
              StackOperand sop1 = (StackOperand) _op1;
              insn = (opcodeMap[_opcode]._i1 << 26) | (_op2._val & 31) << 21 |
              (sop1.getReg()._val & 31) << 16 | (sop1.getOffset() & 0xffff);
              }
            else
              {
              insn = (opcodeMap[_opcode]._i1 << 26) | ((_op2._val & 31) << 21) |
              ((_op1._reg._val & 31) << 16) | (_op1._val & 0xffff);
              }
            }
          else
            {
            System.err.println(new StringBuilder("op1 type: ").append(_op1._type)
                .append(" op2 type: ").append(_op2._type).toString());
            throw new InternalError(new StringBuilder("badly formed DMEM format insn ").
            append(this).toString());
            }
          }
        else
          {
          if (_op1._type == IREG && (_op2._type == DMEMREF || _op2._type == STACKREF))
            {
            if (_op2._type == STACKREF)
              {
              StackOperand sop2 = (StackOperand) _op2;
              insn = (opcodeMap[_opcode]._i1 << 26) | ((_op1._val & 31) << 21) |
              ((sop2.getReg()._val & 31) << 16) | (sop2.getOffset() & 0xffff);
              }
            else
              {
              insn = (opcodeMap[_opcode]._i1 << 26) | ((_op1._val & 31) << 21) |
              ((_op2._reg._val & 31) << 16) | (_op2._val & 0xffff);
              }
            }
          else
            {
            System.err.println(new StringBuilder("op1 type: ").append(_op1._type)
                .append(" op2 type: ").append(_op2._type).toString());
            throw new InternalError(new StringBuilder("badly formed DMEM format insn ").
            append(this).toString());
            }
          }
        break;

      // The destination must be a register in _op1. LI and LIS put _op1 at bit 21, leave bit 16
      // zero and take the immediate's low 16 bits. The logical immediates put their source _op2 at
      // bit 21 and the destination _op1 at 16, the reverse of the arithmetic forms.
      case DIMMFORM:
        if (_op1._type != IREG)
          throw new InternalError("badly formed DIMM format insn");

        switch (_opcode)
          {
          case LI:
            insn = (opcodeMap[_opcode]._i1 << 26) | (_op1._val << 21) | (_op2._val & 0xffff);
            break;

          case LIS:
            // An ABSROMREF immediate also queues a StaticFieldRef at this instruction's offset.
            // _size -1 gives width 16 and shift 0, -2 gives width 16 and shift 16, and any other
            // size gives width 32 and shift 0. The word is still built from the low 16 bits of
            // _val.
            if (_op2._type == ABSROMREF) 
              { // we've got an indirect static
              int rshift, rwidth;
              if (_op2._size == -1 ||
                  _op2._size == -2) {
                rwidth = 16;
                if (_op2._size == -2)
                  rshift = 16;
                else
                  rshift = 0; }
              else {
                rwidth = 32;
                rshift = 0; }
              relos.addElement(new StaticFieldRef(_op2._cpf, _op2._val, iidx, rwidth, rshift));
              }

            insn = (opcodeMap[_opcode]._i1 << 26) | (_op1._val << 21) | (_op2._val & 0xffff);
            break;

          case ANDI:  case XORI:
          case ANDIS: case XORIS: case ORIS:
            insn = (opcodeMap[_opcode]._i1 << 26) | (_op2._val << 21) | (_op1._val << 16) |
            (_op3._val & 0xffff);
            break;

          case ORI:
            // Same relocation rule as for LIS, applied to the third operand.
            if (_op3._type == ABSROMREF)
              { // we've got an indirect static
              int rshift, rwidth;
              if (_op3._size == -1 ||
                  _op3._size == -2) {
                rwidth = 16;
                if (_op3._size == -2)
                  rshift = 16;
                else
                  rshift = 0; }
              else {
                rwidth = 32;
                rshift = 0; }
              relos.addElement(new StaticFieldRef(_op3._cpf, _op3._val, iidx, rwidth, rshift));
              }

            insn = (opcodeMap[_opcode]._i1 << 26) | (_op2._val << 21) | (_op1._val << 16) |
            (_op3._val & 0xffff);
            break;

          // Puts _op1 at bit 21 and the low 16 bits of _op2 below it, leaving the field at bit 16
          // zero.
          case ORI_STAR:
            {
            byte rel = _op2._type;
            insn = (opcodeMap[_opcode]._i1 << 26) | (_op1._val << 21) | (_op2._val & 0xffff);
            }
            break;

          // Before relocation only the primary code and the register are set. Afterwards _op3's
          // value, which relocate has already cut to 21 bits, is OR-ed in.
          case LIS_STAR:
            // _op3 holds the relocated value once relocate() has run
            if (_op3 == null)
              insn = (opcodeMap[_opcode]._i1 << 26) | (_op1._val << 21);
            else
              insn = (opcodeMap[_opcode]._i1 << 26) | (_op1._val << 21) | (_op3._val & 0x1fffff);
            break;

          // ADDI, ADDIS, SUBFIC, ADDIC_DOT and MULLI land here. Each needs a register source in
          // _op2 and a TOC-typed immediate in _op3; any other combination is rejected.
          default:
            if (_op2._type == IREG && _op3._type == TOC)
              insn = (opcodeMap[_opcode]._i1 << 26) | (_op1._val << 21) | (_op2._val << 16) | (_op3._val & 0xffff);
            else
              throw new InternalError("badly formed DIMM format insn");
            break;
          }
        break;

      // Immediate compare (CMPI, CMPLI): the register goes at bit 16 and the low 16 bits of a
      // TOC-typed immediate fill the bottom half, while the remaining fields stay zero.
      case MATHFORM:
        if (_op1._type != IREG || _op2._type != TOC)
          throw new InternalError("badly formed DIMM format insn");
        insn = (opcodeMap[_opcode]._i1 << 26) | (_op1._val << 16) | (_op2._val & 0xffff);
        break;

      // MR: _op2 fills both the field at bit 21 and the one at bit 11, _op1 goes at 16, and _i2
      // supplies the extended code, which yields an OR of the source with itself.
      case LISFORM:
        insn = (opcodeMap[_opcode]._i1 << 26) | (_op2._val << 21) |
          (_op1._val << 16) | (_op2._val << 11) | (opcodeMap[_opcode]._i2 << 1);
        break;
        
      // Logical register ops such as AND, OR, XOR, SLW and SRAWI: the source _op2 goes at bit 21,
      // the destination _op1 at 16, and _op3, when present, at 11.
      case XORMFORM:
        if (_op3 != null)
          {
          insn = (0x7c000000 | (_op2._val << 21) | (_op1._val << 16) |
                  (_op3._val << 11) | opcodeMap[_opcode]._i4 |
                  (opcodeMap[_opcode]._i1 << 1));
          }
        else
          {
          insn = (0x7c000000 | (_op2._val << 21) | (_op1._val << 16) |
                  opcodeMap[_opcode]._i4 | (opcodeMap[_opcode]._i1 << 1));
          }
        break;
        
      case MDSHFORM:
        // this supposes op1 and 2 are reg and op3 is int
        switch (_opcode) {
          // SLWI by 3 puts 3 in the shift field and 31 - 3 = 28 as the mask end, leaving the mask
          // begin at 0.
          case SLWI:
            insn = (opcodeMap[_opcode]._i1 << 26) | (_op2._val << 21) | (_op1._val << 16) |
            (_op3._val << 11) | ((31 - _op3._val) << 1);
            break;
          // A shift by 5 puts 27 in the shift field and 5 as the mask begin. A shift by 0 puts 0
          // in the shift field, since (32 - 0) & 31 is 0.
          case SRWI:
            // use rotate left to perform right shift by setting left shift to
            // 32 - rshift (0 for a shift by 0) and mask begin to rshift and end to 31.
            insn = (opcodeMap[_opcode]._i1 << 26) | (_op2._val << 21) | (_op1._val << 16) |
            (((32 - _op3._val) & 31) << 11) | (_op3._val << 6) | 0x3E;
            break;
          // RLWIMI, RLWINM and RLWNM take _op3's value as a ready-made set of fields, placed from
          // bit 1 upward.
          default:
            insn = (opcodeMap[_opcode]._i1 << 26) | (_op2._val << 21) | (_op1._val << 16) |
            (_op3._val << 1);
            break;
          }
        break;
        
      // Conditional branches must target a label. The displacement is the target's address minus
      // this one: a target at 0x100 seen from 0x120 gives -32, stored as 0xffe0. The multiple-of-4
      // check is skipped when the buffer is empty, so a pass that only computes addresses does not
      // stop on it. branchTooFar is what keeps the displacement within the signed 16-bit range.
      case BFORM:
        switch (_op1._type)
          {
          case FPSTUB:
            throw new InternalError("trying to conditionally branch to a stub");
            
          case LABELREF:
            int disp = _op1.dest._machineAddress - _machineAddress;
            if (buffer.length != 0 && ((disp & 3) != 0))
              throw new InternalError(new StringBuilder("unaligned branch offset in ").
              append(this).toString());

            insn = 0x40000000 | (opcodeMap[_opcode]._i1 << 21) | (opcodeMap[_opcode]._i2 << 16) |
            opcodeMap[_opcode]._i3 | (0xffff & disp);
            break;

          default:
            throw new InternalError("invalid operand for BFORM insn");
          }
        break;
        
      // A label target gives a byte displacement masked to 0x03fffffc, so -8 becomes 0x03fffff8,
      // and _i4 supplies the link bit, which is set for BL. Without a label, _op1's low 8 bits go
      // at bit 18 and, if present, _op3's low 18 bits go beneath them.
      case IFORM:
        if (_op1._type == LABELREF)
          insn = 0x48000000 | ((_op1.dest._machineAddress - _machineAddress) & 0x03fffffc) | opcodeMap[_opcode]._i4;
        else if (_op3 == null)
          insn = 0x48000000 | ((0xff & _op1._val) << 18);
        else
          insn = 0x48000000 | ((0xff & _op1._val) << 18) | (_op3._val & 0x00003ffff);
        break;

      // Used by FCMPU: primary code 63 with the two float registers at bits 16 and 11, and every
      // other field zero.
      case DCBFFORM:
        insn = (opcodeMap[_opcode]._i1 << 26) | ((_op1._val & 0x0000001f) << 16) |
            ((_op2._val & 0x0000001f) << 11);
        break;

      // A-form float ops put the destination at bit 21. Add, subtract and divide put their sources
      // at 16 and 11, while multiply puts its second source at 6 instead. One-source ops fill only
      // the field at 11. Registers are masked to 5 bits.
      case MAFORM:
        switch (_opcode)
          {
          case FADD:  case FADDS:
          case FSUB:  case FSUBS:
          case FDIV:  case FDIVS:
            insn = (opcodeMap[_opcode]._i1 << 26) | ((_op1._val & 0x0000001f) << 21) |
              ((_op2._val & 0x0000001f) << 16) | ((_op3._val & 0x0000001f) << 11) | opcodeMap[_opcode]._i2 << 1;
            break;

          case FMUL:
          case FMULS:
            insn = (opcodeMap[_opcode]._i1 << 26) | ((_op1._val & 0x0000001f) << 21) |
              ((_op2._val & 0x0000001f) << 16) | ((_op3._val & 0x0000001f) << 6) | opcodeMap[_opcode]._i2 << 1;
            break;

          case F2D:
          case FABS:
          case FNEG:
          case FCTIW:
          case FRSP:
          case FMR:
            insn = (opcodeMap[_opcode]._i1 << 26) | ((_op1._val & 0x0000001f) << 21) |
            ((_op2._val & 0x0000001f) << 11) | opcodeMap[_opcode]._i2 << 1;
            break;

          default:
            System.out.println(this + " unsupported floating op");
            break;
          }
        break;

      default:
        System.out.println(new StringBuilder().append(this).append(" unsupported").toString());
      }

    // write the instruction word big-endian
    for (int c = 0; c < bytes; c++)
      {
      // Bytes past the buffer's end are skipped while iidx still advances, so an empty buffer
      // sizes instructions without writing. Each step takes the top byte and then shifts left by
      // 8, so 0x12345678 comes out as 12 34 56 78.
      if (iidx < buffer.length)
        buffer[iidx] = (byte) (insn >> 24);
      iidx++;
      insn <<= 8;
      }
    return bytes;
    }

  //--------------------------------------------------------------------------
  public final boolean	branchTooFar()
    {
    // Acts only on a conditional branch to a label whose address is already set; FPSTUB targets
    // and other formats are left alone. A distance within -32768..32767 changes nothing.
    // Otherwise, for example, BEQ at 0x1000 to 0x20000 (distance 126976) becomes BNE to a new
    // label, then B to the far target, then that label, and the method returns true because the
    // list has grown.
    if ((opcodeMap[_opcode]._type != BFORM) || (_op1._type == FPSTUB))
        return false;
    int dist = _op1.dest._machineAddress - _machineAddress;
    if ((dist < 32768) && (dist >= -32768))
      return false;

    // invert the condition and let it skip an unconditional branch to the far target
    int new_op;

    // The rewritten conditional only has to jump over one instruction. BEQL and opcode 115 take BL
    // as the far branch and every other case takes B; BEQL becomes BNE and opcode 115 becomes BEQ.
    switch (_opcode)
      {
    case BEQ:   _opcode = BNE;  new_op = B;     break;
    case BGE:   _opcode = BLT;  new_op = B;     break;
    case BGT:   _opcode = BLE;  new_op = B;     break;
    case BLE:   _opcode = BGT;  new_op = B;     break;
    case BLT:   _opcode = BGE;  new_op = B;     break;
    case BNE:   _opcode = BEQ;  new_op = B;     break;
    case 115:   _opcode = BEQ;  new_op = BL;    break;
    case BEQL:  _opcode = BNE;  new_op = BL;    break;
    case BNAN:  _opcode = BNNAN;new_op = B;     break;
    case BNNAN: _opcode = BNAN; new_op = B;     break;
    default:
      throw new InternalError(new StringBuilder("branchTooFar: can't invert ").
      append(this).toString());
      }

    // LABEL pseudo-instruction that the rewritten branch will target; it emits no bytes.
    PPCInstruction nop = new PPCInstruction((short) LABEL);
    // The clone is taken before _op1 is retargeted below, so the new far branch keeps the original
    // destination.
    Operand arg2 = (Operand) _op1.clone();
    PPCInstruction brl = new PPCInstruction(((short)new_op), arg2);

    // Order matters: brl goes after this instruction and the label goes after brl, giving the
    // sequence branch, far branch, label.
    brl.insertAfter(this);
    nop.insertAfter(brl);
    // Provisional addresses for the inserted pair: the far branch takes the next word and the
    // label the one after it. Instructions further on are not moved here.
    brl._machineAddress = _machineAddress + 4;
    nop._machineAddress = _machineAddress + 8;

    // This changes the target held by the _op1 object itself, not a copy.
    _op1.dest = nop;
    return true;
    }

  //--------------------------------------------------------------------------
  public boolean jumpsToLabel()
    {
    // True for the listed direct branches, conditional or not, including BL and opcode 115, but
    // only when the target operand is a LABELREF. BNAN, BNNAN and the register branches always
    // give false.
    switch (_opcode)
      {
      case B:
      case BEQ:
      case BGE:
      case BGT:
      case BL:
      case BLE:
      case BLT:
      case BNE:
      case 115:
      case BEQL:
        return _op1._type == LABELREF;
      default:
        return false;
      }
    }

  //--------------------------------------------------------------------------
  public boolean isRelocatable()
    {
    // True for a LIS_STAR awaiting its address, or for any instruction whose first operand is an
    // FPSTUB.
    return _opcode == LIS_STAR || (_op1 != null && _op1._type == FPSTUB);
    }

  //--------------------------------------------------------------------------
  public void relocate(OperandFactory factory, int value)
    {
    // Stores the value as a constant operand in _op3, cut to its low 21 bits, so 0xABCDEF becomes
    // 0x0BCDEF; the LIS_STAR case in assemble reads it.
    _op3 = factory.constant(value & 0x1fffff);
    }
  }

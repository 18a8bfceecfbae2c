package COM.velvivia.JIT.ppc;

class PPCConstants {

	public static final short COMMENT = 0, LISTHEAD = 1, LABEL = 2, LABELTABLE = 3, PUSHREGSTATE = 4, POPREGSTATE = 5, INTERNALLABEL = 6, 
	ADD = 10, ADDC = 11, ADDE = 12, ADDI = 13, ADDIS = 14, ADDZE = 15, AND = 16, ANDI_ = 17, B = 18, BCTR = 19, BCTRL = 20, BEQ = 21,
			BGE = 22, BGT = 23, BL = 24, BLE = 25, BLR = 26, BLT = 27, BNE = 28, CMP = 29, CMPI = 30, CMPL = 31, CMPLI = 32, EXTSB = 33, EXTSH = 34,
			FADD = 35, FADDS = 36, FCMPU = 37, FCTIWZ = 38, FDIV = 39, FDIVS = 40,
			FMR = 41, FMUL = 42, FMULS = 43, FNEG = 44, FRSP = 45, FSUB = 46, FSUBS = 47, LBZ = 48, LBZX = 49, LFD = 50, LFDX = 51, LFS = 52,
			LFSX = 53, LHA = 54, LHAX = 55, LHZ = 56, LHZX = 57, LI = 58, LIS = 59, LMW = 60, LWZ = 61, LWZX = 62, MFLR = 63, MTCTR = 64, MTLR = 65,
			MULHWU = 66, MULLW = 67, NEG = 68, OR = 69, ORI = 70, SLW = 71, SRAW = 72, SRW = 73, STB = 74, STBX = 75, STFD = 76, STFDX = 77, STFS = 78,
			STFSX = 79, STH = 80, STHX = 81, STMW = 82, STW = 83, STWX = 84, SUB = 85,
			SUBC = 86, SUBE = 87, SUBF = 88, SUBFC = 89, SUBFE = 90, SUBFIC = 91, SUBFZE = 92, XOR = 93, XORI = 94, XORIS = 95, BLA = 96,
			MR = 97, // register to register move.
			NAND = 98, NOR = 99, ORC = 100, // glue instructions for branch to stub
			LIS_STUB = 101, ORI_STUB = 102,

	STWU = 103, // store word with update.
			SLWI = 104, // shift left immediate: pseudo op compiles to rlwinm.
			SRAWI = 105, DIVW = 106, OR_ = 107, // record form
			AND_ = 108, ADDIC_ = 109, // record form
			MULLI = 110, ANDIS = 111, ORIS = 112, SRWI = 113, FABS = 114, BNEL = 115, // jump to subroutine by bne.
			BEQL = 116, //jump to subroutine by beq.
			SHLUMP = 117,
			F2D = 118, BNAN = 119, // used to check for NAN by comparing a value
			// to itself, since NAN is the only case where == returns false.
			BNNAN = 120, MULHW = 121, RLWIMI = 122,
			RLWINM = 123, RLWNM = 124;

	// binary op instruction
	public static final int DUOP = 6;

	// two reads.
	public static final int READS2 = 3;

	public static final int TRIOP = 2054;

	public static final int STOREOP = 9;

	////////////////////////physical register numbers

	public static final int R0 = 0, CSPREG = 1, R3 = 3, TABLE_OF_CONTENTS = 16,
			// holds zero; stored to clear pointer spill locations.
			ZERO_REG = 17,
			PAPDELREG = 4, NPAPDELREG = 5, R7 = 7, PAPREG = 14, NPAPREG = 15,
			FP0 = 32;


	////////////////////////spill 'n stack constants.
	public static final int NPSpillLocs = 500, PSpillLocs = 500;
	/**
	 * Non-pointer spill slots run from 64 up to 563, 500 slots; getSpillLocs refuses any run that
	 * would reach firstPSpillIndex.
	 */
	public static final int firstNPSpillIndex = 64;
	/**
	 * Pointer spill slots start right after the non-pointer ones, 64 + 500 = 564, and run to 1063,
	 * just below firstWildCard.
	 */
	public static final int firstPSpillIndex = 564;

	/**
	 * Only the scratch integer count is used by initAllocator, which loads r0 plus r3..r12 as its
	 * free integer registers.
	 */
	public static final int NUM_INT_REGISTERS = 11, NUM_FP_REGISTERS = 5;

	/**
	 * Local integer registers are r18..r31, 14 in all; local FP registers are f14..f31, 18 in all.
	 * Both are handed out downwards from the top.
	 */
	public static final int FIRSTLOCALIREG = 18,
			LASTLOCALIREG = 31,
			MAXLOCALIREGS = 14, FIRSTLOCALFREG = 14, LASTLOCALFREG = 31,
			MAXLOCALFREGS = 18;

	/**
	 * Placed at 564 + 500 = 1064, so the wild card numbers never collide with a spill slot;
	 * getSpillLocs uses this as the end of the pointer range.
	 */
	public static final int	firstWildCard = 1064,
							nWildCardRegs = 8;

	/**
	 * Negative values, so they cannot be mistaken for a register number or a non-negative operand
	 * value.
	 */
	static final byte HIGH16 = -1, LOW16 = -2;

	////////////////////////stub numbers
	static final int enterMonitorStub = 9, exitMonitorStub = 10, newObjectStub = 11, newArrayStub = 12,
			multiANewArrayStub = 13, throwExceptionStub = 14, instanceOfStub = 15, newPrimitiveArrayStub = 16,
			interfaceMethodSearchStub = 17, divByZeroStub = 18, classCastStub = 19, initClassStub = 20,
			arrayStoreStub = 21, arrayIndexOutOfBoundsStub = 22, tendPtr = 23, preemptThreadStub = 24,
			moduloLong = 25, AIOOBNoIndexStub = 26, checkStackOverflow = 27, divideLong = 28, fpuEMUfloat = 29,
			checkStackOverflowRestoreThis = 30, nakedNullExceptionStub = 31, intToDouble = 32, longToDouble = 33,
			doubleToLong = 34, fmod = 35, pow = 36, sin = 37, cos = 38, exp = 39, fpuEMUdouble = 40,
			blockProfile = 41, audit = 42, memmove = 43, indexOutOfBoundsStub = 44,
			jvmpiCompiledMethodExitHook = 72, jvmpiCompiledPointerMethodExitHook = 73,
			jvmpiCompiledMethodEnterHook = 74, newObjectNoTempsStub = 75, newArrayNoTempsStub = 76,
			newPrimitiveArrayNoTempsStub = 77, initClassNoTempsStub = 78, enterMonitorNoTempsStub = 79,
			exitMonitorNoTempsStub = 80, arrayStoreNoTempsStub = 81, instanceOfNoTempsStub = 82,
			throwFieldErrorStub = 83, throwMethodErrorStub = 84;
}

/*
 * Lays out one block of JIT-compiled machine code in a memory region, patching every relocation
 * site first. The code bytes carry a backward chain of fixup words, and each one names a slot in
 * the static externs table that setExterns builds. staticRefs lists further sites that point at
 * fields, methods or strings. addToRegion walks both lists, records a PVMAddr per site in a vector
 * parallel to the bytes, clears the encoded bits, then emits bytes and addresses together.
 * setExterns must run before addToRegion meets a fixup, and addToRegion rewrites code in place, so
 * each instance is serialized once.
 */
package COM.velvivia.Romizer;

import COM.velvivia.PercClassLoader.StaticFieldRef;
import COM.velvivia.util.Assertion;

import java.util.Vector;

/** An aggregate object class that contains a byte array of jit'ted code and 
    a vector of StaticFieldRef objects.  The StaticFieldRef objects describe 
    the relocatable data within the byte array.  The code is serialized to 
    a memory region with its fixups resolved. */

class PVMJITCode 
{
    /**
     * Indexed by the 8-bit symbol number encoded in a fixup. It stays null until setExterns runs,
     * and holds an empty array when no JIT code is expected.
     */
    public static PVMExtern externs[]; // table of external symbols referenced by jit code
    /**
     * When the target OS name matches, the native stub labels below gain a leading dot, and lis
     * fixups pass true as the second PVMExtern argument.
     */
    public static final boolean isXCOFF = Romizer.os_name.equals("los178");
    public static PVMExtern nativeMethodStubP = new PVMExtern(isXCOFF?".nativeMethodStubP":"nativeMethodStubP",false);
    public static PVMExtern nativeMethodStubNP1 = new PVMExtern(isXCOFF?".nativeMethodStubNP1":"nativeMethodStubNP1", false);
    public static PVMExtern nativeMethodStubNP2 = new PVMExtern(isXCOFF?".nativeMethodStubNP2":"nativeMethodStubNP2", false);

    /** Placeholder for post-processing PVMAddr address */
    private PVMAddr addr; 
    /** Code for this method */
    public byte code[];
    /** Vector of StaticFieldRef objects, used for relocation 
        of the code. */
    public Vector staticRefs;

    /**
     * When set, addToRegion writes a four-word header before the code, and the header's last word
     * points at this code's own address.
     */
    public boolean add_header = false;

    /**
     * staticRefs must hold StaticFieldRef objects whose pc values are byte offsets into code.
     */
    public PVMJITCode(byte code[], Vector staticRefs)
    {
        this.code = code;
        this.staticRefs = staticRefs;
        // Region and address stay unset until addToRegion places the code, so anything that takes
        // getPVMAddr earlier is resolved only afterwards.
        addr = new PVMAddr("jit code");
    }

    /** Serialize this code to the given region, resolving its fixups. */
    public void addToRegion(MemRegion region) {
        if ( add_header ) {
            // Hash code from the shared counter with the top bit and three more high flag bits
            // forced on; for example, a counter value of 5 gives 0x9C000005.
            int arraylet_hashcode = (PVMGlobals.getNextHashcode() | 
                0x10000000 | 0x08000000 | 0x04000000 | 
                0x80000000);
            region.addWord(arraylet_hashcode, "hash_code");
            region.addWord(0, "vtable_class_sig");
            region.addWord(1, "scan_ptr");
            // This is the same addr object that gets its address at the first code byte further
            // down, after the optional begin marker.
            region.addAddr(getPVMAddr(), "indirect_ptr");
        }

        // One slot per code byte, all null after setSize. A non-null slot marks the first byte of
        // a four-byte word to be emitted as an address.
        Vector addrs = new Vector();
        addrs.setSize(code.length);

        // The last word holds the distance back to the last fixup; each
        // fixup in turn holds the distance back to the previous one.
        int pc = code.length - 4, data;
        // A chain word with the top bit set reads as negative and is rejected before the code is
        // changed.
        if ((data = getWord(pc)) < 0)
            throw new Assertion("Entry not available");
        // After this, a repeat call reads zero here and finds no fixups. The word itself is never
        // emitted, since output stops four bytes before the end.
        setWord(pc,  0); // clear end marker

        // Loop thru the jitcode finding fixups, replacing them with (prolly)
        // non-zero values and keeping track of the fixups.
        if (Romizer.config.target_name.equals("ppc")){
            // Trace: if the last word holds 8 at offset 12, the loop visits offset 4. If that
            // word's low 18 bits hold 4, it visits offset 0, and a zero distance there ends the
            // walk.
            while ((data & 0x0003ffff) != 0) {
                pc -= data & 0x0003ffff;
                data = getWord(pc);
                // The top six bits are the primary opcode. Words with the top bit set shift to a
                // negative value and fall to the default case.
                switch (data >> 26) {
                    case 15 : // lis
                        // For lis, the symbol number is the low byte of the following word. Both
                        // words get a 16-bit fixup, the one at pc with bit_offset 0 and the next
                        // with bit_offset 16.
                        int loadData = getWord(pc+4);
                        int index = loadData & 0xff;
                        // Fresh PVMExterns are used instead of the shared table entry, so setting
                        // bit_length and bit_offset on each half leaves the table untouched for
                        // other fixups.
                        PVMExtern high = new PVMExtern(externs[index].getLabel(), isXCOFF);
                        high.bit_length = 16;
                        high.bit_offset = 0;
                        addrs.setElementAt(high, pc);              
                        PVMExtern low = new PVMExtern(externs[index].getLabel(), isXCOFF);
                        low.bit_length = 16;
                        low.bit_offset = 16;
                        addrs.setElementAt(low, pc+4);              
                        // Keeps the top 11 bits (opcode and target register field) and zeroes the
                        // rest, including the chain distance.
                        setWord(pc, data & 0xffe00000);
                        // Drops the symbol number from the second word and keeps its upper 24
                        // bits.
                        setWord(pc+4, loadData & 0xffffff00);
                        break;
                    case 18 : // bl
                        // The symbol number sits in bits 18 to 25, just above the 18-bit chain
                        // distance. For example, 0x482C0004 has opcode 18, symbol 11 and distance
                        // 4.
                        PVMExtern extern = externs[(data >> 18) & 0xff];
                        // The shared table entry itself goes in the slot, with no per-site bit
                        // settings.
                        addrs.setElementAt(extern, pc);              
                        // Keeps only the six opcode bits and sets bit 0, the PowerPC link bit,
                        // which clears the symbol number and the distance.
                        setWord(pc, (data & 0xfc000000) | 0x00000001);
                        break;
                    default : // Can't happen.
                        throw new InternalError("JIT code contained bad fixup instruction");
                }
            }
        } else {
            // Other targets use one layout for every fixup word, with no opcode check: symbol
            // number in bits 18 to 25 and chain distance in bits 0 to 17.
            while ((data & 0x0003ffff) != 0) {
                pc -= data & 0x0003ffff;
                data = getWord(pc);
                PVMExtern extern = externs[((data >> 18) & 0xff)];
                addrs.setElementAt(extern, pc);              
                // Only the top six bits survive, and they become the base value emitted with the
                // address.
                setWord(pc, (data & 0xfc000000));
            }
        }

        // Now loop through the vector of StaticFieldRef objects, convert them
        // into an address, and save the resulting address at the position of
        // the field that it referenced into the addrs vector
        int addr_cntr = staticRefs.size();
        // Walks the list from the end, so when two refs share a pc, the one earlier in the vector
        // is written last and wins. Refs also replace any extern fixup at the same offset, because
        // this loop runs after the chain walk.
        for(int i= addr_cntr - 1;i>=0;i--)
        {
            StaticFieldRef sref = (StaticFieldRef)staticRefs.elementAt(i);
            PVMAddr staddr = null;

            Object perc_entry = sref.cpf;

            // Both tables are looked up with the same key. A field match takes precedence over a
            // method match, and the string case applies only when neither matches.
            PVMField staticfield = (PVMField 
                )PVMClass._field_hash_table.get(perc_entry);
            PVMMethod method = (PVMMethod
                )PVMGlobals._methodToPVMMethod.get(perc_entry);

            if (staticfield != null)
                staddr = staticfield.data_addr;
            else if (method != null)
                staddr = method.getPVMAddr();
            else if (perc_entry instanceof String) {
                staddr = PVMString.makeString((String)perc_entry).getPVMAddr();
                // A negative-offset string ref is wrapped with offset -4 over a full 32 bits. The
                // ref's own offset and width are then reset, so the wrap below does not apply a
                // second time.
                if (sref.needs_neg_offset) {
                    staddr = new PVMStaticRefAddr(staddr,(short) -4,(byte) 32,(byte) 0);
                    sref.bit_length = 32;
                    sref.offset = 0;
                }
            }
            // A plain address is kept only for a full-width word at offset zero; otherwise the
            // wrapper carries offset, bit width and bit position. For example, a ref with
            // bit_length 16 and offset 0 is still wrapped.
            if (sref.offset != 0 || sref.bit_length < 32)
                staddr = new PVMStaticRefAddr(staddr, sref.offset,
                    sref.bit_length, sref.bit_offset);

            // sref.pc must be below code.length, or setElementAt throws.
            addrs.setElementAt(staddr, sref.pc);
        }

        if (Romizer.config.mem_dump) 
            region.addWord(0, "--begin jit code--");

        // the address references are correct now, so output this object
        addr.setRegion(region);
        // Set here, after the header and the begin marker, so getPVMAddr names the first code
        // byte.
        addr.setAddr(region.getNextAddr());
        // Stops before the last word, which only held the start of the chain.
        for (int i = 0; i < code.length - 4; i++) {
            // As an overlay of the memory, use the addrs vector to code PVMAddr
            // fixes.
            PVMAddr staddr = (PVMAddr) addrs.elementAt(i);
            // An address slot consumes the whole word: the current bytes, with fixup fields
            // already cleared, are passed as the base value, and i skips the next three bytes. Any
            // slot set within those three bytes is never read.
            if (staddr != null) {
                region.addAddr(staddr, null, getWord(i));
                i += 3;
            } else
                region.addByte(code[i], null);
        }
        // Pads the region, since the emitted byte count is code.length minus four and need not be
        // aligned.
        region.align();

        if (Romizer.config.mem_dump) 
            region.addWord(0, "--end jit code--");
    }

    /**
     * Returns the same object for the life of this instance; its address is valid only after
     * addToRegion.
     */
    public PVMAddr getPVMAddr() { return addr; }

    /**
    * Builds the table of external symbols referenced by jit code
    * for the target architecture.
    */
    static void setExterns() {
        // The table is filled only when a compiler name is set and either exclude_pxl is off or
        // compile or include_jit is on. Otherwise an empty array is installed, and any fixup index
        // falls outside it.
        if (Romizer.config.compiler_name != null && (!Romizer.config.exclude_pxl || Romizer.config.compile || Romizer.config.include_jit))
        {
            if (Romizer.config.target_name.equals("ppc"))
            {
                // Slot numbers must match the symbol numbers the JIT encodes, and unfilled slots
                // such as 0 and 8 stay null. Every table has 85 slots, so a symbol number above 84
                // overflows it.
                PVMExtern externs[] = new PVMExtern[85];
                externs[1] = new PVMExtern("_psp",false);
                externs[2] = new PVMExtern("_npsp",false);
                externs[3] = new PVMExtern("_pfp",false);
                externs[4] = new PVMExtern("_npfp",false);
                externs[5] = new PVMExtern("_pap",false);
                externs[6] = new PVMExtern("_npap",false);
                externs[7] = new PVMExtern("_toc",false);
                externs[9] = new PVMExtern("enterMonitorStub",true);
                externs[10] = new PVMExtern("exitMonitorStub",true);
                externs[11] = new PVMExtern("newObjectStub",true);
                externs[12] = new PVMExtern("newArrayStub",true);
                externs[13] = new PVMExtern("multiANewArrayStub",true);
                externs[14] = new PVMExtern("throwExceptionStub",true);
                externs[15] = new PVMExtern("instanceOfStub",true);
                externs[16] = new PVMExtern("newPrimitiveArrayStub",true);
                externs[17] = new PVMExtern("interfaceMethodSearchStub",true);
                externs[18] = new PVMExtern("divByZeroStub",true);
                externs[19] = new PVMExtern("classCastStub",true);
                externs[20] = new PVMExtern("initClassStub",true);
                externs[21] = new PVMExtern("arrayStoreStub",true);
                externs[22] = new PVMExtern("arrayIndexOutOfBoundsStub",true);
                externs[23] = new PVMExtern("tendPtr",true);
                externs[24] = new PVMExtern("preemptThreadStub0",true);
                // PowerPC adds 64-bit modulo and divide helpers at 25 and 28 and emulation entries
                // at 29 and 40. It names slot 26 without the Stub suffix used on the other
                // targets.
                externs[25] = new PVMExtern("__moddi3",true);
                externs[26] = new PVMExtern("AIOOBNoIndex",true);
                externs[27] = new PVMExtern("checkStackOverflow",true);
                externs[28] = new PVMExtern("__divdi3",true);
                externs[29] = new PVMExtern("fpuEMUfloat",true);
                externs[30] = new PVMExtern("checkStackOverflowRestoreThis",true);
                externs[31] = new PVMExtern("nakedNullExceptionStub",true);
                externs[32] = new PVMExtern("intToDouble",true);
                externs[33] = new PVMExtern("__floatdidf",true);
                externs[34] = new PVMExtern("doubleToLong",true);
                externs[35] = new PVMExtern("__ieee754_fmod",true);
                externs[36] = new PVMExtern("__ieee754_pow",true);
                externs[37] = new PVMExtern("__ieee754_sin",true);
                externs[38] = new PVMExtern("__ieee754_cos",true);
                externs[39] = new PVMExtern("__ieee754_exp",true);
                externs[40] = new PVMExtern("fpuEMUdouble",true);
                externs[41] = new PVMExtern("blockProfileHook",true);
                externs[42] = new PVMExtern("auditHook",true);
                externs[43] = new PVMExtern("jit_memmove",true);
                externs[44] = new PVMExtern("indexOutOfBoundsStub",true);
                externs[72] = new PVMExtern("jvmpiCompiledMethodExitHook",true);
                externs[73] = new PVMExtern("jvmpiCompiledPointerMethodExitHook",true);
                externs[74] = new PVMExtern("jvmpiCompiledMethodEnterHook",true);
                externs[75] = new PVMExtern("newObjectNoTempsStub",true);
                externs[76] = new PVMExtern("newArrayNoTempsStub",true);
                externs[77] = new PVMExtern("newPrimitiveArrayNoTempsStub",true);
                externs[78] = new PVMExtern("initClassNoTempsStub",true);
                externs[79] = new PVMExtern("enterMonitorNoTempsStub",true);
                externs[80] = new PVMExtern("exitMonitorNoTempsStub",true);
                externs[81] = new PVMExtern("arrayStoreNoTempsStub",true);
                externs[82] = new PVMExtern("instanceOfNoTempsStub",true);
                externs[83] = new PVMExtern("throwFieldErrorStub",true);
                externs[84] = new PVMExtern("throwMethodErrorStub",true);
                PVMJITCode.externs = externs;
            } else if (Romizer.config.target_name.equals("arm")){
                // ARM adds multiplyLong at 28 and software floating-point helpers in slots 45 to
                // 71; slot 33 is longToDouble here rather than __floatdidf.
                PVMExtern externs[] = new PVMExtern[85];
                externs[1] = new PVMExtern("_psp",false);
                externs[2] = new PVMExtern("_npsp",false);
                externs[3] = new PVMExtern("_pfp",false);
                externs[4] = new PVMExtern("_npfp",false);
                externs[5] = new PVMExtern("_pap",false);
                externs[6] = new PVMExtern("_npap",false);
                externs[7] = new PVMExtern("_toc",false);
                externs[9] = new PVMExtern("enterMonitorStub",true);
                externs[10] = new PVMExtern("exitMonitorStub",true);
                externs[11] = new PVMExtern("newObjectStub",true);
                externs[12] = new PVMExtern("newArrayStub",true);
                externs[13] = new PVMExtern("multiANewArrayStub",true);
                externs[14] = new PVMExtern("throwExceptionStub",true);
                externs[15] = new PVMExtern("instanceOfStub",true);
                externs[16] = new PVMExtern("newPrimitiveArrayStub",true);
                externs[17] = new PVMExtern("interfaceMethodSearchStub",true);
                externs[18] = new PVMExtern("divByZeroStub",true);
                externs[19] = new PVMExtern("classCastStub",true);
                externs[20] = new PVMExtern("initClassStub",true);
                externs[21] = new PVMExtern("arrayStoreStub",true);
                externs[22] = new PVMExtern("arrayIndexOutOfBoundsStub",true);
                externs[23] = new PVMExtern("tendPtr",true);
                externs[24] = new PVMExtern("preemptThreadStub0",true);
                externs[26] = new PVMExtern("AIOOBNoIndexStub",true);
                externs[27] = new PVMExtern("checkStackOverflow",true);
                externs[28] = new PVMExtern("multiplyLong",true);
                externs[30] = new PVMExtern("checkStackOverflowRestoreThis",true);
                externs[31] = new PVMExtern("nakedNullExceptionStub",true);
                externs[32] = new PVMExtern("intToDouble",true);
                externs[33] = new PVMExtern("longToDouble",true);
                externs[34] = new PVMExtern("doubleToLong",true);
                externs[35] = new PVMExtern("__ieee754_fmod",true);
                externs[36] = new PVMExtern("__ieee754_pow",true);
                externs[37] = new PVMExtern("__ieee754_sin",true);
                externs[38] = new PVMExtern("__ieee754_cos",true);
                externs[39] = new PVMExtern("__ieee754_exp",true);
                externs[41] = new PVMExtern("blockProfileHook",true);
                externs[42] = new PVMExtern("auditHook",true);
                externs[43] = new PVMExtern("jit_memmove",true);
                externs[44] = new PVMExtern("indexOutOfBoundsStub",true);
                externs[45] = new PVMExtern("__addsf3",true);
                externs[46] = new PVMExtern("__mulsf3",true);
                externs[47] = new PVMExtern("__subsf3",true);
                externs[48] = new PVMExtern("__divsf3",true);
                externs[49] = new PVMExtern("__adddf3",true);
                externs[50] = new PVMExtern("__muldf3",true);
                externs[51] = new PVMExtern("__subdf3",true);
                externs[52] = new PVMExtern("__divdf3",true);
                externs[53] = new PVMExtern("__floatsisf",true);
                externs[54] = new PVMExtern("__fixsfsi",true);
                externs[55] = new PVMExtern("__floatdisf",true);
                externs[56] = new PVMExtern("__fixsfdi",true);
                externs[57] = new PVMExtern("__negsf2",true);
                externs[58] = new PVMExtern("__eqsf2",true);
                externs[59] = new PVMExtern("__gtsf2",true);
                externs[60] = new PVMExtern("__extendsfdf2",true);
                externs[61] = new PVMExtern("__truncdfsf2",true);
                externs[62] = new PVMExtern("fmodf",true);
                externs[63] = new PVMExtern("__divsi3",true);
                externs[64] = new PVMExtern("fabs",true);
                externs[65] = new PVMExtern("__negdf2",true);
                externs[66] = new PVMExtern("__fixdfsi",true);
                externs[67] = new PVMExtern("__floatsidf",true);
                externs[68] = new PVMExtern("__fixdfdi",true);
                externs[69] = new PVMExtern("__floatdidf",true);
                externs[70] = new PVMExtern("__eqdf2",true);
                externs[71] = new PVMExtern("__gtdf2",true);
                externs[72] = new PVMExtern("jvmpiCompiledMethodExitHook",true);
                externs[73] = new PVMExtern("jvmpiCompiledPointerMethodExitHook",true);
                externs[74] = new PVMExtern("jvmpiCompiledMethodEnterHook",true);
                externs[75] = new PVMExtern("newObjectNoTempsStub",true);
                externs[76] = new PVMExtern("newArrayNoTempsStub",true);
                externs[77] = new PVMExtern("newPrimitiveArrayNoTempsStub",true);
                externs[78] = new PVMExtern("initClassNoTempsStub",true);
                externs[79] = new PVMExtern("enterMonitorNoTempsStub",true);
                externs[80] = new PVMExtern("exitMonitorNoTempsStub",true);
                externs[81] = new PVMExtern("arrayStoreNoTempsStub",true);
                externs[82] = new PVMExtern("instanceOfNoTempsStub",true);
                externs[83] = new PVMExtern("throwFieldErrorStub",true);
                externs[84] = new PVMExtern("throwMethodErrorStub",true);
                PVMJITCode.externs = externs;
            } else {
                // Any other target name gets only the common entries, so slots 25, 28, 29, 40 and
                // 45 to 71 stay null.
                PVMExtern externs[] = new PVMExtern[85];
                externs[1] = new PVMExtern("_psp",false);
                externs[2] = new PVMExtern("_npsp",false);
                externs[3] = new PVMExtern("_pfp",false);
                externs[4] = new PVMExtern("_npfp",false);
                externs[5] = new PVMExtern("_pap",false);
                externs[6] = new PVMExtern("_npap",false);
                externs[7] = new PVMExtern("_toc",false);
                externs[9] = new PVMExtern("enterMonitorStub",true);
                externs[10] = new PVMExtern("exitMonitorStub",true);
                externs[11] = new PVMExtern("newObjectStub",true);
                externs[12] = new PVMExtern("newArrayStub",true);
                externs[13] = new PVMExtern("multiANewArrayStub",true);
                externs[14] = new PVMExtern("throwExceptionStub",true);
                externs[15] = new PVMExtern("instanceOfStub",true);
                externs[16] = new PVMExtern("newPrimitiveArrayStub",true);
                externs[17] = new PVMExtern("interfaceMethodSearchStub",true);
                externs[18] = new PVMExtern("divByZeroStub",true);
                externs[19] = new PVMExtern("classCastStub",true);
                externs[20] = new PVMExtern("initClassStub",true);
                externs[21] = new PVMExtern("arrayStoreStub",true);
                externs[22] = new PVMExtern("arrayIndexOutOfBoundsStub",true);
                externs[23] = new PVMExtern("tendPtr",true);
                externs[24] = new PVMExtern("preemptThreadStub0",true);
                externs[26] = new PVMExtern("AIOOBNoIndexStub",true);
                externs[27] = new PVMExtern("checkStackOverflow",true);
                externs[30] = new PVMExtern("checkStackOverflowRestoreThis",true);
                externs[31] = new PVMExtern("nakedNullExceptionStub",true);
                externs[32] = new PVMExtern("intToDouble",true);
                externs[33] = new PVMExtern("longToDouble",true);
                externs[34] = new PVMExtern("doubleToLong",true);
                externs[35] = new PVMExtern("__ieee754_fmod",true);
                externs[36] = new PVMExtern("__ieee754_pow",true);
                externs[37] = new PVMExtern("__ieee754_sin",true);
                externs[38] = new PVMExtern("__ieee754_cos",true);
                externs[39] = new PVMExtern("__ieee754_exp",true);
                externs[41] = new PVMExtern("blockProfileHook",true);
                externs[42] = new PVMExtern("auditHook",true);
                externs[43] = new PVMExtern("jit_memmove",true);
                externs[44] = new PVMExtern("indexOutOfBoundsStub",true);
                externs[72] = new PVMExtern("jvmpiCompiledMethodExitHook",true);
                externs[73] = new PVMExtern("jvmpiCompiledPointerMethodExitHook",true);
                externs[74] = new PVMExtern("jvmpiCompiledMethodEnterHook",true);
                externs[75] = new PVMExtern("newObjectNoTempsStub",true);
                externs[76] = new PVMExtern("newArrayNoTempsStub",true);
                externs[77] = new PVMExtern("newPrimitiveArrayNoTempsStub",true);
                externs[78] = new PVMExtern("initClassNoTempsStub",true);
                externs[79] = new PVMExtern("enterMonitorNoTempsStub",true);
                externs[80] = new PVMExtern("exitMonitorNoTempsStub",true);
                externs[81] = new PVMExtern("arrayStoreNoTempsStub",true);
                externs[82] = new PVMExtern("instanceOfNoTempsStub",true);
                externs[83] = new PVMExtern("throwFieldErrorStub",true);
                externs[84] = new PVMExtern("throwMethodErrorStub",true);
                PVMJITCode.externs = externs;
            }
        } else {
            externs = new PVMExtern[0];
        }
    }

    /**
     * Assembles the four bytes at offset in the configured byte order. Masking each shifted byte
     * cancels the sign extension from promoting a byte to int. For example, big-endian bytes 48 2C
     * 00 04 give 0x482C0004. offset plus 3 must lie inside code.
     */
    private int getWord(int offset)
    {
        int value = 0;

        if (Romizer.config.little_endian)
            for (int i = 0; i < 4; i++)
                value |= (code[offset + i] << (8 * i)) & (0xff << (8 * i));
        else
            for (int i = 0; i < 4; i++)
                value |= (code[offset + i] << (8 * (3 - i))) & (0xff << (8 * (3 - i)));

        return value;
    }

    /**
     * Inverse of getWord; it writes the low byte first when little-endian.
     */
    private void setWord(int offset, int value)
    {
        if (Romizer.config.little_endian)
            for (int i = 0; i < 4; i++)
                code[offset + i] = (byte)((value >> (8 * i)) & 0xff);
        else
            for (int i = 0; i < 4; i++)
                code[offset + i] = (byte)((value >> (8 * (3 - i))) & 0xff);
    }
}

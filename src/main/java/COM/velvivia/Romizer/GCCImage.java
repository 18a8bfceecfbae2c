/*
 * Writes a memory image as assembler source for GCC. The symbol table becomes global data words
 * and extern declarations, then the ROM and RAM regions are written as .text and .data sections,
 * with relocated words turned into symbolic references. On the los178 target, writeSymbols first
 * scans both regions with createLabels to fill rom_labels and ram_labels. writeRegion later uses
 * those maps to place labels at pointer targets and to rewrite instructions as loads through TOC
 * entries. On other targets the maps stay null, writeRegion skips all label handling, and the
 * flags set in the constructor choose the symbol prefix and section directives.
 */
package COM.velvivia.Romizer;

import COM.velvivia.util.Assertion;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

class GCCImage extends MemImage {

    /**
     * Target flags fixed at construction; when none of the three is set, symbols and region names
     * get a leading underscore.
     */
    private boolean isSPARC;
    private boolean isMIPS;
    private boolean isXCOFF;
    /**
     * Maps a target byte offset (Integer) to its label name; filled by createLabels only on
     * los178, otherwise left null, which writeRegion treats as having no labels.
     */
    private HashMap rom_labels;
    private HashMap ram_labels;
    /**
     * Built lazily by getStubLabel from LOS178_STUBS.
     */
    private HashSet los178_stubs;

    private static final int BUFSIZE = 4096;

    /**
     * Function names whose TOC entries point at the same name with Stub appended; see
     * getStubLabel.
     */
    private static final String[] LOS178_STUBS = {
        "tendPtr",
        "__moddi3",
        "__divdi3",
        "fpuEMUfloat",
        "cNativeStub",
        "__floatdidf",
        "__ieee754_fmod",
        "__ieee754_pow",
        "__ieee754_sin",
        "__ieee754_cos",
        "__ieee754_exp",
        "fpuEMUdouble",
        "scanPointerStackAnytime",
        "jit_memmove"
    };

    /**
     * Reads the target and OS from the global Romizer configuration; the aot_symbols setting is
     * rejected here, before any output file is opened.
     */
    public GCCImage(String name) {
        super(name);
        isSPARC = Romizer.config.target_name.equals("sparc");
        isMIPS = Romizer.config.target_name.equals("mips");
        isXCOFF = Romizer.os_name.equals("los178");
        if (Romizer.config.aot_symbols) {
            throw new RomizerError("AOT symbols cannot be emitted with a GCC image.");
        }
    }

    public String getDefaultExtension() {
        return ".s";
    }

    public void write() throws IOException {

        FileOutputStream fos = new FileOutputStream(name);
        BufferedOutputStream bos = new BufferedOutputStream(fos, BUFSIZE);
        PrintStream out = new PrintStream(bos, false);

        MemRegion rom = getROMRegion();
        MemRegion ram = getRAMRegion();

        // Region names are prefixed before any output because both writeSymbols and writeRegion
        // print getName() into labels and references; a region named R becomes _R, so its base
        // label is _R_region.
        if (!isSPARC && !isMIPS && !isXCOFF) {
            rom.setName("_" + rom.getName());
            ram.setName("_" + ram.getName());
        }

        /*
         * Pass 1. Write the symbols and create the labels.
         */
        writeSymbols(getSymbolTable(), out);

        /*
         * Pass 2. Write the regions.
         */
        System.out.println("ROM: " + rom.numBytes() + " bytes");
        // writeSymbols must run before these calls: on los178 it creates the label maps they read,
        // and elsewhere both maps are still null.
        writeRegion(rom, rom_labels, out);
        System.out.println("RAM: " + ram.numBytes() + " bytes");
        writeRegion(ram, ram_labels, out);

        out.close();
    }

    /**
     * Accepts any OS name.
     */
    public boolean isValidForTarget(String os) {
        return true;
    }

    private void writeSymbols(Vector symtab, PrintStream out) {
        int nsyms = symtab.size();

        String prefix = "_";
        if (isSPARC || isMIPS || isXCOFF) {
            prefix = "";
        }

        // On los178 a TOC section comes ahead of the data symbols: one entry per extern function
        // and one per label from createLabels, each entry named with a leading underscore and
        // holding the unprefixed symbol.
        if (isXCOFF) {
            /*
             * Pass 1. Create labels
             */
            rom_labels = new HashMap();
            ram_labels = new HashMap();
            // Both maps must exist before either scan, since a pointer in one region may target
            // the other and createLabels files it by the target region.
            createLabels(getROMRegion());
            createLabels(getRAMRegion());

            /*
             * Pass 2. Emit TOC entries for the functions and labels
             */
            out.println("\t.toc");
            for (int i = 0; i < nsyms; i++) {
                PVMWord w = (PVMWord) symtab.elementAt(i);
                if (w instanceof PVMExtern) {
                    PVMExtern ext = (PVMExtern) w;
                    if (ext.isFunction()) {
                        String label = w.getLabel();
                        // The entry keeps the original name, which the lwz in writeRegion refers
                        // to, but may point at a stub: for __divdi3 the lines are ___divdi3: and
                        // .tc __divdi3Stub[TC],__divdi3Stub[DS].
                        String sym = getStubLabel(label);
                        out.println("_" + label + ":");
                        out.println("\t.tc " + sym + "[TC]," + sym + "[DS]");
                    }
                }
            }

            // createLabels files each target offset under one label in one map, so each label here
            // gets a single entry.
            Iterator i = rom_labels.values().iterator();
            while (i.hasNext()) {
                String sym = (String) i.next();
                out.println("_" + sym + ":");
                out.println("\t.tc " + sym + "[TC]," + sym + "[DS]");
            }

            i = ram_labels.values().iterator();
            while (i.hasNext()) {
                String sym = (String) i.next();
                out.println("_" + sym + ":");
                out.println("\t.tc " + sym + "[TC]," + sym + "[DS]");
            }
        }

        // Runs on every target and emits the symbol-table entries in table order.
        for (int i = 0; i < nsyms; i++) {
            PVMWord w = (PVMWord) symtab.elementAt(i);
            String label = w.getLabel();

            // A value becomes a global, word-aligned data word holding its number.
            if (w instanceof PVMValue) {
                PVMValue value = (PVMValue) w;
                out.println(".globl " + prefix + label);
                if (isXCOFF) {
                    out.println(".csect data[RW]");
                    out.println("\t.balign 4");
                } else {
                    out.println(".data");
                    out.println("\t.align 4");
                }
                out.println(prefix + label + ":");
                out.println("\t.long " + value.getValue());
            } else if (w instanceof PVMExtern) {
                PVMExtern ext = (PVMExtern) w;
                if (!isXCOFF && ext.isFunction()) {
                    out.println("\t.def\t_" + label + ";"
                            + "\t.scl\t2;"
                            + "\t.type\t32;"
                            + "\t.endef");
                }
            } else if (w instanceof PVMAddr) {
                // An address is stored as the target region's base label plus a hex offset, e.g.
                // offset 0x40 in region R gives .long R_region + 0x40.
                PVMAddr addr = (PVMAddr) w;
                out.println(".globl " + prefix + label);
                if (isXCOFF) {
                    out.println(".csect data[RW]");
                    out.println("\t.balign 4");
                } else {
                    out.println(".data");
                    out.println("\t.align 4");
                }
                out.println(prefix + label + ":");
                out.println("\t.long " + addr.getRegion().getName()
                        + "_region + 0x"
                        + Integer.toHexString(addr.getAddr()));
            } else {
                throw new Assertion("Unknown symbol type: " + w.getClass());
            }
        }
    }

    /**
     * Walks the region by byte offset, one assembler line per step: four bytes when a relocation
     * starts at the offset or when a whole word with no relocation inside fits, otherwise one
     * byte. A label recorded for the current offset is written first so it marks that exact byte;
     * labels falling inside a four-byte step are handled by the byte-split branch.
     */
    private void writeRegion(MemRegion region, HashMap labels, PrintStream out) {
        int word_offset = 0;
        String prefix = "_";
        if (isSPARC || isMIPS || isXCOFF) {
            prefix = "";
        }

        // The base label is global so the data words from writeSymbols can refer to it.
        out.println(".globl " + region.getName() + "_region");
        if (isXCOFF) {
            out.println(region.isRom() ? ".csect .text[PR]" : ".csect .data[RW]");
        } else {
            out.println(region.isRom() ? ".text" : ".data");
        }
        out.println(region.getName() + "_region" + ":");

        int size = region.numBytes();
        RelocationTable rtab = region.getRelocationTable();
        while (word_offset < size) {
            if (labels != null) {
                Integer offset = new Integer(word_offset);
                String label = (String) labels.get(offset);
                if (label != null) {
                    writeLabel(label, out);
                }
            }

            PVMAddr addr = rtab.get(word_offset);
            if (addr != null) {
                if (addr instanceof PVMExtern) {
                    // A function relocation becomes a call; on los178 a word at bit offset 0
                    // instead loads the function's TOC entry into register 0 through register 2,
                    // and any other bit offset is written as lwzx 0,0,0.
                    if (((PVMExtern) addr).isFunction()) {
                        if (isXCOFF) {
                            if (addr.bit_offset == 0) {
                                out.print("\tlwz 0,_" + addr.getLabel() + "(2)");
                            } else {
                                out.print("\tlwzx 0,0,0");
                            }
                        } else {
                            out.print("\tcall _" + addr.getLabel());
                        }
                    } else {
                        out.print("\t.long " + prefix + addr.getLabel());
                    }
                } else {
                    int ptr = addr.getAddr();
                    // The address 0xAB00B00 is written as a zero word; createLabels skips it too,
                    // so it has no label or TOC entry.
                    if (ptr == 0xAB00B00) {
                        out.print("\t.long 0");
                    } else {
                        int inst = region.getWord(word_offset);
                        // A nonzero word is rewritten as an instruction; its TOC entry and label
                        // come from createLabels, which applies the same address and nonzero
                        // tests.
                        if (inst != 0) {
                            if (addr.bit_offset == 0) {
                                /*
                                 * Rewrite the load as a TOC-relative lwz
                                 * into the same target register.
                                 */
                                int opcd = (inst >> 26) & 0x1f;
                                // E.g. a word with 15 in bits 26 to 30 and 5 in bits 21 to 25,
                                // pointing at 0x1a0 in region R, becomes lwz 5,_R_region_1a0(2);
                                // any other opcode aborts.
                                int rt = (inst >> 21) & 0x1f;

                                if (opcd == 0xf) {
                                    out.print("\tlwz " + rt + ",_"
                                            + addr.getRegion().getName()
                                            + "_region_"
                                            + Integer.toHexString(ptr)
                                            + "(2)");
                                } else {
                                    throw new InternalError("JIT compiler compatibility failure");
                                }
                            } else {
                                /*
                                 * Rewrite the instruction as a register move
                                 * from its source to its destination register.
                                 */
                                int opcd = (inst >> 26) & 0x1f;
                                // E.g. opcode 24 with 3 in bits 21 to 25 and 4 in bits 16 to 20
                                // becomes mr 4,3; any other opcode aborts.
                                int rs = (inst >> 21) & 0x1f;
                                int ra = (inst >> 16) & 0x1f;

                                if (opcd == 24) {
                                    out.print("\tmr " + ra + "," + rs);
                                } else {
                                    throw new InternalError("JIT compiler compatibility failure");
                                }
                            }
                        } else {
                            // A zero word is the plain pointer case, written like a PVMAddr
                            // symbol.
                            out.print("\t.long "
                                    + addr.getRegion().getName()
                                    + "_region + 0x"
                                    + Integer.toHexString(ptr));
                        }
                    }
                }
                // The relocated word is consumed whole.
                word_offset += 4;
            } else if ((word_offset + 4) <= size
                    && rtab.get(word_offset + 1) == null
                    && rtab.get(word_offset + 2) == null
                    && rtab.get(word_offset + 3) == null) {

                // Reached only when all four bytes lie inside the region and no relocation starts
                // at bytes 1 to 3, so the word overlaps none.
                PVMAddr next_addr = null;
                // Off los178, when a function relocation starts right after this word, only three
                // bytes are written and the fourth is dropped, since the call line emitted for
                // that relocation takes its place.
                if (word_offset + 4 < size
                        && (next_addr = rtab.get(word_offset + 4)) instanceof PVMExtern
                        && ((PVMExtern) next_addr).isFunction()
                        && !isXCOFF) {

                    out.println("\t.byte "
                            + region.getByte(word_offset));
                    out.println("\t.byte "
                            + region.getByte(word_offset + 1));
                    out.print("\t.byte "
                            + region.getByte(word_offset + 2));
                } else if (labels != null) {
                    // Labels at bytes 1 to 3 force a byte split, written from the high byte of the
                    // word down; each label follows the byte before its offset, so a label at
                    // offset+2 lands after the second .byte.
                    int word = region.getWord(word_offset);
                    Integer offset1 = new Integer(word_offset + 1);
                    Integer offset2 = new Integer(word_offset + 2);
                    Integer offset3 = new Integer(word_offset + 3);
                    String label1 = (String) labels.get(offset1);
                    String label2 = (String) labels.get(offset2);
                    String label3 = (String) labels.get(offset3);
                    if (label1 == null && label2 == null && label3 == null) {
                        out.print("\t.long "
                                + word);
                    } else {
                        out.println("\t.byte "
                                + ((word >> 24) & 0xff));
                        if (label1 != null) {
                            writeLabel(label1, out);
                        }
                        out.println("\t.byte "
                                + ((word >> 16) & 0xff));
                        if (label2 != null) {
                            writeLabel(label2, out);
                        }
                        out.println("\t.byte "
                                + ((word >> 8) & 0xff));
                        if (label3 != null) {
                            writeLabel(label3, out);
                        }
                        out.print("\t.byte "
                                + (word & 0xff));
                    }
                } else {
                    // Without labels the word is written whole.
                    out.print("\t.long "
                            + region.getWord(word_offset));
                }
                word_offset += 4;
            } else {
                // Single bytes cover a relocation starting within the next three bytes or the
                // region tail; a byte just before a function relocation is skipped, as in the word
                // branch.
                PVMAddr next_addr = null;
                if ((word_offset + 1) < size
                        && (next_addr = rtab.get(word_offset + 1)) instanceof PVMExtern
                        && ((PVMExtern) next_addr).isFunction()
                        && !isXCOFF) {
                    // skip
                } else {
                    out.print("\t.byte "
                            + region.getByte(word_offset));
                }
                word_offset++;
            }
            // Ends the line; each branch prints its last item without a newline, and a skipped
            // byte leaves an empty line.
            out.println();
        }
    }

    /**
     * Records a label for every address relocation that writeRegion rewrites as lwz or mr, keyed
     * by the target offset so writeRegion places it there, in the map of the target region. Names
     * join region name, _region_ and hex offset, e.g. 0x1a0 in R gives R_region_1a0; a repeated
     * target keeps its first label.
     */
    private void createLabels(MemRegion region) {
        int word_offset = 0;
        int size = region.numBytes();
        RelocationTable rtab = region.getRelocationTable();
        while (word_offset < size) {
            PVMAddr addr = rtab.get(word_offset);
            if (addr != null) {
                if (!(addr instanceof PVMExtern)) {
                    int ptr = addr.getAddr();
                    if (ptr != 0xAB00B00 && region.getWord(word_offset) != 0) {
                        Integer offset = new Integer(ptr);
                        MemRegion target_region = addr.getRegion();
                        HashMap map = target_region.isRom() ? rom_labels : ram_labels;
                        if (!map.containsKey(offset)) {
                            String label = target_region.getName()
                                    + "_region_"
                                    + Integer.toHexString(ptr);
                            map.put(offset, label);
                        }
                    }
                }
                // Offsets inside a relocated word are not checked for relocations.
                word_offset += 4;
            } else {
                word_offset++;
            }
        }
    }

    /**
     * Emits a global label at the current output position; writeRegion calls it at the byte offset
     * the label names.
     */
    private void writeLabel(String label, PrintStream out) {
        out.println(".globl " + label);
        out.println(label + ":");
    }

    /**
     * Builds the stub set on first use and appends Stub to listed names, e.g. tendPtr becomes
     * tendPtrStub, while any other name is returned unchanged.
     */
    private String getStubLabel(String label) {
        if (los178_stubs == null) {
            int size = LOS178_STUBS.length;
            los178_stubs = new HashSet(size);
            for (int i = 0; i < size; i++) {
                los178_stubs.add(LOS178_STUBS[i]);
            }
        }
        if (los178_stubs.contains(label)) {
            label += "Stub";
        }
        return label;
    }
}

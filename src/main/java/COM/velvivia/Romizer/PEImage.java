package COM.velvivia.Romizer;

import COM.velvivia.util.Assertion;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * PEImage writes an MS PE object file
 */

class PEImage extends MemImage
{
  private BufferedRAF object_file;
  private final static int FILE_HEADER_SIZE    = 20; // File Header is 20 bytes
  private final static int SECTION_HEADER_SIZE = 40; // Section Header is 40 bytes

  public PEImage (String _name)
  {
    super (_name);
  }

  public String getDefaultExtension ()
  { return ".obj"; }

  public void write () throws IOException
  {
    File lib = new File(name);
    if(lib.exists())
      lib.delete();
    object_file = new BufferedRAF (lib, "rw");
    // Must run before makeSections, so the section and region symbols added there keep their own
    // labels and are not copied into RAM.
    mungeSymbols();
    PESection aSections[] = makeSections();
    short sectionNum = (short) aSections.length;
    // Section headers sit right after the 20-byte file header, so raw data starts past them; with
    // two sections that is 20 + 2*40 = 100.
    long nSectionTableOffset = FILE_HEADER_SIZE + (sectionNum * SECTION_HEADER_SIZE);

    // The header area is skipped and filled in last, because it needs the region, relocation and
    // symbol table offsets that are only known once those parts are written.
    object_file.seek(nSectionTableOffset);

    for(int i=0; i < sectionNum; i++)
    {
      // The region must be written before its relocation table: writePERegion drops BAD_ADDR
      // entries and resets the relocation count that the section header later reports.
      writePERegion(aSections[i]);
      writePERelocationTable(aSections[i]);
    }

    long nSymTableOff = writePESymbolTable(getSymbolTable());
    // Go back to offset 0 to write the file header and section headers into the space left for
    // them.
    object_file.seek(0);

    writePEHeader(sectionNum, (int) nSymTableOff,
                  getSymbolTable().size());

    for(int i=0; i<sectionNum; i++)
      writePESectionHeader(aSections[i]);
    object_file.close();
  }

  public boolean isValidForTarget (String target)
  {
    if(target.equals("x86") || target.equals("mips") ||
       target.equals("arm"))
      return true;
    else
      return false;
  }

  /**
   * mungeSymbols goes through the symbol table and performs some
   * necesary munging to the symbols based on symbol type
   */
  private void mungeSymbols()
  {
    Vector symbols = getSymbolTable();
    MemRegion ram_region = getRAMRegion();
    int num_symbols = symbols.size();

    boolean x86_target = (Romizer.config.target_name.equals("x86"));
    PVMWord psym;

    for(int i=0; i < num_symbols; i++)
    {
      psym = (PVMWord) symbols.elementAt(i);
      String label = psym.getLabel();

      // On x86 every label gets a leading underscore, so makeSections names the region symbols
      // "__rom_region" and "__ram_region" on that target to get the same result.
      if(x86_target)
        psym.setLabel("_" + label);
      else
        psym.setLabel(label);

      // A plain value has no place in the image, so it is stored as a word in RAM and the symbol
      // becomes an address of that word.
      if(psym instanceof PVMValue)
      {
        // Add the symbol to an unused location in ram for lookup later.
        PVMValue pvm_value = (PVMValue) psym;

        int location = ram_region.addWord(pvm_value.getValue(), pvm_value.getLabel());
        symbols.setElementAt(new PVMAddr(ram_region, location, pvm_value.getLabel()), i);
        ++coppied_symbols;
      }
      else if((psym instanceof PVMAddr) &&
         (!(psym instanceof PVMExtern)) &&
         (!(psym instanceof PVMFunction)))
      {
        PVMAddr addr_copy = (PVMAddr) psym;
        int offset = ram_region.addAddr(addr_copy, null);
        symbols.setElementAt(new PVMAddr(ram_region, offset, addr_copy.getLabel()), i);
        ++coppied_symbols;
      }
    }
  }

  private PESection regionToSection(MemRegion region)
  {
    int flags;

    if(region.isRom())
    {
      flags = TEXT_ROM_FLAGS;
      // This sets the inherited name field, and write() has already used it to open the file.
      name = ".text";
    }
    else
    {
      flags = RAM_FLAGS;
      name = ".data";
    }

    region.setName(name);
    return new PESection(name, region, flags);
  }

  private PESection[] makeSections()
  {
    PESection sections[] = new PESection[2];
    sections[0] = regionToSection(getROMRegion());
    sections[1] = regionToSection(getRAMRegion());

    boolean x86_target = (Romizer.config.target_name.equals("x86"));
    // The section numbers 1 and 2 are one-based indices into the section table, matching
    // sections[0] and sections[1].
    addSymbol(new PEAddr(sections[0].getRegion(), 1, (x86_target ? "__rom_region" : "_rom_region")));
    addSymbol(new PEAddr(sections[1].getRegion(), 2, (x86_target ? "__ram_region" : "_ram_region")));

    for(int i=0; i < sections.length; i++)
    {
      // Each region's base address is a section symbol, and the symbol and relocation writers use
      // it to find which section an address belongs to.
      PEAddr sym = new PEAddr(sections[i].getRegion(), i + 1, sections[i].getName());
      addSymbol(sym);
      sections[i].getRegion().setBaseAddr(sym);
    }

    return sections;
  }

  /**
   * writePEHeader writes a Portable Executable File Header to the current file pointer
   * @param numOfSections number of sections to be written
   * @param nSymbolTableOffset offset to the beginning of the symbol table in the object
   * @param nSymbolCount number of symbols in the object file
   * @throws IOException if anything bad happens
   */
  private void writePEHeader(short numOfSections,
                             int nSymbolTableOffset,
                             int nSymbolCount) throws IOException
  {
    // Machine (16 bits): Specifies the machine for which the header was generated.

    writeShort(imageFileMachineType[Romizer.config.target_id]);
    // NumberOfSections (16 bits): Indicates the number of sections for which headers follow.

    writeShort(numOfSections);

    // TimeDateStamp (32 bits): The time when the file was created.
    // seconds from January 1, 1970, 00:00:00
    writeInt((int)(Romizer.current_time / 1000));

    // PointerToSymbolTable (32 bits): The offset of the symbol table in the COFF file, in bytes.
    writeInt(nSymbolTableOffset);

    // NumberOfSymbols (32 bits): The number of entries in the symbol table.
    writeInt(nSymbolCount);

    // SizeOfOptionalHeader (16 bits): No optional header
    writeShort((short) 0);

    // Short characteristicsField: 0x0104
    // 0x0004 stripped of line numbers
    // 0x0100 machine based on 32 bit words

    writeShort((short) 0x0104);
  }

  /**
   * writePESectionHeader writes a Portable Executable Section Header to the
   * current file pointer.
   *
   * @return current file pointer offset at the start of writing section header
   * @throws IOException if anything bad happens
   */
  private long writePESectionHeader(PESection section) throws IOException
  {
    return writePESectionHeader(section.getName(),
                                section.getSize(),
                                (int) section.getRegionOffset(),
                                (int) section.getRelocationTableOffset(),
                                section.getNumRelocations(),
                                section.getFlags());
  }

  /**
   * writePESectionHeader writes a Portable Executable Section Header to the
   * current file pointer.
   *
   * @return current file pointer offset at the start of writing section header
   * @throws IOException if anything bad happens
   */
  private long writePESectionHeader(String strSectionName,
                                    int nSectSize,
                                    int nSectPointerToRawData,
                                    int nSectPointerToRelocations,
                                    int nSectNumRelocations,
                                    int nFlags) throws IOException
  {
    long nSectFilePtrStart = object_file.getFilePointer();

    // Name (8 bytes): An 8-byte, null-padded string.
    // There is no terminating null if the string is exactly eight characters long.

    writeString(strSectionName, 8);

    // VirtualSize and VirtualAddress (4 bytes each): left as zero.
    writeInt(0);
    writeInt(0);

    // SizeOfRawData (4 bytes): The size of the initialized data on disk, in bytes.
    writeInt(nSectSize);

    // PointerToRawData (4 bytes): The file pointer offset to the first page
    // of the section within the COFF file. This value is zero if the section
    // contains only uninitialized data.
    writeInt(nSectPointerToRawData);

    // PointerToRelocations (4 bytes): The file pointer to the beginning of
    // relocation entries for the section.
    writeInt(nSectPointerToRelocations);

    // PointerToLinenumbers (4 bytes): Offset to line-number entries for
    // section, if any. This value should be set to zero because COFF line
    // numbers are not exported.
    writeInt(0);

    // NumberOfRelocations (2 bytes): Number of relocation entries for the
    // section. This value is set to zero for executable images.
    if(nSectNumRelocations > MAX_RELOCATIONS)
      nSectNumRelocations = MAX_RELOCATIONS;
    writeShort((short) nSectNumRelocations);

    // NumberOfLinenumbers (2 bytes): The number of line-number entries for
    // the section. This value should be zero
    writeShort((short) 0);

    // Characteristics (4 bytes): The flags that describe the characteristics
    // of the section.
    writeInt(nFlags);
  
    return nSectFilePtrStart;
  }

  private void writePESymbol(int offset, int value, short section, short type,
                             byte storage_class, byte aux_symbols) throws IOException
  {
    // Zero in the first four name bytes tells the reader that the next four bytes are an offset
    // into the string table.
    writeInt(0);     // use addr based on PESymbol string table offset
    writeInt(offset);
    writeInt(value);
    writeShort(section);
    writeShort(type);
    writeByte(storage_class);
    writeByte(aux_symbols);
  }

  /**
   * writePESymbolTable writes out the symbol table to an IOStream.
   * The symbol table starts at the current IOStream offset and the offset
   * is returned.
   * @return long offset of the symbol table at the start of the write process.
   */
  private long writePESymbolTable(Vector symbols) throws IOException
  {
    long symbol_table_offset = object_file.getFilePointer();
    ByteArrayOutputStream sym_string_buf = new ByteArrayOutputStream(131072);
    byte[] raw_sym_string = new byte[1024];
    int offset = 0;

    int sym_count = symbols.size();

    for(int sym_num = 0; sym_num < sym_count; sym_num++)
    {
      PVMAddr sym = (PVMAddr) symbols.elementAt(sym_num);
      int address = 0;
      int flags = 0;
      int section = 0;
      int aux = 0;
      int storage_class = 0;

      String label = sym.getLabel();

      if(sym instanceof PVMExtern)
      {
        flags = IMAGE_SYM_TYPE_NULL;
        storage_class = IMAGE_SYM_CLASS_EXTERNAL;
        address = sym.getAddr();
        section = (int) N_UNDEF; // unimplemented
      }
      else if (sym instanceof PVMFunction)
      {
        PVMFunction func = (PVMFunction) sym;
        flags = IMAGE_SYM_DTYPE_FUNCTION;
        address = func.getAddr();
        section = 1; // text section represents all locally defined functions
        storage_class = IMAGE_SYM_CLASS_EXTERNAL;
      }
      else if (sym instanceof PEAddr)
      {
        PEAddr peaddr = (PEAddr) sym;
        flags = IMAGE_SYM_TYPE_NULL;
        address = 0;
        section = peaddr.getSection();
        storage_class = IMAGE_SYM_CLASS_EXTERNAL;
      }
      else
      {
        flags = IMAGE_SYM_TYPE_NULL;
        address = sym.getAddr();

        // base addr of region containing this address is really an indicator
        // for the section that contains the symbols
        PEAddr peaddr = (PEAddr) sym.getRegion().getBaseAddr();
        section = peaddr.getSection();
        storage_class = IMAGE_SYM_CLASS_EXTERNAL;
      }

      // long offset from the start of the strings themselves, offset is
      // adjusted to include the first entry of the string table which is the
      // 4 byte offset of the end of the string tbl

      writePESymbol(offset + 4, address, (short) section,
                    (short) flags, (byte) storage_class,
                    (byte) aux);

      String sym_string = label;
      int sym_length = sym_string.length();

      // one byte of the buffer is needed for the terminating null
      if(sym_length >= 1024)
        throw new Assertion("Symbol " + sym_string + " too long for symbol table");

      sym_string.getBytes(0, sym_length, raw_sym_string, 0);
      raw_sym_string[sym_length] = 0;
      sym_string_buf.write(raw_sym_string, 0, sym_length+1);
      // Each name takes its length plus a zero byte; for example, "abc" moves the offset by 4.
      offset += sym_length + 1;
    }

    // write end string table offset
    writeInt(offset + 4);

    // write string table buffer
    writeByteArray(sym_string_buf.toByteArray(), 0, offset);

    return symbol_table_offset;
  }

  private long writePERelocationTable(PESection section) throws IOException
  {
    long rel_sec_offset = writePERelocationTable(section.getRelocationTable());
    section.setRelocationTableOffset(rel_sec_offset);

    // Must agree with the capping in writePESectionHeader; when the count overflows, the real
    // count sits in the first entry.
    if(section.getRelocationTable().getEntries() > MAX_RELOCATIONS)
      section.addFlag(IMAGE_SCN_LNK_NRELOC_OVFL);

    return rel_sec_offset;
  }

  /**
   * writePERelocationTable writes out the relocation tbl to an IOStream.
   * The relocation table starts at the current IOStream offset and the offset
   * is returned.
   * @return long offset of the reloation table at the start of the write process.
   */
  private long writePERelocationTable(RelocationTable relocation_section) throws IOException
  {
    short symbol_index;
    long relocation_table_offset = object_file.getFilePointer();
    Vector symbols = getSymbolTable();
    byte[] buffer = new byte[1020]; // 1020 is a multiple that is evenly
                                    // divided by the relocation entry size 10
    short reloc_type;

    int offset = 0;

    int num_relocations = relocation_section.size();

    if(relocation_section.getEntries() > MAX_RELOCATIONS)
    {
      // The overflow entry counts itself, so the real count plus one is stored in its address
      // field.
      int relo_entries = relocation_section.getEntries() + 1; //ncessary to add one since we lie

      //abour overflow here
      buffer[offset++] = (byte) (relo_entries & 0xFF);
      buffer[offset++] = (byte) ((relo_entries >> 8) & 0xFF);
      buffer[offset++] = (byte) ((relo_entries >> 16) & 0xFF);
      buffer[offset++] = (byte) ((relo_entries >> 24) & 0xFF);
      // the rest of this entry stays zero
      offset += 6;
    }

    for(int reloc_index = 0; reloc_index < num_relocations; reloc_index++)
    {
      PVMAddr sym = relocation_section.get(reloc_index);

      // sanity check
      if(sym == null)
        continue;

      if(sym instanceof PVMExtern)
      {
        PVMExtern psym = (PVMExtern) sym;
        // Symbol indices are cut to 16 bits, and only the low two bytes are written; bytes 6 and 7
        // are always zero.
        symbol_index = (short) symbols.lastIndexOf(sym);

        if(psym.isFunction())
          reloc_type = imageFuncReloType[Romizer.config.target_id];
        else
          reloc_type = imageDataReloType[Romizer.config.target_id];
      }
      else if (sym instanceof PVMFunction)
      {
        symbol_index = (short) symbols.lastIndexOf(sym);
        reloc_type = imageFuncReloType[Romizer.config.target_id];
      }
      else
      {
        symbol_index = (short) symbols.lastIndexOf(sym.getRegion().getBaseAddr());
        reloc_type = imageDataReloType[Romizer.config.target_id];
      }

      if(symbol_index == -1)
        throw new Assertion("Relocation symbol is not in symbol table.");

      // The entry's address field is the relocation table index, so the table is indexed by byte
      // offset within the region.
      buffer[offset + 0] = (byte) (reloc_index & 0xFF);
      buffer[offset + 1] = (byte) ((reloc_index >> 8) & 0xFF);
      buffer[offset + 2] = (byte) ((reloc_index >> 16) & 0xFF);
      buffer[offset + 3] = (byte) ((reloc_index >> 24) & 0xFF);

      buffer[offset + 4] = (byte) (symbol_index & 0xFF);
      buffer[offset + 5] = (byte) ((symbol_index >> 8) & 0xFF);
      buffer[offset + 6] = (byte) 0;
      buffer[offset + 7] = (byte) 0;

      buffer[offset + 8] = (byte) (reloc_type & 0xFF);
      buffer[offset + 9] = (byte) ((reloc_type >> 8) & 0xFF);

      // 1020 holds 102 ten-byte entries; after filling at offset 1010 the offset is reset to -10,
      // so the += 10 below brings it back to 0.
      if(offset == 1010) // flush this buffer if we are at the end
      {
        writeByteArray(buffer);
        offset = -10;
      }

      offset += 10;
    }

    // write out any left over
    if(offset > 0)
      writeByteArray(buffer, 0, offset);

    return relocation_table_offset;
  }

  private long writePERegion(PESection section) throws IOException
  {
    long region_pos = writePERegion(section.getRegion());
    section.setRegionOffset(region_pos);
    section.setNumRelocations(section.getRelocationTable().getEntries());

    return region_pos;
  }

  /**
   * writePERegion writes out a region to an IOStream.
   * The memory image start at the current IOStream offset.
   * @return long offset of the memory image at the start of the write process.
   */
  private long writePERegion(MemRegion region) throws IOException
  {
    int bytes_to_write = region.numBytes();

    System.out.println((region.isRom() ? "ROM" : "RAM") + ": " + bytes_to_write);

    long region_pos = object_file.getFilePointer();
    RelocationTable relocation_section = region.getRelocationTable();
    int i = 0;

    // clean up the relocation table and set addrs properly in region
    int nWordTimes = bytes_to_write;
    while(i < nWordTimes)
    {
      PVMAddr sym;

      // Relocation slots are indexed by byte; a hit patches a full 4-byte word and jumps past it,
      // otherwise the scan moves on one byte.
      if((sym = relocation_section.get(i)) != null)
      {
        int orig_addr = sym.getAddr();

        // Unresolved addresses are written as zero, and their relocation is removed so the linker
        // does not patch them.
        if(orig_addr == PVMAddr.BAD_ADDR)
        {
          orig_addr = 0;
          relocation_section.remove(i);
        }

        region.setWordSafe(i, orig_addr);
        i += 4;
      }
      else
        ++i;
    }

    // If a word straddles the end of the region, i ends past bytes_to_write.
    if(i != bytes_to_write)
      throw new Assertion("Region index has exceeded region size");

    // region memory is held in chunks of 524288 bytes
    int chunk=0;
    // Whole 524288-byte chunks are written first, then the remainder. For example, i = 600000
    // gives one full chunk and then 75712 bytes. i = 0 would make this write a negative length.
    for(; chunk < ((i-1)/ 524288); chunk++)
      writeByteArray(region.memory[chunk], 0, 524288);
    writeByteArray(region.memory[chunk], 0, (i-(chunk*524288)));

    return region_pos;
  }

  /**
   * All multi-byte fields are little-endian, low byte first.
   */
  private void writeShort(short the_short) throws IOException
  {
    object_file.write((byte) (the_short & 0x00FF));
    object_file.write((byte) ((the_short & 0xFF00) >> 8));
  }

  private void writeInt(int the_int) throws IOException
  {
    object_file.write((byte) (the_int & 0x000000FF));
    object_file.write((byte) ((the_int & 0x0000FF00) >>  8));
    object_file.write((byte) ((the_int & 0x00FF0000) >> 16));
    object_file.write((byte) ((the_int & 0xFF000000) >> 24));
  }

  /**
   * The name is cut or zero-padded to exactly length bytes, with no terminator when it fills the
   * field.
   */
  private void writeString(String the_string, int length) throws IOException
  {
    byte[] raw_bytes = new byte[length];
    int string_length = the_string.length();

    if(string_length > length)
      string_length = length;

    the_string.getBytes(0, string_length, raw_bytes, 0);
    object_file.write(raw_bytes);
  }

  private void writeByte(byte the_byte)throws IOException
  {
    object_file.write(the_byte);
  }

  private void writeByteArray(byte[] byte_array)throws IOException
  {
    object_file.write(byte_array);
  }

  private void writeByteArray(byte[] byte_array, int offset,
                              int length) throws IOException
  {
    object_file.write(byte_array, offset, length);
  }

  /** The PEAddr class contains an index to the base address of the PESection
   **/
  private class PEAddr extends PVMAddr
  {
    private int section;

    public PEAddr(MemRegion base_region, int section_num, String label)
    {
      super(base_region, 0, label);
      section = section_num;
    }

    public int getSection()
    {
      return section;
    }
  }

  /**
   * Holds per-section data gathered during write(); the region and relocation offsets are valid
   * only after writePERegion and writePERelocationTable have run.
   */
  private class PESection
  {
    private String name;
    private MemRegion region;
    private long region_offset;
    private RelocationTable relocation_table;
    private int num_relocations;
    private long relocation_table_offset;
    private int size;
    private int flags;

    PESection(String name, MemRegion region, int flags)
    {
      this.name = name;
      this.region = region;
      this.flags = flags;

      relocation_table = region.getRelocationTable();
      // The count is set again after writePERegion removes bad relocations.
      num_relocations = relocation_table.getEntries();

      size = region.numBytes();
    }

    MemRegion getRegion()
    {
      return region;
    }

    RelocationTable getRelocationTable()
    {
      return relocation_table;
    }

    long getRelocationTableOffset()
    {
      return relocation_table_offset;
    }

    String getName()
    {
      return name;
    }

    int getSize()
    {
      return size;
    }

    long getRegionOffset()
    {
      return region_offset;
    }

    int getNumRelocations()
    {
      return num_relocations;
    }

    void setNumRelocations(int num)
    {
      num_relocations = num;
    }

    int getFlags()
    {
      return flags;
    }

    void addFlag(int flag)
    {
      flags |= flag;
    }

    void setRelocationTableOffset(long offset)
    {
      relocation_table_offset = offset;
    }

    void setRegionOffset(long offset)
    {
      region_offset = offset;
    }
  }

  private static final short IMAGE_FILE_MACHINE_I386      = 0x014c;   // Intel 386.
  private static final short IMAGE_FILE_MACHINE_MIPS16    = 0x0166;   // MIPS
  private static final short IMAGE_FILE_MACHINE_ARM       = 0x01c0;   // ARM Little-Endian
  // indexed by Romizer.config.target_id
  private static final short[] imageFileMachineType =
  {
    IMAGE_FILE_MACHINE_I386,
    0,
    0,
    IMAGE_FILE_MACHINE_ARM,
    0,
    0,
    IMAGE_FILE_MACHINE_MIPS16
  };

  private static final short IMAGE_FILE_LINE_NUMS_STRIPPED = 0x0004;   // Line number stripped
  private static final short IMAGE_FILE_32BIT_MACHINE      = 0x0100;   // 32 bit

  private static final short IMAGE_REL_I386_DIR32         = 0x0006;   // Direct 32 bit reloc
  private static final short IMAGE_REL_MIPS_REFWORD       = 0x0002;   // reference to 32-bit word
  private static final short IMAGE_REL_ARM_ADDR32         = 0x0001;
  // indexed by Romizer.config.target_id
  private static final short[] imageDataReloType =
  {
    IMAGE_REL_I386_DIR32,
    0,
    0,
    IMAGE_REL_ARM_ADDR32,
    0,
    0,
    IMAGE_REL_MIPS_REFWORD,
  };

  private static final short IMAGE_REL_I386_REL32         = 0x0014;   // PC relative 32 bit reloc
  private static final short IMAGE_REL_MIPS_JMPADDR       = 0x0003;   // jump target
  private static final short IMAGE_REL_ARM_BRANCH24       = 0x0003;
  // indexed by Romizer.config.target_id
  private static final short[] imageFuncReloType =
  {
    IMAGE_REL_I386_REL32,
    0,
    0,
    IMAGE_REL_ARM_BRANCH24,
    0,
    0,
    IMAGE_REL_MIPS_JMPADDR,
  };

  private static final short IMAGE_SYM_TYPE_NULL         = 0x0000;     // no type
  private static final short IMAGE_SYM_DTYPE_FUNCTION    = 0x0020;     // function
  private static final byte IMAGE_SYM_CLASS_EXTERNAL     = 0x02;       //general external
  private static final short N_UNDEF                     = 0x0000;     // class undefined

  private static final int IMAGE_SCN_CNT_EXECUTABLE_CODE  = 0x00000020; // Section contains code
  private static final int IMAGE_SCN_CNT_INITIALIZED_DATA = 0x00000040; // Initialized data
  private static final int IMAGE_SCN_ALIGN_8BYTES         = 0x00400000; //  Align data on 8-byte boundary, valid for object files only.
  private static final int IMAGE_SCN_LNK_NRELOC_OVFL      = 0x01000000; // Section contains extended relocations.
  private static final int IMAGE_SCN_MEM_READ             = 0x40000000; // Section is read
  private static final int IMAGE_SCN_MEM_WRITE            = 0x80000000; // Section is writable

  private static final int RAM_FLAGS = IMAGE_SCN_CNT_INITIALIZED_DATA | IMAGE_SCN_ALIGN_8BYTES |
                                       IMAGE_SCN_MEM_READ | IMAGE_SCN_MEM_WRITE;
  private static final int TEXT_ROM_FLAGS = IMAGE_SCN_CNT_EXECUTABLE_CODE;

  /**
   * NumberOfRelocations is a 16-bit field.
   */
  private static final int MAX_RELOCATIONS = 0xFFFF;
}

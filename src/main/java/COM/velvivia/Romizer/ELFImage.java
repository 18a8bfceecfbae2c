/*
 * Writes the romized ROM and RAM memory regions as a 32-bit relocatable ELF object for one of six
 * targets, with the ROM bytes as .text and the RAM bytes as .data. write() runs a fixed sequence.
 * Symbols are first moved into RAM and turned into ELF symbol entries. Then the header, section
 * contents, string tables, symbol table and relocation entries are written, and each writer
 * records its file offset and length in fields. Room for the section headers is skipped after the
 * header and filled last, once those offsets are known, and every multi-byte value follows the
 * configured target byte order.
 */
package COM.velvivia.Romizer;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

class ELFImage extends MemImage 
{
	private BufferedRAF object_file;
	
	/**
	 * File offset and byte length of each section, set by that section's writer and read only by
	 * writeSectionHeaders, so the headers must be written after all contents.
	 */
	private int bss_offset, bss_length;
	private int rodata_offset, rodata_length;
	private int comment_offset, comment_length;
	private int text_offset, text_length;
	private int reltext_offset, reltext_length;
	private int data_offset, data_length;
	private int reldata_offset, reldata_length;
	private int shstrtab_offset, shstrtab_length; 
	private int symtab_offset, symtab_length;
	private int strtab_offset, strtab_length;

	/**
	 * Relocations collected by writeSection for the ROM (.text) and RAM (.data) regions, emitted
	 * later by writeRelocs.
	 */
	private Vector text_relocs = new Vector(100000,100000);
	private Vector data_relocs = new Vector();
		
	/**
	 * Symbol names for .strtab; the leading NUL makes offset 0 the empty name that unnamed symbols
	 * keep.
	 */
	private StringBuffer string_table = new StringBuffer("\0");
	/**
	 * Maps a label to its ELF symbol index for ELFReloc.setSymIndex, so every label a relocation
	 * uses must be registered by createSymbols first; a duplicate label keeps the last index put.
	 */
	private Hashtable symbol_table_indices = new Hashtable();
	/**
	 * Symbols after the null entry at index 0, which writeSymbolTable writes separately, so vector
	 * position p is ELF index p + 1.
	 */
	private Vector    symbols = new Vector();
	private String sh_string_table;

	private boolean is68k = Romizer.config.target_name.equals("68k");
	private boolean isARM = Romizer.config.target_name.equals("arm");
	private boolean isMIPS = Romizer.config.target_name.equals("mips");
	private boolean isX86 = Romizer.config.target_name.equals("x86");
	private boolean isPPC = Romizer.config.target_name.equals("ppc");
	private boolean isSPARC = Romizer.config.target_name.equals("sparc");
	/**
	 * Together with isX86 and isMIPS this decides between 8-byte REL and 12-byte RELA relocation
	 * entries.
	 */
	private boolean isVxWorks = "vxworks".equals(System.getProperty("target.os"));
	
	private final static String DATA_SECTION = ".data";
	private final static String BSS_SECTION = ".bss";
		
	/**
	 * The 52-byte header plus 11 headers of 40 bytes means the section header table spans bytes 52
	 * through 491.
	 */
	private final static int FILE_HEADER_SIZE = 52;
	private final static int SECTION_HEADER_SIZE = 40;
	/**
	 * Fixed section order: 0 null, 1 .text, 2 its relocations, 3 .data, 4 its relocations, 5 .bss,
	 * 6 .rodata, 7 .comment, 8 .shstrtab, 9 .symtab, 10 .strtab; the hard-coded indices depend on
	 * it.
	 */
	private final static int SECTION_COUNT = 11;

	private final static int EF_MIPS_PIC = 0x00000002;
	private final static int EF_ARM_SOFT_FLOAT = 0x200;
	
	/**
	 * Alignment declared in the .text header; in the file the text bytes start on a 16-byte
	 * boundary.
	 */
	static int TEXT_ALIGN = 8; 

	//defines taken from the PowerPC ABI
	private final static int PPC_RELOC_24BIT = 10;
	private final static int PPC_RELOC_LOW16 = 4;
	private final static int PPC_RELOC_HIGH16 = 5;
	private final static int PPC_RELOC_32BIT = 1;

	private static final int RELOC_SPARC_32 = 3;

		
	public ELFImage(String name)
	{
		super(name);
	}
	
	public String getDefaultExtension()
	{ return ".o"; }

	/**
	 * The order matters: mungeSymbols grows the RAM region before its size is used, createSymbols
	 * fills symbol_table_indices before writeSection builds relocations, and sh_string_table is
	 * set before writeSectionHeaders reads it.
	 */
	public void write()
		throws IOException
	{
		File file = new File(name);
		if (file.exists())
			file.delete();
		object_file = new BufferedRAF(file, "rw");
		mungeSymbols();
		createSymbols();
		writeELFHeader();
		// Reserves 440 bytes for the section headers right after the header, matching the section
		// header offset 52 written in writeELFHeader.
		object_file.seek(object_file.getFilePointer() + SECTION_COUNT*SECTION_HEADER_SIZE);
		// The pointer is at 52 + 440 = 492 here, so four zero bytes are added and .text starts at
		// 496.
		align(16);
		writeSection(getROMRegion());
		align(4);
		writeSection(getRAMRegion());
		writeSectionHeaderStringTable();
		align(4);
		writeSymbolTable();
		writeStringTable();
		align(4);
		writeBSS();
		writeROData();
		writeComment();
		align(4);
		writeRelocs(text_relocs, true);
		writeRelocs(data_relocs, false);
		// Back to the reserved gap, now that every offset and length is known.
		object_file.seek(FILE_HEADER_SIZE);
		writeSectionHeaders();
		object_file.close();
	}

	/**
	 * Accepts exactly the six target names that getMachine and the relocation types distinguish.
	 */
	public boolean isValidForTarget(String target)
	{
		if (!target.equals("x86") && !target.equals("ppc") && 
			!target.equals("arm") && !target.equals("mips") &&
			!target.equals("sparc") && !target.equals("68k"))
			return false;
		else
			return true;
	}
		
	/**
	 * Pads with zero bytes until the file pointer is a multiple of a; an aligned position gets no
	 * padding.
	 */
	private void align(int a)
		throws IOException
	{
		while (object_file.getFilePointer() % a != 0)
			object_file.write(0);
	}
		
	/**
	 * Writes the 11 headers in the fixed order, each as name offset, type, flags, address, file
	 * offset, size, link, info, alignment and entry size; addresses stay 0 for a relocatable
	 * object.
	 */
	private void writeSectionHeaders()
		throws IOException
	{

		// This is a NULL section
		for(int i=0; i < SECTION_HEADER_SIZE/4; i++) {
			writeInt(0);
		}

		// This is a text section

		//Section name
		writeInt(sh_string_table.indexOf(".text"));
		//Section type
		writeInt(1); //PROGBITS
		//Section flags
		writeInt(6); //EXECINSTR + ALLOC
		//Section address
		writeInt(0);
		//Section file offset
		writeInt(text_offset);
		//Section size
		writeInt(text_length);
		//Link and Extra interpretation info
		writeInt(0);
		writeInt(0);
		//Alignment
		writeInt(TEXT_ALIGN);
		//Entry size
		writeInt(0);

		// This is a relocation section

		//Section name
		if (isX86 || isMIPS)
			writeInt(sh_string_table.indexOf(".rel.text"));
		else 
			writeInt(sh_string_table.indexOf(".rela.text"));
		//Section type
		if (isX86 && isVxWorks || isMIPS)
			writeInt(9); // REL
		else
			writeInt(4); // RELA
		//Section flags
		writeInt(0);
		//Section address
		writeInt(0);
		// The name follows isX86 || isMIPS, but type, entry size and writeRelocs follow isX86 &&
		// isVxWorks || isMIPS; those three must agree so the declared size matches the entries
		// written.
		writeInt(reltext_offset);
		//Section size
		writeInt(reltext_length);
		// Link 9 points at .symtab and info 1 at .text as the section being patched.
		writeInt(9);
		writeInt(1);
		writeInt(4);
		writeInt(isX86 && isVxWorks || isMIPS ? 8 : 12);

		// This is a data section
	
		//Section name
		writeInt(sh_string_table.indexOf(".data"));

		//Section type
		writeInt(1);
		//Section flags
		writeInt(3);
		//Section address
		writeInt(0);
		writeInt(data_offset);
		//Section size
		writeInt(data_length);
		//Link and Extra interpretation info
		writeInt(0);
		writeInt(0);
		//Alignment
		writeInt(4);
		//Entry size
		writeInt(0);

		// This is a relocation section

		//Section name
		if (isX86 || isMIPS)
			writeInt(sh_string_table.indexOf(".rel.data"));
		else 
			writeInt(sh_string_table.indexOf(".rela.data"));
		//Section type
		if (isX86 && isVxWorks || isMIPS)
			writeInt(9); // REL
		else
			writeInt(4); // RELA
		//Section flags
		writeInt(0);
		//Section address
		writeInt(0);
		writeInt(reldata_offset);
		//Section size
		writeInt(reldata_length);
		// Same as the text relocations, except that info 3 applies these entries to .data.
		writeInt(9);
		writeInt(3);
		writeInt(4);
		writeInt(isX86 && isVxWorks || isMIPS ? 8 : 12);

		// This is a BSS section
		writeInt(sh_string_table.indexOf(".bss"));
		// Type 8 (NOBITS) with write and alloc flags, so .bss takes no file bytes.
		writeInt(8);
		writeInt(3);
		writeInt(0);
		writeInt(bss_offset);
		writeInt(bss_length);
		writeInt(0);
		writeInt(0);
		writeInt(4);
		writeInt(0);

		// This is a ro data section
		writeInt(sh_string_table.indexOf(".rodata"));
		// PROGBITS with only the alloc flag, making it read-only.
		writeInt(1);
		writeInt(2);
		writeInt(0);
		writeInt(rodata_offset);
		writeInt(rodata_length);
		writeInt(0);
		writeInt(0);
		writeInt(4);
		writeInt(0);
	
		// This is a comment section
		writeInt(sh_string_table.indexOf(".comment"));
		writeInt(1);
		writeInt(0);
		writeInt(0);
		writeInt(comment_offset);
		writeInt(comment_length);
		writeInt(0);
		writeInt(0);
		writeInt(1); 
		writeInt(0);

		// This is a string table section

		//Section name
		writeInt(sh_string_table.indexOf(".shstrtab"));
		//Section type
		writeInt(3);
		//Section flags
		writeInt(0);
		//Section address
		writeInt(0);
		//Section file offset
		writeInt(shstrtab_offset);
		//Section size
		writeInt(shstrtab_length);
		//Link and Extra interpretation info
		writeInt(0);
		writeInt(0);
		//Alignment
		writeInt(1);
		//Entry size
		writeInt(0);

		// This is a symbol table section

		//Section name
		writeInt(sh_string_table.indexOf(".symtab"));
		//Section type
		writeInt(2); //SYMTAB
		//Section flags
		writeInt(0);
		//Section address
		writeInt(0);
		//Section file offset
		writeInt(symtab_offset);
		//Section size
		writeInt(symtab_length);
		//Link to .strtab
		writeInt(10);
		//Extra interpretation info
		writeInt(SECTION_COUNT - 3);
		//Alignment
		writeInt(4);
		//Entry size
		writeInt(16);

		// This is a string table section

		//Section name
		writeInt(sh_string_table.indexOf(".strtab"));
		//Section type
		writeInt(3);
		//Section flags
		writeInt(0);
		//Section address
		writeInt(0);
		//Section file offset
		writeInt(strtab_offset);
		//Section size
		writeInt(strtab_length);
		//Link and Extra interpretation info
		writeInt(0);
		writeInt(0);
		//Alignment
		writeInt(1);
		//Entry size
		writeInt(0);
	}
		
	/**
	 * Writes r_offset and r_info for each entry, plus r_addend only in the RELA form, and records
	 * the start and size; 10 RELA entries give a length of 120.
	 */
	private void writeRelocs(Vector relocs, boolean is_text)
		throws IOException
	{
		
		if (is_text)
			reltext_offset = (int)object_file.getFilePointer();
		else
			reldata_offset = (int)object_file.getFilePointer();
		for(int i=0, size=relocs.size(); i < size; i++)
		{
			ELFReloc reloc = (ELFReloc)relocs.elementAt(i);
			writeInt(reloc.offset);
			writeInt(reloc.sym_idx);
			if (!(isX86 && isVxWorks || isMIPS))
				writeInt(reloc.append);
		}
		if (is_text)
			reltext_length = relocs.size() * (isX86 && isVxWorks || isMIPS ? 8 : 12);
		else
			reldata_length = relocs.size() * (isX86 && isVxWorks || isMIPS ? 8 : 12);
	}

	/**
	 * The deprecated String.getBytes overload keeps the low eight bits of each char, so the byte
	 * count equals the char count stored as strtab_length.
	 */
	private void writeStringTable()
		throws IOException
	{
		strtab_offset = (int)object_file.getFilePointer();
		strtab_length = string_table.length();
		byte[] buffer = new byte[string_table.length()];
		string_table.toString().getBytes(0, buffer.length, buffer, 0);
		object_file.write(buffer);
	}
		
	/**
	 * Entries are 16 bytes in Elf32_Sym order: name, value, size, info, a zero other byte and the
	 * section index. With the all-zero entry at index 0 first, n symbols give a length of 16 × (n
	 * + 1).
	 */
	private void writeSymbolTable()
		throws IOException
	{
		symtab_offset = (int)object_file.getFilePointer();
		
		writeInt(0); writeInt(0); writeInt(0); writeByte((byte)0); 
		writeByte((byte)0); writeShort((short)0);
		for(int i=0; i < symbols.size(); i++)
		{
			ELFSymbol symbol = (ELFSymbol)symbols.elementAt(i);
			writeInt(symbol.name_index);
			writeInt(symbol.value);
			writeInt(symbol.size);
			writeByte(symbol.info);
			writeByte((byte)0);
			writeShort(symbol.section);
		}
		symtab_length = (int)object_file.getFilePointer() - symtab_offset;
	}

	/**
	 * Puts every local symbol before the globals: null, file, section symbols for .text, .data and
	 * .bss, gcc2_compiled. and section symbols for .rodata and .comment fill indices 0 to 7, which
	 * is why the .symtab header gives 8 as the first global.
	 */
	private void createSymbols()
	{
		ELFSymbol sym = new ELFSymbol();
		sym.name_index = string_table.length();
		string_table.append("image.c\0");
		sym.info = 0x4; //this is representative of a file
		sym.section = (short)0xfff1;//ABS
		symbols.addElement(sym);
	
		// The extra i++ on 1 and 3 skips relocation sections 2 and 4, so the loop visits 1, 3 and
		// 5 only.
		for(int i=1; i <= SECTION_COUNT - 6; i++)
		{
			sym = new ELFSymbol();
			sym.info = 0x3; //section (info = 0mm3 -> mm = 0)
			sym.section = (short)i;
			symbols.addElement(sym);
			//Skip the following relocation section
			if ((i == 1) || (i == 3))
				i++;
		}

		//gcc2_compiled
		sym = new ELFSymbol();
		// Info stays 0, making this a local symbol with no type at offset 0 of .text.
		sym.name_index = string_table.length();
		string_table.append("gcc2_compiled.\0");
		sym.section = 1; //text
		symbols.addElement(sym);

		sym = new ELFSymbol();
		sym.info = 0x3; //info = 0mm3 -> mm = 0
		sym.section = SECTION_COUNT - 5;//rodata
		symbols.addElement(sym);

		sym = new ELFSymbol();
		sym.info = 0x3; //info = 0mm3 -> mm = 0
		sym.section = SECTION_COUNT - 4;//comment
		symbols.addElement(sym);

		// The index stored for each label is symbols.size() after the add, which is its ELF index;
		// the first symbol here gets 8.
		Vector stbl = getSymbolTable();
		for(int i=0, size=stbl.size(); i < size; i++)
		{
			sym = new ELFSymbol();
			PVMAddr addr = (PVMAddr)stbl.elementAt(i);
			symbols.addElement(sym);
			sym.name_index = string_table.length();
			string_table.append(addr.getLabel()).append("\0");
			symbol_table_indices.put(addr.getLabel(),  new Integer(symbols.size()));
			// Externs keep section 0 (undefined) and value 0, functions lie in .text, and
			// everything else, already moved into RAM by mungeSymbols, is a 4-byte object in
			// .data.
			if ( addr instanceof PVMExtern)
				sym.info = 0x10; //global, undefined
			else if ( addr instanceof PVMFunction )
			{
				sym.value = addr.getAddr();
				sym.size = 4;
				sym.info = 0x10; //functions must be global				
				sym.section = 1;
			}
			else
			{
				sym.value = addr.getAddr();
				sym.size = 4;
				sym.info = 0x11; //global object
				sym.section = 0x3; //data section
			}
		}

		//_rom_region and _ram_region
		symbol_table_indices.put("_rom",  new Integer(symbols.size() + 1));
		symbol_table_indices.put("_ram",  new Integer(symbols.size() + 2));
		ELFSymbol rom = new ELFSymbol();
		ELFSymbol ram = new ELFSymbol();
		symbols.addElement(rom);
		symbols.addElement(ram);

		ram.name_index = string_table.length();
		string_table.append("_ram_region\0");
		rom.name_index = string_table.length();
		string_table.append("_rom_region\0");
		rom.value = 0;
		ram.value = 0;
		// Both symbols start at offset 0 of their section and span the whole region.
		ram.size = getRAMRegion().numBytes();
		rom.size = getROMRegion().numBytes();
		rom.info = 0x12; //global function
		rom.section = 1;
		ram.info = 0x11; //global object
		ram.section = 3;
	}
	
	/**
	 * Builds .shstrtab as NUL-separated names after a leading NUL, so offset 0 is the null
	 * section's empty name. The rel/rela choice uses the same isX86 || isMIPS test as
	 * writeSectionHeaders, so each indexOf there finds its name.
	 */
	private void writeSectionHeaderStringTable()
		throws IOException
	{
		shstrtab_offset = (int)object_file.getFilePointer();
		StringBuffer sec_head_table = new StringBuffer();
		sec_head_table.append("\0.symtab");
		sec_head_table.append("\0.strtab");
		sec_head_table.append("\0.shstrtab");
		sec_head_table.append("\0.text");
		if (isX86 || isMIPS)
		{
			sec_head_table.append("\0.rel.text");
			sec_head_table.append("\0").append(DATA_SECTION);
			sec_head_table.append("\0.rel").append(DATA_SECTION);
		}
		else
		{
			sec_head_table.append("\0.rela.text");
			sec_head_table.append("\0").append(DATA_SECTION);
			sec_head_table.append("\0.rela").append(DATA_SECTION);
		}
		sec_head_table.append("\0").append(BSS_SECTION);
		sec_head_table.append("\0.rodata");
		sec_head_table.append("\0.comment");
		sec_head_table.append('\0');

		sh_string_table = sec_head_table.toString();
		byte[] buffer = new byte[sh_string_table.length()];
		sh_string_table.getBytes(0, buffer.length, buffer, 0);
		object_file.write(buffer);
		shstrtab_length = (int)object_file.getFilePointer() - shstrtab_offset;
	}

		
	/**
	 * Copies a region into the file, turning each relocation table entry into a stored word plus
	 * an ELFReloc in text_relocs for ROM or data_relocs for RAM; words go through writeInt and so
	 * follow the target byte order.
	 */
	private void writeSection(MemRegion region)
		throws IOException
	{
		int nbytes = region.numBytes();
		RelocationTable rel_table = region.getRelocationTable();
		System.out.println((region.isRom() ? "ROM: " : "RAM: ")+ nbytes);
		Vector relocs = region.isRom() ? text_relocs : data_relocs;
		if (region.isRom())
		{
			text_length = nbytes;
			text_offset = (int)object_file.getFilePointer();
		}
		else
		{
			data_length = nbytes;
			data_offset = (int)object_file.getFilePointer();
		}
		for(int i = 0; i < nbytes; )
		{
			// A relocated slot always takes the whole 4-byte word at i, even for a 16-bit field,
			// and the scan then moves on by 4.
			PVMAddr obj = rel_table.get(i);
			if (obj != null)
			{
				if (obj instanceof PVMExtern)
				{
					ELFReloc reloc = new ELFReloc();
					if (((PVMExtern)obj).isFunction())
					{					
						// An external function gets the stored word -4 on x86 and the region's own
						// word elsewhere; its addend stays 0 either way.
						if (isX86)
							writeInt(-4);
						else
							writeInt(region.getWord(i)); //function, so address means nothing
						reloc.setSymIndex(obj.getLabel(), true, obj.bit_length, obj.bit_offset);		
					}
					else
					{
						writeInt(region.getWord(i));
						reloc.setSymIndex(obj.getLabel(), false, obj.bit_length, obj.bit_offset);
					}
					// A 16-bit field is patched in the second half-word, so a word at 0x100 gets
					// relocation offset 0x102.
					reloc.offset = i + ((obj.bit_length == 16) ? 2 : 0);
					relocs.addElement(reloc);
				}
				else if (obj.getAddr() != 0x0AB00B00)
				{
					// A reference into a region becomes a relocation against that region's name
					// with the target address as addend, stored in place for 32-bit fields. An
					// address of 0x0AB00B00 gets no relocation and a zero word.
					ELFReloc reloc = new ELFReloc();
					reloc.append = obj.getAddr();
					writeInt(obj.bit_length == 16 ?
					         region.getWord(i) : reloc.append);
					reloc.setSymIndex(obj.getRegion().getName(), false,
							obj.bit_length, obj.bit_offset);
					reloc.offset = i + ((obj.bit_length == 16) ? 2 : 0);
					relocs.addElement(reloc);					
				}
				else
					writeInt(0);
				i+=4;
				continue;
			}

			// A whole word is copied only if none of the next three bytes starts a relocation;
			// otherwise a single byte is copied so the scan lands on the relocated position
			// exactly.
			if (rel_table.get(i+1) == null  && rel_table.get(i+2) == null && rel_table.get(i+3) == null)
			{
				writeInt(region.getWord(i));
				i+=4;
			}
			else
				writeByte(region.getByte(i++));
			
		}
	}
	
	/**
	 * Moves data symbols into RAM by appending a PVMValue's value or a plain PVMAddr's address as
	 * a new RAM word and replacing the entry with a PVMAddr to that word. Externs and functions
	 * are left alone, and this must run before createSymbols and before RAM is written.
	 */
	private void mungeSymbols()
	{
		Vector stbl = getSymbolTable();
		MemRegion ram = getRAMRegion();
		for(int i=0, size=stbl.size(); i<size; i++)
		{			
			PVMWord w = (PVMWord)stbl.elementAt(i);
			// The underscore is added before any copy, so the RAM entry and the ELF symbol both
			// carry the prefixed name.
			if (is68k)
				w.setLabel("_" + w.getLabel());
			if (w instanceof PVMValue)
			{
				PVMValue val = (PVMValue)w;
				int addr = ram.addWord(val.getValue(), val.getLabel());
				stbl.setElementAt(new PVMAddr(ram, addr, val.getLabel()), i);
				coppied_symbols++;
			}
			else if (w instanceof PVMAddr && !(w instanceof PVMExtern) && !(w instanceof PVMFunction))
			{
				PVMAddr addr = (PVMAddr)w;
				int newaddr = ram.addAddr(addr, null);
				stbl.setElementAt(new PVMAddr(ram, newaddr, addr.getLabel()), i);
				coppied_symbols++;
			}			
		}
	}

	/**
	 * Writes the 16 identification bytes (magic, class 1 for 32-bit, encoding 1 little or 2 big
	 * endian, version, zero padding), then type 1 for relocatable, the machine code, and section
	 * headers at offset 52 with no entry point or program headers.
	 */
	private void writeELFHeader()
		throws IOException
	{
		writeByte((byte)0x7f);
			writeByte((byte)'E');
			writeByte((byte)'L');
			writeByte((byte)'F');
		writeByte((byte)1); // 32 bits
		writeByte((byte)(Romizer.config.little_endian ? 1 : 2));
		writeByte((byte)1); //elf version
		for(int i=7; i<0x10; i++)
			writeByte((byte)0);
		writeShort((short)1); //relocatable
		writeShort(getMachine()); 
		writeInt(1); //elf version
		writeInt(0); //entry point
		writeInt(0); //program header
		writeInt(FILE_HEADER_SIZE); //section header
		if (isMIPS) {
			// vxWorks simulator can't handle EF_MIPS_PIC flag
			// used by 32bit images, linux needs it
			if (Romizer.os_name.equals("linux")) {
				writeInt(EF_MIPS_PIC);
			} else {
				writeInt(0x10000001);
			}
		} else if (isARM) {
			int flags = 0;
			// The ARM flags combine: soft float plus the new ABI gives 0x04000200.
			if (!Romizer.hardware_fp) {
				flags |= EF_ARM_SOFT_FLOAT;
			}
			if (Romizer.config.new_abi) {
				flags |= 0x04000000;
			}
			writeInt(flags);
		} else {
			writeInt(0); //processor flags
		}
		writeShort((short)FILE_HEADER_SIZE); //elf file header size
		writeShort((short)0x0); //size of program header
		writeShort((short)0x0); //number of entries in program header
		writeShort((short)SECTION_HEADER_SIZE); //size of each entry in section header
		writeShort((short)SECTION_COUNT); //number or entries in section header
		// 8 is the .shstrtab index in the fixed section order.
		writeShort((short)(SECTION_COUNT - 3)); //index into section header string tab
	}
	
	/**
	 * Writes the low 16 bits, so 0x1234 is written as 34 12 for little endian and 12 34 for big
	 * endian.
	 */
	private void writeShort(short s)
		throws IOException
	{
		if (Romizer.config.little_endian)
		{
			object_file.write((byte)(s & 0xff ));
			object_file.write((byte)((s & 0xff00) >> 8));
		}
		else
		{
			object_file.write((byte)((s & 0xff00) >> 8));
			object_file.write((byte)(s & 0xff ));
		}
	}

	/**
	 * 0x0A0B0C0D is written as 0D 0C 0B 0A for little endian; the byte cast drops the sign bits
	 * that >> spreads from the top byte.
	 */
	private void writeInt(int w)
		throws IOException
	{
		if (Romizer.config.little_endian)
		{
			object_file.write((byte)(w & 0x000000ff));
			object_file.write((byte)((w & 0x0000ff00) >> 8));
			object_file.write((byte)((w & 0x00ff0000) >> 16));
			object_file.write((byte)((w & 0xff000000) >> 24));
		}
		else
		{
			object_file.write((byte)((w & 0xff000000) >> 24));
			object_file.write((byte)((w & 0x00ff0000) >> 16));
			object_file.write((byte)((w & 0x0000ff00) >> 8));
			object_file.write((byte)(w & 0x000000ff));
		}
	}
		
	private void writeByte(byte b)
		throws IOException
	{
		object_file.write(b);
	}

	/**
	 * Records the current position with zero length, giving the header a valid offset without
	 * writing bytes.
	 */
	private void writeBSS()
		throws IOException
	{
		//nothing to write here, we don't allocate .bss
		bss_offset = (int)object_file.getFilePointer();
		bss_length = 0;
	}

	/**
	 * Like writeBSS, an empty section at the current position.
	 */
	private void writeROData()
		throws IOException
	{
		rodata_offset = (int)object_file.getFilePointer();
		rodata_length = 0;
	}
	
	private void writeComment()
		throws IOException
	{
		comment_offset = (int)object_file.getFilePointer();
		comment_length = 0;
	}

	/**
	 * ELF machine codes: 20 PowerPC, 40 ARM, 8 MIPS, 4 68k, 2 SPARC, and 3 for anything else, x86
	 * included.
	 */
	private short getMachine()
	{
		if (isPPC)
			return 0x14;
		else if (isARM)
			return 0x28;
		else if (isMIPS)
			return 0x08;
		else if (is68k)
			return 0x04;
		else if (isSPARC)
			return 0x02;
		else
			return 0x03; //i386		
	}

	/**
	 * One Elf32_Sym as written by writeSymbolTable; unset fields stay 0.
	 */
	private class ELFSymbol { int name_index, value, size; byte info; short section; };
	/**
	 * One relocation: section offset, r_info from setSymIndex, and an addend written only in the
	 * RELA form.
	 */
	private class ELFReloc {int offset, sym_idx, append;
		void setSymIndex(String sym_name, boolean is_function, byte bit_length, byte bit_offset)
		{
			// Throws NullPointerException for a label that createSymbols never registered.
			sym_idx = ((Integer)symbol_table_indices.get(sym_name)).intValue();
			// r_info holds the symbol index shifted left 8 with the type in the low byte; a
			// PowerPC call against symbol 8 gives (8 << 8) | 10 = 2058.
			sym_idx = (sym_idx << 8);

			if (is_function)
				sym_idx = sym_idx | (isPPC ? PPC_RELOC_24BIT : 2);
			else
				if (isPPC)
				{
					// A 32-bit field gets the 32-bit type; a 16-bit field at bit offset 0 is the
					// high half and at 16 the low half; any other shape throws InternalError.
					if (bit_length == 32)
						sym_idx = sym_idx | PPC_RELOC_32BIT;
					else if ((bit_length == 16) && (bit_offset == 0) )
						sym_idx = sym_idx | PPC_RELOC_HIGH16;
					else if ((bit_length == 16) && (bit_offset == 16))
						sym_idx = sym_idx | PPC_RELOC_LOW16;
					else
						throw new InternalError("unsupported relocation type: length: "+bit_length+", offset: "+bit_offset);
				}
				else if (isSPARC)
					sym_idx = sym_idx | RELOC_SPARC_32;
				else if (isARM)
					sym_idx = sym_idx | 2;
				else if (isMIPS)
					sym_idx = sym_idx | 2;
				else
					sym_idx = sym_idx | 1;
		}	
	};
}

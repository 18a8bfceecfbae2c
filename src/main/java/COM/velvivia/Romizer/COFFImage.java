package COM.velvivia.Romizer;

import COM.velvivia.util.Assertion;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Vector;

/**
 * Writes the ROM and RAM memory images as a little-endian COFF object file: file header, section
 * headers, then each section's bytes and relocations, then the symbol table and string table.
 */
class COFFImage extends MemImage {	
	private BufferedRAF	object_file;

	private final static int		FILE_HEADER_SIZE	= 20;
	private final static int		SECTION_HEADER_SIZE	= 40;
	
	private final static short		IMAGE_FILE_MACHINE_I386 = (short)0x014c;  	    //  Intel 386.
	private final static short 		IMAGE_FILE_MACHINE_MIPS16 = (short)0x0166;  	//  MIPS
	private final static short 		IMAGE_FILE_MACHINE_ARM = (short)0x0a00;			//  ARM Both Little and Big Endian

	/**
	 * Indexed by Romizer.config.target_id; only slots 0, 3 and 6 are filled, and any other id
	 * writes a zero machine type.
	 */
	private final static short	imageFileMachineType[] = new short[7];
	
	static {
		imageFileMachineType[0]  = IMAGE_FILE_MACHINE_I386;
		imageFileMachineType[3]  = IMAGE_FILE_MACHINE_ARM;
		imageFileMachineType[6]  = IMAGE_FILE_MACHINE_MIPS16;
	}

	private final static short 	 	IMAGE_FILE_LINE_NUMS_STRIPPED = 0x0004;

	private final static short 	 	IMAGE_FILE_32BIT_MACHINE = 0x0100;  

	private final static short 		IMAGE_REL_I386_DIR32 = (short)0x6;
	private final static short 		IMAGE_REL_MIPS_REFWORD = (short)0x2; 
	private final static short 		IMAGE_REL_ARM_ADDR32NB = (short)0x2; 

	/**
	 * Same indexing by target_id as imageFileMachineType; unfilled slots give relocation type 0.
	 */
	static private final short[] imageDataReloType = new short[7];

	static {
		imageDataReloType[0]  = IMAGE_REL_I386_DIR32;
		imageDataReloType[3]  = IMAGE_REL_ARM_ADDR32NB;
		imageDataReloType[6]  = IMAGE_REL_MIPS_REFWORD;
	}

	private final static short 		IMAGE_REL_I386_REL32 = (short)0x14;
	private final static short 		IMAGE_REL_MIPS_JMPADDR = (short)0x3; 
	private final static short 		IMAGE_REL_ARM_BRANCH24  = (short)0x3; 
	
	static private final short[] imageFuncReloType = new short[7];

	static {
		imageFuncReloType[0]  = IMAGE_REL_I386_REL32;
		imageFuncReloType[3]  = IMAGE_REL_ARM_BRANCH24;
		imageFuncReloType[6]  = IMAGE_REL_MIPS_JMPADDR;
	}
	
	private final static short 		IMAGE_SYM_TYPE_NULL = (short)0x0;
	private final static short 		IMAGE_SYM_DTYPE_FUNCTION = (short)0x20;
	private final static byte 		IMAGE_SYM_CLASS_EXTERNAL = (byte)0x2;

	private final static short 		N_UNDEF = (short)0x0;

	private final static int		IMAGE_SCN_CNT_EXECUTABLE_CODE = 0x00000020;
	private final static int		IMAGE_SCN_CNT_INITIALIZED_DATA = 0x00000040;

	private final static int		IMAGE_SCN_ALIGN_8BYTES = 0x00400000;  

	private final static int		IMAGE_SCN_MEM_READ = 0x40000000;  //  Section is readable.
	private final static int		IMAGE_SCN_MEM_WRITE = 0x80000000;  //  Section is writeable.

	private final static int		RAM_FLAGS = (	IMAGE_SCN_CNT_INITIALIZED_DATA | IMAGE_SCN_ALIGN_8BYTES | 
													IMAGE_SCN_MEM_READ| IMAGE_SCN_MEM_WRITE);
	private final static int		TEXT_ROM_FLAGS = (	IMAGE_SCN_CNT_EXECUTABLE_CODE);
		
	/**
	 * A section header holds the relocation count in 16 bits, so a section must have fewer than
	 * this many.
	 */
	private final static int		MAX_RELOCATIONS = 65536;
	
	public COFFImage(String filename) {
		super(filename);
	}
	
	public String getDefaultExtension() {
		return ".obj";
	}
	
	public void write() throws java.io.IOException {
		File	old_file = new File(name);
		
		/* delete any existing file first */
		if (old_file.exists()) {
			old_file.delete();
		}

		object_file = new BufferedRAF(old_file, "rw");
		
		// Must run before makeSections, which splits regions and rewrites addresses in the symbol
		// table, including the RAM words added here.
		mungeSymbols(); 
		COFFSection sections[] = makeSections();
			
		short	section_count = (short)sections.length;
		
		// Section bodies are written first because the headers need their file offsets; 20 + 40
		// per section leaves exactly enough room, e.g. 3 sections start the data at offset 140.
		object_file.seek(FILE_HEADER_SIZE + (SECTION_HEADER_SIZE * section_count)); //  Leave room for headers
		long rom_usage = 0;
		long ram_usage = 0;
		
		for (int cs = 0; cs < section_count; cs++) {
			// The region must be written before its relocation table, since writeCOFFRegion may
			// remove entries and the count stored in the section comes after that.
			writeCOFFRegion(sections[cs]);
			writeCOFFRelocationTable(sections[cs]);
			
			// Any flags other than TEXT_ROM_FLAGS are counted as RAM usage.
			if (sections[cs].getFlags() == TEXT_ROM_FLAGS) {
				rom_usage +=  sections[cs].getSize();
			} else {
				ram_usage +=  sections[cs].getSize();
			}
		}
       	System.out.println("ROM: "+rom_usage+" bytes");
       	System.out.println("RAM: "+ram_usage+" bytes");
		
		// The symbol table follows the last relocation table; its start offset goes into the file
		// header.
		int symob_table_offset = (int)writeCOFFSymbolTable(getSymbolTable());

		// Headers are written last, into the space reserved at the start of the file.
		object_file.seek(0);

		writeCOFFHeader(section_count, symob_table_offset, getSymbolTable().size()); //  Write COFF header;

		for (int cs = 0; cs < section_count; cs++) {
			writeCOFFSectionHeader(sections[cs]);
		}

		object_file.close();
	}
	
	/**
	 * Can we handle the following CPU architecture?
	 */
	public boolean isValidForTarget(String arch) {
		if ( arch.equals("x86") || arch.equals("arm") || arch.equals("mips")) {
			return true;
		}
		return false;
	}
	
	/**
	 * Prefixes every label with an underscore and copies values and
	 * plain addresses into the RAM region, replacing the symbol table
	 * entries with addresses in that region.
	 */
	private void mungeSymbols() {
		Vector symbol_table = getSymbolTable();
		MemRegion ram = getRAMRegion();
		
		int symbol_count = symbol_table.size();
		
		// symbol_count is read once, so symbols appended to the table later in this loop are not
		// visited.
		for (int x=0; x < symbol_count; x++) {
			PVMWord currentSymbol = (PVMWord)symbol_table.elementAt(x);
			
			String currentLabel = currentSymbol.getLabel();
			// Every label, including externs and functions, gets the prefix once per call; calling
			// this twice would double it.
			currentSymbol.setLabel("_"+currentLabel); //  Win32 'C' decorated names
			
			// copy value to the RAM region and...
			if ( currentSymbol instanceof PVMValue ) {
				PVMValue valSym = (PVMValue) currentSymbol;
				int addr = ram.addWord( valSym.getValue(), valSym.getLabel());
				PVMAddr here = new PVMAddr( ram, addr, valSym.getLabel());
				
				symbol_table.setElementAt(here,x);
				coppied_symbols++;
			}
			// copy any new address base regions...
			else if (	currentSymbol instanceof PVMAddr &&
						!(currentSymbol instanceof PVMExtern) && !(currentSymbol instanceof PVMFunction)) {
				PVMAddr addrSym = (PVMAddr)currentSymbol;
				int addr = ram.addAddr( addrSym, null );
				PVMAddr here = new PVMAddr( ram, addr, addrSym.getLabel());
				
				symbol_table.setElementAt(here,x);
				coppied_symbols++;
			}
		}
	}
	
	/**
	 * After changes to a region after a split, reset
	 * all the affected relocations to point to the new
	 * subregion.
	 */
	private void fixRelocations( MemRegion whichRelTable, MemRegion origRegion, int min_addr, int max_addr, MemRegion newRegion ) {
        RelocationTable relotab = whichRelTable.getRelocationTable();
        int size = relotab.size();
        
		for (int x=0; x < size; x++) {
			PVMAddr current = relotab.get(x);
			
			if ( current != null ) {
				if ( ! (current instanceof PVMExtern ) ) {
					// Only addresses still pointing at the region being split move; those already
					// moved to an earlier subregion are left alone.
					if ( current.getRegion() == origRegion ) {
						int	origAddr = current.getOriginalAddr();
	
						// The range is half-open, so an address equal to max_addr belongs to the
						// next subregion.
						if ( min_addr <= origAddr && origAddr < max_addr ) {
							current.setRegion(newRegion);
							current.setAddr(origAddr-min_addr);
						}
					}
				}
			}
		}
	}
	
	/**
	 * After changes to a region after a split, reset
	 * all the affected symbols to point to the new
	 * subregion.
	 */
	private void fixSymbols( Vector symbolTable, MemRegion origRegion, int min_addr, int max_addr, MemRegion newRegion ) {
        int size = symbolTable.size();
        
		for (int x=0; x < size; x++) {
			PVMAddr symbol = (PVMAddr)symbolTable.elementAt(x);
			
			if ( symbol != null ) {
				// COFFAddr section symbols are skipped because they already name their own
				// subregion.
				if ( ! (symbol instanceof PVMExtern ) && ! (symbol instanceof COFFAddr) ) {
					if ( symbol.getRegion() == origRegion ) {
						// Unlike fixRelocations, this compares the current address, not the
						// original one.
						int	origAddr = symbol.getAddr();
	
						if ( min_addr <= origAddr && origAddr < max_addr ) {
							symbol.setRegion(newRegion);
							symbol.setAddr(origAddr-min_addr);
						}
					}
				}
			}
		}
	}

	private COFFSection[] splitRegion( MemRegion theRegion ) {
        RelocationTable relotab = theRegion.getRelocationTable();
		MemRegion romRegion = getROMRegion();
		MemRegion ramRegion = getRAMRegion();
		Vector symbolTable = getSymbolTable();
		
		// Leaves a margin of 16 under the COFF limit, e.g. up to 65520 relocations per subregion.
		final int	MAX_RELOCATIONS_PER_REGION 	= MAX_RELOCATIONS- 16;
		final int	MIN_RELOCATIONS_PER_REGION 	= 4;
		// Split points are rounded down to multiples of this, e.g. 0x1237 becomes 0x1230.
		final int	ALIGNMENT					= 16; //  must be power of 2
		// Sets the section name as a side effect; one section means no split, e.g. 70000
		// relocations give max_regions 2.
		int 		max_regions 				= (relotab.getEntries()/MAX_RELOCATIONS_PER_REGION)+1;
		int			size 						= theRegion.numBytes();
		int 		current_region_index 		= 0;
		Vector 		region_section_table 		= new Vector(max_regions*2);
		int			flags 						= 0;
		
		
		if (theRegion.isRom()) {
			flags = TEXT_ROM_FLAGS;
			this.name = ".text";
		} else {
			flags = RAM_FLAGS;
			this.name = ".data";
		}

		// With no split the whole region becomes a single section named ".text$0" or ".data$0".
		if (max_regions == 1) {
			/*
			 * Split is not necessary so we can get away with just one.
			 */
			//  Using a base zero addressing scheme for all the region names
			this.name += "$0";
			COFFSection result_array[] = new COFFSection[1];
			result_array[0] = new COFFSection(this.name, theRegion, flags);
	
			theRegion.setName(this.name);
	
			return result_array;
		}

		/*
		 * A region split is required because there are too many relocation entries
		 * for a single section.
		 */
		int min_addr = 0;
		int max_addr = 0;
		StringBuffer cur_name = new StringBuffer(this.name);
		cur_name.append('$');
		int base_pos = cur_name.length();
		
		// Each pass takes [min_addr, max_addr) as one subregion until the whole region is covered.
		while (max_addr != size) {
			cur_name.setLength(base_pos);
			
			int	found_addr = 0;
			
			//  Gen a section name
			min_addr = max_addr;
			
			if (max_addr == size) { //  Test for last region.
				max_addr = size;
			} else {
				/* Add some relocations then backup to paragraph boundary before calculating size. */
				found_addr = relotab.next(max_addr, (MAX_RELOCATIONS_PER_REGION-1));
				
				if ( found_addr != size ) {
					int next_paragraph_addr = 0;

					next_paragraph_addr = ((relotab.next(found_addr, 1) / ALIGNMENT) * ALIGNMENT);

					/* 
					 * Back up one alignment step at a time while the block ends
					 * too close to the last relocation.
					 */
					while ((next_paragraph_addr-found_addr) < MIN_RELOCATIONS_PER_REGION) {
						if (next_paragraph_addr == found_addr) break;
						
						next_paragraph_addr -= ALIGNMENT;
						
						/*
						 * Get back the closest relocation that is at or before
						 * the new paragraph address.
						 */
						while (found_addr > next_paragraph_addr) {
							// Find next previous absolute relocation!
							found_addr = relotab.prev(found_addr-1, 0);
						}
					}

					if (next_paragraph_addr != max_addr) {
						/* Truncate unaligned region back to the last alignment point */
						max_addr = next_paragraph_addr;
					}
				} else max_addr = size;
			}
			
			/*
			 * Zero-pad single-digit indices.
			 */
			if (current_region_index <= 9) cur_name.append('0');
			cur_name.append(current_region_index);
			String	region_name = new String(cur_name);

			MemRegion cur_region = new MemRegion(region_name, this);
			
			/*
			 * The new region keeps the rom flag of the region being split.
			 */
			cur_region.setRomFlag(theRegion.isRom());
			
			int newSectionSize = max_addr - min_addr;
			cur_region.setSize(newSectionSize);

			/*
			 * Now, copy over the bytes into the new region.
			 */
			for ( int pos=min_addr; pos<max_addr; pos++ ) {
				// Bytes are copied one at a time, with addresses rebased so each subregion starts
				// at zero.
				cur_region.setByte( pos-min_addr, theRegion.getByte(pos) );
			}

			/*
			 * Copy the relocations for the new region.
			 */
			for ( int pos=min_addr; pos<max_addr; pos++ ) {
				PVMAddr addr = relotab.get(pos);
				
				if ( addr != null ) {
					cur_region.setAddr( pos-min_addr, addr );
				}
			}
			
			/*
			 * Fix up all relocations in the relocation table that
			 * pointed to the old region. Regions need to be changed.
			 */
			fixRelocations( romRegion, theRegion, min_addr, max_addr, cur_region);
			fixRelocations( ramRegion, theRegion, min_addr, max_addr, cur_region);
				
			fixSymbols( symbolTable, theRegion, min_addr, max_addr, cur_region);			
			
			
			COFFSection new_section = new COFFSection( region_name,
													cur_region, //  The Region
													flags);

			region_section_table.addElement(new_section);
			
			current_region_index++;
		}
		
		// Limits the number of sections a single region may be split into.
		if (region_section_table.size() > 88) {
			throw new Assertion("Number of sections exceeds namespace.");
		}
			
		COFFSection result_array[] = new COFFSection[region_section_table.size()];
		region_section_table.toArray(result_array);

		return result_array;
	}
	
	private COFFSection[] makeSections() {		
		COFFSection romSplits[] = splitRegion(getROMRegion());
		COFFSection ramSplits[] = splitRegion(getRAMRegion());
		COFFSection allSplits[] = new COFFSection[ romSplits.length + ramSplits.length ];
		
		int pos = 0 ;
		// ROM sections come first, so section numbers, which are the array index plus one, give
		// ROM the lowest numbers.
		for ( int x=0; x<romSplits.length; x++ ) {
			allSplits[pos++] = romSplits[x];
		}
		for ( int x=0; x<ramSplits.length; x++ ) {
			allSplits[pos++] = ramSplits[x];
		}
		
		boolean rom_pushed = false;
		boolean ram_pushed = false;

		//  At least place symbols that point to the beginning of each section
		for ( int x=0; x<allSplits.length; x++ ) {
			MemRegion r = allSplits[x].getRegion();
			
			// The first ROM and the first RAM section also get the fixed names __rom_region and
			// __ram_region.
			if ( r.isRom() && !rom_pushed ) {
				addSymbol(new COFFAddr(r, x+1, "__rom_region"));
				rom_pushed = true;
			} else if ( !r.isRom() && !ram_pushed ){
				addSymbol(new COFFAddr(r, x+1, "__ram_region"));
				ram_pushed = true;
			}
			
			COFFAddr new_symbol = new COFFAddr(r, x+1, allSplits[x].getName());
			addSymbol(new_symbol);
			
			// The base symbol lets relocations within this region refer to it by section, without
			// a symbol for each address.
			allSplits[x].getRegion().setBaseAddr(new_symbol);
		}			

		return allSplits;
	}
	
	private void writeCOFFHeader( short section_count, int symbol_table_offset, int symbol_table_length ) throws java.io.IOException {
			// Fields follow the 20-byte COFF file header; the timestamp is in seconds.
			this.writeShort(imageFileMachineType[Romizer.config.target_id]);
			this.writeShort(section_count); 	//  Number of section records.
			this.writeInt((int)(Romizer.current_time/1000)); //  Time and date COFF file was created
			this.writeInt(symbol_table_offset); //  File pointer to symbol table
			this.writeInt(symbol_table_length); //  Number of entrys in symbol table
			this.writeShort((short)0);			//  Size of optional header
			this.writeShort(			//  Flags
				(short)(IMAGE_FILE_32BIT_MACHINE |		//  32 bit word architecture
				IMAGE_FILE_LINE_NUMS_STRIPPED) 	//  Line nunbers stripped from file.
			);
	}
	
	private long writeCOFFSectionHeader( COFFSection section ) throws java.io.IOException {
		return writeCOFFSectionHeader(	section.getName(),
										section.getSize(),
										(int)section.getRegionOffset(),			//  File pointers
										(int)section.getRelocationTableOffset(),//  File pointers
										(short)section.getNumRelocations(),
										section.getFlags());
	}
	
	private long writeCOFFSectionHeader( String section_name,
										int section_size,
										int section_offset,
										int relocation_table_offset, 
										short num_relocation_table_entrys, 
										int	section_flags ) throws java.io.IOException {
		long	cur_pos = object_file.getFilePointer();
		
		// Names are cut off at 8 bytes and padded with zeros.
		this.writeString( section_name, 8 );

		this.writeInt(0); //  physical address
		this.writeInt(0); //  virtual address

		this.writeInt( section_size );
		this.writeInt(section_offset);
		this.writeInt(relocation_table_offset); //  Relocation table.
		this.writeInt(0); //  line number table, must be zero for an object file
		this.writeShort(num_relocation_table_entrys); //  Number of relocation table entrys
		this.writeShort((short)0); //  Number of line number table
		
		this.writeInt( section_flags ); //  section flags
		
		return cur_pos;
	}	
	
	private void writeCOFFSymbol(
		int		name_offset,
		int		value,
		short	section_number,
		short	type,
		byte	storage_class,
		byte	number_of_aux_symbols
	) throws java.io.IOException {		
		// A zero first word means the name is found through the following offset into the string
		// table.
		this.writeInt( 0 );				//  name is in the string table
		this.writeInt( name_offset );	//  offset into the string table
		this.writeInt( value );
		this.writeShort( section_number );
		this.writeShort( type );
		this.writeByte( storage_class );
		this.writeByte( number_of_aux_symbols );
	}
	
	private long writeCOFFSymbolTable( Vector symbol_table ) throws java.io.IOException {
		long cur_pos = object_file.getFilePointer();
		ByteArrayOutputStream strings = new ByteArrayOutputStream(128*1024);
		int strings_length = 0;
		int TEMP_SIZE = 1024;
		byte temp[] = new byte[TEMP_SIZE];
		int symbol_table_entrys = 1;
		
		int num_symbols = symbol_table.size();
		for ( int x=0; x < num_symbols; x++ ) {
			PVMAddr symbol = (PVMAddr)symbol_table.elementAt( x );
			
			String label = symbol.getLabel();
			
			int symtype = 0;
			int symvalue = 0;
			int symsection = 0;
			int symaux = 0;
			int symclass = IMAGE_SYM_CLASS_EXTERNAL;
			
			if ( symbol instanceof PVMExtern ) {
				symsection = 0; //  Not located in our map
				symvalue = symbol.getAddr();
			} else if ( symbol instanceof PVMFunction ) {
				PVMFunction fsym = (PVMFunction)symbol;
				
				// All functions are assigned section 1.
				symsection = 1;
				symtype = IMAGE_SYM_DTYPE_FUNCTION;		 
				symvalue = fsym.getAddr();
			} else if ( symbol instanceof COFFAddr ) {
				COFFAddr fsym = (COFFAddr)symbol;
				
				symsection = fsym.getSection();
			} else {
				symvalue = symbol.getAddr();
				// Plain addresses take the section number of their region's base symbol, so the
				// region must already have one set by makeSections.
				COFFAddr baseAddrSym = (COFFAddr)symbol.getRegion().getBaseAddr();
				
				symsection = baseAddrSym.getSection();
			}
			this.writeCOFFSymbol(
				strings_length+4,	// offset from beginning of string table + 4
				symvalue,
				(short)symsection,	//  Section 
				(short)symtype,
				(byte)symclass,
				(byte)symaux
			);
			
			/* 
			 * Long names are placed in the strings table and they are ALWAYS
			 * offset from the start of the string table.
			 */
			int symbol_len = label.length();
			// The terminating zero also needs a byte, so a label exactly TEMP_SIZE long would
			// overflow temp.
			if (symbol_len > TEMP_SIZE) {
				throw new Assertion("Symbol "+label+" too long for symbol table");
			}
			label.getBytes(0, symbol_len, temp, 0);
			temp[symbol_len] = (byte)0;

			strings.write(temp, 0, symbol_len+1);
			strings_length += (symbol_len+1);
			symbol_table_entrys++;
		}
		this.writeInt(strings_length+4);	//  Write length of strings table plus four bytes for strings table length field itself!
		this.writeByteArray(strings.toByteArray(), 0, strings_length); //  Write the table itself.
		
		return cur_pos;
	}

	/**
	 * Update the section info and return the offset of
	 * the relocation table.
	 */
	private long writeCOFFRelocationTable( COFFSection section ) throws java.io.IOException {
		long offset = writeCOFFRelocationTable(section.getRelocationTable());
		section.setRelocationTableOffset(offset);
		section.setNumRelocations(section.getRelocationTable().getEntries());
		return offset;
	}
	
	/**
	 * Writes the relocation entries of the table into the file
	 * and returns the file offset where they start.
	 */
	private long writeCOFFRelocationTable(
		RelocationTable relotab
	) throws java.io.IOException {
		long cur_pos = object_file.getFilePointer();
		Vector symbolTable = getSymbolTable();
		// Despite the name, true for target id 3, which is the ARM slot in the tables above; those
		// entries take 14 bytes instead of 10.
		boolean isMIPS = (Romizer.config.target_id == 3);
		int size = relotab.size();
		int entry_size = isMIPS ? 14 : 10;
		int	entries_per_page = 102;
		int relocation_buffer_size = entries_per_page*entry_size;
		byte relocation_buffer[] = new byte[relocation_buffer_size];
		int bufpos = 0;
		
		int num_relos = relotab.getEntries();
		
		/*
		 * The relocation count must fit in the section header.
		 */
		if (num_relos >= MAX_RELOCATIONS) {
			throw new Assertion("Relocation table exceeds COFF limits: "+num_relos);
		}
		
		for ( int x=0; x<size; x++) {
			PVMAddr value = relotab.get(x);
			
			/*
			 * Now, let's handle the simple values WRT relocation tables.
			 */
			if (	value != null ) {
				/*
				 * Linear search of the symbol table.
				 */
				int	symtab_index = 0;
				short relocationType = 0;
				
				if (value instanceof PVMExtern) {
					PVMExtern	pe = (PVMExtern)value;
					// lastIndexOf compares with equals; the index is the symbol's number in the
					// COFF symbol table.
					symtab_index = symbolTable.lastIndexOf(value);
					if (pe.isFunction()) relocationType = imageFuncReloType[Romizer.config.target_id];
					else relocationType = imageDataReloType[Romizer.config.target_id];
				} else if (value instanceof PVMFunction) {
					/*
					 * These are directly refered to by function calls rather then have
					 * and extern prefix.
					 */
					symtab_index = symbolTable.lastIndexOf(value);
					relocationType = imageFuncReloType[Romizer.config.target_id];
				} else {
					/*
					 * The symbol to point to is not in the symbol table directly but its base
					 * type (in the form of a region reference) is.
					 */
					symtab_index = symbolTable.lastIndexOf(value.getRegion().getBaseAddr());
					relocationType = imageDataReloType[Romizer.config.target_id];
				}
				
				/*
				 * You have found a unmapped symbol!  Shouldn't have found this symbol!
				 */
				if (symtab_index == -1) {
					throw new Assertion("Relocation symbol is not in symbol table.");
				}
				
				/* Byte at a time to avoid big/little endian problems. */
				relocation_buffer[bufpos+0] = (byte) (x & 0x000000FF);
				relocation_buffer[bufpos+1] = (byte)((x >>  8) & 0x000000FF);
				relocation_buffer[bufpos+2] = (byte)((x >> 16) & 0x000000FF);
				relocation_buffer[bufpos+3] = (byte)((x >> 24) & 0x000000FF);
				relocation_buffer[bufpos+4] = (byte) (symtab_index & 0x000000FF);
				relocation_buffer[bufpos+5] = (byte)((symtab_index >>  8) & 0x000000FF);
				relocation_buffer[bufpos+6] = (byte)((symtab_index >> 16) & 0x000000FF);
				relocation_buffer[bufpos+7] = (byte)((symtab_index >> 24) & 0x000000FF);
				
				relocation_buffer[bufpos+8] = (byte) (relocationType & 0x00FF);
				relocation_buffer[bufpos+9] = (byte)((relocationType >>  8) & 0x00FF);
				
				if (isMIPS) {
					relocation_buffer[bufpos+10] = (byte)0;
					relocation_buffer[bufpos+11] = (byte)0;
					relocation_buffer[bufpos+12] = (byte)0;
					relocation_buffer[bufpos+13] = (byte)0;
				}
				
				// Flushes after entry 101 is filled, i.e. 102 entries fill the buffer; bufpos is
				// set to -entry_size so the increment below brings it back to 0.
				if (bufpos == ((100+1)*entry_size)) {
					this.writeByteArray(relocation_buffer);	//  Write the relocation_buffer
					bufpos = -entry_size;
				}
				
				bufpos+=entry_size;
			}
		}
		if (bufpos > 0) {
			this.writeByteArray(relocation_buffer, 0, bufpos);	//  Write the relocation_buffer
		}
		
		return cur_pos;
	}	

	/**
	* Writes the section's region and records its file offset
	* in the section.
	*/
	private long writeCOFFRegion( COFFSection section ) throws java.io.IOException {
		long offset = this.writeCOFFRegion( section.getRegion() );
		section.setRegionOffset(offset);
		return offset;
	}

	/**
	* Resolves relocated words in the region, writes its bytes into
	* the file and returns the file offset where they start.
	*/
	private long writeCOFFRegion( MemRegion region ) throws java.io.IOException {
		int	size = region.numBytes();
		long cur_pos = object_file.getFilePointer();
		
		/* Source of pointers or absolutes */
        RelocationTable relotab = region.getRelocationTable();

		int index = 0;
			
		//  compute size
		while (index < size) {
			PVMAddr value = relotab.get(index);

			if (value != null) {
				//  Re-set relo entry for correct intigral value
				int addr_value = value.getAddr();
				// This marker value means a null address: the word is written as zero and its
				// relocation is dropped.
				if (addr_value == 0xab00b00) {
					addr_value = 0;
					relotab.remove(index);
				}
				region.setWordSafe(index, addr_value); //  Null relocated values.
				// A relocated entry takes a whole 4-byte word, so its other bytes are skipped.
				index += 4;
			} else index++;
		}			

		// Fails if a relocated word runs past the end of the region.
		if (index != size) {
			throw new Assertion("Region index has exceeded region size");
		}
		
		int block = 0;
		// Memory is stored in 524288-byte blocks; e.g. 600000 bytes write one full block, then
		// 75712 bytes from the second.
		for ( block=0; block<(index-1)/524288; block++ ) {
			this.writeByteArray( region.memory[block], 0, 524288 );			
		}
		this.writeByteArray( region.memory[block], 0, index-(block*524288) );			
	
		return cur_pos;
	}	

	/**
	 * Little-endian byte order: low byte first.
	 */
	private void writeShort( short value ) throws java.io.IOException {
		object_file.write( (byte)(value & 0x00FF) );
		object_file.write( (byte)((value & 0xFF00) >> 8) );
	}
	
	private void writeInt( int value ) throws java.io.IOException {
		object_file.write( (byte)(value & 0x000000FF) );
		object_file.write( (byte)((value & 0x0000FF00) >> 8) );
		object_file.write( (byte)((value & 0x00FF0000) >> 16) );
		object_file.write( (byte)((value & 0xFF000000) >> 24) );
	}
	
	private void writeString( String str, int max_length ) throws java.io.IOException {
		byte out[] = new byte[max_length];
		
		int length = str.length();
		
		if(length > max_length) length = max_length;
		
		str.getBytes( 0, length, out, 0 );
		object_file.write(out);
	}

	private void writeByte( byte b ) throws java.io.IOException {
		object_file.write(b);
	}
	
	private void writeByteArray(byte array[]) throws java.io.IOException {
		object_file.write(array);
	}

	private void writeByteArray(byte array[], int offset, int count) throws java.io.IOException {
		object_file.write(array, offset, count);
	}
}

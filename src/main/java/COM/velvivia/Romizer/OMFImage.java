package COM.velvivia.Romizer;

import COM.velvivia.util.Assertion;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

class OMFImage extends MemImage {
	private  RandomAccessFile object_file;
	private int publics;
	private int externals;
	private int code_length;
	private int data_length;
	private int public_symbols;
	private Vector _omf_externs;

	private static final int FILE_HEADER_SIZE = 163;
	private static final int CONTENTS_SIZE=16*4;
	private static final short EXTERN_CODE = (short)0x2001;
	private static final short EXTERN_DATA = (short)0x2002;

	
	public OMFImage(String _name){
		super(_name);
	}

  @Override
  public String getDefaultExtension(){
    return ".obj";
  }
	
	@Override
	public void write() throws IOException {
		File file = new File(name);
		// RandomAccessFile in "rw" mode does not truncate, so a longer old file would keep stale
		// bytes after the checksum.
		if(file.exists())
			file.delete();

    object_file = new RandomAccessFile(file,"rw");

	  // must do this before writing out symbols: values and plain
	  // addresses are copied into the RAM region
	  mungeSymbols();

		// Write file header last, once we have places to seek to;
		// skip the header, its trailing byte and the TOC
		object_file.seek(FILE_HEADER_SIZE + 1 + CONTENTS_SIZE);
	
		// Externs are written before the regions because writeRegion resolves extern fixups
		// through _omf_externs.
		long ext = writeExterns(getSymbolTable());
		// Stored offsets are the file position minus one, counted from just after the leading 0xb0
		// byte, like the record length.
		int start_externs = (int)ext - 1;

		long tdef = writeTypedefs();
		int start_typedefs = (int)tdef - 1;
		int len_externs = start_typedefs - start_externs;

		long rom = writeRegion(getROMRegion());
		int start_data = (int)rom -1;

		// This span covers the typedef word as well as the ROM record.
		int len_rom=start_data-start_typedefs;

		writeRegion(getRAMRegion());
		// Measured from the start of the ROM record, so it spans both region records.
		int len_ram =(int)(object_file.getFilePointer() -
		start_data) - 1;

		long pub = writePublics(getSymbolTable());
		int start_publics = (int)pub - 1;
		int len_publics =(int)(object_file.getFilePointer() - start_publics) - 1;

		long segdef = writeSegmentDefinitions(code_length,data_length);
		int start_segdef = (int)segdef - 1;
		int len_segdef = (int)(object_file.getFilePointer() - start_segdef) - 1;

		long end = object_file.getFilePointer();
		
		// writeOMFHeader subtracts one again, so the stored length equals end, every byte before
		// the checksum.
		int omf_header_size=(int)end+1;

		object_file.seek(0);
		writeOMFHeader(omf_header_size,0x2,0,publics,externals);
		writeTOC(
			start_segdef,len_segdef,0,0,
			start_typedefs,len_rom,
			start_publics,len_publics,
			start_externs,len_externs,
			start_data,len_ram,
			0,0);

		object_file.seek(end);
		writeChecksum();
		object_file.close();
	}
	
	@Override
	public boolean isValidForTarget(String target){
		if(target.equals("x86")) 
			return true;
		return false;
	}


 private void mungeSymbols() {
   Vector symbols=getSymbolTable();
   MemRegion ram_region=getRAMRegion();

   for(int i=0,limit=symbols.size();i<limit;i++){
      PVMWord word = (PVMWord)symbols.elementAt(i);
	    if(word instanceof PVMValue){
        public_symbols++;
        PVMValue val = (PVMValue)word;
        // The value is appended to RAM and the symbol replaced by the address of that copy.
        int offset = ram_region.addWord(val.getValue(), val.getLabel());
        symbols.setElementAt(new PVMAddr(ram_region, offset, val.getLabel()),i);
        coppied_symbols++;
      } else if (word instanceof PVMAddr) {
        // externs and functions are left as they are
        if (!(word instanceof PVMExtern) && !(word instanceof PVMFunction)) {
          public_symbols++;
          PVMAddr addr = (PVMAddr)word;
          // Plain addresses get a RAM slot holding them, relocated like any other address.
          int offset = ram_region.addAddr(addr, null);
          symbols.setElementAt(new PVMAddr(ram_region, offset, addr.getLabel()),i);
          coppied_symbols++;
        }
      }
   }
 }
	
	/**
	* Write intel OMF header based on the passed-in data
	*/
	private void writeOMFHeader(int size, int revision, int timestamp, int public_count, int extern_count) throws IOException {

			//
			// Write OMF Header
			//
		
			writeByte((byte)0xb0);

			// length of PHYSICAL record (not incl. checksum)
			size-=1;
			writeInt(size);

			// assembler revision
		 	writeShort((short)revision);		
			// timestamp
		 	writeShort((short)timestamp);		

			// number of public symbols and of externs
			writeShort((short)public_count);
			writeShort((short)extern_count);
			
		 	writeByte((byte)0);					 

		 	writeString("01/01/99");
		 	writeString("11:59:59");
			// name of module, preceded by its length
		 	writeByte((byte)5);
		 	writeString("image"); 
    
    // rest of the line is filled out with spaces
    for(int i=0;i<35;i++)
      writeByte((byte)0x20);

		 	writeByte((byte)7);
		 	writeString("Romizer"); 
			
			for(int i=0;i<33;i++)
		 	 writeByte((byte)0x20);
			
			writeByte((byte)5);
		 	writeString("image"); 
			
			for(int i=0;i<40;i++)
		 	 writeByte((byte)0x20);

			writeByte((byte)1);
		 	writeString("1.99"); 
			
			for(int i=0;i<1;i++)
		 	 writeByte((byte)1);

	}
	
	// length of this record is 64 bytes
	private void writeTOC(int c_off, int c_len, int c_fix,int c_numfix,int d_off, int d_len, int pub_off, int pub_len, int ext_off, int ext_len, int rfix_o, int rfix_l, int zero1, int zero2) throws IOException{
		writeInt(c_off);
		writeInt(c_len);
		writeInt(c_fix);
		writeInt(c_numfix);
		writeInt(d_off);
		writeInt(d_len);
		writeInt(pub_off);
		writeInt(pub_len);
		writeInt(ext_off);
		writeInt(ext_len);
		writeInt(rfix_o);
		writeInt(rfix_l);
		writeInt(zero1);
		writeInt(zero2);
		
		// reserved
		writeInt(0);
		// Sixteen ints in all, matching CONTENTS_SIZE = 64.
		writeInt(0);
	}
	
	private long writeSegmentDefinitions(int c_len,int d_len) throws IOException {

    long pos = object_file.getFilePointer();

		// write out CODE definition
		writeShort((short)0x7901); 
		// # bytes
		writeInt(c_len); 
		writeInt(0); 
		writeInt(0); 
		writeShort((short)0); 
		writeByte((byte)3); 
		// name length and name
		writeByte((byte)6);
		writeString("CODE32");
		
		// write out DATA definition	
		writeShort((short)0x3901); 
		// # bytes
		writeInt(d_len);
		writeInt(0); 
		writeInt(0); 
		writeShort((short)0);
		writeByte((byte)3); 
		// name length and name
		writeByte((byte)4);
		writeString("DATA");
    return pos;
	}

	//
	// Simple util functions
	//

	private void writeShort(short num) throws IOException {
		 // Always little-endian, whatever Romizer.config.little_endian says: 0x12345678 is written
		 // 78 56 34 12.
		 object_file.write((byte)(((long)num)&0xFF));
		 object_file.write((byte)((((long)num)&0xFF00)>>8));
	}

	private void writeInt(int num) throws IOException {
		 object_file.write((byte)(((long)num)&0xFF));
		 object_file.write((byte)((((long)num)&0xFF00)>>8));
		 object_file.write((byte)((((long)num)&0xFF0000)>>16));
		 object_file.write((byte)((((long)num)&0xFF000000)>>24));
	}
	
	private void writeString(String str) throws IOException {
		byte[] data = new byte[str.length()];
		str.getBytes(0,str.length(),data,0);
		 object_file.write(data);
	}
	
	private void writeByte(byte word) throws IOException {
		 object_file.write(word);
	}
	
	private long writeTypedefs() throws IOException {
    long pos = object_file.getFilePointer();

		writeInt(0x800001ff);

    return pos;
	}

	// return value is pos before write operation is performed
	private long writeExterns(Vector symbols) throws IOException {
		 _omf_externs = new Vector();
		 long pos = object_file.getFilePointer();
		 int cnt=0;
		
	for (int i=0,k=1,limit=symbols.size();i<limit;i++,k++) {
      PVMWord word = (PVMWord)symbols.elementAt(i);
      String id = word.getLabel();
		// is EXTRN symbol
 		 if(word instanceof PVMExtern){
				short ref_type = ((PVMExtern)word).isFunction() ?  EXTERN_CODE : EXTERN_DATA;
		 		writeShort(ref_type); 
		 		writeShort((short)0x01);
     		writeByte((byte)0);
        // Labels longer than 255 chars do not fit this length byte.
        writeByte((byte)id.length());
        writeString(id);	
				cnt++;
				_omf_externs.addElement(id);
			}
		}
		
		externals = cnt;
    return pos;
	}
	
	// PUBDEF (startaddr,count)+(PUBNAME,SEG,OFF)*
	private long writePublics(Vector symbols) throws IOException {
		long pos = object_file.getFilePointer();
 		int cnt=0;
	 	for(int i=0,limit=symbols.size();i<limit;i++){
	 		PVMWord word = (PVMWord)symbols.elementAt(i);
	 		if((word instanceof PVMValue) ||
			(word instanceof PVMAddr && !(word instanceof PVMExtern) && !(word instanceof PVMFunction))){
		   		// Assumes the copies made by mungeSymbols are the last public_symbols words of
		   		// RAM, in symbol order: data_length 100 with three copies gives 88, 92, 96.
		   		writeInt(data_length-(public_symbols-(cnt++))*4);	
		   		writeShort((short)0x2002); 
					// count
		   		writeShort((short)0x01); 
		   		writeByte((byte)0x00);
          writeByte((byte)word.getLabel().length());
          writeString(word.getLabel());
			}
		}

		// Add region markers
		// ROM first
		writeInt(0);		
		writeShort((short)0x2001); 
		writeShort((short)0x01);
		writeByte((byte)0x00);
		writeByte((byte)"_rom_region".length());
		writeString("_rom_region");
		
		// RAM
		writeInt(0);		
		writeShort((short)0x2002); 
		writeShort((short)0x01);
		writeByte((byte)0xff);
		writeByte((byte)"_ram_region".length());
		writeString("_ram_region");
		
		publics = cnt + 2; 
		return pos;
	} 

	private long skip4() throws IOException {
		long pos = object_file.getFilePointer();
		object_file.seek(pos+4L);	
		return pos;
	}
	// writes integer at position indicated, keeping the current position
	private void writeIntAt(int pos, int num) throws IOException {
		long current_pos = object_file.getFilePointer();
		object_file.seek(pos);	
		writeInt(num);
		object_file.seek(current_pos);	
	}

	
	// writes the fixup record for one segment; word is the total size of the fixups
	private void writeFixups(Vector fixups, MemRegion reg,int word) throws IOException {
		writeByte((byte)0x01);
		writeShort((reg.isRom() ?
 			EXTERN_CODE : EXTERN_DATA));
		
		// A 920-byte segment holds at most 231 relocated words, and 231*11 = 2541, so the total
		// fits the short.
		writeShort((short)word); 
		
		for(int i=0,limit=fixups.size();i<limit;i++){
    OMFFixup fixup = (OMFFixup)fixups.elementAt(i);

		 	writeByte(fixup.getOpcode());
			
			if (fixup.is32bit()){
				 writeInt(fixup.offset());		 	
				 writeInt(0);
				} else {
				 writeShort((short)fixup.offset());
				 writeShort((short)0);
			}
			
      writeShort(fixup.getLocation());
		}
	}
	
	// write the bytes (1,2,n)
	private long writeRegion(MemRegion region) throws IOException {
    long pos = object_file.getFilePointer();
    // total size of the fixups of the current segment
    int fix_accum=0;

    // start of the current segment
		int last_len=0;
		Vector fixups = new Vector();
		int numBytes = region.numBytes();
    
		System.out.print(region.isRom() ? "ROM: " : "RAM: ");
		System.out.println(numBytes);

		RelocationTable reloc = region.getRelocationTable();

		// write record header, data length is filled in later
		writeByte((byte)0x00);

    writeInt(0);
		
		writeShort((region.isRom() ?
 			EXTERN_CODE : EXTERN_DATA));		
		
		// Placeholder for the segment length, patched once the segment ends.
		long seg_pos = skip4();

		int i;
		// The split test runs only where an item starts, so a segment holds 920 to 923 bytes when
		// a word straddles the limit.
		for(i=0;i<numBytes;i++){
       // split this segment if it reaches 920 bytes
       if (i-last_len>=(920)) {
        // write length			
		 		writeIntAt((int)seg_pos,i-last_len);	
        // issue the fixups
			  writeFixups(fixups,region,fix_accum);
        fixups.removeAllElements();
        fix_accum=0;

        // each segments needs an additional header
        writeByte((byte)0x00);
        writeInt(i);
		    writeShort((region.isRom() ?
 			      EXTERN_CODE : EXTERN_DATA));		
		    seg_pos = skip4();
        last_len=i;
       }
		 	PVMAddr addr;
		 	if((addr = reloc.get(i)) != null){
        if (addr instanceof PVMExtern) {
          // must be ADD or CALL fixup
          writeInt(0x00);
          // locate the existing index
          int idx = getExternIndex(((PVMExtern)addr).getLabel());
          if (idx==-1) throw new Assertion("Extern not found");
          OMFFixup fixup;
          if (!((PVMExtern)addr).isFunction()) {
            // Fixups number externs from 1, so the first extern is 1+0; a duplicate label resolves
            // to its first occurrence.
            fixup = new OMFFixup(OMFFixup.ADD, i, OMFFixup.EXTERN, 1+idx);
          } else {
          // function addr
            fixup = new OMFFixup(OMFFixup.CALL, i, OMFFixup.EXTERN, 1+idx);
          }
          fix_accum+=fixup.size();
          fixups.addElement(fixup);
        } else if (addr.getAddr()==179309312) {
          // special address, written as zero without a fixup
          writeInt(0x00);
        } else {
    			writeInt(addr.getAddr());	
		 			// Segment 1 is ROM, segment 2 is RAM; the offset i is region-relative, so
		 			// offsets above 0xffff take the 32-bit form.
		 			OMFFixup fixup = new OMFFixup(OMFFixup.ADD, i, OMFFixup.SEGMENT, 0x01+(addr.getRegion().isRom()?0:1));
          fix_accum+=fixup.size();
		 			fixups.addElement(fixup);
        }
				i+=3;
		 	} else if (
				 reloc.get(i+1)==null&&
				 reloc.get(i+2)==null&&
				 reloc.get(i+3)==null
			){
				 // Whole words only when no relocation starts in the next three bytes, so an
				 // unaligned relocation still gets its own fixup at its exact offset.
				 writeInt(region.getWord(i));
				 i+=3;
		 	} else{ 
				 writeByte(region.getByte(i));
	 		}
     
    } 
   
		writeIntAt((int)seg_pos,i-last_len);	
			// issue the fixups
			writeFixups(fixups,region, fix_accum);
    // The last word is written whole, so i, and the recorded length, may exceed numBytes by up to
    // 3.
    if(region.isRom())
  		code_length =  i;
		else 
  		data_length =  i;
   
		return pos;
	}

	private void writeChecksum() throws IOException {
		 byte checksum = 0;
		 int pos = (int)object_file.getFilePointer();
		 object_file.seek(1L);
		 // Reads bytes 1 to end-1, skipping the leading record byte; the pointer then sits at end,
		 // where the checksum goes.
		 for(int i =0;i<pos-1;i++){
				checksum+=object_file.readUnsignedByte(); 
		 }
		 // complement
		 writeByte((byte)(256-checksum));
	}

  private int getExternIndex(String id) {
    return _omf_externs.indexOf(id);
  }
	 
}

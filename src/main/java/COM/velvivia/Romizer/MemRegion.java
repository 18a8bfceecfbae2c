/*
 * Builds one memory region of the image as a growable byte store split into 512 KiB chunks
 * (0x80000 bytes, addressed by shifting by 19 and masking). Callers append words, shorts, bytes
 * and arrays at a running cursor, and multi-byte values follow the configured byte order. Words
 * that hold addresses are recorded in the relocation table instead of carrying a final value. When
 * memory dumping is configured, a comment array indexed by byte address runs alongside the store,
 * and dump prints it together with the relocation entries.
 */
package COM.velvivia.Romizer;

import COM.velvivia.util.Assertion;
import COM.velvivia.util.Icon;
import COM.velvivia.util.VelviViaSystem;

import java.io.PrintStream;

  class MemRegion {
	  /**
	   * Chunk index: memory[addr >> 19] holds the byte at offset addr & 0x7FFFF. The index array
	   * doubles when more chunks are needed.
	   */
	  protected byte[][] memory;
	  
	  protected MemImage image;
	  private String name;
	  
	  /**
	   * Append cursor, which is also the region size that numBytes and dump report.
	   */
	  private int current_addr = 0;
	  private RelocationTable relocation_table;
	  private String[] comments;
	  private PVMAddr base_addr;
	  private boolean is_rom;
    /**
     * Bytes currently allocated; expandMemory always sets it to a whole number of chunks.
     */
    private int mem_size;
    final static int CHUNK_SIZE=0x80000;

	  private final static int DUMMY_ADDR = 0;
	  
    private final static int CHUNK_SIZE_MASK=CHUNK_SIZE-1;
    private final static int CHUNK_SHIFT=19;

	  MemRegion(String _name, MemImage _image){
		   this.name = _name;
		   this.relocation_table = new RelocationTable(this);
		   memory = new byte[64][];
		   memory[0] = new byte[CHUNK_SIZE];
		   mem_size=CHUNK_SIZE;
		   if (Romizer.config.mem_dump) {
			  // Indexed by byte address, so expandMemory must grow it together with the store.
			  comments = new String[CHUNK_SIZE];
		   }
		   image = _image;
		   // Placeholder address until setBaseAddr is called. The marker word written next fills
		   // bytes 0-3, so the first caller data starts at address 4.
		   base_addr = new PVMAddr(this, DUMMY_ADDR, _name);
		   
		   // start-of-region marker
		   addWord(0xdeadbeef, new StringBuilder("--start of " + _name + "_region--").toString());
	  }
	  
	  public void setBaseAddr(PVMAddr addr){
		   base_addr = addr;
	  }
	  
	  public void setName(String _name){
		   name = _name;
	  }
	  
	  public PVMAddr getBaseAddr(){
		   return base_addr;
	  }

	  public void setRomFlag(boolean flag){
		   is_rom = flag;
	  }
	  
	  public RelocationTable getRelocationTable(){
		   return relocation_table;
	  }
	  
	  public String getName(){
		   return name;
	  }
	  
	  public int add(PVMWord word){
		  return add(word, null);
	  }

	  /**
	   * @param comment Prepended to the word's label, if comments enabled.
	   */ 
	  public int add(PVMWord word, String comment){
		   String full_comment = Romizer.config.mem_dump ? comment + " " + word.getLabel() : null;

		   if(word instanceof PVMValue)
			   return addWord(((PVMValue)word).getValue(), full_comment);
		   else
			   return addAddr( (PVMAddr)word, full_comment );
	  }
	
	  public int addWord(int value, String comment){

      // setWord asserts if this position already has a relocation entry, so a plain value cannot
      // land in an address slot.
      setWord(current_addr, value);
      int addr = current_addr;
      current_addr+=4;

		   if(Romizer.config.mem_dump)
			   comments[addr] = comment;

		   return addr;
	  }
	 
    // each short is stored in target byte order, the first one at the lower address
    public int addShorts(short mshort, short lshort, String comment){
	 // Example: mshort 0x1234 and lshort 0x5678 become bytes 34 12 78 56 in little-endian order,
	 // or 12 34 56 78 in big-endian order.
	 if (Romizer.config.little_endian) return addBytes((byte)mshort,(byte)(mshort>>8),(byte)lshort,(byte)(lshort>>8), comment);
	 else return addBytes((byte)(mshort>>8),(byte)mshort,(byte)(lshort>>8),(byte)lshort, comment);
    }
 
	  public int addShort(short word, String comment){
      if (Romizer.config.little_endian) {
        addByte((byte)word, comment);
        return addByte((byte)(word>>8), null);
      }
      else {
        addByte((byte)(word>>8), comment);
        return addByte((byte)word, null);
       }
    }


	/**
	* Add a byte, redundant method to make code more readable
	*/
	public int addByte(byte b, String comment){
    setByte(current_addr,b);
    return current_addr++;
	}

	
	public int addByteArray(byte[] array, String comment) {
	  return addByteArray(array,0,array.length,comment);
	}


	/**
	* Add some bytes, redundant method to make code more readable
	*/
	public int addByteArray(byte[] array, int offset, int size, String comment) {
    setByteArray(array,offset,size,current_addr);
    int addr=current_addr;
    current_addr+=size;
    return addr;
	}

	public void align(){
	  align(4);
	}
	
	public void align(int bytes){
	  // Pads with zero bytes: a cursor of 6 with bytes=4 gets two bytes and ends at 8. An already
	  // aligned cursor gets nothing.
	  while(current_addr % bytes != 0)
		   addByte((byte)0, null);
	}

	public int addAddr(PVMAddr value, String comment, int word){
	  // The word is written before the relocation entry is recorded, because setWord rejects
	  // positions that already have one.
	  int addr = addWord(word, comment);
	  relocation_table.put(value, addr);
	  return addr;
	}

	public int addAddr(PVMAddr value, String comment){
	  int addr = addWord(0, comment);
	  relocation_table.put(value, addr);
	  return addr;
	}

	// DOES NOT MODIFY MEMORY
	public void setAddr(int addr, PVMAddr addr_value){
		// Accepted only if the slot is already an address slot or still holds zero. Only the
		// relocation entry changes; the stored bytes stay as they are.
		if (relocation_table.get(addr)!=null || getWord(addr)==0){
			relocation_table.put(addr_value, addr);
		} else {
			throw new Assertion("Cannot set address value in non-address slot");
		}
	}

  

	public void setWord(int pos, int word){
    if (Romizer.config.little_endian) {
      for (int i=0;i<4;i++) {
        setByte(pos+i, (byte)(word>>(8*i)));
      }
    } else {
      for (int i=0;i<4;i++) {
        setByte(pos+i, (byte)(word>>(8*(3-i))));
      }
    }
    if(relocation_table.get(pos) != null)
      throw new Assertion("Cannot hardcode value in address slot");
	}

	/**
	 * Same byte layout as setWord but without the relocation check, so it can write into address
	 * slots.
	 */
	public void setWordSafe(int pos, int word){
    if (Romizer.config.little_endian) {
      for (int i=0;i<4;i++) {
        setByte(pos+i, (byte)(word>>(8*i)));
      }
    } else {
      for (int i=0;i<4;i++) {
        setByte(pos+i, (byte)(word>>(8*(3-i))));
      }
    }
	 }
	
	public void setByte(int addr, byte data) {
    // Grows by one chunk: addr 0x80000 with mem_size 0x80000 calls expandMemory(0x80001), which
    // allocates chunk 1 and sets mem_size to 0x100000.
    if (addr>=mem_size) {
      expandMemory(mem_size+1);
    }
    memory[addr>>CHUNK_SHIFT][addr&CHUNK_SIZE_MASK]=data;
	}

	public void setByteArray(byte[] data, int fromIndex, int count, int addr) {

    if ((addr+count)>mem_size) {
      expandMemory(addr+count);
    }
    int fromPtr=fromIndex;
    int toPtr=addr;
    int page=addr>>CHUNK_SHIFT;
    while (count>0) {
      // Each pass copies up to the end of the current chunk. For example, addr 0x7FFFE with count
      // 5 copies 2 bytes into chunk 0, then 3 bytes into chunk 1 starting at offset 0.
      int limit=(page+1)*CHUNK_SIZE;
      int cnt = (count>(limit-toPtr))?(limit-toPtr):count;
      VelviViaSystem.arraycopyB(data,fromPtr,memory[page],toPtr&CHUNK_SIZE_MASK,cnt);
      fromPtr+=cnt;
      toPtr=limit;
      count-=cnt;
      page++;
    }
	}

	public byte getByte(int addr) {
		return memory[addr>>CHUNK_SHIFT][addr&CHUNK_SIZE_MASK];
	}

    public int getWord(int addr) {
    // optimization
    if ((addr&CHUNK_SIZE_MASK)<=CHUNK_SIZE-4) {
      byte buf[] = memory[addr>>CHUNK_SHIFT];
      int ptr = addr&CHUNK_SIZE_MASK;
      if (Romizer.config.little_endian) {
        return  ((buf[ptr+0]&0xFF)<< 0)  | 
                ((buf[ptr+1]&0xFF)<< 8)  | 
                ((buf[ptr+2]&0xFF)<< 16) | 
                ((buf[ptr+3]&0xFF)<< 24);
      } else {
        return  ((buf[ptr+0]&0xFF)<< 24) | 
                ((buf[ptr+1]&0xFF)<< 16) | 
                ((buf[ptr+2]&0xFF)<< 8)  | 
                ((buf[ptr+3]&0xFF)<< 0) ;
      }
    } else {
      int retval=0;
      if (Romizer.config.little_endian) {
       for (int i=0;i<4;i++) {
        // Each byte enters at the top while earlier bytes shift down, so after four steps the
        // first byte is the least significant, matching the fast path.
        retval=retval>>>8;
        retval|=(((int)memory[addr>>CHUNK_SHIFT][addr&CHUNK_SIZE_MASK]&0xFF)<<24);
        addr++;
       }
      } else {
        for (int i=0;i<4;i++) {
        retval=retval<<8;
        retval|=((int)memory[addr>>CHUNK_SHIFT][addr&CHUNK_SIZE_MASK]&0xFF);
        addr++;
       }
      }
      return retval;
    }
	}

    /**
	* Get current next data address
	*/
	public int getNextAddr(){
		return current_addr;
	}

	/**
	* Get current size, for statistical reporting
	*/
	public int numBytes(){
		return current_addr;
	}
	
	public int numWords(){
		// Rounds up to whole words: 5 bytes give 2.
		return (current_addr + 3)/4;
	}


	/**
	* Useful to do something like getNextAddr && addSomeWords && setSize
	*/
	public void setSize(int length){
    if (length>mem_size) {
      // Asks for a chunk beyond the length. For example, length 0x90000 requests 0x110000, which
      // rounds up to 3 chunks.
      expandMemory(length+CHUNK_SIZE);
    }
		current_addr = length;
	}

	public void dump(PrintStream ps){
		ps.println("--REGION DUMP--");
		ps.println("name: " + name);
		ps.println("size: " + current_addr);
		ps.println();

		// display table
		ps.println("ADDRESS   VALUE     REDIRECTION     COMMENT");
		ps.println("--------  --------  --------------  ------------------------------------------------------------");
	
		// Steps by words, so comments stored at odd byte offsets are not printed. comments is only
		// allocated when mem_dump is configured.
		for(int addr = 0; addr < current_addr; addr+=4){
			ps.print(Icon.rightWithZeroes(Integer.toHexString(addr),8));
			ps.print("  ");
			ps.print(Icon.rightWithZeroes(Integer.toHexString(getWord(addr)),8));
			ps.print("  ");
			if(relocation_table.get(addr) != null)
				ps.print(relocation_table.get(addr));
			else
				ps.print("              ");
			ps.print("  ");
			if(comments[addr] != null)
			  ps.print(comments[addr]);
			ps.println();
		}
		ps.println();
	
		// display rel table
		relocation_table.dump(ps);
	}
	
	protected boolean isRom(){
		return is_rom;
	}

 
 /**
  * Should not be used externally, but to add one more emitter like addShort etc it will be OK
  */
 private int addBytes(byte t3, byte t2, byte t1, byte t0, String comment) {
    // t3 goes to the lowest address, so callers pass the bytes in memory order.
    int addr=current_addr;
    setByte(addr++,t3);
    setByte(addr++,t2);
    setByte(addr++,t1);
    setByte(addr++,t0);
    if(Romizer.config.mem_dump)
	    comments[addr-4] = comment;
    current_addr=addr;
    return addr-4;
	}
 
  /**
  * Allocates new array, copy any existing contents of the old one.
  */
  private void expandMemory(int newsize) {
    int high_block=mem_size>>CHUNK_SHIFT;                   // block range already filled
    // Rounds up to whole chunks: newsize 0x80001 gives 2 blocks.
    int new_block=((newsize+CHUNK_SIZE-1)>>CHUNK_SHIFT);  // block range yet to fill
    for (int i=high_block;i<new_block;i++) {
      if (i>=memory.length) {                 // double size of the memory index as needed
        byte[][] new_array=new byte[memory.length*2][];
        System.arraycopy(memory,0,new_array,0,memory.length);
        memory=new_array;
      }
      memory[i]=new byte[CHUNK_SIZE];
    }
    mem_size=new_block*CHUNK_SIZE;
    if (Romizer.config.mem_dump) {
      // Sized to mem_size so that every allocated byte can carry a comment.
      String new_comments[] = new String[mem_size];
      System.arraycopy(comments,0,new_comments,0,comments.length);
      comments=new_comments;
    }
	}
 
}

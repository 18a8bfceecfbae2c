/*
 * Holds one OMF fixup entry (opcode, location word and offset) and the byte size that entry takes
 * when written.
 */
package COM.velvivia.Romizer;

class OMFFixup {
	public final static int CALL = 0x0b;
	public final static int ADD = 0x07;
	public final static int EXTERN = 0x6000;
	public final static int SEGMENT = 0x2000;
	
	private byte opcode;
	// storage class combined with segment number or extern index
	private short location;
	private int offset;
	private boolean is32bit;
	
	public OMFFixup(int type, int disp, int storage_class, int seg_num_or_idx){
			offset = disp;
			// An offset that doesn't fit in 16 bits, such as 0x10000, selects the 32-bit form:
			// opcode bits 0xa0 and 11 bytes instead of 0x20 and 7.
			is32bit = disp != (disp & 0xffff);
			opcode = (byte) (type | (is32bit ? 0xa0 : 0x20));
			location = (short) (storage_class | seg_num_or_idx);
	}

	public boolean is32bit(){
		return is32bit;
	}

	public int offset(){
		return offset;
	}

	public byte getOpcode(){
		return opcode;
	}
	
	public short getLocation(){
		return location;
	}
	
	public int size(){
		return is32bit ? 1+2+4+4 : 1+2+2+2;
	}
}

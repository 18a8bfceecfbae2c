/*
 * Parses a compiled-code augment attribute: stack and locals limits, an architecture byte, three
 * flag bytes and a length-prefixed code array. The trailing length check decides whether two frame
 * word counts follow. With jvmdi set, exactly four bytes must remain before the declared end, and
 * they are read as the counts. Without jvmdi, the code must end exactly at the declared end.
 */
package COM.velvivia.verifier;

import java.io.DataInputStream;

public class ADCompiledAugment extends AttributeData {

	protected int max_p_stack;
	protected int max_np_stack;
	protected int max_p_locals;
	protected int max_np_locals;

	protected short p_frame_words;
	protected short np_frame_words;

	protected boolean jvmdi;
	protected boolean mmu_support;
	protected boolean uses_stubs;
	
	protected int arch_type;
    protected byte[] code_array;


	// Constructor
	public ADCompiledAugment (ConstantPoolData [] pool, DataInputStream data) {
		try {
			
			final long tmp_attrlen = (long) data.readInt() & 0xffffffffl;
			final long curavil = (long) data.available();		
			
			max_p_stack = data.readUnsignedShort();
			max_np_stack = data.readUnsignedShort();
			max_p_locals = data.readUnsignedShort();
			max_np_locals = data.readUnsignedShort();
			arch_type = data.readUnsignedByte();
			jvmdi = data.readBoolean();			
			mmu_support = data.readBoolean();
			uses_stubs = data.readBoolean();
			final int code_len = data.readInt();
			// Rejects a negative code_len, or one larger than the declared length or than the
			// bytes left.
			if (code_len < 0 || code_len > tmp_attrlen || code_len > curavil)
				throw new ClassFormatError("Augment has wrong length");
			code_array = new byte[code_len];
			data.readFully(code_array);
		
			// with jvmdi, two frame word counts follow the code
			int remainLength = data.available();
			if (remainLength != curavil - tmp_attrlen){
				// If the declared end is at 50 available bytes, 54 must remain after the code, and
				// reading the two counts brings that to 50.
				if( jvmdi && (remainLength - 4) == curavil - tmp_attrlen){						
					p_frame_words =(short)data.readUnsignedShort();
					np_frame_words =(short)data.readUnsignedShort();		
				}
				else
					throw new ClassFormatError("Augment has wrong length");
			}
			else{
				// With jvmdi set, the two counts are required, so ending exactly at the declared
				// length is an error.
				if(jvmdi)				
					throw new ClassFormatError("Augment has wrong length");
				}
			
		}

		catch(java.io.IOException e) {
			throw (new ClassFormatError(e.toString()));
		}
	}
	
	public final byte[] getJITArray() {return(code_array);}
	public final short getMaxPStack() {return ((short)max_p_stack);}
	public final short getMaxNPStack(){return ((short)max_np_stack);}
	public final short getMaxPLocals() {return ((short)max_p_locals);}
	public final short getMaxNPLocals(){return ((short)max_np_locals);}
	/**
	 * The frame word counts stay zero unless jvmdi was set and the counts were read.
	 */
	public final short getPFrameWords(){return (p_frame_words);}
	public final short getNPFrameWords(){return (np_frame_words);}
	public final boolean getStubsUsed() {return uses_stubs;}
	
	public int getArch(){
		return arch_type;
	}
	    
	// Get Attribute Type
	public final byte getType() {return(10);}
	
}

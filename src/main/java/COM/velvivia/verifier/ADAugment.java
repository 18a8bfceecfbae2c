/*
 * Parses a code augment attribute, made of four unsigned 16-bit stack and locals limits, two flag
 * bytes, and a 4-byte code length followed by that many code bytes. It then checks the total
 * against the declared attribute length, and its getters return the stored values with the limits
 * narrowed to short.
 */
package COM.velvivia.verifier;

import java.io.DataInputStream;

public class ADAugment extends AttributeData {
	protected int max_p_stack;
	protected int max_np_stack;
	protected int max_p_locals;
	protected int max_np_locals;

	protected boolean byteswapped;
	protected boolean uses_stubs;

    protected byte[] code_array;
    // Constructor
    public ADAugment (ConstantPoolData [] pool, DataInputStream data) {
	try {
	
	    final long tmp_attrlen = (long)data.readInt() & 0xffffffffl;
	    final long curavil = (long)data.available();
	    max_p_stack = data.readUnsignedShort();
	    max_np_stack = data.readUnsignedShort();
	    max_p_locals = data.readUnsignedShort();
	    max_np_locals = data.readUnsignedShort();
	    // readBoolean treats any nonzero byte as true.
	    byteswapped = data.readBoolean();
	    uses_stubs = data.readBoolean();
	    final int code_len = data.readInt();
	    // code_len is signed, so negative values are rejected, and it may exceed neither the
	    // declared length nor the bytes left; a length of 20 with a code_len of 30 fails.
	    if (code_len < 0 || code_len > tmp_attrlen || code_len > curavil)
		throw new ClassFormatError("Augment has wrong length");
	    code_array = new byte[code_len];
	    data.readFully(code_array);
		
	    if (data.available() != curavil - tmp_attrlen)
		throw new ClassFormatError("Augment has wrong length");
	}
	catch(java.io.IOException e) {
	    throw (new ClassFormatError(e.toString()));
	}
    }
    
	// Get Attribute Type
	public final byte getType() {return(9);}
	public final  byte [] getBytecodeArray() {return(code_array);}
	/**
	 * The limits were read as unsigned 16-bit, so the short cast turns 40000 into -25536; callers
	 * needing the count must mask with 0xFFFF.
	 */
	public final short getMaxPStack() {return ((short)max_p_stack);}
	public final short getMaxNPStack(){return ((short)max_np_stack);}
	public final short getMaxPLocals() {return ((short)max_p_locals);}
	public final short getMaxNPLocals(){return ((short)max_np_locals);}
	public final boolean getStubsUsed() {return uses_stubs;}
}

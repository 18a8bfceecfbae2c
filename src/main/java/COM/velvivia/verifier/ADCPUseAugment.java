/*
 * Reads an attribute holding a count-prefixed list of unsigned 16-bit values into a char array and
 * checks the body against the declared attribute length. getCPList returns that same array.
 */
package COM.velvivia.verifier;

import java.io.DataInputStream;

public  class ADCPUseAugment extends AttributeData{
    // Cp Table
    char table[];
    
    // Constructor
    public ADCPUseAugment(ConstantPoolData[] pool, DataInputStream data) {
		try {

			final long tmp_attrlen = (long) data.readInt() & 0xffffffffl;		
			final long curavil = (long) data.available();		
			
			final int ll = data.readUnsignedShort();
			table = new char[ll];
			
			// Read table
			for (int i = 0; i < ll; i++) {
				// char is unsigned 16-bit, so every value from 0 to 65535 is stored without any
				// change of sign.
				table[i] = (char)data.readUnsignedShort();
			}

			// Check attribute length
			if (data.available() != curavil - tmp_attrlen)
				throw new ClassFormatError("Line number table has wrong length");
			
		}
		catch(java.io.IOException e) {throw(new ClassFormatError(e.toString()));}
	}
	
	public char[] getCPList(){
    	return table;
    }
    
    //Get Attribute Type
    public final byte getType() { return 16 ;}
}

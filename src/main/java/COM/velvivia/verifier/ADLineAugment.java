/*
 * Reads a count-prefixed list of unsigned 16-bit values into a char array and checks the body
 * against the declared attribute length. getLineNumberTable returns that same array.
 */
package COM.velvivia.verifier;

import java.io.DataInputStream;

public  class ADLineAugment extends AttributeData{

    // Line number table
    char table[];
    
    public ADLineAugment(ConstantPoolData[] pool, DataInputStream data){
        try {
				
			final long tmp_attrlen = (long) data.readInt() & 0xffffffffl;
			final long curavil = (long) data.available();		
			
			final int ll = data.readUnsignedShort();
			// The count is of single values, not pairs, so a count of 6 reads 12 bytes.
			table = new char[ll];
			
			// Read table
			for (int i = 0; i < ll; i++) {
				table[i] = (char)data.readUnsignedShort();
			}

			// Check attribute length
			if (data.available() != curavil - tmp_attrlen)
				throw new ClassFormatError("Line number table has wrong length");
			
        }
        catch(java.io.IOException e) {throw(new ClassFormatError(e.toString()));}
    }

    //Get Attribute Type
    public final byte getType() { return 14 ;}

	public char[] getLineNumberTable(){
    	return table;
    }
}

/*
 * Parses a line number table into a flat char array of pc/line pairs and records the largest pc
 * seen, which ADCode compares with its code length.
 */
package COM.velvivia.verifier;

import java.io.DataInputStream;

public class ADLineNumberTable extends AttributeData {

    // Line number table
    char []table;
    char maxPC;
    // Constructor
    public ADLineNumberTable (ConstantPoolData [] pool,DataInputStream data) {
	try {
		
	    final long tmp_attrlen = (long)data.readInt() & 0xffffffffl;
	    final long curavil = (long)data.available();
	    
	    // The entry count is doubled because each entry fills two slots, pc at an even index and
	    // line at the next odd one, so 3 entries give 6 slots.
	    final int ll = 2 * data.readUnsignedShort();
	    table = new char[ll];
	    
	    // Read table
	    for (int i = 0; i < ll; i += 2) {
		char c = (char)data.readUnsignedShort();
		// maxPC starts at zero, so an empty table leaves it at 0.
		if(c > maxPC) maxPC = c;
			
		table[i]=c;
		table[i+1] = (char)data.readUnsignedShort();
	    }
	    
	    // Check attribute length
	    if (data.available() != curavil - tmp_attrlen)
		throw (new ClassFormatError
		       ("Line number table has wrong length"));

	}
	catch(java.io.IOException e) {throw(new ClassFormatError(e.toString()));}
    }
    
    // Get Attribute Type
    public final byte getType() {return(4);}

	public char[] getLineNumberTable(){
    	return table;
    }
}

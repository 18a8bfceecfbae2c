/*
 * Parses a fixed-size attribute whose declared length must be exactly 4. Two unsigned 16-bit
 * indices then follow, which are stored in class_index and method_index.
 */
package COM.velvivia.verifier;

import java.io.DataInputStream;

public class ADEnclosing extends AttributeData{
	
	protected char class_index;
    protected char method_index;
    protected String method_name;
	
	public ADEnclosing(ConstantPoolData[] pool, DataInputStream data) {
        try {
        	 if ((data.readInt() != 4)) 
        		 throw new ClassFormatError();        	
        	 
        	 class_index = data.readChar();
        	 method_index = data.readChar();
        }
        catch(java.io.IOException e) {throw(new ClassFormatError(e.toString()));
        }
    }
    
	// Get Attribute Type
	public final byte getType() { return 22; }
}

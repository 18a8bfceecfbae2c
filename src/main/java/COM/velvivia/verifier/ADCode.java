/*
 * Parses a method's code attribute: the stack and locals limits, the bytecode, the exception
 * handler table, then nested attributes read through AttributeData.getAttribute. Only the local
 * variable table (type 5) and line number table (type 4) are kept; nested attributes of other
 * types are parsed and discarded. The final length check covers the nested attributes as well,
 * since they lie inside this attribute's declared length.
 */
package COM.velvivia.verifier;

import COM.velvivia.PercClassLoader.PercToolkit;

import java.io.DataInputStream;

public class ADCode extends AttributeData {
    // Data
    protected byte[] code_array;
    protected ADCodeException[] exception_handler_table;
    protected char max_stack, max_locals;
    char line_table[];
    protected ADVariable[] local_variable_table;

    // Constructor
	public ADCode (ConstantPoolData [] pool, DataInputStream data, PercToolkit percToolkit) {
		try {

			// Initialize
			int i, c, cc, a;

			final long tmp_attrlen = (long) data.readInt() & 0xffffffffl;
			final long curavil = (long) data.available();		

			
			//Read info
			max_stack = data.readChar();
			max_locals = data.readChar();
			final int code_len = data.readInt();
			
			// Bytecode is capped at 65535 bytes and must also fit within the declared length; a
			// negative code_len is rejected.
			if(code_len > 65535)
				throw new ClassFormatError("Code of a method longer than 65535 bytes");
			if(code_len < 0 || code_len > tmp_attrlen)
				throw new ClassFormatError("Code segment has wrong length");
			
			code_array = new byte[code_len];
			
			data.readFully(code_array);
			
			cc = data.readUnsignedShort();
			if (cc != 0) {
				exception_handler_table = new ADCodeException[cc];
				a = exception_handler_table.length;
				for (i = 0;i < a;i++) {
					// Java evaluates arguments left to right, so the three pcs and the catch-type
					// index are read in stream order; with no entries the table is left null
					// rather than empty.
					exception_handler_table[i] = new ADCodeException(data.readChar(), data.readChar(), data.readChar(),
																	 pool[c = data.readUnsignedShort()]);
				}
			}
			
			if (cc == 0) {
				exception_handler_table = null;
			}
			
			cc = data.readUnsignedShort();
			for (i = 0; i < cc; i++) {
				AttributeData attr = AttributeData.getAttribute(pool,data,percToolkit);				
				switch(attr.getType()) {
				case 5: // local variable table
					local_variable_table = ((ADLocalVariableTable)attr).local_variable_table;
					break;
				case 4: // line number table
				    ADLineNumberTable llnt = (ADLineNumberTable) attr;
				    line_table = llnt.table;
				    // maxPC is the largest start pc in the line table, so 120 against 100 bytes of
				    // code is rejected, while 100 passes.
				    if(llnt.maxPC > code_array.length)
				    	throw new ClassFormatError("Invalid pc in line number table");				    	
				    break;
				}
			}
			
			// Check attribute length
			if (data.available() != curavil - tmp_attrlen)
				throw new ClassFormatError("Code segment has wrong length");
			
		}
		catch(java.io.IOException e) {throw(new ClassFormatError(e.toString()));}
	}

    // Obtain attribute type
    public final byte getType() {return(2);}

}

/*
 * Reads a method's declared exception list as pool indices, requires each to name a type-7 pool
 * entry, and checks the body against the declared attribute length.
 */
package COM.velvivia.verifier;

import java.io.DataInputStream;

public  class ADExceptions extends AttributeData {

    protected int []exceptions;

	public ADExceptions(ConstantPoolData[] pool, DataInputStream data) {
		try {

			final long tmp_attrlen = (long) data.readInt() & 0xffffffffl;
			final long curavil = (long) data.available();		
			
			// The unsigned 16-bit count sizes the array; a count of zero gives an empty array and
			// skips the type checks.
			exceptions = new int[data.readUnsignedShort()];
			int len = exceptions.length;
			for (int i = 0; i < len; i++) {
				exceptions[i] = data.readUnsignedShort();
				
				// each entry must be a class constant
				if (pool[exceptions[i]].type != 7) {
					throw new ClassFormatError();
				}
			}
			
			if (data.available() != curavil - tmp_attrlen)
				throw new ClassFormatError("Exceptions attribute has wrong length");
		}
		catch(java.io.IOException e) {throw(new ClassFormatError(e.toString()));}
	}

    // Get attribute type
    public final byte getType() {return  3;}

    // Exceptions list
    public final int[] getExceptions() { return exceptions; }
}

/*
 * Reads a count-prefixed table of entries that are three unsigned 16-bit values each, flattened
 * into one int array, and checks the body against the declared attribute length.
 */
package COM.velvivia.verifier;

import java.io.DataInputStream;

public  class ADExceptionsAugment extends AttributeData {
    protected int []exceptions;

	public ADExceptionsAugment(ConstantPoolData[] pool, DataInputStream data) {
		try {

			final long tmp_attrlen = (long) data.readInt() & 0xffffffffl;
			final long curavil = (long) data.available();		

			// The count is of triples, so a count of 4 reads 12 values, and entry k occupies
			// indices 3k to 3k+2.
			exceptions = new int[data.readUnsignedShort() * 3];		
			int len = exceptions.length;
			for (int i = 0; i < len; i++) {
				exceptions[i] = data.readUnsignedShort();
			}
			
			if (data.available() != curavil - tmp_attrlen)
				throw new ClassFormatError("Exceptions attribute has wrong length");
		}
		catch(java.io.IOException e) {throw(new ClassFormatError(e.toString()));}
	}

    // Get attribute type
    public final byte getType() {return  15;}
    // Exceptions list
    public final int[] getExceptions() { return exceptions; }
}

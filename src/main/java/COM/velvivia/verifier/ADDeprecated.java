/*
 * Parses a marker attribute whose body must be empty: the 4-byte length must be zero or
 * ClassFormatError is thrown, and nothing more is read.
 */
package COM.velvivia.verifier;

import java.io.DataInputStream;

public class ADDeprecated extends AttributeData {
	// Constructor
	public ADDeprecated(ConstantPoolData[] pool, DataInputStream data) {
		try {
			if (data.readInt() != 0) {
				throw new ClassFormatError();
			}
		} catch (java.io.IOException e) {
			throw (new ClassFormatError(e.toString()));
		}
	}

	// Get attribute type
	public final byte getType() {
		return (8);
	}
}

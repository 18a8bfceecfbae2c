package COM.velvivia.verifier;

import java.io.DataInputStream;

public class ADConstantValue extends AttributeData {
	// Constant pool data
	public ConstantPoolData constant_value;

	// Constructor
	public ADConstantValue(ConstantPoolData[] pool,
			DataInputStream data) {
		try {

			// Obtain constant value
			final long tmp_attrlen = (long) data.readInt() & 0xffffffffl;
			// The index is read before the length check, so an out-of-range index throws before
			// the length is validated.
			constant_value = pool[data.readUnsignedShort()];

			// Check length
			if (tmp_attrlen != 2) {
				throw new ClassFormatError("Constant value has wrong length");
			}
		} catch (java.io.IOException e) {
			throw (new ClassFormatError(e.toString()));
		}
	}

	// Get attribute type
	public final byte getType() {
		return (1);
	}

	// Obtain constant value
	public final ConstantPoolData getConstantValue() {
		return (constant_value);
	}
}

/*
 * Reads a Synthetic attribute, which carries no data, and rejects any declared length other than
 * 0.
 */
package COM.velvivia.verifier;

import java.io.DataInputStream;
import java.io.IOException;

public class ADSynthetic extends AttributeData {

    public ADSynthetic(ConstantPoolData[] cpd, DataInputStream dstream) {
	try {
	    if (dstream.readInt() != 0) throw new ClassFormatError();
	} catch (IOException e) {
	    throw new ClassFormatError(e.toString());
	}
    }

    public final byte getType() { return AttributeData.ADQ_SYNTHETIC; }
}

/*
 * Reads a SourceFile attribute of length exactly 2 and keeps its u2 constant pool index
 * unresolved, so getSourceName returns that index, not a string.
 */
package COM.velvivia.verifier;

import java.io.DataInputStream;
import java.io.IOException;

public class ADSource extends AttributeData {
    protected int source_name;

    public ADSource(ConstantPoolData[] cpd, DataInputStream dstream) {
	try {
	    if (dstream.readInt() != 2) throw new ClassFormatError();
	    source_name = dstream.readUnsignedShort();
	} catch (IOException e) {
	    throw new ClassFormatError(e.toString());
	}
    }

    public final byte getType() { return AttributeData.ADQ_SOURCEFILE; }
    public final int getSourceName() { return source_name; }
}

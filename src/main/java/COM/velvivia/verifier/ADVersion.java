/*
 * Reads a version augment as its declared number of raw bytes and turns them into a String with
 * the platform default charset.
 */
package COM.velvivia.verifier;

import java.io.DataInputStream;
import java.io.IOException;

public class ADVersion extends AttributeData {
    protected String version;

    public ADVersion(ConstantPoolData[] cpd, DataInputStream dstream) {
	try {
	    int len = dstream.readInt();
	    // A negative length cannot size an array, so it is reported as a ClassFormatError.
	    if (len < 0) throw new ClassFormatError("Invalid attribute length " + len);
	    byte[] data = new byte[len];
	    dstream.readFully(data);
	    version = new String(data);
	} catch (IOException e) {
	    throw new ClassFormatError(e.toString());
	}
    }

    public final byte getType() { return AttributeData.ADQ_VERSION; }
    public final String getVersion() { return version; }
}

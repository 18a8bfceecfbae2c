/*
 * Rebuilds the full attribute into data: the u2 name index and the u4 length, followed by the
 * body. This lets resolve replay it through AttributeData.getAttribute with the stored pool and
 * toolkit. Until it is resolved it reports ADQ_UNKNOWN, and each resolve call parses the bytes
 * anew.
 */
package COM.velvivia.verifier;

import COM.velvivia.PercClassLoader.PercToolkit;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/** Keeps an attribute's raw bytes so that it can be parsed later. **/
public class ADUnresolved extends AttributeData {
	protected byte[] data;
	protected ConstantPoolData[] cpd;
         PercToolkit toolkit;

	public ADUnresolved(ConstantPoolData[] cpd, DataInputStream dstream,
			PercToolkit toolkit) {
		try {
			this.toolkit = toolkit;
			byte b0 = dstream.readByte();
			byte b1 = dstream.readByte();
			int len = dstream.readInt();
			// Bounding len by Integer.MAX_VALUE - 6 keeps len + 6 from overflowing.
			if (len < 0 || len > Integer.MAX_VALUE - 6)
				throw new ClassFormatError("Invalid attribute length " + len);
			data = new byte[len + 6];
			data[0] = b0;
			data[1] = b1;
			// The length is written back big-endian, as DataInputStream.readInt expects, so a len
			// of 258 gives the bytes 0, 0, 1, 2.
			data[2] = (byte) (len >> 24 & 0xFF);
			data[3] = (byte) (len >> 16 & 0xFF);
			data[4] = (byte) (len >> 8 & 0xFF);
			data[5] = (byte) (len & 0xFF);
			dstream.readFully(data, 6, data.length - 6);
			this.cpd = cpd;
		} catch (IOException e) {
			throw new ClassFormatError(e.toString());
		}
	}

	public final byte getType() {
		return AttributeData.ADQ_UNKNOWN;
	}

	public final byte[] getData() {
		return data;
	}

	public AttributeData resolve() {
		return AttributeData.getAttribute(cpd, new DataInputStream(
				new ByteArrayInputStream(data, 0, data.length)), toolkit);
	}
}

/*
 * Parses a PCMap augment made of an architecture byte, an MMU flag and a counted list of ints, and
 * checks that exactly the declared attribute length was consumed.
 */
package COM.velvivia.verifier;

import java.io.DataInputStream;
import java.io.IOException;

public class ADPCMap extends AttributeData {
    protected int[] map;
    protected boolean mmu_support;
    protected int arch_type;
    
    public ADPCMap(ConstantPoolData[] cpd, DataInputStream dstream) {
	try {
	    long dlen = dstream.readInt() & 0xffffffffL;
	    long curr_pos = dstream.available();
	    arch_type = dstream.readUnsignedByte();
	    mmu_support = dstream.readBoolean();
	    int len = dstream.readInt();
	    // Six header bytes come before the four-byte entries, so a dlen of 14 allows at most 2
	    // entries.
	    if (len < 0 || len > (dlen - 6) / 4)
		throw new ClassFormatError("Augment has wrong length");
	    map = new int[len];
	    for (int i=0; i<map.length; i++) map[i] = dstream.readInt();
	    // available() was sampled just after the length field, so it must have dropped by exactly
	    // dlen.
	    if (dstream.available() != curr_pos-dlen) 
		throw new ClassFormatError("Augment has wrong length");
	} catch (IOException e) {
	    throw new ClassFormatError(e.toString());
	}
    }

    public final byte getType() { return AttributeData.ADQ_PCMAP; }
    public final int[] getMap() { return map; }
    public int getArch() { return arch_type; }
}

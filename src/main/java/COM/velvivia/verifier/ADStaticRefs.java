/*
 * Parses a StaticRef augment made of an architecture byte, two flags and a counted list of int
 * triples. The triples are stored flat in map, so triple i sits at map[3i] to map[3i+2].
 */
package COM.velvivia.verifier;

import java.io.DataInputStream;
import java.io.IOException;

public class ADStaticRefs extends AttributeData {
    public int[] map;
    protected boolean jvmdi;
    protected boolean mmu_support;
    protected int arch_type;
    
    public ADStaticRefs(ConstantPoolData[] cpd, DataInputStream dstream) {
	try {
	    long dlen = dstream.readInt() & 0xffffffffL;
	    long curr_pos = dstream.available();
	    arch_type = dstream.readUnsignedByte();
	    jvmdi = dstream.readBoolean();
	    mmu_support = dstream.readBoolean();
	    int len = dstream.readInt();
	    // Seven header bytes come before the twelve-byte triples, so a dlen of 31 allows at most 2
	    // triples.
	    if (len < 0 || len > (dlen - 7) / 12)
		throw new ClassFormatError("Augment has wrong length");
	    map = new int[len*3];
	    for (int i=0; i<len; i++) {
		map[i*3] = dstream.readInt();
		map[i*3+1] = dstream.readInt();
		map[i*3+2] = dstream.readInt();
	    }
	    // Exactly dlen bytes must have been consumed since the length field.
	    if (dstream.available() != curr_pos-dlen) 
		throw new ClassFormatError("Augment has wrong length");
	} catch (IOException e) {
	    throw new ClassFormatError(e.toString());
	}
    }

    public final byte getType() { return AttributeData.ADQ_STATIC_REFS; }
    public final int[] getRefs() { return map; }
    public int getArch() { return arch_type; }
}

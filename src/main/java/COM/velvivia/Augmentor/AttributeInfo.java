package COM.velvivia.Augmentor;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Tracks enough information to be able to remove arbitrary attributes
 * from a clasfile.
 */
class AttributeInfo {
    /**
     * Both arrays are sized to n; a null name marks a removed slot, and getCount and
     * writeUncleared rely on that.
     */
    public AttributeInfo(int n) {
	names = new String[n];
	data = new byte[n][];
    }

    /**
     * Remove all attributes which this tool created.
     */
    public void removeAllAugments() {
	for (int i = 0; i < names.length; i++)
	    if (names[i] != null && names[i].startsWith("perc.pxl.")) {
		names[i] = null;
		data[i] = null;
	    }
    }

    /**
     * Remove CPUses.
     */
    public void removeCPUseList() {
	for (int i = 0; i < names.length; i++)
	    if ("perc.pxl.CPUses".equals(names[i])) {
		names[i] = null;
		data[i] = null;
		break;
	    }
    }
    /**
     * Remove the first "Augment" augment whose "two byte" flag matches
     * `twoByte'.
     */
    public void removeAugment(boolean twoByte) {
	for (int i = 0; i < names.length; i++) {
	    // Byte 14 of the raw attribute holds the two-byte flag; a shorter data array would throw
	    // here.
	    if ("perc.pxl.Augment".equals(names[i]) &&
		((data[i][14] == 1) == twoByte)) {
		names[i] = null;
		data[i] = null;
		break;
	    }
	}
    }

    /**
     * Remove line number augments.
     */
    public void removeLineAugment() {
	for (int i = 0; i < names.length; i++)
	    if ("perc.pxl.LineNumberTable".equals(names[i])) {
		names[i] = null;
		data[i] = null;
		break;
	    }
    }

    /**
     * Remove exception augments.
     */
    public void removeExceptionAugment() {
	for (int i = 0; i < names.length; i++)
	    if ("perc.pxl.Exceptions".equals(names[i])) {
		names[i] = null;
		data[i] = null;
		break;
	    }
    }

    /**
     * Remove version augment.
     */
    public void removeVersion() {
	for (int i = 0; i < names.length; i++)
	    if ("perc.pxl.PXLVersion".equals(names[i])) {
		names[i] = null;
		data[i] = null;
		break;
	    }
    }

    /**
     * Remove the first compiled augment with the given version whose
     * "two byte" and compile-time flags match `twoByte' and `compileTime'.
     */
    public void removeCompiledAugment(int version, boolean twoByte, 
				      boolean compileTime) {
	for (int i = 0; i < names.length; i++) {
	    if ("perc.pxl.CompiledAugment".equals(names[i])) {
		// Bytes 14, 15 and 16 hold the version, two-byte flag and compile-time flag; a flag counts
		// as set only when it equals 1.
		if (data[i][14] == version && 
		    ((data[i][15] == 1) == twoByte) &&
		    ((data[i][16] == 1) == compileTime)) {
		    names[i] = null;
		    data[i] = null;
		    break;
		}
	    }
	}
    }

    /** 
     * Not really an attribute, but the code in 'Code' looks like one.
     */
    public void removeCodeAttribute() {
	for (int i = 0; i < names.length; i++) {
	    if ("Code".equals(names[i])) 
	    {
		// Big-endian 32-bit length read from bytes 10 to 13; the top byte is not masked, so its
		// sign carries into the result. For example 00 00 01 00 gives 256, so bytes 14 to 269 are
		// zeroed.
		int len = (data[i][10] << 24) | ( (data[i][11] & 0xff) << 16)
                | ( (data[i][12] & 0xff) << 8 )
                | ( data[i][13] & 0xff);

		// The bytes are zeroed in place and the slot is kept, so the attribute's size and count in
		// the output stay the same.
		for (int idx=14; idx<14+len; idx++)
		{
		    data[i][idx] = 0;
		}
		break;
	    }
	}
    }


    /**
     * Remove StaticRef augment.
     */
    public void removeSRefAugment(int version, boolean twoByte,
				  boolean compileTime) {
	for (int i = 0; i < names.length; i++) {
	    if ("perc.pxl.StaticRef".equals(names[i]))
		if (data[i][6] == version && 
		    ((data[i][7] == 1) == twoByte) &&
		    ((data[i][8] == 1) == compileTime))  {
		    names[i] = null;
		    data[i] = null;
		    break;
		}
	}
    }

    /**
     * Remove PCMap augment
     */
    public void removePCMapAugment(int version,
                  boolean compileTime) {
    for (int i = 0; i < names.length; i++) {
        if ("perc.pxl.PCMap".equals(names[i]))
        if (data[i][6] == version && 
            ((data[i][7] == 1) == compileTime))  {
            names[i] = null;
            data[i] = null;
            break;
        }
    }
    }

    /**
     * Returns n minus the number of removed slots; pass the original attribute count to get the
     * count left to write.
     */
    public int getCount(int n) {
	for (int i = 0; i < names.length; i++)
	    if (names[i] == null)
		n--;
	return n;
    }

    /**
     * Write out all attributes that haven't been removed.
     */
    public void writeUncleared(DataOutputStream dos) 
        throws IOException {
	for (int i = 0; i < names.length; i++)
	    if (names[i] != null)
		dos.write(data[i]);
    }
    String[] names;
    byte[][] data;
}

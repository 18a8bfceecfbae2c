/*
 * Describes a memory layout for the VM as a total byte length, a type_code packing an offset, a
 * tag and flags, a weak offset, and a bitmap with one bit per signature slot. The constructors
 * split their arguments into the type_code fields and trim the bitmap, and equals and hashCode
 * compare signatures by value.
 */
package COM.velvivia.PercClassLoader;

import COM.velvivia.util.VelviViaSystem;

public class Signature 
{
	//
	// The bitmap passed in may hold more words than the signature bits need;
	// the extra words are trimmed.
	//
	// type_code is given as:
	//		bits 0-26 -- last significant offset
	//    bits 28-30 - tag  
	//    bits 27 and 31 -- flags   

	static final int JAVA_OBJECT_TAG				= 0x40000000;

	public static final int FINALIZABLE_TAG					= 0x50000000;
	static final int WEAK_PTR_OBJECT_FLAG	 				= 0x80000000;
	static final int SPECIAL_SCAN_FLAG 					= 0x08000000;
	public static final int SIG_TAG_MASK 				= 0x70000000;
	public static final int SIG_FLAGS_MASK 			= 0x88000000;
	/**
	 * Together the tag and flag masks give 0xF8000000, the top five bits, leaving the low 27 bits
	 * for the offset.
	 */
	public static final int SIG_TAG_FLAGS_MASK 	= SPECIAL_SCAN_FLAG | SIG_TAG_MASK | SIG_FLAGS_MASK;
	public static final int [] emptyBitmap;
	
	static 
	{
		emptyBitmap = new int[0];
	}

    Signature()
    {
        this.total_len = 0; // for cleaner code 
    }

	/**
	 * last_signature_bit supplies both the flag and tag bits, and num_signature_bits becomes the
	 * offset. A longer type_tags is copied down, while one of the right length or shorter is kept
	 * by reference, so later changes to it show here.
	 */
	Signature( int size_bytes, int last_signature_bit, int num_signature_bits, int [] type_tags)
	{
		this.total_len = size_bytes;
		setSigFlags( last_signature_bit );
		setSigTypeTag( last_signature_bit );
		setSigTypeOffset( num_signature_bits );

		int lsiBytes; // num_objs
		if (num_signature_bits > 0)
			lsiBytes = ((num_signature_bits - 1) / (8 * 4)) + 1;
		else
			lsiBytes = 0;

		if (lsiBytes == 0)
		{
			this.bitmap = emptyBitmap;
		}
		else if (type_tags.length > lsiBytes)
		{
			/* Trim off the extra bitmap words (unused fields) */
			this.bitmap = new int[lsiBytes];			
			VelviViaSystem.arraycopyI(type_tags, 0, this.bitmap, 0, this.bitmap.length);
		}
		else
			this.bitmap = type_tags;
	}

	Signature( int size_bytes, int last_signature_bit, int num_signature_bits , int weak_bits, int [] type_tags)
	{
		this( size_bytes, last_signature_bit, num_signature_bits, type_tags);
		this.weak_offset = weak_bits;
	}

    public String toString()
    {
		StringBuffer sbuf = new StringBuffer(64);
		sbuf.append("sig len=");
		sbuf.append(total_len);
		sbuf.append(" flags=");
		sbuf.append(getSigFlags());
		sbuf.append(" type=");
		sbuf.append(getSigTypeTag());
		sbuf.append(" last=");
		sbuf.append(getSigTypeOffset());
		sbuf.append(" map=[");
		for (int i = 0; i < bitmap.length; i++)
		{
			sbuf.append(Integer.toHexString(bitmap[i]));
			sbuf.append(" ");
		}
		sbuf.append("]");
		return sbuf.toString();
    }

	public final int getSigFlags() 	 			{ return type_code & SIG_FLAGS_MASK; }
	public final int getSigTypeOffset() 		{ return type_code & ~(SIG_TAG_FLAGS_MASK); } 
	public final int getSigTypeTag() 			{ return type_code & SIG_TAG_MASK; }
	/**
	 * Each setter masks its argument to its own bits and ORs back the other two fields, so setting
	 * one leaves the others as they were.
	 */
	public final void setSigTypeOffset(int n) 	{ type_code = n & ~(SIG_TAG_FLAGS_MASK) | getSigTypeTag() | getSigFlags(); }
	public final void setSigFlags(int n) 		{ type_code = n & SIG_FLAGS_MASK | getSigTypeOffset() | getSigTypeTag(); }
	public final void setSigTypeTag(int n) 		{ type_code = n & SIG_TAG_MASK | getSigTypeOffset() | getSigFlags(); }

    public int total_len;
    private int type_code;
	public int weak_offset;
    public int [] bitmap;
	
	/**
	 * Equal signatures share type_code and total_len, so this agrees with equals, which also
	 * checks weak_offset and each bitmap word.
	 */
	public int hashCode() 
	{ 
		return type_code + total_len;
	}

	public boolean equals( Object obj )
	{
		if (obj != null && obj instanceof Signature)
		{
			Signature a = (Signature) obj;
			if (a.total_len == total_len && a.type_code == type_code && a.weak_offset == weak_offset && a.bitmap.length == bitmap.length)
			{
				for (int i = 0; i < bitmap.length; i++)
					if (a.bitmap[i] != bitmap[i])
						return false;
				return true;
			}
		}
		return false;
	}
	
}

package COM.velvivia.Romizer;

import COM.velvivia.PercClassLoader.Signature;

import java.util.Hashtable;

/**
 * A GC signature: length, packed type word, an optional weak offset, then the pointer bitmap.
 */
class PVMSig extends PVMObject
{
    protected int           total_length,
                                type_flags,
                                type_tag,
                                last_descriptor,
            weak_offset;
    protected int[]         bitmap;
    protected boolean       reused_sig;

    private final static int    SIG_FIXED_SIZE    = 2;



    /**
     * Signatures are shared per Signature key; with reuse false, any cached entry is replaced by a
     * new object.
     */
    public static PVMSig makeSig(Signature  sig, boolean    reuse)
    {
        PVMSig  pvm_sig = (PVMSig)_sigs.get(sig);

        if (pvm_sig != null && reuse)
            pvm_sig.reused_sig = true;
        else
        {
            pvm_sig = new PVMSig(sig);
            _sigs.put(sig, pvm_sig);
        }
        return (pvm_sig);
    }


    private PVMSig( int total_len,
                    int type_flags,
                    int type_code,
                    int last_desc,
                    int weak_offset,
                    int[] bitmap )
    {
          this.total_length    = total_len;
          this.type_flags      = type_flags;
          this.type_tag        = type_code;
          this.last_descriptor = last_desc;
          this.weak_offset = weak_offset;
          this.bitmap = bitmap;
    }

    PVMSig( int total_len,
                    int type_flags,
                    int type_code,
                    int last_desc,
                    int[] bitmap )
    {
        this( total_len, type_flags, type_code, last_desc, 0, bitmap );
    }

    private PVMSig(Signature info)
    {
        this( info.total_len,
              info.getSigFlags(),
              info.getSigTypeTag(),
              info.getSigTypeOffset(),
              info.weak_offset,
              info.bitmap == null ? new int[1] : info.bitmap );
    }

    /**
     * Calculate the word offset based on a specified descriptor number.
     * Descriptor numbers have a base number of 1. For example, a descriptor
     * number of 1 resides in word offset 0.
     * @param descr   The descriptor number.
     * @return The word offset that the descriptor bit resides in.
     */
    public static int CalcBitmapWordOffset(int descr)
    {
       return((descr - 1) / 32);
    }

    /**
     * Calculate the bit offset of the descriptor bit within its bitmap word.
     * The word offset value is calculated from
     * {@link #CalcBitmapWordOffset}.
     * @param descr   The descriptor number.
     * @return The bit offset where the descriptor bit resides.
     */
    public static int CalcBitmapBitOffset(int descr)
    {
       return((descr - 1) % 32);
    }

    /**
     * Mark a bit in the object map, as well as update the last_descriptor.
     * @param scan_offset   The location to mark. Defined in words.
     */
    public void setPtrTag(int scan_offset)
    {
        int     wordOffset = CalcBitmapWordOffset(scan_offset);
        int     bitOffset  = CalcBitmapBitOffset(scan_offset);

        // Offsets past the bitmap array throw; for example, descriptor 33 needs bitmap[1].
        bitmap[wordOffset] |= (1 << bitOffset);

        if (scan_offset > last_descriptor)
            last_descriptor = scan_offset;
    }


    public int              getTotalLength()
    {
        return (total_length);
    }


    public int              getLastDescriptor()
    {
        return (last_descriptor);
    }


    public int[]    getBitmap()
    {
        return (bitmap);
    }

    public void addToRegion(MemRegion mem_rgn)
            throws ClassNotFoundException
    {
        if (isAdded())
            return;

        super.addToRegion(mem_rgn);

        mem_rgn.addWord(total_length, "sig.total_length");
        // type_flags, type_tag and last_descriptor must occupy disjoint bits, since they are ORed
        // into one word.
        mem_rgn.addWord(type_flags | type_tag | last_descriptor, "sig.{type_flags|type_code|last_desc}");
        if (weak_offset > 0)
            mem_rgn.addWord(weak_offset, "sig.weak_offset");
        for (int i = 0; i < bitmap.length; i++)
            mem_rgn.addWord(bitmap[i], "sig.bitmap[" + i + "]");

    }

    /**
     * The word count matches what addToRegion writes: 2 fixed words, plus 1 if weak_offset > 0,
     * plus the bitmap words.
     */
    public int getSigLen()
    {
        int     len = SIG_FIXED_SIZE;
        if (weak_offset > 0)
            len++;
        return( len + bitmap.length );
    }


    public PVMAddr getAddr()
    {
        return( getPVMAddr() );
    }


    protected boolean   isJavaObject()
    {
        return (false);
    }


    public PVMAddr         getMethodTableAddr(MemRegion region)
    {
        return (null);
    }

    private static Hashtable    _sigs;

    static
    {
        _sigs = new Hashtable();
    }

}

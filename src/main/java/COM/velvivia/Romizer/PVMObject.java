/*
 * Lays out an object in the memory image and keeps its address and state as bits in flags. The
 * first getPVMAddr call marks the object reached and queues it in a shared static list.
 * writeReachedObjects later places each queued object that has no address yet, in ROM or RAM
 * according to its read-only flag. addToRegion aligns the region and can write a header: a length
 * word for array kinds, a tagged hash code, the method table address, a scan link and the object's
 * own address. It then takes the next region address as the object's address. Subclasses override
 * the kind tests and the class lookup, and extend addToRegion to append their body.
 */
package COM.velvivia.Romizer;

import java.util.Vector;

 class PVMObject
{
    PVMAddr     pvm_addr;
    int         flags;

    /**
     * Objects queued by getPVMAddr in the order they are first reached; writeReachedObjects nulls
     * each slot as it consumes it.
     */
    private static Vector   reached_objects;
    /**
     * One bit per state, so the states combine freely in flags.
     */
    private final static int    HAS_ADDR    = 0x01,
                                REACHED     = 0x02,
                                ADDED       = 0x04,
                                GC_SCANABLE = 0x08,
                                READ_ONLY   = 0x10,
                                NEEDS_HDR   = 0x20;

    /**
     * Head of a chain of GC-scannable headers: each new scannable header stores the previous head
     * and then becomes the head; while this is null, the chain end is written as the word 1.
     */
    static PVMAddr  scan_list;

    static
    {
        reached_objects = new Vector();
    }

    public PVMObject()
    {
        pvm_addr = new PVMAddr();
        // New objects default to ROM placement with a header, with GC_SCANABLE off.
        flags = READ_ONLY | NEEDS_HDR;
    }

    /**
     * dbg_name is not stored; the state is the same as with the no-argument constructor.
     */
    public PVMObject(String dbg_name)
    {
        pvm_addr= new PVMAddr();
        flags = READ_ONLY | NEEDS_HDR;
    }

    public String toString()
    {
            return "PVMObject";
    }

    public void addToImage(MemImage image)
            throws ClassNotFoundException
    {
        if (read_only())
            addToRegion(image.getROMRegion());
        else
            addToRegion(image.getRAMRegion());
    }

    public final boolean isAdded()
    {
        if ((flags & ADDED) != 0)
            return true;
        else
            return false;
    }

    public void addToRegion(MemRegion region)
            throws ClassNotFoundException
    {
        // Guard so that an object reached more than once is written only once.
        if ((flags & ADDED) != 0)
            return;

        region.align();
        flags |= ADDED;

        if (Romizer.config.mem_dump)
            region.addWord(-1, "--------------------------------");

        if ((flags & NEEDS_HDR) == NEEDS_HDR)
        {
            // sig_offset starts at the first header word and is moved past any array length word,
            // so for every kind it ends on the hash code word; that is the address recorded in
            // scan_list.
            int         sig_offset = region.getNextAddr();
            PVMAddr     method_addr;

            /* Add the java/lang/Object design prefix words
             */

            int         hash_code = PVMGlobals.getNextHashcode() | 0x10000000;
            // The top three bits added below tag the kind: 0x20000000 vtable, 0x60000000 Java
            // array, 0xE0000000 object, 0x40000000 union array, 0xA0000000 anything else.
            if (read_only())
                hash_code |= 0x0C000000;

            // The tests run in this order and the first true one wins; since isJavaObject defaults
            // to true, a subclass must return false from it to reach the union array or fallback
            // tags.
            if (isVTable())
            {
                region.addWord(getArrayLength(), "array_length");
                sig_offset += 4;
                region.addWord(hash_code | 0x20000000, "hash_code");
            }
            else if (isJavaArray())
            {
                region.addWord(getArrayLength(), "array_length");
                sig_offset += 4;
                region.addWord(hash_code | 0x60000000, "hash_code");
            }
            else if (isJavaObject())
                region.addWord(hash_code | 0xE0000000, "hash_code");
            else if (isUnionArray())
            {
                region.addWord(getArrayLength(), "array_length");
                sig_offset += 4;
                region.addWord(hash_code | 0x40000000, "hash_code");
            }
            else
                region.addWord(hash_code | 0xA0000000, "hash_code");


            // A class with no method table address gets the word 0 here.
            method_addr = getMethodTableAddr(region);
            if (method_addr == null)
                region.addWord(0, "empty vtable");
            else
                region.addAddr(method_addr, "vtable_class_sig");


            if (gcScanable())
            {
                if (scan_list == null)
                    region.addWord(1, Romizer.config.mem_dump ? "scan_ptr ---" : null);
                else
                    region.addAddr(scan_list, Romizer.config.mem_dump ? "scan_ptr ---" : null);
                scan_list = new PVMAddr(sig_offset, region, "header");
            }
            else
                region.addWord(1, Romizer.config.mem_dump ? "scan_ptr ---" : null);

            // The header ends with a reference to the object's own PVMAddr, whose value setAddr
            // assigns at the end of this method; this call also queues the object if it was not
            // yet reached.
            region.addAddr(getPVMAddr(), "indirect_ptr");
        }

        // The object address is the word after the header; with 4-byte words, a plain object
        // aligned at 0x100 has its hash at 0x100, vtable 0x104, scan 0x108 and indirect 0x10C, so
        // its address is 0x110, where a subclass body begins.
        getPVMAddr().setRegion(region);
        setAddr(region.getNextAddr());

    }

    protected PVMAddr         getMethodTableAddr(MemRegion region)
            throws ClassNotFoundException
    {
        // The method table is always taken from the ROM region, even for objects placed in RAM.
        return (getPVMClass().getMethodTableAddrFromClass(region.image.getROMRegion()));
    }


    public boolean              hasAddr()
    {
        if ((flags & HAS_ADDR)!= 0)
            return true;
        else
            return false;
    }

    public int                  getArrayLength()
    {
        return (0);
    }

    public PVMAddr              getPVMAddr()
    {
        // Only the first call queues the object, so each object appears once in reached_objects.
        if ((flags & REACHED) == 0)
        {
            flags |= REACHED;
            reached_objects.addElement(this);
        }

        return (pvm_addr);
    }

    /**
     * The bit is cleared first, so the argument alone decides whether a header is written.
     */
    public void                 setGCHeader(boolean on_off)
    {
        flags &= ~NEEDS_HDR;

        if (on_off)
            flags |= NEEDS_HDR;
    }


    public static void    writeReachedObjects(MemImage image)
            throws ClassNotFoundException
    {
        // size() is read again on each pass, so objects first reached while earlier ones are
        // placed are appended and written in this same loop.
        for (int i = 0; i < reached_objects.size(); i++)
        {
            PVMObject   pvm_obj = (PVMObject) reached_objects.elementAt(i);

            reached_objects.setElementAt(null, i);

            // Objects that already have an address set are skipped.
            if (!pvm_obj.hasAddr())
                pvm_obj.addToImage(image);
        }
    }

    /**
     * Set the address for this object. This is done by the
     * {@link #addToRegion} method to indicate that the object has
     * been added to the map.
     * @param addr the address value to set.
     *
     */
    protected void              setAddr(int addr)
    {
        pvm_addr.setAddr(addr);
        flags |= HAS_ADDR;
    }


    protected boolean       read_only()
    {
        if ((flags & READ_ONLY)!= 0)
            return true;
        else
            return false;
    }


    protected void          setReadOnly(boolean set_readonly)
    {
        // Only the READ_ONLY bit changes; the other flags are kept.
        flags = (flags & ~READ_ONLY) | (set_readonly ? READ_ONLY : 0);
    }

    protected boolean       gcScanable()
    {
        if ((flags & GC_SCANABLE)!= 0)
            return true;
        else
            return false;
    }


    protected void          setGCScanable(boolean on_off)
    {
        // This can only turn the bit on; passing false leaves it as it was.
        if (on_off)
            flags |= GC_SCANABLE;
    }

    protected boolean   isJavaObject()
    {
        return (true);
    }

    protected boolean   isJavaArray()
    {
        return (false);
    }

    protected boolean   isVTable()
    {
        return (false);
    }

    protected boolean   isUnionArray()
    {
        return (false);
    }

    protected PVMClass        getPVMClass()
            throws ClassNotFoundException
    {
        return (PVMGlobals.getPVMClass("java/lang/Object"));
    }

}

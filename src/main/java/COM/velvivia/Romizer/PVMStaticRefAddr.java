/*
 * An address that lies a fixed ref_offset past a wrapped address and also carries a bit length and
 * bit offset. Reading the address adds the offset, while setters and region calls go to the
 * wrapped address unchanged.
 */
package COM.velvivia.Romizer;

class PVMStaticRefAddr extends PVMAddr
{
    PVMAddr     orig_addr;
    short       ref_offset;

    PVMStaticRefAddr(PVMAddr addr, short offset, byte bit_len, byte bit_off)
    {
        ref_offset = offset;
        bit_length = bit_len;
        bit_offset = bit_off;
        orig_addr  = addr;
    }


    public String   toString()
    {
        String              str = orig_addr.toString();

        if (ref_offset != 0)
            str += ("+ " + ref_offset);

        return (str);
    }

    public int              getAddr()
    {
        // E.g. a wrapped 0x200 with ref_offset 8 reads as 0x208, and after setAddr(0x300) it reads
        // as 0x308.
        return (orig_addr.getAddr() + ref_offset);
    }

    public int              getOriginalAddr()
    {
        return (orig_addr.getAddr());
    }

    public void             setAddr(int addr)
    {
        orig_addr.setAddr(addr);
    }

    public void             pruneAddr()
    {
        orig_addr.pruneAddr();
    }


    public void     setRegion(MemRegion region)
    {
        orig_addr.setRegion(region);
    }


    public MemRegion        getRegion()
    {
        return (orig_addr.getRegion());
    }

}

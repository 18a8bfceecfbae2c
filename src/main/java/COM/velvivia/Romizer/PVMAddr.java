package COM.velvivia.Romizer;

import COM.velvivia.util.Assertion;
import COM.velvivia.util.Icon;

/**
 * A PVMAddr represents an offset into a RomText or RamText region. It is used for symbol information and relocation when creating an object file.
 */
class PVMAddr extends PVMWord implements Cloneable
{
    // flags for scan(int flags)
  public static final int SCAN_END = 0x1;
  public static final int SCAN_CLEAR=0x0;
  
  protected int offset;
  /**
   * Marks an address that was never set; writePERegion writes it as zero and removes its
   * relocation.
   */
  static final int BAD_ADDR=0x0AB00B00;
  MemRegion region;
  byte bit_length=32;
  byte bit_offset=0;
    PVMAddr(int _offset, MemRegion _region,String _label)
    {
      super(_label);
      offset = _offset;
      region = _region;
    }
    private PVMAddr(int _offset,String _label)
    {
      this(_offset, null, _label);
    }
   public PVMAddr(MemRegion _region, int _offset, String _label)
    {
      this(_offset, _region, _label);
    }
    public PVMAddr(String _label)
    {
     this(BAD_ADDR,_label); 
    }
    public PVMAddr()
    {
      this(BAD_ADDR,"<empty>");
    }
    
  /**
   * Vector printable form
   */
  public String toString()
    {
    if(region==null)
     return "<null region> offset";
    return region.getName()+"["+Icon.rightWithZeroes(
                                 Integer.toHexString(offset)
                                                  ,6)+"]";
    }
    
    
  /**
   * returns the original address, which is the same as getAddr()
   */
    public int getOriginalAddr(){ return getAddr();}
  /**
   * returns this address
   */
  public int getAddr()
    {
      return offset;
    }
  /**
   * changes to this address
   */

  public void setAddr(int _offset)
    {
      // Passing -1 is the one value allowed while the region is unset.
      if(region==null && _offset!=-1)
        throw new Assertion("Region cannot be null");
      offset=_offset;
    }
    public void pruneAddr()
    { region=null;
      offset=BAD_ADDR;
    }

  public void setRegion(MemRegion rgn)
    {
      region=rgn;
    }
  /**
   * return the MemRegion this resides in
   */
  public MemRegion getRegion()
  {
    return region;
  }

  /**
   * PVMAddr.clone()
   */
  public Object clone()
  {
    try
    {
      // This is a shallow copy, so the clone shares the same MemRegion.
      return super.clone();
    }
    catch (CloneNotSupportedException exn)
    {
      throw new Assertion(exn.toString());
    }
  }
}

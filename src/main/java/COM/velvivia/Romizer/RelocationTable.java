/*
 * Maps byte addresses in one memory region to PVMAddr relocation targets, stored in chunks that
 * are allocated only when first written, so sparse tables stay small. put, get and remove share a
 * cache of the chunk touched most recently, and each of them may replace it. Each 4-byte word owns
 * one slot, which also records the address's low two bits, so a lookup succeeds only for the exact
 * byte address that was stored. dump, nth, next and prev walk byte addresses one by one through
 * get, so their cost grows with size().
 */
package COM.velvivia.Romizer;

import COM.velvivia.util.Icon;

import java.io.PrintStream;
import java.util.Vector;

class RelocationTable
{
  /**
   * Incremented by each put of a non-null value, and decremented by remove only when the slot
   * holds a value whose stored low bits match the address.
   */
  private int entries = 0;
  private MemRegion region;

  /**
   * Parallel lists indexed by chunk number: element k holds the values and the low-bit tags for
   * addresses from k*CHUNK_MEMORY_SIZE up to the next chunk, and it stays null until a put touches
   * that chunk.
   */
  private Vector tables = new Vector ();
  private Vector offset_tables = new Vector ();

  /**
   * -1 matches no chunk, so the first lookup always goes through the lists.
   */
  private int     last_table_index = -1;
  private PVMAddr[] last_table;
  private byte[]     last_offset_table;

  private final static int CHUNK_SIZE = 32 * 4096;
  /**
   * One slot covers 4 bytes, so a chunk spans 524288 addresses.
   */
  private final static int CHUNK_MEMORY_SIZE = CHUNK_SIZE * 4;

  public RelocationTable(MemRegion region) {
    this.region = region;
  }
  
  public void put (PVMAddr value, int address){
    // Clears any matching old entry first so the count is not raised twice for one address; a null
    // value therefore acts as a plain removal.
    remove (address);

    if (value == null)
      return;

    int index_number = address / (CHUNK_MEMORY_SIZE);
    // Example: address 0x80006 gives chunk 1, slot 0x20001 % 0x20000 = 1 and low bits 2.
    int offset_number = (address >> 2) % (CHUNK_SIZE);

    if (tables.size() <= index_number){
      tables.setSize (index_number + 1);
      offset_tables.setSize (index_number + 1);
    }

    if (last_table_index == index_number){
      last_table[offset_number] = value;
      last_offset_table[offset_number] = (byte) (address & 0x3);
      entries++;
      return;
    }

    PVMAddr[] table = (PVMAddr[])tables.elementAt (index_number);
    byte[]    offset_table = (byte[])offset_tables.elementAt (index_number);

    if (table == null)  // this table does not yet exist
    {
      table = new PVMAddr[CHUNK_SIZE];
      offset_table = new byte[CHUNK_SIZE];
      tables.setElementAt (table, index_number);
      offset_tables.setElementAt (offset_table, index_number);
    }

    table[offset_number] = value;
    offset_table[offset_number] = (byte) (address & 0x3);

    last_table_index = index_number;
    last_table = table;
    last_offset_table = offset_table;

    entries ++;
  }

  public PVMAddr get (int address){
    // Addresses past the last chunk cannot be present, and this check also keeps elementAt in
    // range.
    if (address >= tables.size() * CHUNK_MEMORY_SIZE)
      return null;

    int index_number = address / (CHUNK_MEMORY_SIZE);
    int offset_number = (address >> 2) % (CHUNK_SIZE);

    if (last_table_index == index_number)
    {
      // A slot whose value was stored at another byte of the same word reads as absent.
      if (last_offset_table[offset_number] == (address & 0x3))
        return last_table[offset_number];
      else
        return null;
    }

    PVMAddr[] table = (PVMAddr[])tables.elementAt (index_number);
    if (table == null)  // this table does not exist
      return null;

    byte[] offset_table = (byte[])offset_tables.elementAt (index_number);

    last_table_index = index_number;
    last_table = table;
    last_offset_table = offset_table;

    if (offset_table[offset_number] == (address & 0x3))
      return table[offset_number];
    else
      return null;
  }

  public void remove (int address){
    if (address >= tables.size() * CHUNK_MEMORY_SIZE)
      return;

    int index_number = address / (CHUNK_MEMORY_SIZE);
    int offset_number = (address >> 2) % (CHUNK_SIZE);

    PVMAddr[] table;
    byte[] offset_table;

    if (last_table_index == index_number)
    {
      table = last_table;
      offset_table = last_offset_table;

      if (table[offset_number] != null &&
          last_offset_table[offset_number] == (address & 0x3)){
        entries--;
        table[offset_number] = null;
      }
      
      return;
    }

    table = (PVMAddr[])tables.elementAt (index_number);
    if (table == null)  // this table does not exist
      return;

    offset_table = (byte[])offset_tables.elementAt (index_number);

    if (table[offset_number] != null &&
        offset_table[offset_number] == (address & 0x3)){
      entries--;
      table[offset_number] = null;
    }

    last_table_index = index_number;
    last_table = table;
    last_offset_table = offset_table;
  }

  public int getEntries ()
  {
    return entries;
  }

  public int size ()
  {
    return tables.size() * CHUNK_MEMORY_SIZE;
  }

  public void dump (PrintStream out)
  {
    out.println ("relocation table: " + entries + " entries");
    out.println();

    int count = 0;
    int total_size = size ();
    // Probes every byte address, since an entry may sit at any of the four bytes of a word; each
    // line shows the hex address, a running index and the target.
    for (int i = 0; i < total_size; i ++){
      if (get (i) != null){
        out.print (Icon.rightWithZeroes (Integer.toHexString (i), 8));
        out.print ("  ");
        out.print (Icon.right (Integer.toString (count ++), 6));
        out.print ("  ");

        PVMAddr addr = get (i);
        out.print (addr);

        out.println ();
      }
    }
    out.println ();
  }

  /**
   * Returns the address of the nth entry, counting from zero in ascending order, or the region's
   * byte count when there are fewer entries.
   */
  public int nth (int nth)
  {
    int count = 0;
    int total_size = size ();
    for (int i = 0; i < total_size; i ++){
      if (get (i) != null){
        if (count == nth)
          return i;
        count ++;
      }
    }
    return region.numBytes();
  }

  /**
   * Like nth, but counting begins at start, so count_to 0 returns the first entry at or after
   * start.
   */
  public int next (int start, int count_to)
  {
    int count = 0;
    int total_size = size ();
    for (int i = start; i < total_size; i++){
      if (get (i) != null){
        if (count == count_to)
          return i;
        count ++;
      }
    }
    return region.numBytes();
  }

  /**
   * Scans downward from start, clamped to the last table address, and returns the count_to-th
   * entry met; address 0 is never examined, and 0 is also the result when nothing is found.
   */
  public int prev (int start, int count_to)
  {
    int count = 0;
    int total_size = size ();
    // if we were not passed a valid index, set to max
    if( start >= total_size )
    {
      start = total_size - 1;
    }
    if (start > 0){
      for (int i = start; i > 0; i--){
        if (get (i) != null){
          if (count == count_to)
            return i;
          count ++;
        }
      }
    }
    return 0;
  }
}

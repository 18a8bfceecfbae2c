/*
 * Maps int keys to Object values in parallel arrays with open addressing and linear probing that
 * wraps to slot 0, using -1 in keys to mark a free slot. A key's home slot is the absolute value
 * of the key modulo the array length. put grows the table through rehash to 2n+1 slots once size
 * reaches threshold, and remove reinserts the entries that follow a removed one so they can still
 * be found. The inner Enum walks the values array while holding the table's lock.
 */
package COM.velvivia.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
Allows Objects to be hashed given an integer key.  This
implementation does not allow -1 as a key as it denotes
"empty".
*/

public class IntKeyHashtable
{

     /**
      * Size at which the next put grows the table: about half the initial capacity, then the old
      * length plus one after each growth.
      */
     private int threshold;
     private int size;
     private int keys[];
     private Object values[];

     public IntKeyHashtable(int capacity)
     {
	  threshold = (capacity/2) + 1;
	  keys = new int[capacity];
	  // Every slot starts as -1, the free marker, since the default 0 would read as key 0.
	  for(int i=0;i<capacity;i++)
	       keys[i] = -1;
	  values = new Object[capacity];
     }

     public synchronized  void put(int key, Object value)
     {
	  if(this.size+1 > Integer.MAX_VALUE)
	       return;

	  // Only -1 is refused, because it marks free slots; other negative keys are stored, their
	  // slot taken from the absolute remainder.
	  if( key==-1 )
	       throw new IllegalArgumentException("key must be non-negative");

	  this.rehash();

	  int len = this.keys.length;
	  // e.g. key 250 in 101 slots has home slot 48.
	  int slot = key % this.keys.length;

        slot = (slot < 0 ? -slot : slot);

	  for( int i=slot; i<len; i++  )
	  {
	       if( this.keys[i]==-1 || key == this.keys[i] )
	       {
		    this.size += ( this.keys[i]==-1 ) ? 1 : 0;
		    this.keys[i] = key;
		    this.values[i] = value;
		    return;
	       }
	  }

	  for( int i=0; i<slot; i++  )
	  {
	       if( this.keys[i]==-1 || key == this.keys[i] )
	       {
		    this.size += ( this.keys[i]==-1 ) ? 1 : 0;
		    this.keys[i] = key;
		    this.values[i] = value;
		    return;
	       }
	  }
     }

     public synchronized Object get(int key)
     {
	  if( key==-1 )
	       return null;

	  int len = this.keys.length;
	  int slot = key % this.keys.length;

        slot = (slot < 0 ? -slot : slot);

	  // Lookup does not stop at a free slot; it compares every slot from the home slot on and then
	  // wraps, so a miss scans the whole table.
	  for( int i=slot; i<len; i++  )
		    if (key == keys[i])
			 return values[i];

	  for( int i=0; i<slot; i++  )
		    if (key == keys[i])
			 return values[i];

	  return null;
     }


     public synchronized Object remove(int key)
     {
	  Object ret = null;

	  if(key==-1)
	       return ret;


	  int len = this.keys.length;
	  int slot = key % this.keys.length;
	  int old_slot = -1;

        slot = (slot < 0 ? -slot : slot);


	  // The removed slot's value is nulled too, so elements() no longer returns it.
	  for( int i=slot; i<len; i++  )
	  {
		    if (keys[i] == key)
		    {
			 keys[i]=-1;
			 size--;
			 old_slot = i;
			 ret = values[i];
			 values[i] = null;
		    }
	  }

	  if (old_slot<0)
	  {
	       for(int i=0;i<slot;i++ )
		    if (keys[i] == key)
		    {
			 keys[i]=-1;
			 size--;
			 old_slot = i;
			 ret = values[i];
			 values[i] = null;
		    }
	  }

	  if (old_slot<0)
	       return ret;

	  int j;
	  // Each displaced entry in the run after the freed slot moves to the first free slot probed
	  // from its home, stopping at the next free slot, so it stays reachable from its home slot.
	  for(int i=old_slot+1;i<len;i++)
	  {
	       if (keys[i]==-1)
		    return ret;
	       slot = keys[i] % this.keys.length;

	       slot = (slot < 0 ? -slot : slot);

	       if((i) != slot)
	       {
		    for(j=slot;j<len;j++)
			 if (keys[j]==-1)
			 {
			      keys[j] = keys[i];
			      keys[i] = -1;
			      values[j] = values[i];
			      values[i] = null;
			      break;
			 }
		    if(j == len)
			 for(j=0;j<slot; j++)
			      if (keys[j]==-1)
			      {
				   keys[j] = keys[i];
				   keys[i] = -1;
				   values[j] = values[i];
				   values[i] = null;
				   break;
			      }
	       }
	  }

	  // Continues the reinsertion through a run that wrapped from the array's end to slot 0.
	  for(int i=0;i<old_slot;i++)
	  {
	       if (keys[i]==-1)
		    return ret;
	       slot = keys[i] % this.keys.length;

	       slot = (slot < 0 ? -slot : slot);

	       if((i) != slot)
	       {
		    for(j=slot;j<len;j++)
			 if (keys[j]==-1)
			 {
			      keys[j] = keys[i];
			      keys[i] = -1;
			      values[j] = values[i];
			      values[i] = null;
			      break;
			 }
		    if(j == len)
			 for(j=0;j<slot; j++)
			      if (keys[j]==-1)
			      {
				   keys[j] = keys[i];
				   keys[i] = -1;
				   values[j] = values[i];
				   values[i] = null;
				   break;
			      }
	       }
	  }
	  return ret;

     }

     public synchronized void clear()
     {
	  int len = keys.length;
	  for( int i=0; i<len; i++  )
	  {
	       keys[i] = -1;
	       values[i] = null;
	  }
	  size = 0;
     }

     /**
      * Returns the live array, with -1 in every free slot.
      */
     public int[] getKeys()
     {
	  return keys;
     }


     public int size()
     {
	  return size;
     }


     public Enumeration elements()
     {
	  return new Enum();
     }

     protected synchronized void rehash()
     {

	  if(this.size < this.threshold)
	       return;

	  int ov[] = this.keys;
	  Object iv[] = this.values;

	  int OldLen = this.keys.length;
	  int new_length = (OldLen << 1) | 1;

	  this.keys = new int[new_length];
	  this.values = new Object[new_length];


	  // Threshold becomes the old length plus one, e.g. 101 slots grow to 203 with threshold 102.
	  threshold = OldLen+1;

	  // New int arrays hold 0, which is a valid key, so every slot must be set to -1 before
	  // reinsertion.
	  for (int i=0;i<new_length;i++)
	       this.keys[i] = -1;

	  for( int s=0; s<OldLen; s++  )
	  {
	       if( ov[s]!=-1 )
	       {
		    int NewLen = this.keys.length;

		    int slot = ov[s] % this.keys.length;
		    slot = (slot < 0 ? -slot : slot);

		    int i;
		    for(i=slot;i<NewLen;i++)
		    {
			 if (this.keys[i]==-1)
			 {
			      this.keys[i] = ov[s];
			      this.values[i] = iv[s];
			      break;
			 }
		    }
		    if(i != NewLen)
			 continue;
		    for(i=0;i<slot;i++)
		    {
			 if (this.keys[i]==-1)
			 {
			      this.keys[i] = ov[s];
			      this.values[i] = iv[s];
			      break;
			 }
		    }
	       } 				 // else ov[s]==-1 : continue
	  }				 // for
     }					 // rehash()

     /**
      * Enumerates values by scanning the values array for non-null entries, so a value stored as
      * null is skipped. index is the next slot to check and becomes -1 when none remains; search
      * means the next call must scan from index first.
      */
     private final class Enum implements Enumeration
     {
	  private int index;
	  private boolean search = true;

	  public Enum()
	  {

	  }

	  private void findEntry()
	  {
	       synchronized(IntKeyHashtable.this)
	       {
		    Object iv[] = values;
		    int iv_length = iv.length;
		    for( ; index<iv_length && iv[index] == null; index++ );
		    if( index == iv_length )
			 index = -1;
	       }
	  }

	  public boolean hasMoreElements()
	  {
	       if( search )
	       {
		    findEntry();
		    search = false;
	       }
	       return (index==-1)? false : true;
	  }

	  public Object nextElement()
	  {
	       if(search)
		    findEntry();

	       if( index==-1 )
	       {
		    search = false;
		    throw new NoSuchElementException( "IntKeyHashtable Enumerator" );
	       }
	       // The following call must scan again, starting past the slot returned now.
	       search = true;
	       return values[index++];
	  }
     }

}

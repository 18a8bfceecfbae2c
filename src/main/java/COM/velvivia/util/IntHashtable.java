/*
 * Maps non-null object keys to primitive int values in two parallel arrays, using open addressing
 * with linear probing that wraps from the last slot back to slot 0. A key's home slot is the
 * absolute value of its hashCode modulo the array length, and get, containsKey, put and remove all
 * probe forward from there. put calls rehash before each insertion, which grows the arrays to 2n+1
 * slots once size has reached threshold. remove fills the gap it leaves by reinserting the entries
 * that follow it.
 */
package COM.velvivia.util;

public class IntHashtable
{

     /**
This represents an open-addressing hashtable of non-null
Object keys with associated primitive int values.
     */

     private float loadFactor = .5f;
     /**
      * threshold is the size at which the next put grows the table; the default of 50 in 101 slots
      * keeps it about half full.
      */
     private int size, threshold = 50;
     private int values[] = new int[101];
     private Object keys[] = new Object[101];
     /**
      * Public cap on entries: once size+1 exceeds it, put returns without storing anything, even
      * for a key that is already present.
      */
     public int max_capacity = Integer.MAX_VALUE;

     /**
      * Set only by the load-factor constructor; it makes rehash derive the new threshold from
      * loadFactor rather than from the old length plus one.
      */
     private transient boolean custom_load_factor;

     public IntHashtable()
     {

     }

     public IntHashtable(int capacity)
     {
	  // Without a load factor the threshold is about half the capacity, e.g. capacity 10 gives
	  // 10/2+1 = 6.
	  this.threshold = (capacity/2) + 1;
	  this.values = new int[capacity];
	  this.keys = new Object[capacity];

     }

     public IntHashtable(int capacity, float load_factor, int max_entries)
     {
	  this(capacity, load_factor);
	  this.max_capacity = max_entries;
     }

     public IntHashtable(int capacity, float load_factor)
     {
	  // Factors outside 0.2 to 0.8 are rejected; e.g. capacity 100 with 0.5 gives threshold 50.
	  if(load_factor > .8f || load_factor < .2f)
	       throw new IllegalArgumentException("loadFactor out of bounds: " + load_factor);

	  this.loadFactor = load_factor;
	  this.threshold = (int)(capacity * load_factor);
	  this.values = new int[capacity];
	  this.keys = new Object[capacity];
	  this.custom_load_factor = true;

     }

     public void clear()
     {
	  // Only keys are nulled; the old ints stay in values, which containsValue ignores because it
	  // checks the key first.
	  for( int i=keys.length-1; i>=0; i-- )
	  {
	       keys[i] = null;
	  }

	  size = 0;
     }

     public boolean containsValue(int value)
     {
	  for( int i=this.keys.length-1; i>=0; i-- )
	  {
	       if( this.keys[i]==null )
		    continue;

	       if( this.values[i]==value )
		    return true;
	  }
	  return false;
     }

     public boolean containsKey(Object key)
     {
	  if( key==null )
	       return false;

	  int len = this.keys.length;

	  // The remainder keeps the hash's sign, so it is negated: hashCode -7 in 101 slots gives -7,
	  // then slot 7.
	  int slot = key.hashCode() % this.keys.length;
        slot = (slot < 0 ? -slot : slot);

	  // A null slot ends the search, because put stores each key in the first free or matching
	  // slot reached from its home slot.
	  for( int i=slot; i<len; i++  )
	  {
	       if( keys[i]==null )
		    return false;
	       if( keys[i]==key || key.equals(keys[i])  )
		    return true;
	  }

	  for( int i=0; i<slot; i++  )
	  {
	       if( keys[i]==null )
		    return false;
	       if( keys[i]==key || key.equals(keys[i])  )
		    return true;
	  }

	  return false;
     }


     public void put(Object key, int value)
     {
	  // This check comes before the null test, so at the cap even a null key returns quietly
	  // instead of throwing.
	  if(this.size+1 > this.max_capacity)
	  {
	       return;
	  }

	  if( key==null )
	       throw new IllegalArgumentException("key must be non-null");

	  // rehash acts only once size has reached threshold, so it can grow the table even when this
	  // put just replaces an existing key's value.
	  this.rehash();


	  int len = this.keys.length;

	  int slot = key.hashCode() % this.keys.length;
        slot = (slot < 0 ? -slot : slot);

	  for( int i=slot; i<len; i++  )
	  {
	       // The first null slot or equal key ends the probe; size rises only when a null slot is
	       // filled, so replacing a value leaves it unchanged.
	       if( this.keys[i]==null || key.equals(this.keys[i])  )
	       {
	//increase number of entries
		    this.size += ( this.keys[i]==null ) ? 1 : 0;
		    this.keys[i] = key;
		    this.values[i] = value;
		    return;
	       }
	  }

	  for( int i=0; i<slot; i++  )
	  {
	       if( this.keys[i]==null || key.equals(this.keys[i])  )
	       {
	//increase number of entries
		    this.size += ( this.keys[i]==null ) ? 1 : 0;
		    this.keys[i] = key;
		    this.values[i] = value;
		    return;
	       }
	  }
     }

     public int get(Object key)
     {
	  // -1 is also the result for a missing key or an empty table, so a stored -1 cannot be told
	  // apart from absence.
	  if( key==null )
	       return -1;

	  if(this.size==0)
	       return -1;

	  int len = this.keys.length;

	  int slot = key.hashCode() % this.keys.length;
        slot = (slot < 0 ? -slot : slot);

	  for( int i=slot; i<len; i++  )
	  {
	       if( keys[i]==null )
		    return -1;
	       if( keys[i]==key || key.equals(this.keys[i])  )
		    return this.values[i];
	  }

	  for( int i=0; i<slot; i++  )
	  {
	       if( keys[i]==null )
		    return -1;
	       if( keys[i]==key || key.equals(this.keys[i])  )
		    return this.values[i];
	  }

	  return -1;
     }


     public int remove(Object key)
     {
	  // Unlike get, a missing key yields 0 here.
	  if( key==null )
	       return 0;

	  int len = this.keys.length;

	  int slot = key.hashCode() % this.keys.length;
	  int old_slot = -1;
	  int ret_value = 0;
        slot = (slot < 0 ? -slot : slot);

	  // This scan runs to the array's end instead of stopping at a null slot; old_slot records the
	  // hit, so the wrapped scan below runs only on a miss.
	  for( int i=slot; i<len; i++  )
	  {
	       if( keys[i]==key || key.equals(this.keys[i])  )
	       {
		    keys[i] = null;
		    size--;
		    ret_value = values[old_slot=i];
	       }
	  }

	  int i;

	  if( old_slot < 0 )
		    for( i=0; i<slot; i++  )
		    {
			 if( keys[i]==key || key.equals(this.keys[i])  )
			 {
			      keys[i] = null;
			      size--;
			      ret_value = values[old_slot=i];
			 }
		    }

	  // key not present: nothing to relocate
	  if( old_slot < 0 )
	       return ret_value;

	  int new_slot = 0;
	  int j;
	  // Each entry in the run after the hole that is not in its home slot is moved to the first
	  // null slot probed from its home, possibly the freed one, so later lookups are not cut short
	  // by the hole.
	  for( i=old_slot+1; i<len; i++  )
	  {
	       if( keys[i]==null )
		    return ret_value;
	       slot = keys[i].hashCode() % this.keys.length;

        slot = (slot < 0 ? -slot : slot);

	       if (i!=slot)
	       {
		    for(j=slot;j<len;j++)
		    {
			 if (keys[j]==null)
			 {
			      keys[j] = keys[i];
			      keys[i] = null;
			      values[j] = values[i];
			      break;
			 }
		    }
		    if(j == len)
			 for(j=0;j<slot;j++)
			 {
			      if (keys[j]==null)
			      {
				   keys[j] = keys[i];
				   keys[i] = null;
				   values[j] = values[i];
				   break;
			      }
			 }
	       }
	  }
	  // Same reinsertion for a run that wrapped from the array's end back to slot 0.
	  for( i=0; i<old_slot; i++  )
	  {
	       if( keys[i]==null )
		    return ret_value;
	       slot = keys[i].hashCode() % this.keys.length;

        slot = (slot < 0 ? -slot : slot);

	       if (i!=slot)
	       {
		    for(j=slot;j<len;j++)
		    {
			 if (keys[j]==null)
			 {
			      keys[j] = keys[i];
			      keys[i] = null;
			      values[j] = values[i];
			       break;
			 }
		    }
		    if(j == len)
			 for(j=0;j<slot;j++)
			 {
			      if (keys[j]==null)
			      {
				   keys[j] = keys[i];
				   keys[i] = null;
				   values[j] = values[i];
				   break;
			      }
			 }
	       }
	  }

//return the current value associating key
	  return ret_value;
     }

     public int[] getValues()
     {
	  // Returns the live array, including ints left in slots whose key is null.
	  return values;
     }

     public int size()
     {
	  return size;
     }

     protected synchronized void rehash()
     {

	  // Grows only at or above threshold; e.g. 101 slots holding 50 entries become (101<<1)|1 =
	  // 203 slots.
	  if(this.size < this.threshold)
	       return;

	  int ov[] = this.values;
	  Object ok[] = this.keys;

	  int OldLen = this.keys.length;
	  int new_length = (OldLen << 1) | 1;

	  this.values  = new int[new_length];
	  this.keys    = new Object[new_length];


	  // Without a custom factor the new threshold is the old length plus one, 102 for 203 slots; a
	  // factor of 0.5 would give (int)(0.5*203) = 101.
	  threshold = (!this.custom_load_factor)? OldLen+1 : ((int) (this.loadFactor * (new_length)) );

	  // Each live entry is re-probed from its home slot in the new length, since slots depend on
	  // the array length.
	  for( int s=0; s<OldLen; s++  )
	  {
	       if( ok[s]!=null )
	       {
		    int NewLen = this.keys.length;

		    int slot = ok[s].hashCode() % this.keys.length;
		    slot = (slot < 0 ? -slot : slot);

		    int i;
		    for(i=slot;i<NewLen;i++)
		    {
			 if (this.keys[i]==null)
			 {
			      this.keys[i] = ok[s];
			      this.values[i] = ov[s];
			      break;
			 }
		    }
		    if(i != NewLen)
			 continue;
		    for(i=0;i<slot;i++)
		    {
			 if (this.keys[i]==null)
			 {
			      this.keys[i] = ok[s];
			      this.values[i] = ov[s];
			      break;
			 }
		    }
	       } 				 // else ok[s]==null : continue
	  }				 // for
     }					 // rehash()

}					 // IntHashtable class

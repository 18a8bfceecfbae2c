package COM.velvivia.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * <p>A <code>StringSet</code> can be treated as a Set of Strings, eliminating duplicate entries when adding new strings.
 * All strings are guaranteed to be interned, but not using the standard <code>String.intern()</code> method.
 */
public final class StringSet {

  /**
   * Open addressing: null marks an empty slot, and probing moves downward, wrapping to the top.
   */
  private String[] set;
  private int size;
  private int loadFactor = 50;
  private int growthFactor = 150;

  /**
   * Create an empty set with 100 available slots.
   */
    public StringSet() {
	this(100);
    }

  /**
   * Create an empty set with the specified initial capacity.
   */
   public StringSet(int initialCapacity )
   {
	this.set = new String[initialCapacity];	
   }

  /**
   * Create an empty set with the specified initial capacity, load factor and growth factor.
   * @param loadFactor the percentage of the backing array size at which the array will be enlarged
   * @param growthFactor the percentage used to determine the new desired size of the backing array
   */
   public StringSet(int initialCapacity, int loadFactor, int growthFactor ) 
   {
     if (initialCapacity <= 0)
       throw new IllegalArgumentException("initial capacity <= 0");
     if (loadFactor <= 0 || loadFactor > 100)
       throw new IllegalArgumentException("load factor must be between 1 and 100");
     if (growthFactor <= 100)
       throw new IllegalArgumentException("growth factor must be greater than 100");
	this.set = new String[initialCapacity];
	this.loadFactor = loadFactor;
	this.growthFactor = growthFactor;
   }

  /**
   * Creates a set using the provided parameters as an initial set of String objects.
   * @param loadFactor the percentage of the backing array size at which the array will be enlarged
   * @param growthFactor the percentage used to determine the new desired size of the backing array
   */
   public StringSet (String[] set, int size, int loadFactor, int growthFactor )
   {
     // At least one slot must stay empty, or locate would never stop.
     if (size < 0 || size >= set.length)
       throw new IllegalArgumentException("size less than zero or greater than array length");
     if (loadFactor <= 0 || loadFactor > 100)
       throw new IllegalArgumentException("load factor must be between 1 and 100");
     if (growthFactor <= 100)
       throw new IllegalArgumentException("growth factor must be greater than 100");
	this.set = set;
	this.size = size;
	this.loadFactor = loadFactor;
	this.growthFactor = growthFactor;
   }


 /**
   * Adds a string to the set if it is not already present and returns the string object stored in the set.
   */
    public String add(String s) {
	// A null string throws from hashCode.
	int location = locate(s);
	if (set[location] != null)
	    return set[location]; 
	else {
	    set[location] = s;
	    size++;
	    // With the defaults, the 51st add into 100 slots grows the table to 150. Growing when the
	    // table fills keeps at least one null slot.
	    if (size > set.length * loadFactor / 100 || size >= set.length)
		rehash();
	}
	return s;
    }

 /**
   * Returns the string object stored in the set that equals the given string, or null if there is none.
   */
    public String get(String s) {
	String result = set[locate(s)];
	return result;
    }

 /**
   * Removes a string from the set and returns it.
   */
    public String remove(String s) {
	int location = locate(s);
	String result = set[location];
	if (result == null)
	    return null;

	// The entries below the hole, up to the next empty slot, are re-placed so that lookups do not
	// stop early at the new gap.
	set[location] = null;
	size--;  
	for(;;) {
	    location--;
	    if (location < 0)
		location = set.length - 1;
	    if (set[location] == null)  
		break;
	    
	    int newLocation = locate(set[location]);
	    if (newLocation != location) {
		set[newLocation] = set[location];
		set[location] = null;
	    }
	}
	return result;
    }

 /**
   * Returns the number of <code>string</code>s in the <code>StringSet</code>.
   */
    public int size() {
	return size;
    }

 /**
   * Returns an iterator for use in traversing the <code>String</code>s in the <code>StringSet</code>.
   */
    public java.util.Iterator iterator() {
	return new StringSetIterator();
    }
   

    private int locate(String s) {    /* open addressing, linear probing */
	String[] a = set;
	// The remainder can be negative and is negated. Its magnitude is below a.length, so the result
	// stays in range.
	int location = s.hashCode() % a.length;
	if (location < 0)
	    location = -location;
	while (a[location] != null && !a[location].equals(s)) {
	    location--;
	    if (location < 0)
		location = a.length - 1;
	}
	return location;
    }

    private void rehash() {
	String[] old = set;
	// Math.max guarantees growth when rounding would not: one slot at 150% still becomes 2.
	set = new String[Math.max(set.length + 1, set.length * growthFactor / 100)];
	// The count is reset because add counts each entry again.
	size = 0;
	for (int i = old.length - 1; i >= 0; i--)
	    if (old[i] != null)
		add(old[i]);
    }


  /**
   * Walks from the top slot down. Changes made to the set during iteration may cause entries to be
   * skipped or repeated.
   */
  private class StringSetIterator implements java.util.Iterator {

    private int index;  /* next entry */
    
    public StringSetIterator() {
	index = set.length - 1;
	while (index >= 0 && set[index] == null)
	    index--;
    }
    
    public boolean hasNext() {
	if (index >= 0)
	    return true;
	else
	    return false;
    }

    public Object next() {
	if (index < 0)
	    throw new NoSuchElementException();
	String result = set[index--];
	while (index >= 0 && set[index] == null)
	    index--;
	return result;
    }

    public void remove() {
	throw new UnsupportedOperationException();
    }
  }

}

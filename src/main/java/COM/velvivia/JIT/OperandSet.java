package COM.velvivia.JIT;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Implementation of a Set. Uses an open-addressing hash table
 * to store operands, compared by identity.
 */

public class OperandSet extends AbstractSet implements Cloneable, Iterator
{
    /**
     * Open-addressing slots, probed downward from the hash slot and wrapping at 0. Length is
     * always a power of two, so "& (length-1)" picks the home slot.
     */
    public Operand[] _v;
	
    /**
     * Doubles the table and reinserts every element, because home slots depend on the table
     * length. _size stays the same.
     */
    private void grow()
    {
	Operand[] a = new Operand[_v.length*2];
	
	for (int i=_v.length-1; i>=0; --i)
	    if (_v[i] != EMPTY) add(a, _v[i]);
	_v = a;
    }
	
    /**
     * _size is a short, so a set that ever holds more than 32767 operands would wrap the count.
     */
    public int size() {return _size;}
    private short _size;
    private static final Operand EMPTY = null;
	
    /**
     * Starts at 4 slots (a power of two). The first grow happens when the size reaches 2.
     */
    public OperandSet()
    {
	_v = new Operand[4];
    }
	

    /**
     * Copies the table slot for slot. The Operand objects are shared between the two sets, not
     * copied.
     */
    public OperandSet(OperandSet os)
    {
	_v = new Operand[os._v.length];
	_size = os._size;
	System.arraycopy(os._v, 0, _v, 0, _v.length);
    }

    public short basesize = -1;
	
    /**
     * Probes downward from the home slot. An empty slot ends the chain, so removal must keep
     * chains unbroken.
     */
    public boolean contains(Operand o)
    {
	int head = o.hashCode() & (_v.length-1);
	int ndx = head;
	do
	    {
		if (_v[ndx] == o) return true;
		if (_v[ndx] == EMPTY) return false;
		if (--ndx < 0) ndx = _v.length-1;
	    }
	while (ndx != head);
	
	return false;
	
    }
	

    /** Adds the given value to the array. If it is already in the
      * array nothing happens. Returns true if it was already present. */
    public boolean add(Operand o)
    {
	// null is the empty-slot marker, so it cannot be stored.
	if (o == EMPTY) throw new InternalError("OperandSet.set: attempt to set EMPTY value");
	
	if (!add(_v, o))
	    {
		// Keeps the load factor below one half. For example, a 4-slot table grows to 8 when the
		// size reaches 2.
		if (++_size >= (_v.length/2))
		    grow();
		return false;
	    }
	return true;
    }
	
    /**
     * Needs at least one empty slot in a, or the loop never ends. The load limit guarantees this.
     */
    private static boolean add(Operand[] a, Operand o)
    {
	int ndx = o.hashCode() & (a.length-1);

	for (;;)
	    {
		if (a[ndx] == o) return true;
		else if (a[ndx] == EMPTY) { a[ndx] = o; return false; }
		if (--ndx < 0) ndx = a.length-1;
	    }
    }
    
    /**
     * Equal sizes plus every element found in os means both sets hold the same elements. Operands
     * are compared by identity.
     */
    public boolean equals(OperandSet os)
    {
	if (_size != os._size) return false;
		
	for (int ndx=_v.length-1; ndx >= 0; --ndx)
	    if ((_v[ndx] != EMPTY) && !os.contains(_v[ndx]))
		return false;
	return true;
    }
	

    // Removes elements of this set which are members of os.
    // Returns true if this set changed.
	
    public boolean diff(OperandSet os)
    {
	// Compares sizes instead of tracking each remove() result.
	short oldSize = _size;
		
	for (int ndx = os._v.length-1; ndx >= 0; --ndx)
	    {
		if (os._v[ndx] != EMPTY)
		    {
			remove(os._v[ndx]);
		    }
	    }
		
	if (oldSize != _size) return true;
	else return false;
    }
	

    public boolean remove(Operand o)
    {
	// After a slot is emptied, the following loop moves later chain members back into it. Without
	// this, contains would stop early at the hole.
	int ndx = o.hashCode() & (_v.length-1);
	
	for (;;)
	    {
		if (_v[ndx] == o)
		    {
			//--- a host element
			_v[ndx] = EMPTY;
			_size--;
			
			//--- rehash following elements in the table
			int host = ndx;
			while (true)
			    {
				if (--ndx < 0) ndx = _v.length-1;
				if (_v[ndx] == EMPTY)
				    return true;
				else
				    {
					// get the hashcode
					int hidx = _v[ndx].hashCode() & (_v.length-1);
					// skip it if ndx lies between hidx and host
					if ((ndx <= hidx && hidx < host) ||
					    (hidx < host && host < ndx) ||
					    (host < ndx && ndx <= hidx))
					    continue;
					// rehash the element!
					_v[host] = _v[ndx];
					_v[ndx] = EMPTY;
					host = ndx;
				    }
			    }
		    }
		else if (_v[ndx] == EMPTY) return false;
		if (--ndx < 0) ndx = _v.length-1;
	    }
    }
	

    public String toString()
    {
	int v=0;
	String s = "{";

	for (int i=0; i<_v.length; ++i)
	    if (_v[i] != EMPTY) {s+= _v[i]+" "; v++;}

	// Consistency check: reports when _size differs from the count of occupied slots.
	if (v != _size) s+="SIZE WRONG IS "+_size+" SHOULD BE "+v;

	return s+"}";

    }

	
    public Object clone()
    {
	OperandSet t;
	
	try
	    { t = (OperandSet) super.clone();}
	catch (CloneNotSupportedException e) { throw new InternalError(e.toString()); }
	
	// Gives the clone its own table, so changes to it never alter this set's slots.
	t._v = new Operand[_v.length];
	t._size = _size;
	for (int i=0; i<_v.length; ++i) t._v[i] = _v[i];
	
	return t;
    }

    public Object[] toArray()
    {
	// Returns a compact copy of the elements, without the empty slots.
	Object[] a = new Object[_size];
	int j = 0;
	for (int i=0; i<_v.length; ++i) if (_v[i] != EMPTY) a[j++] = _v[i];
	return a;
    }

    private int nextLoc;
    private int results;
    
    /**
     * The set acts as its own iterator, so only one iteration can run at a time, and calling
     * iterator() again resets it.
     */
    public Iterator iterator()
    {
	results = nextLoc = 0;
	return this;
    }
    
    public boolean hasNext()
    {
	if (results < size())
	    return true;
	else
	    return false;
    }

    /**
     * Skips empty slots. Changing the set during iteration can skip or repeat elements.
     */
    public Object next()
    {
	int len = _v.length;
	
	while (nextLoc < len)
	    {
		if (_v[nextLoc] != EMPTY)
		    {
			results++;
			return _v[nextLoc++];
		    }
		nextLoc++;
	    }
	
	throw new NoSuchElementException();
    }
    
    public void remove()
    {
	throw new UnsupportedOperationException();
    }
}

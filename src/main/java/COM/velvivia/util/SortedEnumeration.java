package COM.velvivia.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * An example of use:
 * <code><pre>
 * Vector v = new Vector();
 * Random r = new Random();
 * for ( int i =0; i < 10; i++ ) {
 *	v.addElement( new Integer( r.nextInt() ) );
 * }
 * Enumeration em = v.elements();
 * SortedEnumeration e = new SortedEnumeration( em ) {
 *	public boolean lessThan( Object obj1, Object obj2 ) {
 *		if ( ((Integer)obj1).intValue() <  ((Integer)obj2).intValue() ) {
 *			return true;
 *		}
 *		return false;
 *	}
 * };
 * while ( e.hasMoreElements() ) {
 *	int i = ((Integer)e.nextElement()).intValue();
 * }
 * </pre></code>
 */

public abstract class SortedEnumeration implements Enumeration {

  private Object[] _data;
  private int _index;

  /**
   * The source is drained and sorted once, so later changes to it are not seen.
   */
  public SortedEnumeration ( Enumeration e )
  {
    Vector v = new Vector();
    while ( e.hasMoreElements() ) {
      v.addElement( e.nextElement() );
    }
    _data = new Object[ v.size() ];
    v.copyInto( _data );
    // An empty source gives qSort(0, -1), which does nothing.
    qSort( _data, 0, _data.length-1 );
  }

  public final boolean hasMoreElements()
  {
    if ( _index < _data.length ) {
      return true;
    }
    return false;
  }

  public final Object nextElement()
  {
    try {
      return _data[_index++];
    } catch ( IndexOutOfBoundsException e ) {
      throw new NoSuchElementException();
    }
  }

  /**
   * Must be a strict ordering: false for equal elements.
   */
  public abstract boolean lessThan( Object obj1, Object obj2 );


 private void swap ( Object[] data, int x, int y )
 {
   Object tmp = data[x];
   data[x] = data[y];
   data[y] = tmp;
 }

 private int partition ( Object[] data, int _low, int _high )
 {
   int l=_low;
   int r=_high;
   // The middle element becomes the pivot, which avoids the worst case on already-sorted input.
   swap( data, _low, (_low + _high)/2 );
   Object pivot = data[_low];

   l++;
   // Elements not greater than the pivot move left. When the loop ends, r is the last such slot,
   // and that is where the pivot lands.
   while(l <= r) {
     if(!lessThan(pivot, data[l]))
       l++;
     else if(lessThan(pivot, data[r]))
       r--;
     else {
       swap( data, l, r);
       l++;
       r--;
     }
   }

   swap( data, _low, r);
   return r;
 }

 private void qSort ( Object[] data, int _low, int _high )
 {
   if (_low < _high) {
     int mid = partition(data, _low,_high);
     qSort(data, _low, mid-1);
     qSort(data, mid+1, _high);
   }
}

}

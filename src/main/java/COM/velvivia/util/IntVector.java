/*
 * Growable list of ints backed by the public array buf, where idx counts the used leading slots.
 * addElement doubles the buffer when it is full; getArray returns a trimmed copy, while getBuffer
 * hands out buf itself.
 */
package COM.velvivia.util;

public class IntVector
{

     public int[] buf;
     public int idx;

     public IntVector()
     {
	  this(64);
     }

     public IntVector(int initialCapacity)
     {
	  buf = new int[initialCapacity];
     }

     public final void addElement(int i)
     {
	  // When full, capacity doubles, e.g. 64 to 128, and the old contents are copied over.
	  if( idx == buf.length )
	  {
	       int old_buf[] = buf;
	       buf = new int[old_buf.length*2];

	       VelviViaSystem.arraycopyI( old_buf, 0, buf, 0, old_buf.length );
	  }
	  buf[idx++] = i;
     }

     public final void copyInto( int[] into )
     {
	  // into must have room for at least idx ints.
	  VelviViaSystem.arraycopyI( buf, 0, into, 0, idx );
     }

     public final int elementAt( int which )
     {
	  // Only the upper bound is checked here; a negative index fails on the array access itself.
	  if( which >= idx )
	       throw new ArrayIndexOutOfBoundsException( "Array index out of range: " + which );
	  return buf[which];
     }

     public final void setElementAt( int value, int which )
     {
	  if( which < 0 || which >= idx )
	       throw new ArrayIndexOutOfBoundsException( "Array index out of range: "+which );
	  buf[which] = value;
     }

     public final int[] getArray()
     {
	  int nArray[] = new int[idx];
	  VelviViaSystem.arraycopyI( buf, 0, nArray, 0, idx );
	  return nArray;
     }

     public final int[] getBuffer()
     {
	  return buf;
     }

     public final int size()
     {
	  return idx;
     }

}

package COM.velvivia.util;

import java.util.Enumeration;

/**
 * An example of use:
 * <code><pre>
 StringSortedEnumeration sse = new StringSortedEnumeration( ((Vector)referenceVector.clone()).elements() );
 </pre></code>
 */

public class StringSortedEnumeration extends SortedEnumeration {

  public StringSortedEnumeration ( Enumeration e )
  {
    super( e );
  }

  /**
   * Compares the toString values by UTF-16 code units; a null element throws.
   */
  public boolean lessThan( Object obj1, Object obj2 )
  {
    if ( obj1.toString().compareTo(obj2.toString()) < 0 ) {
       return true;
    }
    return false;
  }

}

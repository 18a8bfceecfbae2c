package COM.velvivia.util;

// .............................................................................
// String manipulation helpers: replication, justification and hex images.
// .............................................................................

public class Icon
{
   /**
    * Replicates the string <b>s</b> a total of <b>n</b> times.<p>
    * For example, repl( "ab", 4 ) returns "abababab".<br>
    * To replicate more than one character, cascade them: repl( '.' + " " ,4)<br>
    * @param s              String - source                                  In
    * @param n              int    - number of times                         In
    * @return               String - result                                  Out
    */
   public static String repl( String s, int n )
   {
      // For n of 0 the result is the empty string.
      StringBuffer result = new StringBuffer(s.length() * n);	//tmp string

      while( n-- != 0 )
         result.append(s);		// append the source as often as needed

      return result.toString();	// return string
   }

   /**
    * Right justifies the string <b>s</b> in a field of length <b>w</b>. Spaces are padded in front
    * of the string, if its length is less than <b>w</b>. For example, right( "ab", 4 ) returns "  ab".
    * @param s                  String - source                              In
    * @param w                  int    - field length                        In
    * @return                   String - result                              Out */
   public static String right( String s, int w )
   { return right(s, w, " "); }	// call sister

   /** Right justifies the string <b>s</b> in a field of length <b>w</b>.
     * <b>fill</b> is replicated in front of the string, if its length is less than <b>w</b>. */
   public static String right( String s, int w, String fill )
   { return s.length() >= w ? s : repl(fill, w-s.length()) + s; }	//justify

   /** Right justifies the string <b>s</b> in a field of length <b>w</b>.
     * Only padded at the front, with zeroes, and only if its length is less than <b>w</b>. */
   public static String rightWithZeroes( String s, int w)
   {
      // Padding up to 8 zeros is returned directly. Larger gaps go to right(), and a negative gap
      // (s longer than w) returns s unchanged.
      switch(w-s.length())
      {
         case 0:  return s;
         case 1:  return "0" + s;
         case 2:  return "00" + s;
         case 3:  return "000" + s;
         case 4:  return "0000" + s;
         case 5:  return "00000" + s;
         case 6:  return "000000" + s;
         case 7:  return "0000000" + s;
         case 8:  return "00000000" + s;
         default: return right(s, w, "0");
      }
   }

   /** formats a memory block; contained values in hex */
   public static String hexImage( int ptr[] )
   {
      // Only an initial capacity; each element actually adds nine characters.
      StringBuffer hexImage = new StringBuffer(ptr.length*2); // result

      for( int i = 0; i < ptr.length; i++ )
      {
         // Each int becomes 8 hex digits and a space, e.g. 255 gives "000000ff ". Negative values
         // show their two's-complement bits.
         hexImage.append( rightWithZeroes( Integer.toHexString(ptr[i]),8 ) );  // concatenate
         hexImage.append(" ");
      }

      return new String( hexImage );	 // convert
   }
}

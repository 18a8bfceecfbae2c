package COM.velvivia.util;

public class DoubleStringUtil
{
   final static long SignBit = 0x8000000000000000L;
   /**
    * Hex float text, e.g. 3.0 with fractionWidth -1 gives "0x1.8p1". Zero keeps its sign:
    * "-0x0.0p0".
    */
   public static String toHexString( double d, int totalwidth, int fractionWidth)
   {
      long p = Double.doubleToLongBits( d );

      if (d == 0) // select appropriate string
      {
         String s = "0x0.0p0";
         if ((p & SignBit) == SignBit)
         {
            s = "-" + s;
         }
         return s;
      }

      StringBuilder sb;

      if( d < 0 )
      {
         sb = new StringBuilder("-0x");
      }
      else
         sb = new StringBuilder("0x");

      int exp = ((int)(p >>> 52) & 0x7ff); // 11-bit biased exponent

      if( 0 == exp )
      {
         sb.append( '0' );

         // Subnormals print a leading 0 and use exponent 1 - 1023 = -1022.
         exp = 1; // special value
      }
      else sb.append( '1' );
    
      sb.append( '.' );

      long r = p & 0xFFFFFFFFFFFFFL;
      int count;
   
      if (r == 0)
         count = 0;
      else
         count = (Long.numberOfLeadingZeros(r) - 12)/4; // discard sign and exp

      if( fractionWidth != -1 )
      { // round the double
         // fractionWidth counts bits. Four guard bits are kept, and adding 8 rounds them half up
         // before they are shifted off.
         r = (r >> (52 - fractionWidth - 4)) + 8; // round to nearest

         // A carry into bit fractionWidth+4 means the fraction rounded up to 2.0, so the exponent
         // rises and the fraction becomes zero.
         if ( (r & (1L << (fractionWidth+4))) != 0 )
         { // carry out of fractional portion
            exp++;
            r = 0;
         }
         r >>= 4;
         if (r != 0)
            count = (Long.numberOfLeadingZeros(r) - (64 - fractionWidth))/4; // leading zeros after rounding
      } // if fraction width is not default

      // A fraction rounded to zero prints fractionWidth/4 zero digits.
      if (r == 0 && fractionWidth != -1)
         count = fractionWidth/4;

      for( int i = 0; i < count; i++ )
      {
         sb.append('0');
      }

      String s = Long.toHexString( r );

      int i;
      for( i = s.length();
           i != 0 && s.charAt( i - 1) == '0';
           i--); // remove trailing 0's

      sb.append( s.substring( 0, i ) );

      sb.append( 'p' );
      sb.append( exp-1023 );

      return sb.toString();
   } // hex string
}

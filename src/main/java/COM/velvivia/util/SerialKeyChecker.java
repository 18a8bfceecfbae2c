package COM.velvivia.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.zip.Checksum;

/**
 * This class performs quick checks on the validity of a serial number and
 * authorization key pair.
 */
public class SerialKeyChecker
{

  public final static int MAGIC_CHANGER = 41212;

  final static int ENTRY_POLY = 0x8005;
  final static int AUTH_POLY = 0x0811;

  /* Licenses with an expiration day at or before this one are considered to
     be non-expiring.
  */
  final static int LICENSE_DAY_START = 9527;    /* days after 1/1/1970 */
  private static String INVALID_LICENSE_CHECK = "Invalid license key";
  private static String INVALID_LICENSE_FORMAT = "Invalid license key";
  private static String INVALID_LICENSE_FILE = "The license file could not be found or is invalid";

  String serial_number;
  String auth_code;  /* alphanumeric digits 0-9 A-F */

  int days_remaining = -1; /* in our epoch */
  int num_users;
  String error_mesg;


  /**
   * @param serialNumber the serial number, dashes allowed
   * @param authCode the hexadecimal authorization code, dashes allowed
   */
  public SerialKeyChecker ( String serialNumber, String authCode )
  {
    /* Strip out the dashes the users will most likely copy into the field.
     */
    StringBuffer s_buf = new StringBuffer( authCode.length() );
    // Dashes are dropped and letters upper-cased so the hex parse and the byte-based checksums
    // below see the same text however the user typed it.
    int len = authCode.length();
    for( int i=0; i < len; i++ ) {
      char c = authCode.charAt( i );
      if( c != '-' )
        s_buf.append( c );
    }
    auth_code = s_buf.toString().toUpperCase();
    
    s_buf = new StringBuffer( serialNumber.length() );
    len = serialNumber.length();
    for( int i=0; i < len; i++ ) {
      char c = serialNumber.charAt( i );
      if( c != '-' )
        s_buf.append( c );
    }
    this.serial_number = s_buf.toString().toUpperCase();
  }


  /**
   * Check license information.  Returns false and sets the error message if it is invalid.
   * @param id an integer uniquely identifying this particular vendor
   */
  public boolean checkLicense( int id )
  {
    try {
      // Any parse failure, such as a non-hex character or an empty string, throws and is reported
      // by the catch below as an invalid key.
      long auth = Long.parseLong( auth_code, 16 );  /* 2**48-1 < max long */
      long serial = Long.parseLong( serial_number ); /* 2**37-1 < max long */

      // The key holds at most 12 hex digits (48 bits) and the serial at most 11 decimal digits.
      if ( auth > 0xffffffffffffL || serial > 99999999999L ) {
	error_mesg = INVALID_LICENSE_FORMAT;
	return false;
      }

      Checksum serial_crc = new CRC16( ENTRY_POLY, 0xffff );
      Checksum auth_crc = new CRC16( AUTH_POLY, id );

      /* Split the authorization key up into pieces.
       */
      long auth_crc_end = Integer.parseInt( auth_code.substring( 10, 12 ) );
      // Dividing by 0x100 drops the last two hex characters, which are checked separately. Those
      // two characters are parsed as decimal, so a letter there throws.
      long the_rest = auth / (long)(0x100);
      // The last two decimal digits of the serial are its check value.
      long check = serial % 100;
      serial /= 100;

      // Layout after the shift: bits 0-15 are the key checksum, bits 16-23 are the user count
      // minus one, and bits 24-39 are the expiry day. For example, 0x2A1503BEEF gives days 0x2A15,
      // users 3 (4 users) and checksum 0xBEEF.
      int auth_crc_start = (int)( the_rest & 0xffff );
      int users = (int)(( the_rest & 0xff0000 ) >> 16 );
      int days = (int)(( the_rest & 0xffff000000L ) >> 24 );

      // The serial must have at least 9 characters and the key at least 12; a shorter value throws
      // from substring and is reported as invalid.
      byte[] serial_bytes = serial_number.substring( 0, 9 ).getBytes();
      // This combines the whole serial, including its check digits, with the first six key
      // characters.
      byte[] combined_bytes = (serial_number + auth_code.substring( 0, 6 )).getBytes();
      byte[] auth_bytes = auth_code.substring( 0, 10 ).getBytes();

      // Seeding with id means a key only validates for the id it was made for.
      auth_crc.reset();
      auth_crc.update( combined_bytes, 0, combined_bytes.length );
      long authcrc_val = auth_crc.getValue();

      if ( authcrc_val != auth_crc_start ) {
	  error_mesg = INVALID_LICENSE_CHECK;
	  return false;
      }

      serial_crc.reset();
      serial_crc.update( serial_bytes, 0, serial_bytes.length );
      // The check digits must equal the serial checksum modulo 100.
      if ( check != serial_crc.getValue() % 100 ) {
	 error_mesg = INVALID_LICENSE_CHECK;
	 return false;
      }

      serial_crc.reset();
      serial_crc.update( auth_bytes, 0, auth_bytes.length );
      // This reuses the serial checksum's polynomial and seed over the first ten key characters;
      // the result modulo 100 must match the last two characters.
      if ( auth_crc_end != serial_crc.getValue() % 100 ) {
	 error_mesg = INVALID_LICENSE_CHECK;
	 return false;
      }

      /* A license which allows one user has zero in the number of users field.
       */
      num_users = users + 1;

      // For these licenses days_remaining stays -1.
      if ( days <= LICENSE_DAY_START )
	return true;  /* non-expiring license */

      int current = (int)getCurrentDays();
      if( current > days ) {
        GregorianCalendar calendar = new GregorianCalendar();
        // This steps the calendar back by the days since expiry, so the message shows the expiry
        // date in local time.
        calendar.add( GregorianCalendar.DATE, days - current );
        error_mesg = " Serial #: " + serial_number + " User count: "
            + num_users + " expired " +
            DateFormat.getDateInstance().format( calendar.getTime() );
        return false;
      } else {
        // On the expiry day itself this is 0, which callers treat the same as non-expiring.
        days_remaining = days - current;
      }

      return true;

    } catch ( Throwable t ) {
      // Every failure, including a bad format caught here, gets the same message.
      error_mesg = INVALID_LICENSE_CHECK;
      return false;
    }

  }


  /**
   * Check the installed license.  Displays a message on the console if it is
   * invalid.
   * @param id an integer uniquely identifying this particular vendor
   */
  public static boolean checkLicenseKey( int id, boolean show_info )
  {
    String[] license_info;
    try {
      // A missing license.dat or an empty file ends up here as an exception, through a null stream
      // or a null line.
      license_info = readLicenseInfo();
    } catch ( Exception e ) {
      System.out.println( INVALID_LICENSE_FILE );
      return false;
    }
    if ( license_info == null ) {
      System.out.println( INVALID_LICENSE_FILE );
      return false;
    }
    SerialKeyChecker checker =
      new SerialKeyChecker( license_info[0], license_info[1] );
    if ( ! checker.checkLicense( id ) ) {
      System.out.println( checker.error_mesg );
      return false;
    }
    String forl = "full version";
    // Both -1 (non-expiring) and 0 (last day) print as the full version.
    if ( checker.days_remaining > 0 ) {
      GregorianCalendar calendar = new GregorianCalendar();
      calendar.add( GregorianCalendar.DATE, checker.days_remaining );
      forl = "expires " +
        DateFormat.getDateInstance().format( calendar.getTime() );
    }
    if ( show_info ) {
      System.out.println( "Serial #: " + license_info[0] + " User count: "
			  + checker.num_users + " " + forl );
    }
    
    return true;
    
  }

  /**
   *  Is the installed license a valid, non-expiring one?
   * @param id an integer uniquely identifying this particular vendor
   */
  static public boolean fullVersion( int id )
  {
    String[] license_info;
    try {
      license_info = readLicenseInfo();
    } catch ( Exception e ) {
      return false;
    }
    if ( license_info == null ) {
      return false;
    }
    SerialKeyChecker checker =
      new SerialKeyChecker( license_info[0], license_info[1] );
    if ( ! checker.checkLicense( id ) ) {
      return false;
    }
    // True for non-expiring licenses and on the expiry day, when days_remaining is 0.
    if ( checker.days_remaining <= 0 ) {
       return true;
    } else {
       return false;
    }
  }

  /**
   *	Convert a version number of the form "major.minor" into an integer.
   */
   public static int convertVersion( String v ) {
      // Only the first two dotted parts count, and the minor part is weighted by ten, so 4.12
      // becomes 520. Example for "4.3": n = 430, padded to "0430". The digits go into nibbles in
      // reverse order, giving 0x0340. XOR with 41212 (0xA0FC) gives 41916.
      StringTokenizer tokenizer = new StringTokenizer( v, "." );
      int maj = tokenizer.hasMoreTokens() ? Integer.parseInt(
      	tokenizer.nextToken() ) : 0;
      int min1 = tokenizer.hasMoreTokens() ? Integer.parseInt(
      	tokenizer.nextToken() ) : 0;
      int n = (maj*100)+(min1*10);
      String hex = fillIn( Integer.toString( n ), 4 );
      byte[] bytes = hex.getBytes();
      return ( ( (bytes[3] & 0xf) << 12 ) | ( (bytes[2] & 0xf) << 8 ) |
      ( (bytes[1] & 0xf) << 4 ) | (bytes[0] & 0xf) ) ^ MAGIC_CHANGER;
   }


  /**
   *  Check the given license.  Displays a message on the console if it is
   *  invalid.
   */
  public static boolean checkLicenseKey( String vendor_name,
    String serial_number, String auth_code, int id, int version )
  {
    SerialKeyChecker checker =
      new SerialKeyChecker( serial_number, auth_code );
    // The version, not id, seeds the authorization checksum here.
    if ( ! checker.checkLicense( version ) ) {
      System.out.println( checker.error_mesg );
      return false;
    }
    String forl = "full version";
    if ( checker.days_remaining > 0 ) {
      forl = "expires ";
    }
    System.out.println( " Serial #: " + serial_number + " User count: "
			  + checker.num_users + " " + forl );

    return true;
  }

  public static void main( String[] argv )
  {
    SerialKeyChecker skc = new SerialKeyChecker( argv[0], argv[1] );
    // The seed passed here is 41916.
    if ( skc.checkLicense( convertVersion( "4.3" ) ) ) {
      System.out.println( "The license key was valid" );
    } else {
      System.out.println( "That was bad..." );
      System.out.println( skc.error_mesg );
    }
  }

  ///////////////////////////////////////////////////////////////////////
  ///////////////////////   Instance Methods   //////////////////////////
  ///////////////////////////////////////////////////////////////////////


  /**
   * Returns the current date in days past January 1, 1970 UTC.
   */
  protected long getCurrentDays()
  {
    // Integer division truncates to whole UTC days.
    return ( System.currentTimeMillis() / (1000L*60*60*24) );
  }


  ///////////////////////////////////////////////////////////////////////
  ///////////////////////   Static Methods   //////////////////////////
  ///////////////////////////////////////////////////////////////////////


  protected static InputStream getLicenseFile( )
  {
       return ( SerialKeyChecker.class.getResourceAsStream( "/license.dat" ) );
  }

  /**
   * The first line must start with "Serial" and the second with "Auth". The value is the text
   * after the first '=', or the whole line if there is none. Returns null when a prefix does not
   * match.
   */
  protected static String[] readLicenseInfo()
  throws IOException
  {
    String[] rc = new String[2];
    BufferedReader reader = new BufferedReader( new InputStreamReader( getLicenseFile() ) );
    String s = reader.readLine();
    if ( ! s.startsWith( "Serial" ) ) {
      return null;
    }
    rc[0] = s.substring( s.indexOf('=') + 1, s.length() ).trim();
    s = reader.readLine();
    if ( ! s.startsWith( "Auth" ) ) {
      return null;
    }
    rc[1] = s.substring( s.indexOf('=') + 1, s.length() ).trim();
    return rc;
  }

  /**
   * Left-pads with zeros to length i, so ("7", 4) gives "0007". Longer strings are returned
   * unchanged.
   */
  protected static String fillIn( String s, int i )
  {
    String rc = "";
    for ( int ii = s.length(); ii < i; ii++ ) {
      rc += "0";
    }
    return rc + s;
  }
}

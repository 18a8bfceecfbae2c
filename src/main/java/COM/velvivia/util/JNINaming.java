/*
 * Builds the escaped identifier forms JNI uses for native method and field names. JNIMangleName
 * escapes '_', '/', '$' and characters above 0xFF. JNIMangleSignature runs it over a descriptor's
 * argument list and then escapes ';' and '['. JNIMangleFieldName keeps only '_' and ASCII letters
 * and digits.
 */
package COM.velvivia.util;

/*
  Static methods for native (JNI) name mangling
*/

public class JNINaming
{

    // JNI's encoding of method signatures
    public static String JNIMangleSignature( String name )
    {
        // name must contain both '(' and ')'; e.g. "(Ljava/lang/String;I)V" gives
        // "Ljava/lang/String;I", then "Ljava_lang_String;I", and finally "Ljava_lang_String_2I".
        String argTypes = name.substring(name.indexOf( '(' ) + 1, name.indexOf( ')' ));
        argTypes = JNIMangleName( argTypes );

        StringBuffer encSig = new StringBuffer();
        // Names are mangled first so that the underscores added for ';' and '[' are not themselves
        // turned into _1.
        for (int argCount = 0; argCount < argTypes.length(); argCount ++)
        {
            char aChar = argTypes.charAt( argCount );
            if (aChar == ';')
            {
                encSig.append( "_2" );
            }
            else if (aChar == '[')
            {
                encSig.append( "_3" );
            }
            else
	            encSig.append( aChar );
	        }

        return encSig.toString();
    }

    // JNI's encoding of field names
    public static String JNIMangleFieldName( String name )
    {
        StringBuffer encName = new StringBuffer();

        for (int argCount = 0; argCount < name.length(); argCount ++)
        {
	        char aChar = name.charAt( argCount );
	        // Unlike JNIMangleName, this keeps '_' unescaped.
	        if (aChar == '_' || Character.isLetterOrDigit( aChar ) && aChar <= 0x007F)
	        {
                encName.append( aChar );
            }
            else
            {
                // encode as _0xxxx
                encName.append( "_0" );
                int x = aChar;
                char chars[] = new char[4];
                // The low nibble fills the last char first, so the four lowercase hex digits come
                // out most significant first, e.g. '$' (0x24) gives _00024.
                for( int r=3; r>=0; r-- )
                {
                    chars[r] = Character.forDigit( x & 0x0F, 16 );
                    x = x >> 4;
                }
                encName.append( chars );
            }
        }

        return encName.toString();
    }

    // JNI's encoding of  names
    public static String JNIMangleName( String name )
    {
        StringBuffer encName = new StringBuffer();

        for (int argCount = 0; argCount < name.length(); argCount ++)
        {
            char aChar = name.charAt( argCount );
            if (aChar == '_')
            {
                encName.append( "_1" );
            }
            else if (aChar == '/')
            {
                encName.append( "_" );
            }
            else if(aChar == '$')
            {
    // $ is encoded as _00024
                encName.append( "_00024" );
            }
            else if (aChar <= 0x00FF)
            {
                // Characters up to 0xFF, including non-ASCII Latin-1 ones, pass through unchanged.
                encName.append( aChar );
            }
            else
            {
// encode as _0xxxx
                encName.append( "_0" );
                int x = aChar;
                char chars[] = new char[4];
                for( int r=3; r>=0; r-- )
                {
                    chars[r] = Character.forDigit( x & 0x0F, 16 );
                    x = x >> 4;
                }
                encName.append( chars );
            }
        }

        return encName.toString();
    }

}

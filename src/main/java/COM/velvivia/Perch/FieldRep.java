/*
 * Holds one field read by ClassRep and derives C-side facts from its descriptor: a C type name, a
 * byte width and type tests. Names containing '$' are replaced by numbered placeholder names, and
 * the original is kept.
 */
package COM.velvivia.Perch;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Modifier;

public class FieldRep
{
    private String _original_name;
    protected String _name;
    protected String _descriptor;
    private int _accessFlags;
    /**
     * Static, so numbering continues across every field of every class built in this process.
     */
    protected static int dollared_static_count = 0;
    public Object _constObj;

    public FieldRep (int accessFlags, String name, String descriptor,
		     Object constObj)
    {
	_accessFlags = accessFlags;
	_name = name;
	_original_name = name;
	_descriptor = descriptor;
	// E.g. the first such field becomes _compiler_generated_variable0_ and the next
	// _compiler_generated_variable1_.
	if (_name.indexOf ('$') != -1)
	{
	    _name = "_compiler_generated_variable" + dollared_static_count + "_";
	    dollared_static_count++;
	}
	_constObj = constObj;
    }

    public boolean isStatic ()
    {
	return Modifier.isStatic (_accessFlags);
    }

    public boolean isVolatile ()
    {
	return Modifier.isVolatile (_accessFlags);
    }

    public String accessFlagsStringValue ()
    {
	return Modifier.toString (_accessFlags);
    }

    public String name ()
    {
	return _name;
    }

    public String originalName ()
    {
	return _original_name;
    }

    public String cTypeName ()
    {
	// Only the first descriptor character is examined; primitive codes map to J-prefixed type
	// names.
	switch (_descriptor.charAt (0))
	{
	    case 'B':
		return "JByte";
	    case 'C':
		return "JChar";
	    case 'D':
		return "JDouble";
	    case 'F':
		return "JFloat";
	    case 'I':
		return "JInt";
	    case 'J':
		return "JLong";
	    // Ljava/lang/String; gives struct java_lang_String_object, each non-alphanumeric character
	    // becoming '_'.
	    case 'L':
	    {
		StringBuffer cname = new StringBuffer (15 + _descriptor.length ());
		cname.append ("struct ");

		// Copies up to the terminating ';', which the descriptor must contain.
		for (int i = 1; _descriptor.charAt (i) != ';'; i++)
		{
		    char c = _descriptor.charAt (i);
		    if (!Character.isLetterOrDigit (c))
			c = '_';
		    cname.append (c);
		}

		cname.append ("_object");

		return cname.toString ();
	    }
	    case 'S':
		return "JShort";
	    case 'Z':
		return "JBoolean";
	    case '[':
		throw new AssertionError ("should not call cTypeName on array");
	    default:
		throw new AssertionError ("Invalid field type");
	}
    }

    /**
     * True for every descriptor not starting with 'L', arrays included.
     */
    public boolean isFundamentalType ()
    {
	if (_descriptor.charAt (0) == 'L')
	    return false;
	else
	    return true;
    }

    public boolean isArrayType ()
    {
	if (_descriptor.charAt (0) == '[')
	    return true;
	else
	    return false;
    }

    /**
     * Byte sizes of the Java primitive types; class and array references count as 4.
     */
    public int width ()
    {
	switch (_descriptor.charAt (0))
	{
	    case 'B':
	    case 'Z':
		return 1;
	    case 'S':
	    case 'C':
		return 2;
	    case 'I':
	    case 'F':
		return 4;
	    case 'J':
	    case 'D':
		return 8;
	    case 'L':
	    case '[':
		return 4;
	    default:
		throw new AssertionError ("Invalid field type");
	}
    }

    /**
     * Skips the attribute's bytes and ignores name; skipBytes may skip fewer than asked, hence the
     * loop, and a zero result throws so the loop cannot spin.
     */
    public void consumeAttribute (int length, String name, DataInputStream ds)
      throws IOException
    {
	while (length > 0)
	{
	    int didSkip = ds.skipBytes (length);
	    if (didSkip <= 0)
		throw new IOException ("error reading classfile");
	    length -= didSkip;
	}
    }
}

/*
 * Holds one method's access flags, name and descriptor as read by ClassRep, plus an overloaded
 * flag that stays false until setOverloaded is called.
 */
package COM.velvivia.Perch;

import java.io.DataInputStream;
import java.io.IOException;

public class MethodRep
{
    protected int _accessFlags;
    /**
     * ClassRep reads _name and _descriptor directly when sorting methods.
     */
    protected String _name;
    protected String _descriptor;
    private boolean _overloaded;

    public MethodRep (int accessFlags, String name, String descriptor)
    {
	_accessFlags = accessFlags;
	_name = name;
	_descriptor = descriptor;
    }

    public boolean isStatic ()
    {
	  // 0x0008 is ACC_STATIC
	if ((_accessFlags & 8) == 8)
	    return true;
	else
	    return false;
    }

    public boolean isNative ()
    {
	  // 0x0100 is ACC_NATIVE
	if ((_accessFlags & 0x100) == 256)
	    return true;
	else
	    return false;
    }

    public String name ()
    {
	return _name;
    }

    public String descriptor ()
    {
	return _descriptor;
    }

    public void setOverloaded ()
    {
	_overloaded = true;
    }

    public boolean isOverloaded ()
    {
	return _overloaded;
    }

    /**
     * Skips like FieldRep: loops because skipBytes may skip less than asked, and throws if nothing
     * is skipped.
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

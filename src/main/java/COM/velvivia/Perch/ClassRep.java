/*
 * Parses a compiled Java class file from a stream, reading its sections in file order inside the
 * constructor. Constant-pool entries become boxed numbers, UTF strings or Pair index couples, and
 * string constants are then swapped for a StringBuilder holding the referenced text. Field and
 * method records come from two overridable factory methods, so a subclass can supply its own
 * record types. Each record's consumeAttribute receives the attributes the constructor does not
 * keep itself. Methods are finally sorted case-insensitively by name, then by descriptor.
 */
package COM.velvivia.Perch;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Modifier;

public class ClassRep
{
    /**
     * Counts string constants (tag 8) met while reading the pool; getStringCount reports it.
     */
    protected int stringCount;
    /**
     * Indexed by constant-pool index; slot 0 and the slot after each long or double stay null.
     */
    protected Object[] _cpool;

      // The traditional magic number = 0xCAFEBABE.
    private int _magic;
      // The version number.
    private int _major;
    private int _minor;

    protected int _accessFlags;
    protected String _thisName;
    protected String _superName;
    protected String[] _interfaces;

    private MethodRep[] _methods;
    private FieldRep[] _fields;

    /**
     * Everything is read here; a wrong magic number prints a message and returns with the later
     * fields left null or zero, and an IOException prints a message and exits the process with
     * status 1.
     */
    public ClassRep (InputStream fh)
    {
	DataInputStream ds = new DataInputStream (fh);

	try
	{

	    int i = 0;

	      // Fill the constant pool
	    int poolLength;

	      // Load the classfile magic number.
	    _magic = ds.readInt ();
	    if (_magic != 0xCAFEBABE)
	    {
		System.err.println ("This is not a valid class file");
		return;
	    }

	      // Load the minor and major version numbers.
	    _minor = ds.readUnsignedShort ();
	    _major = ds.readUnsignedShort ();

	      // Read the constant pool.
	    poolLength = ds.readUnsignedShort ();
	    Object[] _cpool = new Object[poolLength];
	    this._cpool = _cpool;

	    // Class files never use pool index 0, so filling starts at 1.
	    for (i = 1; i < poolLength; i++)
	    {
		int tag = ds.readUnsignedByte ();

		switch (tag)
		{
		    case 1:
			  // UTF-8 String
			_cpool[i] = ds.readUTF ();
			break;
		    // Tags 3 to 6 are integer, float, long and double constants, stored boxed.
		    case 3:
			_cpool[i] = new Integer (ds.readInt ());
			break;
		    case 4:
			_cpool[i] = new Float (ds.readFloat ());
			break;
		    case 5:
			  // Long and Double take two constant pool slots
			_cpool[i] = new Long (ds.readLong ());
			// Steps over the second slot, which stays null.
			i++;
			break;
		    case 6:
			_cpool[i] = new Double (ds.readDouble ());
			i++;
			break;
		    // Class entry: the UTF name index goes in first and -1 marks second as unused.
		    case 7:
			_cpool[i] = new Pair (ds.readUnsignedShort (), -1);
			break;
		    // String entry: -1 in first tells it apart from a class entry so the pass below can
		    // resolve it.
		    case 8:
			_cpool[i] = new Pair (-1, ds.readUnsignedShort ());
			stringCount++;
			break;
		    // Field, method and interface-method references and name-and-type entries each carry
		    // two indices, left unresolved.
		    case 9:
		    case 10:
		    case 11:
		    case 12:
			_cpool[i] = new Pair (ds.readUnsignedShort (),
					       ds.readUnsignedShort ());
			break;
		    default:
			System.err.println ("Unknown CP info type tag");
		}
	    }

	    // Runs only once the whole pool is read, because a string entry may point at a later UTF
	    // slot; e.g. Pair(-1, 12) at slot 5 becomes a StringBuilder with the text in slot 12.
	    for (i = 0; i < _cpool.length; i++)
	    {
		if (_cpool[i] instanceof Pair)
		{
		    Pair p = (Pair) _cpool[i];
		    if (p.first () == -1)
		    {
			/* Replace string constant pair with the referenced string */
			_cpool[i] = new StringBuilder ((String) _cpool[p.second ()]);
		    }
		}
	    }

	      // Fill the access flags
	    _accessFlags = ds.readUnsignedShort ();

	      // Fill the this class name
	    _thisName = (String) _cpool[((Pair) _cpool[ds.readUnsignedShort ()])
	      .first ()];

	      // Fill the superclass name
	    int sclass = ds.readUnsignedShort ();
	    // Index 0 means no superclass, which only java/lang/Object may have; any other class gets
	    // a ClassFormatError.
	    if (sclass != 0)
		_superName = (String) _cpool[((Pair) _cpool[sclass]).first ()];
	    else
	    {
		if (!_thisName.equals ("java/lang/Object"))
		    throw new ClassFormatError (_thisName + " has no superclass");
	    }

	      // Fill the interfaces array
	    int interfaceCount = ds.readUnsignedShort ();
	    _interfaces = new String[interfaceCount];

	    for (i = 0; i < interfaceCount; i++)
	    {
		// Each interface index names a class entry whose first half points at the UTF name.
		int s = ((Pair) _cpool[ds.readUnsignedShort ()]).first ();
		_interfaces[i] = (String) _cpool[s];
	    }

	    // fill the fields array
	    int fieldsCount = ds.readUnsignedShort ();
	    _fields = new FieldRep[fieldsCount];

	    for (i = 0; i < fieldsCount; i++)
	    {
		// Entries are read in field_info order: access flags, name index, descriptor index,
		// attribute count.
		int accessFlags = ds.readUnsignedShort ();
		String fieldName = (String) _cpool[ds.readUnsignedShort ()];
		Object constObj = null;
		String descriptor = (String) _cpool[ds.readUnsignedShort ()];
		int attributesCount = ds.readUnsignedShort ();

		// The record is built before its attributes are read, with no constant, so a ConstantValue
		// can be stored into it afterwards.
		_fields[i] = createFieldRep (accessFlags, fieldName, descriptor, null);

		while (attributesCount > 0)
		{
		    int attributeName = ds.readUnsignedShort ();
		    // Only a static field's ConstantValue is kept; for a string constant the stored object
		    // is the StringBuilder made above, and any other attribute is passed on with its
		    // length.
		    if ("ConstantValue".equals (_cpool[attributeName]) && Modifier.isStatic (accessFlags))
		    {
			ds.readInt (); // attribute_length
			constObj = _cpool[ds.readUnsignedShort ()];
			_fields[i]._constObj = constObj;
		    }
		    else
		    {
			int length = ds.readInt ();
			_fields[i].consumeAttribute (length, ((String) _cpool[attributeName]), ds);
		    }

		    attributesCount--;
		}
	    }

	      // Fill the methods array.
	    int methodCount = ds.readUnsignedShort ();
	    _methods = new MethodRep[methodCount];

	    for (i = 0; i < methodCount; i++)
	    {
		int accessFlags = ds.readUnsignedShort ();
		String methodName = (String) _cpool[ds.readUnsignedShort ()];
		String descriptor = (String) _cpool[ds.readUnsignedShort ()];
		int attributesCount = ds.readUnsignedShort ();

		// Every method attribute goes to consumeAttribute, which in MethodRep just skips its
		// bytes.
		_methods[i] = createMethodRep (accessFlags, methodName, descriptor);

		while (attributesCount > 0)
		{
		    int attributeName = ds.readUnsignedShort ();
		    int length = ds.readInt ();
		    _methods[i].consumeAttribute (length, ((String) _cpool[attributeName]), ds);
		    attributesCount--;
		}
	    }
	    // After this the array order no longer matches the class file.
	    sort (_methods);

	}
	catch (IOException exc)
	{
	    System.err.println ("IO Error for while reading class");
	    System.exit (1);
	}
    }

    public int magic ()
    {
	return _magic;
    }

    public int major ()
    {
	return _major;
    }

    public int minor ()
    {
	return _minor;
    }

    public String thisName ()
    {
	return _thisName;
    }

    public String superName ()
    {
	return _superName;
    }

    public String[] interfaces ()
    {
	return _interfaces;
    }

    public int getStringCount ()
    {
	return stringCount;
    }

    public MethodRep[] methods ()
    {
	return _methods;
    }

    public FieldRep[] fields ()
    {
	return _fields;
    }

    protected FieldRep createFieldRep (int accessFlags, String name,
				       String descriptor, Object constObj)
    {
	return new FieldRep (accessFlags, name, descriptor, constObj);
    }

    protected MethodRep createMethodRep (int accessFlags, String name,
					 String descriptor)
    {
	return new MethodRep (accessFlags, name, descriptor);
    }

    /**
     * An empty array passes right = -1, which qsort returns on at once.
     */
    protected void sort (MethodRep arr[])
    {
	qsort (arr, 0, arr.length - 1);
    }

    /**
     * In-place quicksort of arr[left..right] inclusive using compare, with the middle element as
     * pivot. Example [c, a, b]: pivot a is swapped to the end giving [c, b, a], i stops at 0 on c,
     * j walks down to 0, then c goes to the end and a to slot 0, giving [a, b, c] before recursing
     * on [b, c].
     */
    private void qsort (MethodRep arr[], int left, int right)
    {
	if (left >= right)
	{
	    return;
	}

	int i = left;
	int j = right;
	// Two elements are ordered with one comparison and no partitioning.
	if (i == j - 1)
	{
	    if (compare (arr[i], arr[j]) > 0)
	    {
		MethodRep tmp1 = arr[i];
		arr[i] = arr[j];
		arr[j] = tmp1;
	    }
	    return;
	}
	MethodRep pivot = arr[(i + j) / 2];
	// The pivot is parked at right and written back to index j once the scans meet.
	arr[(i + j) / 2] = arr[j];
	arr[j] = pivot;
	// i scans right past elements not above the pivot, j scans left past elements not below it,
	// and the pair where both stop is swapped.
	while (i < j)
	{
	    while (i < j && compare (arr[i], pivot) <= 0)
	    {
		i++;
	    }

	    while (i < j && compare (pivot, arr[j]) <= 0)
	    {
		j--;
	    }
	    if (i < j)
	    {
		MethodRep tmp = arr[i];
		arr[i] = arr[j];
		arr[j] = tmp;
	    }
	}
	// i and j are equal here; the element at the meeting index moves to right and the pivot takes
	// its place.
	arr[right] = arr[j];
	arr[j] = pivot;
	qsort (arr, left, (i - 1));
	qsort (arr, (j + 1), right);
    }

    /**
     * Overloads of one name end up adjacent, ordered among themselves by descriptor.
     */
    private int compare (MethodRep f1, MethodRep f2)
    {
	int r = f1._name.compareToIgnoreCase (f2._name);
	if (r != 0)
	{
	    return r;
	}
	else
	{
	    return f1._descriptor.compareToIgnoreCase (f2._descriptor);
	}
    }
}

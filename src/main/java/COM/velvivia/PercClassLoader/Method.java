/*
 * Holds one method's parsed data and decodes its descriptor. The name field carries the method
 * name followed by its descriptor, and getName, getReturnType, getArgString and countStackWords
 * each re-parse it on demand. setSigInfo parses a descriptor once to fill num_p_args and
 * num_np_args and to OR one return-type bit into access_flags. access_flags thus mixes Modifier
 * bits with the RET_, ACC_ and state bits declared here. The static bit must already be set before
 * setSigInfo runs, because it decides whether a receiver is counted.
 */
package COM.velvivia.PercClassLoader;

import COM.velvivia.verifier.ADVariable;

import java.lang.reflect.Modifier;

/***
 * A method info data structure.
 ***/
public
class Method implements AllocateStatic, Cloneable
{
	@Override
    public
	String toString()
	{
		// perc_class must be set, or this throws NullPointerException.
		return new StringBuilder("method ").append(name).append(" for ").append(perc_class.name).toString();
	}

	@Override
    public 
	Object clone()
	{
		try {
			// Object.clone copies fields shallowly, so the copy shares bytecode, exceptions, lvt,
			// lnt and the other referenced objects with this method.
			return super.clone();
		} catch(CloneNotSupportedException cnse) {
			return null;
		}
	}
	/************************************************************************
	 * Non-structural information.
	 ************************************************************************/
	public String name;
	
	public byte[] bytecode;
	public PercClass perc_class;
	/**
	 * Exception table
	 */
	public PercException[] exceptions;
	public Object jit_interface;
	public Object throw_exceptions;
	public ADVariable[] lvt;
	public char[] lnt;
	// For pc/bytecode address map:
	public Object pc_to_address_map;
	/**
	 * Return type flags, set in access_flags by setSigInfo.
	 */
	static public final int RET_VOID = (1 << 17);
	static public final int RET_PTR = (1 << 18);
	static public final int RET_NONPTR_32 = (1 << 19);
	static public final int RET_NONPTR_64 = (1 << 20);
	/**
	 * Masks all four return bits, so (access_flags & RET_TYPE) isolates the single one setSigInfo
	 * set.
	 */
	static public final int RET_TYPE	=	RET_VOID |
											RET_PTR |
											RET_NONPTR_32 |
											RET_NONPTR_64;
	public int code_size;
	
	/************************************************************************
	 * Structural information.
	 ************************************************************************/
	public int offset; 
	public int bc_offset;
	public short max_p_stack,
	/**
	 * Maximum stacking requirements
	 */
	max_np_stack;
	/**
	 * Read by the is... tests and updated by setSigInfo; volatile makes each read see the latest
	 * written value.
	 */
	public volatile int access_flags;
	public short max_p_locals,
	max_np_locals;
	/**
	 * Number of pointer args to method, including the receiver
	 */
	public byte num_p_args,
	/**
	 * Non-pointer args in arg word count
	 */
	num_np_args;
	/**
	 * Raw offset
	 */
	public char raw_offset;
	// Access constants, as a convenience
	static public final short ACC_BRIDGE = 0x0040;
	static public final short ACC_VARARGS = 0x0080;		
	/**
	 * Bit 16 and the ACC_ and state bits below lie above the 16-bit Modifier range, so they
	 * coexist with modifier bits in access_flags.
	 */
	static public final int IS_SIMPLE_INIT = (1 << 16);

	public boolean isSynchronized()
	{
		return (access_flags & Modifier.SYNCHRONIZED) != 0;
	}

	public boolean isPackage()
	{
		// True when none of the three visibility bits is set; for example, flags holding only
		// Modifier.STATIC give true.
		return (access_flags & (Modifier.PUBLIC|Modifier.PRIVATE|Modifier.PROTECTED)) == 0;
	}

	static public final int ACC_CONSTRUCTOR = 0x20_0000,
					ACC_JNI = 0x40_0000,
					ACC_COMPILE_LATE = 0x80_0000,
					ACC_PREPARE_LATE = 0x100_0000,
					INLINED = 0x200_0000,
					/** Specifies compiled state */
					COMPILED = 0x400_0000;

	public boolean isConstructor()
	{
		return (access_flags & ACC_CONSTRUCTOR) != 0;
	}

	/**
	 * This base class always answers false.
	 */
	public boolean isCallerAllocated()
	{
		return false;
	}

	protected void setSigInfo(String sig, int start, int end)
	{
		int npArgs = 0, pArgs = 0;
		int check = start;
		boolean afterArray = false;
		// Count pointer and non-pointer argument words
		while (check < end) {
			atomic:
			switch (sig.charAt(check)) {
			case '[' : {
				// Skip array and element
				do {
					check++;
				} while(sig.charAt(check) == '[');
				pArgs++;
				afterArray = true;
				break atomic;
			}
			case 'L' : {
				do {
					check++;
				} while(sig.charAt(check) != ';');
				if(afterArray == false) {
					pArgs++;
				} else {
					afterArray = false;
				}
				check++;
				break atomic;
			}
			case 'Z':
			case 'B':
			case 'C':
			case 'I':
			case 'S':
			case 'F':
				if(afterArray == false) {
					npArgs += 1;
				} else {
					afterArray = false;
				}
				check++;
				break;
			case 'D':
			case 'J':
				if(afterArray == false) {
					npArgs += 2;
				} else {
					afterArray = false;
				}
				check++;
				break;
			default :
				throw new InternalError(sig + " " + check);
			}
		}

		if(!Modifier.isStatic(access_flags)) {
			pArgs++;
		}

		// The sum is capped at 255 before both counts are narrowed to byte.
		if (pArgs + npArgs > 0xFF) {
			throw new java.lang.ClassFormatError("Too many arguments in signature");
		}
		num_p_args = (byte)pArgs;
		num_np_args = (byte)npArgs;
		// check equals end here, so this steps past ')' onto the return type.
		check++;
		// Scan the return type; only its first character sets the return flag
		boolean firstChar = true;
		boolean retScan;
		do {
			retScan = false;
			switch (sig.charAt(check)) {
			case 'Z':
			case 'B':
			case 'C':
			case 'I':
			case 'S':
			case 'F': {
				if (firstChar) {
					access_flags |= Method.RET_NONPTR_32;
				}
				break;
			}
			case 'D':
			case 'J': {
				if (firstChar) {
					access_flags |= Method.RET_NONPTR_64;
				}
				break;
			}
			case 'V': {
				if (firstChar) {
					access_flags |= Method.RET_VOID;
				}
				break;
			}
			case '[' : {
				// Skip array and element
				do {
					check++;
				} while(sig.charAt(check) == '[');
				// An array return sets RET_PTR and loops once more at the element type with
				// firstChar false, so the element adds no flag, but an 'L' element still skips to
				// its ';'.
				retScan = true;
				access_flags |= Method.RET_PTR;
				break;
			}
			case 'L' : {
				if (firstChar) {
					access_flags |= Method.RET_PTR;
				}
				do {
					check++;
				} while(sig.charAt(check) != ';');
				break;
			}
			default:
				break;
			}
			firstChar = false;
		} while (retScan);
		
		// check must stop on the descriptor's last character, which is the return letter or a
		// reference's ';'; any trailing text throws.
		if(check != sig.length() - 1) {
			throw new StringIndexOutOfBoundsException();
		}
	}

	public void setSigInfo(String sig)
	{
		// For "foo(IJ)V" this passes start 4 and end 6.
		setSigInfo(sig, sig.indexOf('(')+1, sig.lastIndexOf(')'));
	}

	/************************************************************************
	 * Dimension information for the interpreter
	 ************************************************************************/
	public int countStackWords()
	{
		String this_name = name;
		int startAt = this_name.indexOf('(') + 1;
		int endBefore = this_name.lastIndexOf(')');

		int argCount = 0;
		boolean afterArray = false;

		int scan = startAt - 1;
		while (++scan < endBefore) {
			switch (this_name.charAt(scan)) {
			case '[' : {
				do {
					scan++;
				} while(this_name.charAt(scan) == '[');
				afterArray = true;
				argCount += 1;
				// The element type is visited on the next pass
				scan--;
				break;
			}
			case 'L' : {
				do {
					scan++;
				} while(this_name.charAt(scan) != ';');
				if(afterArray == false) {
					argCount += 1;
				} else {
					afterArray = false;
				}
				break;
			}
			case 'Z':
			case 'B':
			case 'C':
			case 'I':
			case 'S':
			case 'F':
				if(afterArray == false) {
					argCount += 1;
				} else {
					afterArray = false;
				}
				break;
			case 'D':
			case 'J':
				if(afterArray == false) {
					argCount += 2;
				} else {
					afterArray = false;
				}
				break;
			default :
				throw new InternalError(this_name + " " + scan);
			}
		}

		if(!Modifier.isStatic(access_flags)) {
			argCount += 1;
		}

		return argCount;
	}

	/************************************************************************
	 * JNI reflective utility functions.
	 ************************************************************************/
	/**
	 * This is a cover routine for method name.
	 */
	public String getName()
	{
		// If name has no '(', indexOf gives -1 and substring throws
		// StringIndexOutOfBoundsException.
		int loc = name.indexOf('(');
		return name.substring(0, loc);
	}

	/**
	 * Returns the return type character of the signature.
	 */
	public char getReturnType()
	{
		// Get the return character
		return name.charAt(name.lastIndexOf(')') + 1);
	}

	/**
	 * Get the argument string for this method,
	 * based on the encoded signature.
	 */
	public String getArgString()
	{
		String this_name = name;
		int startAt = this_name.indexOf('(') + 1;
		int endBefore = this_name.lastIndexOf(')');
		StringBuffer string_sig = new StringBuffer(28);
		char scanChar;
		boolean afterArray = false;

		// Writes one character per argument: 'P' for arrays and references, the primitive letter
		// otherwise, with no receiver entry. Example: "(I[JLjava/lang/Object;D)V" gives "IPPD".
		int scan = startAt - 1;
		while (++scan < endBefore) {
			switch (scanChar = this_name.charAt(scan)) {
			case '[' : {
				do {
					scan++;
				} while(this_name.charAt(scan) == '[');
				afterArray = true;
				// Write the pointer flag
				string_sig.append('P');
				// The element type is visited on the next pass
				scan--;
				break;
			}
			case 'L' : {
				do {
					scan++;
				} while(this_name.charAt(scan) != ';');
				if(afterArray == false) {
					string_sig.append('P');
				} else {
					afterArray = false;
				}
				break;
			}
			case 'Z':
			case 'B':
			case 'C':
			case 'I':
			case 'S':
			case 'F':
			case 'D':
			case 'J':
				if(afterArray == false) {
					string_sig.append(scanChar);
				} else {
					afterArray = false;
				}
				break;
			default :
				throw new InternalError(this_name + " " + scan);
			}
		}

		return string_sig.toString();
	}

	/**
	 * The returned array is as long as the argument string and only slot 0 is filled, holding that
	 * string; with no arguments it is empty.
	 */
	final private Object[] getArgArray()
	{
		String argString = getArgString();
		int size = argString.length();
		Object[] arg_array = new Object[size];
		if (size > 0) {
			arg_array[0] = argString;
		}
		return arg_array;
	}

	public void copyMethodData(Object jpm)
	{
		// Empty here, so nothing is copied from jpm.
		;
	}
}

/*
 * Extends Method for native or debug methods. After the inherited descriptor parse, native methods
 * also get a JNI argument code string in jni_args and a byte total in jni_arg_size. The
 * constructor only stores the signature; setSigInfo parses whatever descriptor it is given.
 */
package COM.velvivia.PercClassLoader;

import java.lang.reflect.Modifier;

public
class NativeOrDebugMethod
	extends Method
{
	public String signature;
	public byte[] jni_args;
	public int jni_arg_size;
	public short p_frame_words,
	np_frame_words;

	public
	NativeOrDebugMethod(String sig)
	{
		signature = sig;
	}

	protected
	void setSigInfo(String sig, int start, int end)
	{
		super.setSigInfo(sig, start, end);
		boolean afterArray;

		// Non-native methods keep only the inherited counts, and jni_args and jni_arg_size are
		// left untouched.
		if(!Modifier.isNative(access_flags)) {
			return;
		}
		// Base size before the arguments
		jni_arg_size = 8;
		int nonPointer = start,check = end;
		afterArray = false;
		StringBuffer jargs = new StringBuffer();
		// Build the JNI argument descriptor
		while (nonPointer < check) {
			atomic:
			switch (sig.charAt(nonPointer)) {
			case '[' : {
				// Skip array dimensions; the element type is visited next
				do {
					nonPointer++;
				} while(sig.charAt(nonPointer) == '[');
				jargs.append('P');
				jni_arg_size += 4;
				afterArray = true;
				break atomic;
			}
			case 'L' : {
				do {
					nonPointer++;
				} while(sig.charAt(nonPointer) != ';');
				if(afterArray == false) {
					jargs.append('P');
					jni_arg_size += 4;
				} else {
					afterArray = false;
				}
				nonPointer++;
				break atomic;
			}
			case 'D':
			case 'J':
				if(afterArray == false) {
					jni_arg_size += 8;
					jargs.append(sig.charAt(nonPointer) == 'J' ? "8" : "d");
				} else {
					afterArray = false;
				}
				nonPointer++;
				break;
			case 'S' :
			case 'C' :
			case 'B' :
			case 'Z':
			case 'I' :
				if(afterArray == false) {
					jni_arg_size += 4;
					jargs.append('4');
				} else {
					afterArray = false;
				}
				nonPointer++;
				break;
			case 'F' :
				if(afterArray == false) {
					jni_arg_size += 4;
					jargs.append('f');
				} else {
					afterArray = false;
				}
				nonPointer++;
				break;
			default :
				throw new InternalError(sig + " " + nonPointer);
			}
		}
		// nonPointer now equals end, the index of ')', so the next character is the return letter.
		// An array return is recorded as 'L', and "(I[JD)V" ends as "4PdV".
		char endChar = sig.charAt(nonPointer + 1);
		if (endChar == '[') {
			jargs.append('L');
		} else {
			jargs.append(endChar);
		}
		jni_args = jargs.toString().getBytes();
	}
}

/*
 * Wraps a generated code buffer with its linker and patches values into it in the linker's byte
 * order. Each patch requires its target bytes to still be zero and throws InternalError otherwise,
 * so a slot can be filled only once.
 */
package COM.velvivia.PercClassLoader;

import java.util.Vector;

/**
 * Holds generated machine code and patches words and half-words
 * into it using the linker's byte order.
 */
public class JITCode {
    public JITCode(byte[] code, Vector staticRefs, PercLinker linker) {
	this.code = code;
	this.staticRefs = staticRefs;
	this.linker = linker;
    }

    /**
     * Writes four bytes at sourceOffset: 0x12345678 becomes 78 56 34 12 in little-endian order and
     * 12 34 56 78 otherwise.
     */
    public void setWord(int sourceOffset, int value) {
	if (linker.little_endian) {
	    for (int i = 0; i < 4; i++) {
		if (code[sourceOffset+i] != (byte) 0) {
		    throw new InternalError("setWord: oops1");
		}
		code[sourceOffset+i] = (byte) ((value>>(8*i)) & 0xff);
	    }
	} else {
	    for (int i = 0; i < 4; i++) {
		if (code[sourceOffset+3-i] != (byte) 0) {
		    throw new InternalError("setWord: oops2");
		}
		code[sourceOffset+3-i] = (byte) ((value>>(8*i)) & 0xff);
	    }
	}
    }
    
    /**
     * Checks and fills only the two high-address bytes of the word at sourceOffset; the first two
     * bytes are left untouched.
     */
    public void setHalfWord(int sourceOffset, short value) {
	if (code[sourceOffset+2] != (byte) 0 ||
	    code[sourceOffset+3] != (byte) 0) {
	    throw new InternalError("setHalfWord: oops");
	}

	if (linker.little_endian) {
	    code[sourceOffset+2] = (byte) (value & 0xff);
	    code[sourceOffset+3] = (byte) ((value>>8) & 0xff);
	} else {
	    code[sourceOffset+3] = (byte) (value & 0xff);
	    code[sourceOffset+2] = (byte) ((value>>8) & 0xff);
	}
    }

    public byte[] code;
    
    public PercLinker linker;
    public long memStart,memEnd;
    public long startTimeStamp;
    public long compileTime;
    public Vector staticRefs;
}

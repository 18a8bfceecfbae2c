/*
 * Holds static data as 4-byte words plus a parallel string array, written by byte index and read
 * back by word index.
 */
package COM.velvivia.PercClassLoader;

import COM.velvivia.verifier.ConstantPoolData;

public class StaticData 
{	
    /**
     * 10 bytes round up to 12, giving 3 words.
     */
    StaticData(int total_len, Signature sig) 
    {
        signature = sig;
		_words = new int[roundToAlign( total_len, 4)/4];		
		_strings = new String[_words.length];		
	}

    public int size(){  
        return signature.total_len;
    }

	
    /**
     * Bits are ORed into a word that starts at zero. Little-endian, byte 6 goes to word 1 shifted
     * 16; big-endian, a 2-byte value at byte 0 shifts 16 and at byte 2 shifts 0.
     */
    public void setBytes( int byte_index, int val, int size, boolean littleEndian)
    {
		int wix=byte_index/4;
		int shift;
		if (littleEndian)
			shift = 8*(byte_index%4);
		else	
			shift = 8*((3-byte_index%4)/size)*size;
			
		_words[wix] |= val<<shift;	
	}
	
	/**
	 * cp_words is one two-word buffer reused by every call; 1- and 2-byte values are masked first,
	 * and each further word goes 4 bytes on.
	 */
	public void setValue( int byte_index, ConstantPoolData cpe, int size, boolean littleEndian)
	{
		cpe.getCPWords(cp_words,0, littleEndian);	
		if (size==1)
			cp_words[0]&=0xff;
		else if (size==2)
			cp_words[0]&=0xffff;
			
		for (int ix=0;ix<cpe.getSize();++ix)
	    	setBytes(byte_index+ix*4, cp_words[ix], size, littleEndian);
    }
	
    /**
     * i is a byte index, stored at word i/4.
     */
    public void setString( int i, String val ) {
		this._strings[i/4] = val;
    }

    public String toString()
    {
        return "s d sig= " + signature.toString();
    }

	public int getSize() { return _words.length; }
	
	public boolean isStringAt(int i) { return _strings[i]!=null; }
	public Object getStringAt(int i) { return _strings[i]; }
	public int getValueAt(int  i) { return _words[i]; }
	
    public Signature signature;
	public int [] _words;
	public String [] _strings;
    public int [] cp_words = new int[2];
	
	public static int roundToAlign( int n, int alignment)
    {
        int q = n % alignment;
        if (q == 0)
            return n;
        else
            return (n + (alignment - q));
    }
}

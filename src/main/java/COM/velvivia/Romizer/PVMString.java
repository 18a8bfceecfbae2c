/*
 * Interns the strings for the image as String objects that share one character array. makeString
 * returns one PVMString per distinct text: text whose chars all fit in 8 bits goes to
 * PVM8BitString, and other text is appended to a shared buffer with its offset, length and hash.
 * Each string body holds the shared array address, its offset and its count with the top bit set.
 * addAllToRegion writes the shared array and then drops the table and buffer, so makeString,
 * getString and placing strings with mem_dump on must all happen before it.
 */
package COM.velvivia.Romizer;

import java.util.Hashtable;

class PVMString extends PVMObject
{
    protected int                 _offset,
                                    _count;
    protected static PVMClass   _class;
    protected static Hashtable  _strings;

    static int                      total_length,
                                    string_count;
    static StringBuffer             _accumChars;


    private int                     _hash_code;
    private static PVMJArrayOfChar  _allChars;
    private final static int        STRING_TYPE_BIT = 1 << 31;

    static
    {
        _strings = new Hashtable(5500);
        _accumChars = new StringBuffer();
        _allChars = new PVMJArrayOfChar();
    }

    private PVMString(int offset, int count, int hash_code)
    {
        super("PVMString");
        _offset     = offset;
        _count      = count;
        _hash_code  = hash_code;
    }


    protected PVMString(String dbg_name, int offset, int count, int hash_code)
    {
        super(dbg_name);
        _offset     = offset;
        _count      = count;
        _hash_code  = hash_code;
    }

    public void addToRegion(MemRegion mem_rgn)
            throws ClassNotFoundException
    {
        // The String class is looked up on first placement and cached for getPVMClass, which
        // returns null until then.
        if (_class == null)
            _class = PVMGlobals.getPVMClass("java/lang/String");

        super.addToRegion(mem_rgn);

        addToRegionImpl(mem_rgn);
    }


    public String getString()
    {
        // Empty strings return at once and never touch the buffer.
        if (_count == 0)
            return ("");

        char[]        chars = new char[_count];

        _accumChars.getChars(_offset, _offset + _count, chars, 0);

        return (new String(chars));
    }


    public String getQ()
    {
        return ("'" + getString() + "'");
    }


    public int hashCode()
    {
        return (_hash_code);
     }


    public static PVMString makeString(String str)
    {
        PVMString   pvm_str = (PVMString) _strings.get(str);

        if (pvm_str == null)
        {
            // This branch stores only wider strings in _strings.
            if (is8bit(str))
                pvm_str = PVM8BitString.makeString(str);
            else
            {
                // The offset is the buffer length before the append, e.g. with "ab" already
                // buffered, appending a one-char string gives offset 2, count 1.
                int         offset = _accumChars.length();

                _accumChars.append(str);

                pvm_str = new PVMString(offset, str.length(), str.hashCode());
                _strings.put(str, pvm_str);
            }
        }

        return (pvm_str);
    }


    public static void addAllToRegion(MemRegion mem_rgn)
           throws ClassNotFoundException
    {
        int len = _accumChars.length();
        char[] chars = new char[len];

        if (Romizer.config.mem_dump)
            mem_rgn.addWord(0, "---string table---");

        // Skips getChars when the buffer is empty.
        if (len > 0)
            _accumChars.getChars(0, len, chars, 0);

        _allChars.setChars(chars);
        _allChars.addToRegion(mem_rgn);
        total_length = _accumChars.length();
        string_count = _strings.size();

        /* Release to save heap space.
         */
        _strings = null;
        _accumChars = null;
    }

    /**
     * Add this string's fields to the active memory region.
     * @param mem_rgn The region to add to.
     */
    protected void addToRegionImpl(MemRegion mem_rgn)
    {
        if (!Romizer.config.mem_dump)
            mem_rgn.addAddr(_allChars.getPVMAddr(), "buf");
        else
        {
            char[]          chars = new char[_count];
            _accumChars.getChars(_offset, _offset + _count, chars, 0);

            mem_rgn.addAddr(_allChars.getPVMAddr(), "value: '" + new String(chars) + "'");
        }
        mem_rgn.addWord(_offset, "offset");
        // The count word carries STRING_TYPE_BIT, so a count of 5 is written as 0x80000005.
        mem_rgn.addWord(_count | STRING_TYPE_BIT, "count");
    }


    protected PVMClass        getPVMClass()
            throws ClassNotFoundException
    {
        return (_class);
    }


    static PVMAddr    getStaticAddr()
    {
        return (_allChars.getPVMAddr());
    }


    /**
     * True when every char is at most 0xFF, and also for the empty string.
     */
    private static boolean      is8bit(String s)
    {
        int         len = s.length();

        for (int i = 0; i < len; i++)
            if (s.charAt(i) > 0xFF)
                return (false);

        return (true);
    }


}

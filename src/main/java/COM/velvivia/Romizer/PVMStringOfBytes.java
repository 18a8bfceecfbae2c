/*
 * Packs byte strings into one shared byte array. make appends the bytes to a list, pads them to a
 * multiple of 4 bytes, and returns an object holding their offset and length. These objects write
 * nothing themselves, and getPVMAddr returns the shared array's address. addAllToRegion writes the
 * array with the total accumulated length, then appends each stored chunk in order right after it.
 */
package COM.velvivia.Romizer;

import java.util.Vector;

class PVMStringOfBytes extends PVMObject
{
    int                 _offset,
                                _count;


    public PVMAddr getPVMAddr()
    {
        return (_allBytes.getPVMAddr());
    }


    public static PVMStringOfBytes  make(byte[] bytes)
    {
        int     offset = _accumLen;
        int     count  = bytes.length;
        int     pad;

        _accumLen += count;
        _accumBytes.addElement(bytes);

        // E.g. 5 bytes: 5 & 3 is 1, so pad is 3 and _accumLen grows by 8, which puts the next
        // offset at 8.
        if ((pad = (bytes.length & 0x3)) != 0)
        {
            pad = 4 - pad;
            _accumLen += pad;
            _accumBytes.addElement(_pads[pad]);
        }

        return (new PVMStringOfBytes(offset, count));
    }


    public static PVMStringOfBytes  make(String str)
    {
        byte[]      bytes = new byte[str.length()];

        // This String.getBytes form keeps only the low 8 bits of each char.
        str.getBytes(0, str.length(), bytes, 0);

        return (make(bytes));
    }


    public PVMStringOfBytes(int offset, int count)
    {
        super("PVMStringOfBytes");
        _offset = offset;
        _count  = count;
    }

    public void addToRegion(MemRegion mem_rgn)
    {
    }


    public static void addAllToRegion(MemRegion mem_rgn)
            throws ClassNotFoundException
    {
        // The array gets no bytes of its own but the full accumulated length; the chunks written
        // by the loop below follow it directly.
        byte[]      bytes = new byte[0];

        _allBytes.setBytes(bytes);
        _allBytes.setLength(_accumLen);
        _allBytes.addToRegion(mem_rgn);

        int         count = _accumBytes.size();

        for (int i = 0; i < count; i++)
            mem_rgn.addByteArray((byte[])_accumBytes.elementAt(i), null);
    }

    static PVMAddr getStaticAddr()
    {
        return (_allBytes.getPVMAddr());
    }

    private static PVMJArrayOfByte  _allBytes;
    private static Vector           _accumBytes;
    private static int              _accumLen;
    private static byte[][]         _pads;

    static
    {
        _allBytes = new PVMJArrayOfByte();
        _accumBytes = new Vector(1000, 500);
        _accumLen = 0;
        _pads = new byte[4][];
        // Zero-filled padding of 1 to 3 bytes; index 0 is never used.
        _pads[1] = new byte[1];
        _pads[2] = new byte[2];
        _pads[3] = new byte[3];
    }

}

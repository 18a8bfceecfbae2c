package COM.velvivia.PercClassLoader;

/**
  * A static field ref identifies a field that is in the STATICS area of the pvm
  * that needs to be patched with the correct value, once
  * the data is read in and transfered to the runtime area.   This class
  * wraps the 4 byte offset and the desired value. The value in each field
  * has the byte offset within the statics subheap.
  */
public class StaticFieldRef 
{
    public Object cpf;
	/**
	 * Cast to short and truncated, so it must fit in 16 bits.
	 */
	public short offset; // The displacement within the field.
    public byte bit_length, bit_offset;
    public boolean needs_neg_offset;
    public int pc;
    /**
     * bits and bit_offset are cast to byte, so each must fit in a byte.
     */
    public StaticFieldRef(Object cpf, int offset, int pc, int bits, int bit_offset) 
    {
        this.cpf = cpf;
        this.pc  = pc;
        this.offset = (short) offset;
        this.bit_length = (byte)bits;
        this.bit_offset = (byte)bit_offset;
    }

    public StaticFieldRef(Object cpf, int offset, int pc) 
    {
        // The default is a full 32-bit field starting at bit 0.
        this( cpf, offset, pc, 32, 0);
    }

    public String toString()
    {
       // Assumes cpf is a Field, and throws ClassCastException otherwise.
       Field fld = (Field) cpf;
       return "StaticFieldRef "+fld+" class "+fld.perc_class+" field offset "+fld.getOffset()+" displacement within field "+offset+" pc "+pc;
    }

}

package COM.velvivia.Romizer;

import COM.velvivia.PercClassLoader.Field;
import COM.velvivia.PercClassLoader.LoaderInfo;
import COM.velvivia.PercClassLoader.PercClass;
import COM.velvivia.PercClassLoader.Signature;
import COM.velvivia.PercClassLoader.StaticData;

/**
 * Static fields of one class are laid out as a scanable RAM object; field addresses are fixed
 * relative to its data start.
 */
class PVMStaticData extends PVMObject
{
    private PercClass    _perc_class;
    private StaticData  _static_data;
    private int         data_offset;

    public PVMStaticData(PercClass percClass)
    {
        super("PVMStaticData for " + percClass.name);
        _perc_class = percClass;
    }

    public void addToRegion(MemRegion mem_rgn)
            throws ClassNotFoundException
    {
        super.addToRegion(mem_rgn);

        _static_data = ((LoaderInfo) _perc_class.data).getStaticData();

        int[]           static_data = _static_data._words;
        String[]        strings = _static_data._strings;
        Signature       sig = _static_data.signature;

        // Must follow super.addToRegion so the address points past the header.
        data_offset = mem_rgn.getNextAddr();

        // The signature pointer lives 12 bytes before the data
        int         sig_indir_offset = data_offset - 12;
        Field[]    field_list;

        if (_perc_class.fields != null)
            field_list = _perc_class.fields;
        else
            field_list = new Field[0];

        for (int i = 0; i < field_list.length; i++)
            if (field_list[i].isStatic())
            {
                // Every static field must already have a PVMField in the table, or this throws
                // NullPointerException.
                PVMField    pvm_field = (PVMField) PVMClass._field_hash_table.get(field_list[i]);

                pvm_field.data_addr.setRegion(mem_rgn);
                pvm_field.data_addr.setAddr(field_list[i].getOffset() + data_offset);

                if (Romizer.config.aot_symbols)
                {
                    String  label = _perc_class.name + "_" + field_list[i].getName();

                    label = label.replace('(', '_');
                    label = label.replace(';', '_');
                    label = label.replace('<', '_');
                    label = label.replace('>', '_');
                    label = label.replace('[', '_');
                    label = label.replace(')', '_');
                    label = label.replace('/', '_');
                    // Characters that cannot appear in a symbol name are mapped to '_'.
                    mem_rgn.image.addSymbol(label, pvm_field.data_addr);
                }
            }

        // The strings array must be at least as long as the words array; a non-null entry replaces
        // its word with a string pointer.
        for (int i = 0; i < static_data.length; i++)
            if (strings[i] != null)
                mem_rgn.addAddr(PVMString.makeString(strings[i]).getPVMAddr(), "String " + strings[i]);
            else
                mem_rgn.addWord(static_data[i], "static data nonptr");

        PVMSig  pvm_sig = PVMSig.makeSig(sig, false);

        // The static-data signature is written with no object header.
        pvm_sig.setGCHeader(false);
        pvm_sig.addToImage(mem_rgn.image);

        mem_rgn.setAddr(sig_indir_offset, pvm_sig.getAddr());
    }


    protected boolean   read_only()
    {
        return (false);
    }

    protected boolean   isJavaObject()
    {
        return (false);
    }


    public PVMAddr         getMethodTableAddr(MemRegion region)
    {
        return (null);
    }


    /*
     * Set the value of a field that contains an object's address
     * @param field_name    - the name of the field in the PerC class
     * @param addr          - the address to store in the field
     */
    public void     setAddrField(String field_name, PVMAddr addr)
    {
        PVMAddr static_data_addr = getPVMAddr();
        Field       perc_field;

        if ((perc_field = _perc_class.getField(field_name)) == null)
            throw (new NoSuchFieldError(_perc_class.getName() + "." + field_name));

        // Valid only after addToRegion has set data_offset.
        int field_addr = data_offset + perc_field.getOffset();
        static_data_addr.getRegion().setAddr(field_addr, addr);
    }

    /*
     * Set the value of a field that contains a 32-bit integer value
     * @param field_name    - the name of the field in the PerC class
     * @param value         - the value to store in the field
     */
    public void     setIntField(String field_name, int value)
    {
        PVMAddr static_data_addr = getPVMAddr();
        Field       perc_field;

        // Unlike setAddrField, an unknown field name here leads to a NullPointerException.
        perc_field = _perc_class.getField(field_name);
        int field_addr = data_offset + perc_field.getOffset();
        static_data_addr.getRegion().setWord(field_addr, value);
    }


    /*
     * Set the value of a field that contains a 64-bit integer value
     * @param field_name    - the name of the field in the PerC class
     * @param value         - the value to store in the field
     */
    public void     setLongField(String field_name, long value)
    {
        PVMAddr     static_data_addr = getPVMAddr();
        Field       perc_field;

        perc_field = _perc_class.getField(field_name);
        int field_addr = data_offset + perc_field.getOffset();
        MemRegion   mem_rgn = static_data_addr.getRegion();
        int         v1  = (int)(value);
        int         v2  = (int)(value >>> 32);

        // Writes the low word first on little-endian targets and the high word first otherwise,
        // e.g. 0x100000002 gives 2 then 1 on little-endian.
        if (Romizer.config.little_endian)
        {
            mem_rgn.setWord(field_addr, v1);
            mem_rgn.setWord(field_addr+4, v2);
        }
        else
        {
            mem_rgn.setWord(field_addr+4, v1);
            mem_rgn.setWord(field_addr, v2);
        }
    }


    /*
     * Set the value of a field that contains a boolean value
     * @param field_name    - the name of the field in the PerC class
     * @param value         - the value to store in the field
     */
    public void     setBooleanField(String field_name, boolean value)
    {
        PVMAddr static_data_addr = getPVMAddr();
        Field       perc_field;

        perc_field = _perc_class.getField(field_name);
        int field_addr = data_offset + perc_field.getOffset();
        static_data_addr.getRegion().setByte(field_addr, (byte)(value ? 1 : 0));
    }


    protected boolean       gcScanable()
    {
        return (true);
    }

}

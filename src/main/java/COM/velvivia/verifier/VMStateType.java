/*
 * Describes the verifier type of one stack or local slot as a byte code plus, for pointer kinds,
 * the PercClass it refers to. Bit 0x04 of the code marks pointer kinds and bit 0x08 marks either
 * half of a long or double, whose second-half code is the first-half code plus one. getVMStateType
 * hands out shared instances from a table built in the static block, and toChar maps a code to a
 * descriptor character through typeChars.
 */
package COM.velvivia.verifier;

import COM.velvivia.PercClassLoader.PercClass;

/**
 *  This class represents the object/basic type state
 *  available to a given item within a JVM frame.
 */

public class VMStateType
{
    /**
     * Code values below 0x0C only; toChar and getVMStateType index arrays of that length with it.
     */
    public byte type; /* Type */
    public PercClass pointer_type;

    public static final byte VMSTATE_POINTER_MASK = 0x04;
    public static final byte VMSTATE_DOUBLEWORD_MASK = 0x08;

    public final static byte VMSTATE_TYPE_Empty = 0x00; /* Nothing */
    public final static byte VMSTATE_TYPE_Integer = 0x01; /* int, char, boolean, short, byte */
    public final static byte VMSTATE_TYPE_Float = 0x02; /* float */
    public final static byte VMSTATE_TYPE_ReturnAddress = 0x03; /* call instructions */
    public final static byte VMSTATE_TYPE_Pointer = 0x04; /* Pointer */
    public final static byte VMSTATE_TYPE_Pointer_Uninit = 0x05; /* Uninitialized pointer */
    public final static byte VMSTATE_TYPE_Pointer_New = 0x06; /* Uninitialized pointer */
    public final static byte VMSTATE_TYPE_Double = 0x08; /* double */
    public final static byte VMSTATE_TYPE_Double2 = 0x09; /* double */
    public final static byte VMSTATE_TYPE_Long = 0x0A; /* long */
    public final static byte VMSTATE_TYPE_Long2 = 0x0B; /* long */

    /**
     * Indexed by type code; the instances are shared, so their fields must not be changed.
     */
    private static final VMStateType static_types[];
    public VMStateType()
    {
        type = 0;
    }
	/**
	 * The int is narrowed to a byte without any range check.
	 */
	public VMStateType(int new_type) {
		type = (byte) new_type;
	}
	public VMStateType(PercClass pclass) {
        type = VMSTATE_TYPE_Pointer;
        pointer_type = pclass;
    }
    /**
     * A null argument leaves an Empty type with no class.
     */
    public VMStateType(VMStateType teh_copy)
    {
        if (teh_copy != null) {
            type = teh_copy.type;
            pointer_type = teh_copy.pointer_type;
        }
    }
    /**
     * Indexed by type code, e.g. 0x0A gives 'J', and both second halves give '\0'.
     */
    private final static char[] typeChars = { ' ', 'I', 'F', 'I', 'L', 'L', 'L', '?', 'D', '\0', 'J', '\0' };

    public char toChar() {
	// A pointer whose class has a component type and a two-character name yields the name's second
	// character, e.g. "[I" gives 'I'; other pointers give 'L'.
	if ((type & VMSTATE_POINTER_MASK) != 0 && pointer_type != null && pointer_type.component_type != null 
	    && pointer_type.name.length() == 2) {
		return pointer_type.name.charAt(1);
	}			
	return typeChars[type];
    }
    /**
     * Shallow: the copy refers to the same PercClass object.
     */
    public VMStateType copy()
    {
        return new VMStateType(this);
    }

    public String toString()
    {
        String rv = null;
        switch (type)
        {
            case VMSTATE_TYPE_Empty:
                return "Empty";
            case VMSTATE_TYPE_Integer:
                return "Integer";
            case VMSTATE_TYPE_Float:
                return "Float";
            case VMSTATE_TYPE_ReturnAddress:
                return "ReturnAddress";
            case VMSTATE_TYPE_Pointer:
                rv = "Pointer";
                break;
            case VMSTATE_TYPE_Pointer_Uninit:
                rv = "Pointer_Uninit";
                break;
            case VMSTATE_TYPE_Pointer_New:
                rv = "Pointer_New";
                break;
            case VMSTATE_TYPE_Double:
                return "Double";
            case VMSTATE_TYPE_Double2:
                return "Double2";
            case VMSTATE_TYPE_Long:
                return "Long";
            case VMSTATE_TYPE_Long2:
                return "Long2";
        }
        // Only the three pointer kinds reach here, and their text includes the class, or "null"
        // when none is set.
        if (rv != null)
        {
            return rv + " (" + pointer_type + ")";
        }
        return "UNKNOWN";

    }

    public static VMStateType getVMStateType(int t)
    {
        // Codes without a table entry (Pointer_Uninit, Pointer_New, 0x07) get a fresh object, so
        // changing one of those never alters a shared instance.
        VMStateType ret = static_types[t];
        return (null == ret)? new VMStateType(t) : ret;
    }

    static
    {
        // Shared instances; the uninitialized pointer types have none.
        static_types = new VMStateType[VMSTATE_TYPE_Long2 + 1];
        static_types[VMSTATE_TYPE_Empty] = new VMStateType(VMSTATE_TYPE_Empty);
        static_types[VMSTATE_TYPE_Integer] = new VMStateType(VMSTATE_TYPE_Integer);
        static_types[VMSTATE_TYPE_Float] = new VMStateType(VMSTATE_TYPE_Float);
        static_types[VMSTATE_TYPE_ReturnAddress] = new VMStateType(VMSTATE_TYPE_ReturnAddress);
        static_types[VMSTATE_TYPE_Pointer] = new VMStateType(VMSTATE_TYPE_Pointer);
        static_types[VMSTATE_TYPE_Double] = new VMStateType(VMSTATE_TYPE_Double);
        static_types[VMSTATE_TYPE_Double2] = new VMStateType(VMSTATE_TYPE_Double2);
        static_types[VMSTATE_TYPE_Long] = new VMStateType(VMSTATE_TYPE_Long);
        static_types[VMSTATE_TYPE_Long2] = new VMStateType(VMSTATE_TYPE_Long2);
    }
}

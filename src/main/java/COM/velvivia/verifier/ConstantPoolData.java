/*
 * Parses one constant-pool entry from a class-file stream, keeping its operands in hi_bytes and
 * lo_bytes, then checks that its cross-references point at entries of the right tag. resolve()
 * turns Utf8 bytes into an interned String. resolve(pc, init, force) turns class, field and method
 * references into runtime objects through pc's loader, caches the referenced class entry, and
 * stores the result in pc.p_constants at pool_index. exclude() rewrites reference tags, and
 * getCPWords() and write() emit numeric or serialized forms.
 */
package COM.velvivia.verifier;

import COM.velvivia.PercClassLoader.Field;
import COM.velvivia.PercClassLoader.PercClass;
import COM.velvivia.PercClassLoader.PercLoader;
import COM.velvivia.PercClassLoader.PercToolkit;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Modifier;

public final class ConstantPoolData
{
    /**
     * Holds the raw byte[] of a Utf8 entry until resolve(). After resolution it holds an interned
     * String, a PercClass, a Field, a method object or a descriptive String for a missing member;
     * otherwise it stays null.
     */
    public Object     data;
    /**
     * First operand: the int value, the high word of a Long or Double, or the first index. It is
     * -1 when the tag reads no operand.
     */
    public int         hi_bytes;
    public int         lo_bytes;
    /**
     * Set once an entry has been turned into its runtime object; resolve() uses it so the Utf8
     * conversion runs only once.
     */
    public boolean	    resolved;
   
    /**
     * Slot in pc.p_constants that resolve(pc, init, force) overwrites with its result; neither
     * constructor sets it.
     */
    public char	    pool_index;
    public byte	    type;

    /**
     * A single shared instance with tag Empty, so getSize() is 0 and write() emits nothing; every
     * user holds the same object, so mutating it affects all of them.
     */
    public static final ConstantPoolData EMPTY = new ConstantPoolData();

    public ConstantPoolData() {
        this.hi_bytes = -1;
        this.lo_bytes = -1;
        type = CONSTANT_Empty;
    }

    public final static byte CONSTANT_Empty              =  0;
    public final static byte CONSTANT_Utf8               =  1;
    public final static byte CONSTANT_Integer            =  3;
    public final static byte CONSTANT_Float              =  4;
    public final static byte CONSTANT_Long               =  5;
    public final static byte CONSTANT_Double             =  6;
    public final static byte CONSTANT_Class              =  7;
    public final static byte CONSTANT_String             =  8;
    public final static byte CONSTANT_Fieldref           =  9;
    public final static byte CONSTANT_Methodref          = 10;
    public final static byte CONSTANT_InterfaceMethodref = 11;
    public final static byte CONSTANT_NameAndType        = 12;

    /**
     * Reads a tag byte, then only the operands that tag defines. An unknown tag or any IOException
     * becomes a ClassFormatError.
     */
    public ConstantPoolData(DataInputStream dis) {
        hi_bytes = -1;
        lo_bytes = -1;

        try {
            type = dis.readByte();

            switch (type) {
                case CONSTANT_Utf8:   
                    // The length is an unsigned short, so 0 to 65535 bytes and an empty string is
                    // accepted. A zero byte is rejected because modified UTF-8 encodes NUL as two
                    // bytes, never as a single zero.
                    byte[] b  = new byte[dis.readUnsignedShort()];
                    int len = b.length;
                    dis.readFully(b);
                    for (int i = 0; i < len; i++)
                        if (b[i] == 0)
                            throw new ClassFormatError("Illegal UTF8 string in constant pool");
                    // kept as raw bytes; converted to a String by resolve()
                    data = b;
                    break;

                case CONSTANT_Float:
                case CONSTANT_Integer:
                    hi_bytes = dis.readInt();
                    break;

                case CONSTANT_Long:
                case CONSTANT_Double:
                    // Stream order is high word first, so the first int is the upper 32 bits of
                    // the value.
                    hi_bytes = dis.readInt();
                    lo_bytes = dis.readInt();
                    break;

                case CONSTANT_Class:
                case CONSTANT_String:
                    hi_bytes = dis.readUnsignedShort();
                    break;

                case CONSTANT_Fieldref:
                case CONSTANT_Methodref:
                case CONSTANT_InterfaceMethodref:
                case CONSTANT_NameAndType:
                    hi_bytes = dis.readUnsignedShort();
                    lo_bytes = dis.readUnsignedShort();
                    break;

                default: throw new ClassFormatError("Unrecognized constant type: " + type);
            }

        } catch (IOException e) {
            throw new ClassFormatError(e.toString());
        }
    }

    /**
     * Only valid for Fieldref; reads the upper 16 bits of lo_bytes as an index into the reader's
     * strings. For example, lo_bytes 0x00050003 gives descriptor index 5, while the name index 3
     * sits in the low half.
     */
    public String getFieldType(PercClass pc) {
        if (type != CONSTANT_Fieldref) throw new IllegalArgumentException();
        return getStringFromCPool(pc, (lo_bytes >> 16) & 0xffff);
    }

    /**
     * Number of pool slots the entry takes: Long and Double take two, so a caller stepping through
     * the pool must skip the slot that follows them.
     */
    public final int getSize() {
        if (type == CONSTANT_Double || type == CONSTANT_Long)
            return 2;
        else if (type == CONSTANT_Empty)
            return 0;
        else
            return 1;
    }

    /**
     * Rewrites tags so the entry stops being a symbolic reference. A Class keeps its hi_bytes and
     * becomes a String naming the same Utf8 entry; field and method refs become Integer, so
     * getCPWords() and write() read hi_bytes as a plain int value.
     */
    public void exclude() {
        switch (type) {
            case CONSTANT_Utf8: 
            case CONSTANT_String: 
            case CONSTANT_Integer: 
            case CONSTANT_Float: 
            case CONSTANT_Long: 
            case CONSTANT_Double:
            case CONSTANT_NameAndType:
                break;

            case CONSTANT_Class:
                type = CONSTANT_String;
                break;

            case CONSTANT_Fieldref:
            case CONSTANT_Methodref:
            case CONSTANT_InterfaceMethodref:
                type = CONSTANT_Integer;
                break;
        }
    }

    /**
     * pc.data must be a ClassReader; idx indexes its strings array directly.
     */
    public String getStringFromCPool(PercClass pc, int idx) {
        return ((ClassReader)pc.data).strings[idx];
    }

    /**
     * Copies a numeric value into data starting at idx and returns how many ints it wrote. For a
     * Long with hi_bytes 1 and lo_bytes 2 and bigEndian true, data[idx] becomes 2 and data[idx+1]
     * becomes 1. Other tags write nothing and return 0.
     */
    public int getCPWords(int[] data, int idx, boolean bigEndian) {
        switch (type) {
            case CONSTANT_Float:
            case CONSTANT_Integer:
                data[idx] = hi_bytes;
                return 1;

            case CONSTANT_Double:
            case CONSTANT_Long:
                if (bigEndian) {
                    data[idx] = lo_bytes;
                    data[idx+1] = hi_bytes;
                } else {
                    data[idx] = hi_bytes;
                    data[idx+1] = lo_bytes;
                }
                return 2;
            default: return 0;
        }
    }

    /**
     * Each reference must point at an entry of the expected tag; tags not listed are not checked.
     */
    public void checkStaticConstraints(ConstantPoolData[] constants) {
        switch (type) {
            case CONSTANT_Class:
                if (!hasType(constants, hi_bytes, CONSTANT_Utf8))
                    throw new ClassFormatError("Error in constant pool check");
                break;

            case CONSTANT_String:
                if (!hasType(constants, hi_bytes, CONSTANT_Utf8))
                    throw new ClassFormatError("Error in constant pool check");
                break;

            case CONSTANT_Fieldref:
            case CONSTANT_Methodref:
            case CONSTANT_InterfaceMethodref:
                if (!hasType(constants, hi_bytes, CONSTANT_Class) || !hasType(constants, lo_bytes, CONSTANT_NameAndType))
                    throw new ClassFormatError("Error in constant pool check");
                break;

            case CONSTANT_NameAndType:
                if (!hasType(constants, hi_bytes, CONSTANT_Utf8) || !hasType(constants, lo_bytes, CONSTANT_Utf8))
                    throw new ClassFormatError("Error in constant pool check");
                break;
        }
    }

    /**
     * Rejects out-of-range indexes and null slots before reading the tag, so a bad index yields
     * false rather than an exception.
     */
    private static boolean hasType(ConstantPoolData[] constants, int idx, byte t) {
        return idx >= 0 && idx < constants.length && constants[idx] != null && constants[idx].type == t;
    }

    /**
     * Interning makes equal texts share one String instance, which equals() relies on because it
     * compares data by identity.
     */
    public String resolve() {
        if (!resolved) {
            switch (type) {
                case CONSTANT_Utf8:
                    String s = PercToolkit.makeStringFromModifiedUTF8((byte[])data).intern();
                    data = s;
                    resolved = true;
                    return s;
            }
        }
        // For any tag other than Utf8, data is cast to String as it stands.
        return (String)data;
    }

    /**
     * Same as the three-argument form with force set to false.
     */
    public Object resolve(PercClass pc, boolean init) throws ClassNotFoundException {
        return resolve(pc, init, false);
    }

    /**
     * The referenced class entry is found through cpmap from hi_bytes; once it resolves, it
     * replaces its own p_constants slot, so later references reuse the PercClass.
     */
    public Object resolve(PercClass pc, boolean init, boolean force) throws ClassNotFoundException {
        Object pc_cpool[] = pc.p_constants;
        PercLoader class_loader = pc.class_loader;
        char pc_cpmap[] = ((ClassReader)pc.data).cpmap;

        switch (type) {
            case CONSTANT_Class: {
                    String name = getStringFromCPool(pc, hi_bytes);
                    PercClass ret;
                    // A leading '[' marks an array descriptor, which the linker creates instead of
                    // the loader loading it.
                    if (name.charAt(0) == '[') {
                        ret = class_loader.getLinker().createArray(class_loader, name, init);
                    } else {
                        ret = class_loader.loadPercClass(pc, name, init);
                    }
                    // Dots become slashes so the check below compares both names in slash form and
                    // rejects a loader that returned a different class.
                    ret.name = ret.name.replace('.', '/');

                    // test the name and throw LinkageError if it's different from parameter
                    if (!ret.name.equals(name))
                        throw new LinkageError("Expected: " + name + ", got: " + ret.name);

                    data = ret;
                    resolved = true;
                    break;
                }


            case CONSTANT_Fieldref: {
                    // The slot may already hold a PercClass from an earlier resolution; only an
                    // unresolved entry is resolved and written back.
                    Object p = pc_cpool[pc_cpmap[hi_bytes]];  
                    if (p instanceof ConstantPoolData) {
                        p = ((ConstantPoolData)p).resolve(pc, init, force);
                        pc_cpool[pc_cpmap[hi_bytes]] = p;
                    } 

                    PercClass cls = (PercClass)p;
                    // The name index is the low 16 bits of lo_bytes and the descriptor index is
                    // the high 16 bits.
                    String field_name = getStringFromCPool(pc, lo_bytes & 0xffff);

                    Field f = cls.getField(field_name);
                    String type = getStringFromCPool(pc, (lo_bytes >> 16) & 0xffff);

                    if (f == null) {
                        String fullFieldName = cls + ": no field '" + field_name + "' type:" + type;
                        // A missing field is tolerated only when it belongs to another class and
                        // either force is set or that loader supports stubs. In that case data
                        // becomes a descriptive String instead of a Field.
                        if (pc != cls && (force || cls.class_loader.stubsSupported(cls, field_name, false))) {
                            data = fullFieldName;
                        } else {
                            throw new NoSuchFieldError(fullFieldName);
                        }
                    } else {
                        data = f;
                    }

                    // An array-typed field has its array class created here, so the class exists
                    // before the field is used.
                    if (type.charAt(0) == '[') {
                        // name is a type descriptor
                        class_loader.getLinker().createArray(class_loader, type, init);
                    }

                    resolved = true;
                    break;
                }


            case CONSTANT_Methodref: {
                    Object p = pc_cpool[pc_cpmap[hi_bytes]];  
                    if (p instanceof ConstantPoolData) {
                        p = ((ConstantPoolData)p).resolve(pc, init, force);
                        pc_cpool[pc_cpmap[hi_bytes]] = p;
                    } 
                    PercClass cls = (PercClass)p;
                    // superclass keeps the class named in the reference while cls walks up the
                    // chain. name_and_type joins name and descriptor, for example "run" and "()V"
                    // give "run()V".
                    PercClass superclass = cls;
                    String name_and_type = 
                            getStringFromCPool(pc, lo_bytes & 0xffff) +
                            getStringFromCPool(pc, (lo_bytes >> 16) & 0xffff);

                    Object mtd = null;
                    // Searches from the named class upward until a match is found or the chain
                    // ends.
                    while (cls != null) {
                        mtd = cls.getMethod(name_and_type);
                        if (mtd != null) break;
                        cls = cls.super_class;
                    } 
                    // getMethod2 is tried only when the walk found nothing and the named class is
                    // abstract.
                    if (mtd == null && Modifier.isAbstract(superclass.access_flags)) {
                        // for abstract classes, fall back to getMethod2
                        mtd = superclass.getMethod2(name_and_type);
                    }

                    if (mtd == null) {
                        String fullMethodName = 
                                superclass.name.replace('/', '.') + '.' + name_and_type;


                        // Uses the same stub rule as fields, applied to the class named in the
                        // reference.
                        if ((pc != superclass) && (force || superclass.class_loader.stubsSupported(superclass, name_and_type, true))) {
                        	data = fullMethodName;
                        } else {
                            throw new NoSuchMethodError(fullMethodName);
                        }
                    } else {
                    	data = mtd;
                    }

                    resolved = true;
                    break;
                }


            case CONSTANT_InterfaceMethodref: {
                    Object p = pc_cpool[pc_cpmap[hi_bytes]];  
                    PercClass cls = null;
                    
                    if (p instanceof ConstantPoolData) {
                        p = ((ConstantPoolData)p).resolve(pc, init, force);
                        pc_cpool[pc_cpmap[hi_bytes]] = p;
                    } 

                    cls = (PercClass)p;
                    String name_and_type = 
                            getStringFromCPool(pc, lo_bytes & 0xffff) +
                            getStringFromCPool(pc, (lo_bytes >> 16) & 0xffff);

                    // Looks the method up only on the named interface, with no superclass walk.
                    Object mtd = cls.getInterfaceMethod(name_and_type);
                    
                    if (mtd == null) {
                        String fullMethodName = 
                                cls.name.replace('/', '.') + '.' + name_and_type;
                                
                        if (pc != cls && (force || cls.class_loader.stubsSupported(cls, name_and_type, true))) {
                            data = fullMethodName;
                        } else {
                            throw new NoSuchMethodError(fullMethodName);
                        }
                    } else {
                    	data = mtd;
                    }

                    resolved = true;
                    break;
                }
        }

        // Runs for every tag; for tags the switch leaves alone, data is stored unchanged.
        pc_cpool[pool_index] = data;
        return data;
    }

    /**
     * The hash leaves out type, which stays consistent with equals() because equal entries share
     * the same operands.
     */
    public int hashCode () {
        if (data != null)
            return data.hashCode();
        else
            return hi_bytes+lo_bytes;
    }
    
    /**
     * When data is set, equality means the same data object; otherwise tag and both operands must
     * match. A non-ConstantPoolData argument throws ClassCastException, which is caught and
     * answered with false.
     */
    public boolean equals (Object test) {
        try {
            ConstantPoolData test2 = (ConstantPoolData)test;
            if (data != null) {
                return (data == test2.data) ? true : false;
            } else {
                return (type == test2.type && hi_bytes == test2.hi_bytes && lo_bytes == test2.lo_bytes);
            }
        }
        catch (ClassCastException ex) {
            return false;
        }
    }
    
    /**
     * Empty writes nothing, as for the second slot of a Long or Double. Utf8 needs data to be a
     * String already, so resolve() must have run; writeUTF then writes a two-byte length followed
     * by modified UTF-8. writeShort keeps only the low 16 bits of each index.
     */
    public void write(DataOutputStream dos) throws IOException {
        if (type == CONSTANT_Empty) return;

        dos.writeByte(type);
        switch (type) {
            case CONSTANT_Utf8: dos.writeUTF((String)data); break;
            case CONSTANT_Integer:
            case CONSTANT_Float: dos.writeInt(hi_bytes); break;
            case CONSTANT_Long:
            case CONSTANT_Double: dos.writeInt(hi_bytes); dos.writeInt(lo_bytes); break;
            case CONSTANT_Class:
            case CONSTANT_String: dos.writeShort(hi_bytes); break;

            case CONSTANT_NameAndType: 
            case CONSTANT_Methodref: 
            case CONSTANT_Fieldref: 
            case CONSTANT_InterfaceMethodref: dos.writeShort(hi_bytes); dos.writeShort(lo_bytes); break;
        }
    }
}

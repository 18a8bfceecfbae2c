/*
 * Parses a Java class file in the constructor, filling the public fields with the header, the
 * constant pool, the class and super references, the interfaces, the fields, the methods and the
 * class attributes, and turning read and index errors into ClassFormatError. The constant pool is
 * read in three passes: raw entries, then Utf8 strings with static checks, then String constants
 * bound to their text. After construction, resolve links each method and createConstants splits
 * the pool into a word array and a pointer pool on a PercClass, recording each entry's new slot in
 * cpmap. nullUnusedData drops parse-time data, so the name getters, resolve and createConstants
 * must run before it.
 */
package COM.velvivia.verifier;

import COM.velvivia.PercClassLoader.DynamicPercLinker;
import COM.velvivia.PercClassLoader.LoaderInfo;
import COM.velvivia.PercClassLoader.PercAnnotation;
import COM.velvivia.PercClassLoader.PercClass;
import COM.velvivia.PercClassLoader.PercLinker;
import COM.velvivia.PercClassLoader.PercToolkit;
import COM.velvivia.PercClassLoader.Signature;
import COM.velvivia.PercClassLoader.StaticData;
import COM.velvivia.util.IntHashtable;
import COM.velvivia.util.VelviViaSystem;
import COM.velvivia.util.StackDepthInfo;
import COM.velvivia.util.Version;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * Exposes the parsed class to the loader through the LoaderInfo getters; static_data and
 * instance_sig are not assigned in this class, only returned.
 */
public class ClassReader implements LoaderInfo {
    private PercToolkit toolkit;

    public StaticData static_data;
    public Signature instance_sig;
    public String[] strings;
    /**
     * For each original pool index, the slot createConstants gave the entry, either a word offset
     * into np_constants or an index into p_constants.
     */
    public char[] cpmap;
    /**
     * Tag byte of each pool entry as parsed; slot 0 and the second slot of a long or double stay 0
     * because the parse loop never assigns them.
     */
    public byte[] orig_type_pool;
    /**
     * Array supplied by the verifier, possibly null; for field and method references it receives
     * the referenced class index at the reference's own pool index.
     */
    public char[] indexed_classes;
    /**
     * Tag of each word in np_constants; the second word of a long or double stays 0.
     */
    public byte[] np_types;
    public ConstantPoolData[] constant_pool_tmp;
    public ConstantPoolData this_class; // real class name
    public ConstantPoolData super_class; // real super's name
    public ConstantPoolData[] interfaces;
    public FieldData[] fields;
    public MethodData[] methods;
    public String source_file_name;
    public String pxl_version;
    public boolean version_match;
    public char[] inner_class_indices;
    public IntHashtable cpd_hash;
    public int this_class_index;
    public char access_flags;
    public boolean one_dot_five_or_higher;
    public boolean finalize_flag;
    public PercAnnotation[] annotations;
    public PercAnnotation[] invisible_annotations;
    public String emethod_name;
    public String signature;

    protected static final int magic_number = 0xcafebabe;
    protected static final short min_major_version = 45; // jdk 1.1
    protected static final short max_major_version = 49; // jdk1.5
    protected static final int ONE_FIVE_MAJOR_VERSION = 49; // jdk1.5

    public ClassReader(byte[] buffer, int offset, int count, Verifier verifier, PercToolkit toolkit) {
        this(new DataInputStream(new ByteArrayInputStream(buffer, offset, count)), verifier, toolkit);
    }

    public ClassReader(DataInputStream dis, Verifier verifier, PercToolkit toolkit) {
        this.toolkit = toolkit;
        try {
            // magic number, not checked
            dis.readInt();
            int minor_version = dis.readUnsignedShort();
            int major_version = dis.readUnsignedShort();

            // Accepts major versions 45 through 49, and 49 only with minor 0: for example 48.3
            // passes, while 49.1 and 50.0 throw.
            if (major_version < min_major_version || major_version > max_major_version || (major_version == ONE_FIVE_MAJOR_VERSION && minor_version != 0)) {
                String msg = "Unsupported major.minor version " + major_version + "." + minor_version;
                throw new UnsupportedClassVersionError(msg);
            }

            one_dot_five_or_higher = major_version >= ONE_FIVE_MAJOR_VERSION;

            // The count includes slot 0, which the format leaves unused, so every pool loop starts
            // at 1 and constant_pool_tmp[0] stays null.
            int constant_pool_count = dis.readUnsignedShort();

            constant_pool_tmp = new ConstantPoolData[constant_pool_count];

            cpmap = new char[constant_pool_tmp.length];
            orig_type_pool = new byte[constant_pool_tmp.length];

            indexed_classes = verifier.getIndexArray(constant_pool_count);

            int constant_pool_len = constant_pool_tmp.length;
            strings = new String[constant_pool_len];

            // A long or double advances ci an extra step; one in the last slot writes past the
            // array, and the IndexOutOfBoundsException becomes a ClassFormatError in the catch
            // below.
            for (int ci = 1; ci < constant_pool_len; ci++) {
                ConstantPoolData cpdt = constant_pool_tmp[ci] = new ConstantPoolData(dis);

                // Tags follow the class-file format: 1 Utf8, 3 Integer, 4 Float, 5 Long, 6 Double,
                // 7 Class, 8 String, 9 to 11 field, method and interface-method references.
                switch (orig_type_pool[ci] = cpdt.type) {
                    case 5:
                    case 6:
                        // 8-byte constants take two slots; the second one is empty.
                        constant_pool_tmp[++ci] = ConstantPoolData.EMPTY;
                        break;
                    case 9:
                    case 10:
                    case 11:
                        if (indexed_classes != null) {
                        	// For a member reference hi_bytes holds the class index and lo_bytes
                        	// the NameAndType index, as createConstants relies on later.
                        	indexed_classes[ci] = (char)cpdt.hi_bytes;
                        }
                        break;
                    default:
                        break;
                }
            }

            verifier.checkNames(constant_pool_tmp);

            // Every Utf8 text is resolved here, keyed by pool index, so later code can read names
            // from strings without going back through the pool.
            for (int ci = 1; ci < constant_pool_len; ci++) {
                if (orig_type_pool[ci] == 1) {
                    strings[ci] = constant_pool_tmp[ci].resolve();
                }

                // Static checks run on every slot, including the EMPTY second halves, and may
                // inspect any other entry in the pool.
                constant_pool_tmp[ci].checkStaticConstraints(constant_pool_tmp);
            }

            // A separate pass is needed because a String constant may point to a Utf8 entry that
            // appears later in the pool and was only resolved in the loop above.
            for (int ci = 1; ci < constant_pool_len; ci++) {
                if (orig_type_pool[ci] == 8) { // String
                    ConstantPoolData cpdt = constant_pool_tmp[ci];
                    // Point to an actual string
                    cpdt.data = strings[cpdt.hi_bytes];
                    cpdt.resolved = true;
                }
            }

            // readChar yields the unsigned 16-bit flags as a char.
            access_flags = dis.readChar();

            this_class_index = dis.readUnsignedShort();
            this_class = constant_pool_tmp[this_class_index];

            // Index 0 reads the unused slot 0, leaving super_class null, the case
            // getSuperClassName reports for a class without a superclass.
            super_class = constant_pool_tmp[dis.readUnsignedShort()];

            if (((super_class != null) && (super_class.type != 7)) || (this_class.type != 7)) {
                throw new ClassFormatError("Invalid reference into constant pool");
            }

            if (super_class != null) {
                // assume valid
                super_class.resolved = true;
            }

            int interface_count = dis.readUnsignedShort();

            interfaces = new ConstantPoolData[interface_count];

            for (int ii = 0; ii < interfaces.length; ii++) {
                interfaces[ii] = constant_pool_tmp[dis.readUnsignedShort()];

                // Each interface index must name a Class entry; index 0 gives null here and throws
                // a NullPointerException instead.
                if (interfaces[ii].type != 7) {
                    throw new ClassFormatError("Invalid reference into the constant pool");
                }

                interfaces[ii].resolved = true;
            }

            fields = new FieldData[dis.readUnsignedShort()];

            int fields_len = fields.length;

            for (int fi = 0; fi < fields_len; fi++) {
                // A Class entry's hi_bytes is the index of its name Utf8, so this passes the class
                // name text to every field.
                FieldData fi_data = verifier.createFieldData(constant_pool_tmp, dis, toolkit, strings[this_class.hi_bytes]);

                fields[fi] = fi_data;
            }

            methods = new MethodData[dis.readUnsignedShort()];

            int methods_len = methods.length;

            for (int mi = 0; mi < methods_len; mi++) {
                MethodData mi_data = verifier.createMethodData(constant_pool_tmp, dis, toolkit);

                methods[mi] = mi_data;
            }

            int attribute_len = dis.readUnsignedShort();

            // Each attribute is dispatched on the numeric type from ADUnresolved.resolve: 0 source
            // file, 6 inner classes, 22 enclosing method, 17 version, 18 annotations, 21
            // signature, 7 synthetic.
            for (int ai = 0; ai < attribute_len; ai++) {
                AttributeData ad = new ADUnresolved(constant_pool_tmp, dis, toolkit).resolve();
                byte ad_type = ad.getType();

                if (ad_type == 0) {
                    if (toolkit.includeSourceFile()) {
                        // The source file name is kept only when the toolkit asks for it;
                        // otherwise it stays null.
                        source_file_name = constant_pool_tmp[((ADSource)ad).getSourceName()].resolve();
                    }
                } else if (ad_type == 6) {
                    ADInnerClasses aic = (ADInnerClasses)ad;

                    inner_class_indices = aic.getIndices();

                    String class_name = strings[this_class.hi_bytes];

                    // Lets the InnerClasses entry for this class's own name adjust the outer
                    // access flags.
                    aic.setRealAccessFlags(this, constant_pool_tmp, class_name);
                } else if (ad_type == 22) {
                    ADEnclosing ae = (ADEnclosing)ad;
                    String mdesc;

                    // method_index points to a NameAndType entry, whose hi_bytes and lo_bytes are
                    // the name and descriptor indices, giving for example "run()V".
                    if (ae.method_index != 0) {
                        int mname_index = constant_pool_tmp[ae.method_index].hi_bytes;
                        int mtype_index = constant_pool_tmp[ae.method_index].lo_bytes;

                        String mname = constant_pool_tmp[mname_index].resolve();
                        String mtype = constant_pool_tmp[mtype_index].resolve();

                        mdesc = mname + mtype;
                    } else {
                        // no enclosing method: treat it as the static initializer
                        mdesc = "<clinit>()V";
                    }

                    int enclosing_index = constant_pool_tmp[ae.class_index].hi_bytes;
                    String enclosing_class = constant_pool_tmp[enclosing_index].resolve();

                    // For enclosing class "a/b/Outer" and method "run()V" this yields
                    // "a.b.Outer*run()V".
                    emethod_name = enclosing_class.replace('/', '.') + '*' + mdesc;
                } else if (ad_type == 17) {
                    ADVersion av = (ADVersion)ad;

                    pxl_version = av.getVersion();

                    if ((pxl_version.equals(Version.BUILD_VERSION) == false) && Character.isDigit(Version.BUILD_VERSION.charAt(0))) { // skipped for builds without a numeric version
                        // When the toolkit does not exit on a mismatch, version_match stays false
                        // and only a verbose warning is printed.
                        if (toolkit.exitOnBadVersion() == true) {
                            String msg = getClassName() + ": Accelerated by PXL " + pxl_version + " does not match PERC " + Version.BUILD_VERSION;

                            throw new UnsupportedClassVersionError(msg);
                        } else {
                            if (PercLinker.verbose_jit == true) { // pxl version mismatch
                                System.err.println("Warning: PXL version mismatch in class " + getClassName() + ".  No precompiled code will be used.");
                            }
                        }
                    } else {
                        // correct pxl version
                        version_match = true;
                    }
                } else if (ad_type == 18) {
                    ADAnnotations aa = (ADAnnotations)ad;
                    PercAnnotation[] pas = aa.getPercAnnotations();

                    // A later annotations attribute of the same visibility replaces the earlier
                    // array.
                    if (aa.invisible == true) {
                        invisible_annotations = pas;
                    } else {
                        annotations = pas;
                    }
                } else if (ad_type == 21) {
                    signature = ((ADSignature)ad).getSignature();
                } else if (ad_type == 7) {
                    // ACC_SYNTHETIC
                    access_flags |= 0x1000;
                } else {
                    // Any other attribute type goes to the overridable hook, which does nothing
                    // here.
                    resolveUnknownAttribute(ad, constant_pool_tmp, getClassName());
                }
            }

            // On the byte-array stream, available gives the exact count of unread bytes, so
            // anything after the last attribute is rejected.
            if (dis.available() != 0) {
                throw new ClassFormatError("Extra bytes at the end of the class file");
            }
        } catch (EOFException eofe) {
            throw new ClassFormatError("Truncated class file");
        } catch (IOException ioe) {
            throw new ClassFormatError("Error in reading input: " + ioe);
        } catch (IndexOutOfBoundsException iooe) {
            throw new ClassFormatError(iooe.getMessage());
        }
    }

    /**
     * Hook for attribute types the constructor does not handle; subclasses may override it, and
     * the constructor passes the class name for context.
     */
    public void resolveUnknownAttribute(AttributeData ad, ConstantPoolData[] constants, String classType) throws IOException {
    }

    public final StackDepthInfo[] getStackDepthInfo(int index) {
        return methods[index].depths;
    }

    public final void setStackDepthInfo(StackDepthInfo[] depths, int index) {
        methods[index].depths = depths;
    }

    public final StaticData getStaticData() {
        return static_data;
    }

    public final Signature getSignature() {
        return instance_sig;
    }

    public final int getClassIndex() {
        return this_class_index;
    }

    public final char[] getCPMap() {
        return cpmap;
    }

    public final byte[] getNPTypes() {
        return np_types;
    }

    public final String getStringFromReader(int index) {
        return strings[index];
    }

    /**
     * Created on first call and reused after, so all callers share one table.
     */
    public final IntHashtable getConstantPoolHash() {
        if (cpd_hash == null) {
            cpd_hash = new IntHashtable();
        }

        return cpd_hash;
    }

    /**
     * Each interface entry's hi_bytes names its Utf8 entry; this needs constant_pool_tmp and
     * interfaces, both cleared by nullUnusedData.
     */
    public final String[] getInterfaceNames() {
        String[] names = new String[interfaces.length];

        for (int i = 0; i < interfaces.length; i++) {
            names[i] = constant_pool_tmp[interfaces[i].hi_bytes].resolve();
        }

        return names;
    }

    public final ConstantPoolData[] getInterfaceConstants() {
        return interfaces;
    }

    public final MethodData[] getMethods() {
        return methods;
    }

    public final FieldData[] getFields() {
        return fields;
    }

    public final String getSourceFileName() {
        return source_file_name;
    }

    public final char[] getInnerClasses() {
        return inner_class_indices;
    }

    public final String getClassName() {
        return constant_pool_tmp[this_class.hi_bytes].resolve();
    }

    public final String getSuperClassName() {
        if (super_class != null) {
            return constant_pool_tmp[super_class.hi_bytes].resolve();
        }

        return null; // Class Object does not declare a superclass.
    }

    public final char getFlags() {
        return access_flags;
    }

    public final PercAnnotation[] getClassAnnotations() {
        return annotations;
    }

    public final String getClassSignature() {
        return signature;
    }

    public final String getEnclosingMethodName() {
        return emethod_name;
    }

    /**
     * Links each method against the constant pool in declaration order; must run before
     * nullUnusedData clears constant_pool_tmp.
     */
    public final void resolve(DynamicPercLinker linker, String class_name) {
        int ml = methods.length;

        for (int mi = 0; mi < ml; mi++) {
            methods[mi].resolve(constant_pool_tmp, linker, class_name);
        }
    }

    /**
     * Two passes: the first sizes the word array and pointer pool, the second fills them and
     * cpmap. Example: pool 1 Integer, 2 Long, 3 empty, 4 Class, 5 String gives three words and a
     * pointer pool of size 3; cpmap[1]=0, cpmap[2]=1 covering words 1 and 2, cpmap[4]=1 holding
     * the entry, cpmap[5]=2 holding the string text.
     */
    public final void createConstants(PercClass static_pc, boolean filter_binaries) {
        char p_count = 0;
        char c32_count = 0;
        int cpt_len = constant_pool_tmp.length;

        // Target properties take precedence over the host's; the flags below only change how
        // doubles are filtered.
        String arch = VelviViaSystem.getProperty("target.arch");

        if (arch == null) {
            arch = VelviViaSystem.getProperty("os.arch");
        }

        String os = VelviViaSystem.getProperty("target.os");

        if (os == null) {
            os = VelviViaSystem.getProperty("os.name");
        }

        boolean arm = (arch != null ? arch.toLowerCase().startsWith("arm") : false);
        // EABI is detected as "eabi" appearing after the start of an arch name already known to
        // begin with "arm".
        boolean armeabi = (arm ?  arch.toLowerCase().indexOf("eabi") > 0 : false);
        boolean wince = (os != null ? os.startsWith("Windows CE") || os.startsWith("windowsce") : false);

        // First pass: count the non-pointer words and the pointer constants.
        for (int ci = 1; ci < cpt_len; ci++) {
            ConstantPoolData cpd = constant_pool_tmp[ci];

            switch (cpd.type) {
                case 5:
                case 6:
                    // 8-byte constants take two words
                    c32_count++;
                case 3:
                case 4:
                    c32_count++;

                    break;

                case 9:
                case 10:
                case 11:
                    // For member references, pool_index receives the descriptor index of the
                    // NameAndType and lo_bytes its name index; the case then falls through to
                    // count one pointer slot.
                    cpd.pool_index = (char)constant_pool_tmp[cpd.lo_bytes].lo_bytes;
                    cpd.lo_bytes = constant_pool_tmp[cpd.lo_bytes].hi_bytes;

                case 7:
                case 8:
                    p_count++;

                    break;

                default:
                    break;
            }
        }
        
        // With no word constants, np_constants and np_types are left unset; the second pass then
        // never reaches cases 3 to 6, so they are not touched.
        if (c32_count != 0) {
            static_pc.np_constants = new int[c32_count];
            np_types = new byte[c32_count];
            // The counter is reset and reused as the write cursor for the second pass.
            c32_count = 0;
        }
        
        // One extra slot is allocated because pointer index 0 is not used, as the next comment
        // states.
        static_pc.p_constants = toolkit.createPointerPool(p_count + 1);
        // Pointer 0 index is invalid.
        
        char p_index = 1;

        // Second pass: since all sizes are known, the constants are filled in.
        for (int ci = 1; ci < cpt_len; ci++) {
            ConstantPoolData cpd = constant_pool_tmp[ci];

            switch (cpd.type) {
                case 3:
                case 4:
                    cpmap[ci] = c32_count;
                    np_types[c32_count] = cpd.type;

                    cpd.getCPWords(static_pc.np_constants, c32_count, filter_binaries);

                    c32_count++;

                    break;

                case 5:
                    cpmap[ci] = c32_count;
                    np_types[c32_count] = cpd.type;

                    cpd.getCPWords(static_pc.np_constants, c32_count, filter_binaries);

                    c32_count += 2;

                    break;

                case 6:
                    cpmap[ci] = c32_count;
                    np_types[c32_count] = cpd.type;

                    if (arm && !wince && !armeabi && filter_binaries ) {
                        // on ARM without WinCE or EABI, doubles are not filtered
                        cpd.getCPWords(static_pc.np_constants, c32_count, false);
                    } else {
                        cpd.getCPWords(static_pc.np_constants, c32_count, filter_binaries);
                    }

                    c32_count += 2;

                    break;

                case 9:
                case 10:
                case 11:
                    // Packs the descriptor index into the upper 16 bits beside the name index;
                    // name 12 and descriptor 15 give 12 | 15 << 16 = 983052. This must happen
                    // before the fall-through overwrites pool_index.
                    cpd.lo_bytes |= ((int)cpd.pool_index << 16);
                case 7:
                    // Point to the original pool information above.
                    cpmap[ci] = p_index;
                    cpd.pool_index = p_index;

                    // The entry itself is stored, and pool_index records its pointer slot.
                    static_pc.p_constants[p_index++] = cpd;

                    break;

                case 8:
                    // Strings are stored directly.
                    cpmap[ci] = p_index;

                    // Only the resolved text goes in the pool, so a String entry's own pool_index
                    // is left unchanged.
                    static_pc.p_constants[p_index++] = cpd.data;

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Releases parse-time structures; afterwards getClassName, getSuperClassName,
     * getInterfaceNames, resolve and createConstants would fail on the nulled fields, while
     * strings, cpmap, methods and np_types remain available.
     */
    public final void nullUnusedData() {
        this_class = super_class = null;
        fields = null;
        source_file_name = null;
        interfaces = null;
        signature = null;
        constant_pool_tmp = null;
    }
}

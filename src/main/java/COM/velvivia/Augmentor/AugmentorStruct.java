/*
 * Parses a class file byte array once to find its constant pool, method attributes and class
 * attributes, then writes it back out with extra constant pool entries and PERC-specific method
 * and class attributes. create walks the bytes and records byte offsets, the parsed pool, a
 * string-to-index table and the pool indices of any perc.pxl attribute names already present.
 * write then emits the header, an enlarged pool, the unchanged bytes up to the method table, each
 * method with newly built attributes, and the class attributes with a version attribute. cp_count,
 * cp_end and the *_name_loc fields carry state from parsing into writing, and write changes them
 * as it runs. printInfo is separate: it only reads the ClassReader held by the AugmentorClass and
 * reports which code forms each method carries.
 */
package COM.velvivia.Augmentor;

import COM.velvivia.PercClassLoader.Field;
import COM.velvivia.PercClassLoader.Method;
import COM.velvivia.PercClassLoader.NativeOrDebugMethod;
import COM.velvivia.PercClassLoader.PercClass;
import COM.velvivia.PercClassLoader.StaticFieldRef;
import COM.velvivia.util.Version;
import COM.velvivia.verifier.ADAugment;
import COM.velvivia.verifier.ADCompiledAugment;
import COM.velvivia.verifier.ClassReader;
import COM.velvivia.verifier.ConstantPoolData;
import COM.velvivia.verifier.MethodData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class AugmentorStruct {

    /**
     * write reads loader.linker's debug tables, so this must be set before any call to write.
     */
    public static AugmentorLoader loader;
    /**
     * When true, write treats every method as a debug method, whatever the linker's debug tables
     * say.
     */
    static boolean jit_jvmdi_all = false;
    /**
     * Private copy of the input class file; write copies unchanged ranges straight out of it by
     * byte offset.
     */
    private byte[] bytes;
    /**
     * methods_offset has methods_count + 2 slots: [0] is the byte just after methods_count, [i] is
     * the start of method i counted from 1, and the last is the end of the method table; access
     * holds each method's access flags.
     */
    private int[] methods_offset, access, attr_count; // the number of attributes
    /**
     * One AttributeInfo per method in class file order, each attribute kept as raw bytes including
     * its 6-byte name and length header.
     */
    private AttributeInfo[] attribute_collections;
    private AttributeInfo class_attributes;
    // these are the new constant strings to be written to the end of the class
    // do not write them again! This may occur when we re-augment an already augmented file.
    private int cp_count, cp_end;
    /**
     * Pool index of the Utf8 entry naming each perc.pxl attribute, or -1 when the input pool lacks
     * it; write appends the missing names and stores their new indices here.
     */
    private int augment_name_loc = -1;
    private int caugment_name_loc = -1;
    private int pcmap_name_loc = -1;
    private int sref_name_loc = -1;
    private int line_name_loc = -1;
    private int cpuse_name_loc = -1;
    private int except_name_loc = -1;
    private int version_name_loc = -1;

    /**
     * Indexed by pool index; slot 0 stays null and the second slot of each long or double holds
     * ConstantPoolData.EMPTY.
     */
    private ConstantPoolData[] constant_pool;

    /**
     * Maps "U" followed by a Utf8 string to its pool index so existing entries can be reused; if a
     * string occurs twice, the later index wins.
     */
    private Hashtable constant_table = new Hashtable();

    /**
     * Private, so instances come only from create.
     */
    private AugmentorStruct() {
    }

    /**
     * For a class whose pxl_version is set, prints each method's name and descriptor and then one
     * line per code form found; otherwise prints a single not-accelerated line. Both paths end
     * with a blank line.
     */
    public void printInfo(AugmentorClass ac, PrintStream out) {
        ClassReader data = (ClassReader) ac.data;
        MethodData[] methods = data.getMethods();
        if (data.pxl_version != null) {
            out.println(ac.name + " Accelerated by PERC version "
                    + data.pxl_version + ":");
            for (int i = 0; i < methods.length; i++) {
                MethodData methodData = methods[i];
                out.println("\t" + methodData.getMethodName() + methodData.getDescriptor() + " contains:");
                byte[] bytecode = methodData.getBytecode();
                // getAugment(true) is reported as the little endian form and getAugment(false) as
                // the big endian one.
                ADAugment littleAugment = methodData.getAugment(true);
                ADAugment bigAugment = methodData.getAugment(false);
                int augmentCount = 0;
                if (bytecode != null) {
                    out.println("\t\tstandard bytecode");
                    augmentCount++;
                }
                if (littleAugment != null) {
                    out.println("\t\tPERC little endian bytecode");
                    augmentCount++;
                }
                if (bigAugment != null) {
                    out.println("\t\tPERC big endian bytecode");
                    augmentCount++;
                }
                // Four compiled variants are queried per chip name: the second argument selects
                // debug code, and a false third argument selects the variant reported as having
                // explicit null checks.
                String[] chip_names = MethodData.chip_names;
                for (int chipIndex = 0; chipIndex < chip_names.length; chipIndex++) {
                    ADCompiledAugment quickCode = methodData.getCompiledAugment(chip_names[chipIndex], false, true);
                    ADCompiledAugment debugQuickCode = methodData.getCompiledAugment(chip_names[chipIndex], true, true);
                    ADCompiledAugment quickNullCode = methodData.getCompiledAugment(chip_names[chipIndex], false, false);
                    ADCompiledAugment debugQuickNullCode = methodData.getCompiledAugment(chip_names[chipIndex], true, false);
                    if (quickCode != null) {
                        out.println("\t\t" + chip_names[chipIndex] + " QuickPERC code");
                        augmentCount++;
                    }
                    if (quickNullCode != null) {
                        out.println("\t\t" + chip_names[chipIndex] + " QuickPERC code, with explicit null checks");
                        augmentCount++;
                    }
                    if (debugQuickCode != null) {
                        out.println("\t\t" + chip_names[chipIndex] + " debug QuickPERC code");
                        augmentCount++;
                    }
                    if (debugQuickNullCode != null) {
                        out.println("\t\t" + chip_names[chipIndex] + " debug QuickPERC code, with explicit null checks");
                        augmentCount++;
                    }
                }
                // augmentCount counts every form found, so "no code" appears only when the
                // bytecode, both augments and all compiled variants for every chip are absent.
                if (augmentCount == 0) {
                    out.println("\t\tno code");
                }
            }
            out.println();
        } else {
            out.println(ac.name + " not Accelerated.");
            out.println();
        }
    }

    /**
     * Expects a struct just returned by create: cp_count and the name locations must still hold
     * their parsed values, because this method and adjustAndWriteConstantPool overwrite them.
     */
    public void write(AugmentorClass ac, DataOutputStream out) throws IOException {
        int compilerArchitecture = AugmentorOptions.getCompilerArchitecture();
        boolean byteSwapped = AugmentorOptions.isByteSwapped();
        out.write(bytes, 0, 8); /* write magic and version */

        // Must run before the name entries below: it moves cp_count to the first index after the
        // new constant entries and writes a pool count that already includes every name location
        // still at -1.
        adjustAndWriteConstantPool(ac, out);

        Vector[] static_field_refs = ac.static_field_refs;

        // Each name appended here gets index cp_count + location in writing order; with cp_count
        // 40 and only CompiledAugment and PCMap missing, they get 40 and 41.
        int location = 0;
        if (augment_name_loc == -1) {
            // Tag byte 1 is CONSTANT_Utf8, and writeUTF supplies the two-byte length and the
            // bytes, which together form one pool entry.
            out.write(1);
            out.writeUTF("perc.pxl.Augment");
            augment_name_loc = cp_count + location++;
        }
        if (caugment_name_loc == -1) {
            out.write(1);
            out.writeUTF("perc.pxl.CompiledAugment");
            caugment_name_loc = cp_count + location++;
        }
        if (pcmap_name_loc == -1) {
            out.write(1);
            out.writeUTF("perc.pxl.PCMap");
            pcmap_name_loc = cp_count + location++;
        }
        if (sref_name_loc == -1) {
            out.write(1);
            out.writeUTF("perc.pxl.StaticRef");
            sref_name_loc = cp_count + location++;
        }
        if (line_name_loc == -1) {
            out.write(1);
            out.writeUTF("perc.pxl.LineNumberTable");
            line_name_loc = cp_count + location++;
        }
        if (cpuse_name_loc == -1) {
            out.write(1);
            out.writeUTF("perc.pxl.CPUses");
            cpuse_name_loc = cp_count + location++;
        }
        if (except_name_loc == -1) {
            out.write(1);
            out.writeUTF("perc.pxl.Exceptions");
            except_name_loc = cp_count + location++;
        }
        if (version_name_loc == -1) {
            out.write(1);
            out.writeUTF("perc.pxl.PXLVersion");
            version_name_loc = cp_count + location++;
        }


        int cp_end = this.cp_end;
        // The range runs from the end of the input pool to just past methods_count, so access
        // flags, this and super, interfaces, fields and the method count are all copied unchanged.
        int tailLength = methods_offset[0] - this.cp_end;
        out.write(bytes, cp_end, tailLength); /* write everything until first method */
        ClassReader data = (ClassReader) ac.data;
        MethodData[] methods = data.getMethods();
        Hashtable debug_classes = loader.linker.debug_classes;
        Hashtable debug_methods = loader.linker.debug_methods;

        // Method m, counted from 1, uses index m - 1 in access, attr_count, attribute_collections,
        // ac.methods and the MethodData array, so all of them must follow class file order; the
        // loop runs methods_count times.
        for (int m = 1; m < methods_offset.length - 1; m++) {
            // Native and abstract methods get no new attributes and keep only what they already
            // had.
            int hasCode = Modifier.isNative(access[m - 1]) || Modifier.isAbstract(access[m - 1]) ? 0 : 1;
            Method method = ac.methods[m - 1];
            // A method counts as debug when jit_jvmdi_all is set, or when the linker lists its
            // class by name or lists it as "class/method".
            boolean debugMethod = jit_jvmdi_all
                    || (debug_classes != null
                    && (debug_classes.containsKey(method.perc_class.name)
                    || debug_methods.containsKey(method.perc_class.name + "/" + method.name)));

            MethodData methodData = methods[m - 1];
            out.write(bytes, methods_offset[m], 6); /* copy access and name/type indices */

            // attrTotal starts at the method's own attribute count and gains one for each PERC
            // attribute written below.
            int attrTotal = attr_count[m - 1];
            int hasCpUse = 0;
            char[] cp_use_list = methodData.cp_use_list;
            AttributeInfo info = attribute_collections[m - 1];

            /* remove these attributes: they may need to be updated or invalidated */
            if (!data.version_match) {
                // When version_match is false, every earlier augment attribute is dropped, not
                // only the ones rewritten below.
                info.removeAllAugments();
            }
            if (hasCode != 0) {
                // Null and empty lists both leave out the CPUses attribute.
                if (cp_use_list != null && cp_use_list.length > 0) {
                    attrTotal++; // for the cpuse attribute
                    info.removeCPUseList();
                    hasCpUse = 1;
                }
                attrTotal++; // for the augment
                info.removeAugment(byteSwapped);
                // The compiled augment and its PCMap and StaticRef companions apply only to
                // methods with a jit_interface; StaticRef also needs a non-null entry for this
                // method in static_field_refs.
                if (method.jit_interface != null) {
                    attrTotal++; // for the compiled augment
                    info.removeCompiledAugment(compilerArchitecture, debugMethod, AugmentorOptions.mmu_support);
                    if (method.pc_to_address_map != null) {
                        info.removePCMapAugment(compilerArchitecture, AugmentorOptions.mmu_support);
                        attrTotal++; // for the pcmap
                    }
                    if (static_field_refs != null && static_field_refs[m - 1] != null) {
                        info.removeSRefAugment(compilerArchitecture, debugMethod, AugmentorOptions.mmu_support);
                        attrTotal++; // for the stored static field reference info in the CompiledAugment
                    }
                }
                if (method.lnt != null) {
                    info.removeLineAugment();
                    attrTotal++;
                }
                if (method.exceptions != null && method.exceptions.length > 0) {
                    info.removeExceptionAugment();
                    attrTotal++;
                }
                // With strip_bytecode set, the Code attribute is removed from info before its
                // remaining attributes are copied out at the end.
                if (Augmentor.strip_bytecode) {
                    info.removeCodeAttribute();
                }
            }
            // The count written must equal the attributes emitted below plus those writeUncleared
            // emits; getCount derives it from attrTotal.
            out.writeShort(info.getCount(attrTotal));
            if (hasCode != 0) {
                if (hasCpUse != 0) {
                    // Attribute length is 2 bytes of count plus 2 per entry, so a 3-entry list
                    // gives 8.
                    int length = cp_use_list.length;
                    out.writeShort(cpuse_name_loc);
                    out.writeInt(2 + 2 * length);
                    out.writeShort(length);
                    for (int k = 0; k < length; k++) {
                        out.writeChar(cp_use_list[k]);
                    }
                }
                if (method.exceptions != null && method.exceptions.length > 0) {
                    out.writeShort(except_name_loc);
                    // Each exception entry is three shorts (start, end and handler pc), so the
                    // length is 2 + 6n; two entries give 14.
                    out.writeInt(2 + 6 * method.exceptions.length);
                    out.writeShort(method.exceptions.length);
                    for (int k = 0; k < method.exceptions.length; k++) {
                        out.writeShort(method.exceptions[k].start_pc);
                        out.writeShort(method.exceptions[k].end_pc);
                        out.writeShort(method.exceptions[k].handler_pc);
                    }
                }
                if (method.lnt != null) {
                    out.writeShort(line_name_loc);
                    // Same layout as CPUses, a count and one char per entry; a 5-entry table gives
                    // 12.
                    out.writeInt(2 + 2 * method.lnt.length);
                    out.writeShort(method.lnt.length);
                    for (int k = 0; k < method.lnt.length; k++) {
                        out.writeChar(method.lnt[k]);
                    }
                }
                if (method.jit_interface != null) {
                    out.writeShort(caugment_name_loc);
                    byte[] jit_interface = (byte[]) method.jit_interface;
                    // The fixed part is four stack and locals shorts (8 bytes), an architecture
                    // byte, three booleans and an int length (16 in all); debug adds the two frame
                    // shorts. A 100-byte jit_interface gives 116, or 120 for a debug method.
                    if (debugMethod) {
                        out.writeInt(20 + jit_interface.length); // includes the p_frame and np_frame shorts
                    } else {
                        out.writeInt(16 + jit_interface.length);
                    }
                    out.writeShort(method.max_p_stack);
                    out.writeShort(method.max_np_stack);
                    out.writeShort(method.max_p_locals);
                    out.writeShort(method.max_np_locals);
                    out.writeByte(compilerArchitecture);
                    out.writeBoolean(debugMethod);

                    out.writeBoolean(AugmentorOptions.mmu_support);
                    out.writeBoolean(AugmentorOptions.optionIsSet("create-stubs"));
                    out.writeInt(jit_interface.length);
                    out.write(jit_interface);
                    if (debugMethod) {
                        // Any method treated as debug must be a NativeOrDebugMethod, since its
                        // frame sizes are read through this cast.
                        out.writeShort(((NativeOrDebugMethod) method).p_frame_words);
                        out.writeShort(((NativeOrDebugMethod) method).np_frame_words);
                    }
                    if (method.pc_to_address_map != null) {
                        int[] pc_to_address_map = (int[]) method.pc_to_address_map;
                        out.writeShort(pcmap_name_loc);
                        // Written as its own attribute after the compiled augment: 6 fixed bytes
                        // (architecture, mmu flag, int count) plus 4 per address, so 10 addresses
                        // give 46.
                        out.writeInt(6 + 4 * pc_to_address_map.length);
                        out.writeByte(compilerArchitecture);
                        out.writeBoolean(AugmentorOptions.mmu_support);
                        out.writeInt(pc_to_address_map.length);
                        for (int k = 0; k < pc_to_address_map.length; k++) {
                            out.writeInt(pc_to_address_map[k]);
                        }
                    }

                    /* static data references */
                    Vector refs = null;
                    if (static_field_refs != null) {
                        refs = static_field_refs[m - 1];
                    }
                    if (refs != null) {

                        out.writeShort(sref_name_loc);
                        int size = refs.size();
                        // 7 fixed bytes (architecture, two booleans, int count) plus 12 per
                        // reference for its three ints; 2 references give 31.
                        out.writeInt(7 + 12 * size);
                        out.writeByte(compilerArchitecture);
                        out.writeBoolean(debugMethod);
                        out.writeBoolean(AugmentorOptions.mmu_support);
                        out.writeInt(size);
                        for (int k = 0; k < size; k++) {
                            StaticFieldRef ref = (StaticFieldRef) refs.elementAt(k);
                            // Bits 0-15 carry offset, 16-23 bit_length and 24-31 bit_offset:
                            // offset 0x12, bit_length 3 and bit_offset 5 give 0x05030012. The
                            // parts are added, so bit_length and bit_offset must each fit in 8
                            // bits to stay apart.
                            int packed = (ref.offset & 0xFFFF) + (ref.bit_length << 16) + (ref.bit_offset << 24);
                            // The constant is found by identity in p_constants; -1 is written when
                            // it is absent.
                            out.writeInt(findCPIndex(ac, ref.cpf));
                            out.writeInt(packed); /* offset and bit length and bit offset are compressed in one int */
                            out.writeInt(ref.pc); /* store 'pc' invoke offset */
                        }
                    }
                }
                // Written for every method with code. The fixed part is 14 bytes (four shorts, two
                // booleans, int length), so 200 bytes of bytecode give 214.
                out.writeShort(augment_name_loc);
                out.writeInt(14 + method.bytecode.length);
                out.writeShort(method.max_p_stack);
                out.writeShort(method.max_np_stack);
                out.writeShort(method.max_p_locals);
                out.writeShort(method.max_np_locals);
                out.writeBoolean(byteSwapped);
                out.writeBoolean(AugmentorOptions.optionIsSet("create-stubs"));
                out.writeInt(method.bytecode.length);
                out.write(method.bytecode);
            }
            info.writeUncleared(out); // covers all other attributes including regular Code
        }
        // Any earlier version attribute is dropped so only the one written here remains; the + 1
        // in the count is for it.
        class_attributes.removeVersion();
        out.writeShort(class_attributes.getCount(class_attributes.names.length) + 1);
        /* write version attribute */
        out.writeShort(version_name_loc);
        out.writeInt(Version.BUILD_VERSION.length());
        // This getBytes form keeps the low 8 bits of each char, so the byte count equals the
        // string length already written as the attribute length.
        byte[] bs = new byte[Version.BUILD_VERSION.length()];
        Version.BUILD_VERSION.getBytes(0, bs.length, bs, 0);
        out.write(bs);
        class_attributes.writeUncleared(out);
    }

    /**
     * Reads past the end of bs surface as an IOException from the DataInputStream reads.
     */
    public static AugmentorStruct create(byte[] bs) throws IOException {
        AugmentorStruct struct = new AugmentorStruct();
        // Must be set before skipToMethods runs, because offsets there are computed as
        // bytes.length minus what the stream has left, which needs bytes to be as long as bs.
        struct.bytes = bs.clone();
        ByteArrayInputStream inStream = new ByteArrayInputStream(bs);
        DataInputStream in = new DataInputStream(inStream);
        int offset = struct.skipToMethods(in);
        int methods_count = in.readUnsignedShort();
        offset += 2;
        struct.methods_offset = new int[methods_count + 2]; // also store end of methods
        struct.access = new int[methods_count];
        struct.attr_count = new int[methods_count];
        // With at least one method, slots [0] and [1] hold the same offset; write uses [0] as the
        // end of the prefix it copies.
        struct.methods_offset[0] = offset; // save beginning of methods
        struct.attribute_collections = new AttributeInfo[methods_count];

        // For each method, the access flags are kept, the name and descriptor indices (4 bytes)
        // are skipped because write copies them from bytes, and then every attribute is stored.
        for (int i = 1; i <= methods_count; i++) {
            struct.methods_offset[i] = offset;
            struct.access[i - 1] = in.readUnsignedShort();
            in.skipBytes(4);
            int[] attrCounts = struct.attr_count;
            int attrCount = in.readUnsignedShort();
            attrCounts[i - 1] = attrCount;
            int attrs = attrCount;
            AttributeInfo info = new AttributeInfo(attrs);
            struct.attribute_collections[i - 1] = info;
            for (int a = 0; a < attrs; a++) {
                int nameIndex = in.readUnsignedShort();
                int length = in.readInt();
                // Attribute names are looked up in the pool, so nameIndex must point at a Utf8
                // entry, which skipConstantPool has already turned into a String.
                info.names[a] = (String) struct.constant_pool[nameIndex].data;
                byte[] payload = new byte[length];
                // The header is rebuilt ahead of the payload so info.data[a] holds the attribute
                // exactly as it stood in the file, 6 + length bytes.
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(outStream);
                out.writeShort(nameIndex);
                out.writeInt(length);
                in.readFully(payload);
                out.write(payload);
                out.flush();
                out.close();
                info.data[a] = outStream.toByteArray();
            }
            // The offset after this method, taken from what the stream has left, becomes the next
            // method's start.
            offset = bs.length - in.available();
        }
        struct.methods_offset[methods_count + 1] = offset; // end of methods
        // this one stores class attributes in the form of AttributeInfo
        int attrs = in.readUnsignedShort();
        // Class attributes are stored the same way, header plus payload, for write to filter and
        // copy.
        struct.class_attributes = new AttributeInfo(attrs);
        for (int a = 0; a < attrs; a++) {
            int nameIndex = in.readUnsignedShort();
            int length = in.readInt();
            struct.class_attributes.names[a] = (String) struct.constant_pool[nameIndex].data;
            byte[] payload = new byte[length];
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(outStream);
            out.writeShort(nameIndex);
            out.writeInt(length);
            in.readFully(payload);
            out.write(payload);
            out.flush();
            out.close();
            struct.class_attributes.data[a] = outStream.toByteArray();
        }
        return struct;
    }

    /**
     * Linear search using == rather than equals; returns the position of the first match in
     * ac.p_constants, or -1.
     */
    private int findCPIndex(AugmentorClass ac, Object target) {
        Object[] constants = ac.p_constants;
        for (int i = 0; i < constants.length; i++) {
            if (target == constants[i]) {
                return i;
            }
        }
        return -1; /* this should never be reached! */
    }

    /**
     * Writes the enlarged pool count, copies the input entries verbatim, then appends entries for
     * constants at or after ac.orig_length. Each such constant owns one slot in cpEntries at index
     * cp_count + (index - orig_length); the Utf8, Class and NameAndType entries it needs go to
     * nameEntries, whose indices nextIndex hands out in the order they are added.
     */
    private void adjustAndWriteConstantPool(AugmentorClass ac, DataOutputStream out) throws IOException {

        /* entries for the constants added after orig_length, written first */
        ArrayList cpEntries = new ArrayList();
        /* the entries these refer to, written after cpEntries */
        ArrayList nameEntries = new ArrayList();

        Object[] constants = ac.p_constants;
        // nextIndex skips one slot per new constant: with cp_count 50, orig_length 30 and 33
        // constants, cpEntries take 50 to 52 and nextIndex starts at 53.
        int nextIndex = cp_count + constants.length - ac.orig_length;
        for (int index = ac.orig_length; index < constants.length; index++) {
            Object constant = constants[index];
            if (constant instanceof PercClass) {
                ConstantPoolData base = new ConstantPoolData();
                base.type = 7;
                // 7 CONSTANT_Class, 1 CONSTANT_Utf8, 9 CONSTANT_Fieldref,
                // 10 CONSTANT_Methodref, 11 CONSTANT_InterfaceMethodref, 12 CONSTANT_NameAndType
                base.data = constant;
                ConstantPoolData entry = new ConstantPoolData();
                entry.type = base.type;
                /* classes reference utf strings where names reside */
                Integer nameIndex = (Integer) constant_table.get("U" + ((PercClass) constant).name);
                if (nameIndex == null) {
                    /* add this entry */
                    ConstantPoolData classUtf8 = new ConstantPoolData();
                    classUtf8.type = 1;
                    classUtf8.data = ((PercClass) base.data).name;
                    nameEntries.add(classUtf8);
                    // For a Class entry, hi_bytes carries the index of its name.
                    entry.hi_bytes = nextIndex++;
                } else {
                    entry.hi_bytes = nameIndex;
                }
                /* save this entry */
                cpEntries.add(entry);
            } else if (constant instanceof Field) {
                ConstantPoolData base = new ConstantPoolData();
                base.type = 9;
                base.data = constant;
                ConstantPoolData entry = new ConstantPoolData();
                entry.type = base.type;

                // A Fieldref needs a NameAndType, with its name index in hi_bytes and its
                // descriptor index in lo_bytes, plus a Class entry; each of these may need new
                // Utf8 entries first.
                ConstantPoolData nameAndType = new ConstantPoolData();
                nameAndType.type = 12;
                String name = ((Field) constant).getName();
                String descriptor = ((Field) constant).getDescriptor();
                Integer nameIndex = (Integer) constant_table.get("U" + name);
                if (nameIndex == null) {
                    /* add this entry */
                    ConstantPoolData nameUtf8 = new ConstantPoolData();
                    nameUtf8.type = 1;
                    nameUtf8.data = name;
                    nameEntries.add(nameUtf8);
                    nameAndType.hi_bytes = nextIndex++;
                } else {
                    nameAndType.hi_bytes = nameIndex;
                }
                Integer descriptorIndex = (Integer) constant_table.get("U" + descriptor);
                if (descriptorIndex == null) {
                    /* add this entry */
                    ConstantPoolData descUtf8 = new ConstantPoolData();
                    descUtf8.type = 1;
                    descUtf8.data = descriptor;
                    nameEntries.add(descUtf8);
                    nameAndType.lo_bytes = nextIndex++;
                } else {
                    nameAndType.lo_bytes = descriptorIndex;
                }
                ConstantPoolData classRef = new ConstantPoolData();
                classRef.type = 7;

                Integer classIndex = (Integer) constant_table.get("U" + ((Field) constant).perc_class.name);
                if (classIndex == null) {
                    /* add this class entry */
                    ConstantPoolData classUtf8 = new ConstantPoolData();
                    classUtf8.type = 1;
                    classUtf8.data = ((Field) constant).perc_class.name;
                    nameEntries.add(classUtf8);
                    classRef.hi_bytes = nextIndex++;
                } else {
                    classRef.hi_bytes = classIndex;
                }
                // Class and NameAndType are queued after the Utf8 entries they need, matching the
                // order in which nextIndex advanced. If all three strings are new and nextIndex
                // was 53: name 53, descriptor 54, class name 55, Class 56, NameAndType 57, so the
                // Fieldref gets 56 and 57.
                nameEntries.add(classRef);
                nameEntries.add(nameAndType);
                entry.hi_bytes = nextIndex++;
                entry.lo_bytes = nextIndex++;
                cpEntries.add(entry);
            } else if (constant instanceof Method) {
                ConstantPoolData base = new ConstantPoolData();
                Method method = (Method) constant;
                // A method whose owning class has the interface flag gets an InterfaceMethodref;
                // any other gets a Methodref.
                if (Modifier.isInterface(method.perc_class.access_flags)) {
                    base.type = 11;
                } else {
                    base.type = 10;
                }
                base.data = constant;
                ConstantPoolData entry = new ConstantPoolData();
                entry.type = base.type;
                ConstantPoolData nameAndType = new ConstantPoolData();
                nameAndType.type = 12;
                // method.name holds the name and descriptor joined together and is split at the
                // first '(': "run(I)V" becomes "run" and "(I)V". A name without '(' makes
                // substring throw.
                String name = method.name;
                int parenIndex = name.indexOf('(');
                String methodName = name.substring(0, parenIndex);
                String descriptor = name.substring(parenIndex);
                Integer nameIndex = (Integer) constant_table.get("U" + methodName);
                if (nameIndex == null) {
                    /* add this entry */
                    ConstantPoolData nameUtf8 = new ConstantPoolData();
                    nameUtf8.type = 1;
                    nameUtf8.data = methodName;
                    nameEntries.add(nameUtf8);
                    nameAndType.hi_bytes = nextIndex++;
                } else {
                    nameAndType.hi_bytes = nameIndex;
                }
                Integer descriptorIndex = (Integer) constant_table.get("U" + descriptor);
                if (descriptorIndex == null) {
                    /* add this entry */
                    ConstantPoolData descUtf8 = new ConstantPoolData();
                    descUtf8.type = 1;
                    descUtf8.data = descriptor;
                    nameEntries.add(descUtf8);
                    nameAndType.lo_bytes = nextIndex++;
                } else {
                    nameAndType.lo_bytes = descriptorIndex;
                }
                ConstantPoolData classRef = new ConstantPoolData();
                classRef.type = 7;

                Integer classIndex = (Integer) constant_table.get("U" + method.perc_class.name);
                if (classIndex == null) {
                    /* add this class entry */
                    ConstantPoolData classUtf8 = new ConstantPoolData();
                    classUtf8.type = 1;
                    classUtf8.data = method.perc_class.name;
                    nameEntries.add(classUtf8);
                    classRef.hi_bytes = nextIndex++;
                } else {
                    classRef.hi_bytes = classIndex;
                }
                // The same ordering rule applies as for fields: Utf8 entries first, then Class,
                // then NameAndType.
                nameEntries.add(classRef);
                nameEntries.add(nameAndType);
                entry.hi_bytes = nextIndex++;
                entry.lo_bytes = nextIndex++;
                cpEntries.add(entry);
            }
        }
        /* now write the new existing data, together with the carefully updated lo_hi parts */
        cp_count = nextIndex;
        // Counts the name locations still at -1; write appends exactly these after the new
        // entries, so the count written next already includes them.
        int missing_count = 0;
        if (augment_name_loc == -1) {
            missing_count++;
        }
        if (caugment_name_loc == -1) {
            missing_count++;
        }
        if (pcmap_name_loc == -1) {
            missing_count++;
        }
        if (sref_name_loc == -1) {
            missing_count++;
        }
        if (line_name_loc == -1) {
            missing_count++;
        }
        if (cpuse_name_loc == -1) {
            missing_count++;
        }
        if (except_name_loc == -1) {
            missing_count++;
        }
        if (version_name_loc == -1) {
            missing_count++;
        }
        out.writeShort(cp_count + missing_count);

        // Bytes 8 and 9 hold the input count, so the input entries run from 10 to cp_end and are
        // copied unchanged, which keeps every existing index valid.
        out.write(bytes, 10, cp_end - 10);

        /* now write all the new data */
        for (int k = 0; k < cpEntries.size(); k++) {
            ConstantPoolData data = (ConstantPoolData) cpEntries.get(k);
            data.write(out);
        }
        for (int k = 0; k < nameEntries.size(); k++) {
            ConstantPoolData data = (ConstantPoolData) nameEntries.get(k);
            data.write(out);
        }
    }

    /**
     * Reads through the header, pool, class flags, interfaces and fields, fills in the pool data
     * as it goes, and returns the byte offset of methods_count.
     */
    private int skipToMethods(DataInputStream in) throws IOException {
        in.skipBytes(8); // magic and major/minor versions

        skipConstantPool(in);

        // These 6 bytes are access_flags, this_class and super_class.
        in.skipBytes(6); // flags and ids
        // The interface table is a u2 count followed by one u2 per interface.
        in.skipBytes(2 * in.readUnsignedShort()); // skip interfaces
        skipFields(in);
        return bytes.length - in.available();
    }

    /**
     * Reads slots 1 to count - 1, since slot 0 is unused, then records each Utf8 string in
     * constant_table along with any perc.pxl name locations, and finally stores cp_end.
     */
    private void skipConstantPool(DataInputStream in) throws IOException {
        int count = in.readUnsignedShort();
        constant_pool = new ConstantPoolData[count];
        cp_count = count;
        for (int index = 1; index < count; index++) {
            constant_pool[index] = new ConstantPoolData(in);
            byte type = constant_pool[index].type;
            switch (type) {
                case 1: // CONSTANT_Utf8
                    // Utf8 data is decoded and replaced by a String, which later lookups by cast
                    // depend on.
                    String str = new String((byte[]) constant_pool[index].data, "UTF8");
                    constant_pool[index].data = str;
                    Integer nameLoc = new Integer(index);
                    constant_table.put("U" + str, nameLoc);
                    // Name locations found here make write reuse these indices instead of
                    // appending the names.
                    if (str.equals("perc.pxl.Augment")) {
                        augment_name_loc = index;
                    } else if (str.equals("perc.pxl.CompiledAugment")) {
                        caugment_name_loc = index;
                    } else if (str.equals("perc.pxl.PCMap")) {
                        pcmap_name_loc = index;
                    } else if (str.equals("perc.pxl.StaticRef")) {
                        sref_name_loc = index;
                    } else if (str.equals("perc.pxl.LineNumberTable")) {
                        line_name_loc = index;
                    } else if (str.equals("perc.pxl.Exceptions")) {
                        except_name_loc = index;
                    } else if (str.equals("perc.pxl.PXLVersion")) {
                        version_name_loc = index;
                    } else if (str.equals("perc.pxl.CPUses")) {
                        cpuse_name_loc = index;
                    }
                    break;
                // These tags need nothing beyond what the ConstantPoolData constructor reads.
                case 3:
                case 4:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                    break;
                // Long (5) and Double (6) use two pool indices, so the following slot is filled
                // and skipped to keep later indices matching the file.
                case 6:
                case 5:
                    // this constant is represented by two entries in the pool
                    constant_pool[index + 1] = ConstantPoolData.EMPTY;
                    index++;
                    break;
                // Any other tag stops parsing with an InternalError carrying the pool count and
                // the tag.
                default:
                    throw new InternalError(count + " " + type);
            }
        }
        // Byte offset just past the last pool entry, where write begins copying the unchanged
        // tail.
        cp_end = bytes.length - in.available();
    }

    /**
     * Each field is 6 bytes of flags, name and descriptor, then an attribute count and the
     * attributes; nothing is stored.
     */
    private void skipFields(DataInputStream in) throws IOException {
        int fields = in.readUnsignedShort();
        for (int k = 0; k < fields; k++) {
            in.skipBytes(6); // skip flags and name/type indices
            int attrs = in.readUnsignedShort();
            for (int a = 0; a < attrs; a++) {
                skipAttribute(in);
            }
        }
    }

    /**
     * Consumes 6 + length bytes: the u2 name, the u4 length and the payload.
     */
    private void skipAttribute(DataInputStream in) throws IOException {
        in.skipBytes(2); // skip name-index
        int length = in.readInt();
        in.skipBytes(length);
    }
}

/*
 * Builds stub class files for classes that other code references but that could not be located.
 * Static registries map internal class names to instances: a name sits in _classes while still
 * needed and moves to _found_classes through setFound, and get plus parseForNeededClasses register
 * every class named in a field or method descriptor. Each instance collects fields, methods and a
 * superclass name, then create builds a fresh constant pool and writes a version 45.3 class file.
 * Its static initializer throws NoClassDefFoundError and its methods return zero, null or nothing.
 * The static _max_locals grows with every parsed descriptor and sizes the locals of every
 * generated method body.
 */
package COM.velvivia.StubTool;

import COM.velvivia.verifier.ConstantPoolData;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

class NeededClass {
    private String _name;
    private String _super_name;
    /**
     * Fields are stored as "name descriptor" strings joined by a space, split again at the first
     * space by writeFields and createConstantPool.
     */
    private HashSet _static_fields;
    /**
     * Methods are stored as the name directly followed by the descriptor, such as "foo(I)V", and
     * split again at the first '('.
     */
    private HashSet _static_methods;
    private HashSet _fields;
    private HashSet _methods;
    /**
     * _constantPool holds entries by class-file index with a placeholder at 0, and _cpLookup maps
     * a kind-prefixed key to that index so each constant is added once; both are rebuilt by every
     * createConstantPool call.
     */
    private Vector _constantPool;
    private Hashtable _cpLookup;
    private HashSet _needed_virtual_methods;
    private HashSet _present_virtual_methods;

    /**
     * Constant pool indices set by createConstantPool and read by the code writers: the superclass
     * no-arg constructor Methodref, the NoClassDefFoundError(String) constructor Methodref, that
     * error's Class entry, and the message String entry.
     */
    private int _jlt_cons_idx;
    private int _init_error_cons_idx;
    private int _error_idx;
    private int _init_error_string_idx;
    private boolean _is_iface;

    /**
     * Shared by all instances and keyed by internal class name: _classes holds names still needed,
     * _found_classes holds located classes and array types.
     */
    private static Hashtable _classes = new Hashtable(500);
    private static Hashtable _found_classes = new Hashtable(500);
    /**
     * Number of names added to _classes since the last startNewRound call.
     */
    private static int _new_unfounds;
    /**
     * Largest slot count seen by parseForNeededClasses across all descriptors of all classes.
     */
    private static int _max_locals;

    private NeededClass(String name) {
        _name = name;
        _fields = new HashSet();
        _methods = new HashSet();
        _static_fields = new HashSet();
        _static_methods = new HashSet();
        _needed_virtual_methods = new HashSet();
        _present_virtual_methods = new HashSet();
    }

    /**
     * A repeated name and descriptor is a no-op in the set, but the descriptor is still scanned so
     * the classes it names are registered and _max_locals can grow.
     */
    public void addField(String name, String descriptor, boolean isStatic) {
        if (isStatic) {
            _static_fields.add(name + " " + descriptor);
        } else {
            _fields.add(name + " " + descriptor);
        }
        parseForNeededClasses(descriptor);
    }

    public void addMethod(String name, String descriptor, boolean isStatic) {
        if (isStatic) {
            _static_methods.add(name + descriptor);
        } else {
            _methods.add(name + descriptor);
        }
        // Arguments and return type are scanned separately, so _max_locals comes from the argument
        // list alone; for "(JI)V" the part "JI" counts 3 slots and the part "V" counts 1.
        int x = descriptor.lastIndexOf(')');
        parseForNeededClasses(descriptor.substring(1, x));
        parseForNeededClasses(descriptor.substring(x + 1));
    }

    /**
     * Walks up through superclasses recorded in _found_classes and returns the first ancestor
     * still registered as needed in _classes. It returns null once a class has no superclass name,
     * or when a superclass is in neither table, since the lookup then yields null and ends the
     * loop.
     */
    public NeededClass findStubInAncestry() {
        NeededClass cls = this;
        while (cls != null) {
            if (cls._super_name == null) {
                return null;
            }
            if (_classes.containsKey(cls._super_name)) {
                return (NeededClass) _classes.get(cls._super_name);
            }
            cls = (NeededClass) _found_classes.get(cls._super_name);
        }
        return null;
    }

    /**
     * Takes an already joined name and descriptor and does not scan it, so no classes are
     * registered and _max_locals is unchanged.
     */
    public void addMethod(String name_and_desc) {
        _methods.add(name_and_desc);
    }

    public void addNeededVirtualMethod(String name, String descriptor) {
        _needed_virtual_methods.add(name + descriptor);
    }

    public void addVirtualMethod(String name, String descriptor) {
        _present_virtual_methods.add(name + descriptor);
    }

    /**
     * Removes the present methods from the needed set itself, so the set keeps only the difference
     * and later calls start from that reduced set.
     */
    public Iterator neededNotPresentVirtualMethods() {
        _needed_virtual_methods.removeAll(_present_virtual_methods);
        return _needed_virtual_methods.iterator();
    }

    public void setSuperName(String super_name) {
        _super_name = super_name;
    }

    public void setIsInterface() {
        _is_iface = true;
    }

    public String getName() {
        return _name;
    }

    /**
     * Moves this instance from the needed table to the found table under the same name, so
     * getNeededClasses no longer returns it and findStubInAncestry walks through it instead of
     * returning it.
     */
    public void setFound() {
        _classes.remove(_name);
        _found_classes.put(_name, this);
    }

    /**
     * The constant pool must be complete before it is written, because writeFields and
     * writeMethods only look entries up; a getCP call that added an entry after the pool is out
     * would return an index absent from the file, so createConstantPool adds every name and
     * descriptor those writers use.
     */
    public void create(OutputStream os) throws IOException {
        DataOutputStream f = new DataOutputStream(os);
        f.writeInt(0xcafebabe);
        f.writeShort(3);    //minor
        f.writeShort(45);   //major
        createConstantPool();

        // The count field is one more than the real entries, which equals the vector size thanks
        // to the placeholder at index 0; writing therefore starts at 1.
        f.writeShort(_constantPool.size());
        for (int x = 1; x < _constantPool.size(); x++) {
            ConstantPoolData cpe = (ConstantPoolData) _constantPool.elementAt(x);
            f.writeByte(cpe.type);
            switch (cpe.type) {
                case 1: // UTF8
                    // writeUTF writes a two-byte length and then modified UTF-8, which matches the
                    // class-file Utf8 layout.
                    f.writeUTF((String) cpe.data);
                    break;
                case 8: // String
                case 7: // Class
                    f.writeShort(cpe.hi_bytes);
                    break;
                case 12: // NameAndType
                case 10: // Methodref
                    f.writeShort(cpe.hi_bytes);
                    f.writeShort(cpe.lo_bytes);
                    break;
                default:
                    throw new InternalError("should not get here");
            }
        }

        // public, plus interface | abstract for interfaces
        f.writeShort(0x0001 |
                (_is_iface ? 0x0200 | 0x0400 : 0));
        // These fixed indices follow from createConstantPool's order: this class's name Utf8 is 1
        // and its Class entry 2, the superclass name 3 and its Class entry 4.
        f.writeShort(2);    //this index = 2
        f.writeShort(4);   //super index = 4

        f.writeShort(0);   //interfaces count = 0

        // Generate fields table
        writeFields(f);

        // Generate Methods
        writeMethods(f);

        f.writeShort(0); //attributes count
    }

    /**
     * Returns how many names were added to _classes since the previous call and resets the counter
     * to zero.
     */
    static int startNewRound() {
        int x = _new_unfounds;
        _new_unfounds = 0;
        return x;
    }

    static Enumeration getFoundClasses() {
        return _found_classes.elements();
    }

    static void printContents() {
        // For an empty table this prints "empty" and the loop below prints nothing.
        if (_classes.size() == 0) {
            System.out.println("empty");
        }
        Enumeration e = _classes.elements();
        while (e.hasMoreElements()) {
            NeededClass cls = (NeededClass) e.nextElement();
            System.out.println(cls._name);

            System.out.println("fields:");
            for (Iterator x = cls._fields.iterator(); x.hasNext();) {
                System.out.println("  " + x.next());
            }

            System.out.println("static fields:");
            for (Iterator x = cls._static_fields.iterator(); x.hasNext();) {
                System.out.println("  " + x.next());
            }

            System.out.println("methods:");
            for (Iterator x = cls._methods.iterator(); x.hasNext();) {
                System.out.println("  " + x.next());
            }

            System.out.println("static methods:");
            for (Iterator x = cls._static_methods.iterator(); x.hasNext();) {
                System.out.println("  " + x.next());
            }

            System.out.println();
        }
    }

    /**
     * Enumerates a shallow copy so that get and setFound can add to or remove from _classes while
     * the caller walks the result.
     */
    static Enumeration getNeededClasses() {
        Hashtable clone = (Hashtable) _classes.clone();
        return clone.elements();
    }

    /**
     * Array names such as "[Ljava/lang/String;" are scanned so their element class is registered,
     * and the array itself goes straight into the found table without counting as unfound. Any
     * other new name is added to _classes and counted for startNewRound; existing entries are
     * returned as they are, with the found table checked first.
     */
    static NeededClass get(String name) {
        boolean array = false;
        if (name.charAt(0) == '[') {
            parseForNeededClasses(name);
            array = true;
        }
        Object ret = _found_classes.get(name);
        if (ret == null) {
            ret = _classes.get(name);
        }
        if (ret == null) {
            // not found either place
            NeededClass cls = new NeededClass(name);
            if (array) {
                _found_classes.put(name, cls);
            } else {
                _classes.put(name, cls);
                _new_unfounds++;
            }
            return cls;
        } else {
            return (NeededClass) ret;
        }
    }

    static void parseForNeededClasses(String type) {
        int length = type.length();
        int slots = 0;

        // slots counts one per type, and one more for long and double, which take two slots.
        for (int i = 0; i < length; slots++) {
            switch (type.charAt(i)) {
                case 'Z':
                case 'C':
                case 'B':
                case 'S':
                case 'I':
                case 'F':
                case 'J':
                case 'D':
                case 'V':
                    if (type.charAt(i) == 'J' || type.charAt(i) == 'D') {
                        slots++;
                    }
                    i++;
                    break;
                case 'L':
                    // The class name lies between 'L' and the next ';' and is registered through
                    // get, which calls back here for array names.
                    int j = type.indexOf(';', i);
                    String str = type.substring(i + 1, j);
                    i = j + 1;
                    get(str);
                    break;
                case '[':
                    // Only the brackets are skipped here; the element type is handled on the next
                    // pass.
                    while (type.charAt(i) == '[') {
                        i++;
                    }
                    break;
            }
        }
        if (slots > _max_locals) {
            _max_locals = slots;
        }
    }

    /**
     * Writes a Code attribute whose body loads this, calls the superclass no-arg constructor and
     * returns. Length 17 is max_stack 2 + max_locals 2 + code_length 4 + 5 code bytes + 2 + 2 for
     * the empty exception and attribute tables.
     */
    private void writeConstructorCode(DataOutputStream f) throws IOException {
        int jlt_idx = getCP("Code");
        f.writeShort(jlt_idx);
        f.writeInt(17); // length = 17
        f.writeShort(2); // stack size
        f.writeShort(_max_locals + 1); // locals size + 1
        f.writeInt(5); // code length = 5
        f.writeByte(42);  // aload_0
        f.writeByte(183); // invokespecial
        f.writeShort(_jlt_cons_idx);
        f.writeByte(177); // return
        f.writeShort(0); // exception table length
        f.writeShort(0); // attributes count
    }

    /**
     * Writes a Code attribute whose two-byte body returns the zero value for the return type: 0
     * for boolean and integral types, 0.0 for float and double, 0L for long, null for references,
     * and a plain return for void. Length 14 is 2 + 2 + 4 + 2 code bytes + 2 + 2.
     */
    private void writeCode(DataOutputStream f, String methodDesc)
            throws IOException {
        int jlt_idx = getCP("Code");
        f.writeShort(jlt_idx);
        f.writeInt(14); // length = 14
        f.writeShort(2); // stack size
        f.writeShort(_max_locals + 1); // locals size + 1
        f.writeInt(2); // code length = 2
        // The character after ')' picks the opcodes; for "(I)[J" it is '[' so aconst_null and
        // areturn are written.
        int i = methodDesc.indexOf(')');
        char type = methodDesc.charAt(i + 1);
        switch (type) {
            case 'Z':
            case 'C':
            case 'B':
            case 'S':
            case 'I':
                f.writeByte(3);   // iconst_0
                f.writeByte(172); // ireturn
                break;
            case 'F':
                f.writeByte(11);  // fconst_0
                f.writeByte(174); // freturn
                break;
            case 'J':
                f.writeByte(9);   // lconst_0
                f.writeByte(173); // lreturn
                break;
            case 'D':
                f.writeByte(14);  // dconst_0
                f.writeByte(175); // dreturn
                break;
            case '[':
            case 'L':
                f.writeByte(1);   // aconst_null
                f.writeByte(176); // areturn
                break;
            case 'V':
                f.writeByte(0);   // nop
                f.writeByte(177); // return
                break;
        }
        f.writeShort(0); // no entries in exception table
        f.writeShort(0); // attributes count
    }

    /**
     * Writes a public static <clinit> that builds a NoClassDefFoundError carrying the stub message
     * and throws it, so initializing the stub class fails. Code length 10 is new 3 + dup 1 + ldc 2
     * + invokespecial 3 + athrow 1, and length 22 adds 12 bytes of headers and empty tables.
     */
    private void writeClinit(DataOutputStream f) throws IOException {

        f.writeShort(0x0008 | 0x0001); // static | public
        f.writeShort(getCP("<clinit>"));
        f.writeShort(getCP("()V"));
        f.writeShort(1);
        int idx = getCP("Code");
        f.writeShort(idx);
        f.writeInt(22);    // length = 22
        f.writeShort(4);   // max stack size
        f.writeShort(_max_locals + 1);   // max locals
        f.writeInt(10);    // code length = 10

        f.writeByte(187); // new
        f.writeShort(_error_idx);
        f.writeByte(89);  // dup
        f.writeByte(18);  // ldc
        // ldc takes a one-byte index; createConstantPool adds the message String before any member
        // names, which keeps its index small.
        f.writeByte(_init_error_string_idx);
        f.writeByte(183); // invokespecial
        f.writeShort(_init_error_cons_idx);
        f.writeByte(191); // athrow
        f.writeShort(0);  //exception table length
        f.writeShort(0);  // attributes count
    }

    /**
     * The count includes the static initializer, written first, then static methods, then instance
     * methods.
     */
    private void writeMethods(DataOutputStream f) throws IOException {
        int size = 1 + _methods.size() + _static_methods.size();
        f.writeShort(size);
        writeClinit(f);
        for (Iterator it = _static_methods.iterator(); it.hasNext();) {
            String name_descriptor = (String) it.next();
            int x = name_descriptor.indexOf('(');
            String meth_name = name_descriptor.substring(0, x);
            String descriptor = name_descriptor.substring(x);
            short s_name = getCP(meth_name);
            short s_desc = getCP(descriptor);

            f.writeShort(0x0008 | 0x0001); // static | public
            f.writeShort(s_name);
            f.writeShort(s_desc);
            f.writeShort(1);

            writeCode(f, descriptor);
        }

        for (Iterator it = _methods.iterator(); it.hasNext();) {
            String name_descriptor = (String) it.next();
            int x = name_descriptor.indexOf('(');
            String meth_name = name_descriptor.substring(0, x);
            String descriptor = name_descriptor.substring(x);
            short s_name = getCP(meth_name);
            short s_desc = getCP(descriptor);

            // Interface methods are written public abstract with no Code attribute.
            if (_is_iface) {
                f.writeShort(0x0001 | 0x0400); // public | abstract
                f.writeShort(s_name);
                f.writeShort(s_desc);
                f.writeShort(0); // no attributes (abstract)
            } else {
                f.writeShort(0x0001); // public
                f.writeShort(s_name);
                f.writeShort(s_desc);
                f.writeShort(1);

                // constructors call the superclass constructor
                if (meth_name.charAt(0) == '<') {
                    // Every recorded name beginning with '<' ends up here, so each constructor,
                    // whatever its descriptor, just chains to the superclass no-arg constructor.
                    writeConstructorCode(f);
                } else {
                    writeCode(f, descriptor);
                }
            }
        }
    }

    /**
     * Static fields come before instance fields; all are public, the first group also static, and
     * none carries attributes, so no constant values are set.
     */
    private void writeFields(DataOutputStream f) throws IOException {
        int size = _fields.size() + _static_fields.size();
        f.writeShort(size);

        for (Iterator it = _static_fields.iterator(); it.hasNext();) {
            String str = (String) it.next();
            int x = str.indexOf(' ');
            String name = str.substring(0, x);
            String desc = str.substring(x + 1);
            short s_name = getCP(name);
            short s_desc = getCP(desc);

            f.writeShort(0x0008 | 0x0001); // static | public
            f.writeShort(s_name);
            f.writeShort(s_desc);
            f.writeShort(0); // no attributes
        }

        for (Iterator it = _fields.iterator(); it.hasNext();) {
            String str = (String) it.next();
            int x = str.indexOf(' ');
            String name = str.substring(0, x);
            String desc = str.substring(x + 1);
            short s_name = getCP(name);
            short s_desc = getCP(desc);

            f.writeShort(0x0001); // public
            f.writeShort(s_name);
            f.writeShort(s_desc);
            f.writeShort(0); // no attributes
        }
    }

    /** construct constant pool hashed for fast insertion and indexed for fast
     access
     */

    private void createConstantPool() {
        _cpLookup = new Hashtable();
        _constantPool = new Vector();
        addCP(new ConstantPoolData());  // cp_index = 0 - used to indicate null ref

        //cp_index = 1

        getCP(this);

        short me_idx, super_idx;
        // Interface stubs extend java/lang/Object, all others extend java/lang/Throwable.
        if (_is_iface) {
            // Looking classes up through get also registers java/lang/Object or
            // java/lang/Throwable, and NoClassDefFoundError, in the shared tables when they are
            // not yet known there.
            super_idx = getCP(get("java/lang/Object"));
        } else {
            super_idx = getCP(get("java/lang/Throwable"));
        }

        // Order matters: with fresh tables the entries land at this-name 1, this-Class 2,
        // super-name 3, super-Class 4, then NoClassDefFoundError name 5 and Class 6, matching the
        // fixed indices create writes.
        _error_idx = me_idx = getCP(get("java/lang/NoClassDefFoundError"));
        getCP("Code"); // Code attribute name
        // Both constructor Methodrefs share the "<init>" Utf8 entry through the lookup table, and
        // the message String is added next, still ahead of member names, for the one-byte ldc
        // operand.
        _jlt_cons_idx = getCPMethod(super_idx, getCP("<init>", "()V"));
        _init_error_cons_idx = getCPMethod(me_idx, getCP("<init>", "(Ljava/lang/String;)V"));
        _init_error_string_idx = getCPString("Stub class for " + _name + " is not usable");
        getCP("<clinit>");

        // Every member name and descriptor is added now, because the pool is written before fields
        // and methods look them up.
        for (Iterator it = _static_fields.iterator(); it.hasNext();) {
            String str = (String) it.next();
            int x = str.indexOf(' ');
            String name = str.substring(0, x);
            String desc = str.substring(x + 1);
            getCP(name);
            getCP(desc);
        }

        for (Iterator it = _fields.iterator(); it.hasNext();) {
            String str = (String) it.next();
            int x = str.indexOf(' ');
            String name = str.substring(0, x);
            String desc = str.substring(x + 1);
            getCP(name);
            getCP(desc);
        }


        for (Iterator it = _static_methods.iterator(); it.hasNext();) {
            String method = (String) it.next();
            int x = method.indexOf('(');
            String name = method.substring(0, x);
            String method_type = method.substring(x);
            getCP(name);
            getCP(method_type);
        }

        for (Iterator it = _methods.iterator(); it.hasNext();) {
            String method = (String) it.next();
            int x = method.indexOf('(');
            String name = method.substring(0, x);
            String method_type = method.substring(x);
            getCP(name);
            getCP(method_type);
        }
    }

    private void addCP(ConstantPoolData d) {
        _constantPool.addElement(d);
    }

    /**
     * Keys carry a kind prefix ("u", "str", "class", "nametype", "meth") so the same text used as
     * different constant kinds gets separate entries in one table; a new entry's index is the
     * vector size just before it is appended.
     */
    private short getCP(String s) {
        String nameKey = "u" + s;
        Integer val = (Integer) _cpLookup.get(nameKey);
        if (val != null) return (short) val.intValue();

        // isn't in, we need to add it.
        ConstantPoolData d = new ConstantPoolData();
        d.type = 1; // UTF8
        d.data = s;
        int idx = _constantPool.size();
        addCP(d);
        _cpLookup.put(nameKey, new Integer(idx));
        return (short) idx;
    }

    /**
     * A String entry points at a Utf8 entry holding the text, which getCP creates or reuses.
     */
    private short getCPString(String s) {
        String nameKey = "str" + s;
        Integer val = (Integer) _cpLookup.get(nameKey);
        if (val != null) return (short) val.intValue();

        // isn't in, we need to add it
        ConstantPoolData d = new ConstantPoolData();
        d.type = 8; // String
        d.hi_bytes = getCP(s);
        int idx = _constantPool.size();
        addCP(d);
        _cpLookup.put(nameKey, new Integer(idx));
        return (short) idx;
    }

    private short getCP(NeededClass c) {
        // A null class yields 0, the placeholder index.
        if (c == null) {
            return 0;
        }
        String className = c.getName();
        String classKey = "class" + className;
        Integer val = (Integer) _cpLookup.get(classKey);
        if (val != null) return (short) val.intValue();

        // isn't in, we need to add it.
        ConstantPoolData d = new ConstantPoolData();
        d.type = 7; // Class
        // A Class entry points at the Utf8 entry holding the internal class name.
        d.hi_bytes = getCP(className);
        int idx = _constantPool.size();
        addCP(d);
        _cpLookup.put(classKey, new Integer(idx));
        return (short) idx;
    }

    private short getCP(String name, String desc) {
        String nameKey = "nametype" + name + desc;
        Integer val = (Integer) _cpLookup.get(nameKey);
        if (val != null) return (short) val.intValue();

        // isn't in, we need to add it
        ConstantPoolData d = new ConstantPoolData();
        // The NameAndType entry keeps the name's Utf8 index in hi_bytes and the descriptor's Utf8
        // index in lo_bytes, the order create writes them in.
        d.type = 12; // NameAndType
        d.hi_bytes = getCP(name);
        d.lo_bytes = getCP(desc);
        int idx = _constantPool.size();
        addCP(d);
        _cpLookup.put(nameKey, new Integer(idx));
        return (short) idx;
    }

    private short getCPMethod(int class_idx, int nameType_idx) {
        // Methodrefs are keyed by the two indices, so the same class and NameAndType pair reuses
        // one entry; hi_bytes holds the class index and lo_bytes the NameAndType index.
        String nameKey = "meth" + class_idx + " " + nameType_idx;
        Integer val = (Integer) _cpLookup.get(nameKey);
        if (val != null) return (short) val.intValue();

        // isn't in, we need to add it
        ConstantPoolData d = new ConstantPoolData();
        d.type = 10; // Methodref
        d.hi_bytes = class_idx;
        d.lo_bytes = nameType_idx;
        int idx = _constantPool.size();
        addCP(d);
        _cpLookup.put(nameKey, new Integer(idx));
        return (short) idx;
    }
}

package COM.velvivia.PercClassLoader;

import java.lang.reflect.Modifier;
import java.util.Vector;

/**
 * A PercClass object represents a class known to the PERC loader.
 * This class may correspond to a class loaded from a class file, or
 * may represent an otherwise synthesized Java class, such as an array
 * class.
 */

public class PercClass
  implements AllocateStatic
{
    // Possible values for state
    public static final byte UNLOADED = 0;
    public static final byte CREATED = 1;
    public static final byte DEFINED = 2;
    public static final byte VERIFY = 3;
    public static final byte PREPARED = 4;
    public static final byte PRERESOLVED = 5;
    public static final byte RESOLVED = 6;
    public static final byte INITIALIZING = 7;
    public static final byte ERROR_STATE = 8;
    public static final byte INITIALIZED = 9;

    /** Printable names of the states, indexed by state value */
    public static final String[] stateNames =
    { "UNLOADED", "CREATED", "DEFINED", "VERIFIED",
      "PREPARED", "PRERESOLVED", "RESOLVED", "INITIALIZING",
      "ERROR_STATE", "INITIALIZED" };

    public static final short ACC_ARRAY = 0x0410;

    public static final short ACC_CLONEABLE = 0x0040;
    public static final short ACC_ALLOCSTATIC = 0x0080;
    public static final short ACC_PRIMITIVE = (short)0x8000;

    /**
     * This access flag is set for enum types
     */
    public static final short ACC_ENUM = 0x4000;

    public static final short ACC_SYNTHETIC = 0x1000;
    public static final short ACC_ANNOTATION = 0x2000;
    
    /** The fully qualified, slash-separated, name of the class */
    public String name;

    /** if this is an array, what is the component type? null
	otherwise */
    public PercClass component_type;
    /** the super class of this one */
    public PercClass super_class;

    /** The java.lang.Class object for this */ 
    public Class jl_class;

    /** The interface classes implemented by this class */
    public PercClass[] interface_classes;
    /** the fields */
    public Field[] fields;
    /** the methods */
    public Method[] methods;
    /** the vtable for this class */
    public Method[] vtable;

    /** Element size encoding, set for arrays */
    public int table_size;

    /** For the runtime static data area */
    public int[] static_data;
    public Object instance_sig;
    /** The Java access flags */
    public short access_flags;
    /** Current state per above */
    public byte state;
    public boolean jlc_in_rom;

    public Object data;

    /** If this one were an array, a pointer to that array */
    public PercClass array_type;

    /** In what index of interface table does this entry appear? */
    public int interface_index = -1;

    /** Which loader created us? */
    public PercLoader class_loader;

    /** new npconstant array */
    public int[] np_constants;
    /** new pconstant array */
    public Object[] p_constants;

    public String field_names = "";

    public char init_index;
    /** Index in methods of the class initializer */
    public char clinit_index;
    
    /**
     * The source file the class originally came from.
     */
    public String src_file;

   /**
	 * 
	 * The list of declared classes as read from the <tt>InnerClasses</tt>
	 * attribute.
	 */
	public Object declared_classes;

    public Object[] serialization_opt;

    public Thread owner;

    /**
     * Creates a new PercClass. Its state is CREATED.
     *
     * @param name The name of the class as an internal FQN.
     * @param class_loader The class loader responsible for the
     *  class.
     * @param super_class the superclass of the new class
     * @see PercLoader
     */

    public PercClass(String name, PercLoader class_loader, PercClass super_class, PercToolkit toolkit)
    {
        this.name = name;
        this.class_loader = class_loader;
        this.super_class = super_class;
        state = CREATED;
        jl_class = toolkit.createJLClass(this);
    }

    /**
     * Sets only the name; no java.lang.Class is created.
     */
    protected PercClass(String name)
    {
        this.name = name;
    }
    /**
     * Returns the PercClass of a given java.lang.Class.
     */
    public static native PercClass getPercClass(Class c);

    /**
     * Find the named method with the given signature in this class
     * or a superclass of this class, and check that its static-ness
     * matches.
     *
     * @param method_name the name of a method (either a normal
     * name, to invoke a method; "&lt;init&gt;", to invoke a constructor, or
     * "&lt;clinit&gt;" to invoke a class initializer)
     *
     */

    public Method findMethod(String method_name, String signature,
                             boolean static_conflict)
    {
        Method m;
        try
        {
            m = findMethod(method_name + signature);
        }
        catch (NoSuchMethodError e)
        { throw new NoSuchMethodError(method_name); }

        // The two-argument lookup supplies the not-found error; it is rethrown with only the bare
        // method name. Because static_conflict is compared directly with isStatic, a method is
        // returned only when its static-ness equals static_conflict.
        if (Modifier.isStatic(m.access_flags) != static_conflict)
            throw new NoSuchMethodError(method_name);

        return m;
    }


    /**
     * Find the named method in this class or a superclass of this
     * class. Constructors and class initializers are only looked up
     * in this class.
     *
     * @param method_name the full name of a method including its
     * descriptor (either a normal name, to invoke a method;
     * "&lt;init&gt;", to invoke a constructor, or "&lt;clinit&gt;" to
     * invoke a class initializer)
     *
     */

    public Method findMethod(String method_name)
    {
        PercClass current = this;
        int name_len = method_name.length();
        // A name containing "<init>" or "<clinit>" is searched in this class only, because
        // constructors and class initializers are not inherited. Every other name walks the
        // super_class chain up to null.
        if (method_name.indexOf("<init>") >= 0 ||
            method_name.indexOf("<clinit>") >= 0)
        {
            int count = methods.length;
            for (int i = 0; i < count; i++)
            {
                String m_name = methods[i].name;
                int m_len = m_name.length();
                // The length check is a cheap filter before the full equals; names must match
                // exactly, including the descriptor.
                if (m_len == name_len && method_name.equals(m_name))
                    return methods[i];
            }
        }
        else while (current != null)
        {
            int count = current.methods.length;
            for (int i = 0; i < count; i++)
            {
                String m_name = current.methods[i].name;
                int m_len = m_name.length();
                if (m_len == name_len && method_name.equals(m_name))
                    return current.methods[i];
            }
            current = current.super_class;
        }
        // The error names the receiver class, not the class where the search stopped. For example,
        // "a/b/C" with "m()V" gives "a.b.C.m()V".
        throw new NoSuchMethodError(name.replace('/', '.') + "." + method_name);
    }

    /**
     * Is this class uninitialized, in the sense that its
     * class initializer has not been run? Walks all interface and
     * superclasses that it could have run.
     */
    public boolean uninitialized()
    {
        if (state == INITIALIZED)
            return false;

        // A class counts as uninitialized if clinit_index points at a "<clinit>()V" entry and its
        // state is not INITIALIZED. This requires clinit_index to be a valid index whenever
        // methods is non-empty. With methods empty, only the supertypes are consulted.
        if (methods.length != 0 &&
            "<clinit>()V".equals(methods[clinit_index].name))
        {
            return true;
        }

        if (super_class != null && super_class.uninitialized())
            return true;

        // interface_classes must be non-null here; an empty array means no interfaces are checked.
        int count = interface_classes.length;
        for (int i = 0; i < count; i++)
            if (interface_classes[i].uninitialized())
                return true;

        return false;
    }

    /**
     * Turns this PercClass into string.
     */
    @Override
    public String toString()
    {
        if (Modifier.isInterface(access_flags))
            return "interface " + name.replace('/', '.');
        else
            return "class " + name.replace('/', '.');
    }
 
    /**
     * Returns the named field in this class, or null if it does
     * not exist in this class, its interfaces or any superclass
     */
   
    public Field getField(String fname)
    {
        for (int i = 0; i < fields.length; i++)
            if (fname.equals(fields[i].getName()))
                return fields[i];

        // Interfaces are searched before the superclass, so a field inherited from an interface
        // wins over one with the same name in a superclass.
        for (int i = 0; i < interface_classes.length; i++)
        {
            Field f;
            if ((f = interface_classes[i].getField(fname)) != null)
                return f;
        }

        if (super_class == null)
            return null;

        return super_class.getField(fname);
    }

    /**
     * Returns the named field with the given signature
     * in this class, or throws an error if it does
     * not exist in this class, its interfaces or any superclass
     */
    public Field getField(String fname, String fieldSignature, boolean
                          isStatic)
    {
        for (int i = 0; i < fields.length; i++)
        {
            if (fname.equals(fields[i].getName()) &&
                fieldSignature.equals(fields[i].getDescriptor()) &&
                isStatic == fields[i].isStatic())
            {
                return fields[i];
            }
        }

        // A NoSuchFieldError from one interface is swallowed so the search can go on to the next
        // interface and then to the superclass. The error is thrown only once the whole chain,
        // ending at a null super_class, has been searched.
        for (int i = 0; i < interface_classes.length; i++)
        {
            try {
                Field f;
                if ((f = interface_classes[i].getField(fname, fieldSignature, isStatic)) == null)
                    continue;
                return f;
            }
            catch (NoSuchFieldError e)
            { }
        }

        if (super_class == null)
            throw new NoSuchFieldError(fname);

        return super_class.getField(fname, fieldSignature, isStatic);
    }

    /**
     * Returns the named method in this class, or null if it does
     * not exist in this class. It does not look in superclasses.
     */
    public Method getMethod(String mname)
    {
        if (methods == null)
            throw new InternalError("no methods in class " + name);

        for (int i = 0; i < methods.length; i++)
            if (mname.equals(methods[i].name))
                return methods[i];

        return null;
    }

    /**
     * Returns the named vtable method in this class, or null if it does
     * not exist in the vtable.
     */
    public Method getMethod2(String mname)
    {
        if (methods == null)
            throw new InternalError("no methods in class " + name);

        // Only vtable slots are searched, and null slots are skipped. The null check guards
        // methods, yet vtable is the array that is read.
        for (int i = 0; i < vtable.length; i++)
            if (vtable[i] != null && mname.equals(vtable[i].name))
                return vtable[i];

        return null;
    }

    /**
     * Return the named method by looking in this class and
     * then superinterfaces
     */
    public Method getInterfaceMethod(String method_name)
    {
        if (methods == null)
            throw new InternalError("no methods in class " + name);

        for (int i = 0; i < methods.length; i++)
            if (method_name.equals(methods[i].name))
                return methods[i];

        // The search is depth-first through superinterfaces in declaration order. The first match
        // wins; null means none was found.
        for (int i = 0; i < interface_classes.length; i++)
        {
            Method m;
            if ((m = interface_classes[i].getInterfaceMethod(method_name)) != null)
                return m;
        }

        return null;
    }

    /**
     * Returns the Perc Loader for the class.
     *
     * @return The PercLoader
     */
    public PercLoader getPercLoader()
    {
        return class_loader;
    }

    /**
     * Returns an instance of java.lang.Class for the class.
     *
     * @return The java.lang.Class for the class.
     */
    public Class getJLClass()
    {
        return jl_class;
    }

    /**
     * Returns the name of this class.
     *
     * @return The fully qualified name
     */
    public String getName()
    {
        return name;
    }

    /**
     * Checks if the class is a primitive type.
     *
     * @return True if the class is primitive, else false
     */
    public boolean isPrimitive()
    {
        if ((access_flags & ACC_PRIMITIVE) != 0)
            return true;
        else
            return false;
    }

    /**
     * Check if this is an array class.
     *
     * @return True if the class represents an array, else false
     */
    public boolean isArray()
    {
        // Flag bits outside the ACC_ARRAY bits and the bits allowed by 0x7bef are cleared first.
        // The class is an array only if exactly the ACC_ARRAY bits remain.
        if ((access_flags & ~0x7bef) == ACC_ARRAY)
            return true;
        else
            return false;
    }

    /**
     * Determine if this class has been marked as an Annotation
     *
     * @return true if access_flags has the <tt>ACC_ANNOTATION</tt> flag set
     */
    public boolean isAnnotation()
    {
        if((access_flags & ACC_ANNOTATION) != 0)
            return true;
        else
            return false;
    }

    /**
     * Returns the thread that is loading this class.
     *
     * @return current owner of this class
     */
    public Thread getOwner()
    {
        return owner;
    }

    /**
     * Sets the owner (the thread that is loading this class)
     *
     */
    public void setOwner(Thread owner)
    {
        this.owner = owner;
    }

    /**
     * Takes a PercClass argument.
     *
     * @return Always true
     */
    public boolean isAssignableFrom(PercClass wellKnownClass)
    {
        return true;
    }

    public static boolean samePackage(Class cls1, Class cls2)
    {
        ClassLoader l1 = cls1.getClassLoader();
        ClassLoader l2 = cls2.getClassLoader();
        ClassLoader systemLoader = ClassLoader.getSystemClassLoader();
    
        // cannot be in the same package if cls1 and cls2 come from
        // different user-defined class loaders	
        if (l1 != l2 && !(l1 == null && l2 == systemLoader) && !(l2 == null && l1 == systemLoader)) return false;
    
        return inSamePackage(cls1.getName(), cls2.getName(), '.');
    }
    /**
     * Checks if this PercClass is in the same package as the given PercClass.
     *
     * @return True if this PercClass is in the same package as the
     *  given PercClass
     */
    public boolean samePackage(PercClass pclass)
    {
        PercClass current = this;
    
        // The loader check is skipped when this class has no jl_class, for example one built with
        // the name-only constructor. pclass.jl_class is then assumed to be non-null.
        if (current.jl_class != null) {
             ClassLoader l1 = current.jl_class.getClassLoader();
             ClassLoader l2 = pclass.jl_class.getClassLoader();
             ClassLoader systemLoader = ClassLoader.getSystemClassLoader();
            
             // cannot be in the same package if the classes come from
             // different user-defined class loaders
             if (l1 != l2 && !(l1 == null && l2 == systemLoader) && !(l2 == null && l1 == systemLoader)) {
                return false;
            }
        }
    
        return inSamePackage(current.name, pclass.name, '/');
    }
     
    public static boolean inSamePackage(String name1, String name2, char separator)
    {
    	int i = name1.lastIndexOf(separator);
    	int j = name2.lastIndexOf(separator);
    	// Differing positions of the last separator mean different package lengths, so the
    	// packages cannot be equal. Classes with no separator both give -1 and compare an empty
    	// prefix, which places them together in the default package.
    	if(i != j) return false;
    	// The prefix is compared up to and including the separator. For example, "a/b/C" and
    	// "a/b/D" both give i=3, and the four characters "a/b/" are compared.
    	return name1.regionMatches(0, name2, 0, i+1);
    }
    
    /**
     * Count of existing methods needing compilation
     */
    protected final int needsMoreCompilation()
    {
        int n = 0;
        for (int i = 0; i < methods.length; i++)
            if ((methods[i].access_flags & 0x800000) != 0)
                n++;
        return n;
    }

    /**
     * Count of existing methods needing preparation
     */
    protected final int needsMorePreparation()
    {
        int n = 0;
        for (int i = 0; i < methods.length; i++)
            if ((methods[i].access_flags & 0x1000000) != 0)
                n++;
        return n;
    }

    /**
     * Releases the interface table index of this class and then
     * runs the native finalizer. Classes that implement no
     * interfaces skip only the first step.
     */
    @Override
    protected void finalize()
    {
        PercLinker linker = class_loader.getLinker();
        PercToolkit toolkit = linker.toolkit;

        // An interface frees its own interface_index. A class frees its entry together with the
        // full set of interfaces it implements.
        if (Modifier.isInterface(access_flags))
            toolkit.getInterfaceTable().freeInterfaceIndex(interface_index);
        else
        {
            Vector v = linker.getAllInterfaces(this);
            // A class with no interfaces frees no index but still calls nativeFinalizer.
            if (v.size() != 0)
                toolkit.getInterfaceTable().freeInterfaceIndex(interface_index, v);
        }

        nativeFinalizer();
    }

    public PercAnnotation[] getPercAnnotations()
    {
        return null;
    }

    private native void nativeFinalizer();
    
}

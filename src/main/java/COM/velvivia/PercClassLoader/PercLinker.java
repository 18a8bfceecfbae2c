package COM.velvivia.PercClassLoader;

import java.util.Vector;

public abstract class PercLinker
{
    public int inline_size;
    public static Class verifier_class;
    public static Class compiler_class;

    public static final int INLINE_THRESHOLD = 60;

    protected PercToolkit toolkit;
    protected boolean byte_aligned;
    protected static boolean static_byte_aligned;
    public boolean little_endian;
    protected static boolean static_little_endian;
    protected static boolean lazy;
    protected boolean i_am_lazy;
    protected static boolean _class_loading;
    protected static boolean _using_jdwp;
    protected static boolean internal_lazy_jit;
    protected boolean lazy_jit;
    public static boolean verbose_jit;

    public static int internal_inline_size;

    /**
     * Constructs a new linker.
     *
     * @param toolkit The PercToolkit
     */
    public PercLinker(PercToolkit toolkit)
    {
        this.toolkit = toolkit;
        // The static lazy and internal_lazy_jit settings are copied when the linker is
        // constructed. Changing them later does not affect linkers that already exist.
        i_am_lazy = lazy;
        lazy_jit = internal_lazy_jit;
    }

    /**
     * Returns the eager status of the linker.
     *
     * @return True if the linker is eager, else false
     */
    public boolean isEager()
    {
        return !i_am_lazy;
    }

    /**
     * Returns the assertion state.
     *
     * @return True if assertions are disabled, else false
     */
    public boolean assertionsOff()
    {
        return false;
    }

    /**
     * Returns the assertion value of a field.
     *
     * @return Current assertion value of the given field
     */
    public boolean getAssertionValue(Field f)
    {
        return false;
    }

    /**
     * Returns the current InterfaceTable.
     *
     * @return The current InterfaceTable, if it exists, otherwise null
     */
    InterfaceTable getInterfaceTable()
    {
        return null;
    }

    /**
     * Tells the linker in which mode JDWP was turned on.
     *
     * @param isStatic Are we in JDWP static debug mode?
     */
    public void setJvmdiStatus(boolean isStatic)
    {
    }

    public boolean isStatic()
    {
        return false;
    }

    public PercToolkit getToolkit()
    {
        return toolkit;
    }

    public void disableCompilation()
    {

    }

    public boolean reverseByteOrder()
    {
        // The byte order is reversed only when the target is both little-endian and byte-aligned.
        if (little_endian && byte_aligned)
            return true;
        else
            return false;
    }

    void setInlinerEnabled(boolean inlinerEnabled)
    {
        throw new IllegalArgumentException("Inliner not installed");
    }

    boolean getInlinerEnabled()
    {
        return false;
    }

    public boolean linkerMethodBasis()
    {
        return false;
    }

    public boolean skelsAreUsable()
    {
        return false;
    }

    /**
     * Defines the class structure, and
     * creates links to constant pool entries.
     *
     * @return The PercClass.
     */
    public abstract PercClass defineClass(PercLoader loader, String name,
                                          byte[] bytes, int offset, int length)
        throws ClassNotFoundException;

    /**
     * Initializes the external links
     */
    public abstract void resolveClass(PercClass pclass)
        throws ClassNotFoundException;

    /**
     * Create an array class from an array type name, for example
     * "[Ljava.lang.String;". The component type is resolved as well.
     *
     * @param loader the class loader of the component type
     * @param componentName the name of the array type
     * @return An array class with the given component type
     */

    public PercClass createArray(PercLoader loader, String componentName)
        throws ClassNotFoundException
    {
        return createArray(loader, componentName, true);
    }

    // moreResolution controls whether a non-primitive component type
    // gets resolved
    public PercClass createArray(PercLoader loader, String componentName,
                                 boolean moreResolution)
        throws ClassNotFoundException
    {
        String typeName = componentName.replace('.', '/');
        // componentName is the full array descriptor starting with '[', despite its name. The
        // component type is read from character 1 onward.
        PercClass pcomp = loadComponentType(loader, typeName);
        PercClass result;
        //
        // The array class is cached inside the component class,
        // pcomp.array_type
        //
        if (pcomp.array_type != null)
            result = pcomp.array_type;
        else
        {
            // array classes inherit from java.lang.Object
            PercClass super_class = toolkit.getJLObject();
            result = toolkit.createPercClass(typeName, pcomp.class_loader, super_class, null, null, null);

            result.vtable = toolkit.createClonedVTable(super_class.vtable, result);
            // Array classes have no initializer to run, so they start in the INITIALIZED state.
            result.state = PercClass.INITIALIZED;

            // remember this array pointer in the componentclass
            pcomp.array_type = result;

            result.component_type = pcomp;

            // The table size is derived from the first component character. For example, "[I"
            // gives 2<<29 and "[[I" gives 6<<29.
            result.table_size = computeTableSize(typeName.charAt(1));            
            
            // Set the array-bits; the array is public if its
            // component type is
            result.access_flags = (short)(PercClass.ACC_ARRAY | (pcomp.access_flags & 0x0001));

            // set other required fields:
            toolkit.fillInArrayClass(result);

            toolkit.signalDebugClassLoaderEvent(result, (byte) 4);
        }

        if (moreResolution && !pcomp.isPrimitive())
            resolveClass(pcomp);

        return result;
    }

    abstract Vector getAllInterfaces(PercClass perc_class);

    private PercClass loadComponentType(PercLoader loader, String componentName)
        throws ClassNotFoundException
    {
        PercClass pcomp;
        switch (componentName.charAt(1))
        {
            case '[':
                // For a nested array, the inner array class is created with moreResolution false,
                // so its component is not resolved from here.
                pcomp = createArray(loader, componentName.substring(1), false);
                break;

            case 'L':
                if (componentName.charAt(componentName.length() - 1) != ';')
                    throw new NoClassDefFoundError("Illegal array specifier: "
                                                   + componentName);

                // The 'L' and trailing ';' are stripped. For example, "[Ljava/lang/String;" loads
                // "java/lang/String".
                pcomp = loader.loadPercClass(null, componentName.substring(2,
                                                                           componentName.length() - 1), false);
                // An 'L' name that loads as an array class is rejected.
                if (pcomp.isArray())
                   throw new ClassNotFoundException(componentName);
                break;

            case 'B':
            case 'C':
            case 'D':
            case 'F':
            case 'I':
            case 'J':
            case 'S':
            case 'Z':
                // A primitive array descriptor must be exactly two characters, such as "[I".
                if (componentName.length() != 2)
                    throw new NoClassDefFoundError("Illegal array specifier: "
                                                   + componentName);

                pcomp = toolkit.getPrimitiveClass(loader, componentName.charAt(1));
                break;

            default:
                throw new NoClassDefFoundError("Illegal array specifier: "
                                               + componentName);
        }
        return pcomp;
    }
   

    private int computeTableSize(char componentKind)
    {
        int table_size;

        switch (componentKind)
        {
            case 'B':
            case 'Z':
                table_size = 0;
                break;

            case 'C':
            case 'S':
                table_size = 1;
                break;

            case 'D':
            case 'J':
                table_size = 3;
                break;

            case 'F':
            case 'I':
                table_size = 2;
                break;

            case 'L':
            case '[':
                table_size = 2;
                // The 4 is added on top of the 2 used for int, which sets a marker bit for
                // reference arrays. References therefore give 6.
                table_size += 4;
                break;

            default:
                throw new InternalError();
        }
        // The value is kept in the top three bits of the int. For example, 3<<29 is 0x60000000,
        // and 6<<29 sets the sign bit.
        return table_size << 29;
    }
    
    /**
     * Hook for toolkit-specific compilation of a method.
     */
    protected void JITCompileMethod(Method m)
    {
    }

    /**
     * Hook for linker-specific method preparation.
     */
    public void prepareOneMethod(Method m, boolean deleteBytecode) throws ClassNotFoundException
    {
    }
}

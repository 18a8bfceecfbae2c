/*
 * Abstract base that supplies one Perc implementation's hooks to the loader and linker: factories
 * for classes, methods, vtables, pointer pools, static data and instance signatures. Most other
 * methods are defaults that do nothing or return a fixed answer, which subclasses may override.
 * The PercClass constructor calls the native createJLClass, and PercLinker.createArray uses
 * getJLObject, createClonedVTable, createPercClass, fillInArrayClass and getPrimitiveClass in that
 * order to build an array class. The java.lang.Object class sits in one static field shared by
 * every toolkit instance. Static helpers classify a method descriptor's return type and decode
 * modified UTF-8 bytes.
 */
package COM.velvivia.PercClassLoader;

import COM.velvivia.util.IntHashtable;
import COM.velvivia.util.IntVector;

/**
 * A PercToolkit provides internal access to a particular implementation
 * of Perc. It exposes the various state and control data structures of
 * PercClasses that are not otherwise known by the loader system.
 *
 */


public abstract class PercToolkit
{
    /**
     * Shared empty array, so a class can have zero methods without a new allocation each time.
     */
    public static final Method[] NO_METHODS = new Method[0];
   
    public native Method[] createPercVTable(int max, PercClass pclass);

    /**
     * The new table has the parent's length and starts as an entry-for-entry copy of the parent's
     * vtable, so every inherited slot keeps its index; createArray passes Object's vtable here.
     */
    public Method[] createClonedVTable(Method[] parent_vtable, PercClass pclass)
    {
        Method[] new_vtable = createPercVTable(parent_vtable.length, pclass);
        System.arraycopy(parent_vtable, 0, new_vtable, 0, new_vtable.length);
        return new_vtable;
    }

    public PercClass createPercClass (String name, PercLoader class_loader, PercClass super_class,
                                      String srcfile, PercAnnotation[] runtime_annots,
                                      String generic_sig) 
    {
        // A plain PercClass is built only when all three extras are null, as in createArray, which
        // passes null, null, null; any one non-null value yields an ExtendedClass instead.
        return (srcfile == null && runtime_annots == null && generic_sig == null)
            ? new PercClass(name, class_loader, super_class, this)
            : new ExtendedClass(name, class_loader, super_class, this, runtime_annots, srcfile, generic_sig);
    }
    
    public void saveCPInfo(PercClass pclass)
    {
    }

    public void clearStaticData(PercClass pclass)
    {
    }

    public IntHashtable getCPHash()
    {
        // Each call returns a new table, so callers never share hash state through this default.
        return new IntHashtable(0, 0.5F, -1);
    }

    public boolean needThreadSafety()
    {
        return false;
    }

    public void saveUseList(Object constants, IntHashtable posHash, char[] np_constant_types)
    {
    }

    public Object[] createPointerPool(int size)
    {
        // The default pointer pool is an ordinary Object array whose slots all start as null.
        return new Object[size];
    }

    public boolean canDoCPoolLinking(boolean isStatic)
    {
        return false;
    }

    public abstract Field createPercField(String  name, PercAnnotation[] runtime_annots);

		/**
		 * Picks one of four Method kinds. Without annotations, argument annotations or default
		 * value, it builds a plain Method, unless the method is native or has a descriptor, in
		 * which case it builds NativeOrDebugMethod(str_descr). Any annotation data selects the
		 * Annotated counterpart of the same choice. For example, a native method with no
		 * annotations yields a NativeOrDebugMethod.
		 */
		public Method createPercMethod(String  name, String str_descr,
				boolean pMethodNative, PercAnnotation[] runtime_annots,
				PercAnnotation[][] runtime_arg_annots, PercAnnotation.ElementValue default_value) {
			
			Method lMeth = 
				(runtime_annots == null && runtime_arg_annots == null && default_value == null)
				? ((!pMethodNative && str_descr == null)
						? new Method()
						: new NativeOrDebugMethod (str_descr))
				: ((!pMethodNative && str_descr == null)
						? new AnnotatedMethod(runtime_annots, runtime_arg_annots, default_value)
						: new AnnotatedNativeOrDebugMethod(str_descr, runtime_annots, runtime_arg_annots, default_value));			
			
			// The name is set only after construction because none of the four constructors takes
			// it.
			lMeth.name = name;			
			return lMeth;
		}
    
    public void adjustUseList(Object impl, IntVector use_list)
    {
    }

    public void extendUseList(Method m, Object objects_no, int extra)
    {
    }

    public void concatUseList(Object objects_no, Object inst_array)
    {
    }

    public abstract int[] createStaticData(Object impl);

    public int[] createStaticData(Object impl, int n_ptr_fields,
                                  int[] use_list, int alloc_type,
                                  int[] fields_filled, boolean[] method_flags)
    {
        // The default ignores every layout argument and defers to the abstract one-argument form.
        return createStaticData(impl);
    }

    public void fillInArrayClass(PercClass result)
    {
        // A non-null empty methods array makes PercClass.getMethod return null for array classes
        // rather than throwing InternalError.
        result.methods = NO_METHODS;
    }

    public abstract Object createInstanceSig(Signature sig);

    public Object createInstanceSig(int size, int pc,
                                    int alloc_status, int n_fields,
                                    int relocs, int[] array_sizes)
    {
        Signature sig;
        // pc and alloc_status are merged with bitwise OR into one Signature argument, so any bit
        // set in both becomes indistinguishable.
        sig = new Signature(size, pc | alloc_status, n_fields,
                            relocs, array_sizes);
        return createInstanceSig(sig);
    }

    public abstract void bindNativeMethods(PercClass percclass);

    public abstract InterfaceTable getInterfaceTable();

    public abstract Object nativeMethodStubAddr(int stubno);

    public abstract void patchStaticRefs(Object[] use_list,
                                         Method m,
                                         Object object_no,
                                         Object extra,
                                         boolean enabled)
        throws ClassNotFoundException;

    public abstract void installJITCode(byte[] codeBytes, Method m);
  
    /**
     * Static, so every toolkit instance sees the same java.lang.Object class.
     */
    private static PercClass java_lang_Object; 
    public PercClass getJLObject()
    {
        // Fails with InternalError while the field is still null, rather than handing createArray
        // a null superclass.
        if(java_lang_Object == null) throw new InternalError("java.lang.Object not initialized.");
        return java_lang_Object;
    }
    public abstract void setJLObject(PercClass jlObject);

    public PercClass getPrimitiveClass(PercLoader loader,
                                       char componentKind)
    {
        // Any kind not listed below, for example 'L', leaves result null and the method returns
        // null. 'V' maps to void's PercClass, although createArray never passes it.
        PercClass result = null;
        switch (componentKind)
        {
            case 'Z':
                // The native getPercClass maps each primitive java.lang.Class to its PercClass.
                result = PercClass.getPercClass(boolean.class);
                break;
            case 'B':
                result = PercClass.getPercClass(byte.class);
                break;
            case 'C':
                result = PercClass.getPercClass(char.class);
                break;
            case 'S':
                result = PercClass.getPercClass(short.class);
                break;
            case 'I':
                result = PercClass.getPercClass(int.class);
                break;
            case 'F':
                result = PercClass.getPercClass(float.class);
                break;
            case 'J':
                result = PercClass.getPercClass(long.class);
                break;
            case 'D':
                result = PercClass.getPercClass(double.class);
                break;
            case 'V':
                result = PercClass.getPercClass(void.class);
                break;
        }
        return result;
    }

    public boolean methodBasis()
    {
        return false;
    }

    public static final int INCL_LINE_NUMS_DEFAULT = 0;
    public static final int INCL_LINE_NUMS_ALWAYS = 1;
    public static final int INCL_LINE_NUMS_NEVER = 2;

    /**
     * Holds one of the three constants above and starts at the default mode, 0.
     */
    public int include_line_numbers = INCL_LINE_NUMS_DEFAULT;
    private boolean include_local_variables;
    private boolean include_source_file;
    
    public int includeLineNumbers()
    {
        return include_line_numbers;
    }

    public void includeLineNumbers(int include_line_numbers)
    {
        // Only values 0, 1 and 2 are stored. Any other value throws IllegalArgumentException and
        // leaves the current mode unchanged.
        switch (include_line_numbers)
        {
            case INCL_LINE_NUMS_DEFAULT:
            case INCL_LINE_NUMS_ALWAYS:
            case INCL_LINE_NUMS_NEVER:
                this.include_line_numbers = include_line_numbers;
                break;

            default:
                throw new IllegalArgumentException();
        }
    }

    public boolean includeLocalVariables()
    {
        return include_local_variables;
    }

    public boolean includeSourceFile()
    {
        return include_source_file;
    }

    public void includeLocalVariables(boolean include_local_variables)
    {
        this.include_local_variables = include_local_variables;
    }   

    public native Class createJLClass(PercClass perc);

    public abstract boolean hasJITCompiler();
    
    /**
     * Creates a class load event for a new class.
     *
     * @param pclass The new PercClass object
     * @param flags  The event kind
     */
    public abstract void signalDebugClassLoaderEvent(PercClass pclass, byte flags);

    /**
     * Registers an interface method that has no implementation.
     *
     * @param unimplementedMethod The method that is not implemented
     */
    public abstract void registerUnimplementedInterfaceMethod(Method unimplementedMethod); 

    public abstract boolean isFinalizable(PercClass pc);

    /**
     * called to generate ClassLoadHook event.
     *
     * @return transformedRom Raw class data (after possible transformation)
     */
    public abstract byte[] signalJVMPIClassLoadHookEvent(byte[] logicalRom, int offset, int length);

    public void becomeUnstoppable()
    {
        // Does nothing by default; becomeStoppable below is its counterpart.
        ;
    }

    public void becomeStoppable()
    {
        ;
    }

    public boolean forcePreparation()
    {
        return false;
    }

    public boolean exitOnBadVersion()
    {
        // By default a bad class-file version means exit.
        return true;
    }

    public void clearStackDepthInfo(LoaderInfo loader, int role)
    {
    }

    public IntHashtable getConstantPoolHash(LoaderInfo loader, boolean useList)
    {
        // The default ignores useList and always returns the loader's own constant-pool table.
        return loader.getConstantPoolHash();
    }

    public byte[] newStaticByteArray(int size)
    {
        return new byte[size];
    }

    public void fleshOut(PercClass pclass, PercClass defining_class, ClassLoader classLoader)
    {
    }
    
    public boolean readInvisibleAnnotations() {
        return true;
    }
    
    // Maps the return type of a method descriptor to a type code
    public static int getMethodReturnTypeInt(String fsig) {
        // The character after the last ')' is the first letter of the return type.
        // "(I)Ljava/lang/String;" gives 'L' and so 0, "(II)J" gives 2, and "()V" or "(J)I" fall to
        // the default 1. With no ')', lastIndexOf gives -1, so the first character is tested.
        switch(fsig.charAt(fsig.lastIndexOf(')') + 1)) {
                case 'L':
                case '[': return 0; 
                case 'J': return 2;
                case 'F': return 3;
                case 'D': return 4;
                default: return 1;
        }
    }

    // Decodes modified UTF-8; malformed or truncated sequences
    // become U+FFFD
    public static String makeStringFromModifiedUTF8(byte[] mbyte, int offset, int len) {
        // A char never needs fewer than one byte, so len chars is enough room for every input.
        char[] data = new char[len];
        int chars = 0;
        // The multi-byte branches advance i themselves, so each pass consumes one whole sequence.
        for (int i = 0; i < len; i++) {
            // Stays U+FFFD unless a branch below decodes a valid sequence, for example a lead byte
            // from 0x80 to 0xBF or from 0xF0 up.
            char ch = '\ufffd';
            try {
                int c = mbyte[offset + i] & 0xff;
                if (c <= 0x7f) {
                    ch = (char) c;
                } else if ((c & 0xe0) == 0xc0) {
                    // i has already moved past this byte, so a bad continuation byte is consumed
                    // together with its lead byte.
                    int c2 = mbyte[offset + ++i] & 0xff;
                    if ((c2 & 0xc0) == 0x80) {
                        ch = (char) ((c & 0x1f) << 6 | c2 & 0x3f);
                    }
                } else if ((c & 0xf0) == 0xe0) {
                    int c2 = mbyte[offset + ++i] & 0xff;
                    if ((c2 & 0xc0) == 0x80) {
                        int c3 = mbyte[offset + ++i] & 0xff;
                        if ((c3 & 0xc0) == 0x80) {
                            ch = (char) ((c & 0xf) << 12 | (c2 & 0x3f) << 6 | c3 & 0x3f);
                        }
                    }
                }
            } catch (ArrayIndexOutOfBoundsException _ex) {
            }
            // Exactly one char is written per sequence, whether decoded or replaced.
            data[chars++] = ch;
        }
        // Only the chars filled are used, since multi-byte input leaves the tail of data unused.
        String s = new String(data, 0, chars);
        return s;
    }

    public static String makeStringFromModifiedUTF8(byte[] mbyte) {
        // Decodes the whole array from index 0.
        return makeStringFromModifiedUTF8(mbyte, 0, mbyte.length);
    }


}

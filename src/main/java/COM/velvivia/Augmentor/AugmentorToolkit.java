/*
 * Supplies the Augmentor's side of the PercToolkit interface: it creates class, field and vtable
 * objects while class files are loaded for acceleration, and returns null or does nothing for most
 * runtime-only hooks. It keeps two pieces of state. java.lang.Object is registered once through
 * setJLObject and must be registered before getPrimitiveClass builds a primitive class from its
 * vtable. Primitive classes are built on first request and cached by type name. The remaining
 * methods maintain the cp_use_list char array on MethodData objects by merging, appending to or
 * extending it.
 */
package COM.velvivia.Augmentor;

import COM.velvivia.PercClassLoader.AnnotatedDebugField;
import COM.velvivia.PercClassLoader.AnnotatedField;
import COM.velvivia.PercClassLoader.DebugField;
import COM.velvivia.PercClassLoader.Field;
import COM.velvivia.PercClassLoader.InterfaceTable;
import COM.velvivia.PercClassLoader.LoaderInfo;
import COM.velvivia.PercClassLoader.Method;
import COM.velvivia.PercClassLoader.PercAnnotation;
import COM.velvivia.PercClassLoader.PercClass;
import COM.velvivia.PercClassLoader.PercLoader;
import COM.velvivia.PercClassLoader.PercToolkit;
import COM.velvivia.PercClassLoader.Signature;
import COM.velvivia.util.Assertion;
import COM.velvivia.util.IntHashtable;
import COM.velvivia.util.IntVector;
import COM.velvivia.verifier.MethodData;

import java.util.Arrays;
import java.util.HashMap;

/**
 * AugmentorToolkit represents "the rest" (nonportable parts) of the Augmentor when it acts as the PercVM interface
 */

public class AugmentorToolkit extends PercToolkit {

    /**
     * Maps a primitive type name to its PercClass, so each primitive is created once per toolkit
     * and shared by every loader that asks afterwards.
     */
    private HashMap prim_hash;
    private PercClass java_lang_Object;
    /**
     * Guards setJLObject so that java.lang.Object can be registered only once.
     */
    private boolean JLO_has_been_set;

    public AugmentorToolkit() {
        prim_hash = new HashMap();
        return;
    }

    /**
     * Classes with no annotation array get a plain AugmentorClass. Any non-null array, even an
     * empty one, gives the annotated subclass.
     */
    public PercClass createPercClass(String name, PercLoader loader, PercClass super_class, String fileName, PercAnnotation annotations[], String codeSource) {
        if (annotations == null)
            return new AugmentorClass(name, loader, super_class, this);
        else
            return new AnnotatedAugmentorClass(name, loader, super_class, this, annotations);
    }
    
    public Method [] createPercVTable(int method_count, PercClass this_class) {
            return new Method[method_count];
    }

    public Method [] createClonedVTable(Method [] methods, PercClass this_class) {
            // Array clone is shallow: the new vtable holds the same Method objects, so later edits
            // to an entry's Method affect both tables, while replacing an entry does not.
            return methods.clone();
    }

    /**
     * Four outcomes come from two null tests: a null name gives a non-debug field, and a null
     * annotation array gives a non-annotated field.
     */
    public Field createPercField(String name, PercAnnotation annotations[]) {
        if (name == null)
                if (annotations == null)
                        return new Field();
                else
                        return new AnnotatedField(annotations);
        else
                if (annotations == null)
                        return new DebugField(name);
                else
                        return new AnnotatedDebugField(name, annotations);
    }

    /**
     * Static data, instance signatures, native stubs and java.lang.Class mirrors are not produced
     * here, and each of these returns null.
     */
    public int [] createStaticData(Object data) {
        return null;
    }

    // Always continue after errors
    public boolean continueOnError() {
        return true;
    }
    public Object createInstanceSig(Signature sig) {
        return null;
    }
    
    public void bindNativeMethods(PercClass this_class) {
    };
    
    public InterfaceTable getInterfaceTable() {
        return new InterfaceTable();
    }
    
    public Object nativeMethodStubAddr(int arg_list_size) {
        return null;
    }

    public boolean exitOnBadVersion() {
		// A bad version is fatal unless "-info" is set
		return (!Augmentor.info_set);
	}
        
    public void patchStaticRefs(Object [] static_refs, Method this_method,
        Object object, Object value, boolean create) {
            // Skip It
    };	

    /**
     * Fills in the Method's jit interface-related fields with the given
     * jit code.
     */
    public void installJITCode(byte [] jit_interface, Method method) {
        // A null array leaves the method unchanged. Otherwise the code starts at offset 0 and
        // code_size equals the array length.
        if (jit_interface != null) {
            method.jit_interface = jit_interface;
            method.bc_offset = 0;
            method.code_size = jit_interface.length;
        }
    }

    /**
     * Stores the current constant-pool length on the class. The cast means only AugmentorClass
     * instances are accepted, and anything else throws ClassCastException.
     */
    public void saveCPInfo(PercClass this_class) {
        ((AugmentorClass) this_class).orig_length = this_class.p_constants.length;
    }

    public PercClass getJLObject() {

        // Fails with an Assertion until setJLObject has been called.
        if (java_lang_Object == null) {
                throw new Assertion("java.lang.Object not initialized.");
        }
        return java_lang_Object;
    };

    public IntHashtable getCPHash() {
        return new IntHashtable();
    }
    
    // Merges the sorted constant pool hash values with the jit pool
    public void saveUseList(Object classOrMethod, IntHashtable cp_hash, char jit_pool[]) {
        // A null jit_pool is treated as empty, so the result is then just the sorted positive
        // cp_hash values.
        if (jit_pool == null)
            jit_pool = new char[0];

        // The merge below assumes both inputs are ascending. vals is sorted here, and jit_pool
        // must already be in order.
        int [] vals = cp_hash.getValues();
        Arrays.sort(vals);

        int j = 0;
        int i = 0;
        int index = 0;
        int extant_pool_length = vals.length;
        int add_pool_length = jit_pool.length;

        IntVector new_use_list = new IntVector();

        // A two-way merge in which equal values are added once and entries of vals of 0 or less
        // are skipped. For example, vals {0,3,5} with jit_pool {3,4}: 0 is dropped, 3 matches and
        // is added once, 4 comes from jit_pool, and the tail adds 5, giving {3,4,5}.
        for (i = 0; i < extant_pool_length && j < add_pool_length;) {
            if (vals[i] < jit_pool[j]) {
                if (vals[i] > 0)
                    new_use_list.addElement(vals[i]);
                i += 1;
            } else if (vals[i] == jit_pool[j]) {
                new_use_list.addElement(vals[i]);
                i += 1;
                j += 1;
            } else {
                new_use_list.addElement(jit_pool[j]);
                j += 1;
            }
        }

        // At most one input still has entries left, and it is copied as is. Only vals entries keep
        // the positivity filter at this stage.
        if (i < extant_pool_length) {
            for (; i < extant_pool_length; i += 1) {
                if (vals[i] > 0)
                    new_use_list.addElement(vals[i]);
            }
        } else if (j < add_pool_length) {
            for (; j < add_pool_length; j += 1) {
                new_use_list.addElement(jit_pool[j]);
            }
        }

        // Finally we coalesce the list down to only nonzero entries.
        int new_length = new_use_list.size();
        // Zero entries from jit_pool are dropped in this pass. final_list keeps new_length slots,
        // so each dropped zero leaves a 0 at the end.
        index = 0;
        char []final_list = new char[new_length];
        for (i = 0; i < final_list.length; i++) {
            if (new_use_list.elementAt(i) > 0) {
                final_list[index] = (char) new_use_list.elementAt(i);
                index++;
            }
        }

        ((MethodData) classOrMethod).cp_use_list = final_list;
    }

    /**
     * Appends every element of the vector, cast to char so only the low 16 bits are kept, after
     * the existing use list. A null list counts as empty.
     */
    public void adjustUseList(Object obj, IntVector vector_which_might_change) {
        char[] full_use_list = ((MethodData) obj).cp_use_list;

        if (full_use_list == null) full_use_list = new char[0];
        int use_length = full_use_list.length;
        char new_useList[] = new char[use_length + vector_which_might_change.size()];
        System.arraycopy(full_use_list, 0, new_useList, 0, use_length);

        for (int i= 0; i < vector_which_might_change.size(); i++)
            new_useList[use_length + i] = (char) vector_which_might_change.elementAt(i);

        ((MethodData) obj).cp_use_list = new_useList;
    }

    /**
     * Appends extra_vtable_entries consecutive pool indices that start at the class's current
     * constant-pool length.
     */
    public void extendUseList(Method method, Object obj, int extra_vtable_entries) {
        char[] full_use_list = ((MethodData) obj).cp_use_list;
        if (full_use_list == null) full_use_list = new char[0];

        int use_length = full_use_list.length;
        char new_useList[] = new char[use_length + extra_vtable_entries];
        System.arraycopy(full_use_list, 0, new_useList, 0, use_length);

        // We need to extend the new_useList with new constants entries
        // which have whatever the current class' cpool size is.
        int fill_size = new_useList.length;
        int current_pool_size = method.perc_class.p_constants.length;
        // Fills from the end down. With use_length 2, three extra entries and a pool of length 10,
        // indices 4, 3 and 2 receive 12, 11 and 10, so the tail reads 10, 11, 12.
        for (int k = fill_size - 1; k >= use_length; k--) {
            extra_vtable_entries--;
            new_useList[k] = (char) (current_pool_size + extra_vtable_entries);
        }

        ((MethodData) obj).cp_use_list = new_useList;
    }
 
	 // Appends the second use list to the first one
     public void concatUseList(Object obj_to_append, Object obj_to_be_appended) {
		  // The first list must be non-null. Only a null second list is tolerated, and in that
		  // case the first is left unchanged.
		  char [] first = ((MethodData) obj_to_append).cp_use_list;
		  char [] second = ((MethodData) obj_to_be_appended).cp_use_list;
		  
		  if (second == null)
				return;  // Nothing to add;

		  int len1 = first.length;
		  int len2 = second.length;
		  char [] combined = new char[len1 + len2];
		  System.arraycopy(first, 0, combined, 0, len1);
		  System.arraycopy(second, 0, combined, len1, len2);
		  
		  ((MethodData) obj_to_append).cp_use_list = combined;
	 }

    public void setJLObject(PercClass this_class) {
        // A second registration throws UnknownError naming the class, so the first class
        // registered stays in place.
        if (JLO_has_been_set)
                throw new UnknownError(this_class.getName());
        JLO_has_been_set = true;
        java_lang_Object = this_class;
    };
    
    public Class createJLClass(PercClass this_class)  {
        return null;
    };

    public PercClass getPrimitiveClass(PercLoader loader, char signature_char) {
        PercClass result = null;
        String type_name = null;

        // An unrecognised character leaves type_name null. HashMap accepts a null key, so such a
        // class is cached under null.
        switch (signature_char) {
        case 'B': type_name = "byte"; break;
        case 'C': type_name = "char"; break;
        case 'D': type_name = "double"; break;
        case 'F': type_name = "float"; break;
        case 'I': type_name = "int"; break;
        case 'J': type_name = "long"; break;
        case 'S': type_name = "short"; break;
        case 'V': type_name = "void"; break;
        case 'Z': type_name = "boolean"; break;
        default:
                break;
        } 

        // The first request for a type name builds the class and later requests return the same
        // object, whatever loader they pass.
        result = (PercClass) prim_hash.get(type_name);

        if (result == null) {
                result =  createPrimitive(loader, type_name);
                prim_hash.put(type_name, result);
        }

        return result;
    }

    private PercClass createPrimitive(PercLoader loader, String name) {
        PercClass primitive;
        PercClass java_lang_Object;

        // Throws if java.lang.Object has not been registered, because the primitive's superclass
        // and vtable come from it.
        java_lang_Object = getJLObject();
        primitive = createPercClass(name, loader, java_lang_Object, null, null, null);
        // The primitive receives a shallow copy of Object's vtable, so it inherits Object's
        // methods while having none of its own.
        primitive.vtable = createClonedVTable(java_lang_Object.vtable, primitive);
        primitive.state = 9;
        primitive.methods = NO_METHODS;
        primitive.access_flags = -31727;

        return primitive;
    }

	 public boolean hasJITCompiler() {
			  return true;
	 };
	 public void signalDebugClassLoaderEvent(PercClass this_class, byte type) {
	 }

    // Register that this vtable method was compiled because it was in an
    // interface, but no class implements the interface.
    public void registerUnimplementedInterfaceMethod(Method method) {
        // By default, do nothing.
    }
 	 
	 // Returns true if class should be considered "Finalizable".
	 public boolean isFinalizable(PercClass this_class) {
			  // Returns true only when the class's signature type tag equals this constant. The
			  // cast requires the class's data to be a LoaderInfo.
			  if (((LoaderInfo) this_class.data).getSignature().
					 getSigTypeTag() == 1342177280)
					 return true;
			  else
					return false;
	 }
	 
	 public byte [] signalJVMPIClassLoadHookEvent(byte[] data, int offset, int class_length) {
			  return data;
	 };
}

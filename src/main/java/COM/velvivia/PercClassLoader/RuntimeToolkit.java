/*
 * Runtime toolkit hooks that the class loader calls while it builds classes inside the running VM.
 * It makes field and method objects, builds pseudo-int static data arrays and object signatures
 * through native helpers, binds native methods, resolves constant-pool entries for
 * static-reference patching, and copies a fully loaded class into its skeleton. Most of the heavy
 * work is native; the Java side chooses cases, trims bitmaps and resolves entries before handing
 * them over. The constructor runs initFromImage, and setLinker must be called before
 * canDoCPoolLinking, which reads the linker's inline_size.
 */
package COM.velvivia.PercClassLoader;

import COM.velvivia.pvm.PercThread;
import COM.velvivia.util.VelviViaSystem;
import COM.velvivia.verifier.ADStaticRefs;
import COM.velvivia.verifier.ClassReader;
import COM.velvivia.verifier.ConstantPoolData;
import COM.velvivia.verifier.RuntimeClassReader;

import java.lang.reflect.Modifier;

public class RuntimeToolkit extends PercToolkit
{
	private PercLinker linker;
	/**
	 * Zero-length field array made on first use, then shared by every array class that
	 * fillInArrayClass fills in.
	 */
	private Field [] arrayFields;
	private static PercClass [] array_interfaces;

	public RuntimeToolkit()
	{
		initFromImage();
	}

	public void setLinker( PercLinker linker )
	{
		this.linker = linker;
	}

	/**
	 * Picks one of four field kinds: a null descriptor gives a plain Field, or an AnnotatedField
	 * when there are annotations; a non-null descriptor gives a DebugField or AnnotatedDebugField
	 * that keeps it.
	 */
	public Field createPercField( String descriptor, PercAnnotation[] annotations )
	{
		if ( descriptor == null )
		{
			return annotations == null ? new Field() : new AnnotatedField(annotations);
		}
		else
		{				
			return annotations == null ? new DebugField( descriptor ) : new AnnotatedDebugField( descriptor, annotations );
		}
	}
	
	/**
	 * Constant-pool linking is allowed only when the class is already on disk and the linker's
	 * inline_size is zero; with no linker set this throws NullPointerException.
	 */
	public boolean canDoCPoolLinking( boolean alreadyOnHardDisk )
	{
		if (!alreadyOnHardDisk || linker.inline_size != 0)
			return false;
		else
			return true;
	}

	public native Object [] createPointerPool(int size);

	public boolean needThreadSafety() 
	{
		return true;
	}

	/**
	 * The signature is set first, then each static slot with a non-negative byte offset is
	 * written, value slots word by word and string slots as one object entry at offset/4; slots
	 * with a negative offset are skipped.
	 */
	public int [] createStaticData(Object arg_data, int len, int[] type_tags, int last_offset, int[] static_offsets, boolean[] isString)
	{
		RuntimeClassReader data = (RuntimeClassReader) arg_data;
		int i;
		int mx = static_offsets.length;
		int[] words = newPseudoIntArray(len); 
		setPseudoIntArraySig(words, type_tags, last_offset );
		int nwds;
		int[] vals = new int[2]; 
		for (i= 0; i<mx; i++)
			if  (static_offsets[i]>=0)
				if (!isString[i])
					for (  nwds= data.getValueField(i,vals); --nwds>=0; ) 
					{
						setPseudoIntValueEntry( words, vals[nwds], (static_offsets[i] + nwds*4)/4);
					}
				else
				{										
					Object obj = data.getStringField(i);
					setPseudoIntObjectEntry( words, obj, static_offsets[i]/4 );						
				}
		
					
		return words;
	}

	
	/**
	 * Here i is a word index, and a word with a string recorded is written as that object, not its
	 * numeric value; a null argument gives null.
	 */
	public int [] createStaticData(Object arr_data)
	{
		StaticData data = (StaticData) arr_data;
		if (data == null)
			return null;
		int i;

		int[] words = newPseudoIntArray(data.getSize()); 
	
		setPseudoIntArraySig( words, data.signature.bitmap, data.signature.getSigTypeOffset() );

		for (i= 0; i<data.getSize(); i++)
		     if  (data.isStringAt(i))
		        setPseudoIntObjectEntry( words, data.getStringAt(i), i);
		     else    
		         setPseudoIntValueEntry( words, data.getValueAt(i) , i);
		
					
		return words;
	}

	
	/**
	 * Every array class gets the same interface array, the same field array and NO_METHODS, so a
	 * change to one of these arrays would be seen by all array classes.
	 */
	public void fillInArrayClass( PercClass pc )
	{
		pc.interface_classes = array_interfaces;
		
		if ( arrayFields == null )
			arrayFields = new Field[ 0 ];
		pc.fields = arrayFields;
		pc.methods = NO_METHODS;
	}

	public Method createPercMethod(String name, String signature, boolean is_native, PercAnnotation[] annotations, PercAnnotation[][] parameter_annotations, PercAnnotation.ElementValue default_annotation_value)
	{
		Method pmeth = super.createPercMethod(name, signature, is_native, annotations, parameter_annotations, default_annotation_value);
		// The JIT entry is a native stub address picked by the int that getMethodReturnTypeInt
		// derives from the method name.
		pmeth.jit_interface = nativeMethodStubAddr( getMethodReturnTypeInt(name) );
		return pmeth;
	}

	public Object createInstanceSig( Signature base_sig )
	{
		// The base bitmap is passed as it is, with flags, tag and offset taken back out of
		// type_code as separate arguments.
		return createStaticSig( base_sig.total_len, base_sig.getSigFlags(), base_sig.getSigTypeTag(), base_sig.getSigTypeOffset(), base_sig.weak_offset, base_sig.bitmap);
	}

	public Object createInstanceSig( int size_bytes, int last_signature_bit, int type_code, int num_signature_bits, int weak_bits, int [] map )
	{
		int num_objs;
		// One bitmap word covers 32 signature bits: 40 bits need ((40-1)/32)+1 = 2 words, 32 bits
		// need 1, and zero uses the shared empty bitmap; a map of the right length or shorter
		// passes through unchanged.
		if (num_signature_bits > 0)
			num_objs = ((num_signature_bits - 1) / (8 * 4)) + 1;
		else
			num_objs = 0;

		int[] final_map;
		if (num_objs == 0)
			final_map = Signature.emptyBitmap;
		else if (map.length > num_objs)
		{
			/* Trim off the extra bitmap words (unused fields) */
			final_map = new int[num_objs];			
			VelviViaSystem.arraycopyI(map, 0, final_map, 0, final_map.length);
		}
		else
			final_map = map;

		return createStaticSig( size_bytes, last_signature_bit, type_code, num_signature_bits, weak_bits, final_map );
	}

	/**
	  * InterfaceTable construction for bootstrap JVM
	  */
	public InterfaceTable getInterfaceTable()
	{
		return InterfaceTable.getRuntimeTable();
	}

	/**
	 * The class-level native initializer is registered at most once, on the first native method,
	 * under the class name with '/' turned into '_' plus "_init" (java/util/Foo gives
	 * java_util_Foo_init), and its result is not checked. Each native method is then initialized,
	 * and registerUnRequited runs even for a class with no native methods.
	 */
	public void bindNativeMethods(PercClass pclass)
	{
		boolean need_to_register = true;

		for (int i = 0; i < pclass.methods.length; i++)
		{
			if (Modifier.isNative(pclass.methods[i].access_flags))
			{
				if (need_to_register)
				{
					String regname = pclass.name.replace('/', '_') + "_init";
					tryToRegisterClassNativeMethods(pclass, regname);
					need_to_register = false;
				}
				initNative(pclass.methods[i]);
			}
		}

		registerUnRequited(pclass);
	}

	/**
	 * pc.data must be a ClassReader or the cast throws.
	 */
	public void clearStaticData(PercClass pc)
	{
		((ClassReader) pc.data).static_data = null;
	}

	/**
	  * Native methods
	  */

	private static native boolean tryToRegisterClassNativeMethods(PercClass pclass, String methods_init);
	private static native void registerUnRequited(PercClass pclass);
	private static native void initNative( Method method );

	public native Object nativeMethodStubAddr(int isAFPReturnValue);

	/**
	 * The refs come in triples whose first int is a constant-pool index: cpcs of length 9 gives
	 * refs at cpcs[0], cpcs[3] and cpcs[6], and ints past the last full triple are not looped
	 * over. Unresolved ConstantPoolData is resolved against the method's class and null slots
	 * through the class's RuntimeClassReader. A Field or Method lands at slot i of the matching
	 * array, and any other entry leaves both slots null. nativePatch then gets both arrays and the
	 * full cpcs.
	 */
	public void patchStaticRefs(Object[] constant_pool, Method method, Object srw, Object arr_cpcs, boolean verbose_flag)	throws ClassNotFoundException
	{
		ADStaticRefs sref = (ADStaticRefs) arr_cpcs;
		int[] cpcs = sref.getRefs();
		int j = cpcs.length / 3;

		Method [] pclassMethods = new Method[j];
		Field [] cpFlds = new Field[j];

		int i;
		Object pentry;
		for (i= 0; i < j; i++)
		{
			pentry = constant_pool[cpcs[3*i]];
			if (pentry instanceof ConstantPoolData)
			{
				pentry = ((ConstantPoolData) pentry).resolve( method.perc_class, false, verbose_flag);
			} else if (pentry == null)
			{
				PercClass pclass = method.perc_class;
				RuntimeClassReader data = (RuntimeClassReader) pclass.data;
				pentry = data.resolvePointerConstantPoolEntry(pclass, cpcs[3*i], false, verbose_flag);
			}

			if (pentry instanceof Field)
				cpFlds[i] = (Field) pentry;
			else if (pentry instanceof Method)
				pclassMethods[i] = (Method) pentry;
		}

		nativePatch(srw, cpFlds, pclassMethods, cpcs);
	}

	private static native void nativePatch(Object srw, Field[] cpFlds, Method[] pclassMethods, int[] cpcs);

	public native void installJITCode(byte[] code, Method method);

	private static native int[] newPseudoIntArray(int size);

	private static native void setPseudoIntObjectEntry(int[] pseudoArray, Object val, int offset);
	private static native void setPseudoIntValueEntry(int[] pseudoArray, int val, int offset);
	private static native void setPseudoIntArraySig(int [] words, int[] type_tags, int last_offset);

	private static native Object createStaticSig( int size_bytes, int last_signature_bit, int type_code, int num_signature_bits, int weak_bits, int[] type_tags);

	/**
	 * Always throws, whatever class is passed.
	 */
	public void setJLObject(PercClass perc_class)
	{
		throw new SecurityException("Prohibited package name: java.lang");
	}

	public boolean hasJITCompiler()
	{
		return false;
	}

	public boolean readInvisibleAnnotations()
	{
		return false;
	}

	public native void signalDebugClassLoaderEvent(PercClass percclass, byte events);
	public native void registerUnimplementedInterfaceMethod(Method pmeth);
	public native boolean isFinalizable(PercClass pc_to_check);
	public native byte[] signalJVMPIClassLoadHookEvent(byte[] class_data, int offset, int length);

	public boolean methodBasis()
	{
		return true;
	}

	public void becomeStoppable()
	{
		PercThread.becomeStoppable();
	}

	public void becomeUnstoppable()
	{
		PercThread.becomeUnstoppable();
	}

	/**
	 * loaderInfo must be a ClassReader or the cast throws.
	 */
	public void clearStackDepthInfo(LoaderInfo loaderInfo ,int idx)
	{
		ClassReader classReader = (ClassReader) loaderInfo;
		classReader.methods[idx] = null;		
	}
	
	public boolean exitOnBadVersion()
	{
		return false;
	}

  public void fleshOut (PercClass fullClazz, PercClass clazz, ClassLoader cl) 
   {
     fleshOutImpl(fullClazz, clazz, cl);
   }
	
   /**
    * The skeleton takes over the full class's data, loader, declared classes, state and constant
    * pools, then each method body is copied into the skeleton's own Method object so existing
    * references to it stay usable. Methods are matched by position and name only. A different
    * count or name throws IncompatibleClassChangeError after the class-level fields have already
    * been copied. Last, the cache entry for the skeleton's name is replaced with its jl_class.
    */
   public static void fleshOutImpl (PercClass fullClazz, PercClass clazz, ClassLoader cl)
   {   	   
	 clazz.data = fullClazz.data;
	  clazz.class_loader = fullClazz.class_loader;
	  clazz.declared_classes = fullClazz.declared_classes;
	  clazz.state = fullClazz.state;
	  clazz.p_constants = fullClazz.p_constants;
	  clazz.np_constants = fullClazz.np_constants;
	  if (fullClazz.methods.length!=clazz.methods.length)
	  {
		  throw new IncompatibleClassChangeError(fullClazz+" does not match its skeleton");
	  }
	  for (int ix=0;ix<clazz.methods.length;++ix) 
	  {
	    if (!fullClazz.methods[ix].name.equals(clazz.methods[ix].name))
	    {
			  throw new IncompatibleClassChangeError(fullClazz.name+"."+fullClazz.methods[ix].name+" does not match its skeleton, "+clazz.name+"."+clazz.methods[ix].name);
	    }
	    fleshOutMethod(fullClazz.methods[ix], clazz.methods[ix]);
	  }
      replaceInCache(cl, clazz.name, clazz.jl_class);
   }
   
  /**
   * Copies bytecode, exception and debug tables, sizes, offsets, access flags and local and
   * argument counts; the skeleton keeps its own name and signature.
   */
  private static void fleshOutMethod(Method full, Method skel) // fleshOut method, while keeping Method unique
  {
    skel.bytecode = full.bytecode;
    skel.exceptions = full.exceptions;
	
    // Facilities for debugging/disassembly purposes. 
    skel.throw_exceptions = full.throw_exceptions;
    skel.lvt = full.lvt;
    skel.lnt = full.lnt;
	
    //
    // Leave these to null, and force debugging artifacts to be regenerated later.
    //
    skel.pc_to_address_map = null;

    skel.code_size                       = full.code_size;
    skel.bc_offset                       = full.bc_offset;
    skel.access_flags					 = full.access_flags;
    skel.max_p_locals					 = full.max_p_locals;
    skel.num_p_args						 = full.num_p_args;
    skel.max_np_locals					 = full.max_np_locals;
    skel.num_np_args					 = full.num_np_args;
    skel.raw_offset						 = full.raw_offset;
  }
  
  /**
   * Run from the constructor.
   */
  private native void initFromImage(); // call init

  private static native void replaceInCache(ClassLoader cl,String skeleton_name,Class orig_pclass);
  
	public native byte[] newStaticByteArray( int nbytes );
}

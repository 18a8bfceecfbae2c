package COM.velvivia.Romizer;

import COM.velvivia.PercClassLoader.AnnotatedMethod;
import COM.velvivia.PercClassLoader.AnnotatedNativeOrDebugMethod;
import COM.velvivia.PercClassLoader.JITCode;
import COM.velvivia.PercClassLoader.Method;
import COM.velvivia.PercClassLoader.NativeOrDebugMethod;
import COM.velvivia.PercClassLoader.PercAnnotatedObject;
import COM.velvivia.PercClassLoader.PercAnnotation;
import COM.velvivia.PercClassLoader.PercClass;
import COM.velvivia.PercClassLoader.PercException;
import COM.velvivia.PercClassLoader.PercToolkit;
import COM.velvivia.util.JNINaming;
import COM.velvivia.util.MD5;
import COM.velvivia.util.VelviViaSystem;
import COM.velvivia.verifier.ADVariable;

import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Vector;

class PVMMethod extends PVMClassElement 
{	Method _method;
	
	// As we add stuff to the image, we put off deciding if the data is read-only
	// or not until it is known how much storage is actually required.
	// read-only bulk of methods. Otherwise, we must keep them in
	// the ram part of the image.
	boolean in_rom = true;	

	boolean null_bytes;
	boolean jvmdi_info;

	private String _name;  // This is here so we can strip it without
						   // affecting the real name.  Sorry, I know
						   // it's a hack!
	protected static HashMap throw_exceptions_hash = new HashMap();

	// For statistics to pass into the image
	protected static int method_count;
	protected static int native_method_count;
	protected static int abstract_method_count;
	protected static int interp_method_count;
	protected static int compiled_method_count;
	protected static int precompiled_method_count;
	protected static int skeleton_method_count;
	
	// We share one Unimplemented address between all unimplemented native
	// methods
	static protected PVMExtern unimplemented_addr;

	public PVMMethod(Method method, PVMClass pvmc) 
	{	super("PVMMethod", pvmc);
		_method = method;
		
		if (Romizer.loader.linker.jit_jvmdi)
		{ if (Romizer.debug_turned_on || 
			(Romizer.debug_hashtable != null && 
			(Romizer.debug_hashtable.containsKey
			(_method.perc_class.name + "/" + _method.name) ||
			  Romizer.debug_class_hashtable.containsKey(_method.perc_class.name))))
				jvmdi_info = true;
		}

		if (needToStripMethod())
			_name = "";
		else
			_name = method.name;

		if (_method instanceof PercAnnotatedObject)
		{  	// add all unique annotation types but don't care about annotation members.
			PercAnnotatedObject ann_obj = (PercAnnotatedObject ) _method;
			PercAnnotation[] annotations = ann_obj.getPercAnnotations();
			if (annotations != null)
				for (int i = 0; i < annotations.length; i++)
					if (annotations[i] != null)
						Romizer.loader.findClass(annotations[i].type);
			
			// add all unique parameter annotation types but don't care about annotation members.
			PercAnnotation[][] annotations2 = ann_obj.getPercParameterAnnotations();
			if (annotations2 != null)
				for (int i = 0; i < annotations2.length; i++)
					if (annotations2[i] != null)
						for (int j = 0; j < annotations2[i].length; j++)
							if (annotations2[i][j] != null)
								Romizer.loader.findClass(annotations2[i][j].type);
		}
	}
	
    public String getName() 
	{	return _method.name;
	}
    
    public String toString() 
	{	String vm = _method.name;

		// Break method into sections
		String args = vm.substring(0, vm.indexOf(')')+1);
		String ret = vm.substring(vm.indexOf(')')+1);
		
		// recreate arguments with better formatting
		String vm_args = vm.substring(vm.indexOf('(')+1, vm.indexOf(')'));
		String res = args.substring(0, args.indexOf('(')+1);
		res = res + getTypes(vm_args);  //args are converted to java types here
		res = res+")";

		// get "Java" return type
		String type = getTypes(ret);
		res = type + " " + res;
		return res;
    }
	
	
	public static void setCompiler(COM.velvivia.PercClassLoader.Compiler comp)
	{	compiler = comp;
	}
	public void addToImage(MemImage image) throws ClassNotFoundException 
	{	PVMJITCode jit_code = null;
		PVMJArrayOfInt pvmaddrTable = null;

		// return if we already added this method to the image
		// This can happen, legitimately, since methods can live in
		// any static array and the linker, unaware of multiple indirection,
		// will ask for the addition of every method.
		if (isAdded())
			return;

		PercClass pc = _method.perc_class;
		
		PVMClass c = PVMGlobals.getPVMClass(pc);
		c.addToImage(image);
		
		// Don't add the method's tables if it has been pruned
		// Note that the PVMClass is still at least "semi-added"
		// (it might now be reduced), and that we still need to
		// add the PVMMethod as part of the PVMClass's method table.
		if (isPruned())
		{	_pvmclass.methodAdded();
			getPVMAddr().pruneAddr();
			return;
		}

		method_count++;
		
		// This is a message for debugging the storage size of classes
		int before_size = 0;
		if (Romizer.config.show_class_sizes) 
			before_size = image.getROMRegion().numBytes() - 
				(28 + _name.length()); // 28 = 7 * field size for the tables in the method 
		
		// By default, the types of regions for image elements (field,
		// varying storage elements, etc.) match the type of the
		// method region.
		MemRegion region = image.getROMRegion();
		MemRegion table_region = region;

		// Methods that don't need resolution, and native methods of
		// dynamically loaded classes, keep their table in a read-write
		// section.
		if ((!Modifier.isNative(_method.access_flags) ||
			Romizer.dynamic_load_classes.get(_method.perc_class.name) == null) // dynamic class loading
				&& Romizer.needsResolution(_method.perc_class)) 
		{	in_rom = true;
		}
		else
		{	table_region = image.getRAMRegion();
			in_rom = false;
			setReadOnly(false);
			setGCScanable(true);
		}

		String key = _method.perc_class.name + "/" + _method.name;
		boolean aot_compiled = false;
		// With debug info on, a method counts as pre-compiled only if it also carries a
		// PC-to-address map; without debug info the JIT interface alone is enough.
		boolean preCompiled = (jvmdi_info && _method.jit_interface != null && _method.pc_to_address_map != null) ||
				(!jvmdi_info && _method.jit_interface != null);

		if (preCompiled || 
			(Romizer.config.compile && !Modifier.isAbstract(_method.access_flags) && !Modifier.isNative(_method.access_flags)
			&& (Romizer.aot_hashtable == null || Romizer.aot_hashtable.containsKey(key) || Romizer.aot_class_hashtable.containsKey(_method.perc_class.name))))
		{	if (Romizer.config.debuggable_aot_code || (jvmdi_info && DEBUG_TEXT))
			{	table_region = image.getRAMRegion();
				setReadOnly(false);
			}

			JITCode comp = null;
			try
			{	boolean do_compile = Romizer.config.compile && (Romizer.config.csi || !_method.name.equals("<clinit>()V")) &&
						_method.bytecode != null;

				if (jvmdi_info)
				{	if (!preCompiled)
					{	if (do_compile)
						{	int[] pcTable = new int[ 2 * _method.code_size + 1]; // account for possible expansion
							if (Romizer.config.verbose_aot)
								System.out.println("compiling: " + _method.perc_class.name + "/" + _method.name);
							comp = compiler.compile(pc, _method, pcTable, Romizer.loader.getLinker(), true);

							// Let's clean up the PC/address table so we only use the bytes we need in this method
							_method.pc_to_address_map = new int[pcTable[0] - 1];
							VelviViaSystem.arraycopyI(pcTable, 1,(int[]) _method.pc_to_address_map, 0, pcTable[0] - 1);
							if ("true".equals(System.getProperty("jit.debug.stat")))
								System.out.println("bytecode " + _method.code_size + " nativeBytes " + comp.code.length + " time " + comp.compileTime + 
								" dmem " + (comp.memEnd - comp.memStart));
						}
					}
					else
					{	if (Romizer.config.verbose_aot)
							System.out.println("pre-compiled: " + _method.perc_class.name + "/" + _method.name);
						// A pre-compiled JIT interface is either a bare byte array of code or an
						// Object[] holding the code bytes at index 0 and a Vector of references at
						// index 1.
						if (_method.jit_interface instanceof Object[])
						{	Object[] arrs = (Object[]) _method.jit_interface;
							byte[] code_bytes = (byte[]) arrs[0];
							Vector refs = (Vector) arrs[1];
							comp = new JITCode( code_bytes, refs, Romizer.loader.getLinker());
						}
						else
							comp = new JITCode( (byte[]) _method.jit_interface, new Vector(), Romizer.loader.getLinker());
					}
					// Get out our PC/addr map and return it here as well
					int[] addrTable = (int[]) _method.pc_to_address_map;
					if (addrTable != null)
					{	pvmaddrTable = PVMJArrayOfInt.make
							("PC to address map", addrTable);
						map_size = addrTable.length; // just for information
						pvmaddrTable.addToRegion(region);
					}
				}		
				else
				{	if (!preCompiled)
					{	if (do_compile)
						{	if (Romizer.config.verbose_aot)
								System.out.println("compiling: " + _method.perc_class.name + "/" + _method.name);
							comp = compiler.compile(pc, _method, null, Romizer.loader.getLinker(), false);
							if (Romizer.config.verbose_aot)
								System.out.println("bytecode " + _method.code_size + " nativeBytes " + comp.code.length + " time " + comp.compileTime + 
								" dmem " + (comp.memEnd - comp.memStart));
						}
					}
					else
					{	if (Romizer.config.verbose_aot)
							System.out.println("pre-compiled: " + _method.perc_class.name + "/" + _method.name);
						if (_method.jit_interface instanceof Object[])
						{	Object[] arrs = (Object[]) _method.jit_interface;
							byte[] code_bytes = (byte[]) arrs[0];
							Vector refs = (Vector) arrs[1];
							comp = new JITCode( code_bytes, refs, Romizer.loader.getLinker());
						}
						else
							comp = new JITCode( (byte[]) _method.jit_interface, new Vector(), Romizer.loader.getLinker());
					}
				}
			}
			catch (ThreadDeath t)
			{	throw t;
			}
			catch (Throwable t)
			{	if (Romizer.config.verbose_aot)
				{	System.out.println("error compiling: " + _method.perc_class.name + "/" + _method.name);

					// printing the trace here shows which method
					// caused the failure.
					t.printStackTrace();
				}
			}
						
			if (comp != null)
			{	_method.access_flags |= 0x4000000; // mark as JIT compiled
				if (preCompiled)
					precompiled_method_count++;
				else
					compiled_method_count++;

				aot_compiled = true;
				Romizer.config.aot_used = true;
				// Code compiled, then remove from list.
				if (Romizer.aot_hashtable != null)
					Romizer.aot_hashtable.remove(key);
			
				MemRegion jit_region;
				// Debuggable code goes with the method table, which is in RAM here, so that it
				// stays writable.
				if (Romizer.config.debuggable_aot_code || (jvmdi_info && DEBUG_TEXT))
				{	jit_region = table_region;
				}
				else
					jit_region = region;

				jit_region.align(1);
				jit_code = new PVMJITCode(comp.code, comp.staticRefs);
				
				// Add header if GCable
				if (gcScanable() || _method.perc_class.name.indexOf("$ProxyBase") > 0)
					jit_code.add_header = true;

				jit_code.addToRegion(jit_region);
				// From here code_size holds the native code length instead of the bytecode length,
				// and the symbol and the table entry below both use it.
				_method.code_size = jit_code.code.length;
				// Now we know the size of the JIT code, so we can
				// create a symbol for it
				if (Romizer.config.aot_symbols)
				{	String name = _method.perc_class.name + "_" + _method.name;
					name = name.replace('(', '_');
					name = name.replace(';', '_');
					name = name.replace('<', '_');
					name = name.replace('>', '_');
					name = name.replace('[', '_');
					name = name.replace(')', '_');
					name = name.replace('/', '_');
					image.addSymbol(new PVMFunction(jit_code.getPVMAddr().getAddr(),
						"_JIT_" + name, _method.code_size));
				}
			}
		}
		// Only methods with executable code clear their depths entry; before this point it is not
		// known whether the method is native, abstract or concrete.
		if (!Modifier.isAbstract(_method.access_flags) &&
			!Modifier.isNative(_method.access_flags))
		{	// If this isn't an object method, then this will do
			// nothing. If it is, then it will zero out the
			// entry in the depths array so that this method really is
			// the method we want to use. This is done here because
			// we can't tell until now if the method is a native/abstract
			// or if it has code that can actually get executed.

			_pvmclass.depths[_method.raw_offset] = null;
		}

		// Add up count of each method type for end-of-link summary

		if (!aot_compiled)
		{	if (Modifier.isAbstract(_method.access_flags))
			{	abstract_method_count++;
			}
			else if (Modifier.isNative(_method.access_flags))
			{	native_method_count++;
			}
			else if (_method.bytecode != null)
				interp_method_count++;
			else
				skeleton_method_count++;
		}

		PercException[] perc_exceptions = _method.exceptions;
		if (perc_exceptions == null)
			perc_exceptions = new PercException[0];

		// Create PVMException array to get in the methods exception list.
		PVMObject[] exceptions = new PVMObject[perc_exceptions.length];
		for (int i = 0; i < perc_exceptions.length; i++)
			exceptions[i] = new PVMException(perc_exceptions[i]);
		PVMJArrayOfObject array =
			PVMJArrayOfObject.make("exceptions", exceptions, "[LCOM/velvivia/PercClassLoader/PercException;");
		array.addToRegion(region);


		ROMToolkit toolkit = Romizer.loader.toolkit;
		PVMJArrayOfObject local_var_table = null;
		if (toolkit.includeLocalVariables())
		{	ADVariable[] vars = _method.lvt;
			if (vars != null)
			{	PVMObject[] pvm_vars = new PVMObject[vars.length];
				for (int i = 0; i < vars.length; i++)
					pvm_vars[i] = new PVMLocalVariable(vars[i]);

				local_var_table =
					PVMJArrayOfObject.make("local_variable_table", pvm_vars);
			}
		}
		else
			_method.lvt = null;

		PVMJArrayOfObject throw_array = null;
		PercClass[] throw_exceptions;
	
		// Exceptions thrown are physical "PercClass[]" arrays; anything
		// else is treated as no exceptions.
		if (_method.throw_exceptions == null || _method.throw_exceptions instanceof int[])
		{	throw_exceptions = new PercClass[0];
		}
		else 
		{	throw_exceptions = (PercClass[]) _method.throw_exceptions;
			// A single thrown class reuses the array cached by an earlier method that throws the
			// same class.
			if (throw_exceptions.length == 1)
			{	throw_array = (PVMJArrayOfObject) throw_exceptions_hash.get(throw_exceptions[0]);
			}
		}

		// Now we know how much memory we need, we can allocate
		// it, then create the method after we have allocated
		// (otherwise our method will be the first object in the
		// region - not what the machine expects).
		if (throw_array == null)
		{	PVMObject[] throws_arr = new PVMObject[throw_exceptions.length];
			for (int i = 0; i < throws_arr.length; i++)
				throws_arr[i] = PVMGlobals.getPVMClass(throw_exceptions[i]);
			throw_array =
				PVMJArrayOfObject.make("throw_exceptions", throws_arr, "[LCOM/velvivia/PercClassLoader/PercClass;");
			throw_array.addToRegion(region);
		
			// cache the common case of a single thrown exception
			if (throws_arr.length == 1)
				throw_exceptions_hash.put(throw_exceptions[0], throw_array);
		}			

		if (jit_code != null)
			jit_addr = jit_code.getPVMAddr();

		// We need to do this so our PVMMethod has a PVMAddr
		super.addToRegion(table_region);


		PercClass pc2 = _method.perc_class;

		// Keep the bytecode for debugged methods and for methods
		// that are not compiled.
		PVMStringOfBytes bytecode;
		// Bytecode is kept if the method is debugged or was not compiled; otherwise the shared
		// null bytecode is used and the local variable table is dropped with it.
		if ((_method.bytecode != null && jvmdi_info) || (jit_code == null && _method.bytecode != null))
			bytecode = PVMStringOfBytes.make(_method.bytecode);
		else
		{	bytecode = PVMGlobals._null_bytecode;
			local_var_table = null;
			_method.lvt = null;
			null_bytes = true;
		}
		PVMClass pvm_class = PVMGlobals.getPVMClass(pc2);

		// Ready to Flatten the PVMMethod into a MethodEntry.
		table_region.addAddr(PVMString.makeString(_name).getPVMAddr(), "name w/signature");
        table_region.addAddr(bytecode.getPVMAddr(), "--------bytecode method:"+_method.name);
        table_region.addAddr(pvm_class.getPVMAddr(), "class");
        table_region.addAddr(array.getPVMAddr(), "exceptions");
                                                                         												         
		if (jit_code == null) 
		{	if (Romizer.config.compiler_name == null || 
				(Romizer.config.exclude_pxl && !Romizer.config.compile && !Romizer.config.include_jit))
				table_region.addWord(0, "jit_interface");
			else 
			{	int native_type = PercToolkit.getMethodReturnTypeInt(_method.name);
				// The return type picks the stub for an uncompiled method: 0 uses the P stub, 2
				// uses NP2, and any other value uses NP1.
				switch (native_type)
				{ case 0: 
					{  table_region.addAddr(PVMJITCode.nativeMethodStubP, "jit_interface");
						break;
					}
					case 2: 
					{  table_region.addAddr(PVMJITCode.nativeMethodStubNP2, "jit_interface");
						break;
					}
					default:
					{  table_region.addAddr(PVMJITCode.nativeMethodStubNP1, "jit_interface");
						break;
					}
				}
			}
		}
		else
			table_region.addAddr(jit_addr, "jit_interface");

		table_region.addAddr(throw_array.getPVMAddr(), "throw_exceptions");
		if (local_var_table == null)
			table_region.addWord(0, "local variable table");
		else
			table_region.addAddr(local_var_table.getPVMAddr(), "local variable table");

		// Add line numbers based on configuration and interpretation/compilation
		int flags= toolkit.includeLineNumbers();
		// The line number table is dropped when there is none, when the setting is 2 and not
		// forced, or when the setting is 0 and the method is compiled without debug info.
		if (_method.lnt == null || 
			(!Romizer.force_line_numbers && flags==2) ||
			(flags==0 && jit_code != null && !jvmdi_info))
		{	table_region.addWord(0, "line number table");
			_method.lnt = null;
		}
		else
		{	table_region.addAddr(new PVMJArrayOfChar(_method.lnt).getPVMAddr(), "line number table");
		}

		// conditionally add PC to address tables
		if (pvmaddrTable == null)
			table_region.addWord(0, "PC to address map");
		else
			table_region.addAddr(pvmaddrTable.getPVMAddr(), "PC to address map");

		table_region.addWord(_method.code_size, "Size of code of method");
		table_region.addWord(_method.offset, "offset into the method table"); // Here for now..might not need it!!!
		table_region.addWord(bytecode._offset, "Bytecode offset");

		// This next part can be confusing.  Native methods
		// sometimes have extra information tacked onto them.  Normal
		// non-native methods have extra information that is specific
		// to them.

		if (Modifier.isNative(_method.access_flags)) 
		{	if (toolkit.containsUnimplementedMethod(_method))
			{	if (unimplemented_addr == null)
					unimplemented_addr = new PVMExtern("throwNoSuchMethodError");
				table_region.addAddr(unimplemented_addr, "native");
				image.addSymbol(unimplemented_addr.getLabel(), unimplemented_addr);
			}
			else if (region == table_region)
				// If the table shares the ROM region, we include a
				// reference to the native function.
			{	int paren_pos;
				String jni_name = null;
				if (isPNIClass(_method.perc_class))
				{	//Hardcoded PNI
					jni_name = _method.perc_class.name + "_" +  _method.name;
					
					// we need to remove the arguments to produce the symbol 
					String temp = jni_name;
					// Assumes the method name contains '('; with none, substring would throw.
					paren_pos = temp.indexOf('(');
					temp = jni_name.substring(0, paren_pos);
					// we next need to change the contents of the class and
					// method names to mark them with _'s. No other
					// punctuation should be necessary.  (In the final
					// image, the same substitutions must be applied when
					// querying for the symbol and/or when creating the
					// registration table).
					jni_name = jni_name.replace('(', '_');
					jni_name = jni_name.replace(';', '_');
					jni_name = jni_name.replace('<', '_');
					jni_name = jni_name.replace('>', '_');
					jni_name = jni_name.replace('[', '_');
					jni_name = jni_name.replace(')', '_');
					jni_name = jni_name.replace('/', '_');	
					jni_name = jni_name.replace('$', '_');
					
					temp = temp.replace('(', '_');
					temp = temp.replace(';', '_');
					temp = temp.replace('<', '_');
					temp = temp.replace('>', '_');
					temp = temp.replace('[', '_');
					temp = temp.replace(')', '_');
					temp = temp.replace('/', '_');
					temp = temp.replace('$', '_');
					
					// The MD5 of the full signature tells overloads apart, while temp keeps only
					// class and method name; for example a name ending in foo(I)V gives a symbol
					// ending in foo_ followed by the hash.
					MD5 md5 = new MD5(jni_name);				
					
					jni_name = temp + "_" + md5;
					
				}
				else
				{
					_method.access_flags |= 0x400000; // mark as JNI method

					paren_pos = _method.name.indexOf('(');
					String mangle_meth = _method.name.substring(0, paren_pos);

					jni_name = "Java_" + JNINaming.JNIMangleName(_method.perc_class.name) + "_" + JNINaming.JNIMangleName(mangle_meth);
					// The signature is appended only when another native in the class has the same
					// name, following the JNI long-name rule.
					if (isOverloaded(_method))
					{	jni_name += "__" + JNINaming.JNIMangleSignature(_method.name);
					}
					// On these systems the symbol carries an @ and the argument byte count, in the
					// stdcall style.
					if (Romizer.os_name.equals("windows") || Romizer.os_name.equals("rtx"))
						jni_name += "@" + ((NativeOrDebugMethod)_method).jni_arg_size;
				}
				PVMExtern extern = new PVMExtern(jni_name);
				table_region.addAddr(extern, "native");
				image.addSymbol(extern.getLabel(), extern);
			}
			else
				table_region.addWord(0, "native"); // ptr to native method if
			// not resolved.
		}
		else
			table_region.addShorts(_method.max_p_stack, _method.max_np_stack,
				"max stack values"); // max stack size 

		table_region.addWord(_method.access_flags, "access_flags");
		
		table_region.addShorts(_method.max_p_locals, _method.max_np_locals, "max locals");

		table_region.addByte(_method.num_p_args, "num_p_args");
		table_region.addByte(_method.num_np_args, "num_np_args");
		table_region.addShort((short)_method.raw_offset, "raw_offset");

		// If we are a native, debug or JNI method, see if we should
		// try to add the extra information.
		if ((_method instanceof NativeOrDebugMethod) &&
			(((_method.access_flags & 0x100) != 0 &&
			!isPNIClass(_method.perc_class)) ||
			jvmdi_info || (jit_addr == null && Romizer.loader.linker.jit_jvmdi) || 
			((NativeOrDebugMethod) _method).signature != null))
		{	
			NativeOrDebugMethod ne = (NativeOrDebugMethod) _method;

			// Take care of JNI info.  Even if not used, we at least have to take space.
			if (Modifier.isNative(ne.access_flags))
				table_region.addAddr(new PVMJArrayOfByte(ne.jni_args).getPVMAddr(), "JNI Arguments"); // JNI args.
			else
				table_region.addWord(0, "empty");

			// JNI argument size
			table_region.addWord(ne.jni_arg_size, "Size of arguments for JNI");

			table_region.addShorts(ne.p_frame_words, ne.np_frame_words,
				"p_frame_words and np_frame_words"); // We actually have this!!!

			if (ne.signature != null)
			{	PVMString pvm_signature = PVMString.makeString(ne.signature);
				table_region.addAddr(pvm_signature.getPVMAddr(), "signature");
			}
			else
				table_region.addWord(0, "signature");
		}

		if (_method instanceof PercAnnotatedObject)
		{	PVMJArrayOfObject ann_array = null;
			PVMJArrayOfObject2D param_ann_array = null;
			PercAnnotatedObject ann_obj = (PercAnnotatedObject ) _method;
			PVMAnnotation.PVMElementValue dftVal = null;
			
			PercAnnotation[] annotations = ann_obj.getPercAnnotations();
			if (annotations != null)
			{	   	PVMObject[] objs = new PVMObject[annotations.length];
					for (int i = 0; i < annotations.length; i++)
					{	if (annotations[i] != null)
						{	objs[i] = PVMAnnotation.getPVMAnnotation(annotations[i]);
						}
					}
					ann_array = PVMJArrayOfObject.make("", objs, "[LCOM/velvivia/PercClassLoader/PercAnnotation;");
				
					table_region.addAddr(ann_array.getPVMAddr(), "annotations");
			}
			else
				table_region.addWord(0, "annotations");

			PercAnnotation[][] annotations2 = ann_obj.getPercParameterAnnotations();
			if (annotations2 != null)
			{	PVMObject[][] objs2 = new PVMObject[annotations2.length][];
				for (int i = 0; i < annotations2.length; i++)
					if (annotations2[i] != null)
					{	objs2[i] = new PVMObject[annotations2[i].length];
						for (int j = 0; j < annotations2[i].length; j++)
						{	if (annotations2[i][j] != null)
							{	objs2[i][j] = PVMAnnotation.getPVMAnnotation(annotations2[i][j]);
							}
						}
					}
				param_ann_array = PVMJArrayOfObject2D.make("", objs2, "[[LCOM/velvivia/PercClassLoader/PercAnnotation;");
								
				table_region.addAddr(param_ann_array.getPVMAddr(), "paramations");
			}
			else
				table_region.addWord(0, "paramations");


			PercAnnotation.ElementValue dftVal2 = ann_obj.getDefaultValue();
			if (dftVal2 != null)
			{	dftVal = PVMAnnotation.getElementValue(dftVal2);
				table_region.addAddr(dftVal.getPVMAddr(), "defval");
			}
			else
				table_region.addWord(0, "defval");
		
			// Annotation data is added to the region only after all entry fields, so it never sits
			// between them.
			if (ann_array != null)
				ann_array.addToRegion(table_region);
			if (param_ann_array != null)
				param_ann_array.addToRegion(table_region);
			if (dftVal != null)
				dftVal.addToRegion(table_region);
		}

		_pvmclass.methodAdded();
	}
	/**
	 * Picks the runtime class whose layout matches the fields written by addToImage.
	 */
	protected PVMClass getPVMClass() throws ClassNotFoundException 
	{	if ((_method instanceof NativeOrDebugMethod) &&
			(((_method.access_flags & 0x100) != 0 && 
			!isPNIClass(_method.perc_class)) ||
			jvmdi_info || (jit_addr == null && Romizer.loader.linker.jit_jvmdi) || 
			((NativeOrDebugMethod) _method).signature != null))
		{	if(_method instanceof AnnotatedNativeOrDebugMethod)
		   		return PVMGlobals.getPVMClass("COM/velvivia/PercClassLoader/AnnotatedNativeOrDebugMethod");
		   	return PVMGlobals.getPVMClass("COM/velvivia/PercClassLoader/NativeOrDebugMethod");
		}
		else
		{	if ((_method instanceof AnnotatedMethod)||(_method instanceof AnnotatedNativeOrDebugMethod))
				return PVMGlobals.getPVMClass("COM/velvivia/PercClassLoader/AnnotatedMethod");
			else
				return PVMGlobals.getPVMClass("COM/velvivia/PercClassLoader/Method");
		}
	}
	// These methods are considering the method "not" to be
	// stripped if it is "main([Ljava/lang/String;)V",
	// "<clinit>()V" or "<init>()V".  These are methods that the
	// JVM needs to run or can (init).

	private boolean needToStripMethod()
	{	if (Romizer.needToStrip(_method.access_flags))
		{	if (!"main([Ljava/lang/String;)V".equals(_method.name) &&
			!"<clinit>()V".equals(_method.name) &&
			!"<init>()V".equals(_method.name))
			{	return true;
			}
		}
		return false;
	}
	/**
	 * Converts a descriptor list to Java type names, so "I[Ljava/lang/String;" gives
	 * "int,java.lang.String[]".
	 */
	static String getTypes(String args)
	{	int arg_pos = 0;
		Object[] obj;
		String java_method_name = "";

		while (arg_pos < args.length()) 
		{	switch (args.charAt(arg_pos))
			{	case 'B':
				case 'C':
				case 'D':
				case 'F':
				case 'I':
				case 'J':
				case 'L': // Fall through
				case 'V':
				case 'Z':
				case 'S':
					obj = getNonArrayType(arg_pos, args);
					java_method_name += (String) obj[0];
					arg_pos += ((Integer) obj[1]).intValue();
					break;
				case '[':
					int open_brackets = 0;
					// find out how many open brackets there are.
					do 
					{	open_brackets++;
						arg_pos++;
					}
					while (args.charAt(arg_pos) == '[');
					obj = getNonArrayType(arg_pos, args);
					java_method_name += (String) obj[0];
					arg_pos += ((Integer) obj[1]).intValue();

					// now tack on the arraydepth * "[]"
					for (int i = 0; i < open_brackets; i++)
						java_method_name += "[]";
			}
			// Any character not listed above adds nothing and does not advance arg_pos, so the
			// loop would never end on it.
			java_method_name += ",";
		}

		// strip the last comma
		if (java_method_name.length() > 0)
			java_method_name = java_method_name.
				substring(0, java_method_name.length() - 1);
		return java_method_name;
	}

	/**
	 * Returns the Java name and how many characters were consumed: 1 for a primitive, and through
	 * ';' for an L type.
	 */
	static Object[] getNonArrayType(int pos, String s)
	{	String new_s = "";
		int eat_count = 1;
		switch (s.charAt(pos)) 
		{	case 'V':
				new_s = "void";
				break;
			case 'Z':
				new_s = "boolean";
				break;
			case 'B':
				new_s = "byte";
				break;
			case 'C':
				new_s = "char";
				break;
			case 'S':
				new_s = "short";
				break;
			case 'I':
				new_s = "int";
				break;
			case 'F':
				new_s = "float";
				break;
			case 'J':
				new_s = "long";
				break;
			case 'D':
				new_s = "double";
				break;
			case 'L':
				int semi_colon = s.indexOf(';', pos);
				new_s = s.substring(pos + 1, semi_colon).replace('/','.');
				// For "Ljava/lang/String;" at pos 0, the semicolon is at 17, so 18 characters are
				// consumed.
				eat_count = semi_colon - pos + 1;
				break;
		}
		return new Object[] {new_s, new Integer(eat_count)};
	}

	static boolean isPNIClass(PercClass c)
	{
		if (Romizer._pni_classes.get(c.name.replace('.', '/')) != null)
			return true;
		return false;
	}
	
	/**
	 * Only other native methods with the same name count as overloads, which matches when the JNI
	 * long name is needed.
	 */
	static boolean isOverloaded(Method meth)
	{	PercClass c = meth.perc_class;
		Method[] methods = c.methods;
		int len = methods.length;
		for (int i = 0; i < len; i++)
			if (Modifier.isNative(methods[i].access_flags) && methods[i] != meth &&
				meth.getName().equals(methods[i].getName()))
				return true;
		return false;
	}	
	//{{{ Data
	private static final boolean DEBUG_TEXT = "lynxos".equals(Romizer.os_name) ||  "vxworks6".equals(Romizer.os_name) || "lynxos-se".equals(Romizer.os_name);
	int map_size;
	PVMAddr jit_addr;
	protected static COM.velvivia.PercClassLoader.Compiler compiler;


	//}}}
}

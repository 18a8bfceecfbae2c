/*
 * Parses a class file from a private copy of its bytes and builds the runtime class, field, method
 * and constant-pool objects from it. The native methods scan the bytes and report offsets and
 * lengths into `buffer`, and the Java side decodes those spans as interned UTF-8 strings. The
 * constructor runs `init0` first and turns its status codes into errors. Callers then call
 * `createConstants` before anything that writes into `c.p_constants`, create the interfaces,
 * fields, methods and inner classes, and resolve constant-pool entries in bulk or one at a time.
 * `translateBytecodes` runs the native translation and, when `pxl_version` is set, reads up to
 * seven extra data sections. The maps and counts are shared by all these steps; no Java statement
 * here assigns them, so they get their values from the native side.
 */
package COM.velvivia.verifier;

import COM.velvivia.PercClassLoader.Field;
import COM.velvivia.PercClassLoader.Method;
import COM.velvivia.PercClassLoader.PercAnnotation;
import COM.velvivia.PercClassLoader.PercClass;
import COM.velvivia.PercClassLoader.PercLinker;
import COM.velvivia.PercClassLoader.PercLoader;
import COM.velvivia.PercClassLoader.PercToolkit;
import COM.velvivia.util.VelviViaSystem;
import COM.velvivia.util.Version;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Modifier;

/**
 * Low level class file parser.
 *
 */
public final class RuntimeClassReader {

	/**
	 * Status codes returned in `init_info[0]` by `init0`, where 0 means success.
	 * `HAVE_PXL_VERSION` is not a failure: it reports, in `init_info[1]` and `init_info[2]`, the
	 * offset and length of a version string inside the buffer.
	 */
	private static final int UNSUPPORTED_VERSION     = 1;
	private static final int INVALID_CONSTANT_POOL_REFERENCE = 2;
	private static final int EXTRA_BYTES             = 3;
	private static final int TRUNCATED_CLASS_FILE    = 4;
	private static final int HAVE_PXL_VERSION	 = 5;

	/**
	 * A zero-length sentinel compared by identity, never by content. A method whose `bytecode` is
	 * this array failed translation earlier, and its `pc_to_address_map` holds the throwable to
	 * rethrow.
	 */
	private static final byte[] BAD_BYTECODE = new byte[0];

	/**
	 * Every offset the native methods report is an index into this copy, so it must not be
	 * replaced after construction.
	 */
	private byte[] buffer;
	private PercToolkit toolkit;
	/**
	 * Maps a constant-pool index to the byte offset of that entry's tag in `buffer`.
	 * `resolvePointerConstantPoolEntry` treats a value of 0 or less as having no entry.
	 */
	private int[] cp_map;
	private int[] field_map;
	private int[] method_map;
	/**
	 * Translates a constant-pool index into a slot of the class's `p_constants` or `np_constants`
	 * array.
	 */
	private char[] p_np_map;
	/**
	 * Set for an index whose tag falls to the default branch of the private
	 * `resolveConstantPoolEntry`.
	 */
	private boolean[] np_resolved;
	private int constant_pool_size;
	private int interfaces_size;
	private int fields_size;
	private int methods_size;
	private char[] inner_classes;
	private char access_flags;
	private char interfaces_count;
	private char fields_count;
	private char methods_count;
	/**
	 * `p_count` and `np_count` size the pools built in `createConstants`.
	 */
	private char p_count;
	private char np_count;
	/**
	 * Set by `createMethod` when the class declares `finalize()V` and that method is native or has
	 * more than one byte of bytecode.
	 */
	public boolean finalize_flag;

	/**
	 * Holds the interned version string. It stays null when `init0` found none, and it is reset to
	 * null on a mismatch; while it is null, `translateBytecodes` reads no extra sections.
	 */
	private String pxl_version;
	

	/**
	 * Holds the sections decoded in `translateBytecodes`, with section i going to the i-th field
	 * in declaration order. A field stays null when its section offset was -1.
	 */
	public static class PxlData {
		public ADAugment augment;
		public ADCompiledAugment c_augment;
		public ADPCMap pc_aug;
		public ADStaticRefs srefs;
		public ADLineAugment adla;
		public ADCPUseAugment cpus;
		public ADExceptionsAugment adea;
	}


	/**
	 * The bytes from `offset` to `offset+length` are copied, so later changes to `class_bytes` do
	 * not affect this reader.
	 */
	public RuntimeClassReader(byte[] class_bytes, int offset, int length, Verifier verifier, PercToolkit toolkit) {

		// Work on a private copy of the class bytes.
		buffer = new byte[length];
		this.toolkit = toolkit;
		VelviViaSystem.arraycopyB(class_bytes, offset, buffer, 0, length);

		// Parse the class; a non-null result reports an error or the PXL version.
		int[] init_info = init0(buffer, 0, length);
		// A null result or code 0 means the parse succeeded. Every other code except
		// `HAVE_PXL_VERSION` ends construction with an error.
		if (init_info != null) {
			switch(init_info[0]) {
			case 0:
				break;
			case UNSUPPORTED_VERSION:
				throw new UnsupportedClassVersionError("Unsupported major.minor version " +
				                                       init_info[1] + "." + init_info[2]);
			case EXTRA_BYTES:
				throw new ClassFormatError("Extra bytes at the end of the class file");
			case INVALID_CONSTANT_POOL_REFERENCE:
				throw new ClassFormatError("Invalid reference into constant pool");
			case TRUNCATED_CLASS_FILE:
				throw new ClassFormatError("Truncated class file");
			case HAVE_PXL_VERSION:
				try {
					// The version string is decoded from the buffer copy at the offset init0
					// reported, which is relative to that copy.
					pxl_version = new String(buffer, init_info[1], init_info[2],
											 "UTF8").intern();

					// The mismatch check runs only when `BUILD_VERSION` starts with a digit;
					// otherwise any version string found is kept.
					if (!pxl_version.equals(Version.BUILD_VERSION) &&
					    Character.isDigit(Version.BUILD_VERSION.charAt(0))) {
						String found_version = pxl_version;
						// Clearing the field before deciding whether to throw means that a warned
						// class still loads, but `translateBytecodes` then reads no extra sections
						// for it.
						pxl_version = null;
						if (toolkit.exitOnBadVersion())
							throw new UnsupportedClassVersionError(getClassName() +
																   ": Accelerated by PXL " + found_version +
																   " does not match PERC " + Version.BUILD_VERSION);
						else if (PercLinker.verbose_jit)
							System.err.println("Warning: PXL version mismatch in class " + getClassName() +
											   ".  No precompiled code " + "will be used.");
					}
				} catch (UnsupportedEncodingException uee) {}

				break;
			default:
				// Any code outside the known set is reported with its raw number.
				throw new ClassFormatError("Internal Error " + init_info[0]);
			}
		}

		// Get the innerclasses info..
		inner_classes = getInnerClasses0();

		// Trim the inner_classes array to its real length.
		if (inner_classes != null) {
			// Each inner-class record takes two chars. When the second-to-last char is 0, the last
			// char holds the real record count. For example, if a 10-char array ends with 0 and 3,
			// `real_length` is 6 and the first 6 chars are kept. A count of 0 turns the array into
			// null.
			int length_ = inner_classes.length;

			// A zero second-to-last entry marks a trailer whose last entry holds the real entry count.
			if (inner_classes[length_-2] == 0) {
				int real_length = inner_classes[length_-1] * 2;
				if (real_length > 0) {
					char[] new_classes = new char[real_length];
					System.arraycopy(inner_classes, 0, new_classes,
							 0, real_length);
					inner_classes = new_classes;
				}
				else {
					inner_classes = null;
				}
			}
		}
	}


	/**
	 * Returns null when the toolkit excludes source file names or when the native side reports
	 * offset -1 (no source file recorded).
	 */
	public String getSourceFileName() {
		String result = null;

		if (toolkit.includeSourceFile()) {
			int[] info = new int[2];
			getSourceFileNameOffset0(info);
			if (info[0] != -1) {
				try {
					result = (new String(buffer, info[0], info[1], "UTF8")).intern();
				} catch(UnsupportedEncodingException uee) {}
			}
		}
		return result;
	}


	/**
	 * Unlike the other getters, this one has no -1 check; the native call is relied on to always
	 * report a class name.
	 */
	public String getClassName() {
		int[] info = new int[2];
		getClassNameOffset0(info);
		try {
			return (new String(buffer, info[0], info[1], "UTF8")).intern();
		}
		catch (UnsupportedEncodingException uee) {
			// Can't happen - UTF8 is supported ...
			return null;
		}
	}


	public String getSuperClassName() {
		int[] info = new int[2];
		getSuperClassNameOffset0(info);
		// A zero offset together with a zero length means there is no superclass name, and null is
		// returned.
		if (info[0] == 0 && info[1] == 0)
			return null;
		try {
			return (new String(buffer, info[0], info[1], "UTF8")).intern();
		}
		catch (UnsupportedEncodingException uee) {
			// Can't happen - UTF8 is supported ...
			return null;
		}
	}


	public String getClassSignature() {
		int[] info = new int[2];
		getClassSignatureOffset0(info);
		if (info[0] != -1) {
			try {
				return (new String(buffer, info[0], info[1], "UTF8")).intern();
			}
			catch (UnsupportedEncodingException uee) {
				// Can't happen - UTF8 is supported ...
				return null;
			}
		}
		else
			return null;
	}


	/**
	 * The native call returns the offset of the annotations attribute header, or -1 when the class
	 * has none.
	 */
	public PercAnnotation[] getClassAnnotations(PercLoader loader) {
		int offset = getClassAnnotations0();

		return (offset != -1) ? parseAnnotations (loader, offset) : null;
	}


	/**
	 * Builds the string "class*namesig". For example, class `p/Outer`, method `m` and descriptor
	 * `(I)V` give `p/Outer*m(I)V`. When the native side reports no method (`info[2]` is -1),
	 * `<clinit>()V` is used. When no enclosing-method data exists at all, null is returned.
	 */
	public final String getEnclosingMethodName() {
		int[] info = new int[6];
		getEnclosingMethodOffsets0(info);

		if (info[0] == -1) return null;

		try {
			String class_name = new String(buffer, info[0], info[1],
										   "UTF8").intern();

			String method_name;
			String sig;

			if (info[2] == -1) {
				method_name = "<clinit>";
				sig = "()V";
			}
			else {
				method_name = new String(buffer, info[2], info[3],
										 "UTF8").intern();

				sig = new String(buffer, info[4], info[5],
								 "UTF8").intern();
			}

			return class_name + "*" + method_name + sig;
		}

		catch (UnsupportedEncodingException uee) {
			return null;
		}
	}


	public char getFlags() {
		return access_flags;
	}


	public char getInterfacesCount() {
		return interfaces_count;
	}


	public char getFieldsCount() {
		return fields_count;
	}


	public char getMethodsCount() {
		return methods_count;
	}


	/**
	 * `info[2]` is a constant-pool index that is mapped through `p_np_map`, so the loaded
	 * interface is stored in `c.p_constants`. Because of that, `createConstants` must run first.
	 */
	public PercClass createInterfaceClass(int index, PercClass c) {
		int[] info = new int[3];
		getInterfaceNameOffset0(info, index);

		// Get the interface name ...
		String interface_name;
		try {
			interface_name =
				(new String(buffer, info[0], info[1], "UTF8")).intern();
		}
		catch (UnsupportedEncodingException uee) {
			return null;
		}

		// Find the class object ...

		PercClass interface_class = c.class_loader.loadPercClass(c, interface_name, false);
		c.p_constants[p_np_map[info[2]]] = interface_class;
		return interface_class;
	}


	/**
	 * `info` holds the name span (0–1), the descriptor span (2–3), the access flags (4), the
	 * annotations offset or -1 (5) and the signature span or -1 (6–7). The field name is appended
	 * to `pb`, and the field records its position as the range from `arg_count` to the new count.
	 * For example, with `arg_count` 5 and name "count", `setName(5,10)` is called and 10 is
	 * returned for the next field.
	 */
	public int createFieldClass(int index, PercClass c, StringBuffer pb,
				    					int arg_count) {
		PercAnnotation[] annotations = null;
		int[] info = new int[8];
		getFieldInfo0(info, index);

		// Get the field name ..
		String fname;
		String fdesc;
		try {
			fname = (new String(buffer, info[0], info[1], "UTF8")).intern();
			fdesc = (new String(buffer, info[2], info[3], "UTF8")).intern();
		}
		catch (UnsupportedEncodingException uee) {
			// On a decode failure, `arg_count` is returned unchanged and `c.fields[index]` is left
			// as it was.
			return arg_count;
		}

		// Create field
		if (info[5] != -1)
			annotations = parseAnnotations (c.class_loader, info[5]);

		String sig = null;

		if (info[6] != -1) {
			try {
				sig = (new String(buffer, info[6], info[7], "UTF8")).intern();
			}
			catch (UnsupportedEncodingException uee) {
				sig = null;
			}
		}

		Field f = toolkit.createPercField(sig, annotations);
		c.fields[index] = f;
		f.perc_class = c;

		f.access_flags = (short)info[4];

		pb.append(fname);

		f.typeName = fdesc;
		int fname_len = fname.length();
		int new_arg_count = arg_count + fname_len;
		f.setName(arg_count, new_arg_count);
		f.setSize(fdesc);
		// A `C` descriptor means a `char` field, which gets its own flag.
		if (fdesc.charAt(0) == 'C') {
			f.setCharFlag();
		}
		// ACC_SYNTHETIC
		if ((f.access_flags & 0x1000) != 0)  {
			f.setSyntheticFlag();
		}
		return new_arg_count;
	}


	/**
	 * `info` holds the name span (0–1), the descriptor span (2–3), the flags (4), three attribute
	 * offsets or -1 for annotations, parameter annotations and default value (5–7), and the
	 * signature span (8–9). `cur_index` is a running count that the method returns, increased by
	 * one for each non-private, non-static method that is not a constructor.
	 */
	public int createMethod(int index, PercClass c, PercToolkit compiler,
				boolean native_stub, int cur_index) {
		PercAnnotation[] annotations = null;
		PercAnnotation[][] p_annotations = null;
		PercAnnotation.ElementValue default_value = null;
		int[] info = new int[10];
		getMethodInfo0(info, index);

		// Get the method name ..
		String mname;
		String msig;
		try {
			mname = (new String(buffer, info[0], info[1], "UTF8")).intern();
			msig = (new String(buffer, info[2], info[3], "UTF8")).intern();
		}
		catch (UnsupportedEncodingException uee) {
			return cur_index;
		}

		if (info[5] != -1)
			annotations = parseAnnotations (c.class_loader, info[5]);
		
		if (info[6] != -1)
			p_annotations = parseParameterAnnotations (c.class_loader, info[6]);

		if (info[7] != -1)
			default_value = parseDefaultValue (c.class_loader, info[7]);
		
		String sig = null;

		if (info[8] != -1) {
			try {
				sig = (new String(buffer, info[8], info[9], "UTF8")).intern();
			}
			catch (UnsupportedEncodingException uee) {
				sig = null;
			}
		}

		// 0x100 is ACC_NATIVE
		Method m = compiler.createPercMethod(mname+msig,
											 sig,
											 native_stub || (info[4] & 0x100) != 0,
											 annotations,
											 p_annotations,
											 default_value);
		// The raw method index is kept so that `loadParameterClasses` can fetch this method's
		// descriptor again later.
		m.raw_offset = (char)index;
		c.methods[index] = m;
		m.access_flags = (short)info[4];
		m.perc_class = c;

		// Set the method's signature info.
		try {
			// `setSigInfo` signals a malformed descriptor by overrunning the string; that overrun
			// is turned into a `ClassFormatError` naming the method.
			m.setSigInfo(msig);
		}
		catch (StringIndexOutOfBoundsException sie) {
			// A bad signature is reported as a class format error.
			throw new ClassFormatError("Method \"" + mname + "\" has illegal" +
				" signature \"" + msig + "\"");
		}

		/**
		 * Mark constructors and record the no-argument constructor and the
		 * class initializer; count the virtual methods.
		 */
		if (mname.equals("<init>")) {
			m.access_flags |= 0x200000;
			// The existing comment calls this the no-argument constructor, so the single pointer
			// argument counted here is the receiver.
			if (m.num_p_args == 1 && m.num_np_args == 0)
				c.init_index = (char)index;
		}
		else if (!Modifier.isPrivate(m.access_flags) && !Modifier.isStatic(m.access_flags)) {
			// These branches are exclusive. `<init>` never reaches this one, and `<clinit>` can
			// only match the last branch because it is static. So only the other instance methods
			// that are not private advance the count.
			cur_index++;
		}
		else if (mname.equals("<clinit>")) {
			c.clinit_index = (char)index;
		}

		// Set finalize_flag
		if (m.name.equals("finalize()V") && (Modifier.isNative(m.access_flags) ||
											 methodBytecodeLength0(index) > 1))
			finalize_flag = true;

		// Now add the point-to entries for the exceptions this method can throw.
		m.throw_exceptions = getMethodExceptions0(index);

		return cur_index;
	}


	/**
	 * Returns null when the native side reports offset -1 for this index.
	 */
	public String getStringField(int index) {
		int[] info = new int[2];
		getStringField0(info, index);
		if (info[0] == -1) {
			return null;
		}
		try {
			return (new String(buffer, info[0], info[1], "UTF8")).intern();
		}
		catch (UnsupportedEncodingException uee) {
			// Can't happen - UTF8 is supported ...
			return null;
		}
	}


	public int getValueField(int index, int[] info) {
		return getValueField0(info, index);
	}


	public int getClassIndex() {
		return getClassIndex0();
	}


	public char[] getInnerClasses() {
		return inner_classes;
	}


	/**
	 * Here `i` itself indexes `p_np_map`, whereas `createInterfaceClass` uses a constant-pool
	 * index reported by native code. The class is stored in `c.p_constants`, so `createConstants`
	 * must run first.
	 */
	public PercClass createInnerClass(int i, PercClass c) {

		// Get the inner class name ...
		int[] info = new int[2];
		getInnerClassNameOffset0(info, i);
		String class_name;
		try {
			class_name =
				(new String(buffer, info[0], info[1], "UTF8")).intern();
		}
		catch (UnsupportedEncodingException uee) {
			return null;
		}

		// Find the class object ...
		PercClass inner_class = c.class_loader.loadPercClass(c, class_name, false);
		c.p_constants[p_np_map[i]] = inner_class;
		return inner_class;
	}


	/**
	 * `np_constants` is allocated only when `np_count` is nonzero, so with no non-pointer
	 * constants it keeps whatever value `c` already had. The pointer pool gets one more slot than
	 * `p_count`.
	 */
	public void createConstants(PercClass c) {
		// Create the constant pool
		if (np_count != 0) {
			c.np_constants = new int[np_count];
		}
		c.p_constants = toolkit.createPointerPool(p_count+1);
	}


	/**
	 * Visits indexes 1 through `cp_map.length - 2`. For example, a 12-element `cp_map` visits
	 * 1..10. The last argument, `direct_call`, is passed as false.
	 */
	public void resolveConstantPool(PercClass c, boolean isIgnored)
	  throws ClassNotFoundException
	{
		int[] info = new int[8];
		int cp_len = cp_map.length - 1;
		for (int i = 1; i < cp_len; i++) {
			resolveConstantPoolEntry(info, i, c, isIgnored, false, false);
		}
	}

	/**
	 * Resolves one entry with `direct_call` true; the `create_stubs` flag lets a missing method or
	 * field become a message string instead of an error.
	 */
	public Object resolveConstantPoolEntry(PercClass c, int index, boolean isIgnored, boolean create_stubs) 
		throws ClassNotFoundException {

		int[] info = new int[8];
		
		return resolveConstantPoolEntry(info, index, c, isIgnored, true, create_stubs);
	}

	/**
	 * `index` is a pointer-pool slot, not a constant-pool index. A linear scan finds the first
	 * constant-pool index that maps to it and whose tag byte is 7 to 11 (Class through
	 * InterfaceMethodref), then resolves that entry. Null is returned when no entry matches.
	 */
	public Object resolvePointerConstantPoolEntry(PercClass c, int index, boolean isIgnored, boolean create_stubs) 
		throws ClassNotFoundException {
		
		Object result = null;

		int p_np_map_len = p_np_map.length;
		for (int i = 1; i < p_np_map_len; i++) {
			// See if p_np_map[i] is the entry.
			if (p_np_map[i] == index) {
				// Now - see if its a pointer entry (Class through InterfaceMethodref).
				int cp_index = cp_map[i];
				if (cp_index > 0 && buffer[cp_index] >= 7 && buffer[cp_index] <= 11) {
					
					result = resolveConstantPoolEntry (c, i, isIgnored, create_stubs);
					break;
				}
			}
		}
		
		return result;
	}

	
	/**
	 * An index of 0 is skipped, which leaves `e_types[i]` unchanged. Each other index is resolved
	 * and cast to a class.
	 */
	public void resolveMethodExceptions (PercClass c, int[] e_indices, PercClass[] e_types, boolean isIgnored)
	  throws ClassNotFoundException
	{
		int[] info = new int[8];
		int len = e_indices.length;
		for (int i=0; i<len; i++) {
			int index = e_indices[i];
			if (index != 0)
				e_types[i] = (PercClass)resolveConstantPoolEntry(info, index, c, isIgnored, true, false);
		}
	}


	public char[] getMethodCodeExceptions(int index) {
		return getMethodCodeExceptions0(index);
	}


	public char[] getMethodLineNumberTable(int index) {
		return getMethodLineNumberTable0(index);
	}


	/**
	 * The native table packs seven chars per variable. Chars 2–3 and 4–5 are the name and
	 * descriptor spans in `buffer`, and chars 0, 1 and 6 are passed straight to `ADVariable`. For
	 * example, 14 chars give two variables, and the second starts at `raw_index` 7. A null table
	 * yields null.
	 */
	public ADVariable[] getMethodLocalVariableTable(int index) {
		char[] raw_vars = getMethodLocalVariableTable0(index);
		if (raw_vars == null)
			return null;

		int num_vars = raw_vars.length / 7;
		ADVariable[] vars = new ADVariable[num_vars];
		int raw_index = 0;
		int var_offset;

		for (var_offset=0; var_offset<num_vars; var_offset++, raw_index+=7) {
			String name;
			try {
				name =
					(new String(buffer, raw_vars[raw_index + 2],
							raw_vars[raw_index + 3], "UTF8")).intern();
			}
			catch (UnsupportedEncodingException uee) {
				// Can't happen - UTF8 is supported ...
				name = null;
			}

			String descriptor;
			try {
				descriptor =
					(new String(buffer, raw_vars[raw_index + 4],
							raw_vars[raw_index + 5], "UTF8")).intern();
			}
			catch (UnsupportedEncodingException uee) {
				// Can't happen - UTF8 is supported ...
				descriptor = null;
			}

			vars[var_offset] = new ADVariable(raw_vars[raw_index],
							  raw_vars[raw_index + 1],
							  name, descriptor,
							  raw_vars[raw_index + 6]);
		}

		return vars;
	}


	/**
	 * Maps each variable's register index to its index among the pointer
	 * or the non-pointer slots.
	 */
	public void renumberLocals (ADVariable[] vars, int[] stack_info)
	{
		// Slots are numbered from 1, so 0 in a rotor means the slot holds no data of that kind.
		// For example, `stack_info` [0x10000, 0x1, 0x10001] gives `ptr_rotor` [1,0,2] and
		// `wid_rotor` [0,1,2].
		char ptr_index = 0;	// Pointer slot
		char wid_index = 0;	// Non-pointer slots.

		char[] ptr_rotor = new char[stack_info.length];
		char[] wid_rotor = new char[stack_info.length];
		
		for (int i=0; i<stack_info.length; i++) {
			int sdata = stack_info[i];
			// Pointer data is in the high half.
			if ((sdata & ~0xffff) != 0) {
				ptr_rotor[i] = ++ptr_index;
			}

			// Non-pointer data is in the low half.
			if ((sdata & 0xffff) != 0) {
				wid_rotor[i] = ++wid_index;
			}
		}
		
		for (int i=0; i<vars.length; i++) {
			ADVariable v = vars[i];

			// A descriptor starting with `L` or `[` is a reference type, so it takes the pointer
			// numbering. Every other type takes the non-pointer numbering.
			char peeka = v.descriptor.charAt(0);

			if (peeka == 'L' || peeka == '[')
				v.perc_register_index = ptr_rotor[v.register_index];
			else 
				v.perc_register_index = wid_rotor[v.register_index];
			
		}		
	}


	//========================================================================
	// Actually invoke the verifier
	//========================================================================
	public Object[] translateBytecodes(Method m, boolean do_aug, boolean ignore_pxl, boolean verbose,
					   int pxl_min_code_len, boolean verify_native_methods, boolean ignore_mangler_bit) throws
           					ClassNotFoundException {

		// A previous translation failed: rethrow its error.
		if (m.bytecode == BAD_BYTECODE) {
			// Rethrows the same throwable cached by the earlier failed call, so a bad method fails
			// the same way every time without being translated again.
			if (m.pc_to_address_map instanceof ClassNotFoundException)
				throw (ClassNotFoundException)m.pc_to_address_map;
			else if (m.pc_to_address_map instanceof RuntimeException)
				throw (RuntimeException)m.pc_to_address_map;
			else
				throw (Error)m.pc_to_address_map;
		}
		

		// Seven offsets are allocated only when a version was accepted and `ignore_pxl` is false.
		// Otherwise null tells the native step that there are no sections to look for.
		int[] pxl_offsets = (pxl_version == null || ignore_pxl) ? null :
			new int [7]; // one offset for each PXL section

		boolean cansave;
		Object[] result = new Object[2];

		try {
			// The native step fills `result` and reports, through `cansave`, whether extra section
			// offsets were stored. `result[0]` is overwritten with the decoded sections below.
			cansave = translateBytecodes0(m, do_aug, verbose,
			 pxl_min_code_len, verify_native_methods,
			 ignore_mangler_bit, pxl_offsets, result);
		}
		
		catch (Throwable vfce) {
			// Something went wrong (i.e. exception)
			m.bytecode = BAD_BYTECODE;

			// The throwable is cached in `pc_to_address_map` before it is thrown, so the early
			// check at the top can replay it.
			if (vfce instanceof ClassNotFoundException)
			{
				m.pc_to_address_map = vfce;
				throw ((ClassNotFoundException)m.pc_to_address_map);
			}
			else if (vfce instanceof RuntimeException) 
			{
				m.pc_to_address_map = vfce;
				throw ((RuntimeException)m.pc_to_address_map);
			}
			else
			{
				// A checked throwable that is neither a `ClassNotFoundException` nor an `Error` is
				// wrapped as the cause of an `InternalError`, so the cached value is always one of
				// the three rethrowable kinds.
				m.pc_to_address_map = vfce instanceof Error ? (Error) vfce : (Error)(new InternalError().initCause(vfce));
				throw ((Error)m.pc_to_address_map);				
			}
		}

		PxlData pxl_data = null;

		// Each offset that is not -1 is decoded. An offset of -1 leaves the matching `PxlData`
		// field null.
		if (cansave) {
			pxl_data = new PxlData();
			for (int i = 0; i < 7; ++i) {
				if (pxl_offsets[i] == -1) continue;
				// The stream starts at the section offset. Its length argument is `buffer.length`,
				// and `ByteArrayInputStream` caps that at the end of the array, so each section
				// reader stops on its own format.
				DataInputStream ds =
					new DataInputStream(
						new ByteArrayInputStream(buffer,
													pxl_offsets[i], buffer.length));
				// The position i fixes which section type is read: 0 through 6 map in order to the
				// seven `PxlData` fields.
				switch(i) {
				case 0:
					pxl_data.augment = new ADAugment(null, ds);
					break;
				case 1:
					pxl_data.c_augment = new ADCompiledAugment(null, ds);
					break;
				case 2:
					pxl_data.pc_aug = new ADPCMap(null, ds);
					break;
				case 3:
					pxl_data.srefs = new ADStaticRefs(null, ds);
					break;
				case 4:
					pxl_data.adla = new ADLineAugment(null, ds);
					break;
				case 5:
					pxl_data.cpus = new ADCPUseAugment(null, ds);
					break;
				case 6:
					pxl_data.adea  = new ADExceptionsAugment(null, ds);
					break;
				}
	
				try {
					ds.close();
				} catch (IOException ign) {
				}
			}
	
			// Now that we have read all the data delete it from the class file.
			clearMethodPxlData0(pxl_offsets);
		} 
						
		// `result[0]` becomes null when no sections were saved.
		result[0] = pxl_data;
		return result;
	}


	public String getPXLVersion() {
		return pxl_version;
	}

	/**
	 * Runs the native resolver over every constant-pool index and stores only `CONSTANT_String`
	 * entries in the pointer pool. An offset of -1 means the entry is already marked and is
	 * skipped. Class and member references are left unresolved and `np_resolved` is not touched.
	 */
	public void resolveAllConstantPoolStrings (PercClass c) {

		int[] info = new int[8];
		Object[] p_constants = c.p_constants;
		int[] np_constants = c.np_constants;
		/* resolve all the string constants */
		int cp_len = cp_map.length - 1;
		for (int i = 1; i < cp_len; i++) {
			char i_ptr_N = p_np_map[i]; // Get pointerizd constant ID
			resolveConstantPoolEntry0(info, i, i_ptr_N, p_constants, np_constants, false);
					
			// 8 is CONSTANT_String
			if (info[0] == 8) {
				String str;
				if (info[1] == -1) // if not marker already ..
					continue;
				try {
					str = (new String(buffer, info[1],
							  info[2], "UTF8")).intern();

				}
				catch (UnsupportedEncodingException uee) {
					// Can't happen - UTF8 is supported
					str = null;
				}
				p_constants[i_ptr_N] = str;
			}
		}
	}

	/**
	 * Walks the descriptor from just after `(` through the return type, because `)` is skipped
	 * like a primitive. For example, in `(I[Ljava/lang/String;[[J)Ljava/lang/Object;`, `I` is
	 * skipped and the array class `[Ljava/lang/String;` is created. The array class `[[J` is
	 * created through the two-argument `createArray`. Finally `java/lang/Object` is loaded.
	 */
	public void loadParameterClasses (Method m) throws ClassNotFoundException {
		int[] info = new int[2];
		getMethodDescriptor0(info, m.raw_offset);

		String msig;
		try {
			msig = (new String(buffer, info[0], info[1], "UTF8")).intern();
		}
		catch (UnsupportedEncodingException uee) {
			return;
		}

		PercClass c = m.perc_class;
		PercLoader l = c.class_loader;
		int index = msig.indexOf('(') + 1;
		int length = msig.length();
		int p_index;

		while (index < length) {
			switch(msig.charAt(index)) {
			case ')':
			case 'V':
			case 'Z':
			case 'C':
			case 'B':
			case 'S':
			case 'I':
			case 'D':
			case 'F':
			case 'J':
				index++;
				break;
			case 'L':
				p_index = msig.indexOf(';', index);
				// The class name is taken without the leading `L` and the trailing `;`. The
				// linker's eager setting is passed as the third argument.
				l.loadPercClass(c, msig.substring(index + 1, p_index),
						l.getLinker().isEager());
				index = p_index + 1;
				break;
			case '[':
				// Skip all [ prefixes ...
				for (p_index = index;
				     msig.charAt(p_index) == '['; p_index++);

				// `p_index` now points at the first character after the `[` run. An `L` there
				// means an object array, whose name runs up to `;`. Otherwise the array type ends
				// at that single primitive character.
				if (msig.charAt(p_index) == 'L') {
					// Actually an array of objects.
					p_index = msig.indexOf(';', index)+1;
					// Create the array class for this parameter type.
					l.getLinker().createArray(l, msig.substring(index,
										    p_index), false);
					index = p_index;
				}
				else {
					l.getLinker().createArray(l, msig.substring(index,
									      p_index+1));
					index = p_index+1;
				}
				break;
			default:
				// Any character outside the descriptor alphabet handled above stops loading with a
				// `VerifyError`.
				throw new VerifyError(
					"Invalid argument type encountered: " +
					msig.charAt(index));
			}
		}
	}

	/***************************************************************************
	 * Internal support routines
	 **************************************************************************/

	private Object resolveConstantPoolEntry(int[] info, int i, PercClass k, boolean isIgnored, boolean direct_call, boolean create_stubs)
		throws ClassNotFoundException
	{
		// The native call fills `info` according to the tag in `info[0]`. For Class and String
		// entries, `info[1]` and `info[2]` give the text span, with -1 meaning the entry is
		// already resolved. For member references, `info[1]` is the owning class's pool index.
		// `info[2..3]` give the class name, with -1 meaning the class is already in the pool.
		// `info[4..5]` and `info[6..7]` give the member name and descriptor, with -1 in `info[4]`
		// meaning nothing is left to resolve. Results go into the pool slot and are also returned.
		Object[] p_constants = k.p_constants;
		int[] np_constants = k.np_constants;
		PercLoader l = k.class_loader;
		char i_ptr_N = p_np_map[i]; // Get pointerizd constant ID

		Object result = null;

		resolveConstantPoolEntry0(info, i, i_ptr_N, p_constants, np_constants, direct_call);

		// Every case path ends in a `break`, so no tag falls through to the next case. Any tag not
		// listed reaches the default, which marks the entry in `np_resolved`.
		switch(info[0]) {
		case 7: // CONSTANT_Class
			if (info[1] == -1)
				break;
			else {
				String name;
				try {
					name = (new String(buffer, info[1],
									   info[2], "UTF8")).intern();
				}
				catch (UnsupportedEncodingException uee) {
					// Can't happen - UTF8 is supported ...
					name = null;
				}

				PercClass num = k.class_loader.loadPercClass(k, name, isIgnored);
				// The loaded class must carry exactly the requested name; otherwise a
				// `LinkageError` is thrown.
				if (!num.name.equals(name)) {
					throw new LinkageError(
											   "Expected: " + name +
											   ", got: " + num.name);
				}
				p_constants[i_ptr_N] = num;
				result = num;

				break;
			}
		case 8: // CONSTANT_String
			if (info[1] == -1)
				break;
			else {
				String str;
				try {
					str = (new String(buffer, info[1],
							  info[2], "UTF8")).intern();
				}
				catch (UnsupportedEncodingException uee) {
					// Can't happen - UTF8 is supported
					str = null;
				}
				p_constants[i_ptr_N] = str;
				result = str;
				break;
			}
		case 10: // CONSTANT_Methodref
		{
			PercClass num;
			if (info[2] == -1)
				num = (PercClass)p_constants[p_np_map[info[1]]];
			else {
				String name;
				try {
					name = (new String(buffer, info[2],
									   info[3], "UTF8")).intern();
				}
				catch (UnsupportedEncodingException uee) {
					// Can't happen - UTF8 is supported ...
					name = null;
				}

				num = k.class_loader.loadPercClass(k, name, isIgnored);
				if (!num.name.equals(name)) {
					throw new LinkageError(
											   "Expected: " + name +
											   ", got: " + num.name);
				}
				p_constants[p_np_map[info[1]]] = num;
			}

			if (info[4] == -1)
				break;
			else {
				Method original_m = null;
				PercClass original_class = num;

				String name, sig, qname;
				try {
					name =
						(new String(buffer, info[4],
									info[5], "UTF8")).intern();

					sig =
						(new String(buffer, info[6],
									info[7], "UTF8")).intern();
					qname = name + sig;
				}
				catch (UnsupportedEncodingException uee) {
					// Can't happen - UTF8 is supported ...
					qname = null;
				}

				// Searches the referenced class and then each superclass in turn, stopping at the
				// first declaration of `name` plus descriptor.
				while (num != null) {
					original_m = num.getMethod(qname);
					if (original_m != null) {
						break;
					}
					num = num.super_class;
				}

				// If it's an abstract class find the most specific method.
				if (original_m == null) {
					// For an abstract class with no match up the superclass chain, `getMethod2` is
					// tried on the referenced class itself.
					if (Modifier.isAbstract(original_class.access_flags))
						original_m = original_class.getMethod2(qname);
				}

				// Otherwise record the error message, or throw if stubs are not allowed.
				if (original_m == null) {
				  // Stub_NoSuchMethodError
					String meth = original_class.name.replace('/', '.') + "." + qname;
					
					// When stubs are allowed, the dotted error text takes the place of a method in
					// the pool. For example, class `a/B` and `m()V` give `a.B.m()V`. Otherwise the
					// lookup fails at once with `NoSuchMethodError`.
					if (create_stubs || l.stubsSupported(original_class, qname, true)) {
						p_constants[i_ptr_N] = meth;
						result = meth;
					}
					else {
						throw new NoSuchMethodError(meth);
					}
				}
				else {
					p_constants[i_ptr_N] = original_m;
					result = original_m;
				}
				break;
			}
		}
		case 11: // CONSTANT_InterfaceMethodref
		{
			PercClass num;

			if (info[2] == -1)
				num = (PercClass)p_constants[p_np_map[info[1]]];
			else {
				String name;
				try {
					name = (new String(buffer, info[2],
									   info[3], "UTF8")).intern();
				}
				catch (UnsupportedEncodingException uee) {
					// Can't happen - UTF8 is supported ...
					name = null;
				}

				num = k.class_loader.loadPercClass(k, name, isIgnored);
				if (!num.name.equals(name)) {
					throw new LinkageError(
											   "Expected: " + name +
											   ", got: " + num.name);
				}
				p_constants[p_np_map[info[1]]] = num;
			}

			if (info[4] == -1)
				break;
			else {
				String name, sig, interface_method_name;
				try {
					name =
						(new String(buffer, info[4],
									info[5], "UTF8")).intern();

					sig =
						(new String(buffer, info[6],
									info[7], "UTF8")).intern();
					interface_method_name = name + sig;
				}
				catch (UnsupportedEncodingException uee) {
					// Can't happen - UTF8 is supported ...
					interface_method_name = null;
				}

				// Only `getInterfaceMethod` on the referenced class is consulted; there is no
				// superclass walk in this branch.
				Method original_m =
					num.getInterfaceMethod(interface_method_name);
				if (original_m == null) {
					String meth = num.name.replace('/', '.') + "." + interface_method_name;
					if (create_stubs || l.stubsSupported(num, interface_method_name, true)) {
						p_constants[i_ptr_N] = meth;
						result = meth;
					}
					else {
						throw new NoSuchMethodError(meth);
					}
				}
				else {
					p_constants[i_ptr_N] = original_m;
					result = original_m;
				}
				break;
			}
		}
		case 9: // CONSTANT_Fieldref
		{
			PercClass num;

			if (info[2] == -1)
				num = (PercClass)p_constants[p_np_map[info[1]]];
			else {
				String name;
				try {
					name = (new String(buffer, info[2],
									   info[3], "UTF8")).intern();
				}
				catch (UnsupportedEncodingException uee) {
					// Can't happen - UTF8 is supported ...
					name = null;
				}

				num = k.class_loader.loadPercClass(k, name, isIgnored);
				if (!num.name.equals(name)) {
					throw new LinkageError(
											   "Expected: " + name +
											   ", got: " + num.name);
				}
				p_constants[p_np_map[info[1]]] = num;
			}

			if (info[4] == -1)
				break;
			else {
				String name, sig;

				try {
					name = (new String(buffer, info[4],
									   info[5], "UTF8")).intern();
				}
				catch (UnsupportedEncodingException uee) {
					// Can't happen - UTF8 is supported ...
					name = null;
				}

				try {
					sig = (new String(buffer, info[6],
									   info[7], "UTF8")).intern();
				}
				catch (UnsupportedEncodingException uee) {
					// Can't happen - UTF8 is supported ...
					sig = null;
				}

				// A field whose type is an array gets its array class created, with the same
				// `isIgnored` flag.
				if (sig.charAt(0) == '[') {
					l.getLinker().createArray(l, sig, isIgnored);
				}

				Field f = num.getField(name);

				// If the field is missing, record the error message as the
				// constant when stubs are allowed, otherwise throw.
				if (f == null) {
					// The message uses the class's own string form, followed by the field name and
					// descriptor.
					String meth = num + ": no field '" + name + "'" +
					 " type:" + sig;

					if (create_stubs || l.stubsSupported(num, name, false)) {
						p_constants[i_ptr_N] = meth;
						result = meth;
					}
					else {
						throw new NoSuchFieldError(meth);
					}
				}
				else {
					p_constants[i_ptr_N] = f;
					result = f;
				}
				break;
			}
		}
		default:
			np_resolved[i] = true;

		}		
		
		return result;
	}


	/**
	 * `offset` points at the attribute header, so 6 bytes are skipped: a 2-byte name index and a
	 * 4-byte length. Any `IOException`, such as reading past the end of `buffer`, becomes a
	 * `ClassFormatError`.
	 */
	private PercAnnotation[] parseAnnotations (PercLoader loader, int offset) {
		PercAnnotation[] result = null;
		offset += 6;	// Skip name_index & length.

		try {
			DataInputStream dstr = new DataInputStream(
							new ByteArrayInputStream(buffer, offset,
										 buffer.length));

			int length = dstr.readUnsignedShort();

			result = new PercAnnotation[length];
			for (int i = 0; i < length; ++i)
				result[i] = parseAnnotation (loader, dstr);

			dstr.close();
		}
		catch (IOException ioe) {
			throw new ClassFormatError(ioe.toString());
		}

		return result;
	}


	/**
	 * The parameter count is one unsigned byte, followed by a count-prefixed list of annotations
	 * for each parameter.
	 */
	private PercAnnotation[][] parseParameterAnnotations (PercLoader loader, int offset) {
		PercAnnotation[][] result = null;
		offset += 6;	// Skip name_index & length.

		try {
			DataInputStream dstr = new DataInputStream(
							new ByteArrayInputStream(buffer, offset,
										 buffer.length));

			int num_parameters = dstr.readByte() & 0xff;
			result = new PercAnnotation[num_parameters][];
			for (int p = 0; p < num_parameters; ++p) {

				int length = dstr.readUnsignedShort();

				result[p] = new PercAnnotation[length];
				for (int i = 0; i < length; ++i)
					result[p][i] = parseAnnotation (loader, dstr);
			}

			dstr.close();
		}
		catch (IOException ioe) {
			throw new ClassFormatError(ioe.toString());
		}

		return result;
	}


	/**
	 * The default-value attribute holds exactly one element value after its 6-byte header.
	 */
	private PercAnnotation.ElementValue parseDefaultValue (PercLoader loader, int offset) {
		PercAnnotation.ElementValue result = null;
		offset += 6;	// Skip name_index & length.

		try {
			DataInputStream dstr = new DataInputStream(
							new ByteArrayInputStream(buffer, offset,
										 buffer.length));

			result = parseElementValue (loader, dstr);

			dstr.close();
		}
		catch (IOException ioe) {
			throw new ClassFormatError(ioe.toString());
		}

		return result;
	}


	/**
	 * The type descriptor is turned into a dotted name by dropping the first and last characters.
	 * For example, `Ljava/lang/Deprecated;` becomes `java.lang.Deprecated`.
	 */
	private PercAnnotation parseAnnotation (PercLoader loader, DataInputStream dstr) throws IOException {
		PercAnnotation result = new PercAnnotation();
		result.loader = loader;

		result.type = resolveConstantPoolUTF8 (dstr.readUnsignedShort());
		result.type = result.type.replace('/', '.');

		// Strip off 'L' and ';'
		result.type = result.type.substring (1, result.type.length() - 1);

		int numpairs = dstr.readUnsignedShort();
		result.pairs = new PercAnnotation.ElementValuePair[numpairs];
		for (int i = 0; i < numpairs; ++i)
			result.pairs[i] = parseElementValuePair (loader, dstr);

		return result;
	}


	private PercAnnotation.ElementValuePair parseElementValuePair (PercLoader loader, DataInputStream dstr)
														throws IOException {
		PercAnnotation.ElementValuePair result = new PercAnnotation.ElementValuePair();
		result.name = resolveConstantPoolUTF8 (dstr.readUnsignedShort());
		result.value = parseElementValue (loader, dstr);

		return result;
	}


	/**
	 * The tag letters follow the class-file element_value format. `[` and `@` recurse, so nested
	 * arrays and annotations are read depth-first from the same stream.
	 */
	private PercAnnotation.ElementValue parseElementValue (PercLoader loader, DataInputStream dstr) throws IOException {
		PercAnnotation.ElementValue result = null;
		char tag = (char)(dstr.readByte() & 0xff);

		switch (tag) {
		case 'B':
		case 'C':
		case 'D':
		case 'F':
		case 'I':
		case 'J':
		case 'S':
		case 'Z':
			Object obj = resolveConstantPoolPrimitive (dstr.readUnsignedShort(), tag);
			result = new PercAnnotation.ConstantElementValue (obj);
			break;

		// The array object is built before its elements are read, and each element is then parsed
		// in place.
		case '[':
			int numvalues = dstr.readUnsignedShort();
			PercAnnotation.ElementValue[] values = new PercAnnotation.ElementValue[numvalues];
			result = new PercAnnotation.ArrayElementValue (values);
			for (int i = 0; i < values.length; ++i)
				values[i] = parseElementValue (loader, dstr);
			break;

		case 's':
			String cval = resolveConstantPoolUTF8 (dstr.readUnsignedShort());
			result = new PercAnnotation.ConstantElementValue (cval);
			break;

		case 'e':
			String enum_type = resolveConstantPoolUTF8 (dstr.readUnsignedShort());
			enum_type = enum_type.replace('/', '.');
			enum_type = enum_type.substring (1, enum_type.length() - 1);
			String name = resolveConstantPoolUTF8 (dstr.readUnsignedShort());
			result = new PercAnnotation.EnumElementValue (enum_type, name, loader);
			break;

		// An `L` class descriptor loses its `L` and `;`, while an array descriptor such as `[I`
		// keeps its form with dots. Single primitive or `V` letters map to their keyword names and
		// are flagged as primitive.
		case 'c':
			cval = resolveConstantPoolUTF8 (dstr.readUnsignedShort());
			switch (cval.charAt (0)) {
			case 'L':
				String class_name = cval.replace('/', '.');
				class_name = class_name.substring (1, class_name.length() - 1);
				result = new PercAnnotation.ClassElementValue (class_name, loader, false);
				break;
			case '[':
				class_name = cval.replace('/', '.');
				result = new PercAnnotation.ClassElementValue (class_name, loader, false);
				break;
			case 'B':
				result = new PercAnnotation.ClassElementValue ("byte", loader, true);
				break;
			case 'C':
				result = new PercAnnotation.ClassElementValue ("char", loader, true);
				break;
			case 'D':
				result = new PercAnnotation.ClassElementValue ("double", loader, true);
				break;
			case 'F':
				result = new PercAnnotation.ClassElementValue ("float", loader, true);
				break;
			case 'I':
				result = new PercAnnotation.ClassElementValue ("int", loader, true);
				break;
			case 'J':
				result = new PercAnnotation.ClassElementValue ("long", loader, true);
				break;
			case 'S':
				result = new PercAnnotation.ClassElementValue ("short", loader, true);
				break;
			case 'Z':
				result = new PercAnnotation.ClassElementValue ("boolean", loader, true);
				break;
			case 'V':
				result = new PercAnnotation.ClassElementValue ("void", loader, true);
				break;
			default:
				throw new ClassFormatError();
			}
			break;

		case '@':
			PercAnnotation annot = parseAnnotation (loader, dstr);
			result = new PercAnnotation.AnnotationElementValue (annot);
			break;

		default:
			throw new ClassFormatError();
		}

		return result;
	}


	/**
	 * Returns null when the native side reports offset -1 for this pool index.
	 */
	private String resolveConstantPoolUTF8(int index) {
		String result = null;

		int[] info = new int[2];
		resolveConstantPoolUTF80 (info, index);

		if (info[0] != -1) {
			try {
				result = (new String (buffer, info[0], info[1], "UTF8")).intern();
			}
			catch (UnsupportedEncodingException uee) {
				// Can't happen - UTF8 is supported ...
				result = null;
			}
		}

		return result;
	}


	/**
	 * `D` and `J` values come as two ints, high half first. The low half is masked so that a
	 * negative `info[1]` cannot set the high bits. For example, `info[0]` 0x3FF00000 with
	 * `info[1]` 0 gives the double 1.0.
	 */
	private Object resolveConstantPoolPrimitive(int index, char tag) {
		Object result = null;

		int[] info = new int[2];
		resolveConstantPoolPrimitive0 (info, index, tag);

		switch (tag) {
		case 'B':
			result = new Byte ((byte)(info[0] & 0xff));
			break;
		case 'C':
			result = new Character ((char)(info[0] & 0xffff));
			break;
		case 'D':
			result = new Double (Double.longBitsToDouble (((long)info[0] << 32) | (info[1] & 0xffffffffL)));
			break;
		case 'F':
			result = new Float (Float.intBitsToFloat (info[0]));
			break;
		case 'I':
			result = new Integer (info[0]);
			break;
		case 'J':
			result = new Long (((long)info[0] << 32) | (info[1] & 0xffffffffL));
			break;
		case 'S':
			result = new Short ((short)(info[0] & 0xffff));
			break;
		case 'Z':
			result = new Boolean (info[0] != 0);
			break;
		default:
			throw new ClassFormatError();
		}

		return result;
	}


	/***************************************************************************
	 * Native functions
	 **************************************************************************/
	private native int[] init0(byte[] buffer, int offset, int length);


	private native void getClassNameOffset0(int[] info);


	private native void getClassSignatureOffset0(int[] info);


	private native int getClassAnnotations0 ();


	private native void getEnclosingMethodOffsets0  (int[] info);


	private native void getSuperClassNameOffset0(int[] info);


	private native void getSourceFileNameOffset0(int[] info);


	private native void getInterfaceNameOffset0(int[] info, int index);


	private native void getInnerClassNameOffset0(int[] info, int index);


	private native void getFieldInfo0(int[] info, int index);


	/**
	 * Fills the ten-slot `info` layout read by `createMethod`.
	 */
	private native void getMethodInfo0(int[] info, int index);


	private native void getMethodDescriptor0(int[] info, int index);


	private native int[] getMethodExceptions0(int index);


	private native char[] getMethodCodeExceptions0(int index);


	private native char[] getMethodLineNumberTable0(int index);


	private native char[] getMethodLocalVariableTable0(int index);


	private native void clearMethodPxlData0(int[] mIDs);

	
	private native int methodBytecodeLength0(int index);


	private native void getStringField0(int[] info, int index);


	private native int getValueField0(int[] info, int index);


	private native int getClassIndex0();


	private native char[] getInnerClasses0();


	/**
	 * The native side returns whether extra section offsets were written into `pxl_offsets`. The
	 * `ignore_mangler_bit` argument from the caller arrives here as `verifier_old`.
	 */
	private native boolean translateBytecodes0(Method m, boolean do_aug, boolean verbose,
											   int pxl_min_code_len, boolean verify_native_methods,
											   boolean verifier_old, int[] pxl_offsets,
											   Object[] result);


	/**
	 * Callers pass their `direct_call` value in the last argument.
	 */
	private native void resolveConstantPoolEntry0(int[] info, int index, char i_ptr_N, Object[] p_constants,  int[] np_constants, boolean isIgnored);


	private native void resolveConstantPoolUTF80 (int[] info, int index);


	private native void resolveConstantPoolPrimitive0 (int[] info, int index, char tag);

}

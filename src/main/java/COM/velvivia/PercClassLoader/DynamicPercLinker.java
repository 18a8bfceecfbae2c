/*
 * DynamicPercLinker turns class-file bytes into linked PercClass objects and prepares their
 * methods for execution. defineClass reads the bytes with either a RuntimeClassReader (when
 * use_new_classloader is set) or the verifier's ClassReader, then loads the superclass,
 * interfaces, fields and methods, lays out instance and static storage, and builds the vtable and
 * interface dispatch area, leaving the class in state 2. resolveClass then moves the class through
 * states 3, 5 and finally 6 or 9: it prepares methods (verifying and translating bytecode, or
 * taking precomputed PXL augments), resolves the constant pool, and may inline and JIT-compile.
 * The reader object stays in the class's data field until every method is prepared and compiled.
 * The static jit_lock and jit_active pair lets one compilation run at a time, and a per-thread
 * stack of methods being prepared catches recursive preparation.
 */
package COM.velvivia.PercClassLoader;

import COM.velvivia.util.IntHashtable;
import COM.velvivia.util.IntVector;
import COM.velvivia.util.VelviViaSystem;
import COM.velvivia.util.StackDepthInfo;
import COM.velvivia.verifier.ADAugment;
import COM.velvivia.verifier.ADCPUseAugment;
import COM.velvivia.verifier.ADCodeException;
import COM.velvivia.verifier.ADCompiledAugment;
import COM.velvivia.verifier.ADExceptionsAugment;
import COM.velvivia.verifier.ADLineAugment;
import COM.velvivia.verifier.ADLocalVariableTable;
import COM.velvivia.verifier.ADPCMap;
import COM.velvivia.verifier.ADStaticRefs;
import COM.velvivia.verifier.ADVariable;
import COM.velvivia.verifier.ClassReader;
import COM.velvivia.verifier.ConstantPoolData;
import COM.velvivia.verifier.FieldData;
import COM.velvivia.verifier.MethodData;
import COM.velvivia.verifier.ProcessedInstruction;
import COM.velvivia.verifier.RuntimeClassReader;
import COM.velvivia.verifier.VMState;
import COM.velvivia.verifier.VMStateType;
import COM.velvivia.verifier.Verifier;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

/**
 * Configuration flags are instance fields read at construction. The static fields below are shared
 * by every linker in the process.
 */
public class DynamicPercLinker extends PercLinker {
	
	/**
	 * Maps an interned class name to the loader that is defining it. An entry exists only while
	 * that class's superclass is being loaded, so a second define of the same name by the same
	 * loader inside that window is reported as a ClassCircularityError.
	 */
	private Hashtable           define_hash = new Hashtable(); 
	/**
	 * Names of reader-less classes whose bootstrap fleshing-out is in progress. Finding a name
	 * already present in resolveClass means the bootstrap chain came back to the same class, which
	 * raises an Error.
	 */
	private Hashtable           resolve_hash = new Hashtable(); 
	protected Compiler					compiler;
	protected Verifier					verifier;
	private InterfaceTable			interface_table;
	protected Inliner						inliner;
	/**
	 * Defaults to the os.arch property. The compiler's own architecture, or the target.arch
	 * property when there is no compiler, may replace it. It selects which precompiled augment to
	 * use.
	 */
	private String							compiler_arch = VelviViaSystem.getProperty("os.arch");
	/**
	 * -2 means not yet computed; -1 means the architecture matched no entry in
	 * MethodData.chip_names. It is computed lazily by the first defineClass that uses the
	 * RuntimeClassReader.
	 */
	private int									compiler_arch_index = -2;
	/**
	 * True only when byte_aligned and little_endian are both set. The bytecode translator and
	 * doFixup then write multi-byte operands low byte first instead of in class-file order.
	 */
	protected boolean						reverse_byte_order;
	protected boolean           jit_debug;
	public boolean           		jit_jvmdi;
	protected boolean 					show_methods;
	protected boolean						method_basis;
	protected boolean						exclude_pxl;
	protected boolean						verbose_pxl;
	protected boolean						mmu_support;
	protected boolean						keep_asserts;
	protected boolean						use_new_classloader;
	/**
	 * Per-thread stack of methods currently being prepared. Both prepare methods push before
	 * working and pop in a finally block, so the stack reflects the current call nesting.
	 */
	private ThreadLocal					preparingTL;

	/**
	 * Gives each thread its own empty Stack on its first get(), so preparation stacks of different
	 * threads never mix.
	 */
	private static final class PrepTL extends ThreadLocal {
		public PrepTL() {
		}

		protected Object initialValue() {
			return new Stack();
		}
	}

    /**
     * Replacement opcodes, in the order of the trailing comment, that doFixup writes for a
     * getfield (GET) or putfield (PUT), chosen by the first character of the field descriptor.
     */
    private static int[]						GET = { 0xf4, 0xf8, 0xf7, 0xf6, 0xf5 }; // L,B,S,I,J
    private static int[]						PUT = { 0xf9, 0xfd, 0xfc, 0xfb, 0xfa }; // L,B,S,I,J
	private static InterfaceTable		installed_interface_table;
	/**
	 * Set from COM.velvivia.pvm.compile_clinits; while it is false, static initializers are never
	 * handed to the compiler.
	 */
	private static boolean 					jit_clinit;
	private static boolean					_run_clinits_early;
	/**
	 * Set while a JITCompile or JITCompileMethod call holds the compiler. A second call that finds
	 * it set returns at once without compiling instead of waiting.
	 */
	private static boolean					jit_active;
	private static boolean          _no_ncl;
	private static boolean          _dump_translation;
	/**
	 * Values of is_rewritten in the prepare methods; they only choose which verbose_pxl message is
	 * printed.
	 */
	private static final int        PXL_NOT_USED   = 0;
	private static final int        PXL_BYTECODE   = 1;
	private static final int        PXL_COMPILED   = 2;

	/**
	 * Monitor that guards jit_active. It is created anew in the private constructor.
	 */
	private static Object            jit_lock;
	/**
	 * Shared zero-length arrays given to every method that declares no thrown exceptions or has no
	 * handlers, so those methods all refer to one instance.
	 */
	private static PercClass[] 		empty_pc_array;
	private static PercException[] empty_pe_array;

	static {
		// Each flag is switched on only by the exact string "true" in its property. Any other
		// value, or no value, leaves the flag false.
		if ("true".equals(VelviViaSystem.getProperty("COM.velvivia.pvm.early_clinits")))
			_run_clinits_early = true;
		if ("true".equals(VelviViaSystem.getProperty("COM.velvivia.pvm.compile_clinits")))
			jit_clinit = true;
		if ("true".equals(VelviViaSystem.getProperty("COM.velvivia.pvm.no_ncl")))
			_no_ncl = true;
		if ("true".equals(VelviViaSystem.getProperty("COM.velvivia.pvm.dump_translation")))
			_dump_translation = true;

		empty_pc_array = new PercClass[0];
		empty_pe_array = new PercException[0];
	}

	public DynamicPercLinker(boolean little_endian, boolean byte_aligned, boolean with_compiler,PercToolkit toolkit) {

		// Runs the shared setup first and then overrides byte order, so the values passed here win
		// over the static defaults.
		this(toolkit);

		this.little_endian = little_endian;
		this.byte_aligned = byte_aligned;
		
		if ( installed_interface_table != null )
			interface_table = toolkit.getInterfaceTable();
		
		// Dropping the compiler must come before useNewClassLoader, which returns false whenever a
		// compiler that may compile is present.
		if ( !with_compiler )
			compiler = null;

		reverse_byte_order = byte_aligned && little_endian;

		use_new_classloader = useNewClassLoader();

	}

	/**
	 * Uses the given compiler in place of any compiler built from compiler_class. This assignment
	 * happens before useNewClassLoader is called, so a usable compiler here forces the older
	 * ClassReader path.
	 */
	public DynamicPercLinker(boolean little_endian, boolean byte_aligned, Compiler compiler, PercToolkit toolkit) {

		this(toolkit);

		this.little_endian = little_endian;
		this.byte_aligned = byte_aligned;
		
		if ( installed_interface_table != null )
			interface_table = toolkit.getInterfaceTable();
		
		reverse_byte_order = byte_aligned && little_endian;
		
		this.compiler = compiler;

		use_new_classloader = useNewClassLoader();

		if ( this.compiler != null ) {
			jit_debug = "true".equals(System.getProperty("jit.debug"));
			compiler_arch = compiler.getArchitecture();
		} else {
			// Without a compiler, target.arch (when set) picks the architecture used to look up
			// precompiled code.
			String target_arch = System.getProperty("target.arch");
			if ( target_arch != null )
				compiler_arch = target_arch;
		}
	}

	public DynamicPercLinker(boolean little_endian, boolean byte_aligned, PercToolkit toolkit) {

		// Keeps whatever compiler the private constructor built from compiler_class.
		this(toolkit);

		this.little_endian = little_endian;
		this.byte_aligned = byte_aligned;
		reverse_byte_order = byte_aligned && little_endian;

		use_new_classloader = useNewClassLoader();

		if ( compiler != null )
			jit_debug = "true".equals(System.getProperty("jit.debug"));

	}

	public DynamicPercLinker() {

		// Default runtime linker. It builds its own RuntimeToolkit and registers itself with it,
		// takes byte order from the static defaults, and lets the compiler initialize against this
		// linker.
		this(new RuntimeToolkit());
		
		this.little_endian = static_little_endian;
		this.byte_aligned = static_byte_aligned;
		
		if ( compiler != null ) 
			compiler.initialize(this);
		
		((RuntimeToolkit)toolkit).setLinker(this);
		
		reverse_byte_order = byte_aligned && little_endian;

		use_new_classloader = useNewClassLoader();

		if ( compiler != null )
			jit_debug = "true".equals(System.getProperty("jit.debug"));
		
		// Among these constructors, only this one reads the PXL flags and mmu_support; the others
		// leave them false.
		exclude_pxl = "true".equals(VelviViaSystem.getProperty("COM.velvivia.pvm.exclude_pxl"));
		verbose_pxl = "true".equals(VelviViaSystem.getProperty("COM.velvivia.pvm.verbose_pxl"));
		mmu_support = !Compiler._internal_no_sigsegv;
	}

	/**
	 * Shared setup for every constructor. method_basis is set only when the toolkit asks for it,
	 * JDWP is not in use and linking is lazy. With method_basis, resolveClass leaves methods that
	 * have code to be prepared later, one at a time.
	 */
	private DynamicPercLinker(PercToolkit toolkit) {

		super(toolkit);
		
		method_basis = (toolkit.methodBasis() && !_using_jdwp && i_am_lazy);
		show_methods = "true".equals(System.getProperty("show.methods"));
		keep_asserts = "true".equals(System.getProperty("keep.asserts"));
		if ( installed_interface_table == null )
			interface_table = toolkit.getInterfaceTable();
		else
			interface_table = installed_interface_table;
		
		// A compiler class that cannot be instantiated turns into an InternalError, so a
		// misconfigured compiler stops linker construction.
		if ( compiler_class != null ) {
			try {
				compiler = (Compiler)compiler_class.newInstance();
				compiler.setOSName(System.getProperty("os.name"));
				compiler.setMethodCallPCs(toolkit.includeLineNumbers() == 1);
				jit_debug = "true".equals(System.getProperty("jit.debug"));
				compiler_arch = compiler.getArchitecture();
			} catch ( Exception e ) {
				throw new InternalError("error creating Compiler: "+e.getMessage());
			}
		}
		try {
			// COM.velvivia.pvm.verify=true switches verifier_class to the bytecode verifier. A
			// failed lookup is ignored, and whatever verifier_class already names is instantiated
			// instead.
			try {
				if ( "true".equals(VelviViaSystem.getProperty("COM.velvivia.pvm.verify")) )
					verifier_class = Class.forName("COM.velvivia.verifier.BytecodeVerifier");
			} catch ( Exception e ) {}
			verifier = (Verifier)verifier_class.newInstance();
		} catch ( Exception e ) {
			throw new InternalError("error creating BytecodeVerifier: "+e.getMessage());
		}
		// An Inliner exists only when the internal inline size is positive; a null inliner
		// disables every inlining step below.
		inline_size = internal_inline_size;
		if ( inline_size > 0 )
			inliner = new Inliner(toolkit,this);
		
		jit_lock = new Object();
		
		preparingTL = new PrepTL();
	}
	
	/**
	 * Builds a PercClass from class-file bytes and returns it in state 2. The order of steps
	 * matters. The superclass is loaded before the PercClass is created. Constants are created
	 * before interfaces, fields and methods are loaded. Interface method offsets are set before
	 * storage is laid out. The layout is built before constructMethodTable, which reads the
	 * superclass's vtable and table_size. A null class_name accepts whatever name the bytes
	 * declare.
	 */
	public final PercClass defineClass(PercLoader loader, String class_name, byte[] bytes, int offset, int length) throws ClassNotFoundException {

		byte[] osig_bytes = bytes;
		// The JVMPI hook may return a replacement array. When it does, offset and length are reset
		// to cover the whole new array.
		bytes = toolkit.signalJVMPIClassLoadHookEvent(bytes,offset,length);

		if ( bytes != osig_bytes ) {
			offset = 0;
			length = bytes.length;
		}
	
		ClassReader class_reader = null;
		RuntimeClassReader runtime_reader = null;
		String enclosing_method_name;
		
		if ( use_new_classloader ) {
			runtime_reader = new RuntimeClassReader(bytes,offset,length,verifier,toolkit);
			enclosing_method_name = runtime_reader.getEnclosingMethodName();
			// Runs once per linker. i386 through i686, and any name containing x86 or X86,
			// collapse to "x86", which is then matched case-insensitively against
			// MethodData.chip_names. For example, "x86_64" contains "x86" and is matched as "x86".
			if ( compiler_arch_index == -2 ) {
				compiler_arch_index = -1;
				String chip_name = compiler_arch;
				if ( chip_name.equalsIgnoreCase("i686") || chip_name.equalsIgnoreCase("i586") || chip_name.equalsIgnoreCase("i486") || chip_name.equalsIgnoreCase("i386") || chip_name.indexOf("x86") != -1 || chip_name.indexOf("X86") != -1 )
					chip_name = "x86";
				for ( int i = 0; i < MethodData.chip_names.length; i++ )
					if ( chip_name.equalsIgnoreCase(MethodData.chip_names[i]) ) {
						compiler_arch_index = i;
						break;
					}
			}
		} else {
			class_reader = verifier.createClassReader(bytes,offset,length,toolkit);
			enclosing_method_name = class_reader.getEnclosingMethodName();
		}
		
		String real_class_name;
		
		if ( use_new_classloader )
			real_class_name = runtime_reader.getClassName();
		else
			real_class_name = class_reader.getClassName();

		if ( class_name != null && !class_name.equals(real_class_name) )
			throw new NoClassDefFoundError(class_name+" (wrong name: "+real_class_name+")");

		PercClass super_class = null;
		
		String super_class_name;
		
		if ( use_new_classloader )
			super_class_name = runtime_reader.getSuperClassName();
		else
			super_class_name = class_reader.getSuperClassName();
		
		// Interned so that the synchronized block locks one String object per class name, which
		// serialises concurrent defines of the same name across loaders.
		real_class_name = real_class_name.intern();

		synchronized(real_class_name) {
			try {
				// Monitors are reentrant, so a thread whose superclass chain leads back to this
				// name re-enters here and finds its own loader still recorded.
				if ( loader == (PercLoader)define_hash.get(real_class_name) )
			 		throw new ClassCircularityError(real_class_name);
				define_hash.put(real_class_name,loader);
				// Only java/lang/Object may lack a superclass. The finally removes the entry
				// whether loading the superclass succeeded or threw.
				if ( super_class_name != null )
					super_class = loader.loadPercClass(null, super_class_name, false);
				else if ( !real_class_name.equals("java/lang/Object") )
					throw new ClassFormatError(real_class_name+": no super class.");
			} finally {
				define_hash.remove(real_class_name);
			}
		}

		if ( !use_new_classloader )
			class_reader.resolve(this,real_class_name);

		PercAnnotation[] class_annotations;
		
		if ( use_new_classloader )
			class_annotations = runtime_reader.getClassAnnotations(loader);
		else {
			class_annotations = class_reader.getClassAnnotations();
			PercAnnotation.fixLoader(class_annotations,loader);
		}

		String class_signature;
		
		if ( use_new_classloader )
			class_signature = runtime_reader.getClassSignature();
		else
			class_signature = class_reader.getClassSignature();

		// The class object is created only after the superclass is known, because the toolkit
		// receives super_class as a constructor argument.
		PercClass new_class = toolkit.createPercClass(real_class_name,loader,super_class,class_signature,class_annotations,enclosing_method_name);

		if ( !use_new_classloader )
			class_reader.createConstants(new_class,little_endian);
		else
			runtime_reader.createConstants(new_class);

		// Only java/lang/Object reaches this point without a superclass, so it becomes the
		// toolkit's root object class.
		if ( super_class == null )
			toolkit.setJLObject(new_class);

		// The reader stays attached as data so the prepare and resolve steps can read method code
		// later. prepareRuntimeData or the prepare methods clear it once nothing more needs it.
		if ( use_new_classloader )
			new_class.data = runtime_reader;
		else
			new_class.data = class_reader;
			
		// State 1 marks member loading in progress. It is raised to 2 only after methods,
		// interface offsets and the source file are set, and resolveClass works only on state 2.
		new_class.state		= 1;

		if ( use_new_classloader )
			new_class.access_flags = (short)runtime_reader.getFlags();
		else
			new_class.access_flags = (short)class_reader.getFlags();

		// A superclass that is neither public nor protected must be in the same package as the new
		// class.
		if ( super_class != null && !Modifier.isPublic(super_class.access_flags) && !Modifier.isProtected(super_class.access_flags) && !super_class.samePackage(new_class) )
			throw new IllegalAccessError(new_class+" cannot access its super"+super_class);

		if ( use_new_classloader )
			loadRuntimeInterfaces(new_class);
		else
			loadInterfaces(new_class);

		// With the older reader, loadFields returns each static field's constant initial value by
		// field index, and loadFields2 writes these values into static data after layout.
		ConstantPoolData[] constants = (ConstantPoolData[])null;
		
		if ( !use_new_classloader )
			constants = loadFields(new_class);
		else
			loadRuntimeFields(new_class);

		if ( !use_new_classloader )
			loadMethods(new_class);
		else
			loadRuntimeMethods(new_class);

		// Interfaces get sequential method offsets and a fresh interface index, and never get a
		// vtable of their own.
		if ( Modifier.isInterface(new_class.access_flags) ) {
			setInterfaceMethodOffsets(new_class);
			new_class.interface_index = interface_table.nextInterfaceIndex();
		}
		
		if ( use_new_classloader )
			new_class.src_file = runtime_reader.getSourceFileName();
		else
			new_class.src_file = class_reader.getSourceFileName();

		new_class.state		= 2;

		if ( !use_new_classloader )
			loadFields2(new_class,constants);

		if ( use_new_classloader )
			createRuntimeInstanceSigAndStaticData(new_class);
		else {
			new_class.instance_sig = toolkit.createInstanceSig(class_reader.instance_sig);
			new_class.static_data  = toolkit.createStaticData(class_reader.static_data);
		}

		if ( !Modifier.isInterface(new_class.access_flags) )
			constructMethodTable(new_class);

		toolkit.signalDebugClassLoaderEvent(new_class,(byte)2);

		// The older reader frees its unused data and the static data is cleared here. The new
		// reader instead resolves its constant-pool strings when the class carries a PXL version.
		if ( !use_new_classloader ) {
			class_reader.nullUnusedData();
			toolkit.clearStaticData(new_class);
		} else if ( runtime_reader.getPXLVersion() != null )
			runtime_reader.resolveAllConstantPoolStrings(new_class);

		return new_class;
	}
	
	/*********************************************** resolve ***************************************************/

	public final void resolveClass(PercClass perc_class) throws ClassNotFoundException {

		synchronized(perc_class) {
	
			if ( perc_class.state >= 6 ) 
				return;

			// A class without reader data is a bootstrap class. It is loaded through the system
			// class loader and fleshed out from that class, and resolve_hash guards against the
			// same name re-entering while this is in progress.
			if ( perc_class.data == null ) {
				if ( resolve_hash.containsKey(perc_class.name) )
					throw new Error("Bootstrap class must be added to ROMize list: "+perc_class.name);
				resolve_hash.put(perc_class.name,perc_class);
				ClassLoader bcl = ClassLoader.getSystemClassLoader();
				Class c = bcl.loadClass(perc_class.name.replace('/','.'));
				PercClass pc = PercClass.getPercClass(c);
				toolkit.fleshOut(pc,perc_class,bcl);
				resolve_hash.remove(perc_class.name);
			}

			if ( perc_class.state != 2 )
				return;

			PercClass super_class = perc_class.super_class;

			// The superclass hierarchy is checked and the superclass resolved before the
			// interfaces, so inherited members are ready before this class's methods are prepared.
			if ( super_class != null ) {
				verifier.checkHierarchy(perc_class,super_class);
				resolveClass(super_class);
			}

			for ( int i = 0; i < perc_class.interface_classes.length; i++  )
				resolveClass(perc_class.interface_classes[i]);

			// Checked again because resolving the superclass and interfaces can resolve this class
			// on the same thread, which the reentrant monitor allows.
			if ( perc_class.state >= 6 ) 
				return;

			if ( perc_class.state != 2 )
				throw new InternalError("not DEFINED");
			
			perc_class.state = 3;
			
			int method_count = perc_class.methods.length;
			
			// Without method_basis, every method is flagged and prepared now, in declaration
			// order. i is kept outside the loop so the failing index survives into the catch.
			if ( !method_basis ) {

				int i = 0;

				try {
					for ( ; i < method_count; i++ ) {
						perc_class.methods[i].access_flags |= 0x1000000;
						prepareOneMethod(perc_class.methods[i],false);
					}
				} catch ( LinkageError e ) {
					perc_class.data = e;
					perc_class.state = 8;
					throw e;
				}
			} else {
				// With method_basis, every method gets the preparation flag, plus the compile flag
				// when a compiler can compile. Only abstract and native methods are prepared now;
				// the others wait for a later prepareOneMethod call, which checks these flags.
				int bit_flags = 0x1000000;
				if ( compiler != null && !toolkit.hasJITCompiler() && !Compiler._should_not_compile )
					bit_flags |= 0x800000;
				for ( int i = 0; i < method_count; i++ ) {
					perc_class.methods[i].access_flags |= bit_flags;
					if ( Modifier.isAbstract(perc_class.methods[i].access_flags) || Modifier.isNative(perc_class.methods[i].access_flags) )
						prepareOneMethod(perc_class.methods[i],false); 
				}
			}

			toolkit.saveCPInfo(perc_class);

			// Inner-class pairs are remapped into declared_classes indexes here. resolveCPool and
			// resolveRuntimeCPool later turn those indexes into PercClass references.
			if ( use_new_classloader )
				remapRuntimeInnerClasses((RuntimeClassReader)perc_class.data, perc_class);
			else {
				ClassReader cr = (ClassReader)perc_class.data;
				remapInnerClasses(cr,perc_class,cr.cpmap);
			}

			if ( perc_class.state != 3 )
				throw new InternalError("not VERIFY");

			perc_class.state = 5;

			// Native methods are bound after state 5 is set and before the constant pool is
			// resolved.
			createRuntimeData(perc_class);

			try {
				if ( use_new_classloader )
					resolveRuntimeCPool(perc_class);
				else
					resolveCPool(perc_class);
			} catch ( LinkageError e ) {
				perc_class.data = e;
				perc_class.state = 8;
				throw e;
			}
			// Whole-class inlining and compilation happen only without method_basis. Otherwise
			// prepareOneMethod inlines and compiles each method as it is prepared.
			if ( !method_basis ) {
				if ( inliner != null )
					inliner.doInlining(perc_class,null,inline_size,!Compiler._should_not_compile && compiler != null || toolkit.hasJITCompiler(),reverse_byte_order);
				
				if ( compiler != null && !toolkit.hasJITCompiler() && !Compiler._should_not_compile && method_count != 0 )
					JITCompile(perc_class);
			}

			if ( perc_class.state != 5 )
				throw new InternalError("not PRERESOLVED");

			// A class that still needs static initialization waits in state 6; otherwise it goes
			// straight to state 9.
			if ( perc_class.uninitialized() )
				perc_class.state = 6;
			else
				perc_class.state = 9;
				
			prepareRuntimeData(perc_class);

			toolkit.signalDebugClassLoaderEvent(perc_class,(byte)4);
			
			// With early initialization, ThreadDeath passes through unchanged, and any other
			// failure of the class initializer is wrapped in a ClassNotFoundException naming the
			// class.
			if ( _run_clinits_early ) {
				try {
					InitClass.initClass(perc_class);
				} catch ( ThreadDeath e ) {
					throw e;
				} catch ( Throwable e ) {
					throw new ClassNotFoundException(perc_class.name,e);
				}
			}

		}
	}

	public void setJvmdiStatus(boolean status) {
		jit_jvmdi = status;
	}
	
	public boolean skelsAreUsable() {
		return true;
	}
	
	public InterfaceTable getInterfaceTable() {
		return interface_table;
	}
		
	/**
	 * Only later calls see the missing compiler; use_new_classloader, fixed at construction, is
	 * not recomputed.
	 */
	public void disableCompilation() {
		compiler = null;
	}

	public boolean linkerMethodBasis() {
		return method_basis;
	}

	/**
	 * Bytes needed to round offset up to a multiple of size. For example, offset 6 with size 4
	 * gives 6%4=2 and a pad of 2, so the field starts at 8; an aligned offset gives 0. size must
	 * be nonzero.
	 */
	public static int getPad(int offset, int size) {
		
		int mod = offset % size;
		if ( mod != 0 )
			mod = size - mod;
		return mod;
	}
	
	/**
	 * Only linkers constructed afterwards are affected, because use_new_classloader is computed in
	 * the constructors.
	 */
	public static void setUseNewClassloader(boolean flag) {
		_no_ncl = !flag;
	}

	/**
	 * A size of 0 removes the inliner. Any other value creates a new Inliner, discarding one that
	 * already exists.
	 */
	protected void setInlineSize(int inline_size) {
		this.inline_size = inline_size;
		if ( inline_size == 0 )
			inliner = null;
		else
			inliner = new Inliner(toolkit,this);
	}
	
	/**
	 * Resolves each ConstantPoolData entry, mapping every class-file index through cpmap.
	 * Resolution is eager unless linking is lazy. Starting at 1 skips constant-pool slot 0, which
	 * the class-file format leaves empty.
	 */
	protected void resolvePool(PercClass perc_class, boolean global) throws ClassNotFoundException {

		boolean eagerly = !i_am_lazy;	
		Object[] p_constants = perc_class.p_constants;
		char[] cpmap = ((ClassReader)perc_class.data).cpmap;
		for ( int i = 1; i < p_constants.length; i++ ) {
			Object o = p_constants[cpmap[i]];
			if ( o instanceof ConstantPoolData )
				((ConstantPoolData)o).resolve(perc_class,eagerly);
		}
	}

	protected void resolveRuntimePool(PercClass pc) throws ClassNotFoundException {
		RuntimeClassReader rcr = (RuntimeClassReader)pc.data;
		rcr.resolveConstantPool(pc,!i_am_lazy);
	}

	/**
	 * The class's own entry is resolved first, never eagerly. declared_classes then goes from the
	 * int indexes built by remapInnerClasses to a PercClass array, with non-positive indexes (such
	 * as the -1 for no outer class) left null. The whole pool follows unless method_basis defers
	 * it.
	 */
	protected void resolveCPool(PercClass perc_class) throws ClassNotFoundException {

		boolean eagerly = !i_am_lazy;	
		Object[] p_constants = perc_class.p_constants;
		char[] cpmap = ((ClassReader)perc_class.data).cpmap;
		int[] declared_classes = (int[])perc_class.declared_classes;
		Object o = p_constants[cpmap[((ClassReader)perc_class.data).getClassIndex()]];
		if ( o instanceof ConstantPoolData )
			((ConstantPoolData)o).resolve(perc_class,false);
		if ( declared_classes != null ) {
			PercClass[] pca = new PercClass[declared_classes.length];
			for ( int i = 0; i < declared_classes.length; i++ ) {
				int index = declared_classes[i];
				if ( index > 0 ) {
					Object o1 = p_constants[cpmap[index]];
					if ( o1 instanceof ConstantPoolData )
						o1 = ((ConstantPoolData)o1).resolve(perc_class,eagerly);
					pca[i] = (PercClass)o1;
				}
			}
			perc_class.declared_classes = (Object)pca;
		}
		if ( method_basis ) 
			return;
		resolvePool(perc_class,false);
	}

	/**
	 * Same order as resolveCPool, but the RuntimeClassReader creates each inner class directly
	 * from its index.
	 */
	protected void resolveRuntimeCPool(PercClass pc) throws ClassNotFoundException {
		RuntimeClassReader rcr = (RuntimeClassReader)pc.data;
		int[] declared_classes = (int[])pc.declared_classes;
		if ( declared_classes != null ) {
			PercClass[] pca = new PercClass[declared_classes.length];
			for ( int i = 0; i < declared_classes.length; i++ ) {
				int index = declared_classes[i];
				if ( index > 0 ) {
					pca[i] = rcr.createInnerClass(index,pc);
				}
			}
			pc.declared_classes = (Object)pca;
		}
		if ( method_basis )
			return;
		resolveRuntimePool(pc);
	}

	/**
	 * The reader is dropped only when no method still needs compilation or preparation; otherwise
	 * later per-method calls still read it.
	 */
	protected void prepareRuntimeData(PercClass perc_class) {
		if ( perc_class.needsMoreCompilation() == 0 && perc_class.needsMorePreparation() == 0 )
			perc_class.data = null;
	}
	
	/**
	 * Compiles every method of a class that has code. If another compilation holds jit_active,
	 * this call returns at once and released keeps the finally block from clearing the other
	 * caller's flag. A failure in one method installs null code for that method and moves on to
	 * the next.
	 */
	protected void JITCompile(PercClass perc_class) {

		boolean released = false;
		
		try {
		
			synchronized(jit_lock) {
				if ( jit_active ) {
					released = true;
					return;
				}
			
				jit_active = true;

			
				int method_count = perc_class.methods.length;
				
				// Lazy compilation needs no JVMDI, lazy_jit, and more than 4 methods. For example,
				// 5 methods with lazy_jit only get the compile flag here, and JITCompileMethod
				// compiles each one later.
				boolean lazy_compile = !jit_jvmdi && lazy_jit && method_count > 4;
			
				for ( int i = 0; i < method_count; i++ ) {
				
					Method perc_method = perc_class.methods[i];
				
					JITCode ja = null;
				
					try {
					
						if ( Modifier.isAbstract(perc_method.access_flags) || Modifier.isNative(perc_method.access_flags) )
							continue;
						
						// While jit_clinit is off, a static initializer is never compiled; only
						// its stack-depth information is released.
						if ( !jit_clinit && perc_method.name.equals("<clinit>()V") ) {
							if ( perc_method.name.equals("<clinit>()V") ) {
								LoaderInfo li = (LoaderInfo)perc_method.perc_class.data;
								toolkit.clearStackDepthInfo(li,perc_method.raw_offset);
							}
						} else {
							
							// Methods whose code_size no longer equals their bytecode array length
							// are left uncompiled.
							if ( perc_method.code_size != perc_method.bytecode.length )
								continue;

							if ( lazy_compile ) {
								// compiled later, on first use
								perc_method.access_flags |= 0x800000;
							} else {
					
								if ( jit_debug )
									System.out.println(perc_method);
					
								if ( jit_jvmdi ) {
						
									// Sized at two ints per bytecode plus one. The compiler puts a
									// count in slot 0, and the method keeps the pc_map[0]-1
									// entries that follow it.
									int[] pc_map = new int[2*perc_method.code_size+1];
					
									ja = compiler.compile(perc_class,perc_method,pc_map,this,true);
							
									perc_method.pc_to_address_map = new int[pc_map[0]-1];
									VelviViaSystem.arraycopyI(pc_map,1,(int[])perc_method.pc_to_address_map,0,pc_map[0]-1);
					
								} else {
				
									ja = compiler.compile(perc_class,perc_method,null,this,false);
						
								}
					
								if ( verbose_jit || jit_debug )
									System.out.println("Compiled: "+perc_method);
							}
						}
					
						if ( ja != null ) {
							try {
								patchStaticFieldRefs(ja,perc_method);
							} catch ( UnsatisfiedLinkError e ) {}
							perc_method.code_size = ja.code.length;
						}
					
						// Called even when ja is null (lazy or skipped methods), passing null code
						// to the toolkit.
						toolkit.installJITCode(ja==null ? null : ja.code,perc_method);
					
						// Methods without compiled code, or that the inliner may inline into
						// callers, keep their bytecode, line table and stack-depth information.
						if ( ja == null || inliner != null && inliner.calleeQualifies(perc_method) )
							continue;
							
						perc_method.access_flags |= 0x4000000;
						// Bytecode is kept under JDWP. The line table is kept under JVMDI or when
						// line numbers are forced on.
						if ( !_using_jdwp )
							perc_method.bytecode = null;
						if ( !jit_jvmdi && toolkit.includeLineNumbers() != 1 )
							perc_method.lnt = null;


						LoaderInfo li = (LoaderInfo)perc_method.perc_class.data;
						toolkit.clearStackDepthInfo(li,perc_method.raw_offset);

					} catch ( ThreadDeath e ) {
						throw e;
					} catch ( Throwable e ) {
							toolkit.installJITCode(null,perc_method);
					}
				}
			}
		
		} finally {
			if ( !released ) jit_active = false;
		}
	}

	/**
	 * Prepares one method read by the older ClassReader; methods read by the RuntimeClassReader go
	 * to prepareOneRuntimeMethod instead. The steps are: verify the method or take its PXL
	 * augments, resolve declared exceptions, build handler, line and local tables, translate the
	 * bytecode, and then optionally inline and compile. Everything runs unstoppable and under the
	 * method's monitor. A LinkageError or NullPointerException is rethrown only while the
	 * preparation flag is still set.
	 */
	public void prepareOneMethod(Method perc_method, boolean do_jit) throws ClassNotFoundException {

		if ( use_new_classloader ) {
			prepareOneRuntimeMethod(perc_method,do_jit);

			if ( _dump_translation ) {
				System.out.println("<< BEGIN "+perc_method.perc_class.name+"."+perc_method.name);
				System.out.println("\tMAX_P_LOCALS "+perc_method.max_p_locals);
				System.out.println("\tMAX_NP_LOCALS "+perc_method.max_np_locals);
				int pos = perc_method.bc_offset;
				for ( int k = 0; k < perc_method.code_size; k++ )
					System.out.println(k+"="+(((int)perc_method.bytecode[pos++])&0xff));
				System.out.println("<< END "+perc_method.perc_class.name+"."+perc_method.name);
			}

			return;
		}

		try {
			// Paired with becomeStoppable in the outer finally, so every exit, including an
			// exception, restores the thread's stoppable state.
			toolkit.becomeUnstoppable();

			synchronized(perc_method) {

				Stack preparing = (Stack)preparingTL.get();
			
				// Checked inside the monitor, so a thread that waited while another finished
				// preparing this method sees the cleared flag and returns.
				if ( (perc_method.access_flags & 0x1000000) == 0 )
					return;

				if ( show_methods ) {
					int indent = preparing.size();
					for ( ; indent > 0; indent-- )
						System.out.print(". ");
					System.out.println("prepareOneMethod: "+perc_method);
				}

				// Stack.search returns a 1-based position or -1. Any positive result means this
				// thread is already preparing the method further down its own call chain.
				if ( preparing.search(perc_method) > 0 )
					throw new ClassCircularityError(perc_method.perc_class.name);

				preparing.push(perc_method);

				try {

					PercClass perc_class = perc_method.perc_class;
					ProcessedInstruction[] instructions = (ProcessedInstruction[])null;
					ClassReader cr		= (ClassReader)perc_class.data;
					char cpmap[]			= cr.cpmap;
					byte otypes[]			= cr.orig_type_pool;
					Object[] pool 		= perc_class.p_constants;
					boolean pxl_used 	= false;
					MethodData md			= cr.getMethods()[perc_method.raw_offset];
					byte[] bytecode 	= md.getBytecode();
					ADAugment aug = null;
					ADCompiledAugment caug = null;
					ADPCMap cmap = null;
					ADStaticRefs sref = null;
					// PXL augments are used only when they are not excluded and the reader's
					// version matches. The compiled augments are keyed by architecture, JVMDI and
					// MMU support.
					if ( !exclude_pxl && cr.version_match ) {
						aug 		= md.getAugment(reverse_byte_order);
						caug 		= md.getCompiledAugment(compiler_arch,jit_jvmdi,mmu_support);
						cmap 		= md.getPCMap(compiler_arch,mmu_support);
						sref 		= md.getStaticRefs(compiler_arch,jit_jvmdi,mmu_support);
					}

					boolean[][] locals = (boolean[][])null;

					// Verification is needed when no augment exists at all. It is also needed when
					// a compiler will compile but only a bytecode augment exists. For example, aug
					// present with caug null and a usable compiler still verifies.
					boolean must_verify = ( aug == null && caug == null );
					if ( !must_verify && compiler != null && !Compiler._should_not_compile && caug == null )
						must_verify = true;
					if ( must_verify ) {
						try {
							IntHashtable cp_hash 		= toolkit.getCPHash();
							// verify_data[0] holds the processed instructions and verify_data[1]
							// the local-slot tables whose two rows later go to translateBytecode.
							// A null first element leaves instructions null, and the augment
							// branches then run.
							Object[] verify_data 		= verifier.verifyMethod(perc_class,md,cp_hash);
							char[] cp_list					= (char[])null;
							ADCPUseAugment cpu_aug	= md.getCPAugment();
							if ( cpu_aug != null )
								cp_list = cpu_aug.getCPList();
							toolkit.saveUseList(md,cp_hash,cp_list);
							if ( verify_data[0] != null ) {
								instructions = (ProcessedInstruction[])verify_data[0];
								locals			 = (boolean[][])verify_data[1];
							}
							if ( jit_jvmdi && bytecode != null ) {
								ADVariable[] vars = md.getLocalVariableTable();
								if ( vars != null )
									ADLocalVariableTable.getAllLocals(locals,vars);
							}
						} catch ( VerifyError e ) {
							// The rethrown message always starts with "(class: ", adding the
							// class, method name and descriptor when the verifier did not include
							// them.
							String msg = e.getMessage();
							if ( msg == null || !msg.startsWith("(class: ") )
								msg = "(class: "+perc_class.name+", method: "+md.getMethodName()+" signature: "+md.getDescriptor()+") "+msg;
							throw new VerifyError(msg);
						}
					} else
						pxl_used = true;

					Object pe = perc_method.throw_exceptions;

					// Declared thrown exceptions arrive as constant-pool indexes and become
					// PercClass references. Zero indexes leave null entries, and an empty list
					// becomes the shared empty array.
					if ( pe instanceof int[] ) {
						int[] interm = (int[])pe;
						PercClass[] rpe = new PercClass[interm.length == 0 ? 0 : interm.length];
						for ( int i = 0; i < interm.length; i++ )
							if ( interm[i] != 0 ) {
								Object o = pool[cpmap[interm[i]]];
								if ( o instanceof ConstantPoolData )
									o = ((ConstantPoolData)o).resolve(perc_class,false);
								rpe[i] = (PercClass)o;
							}
						perc_method.throw_exceptions = (Object)(interm.length == 0 ? empty_pc_array : rpe);
					}

					if ( !Modifier.isInterface(perc_class.access_flags) )
						defineExceptions(perc_method,md);

					boolean need_lnt;

					// 1 always keeps line numbers and 2 never does. Otherwise they are kept unless
					// the method will be JIT-compiled without JVMDI.
					switch ( toolkit.includeLineNumbers() ) {
						case 1:
						need_lnt = true;
						break;
						case 2:
						need_lnt = false;
						break;
						default:
						need_lnt = (jit_jvmdi || !do_jit || compiler == null || Compiler._should_not_compile);
						break;
					}

					if ( bytecode != null ) {
						if ( need_lnt ) 
							perc_method.lnt = md.getLineNumberTable();
						if ( toolkit.includeLocalVariables() ) {
							ADVariable[] table = md.getLocalVariableTable();
							// The lvt null test under the table's monitor makes renumbering happen
							// at most once, so the table is never renumbered twice.
							if ( table != null )
								synchronized(table) {
									if ( perc_method.lvt == null ) {
										ADLocalVariableTable.renumber(table,locals,md.getMaxLocals());
										perc_method.lvt = table;
									}
								}
						}
					}

					byte[] jit_bytes = null;

					int is_rewritten = PXL_NOT_USED;
					boolean has_stubs_used = false;

					// Exactly one source of code is taken. Verified instructions are translated;
					// otherwise the compiled augment, then the bytecode augment, is used;
					// otherwise a native method gets local counts equal to its argument counts.
					if ( instructions != null ) {
						translateBytecode(perc_class,md,instructions,cpmap,otypes,perc_method,locals[1],locals[0]);
					} else if ( caug != null ) {
						has_stubs_used = caug.getStubsUsed();
						byte[] ja = caug.getJITArray();
						// The precompiled machine code is copied into a toolkit static array,
						// which the pxl_used block below patches and installs.
						byte[] static_data = toolkit.newStaticByteArray(ja.length);
						VelviViaSystem.arraycopyB(ja,0,static_data,0,ja.length);
						jit_bytes = static_data;
						perc_method.max_np_locals = caug.getMaxNPLocals();
						perc_method.max_p_locals = caug.getMaxPLocals();
						if ( jit_jvmdi ) {
							NativeOrDebugMethod np = (NativeOrDebugMethod)perc_method;
							np.p_frame_words = caug.getPFrameWords();
							np.np_frame_words = caug.getNPFrameWords();
						}
						perc_method.max_np_stack = caug.getMaxNPStack();
						perc_method.max_p_stack = caug.getMaxPStack();
						perc_method.code_size = ja.length;
						perc_method.access_flags |= 0x2000000;
						if ( jit_jvmdi && cmap != null )
							perc_method.pc_to_address_map = cmap.getMap();
						if ( aug != null ) 
							perc_method.bytecode = aug.getBytecodeArray();
						is_rewritten = PXL_COMPILED;
					} else if ( aug != null ) {
						has_stubs_used = aug.getStubsUsed();
						perc_method.bytecode = aug.getBytecodeArray();
						perc_method.max_np_locals = aug.getMaxNPLocals();
						perc_method.max_p_locals = aug.getMaxPLocals();
						perc_method.max_np_stack = aug.getMaxNPStack();
						perc_method.max_p_stack = aug.getMaxPStack();
						perc_method.code_size = perc_method.bytecode.length;
						perc_method.access_flags |= 0x2000000;
						is_rewritten = PXL_BYTECODE;
					} else if ( Modifier.isNative(perc_method.access_flags) ) {
						perc_method.max_np_locals = perc_method.num_np_args;
						perc_method.max_p_locals  = perc_method.num_p_args;
					}

					// On the PXL path, the constant-pool entries listed by the CP-use augment are
					// resolved by direct pool index, without cpmap. Static references are then
					// patched into the compiled bytes, and the augment's line and handler tables
					// replace the ones built above.
					if ( pxl_used ) {
						if ( !Modifier.isAbstract( perc_method.access_flags ) ) {
							ADCPUseAugment cpu_aug = md.getCPAugment();
							if ( cpu_aug != null ) {
								char[] cp_list = cpu_aug.getCPList();
								for ( int i = 0; i < cp_list.length; i++ ) {
									Object o = pool[cp_list[i]];
									if ( o instanceof ConstantPoolData )
										((ConstantPoolData)o).resolve(perc_method.perc_class,false,has_stubs_used);
								}
							}
						}
						if ( sref != null )
							toolkit.patchStaticRefs(pool,perc_method,jit_bytes,sref,has_stubs_used);
						ADLineAugment lnt = md.getLineAugment();
						ADExceptionsAugment ex = md.getExceptionsAugment();
						if ( need_lnt && lnt != null )
							perc_method.lnt = lnt.getLineNumberTable();
						if ( ex != null ) {
							// Handler pcs come as triples (start, end, handler) that overwrite, in
							// order, the PercException objects built by defineExceptions. For
							// example, 6 ints update handlers 0 and 1.
							int[] exceptions = ex.getExceptions();
							int ipos = 0;
							for ( int i = 0; i < exceptions.length; i += 3 ) {
								perc_method.exceptions[ipos].start_pc		= (short)exceptions[i];
								perc_method.exceptions[ipos].end_pc			= (short)exceptions[i+1];
								perc_method.exceptions[ipos].handler_pc	= (short)exceptions[i+2];
								ipos++;
							}
						}
						if ( jit_bytes != null ) {
							toolkit.installJITCode(jit_bytes,perc_method);
							perc_method.access_flags |= 0x4000000;
						}
					}

					if ( verbose_pxl ) {
						if ( is_rewritten == PXL_COMPILED )
							System.out.println("PXL Compiled: "+perc_method);
						else if ( is_rewritten == PXL_BYTECODE )
							System.out.println("PXL PERC Bytecode: "+perc_method);
					}

					if ( _dump_translation ) {
						System.out.println("<< BEGIN "+perc_method.perc_class.name+"."+perc_method.name);
						System.out.println("\tMAX_P_LOCALS "+perc_method.max_p_locals);
						System.out.println("\tMAX_NP_LOCALS "+perc_method.max_np_locals);
						int pos = perc_method.bc_offset;
						for ( int k = 0; k < perc_method.code_size; k++ )
							System.out.println(k+"="+(((int)perc_method.bytecode[pos++])&0xff));
						System.out.println("<< END "+perc_method.perc_class.name+"."+perc_method.name);
					}

					// Abstract and native methods under method_basis have nothing to inline or
					// compile, so both flags are cleared and the stack-depth information is
					// released early.
					if ( method_basis && (Modifier.isAbstract(perc_method.access_flags)||Modifier.isNative(perc_method.access_flags)) ) {
						perc_method.access_flags &= ~0x1000000;
						perc_method.access_flags &= ~0x800000;
						LoaderInfo li = (LoaderInfo)perc_method.perc_class.data;
						toolkit.clearStackDepthInfo(li,perc_method.raw_offset);
						return;
					}

					if ( pxl_used ) {
						perc_method.access_flags &= ~0x1000000;
						perc_method.access_flags &= ~0x800000;
					}

					// Per-method inlining happens only under method_basis and only for bytecode
					// this linker translated itself.
					if ( method_basis && !pxl_used && inliner != null )
						inliner.doInlining(perc_class,perc_method,inline_size,!Compiler._should_not_compile && compiler != null || toolkit.hasJITCompiler(),reverse_byte_order);

					try {
						// Stack-depth information is released only when the method no longer waits
						// for compilation and will not be inlined, or when no compiler exists at
						// all. The finally clears the preparation flag even when compilation
						// throws.
						if ( do_jit && compiler != null && !toolkit.hasJITCompiler() && !Compiler._should_not_compile ) {

							if ( !pxl_used )
								JITCompileMethod(perc_method);

							if ( (perc_method.access_flags&0x800000) == 0 && (inliner == null || !inliner.calleeQualifies(perc_method)) ) {
								LoaderInfo li = (LoaderInfo)perc_method.perc_class.data;
								toolkit.clearStackDepthInfo(li,perc_method.raw_offset);
							}
						} else if ( !toolkit.hasJITCompiler() && (compiler == null || Compiler._should_not_compile) ) {
							LoaderInfo li = (LoaderInfo)perc_method.perc_class.data;
							toolkit.clearStackDepthInfo(li,perc_method.raw_offset);
						}
					} finally {
						perc_method.access_flags &= ~0x1000000;
					}
					// Once no method of the class needs more work, the reader is released, as
					// prepareRuntimeData does for whole classes.
					if ( method_basis && perc_class.needsMoreCompilation() == 0 && perc_class.needsMorePreparation() == 0 )
						perc_class.data = null;

				} finally {
					preparing.pop();
				}
			}
		} catch ( LinkageError e ) {
			if ( (perc_method.access_flags & 0x1000000) != 0 )
				throw e;
		} catch ( NullPointerException e ) {
			if ( (perc_method.access_flags & 0x1000000) != 0 )
				throw e;
		} finally {
			toolkit.becomeStoppable();
		}
	}
	
	/**
	 * Compiles one method on demand while it still carries the compile flag. If another
	 * compilation holds jit_active, the call returns with the flag still set, so a later call can
	 * retry. Bookkeeping that does not need the lock runs after the synchronized block.
	 */
	protected void JITCompileMethod(Method perc_method) {

		if ( compiler == null ) {
			perc_method.access_flags &= ~0x800000;
			return;
		}
	
		boolean released = false;
	
		boolean succ = true;
		
		try {
		
			synchronized(jit_lock) {
			
				if ( jit_active ) {
					released = true;
					return;
				}
			
				jit_active = true;
			
				// The early returns inside the lock leave released false, so the finally block
				// still clears jit_active.
				if ( (perc_method.access_flags & 0x800000) == 0 )
					return;

				// Abstract and native methods, and static initializers while jit_clinit is off,
				// only have their depth information released and their compile flag cleared.
				if ( Modifier.isAbstract(perc_method.access_flags) || Modifier.isNative(perc_method.access_flags) || !jit_clinit && perc_method.name.equals("<clinit>()V") ) {
					LoaderInfo li = (LoaderInfo)perc_method.perc_class.data;
					toolkit.clearStackDepthInfo(li,perc_method.raw_offset);
					perc_method.access_flags &= ~0x800000;
					return;
				}
							
				JITCode ja = null;

				try {
				
					if ( jit_debug )
						System.out.println(perc_method);
				
					if ( jit_jvmdi ) {
				
						int[] pc_map = new int[2*perc_method.code_size+1];
				
						ja = compiler.compile(perc_method.perc_class,perc_method,pc_map,this,true);
						
						perc_method.pc_to_address_map = new int[pc_map[0]-1];
						VelviViaSystem.arraycopyI(pc_map,1,(int[])perc_method.pc_to_address_map,0,pc_map[0]-1);
					} else {
			
						ja = compiler.compile(perc_method.perc_class,perc_method,null,this,false);
					
					}

					if ( verbose_jit || jit_debug )
						System.out.println("Compiled: "+perc_method);
					if ( ja != null ) {
						try {
							patchStaticFieldRefs(ja,perc_method);
						} catch ( UnsatisfiedLinkError ule ) {}
						perc_method.code_size = ja.code.length;
					}
					toolkit.installJITCode(ja==null ? null : ja.code,perc_method);
					if ( ja != null ) 
						perc_method.access_flags |= 0x4000000;
				} catch ( ThreadDeath e ) {
					throw e;
				} catch ( Throwable e ) {
					// A failed compile installs null code and keeps the bytecode, because the succ
					// test below returns before anything is discarded.
					succ = false;
					toolkit.installJITCode(null,perc_method);
				}
				
				perc_method.access_flags &= ~0x800000;
				jit_active = false;
			}
			
			if ( !succ || inliner != null && inliner.calleeQualifies(perc_method) )
				return;
				
			if ( !_using_jdwp )
				perc_method.bytecode = null;
			if ( !jit_jvmdi && toolkit.includeLineNumbers() != 1 )
				perc_method.lnt = null;

			LoaderInfo li = (LoaderInfo)perc_method.perc_class.data;
			toolkit.clearStackDepthInfo(li,perc_method.raw_offset);
		} catch ( NullPointerException e ) {
			if ( (perc_method.access_flags & 0x800000) != 0 )
				throw e;
		} finally {
			if ( !released ) jit_active = false;
		}
	}

	/**
	 * Prepares one method read by the RuntimeClassReader, which translates the bytecode itself and
	 * returns any PXL data together with a pc map. Unlike prepareOneMethod, this path neither
	 * inlines nor compiles; compiled code comes only from a compiled PXL augment. Entry, cycle
	 * detection and the error policy match prepareOneMethod.
	 */
	public void prepareOneRuntimeMethod(Method perc_method, boolean do_jit) throws ClassNotFoundException {

		boolean has_jcomp = compiler != null || toolkit.hasJITCompiler();

		try {
			toolkit.becomeUnstoppable();

			synchronized(perc_method) {

				Stack perc_stack = (Stack)preparingTL.get();
			
				if ( (perc_method.access_flags & 0x1000000) == 0 )
					return;

				if ( show_methods ) {
					int indent = perc_stack.size();
					for ( ; indent > 0; indent-- )
						System.out.print(". ");
					System.out.println("prepareOneMethod: "+perc_method);
				}

				if ( perc_stack.search(perc_method) > 0 )
					throw new ClassCircularityError(perc_method.perc_class.name);

				perc_stack.push(perc_method);

				try {
	
					PercClass perc_class								= perc_method.perc_class;
					RuntimeClassReader runtime_reader		= (RuntimeClassReader)perc_class.data;
					RuntimeClassReader.PxlData pxl_data = (RuntimeClassReader.PxlData)null;
					int[] pc_map = null;

					try {
						Object[] rc = runtime_reader.translateBytecodes(perc_method,has_jcomp,exclude_pxl,reverse_byte_order,compiler_arch_index,jit_jvmdi,mmu_support);
						pxl_data = (RuntimeClassReader.PxlData)rc[0];
						pc_map = (int[])rc[1];
					} catch ( VerifyError e ) {
						// The verifier's message is replaced by just the class and method name.
						throw new VerifyError(perc_class.name+"."+perc_method.name);
					}

					// Eager linking loads the parameter classes now; lazy linking leaves them for
					// first use.
					if ( !i_am_lazy )
	           runtime_reader.loadParameterClasses(perc_method); 

					Object pe = perc_method.throw_exceptions;

					// A method with no throws list gets the shared empty array.
					if ( pe == null ) {
						perc_method.throw_exceptions = (Object)empty_pc_array;
					} else if ( pe instanceof int[] ) {
						int[] interm = (int[])pe;
						PercClass[] rpe = new PercClass[interm.length == 0 ? 0 : interm.length];
						runtime_reader.resolveMethodExceptions(perc_class, interm, rpe, false);
						perc_method.throw_exceptions = (Object)(interm.length == 0 ? empty_pc_array : rpe);
					}

					if ( !Modifier.isInterface(perc_class.access_flags) )
						defineRuntimeExceptions(perc_method);

					boolean need_lnt;
					switch ( toolkit.includeLineNumbers() ) {
						case 1:
						need_lnt = true;
						break;
						case 2:
						need_lnt = false;
						break;
						default:
						need_lnt = (jit_jvmdi || !do_jit || compiler == null || Compiler._should_not_compile);
						break;
					}

					if ( need_lnt )
						perc_method.lnt = runtime_reader.getMethodLineNumberTable(perc_method.raw_offset);
					if ( toolkit.includeLocalVariables() ) {
						ADVariable[] table = runtime_reader.getMethodLocalVariableTable(perc_method.raw_offset);
						if ( table != null )
							synchronized(table) {
								if ( perc_method.lvt == null ) {
									runtime_reader.renumberLocals(table,pc_map);
									perc_method.lvt = table;
								}
							}
					}

					byte[] jit_bytes = null;

					int is_rewritten = PXL_NOT_USED;
					boolean has_stubs_used = false;

					if ( pxl_data != null && pxl_data.c_augment != null ) {
						byte[] ja = pxl_data.c_augment.getJITArray();
						has_stubs_used = pxl_data.c_augment.getStubsUsed();
						byte[] static_data = toolkit.newStaticByteArray(ja.length);
						VelviViaSystem.arraycopyB(ja,0,static_data,0,ja.length);
						jit_bytes = static_data;
						perc_method.max_np_locals = pxl_data.c_augment.getMaxNPLocals();
						perc_method.max_p_locals = pxl_data.c_augment.getMaxPLocals();
						if ( jit_jvmdi ) {
							NativeOrDebugMethod np = (NativeOrDebugMethod)perc_method;
							np.p_frame_words = pxl_data.c_augment.getPFrameWords();
							np.np_frame_words = pxl_data.c_augment.getNPFrameWords();
						}
						perc_method.max_np_stack = pxl_data.c_augment.getMaxNPStack();
						perc_method.max_p_stack = pxl_data.c_augment.getMaxPStack();
						perc_method.code_size = ja.length;
						perc_method.access_flags |= 0x2000000;
						if ( jit_jvmdi && pxl_data.pc_aug != null )
							perc_method.pc_to_address_map = pxl_data.pc_aug.getMap();
						if ( pxl_data.augment != null ) 
							perc_method.bytecode = pxl_data.augment.getBytecodeArray();
						is_rewritten = PXL_COMPILED;
					} else if ( pxl_data != null && pxl_data.augment != null ) {
						has_stubs_used = pxl_data.augment.getStubsUsed();
						perc_method.bytecode = pxl_data.augment.getBytecodeArray();
						// The augment's bytecode array starts at index 0, so any previous bytecode
						// offset is reset.
						perc_method.bc_offset = 0;
						perc_method.max_np_locals = pxl_data.augment.getMaxNPLocals();
						perc_method.max_p_locals = pxl_data.augment.getMaxPLocals();
						perc_method.max_np_stack = pxl_data.augment.getMaxNPStack();
						perc_method.max_p_stack = pxl_data.augment.getMaxPStack();
						perc_method.code_size = perc_method.bytecode.length;
						perc_method.access_flags |= 0x2000000;
						is_rewritten = PXL_BYTECODE;
					} else if ( Modifier.isNative(perc_method.access_flags) ) {
						perc_method.max_np_locals = perc_method.num_np_args;
						perc_method.max_p_locals  = perc_method.num_p_args;
					}

					if ( pxl_data != null ) {

						Object[] pool 		= perc_class.p_constants;

						// Every constant-pool entry the augment lists is resolved through the
						// reader, with has_stubs_used passed along.
						if ( !Modifier.isAbstract( perc_method.access_flags ) && pxl_data.cpus != null ) {
							char[] cp_list = pxl_data.cpus.getCPList();
							for ( int i = 0; i < cp_list.length; i++ )
								runtime_reader.resolvePointerConstantPoolEntry(perc_class,cp_list[i],false,has_stubs_used);
						}
						if ( pxl_data.srefs != null )
							toolkit.patchStaticRefs(pool,perc_method,jit_bytes,pxl_data.srefs,has_stubs_used);
						if ( need_lnt && pxl_data.adla != null )
							perc_method.lnt = pxl_data.adla.getLineNumberTable();
						if ( pxl_data.adea != null ) {
							int[] exceptions = pxl_data.adea.getExceptions();
							int ipos = 0;
							for ( int i = 0; i < exceptions.length; i += 3 ) {
								perc_method.exceptions[ipos].start_pc		= (short)exceptions[i];
								perc_method.exceptions[ipos].end_pc			= (short)exceptions[i+1];
								perc_method.exceptions[ipos].handler_pc	= (short)exceptions[i+2];
								ipos++;
							}
						}
						if ( jit_bytes != null ) {
							toolkit.installJITCode(jit_bytes,perc_method);
							perc_method.access_flags |= 0x4000000;
						}
					}

					if ( verbose_pxl ) {
						if ( is_rewritten == PXL_COMPILED )
							System.out.println("PXL Compiled: "+perc_method);
						else if ( is_rewritten == PXL_BYTECODE )
							System.out.println("PXL PERC Bytecode: "+perc_method);
					}

					if ( method_basis && (Modifier.isAbstract(perc_method.access_flags)||Modifier.isNative(perc_method.access_flags)) ) {
						perc_method.access_flags &= ~0x1000000;
						perc_method.access_flags &= ~0x800000;
						return;
					}

					if ( pxl_data != null ) {
						perc_method.access_flags &= ~0x1000000;
						perc_method.access_flags &= ~0x800000;
					}

					// Cleared on every path that reaches here, whether or not PXL data was used.
					perc_method.access_flags &= ~0x1000000;

					if ( method_basis && perc_class.needsMoreCompilation() == 0 && perc_class.needsMorePreparation() == 0 )
						perc_class.data = null;

				} finally {
					perc_stack.pop();
				}
			}
		} catch ( LinkageError e ) {
			if ( (perc_method.access_flags & 0x1000000) != 0 )
				throw e;
		} catch ( NullPointerException e ) {
			if ( (perc_method.access_flags & 0x1000000) != 0 )
				throw e;
		} finally {
			toolkit.becomeStoppable();
		}
	}

	/**
	 * Turns the InnerClasses pairs into declared_classes indexes. Slot 0 holds this class's outer
	 * class index, or -1 when there is none, and the rest hold classes whose pair names this class
	 * first. A pair is dropped when neither member is this class, or when this class is second and
	 * the first is 0. For example, with this class 5 and pairs (5,9),(3,5),(5,11), the outer class
	 * is 3 and the result is {3,9,11}. With pairs (5,9),(0,5),(2,7), the result is {-1,9}.
	 */
	protected void remapInnerClasses(ClassReader cr, PercClass perc_class, char[] cpmap) {

		char[] ic = cr.getInnerClasses();
		if ( ic == null ) 
			return;
		char[] fixups = new char[ic.length/2];	
		int fixup_index = 0;
		
		int outers = cr.this_class_index;
		char outer_class = (char)0xffff;
		
		for ( int i = 0; i < ic.length; i++ )
			if ( i % 2 != 0 && ic[i] == outers ) {
				if ( ic[i-1] == (char)0 )
					fixups[fixup_index++] = (char)(i-1);
				else if ( outer_class == (char)0xffff )
					outer_class = ic[i-1];
			} else if ( i % 2 != 0 && ic[i-1] != outers && ic[i] != outers )
				fixups[fixup_index++] = (char)(i-1);

		int[] declared_classes;
		
		if ( outer_class == (char)0xffff ) {
		
			declared_classes = new int[ic.length/2+1-fixup_index];

			int fixup2_index = 0;
			int ty_index = 0;
			
			declared_classes[0] = -1;
			
			for ( int i = 1; i < declared_classes.length; ) {
				// fixups starts zero-filled, so the index comparison must come first to keep an
				// unused slot from matching pair 0.
				if ( fixup_index != fixup2_index && 2*ty_index == fixups[fixup2_index] ) {
					ty_index++;
					fixup2_index++;
					continue;
				}
				declared_classes[i++] = (int)ic[2*ty_index+1];
				ty_index++;
			}

		} else {
		
			declared_classes = new int[ic.length/2-fixup_index];
			declared_classes[0] = (int)outer_class;

			int fixup2_index = 0;
			int ty_index = 0;
			
			for ( int i = 1; i < declared_classes.length; ) {
			
				// Skips the pair that names the outer class, which already sits in slot 0.
				if ( ic[2*ty_index] == outer_class ) {
					ty_index++;
					continue;
				}
				
				if ( 2*ty_index == fixups[fixup2_index] && fixup_index != fixup2_index ) {
					ty_index++;
					fixup2_index++;
					continue;
				}
				declared_classes[i++] = ic[2*ty_index+1];
				ty_index++;
			}
		}

		perc_class.declared_classes = (Object)declared_classes;
	}

	/**
	 * Same pair-to-index algorithm as remapInnerClasses, taking this class's index from the
	 * RuntimeClassReader.
	 */
	protected void remapRuntimeInnerClasses(RuntimeClassReader rcr, PercClass pc) {
		
		char[] ic = rcr.getInnerClasses();
		if ( ic == null ) 
			return;
		char[] fixups = new char[ic.length/2];	
		int fixup_index = 0;

		int outers = rcr.getClassIndex();
		char outer_class = (char)0xffff;
		
		for ( int i = 0; i < ic.length; i++ )
			if ( i % 2 != 0 && ic[i] == outers ) {
				if ( ic[i-1] == (char)0 )
					fixups[fixup_index++] = (char)(i-1);
				else if ( outer_class == (char)0xffff )
					outer_class = ic[i-1];
			} else if ( i % 2 != 0 && ic[i-1] != outers && ic[i] != outers )
				fixups[fixup_index++] = (char)(i-1);

		int[] declared_classes;
		
		if ( outer_class == (char)0xffff ) {
		
			declared_classes = new int[ic.length/2+1-fixup_index];

			int fixup2_index = 0;
			int ty_index = 0;
			
			declared_classes[0] = -1;
			
			for ( int i = 1; i < declared_classes.length; ) {
				if ( fixup_index != fixup2_index && 2*ty_index == fixups[fixup2_index] ) {
					ty_index++;
					fixup2_index++;
					continue;
				}
				declared_classes[i++] = (int)ic[2*ty_index+1];
				ty_index++;
			}

		} else {
		
			declared_classes = new int[ic.length/2-fixup_index];
			declared_classes[0] = (int)outer_class;

			int fixup2_index = 0;
			int ty_index = 0;
			
			for ( int i = 1; i < declared_classes.length; ) {
			
				if ( ic[2*ty_index] == outer_class ) {
					ty_index++;
					continue;
				}
				
				if ( 2*ty_index == fixups[fixup2_index] && fixup_index != fixup2_index ) {
					ty_index++;
					fixup2_index++;
					continue;
				}
				declared_classes[i++] = ic[2*ty_index+1];
				ty_index++;
			}
		}
		pc.declared_classes = (Object)declared_classes;
	}

	/**
	 * Collects the superclass's interfaces and every interface reachable through this class's own
	 * interfaces. The result is kept sorted by interface_index with no repeated index, and only
	 * interfaces with at least one method are added. Each insert scans for the first larger index;
	 * for example, inserting 5 into [2,7] gives [2,5,7], while inserting 7 leaves it unchanged.
	 */
	Vector getAllInterfaces(PercClass perc_class) {
	
		Vector v = null;

		if ( perc_class.super_class == null )
			v = new Vector();
		else
			v = getAllInterfaces(perc_class.super_class);
		for ( int i = 0; i < perc_class.interface_classes.length; i++ ) {
			Vector vd = getAllInterfaces(perc_class.interface_classes[i]);
			for ( int j = 0; j < vd.size(); j++ ) {
				PercClass pcl_1 = (PercClass)vd.elementAt(j);
				int k = 0;
				for ( ; k < v.size(); k++ ) {
					PercClass p = (PercClass)v.elementAt(k);
					if ( pcl_1.interface_index == p.interface_index )
						break;
					if ( pcl_1.interface_index < p.interface_index ) {
						v.insertElementAt(pcl_1,k);
						break;
					}
				}
				if ( k == v.size() )
					v.insertElementAt(pcl_1,k);
			}
			PercClass pcl = perc_class.interface_classes[i];
			if ( pcl.methods.length == 0 ) 
				continue;
			int ksize = v.size();
			int k = 0;
			for ( ; k < ksize; k++ ) {
				PercClass p = (PercClass)v.elementAt(k);
				if ( pcl.interface_index == p.interface_index )
					break;
				if ( pcl.interface_index < p.interface_index ) {
					v.insertElementAt(pcl,k);
					break;
				}
			}
			if ( k == ksize )
				v.insertElementAt(pcl,k);
		}
		return v;
	}

	/**
	 * Gathers abstract interface methods keyed by name plus descriptor, starting with the
	 * superclass, then each interface's own super-interfaces, then its methods. The first entry
	 * for a key wins, and a LinkedHashMap caller keeps that order.
	 */
	HashMap getAllInterfaceMethods(PercClass perc_class, HashMap h) {

		if ( perc_class.super_class != null ) {
			getAllInterfaceMethods(perc_class.super_class,h);
		}

		for ( int i = 0; i < perc_class.interface_classes.length; i++ ) {
			PercClass pc = perc_class.interface_classes[i];
			getAllInterfaceMethods(pc,h);
			for ( int j = 0; j < pc.methods.length; j++ ) 
				if ( Modifier.isAbstract(pc.methods[j].access_flags) ) {
					String method_name = pc.methods[j].name;
					if ( !h.containsKey(method_name) )
						h.put(method_name,pc.methods[j]);
				}
		}
		return h;
	}

	boolean getInlinerEnabled() {
		if ( inliner != null )
			return true;
		return false;
	}

	void setInlinerEnabled(boolean state) {
		if ( state ) {
			// Inlining can be enabled only when an internal inline size was configured.
			if ( internal_inline_size == 0 ) 
				throw new IllegalArgumentException("Inlining not installed at ROMize time");
			inliner = new Inliner(toolkit,this);
		} else
			inliner = null;
	}
	
	/**
	 * Rewrites verified bytecode into this VM's form. Local slots get separate pointer and
	 * non-pointer numberings, constant-pool operands are remapped through cpmap, and stack, field
	 * and call opcodes are chosen from the verifier's type states. A second pass emits
	 * StackDepthInfo for every reachable pc that was marked touched. touched counts references: 0
	 * for none, 1 for one, 2 for more than one.
	 */
	private void translateBytecode(PercClass perc_class, MethodData md, ProcessedInstruction[] instructions, char[] cpmap, byte[] otypes, Method perc_method, boolean[] pt, boolean[] nt) {
		
		boolean    has_jit = !(compiler == null && !toolkit.hasJITCompiler());
		
		byte[] bytecode		= md.getBytecode();
		int code_len			= bytecode.length;
		boolean is_constructor = false;
		byte[] generic;
		
		// With thread safety, the rewrite works on a copy; otherwise it rewrites md's own bytecode
		// array in place.
		if ( toolkit.needThreadSafety() ) {
			generic = new byte[code_len];
			VelviViaSystem.arraycopyB(bytecode,0,generic,0,code_len);
		} else
			generic = bytecode;
		
		Object[] pool			= perc_class.p_constants;
		// The method name includes the descriptor, so this matches every constructor. A 1-byte
		// constructor body gets flag 0x10000.
		if ( perc_method.name.startsWith("<init>") ) {
			if ( code_len == 1 )
				perc_method.access_flags |= 0x10000;
			is_constructor = true;
		}

		boolean do_astore	= false;
		boolean reverse_byte_order = this.reverse_byte_order;
		IntVector ptr_adjustments = new IntVector();
		int max_p = 0;
		int max_np = 0;

		ADCodeException[] all_ex = md.getAllExceptions();
		if ( all_ex != null ) {
			for ( int i = 0; i < all_ex.length; i++ ) {
				ADCodeException e = all_ex[i];
				// Handler entry points are marked touched and as catch points, so the second pass
				// emits depth information there.
				if ( instructions[e.handler_pc] == null )
					continue;
				instructions[e.handler_pc].touched = (short)(instructions[e.handler_pc].touched == 0 ? 1 : 2);
				instructions[e.handler_pc].isCatch = true;
			}
		}
		
		if ( jit_jvmdi && perc_method.lnt != null ) {
			int lnt_length = perc_method.lnt.length/2;
			for ( int j = 0; j < lnt_length; j++ ) {
				if ( instructions[perc_method.lnt[j*2]] == null )
					continue;
				instructions[perc_method.lnt[j*2]].touched = (short)(instructions[perc_method.lnt[j*2]].touched == 0 ? 1 : 2);
			}
		}

		char next_np_index = 0;
		char next_p_index = 0;

		int max_locals = md.getMaxLocals();
		char[] locals_p = new char[max_locals];
		char[] locals_np = new char[max_locals];
		// Each slot gets an index in the pointer numbering, the non-pointer numbering, or both,
		// counting only earlier slots of the same kind. For example, pt={T,F,T,F} and nt={F,T,F,T}
		// give locals_p[0]=0, locals_p[2]=1, locals_np[1]=0 and locals_np[3]=1. New indexes never
		// exceed old ones, so the short _0 to _3 opcode forms stay valid.
		for ( int p = 0; p < max_locals; p++ ) {
			if ( pt[p] )
				locals_p[p] = next_p_index++;
			if ( nt[p] )
				locals_np[p] = next_np_index++;
		}
		perc_method.max_np_locals = (short)next_np_index;
		perc_method.max_p_locals  = (short)next_p_index;

		instructions[0].touched = 1;
		boolean saw_return = false;
		int return_pc = 0;

		for ( int bci = 0; bci < code_len; bci++ ) {
		
			if ( instructions[bci] == null )
				continue;

			VMState state = instructions[bci].current_state;

			if ( state == null ) {
				// unreachable code: blank it out up to the next instruction
				try {
					int index = instructions[bci].index+1;
					generic[bci] = 0;
					for ( ; instructions[index] == null; index++ )
						generic[index] = 0;
				} catch ( IndexOutOfBoundsException e ) {}
				continue;
			}

			int depth_np = state.getNPDepth();
			int depth_p = state.getPDepth();
			
			// Maximum stack depths are taken over reachable instructions only, for each of the two
			// stacks.
			max_np = depth_np > max_np ? depth_np : max_np;
			max_p = depth_p > max_p ? depth_p : max_p;
			
			boolean needs_fixup = false;
			int fixup_value = -1;

			// break done ends the instruction. break astore goes to the pointer-store handling. A
			// plain break leaves the switch and runs the shared invokespecial code after it.
			done: {
				astore: {
					switch ( (short)(((int)generic[bci]) & 0x00ff) ) {
						// sipush carries a 2-byte immediate, which is only reordered.
						case 17:
						if ( reverse_byte_order ) {
							byte b = generic[bci+1];
							generic[bci+1] = generic[bci+2];
							generic[bci+2] = b;
						}
						break done;
						case 18:
						{
							// ldc has a 1-byte index, so the remapped cpmap index is truncated to
							// a byte. The opcode changes when the entry's original type is 8 or 7.
							int index = generic[bci+1] & 0xff;
							if ( (otypes[index] & 0xff) == 8 )
								generic[bci] = -1;
							else if ( (otypes[index] & 0xff) == 7 )
								generic[bci] = -53;
							generic[bci+1] = (byte)cpmap[index];
						}
						break done;
						case 19:
						{
							int index = (generic[bci+1] << 8 | generic[bci+2] & 0xff) & 0xffff;
							fixup_value = cpmap[index];
							needs_fixup = true;
							if ( (otypes[index] & 0xff) == 8 )
								generic[bci] = -2;
							else if ( (otypes[index] & 0xff) == 7 )
								generic[bci] = -52;
						}
						break done;
						case 20:
						fixup_value = cpmap[(generic[bci+1] << 8 | generic[bci+2] & 0xff) & 0xffff];
						needs_fixup = true;
						break done;
						// iload, lload, fload, dload, their stores and iinc renumber their slot
						// through the non-pointer table.
						case 21:
						case 22:
						case 23:
						case 24:
						case 54:
						case 55:
						case 56:
						case 57:
						case 132:
						generic[bci+1] = (byte)(locals_np[((int)generic[bci+1]) & 0x00ff]);
						break done;
						case 25:
						generic[bci+1] = (byte)(locals_p[((int)generic[bci+1]) & 0x00ff]);
						break done;
						// The implicit-slot forms become base plus new index. For example, iload_3
						// (29) with locals_np[3]=1 becomes 26+1=27, which is iload_1.
						case 27:
						generic[bci] = (byte)(locals_np[1]+26);
						break done;
						case 28:
						generic[bci] = (byte)(locals_np[2]+26);
						break done;
						case 29:
						generic[bci] = (byte)(locals_np[3]+26);
						break done;
						case 31:
						generic[bci] = (byte)(locals_np[1]+30);
						break done;
						case 32:
						generic[bci] = (byte)(locals_np[2]+30);
						break done;
						case 33:
						generic[bci] = (byte)(locals_np[3]+30);
						break done;
						case 35:
						generic[bci] = (byte)(locals_np[1]+34);
						break done;
						case 36:
						generic[bci] = (byte)(locals_np[2]+34);
						break done;
						case 37:
						generic[bci] = (byte)(locals_np[3]+34);
						break done;
						case 39:
						generic[bci] = (byte)(locals_np[1]+38);
						break done;
						case 40:
						generic[bci] = (byte)(locals_np[2]+38);
						break done;
						case 41:
						generic[bci] = (byte)(locals_np[3]+38);
						break done;
						// aload_1 to aload_3 renumber through the pointer table, with aload_0 (42)
						// as the base.
						case 43:
						generic[bci] = (byte)(locals_p[1]+42);
						break done;
						case 44:
						generic[bci] = (byte)(locals_p[2]+42);
						break done;
						case 45:
						generic[bci] = (byte)(locals_p[3]+42);
						break done;
						case 58:
						do_astore = true;
						break astore;
						case 60:
						generic[bci] = (byte)(locals_np[1]+59);
						break done;
						case 61:
						generic[bci] = (byte)(locals_np[2]+59);
						break done;
						case 62:
						generic[bci] = (byte)(locals_np[3]+59);
						break done;
						case 64:
						generic[bci] = (byte)(locals_np[1]+63);
						break done;
						case 65:
						generic[bci] = (byte)(locals_np[2]+63);
						break done;
						case 66:
						generic[bci] = (byte)(locals_np[3]+63);
						break done;
						case 68:
						generic[bci] = (byte)(locals_np[1]+67);
						break done;
						case 69:
						generic[bci] = (byte)(locals_np[2]+67);
						break done;
						case 70:
						generic[bci] = (byte)(locals_np[3]+67);
						break done;
						case 72:
						generic[bci] = (byte)(locals_np[1]+71);
						break done;
						case 73:
						generic[bci] = (byte)(locals_np[2]+71);
						break done;
						case 74:
						generic[bci] = (byte)(locals_np[3]+71);
						break done;
						case 75:
						case 76:
						case 77:
						case 78:
						break astore;
						// pop is chosen by the type of the top slot. A pop of a type-3 value is
						// also recorded in ptr_adjustments.
						case 87:
						{
							VMStateType t1 = state.peek1(0);
							if ( (t1.type&4) != 0 )
								generic[bci] = -24;
							else if ( t1.type == 3 )
								ptr_adjustments.addElement(bci);
						}
						break done;
						case 88:
						{
							VMStateType t1 = state.rawPeek(0);
							VMStateType t2 = state.rawPeek(1);
							if ( t1.type != t2.type && (t1.type&t2.type&4) == 0 && (t1.type&8) == 0 )
								generic[bci] = -25;
							else if ( (t1.type&4) != 0 )
								generic[bci] = -26;
							else
								generic[bci] = 88;
						}
						break done;
						case 89:
						if ( (state.peek1(0).type&4) != 0 )
							generic[bci] = -27;
						break done;
						case 90:
						{
							VMStateType t1 = state.peek1(0);
							VMStateType t2 = state.peek1(1);
							if ( t1.type != t2.type && (t1.type&t2.type&4) == 0 && (t1.type&8) == 0 ) {
								if ( (t1.type&4) != 0 )
									generic[bci] = -27;
								else
									generic[bci] = 89;
							} else if ( (t1.type&4) != 0 )
								generic[bci] = -30;
							else
								generic[bci] = 90;
						}
						break done;
						// cat sets bit 0, 1 or 2 when the first, second or third stack slot has
						// type bit 4, and each mask value selects a replacement opcode.
						case 91:
						{
							VMStateType t1 = state.peek1(0);
							VMStateType t2 = state.rawPeek(1);
							VMStateType t3 = state.rawPeek(2);
							int cat = 0;
							if ( (t1.type&4) != 0 )
								cat |= 1;
							if ( (t2.type&4) != 0 )
								cat |= 2;
							if ( (t3.type&4) != 0 )
								cat |= 4;
							switch ( cat ) {
								case 1:
								generic[bci] = -27;
								break;
								case 2:
								case 4:
								generic[bci] = 90;
								break;
								case 3:
								case 5:
								generic[bci] = -30;
								break;
								case 6:
								generic[bci] = 89;
								break;
								case 7:
								generic[bci] = -31;
								break;
								default:
								generic[bci] = 91;
								break;
							}
						}
						break done;
						case 92:
						{
							VMStateType t1 = state.rawPeek(0);
							VMStateType t2 = state.rawPeek(1);
							if ( t1.type != t2.type && (t1.type&t2.type&4) == 0 && (t1.type&8) == 0 )
								generic[bci] = -28;
							else if ( (t1.type&4) != 0 )
								generic[bci] = -29;
							else
								generic[bci] = 92;
						}
						break done;
						case 93:
						{
							VMStateType t1 = state.rawPeek(0);
							VMStateType t2 = state.rawPeek(1);
							VMStateType t3 = state.rawPeek(2);
							int cat = 0;
							if ( (t1.type&4) != 0 )
								cat |= 1;
							if ( (t2.type&4) != 0 )
								cat |= 2;
							if ( (t3.type&4) != 0 )
								cat |= 4;
							switch ( cat ) {
								case 1:
								case 2:
								generic[bci] = -32;
								break;
								case 3:
								generic[bci] = -29;
								break;
								case 4:
								generic[bci] = 92;
								break;
								case 5:
								case 6:
								generic[bci] = -33;
								break;
								case 7:
								generic[bci] = -34;
								break;
								default:
								generic[bci] = 93;
								break;
							}
						}
						break done;
						// dup2_x2 uses a 4-bit mask over the top four raw slots, built the same
						// way.
						case 94:
						{
							VMStateType t1 = state.rawPeek(0);
							VMStateType t2 = state.rawPeek(1);
							VMStateType t3 = state.rawPeek(2);
							VMStateType t4 = state.rawPeek(3);
							int cat = 0;
							if ( (t1.type&4) != 0 )
								cat |= 1;
							if ( (t2.type&4) != 0 )
								cat |= 2;
							if ( (t3.type&4) != 0 )
								cat |= 4;
							if ( (t4.type&4) != 0 )
								cat |= 8;
							switch ( cat ) {
								case 0:
								generic[bci] = 94;
								break;
								case 1:
								case 2:
								generic[bci] = -35;
								break;
								case 3:
								generic[bci] = -29;
								break;
								case 4:
								case 8:
								generic[bci] = 93;
								break;
								case 5:
								case 6:
								case 9:
								case 10:
								generic[bci] = -36;
								break;
								case 12:
								generic[bci] = 92;
								break;
								case 13:
								case 14:
								generic[bci] = -37;
								break;
								case 15:
								generic[bci] = -38;
								break;
								default:
								generic[bci] = -34;
								break;
							}
						}
						break done;
						case 95:
						{
							VMStateType t1 = state.peek1(0);
							VMStateType t2 = state.peek1(1);
							if ( t1.type != t2.type && (t1.type&t2.type&4) == 0 && (t1.type&8) == 0 )
								generic[bci] = 0;
							else if ( (t1.type&4) != 0 )
								generic[bci] = -39;
							else
								generic[bci] = 95;
						}
						break done;
						case 153:
						case 154:
						case 155:
						case 156:
						case 157:
						case 158:
						case 159:
						case 160:
						case 161:
						case 162:
						case 163:
						case 164:
						case 165:
						case 166:
						case 167:
						case 198:
						case 199:
						{
							// The branch offset is a signed 16-bit value relative to bci. For
							// example, a goto at 10 with offset 5 lands at 15, which is marked
							// touched.
							short offset = (short)((generic[bci+1] & 0xff) << 8 | generic[bci+2] & 0xff);
							if ( (generic[bci] & 0xff) == 167 && (generic[offset+bci] & 0xff) == 172 ) {
								// a goto that lands on an ireturn becomes the ireturn itself
								generic[bci] = -84;
								generic[bci+1] = 0;
								generic[bci+2] = 0;
								// Only the first return seen becomes return_pc. The second pass
								// treats that pc specially when it is touched exactly once.
								if ( !saw_return ) {
									instructions[bci].touched = (short)(instructions[bci].touched == 0 ? 1 : 2);
									saw_return = true;
									return_pc = bci;
								}
								break done;
							}
							if ( reverse_byte_order ) {
								byte b = generic[bci+1];
								generic[bci+1] = generic[bci+2];
								generic[bci+2] = b;
							}
							instructions[offset+bci].touched = (short)(instructions[offset+bci].touched == 0 ? 1 : 2);
						}
						break done;
						case 168:
						{
							short offset = (short)((generic[bci+1] & 0xff) << 8 | generic[bci+2] & 0xff);
							instructions[offset+bci].touched = (short)(instructions[offset+bci].touched == 0 ? 1 : 2);
							if ( reverse_byte_order ) {
								byte b = generic[bci+1];
								generic[bci+1] = generic[bci+2];
								generic[bci+2] = b;
							}
						}
						break done;
						case 169:
						// Bytes after a ret that belong to no reachable instruction are zeroed, as
						// unreachable code is above.
						for ( int k = 2; bci+k < code_len && (instructions[bci+k] == null || instructions[bci+k].current_state == null); k++ )
							generic[bci+k] = 0;
						generic[bci+1] = (byte)(locals_np[((int)generic[bci+1]) & 0x00ff]);
						break done;
						case 170:
						{
							// tableswitch operands start at the next multiple of 4 after the
							// opcode. For example, bci 5 gives 5+4-1=8, and bci 4 also gives 8.
							int pos = bci+4-(bci&3);
							int target = (generic[pos] & 0xff) << 24 | (generic[pos+1] & 0xff) << 16 | (generic[pos+2] & 0xff) << 8 | generic[pos+3] & 0xff;
							instructions[target+bci].touched = (short)(instructions[target+bci].touched == 0 ? 1 : 2);
							if ( reverse_byte_order ) {
								byte b = generic[pos+3];
								generic[pos+3] = generic[pos];
								generic[pos] = b;
								byte b1 = generic[pos+2];
								generic[pos+2] = generic[pos+1];
								generic[pos+1] = b1;
							}
							pos += 4;
							int low = (generic[pos] & 0xff) << 24 | (generic[pos+1] & 0xff) << 16 | (generic[pos+2] & 0xff) << 8 | generic[pos+3] & 0xff;
							if ( reverse_byte_order ) {
								byte b = generic[pos+3];
								generic[pos+3] = generic[pos];
								generic[pos] = b;
								byte b1 = generic[pos+2];
								generic[pos+2] = generic[pos+1];
								generic[pos+1] = b1;
							}
							pos += 4;
							int high = (generic[pos] & 0xff) << 24 | (generic[pos+1] & 0xff) << 16 | (generic[pos+2] & 0xff) << 8 | generic[pos+3] & 0xff;
							if ( reverse_byte_order ) {
								byte b = generic[pos+3];
								generic[pos+3] = generic[pos];
								generic[pos] = b;
								byte b1 = generic[pos+2];
								generic[pos+2] = generic[pos+1];
								generic[pos+1] = b1;
							}
							pos += 4;
							// Each 4-byte value is read before its bytes are swapped, so it is
							// always decoded in class-file order. low=3 and high=5 give 3 jump
							// offsets.
							int count = high-low+1;
							for ( int k = 0; k < count; k++ ) {
								int offset = (generic[pos] & 0xff) << 24 | (generic[pos+1] & 0xff) << 16 | (generic[pos+2] & 0xff) << 8 | generic[pos+3] & 0xff;
								instructions[offset+bci].touched = (short)(instructions[offset+bci].touched == 0 ? 1 : 2);
								if ( reverse_byte_order ) {
									byte b = generic[pos+3];
									generic[pos+3] = generic[pos];
									generic[pos] = b;
									byte b1 = generic[pos+2];
									generic[pos+2] = generic[pos+1];
									generic[pos+1] = b1;
								}
								pos += 4;
							}
						}
						break done;
						case 171:
						{
							int pos = bci+4-(bci&3);
							int target = (generic[pos] & 0xff) << 24 | (generic[pos+1] & 0xff) << 16 | (generic[pos+2] & 0xff) << 8 | generic[pos+3] & 0xff;
							instructions[target+bci].touched = (short)(instructions[target+bci].touched == 0 ? 1 : 2);
							if ( reverse_byte_order ) {
								byte b = generic[pos+3];
								generic[pos+3] = generic[pos];
								generic[pos] = b;
								byte b1 = generic[pos+2];
								generic[pos+2] = generic[pos+1];
								generic[pos+1] = b1;
							}
							pos += 4;
							int npairs = (generic[pos] & 0xff) << 24 | (generic[pos+1] & 0xff) << 16 | (generic[pos+2] & 0xff) << 8 | generic[pos+3] & 0xff;
							if ( reverse_byte_order ) {
								byte b = generic[pos+3];
								generic[pos+3] = generic[pos];
								generic[pos] = b;
								byte b1 = generic[pos+2];
								generic[pos+2] = generic[pos+1];
								generic[pos+1] = b1;
							}
							pos += 4;
							// In lookupswitch each pair is a match value then an offset. The match
							// is only swapped, while the offset also marks its target touched.
							for ( int k = 0; k < npairs; k++ ) {
								if ( reverse_byte_order ) {
									byte b = generic[pos+3];
									generic[pos+3] = generic[pos];
									generic[pos] = b;
									byte b1 = generic[pos+2];
									generic[pos+2] = generic[pos+1];
									generic[pos+1] = b1;
								}
								pos += 4;
								int offset = (generic[pos] & 0xff) << 24 | (generic[pos+1] & 0xff) << 16 | (generic[pos+2] & 0xff) << 8 | generic[pos+3] & 0xff;
								instructions[offset+bci].touched = (short)(instructions[offset+bci].touched == 0 ? 1 : 2);
								if ( reverse_byte_order ) {
									byte b = generic[pos+3];
									generic[pos+3] = generic[pos];
									generic[pos] = b;
									byte b1 = generic[pos+2];
									generic[pos+2] = generic[pos+1];
									generic[pos+1] = b1;
								}
								pos += 4;
							}
						}
						break done;
						case 172:
						case 173:
						case 174:
						case 175:
						case 176:
						case 177:
						if ( !saw_return ) {
							instructions[bci].touched = (short)(instructions[bci].touched == 0 ? 1 : 2);
							saw_return = true;
							return_pc = bci;
						}
						// Everything after a return up to the next reachable instruction is
						// zeroed.
						for ( int k = 1; bci+k < code_len && (instructions[bci+k] == null || instructions[bci+k].current_state == null); k++ )
							generic[bci+k] = 0;
						break done;
						case 178:
						{
							int index = (generic[bci+1] << 8 | generic[bci+2] & 0xff) & 0xffff;
							Object o = pool[cpmap[index]];
							// A String in the pool slot means the reference is still unresolved,
							// so a generic opcode is used and the cp index is still written into
							// the operand.
							if ( o instanceof String ) {
								generic[bci] = -50;
								instructions[bci].touched = 1;
								fixup_value = cpmap[index];
								needs_fixup = true;
								break done;
							}
							String type_name = ((Field)o).typeName;
							int opcode = -1;
							// The static-field opcode is picked from the first character of the
							// field descriptor, so the interpreter knows the width and kind of the
							// value.
							switch ( type_name.charAt(0) ) {
								case 'B':
								case 'Z':
								opcode = -18;
								break;
								case 'C':
								case 'S':
								opcode = -19;
								break;
								case 'D':
								case 'J':
								opcode = -21;
								break;
								case 'F':
								case 'I':
								opcode = -20;
								break;
								case 'L':
								case '[':
								opcode = -22;
								break;
								default:
								break;
							}
							generic[bci] = (byte)opcode;
							fixup_value = cpmap[index];
							needs_fixup = true;
						}
						break done;
						case 179:
						{
							int index = (generic[bci+1] << 8 | generic[bci+2] & 0xff) & 0xffff;
							Object o = pool[cpmap[index]];
							if ( o instanceof String ) {
								generic[bci] = -50;
								instructions[bci].touched = 1;
								fixup_value = cpmap[index];
								needs_fixup = true;
								break done;
							}
							String type_name = ((Field)o).typeName;
							int opcode = -1;
							switch ( type_name.charAt(0) ) {
								case 'B':
								case 'Z':
								opcode = -13;
								break;
								case 'C':
								case 'S':
								opcode = -14;
								break;
								case 'D':
								case 'J':
								opcode = -16;
								break;
								case 'F':
								case 'I':
								opcode = -15;
								break;
								case 'L':
								case '[':
								opcode = -17;
								break;
								default:
								break;
							}
							generic[bci] = (byte)opcode;
							fixup_value = cpmap[index];
							needs_fixup = true;
						}
						break done;
						case 180:
						{
							int index = (generic[bci+1] << 8 | generic[bci+2] & 0xff) & 0xffff;
							Object o = pool[cpmap[index]];
							if ( o instanceof String ) {
								generic[bci] = -50;
								instructions[bci].touched = 1;
								fixup_value = cpmap[index];
								needs_fixup = true;
								break done;
							}
							Field field = (Field)o;
							// Without any JIT, doFixup may write the field offset straight into
							// the instruction. When it returns false, the cp index is written
							// instead.
							if ( !has_jit && doFixup(generic,GET,bci,field) )
								break done;
							fixup_value = cpmap[index];
							needs_fixup = true;
						}
						break done;
						case 181:
						{
							int index = (generic[bci+1] << 8 | generic[bci+2] & 0xff) & 0xffff;
							Object o = pool[cpmap[index]];
							if ( o instanceof String ) {
								generic[bci] = -50;
								instructions[bci].touched = 1;
								fixup_value = cpmap[index];
								needs_fixup = true;
								break done;
							}
							Field field = (Field)o;
							if ( !has_jit && doFixup(generic,PUT,bci,field) )
								break done;
							fixup_value = cpmap[index];
							needs_fixup = true;
						}
						break done;
						case 182:
						{
							int index = (generic[bci+1] << 8 | generic[bci+2] & 0xff) & 0xffff;
							Object o = pool[cpmap[index]];
							if ( o instanceof String ) {
								instructions[bci].touched = (short)(instructions[bci].touched == 0 ? 1 : 2);
								generic[bci] = -51;
								fixup_value = cpmap[index];
								needs_fixup = true;
								break done;
							}
							Method callee = (Method)o;
							if ( (callee.access_flags & 2) == 2 ) {
								// private target: handled as invokespecial
								generic[bci] = -73;
								break;
							}
							instructions[bci].touched = (short)(instructions[bci].touched == 0 ? 1 : 2);
							if ( !has_jit && doFixup(generic,null,bci,callee) )
								break done;
							fixup_value = cpmap[index];
							needs_fixup = true;
						}
						break done;
						case 183:
						break;
						case 184:
						{
							int index = (generic[bci+1] << 8 | generic[bci+2] & 0xff) & 0xffff;
							Object o = pool[cpmap[index]];
							instructions[bci].touched = (short)(instructions[bci].touched == 0 ? 1 : 2);
							fixup_value = cpmap[index];
							needs_fixup = true;
							if ( o instanceof String )
								generic[bci] = -51;
						}
						break done;
						case 185:
						{
							instructions[bci].touched = (short)(instructions[bci].touched == 0 ? 1 : 2);
							int index = (generic[bci+1] << 8 | generic[bci+2] & 0xff) & 0xffff;
							Object o = pool[cpmap[index]];
							if ( o instanceof String )
								generic[bci] = -49;
							else {
								// invokeinterface's count byte is replaced by the callee's
								// pointer-argument count, and the trailing byte is set to -1.
								generic[bci+3] = ((Method)o).num_p_args;
								generic[bci+4] = -1;
							}
							fixup_value = cpmap[index];
							needs_fixup = true;
						}
						break done;
						case 187:
						case 192:
						case 193:
						{
							int index = (generic[bci+1] << 8 | generic[bci+2] & 0xff) & 0xffff;
							// Only new checks for an abstract target. checkcast and instanceof
							// just remap the class index.
							if ( (short)(generic[bci] & 0xff) == 187 ) {
								PercClass target = (PercClass)pool[cpmap[index]];
								if ( Modifier.isAbstract(target.access_flags) )
									throw new InstantiationError(target.name+" (instantiated by "+perc_class+")");
							}
							fixup_value = cpmap[index];
							needs_fixup = true;
						}
						break done;
						case 189:
						fixup_value = cpmap[(generic[bci+1] << 8 | generic[bci+2] & 0xff) & 0xffff];
						needs_fixup = true;
						break done;
						case 196:
						switch ( (short)(generic[bci+1] & 0xff) ) {
							case 21:
							case 22:
							case 23:
							case 24:
							case 54:
							case 55:
							case 56:
							case 57:
							{
								// The wide form's 16-bit slot is renumbered and then written back
								// high byte first; the swap after this switch reorders it when
								// needed.
								char slot = locals_np[(generic[bci+2] & 0xff) << 8 | generic[bci+3] & 0xff];
								generic[bci+2] = (byte)(slot >> 8 & 0xff);
								generic[bci+3] = (byte)(slot & 0xff);
							}
							break;
							case 25:
							case 58:
							case 169:
							{
								char slot = locals_p[(generic[bci+2] & 0xff) << 8 | generic[bci+3] & 0xff];
								generic[bci+2] = (byte)(slot >> 8);
								generic[bci+3] = (byte)slot;
							}
							break;
							case 132:
							{
								char slot = locals_np[(generic[bci+2] & 0xff) << 8 | generic[bci+3] & 0xff];
								generic[bci+2] = (byte)(slot >> 8);
								generic[bci+3] = (byte)slot;
								// iinc also carries a 16-bit constant, which gets its own swap.
								if ( reverse_byte_order ) {
									byte b = generic[bci+4];
									generic[bci+4] = generic[bci+5];
									generic[bci+5] = b;
								}
							}
							break;
							default:
							break;
						}
						if ( reverse_byte_order ) {
							byte b = generic[bci+2];
							generic[bci+2] = generic[bci+3];
							generic[bci+3] = b;
						}
						break done;
						case 197:
						fixup_value = cpmap[(generic[bci+1] << 8 | generic[bci+2] & 0xff) & 0xffff];
						needs_fixup = true;
						break done;
						case 200:
						case 201:
						{
							// goto_w and jsr_w use 32-bit offsets, swapped end to end when
							// reverse_byte_order is set.
							int offset = (generic[bci+1] & 0xff) << 24 | (generic[bci+2] & 0xff) << 16 | (generic[bci+3] & 0xff) << 8 | generic[bci+4] & 0xff;
							instructions[offset+bci].touched = (short)(instructions[offset+bci].touched == 0 ? 1 : 2);
							if ( reverse_byte_order ) {
								byte b = generic[bci+4];
								generic[bci+4] = generic[bci+1];
								generic[bci+1] = b;
								byte b1 = generic[bci+3];
								generic[bci+3] = generic[bci+2];
								generic[bci+2] = b1;
							}
						}
						break done;
						default:
						break done;
					}

					// invokespecial, and invokevirtual of a private method
					int index = (generic[bci+1] << 8 | generic[bci+2] & 0xff) & 0xffff;
					Object o = pool[cpmap[index]];
					instructions[bci].touched = (short)(instructions[bci].touched == 0 ? 1 : 2);
					fixup_value = cpmap[index];
					needs_fixup = true;
					if ( o instanceof String ) {
						generic[bci] = -51;
						break done;
					}
					if ( is_constructor ) {
						Method callee = (Method)o;
						// The constructor flag passes on only when the caller's whole code is
						// exactly 4+p_args bytes long, for example 5 bytes when the callee takes
						// one pointer argument.
						int p_args = callee.num_p_args & 0xff;
						if ( (callee.access_flags & 0x10000) != 0 && code_len == 4+p_args )
							perc_method.access_flags |= 0x10000;
					}
					break done;
				}

				// astore of a non-pointer value is turned into an istore and handled again
				if ( state.rawPeek(0).type == 3 ) {
					if ( do_astore )
						generic[bci] = 54;
					else
						generic[bci] = (byte)(59 + generic[bci] - 75);
					ptr_adjustments.addElement(bci);
					bci--;
				} else {
					switch ( (short)(generic[bci] & 0xff) ) {
						case 58:
						// A real pointer store renumbers its slot through the pointer table, with
						// astore_0 (75) as the base for the short forms.
						generic[bci+1] = (byte)(locals_p[((int)generic[bci+1]) & 0x00ff]);
						break;
						case 76:
						generic[bci] = (byte)(locals_p[1]+75);
						break;
						case 77:
						generic[bci] = (byte)(locals_p[2]+75);
						break;
						case 78:
						generic[bci] = (byte)(locals_p[3]+75);
						break;
						default:
						break;
					}
				}
				do_astore = false;
			}

			// The 16-bit remapped cp index is written into operand bytes 1 and 2, low byte first
			// when reverse_byte_order is set.
			if ( needs_fixup ) {
				if ( reverse_byte_order ) {
					generic[bci+1] = (byte)fixup_value;
					generic[bci+2] = (byte)(fixup_value>>8);
				} else {
					generic[bci+1] = (byte)(fixup_value>>8);
					generic[bci+2] = (byte)fixup_value;
				}
			}
		}
		
		Vector adapts = new Vector();

		// ptr_adjustments holds pcs in increasing order, and the appended -1 ends the walk.
		// adjust_next moves on only when the loop reaches the pc it names.
		int[] adjust_pcs = new int[ptr_adjustments.size()+1];
		int adjust_index = 1;
		ptr_adjustments.copyInto(adjust_pcs);
		adjust_pcs[adjust_pcs.length-1] = -1;
		int adjust_next = adjust_pcs[0];

		for ( int i = 0; i < code_len; i++ ) {
	
			if ( instructions[i] == null || instructions[i].touched <= 0 || instructions[i].current_state == null )
				continue;
				
			VMState vms = instructions[i].current_state;
			
			int np = vms.getNPDepth();
			int p  = vms.getPDepth();
			byte[] anp = vms.getNPTypes();
			byte[] ap = vms.getPTypes();
			boolean fixup = false;
			boolean bc_p  = true;
			boolean dcall = false;
			boolean catch_ptr = instructions[i].isCatch;

			if ( i == adjust_next ) {
				fixup = true;
				adjust_next = adjust_pcs[adjust_index];
				adjust_index++;
			}

			// bc_p is cleared for the recorded first return when it is touched once. Returns and
			// invokes touched once are marked dcall. Opcodes 205 and 206 decide from the original
			// opcode stored on the instruction.
			switch ( (short)(((int)generic[i]) & 0x00ff) ) {
				case 172:
				case 173:
				case 174:
				case 175:
				case 176:
				case 177:
					if ( i == return_pc && instructions[i].touched == 1 )
						bc_p = false;
					// fall through
				case 182:
				case 183:
				case 184:
				case 185:
					if ( instructions[i].touched == 1 )
						dcall  = true;
				break;
				case 205:
					bc_p = false;
					if ( (instructions[i].original_bytecode & 0x00ff) == 184 )
						dcall = true;
				break;
				case 206:
					bc_p = false;
					switch ( instructions[i].original_bytecode & 0x00ff ) {
						case 178:
						dcall	= true;
						break;
						case 179:
						catch_ptr = true;
						dcall = true;
						break;
						case 181:
						catch_ptr = true;
						break;
						default:
						break;
					}
				break;
				default:
				break;
			}
			
			StackDepthInfo next = new StackDepthInfo
			(
				i,
				np,
				p,
				anp,
				ap,
				fixup,
				bc_p,
				dcall,
				catch_ptr 
			);

			adapts.addElement(next);

		}

		StackDepthInfo[] ma = new StackDepthInfo[adapts.size()];

		adapts.copyInto(ma);

		// The depth entries are stored on the method data, one per emitted pc, in increasing pc
		// order.
		md.depths = ma;
		
		perc_method.max_np_stack	= (short)max_np;
		perc_method.max_p_stack	= (short)max_p;

		perc_method.bytecode			= generic;
		perc_method.code_size		= code_len;
	}
	
	/**
	 * Resolves each directly implemented interface. Flags 0x80 and 0x40 are copied from any
	 * interface or from the superclass. An interface that is neither public nor protected must be
	 * in the same package.
	 */
	private void loadInterfaces(PercClass perc_class) throws ClassNotFoundException {
	
		ClassReader cr										 = (ClassReader)perc_class.data;
		ConstantPoolData[] interface_indices = cr.getInterfaceConstants(); 
		
		PercClass[] interfaces = new PercClass[interface_indices.length];

		perc_class.interface_classes = interfaces;

		boolean is_pure = false;
		boolean is_imk = false;

		for ( int i = 0; i < perc_class.interface_classes.length; i++ ) {
			PercClass li = (PercClass)interface_indices[i].resolve(perc_class,false);
			perc_class.interface_classes[i] = li;
			if ( !is_pure && (li.access_flags & 0x80) != 0 ) {
				perc_class.access_flags |= 0x80;
				is_pure = true;
			}
			if ( !is_imk && (li.access_flags & 0x40) != 0 ) {
				perc_class.access_flags |= 0x40;
				is_imk = true;
			}
			if ( !Modifier.isPublic(li.access_flags) && !Modifier.isProtected(li.access_flags) && !li.samePackage(perc_class) )
				throw new IllegalAccessError(perc_class+" cannot access its super"+li);
		}
		if ( perc_class.super_class != null ) {
			if ( (perc_class.super_class.access_flags & 0x80) != 0 )
				perc_class.access_flags |= 0x80;
			if ( (perc_class.super_class.access_flags & 0x40) != 0 )
				perc_class.access_flags |= 0x40;
		}
	}

	/**
	 * Same as loadInterfaces, with the RuntimeClassReader creating each interface class.
	 */
	private void loadRuntimeInterfaces(PercClass pc) {
		RuntimeClassReader rcr = (RuntimeClassReader)pc.data;

		char interfaces_count = rcr.getInterfacesCount(); 
		
		PercClass[] interfaces = new PercClass[interfaces_count];

		pc.interface_classes = interfaces;
		
		boolean is_pure = false;
		boolean is_imk = false;

		for ( int i = 0; i < interfaces_count; i++ ) {
			PercClass li = rcr.createInterfaceClass(i,pc);
			pc.interface_classes[i] = li;
			if ( !is_pure && (li.access_flags & 0x80) != 0 ) {
				pc.access_flags |= 0x80;
				is_pure = true;
			}
			if ( !is_imk && (li.access_flags & 0x40) != 0 ) {
				pc.access_flags |= 0x40;
				is_imk = true;
			}
			if ( !Modifier.isPublic(li.access_flags) && !Modifier.isProtected(li.access_flags) && !li.samePackage(pc) )
				throw new IllegalAccessError(pc+" cannot access its super"+li);
		}
		
		if ( pc.super_class != null ) {
			if ( (pc.super_class.access_flags & 0x80) != 0 )
				pc.access_flags |= 0x80;
			if ( (pc.super_class.access_flags & 0x40) != 0 )
				pc.access_flags |= 0x40;
		}

	}
	
	/**
	 * Field names are concatenated into one string, and each field records its [start, end) range
	 * in it. For example, x then count gives "xcount", with x at 0 to 1 and count at 1 to 6. The
	 * returned array holds each static field's ConstantValue, or null.
	 */
	private ConstantPoolData[] loadFields(PercClass perc_class) {
	
		ClassReader cr		= (ClassReader)perc_class.data;
		FieldData[] field_data = cr.getFields();
		StringBuffer sb		= new StringBuffer();
		int offset				= 0;
		
		perc_class.fields = new Field[field_data.length];
		ConstantPoolData[] cpfd = new ConstantPoolData[field_data.length];
		for ( int i = 0; i < perc_class.fields.length; i++ ) {
			FieldData fd				= field_data[i];
			PercAnnotation.fixLoader(fd.getPercAnnotations(),perc_class.class_loader);
			Field pc						= toolkit.createPercField(fd.getSignature(),fd.getPercAnnotations());
			perc_class.fields[i]	= pc;
			String name        = fd.getFieldName();
			String descriptor  = fd.getDescriptor();
			pc.perc_class      = perc_class;
			pc.access_flags    = (short)fd.getFlags();
			verifier.checkFieldModifier(pc.access_flags);
			int index					 = offset;
			sb.append(name);
			pc.typeName = descriptor.intern();
			offset = sb.length();
			pc.setName(index,offset);
			pc.setSize(descriptor);
			pc.copyFieldData(fd,name);
			
			if ( descriptor.charAt(0) == 'C' )
				pc.setCharFlag();

			if ( pc.isStatic() ) 
				cpfd[i] = fd.getConstantValue();

		}
		perc_class.field_names = sb.toString();
		return cpfd;
	}

	private void loadRuntimeFields(PercClass pc) {

		RuntimeClassReader rcr = (RuntimeClassReader)pc.data;

		char fields_count = rcr.getFieldsCount();	
		StringBuffer sb		= new StringBuffer();
		int offset				= 0;
			
		pc.fields = new Field[fields_count];
		boolean[] fields_are_static = new boolean[fields_count];
		for ( int i = 0; i < fields_count; i++ ) {
			// The reader creates field i, appends its name and returns the new end offset, which
			// the next call receives.
			offset = rcr.createFieldClass(i,pc,sb,offset);
			Field field = pc.fields[i];
			verifier.checkFieldModifier(field.access_flags);
			if ( field.isStatic() )
				fields_are_static[i] = true;
		}
		pc.field_names = sb.toString();
	}

	/**
	 * Method names are name plus descriptor, and raw_offset keeps the index into the reader's
	 * method list. no_inits counts the non-private, non-static methods other than constructors,
	 * which become table_size. A constructor taking only the receiver sets init_index, and
	 * <clinit> sets clinit_index.
	 */
	private void loadMethods(PercClass perc_class) {
		
		ClassReader cr					= (ClassReader)perc_class.data;
		MethodData[] method_data = cr.getMethods();
		
		perc_class.methods = new Method[method_data.length];
		
		int no_inits	= 0;
		
		int methods_length = perc_class.methods.length;
			
		for ( int i = 0; i < methods_length; i++ ) {
			MethodData md       = method_data[i];
			PercAnnotation.fixLoader(md.getPercAnnotations(),perc_class.class_loader);
			PercAnnotation.fixLoader(md.getPercParamAnnotations(),perc_class.class_loader);
			int flags            = md.getFlags();
			String mname				 = md.getMethodName();
			String mdesc			   = md.getDescriptor();
			String name          = mname + mdesc;
			// The native-or-debug method form is requested for non-abstract methods that are
			// native, or for every non-abstract method under JVMDI.
			Method pc							= toolkit.createPercMethod(name,md.getSignature(),((flags & Modifier.ABSTRACT) == 0) && (jit_jvmdi || (flags & Modifier.NATIVE) != 0),md.getPercAnnotations(),md.getPercParamAnnotations(),md.getDefaultValue());
			pc.raw_offset	= (char)i;
			perc_class.methods[i]		= pc;
			pc.access_flags			= (short)flags;
			verifier.checkMethodModifier(flags);
			pc.perc_class				= perc_class;
			
			pc.copyMethodData(md);
			try {
				pc.setSigInfo(mdesc);
			} catch ( StringIndexOutOfBoundsException e ) {
				throw new ClassFormatError("Method \""+mname+"\" has illegal"+" signature \""+mdesc+"\"");
			}
			
			if ( mname.equals("<init>") ) {
				pc.access_flags |= 0x200000;
				if ( pc.num_p_args == 1 && pc.num_np_args == 0 )
					perc_class.init_index = (char)i;
			} else if ( !Modifier.isPrivate(pc.access_flags) && !Modifier.isStatic(pc.access_flags) )
				no_inits++;
			else if ( mname.equals("<clinit>") )
				perc_class.clinit_index = (char)(i);

			// A finalize()V that is native or has more than 1 byte of code marks the class as
			// finalizable.
			if ( pc.name.equals("finalize()V") && (Modifier.isNative(pc.access_flags) || md.getBytecode() != null && md.getBytecode().length > 1) )
				cr.finalize_flag = true;

			pc.throw_exceptions = md.getExceptionTable();
			
		}
		if ( !Modifier.isInterface(perc_class.access_flags) )
			perc_class.table_size = no_inits;
	}

	/**
	 * The reader creates each method and returns the updated count of vtable-eligible methods.
	 */
	private void loadRuntimeMethods(PercClass pc) {

		RuntimeClassReader rcr		 = (RuntimeClassReader)pc.data;

		char methods_count = rcr.getMethodsCount();
		
		pc.methods = new Method[methods_count];
		
		int no_inits                  = 0;
		for ( int i = 0; i < methods_count; i++ ) {
			no_inits = rcr.createMethod(i,pc,toolkit,jit_jvmdi,no_inits);
			Method m = pc.methods[i];
			verifier.checkMethodModifier(m.access_flags);
		}

		if ( !Modifier.isInterface(pc.access_flags) )
			pc.table_size = no_inits;
	}
	
	/**
	 * Lays out fields for the older reader. Instance offsets start after the superclass's words,
	 * fields are aligned to their own size, and a pointer map is kept for instance and static
	 * storage. A pointer field ending at word n sets bit (n-1) mod 32 of bitmap word (n-1)/32; for
	 * example, offset 8 with size 4 ends at word 3, bit 2 of word 0. For n=32 the shift count -1
	 * is masked to 31 by Java.
	 */
	private void loadFields2(PercClass perc_class, ConstantPoolData[] cpfd) {
	
		ClassReader cr   		= (ClassReader)perc_class.data;

		PercClass super_class		= perc_class.super_class;
		int instance_size				= 0;
		int total_len						= 0;
		int sig_ptr_offset			= 0;
		int length							= 0;

		if ( super_class != null ) {
			total_len							= getSigTotalLen(toolkit,super_class,false);
			sig_ptr_offset				= getSigLastDesc(super_class,false);
			length								= sig_ptr_offset != 0 ? (sig_ptr_offset-1)/32+1 : 0;
		}

		instance_size			= total_len*4;

		// Sized as if every field took two words, plus one spare word, so the bitmap cannot
		// overflow.
		int bitmap_length		= (total_len+perc_class.fields.length*2)/32+1;
		int[] instance_bitmap = new int[bitmap_length];						

		int[] static_bitmap		= new int[bitmap_length];									

		if ( super_class != null ) {
			for ( int i = 0; i < length; i++ ) {
				instance_bitmap[i] = getSigBitmap(super_class,i,false);
			}
		} else {
			instance_bitmap[0] = 0;
		}

		int static_size		= 0;
		int static_ptr_ins = 0;
		
		for ( int i = 0; i < perc_class.fields.length; i++ ) {

			Field fd = perc_class.fields[i];
			int size = fd.getSize();

			// Size codes 0 to 3 mean 1, 2, 4 and 8 bytes.
			switch ( size ) {
				case 0:
				size = 1;
				break;
				case 1:
				size = 2;
				break;
				case 2:
				size = 4;
				break;
				case 3:
				size = 8;
				break;
				default:
			}

			if ( fd.isStatic() ) {
				int pad   = getPad(static_size,size);
				fd.setOffset(static_size+pad);
				static_size = static_size+pad+size;
				if ( fd.getIsPtr() ) {
					static_ptr_ins = static_size/4;
					int bitmap_index = (static_ptr_ins-1)/32;
					int bitmap_bit	 = 1 << ((static_ptr_ins%32)-1);
					static_bitmap[bitmap_index] |= bitmap_bit;
				}
			} else {
				int pad   = getPad(instance_size,size);
				fd.setOffset(instance_size+pad);
				instance_size = instance_size+pad+size;
				if ( fd.getIsPtr() )  {
					sig_ptr_offset = instance_size/4;
					int bitmap_index = (sig_ptr_offset-1)/32;
					int bitmap_bit	 = 1 << ((sig_ptr_offset%32)-1);
					instance_bitmap[bitmap_index] |= bitmap_bit;
				}
			}
		}
		
		// Static data is created only when there is at least one static byte. Pointer-typed
		// constants are stored as strings and the others by width.
		if ( static_size > 0 ) {
			int static_len = (static_size + 3)/4;
			Signature ssig = new Signature(static_len,0x40000000,static_ptr_ins,static_bitmap);
			if ( cr.static_data == null )
				cr.static_data = new StaticData(static_size,ssig);
			for ( int i = 0; i < perc_class.fields.length; i++ ) {
				ConstantPoolData constant = cpfd[i];
				if ( constant != null ) {
					int offset = perc_class.fields[i].getOffset();
					if ( perc_class.fields[i].getIsPtr() ) {
						String str = (String)constant.data;
						cr.static_data.setString(offset,str);
					} else 
						cr.static_data.setValue(offset, constant, fieldBitsToSize(perc_class.fields[i].getSize()),little_endian);
				}
			}
		}

		// The instance length in words counts only when there is a superclass. A finalizable class
		// adds one word and tag bits 0x50000000.
		length = 0;
		if ( super_class != null ) 
			if ( instance_size != 0 ) 
				length += (instance_size+3)/4;

		int tagType = getTagType(perc_class);

		boolean super_is_finalizable = false;

		if ( super_class != null ) 
			super_is_finalizable = toolkit.isFinalizable(super_class);

		if ( cr.finalize_flag || super_is_finalizable ) {
			tagType |= 0x50000000;
			cr.finalize_flag = true;
			length++;
		}

		if ( (tagType & 0x80000000) != 0 )
			cr.instance_sig = new Signature(length,tagType,sig_ptr_offset,1,instance_bitmap);
		else
			cr.instance_sig = new Signature(length,tagType,sig_ptr_offset,instance_bitmap);
	}

	/**
	 * Same layout as loadFields2 for the RuntimeClassReader. It also records each static field's
	 * offset (-1 for instance fields) and whether it holds a pointer. The static bitmap is trimmed
	 * to the words through the last pointer; for example, static_ptr_ins 40 gives (39)/32+1=2
	 * words.
	 */
	private void createRuntimeInstanceSigAndStaticData(PercClass perc_class) {
	
		RuntimeClassReader rcr   = (RuntimeClassReader)perc_class.data;

		PercClass super_class		= perc_class.super_class;
		int instance_size				= 0;
		int total_len						= 0;
		int sig_ptr_offset			= 0;
		int length							= 0;

		if ( super_class != null ) {
			total_len							= getSigTotalLen(toolkit,super_class,true);
			sig_ptr_offset				= getSigLastDesc(super_class,true);
			length								= sig_ptr_offset != 0 ? (sig_ptr_offset-1)/32+1 : 0;
		}

		instance_size			= total_len*4;

		int bitmap_length		= (total_len+perc_class.fields.length*2)/32+1;
		int[] instance_bitmap = new int[bitmap_length];						

		int[] static_bitmap		= new int[bitmap_length];									

		if ( super_class != null ) {
			for ( int i = 0; i < length; i++ ) {
				instance_bitmap[i] = getSigBitmap(super_class,i,true);
			}
		} else {
			instance_bitmap[0] = 0;
		}

		int static_size		= 0;
		int static_ptr_ins = 0;
		int field_count = perc_class.fields.length;
		int[] offset_table = new int[field_count];
		boolean[] field_is_ptr = new boolean[field_count];
		
		for ( int i = 0; i < field_count; i++ ) {

			Field fd = perc_class.fields[i];
			int size = fd.getSize();

			switch ( size ) {
				case 0:
				size = 1;
				break;
				case 1:
				size = 2;
				break;
				case 2:
				size = 4;
				break;
				case 3:
				size = 8;
				break;
				default:
			}

			if ( fd.isStatic() ) {
				int pad   = getPad(static_size,size);
				fd.setOffset(static_size+pad);
				offset_table[i] = static_size+pad;
				static_size = static_size+pad+size;
				if ( fd.getIsPtr() ) {
					static_ptr_ins = static_size/4;
					int bitmap_index = (static_ptr_ins-1)/32;
					int bitmap_bit	 = 1 << ((static_ptr_ins%32)-1);
					static_bitmap[bitmap_index] |= bitmap_bit;
					field_is_ptr[i] = true;
				}
			} else {
				offset_table[i] = -1;
				int pad   = getPad(instance_size,size);
				fd.setOffset(instance_size+pad);
				instance_size = instance_size+pad+size;
				if ( fd.getIsPtr() )  {
					sig_ptr_offset = instance_size/4;
					int bitmap_index = (sig_ptr_offset-1)/32;
					int bitmap_bit	 = 1 << ((sig_ptr_offset%32)-1);
					instance_bitmap[bitmap_index] |= bitmap_bit;
				}
			}
		}
	
		if ( static_size > 0 ) {
			int static_len = (static_size + 3)/4;

			int bm_len;
			if ( static_ptr_ins > 0 )
				bm_len = (static_ptr_ins-1)/32+1;
			else
				bm_len = 0;

			int[] bmap = null;
			if ( bm_len == 0 )
				bmap = Signature.emptyBitmap;
			else if ( static_bitmap.length > bm_len ) {
				bmap = new int[bm_len];
				VelviViaSystem.arraycopyI(static_bitmap,0,bmap,0,bmap.length);
			} else
				bmap = static_bitmap;

			perc_class.static_data = toolkit.createStaticData(rcr,static_len,bmap,0x40000000,offset_table,field_is_ptr);
		}
		length = 0;
		if ( super_class != null ) 
			if ( instance_size != 0 ) 
				length += (instance_size+3)/4;

		int tagType = getTagType(perc_class);

		boolean super_is_finalizable = false;

		if ( super_class != null ) 
			super_is_finalizable = toolkit.isFinalizable(super_class);

		if ( rcr.finalize_flag || super_is_finalizable ) {
			tagType |= 0x50000000;
			rcr.finalize_flag = true;
			length++;
		}

		// The toolkit receives the tag split into two masked parts, plus 1 or 0 from the top-bit
		// test.
		if ( (tagType & 0x80000000) != 0 )
			perc_class.instance_sig = toolkit.createInstanceSig(length,tagType&0x88000000,tagType&0x70000000,sig_ptr_offset,1,instance_bitmap);
		else
			perc_class.instance_sig = toolkit.createInstanceSig(length,tagType&0x88000000,tagType&0x70000000,sig_ptr_offset,0,instance_bitmap);
	}

	/**
	 * Gives interface methods consecutive offsets from 0, skipping <clinit>. Any other static
	 * method raises InternalError.
	 */
	private void setInterfaceMethodOffsets(PercClass perc_class) {

		int offset = 0;
				
		for ( int i = 0; i < perc_class.methods.length; i++ ) {
		
			if ( perc_class.methods[i].name.equals("<clinit>()V") )
				continue;	
		
			if ( Modifier.isStatic(perc_class.methods[i].access_flags) )
				throw new InternalError("Cannot have static methods in interfaces.");
			perc_class.methods[i].offset = offset++;
		}
	}
		
	/**
	 * Builds the vtable. The superclass's slots are copied first, overrides reuse the matched
	 * slot, and new methods take the next free slot; a root class keeps slot 0 for finalize()V and
	 * starts at 1. An abstract class adds stub clones for interface methods it does not declare.
	 * An interface dispatch area follows at table_size. For example, a superclass table of 10 and
	 * 3 virtual methods, one of them an override, give 12.
	 */
	private void constructMethodTable(PercClass perc_class) {
	
		int table_size	= perc_class.table_size;
		PercClass super_class = perc_class.super_class;
		int super_table_size   = 0;
		int next_index   = 0;
		int fixup        = 0;

		if ( perc_class.vtable != null )
			throw new InternalError("method table already defined.");
			
		if ( super_class != null ) {
			if ( super_class.vtable	== null )
				throw new InternalError("no method table for parent.");
			super_table_size = super_class.table_size;
			table_size      += super_table_size;
			next_index       = super_table_size;	
		} else
			next_index = 1;
		
		int method_count = 0;
		
		for ( int i = 0; i < perc_class.methods.length; i++ ) {
		
			Method this_method = perc_class.methods[i];

			// Private, static and constructor methods stay out of the vtable; their offset is
			// their index in the methods array.
			if ( Modifier.isPrivate(this_method.access_flags) || Modifier.isStatic(this_method.access_flags) || this_method.isConstructor() ) {
				this_method.offset = i;
				continue;
			}
			
			method_count++;
		
			if ( super_class != null ) {

				int walk;
				
				for ( walk = 0; walk < super_table_size; walk++ ) {
				
					Method sh = super_class.vtable[walk];
					// An override needs the same name and descriptor, and a superclass method that
					// is public, protected, or package-private in the same package. Each match
					// removes one slot from the count added by no_inits.
					if ( this_method.name.equals(sh.name) && (Modifier.isPublic(sh.access_flags)||Modifier.isProtected(sh.access_flags)||sh.isPackage()&&sh.perc_class.samePackage(this_method.perc_class)) ) {
						verifier.checkHierarchy(perc_class,sh,this_method);
						fixup = walk;
						this_method.name = sh.name;
						--table_size;
						break;
					}
				}
				if ( walk == super_table_size ) 
					fixup = next_index++;
			} else {
				if ( this_method.name.equals("finalize()V") ) {
					fixup = 0;
				} else {
					fixup = next_index++;
				}
			}

			this_method.offset = fixup;

		}
		
		HashMap<String, Method> itf_methods = null;
			
		if ( Modifier.isAbstract(perc_class.access_flags) ) {
			// The map keeps insertion order, so stub slots for abstract classes follow a stable
			// order.
			itf_methods = getAllInterfaceMethods(perc_class,new LinkedHashMap<>());
			if ( itf_methods != null )
				if ( itf_methods.size() == 0 )
					itf_methods = null;
		}


		ArrayList	vv										= null;
		Vector v									= getAllInterfaces(perc_class);
		PercClass[] interface_classes	= new PercClass[v.size()];
		v.copyInto(interface_classes);

		int cl_add = 0;
		
		int cl = interface_classes.length;

		// cl_add counts every interface method except one <clinit> per interface, which sizes the
		// dispatch area appended after table_size.
		for ( int i = 0; i < cl; i++ ) {
			cl_add += interface_classes[i].methods.length;
			for ( int j = 0; j < interface_classes[i].methods.length; j++ ) {
				if ( interface_classes[i].methods[j].name.equals("<clinit>()V") ) {
					cl_add--;
					break;
				}
			}
		}
			
		int itf_start = table_size;

		if ( itf_methods != null ) {
			vv						= new ArrayList(itf_methods.size());
			for ( Map.Entry<String, Method> im : itf_methods.entrySet() ) {
				try {
					// findMethod throws NoSuchMethodError when the class lacks the method. A clone
					// then takes a new slot with a native stub entry for its return type and an
					// empty throws list.
					perc_class.findMethod(im.getKey());
				} catch ( NoSuchMethodError e ) {
					Method in = (Method)im.getValue().clone();
					in.perc_class = perc_class;
					in.offset = next_index++;
					int return_type = PercToolkit.getMethodReturnTypeInt(in.name);
					in.jit_interface = toolkit.nativeMethodStubAddr(return_type);
					in.throw_exceptions = (Object)(new PercClass[0]);
					vv.add((Object)in);
				}
			}
			if ( vv.size() != 0 ) {
				table_size += vv.size();
				method_count += vv.size();
			}
		}
		perc_class.table_size = table_size;
		perc_class.vtable = toolkit.createPercVTable(table_size+cl_add,perc_class);

		if ( super_class != null )
			for ( int i = 0; i < super_table_size; i++ )
				perc_class.vtable[i] = super_class.vtable[i];

		for ( int i = 0; i < perc_class.methods.length; i++ ) {
			Method m = perc_class.methods[i];
			if ( Modifier.isPrivate(m.access_flags) || Modifier.isStatic(m.access_flags) || m.isConstructor() )
				continue;
			perc_class.vtable[m.offset] = m;

			int return_type = PercToolkit.getMethodReturnTypeInt(m.name);
			m.jit_interface = toolkit.nativeMethodStubAddr(return_type);
		}

		if ( vv != null && vv.size() != 0 ) {
			Method[] va	= new Method[vv.size()];
			vv.toArray(va);
			System.arraycopy(va,0,perc_class.vtable,itf_start,va.length);
		}
			
		// For each interface with methods, in interface_index order, a block records the
		// implementing vtable method for each non-clinit method. disp_offsets holds each block's
		// start relative to table_size.
		int inf_index												 = table_size;
		int[] reindices											 = new int[interface_classes.length];
		int[] disp_offsets									 = new int[interface_classes.length];
		int reindex													 = 0;

		for ( int i = 0; i < interface_classes.length; i++ ) {
		
			PercClass pcl = interface_classes[i];
			
			if ( pcl.methods.length == 0 )
				continue;

			reindices[reindex] = pcl.interface_index;
			disp_offsets[reindex] = inf_index - table_size;
			reindex++;
			
			for ( int j = 0; j < pcl.methods.length; j++ ) {
			
				Method pc_j = null;
				
				if ( pcl.methods[j].name.equals("<clinit>()V") )
					continue;
				
				int k = 0;
				
				for ( ; k < table_size; k++ ) {
					// Abstract vtable entries never implement an interface method. A non-public
					// implementation raises IllegalAccessError.
					if ( Modifier.isAbstract(perc_class.vtable[k].access_flags) )
						continue;
					if ( perc_class.vtable[k].name.equals(pcl.methods[j].name) ) { 
						pc_j = perc_class.vtable[k];
						if ( pc_j.perc_class.class_loader != null )
							pc_j.name = pcl.methods[j].name;
						if ( !Modifier.isPublic(pc_j.access_flags) )
							throw new IllegalAccessError("Interface methods must be declared public.");
						break;
					}
				}

				// With no implementation, a public native method is created and registered with
				// the toolkit as unimplemented, with the interface method's argument counts.
				if ( pc_j == null ) {

					String native_signature = pcl.methods[j] instanceof NativeOrDebugMethod ? ((NativeOrDebugMethod)pcl.methods[j]).signature : null;
					pc_j = toolkit.createPercMethod (pcl.methods[j].name,native_signature,false,null,null,null);
					pc_j.perc_class = pcl;
					pc_j.access_flags = Modifier.NATIVE|Modifier.PUBLIC;
					pc_j.num_p_args = pcl.methods[j].num_p_args;
					pc_j.num_np_args = pcl.methods[j].num_np_args;
					toolkit.registerUnimplementedInterfaceMethod(pc_j);
				}

				perc_class.vtable[inf_index++] = pc_j;
			}
		}
		// The interface table records which interfaces this class implements and where their
		// blocks start, and returns the class's interface index.
		perc_class.interface_index = interface_table.register(reindices,disp_offsets);
  }

  /**
   * Builds the handler list from the older reader's code exceptions. Native and abstract methods
   * get none, and no entries gives the shared empty array. A handler without a catch type gets
   * java/lang/Object, which every thrown object is an instance of.
   */
  private void defineExceptions(Method perc_method, MethodData md) throws ClassNotFoundException {

		PercClass perc_class = perc_method.perc_class;

    if ( Modifier.isNative(perc_method.access_flags) || Modifier.isAbstract(perc_method.access_flags) ) 
			return;

		ADCodeException[] ecl = md.getAllExceptions();
		
		if ( ecl == null ) {																																									
			perc_method.exceptions = empty_pe_array;
			return;
		}

		PercException[] ex_list = new PercException[ecl.length];
		
		for ( int i = 0; i < ex_list.length; i++ ) {

			PercException pe = new PercException();
			ADCodeException ce = ecl[i];

			ex_list[i]							= pe;
			pe.start_pc							= (short)ce.start_pc;
			pe.end_pc								= (short)ce.end_pc;
			pe.handler_pc						= (short)ce.handler_pc;
			if ( ce.catch_type == null ) 
				pe.catch_type = perc_class.class_loader.loadPercClass(null,"java/lang/Object",false);
			else
				pe.catch_type = (PercClass)ce.catch_type.resolve(perc_class,false);
		}

		perc_method.exceptions = ex_list;
	}

	/**
	 * Handlers come as groups of 4 chars: start, end, handler and catch-type cp index. For
	 * example, 8 chars give 2 handlers, and index 0 means java/lang/Object.
	 */
	private void defineRuntimeExceptions(Method pm) throws ClassNotFoundException {

		PercClass perc_class = pm.perc_class;
		RuntimeClassReader rcr = (RuntimeClassReader) perc_class.data;

    if ( Modifier.isNative(pm.access_flags) || Modifier.isAbstract(pm.access_flags) ) 
			return;

		char[] code_exceptions = rcr.getMethodCodeExceptions(pm.raw_offset);

		if ( code_exceptions == null ) {																																									
			pm.exceptions = empty_pe_array;
			return;
		}

		int length = code_exceptions.length/4;
		PercException[] ex_list = new PercException[length];
		
		int ipos = 0;

		for ( int i = 0; i < ex_list.length; i++ ) {

			PercException pe = new PercException();
			ex_list[i]							= pe;
			pe.start_pc							= (short)code_exceptions[ipos++];
			pe.end_pc								= (short)code_exceptions[ipos++];
			pe.handler_pc						= (short)code_exceptions[ipos++];
			char cpi								= code_exceptions[ipos++];
			if ( cpi == '\0' ) 
				pe.catch_type = perc_class.class_loader.loadPercClass(null,"java/lang/Object",false);
			else
				pe.catch_type = (PercClass)rcr.resolveConstantPoolEntry(perc_class,cpi,false,false);
		}

		pm.exceptions = ex_list;
	}
	
	private void createRuntimeData(PercClass pc) {
		toolkit.bindNativeMethods(pc);
	}

	/**
	 * The RuntimeClassReader is used only when it is not disabled, no compiler that may compile is
	 * present, and the verifier class is NonVerifier.
	 */
	private boolean useNewClassLoader() {

		if ( _no_ncl ) 
			return false;

		if ( compiler != null && !Compiler._should_not_compile )
			return false;

		if ( !"COM.velvivia.verifier.NonVerifier".equals(verifier_class.getName()) )
			return false;

		return true;
	}
	
	/**
	 * Reads the superclass's signature from its loader data when that data is present and the
	 * runtime form is not wanted; otherwise it asks the native side. A finalizable superclass
	 * yields one word less, since the subclass's own layout adds that word back.
	 */
	private static int getSigTotalLen(PercToolkit toolkit, PercClass pc, boolean want_runtime) {

		int len;

		if ( !want_runtime && pc.data != null )
			len = ((LoaderInfo)pc.data).getSignature().total_len;
		else
			len = peekSigTotalLen(pc);

		if ( toolkit.isFinalizable(pc) )
			len--;

		return len;
	}
	
	private static int getSigLastDesc(PercClass pc,boolean want_runtime) {
		if ( !want_runtime && pc.data != null )
			return ((LoaderInfo)pc.data).getSignature().getSigTypeOffset();
		return peekSigLastDesc(pc);
	}
	
	private static int getSigBitmap(PercClass pc, int i,boolean want_runtime) {
		if ( !want_runtime && pc.data != null )
			return ((LoaderInfo)pc.data).getSignature().bitmap[i];
		return peekSigBitmap(pc,i);
	}

	private static native int 			peekSigTotalLen(PercClass pc);
	private static native int 			peekSigLastDesc(PercClass pc);
	private static native int 			peekSigBitmap(PercClass pc,int i);

	public static native 	int						staticDataAsInt(PercClass pc);
	public static native 	int						methodAsInt(Method method);
	public static native    int						constantsAsInt(PercClass pc);
	
	private native boolean getAssertionValue0(Field f);

	/**
	 * keep.asserts forces false. A missing native also yields false.
	 */
	public boolean getAssertionValue(Field f) {
	
		if ( keep_asserts )
			return false;
	
		try {
			return getAssertionValue0(f);
		} catch ( UnsatisfiedLinkError e ) {
			return false;
		}
	}

	/**
	 * Walks up from the class itself and stops at the first match: java/lang/ref/Reference gives
	 * the top bit, and java/lang/Thread gives 0x8000000. Every result also carries 0x40000000.
	 */
	private static int getTagType(PercClass perc_class) {

		int ttype = 0;
	
		PercClass pcl = perc_class;
		
		for ( ; pcl != null; pcl = pcl.super_class ) {
			if ( pcl.name.equals("java/lang/ref/Reference") ) {
				ttype = Integer.MIN_VALUE;
				break;
			}
			if ( pcl.name.equals("java/lang/Thread") ) {
				ttype = 0x8000000;
				break;
			}
		}

		return 0x40000000|ttype;
	}
	
	/**
	 * Turns a size code into bytes, so 3 becomes 8.
	 */
	private static int fieldBitsToSize(int bits) {
		return 1 << bits;
	}
	
	/**
	 * For fields, writes the opcode picked by descriptor from the given table, followed by the
	 * 16-bit field offset. It returns false for offsets above 0xffff or char fields, leaving the
	 * caller to write the cp index. For methods, writes opcode -23 with a 1-byte vtable offset and
	 * the pointer-argument count, or returns false when the offset exceeds 0xff.
	 */
	private boolean doFixup(byte[] generic, int[] special, int last, Object thing) {

		if ( special != null ) {

			Field pcf = (Field)thing;
			
			int offset;
			
			if ( (offset = pcf.getOffset()) > 0xffff || pcf.isChar() )
				return false;
				
			switch ( pcf.getDescriptor().charAt(0) ) {
				case 'L':
				case '[':
					generic[last] = (byte)special[0];
					break;
				case 'B':
				case 'Z':
					generic[last] = (byte)special[1];
					break;
				case 'S':
					generic[last] = (byte)special[2];
					break;
				case 'F':
				case 'I':
					generic[last] = (byte)special[3];
					break;
				case 'D':
				case 'J':
					generic[last] = (byte)special[4];
					break;
				default:
				throw new InternalError();
			}
			
			if ( reverse_byte_order ) {
				generic[last+1] = (byte)offset;
				generic[last+2] = (byte)(offset>>8);
			} else {
				generic[last+2] = (byte)offset;
				generic[last+1] = (byte)(offset>>8);
			}

			return true;
		}
		
		Method pcm = (Method)thing;
		
		if ( pcm.offset > 0xff )
			return false;
			
		generic[last] = -23;
		generic[last+1] = (byte)pcm.offset;
		generic[last+2] = pcm.num_p_args;
		
		return true;
	}

	/**
	 * Fills in each address the compiler left for patching. A field uses static data base plus
	 * field offset plus reference offset, a method its own address, a String the constant base
	 * plus 4 times the offset, and anything else 0. A 16-bit patch takes the low half when
	 * bit_offset is 16 and the high half when it is 0; for 0x12345678 these are 0x5678 and 0x1234.
	 */
	public static void patchStaticFieldRefs(JITCode ja, Method perc_method) {

		int size = ja.staticRefs.size();
		for ( int i = 0; i < size; i++ ) {
			StaticFieldRef sfr = (StaticFieldRef)ja.staticRefs.elementAt(i);
			Object cpf = sfr.cpf;
			int sddata = 0;
			if ( cpf instanceof Field ) {
				Field f = (Field)cpf;

				short offset	= sfr.offset;

				sddata = staticDataAsInt(f.perc_class) + f.getOffset() + offset;
			} else if ( cpf instanceof Method ) {
				sddata = methodAsInt((Method)cpf);
			} else if ( cpf instanceof String ) {
				sddata = (sfr.offset*4) + constantsAsInt(perc_method.perc_class);
			}
			if ( sfr.bit_length == 32 ) 
				ja.setWord(sfr.pc,sddata);
			else if ( sfr.bit_length == 16 ) 
				if ( sfr.bit_offset == 16 )
					ja.setHalfWord(sfr.pc,(short)(sddata&0x0000ffff));
				else if ( sfr.bit_offset == 0 )
					ja.setHalfWord(sfr.pc,(short)((sddata>>16)&0x0000ffff));
				else
					throw new InternalError("unsupported bit offset");
			else
				throw new InternalError("unsupported bit length");
		}
	}


}

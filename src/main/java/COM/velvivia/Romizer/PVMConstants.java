/*
 * Builds the romizer's fixed lookup tables by turning three name lists into tables of PVMString,
 * PVMClass and PVMMethod images, each kept at the same index as its source name so positions line
 * up. initializeConstants fills all three static tables in one pass. It reads Romizer.loader and
 * the PVMGlobals method map, so both must be set up before it runs. Primitive classes come from
 * the loader's toolkit by type character, and every other class and method comes from PVMGlobals
 * by name. A listed method that has no romized form stops the build with an Assertion naming it.
 */
package COM.velvivia.Romizer;

import COM.velvivia.PercClassLoader.Method;
import COM.velvivia.PercClassLoader.PercToolkit;
import COM.velvivia.util.Assertion;

class PVMConstants
{
  /**
   * Set by initializeConstants to one PVMString per const_strings entry, at the same index.
   */
  static PVMString const_string_table[];
  /**
   * One PVMMethod per name pair in global_method_names, so it has half that array's length (90
   * slots for 180 strings); a skipped verifier entry leaves its slot null.
   */
  static PVMMethod global_method_table[];
  /**
   * Parallel to global_class_names: slot i is the class image for name i, and slots 0 to 8 hold
   * the primitive classes.
   */
  static PVMClass global_class_table[];
  /**
   * Each string's position is its index in const_string_table, so inserting or removing an entry
   * anywhere but the end shifts every later index.
   */
  static String const_strings[] =
  {
	"",
	"String length exceeds character buffer",
	": ",
	"system",
	"[",
	"[L",
	";",
	"byte-code not valid",
	"<clinit>()V",
	"main([Ljava/lang/String;)V",
	"/ by zero",
	"registered functions at exit full",
	"unable to set SIGINT",
	"heap allocation failed",
	"Illegal array type",
	"<init>()V",
	"<init>(Ljava/lang/String;)V",
	"\tNo Stack Trace Available",
	".",
	"\tat ",
	"current thread not owner",
	"cannot create condition",
	"cannot create thread",
	"cannot find native method: ",
	"cannot raise condition",
	"cannot wait for condition",
	"cannot get time",
	"timeout value is negative",
	"could not expand root pointer table",
	"could not allocate large object",
	"could not expand stack",
	"C stack overflow",
	"cannot set OS priority",
	"type mismatch",
	"Field is final",
	"argument is not an array",
	"wrong number of arguments",
	"Unable to initialize networking",
	"Ran out of library slots",
	"Failed to close dynamic link library",
	"failed on Wait for process",
	"failed to get exit code",
	"no more file descriptors",
	"file descriptor table overflow",
	"failed to create process",
	"failed to get OS handles",
	"failed to close handle to process's main thread",
	"failed to close local copy of process's std io handles",
	"failed to terminate process",
	"process still active",
	"virtual machine not compiled for remote debugging support",
	"step event signal failed",
	"breakpoint event signal failed",
	"breakpoints are not enabled",
	"cannot hook callback to interrupt vector",
	"cannot unhook callback from interrupt vector",
	"cannot allocate master interrupt table",
	"cannot initialize ioport",
	"cannot release ioport",
	"UTF8",
	"Native Library ",
	" already loaded in another ClassLoader.",
	"Socket closed",
	"socket closed",
	"Stream closed.",
	"Host not found",
	"null address || null buffer",
	"Bad file descriptor",
	"Access is denied",
	"Write failure",
	"COM/velvivia/io/RomizedFile",
	"fd",
  };

  /**
   * Flat list of pairs: element 2i is a slash-separated class name and element 2i+1 a method name
   * with its JVM descriptor, and together they fill method table slot i. Removing a single string
   * instead of a whole pair would shift every later pair out of alignment.
   */
  static String global_method_names[] =
  {
	"java/lang/Object", "finalize()V",
	"java/lang/String", "<init>([C)V",
	"java/lang/String", "<init>([BIILjava/lang/String;)V",
	"java/lang/String", "<init>([BIIZ)V",
	"java/lang/String", "<init>([CIIZ)V",
	"java/lang/String", "getBytes(Ljava/lang/String;)[B",

	"java/lang/String", "substring(II)Ljava/lang/String;",
	"java/lang/String", "compareTo(Ljava/lang/String;)I",
	"java/lang/String", "concat(Ljava/lang/String;)Ljava/lang/String;",
	"java/lang/String", "replace(CC)Ljava/lang/String;",
	"java/lang/String", "equals(Ljava/lang/Object;)Z",

	// cleanup:
	"java/net/PERCSocketImpl", "cleanupSockets()V",
	"java/io/FileDescriptor", "cleanupFiles()V",
	"java/io/FileList", "cleanupDirs()V",

	// common libraries:
	"COM/velvivia/PercClassLoader/PercClass", "findMethod(Ljava/lang/String;)LCOM/velvivia/PercClassLoader/Method;",
	"COM/velvivia/PercClassLoader/PercClass", "findMethod(Ljava/lang/String;Ljava/lang/String;Z)LCOM/velvivia/PercClassLoader/Method;",
	"COM/velvivia/PercClassLoader/InitClass", "initClass(LCOM/velvivia/PercClassLoader/PercClass;)V",
	"COM/velvivia/PercClassLoader/Field", "getDescAndName()Ljava/lang/String;",
 	"java/lang/Throwable", "<init>(Ljava/lang/String;)V",
	"COM/velvivia/PercClassLoader/InterfaceTable", "setGlobalTable()V",
	"java/lang/Thread", "<init>(Ljava/lang/ThreadGroup;Ljava/lang/String;)V",
	"java/lang/Thread", "start()V",
	"java/lang/Thread", "run()V",
	"java/lang/Thread", "initThreads(Ljava/lang/ThreadGroup;)V",
	"java/lang/Thread", "debugThreadBody(II)V",
	"java/lang/Thread", "uncaughtException(Ljava/lang/Throwable;)V",
	"java/lang/ThreadGroup", "insertThread(Ljava/lang/Thread;)V",
	"java/lang/ThreadGroup", "removeThread(Ljava/lang/Thread;)Z",
	"java/lang/ThreadGroup", "<init>(Ljava/lang/String;Z)V",

	// utility methods:
	"COM/velvivia/pvm/Finalizer", "createAndStart(Ljava/lang/ThreadGroup;I)Ljava/lang/Thread;",
	"COM/velvivia/pvm/Attacher", "createAndStart(Ljava/lang/ThreadGroup;)Ljava/lang/Thread;",
	"COM/velvivia/pvm/AttachedThread", "create(Ljava/lang/String;Ljava/lang/ThreadGroup;)Ljava/lang/Thread;",
	"COM/velvivia/pvm/AttachedThread", "run()V",

	"COM/velvivia/PercClassLoader/PercLinker", "setInlinerEnabled(Z)V",
	"COM/velvivia/PercClassLoader/PercLinker", "getInlinerEnabled()Z",
	"COM/velvivia/PercClassLoader/PercLinker", "disableCompilation()V",
	"java/util/Dictionary", "put(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;",

	"java/lang/ClassLoader", "initialize(Ljava/lang/String;Ljava/lang/String;Z)LCOM/velvivia/PercClassLoader/RuntimePercLoader;",
	"java/lang/ClassLoader", "findClassUsingLoader(Ljava/lang/String;Ljava/lang/ClassLoader;)Ljava/lang/Class;",
	"java/lang/Class", "forNameNoCheck(Ljava/lang/String;Ljava/lang/ClassLoader;)Ljava/lang/Class;",
	"java/lang/Boolean", "<init>(Z)V",
	"java/lang/Character", "<init>(C)V",
	"java/lang/Float", "<init>(F)V",
	"java/lang/Double", "<init>(D)V",
	"java/lang/Byte", "<init>(B)V",
	"java/lang/Short", "<init>(S)V",
	"java/lang/Integer", "<init>(I)V",
	"java/lang/Long", "<init>(J)V",
	"java/lang/reflect/Field", "<init>(LCOM/velvivia/PercClassLoader/Field;)V",
	"java/lang/reflect/Constructor", "<init>(LCOM/velvivia/PercClassLoader/Method;)V",
	"java/lang/reflect/InvocationTargetException", "<init>(Ljava/lang/Throwable;)V",
	"java/lang/reflect/Method", "<init>(LCOM/velvivia/PercClassLoader/Method;)V",
	"java/lang/reflect/UndeclaredThrowableException", "<init>(Ljava/lang/Throwable;)V",
	"java/lang/ref/WeakReference", "<init>(Ljava/lang/Object;)V",
 	"java/io/PrintStream", "println(Ljava/lang/String;)V",
 	"java/lang/Throwable", "printStackTrace(Ljava/io/PrintStream;)V",
	"COM/velvivia/PercClassLoader/PercClass", "inSamePackage(Ljava/lang/String;Ljava/lang/String;C)Z",
	"java/io/FileDescriptor", "<init>()V",

	"java/net/NetworkInterface", "<init>(Ljava/lang/String;Ljava/lang/String;I[Ljava/net/InetAddress;)V",
	"java/net/Inet4Address", "<init>(Ljava/lang/String;I)V",
	"java/net/Inet6Address", "<init>(Ljava/lang/String;[BLjava/net/NetworkInterface;I)V",
	"java/net/InetAddress", "getAddress()[B",

	"java/lang/ClassLoader", "loadClass(Ljava/lang/String;)Ljava/lang/Class;",
	"java/lang/ClassLoader", "findLoadedClass(Ljava/lang/String;Z)Ljava/lang/Class;",
	"java/lang/ClassLoader", "resolveClass(Ljava/lang/Class;)V",
	"COM/velvivia/verifier/RuntimeClassReader", "resolveConstantPoolEntry(LCOM/velvivia/PercClassLoader/PercClass;IZZ)Ljava/lang/Object;",
	"COM/velvivia/PercClassLoader/PercClass", "getField(Ljava/lang/String;Ljava/lang/String;Z)LCOM/velvivia/PercClassLoader/Field;",
	"COM/velvivia/PercClassLoader/PercClass", "getField(Ljava/lang/String;)LCOM/velvivia/PercClassLoader/Field;",
	"java/lang/ClassLoader", "defineClass(Ljava/lang/String;[BII)Ljava/lang/Class;",
	"java/lang/NoClassDefFoundError", "<init>(Ljava/lang/String;)V",
	"java/lang/Class", "percMethodToJavaMethod(LCOM/velvivia/PercClassLoader/Method;)Ljava/lang/reflect/Method;",
	"java/lang/Class", "percMethodToConstructor(LCOM/velvivia/PercClassLoader/Method;)Ljava/lang/reflect/Constructor;",
	"java/lang/Class", "percFieldToJavaField(LCOM/velvivia/PercClassLoader/Field;)Ljava/lang/reflect/Field;",

	"java/io/File", "deleteAllOnExit()V",
	"java/lang/Runtime", "runShutdownHooks()V",
	"COM/velvivia/PercClassLoader/PercClass", "getPercLoader()LCOM/velvivia/PercClassLoader/PercLoader;",
	"java/lang/reflect/InvocationHandler", "invoke(Ljava/lang/Object;Ljava/lang/reflect/Method;[Ljava/lang/Object;)Ljava/lang/Object;",
	"COM/velvivia/PercClassLoader/Method", "getArgArray()[Ljava/lang/Object;",
	"COM/velvivia/PercClassLoader/Method", "getReturnType()C",
	"COM/velvivia/PercClassLoader/Method", "getName()Ljava/lang/String;",
	"java/util/zip/ZipMemoryManager","zcalloc(I)[B",
	"java/util/zip/ZipMemoryManager","zcfree([B)V",

	"COM/velvivia/PercClassLoader/PercLinker", "prepareOneMethod(LCOM/velvivia/PercClassLoader/Method;Z)V",
	"COM/velvivia/PercClassLoader/PercLinker", "JITCompileMethod(LCOM/velvivia/PercClassLoader/Method;)V",
	"java/lang/ClassLoader", "addToCache(Ljava/lang/String;Ljava/lang/Class;Z)V",
	"COM/velvivia/util/VelviViaSystem", "getProps()Ljava/util/Hashtable;",
	"COM/velvivia/util/VelviViaSystem", "getJarMainClassName()Ljava/lang/String;",
	"java/lang/Throwable","createStackTraceWrapper([Ljava/lang/Object;)Ljava/lang/Object;",
	"COM/velvivia/PercClassLoader/RuntimePercLoader","getLoadedClasses()[Ljava/lang/Object;",
	"COM/velvivia/PercClassLoader/RuntimePercLoader","getLoadedClasses(Ljava/lang/ClassLoader;)[Ljava/lang/Object;",
  };
  /**
   * Names for global_class_table in slot order. The first nine are never looked up by name:
   * initializeConstants fills those slots from type characters in the same order (boolean Z, byte
   * B, char C, float F, double D, short S, int I, long J, void V), so reordering them here
   * separates names from slots. The rest are slash-separated internal names or array descriptors
   * such as [C.
   */
  static String global_class_names[] =
  {
	"boolean", "byte", "char", "float", "double", "short", "int", "long", "void",
	"java/lang/String",
	"java/lang/Class",
	"[C", "[B", "[I",
	"java/lang/ArrayStoreException",
	"java/lang/InternalError",
	"java/lang/AbstractMethodError",
	"java/lang/NullPointerException",
	"java/io/IOException",
	"java/lang/IndexOutOfBoundsException",
	"java/lang/ArrayIndexOutOfBoundsException",
	"java/lang/StringIndexOutOfBoundsException",
	"java/lang/ClassNotFoundException",
	"java/lang/Object",
	"[S",
	"java/lang/OutOfMemoryError",
	"java/lang/ArithmeticException",
	"java/lang/NegativeArraySizeException",
	"java/lang/ClassCastException",
	"java/lang/NoSuchMethodException",
	"java/lang/NoSuchMethodError",
	"java/lang/NoSuchFieldError",
	"java/lang/IllegalMonitorStateException",
	"java/lang/InterruptedException",
	"[J",
	"java/lang/UnsatisfiedLinkError",
	"java/lang/Thread",
	"java/lang/ThreadGroup",
	"java/lang/UnsupportedOperationException",
	"java/lang/StackOverflowError",
	"java/lang/ClassFormatError",
	"java/lang/Cloneable",
	"java/lang/Throwable",
	"java/lang/CloneNotSupportedException",
	"java/lang/NumberFormatException",
	"java/lang/InstantiationException",
	"java/lang/IllegalAccessException",

	"java/lang/Boolean",
	"java/lang/Character",
	"java/lang/Float",
	"java/lang/Double",
	"java/lang/Byte",
	"java/lang/Short",
	"java/lang/Integer",
	"java/lang/Long",
	"java/lang/reflect/Field",
	"java/lang/reflect/Constructor",
	"java/lang/reflect/InvocationTargetException",
	"java/lang/reflect/Method",
	"java/lang/reflect/UndeclaredThrowableException",
	"java/lang/ref/WeakReference",
	"java/lang/IllegalArgumentException",

	"java/io/Serializable",
	"java/io/InterruptedIOException",
	"java/io/FileDescriptor",

	// common internal stuff
	"COM/velvivia/PercClassLoader/InitClass",
	"COM/velvivia/PercClassLoader/Method",
	"COM/velvivia/PercClassLoader/NativeOrDebugMethod",
	"COM/velvivia/PercClassLoader/PercClass",
	"COM/velvivia/PercClassLoader/ExtendedClass",
	"COM/velvivia/PercClassLoader/Field",
	"[LCOM/velvivia/PercClassLoader/Method;",
	"COM/velvivia/pvm/AttachedThread",
	"COM/velvivia/pvm/Monitor",

	"COM/velvivia/pvm/HeapRegion",
	"COM/velvivia/pvm/GC",
	"java/lang/IllegalStateException",

	"perc/realtime/pvm/ExtendedThread",

	// primitive arrays:
	"[Z",
	"[F",
	"[D",

	// standard:
	"java/lang/IllegalThreadStateException",
	"java/lang/System",
	"COM/velvivia/PercClassLoader/PercLinker",
	"COM/velvivia/PercClassLoader/Compiler",
	"java/lang/Error",
	"java/lang/RuntimeException",
	"java/lang/ClassLoader",
	"java/lang/NoClassDefFoundError",
	"java/lang/Runtime",
	"java/net/SocketException",
	"java/net/BindException",
	"java/net/InetAddress",
	"java/net/UnknownHostException",
	"java/net/NoRouteToHostException",
	"java/net/SocketTimeoutException",
 	"java/net/NetworkInterface",
	"java/net/Inet4Address",
	"java/net/Inet6Address",
	"gnu/java/nio/channels/FileChannelImpl",
  };

  /**
   * When false, method entries whose class name contains "verifier" are not resolved and their
   * slots in global_method_table stay null; as a static boolean it starts false.
   */
  static boolean include_rcr;

  /**
   * Fills the three static tables, replacing any earlier arrays with fresh ones on each call.
   * Throws Assertion if a listed method has no PVMMethod.
   */
  static void initializeConstants()
  {
	//  constant system strings:
	const_string_table = new PVMString[const_strings.length];
	// Index i of the new table always matches const_strings[i].
	for ( int i = 0; i < const_strings.length; i++ )
		const_string_table[i] = PVMString.makeString(const_strings[i]);

  	// build common classes:
	PercToolkit toolkit = Romizer.loader.toolkit;
  	// Sized from the name list so every name, including the nine primitive ones, gets a slot.
  	global_class_table = new PVMClass[global_class_names.length];

	// Primitive slots are filled from the toolkit by descriptor character, and the keyword names
	// at indexes 0 to 8 are never passed to getPVMClass.
	global_class_table[0] = PVMGlobals.getPVMClass(toolkit.getPrimitiveClass(Romizer.loader, 'Z'));
	global_class_table[1] = PVMGlobals.getPVMClass(toolkit.getPrimitiveClass(Romizer.loader, 'B'));
	global_class_table[2] = PVMGlobals.getPVMClass(toolkit.getPrimitiveClass(Romizer.loader, 'C'));
	global_class_table[3] = PVMGlobals.getPVMClass(toolkit.getPrimitiveClass(Romizer.loader, 'F'));
	global_class_table[4] = PVMGlobals.getPVMClass(toolkit.getPrimitiveClass(Romizer.loader, 'D'));
	global_class_table[5] = PVMGlobals.getPVMClass(toolkit.getPrimitiveClass(Romizer.loader, 'S'));
	global_class_table[6] = PVMGlobals.getPVMClass(toolkit.getPrimitiveClass(Romizer.loader, 'I'));
	global_class_table[7] = PVMGlobals.getPVMClass(toolkit.getPrimitiveClass(Romizer.loader, 'J'));
	global_class_table[8] = PVMGlobals.getPVMClass(toolkit.getPrimitiveClass(Romizer.loader, 'V'));

	// Starts at 9 so the primitive slots filled above are not overwritten by a lookup by name.
	for ( int i = 9; i < global_class_table.length; i++ )
		global_class_table[i] = PVMGlobals.getPVMClass(global_class_names[i]);

  	// build global_method_table:
  	global_method_table = new PVMMethod[global_method_names.length / 2];
  	// Slot i takes its class from element 2i and its method from element 2i+1. For example, slot 2
  	// pairs "java/lang/String" with "<init>([BIILjava/lang/String;)V".
  	for ( int i = 0; i < global_method_table.length; i++ ) {
		// Skipping advances i inside the same iteration, so the verifier slot stays null and the
		// next pair is resolved into its own slot right away. With include_rcr false, the
		// RuntimeClassReader pair at slot 65 (elements 130 and 131) is passed over and slot 66,
		// the first getField pair, is filled in that same iteration.
		if ( !include_rcr && global_method_names[i * 2].indexOf("verifier") != -1 ) {
			i++; // skip the verifier entry, its slot stays empty
		}

		// find proper method:
		Method localMethod =  PVMGlobals.getPVMClass(global_method_names[i * 2]).getPercClass().findMethod(global_method_names[i * 2 + 1]);
 		// Converts the class loader Method into its romized form through the PVMGlobals map, which
 		// must already contain it; the result of findMethod is used directly as the key.
 		PVMMethod pm = (PVMMethod)PVMGlobals._methodToPVMMethod.get(localMethod);
     		if ( pm != null ) {
			global_method_table[i] = pm;
		} else {
			// The message gives the class and descriptor joined by a dot, for example
			// java/lang/Thread.start()V.
			throw new Assertion("Cannot find method: " + global_method_names[i * 2] + "." + global_method_names[i * 2 + 1]);
		}
    	}
  }

}

/*
 * Command-line driver that accelerates classes. main wraps mainImpl, which expands -f argument
 * files, parses options, checks the licence key and passes the leftover names to run. run sorts
 * the arguments into three lists: requested classes, classes named singly or by pattern, and
 * archives whose other entries are copied. It then loads each class through an AugmentorLoader and
 * writes it through an AugmentorOutput. The second list is walked in up to two more passes, so a
 * class whose dependencies are unfinished can be deferred and revisited. The static flags info_set
 * and nodepend must be set before makeClassLists runs, because it reads them.
 */
package COM.velvivia.Augmentor;

import COM.velvivia.PercClassLoader.DynamicPercLinker;
import COM.velvivia.Romizer.Romizer;
import COM.velvivia.StubTool.StubTool;
import COM.velvivia.util.ClasspathItem;
import COM.velvivia.util.NameFinder;
import COM.velvivia.util.SerialKeyChecker;
import COM.velvivia.util.Version;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Augmentor {

    public static void main(String[] argv) {
	try {
	    mainImpl(argv);
	}
	catch (AugmentorError e) {
	    System.err.println(e);
	    AugmentorOptions.create(argv);
	    AugmentorOptions.showUsage();
	    if (! exit_on_error) {
		throw e;
	    }
	    System.exit(1);
	}
	catch (Error e) {
	    if (! exit_on_error) {
		throw e;
	    }
	    System.err.println(e);
	    System.exit(1);  
	}
	catch (RuntimeException e) {
	    if (! exit_on_error) {
		throw e;
	    }
	    System.err.println(e);
	    System.exit(1);
	}
	catch (Throwable e) {
	    if (! exit_on_error) {
		throw new InternalError(e.toString());
	    }
	    System.err.println(e);
	    System.exit(1);
	} 
    }
		

    private static void mainImpl(String[] argv) 
	throws IOException {
	DynamicPercLinker.setUseNewClassloader(false);
	AugmentorOptions.create(preprocessOptions(argv));
	String[] classes = AugmentorOptions.parseOptions();	
	if (!SerialKeyChecker.checkLicenseKey(
						SerialKeyChecker.convertVersion(Version.VERSION_NUMBER), false
						)) System.exit(1);
	run(classes);
    }

    /**
     * The work after the licence check: accelerates the classes named by the parsed options.
     * main reaches it only through the check; it is package-visible so that tests begin here.
     */
    static void run(String[] classes)
	throws IOException {
	String classpath = AugmentorOptions.getOptionValue("classpath");

	// Without -classpath, the JVM's own class path is searched.
	if (classpath == null)
	    classpath = System.getProperty("java.class.path");
	
        ArrayList cp = new ArrayList();
	ClasspathItem.parseClassPath(classpath, cp);
	
	info_set = AugmentorOptions.optionIsSet("info");
	nodepend = AugmentorOptions.optionIsSet("nodepend");
	strip_bytecode = AugmentorOptions.optionIsSet("strip-byte-code");
	
	// Index 0 holds requested classes, index 1 holds classes reached by name, pattern or
	// dependency, and index 2 holds archives.
	Vector[] class_lists = makeClassLists(cp, classes);

        // Stubs are made for lists 0 and 1. stubs.jar is appended last to the same cp list the
        // loader gets, so it is searched after every other entry.
        if (AugmentorOptions.optionIsSet("create-stubs")) {
	    HashSet toStub = new HashSet();
	    toStub.addAll(class_lists[0]);
	    toStub.addAll(class_lists[1]);
            new StubTool(toStub, cp);
            ClasspathItem stub_cp = ClasspathItem.forName("stubs.jar");
            cp.add(stub_cp);
        } 
	
	Enumeration class_enum = class_lists[0].elements();
	boolean write = AugmentorOptions.optionIsSet("nowrite") ? false : true;
	boolean verify = AugmentorOptions.optionIsSet("verify");
	boolean verify_internal = false;
	boolean verbose = AugmentorOptions.optionIsSet("verbose");
	String compiler_name = null;
	boolean first_time = true;
	boolean reprocessing_deps = false;
	// A toolkit preset in tk replaces the default one.
	AugmentorToolkit toolkit = (tk == null) ? new AugmentorToolkit() : tk;
	// Debug modes force this to 0, whatever -inline-size says.
	int inline_size = 60;
	if (AugmentorOptions.optionIsSet("inline-size"))
	    inline_size = AugmentorOptions.getNumericOptionValue("inline-size");

	if (AugmentorOptions.optionIsSet("debug") &&
	    AugmentorOptions.optionIsSet("debug-methods")) {
	    throw new AugmentorError("Options 'debug' and 'debug-methods'" +
				     " are mutually exclusive");
	}
	if (AugmentorOptions.optionIsSet("debug")) {
	    inline_size = 0;
	    AugmentorStruct.jit_jvmdi_all = true;
	    if (strip_bytecode)
		throw new AugmentorError("Options 'debug' and 'strip-byte-code'" +
					 " are mutually exclusive");
	}
	if (AugmentorOptions.optionIsSet("debug-methods")) {
	    inline_size = 0;
	    if (strip_bytecode)
		throw new AugmentorError("Options 'debug-methods' and 'strip-byte-code'" +
					 " are mutually exclusive");
	}
       	if (AugmentorOptions.optionIsSet("aot")) {
	    if (AugmentorOptions.optionIsSet("aot-methods"))
		throw new AugmentorError("Options 'aot' and 'aot-methods'" +
					 " are mutually exclusive");
	}
       	boolean compile = (AugmentorOptions.optionIsSet("aot") || 
			   AugmentorOptions.optionIsSet("aot-methods"));
	if (AugmentorOptions.optionIsSet("verbose-aot")) {
	    AugmentorOptions.verbose_aot = true;
	}
	if (AugmentorOptions.optionIsSet("force-line-numbers")) {
	    if (!compile)
		System.err.println("Warning: -force-line-numbers is unnecessary " +
				   "if not compiling");
	    if (AugmentorOptions.optionIsSet("debug"))
		System.err.println("Warning: -force-line-numbers is unnecessary " +
				   "when -debug is used");
	    toolkit.includeLineNumbers(1);
	}
	if (compile && !info_set) {
	    compiler_name = AugmentorOptions.getCompilerName();
	}
	
	// The loader is also published in AugmentorStruct's static field, so struct code reaches the
	// same cache and linker.
	AugmentorLoader loader = new AugmentorLoader(cp, verify, compiler_name, 
						     inline_size, toolkit);
	AugmentorStruct.loader = loader;

	// java/lang/Object is loaded first, and the compiler is initialized only after that, against
	// the loader's linker.
	if (!info_set) {
	    loader.loadPercClass(null, "java/lang/Object", false);
	}
	if (loader.compiler != null) {
	    loader.compiler.initialize(loader.getLinker());
	}
	String output_file = AugmentorOptions.getOutputName();

	if (output_file == null) {
	    output_file = "output";
	}

	AugmentorOutput writer = AugmentorOutput.getOutput(output_file);
	Hashtable todo = new Hashtable();
	HashSet failures = new HashSet();
	// With nothing to do, run returns before any class is loaded or written.
	if (class_lists[0].size() == 0 && class_lists[1].size() == 0) {
	    System.out.println("No classes specified");
	    return;
	}
	// Pass order: list 0, then list 1, then list 1 once more with reprocessing_deps set. If list 1
	// is empty after list 0, the loop ends. Vector's enumeration sees elements appended during a
	// pass, so dependencies added below are visited later in the same pass.
	while (true) {
	    if (!class_enum.hasMoreElements()) {
		if (first_time && (class_enum = 
				   class_lists[1].elements()).hasMoreElements()) {
		    first_time = false;
		}
		else if (!first_time && !reprocessing_deps && (class_enum = 
						class_lists[1].elements()).hasMoreElements()) {
		    reprocessing_deps = true;
		}
		else {
		    break;
		}
	    }
	    String n = (String) class_enum.nextElement();
	    // Names are switched to slash form, for example a.b.C to a/b/C, which the loader cache,
	    // failures and the writer all use.
	    n = n.replace('.', '/');
	    
	    // A class that already failed to load is not tried again in later passes.
	    if (failures.contains(n)) continue;

	    // On the first pass a class whose output exists and is not older than its source is
	    // skipped, and an archive's copy of it is not written over it.
	    if (!info_set && first_time && writer.contains(n) && 
		writer.isNewer(loader, n)) {
		writer.written.add(n + "/class");
		continue;
	    }
	    // ThreadDeath and class-version errors always propagate. Other failures are reported and
	    // recorded only if the loader can find the class. They are skipped only when the toolkit
	    // allows continuing; otherwise they are rethrown.
	    try {
		loader.loadPercClass(null, n, true);
	    }
	    catch (ThreadDeath dead) {
		throw dead;
	    }
	    catch (UnsupportedClassVersionError ucve) {
 		throw ucve;
 	    }
	    catch (Error e) {
		if (loader.find(n)) {
		    // Multi-line messages start on their own line after the class name.
		    if (e.toString().indexOf('\n') == -1) {
			System.err.println("ERROR: Could not " + ERROR_ACTIVITY +
					   " " + n + ": " + e);
		    }
		    else {
			System.err.println("ERROR: Could not " + ERROR_ACTIVITY +
					   " " + n + ":\n " + e);
		    }
		    failures.add(n);
		    if (toolkit.continueOnError()) continue;
		}
		throw e;
	    }
	    catch (RuntimeException e) {
		if (loader.find(n)) {
		    System.err.println("Could not " + ERROR_ACTIVITY + " " + n +
				       " (" + e + ")");
		    failures.add(n);
		    if (toolkit.continueOnError()) continue;
		}
		throw e;
	    }
  
	    // A freshly loaded class is cached as an array holding the class and its struct. After
	    // output, the entry is replaced by the class alone (see below), so a later visit fails the
	    // instanceof test and is skipped.
	    Object o = loader.cache.get(n);
	    
	    boolean defer = false;
	    boolean is_leaf_within_requested = false;
	    boolean dep_failed = false;
	    boolean force_rewrite = false;	

	    if (o instanceof Object[]) {
		Object[] o_ar = (Object[]) o;
		AugmentorClass klass = (AugmentorClass) o_ar[0];
	        
		if (klass.state == 8) {
		    // already compile-time augmented
		    continue;
		}
		todo.put(n, klass);
		if (!first_time) {
		    int old_size = todo.size();
		
		    for (int i = 0; i < klass.deps.size(); i++) {
			AugmentorClass dep_klass = (AugmentorClass) 
			    klass.deps.elementAt(i);
			
			if (!dep_klass.from_archive && !dep_klass.done) 
			{
			    if (failures.contains(dep_klass.name)) {
				dep_failed = true;
				continue;
			    }
			    class_lists[1].addElement(dep_klass.name);
			    if (todo.get(dep_klass.name) == null) 
				{
				    todo.put(dep_klass.name, dep_klass); 
				}
			}
		    }

		    if (old_size == todo.size()) {
			klass.is_leaf = true;
		    }
		    else {
			klass.known_not_leaf = true;
		    }
		}
		// A non-leaf with an unfinished dependency is deferred. A non-leaf whose dependencies were
		// rewritten in this run is rewritten itself, even when its output looks current.
		if (!first_time) {
		    if (klass.known_not_leaf && !klass.canProceed()) {
			defer = true;
			is_leaf_within_requested = true;
		    }
		    else if (klass.known_not_leaf && klass.shouldForce()) {
			force_rewrite = true;
		    }
		}
		// A deferred non-leaf gets no output and is not marked done in this visit.
		if (info_set || !is_leaf_within_requested || klass.is_leaf) {
		    // Output is produced in info mode, when forced, or when the output is missing or older
		    // than the loader's time for the class.
		    if (info_set || force_rewrite ||
			!writer.contains(n) || !writer.isNewer(loader, n)) {
			
			AugmentorStruct as = (AugmentorStruct) o_ar[1];	
			String name = n.replace('/', File.separatorChar) + ".class";

			if (info_set) {
			    as.printInfo(klass, System.out);
			}
			else if (write && klass.state != 8) {
			    // JIT compilation happens just before the struct writes the class bytes.
			    loader.linker.JITCompile(klass);			    
			    as.write(klass, writer.getStream(name));
			}
			if (verbose) {
			    System.out.println("Accelerated " + n);
			}
			klass.touched = true;
		    }
		    // done is set even when the output was already current, so dependents' canProceed can
		    // go ahead. touched marks only classes rewritten here.
		    klass.done = true;
		    if (klass.touched) {
			loader.cache.put(n, klass);
		    }
		}
		// Only during the last pass is a deferred class appended again, so the live enumeration
		// revisits it after its dependencies. A failed dependency stops this.
		if (defer && reprocessing_deps && !dep_failed) {
		    class_lists[1].addElement(klass.name);
		}
	    }
	}
	
	// Archives are copied last, so has() already knows every class written, and an archive's copy
	// never overwrites one.
	if (!info_set) {
	    writeNonClasses(writer, class_lists[2]);
	}
	writer.close();
    }
    
    private static Vector[] makeClassLists(List classpath, String[] argv) 
	throws IOException {
	NameFinder finder = new NameFinder();
	Vector[] classes = new Vector[3];
	// In info or nodepend mode, lists 0 and 1 are the same Vector, and so are the two pattern
	// lists.
	Vector[] patterns = new Vector[2];
	classes[0] = new Vector();
	patterns[0] = new Vector();

	if (info_set || nodepend) {
	    classes[1] = classes[0];
	    patterns[1] = patterns[0];
	}
	else {
	    classes[1] = new Vector();
	    patterns[1] = new Vector();
	}
	classes[2] = new Vector();
	int j = 0;

	for (int i=0; i < argv.length; i++) {
	    File f = new File(argv[i]);
	    
	    // Existing directories and archives are inserted at the front of the classpath in argument
	    // order, so they are searched before the given classpath.
	    if (f.exists()) {
		if (f.isDirectory()) {
		    recursiveListClasses(f, classes[0],  
					 f.getCanonicalPath().length() + 1);
		    classpath.add(j++, ClasspathItem.forName(argv[i]));
		}
		else {
		    // A .class file whose class name cannot be read falls through to be read as a list
		    // file.
		    if (argv[i].endsWith(".class")) {
			String name = finder.getNameFromFile(f);
			if (name != null) {
			    classes[1].addElement(name);
			    continue;
			}
		    }
		    else {
			try { 
			    ZipFile zf = new ZipFile(argv[i]);
			    Enumeration en = zf.entries();
			    while (en.hasMoreElements()) {
				ZipEntry ze = (ZipEntry) en.nextElement();
				String n = ze.getName();				
				if (n.endsWith(".class")) {
				    // Entry a/B.class becomes a.B by dropping the six-character suffix.
				    n = n.substring(0, n.length() - 6);
				    n = n.replace('/', '.');
				    classes[0].addElement(n);
				}
			    }
			    classes[2].addElement(argv[i]);
			    classpath.add(j++, ClasspathItem.forName(argv[i]));
			    continue;
			}
			catch (IOException e) {}
		    }
		    Romizer.readFileIntoList(classes[0], patterns[0], argv[i], "/_$");
		}
	    }
	    else {
		if (argv[i].endsWith(".*") || argv[i].endsWith("/*")) {
		    patterns[1].add(argv[i]);
		}
		else {
		    classes[1].addElement(argv[i]);
		}
	    }
	}
        
	// Every pattern is matched against every classpath item. A warning is printed only if the list
	// did not grow.
	for (int i=0; i<patterns.length; i++) {
	    for (j=0; j<patterns[i].size(); j++) {
		String pat = (String) patterns[i].get(j);
		int vsize = classes[i].size();
		for (int k=0; k<classpath.size(); k++) {
		    ClasspathItem cpi = (ClasspathItem) classpath.get(k);
		    cpi.list(pat, classes[i], finder);
		}
		
		if (classes[i].size() == vsize) {
		    System.err.println("Warning: pattern '" + pat + "' never matched");
		}
	    }
	    patterns[i].clear();
	}
	return classes;
    }
    
    /**
     * prefix_length strips the root and its separator. With root /work/out (9 chars),
     * /work/out/a/B.class becomes a/B.class, then a/B, then a.B.
     */
    private static void recursiveListClasses(File f, Vector classes, int prefix_length) 
	throws IOException {
	String files[] = f.list();
	
        for (int i=0; i<files.length; i++) {
	    File sf = new File(f,files[i]);
	    if (sf.isDirectory()) {
		recursiveListClasses(sf, classes, prefix_length);
	    }
	    else if (files[i].endsWith(".class")) {
		String name = sf.getCanonicalPath();
		name = name.substring(prefix_length, name.length()-6);
		name = name.replace(File.separatorChar, '.');
		classes.addElement(name);
	    }
	}
    }
    
    private static void writeNonClasses(AugmentorOutput writer, Vector nonclass_v)
	throws IOException {
	byte[] buf = new byte[8192];
	
	for (int nc=0; nc<nonclass_v.size(); nc++) {
	    String zipname = (String) nonclass_v.elementAt(nc);
	    ZipFile zf = new ZipFile(zipname);
	    Enumeration ze_enum = zf.entries();
	    
	    while (ze_enum.hasMoreElements()) {
		ZipEntry ze = (ZipEntry) ze_enum.nextElement();
		String name = ze.getName();
		// The name is mapped the way getStream records it, so a/B.class checks against a/B/class.
		// This is also the form run adds for skipped classes.
		if (!writer.has(name.replace(File.separatorChar, '/').replace('.', '/'))) {
		    InputStream is = zf.getInputStream(ze);
		    OutputStream os = writer.getStream(name);
		    int len = (int) ze.getSize();
		    int readSoFar = 0;
		    int totalRead = 0;
		    
		    // Data is copied in 8 KB chunks until the entry's declared size has been read or the
		    // stream ends.
		    while (totalRead != len && readSoFar != -1) {
			readSoFar = is.read(buf);
			totalRead += readSoFar;
			os.write(buf, 0, readSoFar);
		    }
		    os.flush();
		}
	    }
	}
    }
  
    private static String[] preprocessOptions(String[] argv) throws IOException {
	for (int i=0; i<argv.length; i++) {
	    if (argv[i].equals("-f")) {
		if (i+1 == argv.length)
		    throw new AugmentorError("Missing argument to '-f'");
		// After the splice, i-- makes the loop examine index i again, so the inserted arguments
		// are scanned too.
		argv = Romizer.insertArgList(argv, Romizer.readArgList(argv[i+1]), i);
		i--;
	    }
	}
	return argv;
    }

    /**
     * When set before run, this toolkit is used instead of a new one.
     */
    public static AugmentorToolkit tk;
    /**
     * When false, main rethrows instead of exiting with status 1.
     */
    public static boolean exit_on_error = true;
    /**
     * This verb is used in the per-class failure messages.
     */
    public static String ERROR_ACTIVITY = "accelerate";
    
    /**
     * Set by run from the options before makeClassLists reads them.
     */
    static boolean info_set;
    static boolean nodepend;
    static boolean strip_bytecode;
}

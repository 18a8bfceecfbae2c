/*
 * Builds a romized memory image made of a ROM region, a RAM region and a symbol table of labelled
 * words, which concrete subclasses serialize through write(). The install and create methods fill
 * the regions with class objects, tables, strings and runtime settings, and export each table's
 * address or each setting's value as a named symbol. The static class_table built by
 * createClassTable is read again by installStaticData, so createClassTable must run first.
 * installClasses appends primitive classes to the caller's list, and completeImage later sets the
 * TYPE fields that point at them. getCPStrings turns whatever addString has collected into a
 * hashed string array in ROM.
 */
package COM.velvivia.Romizer;

import COM.velvivia.PercClassLoader.InterfaceTable;
import COM.velvivia.PercClassLoader.PercClass;
import COM.velvivia.PercClassLoader.PercToolkit;
import COM.velvivia.util.Assertion;
import COM.velvivia.util.StringSortedEnumeration;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 ** This class represents a memory image created by the Romizer.
 **
 */
abstract class
MemImage
{
    /**
     * Output path; the constructor adds getDefaultExtension() when the file-name part holds no
     * dot.
     */
    protected String name;
    //***************************************************************************************
    // the following are used for statistics
    //***************************************************************************************
    protected int coppied_symbols;
    //***************************************************************************************
    private MemRegion rom_region;
    /**
     * Holds objects that stay writable at run time, such as the interface tables set up in
     * installStaticData.
     */
    private MemRegion ram_region;
    //***************************************************************************************
    private Vector symbol_table;
    //***************************************************************************************
    PVMClass[] class_list;          // needed for jar/zip image
    /**
     * Both interface arrays are built in installStaticData from the loader's InterfaceTable and
     * placed in RAM.
     */
    PVMJArrayOfInt iface_offset_table;
    PVMJArrayOfInt iface_use_count;
    //***************************************************************************************
    Hashtable string_cache; // a hashtable of all strings used in the constant pool
    //***************************************************************************************
    private static final int MAGIC_BIG_ENDIAN=     0x50010010; // 'P', 1, 0x10
    /**
     * These two magic values differ only in bit 0x10, which marks big-endian output; completeImage
     * ORs one of them with the configured flags to form _magic_rom.
     */
    private static final int MAGIC_LITTLE_ENDIAN=   0x50010000; // 'P', 1, 0
    /**
     * Added to the magic flags when debugging is on or a debug hashtable exists.
     */
    private static final int MAGIC_DEBUG=           1; // turns on debugging
    //***************************************************************************************


  private static PVMJArrayOfObject class_table;


    //***************************************************************************************
    private
    MemImage()
	{
	// The public constructor chains here so both containers exist before the regions are created.
	symbol_table = new Vector();
	string_cache = new Hashtable();
	}

    //***************************************************************************************
    public
    MemImage(String name)
	{
	this();

	this.name= name;
	// Only the last path component is tested, so "out.d/image" still gets the default extension,
	// while "build/image.bin" is kept unchanged.
	if(new File(this.name).getName().indexOf(".") == -1)
	    this.name= this.name + getDefaultExtension();
	rom_region= new MemRegion("_rom",this);
	rom_region.setRomFlag(true);
	ram_region= new MemRegion("_ram",this);
	ram_region.setRomFlag(false);
	}

    //***************************************************************************************
    public abstract void
    write() throws IOException;

    //***************************************************************************************
    public abstract boolean
    isValidForTarget(String target_cpu);

    //***************************************************************************************
    public abstract String
    getDefaultExtension();

    //***************************************************************************************
    public MemRegion
    getROMRegion()
	{
	return rom_region;
	}

    //***************************************************************************************
    public MemRegion
    getRAMRegion()
	{
	return ram_region;
	}

    //***************************************************************************************
    public Vector
    getSymbolTable()
	{
	// Returns the live vector, so callers that add to it change the image's symbols.
	return symbol_table;
	}

    //***************************************************************************************
    public void
    dump(PrintStream p)
	{
	// ROM is dumped before RAM.
	rom_region.dump(p);
	ram_region.dump(p);
	}

    //***************************************************************************************
    public void
    addSymbol(PVMWord w)
	{
	// The word's current label becomes its symbol name.
	addSymbol(w.getLabel(),w);
	}

    //***************************************************************************************
    public void
    addSymbol(String symnom, PVMWord w)
	{
	// An empty name prints a stack trace and then fails with an Assertion; a null name fails at
	// equals.
	if(symnom.equals("")) {
	    Thread.dumpStack();
	    throw new Assertion("Can't have empty symbol name!");
	}
	// Relabels the word so its label matches the symbol name; there is no duplicate check, so
	// adding a word twice lists it twice.
	if(!symnom.equals(w.getLabel()))
	    w.setLabel(symnom);
	symbol_table.addElement(w);
	}



    //**********************************************************************
    public final void
    installClasses(Vector top_level_classes)
	throws ClassNotFoundException
	{
        // i only advances when nothing is removed, because removeElementAt shifts the following
        // elements down into slot i.
        for(int i=0; i<top_level_classes.size();) {
	    PercClass pc= (PercClass)top_level_classes.elementAt(i);
	    // Classes whose state is below 6 are handed to their own loader before the pruned check
	    // below is made for them.
	    if(pc.state < 6) // don't want to load & verif unverif. classes
		pc.class_loader.loadPercClass(null,pc.name,true);
	    if(PVMGlobals.getPVMClass(pc).isPruned()) 	// take it out of the list
		top_level_classes.removeElementAt(i);
	    else i++;
	}
	    
        // The second pass adds only the classes that survived pruning.
        for(int i=0; i<top_level_classes.size(); i++) {
	    PercClass pc= (PercClass)top_level_classes.elementAt(i);
            PVMGlobals.getPVMClass(pc).addToImage(this);
            }

	// Appends nine primitive classes to the caller's vector, so a later createClassTable on the
	// same vector includes them.
	createPrimitives(top_level_classes);
	}

    //**********************************************************************
    public final void
    createClassTable(Vector top_level_classes)
	throws ClassNotFoundException
	{
	// Entries are taken in the order StringSortedEnumeration yields, so class_list is sorted
	// rather than kept in list order.
	int num_classes= top_level_classes.size();
	class_list= new PVMClass[num_classes];

	StringSortedEnumeration sorted= 
	    new StringSortedEnumeration(top_level_classes.elements());
	for(int i=0; i<num_classes; i++) {
	    PercClass pcls= (PercClass)sorted.nextElement();
	    PVMClass pc= PVMGlobals.getPVMClass(pcls);
	    class_list[i]= pc;
	}


        // class_table is static and is read by installStaticData for
        // ClassLoader.preloaded_classes; it is null until this runs.
        class_table= 
	    PVMJArrayOfObject.make("global class table",class_list,
				   "[LCOM/velvivia/PercClassLoader/PercClass;");
	class_table.setReadOnly(true);
	class_table.setGCScanable(true);
        class_table.addToRegion(rom_region);
        addSymbol("_class",class_table.getPVMAddr());
	}

    //**********************************************************************
    public void
    completeImage()
	throws ClassNotFoundException
	{
	// Reached objects are written before the string pools and symbol values below are added.
	PVMObject.writeReachedObjects(this);
			
	// The returned address is exported later as _res_path.
	PVMAddr romfile = PVMRomizedFile.getFullPath(rom_region);

	String timestamp;
        // A current_time of 0 means no time was set; otherwise it is taken as milliseconds since
        // the epoch.
        if(Romizer.current_time != 0)
            timestamp= new Date(Romizer.current_time).toString();
        else 
            timestamp= "<no timestamp>";
        PVMString t1= PVMString.makeString(timestamp);
        t1.addToRegion(rom_region);
        addSymbol("romizeTime",t1.getPVMAddr());
        PVMString.addAllToRegion(rom_region);
        PVM8BitString.addAllToRegion(rom_region);
        PVMStringOfBytes.addAllToRegion(rom_region);

	// Configuration values are exported as plain values, with booleans encoded as 1 or 0.
	addSymbol("_hash",new PVMValue(PVMGlobals.getLastHashcode()));
        addSymbol("_timeout_in_minutes",new PVMValue(Romizer.config.timeout));	
        addSymbol("_verifier_installed",new PVMValue(Romizer.config.include_verifier? 1:0));	
        addSymbol("_rom_stubs",new PVMValue(Romizer.config.stubs? 1:0));       
        addSymbol("_aot_used",new PVMValue(Romizer.config.aot_used? 1:0));       

        addSymbol("_ROM_byte_array", PVMStringOfBytes.getStaticAddr());


	PVMJArrayOfObject native_class_table= 
	    PVMJArrayOfObject.make("native_classes",
				   Romizer.native_classes,
				   "[LCOM/velvivia/PercClassLoader/PercClass;");
        native_class_table.addToRegion(rom_region);
        addSymbol("_native_classes",native_class_table.getPVMAddr());

        addSymbol("_rom_scan_list",PVMObject.scan_list);

	addSymbol("_res_path",romfile);

	// Null slots in the extern table are skipped.
	PVMExtern[] externs= PVMJITCode.externs;
	for(int i=0; i<externs.length; i++)
	    if(null != externs[i])
		addSymbol(externs[i].getLabel(),externs[i]);

	// Stub symbols are added only when a compiler name is set and either PXL is not excluded or
	// compiling or the JIT is enabled.
	if(Romizer.config.compiler_name != null 
	   && (!Romizer.config.exclude_pxl || Romizer.config.compile || Romizer.config.include_jit)
	   ) {
	    PVMExtern[] ps= 
	    {
		    PVMJITCode.nativeMethodStubP,
		    PVMJITCode.nativeMethodStubNP1,
		    PVMJITCode.nativeMethodStubNP2,
	    };
	    for(int i=0; i<ps.length; i++) {
		if(null != ps[i])
		    addSymbol(ps[i].getLabel(),ps[i]);
	    }
	}

	// Example: with configured flags 0, debugging on and little-endian output, _magic_rom is
	// 0x50010001; with big-endian output it is 0x50010011.
	int magic_flags= Romizer.config.magic_flags;
	if(Romizer.debug_turned_on || (null != Romizer.debug_hashtable))
	    magic_flags |= MAGIC_DEBUG;

	if(Romizer.config.little_endian) 
	    addSymbol("_magic_rom",new PVMValue(magic_flags | MAGIC_LITTLE_ENDIAN));
	else 
	    addSymbol("_magic_rom",new PVMValue(magic_flags | MAGIC_BIG_ENDIAN));

	// 1 when either the JIT is included or compilation is on.
	addSymbol("_check_fp",new PVMValue(Romizer.config.include_jit || Romizer.config.compile? 1:0));
	addSymbol("_hardware_fp_set",new PVMValue(Romizer.hardware_fp? 1:0));

	// Sets the wrappers' TYPE fields, relying on the primitive classes that createPrimitives added
	// during installClasses.
	installPrimitives();

	// add the romized files
	if(Romizer.loader.contains("COM/velvivia/io/RomizedFile")) 
		PVMRomizedFile.addAllToRegion(rom_region);
	}

    //**********************************************************************
    public void
    installStaticData()
	throws ClassNotFoundException
	{
        // Any NoClassDefFoundError raised by the lookups in this block is rethrown as an Assertion
        // carrying its text.
        try {
	PercClass pc= 
	    Romizer.loader.findClass("COM/velvivia/PercClassLoader/InterfaceTable");
	InterfaceTable cb= 
	    Romizer.loader.getInterfaceTable();
	// Trimming happens before the tables are copied, so the copied arrays reflect the trimmed
	// state.
	cb.trim();	// get rid of unused cruft before we write it out
	// get the interface offset table cached.
	iface_offset_table= PVMJArrayOfInt.make("runtime_table_cache",cb.getInterfaceOffsetTable());
	iface_use_count= PVMJArrayOfInt.make("runtime_use_count",cb.getUseCounts());
	// Both arrays go to RAM, unmarked as read-only and marked for GC scanning.
	iface_offset_table.setReadOnly(false); // when new classes are loaded it could change.
	iface_offset_table.setGCScanable(true);
	iface_offset_table.addToRegion(getRAMRegion());
	iface_use_count.setReadOnly(false); // when new classes are loaded it could change.
	iface_use_count.setGCScanable(true);
	iface_use_count.addToRegion(getRAMRegion());


	// InterfaceTable's statics receive the addresses of the two arrays and the next interface
	// index.
	PVMClass pvm_class= PVMGlobals.getPVMClass(pc);
	pvm_class.setStaticAddrField("runtime_table_cache",iface_offset_table.getPVMAddr());
	pvm_class.setStaticAddrField("runtime_use_count",iface_use_count.getPVMAddr());
	pvm_class.setStaticIntField("interface_index_cache",cb.nextInterfaceIndex());

	// Reads the static class_table, so createClassTable must already have run.
	PVMClass ldr_cls= PVMGlobals.getPVMClass("java/lang/ClassLoader");
	ldr_cls.setStaticAddrField("preloaded_classes",class_table.getPVMAddr());
	ldr_cls.setStaticAddrField("internal_loader_class", 
				   PVMGlobals.getPVMClass(Romizer.loader_class)
				   .getPVMJLClass()
				   .getPVMAddr());
	ldr_cls.setStaticAddrField("linker_class", 
				   PVMGlobals.getPVMClass(Romizer.linker_class)
				   .getPVMJLClass()
				   .getPVMAddr());

	// pvm_class now refers to PercLinker and keeps doing so through compiler_class and
	// internal_inline_size below.
	pvm_class= 
	    PVMGlobals.getPVMClass("COM/velvivia/PercClassLoader/PercLinker");
	pvm_class.setStaticBooleanField("static_little_endian",Romizer.config.little_endian);
	pvm_class.setStaticBooleanField("static_byte_aligned",Romizer.config.byte_aligned);
	pvm_class.setStaticBooleanField("lazy",true);
	// True exactly when a verifier class is configured.
	pvm_class.setStaticBooleanField("_class_loading",
					(Romizer.verifier_class != null));
	if(Romizer.verifier_class != null)
	    pvm_class.setStaticAddrField("verifier_class",
					 PVMGlobals.getPVMClass(Romizer.verifier_class)
					 .getPVMJLClass()
					 .getPVMAddr());
	// === compiler setup ===
		PVMClass pvm_compiler= 
	    PVMGlobals.getPVMClass("COM/velvivia/PercClassLoader/Compiler");
	// Only ever set to true; without MMU support the flag is stored, otherwise the field is left
	// untouched.
	if(!Romizer.mmu_support)
		pvm_compiler.setStaticBooleanField("_internal_no_sigsegv",true);
	// compiler_class is stored on PercLinker, while the hardware-FP, little-endian and new-ABI
	// flags are stored on Compiler.
	if(Romizer.compiler_class != null) {
	    pvm_class.setStaticAddrField("compiler_class", 
					 PVMGlobals.getPVMClass(Romizer.compiler_class)
					 .getPVMJLClass()
					 .getPVMAddr());
	    if(Romizer.hardware_fp){
		pvm_compiler.setStaticBooleanField("_internal_hw_fp",true);
	    }
	    if(Romizer.config.little_endian) {
		pvm_compiler.setStaticBooleanField("_internal_little_endian",true);
	    }
	    if(Romizer.config.new_abi) {
		pvm_compiler.setStaticBooleanField("_internal_new_abi",true);
	    }

	}
	// Set whether or not a compiler class exists.
	pvm_class.setStaticIntField("internal_inline_size",Romizer.config.inline_size);
	// === compiler setup done ===

	if(Romizer.linker_class.name.endsWith("DynamicPercLinker")){
	    // Chosen by the linker class name's suffix.
	    PVMGlobals.getPVMClass("COM/velvivia/PercClassLoader/RuntimeToolkit").setStaticAddrField("array_interfaces",PVMClass._array_interfaces.getPVMAddr());
	}
 	PVMGlobals.getPVMClass("COM/velvivia/PercClassLoader/PercToolkit").
	    	setStaticAddrField("java_lang_Object",
	                           PVMGlobals.getPVMClass("java/lang/Object").getPVMAddr());

	// String's statics receive the constant-pool string table and the two case tables.
	pvm_class= PVMGlobals.getPVMClass("java/lang/String");
	// Consumes string_cache at this point, so any string added afterwards is left out of this
	// table.
	pvm_class.setStaticAddrField("_constant_pool_strings",getCPStrings());


	// One entry per Latin-1 code: 'a' (0x61) maps to 0x41, while 0xFF uppercases to U+0178, which
	// lies outside a byte and is stored as 0.
	byte[] to_upper= new byte[256];
	for(int i=0; i<to_upper.length; i++) {
	    char c= Character.toUpperCase((char)i);
	    to_upper[i]= ( c > 0xff )? 0: (byte)c;
	}
	PVMJArrayOfByte to_up= new PVMJArrayOfByte(to_upper);
	to_up.addToRegion(getROMRegion());
	pvm_class.setStaticAddrField("to_upper",to_up.getPVMAddr());


	// Built the same way for lowercase, for example 'A' (0x41) maps to 0x61; any result above 0xFF
	// would be stored as 0.
	byte[] to_lower= new byte[256];
	for(int i=0; i<to_lower.length; i++) {
	    char c= Character.toLowerCase((char)i);
	    to_lower[i]= ( c > 0xff )? 0: (byte)c;
	}
	PVMJArrayOfByte to_low= new PVMJArrayOfByte(to_lower);
	to_low.addToRegion(getROMRegion());
	pvm_class.setStaticAddrField("to_lower",to_low.getPVMAddr());

	// Applies only when the loader holds RomizedFile; it gets the file table address and the
	// romization time.
	if(Romizer.loader.contains("COM/velvivia/io/RomizedFile")) {
		PVMClass rf_class= PVMGlobals.getPVMClass("COM/velvivia/io/RomizedFile");
		rf_class.setStaticAddrField("_rom_files",PVMRomizedFile.getStaticAddr());
		rf_class.setStaticLongField("_creation_time",Romizer.current_time);
	}
                    }
        catch (NoClassDefFoundError e) {
            throw new Assertion(e.toString());
            }
	}

    //**********************************************************************
    public void
    installConstants()
        throws ClassNotFoundException
        {
        // Must run before the constant tables below are read.
        PVMConstants.initializeConstants();

        PVMString[] const_strings= PVMConstants.const_string_table;
        // Each string is placed in ROM before the array that refers to it.
        for(int i=0; i<const_strings.length; i++)
            const_strings[i].addToRegion(rom_region);
        PVMJArrayOfObject c_s_table = 
	    new PVMJArrayOfObject("constant strings",
				  const_strings,
				  "[Ljava/lang/String;");

        c_s_table.addToRegion(rom_region);
        addSymbol("_const_string_table",c_s_table.getPVMAddr());

        PVMJArrayOfObject g_m_table=
	    new PVMJArrayOfObject("global methods", 
				  PVMConstants.global_method_table,
				  "[LCOM/velvivia/PercClassLoader/Method;");
        g_m_table.addToRegion(rom_region);
        addSymbol("_global_method_table",g_m_table.getPVMAddr());
        PVMJArrayOfObject g_c_table= 
	    new PVMJArrayOfObject("global classes",
				  PVMConstants.global_class_table,
				  "[LCOM/velvivia/PercClassLoader/PercClass;");
        g_c_table.addToRegion(rom_region);
        addSymbol("_global_class_table",g_c_table.getPVMAddr());

	// Bit layout of _rom_debug_info: 1 JVMDI, 2 and up line numbers, 8 local variables, 16/32/128
	// from stripping_flags bits 1/4/2, 64 package stripping, 256 debug stripping, 512 assertions
	// off, 1024 forced line numbers.
	int strip_flags= 0;

	if(Romizer.loader.linker.jit_jvmdi)
	    strip_flags |= 1;

	// Example: stripping_flags 5 with only strip_debug also set gives 16|32|256 = 304.
	strip_flags |= (Romizer.stripping_flags & 1) != 0 ? 16:0;
	strip_flags |= (Romizer.stripping_flags & 4) != 0 ? 32:0;
	strip_flags |= Romizer.strip_package?               64:0;
	strip_flags |= (Romizer.stripping_flags & 2) != 0 ? 128:0;
	strip_flags |= Romizer.strip_debug?		    256:0;
	strip_flags |= Romizer.loader.getLinker().assertionsOff() ? 512 : 0;


	PercToolkit toolkit= Romizer.loader.toolkit;
	// includeLineNumbers() returns an int that is shifted left by one, so a value of 1 sets bit 2.
	strip_flags = 
	    strip_flags| (toolkit.includeLineNumbers() << 1);
	strip_flags |= 
	    (toolkit.includeLocalVariables()?8:0);

	if(Romizer.force_line_numbers)
	    strip_flags |= 1024;



	addSymbol("_rom_debug_info",new PVMValue(strip_flags));

	// set up the _rmz_resolve variable
	int rmz_resolve= 0;
	// Each inclusion option sets its own bit; for example lazy plus include_net gives 1|16 = 17.
	if(Romizer.config.lazy)
		rmz_resolve |= 1;
	if(Romizer.config.include_all)
		rmz_resolve |= 2;
	if(Romizer.config.include_encoders)
		rmz_resolve |= 4;
	if(Romizer.config.include_protocols)
		rmz_resolve |= 8;
	if(Romizer.config.include_net)
		rmz_resolve |= 16;
	if(Romizer.config.include_nio)
		rmz_resolve |= 32;
	if(Romizer.config.include_beans)
		rmz_resolve |= 64;
	if(Romizer.config.include_regex)
		rmz_resolve |= 128;
	if(Romizer.config.include_graphics)
		rmz_resolve |= 256;
	addSymbol("_rmz_resolve",new PVMValue(rmz_resolve));

}

    //***************************************************************************************
    public void
    addString(PVMString org)
	{
	// For a key equal to one already present, Hashtable.put keeps the existing key and replaces
	// only the value; since getCPStrings reads the keys, the first instance added is the one
	// emitted.
	string_cache.put(org,org); // the object could equal another but still
	// a different object.  That is we could have 2 strings "abc".  Both will go into the
	// table but only the 1st one will be accessed using the table.
	}

    //***************************************************************************************
    public PVMAddr
    getCPStrings()
	throws ClassNotFoundException
	{
	// we create a hashtable from the values in the enumeration.  We could just create a 
	// vector but the we would have to search through the entire list everytime we wanted
	// to get info.
	int numEntries= string_cache.size();		// number of entries coppied in hashtable
	// Open-addressing table twice the entry count, so at least half its slots stay empty; with no
	// strings the array has length 0 and the loop does not run.
	PVMString[] s_array= new PVMString[numEntries*2];	// leave some room for hash to work
	Enumeration keys= string_cache.keys();
	for(int i=0; i<numEntries; i++) {
	    PVMString s= (PVMString)keys.nextElement();
	    // Example with length 8: a hash of 13 or -13 gives slot 5; if slot 5 is taken, probing
	    // goes down to 4, 3 and so on, wrapping from 0 to 7.
	    int index= s.hashCode() % s_array.length;
	    if(index<0) index= -index;
	    // The probe always ends, because there are more free slots than strings left to place.
	    while(s_array[index] != null) 
		if(--index < 0) index= s_array.length-1;
	    s_array[index]= s;
	}
	PVMJArrayOfObject strings= 
	    PVMJArrayOfObject.make("_cp_strings", s_array, "[Ljava/lang/String;");
	strings.addToRegion(getROMRegion());
	return strings.getPVMAddr();
	}

    //**********************************************************************
    private void
    createPrimitives(Vector pclass_list)
	throws ClassNotFoundException
	{
	PercToolkit toolkit= Romizer.loader.toolkit;
        // classes and types are parallel arrays, where index i pairs a wrapper class with its
        // descriptor character; installPrimitives relies on the same pairing.
        String[] classes= { "java/lang/Byte", 
		            "java/lang/Boolean", 
			    "java/lang/Short", 
			    "java/lang/Character",
			    "java/lang/Integer", 
			    "java/lang/Long", 
			    "java/lang/Float", 
			    "java/lang/Double", 
			    "java/lang/Void", 
			  };
        char[] types= { 'B','Z','S','C','I','J','F','D','V', };
	for(int i=0; i<classes.length; i++) {
	    // Both the primitive class and its wrapper are added to the image, but only the primitive
	    // class is appended to the list.
	    PercClass pcls1= toolkit.getPrimitiveClass(Romizer.loader,types[i]);
	    PVMClass pvmc1= PVMGlobals.getPVMClass(pcls1);
	    PVMClass pvmc2= PVMGlobals.getPVMClass(classes[i]);
	    pvmc1.addToImage(this);
	    pvmc2.addToImage(this);
	    pclass_list.addElement(pcls1);
	}
	}

    //**********************************************************************
    private void 
    installPrimitives()
	{
	PercToolkit toolkit= Romizer.loader.toolkit;
        String[] classes= {
						    "java/lang/Byte",
						    "java/lang/Boolean",
						    "java/lang/Short",
						    "java/lang/Character",
						    "java/lang/Integer",
						    "java/lang/Long",
						    "java/lang/Float",
						    "java/lang/Double",
						    "java/lang/Void",
                          };
        
        char[] types= { 'B','Z','S','C','I','J','F','D','V', };

	for(int i=0; i<classes.length; i++) {
	    PVMClass jlcls= PVMGlobals.getPVMClass(classes[i]);
		// Wrappers that were pruned are skipped and get no TYPE field.
		if(!jlcls.isPruned())
		    jlcls.setStaticAddrField("TYPE",
					     PVMGlobals.getPVMClass(toolkit.getPrimitiveClass(Romizer.loader,types[i]))
					     .getPVMJLClass()
					     .getPVMAddr());
	}
	}

}

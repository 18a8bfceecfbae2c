/*
 * Turns one loaded PercClass into a class record for the romizer's memory image, along with the
 * arrays that record points to. The constructor first builds the method, vtable, interface and
 * field arrays and a java.lang.Class wrapper. It then copies verifier results out of the
 * ClassReader held in pc.data, and afterwards replaces pc.data with this object. addToImage runs
 * later, once per class. It builds the constant pools, writes the record word by word into RAM (or
 * ROM if read_only is overridden), and then places the referenced arrays in ROM. Static counters,
 * the single-interface cache and the Field-to-PVMField table are shared by every instance.
 */
package COM.velvivia.Romizer;

import COM.velvivia.PercClassLoader.ExtendedClass;
import COM.velvivia.PercClassLoader.Field;
import COM.velvivia.PercClassLoader.LoaderInfo;
import COM.velvivia.PercClassLoader.Method;
import COM.velvivia.PercClassLoader.PercAnnotation;
import COM.velvivia.PercClassLoader.PercClass;
import COM.velvivia.PercClassLoader.Signature;
import COM.velvivia.PercClassLoader.StaticData;
import COM.velvivia.util.Debug;
import COM.velvivia.util.IntHashtable;
import COM.velvivia.util.StackDepthInfo;
import COM.velvivia.verifier.ClassReader;
import COM.velvivia.verifier.MethodData;

import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * The LoaderInfo getters further down only return the verifier data copied in the constructor, so
 * they stay null or zero when pc.data held no ClassReader.
 */
class PVMClass extends PVMObject implements LoaderInfo {
  /**
   * Counts only classes that reach the layout part of addToImage, so pruned classes are excluded.
   * Array classes that are not interfaces are counted separately from interfaces.
   */
  protected static int class_count = 0;
  protected static int interface_count = 0;
  protected static int array_class_count = 0;
  /**
   * Maps a lone interface to the one-element interfaces array built for it, so every class
   * implementing exactly that one interface shares a single array.
   */
  protected static HashMap implements_hash = new HashMap();
  /**
   * Built on the first addToImage call of any class. It holds Cloneable and Serializable and is
   * written as the interfaces of every array class.
   */
  protected static PVMJArrayOfObject _array_interfaces;

  private String _name;
  /**
   * Set by makeFieldsArray to the class's field-name string with the names of stripped fields cut
   * out.
   */
  private String _field_names;
  private PVMClass _component_type;
  private PVMJArrayOfObject _interfaces;
  private PVMJArrayOfObject _fields;
  private PVMJArrayOfObject _methods;
  private PVMJArrayOfObject _vtable;
  private PercClass _perc_class;
  private PVMJLClass _jlclass;
  private PVMSig _instance_sig;
  private PVMStaticData this_static_data;
  /**
   * Raised by the verifier's method count and by each vtable method this class creates itself.
   * methodAdded lowers it and drops both constant pools when it reaches zero.
   */
  private int methods_left;
  private Signature i_sig;
  private StaticData static_data;
  /**
   * Stack depth data from the verifier, one row per method index.
   */
  StackDepthInfo [][] depths;
  private int this_class_index;
  private IntHashtable constant_hash;
  PVMJArrayOfInt int_cpool;
  PVMJArrayOfObject ptr_cpool;
  int cpool_items_created;
  int cpool_nptr_items;
  char[]cpmap;
  byte[]np_types;
  private boolean is_pruned = false;
  private boolean stripped;
  boolean shared_vtable;
  protected boolean new_instance_sig;
  /**
   * Global map filled by makeFieldsArray of every class. get_CP_PVMObj reads it to resolve Field
   * constants, so a field whose class has not been built resolves to null.
   */
  public static Hashtable _field_hash_table = new Hashtable();

  /**
   * Subtracted from the ROM figure in the class size report.
   */
  private int cpool_strings = 0;
  private MemRegion class_region;

  public PVMClass(PercClass pc) {
    super("Class '" + pc.name + "'");
    _perc_class = pc; 
    // Runs before any layout work so the cleared source file and line/variable tables are never
    // written.
    if (Romizer.needToStripDebug()) 
      removeDebugInfo();
    // A stripped class keeps only its leading '[' run plus one character. For "[[LFoo;", j ends at
    // 2 and the name becomes "[[L"; a non-array class gets "".
    if (needToStripClass()) {
      int j=0;
      stripped = true;
      for (;pc.name.charAt(j) == '['; ++j);
      if (j>0) _name = pc.name.substring(0,j+1);
      else _name = "";
    } else _name = pc.name;
    if (pc.component_type != null)
      _component_type = PVMGlobals.getPVMClass(pc.component_type);
    // The result is discarded. The call is made only for what getPVMClass does with the
    // superclass, before this class's own arrays are built.
    if (_perc_class.super_class != null)
      PVMGlobals.getPVMClass(_perc_class.super_class);
    // The methods must come before the vtable, because makeVTableArray only looks up PVMMethods in
    // the map that makeMethodsArray fills.
    _methods = makeMethodsArray();     //needs perc class
    _vtable = makeVTableArray();
    _interfaces = makeInterfacesArray();   
    _fields = makeFieldsArray();        //Needs perc class
    _jlclass = new PVMJLClass(_perc_class);  //needs perc class
    // A required class only triggers a warning and stays. The loop removes every copy of the name,
    // so duplicates in prune_list cannot mark it again later.
    if (Romizer.prune_list.contains(pc.name)) {
      if (AllClasses.required_classes.contains(pc.name))
        System.err.println("Warning: " + pc.name.replace('/','.') + " cannot be pruned.");
      else is_pruned = true;  // we will prune this class
      while (Romizer.prune_list.contains(pc.name))
        Romizer.prune_list.remove(pc.name);
    } 
    //static init class data for static init 
    ClassReader crdr = (ClassReader)pc.data;
    // The constant hash and static data object exist only when the verifier produced static data;
    // the static setters below depend on that.
    if(crdr != null && crdr.static_data != null){
      constant_hash = crdr.getConstantPoolHash();
      this_static_data = new PVMStaticData(_perc_class);
    }
    if (crdr != null) {
      cpmap = crdr.cpmap;
      np_types = crdr.np_types;
      i_sig = crdr.instance_sig;
      static_data = crdr.static_data;
      this_class_index = crdr.this_class_index;
      _instance_sig = PVMSig.makeSig(crdr.instance_sig,true);
      // True when makeSig built a new signature rather than reusing an existing one.
      new_instance_sig= ! _instance_sig.reused_sig;
      MethodData [] mdata = crdr.methods;
      depths = new StackDepthInfo[mdata.length][];
      for (int j=0; j<mdata.length; ++j)
        depths[j] = mdata[j].depths;
      // Uses += because methods_left may already count vtable methods added by makeMethodsArray.
      methods_left += mdata.length;
    }
    // have PercClass point to this instance
    pc.data = this;

    // Loads each annotation's type through the loader so it is available to the image; null
    // entries are skipped.
    PercAnnotation[] annotations = _perc_class.getPercAnnotations();
    if (annotations != null) {
      for (int i =0; i < annotations.length; i++) {
	if (annotations[i] != null) {
	  Romizer.loader.findClass(annotations[i].type);
	}
      }
    }
  }

  PVMAddr getMethodTableAddrFromClass( MemRegion region) {  //both class and interface
     // The region argument is not consulted. The result is null only for primitive classes, which
     // have no vtable.
     PVMAddr result = (_vtable == null) ? null : _vtable.getPVMAddr();
     return result;
  }

  void setPruned(boolean val) {
    is_pruned = val;
  }
  boolean isPruned() {
    return is_pruned;
  }
  public PVMSig getSig() {
    return _instance_sig;
  }

  /**
   * Pruned classes get their address pruned and are not laid out. Every other class writes its
   * record as a fixed sequence of words, so reordering any write shifts every later slot.
   */
  public void addToImage(MemImage image) throws ClassNotFoundException {
    if (isAdded()) return;   //we need to keep from adding classes twice
    // Only the first call across all classes builds and adds the shared array interfaces.
    if (_array_interfaces == null) {
      _array_interfaces = PVMJArrayOfObject.make("interface array", 
						 new PVMClass[] {PVMGlobals.getPVMClass( 
				         Romizer.loader.findClass("java/lang/Cloneable")),
					   PVMGlobals.getPVMClass( 
				         Romizer.loader.findClass("java/io/Serializable")) },
				    "[LCOM/velvivia/PercClassLoader/PercClass;");
      _array_interfaces.addToImage(image);
    }
    if( int_cpool != null )
      int_cpool.addToImage(image);
    if( ptr_cpool != null )
      ptr_cpool.addToImage(image); 
    if(isPruned())  {
      Debug.println("addToImage: "+_perc_class.name + " has been pruned");
      getPVMAddr().pruneAddr();
      return;
    }
    class_count++;
    if(Modifier.isInterface(_perc_class.access_flags))
      interface_count++;
    else if(_perc_class.isArray())
      array_class_count++;
    int rom_size = 0;
    int ram_size = 0;
    // Takes a snapshot of the region sizes, then subtracts estimates for the name string, the
    // field-name string, the static data and the directory entry, so the printed difference leaves
    // those out. A name "Foo" takes 3 + 28 = 31 off rom_size.
    if (Romizer.config.show_class_sizes) {
      rom_size = image.getROMRegion().numBytes();
      ram_size = image.getRAMRegion().numBytes();
      rom_size -= (_name.length() + 4*7); 
      if (_perc_class.fields != null) {
	rom_size -= (_field_names.length() + 4*7);
      }
      if (static_data != null) {
	ram_size -= (static_data._words.length*4 + 4*5);
      }
      ram_size -= 4;   // don't count directory entry
    }
    MemRegion rom_region = image.getROMRegion();
    MemRegion ram_region = image.getRAMRegion();
    // read_only returns false here, so the record goes to RAM unless a subclass overrides it.
    if (read_only()) class_region = rom_region;
    else class_region = ram_region;
      
    Debug.println("Starting addToImage for class "+_perc_class.name);
    Debug.println("..Making constant pool for "+_perc_class.name);
    // Integer constants go into one array and pointer constants into another; cpool_nptr_items
    // records the count of the integer kind.
    int_cpool = PVMJArrayOfInt.make("int cp",_perc_class.np_constants);
    if (_perc_class.np_constants != null) cpool_nptr_items = _perc_class.np_constants.length;
    ptr_cpool = makeConstantPool(image,_perc_class);
    //TODO-check if we can put instances of classes also in ROM 
    //do we ever put instances of these classes in ROM.
    if ((_instance_sig != null) && (_perc_class.name.charAt(0) != '[')) {
      // it's not an array
      _instance_sig.addToRegion(rom_region);
      if (Romizer.config.mem_dump)
	rom_region.addAddr(_instance_sig.getAddr(),"signature for instances of class "+_perc_class.name);
    }
    // From here each slot is written even when empty, using a zero word, so that every field keeps
    // the same offset.
    super.addToRegion(class_region);   //Header defined in PVMObject
    class_region.addAddr(PVMString.makeString(_name).getPVMAddr(), "name");
    if( _component_type != null)
      class_region.addAddr(_component_type.getPVMAddr(), "component_type");
    else class_region.addWord(0, "component_type");
    if (_perc_class.super_class != null) {
      class_region.addAddr(PVMGlobals.getPVMClass(_perc_class.super_class).getPVMAddr(),
			   "super");
    } else {
      class_region.addWord(0, "super");
    }
    class_region.addAddr(_jlclass.getPVMAddr(),"jl_class");

    // Array classes use the shared Cloneable/Serializable array instead of their own interfaces
    // list.
    if( _perc_class.isArray()) 
      class_region.addAddr(_array_interfaces.getPVMAddr(), "interfaces");
    else class_region.addAddr(_interfaces.getPVMAddr(),"interfaces");
    class_region.addAddr(_fields.getPVMAddr(), "fields");
    class_region.addAddr(_methods.getPVMAddr(),Romizer.config.mem_dump ? 
			 "methods of class:"+_perc_class.name: null);
    if( _vtable != null )
      class_region.addAddr(_vtable.getPVMAddr(),Romizer.config.mem_dump ? 
			   "virtual method table:"+_perc_class.name : null);
    else class_region.addWord(0, "primitive classes have no vtable");       

    // With no static data, an empty int array is written instead of zero, so the static_data slot
    // always points to an array.
    if (this_static_data != null) {
      PVMAddr ptr = this_static_data.getPVMAddr();
      class_region.addAddr(ptr, "static_data");
    } else {
      PVMJArrayOfInt empty = PVMJArrayOfInt.make("",null);
      PVMAddr empty_addr = empty.getPVMAddr();
      class_region.addAddr(empty_addr, "static_data");
    }
    
    if ((_perc_class.name.charAt(0) != '[') && (_instance_sig != null))   
      class_region.addAddr(_instance_sig.getAddr(), "signature for instances"); 
    else
      class_region.addWord(0, "instance_sig");  
      
    class_region.addShort(_perc_class.access_flags, "access flags"); 
    class_region.addByte(_perc_class.state, "state");

    class_region.addByte((byte)1, "jlc_in_rom");
    //always true: this entry indicates whether the java.lang.Class for this class in ROM or RAM

    class_region.addWord(0, "perc_class_supplement");  //PercClassSupplement needed to support Reflection

    if(_perc_class.array_type != null)
      class_region.addAddr(PVMGlobals.getPVMClass(_perc_class.array_type).getPVMAddr(),
			   "array_type");
    else class_region.addWord(0, "array_type");
  
    // Both values are copied unchanged from the PercClass.
    class_region.addWord(_perc_class.interface_index,"interface_index");
    class_region.addWord(_perc_class.table_size,"table_size");    
    class_region.addWord(0,"class_loader");
    if (int_cpool == null)
      class_region.addWord(0,"int constants");
    else
      class_region.addAddr(int_cpool.getPVMAddr(),"int constants");
    if (ptr_cpool == null)
      class_region.addWord(0,"ptr constants");
    else
      class_region.addAddr(ptr_cpool.getPVMAddr(),"ptr constants");
    class_region.addAddr(PVMString.makeString(_field_names).getPVMAddr(), "field_names");
    // The init and clinit method indices are cut to shorts and written together.
    class_region.addShorts((short)_perc_class.init_index, 
			   (short)_perc_class.clinit_index, "");
    if (_perc_class.src_file != null) {
      class_region.addAddr(PVMString.makeString(_perc_class.src_file).getPVMAddr(),"src_file");
    } else
      class_region.addWord(0, "src_file");
    // declared_classes may still be an int[]; only an already resolved PercClass[] is written.
    // Null entries stay null in the ROM array.
    if ( (_perc_class.declared_classes != null) &&  
	 !(_perc_class.declared_classes instanceof int[]) ) {
      // declared classes that are already resolved to PercClass objects
      PercClass [] lcl_classes = (PercClass[])_perc_class.declared_classes;
      PVMObject [] pvm_classes = new PVMObject[lcl_classes.length];
      for (int i =0; i < lcl_classes.length; i++)
	if (lcl_classes[i] != null)
	  pvm_classes[i] = PVMGlobals.getPVMClass(lcl_classes[i]);
      PVMJArrayOfObject context_array = PVMJArrayOfObject.make("",pvm_classes, 
	  		   "[LCOM/velvivia/PercClassLoader/PercClass;");
      class_region.addAddr(context_array.getPVMAddr(), "inner_classes");
      context_array.addToRegion(rom_region);
    } else class_region.addWord(0,"inner classes");
    class_region.addWord(0, "serialization optimization");
    class_region.addWord(0, "lazy jit");  // support for lazy jit
    // Extended classes append four more slots: annotations, a stored_annotations placeholder, the
    // generic signature and the enclosing method name.
    if (_perc_class instanceof ExtendedClass) {
      // The extension fields are written in this fixed order.
      PercAnnotation[] lcl_annotations = _perc_class.getPercAnnotations();
      if (lcl_annotations != null) {
	PVMObject [] pvm_annotations = new PVMObject[lcl_annotations.length];
	for (int i =0; i < lcl_annotations.length; i++)
	  if (lcl_annotations[i] != null)
	    pvm_annotations[i] = PVMAnnotation.getPVMAnnotation(lcl_annotations[i]);
	PVMJArrayOfObject context_array = PVMJArrayOfObject.make("",pvm_annotations, 
	  		   "[LCOM/velvivia/PercClassLoader/PercAnnotation;");
	class_region.addAddr(context_array.getPVMAddr(), "annotations");
	context_array.addToRegion(rom_region);
      } else class_region.addWord(0,"annotations");
      // Placeholder for stored annotations (if not stored in annotations)
      class_region.addWord(0,"stored_annotations");

      ExtendedClass xclass = (ExtendedClass)_perc_class;
      String signature = xclass.signature;
      if (signature != null)
	class_region.addAddr(PVMString.makeString(signature).getPVMAddr(), "signature");
      else class_region.addWord(0,"signature");

      String enclosing_method_name = xclass.enclosing_method_name;
      if (enclosing_method_name != null)
	class_region.addAddr(PVMString.makeString(enclosing_method_name)
			     .getPVMAddr(), "enclosing_method_name");
      else class_region.addWord(0,"enclosing_method_name"); 
    }
    // The record refers to these arrays by address, so they are placed in ROM after it. The vtable
    // is skipped for primitive classes.
    if (_vtable != null) _vtable.addToRegion(rom_region);
    _interfaces.addToRegion(rom_region);   //ROM or RAM?
    _fields.addToRegion(rom_region);      //ROM or RAM?
    _methods.addToRegion(rom_region);
    _jlclass.addToRegion(rom_region);

    // Prints the ROM bytes, then the RAM bytes this class added, then its name.
    if (Romizer.config.show_class_sizes) {
      rom_size -= cpool_strings;
      System.out.println((image.getROMRegion().numBytes() - rom_size) + " " +
			 (image.getRAMRegion().numBytes() - ram_size) + " " +
			 _perc_class.name);
    }
  }

  public PercClass getPercClass() {
    return _perc_class;
  }

  /**
   * Array names become the element type plus one "[]" per dimension. "[[I" gives i = 2 and "int
   * [][]"; "[Ljava.lang.String;" drops the 'L' and ';' to give "java.lang.String []". Primitive
   * classes get " (ie int.class)" style text.
   */
  public String toString() {
    String result = _perc_class.name.replace('/','.');
    int i=0;
    for(;result.charAt(i) == '['; ++i);
    if (i > 0) {
      String atype;
      switch(result.charAt(i)) {
      case 'Z': atype = "boolean";break;
      case 'C': atype = "char";break;
      case 'F': atype = "float";break;
      case 'D': atype = "double";break;
      case 'B': atype = "byte";break;
      case 'S': atype = "short";break;
      case 'I': atype = "int";break;
      case 'J': atype = "long";break;
      case 'L': atype = result.substring(i+1,result.length()-1);break;
      default: throw new InternalError("Could not translate type: "+_perc_class.name);
      }
      result = atype + " ";
      for (int j =0; j<i; ++j)
	result += "[]";
    } else if (_perc_class.isPrimitive())
      result += " (ie "+result+".class)";
    if (stripped) return result+" (stripped)";
    else return result;
  }

  public char[] getCPMap() {
    return cpmap;
  }

  public byte[] getNPTypes() {
    return np_types;
  }

  /**
   * Once the last expected method has been added, the constant pool arrays are no longer held by
   * this object.
   */
  public void methodAdded() {
    --methods_left;
    if( (methods_left == 0)) {
      int_cpool = null;
      ptr_cpool = null;
    }
  }

  /**
   * Returns " extends X" only for an ordinary class that has a superclass; it returns null for
   * primitive, array and interface classes.
   */
  String getSuperclassString() {
    String result = null;
    if(!_perc_class.isPrimitive() && !_perc_class.isArray()
       && !Modifier.isInterface(_perc_class.access_flags)) {
      if ( _perc_class.super_class != null)
	result = " extends "+PVMGlobals.getPVMClass(_perc_class.super_class);
    }
    return result;
  }

  /**
   * The pointer pool is built only when pointer constants exist, the class has at least one
   * method, and Romizer says it needs resolution; otherwise the result is null and
   * cpool_items_created is left as it was.
   */
  PVMJArrayOfObject makeConstantPool(MemImage image, PercClass context_class) {
    PVMObject[] context_ptr_cp;
    if( (_perc_class.p_constants != null) && (_perc_class.methods.length != 0) 
	&& Romizer.needsResolution(_perc_class) ) {

      context_ptr_cp = new PVMObject[_perc_class.p_constants.length];
      for(int i=0;i<context_ptr_cp.length; ++i)
	context_ptr_cp[i] = get_CP_PVMObj(_perc_class.p_constants[i],image);
      cpool_items_created = context_ptr_cp.length;
    } else
      return null;
    return PVMJArrayOfObject.make("ptr constants", context_ptr_cp);
  }

  private boolean needToStripField(int index) {
    return Romizer.needToStrip(_perc_class.fields[index].access_flags);
  }

  /**
   * A class is stripped only when Romizer strips its access flags, it is not public, and it has no
   * method whose name equals the main name with its descriptor. A class with a null methods array
   * is stripped.
   */
  private boolean needToStripClass() {
    if(!Romizer.needToStrip(_perc_class.access_flags))
      return false;
    if((_perc_class.access_flags & Modifier.PUBLIC) != 0)
      return false;
    Method [] methods = _perc_class.methods;
    if (methods == null) return true;
    // keep classes with a main method
    for (int i = 0; i < methods.length; i++)
      if ("main([Ljava/lang/String;)V".equals(methods[i].name)) return false;
    return true;
  }

  /**
   * Clears the source file name and each method's local variable and line number tables.
   */
  private void removeDebugInfo() {
    _perc_class.src_file = null;
    Method []methods = _perc_class.methods;

    if(methods == null)
      return;

    for(int i=0; i<methods.length; ++i) {
      methods[i].lvt = null;
      methods[i].lnt = null;
    }
  }

  /**
   * Cuts the field's [start, end) span out of the name buffer and moves every later span left by
   * its length. With spans "a" [0,1), "bb" [1,3) and "c" [3,4), removing "bb" makes "c" [1,2). The
   * removed field is then set to [0,0).
   */
  private void removeFieldName(StringBuffer fields_str_buffer,
			       PVMField[] new_fields, int index) {
    PVMField rf = new_fields[index];
    int start = rf._start_index;
    int end = rf._end_index;
    int len = end - start;
    stringBufferRemove(fields_str_buffer, start, end);
    for(int i=0; i<new_fields.length; ++i) {
      if(new_fields[i]._start_index >= end) {
        new_fields[i]._start_index -= len;
        new_fields[i]._end_index -= len;
      }
    }
    rf._start_index = 0;
    rf._end_index = 0;
  }

  private PVMJArrayOfObject makeInterfacesArray() {  //needs perc class
    PercClass[] context_interfaces;
    PVMObject[] context_iface;
    // The cache is consulted and filled only for exactly one interface. Any other count builds a
    // fresh array.
    if (_perc_class.interface_classes != null) {
      context_interfaces = _perc_class.interface_classes;
      if (context_interfaces.length == 1) {  //cache for performance
	Object obj = implements_hash.get(context_interfaces[0]);
	if (obj != null)
	  return (PVMJArrayOfObject)obj;
      }
    }
    else {
      // A class with no interfaces still gets an empty array, so the interfaces slot is never
      // zero.
      context_interfaces = new PercClass[0];			
    }
    context_iface = new PVMObject[context_interfaces.length];
    for(int i=0; i<context_interfaces.length; ++i)
      context_iface[i] = PVMGlobals.getPVMClass(context_interfaces[i]);
    PVMJArrayOfObject result = PVMJArrayOfObject.make("Class*s (interfaces)",context_iface,
			      "[LCOM/velvivia/PercClassLoader/PercClass;");
    if (context_interfaces.length == 1) {  //cache for performance
      implements_hash.put(context_interfaces[0],result);
    }
    return result;
  }  

  private PVMJArrayOfObject makeFieldsArray() {               //needs perc class
    Debug.println("Making fields for "+_perc_class.name);
    Field[] context_fields;
    if ((_perc_class.fields != null) ) {
      context_fields = _perc_class.fields;
    }
    else context_fields =  new Field[0]; 
    PVMField[] context_field = new PVMField[context_fields.length];
    // Each PVMField is also registered globally by its Field, so constant pools of any class can
    // resolve it.
    for(int hm=0; hm<context_fields.length; hm++){
      context_field[hm] = new PVMField(context_fields[hm], this);
    	_field_hash_table.put(context_fields[hm], context_field[hm]);
    	Debug.println("fieldsarray "+hm+"  field:"+context_fields[hm].getName());
    }

   // remove the names of stripped fields
    StringBuffer new_fns = new StringBuffer(_perc_class.field_names);
    // Uses the same index into both arrays, and removeFieldName adjusts the spans of all fields in
    // place as each name is removed.
    for(int i=0; i<context_fields.length; ++i) {
      if(needToStripField(i))
	removeFieldName(new_fns, context_field, i);
    }
    _field_names = new_fns.toString();
    return PVMJArrayOfObject.make("Field*s",context_field,
				  "[LCOM/velvivia/PercClassLoader/Field;");
  }

  /**
   * Primitive classes get null; a class with no vtable gets an empty array bound to this class.
   */
  private PVMJArrayOfObject makeVTableArray() {
    if (_perc_class.isPrimitive())
      return null;
    PVMMethod [] context_method;
    int vt_length = 0;
    if( _perc_class.vtable != null ) 
      vt_length = _perc_class.vtable.length;
    context_method = new PVMMethod[vt_length];
    for(int i=0; i<vt_length; ++i) {
      Method me = _perc_class.vtable[i];
      context_method[i] = (PVMMethod)PVMGlobals._methodToPVMMethod.get(me);
    }
    // method array that knows its owning class
    return new PVMJArrayOfMethod("Method*s",context_method,this);
  }

  /**
   * A PVMMethod already in the global map is reused; otherwise one is created and registered.
   * Vtable entries declared by this class but missing from the map are then created too and
   * counted in methods_left.
   */
  private PVMJArrayOfObject makeMethodsArray() {         //needs perc class
    int length;
    if( _perc_class.methods == null)
      length = 0;
    else length = _perc_class.methods.length;
    PVMObject[] context_methods = new PVMObject[length];
    for(int hi=0; hi<length; hi++){
      Method me =  _perc_class.methods[hi];
      PVMMethod res = (PVMMethod)PVMGlobals._methodToPVMMethod.get(me);
      if (res == null) {
        res = new PVMMethod(me, this);
        PVMGlobals._methodToPVMMethod.put(me,res);
      }
      context_methods[hi] = res;
    }
    if (_perc_class.vtable != null) {
      for(int j=0; j<_perc_class.vtable.length; ++j) {
	Method me = _perc_class.vtable[j];
	if ((me.perc_class == _perc_class) &&
	    (PVMGlobals._methodToPVMMethod.get(me) == null) ) { 
	  // inherited vtable items are already handled!
	  PVMMethod res = new PVMMethod(me, this);
	  PVMGlobals._methodToPVMMethod.put(me,res);
	  ++methods_left;
	}
      }
    }
    PVMJArrayOfObject pvmobj = PVMJArrayOfObject.make("Method*s",context_methods,"[LCOM/velvivia/PercClassLoader/Method;");
    // The array is marked GC-scannable only while the class state is below 6.
    if (_perc_class.state < 6) 
      pvmobj.setGCScanable(true);
    return pvmobj;
  }

  /**
   * Resolves a constant pool entry to its image object. Fields and methods come from the global
   * maps, classes from PVMGlobals, and strings are made and registered with the image. Any other
   * type, or an entry missing from a map, gives null.
   */
  public PVMObject get_CP_PVMObj(Object cp_item, MemImage image) {
    if(cp_item instanceof Field) {
      Field f = (Field)cp_item;

      return (PVMField)_field_hash_table.get(f);
    }
    else if(cp_item instanceof Method) {
      Method m = (Method)cp_item;
      return (PVMMethod)PVMGlobals._methodToPVMMethod.get(m);
    }
    else if(cp_item instanceof PercClass) {
      return PVMGlobals.getPVMClass((PercClass)cp_item);
    }
    else if(cp_item instanceof String) {
      PVMString ps = PVMString.makeString((String)cp_item);
      image.addString(ps);
      return ps;
    }
    return null;
  } 

  public String getName() {
    return _perc_class.name;
  }

  protected boolean read_only() {   //default - can be overridden
    //TODO - may be able to put instances of these in ROM
    return false;   
  }

  /**
   * These setters need this_static_data, which the constructor creates only when the verifier
   * supplied static data.
   */
  public void setStaticAddrField(String name,PVMAddr ptr) {
    this_static_data.setAddrField(name,ptr);
  }

  public void setStaticIntField(String name,int value) {
    this_static_data.setIntField(name,value);
  }
  
  public void setStaticLongField(String name,long value) {
    this_static_data.setLongField(name,value);
  }
  
  public void setStaticBooleanField(String name,boolean value) {
    this_static_data.setBooleanField(name,value);
  }



  public PVMJLClass getPVMJLClass() {
    return _jlclass;
  }

  protected boolean gcScanable() {
    return true;
  }

  /**
   * Returns the class that describes this record itself at runtime: ExtendedClass for extended
   * classes and PercClass otherwise.
   */
  protected PVMClass getPVMClass() throws ClassNotFoundException {
    if (_perc_class instanceof ExtendedClass) {
      // this is for ExtendedClass
      return  PVMGlobals.getPVMClass("COM/velvivia/PercClassLoader/ExtendedClass"); 
    }else  return PVMGlobals.getPVMClass("COM/velvivia/PercClassLoader/PercClass"); //return class of this object 
  }

  public void setStackDepthInfo(StackDepthInfo[] info ,int mIdx){ //TODO - not implemented		
  }

  public final IntHashtable getConstantPoolHash() {
    return constant_hash;
  }

  /**
   * mIdx is a method index into the verifier's per-method depth table.
   */
  public StackDepthInfo[] getStackDepthInfo(int mIdx) {
    return depths[mIdx];
  }

  public StaticData getStaticData() {
    return static_data;
  }

  public Signature getSignature() {
    return i_sig;
  }

  public int getClassIndex() {
    return this_class_index;
  }

  /**
    * Removes characters in a substring of the buffer.
    * The substring begins at the specified <code>start</code> and extends to
    * the character at index <code>end</code>-1 or to the end of the
    * buffer if no such character exists. If
    * <code>start</code> is not less than <code>end</code>, no changes are made.
    *
    * @param      start  The beginning index, inclusive.
    * @param      end    The ending index, exclusive.
    */
  private static void stringBufferRemove(StringBuffer sb,int start, int end) {
    // Moves the tail after end down to start and then shortens the buffer. For "abcdef" with start
    // 1 and end 3, "def" is copied to index 1 and the length becomes 6 - 3 + 1 = 4, giving "adef".
    int len = sb.length();
    int p; // pointer to place  of item to copy to.
    int c; // pointer to item to copy.
    if (start < end) {
      for (p = start, c = end; c < len; c++)
        sb.setCharAt(p++, sb.charAt(c));
      sb.setLength(len - end + start);
    }
  }

}

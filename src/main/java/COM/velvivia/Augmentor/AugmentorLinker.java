/*
 * Configures the inherited linker for ahead-of-time compilation: the constructor turns off lazy
 * JIT, sets the exclude-pxl flag, and takes MMU support and the debug flag from Augmentor options.
 * The loader passes in AOT and debug tables through the two setters, which must run before
 * JITCompile to have any effect. resolveCPool eagerly resolves every constant-pool entry and
 * records the class's non-array class dependencies. JITCompile then decides per method whether to
 * compile, compiles with a pc-to-address table when the debug tables select the method, and
 * installs the result through the toolkit.
 */
package COM.velvivia.Augmentor;

import COM.velvivia.JIT.JITCompiler;
import COM.velvivia.PercClassLoader.DynamicPercLinker;
import COM.velvivia.PercClassLoader.JITCode;
import COM.velvivia.PercClassLoader.Method;
import COM.velvivia.PercClassLoader.PercClass;
import COM.velvivia.PercClassLoader.PercToolkit;
import COM.velvivia.util.VelviViaSystem;
import COM.velvivia.verifier.ClassReader;
import COM.velvivia.verifier.ConstantPoolData;
import COM.velvivia.verifier.Verifier;

import java.lang.reflect.Modifier;
import java.util.Hashtable;
import java.util.Vector;

public class AugmentorLinker extends DynamicPercLinker
{
  
  /**
   * Keys are "class/method" strings, matching the key built in JITCompile; while this is null
   * every method qualifies, and aot_classes is only consulted when it is set.
   */
  protected Hashtable aot_methods; /* methods to be aot */
  protected Hashtable aot_classes; /* classes to be aot */  

  /**
   * Same layout as the AOT tables; a class key selects all of that class's methods for debug
   * compilation.
   */
  protected Hashtable debug_methods;  /* methods for debug */
  protected Hashtable debug_classes;  /* classes for debug */
  
  public AugmentorLinker(boolean littleEndian, 
			 boolean byteAligned, 
			 COM.velvivia.PercClassLoader.Compiler compiler,
			 PercToolkit toolkit,
			 int inlineSize)
  {
    super(littleEndian,byteAligned,compiler,toolkit);
    lazy_jit = false;
    exclude_pxl = true;    
    mmu_support = AugmentorOptions.mmu_support;
    setInlineSize(inlineSize);
    jit_jvmdi = AugmentorStruct.jit_jvmdi_all || AugmentorOptions.optionIsSet("debug") || AugmentorOptions.optionIsSet("debug-methods");
  }

  public void setAOTMethods(Hashtable methods, Hashtable classes)
  {
    aot_methods = methods;
    aot_classes = classes;    
  }
  
  public void setJDWPMethods(Hashtable methods, Hashtable classes)
  {
    debug_methods = methods;
    debug_classes = classes;  
  }
  
  /**
   * Empty override, so no runtime data is prepared for classes linked here.
   */
  protected void prepareRuntimeData(PercClass pc)
  {
    return;
  }
  
  /**
   * Resolves the constant pool at link time rather than on first use, and stores the referenced
   * non-array classes in the class's deps vector.
   */
  protected void resolveCPool(PercClass pc)
        throws ClassNotFoundException
    {
      Vector deps = new Vector();
      
      Object[] p_constants = pc.p_constants;
      char[] cpmap = ((ClassReader)pc.data).cpmap;
    
      // load the indirectly referenced classes in the constant pool
      int[] dcl = (int[])pc.declared_classes;
      // On entry declared_classes holds class-file constant indices; it is replaced by a parallel
      // PercClass array, and indices of 0 or less leave a null slot.
      if (dcl != null)
        {
          PercClass[] cenv = new PercClass[dcl.length];
          for (int i=0; i < dcl.length; i++)
            if (dcl[i] > 0)
              {
                Object obj = p_constants[cpmap[dcl[i]]];
                if (obj instanceof ConstantPoolData)
                  obj = ((ConstantPoolData)obj).resolve(pc, true);
                cenv[i] = (PercClass)obj;
              }
          pc.declared_classes = cenv;
        }
      
      // force the actual class name constant to be resolved
      Object a = p_constants[cpmap[((ClassReader)pc.data).getClassIndex()]];
      if (a instanceof ConstantPoolData)
        ((ConstantPoolData)a).resolve(pc, true);
      
      // load the non-indirectly referenced classes in the constant pool
      for (int i=0; i < p_constants.length; i++)
        {
          Object a2 = p_constants[i] ;
          if (a2 instanceof ConstantPoolData)
            ((ConstantPoolData)a2).resolve(pc, true);
          // Checks the slot again rather than a2, so a PercClass found there after the resolve
          // call is counted as a dependency.
          if (p_constants[i] instanceof PercClass)
            {
              PercClass dx = (PercClass)p_constants[i];
              if (!dx.isArray())
                {
                  deps.addElement(dx);
                }
            }
        }
  
      ((AugmentorClass)pc).deps = deps;
    }

  public void setJITCompiler( JITCompiler compiler)
  {
    this.compiler = compiler;
  }
  
  public Verifier getVerifier()
  {
    return verifier;
  }

  public void JITCompile(PercClass pc)
    {
      if (compiler == null)
        return;

      int num_methods = pc.methods.length;
      AugmentorClass acls = (AugmentorClass)pc;
      acls.static_field_refs = new Vector[num_methods];
        
      for (int i = 0; i < num_methods; i++)
        {
          Method mthd = pc.methods[i];
          String key = pc.name + "/" + mthd.name;
          
          // With aot_methods holding only "a/B/run()V", every other method of a/B is skipped
          // unless "a/B" is in aot_classes.
          if (aot_methods != null && !aot_methods.containsKey(key) && !aot_classes.containsKey(pc.name))
            continue;
          
          JITCode code = null;
          
          try
            {
              boolean compileStaticInits = AugmentorOptions.optionIsSet("compile-static-inits") || AugmentorOptions.optionIsSet("strip-byte-code");
            
              if (Modifier.isAbstract(mthd.access_flags))
                continue;
            
            // Native methods, and static initializers unless one of the two options is set, fall
            // through with code still null, so installJITCode receives null for them.
            if (Modifier.isNative(mthd.access_flags) || !compileStaticInits && mthd.name.equals("<clinit>()V"))
              {
              }
            else if (mthd.bytecode == null || mthd.code_size != mthd.bytecode.length)
              continue;
            else
              {       
                if (AugmentorOptions.verbose_aot)
                  System.out.println("compiling: " +mthd.perc_class.name + '/' +mthd.name);
                if (AugmentorStruct.jit_jvmdi_all ||( 
                      debug_methods != null && 
                      (debug_classes.containsKey(mthd.perc_class.name) || debug_methods.containsKey(mthd.perc_class.name + "/" + mthd.name))))
                {
                  // The table is sized for two entries per bytecode plus a header; entry 0 holds
                  // one more than the number of entries used, so if it is 5, indices 1 to 4 are
                  // copied into a 4-element map.
                  int[] p2opc_table = new int[(mthd.code_size*2) + 1];       
                  code = compiler.compile(pc, mthd,p2opc_table,this,true);
                  mthd.pc_to_address_map = new int[p2opc_table[0] - 1];
                  VelviViaSystem.arraycopyI(p2opc_table, 1, (int[])mthd.pc_to_address_map, 0, p2opc_table[0] - 1);
                }
              else
                code = compiler.compile(pc, mthd, null,this,false);
              }
            
            // a method that was not compiled gets null jit code
            toolkit.installJITCode(code==null ? null : code.code, mthd);
            
            // static_field_refs is indexed in parallel with pc.methods; uncompiled methods leave a
            // null entry.
            if (code != null)
              acls.static_field_refs[i] = code.staticRefs;  
            }
          catch (ThreadDeath td)
            {
              // Rethrown so that stopping a thread is not swallowed by the catch-all below.
              throw td;
            }
          catch (Throwable t)
            {
              System.err.println("An error of type "+t.getClass().getName()+" has occurred while compiling the method "+mthd.perc_class.name+"/"+mthd.name+".  This method will run interpreted.");
              toolkit.installJITCode(null, mthd);
            }
        }
    }

}

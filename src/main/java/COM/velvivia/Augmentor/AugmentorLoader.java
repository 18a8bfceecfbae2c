/*
 * Loads classes for Augmentor from an ordered list of classpath items and caches them by name. The
 * constructor chooses the verifier class, creates and configures the JIT compiler named by
 * jitClass, builds the AugmentorLinker, and turns the optional aot-methods and debug-methods files
 * into method and class tables for that linker. loadPercClass serves a class from the cache,
 * creates arrays through the linker, or reads class bytes from the first item that has them. It
 * builds the class either as a bare reader in info-set mode or through the linker, then optionally
 * resolves it and evicts it from the cache on failure. find and getTime search the classpath items
 * in the same order.
 */
package COM.velvivia.Augmentor;

import COM.velvivia.PercClassLoader.PercClass;
import COM.velvivia.PercClassLoader.PercLinker;
import COM.velvivia.PercClassLoader.PercLoader;
import COM.velvivia.PercClassLoader.PercToolkit;
import COM.velvivia.Romizer.Romizer;
import COM.velvivia.util.ClasspathItem;
import COM.velvivia.util.ZipFileItem;
import COM.velvivia.verifier.ClassReader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * A class loader which is used by Augmentor, it loads info sets as
 * requested, or normal classes.
 *
 * @see Augmentor
 */

public class AugmentorLoader implements  PercLoader
{

  /**
   * The classpath.
   */
  private List classpath;

  /**
   * The class cache.
   */
  public Hashtable cache = new Hashtable();

  /**
   * The linker.
   */
  public AugmentorLinker linker;

  /**
   * Stays null when no jitClass is given.
   */
  COM.velvivia.PercClassLoader.Compiler compiler;



  /**
   * Creates the loader, its compiler and its linker.
   */
  AugmentorLoader(List classpath,
		  boolean verifyClasses,
		  String jitClass,
		  int inlineSize,
		  PercToolkit toolkit) throws IOException
    {
      this.classpath=classpath;
      
      try
      {
        // When verifying, the verifier.class system property overrides the default bytecode
        // verifier.
        if (verifyClasses)
          PercLinker.verifier_class = Class.forName(System.getProperty("verifier.class","COM.velvivia.verifier.BytecodeVerifier"));
        else
          PercLinker.verifier_class = Class.forName("COM.velvivia.verifier.NonVerifier");
 
        if (jitClass != null)
        {
          try
          {
            // The named class must implement Compiler and have a public no-argument constructor;
            // any failure here becomes an AugmentorError.
            compiler =  (COM.velvivia.PercClassLoader.Compiler) Class.forName(jitClass).newInstance();
            compiler.setOSName(AugmentorOptions.getOptionValue("os"));
            compiler.setHWFP(AugmentorOptions.hasHardwareFP());
            compiler.setLittleEndian(AugmentorOptions.isLittleEndian());
            compiler.setNewABI(AugmentorOptions.isNewABI());
            compiler.setMMUSupport(AugmentorOptions.mmu_support);
            // Method call PCs are enabled only when the toolkit's includeLineNumbers returns
            // exactly 1.
            compiler.setMethodCallPCs(toolkit.includeLineNumbers() == 1);
          }
          catch (Exception e)
            {
              throw new AugmentorError("error creating compiler: "+System.getProperty("line.separator")+" "+e);
            }
        }
      }
      catch ( ClassNotFoundException  m) { }

      boolean littleEndian = AugmentorOptions.isLittleEndian();
      boolean byteAligned = AugmentorOptions.isByteAligned();
     
      linker = new AugmentorLinker(littleEndian,
                                   byteAligned,
                                   compiler,
                                   toolkit,
                                   inlineSize);
      
      String methodsFile = AugmentorOptions.getOptionValue("aot-methods");
      
      if (methodsFile != null)
        {
          Hashtable methods = new Hashtable();
          Hashtable classes = new Hashtable();
          
          Romizer.readFileIntoMap(methods,methodsFile,"/;[_$<>()*");
          
          Enumeration keys = methods.keys();
          while (keys.hasMoreElements())
            {
              String key = (String)keys.nextElement();
              
              if (key.endsWith("/*"))
                {
                  methods.remove(key);
                  key = key.substring(0,key.length() - 2);
                  classes.put(key,key);
                }
            }    
          linker.setAOTMethods(methods,classes);
        }
      
      // Same conversion as above, producing the tables that select methods for debug compilation.
      methodsFile = AugmentorOptions.getOptionValue("debug-methods");
      
      if (methodsFile != null)
        {
          Hashtable methods = new Hashtable();
          Hashtable classes = new Hashtable();
          
          Romizer.readFileIntoMap(methods,methodsFile,"/;[_$<>()*");
          
          Enumeration keys = methods.keys();
          while (keys.hasMoreElements())
            {
              String key = (String)keys.nextElement();
              
              if (key.endsWith("/*"))
                {
                  methods.remove(key);
                  key = key.substring(0,key.length() - 2);
                  classes.put(key,key);
                }
            }    
          linker.setJDWPMethods(methods,classes);
        }


    }

  /**
   * Loads a PercClass.
   *
   * @param clsName The class to load, "/" are path separators.
   *
   * @return The loaded class.
   * 
   * @exception NoClassDefFoundError If an error occurs.
   */ 
  public PercClass loadPercClass(PercClass requestor, String clsName,
                                 boolean resolve)
    {
      Object data = null;
      PercClass cls = null;
      
      // Cache values are either a bare PercClass (arrays) or an Object[] of the class and its
      // AugmentorStruct (classes read from the classpath).
      Object tmp = cache.get(clsName);
      
      if (tmp == null)
	{
	  // Array classes are built by the linker and never read from the classpath.
	  if (clsName.charAt(0) == '[') // then it's an array with real elem type
	    {
	      try { cls = linker.createArray(this,clsName,resolve); }
	      catch (ClassNotFoundException cnf) 
		{ 
		  throw new NoClassDefFoundError(cnf.getMessage()); 
		}
	    }
	  else
            {
              // For example, "a/b/C" becomes "a/b/C.class" with the platform's file separator.
              String fileName = clsName.replace('/', File.separatorChar)+".class";
              byte[] fileContents = null;
              Exception cnf = null;
              
              // The first item holding the file wins; an exception from one item is recorded (only
              // the first) and the search continues with the next item.
              for (int i = 0; i<classpath.size(); i++)
                {
                  ClasspathItem item = (ClasspathItem)classpath.get(i);
                  
                  try
                    {
                      // A negative length means this item does not contain the file.
                      long s = item.getLength(fileName);
                          
                      if (s >= 0)
                        {
                          InputStream is = item.getInputStream(fileName);
                          if (is != null)
                            {
                              fileContents = new byte[(int)s];
                              int l=fileContents.length;
                              
                              int off=0;
                          // Keeps reading until exactly s bytes have been placed into the buffer.
                          while (l>0) 
                            {
                              int il = is.read(fileContents,off,l);
                              l -= il;
                              off += il;
                            }
                          is.close();
                          
                          // The raw class bytes are parsed into an AugmentorStruct as well, and it
                          // is cached next to the class.
                          AugmentorStruct cs = AugmentorStruct.create(fileContents);   
                          
                          // In info-set mode the class is created from a ClassReader and its
                          // references resolved by name, without going through defineClass.
                          if (Augmentor.info_set)
                            {
                              PercToolkit tk = linker.getToolkit();
                              ClassReader rd = new ClassReader(fileContents,0,fileContents.length,linker.getVerifier(),tk);
                              cls = tk.createPercClass(rd.getClassName(),this,null,rd.getClassSignature(),rd.getClassAnnotations(),rd.getEnclosingMethodName());
                              cls.data = rd;
                              rd.resolve(linker,cls.name);
                            }
                          else
                            {
                              cls = linker.defineClass(this, clsName, fileContents, 0, fileContents.length);
                            }

                              if (item instanceof ZipFileItem)
                                ((AugmentorClass)cls).from_archive = true;
                              
                          data = new Object[]{cls,cs};
                              
                          break;
                        }
                    }
                    }
                  catch (Exception e)
                    {
                      if (cnf == null)
                        cnf = e;
                    }
                }
              
              // The cause is the first recorded exception, or null when no item held the file at
              // all.
              if (cls == null)
                {
                  Error err = new NoClassDefFoundError(clsName);
                  err.initCause(cnf);
                  throw err;
                }
            }
            
          // data is null only for array classes, which are therefore cached without an
          // AugmentorStruct.
          if (data == null)
            cache.put(cls.name, cls);
          else
            cache.put(cls.name,data);
	}
      else
        if (tmp instanceof Object[])
          cls = (PercClass)((Object[])tmp)[0];
        else
          cls = (PercClass)tmp;
        
      // A class in state 8 is rejected on every request, including when it comes from the cache.
      if (cls.state == 8)
        throw new NoClassDefFoundError(cls.name);
      
      // On any resolution failure, a class whose state is still below 6 is removed from the cache,
      // so the next request reads it afresh.
      if (resolve)
	{
	  try
	    {
	      linker.resolveClass(cls);
	    }
	  catch (ClassNotFoundException cfne)
	    {
	      // If it was about to be entered, but now we found an error, remove it.
	      if (cls.state < 6)
		cache.remove(cls.name);
	      throw new NoClassDefFoundError(cfne.getMessage());
	    }
          catch (NoClassDefFoundError ncdfe)
            {
              // If it was about to be entered, but now we found an error, remove it.
	      if (cls.state < 6)
		cache.remove(cls.name);
                
              // Keeps the original stack trace but appends the requiring class, so nested loads
              // build a chain of "required by" lines in the message.
              StackTraceElement[] trace = ncdfe.getStackTrace();
              NoClassDefFoundError ncdfe2 = new NoClassDefFoundError(ncdfe.getMessage()+"\n"+"    required by "+cls);
              ncdfe2.setStackTrace(trace);
              throw ncdfe2;
            }
	  catch (LinkageError le)
	    {
	      // If it was about to be entered, but now we found an error, remove it.
	      if (cls.state < 6)
		cache.remove(cls.name);
	      throw le;
	    }
	}
      return cls;
    }

    /**
     * Is a particular class available on the classpath?
     *
     * @param clsName The class to search for, "/" are path separators.
     */
    public boolean find(String clsName)
    {
      // Strips one leading bracket and turns dots into slashes, recursing until no bracket is
      // left.
      if (clsName.charAt(0) == '[') // arrays are looked up without their leading '['
	return find(clsName.substring(1).replace('.', '/'));
      String fileName = clsName.replace('/', File.separatorChar)+".class";

      for (int i = 0; i<classpath.size(); i++)
        {
          ClasspathItem item = (ClasspathItem)classpath.get(i);
          
          // Only checks that the file exists in an item; nothing is read or cached.
          if (item.getLength(fileName) >= 0)
            return true;
        }
    
      return false;
    }

  public PercClass getStringClass()
  {
    // Loaded without resolving; later requests come from the cache.
    return loadPercClass(null, "java/lang/String", false);
  }

  public PercLinker getLinker()
  {
    return linker;
  }
  
  public boolean stubsSupported(PercClass requestor,
                                String name,
                                boolean remote)
  {
    // The answer depends only on the create-stubs option, not on the arguments.
    return AugmentorOptions.optionIsSet("create-stubs");
  }
  
  public long getTime(String name)
    {
      // Returns the time from the first item that reports one other than -1, or -1 when no item
      // does.
      long time = -1L;
      for (int i = 0; i<classpath.size(); i++)
        {
          ClasspathItem item = (ClasspathItem)classpath.get(i);
          
          if ( (time = item.getTime(name)) != -1)
            return time;
        }
      return time;
    }

}

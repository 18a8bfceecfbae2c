/*
 * Finds class files by internal name along an ordered list of classpath items, defines them
 * through a ROMLinker, and caches them in a name table and in a list kept in registration order.
 * loadPercClass is the single lookup path: findClass and getStringClass wrap it, and the linker
 * calls back into checkAdded for array classes. The constructor sets the global verifier class and
 * the optional ahead-of-time compiler from Romizer's configuration before building the linker.
 * After discardClasses the list is gone and getClasses returns null.
 */
package COM.velvivia.Romizer;

import COM.velvivia.PercClassLoader.InterfaceTable;
import COM.velvivia.PercClassLoader.PercClass;
import COM.velvivia.PercClassLoader.PercLinker;
import COM.velvivia.PercClassLoader.PercLoader;
import COM.velvivia.util.Assertion;
import COM.velvivia.util.ClasspathItem;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

class ROMLoader implements PercLoader {
   ROMToolkit toolkit;
   ROMLinker linker;
   /**
    * Sorted, duplicate-free "class.member" names collected by stubsSupported while stubs are
    * enabled.
    */
   TreeSet<String> stubbed_fields = new TreeSet<String>();
   TreeSet<String> stubbed_methods = new TreeSet<String>();
   /**
    * Maps an internal class name to the first PercClass registered under it; class_list keeps the
    * same classes in registration order.
    */
   private Hashtable classes = new Hashtable();
   private Vector class_list = new Vector();
   private boolean verbose = false;

   private List path;

   public ROMLoader(List path, boolean verbose,
                    boolean remove_asserts, Vector dependencies,
                    int inlineSize) {

      try {
         COM.velvivia.PercClassLoader.Compiler compiler       = null;

         this.path = path;
         toolkit        = new ROMToolkit();

         // Sets a static on PercLinker, so the choice applies to all linkers; an unknown class
         // name ends in the Assertion below.
         PercLinker.verifier_class = Class.forName (
            Romizer.config.noverify ? "COM.velvivia.verifier.NonVerifier" :
            "COM.velvivia.verifier.BytecodeVerifier");


         if (Romizer.config.compile) {
            try {
               // Any failure creating or setting up the compiler becomes a RomizerError naming the
               // target; toolkit line-number mode 1 turns on method-call PCs.
               compiler = (COM.velvivia.PercClassLoader.Compiler)Class.forName (Romizer.aot_class).newInstance();
               compiler.setOSName(Romizer.os_name);
               compiler.setHWFP(Romizer.hardware_fp);
               compiler.setLittleEndian(Romizer.config.little_endian);
               compiler.setMMUSupport(Romizer.mmu_support);
               compiler.setMethodCallPCs(toolkit.includeLineNumbers() == 1);
               compiler.setNewABI(Romizer.config.new_abi);
               PVMMethod.setCompiler(compiler);

            } catch (Exception e) {
               throw new RomizerError("Unable to load compiler for " +
                                      Romizer.config.target_name);
            }
         }

         linker = new ROMLinker(Romizer.config.little_endian,
                                Romizer.config.byte_aligned,
                                compiler, toolkit, dependencies, inlineSize);

         this.verbose = verbose;
         // Assigned after the linker is built, so the linker's constructor does not see it.
         linker.remove_asserts = remove_asserts;

      } catch (ClassNotFoundException e) {
         throw new Assertion(e.getMessage());
      }
   }

   public InterfaceTable getInterfaceTable() {
      return linker.getInterfaceTable();
   }

   public void setVerbose (boolean verbose) {
      this.verbose = verbose;
   }

   /**
    * Answers with the global stubs flag and, when it is on, records the member name as a side
    * effect; repeated requests collapse in the set.
    */
   public boolean stubsSupported(PercClass pc, String memberName, boolean isMethod) {
      if (Romizer.config.stubs) {
         if (isMethod) {
            stubbed_methods.add(pc.name + "." + memberName);
         } else {
            stubbed_fields.add(pc.name + "."  + memberName);
         }
         return true;
      } else {
         return false;
      }
   }

   public PercClass findClass(String qnClass) {
      // Converts a dotted name such as a.b.C to the slash form a/b/C used as the cache key.
      return loadPercClass(null, qnClass.replace('.','/'), true);
   }

   /**
    * Returns the cached class or loads it. Names beginning with '[' are built by the linker;
    * others are read from the first path item that reports a length of zero or more and opens a
    * stream. When resolve is true and Romizer.needsResolution agrees, the class is linked, even on
    * a cache hit. className must be non-empty, since its first char is read.
    */
   public PercClass loadPercClass(PercClass pc, String className, boolean resolve) {
      PercClass pc1 = (PercClass)classes.get(className);
      if (pc1 == null) {

         if (className.charAt(0) != '[') {
            byte[] barr;
            String filename =
               className.replace('/', File.separatorChar) + ".class";

            // try to find it on path and load data
            Exception badfile = null;
            barr = null;
            for (int i = 0; i < path.size(); i++) {
               ClasspathItem en = (ClasspathItem) path.get(i);
               try  {
                  long len = en.getLength(filename);
                  if (len >= 0) {
                     InputStream in = en.getInputStream(filename);
                     if (in != null) {
                        barr = new byte[(int)len];
                        // read classFile into barr
                        int l = barr.length, o = 0;
                        // Loops because a single read may return fewer bytes than asked for.
                        while (l > 0) {
                           int len2 = in.read(barr, o, l);
                           l -= len2;
                           o += len2;
                        }
                        in.close();
                        // create percClass from byte array;
                        pc1 = linker.defineClass(this, className, barr, 0, barr.length);
                        // flag the special marker interfaces
                        if (Modifier.isInterface(pc1.access_flags) &&
                            "COM/velvivia/PercClassLoader/AllocateStatic".equals(pc1.name)) {
                           // Marker interfaces get an extra access_flags bit, 0x80 for
                           // AllocateStatic and 0x40 for Cloneable, chosen by name and interface
                           // flag alone.
                           pc1.access_flags |= 0x80;
                        } else if (Modifier.isInterface(pc1.access_flags) &&
                                   "java/lang/Cloneable".equals(pc1.name)) {
                           pc1.access_flags |= 0x40;
                        }

                        // pc is the requesting class; an edge is recorded only on a fresh load,
                        // not on a cache hit.
                        if (pc != null) {
                           linker.addDependInfo(pc, pc1);
                        }
                        if (verbose) {
                           System.out.println("found file " + className
                                              + " [" + en.getName() + "]");
                        }
                        break;
                     }
                  }
               } catch (UnsupportedClassVersionError uce) {
                  // Caught ahead of ClassFormatError because it is a subclass of it; it ends the
                  // search at once with its message unchanged.
                  throw uce;
               } catch (ClassFormatError cfe) {
                  // the classname is added to the error message
                  String msg = cfe.getMessage();
                  // Also ends the search; the message gets "(className)" appended unless the slash
                  // or dotted name is already in it.
                  if (msg == null) {
                     throw new ClassFormatError(className);
                  }
                  // check for a previous addition and then just re-throw
                  if ((msg.indexOf(className) != -1)
                      || (msg.indexOf(className.replace('/', '.')) != -1 )) {
                     throw cfe;
                  }
                  throw new ClassFormatError( msg + "(" + className + ")");
               } catch (Exception e) {
                  // Other failures move the search to the next path item; only the first is kept,
                  // as the cause if no item yields the class.
                  if (badfile == null) {
                     badfile = e;
                  }
               }
            }

            // If the name is absent everywhere and nothing failed, the NoClassDefFoundError has a
            // null cause.
            if (pc1 == null) {
               Error e = new NoClassDefFoundError(className);
               e.initCause(badfile);
               throw e;
            }
         } else {
            try {
               // A ClassNotFoundException is turned into the unchecked NoClassDefFoundError this
               // method throws elsewhere.
               pc1 = linker.createArray(this, className, resolve);
            } catch (ClassNotFoundException cnf) {
               throw new NoClassDefFoundError(cnf.getMessage());
            }
         }

         // save the class
         checkAdded(pc1);
      }

      // well, if it needs linking, do it!
      if (resolve && Romizer.needsResolution(pc1)) {

         // The class is already cached here, so a nested lookup of the same name through this
         // loader during linking finds it instead of reading the file again.
         try {
            linker.resolveClass(pc1);
         } catch (ClassFormatError cfe) {
             // At this stage the name goes in front, as "className(msg)", the reverse of the
             // load-time format.
             String msg = cfe.getMessage();
             // the classname is added to the error message
             if (msg == null) {
                throw new ClassFormatError(className);
             }
             if ((msg.indexOf(className) != -1)) {
                throw cfe;
            } else if (msg.indexOf(className.replace('/','.')) != -1) {
               throw cfe;
            }
            throw new ClassFormatError(className + "(" + msg + ")");
        } catch (ClassNotFoundException cnf) {
            throw new NoClassDefFoundError(cnf.getMessage());
        } catch (NoClassDefFoundError e) {
            // name the requiring class in the message, keep the original stack trace
            StackTraceElement[] st = e.getStackTrace();
            // Adds the requiring class to the message and copies the old stack trace, so the trace
            // still points at the original failure.
            NoClassDefFoundError e1 = new NoClassDefFoundError(e.getMessage() +
                                                               "\n    required by " + pc1 );
            e1.setStackTrace(st);
            throw e1;
        }
      }

      return pc1;
   }

   public PercClass getStringClass() {
      return loadPercClass(null, "java/lang/String", true);
   }


   public PercLinker getLinker() {
      return linker;
   }

   public Vector getClasses() {
      return class_list;
   }


   /**
    * First registration wins: a later class with a known name is ignored. Must not be reached with
    * a new name after discardClasses, whose null list would throw here.
    */
   public void checkAdded(PercClass pc) {
      if (classes.get(pc.name) == null) {
         classes.put(pc.name, pc);
         class_list.addElement(pc);
      }
   }


   public void discardClasses() {
      // Drops the ordered list only; the name table keeps every class, so contains and getClass
      // still work.
      class_list = null;
   }


   public boolean contains(String name) {
      if (classes.get(name) != null) {
         return true;
      } else {
         return false;
      }
   }

   public PercClass getClass(String name) {
      return (PercClass)classes.get(name);
   }


   public void close() {
      for (int i = 0; i < path.size(); i++) {
         // Each item is closed separately and failures are ignored, so one bad item does not stop
         // the rest.
         try {
            ((ClasspathItem)path.get(i)).close();
         } catch (Exception e) {
         }
      }
   }


   /**
    * Loads the class named by the first argument from two fixed path items, then prints every
    * class cached by this loader and their count.
    */
   public static void main (String[] args) {
      java.util.ArrayList path = new java.util.ArrayList();
      path.add(ClasspathItem.forName("c:\\java\\lib\\classes.zip"));
      path.add(ClasspathItem.forName("d:\\"));
      ROMLoader l = new ROMLoader(path, false, false, null, 0);
      PercClass pc = l.findClass(args[0]);
      Enumeration e = l.classes.elements();
      int i = 0;
      while (e.hasMoreElements()) {
         pc = (PercClass)e.nextElement();
         System.out.println(pc.getName());
         i++;
      }
      System.out.println("loaded " + i + " classes.");

   }
}

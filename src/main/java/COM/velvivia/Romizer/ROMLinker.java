/*
 * Links classes for the romizer by extending the dynamic linker with eager settings taken from
 * Romizer's globals and an optional dependency list. Arrays it creates are registered with the
 * requesting ROMLoader. Inner-class tables are rewritten into an int array whose slot 0 is the
 * outer class. resolveCPool later expects declared_classes to still hold that int array (or null),
 * replaces it with PercClass objects, and loads the classes found in the pool while recording
 * "user->used" edges.
 */
package COM.velvivia.Romizer;

import COM.velvivia.PercClassLoader.DynamicPercLinker;
import COM.velvivia.PercClassLoader.Field;
import COM.velvivia.PercClassLoader.PercClass;
import COM.velvivia.PercClassLoader.PercLoader;
import COM.velvivia.PercClassLoader.PercToolkit;
import COM.velvivia.verifier.ClassReader;
import COM.velvivia.verifier.ConstantPoolData;

import java.util.Vector;

public class ROMLinker extends DynamicPercLinker {

   /**
    * Receives one "class->class" string per recorded edge; null turns recording off.
    */
   private Vector depends;
   protected boolean remove_asserts;

   /**
    * Lazy loading and lazy JIT are turned off; JVMDI JIT support is on whenever debugging is on or
    * a debug hashtable is given.
    */
   public ROMLinker(boolean littleEndian, boolean byteAligned, COM.velvivia.PercClassLoader.Compiler compiler,  PercToolkit toolkit, Vector depends, int inlineSize) {
      super(littleEndian, byteAligned, compiler, toolkit);
      this.depends = depends;
      this.i_am_lazy = false;
      this.lazy_jit = false;
      setInlineSize(inlineSize);
      this.exclude_pxl = Romizer.config.exclude_pxl;
      this.mmu_support = Romizer.mmu_support;
      this.jit_jvmdi = (Romizer.debug_turned_on  || Romizer.debug_hashtable != null);
   }

   /**
    * The loader must be a ROMLoader or the cast fails.
    */
   public PercClass createArray(PercLoader loader, String className, boolean resolve) throws ClassNotFoundException {
      PercClass pc = super.createArray(loader, className, resolve);
      ((ROMLoader)loader).checkAdded(pc);
      return pc;
   }

   public boolean assertionsOff() {
      return remove_asserts;
   }
   /**
    * Answers false for every field whatever remove_asserts holds.
    */
   public boolean getAssertionValue(Field field) {
      return false;
   }
   
   protected void prepareRuntimeData(PercClass pc) {
      return;
   }
   
   /**
    * Rewrites the InnerClasses pairs, optionally through a pool index map, into
    * pc.declared_classes: slot 0 is the outer class or -1, and the rest are second elements of
    * kept pairs. Example with this class T and no map: pairs (0,T),(T,5) give to_remove {0}, no
    * outer class, and result [-1, 5].
    */
   protected void remapInnerClasses(ClassReader reader, PercClass pc, char[] map) {

      int i;

      if (map != null) {
         reader.this_class_index = (short)map[reader.this_class_index];
      }

      char[] inner_classes = reader.getInnerClasses();
      if (inner_classes == null) {
         return;
      }

      // Holds the even start index of each dropped pair, at most one per pair.
      char[] to_remove = new char[inner_classes.length / 2];
      int to_remove_index = 0;
      // 65535, the largest char value, marks that no outer class has been found yet.
      int outer_class = 65535;
      int this_class_index = reader.this_class_index;
      for (i = 0; i < inner_classes.length; i++) {

         if (map != null) {
            inner_classes[i] = map[inner_classes[i]];
         }

         // A pair ending in this class is dropped if its first element is 0, otherwise its first
         // element becomes the outer class (first match wins); a pair naming this class nowhere is
         // dropped.
         if (i % 2 != 0 && inner_classes[i] == this_class_index) {
            if (inner_classes[i - 1] == 0) {
               // this is an innerclass for this class.
               // record for removal
               to_remove[to_remove_index++] = (char)(i - 1);
            } else {
               // this is outer class.
               // record for later use
               if (outer_class == 65535) {
                  outer_class = inner_classes[i - 1];
               }
            }
         } else if (i % 2 != 0 && inner_classes[i - 1] != this_class_index &&
            inner_classes[i] != this_class_index) {
            // record for removal
            to_remove[to_remove_index++] = (char)(i - 1);
         }
      }

      int[] tmp_inner_classes;
      // One extra slot is kept for the -1 marker; the copy skips the pair at the next recorded
      // removal index, relying on to_remove being ascending.
      if (outer_class == 65535) {
         // outer_class does not appear in inner_classes array
         tmp_inner_classes = new int[inner_classes.length / 2 + 1 - to_remove_index];
         // fill in -1 as outerclass index
         tmp_inner_classes[0] = -1;

         int j = 0;
         int k = 0;
         for (i = 1; i < tmp_inner_classes.length; k++) {
            if (2 * k == to_remove[j] && to_remove_index != j) {
               j++;
            } else {
               tmp_inner_classes[i++] = inner_classes[2 * k + 1];
            }
         }
      } else {
         // outer_class already in inner_classes array
         tmp_inner_classes = new int[inner_classes.length / 2 - to_remove_index];
         // The pair that supplied the outer class is not in to_remove, so its count pays for slot
         // 0 and pairs starting with outer_class are skipped below.
         tmp_inner_classes[0] = outer_class;

         int j = 0;
         int k = 0;
         for (i = 1; i < tmp_inner_classes.length; k++) {
            if (inner_classes[2 * k] != outer_class) {
               if (2 * k == to_remove[j] && to_remove_index != j) {
                  j++;
               } else {
                  tmp_inner_classes[i++] = inner_classes[2 * k + 1];
               }
            }
         }
      }

      pc.declared_classes = tmp_inner_classes;

   }

   protected void resolveCPool(PercClass pc) throws ClassNotFoundException {
      int i;
      PercClass pc1;
      Object[] p_constants = pc.p_constants;
      char[] cpmap = ((ClassReader)pc.data).cpmap;

      // do it for declared_classes.
      int[] declared_classes = ((int[])pc.declared_classes);
      if (declared_classes != null) {
         PercClass[] pcs = new PercClass[declared_classes.length];
         for (i = 0; i < declared_classes.length; i++) {
            int cls = declared_classes[i];
            // An index of 0 or the -1 marker leaves null in the result.
            if (cls > 0) {
               Object o = p_constants[cls];
               if (o instanceof ConstantPoolData) {
                  o = ((ConstantPoolData)o).resolve(pc, true);
               } else {
                  pc1 =  (PercClass)o;
                  Romizer.loader.loadPercClass(null, pc1.name, true);
               }
               pcs[i] = (PercClass)o;
            }
         }
         // declared_classes now holds PercClass objects, so a second call would fail the int[]
         // cast.
         pc.declared_classes = pcs;
      }

      // resolve this_class
      Object o = p_constants[cpmap[((ClassReader)pc.data).getClassIndex()]];
      if (o instanceof ConstantPoolData) {
         ((ConstantPoolData)o).resolve(pc, true);
      } else if (o instanceof PercClass) {
         pc1 = (PercClass)o;
         Romizer.loader.loadPercClass(null, pc1.name, true);
      }

      for (i = 0; i < p_constants.length; i++) {
         Object o1 = p_constants[i];

         if (o1 instanceof ConstantPoolData) {
            ((ConstantPoolData)o1).resolve(pc, true);
         }

         // Tests the slot again, not o1, so it sees what the slot holds after resolve.
         if (p_constants[i] instanceof PercClass) {
            pc1 = (PercClass)p_constants[i];
            Romizer.loader.loadPercClass(null, pc1.name, true);
            addDependInfo(pc, pc1);
         }
      }
   }

   /**
    * No duplicate check, so the same edge may be added more than once.
    */
   protected void addDependInfo(PercClass pc, PercClass pc1) {
      if (depends != null) {
         depends.addElement(pc + "->" + pc1);
      }
   }

}

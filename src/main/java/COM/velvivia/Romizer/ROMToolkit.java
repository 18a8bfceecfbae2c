/*
 * Supplies the toolkit hooks the class loader calls while romizing. It builds method tables and
 * field objects, creates and caches primitive classes, records java.lang.Object once, and turns
 * each method's static-reference triples into StaticFieldRef lists stored with the method's JIT
 * data. Debug-information settings are fixed in the constructor from Romizer's global flags. Hooks
 * tied to a running VM, such as native binding, Class objects and load events, do nothing or
 * return null, the input or a fixed value.
 */
package COM.velvivia.Romizer;

import COM.velvivia.PercClassLoader.AnnotatedDebugField;
import COM.velvivia.PercClassLoader.AnnotatedField;
import COM.velvivia.PercClassLoader.DebugField;
import COM.velvivia.PercClassLoader.Field;
import COM.velvivia.PercClassLoader.InterfaceTable;
import COM.velvivia.PercClassLoader.LoaderInfo;
import COM.velvivia.PercClassLoader.Method;
import COM.velvivia.PercClassLoader.PercAnnotation;
import COM.velvivia.PercClassLoader.PercClass;
import COM.velvivia.PercClassLoader.PercLoader;
import COM.velvivia.PercClassLoader.Signature;
import COM.velvivia.PercClassLoader.StaticFieldRef;
import COM.velvivia.util.Assertion;
import COM.velvivia.verifier.ADStaticRefs;
import COM.velvivia.verifier.ConstantPoolData;

import java.util.Hashtable;
import java.util.Vector;

class ROMToolkit extends COM.velvivia.PercClassLoader.PercToolkit {

   /**
    * Primitive classes keyed by name; the key ignores the loader, so the first one created is
    * reused for all loaders.
    */
   private Hashtable                          prim_hash           = new Hashtable();
   private PercClass                          java_lang_Object;
   private boolean                            JLO_has_been_set = false;
   /**
    * Created on first registration; null means none registered yet.
    */
   private Vector                             _unimplementedInterfaceMethods;

   ROMToolkit() {
      // force_line_numbers takes precedence over strip_debug; with neither set, the inherited
      // line-number setting is left as is. Local variables are kept only when debugging is on and
      // debug info is not stripped.
      if (Romizer.force_line_numbers) {
         includeLineNumbers(1);
      } else if (Romizer.strip_debug) {
         includeLineNumbers(2);
      }
      includeLocalVariables((Romizer.debug_turned_on || Romizer.debug_hashtable != null) && !Romizer.strip_debug);
   }

   public COM.velvivia.PercClassLoader.Method[] createPercVTable(int i,
         PercClass pc) {
      return new Method[i];
   }

   public COM.velvivia.PercClassLoader.Method[] createClonedVTable(
      COM.velvivia.PercClassLoader.Method[] percmethods, PercClass pc) {
      // A shallow copy: the new table refers to the same Method objects.
      return percmethods.clone();
   }

   public Field createPercField(String fieldName, PercAnnotation[] piAnnotations) {
      // Picks one of four field types: a name selects a debug variant, annotations an annotated
      // one.
      return (fieldName ==null ? (piAnnotations == null ? new Field() :
                                  new AnnotatedField(piAnnotations)) :
              (piAnnotations == null ? new DebugField(fieldName) :
              new AnnotatedDebugField(fieldName, piAnnotations)));
   }

   public boolean canDoCPoolLinking(boolean flag) {
      return true;
   }

   public int[] createStaticData(Object info) {
      return null;
   }

   public Object createInstanceSig(Signature assigned) {
      return null;
   }

   public void bindNativeMethods(PercClass pc) {  }
   public InterfaceTable getInterfaceTable() {
      return new InterfaceTable();
   }

   public Object nativeMethodStubAddr(int idx) {
      return null;
   }

   public void patchStaticRefs(Object[] p_constants,
                               COM.velvivia.PercClassLoader.Method method,
                               Object interfaceInfo, Object staticRef,
                               boolean flag) throws ClassNotFoundException {

      int[] ref_array = ((ADStaticRefs)staticRef).getRefs();

      // Each reference is a triple of pool index, packed word and extra value; a trailing partial
      // triple is dropped by the integer division.
      int len = ref_array.length / 3;
      Vector v = new Vector(len);

      for (int i = 0; i < len; i++) {

         int res = ref_array[3 * i + 1];
         // Unpacks the word, e.g. 0x0203000A gives frindex 10, asize 3 and objtype 2.
         int frindex = res & 0xffff;
         int asize = (res >> 16) & 0xff; // array_size
         int objtype = (res >> 24) & 0xff; // array_type

         // resolve the referenced constant pool entry in place

         Object p = p_constants[ref_array[3 * i]];
         // The resolved object is written back so later users of the slot see it instead of the
         // symbolic entry.
         if (p instanceof ConstantPoolData) {
            p = ((ConstantPoolData)p).resolve(method.perc_class, false, flag);
            p_constants[ref_array[3 * i]] = p;
         }

         StaticFieldRef ref =
            new StaticFieldRef(p_constants[ref_array[3 * i]],
                               frindex,
                               ref_array[3 * i + 2],
                               asize, objtype);
         v.addElement(ref);
      }

      // stash interface data
      method.jit_interface = new Object[] { interfaceInfo, v };
   }


   /**
    * Null code is ignored. Data already in jit_interface, such as the array stored by
    * patchStaticRefs, is kept; otherwise the code itself goes there. Offset and size cover the
    * whole array.
    */
   public void installJITCode(byte[] code, Method method) {
      if (code != null) {
         if (method.jit_interface == null) {
            method.jit_interface = code;
         }
         method.bc_offset = 0;
         method.code_size = code.length;
      }

   }

   public PercClass getJLObject() {
      // Fails until setJLObject has run.
      if (java_lang_Object == null) {
         throw new Assertion("java.lang.Object not initialized.");
      }
      return java_lang_Object;
   }

   public void setJLObject(PercClass percclass) {
      // A second call fails even with the same class, so java.lang.Object can be recorded only
      // once.
      if (JLO_has_been_set) {
         throw new UnknownError(percclass.getName());
      }
      JLO_has_been_set = true;
      java_lang_Object = percclass;
   }

   public Class createJLClass(PercClass pc) {
      return null;
   }

   public PercClass getPrimitiveClass(PercLoader percloader, char c) {
      String s = null;
      // Maps a descriptor letter to a primitive name; any other char leaves s null, and Hashtable
      // rejects a null key with a NullPointerException.
      switch (c) {
         case 66: // 'B'
            s = "byte";
            break;
         case 67: // 'C'
            s = "char";
            break;
         case 68: // 'D'
            s = "double";
            break;
         case 70: // 'F'
            s = "float";
            break;
         case 73: // 'I'
            s = "int";
            break;
         case 74: // 'J'
            s = "long";
            break;
         case 83: // 'S'
            s = "short";
            break;
         case 90: // 'Z'
            s = "boolean";
            break;
         case 86: // 'V'
            s = "void";
            break;
      }
      // Created on first request for a name and reused afterwards.
      PercClass pc = (PercClass)prim_hash.get(s);
      if (pc == null) {
         pc = createPrimitive(percloader, s);
         prim_hash.put(s, pc);
      }

      return pc;
   }

   public boolean hasJITCompiler() {
      return Romizer.config.compile;
   }

   public boolean exitOnBadVersion() {
      return !Romizer.config.exclude_pxl;
   }

   public boolean forcePreparation() {
      return true;
   }

   public void signalDebugClassLoaderEvent(PercClass pc, byte flag) {
   }

   public void registerUnimplementedInterfaceMethod(Method m) {
      if (_unimplementedInterfaceMethods == null) {
         _unimplementedInterfaceMethods = new Vector();
      }
      _unimplementedInterfaceMethods.addElement(m);
   }

   public boolean isFinalizable(PercClass pc) {
      int sigTypeTag = ((LoaderInfo)pc.data).getSignature().getSigTypeTag();
      // True only for this one tag value; any other signature type counts as not finalizable.
      if (sigTypeTag == 1342177280) {
         return true;
      }
      return false;
   }

   public byte[] signalJVMPIClassLoadHookEvent(byte[] classData, int classIndex,
      int classBytes) {
      return classData;
   }

   public boolean containsUnimplementedMethod(Method m) {
      if (_unimplementedInterfaceMethods == null) {
         return false;
      }
      // Vector.contains compares with equals.
      return _unimplementedInterfaceMethods.contains(m);
   }

   private PercClass createPrimitive(PercLoader percloader, String s) {
      PercClass pc = createPercClass(s, percloader, null, null, null, null);
      pc.state = 9;
      pc.methods = NO_METHODS;
      // The short cast keeps the low 16 bits, so access_flags becomes 0x8411.
      int j = 0xffff8411;
      pc.access_flags = (short) j;
      return pc;
   }
}

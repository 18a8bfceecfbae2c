/*
 * Builds proxy classes at run time for a list of interfaces, in the manner of
 * java.lang.reflect.Proxy. createProxy first checks that each interface is visible from the
 * loader. It then looks for an earlier result in the loader's proxy cache, and on a miss builds a
 * new PercClass that copies its fields, layout and constants from the handler class passed in. The
 * new class's method table holds one public final copy of each distinct interface method, then
 * clones of the handler's methods. Its vtable is the handler's vtable followed by native stubs
 * from createProxyMethod, with stubs shared by full name.
 */
package COM.velvivia.PercClassLoader;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class ProxyGenerator {

  /**
   * Gives each generated class a distinct suffix; it is read and incremented only inside the
   * synchronized createProxy.
   */
  private static int proxyCount;

  public static synchronized Class createProxy(ClassLoader loader, Class[] interfaces, Class proxy_works_only_with_invocation_handlers) {
    if (loader == null) {
      // With a null loader and no interfaces, the handler class itself is returned and nothing is
      // generated.
      if(interfaces.length == 0) return proxy_works_only_with_invocation_handlers;
      // Under a null loader only interfaces defined by the bootstrap loader, whose getClassLoader
      // is null, count as visible.
      for(int i = 0; i < interfaces.length; i++)
        if(interfaces[i].getClassLoader() != null) throw new IllegalArgumentException(interfaces[i]+" is not visible from class loader");
      loader  = ClassLoader.getSystemClassLoader();
    } else {
      for(int i = 0; i < interfaces.length; i++) {
        Class c = null;
        try {
          // Visible means that resolving the name through this loader yields the very same Class
          // object; a ClassNotFoundException leaves c null, so the check fails.
          c = Class.forName(interfaces[i].getName(),false,loader);
        } catch (ClassNotFoundException e) {
        }
        if (c != interfaces[i]) throw new IllegalArgumentException(interfaces[i]+" is not visible from class loader");
      }
    }
    
    final RuntimePercLoader run_perc_loader = getPercLoader(loader);
    ArrayList cache = run_perc_loader.getProxyCache();
    // the cache holds pairs: interface array followed by its proxy class
    for (Iterator iter = cache.iterator(); iter.hasNext();) {
      Class[] element = (Class[]) iter.next();
      Object proxy_class = iter.next();
      if (Arrays.equals(element, interfaces)) return (Class) proxy_class;
    }
    final PercLinker perc_linker = run_perc_loader.getLinker();
    if (perc_linker.isStatic()) throw new IllegalArgumentException("Cannot use Proxy: -noloader was used");
    final PercToolkit perc_toolkit = perc_linker.getToolkit();
    final PercClass ihandler_class = PercClass.getPercClass(proxy_works_only_with_invocation_handlers);
    final int iface_length = interfaces.length;
    // For example "$Proxy0"; a non-public interface p.q.I turns it into "p/q/$Proxy0", placing the
    // proxy in that interface's package, and the first such interface that has a package decides.
    String proxy_name = "$Proxy" + (proxyCount++);
    for (int i = 0; i < iface_length; i++) {
      if (!Modifier.isPublic(interfaces[i].getModifiers())) {
        String pkg = interfaces[i].getName();
        int npg = pkg.lastIndexOf(".");
        if (npg > 0) {
          pkg = pkg.substring(0, npg + 1);
          proxy_name = (pkg + proxy_name).replace('.', '/');
          break;
        }
      }
    }
    PercClass proxy_perc_class = perc_toolkit.createPercClass(proxy_name, run_perc_loader, ihandler_class, null, null, null);
    proxy_perc_class.state = 9;
    proxy_perc_class.interface_classes = new PercClass[iface_length];
    final Hashtable interfaces_hash_table = new Hashtable ();
    final Hashtable virtual_methods_hash_table = new Hashtable();
    final Vector virtual_method_vector = new Vector();
    // Each entry must be an interface that is not repeated by name, and it is resolved with its
    // methods prepared; linking failures are rethrown as NoClassDefFoundError with the original
    // cause attached.
    for (int i = 0; i < iface_length; i++) {
      Class interface_class = interfaces[i];
      if (!interface_class.isInterface()) throw new IllegalArgumentException(interface_class.getName()+" is not an interface");
      final PercClass pc_i = PercClass.getPercClass(interface_class);
      if (interfaces_hash_table.get(pc_i.name) != null) throw new IllegalArgumentException("Repeated interface");
      try {
        perc_linker.resolveClass(pc_i);
      } catch (ClassNotFoundException ex) {
        NoClassDefFoundError e = new NoClassDefFoundError(ex.toString());
        e.initCause(ex);
        throw e;
      }
      Method[] methods = pc_i.methods;
      if (methods != null) {
        for (int j = 0; j < methods.length; j++) {
          try {
            perc_linker.prepareOneMethod(methods[j], false);
          } catch (ClassNotFoundException ex) {
            NoClassDefFoundError e = new NoClassDefFoundError(ex.toString());
            e.initCause(ex);
            throw e;
          }
          // The interface's static initializer runs only when it declares one besides other
          // methods; any failure surfaces as ExceptionInInitializerError.
          if (methods[j].name.equals("<clinit>()V") && methods.length > 1) {
            try {
              InitClass.initClass(pc_i);
            } catch (Throwable e) {
              ExceptionInInitializerError ee = new ExceptionInInitializerError();
              ee.initCause(e);
              throw ee;
            }
          }
        }
        // An interface whose methods array is null is not recorded, so its slot in
        // interface_classes stays null.
        interfaces_hash_table.put(pc_i.name, pc_i);
        proxy_perc_class.interface_classes[i] = pc_i;
      }
    }
    // n counts the methods of all interfaces, superinterfaces included, minus class initializers;
    // it sizes the vtable, so A{foo, <clinit>} and B{bar} give n = 2.
    int n = 0;
    final Vector vector = perc_linker.getAllInterfaces(proxy_perc_class);
    final PercClass[] i_class = new PercClass[vector.size()];
    vector.copyInto(i_class);
    for (int i = 0, j = i_class.length; i < j; i++) {
      Method[] methods = i_class[i].methods;
      n += methods.length;
      for (int k = 0; k < methods.length; k++) {
        if (methods[k].name.startsWith("<c")) {
          n--;
          continue;
        }
        // Each copy is owned by the proxy and marked public and final (0x1 | 0x10 = 17);
        // pc_to_address_map keeps the interface method it came from.
        Method m = (Method) methods[k].clone();
        m.perc_class = proxy_perc_class;
        m.access_flags = 17;
        m.pc_to_address_map = methods[k];
        addProxyMethod(virtual_methods_hash_table, virtual_method_vector, m);
      }
    }
    // Distinct interface methods come first, then the handler's methods, each with raw_offset set
    // to its index in this combined array.
    int pos = virtual_method_vector.size();
    final Method[] methods = new Method[pos + ihandler_class.methods.length];
    virtual_method_vector.copyInto(methods);
    for (int i = 0; i < ihandler_class.methods.length; i++) {
      methods[pos + i] = (Method) ihandler_class.methods[i].clone();
      methods[pos + i].perc_class = proxy_perc_class;
      methods[pos + i].raw_offset = (char) (pos + i);
    }
    proxy_perc_class.methods = methods;
    // The proxy shares the handler's field, layout and constant arrays rather than copies of them.
    proxy_perc_class.fields = ihandler_class.fields;
    proxy_perc_class.instance_sig = ihandler_class.instance_sig;
    proxy_perc_class.access_flags = 17;
    proxy_perc_class.field_names = ihandler_class.field_names;
    proxy_perc_class.p_constants = ihandler_class.p_constants;
    proxy_perc_class.np_constants = ihandler_class.np_constants;
    // The first slots repeat the handler's vtable, and the remaining n slots take the interface
    // stubs filled in below.
    final Method[] vmethods = perc_toolkit.createPercVTable(ihandler_class.vtable.length + n, proxy_perc_class);
    proxy_perc_class.vtable = vmethods;
    for (int i = 0; i < ihandler_class.vtable.length; i++) {
      vmethods[i] = ihandler_class.vtable[i];
    }
    // Interface slots start at the handler's table_size; each interface with methods records its
    // start relative to that point, so with 3 and 2 methods the offsets are 0 and 3.
    pos = ihandler_class.table_size;
    n = pos;
    proxy_perc_class.table_size = pos;
    int[] new_iface_index = new int[i_class.length];
    int[] new_iface_offset = new int[i_class.length];
    int m = 0;
    Hashtable hashtable = new Hashtable();
    for (int i = 0; i < i_class.length; i++) {
      PercClass pc_i = i_class[i];
      if (pc_i.methods.length == 0) continue;
      new_iface_index[m] = pc_i.interface_index;
      new_iface_offset[m] = n - pos;
      m++;
      for (int k = 0; k < pc_i.methods.length; k++) {
        if (pc_i.methods[k].name.startsWith("<c")) continue;
        // The key is the full name with its descriptor, so a method reached through several
        // interfaces gets one stub reused in every slot.
        Method pm = (Method) hashtable.get(pc_i.methods[k].name);
        Method vmeth = null;
        if(pm != null) {
          vmeth = pm;
        } else {
          try {
            vmeth = createProxyMethod(proxy_perc_class.interface_classes, pc_i.methods[k].name, proxy_perc_class, perc_linker);
          } catch(ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
          }
          hashtable.put(pc_i.methods[k].name, vmeth);
        }
        proxy_perc_class.vtable[n++] = vmeth;
      }
    }
    proxy_perc_class.interface_index = perc_linker.getInterfaceTable().register(new_iface_index, new_iface_offset);
    getLoaderCache(loader).put(proxy_perc_class.name, proxy_perc_class.jl_class);
    // The array is cloned so that a caller changing its own array later cannot alter the cache
    // key.
    cache.add(interfaces.clone());
    cache.add(proxy_perc_class.jl_class);
    return proxy_perc_class.jl_class;
  }

  /**
   * Takes the first interface in order that declares the method, directly or through a
   * superinterface, and turns a copy of it into a public native stub. The stub's locals match its
   * argument counts, and its throws list is the intersection over the interfaces.
   */
  private static Method createProxyMethod(PercClass[] interf, String method_name, PercClass perc_class, PercLinker perc_linker) throws ClassNotFoundException {
    Method interface_method = null;
    PercClass[] exceptions = new PercClass[0];
    for (int i = 0; i < interf.length; i++) {
      interface_method = getInterfaceMethod(interf[i], method_name);
      if (interface_method != null) {
        perc_linker.prepareOneMethod(interface_method, false);
        exceptions = getExceptionIntersection(interf, interface_method, i);
        break;
      }
    }
    final Method vmeth = (Method) interface_method.clone();
    // Only the low byte of each argument count is kept.
    vmeth.max_np_locals = (short) (vmeth.num_np_args & 0xFF);
    vmeth.max_p_locals = (short) (vmeth.num_p_args & 0xFF);
    vmeth.access_flags = 257;
    
    // The return type letter sets one of four flag bits: small primitives, long or double,
    // references and arrays, or void.
    switch (vmeth.getReturnType()) {
      case 'B':
      case 'C':
      case 'F':
      case 'I':
      case 'S':
      case 'Z':
        {
          vmeth.access_flags |= 0x80000;
        }
      break;
      case 'J':
      case 'D':
        {
          vmeth.access_flags |= 0x100000;
        }
      break;
      case 'L':
      case '[':
        {
          vmeth.access_flags |= 0x40000;
        }
      break;
      case 'V':
        {
          vmeth.access_flags |= 0x20000;
        }
      break;
    }
    vmeth.perc_class = perc_class;
    setNativeProxyAddr(vmeth);
    // pc_to_address_map holds the reflective Method of the interface method for this stub.
    vmeth.pc_to_address_map = getJLRMethod(interface_method);
    vmeth.throw_exceptions = exceptions;
    return vmeth;
  }

  private static void addProxyMethod(Hashtable ht, Vector methodV, Method m) {
    String name = m.name;
    // The key is the name up to and including ')', so "foo(I)J" gives "foo(I)". The first method
    // with a key is kept; later ones with the same return type are dropped, and a different return
    // type throws.
    String mask = name.substring(0, name.indexOf(')') + 1);
    Method old = (Method) ht.get(mask);
    if (old != null) {
      String old_m = old.name;
      int reti = old_m.indexOf(')');
      String return_type = old_m.substring(reti + 1);
      // reti from the old name also fits m's name, because equal keys put ')' at the same index.
      if (!m.name.substring(reti + 1).equals(return_type)) {
        String msg = "methods with same name and parameter signature but different return type in " + old.perc_class.jl_class + " and " + m.perc_class.jl_class + ": " + m.getName();
        throw new IllegalArgumentException(msg);
      }
    } else {
      ht.put(mask, m);
      methodV.addElement(m);
    }
  }

  /**
   * Starts from m's exceptions and keeps only those that every later interface declaring the same
   * full name also lists, compared by identity. For example A throws {IOException, X} and B throws
   * {IOException}, giving {IOException}.
   */
  private static PercClass[] getExceptionIntersection(PercClass[] interf, Method m, int iface_pos) {
    PercClass[] exceptions;
    final Object[] throw_exceptions = (Object[]) m.throw_exceptions;
    final Vector vector = new Vector(throw_exceptions.length);
    for (int i = 0; i < throw_exceptions.length; i++) {
      vector.addElement(throw_exceptions[i]);
    }
    for (int i = iface_pos + 1; i < interf.length; i++) {
      Method mm = getInterfaceMethod(interf[i], m.name);
      if (mm == null) continue;
      Object[] exc = (Object[]) mm.throw_exceptions;
      for (int j = 0; j < vector.size(); j++) {
        boolean contains_it = false;
        for (int k = 0; k < exc.length; k++) {
          if (exc[k] == vector.elementAt(j)) {
            contains_it = true;
          }
        }
        if (!contains_it) {
          // j is stepped back so that the element moved into this index is checked next.
          vector.removeElementAt(j--);
        }
      }
    }
    exceptions = new PercClass[vector.size()];
    vector.copyInto(exceptions);
    return exceptions;
  }

  /**
   * Direct methods are matched on the exact full name first, and only then are superinterfaces
   * searched from last to first.
   */
  private static Method getInterfaceMethod(PercClass pc, String name) {
    for (int i = 0; i < pc.methods.length; i++) {
      if (name.equals(pc.methods[i].name)) {
        return pc.methods[i];
      }
    }
    for (int i = pc.interface_classes.length - 1; i >= 0; i--) {
      Method m = pc.interface_classes[i].getInterfaceMethod(name);
      if (m != null) {
        return m;
      }
    }
    return null;
  }

  private static native RuntimePercLoader getPercLoader(ClassLoader loader);

  private static native void setNativeProxyAddr(Method vmeth);

  // The loader's cache of proxy classes, keyed by class name
  private static native Hashtable getLoaderCache(ClassLoader loader);

  private static native java.lang.reflect.Method getJLRMethod(Method m);
}

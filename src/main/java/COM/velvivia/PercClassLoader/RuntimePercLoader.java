/*
 * Pairs a ClassLoader with its linker, a lazily built proxy cache and a class cache read by
 * allClasses. Array names are loaded through the linker and all other names by a native routine. A
 * static list of weak references records every loader passed to a constructor, so live loaders and
 * their cached classes can be listed. Cleared entries are pruned on construction and on listing,
 * and finalization unloads native libraries.
 */
package COM.velvivia.PercClassLoader;

import COM.velvivia.util.VelviViaSystem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Hashtable;
import java.util.Iterator;

public class RuntimePercLoader implements PercLoader {

  private ClassLoader loader;
  private PercLinker linker;
  private Object native_libs;
  private ArrayList proxy_cache;

  private final Hashtable cache = new Hashtable();

  private static ArrayList allLoaders = new ArrayList();
  /**
   * Stubs are supported unless the no-stubs system property is exactly "true".
   */
  private static boolean stubs_support = ! "true".equals(VelviViaSystem.getProperty("com.aonix.pvm.no_stubs"));

  public RuntimePercLoader(ClassLoader l, PercLinker c) {
    loader = l;
    linker = c;
    synchronized(allLoaders) {
      // Swap-remove: a cleared entry is replaced by the last one and the same index is checked
      // again, so [dead, a, b] becomes [b, a] after one step.
      for(int i = 0, j = allLoaders.size(); i < j;) {
        WeakReference r = (WeakReference)allLoaders.get(i);
        if(r.get() == null) {
          r = (WeakReference)allLoaders.remove(--j);
          if(i < j) allLoaders.set(i, r);
          continue;
        }
        i++;
      }
      allLoaders.add(new WeakReference(l));
      allLoaders.trimToSize();
    }
  }
  
  public PercClass loadPercClass(PercClass pc, String name, boolean resolve) {
    
    try {
      // Array names go to the linker in slash form and other names to the native loader in dotted
      // form. A ClassNotFoundException becomes NoClassDefFoundError with its message in slash
      // form.
      if(name.charAt(0) == '[') {
        PercClass result = linker.createArray(this, name.replace('.', '/'), resolve);
        return result;
      } else {
        return loadPercClass0(name.replace('/', '.'), resolve);
      }
    } catch(ClassNotFoundException e) {
      String msg = e.getMessage();
      if(msg != null) {
        msg = msg.replace('.', '/');
      }
      throw new NoClassDefFoundError(msg);
    }

  }

  public PercClass getStringClass() {
    return PercClass.getPercClass("".getClass());
  }

  private native PercClass loadPercClass0(String name, boolean resolve) throws ClassNotFoundException;

  public ClassLoader getClassLoader() {
    return loader;
  }

  public PercLinker getLinker() {
    return linker;
  }
  
  public boolean stubsSupported(PercClass pc, String name, boolean resolve) {
    return stubs_support;
  }

  public ArrayList getProxyCache() {
    // Created lazily without locking; ProxyGenerator reaches it only from its synchronized
    // createProxy.
    if(proxy_cache == null) proxy_cache = new ArrayList();
    return proxy_cache;
  }

  public void finalize() throws Throwable {
    unloadLibraries();

  }
  
  private synchronized native void unloadLibraries();

  public Hashtable getCache() {
    return cache;
  }

  
  /**
   * Returns the (strong) collection of all live class loaders 
   * 
   * @return A collection of all class loaders
   */
  public static Collection allClassLoaders() {
    // Strong references are copied out while the list lock is held, and cleared entries are
    // removed along the way.
    synchronized(allLoaders) {
      ArrayList a = new ArrayList(allLoaders.size());
      for(Iterator it = allLoaders.iterator(); it.hasNext();) {
        WeakReference r = (WeakReference)it.next();
        ClassLoader loader = (ClassLoader) r.get();
        if(loader == null) {
          it.remove();
          continue;
        }
        a.add(loader);
      }
      return a;
   }
  }
  
  /**
   * Returns an array of all loaded classes.
   * @see #allClasses(ClassLoader)
   * 
   * @return array of classes
   */
  private static Object[] getLoadedClasses() {
    ArrayList all = new ArrayList();
    for(Iterator it = allClassLoaders().iterator(); it.hasNext();) {
      ClassLoader cl = (ClassLoader) it.next();
      for(Iterator it0 = allClasses(cl).iterator(); it0.hasNext();) {
        Object o = it0.next();
        // Null entries are skipped, so the array holds only actual values.
        if(o != null) all.add(o);
      }
    }
    return all.toArray();
  }

  private static Object[] getLoadedClasses(ClassLoader loader) {
    ArrayList all = new ArrayList();
    for(Iterator it = allClasses(loader).iterator(); it.hasNext();) {
      Object o = it.next();
      if(o != null) all.add(o);
    }
    return all.toArray();
  }

  /**
   * Returns a snapshot of all loaded classes for a specified class loader.
   */
  public static Collection allClasses(ClassLoader loader) {
    RuntimePercLoader impl = getRuntimePercLoader(loader);
    try {
      // Copies the cache values; if the copy hits a ConcurrentModificationException, it calls
      // itself again until a copy completes.
      return new ArrayList(impl.cache.values());
    } catch(ConcurrentModificationException ex) {
      return allClasses(loader);
    }
  }
  
  private native static RuntimePercLoader getRuntimePercLoader(ClassLoader loader);
}

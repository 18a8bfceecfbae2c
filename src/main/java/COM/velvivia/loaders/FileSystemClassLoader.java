/*
 * Loads classes and resources from an ordered list of ClasspathItem entries parsed from a
 * classpath string. The no-argument constructor uses java.class.path plus the ROM entries, while
 * the other uses a given string and parent. findResource returns the first matching entry's URL
 * and findResources returns all of them. findClass reads the class bytes from the first entry that
 * has the file, defines the package from that entry's manifest, picks a protection domain cached
 * per entry index, defines the class, and falls back to the parent when no entry yields it.
 */
package COM.velvivia.loaders;

import COM.velvivia.io.RomizedZipFileItem;
import COM.velvivia.util.ClasspathItem;
import COM.velvivia.util.VelviViaSystem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * <CODE>FileSystemClassLoader</CODE> allows classloading around the java.class.path.
 *
 **/


public class FileSystemClassLoader extends ClassLoader
  {
  /**
   * Array order is search order; pds and nullPDs are parallel arrays indexed like path and filled
   * lazily by findClass.
   */
  private ClasspathItem[] path;
  private ProtectionDomain[] pds;
  private ProtectionDomain[] nullPDs;

  /**
   * Uses the default parent; the ROM class path entries are appended after java.class.path and so
   * are searched last.
   */
  public FileSystemClassLoader()
    {
    super();

    List pathList = new ArrayList();
    String pathStr = System.getProperty("java.class.path");

    ClasspathItem.parseClassPath(pathStr, pathList);

    pathList.addAll(RomizedZipFileItem.getROMClassPath());

    path = (ClasspathItem[])pathList.toArray(new ClasspathItem[pathList.size()]);
    pds = new ProtectionDomain[path.length];
    nullPDs = new ProtectionDomain[path.length];
    }

  /**
   * Public constructor.
   *
   * @param pathStr a string representing the classpath that should be used by the
   *                new instance of <CODE>FileSystemClassLoader</CODE>.
   * @param parent the parent classloader for the new instance of <CODE>FileSystemClassLoader
   *               </CODE>.
   *
   **/

  public FileSystemClassLoader(String pathStr, ClassLoader parent)
    {
    super(parent);

    List pathList = new ArrayList();

    ClasspathItem.parseClassPath(pathStr, pathList);

    path = (ClasspathItem[])pathList.toArray(new ClasspathItem[pathList.size()]);

    pds = new ProtectionDomain[path.length];
    nullPDs = new ProtectionDomain[path.length];
    }

  /**
   * Returns the URL of the first path entry that contains the named resource.
   * @return the resource URL, or null if no path entry has it
   * @see java.lang.ClassLoader#getResource
   *
   **/

  public URL findResource(String name)
    {
    URL url = null;
    String filename;

    // A leading slash is stripped; each entry receives both the slash form and a platform form,
    // e.g. "/a/b.txt" becomes "a/b.txt" and, on Windows, "a\b.txt".
    if (name.charAt(0) == '/') name = name.substring(1);

    filename = name.replace('/', File.separatorChar);

    for (int i = 0; i < path.length; i++)
      {
      url = path[i].getURL(name, filename);
      if (url != null) break;
      }

    return url;
    }

  /**
   * Collects one URL from every entry that has the resource, in path order; with no hits the
   * enumeration is empty.
   */
  public Enumeration findResources(String name)
    {
    Vector vect = new Vector();
    URL url = null;
    String filename;

    if (name.charAt(0) == '/') name = name.substring(1);

    filename = name.replace('/', File.separatorChar);

    for (int i = 0; i < path.length; i++)
      {
      url = path[i].getURL(name, filename);
      if (url != null) vect.addElement(url);
      }

    return vect.elements();
    }

  /**
   * Reports the system property regardless of which constructor built this loader.
   */
  public String getClasspath()
    {
    return System.getProperty("java.class.path");
    }

  protected final Class findClass(String name) throws ClassNotFoundException
    {
    // First check arrays.

    if (name.charAt(0) == '[')
      {
      // lastIndexOf('[') skips all dimensions: for "[[Lfoo/Bar;" the index is 1, charAt(2) is 'L',
      // and substring(3, length - 1) yields "foo/Bar".
      int index = name.lastIndexOf('[');
      if (name.charAt(index + 1) == 'L')
        {
        // Make sure the named class is already loaded, otherwise the array
        // will be incomplete.

        if (findLoadedClass(name.substring(index + 2, name.length() - 1)) == null)
          throw new ClassNotFoundException(name);

        // Return array of existent class.

        return Class.forName(name.replace('/', '.'), false, this);
        }
      else
        {
        // If primitive type, use default (otherwise will cause recursion).

        return Class.forName(name, false, this);
        }
      }

    // Then process piece by piece along search path.

    String classname = name.replace('/', '.').replace('\\', '.');
    // Becomes the cause of the final ClassNotFoundException. A FileNotFoundException always
    // replaces it, while other exceptions are kept only if nothing has been recorded yet.
    Exception ex = null;
    Class clazz = findLoadedClass(name);

    if (clazz == null)
      {
      byte[] classData = null;
      // Maps "a.b.C" to "a/b/C.class" on Unix; the loop stops at the first entry that defines the
      // class.
      String filename = name.replace('.', File.separatorChar) + ".class";

      for (int i = 0; clazz == null && i < path.length; ++i)
        {
        try
          {
          long length = path[i].getLength(filename);

          // A negative length means this entry lacks the file, so the search moves to the next
          // entry.
          if (length < 0) continue;

          InputStream stream = path[i].getInputStream(filename);

          if (stream == null) continue;

          classData = new byte[(int)length];

          // Read class data.

          int left = classData.length;
          int index = 0;
          int got;

          try
            {
            while (left > 0)
              {
              got = stream.read(classData, index, left);
              left -= got;
              index += got;
              }
            }
          catch (IOException exc)
            {
            String detail = exc.getMessage();
            String msg = "error reading " + name;
            if (detail != null) msg += (" : " + detail);
            // Read errors are rethrown as FileNotFoundException so the catch below records them
            // with priority, and the search continues with the next entry.
            throw new FileNotFoundException(msg);
            }
          finally
            {
            // Closes the stream whether or not reading succeeded.
            stream.close();
            }

          // Try to define the package before we define the class.

          int index2 = classname.lastIndexOf(".");
          // "a.b.C" gives "a.b"; a name without a dot yields null, and no package is defined.
          String packageName = (index2 > 0) ? classname.substring(0, index2) : null;

          if (packageName != null)
            {
            Package pkg = getPackage(packageName);
            if (pkg == null)
              {
              Manifest manifest = path[i].getManifest();
              URL url = path[i].getURL(classname);
              String specTitle = null;
              String specVersion = null;
              String specVendor = null;
              String implTitle = null;
              String implVersion = null;
              String implVendor = null;

              if (manifest != null)
                {
                Attributes attributes = manifest.getMainAttributes();

                if (attributes != null)
                  {
                  specTitle = attributes.getValue(Attributes.Name.SPECIFICATION_TITLE);
                  specVersion = attributes.getValue(Attributes.Name.SPECIFICATION_VERSION);
                  specVendor = attributes.getValue(Attributes.Name.SPECIFICATION_VENDOR);
                  implTitle = attributes.getValue(Attributes.Name.IMPLEMENTATION_TITLE);
                  implVersion = attributes.getValue(Attributes.Name.IMPLEMENTATION_VERSION);
                  implVendor = attributes.getValue(Attributes.Name.IMPLEMENTATION_VENDOR);
                  }
                }

              try
                {
                // definePackage throws IllegalArgumentException when the package already exists,
                // for example after a concurrent definition, and that case is ignored.
                definePackage(packageName, specTitle, specVersion, specVendor, implTitle,
                              implVersion, implVendor, url);
                }
              catch (IllegalArgumentException exc)
                {
                }
              }
            }

          // Permissions

          ProtectionDomain pd;

          // java.* and COM.velvivia.* classes get a NullProtectionDomain without static
          // permissions. Every other class gets the system policy's permissions for the entry,
          // plus the entry's read permission and exitVM. Both kinds are built once per entry index
          // and then reused.
          if (classname.startsWith("java.") || classname.startsWith("COM.velvivia."))
            {
            if (nullPDs[i] == null)
              {
              CodeSource src = null;
              src = new CodeSource(path[i].getFile().toURL(), (Certificate[])null);
              nullPDs[i] = new NullProtectionDomain(src);
              }
            pd = nullPDs[i];
            }
          else
            {
            if (pds[i] == null)
              {
              CodeSource src = new CodeSource(path[i].getFile().toURL(), (Certificate[])null);
              PermissionCollection permissions = VelviViaSystem.getSystemPolicy().getPermissions(src);
              permissions.add(path[i].getReadPermission());
              permissions.add(new RuntimePermission("exitVM"));
              pds[i] = new ProtectionDomain(src, permissions);
              }
            pd = pds[i];
            }

          // Define class.

          clazz = defineClass(name /* NOT classname !! */,
                              classData, 0, classData.length, pd);
          }
        catch (FileNotFoundException exc) { ex = exc; }
        catch (Exception exc) { if (ex == null) ex = exc; }
        catch (NoClassDefFoundError exc) { throw (NoClassDefFoundError)exc.fillInStackTrace(); }
        catch (ClassCircularityError exc) { throw (ClassCircularityError)exc.fillInStackTrace(); }
        catch (LinkageError exc)
          {
          // A LinkageError, such as a duplicate definition, is tolerated when the class is now
          // loaded: that class is reused and the search ends.
          clazz = findLoadedClass(name);
          if (clazz == null) throw exc;
          else break;
          }
        }
      }

    // The parent is consulted only after every path entry has failed.
    if (clazz == null && getParent() != null) clazz = getParent().loadClass(name);
    if (clazz == null)
      {
      classname = name.replace('/', '.');
      // The message uses the dotted name and carries the recorded exception as its cause.
      throw new ClassNotFoundException(classname, ex);
      }

    return clazz;
    }
  }

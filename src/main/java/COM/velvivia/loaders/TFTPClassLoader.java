package COM.velvivia.loaders;

import COM.velvivia.util.VelviViaSystem;
import COM.velvivia.www.protocols.tftp.TFTPException;

import java.io.File;
import java.io.FilePermission;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This <CODE>ClassLoader</CODE> learns a particular TFTPServer address from the value of
 * the System property ``tftp.host'' (with optional port number added after a colon).  Once
 * instantiated, it will attempt to fetch byte codes from that host.<P>
 *
 **/

public class TFTPClassLoader extends ClassLoader
  {
  private String hostname;
  /**
   * -1 means no port was given, so the URLs use the protocol's default port.
   */
  private int port = -1;
  private String[] prefixes;
  private ProtectionDomain[] pds;
  private ProtectionDomain[] nullPDs;

  public TFTPClassLoader() throws UnknownHostException
    {
    super();

    hostname = System.getProperty("tftp.host");
    // tftp.host is required. Its absence is an Error, not a checked exception.
    if (hostname == null) throw new Error("Must run pvm with -Dtftp.host=HOST[:PORT]");

    int colon = hostname.indexOf(':');
    if (colon >= 0) // optional port number
      {
      // "host:1069" gives port 1069 and host "host". A non-numeric port throws
      // NumberFormatException.
      port = Integer.parseInt(hostname.substring(colon + 1));
      hostname = hostname.substring(0, colon);
      }

    // Make sure the host exists.

    InetAddress.getByName(hostname);

    // Defaults to "." when the property is unset.
    String path = System.getProperty("java.class.path", ".");

    StringTokenizer strtok = new StringTokenizer(path, File.pathSeparator);
    prefixes = new String[strtok.countTokens()];
    pds = new ProtectionDomain[prefixes.length];
    nullPDs = new ProtectionDomain[prefixes.length];

    for (int i = 0; i < prefixes.length; i++)
      {
      // Backslashes become '/' so prefixes can form URL paths, for example "lib\classes" becomes
      // "lib/classes".
      prefixes[i] = strtok.nextToken().replace('\\', '/');
      }
    }

  /**
   * Public constructor.
   *
   * @param path a string representing the classpath that should be used by the
   *             new instance of <CODE>TFTPClassLoader</CODE>.
   * @param parent the parent classloader for the new instance of <CODE>TFTPClassLoader
   *               </CODE>.
   *
   **/

  public TFTPClassLoader(String path, ClassLoader parent) throws UnknownHostException
    {
    super(parent);

    hostname = System.getProperty("tftp.host");
    if (hostname == null) throw new Error("Must run pvm with -Dtftp.host=HOST[:PORT]");

    int colon = hostname.indexOf(':');
    if (colon >= 0) // optional port number
      {
      port = Integer.parseInt(hostname.substring(colon + 1));
      hostname = hostname.substring(0, colon);
      }

    // Make sure the host exists.

    InetAddress.getByName(hostname);

    StringTokenizer strtok = new StringTokenizer(path, File.pathSeparator);
    prefixes = new String[strtok.countTokens()];
    pds = new ProtectionDomain[prefixes.length];
    nullPDs = new ProtectionDomain[prefixes.length];

    for (int i = 0; i < prefixes.length; i++)
      {
      prefixes[i] = strtok.nextToken().replace('\\', '/');
      }
    }

  /**
   * Returns the first tftp URL, built from each path prefix in turn, whose connection succeeds.
   * If none succeeds, null is returned.
   * @see java.lang.ClassLoader#getResource
   *
   **/

  public URL findResource(String name)
    {
    URL url = null;

    // A leading '/' is stripped because a '/' is inserted after each prefix.
    if (name.charAt(0) == '/') name = name.substring(1);

    for (int i = 0; i < prefixes.length; i++)
      {
      try
        {
        url = new URL("tftp", hostname, port, prefixes[i] + "/" + name);
        // Connecting is the existence test. Any IOException moves on to the next prefix.
        url.openConnection().connect();
        return url;
        }
      catch (IOException ex)
        {
        }
      }

    return null;
    }

  /**
   * No connection is attempted here, so a URL is returned for every prefix whether or not the file
   * exists there.
   */
  public Enumeration findResources(String name)
    {
    Vector vect = new Vector();
    URL url = null;

    if (name.charAt(0) == '/') name = name.substring(1);

    for (int i = 0; i < prefixes.length; i++)
      {
      try
        {
        url = new URL("tftp", hostname, port, prefixes[i] + "/" + name);
        vect.addElement(url);
        }
      catch (IOException ex)
        {
        }
      }

    return vect.elements();
    }

  /**
   * This findClass() method collects up the bytecodes and puts them in a byte array
   * for defineClass().
   *
   * @see java.lang.ClassLoader#findClass
   *
   * @param name - classname to find.
   * @return a newly-instantiated <CODE>Class</CODE>.
   *
   **/

  public final Class findClass(String name) throws ClassNotFoundException
    {
    // First check arrays.

    if (name.charAt(0) == '[')
      {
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

    String classname = null;
    Class clazz = null;
    classname = name.replace('/', '.');
    clazz = findLoadedClass(name);

    if (clazz == null)
      {
      byte[] data = null;
      String pathname = name.replace('.', '/');
      pathname += ".class";
      // A one-element array carries back the index of the matching prefix, which selects the
      // cached domain.
      int[] retval = new int[1];

      try
        {
        // With no prefixes, url is null. The resulting NullPointerException falls into the generic
        // catch and ends in ClassNotFoundException.
        URL url = findResourceInternal(pathname, retval);
        URLConnection connection = url.openConnection();
        InputStream stream = connection.getInputStream();
        // The buffer size comes from the content-length header and is read until full.
        String s = connection.getHeaderField("content-length");
        data = new byte[Integer.parseInt(s)];
        int left = data.length;
        int index = 0;
        int got;

        while (left > 0)
          {
          got = stream.read(data, index, left);
          left -= got;
          index += got;
          }

        // Try to define the package before we define the class.

        int index2 = name.lastIndexOf(".");
        String packageName = (index2 > 0) ? name.substring(0, index2) : null;

        if (packageName != null)
          {
          Package pkg = getPackage(packageName);
          if (pkg == null)
            {
            String specTitle = null;
            String specVersion = null;
            String specVendor = null;
            String implTitle = null;
            String implVersion = null;
            String implVendor = null;

            try
              {
              // Nothing here reads a manifest, so all package attributes and the seal URL are
              // null.
              definePackage(packageName, specTitle, specVersion, specVendor, implTitle,
                            implVersion, implVendor, null);
              }
            catch (IllegalArgumentException exc)
              {
              }
            }
          }

        // Permissions

        ProtectionDomain pd = null;

        // This tests the '/' path form, the same prefixes FileSystemClassLoader checks in dotted
        // form.
        if (pathname.startsWith("java/") || pathname.startsWith("COM/velvivia/"))
          {
          if (nullPDs[retval[0]] == null)
            {
            URL codeBase = new URL("tftp", hostname, port, prefixes[retval[0]] + "/");
            CodeSource src = new CodeSource(codeBase, (Certificate[])null);
            nullPDs[retval[0]] = new NullProtectionDomain(src);
            }
          pd = nullPDs[retval[0]];
          }
        else
          {
          if (pds[retval[0]] == null)
            {
            URL codeBase = new URL("tftp", hostname, port, prefixes[retval[0]] + "/");
            CodeSource src = new CodeSource(codeBase, (Certificate[])null);
            PermissionCollection permissions = VelviViaSystem.getSystemPolicy().getPermissions(src);
            // "/-" grants read on everything beneath the prefix, recursively.
            permissions.add(new FilePermission(prefixes[retval[0]] + "/-", "read"));
            permissions.add(new RuntimePermission("exitVM"));
            pd = new ProtectionDomain(src, permissions);
            pds[retval[0]] = pd;
            }
          pd = pds[retval[0]];
          }

        // Define class.

        clazz = defineClass(name /* NOT classname !! */,
                            data, 0, data.length, pd);
        }
      catch (TFTPException exc)
        {
        // The server's error message is appended to the reported name, for example "a.b.C (msg)".
        classname = classname + " (" + exc.getMessage() + ")";
        }
      catch (IOException ex)
        {
        }

      catch (Exception ex)
        {
        }

      catch (NoClassDefFoundError exc) { throw (NoClassDefFoundError)exc.fillInStackTrace(); }
      catch (ClassCircularityError exc) { throw (ClassCircularityError)exc.fillInStackTrace(); }
      catch (LinkageError exc)
        {
        // The class is accepted if it became loaded despite the LinkageError, for example from a
        // concurrent definition.
        clazz = findLoadedClass(name);
        if (clazz == null) throw exc;
        }
      }

    // No cause is attached. Only a TFTPException adds detail, through the name.
    if (clazz == null) throw new ClassNotFoundException(classname);
    return clazz;
    }

  /**
   * On success, retval[0] holds the index of the prefix that connected.
   */
  private URL findResourceInternal(String name, int[] retval) throws IOException
    {
    URL url = null;
    TFTPException ex = null;
    TFTPException fnfex = null;

    for (int i = 0; i < prefixes.length; i++)
      {
      try
        {
        url = new URL("tftp", hostname, port, prefixes[i] + "/" + name);
        url.openConnection().connect();
        retval[0] = i;
        return url;
        }
      catch (TFTPException ex2)
        {
        // File-not-found is kept apart from other TFTP errors. The last of each kind wins.
        if (ex2.getErrorCode() == TFTPException.FILE_NOT_FOUND)
          fnfex = ex2;
        else
          ex = ex2;
        }
      catch (IOException ex2)
        {
        }
      }

    // Errors other than file-not-found are reported first.

    if (ex != null) throw ex;
    if (fnfex != null) throw fnfex;

    // Reached only when no TFTPException occurred: every attempt failed with another IOException,
    // or there were no prefixes.
    return url;
    }
  }

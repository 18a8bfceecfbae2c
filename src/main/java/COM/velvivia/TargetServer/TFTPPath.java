package COM.velvivia.TargetServer;

import COM.velvivia.www.protocols.tftp.TFTPException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Implementation of TFTPStreams interface that operates on
 * one or more directories or compressed (zip or jar) files.
 * The path elements are searched in the order given.
 */
public class TFTPPath implements TFTPStreams
{
  /**
   * Holds File directories and open ZipFile objects in search order; the first match wins.
   */
  private Vector path_elements;
  private File write_path;
  private Logger logger;
  private boolean closed;
  private boolean create=true;
  private boolean overwrite=false;


  /**
   * Main constructor.
   *
   * @param logger A Logger for warnings, or null.
   * @param readPathList A list of directories, zip files and jar files
   * to search for files. Pass null to search only the current directory.
   * @param writePathName A directory in which to write files. Pass null to deny
   * writing.
   * @param create Whether new files may be created.
   * @param overwrite Whether existing files may be overwritten.
   */
  public TFTPPath(Logger logger,String readPathList,String writePathName,boolean create,boolean overwrite)
  {
    this.logger = logger;
    this.create = create;
    this.overwrite = overwrite;
    this.path_elements = new Vector();
    File fd = null;

    if (readPathList != null)
    {
      String sep = File.pathSeparator;
      StringTokenizer st = new StringTokenizer(readPathList,sep);
      while (st.hasMoreTokens())
      {
        String s = st.nextToken();
        fd = new File(s);
        if (fd.exists())
        {
          if (fd.isFile())
          {
            try
            {
              // Any existing plain file is tried as an archive; one that fails to open is skipped
              // with a warning.
              ZipFile zip = new ZipFile(fd);
              path_elements.add(zip);
            }
            catch (Exception e)
            {
              warn("File " + fd + " is not a zip or jar file");
              continue;
            }
          }
          else path_elements.add(fd);
        }
        else warn(fd + " is not a directory, zip, or jar file");
      }
    }

    // if there are no search elements, add the current directory
    if (path_elements.size() == 0)
    {
      // With no usable element, for example when every entry was missing, reads fall back to the
      // current directory.
      fd = new File(".");
      path_elements.add(fd);
    }

    // validate write path
    if (writePathName != null)
    {
      fd = new File(writePathName);
      if (fd.exists() && fd.isDirectory()) write_path = fd;
      else
      {
        warn(fd + " does not exist or is not a directory");
        warn("Using current directory for write path");
        // A bad write directory falls back to "." rather than denying writes; only a null name
        // denies them.
        write_path = new File(".");
      }
    }
  }


  /**
   * Will attempt to get an input stream for the given path and file name.
   * The path in this case will be all the user-specified path elements in
   * the context of this object.
   *
   * @param file_name The TFTP client request will be parsed into
   * a path and a file name. This method will be passed the path and
   * file name constructed for the request.
   * @param client_ip The IP address of the client calling this
   * method on behalf of.
   * @return A read only InputStream which will return the requested
   * file when successfully open.
   * @throws TFTPException to deny access to the file.
   */
  public InputStream getInputStream(String file_name, InetAddress client_ip)
  throws TFTPException
  {
    if (closed)
      throw new TFTPException("Access Violation",2);
    file_name = normalizePath(file_name);
    InputStream in = null;
    // Guards against close() shutting the zip files while a search is in progress.
    synchronized (path_elements)
    {
      for (int i=0; i<path_elements.size(); i++)
      {
        Object o = path_elements.get(i);
        if (o instanceof File)
        {
          File fd = new File((File) o,file_name);
          // A directory with the requested name does not match; the search moves on to the next
          // element.
          if (!fd.exists() || !fd.isFile()) continue;
          try
          {
            in = new FileInputStream(fd);
          }
          catch (IOException e)
          {
            // An unreadable match ends the search with an access error instead of trying later
            // elements.
            throw new TFTPException("Access Violation",2);
          }
          break;
        }
        else if (o instanceof ZipFile)
        {
          ZipEntry ze = ((ZipFile) o).getEntry(file_name);
          if (ze == null) continue;
          try
          {
            in = ((ZipFile) o).getInputStream(ze);
          }
          catch (IOException e) {throw new TFTPException("Access violation",2);}
          break;
        }
      }
    }
    if (in == null)
      throw new TFTPException("File not found",1);

    return in;
  }


  /**
   * Will attempt to get an output stream for the given path and file name.
   * The file is placed in the write path of this object.
   *
   * @param file_name The TFTP client request will be parsed into
   * a path and a file name. This method will be passed the path and
   * file name constructed for the request.
   * @param client_ip The IP address of the client calling this
   * method on behalf of.
   * @return A write only OutputStream which will write to the given
   * file if successful.
   * @throws TFTPException to deny access to the file.
   */
  public OutputStream getOutputStream(String file_name, InetAddress client_ip)
  throws TFTPException
  {
    // Writing is refused outright when there is no write path or when neither creating nor
    // overwriting is allowed.
    if ((write_path == null) || (!create && !overwrite))
      throw new TFTPException("Access violation",2);
    if (closed)
      throw new TFTPException("Access Violation",2);
    file_name = normalizePath(file_name);
    OutputStream out = null;
    File fd = null;
    fd = new File(write_path,file_name);
    if(!overwrite && fd.exists())
      throw new TFTPException("File already exists",6);
    if(overwrite && fd.exists())
    {
      try { out = new FileOutputStream(fd); }
      catch (FileNotFoundException e)
      {
        throw new TFTPException("Access Violation",2);
      }
    }
    else if(create)
    {
      try 
      {
        // createNewFile fails if the file appeared after the exists() check, so a concurrent
        // create is refused.
        if (!fd.createNewFile())
          throw new TFTPException("Access Violation",2);
        out = new FileOutputStream(fd);
      }
      catch (IOException ex)
      {
        throw new TFTPException("Access Violation",2);
      }
    }
    else throw new TFTPException("Access Violation",2);

    return out;
  }


  /**
   * Will call this when the server shuts down. This method
   * closes all open zip and jar files.
   *
   * After calling this method, getInputStream and getOutputStream
   * throw a TFTPException.
   */
  public void close()
  {
    synchronized (path_elements)
    {
      // close all zip files
      for (int i=0; i<path_elements.size(); i++)
      {
        Object o = path_elements.get(i);
        if (o instanceof ZipFile)
        {
          try {((ZipFile) o).close();}
          catch (IOException e) {}
        }
      }
      // Set under the same lock as the zip closes, so a search cannot start on an already closed
      // archive.
      closed = true;
    }
  }


  /**
   * @throws TFTPException to deny access to the file.
   */
  private String normalizePath(String arg)
  throws TFTPException
  {
    String normalpath = "";
    String workingdir = "";

    // The name is resolved against the process's current directory, not against any path element.
    File fd = new File(arg);
    // If the path is absolute, we cant let it through
    if (fd.isAbsolute()) throw new TFTPException("Access Violation",2);
    try
    {
      // First get the canonical path of what has been passed in
      normalpath = fd.getCanonicalPath();
      // Next get the canonical path for our current working directory
      fd = new File(".");
      // Example: "a/../../x" from "/srv" becomes "/x", which fails the prefix check below.
      workingdir = fd.getCanonicalPath();
      // The working directory path must end with a separator
      if (!workingdir.endsWith(File.separator))
        workingdir = workingdir + File.separator;
    }
    catch (IOException e)
    {
      // If anything fails, we cant let it through
      throw new TFTPException("Access Violation",2);
    }

    // If the normal path doesnt start with the working dir, we cant let it through
    if (!normalpath.startsWith(workingdir))
      throw new TFTPException("Access Violation",2);

    // Return the relative path required
    normalpath = normalpath.substring(workingdir.length());

    // Replace any '\' characters with '/'
    normalpath = normalpath.replace('\\','/');
    return normalpath;
  }

  private void warn(String s)
  {
    if (logger != null) logger.log(Logger.WARNING,s);
  }
}

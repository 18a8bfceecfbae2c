package COM.velvivia.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Create and access a set of ClasspathItems
 */
public class Classpath
{
   private ClasspathItem path[];
   private boolean verbose = false;

   /**
    * Create a new Classpath object from the String classpath.
    *
    * @param classpath A list of file/archive names separated by ":"
    */
   public Classpath(String classpath)
   {
      this(classpath, false);
   }

   /**
    * Create a new Classpath object from the String classpath.
    *
    * @param classpath A list of file/archive names separated by ":"
    * @param verbose   turn verbose on/off
    */
   public Classpath(String classpath, boolean verbose)
   {
      this.verbose = verbose;
      ArrayList newpath = new ArrayList();
      // The boolean passed here is not shown here, so the meaning of the items depends on
      // ClasspathItem's own parsing.
      ClasspathItem.parseClassPathInternal(classpath, newpath, true);
      path = (ClasspathItem[])newpath.toArray(new ClasspathItem[newpath.size()]);
   }

   /**
    * Create a string that represents this classpath object
    *
    * @return String representation of the classpath
    */
   public String toString()
   {
      String item = "";
      for (int i = 0; i < path.length; i++)
         item += (i == 0 ? "" : ":") + path[i].getName();
      return item;
   }

   /**
    * Get an array of bytes for the file fname hosted on this classpath. This method
    * uses getLength to determine the size of the resource and then uses getInputStream
    * to retrieve the data.
    *
    * @see Classpath#getLength(String)
    * @see Classpath#getInputStream(String)
    *
    * @param fname File name to retrieve
    *
    * @return An array of bytes containing the data, null on error and a byte array of zero
    *         length if the file is found but is zero bytes long
    */
   public byte[]getBytes (String fname) throws IOException
   {
      InputStream bytes;
      byte[]buf;
      long len;

      // The size is looked up separately from the stream, so both calls have to find the same
      // entry for the buffer to match.
      len = getLength(fname);
      if (len < 0)
         return null;

      bytes = getInputStream(fname);
      if (bytes == null)
         return null;

      buf = new byte[(int)len];
      int remaining = buf.length;
      int pos = 0;
      // A read of -1 at an early end of stream would make this loop never end, so the stream must
      // deliver exactly len bytes.
      while (remaining > 0)
      {
         int read = bytes.read(buf, pos, remaining);
         remaining -= read;
         pos += read;
      }

      bytes.close();
      return buf;
   }

   /**
    * Get an InputStream for the file fname hosted on this classpath
    *
    * @param fname File name to retrieve
    *
    * @return InputStream from which the data can be read, null on error
    */
   public InputStream getInputStream(String fname)
   {
      int i;
      InputStream stream = null;
      // The order of the classpath decides the result: the first item that has the file wins, and
      // i is left pointing at it for the verbose message.
      for (i = 0; i < path.length; i++)
      {
         stream = path[i].getInputStream(fname);
         if (stream != null)
            break;
      }

      if (stream == null)
         return null;

      if (verbose)
         System.out.println("found file " + fname + " [" + path[i].getName() + "]");
      return stream;
   }


   /**
    * Get the timestamp of the file fname hosted on this classpath. The timestamp of the first file
    * found is returned.
    *
    * @param fname File name to retrieve
    *
    * @return timestamp of file, defined as the offset in milliseconds from the
    *         the default baseline time, usually January 1, 1970 GMT, or -1 on error
    */
   public long getTime (String fname)
   {
      long i;
      for (int file = 0; file < path.length; file++)
      {
         i = path[file].getTime(fname);
         if (i != -1)
            return i;
      }
      return -1;
   }



   /**
    * Get the uncompressed size of the file fname hosted on this classpath. The size of the first file
    * found is returned.
    *
    * @param fname File name to retrieve
    *
    * @return Size of the data in the file in bytes, -1 on error
    */
   public long getLength (String fname)
   {
      long i;

      for (int file = 0; file < path.length; file++)
      {
         i = path[file].getLength(fname);
         // Zero is a valid length, so only negative values are treated as not found.
         if (i >= 0)
            return i;
      }
      return -1;
   }



   /**
    * Get a URL for the file fname hosted on this classpath
    *
    * @param fname File name to retrieve
    *
    * @return URL of File, or null if not found
    */
   public URL getURL(String fname)
   {
      URL url;
      for (int file = 0; file < path.length; file++)
      {
         url = path[file].getURL(fname);
         if (url != null)
            return url;
      }
      return null;
   }

   public void close()
   {
      for (int i = 0; i < path.length; i++)
         path[i].close();
   }

}

/*
 * Serves class path lookups from one directory on disk by appending relative names to its path. It
 * opens streams, reports sizes, URLs and .class timestamps, and lists the classes of one package.
 * The constructor fixes the path with a trailing separator, which every lookup relies on.
 */
package COM.velvivia.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilePermission;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;

public class DirectoryItem extends ClasspathItem
{
   private File dir_file;
   private String pathname;

   DirectoryItem(File directory)
   {
      dir_file = directory;
      pathname = directory.getAbsolutePath();
      // Ensures that pathname + name forms a child path, so /lib becomes /lib/ before names are
      // appended.
      if (!pathname.endsWith(File.separator))
      {
         pathname += File.separator;
      }
   }

   public String getName() { return dir_file.getAbsolutePath(); }

   /**
    * The trailing "-" makes the permission cover every file under the directory, recursively.
    */
   public java.security.Permission getReadPermission()
   { return new FilePermission(pathname+"-", "read"); }

   /**
    * Returns null for a missing or non-regular file or on I/O failure; otherwise the caller owns
    * the open stream.
    */
   public InputStream getInputStream(String file_name)
   {
      try
      {
         File file = new File(pathname + file_name);
         if (file.isFile())
         {
            return new BufferedInputStream(new FileInputStream(file));
         }
      }
      catch (java.io.IOException e)
      {
      }

      return null;
   }

   public long getLength(String file_name)
   {
      File file = new File(pathname + file_name);
      if (file.isFile())
      {
         return file.length();
      }

      return -1;
   }

   /**
    * The URL keeps the slash form of the request: a directory named without a slash gets a URL
    * without one, and a name given with a slash gets a URL ending in one.
    */
   public URL getURL(String f)
   {
      try
      {
         String file_name = f.replace('\\','/');
         File file = new File(pathname + file_name);
         if (file.exists())
         {
            URL url = file.getCanonicalFile().toURL();
            String url_str = url.toString();
            if (url_str.endsWith("/") && !file_name.endsWith("/")) // dir
            {
               url_str = url_str.substring(0,url_str.length()-1);
               url = new URL(url_str);
            }
            else if (file_name.endsWith("/") && !url_str.endsWith("/")) // file
            {
               url_str += "/";
               url = new URL(url_str);
            }

            return url;
         }
      }
      catch (java.lang.Exception e)
      {
         return null;
      }
      return null;
   }

   /**
    * Expects a class path name without extension, since .class is appended here; -1 means no such
    * file.
    */
   public long getTime(String file_name)
   {
      File file = new File(pathname + file_name + ".class");
      if (file.exists())
      {
         return file.lastModified();
      }
      return -1;
   }

   public File getFile() { return dir_file; }

   public void list(String pref, Collection vec, final NameUtil name_util)
   {
      String prefix = pref.replace('.','/');
      if (!prefix.endsWith("/*"))
         return; // only package wildcards are listed

      prefix = prefix.substring(0,prefix.length()-1);

      File dir = new File(dir_file,prefix);

      if (!dir.isDirectory()) return;

      String[] entries = dir.list(new FilenameFilter()
         {
            public boolean accept(File f, String name)
            { return name.regionMatches( true, name.length() - 6, ".class", 0, 6 ); }
         });

      for (int i=0; i < entries.length; i++)
      {
         File e = new File(dir,entries[i]);
         String name = name_util.getNameFromFile(e);
         // Keeps only classes whose resolved name lies directly in the package, skipping deeper
         // names such as a/b/c/X; each added entry looks like a/b/Foo.
         if (name.startsWith(prefix) && name.indexOf('/',prefix.length()) == -1)
         {
            name = prefix + entries[i].substring(0, entries[i].length()-6);
            vec.add(name);
         }
      }
   }
} // DirectoryItem

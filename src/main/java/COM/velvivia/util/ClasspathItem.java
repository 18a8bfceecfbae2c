/*
 * Turns a path-separator-delimited class path into ClasspathItem objects. Existing directories
 * become DirectoryItem, other existing files become ZipFileItem, and a missing entry becomes a
 * DirectoryItem only when its canonical form has no parent. The base class methods report absence
 * (null, -1, no listing) and are overridden by the subclasses. A static zip cache can hand out
 * clones of earlier zip items, but the public parse methods never enable it.
 */
package COM.velvivia.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ClasspathItem
{
   /**
    * Keyed by the trimmed class path entry string, shared by all callers, and read or written only
    * when parseClassPathInternal runs with save set.
    */
   private static Hashtable zip_cache = new Hashtable();

   public InputStream getInputStream(String name) { return null; }
   public java.security.Permission getReadPermission() { return null; }
   public String getName() { return null; }

   public long getLength(String name) { return -1; }

   public URL getURL(String name) { return null; }

   /**
    * The first argument is ignored and lookup goes through the one-argument getURL, so subclasses
    * need only override that one.
    */
   public URL getURL(String s1, String s2) { return getURL(s2); }

   public java.util.jar.Manifest getManifest() {return null;}

   public long getTime(String name) { return -1; }

   public void close() {}

   public File getFile() { return null; }

   public void list(String item, Collection list, NameUtil name_util)
   {
      // do nothing
   }

   public static void parseClassPath(String classpath, java.util.List pathl)
   {
      parseClassPathInternal(classpath, pathl, false);
   }

   public static ClasspathItem[] parseClassPath(String classpath)
   {
      ArrayList path = new ArrayList();
      parseClassPathInternal(classpath, path, false);
      return (ClasspathItem[])path.toArray(new ClasspathItem[path.size()]);
   }

   /**
    * Classifies a single name the way a class path entry is classified, but returns null instead
    * of skipping it: a missing name whose canonical form has a parent, or an IOException while
    * canonicalizing, yields null.
    */
   public static ClasspathItem forName(String name)
   {
      File file = new File(name);
      String ccstr;

      if (!file.exists()) // directories using get URL may not exist
      {
         try
         {
            ccstr = file.getCanonicalFile().getParent();
         }
         catch (IOException ioe)
         {
            return null;
         }
         if (ccstr != null) return null;

         return new DirectoryItem(file);
      }

      if (file.isDirectory())
      {
         return new DirectoryItem(file);
      }
      return new ZipFileItem(file);
   } // forname

   static void parseClassPathInternal(String classpath, java.util.List path, boolean save)
   {
      ClasspathItem cpi = null;
      // Items added by this call start at this index, so earlier contents of the list are not
      // scanned.
      int old_path_size = path.size();

      for (StringTokenizer tokenizer = new StringTokenizer(classpath, File.pathSeparator);
           tokenizer.hasMoreTokens();)
      {
         String arg = tokenizer.nextToken();

         // The leading quote shields leading whitespace from trim, so only trailing whitespace is
         // dropped: " a.jar " becomes "' a.jar" and then " a.jar".
         String cname = "'" + arg;
         cname = cname.trim();
         cname = cname.substring(1);

         File file = new File(cname);
         String ccstr;

         if (!file.exists()) // a missing entry is only added when it has no parent
         {
            try
            {
               ccstr = file.getCanonicalFile().getParent();
            }
            catch (IOException ioe)
            {
               continue;
            }
            if (ccstr != null) continue;

            path.add(new DirectoryItem(file));
            continue;
         }

         for (int index = old_path_size; index < path.size(); index++)
         {
            if (file.equals(((ClasspathItem)path.get(index)).getFile()))
            {
               // duplicates are not removed
            }
         }

         // Any exception while building an item, such as a zip that cannot be opened, drops that
         // entry silently and parsing moves on to the next token.
         try
         {
            if (file.isDirectory())
            {
               path.add(new DirectoryItem(file));
            }
            else
            {
               // cache only if save
               if (save && (cpi = (ZipFileItem)zip_cache.get(cname)) != null)
               {
                  path.add(cpi.clone());
               }
               else
               {
                  path.add(new ZipFileItem(file));
               }
               // Stores whichever item was just appended, clone or new, so the next lookup under
               // this key clones it.
               if (save)
                  zip_cache.put(cname, path.get(path.size()-1));
            }
         }
         catch (Exception ioe)
         {
         } // try
      } // for
   } // parseclasspath
}

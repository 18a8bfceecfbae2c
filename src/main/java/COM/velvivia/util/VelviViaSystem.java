package COM.velvivia.util;

import java.io.IOException;
import java.security.AccessController;
import java.security.Policy;
import java.security.PrivilegedAction;
import java.util.Hashtable;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * <code>VelviViaSystem</code> is a wrapper class for basic VM control
 * operations.  Allows for control of platform specific operations within a single
 * class rather than all over the code.
 *
 */
public final class VelviViaSystem
   {

   /**
    * Copies elements from one array to another
    *
    * @param src The source array
    * @param srcPos The source array offset
    * @param dst The destination array
    * @param dstPos The destination array offset
    * @param count The number of elements to copy
    */
   public static void arraycopyI (int[] src,int srcPos,int[] dst,
       int dstPos,int count)
      {
      System.arraycopy(src,srcPos,dst,dstPos,count);
      }

   /**
    * Copies bytes from one array to another
    *
    * @param src The source array
    * @param srcPos The source array offset
    * @param dst The destination array
    * @param dstPos The destination array offset
    * @param count The number of bytes to copy
    */
   public static void arraycopyB (byte[] src,int srcPos,byte[] dst,
       int dstPos,int count)
      {
      System.arraycopy(src,srcPos,dst,dstPos,count);
      }

   /**
    * Copies elements from one array to another
    *
    * @param src The source array
    * @param srcPos The source array offset
    * @param dst The destination array
    * @param dstPos The destination array offset
    * @param count The number of elements to copy
    */
   public static void arraycopyC (char[] src,int srcPos,char[] dst,
       int dstPos,int count)
      {
      System.arraycopy(src,srcPos,dst,dstPos,count);
      }

   /**
    * Copies elements from one array to another
    *
    * @param src The source array
    * @param srcPos The source array offset
    * @param dst The destination array
    * @param dstPos The destination array offset
    * @param count The number of elements to copy
    */
   public static void arraycopyJ (long[] src,int srcPos,long[] dst,
       int dstPos,int count)
      {
      System.arraycopy(src,srcPos,dst,dstPos,count);
      }

   /**
    * Copies elements from one array to another
    *
    * @param src The source array
    * @param srcPos The source array offset
    * @param dst The destination array
    * @param dstPos The destination array offset
    * @param count The number of elements to copy
    */
   public static void arraycopyF (int[] src,int srcPos,int[] dst,
       int dstPos,int count)
      {
      System.arraycopy(src,srcPos,dst,dstPos,count);
      }

   /**
    * Copies elements from one array to another
    *
    * @param src The source array
    * @param srcPos The source array offset
    * @param dst The destination array
    * @param dstPos The destination array offset
    * @param count The number of elements to copy
    */
   public static void arraycopyD (int[] src,int srcPos,int[] dst,
       int dstPos,int count)
      {
      System.arraycopy(src,srcPos,dst,dstPos,count);
      }


   /**
    * Copies bytes from a byte array into a char array
    *
    * @param src The source array
    * @param srcPos The source array offset
    * @param dst The destination array
    * @param dstPos The destination array offset
    * @param count The number of elements to copy
    */
   public native static void arraycopyB2C (byte[] src,int srcPos,char[] dst,
       int dstPos,int count);


   /**
    * Sets a property in this class's own property table.
    *
    * @param name The name of property
    * @param value The value of the property
    */
   public synchronized static void setProperty(String name, String value)
      {
      // Hashtable rejects null, so a null name or value throws NullPointerException. Values here
      // shadow system properties of the same name.
      _props.put( name, value);
      }

   /**
    * Gets the value of a property from this class's own property table,
    * falling back to <code>System.getProperty</code>.
    *
    * @param prop The name of the property for which to find
    * @return The value of the property
    */
   public
   synchronized
   static
   String getProperty(String prop)
      {
         // This table is checked first, then the system properties; the result is null if neither
         // has the name.
         Object result=_props.get(prop);
         if ( null==result)
            {
            // getprop is a single shared instance. Setting its field and running it must stay
            // inside this synchronized method so two callers cannot swap names.
            getprop.prop=prop;
            // Runs with this class's own permissions, so callers need no property permission of
            // their own.
            result=AccessController.doPrivileged(getprop);
            }
         return (String)result;
      }

   /**
    * Gets the system <code>Policy</code> object.  This does the same
    * thing as the JDK's Policy.getPolicy() method.
    *
    * @return The system <code>Policy</code>
    */
   public static Policy getSystemPolicy()
      {
         // getpol holds no state, so this needs no lock.
         return (Policy)AccessController.doPrivileged(getpol);
      }

   private static final class PropPA implements PrivilegedAction
   {
       String prop;

       public PropPA()
       {
       }

       public Object run()
       {
           return System.getProperty(prop);
       }
   }

   private static final class PolPA implements PrivilegedAction
   {
       public PolPA()
       {
       }

       public Object run()
       {
           return Policy.getPolicy();
       }
   }

   private static PropPA getprop=new PropPA();
   private static PrivilegedAction getpol=new PolPA();

   /**
    * Removes a property from this class's own property table
    *
    * @param name the name of the property to remove
    */
   public static void removeProperty (String name)
      {
      // Relies on Hashtable's own locking rather than the class lock held by setProperty and
      // getProperty.
      _props.remove( name);
      }

   private static Hashtable _props=new Hashtable();

   private static Hashtable getProps()
      {
      return _props;
      }
      
      
   // See if there is a main class specified in the manifest, if so, return it.
   private static String getJarMainClassName() throws IOException
      {
      String jarName=System.getProperty("aonix.jar.class.path");
      String mainClass=null;

      // The property is removed before the jar is opened, so later lookups find it unset.
      System.getProperties().remove("aonix.jar.class.path");
      JarFile jar=new JarFile(jarName);
      Manifest manifest=jar.getManifest();

      if (manifest!=null)
         {
         Attributes attrs=manifest.getMainAttributes();

         if (attrs!=null)
            {
            mainClass=attrs.getValue(Attributes.Name.MAIN_CLASS);
            }
         }
      // A missing manifest or Main-Class attribute prints the jar name and ends the VM with status
      // 1.
      if (mainClass==null)
         {
         System.out.println("Failed to load Main-Class manifest attribute from");
         System.out.println(jarName);
         System.exit(1);
         }
      // Turns a dotted name into a slashed path, so "a.b.Main" becomes "a/b/Main".
      mainClass=mainClass.replace('.','/');
      return mainClass;
      }
   }

package COM.velvivia.util;

import COM.velvivia.verifier.ConstantPoolData;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * <code>NameFinder</code> provides functionality for finding the name of a
 * class from the class file bytes or the file name itself.
 *
 */
public class NameFinder implements NameUtil
   {

   /**
    * Creates a <code>NameFinder</code> object.
    */
   public NameFinder ()
      {
      }

   /** 
    * Searches for the class name within the provided class file
    *
    * @param classFile The file containing class file data
    * @return The class name, ore <code>null</code> if the name
    *   is not found.
    */
   public
   String getNameFromFile (File classFile)
      {
      DataInputStream din=null;
      FileInputStream fin=null;

      try
         {
         fin=new FileInputStream( classFile);
         din=new DataInputStream( fin);
         // The whole file is read into memory at once. readFully throws if the file ends early,
         // and any IOException yields null.
         byte[] buf=new byte[ (int)classFile.length()];
         din.readFully( buf);
         return getNameFromBytes( buf);
         }
      catch (IOException e)
         {
         }
      finally
         {
         // Closing fin is enough, since din only wraps it.
         if ( null != fin)
            {
            try
                {
                fin.close();
                }
            catch ( IOException e)
                { }
            }
         }
      return null;
      }

   /**
    * Searches for the class name within the provided byte array.
    *
    * @param classFile The byte array to scan
    * @return The class name, ore <code>null</code> if the name
    *   is not found.
    */
   public
   String getNameFromBytes (byte[] classFile)
      {
      DataInputStream dataIn;

      try
         {
         ByteArrayInputStream baos=new ByteArrayInputStream( classFile);
         dataIn=new DataInputStream( baos);

         // Any other leading int returns null before the rest is parsed.
         if ( dataIn.readInt() != -889275714)
            return null; // This is not a class file, we won't do anything
            
         dataIn.readInt(); // Ignore the minor_version and major_version
         // The whole constant pool must be read because its entries vary in size and access_flags
         // follows it.
         ConstantPoolData cpool[]=getConstantPool( dataIn);

         dataIn.readShort(); // Ignore the access_flags
         
         int this_class=dataIn.readUnsignedShort();
         // this_class names a class entry, whose hi_bytes is used as the index of the entry
         // decoded as UTF-8. An out-of-range index raises IndexOutOfBoundsException and yields
         // null.
         ConstantPoolData classRef=cpool[this_class];
         return new String( (byte[])(cpool[ classRef.hi_bytes].data) , "UTF8");
         }
      catch ( IOException e)
         { }
      catch ( ClassFormatError e)
         { }
      catch ( IndexOutOfBoundsException e)
         { }
      return null;
      }
      
   private static
   ConstantPoolData[] getConstantPool(DataInputStream dataIn)
      throws IOException
      {
      // Slot 0 is never filled, so valid indices run from 1 to count-1. A count of 0 or 1 gives no
      // entries.
      int cpool_count=dataIn.readUnsignedShort();
      ConstantPoolData[] cpool=new ConstantPoolData[ cpool_count];
      for ( int i=1; i<cpool_count; ++i)
         {
         cpool[i]=new ConstantPoolData(dataIn);
         // Long and double entries take up two slots
         if ( cpool[i].type==6 ||
              cpool[i].type==5 )
            {
            // Skipping the second slot keeps later indices aligned with the file, and the filler
            // keeps that slot non-null.
            ++i;
            cpool[i]=ConstantPoolData.EMPTY;
            }
         }
      return cpool;
      }
      
   /**
    * Entry point for testing class names in byte arrays
    *
    * @param args A set of file parameters to analyze
    */
   public static void main (String[] args) throws Throwable
      {
      for ( int i=0; i<args.length; ++i)
         System.out.println( args[i] + " " + new NameFinder().getNameFromFile( new File( args[ i])));
      }

   }

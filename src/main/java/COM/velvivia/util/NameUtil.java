package COM.velvivia.util;

import java.io.File;

/**
 * <code>NameUtil</code> provides functionality for finding the name of a
 * class from the class either from file bytes or the file name itself.
 *
 */
public interface NameUtil
   {
   /**
    * Given a file, finds the name (class name) associated with the file.
    * 
    * @param classFile The file for which to get it's associated name.
    */
   String getNameFromFile(File classFile);

   /**
    * Given class file data, finds the name (class name) associated with 
    * the class.
    * 
    * @param data The class file data for which to get it's associated name.
    */
   String getNameFromBytes(byte[] data);
   }

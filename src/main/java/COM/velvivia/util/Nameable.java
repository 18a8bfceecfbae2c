package COM.velvivia.util;

/**
 * <code>Nameable</code> is an interface indicating an object has
 * a name and can be asked for he name <code>String</code>.
 *
 */
public interface Nameable 
   {
   /**
    * Returns the object name
    * 
    * @return The name <code>String</code>
    */
   String getName();
   }

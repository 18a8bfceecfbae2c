package COM.velvivia.util;

/**
 * <code>NameGenerator</code> creates names from a prefix and a
 * sequence count.
 *
 */
public class NameGenerator 
   {

   /**
    * Creates a name generator
    *
    * @param name The name of the object for which to generate a name.
    */
   public 
   NameGenerator(String name)
      {
      this( name, 0);
      }

   /**
    * Creates a name generator
    *
    * @param name The name of the object for which to generate a name.
    * @param count The prefered starting sequence number
    */
   public 
   NameGenerator(String name, int count)
      {
      this.name=name;
      this.count=count;
      }

   /** 
    * Creates a new name for an object, given a name prefix (<code>this.name</code>).
    *
    * @return A new name
    */
   public 
   synchronized 
   String createName()
      {
      // Numbers run from the start count, so "obj" from 0 gives "obj0", then "obj1". The method is
      // synchronized, so no two callers get the same number. Past Integer.MAX_VALUE the count
      // wraps to negative values.
      return name + (count++);
      }
      
   /**
    * The name for the object
    */
   protected String name;
   
   /**
    * The next sequence number
    */
   protected int count;
   
   }

/*
 * Holds one option's settings as public fields; max starts at Integer.MAX_VALUE, every other field
 * at its Java default.
 */
package COM.velvivia.util;

class Option
   {
   public String name;
   public String str;
   public boolean strRequired;
   public boolean noStr;
   public String[] sArr;
   public int min;
   public int max = Integer.MAX_VALUE;
   public boolean numeric;
   public String[] associations;
   public String usage;
   public boolean hiddenFromUsage;
   public boolean hiddenFromOptLine;
   public Option synonym;

   public Option()
      {
      }
   }

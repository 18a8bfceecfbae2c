/*
 * Holds a changeable string label, with a setter that returns the same object so calls can be
 * chained.
 */
package COM.velvivia.Romizer;

abstract class PVMWord {

   protected String label;

   public PVMWord(String label) {
      this.label = label;
   }

   public String getLabel() {
      return label;
   }

   public PVMWord setLabel(String label) {
      this.label = label;
      return this;
   }

   public String toString() {
      return "PVMWord[" +  label + "]";
   }

}

/*
 * Implements the shell's unsetprop command, removing exactly one named key from the system
 * properties; any other argument count prints a usage error instead.
 */
package COM.velvivia.Shell;

public class unsetprop {
  public final static String     synopsis = "Unset (remove) a system property";
  
  public static void help() {
    System.out.println("syntax:");
    System.out.println("unsetprop <key>");
  }
  
  public static void main(String[] args) {
    if (args.length != 1) {
      System.err.println("syntax error: usage: unsetprop <key>");
    } else {
      System.getProperties().remove(args[0]);
    } 
  }

}

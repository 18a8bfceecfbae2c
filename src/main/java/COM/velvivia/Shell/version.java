/*
 * Implements the shell's version command, printing the java.version and java.runtime.name system
 * properties on separate lines; arguments are ignored.
 */
package COM.velvivia.Shell;

public class version {
  public final static String     synopsis = "Display the virtual machine version information";
  
  public static void help() {
    System.out.println("syntax:");
    System.out.println("version");
  }
  
  public static void main(String[] args) {
    System.out.println(System.getProperty("java.version"));
    System.out.println(System.getProperty("java.runtime.name"));
  } 

}

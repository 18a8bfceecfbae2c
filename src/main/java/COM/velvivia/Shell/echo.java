/*
 * Prints the arguments on one line, separated by single spaces; with no arguments it prints an
 * empty line.
 */
package COM.velvivia.Shell;

/**
 * The <code>echo</code> command. Prints its arguments.
 */
public class echo {

    public static final String synopsis = "Print the arguments";

    public static void help() {
        System.out.println("syntax:");
        System.out.println("echo [word ...]");
    }

    public static void main(String[] args) {
        System.out.println(Shell.join(args, 0));
    }
}

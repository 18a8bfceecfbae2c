/*
 * Shell command that prints Java system properties: with no arguments it prints every property as
 * key=value, otherwise it prints the value of each named key in argument order.
 */
package COM.velvivia.Shell;

import java.util.Iterator;
import java.util.TreeMap;

/**
 * The <code>getprop</code> command. Prints system properties.
 */
public class getprop {

    public static final String synopsis = "Display system properties";

    public static void help() {
        System.out.println("syntax:");
        System.out.println("getprop [key ...]");
        System.out.println();
        System.out.println("  With no key, lists every property as key=value.");
    }

    public static void main(String[] args) {
        if (args.length == 0) {
            // Copying into a TreeMap sorts the listing by key, since the properties' own iteration
            // order is unspecified.
            Iterator i = new TreeMap(System.getProperties()).entrySet().iterator();
            while (i.hasNext()) {
                java.util.Map.Entry e = (java.util.Map.Entry) i.next();
                System.out.println(e.getKey() + "=" + e.getValue());
            }
            return;
        }
        for (int i = 0; i < args.length; i++) {
            String value = System.getProperty(args[i]);
            // An unknown key is reported on standard error and the remaining keys are still
            // printed, so "getprop a b" with only b set prints b's value alone on standard output.
            if (value == null)
                System.err.println(args[i] + ": no such property");
            else
                System.out.println(value);
        }
    }
}

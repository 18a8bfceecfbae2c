/*
 * Prints the loaded class names from VM.loadedClasses that match any of the argument patterns, or
 * every name when there are none, followed by their count.
 */
package COM.velvivia.Shell;

import COM.velvivia.pvm.VM;

/**
 * The <code>classes</code> command. Lists the classes loaded in the virtual machine.
 */
public class classes {

    public static final String synopsis = "List the classes loaded in the virtual machine";

    public static void help() {
        System.out.println("syntax:");
        System.out.println("classes [pattern ...]");
        System.out.println();
        System.out.println("  Lists the loaded classes whose names match a pattern (all with none),");
        System.out.println("  then their count. Escape * ? [ so that the Shell does not match files.");
    }

    public static void main(String[] args) {
        String[] names;
        try {
            names = VM.loadedClasses();
        } catch (UnsupportedOperationException e) {
            System.err.println("classes: " + Shell.errorMessage(e));
            return;
        }
        Globber[] patterns = new Globber[args.length];
        for (int i = 0; i < args.length; i++)
            patterns[i] = new Globber(args[i]);
        int count = 0;
        for (int i = 0; i < names.length; i++) {
            // With no patterns, every name matches; otherwise the inner loop stops at the first
            // pattern that accepts.
            boolean match = patterns.length == 0;
            for (int j = 0; j < patterns.length && !match; j++)
                match = patterns[j].accept(null, names[i]);
            if (match) {
                System.out.println(names[i]);
                count++;
            }
        }
        // For example, a count of 1 prints "1 class", while 0 or 3 print "0 classes" or "3
        // classes".
        System.out.println(count + " class" + (count == 1 ? "" : "es"));
    }
}

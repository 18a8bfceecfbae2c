package COM.velvivia.Shell;

import java.util.Iterator;
import java.util.TreeMap;

/**
 * The <code>alias</code> command. An alias stands for a command line: when the first word of a
 * command is an alias, its text is put in its place.
 */
public class alias extends ShellBuiltin {

    public static final String synopsis = "Define or list command aliases";

    public static void help() {
        System.out.println("syntax:");
        System.out.println("alias [name [text ...]]");
        System.out.println();
        System.out.println("  With no name, lists the aliases; with a name alone, shows that one.");
        System.out.println("  Escape ; & < > in the text to make them part of the alias.");
    }

    public static void work(Shell shell, String[] args) {
        if (args.length == 0) {
            // A sorted copy: the listing is by name and does not iterate the Shell's table itself.
            Iterator i = new TreeMap(shell.aliases).entrySet().iterator();
            while (i.hasNext()) {
                java.util.Map.Entry e = (java.util.Map.Entry) i.next();
                System.out.println(e.getKey() + "\t" + e.getValue());
            }
        } else if (args.length == 1) {
            String text = (String) shell.aliases.get(args[0]);
            if (text == null)
                System.err.println(args[0] + ": no such alias");
            else
                System.out.println(text);
        } else {
            // The words are stored joined with spaces and tokenized again when used, so an escaped
            // ; & < or > acts as an operator in the alias.
            shell.aliases.put(args[0], Shell.join(args, 1));
        }
    }
}

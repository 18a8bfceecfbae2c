/*
 * Runs a script file line by line through the calling shell's runCommand, so its commands act on
 * that shell as if typed. A failing line is reported as file:line: error, and execution continues
 * with the next line.
 */
package COM.velvivia.Shell;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

public class source extends ShellBuiltin {

    public static final String synopsis = "Read and execute a script in the current Shell";

    private static final String[] helpText = {
            "syntax:",
            "  source filename"
        };

    public static void help() {
        help (System.out);
    }

    public static void
    work (Shell shell, String[] args) {
    	if (args.length != 1) {
            help (System.err);
            return;
        }
        BufferedReader in = null;
        try {
            in = new BufferedReader (new InputStreamReader(new FileInputStream(args[0])));
            int cline = 0;
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                // Counts lines from 1 for messages such as script:3: followed by the error.
                cline++;
                try {
                    shell.runCommand(line);
                } catch (ThreadDeath e) {
                    throw e;
		} catch (Throwable e) {
                    System.err.println (args[0] + ":" + cline + ": " + e);
                }
            }
        } catch (IOException e) {
            System.err.println (args[0] + ": " + e);
        } finally {
            if (in != null) {
                try { in.close(); }
                catch (IOException e) {
                    System.err.println (args[0] + ": " + e);
		}
	    }
        }
    }

    private static void
    help (PrintStream err) {
	for (int i = 0; i < helpText.length; i++)
	    err.println (helpText[i]);
    }
}

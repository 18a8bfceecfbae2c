/*
 * Copies each named file, or the input for "-" or when there are no arguments, to the output in
 * chunks of up to 4096 bytes. An I/O error on one file prints a message and moves on to the next.
 */
package COM.velvivia.Shell;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The <code>cat</code> command. Copies files, or the input, to the output.
 */
public class cat {

    public static final String synopsis = "Concatenate files to the output";

    public static void help() {
        System.out.println("syntax:");
        System.out.println("cat [file ...]");
        System.out.println();
        System.out.println("  With no file, or for the file -, copies the input.");
    }

    public static void main(String[] args) {
        if (args.length == 0)
            args = new String[] { "-" };
        byte[] buf = new byte[4096];
        for (int i = 0; i < args.length; i++) {
            InputStream in = null;
            try {
                in = args[i].equals("-") ? System.in : new FileInputStream(args[i]);
                // read returns -1 at end of stream, which ends the copy.
                for (int n = in.read(buf); n > 0; n = in.read(buf))
                    System.out.write(buf, 0, n);
            } catch (IOException e) {
                System.err.println("cat: " + Shell.errorMessage(e));
            } finally {
                try {
                    // The input is left open, so a second "-" and later readers of System.in can
                    // still use it.
                    if (in != null && in != System.in)
                        in.close();
                } catch (IOException e) {
                }
            }
        }
        System.out.flush();
    }
}

/*
 * Deletes files and, with -r, whole directory trees, using Unix-style rm options. main folds the
 * flag letters into three booleans, builds one rm instance holding them, and calls remove on each
 * file argument. remove recurses depth-first, and ok prompts on standard input whenever
 * confirmation is needed, through a single reader shared by all prompts.
 */
package COM.velvivia.Shell;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

/**
 * The <code>rm</code> command. Remove files.
 *
 */
public class rm {

    /**
     * The synopsis of this command.
     */
    public static final String synopsis = "Remove files";

    private boolean interactive;
    private boolean force;
    private boolean recursive;
    private BufferedReader br;

    private
    rm (boolean interactive, boolean force, boolean recursive) {
	this.interactive = interactive;
	this.force = force;
	this.recursive = recursive;
    }

    /**
     * Provides help for the <code>rm</code> command.
     */
    public static void 
    help () { help (System.out); }
    /**
     * Executes the <code>rm</code> command.
     * @param args the arguments.
     */
    public static void 
    main (String[] args) {
	boolean i = false;
	boolean f = false;
	boolean r = false;
	int j, k;
    	// Letters may be combined, as in -rf. -f and -i cancel each other, so the last one wins:
    	// -fi ends up interactive. "--" is skipped and ends option parsing.
    	for (j=0; j<args.length; j++) {
	    if (args[j].startsWith ("-")) {
		if (args[j].equals("--")) { j++; break; }
		for (k=1; k<args[j].length(); k++) {
		    switch (args[j].charAt (k)) {
		    case 'R':
		    case 'r':
			r = true;
			break;
		    case 'f':
			f = true;
			i = false;
			break;
		    case 'i':
			i = true;
			f = false;
			break;
		    default:
			System.err.println ("Unknown option: " + args[j].charAt (k));
			System.err.println ();
			help (System.err);
			return;
		    }
		}
	    } else {
		break;
	    }
	}
	// Reached when only options were given, or no arguments at all.
	if (j == args.length) {
    	    System.err.println ("No files specified");
    	    System.err.println ();
    	    help (System.err);
    	    return;
	}
	rm m = new rm (i, f, r);
	for (; j<args.length; j++) {
	    m.remove (new File (args[j]));
	}
    }

    // A link to a directory is removed itself; its target's contents are left alone.
    private static boolean
    isLink (File f) {
	try {
	    File parent = f.getAbsoluteFile ().getParentFile ();
	    // A path counts as a link when its canonical form differs from its canonical parent joined
	    // with its own name: for /tmp/l pointing at /data/d, /data/d differs from /tmp/l.
	    return parent != null && !f.getCanonicalFile ().equals (new File (parent.getCanonicalFile (), f.getName ()));
	} catch (IOException e) {
	    return false;
	}
    }

    private void
    remove (File f) {
	if (!f.exists ()) {
	    if (!force) System.err.println (f.getPath() + ": no such file");
	    return;
	}
	if (f.isDirectory () && !isLink (f)) {
	    if (!recursive) {
		System.err.println (f.getPath() + " is a directory");
		return;
	    }
	    if (interactive && !ok ("Descend into directory " + f.getPath() + "? ")) {
		return;
	    }
	    File[] files = f.listFiles ();
	    if (files == null) {
		System.err.println ("Cannot read directory " + f.getPath());
		return;
	    }
	    for (int i=0; i<files.length; i++)
		remove (files[i]);
	    // Children are removed first. The directory is listed again because a declined prompt or a
	    // failed delete can leave entries behind.
	    if (f.listFiles().length != 0) {
		System.err.println ("Directory " + f.getPath() + " is not empty");
		return;
	    }
	}
	// Confirmation is asked with -i, or without -f for a file that cannot be written; -f deletes
	// read-only files silently.
	if (interactive || (!force && !f.canWrite())) {
	    if (!ok ((f.canWrite() ? "Remove " : "Remove write-protected file ") + f.getPath() + "? "))
		return;
	}
	if (!f.delete ()) {
	    if (!force) System.err.println ("Could not remove " + f.getPath());
	}
    }

    private boolean
    ok (String q) {
	// The reader is created once and reused, so lines it has buffered ahead are not lost between
	// prompts.
	if (br == null) {
	    br = new BufferedReader (new InputStreamReader (System.in));
	}
	System.out.print (q);
	String s;
	try {
	    s = br.readLine ();
	} catch (IOException e) {
	    // A read failure aborts the whole command as an Error instead of being taken as an answer.
	    throw new Error ("Unable to prompt for confirmation: " + e);
	}
	// end of input counts as "no"
	return s != null && s.trim().toLowerCase().startsWith ("y");
    }

    private static void
    help (PrintStream err) {
	err.println ("syntax:");
	err.println ("rm [options] [--] file [file ...]");
	err.println ();
	err.println ("options:");
	err.println ("  -i  Prompt before removing each file.");
	err.println ("  -f  Remove read-only files without prompting; no error messages.");
	err.println ("  -r  Recursively remove directories and their contents.");
	err.println ("  -R  Same as -r.");
	err.println ("  --  Indicates the end of options, in case a file begins with '-'.");
    }

}

/*
 * Command-line entry point that checks a license key, then reads arguments left to right, treating
 * options as settings for the next class name. Each class name at once builds a PerchOneClass from
 * the settings current at that point. Afterwards the -pni/-jni choice and the -o name are cleared,
 * while other settings carry over to later classes. Flags record whether each -o, -d and stub
 * option reached a class, so leftovers are reported as warnings once all arguments are read.
 */
package COM.velvivia.Perch;

import COM.velvivia.util.Classpath;
import COM.velvivia.util.SerialKeyChecker;
import COM.velvivia.util.Version;

import java.io.File;

public class Perch
{
    /**
     * Rebuilt from the current class path string just before each class, so a -c must come before
     * the class it should apply to.
     */
    public static Classpath classpath;

    public static void main (String[] argv)
    {
	int index;
	
	boolean b_stub                    = false;
	boolean b_cppstub                 = false;
	// Set false by a stub option and true by the next class, so it records whether the latest stub
	// option has reached a class.
	boolean b_used_stub               = true;
	boolean b_pni                     = false;
	// Kept apart from b_pni so that -pni and -jni given for one class can be detected; b_pni alone
	// would keep only the last.
	boolean b_specified_pni           = false;
	boolean b_specified_jni           = false;
	boolean b_static                  = false;
	boolean b_copyright               = false;
	boolean b_recreate_load_handler   = false;
	PerchOneClass perchOneClass       = null;
	String filename                  = null;
	File directoryF                   = null;
	boolean b_filename_used           = true;
	boolean b_directory_used          = true;
	String file;
	boolean b_verbose = true;
	// Default class path, replaced by -c.
	String classpath_string = System.getProperty ("java.class.path");

	// Runs before any argument is examined; failing exits with status 1.
	if (!SerialKeyChecker.checkLicenseKey (SerialKeyChecker.convertVersion (Version.VERSION_NUMBER), false))
	    System.exit (1);

	for (index = 0; index < argv.length; index++)
	{
	    if (argv[index].equals ("-q"))
	    {
		b_verbose = false;
	    }
	    else if (argv[index].equals ("-pni"))
	    {
		b_pni = true;
		b_specified_pni = true;
	    }
	    else if (argv[index].equals ("-static"))
	    {
		b_static = true;
	    }
	    else if (argv[index].equals ("-jni"))
	    {
		b_pni = false;
		b_specified_jni = true;
	    }
	    else if (argv[index].equals ("-h") || argv[index].equals ("-help"))
	    {
		usage (0);
	    }
	    else if (argv[index].equals ("-stub") || argv[index].equals ("-s"))
	    {
		b_stub = true;
		// b_stub and b_cppstub are never cleared, so the two stub kinds clash even when given for
		// different classes.
		if (b_cppstub)
		{
		    System.err.println ("Only one of -stub and -cppstub may be used");
		    System.exit (1);
		}
		b_used_stub = false;
	    }
	    else if (argv[index].equals ("-cppstub"))
	    {
		b_cppstub = true;
		if (b_stub)
		{
		    System.err.println ("Only one of -stub and -cppstub may be used");
		    System.exit (1);
		}
		b_used_stub = false;
	    }
	    else if (argv[index].equals ("-directory") || argv[index].equals ("-d"))
	    {
		if (directoryF != null)
		    System.err.println ("Warning: '-directory " + directoryF + "' never used");

		// An option that needs a value cannot come last, checked before argv[index + 1] is read.
		if (index == argv.length - 1)
		{
		    System.err.println ("-d option requires a directory argument");
		    System.exit (1);
		}
		file = argv[index + 1];
		directoryF = new File (file);
		// Consumes the directory argument so the loop does not take it for a class name.
		index++;
		if (!directoryF.isDirectory ())
		{
		    System.err.println ("argument " + file + " is not a directory");
		    System.err.println ("-d option requires output directory name");
		    System.exit (1);
		}
		b_directory_used = false;
	    }
	    else if (argv[index].equals ("-version") || argv[index].equals ("-v"))
	    {
		// Prints version and license details, then exits with status 1 without reading further
		// arguments.
		Version.print ();
		SerialKeyChecker.checkLicenseKey (SerialKeyChecker.convertVersion (Version.VERSION_NUMBER), true);
		System.exit (1);
	    }
	    else if (argv[index].equals ("-c") || argv[index].equals ("-classpath"))
	    {
		if (index == argv.length - 1)
		{
		    System.err.println ("-c option requires a filename argument");
		    System.exit (1);
		}
		classpath_string = argv[index + 1];
		index++;
	    }
	    else if (argv[index].equals ("-copyright"))
	    {
		b_copyright = true;
	    }
	    else if (argv[index].equals ("-recreate-load-handler"))
	    {
		b_recreate_load_handler = true;
	    }
	    else if (argv[index].equals ("-o"))
	    {
		// filename is cleared after each class, so this only fires when -o appears twice before
		// one class.
		if (filename != null)
		    System.err.println ("Warning: '-o " + filename + "' never used");

		if (index == argv.length - 1)
		{
		    System.err.println ("-o option requires a filename argument");
		    System.exit (1);
		}
		index++;
		filename = argv[index];
		b_filename_used = false;
	    }
	    else
	    {
		// Any other argument not starting with '-' is taken as a class name.
		if (argv[index].startsWith ("-"))
		{
		    System.err.println ("Unrecognized option: " + argv[index]);
		    usage (1);
		}
		classpath = new Classpath (classpath_string);

		// Checked per class, since both flags are reset after each class.
		if (b_specified_pni && b_specified_jni)
		{
		    System.err.println ("-pni and -jni cannot be used on the same class");
		    usage (1);
		}
		if (b_specified_pni && b_static)
		{
		    System.err.println ("-static can only be used with JNI output");
		    usage (1);
		}
		// An absolute -o path is used as given, so no directory is passed and a -d is not marked
		// used for this class.
		if (filename != null && new File (filename).isAbsolute ())
		{
		    perchOneClass = new PerchOneClass (argv[index], b_stub,
							   b_cppstub, filename,
							   null, b_copyright, b_pni,
							   b_static, b_verbose, b_recreate_load_handler);
		    b_filename_used = true;
		    b_used_stub = true;
		}
		else
		{
		    perchOneClass = new PerchOneClass (argv[index], b_stub,
							   b_cppstub, filename,
							   directoryF, b_copyright, b_pni,
							   b_static, b_verbose, b_recreate_load_handler);
		    b_directory_used = true;
		    b_used_stub = true;
		}
		b_pni = b_specified_pni = b_specified_jni = false;
		filename = null;
	    }
	}

	// usage exits, so nothing below runs when no class was named.
	if (perchOneClass == null)
	{
	    System.err.println ("Must specify a classfile.");
	    usage (1);
	}
	// These warnings cover options that followed the last class name.
	if (filename != null && !b_filename_used)
	    System.err.println ("Warning: '-o " + filename + "' never used");
	if (directoryF != null && !b_directory_used)
	    System.err.println ("Warning: '-directory " + directoryF + "' never used");
	if ((b_stub || b_cppstub) && !b_used_stub)
	    System.err.println ("Warning: trailing '-" + (b_cppstub ? "cpp" : "") + "stub' never used");
    }

    /**
     * Printed line by line to standard error by usage.
     */
    private static String[] usage_msg = {"usage: perch [options] <class>",
					     "  where",
					     "    <class>                       The class for which to generate",
					     "                                  native method information.",
					     "",
					     "  and [options] is any of the following.",
					     "    -version                      Print version information",
					     "    -h,-help                      Print this message",
					     "    -c,-classpath <path>          Use <path> as the class path",
					     "    -stub                         Generate C stub files in addition to",
					     "                                  header files",
					     "    -cppstub                      Generate C++ stub files in addition to",
					     "                                  header files",
					     "    -o < file>                     Rename the generated file(s) to < file>",
					     "    -d,-directory <dir>           Put output files into dir",
					     "    -jni                          Output files for use with JNI.",
					     "                                  (This is the default.)",
					     "    -pni                          Output files for use with PNI.",
					     "    -q                            Do not print verbose messages.",
					     "    -static                       Emit PNI style initializations for",
					     "                                  JNI code.",
					     "    -recreate-load-handler        Force JNI_OnLoad to be recreated."};

    /**
     * Always exits; -h passes 0, errors pass 1.
     */
    static void usage (int status)
    {
	for (int i = 0; i < usage_msg.length; i++)
	{
	    System.err.println (usage_msg[i]);
	}
	System.exit (status);
    }
}

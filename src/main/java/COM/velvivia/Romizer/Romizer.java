/*
 * Builds a ROM image for one target CPU and OS from command-line options and a list of classes.
 * main hands off to mainImpl, which runs parseOptions to fill the static option fields and the
 * shared RZConfig, passes a serial key check, then calls romize. romize checks the OS, target,
 * format and option combinations and expands names, directories, archives and patterns into a
 * class list. It then loads each class through a ROMLoader, and createRomImage drives the MemImage
 * writer made in checkTargetAndFormatCompatible to lay out and write the ROM and RAM regions. A
 * statistics report, a dependency list and a memory map are optional outputs.
 */
package COM.velvivia.Romizer;

import COM.velvivia.PercClassLoader.DynamicPercLinker;
import COM.velvivia.PercClassLoader.Field;
import COM.velvivia.PercClassLoader.Method;
import COM.velvivia.PercClassLoader.NativeOrDebugMethod;
import COM.velvivia.PercClassLoader.PercClass;
import COM.velvivia.PercClassLoader.PercToolkit;
import COM.velvivia.PercClassLoader.Signature;
import COM.velvivia.StubTool.StubTool;
import COM.velvivia.util.ClasspathItem;
import COM.velvivia.util.Debug;
import COM.velvivia.util.Icon;
import COM.velvivia.util.NameFinder;
import COM.velvivia.util.SerialKeyChecker;
import COM.velvivia.util.Version;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StreamTokenizer;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Main class used to perform ROMized image creation.
 */
public class Romizer
{
	/**
	 * Class names read by -prune; createRomImage prints every entry still in this list under a
	 * warning header.
	 */
	public static Vector prune_list = new Vector();
	public static Hashtable aot_hashtable;
	public static Hashtable aot_class_hashtable;
	/**
	 * Same layout as aot_hashtable, filled by -debug-methods; a non-null table counts as a debug
	 * request in the same checks that read debug_turned_on.
	 */
	public static Hashtable debug_hashtable;
	public static Hashtable debug_class_hashtable;
	/**
	 * Set by -debug; it cannot be combined with -debug-methods or with debug stripping, and it
	 * resets an explicit inline size to 0.
	 */
	public static boolean debug_turned_on;	//true if JVMPI code to be turned on

	/**
	 * Options shared by the target configuration, the image writers and the loader; parseOptions
	 * and romize fill it before any class is loaded.
	 */
	static RZConfig config = new RZConfig();
	
	/**
	 * Created in romize once the class path and class lists are final; createRomImage and
	 * createStats read the loaded classes back from it.
	 */
	static ROMLoader loader;
	/**
	 * Taken when parsing starts; -no-date sets it to 0, and createStats then prints the date of
	 * the run instead.
	 */
	static long current_time;
	/**
	 * Set at the end of parseOptions to config.compiler_name, the same value given to
	 * compiler_name.
	 */
	static String aot_class;
	static int aot_native_index;
	/**
	 * Writer made by checkTargetAndFormatCompatible; it is null until then, so createRomImage and
	 * createStats must run after that call.
	 */
	static MemImage rom_image;
	/**
	 * Defaults to "image"; -o replaces it, and both the writer and the ".map" dump take their file
	 * names from it.
	 */
	static String output_file_name;
	/**
	 * Lower-cased value of -os; romize refuses a null value and publishes the accepted name as the
	 * target.os system property.
	 */
	static String os_name;
	/**
	 * Looked up in romize after the main class list is loaded; compiler_class only with -jit, and
	 * verifier_class only while a verifier name is still set.
	 */
	static PercClass loader_class;
	static PercClass linker_class;
	static PercClass compiler_class;
	static PercClass verifier_class;
	/**
	 * Classes named in the -dynamic-load-native file, each key equal to its value; romize turns
	 * the values into native_classes.
	 */
	static Hashtable dynamic_load_classes =  new Hashtable();
	/**
	 * Classes whose native methods are linked by the PNI naming: the fixed set from
	 * addKnownPNIClasses plus the names from -pni-classes, all with '/' separators.
	 */
	static Hashtable _pni_classes = new Hashtable();
	/**
	 * Built in romize from dynamic_load_classes, in that table's enumeration order.
	 */
	static PVMClass[] native_classes;

	/**
	 * Target of -stats; the name "-" sends the report to standard output.
	 */
	static String stat_filename;
	/**
	 * Access bits whose names are stripped, using the java.lang.reflect.Modifier values: 0x01
	 * public, 0x02 private, 0x04 protected.
	 */
	static int stripping_flags;
	/**
	 * Package access has no Modifier bit, so it is kept as its own flag and matched in needToStrip
	 * by none of the three access bits being set.
	 */
	static boolean strip_package;
	static boolean strip_debug;
	static boolean hardware_fp;
	/**
	 * Cleared by -no-mmu-support and by several OS and target pairs in romize.
	 */
	static boolean mmu_support = true;
	static boolean force_line_numbers;
	static boolean trim_archives;

	/**
	 * Buffer of 4096 bytes for the ".map" output stream.
	 */
	private static final int BUF_SIZE = 4 * 1024;

	/**
	 * Printed line by line by usage(), which then exits with status 1.
	 */
	private static String[] usage_msg = 
		{
		"usage: romize -target <target> -os <os> [options] [<class list>]",
		"  where",
		"    <class list>                  The list of classes to romize into a",
		"                                  run-time image file",
		"    <target>                      The target CPU, one of:",
		"                                    ARM-be-swfp",
		"                                    ARM-hwfp",
		"                                    ARM-eabi-hwfp",
		"                                    ARM-swfp",
		"                                    ARM-eabi-swfp",
		"                                    PPC-hwfp",
		"                                    PPC-swfp",
		"                                    SPARC",
		"                                    MIPS-hwfp",
		"                                    MIPS-swfp",
		"                                    X86",
		"    <os>                          The target OS, one of:",
		"                                    Integrity",
		"                                    Linux",
		"                                    LOS178",
		"                                    LynxOS-SE",
		"                                    LynxOS",
		"                                    Nucleus",
		"                                    OSE",
		"                                    PikeOS",
		"                                    QNX",
		"                                    SoftKernel",
		"                                    VxSim",
		"                                    VxWorks",
		"                                    VxWorks6",
		"                                    Windows",
		"                                    WindowsCE",
		"",
		"  and [options] is any of the following:",
		"    -all                          Include all of PERC's supported libraries",
		"    -aot                          AOT compile all classes in the image",
		"    -aot-methods < file>           Specify a list of methods to be AOT compiled",
		"                                  Others will be romized in bytecode format",
		"                                  To get an initial list, use -va and remove",
		"                                  the 'compiling: '",
		"                                  (-aot and -aot-methods are mutually exclusive)",
		"    -c,-classpath <path>          Use <path> as the class path",
		"    -create-stubs                 Create a JAR file (stubs.jar) containing",
		"                                  stubs of classes that are referenced but",
		"                                  not present.  Should be used when ROMizer",
		"                                  exits with a \"Class not found\" message",
		"    -debug                        Enables JDWP debugging (automatically turns",
		"                                  off inlining)",
		"    -debug-methods < file>         Enables JDWP debugging for specified methods",
		"                                  (-debug and -debug-methods are mutually",
		"                                  exclusive",
		"    -dependinfo < file>            Print out class dependency information to",
		"                                  the named file",
		"    -dynamic-load-native < file>   Do not statically link native methods from",
		"                                  classes listed in the given file",
		"    -f < file>                     Insert options in < file> into command line",
		"    -force-line-numbers,-fln      Force limited line number information for",
		"                                  stack traces in compiled code",
		"    -h,-help                      Print this message",
		"    -include-beans                Include java.beans and beancontext classes",
		"                                  in the image",
		"    -include-encoders             Include all supported string encoding classes",
		"                                  in the image",
		"    -include-graphics             Include graphics classes (awt, applet and",
		"                                  accessibility) in the image.",
		"    -include-net                  Include networking related classes in the",
		"                                  image",
		"    -include-nio                  Include java.nio classes (including channels",
		"                                  and charsets) in the image",
		"    -include-protocols            Include all supported URL protocol classes",
		"                                  in the image",
		"    -include-regex                Include java.util.regex classes in the image",
		"    -include-verifier             Include support for bytecode verification",
		"    -inline-size,-is <integer>    Maximum size of methods to inline",
		"    -jit                          Include the JIT compiler to enable JIT",
		"    -lazy-resolve,-lr             Do not completely resolve dependencies when",
		"                                  creating the image",
		"    -noloader                     Exclude the class loader from the image",
		"    -no-mmu-support               Turns off hardware null pointer checking",
		"                                  for targets without MMUs",
		"    -nopxl                        Ignore code produced by PERCAccelerator",
		"    -o < file>                     Name of the output image file",
		"    -pni-classes < file>           Link the native methods of the classes in",
		"                                  the given file using the PNI naming convention",
		"    -r,-remove {debug|private|    Remove symbolic information from each class:",
		"         package|protected|       debug - removes debugging symbolic",
		"         public|assert|all}       information;",
		"                                  private|package|protected|public - removes",
		"                                  names of fields/methods/classes with",
		"                                  corresponding access rights; assert -",
		"                                  removes assertion blocks from all code;",
		"                                  all - removes all symbolic information",
		"    -resource-archive,-res < file> Add the named file to the",
		"                                  PERC Image Resource Archive",
		"    -shell                        Include all components of the PERC Shell",
		"    -stats <stat-file>            Prints out detailed listing of the image",
		"                                  contents",
		"    -timeout <integer>            Set the maximum time in minutes, hours, or",
		"                                  days (use suffix m, h, or d) that the",
		"                                  executable can run.  Example: -timeout 2h",
		"                                  Cannot be used by evaluation versions.",
		"    -trim-archives                Remove resolved classes from resource",
		"                                  archives",
		"    -useloader <classname>        Install the class loader with the",
		"                                  given name.  Choices include:",
                "                                   COM.velvivia.loaders.TFTPClassLoader",
		"    -v,-verbose                   Produce verbose class loading output",
		"    -va,-verbose-aot              Produce verbose AOT compiling output",
		"    -verify                       Verify classes loaded into the image",
		"    -version                      Print version information",
		""
		};

	/**
	 * Printed by --show-internal through internalOptionUsage, which also exits with status 1.
	 */
	private static String[] internal_options =
		{
		"Internal options to the ROMizer:",
		"    -aot-symbols                  Add a named symbol for each AOT method",
		"    -archive < file>               Include all classes contained in < file>",
		"    -big,-little                  Create image file in big/little",
		"                                  endian format (can only be used for",
		"                                  bi-endian targets)",
		"    -compile-static-inits,-csi    Force AOT compilation of <clinit> methods.",
		"                                  This is meaniningless without -aot-methods",
		"                                  or -aot",
		"    -D<key>=<value>               Set system property in VM running ROMizer",
		"    -D<key>:<value>               Set system property in VM running ROMizer",
		"    -dbg-aot                      Put AOT code in RAM instead of ROM",
		"    -dtime,-d4                    Output timing information about different",
		"                                  stages of the ROMizer",
		"    -dump                         Create a dump file detailing ROMizer output",
		"    -fmt,-format {C|PE|COFF|      Output image in the given format.",
		"                  CAD-UL|OMF|GCC|ELF}  ",
		"    -f,-file < file>               Romize classes listed in < file>",
		"    -no-date                      Exclude all date specific information from",
		"                                  the image",
		"    -no-image                     Do not actually output a ROMizer image",
		"    -prune < file>                 Exclude from the image the classes named",
		"                                  in < file>. WARNING: USAGE OF THIS OPTION",
		"                                  IS DANGEROUS, SEE THE DOCUMENTATION FOR",
		"                                  DETAILS",
		"    -size                         Output information about memory usage for each",
		"                                  ROMized class",
		"    -text-align-16                Align the the .text section of ELF files",
		"                                  to 16 bytes instead of 8",
		""
		};

	// extra word characters accepted when reading class and method lists
	private static final String CLASS_CHARS = "/_$";
	private static final String METHOD_CHARS = "/_$;[<>()*";

	/**
	 * Every failure ends with exit status 1; the three expected error types print only their own
	 * text, while any other Throwable also prints its stack trace.
	 */
	public static void main(String[] args)
	{
		try	{
			mainImpl(args);
		}
		catch(RomizerError e) {
			System.err.println(e);
			System.exit(1);
                }
		catch(ClassNotFoundException e) {
			System.err.println(e);
			System.exit(1);
                }
		catch(LinkageError e) {
			System.err.println(e);
			System.exit(1);
                }
		catch(Throwable t) {
			System.err.print("Unexpected error: ");
			t.printStackTrace(System.err);
			System.exit(1);
                        }
	}

	/**
	 * True when an access bit in flags is selected in stripping_flags, or when package stripping
	 * is on and flags carry none of public, private or protected. Example: after -r private,
	 * stripping_flags is 0x02, so flags 0x0A (private and static) are stripped and flags 0x01
	 * (public) are not.
	 */
	static boolean needToStrip(int flags)
	{
		return ((flags & stripping_flags) != 0 || (strip_package && ((flags & 0x07) == 0)));
	}

	static boolean needToStripDebug()
	{
		return strip_debug;
	}

	/**
	 * Without -lazy-resolve every class is resolved. With it, only these return true: interfaces,
	 * classes whose state is 6 or more, the minimum class set (which -useloader extends), and the
	 * package groups switched on by -include-net, -include-nio, -jit and a nonzero inline size;
	 * every other class returns false.
	 */
	static boolean needsResolution(PercClass pc)
	{
		if (config.lazy) {
			if (Modifier.isInterface(pc.access_flags))
				return true;
			if (pc.state >= 6)
				return true;
			String name = pc.name;
			if (AllClasses.minimum_classes.contains(name))
				return true;
			if (config.include_net && name.startsWith("java/net/"))
				return true;
			if (config.include_nio && (name.startsWith("java/nio/") || 
			    name.startsWith("gnu/nio/") || name.startsWith("gnu/classpath/")))
				return true;
			if (config.include_jit && name.startsWith("COM/velvivia/JIT"))
				return true;
			if (config.inline_size > 0 && name.startsWith("COM/velvivia/PercClassLoader/Inline"))
				return true;
			return false;
			
		}
		return true;
	}

	/**
	 * Never returns to its caller, since it exits with status 1 after printing.
	 */
	private static void usage()
	{
		for (int lup = 0; lup < usage_msg.length; lup++)
			System.out.println(usage_msg[lup]);
		System.exit(1);
	}

	private static void internalOptionUsage()
	{
		for (int lup = 0; lup < internal_options.length; lup++)
			System.out.println(internal_options[lup]);
		System.exit(1);
	}

	/**
	 * Prints the message first, then the full usage text, then exits.
	 */
	private static void usage(String message)
	{
		System.out.println(message);
		usage();
	}

	/**
	 * Maps config.format to a writer class name and builds that writer. Example: format 6 picks
	 * "ELFImage". A format with no case leaves imageType null, so the lookup fails and the error
	 * reads "Could not create null image type".
	 */
	private static void checkTargetAndFormatCompatible(RZConfig config)
	{
		String imageType = null;
		// config.format codes: 1=C, 2=COFF, 3=CAD-UL, 4=OMF, 5=GCC, 6=ELF, 7=PE
		switch(config.format) {
			case 1: 	imageType = "SourceImage"; break;
			case 2: 	imageType = "COFFImage"; break;
			case 3: 	imageType = "CADULImage"; break;
			case 4: 	imageType = "OMFImage"; break;
			case 5: 	imageType = "GCCImage"; break;
			case 6: 	imageType = "ELFImage"; break;
			case 7: 	imageType = "PEImage"; break;
			default:
		}
		try {
			// Looks up the writer class in this package by name and calls its single-String
			// constructor with output_file_name; the result becomes the shared rom_image that
			// createRomImage uses.
			rom_image = (MemImage) Class.forName("COM.velvivia.Romizer." + imageType).getConstructor(new Class[]{String.class}).newInstance(new Object[]{output_file_name});
		}
		catch (ThreadDeath t) {
			throw t;
			}
		catch(RomizerError e) {
			throw e;
		}
		catch(java.lang.reflect.InvocationTargetException e) {
			// a writer's own refusal, such as C output with -aot, arrives wrapped by newInstance
			if (e.getCause() instanceof RomizerError)
				throw (RomizerError) e.getCause();
			// Any other failure inside the writer's constructor is reported as a failure to create
			// the image type.
			throw new RomizerError("Could not create " + imageType + " image type");
			}
		catch(Throwable e) {
			throw new RomizerError("Could not create " + imageType + " image type");
			}
		// The writer decides whether config.target_name suits its format; a mismatch throws
		// IllegalArgumentException, which main reports as an unexpected error with a stack trace.
		if (!rom_image.isValidForTarget(config.target_name))
			throw new IllegalArgumentException("Invalid architecture/output format combination");
	}

	/**
	 * Every word token is added to dst_list, and with a pattern_list a following '*' turns it into
	 * a pattern. Example with CLASS_CHARS: the line "java.util.*" yields the word "java.util." and
	 * then a '*' token, so "java.util.*" goes to pattern_list, while "java.lang.String" goes to
	 * dst_list as "java/lang/String".
	 */
	public static void readFileIntoList(List dst_list, List pattern_list,
		String filename, String allowed)
		throws IOException
	{
		StreamTokenizer st = new StreamTokenizer(new FileInputStream(filename));
		st.commentChar('#');
		// With line ends returned as tokens, a '*' counts as a pattern marker only on the same
		// line as its name; otherwise line ends are skipped because only TT_WORD tokens are acted
		// on.
		st.eolIsSignificant(true);
		// Each allowed character becomes a word character so names such as "a/b$C" stay one token.
		for (int lup2 = 0; lup2 < allowed.length(); lup2++)
			st.wordChars(allowed.charAt(lup2), allowed.charAt(lup2));
		while (st.nextToken() != st.TT_EOF) {
			if (st.ttype == st.TT_WORD) {
				String klass = st.sval;
				// A name followed by a separate '*' token is a member pattern and is stored as
				// name + '*'. Otherwise the name is stored with '.' turned into '/'. The token
				// after the name is consumed only when it is the '*'.
				if (pattern_list != null && st.nextToken() == '*')	//member matcher?
					pattern_list.add(klass + '*');
				else
				{
					// Only when a lookahead token was read and was not '*' is it pushed back for
					// the next loop turn; without pattern_list no lookahead happened.
					if (pattern_list != null)
						st.pushBack();
					dst_list.add(klass.replace('.','/'));
				}
			}
		}
	}

	/**
	 * Tokenizes like readFileIntoList, but each word, with '.' turned into '/', is stored as both
	 * key and value, so duplicates collapse into one entry. Example: "a.b.C" becomes key and value
	 * "a/b/C". Line ends and '#' comments have no effect on the result.
	 */
	public static void readFileIntoMap(Map dst_map, String filename, String allowed)
		throws IOException
	{
		StreamTokenizer st = new StreamTokenizer(new FileInputStream(filename));
		st.commentChar('#');
		st.eolIsSignificant(true);

		for (int lup2 = 0; lup2 < allowed.length(); lup2++)
			st.wordChars(allowed.charAt(lup2), allowed.charAt(lup2));

		while (st.nextToken() != st.TT_EOF)
			if (st.ttype == st.TT_WORD) {
				String s = st.sval.replace('.','/');
				dst_map.put(s, s);
			}
	}

	// the options read before the licence check and used by the work after it
	private static Vector v_list = new Vector();
	/**
	 * Cleared by -noloader; it picks which loader class group is added, sets
	 * PVMConstants.include_rcr, and forbids -jit and the stripping of public or protected names.
	 */
	private static boolean loader_used = true;
	private static boolean res_archive_used = false;
	private static boolean prune_used = false;
	private static boolean big_endian_used = false;
	private static boolean little_endian_used = false;
	private static boolean assert_strip = false;
	/**
	 * Created by -dependinfo and passed to ROMLoader; it is written newest first to
	 * dependinfo_filename after a successful run and after class loading failures.
	 */
	private static Vector dependinfo = null;
	private static String dependinfo_filename = null;
	/**
	 * Lower-cased -format value; when set, it replaces the format chosen by the OS and target
	 * table in romize.
	 */
	private static String format = null;
	/**
	 * True only when -inline-size gave a nonzero value, so the default size of 60 never triggers
	 * the inlining warning under a debug option.
	 */
	private static boolean inline_turned_on = false;	//true if inlining absolutely turned on
	/**
	 * Starts as the class path of the VM running this program; -c or -classpath replaces it.
	 */
	private static String class_path = System.getProperty("java.class.path");
	private static String loader_name = "COM.velvivia.loaders.FileSystemClassLoader";
	private static String linker_name = "COM.velvivia.PercClassLoader.DynamicPercLinker";
	/**
	 * Replaced at the end of parseOptions by config.compiler_name.
	 */
	private static String compiler_name = "COM.velvivia.JIT.Intel.IntelJITCompiler";
	private static String verifier_name = "COM.velvivia.verifier.NonVerifier";
	/**
	 * Raw -target value; a second -target is refused.
	 */
	private static String target_name = null;

	/**
	 * Options are parsed and the target configured before the serial key check, so usage errors
	 * and -version exit without reaching it; romize then receives the argument array with every -f
	 * file already spliced in.
	 */
	private static void mainImpl(String[] args)
		throws IOException, ClassNotFoundException
	{
		args = parseOptions(args);

		// A failed check raises a RomizerError with no message, which main prints before exiting
		// with status 1.
		if (! SerialKeyChecker.checkLicenseKey(SerialKeyChecker.convertVersion(Version.VERSION_NUMBER), false))
			throw new RomizerError();

		romize(args);
	}

	/**
	 * Reads the options and configures the target. Returns the arguments with the -f files
	 * inserted.
	 */
	static String[] parseOptions(String[] args)
		throws IOException
	{
		// Default output name, used unless -o is given.
		String filename = "image";
		output_file_name = filename;
		boolean target_used = false;
		int i;
		
		// Turns off the linker's new class loader mode for the whole run, before anything is
		// loaded.
		DynamicPercLinker.setUseNewClassloader(false);

		// Default inline size of 60; -inline-size may replace it.
		config.inline_size = 60;

		// The built-in PNI classes go in first, so a -pni-classes file only adds to them.
		addKnownPNIClasses();
		// With no arguments at all the usage text is printed and the process exits.
		if (args.length == 0)
			usage();
		current_time = System.currentTimeMillis();

		// Kept outside the loop so the catch blocks below can name the option whose value was
		// missing or malformed.
		String option = null; // used for setting the option, reflected in exceptions
		try
			{
			for (i = 0; i < args.length; i++)
				{
				option = args[i]; // option
				// "--" ends option parsing: every later argument is taken as a class name even
				// when it starts with '-'.
				if (option.equals("--"))
					{
					for (i = i + 1; i < args.length; i++)
						v_list.addElement(args[i]);
					break;
					}
				else if (option.equals("-os"))
					os_name = args[++i].toLowerCase();
				else if (option.equals("-h") || option.equals("-help"))
					{
					usage();
					}
				else if (option.equals("-version"))
					{
					// Prints the version and runs the key check in its reporting mode, then exits
					// with status 1 whatever the check returns.
					Version.print();
					SerialKeyChecker.checkLicenseKey(SerialKeyChecker.convertVersion(Version.VERSION_NUMBER), true);
					System.exit(1);
					}
				else if (option.equals("-timeout"))
					{
					// Only a full version, as the key checker reports it, may set a timeout;
					// romize also forces 60 minutes otherwise.
					if (! SerialKeyChecker.fullVersion(SerialKeyChecker.convertVersion(Version.VERSION_NUMBER)))
						throw new RomizerError("Timeout may not be set on evaluation versions");
					// The value ends up in minutes: an 'm' or 'M' suffix or no suffix keeps the
					// number, 'h' multiplies by 60 and 'd' by 1440. Example: "2h" gives 120, "3d"
					// gives 4320 and "45" gives 45.
					String timeout = args[++i];
					char last = timeout.charAt(timeout.length() - 1);
					String part = (last == 'm' || last == 'M' ||
							last == 'h' || last == 'H' ||
							last == 'd' || last == 'D') ?
							timeout.substring(0, timeout.length() - 1) :
							timeout;
					int value;
					// Parsed with its own handler so the message shows the number part without its
					// suffix, e.g. "x" for "xh".
					try	{ value = Integer.parseInt(part); }
					catch(NumberFormatException e) {
						throw new RomizerError("invalid timeout value: "+part);
					}
					// Zero and negative values are refused.
					if (value <= 0)
						throw new RomizerError("timeout value must be a positive value");

					if (last == 'h' || last == 'H')		// hours
						value *= 60;
					else   // minutes, days or no unit specified
						{
						if (last == 'd' || last == 'D')	// it's a whole number of days
							value *= 24 * 60;
						}
					config.timeout = value;
					}
				else if (option.equals("-no-date"))
					current_time = 0;
				else if (option.equals("-shell"))
					config.include_shell = true;
				else if (option.equals("-include-encoders"))
					config.include_encoders = true;
				else if (option.equals("-include-protocols"))
					config.include_protocols = true;
				else if (option.equals("-include-net"))
					config.include_net = true;
				else if (option.equals("-include-nio"))
					config.include_nio = true;
				else if (option.equals("-include-verifier"))
					config.include_verifier = true;
				else if (option.equals("-include-beans"))
					config.include_beans = true;
				else if (option.equals("-include-regex"))
					config.include_regex = true;
				else if (option.equals("-include-graphics"))
					config.include_graphics = true;
				else if (option.equals("-create-stubs"))
					config.stubs = true;
				else if (option.equals("-stats"))
					stat_filename = args[++i];
				else if (option.equals("-target"))
					{
					// A second -target fails even when it names the same target.
					if (target_used)
						throw new RomizerError("Only one target may be specified.");
					target_used = true;
					target_name = args[++i];
					}
				else if (option.equals("-dependinfo"))
					{
					// A non-null vector is what romize passes to ROMLoader and later writes out.
					dependinfo = new Vector();
					dependinfo_filename = args[++i];
					}
				else if (option.equals("-c") || option.equals("-classpath"))
					class_path = args[++i];
				else if (option.equals("-noloader"))
					{
					// Without a class loader the static loader and linker are used, named with '/'
					// unlike the '.' defaults, and no verifier class is looked up.
					loader_name = "COM/velvivia/PercClassLoader/StaticClassLoader";
					linker_name = "COM/velvivia/PercClassLoader/StaticPercLinker";
					verifier_name = null;
					loader_used = false;
					}
				else if (option.equals("-useloader"))
					{
					// Added to the minimum classes so that lazy resolution still resolves the
					// chosen loader, since needsResolution accepts every minimum class.
					loader_name = args[++i].replace('.','/');
					AllClasses.minimum_classes.add(loader_name); //make sure it is resolved
					}
				else if (option.equals("-lazy-resolve") || option.equals("-lr"))
					{
					config.lazy = true;
					}
				else if (option.equals("-prune"))
					{
					prune_used = true;
					// Prune files take class names only; no patterns are collected because
					// pattern_list is null.
					readFileIntoList(prune_list, null, args[++i], CLASS_CHARS);
					}
				else if (option.equals("-aot-methods"))
					{
					// -aot-methods after -aot, or a second -aot-methods, is refused because
					// config.compile is already set.
					if (config.compile)
						usage("Error: -aot and -aot-methods are mutually exclusive");
					config.compile = true;
					aot_hashtable = new Hashtable();
					aot_class_hashtable = new Hashtable();
					// Method entries keep their descriptor characters thanks to METHOD_CHARS.
					readFileIntoMap(aot_hashtable, args[++i], METHOD_CHARS);
					Enumeration e = aot_hashtable.keys();
					while (e.hasMoreElements())
					{
						String s = (String) e.nextElement();
						if (s.endsWith("/*"))
						{
							aot_hashtable.remove(s);
							s = s.substring(0, s.length() - 2);
							aot_class_hashtable.put(s, s);
						}
					}
					}
				else if (option.equals("-pni-classes"))
					{
					// Adds to the built-in PNI list rather than replacing it.
					readFileIntoMap(_pni_classes, args[++i], CLASS_CHARS);
					}
				else if (option.equals("-dynamic-load-native"))
					{
					readFileIntoMap(dynamic_load_classes, args[++i], CLASS_CHARS);
					}
				else if (option.equals("-o"))
					{
					output_file_name = args[++i];
					}
				else if (option.equals("-all"))
					{
					config.include_all = true;
					}
				else if (option.equals("-aot"))
					{
					// -aot after -aot-methods is refused; repeating -aot is accepted.
					if (aot_hashtable != null)
						usage("Error: -aot and -aot-methods are mutually exclusive");
					config.compile = true;
					}
				else if (option.equals("-jit"))
					{
					config.include_jit = true;
					}
				else if (option.equals("-hardware-floating-point"))
					{
					hardware_fp = true;
					}
				else if (option.equals("-byte-aligned"))
					{
					config.byte_aligned = true;
					}
				else if (option.equals("-aot-symbols"))
					{
					config.aot_symbols = true;
					}
				else if (option.equals("-verify"))
					{
						// Verification is off unless -verify is given.
						config.noverify = false;
					}
				else if (option.equals("-debug"))
					{
					// The two debug options exclude each other in either order: each checks for
					// the other having been seen first.
					if (debug_hashtable != null)
						usage("Error: -debug and -debug-methods are mutually exclusive");
					debug_turned_on = true;
					}
				else if (option.equals("-debug-methods"))
					{
					if (debug_turned_on)
						usage("Error: -debug and -debug-methods are mutually exclusive");
					debug_hashtable = new Hashtable();
					debug_class_hashtable = new Hashtable();
					readFileIntoMap(debug_hashtable, args[++i], METHOD_CHARS);
					Enumeration e = debug_hashtable.keys();
					while (e.hasMoreElements())
					{
						String s = (String) e.nextElement();
						if (s.endsWith("/*"))
						{
							debug_hashtable.remove(s);
							s = s.substring(0, s.length() - 2);
							debug_class_hashtable.put(s, s);
						}
					}
					}
				else if (option.equals("-inline-size") || option.equals("-is"))
					{
					// A non-numeric value reaches the NumberFormatException handler below, a
					// negative one exits through usage, and 0 turns inlining off.
					int size = Integer.parseInt(args[++i]);
					if (size < 0)
						usage("Error: Argument to '" + option + "' must not be negative");
					config.inline_size = size;
					inline_turned_on = size != 0;
					}
				else if (option.startsWith("-D"))
					{
					// The '=' form is tried first, so "-Da:b=c" sets key "a:b" to "c", while
					// "-Da:b" sets "a" to "b"; a "-D" with neither separator is refused.
					int index = option.indexOf('=');
					if (index != -1)
						{
						String key = option.substring(2, index);
						String value = option.substring(index + 1);
						System.getProperties().put(key, value);
						continue;
						}
					index = option.indexOf(':');
					if (index != -1)
						{
						String key = option.substring(2, index);
						String value = option.substring(index + 1);
						System.getProperties().put(key, value);
						continue;
						}
					usage("illegal option: " + option);
					}
				else if (option.equals("-trim-archives"))
					{
					trim_archives = true;
					}
				else if (option.equals("-resource-archive") || option.equals("-res"))
					{
					res_archive_used = true;
					String s = args[++i];
					// The archive entry is built at parse time by constructing it and asking for
					// its address; a missing file becomes a RomizerError naming the option.
					try { new PVMRomizedFile(s).getPVMAddr(); }
					catch (FileNotFoundException e) {
						throw new RomizerError("Error: File '" + s + "' as argument to '" +
							option + "' does not exist");
						}
					}
				else if (option.equals("-compile-static-inits") || option.equals("-csi"))
					{
					config.csi = true;
					}
				else if (option.equals("-f") || option.equals("-file"))
					{
					// The words of the file replace both the -f and its file name, and i steps
					// back so the next turn reads the first inserted word. Example: ["-f", "opts",
					// "Main"] with opts holding "-aot -o out" becomes ["-aot", "-o", "out",
					// "Main"]; a nested -f is expanded the same way.
					String[] new_args = readArgList(args[i + 1]);
					args = insertArgList(args, new_args, i);
					i--;
					}
				else if (option.equals("-archive"))
					v_list.addElement(args[++i]);
				else if (option.equals("--show-internal"))
					internalOptionUsage();
				else if (option.equals("-force-line-numbers") || option.equals("-fln"))
					force_line_numbers = true;
				else if (option.equals("-big"))
					big_endian_used = true;
				else if (option.equals("-little"))
					little_endian_used = true;
				else if (option.equals("-format") || option.equals("-fmt"))
					{
					format = args[++i].toLowerCase();
					}
				else if (option.equals("-no-mmu-support"))
					{
					mmu_support = false;
					}
				else if (option.equals("-nopxl"))
					{
					config.exclude_pxl = true;
					}
				else if (option.equals("-r") || option.equals("-remove"))
					{
					// Consumes following words while they name something to strip; the first other
					// word ends the list and i steps back so the outer loop handles it. Example:
					// "-r debug private Main" strips debug and private names and leaves Main as a
					// class. A -r whose first word is not valid exits through usage.
					boolean err = true;
					String symbol;
					for (i = i + 1; i < args.length; i++)
						{
						symbol = args[i];
						if (symbol.equals("all"))
							{
							// "all" sets every access bit, package and debug stripping, and
							// assertion removal.
							doAllStrip();
							assert_strip = true;
							}
						else if (symbol.equals("debug"))
							addDebugStrip();
						else if (symbol.equals("private"))
							addPrivateStrip();
						else if (symbol.equals("protected"))
							addProtectedStrip();
						else if (symbol.equals("public"))
							addPublicStrip();
						else if (symbol.equals("package"))
							addPackageStrip();
						else if (symbol.equals("assert"))
							assert_strip = true;
						else
							{
							if (err)
								usage(option + " must contain at least one symbol to remove");
							i--;
							break;
							}
						err = false;
						}
					}
				else if (option.charAt(0) == '-')
					{
					// The remaining dash options are the internal ones; any dash option not
					// matched anywhere exits through usage.
					if (option.equals("-verbose") || option.equals("-v"))
						config.verbose = true;
					else if (option.equals("-verbose-aot") || option.equals("-va"))
						config.verbose_aot = true;
					else if (option.equals("-dtime") || option.equals("-d4"))
						Debug.time = true;
					else if (option.equals("-dump"))
						config.mem_dump = true;
					else if (option.equals("-no-image"))
						config.write_image = false;
					else if (option.equals("-size"))
						config.show_class_sizes = true;
					else if (option.equals("-text-align-16"))
						ELFImage.TEXT_ALIGN = 16;
					else if (option.equals("-dbg-aot"))
						config.debuggable_aot_code = true;
					else
						usage("illegal option: " + option);
					}
				else
					v_list.addElement(option);
				}
			}
		catch (IndexOutOfBoundsException e)
			{
			// Every option that reads a value past the end of args lands here, as does -f with no
			// file name.
			usage("Error: Missing argument to '" + option + "'");
			}
		catch (NumberFormatException e)
			{
			// Reached from the Integer.parseInt in -inline-size; -timeout handles its own number
			// errors.
			usage("Error: Non-numeric argument to '" + option + "'");
			}
		
		// Run-time class resolution data is included only when a class loader is kept.
		PVMConstants.include_rcr = loader_used;

		// A target is required here; the OS is checked later in romize.
		if (!target_used)
			usage("Error: No target specified");
		try{
			// An unknown target name makes Target throw IllegalArgumentException, reported as an
			// unrecognized target.
			new Target(target_name).config(config);
			}
		catch(IllegalArgumentException e) {
			usage("Unrecognized target name: " + target_name);
			}
		// The compiler class name comes from config after the target is configured, replacing the
		// default compiler_name.
		aot_class = compiler_name = config.compiler_name;
		return args;
	}

	/**
	 * The work after the licence check: builds the image from the options that parseOptions
	 * read.
	 */
	static void romize(String[] args)
		throws IOException, ClassNotFoundException
	{
		// Runs after parseOptions and the key check, reading the option fields they left behind.
		int i;

		// Without a full version the timeout is forced to 60 minutes, replacing any -timeout
		// value.
		if (! SerialKeyChecker.fullVersion(SerialKeyChecker.convertVersion(Version.VERSION_NUMBER)))
			config.timeout = 60;

		//make sure the combination of target system and os is valid
		boolean valid_os = true;
		// Each OS accepts a fixed set of config.target_id values and picks a default config.format
		// for each; some pairs also clear mmu_support or fix the byte order. A known OS without a
		// matching id sets valid_os false, and an unknown OS exits at once. Example: "linux" with
		// target id 3 picks format 6 (ELF) and, for the lower-case target name "arm-be-swfp",
		// big-endian output.
		if (os_name == null)
			usage("Error: An OS name is required");
		else if (os_name.equals("integrity"))
			{
			if (config.target_id == 2)
				{
				config.format = 6;
				}
			else
				valid_os = false;
			}
		else if (os_name.equals("linux"))
			{
			if (config.target_id == 0)
				{
				config.format = 6;
				}
			else if (config.target_id == 2)
				{
				config.format = 6;
				}
			else if (config.target_id == 3)
				{
				config.format = 6;
				if ("arm-be-swfp".equals(target_name))
					{
					config.little_endian = false;
					}
				}
			else if (config.target_id == 6)
				{
				config.format = 6;
				}
			else if (config.target_id == 7)
				{
				config.format = 6;
				}
			else
				valid_os = false;
			}
		else if (os_name.equals("nucleus"))
			{
			if (config.target_id == 2)
				{
				config.format = 6;
				mmu_support = false;
				}
			else
				valid_os = false;
			}
		else if (os_name.equals("ose"))
			{
			if (config.target_id == 2)
				{
				config.format = 6;
				mmu_support = false;
				}
			else
				valid_os = false;
			}
		else if (os_name.equals("softkernel"))
			{
			if (config.target_id == 7)
				{
				config.format = 6;
				}
			else
				valid_os = false;
			}
		else if (os_name.equals("psos"))
			{
			if (config.target_id == 0)
				{
				config.format = 4;
				mmu_support = false;
				}
			else if (config.target_id == 2)
				{
				config.format = 6;
				mmu_support = false;
				}
			else if (config.target_id == 1)
				{
				config.format = 6;
				}
			else
				valid_os = false;
			}
		else if (os_name.equals("rtx"))
			{
			if (config.target_id == 0)
				{
				config.format = 7;
				mmu_support = false;
				}
			else
				valid_os = false;
			}
		else if (os_name.equals("tnt"))
			{
			if (config.target_id == 0)
				{
				config.format = 7;
				}
			else
				valid_os = false;
			}
		else if (os_name.equals("uclinux"))
			{
			if (config.target_id == 1)
				{
				config.format = 6;
				}
			else
				valid_os = false;
			}
		else if (os_name.equals("windows"))
			{
			if (config.target_id == 0)
				{
				config.format = 7;
				}
			else
				valid_os = false;
			}
		else if (os_name.equals("vxworks"))
			{
			if (config.target_id == 0)
				{
				config.format = 5;
				}
			else if (config.target_id == 6)
				{
				config.format = 6;
				}
			else if (config.target_id == 2)
				{
				config.format = 6;
				}
			else if (config.target_id == 3)
				{
				config.format = 2;
				config.little_endian = true;
				}
			else if (config.target_id == 1)
				{
				config.format = 6;
				}
			else
				valid_os = false;
			}
		else if (os_name.equals("vxworks6"))
			{
			if (config.target_id == 2)
				{
				config.format = 6;
				mmu_support = false;
				}
			else
				valid_os = false;
			}
		else if (os_name.equals("vxsimnt"))
			{
			if (config.target_id == 0)
				{
				config.format = 2;
				}
			else
				valid_os = false;
			}
		else if (os_name.equals("vxsim"))
			{
			if (config.target_id == 0)
				{
				config.format = 2;
				}
			else if (config.target_id == 7)
				{
				config.format = 6;
				mmu_support = false;
				}
			else
				valid_os = false;
			}
		else if (os_name.equals("windowsce"))
			{
			// WindowsCE refuses -big, forces little-endian and turns off MMU support; target ids 0
			// and 6 also get byte-aligned output, and only ids 0, 6 and 3 are valid, each with
			// format 7 (PE).
			if (big_endian_used)
				usage("Error: -big not allowed on WindowsCE");
			config.little_endian = true;	// native endian order

			mmu_support = false;

			if (config.target_id == 0 || config.target_id == 6)
				{
				config.byte_aligned = true;
				}

			if ((config.target_id == 0) ||
			    (config.target_id == 6) ||
				(config.target_id == 3))
				{
				config.format = 7;
				}
			else
				valid_os = false;
			}
		else if (os_name.equals("qnx"))
			{
			if (config.target_id == 0)
				{
				config.format = 6;
				mmu_support = false;
				}
			else if (config.target_id == 2)
				{
				config.format = 6;
				}
			else
				valid_os = false;
			}
			else if (os_name.equals("lynxos"))
				{
				if ((config.target_id == 2) || (config.target_id == 0))
					{
					config.format = 6;
					}
				else
					valid_os = false;
				}
			else if (os_name.equals("los178"))
				{
				if (config.target_id == 2)
					config.format = 5;
				else
					valid_os = false;
				}
			else if (os_name.equals("lynxos-se"))
				{
				if (config.target_id == 0)
					config.format = 6;
				else
					valid_os = false;
				}
			else if (os_name.equals("pikeos"))
				{
				if (config.target_id == 2 || config.target_id == 0)
					config.format = 6;
				else
					valid_os = false;
				}
			else
				usage("Error: Unrecognized OS name: " + os_name);
		// On success the OS name is published as the target.os system property for later readers
		// in this process.
		if (valid_os == false)
			usage("Error: Bad OS/target combination");
		else
			System.getProperties().put("target.os", os_name);

		// Either debug option sets the jit.jvmpi system property to "true".
		if (debug_turned_on || debug_hashtable != null)
			System.getProperties().put("jit.jvmpi", "true");

		// The target.arch system property must be one of the five listed hardware floating point
		// names; any other value exits through usage.
		if (hardware_fp)
			{
			if (! System.getProperty("target.arch").equals("ppc") &&
				! System.getProperty("target.arch").equals("ppc-hwfp") &&
				! System.getProperty("target.arch").equals("mips-hwfp") &&
				! System.getProperty("target.arch").equals("arm-hwfp") &&
				! System.getProperty("target.arch").equals("arm-eabi-hwfp"))
				{
				usage("Error: Hardware floating point can only be specified with a" +
					System.getProperty("line.separator") +
					"       ARM, MIPS, or PPC target");
				}
			}

		// strip_debug is also set by -r all, so either form conflicts with -force-line-numbers
		// here and with both debug options below.
		if (force_line_numbers && strip_debug)
			{
			usage("Error: -force-line-numbers and -r debug (or -r all) are mutually exclusive");
			}

		if (strip_debug)
			{
			if (debug_turned_on)
				{
				usage("Error: -debug and -r debug (or -r all) are mutually exclusive");
				}
			else if (debug_hashtable != null)
				{
				usage("Error: -debug-methods and -r debug (or -r all) are mutually exclusive");
				}
			}

		// An explicit -format overrides the OS default chosen above and is checked against the
		// target in the next step.
		if (format != null)
			{
			if (format.equals("coff"))
				config.format = 2;
			else if (format.equals("pe"))
				config.format = 7;
			else if (format.equals("cad-ul"))
				config.format = 3;
			else if (format.equals("omf"))
				config.format = 4;
			else if (format.equals("c"))
				config.format = 1;
			else if (format.equals("gcc"))
				config.format = 5;
			else if (format.equals("elf"))
				config.format = 6;
			else
				usage("illegal image format: " + format);
			}

		// Creates rom_image; this has to follow the final choice of format and precede
		// createRomImage.
		checkTargetAndFormatCompatible(config);

		// Only a bi-endian target accepts -big or -little, and never both; without either option
		// the OS or target default stays.
		if (!config.bi_endian && (big_endian_used || little_endian_used) ) {
			usage("Error: -big or -little can only be used with a bi-endian target");
			}
		else if (little_endian_used && big_endian_used) {
			usage("Error: only one of -big or -little can be specified");
			}
		else if (little_endian_used) {
			config.little_endian = true;
			}
		else if (big_endian_used) {
			config.little_endian = false;
			}

		// -jit together with -noloader is refused.
		if (config.include_jit && !loader_used)
			{
			throw new RomizerError("Can't exclude loader and include jit");
			}

		// Mask 0x05 covers the public and protected bits; removing those names is allowed only
		// with -noloader.
		if (loader_used && (stripping_flags & 0x05) != 0)
			{
			throw new RomizerError("-noloader is required when removing public or protected symbolic information");
			}

		if (prune_used)
			{
			System.out.println("WARNING: USAGE OF THE PRUNE OPTION IS DANGEROUS,");
			System.out.println("         PLEASE SEE THE DOCUMENTATION FOR DETAILS");
			}

		// Without -aot, -aot-methods or -jit the flag is dropped with a warning, as it also is
		// under -debug.
		if (force_line_numbers && (!config.compile&&!config.include_jit))
			{
			System.err.println("Warning: -force-line-numbers is unnecessary if not compiling");
			force_line_numbers = false;
			}

		if (force_line_numbers && debug_turned_on)
			{
			System.err.println("Warning: -force-line-numbers is unnecessary when -debug is used");
			force_line_numbers = false;
			}

		// Only an explicit nonzero -inline-size is reset to 0 here, with a warning naming the
		// debug option that caused it.
		if (inline_turned_on && (debug_turned_on || debug_hashtable != null))
			{
			System.out.println("Warning: Inlining turned off by " + (debug_turned_on?"-debug":"-debug-methods"));
			config.inline_size = 0;
			}

		ArrayList class_path_items = new ArrayList(); // of ClasspathItem

		// Splits class_path into ClasspathItem entries in order; makeClassList may insert
		// directories and archives named on the command line at the front.
		ClasspathItem.parseClassPath(class_path, class_path_items);

		// Main class list from the command line, with its patterns already expanded against the
		// class path items.
		Vector classlist = makeClassList(class_path_items, v_list);

		AllClasses.addClassList(classlist);

		// -create-stubs runs StubTool over the class list and class path, then appends stubs.jar
		// to the class path when ClasspathItem.forName finds it.
		if (config.stubs) {
			new StubTool(new HashSet(classlist), class_path_items);
			ClasspathItem stub_jar = ClasspathItem.forName("stubs.jar");
			if (stub_jar != null)
				class_path_items.add(stub_jar);
			}

		// Each enabled group adds its names to AllClasses; -all covers the shell, encoder,
		// protocol, net and regex groups, while nio, beans, graphics and verifier classes need
		// their own options.
		if (config.include_all)
			AllClasses.addClassList(makeClassList(class_path_items, Arrays.asList(AllClasses.all_classes)));
		if (config.include_shell || config.include_all)
			AllClasses.addClassList(makeClassList(class_path_items, Arrays.asList(AllClasses.shell_classes)));
		if (config.include_encoders || config.include_all)
			AllClasses.addClassList(makeClassList(class_path_items, Arrays.asList(AllClasses.encoder_classes)));
		if (config.include_protocols || config.include_all)
			AllClasses.addClassList(makeClassList(class_path_items, Arrays.asList(AllClasses.protocol_classes)));
		if (res_archive_used)
			AllClasses.addClassList(makeClassList(class_path_items, Arrays.asList(AllClasses.resource_classes)));
		if (config.include_net || config.include_all)
			AllClasses.addClassList(makeClassList(class_path_items, Arrays.asList(AllClasses.net_classes)));
		if (config.include_nio)
			AllClasses.addClassList(makeClassList(class_path_items, Arrays.asList(AllClasses.nio_classes)));
		if (config.include_beans)
			AllClasses.addClassList(makeClassList(class_path_items, Arrays.asList(AllClasses.beans_classes)));
		if (config.include_regex || config.include_all)
			AllClasses.addClassList(makeClassList(class_path_items, Arrays.asList(AllClasses.regex_classes)));
		if (config.include_graphics)
			AllClasses.addClassList(makeClassList(class_path_items, Arrays.asList(AllClasses.graphics_classes)));
		if (config.include_verifier)
			AllClasses.addClassList(makeClassList(class_path_items, Arrays.asList(AllClasses.verifier_classes)));

		if (debug_turned_on || debug_hashtable != null)
			AllClasses.addClassList(makeClassList(class_path_items, Arrays.asList(AllClasses.debug_classes)));

		// Started here so the "All Loading" figure covers the loader class lists, the loader
		// creation and every class lookup.
		Debug.startTimer();
		//load all classes
		if (loader_used)
			{
			// Exactly one of the two loader class groups is added, depending on -noloader.
			AllClasses.addClassList(makeClassList(class_path_items, Arrays.asList(AllClasses.loader_classes)));
			}
		else
			{
			AllClasses.addClassList(makeClassList(class_path_items, Arrays.asList(AllClasses.no_loader_classes)));
			}
		Debug.printLap("instantiate PercClassLoader");

		// The loader is created only after every AllClasses list is in place, with the final class
		// path, verbosity, assertion removal, the optional dependency vector and the inline size.
		loader = new ROMLoader(class_path_items,
				config.verbose, assert_strip, dependinfo, config.inline_size);

	try {
		// JIT externs are set before the first findClass.
		PVMJITCode.setExterns();
		// Load order is core classes, the JIT compiler when asked for, the user list, the minimum
		// set, then the loader, linker and verifier classes.
		for (i = 0; i < AllClasses.core_classes.length; i++)
			{
			loader.findClass(AllClasses.core_classes[i]);
			}
		if (config.include_jit)
			{
			compiler_class = loader.findClass(compiler_name);
			}

		for (i = 0; i < classlist.size(); i++)
			{
			// Entries that name a method are cut back to their class. Example: "a.b.C.m(I)V"
			// becomes "a/b/C/m(I)V", then "a/b/C/m", then "a/b/C"; cutting at the last '(' first
			// keeps '/' inside a descriptor from interfering.
			String name = ((String) classlist.elementAt(i)).replace('.', '/');
			if (name.lastIndexOf('(') >= 0)
				{
				name = name.substring(0, name.lastIndexOf('('));
				name = name.substring(0, name.lastIndexOf('/'));
				}
			loader.findClass(name);
			}

		Iterator iter = AllClasses.minimum_classes.iterator();
		while (iter.hasNext())
			loader.findClass((String) iter.next());

		loader_class = loader.findClass(loader_name);
		linker_class = loader.findClass(linker_name);
		// With -noloader verifier_name is null and no verifier is loaded; otherwise
		// BytecodeVerifier is loaded only for -include-verifier, while verifier_class is set to
		// NonVerifier in either case.
		if (verifier_name != null)
			{
			if (config.include_verifier)
				loader.findClass("COM/velvivia/verifier/BytecodeVerifier");

			verifier_class = loader.findClass("COM/velvivia/verifier/NonVerifier");
			}

		// Each name from the -dynamic-load-native file is mapped to its PVMClass after all
		// loading, and the results are copied into native_classes.
		Enumeration classes_enum = dynamic_load_classes.elements();
		Vector v = new Vector();
		while (classes_enum.hasMoreElements())
			v.addElement(PVMGlobals.getPVMClass(classes_enum.nextElement().toString()));
		native_classes = new PVMClass[v.size()];
		v.copyInto(native_classes);

		}
	catch(NoClassDefFoundError nclassdefouterr)
		{
		// NoClassDefFoundError is a LinkageError, so its handler has to come first for both to
		// compile; each handler writes any recorded dependencies before turning the failure into a
		// RomizerError.
		if (dependinfo_filename != null)
			{
			FileOutputStream fos;
			BufferedOutputStream bos;
			PrintStream ps;
			fos = new FileOutputStream(dependinfo_filename);
			bos = new BufferedOutputStream(fos, 2 * 1024);
			ps = new PrintStream(bos);
			// Written newest first: the loop walks the vector from its last element down to index
			// 0.
			for (i = dependinfo.size() - 1; i >= 0; i--)
				ps.println(dependinfo.elementAt(i));
			ps.flush();
			}

		throw new RomizerError("Class not found: " + nclassdefouterr.getMessage());
		}
	catch(LinkageError linkageerr)
		{
		if (dependinfo_filename != null)
			{
			FileOutputStream fos;
			BufferedOutputStream bos;
			PrintStream ps;
			fos = new FileOutputStream(dependinfo_filename);
			bos = new BufferedOutputStream(fos, 2 * 1024);
			ps = new PrintStream(bos);
			for (i = dependinfo.size() - 1; i >= 0; i--)
				ps.println(dependinfo.elementAt(i));
			ps.flush();
			}

		throw new RomizerError(linkageerr.toString());
		}
		// A compiler, when set, is given the loader's linker after all classes are loaded and
		// before the image is built.
		if (PVMMethod.compiler != null)
			PVMMethod.compiler.initialize( loader.getLinker() );
		
		Debug.printLap("Main Class");
		Debug.printTimeFromStart("All Loading");
		createRomImage();
		Debug.printLap("Create Rom-Image");
		Debug.printTimeFromStart("TotalTime Loading & ROM");

		// Statistics read rom_image and the global tables, so they come after createRomImage; args
		// here include the spliced -f contents.
		if (stat_filename != null)
			createStats(stat_filename, args);

		if (dependinfo_filename != null)
			{
			FileOutputStream fos;
			BufferedOutputStream bos;
			PrintStream ps;
			fos = new FileOutputStream(dependinfo_filename);
			bos = new BufferedOutputStream(fos, 2 * 1024);
			ps = new PrintStream(bos);
			for (i = dependinfo.size() - 1; i >= 0; i--)
				ps.println(dependinfo.elementAt(i));
			ps.flush();
			}
		// Closed only after every output step has run.
		loader.close();
	}

	//given a list of classes on the class path and a list of class names,
	//return a vector of full names for a set of particular classes.
	private static Vector makeClassList(List class_path, List names)
		throws IOException
	{
		NameFinder name_finder = new NameFinder();
		Vector classlist = new Vector();
		Vector pattern_list = new Vector();

		// first add any pathname items that we find to the class path
		int insert_pos = 0;
		// insert_pos keeps inserted directories and archives in the order they were named, ahead
		// of the original class path entries.
		Iterator names_iter = names.iterator();
		while (names_iter.hasNext()) {
			String old_name = (String) names_iter.next();
			File f = new File(old_name);

			// is it a class or a directory?
			if (f.exists()) {
				if (f.isDirectory()) {
					// The prefix length is the canonical directory path plus its separator.
					// Example: for directory /w/cls, the file /w/cls/p/Q.class yields "p.Q".
					recursiveListClasses(f, classlist, f.getCanonicalPath().length()+1);
					class_path.add(insert_pos++, ClasspathItem.forName(old_name));
					continue;
					}
				// a single class file?
				else if (old_name.endsWith(".class")) {
					// A .class file is read for the class name it declares; when none comes back,
					// the file falls through to being read as a list of names.
					String s = name_finder.getNameFromFile(f);
					if (s != null) {
						classlist.addElement(s);
						continue;
						}
					}
				else {
					// might it be a zip file?
					try {
						// Any other existing file is tried as a zip archive, where entry
						// "p/Q.class" becomes "p.Q"; if opening it throws IOException, it is read
						// as a list instead.
						Enumeration items = new ZipFile(old_name).entries();
						while (items.hasMoreElements()) {
							String item_name = ((ZipEntry) items.nextElement()).getName();
							if (item_name.endsWith(".class")) {
								item_name = item_name.substring(0, item_name.length()-6).replace('/', '.');
								classlist.addElement(item_name);
								}
							}
						class_path.add(insert_pos++, ClasspathItem.forName(old_name));
						continue;
						} catch (IOException ignore) {
							}
					}
				// otherwise treat it as a file containing a list of classes
				readFileIntoList(classlist, pattern_list, old_name, CLASS_CHARS);
				continue;
				}

			// if we get here, it's a class name of some sort
			if (old_name.endsWith(".*") || old_name.endsWith("/*")) {		//pattern
				// Patterns keep their original spelling; each class path item expands them below.
				pattern_list.addElement(old_name);
				}
			else
				classlist.addElement(old_name);
			}

		// Each pattern is offered to every class path item, which appends its matches to
		// classlist; a pattern that adds nothing only draws a warning.
		for (int i = 0; i < pattern_list.size(); i++) {
			String pattern = (String) pattern_list.get(i);
			int size = classlist.size();
			for (int j = 0; j < class_path.size(); j++) {
				((ClasspathItem) class_path.get(j)).list(pattern,classlist,name_finder);
			}

			if (classlist.size() == size)
				System.err.println("Warning: pattern '" + pattern + "' never matched");
		}
		return classlist;
	}

	/**
	 * Walks base_dir depth first and adds each .class file as a dotted name; prefix_len removes
	 * the root directory so names are relative to it, however deep the recursion goes.
	 */
	private static void recursiveListClasses(File base_dir, Vector classlist, int prefix_len)
		throws IOException
	{
		String[] names = base_dir.list();
		for (int i = 0; i < names.length; i++) {
			File to_test = new File(base_dir, names[i]);
			if (to_test.isDirectory()) {
				recursiveListClasses(to_test, classlist, prefix_len);
				}
			else if (names[i].endsWith(".class")) {
				String clazz = to_test.getCanonicalPath();
				// Drops the six characters of ".class" and turns the platform separator into '.'.
				classlist.addElement(clazz.substring(prefix_len, clazz.length()-6).replace(File.separatorChar,'.'));
				}
			}
	}

	/**
	 * The install steps run in a fixed order on the shared rom_image: constants, classes,
	 * completion, class table, static data. Leftover -aot-methods and -prune entries are then
	 * reported, loaded classes are discarded, region boundary symbols are added, and the image is
	 * written and optionally dumped.
	 */
	private static void createRomImage()
		throws IOException, ClassNotFoundException
	{
		MemImage rom_image = Romizer.rom_image;

		Vector class_vec = loader.getClasses();

		rom_image.installConstants();
		rom_image.installClasses(class_vec);
		rom_image.completeImage();
		rom_image.createClassTable(class_vec);
		rom_image.installStaticData();

		// Every key still in aot_hashtable at this point is printed as a method that could not be
		// AOT compiled; the header appears once, before the first key.
		if (aot_hashtable != null)
		{
			boolean b = true;
			Enumeration e = aot_hashtable.keys();
			while (e.hasMoreElements())
			{
				if (b == true)
				{
					b = false;
					System.err.println("Warning: the following methods were listed in -aot-methods but could not be aot-compiled:");
				}
				System.err.println(e.nextElement());
			}
			e = null;
			System.err.println();
		}
		// Every entry still in prune_list is printed under one header; an empty list prints only
		// the blank line.
		if (prune_list != null)
		{
			boolean b = true;
			Enumeration e = prune_list.elements();
			while (e.hasMoreElements())
			{
				if (b == true)
				{
					b = false;
					System.err.println("Warning: the following classes were listed in " +
						System.getProperty("line.separator") +
						"         -prune but were not found during execution:");
				}
				System.err.println(e.nextElement());
			}
			e = null;
			System.err.println();
		}
		// Called after every install step and warning that reads class data from the loader.
		loader.discardClasses();

		PVMAddr temp_ptr;
		// Start markers sit at offset 0 of each region and end markers at numBytes, so they come
		// after all installs and mark each region's size; each is both registered in its region
		// and added as an image symbol. Example: a ROM region of 1000 bytes gets _rom_region_end
		// at offset 1000.
		temp_ptr = new PVMAddr(rom_image.getROMRegion(), 0, "_rom_region_start");
		rom_image.getROMRegion().addAddr(temp_ptr, "_rom_region_start");
		rom_image.addSymbol(temp_ptr);

		temp_ptr = new PVMAddr(rom_image.getRAMRegion(), 0, "_ram_region_start");
		rom_image.getRAMRegion().addAddr(temp_ptr, "_ram_region_start");
		rom_image.addSymbol(temp_ptr);

		temp_ptr = new PVMAddr(rom_image.getROMRegion(), rom_image.getROMRegion().numBytes(), "_rom_region_end");
		rom_image.getROMRegion().addAddr(temp_ptr, "_rom_region_end");
		rom_image.addSymbol(temp_ptr);

		temp_ptr = new PVMAddr(rom_image.getRAMRegion(), rom_image.getRAMRegion().numBytes(), "_ram_region_end");
		rom_image.getRAMRegion().addAddr(temp_ptr, "_ram_region_end");
		rom_image.addSymbol(temp_ptr);

		// Members the loader replaced with stubs are listed only when there are any.
		Iterator mi = loader.stubbed_methods.iterator();
		if (loader.stubbed_methods.size() != 0) {
			System.out.println("Stubbed methods: ");
			while (mi.hasNext())
				System.out.println("  " + mi.next());
			System.out.println();
			}
		if (loader.stubbed_fields.size() != 0) {
			System.out.println("Stubbed fields: ");
			mi = loader.stubbed_fields.iterator();
			while (mi.hasNext())
				System.out.println("  " + mi.next());
			System.out.println();
			}


		//final copying and output of the ROM and RAM
		if (config.write_image) {
			// -no-image clears write_image and skips both the write and the method summary; the
			// map dump below still runs with -dump.
			rom_image.write();
			// Resource archive bytes are reported only when a -res file added any.
			if (PVMRomizedFile.total_bytes != 0)
				{
				System.out.print("PERC Image Resource Archive: ");
				System.out.print(PVMRomizedFile.total_bytes);
				System.out.println(" bytes (included as part of total ROM)");
				}
			System.out.println();
			System.out.println("Method summary:");
			System.out.println("PXL compiled methods: " + PVMMethod.precompiled_method_count);
			System.out.println("AOT compiled methods: " + PVMMethod.compiled_method_count);
			System.out.println("interpreted methods:  " + PVMMethod.interp_method_count);
			System.out.println("native methods:       " + PVMMethod.native_method_count);
			System.out.println("abstract methods:     " + PVMMethod.abstract_method_count);
			System.out.println("lazy-resolve methods: " + PVMMethod.skeleton_method_count);
			System.out.println();
			}

		//create map
		if (config.mem_dump) {
			// The map file name is the output name with ".map" appended.
			FileOutputStream      fos = new FileOutputStream(output_file_name + ".map");
			BufferedOutputStream  bos = new BufferedOutputStream(fos, BUF_SIZE);
			PrintStream           ps  = new PrintStream(bos);
			rom_image.dump(ps);
			bos.close();
			}
		}

	/**
	 * Fills _pni_classes with the built-in set, each with the value "added", whereas names from
	 * -pni-classes map to themselves.
	 */
	private static void addKnownPNIClasses()
	{
		_pni_classes.put("COM/velvivia/PercClassLoader/DynamicPercLinker", "added");
		_pni_classes.put("COM/velvivia/PercClassLoader/InitClass","added");
		_pni_classes.put("COM/velvivia/PercClassLoader/Inliner", "added");
		_pni_classes.put("COM/velvivia/PercClassLoader/InterfaceTable", "added");
		_pni_classes.put("COM/velvivia/PercClassLoader/PercClass", "added");
		_pni_classes.put("COM/velvivia/PercClassLoader/PercToolkit", "added");
		_pni_classes.put("COM/velvivia/PercClassLoader/ProxyGenerator", "added");
		_pni_classes.put("COM/velvivia/PercClassLoader/RuntimePercLoader", "added");
		_pni_classes.put("COM/velvivia/PercClassLoader/RuntimeToolkit", "added");
		_pni_classes.put("COM/velvivia/loaders/FileSystemClassLoader", "added");
		_pni_classes.put("COM/velvivia/verifier/RuntimeClassReader", "added");
		_pni_classes.put("COM/velvivia/pvm/DirectMemory", "added");
		_pni_classes.put("COM/velvivia/pvm/Event", "added");
		_pni_classes.put("COM/velvivia/pvm/Finalizer", "added");
		_pni_classes.put("COM/velvivia/pvm/GC", "added");
		_pni_classes.put("COM/velvivia/pvm/GCDebug", "added");
		_pni_classes.put("COM/velvivia/pvm/PercThread", "added");
		_pni_classes.put("COM/velvivia/pvm/Monitor", "added");
		_pni_classes.put("COM/velvivia/pvm/VM", "added");
		_pni_classes.put("COM/velvivia/pvm/IOStatistics", "added");
		_pni_classes.put("COM/velvivia/pvm/HeapRegion", "added");
		_pni_classes.put("COM/velvivia/util/Debug", "added");
		_pni_classes.put("COM/velvivia/util/Time", "added");
		_pni_classes.put("COM/velvivia/util/VelviViaSystem", "added");
		_pni_classes.put("COM/velvivia/security/StackFrame", "added");
		_pni_classes.put("java/io/File", "added");
		_pni_classes.put("java/io/FileList", "added");
		_pni_classes.put("java/io/FileDescriptor", "added");
		_pni_classes.put("java/io/ObjectInputStream", "added");
		_pni_classes.put("java/io/ObjectOutputStream", "added");
		_pni_classes.put("java/io/ObjectStreamClass", "added");
		_pni_classes.put("java/lang/Class", "added");
		_pni_classes.put("java/lang/Double", "added");
		_pni_classes.put("java/lang/Float", "added");
		_pni_classes.put("java/lang/Math", "added");
		_pni_classes.put("java/lang/StrictMath", "added");
		_pni_classes.put("java/lang/Object", "added");
		_pni_classes.put("java/lang/ref/ReferenceQueue", "added");
		_pni_classes.put("java/lang/reflect/Array", "added");
		_pni_classes.put("java/lang/reflect/Constructor", "added");
		_pni_classes.put("java/lang/reflect/Field", "added");
		_pni_classes.put("java/lang/reflect/Method", "added");
		_pni_classes.put("java/lang/Runtime", "added");
		_pni_classes.put("java/lang/SecurityManager", "added");
		_pni_classes.put("java/lang/String", "added");
		_pni_classes.put("java/lang/System", "added");
		_pni_classes.put("java/lang/Thread", "added");
		_pni_classes.put("java/lang/ThreadGroup", "added");
		_pni_classes.put("java/lang/Throwable", "added");
		_pni_classes.put("java/net/InetAddress", "added");
		_pni_classes.put("java/net/NetworkInterface", "added");
		_pni_classes.put("java/util/ResourceBundle", "added");
		_pni_classes.put("java/net/PERCSocketImpl", "added");
		_pni_classes.put("java/net/PERCDatagramSocketImpl", "added");
		_pni_classes.put("java/util/zip/Adler32", "added");
		_pni_classes.put("java/util/zip/CRC32", "added");
		_pni_classes.put("java/util/zip/Deflater", "added");
		_pni_classes.put("java/util/zip/Inflater", "added");
		_pni_classes.put("java/util/zip/ZipFile", "added");
		_pni_classes.put("java/util/zip/ZipMemoryManager", "added");
		_pni_classes.put("java/util/zip/ZipFile$SharedArchive", "added");
		_pni_classes.put("COM/velvivia/pvm/Attacher", "added");
		_pni_classes.put("COM/velvivia/pvm/AttachedThread", "added");
		_pni_classes.put("java/security/AccessControlContext", "added");
		_pni_classes.put("java/security/SecurityAccess", "added");
		_pni_classes.put("java/security/AccessController", "added");
		_pni_classes.put("COM/velvivia/gcpglue/FileChannelGlue","added");
		_pni_classes.put("COM/velvivia/gcpglue/SocketChannelGlue","added");
		_pni_classes.put("COM/velvivia/util/ConcurrentSupport","added");
	}

	/**
	 * Sets private, protected, package, public and debug stripping; assertion removal is set by
	 * the caller for "all".
	 */
	private static void doAllStrip()
	{
		addPrivateStrip();
		addProtectedStrip();
		addPackageStrip();
		addPublicStrip();
		addDebugStrip();
	}

	/**
	 * Replaces the two entries at index and index + 1, the -f and its file name, with new_list.
	 * Example: args of length 5, index 1 and a new_list of 3 give length 6: args[0], the 3 new
	 * words, then args[3] and args[4].
	 */
	public static String[] insertArgList(String[] args, String[] new_list, int index)
	{
		String[] tmp_list = new String[args.length + new_list.length - 2];
		System.arraycopy(args, 0, tmp_list, 0, index);
		System.arraycopy(new_list, 0, tmp_list, index, new_list.length);
		System.arraycopy(args, index + 2, tmp_list, index + new_list.length, args.length - index - 2);
		return tmp_list;
	}

	/**
	 * Reads the whole file into a char buffer sized by file.length() and splits it on whitespace;
	 * quotes get no special treatment, so no word can contain a space. An empty file gives an
	 * empty array.
	 */
	public static String[] readArgList(String filename)
		throws IOException
	{
		File file = new File(filename);
		FileReader reader = new FileReader(file);
		char[] buf = new char[(int)file.length()];
		int physical_read = 0;
		int request_read = buf.length;
		// Loops because read may return fewer characters than asked for; a read of 0 or -1 before
		// the buffer is full becomes an IOException.
		while (physical_read < buf.length)
			{
			int val = reader.read(buf, physical_read, request_read);
			if (val <= 0)
				{
				throw new IOException("error reading '" + filename + "'");
				}
			physical_read += val;
			request_read -= val;
			}
		String file_contents = new String(buf);
		StringTokenizer st = new StringTokenizer(file_contents);
		String[] temp_list = new String[st.countTokens()];
		int index = 0;
		while (st.hasMoreTokens())
			{
			temp_list[index++] = st.nextToken();
			}
		return temp_list;
	}

	private static void addPrivateStrip()
	{
		stripping_flags |= 0x02;
	}

	private static void addProtectedStrip()
	{
		stripping_flags |= 0x04;
	}

	/**
	 * Package stripping is a separate flag since package access has no Modifier bit.
	 */
	private static void addPackageStrip()
	{
		strip_package = true;
	}

	private static void addPublicStrip()
	{
		stripping_flags |= 0x01;
	}

	private static void addDebugStrip()
	{
		strip_debug = true;
	}

	/**
	 * Writes a per-class size estimate and image-wide totals. Sizes come from class layouts: each
	 * *_sig_len is a signature word count times 4 bytes, and each listed table adds 4 bytes per
	 * entry plus a 16- or 20-byte header.
	 */
	private static void createStats(String stat_filename, String[] args)
		throws IOException
	{
		PrintStream ps;

		// A file name of "-" writes the report to standard output.
		if (stat_filename.equals("-"))
			ps = System.out;
		else
			{
			File stats_file = new File(stat_filename);
			FileOutputStream      fos = new FileOutputStream(stats_file);
			BufferedOutputStream  bos = new BufferedOutputStream(fos);
			ps  = new PrintStream(bos);
			}

		// Signature total_length counts words, so times 4 gives bytes; the PercClass figure is 4
		// bytes less.
		int rfields_sig_len = PVMGlobals.getPVMClass("COM/velvivia/PercClassLoader/PercClass").getSig().total_length * 4 - 4;
		int PVMClass_sig_len = PVMGlobals.getPVMClass("java/lang/Class").getSig().total_length * 4;
		int RFMethod_sig_len = PVMGlobals.getPVMClass("COM/velvivia/PercClassLoader/Method").getSig().total_length * 4;
		int RFNative_sig_len = PVMGlobals.getPVMClass("COM/velvivia/PercClassLoader/NativeOrDebugMethod").getSig().total_length * 4;
		int RFField_sig_len = PVMGlobals.getPVMClass("COM/velvivia/PercClassLoader/Field").getSig().total_length * 4;
		int PVMString_sig_len = PVMGlobals.getPVMClass("java/lang/String").getSig().total_length * 4;
		int RFException_sig_len = PVMGlobals.getPVMClass("COM/velvivia/PercClassLoader/PercException").getSig().total_length * 4;
		// The ADVariable size is counted only when debugging was requested, and it feeds the
		// LocalVariableTable estimate.
		int ADVariable_sig_len = 0;
		if (debug_turned_on || debug_hashtable != null)
			ADVariable_sig_len = PVMGlobals.getPVMClass("COM/velvivia/verifier/ADVariable").getSig().total_length * 4;

		int temp1, temp2;
		temp1 = temp2 = 0;
		int total_rom = 0;
		int total_ram = 0;

		// With -no-date current_time is 0, so the report shows the date of this run.
		ps.println("Statistics for image completed on " +
			(current_time == 0 ? new Date() : new Date(current_time)));
		ps.println();
		ps.println("All sizes in bytes");
		ps.println();
		ps.println("Command-line arguments used:");
		// These are the arguments as returned by parseOptions, with -f files already expanded.
		for (int i = 0; i < args.length; i++)
			{
			ps.print(args[i]);
			ps.print(" ");
			}
		ps.println();
		ps.println("Class list:");
		ps.println();
		int info_length;
		for (int k = 0; k < rom_image.class_list.length; k++)
			{
			PVMClass pvmc;
			pvmc = rom_image.class_list[k];
			info_length = 0;
			int instance_data_size = 0;
			int const_sig_len = 0;
			// Classes without a signature report zero instance words and zero constant signature
			// length.
			if (pvmc.getSig() != null) {
				instance_data_size = pvmc.getSig().total_length;
				const_sig_len = pvmc.getSig().getSigLen();
				}
			temp1 = temp2 = 0;
			int static_bitmap_len = 0;
			// temp1 and temp2 hold the static data word count; the bitmap costs two 4-byte header
			// words plus 4 bytes per entry. Example: a 3-entry bitmap gives 4 + 4 + 12 = 20 bytes.
			if (pvmc.getStaticData() != null)
			{
				Signature signature;
				signature = pvmc.getStaticData().signature;
				temp1 = pvmc.getStaticData()._words.length;
				temp2 = temp1;
				static_bitmap_len = 4 + 4 + signature.bitmap.length * 4;
			}
			int class_code_size = 0;
			PercClass percclass = pvmc.getPercClass();
			if (Modifier.isInterface(percclass.access_flags))
				ps.print("Interface ");
			else
				ps.print("Class ");
			ps.print(rom_image.class_list[k]);
			String s;
			s = pvmc.getSuperclassString();
			if (s != null)
				ps.print(s);
			ps.println();

			//print the class's static fields
			ps.println("\tStatic fields:");
			Field[] fields = percclass.fields;
			if (fields == null)
				fields = new Field[0];
			for (int lup1 = 0; lup1 < fields.length; lup1++)
			{
				Field f = fields[lup1];
				if (!Modifier.isStatic(f.access_flags))
					continue;
				ps.print("\t");
				// Field sizes print as 1 shifted left by getSize(); a getSize of 2 prints 4.
				ps.print(Icon.right("" + (1 << f.getSize()), 8) + " ");
				ps.println(PVMMethod.getTypes(f.getDescriptor()) + " " +
					f.getName() + " (offset: " + f.getOffset() + ")");
			}
			//print the class's instance fields
			ps.println("\tInstance fields:");
			for (int lup1 = 0; lup1 < fields.length; lup1++)
			{
				Field f = fields[lup1];
				if (Modifier.isStatic(f.access_flags))
					continue;
				ps.print("\t");
				ps.print(Icon.right("" + (1 << f.getSize()), 11) + " ");
				ps.println(PVMMethod.getTypes(f.getDescriptor()) + " " +
					f.getName() + " (offset: " + f.getOffset() + ")");
			}

			ps.println("\tMethods:");
			Method[] methods = percclass.methods;
			if (methods == null)
				methods = PercToolkit.NO_METHODS;
			int methods_length = 0;
			int native_length = 0;
			int nmethods_length = 0;
			int nnative_length = 0;
			int total_extra_data = 0;
			for (int lup = 0; lup < methods.length; lup++)
			{
				// NativeOrDebugMethod instances are counted as native in the ROM and RAM split
				// below.
				boolean is_native = false;
				if (methods[lup] instanceof NativeOrDebugMethod)
					is_native = true;
				ps.print("\t");
				int actual_code_size = methods[lup].code_size;
				int bytecode_size = methods[lup].bytecode == null ? 0 : methods[lup].bytecode.length;
				PVMMethod pvm_method = (PVMMethod) PVMGlobals._methodToPVMMethod.get(methods[lup]);
				// A method whose null_bytes flag is set counts as having no bytecode.
				if (pvm_method.null_bytes == true)
					bytecode_size = 0;
				// Both sizes round up to a multiple of 4. Example: 13 becomes 16 and 12 stays 12.
				if ((bytecode_size & 0x03) != 0)
					bytecode_size += 4 - (bytecode_size & 0x03);
				if ((actual_code_size & 0x03) != 0)
					actual_code_size += 4 - (actual_code_size & 0x03);
				String length;
				// When bytecode and code both exist and differ, both are counted and shown as
				// "bytecode+code", e.g. "12+40"; otherwise only the code size counts.
				if ((actual_code_size != bytecode_size) && bytecode_size != 0)
				{
					class_code_size += actual_code_size + bytecode_size;
					length = Icon.right(bytecode_size + "+" + actual_code_size, 11) + " ";
				}
				else
				{
					class_code_size += actual_code_size;
					length = Icon.right((actual_code_size) + "", 11) + " ";
				}
				// Methods in ROM go to the counters charged to ROM; the others are charged to RAM
				// through info_length.
				if (pvm_method.in_rom)
				{
					if (is_native)
						nnative_length++;
					else
						nmethods_length++;
				}
				else
				{
					if (is_native)
						native_length++;
					else
						methods_length++;
				}

				ps.println(length + pvm_method);

				// estimated sizes of the per-method data structures
				int map_size = pvm_method.map_size;
				// PC map estimate: 4 + 16 + 4 bytes per entry, so map_size 3 gives 32 bytes.
				if (map_size > 0)
					{
					int map_data_len = 4 + 4*4 + map_size * 2 * 2;
					ps.println(Icon.right("" + map_data_len + " PC to Address Map", 37));
					total_extra_data += map_data_len;
					}
				if (pvm_method._method.lnt != null)
					{
					// LineNumberTable estimate: 4 + 2 bytes per lnt entry + 16, so an lnt of
					// length 10 gives 40 bytes.
					int lnt_len = 4 + pvm_method._method.lnt.length * 2 + 4*4;
					ps.println(Icon.right("" + lnt_len + " LineNumberTable", 35));
					total_extra_data += lnt_len;
					}
				if (pvm_method._method.lvt != null)
					{
					// LocalVariableTable estimate: 4 + 4 per entry + 16 + (16 + ADVariable size)
					// per entry. Example: 2 entries with ADVariable_sig_len 0 give 4 + 8 + 16 + 32
					// = 60 bytes.
					int lvt_len = 4 + pvm_method._method.lvt.length * (4)
						+ 4*4 + (4*4 + ADVariable_sig_len) * pvm_method._method.lvt.length;
					ps.println(Icon.right("" + lvt_len + " LocalVariableTable", 38));
					total_extra_data += lvt_len;
					}

				// Declared exceptions count only when throw_exceptions is a non-empty PercClass
				// array: 16 + 4 per class + 4 bytes, so two classes give 28.
				if (methods[lup].throw_exceptions != null && methods[lup].throw_exceptions instanceof PercClass[]
						&& ((PercClass[]) methods[lup].throw_exceptions).length > 0)
				{
				int extra_method_bytes = 4*4 + ((PercClass[])methods[lup].throw_exceptions).length * 4 + 4;
				total_extra_data += extra_method_bytes;
				}
				// Exception entries cost 20 bytes plus, for each entry, 20 plus the exception
				// signature bytes. Example: one entry with RFException_sig_len 8 gives 20 + 28 =
				// 48.
				if (methods[lup].exceptions != null && methods[lup].exceptions.length > 0)
				{
					int extra_method_bytes;
					extra_method_bytes = 4*4 + 4 + methods[lup].exceptions.length *
						(16 + RFException_sig_len + 4);
					total_extra_data += extra_method_bytes;
				}

			}
			ps.println("\tClass summary:");
			ps.println("\t\tStatic data words:\t" + temp1);
			ps.println("\t\tInstance data words:\t" + instance_data_size);
			ps.println("\t\tTotal code size:\t" + class_code_size);


			// RAM info is the class header plus the PercClass signature, plus 16 bytes and a
			// signature for each method not in ROM.
			info_length += 4*4 + rfields_sig_len; //header plus self descr;
			info_length += methods_length * (RFMethod_sig_len + 16);
			info_length += native_length * (RFNative_sig_len + 16);
			// ROM starts from the per-method extra data, then adds ROM-resident methods, every
			// field, all code and the Class object.
			int rom = total_extra_data;
			rom += nmethods_length * (RFMethod_sig_len + 16);
			rom += nnative_length * (RFNative_sig_len + 16);
			rom += fields.length * (RFField_sig_len + 16);
			rom += class_code_size;

			rom += (4*4 + PVMClass_sig_len); //Class object

			// Each optional table adds 4 bytes per entry plus a 20-byte header, so 5 interfaces
			// add 40 bytes; the vtable counts only when it is not shared.
			if (percclass.interface_classes != null && percclass.interface_classes.length > 0)
			{
			//header plus self descr;
			rom += percclass.interface_classes.length * 4 + 20;
			}

			if (!pvmc.shared_vtable && percclass.vtable != null)
			{
			//header plus self descr
			rom += percclass.vtable.length * 4 + 20;
			}

			if (pvmc.cpool_items_created != 0)
			{
			//header plus self descr
			rom += pvmc.cpool_items_created * 4 + 20;
			}

			if (pvmc.cpool_nptr_items != 0)
			{
			//header plus self descr
			rom += pvmc.cpool_nptr_items * 4 + 20;
			}

			if (methods.length > 0)
			{
			//header plus self descr
			rom += methods.length * 4 + 20;
			}

			if (fields.length > 0)
			{
			//header plus self descr
			rom += fields.length * 4 + 20;
				if (pvmc.new_instance_sig == true)		//one "Object" self-descriptor and the header for the Signature object
					rom += 4*4 + const_sig_len * 4;
			}

			int ram = 0;
			// Static data is charged to RAM at 4 bytes per word plus 16, while its bitmap goes to
			// ROM. Example: 10 static words add 56 bytes of RAM.
			if (temp2 > 0)
			{
			ram += 4 * temp2 + 4*4; //static data plus self descr
			rom += static_bitmap_len; //static bitmap plus its two header words
			}
			ram += info_length;

			ps.println("\t\tROM required:\t\t" + rom);
			ps.println("\t\tRAM required:\t\t" + ram);
			total_rom += rom;
			total_ram += ram;
			ps.println();
		}


		//global data structures
		ps.println("Global data structures:");
		// Global tables follow the same rule of 4 bytes per entry plus a 20-byte header.
		int class_size = 4 * rom_image.class_list.length + 20;
		int iface_offset_len = 4 * rom_image.iface_offset_table.getArrayLength() + 20;
		int iface_use_len = 4 * rom_image.iface_use_count.getArrayLength() + 20;
		// Unicode strings take 2 bytes per character and ASCII strings 1, each plus 20.
		int cpool_len = PVMString.total_length * 2 + 20;
		int ascii_len = PVM8BitString.total_8bit_length + 20;
		int cpool_len2 = PVMString.string_count * (PVMString_sig_len + 16);
		// Interned string hash: 8 bytes per cached string plus 20.
		int ihash_len = 8 * rom_image.string_cache.size() + 20;
		// Symbols copied to RAM cost 4 bytes each.
		if (rom_image.coppied_symbols > 0)
			{
			ps.println("\tsymbols added to RAM:\t" + (4 * rom_image.coppied_symbols) + " bytes RAM");
			total_ram += (4 * rom_image.coppied_symbols);
			}
		// The four region markers add 8 bytes to each total.
		ps.println("\tRAM start marker:\t4 bytes RAM");
		ps.println("\t_ram_region_end:\t4 bytes RAM");
		total_ram += 8;
		ps.println("\tROM start marker:\t4 bytes ROM");
		ps.println("\t_rom_region_end:\t4 bytes ROM");
		total_rom += 8;
		ps.println("\tInterfaceOffsetTable:\t" + iface_offset_len + " bytes RAM");
		ps.println("\tInterfaceUseCountTable:\t" + iface_use_len + " bytes RAM");
		ps.println("\t_class:\t\t\t" + class_size + " bytes ROM");
		ps.println("\tUnicode Strings:\t" + cpool_len + " bytes ROM");
		ps.println("\tASCII Strings:\t\t" + ascii_len + " bytes ROM");
		ps.println("\tString Objects:\t\t" + cpool_len2 + " bytes ROM");
		ps.println("\tInterned String hash:\t" + ihash_len + " bytes ROM");
		ps.println("\t_global_method_table:\t" + (4 * PVMConstants.global_method_table.length + 20) + " bytes ROM");
		ps.println("\t_global_class_table:\t" + (4 * PVMConstants.global_class_table.length + 20) + " bytes ROM");
		ps.println("\t_const_string_table:\t" + (4 * PVMConstants.const_string_table.length + 20) + " bytes ROM");
		total_rom += class_size;
		total_ram += (iface_offset_len + iface_use_len);
		total_rom += (cpool_len + ascii_len + cpool_len2 + ihash_len);
		total_rom += (4 * PVMConstants.global_method_table.length + 20) +
			(4 * PVMConstants.global_class_table.length + 20) +
			(4 * PVMConstants.const_string_table.length + 20);

		ps.println();
		ps.print("Classes in image: " + PVMClass.class_count);
		ps.print(" (includes " + PVMClass.interface_count + " interfaces and ");
		ps.print(PVMClass.array_class_count + " array classes)");
		ps.println();
		ps.println("Methods in image: " + PVMMethod.method_count);
		ps.println("Fields in image:  " + PVMField.field_count);
		ps.println();
		// Prints ROM and RAM and their sum, e.g. "1000+200 = 1200".
		ps.print("Total ROM+RAM required:\t\t" + total_rom + "+" + total_ram);
		ps.println(" = " + (total_rom + total_ram));
		ps.println();
		ps.println("ROM and RAM requirements may not match ROMizer output due");
		ps.println("to Examplecorp internal proprietary data structures.");

		ps.flush();
		ps.close();
	}
}

/*
 * Parses the command line for the Augmentor and turns -target and -os into a single flags word
 * that later queries read. create registers every option and builds the usage text, and
 * parseOptions then runs the parse, handles -version, and (unless -info is set) calls
 * getTargetFlags. getTargetFlags validates the chip and the OS, checks that the pair is allowed,
 * and sets mmu_support, the hardware field and the target.arch and target.os system properties.
 * All state is static, so create must come before parseOptions, and parseOptions must come before
 * any of the flag-based queries such as getCompilerArchitecture, getCompilerName or
 * isLittleEndian.
 */
package COM.velvivia.Augmentor;

import COM.velvivia.util.ArgParser;
import COM.velvivia.util.SerialKeyChecker;
import COM.velvivia.util.Version;
import COM.velvivia.verifier.MethodData;

import java.util.Arrays;
import java.util.NoSuchElementException;

/**
 * AugmentorOptions handles processing of command-line options.
 * It also handles determining the target architecture flags and the
 * compiler settings that depend on the target.
 */

class AugmentorOptions extends ArgParser {

    public static boolean verbose_aot;

    // False when the chosen OS/target combination (or -no-mmu-support)
    // runs without hardware null pointer checking.

    public static boolean mmu_support;

    // Basic architectures
    private static final int CHIP_x86     = 0x0100;  // intel
    private static final int CHIP_ppc     = 0x0200;  // ppc
    private static final int CHIP_68k     = 0x0400;  // 68k
    private static final int CHIP_sh3     = 0x0800;  // sh3
    private static final int CHIP_arm     = 0x1000;  // ARM processor
    private static final int CHIP_v830    = 0x2000;  // V830
    private static final int CHIP_mips    = 0x4000;  // MIPS
    private static final int CHIP_sparc   = 0x8000;  // SPARC

    // Target-architecture flags
    private static final int NEW_ABI         = 0x20;
    /**
     * NEW_ABI, LE and HWFP sit in the low byte, below the chip bits. They can be ORed onto any
     * chip, and masking with ARCH_MASK removes them again, so the arch switches see only the chip
     * bit.
     */
    private static final int LE              = 0x40;
    private static final int HWFP            = 0x80;       //FP-specific flags
    /**
     * Keeps bits 8 to 15, where each CHIP_ constant holds one bit. For example, 0x1040 (arm,
     * little-endian) masks to 0x1000 and matches case CHIP_arm.
     */
    private static final int ARCH_MASK    = 0xFF00;  // To filter out OS bits

    // Target operating systems
    private static final int OS_linux     = (1<<16);
    private static final int OS_ose       = (2<<16);
    private static final int OS_windows   = (3<<16);
    private static final int OS_windowsce = (4<<16);
    private static final int OS_psos      = (5<<16);
    private static final int OS_vxworks   = (6<<16);
    private static final int OS_tnt       = (7<<16);
    private static final int OS_rtx       = (8<<16);
    private static final int OS_vxsimnt   = (9<<16);
    private static final int OS_uclinux   = (10<<16);
    private static final int OS_vxsim     = (11<<16);
    private static final int OS_softkern  = (12<<16);
    private static final int OS_nucleus   = (13<<16);
    private static final int OS_integrity = (14<<16);
    private static final int OS_qnx       = (15<<16);
    private static final int OS_lynxos    = (16<<16);
    private static final int OS_los178    = (17<<16);
    private static final int OS_vxworks6  = (18<<16);
    private static final int OS_lynxos_se = (19<<16);
    private static final int OS_pikeos    = (20<<16);

    /**
     * OS codes are small integers shifted left by 16, not one bit each, so ORing two of them would
     * produce a third code. They are only compared as whole values after masking with OS_MASK.
     */
    private static final int OS_MASK      = (0xFFF<<16);

    /**
     * Parallel to chip_flags: the name at index i selects chip_flags[i]. Both arrays have 16
     * entries, and lookup is case-insensitive.
     */
    private static final String chip_names[] = { "x86", "ppc", "68k", "arm-swfp",
            "sh3", "v830", "mips-swfp",
            "sparc", "ppc-hwfp", "xscale", "arm-hwfp", "mips-hwfp",
            "ppc-swfp", "arm-be-swfp", "arm-eabi-swfp", "arm-eabi-hwfp"
    };
    /**
     * Several names share one value. xscale (index 9) has the same bits as arm-swfp (index 3), and
     * ppc-swfp equals ppc. arm-eabi-hwfp is 0x1000|0x40|0x20|0x80 = 0x10E0.
     */
    private static final int chip_flags[] = { CHIP_x86|LE, CHIP_ppc, CHIP_68k, CHIP_arm|LE,
            CHIP_sh3, CHIP_v830|LE, CHIP_mips,
            CHIP_sparc, CHIP_ppc|HWFP, CHIP_arm|LE, CHIP_arm|LE|HWFP, CHIP_mips|HWFP,
            CHIP_ppc, CHIP_arm, CHIP_arm|LE|NEW_ABI, CHIP_arm|LE|NEW_ABI|HWFP,
    };

    /**
     * Parallel to os_flags with 19 entries each. The matching entry, lowercased, becomes the
     * target.os property. vxsimnt has no entry here and is handled separately in getTargetFlags.
     */
    private static final String os_names[] = {
        "Linux", "OSE", "pSOS", "TNT",
        "Windows", "WindowsCE", "RTX", "uClinux",
        "VxSim", "VxWorks", "SoftKernel", "Nucleus", 
		"Integrity", "QNX", "LynxOS", "LOS178", "VxWorks6", 
		"LynxOS-SE", "PikeOS"
    };

    /**
     * Used only for the usage text. Names missing from it, such as pSOS, TNT, RTX and uClinux, are
     * still accepted because getTargetFlags matches against os_names.
     */
    private static final String official_os_names[] = {
         "Integrity",   "Linux",  "LynxOS",   "LOS178",
         "LynxOS-SE",   "Nucleus", "OSE",     "PikeOS",
         "QNX",         "SoftKernel",    "VxSim",
         "VxWorks",  "VxWorks6",  "Windows",      "WindowsCE",

    };

    private static final int os_flags[] = {
        OS_linux, OS_ose, OS_psos, OS_tnt,
        OS_windows, OS_windowsce, OS_rtx, OS_uclinux,
        OS_vxsim, OS_vxworks, OS_softkern, OS_nucleus,
        OS_integrity, OS_qnx, OS_lynxos, OS_los178, OS_vxworks6,
		OS_lynxos_se, OS_pikeos
    };

    /**
     * Set by create. Every static accessor below calls through it, so calling one before create
     * throws NullPointerException (or returns null in getOptionValue).
     */
    private static AugmentorOptions options;
    /**
     * Written only by parseOptions through getTargetFlags. It stays at its previous value, 0 by
     * default, when -info is set.
     */
    private static int flags;	// The bitwise ORing of the target flags
    /**
     * Mirrors the HWFP bit of the target. getCompilerArchitecture reads this field rather than
     * flags.
     */
    private static boolean hardware;	// True if target hardware floating point

    /**
     * Registers each option with its help text. Names ending in ':' take a value and are read back
     * later without the colon, as getOptionValue("target") does. addSynonym links each long name
     * to its short form so either can be queried.
     */
    private AugmentorOptions(String args[], String usage) {
        super(args, false, usage);

		// Continuation lines of long help texts start with nl followed by spaces, so they line up
		// under the description column of the usage listing.
		String nl = System.getProperty("line.separator");

        addOption("target:",    "Target chip architecture (ie x86, ppc)");
        addOption("f:",         "Insert options from file into command line");
        addOption("os:",        "Target operating system");
        addOption(new String[]{"classpath:", "c"}, "The classpath the PERCAccelerator will search");
        addSynonym("classpath", "c");
        addOption(new String[]{"output:", "o"}, "The output directory");
        addSynonym("output", "o");
        addOption("verify",     "Perform Bytecode verification");
		addOption("aot",    "Include compiled code in the accelerated classfile");
		addNumericOption(new String[]{"inline-size", "is"},    "Maximum size of methods to inline");
		addSynonym("inline-size", "is");
        // compile-static-inits/csi, nowrite and hardware-floating-point are registered but hidden,
        // so they parse normally and are left out of the listing.
        addOption(new String[]{"compile-static-inits", "csi"}, "");
        hide("compile-static-inits", true, true);
        hide("csi", true, true);
        addOption(new String[]{"nowrite"}, "");
        hide("nowrite", true, true);
        addOption(new String[]{"verbose", "v"},        "Print the name of each class accelerated");
        addSynonym("verbose", "v");
		addOption(new String[]{"force-line-numbers", "fln"},
			"Force limited line number information for" + nl +
			"                             stack traces in compiled code");
		addSynonym("force-line-numbers", "fln");
        addOption("create-stubs", "Create a JAR file (stubs.jar) containing stubs of" + nl +
			"                             classes that are referenced but not present");
        addOption("debug",      "Enables JDWP debugging (turns off inlining)");
        addOption("debug-methods:",    "Specify a list of methods to be JDWP enabled");
        addOption("version",    "Print the version information and exit");
        addOption("nodepend",   "Do not perform any dependency checking");
        addOption("info",       "Print information about the code segments contained" + nl +
			"                             in the listed classes");
        addOption("strip-byte-code", "Do not include standard bytecode in output files");
        addOption("hardware-floating-point",
			"Use hardware floating point in compiled code" + nl +
			"                             for PPC");
        hide("hardware-floating-point", true, true);
        addOption("no-mmu-support", "Turn off hardware null pointer checking for targets" + nl +
			"                             without an MMU");
        addOption(new String[]{"verbose-aot", "va"}, "Produce verbose AOT compiling output");
        addSynonym("verbose-aot", "va");
        addOption("aot-methods:",    "Specify a list of methods to be AOT compiled");
        return;
    }

    // Most of this method is just for displaying the usage. The constructor
    // which is called by the "new" sets up most of the options.

    public static void create(String args[]) {

        // Initialize the ArgParser object
        String nl = System.getProperty("line.separator");
        // The usage text is built in full before the parser exists, because the constructor hands
        // it to ArgParser.
        String usage = "pxl -target <target> -os <os> [options] [<class list>]";

        StringBuffer buf = new StringBuffer();
        buf.append(usage);
        buf.append(nl);
        buf.append("  where" + nl + "    <class list>                  The list of classes to Accelerate" + nl);
        buf.append("    <target>                      The target CPU, one of:"+nl);
        // Sorts a copy of MethodData.chip_names so the listing is alphabetical while the shared
        // array keeps its order.
        int len = MethodData.chip_names.length;
		String list[] = new String[len];
		System.arraycopy(MethodData.chip_names, 0, list, 0, len);
		Arrays.sort(list);
		
		for (int i = 0; i < len; i++) {
				buf.append("                                    ");
                buf.append(list[i]);
                buf.append(nl);
		}
		
        buf.append("    <os>                          The target OS, one of:");
        buf.append(nl);
		// Prints official_os_names in the order written, which is already alphabetical, so no sort
		// is needed.
		for (int i=0; i < official_os_names.length; i++) {
				buf.append("                                    ");
                buf.append(official_os_names[i]);
                buf.append(nl);
		}
		
        // Parsing does not happen here; parseOptions must be called next.
        options = new AugmentorOptions(args, buf.toString());
    }

    // The parse takes place here. We check for the -version option from here.

    public static String[] parseOptions() {
        String result[];

        // Parser complaints arrive as IllegalArgumentException and are rethrown as AugmentorError
        // with the same message.
        try {
            result = options.parse();
        } catch (IllegalArgumentException e) {
            throw new AugmentorError(e.getMessage());
        }

        // -version prints the version, runs the license check with the version number and exits
        // with status 1, before any target validation.
        if (options.optionSet("version")) {
            Version.print();
            SerialKeyChecker.checkLicenseKey(SerialKeyChecker.convertVersion(Version.VERSION_NUMBER), true);
            System.exit(1);
        }

        // -info skips target and OS validation, so -info runs need neither -target nor -os.
        if (!optionIsSet("info")) {
            flags = getTargetFlags();
        }

        // Check for proper usage of -hardware-floating-point
        if (optionIsSet("hardware-floating-point") &&
		  !"ppc".equals(getOptionValue("target").toLowerCase()) &&
          !"ppc-hwfp".equals(getOptionValue("target").toLowerCase())) {
            throw new AugmentorError("-hardware-floating-point can only be specified for PPC");
        }

        return result;
    }

    /**
     * Reads the HWFP bit of flags, so it is false before parseOptions and in -info runs.
     */
    public static boolean hasHardwareFP() {
		if ((flags & HWFP) == HWFP)
			return true;
		else
			return false;
	}

    // One public static method for each different operation
    public static boolean optionIsSet(String name) {
        return options.optionSet(name);
    }

    /**
     * When optionValue throws NullPointerException the value is reported as null. getTargetFlags
     * turns that null into a "No target/OS specified" error.
     */
    public static String getOptionValue(String name) {
        try {
            return options.optionValue(name);
        } catch (NullPointerException npe) {
            return null;
        }
    }
    
    /**
     * If the numeric option is missing, optionValue throws NoSuchElementException and the inline
     * size defaults to 60.
     */
    public static int getNumericOptionValue(String name) {
        try {
            return options.numericOptionValue(name);
        } catch (NoSuchElementException npe) {
            return 60;  // default inline size of 60 bytes.
        }
    }

    public static void showUsage() {
        options.usage();
    }


    /**
     * getTargetFlags reads the command line options -target and -os, and ensures
     * that the have sensible values.
     */

    public static int getTargetFlags() {
        // Given the target as a string, get the appropriate
        // flag
        String name;
        boolean found = false;
		int result = 0;
		// Reset here so that a second call, for example with a ppc target after a hwfp one, does
		// not keep the previous hardware setting.
		hardware = false;

		name = getOptionValue("target");
		// Plain "ppc" skips the table because its floating-point mode comes from
		// -hardware-floating-point rather than from the name.
		if (name == null) {
				throw new AugmentorError("No target specified");
		} else 	if (!name.equalsIgnoreCase("ppc")) {
				// Look it up in the chips table
				for (int i = 0; i < chip_names.length; i++) {
						// The first case-insensitive match wins and the loop stops. The reported
						// name may be rewritten below, while result still takes chip_flags at the
						// matched index.
						if (name.equalsIgnoreCase(chip_names[i])) {
								// -target xscale uses the arm-swfp flags, so it is
								// reported as arm-swfp.
								if (name.equalsIgnoreCase("xscale"))
										name = "arm-swfp";
										
								// ppc-swfp is reported as ppc.
								if (name.equalsIgnoreCase("ppc-swfp"))
										name = "ppc";
										
								// The stored architecture is lowercase, so -target ARM-HWFP is
								// recorded as arm-hwfp.
								System.getProperties().put("target.arch", name.toLowerCase());
								result |= chip_flags[i];
								found = true;
								if ((result & HWFP) == HWFP)
										hardware = true;
								break;
						}
				}
		} else { // Default for PPC is software floating point
			// -target ppc alone gives 0x0200. With -hardware-floating-point it gives 0x0280 and is
			// reported as ppc-hwfp.
			result |= CHIP_ppc;
			if(optionIsSet("hardware-floating-point")) {
				result |= HWFP;
				hardware = true;
			}
			System.getProperties().put("target.arch", hardware ? "ppc-hwfp" : "ppc");
			found = true;
		}

		// A name that matches no entry, including an empty string, ends here with the name quoted
		// in the message.
		if (!found)
				throw new AugmentorError("'" + name + "' is not a currently supported chip.");

		found = false;
		name = getOptionValue("os");
		
		if (name == null)
				throw new AugmentorError("No OS specified");
		
		// The OS code is ORed on top of the chip bits. For example, x86 with Linux gives 0x0140 |
		// 0x10000 = 0x10140.
		for (int i = 0; i < os_names.length; i++) {
				if (name.equalsIgnoreCase(os_names[i])) {
						// This sets a system property so that the VM knows the target OS
						System.getProperties().put("target.os", os_names[i].toLowerCase());
						result |= os_flags[i];
						found = true;
						break;
				}
		}

		// 0x90000 equals OS_vxsimnt (9<<16), so the switch below applies the vxsimnt rules while
		// the property reads vxsim.
		if (!found && name.equalsIgnoreCase("vxsimnt")) {
				// handle this special case: reported as vxsim
				System.getProperties().put("target.os", "vxsim");

				result |= 0x90000;
				found = true;
		}
				

		if (!found)
				throw new AugmentorError("'" + name + "' is not a supported OS.");

		// Now check for some low-level errors in the choice
		// Note that for each OS, it does limited checking on the chip.

		boolean no_mmu = false;
		// found is true on entry because both lookups succeeded, so each case can only clear it.
		// The cases below cover every code in os_flags plus OS_vxsimnt, and default rejects any
		// other value.
		switch (result & OS_MASK) {
		// Linux accepts five chips, which leaves 68k, sh3 and v830 out. No case below accepts the
		// sh3 or v830 bit, so those targets always end in "Bad OS/target combination".
		case OS_linux:
				// Only need to check for supported chips
				if ((result & (CHIP_x86 | CHIP_ppc | CHIP_arm | CHIP_mips | CHIP_sparc)) == 0) {
						found = false;
				}
				break;

		case OS_ose:
				if ((result & CHIP_ppc) == 0) {
						found = false;
				}
				no_mmu = true;
				break;
		case OS_windows:
				if ((result & CHIP_x86) == 0) {
						found = false;
				}
				break;
		case OS_windowsce:
				if ((result & (CHIP_x86 | CHIP_arm | CHIP_mips)) == 0) {
						found = false;
				}
				break;
		case OS_psos:
				if ((result & (CHIP_ppc | CHIP_68k | CHIP_x86)) == 0) {
						found = false;
				}
				break;
		// On VxWorks, x86 is accepted without an MMU, while ppc, 68k and arm are accepted with
		// one. Every other chip is rejected.
		case OS_vxworks:
				if ((result & CHIP_x86) != 0) {
						no_mmu = true;
				} else if ((result & (CHIP_ppc | CHIP_68k | CHIP_arm)) == 0) {
						found = false;
				}
				break;
		case OS_tnt:
				if ((result & CHIP_x86) == 0) {
						found = false;
				}
				break;
		case OS_rtx:
				no_mmu = true;
				if ((result & CHIP_x86) == 0) {
						found = false;
				}
				break;
		case OS_vxsimnt:
				no_mmu = true;
				if ((result & CHIP_x86) == 0) {
						found = false;
				}
				break;
		case OS_uclinux:
				if ((result & CHIP_68k) == 0) {
						found = false;
				}
				break;
		case OS_vxsim:
				no_mmu = true;
				if ((result & (CHIP_sparc | CHIP_x86)) == 0) {
						found = false;
				}
				break;
		case OS_softkern:
				if ((result & CHIP_sparc) == 0) {
						found = false;
				}
				break;
		case OS_nucleus:
				no_mmu = true;
				if ((result & CHIP_ppc) == 0) {
						found = false;
				}
				break;
		case OS_integrity:
				if ((result & CHIP_ppc) == 0) {
						found = false;
				}
				break;
		// QNX on x86 turns MMU support off but stays valid. QNX on ppc keeps MMU support.
		case OS_qnx:
				// QNX can be ppc or x86, but if it's
				// x86, there's no MMU support
				if ((result & CHIP_x86) != 0) {
						no_mmu = true;
				}
				if ((result & (CHIP_x86 | CHIP_ppc)) == 0) {
						found = false;
				}
				break;
		case OS_lynxos:
				if ((result & (CHIP_x86 | CHIP_ppc)) == 0) {
						found = false;
				}
				break;
		case OS_los178:
				if ((result & CHIP_ppc) == 0) {
						found = false;
				}
				break;
		case OS_lynxos_se:
                if ((result & (CHIP_x86)) == 0) {
                        found = false;
                }
				break;
		case OS_vxworks6:

				no_mmu = true;
				if ((result & CHIP_ppc) == 0) {
						found = false;
				}
				break;
		case OS_pikeos:
				if ((result & (CHIP_x86 | CHIP_ppc)) == 0) {
						found = false;
				}
				break;
		default:
				found = false;
		}
				
		
		// -no-mmu-support forces no_mmu regardless of what the OS case chose.
		if (AugmentorOptions.optionIsSet("no-mmu-support")) {
				no_mmu = true;	// This overrides any other choice
		}
		// mmu_support is assigned before the combination check, so it is already updated even when
		// the next line throws.
		mmu_support = !(no_mmu);
		
		if (!found)
				throw new AugmentorError("Bad OS/target combination");

		return result;
    }

    /**
     * Maps the chip and ABI/FP state to the integer the compiler uses, and returns -1 for chips
     * without a case (68k, sh3, v830).
     */
    public static int getCompilerArchitecture() {
		int arch;
		
		// Example: arm-eabi-hwfp on Linux has flags 0x110E0. Masking with ARCH_MASK gives 0x1000,
		// NEW_ABI is set and hardware is true, so the result is 10.
		switch (flags & ARCH_MASK) {
		case CHIP_x86:
			arch = 7;
			break;
		case CHIP_ppc:
			if (hardware)
				arch = 4;
			else
				arch = 5;
			break;
		case CHIP_arm:
			if ((flags & NEW_ABI) == NEW_ABI) {
					// new abi target
					if (hardware)
							arch = 10;
					else
							arch = 11;
			}
			else if (hardware)
				arch = 0;
			else {
				// Soft-float arm without the new ABI is split by byte order: arm-swfp and xscale
				// carry LE and give 1, while arm-be-swfp lacks LE and gives 9.
				if (isLittleEndian())
						arch = 1;
				else
						arch = 9; // big-endian arm
			}

			break;
		case CHIP_mips:
			if (hardware)
				arch = 2;
			else
				arch = 3;
			break;
		case CHIP_sparc:
				arch = 6;
				break;
		default:
			arch = -1;
		}
		return arch;
	}

	// Returns true if we should byte-swap the target:
	// little endian and byte-aligned
    public static boolean isByteSwapped() {
		// Only x86 is byte-aligned, and every x86 entry carries LE, so this is true exactly when
		// the target is x86.
		if(isLittleEndian() && isByteAligned())
			return true;
		else
		    return false;
	}

    public static String getCompilerName() {
		String compiler;
		
		// Only x86, ppc and arm have a JIT compiler class. Any other chip, or flags of 0 in an
		// -info run, raises an AugmentorError.
		switch (flags & ARCH_MASK) {
		case CHIP_x86:
			compiler = "COM.velvivia.JIT.Intel.IntelJITCompiler";	break;
		case CHIP_ppc:
			compiler = "COM.velvivia.JIT.ppc.PPCJITCompiler"; break;
		case CHIP_arm:
				compiler = "COM.velvivia.JIT.arm.armJITCompiler"; break;
		default:
			throw new AugmentorError("QuickPERC not supported on target.");
		}
		return compiler;
	}
	
	public static String getOutputName() {
		return AugmentorOptions.getOptionValue("output");
	}

	/**
	 * Tests the CHIP_x86 bit of flags, so it is false before parseOptions has set them.
	 */
	public static boolean isByteAligned() {
		// Only x86 counts as byte-aligned.
		if((flags & CHIP_x86) == CHIP_x86)
			return true;
		else
			return false;
	}

	public static boolean isLittleEndian() {
		if((flags & LE) == LE)
			return true;
		else
			return false;
	}

    // Currently, only arm uses the new ABI
    public static boolean isNewABI() {
		if((flags & NEW_ABI) == NEW_ABI)
			return true;
		else
			return false;
    }
}

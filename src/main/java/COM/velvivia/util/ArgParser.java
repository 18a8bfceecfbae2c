package COM.velvivia.util;

import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * A command line parsing utility class.
 * <p>
 * 
 * Helps extract options and their arguments from the command line. Can also
 * enforce type and/or ranges allowed for the arguments of numeric options.
 * <p>
 * 
 * All options must be preceeded with a '-'. The dash can be replaced with any
 * string by passing it into the constructor. When adding an option, a trailing
 * ':' specifies that an argument must follow the option, a trailing '!' means
 * that the argument is optional, and a name with neither takes no argument.
 * For example, "t:" makes '-t 12' show up in the option line as "-t", "12".
 * <p>
 * 
 * Arguments of options can be optionally restricted to a set of strings. For
 * example, the string "France" could be in the list for the -w option,
 * {"Japan", "Canada", "France"} . Any other value would cause the parsing of
 * the options to abort. Numeric options default to a range of 0 to MAXINT.
 */

public class ArgParser
{
	private Hashtable argsTable;
	private String[] args;
	private String[] leftOverArgs;
	private Hashtable suppOpts;
	private int leftOverPtr;
	private boolean noMoreOpts;
	private String firstLineOfUsage;
	private int optMaxLen;
	private String[] optLine;
	private int optLinePtr;
	private boolean requiresLeftOvers;
	private String optDelim;
	private Vector usageTable;
	private static final String toggleUsage = " ";
	private static final String strReqUsage = " <string> ";
	private static final String strOptUsage = " [string] ";
	private static final String numReqUsage = " <integer> ";
	private static final String strReqChar = ":";
	private static final String strOptChar = "!";
	private static final int numericMin = 0;
	private static final int numericMax = Integer.MAX_VALUE;

	/**
	 * Instantiates an ArgParser from the command line arguments.
	 * <p>
	 * Requires left overs at the end and an option delimiter of '-'.
	 */
	public ArgParser(String[] args)
	{
		this(args, true, "-", null);
	}
	
	/**
	 * Instantiates an ArgParser from the command line arguments.
	 * 
	 * @param   requiresLeftOvers
	 *              Should the parser require arguments to be left over after the
	 *              flags have been extracted.
	 */
	public ArgParser(String[] args, boolean requiresLeftOvers)
	{
		this(args, requiresLeftOvers, "-", null);
	}
	
	/**
	 * Instantiates an ArgParser from the command line arguments.
	 * <p>
	 * An option delimiter of '-' and requires left overs at the end.
	 * 
	 * @param   firstLineOfUsage
	 *              A description of the program.  The supported options will be appended to this.
	 */
	public ArgParser(String[] args, String firstLineOfUsage)
	{
		this(args, true, "-", firstLineOfUsage);
	}

	/**
	 * Instantiates an ArgParser from the command line arguments.
	 * <p>
	 * An option delimiter of '-'.
	 * 
	 * @param   requiresLeftOvers
	 *              Should the parser require arguments to be left over after the
	 *              flags have been extracted.
	 * @param   firstLineOfUsage
	 *              A description of the program.  The supported options will be appended to this.
	 */
	public ArgParser(String[] args, boolean requiresLeftOvers, String firstLineOfUsage)
	{
		this(args, requiresLeftOvers, "-", firstLineOfUsage);
	}

	/**
	 * Instantiates an ArgParser from the command line arguments.
	 * 
	 * @param   requiresLeftOvers
	 *              Should the parser require arguments to be left over after the
	 *              flags have been extracted.
	 * @param   optDelim
	 *              The string that precedes the options.  For example '--' or '-'
	 *
	 * @param   firstLineOfUsage
	 *              A description of the program.  The supported options will be appended to this.
	 */
	public ArgParser
	(
	  String[] args,
	  boolean requiresLeftOvers,
	  String optDelim,
	  String firstLineOfUsage
	)
	{
		this.firstLineOfUsage = firstLineOfUsage;
		argsTable = new Hashtable();
		this.args = args;
		leftOverArgs = new String[args.length];
		suppOpts = new Hashtable();
		leftOverPtr = 0;
		noMoreOpts = false;
		// Widest "name + argument hint" among the added options, kept so usage() can pad every
		// description to the same column.
		optMaxLen = 0; // we will need this for usage stuff
		// Each argument adds at most one entry, so args.length is always enough room for the
		// option line.
		optLine = new String[args.length]; // this could be too big, but not too
													  // small!
		optLinePtr = 0;
		this.requiresLeftOvers = requiresLeftOvers;
		this.optDelim = optDelim;
		usageTable = new Vector();
		
		// Every parser starts with -h and -help, so those names are taken before any caller option
		// is added.
		addDefaultOptions();
	}

	/**
	 * Adds a supported option to the list that the parser looks for.
	 * 
	 * @param   name
	 *              A single string name for the option.  A trailing ':' means it requires a parameter
	 *              string, a trailing '!' means the parameter string is optional, and no suffix means
	 *              it takes none.  For example, the string name needed for the option "-h" is "h"
	 *              and the string name needed for the option "-t 342" is "t:".
	 *
	 * @param   usage
	 *              A description of the argument that is used when displaying usage.  Also, see this.usage(). 
	 */
	public void addOption(String name, String usage)
	{
		boolean strRequired = false;
		boolean noStr = false;

		if(name.endsWith(strReqChar))
		{
			strRequired = true;
			name = name.substring(0, name.length() - strReqChar.length());
		}
        else if(name.endsWith(strOptChar))
        {
            // The '!' suffix is the same length as ':', so this strips exactly one character and
            // leaves both flags false, which marks the argument as optional.
            name = name.substring(0, name.length() - strReqChar.length());
        }
		else
		{
			noStr = true;
		}

		String[] names = new String[1];
		names[0] = name;

		addOption(names, strRequired, noStr, usage);
	}

	/**
	 * Adds a supported option to the list that the parser looks for, under
	 * several names at once.  The suffix of the first name decides the kind
	 * of option for all of them.
	 * 
	 * @param   names
	 *              The names for the option.  The first one may end with ':' (parameter string
	 *              required) or '!' (parameter string optional); without either it takes none.
	 *
	 * @param   usage
	 *              A description of the argument that is used when displaying usage.  Also, see this.usage(). 
	 */
	public void addOption(String[] names, String usage)
	{
		boolean strRequired = false;
		boolean noStr = false;

		if(names == null)
			return;

		if(names[0].endsWith(strReqChar))
		{
			strRequired = true;
			names[0] = names[0].substring(0, names[0].length() - strReqChar.length());
		}
        else if(names[0].endsWith(strOptChar))
        {
            // Only the first name's suffix is stripped and read; the later names take its kind and
            // must carry no suffix of their own.
            names[0] = names[0].substring(0, names[0].length() - strReqChar.length());
        }
		else
		{
			noStr = true;
		}

		addOption(names, strRequired, noStr, usage);
	}

	/**
	 * Adds a supported option to the list that the parser looks for.  This
	 * option requires an integer from 0 to 2147483647 behind it.
	 * 
	 * @param   name
	 *              A single string name for the option.
	 *
	 * @param   usage
	 *              A description of the argument that is used when displaying usage.  Also, see this.usage(). 
	 */
	public void addNumericOption(String name, String usage)
	{
		String[] names = new String[1];

		names[0] = name;

		addNumericOptionPriv(names, numericMin, numericMax, usage);
	}

	/**
	 * Adds a supported option to the list that the parser looks for.  This
	 * option requires an integer from 0 to 2147483647 behind it.
	 * 
	 * @param   names
	 *              The names for the option.
	 *
	 * @param   usage
	 *              A description of the argument that is used when displaying usage.  Also, see this.usage(). 
	 */
	public void addNumericOption(String[] names, String usage)
	{
		addNumericOptionPriv(names, numericMin, numericMax, usage);
	}

	/**
	 * Adds a supported option to the list that the parser looks for.  This
	 * option requires an integer of the min value or greater behind it.
	 * 
	 * @param   name
	 *              A single string name for the option.
	 *
	 * @param   min
	 *              The minimum numeric parameter allowed by the option.
	 *
	 * @param   usage
	 *              A description of the argument that is used when displaying usage.  Also, see this.usage(). 
	 */
	public void addNumericOption(String name, int min, int max, String usage)
	{
		String[] names = new String[1];

		if(min < 0)
		  throw new NumberFormatException("min value must be >= 0");

		names[0] = name;

		addNumericOptionPriv(names, min, max, usage);
	}

	/**
	 * Adds a supported option to the list that the parser looks for.  This
	 * option requires an integer of the min value or greater behind it.
	 * 
	 * @param   names
	 *              The names for the option.
	 *
	 * @param   min
	 *              The minimum numeric parameter allowed by the option.
	 *
	 * @param   usage
	 *              A description of the argument that is used when displaying usage.  Also, see this.usage(). 
	 */
	public void addNumericOption
	(
	  String[] names,
	  int min,
	  int max,
	  String usage
	)
	{
		if(min < 0)
		  throw new NumberFormatException("min value must be >= 0");

		addNumericOptionPriv(names, min, max, usage);
	}

	/**
	 * Synonyms - indicate that the option synonymName is the same as name.
	 * Only name is listed by the usage method.  Nothing is done if either
	 * option is not supported.
	 */
	public void addSynonym(String name, String synonymName)
	{
		// Options are stored under the delimiter plus the bare name, so callers pass names without
		// the delimiter.
		Option option = (Option) suppOpts.get(optDelim + name);
		Option option1 = (Option) suppOpts.get(optDelim + synonymName);
		if(option != null && option1 != null)
		{
			// The link goes both ways: usage() prints each visible option with its partner's name,
			// and only the first name stays listed.
			option.synonym = option1;
			option1.synonym = option;
			option1.hiddenFromUsage = true; // only log the preferred name in the
														// usage method.
		}
	}

	/**
	 * Returns true if the given option was found on the parsed command line.
	 *
	 * @return True if the option was set.
	 */
	public boolean optionSet(String name)
	{
		if(argsTable.containsKey(optDelim + name))
			return true;
		return false;
	}

	/**
	 * Returns the argument to the specified option.
	 * 
	 * @return The argument to the specified option, or null if the option was not set.
	 */
	public String optionValue(String name)
	{
		Option tmp = (Option) argsTable.get(optDelim + name);

		if(tmp == null)
			return null;

		return tmp.str;
	}

	/**
	 * Returns the argument to the specified numeric option. 
	 * <p>
	 * Methods like isNumericOption can be used to trap numeric options.
	 * 
	 * @return The argument to the specified option.
	 * 
	 * @throws NoSuchElementException is thrown if the given option doesn't exist.
	 *         IllegalArgumentException is thrown if the option is not numeric.
	 */
	public int numericOptionValue(String name)
	{
		Option tmp = (Option) argsTable.get(optDelim + name);
		if(tmp == null)
			throw new NoSuchElementException(optDelim + name + " is not a valid option.");

		if(!tmp.numeric)
			throw new IllegalArgumentException(tmp.name + " is not a numeric option.");

		// The value was checked with isNum when parsed, so this conversion does not fail for a set
		// numeric option.
		return new Integer(tmp.str).intValue();
	}

	/**
	 * Returns true if the given option is a numeric option.  Throws
	 * NoSuchElementException if the given option doesn't exist.
	 */
	public boolean isNumericOption(String name)
	{
		Option tmp = (Option) argsTable.get(optDelim + name);
		if(tmp == null)
			throw new NoSuchElementException(optDelim + name + " is not a valid option.");

		return tmp.numeric;
	}

	/**
	 * Returns an array that shows the detected option line.
	 *
	 * @return In the case of the command line -t 500 -shevek, getOptionLine
	 *         would return the elements "-t", "500" and "-shevek".
	 */
	public String[] getOptionLine()
	{
		String[] tmp = new String[optLinePtr];

		System.arraycopy(optLine, 0, tmp, 0, optLinePtr);
		return tmp;
	}

	/**
	 * Prints out the supported options with descriptions of them.
	 */
	public void usage()
	{
		String indent = "  ";
		int optSpacer = 2;

		System.out.print("Usage:\t");
		if(firstLineOfUsage != null)
			System.out.println(firstLineOfUsage);
		else
			System.out.println();

		System.out.println("Supported options:");

		for(int count = 0; count < usageTable.size(); count++)
		{
			Option opt = (Option) usageTable.elementAt(count);

			if(opt.hiddenFromUsage)
			{
				continue;
			}

			StringBuffer name = new StringBuffer(opt.name);

			if(opt.synonym != null)
				name.append("," + opt.synonym.name);

			if(opt.noStr)//toggle switch
			{
				name.append(toggleUsage);

				// This should make it line up vertically for all the options
				int pad = optMaxLen - name.length() + optSpacer;

				for(int count2 = 1; count2 <= pad; count2++)
					name.append(' ');
				System.out.println(indent + name + opt.usage);
				continue;
			}
			else if(opt.strRequired)
			{
				if(opt.numeric)
					name.append(numReqUsage);
				else
					name.append(strReqUsage);

				// This should make it line up vertically for all the options
				int pad = optMaxLen - name.length() + optSpacer;
				for(int count2 = 1; count2 <= pad; count2++)
					name.append(' ');
				System.out.println(indent + name + opt.usage);
			}
			else //option takes a string but doesn't require one
			{
				name.append(strOptUsage);

				// This should make it line up vertically for all the options
			   int pad = optMaxLen - name.length() + optSpacer;
				for(int count2 = 1; count2 <= pad; count2++)
					name.append(' ');
				System.out.println(indent + name + opt.usage);
			}
		}
	}

	/**
	 * setValidStrings - Calling this method means that the option given as the
	 * first argument has to have an argument that matches one of the strings in
	 * the array passed in the 2nd argument.  Failure to do so means that parsing
	 * will stop.
	 * 
	 * @param   strs
	 *              An array of Strings that are valid values for the argument of
	 *              the option.  If the option is not supported, nothing will be done.
	 */
	public void setValidStrings(String optName, String[] strs)
	{
		Option tmp = (Option) suppOpts.get(optDelim + optName);

		if(tmp == null)
			return;

		tmp.sArr = strs;
		// Aliases are separate Option objects, so the valid list has to be copied to each of them
		// as well.
		if(tmp.associations != null)
			for(int i = 0; i < tmp.associations.length; i++)
			{
				Option tmp2 = (Option) suppOpts.get(tmp.associations[i]);
				tmp2.sArr = strs;
				suppOpts.put(tmp.associations[i], tmp2);
			}

		suppOpts.put(tmp.name, tmp);
	}

	/**
	 * Parser - goes through the array of strings and picks out the recognizable
	 * options, and adds them to a hashtable for easy retrieval.
	 * <p>
	 * Note: if left overs are required, a leftover (non-option) element is needed.
	 * 
	 * @return The left over arguments; i.e., those that could not be interpreted as options.
	 */
	public String[] parse()
	{
		int i = 0;
		Option opt;

		for(i = 0; i < args.length; i++)
		{
			// An argument equal to the delimiter alone, such as "-", is too short to count as an
			// option and is taken as a leftover.
			if(args[i].length() > optDelim.length() &&
			   args[i].substring(0, optDelim.length()).equals(optDelim))
			{
				// Options have to come before leftovers; once a leftover is seen, a later option
				// is an error instead of being parsed.
				if(noMoreOpts)
					throw new IllegalArgumentException("Didn't expect any more arguments");

				opt = (Option) suppOpts.get(args[i]); // opt now refers to a
																	 // specific supported option
				if(opt == null)
					throw new IllegalArgumentException
					(
					  "Option " + args[i] + " is not supported."
					);

				if(opt.noStr)
				// just ensures that requiresLeftOvers is honored
				{
					i = handleToggleOption(args, i, opt);
				}
            else if(opt.strRequired)
				{
					i = handleStrRequiredOpt(args, i, opt);
				}
            else
				{
               i = handleStrOptionalOpt(args, i, opt);
				}
			}
			else
			{
				// Done with possible options, the rest is leftovers
				noMoreOpts = true;
				leftOverArgs[leftOverPtr] = args[i];
				leftOverPtr++;
			}
		}

		// The check runs after the loop, so it applies even when every argument was a valid
		// option.
		if(leftOverPtr == 0 && requiresLeftOvers == true)
			throw new IllegalArgumentException("No leftovers");

		String[] tmpArr = new String[leftOverPtr];
		System.arraycopy(leftOverArgs, 0, tmpArr, 0, leftOverPtr);
		
		return tmpArr;
	}

	/**
	 * You may want to hide some options from the usage method if you expect people to
	 * know about them, or not want them in the usage line.
	 * 
	 * @param hiddenFromOptLine means that option will not show up in the option line.
	 * @param hiddenFromUsage means that option will not show up in usage method.
	 */
	public void hide(String option, boolean hiddenFromOptLine, boolean hiddenFromUsage)
	{
		Option opt = (Option) suppOpts.get(optDelim + option);
		if(opt == null)
		{
			return;
		}
		opt.hiddenFromOptLine = hiddenFromOptLine;
		opt.hiddenFromUsage = hiddenFromUsage;
		suppOpts.put(opt.name, opt);

	}

	// Handles an option whose string argument is optional; returns the index
	// of the last argument consumed.
	private int handleStrOptionalOpt(String[] args, int pos, Option opt)
	{
		// An optional-argument option at the very end cannot supply a leftover, so it is an error
		// when leftovers are required.
		if((pos + 1) == args.length)//let's make sure there are leftovers, if required
		{
			if(requiresLeftOvers)
				throw new IllegalArgumentException("no leftovers");
			else
				return handleToggleOption(args, pos, opt);
		}
		
        else if
		(
        	args[pos + 1].length() > optDelim.length() &&
        	args[pos + 1].substring(0, optDelim.length()).equals(optDelim)
		)
			return handleToggleOption(args, pos, opt);

		// inspect next arg, thinking it is the optional arg.  If there aren't any
		// leftovers, then assume the next arg is the optional arg.  See if it fits in.
		else if((pos + 1) + 1 == args.length)
		// If this is the last arg, ie, next arg is the optional arg, but there are
		// no leftovers to suck in, what to do?  If leftovers were required, then treat
		// this optional string as a leftover and apply a toggle interpretation to this option.
		// If leftovers were not reqd, suck pos + 1 in as the optional argument.
		{
			// With leftovers required, a single trailing word goes to the leftovers, not to the
			// option. For example "-w Japan" gives -w no value and "Japan" as the leftover.
			if(requiresLeftOvers)
			{
				addToArgsTable(opt);
				noMoreOpts = true;
				leftOverArgs[leftOverPtr] = args[++pos]; //pos advanced one
				leftOverPtr++;
			}
			else
			{
				if(opt.numeric && !isNum(args[pos + 1]))
					throw new IllegalArgumentException(opt.name + "must be followed by number");

				if(!validString(args[pos + 1], opt.sArr))
					throw new IllegalArgumentException(args[pos] + " " + args[pos + 1] + " is not valid.");

				opt.str = args[pos + 1]; //OK, we will suck args[pos + 1] into opt.str
				addToArgsTable(opt);
				pos++;// pos advances
			}
		}
		else if(validString(args[pos + 1], opt.sArr))
		{
			if(opt.numeric && !isNum(args[pos + 1]))
					throw new IllegalArgumentException(opt.name + "must be followed by number");

			opt.str = args[pos + 1]; //OK, we will suck args[pos + 1] into opt.str
			addToArgsTable(opt);
			pos++;// pos advances
		}
		else // the argument is not one of the valid strings
			throw new IllegalArgumentException(args[pos] + " " + args[pos + 1] + " is not valid.");

		return pos;
	}

	// This is a convenient general method to call to decide if a String can be
	// interpreted as an int.
	private boolean isNum(String str)
	{
		try
		{
			new Integer(str);
		}
		catch(NumberFormatException e)
		{
			return false;
		}
		return true;
	}

	// There are two things to try and catch in this method:
	// 1) -t is the last or only option - flag it.
	// 2) the next argument to -t is not a string
private int handleStrRequiredOpt(String[] args, int pos, Option opt)
	{
		if((pos + 1) == args.length)
		{
			if(!opt.numeric)
				throw new IllegalArgumentException("Option " + args[pos] + " requires a string.");
			else
				throw new IllegalArgumentException("Option " + args[pos] + " requires a number.");
		}
		else if
		(
        	args[pos + 1].length() > optDelim.length() &&
        	args[pos + 1].substring(0, optDelim.length()).equals(optDelim)
		)
		{
			if(!opt.numeric)
				throw new IllegalArgumentException("Option " + args[pos] + " requires a string.");
			else
				throw new IllegalArgumentException("Option " + args[pos] + " requires a number.");
		}
		else if(opt.numeric && !isNum(args[pos + 1]))
		{
			throw new IllegalArgumentException("Option " + opt.name + " must be followed by number.");
		}
		else if(opt.numeric && (Integer.parseInt(args[pos + 1]) < opt.min || Integer.parseInt(args[pos + 1]) > opt.max))
		{
			throw new IllegalArgumentException("Option " + opt.name + " must be from " + opt.min + " to " + opt.max + ".");
		}
		else if((pos + 1) + 1 == args.length && requiresLeftOvers == true)
			throw new IllegalArgumentException("No leftovers");

		// We are assured the second of two args wasn't an option switch. Now check it against the
		// valid string argument table for the option.
		if(validString(args[pos + 1], opt.sArr))
		{
			opt.str = args[pos + 1];
			addToArgsTable(opt);
		  pos++;
		}
		else
			throw new IllegalArgumentException(args[pos] + " " + args[pos + 1] + " is not valid.");

		return pos;
	}

	private boolean validString(String str, String[] strs)
	{
		if(strs == null)	{
			return true;
		}
		for
		(
		  int i = 0;
		  i < strs.length;
		  i++
		)
		{
			if(str.equals(strs[i]))
				return true;
		}
		return false;
	}

	private int handleToggleOption(String[] args, int pos, Option opt)
	{
		// Help is checked by its literal name, so -h and -help print usage and exit the process
		// before any later argument is looked at.
		if
		(
		  args[pos].equals(optDelim + "h") ||
		  args[pos].equals(optDelim + "help")
		)
		{
			usage();
			System.exit(0);
		}
		// if this is the last or only thing, then we are done.
		if((pos + 1) == args.length)
		{
			if(requiresLeftOvers)
				throw new IllegalArgumentException("Nothing but options");
			else
			{
				addToArgsTable(opt);
				noMoreOpts = true;
				return pos;
			}
		}

		// Here ">=" is used, not the ">" of parse(), so a bare delimiter after a toggle counts as
		// the next option.
		if
		(
		 args[pos + 1].length() >= optDelim.length() &&
       args[pos + 1].substring(0, optDelim.length()).equals(optDelim)
		)
		{
			addToArgsTable(opt);
		}
		else if((pos + 1) + 1 == args.length)
		{
			addToArgsTable(opt);
			noMoreOpts = true;
			leftOverArgs[leftOverPtr] = args[++pos];
			leftOverPtr++;
		}
		else
		{
			// the next arg is not an option-switch; if the one after it is,
			// a toggle was given an argument
			if
			(
			  args[pos + 2].length() >= optDelim.length() &&
			  args[pos + 2].substring(0, optDelim.length()).equals(optDelim)
			)
			{
				throw new IllegalArgumentException(args[pos] + " is a toggle");
			}
			else
			{
				addToArgsTable(opt);
				noMoreOpts = true;
				leftOverArgs[leftOverPtr] = args[++pos];
				leftOverPtr++;
			}
		}

		return pos;
	}

	private void addToArgsTable(Option opt)
	{
		// Each alias key is stored only if it is absent, so when two names of one option are both
		// given, the first one's value stays under the alias keys.
		if(opt.associations != null)
			for(int i = 0; i < opt.associations.length; i++)
			{
				if(!argsTable.containsKey(opt.associations[i]))
					argsTable.put(opt.associations[i], opt);
			}
		argsTable.put(opt.name, opt);
		if(!opt.hiddenFromOptLine)
		{
			optLine[optLinePtr] = opt.name;
			// The name and its value take two entries, so optLinePtr moves by two here; hidden
			// options take none.
			if(opt.str != null)
				optLine[++optLinePtr] = opt.str;
			optLinePtr++;
		}
	}

	private void addOption(String[] names, boolean strRequired, boolean noStr, String usage)
	{
		Option opt;

		if(names == null)
			return;

		for(int i = 0; i < names.length; i++)
		{
			if(names[i] == null)
				continue;

			opt = new Option();

			opt.name = optDelim + names[i];
			opt.sArr = null;
			opt.strRequired = strRequired;
			opt.noStr = noStr;
			opt.usage = usage;

			// Each Option keeps the delimited names of all its siblings except itself. For names
			// {a,b,c} at i=1 this gives {"-a","-c"}.
			if(names.length > 1)
			{
				opt.associations = new String[names.length - 1];

				for(int count = 0; count < i; count++)
				{
					opt.associations[count] = optDelim + names[count];
				}
				for(int count = i + 1; count < names.length; count++)
				{
					opt.associations[count - 1] = optDelim + names[count];
				}
			}

			if(strRequired)
			{
				if(opt.name.length() + strReqUsage.length() > optMaxLen)
				{
					optMaxLen = opt.name.length();
					optMaxLen += strReqUsage.length();
				}
			}
			else if(noStr == false)
			{
				if(opt.name.length() + strOptUsage.length() > optMaxLen)
				{
					optMaxLen = opt.name.length();
					optMaxLen += strOptUsage.length();
				}
			}
			else
			{
				if(opt.name.length() + toggleUsage.length() > optMaxLen)
				{
					optMaxLen = opt.name.length() + toggleUsage.length();
				}
			}

			// A second add with the same name replaces the stored option, but the usage table
			// keeps both entries.
			suppOpts.put(opt.name, opt);

			// The first one of these has the usage.  Aliases refer
			// to this first one.
			if(i > 0)
			{
				// Aliases are given this text after their entry is built, so only names[0] keeps
				// the caller's description.
				opt.usage = "This is the same as " + optDelim + names[0] + ".";
			}

			addToUsageTable(opt);

		}
	}

	private void addNumericOptionPriv
	(
	  String[] names,
	  int min,
	  int max,
	  String usage
	)
	{
		Option opt;
		if(names == null)
			return;

		for
		(
		  int count = 0;
		  count < names.length;
		  count++
		)
		{
			if(names[count] == null)
				continue;

			opt = new Option();

			opt.name = optDelim + names[count];
			opt.strRequired = true;

			opt.min = min;
			opt.max = max;

			opt.usage = usage;
			opt.numeric = true;

			if(names.length > 1)
			{
				opt.associations = new String[names.length - 1];

				for(int count2 = 0; count2 < count; count2++)
				{
					opt.associations[count2] = optDelim + names[count2];
				}
				for(int count2 = count + 1; count2 < names.length; count2++)
				{
					opt.associations[count2 - 1] = optDelim + names[count2];
				}
			}

			// Numeric options always take a required argument, so only the <integer> hint counts
			// toward the width.
			if(opt.name.length() + numReqUsage.length() > optMaxLen)
			{
				optMaxLen = opt.name.length();
				optMaxLen += numReqUsage.length();// opt.name.length() + appropriate usage string
			}

			suppOpts.put(opt.name, opt);

			// The first one of these has the usage.  Aliases refer
			// to this first one.
			if(count > 0)
			{
				opt.usage = "This is the same as " + optDelim + names[0] + ".";
			}

			addToUsageTable(opt);
		}
	}

	private void addDefaultOptions()
	{
		String[] names = new String[2];
		names[0] = "h";
		names[1] = "help";

		addOption(names, false, true, "Print this usage list.");
		// Both help names are left out of the option line; only -help is printed by usage(), and
		// it shows ",-h" through the synonym link.
		hide("h", true, true);
		hide("help", true, false);
		addSynonym("help", "h");

	}
	
	// Inserts the option into the usage table, keeping it sorted by name.
	private void addToUsageTable(Option newGuy)
	{
		// This is one pass of insertion sort. Larger names move one slot right until an entry that
		// is not greater than the new name is found, so equal names keep the order they were added
		// in.
		usageTable.addElement(newGuy);
		
		// ie, if there's more in here than a single guy
		for(int count = usageTable.size() - 1; count > 0; count--)
		{
			if(((Option) usageTable.elementAt(count - 1)).name.compareTo(newGuy.name) <= 0)
			{
				usageTable.setElementAt(newGuy, count);
				return;
			}
			usageTable.setElementAt(usageTable.elementAt(count - 1), count);
		}

		usageTable.setElementAt(newGuy, 0);
	}
}

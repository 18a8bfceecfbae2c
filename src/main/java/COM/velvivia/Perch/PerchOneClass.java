/*
 * Generates a C header, and optionally a C or C++ source file, describing the native methods and
 * field layout of one Java class read from the class path, in either PNI or JNI form. The
 * constructor first reads any earlier output files to collect the user code kept between marker
 * comments. It then walks the class and its superclass chain to fill the string buffers, and
 * finally prints those buffers into the new files. Reading must come before walking because the
 * walk consumes preserved method bodies, and generation must come after. Preserved code that no
 * current method claims is written into a disabled "lost code" block so it survives.
 */
package COM.velvivia.Perch;

import COM.velvivia.PercClassLoader.DynamicPercLinker;
import COM.velvivia.util.JNINaming;
import COM.velvivia.util.MD5;
import COM.velvivia.util.Version;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

/**
	Perch - generate JNI or PNI header and stub files.
	<br><br>
	Processes one class file.
*/
public class PerchOneClass
{
	/**
	 * Printed by addCopyrightHeader: the current year is inserted between parts 5 and 6, part 1 is
	 * printed twice as a blank framed line, and part 0 is wrapped with a slash at each end to open
	 * and close the C comment.
	 */
	private static final String[] _copyrightHeaderParts =
	{
		"***************************************************************************",
		" *                                                                         *",
		" *   This unpublished work is protected both as a proprietary work and     *",
		" *   under the Universal Copyright Convention and the US Copyright Act of  *",
		" *   1976.  Its distribution and access are limited only to authorized     *",
		" *   persons.  Copyright (c) ",
		" Corva. All rights reserved.          *",
		" *   Unauthorized  use (including use to prepare other works), disclosure, *",
		" *   reproduction, or distribution may violate national criminal law.      *"
	};

	/**
	 * Indices 0 to 3 open an extern "C" block only when compiled as C++; addCplusplusEnd reuses
	 * indices 0 and 3 around the closing brace at index 4.
	 */
	private static final String[] _cplusplusParts =
	{
		"#ifdef __cplusplus",
		"extern \"C\"",
		"{",
		"#endif",
		"}"
	};

	/**
	 * readHFile and readCFile compare lines to these two markers exactly, so the text written and
	 * the text searched for must stay identical or earlier files will be rejected.
	 */
	private static final String _beginFileScopeMarker = "/* Begin File Scope Edits after this line */";
	private static final String _endFileScopeMarker = "/* End File Scope Edits before this line */";
	private static final String _beginMethodMarker = "  /* Begin edits after this line for ";
	private static final String _endMethodMarker = "  /* End edits before this line for ";
	/**
	 * The lost-code markers wrap orphaned user code in an #if 0 block so the C compiler ignores it
	 * while readCFile can still recover it on the next run.
	 */
	private static final String _beginLostCodeMarker = "#if 0 /* Lost code follows this line (Do not delete this line) */";
	private static final String _endLostCodeMarker = "#endif /* Lost code precedes this line (Do not delete this line) */";

	/**
	 * Class name with dots turned into underscores, for example "a.b.C" becomes "a_b_C"; used as
	 * the prefix of generated C names and the include guard, and checked against the class file's
	 * own name in walkClasses.
	 */
	private String _underClassname;
	private String _classname;
	/**
	 * Set only by the first, non-parent call of walkClasses; buildStubs, outputStatic and
	 * outputJNIMethods all read the target class through it.
	 */
	private ClassRep _theClass;
	private boolean _outputCopyright;
	private boolean _pniStyle;
	private boolean _jniStatic;
	private boolean _cppStyle;
	private boolean _recreateLoadHandler;
	/**
	 * Output buffers filled during the walk: forward declarations from every class in the chain,
	 * instance fields of all classes ordered from the root ancestor down, static fields of the
	 * target class only, and PNI stubs, prototypes and registration calls for the target's native
	 * methods.
	 */
	private StringBuffer _forwardDecls = new StringBuffer();
	private StringBuffer _structPart = new StringBuffer();
	private StringBuffer _staticPart = new StringBuffer();
	private StringBuffer _stubs = new StringBuffer();
	private StringBuffer _prototypes = new StringBuffer();
	private StringBuffer _includes = new StringBuffer();
	private StringBuffer _registrations = new StringBuffer();
	/**
	 * Text read from an earlier file's lost-code block; it is written back unchanged ahead of any
	 * newly orphaned method code.
	 */
	private StringBuffer _lostCode = new StringBuffer();
	private String _hFilename;
	private String _cFilename;
	private File _outputDir;
	/**
	 * C type names already forward-declared, so each type is declared once even when several
	 * fields or classes use it.
	 */
	private HashSet _decls = new HashSet();
	/**
	 * Lines found between the file-scope markers of the earlier C and H files, re-emitted verbatim
	 * between the same markers.
	 */
	StringBuffer _cFileScopePreserves = new StringBuffer();
	StringBuffer _hFileScopePreserves = new StringBuffer();
	/**
	 * Maps a method key to the user code read from the earlier C file. Entries are removed as
	 * methods claim them; whatever remains when the C file is written is dumped as lost code.
	 */
	Hashtable _methodPreserves = new Hashtable();
	HashSet _fieldNames = new HashSet();  // used to detect duplicate fields in parent class and subclass
	HashSet _duplicateNames = new HashSet();  // detected duplciate fields in parent and subclass
	/**
	 * Counter for instance pad member names; it lives on the object so names stay unique across
	 * the several buildStructs calls that feed one struct.
	 */
	int pad_count;

	/**
		Class Constructor - processes one class and writes the output files
		@param classname The name of the class
		@param wantsC 	<b>true</b> means generating C output files as well as
						the '.h' file; <b>false</b> means generate only the '.h' file.
		@param cppStyle	generate JNI header files in C++ style JNIEnv calling
                        conventions
		@param hFilename	If present this is the name of the '.h' file to be generated.
		@param outputDir	If present this is the directory in which to generate output files.
		@param outputCopyright	<b>true</b> means generate the copyright statement
								at the start of the output files
		@param pniStyle	<b>true</b> means generate native methods for PNI;
						<b>false</b> means generate native methods for JNI
		@param jniStatic	<b>true</b> means generate an _init function that registers the native methods
		@param verbose  <b>true</b> means be verbose in output
        @param recreateLoadHandler If true JNI_OnLoad is always
                        re-generated otherwise the body is extracted from the
                        preserves table.
	*/
	public PerchOneClass(String classname, boolean wantsC, boolean cppStyle,
			String hFilename, File outputDir, boolean outputCopyright,
			boolean pniStyle, boolean jniStatic, boolean verbose,
			boolean recreateLoadHandler)
	{
		_pniStyle = pniStyle;
		_jniStatic = jniStatic;
		_classname = classname;
		_outputDir = outputDir;
		_outputCopyright = outputCopyright;
		// A C++-style run also writes a source file, so JNI method output is wanted whenever
		// either flag is set.
		boolean wantsJNIMethods = wantsC || cppStyle;
		_cppStyle = cppStyle;
		_recreateLoadHandler = recreateLoadHandler;

		_underClassname = classname.replace('.', '_');
		if (hFilename == null)
		{
			hFilename = _underClassname + ".h";
		}

		// A nested class name such as "a_b_Outer$Inner.h" becomes "a_b_Outer_Inner.h".
		hFilename = hFilename.replace('$', '_');

		// make suffix be .h
		if(hFilename.indexOf(".")==-1 && !wantsJNIMethods)
		{
			hFilename = hFilename.concat(".h");
		}
		if(!hFilename.toLowerCase().endsWith(".h") && wantsJNIMethods)
		{
			hFilename = hFilename.concat(".h");
		}
		// After the suffix steps the name always contains a dot, so lastIndexOf below never
		// returns -1; "Foo.h" yields "Foo.cpp" or "Foo.c".
		_hFilename = hFilename;
		if(cppStyle)
		{
			_cFilename = hFilename.substring(0, hFilename.lastIndexOf(".")) + ".cpp";
		}
		else
		{
			_cFilename = hFilename.substring(0, hFilename.lastIndexOf(".")) + ".c";
		}

		// Reads must run before walkClasses, because buildStubs takes preserved bodies out of
		// _methodPreserves; the C file is read only when it will be rewritten.
		readHFile();
		if(wantsJNIMethods)
		{
			readCFile();
		}

		// Returns false if any class in the superclass chain cannot be loaded, in which case no
		// file is written.
		if(walkClasses(classname, false))
		{
			// Duplicates are only instance field names that repeat somewhere along the chain; the
			// struct is still written with both members.
			if(_duplicateNames.size()!=0)
			{
				System.err.println("Warning: duplicate field names in " + classname + ":");
				Iterator iter = _duplicateNames.iterator();
				while(iter.hasNext())
				{
					System.err.println("   "+((String)iter.next()));
				}
				System.err.println("You must manually edit the field names of the generated struct.");
			}
			// The header pass of outputJNIMethods looks up preserved code but never prints or
			// removes it, so the C pass that follows still finds every entry.
			generateHFile();
			if(verbose)
			{
				System.out.print(classname + " -> " + _hFilename);
			}
			if(wantsJNIMethods)
			{
				generateCFile();
				if(verbose)
				{
					System.out.print(", " + _cFilename);
				}
			}
			if(verbose)
			{
				System.out.println();
			}
		}
		else
		{
			System.err.println("Could not PERCH class " + classname +
				", an error occurred" +
				System.getProperty("line.separator") +
				"while searching the class hierarchy");
		}
	}

	/*
		check whether a class is a Throwable rather than a plain object.
	*/
	protected boolean isThrowable(String className)
	{
		// Recurses up the superclass chain using slash-separated names: reaching Object answers
		// false and reaching Throwable answers true. A class file that cannot be found or read
		// also answers false.
		if(className.equals("java/lang/Object")) return false;
		if(className.equals("java/lang/Throwable")) return true;

		try
		{
			byte[] classBytes = Perch.classpath.getBytes(className + ".class");
			if (classBytes == null) return false;
			ByteArrayInputStream cl = new ByteArrayInputStream(classBytes);
			ClassRep thisClass = new ClassRep(cl);
			return isThrowable(thisClass.superName());
		}
		catch (IOException e)
		{
            return false;
		}
	}

	/**
		Walks the superclass chain, then walks subclasses in reverse, to
		get the correct order of stuff to place in C header file
	*/
	protected boolean walkClasses(String className,
	                              boolean walkingParent)
	{
		try
		{
			// Dotted names are turned into class-path entries, so "a.b.C" is looked up as
			// "a/b/C.class".
			byte[] classBytes = Perch.classpath.getBytes(className.replace('.', '/') + ".class");
			if (classBytes != null)
			{
				ByteArrayInputStream cl = new ByteArrayInputStream(classBytes);
				ClassRep thisClass = new ClassRep(cl);
				if(!walkingParent)
				{
					_theClass = thisClass;
				}

				if(!walkingParent)
				{
					// Stubs are built only for the target class, never for its ancestors.
					buildStubs(thisClass);
				}
				// The superclass is fully processed before this class's declarations and fields,
				// so for C extends B, buildStructs runs for Object, then B, then C, which puts
				// inherited members first in the struct.
				if(thisClass.superName() != null)
				{
					if(walkClasses(thisClass.superName().replace('/', '.'), true) == false)
					{
						return false;
					}
				}
				// Compares the requested name with the name recorded in the target class file; a
				// mismatch stops the whole program rather than just this class.
				if(!_underClassname.equals(_theClass.thisName().replace('/', '_')))
				{
					System.err.println("Can't find class " + _classname +
						" (wrong name: " + _theClass.thisName().replace('/', '.') + ")");
					System.exit(1);
				}

				buildDecls(thisClass);
				buildStructs(thisClass, walkingParent);
				return true;
			}
		}
		catch (IOException e)
		{
			// A read failure falls through to the same "Can't find class" report as a missing
			// class file.
			;	// handled below
		}
		System.err.println("Can't find class " + className);
		return false;
	}

	/**
		Generate the H file
	*/
	protected void generateHFile()
	{
		PrintStream out = null;
		String filename = null;

		try
		{
			if(_outputDir != null)
			{
				filename = _outputDir.toString();
				filename = filename.concat(File.separator);
				filename = filename.concat(_hFilename);
			}
			else
			{
				filename = _hFilename;
			}

			// delete existing file if necessary
			if (System.getProperty("os.name").toLowerCase().startsWith("windows"))
			{
				File file = new File(filename);
				if (file.exists())
				{
					if (! file.delete())
					{
							System.err.println("couldn't delete " + file);
					}
				}
			}

			// Failing to open the output file ends the program, so every later print can assume
			// out is not null.
			out = new PrintStream(new BufferedOutputStream(new FileOutputStream(filename)));
		}
		catch (Exception e)
		{
			System.err.println("Can't create PrintStream for " + filename);
			System.exit(1);
		}

		if(_outputCopyright)
		{
			addCopyrightHeader(out);
		}

		addTimestampComment(out);

		// The include guard is built from _underClassname, e.g. __a_b_C_H__.
		out.println("#ifndef __" + _underClassname + "_H__");
		out.println("#define __" + _underClassname + "_H__");
		out.println();

		// add #includes, etc.
		if(_pniStyle)
		{
			out.println("#include <perc.h>");
		}
		else
		{
			out.println("#include <jni.h>");
			if(_jniStatic) out.println("#include \"perc.h\"");
			out.println("#include <stdlib.h>");
		}
		out.println();

		addCplusplusStart(out);

		// Forward declarations are needed only in PNI mode, where the structs below hold pointers
		// to those types.
		if(_pniStyle)
		{
			// declare any forward references
			out.println(_forwardDecls.toString());
		}

		// The preserved file-scope text goes between these exact marker lines, which readHFile
		// searches for on the next run.
		out.println(_beginFileScopeMarker);

		if(_hFileScopePreserves.length() > 0)
			out.print(_hFileScopePreserves);

		out.println(_endFileScopeMarker);
		out.println();

		// add #defines for static constants
		outputStatic(out);
		out.println();

		if(_pniStyle)
		{
			// generate PNI-required class and all its superclasses

			// add object alias of all fields
			if(_structPart.length() > 0)
			{
				out.println("struct " + _underClassname + "_object {");
				out.println(_structPart.toString());
				out.println("};");
				out.println();
			}
			// add static alias of all static fields
			if(_staticPart.length() > 0)
			{
				out.println("struct " + _underClassname + "_static {");
				out.println(_staticPart.toString());
				out.println("};");
				out.println();
			}

			out.println(_prototypes.toString());
			// Prototype of the registration function that generateCFile defines with the same
			// name.
			out.println("extern void PNIEXPORT " + _underClassname + "_init(void);");
		}
		else
		{
			// In JNI mode the header gets prototypes only, without parameter names.
			outputJNIMethods(out, true);
		}

		addCplusplusEnd(out);
		out.println();
		out.println("#endif");

		out.close();
	}

	/**
		Generate the C file
	*/
	protected void generateCFile()
	{
		PrintStream out = null;
		String filename = null;

		try
		{
			if(_outputDir != null)
			{
				filename = _outputDir.toString();
				filename = filename.concat(File.separator);
				filename = filename.concat(_cFilename);
			}
			else
			{
				filename = _cFilename;
			}

			// delete existing file if necessary
			if (System.getProperty("os.name").toLowerCase().startsWith("windows"))
			{
				File file = new File(filename);
				if (file.exists())
				{
					if (! file.delete())
					{
							System.err.println("couldn't delete " + file);
					}
				}
			}

			out = new PrintStream(new BufferedOutputStream(new FileOutputStream(filename)));
		}
		catch (Exception e)
		{
			System.err.println("Can't create PrintStream for " + filename);
			System.exit(1);
		}

		if(_outputCopyright)
		{
			addCopyrightHeader(out);
		}

		addTimestampComment(out);

		// The header is included by its bare file name, not by the output-directory path.
		out.println("#include \"" + _hFilename + "\"");
		out.println();

		out.println(_includes);
		out.println();

		out.println(_beginFileScopeMarker);
		if(_cFileScopePreserves.length() > 0)
			out.print(_cFileScopePreserves);
		out.println(_endFileScopeMarker);
		out.println();

		// PNI source holds the stub bodies followed by one _init function that registers each
		// stub.
		if(_pniStyle)
		{
			// generate PNI stubs and the registration function

			out.println(_stubs.toString());
			out.println("void PNIEXPORT " + _underClassname + "_init(void)");
			out.println("{");
			out.println(_registrations);
			out.println("}");
		}
		else
		{
			outputJNIMethods(out, false);
		}

		// Must be written after the methods, because generating them removes every preserved entry
		// that found its method; entries still left belong to methods that vanished or changed
		// signature.
		out.println(_beginLostCodeMarker);

		if(_lostCode.length() != 0)
			out.print(_lostCode);

		// Entries come out in Hashtable key order, not their order in the earlier file; the label
		// lines sit inside the #if 0 block and are read back as part of the lost code next time.
		Enumeration keys = _methodPreserves.keys();
		while(keys.hasMoreElements())
		{
			String methodKey = (String)keys.nextElement();
			String methodCode = (String)_methodPreserves.get(methodKey);
			if(methodCode.length() != 0)
			{
				System.err.println("WARNING: method " + methodKey + " has been deleted or renamed.  Saving existing user code at end of file.  Please delete or move to correct method.");
				out.println("code for method " + methodKey + " follows");
				out.print(methodCode);
				out.println("end of code for method");
			}
		}

		out.println(_endLostCodeMarker);

		out.close();
	}

	/**
		Generate forward declarations for all fields of non-fundamental type
	*/
	protected void buildDecls(ClassRep cl)
	{
		FieldRep[] flds = cl.fields();

		int i;
		for(i=0 ; i<flds.length ; i++)
		{
			FieldRep fi = flds[i];

			// Primitive fields need no declaration; only reference types get one.
			if(fi.isFundamentalType()) continue;
			String classname = fi.cTypeName();

			// Two fields of the same class type, even in different classes of the chain, produce
			// one declaration.
			if(!_decls.contains(classname))
			{
				_decls.add(classname);
				_forwardDecls.append(classname);
				_forwardDecls.append(";");
				_forwardDecls.append(System.getProperty("line.separator"));
			}
		}
	}

	/**
	 * Lays out one class's fields in declaration order, adding one-byte pad members before a field
	 * whenever DynamicPercLinker.getPad reports padding for the current offset and field width.
	 * Instance and static fields keep separate running offsets. Instance members are appended to
	 * _structPart for every class in the chain, while static members are kept only for the target
	 * class.
	 */
	protected void buildStructs(ClassRep cl, boolean walkingParent)
	{
		String lineSep = System.getProperty("line.separator");

		FieldRep[] flds = cl.fields();
		StringBuffer structDecl;
		// Offsets restart at zero for each class, so alignment relies on each ancestor's part
		// being padded at its end in the walkingParent step below.
		int offset = 0;
		int sOffset = 0; /* offset into static structure */
		int intrinsicSpan;
		// Static pad names can restart per call because only the target class's static members are
		// ever kept.
		int staticPadCount = 0; /* so static pad names are unique */

		int i;
		int k;
		int pads;
		for(i=0 ; i<flds.length ; i++)
		{
			FieldRep fi = flds[i];
			structDecl = new StringBuffer();

			intrinsicSpan = fi.width();

			if(fi.isStatic())
			{
				// If getPad returned 2 at static offset 5, two pad members are written and the
				// field then starts at offset 7.
				pads = DynamicPercLinker.getPad(sOffset, intrinsicSpan);
				for(k=0;k<pads;k++)
				{
					sOffset++;
					structDecl.append("  pvm_Byte1 pad");
					structDecl.append(staticPadCount++);
					structDecl.append(";");
					structDecl.append(lineSep);
				}
				sOffset += intrinsicSpan;
			}
			else
			{
				pads = DynamicPercLinker.getPad(offset, intrinsicSpan);
				for(k=0;k<pads;k++)
				{
					offset++;
					structDecl.append("  pvm_Byte1 pad");
					structDecl.append(pad_count++);
					structDecl.append(";");
					structDecl.append(lineSep);
				}
				offset += intrinsicSpan;

				// check to see if it is a duplicate for name
				if(!_fieldNames.contains(fi.name()))
				{
					_fieldNames.add(fi.name());
				}
				else
				{
					_duplicateNames.add(fi.name());
				}

			}

			structDecl.append("  ");

			// Each member line starts with a comment holding the field's access flags, then the C
			// type.
			structDecl.append("/*");
			structDecl.append(fi.accessFlagsStringValue());
			structDecl.append(" */");

			// Arrays become Array pointers, other references become pointers to their C type, and
			// primitives are stored by value.
			if(fi.isArrayType())
			{
				structDecl.append("Array *");
			}
			else if(!fi.isFundamentalType())
			{
				structDecl.append(fi.cTypeName() + " *");
			}
			else
			{
 				structDecl.append(fi.cTypeName());
			}

			structDecl.append(" ");
			structDecl.append(fi.name());
			structDecl.append(";" + lineSep);

			/* are static fields output to class structure */
			if(fi.isStatic() && !walkingParent)
			{
				_staticPart.append(structDecl);
			}

			/* add instance fields to object structure */
			if(!fi.isStatic())
			{
				_structPart.append(structDecl);
			}
		}

		/* pad the end of a parent's part of the object structure so
			that embedded structures will be on correct boundaries.
        */
		if(walkingParent)
		{
			pads = DynamicPercLinker.getPad(offset, 4);
			for(k=0;k<pads;k++)
			{
				offset++;
				_structPart.append("  pvm_Byte1 pad");
				_structPart.append(pad_count++);
				_structPart.append(";");
				_structPart.append(lineSep);
			}
		}
	}

	/**
	 * For each native method of the target class, builds a PNI stub body with slot enums and
	 * preserved user code, a matching prototype, and a registration call. It also flags overloaded
	 * natives so JNI names get a signature suffix. genNames starts with the _init name so no stub
	 * can collide with the registration function.
	 */
	protected void buildStubs(ClassRep cl)
	{
		MethodRep[] meths = cl.methods();
		String classname = _underClassname;
		String lineSep = System.getProperty("line.separator");
		HashSet genNames = new HashSet();

		int i;
		int index = 1;

		genNames.add(classname +"_init");

		for(i=0 ; i<meths.length ; i++)
		{
			MethodRep mi = meths[i];
			if(!mi.isNative()) continue;
			// Support method overloading: mark native methods sharing this name.

			if (!mi.isOverloaded()) {

			  // Search the methods which follow this one in the list for
			  // a native method with the same name

			  for (int j = i+1; j < meths.length; j++) {
			    if (meths[j].isNative() && mi.name().equals(meths[j].name())) {

			      // remember method has a duplicate
			      mi.setOverloaded();
			      meths[j].setOverloaded();
			    }
			  }
			}

			// Stub name is class, method and a hash of the descriptor: for a_b_C.foo with "(I)V"
			// the hashed text is "a_b_C_foo_I_V", and the name is "a_b_C_foo_" followed by that
			// hash.
			String suffix = classname;
			suffix += "_" + mi.name();

			// update method name with descriptor
			String suffix2;
			suffix2 = suffix + mi.descriptor();
			suffix2 = suffix2.replace('(', '_');
			suffix2 = suffix2.replace(';', '_');
			suffix2 = suffix2.replace('<', '_');
			suffix2 = suffix2.replace('>', '_');
			suffix2 = suffix2.replace('[', '_');
			suffix2 = suffix2.replace(')', '_');
			suffix2 = suffix2.replace('/', '_');
			suffix2 = suffix2.replace('$', '_');
			suffix += "_" + new MD5(suffix2);

			int suffixNumber = 0;
			// On a clash the hash is replaced by a counter, trying a_b_C_foo0, a_b_C_foo1 and so
			// on until the name is unused.
			while(genNames.contains(suffix))
			{
				// just add a digit (we already know the real method name is unique)
				suffix = classname;
				suffix += "_" + mi.name();
				suffix += suffixNumber;
				suffixNumber++;
			}
			genNames.add(suffix);

			_stubs.append("/* Native method for ");
			_stubs.append(_classname);
			_stubs.append(".");
			_stubs.append(mi.name());
			_stubs.append(mi.descriptor());
			_stubs.append("*/");
			_stubs.append(lineSep);
			_stubs.append("void ");
			_stubs.append(suffix);
			_stubs.append("(void)");
			_stubs.append(lineSep);
			_stubs.append("{");
			_stubs.append(lineSep);

			_prototypes.append("/* Native method for ");
			_prototypes.append(_classname);
			_prototypes.append(".");
			_prototypes.append(mi.name());
			_prototypes.append(mi.descriptor());
			_prototypes.append("*/");
			_prototypes.append(lineSep);
			_prototypes.append("void ");
			_prototypes.append(suffix);
			_prototypes.append("(void);");
			_prototypes.append(lineSep);
			_prototypes.append(lineSep);

			// pStack names pointer slots (this, objects and arrays) and npStack names primitive
			// slots; long and double add a second pad entry. Instance methods start pStack with
			// pTHIS.
			StringBuffer pStack = new StringBuffer();
			StringBuffer npStack = new StringBuffer();
			if(!mi.isStatic())
			{
				pStack.append("pTHIS, ");
			}

			// Parsing starts after "(" and stops at ")", and argCount numbers arguments across
			// both lists: "(ILjava/lang/String;[J)V" yields npARG1JINT, pARG2STRING and
			// pARG3JARRAY.
			int argCount = 1;
			int l = 1;
			while(mi.descriptor().charAt(l) != ')')
			{
				switch(mi.descriptor().charAt(l))
				{
					case '[':
						pStack.append("pARG");
						pStack.append(argCount);
						pStack.append("JARRAY, ");
						// All leading '[' are skipped, then either a whole "L...;" element type or
						// a single primitive letter.
						while(mi.descriptor().charAt(l) == '[')
						{
							l++;
						}
						if(mi.descriptor().charAt(l) == 'L')
						{
							while(mi.descriptor().charAt(l) != ';')
							{
								l++;
							}
							l++;
						}
						else
						{
							l++;
						}
						break;
					case 'L':
						l++;
						String className = mi.descriptor().substring(l, mi.descriptor().indexOf(';', l));
						int j = className.lastIndexOf('/');
						if(j == -1) j=0;
						String lastName = className.substring(j+1);
						pStack.append("pARG");
						pStack.append(argCount);
						pStack.append(lastName.toUpperCase());
						pStack.append(", ");

						// Moves past the class name and its ';' so l lands on the next argument.
						l += className.length() + 1;
						break;
					case 'D':
						npStack.append("npARG");
						npStack.append(argCount);
						npStack.append("JDOUBLE, ");
						npStack.append("npARGPAD");
						npStack.append(argCount);
						npStack.append(", ");
						l++;
						break;
					case 'J':
						npStack.append("npARG");
						npStack.append(argCount);
						npStack.append("JLONG, ");
						npStack.append("npARGPAD");
						npStack.append(argCount);
						npStack.append(", ");
						l++;
						break;
					case 'I':
						npStack.append("npARG");
						npStack.append(argCount);
						npStack.append("JINT, ");
						l++;
						break;
					case 'F':
						npStack.append("npARG");
						npStack.append(argCount);
						npStack.append("JFLOAT, ");
						l++;
						break;
					case 'S':
						npStack.append("npARG");
						npStack.append(argCount);
						npStack.append("JSHORT, ");
						l++;
						break;
					case 'B':
						npStack.append("npARG");
						npStack.append(argCount);
						npStack.append("JBYTE, ");
						l++;
						break;
					case 'C':
						npStack.append("npARG");
						npStack.append(argCount);
						npStack.append("JCHAR, ");
						l++;
						break;
					case 'Z':
						npStack.append("npARG");
						npStack.append(argCount);
						npStack.append("JBOOLEAN, ");
						l++;
						break;
					// Any other descriptor character stops the program.
					default:
						System.err.println("Unexpected method parameter: " + mi.descriptor().charAt(l));
						System.exit(1);
				}
				argCount++;
			}

			if(npStack.length() > 0)
			{
				// The last two characters, a trailing ", ", are cut so the enum list is valid C.
				_stubs.append("  enum npStack {");
				_stubs.append(npStack.toString().substring(0, npStack.length()-2));
				_stubs.append("};");
				_stubs.append(lineSep);
			}
			if(pStack.length() > 0)
			{
				_stubs.append("  enum pStack {");
				_stubs.append(pStack.toString().substring(0, pStack.length()-2));
				_stubs.append("};");
				_stubs.append(lineSep);
			}

			_stubs.append(_beginMethodMarker);
			_stubs.append(lineSep);
			_stubs.append("     ");
			_stubs.append(mi.name());
			_stubs.append(mi.descriptor());
			_stubs.append("*/");
			_stubs.append(lineSep);

			// Removing the claimed body keeps it out of the lost-code block at the end of the C
			// file.
			String preserved = (String)_methodPreserves.get(mi.name() + mi.descriptor());
			if(preserved != null)
			{
				_stubs.append(preserved);
				_methodPreserves.remove(mi.name() + mi.descriptor());
			}

			_stubs.append(_endMethodMarker);
			_stubs.append(lineSep);
			_stubs.append("     ");
			_stubs.append(mi.name());
			_stubs.append(mi.descriptor());
			_stubs.append("*/");
			_stubs.append(lineSep);

			_stubs.append("}");
			_stubs.append(lineSep);
			_stubs.append(lineSep);

			String thisName = _theClass.thisName().replace('.', '/');

			if(_jniStatic)
			{
				// The name-plus-descriptor string is pushed, the class string is created into
				// temp_string, and PopPtr then returns the first string as the second argument, so
				// the class comes first and the method second.
				_registrations.append("  temp_string = c2jString(\"");
				_registrations.append(mi.name());
				_registrations.append(mi.descriptor());
				_registrations.append("\");");
				_registrations.append(lineSep);
				_registrations.append("  PushPtr(temp_string);");
				_registrations.append(lineSep);
				_registrations.append("  temp_string = c2jString(\"");
				_registrations.append(thisName);
				_registrations.append("\");");
				_registrations.append(lineSep);
				_registrations.append("  registerNativeUnicodeMethod(temp_string,");
				_registrations.append(lineSep);
				_registrations.append("                              (String*)PopPtr(),");
				_registrations.append(lineSep);
				_registrations.append("                              ");

				// Mangle the Java class and method names (see JNI spec)
				String methName = JNINaming.JNIMangleName(mi.name());
				String className = JNINaming.JNIMangleName(cl.thisName());

				// add signature for overloaded methods
				String nativeName = "Java_" + className + "_" + methName +
				  (mi.isOverloaded() ? ("__" + JNINaming.JNIMangleSignature(mi.descriptor())) : "");

				_registrations.append("(void (*)(void))" + nativeName);
				_registrations.append(',');
				_registrations.append(lineSep);
				_registrations.append("                              NULL, JNI_TRUE");

			}
			else
			{
				// Without jniStatic each registration names the class, the name plus descriptor,
				// and the generated stub function.
				_registrations.append("  registerNativeMethod(\"");
				_registrations.append(thisName);
				_registrations.append("\",");
				_registrations.append(lineSep);
				_registrations.append("                       \"");
				_registrations.append(mi.name());
				_registrations.append(mi.descriptor());
				_registrations.append("\",");
				_registrations.append(lineSep);
				_registrations.append("                       ");
				_registrations.append(suffix);
			}
			// Closes whichever registration call was started above.
			_registrations.append(");");
			_registrations.append(lineSep);

			index++;
		}
	}

	/**
		Add a comment that includes the date and time the file was generated
	*/
	protected void addTimestampComment(PrintStream out)
	{
		// Stamped on the first line of every output file, outside the preserved regions, so it
		// changes on each run without affecting what readHFile or readCFile keep.
		out.print("/* ");
		out.print(_classname);
		out.print(" generated by PERCH(R) ");
		out.print(Version.VERSION_NUMBER);
        out.print(" at ");
		out.print((new Date()).toString());
		out.println(" */");
	}

	protected void addCplusplusStart(PrintStream out)
	{
		out.println(_cplusplusParts[0]);
		out.println(_cplusplusParts[1]);
		out.println(_cplusplusParts[2]);
		out.println(_cplusplusParts[3]);
		out.println();
	}

	protected void addCplusplusEnd(PrintStream out)
	{
		out.println();
		out.println(_cplusplusParts[0]);
		out.println(_cplusplusParts[4]);
		out.println(_cplusplusParts[3]);
	}

	protected void addCopyrightHeader(PrintStream out)
	{
		Calendar cal = Calendar.getInstance();

		// Prefixing part 0 with "/" turns its first '*' into a comment opener, and the final line
		// appends "/" to close the comment.
		out.println("/" + _copyrightHeaderParts[0]);
		out.println(_copyrightHeaderParts[1]);
		out.println(_copyrightHeaderParts[2]);
		out.println(_copyrightHeaderParts[3]);
		out.println(_copyrightHeaderParts[4]);
		out.print(_copyrightHeaderParts[5]);
		out.print(cal.get(Calendar.YEAR));
		out.println(_copyrightHeaderParts[6]);
		out.println(_copyrightHeaderParts[1]);
		out.println(_copyrightHeaderParts[7]);
		out.println(_copyrightHeaderParts[8]);
		out.println(" " + _copyrightHeaderParts[0] + "/");
		out.println();
	}

	/**
		Read the H file, and pick up any sections that are "marked" as
		non-overwritable.
	*/
	protected void readHFile()
	{
		DataInputStream dis;
		String filename = _hFilename;
		FileInputStream fis = null;
		String line;
		File file;
		String lineSep = System.getProperty("line.separator");

		if(_outputDir != null)
		{
			file = new File(_outputDir, filename);
		}
		else
		{
			file = new File(filename);
		}

		// A missing header leaves _hFileScopePreserves empty, which is the normal first run.
		if(file.exists())
		{
			/* file exists: read existing Class information */
			try
			{
				line = new String();

				fis = new FileInputStream(file);
				BufferedInputStream bis = new BufferedInputStream(fis);
				dis = new DataInputStream (bis);

				// If the begin marker never appears, readLine returns null at end of file and
				// compareTo throws; the catch then rejects the file and stops the program, so a
				// hand-written header is never overwritten.
				do
				{
					line = dis.readLine();
				} while(line.compareTo(_beginFileScopeMarker) != 0);

				// Lines up to, but not including, the end marker are kept, each ended with the
				// platform line separator.
				do
				{
					line = dis.readLine();
					if(line.compareTo(_endFileScopeMarker) != 0)
					{
						_hFileScopePreserves.append(line);
						_hFileScopePreserves.append(lineSep);
					}
				} while(line.compareTo(_endFileScopeMarker) != 0);

				fis.close();
			}
			catch (Exception e)
			{
				System.err.println(filename +
					" doesn't appear to be generated by Perch.  Please rename it and rerun.");
				System.exit(1);
			}
		}
		else
		{
			/* file doesn't exist, do nothing! */
		}
	}

	/**
		Read the C file, and pick up any sections that are "marked" as
		non-overwritable.
	*/
	protected void readCFile()
	{
		DataInputStream dis;
		String filename = _cFilename;
		FileInputStream fis = null;
		String line;
		// safeToStop is true only between complete regions, so an exception while inside a region,
		// or before the file-scope region was read, rejects the file and exits.
		boolean safeToStop = false;
		File file;
		String lineSep = System.getProperty("line.separator");

		if(_outputDir != null)
		{
			file = new File(_outputDir, filename);
		}
		else
		{
			file = new File(filename);
		}

		if(file.exists())
		{
			/* file exists: read existing Class information */
			try
			{
				line = new String();

				fis = new FileInputStream(file);
				BufferedInputStream bis = new BufferedInputStream(fis);
				dis = new DataInputStream (bis);

				do
				{
					line = dis.readLine();
				} while(line.compareTo(_beginFileScopeMarker) != 0);

				do
				{
					line = dis.readLine();
					if(line.compareTo(_endFileScopeMarker) != 0)
					{
						_cFileScopePreserves.append(line);
						_cFileScopePreserves.append(lineSep);
					}
				} while(line.compareTo(_endFileScopeMarker) != 0);

				safeToStop = true;

				// Each pass reads one method or lost-code region; reaching end of file while
				// looking for the next begin marker breaks out with safeToStop still true.
				while(true)
				{
					String methodCode = new String();
					String methodLine = null;
					boolean isMethod = true;
					String old1 = null;
					String old2 = null;

					// old1 and old2 trail methodLine by one and two lines; old2 is needed for the
					// JNI key.
					do
					{
						old2 = old1;
						old1 = methodLine;
						methodLine = dis.readLine();
						if(methodLine == null) break;
					} while(!methodLine.startsWith(_beginMethodMarker) && !methodLine.startsWith(_beginLostCodeMarker));

					if(methodLine == null) break;

					if(methodLine.startsWith(_beginLostCodeMarker))
					{
						isMethod = false;
					}
					else
					{
						if(!methodLine.endsWith("*/"))
						{
							/* need to pick up signature */
							String sigLine = dis.readLine();
							if(sigLine != null)
							{
								methodLine = methodLine + sigLine.trim();
							}
						}

						methodLine = methodLine.substring(_beginMethodMarker.length(),
													methodLine.length()-2);

						// For JNI the line two above the marker is the parameter list, giving a
						// key like "Java_<class>_foo(JNIEnv * env, jclass cls, jint var1)", the
						// same text outputJNIMethods builds for lookup.
						if(!_pniStyle)
						{
							// in JNI style the key also holds the parameter list
							// written two lines before the marker
							methodLine = methodLine + old2;
						}
					}

					safeToStop = false;

					// Body lines are gathered until either kind of end marker; the marker itself
					// is not kept.
					do
					{
						line = dis.readLine();
						if(line == null) break;
						if(!line.startsWith(_endMethodMarker) && !line.startsWith(_endLostCodeMarker))
						{
							methodCode += line + lineSep;
						}
					} while(line != null && !line.startsWith(_endMethodMarker) && !line.startsWith(_endLostCodeMarker));

					if(isMethod)
					{
						_methodPreserves.put(methodLine, methodCode);
					}
					else
					{
						_lostCode.append(methodCode);
					}

					// End of file inside a region throws with safeToStop false, so a truncated
					// region stops the program instead of losing user code.
					if(line == null)
					{
						fis.close();
						throw new EOFException();
					}

					safeToStop = true;
				}
				fis.close();
			}
			catch (Exception e)
			{
				// make sure user would not lose existing filescopes and methods by
				// overwriting
				if(!safeToStop)
				{
					System.err.println(filename +
						" doesn't appear to be generated by Perch.  Please rename it and rerun.");
					System.exit(1);
				}
			}
		}
		else
		{
			/* file doesn't exist, do nothing! */
		}

	}

	/**
		Output #defines for static field constants

		@param out	the PrintStream object to write to
	*/
	protected void outputStatic(PrintStream out)
	{
		FieldRep[] fields;

		// Only the target class's own fields are examined; ancestors' constants get no #define.
		String baseName = JNINaming.JNIMangleFieldName(_theClass.thisName());
		fields = _theClass.fields();

		int i;
		for(i=0 ; i<fields.length ; i++)
		{
			FieldRep fi = fields[i];
			if(fi._constObj != null)
			{
				// StringBuilder constants are skipped; every other constant is treated as a Number
				// below.
				if(fi._constObj instanceof StringBuilder) continue;

				String fieldName = JNINaming.JNIMangleFieldName(fi.originalName());
				String fullName = baseName + "_" + fieldName;
				// #undef first replaces any earlier definition of the same macro rather than
				// redefining it.
				out.println("#undef " + fullName);
				out.print("#define " + fullName + " ");

				Number obj = (Number)fi._constObj;
				// Suffix shows the C literal type: an int constant 10 prints "10L", a long "10LL",
				// a float "1.5f", a double "1.5D".
				if(obj instanceof Integer)
				{
					out.println("" + obj.intValue() + "L");
				}
				else if(obj instanceof Long)
				{
					out.println("" + obj.longValue() + "LL");
				}
				else if(obj instanceof Float)
				{
					out.println("" + obj.floatValue() + "f");
				}
				else if(obj instanceof Double)
				{
					out.println("" + obj.doubleValue() + "D");
				}
				else
				{
					out.println("\"unknown constant type\"");
				}
			}
		}
	}

	/**
		Used for JNI output - output method prototypes or stub definitions
		for native methods.

		@param out	the PrintStream object to write to
		@param asHeader	if true the output is to be a header file
	*/
	protected void outputJNIMethods(PrintStream out, boolean asHeader)
	{
		// Called twice: as header it prints prototypes without parameter names; as source it
		// prints definitions with preserved bodies and collects eagerInfo for the JNI_OnLoad
		// registration table. The lookup key it builds must match the one readCFile reassembles.
		MethodRep[] meths;
		meths = _theClass.methods();

		String className = JNINaming.JNIMangleName(_theClass.thisName());
                String eagerInfo = "";
                int nativeMethodCount = 0;
                String lineSep = System.getProperty("line.separator");

		int i;
		for(i=0 ; i<meths.length ; i++)
		{
			MethodRep mi = meths[i];
			if(!mi.isNative()) continue;

			boolean isStatic = mi.isStatic();

			String methName = JNINaming.JNIMangleName(mi.name());
			// Add signature for overloaded methods
			String nativeName = "Java_" + className + "_" + methName +
			  (mi.isOverloaded() ? ("__" + JNINaming.JNIMangleSignature(mi.descriptor())) : "");

			out.println();
			out.println("/*");
			out.println(" Class:     " + className);
			out.println(" Method:    " + JNINaming.JNIMangleName(mi.name()));
			out.println(" Signature: " + mi.descriptor());
			out.println("*/");
			out.println("JNIEXPORT " + JNIReturnType(mi.descriptor()) + " JNICALL " + nativeName);

                        // Only the source pass builds the table; a method whose name or descriptor
                        // has a character above 0xFF is left out and noted in a comment, and
                        // nativeMethodCount counts only the entries written.
                        if (!asHeader)
                        {
                          if (hasNoUnicode(mi.name()) && hasNoUnicode(mi.descriptor()))
                            {
                              eagerInfo += "   nm[" + nativeMethodCount +"].name = \""
                                + mi.name() + "\";" + lineSep;

                              eagerInfo += "   nm[" + nativeMethodCount +"].signature = \""
                                + mi.descriptor() + "\";" +lineSep;

                              eagerInfo += "   nm[" + nativeMethodCount +"].fnPtr = (void *)"
                                + nativeName + ";" + lineSep;
                              nativeMethodCount++;
                            }
                          else
                            {
                              eagerInfo += "   /* Can not eager link " +nativeName+". */"+lineSep;
                              eagerInfo += "   /* Name or Signature contains unicode. */"+lineSep;
                            }
                        }

			// For a static native int foo(String) the source pass builds "Java_<class>_foo(JNIEnv
			// * env, jclass cls, jstring var1)" and the header pass builds
			// "Java_<class>_foo(JNIEnv *, jclass, jstring)".
			String methodLine = nativeName;
			methodLine += "(JNIEnv *";

			if(!asHeader)
			{
				methodLine += " env";
			}

			if(isStatic)
			{
				methodLine += ", jclass";
				if(!asHeader)
				{
					methodLine += " cls";
				}
			}
			else
			{
				methodLine += ", jobject";
				if(!asHeader)
				{
					methodLine += " thiz";
				}
			}

			methodLine = JNIArguments(methodLine, mi.descriptor(), asHeader);
			// The function name was already printed after the return type, so only the
			// parenthesised part follows.
			String strippedLine = methodLine.substring(methodLine.indexOf('('));

			String preserved = (String)_methodPreserves.get(methodLine);

			out.print(strippedLine);
			if(asHeader)
			{
				out.println(";");
			}
			else
			{
				out.println();
				out.println("{");
				// Literal copy of _beginMethodMarker followed by the native name, which readCFile
				// strips back out.
				out.print("  /* Begin edits after this line for ");
				out.print(nativeName);
				out.println("*/");

				if(preserved != null)
				{
					out.print(preserved);
					_methodPreserves.remove(methodLine);
				}

				out.print("  /* End edits before this line for ");
				out.print(nativeName);
				out.println("*/");
				out.println("}");
			}
		}

		/* generate JNI_OnLoad handler */
		out.println();
		// Without jniStatic, natives are bound by a JNI_OnLoad that calls RegisterNatives, and a
		// JNI_OnUnload stub is always added.
		if (!_jniStatic)
		{
                   out.println("/* JNI_OnLoad handler called at library load time. */");
                   out.println("JNIEXPORT jint JNICALL JNI_OnLoad");
		   if(!asHeader)
		       {
                           out.println("(JavaVM *jvm, void *reserved)");
                           out.println("{");
                           out.print("  /* Begin edits after this line for ");
                           out.print("JNI_OnLoad");
                           out.println("*/");

                           // If the _recreateLoadHandler option is used or there is no preserved code for this,
                           // build up the body from the built up list of native methods.
                           //
                           // Else use the preserved code.

                           String onLoadMethodLine = "JNI_OnLoad(JavaVM *jvm, void *reserved)";
                           // The key matches what readCFile builds: the marker names JNI_OnLoad
                           // and the parameter line two above it is "(JavaVM *jvm, void
                           // *reserved)".
                           String preservedOnLoadBody = (String)_methodPreserves.get(onLoadMethodLine);

                           // With recreateLoadHandler the preserved body is dropped so a fresh one
                           // is generated from the current natives.
                           if((_recreateLoadHandler) & (preservedOnLoadBody != null))
                             {
                               _methodPreserves.remove(onLoadMethodLine);
                               preservedOnLoadBody = null;
                             }

                           if( preservedOnLoadBody != null)
                           {
                             // use the preserved code
                             out.print(preservedOnLoadBody);
                             _methodPreserves.remove(onLoadMethodLine);
                           }
                           else
                           {
                             // Generate a new JNI_OnLoad method.
                             if (hasNoUnicode(_theClass.thisName()))
                               {
                                 out.println("   JNIEnv *env;");
                                 if (nativeMethodCount>0)
                                   {
                                     out.println("   JNINativeMethod nm["+nativeMethodCount+"];");
                                   }
                                 out.println("   jclass thisClass;");
                                 out.println();
                                 // C++ calls go through env->Func(args); C calls use
                                 // (*env)->Func(env, args).
                                 if (_cppStyle)
                                   {
                                     out.print("   if(jvm->GetEnv((void **)");
                                   }
                                 else
                                   {
                                     out.print("   if((*jvm)->GetEnv(jvm, (void **)");
                                   }
                                 out.println("&env, JNI_VERSION_1_2))");
                                 out.println("   {");
                                 out.println("     /* Could not get the environment pointer. */");
                                 // Failure paths still return JNI_VERSION_1_2, so loading
                                 // continues without registration.
                                 out.println("     return JNI_VERSION_1_2;");
                                 out.println("   }");
                                 out.println();
                                 if (_cppStyle)
                                   {
                                     out.println("   thisClass = env->FindClass(\""+_theClass.thisName()+"\");");
                                   }
                                 else
                                   {
                                     out.println("   thisClass = (*env)->FindClass(env, \""+_theClass.thisName()+"\");");
                                   }

                                 out.println("   if( thisClass == NULL ) ");
                                 out.println("   {");
                                 out.println("     /* Could not get the class. */");
                                 out.println("     return JNI_VERSION_1_2;");
                                 out.println("   }");

                             out.println();
                             out.print(eagerInfo);
                             out.println();

                             // The table has nativeMethodCount entries; registration is skipped
                             // when the count is zero, matching the omitted nm declaration.
                             if (nativeMethodCount>0)
                               {
                                 if (_cppStyle)
                                   {
                                     out.println("   env->RegisterNatives(thisClass, nm, "+nativeMethodCount+");");
                                   }
                                 else
                                   {
                                     out.println("   (*env)->RegisterNatives(env, thisClass, nm, "+nativeMethodCount+");");
                                   }
                               }
                             out.println("   return JNI_VERSION_1_2;");
                           }
                         else
                           {
                             out.println("/* Can not eager link any methods for this class. */");
                             out.println("/* The class name contains unicode. */");
                           }
                         }
                       out.println("  /* End edits before this line for JNI_OnLoad*/");
		       out.println("}");
		       out.println();
                     }
                   else
                     {
                       out.println("(JavaVM *, void *);");
                       out.println();
                     }

                   out.println();

                   // always add the JNI_OnUnload method stub
                   out.println("/* JNI_OnUnload handler called at library unload time. */");
                   out.println("JNIEXPORT void JNICALL JNI_OnUnload");
                   if(!asHeader)
		       {
                         // JNI_OnUnload has no generated body; only preserved user code is placed
                         // between its markers.
                         String OnUnloadMethodLine = "JNI_OnUnload(JavaVM *jvm, void *reserved)";
                         String onUnloadBody = (String)_methodPreserves.get(OnUnloadMethodLine);
                         out.println("(JavaVM *jvm, void *reserved)");
                         out.println("{");
                         out.print("  /* Begin edits after this line for ");
                         out.print("JNI_OnUnload");
                         out.println("*/");
                         onUnloadBody = (String)_methodPreserves.get(OnUnloadMethodLine);
                         if(onUnloadBody != null)
                           {
                             out.print(onUnloadBody);
                             _methodPreserves.remove(OnUnloadMethodLine);
                           }

                         out.println("  /* End edits before this line for JNI_OnUnload*/");
                         out.println("}");
                         out.println();
                       }
                   else
                     {
                       out.println("(JavaVM *, void *);");
                       out.println();
                     }
		}
		else
		{
			// With jniStatic the _init function replaces the load handlers; its body is the
			// registration text built by buildStubs.
			if(asHeader)
			{
				out.println("extern void " + _underClassname + "_init(void);");
			}
			else
			{
				out.println("void " + _underClassname + "_init(void)");
				out.println("{");
				out.println("  String * temp_string;");
				out.println(_registrations);
				out.println("}");
				out.println();
			}
		}
	}

 	/**
		Determine if a string contains a character above the 8
        bit range and therefore unicode.
		@param stringToCheck		The string to check for unicode.

		@return true if no unicode found.
	*/
       protected boolean hasNoUnicode(String stringToCheck)
	{
	  // Returns false at the first character above 0xFF, so "café" passes and a string with 'Ω'
	  // fails; an empty string returns true.
	  char char_to_check;
	  boolean result = true;


	  int i = 0;

	  while( i<stringToCheck.length() )
	    {
	      char_to_check = stringToCheck.charAt(i);
	      if( char_to_check > 0xFF ) break;
	      i++;
	    }
	  if( i<stringToCheck.length() )
            {
	      result = false;
	    }
	  return result;
	}

	/**
		Produces method parameter text (no return type) suitable for
		using in generating the declaration or definition of a native method
		@param methodLine Text already started for the method.  The parameter
				values will appended to this string.
		@param argDecl The descriptor of the method (JVM format; not C-style format)
		@param asHeader <b>true</b> means that argument names are not generated;
						<b>false</b> means that argument names
						are generated
	*/
	protected String JNIArguments(String methodLine, String argDecl,
		boolean asHeader)
	{
		// Only the text between the parentheses is scanned; varNameNumber advances only when names
		// are written, giving var1, var2 and so on.
		String cmpreArgs;
		cmpreArgs = argDecl.substring(argDecl.indexOf('(')+1,
									  argDecl.indexOf(')'));

		int varNameNumber = 0;

		int i = 0;
		char value;

		while(i < cmpreArgs.length())
		{
			value = cmpreArgs.charAt(i);
			switch(value)
			{
				// One-dimensional primitive arrays get their typed JNI array type; object arrays
				// and arrays of arrays become jobjectArray, with the rest of the element type
				// skipped.
				case '[':
					i++;
					switch(cmpreArgs.charAt(i))
					{
						case 'Z':
							methodLine += ", jbooleanArray";
							break;
						case 'S':
							methodLine += ", jshortArray";
							break;
						case 'B':
							methodLine += ", jbyteArray";
							break;
						case 'C':
							methodLine += ", jcharArray";
							break;
						case 'F':
							methodLine += ", jfloatArray";
							break;
						case 'I':
							methodLine += ", jintArray";
							break;
						case 'J':
							methodLine += ", jlongArray";
							break;
						case 'D':
							methodLine += ", jdoubleArray";
							break;

						case 'L':
							methodLine += ", jobjectArray";
							i++;
							while(cmpreArgs.charAt(i) != ';')
							{
								i++;
							}
							break;
						case '[':
							methodLine += ", jobjectArray";
							i++;
							while(cmpreArgs.charAt(i) == '[')
							{
								i++;
							}
							if(cmpreArgs.charAt(i) == 'L')
							{
								i++;
								while(cmpreArgs.charAt(i) != ';')
								{
									i++;
								}
							}
							break;
					}

					if(!asHeader)
					{
						methodLine += " var" + ++varNameNumber;
					}
					break;
				case 'L':
					// String maps to jstring, Class to jclass, and any class whose superclass
					// chain reaches Throwable (per isThrowable) to jthrowable; everything else is
					// jobject.
					String className = cmpreArgs.substring(i+1, cmpreArgs.indexOf(';', i));
					if(className.equals("java/lang/String"))
					{
						 methodLine += ", jstring";
					 }
					 else if(className.equals("java/lang/Class"))
					 {
						 methodLine += ", jclass";
					 }
					 else if(isThrowable(className) == true)
					 {
						 methodLine += ", jthrowable";
					 }
					 else
					 {
						 methodLine += ", jobject";
					 }

					if(!asHeader)
					{
						 methodLine += " var" + ++varNameNumber;
					}

					// Advances i to the ';'; the shared i++ after the switch then steps past it.
					while(value != ';')
					{
						 i++;
						 value = cmpreArgs.charAt(i);
					}
					break;
				case 'I':
					methodLine += ", jint ";
					if(!asHeader)
					{
						methodLine += "var" + ++varNameNumber;
					}
					break;
				case 'S':
					methodLine += ", jshort ";
					if(!asHeader)
					{
						methodLine += "var" + ++varNameNumber;
					}
					break;
				case 'B':
					methodLine += ", jbyte ";
					if(!asHeader)
					{
						methodLine += "var" + ++varNameNumber;
					}
					break;
				case 'C':
					methodLine += ", jchar ";
					if(!asHeader)
					{
						methodLine += "var" + ++varNameNumber;
					}
					break;
				case 'Z':
					methodLine += ", jboolean ";
					if(!asHeader)
					{
						methodLine += "var" + ++varNameNumber;
					}
					break;
				case 'F':
					methodLine += ", jfloat ";
					if(!asHeader)
					{
						methodLine += "var" + ++varNameNumber;
					}
					break;
				case 'J':
					methodLine += ", jlong ";
					if(!asHeader)
					{
						methodLine += "var" + ++varNameNumber;
					}
					break;
				case 'D':
					methodLine += ", jdouble ";
					if(!asHeader)
					{
						methodLine += "var" + ++varNameNumber;
					}
					break;
				// 'V' never appears among parameters in a valid descriptor, so it adds nothing.
				case 'V':
					break;
				default:
					System.err.println("Unknown argument type: " + value);
					methodLine += ", UNKNOWN ";
					break;
			}
			i++;
		}
		methodLine += ")";

		return methodLine;
	}

	/**
		Returns the JNI return type (text suitable for C) given the
		descriptor of a method in JVM format.

		@param descriptor	the descriptor of the method.

		@return the JNI return type (text suitable for C)
	*/
	protected String JNIReturnType(String descriptor)
	{
		String retn = "";
		// Reads the single character after ')'. Any object return, even String, gives jobject and
		// any array gives jarray, unlike the finer argument mapping; "(I)[B" returns "jarray".
		char value = descriptor.charAt(descriptor.indexOf(')')+1);

		switch(value)
		{
			case '[':
				retn = "jarray";
				break;
			case 'L':
				retn = "jobject";
				break;
			case 'I':
				retn = "jint";
				break;
			case 'S':
				retn = "jshort";
				break;
			case 'B':
				retn = "jbyte";
				break;
			case 'C':
				retn = "jchar";
				break;
			case 'Z':
				retn = "jboolean";
				break;
			case 'F':
				retn = "jfloat";
				break;
			case 'J':
				retn = "jlong";
				break;
			case 'D':
				retn = "jdouble";
				break;
			case 'V':
				retn = "void";
				break;
			default:
				System.err.println("Unknown return type: " + value);
				retn = "UNKNOWN";
				break;
		}

		return retn;
	}
}

/*
 * Builds a stubs.jar holding stub classes for classes that the given classes refer to but that
 * cannot be found on the class path. main turns the arguments into a class list and class path
 * through makeClassList, and the constructor reads each listed class with ClassReader.
 * getDependencies then feeds the static NeededClass registry with the class's superclass,
 * interfaces, descriptor types, exception and catch types, bytecode and inner-class entries.
 * Rounds repeat until NeededClass.startNewRound returns zero, each reading whatever the
 * ClassFinder can supply. Virtual methods still missing are added to a stub in the ancestry, and
 * the classes left in getNeededClasses are written by NeededClass.create.
 */
package COM.velvivia.StubTool;

import COM.velvivia.util.ClasspathItem;
import COM.velvivia.util.NameFinder;
import COM.velvivia.verifier.ADCodeException;
import COM.velvivia.verifier.ClassReader;
import COM.velvivia.verifier.ConstantPoolData;
import COM.velvivia.verifier.MethodData;
import COM.velvivia.verifier.NonVerifier;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public
class StubTool {
	/**
	 * All the work happens here, in three phases that must run in order: read the named classes,
	 * repeat rounds until no new needed class turns up, then write the stubs.
	 */
	public StubTool(HashSet classesAndJars, List classPath) throws IOException {
		StubToolkit stk = new StubToolkit();
		stk.includeLineNumbers(2);
		stk.includeLocalVariables(false);

		ClassReader clz;
		HashSet notProcessedClasses = new HashSet();
		ClassFinder cpr = new ClassFinder(classPath);

		for (Iterator i = classesAndJars.iterator(); i.hasNext(); /**/) {
			String classOrZip = (String) i.next();

			// A name starting with '[' is an array type, which has no class file to read.
			if (classOrZip.charAt(0) == '[')
				continue; /* skip array types */

			// Dotted names are mapped to path form, so "a.b.C" is looked up as "a/b/C" on Unix;
			// names from makeClassList are already in that form.
			DataInputStream is = cpr
					.getInputStream(classOrZip.replace('.', File.separatorChar));

			if (is == null) {
				throw new IllegalArgumentException(
						"missing named class: "
								+ classOrZip.replace(File.separatorChar, '.'));
			}

			// Any Throwable other than ThreadDeath only records the name, so one bad class does
			// not stop the run; ThreadDeath is rethrown so that stopping the thread still works.
			try {
				clz = new ClassReader(is, new NonVerifier(), stk);

				is.close();

				getDependencies(clz, clz.constant_pool_tmp, clz.methods);
			} catch (ThreadDeath t) {
				throw t;
			} catch (Throwable t) {
				notProcessedClasses.add(classOrZip);
			}
		}

		/* Keep reading needed classes until a round discovers no new ones. */
		while (NeededClass.startNewRound() != 0) {
			// Each round enumerates the current needed set; a class the finder cannot open stays
			// unfound and is later stubbed.
			for (Enumeration e = NeededClass.getNeededClasses(); e
					.hasMoreElements();) {
				NeededClass sp = (NeededClass) e.nextElement();

				DataInputStream is = cpr.getInputStream(sp.getName());

				if (is != null) {
					sp.setFound();

					try {
						clz = new ClassReader(is, new NonVerifier(), stk);

						is.close();

						getDependencies(clz, clz.constant_pool_tmp,
								clz.methods);
					} catch (ThreadDeath t) {
						throw t;
					} catch (Throwable t) {
						notProcessedClasses.add(sp.getName());
					}
				}
			}
		}

		// Runs only after discovery ends, when every found class and its methods are known.
		for (Enumeration e = NeededClass.getFoundClasses(); e.hasMoreElements();) {
			NeededClass sp = (NeededClass) e.nextElement();
			Iterator k = sp.neededNotPresentVirtualMethods();

			if (k.hasNext()) {
				// Missing virtual methods go only to a stub found among the class's ancestors; if
				// none is returned, they are dropped.
				NeededClass baseVirtual = sp.findStubInAncestry();

				if (baseVirtual != null) {
					while (k.hasNext()) {
						String method = (String) k.next();
						baseVirtual.addMethod(method);
					}
				}
			}
		}

		Enumeration classesToCreate = NeededClass.getNeededClasses();

		// Returning here, before the FileOutputStream is opened, means no stubs.jar is created or
		// truncated when nothing is missing.
		if (!classesToCreate.hasMoreElements()) {
			return;
		}

		ZipOutputStream zos = new ZipOutputStream(
				new FileOutputStream("stubs.jar"));

		System.out.println("Creating stubs for:");
		while (classesToCreate.hasMoreElements()) {
			NeededClass nc = (NeededClass) classesToCreate.nextElement();

			// Names use File.separatorChar, so it is mapped to the '/' that zip entries use.
			String name = nc.getName().replace(File.separatorChar, '/') + ".class";

			zos.putNextEntry(new ZipEntry(name));

			// create writes the entry body; it must finish before the next putNextEntry closes
			// this entry.
			nc.create(zos);

			System.out.println("  " + name);
		}
		zos.close();

		// Failures are listed only after the jar is written; they do not stop stub creation.
		if (notProcessedClasses.size() != 0) {
			System.out.println("Could not process for stubs:");

			for (Iterator i = notProcessedClasses.iterator(); i.hasNext(); /**/) {
				System.out.println("  " + (String) i.next());
			}
		}
	}

	public static void main(String arg[]) throws IOException {
		String classpathArg = null;

		HashSet classOrJars = new HashSet();

		try {
			for (int i = 0; i < arg.length; /**/) {
				// Each "-c" or "-classpath" consumes the next argument, and the last one given
				// wins; a flag with no value makes arg[++i] throw, which is reported as "Not
				// enough arguments".
				if (arg[i].equals("-c") || arg[i].equals("-classpath")) {
					classpathArg = arg[++i];
				} else {
					classOrJars.add(arg[i]);
				}
				i += 1;
			}
		} catch (IndexOutOfBoundsException x) {
			throw new IllegalArgumentException("Not enough arguments");
		}

		if (classpathArg == null) {
			// Without a flag, the class path of the running JVM is used.
			classpathArg = System.getProperty("java.class.path");
		}

		ArrayList classpath = new ArrayList();
		ClasspathItem.parseClassPath(classpathArg, classpath);

		// makeClassList may insert jars and directories at the front of classpath, so it must run
		// before the list is handed to the constructor.
		classOrJars = makeClassList(classpath, classOrJars);

		new StubTool(classOrJars, classpath);
	}

	/**
	 * Extra word characters for readFileIntoSet, so that a name such as "a/b$C" stays one token.
	 */
	private static final String CLASS_CHARS = "/_$";

	private void getDependencies(ClassReader clz, ConstantPoolData[] cp,
			MethodData[] md) {
		NeededClass sourceClass = NeededClass.get(clz.getClassName());
		String superClass = clz.getSuperClassName();

		if (superClass != null) {
			NeededClass.get(superClass);

			sourceClass.setSuperName(superClass);
		}

		String interfaces[] = clz.getInterfaceNames();
		for (int i = 0; i < interfaces.length; i++) {
			NeededClass iClass = NeededClass.get(interfaces[i]);
			iClass.setIsInterface();
		}

		for (int i = 0; i < md.length; i++) {
			MethodData cur = md[i];
			// Each method is resolved against the pool first, before its flags' name and
			// descriptor are read.
			cur.resolve(cp, null, clz.getClassName());

			/* non-static methods are virtual */
			if (!Modifier.isStatic(cur.getFlags())) {
				sourceClass.addVirtualMethod(cur.getMethodName(),
						cur.getDescriptor());
			}

			String desc = cur.getDescriptor();
			// For "(ILjava/lang/String;)V", endParams is the index of ')', giving the parameter
			// part "ILjava/lang/String;" and the return part "V".
			int endParams = desc.lastIndexOf(')');

			NeededClass.parseForNeededClasses(desc.substring(1, endParams));

			if (!Modifier.isAbstract(cur.getFlags())) {
				NeededClass
						.parseForNeededClasses(desc.substring(endParams + 1));
			}

			{
				// Each entry is a pool index whose hi_bytes points to a second entry that resolves
				// to the exception class name.
				int et[] = cur.getExceptionTable();

				for (int j = 0; j < et.length; j++) {
					NeededClass.get(cp[cp[et[j]].hi_bytes].resolve());
				}
			}

			if (cur.getBytecode() != null) {
				ADCodeException ex[] = cur.getAllExceptions();

				if (ex != null) {
					for (int j = 0; j < ex.length; j++) {
						ConstantPoolData t = ex[j].catch_type;

						// A null catch_type, as for a catch-all handler, names no class.
						if (t != null) {
							NeededClass.get(cp[t.hi_bytes].resolve());
						}
					}
				}

				BytecodeWalker.walk(cur.getBytecode(), cp);
			}
		}

		// Entries are pool indexes; zero is skipped because index 0 is no valid pool entry.
		char inner2outer[] = clz.getInnerClasses();

		if (inner2outer != null) {
			for (int i = 0; i < inner2outer.length; i++) {
				if (inner2outer[i] != 0) {
					ConstantPoolData inner = cp[inner2outer[i]];

					if (inner != null) {
						NeededClass.get(cp[inner.hi_bytes].resolve());
					}
				}
			}
		}
	}

	private static HashSet makeClassList(List classpathItems, HashSet args)
			throws IOException {
		NameFinder nf = new NameFinder();
		HashSet classes = new HashSet();
		HashSet javaName = new HashSet();
		int nInsertedJars = 0;

		for (Iterator it = args.iterator(); it.hasNext(); /* none */) {
			String nextName = (String) it.next();

			// Lowercased so that ".JAR" and ".Zip" also count as archives.
			String nameUC = nextName.toLowerCase();

			if (nameUC.endsWith(".jar") || nameUC.endsWith(".zip")) {
				// Each archive is listed, then inserted at position nInsertedJars, so archives and
				// directories keep their argument order ahead of the given class path.
				ZipFile zf = new ZipFile(nextName);
				for (Enumeration e = zf.entries(); e.hasMoreElements(); /* */) {
					String name = ((ZipEntry) e.nextElement()).getName();

					if (name.endsWith(".class")) {
						// Removing the six characters of ".class" turns "a/b/C.class" into
						// "a/b/C", which is then put into separator form.
						name = name.substring(0, name.length() - 6);
						name = name.replace('/', '.');
						name = name.replace('.', File.separatorChar);
						classes.add(name);
					}
				}
				/*
				 * Inserted ahead of the existing class path entries.
				 */
				classpathItems.add(nInsertedJars++, ClasspathItem
						.forName(nextName));
			} else {
				File file = new File(nextName);

				if (file.isDirectory()) {
					// rootSkip is the canonical root length plus one for the separator, so "/r"
					// gives 3 and "/r/a/B.class" becomes "a/B".
					recursiveListClasses(file, classes, file.getCanonicalPath()
							.length() + 1);
					/*
					 * The directory is opened based on its path as given on
					 * the command-line.
					 */
					classpathItems.add(nInsertedJars++, ClasspathItem
							.forName(nextName));
				} else if (file.exists()) {
					if (nextName.endsWith(".class")) {
						String name = nf.getNameFromFile(file);

						// When NameFinder returns no name, the file is read as a list of names
						// instead.
						if (name == null) {
							/* do it the hard way */
							readFileIntoSet(classes, javaName, nextName,
									CLASS_CHARS);
						} else {
							classes.add(name.replace('.', File.separatorChar));
						}
					} else {
						readFileIntoSet(classes, javaName, nextName,
								CLASS_CHARS);
					}
				} else {
					// A name that is no file is a class name unless it ends in ".*", which makes
					// it a pattern for the class path items.
					if (nextName.endsWith(".*")) {
						javaName.add(nextName);
					} else {
						classes.add(nextName.replace('.', File.separatorChar));
					}
				}
			}
		}

		for (Iterator it = javaName.iterator(); it.hasNext(); /* none */) {
			String pattern = (String) it.next();
			int nMatches = classes.size();

			for (int i = 0; i < classpathItems.size(); i++) {
				ClasspathItem cpi = (ClasspathItem) classpathItems.get(i);

				cpi.list(pattern, classes, nf);
			}

			// The warning fires whenever the set did not grow, including when a pattern matched
			// only classes that were already listed.
			if (classes.size() == nMatches) {
				System.err.println("Warning: pattern '" + pattern
						+ "' never matched");
			}
		}

		return classes;
	}

	private static void recursiveListClasses(File parent, HashSet result,
			int rootSkip) throws IOException {
		String list[] = parent.list();

		for (int i = 0; i < list.length; i++) {
			File file = new File(parent, list[i]);

			if (file.isDirectory()) {
				recursiveListClasses(file, result, rootSkip);
			} else if (list[i].endsWith(".class")) {
				String name = file.getCanonicalPath();

				name = name.substring(rootSkip, name.length() - 6).replace(
						File.separatorChar, '.');
				result.add(name.replace('.', File.separatorChar));
			}
		}
	}

	private static void readFileIntoSet(HashSet set, HashSet dotJava,
			String name, String wordChars) throws IOException {
		StreamTokenizer tokenizer = new StreamTokenizer(new FileInputStream(
				name));

		tokenizer.commentChar('#');
		// With end-of-line tokens on, a '*' attaches to a word only on the same line.
		tokenizer.eolIsSignificant(true);

		for (int i = 0; i < wordChars.length(); i++) {
			tokenizer.wordChars(wordChars.charAt(i), wordChars.charAt(i));
		}

		while (tokenizer.nextToken() != StreamTokenizer.TT_EOF) {
			if (tokenizer.ttype == StreamTokenizer.TT_WORD) {
				String tok = tokenizer.sval;

				if (dotJava != null) {
					// A dotted word such as "a.b." directly followed by '*' becomes the pattern
					// "a.b.*" and is not added as a class.
					if (tokenizer.nextToken() == '*') {
						tok += '*';
						dotJava.add(tok);
						continue;
					}
					tokenizer.pushBack();
				}

				set.add(tok.replace('.', File.separatorChar));
			}
		}
	}
}

/*
 * Chooses a class loader class and a class path from the arguments, defaulting each to the loader
 * manager's current one. It then loads that class through the current loader while java.class.path
 * temporarily holds the new path, instantiates it, and pushes the instance with its path onto the
 * loader manager. Unrecognised argument shapes print help instead.
 */
package COM.velvivia.Shell;

import java.io.PrintStream;

public class newloader extends ShellBuiltin
 {
 public static final String synopsis = "Create a new classloader to be used by subsequent commands";
 
 public static void help() { help(System.out); }
 
 public static void work(Shell shell, String[] argv)
  {
  ClassLoader loader = null;
  String loaderPath = null;
  String newClassPath = shell.getLoaderManager().getCurrentClasspath();
  boolean missingPrefix = false;
  
  // The shapes accepted are: none, a name alone, "-c path", "-c path name" and "name -c path"; any
  // other shape leaves loaderPath null. For example, "-c /lib Foo" gives the path /lib and the
  // name Foo.
  if (argv.length == 0)
    loaderPath = shell.getLoaderManager().getCurrentLoader().getClass().getName();
  else if (argv.length == 1)
    {
    loaderPath = argv[0];
    // A name with no dot is first tried in the COM.velvivia.loaders package and then as given.
    if (loaderPath.indexOf('.') == -1)
      missingPrefix = true;
    }
  else if (argv.length == 2)
    {
    if (argv[0].equals("-c"))
      {
      loaderPath = shell.getLoaderManager().getCurrentLoader().getClass().getName();
      newClassPath = argv[1];
      }
    }
  else if (argv.length == 3)
    {
    if (argv[0].equals("-c"))
      {
      newClassPath = argv[1];
      loaderPath = argv[2];
      if (loaderPath.indexOf('.') == -1)
        missingPrefix = true;
      }
    else if (argv[1].equals("-c"))
      {
      loaderPath = argv[0];
      newClassPath = argv[2];
      if (loaderPath.indexOf('.') == -1)
        missingPrefix = true;
      }
    }
  if (loaderPath == null)
    {
    help(System.err);
    return;
    }
  // The property is process-wide, so holding the class lock keeps two newloader runs from
  // interleaving their set and restore.
  synchronized (newloader.class) // guard the temporarily changed class path property
    {
    String oldClassPath = System.getProperty("java.class.path");
    System.setProperty("java.class.path", newClassPath);
    Class newClass = null;
    ClassNotFoundException cnfException = null;
    LinkageError linkageException = null;
    // For "Foo", COM.velvivia.loaders.Foo is tried first, and "Foo" is tried only if that fails.
    // When reporting, a LinkageError from either attempt takes precedence over a
    // ClassNotFoundException.
    if (missingPrefix)
      {
      String altLoaderPath = "COM.velvivia.loaders." + loaderPath;
      try
        {
        newClass = shell.getLoaderManager().getCurrentLoader().loadClass(altLoaderPath);
        }
      catch (ClassNotFoundException e)
        {
        cnfException = e;
        }
      catch (LinkageError e)
        {
        linkageException = e;
        }
      }
    if (newClass == null)
      {
      try
        {
        newClass = shell.getLoaderManager().getCurrentLoader().loadClass(loaderPath);
        }
      catch (ClassNotFoundException e)
        {
        cnfException = e;
        }
      catch (LinkageError e)
        {
        linkageException = e;
        }
      }
    if (newClass == null)
      {
      System.err.println("Error loading new classloader");
      if (linkageException != null)
        System.err.println(linkageException);
      else
        System.err.println(cnfException);
      }
    else
      {
      try
        {
        // Requires a public no-argument constructor. ThreadDeath is rethrown so that stopping the
        // thread still works, while any other failure is reported and nothing is pushed.
        loader = (ClassLoader) newClass.newInstance();
        }
      catch (ThreadDeath e)
        {
        throw e;
        }
      catch (Throwable e)
        {
        System.err.println("Error installing new classloader");
        System.err.println(e);
        }
      }
    if (loader != null)
      {
      shell.getLoaderManager().pushLoader(loader, newClassPath);
      }
    
    System.setProperty("java.class.path", oldClassPath);
    }
  }
 
 private static void help(PrintStream out)
  {
  out.println("  The current ClassLoader and classpath will be used if not specified");
  out.println("syntax:");
  out.println("newloader [ClassLoader] [-c classpath]");
  }
 }

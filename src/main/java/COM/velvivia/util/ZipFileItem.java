/*
 * Serves classpath lookups from one zip or jar archive. open() opens the archive lazily and builds
 * a fallback Classpath from the manifest's Class-Path attribute. Lookups try the archive first,
 * with a one-entry cache in mruEntry, and pass names the archive lacks to that fallback. A clone
 * shares the open JarFile, gets an empty fallback and leaves closing to the original.
 */
package COM.velvivia.util;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FilePermission;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.Permission;
import java.util.Collection;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

//ZipFileItem is used to manage .zip and .jar files

public class ZipFileItem extends ClasspathItem implements Cloneable
{
	/**
	 * Archives given as files are opened on first use.
	 */
	public ZipFileItem (File jioFile) 
	{
		this.jioFile = jioFile;
	}

	/**
	 * With this constructor jioFile stays null and jar_file is already open.
	 */
	public ZipFileItem (JarFile jar_file) 
	{
		this.jar_file = jar_file;
	}

	public Permission getReadPermission ()
	{
		return new FilePermission (jioFile.getPath (), "read");
	}	

	/**
	 * Backslashes become '/', so "a\\B.class" looks up entry "a/B.class"; names missing from the
	 * archive go to the manifest classpath, and an I/O failure yields null.
	 */
	public InputStream getInputStream (String name)
	{
        if(!open())
        {
            return null;
        }
        
        try
        {
    		JarEntry entry = mruEntry;
    
    		name = name.replace ('\\', '/');
    		if (entry == null || !name.equals (entry.getName ()))
    		{
    			entry = jar_file.getJarEntry (name);
    			if (entry == null)
    			{
    				return getInputStreamInternal (name);
    			}
    		}
    
    		mruEntry = entry;
    		return new BufferedInputStream (jar_file.getInputStream (entry));
        }
        catch(IOException e)
        {
            return null;
        }
    }

	public String getName ()
	{
		return jioFile.getName ();
	}
	
    /**
     * Returns -1 when the archive cannot be opened; otherwise the entry's recorded size, which
     * JarEntry reports as -1 when unknown.
     */
    public long getLength (String name)
    {
        if(!open())
        {
            return -1;
        }
        
		JarEntry entry = mruEntry;

		name = name.replace ('\\', '/');
		if (entry == null || !name.equals (entry.getName ()))
		{
			entry = jar_file.getJarEntry (name);
		}

		if (entry == null)
		{
			return getLengthInternal (name);
		}
				
		mruEntry = entry;
		return entry.getSize ();
    }
    
	public long getTime (String name)
    {
        if(!open())
        {
            return -1;
        }
        
		JarEntry entry = mruEntry;

		// Callers pass a class path without extension, so "a/B" is looked up as "a/B.class", and
		// the suffixed name is also what the fallback receives.
		name = name.replace ('\\', '/') + ".class";
		if (entry == null || !name.equals (entry.getName ()))
		{
			entry = jar_file.getJarEntry (name);
		}

		if (entry == null)
		{
			return getTimeInternal (name);
		}
				
		mruEntry = entry;
		return entry.getTime ();
    }    

	/**
	 * Builds a jar URL: entry "a/B.class" in /x/lib.jar becomes jar:file:/x/lib.jar!/a/B.class.
	 * Unlike the other lookups, backslashes in name are not converted.
	 */
	public URL getURL (String name) 
	{
        if(!open())
        {
            return null;
        }

		JarEntry entry = mruEntry;

		if (entry == null || !name.equals (entry.getName ()))
		{
			entry = jar_file.getJarEntry (name);
		}

		if (entry == null)
		{
			return getURLInternal (name);
		}
				
		mruEntry = entry;
		try
		{
			File file = new File (jar_file.getName ());
			String urlName = "jar:" + file.toURL () + "!/" + name;
			return new URL (urlName);
		}
		catch (MalformedURLException e)
		{
			return null;
		}
	}

	public URL getURL (String name, String packageNameSlashes) 
	{
		// The package argument is ignored; entry names in the archive are already full paths.
		return getURL (name);
	}
	
    public void close()
    {
        // Object.clone copies fields shallowly, so a clone holds the same JarFile; only the
        // original closes it.
        if(cloned)
        {
            return;
        }
        
        try
        {
            if(jar_file != null)
            {
                jar_file.close ();
            }
        }
        catch (IOException e) {}
	}
	
	public File getFile ()
	{
		return jioFile;
	}

	public Manifest getManifest ()
	{
		// Does not call open(), so before the archive is opened this returns null.
		if (jar_file != null)
		{
			try
			{
				return jar_file.getManifest ();
			}
			catch (IOException e) 
			{
				return null;
			}
		}
		return null;
	}
	
	public Object clone ()
	{
		ZipFileItem cloned = null;
		try
		{
			cloned = (ZipFileItem) super.clone ();
			// A non-null empty Classpath stops createClasspath from rebuilding one, so the clone's
			// fallback lookups search nothing.
			cloned.cpath = new Classpath ("");
			cloned.cloned = true;
		}
		catch (CloneNotSupportedException e)
		{
		}
		return cloned;
	}	
	
	/**
	 * Only a wildcard form adds names: "com.x.*" becomes prefix "com/x/", which matches class
	 * entries directly in that directory. Deeper entries and non-class entries are skipped, and
	 * each remaining class file is read fully. Its dotted entry name is added only when the name
	 * nu derives from the bytes lies in the same directory.
	 */
	public void list (String packageName, Collection alist, NameUtil nu)
    {
        if(!open())
        {
            return;
        }
        
		packageName = packageName.replace ('.', '/');
		if (!packageName.endsWith ("/*")) 
		{
			return;
		}

		String prefix = packageName.substring (0, packageName.length() -1) ;
		Enumeration e = jar_file.entries ();
		
		while (e.hasMoreElements ())
		{
			JarEntry entry = (JarEntry) e.nextElement ();
			if (entry.isDirectory ()) continue;

			String entryName = entry.getName ();
			if (!entryName.startsWith (prefix))
				continue;

			if (entryName.indexOf ('/', prefix.length ()) != -1)
				continue;

			// Compares the last six characters ignoring case; a name shorter than six gives a
			// negative offset, which regionMatches treats as no match.
			if (!entryName.regionMatches (true, entryName.length () - 6, ".class", 0, 6))
				continue;


			byte data [] = new byte [(int) entry.getSize ()];
			try 
			{
				DataInputStream is = new DataInputStream (jar_file.getInputStream (entry));
				is.readFully (data);
				is.close ();
			} 
			catch (IOException ex) { /* ignore to next class in jar file */ continue; }
			String className = nu.getNameFromBytes (data);

			if (className.startsWith (prefix) && className.indexOf ('/', prefix.length ()) == -1) 
			{
				className = entryName.substring (0, entryName.length () - 6).replace ('/', '.');
				alist.add (className);
			}		
		}
	}

	/**
	 * Synchronized so concurrent first lookups open the archive only once. Every successful call
	 * also ensures the fallback classpath exists; the archive must be a regular file, and the
	 * second JarFile argument turns off signature verification.
	 */
	protected synchronized boolean open()
	{
        if(!usable)
        {
            return false;
        }

		if (jar_file != null)
		{
            createClasspath();
			return true;
		}

        if(!jioFile.isFile())
        {
            return false;
        }
        
		try
		{
			jar_file = new JarFile (jioFile, false);
		}
		catch (IOException e) {return false;}

        createClasspath();

		return true;
	}
	
	private InputStream getInputStreamInternal (String name)
	{
        return cpath.getInputStream(name);
    }
    
	private long getTimeInternal (String name)
	{
        return cpath.getTime(name);
    }    
    
    private long getLengthInternal (String name)
    {
        return cpath.getLength(name);
    }

	private URL getURLInternal (String name) 
	{
        return cpath.getURL(name);
	}
	
	/**
	 * Built at most once. Class-Path entries are space-separated and resolved against the
	 * archive's directory: /opt/app/main.jar listing "lib/a.jar lib/b.jar" gives
	 * "/opt/app/lib/a.jar:/opt/app/lib/b.jar:" on Unix. Entries whose canonical path fails are
	 * dropped, and a missing manifest or attribute gives an empty classpath.
	 */
	private synchronized void createClasspath ()
	{
        if(!usable)
        {
            return;
        }
        
		if (cpath == null)
		{		
			String cp = null;
			try
			{
				Manifest manifest = jar_file.getManifest ();
				if (manifest != null)
				{
					Attributes attributes = manifest.getMainAttributes ();
					if (attributes != null)
					{
						cp  = attributes.getValue (Attributes.Name.CLASS_PATH);
					}
				}
			}
			catch (IOException e) {}      

			if (cp != null)
			{
				//find the path 
				String path = null;
				if (jioFile != null)
				{
					path = jioFile.getParent ();
				}
				else if (jar_file != null)
				{
					path = new File (jar_file.getName ()).getParent ();
				}
				// A bare file name has no parent, so relative entries resolve against the working
				// directory.
				if (path == null) path = ".";

				//append it to all elements in the
				//classpath 

				StringTokenizer st = new StringTokenizer (cp);
				StringBuffer buffer = new StringBuffer (100); 
				while (st.hasMoreTokens ())
				{
					String element = st.nextToken ();
					try 
					{ 
						File f = new File (path, element);
						buffer.append (f.getCanonicalPath ()).
							append (File.pathSeparatorChar);
					}
					catch (IOException e) {}
				}
				cp = buffer.toString ();
			}
			else
			{
				cp = "";
			}

			cpath = new Classpath (cp);
		}
	}

	protected JarFile jar_file; 
	private File jioFile;
	/**
	 * Caches the last entry found, so repeated calls for the same name skip the archive lookup.
	 */
	private JarEntry mruEntry;
	private Classpath cpath;
	private boolean cloned;
    /**
     * Both open and createClasspath do nothing while this is false.
     */
    private boolean usable = true;
}

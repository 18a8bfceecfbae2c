/*
 * Resources are searched on the java.class.path entries and then the ROM class path, in that
 * order, built once in the constructor.
 */
package COM.velvivia.PercClassLoader;

import COM.velvivia.io.RomizedZipFileItem;
import COM.velvivia.util.ClasspathItem;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

public class StaticClassLoader extends ClassLoader
{
	private ClasspathItem[] path;

	public StaticClassLoader()
	{
		List cp = new ArrayList();
		ClasspathItem.parseClassPath(System.getProperty("java.class.path"), cp);
		cp.addAll(RomizedZipFileItem.getROMClassPath());

		path = (ClasspathItem[]) cp.toArray(new ClasspathItem[cp.size()]);
	}
	
	/**
	 * One leading '/' is dropped, and each path item gets both the '/' form and the
	 * platform-separator form. The first match wins and null means none; an empty name throws at
	 * charAt(0).
	 */
	public URL findResource(String full_name)
	{
		URL resource = null;
		if (full_name.charAt(0) == '/')
			full_name = full_name.substring(1);

		String pname = full_name.replace('/', File.separatorChar);
		for (int i = 0; i < path.length; i++)
		{
			resource = path[i].getURL(full_name, pname);
			if (resource != null)
				break;
		}

		return resource;
	}
	
	/**
	 * Collects every match in path order instead of stopping at the first.
	 */
	public Enumeration findResources(String full_name)
	{
		Vector vec = new Vector();
		URL resource = null;
		if (full_name.charAt(0) == '/')
			full_name = full_name.substring(1);

		String pname = full_name.replace('/', File.separatorChar);
		for (int i = 0; i < path.length; i++)
		{
			resource = path[i].getURL(full_name, pname);
			if (resource != null)
				vec.addElement(resource);
		}

		return vec.elements();
	}
}

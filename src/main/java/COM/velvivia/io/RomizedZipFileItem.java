package COM.velvivia.io;

import COM.velvivia.util.ZipFileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

/**
 * A class-path item over a resource archive held inside the ROM image.
 */
public class RomizedZipFileItem extends ZipFileItem
{
	public RomizedZipFileItem (File jioFile)
	{
		super (jioFile);
	}

	/**
	 * The class-path items of the resource archives in the ROM image. A host JVM runs
	 * from no image, so it has none.
	 */
	public static Collection getROMClassPath ()
	{
		// A new empty list is returned on each call, so a caller's changes reach no other caller.
		return new ArrayList ();
	}
}

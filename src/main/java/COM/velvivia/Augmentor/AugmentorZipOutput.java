package COM.velvivia.Augmentor;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Augmentor output that writes all generated files into a single zip file.
 */
class AugmentorZipOutput extends AugmentorOutput
{
	private ZipOutputStream zip_file;
	private String file_name;

	/**
	 * Creates a new AugmentorZipOutput object.
	 *
	 * @param output the zip file to create
	 */
	AugmentorZipOutput(String output)
	{
		file_name = output;
	}

	/**
	 * Creates a dataoutputstream for the specified file name; the zip file
	 * itself is opened on the first call.
	 */
	public DataOutputStream getStream(String name) throws IOException
	{
		if (zip_file == null)
			zip_file = new ZipOutputStream(new FileOutputStream(file_name));

		// Entry names always use '/' as separator regardless of platform, so the archive reads the
		// same everywhere.
		ZipEntry ze =
			new ZipEntry(name.replace(File.separatorChar, '/'));

		ze.setMethod(ZipEntry.DEFLATED);
		zip_file.putNextEntry(ze);
		// Records the name with both separators and dots turned into '/', so "a\b.class" is
		// recorded as "a/b/class".
		written.add(name.replace(File.separatorChar, '/').replace(
			'.', '/'));

		// The returned stream writes into the current zip entry; it stays valid only until the
		// next getStream call starts a new entry.
		return (new DataOutputStream(zip_file));
	}

	/**
	 * Closes the pipeline to output
	 */
	public void close() throws IOException
	{
		// Nothing is created on disk if getStream was never called.
		if (zip_file != null)
			zip_file.close();
	}

	public boolean contains(String name)
	{
		return false;
	}

	public boolean isNewer(AugmentorLoader loader, String name)
	{
		return false;
	}
}

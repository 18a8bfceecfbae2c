/*
 * Embeds a host file into the ROM image as an object of class COM/velvivia/io/RomizedFile.
 * addToImage reads the file's bytes, and can first rewrite a zip archive without the classes the
 * loader has already romized. It places those bytes as a byte array, then writes the object header
 * and three address fields, and records the file in a static list. Once all files are added,
 * addAllToRegion writes one object array holding them, and getFullPath writes a comma-separated
 * string of their paths. getStaticAddr stays null until addAllToRegion has run.
 */
package COM.velvivia.Romizer;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

class PVMRomizedFile extends PVMObject
{
    protected String      _input;

    /**
     * Each added path is appended followed by ", "; getFullPath trims the final separator.
     */
    protected static String full_path = "";
    protected static int    total_bytes;
    private static Vector   allFiles = new Vector();
    private static PVMAddr staticAddr;

    PVMRomizedFile(String input)
            throws FileNotFoundException
    {
        _input = input;
        // A missing path fails at construction; addToImage checks again and then just skips the
        // file.
        if (!new File(_input).exists())
            throw new FileNotFoundException();
    }


    public void addToImage(MemImage image)
            throws ClassNotFoundException
    {
        byte[]          bytes;
        File            file         = new File(_input);
        boolean         delete_ztemp = false;

        if (!file.exists())
            return;

        // With trim_archives set, the input is copied as a zip; an IOException anywhere in the
        // copy leaves file pointing at the original input, which is then embedded unchanged.
        if (Romizer.trim_archives)
            try {
            byte[]          buffer = new byte[8192];
            ZipFile         zf = new ZipFile(file);

            File                ztemp = File.createTempFile("rom",".zip");
            FileOutputStream    fos = new FileOutputStream(ztemp);
            ZipOutputStream     zos = new ZipOutputStream(fos);

            Enumeration evec = zf.entries();
            while (evec.hasMoreElements())
            {
                ZipEntry        ze = (ZipEntry) evec.nextElement();
                String          name = ze.getName();

                if (name.endsWith(".class"))
                {
                    // Strips ".class" (6 characters) to get the class name, e.g. "a/B.class" gives
                    // "a/B".
                    String      cname = name.substring(0, name.length() - 6);

                    // Skip classes that have been romized already
                    if (Romizer.loader.contains(cname) && Romizer.loader.getClass(cname).state >= 6)
                               continue;
                }

                // Each entry is rebuilt from its name alone and deflated, so ZipOutputStream
                // computes its sizes and checksum.
                ZipEntry        zout = new ZipEntry(name);

                zout.setMethod(ZipEntry.DEFLATED);
                zos.putNextEntry(zout);

                InputStream     fis = zf.getInputStream(ze);
                int             count = 0, read = 0;
                int             size = (int) ze.getSize();

                while (count != size && read != -1)
                {
                    read = fis.read(buffer);
                    count += read;
                    zos.write(buffer, 0, read);
                }

                zos.flush();
            }

            zos.close();
            // From here on the trimmed temporary archive is used; it is deleted once its bytes
            // have been read.
            file = ztemp;
            delete_ztemp = true;
        } catch (IOException io_exc) {}

        MemRegion       mem_rgn = image.getROMRegion();
        PVMJArrayOfByte byte_array;

        try {
            bytes = new byte[(int) file.length()];

            FileInputStream         file_inp = new FileInputStream(file);
            BufferedInputStream     buf_inp = new BufferedInputStream(file_inp);
            DataInputStream         data_inp = new DataInputStream(buf_inp);

            data_inp.readFully(bytes);
            data_inp.close();
            if (delete_ztemp)
                file.delete();
        }
        catch (IOException io)
        {
            // An unreadable file adds nothing and is not recorded in allFiles or full_path.
            return;
        }

        // The byte array is placed before the header so that the fields after the header can point
        // to it.
        byte_array = new PVMJArrayOfByte(bytes);
        byte_array.addToRegion(mem_rgn);

        // The three words after the header are the fields path, _contents and _name, in that
        // order; path and _name hold the same string address.
        super.addToRegion(mem_rgn);

        PVMAddr pvm_path = PVMString.makeString(_input).getPVMAddr();

        mem_rgn.addAddr(pvm_path, "path");
        mem_rgn.addAddr(byte_array.getPVMAddr(), "_contents");
        mem_rgn.addAddr(pvm_path, "_name");

        allFiles.addElement(this);
        // total_bytes counts only file contents, not headers or fields.
        total_bytes += bytes.length;
        full_path = full_path + _input + ", ";
    }


    protected PVMClass        getPVMClass()
            throws ClassNotFoundException
    {
        return (PVMGlobals.getPVMClass("COM/velvivia/io/RomizedFile"));
    }

    protected boolean       read_only()
    {
        // Files always go to ROM, whatever setReadOnly was given.
        return (true);
    }

    /**
     * Add all files to the current region as a single Java array.
     * @param mem_rgn the current memory region to add to.
     */
    protected static void addAllToRegion(MemRegion mem_rgn)
        throws ClassNotFoundException
    {
        // A snapshot of the files added so far; files added after this call are not in the array.
        PVMRomizedFile[]      all_objs = new PVMRomizedFile[allFiles.size()];

        allFiles.copyInto(all_objs);

        PVMJArrayOfObject   array_all = new PVMJArrayOfObject("allFiles", all_objs, "[LCOM/velvivia/io/RomizedFile;");

        array_all.addToRegion(mem_rgn);

        staticAddr = array_all.getPVMAddr();
    }


    /**
     * Get a PVMAddr for the full path of all files added.
     * @param mem_rgn the current memory region to add to.
     */
    protected static PVMAddr getFullPath(MemRegion  mem_rgn)
            throws ClassNotFoundException
    {
        String path;

        // With no files the string is "<null>"; otherwise the trailing ", " is dropped, e.g.
        // "a.zip, b.txt, " becomes "a.zip, b.txt".
        if (full_path.length() == 0)
            path = "<null>";
        else
            path = full_path.substring(0, full_path.length() - 2);

        PVMString       pvm_path = PVMString.makeString(path);

        pvm_path.addToRegion(mem_rgn);

        return (pvm_path.getPVMAddr());
    }

    /**
     * Get a PVMAddr to the array of all files in the current region.
     */
    static protected PVMAddr getStaticAddr()
    {
        return (staticAddr);
    }

}

/*
 * Wraps a RandomAccessFile so that small writes collect in a 12000-byte array and reach the file
 * in one write call. Multi-byte values go through the single-byte write path, high byte first.
 * Skipping, reading the file pointer, seeking and closing each write out pending bytes first, so
 * the underlying position matches everything written so far.
 */
package COM.velvivia.Romizer;

import COM.velvivia.util.VelviViaSystem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

// A sort of RandomAccessFile that does buffering of smaller writes.
// This version directly buffers its own output, filling up a large
// buffer and then calling write to unload the buffer.

class BufferedRAF
{
    RandomAccessFile  raf;
    byte[] buffer;
    /**
     * Number of pending bytes held in buffer[0..buffered_count), kept between 0 and BUFFER_SIZE.
     */
    int buffered_count;
    private static final int BUFFER_SIZE = 12000;

    BufferedRAF(File f, String mode) throws FileNotFoundException
    {
        raf = new RandomAccessFile(f, mode);
        buffer  = new byte[BUFFER_SIZE];
    }
    public int      skipBytes(int n) throws IOException
    {
        if (buffered_count != 0)
            unbuffer();
        return raf.skipBytes(n);
    } 

    public final void writeByte(int v) throws IOException
    {
        write(v);
    }

    public final void writeShort(int v) throws IOException
    {
        // Big-endian order: 0x1234 writes 0x12 then 0x34.
        write((v >>> 8) & 0xFF);
        write((v >>> 0) & 0xFF);
    }
    
    public final void writeChar(int v) throws IOException
    {
        writeShort(v);
    }
 
    public final void writeInt(int v) throws IOException
    {
        write((v >>> 24) & 0xFF);
        write((v >>> 16) & 0xFF);
        write((v >>>  8) & 0xFF);
        write((v >>>  0) & 0xFF);
    }
    
    public final void write(int v) throws IOException
    {
        // Flushing only when full lets the buffer fill to exactly BUFFER_SIZE before reaching the
        // file.
        if (buffered_count == BUFFER_SIZE)
            unbuffer();  // flush the buffer
        buffer[buffered_count++] = (byte)v;
    }
    
    public final void write(byte []b, int offset, int len) throws IOException
    {
        // Because the test is >=, a write that would exactly fill the buffer flushes first: 11990
        // pending plus 10 writes the 11990, then buffers the 10.
        if (buffered_count + len >= BUFFER_SIZE)
            unbuffer();
        // Arrays of BUFFER_SIZE bytes or more skip the buffer and go straight to the file, after
        // the flush above keeps byte order.
        if (len < BUFFER_SIZE){ 
            VelviViaSystem.arraycopyB(b, offset, buffer, buffered_count, len);
            buffered_count += len;
        }
        else
            raf.write(b, offset, len);
    }
    
    public final void write(byte[] b) throws IOException
    {
        write(b,0,b.length);
    }
    
    public long getFilePointer() throws IOException
    {
        if (buffered_count != 0)
            unbuffer();
        return raf.getFilePointer();
    }
    
    public void seek(long pos) throws IOException
    {
        if (buffered_count != 0)
            unbuffer();
        raf.seek(pos);
    }
    
    public void close() throws IOException
    {
        if (buffered_count != 0)
            unbuffer();
        raf.close();
    }
       
    /**
     * Writes pending bytes at the current file position and empties the buffer.
     */
    private void   unbuffer() throws IOException
    {
        raf.write(buffer, 0, buffered_count);
        buffered_count = 0;
    }
}

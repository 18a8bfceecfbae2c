package COM.velvivia.Shell;

import COM.velvivia.io.Cookable;

import java.io.IOException;
import java.io.InputStream;

/**
 * ShellInputStream is the mechanism used by Shell to carry out
 * IO redirection.
 *
 **/
public class ShellInputStream extends InputStream implements Cookable {
    private InputStream default_in;
    /**
     * Each thread sees its own input; child threads inherit the parent's current stream when they
     * start.
     */
    private InheritableThreadLocal thread_in;
    private boolean allow_set_io=false;
    /**
     * The stream whose last line ended with a '\r' whose '\n' may still follow.
     */
    private InputStream after_cr;

    public ShellInputStream(InputStream in_stream) {
        default_in=in_stream;
        thread_in=new InheritableThreadLocal();
        thread_in.set(in_stream);
    }

    public int read() throws IOException {
        return getIn().read();
    }

    public int read(byte[] buffer) throws IOException {
        return getIn().read(buffer);
    }

    public int read(byte[] buffer,int offset,int length) throws IOException {
        return getIn().read(buffer,offset,length);
    }

    /**
     * Reads a sequence of bytes until end-of-line is encountered (\r or \n)
     **/
    public String readLine() throws IOException {
        StringBuffer linebuf=new StringBuffer(256);
        int ch=read();
        // The '\n' of a "\r\n" pair that ended the last line ends no line of its own.
        if (ch=='\n' && after_cr==getIn())
            ch=read();
        after_cr=null;

        // Either '\r' or '\n' ends the line; neither is included.
        for (;ch!=-1;ch=read()) {
            if (ch=='\n' || ch=='\r')
                break;
            linebuf.append((char)ch);
        }

        // Null only at end of stream with no text; a last line with no newline is still returned.
        if (ch==-1 && linebuf.length()==0)
            return null;

        if (ch=='\r') {
            // Consume the '\n' of a "\r\n" pair only when it is actually there; one still to come
            // is skipped by the next readLine, so a lone '\r' does not wait for more input.
            InputStream in=getIn();
            if (in.markSupported() && in.available()>0) {
                in.mark(1);
                if (in.read()!='\n')
                    in.reset();
            } else
                after_cr=in;
        }

        return linebuf.toString();
    }

    public long skip(long n) throws IOException {
        return getIn().skip(n);
    }

    public int available() throws IOException {
        return getIn().available();
    }

    public void close() throws IOException {
        InputStream in=getIn();
        // The shared default stream is never closed, only a per-thread redirect.
        if (in!=default_in)
            in.close();
    }

    public synchronized void mark(int read_limit) {
        getIn().mark(read_limit);
    }

    public void reset() throws IOException {
        getIn().reset();
    }

    public boolean markSupported() {
        return getIn().markSupported();
    }

    public InputStream getDefaultIn() {
        return default_in;
    }

    public InputStream getIn() {
        InputStream in=(InputStream)thread_in.get();
        // Falls back to the default when this thread's value was cleared to null.
        return (in==null?default_in:in);
    }

    public void setIn(InputStream out) {
        // Pointing a thread at a ShellInputStream would make reads delegate to itself.
        if (out instanceof ShellInputStream)
            throw new Error("ShellInputStream loopback attempt detected: try Shell -allow-set-io");
        thread_in.set(out);
    }

    public boolean getAllowSetIO() {
        return allow_set_io;
    }

    public void setAllowSetIO(boolean flag) {
        allow_set_io=flag;
    }

    /**
     * Requires the current stream to be Cookable, otherwise ClassCastException.
     */
    public void setRaw(boolean state) {
        ((Cookable)getIn()).setRaw(state);
    }

    public boolean getRaw() {
        return ((Cookable)getIn()).getRaw();
    }

    public void setEcho(boolean state) {
        ((Cookable)getIn()).setEcho(state);
    }

    public boolean getEcho() {
        return ((Cookable)getIn()).getEcho();
    }
}

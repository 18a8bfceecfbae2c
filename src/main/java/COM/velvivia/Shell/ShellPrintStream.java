/*
 * Sends the print, println, write, flush and close calls it overrides to a per-thread target held
 * in an InheritableThreadLocal, so a thread, and any thread it starts afterwards, can be
 * redirected with setOut without affecting other threads. getOut falls back to the default stream
 * for threads with no value of their own, and the superclass is built on that same default stream.
 */
package COM.velvivia.Shell;

import java.io.PrintStream;

/**
 * ShellPrintStream is the mechanism used by Shell to handle IO redirection.
 *
 **/
public class ShellPrintStream extends PrintStream {
    private PrintStream default_out;
    private InheritableThreadLocal thread_out;
    private boolean allow_set_io=false;

    public ShellPrintStream(PrintStream out_stream) {
        super(out_stream);
        default_out=out_stream;
        thread_out=new InheritableThreadLocal();
        // Only the constructing thread gets this value directly; threads it starts later inherit
        // it.
        thread_out.set(out_stream);
    }

    public void flush()                  { getOut().flush();                      }
    /**
     * Closes only a redirected stream; the shared default stays open so other threads can still
     * write to it.
     */
    public void close()                  { PrintStream out=getOut();
                                           if (out!=default_out)
                                           out.close();                           }
    public boolean checkError()          { return getOut().checkError();          }
    public void write(int b)             { getOut().write(b);                     }
    public void write(byte[] buf,int l,int i){ getOut().write(buf,l,i);           }
    public void print(boolean b)         { getOut().print(b);                     }
    public void print(char c)            { getOut().print(c);                     }
    public void print(int i)             { getOut().print(i);                     }
    public void print(long l)            { getOut().print(l);                     }
    public void print(float f)           { getOut().print(f);                     }
    public void print(double d)          { getOut().print(d);                     }
    public void print(char[] s)          { getOut().print(s);                     }
    public void print(String s)          { getOut().print(s);                     }
    public void print(Object obj)        { getOut().print(obj);                   }
    public void println()                { getOut().println();                    }
    public void println(boolean x)       { getOut().println(x);                   }
    public void println(char x)          { getOut().println(x);                   }
    public void println(int x)           { getOut().println(x);                   }
    public void println(long x)          { getOut().println(x);                   }
    public void println(float x)         { getOut().println(x);                   }
    public void println(double x)        { getOut().println(x);                   }
    public void println(char[] x)        { getOut().println(x);                   }
    public void println(String x)        { getOut().println(x);                   }
    public void println(Object x)        { getOut().println(x);                   }

    public PrintStream getDefaultOut() {
        return default_out;
    }

    public PrintStream getOut() {
        // Null when this thread never got a value or had null set, which maps to the default
        // stream.
        PrintStream out=(PrintStream)thread_out.get();
        return (out==null?default_out:out);
    }

    /**
     * Rejects another ShellPrintStream as target, since output would be routed back into a
     * redirecting stream; passing null restores the default for this thread.
     */
    public void setOut(PrintStream out) {
        if (out instanceof ShellPrintStream)
            throw new Error("ShellPrintStream loopback attempt detected: try Shell -allow-set-io");
        thread_out.set(out);
    }

    public boolean getAllowSetIO() {
        return allow_set_io;
    }

    public void setAllowSetIO(boolean flag) {
        allow_set_io=flag;
    }
}

package COM.velvivia.Shell;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;

/**
 * The Shell reads command lines and runs each command in a thread of its own. A command is a
 * class of this package or any class that the current loader of the Shell's LoaderManager finds:
 * a ShellBuiltin subclass runs through its static work(Shell,String[]), any other class through
 * its main(String[]). System.in, out and err are the Shell's per-thread streams, so that the
 * redirections of one command do not touch another.
 *
 * <p>The Shell is also a command itself: a nested Shell with the loaders, aliases and priority
 * of its parent.
 */
public class Shell extends ShellBuiltin {

    public static final String synopsis = "Run a nested Shell";

    /**
     * The highest priority that a command may be run at.
     */
    public static final int MAX_PRIORITY = Thread.MAX_PRIORITY;

    LoaderManager loader_manager;

    /**
     * Alias name to its text; a nested Shell starts with a copy of its parent's.
     */
    Hashtable aliases;

    private String[] cmds;
    private int depth;
    private int priority;
    private boolean can_throw;
    private boolean done;

    public Shell(String[] cmds,LoaderManager loader_manager,Shell parent) {
        this.cmds=cmds;
        this.loader_manager=loader_manager;
        if (parent!=null) {
            // A copy, so that alias definitions made in a nested Shell do not change the parent's.
            aliases=(Hashtable)parent.aliases.clone();
            priority=parent.priority;
            // Depth 0 prompts "Shell> ", depth 1 "Shell 2> ", and so on.
            depth=parent.depth+1;
        } else {
            aliases=new Hashtable();
            // The top Shell runs commands at the priority of the thread that makes it.
            priority=Thread.currentThread().getPriority();
        }
    }

    public static void help() {
        System.out.println("syntax:");
        System.out.println("Shell [-allow-set-io] [command ...]");
        System.out.println();
        System.out.println("  With commands, runs them as one command line; without, reads command");
        System.out.println("  lines until the end of the input or exit.");
        System.out.println("  -allow-set-io  let programs set System.in, out and err themselves");
    }

    public static void main(String[] args) {
        make(args).run();
    }

    /**
     * A nested Shell: its loader stack is a copy of the caller's.
     */
    public static void work(Shell shell,String[] args) {
        String[] cmds=setIO(args);
        // The nested Shell works on a copy, so its loader changes are not left on the caller's
        // stack.
        new Shell(cmds,(LoaderManager)shell.loader_manager.clone(),shell).run();
    }

    /**
     * Makes the top Shell as main does: the Shell's streams as System.in, out and err, its
     * security manager, and a loader stack that starts with the Shell's own loader.
     */
    static Shell make(String[] args) {
        // Each stream is wrapped only once, so a second make does not wrap a wrapper.
        if (!(System.out instanceof ShellPrintStream))
            System.setOut(new ShellPrintStream(System.out));
        if (!(System.err instanceof ShellPrintStream))
            System.setErr(new ShellPrintStream(System.err));
        if (!(System.in instanceof ShellInputStream))
            System.setIn(new ShellInputStream(System.in));
        // This must follow the wrapping above, since setIO casts the three streams to the Shell's
        // classes.
        String[] cmds=setIO(args);
        if (!(System.getSecurityManager() instanceof ShellSecurityManager)) {
            try {
                System.setSecurityManager(new ShellSecurityManager());
            } catch (UnsupportedOperationException e) {
                // JDK 17 lets a program install one only with -Djava.security.manager=allow
                System.err.println("Warning: System.exit is not guarded: "+errorMessage(e));
            } catch (SecurityException e) {
                System.err.println("Warning: System.exit is not guarded: "+errorMessage(e));
            }
        }
        return new Shell(cmds,new LoaderManager(Shell.class.getClassLoader(),
                                                System.getProperty("java.class.path")),null);
    }

    /**
     * Takes a leading -allow-set-io off the arguments and passes it to the streams.
     */
    private static String[] setIO(String[] args) {
        // The option is recognised only as the first argument.
        if (args.length==0 || !args[0].equals("-allow-set-io"))
            return args;
        ((ShellPrintStream)System.out).setAllowSetIO(true);
        ((ShellPrintStream)System.err).setAllowSetIO(true);
        ((ShellInputStream)System.in).setAllowSetIO(true);
        String[] rest=new String[args.length-1];
        System.arraycopy(args,1,rest,0,rest.length);
        return rest;
    }

    /**
     * Runs the commands given to the Shell as one line, or else reads and runs lines.
     */
    void run() {
        if (cmds.length>0) {
            // The arguments are joined with spaces and parsed again, so operators among them take
            // effect.
            runLine(join(cmds,0));
            return;
        }
        // exit sets done, which is checked only after the whole line has run.
        while (!done) {
            System.out.print(depth==0?"Shell> ":"Shell "+(depth+1)+"> ");
            System.out.flush();
            String line;
            try {
                line=((ShellInputStream)System.in).readLine();
            } catch (IOException e) {
                System.err.println(errorMessage(e));
                return;
            }
            // The end of the input ends the Shell.
            if (line==null)
                return;
            runLine(line);
        }
    }

    private void runLine(String line) {
        try {
            runCommand(line);
        } catch (ShellSyntaxException e) {
            System.err.println("syntax error: "+errorMessage(e));
        } catch (ThreadDeath e) {
            // ThreadDeath is passed on so that a stopped Shell thread really stops, instead of
            // printing a message.
            throw e;
        } catch (Throwable e) {
            System.err.println(e);
        }
    }

    /**
     * Leaves the Shell after the line that runs exit.
     */
    void exit() {
        done=true;
    }

    public LoaderManager getLoaderManager() {
        return loader_manager;
    }

    /**
     * With true, what a command throws, and a command that cannot be started, end runCommand
     * with an exception instead of a message.
     */
    public void canThrowExceptions(boolean flag) {
        can_throw=flag;
    }

    /**
     * The priority of the commands that the Shell runs from now on.
     */
    public void setShellPriority(int priority) {
        this.priority=priority;
    }

    /**
     * The text for a user of what went wrong: the message, else the class name.
     */
    public static String errorMessage(Throwable e) {
        String msg=e.getMessage();
        return msg!=null?msg:e.getClass().getName();
    }

    /**
     * COM.velvivia.Shell.name if there is one, else the class name as given, through the current
     * loader.
     */
    public Class findCommand(String name) throws ClassNotFoundException {
        ClassLoader loader=loader_manager.getCurrentLoader();
        try {
            // The package name is tried first, so a builtin wins over a class of the same name
            // elsewhere.
            return loader.loadClass("COM.velvivia.Shell."+name);
        } catch (ClassNotFoundException e) {
            return loader.loadClass(name);
        }
    }

    /**
     * Parses the whole line, then runs its commands in turn: a background one is started and
     * not waited for.
     */
    public void runCommand(String line) throws ShellSyntaxException {
        // The whole line is parsed first, so a syntax error anywhere in it runs none of its
        // commands.
        ArrayList commands=parse(line);
        for (int i=0;i<commands.size();i++)
            execute((Command)commands.get(i));
    }

    //--------------------------------------
    // PARSING
    //--------------------------------------

    /**
     * A word of a command line: its text with escapes taken off, and the glob pattern that keeps
     * them, so that an escaped wildcard matches only itself.
     */
    private static class Word {
        String text;
        String pattern;
        boolean glob;
        boolean escaped;
        // the aliases this word came from, which it may not expand again
        HashSet from;
    }

    private static class Command {
        ArrayList words=new ArrayList();
        boolean background;
        String in,out,err;
        // '\0' new file only, '-' overwrite, '+' append
        char out_mode,err_mode;

        boolean redirected() {
            return in!=null || out!=null || err!=null;
        }

        void redirect(String op,String file) throws ShellSyntaxException {
            // For example ">>+" gives mode '+' and n 2.
            char mode=op.endsWith("-")?'-':op.endsWith("+")?'+':'\0';
            // n counts the '>' characters: 1 redirects output, 2 error, 3 both.
            int n=mode=='\0'?op.length():op.length()-1;
            // "<" is handled before n is used, because its length of 1 would otherwise count as
            // output.
            if (op.equals("<")) {
                if (in!=null)
                    throw new ShellSyntaxException("input redirected twice");
                in=file;
                return;
            }
            if (n!=2) {
                if (out!=null)
                    throw new ShellSyntaxException("output redirected twice");
                out=file;
                out_mode=mode;
            }
            if (n!=1) {
                if (err!=null)
                    throw new ShellSyntaxException("error redirected twice");
                err=file;
                err_mode=mode;
            }
        }
    }

    /**
     * Splits a line into words and the operators ; &amp; &lt; and &gt; &gt;&gt; &gt;&gt;&gt;
     * (each of the last three with an optional - or +).
     */
    private static ArrayList tokenize(String line,HashSet from) throws ShellSyntaxException {
        ArrayList tokens=new ArrayList();
        int i=0,n=line.length();
        while (i<n) {
            char ch=line.charAt(i);
            if (ch==' ' || ch=='\t') {
                i++;
            } else if (ch==';' || ch=='&') {
                tokens.add(String.valueOf(ch));
                i++;
            } else if (ch=='<' || ch=='>') {
                int j=i+1;
                if (ch=='>') {
                    // At most three '>' make one operator: ">>>>" is read as ">>>" followed by
                    // ">".
                    while (j<n && j-i<3 && line.charAt(j)=='>')
                        j++;
                    // Only a '>' operator takes the - or + modifier.
                    if (j<n && (line.charAt(j)=='-' || line.charAt(j)=='+'))
                        j++;
                }
                tokens.add(line.substring(i,j));
                i=j;
            } else {
                Word w=new Word();
                StringBuffer text=new StringBuffer(),pattern=new StringBuffer();
                // ch is assigned here, so it holds the character just tested.
                while (i<n && " \t;&<>".indexOf(ch=line.charAt(i))<0) {
                    i++;
                    if (ch=='\\') {
                        if (i==n)
                            throw new ShellSyntaxException("nothing to escape after \\ at the end of the line");
                        ch=line.charAt(i++);
                        w.escaped=true;
                        // The escaped character keeps its backslash in the pattern but not in the
                        // text.
                        pattern.append('\\');
                    } else if (ch=='*' || ch=='?' || ch=='[')
                        w.glob=true;
                    text.append(ch);
                    pattern.append(ch);
                }
                w.text=text.toString();
                w.pattern=pattern.toString();
                w.from=from;
                tokens.add(w);
            }
        }
        return tokens;
    }

    private ArrayList parse(String line) throws ShellSyntaxException {
        ArrayList tokens=tokenize(line,new HashSet());
        ArrayList commands=new ArrayList();
        Command c=new Command();
        for (int t=0;t<tokens.size();t++) {
            Object token=tokens.get(t);
            if (token instanceof Word) {
                Word w=(Word)token;
                String alias=(String)aliases.get(w.text);
                // Only an unescaped first word is an alias, and not inside its own expansion.
                if (c.words.isEmpty() && !w.escaped && alias!=null && !w.from.contains(w.text)) {
                    // A copy per expansion, so each chain of aliases keeps its own set and an
                    // alias naming itself expands only once.
                    HashSet from=new HashSet(w.from);
                    from.add(w.text);
                    tokens.remove(t);
                    tokens.addAll(t,tokenize(alias,from));
                    // The first word of the expansion is examined again, so it may itself be
                    // another alias.
                    t--;
                } else
                    c.words.add(w);
                continue;
            }
            String op=(String)token;
            if (op.equals(";") || op.equals("&")) {
                if (c.words.isEmpty())
                    throw new ShellSyntaxException("missing command before "+op);
                // A trailing ";" or "&" is allowed: the loop ends with an empty Command, which
                // adds nothing.
                c.background=op.equals("&");
                commands.add(c);
                c=new Command();
            } else {
                if (t+1==tokens.size() || !(tokens.get(t+1) instanceof Word))
                    throw new ShellSyntaxException("missing file name after "+op);
                // The file name is the word's text: it is never glob-expanded or taken as an
                // alias.
                c.redirect(op,((Word)tokens.get(++t)).text);
            }
        }
        // An empty line gives no commands; redirections with no command are an error.
        if (!c.words.isEmpty())
            commands.add(c);
        else if (c.redirected())
            throw new ShellSyntaxException("missing command");
        return commands;
    }

    /**
     * The words with wildcards expanded by Globber; a pattern that matches no file stays as it is
     * typed.
     */
    private static String[] expand(ArrayList words) {
        ArrayList argv=new ArrayList();
        for (int i=0;i<words.size();i++) {
            Word w=(Word)words.get(i);
            String[] found=w.glob?Globber.glob(w.pattern):new String[0];
            // A glob whose only match is its own pattern counts as no match, and the typed text is
            // kept.
            if (found.length==0 || found.length==1 && found[0].equals(w.pattern))
                argv.add(w.text);
            else
                for (int j=0;j<found.length;j++)
                    argv.add(found[j]);
        }
        return (String[])argv.toArray(new String[argv.size()]);
    }

    static String join(String[] words,int from) {
        StringBuffer buf=new StringBuffer();
        for (int i=from;i<words.length;i++) {
            if (i>from)
                buf.append(' ');
            buf.append(words[i]);
        }
        return buf.toString();
    }

    //--------------------------------------
    // RUNNING
    //--------------------------------------

    private void execute(Command c) {
        String[] argv=expand(c.words);
        // argv always has the command name: parse adds only commands with words, and an unmatched
        // glob keeps its word.
        String[] args=new String[argv.length-1];
        System.arraycopy(argv,1,args,0,args.length);
        Class cl;
        try {
            cl=findCommand(argv[0]);
        } catch (ClassNotFoundException e) {
            fail(argv[0]+": command not found");
            return;
        } catch (LinkageError e) {
            fail(argv[0]+": "+e);
            return;
        }
        Runner r=new Runner(cl,argv[0],args,c.background);
        try {
            if (c.in!=null)
                r.in=new FileInputStream(c.in);
            if (c.out!=null)
                r.out=open(c.out,c.out_mode);
            if (c.err!=null)
                r.err=c.err==c.out?r.out:open(c.err,c.err_mode);
        } catch (IOException e) {
            // Closes whichever files were opened before the one that failed.
            r.close();
            fail(argv[0]+": "+errorMessage(e));
            return;
        }
        Thread t=new Thread(r,argv[0]);
        // The priority at this moment; atpriority runs its command in a Shell with another one.
        t.setPriority(priority);
        t.start();
        if (c.background)
            return;
        // The Shell waits for the command to end, whatever interrupts it.
        while (t.isAlive()) {
            try {
                t.join();
            } catch (InterruptedException e) {
            }
        }
        // failure is read after the join, which makes the Runner thread's write to it visible
        // here.
        if (can_throw && r.failure!=null)
            Shell.<RuntimeException>rethrow(r.failure);
    }

    private void fail(String msg) {
        if (can_throw)
            throw new IllegalArgumentException(msg);
        System.err.println(msg);
    }

    /**
     * Opens a file for output: with no modifier only a file that is not there yet (or not a
     * plain file, such as /dev/null), with - any, with + for appending.
     */
    private static PrintStream open(String name,char mode) throws IOException {
        File f=new File(name);
        // isFile is false for a missing file and for devices, so those open without a modifier.
        if (mode=='\0' && f.isFile())
            throw new IOException(name+" exists (use >- to overwrite, >+ to append)");
        // Autoflush, so output reaches the file on each println.
        return new PrintStream(new FileOutputStream(f,mode=='+'),true);
    }

    /**
     * T is inferred as RuntimeException at the call, so a checked exception passes on without
     * being declared.
     */
    private static <T extends Throwable> void rethrow(Throwable e) throws T {
        throw (T)e;
    }

    /**
     * Runs one command in its own thread, with the thread's streams redirected.
     */
    private class Runner implements Runnable {
        private Class cl;
        private String name;
        private String[] args;
        private boolean background;
        InputStream in;
        PrintStream out,err;
        Throwable failure;

        Runner(Class cl,String name,String[] args,boolean background) {
            this.cl=cl;
            this.name=name;
            this.args=args;
            this.background=background;
        }

        public void run() {
            // The streams are set in the command's own thread, since they are per thread.
            if (in!=null)
                ((ShellInputStream)System.in).setIn(in);
            if (out!=null)
                ((ShellPrintStream)System.out).setOut(out);
            if (err!=null)
                ((ShellPrintStream)System.err).setOut(err);
            try {
                Method m;
                Object[] params;
                if (ShellBuiltin.class.isAssignableFrom(cl)) {
                    m=cl.getMethod("work",new Class[] { Shell.class,String[].class });
                    params=new Object[] { Shell.this,args };
                } else {
                    m=cl.getMethod("main",new Class[] { String[].class });
                    params=new Object[] { args };
                }
                // getMethod also finds instance methods, which cannot be invoked with a null
                // target.
                if (!Modifier.isStatic(m.getModifiers()))
                    throw new NoSuchMethodException(m.getName()+" is not static");
                // a public method of a class that is not public needs this
                m.setAccessible(true);
                m.invoke(null,params);
            } catch (InvocationTargetException e) {
                failure=e.getTargetException();
            } catch (NoSuchMethodException e) {
                failure=new NoSuchMethodException(cl.getName()+" is not a command: "+errorMessage(e));
            } catch (Throwable e) {
                failure=e;
            }
            // A foreground failure with can_throw is left for execute to rethrow; otherwise no one
            // would report it.
            if (failure!=null && (background || !can_throw))
                System.err.println(name+": "+failure);
            // Flushed before close so that buffered output is not lost.
            System.out.flush();
            System.err.flush();
            close();
        }

        void close() {
            try {
                if (in!=null)
                    in.close();
            } catch (IOException e) {
            }
            if (out!=null)
                out.close();
            // When output and error share one stream, it is closed once.
            if (err!=null && err!=out)
                err.close();
        }
    }
}

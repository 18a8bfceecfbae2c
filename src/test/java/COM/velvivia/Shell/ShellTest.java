/*
 * Drives one shared Shell, built by Shell.make as main builds it, through runCommand, and captures
 * what each command prints. Shell.make leaves ShellPrintStream and ShellInputStream installed as
 * System.out, System.err and System.in. run points them at fresh buffers and input for every call,
 * so out and err hold only the last command's output, and input feeds commands that read, such as
 * a nested Shell or the shutdown prompt. makeShell saves the real streams first; restore puts them
 * back and clears the security manager after all tests. Before each test, three files (a1.txt,
 * a2.txt, b.txt) are written into a fresh temporary folder. The first half runs each job once; the
 * second half checks parsing, redirection, globbing and command lookup.
 */
package COM.velvivia.Shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import COM.velvivia.ClassFiles;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Shell's jobs through runCommand on a Shell made as main makes it, then its rules.
 */
public class ShellTest {
    /**
     * Saved before Shell.make replaces the System streams, so restore can put the originals back.
     */
    private static PrintStream realOut, realErr;
    private static InputStream realIn;
    /**
     * Shared by all tests, so state such as aliases or loaders carries over; tests that change it
     * undo it or use their own Shell.
     */
    private static Shell shell;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private String dir;
    private ByteArrayOutputStream out, err;

    /**
     * Runs once, before any test, so the real streams are captured before make swaps them.
     */
    @BeforeClass
    public static void makeShell() {
        realOut = System.out;
        realErr = System.err;
        realIn = System.in;
        shell = Shell.make(new String[0]);
    }

    @AfterClass
    public static void restore() {
        // the ShellSecurityManager would refuse the test runner's own System.exit
        System.setSecurityManager(null);
        System.setOut(realOut);
        System.setErr(realErr);
        System.setIn(realIn);
    }

    @Before
    public void files() throws Exception {
        // A plain path string, spliced into command lines by the tests.
        dir = tmp.getRoot().getPath();
        write("a1.txt", "alpha\n");
        write("a2.txt", "beta\n");
        write("b.txt", "gamma\n");
    }

    private void write(String name, String text) throws Exception {
        // ISO_8859_1 is used both for writing and in read, so each char maps to one byte and back
        // unchanged.
        Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.ISO_8859_1);
    }

    /** Runs a line with this thread's (so its commands') out and err captured. */
    private String run(String line) throws Exception {
        return run(shell, line, "");
    }

    /**
     * The capture works through the System streams rather than through sh, so it also catches
     * output from a nested or separately made Shell.
     */
    private String run(Shell sh, String line, String input) throws Exception {
        out = new ByteArrayOutputStream();
        err = new ByteArrayOutputStream();
        ((ShellPrintStream) System.out).setOut(new PrintStream(out, true));
        ((ShellPrintStream) System.err).setOut(new PrintStream(err, true));
        ((ShellInputStream) System.in).setIn(new ByteArrayInputStream(input.getBytes()));
        // When sh throws, out and err still hold whatever was printed before the throw;
        // commandLookup relies on this.
        sh.runCommand(line);
        return out.toString();
    }

    private String err() {
        return err.toString();
    }

    // ---- one test per job

    @Test
    public void help() throws Exception {
        // help with no argument lists every command; with a name it prints that command's
        // description first.
        String all = run("help");
        assertTrue(all.contains("Shell       Run a nested Shell"));
        assertTrue(all.contains(">>>  Redirect output and error together"));
        assertFalse(err(), err().contains("Internal error"));
        assertTrue(run("help getprop").startsWith("Display system properties"));
    }

    @Test
    public void filesLsRmPwdEchoCat() throws Exception {
        // The shell expands a* before ls sees it, so b.txt must be absent from the listing.
        String ls = run("ls -1 " + dir + "/a*");
        assertTrue(ls, ls.contains("a1.txt") && ls.contains("a2.txt") && !ls.contains("b.txt"));
        run("rm " + dir + "/b.txt");
        assertFalse(new File(dir, "b.txt").exists());
        // pwd prints the JVM's working directory in canonical form.
        assertEquals(new File(".").getCanonicalPath(), run("pwd").trim());
        assertEquals("alpha\nbeta\n", run("cat " + dir + "/a1.txt " + dir + "/a2.txt"));
        assertEquals("x y\n", run("echo x y"));
    }

    @Test
    public void rmRecursiveRemovesALinkNotTheDirectoryItPointsTo() throws Exception {
        // tree holds only a symbolic link to outside; rm -r must delete the link and tree but
        // leave keep in place.
        File outside = tmp.newFolder("outside"), tree = tmp.newFolder("tree");
        write("outside/keep", "k\n");
        Files.createSymbolicLink(new File(tree, "link").toPath(), outside.toPath());
        run("rm -r " + tree);
        assertFalse(tree.exists());
        assertTrue(new File(outside, "keep").exists());
    }

    @Test
    public void threadCommandsOnABackgroundCommand() throws Exception {
        // The trailing & runs period in the background; it is capped at two runs, one second
        // apart, each appending "tick" to ticks through >+.
        run("period -max 2 1s echo tick >+ " + dir + "/ticks &");
        Thread period = null;
        // Polls up to 100 times, 10 ms apart, until a thread named "period" appears.
        for (int i = 0; period == null && i < 100; i++, Thread.sleep(10))
            for (Thread t : COM.velvivia.pvm.PercThread.getAllThreads())
                if (t.getName().equals("period"))
                    period = t;
        assertTrue(run("threads -l period").contains("name: period"));
        run("suspend period");
        // After suspend, abbreviatedState reports 'U' for the thread.
        assertEquals('U', COM.velvivia.pvm.PercThread.abbreviatedState(period));
        run("resume period");
        // The row must show state R, S or W followed by priority 5 and the name period.
        assertTrue(run("threads period").matches("(?s).*\\n    [RSW]    5 .*period.*"));
        run("monitors");
        assertEquals("", err());
        // Both commands run in one line; stop may not be able to stop the thread on newer
        // runtimes.
        run("interrupt period ; stop period");
        // Thread.stop(Throwable) is not in the JDK 11+ runtime: stop says so per thread
        assertTrue(err(), !period.isAlive() || err().startsWith("Thread period: "));
        // Waits for the period thread to end, so ticks is complete before it is read.
        period.join();
        assertTrue(read("ticks").startsWith("tick\n"));
    }

    @Test
    public void vmCommands() throws Exception {
        assertTrue(run("heap -s").contains(" regions ("));
        // The default tick-period is 1000; set and info round-trip the gc-trigger value.
        assertTrue(run("info tick-period").matches("tick-period +1000\\n"));
        run("set gc-trigger 50");
        assertTrue(run("info gc-trigger").matches("gc-trigger +50\\n"));
        // gc-trigger goes back to 100 so the shared VM is not left with 50.
        run("set gc-trigger 100");
        run("timers");
        assertEquals("", err());
        assertTrue(run("gc").startsWith("used memory: "));
        // classes with a full name prints that class and a count of one.
        assertEquals("COM.velvivia.Shell.Shell\n1 class\n", run("classes COM.velvivia.Shell.Shell"));
        assertTrue(run("version").startsWith(System.getProperty("java.version")));
    }

    @Test
    public void timersListACancelledTimerAndOneWhoseTaskThrew() throws Exception {
        // Cancelled before its task is due, then joined so its thread has ended before timers
        // lists it.
        COM.velvivia.util.Timer timer = new COM.velvivia.util.Timer(true, "cancelled-timer");
        timer.schedule(new COM.velvivia.util.TimerTask() { public void run() {} }, 100000);
        timer.cancel();
        timer.getThread().join();
        COM.velvivia.util.Timer threw = new COM.velvivia.util.Timer(true, "threw-timer");
        // The task throws at once, which ends the timer's thread; the join waits for that.
        threw.schedule(new COM.velvivia.util.TimerTask() { public void run() { throw new IllegalStateException("task threw"); } }, 0);
        threw.getThread().join();
        for (String line : new String[] { "timers", "timers -l" }) {
            String rows = run(line);
            assertEquals("", err());
            // Both listing forms must show each timer in state C.
            assertTrue(rows, rows.matches("(?s).* C +\\S+ +cancelled-timer\\n.*"));
            assertTrue(rows, rows.matches("(?s).* C [^\\n]* threw-timer\\n.*"));
        }
    }

    @Test
    public void timerRunsTasksInTimeOrderAfterPurge() throws Exception {
        final java.util.List<Integer> ran = java.util.Collections.synchronizedList(new java.util.ArrayList<Integer>());
        COM.velvivia.util.Timer timer = new COM.velvivia.util.Timer(true, "purged-timer");
        // scheduled in this order the heap is 10, 50, 20, 60, 70, 55, 40 (in 10 ms)
        int[] at = { 10, 50, 20, 60, 70, 55, 40 };
        COM.velvivia.util.TimerTask[] tasks = new COM.velvivia.util.TimerTask[at.length];
        for (int i = 0; i < at.length; i++) {
            final int t = at[i];
            tasks[i] = new COM.velvivia.util.TimerTask() { public void run() { ran.add(t); } };
            timer.schedule(tasks[i], t * 10L);
        }
        // Cancelling the task due at 600 ms leaves one dead entry; purge must report removing
        // exactly one.
        tasks[3].cancel();
        assertEquals(1, timer.purge());
        // Waits at most five seconds for the six remaining tasks.
        long end = System.currentTimeMillis() + 5000;
        while (ran.size() < 6 && System.currentTimeMillis() < end)
            Thread.sleep(20);
        timer.cancel();
        // The tasks must run in due-time order, 10, 20, 40, 50, 55, 70, even after purge removed
        // the task due at 60 from the middle of the heap.
        assertEquals(java.util.Arrays.asList(10, 20, 40, 50, 55, 70), ran);
    }

    @Test
    public void properties() throws Exception {
        // The escaped space keeps "a b" as a single argument, so the property value contains the
        // space.
        run("setprop shell.test a\\ b");
        assertEquals("a b\n", run("getprop shell.test"));
        run("unsetprop shell.test");
        // After unsetprop, getprop prints nothing on out and reports the missing property on err.
        assertEquals("", run("getprop shell.test"));
        assertEquals("shell.test: no such property\n", err());
    }

    @Test
    public void infoFindsEveryAccessorAndSetKeepsTheTimeSliceAndTheJIT() throws Exception {
        String all = run("info");
        // With no argument, info lists every setting; "Unable to find" would mean one of them
        // could not be read.
        assertFalse(all, all.contains("Unable to find"));
        run("set time-slice 3");
        assertTrue(run("info time-slice").matches("time-slice +3 ticks .*\\n"));
        // The time-slice and JIT settings go back to 0 and true after the checks, since the VM is
        // shared.
        run("set time-slice 0");
        run("set jit-enabled false");
        assertEquals("", err());
        assertTrue(run("info jit-enabled").matches("jit-enabled +false\\n"));
        run("set jit-enabled true");
    }

    @Test
    public void loaders() throws Exception {
        // p.Hi prints the class name of its own loader followed by its first argument.
        File cp = tmp.newFolder("cp");
        ClassFiles.compile(cp, "p.Hi", "package p; public class Hi { public static void main(String[] a) {"
                           + " System.out.println(Hi.class.getClassLoader().getClass().getName() + a[0]); } }");
        // A separate Shell keeps the loader stack of the shared one unchanged.
        Shell sh = Shell.make(new String[0]);
        run(sh, "newloader FileSystemClassLoader -c " + cp, "");
        // The new loader is listed second, with its path.
        assertTrue(run(sh, "showloaders -c", "").endsWith("2. COM.velvivia.loaders.FileSystemClassLoader\npath: " + cp + "\n"));
        assertEquals("COM.velvivia.loaders.FileSystemClassLoader!\n", run(sh, "p.Hi !", ""));
        // After exitloader, p.Hi is no longer found, so the name is reported as an unknown
        // command.
        run(sh, "exitloader", "");
        run(sh, "p.Hi !", "");
        assertEquals("p.Hi: command not found\n", err());
        // A second exitloader reaches the base loader, which refuses to be discarded.
        run(sh, "exitloader", "");
        assertTrue(err().contains("cannot be discarded"));
    }

    @Test
    public void sourcePeriodAliasAtpriority() throws Exception {
        write("script", "echo one\necho >\necho three\n");
        assertEquals("one\nthree\n", run("source " + dir + "/script"));
        assertTrue(err().contains("script:2: COM.velvivia.Shell.ShellSyntaxException: missing file name after >"));
        // Without &, period runs in the foreground and prints both runs before returning.
        assertEquals("x\nx\n", run("period -max 2 1s echo x"));
        // The escaped ; stays inside the alias text, so two expands to "echo 1 ; echo 2" and "two
        // 3" appends 3 to the last command.
        run("alias two echo 1 \\; echo 2");
        assertEquals("1\n2 3\n", run("two 3"));
        assertTrue(run("alias").contains("two\techo 1 ; echo 2\n"));
        // atpriority runs threads at priority 3, so its own row shows R and 3, and a plain run
        // shows 5.
        assertTrue(run("atpriority 3 threads threads").contains("R    3 "));
        assertTrue(run("threads threads").contains("R    5 "));
    }

    @Test
    public void nestedShellAndExit() throws Exception {
        // With arguments, Shell runs them as one command in a nested shell and returns.
        assertEquals("nested\n", run("Shell echo nested"));
        // Without arguments, the nested Shell prompts "Shell 2> " and reads commands from input;
        // exit ends it before "echo after".
        String s = run(shell, "Shell", "echo inside\nexit\necho after\n");
        assertTrue(s, s.contains("Shell 2> inside\nShell 2> "));
        assertFalse(s.contains("after"));
    }

    @Test
    public void nestedShellReadsLinesEndedByCrLfOrCr() throws Exception {
        String lines = "echo one\r\necho two\recho three\n";
        write("script", lines);
        // from the thread's input, which can mark, and from a file, which cannot
        for (String s : new String[] { run(shell, "Shell", lines), run("Shell < " + dir + "/script") })
            assertEquals("Shell 2> one\nShell 2> two\nShell 2> three\nShell 2> ", s);
    }

    @Test
    public void shutdownAndExitGuard() throws Exception {
        // The "no" answer declines, so the shell is not shut down.
        assertTrue(run(shell, "shutdown", "no\n").endsWith("Not confirmed.\n"));
        // The rest needs the Shell's own security manager; otherwise System.exit would end the
        // JVM.
        if (!(System.getSecurityManager() instanceof ShellSecurityManager))
            return;
        File cp = tmp.newFolder("cp");
        ClassFiles.compile(cp, "Quit", "public class Quit { public static void main(String[] a) { System.exit(3); } }");
        // Quit's System.exit(3) must be refused with a SecurityException and reported under the
        // command's name, and the line goes on to exitloader.
        run("newloader FileSystemClassLoader -c " + cp + " ; Quit ; exitloader");
        assertTrue(err(), err().startsWith("Quit: java.lang.SecurityException: System.exit(3) refused"));
    }

    // ---- rules

    @Test
    public void parsingRules() throws Exception {
        // Each line is malformed somewhere after a valid "echo ran"; the whole line is rejected
        // before anything runs, so out stays empty.
        String[] bad = { "echo a ;; echo b", "; echo", "echo >", "echo a \\", "> f", "echo a > f >- g",
                         "cat < f < g", "echo a >>>> f", "echo a & >> f" };
        for (String line : bad) {
            try {
                run("echo ran ; " + line);
                fail(line);
            } catch (ShellSyntaxException e) {
                assertEquals(line, "", out.toString());
            }
        }
        // Backslash escapes space, ;, &, <, > and itself, each passed on as the plain character.
        assertEquals("a b;c&d<e>f\\g\n", run("echo a\\ b\\;c\\&d\\<e\\>f\\\\g"));
        // A ; needs no spaces around it, and a trailing ; is allowed.
        assertEquals("1\n2\n", run("echo 1;echo 2 ;"));
        assertEquals("", run(""));
        // an alias is not expanded inside its own text, nor when escaped
        run("alias echo echo say");
        try {
            assertEquals("say hi\n", run("echo hi"));
            assertEquals("hi\n", run("\\echo hi"));
        } finally {
            // Removed directly from the shared Shell so later tests see the real echo again.
            shell.aliases.remove("echo");
        }
    }

    @Test
    public void redirection() throws Exception {
        String f = dir + "/a1.txt";
        // > refuses to replace an existing file and leaves it unchanged.
        run("echo new > " + f);
        assertTrue(err().contains("a1.txt exists"));
        assertEquals("alpha\n", read("a1.txt"));
        // >- overwrites and >+ appends, with or without a space before the file name.
        run("echo new >- " + f + " ; echo more >+" + f);
        assertEquals("new\nmore\n", read("a1.txt"));
        // >> sends only err to the file and >>> sends out and err together, so only cat's output
        // reaches the captured out, once per command.
        assertEquals("new\nmore\n", run("cat " + f + " nosuch >> " + dir + "/err ; cat nosuch " + f + " >>> " + dir + "/both"));
        assertTrue(read("err").startsWith("cat: nosuch"));
        assertTrue(read("both").startsWith("cat: nosuch") && read("both").endsWith("new\nmore\n"));
        assertEquals("beta\n", run("cat < " + dir + "/a2.txt"));
        run("echo late > " + dir + "/bg &");
        // The background echo writes later; polls up to 100 times, 10 ms apart.
        for (int i = 0; i < 100 && !read("bg").equals("late\n"); i++)
            Thread.sleep(10);
        assertEquals("late\n", read("bg"));
        // Output sent to /dev/null is dropped, and only the second echo is seen.
        assertEquals("x\n", run("echo x > /dev/null ; echo x"));
    }

    @Test
    public void paddedNumbersFitTheirWidth() {
        // a scaled number whose digits fill the width, and fewer fraction digits than the precision
        assertEquals("  1M", Utils.padTo(4, 1048576L));
        assertEquals("1.5  ", Utils.padTo(-5, 3, 1.5));
    }

    @Test
    public void globbing() throws Exception {
        // ? matches one character, [^1] any one but 1, and [ab][1.] a class per position; an
        // escaped * or a pattern that matches nothing is passed on as written.
        assertEquals(dir + "/a1.txt " + dir + "/a2.txt\n", run("echo " + dir + "/a?.txt"));
        assertEquals(dir + "/a2.txt " + dir + "/b.txt\n", run("echo " + dir + "/?[^1]*"));
        assertEquals(dir + "/a1.txt " + dir + "/b.txt\n", run("echo " + dir + "/[ab][1.]*"));
        assertEquals(dir + "/*.txt\n", run("echo " + dir + "/\\*.txt"));
        assertEquals(dir + "/z*\n", run("echo " + dir + "/z*"));
    }

    @Test
    public void commandLookup() throws Exception {
        // findCommand maps a short name to its command class and also accepts any full class name.
        assertEquals(ls.class, shell.findCommand("ls"));
        assertEquals(String.class, shell.findCommand("java.lang.String"));
        run("nosuch");
        assertEquals("nosuch: command not found\n", err());
        run("java.lang.Runnable");
        assertTrue(err(), err().contains("java.lang.Runnable is not a command"));
        try {
            // ShellBuiltin.main throws InvokeMeError when called directly.
            ShellBuiltin.main(new String[0]);
            fail();
        } catch (InvokeMeError e) {
        }
        // With canThrowExceptions(true), errors reach the caller as exceptions instead of being
        // printed to err.
        Shell sh = new Shell(new String[0], shell.getLoaderManager(), shell);
        sh.canThrowExceptions(true);
        try {
            run(sh, "nosuch", "");
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("nosuch: command not found", Shell.errorMessage(e));
        }
        try {
            // A class without main throws NoSuchMethodException; the rest of the line does not run
            // and nothing is printed.
            run(sh, "java.lang.Runnable ; echo not run", "");
            fail();
        } catch (NoSuchMethodException e) {
            assertEquals("", out.toString() + err());
        }
    }
}

package COM.velvivia;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Runs a program of the tool chain in a JVM of its own, for programs that write into their working directory or exit. */
public class Programs {
    /** The exit status and the standard output of a run (its standard error goes to the test's). */
    public static class Run {
        public int status;
        public String out;
    }

    /** Runs mainClass with args in dir, with standard input from in (or none). */
    public static Run java(File dir, File in, String mainClass, String... args) throws Exception {
        // The child runs on the same java and classpath as the tests, so it finds the classes
        // under test.
        List<String> command = new ArrayList<String>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), mainClass));
        command.addAll(Arrays.asList(args));
        return run(dir, in, command.toArray(new String[0]));
    }

    /** Runs a command in dir, with standard input from in (or none). */
    public static Run run(File dir, File in, String... command) throws Exception {
        ProcessBuilder builder = new ProcessBuilder(command).directory(dir)
                .redirectError(ProcessBuilder.Redirect.INHERIT);
        if (in != null)
            builder.redirectInput(in);
        Process process = builder.start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream output = process.getInputStream();
        byte[] buffer = new byte[8192];
        // Standard output is read to its end before waitFor. A child that fills the pipe would
        // otherwise block, and waitFor would never return.
        for (int n; (n = output.read(buffer)) > 0;)
            out.write(buffer, 0, n);
        Run run = new Run();
        run.status = process.waitFor();
        run.out = out.toString("ISO-8859-1");
        return run;
    }
}

package COM.velvivia.Romizer;

/** The tests' start of a romize run behind the licence check: the options, then the entry that main calls after the check. */
public class RomizeRun {
    public static void main(String[] args) throws Exception {
        // An exception escapes main, so a failed romize exits with status 1 and prints its trace
        // to standard error.
        Romizer.romize(Romizer.parseOptions(args));
    }
}

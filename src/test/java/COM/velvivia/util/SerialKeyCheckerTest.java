/*
 * Gives SerialKeyChecker invented serial numbers and keys and checks that each one is refused. The
 * refusals are seen through main's printed messages, a key that is not hex text, and the
 * license-file check that prints its refusal.
 */
package COM.velvivia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** Only made-up values: the checker must refuse them. */
public class SerialKeyCheckerTest {
    /**
     * Runs r while standard output goes to a buffer, and returns what r printed. The platform line
     * separator is replaced by "\n" so the expected strings can be written the same way on every
     * platform.
     */
    private static String stdout(Runnable r) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            r.run();
        } finally {
            System.setOut(stdout);
        }
        return out.toString("ISO-8859-1").replace(System.getProperty("line.separator"), "\n");
    }

    @Test
    public void mainRefusesAMadeUpSerialAndKey() throws Exception {
        assertEquals("That was bad...\nInvalid license key\n", stdout(new Runnable() {
            public void run() {
                SerialKeyChecker.main(new String[] {"12345-67890", "0123-4567-89AB"});
            }
        }));
    }

    @Test
    public void refusesAKeyThatIsNotHexAndAMissingLicenceFile() throws Exception {
        assertFalse(new SerialKeyChecker("12345", "NOT-HEX").checkLicense(SerialKeyChecker.convertVersion("4.3")));
        assertEquals("The license file could not be found or is invalid\n", stdout(new Runnable() {
            public void run() {
                // The expected text above shows that, with true passed, the check prints its
                // refusal as well as returning false.
                assertFalse(SerialKeyChecker.checkLicenseKey(SerialKeyChecker.convertVersion(Version.VERSION_NUMBER), true));
            }
        }));
    }
}

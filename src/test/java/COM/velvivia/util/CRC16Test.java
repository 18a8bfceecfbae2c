/*
 * Checks CRC16 against CRC-16/ARC values in four cases: its command-line entry on the usual check
 * string, an update over a slice of an array, updates split across calls, and reset between uses.
 */
package COM.velvivia.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class CRC16Test {
    @Test
    public void mainPrintsTheCrc16ArcCheckValue() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // Standard output is swapped for an autoflushing buffer so the lines main prints land in
        // out, and the finally puts the real stream back even if main throws.
        System.setOut(new PrintStream(out, true));
        try {
            CRC16.main(new String[] {"123456789"});
        } finally {
            System.setOut(stdout);
        }
        String sep = System.getProperty("line.separator");
        assertEquals("Testing CRC16" + sep + "bb3d" + sep, out.toString("ISO-8859-1"));
    }

    @Test
    public void updateCoversTheGivenSliceAndResetStartsAgain() throws Exception {
        CRC16 crc = new CRC16();
        // Offset 2 and length 3 pick "345" out of "12345", so the value must equal the CRC of
        // those three bytes alone.
        crc.update("12345".getBytes("ISO-8859-1"), 2, 3);
        assertEquals(0xd826, crc.getValue()); // CRC-16/ARC of "345"
        crc.reset();
        crc.update("A".getBytes("ISO-8859-1"), 0, 1);
        assertEquals(0x30c0, crc.getValue());
        crc.reset();
        assertEquals(0, crc.getValue());
    }

    @Test
    public void updateInChunksGivesTheOneCallCrc() throws Exception {
        CRC16 crc = new CRC16();
        crc.update("1234".getBytes("ISO-8859-1"), 0, 4);
        // Feeding "1234" and then "56789" must carry the register from one call to the next and
        // give the same 0xbb3d that main prints for "123456789".
        crc.update("56789".getBytes("ISO-8859-1"), 0, 5);
        assertEquals(0xbb3d, crc.getValue());
        crc.reset();
        crc.update("345".getBytes("ISO-8859-1"), 0, 3);
        assertEquals(0xd826, crc.getValue()); // reset clears the carried register too
    }
}

/*
 * Checks TimedLogger. logElapsed writes one line under a fixed tag: the name given to create, a
 * fixed middle, the milliseconds since create and a fixed end. checksum gives the CRC-32 of a
 * string as lowercase hex with no leading zeros.
 */
package app.bridge;

import static org.junit.Assert.*;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TimedLoggerTest {

    @Test public void logsElapsedMillisWithPrefix() throws InterruptedException {
        // Tag and message parts are hidden strings: evaluate the same decoder calls as logElapsed().
        String tag = StringDecoder.decodePair("", (char) (CharKeyProviderFour.key() ^ 0x15966c83), (char) (CharKeyProviderThree.key() ^ 0xcfc29deb));
        String mid = StringDecoder.decodeTriple("", (char) (CharKeyProviderOne.key() ^ 0x3d043acc), (char) (CharKeyProviderOne.key() ^ 0x3d043a80), (char) (CharKeyProviderOne.key() ^ 0x3d043add));
        String end = StringDecoder.decodePair("", (char) (CharKeyProviderFour.key() ^ 0x15966cf9), (char) (CharKeyProviderOne.key() ^ 0x3d043adc));
        TimedLogger t = TimedLogger.create("job");
        // The 20 ms sleep sets a lower bound on the elapsed time.
        Thread.sleep(20);
        // Clearing the log here makes this test's line the first item under the tag.
        ShadowLog.clear();
        t.logElapsed();
        ShadowLog.LogItem item = ShadowLog.getLogsForTag(tag).get(0);
        // The literal parts are quoted, so only the number is treated as a pattern and captured.
        Matcher m = Pattern.compile(Pattern.quote("job" + mid) + "(\\d+)" + Pattern.quote(end)).matcher(item.msg);
        assertTrue(item.msg, m.matches());
        long elapsed = Long.parseLong(m.group(1));
        // An elapsed time counted in a finer unit, or counted since the epoch, would fail the
        // upper bound.
        assertTrue(elapsed >= 20 && elapsed < 60_000);
    }

    @Test public void checksumIsCrc32Hex() {
        // "123456789" is the usual CRC-32 check input, and its CRC-32 is cbf43926.
        assertEquals("cbf43926", TimedLogger.checksum("123456789"));
        // An empty string has CRC 0, which prints as "0" with no padding.
        assertEquals("0", TimedLogger.checksum(""));
    }
}

/*
 * Wraps android.util.Log so that messages carry a per-instance prefix and timing can be measured
 * from a recorded start time. create() builds a logger and calls begin(), which stores the current
 * wall-clock time that logElapsed() later subtracts. Static methods log at info, debug, warn and
 * error levels. Instance methods do the same but put the prefix and a separator in front of the
 * text. Every tag and fixed message piece is produced at call time by StringDecoder from
 * key-provider values XORed with constants.
 */
package app.bridge;

import android.util.Log;

import java.util.zip.CRC32;

public class TimedLogger {

    private static final String logTag;

    private final String prefix;

    /**
     * Holds 0 until begin() runs, so calling logElapsed() first reports the whole epoch
     * millisecond count as the elapsed time.
     */
    private long startTime;

    public static int stateValue = 15;
    public static int stateFlag = 0;
    public static int stateOne = 1;
    public static int stateTwo = 2;

    static {
        // Built once when the class loads, from two characters taken from key-provider values
        // XORed with fixed masks.
        logTag = StringDecoder.decodePair("", (char) (CharKeyProviderFour.key() ^ 0x15966ceb), (char) (CharKeyProviderThree.key() ^ 0xcfc29de2));
    }

    public TimedLogger(final String prefix) {
        this.prefix = prefix;
    }

    public static int constant83() {
        return 83;
    }

    public static int constantOne() {
        return 1;
    }

    public static int constantTwo() {
        return 2;
    }

    public static int constantZero() {
        return 0;
    }

    /**
     * Starts the clock right away, so the elapsed time counts from construction. Use the
     * constructor plus a later begin() to start timing at another point.
     */
    public static TimedLogger create(final String prefix) {
        final TimedLogger logger = new TimedLogger(prefix);
        logger.begin();
        return logger;
    }

    /**
     * Calling this again overwrites startTime, so it also restarts the measurement for later
     * logElapsed() calls.
     */
    public void begin() {
        this.startTime = System.currentTimeMillis();
        Log.d(StringDecoder.decodePair("", (char) (CharKeyProviderThree.key() ^ 0xcfc29dfa), (char) (CharKeyProviderTwo.key() ^ 0xed8cee06)), this.prefix + StringDecoder.decodePair("", (char) (CharKeyProviderFour.key() ^ 0x15966c08), (char) (CharKeyProviderThree.key() ^ 0xcfc29de1)));
    }

    public static void info(final String content) {
        Log.i(StringDecoder.decodePair("", (char) (CharKeyProviderTwo.key() ^ 0xed8ceeb5), (char) (CharKeyProviderThree.key() ^ 0xcfc29deb)), content);
    }

    public static void debug(final String content) {
        Log.d(StringDecoder.decodePair("", (char) (CharKeyProviderThree.key() ^ 0xcfc29d23), (char) (CharKeyProviderTwo.key() ^ 0xed8cee06)), content);
    }

    public static void warn(final String content) {
        Log.w(StringDecoder.decodeTriple("", (char) (CharKeyProviderThree.key() ^ 0xcfc29d10), (char) (CharKeyProviderFour.key() ^ 0x15966ce2), (char) (CharKeyProviderFour.key() ^ 0x15966c66)), content);
    }

    public static void error(final String content) {
        Log.e(StringDecoder.decodeTriple("", (char) (CharKeyProviderFour.key() ^ 0x15966c5f), (char) (CharKeyProviderTwo.key() ^ 0xed8cee60), (char) (CharKeyProviderOne.key() ^ 0x3d043add)), content);
    }

    // Logs the milliseconds passed since begin().
    public void logElapsed() {
        final long now = System.currentTimeMillis();
        // Uses currentTimeMillis, not a monotonic clock, so a system clock change between begin()
        // and here can make the result wrong or negative.
        final long elapsed = now - this.startTime;
        Log.d(StringDecoder.decodePair("", (char) (CharKeyProviderFour.key() ^ 0x15966c83), (char) (CharKeyProviderThree.key() ^ 0xcfc29deb)), this.prefix + StringDecoder.decodeTriple("", (char) (CharKeyProviderOne.key() ^ 0x3d043acc), (char) (CharKeyProviderOne.key() ^ 0x3d043a80), (char) (CharKeyProviderOne.key() ^ 0x3d043add)) + elapsed + StringDecoder.decodePair("", (char) (CharKeyProviderFour.key() ^ 0x15966cf9), (char) (CharKeyProviderOne.key() ^ 0x3d043adc)));
    }

    // CRC32 of the string's bytes as a hex string.
    public static String checksum(final String input) {
        final CRC32 crc32 = new CRC32();
        // getBytes() uses the platform default charset, so non-ASCII input can checksum
        // differently across devices. A null input throws NullPointerException.
        crc32.update(input.getBytes());
        // The CRC fits in 32 bits, so the int cast keeps every bit and toHexString prints it as
        // unsigned lowercase hex without leading zeros. For example, a CRC of 0x00012345 gives
        // "12345".
        return Integer.toHexString((int) crc32.getValue());
    }

    public void infoPrefixed(final String details) {
        // The message is the prefix, then a decoded separator, then the details. The other
        // prefixed levels below follow the same pattern with their own decoded tags and
        // separators.
        Log.i(StringDecoder.decodePair("", (char) (CharKeyProviderThree.key() ^ 0xcfc29d67), (char) (CharKeyProviderTwo.key() ^ 0xed8cee0d)), new StringBuilder().append(this.prefix).append(StringDecoder.decodePair("", (char) (CharKeyProviderThree.key() ^ 0xcfc29d35), (char) (CharKeyProviderThree.key() ^ 0xcfc29de2))).append(details).toString());
    }

    public void debugPrefixed(final String details) {
        Log.d(StringDecoder.decodePair("", (char) (CharKeyProviderFour.key() ^ 0x15966c9d), (char) (CharKeyProviderFour.key() ^ 0x15966c63)), new StringBuilder().append(this.prefix).append(StringDecoder.decodePair("", (char) (CharKeyProviderTwo.key() ^ 0xed8cee93), (char) (CharKeyProviderTwo.key() ^ 0xed8cee07))).append(details).toString());
    }

    public void warnPrefixed(final String details) {
        Log.w(StringDecoder.decodePair("", (char) (CharKeyProviderFour.key() ^ 0x15966c65), (char) (CharKeyProviderThree.key() ^ 0xcfc29de5)), new StringBuilder().append(this.prefix).append(StringDecoder.decodeTriple("", (char) (CharKeyProviderOne.key() ^ 0x3d043a68), (char) (CharKeyProviderTwo.key() ^ 0xed8ceee2), (char) (CharKeyProviderOne.key() ^ 0x3d043ada))).append(details).toString());
    }

    public void errorPrefixed(final String details) {
        Log.e(StringDecoder.decodePair("", (char) (CharKeyProviderTwo.key() ^ 0xed8ceef8), (char) (CharKeyProviderFour.key() ^ 0x15966c61)), new StringBuilder().append(this.prefix).append(StringDecoder.decodePair("", (char) (CharKeyProviderOne.key() ^ 0x3d043a7e), (char) (CharKeyProviderThree.key() ^ 0xcfc29de2))).append(details).toString());
    }
}

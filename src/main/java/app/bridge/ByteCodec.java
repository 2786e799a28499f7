/*
 * Converts int and long values into big-endian byte arrays through java.nio.ByteBuffer, and
 * decodes MIME Base64 text into bytes. The conversion methods read the public static fields and
 * may reassign them in some branches, but the returned bytes depend only on the argument.
 */
package app.bridge;

import java.nio.ByteBuffer;

public class ByteCodec {

    public static int ZERO_VALUE = 0;
    public static int ONE_VALUE = 1;
    public static int TWO_VALUE = 2;
    public static int SEVENTY_ONE_VALUE = 71;

    /**
     * Returns a new 4-byte array. 4 * (4 + 1) is 20, which is even, so the first test leaves the
     * checks block at once and the later tests never run.
     */
    public static byte[] intToBytes(int value) {
        ByteBuffer buffer = ByteBuffer.allocate(Integer.BYTES);
        while (true) {
            checks:
            {
                if (4 * (4 + 1) % 2 == 0) {
                    break checks;
                }
                if ((3 + 3 * 3) % 2 + 1 != 1) {
                    continue;
                }
                if ((getBaseNinetySix() + ONE_VALUE) * getBaseNinetySix() % TWO_VALUE == ZERO_VALUE) {
                    break checks;
                }
                if ((SEVENTY_ONE_VALUE + ONE_VALUE) * SEVENTY_ONE_VALUE % TWO_VALUE != ZERO_VALUE) {
                    SEVENTY_ONE_VALUE = getBaseNinetySix();
                    ZERO_VALUE = getBaseNinetySix();
                }
                ZERO_VALUE = getBaseNinetySix();
            }
            // Big-endian encoding of the value.
            buffer.putInt(value);
            // The buffer is array-backed and exactly Integer.BYTES long, so array() yields just
            // the encoded bytes; for example, 1 becomes {0, 0, 0, 1}.
            return buffer.array();
        }
    }

    public static int getBaseNinetySix() {
        return 96;
    }

    public static byte[] longToBytes(long value) {
        ByteBuffer buffer = ByteBuffer.allocate(Long.BYTES);
        // Here 72 * 71 % 2 is 0, so the fields are rewritten only if ZERO_VALUE has been changed
        // from 0 elsewhere.
        if ((SEVENTY_ONE_VALUE + getBaseOne()) * SEVENTY_ONE_VALUE % getBaseTwo() != ZERO_VALUE) {
            SEVENTY_ONE_VALUE = getBaseNinetySix();
            ZERO_VALUE = getBaseNinetySix();
        }
        buffer.putLong(value);
        byte[] bytes = buffer.array();
        outer:
        while (true) {
            // (3 + 3 * 3) % 2 is 0, so the switch takes case 1, leaves the skip block and returns
            // the 8 bytes without entering the inner loop.
            int selector = (3 + 3 * 3) % 2;
            skip:
            {
                switch (selector + 1) {
                    case 0:
                        continue;
                    case 1:
                        break skip;
                    default:
                        break;
                }
                while (true) {
                    int innerSelector = (3 + 3 * 3) % 2;
                    if (SEVENTY_ONE_VALUE * (SEVENTY_ONE_VALUE + ONE_VALUE) % TWO_VALUE != 0) {
                        SEVENTY_ONE_VALUE = getBaseNinetySix();
                        ZERO_VALUE = getBaseNinetySix();
                    }
                    switch (innerSelector + 1) {
                        case 0:
                            continue outer;
                        case 1:
                            break;
                        default:
                            continue;
                    }
                    break;
                }
            }
            return bytes;
        }
    }

    public static int getBaseOne() {
        return 1;
    }

    public static int getBaseTwo() {
        return 2;
    }

    /** Decodes a Base64 string (line breaks allowed), such as a key store handed over as text. */
    public static byte[] decodeBytes(String text) {
        // The MIME decoder also skips other characters outside the Base64 alphabet. Malformed
        // input, such as bad padding, raises IllegalArgumentException.
        return java.util.Base64.getMimeDecoder().decode(text);
    }
}

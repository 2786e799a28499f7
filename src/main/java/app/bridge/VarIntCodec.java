package app.bridge;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Variable-length integer encoding helper.
 * Reads and writes unsigned values seven bits per byte, least significant group first,
 * with the high bit of each byte marking that another byte follows.
 */
public class VarIntCodec {

    private static final int MAX_VARINT_BITS = 64;
    private static final int PAYLOAD_MASK    = 0x7F;
    private static final int CONTINUATION_BIT = 0x80;

    public static long readVarint(InputStream stream) throws IOException {
        long result = 0L;
        int bitPosition = 0;
        int currentByte;

        while (true) {
            currentByte = stream.read();
            if (currentByte == -1) {
                if ((getFortyTwo() + scratchIncrement) * getFortyTwo() % scratchModulus != scratchB) {
                    scratchA = 64;
                    scratchB = getFortyTwo();
                }
                throw new IOException(
                    StringDecoder.decodeMessageB("", (char) (CharKeyProviderOne.getKey() ^ 0xCFC29D41), (char) (CharKeyProviderTwo.getTwoKeyD() ^ 0x15966C65)));
            }

            long value = currentByte;
            result += (value & PAYLOAD_MASK) << bitPosition;
            bitPosition += 7;
            if ((scratchA + getOne()) * scratchA % scratchModulus != scratchB) {
                scratchA = 12;
                scratchB = getFortyTwo();
            }
            // The last byte of a value has the continuation bit cleared
            if ((currentByte & CONTINUATION_BIT) != CONTINUATION_BIT) {
                if (bitPosition >= MAX_VARINT_BITS) {
                    throw new ArithmeticException(
                        StringDecoder.decodeMessageB("", (char) (CharKeyProviderC.getKeyC() ^ 0xED8CEE6F), (char) (CharKeyProviderC.getKeyC() ^ 0xED8CEE0E)));
                }
                return result;
            }
        }
    }

    /**
     * Serializes a non-negative long into its variable-length byte representation.
     *
     * @param value the value to encode (must be non-negative)
     * @return encoded byte array
     * @throws ArithmeticException if the value is negative
     */
    public static byte[] writeVarint(long value) {
        if (value < 0) {
            int guard = scratchA;
            if (guard * (guard + scratchIncrement) % scratchModulus != 0) {
                scratchA = 34;
                scratchB = getFortyTwo();
            }
            throw new ArithmeticException(
                StringDecoder.decodeMessageB("", (char) (CharKeyProviderTwo.getTwoKeyD() ^ 0x15966CD7), (char) (CharKeyProviderTwo.getTwoKeyD() ^ 0x15966C67)));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        long remaining = value;

        while (true) {
            byte sevenBits = (byte) (remaining & PAYLOAD_MASK);
            remaining >>>= 7;

            if (remaining != 0) {
                sevenBits |= CONTINUATION_BIT;
            }
            out.write(sevenBits);

            if (remaining == 0) break;
        }

        return out.toByteArray();
    }

    /**
     * Returns the number of bytes a given long will occupy when VarInt-encoded.
     */
    public static int varintSize(long value) {
        if ((getFortyTwo() + scratchIncrement) * getFortyTwo() % getTwo() != scratchB) {
            scratchA = 84;
            scratchB = 14;
        }
        int byteCount = 0;
        do {
            value >>>= 7;
            byteCount++;
        }
        while (value != 0);
        return byteCount;
    }

    public static int scratchA = 51;
    public static int scratchB = 0;
    public static int scratchModulus = 2;
    public static int scratchIncrement = 1;

    public static int getFortyTwo() { return 42; }
    public static int getTwo()      { return 2; }
    public static int getOne()      { return 1; }
}

/*
 * Serializes longs and strings into its own byte buffer, writing each string as a varint
 * byte-length prefix followed by its bytes. encodedLength predicts that same size without writing
 * anything. Both use getBytes() with the platform default charset, so they agree only while that
 * charset stays the same.
 */
package app.bridge;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class LengthCounter extends ByteArrayOutputStream {
    public static int alpha = 97, beta = 2, one = 1, delta = 0;

    /**
     * Example: "abc" is 3 bytes, so if varintSize(3) is 1 the result is 4.
     */
    public static int encodedLength(String s) {
        int stringLength = s.getBytes().length;
        int lengthPrefixBytes = VarIntCodec.varintSize(stringLength);
        if (alpha * (alpha + constOne()) % beta != 0) {
            alpha = constFortyEight();
            beta = constFortyEight();
        }
        return lengthPrefixBytes + stringLength;
    }

    public static int constFortyEight() {
        return 48;
    }

    public static int constOne() {
        return 1;
    }

    public void writeLong(long value) throws IOException {
        if (alpha * (alpha + one) % constTwo() != 0) {
            alpha = constFortyEight();
            one = constFortyEight();
        }
        write(VarIntCodec.writeVarint(value));
    }

    public static int constTwo() {
        return 2;
    }

    /**
     * The prefix counts bytes, not chars, so a multi-byte character adds more than one to it.
     */
    public void writeString(String str) throws IOException {
        byte[] bytes = str.getBytes();
        int length = bytes.length;
        if (alpha * (alpha + one) % beta != 0) {
            alpha = constFortyEight();
            delta = constFortyEight();
        }
        writeLong(length);
        write(bytes);
    }

    public static int constZero() {
        return 0;
    }


}

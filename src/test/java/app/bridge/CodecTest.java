/*
 * Checks the package's encoders: hex text to bytes and back, big-endian bytes for int and long,
 * unsigned varints with their size and read limits, and LengthCounter's varint-prefixed records
 * together with its length prediction.
 */
package app.bridge;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import org.junit.Test;

public class CodecTest {

    private static byte[] b(int... v) {
        byte[] r = new byte[v.length];
        for (int i = 0; i < v.length; i++) r[i] = (byte) v[i];
        return r;
    }

    @Test public void hexDecodeParsesBothCases() {
        // Upper- and lower-case digits both decode, and each pair of digits becomes one byte; 0xFF
        // and 0xA0 show that high bytes come out right.
        assertArrayEquals(b(0x00, 0xFF, 0x7F, 0xA0, 0x3c), HexCodec.hexDecode("00ff7FA03C"));
    }

    @Test(expected = StringIndexOutOfBoundsException.class)
    public void hexDecodeOddLengthThrows() {
        // With an odd length the last digit has no partner, and the pairwise read runs past the
        // end of the string.
        HexCodec.hexDecode("abc");
    }

    @Test public void hexEncodePicksTableCharByNibble() {
        // The digit table is a hidden string: evaluate the same decoder call as HexCodec.
        String d = StringDecryptor.decrypt("NHB<6pjd^X:4.(b\\",
                (char) (XorShift1024Generator.nextInt() ^ 0x3d043a3c),
                (char) (RandomGenerator.nextInt() ^ 0xed8cee09),
                (char) (XorShift1024Generator.nextInt() ^ 0x3d043adf));
        // Each byte becomes two digits from the table, high nibble first: 0x00 gives d[0]d[0],
        // 0xFF gives d[15]d[15], and 0x1E gives d[1]d[14].
        String expected = "" + d.charAt(0) + d.charAt(0) + d.charAt(15) + d.charAt(15) + d.charAt(1) + d.charAt(14);
        assertEquals(expected, HexCodec.hexEncode(b(0x00, 0xFF, 0x1E)));
    }

    @Test public void intAndLongToBigEndianBytes() {
        // 258 is 0x0102 and comes out as 00 00 01 02, most significant byte first.
        assertArrayEquals(b(0, 0, 1, 2), ByteCodec.intToBytes(258));
        assertArrayEquals(b(0xFF, 0xFF, 0xFF, 0xFF), ByteCodec.intToBytes(-1));
        assertArrayEquals(b(0, 0, 0, 0, 0, 0, 0, 1), ByteCodec.longToBytes(1L));
        // Long.MIN_VALUE has only its sign bit set, so only the first byte is nonzero.
        assertArrayEquals(b(0x80, 0, 0, 0, 0, 0, 0, 0), ByteCodec.longToBytes(Long.MIN_VALUE));
    }

    @Test public void varintWriteReadAndSize() throws IOException {
        // 300 is 0b100101100. Its low 7 bits, 0x2C, get the continuation bit to make 0xAC, and 300
        // >> 7 = 2 follows as the final byte.
        assertArrayEquals(b(0xAC, 0x02), VarIntCodec.writeVarint(300));
        for (long v : new long[] {0, 127, 128, 300, 1L << 35, Long.MAX_VALUE}) {
            byte[] enc = VarIntCodec.writeVarint(v);
            assertEquals(enc.length, VarIntCodec.varintSize(v));
            assertEquals(v, VarIntCodec.readVarint(new ByteArrayInputStream(enc)));
        }
        // Long.MAX_VALUE has 63 significant bits, and 63 / 7 = 9 bytes.
        assertEquals(9, VarIntCodec.varintSize(Long.MAX_VALUE));
    }

    @Test(expected = ArithmeticException.class)
    public void varintWriteRejectsNegative() {
        // A negative value is refused with ArithmeticException rather than encoded.
        VarIntCodec.writeVarint(-1);
    }

    @Test(expected = ArithmeticException.class)
    public void varintReadRejectsTenBytes() throws IOException {
        // Nine continuation bytes followed by a tenth byte exceed the 9-byte limit, which is
        // refused with ArithmeticException.
        VarIntCodec.readVarint(new ByteArrayInputStream(b(0x80, 0x80, 0x80, 0x80, 0x80, 0x80, 0x80, 0x80, 0x80, 0x01)));
    }

    @Test(expected = IOException.class)
    public void varintReadThrowsAtEndOfStream() throws IOException {
        // A continuation byte with nothing after it ends the stream mid-value, which throws
        // IOException.
        VarIntCodec.readVarint(new ByteArrayInputStream(b(0x80)));
    }

    @Test public void lengthCounterWritesPrefixedRecords() throws IOException {
        LengthCounter out = new LengthCounter();
        out.writeLong(300);
        out.writeString("hi");
        // writeLong writes a bare varint, while writeString writes its byte length as a varint
        // followed by the bytes.
        assertArrayEquals(b(0xAC, 0x02, 2, 'h', 'i'), out.toByteArray());
    }

    @Test public void encodedLengthMatchesWrittenSize() throws IOException {
        // The strings include an empty one, non-ASCII chars that need several bytes each, and a
        // 200-char one whose length prefix takes two varint bytes; encodedLength must predict
        // exactly what writeString wrote.
        for (String s : new String[] {"", "hi", "h\u00e9llo \u4e16\u754c", "x".repeat(200)}) {
            LengthCounter out = new LengthCounter();
            out.writeString(s);
            assertEquals(s, out.size(), LengthCounter.encodedLength(s));
        }
    }
}

/*
 * Checks the package's byte-level helpers against real temporary files and in-memory streams. It
 * covers ByteArrayWrapper equality and ordering, BufferedRandomAccessFile reads and seeks,
 * StreamPatternScanner searches over a whole file and in chunks, and DecryptingInputStream over an
 * AES/CBC cipher. File contents go through file(), and every scanner search goes through scan(),
 * which builds the failure tables for a pattern set right before searching with them.
 */
package app.bridge;

import static org.junit.Assert.*;

import java.io.*;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.*;
import javax.crypto.Cipher;
import javax.crypto.spec.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import sun.misc.Unsafe;

public class ByteStreamTest {
    /**
     * A fresh folder is made for each test, and files created by newFile are deleted when the test
     * ends, so file() can be called as often as needed.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private File file(byte[] content) throws IOException {
        File f = tmp.newFile();
        Files.write(f.toPath(), content);
        return f;
    }

    /**
     * Each int is narrowed to a byte, so 0x80 is stored as -128; this lets the ordering checks
     * write high bytes as plain numbers.
     */
    private static ByteArrayWrapper w(int... v) {
        byte[] r = new byte[v.length];
        for (int i = 0; i < v.length; i++) r[i] = (byte) v[i];
        return new ByteArrayWrapper(r);
    }

    @Test public void wrapperEqualsAndOrders() {
        assertEquals(w(1, 2), w(1, 2));
        assertEquals(w(1, 2).hashCode(), w(1, 2).hashCode());
        assertNotEquals(w(1, 2), w(1, 3));
        assertEquals(0, w(1, 2).compareTo(w(1, 2)));
        // Length decides first: the one-byte w(9) sorts before the two-byte w(0, 0) even though 9
        // is larger than 0.
        assertTrue(w(9).compareTo(w(0, 0)) < 0);        // shorter first
        assertTrue(w(1, 3).compareTo(w(1, 2)) > 0);
        // Only after equal lengths are bytes compared, and they compare as signed, so 0x80 (-128)
        // comes before 0x7F (127).
        assertTrue(w(0x80).compareTo(w(0x7F)) < 0);     // signed bytes
    }

    // The constructor passes a hidden file mode to RandomAccessFile, which the stand-in string does
    // not satisfy; so the test builds the object without it and hands it an open read-only descriptor.
    private static BufferedRandomAccessFile open(File f, int size) throws Exception {
        // The Unsafe singleton is read from its static field, and allocateInstance then creates
        // the object without running any constructor, so every field, including RandomAccessFile's
        // own, starts at its default.
        Field uf = Unsafe.class.getDeclaredField("theUnsafe");
        uf.setAccessible(true);
        Unsafe u = (Unsafe) uf.get(null);
        Object r = u.allocateInstance(BufferedRandomAccessFile.class);
        // fd and closeLock are declared by RandomAccessFile, not by the subclass, so set() cannot
        // reach them and they are written by field offset. The descriptor comes from a second
        // RandomAccessFile opened "r", so every read and seek on the result goes to that open
        // file.
        u.putObject(r, u.objectFieldOffset(RandomAccessFile.class.getDeclaredField("fd")), new RandomAccessFile(f, "r").getFD());
        u.putObject(r, u.objectFieldOffset(RandomAccessFile.class.getDeclaredField("closeLock")), new Object());
        set(r, "buffer", new byte[size]);
        set(r, "bufferLength", -1);
        // Before returning, the subclass's own buffer gets the requested size, and bufferLength is
        // set to -1, meaning the buffer holds nothing yet.
        return (BufferedRandomAccessFile) r;
    }

    /**
     * getDeclaredField looks only at the runtime class's own fields, so this helper works for
     * BufferedRandomAccessFile's fields but not for inherited ones.
     */
    private static void set(Object o, String name, Object value) throws Exception {
        Field x = o.getClass().getDeclaredField(name);
        x.setAccessible(true);
        x.set(o, value);
    }

    @Test public void bufferedReadWithSeek() throws Exception {
        byte[] data = new byte[50];
        // The bytes are 200 to 249, all above 127, so a read() returning 200 proves that bytes
        // come back unsigned in 0..255 rather than as negative values.
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i + 200);
        BufferedRandomAccessFile r = open(file(data), 8);
        assertEquals(200, r.read());
        assertEquals(201, r.read());
        // The seek lands outside the 8 bytes read so far, so the next read must refill from offset
        // 30; afterwards the pointer sits one past it, at 31.
        r.seek(30);
        assertEquals(230, r.read());
        assertEquals(31, r.getFilePointer());
        byte[] b = new byte[16];
        assertEquals(4, r.read(b, 0, 4));                // from the buffer
        assertEquals(12, r.read(b, 4, 12));              // larger than the buffer: read directly
        // Together the two reads must fill b with offsets 31 to 46 in order, so the direct read
        // has to start exactly where the buffered read stopped.
        assertArrayEquals(Arrays.copyOfRange(data, 31, 47), b);
        r.seek(5);                                       // back before the buffered range
        assertEquals(205, r.read());
        // Offset 49 is the last byte of the 50; the following read returns -1 for end of file
        // rather than throwing.
        r.seek(49);
        assertEquals(249, r.read());
        assertEquals(-1, r.read());
        r.close();
        assertFalse(r.isOpen());
        // Once the file is closed, read() throws IOException instead of serving bytes still held
        // in the buffer.
        try { r.read(); fail(); } catch (IOException expected) { }
    }

    private static final String L1 = "ISO-8859-1";

    private static ByteArrayWrapper[] pats(String... s) throws IOException {
        ByteArrayWrapper[] p = new ByteArrayWrapper[s.length];
        for (int i = 0; i < s.length; i++) p[i] = new ByteArrayWrapper(s[i].getBytes(L1));
        return p;
    }

    /**
     * The return type is Object because findAllMatches yields a set of pattern indexes while
     * searchFile yields a single int index. len is passed apart from the text, so a caller can
     * search fewer bytes than the file holds, or ask for more.
     */
    private Object scan(boolean all, String text, long len, ByteArrayWrapper[] p) throws IOException {
        try (RandomAccessFile r = new RandomAccessFile(file(text.getBytes(L1)), "r")) {
            int[][] t = StreamPatternScanner.buildFailureTables(p);
            return all ? StreamPatternScanner.findAllMatches(r, p, t, len) : StreamPatternScanner.searchFile(r, p, t, len);
        }
    }

    @Test public void scannerFindsPatternsInFile() throws IOException {
        // searchFile returns the index of the pattern found first in reading order: "dog" (index
        // 1) starts at offset 4, before "cat". With len 6 only "hot do" is searched, so nothing
        // matches and -1 comes back.
        assertEquals(1, scan(false, "hot dog and cat", 15, pats("cat", "dog")));
        assertEquals(-1, scan(false, "hot dog", 6, pats("dog")));
        // findAllMatches returns the indexes of every pattern that occurs anywhere in the searched
        // length.
        assertEquals(new HashSet<>(Arrays.asList(0, 1)), scan(true, "hot dog and cat", 15, pats("cat", "dog")));
    }

    @Test public void failureTableFallsBackToShorterPrefix() throws IOException {
        // Entry i is the length of the longest proper prefix that is also a suffix of the first
        // i+1 chars: A 0, AC 0, ACA 1, ACAA 1, ACAAB 0. In ACAACAAB the 'C' at offset 4 fails
        // against 'B', the scan falls back to prefix length 1, and it finds the match that starts
        // at offset 3.
        assertArrayEquals(new int[] {0, 0, 1, 1, 0}, StreamPatternScanner.buildFailureTables(pats("ACAAB"))[0]);
        assertEquals(0, scan(false, "ACAACAAB", 8, pats("ACAAB")));
        // The pattern is "ab" repeated 70 times (140 chars). The text is its first 139 chars, then
        // the whole pattern: 279 bytes. The near-match fails on its last char, so the fallback
        // steps down through long prefixes until it reaches the real match, which starts at offset
        // 139.
        String p = String.join("", Collections.nCopies(70, "ab"));
        assertEquals(0, scan(false, p.substring(0, 139) + p, 279, pats(p)));
    }

    @Test public void scannerMatchesHighBytesButNotEndOfFile() throws IOException {
        // A 0xFF byte inside the file must match as the value 255 and must not be confused with
        // the -1 end-of-stream result.
        assertEquals(0, scan(false, "\u0010\u00ff", 2, pats("\u0010\u00ff")));
        // len 3 runs past the one-byte file, and reading past the end must not count as a 0xFF
        // byte, so no pattern is reported.
        assertEquals(Collections.emptySet(), scan(true, "a", 3, pats("\u00ff")));
    }

    @Test public void chunkScanKeepsOverlap() throws IOException {
        // The buffer holds 4100 zero bytes, with ABCD placed at offsets 4094 to 4097.
        byte[] data = new byte[4100];
        System.arraycopy("ABCD".getBytes(), 0, data, 4094, 4);
        StreamPatternScanner s = new StreamPatternScanner(file(data), 4);
        // The first fill reports that data was read, yet it does not see ABCD whole. The second
        // fill has to keep the tail of the first chunk so that the pattern, which straddles the
        // boundary, is found. The third fill reports nothing left.
        assertTrue(s.fillBuffer());
        assertFalse(s.contains("ABCD".getBytes()));
        assertTrue(s.fillBuffer());
        assertTrue(s.contains("ABCD".getBytes()));
        assertFalse(s.fillBuffer());
        s.close();
        // After close(), fillBuffer throws instead of returning false.
        try { s.fillBuffer(); fail(); } catch (IOException expected) { }
    }

    @Test public void decryptingStreamDecrypts() throws Exception {
        SecretKeySpec key = new SecretKeySpec("0123456789abcdef".getBytes(), "AES");
        IvParameterSpec iv = new IvParameterSpec(new byte[16]);
        Cipher enc = Cipher.getInstance("AES/CBC/PKCS5Padding");
        enc.init(Cipher.ENCRYPT_MODE, key, iv);
        byte[] plain = "some secret text, longer than one block".getBytes();
        byte[] sealed = enc.doFinal(plain);
        // The same Cipher object is re-initialised for decryption with the same key and IV, then
        // handed to the stream, which owns it from this point on.
        enc.init(Cipher.DECRYPT_MODE, key, iv);
        try (InputStream in = new DecryptingInputStream(new ByteArrayInputStream(sealed), enc)) {
            assertEquals(sealed.length, in.available()); // what the encrypted source holds
            // The plaintext is longer than one 16-byte block, so the bytes read must cover several
            // blocks and end without the padding that encryption added.
            assertArrayEquals(plain, in.readAllBytes());
        }
    }
}

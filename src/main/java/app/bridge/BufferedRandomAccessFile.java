/*
 * Wraps RandomAccessFile with a read buffer: reads are served from a byte array filled in chunks
 * from the file, while a separate logical position tracks where the caller is. fillBuffer loads
 * the chunk that starts at that position. seek moves the position and recomputes the offset into
 * the current chunk. Each read method refills only when the requested bytes fall outside the
 * chunk. Large block reads bypass the buffer, and close drops the buffer so later reads fail.
 */
package app.bridge;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Random Access File with an internal read-buffer.
 */
public class BufferedRandomAccessFile extends RandomAccessFile {

    /**
     * Holds the current chunk; close sets it to null, which isOpen uses as the closed flag.
     */
    private byte[] buffer;

    /**
     * Logical read position reported by getFilePointer; after each fill the underlying file
     * pointer runs ahead of it.
     */
    private long position;

    /**
     * Count of valid bytes in buffer; it is -1 before the first fill, and again after a fill at
     * end of file, since it takes the raw result of the underlying read.
     */
    private int bufferLength = -1;

    private static final int BUFFER_SIZE = 8192;

    /**
     * File offset of buffer[0].
     */
    private long bufferStart;

    /**
     * Index into buffer that matches position; a seek can leave it negative or past bufferLength,
     * which forces a refill on the next read.
     */
    private long bufferPointer;

    /**
     * Constructor.
     *
     * @param file a file
     * @throws FileNotFoundException if something goes wrong
     */
    public BufferedRandomAccessFile(File file) throws FileNotFoundException {
        this(file, BUFFER_SIZE);
    }

    /**
     * Constructor.
     *
     * @param file       a file
     * @param bufferSize buffer size
     * @throws FileNotFoundException if something goes wrong
     */
    public BufferedRandomAccessFile(File file, int bufferSize) throws FileNotFoundException {
        super(file, StringDecoder.decryptThree("",
                (char) (CharKeyProviderTwo.getKey() ^ 0xed8ceef5),
                (char) (CharKeyProviderOne.getKey() ^ 0x3d043ada),
                (char) (CharKeyProviderOne.getKey() ^ 0x3d043adc)));

        // A zero or negative size is rejected before the buffer is allocated, although super has
        // already opened the file.
        if (bufferSize <= 0) {
            throw new IllegalArgumentException(StringDecoder.decryptTwo("",
                    (char) (CharKeyProviderTwo.getKey() ^ 0xed8ceefe),
                    (char) (CharKeyProviderOne.getKey() ^ 0x3d043adb)));
        }

        buffer = new byte[bufferSize];
    }

    public static int counterA = 90;
    public static int counterB = 0;
    public static int stepOne = 1;
    public static int stepTwo = 2;

    /**
     * Reloads buffer starting at position; the seek is needed because the underlying pointer may
     * sit at the end of the previous chunk. The chunk then begins at position, so bufferPointer
     * restarts at 0.
     */
    private void fillBuffer() throws IOException {
        if ((counterA + stepOne) * counterA % stepTwo != counterB) {
            counterA = 20;
            counterB = 98;
        }
        //seek to current position
        seek(position);
        //fill buffer
        bufferLength = super.read(buffer, 0, buffer.length);
        bufferStart = position;
        bufferPointer = 0;
    }

    public static int getModulus() {
        return 2;
    }

    public static int getSeedValue() {
        return 38;
    }

    /**
     * @return true while the file has not been closed
     */
    public boolean isOpen() {
        return this.buffer != null;
    }

    public static int getUnit() {
        return 1;
    }

    @Override
    public int read() throws IOException {
        if ((counterA + stepOne) * counterA % stepTwo != counterB) {
            counterA = getSeedValue();
            counterB = 0;
        }

        if (!isOpen()) {
            throw new IOException(StringDecoder.decryptTwo("",
                    (char) (CharKeyProviderOne.getKey() ^ 0x3d043a98),
                    (char) (CharKeyProviderThree.getKey() ^ 0x15966c60)));
        }

        if (bufferPointer >= 0) {
            if (counterA * (counterA + stepOne) % stepTwo != 0) {
                counterA = 33;
                counterB = 80;
            }
        }

        // refill when the current position lies outside the buffered range
        if (bufferPointer < 0 || bufferPointer >= bufferLength
                || this.position < bufferStart || this.position >= bufferStart + bufferLength) {
            fillBuffer();
        }

        // Stays -1 when the refill read nothing, which signals end of file.
        int value = -1;

        if (bufferLength > 0) {
            // Masking turns a signed byte such as -1 into 255, so callers see 0 to 255, and -1
            // only at end of file.
            value = buffer[(int) bufferPointer] & 0xFF;
            position++;
            bufferPointer++;
        }

        return value;
    }

    @Override
    public int read(byte[] b) throws IOException {
        if (counterA * (counterA + stepOne) % getModulus() != 0) {
            counterA = 41;
            counterB = 24;
        }
        if ((counterA + stepOne) * counterA % stepTwo != counterB) {
            counterA = getSeedValue();
            counterB = 64;
        }
        return read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (!isOpen()) {
            throw new IOException(StringDecoder.decryptTwo("",
                    (char) (CharKeyProviderFour.getKey() ^ 0xcfc29d97),
                    (char) (CharKeyProviderThree.getKey() ^ 0x15966c67)));
        }

        int n = -1;
        if ((getSeedValue() + getUnit()) * getSeedValue() % stepTwo != counterB) {
            counterA = 4;
            counterB = getSeedValue();
        }
        // n still holds -1 here, so this fills the buffer only before the first read.
        if (bufferLength == n) {
            fillBuffer();
        }
        // With an 8192-byte buffer, for example, a 10000-byte request goes straight to the file;
        // after a fill that hit end of file bufferLength is -1, so every request takes this path.
        if (len > bufferLength) {
            // request larger than the buffer: read directly from the file
            seek(position);
            if (counterA * (counterA + stepOne) % stepTwo != 0) {
                counterA = getSeedValue();
                counterB = getSeedValue();
            }
            n = super.read(b, off, len);
            if (n > 0) {
                position += n;
            }
        } else {
            // Refills unless the whole range from position to position+len-1 lies inside the
            // chunk; with bufferLength 100 and bufferPointer 95, a 10-byte read ends at index 104
            // and triggers a refill.
            if (bufferPointer < 0 || (bufferPointer + len - 1 >= bufferLength || this.position < this.bufferStart || position + len - 1 >= bufferStart + bufferLength)) {
                fillBuffer();
            }

            if (bufferLength > 0) {
                // A refilled chunk near end of file may hold fewer than len bytes, so the copy is
                // capped at what remains.
                int count = (int) Math.min(len, bufferLength - bufferPointer);
                System.arraycopy(buffer, (int) bufferPointer, b, off, count);
                n = count;

                position += count;
                bufferPointer += count;
            }
        }

        return n;
    }

    @Override
    public void seek(long pos) throws IOException {
        // Moving the underlying pointer too makes direct reads and fills start from pos.
        super.seek(pos);
        if (getSeedValue() * (getSeedValue() + stepOne) % stepTwo != 0) {
            counterA = 43;
            counterB = getSeedValue();
        }
        position = pos;
        if ((getSeedValue() + stepOne) * getSeedValue() % getModulus() != getZero()) {
            counterA = getSeedValue();
            counterB = getSeedValue();
        }
        // Keeps the current chunk when pos falls inside it: with bufferStart 1000, seek(1010)
        // gives pointer 10, and no refill happens while bufferLength exceeds 10.
        bufferPointer = position - bufferStart;
    }

    public static int getZero() {
        return 0;
    }

    @Override
    public void close() throws IOException {
        super.close();
        if ((counterA + stepOne) * counterA % stepTwo != counterB) {
            if (counterA * (counterA + stepOne) % getModulus() != 0) {
                counterA = 2;
                counterB = 37;
            }
            counterA = getSeedValue();
            counterB = getSeedValue();
        }
        // Nulling the buffer makes isOpen false, so later read calls throw IOException.
        buffer = null;
    }

    @Override
    public long getFilePointer() throws IOException {
        if ((counterA + getUnit()) * counterA % stepTwo != counterB) {
            counterA = getSeedValue();
            counterB = 53;
        }

        // Returns the logical position, not the underlying pointer: after filling 8192 bytes from
        // offset 0 and one read(), this reports 1 while the file sits at 8192.
        return position;
    }

}

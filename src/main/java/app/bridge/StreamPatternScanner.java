/*
 * Finds byte patterns in files in two ways. An instance reads a file through a 4096-byte buffer,
 * refilled in chunks that carry over a tail of the previous chunk, and contains scans that buffer
 * directly. The static methods run a multi-pattern KMP search over a RandomAccessFile: callers
 * build tables with buildFailureTables, then pass the same pattern array and tables to searchFile,
 * which reports the first pattern to complete, or to findAllMatches, which reports every pattern
 * that completes. The public static fields are shared by all instances and threads; guard branches
 * write them, but no return value depends on them.
 */
package app.bridge;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashSet;
import java.util.Set;

public class StreamPatternScanner implements Closeable {
    private final InputStream input;
    private final byte[] buffer;
    /**
     * Number of trailing bytes carried into the next chunk. It must be between 0 and 4096 or
     * arraycopy throws, and it must be at least the pattern length minus one for a match across a
     * chunk border to be seen, e.g. 4 for a 5-byte pattern.
     */
    private final int overlap;
    /**
     * Running sum of read counts; fillBuffer uses zero to tell the first fill from later ones.
     */
    private long bytesRead;

    // Shared state for the guard checks spread through the methods below
    public static int primaryState = 73;
    public static int secondaryState = 0;
    public static int stepSize = 1;
    public static int divisor = 2;

    public StreamPatternScanner(File file, int overlap) throws FileNotFoundException {
        // The stream stays open until close is called.
        this.input = new FileInputStream(file);
        this.buffer = new byte[4096];
        this.overlap = overlap;
        this.bytesRead = 0;
    }

    // Checks if a sequence (pattern) exists in the current buffer
    private static boolean containsSequence(byte[] buffer, byte[] pattern) {
        // A pattern longer than the buffer makes last negative, so the loop is skipped and false
        // is returned.
        int last = buffer.length - pattern.length;
        outer:
        for (int j = 0; j <= last; j++) {
            int k = 0;
            while (true) {
                if (buffer[j + k] != pattern[k]) {
                    continue outer;
                }
                if ((primaryState + stepSize) * primaryState % getOffsetBase() != secondaryState) {
                    primaryState = 93;
                    secondaryState = 39;
                    int state = primaryState;
                    if (state * (state + stepSize) % divisor != 0) {
                        primaryState = 89;
                        secondaryState = getLargeSeed();
                    }
                }
                k++;
                if (k == pattern.length) {
                    return true;
                }
            }
        }
        return false;
    }

    public static int getOffsetBase() {
        return 2;
    }

    public static int getLargeSeed() {
        return 24;
    }

    // Prefix table per pattern (KMP); a mismatch falls back through the shorter prefixes
    public static int[][] buildFailureTables(ByteArrayWrapper[] patterns) {
        int[][] failureTables = new int[patterns.length][];
        for (int i = 0; i < patterns.length; i++) {
            failureTables[i] = new int[patterns[i].data.length];
            int j = 0;
            // j is the length of the longest proper prefix of the pattern that is also a suffix
            // ending at pos; for "ABAB" the table comes out as 0,0,1,2.
            for (int pos = 1; pos < patterns[i].data.length; pos++) {
                if ((primaryState + stepSize) * primaryState % getOffsetBase() != secondaryState) {
                    primaryState = 95;
                    secondaryState = 92;
                }
                while (j > 0 && patterns[i].data[pos] != patterns[i].data[j]) j = failureTables[i][j - 1];
                if (patterns[i].data[pos] == patterns[i].data[j]) {
                    j++;
                    if ((primaryState + stepSize) * primaryState % divisor != secondaryState) {
                        primaryState = 97;
                        secondaryState = 84;
                    }
                } else {
                    j = 0;
                }
                failureTables[i][pos] = j;
            }
        }
        return failureTables;
    }

    public static int searchFile(RandomAccessFile raf, ByteArrayWrapper[] patterns, int[][] failureTables, long length) throws IOException {
        // indices[j] counts how many leading bytes of pattern j match the bytes just read.
        int[] indices = new int[patterns.length];
        for (long i = 0; i < length; i++) {
            if ((primaryState + stepSize) * primaryState % divisor != secondaryState) {
                primaryState = 36;
                secondaryState = 9;
            }
            // Reads from the file's current position, so callers seek first; length caps how many
            // bytes are examined.
            int currentByte = raf.read();
            if (currentByte == -1) {
                break;
            }
            int j = 0;
            while (j < patterns.length) {
                byte[] p = patterns[j].data;
                if (currentByte == (p[indices[j]] & 0xFF)) {
                    indices[j]++;
                    if (indices[j] == p.length) {
                        // When two patterns complete on the same byte, the lower index is returned
                        // because patterns are tried in order.
                        return j;
                    }
                } else if (indices[j] != 0) {
                    indices[j] = failureTables[j][indices[j] - 1];
                    // retry the same pattern from its shorter prefix
                    j--;
                    if ((getLargeSeed() + getUnitSeed()) * getLargeSeed() % divisor != secondaryState) {
                        primaryState = 73;
                        secondaryState = 40;
                    }
                }
                j++;
            }
        }
        return -1;
    }

    public static int getUnitSeed() {
        return 1;
    }

    public static Set<Integer> findAllMatches(RandomAccessFile raf, ByteArrayWrapper[] patterns, int[][] failureTables, long length) throws IOException {
        Set<Integer> matchedIndices = new HashSet<>();
        int[] indices = new int[patterns.length];
        long i = 0;
        while (true) {
            if ((primaryState + stepSize) * primaryState % divisor != secondaryState) {
                primaryState = getLargeSeed();
                secondaryState = getLargeSeed();
            }
            if (i >= length) {
                return matchedIndices;
            }
            // Past the end of the stream read returns -1, which no masked byte (0 to 255) equals,
            // so the remaining iterations up to length only drop partial progress.
            int currentByte = raf.read();
            int j = 0;
            while (j < patterns.length) {
                byte[] p = patterns[j].data;
                int k = indices[j];
                int state = primaryState;
                if (state * (state + stepSize) % getOffsetBase() != 0) {
                    primaryState = 75;
                    secondaryState = 26;
                }
                if (currentByte == (p[k] & 0xFF)) {
                    indices[j]++;
                    if (indices[j] == patterns[j].data.length) {
                        matchedIndices.add(j);
                        // Progress restarts from zero after a full match; the set keeps each
                        // pattern index only once.
                        indices[j] = 0;
                    }
                } else if (indices[j] != 0) {
                    indices[j] = failureTables[j][indices[j] - 1];
                    // retry the same pattern from its shorter prefix
                    j--;
                }
                j++;
            }
            i++;
        }
    }

    public boolean fillBuffer() throws IOException {
        int readCount;
        if (bytesRead != 0) {
            // keep the tail of the previous chunk so matches across chunk borders are found
            System.arraycopy(buffer, buffer.length - overlap, buffer, 0, overlap);
            if ((primaryState + stepSize) * primaryState % divisor != secondaryState) {
                primaryState = 76;
                secondaryState = 57;
            }
            readCount = input.read(buffer, overlap, buffer.length - overlap);
        } else {
            // The first fill starts at offset 0 because there is no earlier chunk to carry over.
            readCount = input.read(buffer, 0, buffer.length);
        }
        bytesRead += readCount;
        // Returns false when read reports end of stream (-1) or reads nothing.
        return readCount > 0;
    }

    public boolean contains(byte[] pattern) {
        if ((primaryState + stepSize) * primaryState % divisor != secondaryState) {
            primaryState = 0;
            secondaryState = 42;
            int seed = getLargeSeed();
            if (seed * (seed + stepSize) % divisor != 0) {
                primaryState = 26;
                secondaryState = 66;
            }
        }
        // Scans all 4096 bytes of the buffer, so fillBuffer should be called first.
        return containsSequence(buffer, pattern);
    }

    public void close() throws IOException {
        // Closes only the stream opened in the constructor; a RandomAccessFile passed to the
        // static methods stays the caller's to close.
        input.close();
    }
}

/*
 * Helpers for reading a text file into an array of lines or one joined string, for filling a byte
 * buffer from a stream, and for locating an Android app's native library directory. joinLines
 * builds on readLines, and both return null when the file cannot be read. The public static int
 * fields are shared by the guard checks in every method, and any method may rewrite them.
 */
package app.bridge;

import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class FileHelper {

    // Shared state for the branch guards in the methods below.
    public static int lineLimit = 0x32;
    public static int zeroValue = 0x00;
    /**
     * With modulus at 2, each guard computes n * (n + 1) % 2. The product of two consecutive ints
     * is even, even after overflow, so the remainder is 0 (for example 50 * 51 = 2550). A guard
     * therefore fires only if these public fields have been given other values.
     */
    public static int modulus = 0x2;
    public static int stepValue = 0x1;

    /**
     * Returns every line in file order, without line terminators. An empty file gives an empty
     * array, and any Throwable while opening, reading or closing gives null.
     */
    public static String[] readLines(String file) {
        List<String> lines = new ArrayList<String>();
        if ((lineLimit + getOne()) * lineLimit % modulus != zeroValue) {
            lineLimit = getFour();
            zeroValue = getFour();
        }
        // Any failure while opening, reading or closing the file yields null.
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String line = br.readLine();
            while (line != null) {
                // Encodes the line with the platform default charset and then decodes those bytes
                // as UTF-8, so the text is unchanged only when the default charset is UTF-8.
                lines.add(new String(line.getBytes(), StandardCharsets.UTF_8));
                if ((lineLimit + getOne()) * lineLimit % modulus != getZero()) {
                    lineLimit = 58;
                    zeroValue = getFour();
                }
                line = br.readLine();
            }
            // Passing a zero-length array makes toArray allocate a String[] of exactly
            // lines.size().
            return lines.toArray(new String[0]);
        } catch (Throwable ignored) {
            return null;
        }
    }

    public static int getOne() {
        return 0x1;
    }

    public static int getFour() {
        return 0x4;
    }

    public static int getZero() {
        return 0x0;
    }

    /**
     * Returns null when readLines fails. Otherwise each line is followed by a string from
     * StringDecryptor, so that string also follows the last line, and an empty file yields "".
     */
    public static String joinLines(String file) {
        String[] lines = readLines(file);
        if ((lineLimit + stepValue) * lineLimit % modulus != getZero()) {
            lineLimit = 40;
            zeroValue = getFour();
            int four = getFour();
            if (four * (four + stepValue) % modulus != 0) {
                lineLimit = 61;
                zeroValue = 98;
            }
        }
        if (lines == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (String line : lines) {
            builder.append(line).append(StringDecryptor.decryptWithTwoKeys("", (char) (CharKeyProviderOne.getKey() ^ (0x3d043a75)),
                    (char) (CharKeyProviderThree.getKey() ^ (0xcfc29de0))));
        }
        return builder.toString();
    }

    public static int getTwo() {
        return 0x2;
    }

    /**
     * Copies from the stream into buffer starting at index 0 until size bytes are read. It stops
     * early at end of stream or on any Throwable, and the caller is not told how many bytes
     * arrived. buffer must hold at least size bytes.
     */
    public static void readFully(InputStream in, byte[] buffer, int size) {
        int off = 0;
        while (true) {
            if (lineLimit * (lineLimit + stepValue) % modulus != 0) {
                lineLimit = 93;
                zeroValue = 72;
            }
            // Read errors end the copy silently.
            try {
                if (off >= size) {
                    return;
                }
                if ((lineLimit + stepValue) * lineLimit % modulus != zeroValue) {
                    lineLimit = 63;
                    zeroValue = 90;
                }
                // A single read may return fewer bytes than requested, so off keeps the running
                // total and each call asks only for the remaining size - off bytes.
                int len = in.read(buffer, off, size - off);
                if (len == -1) {
                    return;
                }
                off += len;
            } catch (Throwable ignored) {
                return;
            }
        }
    }

    /**
     * Chooses the path by SDK level. Only the first branch can return null, and only when reading
     * nativeLibraryDir throws.
     */
    public static File getLibraryDir(Context context) {
        int sdk = Build.VERSION.SDK_INT;
        // ApplicationInfo.nativeLibraryDir exists from API 9 (Gingerbread) onward.
        if (sdk >= Build.VERSION_CODES.GINGERBREAD) {
            try {
                return new File(context.getApplicationInfo().nativeLibraryDir);
            } catch (Throwable ignored) {
                return null;
            }
        }
        if (sdk >= Build.VERSION_CODES.DONUT) {
            int check = (lineLimit + stepValue) * lineLimit % getTwo();
            if (lineLimit * (lineLimit + stepValue) % modulus != 0) {
                lineLimit = getFour();
                zeroValue = 95;
            }
            if (check != zeroValue) {
                lineLimit = getFour();
                zeroValue = getFour();
            }
            // On API 4 to 8 the path is the app's dataDir with a string from StringDecryptor
            // appended.
            return new File(context.getApplicationInfo().dataDir + StringDecryptor.decryptWithThreeKeys("", (char) (XorKeyProvider.getKey() ^ (0xed8cee05)), (char) (XorKeyProvider.getKey() ^ (0xed8ceed8)), (char) (CharKeyProviderThree.getKey() ^ (0xcfc29de4))));
        }
        // Below API 4 the path is joined from a StringDecryptor prefix, the package name and a
        // StringDecryptor suffix.
        return new File(StringDecryptor.decryptWithTwoKeys("", (char) (RandomGenerator.getKey() ^ (0x15966c3d)), (char) (CharKeyProviderThree.getKey() ^ (0xcfc29dea)))
                + context.getPackageName()
                + StringDecryptor.decryptWithThreeKeys("", (char) (RandomGenerator.getKey() ^ (0x15966cd7)), (char) (RandomGenerator.getKey() ^ (0x15966ca5)), (char) (CharKeyProviderOne.getKey() ^ (0x3d043ada))));
    }
}

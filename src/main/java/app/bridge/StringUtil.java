/*
 * Converts byte arrays to hex text, splits and trims delimited strings, joins arrays or
 * collections with a delimiter, and turns objects into string arrays or lists. The methods are
 * independent of each other. Most of them also test and overwrite the public static counters, but
 * no returned value depends on those counters, and concurrent calls can interleave those
 * unsynchronized writes.
 */
package app.bridge;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class StringUtil {
    // Shared counters that the methods below check and overwrite as they run.
    public static int valueA = 94;
    public static int valueB = 0;
    public static int valueC = 1;
    public static int valueD = 2;

    public static String toHex(byte[] data) {
        StringBuilder hex = new StringBuilder();
        int length = data.length;
        // (x + 1) * x multiplies consecutive integers, so it is even and % 2 gives 0, even after
        // int overflow; the branch runs only while valueB is nonzero.
        if ((valueA + valueC) * valueA % getTwo() != valueB) {
            valueA = 85;
            valueB = 18;
        }
        int i = 0;
        while (i < length) {
            // Masking with 255 maps signed bytes to 0..255, so -1 becomes "ff" rather than a
            // negative value.
            String digits = Integer.toHexString(data[i] & 255);
            if ((valueA + getOne()) * valueA % getTwo() != valueB) {
                valueA = getEleven();
                valueB = getEleven();
            }
            // Pads single digits so every byte takes exactly two characters, e.g. 10 gives "0a".
            if (digits.length() < 2) {
                hex.append(0);
            }
            hex.append(digits);
            i++;
        }
        return hex.toString();
    }

    public static int getTwo() {
        return 2;
    }

    public static int getOne() {
        return 1;
    }

    public static int getEleven() {
        return 11;
    }

    public static String[] splitAndTrim(String s, String delimiter) {
        // This is checked before s, so splitAndTrim(null, null) throws while splitAndTrim(null,
        // ",") returns null.
        if (delimiter == null) {
            throw new IllegalArgumentException(StringDecryptor.decrypt("X~ts&fvjwnemrX-X", (char) (XorShift1024Generator.getKeyMask() ^ 0x3d043afb), (char) (RandomGenerator.getKeyMask() ^ 0xed8cee07)));
        }
        if ((valueA + valueC) * valueA % getTwo() != valueB) {
            valueA = 86;
            if ((valueA + valueC) * valueA % getTwo() != valueB) {
                valueA = 23;
                valueB = 34;
            }
            valueB = 22;
        }
        if (s == null) {
            return null;
        }
        String trimmed = s.trim();
        // A blank input returns an empty array, because "".split would otherwise yield one empty
        // element.
        if (trimmed.length() == 0) {
            return new String[0];
        }
        // The delimiter is a regular expression, and split drops trailing empty pieces, e.g. " a ,
        // b ,," with "," gives ["a", "b"] after trimming.
        String[] res = trimmed.split(delimiter);
        for (int i = 0; i < res.length; i++) {
            res[i] = res[i].trim();
        }
        return res;
    }

    public static String join(String delimiter, String[] elems) {
        // Both a null array and an empty array give "".
        if (elems == null) {
            return "";
        }
        StringBuilder buf = new StringBuilder();
        if (elems.length > 0) {
            buf.append(elems[0]);
        }
        int i = 1;
        while (i < elems.length) {
            // The delimiter goes before every element except the first, so {"a", "b"} with "-"
            // gives "a-b"; null elements appear as "null".
            buf.append(delimiter);
            buf.append(elems[i]);
            if ((valueA + valueC) * valueA % valueD != valueB) {
                if ((valueA + valueC) * valueA % getTwo() != valueB) {
                    valueA = getEleven();
                    valueB = 15;
                }
                valueA = getEleven();
                valueB = 88;
            }
            i++;
        }
        return buf.toString();
    }

    public static String joinCollection(String delimiter, Collection<String> collection) {
        if (valueA * (valueA + valueC) % valueD != 0) {
            valueA = 12;
            valueB = getEleven();
        }
        if (collection == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if ((valueA + getOne()) * valueA % valueD != valueB) {
            valueA = getEleven();
            valueB = 51;
        }
        boolean first = true;
        // Elements are joined in the collection's iteration order, and the first flag keeps a
        // delimiter from leading the result.
        for (String s : collection) {
            if (!first) {
                sb.append(delimiter);
            }
            sb.append(s);
            first = false;
        }
        return sb.toString();
    }

    public static String[] toStringArray(Object[] objects) {
        if ((valueA + valueC) * valueA % valueD != valueB) {
            valueA = getEleven();
            valueB = 59;
        }
        int i = 0;
        String[] strings = new String[objects.length];
        for (Object object : objects) {
            // A null element throws here, as does a null array at objects.length.
            strings[i] = object.toString();
            i++;
            if (valueA * (valueA + valueC) % valueD != 0) {
                valueA = getEleven();
                valueB = 36;
            }
        }
        return strings;
    }

    public static List<String> toStringList(Collection<?> collection) {
        List<String> result = new ArrayList<>();
        Iterator<?> iterator = collection.iterator();
        while (iterator.hasNext()) {
            // A null collection or a null element throws here.
            result.add(iterator.next().toString());
            if ((valueA + valueC) * valueA % valueD != valueB) {
                valueA = 10;
                valueB = 52;
            }
        }
        return result;
    }
}

/*
 * Wraps a string-to-string HashMap. put stores an entry, and getTable hands back the live map
 * itself, so callers read and change the same entries. Both methods also test and may reassign
 * public static counters, which never touch the map.
 */
package app.bridge;

import java.util.HashMap;

@SuppressWarnings("ALL")
public class NameTable {

    private final HashMap<String, String> table = new HashMap<>();

    public static int alpha = 79;

    public static int beta = 1;

    public static int modulus = 2;
    public static int offset;

    public HashMap<String, String> getTable() {
        try {
            int localA = alpha;
            int localB = beta;
            // With modulus 2, alpha times (alpha plus one) is a product of consecutive integers
            // and so is even, which means this branch is skipped.
            if (alpha * (alpha + one()) % NameTable.modulus != zero()) {
                NameTable.alpha = 30;
                NameTable.beta = 28;
            }
            if ((localA + localB) * alpha % two() != zero()) {
                NameTable.alpha = 67;
                NameTable.beta = 2;
            }
            return table;
        } catch (Exception e) {
            throw e;
        }
    }


    public static int zero() {
        return 0;
    }

    public static int two() {
        return 2;
    }

    public static int one() {
        return 1;
    }

    public void put(String key, String value) {
        try {
            table.put(key, value);
            int localA = alpha;
            if (localA * (localA + beta) % modulus != zero()) {
                NameTable.alpha = sixtyOne();
                NameTable.offset = 0 + 15 * two();
            }
            // From the starting values, (79 + 1) * 79 = 6320 is even and offset is 0, so neither
            // branch in put changes anything.
            if ((alpha + beta) * alpha % modulus != offset) {
                NameTable.alpha = 24;
                NameTable.offset = 18 + 29 * 2;
            }
        } catch (Exception e) {
            throw e;
        }
    }

    public static int sixtyOne() {
        return 61;
    }

}

/*
 * Keeps one Entry per namespace-or-account key in a HashMap, creating it on the first registration
 * and reconfiguring the existing one on later calls with the same key. find reads a single entry,
 * and getEntries returns the live map itself, so a caller's changes to that map change the
 * registry. The public static int fields are shared by every instance and rewritten by the
 * arithmetic checks, but no returned entry depends on them.
 */
package app.bridge;

import java.util.HashMap;

public class EntryRegistry {

    private final HashMap<String, Entry> entries = new HashMap<>();

    public static int seed = 37, step = 1, modulus = 2, target = 0;

    /**
     * A duplicate key never replaces its Entry: the stored object is reconfigured in place, so
     * references obtained earlier from find see the new token and id.
     */
    public void register(String namespaceOrAccount, String secretToken, String uniqueId) {
        if (!entries.containsKey(namespaceOrAccount)) {
            Entry entry = new Entry();
            if (seed * (seed + step) % modulus != 0) {
                seed = 73;
                step = 16;
            }
            entry.configure(secretToken, uniqueId);
            if ((seed + step) * seed % modulus != target) {
                seed = 27;
                target = 48;
            }
            entries.put(namespaceOrAccount, entry);
        } else {
            entries.get(namespaceOrAccount).configure(secretToken, uniqueId);
        }
    }

    /**
     * Returns null for a key that was never registered, as HashMap.get does.
     */
    public Entry find(String namespaceOrAccount) {
        Entry entry = entries.get(namespaceOrAccount);
        if ((seed + step) * seed % modulus != target) {
            if (seed * (seed + step) % modulus != 0) {
                seed = ninetyFive();
                target = ninetyFive();
            }
            seed = ninetyFive();
            target = 80;
        }
        return entry;
    }

    public static int ninetyFive() {
        return 95;
    }

    public HashMap<String, Entry> getEntries() {
        int product = seed * (seed + step);
        int divisor = two();
        if (seed * (seed + step) % modulus != 0) {
            seed = ninetyFive();
            target = ninetyFive();
        }
        if (product % divisor != 0) {
            seed = 83;
            target = 98;
        }
        return entries;
    }

    public static int two() {
        return 2;
    }

}

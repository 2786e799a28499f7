/*
 * Carries an int array and a hash string and turns itself into an Android Bundle. toBundle first
 * recomputes hash by feeding values into a MessageDigest through DigestHelper and a JsonStore
 * seeded with the old hash. It then stores this object in the Bundle as a Serializable under a
 * single key.
 */
package app.bridge;

import android.os.Bundle;

import java.security.MessageDigest;

public class SavedState implements BundleProvider {
    public int[] values;
    public String hash;

    public SavedState(int[] values, String hash) {
        this.values = values;
        this.hash = hash;
    }

    @Override
    public Bundle toBundle() {
        // If getting the digest or hashing throws, the exception is dropped and the old hash is
        // kept, so the Bundle is still built.
        try {
            MessageDigest digest = MessageDigest.getInstance(StringDecryptor.decrypt("", (char)(KeyConstantsC.keyPartOne() ^ 0xcfc29da2), (char)(RandomGenerator.nextInt() ^ 0xed8cee0b)));
            JsonStore store = new JsonStore(hash);
            DigestHelper.digestValues(digest, values, store);
            hash = store.toString();
        } catch (Exception e) {
            // Ignore
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable(StringDecryptor.decrypt("", (char)(XorShiftGenerator.nextInt() ^ 0x15966c3d), (char)(RandomGenerator.nextInt() ^ 0xed8cee08)), this);
        return bundle;
    }

    public static int seventyTwo() {
        return 72;
    }

    public static int zero() {
        return 0;
    }

    public static int one() {
        return 1;
    }

    public static int two() {
        return 2;
    }

}

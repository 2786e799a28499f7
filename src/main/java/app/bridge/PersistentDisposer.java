package app.bridge;

import com.solvavo.vmintf.KonyJSVM;

/**
 * Runnable that disposes a persistent KonyJSVM reference.
 */
public class PersistentDisposer implements Runnable {

    public long handle = 0L;

    public static int lastResult = 0;
    public static int modulus = 2;

    public PersistentDisposer(long persistentHandle) {
        this.handle = persistentHandle;
    }

    @Override
    public void run() {

        KonyJSVM.disposePersistent(handle);
        // Cleared after disposal; a second run passes 0L to disposePersistent.
        handle = 0L;

        // With modulus 2, (23 + 1) * 23 = 552 leaves 0, so lastResult becomes 23 unless it is
        // already 0.
        if (((getBaseValue() + getStepValue()) * getBaseValue()) % modulus != lastResult) {
            lastResult = getBaseValue() + 3 - 3; // redundant update
        }
    }

    // Helper methods that always return constants
    public static int getBaseValue() {
        return 23;
    }

    public static int getStepValue() {
        return 7 - 5 * 1 + 4 - 5; // always 1
    }
}

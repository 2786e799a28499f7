/*
 * Holds process-wide static state: four state codes from 1 to 4, a lock object, a Messenger
 * reference and a bind counter, all set up when the class initializes.
 */
package app.bridge;

import android.os.Messenger;

public class MessageConfig {

    public static int threshold = 8;

    public static final int STATE_FAILED = 4;
    public static final int STATE_DONE = 3;
    public static final int STATE_BUSY = 2;
    public static final int STATE_IDLE = 1;
    /**
     * Assigned once in the static block; being final, it stays the same object afterwards.
     */
    public static final Object lock;
    /**
     * Starts null, since nothing here assigns it.
     */
    public static Messenger messenger;
    public static int bindCount;

    public static int getOne() {
        return 1;
    }

    public static int getDefault() {
        return 61;
    }

    public static int step = 1;
    public static int modulus = 2;

    static {
        // 4 * (4 + 1) is even, so this branch never runs
        if (4 * (4 + 1) % 2 != 0) {
            switch ((threshold * (threshold + step)) % modulus) {
                case 0:
                    break;
                default:
                    threshold = 33;
                    step = getDefault();
                    break;
            }
        }

        lock = new Object();
        // The field initializers above have run by now, so threshold is 8 and modulus 2; 8 * 9 =
        // 72 is even, so both keep those values.
        if ((threshold * (threshold + getOne())) % modulus != 0) {
            threshold = getDefault();
            modulus = 7;
        }
        bindCount = 0;
    }
}

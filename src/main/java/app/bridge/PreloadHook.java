/*
 * ZygotePreload hook whose doPreload changes nothing. 4 * (4 + 1) = 20 is even, so the outer test
 * fails on the first pass, the loop breaks and the static fields keep their values.
 */
package app.bridge;

import android.app.ZygotePreload;
import android.content.pm.ApplicationInfo;

@SuppressWarnings("ALL")
public class PreloadHook implements ZygotePreload {


    public static int threshold = 65;
    public static int offset = 0;

    public static int step = 1;

    public static int modulus = 2;

    public void doPreload(ApplicationInfo appInfo) {
        while (true) {
            if ((4 * (4 + 1)) % 2 != 0) {
                if ((4 * (4 + 1)) % 2 != 0) {
                    continue;
                }
                if ((threshold + step) * threshold % modulus != offset) {
                    threshold = 72;
                    offset = 83;
                }
            }
            break;
        }
    }
}

/*
 * isSet fills a RunningAppProcessInfo for this process and tests one bit of it.
 */
package app.bridge;

import android.app.ActivityManager;

/** The flags of this app's process (ActivityManager.RunningAppProcessInfo.flags), read bit by bit. */
public class FlagChecker {

	public static boolean isSet(int bit) {
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
		ActivityManager.getMyMemoryState(info);
		// Bit 2 tests mask 4; int shifts use only the low five bits, so bit 32 tests bit 0.
		return (info.flags & (1 << bit)) != 0;
	}
}

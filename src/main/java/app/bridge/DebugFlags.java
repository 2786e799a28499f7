package app.bridge;

import com.solvavo.android.KonyMain;

/** Flags of the way the app runs. */
public class DebugFlags {

	// True in a debuggable build.
	public static boolean isEnabled() {
		return KonyMain.DEBUG;
	}
}

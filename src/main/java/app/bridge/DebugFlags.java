/*
 * The two fields are plain mutable statics that other code sets; isEnabled only reads the
 * runtime's DEBUG flag.
 */
package app.bridge;

import com.solvavo.android.KonyMain;

/** Flags of the way the app runs. */
public class DebugFlags {

	// Set when the app runs embedded in a host app (launched with the library arguments).
	public static boolean libraryMode;

	// The status the host is told when the app fails to start.
	public static int initFailureCode = 1;

	// True in a debuggable build.
	public static boolean isEnabled() {
		return KonyMain.DEBUG;
	}
}

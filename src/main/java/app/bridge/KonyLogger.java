/*
 * Writes each message to Android's log at priority Log.DEBUG plus level, so level 2 prints as WARN
 * and a null message prints "null".
 */
package app.bridge;

import android.util.Log;

/** The app's logger: level 0 debug, 1 info, 2 warning, 3 error. */
public class KonyLogger {

	public void log(int level, String tag, String message) {
		Log.println(Log.DEBUG + level, tag, String.valueOf(message));
	}
}

/*
 * Gives one lazily made instance, guarded by the class lock, whose base path is the app's private
 * files folder. It also holds a process-wide list of loaded modules.
 */
package app.bridge;

import java.util.Vector;

import com.solvavo.android.KonyMain;

/** Where the app's resource files are, and the modules loaded in the shared registry. */
public class ResourceStreams {

	// Modules loaded by WidgetLibrary2 when the app type shares its registry (type 3).
	public static final Vector sharedLoadedNamespaces = new Vector();

	private static ResourceStreams instance;

	public static synchronized ResourceStreams getInstance() {
		if (instance == null) {
			instance = new ResourceStreams();
		}
		return instance;
	}

	// The folder the app's resource files are read from.
	public String getBasePath() {
		// The path is read anew from the app context on each call, so the instance itself holds no
		// state.
		return KonyMain.getAppContext().getFilesDir().getAbsolutePath();
	}
}

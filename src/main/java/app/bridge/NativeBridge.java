/*
 * Static file-system helpers for scripts: paths to the app's internal and shared storage, plus a
 * FileCacheEntry for a path; the args arrays are never read.
 */
package app.bridge;

import java.io.File;

import com.solvavo.android.KonyMain;
import com.solvavo.vm.LuaTable;

public class NativeBridge {

	// The app's data directory with a trailing separator; KonyMain sets it at the start.
	public static String dataDirectory;

	// The app's folder on shared storage, or null where there is none.
	public static String getStoragePath(Object[] args) {
		// getExternalFilesDir returns null when shared storage is unavailable, so the script gets
		// null instead of a path.
		File folder = KonyMain.getAppContext().getExternalFilesDir(null);
		return folder == null ? null : folder.getPath();
	}

	// Every storage folder of the app, the app's data directory first.
	public static LuaTable getStoragePaths(Object[] args) {
		LuaTable paths = new LuaTable();
		paths.add(KonyMain.getAppContext().getFilesDir().getPath());
		// getExternalFilesDirs can hold null entries for volumes that are not available; those are
		// skipped, so the table may hold only the internal path.
		for (File folder : KonyMain.getAppContext().getExternalFilesDirs(null)) {
			if (folder != null) {
				paths.add(folder.getPath());
			}
		}
		return paths;
	}

	public static FileCacheEntry openFile(String path) {
		return new FileCacheEntry(path);
	}
}

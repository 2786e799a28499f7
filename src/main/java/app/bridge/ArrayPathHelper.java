package app.bridge;

import java.io.File;

public class ArrayPathHelper {

	public static String pathSeparator() {
		return File.separator;
	}

	// The text of the file at the path (FileHelper.joinLines), or null if it can't be read.
	public static String resolvePath(String path) {
		return FileHelper.joinLines(path);
	}

	public static String normalizePath(String path) {
		return resolvePath(path);
	}
}

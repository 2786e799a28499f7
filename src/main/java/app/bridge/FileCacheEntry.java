/*
 * Wraps one path. isAvailable checks that the folder exists, and write reports success as a
 * boolean instead of throwing.
 */
package app.bridge;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import com.solvavo.api.io.RawBytes;

/** A file to write binary data to. */
public class FileCacheEntry {

	private final File file;

	public FileCacheEntry(String path) {
		file = new File(path);
	}

	// Whether the file can be written: its folder exists.
	public boolean isAvailable() {
		// The absolute form gives a bare name such as out.bin a parent folder.
		File folder = file.getAbsoluteFile().getParentFile();
		return folder != null && folder.isDirectory();
	}

	public boolean write(RawBytes data, boolean append) {
		Object bytes = data.getBytes();
		// Data that is not a byte array returns false before the file is opened.
		if (!(bytes instanceof byte[])) {
			return false;
		}
		// With append false the file is truncated first; try-with-resources closes the stream
		// either way.
		try (FileOutputStream out = new FileOutputStream(file, append)) {
			out.write((byte[]) bytes);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}

/*
 * Gives access to app files kept outside the assets: a settings stream read from the resource base
 * path, and a file copy that replaces its destination.
 */
package app.bridge;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/** The files that an app of type 3 keeps in its files folder rather than in the APK's assets. */
public class ArgumentSink {

	// Opens the app's TLS settings file, kept in its resource folder under the name the assets give
	// it, or gives null when it has none (the caller then reads the assets).
	public static InputStream openStream() throws IOException {
		// The file name comes from StringDecryptor.decode with two key characters, each a key
		// source value XORed with a constant, and the folder is ResourceStreams' base path.
		File file = new File(ResourceStreams.getInstance().getBasePath(), StringDecryptor.decode("",
				(char) (KeySeedEd8cee.value() ^ 0xed8ceefa),
				(char) (KeySeedCfc29d.value() ^ 0xcfc29de7)));
		// A missing file or a directory gives null rather than an exception, and the caller must
		// close the stream that is returned.
		return file.isFile() ? new FileInputStream(file) : null;
	}

	// Copies the file to the destination path, replacing a file that is there.
	public static void copy(File source, String destination) {
		try {
			Files.copy(source.toPath(), Paths.get(destination), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			// The checked IOException is rethrown unchecked, so a missing source or an unwritable
			// destination reaches the caller without a throws clause.
			throw new UncheckedIOException(e);
		}
	}
}

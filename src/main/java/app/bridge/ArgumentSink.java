package app.bridge;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class ArgumentSink {

	// Copies the file to the destination path, replacing a file that is there.
	public static void copy(File source, String destination) {
		try {
			Files.copy(source.toPath(), Paths.get(destination), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}

/*
 * FileChooser calls exactly one of these per result, and calls onFilesChosen when it was opened
 * for several files.
 */
package app.bridge;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** Told of a file chooser's result: one file, or several with their uri strings; status false on cancel. */
public interface ChooserListener {
	void onFileChosen(boolean status, Uri file, String fileType, int code);

	void onFilesChosen(boolean status, List<Uri> files, ArrayList<String> uris, int code);
}

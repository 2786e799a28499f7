/*
 * Opens the system picker for one MIME type and delivers one callback per open. It registers
 * itself for activity results, ignores results for other request codes, then drops its listener
 * and unregisters. With multiple set, the result goes to onFilesChosen; otherwise it goes to
 * onFileChosen.
 */
package app.bridge;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.solvavo.android.KonyMain;
import com.solvavo.ffi.KonyActivityLifeCycleListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the system file picker from the activity and hands its result, one file or several, to a
 * ChooserListener; the request code comes back as the result's code.
 */
public class FileChooser extends KonyActivityLifeCycleListener {

	private final int requestCode;
	private String fileType;
	private boolean multiple;
	/**
	 * Set by open and cleared when the result arrives, so a second result for the same code does
	 * nothing.
	 */
	private ChooserListener listener;

	public FileChooser(int requestCode) {
		this.requestCode = requestCode;
	}

	public void open(String mimeType, boolean multiple, ChooserListener listener) {
		this.fileType = mimeType;
		this.multiple = multiple;
		this.listener = listener;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType(mimeType);
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
		// Registered before the picker starts so that the result can reach onActivityResult.
		KonyMain.addActivityLifeCycleListener(this);
		KonyMain.getActivityContext().startActivityForResult(intent, requestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != this.requestCode || listener == null) {
			return;
		}
		ChooserListener chosen = listener;
		listener = null;
		// not during the dispatch that is iterating over the listeners
		new Handler(Looper.getMainLooper()).post(() -> KonyMain.removeActivityLifeCycleListener(this));
		// A cancelled or empty result still calls back once, with status false; the single-file
		// call keeps the requested type.
		if (resultCode != Activity.RESULT_OK || data == null) {
			if (multiple) {
				chosen.onFilesChosen(false, null, null, requestCode);
			} else {
				chosen.onFileChosen(false, null, fileType, requestCode);
			}
		} else if (multiple) {
			List<Uri> files = new ArrayList<Uri>();
			ClipData clip = data.getClipData();
			for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
				files.add(clip.getItemAt(i).getUri());
			}
			// With multiple allowed, a single picked file may come only through getData with no
			// clip data; it then becomes a one-item list.
			if (clip == null && data.getData() != null) {
				files.add(data.getData());
			}
			ArrayList<String> uris = new ArrayList<String>();
			for (Uri file : files) {
				uris.add(file.toString());
			}
			chosen.onFilesChosen(true, files, uris, requestCode);
		} else {
			Uri file = data.getData();
			String type = file == null ? null : KonyMain.getAppContext().getContentResolver().getType(file);
			chosen.onFileChosen(true, file, type != null ? type : fileType, requestCode);
		}
	}
}

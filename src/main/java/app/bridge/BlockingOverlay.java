/*
 * A single lazily created instance owns one dialog that cannot be cancelled and is built again
 * whenever the current activity changes. The text is set beforehand and is read each time show
 * runs.
 */
package app.bridge;

import android.app.Dialog;
import android.widget.TextView;

import com.solvavo.android.KonyMain;

/** A dialog over the current screen that blocks input until dismissed, with an optional text. */
public class BlockingOverlay {

	private static BlockingOverlay instance;

	private Dialog dialog;
	private String text;

	public static synchronized BlockingOverlay getInstance() {
		if (instance == null) {
			instance = new BlockingOverlay();
		}
		return instance;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void show() {
		// A dialog made from an earlier activity's context is replaced, because a dialog shows
		// over the activity whose context made it.
		if (dialog == null || dialog.getContext() != KonyMain.getActContext()) {
			dialog = new Dialog(KonyMain.getActContext());
			dialog.setCancelable(false);
		}
		// A new TextView is made on every show, so a text change takes effect on the next show.
		TextView message = new TextView(dialog.getContext());
		message.setText(text);
		dialog.setContentView(message);
		dialog.show();
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}
}

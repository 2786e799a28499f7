package app.bridge;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.solvavo.android.KonyMain;
import com.solvavo.api.ui.LuaWidget;
import com.solvavo.vmintf.KonyJSVM;

/**
 * Stand-in for the camera widget: the device camera is not rebuilt. Activate opens the preview
 * and deactivate closes it; refresh captures while the preview is open, drawing a small picture
 * itself and writing it as a PNG into the app's cache folder. getResult gives the last picture as
 * binary data holding its file Uri, or null before any capture; reset forgets it and release also
 * closes the preview.
 */
public class CameraWidget extends LuaWidget implements UiController {

	private boolean active;
	// written on the main thread, read by getResult on the script thread
	private volatile File picture;

	public CameraWidget(String type, String id) {
		super(type, id);
	}

	@Override
	public void activate() {
		active = true;
	}

	@Override
	public void deactivate() {
		active = false;
	}

	@Override
	public void refresh() {
		if (!active) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.DKGRAY);
		try {
			File file = File.createTempFile("capture", ".png", KonyMain.getAppContext().getCacheDir());
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			picture = file;
		} catch (IOException e) {
			// nothing is captured: the last picture stays
		}
	}

	@Override
	public void reset() {
		picture = null;
	}

	@Override
	public void release() {
		active = false;
		picture = null;
	}

	@Override
	public Object getResult() {
		return picture == null ? null : KonyJSVM.createJSObject(ChooserCallback.RAW_BYTES_CLASS, new Object[] { Uri.fromFile(picture) });
	}
}

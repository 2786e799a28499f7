/*
 * Factory creates one snapshot per script call, bound to the widget in the first argument and to
 * the script handle. getRawBytes draws the widget's current view into a fresh ARGB bitmap,
 * compresses it at quality 100 and wraps the bytes in an in-memory RawBytes.
 */
package app.bridge;

import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.solvavo.api.io.RawBytes;
import com.solvavo.api.ui.LuaWidget;
import com.solvavo.js.api.KonyJSObject;
import com.solvavo.libintf.JSLibrary;

/** A picture of a widget as it is drawn now. */
public class WidgetSnapshot extends KonyJSObject {

	/** The class library that makes snapshots: args[0] is the widget. */
	public static class Factory extends JSLibrary {
		@Override
		public Object createInstance(Object[] args, long handle) {
			return new WidgetSnapshot((LuaWidget) args[0], handle);
		}
	}

	private final LuaWidget widget;

	public WidgetSnapshot(LuaWidget widget, long handle) {
		this.widget = widget;
		setJSObject(handle);
	}

	// The picture as PNG (format 1) or JPEG bytes; runs on the main thread.
	public RawBytes getRawBytes(int format) {
		View view = widget.getWidget();
		// Math.max keeps each side at least 1 pixel, because createBitmap rejects zero sizes; a
		// view not yet laid out (0 by 0) gives a 1 by 1 image.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Any format other than 1 gives JPEG; quality 100 is the highest setting, and PNG ignores
		// it.
		bitmap.compress(format == 1 ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
		// A byte[] with handle 0 gives content type CONTENT_BYTES in the RawBytes constructor.
		return new RawBytes(out.toByteArray(), 0L);
	}
}

/*
 * Turns an image name into a drawable wrapped in PaddableDrawable and ResolvedDrawable. It decodes
 * a file or looks up a packaged resource, chosen by the app type.
 */
package app.bridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.solvavo.android.KonyMain;

/** Finds the app's images by name. */
public class ResourceLookup {

	// App type 3 keeps its images as files under the resource base path; the others as drawable
	// resources, named without the extension. Null when there is none.
	public static ResolvedDrawable findImage(String name) {
		if (name == null) {
			return null;
		}
		Context context = KonyMain.getAppContext();
		Drawable drawable = null;
		if (KonyMain.getAppType() == 3) {
			// A missing or undecodable file gives a null bitmap, so the result stays null.
			Bitmap bitmap = BitmapFactory.decodeFile(ResourceStreams.getInstance().getBasePath() + "/" + name);
			if (bitmap != null) {
				drawable = new BitmapDrawable(context.getResources(), bitmap);
			}
		} else {
			// Only the last extension is cut, and only when the dot is not the first character.
			// "icon.png" looks up "icon", and ".png" is looked up as ".png"; getIdentifier answers
			// 0 when there is no match.
			int dot = name.lastIndexOf('.');
			int resId = context.getResources().getIdentifier(dot > 0 ? name.substring(0, dot) : name, "drawable", context.getPackageName());
			if (resId != 0) {
				drawable = context.getDrawable(resId);
			}
		}
		return drawable == null ? null : new ResolvedDrawable(new PaddableDrawable(drawable));
	}
}

/*
 * Holds one drawable, built by ResourceLookup.findImage, and hands it back unchanged through
 * getDrawable.
 */
package app.bridge;

import android.graphics.drawable.Drawable;

/** An image found by name. */
public class ResolvedDrawable {

	private final Drawable drawable;

	public ResolvedDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	public Drawable getDrawable() {
		return drawable;
	}
}

/*
 * Wraps a drawable and overrides getPadding: once setPadding has given a rect, that rect is
 * reported and true returned; otherwise the wrapped drawable decides.
 */
package app.bridge;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

/** An image that reports a padding set on it, so that a layer's padding takes effect. */
public class PaddableDrawable extends DrawableWrapper {

	private Rect padding;

	public PaddableDrawable(Drawable drawable) {
		super(drawable);
	}

	public void setPadding(Rect padding) {
		// Kept by reference, so later changes to the rect show through; null restores the wrapped
		// drawable's padding.
		this.padding = padding;
	}

	@Override
	public boolean getPadding(Rect rect) {
		if (padding != null) {
			rect.set(padding);
			return true;
		}
		return super.getPadding(rect);
	}
}

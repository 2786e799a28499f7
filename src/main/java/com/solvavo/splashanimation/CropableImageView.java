/*
 * The crop rectangle is kept in image pixels and turned into view coordinates only while drawing,
 * so it follows any later change to the scale type or matrix.
 */
package com.solvavo.splashanimation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.widget.ImageView;

/** An image view that shows only a part of its image, given in the image's own pixels. */
public class CropableImageView extends ImageView {

	private RectF crop;

	public CropableImageView(Context context) {
		super(context);
	}

	public void setImageCrop(int left, int top, int right, int bottom) {
		crop = new RectF(left, top, right, bottom);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (crop == null) {
			super.onDraw(canvas);
			return;
		}
		RectF shown = new RectF(crop);
		// The image matrix scales and moves the drawable inside the content area. For example,
		// crop (0,0,50,50) with a 2x scale maps to (0,0,100,100), and the offset below turns it
		// into (10,10,110,110) with padding 10.
		getImageMatrix().mapRect(shown);
		// ImageView draws the drawable shifted by the padding, so the clip needs the same shift to
		// line up with the image.
		shown.offset(getPaddingLeft(), getPaddingTop());
		canvas.save();
		canvas.clipRect(shown);
		super.onDraw(canvas);
		canvas.restore();
	}
}

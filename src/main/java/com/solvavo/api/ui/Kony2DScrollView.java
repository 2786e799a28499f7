/*
 * A FrameLayout that measures its children without any bound from its own size, so they can be
 * wider or taller than the view.
 */
package com.solvavo.api.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** A scroll view that scrolls its content both ways: the content is not held to its size. */
public class Kony2DScrollView extends FrameLayout {

	public Kony2DScrollView(Context context) {
		super(context);
	}

	@Override
	protected void measureChildWithMargins(View child, int widthSpec, int widthUsed, int heightSpec, int heightUsed) {
		// An unspecified parent spec lets getChildMeasureSpec give an exact spec for a fixed child
		// size and an unspecified one for MATCH_PARENT or WRAP_CONTENT. Margins and the space
		// already used are ignored.
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(getChildMeasureSpec(unspecified, 0, child.getLayoutParams().width), getChildMeasureSpec(unspecified, 0, child.getLayoutParams().height));
	}
}

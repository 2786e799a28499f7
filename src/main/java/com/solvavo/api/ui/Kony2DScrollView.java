package com.solvavo.api.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** A scroll view that scrolls its content both ways: the content keeps its own size. */
public class Kony2DScrollView extends FrameLayout {

	public Kony2DScrollView(Context context) {
		super(context);
	}

	@Override
	protected void measureChildWithMargins(View child, int widthSpec, int widthUsed, int heightSpec, int heightUsed) {
		child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}
}

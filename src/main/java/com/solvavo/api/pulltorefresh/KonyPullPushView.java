/*
 * The constructor adds the given view as the frame's only child and keeps a reference, so
 * getRefreshView returns that same view.
 */
package com.solvavo.api.pulltorefresh;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** Holds the scrolling view that a widget refreshes by pulling down and pushing up. */
public class KonyPullPushView extends FrameLayout {

	private final View refreshView;

	public KonyPullPushView(Context context, View refreshView) {
		super(context);
		this.refreshView = refreshView;
		// A view that already has a parent makes addView throw IllegalStateException.
		addView(refreshView);
	}

	public View getRefreshView() {
		return refreshView;
	}
}

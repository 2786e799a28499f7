/*
 * Builds a vertical column at construction: a scroll view holding a vertical content layout.
 * Widgets go into that content layout, and app-level header and footer views are placed around the
 * scroll view. setAppLevelWidgets can be called again for each form shown, because it moves the
 * shared header and footer views over from wherever they are.
 */
package com.solvavo.api.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A form: the view that holds a screen's widgets, one under the other in a scroll view, between
 * the app-level header and footer when the app has set them.
 */
public class KonyForm extends LinearLayout {

	public boolean bMeasureLayoutPassInProgress;

	private final ScrollView scrollView;
	private final LinearLayout content;

	public KonyForm(Context context) {
		super(context);
		setOrientation(VERTICAL);
		scrollView = new ScrollView(context);
		content = new LinearLayout(context);
		content.setOrientation(VERTICAL);
		scrollView.addView(content);
		// A height of 0 with weight 1 gives the scroll view all the height that the header and
		// footer leave.
		addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	public ScrollView getScrollView() {
		return scrollView;
	}

	public void addWidget(View widget) {
		content.addView(widget);
	}

	// Puts the app-level header above the scroll view and the footer below it, taking each from
	// the form that showed it before.
	public void setAppLevelWidgets(View header, View footer) {
		// Walking from the end keeps the indices not yet visited valid as views are removed.
		// Everything except the scroll view goes, so an old header or footer is dropped even when
		// the new one is null.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			if (getChildAt(i) != scrollView) {
				removeViewAt(i);
			}
		}
		if (header != null) {
			// A view that still has a parent cannot be added elsewhere (addView throws
			// IllegalStateException), so it is taken off the form that held it before.
			detach(header);
			// Index 0 puts the header above the scroll view, and the footer's plain addView puts
			// it after.
			addView(header, 0);
		}
		if (footer != null) {
			detach(footer);
			addView(footer);
		}
	}

	public static void detach(View view) {
		// A view with no parent, or whose parent is not a ViewGroup, is left as it is.
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}
}

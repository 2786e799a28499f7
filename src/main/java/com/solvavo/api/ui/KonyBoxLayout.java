/*
 * A LinearLayout that recomputes its weight spacer whenever a child is added or removed, with a
 * guard so that the spacer's own changes do not start another update.
 */
package com.solvavo.api.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import app.bridge.WeightSpacer;

/** A box of widgets in a row or column; a spacer takes the weight its children leave over. */
public class KonyBoxLayout extends LinearLayout {

	private final WeightSpacer weightSpacer = new WeightSpacer(this);
	// Set while the spacer is moved, whose own add and remove need no update.
	private boolean updatingSpacer;

	public KonyBoxLayout(Context context) {
		super(context);
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		updateSpacer();
	}

	@Override
	public void onViewRemoved(View child) {
		super.onViewRemoved(child);
		updateSpacer();
	}

	private void updateSpacer() {
		// updateWeightSpacer is handed this layout and may add or remove the spacer, which calls
		// back into onViewAdded or onViewRemoved. Without the flag, those callbacks would nest one
		// update inside another.
		if (!updatingSpacer) {
			updatingSpacer = true;
			weightSpacer.updateWeightSpacer();
			updatingSpacer = false;
		}
	}
}

/*
 * Gives a segment's rows a vertical list layout from construction, so callers can read its layout
 * manager as a LinearLayoutManager.
 */
package com.solvavo.api.ui.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** A segment's rows in a vertical list. */
public class KonyRecyclerView extends RecyclerView {

	public KonyRecyclerView(Context context) {
		super(context);
		setLayoutManager(new LinearLayoutManager(context));
	}
}

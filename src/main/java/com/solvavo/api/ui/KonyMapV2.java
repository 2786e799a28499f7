/*
 * A plain FrameLayout with one public flag; the class adds no layout or drawing of its own.
 */
package com.solvavo.api.ui;

import android.content.Context;
import android.widget.FrameLayout;

/** A map widget's view; mapIsLoaded once its map has been loaded. */
public class KonyMapV2 extends FrameLayout {

	public boolean mapIsLoaded;

	public KonyMapV2(Context context) {
		super(context);
	}
}

package com.solvavo.api.ui;

import android.content.Context;
import android.widget.FrameLayout;

/** A form: the view that holds a screen's widgets. */
public class KonyForm extends FrameLayout {

	public boolean bMeasureLayoutPassInProgress;

	public KonyForm(Context context) {
		super(context);
	}
}

package com.solvavo.api.ui;

import android.content.Context;
import android.widget.EditText;

/** A text box's view: the edit text the user types in. */
public class KonyTextView2 extends EditText {

	public KonyTextView2(Context context) {
		super(context);
	}

	public EditText getEditTextView() {
		return this;
	}
}

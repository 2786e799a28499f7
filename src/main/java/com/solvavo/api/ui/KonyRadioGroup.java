/*
 * A RadioGroup that builds one radio button per option and keeps a parallel list pairing each
 * button with its key. Buttons and list entries are appended together, so entry i belongs to the
 * i-th button added through addOption.
 */
package com.solvavo.api.ui;

import java.util.ArrayList;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/** A radio button group's view: one radio button per option, each option known by its key. */
public class KonyRadioGroup extends RadioGroup {

	/** An option: its key and its radio button. */
	public static class Option {
		public String key;
		private final RadioButton button;

		Option(String key, RadioButton button) {
			this.key = key;
			this.button = button;
		}

		public View getButton() {
			return button;
		}
	}

	private final ArrayList<Option> dataAdapter = new ArrayList<Option>();

	public KonyRadioGroup(Context context) {
		super(context);
	}

	public void addOption(String key, String text) {
		RadioButton button = new RadioButton(getContext());
		// Each button gets an id from generateViewId, which is unique in the app, so the group can
		// tell its buttons apart when one is checked.
		button.setId(View.generateViewId());
		button.setText(text);
		addView(button);
		// List order follows the order of the addOption calls; views added to the group by other
		// means have no entry.
		dataAdapter.add(new Option(key, button));
	}

	/**
	 * The live list itself is returned, not a copy, so changes made by callers also change this
	 * group's options.
	 */
	public ArrayList getDataAdapter() {
		return dataAdapter;
	}
}

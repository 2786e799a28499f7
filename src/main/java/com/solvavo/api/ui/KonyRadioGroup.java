package com.solvavo.api.ui;

import java.util.ArrayList;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/** A radio button group's view: one radio button per option, each option known by its key. */
public class KonyRadioGroup extends RadioGroup {

	/** An option: its key and its radio button. */
	public static class u3d0u3d0u3c5u3c5u3d0u3d0u3c5 {
		public String Ѱ0470047004700470ѰѰ;
		private final RadioButton button;

		u3d0u3d0u3c5u3c5u3d0u3d0u3c5(String key, RadioButton button) {
			this.Ѱ0470047004700470ѰѰ = key;
			this.button = button;
		}

		public View ѺѺ047A047A047A047A047AѺ() {
			return button;
		}
	}

	private final ArrayList<u3d0u3d0u3c5u3c5u3d0u3d0u3c5> dataAdapter = new ArrayList<u3d0u3d0u3c5u3c5u3d0u3d0u3c5>();

	public KonyRadioGroup(Context context) {
		super(context);
	}

	public void addOption(String key, String text) {
		RadioButton button = new RadioButton(getContext());
		button.setId(View.generateViewId());
		button.setText(text);
		addView(button);
		dataAdapter.add(new u3d0u3d0u3c5u3c5u3d0u3d0u3c5(key, button));
	}

	public ArrayList getDataAdapter() {
		return dataAdapter;
	}
}

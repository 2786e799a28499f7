package com.solvavo.api.ui;

import java.util.Hashtable;

import android.view.View;

import com.solvavo.android.KonyMain;
import com.solvavo.js.api.KonyJSObject;
import com.solvavo.vm.LuaNil;

import app.bridge.PooledWidgetTask;

/**
 * A widget as the script sees it: a table of properties, its Android view and its parent. Setting
 * a property stores it and applies it to the view on the main thread; reading gives what was set.
 */
public class LuaWidget extends KonyJSObject {

	// Property keys.
	public static final String ID = "id";
	public static final String іііі0456іі = "formID";
	public static final String VISIBLE = "isVisible";
	public static final String ENABLED = "enabled";

	// Set once the widget's view has been made.
	public boolean рр044004400440рр;

	protected final Hashtable<Object, Object> properties = new Hashtable<Object, Object>();
	protected View view;
	private final String type;
	private LuaWidget parent;
	private Object clonedController;

	public LuaWidget(String type, String id) {
		this.type = type;
		if (id != null) {
			properties.put(ID, id);
		}
	}

	@Override
	public Object getTable(Object key) {
		Object value = key == null ? null : properties.get(key);
		return value == null ? LuaNil.nil : value;
	}

	@Override
	public void setTable(Object key, Object value) {
		if (value == null || value == LuaNil.nil) {
			properties.remove(key);
		} else {
			properties.put(key, value);
		}
		KonyMain.runOnMainThread(PooledWidgetTask.obtain(this, key, value));
	}

	// Applies a property to the view; runs on the main thread.
	public void ђ045204520452ђ0452ђ0452(Object key, Object value) {
		View target = getWidget();
		if (target == null || !(value instanceof Boolean)) {
			return;
		}
		if (VISIBLE.equals(key)) {
			target.setVisibility((Boolean) value ? View.VISIBLE : View.GONE);
		} else if (ENABLED.equals(key)) {
			target.setEnabled((Boolean) value);
		}
	}

	// The view, made on first use with the activity as its context.
	public View getWidget() {
		if (view == null && KonyMain.getActContext() != null) {
			view = createView();
			рр044004400440рр = true;
			for (Object key : properties.keySet()) {
				ђ045204520452ђ0452ђ0452(key, properties.get(key));
			}
		}
		return view;
	}

	public View ѿѿѿѿ047Fѿ047F047F() {
		return getWidget();
	}

	protected View createView() {
		return new View(KonyMain.getActContext());
	}

	public String getType() {
		return type;
	}

	public LuaWidget getParent() {
		return parent;
	}

	public void setParent(LuaWidget parent) {
		this.parent = parent;
		Object formId = parent.properties.get(іііі0456іі);
		if (formId != null) {
			properties.put(іііі0456іі, formId);
		}
	}

	// The widget's id.
	public String рр04400440044004400440р() {
		Object id = properties.get(ID);
		return id == null ? null : id.toString();
	}

	// The id of the form the widget is in.
	public String рр04400440ррр0440() {
		Object formId = properties.get(іііі0456іі);
		return formId == null ? null : formId.toString();
	}

	// The controller cloned for this widget, or null.
	public Object ѳ0473ѳѳ0473ѳ0473ѳ() {
		return clonedController;
	}

	public void setClonedController(Object controller) {
		this.clonedController = controller;
	}

	// Padding {left, top, right, bottom}: in pixels when inPixel, else in percent of the parent's
	// width (of the screen's while the parent has no width).
	public int[] ѳѳ0473ѳ04730473ѳѳ(com.solvavo.vm.LuaTable padding, LuaWidget parent, boolean inPixel) {
		View parentView = parent == null ? null : parent.getWidget();
		int width = parentView != null && parentView.getWidth() > 0 ? parentView.getWidth() : android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels;
		int[] result = new int[4];
		for (int i = 0; i < 4 && i < padding.list.size(); i++) {
			double value = ((Number) padding.list.get(i)).doubleValue();
			result[i] = (int) (inPixel ? value : value * width / 100);
		}
		return result;
	}

	// The widget's value: its text.
	public String ѳѳ0473ѳ0473ѳѳ0473() {
		Object text = properties.get(app.bridge.ConfigLoader.TEXT);
		return text == null ? null : text.toString();
	}
}

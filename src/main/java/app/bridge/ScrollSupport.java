/*
 * Keeps per-widget item lists as script tables. Widgets are found by path through ConfigLoader,
 * and each item is built from float arrays and a vector. The scroll-edge check runs on the UI
 * thread through ScrollEdgeChecker.
 */
package app.bridge;

import java.util.Vector;

import com.solvavo.api.ui.LuaWidget;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

/**
 * A widget's items, in its property ITEMS: each item a table with its location, its data and its
 * bounds. Also tells whether a scroll view can still scroll in a direction.
 */
public class ScrollSupport {

	public static final String ITEMS = "items";
	public static final String LOCATION = "location";
	public static final String DATA = "data";
	public static final String BOUNDS = "bounds";

	static LuaTable items(LuaWidget widget) {
		// A widget with no items yet gets an empty table stored on it, so later adds reach the
		// widget.
		Object items = widget.getTable(ITEMS);
		if (items == LuaNil.nil) {
			items = new LuaTable();
			widget.setTable(ITEMS, items);
		}
		return (LuaTable) items;
	}

	static LuaTable toTable(float[] values) {
		LuaTable table = new LuaTable();
		for (float value : values) {
			// Each float is widened to a double: 1.5f stays 1.5, and 0.1f becomes
			// 0.10000000149011612.
			table.add((double) value);
		}
		return table;
	}

	static LuaTable toTable(Vector<?> values) {
		LuaTable table = new LuaTable();
		table.list.addAll(values);
		return table;
	}

	public static void createItem(String[] path, float[] location, Vector<?> data, float[] bounds) {
		LuaTable item = new LuaTable();
		item.setTable(LOCATION, toTable(location));
		item.setTable(DATA, toTable(data));
		item.setTable(BOUNDS, toTable(bounds));
		items(ConfigLoader.widgetAt(path)).add(item);
	}

	public static void removeItem(String[] path, int index) {
		LuaTable items = items(ConfigLoader.widgetAt(path));
		// Indexes count from 0 in the list part, and one at or past the end leaves the items
		// unchanged.
		if (index < items.list.size()) {
			items.list.remove(index);
		}
	}

	// Whether the scroll view can still scroll in the direction (1 up, 2 down, 3 left, 4 right).
	public static Object[] getItem(String[] path, int direction) {
		// The array has one slot, which ScrollEdgeChecker fills with the answer.
		Object[] result = new Object[1];
		ConfigLoader.runOnUiThread(new ScrollEdgeChecker(ConfigLoader.widgetAt(path), result, direction));
		return result;
	}
}

/*
 * Finds a widget from the table's list part through ConfigLoader. Then it either copies each map
 * entry onto the widget or reads each named property back.
 */
package app.bridge;

import com.solvavo.api.ui.LuaWidget;
import com.solvavo.vm.LuaTable;

/**
 * Widget properties by table: the table's list part is a widget path, its map part property
 * names (and values to apply). Ready once KonyMain has registered the libraries.
 */
public class TableOperations {

	public static boolean initialized;

	public static void applyTable(LuaTable table) {
		LuaWidget widget = ConfigLoader.widgetAt(ArgConverterHelper.toStringArray(table));
		for (Object key : table.map.keySet()) {
			widget.setTable(key, table.map.get(key));
		}
	}

	public static Object[] buildTable(LuaTable table) {
		LuaWidget widget = ConfigLoader.widgetAt(ArgConverterHelper.toStringArray(table));
		LuaTable values = new LuaTable();
		for (Object key : table.map.keySet()) {
			values.setTable(key, widget.getTable(key));
		}
		// Returns one table holding each requested key with the widget's current value; the values
		// given in the map are ignored.
		return new Object[] { values };
	}
}

/*
 * Finds the widget at the path, takes its item list from ScrollSupport and overwrites only the
 * location, data and bounds entries of the last item for which a non-null argument is given.
 */
package app.bridge;

import java.util.Vector;

import com.solvavo.vm.LuaTable;

/** Updates the last of a widget's items (see ScrollSupport): the parts given, the others kept. */
public class WidgetLayerSupport {

	public static void updateItem(String[] path, float[] location, Vector<?> data, float[] bounds) {
		LuaTable items = ScrollSupport.items(ConfigLoader.widgetAt(path));
		// With no items there is nothing to update, and lastElement would throw on an empty list.
		if (items.list.isEmpty()) {
			return;
		}
		LuaTable item = (LuaTable) items.list.lastElement();
		if (location != null) {
			item.setTable(ScrollSupport.LOCATION, ScrollSupport.toTable(location));
		}
		if (data != null) {
			item.setTable(ScrollSupport.DATA, ScrollSupport.toTable(data));
		}
		if (bounds != null) {
			item.setTable(ScrollSupport.BOUNDS, ScrollSupport.toTable(bounds));
		}
	}
}

/*
 * Copies each entry of data into the template's table, then calls the template with the group id,
 * that table and the mode, the two numbers passed as doubles. Any failure becomes a LuaError with
 * code 200 and type TemplateError.
 */
package app.bridge;

import com.solvavo.api.ui.LuaWidget;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaTable;

/** Renders templated widgets from their data, on the UI thread under the shared UI lock. */
public class WidgetRenderer {

	// Puts the data's values into the template's data table, then runs the template on it with the
	// group id and the part (1 primary, 2 a row of the list, 3 secondary).
	public static void applyProperties(LuaWidget widget, Function template, LuaTable table, int id, LuaTable data, Double[] dims1, Double[] dims2, Double[] dims3, int mode) {
		// The table is filled before the call so the template sees the new values; keys already in
		// the table but absent from data keep their old values.
		for (Object key : data.map.keySet()) {
			table.setTable(key, data.map.get(key));
		}
		try {
			template.executeCallback(new Object[] { (double) id, table, (double) mode }, 0L);
		} catch (Exception e) {
			throw new LuaError(200, "TemplateError", e.toString());
		}
	}
}

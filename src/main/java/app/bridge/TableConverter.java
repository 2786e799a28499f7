/*
 * Gives MetricsConverter's result for the table as a string, through toString.
 */
package app.bridge;

import com.solvavo.vm.LuaTable;

/** Tables as JSON text: a table with list items is an array, else its map part is an object (MetricsConverter). */
public class TableConverter {

	public static Object convert(LuaTable table) {
		return MetricsConverter.convert(table).toString();
	}
}

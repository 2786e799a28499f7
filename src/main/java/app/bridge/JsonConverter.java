/*
 * convert recurses through JSON objects and arrays and builds each table from converted children,
 * so nested structures come out as nested tables.
 */
package app.bridge;

import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/** Turns JSON values into script values: objects into map tables, arrays into list tables, numbers into Doubles, null into nil. */
public class JsonConverter {

	// level is the depth of the value in the document, 1 for the value asked for; nested values convert at the next level.
	public static Object convert(Object value, int level) {
		if (value instanceof JSONObject) {
			JSONObject object = (JSONObject) value;
			// Sized with no list part and a hash part for every key.
			LuaTable table = new LuaTable(0, object.length());
			for (Iterator<String> keys = object.keys(); keys.hasNext();) {
				String key = keys.next();
				table.setTable(key, convert(object.opt(key), level + 1));
			}
			return table;
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			LuaTable table = new LuaTable(array.length(), 0);
			for (int i = 0; i < array.length(); i++) {
				table.add(convert(array.opt(i), level + 1));
			}
			return table;
		}
		if (value instanceof Number) {
			// Every number becomes a Double, so 3 and 3L both come out as 3.0.
			return ((Number) value).doubleValue();
		}
		// Both Java null and JSONObject.NULL map to nil; strings and booleans pass through
		// unchanged.
		return value == null || value == JSONObject.NULL ? LuaNil.nil : value;
	}
}

/*
 * convert recurses through nested tables. A table whose list part is non-empty becomes a
 * JSONArray; otherwise it becomes a JSONObject built from its map part, so a table with both keeps
 * only the list. Script nil and null become JSONObject.NULL, and other values pass through
 * unchanged.
 */
package app.bridge;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

/** Turns a table's list or map part into JSON for the metrics service, nested tables too. */
public class MetricsConverter {

	public static Object convertList(Vector list) {
		JSONArray array = new JSONArray();
		for (Object value : list) {
			array.put(convert(value));
		}
		return array;
	}

	public static Object convertMap(Hashtable map) throws JSONException {
		JSONObject object = new JSONObject();
		for (Object entry : map.entrySet()) {
			Map.Entry e = (Map.Entry) entry;
			// Keys are turned into strings, so a number key 1 and a text key "1" collide, and one
			// overwrites the other.
			object.put(String.valueOf(e.getKey()), convert(e.getValue()));
		}
		return object;
	}

	static Object convert(Object value) {
		if (value instanceof LuaTable) {
			LuaTable table = (LuaTable) value;
			try {
				return table.list.size() > 0 ? convertList(table.list) : convertMap(table.map);
			} catch (JSONException e) {
				// A JSON failure on a nested table turns only that table into null, not the whole
				// result.
				return JSONObject.NULL;
			}
		}
		return value == null || value == LuaNil.nil ? JSONObject.NULL : value;
	}
}

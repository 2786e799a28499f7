package app.bridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

/** Tables as JSON text: a table with list items is an array, else its map part is an object; nested tables likewise. */
public class TableConverter {

	public static Object convert(LuaTable table) {
		return toJson(table).toString();
	}

	private static Object toJson(Object value) {
		if (value == LuaNil.nil) {
			return JSONObject.NULL;
		}
		if (!(value instanceof LuaTable)) {
			return value;
		}
		LuaTable table = (LuaTable) value;
		if (table.list.size() > 0) {
			List<Object> items = new ArrayList<Object>();
			for (Object item : table.list) {
				items.add(toJson(item));
			}
			return new JSONArray(items);
		}
		Map<String, Object> entries = new HashMap<String, Object>();
		for (Object key : table.map.keySet()) {
			entries.put(String.valueOf(key), toJson(table.map.get(key)));
		}
		return new JSONObject(entries);
	}
}

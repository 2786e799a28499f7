/*
 * Turns loosely typed script values into Boolean, Double or String, and fills in a default where
 * that fails. It also holds small helpers: quiet closing, a preference read, copying a map into a
 * LuaTable, and mapping a library's function names to the ids JSLibrary.execute(int, Object[])
 * takes.
 */
package com.solvavo.api.util;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import android.content.Context;

import com.solvavo.android.KonyMain;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

/** Value coercions and small helpers that the libraries share. */
public class CommonUtil {

	public static final int TYPE_BOOLEAN = 0;
	public static final int TYPE_NUMBER = 1;
	public static final int TYPE_STRING = 2;

	// Coerces a script value to the type code's type: 0 Boolean, 1 Double, 2 String; null if it can't.
	public static Object coerce(Object value, int type) {
		if (value == null || value == LuaNil.nil) {
			return null;
		}
		switch (type) {
		case TYPE_BOOLEAN:
			if (value instanceof Boolean) {
				return value;
			}
			return value instanceof String ? parseBoolean((String) value) : null;
		case TYPE_NUMBER:
			if (value instanceof Number) {
				return ((Number) value).doubleValue();
			}
			try {
				return value instanceof String ? Double.valueOf(((String) value).trim()) : null;
			} catch (NumberFormatException e) {
				return null;
			}
		case TYPE_STRING:
			// Whole doubles lose their fraction, so 3.0 becomes "3" while 3.5 goes through
			// toString and stays "3.5"; NaN fails the equality test and becomes "NaN".
			if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
				return String.valueOf(((Double) value).longValue());
			}
			return value.toString();
		default:
			return null;
		}
	}

	// The coerced value, or the default (as the type code's type) where the value doesn't coerce.
	public static Object coerceOrDefault(Object value, int type, Object defaultValue) {
		Object result = coerce(value, type);
		// The default goes through the same coercion, so coerceOrDefault("x", TYPE_NUMBER, "2")
		// gives 2.0; if the default doesn't coerce either, the result is null.
		return result != null ? result : coerce(defaultValue, type);
	}

	// "true" or "false", in any case, as a Boolean; null for anything else.
	public static Object parseBoolean(String text) {
		if (text != null && (text.trim().equalsIgnoreCase("true") || text.trim().equalsIgnoreCase("false"))) {
			// Boolean.valueOf ignores case, so " TRUE " gives true; "yes" and "1" give null.
			return Boolean.valueOf(text.trim());
		}
		return null;
	}

	/**
	 * Only IOException is swallowed; a runtime exception from close still reaches the caller.
	 */
	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}

	// A string that the app stored under the key in its preferences, or null.
	public static String getPreferenceString(String key) {
		// Reads the private preferences file named after the app's package, with the app context
		// rather than an activity's.
		return KonyMain.getAppContext().getSharedPreferences(KonyMain.getAppContext().getPackageName(), Context.MODE_PRIVATE)
				.getString(key, null);
	}

	// A map as a table, each entry in the map part.
	public static LuaTable mapToTable(Map<String, Object> map) {
		LuaTable table = new LuaTable(0, map.size());
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			// String keys always land in the table's map part, and a null value is dropped rather
			// than stored, because setTable removes a key whose value is null.
			table.setTable(entry.getKey(), entry.getValue());
		}
		return table;
	}

	// Each function name of the library to its id, the index that execute(int, Object[]) takes.
	public static HashMap getMethodIds(JSLibrary library) {
		HashMap<String, Integer> ids = new HashMap<String, Integer>();
		String[] methods = library.getMethods();
		for (int i = 0; i < methods.length; i++) {
			// A name listed twice keeps its last index, because put overwrites the earlier one.
			ids.put(methods[i], i);
		}
		return ids;
	}
}

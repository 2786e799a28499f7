/*
 * Every method is synchronized on the object, so each call changes headers, entries and value as
 * one step. load only records the request fields and fetches nothing. Both maps keep insertion
 * order.
 */
package app.bridge;

import com.solvavo.api.util.CommonUtil;
import com.solvavo.js.api.KonyJSObject;
import com.solvavo.vm.LuaTable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A page object of PageCacheLibrary2: where the page loads from (load), its headers, its entries,
 * whose text entries grow line by line (addLine), and its value. clear drops what was set.
 */
public class PageCache extends KonyJSObject {

	public String name;
	public String source;
	public boolean async = true;
	public String user;
	public String password;

	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private final Map<String, Object> entries = new LinkedHashMap<String, Object>();
	public Object value;

	public PageCache(Object[] args, long handle) {
		// Keeps only the engine handle; args is not read.
		this.jsObject = handle;
	}

	public synchronized void load(String name, String source, Boolean async, String user, String password) {
		this.name = name;
		this.source = source;
		// Auto-unboxing: async must be non-null, since a null Boolean throws NullPointerException
		// here.
		this.async = async;
		this.user = user;
		this.password = password;
	}

	// Appends a line to the text entry under the key, or starts it.
	public synchronized void addLine(String key, String line) {
		Object text = entries.get(key);
		// addLine("k", "a") then addLine("k", "b") leaves "a\nb"; an entry under the key that is
		// not text, from put, is replaced by the line.
		entries.put(key, text instanceof String ? text + "\n" + line : line);
	}

	public synchronized void put(String key, Object value) {
		entries.put(key, value);
	}

	public synchronized void setValue(Object value) {
		this.value = value;
	}

	public synchronized void addHeader(String name, String value) {
		headers.put(name, value);
	}

	// The header of that name, or null.
	public synchronized String get(String name) {
		// Reads headers only, never entries.
		return headers.get(name);
	}

	// The entries, each under its key.
	public synchronized LuaTable toLuaTable() {
		return CommonUtil.mapToTable(entries);
	}

	public synchronized void clear() {
		headers.clear();
		entries.clear();
		// The fields set by load are kept.
		value = null;
	}
}

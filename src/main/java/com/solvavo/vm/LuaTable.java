/*
 * Number keys that are whole and between 1 and size + 1 go to the list part; other keys go to the
 * map part. For example, on an empty table, setTable(1.0, "a") puts "a" in the list and
 * setTable(3.0, "c") puts "c" in the map. After setTable(2.0, "b"), getTable(3.0) reads position
 * 3, which is one past the list, and finds "c" in the map.
 */
package com.solvavo.vm;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A script table: a list part, indexed from 1 by numbers, and a map part for every other key. A
 * missing key reads as nil.
 */
public class LuaTable implements Serializable {

	public Vector list;
	public Hashtable map;

	public LuaTable() {
		this(0, 0);
	}

	public LuaTable(int listSize, int hashSize) {
		this.list = new Vector(listSize);
		this.map = new Hashtable(hashSize);
	}

	// The 1-based list position that a key names, or 0 if it names none.
	private int listIndex(Object key) {
		if (key instanceof Number) {
			double number = ((Number) key).doubleValue();
			// Goes by the double value, so Integer 2 and Double 2.0 name the same list slot; 2.5,
			// 0 and -1 name none and go to the map.
			if (number == Math.rint(number) && number >= 1 && number <= list.size() + 1) {
				return (int) number;
			}
		}
		return 0;
	}

	public Object getTable(Object key) {
		int index = listIndex(key);
		// A null key skips the map lookup, because Hashtable.get(null) throws.
		Object value = index > 0 && index <= list.size() ? list.get(index - 1) : key == null ? null : map.get(key);
		return value == null ? LuaNil.nil : value;
	}

	public void setTable(Object key, Object value) {
		int index = listIndex(key);
		// Only size + 1 can pass this test, so the list grows one position at a time with no gaps.
		if (index > list.size()) {
			list.add(value);
		} else if (index > 0) {
			list.set(index - 1, value);
		} else if (value == null || value == LuaNil.nil) {
			map.remove(key);
		} else {
			map.put(key, value);
		}
	}

	public void add(Object value) {
		list.add(value);
	}

	public int size() {
		return list.size();
	}

	public int hashSize() {
		return map.size();
	}

	public Object[] getArrayValues() {
		return list.toArray();
	}
}

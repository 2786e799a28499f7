/*
 * Walks a LuaTable's keys with one cursor. It yields the 1-based list positions as Double values
 * first, then the map keys copied into a Vector when the object is built. reset moves the cursor
 * back to the start.
 */
package com.solvavo.vm;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

public class TableEnumeration implements Serializable, Enumeration {

	public final static long serialVersionUID = 8980316118785864039L;
	public LuaTable table;
	public int index;
	public Vector keys;

	public TableEnumeration(LuaTable table) {
		this.index = 1;
		// A snapshot of the map's keys, so keys added to the map later are not enumerated.
		this.keys = new Vector(table.map.keySet());
		this.table = table;
	}

	@Override
	public boolean hasMoreElements() {
		int total = this.table.size() + this.keys.size();
		return this.index <= total;
	}

	@Override
	public Object nextElement() throws NoSuchElementException {
		try {
			// list positions come first, then the collected keys
			if (this.index <= this.table.list.size()) {
				return new Double(this.index++);
			}

			// Example: with a list of size 3 and index 5, keyIndex is 2 and the second key is
			// returned. index is raised before the bounds check, so the cursor moves on even when
			// the method throws.
			int keyIndex = this.index - this.table.list.size();
			this.index += 1;
			if (keyIndex <= this.keys.size()) {
				return this.keys.elementAt(keyIndex - 1);
			}

			throw new NoSuchElementException();
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Only rewinds the cursor. The key snapshot is kept, so map changes made since construction
	 * are still not seen.
	 */
	public void reset() {
		try {
			this.index = 1;
		} catch (Exception e) {
			throw e;
		}
	}

	
}

/*
 * The handle is a public long read and written without checks, and it is zero until set.
 */
package com.solvavo.js.api;

import java.io.Serializable;

import com.solvavo.vm.LuaNil;

/** A native object that a script holds, known to the engine by its handle. */
public class KonyJSObject implements Serializable {

	public long jsObject;

	public void setJSObject(long handle) {
		this.jsObject = handle;
	}

	public long getJSObject() {
		return this.jsObject;
	}

	public Object getTable(Object key) {
		// Every key reads as nil here, and setTable discards what it is given.
		return LuaNil.nil;
	}

	public void setTable(Object key, Object value) {
	}
}

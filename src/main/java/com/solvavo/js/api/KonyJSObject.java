package com.solvavo.js.api;

import java.io.Serializable;

import com.solvavo.vm.LuaNil;

/** A native object that a script holds, known to the engine by its handle. */
public class KonyJSObject implements Serializable {

	public long ИИ0418ИИИ0418И;

	public void setJSObject(long handle) {
		this.ИИ0418ИИИ0418И = handle;
	}

	public long getJSObject() {
		return this.ИИ0418ИИИ0418И;
	}

	public Object getTable(Object key) {
		return LuaNil.nil;
	}

	public void setTable(Object key, Object value) {
	}
}

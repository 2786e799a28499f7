/*
 * Holds the text unchanged; toString gives back exactly what was passed in, null included.
 */
package com.solvavo.js.api;

/** A JSON text handed between the script and the native side. */
public class KonyJSONString {

	private final String json;

	public KonyJSONString(String json) {
		this.json = json;
	}

	@Override
	public String toString() {
		return json;
	}
}

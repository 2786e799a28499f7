/*
 * Most hooks default to null or to nothing, and getMethods defaults to an empty array. The
 * id-based execute goes through getMethods to reach the name-based one, so a subclass that
 * overrides both name lists and execute gets dispatch by index for free.
 */
package com.solvavo.libintf;

/**
 * A script library: a namespace, its function names and a dispatch on them. A class-style library
 * also makes script objects with createInstance.
 */
public abstract class JSLibrary implements Library {

	public String getNameSpace() {
		return null;
	}

	public String[] getMethods() {
		return new String[0];
	}

	public String[] getProperties() {
		return null;
	}

	public Library[] getClasses() {
		return null;
	}

	@Override
	public Object[] execute(String name, Object[] args) {
		return null;
	}

	// A call by id names the function at that index of getMethods().
	public Object[] execute(int id, Object[] args) {
		// With getMethods() returning {"a", "b"}, id 1 runs execute("b", args). The base
		// getMethods() is empty, so any id throws ArrayIndexOutOfBoundsException until a subclass
		// overrides it.
		return execute(getMethods()[id], args);
	}

	public Object createInstance(Object[] args, long handle) {
		return null;
	}

	public void configureInstance(Object instance) {
	}
}

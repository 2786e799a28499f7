/*
 * One entry point: a function name and its argument array go in, and an array of results comes
 * out.
 */
package com.solvavo.libintf;

/** A native library that script code calls by function name. */
public interface Library {

	Object[] execute(String name, Object[] args);
}

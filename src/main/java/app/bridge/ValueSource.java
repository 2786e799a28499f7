/*
 * Synchronized, so callers on different threads never get the same value; the counter starts at
 * zero, making the first value 1.
 */
package app.bridge;

/** Hands out the values of a sequence, 1, 2, 3 ..., one to each record that is made from it. */
public class ValueSource {

	private int last;

	public synchronized int nextValue() {
		return ++last;
	}
}

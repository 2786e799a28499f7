/*
 * getKey and keyConstant both call XorShiftGenerator's shared static nextInt; neither caches a
 * result, so every call reaches it again.
 */
package app.bridge;

/** A key source of the hidden strings: its accessors are aliases of {@link XorShiftGenerator#nextInt()}. */
public class KeySource extends XorShiftGenerator {

	public static int getKey() { return nextInt(); }
	public static int keyConstant() { return nextInt(); }
}

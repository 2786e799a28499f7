/*
 * getKey and key both reach XorShiftGenerator's shared static nextInt; neither caches a result.
 */
package app.bridge;

/** A key source of the hidden strings: its accessors are aliases of {@link XorShiftGenerator#nextInt()}. */
public class QuaternaryKeySource extends XorShiftGenerator {

	public static int getKey() { return nextInt(); }
	public static int key() { return nextInt(); }
}

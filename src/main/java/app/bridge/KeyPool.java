/*
 * key only returns what the inherited static XorShiftGenerator.nextInt returns.
 */
package app.bridge;

/** A key source of the hidden strings: its accessors are aliases of {@link XorShiftGenerator#nextInt()}. */
public class KeyPool extends XorShiftGenerator {

	public static int key() { return nextInt(); }
}

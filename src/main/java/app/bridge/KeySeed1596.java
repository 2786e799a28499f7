/*
 * value only returns what the inherited static XorShiftGenerator.nextInt returns.
 */
package app.bridge;

/** A key source of the hidden strings: its accessors are aliases of {@link XorShiftGenerator#nextInt()}. */
public class KeySeed1596 extends XorShiftGenerator {

	public static int value() { return nextInt(); }
}

/*
 * key calls XorShiftGenerator's static nextInt, which every subclass of it shares.
 */
package app.bridge;

/** A key source of the hidden strings: its accessors are aliases of {@link XorShiftGenerator#nextInt()}. */
public class KeySource1596 extends XorShiftGenerator {

	public static int key() { return nextInt(); }
}

/*
 * Exposes XorShiftGenerator's nextInt under the name textMask.
 */
package app.bridge;

/** A key source of the hidden strings: its accessors are aliases of {@link XorShiftGenerator#nextInt()}. */
public class TextMask extends XorShiftGenerator {

	public static int textMask() { return nextInt(); }
}

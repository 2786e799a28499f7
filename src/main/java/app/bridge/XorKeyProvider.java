/*
 * getKey returns whatever the inherited static nextInt returns; the two are the same call.
 */
package app.bridge;

/** A key source of the hidden strings: its accessors are aliases of {@link XorShiftGenerator#nextInt()}. */
public class XorKeyProvider extends XorShiftGenerator {

	public static int getKey() { return nextInt(); }
}

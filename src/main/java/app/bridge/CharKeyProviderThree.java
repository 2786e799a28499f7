/*
 * All eight accessors forward to the inherited static XorShiftGenerator.nextInt; the names differ
 * only for callers, and every call is its own nextInt call whichever name is used.
 */
package app.bridge;

/** A key source of the hidden strings: its accessors are aliases of {@link XorShiftGenerator#nextInt()}. */
public class CharKeyProviderThree extends XorShiftGenerator {

	public static int getDecodingChar() { return nextInt(); }
	public static int getInstance() { return nextInt(); }
	public static int getKey() { return nextInt(); }
	public static int key() { return nextInt(); }
	public static int keyConstantA() { return nextInt(); }
	public static int keyThree() { return nextInt(); }
	public static int provide1() { return nextInt(); }
	public static int value() { return nextInt(); }
}

/*
 * All six accessors forward to the inherited static nextInt, so calling any two of them makes two
 * separate nextInt calls, not one shared value.
 */
package app.bridge;

/** A key source of the hidden strings: its accessors are aliases of {@link XorShiftGenerator#nextInt()}. */
public class CharKeyProviderFour extends XorShiftGenerator {

	public static int getDecodingChar() { return nextInt(); }
	public static int getInstance() { return nextInt(); }
	public static int getKey() { return nextInt(); }
	public static int key() { return nextInt(); }
	public static int keyFour() { return nextInt(); }
	public static int provide4() { return nextInt(); }
}

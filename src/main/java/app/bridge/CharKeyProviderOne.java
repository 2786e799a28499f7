/*
 * All six accessors forward to the inherited static XorShift1024Generator.nextInt, so each call,
 * under any of these names, is its own nextInt call.
 */
package app.bridge;

/** A key source of the hidden strings: its accessors are aliases of {@link XorShift1024Generator#nextInt()}. */
public class CharKeyProviderOne extends XorShift1024Generator {

	public static int getDecodingChar() { return nextInt(); }
	public static int getInstance() { return nextInt(); }
	public static int getKey() { return nextInt(); }
	public static int key() { return nextInt(); }
	public static int keyOne() { return nextInt(); }
	public static int provide2() { return nextInt(); }
}

/*
 * All six accessors forward to the inherited static RandomGenerator.nextInt, so each call, under
 * any of these names, is a separate nextInt call.
 */
package app.bridge;

/** A key source of the hidden strings: its accessors are aliases of {@link RandomGenerator#nextInt()}. */
public class CharKeyProviderTwo extends RandomGenerator {

	public static int getDecodingChar() { return nextInt(); }
	public static int getInstance() { return nextInt(); }
	public static int getTwoKeyD() { return nextInt(); }
	public static int key() { return nextInt(); }
	public static int nextKey() { return nextInt(); }
	public static int provide3() { return nextInt(); }
}

/*
 * value only returns what the inherited static RandomGenerator.nextInt returns.
 */
package app.bridge;

/** A key source of the hidden strings: its accessors are aliases of {@link RandomGenerator#nextInt()}. */
public class KeyEd8c extends RandomGenerator {

	public static int value() { return nextInt(); }
}

/*
 * key calls RandomGenerator's static nextInt, shared by all its subclasses.
 */
package app.bridge;

/** A key source of the hidden strings: its accessors are aliases of {@link RandomGenerator#nextInt()}. */
public class KeySourceEd8c extends RandomGenerator {

	public static int key() { return nextInt(); }
}

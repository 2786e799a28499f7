/*
 * value only returns what the inherited static XorShift1024Generator.nextInt returns.
 */
package app.bridge;

/** A key source of the hidden strings: its accessors are aliases of {@link XorShift1024Generator#nextInt()}. */
public class KeySeed3d04 extends XorShift1024Generator {

	public static int value() { return nextInt(); }
}

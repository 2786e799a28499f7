/*
 * salt only returns what the inherited static XorShift1024Generator.nextInt returns.
 */
package app.bridge;

/** A key source of the hidden strings: its accessors are aliases of {@link XorShift1024Generator#nextInt()}. */
public class CipherSalt extends XorShift1024Generator {

	public static int salt() { return nextInt(); }
}

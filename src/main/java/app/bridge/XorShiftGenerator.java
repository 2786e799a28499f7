/*
 * Holds two 64-bit state words as shared static fields and advances them with an xorshift step. As
 * in the sixteen-word generator, the first nextInt call caches the tenth nextLong result, so every
 * later nextInt and alias returns the same low 32 bits.
 */
package app.bridge;

public class XorShiftGenerator {

	public static long v0 = 0L;
	public static long v1 = 1L;

	public static volatile boolean jumped = false;
	public static long jumpValue = 2L;

	public static Object jumpMutex = new Object();

	static {
		v0 = 2811240788094034006L;
		v1 = -7840180885354421273L;
	}

	/**
	 * Generate the next long in this sequence.
	 * @return the next long
	 */
	public static long nextLong() {
		long s1 = v0;
		final long s0 = v1;
		// The result is the sum of the two words read before the update, and the sum wraps on
		// overflow.
		final long result = s0 + s1;

		v0 = s0;
		s1 ^= s1 << 23;
		v1 = s1 ^ s0 ^ (s1 >> 18) ^ (s0 >> 5);

		return result;
	}

	public static int nextInt() {
		if (!jumped) {
			synchronized (jumpMutex) {
				if (!jumped) {
					for (long i = 0; i < 10; i++) {
						jumpValue = nextLong();
					}
					jumped = true;
				}
			}
		}
		return ((int) jumpValue);
	}

	// Aliases of nextInt() under the names the key expressions call.
	public static int keyValue() { return nextInt(); }
	public static int next() { return nextInt(); }
	public static int nextIntTwo() { return nextInt(); }
	public static int nextKey() { return nextInt(); }
	public static int nextMask() { return nextInt(); }
	public static int nextValue() { return nextInt(); }
	public static int seed() { return nextInt(); }
}

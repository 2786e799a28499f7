/*
 * Keeps sixteen 64-bit state words as shared static fields, seeded in the static block, and
 * advances them with an xorshift step in nextLong, where p names the current word. nextInt runs
 * ten nextLong steps only on its first call. After that it keeps returning the low 32 bits of the
 * last result, so nextInt and every alias give one fixed value per class load.
 */
package app.bridge;

public class XorShift1024Generator {

	public static long v0 = 0;
	public static long v1 = 1;
	public static long v2 = 2;
	public static long v3 = 3;
	public static long v4 = 4;
	public static long v5 = 5;
	public static long v6 = 6;
	public static long v7 = 7;
	public static long v8 = 8;
	public static long v9 = 9;
	public static long v10 = 10;
	public static long v11 = 11;
	public static long v12 = 12;
	public static long v13 = 13;
	public static long v14 = 14;
	public static long v15 = 15;

	public static volatile boolean jumped = false;
	public static long jumpValue = 16;

	public static int p = 0;

	public static Object jumpMutex = new Object();

	static {
		v0 = -1358552288815349405L;
		v1 = 3439052999708792891L;
		v2 = -9170052883030929480L;
		v3 = 7648080087506380725L;
		v4 = -5103863470293631873L;
		v5 = -3936265905664975494L;
		v6 = -3521831007150410423L;
		v7 = -5842239081155128444L;
		v8 = -8093269548013831359L;
		v9 = 2973349190001196797L;
		v10 = -4210555722308421212L;
		v11 = 7298468060460592592L;
		v12 = 2007006923134062448L;
		v13 = -7133731761793349253L;
		v14 = -263307763125534629L;
		v15 = 7723822024791192362L;
	}

	/**
	 * Reads one word of the state. An index outside 0 to 15 returns 0 here, and setState ignores
	 * such an index.
	 */
	public static long getState(int index) {
		switch (index) {
			case 0:
				return v0;
			case 1:
				return v1;
			case 2:
				return v2;
			case 3:
				return v3;
			case 4:
				return v4;
			case 5:
				return v5;
			case 6:
				return v6;
			case 7:
				return v7;
			case 8:
				return v8;
			case 9:
				return v9;
			case 10:
				return v10;
			case 11:
				return v11;
			case 12:
				return v12;
			case 13:
				return v13;
			case 14:
				return v14;
			case 15:
				return v15;
			default:
				return 0;
		}
	}

	public static void setState(int index, long value) {
		switch (index) {
			case 0:
				v0 = value;
				break;
			case 1:
				v1 = value;
				break;
			case 2:
				v2 = value;
				break;
			case 3:
				v3 = value;
				break;
			case 4:
				v4 = value;
				break;
			case 5:
				v5 = value;
				break;
			case 6:
				v6 = value;
				break;
			case 7:
				v7 = value;
				break;
			case 8:
				v8 = value;
				break;
			case 9:
				v9 = value;
				break;
			case 10:
				v10 = value;
				break;
			case 11:
				v11 = value;
				break;
			case 12:
				v12 = value;
				break;
			case 13:
				v13 = value;
				break;
			case 14:
				v14 = value;
				break;
			case 15:
				v15 = value;
				break;
		}
	}

	/**
	 * Generate the next long in this sequence.
	 * @return the next long
	 */
	public static long nextLong() {
		final long s0 = getState(p);
		// Masking with 15 wraps p from 15 back to 0, so p stays in 0 to 15 and never reaches the
		// default case of getState.
		p = (p + 1) & 15;
		long s1 = getState(p);
		s1 ^= s1 << 31;
		// >> is a signed shift, so the sign bit of s1 and s0 is copied into the vacated high bits.
		final long s2 = s1 ^ s0 ^ (s1 >> 11) ^ (s0 >> 30);
		setState(p, s2);
		// Reads back the word just stored and returns it multiplied by a fixed 64-bit constant;
		// overflow wraps silently.
		return getState(p) * 1181783497276652981L;
	}

	public static int nextInt() {
		// The volatile jumped flag lets later calls skip the lock. The second check inside it
		// stops a thread that waited on jumpMutex from running the ten steps again.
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
		// The cast keeps only the low 32 bits of jumpValue.
		return ((int) jumpValue);
	}

	// Aliases of nextInt() under the names the key expressions call.
	public static int getKeyMask() { return nextInt(); }
	public static int keyValue() { return nextInt(); }
	public static int nextIntFour() { return nextInt(); }
	public static int nextKey() { return nextInt(); }
	public static int nextMask() { return nextInt(); }
	public static int nextValue() { return nextInt(); }
	public static int seed() { return nextInt(); }
}

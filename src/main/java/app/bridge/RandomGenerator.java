package app.bridge;

public class RandomGenerator
{
	/**
	 * The internal state variable currently used by this generator.
	 */
	public static long s0 = 0L;
	
	/**
	 * The internal state variable currently used by this generator.
	 */
	public static long s1 = 1L;
	
	/**
	 * A boolean value indicating whether the warm-up cycles have run.
	 */
	public static volatile boolean seeded = false;
	
	/**
	 * The last value produced during the warm-up cycles.
	 */
	public static long warmup = 2L;
	
	/**
	 * The lock guarding the one-time warm-up.
	 */
	public static Object LOCK = new Object();
	
	static
	{
		s0 = -232888619659023397L;
		s1 = -3319333199266619556L;
	}
	
	/**
	 * The internal function for rotating a variable to the left by a given number of bits.
	 * 
	 * @param value The value to rotate.
	 * @param numberOfBits The number of bits to rotate.
	 *
	 * @return The rotated value.
	 */
	public static long rotl(final long value, final int numberOfBits)
	{
		return ((value << numberOfBits) | (value >> (64 - numberOfBits)));
	}
	
	/**
	 * Returns the next value in the sequence.
	 *
	 * @return The next value in the sequence.
	 */
	public static long next()
	{
		final long s0time = s0;
		final long s1time = s1;
		final long result = s0time + s1time;
		final long x = s1time ^ s0time;
		s0 = rotl(s0time, 55) ^ x ^ (x << 14);
		s1 = rotl(x, 36);
		
		return (result);
	}
	
	/**
	 * Returns the value reached after the warm-up cycles, truncated to an int.
	 *
	 * @return The warm-up value as an int.
	 */
	public static int nextInt()
	{
		if (!seeded)
		{
			synchronized (LOCK)
			{
				if (!seeded)
				{
					for (long i = 0L; i < 10L; ++i)
					{
						warmup = RandomGenerator.next();
					}
					
					seeded = true;
				}
			}
		}
		
		return ((int)warmup);
	}

	// Aliases of nextInt() under the names the key expressions call.
	public static int getKey() { return nextInt(); }
	public static int getKeyMask() { return nextInt(); }
	public static int keyValue() { return nextInt(); }
	public static int nextIntThree() { return nextInt(); }
	public static int nextMask() { return nextInt(); }
	public static int nextValue() { return nextInt(); }
	public static int randomKey() { return nextInt(); }
	public static int seed() { return nextInt(); }
}

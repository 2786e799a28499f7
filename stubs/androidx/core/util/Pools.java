package androidx.core.util;

/**
 * Stand-in for androidx.core's Pools (an AAR that no reachable registry serves): a fixed-size
 * object pool, thread-safe.
 */
public final class Pools {

	private Pools() {
	}

	/**
	 * Here SynchronizedPool stands alone and locks on itself. In androidx it extends SimplePool,
	 * implements Pools.Pool, and locks on a private object.
	 */
	public static class SynchronizedPool<T> {

		private final Object[] pool;
		private int size;

		public SynchronizedPool(int maxPoolSize) {
			if (maxPoolSize <= 0) {
				throw new IllegalArgumentException("The max pool size must be > 0");
			}
			pool = new Object[maxPoolSize];
		}

		// An instance from the pool, or null if it is empty.
		@SuppressWarnings("unchecked")
		public synchronized T acquire() {
			if (size == 0) {
				return null;
			}
			T instance = (T) pool[--size];
			pool[size] = null;
			return instance;
		}

		// Puts the instance back; false if the pool is full.
		public synchronized boolean release(T instance) {
			for (int i = 0; i < size; i++) {
				if (pool[i] == instance) {
					throw new IllegalStateException("Already in the pool!");
				}
			}
			if (size == pool.length) {
				return false;
			}
			pool[size++] = instance;
			return true;
		}
	}
}

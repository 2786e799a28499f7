/*
 * acquire and release are synchronized on the pool. Runnables are reset before they are kept, and
 * once ten are held further releases are dropped. acquire returns Object, so callers cast it and
 * build a new runnable when it gives null.
 */
package app.bridge;

import java.util.ArrayDeque;

/** Keeps released runnables for reuse, so a task posted often is not allocated each time. */
public class ObjectPool {

	private static final int MAX_SIZE = 10;

	private final ArrayDeque<PooledRunnable> free = new ArrayDeque<PooledRunnable>();

	/** A runnable that a pool hands out again once released; reset clears its fields. */
	public abstract static class PooledRunnable implements Runnable {

		@Override
		public abstract void run();

		public abstract void reset();
	}

	// A released runnable, or null when the pool is empty.
	public synchronized Object acquire() {
		return free.poll();
	}

	public synchronized void release(PooledRunnable runnable) {
		runnable.reset();
		if (free.size() < MAX_SIZE) {
			// push and poll both work at the head of the deque, so the most recently released
			// runnable is reused first.
			free.push(runnable);
		}
	}
}

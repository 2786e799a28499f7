/*
 * Helpers the tests share: finding a JSLibrary that KonyMain's VM has registered, a script
 * function that records its calls, and a loop that runs the main looper until a latch opens.
 */
package app.bridge;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import android.os.Looper;

import com.solvavo.android.KonyMain;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.Function;

/** What the tests share: the libraries KonyMain registered, and script functions. */
public class ScriptSupport {

	/** A script function: records its calls and their threads, and answers with its answer. */
	public static class ScriptFunction extends Function {
		/**
		 * Filled in call order; the entry at the same index in threads tells which thread made
		 * each call.
		 */
		public final List<Object[]> calls = new ArrayList<Object[]>();
		public final List<Thread> threads = new ArrayList<Thread>();
		/**
		 * Opens after the number of calls given to the constructor; the no-argument form waits for
		 * one call.
		 */
		public final CountDownLatch called;
		public Object[] answer;

		public ScriptFunction(String name, int count) {
			super(0L, name, 1);
			called = new CountDownLatch(count);
		}

		public ScriptFunction() {
			this("f", 1);
		}

		@Override
		public synchronized Object[] executeJS(long callback, Object[] args, long jsObject) throws Exception {
			calls.add(args);
			threads.add(Thread.currentThread());
			// A subclass's body runs before the latch counts down, so a test that wakes on the
			// latch already sees its effects.
			body(args);
			called.countDown();
			// Null unless the test has set answer.
			return answer;
		}

		protected void body(Object[] args) throws Exception {
		}
	}

	public static JSLibrary registered(Class<?> type) {
		for (Object library : KonyMain.getVM().getLibraries()) {
			// The first library of the given type wins; if none is registered, the test fails with
			// AssertionError.
			if (type.isInstance(library)) {
				return (JSLibrary) library;
			}
		}
		throw new AssertionError(type + " is not registered");
	}

	// Runs the main looper until the latch opens (or 5 s pass).
	public static boolean idleUntil(CountDownLatch latch) throws InterruptedException {
		// Each pass runs all work due on the main looper and then waits up to 10 ms, so work
		// posted from other threads is picked up within the 5 s limit; it returns false on
		// timeout.
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			if (latch.await(10, TimeUnit.MILLISECONDS)) {
				return true;
			}
		}
		return false;
	}
}

/*
 * A script Function for tests that keeps the arguments of its first call and lets a test block
 * until that call happens, even when the call comes from another thread.
 */
package app.bridge;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.solvavo.vm.Function;

/** A script function for the tests: keeps the arguments of its first call. */
class ScriptCallback extends Function {

	private final CountDownLatch called = new CountDownLatch(1);
	/**
	 * Declared volatile so the waiting thread sees arguments written by the thread that made the
	 * call.
	 */
	private volatile Object[] args;

	@Override
	public Object[] executeJS(long callback, Object[] args, long jsObject) {
		// Later calls keep the first arguments; their countDown does nothing once the latch is
		// open.
		if (this.args == null) {
			this.args = args;
		}
		called.countDown();
		return null;
	}

	// The arguments of the first call, waiting for it a few seconds; null if none came.
	Object[] await() throws InterruptedException {
		// The timeout result is ignored, so a call that never came shows up as null arguments.
		called.await(5, TimeUnit.SECONDS);
		return args;
	}

	boolean wasCalled() {
		return args != null;
	}
}

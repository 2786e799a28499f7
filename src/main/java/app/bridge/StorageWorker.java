/*
 * Pairs a library with an optional script callback. runCall forwards a named call to the library,
 * and deliverResult passes the answer on asynchronously.
 */
package app.bridge;

import android.util.Log;

import com.solvavo.android.KonyApplication;
import com.solvavo.libintf.Library;
import com.solvavo.vm.Function;

/** Runs a library call for StorageTask where the task runs, and hands the answer to a script callback. */
public class StorageWorker {

	private final Library library;
	private final Function callback;

	public StorageWorker(Library library, Function callback) {
		this.library = library;
		this.callback = callback;
	}

	static Object[] runCall(StorageWorker owner, String name, Object[] args) {
		return owner.library.execute(name, args);
	}

	static void deliverResult(StorageWorker owner, Object[] result) {
		// Without a callback the result is dropped.
		if (owner.callback == null) {
			return;
		}
		try {
			owner.callback.executeAsync(result);
		} catch (Exception e) {
			// A failing callback is logged with its stack trace, not rethrown, so the caller
			// carries on.
			KonyApplication.getKonyLoggerInstance().log(2, Function.TAG, Log.getStackTraceString(e));
		}
	}
}

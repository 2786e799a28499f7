/*
 * Runs a script handler either at once or posted to the VM thread, and keeps its return values in
 * a static field for a later fetchResult. The status codes tell a missing handler apart from one
 * that threw.
 */
package app.bridge;

import java.util.Arrays;

import com.solvavo.android.KonyMain;
import com.solvavo.vm.Function;

/**
 * Runs the script handler that HandlerBridgeLibrary is handed: args[0] is the function, the rest
 * its arguments. The answer of the last run is kept for fetchResult.
 */
public class BridgeHandlers {

	public static final int STATUS_OK = 0;
	public static final int STATUS_NO_HANDLER = 1400;
	public static final int STATUS_FAILED = 1401;

	/**
	 * volatile, so a result written on the VM thread is seen by a fetchResult on another thread;
	 * it is shared by all callers and overwritten by every successful run.
	 */
	private static volatile Object[] result;

	public static void invoke(Object[] args) {
		invokeForStatus(args);
	}

	// The same run, on the script thread.
	public static void invokeOnScriptThread(final Object[] args) {
		// The posted run's status is discarded, and fetchResult gives this run's values only once
		// it has run and succeeded.
		KonyMain.getVMThreadHandler().post(new Runnable() {
			@Override
			public void run() {
				invokeForStatus(args);
			}
		});
	}

	public static int invokeForStatus(Object[] args) {
		if (args == null || args.length == 0 || !(args[0] instanceof Function)) {
			// A null or empty args, or a first element that is not a Function, returns 1400
			// without touching the result.
			return STATUS_NO_HANDLER;
		}
		try {
			result = ((Function) args[0]).execute(Arrays.copyOfRange(args, 1, args.length));
			return STATUS_OK;
		} catch (Exception e) {
			// On failure the previous result is kept, because result is assigned only when execute
			// returns.
			return STATUS_FAILED;
		}
	}

	public static Object[] fetchResult() {
		return result;
	}
}

package app.bridge;

import com.solvavo.vm.Function;

/**
 * Stand-in for the SDK helper that LoggerLibrary hands script callbacks and tables to (outside
 * code, not part of this project). It keeps what it is bound to; start() calls the first callback
 * with the options and the config table, and the second with the error if that fails.
 */
public class LuaBridgeHelper {

	private static LuaBridgeHelper instance;

	Object onStart;
	Object onError;
	Object options;
	Object config;
	Object sizes;

	public static synchronized LuaBridgeHelper getInstance() {
		if (instance == null) {
			instance = new LuaBridgeHelper();
		}
		return instance;
	}

	public void bindPair(Object first, Object second) {
		bindTriple(first, second, null);
	}

	public void bindTriple(Object first, Object second, Object options) {
		this.onStart = first;
		this.onError = second;
		this.options = options;
	}

	public void bindTable(Object config) {
		this.config = config;
	}

	public void bindTableSize(Object sizes) {
		this.sizes = sizes;
	}

	public void start() {
		try {
			if (onStart instanceof Function) {
				((Function) onStart).execute(new Object[] { options, config });
			}
		} catch (Exception e) {
			if (onError instanceof Function) {
				try {
					((Function) onError).execute(new Object[] { e.getMessage() });
				} catch (Exception ignored) {
					// nothing further to report to
				}
			}
		}
	}
}

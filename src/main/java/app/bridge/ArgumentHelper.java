/*
 * Keeps one map of running timers for the whole process, keyed by name; each entry holds its log
 * tag, its log level and its start time on the elapsed-realtime clock. Every method is
 * synchronized on the class, so starts, reads and stops from different threads all see the same
 * map.
 */
package app.bridge;

import android.os.SystemClock;

import com.solvavo.android.KonyApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Named timers for ModuleLibrary: a timer is started under a name with a log tag and level, read
 * while it runs, and stopped, which logs its time. -50 answers a name that is already running
 * (start) or is not running (read, stop).
 */
public class ArgumentHelper {

	private static final Map<String, Object[]> timers = new HashMap<String, Object[]>();

	// 0, or -50 if a timer of that name runs.
	public static synchronized int startTimer(String tag, String name, int level) {
		if (timers.containsKey(name)) {
			return -50;
		}
		// The array layout is fixed as [0] tag, [1] level and [2] start time, and readTimer and
		// stopTimer cast by these positions.
		timers.put(name, new Object[] { tag, level, SystemClock.elapsedRealtime() });
		return 0;
	}

	// The time in ms that the named timer has run, as a Double, or -50.
	public static synchronized Object readTimer(String name) {
		Object[] timer = timers.get(name);
		// A timer started 1500 ms ago reads 1500.0; the -50 answer is an Integer, not a Double.
		return timer == null ? (Object) (-50) : (double) (SystemClock.elapsedRealtime() - (Long) timer[2]);
	}

	// Stops the named timer and logs its time under its tag at its level; the time in ms, or -50.
	public static synchronized int stopTimer(String name) {
		Object[] timer = timers.remove(name);
		if (timer == null) {
			return -50;
		}
		// The cast to int wraps for times above Integer.MAX_VALUE ms, which is about 24.8 days.
		int elapsed = (int) (SystemClock.elapsedRealtime() - (Long) timer[2]);
		KonyApplication.getKonyLoggerInstance().log((Integer) timer[1], (String) timer[0], name + ": " + elapsed + " ms");
		return elapsed;
	}
}

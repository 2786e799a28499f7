/*
 * Holds one process-wide Hashtable, whose methods are synchronized, mapping timer keys to their
 * runnables.
 */
package app.bridge;

import java.util.Hashtable;

/** The script timers that are scheduled, by timer key. */
public class TimerRegistry {

	public static final Hashtable<String, Runnable> timers = new Hashtable<String, Runnable>();
}

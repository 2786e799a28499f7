/*
 * getInstance creates one shared instance on its first call, under the class lock, and returns it
 * afterwards; onLaunchCompleted stores the current wall-clock milliseconds in it, overwriting any
 * earlier stamp.
 */
package app.bridge;

/** Observes the end of the app's launch: set enabled to have it record when the launch completed. */
public class LaunchObserver {

	public static boolean enabled;

	private static LaunchObserver instance;

	private long completedAt;

	public static synchronized LaunchObserver getInstance() throws ClassNotFoundException {
		if (instance == null) {
			instance = new LaunchObserver();
		}
		return instance;
	}

	public void onLaunchCompleted() {
		completedAt = System.currentTimeMillis();
	}
}

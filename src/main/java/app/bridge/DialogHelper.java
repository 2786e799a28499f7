/*
 * Reads the showing state of the single BlockingOverlay instance.
 */
package app.bridge;

/** Whether the app's blocking dialog is on the screen. */
public class DialogHelper {

	public static boolean isShowing() {
		return BlockingOverlay.getInstance().isShowing();
	}
}

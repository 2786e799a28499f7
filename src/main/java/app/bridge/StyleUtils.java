/*
 * A single type test: true only for NativeSession instances, and false for null.
 */
package app.bridge;

public class StyleUtils {

	// Whether a keyframe value is a transform object made by script.
	public static boolean isNativeStyle(Object value) {
		return value instanceof NativeSession;
	}
}

/*
 * Reads the screen size once, when the class is first loaded, from the system resources; the
 * values are not read again after rotation.
 */
package app.bridge;

import android.content.res.Resources;

import com.solvavo.api.ui.LuaWidget;

/** The screen size in pixels, and a widget as the script gets it. */
public class WidgetUtil {

	public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
	public static int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

	/**
	 * Returns the widget itself; no wrapper is made.
	 */
	public static Object toScriptObject(LuaWidget widget) {
		return widget;
	}
}

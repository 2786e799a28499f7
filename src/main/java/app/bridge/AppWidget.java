/*
 * Adds to LuaWidget only a flag that marks the widget as app-level, set through setAppLevel.
 */
package app.bridge;

import com.solvavo.api.ui.LuaWidget;

/** A widget that the app can set as its app-level header or footer, shown on every form. */
public class AppWidget extends LuaWidget {

	private boolean appLevel;

	public AppWidget(String type, String id) {
		super(type, id);
	}

	public void setAppLevel(boolean appLevel) {
		this.appLevel = appLevel;
	}
}

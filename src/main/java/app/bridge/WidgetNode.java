/*
 * Wraps an AppWidget for the script. Property reads and writes go straight to the widget's table.
 * Actions and method calls go through MvcControllerBridge.executeOnController, with the widget as
 * the first argument. Only the first result of a controller call comes back. Any failure other
 * than a LuaError is rethrown as a LuaError with code 11001, so scripts see one error type.
 */
package app.bridge;

import java.util.Map;

import com.solvavo.api.ui.LuaWidget;
import com.solvavo.js.api.KonyJSObject;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaTable;

/**
 * The script object of a custom widget (WidgetLibrary2): it holds the module's widget and hands
 * the widget's calls to the module's controller.
 */
public class WidgetNode extends KonyJSObject {

	// Keys of the table that registers a module.
	public static final String NAMESPACE_KEY = "namespace";
	public static final String ALIAS_KEY = "classname";
	public static final String MODULE_KEY = "name";
	/**
	 * The same key that setVisibility writes.
	 */
	public static final String VISIBLE_PROPERTY = LuaWidget.VISIBLE;

	private final AppWidget widget;

	// args are the ones the widget was created with.
	public WidgetNode(AppWidget widget, Object[] args) {
		this.widget = widget;
	}

	public AppWidget getWidget() {
		return widget;
	}

	@Override
	public Object getTable(Object key) {
		return widget.getTable(key);
	}

	@Override
	public void setTable(Object key, Object value) {
		widget.setTable(key, value);
	}

	public void setBooleanProperty(String key, boolean value) {
		widget.setTable(key, Boolean.valueOf(value));
	}

	public void setVisibility(Boolean visible) {
		widget.setTable(LuaWidget.VISIBLE, visible);
	}

	// The config (an animation) is the controller's to play; the visibility is set here.
	public void setVisibilityWithConfig(Boolean visible, Object config) {
		setVisibility(visible);
	}

	public void setFocus() {
		// getWidget can return null, so focus is requested only when an Android view exists.
		if (widget.getWidget() != null) {
			widget.getWidget().requestFocus();
		}
	}

	public void setEnabled(Boolean enabled) {
		widget.setTable(LuaWidget.ENABLED, enabled);
	}

	// Each entry of the table becomes a property of the widget.
	public void applyConfig(Object config) {
		// Anything but a LuaTable, null included, is silently ignored.
		if (config instanceof LuaTable) {
			for (Map.Entry<Object, Object> entry : ((Map<Object, Object>) ((LuaTable) config).map).entrySet()) {
				widget.setTable(entry.getKey(), entry.getValue());
			}
		}
	}

	public Object performAction(int index, Object name, Object params) {
		// The controller receives (widget, index, params), with the index boxed as a Double.
		return callController(name, new Object[] { widget, Double.valueOf(index), params });
	}

	public void invokeWithOptions(Object name, Object options, Object callback) {
		callController(name, new Object[] { widget, options, callback });
	}

	// A table of the widget's properties.
	public Object queryState() {
		LuaTable state = new LuaTable();
		// Only these three properties are copied into the returned table; no other widget property
		// is included.
		for (Object key : new String[] { LuaWidget.ID, LuaWidget.VISIBLE, LuaWidget.ENABLED }) {
			state.setTable(key, widget.getTable(key));
		}
		return state;
	}

	public Object invokeMethod(Object name, Object params) {
		return callController(name, new Object[] { widget, params });
	}

	public Object invokeHandler(Object name, Object params) {
		// Takes the same path as invokeMethod, so handlers and methods are called the same way.
		return invokeMethod(name, params);
	}

	// Calls the named function on the controller of the widget; its first result, or null.
	private Object callController(Object name, Object[] params) {
		try {
			Object[] result = MvcControllerBridge.executeOnController(name, params);
			// A null or empty result array from the controller yields null, and any results after
			// the first are dropped.
			return result != null && result.length > 0 ? result[0] : null;
		} catch (LuaError e) {
			// LuaErrors are rethrown unchanged so their own code and message survive; only other
			// exceptions are wrapped.
			throw e;
		} catch (Exception e) {
			// String.valueOf turns a null message into the text "null" instead of failing.
			throw new LuaError(String.valueOf(e.getMessage()), 11001);
		}
	}
}

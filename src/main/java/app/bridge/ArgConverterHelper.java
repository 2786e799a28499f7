/*
 * Converts automation paths between script tables, object arrays and strings, splits a path at its
 * row element, and walks a path to its widget, starting from the registered form. Path elements
 * are turned into strings with String.valueOf, so numbers in a script table become their text.
 * resolveViewId blocks its caller on the WidgetLoader lock while the VM thread works out the
 * answer, so calling it on the VM thread would leave the posted task unable to run.
 */
package app.bridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.content.Context;

import com.solvavo.android.KonyMain;
import com.solvavo.api.ui.LuaWidget;
import com.solvavo.vm.LuaTable;

/**
 * Widget paths for the automation libraries: a path is the form id followed by the ids of the
 * widgets down to the one meant; an element "[row]" or "[section,row]" names a row of the segment
 * before it. Also holds the post-call delay that every automation call waits.
 */
public class ArgConverterHelper {

	// The post-call delay in ms; TableStoreOperations.setDelay sets it.
	static int delay;

	public static int getDelay() {
		return delay;
	}

	// A path from the script (a table's list part) or from Java, as strings.
	public static String[] toStringArray(Object path) {
		// Anything other than a LuaTable or an Object[] gives null; a null element becomes the
		// text "null".
		List<?> items = path instanceof LuaTable ? ((LuaTable) path).list
				: path instanceof Object[] ? Arrays.asList((Object[]) path) : null;
		if (items == null) {
			return null;
		}
		String[] result = new String[items.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = String.valueOf(items.get(i));
		}
		return result;
	}

	// A path as the script gets it: a table of its elements.
	public static LuaTable toArgument(Object[] path) {
		LuaTable table = new LuaTable();
		for (Object element : path) {
			table.add(element);
		}
		return table;
	}

	// The index of the first row element of the path, or -1.
	public static int indexOfRow(String[] path) {
		for (int i = 0; i < path.length; i++) {
			// An element counts as a row only if it both starts with [ and ends with ]; for the
			// path {form, seg, [1,2]} this returns 2.
			if (path[i].startsWith("[") && path[i].endsWith("]")) {
				return i;
			}
		}
		return -1;
	}

	// The path up to the row element at pos, and the row as a table of its numbers.
	public static Object[] splitAtRow(String[] path, int pos) {
		LuaTable row = new LuaTable();
		// For example, "[1, 3]" gives the prefix path[0..pos) and the row table {1.0, 3.0}; an
		// empty or non-numeric part throws NumberFormatException.
		for (String number : path[pos].substring(1, path[pos].length() - 1).split(",")) {
			row.add(Double.valueOf(number.trim()));
		}
		return new Object[] { Arrays.copyOf(path, pos), row };
	}

	// The widget at the path: the form by its id, then each widget in the one before; null if any
	// is missing.
	public static Object resolveWidget(ArrayList<Object> path) {
		// The first element must be a String form id, or the cast throws; an empty list throws
		// IndexOutOfBoundsException.
		LuaWidget widget = ActiveFormHolder.getForm((String) path.get(0));
		for (int i = 1; i < path.size() && widget != null; i++) {
			// Each step goes through the widget's getTable, so a form also finds its children by
			// id; any value that is not a widget ends the walk with null.
			Object child = widget.getTable(path.get(i));
			widget = child instanceof LuaWidget ? (LuaWidget) child : null;
		}
		return widget;
	}

	public static LuaWidget lookupWidget(Object[] path) {
		return (LuaWidget) resolveWidget(new ArrayList<Object>(Arrays.asList(path)));
	}

	// The form ids that the current form is checked against: the view id is what the app's script
	// function (FunctionCallTask) answers for the form id, called on the VM thread.
	public static Object resolveViewId(String formId) {
		Object[] result = new Object[1];
		// Holding the lock from before the post means that wait releases it only once this thread
		// is actually waiting.
		synchronized (WidgetLoader.getLock()) {
			KonyMain.getVMThreadHandler().post(new FunctionCallTask(formId, result));
			try {
				WidgetLoader.getLock().wait();
			} catch (InterruptedException e) {
				// An interrupt gives null and the answer is not waited for.
				return null;
			}
		}
		// result[0] is filled only by the posted task, and stays null if the task leaves it unset.
		return result[0];
	}

	public static String resolveScreenId(String formId) {
		return formId;
	}

	public static String getAppIdentifier(Context context) {
		return context.getPackageName();
	}
}

/*
 * Drives widgets by path for a caller thread. Each operation looks the widget up, runs its view
 * work on the main thread through runOnUiThread, and then blocks until that work notifies the lock
 * from WidgetLoader.getLock. act adds the notify after each ViewAction. Posted task classes must
 * notify for themselves, or the caller never wakes.
 */
package app.bridge;

import java.util.Vector;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvavo.android.KonyMain;
import com.solvavo.api.ui.LuaWidget;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaTable;

/**
 * The automation driver: acts on the widget at a path, on the UI thread, while the calling
 * (automation) thread waits on the shared UI lock.
 */
public class ConfigLoader {

	// Widget properties that the driver sets.
	public static final String TEXT = "text";
	public static final String DATA = "data";
	public static final String MASTER_DATA = "masterData";
	public static final String SELECTED_ROW = "selectedRowIndex";
	public static final String ON_ROW_CLICK = "onRowClick";

	// Runs the task on the UI thread and waits on the shared lock until the task notifies it (a
	// task may do so later, from a listener); what the task throws is thrown here.
	public static void runOnUiThread(final Runnable task) {
		final Object lock = WidgetLoader.getLock();
		final RuntimeException[] error = new RuntimeException[1];
		// The caller holds the lock while posting, and the posted runnable must take the lock too.
		// So the task cannot notify before the wait below releases the lock, and an earlier notify
		// would be lost.
		synchronized (lock) {
			KonyMain.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					synchronized (lock) {
						try {
							task.run();
						} catch (RuntimeException e) {
							// A task that throws never reaches its own notify, so the error is
							// kept for the caller and the waiter is woken here.
							error[0] = e;
							lock.notifyAll();
						}
					}
				}
			});
			try {
				lock.wait();
			} catch (InterruptedException e) {
				// On interrupt it returns at once and does not check error.
				return;
			}
		}
		if (error[0] != null) {
			throw error[0];
		}
	}

	// The widget at the path, or error 204.
	static LuaWidget widgetAt(Object[] path) {
		LuaWidget widget = ArgConverterHelper.lookupWidget(path);
		if (widget == null) {
			throw new LuaError(204, "WidgetNotFound", java.util.Arrays.toString(path));
		}
		return widget;
	}

	/**
	 * View work done on the main thread with the widget and its current view; act sends the notify
	 * after it returns.
	 */
	interface ViewAction {
		void run(LuaWidget widget, View view);
	}

	/**
	 * The widget is looked up on the caller thread, so a bad path fails there with error 204
	 * before anything is posted.
	 */
	static void act(Object[] path, final ViewAction action) {
		final LuaWidget widget = widgetAt(path);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				action.run(widget, widget.getWidget());
				// This runs while the posted runnable holds the lock, as notify requires. If
				// action throws, it is skipped and the catch in runOnUiThread wakes the caller
				// instead.
				WidgetLoader.getLock().notify();
			}
		});
	}

	// Segment rows: the row {row} or {section,row} of the segment's data.
	public static Object[] getValues(String[] path, LuaTable row) {
		LuaWidget widget = widgetAt(path);
		Object data = widget.getTable(DATA);
		int index = ArrayPathHelper.findIndex(data, section(row), rowIndex(row));
		// An index of -1 (no such row) gives a one-element array holding null, not an empty array.
		return new Object[] { index == -1 ? null : ArrayPathHelper.rows(data).get(index) };
	}

	// Scrolls the segment to the row and selects it.
	public static void putValues(String[] path, final LuaTable row) {
		LuaWidget widget = widgetAt(path);
		// Scrolling finishes on the main thread before selectedRowIndex is set from this thread.
		runOnUiThread(new ScrollToRowTask(row, widget));
		widget.setTable(SELECTED_ROW, row);
	}

	// Taps the row: selects it and calls the segment's row-click handler (widget, section, row).
	public static void updateValues(String[] path, LuaTable row) {
		putValues(path, row);
		LuaWidget widget = widgetAt(path);
		Object handler = widget.getTable(ON_ROW_CLICK);
		if (handler instanceof Function) {
			try {
				((Function) handler).executeCallback(new Object[] { widget, (double) section(row), (double) rowIndex(row) }, widget.getJSObject());
			} catch (Exception e) {
				// Any failure of the handler reaches the caller as error 200, carrying the
				// exception's text.
				throw new LuaError(200, "RowClickError", e.toString());
			}
		}
	}

	private static int section(LuaTable row) {
		// The two-item row {1, 4} is section 1 and the one-item row {4} is section 0; items must
		// be Doubles, as script numbers are.
		return row.list.size() > 1 ? ((Double) row.list.get(0)).intValue() : 0;
	}

	private static int rowIndex(LuaTable row) {
		// The last item is the row, so {1, 4} and {4} both give 4; an empty row throws.
		return ((Double) row.list.get(row.list.size() - 1)).intValue();
	}

	// The widget's value: its text.
	public static void setValue(String[] path, final String value) {
		act(path, new ViewAction() {
			public void run(LuaWidget widget, View view) {
				// The script-visible text is set even when the view is not a TextView and shows
				// nothing.
				widget.setTable(TEXT, value);
				if (view instanceof TextView) {
					((TextView) view).setText(value);
				}
			}
		});
	}

	// Clears the text box's text.
	public static void removeValue(String[] path) {
		LuaWidget widget = widgetAt(path);
		// Clearing runs on the main thread; the table's text is set to null only after it is done.
		runOnUiThread(new ClearTextTask(widget));
		widget.setTable(TEXT, null);
	}

	public static void clearKeys(String[] path) {
		removeValue(path);
	}

	public static void removeKeys(String[] path) {
		act(path, new ViewAction() {
			public void run(LuaWidget widget, View view) {
				view.performLongClick();
			}
		});
	}

	public static void resetKeys(String[] path) {
		act(path, new ViewAction() {
			public void run(LuaWidget widget, View view) {
				view.performClick();
			}
		});
	}

	// Scrolls the segment to its last row when new rows have come in.
	public static void reloadKeys(String[] path) {
		runOnUiThread(new ScrollToLastItemTask(widgetAt(path)));
	}

	// Keeps what the text field holds as the widget's value.
	public static void store(String[] path) {
		act(path, new ViewAction() {
			public void run(LuaWidget widget, View view) {
				// A view that is not a TextView throws ClassCastException here, and runOnUiThread
				// rethrows it on the caller thread.
				widget.setTable(TEXT, ((TextView) view).getText().toString());
			}
		});
	}

	// Geometry, in pixels.
	public static void setPosition(String[] path, final float x, final float y) {
		act(path, new ViewAction() {
			public void run(LuaWidget widget, View view) {
				view.setX(x);
				view.setY(y);
			}
		});
	}

	public static void setBounds(String[] path, final float left, final float top) {
		act(path, new ViewAction() {
			public void run(LuaWidget widget, View view) {
				// Moves the view and keeps its current size: left 10 and top 20 on a 100x50 view
				// give 10, 20, 110, 70.
				view.layout((int) left, (int) top, (int) left + view.getWidth(), (int) top + view.getHeight());
			}
		});
	}

	public static void setSize(String[] path, final float width, final float height) {
		act(path, new ViewAction() {
			public void run(LuaWidget widget, View view) {
				// Sizes are cast to whole pixels, so 10.7 becomes 10; a view without layout params
				// throws here.
				ViewGroup.LayoutParams params = view.getLayoutParams();
				params.width = (int) width;
				params.height = (int) height;
				view.setLayoutParams(params);
			}
		});
	}

	public static void setCoordinates(String[] path, final float x, final float y) {
		act(path, new ViewAction() {
			public void run(LuaWidget widget, View view) {
				view.scrollTo((int) x, (int) y);
			}
		});
	}

	// A slider's value.
	public static void setIntValue(String[] path, final int value) {
		act(path, new ViewAction() {
			public void run(LuaWidget widget, View view) {
				((ProgressBar) view).setProgress(value);
			}
		});
	}

	// Selects a radio button group's option: by its index (a number) or its key (a string).
	public static void configure(String[] path, final Object value) {
		runOnUiThread(new RadioSelectTask(widgetAt(path), value));
	}

	// Shows the form of the path.
	public static void load(String[] path) {
		((ActiveFormHolder) widgetAt(new String[] { path[0] })).show();
		// waits until the UI thread has shown it
		runOnUiThread(new NotifyTask());
	}

	// Gives a list widget its items.
	public static void load(String[] path, final Vector<Object> items) {
		act(path, new ViewAction() {
			public void run(LuaWidget widget, View view) {
				LuaTable table = new LuaTable();
				for (Object item : items) {
					table.add(item);
				}
				widget.setTable(MASTER_DATA, table);
				// An AdapterView shows one list item per entry, with each item's toString as its
				// text.
				if (view instanceof AdapterView) {
					((AdapterView) view).setAdapter(new ArrayAdapter<Object>(view.getContext(), android.R.layout.simple_list_item_1, items));
				}
			}
		});
	}
}

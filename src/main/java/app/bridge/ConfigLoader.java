package app.bridge;

import java.util.Vector;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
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

	public static Object getLock() {
		return WidgetLoader.getLock();
	}

	// Runs the task on the UI thread and waits on the shared lock until the task notifies it (a
	// task may do so later, from a listener); what the task throws is thrown here.
	public static void runOnUiThread(final Runnable task) {
		final Object lock = getLock();
		final RuntimeException[] error = new RuntimeException[1];
		synchronized (lock) {
			KonyMain.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					synchronized (lock) {
						try {
							task.run();
						} catch (RuntimeException e) {
							error[0] = e;
							lock.notifyAll();
						}
					}
				}
			});
			try {
				lock.wait();
			} catch (InterruptedException e) {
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

	interface ViewAction {
		void run(LuaWidget widget, View view);
	}

	static void act(Object[] path, final ViewAction action) {
		final LuaWidget widget = widgetAt(path);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				action.run(widget, widget.getWidget());
				getLock().notify();
			}
		});
	}

	// Segment rows: the row {row} or {section,row} of the segment's data.
	public static Object[] getValues(String[] path, LuaTable row) {
		LuaWidget widget = widgetAt(path);
		Object data = widget.getTable(DATA);
		int index = ArrayPathHelper.findIndex(data, section(row), rowIndex(row));
		return new Object[] { index == -1 ? null : ArrayPathHelper.rows(data).get(index) };
	}

	// Selects the row.
	public static void putValues(String[] path, final LuaTable row) {
		act(path, new ViewAction() {
			public void run(LuaWidget widget, View view) {
				widget.setTable(SELECTED_ROW, row);
			}
		});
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
				throw new LuaError(200, "RowClickError", e.toString());
			}
		}
	}

	private static int section(LuaTable row) {
		return row.list.size() > 1 ? ((Double) row.list.get(0)).intValue() : 0;
	}

	private static int rowIndex(LuaTable row) {
		return ((Double) row.list.get(row.list.size() - 1)).intValue();
	}

	// The widget's value: its text.
	public static void setValue(String[] path, final String value) {
		act(path, new ViewAction() {
			public void run(LuaWidget widget, View view) {
				widget.setTable(TEXT, value);
				if (view instanceof TextView) {
					((TextView) view).setText(value);
				}
			}
		});
	}

	public static void removeValue(String[] path) {
		act(path, new ViewAction() {
			public void run(LuaWidget widget, View view) {
				widget.setTable(TEXT, null);
				if (view instanceof TextView) {
					((TextView) view).setText("");
				}
			}
		});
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

	public static void reloadKeys(String[] path) {
		act(path, new ViewAction() {
			public void run(LuaWidget widget, View view) {
				view.requestFocus();
			}
		});
	}

	// Keeps what the text field holds as the widget's value.
	public static void store(String[] path) {
		act(path, new ViewAction() {
			public void run(LuaWidget widget, View view) {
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
				view.layout((int) left, (int) top, (int) left + view.getWidth(), (int) top + view.getHeight());
			}
		});
	}

	public static void setSize(String[] path, final float width, final float height) {
		act(path, new ViewAction() {
			public void run(LuaWidget widget, View view) {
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

	// Sets the widget's value by its type: text, number or checked state.
	public static void configure(String[] path, final Object value) {
		if (value instanceof String) {
			setValue(path, (String) value);
		} else if (value instanceof Double) {
			setIntValue(path, ((Double) value).intValue());
		} else {
			act(path, new ViewAction() {
				public void run(LuaWidget widget, View view) {
					((CompoundButton) view).setChecked(Boolean.TRUE.equals(value));
				}
			});
		}
	}

	// Shows the form of the path.
	public static void load(String[] path) {
		final ActiveFormHolder form = (ActiveFormHolder) widgetAt(new String[] { path[0] });
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				form.show();
				getLock().notify();
			}
		});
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
				if (view instanceof AdapterView) {
					((AdapterView) view).setAdapter(new ArrayAdapter<Object>(view.getContext(), android.R.layout.simple_list_item_1, items));
				}
			}
		});
	}
}

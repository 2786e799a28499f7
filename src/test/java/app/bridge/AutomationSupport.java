/*
 * Test helper that starts KonyMain, shows form "f" with the given widgets and idles the main
 * looper. It then makes library calls from a separate thread while the main looper keeps running.
 * That lets a call that posts UI work to the main thread and waits for it finish under Robolectric
 * instead of deadlocking.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.robolectric.Robolectric;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.solvavo.android.KonyMain;
import com.solvavo.api.ui.LuaWidget;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaTable;

/** A shown form with real widgets, and automation calls made the way the script thread makes them. */
public class AutomationSupport {

	/** A widget whose view is of the given class. */
	public static class ViewWidget extends LuaWidget {
		private final Class<? extends View> viewType;

		public ViewWidget(String id, Class<? extends View> viewType) {
			this(viewType.getSimpleName(), id, viewType);
		}

		public ViewWidget(String type, String id, Class<? extends View> viewType) {
			super(type, id);
			this.viewType = viewType;
		}

		@Override
		protected View createView() {
			try {
				// Builds the view through its one-argument Context constructor with the activity
				// context. A view class without one fails the test with an AssertionError instead
				// of showing no widget.
				return viewType.getConstructor(Context.class).newInstance(KonyMain.getActContext());
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
	}

	public ActiveFormHolder form;

	// Starts the app and shows form "f" with the widgets.
	public AutomationSupport(LuaWidget... widgets) {
		Robolectric.buildActivity(KonyMain.class).setup();
		// The delay is set to 0 before the form is shown, so later table work isn't held back
		// during the test.
		TableStoreOperations.setDelay(0);
		form = new ActiveFormHolder("f");
		for (LuaWidget widget : widgets) {
			form.addWidget(widget);
		}
		form.show();
		// Runs what show posted, so the widgets are on screen before the constructor returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static LuaTable list(Object... items) {
		LuaTable table = new LuaTable();
		for (Object item : items) {
			table.add(item);
		}
		return table;
	}

	public static LuaTable map(Object... pairs) {
		LuaTable table = new LuaTable();
		for (int i = 0; i < pairs.length; i += 2) {
			// An odd number of arguments throws ArrayIndexOutOfBoundsException at the last key.
			// Whole number keys from 1 up fill the list part, as LuaTable.setTable does.
			table.setTable(pairs[i], pairs[i + 1]);
		}
		return table;
	}

	// Calls the registered library on another thread, running the main looper until it returns.
	public static Object[] call(Class<?> library, final String name, final Object... args) throws Exception {
		final com.solvavo.libintf.JSLibrary target = ScriptSupport.registered(library);
		// new String gives a distinct String object, so a library that matched names by reference
		// instead of equals would fail here.
		return (Object[]) onAutomationThread(() -> target.execute(new String(name), args));
	}

	// Runs the action on another thread, as the script thread, running the main looper until it returns.
	public static Object onAutomationThread(final Callable<Object> action) throws Exception {
		// One-element arrays let the lambda hand back its result and error; the latch's countDown
		// makes those writes visible to this thread.
		final Object[] result = new Object[1];
		final RuntimeException[] error = new RuntimeException[1];
		final CountDownLatch done = new CountDownLatch(1);
		new Thread(() -> {
			try {
				result[0] = action.call();
			} catch (RuntimeException e) {
				error[0] = e;
			} catch (Exception e) {
				error[0] = new RuntimeException(e);
			} finally {
				done.countDown();
			}
		}).start();
		// Runs the main looper while waiting, so UI work the call posts and waits on can finish.
		assertTrue("the call returned", ScriptSupport.idleUntil(done));
		// what the call posted to the main thread last
		shadowOf(Looper.getMainLooper()).idle();
		if (error[0] != null) {
			// Runtime exceptions such as LuaError are rethrown as they are, so fails can read
			// their code; checked ones come back wrapped.
			throw error[0];
		}
		return result[0];
	}

	public static void fails(int code, Class<?> library, String name, Object... args) throws Exception {
		try {
			call(library, name, args);
			// Reached only if the call returned normally.
			fail();
		} catch (LuaError e) {
			assertEquals(code, e.getErrorCode());
		}
	}
}

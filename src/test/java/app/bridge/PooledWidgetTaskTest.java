/*
 * Checks that a PooledWidgetTask applies one property to its widget when run, then drops its
 * widget reference and returns to a pool that obtain draws from again. Also checks that
 * LuaWidget.setTable, which goes through such a task, reaches the view and can be read back.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.view.View;

import com.solvavo.android.KonyMain;
import com.solvavo.api.ui.LuaWidget;

@RunWith(RobolectricTestRunner.class)
public class PooledWidgetTaskTest {

	@Test
	public void aPooledTaskAppliesAPropertyToTheWidgetAndReturnsToItsPool() {
		Robolectric.buildActivity(KonyMain.class).setup();
		LuaWidget label = new LuaWidget("label", "l1");
		View view = label.getWidget();
		// Setting VISIBLE to false hides the view as GONE, not INVISIBLE.
		PooledWidgetTask task = PooledWidgetTask.obtain(label, LuaWidget.VISIBLE, false);
		task.run();
		assertEquals(View.GONE, view.getVisibility());
		assertNull(task.widget);
		// The next obtain hands back the very same object, even for a different property, which
		// shows the task went back to the pool after running.
		assertSame(task, PooledWidgetTask.obtain(label, LuaWidget.ENABLED, false));

		// Setting a property goes through such a task on the main thread.
		label.setTable(LuaWidget.VISIBLE, true);
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals(true, label.getTable(LuaWidget.VISIBLE));
	}
}

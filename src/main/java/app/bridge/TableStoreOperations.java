/*
 * Stores a millisecond value in ArgConverterHelper.delay, and sets an EditText selection through
 * ConfigLoader.act.
 */
package app.bridge;

import android.view.View;
import android.widget.EditText;

import com.solvavo.api.ui.LuaWidget;

/** Sets the post-call delay, and a text field's selection range. */
public class TableStoreOperations {

	public static void setDelay(int millis) {
		ArgConverterHelper.delay = millis;
	}

	public static void setRange(Object[] path, final int start, final int end) {
		// The view is cast to EditText, so the path must name a text field or a ClassCastException
		// follows.
		ConfigLoader.act(path, new ConfigLoader.ViewAction() {
			public void run(LuaWidget widget, View view) {
				((EditText) view).setSelection(start, end);
			}
		});
	}
}

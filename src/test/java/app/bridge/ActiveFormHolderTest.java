/*
 * Checks on a real KonyMain activity that showing a form puts it as the content view's first
 * child. The form's widgets go inside its scroll view, and the app-level header and footer are its
 * first and third children. It then checks that showing another form moves the same header and
 * footer views over to it.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.view.ViewGroup;

import com.solvavo.android.KonyMain;
import com.solvavo.api.ui.LuaWidget;

@RunWith(RobolectricTestRunner.class)
public class ActiveFormHolderTest {

	@After
	public void clear() {
		KonyMain.appLevelWidgetHeader = null;
		KonyMain.appLevelWidgetFooter = null;
	}

	@Test
	public void aShownFormIsOnTheScreenWithItsWidgetsAndTheAppLevelHeaderAndFooter() {
		KonyMain main = Robolectric.buildActivity(KonyMain.class).setup().get();
		AppWidget header = new AppWidget("flex", "header");
		AppWidget footer = new AppWidget("flex", "footer");
		KonyMain.appLevelWidgetHeader = header;
		KonyMain.appLevelWidgetFooter = footer;
		ActiveFormHolder home = new ActiveFormHolder("home");
		LuaWidget label = new LuaWidget("label", "title");
		home.addWidget(label);
		assertEquals("home", label.getFormId());

		ActiveFormHolder.showForm("home");
		assertSame(home.getForm(), ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0));
		// Widgets sit inside the scroll view's first child, not directly in the form.
		assertSame(label.getWidget(), ((ViewGroup) home.getForm().getScrollView().getChildAt(0)).getChildAt(0));
		assertSame(header.getWidget(), home.getForm().getChildAt(0));
		assertSame(footer.getWidget(), home.getForm().getChildAt(2));

		// The header and footer move to the form shown next.
		ActiveFormHolder second = new ActiveFormHolder("second");
		second.show();
		assertEquals("second", main.getCurrentFormId());
		assertSame(header.getWidget(), second.getForm().getChildAt(0));
		// Only one child is left on the first form once the header and footer have moved away.
		assertEquals(1, home.getForm().getChildCount());
	}
}

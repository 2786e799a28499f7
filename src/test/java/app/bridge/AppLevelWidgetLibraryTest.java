/*
 * Drives AppLevelWidgetLibrary through its registered instance. The function named by SET takes
 * one table holding a selector under SELECTOR and a widget under HEADER or FOOTER. It answers 8000
 * on success and 8001 to 8003 for bad input, and throws a LuaError with code 101 for a selector it
 * refuses. The other two functions are checked only for passing their arguments through to script
 * functions defined on the VM.
 */
package app.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.solvavo.android.KonyMain;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaTable;

@RunWith(RobolectricTestRunner.class)
public class AppLevelWidgetLibraryTest {

	/**
	 * The function and key names are built by StringDecoder at class load and used only through
	 * these constants.
	 */
	static final String SET = StringDecoder.decodePair("", (char) (CharKeyProviderTwo.key() ^ 0xED8CEE8E), (char) (CharKeyProviderFour.nextKey() ^ 0x15966C67));
	static final String SELECTOR = StringDecoder.decodePair("", (char) (CharKeyProviderThree.key() ^ 0xCFC29DFF), (char) (CharKeyProviderTwo.key() ^ 0xED8CEE07));
	static final String HEADER = StringDecoder.decodeTriple("", (char) (CharKeyProviderFour.nextKey() ^ 0x15966C1F), (char) (CharKeyProviderOne.key() ^ 0x3D043A03), (char) (CharKeyProviderTwo.key() ^ 0xED8CEE0D));
	static final String FOOTER = StringDecoder.decodeTriple("", (char) (CharKeyProviderOne.key() ^ 0x3D043AFD), (char) (CharKeyProviderOne.key() ^ 0x3D043A52), (char) (CharKeyProviderFour.nextKey() ^ 0x15966C66));

	@After
	public void clear() {
		KonyMain.appLevelWidgetHeader = null;
		KonyMain.appLevelWidgetFooter = null;
	}

	/**
	 * The selector goes in before the widget, and a null selector stores nothing, since setTable
	 * removes keys whose value is null.
	 */
	private static LuaTable widgets(Object selector, String key, Object widget) {
		LuaTable table = new LuaTable();
		table.setTable(SELECTOR, selector);
		table.setTable(key, widget);
		return table;
	}

	@Test
	public void setsTheAppLevelHeaderAndFooterWithTheirResultCodes() {
		Robolectric.buildActivity(KonyMain.class).setup();
		JSLibrary library = ScriptSupport.registered(AppLevelWidgetLibrary.class);
		AppWidget header = new AppWidget("flex", "header");
		AppWidget footer = new AppWidget("flex", "footer");
		// Selector 1.0 with the widget under HEADER sets the header; the footer call below passes
		// a null selector, so it has no selector entry at all.
		assertEquals(8000, library.execute(SET, new Object[] { widgets(1.0, HEADER, header) })[0]);
		assertSame(header, KonyMain.appLevelWidgetHeader);
		assertEquals(8000, library.execute(SET, new Object[] { widgets(null, FOOTER, footer) })[0]);
		assertSame(footer, KonyMain.appLevelWidgetFooter);

		// An empty argument array gives 8001 and a non-table argument gives 8002. A table whose
		// widget is a string instead of an AppWidget gives 8003, with no exception thrown.
		assertEquals(8001, library.execute(SET, new Object[0])[0]);
		assertEquals(8002, library.execute(SET, new Object[] { "widgets" })[0]);
		assertEquals(8003, library.execute(SET, new Object[] { widgets(1.0, HEADER, "header") })[0]);
		try {
			// Selector 2.0 throws instead of returning a code, and the header check after it shows
			// that no failed call has replaced the stored header.
			library.execute(SET, new Object[] { widgets(2.0, FOOTER, "footer") });
			fail();
		} catch (LuaError e) {
			assertEquals(101, e.getErrorCode());
		}
		assertSame(header, KonyMain.appLevelWidgetHeader);
	}

	@Test
	public void theTwoOtherFunctionsAreForwardedToTheDelegate() {
		Robolectric.buildActivity(KonyMain.class).setup();
		JSLibrary library = ScriptSupport.registered(AppLevelWidgetLibrary.class);
		ScriptSupport.ScriptFunction first = new ScriptSupport.ScriptFunction();
		ScriptSupport.ScriptFunction second = new ScriptSupport.ScriptFunction();
		first.answer = new Object[] { "shown" };
		// Each library function is checked against the script function defined under the matching
		// name, by looking at the arguments that function received.
		KonyMain.getVM().defineFunction(StringDecoder.decodeTriple("", (char) (CharKeyProviderOne.key() ^ 0x3D043A8A), (char) (CharKeyProviderFour.nextKey() ^ 0x15966CD9), (char) (CharKeyProviderOne.key() ^ 0x3D043ADA)), first);
		KonyMain.getVM().defineFunction(StringDecoder.decodeTriple("", (char) (CharKeyProviderFour.nextKey() ^ 0x15966C6B), (char) (CharKeyProviderThree.key() ^ 0xCFC29DF9), (char) (CharKeyProviderTwo.key() ^ 0xED8CEE0E)), second);
		Object[] args = { "a", 1.0 };
		// The first function's answer is returned as the library result unchanged; the second
		// call's result isn't checked, only that its arguments arrived.
		assertArrayEquals(first.answer, library.execute(StringDecoder.decodeTriple("", (char) (CharKeyProviderThree.key() ^ 0xCFC29DBF), (char) (CharKeyProviderFour.nextKey() ^ 0x15966C4B), (char) (CharKeyProviderTwo.key() ^ 0xED8CEE08)), args));
		library.execute(StringDecoder.decodeTriple("", (char) (CharKeyProviderFour.nextKey() ^ 0x15966CE2), (char) (CharKeyProviderThree.key() ^ 0xCFC29D7E), (char) (CharKeyProviderThree.key() ^ 0xCFC29DE3)), args);
		assertArrayEquals(args, first.calls.get(0));
		assertArrayEquals(args, second.calls.get(0));
	}
}

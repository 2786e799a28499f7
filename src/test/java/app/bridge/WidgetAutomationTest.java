/*
 * Drives the bridge libraries through AutomationSupport.call, usually with a path table that names
 * form "f" and a widget id. Each call is checked by its effect on the Android view, or on the
 * widget's Lua tables when the widget is the segment. Every test object builds new widgets and a
 * new AutomationSupport over them before each test. Most cases also check the error code that
 * fails expects for a missing, extra or wrongly typed argument. The last test checks that the
 * delay set through SwitchLibrary is waited out after a call to any library, and that calls update
 * lastInteractionTime.
 */
package app.bridge;

import static app.bridge.AutomationSupport.call;
import static app.bridge.AutomationSupport.fails;
import static app.bridge.AutomationSupport.list;
import static app.bridge.AutomationSupport.map;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.solvavo.android.KonyMain;
import com.solvavo.api.ui.KonyTextView2;
import com.solvavo.api.ui.LuaWidget;
import com.solvavo.vm.LuaTable;

import app.bridge.AutomationSupport.ViewWidget;
import app.bridge.ScriptSupport.ScriptFunction;

@RunWith(RobolectricTestRunner.class)
public class WidgetAutomationTest {

	// a text box, of the type ClearTextTask clears
	private final ViewWidget name = new ViewWidget(StringDecryptor.decrypt("", (char) (RandomGenerator.getKey() ^ 0xed8cee85), (char) (CharKeyProviderOne.getKey() ^ 0x3d043ade)), "name", KonyTextView2.class);
	private final ViewWidget button = new ViewWidget("button", View.class);
	private final ViewWidget slider = new ViewWidget("slider", SeekBar.class);
	private final ViewWidget check = new ViewWidget("check", CheckBox.class);
	private final ViewWidget items = new ViewWidget("items", ListView.class);
	/**
	 * The segment is a LuaWidget rather than a ViewWidget, so its tests read and write its Lua
	 * tables (data, selected row, row-click handler) instead of a view.
	 */
	private final LuaWidget seg = new LuaWidget("segment", "seg");
	/**
	 * The form behind this is compared against ActiveFormHolder's current form when a
	 * configuration is loaded.
	 */
	private AutomationSupport app;

	@Before
	public void start() {
		// JUnit creates a new test object for every test, so each test starts from freshly built
		// widgets.
		app = new AutomationSupport(name, button, slider, check, items, seg);
	}

	/**
	 * The form id comes first and the widget id second. The segment cases add a row index such as
	 * "[1,0]" as a third element.
	 */
	private static LuaTable path(String id) {
		return list("f", id);
	}

	/**
	 * The name widget is read as an EditText, so its text and selection can be set and checked
	 * directly.
	 */
	private EditText text() {
		return (EditText) name.getWidget();
	}

	@Test
	public void readsSelectsAndTapsSegmentRowsAndActsOnWidgetsByPath() throws Exception {
		// Each section is a list of a header map followed by a list of row maps. Section 0 holds
		// row "a", and section 1 holds rows "b" and "c".
		LuaTable sections = list(list(map("h", "s0"), list(map("l", "a"))), list(map("h", "s1"), list(map("l", "b"), map("l", "c"))));
		seg.setTable(ConfigLoader.DATA, sections);
		ScriptFunction onRowClick = new ScriptFunction();
		seg.setTable(ConfigLoader.ON_ROW_CLICK, onRowClick);
		Class<?> lib = KonyBridgeLibrary.class;
		String get = StringDecryptor.decryptPair("", (char) (CharKeyProviderOne.keyOne() ^ 0x3d043ab6), (char) (CharKeyProviderFour.keyFour() ^ 0x15966c62));
		String put = StringDecryptor.decryptTriple("", (char) (CharKeyProviderOne.keyOne() ^ 0x3d043a4c), (char) (RandomGenerator.randomKey() ^ 0xed8cee2a), (char) (CharKeyProviderFour.keyFour() ^ 0x15966c66));
		String update = StringDecryptor.decryptPair("", (char) (CharKeyProviderFour.keyFour() ^ 0x15966c82), (char) (CharKeyProviderThree.keyThree() ^ 0xcfc29de0));

		// a row by section and row, or by its index in an unsectioned segment
		assertSame(((LuaTable) ((LuaTable) sections.list.get(1)).list.get(1)).list.get(1), call(lib, get, list("f", "seg", "[1,1]"))[0]);
		// "[2,0]" names a section past the end. The call returns a single null instead of failing.
		assertArrayEquals(new Object[] { null }, call(lib, get, list("f", "seg", "[2,0]")));
		// only a row at the end of the path is read
		assertNull(call(lib, get, list("f", "seg", "[0]", "l")));
		// The selection is stored as a Lua list of doubles, section first and then row.
		call(lib, put, list("f", "seg", "[1,0]"));
		assertEquals(Arrays.asList(1.0, 0.0), ((LuaTable) seg.getTable(ConfigLoader.SELECTED_ROW)).list);
		// The row-click handler receives the segment and both indexes as doubles, and the
		// selection moves to that row.
		call(lib, update, list("f", "seg", "[0,0]"));
		assertEquals(Arrays.asList(seg, 0.0, 0.0), Arrays.asList(onRowClick.calls.get(0)));
		assertEquals(Arrays.asList(0.0, 0.0), ((LuaTable) seg.getTable(ConfigLoader.SELECTED_ROW)).list);

		// three of the key operations: clear the text, long-press, press (the fourth: AutomationTasksTest)
		text().setText("old");
		call(lib, StringDecryptor.decryptPair("", (char) (CharKeyProviderOne.keyOne() ^ 0x3d043a70), (char) (CharKeyProviderFour.keyFour() ^ 0x15966c60)), path("name"));
		assertEquals("", text().getText().toString());
		// presses[0] counts clicks and presses[1] counts long clicks. The long-click lambda
		// returns true because the incremented count is always above 0.
		final int[] presses = new int[2];
		button.getWidget().setOnClickListener(v -> presses[0]++);
		button.getWidget().setOnLongClickListener(v -> ++presses[1] > 0);
		call(lib, StringDecryptor.decryptTriple("", (char) (RandomGenerator.randomKey() ^ 0xed8cee9a), (char) (CharKeyProviderFour.keyFour() ^ 0x15966c1b), (char) (CharKeyProviderThree.keyThree() ^ 0xcfc29de3)), path("button"));
		call(lib, StringDecryptor.decryptPair("", (char) (RandomGenerator.randomKey() ^ 0xed8cee35), (char) (CharKeyProviderOne.keyOne() ^ 0x3d043ade)), path("button"));
		// Each of the two calls fires exactly one listener, once.
		assertArrayEquals(new int[] { 1, 1 }, presses);

		// A bare form id without a path table fails with 202, and so does a call with no
		// arguments.
		fails(202, lib, put, "f");
		fails(202, lib, put);
		// a path that leads to no widget
		fails(204, lib, put, list("f", "none", "[0]"));
	}

	// The table keys PointScriptLibrary reads x and y from (first key checked, then read), per function.
	private static LuaTable xy(String checked, String x, String y, double xValue, double yValue) {
		// The checked key is given xValue only so that it is present in the table. Only the x and
		// y keys are asserted through their effect.
		return map(checked, xValue, x, xValue, y, yValue);
	}

	@Test
	public void setsAWidgetsPositionValueBoundsSizeAndScrollCoordinates() throws Exception {
		Class<?> lib = PointScriptLibrary.class;
		View view = button.getWidget();
		// This call moves the button, so its getX and getY must come back as 12 and 34.
		call(lib, StringDecryptor.decrypt("", (char) (XorShiftGenerator.nextInt() ^ 0x15966CDEL), (char) (XorShift1024Generator.nextInt() ^ 0x3D043AC8L), (char) (KeyConstantsC.nextInt() ^ 0xCFC29DE4L)), path("button"),
				xy(StringDecryptor.decrypt("", (char) (XorShift1024Generator.nextInt() ^ 0x3D043AC7L), (char) (KeyConstantsC.nextInt() ^ 0xCFC29DE0L)),
						StringDecryptor.decrypt("", (char) (XorShiftGenerator.nextInt() ^ 0x15966C12L), (char) (XorShift1024Generator.nextInt() ^ 0x3D043ADAL)),
						StringDecryptor.decrypt("", (char) (KeyConstantsC.nextInt() ^ 0xCFC29DC7L), (char) (XorShiftGenerator.nextInt() ^ 0x15966C67L)), 12, 34));
		assertEquals(12f, view.getX(), 0f);
		assertEquals(34f, view.getY(), 0f);

		String value = StringDecryptor.decrypt("", (char) (XorShift1024Generator.nextInt() ^ 0x3D043A5DL), (char) (XorShift1024Generator.nextInt() ^ 0x3D043ADDL));
		// The number arrives as a double and becomes the slider's integer progress of 40.
		call(lib, value, path("slider"), 40.0);
		assertEquals(40, ((SeekBar) slider.getWidget()).getProgress());
		// what fails on the UI thread fails the call rather than leaving it waiting
		try {
			// The name widget is not a SeekBar. The caller sees the plain ClassCastException
			// rather than a LuaError with a code.
			call(lib, value, path("name"), 40.0);
			fail();
		} catch (ClassCastException e) {
		}

		// The x and y values become the button's layout width and height, 50 by 60.
		call(lib, StringDecryptor.decrypt("", (char) (XorShift1024Generator.nextInt() ^ 0x3D043AA3L), (char) (XorShift1024Generator.nextInt() ^ 0x3D043AEBL), (char) (XorShiftGenerator.nextInt() ^ 0x15966C66L)), path("button"),
				xy(StringDecryptor.decrypt("", (char) (KeyConstantsC.nextInt() ^ 0xCFC29D53L), (char) (XorShift1024Generator.nextInt() ^ 0x3D043AAAL), (char) (XorShiftGenerator.nextInt() ^ 0x15966C63L)),
						StringDecryptor.decrypt("", (char) (RandomGenerator.nextInt() ^ 0xED8CEE0FL), (char) (XorShiftGenerator.nextInt() ^ 0x15966C69L)),
						StringDecryptor.decrypt("", (char) (XorShiftGenerator.nextInt() ^ 0x15966C6BL), (char) (RandomGenerator.nextInt() ^ 0xED8CEE08L)), 50, 60));
		assertEquals(Arrays.asList(50, 60), Arrays.asList(view.getLayoutParams().width, view.getLayoutParams().height));

		String bounds = StringDecryptor.decrypt("", (char) (RandomGenerator.nextInt() ^ 0xED8CEE01L), (char) (XorShift1024Generator.nextInt() ^ 0x3D043A12L), (char) (KeyConstantsC.nextInt() ^ 0xCFC29DE5L));
		String boundsChecked = StringDecryptor.decrypt("", (char) (KeyConstantsC.nextInt() ^ 0xCFC29D8FL), (char) (XorShift1024Generator.nextInt() ^ 0x3D043A11L), (char) (XorShift1024Generator.nextInt() ^ 0x3D043ADBL));
		// The x and y values become the name widget's left and top, 7 and 9.
		call(lib, bounds, path("name"), xy(boundsChecked,
				StringDecryptor.decrypt("", (char) (RandomGenerator.nextInt() ^ 0xED8CEEFCL), (char) (RandomGenerator.nextInt() ^ 0xED8CEE0CL)),
				StringDecryptor.decrypt("", (char) (KeyConstantsC.nextInt() ^ 0xCFC29DD5L), (char) (RandomGenerator.nextInt() ^ 0xED8CEE07L)), 7, 9));
		assertEquals(Arrays.asList(7, 9), Arrays.asList(name.getWidget().getLeft(), name.getWidget().getTop()));

		// The x and y values become the button's scroll offsets, 3 and 4.
		call(lib, StringDecryptor.decrypt("", (char) (KeyConstantsC.nextInt() ^ 0xCFC29D69L), (char) (XorShift1024Generator.nextInt() ^ 0x3D043A7EL), (char) (XorShiftGenerator.nextInt() ^ 0x15966C66L)), path("button"),
				xy(StringDecryptor.decrypt("", (char) (RandomGenerator.nextInt() ^ 0xED8CEE0BL), (char) (RandomGenerator.nextInt() ^ 0xED8CEE0DL)),
						StringDecryptor.decrypt("", (char) (RandomGenerator.nextInt() ^ 0xED8CEECDL), (char) (XorShiftGenerator.nextInt() ^ 0x15966CDCL), (char) (XorShift1024Generator.nextInt() ^ 0x3D043ADEL)),
						StringDecryptor.decrypt("", (char) (XorShiftGenerator.nextInt() ^ 0x15966CE0L), (char) (XorShiftGenerator.nextInt() ^ 0x15966C4EL), (char) (XorShiftGenerator.nextInt() ^ 0x15966C61L)), 3, 4));
		assertEquals(Arrays.asList(3, 4), Arrays.asList(view.getScrollX(), view.getScrollY()));

		// a table without the first key is refused before anything moves
		fails(206, lib, bounds, path("name"), map());
		// Leaving the table out altogether fails with 202 instead.
		fails(202, lib, bounds, path("name"));
	}

	@Test
	public void setsAndRemovesAStoredValue() throws Exception {
		Class<?> lib = StorageLibrary.class;
		// The value reaches both the view's text and the widget's own text.
		call(lib, StringCipher.decodePair("", (char) (DeltaMask.value() ^ 0x15966c4a), (char) (GammaMask.value() ^ 0x3d043ad4)), path("name"), "hello");
		assertEquals("hello", text().getText().toString());
		assertEquals("hello", name.getText());
		String remove = StringCipher.decodePair("", (char) (AlphaMask.value() ^ 0xed8ceeb1), (char) (DeltaMask.value() ^ 0x15966c66));
		// Afterwards the view shows an empty string while the widget's own text is null.
		call(lib, remove, path("name"));
		assertEquals("", text().getText().toString());
		assertNull(name.getText());
		// One argument too many fails with 202.
		fails(202, lib, remove, path("name"), "extra");
	}

	@Test
	public void loadsConfiguresAndStoresAConfiguration() throws Exception {
		// Showing another form first means the call must switch the current form back to the app's
		// form and set currentformID to "f".
		ActiveFormHolder other = new ActiveFormHolder("other");
		other.show();
		call(InteractionLibrary.class, StringDecryptor.decryptWithTwoKeys("", (char) (KeyConstantsC.nextMask() ^ 0xcfc29da8), (char) (XorShiftGenerator.nextMask() ^ 0x15966c60)), path("name"));
		assertSame(app.form, ActiveFormHolder.getCurrentForm());
		assertEquals("f", KonyMain.currentformID);
		// A bare form id without a path table fails with 202.
		fails(202, InteractionLibrary.class, StringDecryptor.decryptWithTwoKeys("", (char) (KeyConstantsC.nextMask() ^ 0xcfc29da8), (char) (XorShiftGenerator.nextMask() ^ 0x15966c60)), "f");

		// The list becomes the ListView adapter's items in order and is also kept in the widget's
		// MASTER_DATA table.
		call(TableBridgeLibrary2.class, StringDecoder.decodeTwoKeys("", (char) (XorShift1024Generator.nextValue() ^ 0x3d043a5e), (char) (KeyConstantsC.nextValue() ^ 0xcfc29de5)), path("items"), list("one", "two"));
		assertEquals(2, ((ListView) items.getWidget()).getAdapter().getCount());
		assertEquals("two", ((ListView) items.getWidget()).getAdapter().getItem(1));
		assertEquals(Arrays.asList("one", "two"), ((LuaTable) items.getTable(ConfigLoader.MASTER_DATA)).list);
		// Leaving out the list fails with 202.
		fails(202, TableBridgeLibrary2.class, StringDecoder.decodeTwoKeys("", (char) (XorShift1024Generator.nextValue() ^ 0x3d043a5e), (char) (KeyConstantsC.nextValue() ^ 0xcfc29de5)), path("items"));

		// configuring (selecting a radio option): AutomationTasksTest
		fails(202, EventLibrary.class, StringDecryptor.decryptWithTwoKeys("", (char) (XorShiftGenerator.keyValue() ^ 0x15966c76), (char) (XorShiftGenerator.keyValue() ^ 0x15966c66)), path("check"));

		String store = StringDecoder.decodeWithThreeKeys("", (char) (PrimaryKeySource.getKey() ^ 0xcfc29d15), (char) (SecondaryKeySource.getKey() ^ 0x15966c98), (char) (QuaternaryKeySource.getKey() ^ 0x3d043add));
		// The text is typed straight into the view, and the store call must copy it into the
		// widget's own text.
		text().setText("typed by hand");
		call(LuaTableLibrary.class, store, path("name"));
		assertEquals("typed by hand", name.getText());
		fails(202, LuaTableLibrary.class, store, "f");
	}

	@Test
	public void appliesAndBuildsATableAndSetsATextRange() throws Exception {
		String apply = StringDecryptor.decryptPair("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a94), (char) (XorShiftGenerator.nextInt() ^ 0x15966c63));
		String build = StringDecryptor.decryptTriple("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a47), (char) (RandomGenerator.nextInt() ^ 0xed8cee66), (char) (KeySource.keyConstant() ^ 0xcfc29de2));
		// The path table also carries VISIBLE=false, and applying it makes the button GONE.
		LuaTable hide = path("button");
		hide.setTable(LuaWidget.VISIBLE, false);
		call(TableBridgeLibrary.class, apply, hide);
		assertEquals(View.GONE, button.getWidget().getVisibility());
		LuaTable wanted = path("button");
		wanted.setTable(LuaWidget.VISIBLE, true);
		// In the build request, true marks each key wanted. The returned table holds the widget's
		// current values: visibility false after the hide above, and id "button".
		wanted.setTable(LuaWidget.ID, true);
		LuaTable built = (LuaTable) call(TableBridgeLibrary.class, build, wanted)[0];
		assertEquals(false, built.getTable(LuaWidget.VISIBLE));
		assertEquals("button", built.getTable(LuaWidget.ID));
		// A bare form id without a path table fails with 203 here.
		fails(203, TableBridgeLibrary.class, build, "f");
		// With TableOperations.initialized cleared, apply fails with 203. The finally block
		// restores the flag so that later tests see it set.
		TableOperations.initialized = false;
		try {
			fails(203, TableBridgeLibrary.class, apply, hide);
		} finally {
			TableOperations.initialized = true;
		}

		text().setText("abcdef");
		// The map gives 1.0 and 4.0, and these become the selection start and end of "abcdef".
		call(TableRangeLibrary.class, StringDecoder.decodeA("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a1c), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ab6), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ada)), path("name"),
				map(StringDecoder.decodeB("", (char) (CharKeyProviderThree.value() ^ 0xcfc29d4d), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee0f)), 1.0,
						StringDecoder.decodeB("", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceef2), (char) (CharKeyProviderThree.value() ^ 0xcfc29deb)), 4.0));
		assertEquals(Arrays.asList(1, 4), Arrays.asList(text().getSelectionStart(), text().getSelectionEnd()));
		// Leaving out the map fails with 202.
		fails(202, TableRangeLibrary.class, StringDecoder.decodeA("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a1c), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ab6), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ada)), path("name"));
	}

	@Test
	public void theDelaySetByTheSwitchIsWaitedAfterEveryCall() throws Exception {
		String set = StringDecoder.decodeB("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043afa), (char) (CharKeyProviderThree.value() ^ 0xcfc29de1));
		// 20.0 sets a delay of 20 ms.
		call(SwitchLibrary.class, set, 20.0);
		assertEquals(20, ArgConverterHelper.getDelay());
		// Zeroing lastInteractionTime lets the final check show that the calls below update it.
		KonyMain.lastInteractionTime = 0;
		for (Class<?> lib : Arrays.asList(KonyBridgeLibrary.class, PointScriptLibrary.class, PageCacheLibrary.class, LuaTableLibrary.class, StorageLibrary.class,
				TableBridgeLibrary2.class, InteractionLibrary.class, EventLibrary.class, TableRangeLibrary.class, GeoShapeLibrary.class, SwitchLibrary.class)) {
			long start = System.nanoTime();
			// Even the unknown function name "other" waits the full delay. 20 ms is 20_000_000 ns.
			call(lib, "other", path("name"));
			assertTrue(lib + " waits", System.nanoTime() - start >= 20_000_000L);
		}
		assertTrue(KonyMain.lastInteractionTime > 0);
		// Calling set with no value resets the delay to 0. A string value fails with 202.
		call(SwitchLibrary.class, set);
		assertEquals(0, ArgConverterHelper.getDelay());
		fails(202, SwitchLibrary.class, set, "1");
	}
}

/*
 * Shows form "f" with eight widgets and drives the automation functions of several libraries
 * through AutomationSupport.call. It checks each function's effect on real views, such as text
 * cleared, a radio option checked, a segment scrolled, scroll limits reported and templates re-run
 * over section rows. It also checks the LuaError codes when the widget doesn't fit the task.
 * Widget types are the names built by StringDecryptor, so each widget is accepted only by the task
 * whose type name it carries. list, pages and sections share SEGMENT but differ in view, while
 * feed alone carries SEGMENT_TO_END.
 */
package app.bridge;

import static app.bridge.AutomationSupport.call;
import static app.bridge.AutomationSupport.fails;
import static app.bridge.AutomationSupport.list;
import static app.bridge.AutomationSupport.map;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.solvavo.android.KonyMain;
import com.solvavo.api.ui.Kony2DScrollView;
import com.solvavo.api.ui.KonyRadioGroup;
import com.solvavo.api.ui.KonyTextView2;
import com.solvavo.api.ui.LuaWidget;
import com.solvavo.api.ui.recyclerview.KonyRecyclerView;
import com.solvavo.api.ui.segui2.KonySegUIPageView;
import com.solvavo.vm.LuaTable;

import app.bridge.AutomationSupport.ViewWidget;
import app.bridge.ScriptSupport.ScriptFunction;

/** The UI tasks, each posted by the automation call that runs it, on a shown form. */
@RunWith(RobolectricTestRunner.class)
public class AutomationTasksTest {

	// Each task checks the widget type against its own hidden name.
	private static final String AREA = StringDecryptor.decrypt("", (char) (CharKeyProviderFour.getKey() ^ 0x15966c46), (char) (CharKeyProviderOne.getKey() ^ 0x3d043ade));
	private static final String RADIO = StringDecryptor.decrypt("", (char) (CharKeyProviderThree.getKey() ^ 0xcfc29d39), (char) (CharKeyProviderFour.getKey() ^ 0x15966c63));
	private static final String SEGMENT = StringDecryptor.decrypt("", (char) (CharKeyProviderFour.getKey() ^ 0x15966c6b), (char) (CharKeyProviderThree.getKey() ^ 0xcfc29de5));
	private static final String SEGMENT_TO_END = StringDecryptor.decrypt("", (char) (CharKeyProviderOne.getKey() ^ 0x3d043a17), (char) (CharKeyProviderFour.getKey() ^ 0x15966c67));

	// KonyBridgeLibrary: clear, scroll to a row, scroll to the last row; EventLibrary: select an option.
	private static final String CLEAR = StringDecryptor.decryptPair("", (char) (CharKeyProviderOne.keyOne() ^ 0x3d043a70), (char) (CharKeyProviderFour.keyFour() ^ 0x15966c60));
	private static final String TO_ROW = StringDecryptor.decryptTriple("", (char) (CharKeyProviderOne.keyOne() ^ 0x3d043a4c), (char) (RandomGenerator.randomKey() ^ 0xed8cee2a), (char) (CharKeyProviderFour.keyFour() ^ 0x15966c66));
	private static final String TO_END = StringDecryptor.decryptPair("", (char) (CharKeyProviderOne.keyOne() ^ 0x3d043a74), (char) (CharKeyProviderThree.keyThree() ^ 0xcfc29de2));
	private static final String SELECT = StringDecryptor.decryptWithTwoKeys("", (char) (XorShiftGenerator.keyValue() ^ 0x15966c76), (char) (XorShiftGenerator.keyValue() ^ 0x15966c66));

	/**
	 * The first argument is the widget type and the second the id used in paths.
	 */
	private final ViewWidget area = new ViewWidget(AREA, "area", KonyTextView2.class);
	private final ViewWidget radio = new ViewWidget(RADIO, "radio", KonyRadioGroup.class);
	private final RecyclerSegmentWidget list = new RecyclerSegmentWidget(SEGMENT, "list");
	private final PagerSegmentWidget pages = new PagerSegmentWidget(SEGMENT, "pages");
	private final RecyclerSegmentWidget feed = new RecyclerSegmentWidget(SEGMENT_TO_END, "feed");
	/**
	 * plain has a segment type but only a bare View, so a segment task on it finds no rows to
	 * scroll.
	 */
	private final ViewWidget plain = new ViewWidget(SEGMENT, "plain", View.class);
	/**
	 * The two-argument constructor takes the class's simple name as the type, so this widget's
	 * type is "Kony2DScrollView" and its id is "scroll".
	 */
	private final ViewWidget scroll = new ViewWidget("scroll", Kony2DScrollView.class);
	private final RecyclerSegmentWidget sections = new RecyclerSegmentWidget(SEGMENT, "sections");

	@Before
	public void start() {
		new AutomationSupport(area, radio, list, pages, feed, plain, scroll, sections);
		LuaTable rows = new LuaTable();
		for (int i = 0; i < 30; i++) {
			// Thirty rows, each a one-item list, shared by the three segments below.
			rows.add(list("row " + i));
		}
		for (LuaWidget segment : Arrays.asList(list, pages, feed)) {
			segment.setTable(ConfigLoader.DATA, rows);
			// A height of 100 leaves most of the 30 rows off screen, which the scroll tests rely
			// on.
			segment.getWidget().setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
		}
		scroll.getWidget().setLayoutParams(new LinearLayout.LayoutParams(100, 100));
		((ViewGroup) scroll.getWidget()).addView(new View(KonyMain.getActContext()), new FrameLayout.LayoutParams(300, 300));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static LuaTable path(String... ids) {
		// The form id comes first, then widget ids in order: path("list", "[20]") gives "f",
		// "list", "[20]" and path() gives just "f". The ids go straight onto the list part.
		LuaTable path = list("f");
		path.list.addAll(Arrays.asList(ids));
		return path;
	}

	private static LinearLayoutManager rowsOf(LuaWidget segment) {
		// Valid only for the recycler-backed segments; pages is a KonySegUIPageView and would fail
		// this cast.
		return (LinearLayoutManager) ((KonyRecyclerView) segment.getWidget()).getLayoutManager();
	}

	@Test
	public void clearsATextArea() throws Exception {
		((KonyTextView2) area.getWidget()).setText("old");
		call(KonyBridgeLibrary.class, CLEAR, path("area"));
		// The cleared text is read from the inner edit view, not from the widget's own text.
		assertEquals("", ((KonyTextView2) area.getWidget()).getEditTextView().getText().toString());
	}

	@Test
	public void selectsARadioOptionByIndexOrKey() throws Exception {
		KonyRadioGroup group = (KonyRadioGroup) radio.getWidget();
		group.addOption("a", "A");
		group.addOption("b", "B");
		group.addOption("c", "C");
		// A number picks an option by 0-based index, so 1.0 checks the second option; a string
		// picks by key, so "c" checks the third.
		call(EventLibrary.class, SELECT, path("radio"), 1.0);
		assertEquals(group.getChildAt(1).getId(), group.getCheckedRadioButtonId());
		call(EventLibrary.class, SELECT, path("radio"), "c");
		assertEquals(group.getChildAt(2).getId(), group.getCheckedRadioButtonId());
	}

	@Test
	public void scrollsASegmentToARowAndToItsLastRow() throws Exception {
		assertTrue(rowsOf(list).findLastVisibleItemPosition() < 20);
		// "[20]" names row 20, which starts below the visible ones, so only a real scroll can
		// bring it into view.
		call(KonyBridgeLibrary.class, TO_ROW, path("list", "[20]"));
		assertTrue(rowsOf(list).findFirstVisibleItemPosition() <= 20 && rowsOf(list).findLastVisibleItemPosition() >= 20);
		// For the pager, "[0,3]" ends on page 3, the second number.
		call(KonyBridgeLibrary.class, TO_ROW, path("pages", "[0,3]"));
		assertEquals(3, ((KonySegUIPageView) pages.getWidget()).seguiViewPager.getCurrentItem());

		// new rows leave the scroll to the last one pending; it is done once
		assertTrue(feed.getScrollState().isScrollPending());
		call(KonyBridgeLibrary.class, TO_END, path("feed"));
		// Row 29 is the last of the 30 rows.
		assertEquals(29, rowsOf(feed).findLastVisibleItemPosition());
		assertFalse(feed.getScrollState().isScrollPending());
		feed.getWidget().scrollTo(0, 0);
		call(KonyBridgeLibrary.class, TO_END, path("feed"));
		// The pending flag was cleared by the first call, so the second one leaves the scroll
		// position where the test put it.
		assertEquals(0, feed.getWidget().getScrollY());
	}

	@Test
	public void tellsWhetherAScrollViewCanStillScrollInADirection() throws Exception {
		String canScroll = StringDecryptor.decodePair("", (char) (XorShift1024Generator.seed() ^ 0x3d043a89), (char) (KeyConstantsC.seed() ^ 0xcfc29de3));
		// 200 is the most this view can scroll down, so it sits at the bottom and at the left
		// edge. That leaves only up (1.0) and right (4.0) open, and down (2.0) and left (3.0)
		// answer false.
		scroll.getWidget().scrollTo(0, 200);
		// up, down, left, right
		assertArrayEquals(new Object[] { true }, call(GeoShapeLibrary.class, canScroll, path("scroll"), 1.0));
		assertArrayEquals(new Object[] { false }, call(GeoShapeLibrary.class, canScroll, path("scroll"), 2.0));
		assertArrayEquals(new Object[] { false }, call(GeoShapeLibrary.class, canScroll, path("scroll"), 3.0));
		assertArrayEquals(new Object[] { true }, call(GeoShapeLibrary.class, canScroll, path("scroll"), 4.0));
	}

	@Test
	public void reappliesTheTemplateToTheRowsOfASegmentsSection() throws Exception {
		ScriptFunction template = new ScriptFunction("row", 6);
		LuaTable first = map("title", "a", "kept", "yes");
		LuaTable second = map("title", "b");
		sections.setTable(WidgetEntry.propertyName, template);
		// Section 0 holds one row, and section 1 holds first and second, so section 1.0 below
		// reaches two rows.
		sections.setTable(ConfigLoader.DATA, list(list("header 0", list(map("title", "x"))), list("header 1", list(first, second))));
		shadowOf(Looper.getMainLooper()).idle();
		// PageCacheLibrary's fifth function: the section, then the primary data, the rows and the secondary data
		String reapply = StringDecryptor.decryptWithTwoKeys("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c3b), (char) (XorShift1024Generator.nextInt() ^ 0x3d043adb));
		String section = StringDecryptor.decryptWithThreeKeys("", (char) (RandomGenerator.nextInt() ^ 0xed8ceef3), (char) (RandomGenerator.nextInt() ^ 0xed8cee43), (char) (RandomGenerator.nextInt() ^ 0xed8cee0c));
		String present = StringDecryptor.decryptWithThreeKeys("", (char) (XorShiftGenerator.nextInt() ^ 0x15966cbf), (char) (XorShift1024Generator.nextInt() ^ 0x3d043aaa), (char) (RandomGenerator.nextInt() ^ 0xed8cee0f));
		call(PageCacheLibrary.class, reapply, path("sections"), map(present, 1.0, section, 1.0,
				StringDecryptor.decryptWithThreeKeys("", (char) (RandomGenerator.nextInt() ^ 0xed8ceed0), (char) (XorShift1024Generator.nextInt() ^ 0x3d043aaa), (char) (XorShiftGenerator.nextInt() ^ 0x15966c63)), map("title", "new"),
				StringDecryptor.decryptWithTwoKeys("", (char) (RandomGenerator.nextInt() ^ 0xed8cee3d), (char) (XorShiftGenerator.nextInt() ^ 0x15966c68)), list(map("row", 1.0)),
				StringDecryptor.decryptWithTwoKeys("", (char) (RandomGenerator.nextInt() ^ 0xed8cee0b), (char) (KeyConstantsC.nextInt() ^ 0xcfc29de0)), map("footer", "end")));
		// Title is overwritten on both rows, kept survives because the row is updated rather than
		// replaced, and row and footer come from the rows and secondary-data entries.
		assertEquals(Arrays.asList("new", "yes", 1.0, "end", "new"), Arrays.asList(first.getTable("title"), first.getTable("kept"), first.getTable("row"), first.getTable("footer"), second.getTable("title")));
		// on each row of the section: the primary data, each listed row, the secondary data
		assertEquals(6, template.calls.size());
		for (int i = 0; i < 6; i++) {
			// Three calls per row, rows in order. Each call gets 1.0, the row table, and a count
			// from 1 to 3, so calls 0 to 2 carry first and calls 3 to 5 carry second.
			assertEquals(Arrays.asList(1.0, i < 3 ? first : second, (double) (i % 3 + 1)), Arrays.asList(template.calls.get(i)));
		}
		// The data has sections 0 and 1 only, so section 2.0 is rejected with 200.
		fails(200, PageCacheLibrary.class, reapply, path("sections"), map(present, 1.0, section, 2.0));
	}

	@Test
	public void callsTheAppsScriptFunctionForAFormsViewIdAndUsesItsAnswer() throws Exception {
		ScriptFunction viewId = new ScriptFunction();
		KonyMain.getVM().defineFunction(StringDecryptor.decryptWithThreeKeys("", (char) (KeyConstantsC.keyValue() ^ 0xcfc29d03), (char) (KeyConstantsC.keyValue() ^ 0xcfc29d33), (char) (XorShiftGenerator.keyValue() ^ 0x15966c63)), viewId);
		String waitFor = StringDecoder.fromThreeChars("", (char) (CharKeyProviderTwo.key() ^ 0xed8cee6a), (char) (CharKeyProviderTwo.key() ^ 0xed8cee2a), (char) (CharKeyProviderThree.key() ^ 0xcfc29de4));
		viewId.answer = new Object[] { "f" };
		// The script function returns "f", which matches the shown form, so the wait succeeds
		// within 2000.0 and answers true.
		assertArrayEquals(new Object[] { true }, call(CacheLibrary.class, waitFor, path(), 2000.0));
		assertEquals(Arrays.asList("f"), Arrays.asList(viewId.calls.get(0)));
		// The script function ran on the calling thread, not on the main thread.
		assertNotSame(Looper.getMainLooper().getThread(), viewId.threads.get(0));
		viewId.answer = new Object[] { "other" };
		// An answer that never matches the form makes the shorter wait of 100.0 end with false
		// instead of an error.
		assertArrayEquals(new Object[] { false }, call(CacheLibrary.class, waitFor, path(), 100.0));
	}

	@Test
	public void aWrongWidgetWakesTheWaitingCaller() throws Exception {
		// Each task given a widget whose type fits another task fails with 208 and returns instead
		// of leaving the caller waiting. list has SEGMENT rather than SEGMENT_TO_END, and plain
		// has the segment type but no row view.
		fails(208, KonyBridgeLibrary.class, CLEAR, path("radio"));
		fails(208, EventLibrary.class, SELECT, path("area"), 0.0);
		fails(208, KonyBridgeLibrary.class, TO_END, path("list"));
		fails(208, KonyBridgeLibrary.class, TO_ROW, path("plain", "[0]"));
		// a widget of another type is left as it is
		call(KonyBridgeLibrary.class, TO_ROW, path("area", "[0]"));
	}

	@Test
	public void aNegativeIndexSelectsNoRadioOption() throws Exception {
		KonyRadioGroup group = (KonyRadioGroup) radio.getWidget();
		group.addOption("a", "A");
		call(EventLibrary.class, SELECT, path("radio"), -1.0);
		// -1.0 leaves every option unchecked, and the group reports -1 as its checked id.
		assertEquals(-1, group.getCheckedRadioButtonId());
	}

	@Test
	public void reappliesTheTemplateToRowsKeptUnderSparseIds() throws Exception {
		ScriptFunction template = new ScriptFunction("row", 2);
		LuaTable first = map("title", "a");
		LuaTable second = map("title", "b");
		sections.setTable(WidgetEntry.propertyName, template);
		sections.setTable(ConfigLoader.DATA, list(list("header 0", list(first, second))));
		shadowOf(Looper.getMainLooper()).idle();
		// Entry 0 of the widget map holds section 0's rows. Moving them under ids 5 and 9 checks
		// that the rows are reached by walking the map's entries, not by looking up ids 0 and 1.
		SparseArray<?> rows = (SparseArray<?>) sections.getWidgetMap().get(0);
		SparseArray<Object> byId = new SparseArray<Object>();
		byId.put(5, rows.valueAt(0));
		byId.put(9, rows.valueAt(1));
		sections.getWidgetMap().put(0, byId);
		call(PageCacheLibrary.class, StringDecryptor.decryptWithTwoKeys("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c3b), (char) (XorShift1024Generator.nextInt() ^ 0x3d043adb)), path("sections"), map(
				StringDecryptor.decryptWithThreeKeys("", (char) (XorShiftGenerator.nextInt() ^ 0x15966cbf), (char) (XorShift1024Generator.nextInt() ^ 0x3d043aaa), (char) (RandomGenerator.nextInt() ^ 0xed8cee0f)), 1.0,
				StringDecryptor.decryptWithThreeKeys("", (char) (RandomGenerator.nextInt() ^ 0xed8ceef3), (char) (RandomGenerator.nextInt() ^ 0xed8cee43), (char) (RandomGenerator.nextInt() ^ 0xed8cee0c)), 0.0,
				StringDecryptor.decryptWithThreeKeys("", (char) (RandomGenerator.nextInt() ^ 0xed8ceed0), (char) (XorShift1024Generator.nextInt() ^ 0x3d043aaa), (char) (XorShiftGenerator.nextInt() ^ 0x15966c63)), map("title", "new")));
		// Both rows get the new title even though neither sits under id 0 or 1.
		assertEquals(Arrays.asList("new", "new"), Arrays.asList(first.getTable("title"), second.getTable("title")));
	}
}

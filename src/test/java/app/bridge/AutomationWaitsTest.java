/*
 * Robolectric tests that drive automation library calls and check their results or error codes
 * through the AutomationSupport helpers call and fails. Setup prepares two view widgets, name and
 * box, and defines a script function that always answers "f"; the paths built with list("f", ...)
 * resolve against them. Calls that block until a condition holds run on a separate thread through
 * start, so the test thread can keep the condition false, check that the latch is still closed,
 * and then make it true. Teardown resets the static state that every test shares: the pending
 * queue, the debug flag and the automation flag.
 */
package app.bridge;

import static app.bridge.AutomationSupport.call;
import static app.bridge.AutomationSupport.fails;
import static app.bridge.AutomationSupport.list;
import static app.bridge.AutomationSupport.map;
import static app.bridge.AutomationSupport.onAutomationThread;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.api.ui.LuaWidget;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaTable;

import app.bridge.AutomationSupport.ViewWidget;
import app.bridge.ScriptSupport.ScriptFunction;

@RunWith(RobolectricTestRunner.class)
public class AutomationWaitsTest {

	/**
	 * An EditText, so the text reading in the widget-library test has a text field to read; box is
	 * a plain View whose padding and alpha are read back as properties.
	 */
	private final ViewWidget name = new ViewWidget("name", EditText.class);
	private final ViewWidget box = new ViewWidget("box", View.class);

	@Before
	public void start() {
		// The reference is dropped, so this line runs only for what the constructor does with name
		// and box.
		new AutomationSupport(name, box);
		// the app's script names form "f" "f" (FunctionCallTask)
		ScriptFunction viewId = new ScriptFunction();
		// Every call of this function answers the single value "f", whatever its arguments.
		viewId.answer = new Object[] { "f" };
		KonyMain.getVM().defineFunction(StringDecryptor.decryptWithThreeKeys("", (char) (KeyConstantsC.keyValue() ^ 0xcfc29d03), (char) (KeyConstantsC.keyValue() ^ 0xcfc29d33), (char) (XorShiftGenerator.keyValue() ^ 0x15966c63)), viewId);
	}

	@After
	public void clear() {
		// The queue is static, so an item left by one test would end a queue wait in the next test
		// at once.
		PendingQueue.items.clear();
		// Both flags are static and are changed by the automation-call test; turning them off
		// keeps later tests from reaching the automation script.
		KonyMain.DEBUG = false;
		KonyApplication.automationEnabled = false;
	}

	// Starts the library call on another thread; the latch opens when it has returned.
	private static CountDownLatch start(final Class<?> library, final String name, final Object... args) {
		// Opened only when execute returns. If execute throws, countDown is never reached, the
		// latch stays closed and every await on it returns false.
		final CountDownLatch done = new CountDownLatch(1);
		// Resolved on the test thread before the new thread starts, so the worker only runs
		// execute.
		final com.solvavo.libintf.JSLibrary target = ScriptSupport.registered(library);
		new Thread(() -> {
			target.execute(name, args);
			done.countDown();
		}).start();
		return done;
	}

	@Test
	public void sleepsAndWaitsForWidgetsTheQueueLoadingAndDialogs() throws Exception {
		Class<?> lib = CacheLibrary.class;
		// The call fails through the fails helper with code 202 when its time is a string or is
		// missing, so only a Lua number (a Double) counts as a time.
		String sleep = StringDecoder.fromTwoChars("", (char) (CharKeyProviderOne.key() ^ 0x3d043a85), (char) (CharKeyProviderOne.key() ^ 0x3d043ad8));
		long begin = System.nanoTime();
		call(lib, sleep, 120.0);
		// 120.0 is read as milliseconds: 120 ms is 120,000,000 ns, the least time that may pass
		// before the call returns.
		assertTrue(System.nanoTime() - begin >= 120_000_000L);
		fails(202, lib, sleep, "120");
		fails(202, lib, sleep);

		String widget = StringDecoder.fromThreeChars("", (char) (CharKeyProviderTwo.key() ^ 0xed8cee6a), (char) (CharKeyProviderTwo.key() ^ 0xed8cee2a), (char) (CharKeyProviderThree.key() ^ 0xcfc29de4));
		// Without a time the lookup answers true at once for a widget that exists. A missing
		// widget ("none") is not an error; the call gives false once its 100 ms are up.
		assertArrayEquals(new Object[] { true }, call(lib, widget, list("f", "name")));
		assertArrayEquals(new Object[] { true }, call(lib, widget, list("f", "box"), 2000.0));
		assertArrayEquals(new Object[] { false }, call(lib, widget, list("f", "none"), 100.0));
		// As with the sleep call, a time given as a string is rejected with 202.
		fails(202, lib, widget, list("f", "box"), "2000");

		// the queue: with a timeout, and without one until an item comes
		String queue = StringDecoder.fromTwoChars("", (char) (CharKeyProviderThree.key() ^ 0xcfc29dff), (char) (CharKeyProviderTwo.key() ^ 0xed8cee0c));
		// Nothing is queued yet, so the wait runs out after 100 ms and answers false.
		assertArrayEquals(new Object[] { false }, call(lib, queue, 100.0));
		// Without a time the wait blocks, so it must run on its own thread; the latch still being
		// closed after 100 ms shows it is waiting.
		CountDownLatch queued = start(lib, queue);
		assertFalse(queued.await(100, TimeUnit.MILLISECONDS));
		PendingQueue.items.add("item");
		// Adding one item releases the blocked wait within 2 s.
		assertTrue(queued.await(2, TimeUnit.SECONDS));
		// Only one item was added and the earlier wait returned, yet the queue still reads true,
		// so waiting does not take the item out of the queue.
		assertArrayEquals(new Object[] { true }, call(lib, queue, 100.0));

		// a widget of a form not shown yet is loaded once its view is made
		ActiveFormHolder later = new ActiveFormHolder("later");
		// The widget belongs to the form "later", which has no view yet, so the wait below cannot
		// finish until show builds one.
		LuaWidget late = new LuaWidget("label", "late");
		later.addWidget(late);
		CountDownLatch loaded = start(lib, StringDecoder.fromThreeChars("", (char) (CharKeyProviderFour.key() ^ 0x15966c6d), (char) (CharKeyProviderOne.key() ^ 0x3d043ad8), (char) (CharKeyProviderTwo.key() ^ 0xed8cee0d)), list("later", "late"));
		assertFalse(loaded.await(100, TimeUnit.MILLISECONDS));
		later.show();
		// Robolectric's main looper does not run posted work on its own; idling it runs the view
		// creation that show queued, and without this step the latch would stay closed.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(loaded.await(2, TimeUnit.SECONDS));

		// a dialog: checked, and waited for until it closes or the time is up
		String showing = StringDecoder.fromThreeChars("", (char) (CharKeyProviderFour.key() ^ 0x15966c97), (char) (CharKeyProviderTwo.key() ^ 0xed8ceed1), (char) (CharKeyProviderThree.key() ^ 0xcfc29de5));
		String closed = StringDecoder.fromTwoChars("", (char) (CharKeyProviderOne.key() ^ 0x3d043a5e), (char) (CharKeyProviderOne.key() ^ 0x3d043adc));
		// No overlay is up at first, so the check answers false.
		assertArrayEquals(new Object[] { false }, call(lib, showing));
		BlockingOverlay.getInstance().show();
		assertArrayEquals(new Object[] { true }, call(lib, showing));
		// While the overlay is shown, the wait for it to close runs out after 100 ms and answers
		// false.
		assertArrayEquals(new Object[] { false }, call(lib, closed, 100.0));
		BlockingOverlay.getInstance().dismiss();
		// Once the overlay is dismissed, the call without a time answers true at once.
		assertArrayEquals(new Object[] { true }, call(lib, closed));
	}

	@Test
	public void inspectsWidgetsCallsScriptFunctionsOnThemAndKeepsTheirItems() throws Exception {
		Class<?> lib = GeoShapeLibrary.class;
		String property = StringDecryptor.decodePair("", (char) (XorShiftGenerator.seed() ^ 0x15966cd1), (char) (KeyConstantsC.seed() ^ 0xcfc29de5));
		// setPadding takes left, top, right and bottom, so the padding query below must give them
		// back in that order as 1, 2, 3, 4.
		box.getWidget().setPadding(1, 2, 3, 4);
		box.getWidget().setAlpha(0.5f);
		assertArrayEquals(new Object[] { true }, call(lib, property, list("f", "box"), StringDecryptor.decryptThreeKey("", (char) (Key1596.seed() ^ 0x15966c5a), (char) (Key3d04.seed() ^ 0x3d043a59), (char) (Key3d04.seed() ^ 0x3d043adf))));
		assertEquals(Arrays.asList(1, 2, 3, 4), ((LuaTable) call(lib, property, list("f", "box"), StringDecryptor.decryptTwoKey("", (char) (Key1596.seed() ^ 0x15966cc0), (char) (KeyEd8c.seed() ^ 0xed8cee0b)))[0]).list);
		// The alpha comes back as the Float 0.5f, not as a Double.
		assertArrayEquals(new Object[] { 0.5f }, call(lib, property, list("f", "box"), StringDecryptor.decryptTwoKey("", (char) (KeyCfc2.seed() ^ 0xcfc29d11), (char) (KeyCfc2.seed() ^ 0xcfc29de2))));
		// A missing property name and a missing path both fail with 202. A path to a widget that
		// does not exist ("nothing") fails with 200 instead.
		fails(202, lib, property, list("f", "box"));
		fails(202, lib, property);
		fails(200, lib, property, list("f", "nothing"), StringDecryptor.decryptTwoKey("", (char) (KeyCfc2.seed() ^ 0xcfc29d11), (char) (KeyCfc2.seed() ^ 0xcfc29de2)));

		// the script's helper gets the path as a table and the key; an error table it answers is thrown
		ScriptFunction helper = new ScriptFunction();
		helper.answer = new Object[] { "value" };
		// The helper is defined under the name the invoke call looks up. It records each call's
		// arguments and answers "value".
		KonyMain.getVM().defineFunction(StringDecryptor.decryptThreeKey("", (char) (KeyEd8c.seed() ^ 0xed8cee5d), (char) (KeyEd8c.seed() ^ 0xed8ceef8), (char) (Key3d04.seed() ^ 0x3d043add)), helper);
		String invoke = StringDecryptor.decodeTriple("", (char) (KeyConstantsC.seed() ^ 0xcfc29dff), (char) (XorShift1024Generator.seed() ^ 0x3d043a6d), (char) (XorShift1024Generator.seed() ^ 0x3d043ada));
		// The helper's answer is passed back as the call's result. The helper receives the path as
		// a Lua table, in the order it was given, and the key as its second argument.
		assertArrayEquals(new Object[] { "value" }, call(lib, invoke, list("f", "box"), "k"));
		assertEquals(Arrays.asList("f", "box"), ((LuaTable) helper.calls.get(0)[0]).list);
		assertEquals("k", helper.calls.get(0)[1]);
		// The answered table has four entries, one of them the number 207.0. The call does not
		// return this table; it throws, and 207 becomes the LuaError code checked below.
		helper.answer = new Object[] { map(StringDecryptor.decryptTwoKey("", (char) (Key3d04.seed() ^ 0x3d043a48), (char) (KeyEd8c.seed() ^ 0xed8cee06)), true,
				StringDecryptor.decryptThreeKey("", (char) (KeyCfc2.seed() ^ 0xcfc29d53), (char) (KeyEd8c.seed() ^ 0xed8cee08), (char) (KeyCfc2.seed() ^ 0xcfc29de1)), StringDecryptor.decryptTwoKey("", (char) (KeyEd8c.seed() ^ 0xed8cee50), (char) (KeyEd8c.seed() ^ 0xed8cee0c)),
				StringDecryptor.decryptThreeKey("", (char) (KeyCfc2.seed() ^ 0xcfc29df2), (char) (KeyCfc2.seed() ^ 0xcfc29d3a), (char) (Key1596.seed() ^ 0x15966c63)), 207.0,
				StringDecryptor.decryptTwoKey("", (char) (KeyCfc2.seed() ^ 0xcfc29d69), (char) (Key3d04.seed() ^ 0x3d043ade)), "broken") };
		fails(207, lib, invoke, list("f", "box"), "k");

		// items: added, updated in part and removed
		String items = StringDecryptor.decodeTriple("", (char) (KeyConstantsC.seed() ^ 0xcfc29d4b), (char) (XorShift1024Generator.seed() ^ 0x3d043afe), (char) (XorShiftGenerator.seed() ^ 0x15966c67));
		String update = StringDecryptor.decodeTriple("", (char) (XorShiftGenerator.seed() ^ 0x15966ca6), (char) (KeyConstantsC.seed() ^ 0xcfc29d1d), (char) (XorShift1024Generator.seed() ^ 0x3d043ad8));
		// Each item is given as three tables, in the order location, data and bounds, as the
		// assertions on the second item show.
		call(lib, items, list("f", "box"), list(1.0, 2.0), list("a"), list(3.0, 4.0));
		call(lib, items, list("f", "box"), list(5.0, 6.0), list("b"), list(7.0, 8.0));
		// Only the second item's location changes to 9.0, 9.0; passing null for data and bounds
		// leaves the ones it already had.
		call(lib, update, list("f", "box"), list(9.0, 9.0), null, null);
		LuaTable second = (LuaTable) ScrollSupport.items(box).list.get(1);
		assertEquals(Arrays.asList(9.0, 9.0), ((LuaTable) second.getTable(ScrollSupport.LOCATION)).list);
		assertEquals(Arrays.asList("b"), ((LuaTable) second.getTable(ScrollSupport.DATA)).list);
		assertEquals(Arrays.asList(7.0, 8.0), ((LuaTable) second.getTable(ScrollSupport.BOUNDS)).list);
		// The index is zero-based: 0.0 removes the first item, so only the second one is left.
		call(lib, items, list("f", "box"), 0.0);
		assertEquals(Arrays.asList(second), ScrollSupport.items(box).list);
		// As with the other calls, a number given as a string is rejected with 202.
		fails(202, lib, items, list("f", "box"), "0");
	}

	@Test
	public void theAutomationCallsReachTheAutomationScriptOnlyInADebugBuildWithAutomationOn() throws Exception {
		ScriptFunction run = new ScriptFunction();
		// Defined as "run", the script name that every automation call below passes.
		KonyMain.getVM().defineFunction("run", run);
		Class<?> lib = AutomationLibrary.class;
		String withTable = StringDecoder.decodeWithThreeKeys("", (char) (CharKeyProviderTwo.getKey() ^ 0xed8ceecd), (char) (CharKeyProviderTwo.getKey() ^ 0xed8ceef9), (char) (CharKeyProviderFour.getKey() ^ 0x15966c61));
		String withIndex = StringDecoder.decodeWithTwoKeys("", (char) (CharKeyProviderFour.getKey() ^ 0x15966c4e), (char) (CharKeyProviderFour.getKey() ^ 0x15966c62));
		LuaTable table = list("x");
		// Each call here lacks one of the two conditions, either the debug flag or the automation
		// flag, so neither may reach run.
		KonyMain.DEBUG = false;
		KonyApplication.automationEnabled = true;
		call(lib, withTable, "run", table);
		KonyMain.DEBUG = true;
		KonyApplication.automationEnabled = false;
		call(lib, withIndex, "run", 2.0, table);
		// Neither call above reached the script, so run has no recorded calls.
		assertTrue(run.calls.isEmpty());
		KonyApplication.automationEnabled = true;
		call(lib, withTable, "run", table);
		call(lib, withIndex, "run", 2.0, table);
		// The table form passes only the table to run; the index form passes the number 2.0 and
		// then the table, in that order.
		assertEquals(Arrays.asList(table), Arrays.asList(run.calls.get(0)));
		assertEquals(Arrays.asList(2.0, table), Arrays.asList(run.calls.get(1)));

		// The value set here is read back unchanged by the next call.
		call(lib, StringDecoder.decodeWithThreeKeys("", (char) (CharKeyProviderThree.getKey() ^ 0xcfc29d9b), (char) (CharKeyProviderFour.getKey() ^ 0x15966c1c), (char) (CharKeyProviderThree.getKey() ^ 0xcfc29de6)), "suite");
		assertArrayEquals(new Object[] { "suite" }, call(lib, StringDecoder.decodeWithThreeKeys("", (char) (CharKeyProviderFour.getKey() ^ 0x15966c52), (char) (CharKeyProviderTwo.getKey() ^ 0xed8cee21), (char) (CharKeyProviderOne.getKey() ^ 0x3d043add))));
		// Passing true switches on the automation VM, which the next line reads back.
		call(lib, StringDecoder.decodeWithThreeKeys("", (char) (CharKeyProviderFour.getKey() ^ 0x15966c9a), (char) (CharKeyProviderOne.getKey() ^ 0x3d043afb), (char) (CharKeyProviderFour.getKey() ^ 0x15966c62)), true);
		assertTrue(KonyApplication.getKonyAutomationVM().enabled);

		// the generic entry: the first argument names the function
		call(AutomationLibrary2.class, StringCipher.decodeTriple("", (char) (BetaMask.value() ^ 0xcfc29dad), (char) (DeltaMask.value() ^ 0x15966c8b), (char) (AlphaMask.value() ^ 0xed8cee0c)), "run", "a", 1.0);
		// Calls 0 and 1 came from the earlier runs, so this one is at index 2, and run received
		// only the arguments after its name.
		assertEquals(Arrays.asList("a", 1.0), Arrays.asList(run.calls.get(2)));
	}

	@Test
	public void pressesBackTurnsTheScreenAndSavesSnapshotsOfTheForm() throws Exception {
		KonyMain main = KonyMain.getActContext();
		onAutomationThread(() -> {
			// The value 1 is translated rather than passed on as it is, since Android's
			// SCREEN_ORIENTATION_LANDSCAPE is 0.
			MainThreadBridge.setScreenOrientation(1);
			return null;
		});
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());

		// a snapshot of the shown form (saving one stops at its hidden date pattern)
		String captured = (String) onAutomationThread(() -> MainThreadBridge.captureWidget());
		// The capture is Base64 text that decodes to at least one byte.
		assertTrue(Base64.decode(captured, Base64.DEFAULT).length > 0);
		try {
			onAutomationThread(() -> {
				// A path to a widget that does not exist ends in a LuaError with code 200 instead
				// of saving anything.
				MainThreadBridge.saveWidgetSnapshot(new Object[] { "f", "none" });
				return null;
			});
			fail();
		} catch (LuaError e) {
			assertEquals(200, e.getErrorCode());
		}

		onAutomationThread(() -> {
			MainThreadBridge.pressBackKey();
			return null;
		});
		// Pressing back finishes the activity.
		assertTrue(main.isFinishing());
	}

	@Test
	public void theWidgetLibraryGivesAWidgetsValueAndForwardsOtherCalls() throws Exception {
		ScriptFunction delegate = new ScriptFunction();
		delegate.answer = new Object[] { "answer" };
		KonyMain.getVM().defineFunction("any", delegate);
		Object[] args = { "a", 1.0 };
		// A name the library does not handle itself is passed on to the script function of that
		// name, with the same arguments, and that function's answer comes back unchanged.
		assertArrayEquals(delegate.answer, call(WidgetLibrary.class, "any", args));
		assertArrayEquals(args, delegate.calls.get(0));
		name.setTable(ConfigLoader.TEXT, "typed");
		// Reads the text stored in name, "typed".
		assertArrayEquals(new Object[] { "typed" }, call(WidgetLibrary.class, StringDecryptor.decryptPair("", (char) (CharKeyProviderThree.getInstance() ^ 0xcfc29d90), (char) (CharKeyProviderThree.getInstance() ^ 0xcfc29dea)), name));
		// This call returns null and is not passed on, since the delegate still has only one
		// recorded call.
		assertNull(call(WidgetLibrary.class, StringDecryptor.decryptPair("", (char) (CharKeyProviderThree.getInstance() ^ 0xcfc29da4), (char) (CharKeyProviderTwo.getInstance() ^ 0xed8cee0a)), name));
		assertEquals(1, delegate.calls.size());
	}

	@Test
	public void setsThePageCachePoliciesAndClearsThem() throws Exception {
		Class<?> lib = PageCacheLibrary.class;
		String priority = StringDecryptor.decryptWithTwoKeys("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043ac9), (char) (RandomGenerator.nextInt() ^ 0xed8cee0d));
		LuaTable keys = list(1.0, 2.0);
		LuaTable byPriority = map(
				StringDecryptor.decryptWithThreeKeys("", (char) (RandomGenerator.nextInt() ^ 0xed8ceee1), (char) (XorShiftGenerator.nextInt() ^ 0x15966c31), (char) (XorShift1024Generator.nextInt() ^ 0x3d043ad9)), keys,
				StringDecryptor.decryptWithTwoKeys("", (char) (XorShiftGenerator.nextInt() ^ 0x15966cee), (char) (XorShiftGenerator.nextInt() ^ 0x15966c64)), keys,
				StringDecryptor.decryptWithThreeKeys("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a7b), (char) (RandomGenerator.nextInt() ^ 0xed8cee2a), (char) (RandomGenerator.nextInt() ^ 0xed8cee08)), 5.0,
				StringDecryptor.decryptWithThreeKeys("", (char) (KeyConstantsC.nextInt() ^ 0xcfc29df0), (char) (XorShift1024Generator.nextInt() ^ 0x3d043ab2), (char) (XorShift1024Generator.nextInt() ^ 0x3d043adb)), 5.0,
				StringDecryptor.decryptWithThreeKeys("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c26), (char) (RandomGenerator.nextInt() ^ 0xed8ceef4), (char) (XorShift1024Generator.nextInt() ^ 0x3d043ad9)), 2.0,
				StringDecryptor.decryptWithTwoKeys("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c3a), (char) (KeyConstantsC.nextInt() ^ 0xcfc29de5)), 2.0);
		// One settings table applies the same policy to every name in the list, here to both p1
		// and p2.
		call(lib, priority, list("p1", "p2"), byPriority);
		fails(202, lib, priority);
		// A stored policy is an array of its kind, its keys as a Double[], and two ints. The
		// doubles 5.0 and 2.0 are stored as the ints 5 and 2.
		assertEquals(Arrays.asList(PageLoader.PRIORITY, Arrays.asList(1.0, 2.0), 5, 2), Arrays.asList(PageLoader.policies.get("p2")[0], Arrays.asList((Double[]) PageLoader.policies.get("p2")[1]), PageLoader.policies.get("p2")[2], PageLoader.policies.get("p2")[3]));

		call(lib, StringDecryptor.decryptWithTwoKeys("", (char) (RandomGenerator.nextInt() ^ 0xed8ceed3), (char) (KeyConstantsC.nextInt() ^ 0xcfc29de4)), list("p3"), map(
				StringDecryptor.decryptWithThreeKeys("", (char) (KeyConstantsC.nextInt() ^ 0xcfc29d49), (char) (XorShift1024Generator.nextInt() ^ 0x3d043ad6), (char) (XorShift1024Generator.nextInt() ^ 0x3d043adc)), keys,
				StringDecryptor.decryptWithTwoKeys("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c45), (char) (KeyConstantsC.nextInt() ^ 0xcfc29de2)), keys,
				StringDecryptor.decryptWithThreeKeys("", (char) (RandomGenerator.nextInt() ^ 0xed8cee18), (char) (RandomGenerator.nextInt() ^ 0xed8ceefd), (char) (KeyConstantsC.nextInt() ^ 0xcfc29de0)), 10.0,
				StringDecryptor.decryptWithTwoKeys("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a73), (char) (KeyConstantsC.nextInt() ^ 0xcfc29de4)), 10.0,
				StringDecryptor.decryptWithThreeKeys("", (char) (RandomGenerator.nextInt() ^ 0xed8cee34), (char) (RandomGenerator.nextInt() ^ 0xed8ceebe), (char) (XorShiftGenerator.nextInt() ^ 0x15966c64)), 3.0,
				StringDecryptor.decryptWithThreeKeys("", (char) (RandomGenerator.nextInt() ^ 0xed8cee4b), (char) (XorShift1024Generator.nextInt() ^ 0x3d043aaa), (char) (XorShift1024Generator.nextInt() ^ 0x3d043ada)), 3.0));
		// A different call stores the LIMIT kind, with 10.0 and 3.0 kept as 10 and 3.
		assertEquals(Arrays.asList(PageLoader.LIMIT, 10, 3), Arrays.asList(PageLoader.policies.get("p3")[0], PageLoader.policies.get("p3")[2], PageLoader.policies.get("p3")[3]));

		call(lib, StringDecryptor.decryptWithTwoKeys("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c20), (char) (KeyConstantsC.nextInt() ^ 0xcfc29de7)), list("p4"), map(
				StringDecryptor.decryptWithThreeKeys("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a3d), (char) (XorShiftGenerator.nextInt() ^ 0x15966c83), (char) (XorShift1024Generator.nextInt() ^ 0x3d043adb)), keys,
				StringDecryptor.decryptWithTwoKeys("", (char) (KeyConstantsC.nextInt() ^ 0xcfc29d77), (char) (XorShift1024Generator.nextInt() ^ 0x3d043adb)), keys,
				StringDecryptor.decryptWithThreeKeys("", (char) (RandomGenerator.nextInt() ^ 0xed8ceef0), (char) (RandomGenerator.nextInt() ^ 0xed8cee1a), (char) (KeyConstantsC.nextInt() ^ 0xcfc29de5)), 60.0,
				StringDecryptor.decryptWithTwoKeys("", (char) (KeyConstantsC.nextInt() ^ 0xcfc29da6), (char) (RandomGenerator.nextInt() ^ 0xed8cee0e)), 60.0));
		// This call stores the IDLE kind, with 60.0 kept as 60.
		assertEquals(Arrays.asList(PageLoader.IDLE, 60), Arrays.asList(PageLoader.policies.get("p4")[0], PageLoader.policies.get("p4")[2]));

		// a priority other than 1 or 2, and a missing setting
		byPriority.setTable(StringDecryptor.decryptWithTwoKeys("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c3a), (char) (KeyConstantsC.nextInt() ^ 0xcfc29de5)), 3.0);
		fails(203, lib, priority, list("p5"), byPriority);
		fails(202, lib, priority, list("p5"), map());
		assertNull(PageLoader.policies.get("p5"));

		// the fifth function re-applies template data: AutomationTasksTest
		call(lib, StringDecryptor.decryptWithTwoKeys("", (char) (RandomGenerator.nextInt() ^ 0xed8ceef7), (char) (RandomGenerator.nextInt() ^ 0xed8cee06)), list("p2"), map(
				StringDecryptor.decryptWithThreeKeys("", (char) (KeyConstantsC.nextInt() ^ 0xcfc29de8), (char) (RandomGenerator.nextInt() ^ 0xed8cee8b), (char) (KeyConstantsC.nextInt() ^ 0xcfc29de3)), 0.0,
				StringDecryptor.decryptWithTwoKeys("", (char) (RandomGenerator.nextInt() ^ 0xed8ceebc), (char) (KeyConstantsC.nextInt() ^ 0xcfc29de0)), 0.0));
		assertNull(PageLoader.policies.get("p2"));
		assertNotNull(PageLoader.policies.get("p1"));
		// The names must come as a table; a single string is rejected with 202.
		fails(202, lib, priority, "p1", byPriority);
	}

	@Test
	public void aWidgetListCallbackThatAnswersNoTableGivesAnEmptyList() throws Exception {
		// The callback answers no table, and the result is still an empty Lua table, not null.
		Object[] widgets = (Object[]) onAutomationThread(() -> WidgetBridge.invokeLuaCallback("f", "box", null));
		assertTrue(((LuaTable) widgets[0]).list.isEmpty());
	}

	@Test
	public void aWidgetSearchThatTimedOutPollsNoLonger() throws Exception {
		final AtomicInteger lookups = new AtomicInteger();
		// Each call of getTable on this form is counted, so the test can tell whether the search
		// still polls it.
		new ActiveFormHolder("polled") {
			@Override
			public Object getTable(Object key) {
				lookups.incrementAndGet();
				return super.getTable(key);
			}
		};
		// The widget "none" never appears, so the search answers false once its 100 ms are up.
		assertEquals(false, onAutomationThread(() -> WidgetLoader.waitForWidgetResult(new String[] { "polled", "none" }, 100)));
		int seen = lookups.get();
		Thread.sleep(1200);
		// Over the next 1.2 s at most one more lookup may occur, to allow for a poll already under
		// way, so polling must stop at the timeout.
		assertTrue(lookups.get() <= seen + 1);
	}
}

/*
 * Checks how launch intents are classified into launch types, turned into LuaTable parameters and
 * passed to the script callbacks. A test starts the activity with an intent, then hands
 * LaunchIntentHandler a table of Handler objects keyed by callback name. Setting that table runs
 * the launch callbacks for the launch already seen. Handlers record their arguments and their call
 * order in a shared list, and their results choose a form to show or navigate to. Launch state and
 * callbacks are static, so reset clears them before and after every test.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.kony.library.KonyLibrary;
import com.solvavo.android.KonyMain;
import com.solvavo.api.service.KonyForegroundService;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaTable;

@RunWith(RobolectricTestRunner.class)
public class LaunchIntentHandlerTest {

	/**
	 * MODE and PARAMS are read as keys of the table given to the on-launch handler; the other five
	 * are the callback names used as keys in the table passed to setCallbackTable.
	 */
	static final String MODE = StringDecryptor.decryptWithTwoKeys("", (char) (XorShiftGenerator1024.next() ^ 0x3d043aee), (char) (XorShiftGenerator1024.next() ^ 0x3d043ada));
	static final String PARAMS = StringDecryptor.decryptWithTwoKeys("", (char) (KeyConstantsC.value() ^ 0xcfc29da7), (char) (KeyConstantsC.value() ^ 0xcfc29de5));
	static final String PERIODIC = StringDecryptor.decryptWithThreeKeys("", (char) (XorShiftGenerator1024.next() ^ 0x3d043aea), (char) (XorShiftGenerator.next() ^ 0x15966c8a), (char) (XorShiftGenerator.next() ^ 0x15966c67));
	static final String PRE_LAUNCH = StringDecryptor.decryptWithThreeKeys("", (char) (XorShiftGenerator1024.next() ^ 0x3d043a93), (char) (RandomGenerator.nextInt() ^ 0xed8ceed6), (char) (RandomGenerator.nextInt() ^ 0xed8cee0b));
	static final String ON_LAUNCH = StringDecryptor.decryptWithTwoKeys("", (char) (KeyConstantsC.value() ^ 0xcfc29dcc), (char) (XorShiftGenerator.next() ^ 0x15966c66));
	static final String NAVIGATE = StringDecryptor.decryptWithThreeKeys("", (char) (XorShiftGenerator.next() ^ 0x15966c7d), (char) (XorShiftGenerator1024.next() ^ 0x3d043ab5), (char) (KeyConstantsC.value() ^ 0xcfc29de0));
	static final String FALLBACK = StringDecryptor.decryptWithTwoKeys("", (char) (RandomGenerator.nextInt() ^ 0xed8ceecb), (char) (KeyConstantsC.value() ^ 0xcfc29de0));

	/**
	 * Copy-on-write because handlers can run on the script thread while the test thread reads the
	 * list.
	 */
	static final List<String> order = new CopyOnWriteArrayList<String>();

	/** A script function: records its call, then returns its result or throws it. */
	static class Handler extends Function {
		final String name;
		final Object result;
		/**
		 * volatile because the script thread writes it and the test thread reads it after waiting
		 * on the latch.
		 */
		volatile Object[] args;
		/**
		 * Released on the first call, so a test can wait for a handler that runs on another
		 * thread.
		 */
		final CountDownLatch called = new CountDownLatch(1);

		Handler(String name, Object result) {
			this.name = name;
			this.result = result;
		}

		@Override
		public synchronized Object[] executeJS(long callback, Object[] args, long jsObject) throws Exception {
			this.args = args;
			order.add(name);
			called.countDown();
			// An Exception result is thrown, which is how a failing launch callback is modelled;
			// any other non-null result comes back as a one-element array, and null as null.
			if (result instanceof Exception) {
				throw (Exception) result;
			}
			return result == null ? null : new Object[] { result };
		}

		/**
		 * Reads the first argument as the parameter table; before any call args is null and this
		 * throws NullPointerException.
		 */
		LuaTable table() {
			return (LuaTable) args[0];
		}
	}

	@Before
	@After
	public void reset() {
		// Passing null drops the previous test's callbacks before its launch state is reset.
		LaunchIntentHandler.setCallbackTable(null);
		LaunchIntentHandler.resetLaunchState();
		order.clear();
	}

	/**
	 * setup runs create, start and resume, so the launch intent is handled before the test sets
	 * any callbacks.
	 */
	private static ActivityController<KonyMain> start(Intent intent) {
		return Robolectric.buildActivity(KonyMain.class, intent).setup();
	}

	private static Hashtable callbacks(Handler... handlers) {
		Hashtable table = new Hashtable();
		for (Handler handler : handlers) {
			table.put(handler.name, handler);
		}
		return table;
	}

	/**
	 * Builds an intent whose bundle carries a key array and a value array; the values hold only
	 * "7", so only the first key gets a value.
	 */
	private static Intent bundleExtras(String... keys) {
		Bundle bundle = new Bundle();
		bundle.putStringArray(StringDecryptor.decryptWithThreeKeys("", (char) (KeyConstantsC.value() ^ 0xcfc29df9), (char) (KeyConstantsC.value() ^ 0xcfc29d65), (char) (XorShiftGenerator1024.next() ^ 0x3d043adf)), keys);
		bundle.putStringArray(StringDecryptor.decryptWithThreeKeys("", (char) (KeyConstantsC.value() ^ 0xcfc29d64), (char) (XorShiftGenerator.next() ^ 0x15966c51), (char) (XorShiftGenerator1024.next() ^ 0x3d043ad8)), new String[] { "7" });
		return new Intent().putExtra(StringDecryptor.decryptWithTwoKeys("", (char) (KeyConstantsC.value() ^ 0xcfc29d84), (char) (XorShiftGenerator1024.next() ^ 0x3d043adc)), true)
				.putExtra(StringDecryptor.decryptWithThreeKeys("", (char) (XorShiftGenerator1024.next() ^ 0x3d043a63), (char) (XorShiftGenerator1024.next() ^ 0x3d043aae), (char) (XorShiftGenerator1024.next() ^ 0x3d043adc)), bundle);
	}

	@Test
	public void launchParametersReachTheLaunchCallbacks() {
		// a key without a value is left out
		start(bundleExtras("item", "more"));
		// Setting the table after the launch runs ON_LAUNCH at once with MODE 2.0; a hashSize of 1
		// confirms that only item = 7 reached PARAMS.
		Handler onLaunch = new Handler(ON_LAUNCH, null);
		LaunchIntentHandler.setCallbackTable(callbacks(onLaunch));
		assertEquals(2.0, onLaunch.table().getTable(MODE));
		assertEquals("7", ((LuaTable) onLaunch.table().getTable(PARAMS)).getTable("item"));
		assertEquals(1, ((LuaTable) onLaunch.table().getTable(PARAMS)).hashSize());
	}

	private static int classify(Intent intent) {
		// resolveLaunchType decides the type, and dispatchLaunchIntent with false builds the
		// launch table; getLaunchState reads back the result.
		LaunchIntentHandler.resolveLaunchType(intent);
		LaunchIntentHandler.dispatchLaunchIntent(intent, false);
		return LaunchIntentHandler.getLaunchState();
	}

	@Test
	public void eachKindOfLaunchIsClassifiedWithItsParameters() {
		start(new Intent());
		// A plain launch with no action or extras is TYPE_ACTION.
		assertEquals(LaunchIntentHandler.TYPE_ACTION, LaunchIntentHandler.getLaunchState());
		String pkg = KonyMain.getAppContext().getPackageName();

		// A deep link: its query parameters are parsed with a charset of hidden name, so only the type is checked.
		assertEquals(LaunchIntentHandler.TYPE_SHORTCUT, LaunchIntentHandler.resolveLaunchType(new Intent().setData(Uri.parse("app://open?item=7"))));
		// An action made of the package name plus a fixed suffix gives TYPE_PACKAGE_ACTION.
		assertEquals(LaunchIntentHandler.TYPE_PACKAGE_ACTION, classify(new Intent(pkg + StringDecryptor.decryptWithThreeKeys("", (char) (XorShiftGenerator1024.next() ^ 0x3d043a26), (char) (XorShiftGenerator.next() ^ 0x15966c79), (char) (XorShiftGenerator1024.next() ^ 0x3d043ada)))));

		// The shortcut action is the package name, a fixed infix and the shortcut's id, here
		// "news"; its extras become a nested table.
		Intent shortcut = new Intent(pkg + StringDecryptor.decryptWithTwoKeys("", (char) (RandomGenerator.nextInt() ^ 0xed8ceec7), (char) (XorShiftGenerator1024.next() ^ 0x3d043ad5)) + "news").putExtra("tab", "top");
		assertEquals(LaunchIntentHandler.TYPE_SHORTCUT, classify(shortcut));
		LuaTable extras = (LuaTable) LaunchIntentHandler.getLaunchTable().getTable(StringDecryptor.decryptWithThreeKeys("", (char) (KeyConstantsC.value() ^ 0xcfc29df5), (char) (XorShiftGenerator.next() ^ 0x15966cdb), (char) (XorShiftGenerator.next() ^ 0x15966c67)));
		assertEquals("top", extras.getTable("tab"));
		// Classifying through dispatch leaves the APP_SHORTCUT flag unset.
		assertFalse(KonyMain.APP_SHORTCUT);

		HashMap<String, Object> args = new HashMap<String, Object>();
		args.put("user", "ann");
		Bundle library = new Bundle();
		library.putSerializable(KonyLibrary.KEY_LIBRARY_ARGS, args);
		// The map stored in the bundle under KEY_LIBRARY_ARGS becomes the launch table itself, so
		// user is read at its top level.
		assertEquals(LaunchIntentHandler.TYPE_LIBRARY_ARGS, classify(new Intent().putExtra(KonyLibrary.KEY_LIBRARY_ARGS, library)));
		assertEquals("ann", LaunchIntentHandler.getLaunchTable().getTable("user"));

		// A true foreground-service extra is enough to give TYPE_FOREGROUND_SERVICE.
		assertEquals(LaunchIntentHandler.TYPE_FOREGROUND_SERVICE, classify(new Intent().putExtra(KonyForegroundService.KEY_FOREGROUND_SERVICE, true)));

		Intent multi = new Intent(StringDecryptor.decryptWithThreeKeys("", (char) (KeyConstantsC.value() ^ 0xcfc29d19), (char) (KeyConstantsC.value() ^ 0xcfc29d93), (char) (KeyConstantsC.value() ^ 0xcfc29de1)))
				.putParcelableArrayListExtra(StringDecryptor.decryptWithThreeKeys("", (char) (XorShiftGenerator1024.next() ^ 0x3d043a9f), (char) (XorShiftGenerator1024.next() ^ 0x3d043ade), (char) (KeyConstantsC.value() ^ 0xcfc29de4)),
						new ArrayList<Uri>(Arrays.asList(Uri.parse("content://a/1"), Uri.parse("content://a/2"))));
		// Two content URIs in a parcelable list give TYPE_MULTI_URI.
		assertEquals(LaunchIntentHandler.TYPE_MULTI_URI, classify(multi));
		LuaTable uris = (LuaTable) LaunchIntentHandler.getLaunchTable().getTable(StringDecryptor.decryptWithTwoKeys("", (char) (RandomGenerator.nextInt() ^ 0xed8cee9e), (char) (XorShiftGenerator1024.next() ^ 0x3d043ad9)));
		assertEquals(2, uris.size());
		// The URI table counts from 1 like a Lua array, so index 2 is the second URI.
		assertEquals("content://a/2", ((LuaTable) uris.getTable(2)).getTable(IntentTableParser.URI));
	}

	@Test
	public void firstLaunchRunsTheHandlersInOrderAndShowsTheFormTheyName() {
		KonyMain main = start(new Intent()).get();
		ActiveFormHolder home = new ActiveFormHolder("home");
		Handler fallback = new Handler(FALLBACK, null);
		LaunchIntentHandler.setCallbackTable(callbacks(new Handler(NAVIGATE, null), new Handler(PRE_LAUNCH, null),
				new Handler(ON_LAUNCH, home), new Handler(PERIODIC, null), fallback));
		// The Hashtable's iteration order plays no part: periodic, pre-launch, on-launch and
		// navigate run in this fixed order, and the fallback is skipped because ON_LAUNCH returned
		// a form.
		assertEquals(Arrays.asList(PERIODIC, PRE_LAUNCH, ON_LAUNCH, NAVIGATE), order);
		// The form returned by the on-launch handler becomes current and is the first child of the
		// activity's content view.
		assertEquals("home", KonyMain.currentformID);
		assertSame(home, ActiveFormHolder.getCurrentForm());
		assertSame(home.getForm(), ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0));
	}

	@Test
	public void aFormIdIsNavigatedToAndWithoutOneTheFallbackRuns() throws Exception {
		start(new Intent());
		Handler navigate = new Handler("_kony.mvc.navigate", null);
		// Navigation is done by calling this VM function, so the test defines it to capture its
		// arguments.
		KonyMain.getVM().defineFunction(navigate.name, navigate);
		LaunchIntentHandler.setCallbackTable(callbacks(new Handler(NAVIGATE, "login")));
		// A string from NAVIGATE is taken as a form id and passed as the first argument, with an
		// empty second one.
		assertEquals(Arrays.asList("login", ""), Arrays.asList(navigate.args));

		order.clear();
		// ON_LAUNCH returns nothing, so FALLBACK runs right after it.
		LaunchIntentHandler.setCallbackTable(callbacks(new Handler(ON_LAUNCH, null), new Handler(FALLBACK, null)));
		assertEquals(Arrays.asList(ON_LAUNCH, FALLBACK), order);
	}

	@Test
	public void aNewIntentRunsTheOnLaunchHandlerAndNavigates() throws Exception {
		ActivityController<KonyMain> controller = start(new Intent());
		Handler navigate = new Handler("_kony.mvc.navigate", null);
		KonyMain.getVM().defineFunction(navigate.name, navigate);
		Handler onLaunch = new Handler(ON_LAUNCH, "detail");
		// Only PERIODIC is in the table when it is set; ON_LAUNCH is added to the live table
		// afterwards, so it does not run until the new intent arrives.
		LaunchIntentHandler.setCallbackTable(callbacks(new Handler(PERIODIC, null)));
		LaunchIntentHandler.getCallbackTable().put(ON_LAUNCH, onLaunch);

		// newIntent dispatches on another thread, so the test waits up to 5 seconds for the
		// navigate call.
		controller.newIntent(bundleExtras("item"));
		assertTrue(navigate.called.await(5, TimeUnit.SECONDS));
		assertEquals(Arrays.asList("detail", ""), Arrays.asList(navigate.args));
		// A new intent passes the same MODE 2.0 and parameters as a first launch with these
		// extras.
		assertEquals(2.0, onLaunch.table().getTable(MODE));
		assertEquals("7", ((LuaTable) onLaunch.table().getTable(PARAMS)).getTable("item"));

		// Without a handler result the current form is shown again.
		ActiveFormHolder home = new ActiveFormHolder("home");
		KonyMain.currentformID = "home";
		LaunchIntentHandler.getCallbackTable().remove(ON_LAUNCH);
		controller.newIntent(new Intent());
		// A task posted to the script handler runs only after the dispatch queued before it;
		// idling the main looper then runs the UI work that shows the form.
		CountDownLatch dispatched = new CountDownLatch(1);
		KonyMain.getLuaHandler().post(dispatched::countDown);
		assertTrue(dispatched.await(5, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(home, ActiveFormHolder.getCurrentForm());
		assertSame(home.getForm(), ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0));
	}

	@Test
	public void aFailedStartInLibraryModeIsReportedToTheHost() {
		Bundle library = new Bundle();
		library.putSerializable(KonyLibrary.KEY_LIBRARY_ARGS, new HashMap<String, Object>());
		// Library mode is chosen by the KEY_LIBRARY_ARGS bundle, even with an empty map.
		start(new Intent().putExtra(KonyLibrary.KEY_LIBRARY_ARGS, library));
		IllegalStateException failure = new IllegalStateException();
		// ON_LAUNCH throws, and the failure is reported to KonyLibrary instead of being thrown to
		// the test.
		LaunchIntentHandler.setCallbackTable(callbacks(new Handler(ON_LAUNCH, failure)));
		// Both the status code and the very exception object given to the handler must reach the
		// host.
		assertEquals(DebugFlags.initFailureCode, KonyLibrary.getInitializationStatus());
		assertSame(failure, KonyLibrary.getInitializationError());
	}
}

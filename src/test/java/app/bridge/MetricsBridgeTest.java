/*
 * Robolectric tests that drive MetricsBridge through the script VM's registered libraries, by
 * function name, and check what reaches the metrics service and the APM providers. Each test
 * builds the main activity, enables APM, clears the two static recording providers, and makes a
 * fresh context and metrics object; call() then runs library functions with that object prepended.
 * Requests are handled on a dispatcher thread, so a test calls sync(), which sends a marker event
 * and waits for a provider to see it, before it reads the service's state or upload file. The
 * upload file is read back as one JSON array per line. Teardown disables APM and restores the
 * process-wide uncaught-exception handler.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.kony.cms.services.metrics.MetricsService;
import com.solvavo.android.KonyMain;
import com.solvavo.apm.IKonyAPMProvider;
import com.solvavo.apm.KonyAPM;
import com.solvavo.apm.KonyAPMEvent;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.libintf.Library;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;
import com.solvavo.vmintf.KonyJSVM;

@RunWith(RobolectricTestRunner.class)
public class MetricsBridgeTest {

	/** An APM provider: keeps the user ids and events it is handed. */
	static class Provider implements IKonyAPMProvider {
		/**
		 * Copy-on-write, so the dispatcher thread can append while the test thread compares or
		 * iterates the list.
		 */
		final List<String> users = new java.util.concurrent.CopyOnWriteArrayList<String>();
		/**
		 * A blocking queue lets await() sleep until the dispatcher thread delivers an event,
		 * rather than spin.
		 */
		final LinkedBlockingQueue<String[]> events = new LinkedBlockingQueue<String[]>();

		@Override
		public void sendEvent(KonyAPMEvent e) {
			// Fields are kept in a fixed order that the tests index by: 0 type, 1 subtype, 2 form
			// id, 3 widget id, 4 flow tag, 5 metadata.
			events.add(new String[] { e.eventType, e.subEventType, e.formId, e.widgetId, e.flowTag, e.metaData });
		}

		@Override
		public void setUserId(String userId) {
			users.add(userId);
		}

		/**
		 * Consumes events in arrival order and drops every one whose subtype differs, so a dropped
		 * event can't be awaited later. The wait is 10 seconds per event, and the AssertionError
		 * comes only when a poll times out. subType must not be null.
		 */
		String[] await(String subType) throws InterruptedException {
			for (String[] e; (e = events.poll(10, TimeUnit.SECONDS)) != null;) {
				if (subType.equals(e[1])) {
					return e;
				}
			}
			throw new AssertionError("no event " + subType);
		}
	}

	// The function names that KonyLibraryBridge.execute and JSObjectLibrary.execute compare with.
	static char c1(int x) { return (char) (CharKeyProviderOne.nextKey() ^ x); }
	static char c2(int x) { return (char) (CharKeyProviderTwo.nextKey() ^ x); }
	static char c3(int x) { return (char) (CharKeyProviderThree.nextKey() ^ x); }
	static char c4(int x) { return (char) (CharKeyProviderFour.nextKey() ^ x); }
	static final String SESSION = StringDecoder.decode("", c4(0xed8cee5e), c4(0xed8cee0e));
	static final String USER = StringDecoder.decode("", c4(0xed8cee08), c4(0xed8ceebc), c1(0x3d043adb));
	static final String CONFIG = StringDecoder.decode("", c1(0x3d043a5c), c4(0xed8cee6c), c2(0x15966c66));
	static final String SEND = StringDecoder.decode("", c4(0xed8ceead), c2(0x15966c60));
	static final String SET_TAG = StringDecoder.decode("", c1(0x3d043aa3), c2(0x15966cb5), c4(0xed8cee0a));
	static final String CLEAR_TAG = StringDecoder.decode("", c1(0x3d043ad6), c2(0x15966c65));
	static final String GET_TAG = StringDecoder.decode("", c2(0x15966c14), c3(0xcfc29d74), c3(0xcfc29de1));
	static final String ERROR = StringDecoder.decode("", c1(0x3d043a2b), c2(0x15966c65));
	static final String HANDLED = StringDecoder.decode("", c4(0xed8cee9c), c1(0x3d043ad4));
	static final String REGISTER = StringDecoder.decode("", c3(0xcfc29d25), c2(0x15966c3a), c3(0xcfc29de4));
	static final String GET_CONFIG = StringDecoder.decode("", c2(0x15966c6d), c4(0xed8cee23), c3(0xcfc29de6));
	static final String FLUSH = StringDecoder.decode("", c2(0x15966c98), c3(0xcfc29de5));
	static final String METRICS = StringDecoder.decode("", c3(0xcfc29dfe), c1(0x3d043ade));
	static final String BATCH = StringDecoder.decode("", c2(0x15966c71), c1(0x3d043ad8));
	static final String BUFFERED = StringDecoder.decode("", c4(0xed8ceebc), c3(0xcfc29dea));
	static final String INVOKE = StringDecoder.decodeWithThreeKeys("", (char) (QuaternaryKeySource.getKey() ^ 0x3d043a2d),
			(char) (SecondaryKeySource.getKey() ^ 0x15966c20), (char) (TertiaryKeySource.getKey() ^ 0xed8cee0c));
	static final String CREATE = StringDecoder.decodeWithTwoKeys("", (char) (SecondaryKeySource.getKey() ^ 0x15966cc3),
			(char) (SecondaryKeySource.getKey() ^ 0x15966c68));
	static final String MEMBERS = StringDecoder.decodeWithThreeKeys("", (char) (PrimaryKeySource.getKey() ^ 0xcfc29d02),
			(char) (QuaternaryKeySource.getKey() ^ 0x3d043a07), (char) (TertiaryKeySource.getKey() ^ 0xed8cee0b));
	// A known event type (a key of MetricsBridge's eventTypes) and the config flag that installs the crash reporter.
	static final String FORM_ENTRY = StringDecryptor.decode("", (char) (AlphaKey.value() ^ 0x3d043acd),
			(char) (BetaKey.value() ^ 0xed8cee09));
	static final String CRASH_FLAG = StringDecoder.decodeWithTwoKeys("", (char) (PrimaryKeySource.key() ^ 0x3d043a1f),
			(char) (SecondaryKeySource.key() ^ 0x15966c62));

	// Registered once: KonyAPM's provider list is not to change while the dispatcher walks it.
	static final Provider provider = new Provider();
	/**
	 * A second provider shows that events go to every registered provider, not just the first.
	 */
	static final Provider other = new Provider();
	/**
	 * Read when the test instance is built, so stop() can put back the handler that was in place
	 * before a test installed a CrashReporter or a lambda.
	 */
	private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	private JSLibrary contexts;
	private JSLibrary metricsLib;
	private BridgeContext context;
	private MetricsBridge metrics;

	@Before
	public void start() {
		// The activity must be set up first so that the VM, its libraries and the app context
		// exist for the lookups below.
		Robolectric.buildActivity(KonyMain.class).setup();
		KonyAPM.setEnabled(true);
		// The providers are static and outlive each test. The count guard keeps them from being
		// registered twice.
		if (KonyAPM.getProviderCount() == 0) {
			KonyAPM.registerListener(provider);
			KonyAPM.registerListener(other);
		}
		// Events and user ids left over from an earlier test would otherwise satisfy await() or
		// the user-list assertion.
		provider.events.clear();
		other.events.clear();
		provider.users.clear();
		contexts = registered(BridgeContext.class.getName(), JSObjectLibrary.class);
		metricsLib = registered(MetricsBridge.class.getName(), KonyLibraryBridge.class);
		metrics = newMetricsObject();
	}

	@After
	public void stop() {
		// The reporter is uninstalled before the saved handler is restored, so the saved handler
		// is what remains whatever uninstall leaves behind.
		KonyAPM.setEnabled(false);
		CrashReporter.uninstall();
		Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
	}

	/**
	 * The isInstance assertion runs before the cast, so a library of the wrong kind fails as an
	 * assertion and not as a ClassCastException.
	 */
	private static JSLibrary registered(String className, Class<?> type) {
		Library library = KonyMain.getVM().getLibrary(className);
		assertTrue(type.isInstance(library));
		return (JSLibrary) library;
	}

	// A CMS context made by class name, and the metrics object it creates.
	private MetricsBridge newMetricsObject() {
		// A no-argument context is made through the VM. CREATE, run on the context library with
		// that context and the bridge's class name, returns the metrics object at index 0. Idling
		// the main looper runs work posted during creation before the caller continues; the crash
		// test relies on this to see the stored report.
		context = (BridgeContext) KonyJSVM.createJSObject(BridgeContext.class.getName(), new Object[0]);
		MetricsBridge made = (MetricsBridge) contexts.execute(CREATE, new Object[] { context, MetricsBridge.class.getName() })[0];
		assertTrue(made.getJSObject() != 0L);
		shadowOf(Looper.getMainLooper()).idle();
		return made;
	}

	/**
	 * Prepends the current metrics object: call(SEND, a, b) executes SEND with {metrics, a, b}. It
	 * reads the field on every call, so reassigning metrics redirects later calls.
	 */
	private Object[] call(String name, Object... args) {
		Object[] all = new Object[args.length + 1];
		all[0] = metrics;
		System.arraycopy(args, 0, all, 1, args.length);
		return metricsLib.execute(name, all);
	}

	// Waits until the dispatcher thread has handled every request made so far.
	private void sync() throws InterruptedException {
		// This works only if the dispatcher handles requests in order. The marker is a real
		// FORM_ENTRY event, so it is also buffered for upload.
		call(SEND, FORM_ENTRY, "sync");
		provider.await("sync");
	}

	/**
	 * Goes through the current context, which newMetricsObject() replaces.
	 */
	private MetricsService service() {
		return context.getCmsClient().getMetricsService();
	}

	/**
	 * A missing upload file yields an empty list instead of an exception.
	 */
	private List<JSONArray> uploaded() throws Exception {
		List<JSONArray> lines = new ArrayList<JSONArray>();
		File file = service().getUploadFile();
		for (String line : file.exists() ? Files.readAllLines(file.toPath()) : new ArrayList<String>()) {
			lines.add(new JSONArray(line));
		}
		return lines;
	}

	/**
	 * Map.Entry arguments become key/value pairs and all others are appended to the list part in
	 * order. For example, table(3.0, Map.entry("a", "b")) has list [3.0] and key a mapped to b.
	 * Map.entry rejects null keys and values.
	 */
	private static LuaTable table(Object... listThenPairs) {
		LuaTable t = new LuaTable();
		for (Object o : listThenPairs) {
			if (o instanceof Map.Entry) {
				t.setTable(((Map.Entry) o).getKey(), ((Map.Entry) o).getValue());
			} else {
				t.add(o);
			}
		}
		return t;
	}

	@Test
	public void scriptCallsReachTheMetricsServiceInBatches() throws Exception {
		// With a batch size of 2, the four events (SEND, METRICS, ERROR, HANDLED) upload as two
		// lines of two. SESSION, USER and SET_TAG only add fields to those events. The sync marker
		// sent after FLUSH sits alone in the buffer and is not uploaded.
		call(BATCH, 2.0);
		call(SESSION, "s1");
		call(USER, "u1");
		call(SET_TAG, "checkout");
		call(SEND, FORM_ENTRY, "shown", "frmHome", "btnGo", LuaNil.nil, "{}");
		call(METRICS, "cart", table(3.0, table(Map.entry("a", "b"))));
		call(ERROR, "net", "load", "home", "E1");
		call(HANDLED, "E2", "bad input", "ui", "form");
		call(FLUSH);
		sync();

		List<JSONArray> lines = uploaded();
		assertEquals(2, lines.size());
		assertEquals(2, lines.get(0).length());
		JSONObject event = lines.get(0).getJSONObject(0);
		assertEquals("EVENT_TYPE_FORM_ENTRY", event.getString("type"));
		assertEquals("s1", event.getString("sessionId"));
		assertEquals("u1", event.getString("userId"));
		assertEquals("checkout", event.getString("flowTag"));
		assertEquals("shown|frmHome|btnGo|{}", event.getString("subType") + "|" + event.getString("formId") + "|"
				+ event.getString("widgetId") + "|" + event.getString("metaData"));
		JSONObject custom = lines.get(0).getJSONObject(1);
		assertEquals("cart", custom.getString("key"));
		// The double 3.0 is expected to serialize as the integer 3.
		assertEquals("[3,{\"a\":\"b\"}]", custom.getJSONArray("data").toString());
		JSONObject error = lines.get(1).getJSONObject(0);
		assertEquals("EVENT_TYPE_ERROR net load home E1", error.getString("type") + " " + error.getString("category") + " "
				+ error.getString("action") + " " + error.getString("label") + " " + error.getString("code"));
		JSONObject handled = lines.get(1).getJSONObject(1);
		assertEquals("EVENT_TYPE_EXCEPTION E2 bad input ui form", handled.getString("type") + " " + handled.getString("code")
				+ " " + handled.getString("message") + " " + handled.getString("category") + " " + handled.getString("label"));
		// The user id is passed on to providers exactly once, and session and tag are not.
		assertEquals(Arrays.asList("u1"), provider.users);
	}

	@Test
	public void refusesWhatTheServiceCannotTake() {
		// 101 is expected for an unknown or wrongly typed value, 100 for too few arguments, and
		// 103 for an instance made from something other than a context.
		expectError(101, SEND, "no such event");
		expectError(101, USER, 7.0);
		expectError(100, ERROR, "too", "few");
		expectError(101, CONFIG, "neither config type");
		expectError(101, METRICS, "key", "not a table");
		try {
			metricsLib.createInstance(new Object[] { "not a context" }, 1L);
			fail();
		} catch (LuaError e) {
			assertEquals(103, e.getErrorCode());
		}
	}

	private void expectError(int code, String name, Object... args) {
		try {
			call(name, args);
			// fail() throws AssertionError, not LuaError, so it escapes the catch; the name in its
			// message shows which call was accepted.
			fail(name);
		} catch (LuaError e) {
			assertEquals(code, e.getErrorCode());
		}
	}

	@Test
	public void flowTagAndConfigObjectAreSetReadAndCleared() throws Exception {
		call(SET_TAG, "t1");
		// The tag is read back at once, without sync(). The service's copy is checked only after
		// sync(), once the dispatcher has passed it on.
		assertEquals("t1", call(GET_TAG)[0]);
		sync();
		assertEquals("t1", service().getFlowTag());
		call(CLEAR_TAG);
		assertNull(call(GET_TAG)[0]);
		sync();
		assertNull(service().getFlowTag());

		// The list part names the accepted events, and the flag set to false leaves no crash
		// reporter installed. assertSame expects the very table given, not a copy.
		LuaTable config = table("Touch", Map.entry(CRASH_FLAG, false));
		call(REGISTER, config);
		assertSame(config, call(GET_CONFIG)[0]);
		sync();
		assertSame(config.list, metrics.getEventList());
		assertTrue(metrics.containsEvent("Touch"));
		assertFalse(metrics.containsEvent("Gesture"));
		assertFalse(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter);
	}

	@Test
	public void bufferedEventsUploadOnceTheBufferIsFull() throws Exception {
		// With these settings, one event plus the sync marker fill the buffer, so a line is
		// uploaded without FLUSH.
		call(CONFIG, BUFFERED, 2.0, 10.0);
		call(SEND, FORM_ENTRY, "first");
		sync();
		List<JSONArray> lines = uploaded();
		assertEquals(1, lines.size());
		assertEquals("first", lines.get(0).getJSONObject(0).getString("subType"));
		assertEquals("sync", lines.get(0).getJSONObject(1).getString("subType"));
	}

	@Test
	public void apmEventsReachTheServiceAndEveryProvider() throws Exception {
		KonyAPMEvent event = KonyAPMEvent.obtain("btnGo", FORM_ENTRY, "tap");
		event.metaData = "{\"x\":1}";
		// A metrics target routes the posted event to the service as well as to both providers.
		// Widget id (index 3) is checked on one provider and metadata (index 5) on the other.
		event.target = metrics;
		EventDispatcher.postEvent(event);
		assertEquals("btnGo", other.await("tap")[3]);
		assertEquals("{\"x\":1}", provider.await("tap")[5]);
		call(FLUSH);
		sync();
		JSONObject sent = uploaded().get(0).getJSONObject(0);
		assertEquals("EVENT_TYPE_FORM_ENTRY tap btnGo", sent.getString("type") + " " + sent.getString("subType") + " "
				+ sent.getString("widgetId"));
	}

	@Test
	public void aRecycledEventForgetsItsTarget() {
		KonyAPMEvent event = KonyAPMEvent.obtain("btnGo", FORM_ENTRY, "tap");
		event.target = metrics;
		// Recycling returns the event to a pool, and obtain() hands back the same instance with
		// target cleared, so a pooled event no longer refers to the metrics object.
		event.recycle();
		KonyAPMEvent reused = KonyAPMEvent.obtain();
		assertSame(event, reused);
		assertNull(reused.target);
		// Returned to the pool so later obtain() calls find it free.
		reused.recycle();
	}

	@Test
	public void crashIsCapturedReadBackOnTheNextStartReportedAndCleared() throws Exception {
		final List<Throwable> chained = new ArrayList<Throwable>();
		// Records what is passed down the chain, to show the reporter forwards each crash to the
		// handler it replaced.
		Thread.UncaughtExceptionHandler previous = (t, e) -> chained.add(e);
		Thread.setDefaultUncaughtExceptionHandler(previous);
		call(SESSION, "s9");
		call(REGISTER, table(Map.entry(CRASH_FLAG, true)));
		sync();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		assertTrue(handler instanceof CrashReporter);

		// The device's sticky battery broadcast, under the names the reporter reads.
		Context app = KonyMain.getAppContext();
		Intent battery = new Intent(StringDecoder.decodeTriple("", (char) (KeyMask.keyMask() ^ 0xed8ceebe),
				(char) (TextMask.textMask() ^ 0xcfc29d95), (char) (CodeMask.codeMask() ^ 0x3d043adb)));
		battery.putExtra(StringDecoder.decodeTriple("", (char) (TextMask.textMask() ^ 0xcfc29d4b),
				(char) (KeyMask.keyMask() ^ 0xed8cee64), (char) (TextMask.textMask() ^ 0xcfc29de3)), 30);
		battery.putExtra(StringDecoder.decodeTriple("", (char) (KeyMask.keyMask() ^ 0xed8ceeeb),
				(char) (KeyMask.keyMask() ^ 0xed8ceea6), (char) (TextMask.textMask() ^ 0xcfc29de4)), 60);
		// The asserted batteryLevel of 50.0 is 30 out of 60 as a percentage.
		app.sendStickyBroadcast(battery);
		IllegalStateException boom = new IllegalStateException("boom");
		// Called directly on the test thread instead of letting a thread die. The previous handler
		// must get the same exception exactly once.
		handler.uncaughtException(Thread.currentThread(), boom);
		assertEquals(Arrays.asList(boom), chained);

		File saved = new File(app.getFilesDir(), StringDecoder.decodePair("", (char) (CodeMask.codeMask() ^ 0x3d043ac4),
				(char) (CodeMask.codeMask() ^ 0x3d043ad8)));
		CrashReporter.CrashReport report;
		// The report is stored with Java serialization. Its title ends with the exception class,
		// its summary holds the message, extra holds the session id "s9", and the stack dump names
		// the crashing thread.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(saved))) {
			report = (CrashReporter.CrashReport) in.readObject();
		}
		assertTrue(report.title.endsWith("IllegalStateException"));
		assertTrue(report.summary.contains("boom"));
		assertEquals(50.0, report.batteryLevel, 0.0);
		assertTrue(report.memoryUsed > 0);
		assertEquals("s9", report.extra);
		assertTrue(report.threadStack.contains(Thread.currentThread().getName()));

		// The report file under the names that loading and deleting it use (hidden names, equal in the app).
		File load = new File(app.getFilesDir(), StringDecoder.decodePair("", (char) (CodeMask.codeMask() ^ 0x3d043a86),
				(char) (CharMask.charMask() ^ 0x15966c67)));
		File delete = new File(app.getFilesDir(), StringDecoder.decodePair("", (char) (CharMask.charMask() ^ 0x15966c8b),
				(char) (TextMask.textMask() ^ 0xcfc29dea)));
		// Copies of the saved report are placed under the loading and deleting names. Creating a
		// new metrics object then sends the report to providers as an event whose subtype is the
		// title, form id is the summary and metadata is JSON holding the session. After sync() the
		// file is gone.
		Files.copy(saved.toPath(), load.toPath());
		Files.copy(saved.toPath(), delete.toPath());
		metrics = newMetricsObject();
		String[] crash = provider.await(report.title);
		assertEquals(report.summary, crash[2]);
		JSONObject details = new JSONObject(crash[5]);
		assertTrue(details.toString().contains("s9"));
		sync();
		assertFalse(delete.exists());

		// Turning the flag off reinstates the handler that was replaced.
		call(REGISTER, table(Map.entry(CRASH_FLAG, false)));
		sync();
		assertSame(previous, Thread.getDefaultUncaughtExceptionHandler());
	}

	@Test
	public void contextObjectTakesMembersAndInvokesThem() throws Exception {
		final List<Object> got = new ArrayList<Object>();
		// twice doubles its first argument, and callback records whatever it is passed.
		Function twice = new Function() {
			@Override
			public Object[] executeJS(long callback, Object[] args, long jsObject) {
				return new Object[] { (Double) args[0] * 2 };
			}
		};
		Function callback = new Function() {
			@Override
			public Object[] executeJS(long cb, Object[] args, long jsObject) {
				got.addAll(Arrays.asList(args));
				return null;
			}
		};
		contexts.execute(MEMBERS, new Object[] { context, table(Map.entry("twice", twice)) });
		assertSame(twice, context.getTable("twice"));
		// INVOKE takes a member name, a callback and an argument table. 21.0 goes to twice, and
		// its result 42.0 reaches the callback.
		contexts.execute(INVOKE, new Object[] { context, "twice", callback, table(21.0) });
		assertEquals(Arrays.asList((Object) 42.0), got);
		// In order: no argument table gives 100, a string instead of a table gives 101, and an
		// unknown member gives 103.
		Object[][] bad = { { context, "twice", callback }, { context, "twice", callback, "x" }, { context, "none", callback, table() } };
		int[] codes = { 100, 101, 103 };
		for (int i = 0; i < bad.length; i++) {
			try {
				contexts.execute(INVOKE, bad[i]);
				fail();
			} catch (LuaError e) {
				assertEquals(codes[i], e.getErrorCode());
			}
		}
	}

	@Test
	public void appEventsBecomeApmEventsForTheServiceAndEveryProvider() throws Exception {
		// The event names the APM event handler lets through (MetricsBridge.accepts) and a widget event it maps.
		String table = StringDecryptor.decrypt("", (char) (FourthKeySource.key() ^ 0x3d043ad2), (char) (FirstKeySource.key() ^ 0xed8cee68), (char) (SecondKeySource.key() ^ 0xcfc29de4));
		String json = StringDecryptor.decrypt("", (char) (FirstKeySource.key() ^ 0xed8ceeaa), (char) (FourthKeySource.key() ^ 0x3d043ade), (char) (FourthKeySource.key() ^ 0x3d043add));
		String error = StringDecryptor.decrypt("", (char) (FirstKeySource.key() ^ 0xed8cee48), (char) (ThirdKeySource.key() ^ 0x15966c68));
		String widgetEvent = StringDecryptor.decrypt("", (char) (FirstKeySource.key() ^ 0xed8ceeaa), (char) (ThirdKeySource.key() ^ 0x15966c67));
		String widgetType = StringDecryptor.decrypt("", (char) (ThirdKeySource.key() ^ 0x15966c9c), (char) (FirstKeySource.key() ^ 0xed8cee2a), (char) (SecondKeySource.key() ^ 0xcfc29de4));
		// Registers the list of event names so that these kinds of app events are turned into APM
		// events.
		call(REGISTER, table(table, json, error, widgetType));
		sync();
		AppEventListener.fireWidgetEventWithData(null, widgetEvent, "btnGo", new JSONObject("{\"x\":1}"));
		AppEventListener.fireTableEvent("rowTmpl", new java.util.Hashtable(), null);
		AppEventListener.fireJsonEvent("frmJson", null, new JSONObject("{\"y\":2}"));
		AppEventListener.fireError(new com.solvavo.vm.KonyJSException("boom"));
		// An error that is not a script exception is still reported, with its message as the
		// subtype.
		AppEventListener.fireError(new IllegalStateException("not a script error"));
		String[] types = { widgetType, null, null, null, null };
		String[] subTypes = { "btnGo", "rowTmpl", "frmJson", "boom", "not a script error" };
		// await() drops events whose subtype doesn't match, so the expected subtypes must come in
		// dispatch order. Only the widget event's type is checked.
		for (int i = 0; i < subTypes.length; i++) {
			String[] seen = other.await(subTypes[i]);
			provider.await(subTypes[i]);
			if (types[i] != null) {
				assertEquals(types[i], seen[0]);
			}
		}
		call(FLUSH);
		sync();
		List<String> sent = new ArrayList<String>();
		for (JSONArray line : uploaded()) {
			for (int i = 0; i < line.length(); i++) {
				sent.add(line.getJSONObject(i).getString("subType"));
			}
		}
		// containsAll ignores order, extra sync markers and duplicates.
		assertTrue(sent.containsAll(Arrays.asList(subTypes)));
	}
}

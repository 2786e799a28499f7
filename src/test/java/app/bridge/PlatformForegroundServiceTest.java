/*
 * Checks ForegroundServiceBridge, which starts, updates and stops KonyForegroundService by sending
 * intents that carry an action type and whether the activity is in the foreground. While running,
 * it follows the activity lifecycle and sends another intent each time the activity leaves or
 * returns. The notification comes from a LuaTable config with title, body, a click callback and
 * action buttons, and the title is first looked up in LocaleBridge's bundle for the current
 * locale. getInstance returns one shared bridge, so notificationConfig and actionCallbacks carry
 * over between calls.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import com.solvavo.android.KonyMain;
import com.solvavo.api.service.KonyForegroundService;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

@RunWith(RobolectricTestRunner.class)
public class PlatformForegroundServiceTest {

	private ActivityController<KonyMain> activity;
	private ShadowApplication app;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(KonyMain.class).setup();
		app = shadowOf((Application) KonyMain.getAppContext());
	}

	/**
	 * A minimal valid config: a title and a body only.
	 */
	private static LuaTable config(String title) {
		LuaTable config = new LuaTable();
		config.setTable("title", title);
		config.setTable("body", "Body");
		return config;
	}

	@Test
	public void startsUpdatesAndStopsTheServiceWithItsNotificationAsTheActivityComesAndGoes() throws Exception {
		ForegroundServiceBridge bridge = ForegroundServiceBridge.getInstance();
		// the title is looked up in the resource bundle of the app's locale
		LuaTable texts = new LuaTable();
		texts.setTable("Title", "Localized title");
		// The bundle is set before the locale is made current, so "Title" resolves to "Localized
		// title" when the notification is built.
		LocaleBridge.getInstance(KonyMain.getAppContext()).setResourceBundle(new Object[] { texts, "de_DE" });
		LocaleBridge.getInstance(KonyMain.getAppContext()).setCurrentLocale(new Object[] { "de_DE" });
		LuaTable config = config("Title");
		ScriptCallback onClick = new ScriptCallback();
		ScriptCallback onPause = new ScriptCallback();
		config.setTable("onNotificationClick", onClick);
		LuaTable pause = new LuaTable();
		pause.setTable("actionText", "Pause");
		pause.setTable("actionCallback", onPause);
		LuaTable actions = new LuaTable();
		actions.add(pause);
		config.setTable("actions", actions);

		// The id is accepted both as the Double 1001.0 and later as the Integer 1001, while 1002
		// is rejected.
		bridge.startForegroundService(new Object[] { 1001.0, config });
		Intent started = app.getNextStartedService();
		// Action type 1 marks a start, 2 a return to the foreground and 3 an update.
		assertEquals(1, started.getIntExtra("ForegroundServiceActionType", 0));
		assertTrue(started.getBooleanExtra("isActivityInForeground", false));
		ServiceController<KonyForegroundService> service = Robolectric.buildService(KonyForegroundService.class, started).create().startCommand(0, 1);
		// hidden while the activity is in the foreground (auto-hide defaults to true)
		assertNull(shadowOf(service.get()).getLastForegroundNotification());

		// Leaving the foreground makes the bridge send a fresh intent with the flag false, and
		// feeding it to the service shows the notification.
		activity.pause().stop();
		Intent background = app.getNextStartedService();
		assertFalse(background.getBooleanExtra("isActivityInForeground", true));
		service.withIntent(background).startCommand(0, 2);
		Notification shown = shadowOf(service.get()).getLastForegroundNotification();
		assertEquals("Localized title", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Body", shown.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("Pause", shown.actions[0].title.toString());

		// its button reaches the action's callback through the receiver, a tap the click callback
		shown.actions[0].actionIntent.send();
		// The action's PendingIntent is handled on the main looper, so the looper is idled before
		// the callback is awaited.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, onPause.await().length);
		// The content intent comes back to the activity as a new intent, which runs the click
		// callback.
		activity.newIntent(shadowOf(shown.contentIntent).getSavedIntent());
		assertEquals(0, onClick.await().length);

		activity.restart();
		Intent foreground = app.getNextStartedService();
		assertEquals(2, foreground.getIntExtra("ForegroundServiceActionType", 0));
		// The return-to-foreground intent carries no notification object.
		assertFalse(foreground.hasExtra("fgNotificationObject"));

		bridge.updateForegroundNotification(new Object[] { 1001, config("Updated") });
		Intent update = app.getNextStartedService();
		assertEquals(3, update.getIntExtra("ForegroundServiceActionType", 0));
		assertEquals("Updated", ((LuaTable) update.getSerializableExtra("fgNotificationObject")).getTable("title"));

		bridge.stopForegroundService(new Object[] { 1001 });
		// Stopping sends stopService for KonyForegroundService.
		assertEquals(KonyForegroundService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
		// no longer a lifecycle listener
		activity.pause().stop().restart();
		assertNull(app.getNextStartedService());
	}

	@Test
	public void configWithoutClickCallbackRegistersNone() {
		ForegroundServiceBridge bridge = ForegroundServiceBridge.getInstance();
		bridge.startForegroundService(new Object[] { 1001, config("T") });
		bridge.stopForegroundService(new Object[] { 1001 });
		// With no click callback or actions in the config, the stored config keeps nil and
		// actionCallbacks stays empty. The bridge also writes autoHideNotificationInForeground =
		// true into the config.
		assertSame(LuaNil.nil, bridge.notificationConfig.getTable("onNotificationClick"));
		assertTrue(bridge.actionCallbacks.isEmpty());
		assertEquals(true, bridge.notificationConfig.getTable("autoHideNotificationInForeground"));
	}

	@Test
	public void rejectsAWrongTypeOrConfigAndKeepsThePreviousConfig() {
		ForegroundServiceBridge bridge = ForegroundServiceBridge.getInstance();
		bridge.updateForegroundNotification(new Object[] { 1001, config("Kept") });
		// These cases are an unknown id 1002, a config that is a string, a missing config, and an
		// empty table, and each must fail with code 100.
		Object[][] calls = { { 1002, config("T") }, { 1001, "config" }, { 1001 }, { 1001, new LuaTable() } };
		for (Object[] args : calls) {
			try {
				bridge.startForegroundService(args);
				fail();
			} catch (LuaError e) {
				assertEquals(100, e.getErrorCode());
			}
		}
		// Rejected calls leave the config from the earlier update in place.
		assertEquals("Kept", bridge.notificationConfig.getTable("title"));
	}
}

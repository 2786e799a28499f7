/*
 * Exercises several device bridges under Robolectric: NFC tag sessions, the React Native bridge,
 * push registration through GcmManager, the AR image node, file chooser results and a handler that
 * unbinds a shared service. Before each test, start builds a KonyMain and keeps a shadow of the
 * application, which the tests use to inspect started services and unbound connections. registered
 * finds a library among those the VM holds, and assertError requires a call to fail with a
 * LuaError of a given code. Some tests write static fields such as GcmManager.registrationState,
 * KonyMain.appType and MessageConfig, so their values carry over unless a test restores them.
 */
package app.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.widget.ImageView;

import com.google.ar.core.AugmentedImage;
import com.google.ar.core.Pose;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.rendering.ViewRenderable;
import com.solvavo.android.KonyMain;
import com.solvavo.api.io.RawBytes;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.reactNative.bridge.KonyReactNativeModule;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

@RunWith(RobolectricTestRunner.class)
public class PlatformDevicesTest {

	private KonyMain activity;
	private ShadowApplication app;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(KonyMain.class).setup().get();
		// The app context is read only after setup, because the running activity supplies it.
		app = shadowOf((Application) KonyMain.getAppContext());
	}

	/**
	 * Returns the first registered library of the given type and fails the test with an
	 * AssertionError if there is none.
	 */
	private static <T extends JSLibrary> T registered(Class<T> type) {
		for (Object library : KonyMain.getVM().getLibraries()) {
			if (type.isInstance(library)) {
				return type.cast(library);
			}
		}
		throw new AssertionError(type + " is not registered");
	}

	/**
	 * fail() throws an AssertionError, which is not a LuaError, so a call that unexpectedly
	 * succeeds still fails the test.
	 */
	private static void assertError(int code, JSLibrary library, String name, Object... args) {
		try {
			library.execute(name, args);
			fail();
		} catch (LuaError e) {
			assertEquals(code, e.getErrorCode());
		}
	}

	@Test
	public void nfcTagSessionHandsTheTagToItsCallbacks() throws Exception {
		// The NFC feature and an enabled adapter are both needed; without them the session takes
		// the settings-callback path shown in the next test.
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		shadowOf(NfcAdapter.getDefaultAdapter(activity)).setEnabled(true);
		NfcTagLibrary library = registered(NfcTagLibrary.class);
		// The functions are used by position: [0] reads tags, [2] registers a named callback, and
		// [1] takes a table, a flag, a callback and settings, so the order returned by getMethods
		// matters.
		String[] names = library.getMethods();
		// The id bytes 0x0a, 0xff come back to the script as the lowercase hex string "0aff".
		Tag tag = Tag.createMockTag(new byte[] { 0x0a, (byte) 0xff }, new int[] { TagTechnology.NFC_A }, new Bundle[] { new Bundle() }, 0L);
		// The second argument, 9, becomes the session's JS object handle.
		TagSession session = (TagSession) library.createInstance(new Object[] { tag }, 9L);
		assertEquals(9L, session.getJSObject());

		ScriptCallback callback = new ScriptCallback();
		ScriptCallback settings = new ScriptCallback();
		library.execute(names[0], new Object[] { session, callback, settings });
		LuaTable read = (LuaTable) callback.await()[0];
		assertEquals("0aff", read.getTable("id"));
		// techList is a table indexed from 1 and holds the tag's technology class names.
		assertEquals("android.nfc.tech.NfcA", ((LuaTable) read.getTable("techList")).getTable(1));
		ScriptCallback named = new ScriptCallback();
		library.execute(names[2], new Object[] { session, "reader", named, settings });
		library.execute(names[1], new Object[] { session, new LuaTable(), true, new ScriptCallback(), settings });
		assertNotNull(named.await());
		// Callbacks are kept by name: the read from [0] sits under the empty string, then "reader"
		// from [2], in that order.
		assertEquals(Arrays.asList("", "reader"), Arrays.asList(session.callbacks.keySet().toArray()));
		// Calling [1] with the flag true sets autoDetectOnTapOff, and the callback registered as
		// "reader" still gets the tag.
		assertTrue(session.autoDetectOnTapOff);
		assertFalse(settings.wasCalled());

		// Leaving out the trailing settings callback makes each of the three functions fail with
		// 101.
		assertError(101, library, names[0], session, callback);
		assertError(101, library, names[1], session, new LuaTable(), true, callback);
		assertError(101, library, names[2], session, "reader", callback);
	}

	@Test
	public void nfcOffCallsTheSettingsCallbackAndNullArgumentsAreAccepted() throws Exception {
		NfcTagLibrary library = registered(NfcTagLibrary.class);
		TagSession session = (TagSession) library.createInstance(new Object[] { null }, 3L);
		ScriptCallback callback = new ScriptCallback();
		ScriptCallback settings = new ScriptCallback();
		library.execute(library.getMethods()[0], new Object[] { session, callback, settings });
		assertEquals(0, settings.await().length);
		assertFalse(callback.wasCalled());
		assertEquals(0, library.execute(library.getMethods()[0], new Object[] { null }).length);
	}

	@Test
	public void reactNativeCallbackIsSetAndResultsAreSent() {
		ReactBridgeLibrary library = registered(ReactBridgeLibrary.class);
		// Both names are built in the same form the library compares them in.
		String setCallback = StringDecryptor.decryptWithThreeKeys("", (char) (BetaKey.get() ^ 0xcfc29d24), (char) (BetaKey.get() ^ 0xcfc29d1a), (char) (BetaKey.get() ^ 0xcfc29de4));
		String sendResult = StringDecryptor.decryptWithTwoKeys("", (char) (AlphaKey.get() ^ 0xed8ceeff), (char) (AlphaKey.get() ^ 0xed8cee0b));
		ScriptCallback callback = new ScriptCallback();
		library.execute(setCallback, new Object[] { callback });
		// The callback goes into the static ReactBridgeLibrary.callback, so it outlives this call.
		assertSame(callback, ReactBridgeLibrary.callback);
		LuaTable result = new LuaTable();
		library.execute(sendResult, new Object[] { 12.0, result });
		// The action number 12.0 reaches the module as the string "12", and the result table is
		// passed through as the same object.
		assertEquals("12", KonyReactNativeModule.lastAction);
		assertSame(result, KonyReactNativeModule.lastResult);

		// A nil callback, a result that is no table, or a missing result fails with 101, while an
		// unknown name returns null instead of failing.
		assertError(101, library, setCallback, LuaNil.nil);
		assertError(101, library, sendResult, "action", "not a table");
		assertError(101, library, sendResult, "action");
		assertNull(library.execute("other", new Object[0]));
	}

	@Test
	public void registersAndUnregistersForPush() {
		GcmManager push = new GcmManager();
		push.registerForRemoteNotifications("sender-1");
		// registrationState is static: 1 after registering, 2 after deregistering.
		assertEquals(1, GcmManager.registrationState);
		// Registration goes out as a started service to the gms package, carrying the sender id
		// and a PendingIntent under "app".
		Intent register = app.getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("com.google.android.gms", register.getPackage());
		assertEquals("sender-1", register.getStringExtra("sender"));
		assertTrue(register.getParcelableExtra("app") instanceof PendingIntent);

		push.deregisterRemoteNotifications();
		assertEquals(2, GcmManager.registrationState);
		Intent unregister = app.getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.UNREGISTER", unregister.getAction());
		// Unregistering sends no sender extra.
		assertFalse(unregister.hasExtra("sender"));
	}

	@Test
	public void arImageNodeShowsTheConfiguredPicture() throws Exception {
		// The picture is written under the ResourceStreams base path, where the config's asset
		// name is looked up.
		File picture = new File(ResourceStreams.getInstance().getBasePath(), "marker.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ImageConfig config = new ImageConfig();
		config.setAssetName("marker.png");
		config.setScale(2.0);
		Pose center = Pose.makeTranslation(1, 2, 3);
		// appType is a private static field of KonyMain, set by reflection for the node and reset
		// to 1 in finally so later tests don't inherit 3.
		Field appType = KonyMain.class.getDeclaredField("appType");
		appType.setAccessible(true);
		appType.set(null, 3);
		try {
			AugmentedImageNode node = new AugmentedImageNode(activity, new AugmentedImage(center, 0.2f, 0.1f), config);
			// The anchor takes the augmented image's center pose as the same object.
			assertSame(center, node.getAnchor().getPose());
			Node child = node.getChildren().get(0);
			ImageView view = (ImageView) ((ViewRenderable) child.getRenderable()).getView();
			assertTrue(view.getDrawable() instanceof BitmapDrawable);
			float density = activity.getResources().getDisplayMetrics().density;
			// The expected size is extent × 250 × scale × density, plus 0.5, rounded up: at
			// density 1, 0.2 × 250 × 2 = 100 gives ceil(100.5) = 101 pixels wide, and 0.1 gives 51
			// high.
			assertEquals((int) Math.ceil(0.2f * 250 * 2 * density + 0.5f), view.getLayoutParams().width);
			assertEquals((int) Math.ceil(0.1f * 250 * 2 * density + 0.5f), view.getLayoutParams().height);
		} finally {
			appType.set(null, 1);
		}
	}

	@Test
	public void chooserResultsReachTheScriptCallback() throws Exception {
		ScriptCallback one = new ScriptCallback();
		// The number given to FileChooser comes back as the callback's second argument and the
		// MIME type as the third.
		FileChooser single = new FileChooser(41);
		single.open("image/*", false, new ChooserCallback(single, one));
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
		// receiveResult delivers the chosen Uri to the activity as the result of the chooser
		// intent it started.
		shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/1")));
		Object[] chosen = one.await();
		assertEquals(Arrays.asList(41, "image/*"), Arrays.asList(chosen[1], chosen[2]));
		assertEquals(Uri.parse("content://files/1"), ((RawBytes) chosen[0]).getUri());

		ScriptCallback several = new ScriptCallback();
		FileChooser multiple = new FileChooser(42);
		multiple.open("*/*", true, new ChooserCallback(multiple, several));
		Intent picked = new Intent();
		// A multiple selection arrives as ClipData, and the callback receives the Uri strings as a
		// list in clip order.
		ClipData clip = ClipData.newRawUri("", Uri.parse("content://files/1"));
		clip.addItem(new ClipData.Item(Uri.parse("content://files/2")));
		picked.setClipData(clip);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
		Object[] chosenFiles = several.await();
		assertEquals(Arrays.asList(42, Arrays.asList("content://files/1", "content://files/2")), Arrays.asList(chosenFiles[1], chosenFiles[2]));
		// a list of Uris can't be read as one stream: no bytes and no size, as for no data
		RawBytes files = (RawBytes) chosenFiles[0];
		assertEquals(Arrays.asList(RawBytes.CONTENT_URI, null, null), Arrays.asList(files.getContentType(), files.getBytes(), files.getSize()));

		ScriptCallback cancelled = new ScriptCallback();
		FileChooser cancel = new FileChooser(43);
		cancel.open("*/*", false, new ChooserCallback(cancel, cancelled));
		// A cancelled choice gives nil as the first argument, but the id and type are still
		// passed.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertArrayEquals(new Object[] { LuaNil.nil, 43, "*/*" }, cancelled.await());
	}

	@Test
	public void boundServiceIsUnboundByItsLastUserAndEachResultIsDelivered() {
		ServiceConnection connection = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder service) {
			}

			public void onServiceDisconnected(ComponentName name) {
			}
		};
		Bundle[] received = new Bundle[2];
		int[] count = { 0 };
		// The lambda stores each delivered bundle in order, and count[0] tracks how many arrived.
		ServiceUnbindHandler handler = new ServiceUnbindHandler(connection, bundle -> received[count[0]++] = bundle, activity);
		KonyMain.getAppContext().bindService(new Intent(activity, KonyMain.class), connection, 0);
		// two users, as the binder that the files lack would count them
		synchronized (MessageConfig.lock) {
			MessageConfig.bindCount = 2;
			MessageConfig.messenger = new Messenger(handler);
		}
		Bundle first = new Bundle();
		// A message with what 4 hands its bundle to the owner. With two users counted, the first
		// one unbinds nothing and keeps the messenger.
		handler.handleMessage(Message.obtain(handler, 4, first));
		assertSame(first, received[0]);
		assertNotNull(MessageConfig.messenger);
		assertTrue(app.getUnboundServiceConnections().isEmpty());

		// The second message is delivered even with a null bundle. It brings bindCount to 0,
		// clears the messenger and unbinds the connection.
		handler.handleMessage(Message.obtain(handler, 4, null));
		assertEquals(2, count[0]);
		assertNull(MessageConfig.messenger);
		assertEquals(0, MessageConfig.bindCount);
		assertSame(connection, app.getUnboundServiceConnections().get(0));
		// other messages don't reach the owner
		handler.handleMessage(Message.obtain(handler, 1, new Bundle()));
		assertEquals(2, count[0]);
	}
}

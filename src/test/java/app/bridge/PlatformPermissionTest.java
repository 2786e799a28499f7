/*
 * Checks the permission functions of LuaNativeBridge under Robolectric: status queries by numeric
 * code or permission name, requests with a script callback, refusal and retry, the
 * background-location option, argument errors and opening the app settings. Each test starts from
 * a fresh KonyMain activity. A request is answered by replaying the activity's last recorded
 * request into onRequestPermissionsResult, which plays the part of the user's reply. Outcomes come
 * back in LuaTable values: 50001 for granted, 50002 for refused and 50000 for an unsupported code
 * or argument.
 */
package app.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.solvavo.android.KonyMain;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaTable;

@RunWith(RobolectricTestRunner.class)
public class PlatformPermissionTest {

	/**
	 * The activity under test; its shadow records every permission request so a test can read the
	 * last one back.
	 */
	private KonyMain activity;
	/**
	 * Shadow of the application context; permissions granted here are what later status queries
	 * report as 50001.
	 */
	private ShadowApplication app;

	// The table key of a status, as LuaNativeBridge writes it.
	private static final String STATUS = StringDecoder.decodeWithTwoKeys("", (char) (CharKeyProviderThree.key() ^ 0xcfc29dcd), (char) (CharKeyProviderOne.key() ^ 0x3d043ad9));
	/**
	 * Key of the outcome in the table handed to a callback, where a direct query uses STATUS
	 * instead.
	 */
	private static final String RESULT = StringDecoder.decodeWithTwoKeys("", (char) (CharKeyProviderThree.key() ^ 0xcfc29ded), (char) (CharKeyProviderTwo.key() ^ 0xed8cee0c));

	@Before
	public void start() {
		// Rebuilt before each test, so the last recorded request is null until the test itself
		// asks for something.
		activity = Robolectric.buildActivity(KonyMain.class).setup().get();
		app = shadowOf((Application) KonyMain.getAppContext());
	}

	/**
	 * Runs a direct query and reads the status from the first returned table; args are what a
	 * script would pass, either a code as a double or a permission name.
	 */
	private Object status(Object... args) {
		return ((LuaTable) LuaNativeBridge.queryState(args)[0]).getTable(STATUS);
	}

	// The user's answer to the last request: the permissions granted or refused, then the result.
	private ShadowActivity.PermissionsRequest answer(boolean grant) {
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// Java fills the array with zeros, and zero is PackageManager.PERMISSION_GRANTED, so a
		// grant needs no fill; the app-level grant makes later status checks agree with the
		// answer.
		int[] results = new int[request.requestedPermissions.length];
		if (grant) {
			app.grantPermissions(request.requestedPermissions);
		} else {
			java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
		}
		// Reuses the request's own code and permission array, so the answer matches exactly what
		// was asked.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
		return request;
	}

	@Test
	public void statusByCodeAndByName() {
		// Only CAMERA is granted: code 1001 and the CAMERA name both read 50001, while
		// RECORD_AUDIO, never granted, reads 50002.
		app.grantPermissions(Manifest.permission.CAMERA);
		assertEquals(50001.0, status(1001.0));
		assertEquals(50002.0, status(Manifest.permission.RECORD_AUDIO));
		assertEquals(50001.0, status(Manifest.permission.CAMERA));
		// an unsupported code or a wrong argument gives 50000 under its own key
		LuaTable unsupported = (LuaTable) LuaNativeBridge.queryState(new Object[] { 77 })[0];
		// The single entry is found with containsValue because it sits under a key other than
		// STATUS, and it holds the Integer 50000 rather than the doubles the other statuses use.
		assertEquals(1, unsupported.map.size());
		assertTrue(unsupported.map.containsValue(50000));
		// A boolean is neither a code nor a name and gets the same 50000 answer.
		assertTrue(((LuaTable) LuaNativeBridge.queryState(new Object[] { true })[0]).map.containsValue(50000));
	}

	@Test
	public void requestsOneByCodeWithCallback() throws Exception {
		ScriptCallback callback = new ScriptCallback();
		// Code 1003, passed as a double the way scripts pass numbers, expands to fine and then
		// coarse location.
		LuaNativeBridge.loadWithCallback(new Object[] { 1003.0, callback });
		assertArrayEquals(new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION },
				answer(true).requestedPermissions);
		// await blocks up to five seconds for the callback, whose first argument is a table with
		// the outcome under RESULT.
		assertEquals(50001.0, ((LuaTable) callback.await()[0]).getTable(RESULT));
	}

	@Test
	public void requestsSeveralByNameWithCallback() throws Exception {
		// CAMERA is granted in advance, so the batch below only needs to ask for READ_SMS.
		app.grantPermissions(Manifest.permission.CAMERA);
		ScriptCallback callback = new ScriptCallback();
		LuaTable names = new LuaTable();
		names.add(Manifest.permission.CAMERA);
		names.add(Manifest.permission.READ_SMS);
		// A batch takes a table of permission names followed by the callback.
		LuaNativeBridge.loadStringBatch(new Object[] { names, callback });
		// only the one not yet granted is asked for
		assertArrayEquals(new String[] { Manifest.permission.READ_SMS }, answer(false).requestedPermissions);
		LuaTable result = (LuaTable) callback.await()[0];
		// The callback's table is keyed by permission name: CAMERA, granted earlier, reads 50001,
		// and READ_SMS, refused in the reply, reads 50002.
		assertEquals(50001.0, result.getTable(Manifest.permission.CAMERA));
		assertEquals(50002.0, result.getTable(Manifest.permission.READ_SMS));
	}

	@Test
	public void aRefusedPermissionIsAskedAgainOnlyWithRetry() throws Exception {
		// With a rationale due for CAMERA, a single request does not open the dialog at all and
		// reports the permission as refused.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
		ScriptCallback refused = new ScriptCallback();
		LuaNativeBridge.loadWithCallback(new Object[] { Manifest.permission.CAMERA, refused });
		assertNull(shadowOf(activity).getLastRequestedPermission());
		assertEquals(50002.0, ((LuaTable) refused.await()[0]).getTable(RESULT));

		// retry as a batch does
		LuaTable names = new LuaTable();
		names.add(Manifest.permission.CAMERA);
		// The batch path asks for CAMERA even though a rationale is due, which is how a refused
		// permission can be asked for again.
		LuaNativeBridge.loadStringBatch(new Object[] { names, new ScriptCallback() });
		assertArrayEquals(new String[] { Manifest.permission.CAMERA }, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
	}

	@Test
	public void locationOptionAddsTheBackgroundPermission() {
		LuaTable options = new LuaTable();
		// Setting this option to true makes ACCESS_BACKGROUND_LOCATION the last permission in the
		// request.
		options.setTable(StringDecoder.decodeWithTwoKeys("", (char) (CharKeyProviderTwo.key() ^ 0xed8cee65), (char) (CharKeyProviderThree.key() ^ 0xcfc29dea)), true);
		LuaNativeBridge.loadWithCallback(new Object[] { 1003, new ScriptCallback(), options });
		String[] asked = answer(true).requestedPermissions;
		assertEquals(Manifest.permission.ACCESS_BACKGROUND_LOCATION, asked[asked.length - 1]);
		// Once the request is granted, the bridge reports background permission as enabled;
		// opensTheAppSettings, with nothing granted, sees false.
		assertTrue((Boolean) LuaNativeBridge.isBackgroundPermissionEnabled(new Object[0])[0]);
	}

	@Test
	public void badRequestsRaiseErrorsOrAnswer50000() throws Exception {
		// The calls and codes pair up by index: a missing callback raises 100, while a callback
		// that is not a function or options that are not a table raise 101.
		Object[][] calls = { { 1001 }, { 1001, "not a function" }, { 1001, new ScriptCallback(), "not a table" } };
		int[] codes = { 100, 101, 101 };
		for (int i = 0; i < calls.length; i++) {
			try {
				LuaNativeBridge.loadWithCallback(calls[i]);
				fail();
			} catch (LuaError e) {
				assertEquals(codes[i], e.getErrorCode());
			}
		}
		ScriptCallback unsupported = new ScriptCallback();
		// An unsupported code with a valid callback raises no error; the callback receives 50000
		// instead.
		LuaNativeBridge.loadWithCallback(new Object[] { 77, unsupported });
		assertEquals(50000.0, ((LuaTable) unsupported.await()[0]).getTable(RESULT));
		ScriptCallback notNames = new ScriptCallback();
		LuaTable names = new LuaTable();
		// An empty name is not a permission, so the batch answers 50000 under RESULT.
		names.add("");
		LuaNativeBridge.loadStringBatch(new Object[] { names, notNames });
		assertEquals(50000.0, ((LuaTable) notNames.await()[0]).getTable(RESULT));
		// Neither bad request reached the permission dialog.
		assertNull(shadowOf(activity).getLastRequestedPermission());
	}

	@Test
	public void opensTheAppSettings() {
		LuaNativeBridge.openAppSettings(new Object[0]);
		// The shadow application records the started intent, so the test can inspect it.
		Intent settings = app.getNextStartedActivity();
		assertEquals(StringDecoder.decodeWithTwoKeys("", (char) (CharKeyProviderOne.key() ^ 0x3d043ab1), (char) (CharKeyProviderTwo.key() ^ 0xed8cee0e)), settings.getAction());
		// The data URI ends with this app's package name, so the settings screen opens for this
		// app.
		assertTrue(settings.getDataString().endsWith(activity.getPackageName()));
		assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertFalse((Boolean) LuaNativeBridge.isBackgroundPermissionEnabled(new Object[0])[0]);
	}
}

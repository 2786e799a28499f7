/*
 * Maps script permission codes to Android permission names, checks them against the app context
 * and asks the current activity for those not yet granted. Each request is kept under a new
 * request code until the activity reports back through onRequestPermissionsResult, which checks
 * the grant state again instead of reading grantResults. Listeners get either one combined status,
 * where any denial means DENIED, or, through requestPermissions, one status per name. When nothing
 * needs asking, the listener is told at once, on the calling thread.
 */
package app.bridge;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

import com.solvavo.android.KonyMain;

import java.util.ArrayList;

/**
 * Runtime permissions on Android's permission system: status and requests by permission name or by
 * the script API's permission code (1001 camera ... 1009 notifications; 4 is location with option
 * bits: 0x100 adds background location, 0x400 changes nothing here). Results are GRANTED or DENIED.
 */
public class PermissionHelper {

	/**
	 * The values given to listeners; these are not Android's PackageManager constants.
	 */
	public static final int GRANTED = 50001;
	public static final int DENIED = 50002;
	private static final int BACKGROUND = 0x100;

	/** Told of a request's result: one status, or a status for each permission name. */
	public interface ResultListener {
		void onResultCode(int code);

		void onResultMap(String[] keys, int[] codes);
	}

	/**
	 * Request code to {listener, byName, names}, held until the result arrives; all access is
	 * synchronized on the array.
	 */
	private static final SparseArray<Object[]> pending = new SparseArray<Object[]>();
	/**
	 * Starts at 3000 and only grows, so a pending request's code is never given out again.
	 */
	private static int nextRequestCode = 3000;

	// The permissions that a code stands for, or null for an unsupported code; a code below 1000 has option bits above its low byte.
	private static String[] permissions(int code) {
		// Code 0x104 (260) has the background bit and low byte 4, so on Android 10 and later it
		// adds background location; 0x404 gives plain location. A code of 1000 or more is matched
		// whole, so its bits are never read.
		boolean background = code < 1000 && (code & BACKGROUND) != 0;
		switch (code < 1000 ? code & 0xff : code) {
		case 1001: return new String[] { Manifest.permission.CAMERA };
		case 1002: return new String[] { Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS };
		case 4:
		case 1003:
			// Before Android 10 there is no separate background permission, so the plain pair is
			// returned.
			if (background && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				return new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION };
			}
			return new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
		case 1004: return new String[] { Manifest.permission.RECORD_AUDIO };
		case 1005: return new String[] { Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR };
		case 1006: return new String[] { Manifest.permission.READ_PHONE_STATE };
		case 1007: return new String[] { Manifest.permission.READ_SMS };
		case 1008: return new String[] { Manifest.permission.READ_EXTERNAL_STORAGE };
		case 1009: return new String[] { Manifest.permission.POST_NOTIFICATIONS };
		// An unsupported code makes its status DENIED, and a request for it answers DENIED without
		// asking.
		default: return null;
		}
	}

	public static boolean isSupported(int code) {
		return permissions(code) != null;
	}

	private static boolean granted(String permission) {
		return KonyMain.getAppContext().checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	private static int status(String[] names) {
		for (String name : names) {
			// Stops at the first refusal, so location counts as GRANTED only when both fine and
			// coarse are granted.
			if (!granted(name)) {
				return DENIED;
			}
		}
		return GRANTED;
	}

	public static int getStatusByCode(int code) {
		String[] names = permissions(code);
		return names == null ? DENIED : status(names);
	}

	public static int getStatusByName(String name) {
		return status(new String[] { name });
	}

	public static boolean isBackgroundPermissionGranted() {
		// Below Android 10, fine location is checked instead, since there is no separate
		// background permission to check.
		return granted(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? Manifest.permission.ACCESS_BACKGROUND_LOCATION : Manifest.permission.ACCESS_FINE_LOCATION);
	}

	public static void requestPermissions(String[] names, ResultListener listener) {
		// The only entry point whose listener gets a status for each name.
		request(names, listener, true);
	}

	public static void requestPermissionByCode(int code, ResultListener listener) {
		String[] names = permissions(code);
		if (names == null) {
			// Answered synchronously, with no dialog shown.
			listener.onResultCode(DENIED);
		} else {
			request(names, listener, false);
		}
	}

	public static void requestPermissionByName(String name, ResultListener listener) {
		request(new String[] { name }, listener, false);
	}

	public static void requestNotificationPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !granted(Manifest.permission.POST_NOTIFICATIONS)) {
			// Below Android 13 nothing is asked. The null listener means the result is still
			// recorded as pending, but deliver drops it.
			request(new String[] { Manifest.permission.POST_NOTIFICATIONS }, null, false);
		}
	}

	// Asks for the permissions not yet granted; without retry, one the user has already refused is not asked again.
	private static void request(String[] names, ResultListener listener, boolean byName) {
		Activity activity = KonyMain.getActivityContext();
		// Retry is on for every listener except a CallbackRelay whose retryEnabled is false.
		boolean retry = !(listener instanceof LuaNativeBridge.CallbackRelay) || ((LuaNativeBridge.CallbackRelay) listener).retryEnabled;
		ArrayList<String> ask = new ArrayList<String>();
		for (String name : names) {
			// Nothing is asked below Android 6 or when there is no activity, so the listener then
			// gets the current status at once.
			if (!granted(name) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity != null
					&& (retry || !activity.shouldShowRequestPermissionRationale(name))) {
				ask.add(name);
			}
		}
		if (ask.isEmpty()) {
			// Delivered straight away with the current status, which may still be DENIED.
			deliver(listener, byName, names);
			return;
		}
		int requestCode;
		synchronized (pending) {
			// The code is reserved and registered under the lock before the dialog appears, so a
			// quick result finds its entry.
			requestCode = nextRequestCode++;
			pending.put(requestCode, new Object[] { listener, byName, names });
		}
		// Only the missing names are asked for, but the stored entry keeps every name, so the
		// result covers all of them.
		activity.requestPermissions(ask.toArray(new String[0]), requestCode);
	}

	private static void deliver(ResultListener listener, boolean byName, String[] names) {
		if (listener == null) {
			return;
		}
		if (byName) {
			int[] codes = new int[names.length];
			for (int i = 0; i < names.length; i++) {
				// Each name is checked again now, giving for example {GRANTED, DENIED} for names
				// {CAMERA, READ_SMS}.
				codes[i] = getStatusByName(names[i]);
			}
			listener.onResultMap(names, codes);
		} else {
			listener.onResultCode(status(names));
		}
	}

	// The activity's result for a request made here.
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Object[] request;
		synchronized (pending) {
			request = pending.get(requestCode);
			// Removed at once, so a repeated callback for the same code delivers nothing.
			pending.remove(requestCode);
		}
		if (request != null) {
			// permissions and grantResults are not read; each status is checked again, which also
			// covers names granted beforehand that were never asked.
			deliver((ResultListener) request[0], (Boolean) request[1], (String[]) request[2]);
		}
	}
}

/*
 * Exposes static entry points that the Lua runtime calls with an Object[] of arguments to query or
 * request permissions through PermissionHelper and to open system settings screens. The query
 * returns a LuaTable at once. The request entry points check their arguments, wrap the Lua
 * Function in a CallbackRelay and pass it to PermissionHelper, which later reports back through
 * onResultCode or onResultMap. Those calls reach postResultCode or postResultMap, which build a
 * LuaTable and send a Message with what=1 to KonyMain's Lua handler. Wrong argument counts or
 * types throw LuaError 100 or 101, while unusable permission values come back as 50000, either in
 * the returned table or through the callback.
 */
package app.bridge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.api.util.CommonUtil;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Lua-callable permission functions.
 */
public class LuaNativeBridge {
    /**
     * Computed once when the class is initialized, from the key providers combined with fixed XOR
     * masks; every other decode call in this class does the same work each time it runs.
     */
    public static final String DecodedStringA = StringDecoder.decodeWithTwoKeys("",
        (char) (CharKeyProviderOne.key() ^ 0x3d043ad7),
        (char) (CharKeyProviderTwo.key() ^ 0xed8cee0b)
    );

    public static final String DecodedStringB = StringDecoder.decodeWithThreeKeys("",
        (char) (CharKeyProviderThree.key() ^ 0xcfc29d55),
        (char) (CharKeyProviderFour.key() ^ 0x15966ca8),
        (char) (CharKeyProviderOne.key() ^ 0x3d043ad8)
    );

    public static final String DecodedStringC = StringDecoder.decodeWithTwoKeys("",
        (char) (CharKeyProviderTwo.key() ^ 0xed8cee3d),
        (char) (CharKeyProviderOne.key() ^ 0x3d043add)
    );

    public static final String DecodedStringD = StringDecoder.decodeWithTwoKeys("",
        (char) (CharKeyProviderTwo.key() ^ 0xed8cee30),
        (char) (CharKeyProviderFour.key() ^ 0x15966c67)
    );

    /**
     * Built the same way as the public constants, but only visible inside this class.
     */
    private static final String DecodedStringE = StringDecoder.decodeWithTwoKeys("",
        (char) (CharKeyProviderTwo.key() ^ 0xed8cee93),
        (char) (CharKeyProviderFour.key() ^ 0x15966c66)
    );

	/**
	 * Relays results back to a Lua Function.
	 */
	public static class CallbackRelay implements PermissionHelper.ResultListener {
		
		/**
		 * Set only through the setter or directly, since it is public; the relay's own methods
		 * never read this flag.
		 */
		public boolean retryEnabled = false;
		/**
		 * The Lua function that receives results; if it stays null, both post methods return
		 * without sending anything.
		 */
		public Function callback = null;
		public boolean cacheEnabled = false;

		public CallbackRelay() { }

		/**
		 * A single result code is forwarded unchanged, and the post method wraps it in a one-entry
		 * table.
		 */
		@Override
		public void onResultCode(int code) { notifyResultCode(callback, code); }
		
		@Override
		public void onResultMap(String[] keys, int[] codes) {
				// The listener supplies keys then codes, but notifyResultMap takes codes then
				// keys, so the arguments are swapped here on purpose.
				notifyResultMap(callback, codes, keys);
		}

		public void setCallback(Function callback) { this.callback = callback; }
		public void setRetryEnabled(boolean retryEnabled) { this.retryEnabled = retryEnabled; }
		public void setCacheEnabled(boolean cacheEnabled) { this.cacheEnabled = cacheEnabled; }
	}

	/**
	 * Abstract specialized relay.
	 * Clients implement onResultMap to handle map results.
	 */
	public static abstract class CallbackRelayBase extends CallbackRelay {
		/**
		 * Turns on the same two flags that loadStringBatch sets by hand on a plain CallbackRelay.
		 */
		public CallbackRelayBase() {
			setRetryEnabled(true);
			setCacheEnabled(true);
		}
		/**
		 * Re-declared abstract, so a subclass must supply map handling, and map results skip the
		 * inherited forwarding to the Lua callback unless the subclass calls it itself.
		 */
		@Override
		public abstract void onResultMap(String[] keys, int[] codes);
	}


	/**
	 * Lua-callable synchronous state query.
	 * 
	 * @param args [0] permission code (Number) or permission name (String),
	 *             [1] optional options table
	 */
	public static Object[] queryState(Object[] args) {
		// Too few arguments is a caller error and throws LuaError code 100 instead of returning a
		// result table.
		if (args == null || args.length < 1) {
			throw new LuaError(
				100, 
				StringDecoder.decodeWithTwoKeys("",
					(char) (CharKeyProviderThree.key() ^ 0xcfc29d45),
					(char) (CharKeyProviderOne.key() ^ 0x3d043ad5)), 
				StringDecoder.decodeWithTwoKeys("",
					(char) (CharKeyProviderThree.key() ^ 0xcfc29d5d),
					(char) (CharKeyProviderOne.key() ^ 0x3d043ada))
			);
		}	

		// An unusable first argument (null, Lua nil, or anything other than a Number or String)
		// does not throw; the caller gets a table holding 50000 and the event is logged.
		if (args[0] == null || args[0] == LuaNil.nil || (!(args[0] instanceof Number) && !(args[0] instanceof String))) {
			LuaTable result = new LuaTable();
			result.map.put(StringDecoder.decodeWithTwoKeys("",
					(char) (CharKeyProviderTwo.key() ^ 0xed8cee2a),
					(char) (CharKeyProviderFour.key() ^ 0x15966c62)), 50000);
			
			KonyApplication.getKonyLoggerInstance().log(1,
					StringDecoder.decodeWithThreeKeys("",
						(char) (CharKeyProviderThree.key() ^ 0xcfc29d8d),
						(char) (CharKeyProviderTwo.key() ^ 0xed8cee14),
						(char) (CharKeyProviderTwo.key() ^ 0xed8cee0e)),
					StringDecoder.decodeWithThreeKeys("",
						(char) (CharKeyProviderFour.key() ^ 0x15966c1a),
						(char) (CharKeyProviderOne.key() ^ 0x3d043ac0),
						(char) (CharKeyProviderTwo.key() ^ 0xed8cee0e)));
			
			return new Object[] { result };
		}

		// The options check runs only after the first argument has passed, so a bad first argument
		// gets the 50000 table rather than error 101; a Lua nil in the second slot also fails
		// here, because it is not a LuaTable.
		if (args.length > 1 && !(args[1] instanceof LuaTable)) {
			throw new LuaError(
				101,
				StringDecoder.decodeWithTwoKeys("",
					(char) (CharKeyProviderOne.key() ^ 0x3d043a9f),
					(char) (CharKeyProviderTwo.key() ^ 0xed8cee0c)),
				StringDecoder.decodeWithThreeKeys("",
					(char) (CharKeyProviderThree.key() ^ 0xcfc29d06),
					(char) (CharKeyProviderTwo.key() ^ 0xed8cee2b),
					(char) (CharKeyProviderThree.key() ^ 0xcfc29de1))
			);
		}

		// Both branches below assign this, because the first argument is already known to be a
		// Number or a String.
		int state = 0;

		if (args[0] instanceof Number) {
			int code = ((Number) args[0]).intValue();
			// Unsupported numeric codes are reported in the returned table with 50000, the same
			// way as an invalid argument type.
			if (!PermissionHelper.isSupported(code)) {
				LuaTable errResult = new LuaTable();
				errResult.map.put(StringDecoder.decodeWithThreeKeys("",
						(char) (CharKeyProviderThree.key() ^ 0xcfc29d54),
						(char) (CharKeyProviderTwo.key() ^ 0xed8cee2d),
						(char) (CharKeyProviderFour.key() ^ 0x15966c61)), 50000);
				
				KonyApplication.getKonyLoggerInstance().log(1,
						StringDecoder.decodeWithThreeKeys("",
							(char) (CharKeyProviderThree.key() ^ 0xcfc29de4),
							(char) (CharKeyProviderFour.key() ^ 0x15966c0a),
							(char) (CharKeyProviderThree.key() ^ 0xcfc29de5)),
						StringDecoder.decodeWithThreeKeys("",
							(char) (CharKeyProviderThree.key() ^ 0xcfc29d1a),
							(char) (CharKeyProviderFour.key() ^ 0x15966c36),
							(char) (CharKeyProviderFour.key() ^ 0x15966c65)));
				
				return new Object[] { errResult };
			}
			
			// Convert LuaTable arg to Hashtable for options
			Hashtable options = null;
			if (args.length > 1) {
				// The cast holds because any second argument was already checked to be a LuaTable.
				options = ((LuaTable) args[1]).map;
			}

			// Options only affect numeric codes; for example 1003 with options can become 260 or
			// 1284 before the status lookup (see applyPermissionFlags).
			state = PermissionHelper.getStatusByCode(applyPermissionFlags(code, options));
		} else if (args[0] instanceof String) {
			// Permission names go straight to the lookup, and any options table is ignored.
			state = PermissionHelper.getStatusByName((String) args[0]);
		}

		LuaTable result = new LuaTable();
		// The state is stored as a Double, the numeric type this bridge uses for every number it
		// puts in a Lua table.
		result.map.put(StringDecoder.decodeWithTwoKeys("",
				(char) (CharKeyProviderThree.key() ^ 0xcfc29dcd),
				(char) (CharKeyProviderOne.key() ^ 0x3d043ad9)), new Double(state));
		
		result.map.put(StringDecoder.decodeWithThreeKeys("",
				(char) (CharKeyProviderThree.key() ^ 0xcfc29d99),
				(char) (CharKeyProviderTwo.key() ^ 0xed8ceea3),
				(char) (CharKeyProviderFour.key() ^ 0x15966c60)), true);
		
		KonyApplication.getKonyLoggerInstance().log(1,
				StringDecoder.decodeWithThreeKeys("",
					(char) (CharKeyProviderFour.key() ^ 0x15966c58),
					(char) (CharKeyProviderTwo.key() ^ 0xed8cee03),
					(char) (CharKeyProviderTwo.key() ^ 0xed8cee0c)),
				StringDecoder.decodeWithTwoKeys("",
					(char) (CharKeyProviderTwo.key() ^ 0xed8cee18),
					(char) (CharKeyProviderTwo.key() ^ 0xed8cee06)));
		
		// Returned as a one-element array, one slot per Lua return value.
		return new Object[] { result };
	}

	/**
	 * Lua-callable batch request.
	 * 
	 * @param args [0] table of strings,
	 *             [1] user callback function
	 */
	public static void loadStringBatch(Object[] args) {
		// Both the table and the callback are required, and a missing one throws before any
		// callback can be told.
		if (args == null || args.length < 2) {
			throw new LuaError(
				100, 
				StringDecoder.decodeWithTwoKeys("",
					(char) (CharKeyProviderOne.key() ^ 0x3d043a02),
					(char) (CharKeyProviderFour.key() ^ 0x15966c61)), 
				StringDecoder.decodeWithTwoKeys("",
					(char) (CharKeyProviderTwo.key() ^ 0xed8cee11),
					(char) (CharKeyProviderOne.key() ^ 0x3d043ad9))
			);
		}

		// Once the callback is known to be a Function, the later failures in this method are
		// reported through it instead of being thrown.
		if (!(args[1] instanceof Function)) {
			throw new LuaError(
				101, 
				StringDecoder.decodeWithThreeKeys("",
					(char) (CharKeyProviderTwo.key() ^ 0xed8ceea9),
					(char) (CharKeyProviderTwo.key() ^ 0xed8cee88),
					(char) (CharKeyProviderFour.key() ^ 0x15966c60)), 
				StringDecoder.decodeWithTwoKeys("",
					(char) (CharKeyProviderTwo.key() ^ 0xed8cee53),
					(char) (CharKeyProviderFour.key() ^ 0x15966c61))
			);
		}

		Function function = (Function) args[1];

		if (!(args[0] instanceof LuaTable)) {
			// A non-table first argument sends 50000 to the callback and stops without making a
			// request.
			postResultCode(function, 50000);
			
			KonyApplication.getKonyLoggerInstance().log(1,
					StringDecoder.decodeWithThreeKeys("",
						(char) (CharKeyProviderOne.key() ^ 0x3d043a80),
						(char) (CharKeyProviderOne.key() ^ 0x3d043afc),
						(char) (CharKeyProviderThree.key() ^ 0xcfc29de5)),
					StringDecoder.decodeWithTwoKeys("",
						(char) (CharKeyProviderOne.key() ^ 0x3d043ac2),
						(char) (CharKeyProviderOne.key() ^ 0x3d043ad9)));
			
			return;
		}

		Object[] values = ((LuaTable) args[0]).getArrayValues();

		ArrayList<String> list = new ArrayList<String>();

		// A single non-string or empty string aborts the whole batch: {"a", ""} sends one 50000
		// result and requests nothing, while an empty table passes the loop and requests a
		// zero-length array.
		for (Object val : values) {
			if (!(val instanceof String) || TextUtils.isEmpty((String) val)) {
				postResultCode(function, 50000);
				
				KonyApplication.getKonyLoggerInstance().log(1,
						StringDecoder.decodeWithTwoKeys("",
							(char) (CharKeyProviderOne.key() ^ 0x3d043a8e),
							(char) (CharKeyProviderThree.key() ^ 0xcfc29de4)),
						StringDecoder.decodeWithThreeKeys("",
							(char) (CharKeyProviderTwo.key() ^ 0xed8ceec1),
							(char) (CharKeyProviderFour.key() ^ 0x15966c06),
							(char) (CharKeyProviderOne.key() ^ 0x3d043ada)));
				
				return;
			}
			list.add((String) val);
		}
		
		// Retry and cache are both on, as in CallbackRelayBase, but a plain relay is used so that
		// map results still reach the Lua callback.
		CallbackRelay cb = new CallbackRelay();
		cb.setCallback(function);
		cb.setRetryEnabled(true);
		cb.setCacheEnabled(true);
		
		// Returns at once; results arrive later through the relay's listener methods.
		PermissionHelper.requestPermissions(list.toArray(new String[0]), cb);
		
		KonyApplication.getKonyLoggerInstance().log(1,
				StringDecoder.decodeWithThreeKeys("",
					(char) (CharKeyProviderFour.key() ^ 0x15966c25),
					(char) (CharKeyProviderThree.key() ^ 0xcfc29dcf),
					(char) (CharKeyProviderTwo.key() ^ 0xed8cee08)),
				StringDecoder.decodeWithTwoKeys("",
					(char) (CharKeyProviderTwo.key() ^ 0xed8cee51),
					(char) (CharKeyProviderOne.key() ^ 0x3d043ade)));
	}

	/**
	 * Lua-callable request flow.
	 * 
	 * @param args [0] permission code (Number) or permission name (String),
	 *             [1] user callback,
	 *             [2] optional options table
	 */
	public static void loadWithCallback(Object[] args) {
		// Needs at least the permission and the callback; a third argument is optional.
		if (args == null || args.length < 2) {
			throw new LuaError(
				100, 
				StringDecoder.decodeWithTwoKeys("",
					(char) (CharKeyProviderTwo.key() ^ 0xed8cee76),
					(char) (CharKeyProviderOne.key() ^ 0x3d043ade)), 
				StringDecoder.decodeWithThreeKeys("",
					(char) (CharKeyProviderThree.key() ^ 0xcfc29d1a),
					(char) (CharKeyProviderFour.key() ^ 0x15966c25),
					(char) (CharKeyProviderTwo.key() ^ 0xed8cee0e))
			);
		}

		int argCount = args.length;

		// The callback type and any options type are checked together, and either failure throws
		// error 101.
		if (!(args[1] instanceof Function) || (argCount > 2 && !(args[2] instanceof LuaTable))) {
			throw new LuaError(
				101, 
				StringDecoder.decodeWithTwoKeys("",
					(char) (CharKeyProviderOne.key() ^ 0x3d043a82),
					(char) (CharKeyProviderFour.key() ^ 0x15966c61)), 
				StringDecoder.decodeWithThreeKeys("",
					(char) (CharKeyProviderOne.key() ^ 0x3d043a58),
					(char) (CharKeyProviderThree.key() ^ 0xcfc29de4),
					(char) (CharKeyProviderThree.key() ^ 0xcfc29de7))
			);
		}

		// Get the user callback function
		Function function = (Function) args[1];

		// Validate first argument
		if (args[0] == null || args[0] == LuaNil.nil || (!(args[0] instanceof Number) && !(args[0] instanceof String))) {
			// From this point on, argument problems go to the Lua callback as 50000 instead of
			// being thrown.
			postResultCode(function, 50000);
			
			KonyApplication.getKonyLoggerInstance().log(1,
					StringDecoder.decodeWithTwoKeys("",
						(char) (CharKeyProviderFour.key() ^ 0x15966c58),
						(char) (CharKeyProviderOne.key() ^ 0x3d043adc)),
					StringDecoder.decodeWithTwoKeys("",
						(char) (CharKeyProviderOne.key() ^ 0x3d043af5),
						(char) (CharKeyProviderFour.key() ^ 0x15966c68)));
			
			return;
		}

		// Convert LuaTable arg to Hashtable for options
		Hashtable options = null;
		// The cast holds because the check above already rejected a non-table third argument.
		if (argCount > 2) {
			options = ((LuaTable) args[2]).map;
		}
		// Check for retry option
		boolean retry = false;
		// Retry stays false unless the options table has the key and its value converts to true
		// through coerceOrDefault, which falls back to false.
		if (options != null && options.containsKey(StringDecoder.decodeWithTwoKeys("",
				(char) (CharKeyProviderOne.key() ^ 0x3d043a12),
				(char) (CharKeyProviderTwo.key() ^ 0xed8cee06)))) {
			retry = (Boolean) CommonUtil.coerceOrDefault(options.get(StringDecoder.decodeWithTwoKeys("",
					(char) (CharKeyProviderThree.key() ^ 0xcfc29dfa),
					(char) (CharKeyProviderThree.key() ^ 0xcfc29de7))), CommonUtil.TYPE_BOOLEAN, false);
		}
		
		// Unlike loadStringBatch, the cache flag is left false, and retry follows the option.
		CallbackRelay cb = new CallbackRelay();
		cb.setCallback(function);
		cb.setRetryEnabled(retry);

		if (args[0] instanceof Number) {
			int code = ((Number) args[0]).intValue();

			// Unsupported codes are reported through the callback, and no request is made.
			if (!PermissionHelper.isSupported(code)) {
				postResultCode(function, 50000);
				
				KonyApplication.getKonyLoggerInstance().log(1,
						StringDecoder.decodeWithTwoKeys("",
							(char) (CharKeyProviderFour.key() ^ 0x15966ca8),
							(char) (CharKeyProviderThree.key() ^ 0xcfc29de1)),
						StringDecoder.decodeWithThreeKeys("",
							(char) (CharKeyProviderOne.key() ^ 0x3d043adb),
							(char) (CharKeyProviderFour.key() ^ 0x15966cfc),
							(char) (CharKeyProviderThree.key() ^ 0xcfc29de1)));
				
				return;
			}

			// Code 1003 may be rewritten from the options here, just as in queryState.
			PermissionHelper.requestPermissionByCode(applyPermissionFlags(code, options), cb);
			
		} else if (args[0] instanceof String) {
			// The name path ignores the flag options, but the retry setting read above still
			// applies.
			PermissionHelper.requestPermissionByName((String) args[0], cb);
		}
		
		KonyApplication.getKonyLoggerInstance().log(1,
				StringDecoder.decodeWithTwoKeys("",
					(char) (CharKeyProviderFour.key() ^ 0x15966c9b),
					(char) (CharKeyProviderFour.key() ^ 0x15966c66)),
				StringDecoder.decodeWithThreeKeys("",
					(char) (CharKeyProviderTwo.key() ^ 0xed8cee3a),
					(char) (CharKeyProviderTwo.key() ^ 0xed8cee92),
					(char) (CharKeyProviderOne.key() ^ 0x3d043adc)));
	}

    // Routes a result code to the registered callback through the Lua handler.

	private static void postResultCode(Function callback, int code) {
		// With no callback, the result is silently dropped.
		if (callback == null) return;

		// Sized for the single result-code entry put in below.
		LuaTable result = new LuaTable(0, 1);
		result.map.put(StringDecoder.decodeWithTwoKeys("",
				(char) (CharKeyProviderThree.key() ^ 0xcfc29ded),
				(char) (CharKeyProviderTwo.key() ^ 0xed8cee0c)), new Double(code));

		// Message.obtain reuses a pooled message; what=1 and the callback in obj are how the Lua
		// handler finds the function to call.
		Message msg = Message.obtain();
		msg.what = 1;
		msg.obj = callback;

		// The result table goes into the Bundle as a Serializable under one key.
		Bundle args = new Bundle(1);
		args.putSerializable(StringDecoder.decodeWithTwoKeys("",
				(char) (CharKeyProviderFour.key() ^ 0x15966c9a),
				(char) (CharKeyProviderThree.key() ^ 0xcfc29deb)), result);

		msg.setData(args);

		KonyMain.getActContext();
		// Sending is asynchronous, so the Lua callback runs later on the handler's thread, after
		// this method has returned.
		KonyMain.getLuaHandler().sendMessage(msg);
	}

	/**
	 * Public entry used by CallbackRelay.onResultCode.
	 */
	public static void notifyResultCode(Function callback, int code) {
		postResultCode(callback, code);
	}

	// Routes multiple results to the registered callback through the Lua handler.
	private static void postResultMap(Function callback, int[] codes, String[] keys) {
		if (callback == null) return;

		// The count comes from codes, so keys must be at least as long: with codes of length 2 and
		// keys of length 1, index 1 throws ArrayIndexOutOfBoundsException.
		int count = codes.length;
		LuaTable result = new LuaTable();
		for (int i = 0; i < count; i++) {
			// Each key is paired with the code at the same index, stored as a Double.
			result.setTable(keys[i], new Double(codes[i]));
		}

		Message msg = Message.obtain();
		msg.what = 1;
		msg.obj = callback;

		Bundle args = new Bundle(1);
		args.putSerializable(StringDecoder.decodeWithTwoKeys("",
				(char) (CharKeyProviderTwo.key() ^ 0xed8cee0b),
				(char) (CharKeyProviderOne.key() ^ 0x3d043ad9)), result);

		msg.setData(args);

		KonyMain.getActContext();
		KonyMain.getLuaHandler().sendMessage(msg);
	}

	/**
	 * Takes codes before keys, the reverse of the listener's order.
	 */
	public static void notifyResultMap(Function callback, int[] codes, String[] keys) {
		postResultMap(callback, codes, keys);
	}

	/**
	 * Lua-callable app settings launcher.
	 */
	public static void openAppSettings(Object[] args) {
		// The arguments are not read; the intent's data URI ends with this app's package name.
		Intent intent = new Intent(StringDecoder.decodeWithTwoKeys("",
				(char) (CharKeyProviderOne.key() ^ 0x3d043ab1),
				(char) (CharKeyProviderTwo.key() ^ 0xed8cee0e)),
			Uri.parse(StringDecoder.decodeWithTwoKeys("",
				(char) (CharKeyProviderFour.key() ^ 0x15966cca),
				(char) (CharKeyProviderThree.key() ^ 0xcfc29dea))
				+ KonyMain.getAppContext().getPackageName()));
		intent.addCategory(StringDecoder.decodeWithTwoKeys("",
				(char) (CharKeyProviderOne.key() ^ 0x3d043ad7),
				(char) (CharKeyProviderTwo.key() ^ 0xed8cee09)));
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
		// context rather than from an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		KonyMain.getAppContext().startActivity(intent);
		
		KonyApplication.getKonyLoggerInstance().log(1,
				StringDecoder.decodeWithTwoKeys("",
					(char) (CharKeyProviderFour.key() ^ 0x15966ce1),
					(char) (CharKeyProviderOne.key() ^ 0x3d043ade)),
				StringDecoder.decodeWithThreeKeys("",
					(char) (CharKeyProviderThree.key() ^ 0xcfc29d20),
					(char) (CharKeyProviderOne.key() ^ 0x3d043a6b),
					(char) (CharKeyProviderTwo.key() ^ 0xed8cee0d)));
	}

	/**
	 * Lua-callable background permission query.
	 * 
	 * @return Object array containing the boolean result
	 */
	public static Object[] isBackgroundPermissionEnabled(Object[] args) {
		// The arguments are ignored; the boolean is returned as the single Lua return value.
		return new Object[]{PermissionHelper.isBackgroundPermissionGranted()};
	}

	/**
	 * Lua-callable details launcher.
	 */
	public static void openAppDetails() {
		// Does nothing without a current activity or below API 30 (R), and starts from the
		// activity context, so no new-task flag is needed.
		if (KonyMain.getActivityContext() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			Intent intent = new Intent(StringDecoder.decodeWithTwoKeys("",
					(char) (CharKeyProviderOne.key() ^ 0x3d043a1e),
					(char) (CharKeyProviderTwo.key() ^ 0xed8cee09)),
				Uri.parse(StringDecoder.decodeWithTwoKeys("",
					(char) (CharKeyProviderOne.key() ^ 0x3d043a19),
					(char) (CharKeyProviderThree.key() ^ 0xcfc29de4))
					+ KonyMain.getAppContext().getPackageName()));
			KonyMain.getActivityContext().startActivity(intent);
		}
	}

	/**
	 * Only code 1003 with a non-empty options table is rewritten, and every other code is returned
	 * unchanged.
	 */
	private static int applyPermissionFlags(int permissionCode, Hashtable options) {
		if (permissionCode != 1003 || options == null || options.isEmpty()) {
			return permissionCode;
		}
		// The base becomes 4, and the option bits below are OR-ed onto it.
		permissionCode = 4;
		
		Object checkValue = CommonUtil.coerce(options.get(StringDecoder.decodeWithTwoKeys("",
				(char) (CharKeyProviderTwo.key() ^ 0xed8cee65),
				(char) (CharKeyProviderThree.key() ^ 0xcfc29dea))), CommonUtil.TYPE_BOOLEAN);
		// A missing or non-convertible value counts as false.
		boolean checkVAP = checkValue != null ? (Boolean) checkValue : false;
		Object cacheValue = CommonUtil.coerce(options.get(StringDecoder.decodeWithTwoKeys("",
				(char) (CharKeyProviderOne.key() ^ 0x3d043a12),
				(char) (CharKeyProviderThree.key() ^ 0xcfc29de1))), CommonUtil.TYPE_BOOLEAN);
		boolean cacheVapResult = cacheValue != null ? (Boolean) cacheValue : false;

		// Example: both options true on API 31 gives 4 | 0x100 | 0x400 = 1284; on API 33 the
		// second bit is skipped, giving 260; both false gives 4.
		if (checkVAP)
			permissionCode |= 0x00000100;
		// The 0x400 bit is added only below API 33 (TIRAMISU).
		if (cacheVapResult && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
			permissionCode |= 0x00000400;
			
		return permissionCode;
	}

	/**
	 * Lua-callable background permission option label accessor.
	 */
	public static Object[] getBackgroundPermissionLabel() {
		try {
			// getBackgroundPermissionOptionLabel exists only from API 30 (R), so older versions
			// skip the lookup.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				Context context = KonyMain.getAppContext();
				// A method is found by reflection and invoked on the application context, and its
				// result is cast to PackageManager, so it must return one.
				Method method = Class.forName(StringDecoder.decodeWithThreeKeys("",
						(char) (CharKeyProviderOne.key() ^ 0x3d043ad2),
						(char) (CharKeyProviderOne.key() ^ 0x3d043a44),
						(char) (CharKeyProviderOne.key() ^ 0x3d043ad8)))
					.getMethod(StringDecoder.decodeWithTwoKeys("",
						(char) (CharKeyProviderThree.key() ^ 0xcfc29d97),
						(char) (CharKeyProviderOne.key() ^ 0x3d043adc)));
				Object invoked;
				try {
					invoked = method.invoke(context, new Object[0]);
				} catch (InvocationTargetException e) {
					// Unwraps the reflective wrapper so the original failure reaches the outer
					// handler.
					throw e.getCause();
				}
				PackageManager pm = (PackageManager) invoked;
				
				CharSequence label = pm.getBackgroundPermissionOptionLabel();
				return new Object[]{label};
			}
			// Below API 30 this returns null instead of an array.
			return null;
		} catch (Throwable thrown) {
			// Every failure, including a missing class or method or a failed cast, leaves as the
			// original Throwable, with nothing added around it.
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows any throwable, checked or not, without wrapping it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so no check happens, and the RuntimeException return
		// type only lets callers write throw in front of the call.
		throw (T) thrown;
	}

}

/*
 * Classifies an Android launch intent into one of seven launch types and turns its extras or URI
 * into a LuaTable of parameters. It then hands the type and the table to script callbacks, which
 * decide which form to show or where to navigate. resolveLaunchType writes the type into the
 * static launchState, and buildLaunchParams branches on it, so resolveLaunchType must run first on
 * the same intent. When a callback table is already set, dispatchLaunchIntent posts one handler to
 * the Lua handler; otherwise setCallbackTable later replays the stored state through
 * invokeLaunchCallbacks. All state is static and shared across calls, and resetLaunchState clears
 * the type, the table and the shortcut flag.
 */
package app.bridge;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.kony.library.KonyLibrary;
import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.api.service.KonyForegroundService;
import com.solvavo.api.util.CommonUtil;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.hc.core5.http.NameValuePair;
import org.apache.hc.core5.net.URLEncodedUtils;

public class LaunchIntentHandler {

    private static final String ACTION_KEY_PREFIX = StringDecryptor.decryptWithTwoKeys("",
            (char) (XorShiftGenerator.next() ^ 0x15966cd3),
            (char) (XorShiftGenerator.next() ^ 0x15966c62));
    private static final String LAUNCH_EXTRA_KEY = StringDecryptor.decryptWithThreeKeys("",
            (char) (KeyConstantsC.value() ^ 0xcfc29d10),
            (char) (RandomGenerator.nextInt() ^ 0xed8ceeaf),
            (char) (RandomGenerator.nextInt() ^ 0xed8cee0c));
    private static final String BUNDLE_EXTRA_KEY = StringDecryptor.decryptWithTwoKeys("",
            (char) (XorShiftGenerator.next() ^ 0x15966cb8),
            (char) (XorShiftGenerator.next() ^ 0x15966c61));
    private static final String DATA_EXTRA_KEY = StringDecryptor.decryptWithTwoKeys("",
            (char) (KeyConstantsC.value() ^ 0xcfc29de8),
            (char) (XorShiftGenerator1024.next() ^ 0x3d043add));

    /**
     * Launch type codes returned by resolveLaunchType and passed to callbacks as a Double.
     * TYPE_ACTION is also the result when no rule matches, because resolveLaunchType resets to it
     * before checking.
     */
    public static final int TYPE_ACTION = 1;
    public static final int TYPE_BUNDLE_EXTRAS = 2;
    public static final int TYPE_SHORTCUT = 3;
    public static final int TYPE_PACKAGE_ACTION = 4;
    public static final int TYPE_LIBRARY_ARGS = 5;
    public static final int TYPE_FOREGROUND_SERVICE = 6;
    public static final int TYPE_MULTI_URI = 7;

    private static final String pendingActionName = StringDecryptor.decryptWithTwoKeys("",
            (char) (KeyConstantsC.value() ^ 0xcfc29d94),
            (char) (XorShiftGenerator1024.next() ^ 0x3d043ade));

    private static final String pendingBundleKey = StringDecryptor.decryptWithTwoKeys("",
            (char) (KeyConstantsC.value() ^ 0xcfc29de6),
            (char) (RandomGenerator.nextInt() ^ 0xed8cee0f));

    private static final String pendingShortcutKey = StringDecryptor.decryptWithTwoKeys("",
            (char) (RandomGenerator.nextInt() ^ 0xed8ceef7),
            (char) (XorShiftGenerator.next() ^ 0x15966c69));

    private static final String pendingFormKey = StringDecryptor.decryptWithTwoKeys("",
            (char) (XorShiftGenerator.next() ^ 0x15966c88),
            (char) (XorShiftGenerator1024.next() ^ 0x3d043ade));

    private static final String pendingCallbackKey = StringDecryptor.decryptWithThreeKeys("",
            (char) (XorShiftGenerator1024.next() ^ 0x3d043a43),
            (char) (KeyConstantsC.value() ^ 0xcfc29d95),
            (char) (RandomGenerator.nextInt() ^ 0xed8cee09));

    private static final String pendingScriptKey = StringDecryptor.decryptWithThreeKeys("",
            (char) (RandomGenerator.nextInt() ^ 0xed8cee68),
            (char) (XorShiftGenerator1024.next() ^ 0x3d043aff),
            (char) (RandomGenerator.nextInt() ^ 0xed8cee0e));

    /**
     * Type chosen by the latest resolveLaunchType call; it starts at TYPE_ACTION and
     * resetLaunchState returns it there. buildLaunchParams and both callback paths read it, so it
     * must describe the current intent before they run.
     */
    private static int launchState = TYPE_ACTION;
    /**
     * Parameter table from the last dispatchLaunchIntent. It is null before the first dispatch and
     * after resetLaunchState, and then callbacks receive null as the params entry.
     */
    private static LuaTable launchTable;
    /**
     * Handler functions from script, looked up by fixed keys. Null means no handlers are
     * registered yet, so dispatchLaunchIntent can only reshow the current form and handling waits
     * for setCallbackTable.
     */
    private static Hashtable callbackTable;
    public static ActiveFormHolder activeForm;

    /**
     * Stores the handler table. A non-null table immediately replays the stored launchState and
     * launchTable through invokeLaunchCallbacks. Passing null only clears the table, so later
     * dispatches fall back to the no-callback path.
     */
    public static void setCallbackTable(Hashtable callbackTable) {
        LaunchIntentHandler.callbackTable = callbackTable;
        if (LaunchIntentHandler.callbackTable != null) {
            invokeLaunchCallbacks();
        }
    }

    // Classifies the intent into one of the TYPE_* values; the checks run in priority order.
    public static int resolveLaunchType(Intent intent) {
        // Reset first so a type from an earlier intent never leaks into this result.
        launchState = TYPE_ACTION;
        String action = intent.getAction();
        String pkg = KonyMain.getAppContext().getPackageName();
        // The package name plus this suffix forms the prefix that marks an app-shortcut action
        // further down.
        String suffix = StringDecryptor.decryptWithTwoKeys("",
                (char) (RandomGenerator.nextInt() ^ 0xed8ceec7),
                (char) (XorShiftGenerator1024.next() ^ 0x3d043ad5));
        String shortcutPrefix = pkg + suffix;

        // A specific action without one particular extra is the plain launch case. Its early
        // return means it wins over every later rule.
        if (action != null
                && action.equals(StringDecryptor.decryptWithThreeKeys("",
                (char) (XorShiftGenerator.next() ^ 0x15966cd5),
                (char) (XorShiftGenerator1024.next() ^ 0x3d043a76),
                (char) (XorShiftGenerator.next() ^ 0x15966c64)))
                && !intent.hasExtra(StringDecryptor.decryptWithThreeKeys("",
                (char) (RandomGenerator.nextInt() ^ 0xed8cee22),
                (char) (XorShiftGenerator.next() ^ 0x15966ca6),
                (char) (XorShiftGenerator1024.next() ^ 0x3d043adb)))) {
            launchState = TYPE_ACTION;
            return launchState;
        }

        // Any one of three extras selects the bundle path, even when the intent also carries data
        // or a shortcut action.
        if (intent.hasExtra(StringDecryptor.decryptWithTwoKeys("",
                (char) (KeyConstantsC.value() ^ 0xcfc29d84),
                (char) (XorShiftGenerator1024.next() ^ 0x3d043adc)))
                || intent.hasExtra(StringDecryptor.decryptWithTwoKeys("",
                (char) (XorShiftGenerator1024.next() ^ 0x3d043a86),
                (char) (RandomGenerator.nextInt() ^ 0xed8cee0d)))
                || intent.hasExtra(StringDecryptor.decryptWithThreeKeys("",
                (char) (XorShiftGenerator.next() ^ 0x15966c6c),
                (char) (RandomGenerator.nextInt() ^ 0xed8cee00),
                (char) (KeyConstantsC.value() ^ 0xcfc29de2)))) {
            launchState = TYPE_BUNDLE_EXTRAS;
            return launchState;
        }

        // A data URI with a scheme counts as a shortcut unless the action equals one excluded
        // value; a null action also passes. APP_SHORTCUT is not set here, so buildLaunchParams
        // reads the URI rather than the extras.
        if (intent.getData() != null && intent.getData().getScheme() != null
                && !StringDecryptor.decryptWithTwoKeys("",
                (char) (KeyConstantsC.value() ^ 0xcfc29d7a),
                (char) (XorShiftGenerator.next() ^ 0x15966c61)).equals(intent.getAction())) {
            launchState = TYPE_SHORTCUT;
            return launchState;
        }

        // An action equal to the package name plus a fixed suffix is the package-specific type.
        // This exact match is tested before the containment check below.
        if (action != null && action.equals(pkg + StringDecryptor.decryptWithThreeKeys("",
                (char) (XorShiftGenerator1024.next() ^ 0x3d043a26),
                (char) (XorShiftGenerator.next() ^ 0x15966c79),
                (char) (XorShiftGenerator1024.next() ^ 0x3d043ada)))) {
            launchState = TYPE_PACKAGE_ACTION;
            return launchState;
        }

        // Containment rather than equality, so any action holding the prefix anywhere qualifies.
        // The flag tells buildLaunchParams to copy the extras when the intent has no URI.
        if (action != null && action.contains(shortcutPrefix)) {
            KonyMain.APP_SHORTCUT = true;
            launchState = TYPE_SHORTCUT;
            return launchState;
        }

        // Library and foreground-service extras are checked only after all action and URI rules,
        // so an intent that matches an earlier rule keeps that earlier type.
        if (intent.hasExtra(KonyLibrary.KEY_LIBRARY_ARGS)) {
            launchState = TYPE_LIBRARY_ARGS;
            return launchState;
        }

        if (intent.hasExtra(KonyForegroundService.KEY_FOREGROUND_SERVICE)) {
            launchState = TYPE_FOREGROUND_SERVICE;
            return launchState;
        }

        // The multi-URI type needs both an exact action and an extra. If either is missing,
        // launchState still holds TYPE_ACTION from the reset, and that value is returned.
        if (StringDecryptor.decryptWithThreeKeys("",
                (char) (KeyConstantsC.value() ^ 0xcfc29d19),
                (char) (KeyConstantsC.value() ^ 0xcfc29d93),
                (char) (KeyConstantsC.value() ^ 0xcfc29de1)).equals(intent.getAction())
                && intent.hasExtra(StringDecryptor.decryptWithThreeKeys("",
                (char) (XorShiftGenerator1024.next() ^ 0x3d043a9f),
                (char) (XorShiftGenerator1024.next() ^ 0x3d043ade),
                (char) (KeyConstantsC.value() ^ 0xcfc29de4)))) {
            launchState = TYPE_MULTI_URI;
        }

        return launchState;
    }

    /**
     * Builds parameters for the type in launchState. Types 1, 4 and 6, and branches whose inputs
     * are missing, return the empty table created here. The library branch may swap it for
     * CommonUtil.mapToTable's result.
     */
    private static LuaTable buildLaunchParams(Intent intent) {
        LuaTable params = new LuaTable();

        if (launchState == TYPE_BUNDLE_EXTRAS) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Keys and values come as two parallel string arrays inside a nested bundle.
                Bundle bundle = extras.getBundle(StringDecryptor.decryptWithThreeKeys("",
                        (char) (XorShiftGenerator1024.next() ^ 0x3d043a63),
                        (char) (XorShiftGenerator1024.next() ^ 0x3d043aae),
                        (char) (XorShiftGenerator1024.next() ^ 0x3d043adc)));
                if (bundle != null) {
                    String[] keys = bundle.getStringArray(StringDecryptor.decryptWithThreeKeys("",
                            (char) (KeyConstantsC.value() ^ 0xcfc29df9),
                            (char) (KeyConstantsC.value() ^ 0xcfc29d65),
                            (char) (XorShiftGenerator1024.next() ^ 0x3d043adf)));
                    String[] values = bundle.getStringArray(StringDecryptor.decryptWithThreeKeys("",
                            (char) (KeyConstantsC.value() ^ 0xcfc29d64),
                            (char) (XorShiftGenerator.next() ^ 0x15966c51),
                            (char) (XorShiftGenerator1024.next() ^ 0x3d043ad8)));

                    // Entries are paired by index. With keys [a,b,c] and values [1,2], a gets 1, b
                    // gets 2 and c is passed a null value. Null keys are skipped, and values
                    // beyond the key count are ignored.
                    if (keys != null) {
                        for (int i = 0; i < keys.length; i++) {
                            if (keys[i] != null) {
                                params.setTable(keys[i], values != null && i < values.length ? values[i] : null);
                            }
                        }
                    }
                }
            }
        } else if (launchState == TYPE_SHORTCUT) {
            Uri uri = intent.getData();
            if (uri != null) {
                try {
                    // The whole URI string is stored before parsing, so it stays in the table even
                    // if query parsing fails or returns nothing.
                    params.setTable(StringDecryptor.decryptWithThreeKeys("",
                            (char) (XorShiftGenerator.next() ^ 0x15966c1a),
                            (char) (XorShiftGenerator1024.next() ^ 0x3d043aed),
                            (char) (XorShiftGenerator.next() ^ 0x15966c63)), uri.toString());
                    // Query parameters are decoded with a named charset. For a URI ending
                    // ?x=1&y=2, the table gains x=1 and y=2 next to the full-URI entry.
                    List<NameValuePair> pairs = URLEncodedUtils.parse(new URI(uri.toString()),
                            Charset.forName(StringDecryptor.decryptWithTwoKeys("",
                                    (char) (XorShiftGenerator1024.next() ^ 0x3d043afb),
                                    (char) (KeyConstantsC.value() ^ 0xcfc29deb))));
                    // Returning here keeps the full-URI entry already stored.
                    if (pairs == null) {
                        return params;
                    }
                    for (NameValuePair pair : pairs) {
                        String key = pair.getName();
                        String value = pair.getValue();
                        if (key != null) {
                            params.setTable(key, value);
                        }
                    }
                } catch (URISyntaxException e) {
                    // A URI that android.net.Uri accepted but java.net.URI rejects is logged at
                    // level 2. The table then holds only the full-URI entry.
                    KonyApplication.getKonyLoggerInstance().log(2, StringDecryptor.decryptWithTwoKeys("",
                            (char) (XorShiftGenerator.next() ^ 0x15966c3a),
                            (char) (RandomGenerator.nextInt() ^ 0xed8cee06)), Log.getStackTraceString(e));
                }
            } else if (KonyMain.APP_SHORTCUT) {
                // Without data, the shortcut's extras are copied into one nested table.
                // Bundle.getString yields null for values that are not strings.
                Bundle extras = intent.getExtras();
                LuaTable shortcutExtras = new LuaTable();
                if (extras != null) {
                    for (String key : extras.keySet()) {
                        shortcutExtras.setTable(key, extras.getString(key));
                    }
                }
                params.setTable(StringDecryptor.decryptWithThreeKeys("",
                        (char) (KeyConstantsC.value() ^ 0xcfc29df5),
                        (char) (XorShiftGenerator.next() ^ 0x15966cdb),
                        (char) (XorShiftGenerator.next() ^ 0x15966c67)), shortcutExtras);
                // Cleared so the flag set by resolveLaunchType applies to this one build only.
                KonyMain.APP_SHORTCUT = false;
            }
        } else if (launchState == TYPE_LIBRARY_ARGS) {
            // The serializable map sits inside a bundle stored under the same key. When present,
            // its converted contents replace the empty table entirely.
            Bundle bundle = intent.getBundleExtra(KonyLibrary.KEY_LIBRARY_ARGS);
            if (bundle != null) {
                Map<String, Object> map = (Map<String, Object>) bundle.getSerializable(KonyLibrary.KEY_LIBRARY_ARGS);
                if (map != null) {
                    params = CommonUtil.mapToTable(map);
                }
            }
        } else if (launchState == TYPE_MULTI_URI) {
            // Each parsed table is appended in order with add and stored under a single key. A
            // null or empty result adds nothing.
            LuaTable[] dataArray = IntentTableParser.intentParserHelper.parseTables(intent);
            if (dataArray != null && dataArray.length > 0) {
                LuaTable collected = new LuaTable();
                for (LuaTable entry : dataArray) {
                    collected.add(entry);
                }
                params.setTable(StringDecryptor.decryptWithTwoKeys("",
                        (char) (RandomGenerator.nextInt() ^ 0xed8cee9e),
                        (char) (XorShiftGenerator1024.next() ^ 0x3d043ad9)), collected);
            }
        }

        return params;
    }

    /**
     * Builds and stores launchTable first. With a callback table it runs the launch handler later
     * on the Lua handler; with none but isCallbackAvailable true, it just reshows the current
     * form. With neither, nothing is shown and the state waits for setCallbackTable.
     */
    public static void dispatchLaunchIntent(Intent intent, boolean isCallbackAvailable) {
        launchTable = buildLaunchParams(intent);

        if (callbackTable != null) {
            // The Runnable reads launchState and launchTable through the getters when it runs, not
            // when it is posted. A resolve or reset in between changes what the handler sees.
            KonyMain.getLuaHandler().post(new Runnable() {
                @Override
                public void run() {
                    LuaTable callbackArgs = new LuaTable();
                    callbackArgs.setTable(StringDecryptor.decryptWithTwoKeys("",
                            (char) (XorShiftGenerator1024.next() ^ 0x3d043aee),
                            (char) (XorShiftGenerator1024.next() ^ 0x3d043ada)), new Double(getLaunchState()));
                    callbackArgs.setTable(StringDecryptor.decryptWithTwoKeys("",
                            (char) (KeyConstantsC.value() ^ 0xcfc29da7),
                            (char) (KeyConstantsC.value() ^ 0xcfc29de5)), getLaunchTable());

                    // The default target is the form for the current form ID. The handler's return
                    // value may replace it.
                    ActiveFormHolder targetForm = ActiveFormHolder.getForm(KonyMain.currentformID);
                    String navigateToKey = null;
                    Object onLaunchHandler = getCallbackTable().get(StringDecryptor.decryptWithTwoKeys("",
                            (char) (KeyConstantsC.value() ^ 0xcfc29dcc),
                            (char) (XorShiftGenerator.next() ^ 0x15966c66)));

                    // LuaNil.nil is treated the same as a missing handler.
                    if (onLaunchHandler != null && onLaunchHandler != LuaNil.nil) {
                        try {
                            KonyApplication.getKonyLoggerInstance().log(0, "", "" + getLaunchState());
                            Object[] callbackReturn = ((Function) onLaunchHandler).execute(new Object[]{callbackArgs});
                            // A string result is a navigation key and beats the default form. Any
                            // other non-nil result is cast to ActiveFormHolder; a wrong type
                            // throws into the catch below, which leaves the default form in place.
                            if (callbackReturn != null && callbackReturn.length > 0
                                    && callbackReturn[0] != null && callbackReturn[0] != LuaNil.nil) {
                                if (callbackReturn[0] instanceof String) {
                                    navigateToKey = (String) callbackReturn[0];
                                } else {
                                    targetForm = (ActiveFormHolder) callbackReturn[0];
                                }
                            }
                        } catch (Exception e) {
                            // Handler errors are logged at level 2 and not rethrown, so the
                            // default form is still shown afterwards.
                            KonyApplication.getKonyLoggerInstance().log(2, "", Log.getStackTraceString(e));
                        }
                    }

                    // Navigation is checked before showing a form.
                    if (navigateToKey != null) {
                        MvcControllerBridge.navigate(navigateToKey, "");
                    } else if (targetForm != null) {
                        targetForm.show();
                    }
                }
            });
        } else if (isCallbackAvailable) {
            // No callbacks: reshow the current form, but only if a current form ID is known.
            if (KonyMain.currentformID != null) {
                ActiveFormHolder.showForm(KonyMain.currentformID);
            }
        }
    }

    /**
     * Replays the stored launch in a fixed order. Two notification handlers run first, then the
     * optional automation hook, then two handlers whose results may choose a key or form. The
     * observer follows, and a fallback handler runs only if nothing was chosen. A null
     * callbackTable throws on the first lookup, and the outer catch logs it.
     */
    public static void invokeLaunchCallbacks() {
        LuaTable callbackArgs = new LuaTable();
        // Same two entries as the dispatch path: the type as a Double and the parameter table,
        // which may be null.
        callbackArgs.setTable(StringDecryptor.decryptWithTwoKeys("",
                (char) (XorShiftGenerator1024.next() ^ 0x3d043aee),
                (char) (XorShiftGenerator1024.next() ^ 0x3d043ada)), new Double(launchState));
        callbackArgs.setTable(StringDecryptor.decryptWithTwoKeys("",
                (char) (KeyConstantsC.value() ^ 0xcfc29da7),
                (char) (KeyConstantsC.value() ^ 0xcfc29de5)), launchTable);
        try {
            // The results of these first two handlers are ignored.
            Object periodicHandler = callbackTable.get(StringDecryptor.decryptWithThreeKeys("",
                    (char) (XorShiftGenerator1024.next() ^ 0x3d043aea),
                    (char) (XorShiftGenerator.next() ^ 0x15966c8a),
                    (char) (XorShiftGenerator.next() ^ 0x15966c67)));
            if (periodicHandler != null && periodicHandler != LuaNil.nil) {
                KonyApplication.getKonyLoggerInstance().log(0, StringDecryptor.decryptWithThreeKeys("",
                        (char) (RandomGenerator.nextInt() ^ 0xed8cee30),
                        (char) (RandomGenerator.nextInt() ^ 0xed8ceea5),
                        (char) (RandomGenerator.nextInt() ^ 0xed8cee09)),
                        StringDecryptor.decryptWithTwoKeys("",
                                (char) (KeyConstantsC.value() ^ 0xcfc29d6f),
                                (char) (XorShiftGenerator.next() ^ 0x15966c61)));
                ((Function) periodicHandler).execute(new Object[]{callbackArgs});
            }

            Object preLaunchHandler = callbackTable.get(StringDecryptor.decryptWithThreeKeys("",
                    (char) (XorShiftGenerator1024.next() ^ 0x3d043a93),
                    (char) (RandomGenerator.nextInt() ^ 0xed8ceed6),
                    (char) (RandomGenerator.nextInt() ^ 0xed8cee0b)));
            if (preLaunchHandler != null && preLaunchHandler != LuaNil.nil) {
                KonyApplication.getKonyLoggerInstance().log(0, StringDecryptor.decryptWithThreeKeys("",
                        (char) (KeyConstantsC.value() ^ 0xcfc29d27),
                        (char) (KeyConstantsC.value() ^ 0xcfc29d12),
                        (char) (KeyConstantsC.value() ^ 0xcfc29de3)),
                        StringDecryptor.decryptWithThreeKeys("",
                                (char) (RandomGenerator.nextInt() ^ 0xed8cee3b),
                                (char) (RandomGenerator.nextInt() ^ 0xed8cee09),
                                (char) (XorShiftGenerator.next() ^ 0x15966c63)) + launchState);
                ((Function) preLaunchHandler).execute(new Object[]{callbackArgs});
            }

            // Test automation hook, only for debug builds with automation enabled
            if (KonyMain.DEBUG && KonyApplication.automationEnabled && KonyMain.getAppType() != 3) {
                // The VM lookup by name must return a function. Otherwise the RuntimeException
                // reaches the outer catch, which skips every later handler and any navigation.
                Function callback = KonyMain.getVM().н043Dн043Dннн043D(StringDecryptor.decryptWithTwoKeys("",
                        (char) (XorShiftGenerator1024.next() ^ 0x3d043a96),
                        (char) (XorShiftGenerator.next() ^ 0x15966c65)));
                if (callback == null) {
                    throw new RuntimeException(StringDecryptor.decryptWithTwoKeys("",
                            (char) (RandomGenerator.nextInt() ^ 0xed8ceed1),
                            (char) (RandomGenerator.nextInt() ^ 0xed8cee09)));
                }
                try {
                    // Failures inside the hook itself are logged here and do not stop the
                    // remaining handlers.
                    callback.executeAndRefresh(callback.getJSCallback(), null, 0L);
                } catch (Exception e) {
                    KonyApplication.getKonyLoggerInstance().log(2, StringDecryptor.decryptWithTwoKeys("",
                            (char) (XorShiftGenerator.next() ^ 0x15966c1d),
                            (char) (KeyConstantsC.value() ^ 0xcfc29de5)), Log.getStackTraceString(e));
                }
            }

            // Unlike the dispatch path, no default form is used. Without a returned choice,
            // control reaches the fallback handler instead.
            String navigateToKey = null;
            ActiveFormHolder targetForm = null;
            Object onLaunchHandler = callbackTable.get(StringDecryptor.decryptWithTwoKeys("",
                    (char) (KeyConstantsC.value() ^ 0xcfc29dcc),
                    (char) (XorShiftGenerator.next() ^ 0x15966c66)));

            if (onLaunchHandler != null && onLaunchHandler != LuaNil.nil) {
                KonyApplication.getKonyLoggerInstance().log(0, StringDecryptor.decryptWithThreeKeys("",
                        (char) (XorShiftGenerator.next() ^ 0x15966c20),
                        (char) (XorShiftGenerator1024.next() ^ 0x3d043af7),
                        (char) (KeyConstantsC.value() ^ 0xcfc29de0)), StringDecryptor.decryptWithTwoKeys("",
                        (char) (KeyConstantsC.value() ^ 0xcfc29d96),
                        (char) (KeyConstantsC.value() ^ 0xcfc29de7)) + launchState);

                // This call is not wrapped in a local try. An exception, or a non-string result
                // that fails the form cast, aborts all later steps through the outer catch.
                Object[] result = ((Function) onLaunchHandler).execute(new Object[]{callbackArgs});
                if (result != null && result.length > 0 && result[0] != null && result[0] != LuaNil.nil) {
                    if (result[0] instanceof String) {
                        navigateToKey = (String) result[0];
                    } else {
                        targetForm = (ActiveFormHolder) result[0];
                    }
                }
            }

            // A non-nil result replaces only the same kind of choice. If the launch handler
            // returned a key and this one a form, both are set, and the key still wins below.
            Object navigateHandler = callbackTable.get(StringDecryptor.decryptWithThreeKeys("",
                    (char) (XorShiftGenerator.next() ^ 0x15966c7d),
                    (char) (XorShiftGenerator1024.next() ^ 0x3d043ab5),
                    (char) (KeyConstantsC.value() ^ 0xcfc29de0)));
            if (navigateHandler != null && navigateHandler != LuaNil.nil) {
                KonyApplication.getKonyLoggerInstance().log(0, StringDecryptor.decryptWithTwoKeys("",
                        (char) (KeyConstantsC.value() ^ 0xcfc29ddd),
                        (char) (XorShiftGenerator1024.next() ^ 0x3d043ada)), StringDecryptor.decryptWithTwoKeys("",
                        (char) (RandomGenerator.nextInt() ^ 0xed8ceebe),
                        (char) (XorShiftGenerator1024.next() ^ 0x3d043ad9)) + launchState);
                Object[] navigateResult = ((Function) navigateHandler).execute(new Object[]{callbackArgs});
                if (navigateResult != null && navigateResult.length > 0
                        && navigateResult[0] != null && navigateResult[0] != LuaNil.nil) {
                    if (navigateResult[0] instanceof String) {
                        navigateToKey = (String) navigateResult[0];
                    } else {
                        targetForm = (ActiveFormHolder) navigateResult[0];
                    }
                }
            }

            // Optional component; missing classes are ignored
            try {
                // The observer is notified after both choosing handlers and before any navigation
                // happens.
                if (LaunchObserver.enabled) {
                    LaunchObserver.getInstance().onLaunchCompleted();
                }
            } catch (NoClassDefFoundError | ClassNotFoundException ignored) {
            }

            // Key first, then form; either one returns early and skips the fallback handler.
            if (navigateToKey != null) {
                MvcControllerBridge.navigate(navigateToKey, "");
                return;
            }
            if (targetForm != null) {
                targetForm.show();
                return;
            }

            // The fallback handler runs only when no handler chose a target, and its result is
            // ignored.
            Object navigateTarget = callbackTable.get(StringDecryptor.decryptWithTwoKeys("",
                    (char) (RandomGenerator.nextInt() ^ 0xed8ceecb),
                    (char) (KeyConstantsC.value() ^ 0xcfc29de0)));
            if (navigateTarget != null && navigateTarget != LuaNil.nil) {
                KonyApplication.getKonyLoggerInstance().log(0, StringDecryptor.decryptWithThreeKeys("",
                        (char) (XorShiftGenerator.next() ^ 0x15966cf3),
                        (char) (XorShiftGenerator1024.next() ^ 0x3d043a70),
                        (char) (XorShiftGenerator.next() ^ 0x15966c61)),
                        StringDecryptor.decryptWithThreeKeys("",
                                (char) (KeyConstantsC.value() ^ 0xcfc29dd4),
                                (char) (XorShiftGenerator.next() ^ 0x15966ca8),
                                (char) (XorShiftGenerator1024.next() ^ 0x3d043ad9)) + launchState);
                ((Function) navigateTarget).execute(new Object[]{callbackArgs});
            }

        } catch (Exception e) {
            // Any failure in the sequence is logged at level 2. In library mode it is also
            // reported as an initialization failure along with the exception.
            KonyApplication.getKonyLoggerInstance().log(2, StringDecryptor.decryptWithThreeKeys("",
                    (char) (RandomGenerator.nextInt() ^ 0xed8cee9c),
                    (char) (RandomGenerator.nextInt() ^ 0xed8cee1b),
                    (char) (XorShiftGenerator1024.next() ^ 0x3d043ad8)), Log.getStackTraceString(e));
            if (DebugFlags.libraryMode) {
                KonyLibrary.libraryInitializationStatus(DebugFlags.initFailureCode, e);
            }
        }
    }

    /**
     * Restores the initial type, drops the table and clears the shortcut flag. callbackTable is
     * kept, so a later setCallbackTable call is not needed to receive the next launch.
     */
    public static void resetLaunchState() {
        launchState = TYPE_ACTION;
        launchTable = null;
        KonyMain.APP_SHORTCUT = false;
    }

    /**
     * Getters return the live static values at call time; the posted Runnable relies on this.
     */
    public static int getLaunchState() {
        return launchState;
    }

    public static LuaTable getLaunchTable() {
        return launchTable;
    }

    public static Hashtable getCallbackTable() {
        return callbackTable;
    }
}

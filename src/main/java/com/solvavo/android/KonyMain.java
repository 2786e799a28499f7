/*
 * Starts the script engine on a dedicated "vm" HandlerThread in onCreate. It then registers every
 * library and loads the cached JSON document, and only after that dispatches the launch intent and
 * onCreate to lifecycle listeners, so scripts run once all libraries exist. Static fields hold the
 * activity, the VM and the handlers, so helper classes reach them without a reference, and each
 * new activity instance replaces them. LuaHandler turns Android messages into script calls, and
 * timers run on the main looper. Every lifecycle callback is forwarded to LifecycleDispatcher
 * after the superclass call.
 */
package com.solvavo.android;

import java.util.ArrayList;
import java.util.Collections;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.solvavo.api.service.KonyForegroundService;
import com.solvavo.ffi.KonyActivityLifeCycleListener;
import com.solvavo.vm.Function;
import com.solvavo.vmintf.KonyJSVM;

import app.bridge.AppLevelWidgetLibrary;
import app.bridge.AppWidget;
import app.bridge.BridgeLibrary;
import app.bridge.DebugFlags;
import app.bridge.DelegatingLibrary2;
import app.bridge.DelegatingLibrary;
import app.bridge.ForegroundServiceBridge;
import app.bridge.ForwardingLibrary;
import app.bridge.HandlerBridgeLibrary;
import app.bridge.HandlerWrapper;
import app.bridge.LaunchIntentHandler;
import app.bridge.LifecycleDispatcher;
import app.bridge.LocaleLibrary;
import app.bridge.LoggerLibrary;
import app.bridge.MvcControllerBridge;
import app.bridge.NativeBridgeLibrary2;
import app.bridge.NfcTagLibrary;
import app.bridge.PermissionHelper;
import app.bridge.RawBytesBridge;
import app.bridge.ReactBridgeLibrary;
import app.bridge.ScriptBridge2;
import app.bridge.TimerRegistry;
import app.bridge.UiBridgeLibrary;
import app.bridge.UncaughtHandlerLibrary;
import app.bridge.WorkerLibrary;

import velrabex.DelegateLibrary;

/**
 * The launcher Activity: it hosts the script engine, registers the script libraries with it and
 * hands out the contexts and handlers that the libraries share.
 */
public class KonyMain extends Activity {

	/**
	 * Read once from the device, when the class loads.
	 */
	public static int mSDKVersion = Build.VERSION.SDK_INT;
	/**
	 * Set from the app's manifest in onCreate; 0 until then.
	 */
	public static int targetSDKVersion;
	/**
	 * True when the app is built debuggable; set in onCreate.
	 */
	public static boolean DEBUG;
	public static boolean isFlexAutoRefreshEnabled;
	/**
	 * Wall-clock milliseconds of the last updateLastInteractionTime call; 0 before the first one.
	 */
	public static long lastInteractionTime;

	/**
	 * getAppType returns this value, and no method here changes it.
	 */
	private static int appType = 1;
	/**
	 * The most recent KonyMain instance; onCreate replaces it, and onDestroy does not clear it.
	 */
	private static KonyMain activity;
	/**
	 * Replaced by a new engine on every onCreate, so the libraries are registered again each time.
	 */
	private static KonyJSVM vm;
	/**
	 * Created once per process and reused when the activity is recreated, so its looper outlives
	 * any single activity.
	 */
	private static HandlerThread vmThread;
	/**
	 * Both handlers are rebuilt on every onCreate on the same vm looper; messages already queued
	 * through the old handlers still run there.
	 */
	private static HandlerWrapper vmThreadHandler;
	private static Handler luaHandler;
	/**
	 * Set by the script; handleUncaughtJSException returns false while it is null.
	 */
	private static Function uncaughtExceptionHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		ApplicationInfo info = getApplicationInfo();
		targetSDKVersion = info.targetSdkVersion;
		// FLAG_DEBUGGABLE is one bit of the flags mask, so it is tested with a bitwise and rather
		// than equality.
		DEBUG = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		// The null check lets a recreated activity (after a rotation, for example) reuse the
		// running thread instead of starting a second one.
		if (vmThread == null) {
			vmThread = new HandlerThread("vm");
			vmThread.start();
		}
		// The wrapper posts plain runnables to the vm thread, and luaHandler on the same looper
		// runs script callback messages.
		vmThreadHandler = new HandlerWrapper(new Handler(vmThread.getLooper()));
		luaHandler = new LuaHandler(vmThread.getLooper());
		// A fresh engine each time; registerLibraries has to come straight after because it reads
		// the static vm.
		vm = new KonyJSVM();
		// Libraries are registered before the JSON cache is loaded and before any launch handling,
		// so a script started by the launch can find every library.
		registerLibraries();
		loadJsonDocument();
		// Cleared after the new VM is in place and before the launch intent can run any
		// controller.
		MvcControllerBridge.clearFunctionCache();
		// libraryMode is true only when the launch type equals TYPE_LIBRARY_ARGS, and is reset to
		// false otherwise.
		DebugFlags.libraryMode = LaunchIntentHandler.resolveLaunchType(getIntent()) == LaunchIntentHandler.TYPE_LIBRARY_ARGS;
		// false is passed here and true from onNewIntent, which tells the creating launch apart
		// from a later one.
		LaunchIntentHandler.dispatchLaunchIntent(getIntent(), false);
		// Listeners hear onCreate only after the engine and its libraries are ready.
		LifecycleDispatcher.dispatchOnCreate(savedInstanceState);
	}

	// Every script library of the project, under its namespace; class libraries also under the
	// class name that their objects are created by.
	private static void registerLibraries() {
		// UncaughtHandlerLibrary is registered first, and RawBytesBridge is the only library
		// passed 2 instead of 1.
		vm.н043Dнн043Dнн043D(new UncaughtHandlerLibrary(), 1, false);
		RawBytesBridge rawBytes = new RawBytesBridge();
		vm.н043Dнн043Dнн043D(rawBytes, 2, false);
		// One RawBytesBridge instance serves both its namespace and the class name
		// ChooserCallback.RAW_BYTES_CLASS, so both reach the same object.
		vm.registerClass(app.bridge.ChooserCallback.RAW_BYTES_CLASS, rawBytes);
		// velrabex.BridgeLibrary and app.bridge.BridgeLibrary share a simple name, and the full
		// name keeps them apart.
		vm.н043Dнн043Dнн043D(new velrabex.BridgeLibrary(), 1, false);
		vm.н043Dнн043Dнн043D(new BridgeLibrary(), 1, false);
		vm.н043Dнн043Dнн043D(new DelegatingLibrary(), 1, false);
		vm.н043Dнн043Dнн043D(new DelegatingLibrary2(), 1, false);
		vm.н043Dнн043Dнн043D(new ForwardingLibrary(), 1, false);
		vm.н043Dнн043Dнн043D(new ScriptBridge2(), 1, false);
		vm.н043Dнн043Dнн043D(new HandlerBridgeLibrary(), 1, false);
		vm.н043Dнн043Dнн043D(new NativeBridgeLibrary2(), 1, false);
		vm.н043Dнн043Dнн043D(new LoggerLibrary(), 1, false);
		// workers are made by the script's worker constructor, which no call site here names: the
		// class library is kept under its Java class name
		vm.registerClass(WorkerLibrary.class.getName(), new WorkerLibrary());
		// The Application's onCreate runs before any activity's onCreate, so getAppContext is
		// non-null here.
		vm.н043Dнн043Dнн043D(new app.bridge.LuaBridgeLibrary(getAppContext()), 1, false);
		vm.н043Dнн043Dнн043D(new app.bridge.FileCopyLibrary(), 1, false);
		vm.н043Dнн043Dнн043D(new app.bridge.LuaLibrary(), 1, false);
		// Keyed by PageCache's class name but served by PageCacheLibrary2.
		vm.registerClass(app.bridge.PageCache.class.getName(), new app.bridge.PageCacheLibrary2());
		vm.н043Dнн043Dнн043D(new app.bridge.ScriptBridgeLibrary(), 1, false);
		// Keyed by XmlParser's class name but served by CellLibrary.
		vm.registerClass(app.bridge.XmlParser.class.getName(), new app.bridge.CellLibrary());
		// One GeoLibrary instance is registered as a library and also bound to a class name just
		// below, so both routes share its state.
		app.bridge.GeoLibrary xmlNodes = new app.bridge.GeoLibrary();
		vm.н043Dнн043Dнн043D(xmlNodes, 1, false);
		vm.registerClass(app.bridge.StringDecryptor.decrypt("", (char) (0x3d043aca ^ app.bridge.CharKeyProviderOne.nextInt()), (char) (0xcfc29d9d ^ app.bridge.CharKeyProviderThree.keyConstantA()), (char) (0xed8cee0f ^ app.bridge.CharKeyProviderTwo.nextInt())), xmlNodes);
		vm.н043Dнн043Dнн043D(new app.bridge.StringLibrary(), 1, false);
		vm.н043Dнн043Dнн043D(new app.bridge.ModuleLibrary(), 1, false);
		vm.н043Dнн043Dнн043D(new AppLevelWidgetLibrary(), 1, false);
		vm.н043Dнн043Dнн043D(new UiBridgeLibrary(), 1, false);
		vm.н043Dнн043Dнн043D(new DelegateLibrary(), 1, false);
		// No call site names these two classes: they go under their objects' class names.
		vm.registerClass(app.bridge.BridgeContext.class.getName(), new app.bridge.JSObjectLibrary());
		vm.registerClass(app.bridge.MetricsBridge.class.getName(), new app.bridge.KonyLibraryBridge());
		// LocaleLibrary gets the activity itself, which already holds this onCreate's instance
		// because activity is assigned first.
		vm.н043Dнн043Dнн043D(new LocaleLibrary(activity), 1, false);
		vm.н043Dнн043Dнн043D(new NfcTagLibrary(), 1, false);
		vm.н043Dнн043Dнн043D(new ReactBridgeLibrary(), 1, false);
		vm.н043Dнн043Dнн043D(new app.bridge.CanvasLibrary(), 1, false);
		// canvases are made under the two class names that CanvasLibrary creates them by
		app.bridge.CanvasModule canvases = new app.bridge.CanvasModule();
		// The same CanvasModule instance backs this registration and both class names.
		vm.н043Dнн043Dнн043D(canvases, 1, false);
		vm.registerClass(app.bridge.StringDecoder.decodeA("", (char) (app.bridge.CharKeyProviderTwo.nextInt() ^ 0xed8ceea7), (char) (app.bridge.CharKeyProviderThree.nextKey() ^ 0xcfc29d10), (char) (app.bridge.CharKeyProviderOne.nextInt() ^ 0x3d043ad9)), canvases);
		vm.registerClass(app.bridge.StringDecoder.decodeB("", (char) (app.bridge.CharKeyProviderThree.nextKey() ^ 0xcfc29dbe), (char) (app.bridge.CharKeyProviderOne.nextInt() ^ 0x3d043ad8)), canvases);
		// no call site names the class its objects are made by: kept under their Java class name
		app.bridge.ScriptBridge bridgeInstances = new app.bridge.ScriptBridge();
		vm.н043Dнн043Dнн043D(bridgeInstances, 1, false);
		vm.registerClass(app.bridge.BridgeInstance.class.getName(), bridgeInstances);
		// the automation libraries
		vm.н043Dнн043Dнн043D(new app.bridge.KonyBridgeLibrary(), 1, false);
		vm.н043Dнн043Dнн043D(new app.bridge.PointScriptLibrary(), 1, false);
		vm.н043Dнн043Dнн043D(new app.bridge.PageCacheLibrary(), 1, false);
		vm.н043Dнн043Dнн043D(new app.bridge.LuaTableLibrary(), 1, false);
		vm.н043Dнн043Dнн043D(new app.bridge.StorageLibrary(), 1, false);
		vm.н043Dнн043Dнн043D(new app.bridge.SwitchLibrary(), 1, false);
		vm.н043Dнн043Dнн043D(new app.bridge.TableBridgeLibrary(), 1, false);
		vm.н043Dнн043Dнн043D(new app.bridge.TableBridgeLibrary2(), 1, false);
		vm.н043Dнн043Dнн043D(new app.bridge.InteractionLibrary(), 1, false);
		vm.н043Dнн043Dнн043D(new app.bridge.EventLibrary(), 1, false);
		vm.н043Dнн043Dнн043D(new app.bridge.CacheLibrary(), 1, false);
		vm.н043Dнн043Dнн043D(new app.bridge.TableRangeLibrary(), 1, false);
		vm.н043Dнн043Dнн043D(new app.bridge.GeoShapeLibrary(), 1, false);
		vm.н043Dнн043Dнн043D(new app.bridge.AutomationLibrary(), 1, false);
		vm.н043Dнн043Dнн043D(new app.bridge.AutomationLibrary2(), 1, false);
		vm.н043Dнн043Dнн043D(new app.bridge.WidgetLibrary(), 1, false);
		// widget snapshots (MainThreadBridge) are made under two class names
		app.bridge.WidgetSnapshot.Factory snapshots = new app.bridge.WidgetSnapshot.Factory();
		vm.registerClass(app.bridge.StringDecryptor.decryptWithTwoKeys("", (char) (app.bridge.KeyConstantsC.nextInt() ^ 0xCFC29DC8), (char) (app.bridge.XorShift1024Generator.nextInt() ^ 0x3D043ADF)), snapshots);
		vm.registerClass(app.bridge.StringDecryptor.decryptWithThreeKeys("", (char) (app.bridge.XorShift1024Generator.nextInt() ^ 0x3D043AD9), (char) (app.bridge.XorShift1024Generator.nextInt() ^ 0x3D043AAB), (char) (app.bridge.XorShift1024Generator.nextInt() ^ 0x3D043ADC)), snapshots);
		// Set after the class registrations above are done, and set again on every onCreate.
		app.bridge.TableOperations.initialized = true;
		// NativeBridgeLibrary is registered last, after the flag is set.
		vm.н043Dнн043Dнн043D(new app.bridge.NativeBridgeLibrary(), 1, false);
	}

	/** Runs the script callbacks posted to it: what 1, obj the Function, its arguments in the data Bundle in key order; what 7, a timer's Function, with none. */
	static class LuaHandler extends Handler {

		LuaHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Other message codes, and messages whose obj is not a Function, are dropped silently.
			if ((msg.what != 1 && msg.what != 7) || !(msg.obj instanceof Function)) {
				return;
			}
			// what 7 is a timer's callback: its data holds display flags, not arguments
			Bundle data = msg.what == 1 ? msg.getData() : new Bundle();
			ArrayList<String> keys = new ArrayList<String>(data.keySet());
			// Bundle keys have no fixed order, so they are sorted for a stable argument order. The
			// sort compares strings: keys "0", "1", "2" give arguments in that order, but with
			// eleven keys "10" sorts second, between "1" and "2".
			Collections.sort(keys);
			Object[] args = new Object[keys.size()];
			for (int i = 0; i < args.length; i++) {
				// A key whose stored value is null yields a null argument.
				args[i] = data.get(keys.get(i));
			}
			// Run on the looper thread that owns this handler, which is the vm thread for
			// luaHandler.
			try {
				((Function) msg.obj).execute(args);
			} catch (Exception e) {
				// Failures are logged at level 2 and not rethrown, so one bad callback does not
				// end the looper thread.
				KonyApplication.getKonyLoggerInstance().log(2, Function.TAG, Log.getStackTraceString(e));
			}
		}
	}

	/**
	 * Returns the Application, not this activity; use getActContext where an Activity is needed.
	 */
	public static Context getAppContext() {
		return KonyApplication.getAppContext();
	}

	/**
	 * Both activity getters return the same static instance, which is null before the first
	 * onCreate.
	 */
	public static KonyMain getActContext() {
		return activity;
	}

	public static Activity getActivityContext() {
		return activity;
	}

	public static KonyJSVM getVM() {
		return vm;
	}

	public static int getAppType() {
		return appType;
	}

	/**
	 * Runs inline when already on the main thread, keeping order with the caller; otherwise it
	 * queues the runnable, creating a new Handler on each call.
	 */
	public static void runOnMainThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}

	public static void updateLastInteractionTime() {
		lastInteractionTime = System.currentTimeMillis();
	}

	// A handler on the calling thread's looper that also runs the script callbacks sent to it, or null
	// on a thread without one.
	public static HandlerWrapper getCurrentThreadHandler() {
		// Each call wraps a new LuaHandler, so callbacks sent to it run on this looper rather than
		// on the vm thread.
		Looper looper = Looper.myLooper();
		return looper == null ? null : new HandlerWrapper(new LuaHandler(looper));
	}

	public static HandlerWrapper getVMThreadHandler() {
		return vmThreadHandler;
	}

	public static Handler getLuaHandler() {
		return luaHandler;
	}

	public static void setUncaughtExceptionHandler(Function handler) {
		uncaughtExceptionHandler = handler;
	}

	public static Function getUncaughtExceptionHandler() {
		return uncaughtExceptionHandler;
	}

	// Hands a script error to the app's handler; false if there is none or it fails too.
	public static boolean handleUncaughtJSException(Thread thread, Exception e) {
		// Read once into a local, so a concurrent setUncaughtExceptionHandler cannot swap it
		// between the check and the call.
		Function handler = uncaughtExceptionHandler;
		if (handler == null) {
			return false;
		}
		try {
			// The exception itself is the handler's only argument.
			handler.executeCallback(new Object[] { e }, 0L);
			return true;
		} catch (Exception handlerError) {
			// An exception thrown by the handler is swallowed and reported as false, so the caller
			// can fall back to its own handling.
			return false;
		}
	}

	/**
	 * Created lazily on the main looper by the first scheduleTimer call.
	 */
	private static Handler timerHandler;

	// Runs the timer's task once after the interval, on the main thread; the key names it in
	// TimerRegistry until it is removed.
	public static void scheduleTimer(Runnable task, String key, long interval) {
		if (timerHandler == null) {
			timerHandler = new Handler(Looper.getMainLooper());
		}
		// Registered before posting, so the task is in TimerRegistry by the time it can run;
		// reusing a key replaces the registry entry, but the earlier task stays posted.
		TimerRegistry.timers.put(key, task);
		// Runs once, interval milliseconds after posting; nothing here repeats it.
		timerHandler.postDelayed(task, interval);
	}

	public static void removeTimer(Runnable task, String key) {
		// removeCallbacks matches the same Runnable instance, so the task passed must be the one
		// that was scheduled; before any timer exists, only the registry entry is removed.
		TimerRegistry.timers.remove(key);
		if (timerHandler != null) {
			timerHandler.removeCallbacks(task);
		}
	}

	// Leaves the native splash screen: the launch window background, drawn until the app shows itself.
	public void exitNativeSplashScreen() {
		// Window changes must happen on the UI thread, so this can be called from the vm thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getWindow().setBackgroundDrawable(null);
			}
		});
	}

	// Loads the JSON document that LuaLibrary reads (JsonBridge.cache) from the app's data directory.
	private void loadJsonDocument() {
		// Assigned before the cache is read, with a trailing separator so file names can be
		// appended directly.
		app.bridge.NativeBridge.dataDirectory = getFilesDir().getPath() + java.io.File.separator;
		app.bridge.JsonBridge.cache = app.bridge.JsonBridge.readCachedJson();
	}

	// Forms and app-level widgets.
	public static String currentformID;
	public static boolean APP_SHORTCUT;
	/**
	 * Static header and footer widgets shared across forms; null until assigned.
	 */
	public static AppWidget appLevelWidgetHeader;
	public static AppWidget appLevelWidgetFooter;

	/**
	 * An instance method returning the static id, so every instance reports the same form.
	 */
	public String getCurrentFormId() {
		return currentformID;
	}

	// The activity's lifecycle reaches the listeners registered here (the foreground service bridge, file choosers).
	public static boolean isActivityInForeground;

	/**
	 * Listeners are kept through LifecycleDispatcher's static methods, not by this instance.
	 */
	public static void addActivityLifeCycleListener(KonyActivityLifeCycleListener listener) {
		LifecycleDispatcher.addListener(listener);
	}

	public static void removeActivityLifeCycleListener(KonyActivityLifeCycleListener listener) {
		LifecycleDispatcher.removeListener(listener);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Set true on start and false on stop, so it stays true while the activity is visible but
		// paused.
		isActivityInForeground = true;
		LifecycleDispatcher.dispatchOnStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LifecycleDispatcher.dispatchOnRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LifecycleDispatcher.dispatchOnResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		LifecycleDispatcher.dispatchOnPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		isActivityInForeground = false;
		LifecycleDispatcher.dispatchOnStop();
	}

	@Override
	protected void onDestroy() {
		// The static activity and vm are left in place; the next onCreate replaces them.
		super.onDestroy();
		LifecycleDispatcher.dispatchOnDestroy();
	}

	// The launch: a new intent runs the app's onLaunch handler and navigates; a tap on the foreground
	// service's notification (or its launch button) reaches the script's callback.
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new intent; without it, getIntent keeps the intent
		// the activity was created with.
		setIntent(intent);
		// The result is not used here, so libraryMode keeps the value set in onCreate.
		LaunchIntentHandler.resolveLaunchType(intent);
		LaunchIntentHandler.dispatchLaunchIntent(intent, true);
		LifecycleDispatcher.dispatchOnNewIntent(intent);
		// Only intents carrying the service key reach the bridge; getIntExtra gives the default 0
		// if the extra is not an int.
		if (intent.hasExtra(KonyForegroundService.KEY_FOREGROUND_SERVICE)) {
			ForegroundServiceBridge.dispatchActionType(intent.getIntExtra(KonyForegroundService.KEY_FOREGROUND_SERVICE, 0));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LifecycleDispatcher.dispatchOnActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}

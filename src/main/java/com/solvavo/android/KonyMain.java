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

import com.solvavo.vm.Function;
import com.solvavo.vmintf.KonyJSVM;

import app.bridge.AppLevelWidgetLibrary;
import app.bridge.AppWidget;
import app.bridge.BridgeLibrary;
import app.bridge.DebugFlags;
import app.bridge.DelegatingLibrary;
import app.bridge.DelegatingLibrary2;
import app.bridge.ForwardingLibrary;
import app.bridge.HandlerBridgeLibrary;
import app.bridge.HandlerWrapper;
import app.bridge.LaunchIntentHandler;
import app.bridge.LoggerLibrary;
import app.bridge.MvcControllerBridge;
import app.bridge.NativeBridgeLibrary2;
import app.bridge.RawBytesBridge;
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

	public static int mSDKVersion = Build.VERSION.SDK_INT;
	public static int targetSDKVersion;
	public static boolean DEBUG;
	public static boolean isFlexAutoRefreshEnabled;
	public static long lastInteractionTime;

	private static int appType = 1;
	private static KonyMain activity;
	private static KonyJSVM vm;
	private static HandlerThread vmThread;
	private static HandlerWrapper vmThreadHandler;
	private static Handler luaHandler;
	private static Function uncaughtExceptionHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		ApplicationInfo info = getApplicationInfo();
		targetSDKVersion = info.targetSdkVersion;
		DEBUG = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		if (vmThread == null) {
			vmThread = new HandlerThread("vm");
			vmThread.start();
		}
		vmThreadHandler = new HandlerWrapper(new Handler(vmThread.getLooper()));
		luaHandler = new LuaHandler(vmThread.getLooper());
		vm = new KonyJSVM();
		registerLibraries();
		loadJsonDocument();
		MvcControllerBridge.clearFunctionCache();
		DebugFlags.libraryMode = LaunchIntentHandler.resolveLaunchType(getIntent()) == LaunchIntentHandler.TYPE_LIBRARY_ARGS;
		LaunchIntentHandler.dispatchLaunchIntent(getIntent(), false);
	}

	// Every script library of the project, under its namespace; class libraries also under the
	// class name that their objects are created by.
	private static void registerLibraries() {
		vm.н043Dнн043Dнн043D(new UncaughtHandlerLibrary(), 1, false);
		vm.н043Dнн043Dнн043D(new RawBytesBridge(), 2, false);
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
		vm.н043Dнн043Dнн043D(new app.bridge.LuaBridgeLibrary(getAppContext()), 1, false);
		vm.н043Dнн043Dнн043D(new app.bridge.FileCopyLibrary(), 1, false);
		vm.н043Dнн043Dнн043D(new app.bridge.LuaLibrary(), 1, false);
		vm.registerClass(app.bridge.PageCache.class.getName(), new app.bridge.PageCacheLibrary2());
		vm.н043Dнн043Dнн043D(new app.bridge.ScriptBridgeLibrary(), 1, false);
		vm.registerClass(app.bridge.XmlParser.class.getName(), new app.bridge.CellLibrary());
		app.bridge.GeoLibrary xmlNodes = new app.bridge.GeoLibrary();
		vm.н043Dнн043Dнн043D(xmlNodes, 1, false);
		vm.registerClass(app.bridge.StringDecryptor.decrypt("", (char) (0x3d043aca ^ app.bridge.CharKeyProviderOne.nextInt()), (char) (0xcfc29d9d ^ app.bridge.CharKeyProviderThree.keyConstantA()), (char) (0xed8cee0f ^ app.bridge.CharKeyProviderTwo.nextInt())), xmlNodes);
		vm.н043Dнн043Dнн043D(new app.bridge.StringLibrary(), 1, false);
		vm.н043Dнн043Dнн043D(new app.bridge.ModuleLibrary(), 1, false);
		vm.н043Dнн043Dнн043D(new AppLevelWidgetLibrary(), 1, false);
		vm.н043Dнн043Dнн043D(new UiBridgeLibrary(), 1, false);
		vm.н043Dнн043Dнн043D(new DelegateLibrary(), 1, false);
		vm.н043Dнн043Dнн043D(new app.bridge.NativeBridgeLibrary(), 1, false);
	}

	/** Runs the script callbacks posted to it: what 1, obj the Function, its arguments in the data Bundle in key order; what 7, a timer's Function, with none. */
	static class LuaHandler extends Handler {

		LuaHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if ((msg.what != 1 && msg.what != 7) || !(msg.obj instanceof Function)) {
				return;
			}
			// what 7 is a timer's callback: its data holds display flags, not arguments
			Bundle data = msg.what == 1 ? msg.getData() : new Bundle();
			ArrayList<String> keys = new ArrayList<String>(data.keySet());
			Collections.sort(keys);
			Object[] args = new Object[keys.size()];
			for (int i = 0; i < args.length; i++) {
				args[i] = data.get(keys.get(i));
			}
			try {
				((Function) msg.obj).execute(args);
			} catch (Exception e) {
				KonyApplication.getKonyLoggerInstance().log(2, Function.TAG, Log.getStackTraceString(e));
			}
		}
	}

	public static Context getAppContext() {
		return KonyApplication.getAppContext();
	}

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
		Function handler = uncaughtExceptionHandler;
		if (handler == null) {
			return false;
		}
		try {
			handler.executeCallback(new Object[] { e }, 0L);
			return true;
		} catch (Exception handlerError) {
			return false;
		}
	}

	private static Handler timerHandler;

	// Runs the timer's task once after the interval, on the main thread; the key names it in
	// TimerRegistry until it is removed.
	public static void scheduleTimer(Runnable task, String key, long interval) {
		if (timerHandler == null) {
			timerHandler = new Handler(Looper.getMainLooper());
		}
		TimerRegistry.timers.put(key, task);
		timerHandler.postDelayed(task, interval);
	}

	public static void removeTimer(Runnable task, String key) {
		TimerRegistry.timers.remove(key);
		if (timerHandler != null) {
			timerHandler.removeCallbacks(task);
		}
	}

	// Leaves the native splash screen: the launch window background, drawn until the app shows itself.
	public void exitNativeSplashScreen() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getWindow().setBackgroundDrawable(null);
			}
		});
	}

	// Loads the JSON document that LuaLibrary reads (JsonBridge.cache) from the app's data directory.
	private void loadJsonDocument() {
		app.bridge.NativeBridge.text = getFilesDir().getPath() + java.io.File.separator;
		app.bridge.JsonBridge.cache = app.bridge.JsonBridge.readCachedJson();
	}

	// The launch: a new intent runs the app's onLaunch handler and navigates.
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		LaunchIntentHandler.resolveLaunchType(intent);
		LaunchIntentHandler.dispatchLaunchIntent(intent, true);
	}

	// Forms and app-level widgets.
	public static String currentformID;
	public static boolean APP_SHORTCUT;
	public static AppWidget appLevelWidgetHeader;
	public static AppWidget appLevelWidgetFooter;

	public String getCurrentFormId() {
		return currentformID;
	}
}

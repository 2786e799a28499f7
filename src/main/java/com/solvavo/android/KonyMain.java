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

import app.bridge.ForegroundServiceBridge;
import app.bridge.HandlerWrapper;
import app.bridge.LifecycleDispatcher;
import app.bridge.LocaleLibrary;
import app.bridge.NfcTagLibrary;
import app.bridge.PermissionHelper;
import app.bridge.RawBytesBridge;
import app.bridge.ReactBridgeLibrary;
import app.bridge.UncaughtHandlerLibrary;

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
		LifecycleDispatcher.dispatchOnCreate(savedInstanceState);
	}

	// Every script library of the project, under its namespace; class libraries also under the
	// class name that their objects are created by.
	private static void registerLibraries() {
		vm.н043Dнн043Dнн043D(new UncaughtHandlerLibrary(), 1, false);
		vm.н043Dнн043Dнн043D(new RawBytesBridge(), 2, false);
		vm.н043Dнн043Dнн043D(new LocaleLibrary(activity), 1, false);
		vm.н043Dнн043Dнн043D(new NfcTagLibrary(), 1, false);
		vm.н043Dнн043Dнн043D(new ReactBridgeLibrary(), 1, false);
	}

	/** Runs the script callbacks posted to it: what 1, obj the Function, its arguments in the data Bundle in key order. */
	static class LuaHandler extends Handler {

		LuaHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what != 1 || !(msg.obj instanceof Function)) {
				return;
			}
			Bundle data = msg.getData();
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

	// A handler on the calling thread's looper, or null on a thread without one.
	public static HandlerWrapper getCurrentThreadHandler() {
		Looper looper = Looper.myLooper();
		return looper == null ? null : new HandlerWrapper(new Handler(looper));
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

	// The activity's lifecycle reaches the listeners registered here (the foreground service bridge, file choosers).
	public static boolean isActivityInForeground;

	public static void addActivityLifeCycleListener(KonyActivityLifeCycleListener listener) {
		LifecycleDispatcher.addListener(listener);
	}

	public static void removeActivityLifeCycleListener(KonyActivityLifeCycleListener listener) {
		LifecycleDispatcher.removeListener(listener);
	}

	@Override
	protected void onStart() {
		super.onStart();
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
		super.onDestroy();
		LifecycleDispatcher.dispatchOnDestroy();
	}

	// A tap on the foreground service's notification (or its launch button) reaches the script's callback.
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LifecycleDispatcher.dispatchOnNewIntent(intent);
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

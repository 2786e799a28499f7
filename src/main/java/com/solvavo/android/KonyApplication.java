/*
 * Keeps the running Application in a static field set in onCreate, so getAppContext returns null
 * before onCreate has run. The logger and the automation runtime are created once, when the class
 * loads, and every caller shares them. The device flags are plain public statics and stay false
 * until assigned.
 */
package com.solvavo.android;

import android.app.Application;
import android.content.Context;

import app.bridge.KonyLogger;

/** The app's Application: its context, its logger and the device flags. */
public class KonyApplication extends Application {

	public static boolean automationEnabled;
	public static boolean isWearDevice;
	public static boolean isUniversalApp;
	public static boolean isTabletDevice;

	private static KonyApplication instance;
	private static final KonyLogger logger = new KonyLogger();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static KonyLogger getKonyLoggerInstance() {
		return logger;
	}

	public static Context getAppContext() {
		return instance;
	}

	private static final app.bridge.AutomationVM automationVM = new app.bridge.AutomationVM();

	// The test-automation runtime that the automation libraries drive.
	public static app.bridge.AutomationVM getKonyAutomationVM() {
		return automationVM;
	}
}

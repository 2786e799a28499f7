package com.solvavo.api.service;

/** The foreground service; its intents to the app carry KEY_FOREGROUND_SERVICE. */
public class KonyForegroundService {

	public static final String KEY_FOREGROUND_SERVICE = "foregroundService";
}

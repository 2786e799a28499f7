/*
 * Static fields keep only the last reported status and error.
 */
package com.kony.library;

/**
 * Stand-in for the library-mode host: the host app that embeds this app and starts it with its
 * arguments under KEY_LIBRARY_ARGS. It is outside code; here it keeps the status the app reports.
 */
public class KonyLibrary {

	public static final String KEY_LIBRARY_ARGS = "libraryArgs";

	private static int initializationStatus;
	private static Exception initializationError;

	// The app reports how its start went; the host reads it back.
	public static void libraryInitializationStatus(int status, Exception error) {
		initializationStatus = status;
		initializationError = error;
	}

	public static int getInitializationStatus() {
		return initializationStatus;
	}

	public static Exception getInitializationError() {
		return initializationError;
	}
}

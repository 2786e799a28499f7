package com.solvavo.api.worker;

import android.util.Log;

import com.solvavo.android.KonyApplication;

/** A thread that runs a script worker; errors in its callbacks are reported to it. */
public class WorkerThread extends Thread {

	public void reportException(Exception e) {
		KonyApplication.getKonyLoggerInstance().log(2, getName(), Log.getStackTraceString(e));
	}
}

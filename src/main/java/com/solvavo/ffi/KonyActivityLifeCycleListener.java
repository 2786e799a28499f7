/*
 * Every callback has an empty body, so a step a listener leaves alone does nothing when
 * dispatched; the names and arguments match the Activity callbacks of the same names.
 */
package com.solvavo.ffi;

import android.content.Intent;
import android.os.Bundle;

/** Told of the activity's lifecycle steps through LifecycleDispatcher; a listener overrides the ones it needs. */
public abstract class KonyActivityLifeCycleListener {

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onStart() {
	}

	public void onRestart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}

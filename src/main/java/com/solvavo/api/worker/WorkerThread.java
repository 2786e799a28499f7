/*
 * The thread is named after its script. run sets up the thread's looper and handler, opens the
 * latch, runs the script, then loops; every post waits on that latch, so work sent before the
 * handler exists is held back instead of being lost. The creator reaches the worker through
 * deliver, which runs the listeners on the worker's thread. The worker answers through
 * postMessage, which hands the message to the creator's deliver.
 */
package com.solvavo.api.worker;

import java.util.concurrent.CountDownLatch;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.vm.Function;

import app.bridge.ScriptWorker;
import app.bridge.WorkerInstance;

/**
 * A thread that runs a script worker: the script that the engine holds under the worker's name
 * runs on it, then it serves its own handler until terminated. Seen from inside (it is then the
 * current thread), it posts messages to its creator's listeners; errors in its callbacks are
 * reported to it.
 */
public class WorkerThread extends Thread implements ScriptWorker {

	private final String script;
	private final WorkerInstance creator;
	private final WorkerInstance.Listeners listeners = new WorkerInstance.Listeners();
	private final CountDownLatch ready = new CountDownLatch(1);
	private Handler handler;

	public WorkerThread(String script, WorkerInstance creator) {
		super(script);
		this.script = script;
		this.creator = creator;
	}

	@Override
	public void run() {
		Looper.prepare();
		// The handler must exist before the latch opens, because post reads it right after await
		// returns; the latch's countDown also makes the write visible to the waiting thread.
		handler = new Handler(Looper.myLooper());
		ready.countDown();
		// The latch is already open here, so the script itself can call post without blocking, and
		// its tasks queue up until the loop below starts.
		runScript(script);
		// Blocks until terminate's quit runs, then run returns and the thread ends.
		Looper.loop();
	}

	// Runs a script on this thread: the engine's function of that name.
	private void runScript(String name) {
		// A null lookup result means nothing runs and nothing is reported.
		Function function = KonyMain.getVM().н043Dн043Dннн043D(name);
		if (function == null) {
			return;
		}
		try {
			function.execute(null);
		} catch (Exception e) {
			reportException(e);
		}
	}

	// Runs the task on this worker's thread once it has started.
	public void post(Runnable task) {
		try {
			// Called before start, this blocks until the thread runs. If the caller is interrupted
			// while waiting, the task is dropped silently.
			ready.await();
		} catch (InterruptedException e) {
			return;
		}
		handler.post(task);
	}

	// A message from the creator, for the listeners inside the worker.
	public void deliver(final Object message) {
		post(new Runnable() {
			@Override
			public void run() {
				listeners.dispatch(message);
			}
		});
	}

	public void reportException(Exception e) {
		// Logged at level 2 under the thread's name, which is the script name given to the
		// constructor.
		KonyApplication.getKonyLoggerInstance().log(2, getName(), Log.getStackTraceString(e));
	}

	@Override
	public void postMessage(Object message) {
		creator.deliver(message);
	}

	@Override
	public void addEventListener(String name, Function listener) {
		listeners.add(name, listener);
	}

	@Override
	public void removeEventListener(String name, Function listener) {
		listeners.remove(name, listener);
	}

	// Stops the worker's loop; what is already queued before it still runs.
	@Override
	public void terminate() {
		post(new Runnable() {
			@Override
			public void run() {
				// Runs on the worker's own thread, so myLooper is the worker's looper; after the
				// quit, tasks posted later aren't run.
				Looper.myLooper().quit();
			}
		});
	}

	@Override
	public void importScripts(Object[] scripts) {
		for (Object name : scripts) {
			if (name instanceof String) {
				// Entries that aren't strings are skipped. Each script runs to completion on the
				// calling thread in array order, and one that throws is reported without stopping
				// the rest.
				runScript((String) name);
			}
		}
	}
}

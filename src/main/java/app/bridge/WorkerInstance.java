/*
 * Creating an instance starts a WorkerThread on the script named by params[0]. It also keeps the
 * creator's handler, falling back to the VM thread's handler when the creating thread has no
 * looper. Outgoing messages, script imports and termination go to the WorkerThread. Incoming
 * messages arrive through deliver, which posts them to the creator's handler so the listeners
 * always run on that thread. Listeners is used by both the adding thread and the dispatching
 * thread, hence its locking.
 */
package app.bridge;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import android.util.Log;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.api.worker.WorkerThread;
import com.solvavo.js.api.KonyJSObject;
import com.solvavo.vm.Function;

/**
 * A worker seen from the script that created it: params[0] names the script that the worker's own
 * thread runs. Messages posted here go to the listeners inside the worker; messages the worker
 * posts go to the listeners added here, on the creator's thread.
 */
public class WorkerInstance extends KonyJSObject implements ScriptWorker {

	private final Listeners listeners = new Listeners();
	private final HandlerWrapper creatorHandler;
	private final WorkerThread thread;

	public WorkerInstance(Object[] params, long handle) {
		setJSObject(handle);
		HandlerWrapper current = KonyMain.getCurrentThreadHandler();
		// getCurrentThreadHandler returns null on a thread without a looper, and the VM thread
		// then receives the worker's messages.
		creatorHandler = current != null ? current : KonyMain.getVMThreadHandler();
		// params[0] must be a String: anything else throws ClassCastException, and an empty array
		// throws ArrayIndexOutOfBoundsException.
		thread = new WorkerThread((String) params[0], this);
		// The worker runs from construction; there is no separate start call.
		thread.start();
	}

	// A message from the worker, for the listeners added here.
	public void deliver(final Object message) {
		creatorHandler.post(new Runnable() {
			@Override
			public void run() {
				// Every listener receives every message, whatever event name it was added under.
				listeners.dispatch(message);
			}
		});
	}

	@Override
	public void postMessage(Object message) {
		thread.deliver(message);
	}

	@Override
	public void addEventListener(String name, Function listener) {
		listeners.add(name, listener);
	}

	@Override
	public void removeEventListener(String name, Function listener) {
		listeners.remove(name, listener);
	}

	@Override
	public void terminate() {
		thread.terminate();
	}

	// The script names among the arguments run on the worker's thread.
	@Override
	public void importScripts(final Object[] scripts) {
		// Posted rather than called directly, so the import runs on the worker's own thread.
		thread.post(new Runnable() {
			@Override
			public void run() {
				thread.importScripts(scripts);
			}
		});
	}

	/** Listener functions by event name; a message goes to each of them. */
	public static class Listeners {
		private final Hashtable<String, List<Function>> byName = new Hashtable<String, List<Function>>();

		public synchronized void add(String name, Function listener) {
			List<Function> list = byName.get(name);
			if (list == null) {
				// The list for a new name is created on first add; adding the same function twice
				// makes it run twice per message.
				byName.put(name, list = new ArrayList<Function>());
			}
			list.add(listener);
		}

		public synchronized void remove(String name, Function listener) {
			List<Function> list = byName.get(name);
			if (list != null) {
				// Removes one occurrence; an unknown name or listener is ignored, and an emptied
				// list stays in the map.
				list.remove(listener);
			}
		}

		public void dispatch(Object message) {
			// Listeners are copied under the lock and run outside it, so a listener can add or
			// remove listeners without a ConcurrentModificationException or a deadlock.
			List<Function> targets = new ArrayList<Function>();
			synchronized (this) {
				for (List<Function> list : byName.values()) {
					targets.addAll(list);
				}
			}
			for (Function listener : targets) {
				try {
					listener.execute(new Object[] { message });
				} catch (Exception e) {
					KonyApplication.getKonyLoggerInstance().log(2, Function.TAG, Log.getStackTraceString(e));
				}
			}
		}
	}
}

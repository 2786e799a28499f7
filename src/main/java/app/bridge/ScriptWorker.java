/*
 * Declares the calls a worker answers: posting a message, adding and removing named listeners,
 * ending the worker and loading further scripts.
 */
package app.bridge;

import com.solvavo.vm.Function;

/** A web-style worker as WorkerLibrary drives it: from its creator's side or from inside. */
public interface ScriptWorker {

	void postMessage(Object message);

	void addEventListener(String name, Function listener);

	void removeEventListener(String name, Function listener);

	void terminate();

	void importScripts(Object[] scripts);
}

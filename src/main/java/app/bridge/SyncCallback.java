/*
 * SyncTaskImpl calls exactly one of these per run, and onError only when the request failed.
 */
package app.bridge;

/** Gets the outcome of a sync task, on the handler the task was given. */
public interface SyncCallback {

	void onResult(Object[] result);

	void onError(SyncException error);
}

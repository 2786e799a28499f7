/*
 * Lets a SyncManager register itself, through attach, with a task it started.
 */
package app.bridge;

/** A sync task that a SyncManager started. */
public interface SyncTaskHandle {

	void attach(SyncManager manager);
}

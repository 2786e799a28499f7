/*
 * Prepares, executes and releases the request on this thread, then posts the result or the error
 * to the handler, where the callback runs.
 */
package app.bridge;

/** Runs a sync request on its own thread and hands the outcome to the callback on the given handler. */
public class SyncTaskImpl extends Thread implements SyncTaskHandle {

	private final SyncRequest request;
	private final HandlerWrapper handler;
	private final SyncCallback callback;
	// The manager that started this task.
	private SyncManager manager;

	public SyncTaskImpl(SyncRequest request, HandlerWrapper handler, SyncCallback callback) {
		this.request = request;
		this.handler = handler;
		this.callback = callback;
	}

	@Override
	public void attach(SyncManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		Object[] result = null;
		SyncException error = null;
		try {
			request.prepare();
			result = SyncRequest.execute(request);
		} catch (SyncException e) {
			error = e;
		} finally {
			// The release runs even when execute throws, so the client is closed on every path.
			request.release();
		}
		// These are copied into final locals because the lambda below can capture only effectively
		// final variables.
		final Object[] done = result;
		final SyncException failed = error;
		handler.post(() -> {
			if (failed != null) {
				callback.onError(failed);
			} else {
				callback.onResult(done);
			}
		});
	}
}

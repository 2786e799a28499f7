/*
 * Runnable that carries one named call, its arguments and its owning worker. run hands these to
 * StorageWorker.runCall and passes the result to StorageWorker.deliverResult for the same owner.
 */
package app.bridge;

class StorageTask implements Runnable {
	public final String name;

	public final Object[] args;

	public final StorageWorker owner;

	public StorageTask(final StorageWorker owner, final String name,
			final Object[] args) {
	    this.owner = owner;
		this.name = name;
		this.args = args;
	}

	@Override
	public void run() {
	    StorageWorker.deliverResult(owner, StorageWorker.runCall(owner, name, args));
	}
}

package app.bridge;

class StorageTask implements Runnable {
	public final String name;

	public final Object[] args;

	public final StorageWorker owner;

	public StorageTask(final StorageWorker caller, final String name,
			final Object[] args) {
	    this.owner = caller;
		this.name = name;
		this.args = args;
	}

	@Override
	public void run() {
	    StorageWorker.deliverResult(owner, StorageWorker.runCall(owner, name, args));
	}
}

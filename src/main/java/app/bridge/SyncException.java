/*
 * Carries a status along with a message and cause. For error statuses, SyncRequest uses the
 * response body as the message.
 */
package app.bridge;

/** A sync request that failed: the HTTP error status, or -1 when the exchange itself failed. */
public class SyncException extends Exception {

	private final int status;

	public SyncException(int status, String message, Throwable cause) {
		super(message, cause);
		this.status = status;
	}

	public int getStatus() {
		return status;
	}
}

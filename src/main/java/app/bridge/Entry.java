/*
 * A plain mutable pair; configure overwrites both fields together.
 */
package app.bridge;

/** An account of EntryRegistry: its secret token and unique id. */
public class Entry {

	public String secretToken;
	public String uniqueId;

	public void configure(String secretToken, String uniqueId) {
		this.secretToken = secretToken;
		this.uniqueId = uniqueId;
	}
}

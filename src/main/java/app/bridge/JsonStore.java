/*
 * A mutable string holder whose toString returns the held value, which may be null.
 */
package app.bridge;

/** The hash of a saved state: it starts as the hash the state had, and DigestHelper sets the new one. */
public class JsonStore {

	private String value;

	public JsonStore(String value) {
		this.value = value;
	}

	/**
	 * Package-private, so only code in the same package, such as DigestHelper, can change it.
	 */
	void set(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}

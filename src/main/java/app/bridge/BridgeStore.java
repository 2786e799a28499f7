/*
 * Keeps each value as Java-serialized bytes, encoded as Base64 text in a private SharedPreferences
 * file, so only Serializable values can be stored. Every put and get clears lastError first and
 * sets it on failure, so it always describes the latest call.
 */
package app.bridge;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A persistent store of script values by key (LuaBridgeLibrary): each value is kept serialized in
 * the app's private preferences. lastError holds the reason the last call failed, or null.
 */
public class BridgeStore {

	private static final String PREFS = "bridge_store";

	private final SharedPreferences prefs;
	public String lastError;

	public BridgeStore(Context context) {
		this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public boolean putValue(String key, Object value) {
		lastError = null;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			// A value that is not Serializable throws here, and the put returns false with the
			// reason in lastError.
			out.writeObject(value);
			out.close();
			// commit writes at once and its boolean becomes the put's result; NO_WRAP keeps the
			// text on one line and getValue decodes it with the same flag.
			return prefs.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).commit();
		} catch (Exception e) {
			lastError = e.toString();
			return false;
		}
	}

	// The value stored under the key, or null if there is none or it can't be read.
	public Object getValue(String key) {
		lastError = null;
		String stored = prefs.getString(key, null);
		if (stored == null) {
			// An absent key gives null with lastError left null, while an unreadable value sets
			// it; hasKey tells an absent key from a stored null.
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(stored, Base64.NO_WRAP)));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			lastError = e.toString();
			return null;
		}
	}

	public boolean hasKey(String key) {
		// True for any stored entry, even one that cannot be deserialized.
		return prefs.contains(key);
	}
}

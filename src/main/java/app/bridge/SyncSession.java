/*
 * Collects request headers and parameters and owns the HTTP client between prepare and release.
 * prepare reuses a client that is already open. release closes it and clears the field, so the
 * next prepare makes a new one.
 */
package app.bridge;

import java.util.Hashtable;
import java.util.LinkedHashMap;

import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.HttpClients;

import com.solvavo.api.util.CommonUtil;

/** A sync request's session: its headers, its upload parameters and the HTTP client it runs on. */
public class SyncSession {

	// Request headers: the table it is given and the headers put on it.
	protected Hashtable<Object, Object> headers = new Hashtable<Object, Object>();
	// Upload parameters, in the order they are put.
	protected final LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();
	protected CloseableHttpClient client;

	public void setHashtable(Hashtable<Object, Object> table) {
		if (table != null) {
			// The table is copied, so later changes to the caller's table do not reach the
			// request. It also replaces any headers put before, and a null table keeps the current
			// headers.
			headers = new Hashtable<Object, Object>(table);
		}
	}

	public void putEntry(Object key, Object value) {
		headers.put(key, value);
	}

	public void putStringEntry(String key, String value) {
		parameters.put(key, value);
	}

	// Opens the client the request runs on.
	public void prepare() {
		if (client == null) {
			client = HttpClients.createDefault();
		}
	}

	public void release() {
		CommonUtil.closeQuietly(client);
		client = null;
	}
}

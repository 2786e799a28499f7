/*
 * Builds an Apache HttpClient classic request from the session's headers and parameters and runs
 * it on the session's client. The response becomes a two-item array or a SyncException.
 */
package app.bridge;

import java.util.Map;

import org.apache.hc.core5.http.io.entity.EntityUtils;
import org.apache.hc.core5.http.io.support.ClassicRequestBuilder;

/** An HTTP request to one URL, run on the client its session prepared. */
public class SyncRequest extends SyncSession {

	private final String url;

	public SyncRequest(String url) {
		this.url = url;
	}

	/**
	 * Sends the request (a form POST when it has upload parameters, else a GET) and gives
	 * {body, status}. A failed exchange or an error status (400 and up) is a SyncException.
	 */
	public static Object[] execute(SyncRequest request) throws SyncException {
		Object[] result;
		try {
			ClassicRequestBuilder builder = request.parameters.isEmpty() ? ClassicRequestBuilder.get(request.url) : ClassicRequestBuilder.post(request.url);
			for (Map.Entry<Object, Object> header : request.headers.entrySet()) {
				// Keys and values are sent as their toString form, so non-string header entries
				// still go out as text.
				builder.addHeader(header.getKey().toString(), header.getValue().toString());
			}
			for (Map.Entry<String, String> param : request.parameters.entrySet()) {
				builder.addParameter(param.getKey(), param.getValue());
			}
			// The body is read inside the handler, and a response without an entity gives an empty
			// body. The status is stored as a Double, which is why it is cast back below.
			result = request.client.execute(builder.build(), response -> new Object[] {
					response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity()), (double) response.getCode() });
		} catch (Exception e) {
			// Every failure becomes status -1 with the exception's text as the message. This
			// includes a null client, when prepare was not called.
			throw new SyncException(-1, String.valueOf(e), e);
		}
		int status = ((Double) result[1]).intValue();
		if (status >= 400) {
			throw new SyncException(status, (String) result[0], null);
		}
		return result;
	}
}

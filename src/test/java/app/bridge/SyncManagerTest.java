/*
 * Checks SyncManager against a local HttpServer. runSync makes the request on the calling thread
 * and returns the body with the status as a double, or throws SyncException carrying the status
 * and the error body. startSync runs the request as a SyncTaskImpl and delivers onResult or
 * onError on the handler wrapped in HandlerWrapper. Headers and parameters are passed as key-value
 * iterators; parameters are form-encoded into a POST body, and entries of the settings table
 * arrive as headers.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Handler;
import android.os.HandlerThread;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {

	private HttpServer server;
	private String base;

	// Echoes the method, two headers, whether the reserved header came and the body; /fail answers 500.
	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system choose a free port, and a new server starts for each test.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", (HttpExchange exchange) -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String answer = exchange.getRequestMethod() + "|" + exchange.getRequestHeaders().getFirst("X-Token") + "|"
					+ exchange.getRequestHeaders().getFirst("X-App") + "|" + exchange.getRequestHeaders().containsKey(reservedHeader()) + "|" + body;
			// A reply reads, for example, "POST|t1|demo|false|a=1&b=x+y"; /fail always answers
			// "broken" with status 500.
			byte[] bytes = (exchange.getRequestURI().getPath().equals("/fail") ? "broken" : answer).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/fail") ? 500 : 200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		// The URL is built from the port actually bound.
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		// stop(0) closes the server without waiting for open exchanges.
		server.stop(0);
	}

	// The first header that runSync keeps off the request.
	private static String reservedHeader() {
		return StringDecoder.decodeKey("", (char) (CharKeyProviderOne.nextInt() ^ 0x15966c78), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee4b), (char) (CharKeyProviderOne.nextInt() ^ 0x15966c62));
	}

	/**
	 * Builds the iterator form that runSync takes for both headers and parameters.
	 */
	private static Iterator<Map.Entry<Object, Object>> entries(Object... keysAndValues) {
		java.util.List<Map.Entry<Object, Object>> list = new java.util.ArrayList<Map.Entry<Object, Object>>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			list.add(new AbstractMap.SimpleEntry<Object, Object>(keysAndValues[i], keysAndValues[i + 1]));
		}
		return list.iterator();
	}

	private static Hashtable<Object, Object> settings() {
		Hashtable<Object, Object> settings = new Hashtable<Object, Object>();
		settings.put("X-App", "demo");
		return settings;
	}

	@Test
	public void runsARequestDirectlyAndFailsWithTheServer() throws Exception {
		SyncManager manager = SyncManager.getInstance();
		// The reserved header is passed with the value "no" to show that runSync keeps it off the
		// request: the echo reports false.
		Object[] result = manager.runSync(base + "/sync", entries("X-Token", "t1", reservedHeader(), "no"), entries("a", 1, "b", "x y"), settings());
		// Parameters encode as a=1&b=x+y, with the space turned into a plus, and the status comes
		// back as the double 200.0.
		assertEquals(Arrays.asList("POST|t1|demo|false|a=1&b=x+y", 200.0), Arrays.asList(result));
		assertFalse(manager.isRunning());

		// With no parameters and no settings the method is GET, the body is empty and X-App
		// arrives as null.
		result = manager.runSync(base + "/sync", entries("X-Token", "t2"), null, null);
		assertEquals("GET|t2|null|false|", result[0]);

		try {
			manager.runSync(base + "/fail", entries(), null, null);
			fail();
		} catch (SyncException e) {
			// The exception carries both the 500 status and the body of the failed reply.
			assertEquals(500, e.getStatus());
			assertEquals("broken", e.getMessage());
		}
		assertFalse(manager.isRunning());
	}

	@Test
	public void runsARequestAsATaskAndHandsTheOutcomeToTheCallbackOnTheHandler() throws Exception {
		HandlerThread thread = new HandlerThread("callbacks");
		thread.start();
		// A separate HandlerThread, so the test can tell which thread ran each callback.
		HandlerWrapper handler = new HandlerWrapper(new Handler(thread.getLooper()));
		// Index 0 holds the success and index 1 the failure; the latch waits for both.
		final Object[][] outcome = new Object[2][];
		final Thread[] ranOn = new Thread[2];
		final CountDownLatch done = new CountDownLatch(2);
		SyncCallback callback = new SyncCallback() {
			@Override
			public void onResult(Object[] result) {
				outcome[0] = result;
				ranOn[0] = Thread.currentThread();
				done.countDown();
			}

			@Override
			public void onError(SyncException error) {
				outcome[1] = new Object[] { error.getStatus() };
				ranOn[1] = Thread.currentThread();
				done.countDown();
			}
		};
		SyncTaskHandle ok = SyncManager.getInstance().startSync(base + "/task", entries("X-Token", "t3"), entries("k", "v"), settings(), handler, callback);
		SyncTaskHandle failed = SyncManager.getInstance().startSync(base + "/fail", entries(), null, null, handler, callback);
		assertTrue(done.await(20, TimeUnit.SECONDS));
		assertTrue(ok instanceof SyncTaskImpl && failed instanceof SyncTaskImpl);
		assertEquals(Arrays.asList("POST|t3|demo|false|k=v", 200.0), Arrays.asList(outcome[0]));
		// onError stores the status as the Integer 500.
		assertEquals(Collections.singletonList(500), Arrays.asList(outcome[1]));
		// Both callbacks ran on the handler's thread and not on the thread that made the request.
		assertSame(thread, ranOn[0]);
		assertSame(thread, ranOn[1]);
		// quitSafely lets messages already due finish before the looper stops.
		thread.quitSafely();
	}
}

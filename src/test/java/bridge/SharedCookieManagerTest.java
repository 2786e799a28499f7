/*
 * Tests SharedCookieManager, which joins an in-memory HttpCookie store for a URL with the Android
 * WebView CookieManager. The tests cover copying the store to the WebView, reading both sides
 * together for a script, dropping cookies of other domains, and clearing both sides.
 * CookieManager.getInstance() is shared across tests, so @After clears both sides.
 */
package bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.HttpCookie;
import java.net.URI;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.solvavo.vm.LuaError;

import app.bridge.InMemoryCookieStore;
import app.bridge.KeySource1596;
import app.bridge.KeySource3d04;
import app.bridge.KeySourceCfc2;
import app.bridge.KeySourceEd8c;
import app.bridge.StringDecoder;

@RunWith(RobolectricTestRunner.class)
public class SharedCookieManagerTest {

	private static final String URL = "http://example.com/";

	private static android.webkit.CookieManager webView() {
		return android.webkit.CookieManager.getInstance();
	}

	@After
	public void clear() {
		SharedCookieManager.clearAllCookies();
	}

	@Test
	public void keepsTheStoreAndTheWebViewInStep() throws Exception {
		// Asking again for the same URL returns this same store.
		InMemoryCookieStore store = (InMemoryCookieStore) SharedCookieManager.getCookieStore(URL);
		HttpCookie sid = new HttpCookie("sid", "xyz");
		sid.setDomain("example.com");
		sid.setPath("/");
		store.add(new URI(URL), sid);

		// store to WebView: the cookie as a header (separators as serializeCookie writes them)
		SharedCookieManager.syncCookiesToWebView(URL);
		// The expected header joins the name, the value and the path "/" with separators decoded
		// at runtime.
		String header = "sid" + StringDecoder.three("", (char) (KeySource1596.key() ^ 0x15966cd5), (char) (KeySourceCfc2.key() ^ 0xcfc29d3d), (char) (KeySource3d04.key() ^ 0x3d043ada))
				+ "xyz" + StringDecoder.three("", (char) (KeySource1596.key() ^ 0x15966c5a), (char) (KeySourceEd8c.key() ^ 0xed8ceeda), (char) (KeySource1596.key() ^ 0x15966c66)) + "/";
		assertEquals(header, webView().getCookie(URL));
		assertSame(store, SharedCookieManager.getCookieStore(URL));

		// WebView to the script: the store's matching cookies, then the WebView's for the URL
		// (one string: the separator it is split at is hidden)
		webView().setCookie(URL, "lang=en");
		// The first entry is the store's cookie. The second is the WebView's whole cookie string
		// for the URL, held as a single entry.
		Vector<?> cookies = (Vector<?>) SharedCookieManager.getCookiesForUrl(URL);
		assertEquals(2, cookies.size());
		assertTrue(cookies.get(0).toString().startsWith("sid"));
		assertEquals(webView().getCookie(URL), cookies.get(1));
		assertTrue(webView().getCookie(URL).endsWith("lang=en"));
		// A URL with no cookies on either side gives null, not an empty Vector.
		assertNull(SharedCookieManager.getCookiesForUrl("http://other.org/"));
	}

	@Test
	public void removesOnlyTheCookiesOfOtherDomains() throws Exception {
		InMemoryCookieStore store = (InMemoryCookieStore) SharedCookieManager.getCookieStore(URL);
		HttpCookie own = new HttpCookie("sid", "xyz");
		own.setDomain("example.com");
		HttpCookie foreign = new HttpCookie("ad", "1");
		foreign.setDomain("other.org");
		store.add(new URI(URL), own);
		store.add(new URI(URL), foreign);
		// The cookie for other.org is dropped and the one for example.com is kept.
		SharedCookieManager.removeMismatchedCookies(new URI(URL));
		assertEquals(java.util.Arrays.asList(own), store.getCookies());
	}

	@Test
	public void clearsBothSidesAndRefusesABadUrl() throws Exception {
		InMemoryCookieStore store = (InMemoryCookieStore) SharedCookieManager.getCookieStore(URL);
		store.add(new URI(URL), new HttpCookie("a", "1"));
		webView().setCookie(URL, "b=2");
		// Null arguments clear both sides, just as clearAllCookies does below.
		SharedCookieManager.updateCookies(null, null);
		assertTrue(store.getCookies().isEmpty());
		assertNull(webView().getCookie(URL));

		store.add(new URI(URL), new HttpCookie("a", "1"));
		webView().setCookie(URL, "b=2");
		SharedCookieManager.clearAllCookies();
		assertTrue(store.getCookies().isEmpty());
		assertNull(webView().getCookie(URL));

		try {
			// A string that is not a usable URL fails with 1005.
			SharedCookieManager.updateCookies("no url", null);
			fail();
		} catch (LuaError e) {
			assertEquals(1005, e.getErrorCode());
		}
	}
}

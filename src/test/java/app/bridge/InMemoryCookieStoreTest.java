/*
 * Checks the in-memory store of HttpCookie values kept under URIs: adding, matching on read by
 * domain and path, listing, replacing equal cookies, skipping expired ones and removing. All state
 * lives in the store instance that each test creates.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.HttpCookie;
import java.net.URI;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InMemoryCookieStoreTest {

	private static HttpCookie cookie(String name, String domain, String path) {
		// Domain and path are set explicitly, so matching rests on them and not on the URI the
		// cookie is added under.
		HttpCookie cookie = new HttpCookie(name, name + "-value");
		cookie.setDomain(domain);
		cookie.setPath(path);
		return cookie;
	}

	private static HashSet<HttpCookie> set(List<HttpCookie> cookies) {
		return new HashSet<HttpCookie>(cookies);
	}

	@Test
	public void addsMatchesByDomainAndPathListsAndRemoves() throws Exception {
		InMemoryCookieStore store = new InMemoryCookieStore();
		HttpCookie root = cookie("root", "example.com", "/");
		HttpCookie docs = cookie("docs", "example.com", "/docs");
		HttpCookie other = cookie("other", "other.org", "/");
		store.add(new URI("http://example.com/index.html"), root);
		store.addCookies(new URI("http://example.com/docs/page"), new HttpCookie[] { docs, other });

		// Paths "/" and "/docs" both lead "/docs/a"; other.org is left out although it was added
		// under an example.com URI.
		assertEquals(set(Arrays.asList(root, docs)), set(store.get(new URI("http://example.com/docs/a"))));
		// "/docsx" begins with the letters of "/docs" but not with that path segment, so only root
		// matches.
		assertEquals(Arrays.asList(root), store.get(new URI("http://example.com/docsx")));
		assertEquals(Arrays.asList(other), store.get(new URI("http://other.org/x")));
		// every cookie once, whichever keys it matches
		assertEquals(3, store.getCookies().size());
		assertEquals(set(Arrays.asList(root, docs, other)), set(store.getCookies()));
		// Three keys are listed, though only two URIs were passed to add and addCookies.
		assertEquals(3, store.getURIs().size());

		// removed under the URI it was added with
		assertTrue(store.remove(new URI("http://example.com/docs/page"), docs));
		// A second remove of the same cookie finds nothing and returns false.
		assertFalse(store.remove(new URI("http://example.com/docs/page"), docs));
		assertEquals(Arrays.asList(root), store.get(new URI("http://example.com/docs/a")));

		// removeAll reports true here because something was removed; the store is then empty.
		assertTrue(store.removeAll());
		assertTrue(store.getCookies().isEmpty());
		store.add(new URI("http://example.com/"), root);
		store.clearCookies();
		assertTrue(store.getURIs().isEmpty());
	}

	@Test
	public void skipsExpiredCookiesAndReplacesTheSameCookie() throws Exception {
		InMemoryCookieStore store = new InMemoryCookieStore();
		URI uri = new URI("http://example.com/");
		HttpCookie session = cookie("sid", "example.com", "/");
		store.add(uri, session);
		HttpCookie newer = cookie("sid", "EXAMPLE.com", "/");
		// HttpCookie compares domains without regard to case, so newer equals session and replaces
		// it instead of being kept beside it.
		store.add(uri, newer);
		assertEquals(Arrays.asList(newer), store.getCookies());

		// The store holds this same object, so expiring it after it was added makes both get and
		// getCookies skip it at read time.
		newer.setMaxAge(0);
		assertTrue(store.get(uri).isEmpty());
		assertTrue(store.getCookies().isEmpty());

		// an expired cookie deletes the stored one and is not kept
		HttpCookie kept = cookie("kept", "example.com", "/");
		store.add(uri, kept);
		HttpCookie expired = cookie("kept", "example.com", "/");
		expired.setMaxAge(0);
		store.add(uri, expired);
		// expired equals kept by name, domain and path, so adding it removes kept and leaves
		// nothing.
		assertTrue(store.get(uri).isEmpty());
	}

	@Test
	public void hostOnlyCookieOfABareHostMatchesEveryPath() throws Exception {
		InMemoryCookieStore store = new InMemoryCookieStore();
		// With no domain or path set, matching falls to the host of the URI it was stored under:
		// any path on example.com matches, and nothing on example.org does.
		HttpCookie hostOnly = new HttpCookie("h", "1");
		store.add(new URI("http://example.com"), hostOnly);
		assertEquals(Arrays.asList(hostOnly), store.get(new URI("http://example.com/any/path")));
		assertTrue(store.get(new URI("http://example.org/any/path")).isEmpty());
	}
}

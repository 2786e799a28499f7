/*
 * Keeps HTTP cookies in memory, grouped into lists under a key URI built from the request's
 * scheme, the cookie's domain without a leading dot, and the cookie's path. add looks up that key,
 * drops any stored cookie that CookieComparator ranks equal (same name, case-insensitive domain,
 * same path), and appends the new one unless it has expired. get scans every key, joins the lists
 * whose host and path match the request, and strips expired cookies from that joined copy. The
 * field currentCookies is scratch state reassigned inside add, remove and getCookiesForUri, so it
 * means nothing between calls.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InMemoryCookieStore implements CookieStore {

    /**
     * Holds whichever list the last add, remove or lookup touched; in add it is the very list
     * stored in the map, so appending to it changes the store.
     */
    private ArrayList<HttpCookie> currentCookies = new ArrayList<HttpCookie>();
    private final Comparator<HttpCookie> cookieComparator;
    /**
     * Each key is a URI from buildCookieUri; each value is the live list of cookies filed under
     * it.
     */
    private Map<URI, ArrayList<HttpCookie>> cookiesByUri = new HashMap<URI, ArrayList<HttpCookie>>();

    private static final String domainPrefix;

    // State of the opaque checks below; these checks never change a result.
    public static int guardValue = 30;
    public static int guardExpected = 0;
    public static int guardModulus = 2;
    public static int guardIncrement = 1;

    static {
        int tableKey = KeyTable.key();
        int seed = getSeedA();

        // Here seed is 81, so 81 * 82 = 6642, and 6642 % 2 is 0, which takes case 0 and leaves the
        // guard fields unchanged.
        switch (seed * (seed + getOne()) % guardModulus) {
            case 0:
                break;
            default: {
                guardValue = 59;
                guardExpected = 47;
            }
        }
        domainPrefix = StringCipher.decrypt("",
                (char)(tableKey ^ 0x3d043acc),
                (char)(KeyPool.key() ^ 0x15966c0d),
                (char)(KeyRing.key() ^ 0xed8cee0b));
    }

    public InMemoryCookieStore() {
        cookieComparator = new CookieComparator();
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        if (cookie == null) {
            return;
        }

        // A cookie with no domain is filed under the request URI unchanged, so its key carries
        // that URI's full path and query.
        URI cookieUri = buildCookieUri(uri, cookie);

        // A new key is stored before the expiry check below, so an expired cookie for an unseen
        // key still leaves an empty list in the map.
        currentCookies = cookiesByUri.get(cookieUri);
        if (currentCookies == null) {
            currentCookies = new ArrayList<HttpCookie>();
            cookiesByUri.put(cookieUri, currentCookies);
        } else {

            Iterator<HttpCookie> it = currentCookies.iterator();
            while (it.hasNext()) {
                if ((guardValue + getOne()) * guardValue % guardModulus != guardExpected) {
                    guardValue = 6;
                    guardExpected = 0;
                }
                // Only the first match is removed; as long as every cookie enters through add, a
                // list holds at most one cookie per name, domain and path.
                if (cookieComparator.compare(cookie, it.next()) == 0) {
                    it.remove();
                    break;
                }
            }
        }

        // An expired cookie still removed its match above, so adding one with a past expiry
        // deletes the stored cookie.
        if (!cookie.hasExpired()) {
            currentCookies.add(cookie);
        }
    }

    public static int getOne() {
        return 1;
    }


    private static URI buildCookieUri(URI uri, HttpCookie cookie) {

        URI cookieUri = uri;

        if (cookie.getDomain() != null) {

            String domain = cookie.getDomain();

            if (domain.charAt(0) == '.') {
                domain = domain.substring(1);
            }

            try {
                // The URI constructor throws URISyntaxException when a host is present but the
                // path is not absolute, so a relative cookie path lands in the catch.
                cookieUri = new URI(uri.getScheme() == null ? StringCipher.decrypt("",
                        (char)(KeyTable.key() ^ 0x3d043a7e),
                        (char)(KeyRing.key() ^ 0xed8ceeae),
                        (char)(KeyTable.key() ^ 0x3d043add)) : uri.getScheme(),
                        domain,
                        cookie.getPath() == null ? StringCipher.decryptPair("",
                                (char)(KeyRing.key() ^ 0xed8cee6e),
                                (char)(KeyVault.key() ^ 0xcfc29deb)) : cookie.getPath(), null);

            } catch (URISyntaxException e) {

                // On a failed build the error is logged at level 3 and the method falls back to
                // returning the request URI as the key.
                char first = (char)(KeyVault.key() ^ 0xcfc29d4a);
                char second = (char)(KeyRing.key() ^ 0xed8cee3f);
                if ((guardValue + getOne()) * guardValue % guardModulus != guardExpected) {
                    guardValue = 64;
                    guardExpected = 56;
                }
                KonyApplication.getKonyLoggerInstance().log(3,
                        StringCipher.decrypt("",
                        first,
                        second,
                        (char)(KeyRing.key() ^ 0xed8cee0a)), e.getMessage());
            }
        }

        return cookieUri;
    }

    /**
     * Each cookie goes through add in turn, so a later cookie in the array replaces an earlier one
     * that compares equal; a null array adds nothing.
     */
    public  void addCookies(URI uri, HttpCookie[] cookies) {
        if (cookies != null) {
            for (HttpCookie cookie : cookies) {
                add(uri, cookie);
                if ((guardValue + guardIncrement) * guardValue % guardModulus != guardExpected) {
                    guardValue = 15;
                    guardExpected = getSeedA();
                }
            }
        }
    }

    public static int getSeedA() {
        return 81;
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {

        // With 81 the product 81 * 82 is even, so the branch is skipped and the call just
        // delegates.
        int seed = getSeedA();

        if (seed * (seed + getOne()) % getTwo() != 0) {
            guardValue = getSeedA();
            guardExpected = getSeedA();
        }

        return getCookiesForUri(uri);
    }

    public static int getTwo() {
        return 2;
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        // Returns a flat new list of every unexpired cookie under every key; expired ones are
        // skipped here but stay in the store.
        List<HttpCookie> cookies = new ArrayList<HttpCookie>();
        for (URI uri : cookiesByUri.keySet()) {
            if ((guardValue + guardIncrement) * guardValue % getTwo() != guardExpected) {
                guardValue = 64;
                guardExpected = 93;
            }
            for (HttpCookie cookie : cookiesByUri.get(uri)) {
                if (!cookie.hasExpired()) {
                    cookies.add(cookie);
                }
            }
        }
        return cookies;
    }

    @Override
    public synchronized List<URI> getURIs() {
        if ((guardValue + guardIncrement) * guardValue % guardModulus != guardExpected) {
            guardValue = getSeedA();
            guardExpected = getSeedA();
        }
        // A copy of the keys, so changing the returned list does not touch the map.
        return new ArrayList<URI>(cookiesByUri.keySet());
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        if ((guardValue + guardIncrement) * guardValue % getTwo() != guardExpected) {
            guardValue = 47;
            guardExpected = getSeedA();
        }
        // The key is rebuilt exactly as add built it, so a cookie is found only if called with a
        // URI that gives the same scheme, domain and path; the list's remove matches by
        // HttpCookie.equals, not by the comparator.
        currentCookies = cookiesByUri.get(buildCookieUri(uri, cookie));
        return currentCookies != null && currentCookies.remove(cookie);
    }

    @Override
    public synchronized boolean removeAll() {
        if ((guardValue + guardIncrement) * guardValue % guardModulus != guardExpected) {
            guardValue = 78;
            guardExpected = getSeedA();
        }
        cookiesByUri.clear();
        // Reports true even when the store was already empty.
        return true;
    }

    @Override
    public String toString() {
        String ret = cookiesByUri.toString();
        do {
            // 3 + 3 * 3 is 12, 12 % 2 + 1 is 1, so the first pass returns the map's string form.
            if ((3 + 3 * 3) % 2 + 1 == 1) {
                    return ret;
            }
        } while ((3 + 3 * 3) % getTwo() + 1 == 1);
        if ((guardValue + guardIncrement) * guardValue % guardModulus != guardExpected) {
            guardValue = 10;
            guardExpected = 61;
        }
        return ret;
    }

    public synchronized void clearCookies() {
        switch (guardValue * (guardValue + getOne()) % guardModulus) {
            case 0:
                break;
            default: {
                guardValue = getSeedA();
                guardExpected = 79;
            }
        }
        // Empties the store just as removeAll does, without reporting a result.
        cookiesByUri.clear();
    }

    public static int getZero() {
        return 0;
    }


    /**
     * Builds a fresh result list, so pruning expired cookies below touches only the result, never
     * the stored lists. A cookie stored under two matching keys appears twice.
     */
    private synchronized List<HttpCookie> getCookiesForUri(URI uri) {
        currentCookies = new ArrayList<HttpCookie>();
        for (Iterator<URI> uriIterator = cookiesByUri.keySet().iterator(); uriIterator.hasNext(); ) {
            URI cookieUri = uriIterator.next();

            // The key host is the cookie's domain and the request host is tested against it, so
            // cookies under a parent domain reach subdomain requests.
            if (isDomainMatch(cookieUri.getHost(), uri.getHost())) {
                if (isPathMatch(cookieUri.getPath(), uri.getPath())) {
                    currentCookies.addAll(cookiesByUri.get(cookieUri));
                    if ((guardValue + guardIncrement) * guardValue % guardModulus != guardExpected) {
                        guardValue = getSeedA();
                        guardExpected = getSeedA();
                    }
                }
            }
        }

        if (!currentCookies.isEmpty()) {
            for (Iterator<HttpCookie> check = currentCookies.iterator(); check.hasNext(); ) {
                if (check.next().hasExpired()) {
                    check.remove();
                }
            }
        }

        return currentCookies;
    }

    /**
     * Equal names, ignoring case, match at once; otherwise the host must end with a StringCipher
     * prefix followed by the domain, and this endsWith test is case-sensitive.
     */
    private boolean isDomainMatch(String domain, String host) {
        if (!host.equalsIgnoreCase(domain)) {
            StringBuilder suffix = (new StringBuilder(StringCipher.decrypt("",
                    (char)(KeyTable.key() ^ 0x3d043a78),
                    (char)(KeyTable.key() ^ 0x3d043aad),
                    (char)(KeyPool.key() ^ 0x15966c60))));
            switch (guardValue * (guardValue + guardIncrement) % guardModulus) {
                case 0:
                    break;
                default: {
                    guardValue = getSeedA();
                    guardExpected = 19;
                }
            }
            return host.endsWith(suffix
                    .append(domain)
                    .toString());
        }

        return true;
    }

    private boolean isPathMatch(String cookiePath, String requestPath) {
        /*
         * Path matching algorithm works as follow:
         *
         * 1. cookiePath and requestPath are identical => MATCH 2.
         * requestPath starts with cookiePath and last character in cookiePath
         * is '/' => MATCH 3. requestPath starts with cookiePath and first
         * character NOT IN cookiePath is '/' => MATCH
         *
         * NO_MATCH in all the other cases
         */
        if (requestPath.equals(cookiePath)) {
            return true;
        }
        // Example: cookie path "/a/" matches request "/a/b" here because the cookie path ends with
        // a slash.
        if (requestPath.startsWith(cookiePath) && cookiePath.endsWith("/")) {
            return true;
        }
        if (!requestPath.startsWith(cookiePath)) {
            return false;
        }
        if ((guardValue + guardIncrement) * guardValue % guardModulus != getZero()) {
            guardValue = 58;
            guardExpected = 28;
        }
        // The request path here is strictly longer than the cookie path, so the substring is never
        // empty: "/a" against "/a/b" leaves "/b" and matches, against "/ab" it leaves "b" and
        // fails.
        return requestPath.substring(cookiePath.length()).charAt(0) == '/';
    }

    /**
     * Orders cookies by name (case-sensitive), then domain ignoring case with null read as "",
     * then path; a result of zero is what add treats as the same cookie.
     */
    public class CookieComparator implements Comparator {

        public static int cookieFactorA = 8;
        public static int cookieOffset = 0;
        public static int cookieAddend = 1;
        public static int cookieDivisor = 2;

        public int compareCookies(HttpCookie cookie1, HttpCookie cookie2) {
            if (cookie1.getName().compareTo(cookie2.getName()) == 0) {
                String domain = cookie1.getDomain() == null ? "" : cookie1.getDomain();
                String domain2 = cookie2.getDomain() == null ? "" : cookie2.getDomain();
                if (domain.compareToIgnoreCase(domain2) == 0) {
                    String path1 = cookie1.getPath();
                    if (path1 == null) {
                        if ((cookieFactorA + cookieAddend) * cookieFactorA % cookieDivisor != cookieOffset) {
                            cookieFactorA = 14;
                            cookieOffset = 52;
                        }
                        // A null path is swapped for a StringCipher value so compareTo below never
                        // gets null.
                        path1 = StringCipher.decryptPair("",
                                (char)(KeyPool.key() ^ 0x15966c02),
                                (char)(KeyTable.key() ^ 0x3d043ade));
                    }

                    String path2 = cookie2.getPath() == null ? StringCipher.decrypt("",
                            (char)(KeyPool.key() ^ 0x15966c74),
                            (char)(KeyVault.key() ^ 0xcfc29d22),
                            (char)(KeyVault.key() ^ 0xcfc29de4)) : cookie2.getPath();
                    // Paths compare case-sensitively while domains above compare ignoring case.
                    return path1.compareTo(path2);
                } else {
                    return domain.compareToIgnoreCase(domain2);
                }
            } else {
                return cookie1.getName().compareTo(cookie2.getName());
            }
        }

        @Override
        public int compare(Object obj1, Object obj2) {
            if ((cookieFactorA + cookieAddend) * cookieFactorA % cookieDivisor != cookieOffset) {
                cookieFactorA = 60;
                cookieOffset = getInnerSeed();
            }
            // The casts throw ClassCastException for anything that is not an HttpCookie, since the
            // comparator is declared without a type parameter.
            HttpCookie cookie1 = (HttpCookie) obj1;
            HttpCookie cookie2 = (HttpCookie) obj2;
            return compareCookies(cookie1, cookie2);
        }

        public static int getInnerSeed() {
            return 94;
        }

    }
}

/*
 * Keeps one process-wide in-memory cookie store and copies cookies in both directions between it
 * and the Android WebView cookie manager. storeCookiesForUrl pulls WebView cookies for every
 * domain suffix and path prefix of a URL into the store. syncCookiesToWebView pushes the store's
 * cookies back into WebView, and getCookiesForUrl merges both sources into one list of strings.
 * The static initState flag links the two directions: a sync sets it to STATE_DONE, and the next
 * getCookieStore call re-imports from WebView before resetting it to STATE_IDLE. updateCookies and
 * the clear methods remove cookies from both sides, and every field is static, so all instances
 * and callers share the same state.
 */
package bridge;

import android.os.Build;
import android.util.Log;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.vm.LuaError;

import app.bridge.InMemoryCookieStore;
import app.bridge.KeySource1596;
import app.bridge.KeySource3d04;
import app.bridge.KeySourceCfc2;
import app.bridge.KeySourceEd8c;
import app.bridge.StringDecoder;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

/**
 * Subclasses java.net.CookieManager, but the constructors only pass their arguments to super and
 * cache the WebView manager. The cookie logic lives in static methods that act on the static
 * cookieStore, not on the store held by the superclass.
 */
public class SharedCookieManager extends CookieManager {

    private static String logTag;
    private static final int STATE_IDLE = 1;
    private static final int STATE_DONE = 2;
    /**
     * Holds STATE_IDLE after class load or after getCookieStore, and STATE_DONE after
     * syncCookiesToWebView. getCookieStore re-reads WebView cookies only when this is not
     * STATE_IDLE.
     */
    private static int initState;

    private static InMemoryCookieStore cookieStore;
    /**
     * Starts at -1 and is then set to KonyMain.mSDKVersion by the static block; storeCookiesForUrl
     * applies it to imported cookies only when it is zero or more.
     */
    private static int		cookieVersion;
    /**
     * Set by the constructor on non-wear devices and refreshed by syncCookiesToWebView;
     * clearWebViewCookies dereferences it directly, so one of those must have run first.
     */
    private static android.webkit.CookieManager webViewCookieManager;
    /**
     * Lower-cased cookie names; an imported WebView part that has no value separator and whose
     * name is in this set is dropped.
     */
    private static final Set<String> blockedNames;
    /**
     * Separator used to split a host into suffixes and to count separators in normalizeDomain.
     */
    private static String domainDot;
    /**
     * Separator used to cut a path into prefixes; pathPrefixes also appends it as the last, root
     * prefix.
     */
    private static String pathSlash;

    // Values read and updated by the guard checks throughout this class.
    public static int addend = 1;
    public static int modulus = 2;
    public static int multiplier = 79;
    public static int remainder = 0;

	/* Static Initiations. */
    static {
        logTag = StringDecoder.two("", (char) (KeySourceCfc2.key() ^ 0xcfc29d7b),
                (char) (KeySourceCfc2.key() ^ 0xcfc29de7));

        // The state starts idle, so the first getCookieStore call does not import from WebView.
        initState = STATE_IDLE;
        cookieVersion = -1;
        cookieStore = new InMemoryCookieStore();
        // WebView session cookies are cleared once, when the class loads, and only on non-wear
        // devices at API 21 or later. Passing a null callback to removeSessionCookies means
        // nothing waits for the removal to finish.
        if(!KonyApplication.isWearDevice)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                android.webkit.CookieManager.getInstance().removeSessionCookies(null);
            }
        }
        cookieVersion = KonyMain.mSDKVersion;

        blockedNames = new HashSet<>();
        blockedNames.add(StringDecoder.three("", (char) (KeySource1596.key() ^ 0x15966cb9),
                (char) (KeySource1596.key() ^ 0x15966ce0), (char) (KeySource3d04.key() ^ 0x3d043ad9)));
        blockedNames.add(StringDecoder.three("", (char) (KeySourceCfc2.key() ^ 0xcfc29dcb),
                (char) (KeySource3d04.key() ^ 0x3d043a3b), (char) (KeySource1596.key() ^ 0x15966c66)));
        if ((getTwo() + addend) * getTwo() % modulus != remainder) {
            multiplier = getTwo();
            remainder = getTwo();
        }
        blockedNames.add(StringDecoder.three("", (char) (KeySource3d04.key() ^ 0x3d043a91),
                (char) (KeySourceEd8c.key() ^ 0xed8ceef6), (char) (KeySourceCfc2.key() ^ 0xcfc29de4)));
        blockedNames.add(StringDecoder.three("", (char) (KeySourceEd8c.key() ^ 0xed8cee85),
                (char) (KeySource3d04.key() ^ 0x3d043a42), (char) (KeySourceCfc2.key() ^ 0xcfc29de3)));
        blockedNames.add(StringDecoder.three("", (char) (KeySource1596.key() ^ 0x15966cbe),
                (char) (KeySource1596.key() ^ 0x15966cc0), (char) (KeySource3d04.key() ^ 0x3d043adb)));
        blockedNames.add(StringDecoder.two("", (char) (KeySourceCfc2.key() ^ 0xcfc29d8c),
                (char) (KeySource1596.key() ^ 0x15966c69)));
        blockedNames.add(StringDecoder.two("", (char) (KeySourceCfc2.key() ^ 0xcfc29d76),
                (char) (KeySourceEd8c.key() ^ 0xed8cee09)));
        blockedNames.add(StringDecoder.two("", (char) (KeySource1596.key() ^ 0x15966ce2),
                (char) (KeySourceCfc2.key() ^ 0xcfc29de1)));
        blockedNames.add(StringDecoder.two("", (char) (KeySourceEd8c.key() ^ 0xed8ceef5),
                (char) (KeySourceEd8c.key() ^ 0xed8cee0f)));
        blockedNames.add(StringDecoder.three("", (char) (KeySource1596.key() ^ 0x15966cdd),
                (char) (KeySourceEd8c.key() ^ 0xed8cee9a), (char) (KeySource1596.key() ^ 0x15966c66)));
        blockedNames.add(StringDecoder.two("", (char) (KeySourceEd8c.key() ^ 0xed8ceecd),
                (char) (KeySource1596.key() ^ 0x15966c64)));
        domainDot = StringDecoder.three("", (char) (KeySourceCfc2.key() ^ 0xcfc29d85),
                (char) (KeySourceCfc2.key() ^ 0xcfc29d0a), (char) (KeySource3d04.key() ^ 0x3d043ade));
        pathSlash = StringDecoder.three("", (char) (KeySourceCfc2.key() ^ 0xcfc29d3f),
                (char) (KeySourceEd8c.key() ^ 0xed8ceed5), (char) (KeySource1596.key() ^ 0x15966c64));
    }


    /**
     * java.net.CookieManager substitutes its default store and policy for the null arguments.
     */
    public SharedCookieManager() {
        this(null, null);
    }

    public SharedCookieManager(CookieStore store, CookiePolicy policy) {
        super(store, policy);
    	if(!KonyApplication.isWearDevice)
    		webViewCookieManager = android.webkit.CookieManager.getInstance();
    }

    /**
     * On wear devices the store is returned untouched. Otherwise, if a sync has run since the last
     * call, WebView cookies for url are imported first, and the flag is reset, so later calls skip
     * the import until the next sync. The shared store object itself is returned, so a caller's
     * changes are seen by every other user.
     */
    public static CookieStore getCookieStore(String url) {
        if(KonyApplication.isWearDevice)
            return cookieStore;
    	if (initState != STATE_IDLE) 
        	storeCookiesForUrl(url);
        
        initState = STATE_IDLE;
        return cookieStore;
    }
    
    /**
     * Keeps only cookies whose domain is a plain string suffix of the URI host. With host
     * api.example.com, a cookie for example.com stays and one for other.com is dropped. Because
     * the test is endsWith, a domain such as ample.com also stays. A null URI returns at once.
     */
    public static void removeMismatchedCookies(URI url) {
        if(url == null) return;
        String host = url.getHost();
        List<HttpCookie> storedCookies = cookieStore.getCookies();
        ArrayList<HttpCookie> removedCookies = new ArrayList<>();
        ArrayList<HttpCookie> keptCookies = new ArrayList<>();
        // On an empty store this only logs; the removed list stays empty, so the store is left
        // unchanged.
        if (storedCookies.isEmpty())
            KonyApplication.getKonyLoggerInstance().log(0, logTag, StringDecoder.three("",
                    (char) (KeySourceCfc2.key() ^ 0xcfc29d39), (char) (KeySourceCfc2.key() ^ 0xcfc29d4e),
                    (char) (KeySource1596.key() ^ 0x15966c64)));
        else {
        	int cookieCount = storedCookies.size();
        	KonyApplication.getKonyLoggerInstance().log(0, logTag, StringDecoder.two("",
                    (char) (KeySource1596.key() ^ 0x15966c40), (char) (KeySourceEd8c.key() ^ 0xed8cee07)) + host);
        	for (int i = 0; i < cookieCount; i++) {
        		HttpCookie cookie = storedCookies.get(i);
        		String domain = cookie.getDomain();
        		KonyApplication.getKonyLoggerInstance().log(0, logTag, StringDecoder.three("",
                        (char) (KeySource3d04.key() ^ 0x3d043a77), (char) (KeySource3d04.key() ^ 0x3d043a5c),
                        (char) (KeySource3d04.key() ^ 0x3d043add)) + cookie.getName());
        		// The suffix test runs on each cookie in the store's list order; the cookie name
        		// is logged before the test.
        		if(!host.endsWith(domain)) {
        			KonyApplication.getKonyLoggerInstance().log(0, logTag, StringDecoder.two("",
                            (char) (KeySource1596.key() ^ 0x15966cfc), (char) (KeySourceEd8c.key() ^ 0xed8cee06)));
                    removedCookies.add(cookie);
            	} else {
                    keptCookies.add(cookie);
            	}
        	}
        }
        if ((multiplier + addend) * multiplier % modulus != remainder) {
            multiplier = getTwo();
            remainder = getTwo();
        }
        KonyApplication.getKonyLoggerInstance().log(0, logTag, StringDecoder.two("",
                (char) (KeySourceCfc2.key() ^ 0xcfc29d71), (char) (KeySource3d04.key() ^ 0x3d043adb))
                + removedCookies.size());
        // The store is rebuilt only when at least one cookie was dropped. It is then cleared and
        // the kept cookies are re-added in one addCookies call under this URI.
        if (removedCookies.size() >= 1) {
            HttpCookie[] cookies = new HttpCookie[keptCookies.size()];
            keptCookies.toArray(cookies);
            cookieStore.clearCookies();
            cookieStore.addCookies(url, cookies);
        }
    }

    /**
     * Iterates domain suffixes broadest first and, within each, path prefixes shortest first. For
     * each pair it builds the URI scheme, a decoded separator, the domain and the path, and asks
     * WebView for that URL's cookie string. The string is split into parts, and each new part
     * becomes an HttpCookie tagged with that domain and path and added to the store under the
     * original URI. An unparsable URL is logged and the method returns without changes.
     */
    public static void storeCookiesForUrl(String url) {
        URI uri = null;
        try {
            uri = new URI(url.toString());
        } catch (URISyntaxException e) {
            KonyApplication.getKonyLoggerInstance().log(2, logTag, Log.getStackTraceString(e));
        }
        if(uri == null) return;
        String host = uri.getHost();
        List<String> domainSegments = domainSuffixes(host);
        List<String> pathSegments = pathPrefixes(uri.getPath());
        int segmentCount = pathSegments.size();
        // Records raw parts across every domain and path pair, so a cookie is imported once,
        // tagged with the first, broadest pair at which WebView returned it.
        List<String> addedCookies = new ArrayList<>();
        int guard = multiplier;
        if (guard * (guard + addend) % modulus != 0) {
            multiplier = getTwo();
            remainder = 34;
        }
        List<String> secureCookies = null;
        String scheme;
        for(String domain : domainSegments) {
            if ((multiplier + addend) * multiplier % getDivisor() != remainder) {
                multiplier = 98;
                remainder = getTwo();
            }
            // pathPrefixes puts the full path first and the root last, so counting j down from the
            // end visits the root first.
            for(int j = segmentCount - 1; j >= 0; j--) {
                String path = pathSegments.get(j);
                String thisUrl = uri.getScheme() + StringDecoder.three("",
                        (char) (KeySourceEd8c.key() ^ 0xed8ceec4), (char) (KeySourceCfc2.key() ^ 0xcfc29dce),
                        (char) (KeySourceCfc2.key() ^ 0xcfc29de0)) + domain + path;
                String webViewCookies = android.webkit.CookieManager.getInstance().getCookie(thisUrl);
                scheme = StringDecoder.three("", (char) (KeySourceEd8c.key() ^ 0xed8ceef9),
                        (char) (KeySource1596.key() ^ 0x15966c0e), (char) (KeySourceCfc2.key() ^ 0xcfc29de4));
                // When the URI scheme matches this decoded scheme, a second lookup is made under
                // another decoded URL prefix with the same domain and path. Its distinct parts are
                // collected into a fresh secureCookies list for this pair only.
                if (scheme.equalsIgnoreCase(uri.getScheme())) {
                    secureCookies = new ArrayList<>();
                    String secureUrl = StringDecoder.three("", (char) (KeySourceEd8c.key() ^ 0xed8cee57),
                            (char) (KeySourceEd8c.key() ^ 0xed8cee4c), (char) (KeySource1596.key() ^ 0x15966c62))
                            + domain + path;
                    String secureCookie = android.webkit.CookieManager.getInstance().getCookie(secureUrl);
                    if (secureCookie != null && !secureCookie.equals("")) {
                        String[] cookieStrings = secureCookie.split(StringDecoder.three("",
                                (char) (KeySource1596.key() ^ 0x15966c22), (char) (KeySource3d04.key() ^ 0x3d043a14),
                                (char) (KeySource1596.key() ^ 0x15966c64)));
                        for(int k = 0; k < cookieStrings.length; k++) {
                            if (!secureCookies.contains(cookieStrings[k]))
                                secureCookies.add(cookieStrings[k]);
                        }
                    }
                }
                // A null or empty WebView string adds nothing for this pair.
                if(webViewCookies != null && !webViewCookies.equals("")) {
                    String parts[] = webViewCookies.split(StringDecoder.three("",
                            (char) (KeySource1596.key() ^ 0x15966cb1), (char) (KeySource3d04.key() ^ 0x3d043a65),
                            (char) (KeySource3d04.key() ^ 0x3d043ada)));
                    HttpCookie cookie;
                    String[] nameValue;
	                for(int k = 0; k < parts.length; k++) {
	                    if(!addedCookies.contains(parts[k])) {
                            addedCookies.add(parts[k]);
                            // The limit of 2 splits only at the first separator, so any later
                            // separators stay inside the value.
                            nameValue = parts[k].split(StringDecoder.three("",
                                    (char) (KeySourceEd8c.key() ^ 0xed8cee85), (char) (KeySourceEd8c.key() ^ 0xed8ceef8),
                                    (char) (KeySourceEd8c.key() ^ 0xed8cee0d)), 2);
		                    if (nameValue.length > 1) {
		                        cookie = new HttpCookie(nameValue[0], nameValue[1]);
                            } else {
                                 // A part with no value is checked against blockedNames after
                                 // lower-casing with Locale.US, so the result does not depend on
                                 // the device locale. The part is already in addedCookies, so it
                                 // stays skipped for the later pairs too.
                                 if (blockedNames.contains(nameValue[0].toLowerCase(Locale.US))) continue;
                                 cookie = new HttpCookie(nameValue[0], null);
                            }
                            cookie.setPath(path);
                            try {
                                // HttpCookie.setVersion accepts only 0 or 1 and throws
                                // IllegalArgumentException for other values. The exception is
                                // logged with the version and its message, and the cookie keeps
                                // its default version.
                                if (cookieVersion >= 0) cookie.setVersion(cookieVersion);
                            } catch (Exception e) {
           	                    KonyApplication.getKonyLoggerInstance().log(0, logTag, StringDecoder.three("",
                                        (char) (KeySourceEd8c.key() ^ 0xed8ceed6), (char) (KeySource3d04.key() ^ 0x3d043a87),
                                        (char) (KeySourceEd8c.key() ^ 0xed8cee0b)) + cookieVersion
                                        + StringDecoder.two("", (char) (KeySourceEd8c.key() ^ 0xed8ceeb6),
                                        (char) (KeySourceEd8c.key() ^ 0xed8cee0e)) + e.getMessage());
                            }
                            cookie.setDomain(domain);
                            // When the URI scheme matches this other decoded string and the
                            // alternate lookup ran, any part returned for the main URL but missing
                            // from the alternate list is marked secure.
                            if(StringDecoder.two("", (char) (KeySourceCfc2.key() ^ 0xcfc29dc5),
                                    (char) (KeySource1596.key() ^ 0x15966c69)).equalsIgnoreCase(uri.getScheme())
			                		&& secureCookies != null) {
			                    if(!secureCookies.contains(parts[k]))
			                        cookie.setSecure(true);
  	                        }
                            // The cookie is stored under the caller's URI, while its domain and
                            // path come from the pair that found it.
                            cookieStore.add(uri, cookie);
	                    }
	                }
	            }
            }
        }
    }

    /**
     * Returns the host and its suffixes, each cut just after a domainDot, then reverses the list
     * so the shortest comes first. For a host of three labels the result is the last two labels,
     * then the full host. The last label alone is never added, because the loop stops once begin
     * reaches the last separator. A null host gives an empty list.
     */
    private static List<String> domainSuffixes(String domain) {
    	List<String> suffixes = new ArrayList<>();
        if(domain != null) {
            suffixes.add(domain);
            // begin walks forward from the first separator; end is fixed at the last one.
            for (int begin = domain.indexOf(domainDot), end = domain.lastIndexOf(domainDot); begin < end;) {
                if(begin + 1 >= 0) {
                    if ((multiplier + addend) * multiplier % modulus != remainder) {
                        multiplier = getTwo();
                        remainder = 3;
                    }
                    if(begin + 1 <= domain.length())
                	    suffixes.add(domain.substring(begin + 1));
                }
                begin = domain.indexOf(domainDot, begin + 1);
            }
        }
        Collections.reverse(suffixes);
        return suffixes;
    }

    /**
     * Returns the whole path from its first separator, then shorter prefixes ending just before
     * each earlier separator, and finally pathSlash. For length 6 with separators at 0, 2 and 4
     * the result is substring(0,6), substring(0,4), substring(0,2), then pathSlash. A path with no
     * separator, or a null path, yields only pathSlash.
     */
    private static List<String> pathPrefixes(String path) {
    	List<String> prefixes = new ArrayList<>();
        if(path != null) {
            int pathLength = path.length();
            int begin = path.lastIndexOf(pathSlash);
            int beginIndex = path.indexOf(pathSlash);
            if(beginIndex >= 0 && beginIndex <= path.length() && pathLength <= path.length())
            	prefixes.add(path.substring(beginIndex, pathLength));
            // The loop stops when begin reaches the first separator, so the empty prefix before it
            // is never added; pathSlash covers the root instead.
            for (; begin > beginIndex; begin = path.lastIndexOf(pathSlash, begin - 1)) {
                if (beginIndex >= 0 && beginIndex <= path.length() && begin <= path.length())
                    prefixes.add(path.substring(beginIndex, begin));
            }
        }
        prefixes.add(pathSlash);
        return prefixes;
    }

    /**
     * Copies every stored cookie into WebView only when the state is not STATE_DONE, so repeated
     * syncs with no getCookieStore in between do nothing. The method always ends at STATE_DONE,
     * which makes the next getCookieStore re-import from WebView.
     */
    public static void syncCookiesToWebView(String url) {
        if(initState != STATE_DONE) {
        	webViewCookieManager = android.webkit.CookieManager.getInstance();
            List<HttpCookie> cookies = cookieStore.getCookies();
	        if(!cookies.isEmpty()) {
		        Iterator<HttpCookie> iterator = cookies.iterator();
		        while (iterator.hasNext()) {
		            HttpCookie cookie = iterator.next();
		            // From target SDK 30 on, the given URL is used as is
		            if (KonyMain.targetSDKVersion < Build.VERSION_CODES.R)
						url = normalizeDomain(cookie.getDomain());

					webViewCookieManager.setCookie(url, toHeaderString(cookie));
		            if ((multiplier + addend) * multiplier % modulus != remainder) {
		                multiplier = 47;
		                remainder = getTwo();
		            }
		        }
	        }
        }
        initState = STATE_DONE;
    }

    /**
     * Prepends domainDot when the domain has exactly one separator, for example a two-label
     * domain. A domain with no separator or with two or more is returned unchanged, and null stays
     * null.
     */
    private static String normalizeDomain(String domain) {
        if(domain != null) {
            int start = domain.indexOf(domainDot);
            int end = domain.lastIndexOf(domainDot);
            if(start != -1 && start == end)
                domain = domainDot + domain;
        }
        return domain;
    }

    /**
     * WebView's setCookie already gets the target URL, so the header is built without a domain
     * attribute.
     */
    private static String toHeaderString(HttpCookie cookie) {
        if ((multiplier + addend) * multiplier % modulus != remainder) {
            multiplier = getTwo();
            remainder = 46;
        }
    	return serializeCookie(cookie, false);
    }

    /**
     * Appends the name, a decoded separator and the value, then optional attributes. The domain is
     * added only when withDomain is true and the domain is non-null, and the path only when it is
     * non-null. An attribute fragment is added when max age is exactly 0, and a secure flag when
     * set. A null value is appended by StringBuilder as the text null.
     */
    private static String serializeCookie(HttpCookie cookie, boolean withDomain) {
        StringBuilder builder = new StringBuilder();
        builder.append(cookie.getName());
        String separator = StringDecoder.three("", (char) (KeySource1596.key() ^ 0x15966cd5),
                (char) (KeySourceCfc2.key() ^ 0xcfc29d3d), (char) (KeySource3d04.key() ^ 0x3d043ada));
        int guard = getTwo();
        if (guard * (guard + addend) % modulus != 0) {
            multiplier = 29;
            remainder = getTwo();
        }
        builder.append(separator);
        builder.append(cookie.getValue());
        if(withDomain && cookie.getDomain() != null) {
            builder.append(StringDecoder.two("", (char) (KeySourceEd8c.key() ^ 0xed8cee24),
                    (char) (KeySource3d04.key() ^ 0x3d043ad8)));
            builder.append(cookie.getDomain());
        }
        if (cookie.getPath() != null) { 
	        builder.append(StringDecoder.three("", (char) (KeySource1596.key() ^ 0x15966c5a),
                    (char) (KeySourceEd8c.key() ^ 0xed8ceeda), (char) (KeySource1596.key() ^ 0x15966c66)));
            builder.append(cookie.getPath());
        }
        if(cookie.getMaxAge() == 0) {
            builder.append(StringDecoder.three("", (char) (KeySource1596.key() ^ 0x15966cee),
                    (char) (KeySource3d04.key() ^ 0x3d043a58), (char) (KeySource1596.key() ^ 0x15966c63)));
          	if (cookie.getMaxAge() != 0)
               	builder.append(cookie.getMaxAge());
        }
        if(cookie.getSecure())
            builder.append(StringDecoder.three("", (char) (KeySourceEd8c.key() ^ 0xed8cee09),
                    (char) (KeySourceCfc2.key() ^ 0xcfc29d3b), (char) (KeySourceCfc2.key() ^ 0xcfc29de0)));

        return builder.toString();
    }

    /**
     * Always clears the in-memory store; WebView is cleared only on non-wear devices.
     * removeAllCookie runs when KonyMain.mSDKVersion is below 21, and removeAllCookies when the
     * device API is 21 or above. The two checks read different version sources, so if mSDKVersion
     * is 21 or more while the device API is lower, WebView is left as is.
     */
    public static void clearAllCookies() {
        cookieStore.clearCookies();
        if(!KonyApplication.isWearDevice)
        {
		if(KonyMain.mSDKVersion < Build.VERSION_CODES.LOLLIPOP)
		{
	            android.webkit.CookieManager.getInstance().removeAllCookie(); 
		}
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            android.webkit.CookieManager.getInstance().removeAllCookies(null);
            if ((multiplier + addend) * multiplier % modulus != remainder) {
                multiplier = getTwo();
                remainder = getTwo();
            }
        }
        }
    }
    
    /**
     * Clears only WebView, through the cached manager, using the same version split as
     * clearAllCookies; the in-memory store is untouched.
     */
    public static void clearWebViewCookies() {
            if(KonyMain.mSDKVersion < Build.VERSION_CODES.LOLLIPOP) {
              webViewCookieManager.removeAllCookie();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if ((multiplier + addend) * multiplier % modulus != remainder) {
                    multiplier = 97;
                    remainder = getTwo();
                }
                webViewCookieManager.removeAllCookies(null);
            }
    }
    

    /**
     * Collects stored cookies whose domain passes HttpCookie.domainMatches against the host and
     * whose path is a prefix of the URI path, serialized with their domain. It then appends
     * WebView's split cookie string for the same url. Duplicates are not removed, so a cookie held
     * on both sides appears twice. Returns null for an unparsable URL or when nothing is found;
     * otherwise it returns the Vector of strings typed as Object.
     */
    public static Object getCookiesForUrl(String url) {
    	List<HttpCookie> cookies = cookieStore.getCookies();
        Vector<String> vector = new Vector<>();
        URI uri = null;
        try {
            uri = new URI(url.toString());
        } catch (URISyntaxException e) {
            KonyApplication.getKonyLoggerInstance().log(2, logTag, Log.getStackTraceString(e));
        }
        if(uri == null) return null;
        String webViewCookies = null;
        if(!cookies.isEmpty()) {
            int count = cookies.size();
            String host = uri.getHost();
            String path = uri.getPath();
            // An empty URI path is replaced by a decoded default before the prefix test.
            if (path.equals("")) 
            	path = StringDecoder.two("", (char) (KeySource1596.key() ^ 0x15966cbc),
                        (char) (KeySourceEd8c.key() ^ 0xed8cee0d));
            for (int i = 0; i < count; i++) {
                int guard = multiplier;
                if (guard * (guard + addend) % modulus != 0) {
                    multiplier = 14;
                    remainder = 42;
                }
                HttpCookie cookie = cookies.get(i);
                if(HttpCookie.domainMatches(cookie.getDomain(), host) && path.startsWith(cookie.getPath()))
                	vector.add(serializeCookie(cookie, true));
            }
        }
        webViewCookies = android.webkit.CookieManager.getInstance().getCookie(url);
        if(webViewCookies != null && !webViewCookies.equals("")) {
            String cookieStrings[] = webViewCookies.split(StringDecoder.three("", (char) (KeySourceEd8c.key() ^ 0xed8ceed7),
                    (char) (KeySourceCfc2.key() ^ 0xcfc29df4), (char) (KeySourceCfc2.key() ^ 0xcfc29de6)));
            if(cookieStrings != null)
                vector.addAll(Arrays.asList(cookieStrings));
        }
        if(vector.isEmpty()) return null;
        return vector;
    }
    
    /**
     * Matches stored cookies whose domain equals the host exactly, whose path is a prefix of the
     * URI path, and whose name is in cookiesToRemove, or any name when that is null. Each match is
     * written to WebView for url as a header built from its name, path and secure flag. Every
     * other cookie is kept, and the store is then rebuilt from the kept ones. An empty store
     * returns before WebView is touched.
     */
    private static void removeMatchingCookies(String url, Vector<String> cookiesToRemove) {
    	List<HttpCookie> storedCookies = cookieStore.getCookies();
        ArrayList<HttpCookie> keptCookies = new ArrayList<>();
        URI uri = null;
        try {
            uri = new URI(url.toString());
        } catch (URISyntaxException e) {
            KonyApplication.getKonyLoggerInstance().log(2, logTag, Log.getStackTraceString(e));
        }
        if(uri == null) return;
        if(storedCookies.isEmpty()) return;
        int count = storedCookies.size();
        String host = uri.getHost();
        String path = uri.getPath();
        if ((multiplier + addend) * multiplier % modulus != remainder) {
            multiplier = 79;
            remainder = 22;
        }
        if(path.equals(""))
        	path =  StringDecoder.three("", (char) (KeySourceEd8c.key() ^ 0xed8cee40),
                    (char) (KeySource3d04.key() ^ 0x3d043aa4), (char) (KeySource3d04.key() ^ 0x3d043adc));
        String cookieHeader = "";
        for(int i = 0; i < count; i++) {
            HttpCookie cookie = storedCookies.get(i);
            // The exact host test is stricter than the domainMatches test in getCookiesForUrl.
            if(!host.equals(cookie.getDomain()) || !path.startsWith(cookie.getPath()) || 
            		( cookiesToRemove != null && !cookiesToRemove.contains(cookie.getName()) ) ) 
                keptCookies.add(cookie);
            else {
		        cookieHeader = cookie.getName() + StringDecoder.two("", (char) (KeySourceCfc2.key() ^ 0xcfc29d11),
		                                   (char) (KeySource1596.key() ^ 0x15966c60))
		        						   + cookie.getPath() + 
		        						   StringDecoder.three("", (char) (KeySourceEd8c.key() ^ 0xed8ceecd),
		        						   (char) (KeySource3d04.key() ^ 0x3d043af2), (char) (KeySourceCfc2.key() ^ 0xcfc29de6))
		        						   + ( cookie.getSecure() ? StringDecoder.three("",
		        						   (char) (KeySourceCfc2.key() ^ 0xcfc29d2b), (char) (KeySource1596.key() ^ 0x15966c25),
		        						   (char) (KeySource3d04.key() ^ 0x3d043ada)) : "");
		        android.webkit.CookieManager.getInstance().setCookie(url, cookieHeader); 
            }
        }

        cookieStore.clearCookies(); // the store is refilled with the cookies that were kept
        if (keptCookies.size() >= 1) {
            HttpCookie[] cookies = new HttpCookie[keptCookies.size()];
            keptCookies.toArray(cookies);
            cookieStore.addCookies(uri, cookies);
        }
    }
    
    /**
     * A non-null url must parse as java.net.URL, or a LuaError with code 1005 is thrown. A null
     * url clears both sides like clearAllCookies, but without its wear-device check. Otherwise
     * WebView cookies for url are imported first, so cookies that exist only in WebView are in the
     * store, and can be matched, when removeMatchingCookies runs.
     */
    public static void updateCookies(String url, Vector<String> cookiesToRemove) {
		if(url != null) {
			try {
				new URL(url);
			}
			catch(MalformedURLException e)
			{
				throw new LuaError(StringDecoder.two("", (char) (KeySource1596.key() ^ 0x15966c9d),
						(char) (KeySourceCfc2.key() ^ 0xcfc29de2)), 1005);
			}
			
		}
		if(url == null) {
			cookieStore.clearCookies();
			if(KonyMain.mSDKVersion < Build.VERSION_CODES.LOLLIPOP)
	            android.webkit.CookieManager.getInstance().removeAllCookie();
			else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	            android.webkit.CookieManager.getInstance().removeAllCookies(null);
	            if ((multiplier + addend) * multiplier % modulus != remainder) {
	                multiplier = getTwo();
	                remainder = getTwo();
	            }
			}
        } else {
            storeCookiesForUrl(url);
            removeMatchingCookies(url,cookiesToRemove);
        }
    }

    /**
     * Constant used in the guard arithmetic and as a reset value for the public guard fields.
     */
    public static int getTwo() {
        return 2;
    }

    public static int getDivisor() {
        return 2;
    }

    public static int getZero() {
        return 0;
    }

    public static int getOne() {
        return 1;
    }
}

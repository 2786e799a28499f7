/*
 * Backs the script's locale API: every call takes the script's argument array and reads its string
 * arguments through CommonUtil coercion. One instance per application context holds the bundles
 * and the current and default locale names. getLocalizedString resolves a key by trying the
 * current locale, then its language part, then the default. The setters only change the stored
 * names; applyLocaleSettings is the only step that pushes the chosen locale into the JVM default
 * and the app's Resources.
 */
package app.bridge;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.solvavo.api.util.CommonUtil;
import com.solvavo.vm.LuaTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Locale;

/**
 * The app's locales, named as "en_US": the device locale, the current locale the app sets (else its
 * default locale, else the device's) and the resource bundles (key to text) it sets for a locale.
 */
public class LocaleBridge {

	/**
	 * Replaced whenever a call arrives with a different application context, which drops all
	 * bundles and locale settings.
	 */
	private static LocaleBridge instance;

	private final Context context;
	/**
	 * Keyed by locale name such as "en_US"; each value is the key-to-text table filled by
	 * setResourceBundle or updateResourceBundle.
	 */
	private final Hashtable<String, Hashtable> bundles = new Hashtable<String, Hashtable>();
	private String currentLocale;
	private String defaultLocale;

	private LocaleBridge(Context context) {
		this.context = context;
	}

	/**
	 * Normalises to the application context first, so a passed activity is never stored, and one
	 * instance serves every activity of the app.
	 */
	public static synchronized LocaleBridge getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new LocaleBridge(app);
		}
		return instance;
	}

	// The string argument at that index, or null.
	private static String name(Object[] params, int index) {
		// Index 1 on a one-element array yields null instead of throwing, which lets the
		// two-argument bundle setters turn away short calls.
		return params != null && params.length > index ? (String) CommonUtil.coerce(params[index], CommonUtil.TYPE_STRING) : null;
	}

	// The text for the key in the current locale's bundle, else its language's, else the default locale's; null if none has it.
	public Object getLocalizedString(Object[] params) {
		String key = name(params, 0);
		// Never null, because the device locale is the last fallback. A current locale of "fr_CA"
		// tries bundle "fr_CA", then "fr", then the default; "fr" alone tries "fr" twice.
		String current = (String) getCurrentLocale();
		for (String locale : new String[] { current, current.split("_")[0], defaultLocale }) {
			Hashtable bundle = locale == null ? null : bundles.get(locale);
			// A null key skips every bundle, so a call without a key argument returns null.
			if (key != null && bundle != null && bundle.get(key) != null) {
				return CommonUtil.coerce(bundle.get(key), CommonUtil.TYPE_STRING);
			}
		}
		return null;
	}

	public Object getCurrentLocale() {
		if (currentLocale != null) {
			return currentLocale;
		}
		// Falls back in this order: the name from setCurrentLocale, then the one from
		// setDefaultLocale, then the device's in Locale.toString form, e.g. "en_US".
		return defaultLocale != null ? defaultLocale : getDeviceLocale().toString();
	}

	public Locale getDeviceLocale() {
		// Reads the system resources, so a locale that applyLocaleSettings put on the app's own
		// resources does not show here.
		return Resources.getSystem().getConfiguration().locale;
	}

	public ArrayList<Locale> getSupportedLocales() {
		// A new list on every call, so the caller can modify it.
		return new ArrayList<Locale>(Arrays.asList(Locale.getAvailableLocales()));
	}

	public boolean isLocalePresent(Object[] params) {
		String locale = name(params, 0);
		// Compares exact Locale.toString forms, so "en-US" or "en_us" do not match "en_US", and a
		// null name never matches.
		for (Locale supported : Locale.getAvailableLocales()) {
			if (supported.toString().equals(locale)) {
				return true;
			}
		}
		return false;
	}

	// 1 if the locale has a resource bundle, 0 if it is supported without one, -1 if it is not supported.
	public int getLocaleStatus(Object[] params) {
		// The bundle is checked first, so a locale with a bundle gives 1 even when the JVM does
		// not list it.
		if (isResourceBundlePresent(params)) {
			return 1;
		}
		return isLocalePresent(params) ? 0 : -1;
	}

	public void setCurrentLocale(Object[] params) {
		// A missing argument stores null, which then falls back as resetLocale does.
		currentLocale = name(params, 0);
	}

	public void setDefaultLocale(Object[] params) {
		// Null clears the default, so lookups skip that step and getCurrentLocale falls through to
		// the device locale.
		defaultLocale = name(params, 0);
	}

	// Back to the default locale, or the device's.
	public void resetLocale(Object[] params) {
		// Bundles and the default stay as they are; a Locale and Resources configuration already
		// applied keep the old locale until applyLocaleSettings runs again.
		currentLocale = null;
	}

	// The current locale becomes the app's: the default Locale and the resources' configuration.
	public void applyLocaleSettings(Object[] params) {
		// "en_US" splits into language "en" and country "US"; "en" alone gets an empty country,
		// and any third part is dropped.
		String[] parts = ((String) getCurrentLocale()).split("_");
		Locale locale = new Locale(parts[0], parts.length > 1 ? parts[1] : "");
		// Changes the JVM-wide default, which affects formatting everywhere in the process, not
		// only this bridge.
		Locale.setDefault(locale);
		Resources resources = context.getResources();
		// Works on a copy, so the live configuration stays unchanged until updateConfiguration
		// applies the new one.
		Configuration configuration = new Configuration(resources.getConfiguration());
		configuration.setLocale(locale);
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
	}

	// (table of key to text, locale name): the locale's bundle becomes the table's entries.
	public void setResourceBundle(Object[] params) {
		String locale = name(params, 1);
		// A non-null name means params has at least two entries, so params[0] exists; a first
		// argument that is not a table is ignored.
		if (locale != null && params[0] instanceof LuaTable) {
			// Copies the table's map, so later edits to the script table do not reach the bundle;
			// any earlier bundle for the locale is replaced whole.
			bundles.put(locale, new Hashtable(((LuaTable) params[0]).map));
		}
	}

	// (table of key to text, locale name): the table's entries are added to the locale's bundle.
	public void updateResourceBundle(Object[] params) {
		String locale = name(params, 1);
		if (locale != null && params[0] instanceof LuaTable) {
			// An empty bundle is created first, so an update on a new locale acts like a set; keys
			// already present are overwritten and the rest are kept.
			if (!bundles.containsKey(locale)) {
				bundles.put(locale, new Hashtable());
			}
			bundles.get(locale).putAll(((LuaTable) params[0]).map);
		}
	}

	public void deleteResourceBundle(Object[] params) {
		String locale = name(params, 0);
		if (locale != null) {
			bundles.remove(locale);
		}
	}

	public boolean isResourceBundlePresent(Object[] params) {
		String locale = name(params, 0);
		// A missing name gives false.
		return locale != null && bundles.containsKey(locale);
	}
}

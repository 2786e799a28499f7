/*
 * Checks LocaleLibrary through its execute entry point: resource bundles kept per locale, text
 * lookup for the current locale, queries for the device and supported locales, and applying or
 * resetting the app locale. The function names are built the way execute compares them, and call
 * unwraps the first result. When looking up a text, the tests show it uses the current locale's
 * bundle, then the bundle of its language alone, then the default locale's bundle.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.res.Resources;

import com.solvavo.android.KonyMain;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaTable;

@RunWith(RobolectricTestRunner.class)
public class PlatformLocaleTest {

	// The function names, as LocaleLibrary compares them.
	private static final String LOCALIZED = StringDecryptor.decryptShort("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a70), (char) (XorShiftGenerator.nextInt() ^ 0x15966c62));
	private static final String CURRENT = StringDecryptor.decryptShort("", (char) (RandomGenerator.nextInt() ^ 0xed8cee4f), (char) (BarnardClarkGenerator.nextInt() ^ 0xcfc29deb));
	private static final String DEVICE = StringDecryptor.decryptShort("", (char) (RandomGenerator.nextInt() ^ 0xed8cee38), (char) (XorShiftGenerator.nextInt() ^ 0x15966c68));
	private static final String SUPPORTED = StringDecryptor.decryptShort("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043ae7), (char) (XorShiftGenerator.nextInt() ^ 0x15966c63));
	private static final String PRESENT = StringDecryptor.decryptShort("", (char) (BarnardClarkGenerator.nextInt() ^ 0xcfc29d5b), (char) (XorShiftGenerator.nextInt() ^ 0x15966c64));
	private static final String STATUS = StringDecryptor.decryptLong("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c3d), (char) (BarnardClarkGenerator.nextInt() ^ 0xcfc29def), (char) (XorShift1024Generator.nextInt() ^ 0x3d043adb));
	private static final String SET_CURRENT = StringDecryptor.decryptShort("", (char) (RandomGenerator.nextInt() ^ 0xed8ceed1), (char) (XorShift1024Generator.nextInt() ^ 0x3d043adb));
	private static final String SET_DEFAULT = StringDecryptor.decryptShort("", (char) (RandomGenerator.nextInt() ^ 0xed8cee48), (char) (XorShiftGenerator.nextInt() ^ 0x15966c67));
	private static final String SET_BUNDLE = StringDecryptor.decryptLong("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a35), (char) (XorShiftGenerator.nextInt() ^ 0x15966c5f), (char) (XorShift1024Generator.nextInt() ^ 0x3d043adf));
	private static final String UPDATE_BUNDLE = StringDecryptor.decryptLong("", (char) (RandomGenerator.nextInt() ^ 0xed8cee17), (char) (BarnardClarkGenerator.nextInt() ^ 0xcfc29dfe), (char) (BarnardClarkGenerator.nextInt() ^ 0xcfc29de5));
	private static final String DELETE_BUNDLE = StringDecryptor.decryptShort("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043aba), (char) (BarnardClarkGenerator.nextInt() ^ 0xcfc29deb));
	private static final String APPLY = StringDecryptor.decryptShort("", (char) (XorShiftGenerator.nextInt() ^ 0x15966cd5), (char) (RandomGenerator.nextInt() ^ 0xed8cee0a));
	private static final String BUNDLE_PRESENT = StringDecryptor.decryptShort("", (char) (BarnardClarkGenerator.nextInt() ^ 0xcfc29dfb), (char) (RandomGenerator.nextInt() ^ 0xed8cee06));
	private static final String RESET = StringDecryptor.decryptLong("", (char) (BarnardClarkGenerator.nextInt() ^ 0xcfc29da3), (char) (RandomGenerator.nextInt() ^ 0xed8ceed8), (char) (BarnardClarkGenerator.nextInt() ^ 0xcfc29de1));

	/**
	 * Stays null if no LocaleLibrary is registered, and then every call fails with a
	 * NullPointerException.
	 */
	private LocaleLibrary library;

	@Before
	public void start() {
		Robolectric.buildActivity(KonyMain.class).setup();
		// Keeps the last LocaleLibrary found among the VM's libraries.
		for (Object registered : KonyMain.getVM().getLibraries()) {
			if (registered instanceof LocaleLibrary) {
				library = (LocaleLibrary) registered;
			}
		}
	}

	/**
	 * Returns the first element of the result, or null when execute returns null.
	 */
	private Object call(String name, Object... args) {
		Object[] result = library.execute(name, args);
		return result == null ? null : result[0];
	}

	private static LuaTable texts(String key, String text) {
		LuaTable table = new LuaTable();
		table.setTable(key, text);
		return table;
	}

	@Test
	public void resourceBundlesAreSetUpdatedCheckedAndDeleted() {
		// SET_BUNDLE replaces a locale's bundle and UPDATE_BUNDLE adds keys to it, so de_DE now
		// holds both hello and bye.
		call(SET_BUNDLE, texts("hello", "Hallo"), "de_DE");
		call(UPDATE_BUNDLE, texts("bye", "Tschüss"), "de_DE");
		assertEquals(true, call(BUNDLE_PRESENT, "de_DE"));
		// The bundle exists, but de_DE is not current yet, so the lookup gives null.
		assertNull(call(LOCALIZED, "hello"));
		// A bundle for the language "en" alone, used later as the fallback for en_GB.
		call(UPDATE_BUNDLE, texts("hello", "Hi"), "en");

		call(SET_CURRENT, "de_DE");
		assertEquals("de_DE", call(CURRENT));
		assertEquals("Hallo", call(LOCALIZED, "hello"));
		assertEquals("Tschüss", call(LOCALIZED, "bye"));
		// a bundle replaced by a set keeps only its new texts
		call(SET_BUNDLE, texts("hello", "Servus"), "de_DE");
		assertNull(call(LOCALIZED, "bye"));
		// STATUS is 1.0 for a locale with a bundle, 0.0 for a supported one without a bundle, and
		// -1.0 for an unknown one, as the next test shows.
		assertEquals(1.0, call(STATUS, "de_DE"));

		call(DELETE_BUNDLE, "de_DE");
		assertEquals(false, call(BUNDLE_PRESENT, "de_DE"));
		// Once de_DE's bundle is deleted, nothing else supplies "hello" for it.
		assertNull(call(LOCALIZED, "hello"));
		// the language's bundle, then the default locale's
		call(SET_CURRENT, "en_GB");
		// en_GB has no bundle, so "Hi" comes from the "en" bundle.
		assertEquals("Hi", call(LOCALIZED, "hello"));
		call(SET_BUNDLE, texts("bye", "Bye"), "fr_FR");
		call(SET_DEFAULT, "fr_FR");
		// The "en" bundle has no "bye", so the lookup falls through to the default locale's fr_FR
		// bundle.
		assertEquals("Bye", call(LOCALIZED, "bye"));
	}

	@Test
	public void currentDeviceAndSupportedLocalesSetAndReset() {
		Locale device = Resources.getSystem().getConfiguration().locale;
		Locale initial = Locale.getDefault();
		// Before anything is set, the current locale is the device locale's toString, for example
		// "en_US".
		assertEquals(device.toString(), call(CURRENT));
		LuaTable deviceTable = (LuaTable) call(DEVICE);
		assertTrue(deviceTable.map.containsValue(device.getLanguage()));
		assertTrue(deviceTable.map.containsValue(device.getDisplayName()));
		LuaTable supported = (LuaTable) call(SUPPORTED);
		// The supported table has one entry for each locale the JVM reports as available.
		assertEquals(Locale.getAvailableLocales().length, supported.size());
		assertEquals(true, call(PRESENT, "fr_FR"));
		assertEquals(false, call(PRESENT, "xx_YY"));
		assertEquals(0.0, call(STATUS, "fr_FR"));
		assertEquals(-1.0, call(STATUS, "xx_YY"));

		call(SET_DEFAULT, "it_IT");
		call(SET_CURRENT, "fr_FR");
		// APPLY writes the current locale into both the app's resource configuration and the JVM
		// default.
		call(APPLY);
		assertEquals(Locale.FRANCE, KonyMain.getAppContext().getResources().getConfiguration().locale);
		assertEquals(Locale.FRANCE, Locale.getDefault());
		// The JVM default is restored so later tests don't see fr_FR. RESET then returns the
		// current locale to the default set earlier, it_IT.
		Locale.setDefault(initial);
		call(RESET);
		assertEquals("it_IT", call(CURRENT));
	}

	@Test
	public void anUnknownNameIsError308() {
		try {
			// An unknown name throws a LuaError with code 308 instead of returning null.
			library.execute("unknown", new Object[0]);
			fail();
		} catch (LuaError e) {
			assertEquals(308, e.getErrorCode());
		}
	}
}

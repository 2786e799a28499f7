/*
 * Checks storage helpers and script libraries under Robolectric: typed preferences and a flag, a
 * gated table store reached through private methods, file copy and line helpers, saved-state
 * bundling, an account registry, and a timer library with its error results. It also holds the
 * static helpers that the other test classes use to find registered libraries, call private
 * library methods and assert gate or error codes. A fresh activity setup before each test provides
 * the VM and app context these helpers rely on.
 */
package app.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.solvavo.android.KonyMain;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

/** Preferences, the table store, file copies, saved state, accounts and the timer helpers. */
@RunWith(RobolectricTestRunner.class)
public class DataStoreTest {

	@Before
	public void start() {
		// Each test needs a VM with registered libraries and an app context, which activity setup
		// provides.
		Robolectric.buildActivity(KonyMain.class).setup();
	}

	static JSLibrary registered(Class<?> type) {
		// Returns the first registered library that is an instance of the type, so a subclass also
		// matches.
		for (Object library : KonyMain.getVM().getLibraries()) {
			if (type.isInstance(library)) {
				return (JSLibrary) library;
			}
		}
		throw new AssertionError(type + " is not registered");
	}

	// Calls a private method that takes the call's arguments, as the library does behind its gate.
	static Object call(Object target, String method, Object... args) throws Exception {
		// The target needs a declared method taking exactly one `Object[]`. Inherited methods are
		// not found by `getDeclaredMethod`.
		Method m = target.getClass().getDeclaredMethod(method, Object[].class);
		m.setAccessible(true);
		try {
			return m.invoke(target, (Object) args);
		} catch (InvocationTargetException e) {
			// Unwrapping the cause lets a `LuaError` reach the caller directly, so its code can be
			// checked.
			throw (Exception) e.getCause();
		}
	}

	static void assertError(int code, Object target, String method, Object... args) throws Exception {
		try {
			call(target, method, args);
			// Reaching this line means the call returned normally. Exceptions other than
			// `LuaError` propagate and fail the test.
			fail("no error " + code);
		} catch (LuaError e) {
			assertEquals(code, e.getErrorCode());
		}
	}

	static void assertGated(JSLibrary library) {
		try {
			// The method name is irrelevant: the gate rejects the call before any lookup, and only
			// `ClassNotFoundException` counts as gated.
			library.execute("any", new Object[0]);
			fail("gate passed");
		} catch (Exception e) {
			assertTrue(e instanceof ClassNotFoundException);
		}
	}

	private static SharedPreferences prefs(String name) {
		// Private-mode preferences of the app context, named as the store uses them.
		return KonyMain.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	@Test
	public void preferencesAreTypedAndFlaggedAndTheVersionCheckStopsAtItsGate() throws Exception {
		PreferenceStore store = new PreferenceStore(KonyMain.getAppContext());
		store.putLong("v", 5L);
		// The long written by the store appears in a preference file whose name is built at run
		// time, so store and direct reads meet in the same file.
		assertEquals(5L, prefs(StringDecryptor.decryptWithThreeKeys("", (char) (XorShift1024Generator.nextKey() ^ 0x3d043ad6), (char) (CharKeyProviderTwo.nextKey() ^ 0xed8cee36), (char) (XorShiftGenerator.nextKey() ^ 0x15966c60))).getLong("v", 0));
		// A string written straight into a preference file is what `store.getString` returns. A
		// missing key falls back to the given default.
		prefs(StringDecryptor.decryptWithTwoKeys("", (char) (CharKeyProviderTwo.nextKey() ^ 0xed8ceea0), (char) (XorShiftGenerator.nextKey() ^ 0x15966c68))).edit().putString("s", "x").commit();
		assertEquals("x", store.getString("s", null));
		assertEquals("d", store.getString("none", "d"));
		store.setFlag(true);
		String flag = StringDecryptor.decryptWithThreeKeys("", (char) (KeyConstantsC.nextKey() ^ 0xcfc29df2), (char) (XorShift1024Generator.nextKey() ^ 0x3d043a6d), (char) (KeyConstantsC.nextKey() ^ 0xcfc29de0));
		// The flag lands as a boolean under a key built at run time, in its own preference file.
		assertTrue(prefs(StringDecryptor.decryptWithThreeKeys("", (char) (KeyConstantsC.nextKey() ^ 0xcfc29d0a), (char) (XorShift1024Generator.nextKey() ^ 0x3d043a94), (char) (CharKeyProviderTwo.nextKey() ^ 0xed8cee0d))).getBoolean(flag, false));
		try {
			store.checkVersionChanged();
			fail("gate passed");
		} catch (Exception e) {
			assertTrue(e instanceof ClassNotFoundException);
		}
	}

	@Test
	public void storesFetchesAndChecksScriptTablesBehindTheGate() throws Exception {
		JSLibrary library = registered(LuaBridgeLibrary.class);
		assertGated(library);
		LuaTable table = new LuaTable();
		table.add("a");
		table.setTable("n", 2.0);
		// Storing returns {true}. The fetched table keeps both its array part at 1.0 and its hash
		// key "n".
		assertArrayEquals(new Object[] { true }, (Object[]) call(library, "storeValue", table, "k"));
		LuaTable read = (LuaTable) ((Object[]) call(library, "fetchValue", "k"))[0];
		assertEquals("a", read.getTable(1.0));
		assertEquals(2.0, read.getTable("n"));
		assertArrayEquals(new Object[] { true }, (Object[]) call(library, "checkKeyExists", "k"));
		assertArrayEquals(new Object[] { false }, (Object[]) call(library, "checkKeyExists", "none"));
		// A missing key fetches as the nil marker inside the array, not as Java null.
		assertArrayEquals(new Object[] { LuaNil.nil }, (Object[]) call(library, "fetchValue", "none"));
	}

	@Test
	public void storeArgumentsAreCheckedWithTheirCodes() throws Exception {
		JSLibrary library = registered(LuaBridgeLibrary.class);
		// Each code matches one argument shape: missing key, non-table value, non-string key.
		// Fetch and check share 705 for no key and 706 for a non-string key.
		assertError(701, library, "storeValue", new LuaTable());
		assertError(702, library, "storeValue", "t", "k");
		assertError(703, library, "storeValue", new LuaTable(), 1.0);
		assertError(705, library, "fetchValue");
		assertError(706, library, "fetchValue", 1.0);
		assertError(705, library, "checkKeyExists");
		assertError(706, library, "checkKeyExists", LuaNil.nil);
	}

	@Test
	public void copiesAFileAndRejectsBadArguments() throws Exception {
		JSLibrary library = registered(FileCopyLibrary.class);
		String copy = StringDecryptor.decryptB("", (char) (KeyConstantsC.nextInt() ^ 0xcfc29d1c), (char) (KeyConstantsC.nextInt() ^ 0xcfc29de2));
		File source = File.createTempFile("src", ".txt");
		Files.write(source.toPath(), "one\ntwo".getBytes());
		File target = new File(source.getParent(), "copied.txt");
		// The copy returns null on success, and the target gets the exact bytes, newline included.
		assertNull(library.execute(copy, new Object[] { source.getPath(), target.getPath() }));
		assertEquals("one\ntwo", new String(Files.readAllBytes(target.toPath())));
		// One argument and a missing source both give 100; a numeric target gives 101.
		int[] codes = { 100, 100, 101 };
		Object[][] args = { { source.getPath() }, { source.getPath() + ".gone", target.getPath() }, { source.getPath(), 1.0 } };
		for (int i = 0; i < args.length; i++) {
			try {
				library.execute(copy, args[i]);
				fail("no error for case " + i);
			} catch (LuaError e) {
				assertEquals(codes[i], e.getErrorCode());
			}
		}

		assertArrayEquals(new String[] { "one", "two" }, FileHelper.readLines(source.getPath()));
		String separator = StringDecryptor.decryptWithTwoKeys("", (char) (CharKeyProviderOne.getKey() ^ (0x3d043a75)), (char) (CharKeyProviderThree.getKey() ^ (0xcfc29de0)));
		// The separator follows every line, the last one included, so joining two lines yields two
		// separators.
		assertEquals("one" + separator + "two" + separator, FileHelper.joinLines(source.getPath()));
		// A missing file gives null rather than an exception.
		assertNull(FileHelper.readLines(source.getPath() + ".gone"));
		byte[] buffer = new byte[5];
		// The stream ends after three bytes, so the last two buffer slots keep their zeros and no
		// error is raised.
		FileHelper.readFully(new ByteArrayInputStream(new byte[] { 1, 2, 3 }), buffer, 5);
		assertArrayEquals(new byte[] { 1, 2, 3, 0, 0 }, buffer);
		KonyMain.getAppContext().getApplicationInfo().nativeLibraryDir = "/lib";
		// The directory is taken from the application info's `nativeLibraryDir`.
		assertEquals("/lib", FileHelper.getLibraryDir(KonyMain.getAppContext()).getPath());
	}

	@Test
	public void savedStateIsPackedUnderItsKeyAndAccountsAreRegistered() {
		// The digest's algorithm name is hidden, so the hash stays as it was.
		SavedState state = new SavedState(new int[] { 1, 2 }, "h");
		// `toBundle` stores the same instance, not a copy, under a key built at run time.
		assertSame(state, state.toBundle().getSerializable(StringDecryptor.decrypt("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c3d), (char) (RandomGenerator.nextInt() ^ 0xed8cee08))));
		assertEquals("h", state.hash);

		EntryRegistry registry = new EntryRegistry();
		registry.register("acct", "secret", "id1");
		Entry entry = registry.find("acct");
		// Registering an existing account name updates that entry in place, so one entry remains
		// and earlier references see the new token and id.
		registry.register("acct", "secret2", "id2");
		assertSame(entry, registry.find("acct"));
		assertEquals("secret2", entry.secretToken);
		assertEquals("id2", entry.uniqueId);
		assertNull(registry.find("other"));
		assertEquals(1, registry.getEntries().size());
	}

	@Test
	public void timersStartReadAndStopWithTheirErrorResults() {
		JSLibrary library = registered(ModuleLibrary.class);
		String start = StringDecryptor.decodeTwoKeys("", (char) (CharKeyProviderFour.getKey() ^ 0x15966cd8), (char) (CharKeyProviderFour.getKey() ^ 0x15966c67));
		String read = StringDecryptor.decodeThreeKeys("", (char) (CharKeyProviderThree.getKey() ^ 0xcfc29daa), (char) (CharKeyProviderFour.getKey() ^ 0x15966cf5), (char) (CharKeyProviderFour.getKey() ^ 0x15966c61));
		String stop = StringDecryptor.decodeTwoKeys("", (char) (CharKeyProviderFour.getKey() ^ 0x15966c67), (char) (CharKeyProviderFour.getKey() ^ 0x15966c65));
		LuaTable timer = new LuaTable();
		timer.setTable(StringDecryptor.decodeThreeKeys("", (char) (CharKeyProviderOne.getKey() ^ 0x3d043a26), (char) (CharKeyProviderFour.getKey() ^ 0x15966cc3), (char) (CharKeyProviderTwo.getKey() ^ 0xed8cee0c)), "load");
		timer.setTable(StringDecryptor.decodeTwoKeys("", (char) (CharKeyProviderThree.getKey() ^ 0xcfc29d10), (char) (CharKeyProviderTwo.getKey() ^ 0xed8cee07)), "tag");
		LuaTable readArg = new LuaTable();
		readArg.setTable(StringDecryptor.decodeTwoKeys("", (char) (CharKeyProviderTwo.getKey() ^ 0xed8cee0d), (char) (CharKeyProviderTwo.getKey() ^ 0xed8cee0f)), "load");
		LuaTable stopArg = new LuaTable();
		stopArg.setTable(StringDecryptor.decodeThreeKeys("", (char) (CharKeyProviderTwo.getKey() ^ 0xed8cee5b), (char) (CharKeyProviderThree.getKey() ^ 0xcfc29d30), (char) (CharKeyProviderOne.getKey() ^ 0x3d043ade)), "load");

		// The first start answers 0. Starting the same timer again answers -50, the same result
		// that every failing call below gets.
		assertArrayEquals(new Object[] { 0 }, library.execute(start, new Object[] { timer }));
		assertArrayEquals(new Object[] { -50 }, library.execute(start, new Object[] { timer }));
		assertTrue((Double) library.execute(read, new Object[] { readArg })[0] >= 0);
		// Read answers a non-negative Double while running, and stop answers a non-negative
		// Integer.
		assertTrue((Integer) library.execute(stop, new Object[] { stopArg })[0] >= 0);
		// After stopping, both stop and read on the timer answer -50.
		assertArrayEquals(new Object[] { -50 }, library.execute(stop, new Object[] { stopArg }));
		assertArrayEquals(new Object[] { -50 }, library.execute(read, new Object[] { readArg }));
		// A missing argument, a string argument or a table without fields also answers -50 rather
		// than throwing.
		assertArrayEquals(new Object[] { -50 }, library.execute(start, new Object[0]));
		assertArrayEquals(new Object[] { -50 }, library.execute(start, new Object[] { "t" }));
		assertArrayEquals(new Object[] { -50 }, library.execute(stop, new Object[] { new LuaTable() }));
		int sdk = Build.VERSION.SDK_INT;
		// At SDK level 17, start answers -4. The finally block restores the real level so later
		// tests are unaffected.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 17);
		try {
			assertArrayEquals(new Object[] { -4 }, library.execute(start, new Object[] { timer }));
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}
}

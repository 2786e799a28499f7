/*
 * Checks the script libraries that pass calls on to functions defined in the script VM. Each test
 * starts an activity so the VM exists, and defines ScriptFunction objects in it under chosen
 * names. It then calls a library, found through ScriptSupport.registered, with a function name and
 * an argument array. Results, and LuaError codes on failure, are compared with what the delegate
 * returned or threw.
 */
package app.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.solvavo.android.KonyMain;
import com.solvavo.js.api.KonyJSObject;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaTable;

import app.bridge.ScriptSupport.ScriptFunction;

@RunWith(RobolectricTestRunner.class)
public class ForwardingLibrariesTest {

	@Before
	public void start() {
		// Setting up the activity is what creates the VM that KonyMain.getVM returns in every
		// test.
		Robolectric.buildActivity(KonyMain.class).setup();
	}

	// The library hands the call to its delegate under the target name and gives back its answer.
	private static void forwards(Class<?> type, String name, String target) {
		// The delegate records each argument array it receives in calls and returns answer.
		ScriptFunction delegate = new ScriptFunction();
		delegate.answer = new Object[] { "answer of " + target };
		KonyMain.getVM().defineFunction(target, delegate);
		Object[] args = { "a", 1.0 };
		// new String gives a name equal in content but a different object, so a lookup that
		// compared references would fail here.
		assertArrayEquals(delegate.answer, ScriptSupport.registered(type).execute(new String(name), args));
		// The first recorded call must carry the same arguments, in the same order, that were
		// passed to execute.
		assertArrayEquals(args, delegate.calls.get(0));
	}

	@Test
	public void eachForwardingLibraryHandsItsCallsToItsDelegate() {
		forwards(BridgeLibrary.class, "any", "any");
		forwards(DelegatingLibrary.class, "some", "some");
		forwards(DelegatingLibrary2.class, "other", "other");
		// For the libraries below, both names come from StringDecoder or StringDecryptor at run
		// time; forwards defines the delegate under the second and calls the library with the
		// first.
		forwards(ForwardingLibrary.class,
				StringDecoder.decodePair("", (char) (CharKeyProviderTwo.key() ^ 0xED8CEED6), (char) (CharKeyProviderOne.key() ^ 0x3D043ADC)),
				StringDecoder.decodePair("", (char) (CharKeyProviderTwo.key() ^ 0xED8CEE66), (char) (CharKeyProviderThree.key() ^ 0xCFC29DE6)));
		forwards(ForwardingLibrary.class,
				StringDecoder.decodePair("", (char) (CharKeyProviderOne.key() ^ 0x3D043AB5), (char) (CharKeyProviderOne.key() ^ 0x3D043ADC)),
				StringDecoder.decodePair("", (char) (CharKeyProviderOne.key() ^ 0x3D043A23), (char) (CharKeyProviderOne.key() ^ 0x3D043AD8)));
		forwards(ScriptBridge2.class,
				StringDecryptor.decryptB("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043adf), (char) (XorShift1024Generator.nextInt() ^ 0x3d043ad4)),
				StringDecryptor.decryptB("", (char) (KeyConstantsC.nextInt() ^ 0xcfc29d27), (char) (RandomGenerator.nextInt() ^ 0xed8cee0d)));
		forwards(ScriptBridge2.class,
				StringDecryptor.decryptA("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043acc), (char) (RandomGenerator.nextInt() ^ 0xed8cee01), (char) (XorShiftGenerator.nextInt() ^ 0x15966c67)),
				StringDecryptor.decryptB("", (char) (RandomGenerator.nextInt() ^ 0xed8cee2c), (char) (XorShift1024Generator.nextInt() ^ 0x3d043adc)));
		// a name that the delegate has nothing under answers nothing
		assertNull(ScriptSupport.registered(DelegatingLibrary.class).execute("undefined", new Object[0]));
	}

	@Test
	public void delegatesErrorsComeBackAsScriptErrors() {
		// body throws, so the library's error path runs instead of a normal answer.
		KonyMain.getVM().defineFunction("failing", new ScriptFunction() {
			@Override
			protected void body(Object[] args) {
				throw new IndexOutOfBoundsException();
			}
		});
		try {
			ScriptSupport.registered(DelegatingLibrary.class).execute("failing", new Object[0]);
			fail();
		} catch (LuaError e) {
			// The delegate's IndexOutOfBoundsException reaches the caller only as a LuaError with
			// code 106.
			assertEquals(106, e.getErrorCode());
		}
	}

	@Test
	public void scriptBridge2ConvertsATableAndCreatesAnObject() throws Exception {
		JSLibrary library = ScriptSupport.registered(ScriptBridge2.class);
		// convert names the library function that turns a table into JSON text.
		String convert = StringDecryptor.decryptA("", (char) (KeyConstantsC.nextInt() ^ 0xcfc29de5), (char) (XorShift1024Generator.nextInt() ^ 0x3d043af8), (char) (XorShiftGenerator.nextInt() ^ 0x15966c65));
		LuaTable table = new LuaTable();
		table.setTable("k", "v");
		LuaTable list = new LuaTable();
		list.add(1.0);
		list.add("two");
		table.setTable("list", list);
		String json = (String) library.execute(convert, new Object[] { table })[0];
		org.json.JSONObject parsed = new org.json.JSONObject(json);
		assertEquals("v", parsed.getString("k"));
		// The nested list becomes a JSON array, so its index 1 is the second item added, "two".
		assertEquals("two", parsed.getJSONArray("list").getString(1));
		// No argument, a null argument and two arguments are each rejected with code 900 instead
		// of being converted.
		for (Object[] bad : new Object[][] { {}, { null }, { table, table } }) {
			try {
				library.execute(convert, bad);
				fail();
			} catch (LuaError e) {
				assertEquals(900, e.getErrorCode());
			}
		}

		final KonyJSObject made = new KonyJSObject();
		// The class registered under this name answers the library's create call: it stores the
		// handle it is given in made and returns made.
		KonyMain.getVM().registerClass(StringDecryptor.decryptB("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043ae2), (char) (KeyConstantsC.nextInt() ^ 0xcfc29de5)), new JSLibrary() {
			@Override
			public Object createInstance(Object[] args, long handle) {
				made.setJSObject(handle);
				return made;
			}
		});
		// The call takes no arguments; what comes back must be the object createInstance built,
		// now holding a non-zero handle.
		Object[] created = library.execute(StringDecryptor.decryptB("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c93), (char) (XorShift1024Generator.nextInt() ^ 0x3d043ad5)), new Object[0]);
		assertSame(made, created[0]);
		assertTrue(made.getJSObject() != 0L);
	}

	@Test
	public void nativeBridgeLibrary2StopsAtItsHiddenGate() {
		try {
			// Throwable is caught so the check sees whatever escapes, and that must be a
			// ClassNotFoundException.
			ScriptSupport.registered(NativeBridgeLibrary2.class).execute("any", new Object[0]);
			fail();
		} catch (Throwable e) {
			assertTrue(e instanceof ClassNotFoundException);
		}
		// The failed call leaves the static delegate unset.
		assertNull(NativeBridgeLibrary2.delegate);
	}
}

/*
 * Robolectric tests of the BridgeLibrary instance that the engine holds once KonyMain has started.
 * Each test starts the activity afresh and finds the registered library through
 * ScriptSupport.registered. The tests then call execute with names built at run time and watch
 * ScriptFunction doubles, which record the arguments and threads of their calls. The calls covered
 * are forwarding to a function the engine holds under another name, running a callback posted to
 * the main thread or at once, and clearing the window background that the splash screen draws.
 */
package velrabex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;

import com.solvavo.android.KonyMain;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaTable;

import app.bridge.CharKeyProviderFour;
import app.bridge.CharKeyProviderOne;
import app.bridge.CharKeyProviderThree;
import app.bridge.CharKeyProviderTwo;
import app.bridge.ScriptSupport;
import app.bridge.ScriptSupport.ScriptFunction;
import app.bridge.StringDecoder;

@RunWith(RobolectricTestRunner.class)
public class BridgeLibraryTest {

	/**
	 * JUnit makes a new test instance for each test, so this is set afresh by start() every time.
	 */
	private JSLibrary library;

	@Before
	public void start() {
		Robolectric.buildActivity(KonyMain.class).setup();
		library = ScriptSupport.registered(BridgeLibrary.class);
	}

	@Test
	public void passesEachCallToItsDelegateUnderTheDelegatesName() {
		// Each row pairs the name given to execute (call[0]) with the name the delegate is defined
		// under in the engine (call[1]). Each delegate answers with its own name, so if the
		// library sent a call to the wrong row's delegate, the answer would not match.
		String[][] calls = {
			{ StringDecoder.decode("",(char)(0x3d043ab1^CharKeyProviderOne.nextInt()),(char)(0xed8ceef8^CharKeyProviderTwo.nextInt()),(char)(0xed8cee0c^CharKeyProviderTwo.nextInt())),
				StringDecoder.decodeChars("",(char)(0x3d043ad3^CharKeyProviderOne.nextInt()),(char)(0x3d043adb^CharKeyProviderOne.nextInt())) },
			{ StringDecoder.decodeChars("",(char)(0x15966c0f^CharKeyProviderFour.nextInt()),(char)(0xed8cee0d^CharKeyProviderTwo.nextInt())),
				StringDecoder.decode("",(char)(0xed8cee06^CharKeyProviderTwo.nextInt()),(char)(0x3d043ac4^CharKeyProviderOne.nextInt()),(char)(0xcfc29de0^CharKeyProviderThree.nextInt())) },
			{ StringDecoder.decodeChars("",(char)(0xed8ceed3^CharKeyProviderTwo.nextInt()),(char)(0xed8cee0d^CharKeyProviderTwo.nextInt())),
				StringDecoder.decodeChars("",(char)(0x3d043ab5^CharKeyProviderOne.nextInt()),(char)(0x15966c67^CharKeyProviderFour.nextInt())) },
			{ StringDecoder.decodeChars("",(char)(0x15966c7c^CharKeyProviderFour.nextInt()),(char)(0xcfc29de5^CharKeyProviderThree.nextInt())),
				StringDecoder.decodeChars("",(char)(0xed8cee5e^CharKeyProviderTwo.nextInt()),(char)(0xed8cee0e^CharKeyProviderTwo.nextInt())) },
			{ StringDecoder.decode("",(char)(0xed8cee9d^CharKeyProviderTwo.nextInt()),(char)(0x15966c96^CharKeyProviderFour.nextInt()),(char)(0x3d043ad9^CharKeyProviderOne.nextInt())),
				StringDecoder.decode("",(char)(0x3d043aed^CharKeyProviderOne.nextInt()),(char)(0xed8cee38^CharKeyProviderTwo.nextInt()),(char)(0x15966c60^CharKeyProviderFour.nextInt())) },
		};
		for (String[] call : calls) {
			ScriptFunction target = new ScriptFunction();
			target.answer = new Object[] { call[1] };
			// The delegate must be defined under call[1] before the call, because the library
			// finds its target by that name in the engine.
			KonyMain.getVM().defineFunction(call[1], target);
			Object[] args = { "x", 2.0 };
			// new String(call[0]) passes an equal but distinct String, so the library has to match
			// names by content, not by identity.
			assertArrayEquals(target.answer, library.execute(new String(call[0]), args));
			// The delegate must receive the very arguments of the call, the same elements in the
			// same order.
			assertArrayEquals(args, target.calls.get(0));
		}
		// A name that no row uses gives null rather than an error.
		assertNull(library.execute("unknown", new Object[0]));
	}

	@Test
	public void runsACallbackOnTheMainThreadWithTheTablesItems() throws Exception {
		// The local variables are final because the anonymous caller thread reads them.
		final String name = StringDecoder.decode("",(char)(0xed8cee09^CharKeyProviderTwo.nextInt()),(char)(0x15966c73^CharKeyProviderFour.nextInt()),(char)(0xed8cee0f^CharKeyProviderTwo.nextInt()));
		final ScriptFunction callback = new ScriptFunction();
		final LuaTable items = new LuaTable();
		items.add("a");
		items.add(1.0);
		// The call is made from a thread other than the main one, so the test can see the callback
		// move to the main thread.
		Thread caller = new Thread() {
			@Override
			public void run() {
				library.execute(name, new Object[] { callback, items });
			}
		};
		caller.start();
		// join only waits for the call itself. The call posts the callback without running it, so
		// the test then waits on the callback's latch through idleUntil.
		caller.join(5000);
		assertTrue(ScriptSupport.idleUntil(callback.called));
		// The callback ran on the main looper's thread, not on the caller thread.
		assertSame(Looper.getMainLooper().getThread(), callback.threads.get(0));
		// The table's list items become the callback's arguments, in list order.
		assertArrayEquals(new Object[] { "a", 1.0 }, callback.calls.get(0));

		// a second argument that is not a table gives the callback no arguments
		ScriptFunction bare = new ScriptFunction();
		library.execute(name, new Object[] { bare, "not a table" });
		assertTrue(ScriptSupport.idleUntil(bare.called));
		// A null entry means the callback was handed null as its arguments, not an empty array.
		assertNull(bare.calls.get(0));
	}

	@Test
	public void runsACallbackAtOnceOnTheCurrentHandlersThread() {
		// This name runs the callback during the call itself instead of posting it.
		String name = StringDecoder.decodeChars("",(char)(0x15966cbe^CharKeyProviderFour.nextInt()),(char)(0xed8cee06^CharKeyProviderTwo.nextInt()));
		ScriptFunction callback = new ScriptFunction();
		LuaTable items = new LuaTable();
		items.add("b");
		// execute answers null, and the callback has already run by the time it returns, once and
		// on the test's own thread.
		assertNull(library.execute(name, new Object[] { callback, items }));
		assertEquals(1, callback.calls.size());
		assertSame(Thread.currentThread(), callback.threads.get(0));
		assertArrayEquals(new Object[] { "b" }, callback.calls.get(0));
		// without a function nothing runs
		assertNull(library.execute(name, new Object[] { "not a function" }));
	}

	@Test
	public void leavesTheNativeSplashScreen() {
		KonyMain activity = KonyMain.getActContext();
		// Before the call, the splash is present as the window's background. The call below must
		// clear it to null.
		assertTrue(activity.getWindow().getDecorView().getBackground() != null);
		library.execute(StringDecoder.decode("",(char)(0xcfc29d48^CharKeyProviderThree.nextInt()),(char)(0x3d043a69^CharKeyProviderOne.nextInt()),(char)(0xcfc29de3^CharKeyProviderThree.nextInt())), new Object[0]);
		assertNull(activity.getWindow().getDecorView().getBackground());
	}
}

/*
 * Robolectric tests of the bridge libraries and helpers: the handler library, the logger library,
 * the event bridge and ErrorReporter. Each library is looked up through ScriptSupport.registered
 * and called by name through execute, with ScriptFunction objects standing in for script callbacks
 * and recording what they receive. assertCode checks the LuaError code raised by a failing call. A
 * KonyMain activity is set up before each test, because the handler calls run work on the VM
 * looper thread.
 */
package app.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.solvavo.android.KonyMain;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import app.bridge.ScriptSupport.ScriptFunction;

@RunWith(RobolectricTestRunner.class)
public class BridgeHelpersTest {

	@Before
	public void start() {
		// Sets up the KonyMain activity, which these tests need for the VM thread handler.
		Robolectric.buildActivity(KonyMain.class).setup();
	}

	/**
	 * Fails with "no error" and the expected code when the call returns normally; otherwise the
	 * LuaError's code must match.
	 */
	private static void assertCode(int code, JSLibrary library, String name, Object... args) {
		try {
			library.execute(name, args);
			fail("no error " + code);
		} catch (LuaError e) {
			assertEquals(code, e.getErrorCode());
		}
	}

	@Test
	public void handlerBridgeInvokesHandlersAndTurnsStatusesIntoErrors() throws Exception {
		JSLibrary library = ScriptSupport.registered(HandlerBridgeLibrary.class);
		String invoke = StringDecryptor.decryptWithTwoKeys("", (char) (BetaKey.get() ^ 0xcfc29d2b), (char) (BetaKey.get() ^ 0xcfc29dea));
		String invokeLater = StringDecryptor.decryptWithTwoKeys("", (char) (DeltaKey.get() ^ 0x15966c00), (char) (BetaKey.get() ^ 0xcfc29de1));
		String invokeForStatus = StringDecryptor.decryptWithThreeKeys("", (char) (BetaKey.get() ^ 0xcfc29d0a), (char) (DeltaKey.get() ^ 0x15966cf2), (char) (AlphaKey.get() ^ 0xed8cee09));
		String fetch = StringDecryptor.decryptWithThreeKeys("", (char) (AlphaKey.get() ^ 0xed8cee25), (char) (AlphaKey.get() ^ 0xed8cee89), (char) (AlphaKey.get() ^ 0xed8cee0e));

		ScriptFunction handler = new ScriptFunction();
		handler.answer = new Object[] { "done" };
		// The handler gets every argument after itself, and the invoke call itself returns null.
		// The fetch call then returns the answer the handler gave.
		assertNull(library.execute(invoke, new Object[] { handler, "x", 1.0 }));
		assertArrayEquals(new Object[] { "x", 1.0 }, handler.calls.get(0));
		assertArrayEquals(handler.answer, library.execute(fetch, new Object[0]));

		ScriptFunction later = new ScriptFunction();
		library.execute(invokeLater, new Object[] { later });
		// invokeLater returns without running the handler, so the test waits up to 5 s for it and
		// then checks it ran on the VM looper thread.
		assertTrue(later.called.await(5, TimeUnit.SECONDS));
		assertSame(KonyMain.getVMThreadHandler().getLooperThread(), later.threads.get(0));

		// A handler that returns normally gives null. A value that is not a function fails with
		// 101, and a handler that throws fails with 102.
		assertNull(library.execute(invokeForStatus, new Object[] { new ScriptFunction() }));
		assertCode(101, library, invokeForStatus, "not a handler");
		assertCode(102, library, invokeForStatus, new ScriptFunction() {
			@Override
			protected void body(Object[] args) {
				throw new IllegalStateException();
			}
		});
	}

	@Test
	public void loggerLibraryBindsCallbacksOptionsAndConfig() {
		JSLibrary library = ScriptSupport.registered(LoggerLibrary.class);
		String pair = StringDecryptor.decryptPair("", (char) (XorShiftGenerator.nextInt() ^ 0x15966cb1), (char) (XorShift1024Generator.nextInt() ^ 0x3d043af1), (char) (RandomGenerator.nextInt() ^ 0xed8cee0b));
		String triple = StringDecryptor.decrypt("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c26), (char) (KeyConstantsC.value() ^ 0xcfc29de4));
		String table = StringDecryptor.decryptPair("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043aa8), (char) (RandomGenerator.nextInt() ^ 0xed8ceec0), (char) (XorShiftGenerator.nextInt() ^ 0x15966c64));
		String tableSize = StringDecryptor.decryptPair("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043ac8), (char) (XorShiftGenerator.nextInt() ^ 0x15966c04), (char) (KeyConstantsC.value() ^ 0xcfc29de0));
		LuaBridgeHelper helper = LuaBridgeHelper.getInstance();
		ScriptFunction first = new ScriptFunction("first", 1);
		ScriptFunction second = new ScriptFunction("second", 1);
		LuaTable options = new LuaTable();

		// Three arguments set the start callback, the error callback and the options table.
		library.execute(triple, new Object[] { first, second, options });
		assertSame(first, helper.onStart);
		assertSame(second, helper.onError);
		assertSame(options, helper.options);
		// Two arguments swap the callbacks and set the options back to null.
		library.execute(pair, new Object[] { second, first });
		assertSame(second, helper.onStart);
		assertSame(first, helper.onError);
		assertNull(helper.options);
		LuaTable config = new LuaTable();
		library.execute(table, new Object[] { config });
		assertSame(config, helper.config);
		library.execute(tableSize, new Object[] { config });
		assertSame(config, helper.sizes);

		// Too few arguments fail with 101. An argument of the wrong type fails with 100.
		assertCode(101, library, pair, first);
		assertCode(100, library, pair, first, "not a function");
		assertCode(101, library, triple, first, second);
		assertCode(100, library, triple, first, second, "not a table");
		assertCode(101, library, table);
		assertCode(100, library, tableSize, "not a table");
	}

	@Test
	public void eventBridgeKeepsListenersOfItsEventsOnly() {
		JsEventBridge bridge = new JsEventBridge(1L);
		String event = StringDecoder.decodeShort("", (char)(0xcfc29df3 ^ KeyConstantsC.keyConstant()), (char)(0xed8cee0b ^ RandomGenerator.nextInt()));
		ScriptFunction listener = new ScriptFunction("listener", 1);
		// new String gives an equal but different instance, and the listener is still found under
		// event, so event names are matched by value, not by identity.
		bridge.addListener(new String(event), listener);
		// A value that is not a function is not kept, and the name "other" gets no list at all
		// (null), so only the bridge's own events keep listeners.
		bridge.addListener(event, "not a function");
		bridge.addListener("other", listener);
		assertEquals(Arrays.asList(listener), bridge.getListeners(event));
		assertNull(bridge.getListeners("other"));
		bridge.removeListener(event, listener);
		// Removing the last listener leaves an empty list, not null.
		assertTrue(bridge.getListeners(event).isEmpty());
		bridge.dispose();
		// After dispose the JS object handle reads back as 0, not the 1L passed to the
		// constructor.
		assertEquals(0L, bridge.getJSObject());
	}

	@Test
	public void errorReporterMapsExceptionsToCodesAndKnowsLuaTruth() {
		Throwable[] errors = { new OutOfMemoryError(), new NullPointerException(), new ClassCastException(), new IOException(),
				new IndexOutOfBoundsException(), new NegativeArraySizeException(), new IllegalStateException(), new Exception() };
		// Each code matches the exception at the same position above. IllegalStateException and a
		// plain Exception both fall back to 100.
		int[] codes = { 102, 103, 104, 105, 106, 107, 100, 100 };
		for (int i = 0; i < errors.length; i++) {
			assertEquals(codes[i], ErrorReporter.toLuaError(errors[i]).getErrorCode());
		}
		LuaError own = new LuaError("own", 5);
		// A LuaError passed in comes back as the same instance, keeping its own code of 5.
		assertSame(own, ErrorReporter.toLuaError(own));

		assertFalse(ErrorReporter.isTruthy(null));
		assertFalse(ErrorReporter.isTruthy(LuaNil.nil));
		// Unlike plain Lua, 0.0, the empty string and an empty table all count as false here.
		assertFalse(ErrorReporter.isTruthy(0.0));
		assertFalse(ErrorReporter.isTruthy(""));
		assertFalse(ErrorReporter.isTruthy(false));
		assertFalse(ErrorReporter.isTruthy(new LuaTable()));
		assertTrue(ErrorReporter.isTruthy(2.0));
		assertTrue(ErrorReporter.isTruthy("a"));
		assertTrue(ErrorReporter.isTruthy(true));
		assertTrue(ErrorReporter.isTruthy(new ScriptFunction()));
	}
}

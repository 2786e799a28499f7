/*
 * Tests WorkerLibrary: a worker is created from a script name defined as a VM function, then
 * listeners are added and removed, messages go both ways, another script is imported, and the
 * worker is terminated. The library's function names are decoded at runtime into the constants
 * below and passed to execute. The worker's script and its imports run on a WorkerThread, while
 * listeners added from outside run on the main looper's thread. The error test checks the codes
 * for missing arguments (3001) and for wrongly typed or refused ones (3002).
 */
package app.bridge;

import static app.bridge.ScriptSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;

import com.solvavo.android.KonyMain;
import com.solvavo.api.worker.WorkerThread;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;
import com.solvavo.vmintf.KonyJSVM;

import app.bridge.ScriptSupport.ScriptFunction;

@RunWith(RobolectricTestRunner.class)
public class WorkerLibraryTest {

	/**
	 * These are the function names passed to workers.execute.
	 */
	static final String POST = StringDecoder.decodeTriple("", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee4c), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee73), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ad9));
	static final String ADD = StringDecoder.decodePair("", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceecf), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee0a));
	static final String REMOVE = StringDecoder.decodePair("", (char) (CharKeyProviderFour.nextInt() ^ 0x15966c18), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c68));
	static final String TERMINATE = StringDecoder.decodeTriple("", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee8b), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a6e), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de2));
	static final String IMPORT = StringDecoder.decodeTriple("", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee18), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043af1), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ade));
	static final String SUPPORTED = StringDecoder.decodeTriple("", (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d5e), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c27), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043adc));
	// a listener name that adding accepts (it ends with this), and one that removing accepts (this one)
	static final String ADDED = StringDecoder.decodeTriple("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a65), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043aaf), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043add));
	static final String REMOVED = StringDecoder.decodePair("", (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d89), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de3));

	private JSLibrary workers;

	@Before
	public void start() {
		Robolectric.buildActivity(KonyMain.class).setup();
		workers = ScriptSupport.registered(WorkerLibrary.class);
	}

	@Test
	public void workerRunsItsScriptsAndPassesMessagesBothWaysUntilTerminated() throws Exception {
		// the worker's script listens and answers each message from inside
		final ScriptFunction inside = new ScriptFunction("inside", 1) {
			@Override
			protected void body(Object[] args) {
				workers.execute(POST, new Object[] { "re:" + args[0] });
			}
		};
		// The worker's script only registers the inside listener, under "on" followed by ADDED.
		KonyMain.getVM().defineFunction("worker.js", new ScriptFunction("script", 1) {
			@Override
			protected void body(Object[] args) {
				workers.execute(ADD, new Object[] { "on" + ADDED, inside });
			}
		});
		ScriptFunction imported = new ScriptFunction("imported", 1);
		KonyMain.getVM().defineFunction("lib.js", imported);

		// Creating the object by class name through KonyJSVM starts a worker that runs
		// "worker.js".
		WorkerInstance worker = (WorkerInstance) KonyJSVM.createJSObject(WorkerLibrary.class.getName(), new Object[] { "worker.js" });
		ScriptFunction outside = new ScriptFunction("outside", 1);
		ScriptFunction gone = new ScriptFunction("gone", 1);
		workers.execute(ADD, new Object[] { worker, ADDED, outside });
		// gone is added directly and then removed through the library, so it must never be called.
		worker.addEventListener(REMOVED, gone);
		workers.execute(REMOVE, new Object[] { worker, REMOVED, gone });
		workers.execute(POST, new Object[] { worker, "ping" });

		// outside only runs after the reply crosses from the worker thread back to the main
		// looper, so the test waits on its latch.
		assertTrue(idleUntil(outside.called));
		assertArrayEquals(new Object[] { "re:ping" }, outside.calls.get(0));
		assertSame(Looper.getMainLooper().getThread(), outside.threads.get(0));
		// The thread that ran inside is the worker's own thread. The imported script must run on
		// the same thread.
		Thread thread = inside.threads.get(0);
		assertTrue(thread instanceof WorkerThread);
		assertEquals(0, gone.calls.size());

		workers.execute(IMPORT, new Object[] { worker, "lib.js" });
		assertTrue(imported.called.await(5, TimeUnit.SECONDS));
		assertSame(thread, imported.threads.get(0));

		// Terminating must end the worker's thread within 5 seconds.
		workers.execute(TERMINATE, new Object[] { worker });
		thread.join(5000);
		assertFalse(thread.isAlive());
		// SUPPORTED takes no arguments and returns true.
		assertArrayEquals(new Object[] { true }, workers.execute(SUPPORTED, new Object[0]));
	}

	@Test
	public void badWorkersMessagesAndListenersAreScriptErrors() {
		// No script name gives 3001 and a numeric one gives 3002. The message and listener cases
		// follow the same split.
		assertCode(3001, new Runnable() { public void run() { workers.createInstance(new Object[0], 1L); } });
		assertCode(3002, new Runnable() { public void run() { workers.createInstance(new Object[] { 1.0 }, 1L); } });
		KonyMain.getVM().defineFunction("idle.js", new ScriptFunction());
		// Created through createInstance directly, with handle 1L.
		final WorkerInstance worker = (WorkerInstance) workers.createInstance(new Object[] { "idle.js" }, 1L);
		assertCode(3001, new Runnable() { public void run() { workers.execute(POST, new Object[] { worker }); } });
		assertCode(3002, new Runnable() { public void run() { workers.execute(POST, new Object[] { worker, 1.0 }); } });
		assertCode(3001, new Runnable() { public void run() { workers.execute(ADD, new Object[] { worker, ADDED }); } });
		// A name that does not end with ADDED is refused when adding. So is a listener that is not
		// a function, and so is removing under ADDED.
		assertCode(3002, new Runnable() { public void run() { workers.execute(ADD, new Object[] { worker, "other", new ScriptFunction() }); } });
		assertCode(3002, new Runnable() { public void run() { workers.execute(ADD, new Object[] { worker, ADDED, "not a function" }); } });
		assertCode(3002, new Runnable() { public void run() { workers.execute(REMOVE, new Object[] { worker, ADDED, new ScriptFunction() }); } });
		// Ends the worker's thread before the test returns.
		worker.terminate();
	}

	/**
	 * Passes only if run throws a LuaError with the given code. Any other exception propagates,
	 * and no exception at all fails with the code in the message.
	 */
	private static void assertCode(int code, Runnable call) {
		try {
			call.run();
			fail("no error " + code);
		} catch (LuaError e) {
			assertEquals(code, e.getErrorCode());
		}
	}
}

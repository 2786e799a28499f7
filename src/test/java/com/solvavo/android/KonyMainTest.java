package com.solvavo.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.os.Bundle;
import android.os.Message;

import com.solvavo.api.io.RawBytes;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.Function;
import com.solvavo.vm.KonyJSException;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;
import com.solvavo.vm.TableEnumeration;
import com.solvavo.vmintf.KonyJSVM;

import app.bridge.CharKeyProviderFour;
import app.bridge.CharKeyProviderOne;
import app.bridge.RandomGenerator;
import app.bridge.RawBytesBridge;
import app.bridge.StringDecryptor;
import app.bridge.UncaughtHandlerLibrary;
import app.bridge.XorShiftGenerator;

@RunWith(RobolectricTestRunner.class)
public class KonyMainTest {

	/** A script function: records the arguments it is called with. */
	static class ScriptFunction extends Function {
		final List<Object[]> calls = new ArrayList<Object[]>();
		final CountDownLatch called = new CountDownLatch(1);

		@Override
		public synchronized Object[] executeJS(long callback, Object[] args, long jsObject) {
			calls.add(args);
			called.countDown();
			return null;
		}
	}

	@Before
	public void start() {
		Robolectric.buildActivity(KonyMain.class).setup();
	}

	private static JSLibrary registered(Class<?> type) {
		for (Object library : KonyMain.getVM().getLibraries()) {
			if (type.isInstance(library)) {
				return (JSLibrary) library;
			}
		}
		throw new AssertionError(type + " is not registered");
	}

	@Test
	public void startsWithItsApplicationAndRegistersTheLibraries() {
		assertTrue(KonyMain.getAppContext() instanceof KonyApplication);
		assertTrue(KonyMain.getActContext() != null);
		JSLibrary uncaught = registered(UncaughtHandlerLibrary.class);
		assertSame(uncaught, KonyMain.getVM().getLibrary(uncaught.getNameSpace()));
	}

	@Test
	public void makesBinaryDataObjectsByClassName() throws Exception {
		byte[] data = { 1, 2, 3 };
		RawBytes raw = (RawBytes) KonyJSVM.createJSObject(registered(RawBytesBridge.class).getNameSpace(), new Object[] { data });
		assertTrue(raw.getJSObject() != 0L);
		assertEquals(RawBytes.CONTENT_BYTES, raw.getContentType());
		assertArrayEquals(data, (byte[]) raw.getBytes());
		assertEquals(3.0, raw.getSize());
		assertEquals(2, raw.getInputStream().skip(2));
		raw.clear();
		assertNull(raw.getBytes());

		java.io.File file = java.io.File.createTempFile("raw", ".bin");
		java.nio.file.Files.write(file.toPath(), data);
		RawBytes inFile = (RawBytes) registered(RawBytesBridge.class).createInstance(new Object[] { file.getPath() }, 7L);
		assertEquals(RawBytes.CONTENT_FILE, inFile.getContentType());
		assertEquals(file.getPath(), inFile.getFilePath());
		assertArrayEquals(data, (byte[]) inFile.getBytes());
	}

	@Test
	public void luaHandlerRunsPostedCallbackWithItsArguments() throws Exception {
		ScriptFunction callback = new ScriptFunction();
		Message msg = Message.obtain();
		msg.what = 1;
		msg.obj = callback;
		Bundle args = new Bundle();
		args.putSerializable("key1", 7);
		args.putSerializable("key0", LuaNil.nil);
		msg.setData(args);
		KonyMain.getLuaHandler().sendMessage(msg);
		assertTrue(callback.called.await(5, TimeUnit.SECONDS));
		assertArrayEquals(new Object[] { LuaNil.nil, 7 }, callback.calls.get(0));
	}

	@Test
	public void uncaughtErrorHandlerIsSetReadAndHandedTheError() throws Exception {
		String set = StringDecryptor.decryptPair("", (char) (CharKeyProviderFour.getInstance() ^ 0x15966cb4), (char) (CharKeyProviderOne.getInstance() ^ 0x3d043ad4));
		String get = StringDecryptor.decryptPair("", (char) (CharKeyProviderFour.getInstance() ^ 0x15966cbf), (char) (CharKeyProviderOne.getInstance() ^ 0x3d043adc));
		JSLibrary library = registered(UncaughtHandlerLibrary.class);
		ScriptFunction handler = new ScriptFunction();
		library.execute(set, new Object[] { handler });
		assertSame(handler, library.execute(get, new Object[0])[0]);

		Exception error = new KonyJSException("boom");
		assertTrue(KonyMain.handleUncaughtJSException(Thread.currentThread(), error));
		assertSame(error, handler.calls.get(0)[0]);

		library.execute(set, new Object[] { LuaNil.nil });
		assertNull(library.execute(get, new Object[0]));
		assertFalse(KonyMain.handleUncaughtJSException(Thread.currentThread(), error));
	}

	@Test
	public void scriptErrorStackFollowsTheJavaFramesWithTheScriptFrames() {
		String separator = StringDecryptor.decodeTwoKeys("p\u0004", (char) (RandomGenerator.nextInt() ^ 0xed8cee9d), (char) (XorShiftGenerator.nextInt() ^ 0x15966c61));
		KonyJSException error = new KonyJSException("boom", "app.js", "x()", "boom", 3, 1, "first" + separator + "second");
		Throwable cause = new IllegalStateException();
		error.setCoreException(cause);
		StackTraceElement[] stack = error.getStackTrace();
		int javaFrames = cause.getStackTrace().length;
		assertEquals(javaFrames + 2, stack.length);
		assertEquals(cause.getStackTrace()[0], stack[0]);
		assertEquals("first", stack[javaFrames].getMethodName());
		assertEquals("second", stack[javaFrames + 1].getMethodName());
		// without script frames, file or source line: the Java frames alone
		KonyJSException plain = new KonyJSException("boom");
		plain.setCoreException(cause);
		assertArrayEquals(cause.getStackTrace(), plain.getStackTrace());
	}

	@Test
	public void enumeratesListPositionsThenMapKeys() {
		LuaTable table = new LuaTable();
		table.add("a");
		table.add("b");
		table.setTable("k", "v");
		TableEnumeration keys = new TableEnumeration(table);
		List<Object> seen = new ArrayList<Object>();
		while (keys.hasMoreElements()) {
			seen.add(keys.nextElement());
		}
		assertEquals(java.util.Arrays.asList(1.0, 2.0, "k"), seen);
	}
}

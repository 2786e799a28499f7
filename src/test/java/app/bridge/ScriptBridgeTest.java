/*
 * Exercises ScriptBridge, a registered JSLibrary, against a BridgeInstance script object. set
 * stores a table on the instance, result returns a canvas built from that table, and report logs
 * the last failure under the tag "BridgeInstance". The canvas data comes from CanvasLibrary and
 * the CanvasTest helpers: a red-and-blue picture is split into two halves, and the rebuilt whole
 * is checked against it.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import android.util.Log;

import com.solvavo.android.KonyMain;
import com.solvavo.api.io.RawBytes;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaTable;
import com.solvavo.vmintf.KonyJSVM;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScriptBridgeTest {

	@Test
	public void aScriptObjectHoldsATableHandsBackACanvasAndReportsAnError() {
		Robolectric.buildActivity(KonyMain.class).setup();
		JSLibrary bridge = ScriptSupport.registered(ScriptBridge.class);
		JSLibrary canvases = ScriptSupport.registered(CanvasLibrary.class);
		String set = StringDecryptor.decodeChars("", (char) (FourthRandomGenerator.nextInt() ^ 0x15966c65), (char) (SecondRandomGenerator.nextInt() ^ 0x3d043ad4));
		String result = StringDecryptor.decode("", (char) (ThirdRandomGenerator.nextInt() ^ 0xcfc29d98), (char) (RandomGenerator.nextInt() ^ 0xed8cee70), (char) (SecondRandomGenerator.nextInt() ^ 0x3d043adc));
		String report = StringDecryptor.decode("", (char) (ThirdRandomGenerator.nextInt() ^ 0xcfc29d1b), (char) (FourthRandomGenerator.nextInt() ^ 0x15966c58), (char) (ThirdRandomGenerator.nextInt() ^ 0xcfc29de2));
		// The VM creates the instance from its class name; a non-zero handle shows it is bound to
		// a script object.
		BridgeInstance instance = (BridgeInstance) KonyJSVM.createJSObject(BridgeInstance.class.getName(), new Object[0]);
		assertNotEquals(0L, instance.getJSObject());

		// The two halves of a canvas, under keys of the table, give the whole canvas back.
		Object whole = canvases.execute(CanvasTest.CREATE, new Object[] { new RawBytes(CanvasTest.png(CanvasTest.redBlue()), 0L) })[0];
		// Splitting into 1 row and 2 columns gives the halves in list order, left first and then
		// right.
		LuaTable halves = (LuaTable) canvases.execute(CanvasTest.GRID, new Object[] { whole, 1.0, 2.0 })[0];
		LuaTable table = new LuaTable();
		table.setTable("left", halves.list.get(0));
		table.setTable("right", halves.list.get(1));
		// set returns null when it succeeds.
		assertNull(bridge.execute(set, new Object[] { instance, table }));
		CanvasTest.assertRedBlue((CanvasLib) bridge.execute(result, new Object[] { instance })[0]);
		bridge.execute(report, new Object[] { instance });
		// Nothing has failed yet, so report writes no log line.
		assertTrue(ShadowLog.getLogsForTag("BridgeInstance").isEmpty());

		// A value that is no canvas gives no result, and the failure is reported as an error.
		table.setTable("title", "text");
		bridge.execute(set, new Object[] { instance, table });
		assertNull(bridge.execute(result, new Object[] { instance }));
		assertNull(bridge.execute(report, new Object[] { instance }));
		// Exactly one line shows that report logged the failure once, at ERROR level, naming the
		// ClassCastException.
		List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("BridgeInstance");
		assertEquals(1, logged.size());
		assertEquals(Log.ERROR, logged.get(0).type);
		assertTrue(logged.get(0).msg.contains(ClassCastException.class.getName()));

		// A call without an instance does nothing.
		assertNull(bridge.execute(result, new Object[0]));
	}
}

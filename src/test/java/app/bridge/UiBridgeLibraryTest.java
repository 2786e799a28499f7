/*
 * Checks UiBridgeLibrary against a CameraWidget. ACTIVATE and REFRESH, called from a script
 * thread, post their work to the main thread. Only after the main looper runs does RESULT give a
 * RawBytes whose URI points to a picture file in the app cache directory. RESET and DEACTIVATE
 * stop later refreshes from capturing, an argument that is not a controller is skipped, and an
 * unknown function name raises LuaError 108.
 */
package app.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.net.Uri;
import android.os.Looper;

import com.solvavo.android.KonyMain;
import com.solvavo.api.io.RawBytes;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;

@RunWith(RobolectricTestRunner.class)
public class UiBridgeLibraryTest {

	/**
	 * The function names passed to execute.
	 */
	private static final String ACTIVATE = StringDecoder.decode("", (char) (CharKeyProviderFour.provide4() ^ 0x15966cdd), (char) (CharKeyProviderTwo.provide3() ^ 0xed8cee79), (char) (CharKeyProviderTwo.provide3() ^ 0xed8cee08));
	private static final String DEACTIVATE = StringDecoder.decode("", (char) (CharKeyProviderThree.provide1() ^ 0xcfc29d49), (char) (CharKeyProviderTwo.provide3() ^ 0xed8cee0f), (char) (CharKeyProviderOne.provide2() ^ 0x3d043adb));
	private static final String REFRESH = StringDecoder.decode("", (char) (CharKeyProviderFour.provide4() ^ 0x15966ce7), (char) (CharKeyProviderThree.provide1() ^ 0xcfc29de0));
	private static final String RESET = StringDecoder.decode("", (char) (CharKeyProviderFour.provide4() ^ 0x15966cc8), (char) (CharKeyProviderThree.provide1() ^ 0xcfc29de6));
	private static final String RESULT = StringDecoder.decode("", (char) (CharKeyProviderFour.provide4() ^ 0x15966cf6), (char) (CharKeyProviderThree.provide1() ^ 0xcfc29ddb), (char) (CharKeyProviderTwo.provide3() ^ 0xed8cee0e));

	// Calls the functions on a script thread: they are posted to the main thread, run when it idles.
	private static void onScriptThread(final JSLibrary ui, final CameraWidget camera, final String... names) throws InterruptedException {
		Thread script = new Thread() {
			@Override
			public void run() {
				for (String name : names) {
					ui.execute(name, new Object[] { camera });
				}
			}
		};
		script.start();
		// The names run in order on that thread; join waits up to 5 s for all of them to be
		// posted.
		script.join(5000);
	}

	@Test
	public void theCaptureWidgetGivesItsPictureOnceActivatedAndRefreshed() throws Exception {
		CameraWidget camera = new CameraWidget("Camera", "camera");
		new AutomationSupport(camera);
		JSLibrary ui = ScriptSupport.registered(UiBridgeLibrary.class);
		// Before any activation, RESULT gives an array holding a single null.
		assertArrayEquals(new Object[] { null }, ui.execute(RESULT, new Object[] { camera }));

		onScriptThread(ui, camera, ACTIVATE, REFRESH);
		// Right after the script thread finishes there is still no picture, because the posted
		// work has not run yet.
		assertArrayEquals(new Object[] { null }, ui.execute(RESULT, new Object[] { camera }));
		shadowOf(Looper.getMainLooper()).idle();
		// The picture's file path comes from the URI of the returned RawBytes.
		File picture = new File(((Uri) ((RawBytes) ui.execute(RESULT, new Object[] { camera })[0]).getUri()).getPath());
		assertTrue(picture.length() > 0);
		assertEquals(KonyMain.getAppContext().getCacheDir(), picture.getParentFile());

		// once reset and deactivated, a refresh captures nothing
		onScriptThread(ui, camera, RESET, DEACTIVATE, REFRESH);
		// The looper is run so that any refresh that was posted has finished before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(new Object[] { null }, ui.execute(RESULT, new Object[] { camera }));

		// what is not a controller is skipped; an unknown function is an error
		ui.execute(ACTIVATE, new Object[] { "controller" });
		// For an argument that is not a controller, RESULT returns null itself, not an array
		// holding null.
		assertEquals(null, ui.execute(RESULT, new Object[] { "controller" }));
		try {
			ui.execute("unknown", new Object[] { camera });
			fail();
		} catch (LuaError e) {
			// 108 is the error code for an unknown function name.
			assertEquals(108, e.getErrorCode());
		}
	}
}

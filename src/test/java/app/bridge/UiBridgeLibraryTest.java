package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;

import com.solvavo.android.KonyMain;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;

@RunWith(RobolectricTestRunner.class)
public class UiBridgeLibraryTest {

	/** A controller that records each lifecycle call and whether it ran on the main thread. */
	static class Controller implements UiController {
		final List<String> calls = new ArrayList<String>();

		private void record(String call) {
			calls.add(call + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off the main thread"));
		}

		@Override public void activate() { record("activate"); }
		@Override public void deactivate() { record("deactivate"); }
		@Override public void refresh() { record("refresh"); }
		@Override public void reset() { record("reset"); }
		@Override public void release() { record("release"); }
		@Override public Object getResult() { return "photo"; }
	}

	@Test
	public void lifecycleCallsRunOnTheMainThreadAndTheResultIsRead() throws Exception {
		Robolectric.buildActivity(KonyMain.class).setup();
		final JSLibrary ui = ScriptSupport.registered(UiBridgeLibrary.class);
		final Controller controller = new Controller();
		final String[] names = {
				StringDecoder.decode("", (char) (CharKeyProviderFour.provide4() ^ 0x15966cdd), (char) (CharKeyProviderTwo.provide3() ^ 0xed8cee79), (char) (CharKeyProviderTwo.provide3() ^ 0xed8cee08)),
				StringDecoder.decode("", (char) (CharKeyProviderThree.provide1() ^ 0xcfc29d49), (char) (CharKeyProviderTwo.provide3() ^ 0xed8cee0f), (char) (CharKeyProviderOne.provide2() ^ 0x3d043adb)),
				StringDecoder.decode("", (char) (CharKeyProviderFour.provide4() ^ 0x15966ce7), (char) (CharKeyProviderThree.provide1() ^ 0xcfc29de0)),
				StringDecoder.decode("", (char) (CharKeyProviderFour.provide4() ^ 0x15966cc8), (char) (CharKeyProviderThree.provide1() ^ 0xcfc29de6)),
				StringDecoder.decode("", (char) (CharKeyProviderThree.provide1() ^ 0xcfc29d67), (char) (CharKeyProviderTwo.provide3() ^ 0xed8cee0d)) };
		Thread script = new Thread() {
			@Override
			public void run() {
				for (String name : names) {
					ui.execute(name, new Object[] { controller });
				}
			}
		};
		script.start();
		script.join(5000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("activate", "deactivate", "refresh", "reset", "release"), controller.calls);

		String result = StringDecoder.decode("", (char) (CharKeyProviderFour.provide4() ^ 0x15966cf6), (char) (CharKeyProviderThree.provide1() ^ 0xcfc29ddb), (char) (CharKeyProviderTwo.provide3() ^ 0xed8cee0e));
		assertEquals("photo", ui.execute(result, new Object[] { controller })[0]);
		// The lifecycle calls with a check skip what is not a controller.
		ui.execute(names[0], new Object[] { "controller" });
		assertNull(ui.execute(result, new Object[] { "controller" }));
		try {
			ui.execute("unknown", new Object[] { controller });
			fail();
		} catch (LuaError e) {
			assertEquals(108, e.getErrorCode());
		}
	}
}

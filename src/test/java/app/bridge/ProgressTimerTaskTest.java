/*
 * Checks ProgressTimerTask on the main looper, where Robolectric moves the clock only through
 * idleFor, so firing times are exact. A repeating timer stays in TimerRegistry.timers under its
 * key until stop is called; a one-shot timer fires once and then removes itself.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;

import com.solvavo.android.KonyMain;

import app.bridge.ScriptSupport.ScriptFunction;

@RunWith(RobolectricTestRunner.class)
public class ProgressTimerTaskTest {

	@Before
	public void start() {
		Robolectric.buildActivity(KonyMain.class).setup();
	}

	/**
	 * The fields must be set before start(); every timer here uses a 100 ms interval.
	 */
	private static ProgressTimerTask timer(String key, boolean repeating, ScriptFunction callback) {
		ProgressTimerTask task = new ProgressTimerTask();
		task.timerKey = key;
		task.repeating = repeating;
		task.interval = 100;
		task.setCallback(callback);
		task.start();
		return task;
	}

	private static void wait(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void repeatingTimerFiresEachIntervalUntilStopped() {
		ScriptFunction callback = new ScriptFunction();
		ProgressTimerTask task = timer("every", true, callback);
		// Nothing has fired at 50 ms. Firings fall due at 100, 200 and 300 ms, so once the clock
		// reaches 300 ms there have been three calls.
		wait(50);
		assertEquals(0, callback.calls.size());
		wait(50);
		wait(100);
		wait(100);
		assertEquals(3, callback.calls.size());
		assertTrue(TimerRegistry.timers.containsKey("every"));
		task.stop();
		// Another 300 ms after stop adds no calls, and the key has left the registry.
		wait(300);
		assertEquals(3, callback.calls.size());
		assertFalse(TimerRegistry.timers.containsKey("every"));
	}

	@Test
	public void oneShotTimerFiresOnceAndIsRemoved() {
		ScriptFunction callback = new ScriptFunction();
		timer("once", false, callback);
		assertTrue(TimerRegistry.timers.containsKey("once"));
		// The timer fires at 100 ms; the further 300 ms shows that it never repeats.
		wait(100);
		wait(300);
		assertEquals(1, callback.calls.size());
		assertFalse(TimerRegistry.timers.containsKey("once"));
	}
}

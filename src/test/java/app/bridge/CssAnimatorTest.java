/*
 * Drives CssAnimator, which plays keyframe streams on a LuaWidget's view, under Robolectric with
 * the choreographer paused, so frames come only when idle() moves the main looper's clock. Each
 * test builds one stream that maps percents to properties keyed by type number, passes options for
 * duration, delay, fill, play mode and repeat count, and records the start, end and repeat
 * callbacks in ScriptFunctions. Mid-animation values are checked against a progress fraction read
 * from opacity, since exact frame times aren't pinned down, and final values check what the fill
 * and stop rules leave behind.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.solvavo.android.KonyMain;
import com.solvavo.api.ui.LuaWidget;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import app.bridge.ScriptSupport.ScriptFunction;

@RunWith(RobolectricTestRunner.class)
public class CssAnimatorTest {

	private LuaWidget widget;
	private View view;
	/**
	 * Each ScriptFunction keeps the argument arrays of its calls, so a test can count the calls
	 * and look at what was passed.
	 */
	private ScriptFunction started, ended, repeated;

	@Before
	public void start() {
		KonyMain main = Robolectric.buildActivity(KonyMain.class).setup().get();
		// Animation frames come only as the clock is moved.
		ShadowChoreographer.setPaused(true);
		widget = new LuaWidget("label", "w");
		view = widget.getWidget();
		// On screen, where the delayed start runs.
		((ViewGroup) main.findViewById(android.R.id.content)).addView(view);
		started = new ScriptFunction();
		ended = new ScriptFunction();
		repeated = new ScriptFunction();
	}

	// The first frame after a start fixes the animation's start time.
	private static void firstFrame() {
		idle(20);
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static AnimationProperty num(int type, Object value) {
		// num is used for numeric values and obj, which passes an extra false, for colour strings,
		// transforms and gradient tables.
		return new AnimationProperty(type, value, 0);
	}

	private static AnimationProperty obj(int type, Object value) {
		return new AnimationProperty(type, value, 0, false);
	}

	// One stream: percent -> its properties (keyed by type).
	private static SparseArray<TreeMap<Float, SparseArray<AnimationProperty>>> stream(Object... percentsAndFrames) {
		// Pairs of percent and frame go into one TreeMap, so keyframes are kept in percent order
		// whatever order they are given in. Within a frame the properties are keyed by valueType,
		// so a repeated type keeps its last entry; the whole map is stored as stream 0.
		TreeMap<Float, SparseArray<AnimationProperty>> frames = new TreeMap<Float, SparseArray<AnimationProperty>>();
		for (int i = 0; i < percentsAndFrames.length; i += 2) {
			SparseArray<AnimationProperty> props = new SparseArray<AnimationProperty>();
			for (AnimationProperty p : (AnimationProperty[]) percentsAndFrames[i + 1]) {
				props.put(p.valueType, p);
			}
			frames.put(((Number) percentsAndFrames[i]).floatValue(), props);
		}
		SparseArray<TreeMap<Float, SparseArray<AnimationProperty>>> stream = new SparseArray<TreeMap<Float, SparseArray<AnimationProperty>>>();
		stream.put(0, frames);
		return stream;
	}

	private static AnimationProperty[] frame(AnimationProperty... props) {
		return props;
	}

	/**
	 * The durations and delays are in seconds, as the timing below shows: 1.0 lasts about 1000 ms
	 * of idling.
	 */
	private static LuaTable options(double duration, double delay, double fill, double playMode, double repeatCount) {
		LuaTable options = new LuaTable();
		options.setTable(LuaWidget.DURATION, duration);
		options.setTable(LuaWidget.DELAY, delay);
		options.setTable(LuaWidget.FILL_MODE, fill);
		options.setTable(LuaWidget.PLAY_MODE, playMode);
		options.setTable(LuaWidget.REPEAT_COUNT, repeatCount);
		return options;
	}

	private LuaTable callbacks() {
		LuaTable callbacks = new LuaTable();
		callbacks.setTable(LuaWidget.START, started);
		callbacks.setTable(LuaWidget.END, ended);
		callbacks.setTable(LuaWidget.REPEAT, repeated);
		return callbacks;
	}

	private int background() {
		// Assumes the background is a GradientDrawable with a single colour, and returns that
		// colour as an ARGB int.
		return ((GradientDrawable) view.getBackground()).getColor().getDefaultColor();
	}

	private static double number(Object value) {
		return ((Number) value).doubleValue();
	}

	@Test
	public void keyframesAnimateGeometryOpacityZIndexTransformColoursBorderAndCornerWithRepeatsAndCallbacks() {
		// The starting height of 100 matches the 0% frame. Judging by the checks below, type 0
		// drives the height, 27 opacity, 28 z, 7 the transform, 29 the background colour, 32 the
		// border width, 33 the border colour and 34 the corner radius.
		widget.setFlexHeight(100.0, 0L);
		// The end transform rotates by 90 and scales by 2, while the 0% frame uses an untouched
		// NativeSession.
		NativeSession turned = new NativeSession();
		turned.rotate(90.0);
		turned.scale(2.0, 2.0);
		CssAnimator animator = new CssAnimator(widget);
		animator.startAnimation(stream(
				0, frame(num(0, 100.0), num(27, 1.0), num(28, 1.0), obj(7, new NativeSession()), obj(29, "FF0000FF"),
						num(32, 0.0), obj(33, "000000FF"), num(34, 0.0)),
				100, frame(num(0, 200.0), num(27, 0.0), num(28, 11.0), obj(7, turned), obj(29, "0000FFFF"),
						num(32, 10.0), obj(33, "FFFFFFFF"), num(34, 20.0))),
				true, options(1.0, 0, 0, 0, 2), callbacks());
		firstFrame();
		assertEquals(1, started.calls.size());
		assertTrue(animator.isRunning());

		idle(500);
		float f = widget.getOpacity();
		assertTrue("opacity " + f, f > 0.35f && f < 0.65f);
		// Opacity runs from 1 to 0, so 1 - f is the linear progress. At a progress of 0.5 the
		// expected values are a height of 150, z of 6, rotation of 45, scale of 1.5, about 127 red
		// and 127 blue, a border width of 5 and a corner radius of 10.
		float done = 1 - f;
		assertEquals(f, view.getAlpha(), 0.001f);
		assertEquals(100 + 100 * done, view.getLayoutParams().height, 2);
		assertEquals(1 + 10 * done, view.getZ(), 0.2f);
		assertEquals(90 * done, view.getRotation(), 1f);
		assertEquals(1 + done, view.getScaleX(), 0.02f);
		int colour = background();
		// Colour strings read as RRGGBBAA, so red falls from 255 with the remaining opacity while
		// blue rises with the progress.
		assertEquals(255 * f, (colour >> 16) & 0xFF, 3);
		assertEquals(255 * done, colour & 0xFF, 3);
		// Border width and corner radius land on whole numbers, which is why they are compared
		// with the truncated (int) value.
		assertEquals((int) (10 * done), number(widget.getBorderWidth()), 0);
		assertEquals((int) (20 * done), ((GradientDrawable) view.getBackground()).getCornerRadius(), 0);
		assertEquals(0, repeated.calls.size());

		idle(600);
		// About 1100 ms in, the first pass has ended: the repeat callback has fired once and the
		// end callback not yet.
		assertEquals(1, repeated.calls.size());
		assertEquals(0, ended.calls.size());
		idle(1000);
		// Filled forwards: the end frame stays, and the end callback comes with the end.
		assertFalse(animator.isRunning());
		assertEquals(1, ended.calls.size());
		assertEquals(animator, ended.calls.get(0)[0]);
		assertEquals(0f, view.getAlpha(), 0.001f);
		assertEquals(200, view.getLayoutParams().height);
		assertEquals(90f, view.getRotation(), 0.01f);
		// 0xFF0000FF is opaque blue in ARGB, coming from "0000FFFF".
		assertEquals(0xFF0000FF, background());
		assertEquals(20f, ((GradientDrawable) view.getBackground()).getCornerRadius(), 0.01f);
		// Repeats do not fire the start callback again.
		assertEquals(1, started.calls.size());
	}

	@Test
	public void aDelayedAnimationFillsBackwardsStartsEveryPropertyFromTheWidgetAndIsUndoneAtItsEnd() {
		// Opacity and zIndex are first given at 50%: both start from the widget's own values.
		widget.setZIndex(1f);
		CssAnimator animator = new CssAnimator(widget);
		animator.startAnimation(stream(
				50, frame(num(27, 0.5), num(28, 5.0)),
				100, frame(num(27, 0.0), num(28, 6.0))),
				true, options(1.0, 0.5, 1, 0, 1), callbacks());
		firstFrame();
		idle(300);
		assertEquals(0, started.calls.size());
		// 300 ms into the 500 ms delay nothing has started, and the view shows the widget's own
		// opacity of 1, which stands in as the missing 0% frame.
		assertEquals(1f, view.getAlpha(), 0.001f);
		idle(300);
		assertEquals(1, started.calls.size());

		idle(200);
		// Between 0% and 50%, opacity goes from 1 to 0.5, so the progress within that span is f /
		// 0.5. The zIndex covers 1 to 5 over the same span: for f = 0.25, z = 1 + 4 × 0.5 = 3.
		float f = 1 - widget.getOpacity();
		assertTrue("fraction " + f, f > 0.1f && f < 0.5f);
		assertEquals(1 + 4 * (f / 0.5f), widget.getZIndex(), 0.2f);

		idle(800);
		assertEquals(1, ended.calls.size());
		// When the pass ends, fill 1 puts back the widget's opacity of 1 and z of 1 rather than
		// keeping the last frame.
		assertEquals(1f, view.getAlpha(), 0.001f);
		assertEquals(1f, view.getZ(), 0.001f);
	}

	@Test
	public void playModeOnePlaysBackwards() {
		CssAnimator animator = new CssAnimator(widget);
		animator.startAnimation(stream(0, frame(num(27, 1.0)), 100, frame(num(27, 0.0))),
				true, options(1.0, 0, 0, 1, 1), LuaNil.nil);
		firstFrame();
		idle(100);
		// 100 ms in, opacity has come only a little way from the 100% value of 0, and at the end
		// it holds the 0% value of 1.
		assertTrue("opacity " + view.getAlpha(), view.getAlpha() < 0.3f);
		idle(1000);
		assertEquals(1f, view.getAlpha(), 0.001f);
	}

	@Test
	public void weightAnimatesAsAFloatBesideEvaluatedPropertiesAndHoldsItsLastFrame() {
		widget.setWeight(1f);
		CssAnimator animator = new CssAnimator(widget);
		animator.startAnimation(stream(
				0, frame(num(2, 1.0), num(27, 1.0)),
				50, frame(num(2, 3.0), num(27, 0.0))),
				true, options(1.0, 0, 0, 0, 1), LuaNil.nil);
		firstFrame();
		idle(260);
		float f = 1 - widget.getOpacity();
		assertTrue("opacity fraction " + f, f > 0.2f && f < 0.8f);
		assertEquals(1 + 2 * f, widget.getWeight(), 0.1f);
		idle(1000);
		assertEquals(3f, widget.getWeight(), 0.001f);
	}

	@Test
	public void stoppingKeepsTheFilledEndStateOrUndoesTheAnimation() {
		widget.setBackgroundColor("00FF00FF");
		CssAnimator kept = new CssAnimator(widget);
		kept.startAnimation(stream(0, frame(num(27, 1.0), obj(29, "00FF00FF")), 100, frame(num(27, 0.2), obj(29, "0000FFFF"))),
				true, options(1.0, 0, 0, 0, 1), callbacks());
		firstFrame();
		idle(400);
		// Stopping with true jumps straight to the end frame: opacity 0.2 and opaque blue, with no
		// animator left. The end callback still fires exactly once, even after the clock moves on.
		kept.stopAnimation(true);
		assertFalse(kept.isRunning());
		assertNull(kept.getAnimator());
		assertEquals(0.2f, view.getAlpha(), 0.001f);
		assertEquals(0xFF0000FF, background());
		idle(1000);
		assertEquals(0.2f, view.getAlpha(), 0.001f);
		assertEquals(1, ended.calls.size());

		widget.setOpacity(1f);
		widget.setBackgroundColor("FF0000FF");
		CssAnimator undone = new CssAnimator(widget);
		undone.startAnimation(stream(0, frame(num(27, 1.0), obj(29, "00FF00FF")), 100, frame(num(27, 0.2), obj(29, "0000FFFF"))),
				true, options(1.0, 0, 3, 0, 1), LuaNil.nil);
		firstFrame();
		idle(400);
		assertTrue(view.getAlpha() < 0.9f);
		undone.stopAnimation(false);
		assertFalse(undone.isRunning());
		assertEquals(1f, view.getAlpha(), 0.001f);
		assertEquals(0xFFFF0000, background());
	}

	@Test
	public void frameRulesForMissingValuesAndMixedColours() {
		CssAnimator animator = new CssAnimator(widget);
		// KeyframeEvaluator is an inner class, so it is created through the animator. evaluate
		// takes the fraction, then the from and to properties, and applies the result to the
		// widget.
		CssAnimator.KeyframeEvaluator evaluator = animator.new KeyframeEvaluator(widget);
		// A border width frame without a number takes the other side's value.
		evaluator.evaluate(0.5f, num(32, null), num(32, 10.0));
		// A null number on either side takes the other side's value, so at 0.5 the result is 10
		// (or 8 for the corner radius) rather than half of it.
		assertEquals(10.0, number(widget.getBorderWidth()), 0);
		evaluator.evaluate(0.5f, num(34, 8.0), num(34, null));
		assertEquals(8.0, number(widget.getCornerRadius()), 0);

		// A background animated from a colour to a gradient is refused.
		LuaTable gradient = new LuaTable();
		LuaTable colours = new LuaTable();
		colours.add("FF0000FF");
		colours.add("0000FFFF");
		gradient.setTable(LuaWidget.GRADIENT_COLORS, colours);
		try {
			evaluator.evaluate(0.5f, obj(29, "FF0000FF"), obj(29, gradient));
			fail();
		} catch (LuaError e) {
			// Mixing a plain colour with a gradient is refused with LuaError 605.
			assertEquals(605, e.getErrorCode());
		}
		// So is a border gradient whose colours come without their stops; the error keeps its name.
		try {
			evaluator.evaluate(0.5f, obj(31, gradient), obj(31, gradient));
			fail();
		} catch (LuaError e) {
			assertEquals(605, e.getErrorCode());
			// A border gradient (type 31) whose colours have no stops is also refused with 605,
			// and the error is named "Invalid Arguments".
			assertEquals("Invalid Arguments", e.getErrorName());
		}
		// With stops on both sides the colours are blended.
		LuaTable stops = new LuaTable();
		stops.add(0.0);
		stops.add(1.0);
		gradient.setTable(LuaWidget.GRADIENT_STOPS, stops);
		LuaTable reversed = new LuaTable();
		LuaTable reversedColours = new LuaTable();
		reversedColours.add("0000FFFF");
		reversedColours.add("FF0000FF");
		reversed.setTable(LuaWidget.GRADIENT_COLORS, reversedColours);
		reversed.setTable(LuaWidget.GRADIENT_STOPS, stops);
		evaluator.evaluate(0.5f, obj(29, gradient), obj(29, reversed));
		int[] blended = ((GradientDrawable) view.getBackground()).getColors();
		assertEquals(0xFF80007F, blended[0]);
		// Red to blue against blue to red at 0.5: a channel falling from 255 lands on 0x80 and one
		// rising from 0 lands on 0x7F, which is why the two blended colours are not equal.
		assertEquals(0xFF7F0080, blended[1]);
	}

	@Test
	public void stoppingAfterTheDelayStartsNothingAgain() {
		CssAnimator animator = new CssAnimator(widget);
		animator.startAnimation(stream(0, frame(num(27, 1.0)), 100, frame(num(27, 0.0))),
				true, options(1.0, 0.5, 0, 0, 1), callbacks());
		firstFrame();
		idle(600);
		assertEquals(1, started.calls.size());
		animator.stopAnimation(false);
		idle(100);
		// Once the delay has passed and the start callback has fired, stopping with false does not
		// start the animation or call back again.
		assertEquals(1, started.calls.size());
	}
}

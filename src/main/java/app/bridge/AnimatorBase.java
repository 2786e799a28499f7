/*
 * Holds the state that concrete widget animators share: the target widget and its view, the
 * measured sizes, the keyframe stream, and the options and callbacks taken from the script.
 * Subclasses supply starting, stopping, the running check and the underlying animator object. The
 * helpers here turn easing codes into Interpolators, turn keyframe numbers into pixels, and
 * schedule script callbacks relative to the start time.
 */
package app.bridge;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.solvavo.android.KonyApplication;
import com.solvavo.api.ui.LuaWidget;
import com.solvavo.vm.Function;

import java.util.TreeMap;

/**
 * What a widget's animator keeps and shares: the widget and its view, their sizes, the keyframe
 * streams (frame set -> percent -> properties by type) and the options read from the script.
 */
public abstract class AnimatorBase {

	private static final String TAG = "AnimatorBase";

	public LuaWidget luaWidget;
	public View targetView;
	public int parentHeight, parentWidth, targetWidth, targetHeight;
	/**
	 * The outer key is the frame set, the middle key the percent along the animation (kept sorted
	 * by the TreeMap), and the inner key the property type.
	 */
	public SparseArray<TreeMap<Float, SparseArray<AnimationProperty>>> keyframes;
	public int duration, repeatCount, playMode, startDelay, direction, frameIndex, startFrame;
	public Object startCallback, endCallback, repeatCallback;

	public abstract void startAnimation(SparseArray<TreeMap<Float, SparseArray<AnimationProperty>>> stream, boolean setAndPlay, Object option, Object callbacks);

	public abstract void stopAnimation(boolean keepState);

	public abstract Object getAnimator();

	public abstract void setAnimator(Object animator);

	public abstract boolean isRunning();

	// A keyframe's easing: an Interpolator as it is, or 1 ease-in, 2 ease-out, 3 ease-in-out;
	// anything else is linear.
	public Interpolator toInterpolator(Object easing) {
		if (easing instanceof Interpolator) {
			return (Interpolator) easing;
		}
		// An easing that is neither an Interpolator nor a Number, null included, counts as 0 and
		// so gives linear.
		int kind = easing instanceof Number ? ((Number) easing).intValue() : 0;
		if (kind == 1) {
			return new AccelerateInterpolator();
		} else if (kind == 2) {
			return new DecelerateInterpolator();
		} else if (kind == 3) {
			return new AccelerateDecelerateInterpolator();
		}
		return new LinearInterpolator();
	}

	// When the animation was started: invokeAtTime's times are measured from it.
	protected long startedAt = SystemClock.uptimeMillis();

	// Calls a script callback with the animator, on the main thread once ms milliseconds have passed
	// since the animation was started.
	public void invokeAtTime(final Object fn, int ms) {
		// Anything that is not a script Function, null included, is ignored.
		if (!(fn instanceof Function)) {
			return;
		}
		// The delay is the time still to wait: for ms 500 with 200 ms already gone since
		// startedAt, it posts after 300 ms; a time already past gives 0 and runs at once.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					((Function) fn).execute(new Object[]{AnimatorBase.this});
				} catch (Exception e) {
					// A failing callback is logged at level 2 and not rethrown, so the exception
					// does not escape into the main thread's loop.
					KonyApplication.getKonyLoggerInstance().log(2, TAG, Log.getStackTraceString(e));
				}
			}
		}, Math.max(ms - (SystemClock.uptimeMillis() - startedAt), 0));
	}

	// The value a missing side stands for: the view's measured size for sizes, else the fallback.
	public float resolveDefault(float fallback, int valueType) {
		// Types 0, 23 and 24 fall back to the measured height, and types 1, 21 and 22 to the
		// width.
		if (valueType == 0 || valueType == 23 || valueType == 24) {
			return targetHeight;
		} else if (valueType == 1 || valueType == 21 || valueType == 22) {
			return targetWidth;
		}
		return fallback;
	}

	// A keyframe number in pixels: percent values are taken of the parent's width or height.
	public float resolveFloat(float value, AnimationProperty property) {
		// Pixel values, and any unit other than percent, pass through unchanged.
		if (property.unit != AnimationProperty.UNIT_PERCENT) {
			return value;
		}
		int type = property.valueType;
		boolean horizontal = type == 1 || type == 4 || type == 6 || type == 21 || type == 22 || type == 25;
		// For example, 50 percent of a type-1 value with parentWidth 400 gives 50 * 400 / 100 =
		// 200 pixels; types not in the horizontal list use parentHeight.
		return value * (horizontal ? parentWidth : parentHeight) / 100.0f;
	}

	/**
	 * Puts the widget in the state of one end of the animation: set 1 is where it starts (0%), set
	 * 0 where it ends (100%). The animator's holders are evaluated at that fraction on a copy, so
	 * the running animation is not moved.
	 */
	public void animateFrameSet(SparseArray<TreeMap<Float, SparseArray<AnimationProperty>>> stream, int set, int frame) {
		Object animator = getAnimator();
		// Does nothing unless the stream is set and the subclass's animator is a ValueAnimator.
		if (stream == null || !(animator instanceof ValueAnimator)) {
			return;
		}
		ValueAnimator copy = ((ValueAnimator) animator).clone();
		copy.setCurrentFraction(set == 1 ? 0.0f : 1.0f);
	}
}

/*
 * Lays out children in two passes per measure. First each child is measured; its frame is reset to
 * that measured size, and the positioner places it relative to the sibling before it, so the order
 * of children matters. The last child's bottom edge sets the content height. When bottomUp is set,
 * a second pass lets the positioner place the children again against the final measured height.
 * onLayout then only applies each stored frame. Position values are doubles stored as their raw
 * long bits, and UnitConverter turns them into pixels.
 */
package com.solvavo.api.ui.flex;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import app.bridge.FlexLayoutBase;
import app.bridge.FlexLayoutPositioner;
import app.bridge.FlexSize;

/**
 * A container that places its children one under the other (or stacked up from its bottom) by
 * their position values, through a positioner. A position value is the raw bits of a double in
 * the container's unit; NOT_SET (a NaN) marks one that is not given.
 */
public class KonyFlexLayout extends ViewGroup implements FlexSize {

	/**
	 * Position values are compared as longs, so testing against NOT_SET with == works even though
	 * a NaN double never equals itself.
	 */
	public static final long NOT_SET = 9221120237041090560L;
	// Units, handed to the positioner as its conversion context.
	public static final long UNIT_PERCENT = 0;
	public static final long UNIT_DP = 1;
	public static final long UNIT_PX = 2;

	public long unit = UNIT_PERCENT;
	// Stack the children from the bottom up.
	public boolean bottomUp;
	private final FlexLayoutBase positioner = new FlexLayoutPositioner();
	private int flexWidth;
	private int flexHeight;
	private int flexMeasuredHeight;

	public KonyFlexLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are measured with this container's own specs first, so their measured sizes can
		// seed the frames below.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		// These are the spec sizes whatever the mode, so under an UNSPECIFIED spec they can be 0.
		flexWidth = MeasureSpec.getSize(widthMeasureSpec);
		flexHeight = MeasureSpec.getSize(heightMeasureSpec);
		int contentHeight = 0;
		View previous = null;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = (LayoutParams) child.getLayoutParams();
			Frame frame = params.frame;
			// Clearing the frame stops positions from an earlier pass carrying over into this one.
			frame.x = frame.top = frame.bottom = frame.y = 0;
			frame.width = child.getMeasuredWidth();
			frame.height = child.getMeasuredHeight();
			positioner.layoutHorizontal(this, child, params, previous, unit);
			positioner.layoutVertical(this, child, params, previous, unit);
			positioner.layoutFlexFrame(this, child, params, previous, unit);
			// Each child overwrites the total, so only the last child counts: for example, y 300,
			// height 50 and bottom 10 give 360.
			contentHeight = frame.y + frame.height + frame.bottom;
			previous = child;
		}
		// resolveSize caps the content height at the spec for AT_MOST and uses the spec size for
		// EXACTLY. The result is stored before the bottom-up pass, so getFlexMeasuredHeight
		// already returns it while that pass runs.
		flexMeasuredHeight = resolveSize(contentHeight, heightMeasureSpec);
		if (bottomUp) {
			previous = null;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				positioner.applyMeasuredHeight(this, child, (LayoutParams) child.getLayoutParams(), previous, unit);
				previous = child;
			}
		}
		setMeasuredDimension(resolveSize(flexWidth, widthMeasureSpec), flexMeasuredHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			Frame frame = ((LayoutParams) child.getLayoutParams()).frame;
			// Frames are relative to this container, so l and t are not needed. The frame's size
			// is used rather than the child's measured size.
			int left = frame.x;
			int top = frame.y;
			child.layout(left, top, left + frame.width, top + frame.height);
		}
	}

	@Override
	public int getFlexWidth() {
		return flexWidth;
	}

	@Override
	public int getFlexHeight() {
		return flexHeight;
	}

	@Override
	public int getFlexMeasuredHeight() {
		return flexMeasuredHeight;
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Any other params are rejected here, so addView converts them through
		// generateLayoutParams, which keeps only width and height; every position value then
		// starts as NOT_SET.
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height);
	}

	/** A child's position values, and where the positioner put it. */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public long centerX = NOT_SET;
		public long left = NOT_SET;
		public long right = NOT_SET;
		public long centerY = NOT_SET;
		public long top = NOT_SET;
		public long bottom = NOT_SET;
		public Frame frame = new Frame();
		public FlexFrame flexFrame = new FlexFrame();

		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}

	/** In pixels: x, width, top, height, bottom, and the y the child is laid out at. */
	public static class Frame {
		public int x;
		public int width;
		public int top;
		public int height;
		public int bottom;
		public int y;
	}

	/** The child's resolved frame in pixels: left, top, right, bottom, centre and size. */
	public static class FlexFrame {
		public int left;
		public int top;
		public int right;
		public int bottom;
		public int centerX;
		public int centerY;
		public int width;
		public int height;
	}

	/** Converts position values to pixels. */
	public static class UnitConverter {

		// A percentage is of the reference size (the container's width or height).
		public static double toPixels(long value, long unit, int reference) {
			// For example, with the bits of 50.0 and a reference of 400 px, percent gives 200 px;
			// 10 dp at density 2 gives 20 px; px is returned as it is. NOT_SET converts to NaN in
			// every unit.
			double number = Double.longBitsToDouble(value);
			if (unit == UNIT_PERCENT) {
				return number * reference / 100;
			}
			// The density comes from the system resources, not from this view's context.
			return unit == UNIT_DP ? number * Resources.getSystem().getDisplayMetrics().density : number;
		}
	}
}

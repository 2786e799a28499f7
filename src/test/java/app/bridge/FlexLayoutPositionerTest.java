/*
 * Checks how the flex layout turns each child's position values into pixel bounds. Children are
 * added with fixed sizes, and their layout params get values for edges or centres.
 * measureAndLayout then runs one measure and layout pass at a width of 400 with a chosen height
 * spec. Children flow down in the order they were added: each one's vertical values count from
 * where the one before it ended, and bottomUp reverses that flow from the measured height. Values
 * are read as percentages of the container unless the layout's unit says otherwise.
 */
package app.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.view.View;
import android.view.View.MeasureSpec;

import com.solvavo.android.KonyMain;
import com.solvavo.api.ui.flex.KonyFlexLayout;

@RunWith(RobolectricTestRunner.class)
public class FlexLayoutPositionerTest {

	/**
	 * Built fresh in setUp on a started activity, so the views have a context with resources and
	 * display density.
	 */
	private KonyFlexLayout layout;

	@Before
	public void setUp() {
		layout = new KonyFlexLayout(Robolectric.buildActivity(KonyMain.class).setup().get());
	}

	/**
	 * The position fields hold longs, so a number is passed as the raw bit pattern of its double;
	 * value(0) therefore yields a set value of zero, not an absent one.
	 */
	private static long value(double number) {
		return Double.doubleToRawLongBits(number);
	}

	private View child(int width, int height) {
		View view = new View(layout.getContext());
		layout.addView(view, new KonyFlexLayout.LayoutParams(width, height));
		return view;
	}

	private static KonyFlexLayout.LayoutParams params(View view) {
		return (KonyFlexLayout.LayoutParams) view.getLayoutParams();
	}

	private void measureAndLayout(int heightSpec) {
		// Without requestLayout, a second measure with the same specs could be skipped, and the
		// test would read the first pass's bounds.
		layout.requestLayout();
		layout.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), heightSpec);
		layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
	}

	private static int[] position(View view) {
		return new int[] {view.getLeft(), view.getTop(), view.getRight(), view.getBottom()};
	}

	// Three children in percent of a 400 x 800 container: centred, from the left and from the right.
	private View[] threeChildren() {
		View a = child(100, 50);
		params(a).centerX = value(50);
		params(a).top = value(10);
		params(a).bottom = value(5);
		View b = child(60, 20);
		params(b).left = value(25);
		params(b).top = value(5);
		View c = child(80, 20);
		params(c).right = value(10);
		params(c).centerY = value(50);
		return new View[] {a, b, c};
	}

	@Test
	public void childrenArePlacedAcrossAndDownTheFlowAndTheirFlexFrameIsFilled() {
		View[] children = threeChildren();
		measureAndLayout(MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));

		// a: x = 200 - 50, y = 10% of 800; b: 25% of 400, below a (80 + 50 + 40) plus its own top 40;
		// c: 400 - 40 - 80, below b (210 + 20) plus centre 400 - 10.
		assertArrayEquals(new int[] {150, 80, 250, 130}, position(children[0]));
		assertArrayEquals(new int[] {100, 210, 160, 230}, position(children[1]));
		assertArrayEquals(new int[] {280, 620, 360, 640}, position(children[2]));

		// flexFrame keeps a's resolved values in pixels: left 150, top 80, 150 from the right edge
		// (400 − 250), a bottom gap of 40, centre (200, 105) and size 100 × 50.
		KonyFlexLayout.FlexFrame frame = params(children[0]).flexFrame;
		assertArrayEquals(new int[] {150, 80, 150, 40, 200, 105, 100, 50}, new int[] {frame.left,
				frame.top, frame.right, frame.bottom, frame.centerX,
				frame.centerY, frame.width, frame.height});

		// A second pass starts the flow afresh.
		measureAndLayout(MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		// c ends exactly where it did the first time, so the running offset from the previous pass
		// is not carried over.
		assertArrayEquals(new int[] {280, 620, 360, 640}, position(children[2]));
	}

	@Test
	public void childrenStackBottomUpFromTheMeasuredHeight() {
		View[] children = threeChildren();
		// Set before the pass; with it the first child sits against the bottom, and each later
		// child is placed above the one before.
		layout.bottomUp = true;
		measureAndLayout(MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		// a sits on the bottom above its bottom 40; b above a's top 80; c above b's top 40.
		assertEquals(710, children[0].getTop());
		// Traced: a at 800 − 40 − 50 = 710, b at 710 − 80 − 20 = 610, c at 610 − 40 − 20 = 550.
		assertEquals(610, children[1].getTop());
		assertEquals(550, children[2].getTop());

		// Wrapping its content, the container is as tall as the flow: 620 + 20.
		measureAndLayout(MeasureSpec.makeMeasureSpec(800, MeasureSpec.AT_MOST));
		// AT_MOST lets the layout pick its own height, and it takes the bottom of the top-down
		// flow; stacking from 640 gives a 640 − 40 − 50 = 550, b 550 − 80 − 20 = 450 and c 450 −
		// 40 − 20 = 390.
		assertEquals(640, layout.getMeasuredHeight());
		assertEquals(550, children[0].getTop());
		assertEquals(390, children[2].getTop());
	}

	@Test
	public void aValueOfZeroIsSetAndTheFirstSetValueWins() {
		View zeroCentre = child(100, 50);
		// Centre values of zero put the midpoint on the container's left and top edges, so the
		// child starts at (−50, −25) and its left and top of 50 are passed over.
		params(zeroCentre).centerX = value(0);
		params(zeroCentre).left = value(50);
		params(zeroCentre).centerY = value(0);
		params(zeroCentre).top = value(50);
		View leftOverRight = child(100, 50);
		params(leftOverRight).left = value(10);
		params(leftOverRight).right = value(10);
		// This child has no values at all: x stays 0 and it sits straight below leftOverRight,
		// which started at 25, so y = 25 + 50 = 75.
		View none = child(100, 50);
		measureAndLayout(MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));

		assertArrayEquals(new int[] {-50, -25}, new int[] {zeroCentre.getLeft(), zeroCentre.getTop()});
		// leftOverRight takes left as 10% of 400 = 40 and ignores right; with no top it starts
		// where zeroCentre ended, −25 + 50 = 25.
		assertArrayEquals(new int[] {40, 25}, new int[] {leftOverRight.getLeft(), leftOverRight.getTop()});
		assertArrayEquals(new int[] {0, 75}, new int[] {none.getLeft(), none.getTop()});
	}

	/**
	 * xhdpi gives a density of 2, which is what tells dp and px apart in the last check.
	 */
	@Test
	@Config(qualifiers = "xhdpi")
	public void valuesInDpAndPixelsIgnoreTheContainerSize() {
		View view = child(100, 50);
		params(view).left = value(12);
		params(view).top = value(7);
		// In pixels the values are used unscaled, not as percentages of 400 × 800.
		layout.unit = KonyFlexLayout.UNIT_PX;
		measureAndLayout(MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		assertArrayEquals(new int[] {12, 7}, new int[] {view.getLeft(), view.getTop()});

		layout.unit = KonyFlexLayout.UNIT_DP;
		measureAndLayout(MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		// 12 dp at density 2 is 24 pixels.
		assertEquals(24, view.getLeft());
	}
}

/*
 * Checks CropScanAnimation, which wipes one CropableImageView in over another by giving the two
 * views complementary crops on every frame. CropRecorder keeps the last crop it was handed. Frames
 * are produced by calling getTransformation at explicit times on a one-second, linear, endlessly
 * repeating animation started at time 0. The tests cover the four single modes and the alternating
 * mode, which moves through the directions and swaps the front view on repeats.
 */
package app.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.solvavo.android.KonyMain;
import com.solvavo.splashanimation.CropableImageView;

@RunWith(RobolectricTestRunner.class)
public class CropScanAnimationTest {

	/** Keeps the last crop it was given. */
	static class CropRecorder extends CropableImageView {
		/**
		 * The last crop as left, top, right, bottom; it stays null until setImageCrop is first
		 * called.
		 */
		int[] crop;

		CropRecorder(Context context, int width, int height) {
			super(context);
			GradientDrawable drawable = new GradientDrawable();
			// The drawable's size becomes the image's intrinsic size, and that is what the crop
			// box is computed from.
			drawable.setSize(width, height);
			setImageDrawable(drawable);
		}

		@Override
		public void setImageCrop(int left, int top, int right, int bottom) {
			super.setImageCrop(left, top, right, bottom);
			crop = new int[] {left, top, right, bottom};
		}
	}

	private CropRecorder first;
	private CropRecorder second;
	private final Transformation transformation = new Transformation();

	@Before
	public void setUp() {
		KonyMain main = Robolectric.buildActivity(KonyMain.class).setup().get();
		// The crop box is the larger width and the larger height: 200 x 400.
		first = new CropRecorder(main, 200, 100);
		second = new CropRecorder(main, 100, 400);
	}

	// A second of animation, repeating, driven by the animation's own clock.
	private CropScanAnimation start(CropScanAnimation animation) {
		animation.setDuration(1000);
		animation.setInterpolator(new LinearInterpolator());
		animation.setRepeatCount(Animation.INFINITE);
		// Because the start time is 0, each time passed to frame() is the elapsed milliseconds, so
		// 250 is a quarter of a pass.
		animation.setStartTime(0);
		return animation;
	}

	private void frame(CropScanAnimation animation, long time) {
		// The animation is advanced to the given time, and it applies its crops as a side effect;
		// the Transformation itself is not checked.
		animation.getTransformation(time, transformation);
	}

	@Test
	public void eachModeWipesTheFrontViewInOverTheBack() {
		// At a quarter of a pass the dividing line sits a quarter of the way across the 200 by 400
		// box. For mode 0 it is 100 rows from the top, for mode 1 it is 50 columns from the left,
		// for mode 2 it is 100 rows from the bottom, and for mode 3 it is 50 columns from the
		// right. The first view always takes the part before the line.
		int[][][] quarter = {
				{{0, 0, 200, 100}, {0, 100, 200, 400}},
				{{0, 0, 50, 400}, {50, 0, 200, 400}},
				{{0, 0, 200, 300}, {0, 300, 200, 400}},
				{{0, 0, 150, 400}, {150, 0, 200, 400}}};
		for (int mode = 0; mode < 4; mode++) {
			CropScanAnimation animation = start(new CropScanAnimation(mode, first, second));
			// A frame at 0 comes first so that the pass begins before the quarter frame is read.
			frame(animation, 0);
			frame(animation, 250);
			assertArrayEquals(quarter[mode][0], first.crop);
			assertArrayEquals(quarter[mode][1], second.crop);
		}

		// A single mode swaps the two views on each repeat.
		CropScanAnimation animation = start(new CropScanAnimation(CropScanAnimation.MODE_VERTICAL_DOWN, first, second));
		frame(animation, 0);
		// Two frames at the repeat boundary, then one a quarter into the second pass. By then the
		// views have swapped: second is in front and gets the crop that first had in the first
		// pass.
		frame(animation, 1000);
		frame(animation, 1000);
		frame(animation, 1250);
		assertSame(second, animation.frontView);
		assertArrayEquals(new int[] {0, 0, 200, 100}, second.crop);
		assertArrayEquals(new int[] {0, 100, 200, 400}, first.crop);
	}

	@Test
	public void alternatingGoesDownRightUpLeftAndEachImageTakesItsTurn() {
		// The two-view constructor, given no mode, alternates directions.
		CropScanAnimation animation = start(new CropScanAnimation(first, second));
		int[] phases = new int[5];
		CropableImageView[] fronts = new CropableImageView[5];
		frame(animation, 0);
		for (int repeat = 0; repeat < 5; repeat++) {
			// Phase and front view are recorded at the start of each pass, before its quarter
			// frame.
			phases[repeat] = animation.phase;
			fronts[repeat] = animation.frontView;
			frame(animation, 1000 * repeat + 250);
			if (repeat < 4) {
				// Each boundary gets the same double frame as the single-mode case before the next
				// pass is read.
				frame(animation, 1000 * (repeat + 1));
				frame(animation, 1000 * (repeat + 1));
			}
		}
		assertArrayEquals(new int[] {0, 1, 2, 3, 0}, phases);
		// Phases run 0, 1, 2, 3 and then back to 0, while the front view changes only on the
		// second and fourth passes.
		assertArrayEquals(new CropableImageView[] {first, second, second, first, first}, fronts);
		// A quarter into the fifth pass (down again), the first image wipes in over the second.
		assertArrayEquals(new int[] {0, 0, 200, 100}, first.crop);
		assertArrayEquals(new int[] {0, 100, 200, 400}, second.crop);
	}
}

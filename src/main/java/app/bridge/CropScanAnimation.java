package app.bridge;

import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.solvavo.splashanimation.CropableImageView;

/**
 * Splits one image area between two views: the front shows the part already wiped and the back
 * shows the rest, so together they cover maxWidth by maxHeight.
 */
public class CropScanAnimation extends Animation implements
		Animation.AnimationListener {
	public static String TAG = "ScanAnimation";

	/**
	 * Top to bottom animation: The image is wiped down from top to bottom.
	 */
	public static final int MODE_VERTICAL_DOWN = 0;

	/**
	 * Left to right animation: The image is wiped from left to right.
	 */
	public static final int MODE_HORIZONTAL_RIGHT = 1;

	/**
	 * Bottom to top animation: The image is wiped from bottom to top.
	 */
	public static final int MODE_VERTICAL_UP = 2;

	/**
	 * Right to left animation: The image is wiped right to left.
	 */
	public static final int MODE_HORIZONTAL_LEFT = 3;

	/**
	 * The animation continually cycle through all 4 modes.
	 */
	public static final int MODE_ALTERNATING = -1;

	public CropableImageView frontView;
	public CropableImageView backView;
	public int maxWidth;
	public int maxHeight;

	public int mode = MODE_VERTICAL_DOWN;
	public int phase = MODE_VERTICAL_DOWN;
	public boolean forward = true;
	
	public CropableImageView firstView;
	public CropableImageView secondView;

	public CropScanAnimation(CropableImageView firstView,
			CropableImageView secondView) {
		// Alternating starts at MODE_VERTICAL_DOWN, the default phase.
		setup(MODE_ALTERNATING, firstView, secondView);
	}

	/**
	 * Create new scan animation object, and assign the 2 image views to manage.
	 * 
	 * @param mode
	 *            the mode of animation. See <code>MODE_VERTICAL_DOWN, MODE_HORIZONTAL_RIGHT,
	 *            MODE_VERTICAL_UP, MODE_HORIZONTAL_LEFT, 
	 *            MODE_ALTERNATING</code>
	 * @param firstView
	 *            The first image view in the pair
	 * @param secondView
	 *            The second image view in the pair
	 */
	public CropScanAnimation(int mode, CropableImageView firstView,
			CropableImageView secondView) {
		setup(mode, firstView, secondView);
	}

	public void setup(int mode, CropableImageView firstView,
			CropableImageView secondView) {
		this.mode = mode;
		// A mode outside 0..3 other than MODE_ALTERNATING becomes a phase that applyTransformation
		// matches to nothing, so no crop is ever set.
		if (this.mode != MODE_ALTERNATING) {
			this.phase = this.mode;
		}

		this.firstView = firstView;
		this.secondView = secondView;
		// Both views need a drawable here, and the crop box uses the larger of the two intrinsic
		// sizes.
		final Drawable d1 = this.firstView.getDrawable();
		final Drawable d2 = this.secondView.getDrawable();
		maxWidth = Math.max(d1.getIntrinsicWidth(), d2.getIntrinsicWidth());
		maxHeight = Math.max(d1.getIntrinsicHeight(), d2.getIntrinsicHeight());
		
		// This uses the current forward value, so calling setup again after repeats keeps the
		// flipped order.
		if (forward)
		{
			frontView = this.firstView;
			backView = this.secondView;
		}else
		{
			frontView = this.secondView;
			backView = this.firstView;
		}
	
		// Phase changes and view swaps happen only through this listener on repeats, so replacing
		// it freezes the order.
		setAnimationListener(this);
	}

	public void applyTransformation(float interpolatedTime,
			Transformation t) {
		if (phase == MODE_VERTICAL_DOWN) {
			// The front gets rows 0 to t*maxHeight and the back the rest; with t = 0.25 and
			// maxHeight 400, the split is at row 100.
			frontView.setImageCrop(0, 0, maxWidth, (int) (interpolatedTime
					* maxHeight));
			backView.setImageCrop(0, (int) (interpolatedTime * maxHeight),
					maxWidth, maxHeight);
		} else if (phase == MODE_HORIZONTAL_RIGHT) {
			frontView.setImageCrop(0, 0, (int) (interpolatedTime * maxWidth),
					maxHeight);
			backView.setImageCrop((int) (interpolatedTime * maxWidth),
					0, maxWidth, maxHeight);
		} else if (phase == MODE_VERTICAL_UP) {
			// This is the same split as the downward wipe, but the boundary moves from the bottom
			// up.
			float newHeight = 1 - interpolatedTime;
			frontView.setImageCrop(0, 0, maxWidth,
					(int) (newHeight * maxHeight));
			backView.setImageCrop(0, (int) (newHeight * maxHeight),
					maxWidth, maxHeight);
		} else if (phase == MODE_HORIZONTAL_LEFT) {
			float newWidth = 1 - interpolatedTime;
			frontView.setImageCrop(0, 0, (int) (newWidth * maxWidth),
					maxHeight);
			backView.setImageCrop((int) (newWidth * maxWidth), 0,
					maxWidth, maxHeight);
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// The cycle is DOWN, RIGHT, UP, LEFT; direction flips when leaving DOWN and UP, so the
		// views swap twice per full cycle.
		if (mode == MODE_ALTERNATING) {
			if (phase == MODE_VERTICAL_DOWN) {
				phase = MODE_HORIZONTAL_RIGHT;
				forward = !forward; //flip the direction.
			} else if (phase == MODE_HORIZONTAL_RIGHT) {
				phase = MODE_VERTICAL_UP;
				//do nothing with the direction.
			} else if (phase == MODE_VERTICAL_UP) {
				phase = MODE_HORIZONTAL_LEFT;
				forward = !forward;
			} else if (phase == MODE_HORIZONTAL_LEFT) {
				phase = MODE_VERTICAL_DOWN;
			}
		}
		else
		{
			forward = !forward; //Flip the direction when we stick to a certain mode.
		}
		
		if (forward)
		{
			frontView = firstView;
			backView = secondView;
		}else
		{
			frontView = secondView;
			backView = firstView;
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}
}

/*
 * Delegates to one PathInterpolator per instance, which maps an elapsed fraction from 0 to 1 onto
 * progress along the curve.
 */
package app.bridge;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/** The "ease" timing curve, cubic-bezier(0.25, 0.1, 0.25, 1). */
public class EaseInterpolator implements Interpolator {

	private final PathInterpolator curve = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);

	@Override
	public float getInterpolation(float input) {
		return curve.getInterpolation(input);
	}
}

/*
 * Subclasses place each child along one axis and set its height; only layoutFlexFrame has a
 * default. conversionContext is passed through here untouched.
 */
package app.bridge;

import android.view.View;

import com.solvavo.api.ui.flex.KonyFlexLayout;

/**
 * The steps a flex container takes for each child, in its order; previousView is the child placed
 * before, or null. A positioner overrides them.
 */
public abstract class FlexLayoutBase {

	public abstract void layoutHorizontal(FlexSize container, View view, KonyFlexLayout.LayoutParams params, View previousView, long conversionContext);

	public abstract void layoutVertical(FlexSize container, View view, KonyFlexLayout.LayoutParams params, View previousView, long conversionContext);

	// Gives the flex frame the child's size.
	public void layoutFlexFrame(FlexSize container, View view, KonyFlexLayout.LayoutParams params, View previousView, long conversionContext) {
		// Without a flexFrame nothing is copied; otherwise the flex frame takes the frame's
		// current width and height.
		if (params.flexFrame != null) {
			params.flexFrame.width = params.frame.width;
			params.flexFrame.height = params.frame.height;
		}
	}

	public abstract void applyMeasuredHeight(FlexSize container, View view, KonyFlexLayout.LayoutParams params, View previousView, long conversionContext);
}

/*
 * Checks that a box layout keeps one spacer view as its last child, weighted with whatever share
 * its children leave out of 1. The spacer disappears when the children's weights add up to 1, and
 * it is not added when the only child has no weight. One helper adds a weighted child and another
 * reads back the weight of the child at a given index.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.LinearLayout;

import com.solvavo.android.KonyMain;
import com.solvavo.api.ui.KonyBoxLayout;

@RunWith(RobolectricTestRunner.class)
public class WeightSpacerTest {

	/**
	 * The view is zero by zero, so only its weight takes part in the box's layout.
	 */
	private static View weighted(KonyBoxLayout box, float weight) {
		View view = new View(box.getContext());
		box.addView(view, new LinearLayout.LayoutParams(0, 0, weight));
		return view;
	}

	private static float weightAt(KonyBoxLayout box, int index) {
		return ((LinearLayout.LayoutParams) box.getChildAt(index).getLayoutParams()).weight;
	}

	@Test
	public void aSpacerTakesTheLeftoverWeightAndGoesWhenThereIsNone() {
		// 0.3 leaves 1 - 0.3 = 0.7, so the box now holds the child and a spacer at index 1 with
		// weight 0.7.
		KonyBoxLayout box = new KonyBoxLayout(Robolectric.buildActivity(KonyMain.class).setup().get());
		View first = weighted(box, 0.3f);
		assertEquals(2, box.getChildCount());
		assertEquals(0.7f, weightAt(box, 1), 1e-6);

		// The spacer stays last, taking what the children leave.
		View second = weighted(box, 0.5f);
		assertEquals(3, box.getChildCount());
		assertSame(second, box.getChildAt(1));
		// 0.3 + 0.5 = 0.8 leaves 0.2 for the spacer. The new child goes in before the spacer.
		assertEquals(0.2f, weightAt(box, 2), 1e-6);

		// Weights that fill the box, or none at all, leave no spacer.
		View third = weighted(box, 0.2f);
		// 0.3 + 0.5 + 0.2 = 1.0 leaves nothing, so the spacer is gone and the third child takes
		// its place at index 2.
		assertEquals(3, box.getChildCount());
		assertSame(third, box.getChildAt(2));
		box.removeView(second);
		// Removing the 0.5 child drops the total to 0.5, so a spacer comes back at index 2 with
		// weight 0.5.
		assertEquals(3, box.getChildCount());
		assertEquals(0.5f, weightAt(box, 2), 1e-6);
		box.removeView(first);
		box.removeView(third);
		// A child with zero weight on its own leaves the box with that child only.
		weighted(box, 0);
		assertEquals(1, box.getChildCount());
	}
}

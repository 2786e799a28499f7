/*
 * super registers the widget as a CollectionView with the given id; after any child animates, a
 * layout request makes the view measure and place its cells again.
 */
package app.bridge;

import android.view.View;

import com.solvavo.api.ui.LuaWidget;

/** A collection view widget: it lays its cells out again when a child is animated. */
public class CollectionHelper extends LuaWidget {

	public CollectionHelper(String id) {
		super("CollectionView", id);
	}

	public void onChildAnimated(LuaWidget child) {
		View v = getWidget();
		if (v != null) {
			v.requestLayout();
		}
	}
}

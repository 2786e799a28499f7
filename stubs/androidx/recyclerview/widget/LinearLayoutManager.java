package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for androidx.recyclerview's LinearLayoutManager (see RecyclerView here): the items of
 * its recycler view are in a vertical list; it tells which of them are shown.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {

	public LinearLayoutManager(Context context) {
	}

	/**
	 * Positions here are indexes of the child views. In androidx they are the adapter positions of
	 * the laid-out views.
	 */
	public int findFirstVisibleItemPosition() {
		for (int i = 0; i < getItemCount(); i++) {
			if (shown(recyclerView.getChildAt(i))) {
				return i;
			}
		}
		return -1;
	}

	public int findLastVisibleItemPosition() {
		for (int i = getItemCount() - 1; i >= 0; i--) {
			if (shown(recyclerView.getChildAt(i))) {
				return i;
			}
		}
		return -1;
	}

	private boolean shown(View item) {
		int y = recyclerView.getScrollY();
		return item.getBottom() > y && item.getTop() < y + recyclerView.getHeight();
	}
}

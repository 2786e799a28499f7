/*
 * Pages are the pager's children, and the shown page is picked by child index. Scrolling to a
 * position only switches which child is visible, with no animation and no check of the index.
 */
package com.solvavo.api.ui.segui2;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** A segment shown a row to a page: its pager shows one page at a time. */
public class KonySegUIPageView extends FrameLayout {

	/** The pages, one of them shown. */
	public static class PageView extends FrameLayout {
		private int currentItem;

		public PageView(Context context) {
			super(context);
		}

		public int getCurrentItem() {
			return currentItem;
		}

		public void setCurrentItem(int item) {
			currentItem = item;
			for (int i = 0; i < getChildCount(); i++) {
				// With four children and item 2, children 0, 1 and 3 become GONE. An item outside
				// 0 to childCount - 1 hides every page but is still stored as the current item.
				getChildAt(i).setVisibility(i == item ? View.VISIBLE : View.GONE);
			}
		}
	}

	public final PageView seguiViewPager;

	public KonySegUIPageView(Context context) {
		super(context);
		seguiViewPager = new PageView(context);
		addView(seguiViewPager);
	}

	public void scrollToPosition(int position) {
		seguiViewPager.setCurrentItem(position);
	}
}

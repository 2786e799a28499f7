/*
 * createView builds the pager and fills it with one placeholder view per data row, and setting
 * DATA later refills an existing view. Both paths go through addPages, which reuses
 * RecyclerSegmentWidget.fillRows on the pager's inner view and then returns to the first page.
 */
package app.bridge;

import android.view.View;

import com.solvavo.android.KonyMain;
import com.solvavo.api.ui.LuaWidget;
import com.solvavo.api.ui.segui2.KonySegUIPageView;

/** A segment whose rows (its DATA, see ArrayPathHelper) are pages, one shown at a time. */
public class PagerSegmentWidget extends LuaWidget {

	public PagerSegmentWidget(String type, String id) {
		super(type, id);
	}

	public Object getSegmentData() {
		return getTable(ConfigLoader.DATA);
	}

	@Override
	protected View createView() {
		KonySegUIPageView pages = new KonySegUIPageView(KonyMain.getActContext());
		addPages(pages);
		return pages;
	}

	@Override
	public void applyProperty(Object key, Object value) {
		super.applyProperty(key, value);
		// With no view yet nothing is filled here; createView fills the pager when it is made.
		if (ConfigLoader.DATA.equals(key) && view != null) {
			addPages((KonySegUIPageView) view);
		}
	}

	private void addPages(KonySegUIPageView pages) {
		RecyclerSegmentWidget.fillRows(pages.seguiViewPager, getSegmentData());
		pages.scrollToPosition(0);
	}
}

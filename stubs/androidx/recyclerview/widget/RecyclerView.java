package androidx.recyclerview.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for androidx.recyclerview's RecyclerView (an AAR that no reachable registry serves),
 * with only the members this project calls. Its items are its child views, one under the other;
 * it shows its height of them, scrolled by getScrollY(). A smooth scroll settles on the main
 * looper: the listeners hear SCROLL_STATE_SETTLING, then SCROLL_STATE_IDLE once the item is shown.
 */
public class RecyclerView extends ViewGroup {

	public static final int SCROLL_STATE_IDLE = 0;
	public static final int SCROLL_STATE_SETTLING = 2;

	public abstract static class OnScrollListener {
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		}

		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		}
	}

	public abstract static class LayoutManager {
		RecyclerView recyclerView;

		public int getItemCount() {
			return recyclerView == null ? 0 : recyclerView.getChildCount();
		}
	}

	private final List<OnScrollListener> listeners = new ArrayList<OnScrollListener>();
	private LayoutManager layoutManager;

	public RecyclerView(Context context) {
		super(context);
	}

	/**
	 * A null layout manager throws a NullPointerException here. androidx's setLayoutManager
	 * accepts null and detaches the current one.
	 */
	public void setLayoutManager(LayoutManager layout) {
		layoutManager = layout;
		layout.recyclerView = this;
	}

	public LayoutManager getLayoutManager() {
		return layoutManager;
	}

	public void addOnScrollListener(OnScrollListener listener) {
		listeners.add(listener);
	}

	public void removeOnScrollListener(OnScrollListener listener) {
		listeners.remove(listener);
	}

	// Scrolls until the item at the position is shown, at the edge it comes in from.
	public void smoothScrollToPosition(final int position) {
		// This stub jumps straight to the target in one posted step, with one onScrolled call.
		// androidx animates the scroll over frames through the layout manager and the adapter, and
		// may report many onScrolled calls.
		notifyState(SCROLL_STATE_SETTLING);
		post(new Runnable() {
			@Override
			public void run() {
				View item = getChildAt(position);
				int y = getScrollY();
				if (item != null && item.getTop() < y) {
					y = item.getTop();
				} else if (item != null && item.getBottom() > y + getHeight()) {
					y = item.getBottom() - getHeight();
				}
				int dy = y - getScrollY();
				scrollTo(0, y);
				for (OnScrollListener listener : new ArrayList<OnScrollListener>(listeners)) {
					listener.onScrolled(RecyclerView.this, 0, dy);
				}
				notifyState(SCROLL_STATE_IDLE);
			}
		});
	}

	private void notifyState(int state) {
		for (OnScrollListener listener : new ArrayList<OnScrollListener>(listeners)) {
			listener.onScrollStateChanged(this, state);
		}
	}

	// The items, each at its own measured height.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int total = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			total += child.getMeasuredHeight();
		}
		setMeasuredDimension(width, resolveSize(total, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int top = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(0, top, r - l, top + child.getMeasuredHeight());
			top += child.getMeasuredHeight();
		}
	}
}

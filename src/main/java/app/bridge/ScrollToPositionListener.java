/*
 * Wakes a thread waiting on WidgetLoader's lock once a RecyclerView scroll goes idle. It detaches
 * itself first, so it fires only once.
 */
package app.bridge;

import androidx.recyclerview.widget.RecyclerView;

/** Releases the caller of a ScrollToRowTask once the scroll it started has come to rest. */
public class ScrollToPositionListener extends RecyclerView.OnScrollListener {

	private final ScrollToRowTask task;

	public ScrollToPositionListener(ScrollToRowTask task) {
		this.task = task;
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int state) {
		if (state == RecyclerView.SCROLL_STATE_IDLE) {
			// notify must be called while holding the lock's monitor, or it throws
			// IllegalMonitorStateException.
			synchronized (WidgetLoader.getLock()) {
				recyclerView.removeOnScrollListener(this);
				WidgetLoader.getLock().notify();
			}
		}
	}
}

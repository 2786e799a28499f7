/*
 * Reports whether a widget's scroll view can still move in a given direction, writing a Boolean
 * into result[0] for a caller waiting elsewhere. run unwraps a form or pull-to-refresh view to the
 * scroll view inside it. It compares the scroll offset with the first child's measured size, then
 * calls notify on WidgetLoader's lock while holding it, so a thread waiting on that lock wakes
 * once the answer is set.
 */
package app.bridge;

import android.view.View;
import android.view.ViewGroup;

import com.solvavo.api.pulltorefresh.KonyPullPushView;
import com.solvavo.api.ui.Kony2DScrollView;
import com.solvavo.api.ui.KonyForm;
import com.solvavo.api.ui.LuaWidget;

public final class ScrollEdgeChecker implements Runnable {
    private final LuaWidget widget;
    private final Object[] result;
    private final int direction;

    /**
     * result needs at least one slot, because run writes index 0 and nothing else.
     */
    public ScrollEdgeChecker(LuaWidget widget, Object[] result, int direction) {
        this.widget = widget;
        this.result = result;
        this.direction = direction;
    }

    @Override
    public void run() {
        synchronized (WidgetLoader.getLock()) {
            View view = widget.getWidget();
            int childContentHeight = 0;
            int scrollY = 0;
            int childContentWidth = 0;
            int scrollX = 0;
            int scrollViewWidth = 0;
            if (view instanceof KonyForm) {
                view = ((KonyForm) widget.getWidget()).getScrollView();
            } else if (view instanceof KonyPullPushView) {
                view = ((KonyPullPushView) view).getRefreshView();
            }

            // Cleared before any check, so an unknown direction or a view that is not a
            // Kony2DScrollView yields false instead of a stale value.
            result[0] = Boolean.FALSE;
            ViewGroup scrollingContainer = null;
            if (view instanceof Kony2DScrollView) {
                scrollingContainer = (Kony2DScrollView) view;
            }

            if (scrollingContainer != null) {
                scrollY = scrollingContainer.getScrollY();
                // Only the first child is measured, and its size is taken as the scrollable
                // content.
                childContentHeight = scrollingContainer.getChildAt(0).getMeasuredHeight();
                int scrollViewHeight = scrollingContainer.getMeasuredHeight();
                scrollViewWidth = scrollingContainer.getMeasuredWidth();
                scrollX = scrollingContainer.getScrollX();
                childContentWidth = scrollingContainer.getChildAt(0).getMeasuredWidth();

                // Direction 2: down, 1: up, 3: left, 4: right; true when the view can still scroll that way
                if (direction == 2) {
                    // Example: a 500-pixel view at scrollY 300 over 1000-pixel content gives 800 <
                    // 1000, so true; at scrollY 500 the sum is 1000, not less, so false.
                    if (scrollViewHeight + scrollY < childContentHeight) {
                        result[0] = Boolean.TRUE;
                    }
                } else if (direction == 1) {
                    if (scrollY > 0) {
                        result[0] = Boolean.TRUE;
                    }
                } else if (direction == 3) {
                    if (scrollX > 0) {
                        result[0] = Boolean.TRUE;
                    }
                } else if (direction == 4) {
                    if (scrollViewWidth + scrollX < childContentWidth) {
                        result[0] = Boolean.TRUE;
                    }
                }
            }

            // notify must stay inside the synchronized block, because calling it without owning
            // the monitor throws IllegalMonitorStateException.
            WidgetLoader.getLock().notify();
        }
    }
}

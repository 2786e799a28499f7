package app.bridge;

/**
 * Interface fields are implicitly public, static and final, so these states are compile-time
 * constants shared by every implementer.
 */
public interface PullToRefreshListener {
    public int STATE_IDLE = 0;
    public int STATE_PULLING = 1;
    public int STATE_RELEASED = 2;
    public int STATE_REFRESHING = 3;
    public int STATE_DONE = 4;
    public int STATE_ERROR = 5;
    public int STATE_RESET = 6;
    public int STATE_ANIMATING = 7;
    /**
     * The last two states jump to 77 and 78, so state values are not one contiguous range and
     * cannot index an array sized by count.
     */
    public int STATE_HOLD = 77;
    public int STATE_SETTLING = 78;

    /**
     * can directly call by developer to trigger pull-down-to-refresh refresh
     */
    public void raiseOnPullToRefresh();

    /**
     * can directly call by developer to trigger push-up-to-load more processing
     */
    public void raiseOnPushToRefresh();

    /**
     * operate when the recycle view scroll up to the end
     */
    public void onReachingBegining();

    /**
     * operate when the recycle view scroll down to the end
     */
    public void onReachingEnd();

    public void onPullToRefresh( int dy );

    public void onPushToRefresh( int dy );

    public int getVisibleTopPositionY();
    public int getFirstVisibleViewHeight();

    /**
     * check if the recycler view scroll the first row position is 0
     */
    public boolean isReachedTop();
    /**
     * check if the recycler view scroll item reaches at the end
     */
    public boolean isReachedBottom( int dy );

    public int getPullToRefreshViewHeight();

    public int getPushToRefreshViewHeight();

    public int getWidgetPadding();

    /**
     * Implementers use the pad value to set the height of the pull view.
     */
    public void addPadding_for_PullView( int pad );

    /**
     * for setting the height of the pull-to-refresh or push-to-more views.
     */
    public void addPadding_for_PushView( int pad );
    public void resetPullHeaderView();
    public void resetPushFooterView();
}

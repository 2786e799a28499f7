/*
 * Scrolls a recycler-backed segment widget to its last item, but only while the widget's scroll
 * state reports a pending scroll, and coordinates with a waiting thread through notify on the
 * shared WidgetLoader lock. Validation failures notify and then raise a LuaError with code 208.
 * When the end is already close, the scroll is started and notify is called at once; otherwise a
 * one-shot scroll listener defers notify until the list comes to rest, so the waiting thread
 * resumes only after the scroll settles. The pending flag is cleared on both scrolling paths, and
 * a task with nothing pending just notifies.
 */
package app.bridge;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvavo.api.ui.LuaWidget;
import com.solvavo.api.ui.recyclerview.KonyRecyclerView;
import com.solvavo.vm.LuaError;

public final class ScrollToLastItemTask implements Runnable {
    private final LuaWidget widget;

    public ScrollToLastItemTask(LuaWidget luaWidget) {
        this.widget = luaWidget;
    }

    public void run() {
        synchronized (WidgetLoader.getLock()) {
            // Both checks are needed: the type name must match and the object must be a
            // RecyclerSegmentWidget, whose scroll state is read below.
            if (this.widget == null || this.widget.getType().intern() != StringDecryptor.decrypt("", (char) (CharKeyProviderOne.getKey() ^ 0x3d043a17), (char) (CharKeyProviderFour.getKey() ^ 0x15966c67))
                    || !(this.widget instanceof RecyclerSegmentWidget)) {
                WidgetLoader.getLock().notify();
                throw new LuaError(208, StringDecryptor.decrypt("", (char) (RandomGenerator.getKey() ^ 0xed8ceeee), (char) (CharKeyProviderFour.getKey() ^ 0x15966c61)), StringDecryptor.decrypt("", (char) (RandomGenerator.getKey() ^ 0xed8cee2a), (char) (CharKeyProviderOne.getKey() ^ 0x3d043adb)));
            }
            KonyRecyclerView konyRecyclerView = (KonyRecyclerView) this.widget.getWidget();
            RecyclerSegmentWidget segment = (RecyclerSegmentWidget) this.widget;
            // Assumes the recycler uses a LinearLayoutManager, which provides the last visible
            // adapter position.
            int lastVisiblePosition = ((LinearLayoutManager) konyRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
            // Index of the final item; with 10 items it is 9.
            int lastIndex = konyRecyclerView.getLayoutManager().getItemCount() - 1;
            if (segment.getScrollState().isScrollPending()) {
                // Opaque control flow; always leaves on the first pass.
                try {
                    outer:
                    while (true) {
                        switch ((3 + 3 * 3) % 2 + 1) {
                            case 0:
                                continue;
                            case 1:
                                break;
                            default:
                                while (true) {
                                    switch (4 * (4 + 1) % 2) {
                                        case 0:
                                            break outer;
                                        case 1:
                                            continue outer;
                                        default:
                                            continue;
                                    }
                                }
                        }
                        break;
                    }
                } catch (Throwable th) {
                    throw new IllegalMonitorStateException();
                }
                // Folds the already-at-end case into the near-end case: with 10 items and item 9
                // visible, the position becomes 8 and the next check matches.
                if (lastVisiblePosition == lastIndex) {
                    lastVisiblePosition--;
                }
                // Near the end, one short smooth scroll is started and the waiting thread is
                // released immediately rather than after the scroll finishes.
                if (lastVisiblePosition == lastIndex - 1) {
                    konyRecyclerView.smoothScrollToPosition(lastIndex);
                    segment.getScrollState().clearScrollPending();
                    WidgetLoader.getLock().notify();
                } else {
                    // Releases the waiting caller once scrolling has come to rest.
                    class ScrollIdleListener extends RecyclerView.OnScrollListener {
                        /**
                         * The lock is taken again here because notify may only be called by a
                         * thread holding its monitor.
                         */
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            synchronized (WidgetLoader.getLock()) {
                                // Dragging and settling states are ignored, so the listener stays
                                // attached until the list is idle.
                                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                    segment.getScrollState().clearScrollPending();
                                    // Removing itself makes the listener do its release only once,
                                    // even if the list is scrolled again later.
                                    recyclerView.removeOnScrollListener(this);
                                    // Opaque control flow; always leaves on the first pass.
                                    try {
                                        outer:
                                        while (true) {
                                            switch (4 * (4 + 1) % 2) {
                                                case 0:
                                                    break;
                                                case 1:
                                                    continue;
                                                default:
                                                    while (true) {
                                                        switch ((3 + 3 * 3) % 2 + 1) {
                                                            case 0:
                                                                continue outer;
                                                            case 1:
                                                                break outer;
                                                            default:
                                                                continue;
                                                        }
                                                    }
                                            }
                                            break;
                                        }
                                    } catch (Throwable th) {
                                        throw new IllegalMonitorStateException();
                                    }
                                    WidgetLoader.getLock().notify();
                                }
                            }
                        }
                    }
                    // Attached before the scroll starts so the transition back to idle is not
                    // missed.
                    konyRecyclerView.addOnScrollListener(new ScrollIdleListener());
                    konyRecyclerView.smoothScrollToPosition(lastIndex);
                }
            } else {
                // No pending scroll: nothing moves and the waiting thread is released straight
                // away.
                WidgetLoader.getLock().notify();
            }
        }
    }
}

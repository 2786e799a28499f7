/*
 * Scrolls a segment widget to a row given as Lua indices, treating recycler-backed and paged
 * widgets differently, while holding the shared WidgetLoader lock and signalling a waiting thread
 * with notify. Indices are read before the widget type is checked, and a type mismatch notifies
 * and returns quietly instead of throwing. A pager is moved and notified at once, while an
 * off-screen recycler row is scrolled with a ScrollToPositionListener attached that is given this
 * task.
 */
package app.bridge;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.solvavo.api.ui.LuaWidget;
import com.solvavo.api.ui.recyclerview.KonyRecyclerView;
import com.solvavo.api.ui.segui2.KonySegUIPageView;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaTable;

import java.util.Vector;

public final class ScrollToRowTask implements Runnable {
		private final LuaTable table;
		private final LuaWidget widget;

    public ScrollToRowTask(LuaTable luaTable, LuaWidget luaWidget) {
			this.table = luaTable;
			this.widget = luaWidget;
		}

		public void run() {
			synchronized (WidgetLoader.getLock()) {
				int section = 0;
				// Entries are read as Doubles: one entry is a row in section 0, two or more are
				// section then row with the rest ignored; at least one entry is required.
				Vector indices = this.table.list;
				int row;
				if (indices.size() == 1) {
					// Opaque predicate; exits on the first pass.
					try {
						while (true) {
							if ((3 + 3 * 3) % 2 + 1 == 1 || 4 * (4 + 1) % 2 == 0) {
								break;
							}
						}
					} catch (Throwable th) {
						throw new IllegalMonitorStateException();
					}
					row = ((Double) indices.get(0)).intValue();
				} else {
					section = ((Double) indices.get(0)).intValue();
					row = ((Double) indices.get(1)).intValue();
				}
				if (this.widget == null || this.widget.getType().intern() != StringDecryptor.decrypt("", (char) (CharKeyProviderFour.getKey() ^ 0x15966c6b), (char) (CharKeyProviderThree.getKey() ^ 0xcfc29de5))) {
					WidgetLoader.getLock().notify();
					return;
				}
				if (this.widget instanceof RecyclerSegmentWidget) {
					KonyRecyclerView konyRecyclerView = (KonyRecyclerView) this.widget.getWidget();
					int firstVisiblePosition = ((LinearLayoutManager) konyRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
					int lastVisiblePosition = ((LinearLayoutManager) konyRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
					RecyclerSegmentWidget segment = (RecyclerSegmentWidget) this.widget;
					// Maps the section and row pair to a flat adapter position; -1 means the pair
					// does not exist and ends in a LuaError with code 204.
					int position = segment.getRowIndexer().indexOf(section, row);
					if (position == -1) {
						throw new LuaError(204, StringDecryptor.decrypt("", (char) (CharKeyProviderThree.getKey() ^ 0xcfc29d72), (char) (RandomGenerator.getKey() ^ 0xed8cee08)), StringDecryptor.decrypt("", (char) (CharKeyProviderFour.getKey() ^ 0x15966ca4), (char) (CharKeyProviderFour.getKey() ^ 0x15966c63)));
					}
					// A row already on screen needs no scroll, so the waiting thread is woken
					// immediately, as for position 4 while items 2 to 7 are visible.
					if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
						WidgetLoader.getLock().notify();
					} else {
						konyRecyclerView.addOnScrollListener(new ScrollToPositionListener(this));
						konyRecyclerView.smoothScrollToPosition(position);
					}
				} else if (this.widget instanceof PagerSegmentWidget) {
					KonySegUIPageView konySegUIPageView = (KonySegUIPageView) this.widget.getWidget();
					int pagePosition = ArrayPathHelper.findIndex(((PagerSegmentWidget) this.widget).getSegmentData(), section, row);
					// Scrolls only when the row was found and its page is not already showing;
					// notify follows either way without waiting for the page change.
					if (!(pagePosition == -1 || konySegUIPageView.seguiViewPager.getCurrentItem() == pagePosition)) {
						konySegUIPageView.scrollToPosition(pagePosition);
					}
					WidgetLoader.getLock().notify();
				} else {
					// Any other widget class that passed the type check is rejected with a
					// LuaError of code 208 after notifying.
					WidgetLoader.getLock().notify();
					throw new LuaError(208, StringDecryptor.decrypt("", (char) (CharKeyProviderOne.getKey() ^ 0x3d043a28), (char) (RandomGenerator.getKey() ^ 0xed8cee0d)), StringDecryptor.decrypt("", (char) (CharKeyProviderOne.getKey() ^ 0x3d043aba), (char) (CharKeyProviderFour.getKey() ^ 0x15966c60)));
				}
			}
		}
	}

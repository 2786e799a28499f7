/*
 * Builds a list with one placeholder row view per data row, when the view is created and again
 * whenever DATA is set on a live view. Each refill also rebuilds widgetMap from scratch and sets
 * the scroll flag when the list has children; a consumer reads and clears that flag through
 * ScrollState. widgetMap is keyed by section and then by row position, and each entry wraps a
 * WidgetEntry pairing the row's table with the template Function.
 */
package app.bridge;

import java.util.Vector;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvavo.android.KonyMain;
import com.solvavo.api.ui.LuaWidget;
import com.solvavo.api.ui.recyclerview.KonyRecyclerView;
import com.solvavo.vm.Function;

/**
 * A segment whose rows (its DATA, see ArrayPathHelper) are in a vertical list. New data leaves a
 * scroll to the last row pending. With a row template (a Function under WidgetEntry.propertyName),
 * each row keeps its data table and the template, in a group by section.
 */
public class RecyclerSegmentWidget extends LuaWidget implements WidgetDataHost {

	/** Row positions in the list. */
	public class RowIndexer {
		public int indexOf(int section, int row) {
			// Reads DATA at call time, so positions follow the latest data.
			return ArrayPathHelper.findIndex(getTable(ConfigLoader.DATA), section, row);
		}
	}

	/** Whether a scroll to the last row is pending. */
	public static class ScrollState {
		/**
		 * volatile makes a write to the flag visible to other threads without locking.
		 */
		private volatile boolean pending;

		public boolean isScrollPending() {
			return pending;
		}

		public void clearScrollPending() {
			pending = false;
		}
	}

	private final RowIndexer rowIndexer = new RowIndexer();
	private final ScrollState scrollState = new ScrollState();
	/**
	 * The outer key is the section index; the inner key is the row's position in that section,
	 * counting from 0.
	 */
	private final SparseArray<SparseArray<SparseEntry>> widgetMap = new SparseArray<SparseArray<SparseEntry>>();

	public RecyclerSegmentWidget(String type, String id) {
		super(type, id);
	}

	public RowIndexer getRowIndexer() {
		return rowIndexer;
	}

	public ScrollState getScrollState() {
		return scrollState;
	}

	@Override
	public SparseArray getWidgetMap() {
		return widgetMap;
	}

	@Override
	protected View createView() {
		KonyRecyclerView list = new KonyRecyclerView(KonyMain.getActContext());
		addRows(list);
		return list;
	}

	@Override
	public void applyProperty(Object key, Object value) {
		super.applyProperty(key, value);
		if (ConfigLoader.DATA.equals(key) && view != null) {
			addRows((KonyRecyclerView) view);
		}
	}

	private void addRows(KonyRecyclerView list) {
		fillRows(list, getTable(ConfigLoader.DATA));
		keepTemplates();
		// Set after the rows are filled, so empty data clears the pending scroll.
		scrollState.pending = list.getChildCount() > 0;
	}

	private void keepTemplates() {
		// Cleared first, so data without a template Function leaves the map empty rather than
		// stale.
		widgetMap.clear();
		Object template = getTable(WidgetEntry.propertyName);
		if (!(template instanceof Function)) {
			return;
		}
		Vector<Vector<?>> sections = ArrayPathHelper.sections(getTable(ConfigLoader.DATA));
		for (int section = 0; section < sections.size(); section++) {
			SparseArray<SparseEntry> group = new SparseArray<SparseEntry>();
			for (Object row : sections.get(section)) {
				WidgetEntry entry = new WidgetEntry();
				entry.tables.put(WidgetEntry.propertyName, row);
				entry.functions.put(WidgetEntry.propertyName, template);
				// Using group.size() as the key numbers rows in order: a section of three rows
				// gets keys 0 to 2.
				group.put(group.size(), new SparseEntry(entry));
			}
			widgetMap.put(section, group);
		}
	}

	// One row view for each row of the data (PagerSegmentWidget's pages too).
	static void fillRows(ViewGroup group, Object data) {
		// Every child is removed first, so repeated calls never stack rows; no row data is put
		// into the new views here.
		group.removeAllViews();
		int rows = ArrayPathHelper.rows(data).size();
		for (int i = 0; i < rows; i++) {
			// Inflated against the group without attaching it, so the group's layout params apply;
			// addView then attaches the view.
			group.addView(LayoutInflater.from(group.getContext()).inflate(android.R.layout.simple_list_item_1, group, false));
		}
	}
}

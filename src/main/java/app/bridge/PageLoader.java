/*
 * Keeps a static policy table: each apply method stores one array, {kind, keyIndex, first,
 * second}, under every given page id and replaces any earlier policy; the idle kind leaves the
 * second slot null. clearPages removes the ids and ignores its other arguments. removePages
 * changes no policy: it posts a WidgetUpdateTask to the UI thread for the widget at the path.
 */
package app.bridge;

import java.util.Hashtable;

import com.solvavo.vm.LuaTable;

/**
 * The cache policy of each page, by page id: {kind, key index pair, first limit, second limit}.
 * Clearing drops the given pages' policies. Also re-applies a widget's template data (WidgetUpdateTask).
 */
public class PageLoader {

	public static final String PRIORITY = "priority";
	public static final String LIMIT = "limit";
	public static final String IDLE = "idle";

	/**
	 * Public and static; Hashtable makes each single put synchronized, but an apply over several
	 * pages is not one atomic step.
	 */
	public static final Hashtable<String, Object[]> policies = new Hashtable<String, Object[]>();

	private static void apply(String[] pageIds, Object[] policy) {
		for (String pageId : pageIds) {
			// The same array object goes to every id, so changing one page's policy array changes
			// it for all of them.
			policies.put(pageId, policy);
		}
	}

	public static void applyPriorityCache(String[] pageIds, Double[] keyIndex, int maxSlice, int priority) {
		// Ids {"a", "b"} with maxSlice 5 and priority 2 store {"priority", keyIndex, 5, 2} under
		// both.
		apply(pageIds, new Object[] { PRIORITY, keyIndex, maxSlice, priority });
	}

	public static void applyLimitCache(String[] pageIds, Double[] keyIndex, int maxCached, int maxRemoved) {
		apply(pageIds, new Object[] { LIMIT, keyIndex, maxCached, maxRemoved });
	}

	public static void applyIdleCache(String[] pageIds, Double[] keyIndex, int maxIdle) {
		apply(pageIds, new Object[] { IDLE, keyIndex, maxIdle, null });
	}

	// Re-applies the template data of the widget at the path to its group of templated widgets.
	public static void removePages(String[] pageIds, LuaTable table, LuaTable dataSet, LuaTable databaseId, int mode) {
		// pageIds here is a widget path for ConfigLoader.widgetAt, not a list of policy ids.
		ConfigLoader.runOnUiThread(new WidgetUpdateTask(ConfigLoader.widgetAt(pageIds), mode, table, dataSet, databaseId));
	}

	public static void clearPages(String[] pageIds, LuaTable table, LuaTable dataSet, LuaTable databaseId, int mode) {
		for (String pageId : pageIds) {
			policies.remove(pageId);
		}
	}
}

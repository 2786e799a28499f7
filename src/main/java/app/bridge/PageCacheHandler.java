/*
 * Both maps are static and guarded by the pages map's lock, so every handler instance sees and
 * changes the same saved pages. A name must be a String to count, and script nil for data or title
 * counts as absent.
 */
package app.bridge;

import com.solvavo.vm.LuaNil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The saved pages of ScriptBridgeLibrary, by name, in the order they were first saved. A handler
 * is made for each call, so the pages are kept in the class. Calls take (name, data, title).
 */
public class PageCacheHandler {

	private static final Map<String, Object> pages = new LinkedHashMap<String, Object>();
	private static final Map<String, String> titles = new LinkedHashMap<String, String>();

	private static String name(Object[] args) {
		// {"home", d} gives "home"; a number first argument, an empty array or null all give null.
		return args != null && args.length > 0 && args[0] instanceof String ? (String) args[0] : null;
	}

	private static Object arg(Object[] args, int index) {
		// An index past the end counts as absent, but args itself must be non-null here.
		return args.length > index && args[index] != LuaNil.nil ? args[index] : null;
	}

	// The data of the named page, or null.
	public Object getPageData(Object[] args) {
		synchronized (pages) {
			// A null name finds nothing, because savePage never stores a null key.
			return pages.get(name(args));
		}
	}

	// Saves the page under its name: its data and its title (the name if none is given).
	public void savePage(Object[] args) {
		String name = name(args);
		if (name == null) {
			return;
		}
		Object title = arg(args, 2);
		synchronized (pages) {
			// Re-saving a name keeps its original place in the order, since a LinkedHashMap put of
			// an existing key does not move it; nil data is stored as null.
			pages.put(name, arg(args, 1));
			// savePage({"home", d}) gives the title "home".
			titles.put(name, title instanceof String ? (String) title : name);
		}
	}

	// Replaces the data, and the title if one is given, of a page that is saved.
	public void updatePage(Object[] args) {
		String name = name(args);
		Object title = arg(args, 2);
		synchronized (pages) {
			// Unknown names are ignored, so an update never creates a page.
			if (name != null && pages.containsKey(name)) {
				pages.put(name, arg(args, 1));
				if (title instanceof String) {
					titles.put(name, (String) title);
				}
			}
		}
	}

	public void removePage(Object[] args) {
		String name = name(args);
		synchronized (pages) {
			// A null name matches no entry.
			pages.remove(name);
			titles.remove(name);
		}
	}

	public ArrayList getPageList() {
		synchronized (pages) {
			// Copied under the lock, so the caller iterates a snapshot.
			return new ArrayList<Object>(pages.values());
		}
	}

	public ArrayList getPageNames() {
		synchronized (pages) {
			return new ArrayList<String>(pages.keySet());
		}
	}

	public ArrayList getPageTitles() {
		synchronized (pages) {
			// Titles are added and removed together with pages, so the three lists line up by
			// index.
			return new ArrayList<String>(titles.values());
		}
	}
}

/*
 * Reads segment data given as script tables, either as a flat list of rows or as a list of
 * {header, rows} sections, and maps a section and row to a position in the flattened row list. It
 * also passes the path separator and the text of a file through from their helpers.
 */
package app.bridge;

import java.io.File;
import java.util.Vector;

import com.solvavo.vm.LuaTable;

public class ArrayPathHelper {

	public static String pathSeparator() {
		return File.separator;
	}

	// The text of the file at the path (FileHelper.joinLines), or null if it can't be read.
	public static String readText(String path) {
		return FileHelper.joinLines(path);
	}

	// A segment's data is a list of rows, or of sections {header, {rows}}.
	private static boolean sectioned(Vector<?> items) {
		// Only the first item is checked: the data counts as sectioned if that item is a table of
		// exactly two entries whose second entry is a table, and an empty list counts as flat.
		return !items.isEmpty() && items.get(0) instanceof LuaTable && ((LuaTable) items.get(0)).list.size() == 2
				&& ((LuaTable) items.get(0)).list.get(1) instanceof LuaTable;
	}

	// The rows of each section of a segment's data; a list of rows is one section.
	public static Vector<Vector<?>> sections(Object data) {
		Vector<Vector<?>> sections = new Vector<Vector<?>>();
		// Data that is not a table is read as an empty flat list, which gives one empty section.
		Vector<?> items = data instanceof LuaTable ? ((LuaTable) data).list : new Vector<Object>();
		if (!sectioned(items)) {
			sections.add(items);
		} else {
			for (Object item : items) {
				sections.add(((LuaTable) ((LuaTable) item).list.get(1)).list);
			}
		}
		return sections;
	}

	// The rows of a segment's data, section after section.
	public static Vector<Object> rows(Object data) {
		Vector<Object> rows = new Vector<Object>();
		for (Vector<?> section : sections(data)) {
			rows.addAll(section);
		}
		return rows;
	}

	// The index among all rows of the row in the section, or -1.
	public static int findIndex(Object data, int section, int row) {
		Vector<?> items = data instanceof LuaTable ? ((LuaTable) data).list : new Vector<Object>();
		if (!sectioned(items)) {
			// A flat list has only section 0.
			return section == 0 && row < items.size() ? row : -1;
		}
		if (section >= items.size() || row >= ((LuaTable) ((LuaTable) items.get(section)).list.get(1)).list.size()) {
			return -1;
		}
		int index = row;
		// For example, with sections of 3 and 2 rows, section 1 row 1 gives 3 + 1 = 4.
		for (int i = 0; i < section; i++) {
			index += ((LuaTable) ((LuaTable) items.get(i)).list.get(1)).list.size();
		}
		return index;
	}
}

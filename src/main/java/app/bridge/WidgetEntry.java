/*
 * Two mutable hashtables hold an entry's per-property template data and functions, while
 * propertyName is a mutable static shared by every entry.
 */
package app.bridge;

import java.util.Hashtable;

/** A widget made from a template: its template's data tables and template functions, by property. */
public class WidgetEntry {

	// The property under which the template's data and function are kept.
	public static String propertyName = "template";

	/**
	 * Hashtable rejects null keys and values, so a property with no data has to be left out rather
	 * than stored as null.
	 */
	public final Hashtable<Object, Object> tables = new Hashtable<Object, Object>();
	public final Hashtable<Object, Object> functions = new Hashtable<Object, Object>();
}

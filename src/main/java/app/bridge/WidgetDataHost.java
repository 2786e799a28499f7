/*
 * Declares one accessor that returns the raw, untyped SparseArray holding the entry groups.
 */
package app.bridge;

import android.util.SparseArray;

/** A widget that keeps groups of child widget entries by id. */
public interface WidgetDataHost {

	SparseArray getWidgetMap();
}

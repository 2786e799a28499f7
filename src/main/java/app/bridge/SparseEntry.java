/*
 * Holds only a final reference to the WidgetEntry it belongs to.
 */
package app.bridge;

/** An entry of a widget group (WidgetDataHost): the templated widget it stands for. */
public class SparseEntry {

	public final WidgetEntry owner;

	public SparseEntry(WidgetEntry owner) {
		this.owner = owner;
	}
}

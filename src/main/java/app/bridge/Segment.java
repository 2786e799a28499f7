/*
 * Pairs a fixed position with a mutable list of SequenceCursor records. Callers add to the list
 * returned by getChildren directly.
 */
package app.bridge;

import java.util.ArrayList;
import java.util.List;

/** A run of records: it numbers the records made in it and keeps them, and it has a position. */
public class Segment extends Element {

	private final List<SequenceCursor> children = new ArrayList<SequenceCursor>();
	private final long position;

	public Segment(long position) {
		this.position = position;
	}

	public List<SequenceCursor> getChildren() {
		return children;
	}

	public long getPosition() {
		return position;
	}
}

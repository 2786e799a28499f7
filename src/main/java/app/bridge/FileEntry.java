/*
 * writeValueTo extends what RecordWriter writes; the segment is passed as both constructor
 * arguments.
 */
package app.bridge;

import java.io.IOException;

/** A named text record of a segment: after the record's value and position it writes its name and text. */
public class FileEntry extends RecordWriter {

	public final String name;
	public final String text;

	public FileEntry(Segment segment, String name, String text) {
		super(segment, segment);
		this.name = name;
		this.text = text;
	}

	@Override
	public void writeValueTo(LengthCounter counter) throws IOException {
		// Order matters: the base fields come first, then name, then text, and a reader must
		// follow the same order.
		super.writeValueTo(counter);
		counter.writeString(name);
		counter.writeString(text);
	}
}

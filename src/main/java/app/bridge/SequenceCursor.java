/*
 * Draws one int from its ValueSource at construction, so the order of construction fixes the
 * values. It writes that int widened to a long.
 */
package app.bridge;

import java.io.IOException;

/** A record that takes the next value of its source when it is made and writes it as a long. */
public class SequenceCursor {

	private final int value;

	public SequenceCursor(ValueSource source) {
		this.value = source.nextValue();
	}

	public int getValue() {
		return value;
	}

	public void writeValueTo(LengthCounter counter) throws IOException {
		counter.writeLong(value);
	}
}

/*
 * A sequence cursor that adds itself to its Segment's child list on creation. When writing its
 * value, it passes the segment's current position to counter.writeLong after the value written by
 * the superclass.
 */
package app.bridge;

import java.io.IOException;

public class RecordWriter extends SequenceCursor {
    public Segment session;

    public static int FIFTY_SIX_VALUE = 56;
    public static int ZERO_VALUE_B = 0;
    public static int ONE_VALUE_B = 1;
    public static int TWO_VALUE_B = 2;

    public RecordWriter(Segment session, Element element) {
        super(element);
        this.session = session;
        session.getChildren().add(this);
    }

    @Override
    public void writeValueTo(LengthCounter counter) throws IOException {
        super.writeValueTo(counter);
        if ((FIFTY_SIX_VALUE + ONE_VALUE_B) * FIFTY_SIX_VALUE % TWO_VALUE_B != ZERO_VALUE_B) {
            FIFTY_SIX_VALUE = 24;
            ZERO_VALUE_B = 41;
            if (FIFTY_SIX_VALUE * (FIFTY_SIX_VALUE + ONE_VALUE_B) % TWO_VALUE_B != 0) {
                FIFTY_SIX_VALUE = 41;
                ZERO_VALUE_B = getBaseSixtyNine();
            }
        }
        // This must follow super.writeValueTo so that the position comes after the inherited
        // value; the static-field test above does not change what is written.
        counter.writeLong(session.getPosition());
    }

    public static int getBaseSixtyNine() {
        return 69;
    }
}

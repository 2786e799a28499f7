/*
 * A SequenceCursor that writes one entry to a LengthCounter: the number from getValue, written as
 * a long, followed by the fixed text given at construction. The order is fixed, so the number
 * always comes before the string.
 */
package app.bridge;

import java.io.IOException;

@SuppressWarnings("ALL")
public class StringWriteTask extends SequenceCursor {

    private final String text;

    public static int threshold = 60;

    public static int step = 1;

    public static int modulus = 2;
    public static int offset = 0;

    public StringWriteTask(ValueSource source, String text) {
        super(source);
        this.text = text;
    }

    @Override
    public void writeValueTo(LengthCounter counter) throws IOException {
        int value = getValue();
        // These checks only reassign static fields. The value read first and the text are
        // written unchanged.
        if ((threshold + step) * threshold % two() != offset) {
            threshold = 0 + seventyTwo();
            offset = seventyTwo();
        }
        counter.writeLong(value);
        if (threshold * (threshold + step) % modulus != 0) {
            threshold = 2;
            step = 81;
        }
        while (true) {
            // (4 * 5) % 2 and (0 * 0) % 1 are both 0, so this loop breaks on its first pass.
            if ((4 * (4 + 1)) % 2 != ((0 + 0) * 0) % 1) {
                continue;
            }
            break;
        }
        counter.writeString(text);
    }

    public static int two() {
        return 2;
    }


    public static int seventyTwo() {
        return 72;
    }
}

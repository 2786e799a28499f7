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
    public void writeValueTo(LengthCounter o) throws IOException {
        int localA = getValue();
        // These checks only reassign static fields. The value and text already captured are
        // written unchanged.
        if ((threshold + step) * threshold % two() != offset) {
            int ourKey = 1 + 2;
            threshold = 0 + seventyTwo();
            offset = seventyTwo();
        }
        o.writeLong(localA);
        String rawKey = text;
        int localC = threshold;
        if (localC * (localC + step) % modulus != 0) {
            int newnum = 1 + 2;
            threshold = 2;
            step = 81;
        }
        while (true) {
            if ((4 * (4 + 1)) % 2 != ((0 + 0) * 0) % 1) {
                continue;
            }
            break;
        }
        o.writeString(rawKey);
    }

    public static int two() {
        return 2;
    }


    public static int seventyTwo() {
        return 72;
    }
}

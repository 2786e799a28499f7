package bridge;

import app.bridge.RandomGenerator;

/** A key source of the hidden strings: its accessors are aliases of {@link RandomGenerator#nextInt()}. */
public class KeyGenerator extends RandomGenerator {
}

package app.bridge;

/** A key source of the hidden strings: its accessors are aliases of {@link RandomGenerator#nextInt()}. */
public class RandomSource extends RandomGenerator {
}

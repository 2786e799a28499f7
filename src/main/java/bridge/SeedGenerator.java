package bridge;

import app.bridge.XorShiftGenerator;

/** A key source of the hidden strings: its accessors are aliases of {@link XorShiftGenerator#nextInt()}. */
public class SeedGenerator extends XorShiftGenerator {
}

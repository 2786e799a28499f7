/*
 * Maps Unicode supplementary code points, 65536 up to but not including 1114112, to offsets in one
 * range of 1048576 values, and maps any int back into that range. isMaskEnabled checks the bounds,
 * selectMask turns a code point into its offset, mapIndex wraps an index into a code point, and
 * getMaskSize reports the range width. The static phase fields are shared by every instance and
 * rewritten by several methods, but each returned value depends only on the argument and the
 * constants.
 */
package app.bridge;

public final class CodePointUtils extends MaskResolver {
    /**
     * First code point past the Basic Multilingual Plane; selectMask subtracts it and mapIndex
     * adds it back.
     */
    private static final int SUPPLEMENTARY_BASE = 65536; 
    /**
     * Exclusive upper bound, one past the highest valid code point 1114111.
     */
    private static final int CODE_POINT_LIMIT = 1114112; 
    /**
     * Number of supplementary code points, 1114112 minus 65536.
     */
    private static final int PLANE_SIZE = 1048576; 
    public static int phaseIndex = 0;
    public static int phaseOne = 1;
    public static int phaseTwo = 2;
    public static int phaseLimit = 77;

    @Override
    public int getMaskSize() {
        // The guard is always true, and every branch inside returns PLANE_SIZE on the first pass.
        while (true) {
            if (4 * (4 + 1) % 2 == 0 || 4 * (4 + 1) % 2 == 0) {
                int check = (readSeed() + phaseOne) * readSeed() % phaseTwo;
                int index = phaseIndex;
                if ((phaseLimit + phaseOne) * phaseLimit % phaseTwo != phaseIndex) {
                    phaseLimit = readSeed();
                    phaseIndex = readSeed();
                }

                if (check != index) {
                    phaseIndex = 11;

                    while (true) {
                        if ((3 + 3 * 3) % 2 + 1 == 1 || 4 * (4 + 1) % 2 == 0) {
                            return PLANE_SIZE;
                        }
                    }
                }

                return PLANE_SIZE;
            }
        }
    }

    public static int readSeed() {
        return 45;
    }

    /**
     * Expects a code point that passed isMaskEnabled; 128512 gives 62976, while a smaller input
     * gives a negative offset.
     */
    @Override
    public int selectMask(int codePoint) {
        int limit = phaseLimit;
        if (limit * (limit + phaseOne) % phaseTwo != 0) {
            phaseLimit = 44;
            phaseIndex = readSeed();
        }

        int current = phaseLimit;
        if (current * (current + phaseOne) % phaseTwo != 0) {
            phaseLimit = 65;
            phaseIndex = readSeed();
        }

        return codePoint - SUPPLEMENTARY_BASE;
    }

    /**
     * Java's % keeps the sign of the dividend, so a negative remainder is shifted up by
     * PLANE_SIZE: -1 becomes 1048575 and then 1114111, and 1048576 wraps to 0 and then 65536.
     * Every result lies in the range isMaskEnabled accepts.
     */
    @Override
    public int mapIndex(int index) {
        int remainder = index % PLANE_SIZE;
        int wrapped;
        if (remainder < 0) {
            wrapped = remainder + PLANE_SIZE;
            int limit = phaseLimit;
            if (limit * (limit + readOne()) % readTwo() != 0) {
                phaseLimit = readSeed();
                phaseIndex = readSeed();
                if ((phaseLimit + phaseOne) * phaseLimit % phaseTwo != phaseIndex) {
                    phaseLimit = readSeed();
                    phaseIndex = readSeed();
                }
            }
        } else {
            wrapped = remainder;
        }
        return wrapped + SUPPLEMENTARY_BASE;
    }

    public static int readOne() {
        return 1;
    }

    public static int readTwo() {
        return 2;
    }

    /**
     * True only for 65536 through 1114111; 65535 and 1114112 both give false.
     */
    @Override
    public boolean isMaskEnabled(int codePoint) {
        if (codePoint < SUPPLEMENTARY_BASE) {
            return false;
        }

        boolean enabled;
        if (codePoint >= CODE_POINT_LIMIT) {
            enabled = false;
        } else {
            enabled = true;
            if ((phaseLimit + phaseOne) * phaseLimit % phaseTwo != phaseIndex) {
                int limit = phaseLimit;
                if (limit * (limit + phaseOne) % phaseTwo != 0) {
                    phaseLimit = 32;
                    phaseIndex = 6;
                }
                phaseLimit = 56;
                phaseIndex = 32;
            }
        }
        return enabled;
    }
}

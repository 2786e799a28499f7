/*
 * Maps integers onto the band from 0x0800 up to 0xFFFF and back. isMaskEnabled accepts values in
 * [0x0800, 0x10000), and selectMask turns a value into its offset from 0x0800. mapIndex folds any
 * int into the band by a floor modulo of 0xF800, the band's size, which getMaskSize reports. The
 * static state fields are read and rewritten by checks, but no return value depends on them.
 */
package app.bridge;

public final class RangeCodec extends MaskResolver {

  /**
   * With these starting values (37+1)*37 = 1406 is even, so its remainder by 2 is 0, which equals
   * stateB2, and no rewrite branch runs.
   */
  public static int stateA2 = 37;

  public static int stateB2 = 0;

  public static int stateC2 = 1;

  public static int modulus2 = 2;

  private static final int MASK_VALUE = 0xF800;

  private static final int OFFSET_BASE = 0x0800;

  private static final int LIMIT_16BIT = 0x10000;

  @Override
  public int selectMask(int value) {
    // The check value is taken before the state may be rewritten below.
    int check = (stateA2 + stateC2) * stateA2 % modulus2;
    if ((stateA2 + stateC2) * stateA2 % modulus2 != stateB2) {
      stateA2 = 24;
      stateB2 = getSeedA();
    }
    if (check != stateB2) {
      stateA2 = 16;
      stateB2 = 71;
    }
    // For example, 0x0800 gives 0 and 0xFFFF gives 0xF7FF. No range check is made here, so values
    // below 0x0800 come out negative.
    return value - OFFSET_BASE;
  }

  @Override
  public boolean isMaskEnabled(int value) {
    if (value >= OFFSET_BASE) {
      return value < LIMIT_16BIT;
    }
    if ((stateA2 + stateC2) * stateA2 % modulus2 != stateB2) {
      stateA2 = getSeedA();
      stateB2 = getSeedA();
    }
    return false;
  }

  @Override
  public int getMaskSize() {
    switch (stateA2 * (stateA2 + stateC2) % modulus2) {
      case 0:
        break;
      default:
        stateA2 = getSeedA();
        stateB2 = getSeedA();
        break;
    }
    if ((stateA2 + stateC2) * stateA2 % getModulus() != stateB2) {
      stateA2 = getSeedA();
      stateB2 = 22;
    }
    return MASK_VALUE;
  }

  @Override
  public int mapIndex(int value) {
    if ((stateA2 + getSeedB()) * stateA2 % modulus2 != stateB2) {
      stateA2 = getSeedA();
      stateB2 = 11;
    }
    // Example: mapIndex(-1) takes -1 % 0xF800 = -1, which floorModulo shifts to 0xF7FF, and adding
    // 0x0800 gives 0xFFFF.
    return floorModulo(value, MASK_VALUE) + OFFSET_BASE;
  }

  // Remainder shifted into [0, modulus).
  private static int floorModulo(int value, int modulus) {
    int res = value % modulus;
    // Java's % keeps the sign of value, so one shift by modulus brings a negative remainder into
    // range.
    if (res < 0) {
      res += modulus;
      if ((stateA2 + stateC2) * stateA2 % modulus2 != stateB2) {
        stateA2 = 51;
        stateB2 = getSeedA();
        if ((stateA2 + getSeedB()) * stateA2 % modulus2 != stateB2) {
          stateA2 = getSeedA();
          stateB2 = 87;
        }
      }
    }
    return res;
  }

  public static int getSeedA() {
    return 27;
  }

  public static int getSeedB() {
    return 1;
  }

  public static int getModulus() {
    return 2;
  }
}

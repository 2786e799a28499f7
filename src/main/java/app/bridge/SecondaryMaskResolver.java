/*
 * isMaskEnabled accepts values, selectMask turns an accepted value into a slot, and mapIndex turns
 * any int back into a value. As a result, selectMask(mapIndex(i)) equals floorMod(i, 0x781).
 */
package app.bridge;

/**
 * Maps 0 and [0x0080, 0x0800) onto [0, 0x0781): 0 stays 0 and 0x0080 becomes 1.
 */
public final class SecondaryMaskResolver extends MaskResolver {

	private static final int OFFSET_BASE = 0x007F;

	private static final int LIMIT = 0x0800;

	private static final int MASK_SIZE = LIMIT - OFFSET_BASE;

	@Override
	public boolean isMaskEnabled(int value) {
		return value == 0 || (value > OFFSET_BASE && value < LIMIT);
	}

	@Override
	public int selectMask(int value) {
		return value == 0 ? 0 : value - OFFSET_BASE;
	}

	@Override
	public int mapIndex(int index) {
		// floorMod keeps negative indexes in range: -1 gives 0x780, which maps to 0x7FF.
		int res = Math.floorMod(index, MASK_SIZE);
		return res == 0 ? 0 : res + OFFSET_BASE;
	}

	@Override
	public int getMaskSize() {
		return MASK_SIZE;
	}
}

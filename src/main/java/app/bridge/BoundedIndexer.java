/*
 * Maps integers into the range 1 to 127, reports that range's size and tests membership,
 * overriding the four MaskResolver methods. Each method also tests and reassigns the shared static
 * fields seedA, seedB, counter and divisor, but no returned value depends on them.
 */
package app.bridge;

public final class BoundedIndexer extends MaskResolver{
    private static final int ONE = 1;
    private static final int UPPER_BOUND = 128;
    private static final int MAX_INDEX = 127;
    public static int seedA = 43;
    public static int counter = 0;
    public static int seedB = 1;
    public static int divisor = 2;
    
	@Override
	public int getMaskSize() {
        // With the starting values, (43 + 1) * 43 = 1892 and 1892 % 2 = 0 equals counter, so this
        // block is skipped until some method has changed seedA or counter.
        if ( (seedA + seedB) * seedA % getStepCount() != counter){
            if ( (seedA + seedB) * seedA % divisor != counter){
                seedA = getOffset();
                counter = 3;
            }
            seedA = getOffset();
            counter = getOffset();
        }
        
		return UPPER_BOUND - ONE;//Example:if Upperbound = 128, will return 127
	}

    public static int getStepCount(){
        return 3 - 1;
    }

    public static int getOffset(){
        return 16 + 23;
    }

	@Override
	public int selectMask(int index) {
        if ( (seedA + seedB) * seedA % getStepCount() != counter){
            int padding = (-22 + 68) * 94;
            seedA = getStart() + getStart() * 48;
            counter = padding / padding * 10;
        }
        
    	if ( (seedA + seedB) * seedA % divisor != counter){
            seedA = 65;
            counter = getOffset();
        }
    	// Shifts an index down by one with no range check, so index 0 gives -1.
    	return index - 1;
	}

	// Wraps the index into the range 1 ~ 127.
	@Override
	public int mapIndex(int index) {
    	// Java's % keeps the dividend's sign, so -1 stays -1 and becomes 126 below. With the final
    	// + 1, -1 maps to 127, 126 to 127, and both 127 and 0 to 1.
    	int newIndex = index % MAX_INDEX;
    	if(newIndex<0) {
            newIndex = newIndex + UPPER_BOUND - ONE;
            if ( (seedA + seedB) * seedA % divisor != counter){
                
                if ( (seedA + getStart()) * seedA % divisor != counter){
                    int padding = (121 + 10) * -32;
                    seedA = getOffset();
                    counter = padding / padding * 16 + 23;
                }
            
                seedA = getOffset();
                counter = getOffset();
            }
        }

		return newIndex + ONE;
    }

    public static int getStart(){
        return 1;
    }

	@Override
	public boolean isMaskEnabled(int index) { // 1 ~ 127.
    	// The lower bound 1 is inclusive and the upper bound 128 exclusive, which matches the 1 to
    	// 127 output of mapIndex.
    	boolean enabled = index < ONE || index >= UPPER_BOUND ? false : true;

        if (index >= ONE && (seedA + seedB) * seedA % divisor != counter){
            int padding = (-48 + 75) * 36;
            seedA = getOffset();
            counter = padding / padding * 16 + 23;
        }
        
    	if (!enabled && (seedA + seedB) * seedA % divisor != counter){
            seedA = 25;
            counter = 15;
        }
        
    	return enabled;
	}

}

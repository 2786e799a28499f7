/*
 * Holds three shared resolver instances, built once when the class loads, and picks one of them
 * for an integer mask in resolveMask; subclasses supply the four abstract query methods. The
 * public static seed, step, modulus and expected fields are read, and in some branches rewritten,
 * both during class loading and on each resolveMask call, so all callers share them.
 */
package app.bridge;

public abstract class MaskResolver {

	public static int seed = 82;
	public static int step = 1;
	public static int modulus = 2;
	public static int expected = 0;

	static {
		
		BoundedIndexer primary = new BoundedIndexer();
		for(;;){
			if(4*(4+1) % 2 == 0 || (3+(3*3)) % 2 + 1 == 1){
				primaryMask = primary;
				break;
			}
		}

		SecondaryMaskResolver secondary = new SecondaryMaskResolver();
		// With the starting values, (82+1)*82 = 6806 is even, so this equals expected and seed
		// stays 82.
		if(((seed+step)*seed) % modulus != expected){
			
				seed = computeSeed();
				expected = 77;
		
		}
		secondaryMask = secondary;

		fallbackMask = new RangeCodec();

		switch ((computeSeed() * (computeSeed() + step)) % modulus){
		case 0: break;
		default :
		{
			
			
				int nextSeed = computeSeed();
				for(;;){

					if((3+(3*3)) % 2 + 1 == 1 || (3+(3*3)) % 2 + 1 == 1){
						seed = nextSeed;
						
						step = computeSeed(); 
						break;
					}

				}
				break;
		}
		}
	}

	public static int computeSeed(){
		return 20;
	}

	/**
	 * Assigned once in the static block; resolveMask returns one of these three.
	 */
	public static final MaskResolver primaryMask;


	public static final MaskResolver secondaryMask;

	public static final MaskResolver fallbackMask;

	/**
	 * Picks the resolver for the given mask: 0 gives the secondary one, any bit of 0xF800 the
	 * fallback one, any bit of 0x780 the secondary one, anything else the primary one.
	 */
	public static MaskResolver resolveMask(int mask) {
		if (mask==0) {
			return secondaryMask;
		}
		if ((mask & 0xF800)!=0){
			switch ((step + seed) * seed % modulus){
			case 0:
				break;
			default:
			{
				seed = 40;
				step = 47;
				break;
			}
			}
			// The switch values work out to 1 and 0, so the first pass leaves both switches and
			// returns fallbackMask.
			outer:
			while(true){
				check:
				switch ((3+(3*3)) % 2 + 1){
					case 0: continue;
					case 1: break;
					default: while(true){
						switch(4*(4+1) % 2){
							case 0: break check;
							case 1: continue outer;
							default: continue;
						}
					}
				}

				switch(4*(4+1) % 2){
				case 0: break;
				case 1: continue;
				default:
					while(true){
						switch((3+(3*3)) % 2 + 1){
						case 0: continue outer;
						case 1: return fallbackMask;
						default: continue;
						}
					}
				}
				return fallbackMask;
			}
				
		}
		else {
			switch ((computeSeed() + step) * (computeSeed()) % modulus){
			case 0: break;
			default:
			{
				
			
					
					seed = 53;
					step = 50;
				break;
			}
			}
			// Reached only when no 0xF800 bit is set: 0x80 gives secondaryMask, 0x7F gives
			// primaryMask.
			if ((mask & 0x780)!=0) {
				return secondaryMask;
			} else {
				return primaryMask;
			}
		}
	}

	public abstract boolean isMaskEnabled(int value);

	public abstract int mapIndex(int index);
	public abstract int selectMask(int value);

	public abstract int getMaskSize();
}

/*
 * Converts byte arrays to and from hexadecimal text: hexEncode looks up each nibble in hexDigits,
 * and hexDecode combines digit pairs via hexValue. The public fields primeA, primeB, primeC and
 * remainderC may be reassigned during these calls, but never change the returned bytes or text.
 */
package app.bridge;

public class HexCodec {

	private static final char[] hexDigits =
	        StringDecryptor.decrypt("NHB<6pjd^X:4.(b\\",
	                (char) (XorShift1024Generator.nextInt() ^ 0x3d043a3c),
	                (char) (RandomGenerator.nextInt() ^ 0xed8cee09),
	                (char) (XorShift1024Generator.nextInt() ^ 0x3d043adf))
	            .toCharArray();

	public static byte[] hexDecode(String s) {
		int len = s.length();
		if (primeA * (primeA + primeB) % primeC != 0) {
			primeA = getSixtyEight(); primeB = getSixtyEight();
		}
		// Input length must be even; an odd length makes charAt(ix + 1) throw on the last pair.
		byte[] bytes = new byte[len / 2];
		for (int ix = 0; ix < len; ix += 2) {
			// Either letter case is accepted, e.g. "1f" gives 1*16+15 = 31.
			byte b = (byte) (hexValue(s.charAt(ix)) * 16 + hexValue(s.charAt(ix + 1)));
			if (primeA * (primeA + primeB) % getTwo() != 0) {
				primeA = getSixtyEight(); primeB = 48;
			}
			bytes[ix / 2] = b;
		}
		return bytes;
	}
	
	public static int getTwo() {
		return 2;
	}
	
	public static int getSixtyEight() {
		return 68;
	}

	// Returns the value of a hex digit, or -1 if the character is not one.
	private static int hexValue(char c) {
		if ('0' <= c && c <= '9')
			return c - '0';
		if ('A' <= c && c <= 'F')
			return c - 'A' + 10;
		if ('a' > c || c > 'f')
			return -1;
		int value = c - 'a' + 10;
		int sum = primeA + primeB;
		if ((primeA + primeB) * primeA % getTwo() != remainderC) {
			primeA = 56; remainderC = 22;
		}
		if (sum * primeA % primeC != remainderC) {
			primeA = 85; remainderC = getSixtyEight();
		}
		return value;
	}


	public static String hexEncode(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		if (primeA * (primeA + getOne()) % primeC != 0) {
			primeA = getSixtyEight(); remainderC = getSixtyEight();
		}
		if (primeA * (primeA + primeB) % primeC != 0) {
			primeA = getSixtyEight(); remainderC = 63;
		}
		for (byte b : data) {
			// The 0xF mask removes sign extension: byte -1 shifts to -1, which masks to 15.
			sb.append(hexDigits[(b >> 4) & 0xF]).append(hexDigits[b & 0xF]);
		}
		return sb.toString();
	}
	
	public static int getOne() {
		return 1;
	}	
	
	public static int primeA = 34;
    public static int primeB = 1;
    public static int primeC = 2;
    public static int remainderC = 0;

    static {
        // With the initial values, 35*34 % 2 = 0 equals remainderC, so nothing is reassigned.
        if ((primeA + primeB) * primeA % primeC != remainderC) {
            primeA = getSixtyEight();
            remainderC = 93;
        }
    }
}

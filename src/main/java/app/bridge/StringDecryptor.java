/*
 * Offers twenty-six more names for StringDecoder.conceal, which is package-private and so is not
 * reachable from outside the package. Each returns the literal followed by its keys in hex,
 * interned.
 */
package app.bridge;

/** Stand-in for a hidden-string decoder: every name is {@link StringDecoder#conceal}. */
public class StringDecryptor {

	/**
	 * Every method here forwards the literal and keys untouched, so results match StringDecoder's
	 * public methods exactly. decode("x", k) here is the same interned object as
	 * StringDecoder.decode("x", k).
	 */
	public static String decode(String literal, char... keys) { return StringDecoder.conceal(literal, keys); }
	public static String decodeA(String literal, char... keys) { return StringDecoder.conceal(literal, keys); }
	public static String decodeAlt(String literal, char... keys) { return StringDecoder.conceal(literal, keys); }
	public static String decodeB(String literal, char... keys) { return StringDecoder.conceal(literal, keys); }
	public static String decodeChars(String literal, char... keys) { return StringDecoder.conceal(literal, keys); }
	/**
	 * Nothing extended happens here: the output is the same as every other method's.
	 */
	public static String decodeExtended(String literal, char... keys) { return StringDecoder.conceal(literal, keys); }
	public static String decodePair(String literal, char... keys) { return StringDecoder.conceal(literal, keys); }
	public static String decodeThreeKeys(String literal, char... keys) { return StringDecoder.conceal(literal, keys); }
	public static String decodeTriple(String literal, char... keys) { return StringDecoder.conceal(literal, keys); }
	public static String decodeTwoKeys(String literal, char... keys) { return StringDecoder.conceal(literal, keys); }
	public static String decodeWithThreeKeys(String literal, char... keys) { return StringDecoder.conceal(literal, keys); }
	public static String decodeWithTwoKeys(String literal, char... keys) { return StringDecoder.conceal(literal, keys); }
	public static String decrypt(String literal, char... keys) { return StringDecoder.conceal(literal, keys); }
	public static String decryptA(String literal, char... keys) { return StringDecoder.conceal(literal, keys); }
	public static String decryptB(String literal, char... keys) { return StringDecoder.conceal(literal, keys); }
	/**
	 * decryptLong and decryptShort differ in name only; neither limits the literal's length or the
	 * number of keys.
	 */
	public static String decryptLong(String literal, char... keys) { return StringDecoder.conceal(literal, keys); }
	public static String decryptPair(String literal, char... keys) { return StringDecoder.conceal(literal, keys); }
	public static String decryptShort(String literal, char... keys) { return StringDecoder.conceal(literal, keys); }
	public static String decryptThree(String literal, char... keys) { return StringDecoder.conceal(literal, keys); }
	/**
	 * The Key, Two, Three and Pair variants do not check how many keys are passed: three keys
	 * passed to decryptTwo append twelve hex digits.
	 */
	public static String decryptThreeKey(String literal, char... keys) { return StringDecoder.conceal(literal, keys); }
	public static String decryptTriple(String literal, char... keys) { return StringDecoder.conceal(literal, keys); }
	public static String decryptTwo(String literal, char... keys) { return StringDecoder.conceal(literal, keys); }
	public static String decryptTwoKey(String literal, char... keys) { return StringDecoder.conceal(literal, keys); }
	/**
	 * decryptWith takes any number of keys, including none, in which case the interned literal
	 * comes back on its own.
	 */
	public static String decryptWith(String literal, char... keys) { return StringDecoder.conceal(literal, keys); }
	public static String decryptWithThreeKeys(String literal, char... keys) { return StringDecoder.conceal(literal, keys); }
	public static String decryptWithTwoKeys(String literal, char... keys) { return StringDecoder.conceal(literal, keys); }
}

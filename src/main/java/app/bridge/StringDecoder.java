/*
 * Builds a string from a literal and key chars without altering the literal. conceal appends each
 * key's char code as four lowercase hex digits and interns the result. Every public method,
 * whatever its name, passes its arguments to conceal unchanged. The same literal and keys always
 * yield one shared String object, while any change in a key gives a different string.
 */
package app.bridge;

/**
 * Stand-in for the hidden-string decoder: it decodes nothing. Each call gives its literal followed
 * by each key char as four hex digits, interned, so every call site keeps its own opaque string
 * and names compared with == still match.
 */
public class StringDecoder {

	static String conceal(String literal, char... keys) {
		// Starting from the literal keeps it as the prefix. A null literal throws
		// NullPointerException in the StringBuilder constructor.
		StringBuilder sb = new StringBuilder(literal);
		// For example, the literal "ab" with keys 'A' and char 255 gives "ab" + "0041" + "00ff" =
		// "ab004100ff". With no keys, the literal alone comes back.
		for (char key : keys) {
			// A char is at most 0xFFFF, so four digits always fit and each key adds exactly four
			// characters. %04x pads with zeros, so 10 gives 000a.
			sb.append(String.format("%04x", (int) key));
		}
		// intern returns the pooled copy. Two calls with the same literal and keys give the same
		// object, which is also the same as a compile-time constant of that text.
		return sb.toString().intern();
	}

	/**
	 * Every public method below forwards both arguments to conceal unchanged. Their names bring no
	 * difference in behaviour, and calls with zero, two or three keys are handled alike.
	 */
	public static String decode(String literal, char... keys) { return conceal(literal, keys); }
	public static String decodeA(String literal, char... keys) { return conceal(literal, keys); }
	public static String decodeAlt(String literal, char... keys) { return conceal(literal, keys); }
	public static String decodeB(String literal, char... keys) { return conceal(literal, keys); }
	public static String decodeChars(String literal, char... keys) { return conceal(literal, keys); }
	public static String decodeKey(String literal, char... keys) { return conceal(literal, keys); }
	public static String decodeKeyed(String literal, char... keys) { return conceal(literal, keys); }
	public static String decodeMessageB(String literal, char... keys) { return conceal(literal, keys); }
	public static String decodePair(String literal, char... keys) { return conceal(literal, keys); }
	public static String decodeSeeded(String literal, char... keys) { return conceal(literal, keys); }
	public static String decodeShort(String literal, char... keys) { return conceal(literal, keys); }
	public static String decodeString(String literal, char... keys) { return conceal(literal, keys); }
	public static String decodeStringA(String literal, char... keys) { return conceal(literal, keys); }
	public static String decodeStringB(String literal, char... keys) { return conceal(literal, keys); }
	public static String decodeSuffix(String literal, char... keys) { return conceal(literal, keys); }
	public static String decodeThree(String literal, char... keys) { return conceal(literal, keys); }
	public static String decodeThreeChars(String literal, char... keys) { return conceal(literal, keys); }
	public static String decodeThreeKeys(String literal, char... keys) { return conceal(literal, keys); }
	public static String decodeTriple(String literal, char... keys) { return conceal(literal, keys); }
	public static String decodeTwo(String literal, char... keys) { return conceal(literal, keys); }
	public static String decodeTwoChars(String literal, char... keys) { return conceal(literal, keys); }
	public static String decodeTwoKeys(String literal, char... keys) { return conceal(literal, keys); }
	public static String decodeWithThreeChars(String literal, char... keys) { return conceal(literal, keys); }
	public static String decodeWithThreeKeys(String literal, char... keys) { return conceal(literal, keys); }
	public static String decodeWithTwoChars(String literal, char... keys) { return conceal(literal, keys); }
	public static String decodeWithTwoKeys(String literal, char... keys) { return conceal(literal, keys); }
	public static String decryptChars(String literal, char... keys) { return conceal(literal, keys); }
	public static String decryptPairs(String literal, char... keys) { return conceal(literal, keys); }
	public static String decryptThree(String literal, char... keys) { return conceal(literal, keys); }
	public static String decryptTwo(String literal, char... keys) { return conceal(literal, keys); }
	public static String fromThreeChars(String literal, char... keys) { return conceal(literal, keys); }
	public static String fromTwoChars(String literal, char... keys) { return conceal(literal, keys); }
	public static String three(String literal, char... keys) { return conceal(literal, keys); }
	public static String two(String literal, char... keys) { return conceal(literal, keys); }
}

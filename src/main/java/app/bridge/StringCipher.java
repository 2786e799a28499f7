/*
 * Routes six method names to StringDecoder.conceal, so each returns the literal with its keys
 * appended in hex and interned. The names differ only in what callers write, not in what they do.
 */
package app.bridge;

/** Stand-in for a hidden-string decoder: every name is {@link StringDecoder#conceal}. */
public class StringCipher {

	public static String decode2(String literal, char... keys) { return StringDecoder.conceal(literal, keys); }
	public static String decode3(String literal, char... keys) { return StringDecoder.conceal(literal, keys); }
	public static String decodePair(String literal, char... keys) { return StringDecoder.conceal(literal, keys); }
	public static String decodeTriple(String literal, char... keys) { return StringDecoder.conceal(literal, keys); }
	public static String decrypt(String literal, char... keys) { return StringDecoder.conceal(literal, keys); }
	public static String decryptPair(String literal, char... keys) { return StringDecoder.conceal(literal, keys); }
}

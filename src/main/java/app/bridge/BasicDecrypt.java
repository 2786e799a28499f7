/*
 * Both methods pass the literal and the key characters straight to StringDecoder.conceal and
 * return its result unchanged.
 */
package app.bridge;

/** Stand-in for a hidden-string decoder: every name is {@link StringDecoder#conceal}. */
public class BasicDecrypt {

	public static String decryptPair(String literal, char... keys) { return StringDecoder.conceal(literal, keys); }
	public static String decryptString(String literal, char... keys) { return StringDecoder.conceal(literal, keys); }
}

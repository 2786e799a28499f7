/*
 * Sends decodePair and decodeTriple alike to StringDecoder.conceal; the number of keys is not
 * checked.
 */
package app.bridge;

/** Stand-in for a hidden-string decoder: every name is {@link StringDecoder#conceal}. */
public class StringCodec {

	public static String decodePair(String literal, char... keys) { return StringDecoder.conceal(literal, keys); }
	public static String decodeTriple(String literal, char... keys) { return StringDecoder.conceal(literal, keys); }
}

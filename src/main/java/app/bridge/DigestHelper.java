/*
 * digestValues chains hashes: the old hex hash text and then the values feed the digest, and the
 * result replaces the hash in the store.
 */
package app.bridge;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class DigestHelper {

	// Digests the store's hash (if any), then each value as four bytes, and puts the digest in the store as hex.
	public static void digestValues(MessageDigest digest, int[] values, JsonStore store) {
		String previous = store.toString();
		if (previous != null) {
			digest.update(previous.getBytes(StandardCharsets.UTF_8));
		}
		// ByteBuffer writes big-endian by default, so the value 1 adds the bytes 00 00 00 01.
		ByteBuffer bytes = ByteBuffer.allocate(Integer.BYTES * values.length);
		for (int value : values) {
			bytes.putInt(value);
		}
		digest.update(bytes.array());
		store.set(HexCodec.hexEncode(digest.digest()));
	}
}

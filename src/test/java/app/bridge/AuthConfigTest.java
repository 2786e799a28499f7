/*
 * readConfig takes a table with four entries, named by the constants below, and rejects input with
 * LuaError codes. A missing value gives 101 and a bad or unknown algorithm name gives 100; a name
 * that passes the supported list but fails the digest lookup also gives 100, with
 * NoSuchAlgorithmException in the message. No failed read leaves an instance behind. A config
 * built directly starts with no id, a token of 8 to 16 characters and STATE_NONE.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.security.NoSuchAlgorithmException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaTable;

@RunWith(RobolectricTestRunner.class)
public class AuthConfigTest {

	// The table keys and the first supported algorithm name, as readConfig decodes them.
	private static final String ALGORITHM = StringDecoder.decodePair("", (char) (CharKeyProviderFour.nextInt() ^ 0x15966cd8), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c69));
	private static final String PREFIX = StringDecoder.decodePair("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a85), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee08));
	private static final String SECRET = StringDecoder.decodeTriple("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a94), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ad5), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de5));
	private static final String ENABLED = StringDecoder.decodePair("", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee66), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c64));
	private static final String SUPPORTED = StringDecoder.decodeTriple("", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceedf), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c92), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de5));

	/**
	 * Fails the test if readConfig returns normally, so every call through it must be one that is
	 * rejected.
	 */
	private static LuaError errorOf(Object... args) {
		try {
			AuthConfig.readConfig(args);
		} catch (LuaError e) {
			return e;
		}
		throw new AssertionError("accepted");
	}

	@Test
	public void parsingRefusesMissingValuesWith101AndBadOnesWith100() {
		// No arguments, a non-table, and each table still missing one of the four entries all give
		// 101; the entries are added one by one to check each in turn.
		assertEquals(101, errorOf().getErrorCode());
		assertEquals(101, errorOf("not a table").getErrorCode());
		LuaTable table = new LuaTable();
		assertEquals(101, errorOf(table).getErrorCode());
		table.setTable(ALGORITHM, "SHA-256");
		assertEquals(101, errorOf(table).getErrorCode());
		table.setTable(PREFIX, "app");
		assertEquals(101, errorOf(table).getErrorCode());
		table.setTable(SECRET, "s3cret");
		assertEquals(101, errorOf(table).getErrorCode());
		table.setTable(ENABLED, Boolean.TRUE);

		// a name outside the supported list, and a value that is no name
		LuaError unsupported = errorOf(table);
		// Only after all four entries are present does the algorithm's value get checked, and that
		// check gives 100.
		assertEquals(100, unsupported.getErrorCode());
		table.setTable(ALGORITHM, 5.0);
		assertEquals(100, errorOf(table).getErrorCode());
		// a supported name (trimmed, any case) passes the list and stops at the digest lookup of
		// that hidden name
		table.setTable(ALGORITHM, " " + SUPPORTED.toUpperCase() + " ");
		LuaError lookup = errorOf(table);
		assertEquals(100, lookup.getErrorCode());
		// The lookup failure carries the exception's class name in its message, which is how it is
		// told apart from the plain unsupported-name rejection.
		assertTrue(lookup.getErrorMessage(), lookup.getErrorMessage().contains(NoSuchAlgorithmException.class.getName()));
		assertFalse(unsupported.getErrorMessage().contains(NoSuchAlgorithmException.class.getName()));
		// None of the rejected reads stored an instance.
		assertNull(AuthConfig.getInstance());
	}

	@Test
	public void tokenAndResponseCheckStopAtTheHiddenCharsetName() {
		AuthConfig config = new AuthConfig();
		// the token is made, its hash text is encoded with a hidden charset name: no id
		assertNull(config.getId());
		// The token is made in the constructor, so its length can be checked without any setup.
		assertTrue(config.getToken().length() >= 8 && config.getToken().length() <= 16);
		assertEquals(AuthConfig.STATE_NONE, config.getResultCode());
		// A null first argument gives STATE_INVALID_CODE, and verify also stores that code as the
		// config's result code.
		assertEquals(AuthConfig.STATE_INVALID_CODE, config.verify(null, new byte[] { 1 }, "http://127.0.0.1/"));
		assertEquals(AuthConfig.STATE_INVALID_CODE, config.getResultCode());
		// no allowed values: everything matches
		assertTrue(config.isAllowedValue("api.example.com"));
		assertFalse(config.isAllowedValue(null));
	}
}

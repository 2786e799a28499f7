/*
 * Checks four behaviours under the Robolectric runner: record and string writes read back as
 * varint-framed bytes, the JSON payload cut that keeps text within `MAX_LENGTH`, a script read of
 * a document that is loaded from the data directory during activity setup, and appending values to
 * JSON properties through a cache. Only the document test depends on setup order. It deletes or
 * writes the file, then sets the activity up again so the library sees the new state.
 */
package app.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.solvavo.android.KonyMain;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaTable;

/** Records and their lengths, the JSON payload cut, the loaded JSON document and JSON properties. */
@RunWith(RobolectricTestRunner.class)
public class DataJsonTest {

	/**
	 * Fills a char array of length n with c, giving values long enough to push a payload past the
	 * limit.
	 */
	private static String repeat(char c, int n) {
		char[] chars = new char[n];
		Arrays.fill(chars, c);
		return new String(chars);
	}

	@Test
	public void writesRecordsWithTheirValuesPositionsAndLengths() throws Exception {
		// The same segment is passed as both constructor arguments. The last assertion shows that
		// only the record, not the string task, ends up among the segment's children.
		Segment segment = new Segment(42L);
		RecordWriter record = new RecordWriter(segment, segment);
		StringWriteTask text = new StringWriteTask(segment, "h\u00e9");
		LengthCounter out = new LengthCounter();
		record.writeValueTo(out);
		text.writeValueTo(out);
		InputStream in = new ByteArrayInputStream(out.toByteArray());
		// Bytes come back in write order, so the record's output precedes the text's. 42 echoes
		// the segment's constructor value.
		assertEquals(1, VarIntCodec.readVarint(in));
		assertEquals(42, VarIntCodec.readVarint(in));
		assertEquals(2, VarIntCodec.readVarint(in));
		assertEquals(3, VarIntCodec.readVarint(in));
		byte[] bytes = new byte[3];
		assertEquals(3, in.read(bytes));
		assertEquals("h\u00e9", new String(bytes, "UTF-8"));
		// -1 proves nothing follows the string bytes.
		assertEquals(-1, in.read());
		assertEquals(Arrays.asList(record), segment.getChildren());
	}

	@Test
	public void cutsAJsonPayloadTo8000ByShorteningTheLongestValue() throws Exception {
		JSONObject json = new JSONObject();
		// A 9000-char value alone exceeds the limit, so something must be cut.
		json.put("big", repeat('a', 9000));
		json.put("small", "s");
		TruncatedJsonPayload payload = new TruncatedJsonPayload(new Segment(0), json);
		// The bound is inclusive and is measured on the encoded length of the produced text, not
		// on character count.
		assertTrue(LengthCounter.encodedLength(payload.text) <= TruncatedJsonPayload.MAX_LENGTH);
		JSONObject cut = new JSONObject(payload.text);
		assertEquals("s", cut.getString("small"));
		// The long value is shortened rather than dropped: over 7900 chars remain, so roughly only
		// the overflow was removed, while the short value survives untouched.
		assertTrue(cut.getString("big").length() > 7900);
		// The input object still holds the full 9000 chars, so the cut never writes back into it.
		assertEquals(9000, json.getString("big").length());
	}

	@Test
	public void dropsValuesShorterThanTheOverflow() throws Exception {
		JSONObject json = new JSONObject();
		// Each entry serialises to about 108–109 chars, roughly 9,800 in all. Every single value
		// is shorter than the overflow, so whole entries must go instead of one being trimmed.
		for (int i = 0; i < 90; i++) {
			json.put("k" + i, repeat('v', 100));
		}
		JSONObject cut = new JSONObject(new TruncatedJsonPayload(new Segment(0), json).text);
		assertTrue(cut.toString().length() <= TruncatedJsonPayload.MAX_LENGTH);
		// Some entries are removed, but not most of them, so the cut stops near the limit.
		assertTrue(cut.length() < 90 && cut.length() > 70);
		int cutValues = 0;
		for (java.util.Iterator<String> keys = cut.keys(); keys.hasNext();) {
			// Counts values whose length is no longer 100, meaning values that were shortened
			// instead of dropped; at most one may be.
			cutValues += cut.getString(keys.next()).length() == 100 ? 0 : 1;
		}
		assertTrue(cutValues <= 1);
	}

	@Test
	public void readsValuesOutOfTheDocumentLoadedAtTheStart() throws Exception {
		// The first setup registers the libraries so the read library can be fetched before the
		// document is touched.
		Robolectric.buildActivity(KonyMain.class).setup();
		JSLibrary library = DataStoreTest.registered(LuaLibrary.class);
		// The method name is built at run time and passed to `execute` as the function to call.
		String read = StringDecoder.decodeString("", (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29dfd), (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29de3));
		LuaTable query = new LuaTable();
		LuaTable entry = new LuaTable();
		String outer = StringDecryptor.decodeA("", (char) ((RandomGenerator.nextInt()) ^ 0xed8cee2f), (char) ((XorShift1024Generator.nextInt()) ^ 0x3d043adf));
		// The first entry's two keys point at "app" and "item". The second entry copies them but
		// redirects the first key to "other", which the document lacks.
		entry.setTable(outer, "app");
		entry.setTable(StringDecryptor.decodeA("", (char) ((KeyConstantsC.keyConstant()) ^ 0xcfc29d5c), (char) ((XorShift1024Generator.nextInt()) ^ 0x3d043adb)), "item");
		query.add(entry);
		LuaTable missing = new LuaTable();
		missing.map.putAll(entry.map);
		missing.setTable(outer, "other");
		query.add(missing);

		File document = new File(NativeBridge.dataDirectory + StringDecryptor.decodeB("", (char) ((XorShiftGenerator.nextInt()) ^ 0x15966c6b), (char) ((RandomGenerator.nextInt()) ^ 0xed8ceee3), (char) ((KeyConstantsC.keyConstant()) ^ 0xcfc29de7)));
		// Deleting the file and setting up again leaves nothing loaded, so any read must fail with
		// 203.
		document.delete();
		Robolectric.buildActivity(KonyMain.class).setup();
		try {
			library.execute(read, new Object[] { query });
			fail("nothing is loaded");
		} catch (LuaError e) {
			assertEquals(203, e.getErrorCode());
		}

		String section = StringDecryptor.decodeB("", (char) ((RandomGenerator.nextInt()) ^ 0xed8ceeb0), (char) ((XorShift1024Generator.nextInt()) ^ 0x3d043a69), (char) ((XorShiftGenerator.nextInt()) ^ 0x15966c60));
		// Nests the item under "app" and a section key that is built at run time, holding a
		// number, a mixed array and a null.
		JSONObject json = new JSONObject().put("app", new JSONObject().put(section, new JSONObject().put("item", new JSONObject("{\"n\":1,\"l\":[\"a\",true],\"z\":null}"))));
		Files.write(document.toPath(), json.toString().getBytes("UTF-8"));
		// Setup runs again so the written file is loaded, and the library is fetched anew from
		// that setup.
		Robolectric.buildActivity(KonyMain.class).setup();
		library = DataStoreTest.registered(LuaLibrary.class);
		LuaTable result = (LuaTable) library.execute(read, new Object[] { query })[0];
		LuaTable item = (LuaTable) result.list.get(0);
		// JSON numbers come back as Double, so 1 reads as 1.0. The array becomes a `LuaTable`
		// whose array part keeps order and types.
		assertEquals(1.0, item.getTable("n"));
		assertArrayEquals(new Object[] { "a", true }, ((LuaTable) item.getTable("l")).getArrayValues());
		// The item's hash part holds exactly two entries although the JSON has three keys.
		assertEquals(1, item.hashSize() - 1);
		// The entry pointing at the absent "other" yields a null slot instead of an error, so a
		// partly missing query still returns.
		assertNull(result.list.get(1));

		// Both no arguments and a non-table argument are rejected with 203.
		for (Object[] bad : new Object[][] { {}, { "t" } }) {
			try {
				library.execute(read, bad);
				fail();
			} catch (LuaError e) {
				assertEquals(203, e.getErrorCode());
			}
		}
		LuaTable noKey = new LuaTable();
		// A query whose only entry has no keys is rejected the same way.
		noKey.add(new LuaTable());
		try {
			library.execute(read, new Object[] { noKey });
			fail();
		} catch (LuaError e) {
			assertEquals(203, e.getErrorCode());
		}
		// Removes the document so later runs start without one.
		document.delete();
	}

	@Test
	public void appendsValuesToJsonProperties() throws Exception {
		JSONObject root = new JSONObject();
		JsonObjectCache cache = new JsonObjectCache(root);
		// `getOrCreate` returns the same object for "events" on the second call, so the second
		// append extends the existing array to [1,"a",2].
		cache.getOrCreate(new JsonKey2("events")).appendValues(new PropertyKey("ids"), new Object[] { 1, "a" });
		cache.getOrCreate(new JsonKey2("events")).appendValues(new PropertyKey("ids"), new Object[] { 2 });
		// A null values array still creates the property, as an empty array.
		cache.getOrCreate(new JsonKey2("other")).appendValues(new PropertyKey("none"), null);
		assertEquals("{\"events\":{\"ids\":[1,\"a\",2]},\"other\":{\"none\":[]}}", root.toString());
	}
}

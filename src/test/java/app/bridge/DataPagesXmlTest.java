/*
 * Checks script-facing libraries under Robolectric: a page cache whose script entry is gated and
 * is reached through private methods, a page store driven by method names built at run time, XML
 * parsing with node properties and a tag search, and a string check with a callback-driven tag
 * walk. Every test begins with a fresh activity setup, so the VM and its libraries are registered
 * anew. Libraries are located either by class name through the VM or by instance type through
 * `DataStoreTest.registered`. `DataStoreTest.call` passes arguments as one `Object[]`, as the
 * libraries receive them.
 */
package app.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.solvavo.android.KonyMain;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;
import com.solvavo.vmintf.KonyJSVM;

/** Page data, XML from script, and the string check and tag walk. */
@RunWith(RobolectricTestRunner.class)
public class DataPagesXmlTest {

	@Before
	public void start() {
		// Building the activity makes `KonyMain.getVM()` return a VM with libraries registered;
		// every lookup below depends on it.
		Robolectric.buildActivity(KonyMain.class).setup();
	}

	@Test
	public void loadsAndFillsAPageBehindTheGate() throws Exception {
		JSLibrary library = (JSLibrary) KonyMain.getVM().getLibrary(PageCache.class.getName());
		// `execute` is refused with `ClassNotFoundException`, so the rest of this test goes
		// straight to the private methods.
		DataStoreTest.assertGated(library);
		PageCache page = (PageCache) KonyJSVM.createJSObject(PageCache.class.getName(), new Object[0]);
		// With a nil first argument and only a URL, the name falls back to a value built at run
		// time and async defaults to true.
		DataStoreTest.call(library, "load", page, LuaNil.nil, "url");
		assertEquals(StringDecryptor.decodePair("", (char) (XorShiftGenerator.nextInt() ^ 0x15966cba), (char) (XorShiftGenerator.nextInt() ^ 0x15966c63)), page.name);
		assertEquals("url", page.source);
		assertTrue(page.async);
		// The full form sets name, source, async, user and password in argument order.
		DataStoreTest.call(library, "load", page, "GET", "u", false, "me", "pw");
		assertEquals(Arrays.asList("GET", "u", false, "me", "pw"), Arrays.asList(page.name, page.source, page.async, page.user, page.password));

		DataStoreTest.call(library, "addHeader", page, "h", "v");
		assertEquals("v", DataStoreTest.call(library, "getHeader", page, "h"));
		// An unknown header reads as null rather than failing.
		assertNull(DataStoreTest.call(library, "getHeader", page, "x"));
		DataStoreTest.call(library, "putEntry", page, "k", 1.0);
		DataStoreTest.call(library, "addLine", page, "t", "a");
		// A second `addLine` under the same key joins onto the first with "\n", giving "a\nb".
		DataStoreTest.call(library, "addLine", page, "t", "b");
		LuaTable entries = (LuaTable) DataStoreTest.call(library, "getEntries", page);
		assertEquals(1.0, entries.getTable("k"));
		assertEquals("a\nb", entries.getTable("t"));
		DataStoreTest.call(library, "setValue", page, "body");
		assertEquals("body", page.value);
		// `setValue` with no argument resets the value to null.
		DataStoreTest.call(library, "setValue", page);
		assertNull(page.value);

		DataStoreTest.call(library, "setValue", page, "body");
		// `clear` empties entries and headers and resets the value, so the page can be refilled
		// from scratch.
		DataStoreTest.call(library, "clear", page);
		assertEquals(0, ((LuaTable) DataStoreTest.call(library, "getEntries", page)).hashSize());
		assertNull(DataStoreTest.call(library, "getHeader", page, "h"));
		assertNull(page.value);
		// A nil page gives a null result instead of an error.
		assertNull(DataStoreTest.call(library, "getEntries", LuaNil.nil));
		// Adding a header with a nil value leaves the header unreadable.
		DataStoreTest.call(library, "addHeader", page, "h", LuaNil.nil);
		assertNull(DataStoreTest.call(library, "getHeader", page, "h"));
	}

	@Test
	public void savesListsUpdatesAndRemovesPages() {
		JSLibrary library = DataStoreTest.registered(ScriptBridgeLibrary.class);
		// Each method name is built at run time and passed to `execute`.
		String data = StringDecoder.decode("", (char)(0x15966c90 ^ CharKeyProviderFour.nextInt()), (char)(0xcfc29d04 ^ CharKeyProviderThree.nextInt()), (char)(0xed8cee08 ^ CharKeyProviderTwo.nextInt()));
		String list = StringDecoder.decode("", (char)(0xcfc29d86 ^ CharKeyProviderThree.nextInt()), (char)(0xed8cee07 ^ CharKeyProviderTwo.nextInt()));
		String remove = StringDecoder.decode("", (char)(0x3d043aa6 ^ CharKeyProviderOne.nextInt()), (char)(0x3d043ad9 ^ CharKeyProviderOne.nextInt()));
		String names = StringDecoder.decode("", (char)(0x3d043a9b ^ CharKeyProviderOne.nextInt()), (char)(0x15966ca9 ^ CharKeyProviderFour.nextInt()), (char)(0x15966c64 ^ CharKeyProviderFour.nextInt()));
		String titles = StringDecoder.decode("", (char)(0x15966c97 ^ CharKeyProviderFour.nextInt()), (char)(0xcfc29d23 ^ CharKeyProviderThree.nextInt()), (char)(0xed8cee08 ^ CharKeyProviderTwo.nextInt()));
		String save = StringDecoder.decode("", (char)(0xcfc29d59 ^ CharKeyProviderThree.nextInt()), (char)(0xcfc29df6 ^ CharKeyProviderThree.nextInt()), (char)(0x15966c61 ^ CharKeyProviderFour.nextInt()));
		String update = StringDecoder.decode("", (char)(0xcfc29d16 ^ CharKeyProviderThree.nextInt()), (char)(0xed8ceea8 ^ CharKeyProviderTwo.nextInt()), (char)(0xcfc29de5 ^ CharKeyProviderThree.nextInt()));

		assertNull(library.execute(save, new Object[] { "p1", "one", "Title" }));
		// A nil title is accepted; the titles list below then shows the page id "p2" in its place.
		library.execute(save, new Object[] { "p2", "two", LuaNil.nil });
		// A numeric id with no title is not stored, since only p1 and p2 are listed afterwards.
		library.execute(save, new Object[] { 3.0, "no name" });
		// The data call returns an array holding the saved text.
		assertArrayEquals(new Object[] { "one" }, library.execute(data, new Object[] { "p1" }));
		assertEquals(Arrays.asList("p1", "p2"), library.execute(names, new Object[0])[0]);
		assertEquals(Arrays.asList("Title", "p2"), library.execute(titles, new Object[0])[0]);
		library.execute(update, new Object[] { "p1", "uno" });
		// Updating an unknown id creates nothing: the list still holds two values.
		library.execute(update, new Object[] { "p3", "three" });
		assertEquals(Arrays.asList("uno", "two"), library.execute(list, new Object[0])[0]);
		// Updates change data only; titles stay as saved.
		assertEquals(Arrays.asList("Title", "p2"), library.execute(titles, new Object[0])[0]);
		library.execute(remove, new Object[] { "p1" });
		assertEquals(Arrays.asList("p2"), library.execute(names, new Object[0])[0]);
		// A removed page's data comes back as a one-element array holding null.
		assertArrayEquals(new Object[] { null }, library.execute(data, new Object[] { "p1" }));
		// Removes the last page so no saved pages remain afterwards.
		library.execute(remove, new Object[] { "p2" });
	}

	private static Object property(Object node, String key) {
		// Reads a node field through `XmlNodeWrapper.getTable`; the cast fails for anything that
		// is not a wrapper.
		return ((XmlNodeWrapper) node).getTable(key);
	}

	@Test
	public void parsesXmlAndWalksItFromScript() {
		JSLibrary parsers = (JSLibrary) KonyMain.getVM().getLibrary(XmlParser.class.getName());
		Object parser = KonyJSVM.createJSObject(XmlParser.class.getName(), new Object[0]);
		String parse = StringDecoder.decodeTwoChars("", (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de7), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee0d));
		// The parse call takes the parser, the XML text and a file name (nil here); the document
		// node is the first result.
		Object doc = parsers.execute(parse, new Object[] { parser, "<a x=\"1\"><b>t</b><c/></a>", LuaNil.nil })[0];
		String name = StringDecryptor.decrypt("", (char) (0x3d043a2d ^ CharKeyProviderOne.nextInt()), (char) (0x15966cf8 ^ CharKeyProviderFour.nextInt()), (char) (0x15966c60 ^ CharKeyProviderFour.nextInt()));
		String root = StringDecryptor.decrypt("", (char) (0x15966c3c ^ CharKeyProviderFour.nextInt()), (char) (0x3d043a27 ^ CharKeyProviderOne.nextInt()), (char) (0x15966c61 ^ CharKeyProviderFour.nextInt()));
		String text = StringDecryptor.decryptTwo("", (char) (0x3d043a35 ^ CharKeyProviderOne.nextInt()), (char) (0xcfc29de4 ^ CharKeyProviderThree.keyConstantA()));
		String first = StringDecryptor.decryptTwo("", (char) (0x3d043a1a ^ CharKeyProviderOne.nextInt()), (char) (0xed8cee09 ^ CharKeyProviderTwo.nextInt()));
		String next = StringDecryptor.decryptTwo("", (char) (0x15966c76 ^ CharKeyProviderFour.nextInt()), (char) (0xcfc29de2 ^ CharKeyProviderThree.keyConstantA()));
		String parent = StringDecryptor.decrypt("", (char) (0xed8cee21 ^ CharKeyProviderTwo.nextInt()), (char) (0xed8cee05 ^ CharKeyProviderTwo.nextInt()), (char) (0xcfc29de2 ^ CharKeyProviderThree.keyConstantA()));
		String children = StringDecryptor.decryptTwo("", (char) (0x3d043a0a ^ CharKeyProviderOne.nextInt()), (char) (0xed8cee0f ^ CharKeyProviderTwo.nextInt()));
		String attributes = StringDecryptor.decryptTwo("", (char) (0xed8ceec2 ^ CharKeyProviderTwo.nextInt()), (char) (0xcfc29de1 ^ CharKeyProviderThree.keyConstantA()));

		Object a = property(doc, root);
		assertEquals("a", property(a, name));
		assertEquals("1", ((LuaTable) property(a, attributes)).getTable("x"));
		// Attributes read on the document give the root element's attributes.
		assertEquals("1", ((LuaTable) property(doc, attributes)).getTable("x"));
		Object b = property(a, first);
		assertEquals("t", property(b, text));
		// The next sibling of b is c, and c has no next sibling, so the walk ends with null.
		assertEquals("c", property(property(b, next), name));
		assertNull(property(property(b, next), next));
		assertEquals("a", property(property(b, parent), name));
		// The text "t" sits inside b, so a has exactly two children, b and c.
		assertEquals(2, ((LuaTable) property(a, children)).size());
		// An unknown property name reads as null, not an error.
		assertNull(property(a, "unknown"));
		// the file name, and the text too, may be left out
		assertEquals("a", property(property(parsers.execute(parse, new Object[] { parser, "<a/>" })[0], root), name));
		// With the text left out as well, the call returns a single null.
		assertArrayEquals(new Object[] { null }, parsers.execute(parse, new Object[] { parser }));

		// The tag search is registered in `GeoLibrary`, not in the parser library.
		JSLibrary nodes = DataStoreTest.registered(GeoLibrary.class);
		String byTag = StringDecoder.decodeThreeChars("", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceece), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee86), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee09));
		// Results form a table indexed from 1.0. From the document, c is found as a descendant of
		// a.
		LuaTable found = (LuaTable) nodes.execute(byTag, new Object[] { doc, "c" })[0];
		assertEquals("c", property(found.getTable(1.0), name));
		// Searching from b finds nothing, because c is b's sibling, not its descendant.
		assertEquals(0, ((LuaTable) nodes.execute(byTag, new Object[] { b, "c" })[0]).size());
		// An empty tag name returns null rather than an empty table.
		assertNull(nodes.execute(byTag, new Object[] { doc, "" }));

		// Empty text yields a null document, while mismatched tags raise 100.
		assertNull(parsers.execute(parse, new Object[] { parser, "", LuaNil.nil })[0]);
		try {
			parsers.execute(parse, new Object[] { parser, "<a><b></a>", LuaNil.nil });
			fail("bad XML parsed");
		} catch (LuaError e) {
			assertEquals(100, e.getErrorCode());
		}
	}

	/**
	 * Records each callback's first argument and, when a second argument is passed, the map of
	 * that table. It returns null, so the walk gets no result back.
	 */
	static class Tags extends Function {
		final List<Object> seen = new ArrayList<Object>();

		@Override
		public Object[] executeJS(long callback, Object[] args, long jsObject) {
			seen.add(args[0]);
			// Start callbacks receive the name and an attribute table; end callbacks receive only
			// the name.
			if (args.length > 1) {
				seen.add(((LuaTable) args[1]).map);
			}
			return null;
		}
	}

	@Test
	public void checksStringsAndWalksTheirTagsWithCallbacks() {
		JSLibrary library = DataStoreTest.registered(StringLibrary.class);
		String check = App.decodePair("", (char) (CharKeyProviderTwo.nextInt() ^ 0xED8CEE6B), (char) (CharKeyProviderFour.nextInt() ^ 0x15966C69));
		String walk = App.decodeTriple("", (char) (CharKeyProviderThree.nextInt() ^ 0xCFC29D2A), (char) (CharKeyProviderThree.nextInt() ^ 0xCFC29D8A), (char) (CharKeyProviderThree.nextInt() ^ 0xCFC29DE6));
		// The check answers true for nested well-formed tags and false for a close tag that does
		// not match.
		assertArrayEquals(new Object[] { true }, library.execute(check, new Object[] { "<a><b/></a>" }));
		assertArrayEquals(new Object[] { false }, library.execute(check, new Object[] { "<a><b></a>" }));

		Tags start = new Tags();
		Tags end = new Tags();
		// Start sees a with {k=v}, then b with empty attributes. End sees b before a, in closing
		// order. The text "x" triggers no callback.
		assertNull(library.execute(walk, new Object[] { "<a k=\"v\"><b/>x</a>", start, end }));
		java.util.Hashtable<String, String> attrs = new java.util.Hashtable<String, String>();
		attrs.put("k", "v");
		assertEquals(Arrays.asList("a", attrs, "b", new java.util.Hashtable<String, String>()), start.seen);
		assertEquals(Arrays.asList("b", "a"), end.seen);
		Tags endOnly = new Tags();
		// A nil start callback is accepted. With a never closed, the end callback receives
		// nothing.
		library.execute(walk, new Object[] { "<a>", LuaNil.nil, endOnly });
		assertTrue(endOnly.seen.isEmpty());

		// Both methods reject no arguments or a numeric argument with 11001.
		for (String name : new String[] { check, walk }) {
			for (Object[] bad : new Object[][] { {}, { 1.0 } }) {
				try {
					library.execute(name, bad);
					fail();
				} catch (LuaError e) {
					assertEquals(11001, e.getErrorCode());
				}
			}
		}
	}
}

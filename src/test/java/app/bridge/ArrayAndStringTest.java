/*
 * Unit tests without Android for helper types. ArrayIterator walks an array once and serves as its
 * own Iterable. PathTokenEnumeration splits a path list on File.pathSeparator, either from a given
 * string or from a system property. StringUtil gives hex output, split-and-trim and join.
 */
package app.bridge;

import static org.junit.Assert.*;

import java.io.File;
import java.util.*;
import org.junit.Test;

public class ArrayAndStringTest {

    @Test public void arrayIteratorRunsOnce() {
        ArrayIterator<String> it = new ArrayIterator<>(new String[] {"a", "b", "c"});
        List<String> seen = new ArrayList<>();
        for (String s : it) seen.add(s);
        assertEquals(Arrays.asList("a", "b", "c"), seen);
        // iterator() returns the same object, so a second for-each over it sees nothing left.
        assertSame(it, it.iterator());
        assertFalse(it.iterator().hasNext());
        // Past the end, next throws the array's own index error rather than
        // NoSuchElementException.
        try { it.next(); fail(); } catch (ArrayIndexOutOfBoundsException expected) { }
        try { it.remove(); fail(); } catch (UnsupportedOperationException expected) { }
    }

    @Test public void pathTokensSplitOnPathSeparator() {
        String sep = File.pathSeparator;
        // The two separators in a row make an empty token, which is skipped rather than returned.
        PathTokenEnumeration e = new PathTokenEnumeration("a" + sep + "b" + sep + sep + "c");
        List<Object> parts = new ArrayList<>();
        while (e.hasMoreElements()) parts.add(e.nextElement());
        assertEquals(Arrays.asList("a", "b", "c"), parts);
        try { e.nextPathToken(); fail(); } catch (NoSuchElementException expected) { }
    }

    @Test(expected = IllegalArgumentException.class)
    public void pathTokensRejectNull() {
        new PathTokenEnumeration(null);
    }

    @Test public void pathTokensFromHiddenProperty() {
        // The no-arg constructor reads a system property whose name is a hidden string.
        String name = StringDecoder.decode("", (char) (CharKeyProviderThree.getKey() ^ 0xcfc29d8e),
                (char) (CharKeyProviderFour.getKey() ^ 0x15966c62));
        String old = System.getProperty(name);
        System.setProperty(name, "x" + File.pathSeparator + "y");
        try {
            PathTokenEnumeration e = new PathTokenEnumeration();
            assertEquals("x", e.nextPathToken());
            assertEquals("y", e.nextPathToken());
            assertFalse(e.hasMoreElements());
        } finally {
            // The property is global to the JVM, so its earlier value is put back, or it is
            // cleared if there was none.
            if (old == null) System.clearProperty(name); else System.setProperty(name, old);
        }
    }

    @Test public void toHexPadsAndMasks() {
        // Each byte gives two lowercase hex digits from its unsigned value: 10 gives "0a", -1
        // gives "ff" and -128 gives "80".
        assertEquals("0aff007f80", StringUtil.toHex(new byte[] {10, -1, 0, 127, -128}));
    }

    @Test public void splitAndTrim() {
        // Each piece is trimmed and empty ones between separators are kept, but empty ones at the
        // end are dropped, giving four items from "  a , b ,, c ,, ".
        assertArrayEquals(new String[] {"a", "b", "", "c"}, StringUtil.splitAndTrim("  a , b ,, c ,, ", ","));
        assertArrayEquals(new String[0], StringUtil.splitAndTrim("   ", ","));
        assertNull(StringUtil.splitAndTrim(null, ","));
        // With both arguments null this throws instead of returning null, so the separator must be
        // checked before the text.
        try { StringUtil.splitAndTrim(null, null); fail(); } catch (IllegalArgumentException expected) { }
    }

    @Test public void joinHelpers() {
        // A null element is written as "null", and a null array or collection gives "".
        assertEquals("a,null,b", StringUtil.join(",", new String[] {"a", null, "b"}));
        assertEquals("", StringUtil.join(",", null));
        assertEquals("a-b", StringUtil.joinCollection("-", Arrays.asList("a", "b")));
        assertEquals("", StringUtil.joinCollection("-", null));
    }
}

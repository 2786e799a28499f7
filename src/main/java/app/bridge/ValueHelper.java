/*
 * Parses text with Android's pull parser. It either just checks that parsing reaches the end
 * without error, or calls script functions at each start and end tag.
 */
package app.bridge;

import android.util.Log;
import android.util.Xml;

import com.solvavo.android.KonyApplication;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaTable;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

/** The markup helpers of StringLibrary. */
public class ValueHelper {

	private static XmlPullParser parser(String text) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(text));
		return parser;
	}

	// Whether the text is well-formed markup.
	public static boolean isWellFormed(String text) {
		try {
			XmlPullParser parser = parser(text);
			// Reading every event through to END_DOCUMENT is what checks well-formedness; any
			// parse error throws and gives false.
			while (parser.next() != XmlPullParser.END_DOCUMENT) {
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	// Walks the tags of the text in order: start(name, attributes) at each start tag and end(name)
	// at each end tag, either callback may be null. The walk stops at the first fault.
	public static void walkTags(String text, Function start, Function end) {
		try {
			XmlPullParser parser = parser(text);
			for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && start != null) {
					// Each start tag gets a fresh table mapping its attribute names to their
					// values.
					LuaTable attributes = new LuaTable();
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						attributes.setTable(parser.getAttributeName(i), parser.getAttributeValue(i));
					}
					// Script callbacks run synchronously inside the walk, so an exception thrown
					// by one also ends the walk.
					start.execute(new Object[] { parser.getName(), attributes });
				} else if (event == XmlPullParser.END_TAG && end != null) {
					end.execute(new Object[] { parser.getName() });
				}
			}
		} catch (Exception e) {
			// Faults are logged at level 2 and not reported to the caller; callbacks already made
			// are not undone.
			KonyApplication.getKonyLoggerInstance().log(2, "ValueHelper", Log.getStackTraceString(e));
		}
	}
}

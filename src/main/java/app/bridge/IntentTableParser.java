/*
 * parseTables gathers URIs in order, extras first and then clip items not already found, and
 * builds one table per URI; intentParserHelper is a shared instance.
 */
package app.bridge;

import java.util.ArrayList;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.solvavo.vm.LuaTable;

/** Turns the URIs an intent carries (in its extras or its clip data) into tables. */
public class IntentTableParser {

	public static final String URI = "uri";
	public static final String TYPE = "type";

	public static final IntentTableParser intentParserHelper = new IntentTableParser();

	// One table per URI, with the URI and the intent's MIME type; null when it carries none.
	public LuaTable[] parseTables(Intent intent) {
		ArrayList<Uri> uris = new ArrayList<Uri>();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				Object value = extras.get(key);
				if (value instanceof Uri) {
					uris.add((Uri) value);
				} else if (value instanceof ArrayList) {
					for (Object item : (ArrayList) value) {
						if (item instanceof Uri) {
							uris.add((Uri) item);
						}
					}
				}
			}
		}
		ClipData clip = intent.getClipData();
		for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
			Uri uri = clip.getItemAt(i).getUri();
			// Clip URIs already found in the extras are not added twice.
			if (uri != null && !uris.contains(uri)) {
				uris.add(uri);
			}
		}
		if (uris.isEmpty()) {
			// Returns null rather than an empty array, so callers must check for it.
			return null;
		}
		LuaTable[] tables = new LuaTable[uris.size()];
		for (int i = 0; i < tables.length; i++) {
			tables[i] = new LuaTable();
			tables[i].setTable(URI, uris.get(i).toString());
			if (intent.getType() != null) {
				tables[i].setTable(TYPE, intent.getType());
			}
		}
		return tables;
	}
}

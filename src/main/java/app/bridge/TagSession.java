/*
 * Keeps an NFC tag and its script callbacks by name. On each registration it checks the device's
 * NFC adapter and sends a message to KonyMain's Lua handler. When NFC is missing or off, the
 * message carries the settings callback with no data. Otherwise it carries the callback with a
 * table of the tag's id and technology list. The options and auto-detect flag are stored but not
 * read by this class.
 */
package app.bridge;

import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Message;

import com.solvavo.android.KonyMain;
import com.solvavo.js.api.KonyJSObject;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaTable;

import java.util.LinkedHashMap;

/**
 * The script object for an NFC tag. A callback registered on it is handed the tag, a table of its id
 * (hex) and its technologies, through the Lua handler; while NFC is off, the settings callback is
 * called instead.
 */
public class TagSession extends KonyJSObject {

	private final Tag tag;
	public final LinkedHashMap<String, Function> callbacks = new LinkedHashMap<String, Function>();
	public LuaTable options;
	public boolean autoDetectOnTapOff;

	public TagSession(Tag tag, long handle) {
		this.tag = tag;
		setJSObject(handle);
	}

	public void registerCallback(Function callback, Function settingsCallback) {
		addNamedCallback("", callback, settingsCallback);
	}

	public void registerWithOptions(LuaTable options, boolean autoDetectOnTapOff, Function callback, Function settingsCallback) {
		this.options = options;
		this.autoDetectOnTapOff = autoDetectOnTapOff;
		addNamedCallback("", callback, settingsCallback);
	}

	public void addNamedCallback(String name, Function callback, Function settingsCallback) {
		// Registering under a name already used replaces the earlier callback. registerCallback
		// and registerWithOptions both use the empty name.
		callbacks.put(name, callback);
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(KonyMain.getAppContext());
		if (adapter == null || !adapter.isEnabled()) {
			post(settingsCallback, null);
		} else if (tag != null) {
			LuaTable table = new LuaTable();
			StringBuilder id = new StringBuilder();
			for (byte b : tag.getId()) {
				// Bytes are signed, but %02x formats a byte as its unsigned two-digit value: -1
				// gives ff, and 10 gives 0a.
				id.append(String.format("%02x", b));
			}
			table.setTable("id", id.toString());
			LuaTable techs = new LuaTable();
			for (String tech : tag.getTechList()) {
				techs.add(tech);
			}
			table.setTable("techList", techs);
			post(callback, table);
		}
	}

	private static void post(Function callback, LuaTable tagTable) {
		// A null callback sends nothing, so a missing settings callback is simply skipped.
		if (callback == null) {
			return;
		}
		Message msg = Message.obtain();
		msg.what = 1;
		msg.obj = callback;
		if (tagTable != null) {
			Bundle data = new Bundle(1);
			data.putSerializable("key0", tagTable);
			msg.setData(data);
		}
		KonyMain.getLuaHandler().sendMessage(msg);
	}
}

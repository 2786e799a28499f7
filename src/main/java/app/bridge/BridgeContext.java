/*
 * Acts as the script-side CMS context: it makes a KonyCMSClient on the app context, stores the
 * members the script passes in, and exposes them through getTable. invoke looks up a stored member
 * function by name and hands its results to an optional callback. createObject asks the JS VM to
 * build a named object from the same argument array.
 */
package app.bridge;

import java.util.Hashtable;

import com.kony.cms.client.KonyCMSClient;
import com.solvavo.android.KonyMain;
import com.solvavo.js.api.KonyJSObject;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;
import com.solvavo.vmintf.KonyJSVM;

/**
 * The script's CMS context object: it holds the CMS client, takes members from the script, calls
 * its member functions and makes the script objects (such as the metrics object) that work on
 * the client.
 */
public class BridgeContext extends KonyJSObject {

	private final KonyCMSClient cmsClient;
	private final Hashtable members = new Hashtable();

	public BridgeContext(Object[] args) {
		// The client is built on the app context rather than an activity, so it is not tied to one
		// screen.
		cmsClient = new KonyCMSClient(KonyMain.getAppContext());
	}

	public KonyCMSClient getCmsClient() {
		return cmsClient;
	}

	@Override
	public Object getTable(Object key) {
		Object value = members.get(key);
		// A missing key gives LuaNil.nil rather than null.
		return value == null ? LuaNil.nil : value;
	}

	public void setMembers(Hashtable map) {
		// New members are merged over the old ones, and a key present in both takes the new value.
		members.putAll(map);
	}

	// args: this, the member function's name, a callback for its results (or nil), its arguments table.
	public void invoke(Object[] args) {
		try {
			// A missing member or an args[3] that is not a table throws here, and
			// ErrorReporter.toLuaError converts that like any failure of the function or the
			// callback.
			Object[] results = ((Function) members.get(args[1])).execute(((LuaTable) args[3]).list.toArray());
			// A null results array becomes an empty argument list for the callback.
			if (args[2] instanceof Function) {
				((Function) args[2]).execute(results == null ? new Object[0] : results);
			}
		} catch (Exception e) {
			throw ErrorReporter.toLuaError(e);
		}
	}

	// args: this, the class name of the object, its own arguments; the object gets this as args[0].
	public KonyJSObject createObject(Object[] args) {
		// args is passed whole, so the class name also stays at args[1] for the new object.
		return KonyJSVM.createJSObject(String.valueOf(args[1]), args);
	}
}

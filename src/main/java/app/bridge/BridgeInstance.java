/*
 * A script object that gathers canvases in a table and has CanvasLib put them together into one. A
 * failure is stored rather than thrown, so getResult returns null and reportError can log the
 * stored stack trace later.
 */
package app.bridge;

import android.util.Log;

import com.solvavo.android.KonyApplication;
import com.solvavo.js.api.KonyJSObject;
import com.solvavo.vm.LuaTable;

import java.util.Hashtable;

/**
 * A script object that puts one canvas together from the canvases in the table the script gives
 * it, each in its rectangle. A failure is kept until the script asks for it to be reported.
 */
public class BridgeInstance extends KonyJSObject {

    private Hashtable table;
    private RuntimeException error;

    public BridgeInstance(long handle) {
        setJSObject(handle);
    }

    public void setTable(Hashtable table) {
        this.table = table;
    }

    // The canvas, or null where it can't be made.
    public CanvasLib getResult() {
        try {
            LuaTable pieces = new LuaTable();
            // Only the table's values are used, in the Hashtable's own iteration order, which also
            // sets the drawing order; the keys are ignored.
            pieces.list.addAll(table.values());
            // Cleared before composing, so a success after a failure leaves nothing to report.
            error = null;
            return (CanvasLib) CanvasLib.createRectsFromTable(pieces);
        } catch (RuntimeException e) {
            error = e;
            return null;
        }
    }

    // Logs the last failure as an error.
    public void reportError() {
        if (error != null) {
            // Logged at level 3; the error is kept, so every further call logs it again.
            KonyApplication.getKonyLoggerInstance().log(3, BridgeInstance.class.getSimpleName(),
                    Log.getStackTraceString(error));
        }
    }
}

/*
 * Applies Lua property tables to each entry of one widget group while holding the lock returned by
 * WidgetLoader.getLock(). The widget's map gives the group for widgetId. For each entry, the
 * property table and template function stored under WidgetEntry.propertyName are passed, with this
 * task's tables, to WidgetRenderer.applyProperties. The run ends with notify on that lock, so
 * another thread waiting on it can continue.
 */
package app.bridge;

import android.util.SparseArray;

import com.solvavo.api.ui.LuaWidget;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaTable;

public final class WidgetUpdateTask implements Runnable {
    public final LuaWidget widget;
    public final int widgetId;
    public final LuaTable primary;
    public final LuaTable listTable;
    public final LuaTable secondary;

    public WidgetUpdateTask(LuaWidget widget, int widgetId, LuaTable primary, LuaTable listTable, LuaTable secondary) {
        this.widget = widget;
        this.widgetId = widgetId;
        this.primary = primary;
        this.listTable = listTable;
        this.secondary = secondary;
    }

    @Override
    public void run() {
        // Both the group walk and the final notify need this monitor; notify without it throws
        // IllegalMonitorStateException.
        synchronized (WidgetLoader.getLock()) {
            // Any other widget type skips all property work, but the notify below still runs.
            if (widget instanceof WidgetDataHost) {
                SparseArray group = (SparseArray) ((WidgetDataHost) widget).getWidgetMap().get(widgetId);
                // A missing group throws a LuaError with code 200. The monitor is released as the
                // block exits, but the notify below is skipped.
                if (group == null) {
                    throw new LuaError(200,
                            CipherText.decodePair("",
                                    (char) (CipherSeed.seed() ^ 0x15966cd3),
                                    (char) (CipherMask.mask() ^ 0xcfc29de4)),
                            CipherText.decodeTriple("",
                                    (char) (CipherSeed.seed() ^ 0x15966cc3),
                                    (char) (CipherKey.key() ^ 0xed8cee18),
                                    (char) (CipherKey.key() ^ 0xed8cee0c)));
                }
                for (int i = 0; i < group.size(); i++) {
                    // Each group value is a SparseEntry whose owner field holds the WidgetEntry to
                    // update.
                    WidgetEntry entry = ((SparseEntry) group.valueAt(i)).owner;
                    LuaTable table = (LuaTable) entry.tables.get(WidgetEntry.propertyName);
                    // A missing table or template function for an entry aborts the whole run with
                    // a code 200 LuaError. Entries already processed keep their changes.
                    if (table == null) {
                        throw new LuaError(200,
                                CipherText.decodeTriple("",
                                        (char) (CipherMask.mask() ^ 0xcfc29d2a),
                                        (char) (CipherMask.mask() ^ 0xcfc29dca),
                                        (char) (CipherMask.mask() ^ 0xcfc29de4)),
                                CipherText.decodePair("",
                                        (char) (CipherKey.key() ^ 0xed8cee6e),
                                        (char) (CipherSalt.salt() ^ 0x3d043ada)));
                    }
                    Function template = (Function) entry.functions.get(WidgetEntry.propertyName);
                    if (template == null) {
                        throw new LuaError(200,
                                CipherText.decodeTriple("",
                                        (char) (CipherSeed.seed() ^ 0x15966ce9),
                                        (char) (CipherSeed.seed() ^ 0x15966cc6),
                                        (char) (CipherKey.key() ^ 0xed8cee09)),
                                CipherText.decodeTriple("",
                                        (char) (CipherMask.mask() ^ 0xcfc29d0a),
                                        (char) (CipherSeed.seed() ^ 0x15966cb9),
                                        (char) (CipherSalt.salt() ^ 0x3d043adc)));
                    }

                    // New arrays are made for each entry, and the same three go to every
                    // applyProperties call for that entry. Anything one call stores in them is
                    // visible to the calls after it.
                    Double[] dims1 = new Double[2];
                    Double[] dims2 = new Double[2];
                    Double[] dims3 = new Double[2];

                    // Calls run in a fixed order, tagged by the last argument: primary (1), then
                    // each listTable element (2), then secondary (3). Null tables are skipped.
                    if (primary != null) {
                        WidgetRenderer.applyProperties(widget, template, table, widgetId, primary, dims1, dims2, dims3, 1);
                    }
                    if (listTable != null) {
                        for (int j = 0; j < listTable.list.size(); j++) {
                            // Each list element is cast to LuaTable; any other element type throws
                            // ClassCastException.
                            LuaTable sub = (LuaTable) listTable.list.get(j);
                            WidgetRenderer.applyProperties(widget, template, table, widgetId, sub, dims1, dims2, dims3, 2);
                        }
                    }
                    if (secondary != null) {
                        WidgetRenderer.applyProperties(widget, template, table, widgetId, secondary, dims1, dims2, dims3, 3);
                    }
                }
            }
            // wake the thread waiting on the shared lock
            WidgetLoader.getLock().notify();
        }
    }
}

/*
 * Declares what a bridge implementation must offer: activity and screen attach hooks, message and
 * library-event delivery, lookup of functions by name, widget-tree operations and JSON handling,
 * plus two integer state codes.
 */
package app.bridge;

import android.os.Message;

import com.solvavo.api.ui.LuaWidget;
import com.solvavo.js.api.KonyJSONString;
import com.solvavo.libintf.Library;
import com.solvavo.vm.Function;

import java.util.ArrayList;

public interface WidgetBridge2
{
	abstract boolean isSuspended();

	abstract void dispatchMessage(Message message);

	abstract void attachScreen(ErrorLogger window);

	abstract void onLibraryEvent(Library lib, int eventType, boolean skipLua);

	abstract Function findFunction(String name);

	abstract void attachActivity(HandlerWrapper activityState);

	abstract void detachActivity(HandlerWrapper state);

	abstract long registerWidgetTag(LuaWidget widget, String name, boolean persistent);

	/**
	 * Returns nothing, so results go into the list the caller passes in.
	 */
	void collectChildren(LuaWidget parent, ArrayList<LuaWidget> result);

	void reparentWidget(LuaWidget newParent, LuaWidget child);

	void fillWidgetList(LuaWidget container, ArrayList<LuaWidget> result);

	void swapWidget(LuaWidget widget, LuaWidget other);

	boolean isJsonValid(KonyJSONString json);

	void applyJson(KonyJSONString json);
    
    
    /**
     * The two state codes have distinct values, so callers can tell them apart by equality.
     */
    public static final int STATE_READY = 1;
    public static final int STATE_BUSY = 2;
}

/*
 * Lets script code read UI widget properties and data, and call named script functions, from
 * another thread. Each entry point posts a job to the Android main thread or the VM thread and
 * blocks until that job finishes. The caller holds the shared lock while posting, then waits on
 * it. The posted runnable takes the same lock through getLock, writes its answer into a
 * one-element array and notifies. Failures from the worker thread come back through a second array
 * or the returned table and are raised on the caller as LuaError.
 */
package app.bridge;

import android.util.Log;
import android.view.View;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.api.ui.LuaWidget;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

public class WidgetBridge {
	
	private static final String decodedKey = StringDecryptor.decryptThreeKey( "", (char)(KeyCfc2.seed() ^ 0xcfc29d52),
			(char)(KeyCfc2.seed() ^ 0xcfc29df0),(char)(KeyCfc2.seed() ^ 0xcfc29de2));
	
	/**
	 * Monitor shared by every entry point here and by the runnables they post; getLock hands out
	 * this same object.
	 */
	private static final Object lock = new Object();

	
	public WidgetBridge() {
		
	}

	/**
	 * Reads one named property of the widget found from params, on the main thread where View
	 * state is read. The known names map to shown state, enabled state, an off-screen test,
	 * measured height and width, padding, id and alpha. A name that matches none of them leaves
	 * result[0] null, and the returned array always has length one.
	 */
	public static Object[] getWidgetProperty(Object[] params, String property) {
		final LuaWidget widget = ArgConverterHelper.lookupWidget(params);
		final Object[] result = new Object[1];
		final RuntimeException[] failure = new RuntimeException[1];
		try {			
			// Holding the lock across the post means the runnable cannot enter its synchronized
			// block until wait below releases the lock, so its notify cannot fire before the
			// caller is waiting.
			synchronized(lock) {
				KonyMain.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					synchronized(getLock()) {
						try {
						View view = widget.getWidget();
						if (property.equals(StringDecryptor.decryptThreeKey( "", (char)(Key1596.seed() ^ 0x15966c5a),
								(char)(Key3d04.seed() ^ 0x3d043a59),(char)(Key3d04.seed() ^ 0x3d043adf)))) {
							result[0] = view.isShown();
						}else if (property.equals(StringDecryptor.decryptTwoKey( "", (char)(KeyEd8c.seed() ^ 0xed8ceec0),
								(char)(Key1596.seed() ^ 0x15966c64)))) {
							result[0] = view.isEnabled();
						}else if (property.equals(StringDecryptor.decryptTwoKey( "", (char)(KeyEd8c.seed() ^ 0xed8cee66),
								(char)(Key3d04.seed() ^ 0x3d043ada)))) {
							int[] location = new int[2];
							view.getLocationOnScreen(location);
							int x = location[0];
							int y = location[1];
							// Example: x = -100 with a measured width of 80 gives right = -20, so
							// the view counts as off screen; with a width of 120, right is 20 and
							// the result is false.
							int right = x + view.getMeasuredWidth();
							int bottom = y + view.getMeasuredHeight();
							// true when the view lies completely outside the screen bounds
							if(right < 0 || bottom < 0 ||
									x > WidgetUtil.screenWidth || y > WidgetUtil.screenHeight)
								result[0] = true;
							else
								result[0] = false;
						}else if (property.equals(StringDecryptor.decryptThreeKey( "", (char)(KeyCfc2.seed() ^ 0xcfc29dfc),
								(char)(Key3d04.seed() ^ 0x3d043a70),(char)(Key3d04.seed() ^ 0x3d043add)))) {
							result[0] = view.getMeasuredHeight();
						}else if (property.equals(StringDecryptor.decryptThreeKey( "", (char)(KeyCfc2.seed() ^ 0xcfc29dd2),
								(char)(KeyCfc2.seed() ^ 0xcfc29d80),(char)(Key1596.seed() ^ 0x15966c66)))) {
							result[0] = view.getMeasuredWidth();
						}else if (property.equals(StringDecryptor.decryptTwoKey( "", (char)(Key1596.seed() ^ 0x15966cc0),
								(char)(KeyEd8c.seed() ^ 0xed8cee0b)))) {
							// Padding comes back as a four-entry list table in left, top, right,
							// bottom order.
							LuaTable padding = new LuaTable();
							padding.add(view.getPaddingLeft());
							padding.add(view.getPaddingTop());
							padding.add(view.getPaddingRight());
							padding.add(view.getPaddingBottom());
							result[0] = padding;
						}else if (property.equals(StringDecryptor.decryptTwoKey( "", (char)(Key3d04.seed() ^ 0x3d043a09),
								(char)(Key3d04.seed() ^ 0x3d043ad5)))) {
							result[0] = view.getId();
						}else if (property.equals(StringDecryptor.decryptTwoKey( "", (char)(KeyCfc2.seed() ^ 0xcfc29d11),
								(char)(KeyCfc2.seed() ^ 0xcfc29de2)))) {
							result[0] = view.getAlpha();
						}
						} catch (RuntimeException e) {
							// a path that names no widget, or a widget without a view
							failure[0] = e;
						}
						// Reached after both the success and the failure path, so the waiting
						// caller is released either way.
						getLock().notify();
					}
				}
				});
				// blocks until the posted runnable notifies the lock
				lock.wait();
			}
			// A failure captured on the main thread is rethrown here on the caller's thread, where
			// the catch below wraps it in a LuaError with code 200.
			if (failure[0] != null) throw failure[0];
			return result;
		} catch (InterruptedException e) {
				// If the wait is interrupted, result is returned as it stands, possibly with a
				// null element.
				e.printStackTrace();
				return result;
		} catch (Exception e) {
				e.printStackTrace();
				throw new LuaError(200, StringDecryptor.decryptTwoKey( "", (char)(Key3d04.seed() ^ 0x3d043a9d),
						(char)(KeyEd8c.seed() ^ 0xed8cee09)), e.toString());
		}
	}



	/**
	 * Fetches the value stored under key in the widget's table on the main thread, using the same
	 * post, wait and notify handshake as getWidgetProperty; a failed lookup becomes a LuaError
	 * with code 200.
	 */
	public static Object[] getWidgetData(Object[] params, final String key){
		final LuaWidget widget = ArgConverterHelper.lookupWidget(params);
		final Object[] result = new Object[1];
		final RuntimeException[] failure = new RuntimeException[1];
		try {			
			synchronized(lock) {
				KonyMain.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						synchronized(getLock()) {
							try {
								result[0] = widget.getTable(key);
							} catch (RuntimeException e) {
								failure[0] = e;
							}
							getLock().notify();
						}
					}
				});
				lock.wait();
			}
			if (failure[0] != null) throw failure[0];
			return result;
		} catch (InterruptedException e) {
			e.printStackTrace();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			throw new LuaError(200, StringDecryptor.decryptTwoKey("", (char)(Key3d04.seed() ^ 0x3d043a3a),
					(char)(KeyCfc2.seed() ^ 0xcfc29de6)), e.toString());
		}
	}

	/**
	 * Calls a script function, looked up by name on the VM thread, with the converted params and
	 * key, and returns its first return value. If the function is not found or it throws,
	 * result[0] stays null, and the exception is only logged, not rethrown.
	 */
	public static Object[] invokeLuaFunction(Object[] params, final String key) {
		final Object[] result = new Object[1];
		try {
			synchronized(lock) {
				KonyMain.getVMThreadHandler().post(new Runnable() {
					
					@Override
					public void run() {
						synchronized(getLock()){
							Function function = KonyMain.getVM().
									н043Dн043Dннн043D(StringDecryptor.decryptThreeKey( "", (char)(KeyEd8c.seed() ^ 0xed8cee5d),
											(char)(KeyEd8c.seed() ^ 0xed8ceef8),(char)(Key3d04.seed() ^ 0x3d043add)));
							if(function != null){
								try {
									long jsCallback = function.getJSCallback();
									Object[] args = new Object[2];
									args[0] = ArgConverterHelper.toArgument(params);
									args[1] = key;
									Object[] ret = function.executeAndRefresh(jsCallback, args, 0);					
									// Only the first return value is kept; a null or empty return
									// leaves result[0] null.
									if(ret != null && ret.length > 0)
										result[0] = ret[0];
								} catch (Exception e) {
									KonyApplication.getKonyLoggerInstance().log(2, StringDecryptor.decryptThreeKey( "", (char)(Key1596.seed() ^ 0x15966ca5),
											(char)(Key3d04.seed() ^ 0x3d043a1a),(char)(Key1596.seed() ^ 0x15966c61)), Log.getStackTraceString(e));
									getLock().notify();	
								}
							}
							getLock().notify();
						}
					}
				});
				lock.wait();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			throw new LuaError(200, StringDecryptor.decryptThreeKey( "", (char)(Key1596.seed() ^ 0x15966c1b),
					(char)(KeyEd8c.seed() ^ 0xed8ceead),(char)(KeyCfc2.seed() ^ 0xcfc29de7)), e.toString());
		}
		// A returned table that carries the checked fields is treated as an error report. When one
		// field is non-nil and another field's string form matches the expected value, a LuaError
		// is thrown. Its code is the numeric field, which must hold a Double and is truncated by
		// intValue, so 404.0 becomes 404. Its message is the last field read, as a string.
		if(result[0] instanceof LuaTable) {
			LuaTable table = (LuaTable)result[0];
			if(table.getTable(StringDecryptor.decryptTwoKey( "", (char)(Key3d04.seed() ^ 0x3d043a48),
											(char)(KeyEd8c.seed() ^ 0xed8cee06))) != LuaNil.nil)
				if(table.getTable(StringDecryptor.decryptThreeKey( "", (char)(KeyCfc2.seed() ^ 0xcfc29d53),
						(char)(KeyEd8c.seed() ^ 0xed8cee08),(char)(KeyCfc2.seed() ^ 0xcfc29de1))).toString().equals(StringDecryptor.decryptTwoKey( "", (char)(KeyEd8c.seed() ^ 0xed8cee50),
								(char)(KeyEd8c.seed() ^ 0xed8cee0c))))
					throw new LuaError(((Double)table.getTable(StringDecryptor.decryptThreeKey( "", (char)(KeyCfc2.seed() ^ 0xcfc29df2),
							(char)(KeyCfc2.seed() ^ 0xcfc29d3a),(char)(Key1596.seed() ^ 0x15966c63)))).intValue(), StringDecryptor.decryptTwoKey( "", (char)(Key3d04.seed() ^ 0x3d043a3d),
									(char)(KeyEd8c.seed() ^ 0xed8cee09)), table.getTable(StringDecryptor.decryptTwoKey( "", (char)(KeyCfc2.seed() ^ 0xcfc29d69),
											(char)(Key3d04.seed() ^ 0x3d043ade))).toString());
		}
		return result;
	}
	/**
	 * Returns the shared monitor. With the initial values 96, 1 and 2, 96 * 97 = 9312 is even, so
	 * the branch is skipped and the fields stay unchanged.
	 */
	public static Object getLock(){
		if (baseValue * (baseValue + stepValue) % moduloValue != 0) {
			baseValue = 99;
			stepValue = 36;
		}
		return lock;
	}
	
	public static int getFixedOffset() {
		return 76;
	}
	
	/**
	 * Public counters read by getLock and the static block below; they do not change which object
	 * getLock returns.
	 */
	public static int baseValue = 96;
	public static int stepValue = 1;
	public static int moduloValue = 2;
	public static int remainderValue = 0;
	static{
		// the first check always holds, so the loop ends on its first pass
		while (true)
		{
			if((4 * (4+1) % 2) == 0)
			{
				break;
			}
			if (((baseValue + stepValue) * baseValue) % moduloValue != remainderValue)
			{
				baseValue = 96;
				remainderValue = getFixedOffset();
			}
			break;
		}
	}


	/**
	 * Works like invokeLuaFunction, but passes its three arguments unchanged to a different named
	 * script function. It then turns the result into a table of script objects for the widgets
	 * that result lists.
	 */
	public static Object[] invokeLuaCallback(Object arg1, final Object arg2, final Object arg3) {
		final Object[] result = new Object[1];
		try {
			synchronized(lock) {
				KonyMain.getVMThreadHandler().post(new Runnable() {
					@Override
					public void run() {
						synchronized(getLock()) {
							Function function = KonyMain.getVM().
									н043Dн043Dннн043D(StringDecryptor.decryptThreeKey( "", (char)(KeyCfc2.seed() ^ 0xcfc29d5f),
											(char)(KeyCfc2.seed() ^ 0xcfc29dcc),(char)(KeyEd8c.seed() ^ 0xed8cee0f)));
							if(function != null){
								try {
									long jsCallback = function.getJSCallback();
									Object[] args = new Object[3];
									args[0] = arg1;
									args[1] = arg2;
									args[2] = arg3;
									Object[] ret = function.executeAndRefresh(jsCallback, args, 0);					
									if(ret != null && ret.length > 0)
										result[0] = ret[0];
								} catch (Exception e) {
									KonyApplication.getKonyLoggerInstance().log(2, StringDecryptor.decryptTwoKey( "", (char)(Key3d04.seed() ^ 0x3d043af5),
											(char)(Key1596.seed() ^ 0x15966c68)), Log.getStackTraceString(e));
									getLock().notify();	
								}
							}
							getLock().notify();
						}
					}
				});
				lock.wait();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			throw new LuaError(200, StringDecryptor.decryptTwoKey( "", (char)(Key1596.seed() ^ 0x15966c3c),
					(char)(Key1596.seed() ^ 0x15966c69)), e.toString());
		}
		if(result[0] instanceof LuaTable) {
			LuaTable table = (LuaTable)result[0];
			if(table.getTable(StringDecryptor.decryptThreeKey( "", (char)(Key3d04.seed() ^ 0x3d043ab0),
											(char)(Key1596.seed() ^ 0x15966cd1),(char)(Key1596.seed() ^ 0x15966c63))) != LuaNil.nil)
				if(table.getTable(StringDecryptor.decryptTwoKey( "", (char)(KeyCfc2.seed() ^ 0xcfc29dd8),
										(char)(Key1596.seed() ^ 0x15966c64))).toString().equals(StringDecryptor.decryptTwoKey( "", (char)(KeyEd8c.seed() ^ 0xed8ceeab),
												(char)(Key1596.seed() ^ 0x15966c68))))
					throw new LuaError(((Double)table.getTable(StringDecryptor.decryptTwoKey( "", (char)(Key3d04.seed() ^ 0x3d043a32),
							(char)(Key1596.seed() ^ 0x15966c66)))).intValue(), StringDecryptor.decryptTwoKey( "", (char)(KeyCfc2.seed() ^ 0xcfc29d06),
									(char)(Key1596.seed() ^ 0x15966c69)), table.getTable(StringDecryptor.decryptTwoKey( "", (char)(KeyCfc2.seed() ^ 0xcfc29df1),
											(char)(Key3d04.seed() ^ 0x3d043ad4))).toString());
		}
		// A non-table result, including null after a failure, yields an empty table. Otherwise the
		// list part of the returned table is used.
		java.util.Vector<?> items = result[0] instanceof LuaTable ? ((LuaTable)result[0]).list : new java.util.Vector<Object>();
        // Sized to the list length up front; the table ends up shorter when entries that are not
        // widgets are skipped. For example, a list of a widget, a string and a widget gives a
        // two-entry table.
        LuaTable widgets = new LuaTable(items.size(), 0);
        for ( int index = 0; index < items.size(); ++index) {
        	if (items.get(index) instanceof LuaWidget) {
        		LuaWidget luaWidget = (LuaWidget) items.get(index);
        		widgets.add(WidgetUtil.toScriptObject(luaWidget));
        	}
        }
        // The converted table replaces the raw result in the same one-element array returned to
        // the caller.
        result[0] = widgets;
		return result;
	}
}

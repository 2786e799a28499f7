/*
 * prepareCall pairs the engine's function for a name with its arguments, and invokeLua later runs
 * that pair; neither reads its invoker argument.
 */
package app.bridge;

import android.util.Log;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.vm.Function;

/** Calls a script function by name for LuaInvokeTask, on the thread that runs the task. */
public class LuaInvoker {

	// The engine's function of that name, with its arguments.
	static Object[] prepareCall(LuaInvoker invoker, String functionName, Object[] args) {
		return new Object[] { KonyMain.getVM().н043Dн043Dннн043D(functionName), args };
	}

	static void invokeLua(LuaInvoker invoker, Object[] call) {
		if (call[0] == null) {
			// A name the engine did not resolve is skipped without any log.
			return;
		}
		try {
			((Function) call[0]).execute((Object[]) call[1]);
		} catch (Exception e) {
			// Logged at level 2, a warning, so the exception never reaches the thread that runs
			// the task.
			KonyApplication.getKonyLoggerInstance().log(2, Function.TAG, Log.getStackTraceString(e));
		}
	}
}

/*
 * Carries calls from the automation libraries into the script VM, packing the arguments as Object
 * arrays and numbers as Double. Any failure of the called function comes back as a LuaError with
 * code 200.
 */
package app.bridge;

import java.util.Arrays;

import com.solvavo.android.KonyMain;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaTable;

/**
 * The test-automation runtime that the automation libraries drive: it calls the automation
 * script's functions by name, and keeps the name and the flag that the script sets.
 */
public class AutomationVM {

	public String name;
	public boolean enabled;

	// Calls the named script function with the table.
	public void callWithTable(String name, LuaTable args) {
		call(name, new Object[] { args });
	}

	// Calls the named script function with the number and the table.
	public void callWithIndex(String name, int index, LuaTable args) {
		// The index goes over as a double, just as ArgConverterHelper builds row numbers.
		call(name, new Object[] { (double) index, args });
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	// The first argument names the script function, the others are its arguments.
	public void dispatch(Object[] args) {
		// args[0] must be a String, and the other elements follow in order, so a one-element array
		// calls the function with no arguments.
		call((String) args[0], Arrays.copyOfRange(args, 1, args.length));
	}

	private static void call(String name, Object[] args) {
		Function function = KonyMain.getVM().н043Dн043Dннн043D(name);
		// A name for which the VM gives no function is skipped without an error.
		if (function == null) {
			return;
		}
		try {
			function.execute(args);
		} catch (Exception e) {
			// The LuaError keeps only the toString text of the exception that was thrown.
			throw new LuaError(200, "AutomationError", e.toString());
		}
	}
}

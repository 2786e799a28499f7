package app.bridge;

import android.content.Context;

import com.solvavo.android.KonyMain;
import com.solvavo.libintf.Library;
import com.solvavo.vm.Function;

/**
 * Stand-in for the runtime's implementation libraries that the script-library façades forward to
 * (native code in the real runtime, not part of this project). A call goes to the function that the
 * engine holds under the forwarded name, with the same arguments, and its answer comes back; a name
 * the engine holds nothing under answers null. Java errors come back as script errors.
 */
public class LibraryFactory implements Library {

	public LibraryFactory() {
	}

	public LibraryFactory(Context context) {
	}

	public static Library createLibrary() { return new LibraryFactory(); }
	public static Library create() { return new LibraryFactory(); }
	public static Library createDelegate() { return new LibraryFactory(); }
	public static Library createFirst() { return new LibraryFactory(); }
	public static Library createSecond() { return new LibraryFactory(); }
	public static Library createThird() { return new LibraryFactory(); }

	@Override
	public Object[] execute(String name, Object[] args) {
		Function function = KonyMain.getVM().н043Dн043Dннн043D(name);
		if (function == null) {
			return null;
		}
		try {
			return function.execute(args);
		} catch (Exception e) {
			throw ErrorReporter.toLuaError(e);
		}
	}
}

/*
 * Exposes a script-side library whose execute method routes calls by function name: two names are
 * forwarded, under other decoded names, to a shared delegate built by LibraryFactory, and a third
 * installs an app-level header or footer widget taken from a script table. The installed widget is
 * kept in a static field outside this class, so it outlives this object. Results come back as
 * one-element arrays holding a numeric status, or null when no name matches. Names, namespace and
 * log texts are built at run time by StringDecoder from provider keys XORed with constants.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.api.util.CommonUtil;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.libintf.Library;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaTable;

public class AppLevelWidgetLibrary extends JSLibrary {
	
    /**
     * Static, so every instance shares it; each construction replaces it with a fresh library from
     * LibraryFactory, and execute uses whichever was created last.
     */
    private static Library delegate;
    
	public AppLevelWidgetLibrary() {
		delegate = LibraryFactory.createLibrary();
	}

	@Override
	public String getNameSpace() {
		// Rebuilt on every call rather than cached; each character is a provider key XORed with a
		// fixed constant, and decodeTriple joins the three.
		return StringDecoder.decodeTriple("",
				(char) (CharKeyProviderOne.key() ^ 0x3D043A55),
				(char) (CharKeyProviderFour.nextKey() ^ 0x15966C1C),
				(char) (CharKeyProviderOne.key() ^ 0x3D043ADC));
	}

	@Override
	public Object[] execute(String name, Object[] params) {
		// Stays null when the name matches none of the three branches, so an unknown function
		// returns null instead of failing.
		Object[] returnVal = null;
		// Function names are compared by reference after interning
		String internedName = name.intern();
		if (internedName == StringDecoder.decodeTriple("",
				(char) (CharKeyProviderThree.key() ^ 0xCFC29DBF),
				(char) (CharKeyProviderFour.nextKey() ^ 0x15966C4B),
				(char) (CharKeyProviderTwo.key() ^ 0xED8CEE08))) {
			// Passes the caller's params unchanged but under a different decoded function name,
			// and returns the delegate's result as is.
			returnVal = delegate.execute(StringDecoder.decodeTriple("",
					(char) (CharKeyProviderOne.key() ^ 0x3D043A8A),
					(char) (CharKeyProviderFour.nextKey() ^ 0x15966CD9),
					(char) (CharKeyProviderOne.key() ^ 0x3D043ADA)), params);
		} else if (internedName == StringDecoder.decodeTriple("",
				(char) (CharKeyProviderFour.nextKey() ^ 0x15966CE2),
				(char) (CharKeyProviderThree.key() ^ 0xCFC29D7E),
				(char) (CharKeyProviderThree.key() ^ 0xCFC29DE3))) {
			returnVal = delegate.execute(StringDecoder.decodeTriple("",
					(char) (CharKeyProviderFour.nextKey() ^ 0x15966C6B),
					(char) (CharKeyProviderThree.key() ^ 0xCFC29DF9),
					(char) (CharKeyProviderTwo.key() ^ 0xED8CEE0E)), params);
		} else if (internedName == StringDecoder.decodePair("",
				(char) (CharKeyProviderTwo.key() ^ 0xED8CEE8E),
				(char) (CharKeyProviderFour.nextKey() ^ 0x15966C67))) {
			// The update is logged before and after; if setAppLevelWidgets throws its LuaError,
			// the second log call is skipped and the error reaches the caller.
			KonyApplication.getKonyLoggerInstance().log(1,
					StringDecoder.decodeTriple("",
							(char) (CharKeyProviderTwo.key() ^ 0xED8CEE64),
							(char) (CharKeyProviderThree.key() ^ 0xCFC29DF0),
							(char) (CharKeyProviderThree.key() ^ 0xCFC29DE3)),
					StringDecoder.decodePair("",
							(char) (CharKeyProviderTwo.key() ^ 0xED8CEEF5),
							(char) (CharKeyProviderTwo.key() ^ 0xED8CEE0C)));
			returnVal = setAppLevelWidgets(params);
			KonyApplication.getKonyLoggerInstance().log(1,
					StringDecoder.decodePair("",
							(char) (CharKeyProviderTwo.key() ^ 0xED8CEEAD),
							(char) (CharKeyProviderTwo.key() ^ 0xED8CEE0A)),
					StringDecoder.decodePair("",
							(char) (CharKeyProviderTwo.key() ^ 0xED8CEE14),
							(char) (CharKeyProviderThree.key() ^ 0xCFC29DE1)));
		}
		return returnVal;

	}


	/**
	 * Returns a one-element status array: 8001 for no arguments, 8002 when the first argument is
	 * not a LuaTable, 8003 when the header entry is not an AppWidget, and 8000 on success. A
	 * footer entry that is not an AppWidget throws LuaError 101 instead. A null array fails at
	 * parameters.length with a NullPointerException.
	 */
	private Object[] setAppLevelWidgets(Object[] parameters) {

		if (parameters.length < 1) {
			KonyApplication.getKonyLoggerInstance().log(2,
					StringDecoder.decodePair("",
							(char) (CharKeyProviderTwo.key() ^ 0xED8CEEFC),
							(char) (CharKeyProviderOne.key() ^ 0x3D043ADD)),
					StringDecoder.decodeTriple("",
							(char) (CharKeyProviderThree.key() ^ 0xCFC29DC5),
							(char) (CharKeyProviderFour.nextKey() ^ 0x15966CF9),
							(char) (CharKeyProviderOne.key() ^ 0x3D043ADE)));
			return new Object[] { 8001 };
		}

		// Only the first argument is read; any extra arguments are ignored.
		Object config = parameters[0];
		if (config instanceof LuaTable) {
			// The selector entry is coerced to a number with 2 as the default, then truncated by
			// intValue. A missing entry gives 2 and takes the footer path, while 1.7 truncates to
			// 1 and takes the header path.
			int selector = ((Double) CommonUtil.coerceOrDefault(((LuaTable) config).getTable(StringDecoder.decodePair("",
					(char) (CharKeyProviderThree.key() ^ 0xCFC29DFF),
					(char) (CharKeyProviderTwo.key() ^ 0xED8CEE07))), CommonUtil.TYPE_NUMBER, 2d)).intValue();
			// A value of 1 selects the header widget, anything else the footer widget
			if (selector == 1) {
				Object headerWidget = ((LuaTable) config).getTable(StringDecoder.decodeTriple("",
						(char) (CharKeyProviderFour.nextKey() ^ 0x15966C1F),
						(char) (CharKeyProviderOne.key() ^ 0x3D043A03),
						(char) (CharKeyProviderTwo.key() ^ 0xED8CEE0D)));
				if (headerWidget instanceof AppWidget) {
					// Stores the same object taken from the table, since a cast makes no copy,
					// replacing any earlier header, and then marks it app-level.
					KonyMain.appLevelWidgetHeader = (AppWidget) headerWidget;
					KonyMain.appLevelWidgetHeader.setAppLevel(true);
					return new Object[] { 8000 };
				} else {
					KonyApplication.getKonyLoggerInstance().log(2,
							StringDecoder.decodeTriple("",
									(char) (CharKeyProviderOne.key() ^ 0x3D043ADA),
									(char) (CharKeyProviderThree.key() ^ 0xCFC29D64),
									(char) (CharKeyProviderFour.nextKey() ^ 0x15966C65)),
							StringDecoder.decodePair("",
									(char) (CharKeyProviderOne.key() ^ 0x3D043A79),
									(char) (CharKeyProviderFour.nextKey() ^ 0x15966C60)));
					return new Object[] { 8003 };
				}

			} else {
				Object footerWidget = ((LuaTable) config).getTable(StringDecoder.decodeTriple("",
						(char) (CharKeyProviderOne.key() ^ 0x3D043AFD),
						(char) (CharKeyProviderOne.key() ^ 0x3D043A52),
						(char) (CharKeyProviderFour.nextKey() ^ 0x15966C66)));
				if (footerWidget instanceof AppWidget) {
					// Mirrors the header case but replaces the stored footer widget.
					KonyMain.appLevelWidgetFooter = (AppWidget) footerWidget;
					KonyMain.appLevelWidgetFooter.setAppLevel(true);
					return new Object[] { 8000 };
				} else {
					// Unlike the header branch, which returns 8003, this failure reaches the
					// script as a thrown error after logging.
					KonyApplication.getKonyLoggerInstance().log(2,
							StringDecoder.decodePair("",
									(char) (CharKeyProviderTwo.key() ^ 0xED8CEEE5),
									(char) (CharKeyProviderFour.nextKey() ^ 0x15966C64)),
							StringDecoder.decodePair("",
									(char) (CharKeyProviderFour.nextKey() ^ 0x15966C7F),
									(char) (CharKeyProviderThree.key() ^ 0xCFC29DE4)));
					throw new LuaError(101,
							StringDecoder.decodePair("",
									(char) (CharKeyProviderTwo.key() ^ 0xED8CEE94),
									(char) (CharKeyProviderOne.key() ^ 0x3D043AD4)),
							StringDecoder.decodePair("",
									(char) (CharKeyProviderFour.nextKey() ^ 0x15966C41),
									(char) (CharKeyProviderFour.nextKey() ^ 0x15966C63)));
				}
			}
		} else {
			// Reached when the first argument is null or any value other than a table.
			KonyApplication.getKonyLoggerInstance().log(2,
					StringDecoder.decodeTriple("",
							(char) (CharKeyProviderFour.nextKey() ^ 0x15966C09),
							(char) (CharKeyProviderTwo.key() ^ 0xED8CEED1),
							(char) (CharKeyProviderFour.nextKey() ^ 0x15966C61)),
					StringDecoder.decodeTriple("",
							(char) (CharKeyProviderThree.key() ^ 0xCFC29DCE),
							(char) (CharKeyProviderTwo.key() ^ 0xED8CEE1D),
							(char) (CharKeyProviderFour.nextKey() ^ 0x15966C63)));
			return new Object[] { 8002 };
		}

	}
}

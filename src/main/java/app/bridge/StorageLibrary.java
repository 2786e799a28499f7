/*
 * Script-facing storage library that handles two decoded method names. One stores a String value
 * and the other removes an entry, both under a path converted from the first argument. Bad
 * arguments are logged where the branch does so, then rejected with a LuaError. After the method
 * check, every call that does not throw sleeps for a configured delay and records a user
 * interaction. It always returns null.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

public class StorageLibrary extends JSLibrary {
	// Encoded strings, decoded through the runtime masks when the class loads
	private static final String lookupKeyOne = StringCipher.decodeTriple("", (char)(AlphaMask.value() ^ 0xed8ceead), (char)(AlphaMask.value() ^ 0xed8ceec5), (char)(BetaMask.value() ^ 0xcfc29de2));
	private static final String lookupKeyTwo = StringCipher.decodeTriple("", (char)(AlphaMask.value() ^ 0xed8cee40), (char)(GammaMask.value() ^ 0x3d043ad2), (char)(DeltaMask.value() ^ 0x15966c66));
	private static final String lookupKeyThree = StringCipher.decodeTriple("", (char)(DeltaMask.value() ^ 0x15966ccf), (char)(BetaMask.value() ^ 0xcfc29d1f), (char)(GammaMask.value() ^ 0x3d043ad8));

	@Override
	public String getNameSpace()
	{
		return StringCipher.decodeTriple("", (char)(AlphaMask.value() ^ 0xed8cee59), (char)(GammaMask.value() ^ 0x3d043ac7), (char)(GammaMask.value() ^ 0x3d043ad8));
	}

	@Override
	public Object[] execute(String method, Object[] args)
	{

	    Object[] retVal = null;
	    // The path is built from args[0] before the method name is checked, so both branches use
	    // it. With no arguments it is null, and those calls fail the argument checks below.
	    String path[] = args.length == 0 ? null : ArgConverterHelper.toStringArray(args[0]);
	    String name = method.intern();
	    // Nothing in this method sets the flag to false, so the interaction time is updated on
	    // every call that reaches the end.
	    boolean updateInteraction = true;
	    // The store branch needs exactly two arguments: a non-nil LuaTable for the path and a
	    // non-nil String value. For example, a call with only the table, or with a number as the
	    // value, logs the error and throws.
	    if(name == StringCipher.decodePair("", (char)(DeltaMask.value() ^ 0x15966c4a), (char)(GammaMask.value() ^ 0x3d043ad4)))
	    {
	        KonyApplication.getKonyLoggerInstance().log(1, StringCipher.decodePair("", (char)(BetaMask.value() ^ 0xcfc29d70), (char)(BetaMask.value() ^ 0xcfc29de2)), StringCipher.decodeTriple("", (char)(AlphaMask.value() ^ 0xed8cee4a), (char)(BetaMask.value() ^ 0xcfc29dbd), (char)(DeltaMask.value() ^ 0x15966c64)));
	        if(args.length != 2 || args[0] == LuaNil.nil || !(args[0] instanceof LuaTable) || args[1] == LuaNil.nil || !(args[1] instanceof String))
	        {
	            KonyApplication.getKonyLoggerInstance().log(1, StringCipher.decodePair("", (char)(GammaMask.value() ^ 0x3d043a89), (char)(BetaMask.value() ^ 0xcfc29dea)), StringCipher.decodeTriple("", (char)(AlphaMask.value() ^ 0xed8cee8a), (char)(DeltaMask.value() ^ 0x15966cad), (char)(AlphaMask.value() ^ 0xed8cee0b)));
	            // Code 202 is the error code used by both branches for invalid arguments.
	            throw new LuaError(202, StringCipher.decodeTriple("", (char)(BetaMask.value() ^ 0xcfc29dd0), (char)(DeltaMask.value() ^ 0x15966cfd), (char)(BetaMask.value() ^ 0xcfc29de4)), StringCipher.decodePair("", (char)(BetaMask.value() ^ 0xcfc29dec), (char)(BetaMask.value() ^ 0xcfc29dea)));
	        } else
	        {
	            // args[1] is known to be a String here because of the check above, so this cast
	            // cannot fail.
	            ConfigLoader.setValue(path, (String)args[1]);
	            KonyApplication.getKonyLoggerInstance().log(1, StringCipher.decodeTriple("", (char)(BetaMask.value() ^ 0xcfc29da1), (char)(BetaMask.value() ^ 0xcfc29d65), (char)(DeltaMask.value() ^ 0x15966c60)), StringCipher.decodeTriple("", (char)(GammaMask.value() ^ 0x3d043af9), (char)(BetaMask.value() ^ 0xcfc29dd1), (char)(GammaMask.value() ^ 0x3d043ad9)));
	        }
	    } else
	    if(name == StringCipher.decodePair("", (char)(AlphaMask.value() ^ 0xed8ceeb1), (char)(DeltaMask.value() ^ 0x15966c66)))
	        if(args.length != 1 || args[0] == LuaNil.nil || !(args[0] instanceof LuaTable))
	        {
	            // The remove branch accepts exactly one non-nil LuaTable. A second argument, even
	            // a valid string, is rejected here.
	            throw new LuaError(202, StringCipher.decodePair("", (char)(GammaMask.value() ^ 0x3d043aed), (char)(GammaMask.value() ^ 0x3d043adb)), StringCipher.decodeTriple("", (char)(GammaMask.value() ^ 0x3d043a1f), (char)(BetaMask.value() ^ 0xcfc29dcc), (char)(DeltaMask.value() ^ 0x15966c61)));
	        } else
	        {
	            ConfigLoader.removeValue(path);
	        }
	    // This also runs for method names matching neither branch, but not when a LuaError was
	    // thrown above.
	    WidgetLoader.sleepSafely(ArgConverterHelper.getDelay());
	    if(updateInteraction)
	        KonyMain.updateLastInteractionTime();
	    return retVal;
	}

}

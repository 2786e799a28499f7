/*
 * Registers a script-facing library under a decoded namespace and forwards one decoded method's
 * arguments to the application's automation VM. Any other method name does nothing, and every call
 * returns null.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.libintf.JSLibrary;

public class AutomationLibrary2 extends JSLibrary {
	@Override
	public String getNameSpace()
	{
	    return StringCipher.decodePair("", (char)(DeltaMask.value() ^ 0x15966cde), (char)(DeltaMask.value() ^ 0x15966c65));
	}

	@Override
	public Object[] execute(String method, Object[] args)
	{
	    Object[] retVal = null;
	    // The method name is interned and then compared by reference (==) with the decoded name,
	    // not with equals.
	    String name = method.intern();
	    if(name == StringCipher.decodeTriple("", (char)(BetaMask.value() ^ 0xcfc29dad), (char)(DeltaMask.value() ^ 0x15966c8b), (char)(AlphaMask.value() ^ 0xed8cee0c)))
	    {
	        AutomationVM vm = KonyApplication.getKonyAutomationVM();
	        // With no automation VM available, the call silently does nothing.
	        if(vm != null)
	            vm.dispatch(args);
	    }
	    return retVal;
	}

}

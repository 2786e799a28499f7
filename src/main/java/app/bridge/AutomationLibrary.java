/*
 * Bridges script calls to the application's automation VM. The execute method matches the interned
 * method name by reference against computed name strings and forwards the arguments to one of five
 * actions: a table call, an indexed call, setting the VM's name, reading it, or switching the VM
 * on or off. The two call actions run only when the debug flag, the automation flag and a non-null
 * VM all hold. Only the name read returns a value; every other path returns null.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

public class AutomationLibrary extends JSLibrary {
    private static final String lookupKeyA = StringDecoder.decodeWithThreeKeys("",
            ( char ) ( CharKeyProviderThree.getKey() ^ 0xcfc29d9d ), ( char ) ( CharKeyProviderFour.getKey() ^ 0x15966c5c ), ( char ) ( CharKeyProviderOne.getKey() ^ 0x3d043adc ) );
    private static final String lookupKeyB = StringDecoder.decodeWithTwoKeys("",
            ( char ) ( CharKeyProviderTwo.getKey() ^ 0xed8cee5c ), ( char ) ( CharKeyProviderThree.getKey() ^ 0xcfc29de0 ) );
    private static final String lookupKeyC = StringDecoder.decodeWithTwoKeys("",
            ( char ) ( CharKeyProviderFour.getKey() ^ 0x15966c09 ), ( char ) ( CharKeyProviderTwo.getKey() ^ 0xed8cee06 ) );
    private static final String lookupKeyD = StringDecoder.decodeWithTwoKeys("",
            ( char ) ( CharKeyProviderOne.getKey() ^ 0x3d043a60 ), ( char ) ( CharKeyProviderFour.getKey() ^ 0x15966c67 ) );
    private static final String lookupKeyE = StringDecoder.decodeWithThreeKeys("",
            ( char ) ( CharKeyProviderOne.getKey() ^ 0x3d043a90 ), ( char ) ( CharKeyProviderTwo.getKey() ^ 0xed8ceed0 ), ( char ) ( CharKeyProviderThree.getKey() ^ 0xcfc29de7 ) );

	@Override
	public String getNameSpace() {
		// The namespace string is rebuilt from the key providers on each call rather than cached.
		return StringDecoder.decodeWithThreeKeys("",
                                               ( char ) ( CharKeyProviderFour.getKey() ^ 0x15966c90 ), ( char ) ( CharKeyProviderThree.getKey() ^ 0xcfc29d7c ), ( char ) ( CharKeyProviderOne.getKey() ^ 0x3d043adf ) );
	}

	@Override
	public Object[] execute(String methodName, Object[] args) {
		// Stays null on every branch except the name read, including for unmatched method names.
		Object[] res = null;
		// Interned so the function name can be compared by reference below
		String funcName = methodName.intern();
		if (funcName == StringDecoder.decodeWithThreeKeys("",
                                                        ( char ) ( CharKeyProviderTwo.getKey() ^ 0xed8ceecd ), ( char ) ( CharKeyProviderTwo.getKey() ^ 0xed8ceef9 ), ( char ) ( CharKeyProviderFour.getKey() ^ 0x15966c61 ) )) {
			// All three conditions must hold; otherwise the call is dropped silently with no error
			// returned to the script.
			if ( KonyMain.DEBUG && KonyApplication.automationEnabled && KonyApplication.getKonyAutomationVM() != null)
				KonyApplication.getKonyAutomationVM().callWithTable((String) args[0], (LuaTable) args[1]);
		} else if (funcName == StringDecoder.decodeWithTwoKeys("",
                                                           ( char ) ( CharKeyProviderFour.getKey() ^ 0x15966c4e ), ( char ) ( CharKeyProviderFour.getKey() ^ 0x15966c62 ) )) {
            // Script numbers arrive as Double, so the index is checked as Double; fewer than three
            // arguments or a wrong type skips the call silently.
            if (args.length >= 3 && args[0] != LuaNil.nil && args[0] instanceof String && args[1] != LuaNil.nil && args[1] instanceof Double) {
                if ( KonyMain.DEBUG && KonyApplication.automationEnabled && KonyApplication.getKonyAutomationVM() != null) {
                    // intValue truncates toward zero, so an index of 2.9 becomes 2 and -1.5
                    // becomes -1.
                    KonyApplication.getKonyAutomationVM().callWithIndex((String) args[0], ((Double) args[1]).intValue(), (LuaTable) args[2]);
                }
            }

        } else if (funcName == StringDecoder.decodeWithThreeKeys("",
                                                                ( char ) ( CharKeyProviderThree.getKey() ^ 0xcfc29d9b ), ( char ) ( CharKeyProviderFour.getKey() ^ 0x15966c1c ), ( char ) ( CharKeyProviderThree.getKey() ^ 0xcfc29de6 ) )) {
			// Any other argument count or type leaves the name unchanged.
			if (args.length == 1 && args[0] instanceof String)
				KonyApplication.getKonyAutomationVM().name = (String) args[0];
		} else if (funcName == StringDecoder.decodeWithThreeKeys("",
                                                               ( char ) ( CharKeyProviderFour.getKey() ^ 0x15966c52 ), ( char ) ( CharKeyProviderTwo.getKey() ^ 0xed8cee21 ), ( char ) ( CharKeyProviderOne.getKey() ^ 0x3d043add ) )) {
			// Wrapped in a one-element array, the form returned to the script.
			res = new Object[] { KonyApplication.getKonyAutomationVM().name };
		} else if (funcName == StringDecoder.decodeWithThreeKeys("",
                                                               ( char ) ( CharKeyProviderFour.getKey() ^ 0x15966c9a ), ( char ) ( CharKeyProviderOne.getKey() ^ 0x3d043afb ), ( char ) ( CharKeyProviderFour.getKey() ^ 0x15966c62 ) )) {
			// Needs exactly one Boolean; a string or number here is ignored.
			if (args.length == 1 && args[0] instanceof Boolean)
				KonyApplication.getKonyAutomationVM().setEnabled((Boolean) args[0]);
		}
		return res;
	}
}

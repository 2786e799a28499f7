/*
 * Exposes a script-callable library that routes named calls either to a shared native delegate or
 * to thread helpers. The runtime reads the namespace from getNameSpace and then calls execute with
 * a call name and an argument array. execute interns the name and matches it against names built
 * by StringDecoder. A match either forwards the arguments under a second name to the single static
 * delegate, schedules a script Function on the main or UI thread, or closes the native splash
 * screen. The first constructor call creates the delegate, and every later instance shares it, so
 * execute depends on an instance having been constructed first.
 */
package velrabex;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.libintf.Library;
import com.solvavo.vm.Function;

import app.bridge.CharKeyProviderFour;
import app.bridge.CharKeyProviderOne;
import app.bridge.CharKeyProviderThree;
import app.bridge.CharKeyProviderTwo;
import app.bridge.LuaMainThreadRunner;
import app.bridge.StringDecoder;

public class BridgeLibrary extends JSLibrary{
	/**
	 * Built once when the class loads, from characters that are each a constant XORed with the
	 * next value from one of the key providers and then passed to StringDecoder.decode.
	 */
	public static final String libraryTag=StringDecoder.decode("",(char)(0x3d043add^CharKeyProviderOne.nextInt()),(char)(0xed8ceeb3^CharKeyProviderTwo.nextInt()),(char)(0xcfc29de5^CharKeyProviderThree.nextInt()));
	/**
	 * Shared by all instances and stays null until the first constructor call assigns it.
	 */
	private static Library delegate;
	
	public BridgeLibrary() {
		// the delegate is shared by all instances and created only once
		if(delegate != null) {
			return;
		}
		// Takes the app context that is current at first construction, and later instances never
		// replace this delegate.
		delegate = new NativeLibraryBridge(KonyMain.getAppContext());
	}
    
	
	/**
	 * Builds its result again on every call through StringDecoder.decodeChars, and nothing is
	 * cached here.
	 */
	public String getNameSpace() {
        return StringDecoder.decodeChars("",(char)(0xed8cee47^CharKeyProviderTwo.nextInt()),(char)(0xed8cee0b^CharKeyProviderTwo.nextInt()));
    }
    

    // Picks the action by the interned call name and forwards it to the delegate or the function invoker
    public Object[] execute(String name, Object[] args) {
        // Stays null for the thread, splash-screen and unmatched branches, so callers get a value
        // only when a delegate branch returns one.
        Object[] result=null;
        // Interning makes name the canonical instance of its content, and the reference
        // comparisons with == below rely on that, because an equal string that is not the same
        // object would not match.
        name=name.intern();
        // The branches are tested in order and at most one runs. A name that matches none falls
        // through, logs nothing and returns null. Each test builds its comparison string again, so
        // the decoder runs once per test.
        if(name==StringDecoder.decode("",(char)(0x3d043ab1^CharKeyProviderOne.nextInt()),(char)(0xed8ceef8^CharKeyProviderTwo.nextInt()),(char)(0xed8cee0c^CharKeyProviderTwo.nextInt())))
        {
        	// Logs at level 1 before and after the delegate call to bracket the forwarded work.
        	// The delegate receives the same args array under its own action name, not under the
        	// incoming name.
        	KonyApplication.getKonyLoggerInstance().log(1,StringDecoder.decodeChars("",(char)(0xcfc29d81^CharKeyProviderThree.nextInt()),(char)(0x3d043adb^CharKeyProviderOne.nextInt())),StringDecoder.decode("",(char)(0x15966c32^CharKeyProviderFour.nextInt()),(char)(0x15966c9d^CharKeyProviderFour.nextInt()),(char)(0x3d043adf^CharKeyProviderOne.nextInt())));
        	result=delegate.execute(StringDecoder.decodeChars("",(char)(0x3d043ad3^CharKeyProviderOne.nextInt()),(char)(0x3d043adb^CharKeyProviderOne.nextInt())),args);
        	KonyApplication.getKonyLoggerInstance().log(1,StringDecoder.decode("",(char)(0xed8ceef0^CharKeyProviderTwo.nextInt()),(char)(0x15966c4b^CharKeyProviderFour.nextInt()),(char)(0x3d043adb^CharKeyProviderOne.nextInt())),StringDecoder.decode("",(char)(0xed8ceebf^CharKeyProviderTwo.nextInt()),(char)(0x3d043a8b^CharKeyProviderOne.nextInt()),(char)(0xcfc29de3^CharKeyProviderThree.nextInt())));
        }else
        if(name==StringDecoder.decodeChars("",(char)(0x15966c0f^CharKeyProviderFour.nextInt()),(char)(0xed8cee0d^CharKeyProviderTwo.nextInt())))
        {
        	KonyApplication.getKonyLoggerInstance().log(1,StringDecoder.decodeChars("",(char)(0x15966ced^CharKeyProviderFour.nextInt()),(char)(0xcfc29dea^CharKeyProviderThree.nextInt())),StringDecoder.decodeChars("",(char)(0xcfc29d8e^CharKeyProviderThree.nextInt()),(char)(0xed8cee08^CharKeyProviderTwo.nextInt())));
        	result=delegate.execute(StringDecoder.decode("",(char)(0xed8cee06^CharKeyProviderTwo.nextInt()),(char)(0x3d043ac4^CharKeyProviderOne.nextInt()),(char)(0xcfc29de0^CharKeyProviderThree.nextInt())),args);
        	KonyApplication.getKonyLoggerInstance().log(1,StringDecoder.decodeChars("",(char)(0xed8cee16^CharKeyProviderTwo.nextInt()),(char)(0xcfc29de3^CharKeyProviderThree.nextInt())),StringDecoder.decode("",(char)(0x15966c99^CharKeyProviderFour.nextInt()),(char)(0xcfc29d65^CharKeyProviderThree.nextInt()),(char)(0xed8cee0b^CharKeyProviderTwo.nextInt())));
        }else
        if(name==StringDecoder.decodeChars("",(char)(0xed8ceed3^CharKeyProviderTwo.nextInt()),(char)(0xed8cee0d^CharKeyProviderTwo.nextInt())))
        {
        	// Unlike the branches around it, this one forwards to the delegate without any log
        	// entry before or after.
        	result=delegate.execute(StringDecoder.decodeChars("",(char)(0x3d043ab5^CharKeyProviderOne.nextInt()),(char)(0x15966c67^CharKeyProviderFour.nextInt())),args);
        }else
        if(name==StringDecoder.decodeChars("",(char)(0x15966c7c^CharKeyProviderFour.nextInt()),(char)(0xcfc29de5^CharKeyProviderThree.nextInt())))
        {
        	KonyApplication.getKonyLoggerInstance().log(1,StringDecoder.decode("",(char)(0x15966c09^CharKeyProviderFour.nextInt()),(char)(0xed8cee61^CharKeyProviderTwo.nextInt()),(char)(0x15966c64^CharKeyProviderFour.nextInt())),StringDecoder.decode("",(char)(0x15966ce1^CharKeyProviderFour.nextInt()),(char)(0xcfc29dc4^CharKeyProviderThree.nextInt()),(char)(0x15966c64^CharKeyProviderFour.nextInt())));
        	result=delegate.execute(StringDecoder.decodeChars("",(char)(0xed8cee5e^CharKeyProviderTwo.nextInt()),(char)(0xed8cee0e^CharKeyProviderTwo.nextInt())),args);
        	KonyApplication.getKonyLoggerInstance().log(1,StringDecoder.decodeChars("",(char)(0x3d043aab^CharKeyProviderOne.nextInt()),(char)(0x3d043ad4^CharKeyProviderOne.nextInt())),StringDecoder.decodeChars("",(char)(0xcfc29d9e^CharKeyProviderThree.nextInt()),(char)(0xed8cee08^CharKeyProviderTwo.nextInt())));
        	
        }else
        if(name==StringDecoder.decode("",(char)(0xed8cee9d^CharKeyProviderTwo.nextInt()),(char)(0x15966c96^CharKeyProviderFour.nextInt()),(char)(0x3d043ad9^CharKeyProviderOne.nextInt())))
        {
        	KonyApplication.getKonyLoggerInstance().log(1,StringDecoder.decodeChars("",(char)(0xed8cee67^CharKeyProviderTwo.nextInt()),(char)(0x15966c69^CharKeyProviderFour.nextInt())),StringDecoder.decode("",(char)(0x15966c4c^CharKeyProviderFour.nextInt()),(char)(0x15966cd9^CharKeyProviderFour.nextInt()),(char)(0xcfc29de5^CharKeyProviderThree.nextInt())));
        	result=delegate.execute(StringDecoder.decode("",(char)(0x3d043aed^CharKeyProviderOne.nextInt()),(char)(0xed8cee38^CharKeyProviderTwo.nextInt()),(char)(0x15966c60^CharKeyProviderFour.nextInt())),args);
        	KonyApplication.getKonyLoggerInstance().log(1,StringDecoder.decode("",(char)(0xed8cee2e^CharKeyProviderTwo.nextInt()),(char)(0x3d043a8f^CharKeyProviderOne.nextInt()),(char)(0xed8cee0e^CharKeyProviderTwo.nextInt())),StringDecoder.decode("",(char)(0xcfc29dbb^CharKeyProviderThree.nextInt()),(char)(0x3d043a64^CharKeyProviderOne.nextInt()),(char)(0x15966c64^CharKeyProviderFour.nextInt())));
        	
        }else
        if(name==StringDecoder.decode("",(char)(0xed8cee09^CharKeyProviderTwo.nextInt()),(char)(0x15966c73^CharKeyProviderFour.nextInt()),(char)(0xed8cee0f^CharKeyProviderTwo.nextInt())))
        {
        	// The Function must be the first argument, and an empty array or a first element that
        	// is not a Function skips the branch silently and returns null. For example, args of
        	// length 1 holding a Function runs it with null as its parameter, while length 2
        	// passes args[1] instead.
        	if(args.length>0 && args[0] instanceof Function)
        	{
            	KonyApplication.getKonyLoggerInstance().log(1,StringDecoder.decodeChars("",(char)(0x15966cd7^CharKeyProviderFour.nextInt()),(char)(0x15966c61^CharKeyProviderFour.nextInt())), StringDecoder.decode("",(char)(0xed8ceed3^CharKeyProviderTwo.nextInt()),(char)(0xed8ceedb^CharKeyProviderTwo.nextInt()),(char)(0xcfc29de0^CharKeyProviderThree.nextInt())));
            	LuaMainThreadRunner.executeOnMainThread((Function)args[0], (args.length>1)?args[1]:null);
        	}
        }else
        if(name==StringDecoder.decodeChars("",(char)(0x15966cbe^CharKeyProviderFour.nextInt()),(char)(0xed8cee06^CharKeyProviderTwo.nextInt())))
        {
        	// Uses the same argument rule as the main-thread branch, but hands the Function to
        	// executeOnUiThread.
        	if(args.length>0 && args[0] instanceof Function)
        	{
        		KonyApplication.getKonyLoggerInstance().log(1,StringDecoder.decode("",(char)(0xcfc29d24^CharKeyProviderThree.nextInt()),(char)(0x3d043a92^CharKeyProviderOne.nextInt()),(char)(0xcfc29de5^CharKeyProviderThree.nextInt())), StringDecoder.decodeChars("",(char)(0xed8cee76^CharKeyProviderTwo.nextInt()),(char)(0xcfc29de0^CharKeyProviderThree.nextInt())));
            	LuaMainThreadRunner.executeOnUiThread((Function)args[0], (args.length>1)?args[1]:null);
        	}
        }else 
        if(name==StringDecoder.decode("",(char)(0xcfc29d48^CharKeyProviderThree.nextInt()),(char)(0x3d043a69^CharKeyProviderOne.nextInt()),(char)(0xcfc29de3^CharKeyProviderThree.nextInt())))
        {
        	KonyApplication.getKonyLoggerInstance().log(1,StringDecoder.decodeChars("",(char)(0xed8cee43^CharKeyProviderTwo.nextInt()),(char)(0x3d043ad4^CharKeyProviderOne.nextInt())), StringDecoder.decodeChars("",(char)(0xed8cee4f^CharKeyProviderTwo.nextInt()),(char)(0xed8cee09^CharKeyProviderTwo.nextInt())));
        	// Acts on the current activity context from KonyMain and produces no value, so result
        	// stays null.
        	KonyMain.getActContext().exitNativeSplashScreen();
        }
        // Returns what the delegate produced without changing it, including null.
        return result;
	}
}

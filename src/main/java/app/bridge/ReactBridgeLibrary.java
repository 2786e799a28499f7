/*
 * Registers a script library with two methods that connect script code to a React Native module:
 * one stores a script function as the shared callback, and the other sends a named table result
 * through KonyReactNativeModule. execute dispatches by comparing the interned action name against
 * decoded method names, logs unknown names, and always returns null. Both methods check their
 * arguments and raise LuaError code 101 when an argument is missing or has the wrong type. The
 * callback lives in a public static field, so every instance and any class reading it sees the
 * last function stored.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.api.util.CommonUtil;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.reactNative.bridge.KonyReactNativeModule;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

public class ReactBridgeLibrary extends JSLibrary{
  private String logTag;
  private static final String CHANNEL_NAME = StringDecryptor.decryptWithTwoKeys("", (char) (DeltaKey.get() ^ 0x15966c9d), (char) (AlphaKey.get() ^ 0xed8cee09));
  private static final String MODULE_NAME = StringDecryptor.decryptWithTwoKeys("", (char) (AlphaKey.get() ^ 0xed8cee7c), (char) (GammaKey.get() ^ 0x3d043ada));
  /**
   * Sized for exactly the two method names the constructor fills in; getMethods hands out this
   * array.
   */
  private String[] actionNames=new String[2];
  /**
   * Static and public, so one callback is shared by all instances; it is null until setCallback
   * succeeds.
   */
  public static Function callback=null;
  public ReactBridgeLibrary()
  {
    super();
    logTag=StringDecryptor.decryptWithThreeKeys("", (char) (GammaKey.get() ^ 0x3d043ab4), (char) (BetaKey.get() ^ 0xcfc29d60), (char) (GammaKey.get() ^ 0x3d043ad8));
    actionNames[0]=StringDecryptor.decryptWithTwoKeys("", (char) (AlphaKey.get() ^ 0xed8cee00), (char) (GammaKey.get() ^ 0x3d043adf));
    actionNames[1]=StringDecryptor.decryptWithTwoKeys("", (char) (BetaKey.get() ^ 0xcfc29de5), (char) (BetaKey.get() ^ 0xcfc29de1));
  }

  @Override
  public String getNameSpace() {
    // Decoded once when the class loads, so every call returns the same instance.
    return CHANNEL_NAME;
  }

  @Override
  public String[] getMethods() {
    return actionNames;
  }

  @Override
  public Object[] execute(String action, Object[] args) {
    // Interned so it can be compared with == against the decoded method names below.
    String method = action.intern();
    if (method == StringDecryptor.decryptWithThreeKeys("", (char) (BetaKey.get() ^ 0xcfc29d24), (char) (BetaKey.get() ^ 0xcfc29d1a), (char) (BetaKey.get() ^ 0xcfc29de4))) {
      setCallback(args);
    } else if (method == StringDecryptor.decryptWithTwoKeys("", (char) (AlphaKey.get() ^ 0xed8ceeff), (char) (AlphaKey.get() ^ 0xed8cee0b))) {
      sendResult(args);
    } else {
      // Unrecognized methods are only logged; no error is raised and null is still returned.
      KonyApplication.getKonyLoggerInstance().log(
          0, logTag, StringDecryptor.decryptWithTwoKeys("", (char) (BetaKey.get() ^ 0xcfc29de4), (char) (BetaKey.get() ^ 0xcfc29de0)));
	  }
    return null;
  }

  public void setCallback(Object[] args) {

    KonyApplication.getKonyLoggerInstance().log(
        0, logTag, StringDecryptor.decryptWithTwoKeys("", (char) (GammaKey.get() ^ 0x3d043a3b), (char) (GammaKey.get() ^ 0x3d043adf)));
    // Requires a first argument that is a script Function; LuaNil.nil, null, an empty or null
    // array, or any other type all end in the LuaError below.
    if (args != null && args.length >= 1 && args[0] != LuaNil.nil && args[0] != null && args[0] instanceof Function ) {
      // Replaces any callback stored by an earlier call.
      callback = (Function) args[0];
    } else {
      throw new LuaError(101, StringDecryptor.decryptWithTwoKeys("", (char) (AlphaKey.get() ^ 0xed8cee0c), (char) (AlphaKey.get() ^ 0xed8cee0f)),
          StringDecryptor.decryptWithTwoKeys("", (char) (BetaKey.get() ^ 0xcfc29d93), (char) (BetaKey.get() ^ 0xcfc29de1)));
    }
  }

  public void sendResult(Object[] args) {
    KonyApplication.getKonyLoggerInstance().log(
        0, logTag, StringDecryptor.decryptWithThreeKeys("", (char) (GammaKey.get() ^ 0x3d043ae0), (char) (DeltaKey.get() ^ 0x15966c5b), (char) (BetaKey.get() ^ 0xcfc29de6)));
    // Needs at least two arguments with a non-nil first; for example, an array of length 1 goes
    // straight to the outer error, and extra arguments beyond two are ignored.
    if (args != null && args.length >= 2 && args[0] != LuaNil.nil && args[0] != null) {
      // The first argument is coerced rather than cast, so a non-string value is accepted when
      // CommonUtil can convert it.
      String actionName = (String)CommonUtil.coerce(args[0], CommonUtil.TYPE_STRING);
      // The payload must be a LuaTable; anything else raises error 101 even when the action name
      // was valid.
      if (args[1] != LuaNil.nil && args[1] != null && args[1] instanceof LuaTable) {
        KonyReactNativeModule.sendResultToReactNative(actionName, (LuaTable)args[1]);
      }else{
        throw new LuaError(101, StringDecryptor.decryptWithThreeKeys("", (char) (BetaKey.get() ^ 0xcfc29d6b), (char) (AlphaKey.get() ^ 0xed8cee5c), (char) (AlphaKey.get() ^ 0xed8cee0b)),
            StringDecryptor.decryptWithTwoKeys("", (char) (AlphaKey.get() ^ 0xed8ceea2), (char) (GammaKey.get() ^ 0x3d043ad5)));
      }
    } else {
      throw new LuaError(101, StringDecryptor.decryptWithThreeKeys("", (char) (BetaKey.get() ^ 0xcfc29da8), (char) (DeltaKey.get() ^ 0x15966c22), (char) (BetaKey.get() ^ 0xcfc29de2)),
          StringDecryptor.decryptWithTwoKeys("", (char) (DeltaKey.get() ^ 0x15966c85), (char) (BetaKey.get() ^ 0xcfc29deb)));
    }
  }
}

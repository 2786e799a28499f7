/*
 * Exposes a script library whose execute method routes an action name to one of the BridgeHandlers
 * entry points and turns handler status codes into LuaError exceptions. Each call logs the action,
 * then at most one branch runs: a plain invoke, an invoke on the script thread, a status-returning
 * invoke or a result fetch. Only the fetch branch produces a return value, and only the status
 * branch can make execute throw. Any other action falls through and returns null.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;

public class HandlerBridgeLibrary extends JSLibrary {

  /**
   * Decoded once when the class loads and kept as a constant.
   */
  private static final String logTag = StringDecryptor.decryptWithTwoKeys("", (char) (AlphaKey.get() ^ 0xed8cee81), (char) (BetaKey.get() ^ 0xcfc29de5)
      );

  @Override
  public String getNameSpace() {
    // The namespace is decoded again on every call rather than cached.
    return StringDecryptor.decryptWithThreeKeys("", (char) (BetaKey.get() ^ 0xcfc29d9b), (char) (AlphaKey.get() ^ 0xed8cee24), (char) (DeltaKey.get() ^ 0x15966c66));
  }


  @Override
  public Object[] execute(String action, Object[] args) {
    // Interning yields the canonical instance so the branches below can compare with ==; a branch
    // matches only when the decoded name on the right is that same canonical instance.
    String inputAction = action.intern();
    Object[] ret = null;
    // Starts at STATUS_OK so the checks after the branches pass for every action that does not
    // assign it.
    int status = BridgeHandlers.STATUS_OK;
    KonyApplication.getKonyLoggerInstance().log(
        1, StringDecryptor.decryptWithTwoKeys("", (char) (BetaKey.get() ^ 0xcfc29d7a), (char) (GammaKey.get() ^ 0x3d043ad8)), StringDecryptor.decryptWithThreeKeys("", (char) (GammaKey.get() ^ 0x3d043a49), (char) (DeltaKey.get() ^ 0x15966cd3), (char) (AlphaKey.get() ^ 0xed8cee0b)) + inputAction);
    if (inputAction == StringDecryptor.decryptWithTwoKeys("", (char) (BetaKey.get() ^ 0xcfc29d2b), (char) (BetaKey.get() ^ 0xcfc29dea))) {
      BridgeHandlers.invoke(args);
    } else if (inputAction == StringDecryptor.decryptWithTwoKeys("", (char) (DeltaKey.get() ^ 0x15966c00), (char) (BetaKey.get() ^ 0xcfc29de1))) {
      BridgeHandlers.invokeOnScriptThread(args);
    } else if (inputAction == StringDecryptor.decryptWithThreeKeys("", (char) (BetaKey.get() ^ 0xcfc29d0a), (char) (DeltaKey.get() ^ 0x15966cf2), (char) (AlphaKey.get() ^ 0xed8cee09))) {
      // The only branch that assigns status, and so the only one that can lead to a LuaError
      // below.
      status = BridgeHandlers.invokeForStatus(args);
      KonyApplication.getKonyLoggerInstance().log(
          1, StringDecryptor.decryptWithThreeKeys("", (char) (BetaKey.get() ^ 0xcfc29db5), (char) (GammaKey.get() ^ 0x3d043a4b), (char) (GammaKey.get() ^ 0x3d043add)), StringDecryptor.decryptWithTwoKeys("", (char) (GammaKey.get() ^ 0x3d043a4f), (char) (GammaKey.get() ^ 0x3d043adf)));
    } else if (inputAction == StringDecryptor.decryptWithThreeKeys("", (char) (AlphaKey.get() ^ 0xed8cee25), (char) (AlphaKey.get() ^ 0xed8cee89), (char) (AlphaKey.get() ^ 0xed8cee0e))) {
      // ret stays null for every other action.
      ret = BridgeHandlers.fetchResult();
      KonyApplication.getKonyLoggerInstance().log(
          1, StringDecryptor.decryptWithTwoKeys("", (char) (BetaKey.get() ^ 0xcfc29da8), (char) (GammaKey.get() ^ 0x3d043ada)), StringDecryptor.decryptWithTwoKeys("", (char) (DeltaKey.get() ^ 0x15966c25), (char) (AlphaKey.get() ^ 0xed8cee0f)));
    }
    // status codes returned by the handler map to Lua error codes
    if (status == BridgeHandlers.STATUS_NO_HANDLER) {
      // A missing handler reaches the script as error code 101.
      throw new LuaError(StringDecryptor.decryptWithTwoKeys("", (char) (BetaKey.get() ^ 0xcfc29d0f), (char) (BetaKey.get() ^ 0xcfc29de0)),
          101);
    }
    if (status == BridgeHandlers.STATUS_FAILED) {
      // A failed handler reaches the script as error code 102.
      throw new LuaError(StringDecryptor.decryptWithTwoKeys("", (char) (GammaKey.get() ^ 0x3d043aa6), (char) (BetaKey.get() ^ 0xcfc29de3)), 102);
    }
    return ret;
  }
}

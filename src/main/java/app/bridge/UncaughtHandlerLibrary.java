/*
 * Exposes a script-callable library that stores and reads one uncaught-exception handler held by
 * KonyMain. execute logs every call with its name, then dispatches on that name: one name installs
 * or clears the handler from the first argument, and another returns the installed handler. The
 * handler lives in KonyMain rather than in this object, so all instances share it.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaNil;

public class UncaughtHandlerLibrary extends JSLibrary {
  private static final String stringConstantOne = StringDecryptor.decryptTriple("", (char) (CharKeyProviderFour.getInstance() ^ 0x15966c54), (char) (CharKeyProviderFour.getInstance() ^ 0x15966cce), (char) (CharKeyProviderOne.getInstance() ^ 0x3d043adb));
  private static final String stringConstantThree = StringDecryptor.decryptPair("", (char) (CharKeyProviderThree.getInstance() ^ 0xcfc29dcb), (char) (CharKeyProviderOne.getInstance() ^ 0x3d043ad9));
  private static final String stringConstantTwo = StringDecryptor.decryptTriple("", (char) (CharKeyProviderOne.getInstance() ^ 0x3d043a22), (char) (CharKeyProviderFour.getInstance() ^ 0x15966c83), (char) (CharKeyProviderOne.getInstance() ^ 0x3d043adf));

  public UncaughtHandlerLibrary() {
  }

  @Override
  public Object[] execute(String name, Object[] args) {
    KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decryptPair("", (char) (CharKeyProviderTwo.getInstance() ^ 0xed8ceec1), (char) (CharKeyProviderOne.getInstance() ^ 0x3d043adb))
    , StringDecryptor.decryptTriple("", (char) (CharKeyProviderTwo.getInstance() ^ 0xed8cee44), (char) (CharKeyProviderTwo.getInstance() ^ 0xed8ceeaf), (char) (CharKeyProviderFour.getInstance() ^ 0x15966c64)) + name);

    // Interning lets the branches below compare the name by reference; a null name throws
    // NullPointerException here, after the log call has already run.
    String internedName = name.intern();
    if(internedName == StringDecryptor.decryptPair("", (char) (CharKeyProviderFour.getInstance() ^ 0x15966cb4), (char) (CharKeyProviderOne.getInstance() ^ 0x3d043ad4))) {
      if(args != null && args.length > 0) {
        // Both Java null and the script nil clear the handler. A non-Function argument leaves the
        // current handler unchanged, and so does an empty or missing args array.
        if(args[0] == null || args[0] == LuaNil.nil) {
          KonyMain.setUncaughtExceptionHandler(null);
        } else if((args[0] instanceof Function)) {
          KonyMain.setUncaughtExceptionHandler(((Function)args[0]));
        }
      }

      // Logged whether or not the handler actually changed.
      KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decryptTriple("", (char) (CharKeyProviderTwo.getInstance() ^ 0xed8cee7c), (char) (CharKeyProviderFour.getInstance() ^ 0x15966cc8), (char) (CharKeyProviderOne.getInstance() ^ 0x3d043ad8))
      , StringDecryptor.decryptPair("", (char) (CharKeyProviderOne.getInstance() ^ 0x3d043a57), (char) (CharKeyProviderTwo.getInstance() ^ 0xed8cee0d)) + name);
    } else if(internedName == StringDecryptor.decryptPair("", (char) (CharKeyProviderFour.getInstance() ^ 0x15966cbf), (char) (CharKeyProviderOne.getInstance() ^ 0x3d043adc))) {
      // Read from KonyMain, so this returns whatever any instance or other caller last installed.
      Function handler = KonyMain.getUncaughtExceptionHandler();
      if(handler != null) {
        KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decryptTriple("", (char) (CharKeyProviderThree.getInstance() ^ 0xcfc29dfa), (char) (CharKeyProviderThree.getInstance() ^ 0xcfc29d0f), (char) (CharKeyProviderThree.getInstance() ^ 0xcfc29de5))
        , StringDecryptor.decryptPair("", (char) (CharKeyProviderTwo.getInstance() ^ 0xed8cee8f), (char) (CharKeyProviderThree.getInstance() ^ 0xcfc29de6)) + name);

        // A single-element array carries the Function back to the caller as one result.
        return new Object[] { handler };
      }
      KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decryptPair("", (char) (CharKeyProviderThree.getInstance() ^ 0xcfc29d3e), (char) (CharKeyProviderThree.getInstance() ^ 0xcfc29de7))
      , StringDecryptor.decryptTriple("", (char) (CharKeyProviderFour.getInstance() ^ 0x15966cc1), (char) (CharKeyProviderThree.getInstance() ^ 0xcfc29d78), (char) (CharKeyProviderFour.getInstance() ^ 0x15966c60)) + name);
    }

    // Unmatched names and the case with no handler installed both end here with null.
    return null;
  }

  @Override
  public String getNameSpace() {
    return StringDecryptor.decryptPair("", (char) (CharKeyProviderTwo.getInstance() ^ 0xed8cee6f), (char) (CharKeyProviderOne.getInstance() ^ 0x3d043adb));
  }
}

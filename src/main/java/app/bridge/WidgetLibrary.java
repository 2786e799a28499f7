/*
 * Script-callable widget library that answers one call itself, returns null for two others and
 * forwards every other call to a Library from LibraryFactory. The delegate is static, so the first
 * constructor call builds it and all later instances reuse it.
 */
package app.bridge;

import com.solvavo.api.ui.LuaWidget;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.libintf.Library;

public class WidgetLibrary extends JSLibrary {
  /**
   * Shared by every instance, and set only while it is still null.
   */
  private static Library delegate;
  public static final String stringConstantOne = StringDecryptor.decryptPair("", (char) (CharKeyProviderThree.getInstance() ^ 0xcfc29dac), (char) (CharKeyProviderThree.getInstance() ^ 0xcfc29de6));
  private static final String stringConstantTwo = StringDecryptor.decryptTriple("", (char) (CharKeyProviderThree.getInstance() ^ 0xcfc29d36), (char) (CharKeyProviderFour.getInstance() ^ 0x15966c7b), (char) (CharKeyProviderOne.getInstance() ^ 0x3d043ad8));
  private static final String stringConstantThree = StringDecryptor.decryptTriple("", (char) (CharKeyProviderFour.getInstance() ^ 0x15966c95), (char) (CharKeyProviderTwo.getInstance() ^ 0xed8ceebf), (char) (CharKeyProviderThree.getInstance() ^ 0xcfc29de0));
  private static final String stringConstantFour = StringDecryptor.decryptTriple("", (char) (CharKeyProviderTwo.getInstance() ^ 0xed8ceee9), (char) (CharKeyProviderOne.getInstance() ^ 0x3d043ad5), (char) (CharKeyProviderOne.getInstance() ^ 0x3d043ade));

  public WidgetLibrary() {
    if(delegate != null) {
      return;
    }
    
    delegate = LibraryFactory.createLibrary();
  }

  @Override
  public final Object[] execute(String name, Object[] args) {
    Object[] result = null;
    // Interning allows reference comparison with the names below; name must not be null.
    String internedName = name.intern();
    // Calls with either of these two names skip both the text lookup and the delegate, and return
    // null.
    if(internedName != StringDecryptor.decryptTriple("", (char) (CharKeyProviderThree.getInstance() ^ 0xcfc29d50), (char) (CharKeyProviderThree.getInstance() ^ 0xcfc29de9), (char) (CharKeyProviderThree.getInstance() ^ 0xcfc29de2))
        && internedName != StringDecryptor.decryptPair("", (char) (CharKeyProviderThree.getInstance() ^ 0xcfc29da4), (char) (CharKeyProviderTwo.getInstance() ^ 0xed8cee0a))) {
      if(internedName == StringDecryptor.decryptPair("", (char) (CharKeyProviderThree.getInstance() ^ 0xcfc29d90), (char) (CharKeyProviderThree.getInstance() ^ 0xcfc29dea))) {
        // Only a LuaWidget first argument yields its text as a one-element result; anything else
        // leaves null.
        if(args != null && args.length > 0 && (args[0] instanceof LuaWidget)) {
          result = new Object[] { ((LuaWidget)args[0]).getText() };
        }
      } else {
        // The interned name and the args pass through unchanged, and the delegate's result is
        // returned as is.
        result = delegate.execute(internedName, args);
      }
    }
    
    return result;
  }

  @Override
  public String getNameSpace() {
    return StringDecryptor.decryptPair("", (char) (CharKeyProviderFour.getInstance() ^ 0x15966c90), (char) (CharKeyProviderThree.getInstance() ^ 0xcfc29de5));
  }
}

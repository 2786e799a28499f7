/*
 * Exposes one native function to the scripting runtime as a JSLibrary. When execute receives the
 * matching name, it checks that exactly one LuaTable argument was passed and that JsonBridge.cache
 * is set. It then returns JsonBridge.fetchJsonValues for that table. The namespace and function
 * name are constants built by StringDecoder, and calls are logged through the Kony logger.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaTable;

public class LuaLibrary extends JSLibrary {
    /**
     * Built once at class initialization, so getNameSpace returns the same instance on every call.
     */
    private static final String PRIMARY_TEXT = StringDecoder.decodeString("",
            (char) (CharKeyProviderOne.nextKey() ^ 0x3d043aa1),
            (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29de0));
    private static final String SECONDARY_TEXT = StringDecoder.decodeString("",
            (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29d5f),
            (char) (CharKeyProviderFour.nextKey() ^ 0x15966c69));

    @Override
    public String getNameSpace() {
        return PRIMARY_TEXT;
    }

    // Handles a single function name; any other name yields null.
    @Override
    public Object[] execute(String name, Object[] args) {
        Object[] result = null;
        // Compares references, not contents, so a call matches only when name.intern() and the
        // decoded value are the same canonical string object; any other name skips everything and
        // returns null.
        if (name.intern() == StringDecoder.decodeString("",
                (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29dfd),
                (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29de3))) {
            // Logs at level 0 on entry, before the argument checks, so every matching call is
            // logged even if it then throws.
            KonyApplication.getKonyLoggerInstance().log(0,
                    StringDecoder.decodeChars("",
                            (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29d1f),
                            (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29da7),
                            (char) (CharKeyProviderFour.nextKey() ^ 0x15966c64)),
                    StringDecoder.decodeString("",
                            (char) (CharKeyProviderOne.nextKey() ^ 0x3d043a8c),
                            (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29de3)));
            // Rejects null args, any count other than one (for example zero or two arguments), and
            // a single argument that is not a LuaTable; each case throws LuaError with code 203
            // back to the script.
            if (args == null || args.length != 1 || (args[0] instanceof LuaTable) == false) {
                throw new LuaError(203,
                        StringDecoder.decodeString("",
                                (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29d3d),
                                (char) (CharKeyProviderTwo.nextKey() ^ 0xed8cee0f)),
                        StringDecoder.decodeString("",
                                (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29d97),
                                (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29dea)));
            } else {
                // JsonBridge.cache must be populated before this function runs; when it is null,
                // the call logs at level 2 and throws with the same code 203 instead of reaching
                // fetchJsonValues.
                if (JsonBridge.cache == null) {
                    KonyApplication.getKonyLoggerInstance().log(2,
                            StringDecoder.decodeString("",
                                    (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29d89),
                                    (char) (CharKeyProviderOne.nextKey() ^ 0x3d043ad5)),
                            StringDecoder.decodeString("",
                                    (char) (CharKeyProviderTwo.nextKey() ^ 0xed8cee5b),
                                    (char) (CharKeyProviderOne.nextKey() ^ 0x3d043ad4)));
                    throw new LuaError(203,
                            StringDecoder.decodeString("",
                                    (char) (CharKeyProviderFour.nextKey() ^ 0x15966c1a),
                                    (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29de1)),
                            StringDecoder.decodeString("",
                                    (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29d5d),
                                    (char) (CharKeyProviderFour.nextKey() ^ 0x15966c60)));
                }
                // The cast cannot fail because the earlier check guaranteed that args[0] is a
                // LuaTable; the array from fetchJsonValues becomes the return value.
                result = JsonBridge.fetchJsonValues((LuaTable) args[0]);
                // Reached only when fetchJsonValues returns normally; if it throws, this closing
                // log entry is skipped.
                KonyApplication.getKonyLoggerInstance().log(0,
                        StringDecoder.decodeString("",
                                (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29dd3),
                                (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29deb)),
                        StringDecoder.decodeString("",
                                (char) (CharKeyProviderFour.nextKey() ^ 0x15966c03),
                                (char) (CharKeyProviderOne.nextKey() ^ 0x3d043ad4)));
            }
        }
        // Null for an unmatched name; otherwise whatever fetchJsonValues produced, which may
        // itself be null.
        return result;
    }
}

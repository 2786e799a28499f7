/*
 * Exposes a native library to the Kony JavaScript layer that routes a fixed set of command names
 * to ConfigLoader operations. execute compares the interned method name against command strings
 * produced by StringDecryptor and checks that the single argument is a LuaTable. It then either
 * reads, writes or updates values for a widget path that ends in a row table, or hands the whole
 * path to one of four key operations. Bad arguments are logged and raised as LuaError 202. Each
 * call that returns normally then sleeps for the configured delay and, except for the one command
 * that returns values, refreshes the last interaction time.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

public class KonyBridgeLibrary extends JSLibrary {

    /**
     * Built once at class initialisation: each passes two or three chars to StringDecryptor, every
     * char being a key-provider result XORed with a fixed constant, so the values depend on what
     * those providers return at load time.
     */
    private static final String lookupKeyPrefix = StringDecryptor.decryptPair("", (char) (CharKeyProviderOne.keyOne() ^ 0x3d043a2c), (char) (CharKeyProviderFour.keyFour() ^ 0x15966c63));
    private static final String lookupKeySuffix = StringDecryptor.decryptTriple("", (char) (CharKeyProviderThree.keyThree() ^ 0xcfc29db2), (char) (CharKeyProviderThree.keyThree() ^ 0xcfc29d2a), (char) (CharKeyProviderOne.keyOne() ^ 0x3d043ad8));
    private static final String lookupKeyRoot = StringDecryptor.decryptTriple("", (char) (RandomGenerator.randomKey() ^ 0xed8cee8f), (char) (CharKeyProviderFour.keyFour() ^ 0x15966c5f), (char) (CharKeyProviderFour.keyFour() ^ 0x15966c63));
    private static final String lookupKeyTable = StringDecryptor.decryptPair("", (char) (RandomGenerator.randomKey() ^ 0xed8cee82), (char) (CharKeyProviderThree.keyThree() ^ 0xcfc29de5));
    private static final String lookupKeyValue = StringDecryptor.decryptPair("", (char) (RandomGenerator.randomKey() ^ 0xed8cee57), (char) (RandomGenerator.randomKey() ^ 0xed8cee0d));
    private static final String lookupKeyEntry = StringDecryptor.decryptTriple("", (char) (CharKeyProviderFour.keyFour() ^ 0x15966cff), (char) (CharKeyProviderThree.keyThree() ^ 0xcfc29d81), (char) (CharKeyProviderOne.keyOne() ^ 0x3d043adb));
    private static final String lookupKeyIndex = StringDecryptor.decryptPair("", (char) (CharKeyProviderThree.keyThree() ^ 0xcfc29d12), (char) (CharKeyProviderFour.keyFour() ^ 0x15966c67));
    private static final String lookupKeyName = StringDecryptor.decryptTriple("", (char) (RandomGenerator.randomKey() ^ 0xed8cee1d), (char) (CharKeyProviderOne.keyOne() ^ 0x3d043a97), (char) (CharKeyProviderOne.keyOne() ^ 0x3d043add));

    @Override
    public String getNameSpace() {
        // Rebuilt on every call rather than cached, using the same char-and-XOR scheme as the
        // command names in execute.
        return StringDecryptor.decryptPair("", (char) (RandomGenerator.randomKey() ^ 0xed8cee78), (char) (RandomGenerator.randomKey() ^ 0xed8cee0a));
    }

    @Override
    public Object[] execute(String methodName, Object[] params) {
        // Set only in the first branch, so the other commands, and unmatched names, always return
        // null.
        Object[] result = null;
        // Converted before any validation. With no arguments path is null, but every branch then
        // fails its params.length check and throws before path is read, so the null is never
        // dereferenced.
        final String[] path = params.length == 0 ? null : ArgConverterHelper.toStringArray(params[0]);
        // Interning gives a canonical instance so the == checks below can compare references; a
        // match also needs each StringDecryptor result to be that same canonical instance.
        final String cmd = methodName.intern();
        // Cleared only by the first command, so the later call to
        // KonyMain.updateLastInteractionTime is skipped for it alone.
        boolean updateInteraction = true;
        // Commands are tested in order and at most one branch runs; a name that matches none falls
        // through to the delay and the interaction update and returns null.
        if (cmd == StringDecryptor.decryptPair("", (char) (CharKeyProviderOne.keyOne() ^ 0x3d043ab6), (char) (CharKeyProviderFour.keyFour() ^ 0x15966c62))) {
            updateInteraction = false;
            // Shared validation: exactly one argument, not the LuaNil.nil sentinel, and a
            // LuaTable; the instanceof test also rejects a plain null.
            if (params.length != 1 || params[0] == LuaNil.nil || !(params[0] instanceof LuaTable)) {
                // Logged at level 1 before the error is raised, so a rejected call leaves a log
                // entry even if the script catches the LuaError.
                KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decryptPair("", (char) (RandomGenerator.randomKey() ^ 0xed8cee59), (char) (CharKeyProviderOne.keyOne() ^ 0x3d043ad9)), StringDecryptor.decryptTriple("", (char) (RandomGenerator.randomKey() ^ 0xed8cee39), (char) (RandomGenerator.randomKey() ^ 0xed8cee13), (char) (CharKeyProviderOne.keyOne() ^ 0x3d043ada)));
                // Code 202 is used by every branch for a bad argument; throwing here skips the
                // delay and the interaction update at the end of execute.
                throw new LuaError(202, StringDecryptor.decryptPair("", (char) (CharKeyProviderOne.keyOne() ^ 0x3d043aec), (char) (CharKeyProviderFour.keyFour() ^ 0x15966c66)), StringDecryptor.decryptPair("", (char) (CharKeyProviderFour.keyFour() ^ 0x15966c7a), (char) (CharKeyProviderThree.keyThree() ^ 0xcfc29dea)));
            } else {
                // The row table must be the last element of the path: for a path of three entries
                // rowPosition must be 2, and a row found at position 1 makes the command do
                // nothing and return null.
                int rowPosition = ArgConverterHelper.indexOfRow(path);
                if (rowPosition == path.length - 1) {
                    // Index 0 of the returned array is the part converted to the widget path,
                    // index 1 the value checked as the row table.
                    Object[] pathAndRow = ArgConverterHelper.splitAtRow(path, rowPosition);
                    final String[] widgetPath = ArgConverterHelper.toStringArray(pathAndRow[0]);
                    // A row value that is not a LuaTable is skipped silently, leaving result null.
                    if (pathAndRow[1] instanceof LuaTable) {
                        // The only assignment to result; ConfigLoader.getValues receives the
                        // widget path and the row table.
                        result = ConfigLoader.getValues(widgetPath, (LuaTable) pathAndRow[1]);
                    }
                }
            }
        } else if (cmd == StringDecryptor.decryptTriple("", (char) (CharKeyProviderOne.keyOne() ^ 0x3d043a4c), (char) (RandomGenerator.randomKey() ^ 0xed8cee2a), (char) (CharKeyProviderFour.keyFour() ^ 0x15966c66))) {
            // Same validation as the first command, but updateInteraction stays true here and in
            // every later branch.
            if (params.length != 1 || params[0] == LuaNil.nil || !(params[0] instanceof LuaTable)) {
                KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decryptTriple("", (char) (CharKeyProviderFour.keyFour() ^ 0x15966cfa), (char) (CharKeyProviderFour.keyFour() ^ 0x15966ced), (char) (CharKeyProviderFour.keyFour() ^ 0x15966c63)), StringDecryptor.decryptPair("", (char) (CharKeyProviderThree.keyThree() ^ 0xcfc29d49), (char) (CharKeyProviderFour.keyFour() ^ 0x15966c67)));
                throw new LuaError(202, StringDecryptor.decryptTriple("", (char) (CharKeyProviderFour.keyFour() ^ 0x15966ccd), (char) (CharKeyProviderFour.keyFour() ^ 0x15966c77), (char) (CharKeyProviderFour.keyFour() ^ 0x15966c66)), StringDecryptor.decryptTriple("", (char) (RandomGenerator.randomKey() ^ 0xed8ceef6), (char) (CharKeyProviderFour.keyFour() ^ 0x15966ca1), (char) (RandomGenerator.randomKey() ^ 0xed8cee0e)));
            } else {
                // Same last-element row rule as the first branch; the write happens only when it
                // holds.
                int rowPosition = ArgConverterHelper.indexOfRow(path);
                if (rowPosition == path.length - 1) {
                    Object[] pathAndRow = ArgConverterHelper.splitAtRow(path, rowPosition);
                    final String[] widgetPath = ArgConverterHelper.toStringArray(pathAndRow[0]);
                    if (pathAndRow[1] instanceof LuaTable) {
                        // Nothing from putValues is kept, so this command returns null even on
                        // success.
                        ConfigLoader.putValues(widgetPath, (LuaTable) pathAndRow[1]);
                    }
                }
            }
        } else if (cmd == StringDecryptor.decryptPair("", (char) (CharKeyProviderFour.keyFour() ^ 0x15966c82), (char) (CharKeyProviderThree.keyThree() ^ 0xcfc29de0))) {
            if (params.length != 1 || params[0] == LuaNil.nil || !(params[0] instanceof LuaTable)) {
                KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decryptTriple("", (char) (CharKeyProviderOne.keyOne() ^ 0x3d043a81), (char) (CharKeyProviderFour.keyFour() ^ 0x15966c3a), (char) (CharKeyProviderFour.keyFour() ^ 0x15966c66)), StringDecryptor.decryptTriple("", (char) (CharKeyProviderThree.keyThree() ^ 0xcfc29d63), (char) (RandomGenerator.randomKey() ^ 0xed8cee8b), (char) (RandomGenerator.randomKey() ^ 0xed8cee08)));
                throw new LuaError(202, StringDecryptor.decryptPair("", (char) (RandomGenerator.randomKey() ^ 0xed8cee31), (char) (RandomGenerator.randomKey() ^ 0xed8cee0e)), StringDecryptor.decryptPair("", (char) (RandomGenerator.randomKey() ^ 0xed8cee6a), (char) (CharKeyProviderFour.keyFour() ^ 0x15966c66)));
            } else {
                // Same row handling as the two branches above, ending in ConfigLoader.updateValues
                // instead.
                int rowPosition = ArgConverterHelper.indexOfRow(path);
                if (rowPosition == path.length - 1) {
                    Object[] pathAndRow = ArgConverterHelper.splitAtRow(path, rowPosition);
                    final String[] widgetPath = ArgConverterHelper.toStringArray(pathAndRow[0]);
                    if (pathAndRow[1] instanceof LuaTable) {
                        // As with putValues, no result is passed back to the script.
                        ConfigLoader.updateValues(widgetPath, (LuaTable) pathAndRow[1]);
                    }
                }
            }
        } else if (cmd == StringDecryptor.decryptPair("", (char) (CharKeyProviderOne.keyOne() ^ 0x3d043a70), (char) (CharKeyProviderFour.keyFour() ^ 0x15966c60))) {
            if (params.length != 1 || params[0] == LuaNil.nil || !(params[0] instanceof LuaTable)) {
                KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decryptTriple("", (char) (RandomGenerator.randomKey() ^ 0xed8cee8a), (char) (CharKeyProviderOne.keyOne() ^ 0x3d043aa5), (char) (CharKeyProviderOne.keyOne() ^ 0x3d043add)), StringDecryptor.decryptPair("", (char) (CharKeyProviderOne.keyOne() ^ 0x3d043ade), (char) (CharKeyProviderOne.keyOne() ^ 0x3d043ad9)));
                throw new LuaError(202, StringDecryptor.decryptPair("", (char) (CharKeyProviderOne.keyOne() ^ 0x3d043a0b), (char) (RandomGenerator.randomKey() ^ 0xed8cee08)), StringDecryptor.decryptTriple("", (char) (CharKeyProviderFour.keyFour() ^ 0x15966cd2), (char) (CharKeyProviderThree.keyThree() ^ 0xcfc29dc0), (char) (CharKeyProviderThree.keyThree() ^ 0xcfc29de5)));
            } else {
                // The key commands skip the row split entirely and pass the whole converted path
                // to ConfigLoader.
                ConfigLoader.clearKeys(path);
            }
        } else if (cmd == StringDecryptor.decryptTriple("", (char) (RandomGenerator.randomKey() ^ 0xed8cee9a), (char) (CharKeyProviderFour.keyFour() ^ 0x15966c1b), (char) (CharKeyProviderThree.keyThree() ^ 0xcfc29de3))) {
            if (params.length != 1 || params[0] == LuaNil.nil || !(params[0] instanceof LuaTable)) {
                KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decryptTriple("", (char) (CharKeyProviderThree.keyThree() ^ 0xcfc29d21), (char) (CharKeyProviderOne.keyOne() ^ 0x3d043ab7), (char) (CharKeyProviderThree.keyThree() ^ 0xcfc29de4)), StringDecryptor.decryptTriple("", (char) (CharKeyProviderThree.keyThree() ^ 0xcfc29d2b), (char) (RandomGenerator.randomKey() ^ 0xed8cee29), (char) (CharKeyProviderThree.keyThree() ^ 0xcfc29de6)));
                throw new LuaError(202, StringDecryptor.decryptPair("", (char) (CharKeyProviderThree.keyThree() ^ 0xcfc29d6a), (char) (RandomGenerator.randomKey() ^ 0xed8cee0c)), StringDecryptor.decryptTriple("", (char) (CharKeyProviderThree.keyThree() ^ 0xcfc29da5), (char) (CharKeyProviderFour.keyFour() ^ 0x15966c4f), (char) (CharKeyProviderThree.keyThree() ^ 0xcfc29de3)));
            } else {
                // Same argument rule as clearKeys; the path goes unchanged to removeKeys.
                ConfigLoader.removeKeys(path);
            }
        } else if (cmd == StringDecryptor.decryptPair("", (char) (RandomGenerator.randomKey() ^ 0xed8cee35), (char) (CharKeyProviderOne.keyOne() ^ 0x3d043ade))) {
            if (params.length != 1 || params[0] == LuaNil.nil || !(params[0] instanceof LuaTable)) {
                KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decryptPair("", (char) (CharKeyProviderThree.keyThree() ^ 0xcfc29d9f), (char) (RandomGenerator.randomKey() ^ 0xed8cee06)), StringDecryptor.decryptTriple("", (char) (CharKeyProviderOne.keyOne() ^ 0x3d043a47), (char) (CharKeyProviderThree.keyThree() ^ 0xcfc29dcb), (char) (CharKeyProviderOne.keyOne() ^ 0x3d043adb)));
                throw new LuaError(202, StringDecryptor.decryptPair("", (char) (RandomGenerator.randomKey() ^ 0xed8ceec1), (char) (CharKeyProviderFour.keyFour() ^ 0x15966c63)), StringDecryptor.decryptPair("", (char) (CharKeyProviderThree.keyThree() ^ 0xcfc29d3a), (char) (RandomGenerator.randomKey() ^ 0xed8cee06)));
            } else {
                // The path goes unchanged to resetKeys once the argument check passes.
                ConfigLoader.resetKeys(path);
            }
        } else if (cmd == StringDecryptor.decryptPair("", (char) (CharKeyProviderOne.keyOne() ^ 0x3d043a74), (char) (CharKeyProviderThree.keyThree() ^ 0xcfc29de2))) {
            if (params.length != 1 || params[0] == LuaNil.nil || !(params[0] instanceof LuaTable)) {
                KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decryptPair("", (char) (CharKeyProviderThree.keyThree() ^ 0xcfc29d0a), (char) (CharKeyProviderOne.keyOne() ^ 0x3d043ada)), StringDecryptor.decryptPair("", (char) (CharKeyProviderThree.keyThree() ^ 0xcfc29d3e), (char) (CharKeyProviderOne.keyOne() ^ 0x3d043ade)));
                throw new LuaError(202, StringDecryptor.decryptPair("", (char) (CharKeyProviderThree.keyThree() ^ 0xcfc29df1), (char) (CharKeyProviderFour.keyFour() ^ 0x15966c64)), StringDecryptor.decryptPair("", (char) (RandomGenerator.randomKey() ^ 0xed8cee75), (char) (CharKeyProviderThree.keyThree() ^ 0xcfc29de7)));
            } else {
                // Last command tested; the path goes unchanged to reloadKeys.
                ConfigLoader.reloadKeys(path);
            }
        }
        // Runs after every command that did not throw, unknown names included, so each bridge call
        // is held for ArgConverterHelper.getDelay() whatever branch ran.
        WidgetLoader.sleepSafely(ArgConverterHelper.getDelay());
        if (updateInteraction) {
            // Records the call as user activity for every command except the first.
            KonyMain.updateLastInteractionTime();
        }
        // Null unless the first command received a path whose last element is a row table.
        return result;
    }

}

/*
 * Exposes a Lua-callable library whose execute method picks a branch by the requested method name
 * and forwards to static WidgetLoader calls: a pause, loading widgets from a table with an
 * optional timeout, queue waits, a wait for widget loading, and readiness checks. Lua numbers
 * arrive as Double and tables as LuaTable; tables become string arrays through
 * ArgConverterHelper.toStringArray. Every call returns a one-element array, and argument shapes
 * that a branch cannot accept either raise LuaError code 202 or are silently ignored.
 */
package app.bridge;

import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

public class CacheLibrary extends JSLibrary {

    private static final String keyNameOne = StringDecoder.fromTwoChars("",
            (char) (CharKeyProviderFour.key() ^ 0x15966c84),
            (char) (CharKeyProviderThree.key() ^ 0xcfc29de4));
    private static final String keyNameTwo = StringDecoder.fromThreeChars("",
            (char) (CharKeyProviderThree.key() ^ 0xcfc29dac),
            (char) (CharKeyProviderTwo.key() ^ 0xed8cee9b),
            (char) (CharKeyProviderTwo.key() ^ 0xed8cee0f));
    private static final String keyNameThree = StringDecoder.fromTwoChars("",
            (char) (CharKeyProviderThree.key() ^ 0xcfc29dc4),
            (char) (CharKeyProviderTwo.key() ^ 0xed8cee07));
    private static final String keyNameFour = StringDecoder.fromThreeChars("",
            (char) (CharKeyProviderFour.key() ^ 0x15966c13),
            (char) (CharKeyProviderTwo.key() ^ 0xed8ceed8),
            (char) (CharKeyProviderTwo.key() ^ 0xed8cee0d));
    private static final String keyNameFive = StringDecoder.fromTwoChars("",
            (char) (CharKeyProviderThree.key() ^ 0xcfc29d08),
            (char) (CharKeyProviderOne.key() ^ 0x3d043adc));
    private static final String keyNameSix = StringDecoder.fromTwoChars("",
            (char) (CharKeyProviderFour.key() ^ 0x15966c32),
            (char) (CharKeyProviderFour.key() ^ 0x15966c62));
    private static final String keyNameSeven = StringDecoder.fromTwoChars("",
            (char) (CharKeyProviderFour.key() ^ 0x15966cce),
            (char) (CharKeyProviderTwo.key() ^ 0xed8cee09));

    @Override
    public String getNameSpace() {
        // The namespace string is rebuilt from three characters on every call rather than cached.
        return StringDecoder.fromThreeChars("",
                (char) (CharKeyProviderTwo.key() ^ 0xed8cee88),
                (char) (CharKeyProviderOne.key() ^ 0x3d043a78),
                (char) (CharKeyProviderTwo.key() ^ 0xed8cee08));
    }

    @Override
    public Object[] execute(String methodName, Object[] args) {
        // The single slot stays null unless the chosen branch stores a value, so pure waits and
        // unmatched names both return an array holding one null.
        Object[] result = new Object[1];
        // Method names are compared by identity after interning.
        String method = methodName.intern();

        if (method == StringDecoder.fromTwoChars("",
                (char) (CharKeyProviderOne.key() ^ 0x3d043a85),
                (char) (CharKeyProviderOne.key() ^ 0x3d043ad8))) {
            // A missing, nil or non-number first argument raises error 202; any extra arguments
            // are ignored.
            if (args.length == 0 || args[0] == LuaNil.nil || !(args[0] instanceof Double)) {
                throw new LuaError(202, StringDecoder.fromTwoChars("",
                        (char) (CharKeyProviderOne.key() ^ 0x3d043a1e),
                        (char) (CharKeyProviderThree.key() ^ 0xcfc29de1)),
                        StringDecoder.fromTwoChars("",
                                (char) (CharKeyProviderFour.key() ^ 0x15966c8f),
                                (char) (CharKeyProviderOne.key() ^ 0x3d043ad8)));
            }
            // intValue truncates toward zero, so a Lua value of 1500.7 passes 1500.
            WidgetLoader.sleepSafely(((Double) args[0]).intValue());
        } else if (method == StringDecoder.fromThreeChars("",
                (char) (CharKeyProviderTwo.key() ^ 0xed8cee6a),
                (char) (CharKeyProviderTwo.key() ^ 0xed8cee2a),
                (char) (CharKeyProviderThree.key() ^ 0xcfc29de4))) {
            // A lone table argument loads with a timeout of 0.
            if (args.length == 1 && args[0] != LuaNil.nil && args[0] instanceof LuaTable) {
                result[0] = WidgetLoader.loadWidgetWithTimeout(ArgConverterHelper.toStringArray(args[0]), 0);
            } else if ((args.length != 2) || (args[0] == LuaNil.nil || !(args[0] instanceof LuaTable))
                    || (args[1] == LuaNil.nil || !(args[1] instanceof Double))) {
                // Any other shape fails here: for example a single non-table argument (length 1 is
                // not 2), three arguments, or a table followed by a non-number.
                throw new LuaError(202, StringDecoder.fromTwoChars("",
                        (char) (CharKeyProviderTwo.key() ^ 0xed8cee61),
                        (char) (CharKeyProviderOne.key() ^ 0x3d043ada)),
                        StringDecoder.fromThreeChars("",
                                (char) (CharKeyProviderTwo.key() ^ 0xed8cee35),
                                (char) (CharKeyProviderThree.key() ^ 0xcfc29d0c),
                                (char) (CharKeyProviderOne.key() ^ 0x3d043ad8)));
            } else {
                // longValue truncates the timeout, so a table with 2.9 passes a timeout of 2.
                result[0] = WidgetLoader.loadWidgetWithTimeout(ArgConverterHelper.toStringArray(args[0]), ((Double) args[1]).longValue());
            }
        } else if (method == StringDecoder.fromTwoChars("",
                (char) (CharKeyProviderThree.key() ^ 0xcfc29dff),
                (char) (CharKeyProviderTwo.key() ^ 0xed8cee0c))) {
            // No arguments means waiting on the queue with no value returned; this branch is the
            // only one besides the readiness wait that tolerates a null args array.
            if (args == null || args.length == 0) {
                WidgetLoader.waitForQueue();
            } else if (args.length == 1 && args[0] != LuaNil.nil && args[0] instanceof Double) {
                // One number yields the outcome of a bounded wait; any other argument shape falls
                // through without an error and returns a single null.
                result[0] = WidgetLoader.waitUntilQueued(((Double) args[0]).longValue());
            }
        } else if (method
                == StringDecoder.fromThreeChars("",
                (char) (CharKeyProviderFour.key() ^ 0x15966c6d),
                (char) (CharKeyProviderOne.key() ^ 0x3d043ad8),
                (char) (CharKeyProviderTwo.key() ^ 0xed8cee0d))) {
            // Without a table as the first argument the call fails with error 202 before any
            // waiting starts.
            if (args.length == 0 || args[0] == LuaNil.nil || !(args[0] instanceof LuaTable)) {
                throw new LuaError(202, StringDecoder.fromThreeChars("",
                        (char) (CharKeyProviderTwo.key() ^ 0xed8cee6f),
                        (char) (CharKeyProviderFour.key() ^ 0x15966cb1),
                        (char) (CharKeyProviderFour.key() ^ 0x15966c66)),
                        StringDecoder.fromTwoChars("",
                                (char) (CharKeyProviderFour.key() ^ 0x15966cdb),
                                (char) (CharKeyProviderThree.key() ^ 0xcfc29de1)));
            }
            WidgetLoader.waitForWidgetLoaded(ArgConverterHelper.toStringArray(args[0]));
        } else if (method != StringDecoder.fromThreeChars("",
                (char) (CharKeyProviderFour.key() ^ 0x15966cc3),
                (char) (CharKeyProviderFour.key() ^ 0x15966c43),
                (char) (CharKeyProviderOne.key() ^ 0x3d043ad9))) {
            if (method == StringDecoder.fromThreeChars("",
                    (char) (CharKeyProviderFour.key() ^ 0x15966c97),
                    (char) (CharKeyProviderTwo.key() ^ 0xed8ceed1),
                    (char) (CharKeyProviderThree.key() ^ 0xcfc29de5))) {
                // Readiness is read once without waiting, unlike the branch below.
                result[0] = WidgetLoader.isReady();
            } else if (method == StringDecoder.fromTwoChars("",
                    (char) (CharKeyProviderOne.key() ^ 0x3d043a5e),
                    (char) (CharKeyProviderOne.key() ^ 0x3d043adc))) {
                if ((args == null) || (args.length == 0)) {
                    // With no arguments the wait is called with 0.
                    result[0] = WidgetLoader.waitUntilReady(0);
                } else if (args.length == 1 && args[0] != LuaNil.nil && args[0] instanceof Double) {
                    // A single number is truncated to a long timeout, so 3.8 becomes 3; any other
                    // argument shape stores nothing and no error is raised.
                    result[0] = WidgetLoader.waitUntilReady(((Double) args[0]).longValue());
                }
            }
        }

        // The caller always receives exactly one element, possibly null.
        return result;
    }

}

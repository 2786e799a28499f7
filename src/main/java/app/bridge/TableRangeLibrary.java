/*
 * Script-callable library that sets a numeric range for a path in TableStoreOperations. execute
 * accepts one function name, built by StringDecoder. That function needs exactly two table
 * arguments: the first is turned into a path by ArgConverterHelper.toStringArray, and the second
 * holds start and end under two keys. Wrong argument shapes are logged and raised as LuaError 202.
 * Every call that does not throw then sleeps for ArgConverterHelper.getDelay(), records a user
 * interaction and returns null.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

public class TableRangeLibrary extends JSLibrary
{
    private static final String tableKeyA = StringDecoder.decodeB(
        "", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a21), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c65));
    private static final String tableKeyB = StringDecoder.decodeB(
        "", (char) (CharKeyProviderFour.nextInt() ^ 0x15966cc8), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043add));
    @Override
    public String getNameSpace() {
        return StringDecoder.decodeA(
            "", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a0a), (char) (CharKeyProviderFour.nextInt() ^ 0x15966cfd), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee0b));
    }
    @Override
    public Object[] execute(String functionName, Object[] args) {
        // Nothing in this method sets this to false, so each call that does not throw updates the
        // interaction time, even for unmatched names.
        boolean updateInteraction = true;
        // Never reassigned, so the script gets no return values.
        Object[] result = null;
        // Function names are compared by reference against interned decoded names
        if( functionName.intern() == StringDecoder.decodeA(
                "", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a1c), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ab6), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ada)) ) {
                
                KonyApplication.getKonyLoggerInstance().log(1,
                    StringDecoder.decodeB(
                        "", (char) (CharKeyProviderFour.nextInt() ^ 0x15966c86), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ad9)),
                    StringDecoder.decodeB(
                        "", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a4c), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c67)));
                // args must be non-null; nil, numbers, strings or any argument count other than
                // two fall to the error branch.
                if( (args.length == 2)
                    && (args[0] != LuaNil.nil)
                    && (args[0] instanceof LuaTable)
                    && (args[1] != LuaNil.nil)
                    && (args[1] instanceof LuaTable)) {
                    Object[] path = ArgConverterHelper.toStringArray(args[0]);
                    LuaTable rangeTable = (LuaTable)args[1];
                    // The entry must be a script number (Double); a non-numeric value makes the
                    // cast or the unboxing throw a runtime exception instead of LuaError 202.
                    // intValue truncates, so 3.9 gives start 3.
                    int start = ((Double)rangeTable.getTable(StringDecoder.decodeB(
                        "", (char) (CharKeyProviderThree.value() ^ 0xcfc29d4d), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee0f)))).intValue();
                    // Same rule as start: 10.0 gives end 10; nothing here checks that start is at
                    // most end.
                    int end = ((Double)rangeTable.getTable(StringDecoder.decodeB(
                        "", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceef2), (char) (CharKeyProviderThree.value() ^ 0xcfc29deb)))).intValue();
                    // The path and the truncated bounds, for example start 3 and end 10, are
                    // passed on unchanged.
                    TableStoreOperations.setRange(path, start, end);
                    KonyApplication.getKonyLoggerInstance().log(1,
                        StringDecoder.decodeB(
                            "", (char) (CharKeyProviderFour.nextInt() ^ 0x15966cc0), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee06)),
                        StringDecoder.decodeA(
                            "", (char) (CharKeyProviderThree.value() ^ 0xcfc29d73), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c79), (char) (CharKeyProviderThree.value() ^ 0xcfc29de0)));
                }
                else {
                    // Reached when either argument is missing, nil or not a table, or when extra
                    // arguments are given.
                    KonyApplication.getKonyLoggerInstance().log(1,
                        StringDecoder.decodeA(
                            "", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ad2), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c7c), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c62)),
                        StringDecoder.decodeB(
                            "", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee50), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c65)));
                    // Thrown before the sleep, so a rejected call neither waits nor updates the
                    // interaction time.
                    throw new LuaError(202, StringDecoder.decodeB(
                        "", (char) (CharKeyProviderFour.nextInt() ^ 0x15966c7b), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee0a)),
                        StringDecoder.decodeB(
                            "", (char) (CharKeyProviderFour.nextInt() ^ 0x15966cd1), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c69)));
                }
        }
        // Runs for matched and unmatched function names alike, so every call that did not throw
        // pays the same wait.
        WidgetLoader.sleepSafely(ArgConverterHelper.getDelay());
        if( updateInteraction) {
            KonyMain.updateLastInteractionTime();
        }
        return result;
    }
}

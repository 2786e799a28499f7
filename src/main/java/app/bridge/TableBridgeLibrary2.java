/*
 * Bridges a script call into configuration loading. execute interns the call name, and for the one
 * recognised name it checks for two table arguments. It then converts the first to a string array
 * and passes it with the second table's list to ConfigLoader.load, logging before and after. Every
 * call that does not throw, matched or not, then sleeps for the helper's delay, refreshes the last
 * interaction time and returns null.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

public class TableBridgeLibrary2 extends JSLibrary {

    private static final String prefixKey = StringDecoder.decodeThreeKeys("", (char) (XorShiftGenerator.nextValue() ^ 0x15966c30), (char) (RandomGenerator.nextValue() ^ 0xed8ceefb), (char) (XorShiftGenerator.nextValue() ^ 0x15966c61));

    private static final String suffixKey = StringDecoder.decodeTwoKeys("", (char) (XorShiftGenerator.nextValue() ^ 0x15966c64), (char) (XorShift1024Generator.nextValue() ^ 0x3d043adf));

    @Override
    public String getNameSpace() {
        return StringDecoder.decodeTwoKeys("", (char) (RandomGenerator.nextValue() ^ 0xed8cee66), (char) (RandomGenerator.nextValue() ^ 0xed8cee06));
    }

    @Override
    public Object[] execute(String name, Object[] args) {
        // result is never reassigned, so every name, including the recognised one, gets null back.
        Object[] result = null;
        String internedName = name.intern();
        // The flag stays true, so the interaction time is refreshed on each call that reaches the
        // end.
        boolean updateInteraction = true;
        // Names are interned, so the dispatch compares references
        if (internedName == StringDecoder.decodeTwoKeys("", (char) (XorShift1024Generator.nextValue() ^ 0x3d043a5e), (char) (KeyConstantsC.nextValue() ^ 0xcfc29de5))) {
            KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decodeThreeKeys("", (char) (XorShift1024Generator.nextValue() ^ 0x3d043a19), (char) (XorShiftGenerator.nextValue() ^ 0x15966c9b), (char) (KeyConstantsC.nextValue() ^ 0xcfc29de6)), StringDecoder.decodeThreeKeys("", (char) (RandomGenerator.nextValue() ^ 0xed8cee33), (char) (RandomGenerator.nextValue() ^ 0xed8cee2d), (char) (KeyConstantsC.nextValue() ^ 0xcfc29de4)));
            // Expects exactly two table arguments
            if (args.length != 2 || args[0] == LuaNil.nil || !(args[0] instanceof LuaTable) || args[1] == LuaNil.nil || !(args[1] instanceof LuaTable)) {
                KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decodeTwoKeys("", (char) (XorShiftGenerator.nextValue() ^ 0x15966ce4), (char) (RandomGenerator.nextValue() ^ 0xed8cee0d)), StringDecoder.decodeTwoKeys("", (char) (XorShiftGenerator.nextValue() ^ 0x15966cf3), (char) (XorShift1024Generator.nextValue() ^ 0x3d043adc)));
                // Any other argument count, or a nil or non-table value in either slot, is logged
                // and rejected with code 202. For example, a call with a single table fails here,
                // and the throw skips the delay and the interaction update.
                throw new LuaError(202, StringDecoder.decodeTwoKeys("", (char) (RandomGenerator.nextValue() ^ 0xed8cee2a), (char) (XorShiftGenerator.nextValue() ^ 0x15966c65)), StringDecoder.decodeThreeKeys("", (char) (XorShift1024Generator.nextValue() ^ 0x3d043a1f), (char) (RandomGenerator.nextValue() ^ 0xed8cee0f), (char) (XorShift1024Generator.nextValue() ^ 0x3d043ad8)));
            }
            // The cast of args[1] and the conversion of args[0] depend on the check above; the
            // second table's list field is handed over directly rather than converted.
            ConfigLoader.load(ArgConverterHelper.toStringArray(args[0]), ((LuaTable) args[1]).list);
            KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decodeThreeKeys("", (char) (KeyConstantsC.nextValue() ^ 0xcfc29d3d), (char) (XorShiftGenerator.nextValue() ^ 0x15966c3b), (char) (XorShiftGenerator.nextValue() ^ 0x15966c63)), StringDecoder.decodeThreeKeys("", (char) (KeyConstantsC.nextValue() ^ 0xcfc29d88), (char) (XorShift1024Generator.nextValue() ^ 0x3d043a25), (char) (XorShiftGenerator.nextValue() ^ 0x15966c65)));
        }
        // The sleep runs for matched and unmatched names alike, before the interaction time is
        // updated.
        WidgetLoader.sleepSafely(ArgConverterHelper.getDelay());
        if (updateInteraction) {
            KonyMain.updateLastInteractionTime();
        }
        return result;
    }
}

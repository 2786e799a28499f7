/*
 * Script-callable library that sets a delay value in TableStoreOperations. execute matches the
 * function name against one name built by StringDecoder. For that name, one numeric argument
 * stores its integer value, no arguments store 0, and anything else is logged and raised as
 * LuaError 202. Every call that does not throw then sleeps for ArgConverterHelper.getDelay(),
 * records a user interaction and returns null.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;

public class SwitchLibrary extends JSLibrary
{
    private static final String keyPrefix = StringDecoder.decodeA(
        "", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a52), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceed2), (char) (CharKeyProviderThree.value() ^ 0xcfc29de0));
    private static final String keySuffix = StringDecoder.decodeA(
        "", (char) (CharKeyProviderFour.nextInt() ^ 0x15966c53), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c3c), (char) (CharKeyProviderThree.value() ^ 0xcfc29de4));
    @Override
    public String getNameSpace() {
        return StringDecoder.decodeB(
            "", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a78), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c63));
    }
    @Override
    public Object[] execute(String functionName, Object[] args) {
        // Nothing in this method sets this to false, so each call that does not throw updates the
        // last-interaction time, even for unmatched names.
        boolean updateInteraction = true;
        // Never reassigned, so the script gets no return values from any function here.
        Object[] result = null;
        // Function names are compared by reference against interned decoded names
        if( functionName.intern() == StringDecoder.decodeB(
                "", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043afa), (char) (CharKeyProviderThree.value() ^ 0xcfc29de1)) ) {
                
                KonyApplication.getKonyLoggerInstance().log(1,
                    StringDecoder.decodeA(
                        "", (char) (CharKeyProviderFour.nextInt() ^ 0x15966cef), (char) (CharKeyProviderFour.nextInt() ^ 0x15966cca), (char) (CharKeyProviderThree.value() ^ 0xcfc29de5)),
                    StringDecoder.decodeB(
                        "", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043af4), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c61)));
                // args must be non-null, since its length is read directly; a script number
                // arrives as Double, and intValue truncates toward zero, so 2.9 stores 2 and -1.5
                // stores -1.
                if( (args.length == 1) && (args[0] != LuaNil.nil) && (args[0] instanceof Double)) {
                    TableStoreOperations.setDelay(((Double)args[0]).intValue());
                    KonyApplication.getKonyLoggerInstance().log(1,
                        StringDecoder.decodeA(
                            "", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee1d), (char) (CharKeyProviderThree.value() ^ 0xcfc29dc3), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee0b)),
                        StringDecoder.decodeA(
                            "", (char) (CharKeyProviderThree.value() ^ 0xcfc29d3c), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a6e), (char) (CharKeyProviderThree.value() ^ 0xcfc29de5)));
                }
                else if( args.length == 0) {
                    // Calling with no arguments resets the delay to 0.
                    TableStoreOperations.setDelay(0);
                    KonyApplication.getKonyLoggerInstance().log(1,
                        StringDecoder.decodeA(
                            "", (char) (CharKeyProviderThree.value() ^ 0xcfc29d96), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043af0), (char) (CharKeyProviderThree.value() ^ 0xcfc29de7)),
                        StringDecoder.decodeB(
                            "", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceea9), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043adb)));
                }
                else {
                    // Reached for two or more arguments, or for one argument that is nil, a string
                    // or any other non-Double value.
                    KonyApplication.getKonyLoggerInstance().log(1,
                        StringDecoder.decodeB(
                            "", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee42), (char) (CharKeyProviderThree.value() ^ 0xcfc29de5)),
                        StringDecoder.decodeB(
                            "", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a04), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043adc)));
                    // Raised before the sleep below, so a rejected call neither waits nor updates
                    // the interaction time.
                    throw new LuaError(202, StringDecoder.decodeB(
                        "", (char) (CharKeyProviderFour.nextInt() ^ 0x15966c31), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ad5)),
                        StringDecoder.decodeB(
                            "", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a00), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee09)));
                }
        }
        // Reached by every call that did not throw, so an unrecognised function name still waits
        // and still counts as an interaction.
        WidgetLoader.sleepSafely(ArgConverterHelper.getDelay());
        if( updateInteraction) {
            KonyMain.updateLastInteractionTime();
        }
        return result;
    }
}

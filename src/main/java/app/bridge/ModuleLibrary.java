/*
 * Exposes three timer operations (start, read and stop) to script code as a library, dispatching
 * by method name to private handlers that check a LuaTable argument and pass its fields on to
 * ArgumentHelper. The execute method logs each call, rejects devices below API 18 with -4 and
 * empty argument arrays with -50, then routes the first argument to the matching handler. Each
 * handler returns -50 when the argument or a required field has the wrong type. Every result goes
 * back to the caller wrapped in a one-element array.
 */
package app.bridge;

import android.os.Build;

import com.solvavo.android.KonyApplication;
import com.solvavo.api.util.CommonUtil;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaTable;

public class ModuleLibrary extends JSLibrary {

    private static final String logPrefix = StringDecryptor.decodeTwoKeys("",
            (char) (CharKeyProviderFour.getKey() ^ 0x15966cd0),
            (char) (CharKeyProviderTwo.getKey() ^ 0xed8cee08));
    private static final String logSeparator = StringDecryptor.decodeThreeKeys("",
            (char) (CharKeyProviderTwo.getKey() ^ 0xed8ceee9),
            (char) (CharKeyProviderThree.getKey() ^ 0xcfc29d0a),
            (char) (CharKeyProviderFour.getKey() ^ 0x15966c63));
    private static final String logInfoTag = StringDecryptor.decodeTwoKeys("",
            (char) (CharKeyProviderThree.getKey() ^ 0xcfc29d0a),
            (char) (CharKeyProviderOne.getKey() ^ 0x3d043ad4));
    private static final String logWarnTag = StringDecryptor.decodeTwoKeys("",
            (char) (CharKeyProviderFour.getKey() ^ 0x15966c2b),
            (char) (CharKeyProviderOne.getKey() ^ 0x3d043adf));

	@Override
	public Object[] execute(String methodName, Object[] params) {
        // Logs every incoming call at level 1 with the method name appended, before any checks, so
        // rejected calls are logged too.
        KonyApplication.getKonyLoggerInstance().log(1,
                StringDecryptor.decodeTwoKeys("",
                        (char) (CharKeyProviderThree.getKey() ^ 0xcfc29d45),
                        (char) (CharKeyProviderThree.getKey() ^ 0xcfc29de5)),
                StringDecryptor.decodeTwoKeys("",
                        (char) (CharKeyProviderOne.getKey() ^ 0x3d043a02),
                        (char) (CharKeyProviderThree.getKey() ^ 0xcfc29de6))
                        + methodName);

        // The API-level guard runs before argument validation, so on an older device even a call
        // with no arguments returns -4, not -50.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            KonyApplication.getKonyLoggerInstance().log(1,
                    StringDecryptor.decodeTwoKeys("",
                            (char) (CharKeyProviderOne.getKey() ^ 0x3d043aeb),
                            (char) (CharKeyProviderFour.getKey() ^ 0x15966c66)),
                    StringDecryptor.decodeTwoKeys("",
                            (char) (CharKeyProviderThree.getKey() ^ 0xcfc29d22),
                            (char) (CharKeyProviderOne.getKey() ^ 0x3d043ad4))
                            + methodName + StringDecryptor.decodeTwoKeys("",
                            (char) (CharKeyProviderTwo.getKey() ^ 0xed8cee37),
                            (char) (CharKeyProviderFour.getKey() ^ 0x15966c63)));
            return new Object[]{-4};
        }

		// Checking the length here makes the later params[0] reads safe from index errors. Only
		// the first element is ever used; any extra arguments are ignored.
		if (
            	params.length < 1) {
                KonyApplication.getKonyLoggerInstance().log(1,
                        StringDecryptor.decodeTwoKeys("",
                                (char) (CharKeyProviderFour.getKey() ^ 0x15966cd5),
                                (char) (CharKeyProviderFour.getKey() ^ 0x15966c68)),
                        StringDecryptor.decodeThreeKeys("",
                                (char) (CharKeyProviderOne.getKey() ^ 0x3d043a2e),
                                (char) (CharKeyProviderThree.getKey() ^ 0xcfc29d05),
                                (char) (CharKeyProviderOne.getKey() ^ 0x3d043ad9))
                                + methodName + StringDecryptor.decodeThreeKeys("",
                                (char) (CharKeyProviderTwo.getKey() ^ 0xed8cee1f),
                                (char) (CharKeyProviderTwo.getKey() ^ 0xed8cee92),
                                (char) (CharKeyProviderThree.getKey() ^ 0xcfc29de3)));
                return new Object[]{-50};
        }
            // Stays null when the name matches none of the three branches, so an unknown method
            // name returns null rather than an error code.
            Object[] retVal = null;
            // interned so the method name can be compared by reference
            methodName = methodName.intern();
            if (methodName ==
                    StringDecryptor.decodeTwoKeys("",
                            (char) (CharKeyProviderFour.getKey() ^ 0x15966cd8),
                            (char) (CharKeyProviderFour.getKey() ^ 0x15966c67))) {
                // A -50 from the handler is returned as an ordinary result value. The success log
                // below is written whether or not the handler rejected the table.
                retVal = new Object[]{startTimer(params[0])};
                KonyApplication.getKonyLoggerInstance().log(1,
                        StringDecryptor.decodeThreeKeys("",
                                (char) (CharKeyProviderThree.getKey() ^ 0xcfc29dd2),
                                (char) (CharKeyProviderFour.getKey() ^ 0x15966c85),
                                (char) (CharKeyProviderOne.getKey() ^ 0x3d043ade)),
                        StringDecryptor.decodeThreeKeys("",
                                (char) (CharKeyProviderThree.getKey() ^ 0xcfc29df3),
                                (char) (CharKeyProviderFour.getKey() ^ 0x15966c99),
                                (char) (CharKeyProviderFour.getKey() ^ 0x15966c65)) + methodName);
            }
            else if (methodName ==
                    StringDecryptor.decodeThreeKeys("",
                            (char) (CharKeyProviderThree.getKey() ^ 0xcfc29daa),
                            (char) (CharKeyProviderFour.getKey() ^ 0x15966cf5),
                            (char) (CharKeyProviderFour.getKey() ^ 0x15966c61))) {
                // The handler's return type is Object, so the array holds either whatever
                // ArgumentHelper.readTimer yields or the boxed integer -50.
                retVal = new Object[]{readTimer(params[0])};
                KonyApplication.getKonyLoggerInstance().log(1,
                        StringDecryptor.decodeThreeKeys("",
                                (char) (CharKeyProviderTwo.getKey() ^ 0xed8cee2a),
                                (char) (CharKeyProviderThree.getKey() ^ 0xcfc29dde),
                                (char) (CharKeyProviderTwo.getKey() ^ 0xed8cee0e)),
                        StringDecryptor.decodeTwoKeys("",
                                (char) (CharKeyProviderTwo.getKey() ^ 0xed8cee42),
                                (char) (CharKeyProviderFour.getKey() ^ 0x15966c62)) + methodName);
            }
            else if (methodName ==
                    StringDecryptor.decodeTwoKeys("",
                            (char) (CharKeyProviderFour.getKey() ^ 0x15966c67),
                            (char) (CharKeyProviderFour.getKey() ^ 0x15966c65))) {
                // As with start, a validation failure comes back as -50 inside the array, and the
                // log line after it still runs.
                retVal = new Object[]{stopTimer(params[0])};
                KonyApplication.getKonyLoggerInstance().log(1,
                        StringDecryptor.decodeThreeKeys("",
                                (char) (CharKeyProviderFour.getKey() ^ 0x15966c7e),
                                (char) (CharKeyProviderFour.getKey() ^ 0x15966c96),
                                (char) (CharKeyProviderTwo.getKey() ^ 0xed8cee0f)),
                        StringDecryptor.decodeThreeKeys("",
                                (char) (CharKeyProviderOne.getKey() ^ 0x3d043a49),
                                (char) (CharKeyProviderThree.getKey() ^ 0xcfc29dc6),
                                (char) (CharKeyProviderOne.getKey() ^ 0x3d043adc)) + methodName);
            }
            return retVal;
        }

	@Override
	public String getNameSpace() {
		// The namespace string is built at run time by the same decoder used for the method names
		// and table keys.
		return StringDecryptor.decodeTwoKeys("",
                (char) (CharKeyProviderTwo.getKey() ^ 0xed8ceedd),
                (char) (CharKeyProviderOne.getKey() ^ 0x3d043adb));
    }

    /**
     * Reads two required string fields and one optional numeric field from the table. Any type
     * mismatch returns -50 before ArgumentHelper is reached. Note that the tag is passed before
     * the name. For example, a table with the two strings "a" (name) and "b" (tag) and no level
     * leads to ArgumentHelper.startTimer("b", "a", 1).
     */
    private int startTimer(Object arg) {
            if (!(arg instanceof LuaTable))
                return -50;

            LuaTable options = (LuaTable) arg;
            Object obj = options.getTable(StringDecryptor.decodeThreeKeys("",
                    (char) (CharKeyProviderOne.getKey() ^ 0x3d043a26),
                    (char) (CharKeyProviderFour.getKey() ^ 0x15966cc3),
                    (char) (CharKeyProviderTwo.getKey() ^ 0xed8cee0c)));
            // A missing key fails this check as well, because only String values pass instanceof.
            if (!(obj instanceof String))
                return -50;
            String name = (String) obj;
            obj = options.getTable(StringDecryptor.decodeTwoKeys("",
                    (char) (CharKeyProviderThree.getKey() ^ 0xcfc29d10),
                    (char) (CharKeyProviderTwo.getKey() ^ 0xed8cee07)));
            if (!(obj instanceof String))
                return -50;
            String tag = (String) obj;
            obj = options.getTable(StringDecryptor.decodeTwoKeys("",
                    (char) (CharKeyProviderOne.getKey() ^ 0x3d043ace),
                    (char) (CharKeyProviderTwo.getKey() ^ 0xed8cee0e)));
            // A missing or non-numeric level falls back to 1. intValue truncates toward zero, so a
            // level of 2.7 becomes 2.
            int level = ((Double) (CommonUtil.coerceOrDefault(obj, CommonUtil.TYPE_NUMBER, 1))).intValue();
            return ArgumentHelper.startTimer(tag, name, level);
    }
    
    /**
     * Needs only the timer's string field. Returning Object lets the helper's own result pass
     * through unchanged, while a bad argument yields the Integer -50.
     */
    private Object readTimer(Object arg) {
            if (!(arg instanceof LuaTable))
                return -50;

            LuaTable options = (LuaTable) arg;
            Object obj = options.getTable(StringDecryptor.decodeTwoKeys("",
                    (char) (CharKeyProviderTwo.getKey() ^ 0xed8cee0d),
                    (char) (CharKeyProviderTwo.getKey() ^ 0xed8cee0f)));
            if (!(obj instanceof String))
                    return -50;
            // The cast cannot fail here, because the instanceof check above has already confirmed
            // the value is a String.
            return ArgumentHelper.readTimer((String) obj);
    }

    /**
     * Same validation pattern as readTimer: a LuaTable holding one string field, with -50 for any
     * mismatch and otherwise the helper's integer result.
     */
    private int stopTimer(Object arg) {
            if (!(arg instanceof LuaTable))
                    return -50;
            
            LuaTable options = (LuaTable) arg;
            Object obj = options.getTable(StringDecryptor.decodeThreeKeys("",
                    (char) (CharKeyProviderTwo.getKey() ^ 0xed8cee5b),
                    (char) (CharKeyProviderThree.getKey() ^ 0xcfc29d30),
                    (char) (CharKeyProviderOne.getKey() ^ 0x3d043ade)));
            if (!(obj instanceof String))
                    return -50;
            return ArgumentHelper.stopTimer((String) obj);
    }
}
